package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.ImageBase;
import com.luciad.internal.imaging.ImagingDataModels;

/**
 * Base of all operators. Equality depends only on the concrete class, so two instances of the same
 * class are equal whatever their state.
 */
public abstract class ImageOperator {

  /**
   * Name of the input image property.
   */
  public static final String INPUT_IMAGE_PROPERTY = "inputImage";

  private final TLcdDataType operatorDataType;

  /**
   * Types built with OperatorDataTypeBuilder always pass this check, because it sets OPERATOR_TYPE
   * as their super type.
   */
  protected ImageOperator(TLcdDataType operatorDataType) {
    if (!ImagingDataModels.OPERATOR_TYPE.isAssignableFrom(operatorDataType)) {
      throw new IllegalArgumentException(String.format("Operator data type '%s' does not extend from ALcdImageOperator.OPERATOR_DATA_TYPE",
                                                       operatorDataType));
    }
    this.operatorDataType = operatorDataType;
  }


  /**
   * Applies the calculation represented by this implementation to the given input image.
   *
   * @param aInputData an {@code ILcdDataObject} instance for which the data type represented by {@link #getDataType()} returns {@code true} on
   *                   {@link TLcdDataType#isAssignableFrom(TLcdDataType)} method.
   * @return A computed image.
   */
  public abstract ImageBase operate(ILcdDataObject aInputData);

  /**
   * Returns the data type describing the input parameters of the {@link #operate(ILcdDataObject)} method.
   *
   * @return a {@code TLcdDataType} instance that extends {@code ImagingDataModels.OPERATOR_TYPE}.
   */
  public TLcdDataType getDataType() {
    return operatorDataType;
  }

  protected static OperatorDataTypeBuilder createBuilder(String namespace, String name, Class instanceClass) {
    return new OperatorDataTypeBuilder(namespace, name, instanceClass);
  }

  protected static OperatorDataTypeBuilder createDefaultBuilder(String namespace, String name) {
    return createBuilder(namespace, name, TLcdDataObject.class);
  }

  @Override
  public boolean equals(Object obj) {
    // Consistent with hashCode, which also depends only on the class.
    return this == obj || (obj != null) && getClass().equals(obj.getClass());
  }

  @Override
  public int hashCode() {
    return getClass().hashCode();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }

}
