package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.TeaUtil;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ModelListenerAdapter;

/**
 * Keeps the coverage shape list in the layer properties and the layer display in step with model
 * changes.
 */
class CoverageModelChangeHandler extends ModelListenerAdapter<LosCoverageLayer> {

  public CoverageModelChangeHandler(LosCoverageLayer aLayer) {
    super(aLayer);
  }

  protected void applyModelChange(LosCoverageLayer aLayer, TLcdModelChangedEvent aEvent) {
    String prefix = "TLcyLOSCoverageAddOn.layer.tea.coverage.";
    // The list is read before the removals below, so the final match test still sees entries
    // removed by this same event.
    ShapeListEntry[] coverages = TeaUtil.getAll(aLayer.getProperties(), prefix);

    // Remove the elements from the shape list when required by the model change event.
    if ((aEvent.getCode() & 8) != 0) {
      // Each bit of the event code is tested separately, so one event can run several of these
      // steps and refresh twice.
      TeaUtil.removeFromModel(aLayer.getProperties(), prefix, aEvent.getModel());
    }
    if ((aEvent.getCode() & 4) != 0) {
      TeaUtil.removeFromModelDescriptor(aLayer.getProperties(), prefix, aEvent);
    }

    // Refresh the layer for every change of this kind.
    if ((aEvent.getCode() & 0x10) != 0) {
      aLayer.refresh();
    }

    // Refresh the layer only when one of the listed coverages is affected.
    if ((aEvent.getCode() & 1) != 0) {
      if (TeaUtil.containsMatching(coverages, aEvent)) {
        // Update the layer.
        aLayer.refresh();
      }
    }
  }

  /**
   * Any listener target that is not a LosCoverageLayer makes this cast throw ClassCastException.
   */
  protected void modelChangedImpl(Object aLayer, TLcdModelChangedEvent aEvent) {
    applyModelChange((LosCoverageLayer) aLayer, aEvent);
  }
}
