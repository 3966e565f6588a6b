/*
 * Line block holding a width and height. The constructor tags it Line.
 */
package cn.com.ixvodor.extapi.model;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * 直线块，宽高单位为毫米
 */
public class LineBlock extends Block {
    public float width;
    public float height;

    public LineBlock() {
        type = WwCommon.BlockType.Line;
    }
}
