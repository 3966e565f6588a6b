/*
 * Image block whose graphic is typed Object, so its kind is only known at run time. The
 * constructor tags it Graphic.
 */
package cn.com.ixvodor.extapi.model;

import android.content.Context;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * 图片块：graphic 为 Bitmap 或资源图片名，宽高单位为毫米
 */
public class GraphicBlock extends Block {
    public Object graphic;
    public Context context;
    public float width;
    public float height;

    public GraphicBlock() {
        type = WwCommon.BlockType.Graphic;
    }
}
