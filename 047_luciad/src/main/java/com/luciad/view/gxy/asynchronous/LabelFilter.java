/*
 * Passes on interaction callbacks after swapping the layer in each locator for the wrapper,
 * keeping the domain object and both label indices.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.util.ILcdFunction;
import com.luciad.view.ObjectLocator;

class LabelFilter implements ILcdFunction {
  LabelFilter( LabelLocationLayer aOwner, ILcdFunction aDelegate ) {
    fOwner = aOwner;
    fDelegate = aDelegate;
  }

  @Override
  public boolean applyOn( Object aObject ) throws IllegalArgumentException {
    // Every argument must be an ObjectLocator; anything else fails the cast with
    // ClassCastException.
    ObjectLocator val = (ObjectLocator) aObject;
    ObjectLocator wrapper = new ObjectLocator( fOwner, val.getDomainObject(), val.getLabelIndex(), val.getSubLabelIndex() );
    return fDelegate.applyOn( wrapper );
  }

  final ILcdFunction fDelegate;
  final LabelLocationLayer fOwner;
}
