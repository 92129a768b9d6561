package com.luciad.internal.lucy.addons.drawing.interaction;

import com.luciad.view.ILcdLayer;

/**
 * Base class for filters that decide on an object in the context of a layer.
 */
public abstract class ObjectFilter {

  public ObjectFilter() {
  }

  /**
   * Test the <code>aObject</code> to determine if it is accepted by this filter or not.
   * The <code>aLayer</code> is the layer that the object belongs to or was created for.
   *
   * @param aObject the object to test
   * @param aLayer  the layer the object belongs to or was created for
   * @return <code>true</code> if <code>aObject</code> should be accepted, <code>false</code> otherwise.
   */
  public abstract boolean accepts(Object aObject, ILcdLayer aLayer);

}
