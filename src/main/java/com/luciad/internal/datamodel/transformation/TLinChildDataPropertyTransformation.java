/*
 * Wraps a source property value in a new instance of the target property's data type and stores
 * it, converted, in a child property of that instance. A collection-valued source has each element
 * converted and added to the child's existing collection; a single value is converted and set. The
 * conversion for each value is looked up from a TLcdObjectTransformationProvider. invert uses the
 * provider's inverse to extract the child value and convert it back.
 */
package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * Transformation that wraps the value of a source property in a new instance of the target property's
 * type, storing the converted value (or values) in the target child property of that instance.
 * The inverse extracts the child property value again and converts it back.
 * <p/>
 * For this transformation to work, the type of the target property has to be a data type.
 */
public class TLinChildDataPropertyTransformation extends ALcdObjectTransformation {

  private final TLcdDataProperty sourceProperty;
  private final TLcdDataProperty targetProperty;
  private final TLcdDataProperty targetChildProperty;
  private final TLcdObjectTransformationProvider provider;

  public TLinChildDataPropertyTransformation(TLcdDataProperty aSourceProperty,
                                             TLcdDataProperty aTargetProperty,
                                             TLcdDataProperty aTargetChildProperty,
                                             TLcdObjectTransformationProvider aProvider) {
    this.sourceProperty = aSourceProperty;
    this.targetChildProperty = aTargetChildProperty;
    this.targetProperty = aTargetProperty;
    this.provider = aProvider;
  }

  @Override
  public Object transform(Object aObject, Map<Object, Object> aContext) {
    // Requires the target property's type to create data objects; for collection sources, the
    // child collection comes from this new instance.
    ILcdDataObject value = targetProperty.getType().newInstance();
    // For example, a source list ["1", "2"] with a provider mapping strings to integers fills the
    // child list with [1, 2], and invert returns an ArrayList ["1", "2"] when the inverse provider
    // maps integers back.
    if (sourceProperty.isCollection()) {
      fillTargetCollection(value, sourceProperty.getType(), (Collection<?>) aObject, aContext);
    } else {
      value.setValue(targetChildProperty, convertValue(sourceProperty.getType(), aObject, aContext));
    }
    return value;
  }

  @Override
  protected Object invert(Object aValue, Map<Object, Object> aContext) {
    if (sourceProperty.isCollection()) {
      Collection<Object> result;
      // A list comes back as an ArrayList in child order; any other collection kind becomes a
      // HashSet, so duplicate results collapse and order is not kept.
      if (sourceProperty.getCollectionType() == TLcdDataProperty.CollectionType.LIST) {
        result = new ArrayList<>();
      } else {
        result = new HashSet<>();
      }
      // The value passed in must be a data object that holds a collection under the child
      // property.
      Collection<?> values = (Collection<?>) ((ILcdDataObject) aValue).getValue(targetChildProperty);
      for (Object value : values) {
        result.add(invertValue(value, aContext));
      }
      return result;
    } else {
      Object valueToSet = ((ILcdDataObject) aValue).getValue(targetChildProperty);
      return invertValue(valueToSet, aContext);
    }
  }

  private Object invertValue(Object valueObject, Map<Object, Object> aContext) {
    if (valueObject == null) {
      return null;
    }
    TLcdDataType targetType = targetChildProperty.getType();
    // Data-object values use their runtime data type unless the child type is primitive, so a
    // subtype can map differently; the lookup goes from that type to the source property's type.
    if (valueObject instanceof ILcdDataObject && !targetType.isPrimitive()) {
      targetType = ((ILcdDataObject) valueObject).getDataType();
    }

    ILcdObjectTransformation transformation = provider.getInverse().getObjectTransformation(
        targetType,
        sourceProperty.getType()
    );
    if (transformation == null) {
      throw new IllegalArgumentException("Can't find transformation from " + targetType + " to " + sourceProperty
          .getType());
    }

    return transformation.transform(valueObject, aContext);
  }

  private void fillTargetCollection(ILcdDataObject aTargetObject,
                                    TLcdDataType aValueType,
                                    Collection<?> aValues,
                                    Map<Object, Object> aContext) {
    // A null source collection adds nothing and leaves the child collection untouched.
    if (aValues != null) {
      Collection<Object> targets = (Collection<Object>) aTargetObject.getValue(targetChildProperty);
      for (Object value : aValues) {
        targets.add(convertValue(aValueType, value, aContext));
      }
    }
  }

  private Object convertValue(TLcdDataType aValueType, Object aValue, Map<Object, Object> aContext) {
    TLcdDataType valueType = aValueType;
    // Uses the same type choice as invertValue; a null value keeps the declared type and is still
    // passed to the transformation that is found.
    if (aValue instanceof ILcdDataObject && !valueType.isPrimitive()) {
      valueType = ((ILcdDataObject) aValue).getDataType();
    }
    ILcdObjectTransformation transformation = provider.getObjectTransformation(
        valueType,
        targetChildProperty.getType()
    );
    // A missing transformation throws instead of storing an unconverted value.
    if (transformation == null) {
      throw new IllegalArgumentException(
          "Can't find transformation from " + valueType + " to " + targetChildProperty.getType()
      );
    }
    Object transformedValue = transformation.transform(aValue, aContext);
    return transformedValue;
  }
}
