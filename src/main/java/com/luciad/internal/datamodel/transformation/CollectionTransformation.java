/*
 * Copies a collection property value. The forward direction always yields an ArrayList, whatever
 * collection type was given. The inverse rebuilds either a list or a set, according to the
 * collection type fixed at construction.
 */
package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public class CollectionTransformation extends ALcdObjectTransformation {

  private final TLcdDataProperty.CollectionType collectionType;

  public CollectionTransformation( TLcdDataProperty.CollectionType aCollectionType ) {
    // MAP is rejected up front, so invert only has to choose between a list and a hash set.
    if ( aCollectionType == TLcdDataProperty.CollectionType.MAP ) {
      throw new UnsupportedOperationException( "Transformation to " + aCollectionType + " is not supported." );
    }
    collectionType = aCollectionType;
  }

  @Override
  public Object transform( Object aObject, Map<Object, Object> aContext ) {
    return new ArrayList<>( (Collection) aObject );
  }

  @Override
  protected Object invert( Object aValue, Map<Object, Object> aContext ) {
    Collection<Object> result;
    if ( collectionType == TLcdDataProperty.CollectionType.LIST ) {
      result = new ArrayList<Object>();
    } else {
      // Every type other than LIST ends up here, so duplicates collapse and order is lost; for
      // example, [a, a, b] becomes {a, b}.
      result = new HashSet<Object>();
    }
    result.addAll( (Collection<?>) aValue );
    return result;
  }
}
