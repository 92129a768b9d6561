/*
 * Keeps a viewshed layer's stored layer contexts in step with model changes and invalidates the
 * viewshed when a change reaches its inputs. Each bit of the event code is tested on its own, so a
 * single event can both update contexts and invalidate.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.LayerContextUtil;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.WeakModelListener;

/**
 * Listener on model changes.  If relevant changes are detected, it resets the viewshed result for the corresponding
 * viewshed layer.
 */
class ViewshedModelListener extends WeakModelListener<ViewshedLayer> {

  public ViewshedModelListener(ViewshedLayer aLayer) {
    super(aLayer);
  }

  protected void onModelChange(ViewshedLayer aOwner, TLcdModelChangedEvent aModelChangeEvent) {
    // The snapshot is taken before any update, so the bit-1 check below compares against the
    // contexts as they were before this event; for code 9 (8|1), the contexts are refreshed first
    // and isAffected still sees the old list.
    LayerContext[] oldLayers = LayerContextUtil.getLayerContexts(aOwner.getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.");

    if ((aModelChangeEvent.getCode() & 8) != 0) {
      LayerContextUtil.updateForModel(aOwner.getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", aModelChangeEvent.getModel());
    }

    if ((aModelChangeEvent.getCode() & 4) != 0) {
      LayerContextUtil.updateForModelChange(aOwner.getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", aModelChangeEvent);
    }

    // Bit 0x10 invalidates with no further check.
    if ((aModelChangeEvent.getCode() & 0x10) != 0) {
      aOwner.invalidateViewshed();
    }

    if ((aModelChangeEvent.getCode() & 1) != 0) {
      // Bit 1 invalidates only when LayerContextUtil.isAffected reports the old contexts as
      // affected by the event.
      if (LayerContextUtil.isAffected(oldLayers, aModelChangeEvent)) {
        aOwner.invalidateViewshed();
      }
    }
  }

  protected void modelChangedImpl(Object aObserved, TLcdModelChangedEvent aModelChangeEvent) {
    onModelChange((ViewshedLayer) aObserved, aModelChangeEvent);
  }
}
