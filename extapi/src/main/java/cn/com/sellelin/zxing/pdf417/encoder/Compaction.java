package cn.com.sellelin.zxing.pdf417.encoder;

/**
 * Enumeration representing the possible compaction modes used internally.
 */
public enum Compaction {

  /**
   * PDF417_COMPACTION also accepts these names as strings, so renaming a constant breaks such
   * callers.
   */
  AUTO, TEXT, BYTE, NUMERIC
}
