/*
 * Describes one label: its size, the blocks drawn on it, its orientation, a preview background,
 * cut and gap settings, label type and RFID data. PreviewDialog reads its orientation through
 * getOritention.
 */
package cn.com.ixvodor.extapi.model;

import android.content.Context;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * 标签，宽高与间隙单位为毫米
 */
public class Label {
    public float labelWidth;
    public float labelHeight;
    /**
     * Starts as an empty array rather than null, so a label with no blocks can be looped over
     * without a null check.
     */
    public Block[] blocks = new Block[0];
    public WwCommon.Oritention oritention = WwCommon.Oritention.Oritention0;

    //背景图（预览用）
    public boolean isBackground;
    public String previewGraphicName;
    public Context context;

    //切刀、间隙、标签类型
    public WwCommon.CutOption cutOption = WwCommon.CutOption.Default;
    public float ddfLength = -1;
    public WwCommon.LabelType labelType = WwCommon.LabelType.defualt;

    //RFID
    public String rfid;
    public int rfidStorageLocation;
    public int rfidStorageByteType;

    public WwCommon.Oritention getOritention() {
        return oritention;
    }

    public float getLabelWidth() {
        return labelWidth;
    }

    public float getLabelHeight() {
        return labelHeight;
    }
}
