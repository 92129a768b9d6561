package com.luciad.lucy.addons.selectioneditor;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelEventListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Enumeration;

/**
 * Listens to ModelChanges and decides what to do with whatever customizer is associated with the
 * model it is attached to.
 */
class ModelChangeListener implements ModelEventListener {

  final SelectionEditorPanel panel;

  ModelChangeListener(SelectionEditorPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    // Checked in order: when bit 4 is set, the bit 8 branch is skipped even if that bit is also
    // set.
    if ((aEvent.getCode() & 4) != 0) {
      //Release the customizers of the elements that changed with code 3.
      Enumeration elements = aEvent.elements();
      // Either value may be null, with no map component or an unknown model; the entries are still
      // built with them.
      ILcdView mapView = panel.mapComponent != null ? panel.mapComponent.getView() : null;
      ILcdModel model = aEvent.getModel();
      ILcdLayer layer = panel.layerByModel.get(model);
      while (elements.hasMoreElements()) {
        Object o = elements.nextElement();
        if (aEvent.retrieveChange(o) == 3) {
          panel.customizerCache.releasePanelsFor(new ShapeListEntry(o, model, layer, mapView));
        }
      }

    } else if ((aEvent.getCode() & 8) != 0) {
      // Models without a known layer are ignored here.
      ILcdLayer layer = panel.layerByModel.get(aEvent.getModel());
      if (layer != null) {
        panel.customizerCache.releaseWeakPanelsFor(layer);
      }
    }
  }
}
