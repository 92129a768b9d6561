/*
 * Holds a field tag with its position and length, all set by the constructor and only read
 * afterwards.
 */
package com.luciad.format.raster;

class TLcdISO8211FieldInfo {

  private String tag;
  private int fPosition;
  private int fLength;

  public TLcdISO8211FieldInfo( String aTag, int aPosition, int aLength ) {
    tag = aTag;
    fPosition = aPosition;
    fLength = aLength;
  }

  public String getTag() {
    return tag;
  }

  public int getPosition() {
    return fPosition;
  }

  public int getLength() {
    return fLength;
  }
}
