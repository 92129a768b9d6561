/*
 * Forms the unfiltered inverse of MultivaluedFilterTransformation. transform hands each object
 * straight to the wrapped transformation, and getInverse returns the filtering transformation that
 * created it, so the two invert each other.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

class PassThroughTransformation implements ILcdObjectTransformation {

  private final ILcdObjectTransformation delegate;
  private final MultivaluedFilterTransformation owner;

  public PassThroughTransformation(ILcdObjectTransformation aTransformation, MultivaluedFilterTransformation multivaluedFilterTransformation) {
    this.delegate = aTransformation;
    this.owner = multivaluedFilterTransformation;
  }

  @Override
  public Object transform(Object aSource, Map<Object, Object> aContext) {
    return delegate.transform(aSource,aContext);
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return owner;
  }
}
