/*
 * Holds a box given as four doubles, x, y, width and height, stored in a data object under
 * properties taken by index from BoundingBoxType. Each getter maps an unset value to 0, and each
 * setter boxes with Double.valueOf so that the getter's Double cast holds.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSBoundingBox extends com.luciad.datamodel.TLcdDataObject {

  /**
   * Indices 0 to 3 must follow BoundingBoxType's declaration order; swapping two there would
   * exchange, say, width and height.
   */
  public static final TLcdDataProperty X_PROPERTY = TLinLTSDataTypes.BoundingBoxType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty Y_PROPERTY = TLinLTSDataTypes.BoundingBoxType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty WIDTH_PROPERTY = TLinLTSDataTypes.BoundingBoxType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty HEIGHT_PROPERTY = TLinLTSDataTypes.BoundingBoxType.getDeclaredProperties().get(3);

  public TLinLTSBoundingBox() {
    this(TLinLTSDataTypes.BoundingBoxType);
  }

  public TLinLTSBoundingBox(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the x position of the lower corner
   */
  public double getX() {
    Double result = (Double) this.getValue(X_PROPERTY);
    if (result == null) {
      return 0;
    } else {
      return result.doubleValue();
    }
  }

  public void setX(double aValue) {
    this.setValue(X_PROPERTY, Double.valueOf(aValue));
  }

  public double getY() {
    Double result = (Double) this.getValue(Y_PROPERTY);
    if (result == null) {
      return 0;
    } else {
      return result.doubleValue();
    }
  }

  public void setY(double aValue) {
    this.setValue(Y_PROPERTY, Double.valueOf(aValue));
  }

  /**
   * Unset reads as 0: a box where only setWidth(10) was called reports x 0, y 0, width 10 and
   * height 0, a box with no area. Nothing checks that width or height is positive.
   */
  public double getWidth() {
    Double result = (Double) this.getValue(WIDTH_PROPERTY);
    if (result == null) {
      return 0;
    } else {
      return result.doubleValue();
    }
  }

  public void setWidth(double aValue) {
    this.setValue(WIDTH_PROPERTY, Double.valueOf(aValue));
  }

  public double getHeight() {
    Double result = (Double) this.getValue(HEIGHT_PROPERTY);
    if (result == null) {
      return 0;
    } else {
      return result.doubleValue();
    }
  }

  public void setHeight(double aValue) {
    this.setValue(HEIGHT_PROPERTY, Double.valueOf(aValue));
  }

}
