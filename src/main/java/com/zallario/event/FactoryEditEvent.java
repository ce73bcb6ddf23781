/*
 * An event with two shapes: a single category, or a list of names together with a list of
 * categories. The constructor that is used decides which fields are set, and the others stay null.
 */
package com.zallario.event;

import com.zallario.entity.constant.NewIndustryCategoryConstant;

import java.util.ArrayList;

/**
 * The category chosen on a category screen, tagged with the fromType the caller passed in, so
 * each screen only takes the events it asked for.
 */
public class FactoryEditEvent {
    public int fromType;
    public NewIndustryCategoryConstant.IndustryCategory category;
    public ArrayList<String> categoryNames;
    public ArrayList<NewIndustryCategoryConstant.IndustryCategory> industryCategories;

    public FactoryEditEvent(int fromType, NewIndustryCategoryConstant.IndustryCategory category) {
        this.fromType = fromType;
        this.category = category;
    }

    /** The ids and added categories picked for the factory custom form. */
    public FactoryEditEvent(int fromType, ArrayList<String> categoryNames,
            ArrayList<NewIndustryCategoryConstant.IndustryCategory> industryCategories) {
        this.fromType = fromType;
        // Both lists are kept as the same objects that were passed in, so later changes by the
        // sender show up here too.
        this.categoryNames = categoryNames;
        this.industryCategories = industryCategories;
    }
}
