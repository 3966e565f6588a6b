/*
 * Base decoded value that carries the input position immediately after itself, fixed at
 * construction.
 */
package cn.com.sellelin.zxing.oned.rss.expanded.decoders;

abstract class DecodedObject {

  private final int newPosition;

  DecodedObject(int newPosition) {
    this.newPosition = newPosition;
  }

  final int getNewPosition() {
    return this.newPosition;
  }

}
