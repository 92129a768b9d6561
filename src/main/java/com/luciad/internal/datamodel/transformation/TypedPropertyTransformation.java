/*
 * Copies a data-object value into an existing target object instead of setting a property on it.
 * The provider's transformation from the value's data type to a fixed target type is looked up,
 * cast to ConfigurableTypeTransformation, and asked to copy properties into the target.
 */
package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;

import java.util.Map;

public class TypedPropertyTransformation implements ILcdDataPropertyTransformation {

  private final TLcdObjectTransformationProvider provider;
  private final TLcdDataType targetType;

  public TypedPropertyTransformation( TLcdDataType aTargetType,
                                      TLcdObjectTransformationProvider aProvider ) {
    targetType = aTargetType;
    provider = aProvider;
  }

  @Override
  public void transform( ILcdDataObject aSourceObject, TLcdDataProperty aSourceProperty, Object aValue, Object aTargetObject, Map<Object, Object> aContext ) {
    ILcdDataObject value = (ILcdDataObject) aValue;
    // A null value falls back to the declared property type, so a transformation can still be
    // found; copyProperties then receives null as its source.
    TLcdDataType sourceDataType = value != null ? value.getDataType() : aSourceProperty.getType();
    // The cast requires the provider to return a ConfigurableTypeTransformation for this type
    // pair; any other transformation kind throws ClassCastException.
    ConfigurableTypeTransformation typeTransformation = (ConfigurableTypeTransformation) provider.getObjectTransformation( sourceDataType, targetType );
    if ( typeTransformation == null ) {
      throw new IllegalArgumentException( "Can't find transformation from " + sourceDataType + " to " + targetType );
    }
    typeTransformation.copyProperties( value, ( (ILcdDataObject) aTargetObject ), aContext );
  }
}
