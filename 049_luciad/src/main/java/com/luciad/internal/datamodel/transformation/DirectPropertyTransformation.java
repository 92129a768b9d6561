/*
 * Writes the result of a wrapped object transformation to one fixed target property, ignoring the
 * source object and property. Its inverse wraps the wrapped transformation's inverse and writes to
 * the property it is given. DataObjectTransformation builds its inverse this way, passing the
 * original source property.
 */
package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

/**
 * Property transformation that directly calls the given object transformation
 */
public class DirectPropertyTransformation implements PropertyTransformation {

  private final TLcdDataProperty targetProperty;
  private final ILcdObjectTransformation transformation;

  public DirectPropertyTransformation(TLcdDataProperty aTargetProperty, ILcdObjectTransformation aTransformation) {
    targetProperty = aTargetProperty;
    transformation = aTransformation;
  }

  @Override
  public void transform(ILcdDataObject aSourceObject, TLcdDataProperty aSourceProperty, Object aValue, Object aTargetObject, Map<Object, Object> aContext) {
    ((ILcdDataObject) aTargetObject).setValue(targetProperty, transformation.transform(aValue, aContext));
  }

  @Override
  public TLcdDataProperty getTargetProperty() {
    return targetProperty;
  }

  public ILcdObjectTransformation getTransformation() {
    return transformation;
  }

  @Override
  public ILcdDataPropertyTransformation inverseFor(TLcdDataProperty aProperty) {
    ILcdObjectTransformation inverse = transformation.getInverse();
    // Returns null when the wrapped transformation has no inverse, so the inverse
    // DataObjectTransformation leaves that slot empty.
    if (inverse == null) {
      return null;
    } else {
      return new DirectPropertyTransformation(aProperty, inverse);
    }
  }
}
