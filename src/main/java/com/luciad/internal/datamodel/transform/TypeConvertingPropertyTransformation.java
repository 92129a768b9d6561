package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;

import java.util.Map;

/**
 * This class transforms values from a {@link TLcdDataPropertyTransformation#getSourceProperty() source property} to the
 * <code>targetType</code> using a <code>ObjectTransformationProvider</code>.
 * The {@link ILcdObjectTransformation transformation} is based on the {@link TLcdDataProperty#getType() data type} of the source property and the
 * <code>targetType</code>.
 * Only transformations to {@link DataTypeTransformation DataTypeTransformations} can be used in this way.
 */
public class TypeConvertingPropertyTransformation implements ILcdDataPropertyTransformation {
  private final TLcdObjectTransformationProvider provider;
  private final TLcdDataType targetType;

  /**
   * Constructor.
   * @param aTargetType the type to transform the source properties to
   * @param aProvider a transformation provider which provides transformations to aTargetType
   */
  public TypeConvertingPropertyTransformation(TLcdDataType aTargetType, TLcdObjectTransformationProvider aProvider) {
    targetType = aTargetType;
    provider = aProvider;
  }

  /**
   * Transforms the given property value into the target object using a <code>DataTypeTransformation</code>
   * obtained from the provider.
   * {@inheritDoc}
   */
  @Override
  public void transform(ILcdDataObject aSourceObject, TLcdDataProperty aSourceProperty, Object aSourceValue, Object aTargetObject, Map<Object, Object> aTransformerContext) {
    // The source value must be an ILcdDataObject or null. A non-null value's runtime type, not the
    // declared property type, selects the transformation.
    ILcdDataObject src = (ILcdDataObject) aSourceValue;
    TLcdDataType actualType = src != null ? src.getDataType() : aSourceProperty.getType();
    // The provider must return a DataTypeTransformation here; any other kind fails the cast with
    // ClassCastException.
    DataTypeTransformation transformation = (DataTypeTransformation) provider.getObjectTransformation(actualType, targetType);
    if (transformation == null) {
      throw new IllegalArgumentException("Cannot transform property " + aSourceProperty + ": no transformation from " +
                                         actualType + " to " + targetType + " was found.");
    }
    // Fills the existing target object rather than replacing it, so aTargetObject must be an
    // ILcdDataObject.
    transformation.transformInto((ILcdDataObject) aSourceValue, (ILcdDataObject) aTargetObject, aTransformerContext);
  }

}
