package cn.com.sellelin.zxing.datamatrix.encoder;

/**
 * Common interface for the data mode encoders.
 */
interface Encoder {

  /**
   * @return the Encoding mode (see {@link HighLevelEncoder}) handled by this encoder.
   */
  int getEncodingMode();

  /**
   * Encodes the next portion of the input.
   *
   * @param context the querying and output values and information
   * @throws IllegalStateException if the string cannot be fully encoded in this mode.
   */
  void encode(EncoderContext context);

}
