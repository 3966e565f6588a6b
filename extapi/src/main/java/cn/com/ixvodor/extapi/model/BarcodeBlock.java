/*
 * Carries one barcode block's content, size, resize and reverse flags and error level. The
 * constructor presets the inherited type to Barcode.
 */
package cn.com.ixvodor.extapi.model;

import cn.com.sellelin.zxing.qrcode.decoder.ErrorCorrectionLevel;
import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * 条码块（CODE_128），宽高单位为毫米
 */
public class BarcodeBlock extends Block {
    public String content;
    public float width;
    public float height;
    public boolean needResize;
    public boolean needReverseColor;
    public ErrorCorrectionLevel errorCorrectionLevel;

    public BarcodeBlock() {
        type = WwCommon.BlockType.Barcode;
    }
}
