/*
 * Rectangle block with size and outline thickness, which the constructor tags Rect.
 */
package cn.com.ixvodor.extapi.model;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * 矩形块，宽高、线宽单位为毫米
 */
public class RectBlock extends Block {
    public float width;
    public float height;
    public float thinkness;

    public RectBlock() {
        type = WwCommon.BlockType.Rect;
    }
}
