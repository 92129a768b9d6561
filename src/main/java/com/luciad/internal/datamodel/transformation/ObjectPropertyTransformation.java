/*
 * Writes one property of a target data object by running the source value through a fixed object
 * transformation. The reverse direction pairs that transformation's inverse with a property
 * supplied by the caller.
 */
package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

public class ObjectPropertyTransformation implements TargetPropertyTransformation {

  private final TLcdDataProperty targetProperty;
  private final ILcdObjectTransformation transformation;

  public ObjectPropertyTransformation( TLcdDataProperty aTargetProperty, ILcdObjectTransformation aTransformation ) {
    targetProperty = aTargetProperty;
    transformation = aTransformation;
  }

  /**
   * The source object and source property are ignored, so only the value is converted. The target
   * must be an ILcdDataObject, or the cast throws ClassCastException.
   */
  @Override
  public void transform( ILcdDataObject aSourceObject, TLcdDataProperty aSourceProperty, Object aValue, Object aTargetObject, Map<Object, Object> aContext ) {
    ( (ILcdDataObject) aTargetObject ).setValue( targetProperty, transformation.transform( aValue, aContext ) );
  }

  @Override
  public TLcdDataProperty getTargetProperty() {
    return targetProperty;
  }

  public ILcdObjectTransformation getTransformation() {
    return transformation;
  }

  @Override
  public ILcdDataPropertyTransformation withSourceProperty( TLcdDataProperty aProperty ) {
    ILcdObjectTransformation inverse = transformation.getInverse();
    // Without an inverse there is no reverse mapping, so null is returned instead of a
    // transformation.
    if ( inverse == null ) {
      return null;
    }
    // On the reverse path, aProperty becomes the property that gets written.
    return new ObjectPropertyTransformation( aProperty, inverse );
  }
}
