/*
 * Marks one style id as changed. It matches objects equal to that id and builds a StyleUpdate from
 * the view state, the last-change map and the context.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.view.lightspeed.TLspContext;

import java.util.HashMap;

class StyleChange extends PaintChange {
  Object styleId;
  
  StyleChange(Object styleId) {
    this.styleId = styleId;
  }
  
  @Override
  public boolean containsObject(Object domainObject) {
    return styleId != null && styleId.equals(domainObject);
  }

  @Override
  public boolean removeObject(Object domainObject) {
    // Clears the id whatever argument is given and always reports the change as empty, after which
    // containsObject is false for every object.
    styleId = null;
    return true;
  }

  @Override
  public Object[] getKeys() {
    return new Object[]{styleId};
  }

  @Override
  public PaintUpdate createUpdate(ViewState context, HashMap<Object, LayerPainter> lastChange, TLspContext layerView) {
    return new StyleUpdate(this, context, lastChange, layerView);
  }

  @Override
  public String toString() {
    return "StyleChange{" +
           "Id=" + styleId +
           '}';
  }
}
