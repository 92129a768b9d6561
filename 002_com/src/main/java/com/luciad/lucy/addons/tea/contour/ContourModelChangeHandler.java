/*
 * Reacts to model change events for a ContourLayer2 by pruning its stored shape list and cache.
 * Each bit of the event code is tested separately, so one event can run several steps. The layer
 * is told of a property change only when a cache removal reports that it removed something.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.addons.tea.TeaUtil;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ModelListenerAdapter;

class ContourModelChangeHandler extends ModelListenerAdapter<ContourLayer2> {

  public ContourModelChangeHandler(ContourLayer2 aLayer) {
    super(aLayer);
  }

  protected void handleModelChange(ContourLayer2 aLayer, TLcdModelChangedEvent aChangeEvent) {
    // Read before the bit-8 and bit-4 steps change the properties, so the cache steps below work
    // on the list as it was.
    ShapeListEntry[] list = TeaUtil.getAll(aLayer.getProperties(), "TLcyContourAddOn.layer.tea.list.");
    // Bits are independent. For example, code 9 runs this step and the bit-1 step, but neither the
    // bit-4 nor the bit-16 step.
    if ((aChangeEvent.getCode() & 8) != 0) {
      TeaUtil.removeFromModel(aLayer.getProperties(), "TLcyContourAddOn.layer.tea.list.", aChangeEvent.getModel());
    }
    if ((aChangeEvent.getCode() & 4) != 0) {
      TeaUtil.removeFromModelDescriptor(aLayer.getProperties(), "TLcyContourAddOn.layer.tea.list.", aChangeEvent);
    }
    // Each cache step may call onPropertyChanged, so one event can notify the layer twice.
    if (((aChangeEvent.getCode() & 0x10) != 0) && TeaUtil.removeForModel(aLayer.cache, list, aChangeEvent.getModel())) {
      aLayer.onPropertyChanged();
    }
    if (((aChangeEvent.getCode() & 1) != 0) && TeaUtil.removeMatching(aLayer.cache, list, aChangeEvent)) {
      aLayer.onPropertyChanged();
    }
  }

  protected void modelChangedImpl(Object aObject, TLcdModelChangedEvent aChangeEvent) {
    // Assumes the observed object is a ContourLayer2; any other type throws ClassCastException.
    handleModelChange((ContourLayer2) aObject, aChangeEvent);
  }
}
