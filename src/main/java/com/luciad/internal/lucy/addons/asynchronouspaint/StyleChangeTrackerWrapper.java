/*
 * Adds layer style changes to what an asynchronous layer change tracker captures. It is registered
 * as a change listener on a style, and stateChanged keeps the event source as the pending style
 * and may invalidate the layer. getChanges packs a clone of that style with the delegate's changes
 * into a StyleChanges. applyChanges forwards the delegate part and then has the style provider
 * apply the style to the layer. The constructor subscribes to nothing, so the caller must add the
 * tracker as a listener.
 */
package com.luciad.internal.lucy.addons.asynchronouspaint;

import com.luciad.internal.lucy.style.StyledLayer;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChangeTracker;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;

/**
 * Tracks the changes of a layer style so that they can be captured and applied
 * together with the changes of a delegate tracker.
 */
class StyleChangeTrackerWrapper implements ILcdChangeListener, ILcdGXYLayerChangeTracker {

  private final ILcdGXYLayer layer;
  private final ILcdGXYLayerChangeTracker delegate;
  private final ILcyLayerStyleProvider styleProvider;
  /**
   * True for the tracker on the wrapped layer; it decides whether applying a style suppresses
   * recording.
   */
  private final boolean sourceSide;

  /**
   * Last style reported by stateChanged since the previous getChanges; null when nothing changed.
   */
  private ILcyLayerStyle pendingStyle;

  /**
   * Cleared in applyChanges on the wrapper side only, so the style change caused by applying is
   * not recorded again.
   */
  private boolean listening = true;

  public StyleChangeTrackerWrapper(ILcdGXYLayer aLayer, ILcdGXYLayerChangeTracker aDelegate, ILcyLayerStyleProvider aStyleProvider, boolean aSourceSide) {
    layer = aLayer;
    delegate = aDelegate;
    styleProvider = aStyleProvider;
    sourceSide = aSourceSide;
  }

  @Override
  public ILcdGXYLayerChanges getChanges() {
    ILcdGXYLayerChanges delegateChanges = delegate.getChanges();
    ILcyLayerStyle style = pendingStyle;
    if (style != null) {
      // The changes keep a clone rather than the live style object that later changes go to.
      style = (ILcyLayerStyle) style.clone();
    }
    pendingStyle = null;
    // Returns null only when neither the delegate nor the style has anything to record.
    if (delegateChanges != null || style != null) {
      return new StyleChanges(delegateChanges, style);
    } else {
      return null;
    }
  }

  @Override
  public void applyChanges(ILcdGXYLayerChanges aChanges) {
    // Expects changes made by getChanges; a null argument passes the cast and returns below.
    StyleChanges changes = (StyleChanges) aChanges;
    if (changes == null) {
      return;
    }
    // The delegate is applied before listening is turned off, so events from the delegate's
    // apply are still recorded.
    delegate.applyChanges(changes.getDelegate());
    // only the wrapper-side tracker ignores the changes caused by applying
    if (!sourceSide) {
      listening = false;
    }

    if (changes.getStyle() != null) {
      ILcyLayerStyle style = changes.getStyle();
      // A style the provider cannot apply to this layer is dropped without notice.
      if (styleProvider.canApplyStyle(style, layer)) {
        styleProvider.applyStyle(style, layer);
      }
    }
    listening = true;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    if (!listening) {
      return;
    }
    // The event source is taken as the new style; when the event comes from a
    // ReplaceableLayerStyle, that wrapper is what getChanges later clones.
    pendingStyle = (ILcyLayerStyle) aEvent.getSource();
    // Invalidates only layers that are both a styled layer and an asynchronous wrapper.
    if (layer instanceof StyledLayer) {
      if (layer instanceof ILcdGXYAsynchronousLayerWrapper) {
        ( (StyledLayer) layer ).invalidate();
      }
    }
  }

}
