/*
 * Transforms a collection property by converting each source element through one value
 * transformation and adding the result to the collection the target object already holds for the
 * target property.
 */
package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Collection;
import java.util.Map;

public class ElementwiseCollectionPropertyTransformation implements TargetPropertyTransformation {
  public ElementwiseCollectionPropertyTransformation(TLcdDataProperty aTargetProperty,
                                                     ILcdObjectTransformation aValueTransformation) {
    this.valueTransformation = aValueTransformation;
    this.targetProperty = aTargetProperty;
  }

  private final ILcdObjectTransformation valueTransformation;
  private final TLcdDataProperty targetProperty;

  @Override
  public void transform(ILcdDataObject aSourceObject, TLcdDataProperty aSourceProperty, Object aValue,
                        Object aTargetObject, Map<Object, Object> aContext) {
    Collection<?> values = (Collection<?>) aValue;
    // The target collection is not created here; the target object must already return a
    // modifiable collection for targetProperty.
    Collection<Object> targetValues = (Collection<Object>) ((ILcdDataObject) aTargetObject).getValue(targetProperty);

    for (Object v : values) {
      Object transformedValue;
      // Null elements are added as null without calling the value transformation, so each source
      // element yields exactly one add.
      transformedValue = v == null ? null : valueTransformation.transform(v, aContext);

      targetValues.add(transformedValue);
    }
  }

  @Override
  public TLcdDataProperty getTargetProperty() {
    return targetProperty;
  }

  @Override
  public ILcdDataPropertyTransformation withSourceProperty(TLcdDataProperty aSourceProperty) {
    // Returns null when the value transformation has no inverse, and
    // ConfigurableTypeTransformation then leaves that slot empty.
    ILcdObjectTransformation inverse = valueTransformation.getInverse();
    return inverse == null ? null : new ElementwiseCollectionPropertyTransformation(aSourceProperty, inverse);
  }
}
