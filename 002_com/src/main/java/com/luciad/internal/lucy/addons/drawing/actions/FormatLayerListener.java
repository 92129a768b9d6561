package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.map.action.ViewUtils;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.lang.ref.WeakReference;
import java.util.Enumeration;

/**
 * Layer listener that updates the enabled state of a {@link DrawingFormatAction} to
 * match the presence of layers with models of the add-on's format.
 *
 */
class FormatLayerListener implements ILcdLayeredListener {
  /**
   * A weak reference, so the listener does not keep the action alive. Once the action is gone, the
   * listener unregisters itself on the next event.
   */
  private final WeakReference<DrawingFormatAction> actionRef;
  /**
   * The count is set by a full scan once, then updated from events. Only matchCount > 0 is used.
   */
  private int matchCount;
  private final TLcyDrawingAddOn addOn;

  /**
   * Create a new {@code FormatLayerListener} which dynamically enables the given {@link DrawingFormatAction}
   * based on available layers.
   *
   * @param action The action that will be updated by this listener
   * @param addOn  The add-on this action belongs to
   */
  FormatLayerListener(DrawingFormatAction action, TLcyDrawingAddOn addOn) {
    actionRef = new WeakReference<>(action);
    this.addOn = addOn;
    countMatchingLayers();
    DrawingFormatAction currentAction = actionRef.get();
    if (currentAction != null) {
      currentAction.setEnabled(matchCount > 0);
    }
  }

  private void countMatchingLayers() {
    DrawingFormatAction currentAction = actionRef.get();
    if (currentAction != null) {
      ILcdView lView = currentAction.mapComponent.getMainView();
      matchCount = 0;
      if (lView != null) {
        Enumeration e = ViewUtils.getLayers(lView);
        while (e.hasMoreElements()) {
          ILcdLayer layer = (ILcdLayer) e.nextElement();
          if (addOn.getFormat().isModelOfFormat(layer.getModel())) {
            matchCount++;
          }
        }
      }
    }
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent event) {
    ALcyFormat lFormat = addOn.getFormat();
    // Event IDs 3 and 5 raise and lower the count for matching models. ID 17, or a missing format,
    // resets the count to zero.
    if ((lFormat == null) || (event.getID() == 17)) {
      matchCount = 0;
    } else if (event.getID() == 3) {
      if (lFormat.isModelOfFormat(event.getLayer().getModel())) {
        matchCount++;
      }
    } else if (event.getID() == 5) {
      if (lFormat.isModelOfFormat(event.getLayer().getModel())) {
        matchCount--;
      }
    }
    // When the action has been collected, the listener removes itself from the event source.
    DrawingFormatAction currentAction = actionRef.get();
    if (currentAction != null) {
      currentAction.setEnabled(matchCount > 0);
    } else {
      ((ILcdLayered) event.getSource()).removeLayeredListener(this);
    }
  }

}
