package com.luciad.internal.view.plot.layer;

import com.luciad.view.lightspeed.TLspContext;

import java.util.HashMap;

/**
 *
 * <p>Describes a change to be made in the current visual representation of a {@link com.luciad.internal.view.plot.layer.ViewState}.</p>
 * <p>Implementations of this class will be responsible to make the changes.</p>
 */
abstract class PaintChange {
  /**
   * Returns <code>true</code> if the given object is part of this paint change.
   *
   * @param domainObject the domain object to be checked
   * @return <code>true</code> if the given object is part of this paint change; <code>false</code> otherwise
   */
  public abstract boolean containsObject(Object domainObject);

  /**
   * <p>Removes the given domain object from the hierarchy.<br>
   * After this method returns <code>true</code>, {@link #containsObject} should always return <code>false</code>.</p>
   *
   * @param domainObject the domain object to be remove
   * @return <code>true</code> if the given domain object was the only thing left in the node
   */
  public abstract boolean removeObject(Object domainObject);

  /**
   * Returns the ids affected by this paintchange.
   */
  public abstract Object[] getKeys();

  /**
   * <p>Creates an update for the given view state and view.</p>
   *
   *
   * @return the update
   */  
  public abstract PaintUpdate createUpdate(ViewState context, HashMap<Object, LayerPainter> lastChange, TLspContext layerView);
}
