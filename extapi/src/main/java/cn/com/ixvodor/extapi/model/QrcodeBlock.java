/*
 * QR code block with a single width field used as its side length. The constructor presets type to
 * Qrcode.
 */
package cn.com.ixvodor.extapi.model;

import cn.com.sellelin.zxing.qrcode.decoder.ErrorCorrectionLevel;
import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * 二维码块，边长单位为毫米
 */
public class QrcodeBlock extends Block {
    public String content;
    public float width;
    public boolean needResize;
    public boolean needReverseColor;
    public ErrorCorrectionLevel errorCorrectionLevel;

    public QrcodeBlock() {
        type = WwCommon.BlockType.Qrcode;
    }
}
