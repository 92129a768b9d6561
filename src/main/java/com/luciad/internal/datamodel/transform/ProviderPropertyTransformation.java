package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;

import java.util.Map;
import java.util.Objects;

/**
 * This class transforms values from a {@link TLcdDataPropertyTransformation#getSourceProperty() source property} to the
 * <code>targetProperty</code> using a <code>ObjectTransformationProvider</code>.
 * The {@link ILcdObjectTransformation transformation} is based on the {@link TLcdDataProperty#getType() data type} of the source property and the
 * <code>targetProperty</code>.
 * This transformation can be inverted, but only if the <code>transformationProvider</code> is invertable as well.
 */
public class ProviderPropertyTransformation implements TargetPropertyTransformation {

  private final TLcdDataProperty targetProperty;
  private final TLcdObjectTransformationProvider provider;
  private boolean transformNulls;

  /**
   * Creates a new transformation.
   * @param aTargetProperty The property in the target domain.
   * @param aProvider A provider for transformations between compatible types.
   * @param aTransformNulls True if null source values should also be passed to the transformation. If false, null
   *                        source values are not transformed.
   */
  public ProviderPropertyTransformation(TLcdDataProperty aTargetProperty, TLcdObjectTransformationProvider aProvider, boolean aTransformNulls) {
    targetProperty = aTargetProperty;
    provider = aProvider;
    transformNulls = aTransformNulls;
  }

  /**
   * Stores the transformed value on the target property. The target object must be an
   * ILcdDataObject, or the cast throws ClassCastException.
   */
  @Override
  public void transform(ILcdDataObject aSourceObject, TLcdDataProperty aSourceProperty, Object aSourceValue, Object aTargetObject,
                        Map<Object, Object> aTransformerContext) {
    ((ILcdDataObject) aTargetObject).setValue(targetProperty,
                                              transformValue(aSourceProperty,
                                                             targetProperty.getType(),
                                                             aSourceValue,
                                                             aTransformerContext));
  }

  /**
   * Transforms the given value from the source property to the target property.
   * @param aSourceProperty The property that corresponds to the <code>aSourceValue</code>.
   * @param aTargetType The type of the target property.
   * @param aSourceValue The value to transform.
   * @param aTransformerContext A transform context.
   * @return the transformation result.
   */
  protected Object transformValue(TLcdDataProperty aSourceProperty, TLcdDataType aTargetType, Object aSourceValue,
                                  Map<Object, Object> aTransformerContext) {

    TLcdDataType type = aSourceProperty.getType();
    // For data object types, and for OBJECT_TYPE holding a data object, the value's runtime type
    // selects the transformation, so a subtype can get its own one. A null value keeps the
    // declared property type.
    if ((type.isDataObjectType() || type == TLcdCoreDataTypes.OBJECT_TYPE && aSourceValue instanceof ILcdDataObject) && aSourceValue != null) {
      // Use the source value's type rather than the source property's type.
      type = ((ILcdDataObject) aSourceValue).getDataType();
    }
    ILcdObjectTransformation transformation = provider.getObjectTransformation(type, aTargetType);
    // A missing transformation is tolerated only for null values, which become null; any non-null
    // value without a transformation is an error.
    if (transformation == null) {
      if (aSourceValue != null) {
        throw new IllegalArgumentException("Cannot transform property " + aSourceProperty + " to " + targetProperty + ": no transformation from " +
                                           type + " to " + aTargetType + " was found.");
      } else {
        return null;
      }
    }
    Object result = null;
    // Null reaches the transformation only when transformNulls is set; otherwise the result stays
    // null.
    if ((aSourceValue != null) || transformNulls) {
      result = transformation.transform(aSourceValue, aTransformerContext);
    }
    // A null result falls back to the transformed source default. If that equals the target
    // default, null is stored instead of it. For example, a source default 0 mapped to a target
    // default 0 stores null.
    if (result == null && aSourceProperty.getDefaultValue() != null) {
      result = transformation.transform(aSourceProperty.getDefaultValue(), aTransformerContext);
      if (Objects.equals(result, targetProperty.getDefaultValue())) {
        result = null;
      }
    }

    return result;
  }

  @Override
  public TLcdDataProperty getTargetProperty() {
    return targetProperty;
  }

  @Override
  public String toString() {
    return "TLcdDataPropertyTransformation[target=" + targetProperty + "]";
  }

  @Override
  public ILcdDataPropertyTransformation withProperty(TLcdDataProperty aTargetProperty) {
    // The inverse uses the provider's inverse and keeps the same null handling.
    return new ProviderPropertyTransformation(aTargetProperty, provider.getInverse(), transformNulls);
  }
}
