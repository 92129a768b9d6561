/*
 * Wraps a single property value into a one-element collection and unwraps it again. The forward
 * direction converts the value with a provider transformation from the source property type to the
 * target property type. It then puts the result into a list or a hash set, according to the target
 * property's collection type. The inverse converts only the first element back, using the
 * provider's inverse.
 */
package com.luciad.internal.datamodel.transformation;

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

public class SingleToCollectionTransformation extends ALcdObjectTransformation {

  private final TLcdDataProperty sourceProperty;
  private final TLcdDataProperty targetProperty;
  private final TLcdObjectTransformationProvider provider;

  public SingleToCollectionTransformation( TLcdDataProperty aSource, TLcdDataProperty aTarget, TLcdObjectTransformationProvider aProvider ) {
    sourceProperty = aSource;
    targetProperty = aTarget;
    provider = aProvider;
  }

  /**
   * For any non-primitive source type, the value is cast to ILcdDataObject and its own data type
   * picks the transformation. Unlike the provider-based property transformation, a missing
   * transformation here always throws IllegalArgumentException.
   */
  private Object convertValue( TLcdDataType aSourceType, TLcdDataType aTargetType, Object aValue, Map<Object, Object> aContext, TLcdObjectTransformationProvider aProvider ) {
    TLcdDataType type = aSourceType;
    if ( !aSourceType.isPrimitive() ||
         ( aSourceType == TLcdCoreDataTypes.OBJECT_TYPE && aValue instanceof ILcdDataObject ) ) {
      type = ( (ILcdDataObject) aValue ).getDataType();
    }
    ILcdObjectTransformation transformation = aProvider.getObjectTransformation( type, aTargetType );
    if ( transformation == null ) {
      throw new IllegalArgumentException( "Can't find transformation from " + type + " to " + aTargetType );
    }
    return transformation.transform( aValue, aContext );
  }

  @Override
  public Object transform( Object aObject, Map<Object, Object> aContext ) {
    Object transformed = convertValue( sourceProperty.getType(), targetProperty.getType(), aObject, aContext, provider );
    Collection<Object> result;
    // Only LIST gives an ArrayList; every other collection type gives a HashSet. Either way the
    // result holds exactly one element, the converted value.
    if ( targetProperty.getCollectionType() == TLcdDataProperty.CollectionType.LIST ) {
      result = new ArrayList<Object>();
    } else {
      result = new HashSet<Object>();
    }
    result.add( transformed );
    return result;
  }

  @Override
  protected Object invert( Object aValue, Map<Object, Object> aContext ) {
    Collection<Object> list = (Collection<Object>) aValue;
    // An empty collection inverts to null rather than throwing.
    if ( list.isEmpty() ) {
      return null;
    }
    // Only the first element of the collection is converted back
    return convertValue( targetProperty.getType(), sourceProperty.getType(),
                         list.iterator().next(), aContext,
                         provider.getInverse() );
  }
}
