/*
 * Gives a layer a style object whose content can be swapped while its identity stays the same. It
 * keeps its own listener list in changeSupport and listens to the current wrapped style through
 * one ReplaceableLayerStyleListener, which re-fires each change with this wrapper as its source.
 * setStyle moves that listener to the new style and fires one event itself. Listeners therefore
 * see a single source, whether a style changes in place or is replaced.
 */
package com.luciad.internal.lucy.addons.asynchronouspaint;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

/**
 * Layer style wrapper that forwards the change events of the wrapped style to its own listeners, and
 * notifies them as well when the wrapped style is replaced.
 */
public final class ReplaceableLayerStyle implements ILcyLayerStyle {

  /**
   * A single listener instance is kept so the same object can be removed from the old style in
   * setStyle.
   */
  private final ILcdChangeListener listener = new ReplaceableLayerStyleListener(this);

  private ILcyLayerStyle style;

  /**
   * Package-private so that ReplaceableLayerStyleListener can fire on it.
   */
  TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  public ReplaceableLayerStyle(ILcyLayerStyle aStyle) {
    this.style = aStyle;
    // The constructor needs a non-null style, unlike setStyle, which accepts null.
    style.addChangeListener(listener);
  }

  /**
   * Returns the wrapped style.
   */
  public ILcyLayerStyle getStyle() {
    return style;
  }

  /**
   * Replaces the wrapped style and notifies the listeners.
   */
  public void setStyle(ILcyLayerStyle aStyle) {
    if (style != null) style.removeChangeListener(listener);
    style = aStyle;
    if (style != null) style.addChangeListener(listener);
    // The event fires even when the same style is set again.
    changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }

  @Override
  public void addChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.addChangeListener(aChangeListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.removeChangeListener(aChangeListener);
  }

  /**
   * Clones this wrapper; the wrapped style is cloned as well.
   */
  @Override
  public Object clone() {
    try {
      ReplaceableLayerStyle clone = (ReplaceableLayerStyle) super.clone();
      clone.style = (ILcyLayerStyle) style.clone();
      // A fresh support object keeps this instance's listeners from being notified by the copy.
      clone.changeSupport = new TLcdChangeSupport();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }
}
