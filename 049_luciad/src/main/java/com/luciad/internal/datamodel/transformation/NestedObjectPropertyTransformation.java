package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;

import java.util.Map;

/**
 * Property transformation that copies the properties of a nested data object value into the target object,
 * using the {@link DataObjectTransformation} that the provider returns for the value's type and the target type.
 */
public class NestedObjectPropertyTransformation implements ILcdDataPropertyTransformation {

  private final TLcdObjectTransformationProvider provider;
  private final TLcdDataType targetType;

  public NestedObjectPropertyTransformation(TLcdDataType aTargetType, TLcdObjectTransformationProvider aProvider) {
    targetType = aTargetType;
    provider = aProvider;
  }

  /**
   * The nested value's properties are written straight into the containing target object rather
   * than into a new nested object.
   */
  @Override
  public void transform(ILcdDataObject aSourceObject, TLcdDataProperty aSourceProperty, Object aValue, Object aTargetObject, Map<Object, Object> aContext) {
    ILcdDataObject value = (ILcdDataObject) aValue;

    // For a null value, the declared property type is used to look up the transformation;
    // transformProperties then does nothing with the null source.
    TLcdDataType sourceDataType = value != null ? value.getDataType() : aSourceProperty.getType();
    // The provider must return a DataObjectTransformation here, because transformProperties is
    // required.
    DataObjectTransformation typeTransformation = (DataObjectTransformation) provider.getObjectTransformation(
        sourceDataType, targetType);

    if (typeTransformation == null) {
      throw new IllegalArgumentException(
          "Cannot transform property " + aSourceProperty + ": no transformation from " + sourceDataType + " to " + targetType + " was found.");
    }

    typeTransformation.transformProperties(value, (ILcdDataObject) aTargetObject, aContext);
  }
}
