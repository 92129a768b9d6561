package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Container class that specifies vector-specific coverage metadata.
 */
public class VectorCoverageMetadataData extends CoverageMetadataData {

  /**
   * Each field is fetched by its position among the properties declared by
   * vectorCoverageMetadataType. These six indices must follow that declaration order, or a field
   * silently binds to the wrong property.
   */
  public static final TLcdDataProperty index = LtsDataModel.vectorCoverageMetadataType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty scale = LtsDataModel.vectorCoverageMetadataType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty offset = LtsDataModel.vectorCoverageMetadataType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty enabled2 = LtsDataModel.vectorCoverageMetadataType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty fill2 = LtsDataModel.vectorCoverageMetadataType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty stroke = LtsDataModel.vectorCoverageMetadataType.getDeclaredProperties().get(5);

  /**
   * The default type is vectorCoverageMetadataType. The fields above always refer to that type,
   * whichever type is passed to the other constructor.
   */
  public VectorCoverageMetadataData() {
    this(LtsDataModel.vectorCoverageMetadataType);
  }

  public VectorCoverageMetadataData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Property defining the index.
   *
   * @return The index, or 0 if not specified.
   */

  public int getIndex() {
    // An unset index reads as 0, the same as an explicitly stored 0. setIndex(3) boxes to Integer
    // 3, which matches this cast.
    Integer val = (Integer) getValue(index);
    if (val == null) {
      return 0;
    }
    return val;
  }

  public void setIndex(int value) {
    setValue(index, value);
  }

  /**
   * Property defining the scale.
   *
   * @return The scale, or 0.0 if not specified.
   */

  public double getScale() {
    // An unset scale reads as 0.0, the same as a stored 0.0.
    Double val = (Double) getValue(scale);
    if (val == null) {
      return 0.0d;
    }
    return val;
  }

  public void setScale(double value) {
    setValue(scale, value);
  }

  /**
   * Property defining the offset.
   *
   * @return The offset, or 0.0 if not specified.
   */

  public double getOffset() {
    Double val = (Double) getValue(offset);
    if (val == null) {
      return 0.0d;
    }
    return val;
  }

  public void setOffset(double value) {
    setValue(offset, value);
  }

  /**
   * Property defining whether this is enabled.
   *
   * @return True if enabled, false otherwise or if not specified.
   */

  public boolean isEnabled() {
    // An unset flag reads as false, so absent and disabled look the same.
    Boolean val = (Boolean) getValue(enabled2);
    if (val == null) {
      return false;
    }
    return val;
  }

  public void setEnabled(boolean value) {
    setValue(enabled2, value);
  }

  /**
   * Nullable element for the fill.
   *
   * @return The fill, or null if not defined.
   */

  public FillData getFill2() {
    // Pairs with setFill. Returns null when no fill is stored.
    return (FillData) getValue(fill2);
  }

  public void setFill(FillData value) {
    setValue(fill2, value);
  }

  /**
   * Nullable element for the stroke.
   *
   * @return The stroke, or null if not defined.
   */

  public VectorCoverageDataModelData getStroke() {
    return (VectorCoverageDataModelData) getValue(stroke);
  }

  public void setStroke(VectorCoverageDataModelData value) {
    setValue(stroke, value);
  }
}
