/*
 * Mutable holder for symbol fields that SymbolSegment20.readHeader fills and the private
 * SymbolSegment20 constructor copies into final fields. The repeat count and parameter counts are
 * kept as strings.
 */
package com.luciad.internal.format.nitf.file;

public class SymbolInfo20 extends NitfSegmentFields {
  public String symbolId;
  public String symbolName;
  public String classification;
  public String format;
  public String rotationCode;
  public String scaleCode;
  public String colorCode;
  public String repeatCount;
  public int width;
  public int height;
  public int xOffset;
  public int yOffset;
  public int sizeBytes;
  public int auxLength;
  public String structureType;
  public String textCode;
  public String parameterLength;
  public String parameterCount;

  protected SymbolInfo20() {}
}
