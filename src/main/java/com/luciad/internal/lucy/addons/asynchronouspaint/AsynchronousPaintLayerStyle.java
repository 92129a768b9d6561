/*
 * Presents an existing layer style under a separate type for an asynchronously painted layer. The
 * wrapped style is its only state. Listener registration goes straight to that style, so listeners
 * get the wrapped style's own events. Cloning yields a new wrapper around a clone of the wrapped
 * style.
 */
package com.luciad.internal.lucy.addons.asynchronouspaint;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.util.ILcdChangeListener;

/**
 * Layer style of an asynchronously painted layer: it wraps the style of the synchronous layer that
 * is painted in the background. Change listeners are registered on the wrapped style, so a change
 * of the wrapped style is a change of this style.
 */
public class AsynchronousPaintLayerStyle implements ILcyLayerStyle {

  private final ILcyLayerStyle wrappedStyle;

  /**
   * A null style is accepted here, but then every other method throws NullPointerException.
   */
  public AsynchronousPaintLayerStyle(ILcyLayerStyle aWrappedStyle) {
    wrappedStyle = aWrappedStyle;
  }

  /**
   * Returns the style of the synchronous layer; it may itself be an asynchronous paint layer style.
   *
   * @return the wrapped style
   */
  public ILcyLayerStyle getWrappedStyle() {
    return wrappedStyle;
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    wrappedStyle.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    wrappedStyle.removeChangeListener(aListener);
  }

  @Override
  public Object clone() {
    // Casting the clone back to ILcyLayerStyle assumes the wrapped style's clone returns a style.
    return new AsynchronousPaintLayerStyle((ILcyLayerStyle) wrappedStyle.clone());
  }
}
