/*
 * One constructor fills the bitmap and leaves fileUris and opList null; the other fills the two
 * lists and leaves bitmap null. single is taken from the caller, not from the constructor chosen.
 * requestCode is stored unchanged.
 */
package com.zallario.event;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A picture result handed on from a tab group to its tabs: either one bitmap (single true) or a
 * list of file uris with their flags (single false).
 */
public class PictureEvent {
    public boolean single;
    public int requestCode;
    public Bitmap bitmap;
    public ArrayList<String> fileUris;
    public ArrayList<Boolean> opList;

    public PictureEvent(boolean single, int requestCode, Bitmap bitmap) {
        this.single = single;
        this.requestCode = requestCode;
        this.bitmap = bitmap;
    }

    public PictureEvent(boolean single, int requestCode, ArrayList<String> fileUris, ArrayList<Boolean> opList) {
        this.single = single;
        this.requestCode = requestCode;
        this.fileUris = fileUris;
        this.opList = opList;
    }
}
