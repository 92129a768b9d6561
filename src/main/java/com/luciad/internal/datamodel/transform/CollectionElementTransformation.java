/*
 * Wraps one value in a one-element collection after transforming it, and inverts by transforming
 * back the first element of a collection. The element transformation is looked up from the
 * provider at each call by data type, using the provider in the forward direction and its inverse,
 * with source and target types swapped, in the inverse direction. The kind of collection follows
 * the target property: LIST gives an ArrayList, and any other collection type gives a HashSet.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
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
 * An {@link ILcdObjectTransformation transformation} that transforms an object into a collection that contains a single
 * object. The collection is a list or a set, depending on the target property's collection type.
 */
public class CollectionElementTransformation extends ALcdObjectTransformation {

  /**
   * Supplies the declared element type for the forward direction and appears in the error message.
   */
  private final TLcdDataProperty sourceProperty;
  private final TLcdDataProperty targetProperty;
  /**
   * Registry of element transformations; invert uses its getInverse() rather than this instance.
   */
  private final TLcdObjectTransformationProvider provider;

  public CollectionElementTransformation(TLcdDataProperty aSourceProperty, TLcdDataProperty aTargetProperty,
                                         TLcdObjectTransformationProvider aProvider) {
    sourceProperty = aSourceProperty;
    targetProperty = aTargetProperty;
    provider = aProvider;
  }

  /**
   * Shared by both directions: each caller passes the types in its own order and the matching
   * provider.
   */
  private Object transformElement(TLcdDataType aSourceType, TLcdDataType aTargetType, Object aSourceValue,
                                  Map<Object, Object> aTransformerContext,
                                  TLcdObjectTransformationProvider aProvider) {
    TLcdDataType type = aSourceType;
    // && binds tighter than ||, so the runtime type is used for any non-primitive type, or for
    // OBJECT_TYPE holding a data object, and only when the value is non-null; a subtype value
    // therefore gets the transformation registered for its own type.
    if ((!aSourceType.isPrimitive() || aSourceType == TLcdCoreDataTypes.OBJECT_TYPE && aSourceValue instanceof ILcdDataObject) && aSourceValue != null) {
      // Use the source value's type rather than the source's property type.
      type = ((ILcdDataObject) aSourceValue).getDataType();
    }
    ILcdObjectTransformation transformation = aProvider.getObjectTransformation(type, aTargetType);

    // A missing transformation is an error even for a null value.
    if (transformation == null) {
      throw new IllegalArgumentException("Cannot transform property " + sourceProperty + " to " + targetProperty + ": no transformation from " +
                                         type + " to " + aTargetType + " was found.");
    }

    return transformation.transform(aSourceValue, aTransformerContext);
  }

  @Override
  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    Object element = transformElement(sourceProperty.getType(), targetProperty.getType(), aSourceValue, aTransformerContext, provider);

    Collection result;
    // Any collection type other than LIST, including MAP, produces a HashSet.
    if (targetProperty.getCollectionType() == TLcdDataProperty.CollectionType.LIST) {
      result = new ArrayList();
    } else {
      result = new HashSet();
    }
    result.add(element);
    return result;
  }

  @Override
  protected Object invert(Object aInput, Map<Object, Object> aContext) {
    Collection input = (Collection) aInput;
    // An empty collection inverts to null without consulting the provider.
    if (input.isEmpty()) {
      return null;
    }
    // Only the first element the iterator returns is transformed back and any others are ignored;
    // for a set, which element comes first is not defined.
    return transformElement(targetProperty.getType(),
                            sourceProperty.getType(),
                            input.iterator().next(),
                            aContext,
                            provider.getInverse());
  }

}
