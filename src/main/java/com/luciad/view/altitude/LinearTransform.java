package com.luciad.view.altitude;

class LinearTransform {
  private double offset = 0;
  private double scale = 1;

  public double toWorld( double localX ) {
    return offset + scale * localX;
  }

  public double toLocal( double world ) {
    return (world - offset) / scale;
  }

  /**
   * Sets scale and offset from the world range and the relative start and end offsets.
   */
  public void setTransform( double worldStart, double worldEnd, double startOffset, double endOffset ) {
    // startOffset + endOffset must not be 1. For example, offsets of 0.1 and 0.2 give a scale of 1
    // / 0.7.
    scale = 1 / (1 - startOffset - endOffset);
    offset = -scale * (endOffset * worldStart + startOffset * worldEnd);
  }
}
