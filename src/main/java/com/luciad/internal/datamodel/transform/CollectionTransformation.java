/*
 * Copies a collection into a new collection instance. The forward direction always builds an
 * ArrayList, and invert builds a list or a set according to the collection type given at
 * construction.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * ILcdObjectTransformation implementation that creates new collection objects.
 */
public class CollectionTransformation extends ALcdObjectTransformation {

  private final TLcdDataProperty.CollectionType collectionType;

  public CollectionTransformation(TLcdDataProperty.CollectionType aCollectionType) {
    // MAP is rejected here, so collectionType is always LIST or SET afterwards.
    if (aCollectionType == TLcdDataProperty.CollectionType.MAP) {
      throw new UnsupportedOperationException("Transformation to " + aCollectionType + " is not supported.");
    }

    collectionType = aCollectionType;
  }

  public Object transform(Object aInput, Map<Object, Object> aTransformerContext) {
    // collectionType is not consulted, so even set input becomes a list.
    return new ArrayList((Collection) aInput);
  }

  @Override
  protected Object invert(Object aInput, Map<Object, Object> aContext) {
    Collection result;
    if (collectionType == TLcdDataProperty.CollectionType.LIST) {
      result = new ArrayList();
    } else {
      // A HashSet drops duplicates, so inverting [a, a, b] gives {a, b}.
      result = new HashSet();
    }
    result.addAll((Collection) aInput);
    return result;
  }
}
