/*
 * Describes a model by a source name, the type name "DB" and an integer shape type, all fixed at
 * construction; the display name reuses the source name.
 */
package com.luciad.format;

import com.luciad.model.ILcdModelDescriptor;

/**
 * Descriptor of a DB model.
 */
public class TLcdDBModelDescriptor implements ILcdModelDescriptor {
  public static final String TYPE_NAME = "DB";
  public static final int POINT = 0;

  private String fSourceName = "UNKNOWN";
  private String fTypeName = TYPE_NAME;

  private int shapeType;

  /**
   * Keeps source name "UNKNOWN" and shape type 0, which equals POINT.
   */
  public TLcdDBModelDescriptor() {
  }

  public TLcdDBModelDescriptor(String sSourceName, int iShapeType) {
    fSourceName = sSourceName;
    shapeType = iShapeType;
  }

  public String getDisplayName() {
    return getSourceName();
  }

  public int getShapeType() {
    return shapeType;
  }

  public String getSourceName() {
    return fSourceName;
  }

  public String getTypeName() {
    return fTypeName;
  }

}
