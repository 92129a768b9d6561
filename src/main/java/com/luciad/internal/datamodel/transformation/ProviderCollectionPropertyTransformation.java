/*
 * Transforms a collection property element by element, asking a TLcdObjectTransformationProvider
 * for a value transformation keyed by source and target type for each element. Results are
 * appended to the collection the target object already holds for the target property. The inverse
 * uses the provider's inverse, with the given property as its target.
 */
package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;

import java.util.Collection;
import java.util.Map;

/**
 * {@code PropertyTransformation} that transforms data elements of collection property.
 */
public class ProviderCollectionPropertyTransformation implements TargetPropertyTransformation {

  private final TLcdDataProperty targetProperty;
  private final TLcdObjectTransformationProvider provider;

  public ProviderCollectionPropertyTransformation(TLcdDataProperty aTarget,
                                                  TLcdObjectTransformationProvider aProvider) {
    this.targetProperty = aTarget;
    this.provider = aProvider;
  }

  public void transform(ILcdDataObject aSourceObject, TLcdDataProperty aSourceProperty, Object aValue,
                        Object aTargetObject, Map<Object, Object> aContext) {
    // A null collection adds nothing and leaves the target collection as it was.
    if (aValue != null) {
      Collection<?> values = (Collection<?>) aValue;
      Collection<Object> targetValues = (Collection<Object>) ((ILcdDataObject) aTargetObject).getValue(targetProperty);

      for ( Object v : values ) {
        // Null elements are kept as null, but a non-null element whose conversion returns null is
        // dropped; for example, [a, null, b] with b converting to null adds [A, null].
        if (v == null) {
          targetValues.add(null);
        } else {
          Object transformedValue = convertValue(aSourceProperty.getType(), targetProperty.getType(), v, aContext);
          if ( transformedValue!=null ) {
            targetValues.add(transformedValue);
          }
        }
      }
    }
  }

  /**
   * Convert a single property value. This method can be overridden to implement custom value
   * transformations.
   *
   * @param aSourceType The source type
   * @param aTargetType The target type
   * @param aValue The value to be converted
   * @return The converted property value.
   */
  protected Object convertValue(TLcdDataType aSourceType, TLcdDataType aTargetType, Object aValue,
                                Map<Object, Object> aContext) {
    TLcdDataType type = aSourceType;
    // For data-object types, or for the generic object type holding a data object, the value's
    // runtime data type is used, so a subtype can have its own transformation.
    if (aSourceType.isDataObjectType() ||
        (aSourceType == TLcdCoreDataTypes.OBJECT_TYPE && aValue instanceof ILcdDataObject)) {
      type = ((ILcdDataObject) aValue).getDataType();
    }

    ILcdObjectTransformation transformation = provider.getObjectTransformation(type, aTargetType);
    if (transformation == null) {
      // There is no fallback: a missing transformation aborts the whole property copy with this
      // exception.
      throw new IllegalArgumentException("Can't find transformation from " + type + " to " + aTargetType);
    }
    return transformation.transform(aValue, aContext);
  }

  @Override
  public TLcdDataProperty getTargetProperty() {
    return targetProperty;
  }

  @Override
  public ILcdDataPropertyTransformation withSourceProperty(TLcdDataProperty aSourceProperty) {
    return new ProviderCollectionPropertyTransformation(aSourceProperty, provider.getInverse());
  }
}
