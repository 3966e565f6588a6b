/*
 * 替身（stand-in）：厂商打印 SDK 的块参数容器，只保存 extapi 设置的值。
 * 真实 SDK 不在此仓库中，见 README。
 */
package com.ixvodor.wewinprinter_api;

import android.graphics.Bitmap;

public class ixvodorPrinterBlockParamHelper {

    public enum ViewTypeEnum {
        image
    }

    private float left;
    private float top;
    private float width;
    private float height;
    private int rotation;
    private Bitmap bitmap;
    private ViewTypeEnum viewType;

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setViewType(ViewTypeEnum viewType) {
        this.viewType = viewType;
    }
}
