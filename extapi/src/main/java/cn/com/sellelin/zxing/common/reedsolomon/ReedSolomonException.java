package cn.com.sellelin.zxing.common.reedsolomon;

/**
 * Thrown when an exception occurs during Reed-Solomon decoding, such as when
 * there are too many errors to correct.
 *
 */
@SuppressWarnings("serial")
public final class ReedSolomonException extends Exception {

  /**
   * This is a checked exception outside ReaderException, so callers must catch or convert it.
   */
  public ReedSolomonException(String message) {
    super(message);
  }

}
