/*
 * Provides a map control button that opens the layer properties for the map component's layers
 * through a LayerPropertiesController. The constructor builds the controller and passes this
 * button as both its parent action and its properties callback. The button's enabled state follows
 * the controller's canApply(), and clicks are forwarded to the controller.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.common.AbstractLayerPropertiesHandler;
import com.luciad.internal.lucy.map.common.LayerHeightProviderFactoryWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.awt.event.ActionEvent;

public class LayerPropertiesAction extends MapLayerControlButton {

  private final AbstractLayerPropertiesHandler controller;

  public LayerPropertiesAction(ILcyGenericMapComponent<LightspeedView, ILspInteractivePaintableLayer> aMapComponent, ILcyLucyEnv aLucyEnv, boolean aModal) {
    super(aMapComponent.getView(), aLucyEnv);
    // aModal picks between IMMEDIATE_APPLY and IMMEDIATE_APPLY_NON_MODAL for the height provider
    // wrapper.
    controller = new LayerPropertiesController(this, aLucyEnv, this, aMapComponent, aModal ? LayerHeightProviderFactoryWrapper.IMMEDIATE_APPLY : LayerHeightProviderFactoryWrapper.IMMEDIATE_APPLY_NON_MODAL);
    setShortDescription(Language.getString("Layer properties"));
    setId("layerproperties");
    setIcon(TLcdIconFactory.icon("layer_properties"));
    controller.setAutoApply(false);

    // initialize() runs last, once the controller, description, id and icon are all set.
    initialize();
  }

  @Override
  protected void updateEnabled() {
    // The null check stops this from failing if it runs before the constructor assigns controller.
    // canApply() is evaluated on the calling thread, and only setEnabled is passed to
    // invokeNowOrLater.
    final boolean applicable = controller != null && controller.canApply();
    TLcdAWTUtil.invokeNowOrLater(new Runnable() {
      @Override
      public void run() {
        setEnabled(applicable);
      }
    });
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (controller != null) {
      controller.actionPerformed(e);
    }
  }
}
