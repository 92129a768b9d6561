/*
 * Runs through the main GXY view of the set map component and passes every layer the add-on's
 * layer manager accepts to addGXYLayer. Unlike the older update action, it sends no progress and
 * sets no initial visibility. It does nothing until a map component is set, or while the add-on
 * model has no layer manager.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import javax.swing.AbstractAction;
import java.awt.event.ActionEvent;

/**
 * Shows the layers of a 2D map in the 3D view: every GXY layer of the map's main view that the add-on's layer
 * manager accepts gets its 3D layer (layers already shown are updated).
 */
public class LayerManagementAction extends AbstractAction {

  private final AddOnModel fAddOnModel;
  private ILcyMapComponent fMapComponent;

  public LayerManagementAction(AddOnModel aAddOnModel) {
    super(TLcyLang.getString("Update layers"));
    fAddOnModel = aAddOnModel;
  }

  public void setMapComponent(ILcyMapComponent aMapComponent) {
    fMapComponent = aMapComponent;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    LayerManager layerManager = fAddOnModel.getLayerManager();
    if (fMapComponent == null || layerManager == null) {
      return;
    }
    ILcdGXYView view = fMapComponent.getMainGXYView();
    // layerCount is read again on every pass, so the bound follows the view if the view changes
    // during the loop.
    for (int i = 0; i < view.layerCount(); i++) {
      ILcdGXYLayer layer = (ILcdGXYLayer) view.getLayer(i);
      if (layerManager.acceptsLayer(layer, fMapComponent)) {
        layerManager.addGXYLayer(layer, fMapComponent);
      }
    }
  }
}
