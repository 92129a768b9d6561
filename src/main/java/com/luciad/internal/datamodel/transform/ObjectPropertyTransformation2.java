/*
 * Transforms each element of a collection-valued source property into the target property's
 * element type and appends it to the target object's collection, choosing a transformation per
 * element from a provider. withProperty builds the reverse mapping from the provider's inverse.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;

import java.util.Collection;
import java.util.Map;

public class ObjectPropertyTransformation2 implements TargetPropertyTransformation {

  private final TLcdDataProperty targetProperty;
  private final TLcdObjectTransformationProvider transformationProvider;

  public ObjectPropertyTransformation2(TLcdDataProperty targetProperty, TLcdObjectTransformationProvider transformationProvider) {
    this.targetProperty = targetProperty;
    this.transformationProvider = transformationProvider;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void transform(ILcdDataObject aSourceObject, TLcdDataProperty aPropertyToTransform, Object aValue, Object aTargetObject, Map<Object, Object> aReferenceObjects) {
    // A null source collection leaves the target collection unchanged.
    if (aValue != null) {
      Collection<Object> valueCol = (Collection<Object>) aValue;
      Collection<Object> targetCol = (Collection<Object>) ((ILcdDataObject) aTargetObject).getValue(targetProperty);
      for (Object element : valueCol) {
        // Null source elements are kept as null, but elements whose transformation yields null are
        // dropped, so the target can end up with fewer elements than the source.
        if (element == null) {
          targetCol.add(null);
        } else {
          Object targetElement = transformElement(aPropertyToTransform, targetProperty.getType(), element, aReferenceObjects);
          if (targetElement != null) {
            targetCol.add(targetElement);
          }
        }
      }
    }
  }

  /**
   * Throws IllegalArgumentException naming both properties when the provider has no transformation
   * for the resolved source type and the requested target type.
   */
  protected Object transformElement(TLcdDataProperty aSourceProperty, TLcdDataType aTargetType, Object element, Map<Object, Object> aReferenceObjects) {
    TLcdDataType sourceType = aSourceProperty.getType();
    // The runtime type replaces the declared one only for data-object property types, or for the
    // generic object type when the element is a data object; any other declared type is looked up
    // as is.
    if (sourceType.isDataObjectType() || (sourceType == TLcdCoreDataTypes.OBJECT_TYPE && element instanceof ILcdDataObject)) {
      // use the element's own data type to find the most specific transformation
      sourceType = ((ILcdDataObject) element).getDataType();
    }

    ILcdObjectTransformation t = transformationProvider.getObjectTransformation(sourceType, aTargetType);
    if (t == null) {
      throw new IllegalArgumentException("Cannot transform property " + aSourceProperty +
                                         " to " + targetProperty +
                                         ": no transformation from " + sourceType +
                                         " to " + aTargetType + " was found.");
    }
    return t.transform(element, aReferenceObjects);
  }

  @Override
  public TLcdDataProperty getTargetProperty() {
    return targetProperty;
  }

  @Override
  public ILcdDataPropertyTransformation withProperty(TLcdDataProperty aDataProperty) {
    // The new instance maps in the opposite direction, so it takes the provider's inverse rather
    // than this provider.
    return new ObjectPropertyTransformation2(aDataProperty, transformationProvider.getInverse());
  }
}
