/*
 * Receives the identity codes that IdentityFilterView collects when its confirm button is pressed.
 */
package com.zallario.view;

import java.util.ArrayList;

/**
 * Told which identity codes were picked in an IdentityFilterView; an empty list means all.
 */
public interface IdentityFilterListener {
    public void onIdentitiesSelected(ArrayList<Integer> identityIds);
}
