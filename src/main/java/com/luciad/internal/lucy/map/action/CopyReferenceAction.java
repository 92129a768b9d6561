/*
 * Sets a GXY view's world reference from the model reference of the one selected layer.
 * onViewChanged enables the action only when exactly one layer is selected and its model reference
 * is a grid or geodetic reference. actionPerformed checks the count again and calls the static
 * applyLayerReference, which converts the model reference and applies it.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.util.List;

public class CopyReferenceAction extends MapComponentAction {
  public CopyReferenceAction(ILcyMapComponent aMapComponent) {
    super(aMapComponent);
    setIcon(TLcdIconFactory.create("copy"));
    setHelpId("copyreference");
    setShortDescription(TLcyLang.getString("Set layer reference as map projection"));
  }

  @Override
  protected void onViewChanged() {
    List<ILcdGXYLayer> selected_layers = getLayers();
    // For example, two selected layers, or none, disable the action whatever their references.
    if (selected_layers.size() == 1) {
      ILcdModelReference model_reference = selected_layers.get(0).getModel().getModelReference();
      setEnabled(model_reference instanceof ILcdGridReference || model_reference instanceof ILcdGeodeticReference);
    } else {
      setEnabled(false);
    }
  }

  public void actionPerformed(ActionEvent aEvent) {
    List<ILcdGXYLayer> selected_layers = getLayers();
    // Rechecked because the selection can differ from when the enabled state was computed.
    if (selected_layers.size() == 1) {
      ILcdGXYLayer selected_layer = selected_layers.get(0);
      ILcdGXYView gxyView = getGXYView();
      applyLayerReference(selected_layer, gxyView);
    }
  }

  /**
   * A null layer, or a model reference that toXYWorldReference cannot convert, leaves the view
   * unchanged.
   */
  public static void applyLayerReference(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYViewSFCT) {
    if (aGXYLayer != null) {
      ILcdXYWorldReference new_world_reference = ApplicationPaneUtil.toXYWorldReference(aGXYLayer.getModel().getModelReference());
      if (new_world_reference != null) {
        boolean auto_update = aGXYViewSFCT.isAutoUpdate();
        // Auto-update is off while the reference changes and is restored in the finally block even
        // on failure; the single repaint afterwards refreshes the display.
        aGXYViewSFCT.setAutoUpdate(false);
        try {
          //set the world reference on the view
          aGXYViewSFCT.setXYWorldReference(new_world_reference);
        } finally {
          aGXYViewSFCT.setAutoUpdate(auto_update);
        }
        aGXYViewSFCT.repaint();
      }
    }
  }
}
