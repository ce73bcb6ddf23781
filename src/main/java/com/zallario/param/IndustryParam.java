/*
 * Parameter describing an industry choice tagged with an int type: either one IndustryCategory, or
 * a list of names alongside a list of categories. Each constructor sets only its own fields plus
 * type, so the fields of the other form stay null.
 */
package com.zallario.param;

import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.bellatro.client.android.param.BaseParam;

import java.util.ArrayList;

public class IndustryParam extends BaseParam {
    public NewIndustryCategoryConstant.IndustryCategory industry;
    public ArrayList<String> industryNames;
    public ArrayList<NewIndustryCategoryConstant.IndustryCategory> industryList;
    public int type;

    public IndustryParam(int type, NewIndustryCategoryConstant.IndustryCategory industry) {
        this.industry = industry;
        this.type = type;
    }

    public IndustryParam(int type, ArrayList<String> industryNames, ArrayList<NewIndustryCategoryConstant.IndustryCategory> industryList) {
        this.industryNames = industryNames;
        this.industryList = industryList;
        this.type = type;
    }
}
