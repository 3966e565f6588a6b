/*
 * Holds a text block's content, font settings, maximum box, line offset and resize flag. The
 * constructor tags it Text, and alignment starts at Left and Top.
 */
package cn.com.ixvodor.extapi.model;

import android.graphics.Typeface;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * 文本块，字号、宽高、行距单位为毫米
 */
public class TextBlock extends Block {
    public String content;
    public float fontSize;
    public String fontName;
    public int textStyle;
    public Typeface myFont;
    public float maxW;
    public float maxH;
    public float lineOffset;
    public WwCommon.HorizontalAlignment horizontalAlignment = WwCommon.HorizontalAlignment.Left;
    public WwCommon.VerticalAlignment verticalAlignment = WwCommon.VerticalAlignment.Top;
    public boolean needResize;

    public TextBlock() {
        type = WwCommon.BlockType.Text;
    }
}
