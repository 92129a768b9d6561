/*
 * Mutable holder for graphic segment fields that GraphicSegment21.readHeader fills and the private
 * GraphicSegment21 constructor then copies into final fields.
 */
package com.luciad.internal.format.nitf.file;

public class GraphicInfo21 extends NitfSegmentFields {
  public String symbolId;
  public String symbolName;
  public String classification;
  public String format;
  public int width;
  public int height;
  public int xOffset;
  public int yOffset;
  public int scaleX;
  public int scaleY;
  public String structureType;
  public int auxLength;
  public int auxCount;

  protected GraphicInfo21() {}
}
