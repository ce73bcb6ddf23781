/*
 * Single-method callback that receives the chosen city as a string.
 */
package com.zallario.view;

/**
 * Told which city was picked in a CityFilterView.
 */
public interface CityFilterListener {
    public void onCitySelected(String city);
}
