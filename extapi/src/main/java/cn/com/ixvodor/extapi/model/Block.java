/*
 * Base class of every label block: a type tag, an x,y position and an orientation that defaults to
 * Oritention0.
 */
package cn.com.ixvodor.extapi.model;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * 标签内容块基类，位置单位为毫米
 */
public class Block implements Cloneable {
    public WwCommon.BlockType type;
    public float x;
    public float y;
    public WwCommon.Oritention oritention = WwCommon.Oritention.Oritention0;

    @Override
    public Block clone() {
        try {
            // Object.clone gives a shallow copy, so subclass strings and object references are
            // shared with the original.
            return (Block) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
