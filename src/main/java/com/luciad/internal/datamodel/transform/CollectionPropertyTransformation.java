/*
 * Copies a collection-valued source property into a collection on the target data object,
 * transforming each non-null element with one fixed element transformation. withProperty builds
 * the reverse mapping by wrapping the element transformation's inverse.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Collection;
import java.util.Map;

public class CollectionPropertyTransformation implements TargetPropertyTransformation {

  private final ILcdObjectTransformation elementTransformation;
  private final TLcdDataProperty targetProperty;

  public CollectionPropertyTransformation(TLcdDataProperty targetProperty, ILcdObjectTransformation elementTransformation) {
    this.elementTransformation = elementTransformation;
    this.targetProperty = targetProperty;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void transform(ILcdDataObject aSourceObject, TLcdDataProperty aPropertyToTransform, Object aValue, Object aTargetObject, Map<Object, Object> aReferenceObjects) {
    Collection<Object> valueCol = (Collection<Object>) aValue;
    // The target collection is read from the target object and appended to, so it must already
    // exist there; elements it already holds are kept.
    Collection<Object> targetCol = (Collection<Object>) ((ILcdDataObject) aTargetObject).getValue(targetProperty);
    for (Object element : valueCol) {
      // Null elements are added as null without calling the element transformation.
      targetCol.add(element == null ? null : elementTransformation.transform(element, aReferenceObjects));
    }
  }

  @Override
  public TLcdDataProperty getTargetProperty() {
    return targetProperty;
  }

  @Override
  public ILcdDataPropertyTransformation withProperty(TLcdDataProperty aDataProperty) {
    ILcdObjectTransformation inverse = elementTransformation.getInverse();
    // Returning null signals that no reverse mapping exists when the element transformation has no
    // inverse.
    if (inverse == null) {
      return null;
    }
    return new CollectionPropertyTransformation(aDataProperty, inverse);
  }

}
