/*
 * Wraps any GXY layer for asynchronous painting and gives the wrapper a style of its own. On
 * construction it asks the style provider for the wrapped layer's style. If one exists, a clone is
 * kept in a ReplaceableLayerStyle, and both change trackers become StyleChangeTrackerWrapper
 * instances: the synchronous one works on this wrapper and listens to the clone, and the
 * asynchronous one works on the wrapped layer and listens to the provider's style. Without a
 * style, getStyle returns null and the superclass trackers stay in place.
 */
package com.luciad.internal.lucy.addons.asynchronouspaint;

import com.luciad.internal.lucy.style.StyledLayer;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;

import com.luciad.util.ILcdChangeListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChangeTracker;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousLayerWrapper;

import java.beans.PropertyChangeEvent;

/**
 * Asynchronous layer wrapper that carries a layer style.
 * The style is a copy of the style that the style provider gives for the wrapped layer; changes of
 * either style are tracked so they are passed between the wrapper and the wrapped layer.
 */
public class StyledLayerWrapper extends TLcdGXYAsynchronousLayerWrapper implements StyledLayer {

  /**
   * Asked once in initStyle and kept for the trackers, which apply styles through it.
   */
  private final ILcyLayerStyleProvider styleProvider;

  /**
   * Wraps a clone of the provider's style; null when the provider has no style for the layer.
   */
  private ReplaceableLayerStyle style;

  /**
   * Set once by initStyle, either to a style tracker or to the superclass's own tracker.
   */
  private ILcdGXYLayerChangeTracker synchronousTracker;

  /**
   * Set once by initStyle, in the same way as the synchronous tracker.
   */
  private ILcdGXYLayerChangeTracker asynchronousTracker;

  public StyledLayerWrapper(ILcdGXYLayer aLayer, ILcdGXYAsynchronousPaintQueue aPaintQueue, ILcyLayerStyleProvider aStyleProvider) {
    super(aLayer, aPaintQueue);
    styleProvider = aStyleProvider;
    // initStyle reads styleProvider, so the provider must be assigned first.
    initStyle(aLayer);
  }

  public StyledLayerWrapper(ILcdGXYLayer aLayer, ILcyLayerStyleProvider aStyleProvider) {
    // Same setup as the other constructor, but without passing a paint queue.
    super(aLayer);
    styleProvider = aStyleProvider;
    initStyle(aLayer);
  }

  private void initStyle(ILcdGXYLayer aLayer) {
    if (styleProvider.canGetStyle(aLayer)) {
      // The provider's own style stays untouched; only a clone is wrapped for this layer.
      ILcyLayerStyle source = styleProvider.getStyle(aLayer);
      style = new ReplaceableLayerStyle((ILcyLayerStyle) source.clone());
      // The super getters are used because this class's overrides return the fields being set.
      synchronousTracker = new StyleChangeTrackerWrapper(this, super.getSynchronousGXYLayerChangeTracker(), styleProvider, false);
      // Built on the wrapped layer with sourceSide true; applying a style there does not suspend
      // recording.
      asynchronousTracker = new StyleChangeTrackerWrapper(aLayer, super.getAsynchronousGXYLayerChangeTracker(), styleProvider, true);
      // Changes of the copy reach the synchronous tracker, changes of the provider's style the
      // asynchronous one.
      style.addChangeListener((ILcdChangeListener) synchronousTracker);
      source.addChangeListener((ILcdChangeListener) asynchronousTracker);
    } else {
      synchronousTracker = super.getSynchronousGXYLayerChangeTracker();
      asynchronousTracker = super.getAsynchronousGXYLayerChangeTracker();
    }
  }

  @Override
  public ILcyLayerStyle getStyle() {
    return style;
  }

  /**
   * Only valid when the provider had a style for the layer; otherwise this throws
   * NullPointerException.
   */
  public void setStyle(ILcyLayerStyle aStyle) {
    // Replacing the style fires on the ReplaceableLayerStyle, so the synchronous tracker records
    // it for the next getChanges.
    style.setStyle(aStyle);
  }

  @Override
  public void invalidate() {
    // The event has an empty name and null values, so listeners can only treat it as a general
    // change.
    firePropertyChangeEvent(new PropertyChangeEvent(this, "", null, null));
  }

  @Override
  public ILcdGXYLayerChangeTracker getSynchronousGXYLayerChangeTracker() {
    return synchronousTracker;
  }

  @Override
  public ILcdGXYLayerChangeTracker getAsynchronousGXYLayerChangeTracker() {
    return asynchronousTracker;
  }
}
