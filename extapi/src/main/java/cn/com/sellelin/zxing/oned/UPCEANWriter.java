package cn.com.sellelin.zxing.oned;

/**
 * Encapsulates functionality and implementation that is common to UPC and EAN families
 * of one-dimensional barcodes.
 */
public abstract class UPCEANWriter extends OneDimensionalCodeWriter {

  /**
   * The default margin equals the element count of the start/end guard pattern.
   */
  @Override
  public int getDefaultMargin() {
    // Use a different default more appropriate for UPC/EAN
    return UPCEANReader.START_END_PATTERN.length;
  }

}
