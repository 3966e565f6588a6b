package cn.com.sellelin.zxing;

/**
 * These are a set of hints that you may pass to Writers to specify their behavior.
 *
 * @see Writer#encode(String, BarcodeFormat, int, int, Map)
 */
public enum EncodeHintType {

  /**
   * Specifies what degree of error correction to use, for example in QR Codes.
   * Type depends on the encoder. For example for QR codes it's type
   * {@link cn.com.sellelin.zxing.qrcode.decoder.ErrorCorrectionLevel}.
   */
  ERROR_CORRECTION,

  /**
   * Specifies what character encoding to use where applicable (type {@link String})
   */
  CHARACTER_SET,

  /**
   * Specifies the matrix shape for Data Matrix (type {@link cn.com.sellelin.zxing.datamatrix.encoder.SymbolShapeHint})
   */
  DATA_MATRIX_SHAPE,

  /**
   * Specifies a minimum barcode size (type {@link cn.com.sellelin.zxing.Dimension}). Only applicable to Data Matrix now.
   */
  MIN_SIZE,

  /**
   * Specifies a maximum barcode size (type {@link cn.com.sellelin.zxing.Dimension}). Only applicable to Data Matrix now.
   */
  MAX_SIZE,
  
  /**
   * Specifies margin, in pixels, to use when generating the barcode. The meaning can vary
   * by format; for example it controls margin before and after the barcode horizontally for
   * most 1D formats. (Type {@link Integer}, or {@link String} representation of the integer value).
   */
  MARGIN,

  /**
   * Specifies whether to use compact mode for PDF417 (type {@link Boolean}, or "true" or "false"
   * {@link String} value).
   */
  PDF417_COMPACT,

  /**
   * Specifies what compaction mode to use for PDF417 (type
   * {@link cn.com.sellelin.zxing.pdf417.encoder.Compaction} or {@link String} value of one of its
   * enum values).
   */
  PDF417_COMPACTION,

  /**
   * Specifies the minimum and maximum number of rows and columns for PDF417 (type
   * {@link cn.com.sellelin.zxing.pdf417.encoder.Dimensions}).
   */
  PDF417_DIMENSIONS,

  /**
   * Specifies the recommended minimum/default number of layers for AZTEC (type {@link Integer}).
   */
  AZTEC_LAYERS
}
