/*
 * Fills one property of a target data object during copying. The transformation receives the whole
 * source object, not one property value, and its result is set on the stored property of the
 * target.
 */
package com.luciad.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.datamodel.transform.DataObjectCopier;

import java.util.Map;

class PropertyValueCopier implements DataObjectCopier {

  private final TLcdDataProperty property;
  private final ILcdObjectTransformation transformation;

  public PropertyValueCopier(TLcdDataProperty property, ILcdObjectTransformation transformation) {
    this.property = property;
    this.transformation = transformation;
  }

  @Override
  public void copyValues(ILcdDataObject source, ILcdDataObject target, Map<Object, Object> transformedValues) {
    // The shared transformedValues context is passed through unchanged to the transformation.
    target.setValue(property, transformation.transform(source, transformedValues));
  }
}
