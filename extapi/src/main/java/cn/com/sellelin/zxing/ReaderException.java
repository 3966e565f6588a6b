package cn.com.sellelin.zxing;

/**
 * The general exception class throw when something goes wrong during decoding of a barcode.
 * This includes, but is not limited to, failing checksums / error correction algorithms, being
 * unable to locate finder timing patterns, and so on.
 *
 */
public abstract class ReaderException extends Exception {

  ReaderException() {
  }

  /**
   * Returning null skips stack capture, so throwing is cheap but these exceptions carry no stack
   * trace.
   */
  @Override
  public final Throwable fillInStackTrace() {
    return null;
  }
}
