/*
 * Holds a bitmap together with a rotation angle that starts at zero.
 */
package com.dranefen.earpick.ui.operate;

import android.graphics.Bitmap;

class BitmapBean {
    Bitmap bitmap;
    float angle = 0;

    public BitmapBean() {
    }
}
