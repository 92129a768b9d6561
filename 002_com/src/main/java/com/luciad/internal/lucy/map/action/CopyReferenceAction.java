/*
 * Replaces a GXY view's world reference with a clone of a single layer's geodetic or grid model
 * reference. onLayersChanged keeps the action enabled only for exactly one filtered layer with
 * such a reference, and actionPerformed applies it through the static applyModelReference.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Sets the map's model reference to match the layer's geodetic or grid model reference.
 *
 */
public class CopyReferenceAction extends MapLayerAction {

  public CopyReferenceAction(ILcyMapComponent mapComponent) {
    super(mapComponent);

    setIcon(TLcdIconFactory.create("copy"));
    setHelpId("copyreference");
    setShortDescription(Language.getString("Set layer reference as map projection"));
  }

  @Override
  protected void onLayersChanged() {
    List layers = getFilteredLayers();
    // Zero or several filtered layers disable the action, as does a single layer whose reference
    // is of another type.
    if (layers.size() == 1) {
      ILcdModelReference mr = ((ILcdGXYLayer) layers.get(0)).getModel().getModelReference();
      setEnabled(mr instanceof ILcdGeodeticReference || mr instanceof ILcdGridReference);
    }
    else {
      setEnabled(false);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    List layers = getFilteredLayers();
    if (layers.size() == 1) {
      applyModelReference((ILcdGXYLayer) layers.get(0), getGXYView());
    }
  }

  public static void applyModelReference(ILcdGXYLayer layer, ILcdGXYView view) {
    if (layer != null) {
      ILcdXYZWorldReference modelRef = MapComponentUtil.cloneReference(layer.getModel().getModelReference());
      // A null clone leaves the view unchanged and unrepainted.
      if (modelRef != null) {
        boolean oldFit = view.isFitOnReferenceChange();
        // Fitting is switched off so that setting the reference does not trigger a fit; the
        // finally block restores the previous flag even if setXYWorldReference throws.
        view.setFitOnReferenceChange(false);
        try {
          view.setXYWorldReference(modelRef);
        } finally {
          view.setFitOnReferenceChange(oldFit);
        }
        view.repaint();
      }
    }
  }
}
