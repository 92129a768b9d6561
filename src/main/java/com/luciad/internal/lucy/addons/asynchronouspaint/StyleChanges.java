/*
 * Holds the result of one StyleChangeTrackerWrapper.getChanges call until it is given back to
 * applyChanges. The pair is immutable. applyChanges passes the delegate part on, null included,
 * and applies the style only when it is non-null and the provider accepts it.
 */
package com.luciad.internal.lucy.addons.asynchronouspaint;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;

/**
 * Pairs the delegate's changes with a cloned layer style. Either may be null, and a null style
 * means there is no style to apply.
 */
class StyleChanges implements ILcdGXYLayerChanges {

  private final ILcdGXYLayerChanges delegate;
  private final ILcyLayerStyle style;

  StyleChanges(ILcdGXYLayerChanges aDelegate, ILcyLayerStyle aStyle) {
    delegate = aDelegate;
    style = aStyle;
  }

  /**
   * Returns the changes of the delegate tracker.
   */
  public ILcdGXYLayerChanges getDelegate() {
    return delegate;
  }

  /**
   * Returns the layer style stored in this object.
   */
  public ILcyLayerStyle getStyle() {
    return style;
  }
}
