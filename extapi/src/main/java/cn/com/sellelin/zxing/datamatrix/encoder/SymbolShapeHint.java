/*
 * Three symbol shape choices: no constraint, square only, or rectangle only.
 */
package cn.com.sellelin.zxing.datamatrix.encoder;

public enum SymbolShapeHint {
  FORCE_NONE,
  FORCE_SQUARE,
  FORCE_RECTANGLE
}
