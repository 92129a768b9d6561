/*
 * A deprecated subclass that adds nothing to its parent: both constructors forward to
 * DataPropertyAnnotation, the no-argument one with a null property.
 */
package com.luciad.shape;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.util.DataPropertyAnnotation;

/**
 * Shape package variant of {@link DataPropertyAnnotation}.
 */
@Deprecated
public class PropertyAnnotation extends DataPropertyAnnotation {
  public PropertyAnnotation() {
    this(null);
  }
  public PropertyAnnotation(TLcdDataProperty aDataProperty) {
    super(aDataProperty);
  }
}
