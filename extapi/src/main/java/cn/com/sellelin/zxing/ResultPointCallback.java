package cn.com.sellelin.zxing;

/**
 * Callback which is invoked when a possible result point (significant
 * point in the barcode image such as a corner) is found.
 *
 * @see DecodeHintType#NEED_RESULT_POINT_CALLBACK
 */
public interface ResultPointCallback {
  /**
   * The point is only a possible result point and may not appear in the result.
   */
  void foundPossibleResultPoint(ResultPoint point);
}
