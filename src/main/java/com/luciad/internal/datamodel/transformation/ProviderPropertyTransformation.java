/*
 * Writes one property of a target data object after asking a transformation provider for an object
 * transformation between the source and target types. For data-object values, the runtime data
 * type of the value drives the lookup instead of the declared property type, so subtypes can map
 * differently. withSourceProperty builds the reverse direction from the provider's inverse.
 */
package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;

import java.util.Map;

public class ProviderPropertyTransformation implements TargetPropertyTransformation {

  private final TLcdDataProperty targetProperty;
  private final TLcdObjectTransformationProvider provider;

  public ProviderPropertyTransformation( TLcdDataProperty aTarget,
                                         TLcdObjectTransformationProvider aProvider ) {
    targetProperty = aTarget;
    provider = aProvider;
  }

  @Override
  public void transform( ILcdDataObject aSourceObject, TLcdDataProperty aSourceProperty, Object aValue, Object aTargetObject, Map<Object, Object> aContext ) {
    ( (ILcdDataObject) aTargetObject ).setValue( targetProperty, convertValue( aSourceProperty.getType(), targetProperty.getType(), aValue, aContext ) );
  }

  /**
   * Resolves the lookup type first, then delegates. For example, an OBJECT_TYPE property holding a
   * data object of type Road is looked up by Road, not by OBJECT_TYPE.
   */
  protected Object convertValue( TLcdDataType aSourceType, TLcdDataType aTargetType, Object aValue, Map<Object, Object> aContext ) {
    TLcdDataType type = aSourceType;
    if ( ( aSourceType.isDataObjectType() ||
           ( aSourceType == TLcdCoreDataTypes.OBJECT_TYPE && aValue instanceof ILcdDataObject ) ) &&
         aValue != null ) {
      type = ( (ILcdDataObject) aValue ).getDataType();
    }
    ILcdObjectTransformation transformation = provider.getObjectTransformation( type, aTargetType );
    // A missing transformation is an error only for a non-null value; a null value passes through
    // as null.
    if ( transformation == null ) {
      if ( aValue != null ) {
        throw new IllegalArgumentException( "Can't find transformation from " + type + " to " + aTargetType );
      } else {
        return null;
      }
    }
    return transformation.transform( aValue, aContext );
  }

  @Override
  public TLcdDataProperty getTargetProperty() {
    return targetProperty;
  }

  @Override
  public ILcdDataPropertyTransformation withSourceProperty( TLcdDataProperty aSourceProperty ) {
    // provider.getInverse() reverses the direction, and aSourceProperty becomes the property
    // written on the reverse path.
    return new ProviderPropertyTransformation( aSourceProperty, provider.getInverse() );
  }
}
