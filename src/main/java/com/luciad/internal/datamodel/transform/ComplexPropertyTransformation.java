/*
 * Maps a source property value to a newly created data object of the target property's type,
 * storing the transformed value in that object's nested property, and inverts that mapping back.
 * transform converts either a single value or each element of a collection, picking an object
 * transformation per value from the provider; invert reads the nested property and uses the
 * provider's inverse. For data-object values whose declared type is not primitive, the value's own
 * runtime data type is used for the lookup, so subtypes get their most specific mapping. A missing
 * transformation raises IllegalArgumentException.
 */
package com.luciad.internal.datamodel.transform;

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
 * <p>
 * An instance of this class is responsible for mapping between a {@link TLcdDataProperty} and a nested-structured {@link ILcdDataObject}.
 * </p>
 */
public class ComplexPropertyTransformation extends ALcdObjectTransformation {

  private final TLcdDataProperty sourceProperty;
  private final TLcdDataProperty targetProperty;
  /** The property of the created target object that holds the transformed value */
  private final TLcdDataProperty nestedProperty;
  /**
   * Supplies object transformations by source and target type; its inverse serves the invert
   * direction.
   */
  private final TLcdObjectTransformationProvider transformationProvider;

  public ComplexPropertyTransformation(TLcdDataProperty sourceProperty,
                                       TLcdDataProperty targetProperty,
                                       TLcdDataProperty nestedProperty,
                                       TLcdObjectTransformationProvider transformationProvider) {
    this.sourceProperty = sourceProperty;
    this.nestedProperty = nestedProperty;
    this.targetProperty = targetProperty;
    this.transformationProvider = transformationProvider;
  }

  @Override
  public Object transform(Object aSourceObject, Map<Object, Object> aReferenceObjects) {

    // A fresh target object is created on every call, so each source value gets its own wrapper
    // object.
    ILcdDataObject targetObject = targetProperty.getType().newInstance();
    if (sourceProperty.isCollection()) {
      // Here the whole source object is the collection, and the source property's type is used as
      // the element type for every lookup.
      transformCollectionInto(targetObject, sourceProperty.getType(), (Collection<?>) aSourceObject, aReferenceObjects);
    } else {
      Object out = transformValue(sourceProperty.getType(), aSourceObject, aReferenceObjects);
      targetObject.setValue(nestedProperty, out);
    }
    return targetObject;
  }

  @Override
  protected Object invert(Object aDataObject, Map<Object, Object> aReferenceObjects) {
    if (sourceProperty.isCollection()) {
      Collection<Object> result;
      // LIST properties get an ArrayList, which keeps order and duplicates; any other collection
      // type gets a HashSet, so equal inverted elements collapse into one.
      if (sourceProperty.getCollectionType() == TLcdDataProperty.CollectionType.LIST) {
        result = new ArrayList<>();
      } else {
        result = new HashSet<>();
      }
      // The wrapper's nested collection is iterated directly, so it must be non-null.
      Collection<?> sourceCol = (Collection<?>) ((ILcdDataObject) aDataObject).getValue(nestedProperty);
      for (Object sourceElement : sourceCol) {
        result.add(invertElement(sourceElement, aReferenceObjects));
      }
      return result;
    } else {
      Object value = ((ILcdDataObject) aDataObject).getValue(nestedProperty);
      return invertElement(value, aReferenceObjects);
    }
  }

  private Object invertElement(Object aValue, Map<Object, Object> aReferenceObjects) {
    // Null nested values invert to null without looking up a transformation.
    if (aValue == null) {
      return null;
    }

    TLcdDataType sourceType = nestedProperty.getType();
    // Check if the value has a ILcdDataObject type, and if it has, use the object hierarchy
    // to search for the correct transformation
    if (aValue instanceof ILcdDataObject && !sourceType.isPrimitive()) {
      sourceType = ((ILcdDataObject) aValue).getDataType();
    }

    // Looks up the reverse direction, from the nested value's type back to the source property's
    // type.
    ILcdObjectTransformation t = transformationProvider.getInverse().getObjectTransformation(sourceType, sourceProperty.getType());
    if (t == null) {
      throw new IllegalArgumentException("Cannot transform " + targetProperty +
                                         " to " + sourceProperty +
                                         ": no transformation from " + sourceType +
                                         " to " + sourceProperty.getType() + " was found.");
    }
    return t.transform(aValue, aReferenceObjects);
  }

  @SuppressWarnings("unchecked")
  private void transformCollectionInto(ILcdDataObject target, TLcdDataType aSourceListType, Collection<?> aSourceCollection, Map<Object, Object> aReferenceObjects) {
    // A null source collection leaves the nested collection of the new target object unchanged.
    if (aSourceCollection != null) {
      // Elements are appended to the collection that the new target object already holds in its
      // nested property.
      Collection<Object> targetCollection = (Collection<Object>) target.getValue(nestedProperty);
      for (Object element : aSourceCollection) {
        targetCollection.add(transformValue(aSourceListType, element, aReferenceObjects));
      }
    }
  }

  /**
   * Resolves a transformation from the value's type to the nested property's type; a null value
   * keeps the declared type for the lookup.
   */
  private Object transformValue(TLcdDataType aSourceType, Object aValue, Map<Object, Object> aReferenceObjects) {
    TLcdDataType sourceType = aSourceType;
    // Check if the value has a ILcdDataObject type, and if it has, use the object hierarchy
    // to search for the correct transformation
    if (aValue instanceof ILcdDataObject && !sourceType.isPrimitive()) {
      sourceType = ((ILcdDataObject) aValue).getDataType();
    }

    ILcdObjectTransformation t = transformationProvider.getObjectTransformation(sourceType, nestedProperty.getType());
    if (t == null) {
      throw new IllegalArgumentException("Cannot transform property " + sourceProperty +
                                         " to " + targetProperty +
                                         ": no transformation from " + sourceType +
                                         " to " + nestedProperty.getType() + " was found.");
    }
    return t.transform(aValue, aReferenceObjects);
  }
}
