package com.luciad.lucy.map.controller;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.samples.lucy.util.ConfirmDialogs;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Arrays;

/**
 * Abstract class for GXY controller models that create and modify objects and require one or more layers
 * to put their output in. It is offering methods to select a "current layer" to put the output in.
 */
public abstract class ALcyGXYNewControllerModel extends ALcdGXYNewControllerModel2 {

  private final ILcyMapComponent mapComponent;
  private ILcdGXYLayer currentLayer;
  private TLcyCreateGXYLayerAction createLayerAction;

  /**
   * Creates a new controller model without a create layer action or map component.
   * @see #ALcyGXYNewControllerModel(com.luciad.lucy.map.action.TLcyCreateGXYLayerAction,com.luciad.lucy.map.ILcyMapComponent)
   */
  public ALcyGXYNewControllerModel() {
    this(null, null);
  }

  /**
   * Creates a new controller model, initializing the model with the given properties.<p>
   * If no current layer is set, the given create layer action is used to obtain a layer.
   *
   * @param aCreateLayerAction the create layer action used to initialize a layer or another way of getting a current layer.
   * @param aMapComponent      the map component the controller operates (currently) on.
   * @see #getGXYLayer(java.awt.Graphics,java.awt.event.MouseEvent,com.luciad.view.gxy.ILcdGXYLayerSubsetList,com.luciad.view.gxy.ILcdGXYContext)
   */
  public ALcyGXYNewControllerModel(TLcyCreateGXYLayerAction aCreateLayerAction, ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
    createLayerAction = aCreateLayerAction;
    setStringTranslator(TLcyLang.getStringTranslator());
  }

  /**
   * Returns the current layer
   * @return the current layer
   */
  public ILcdGXYLayer getCurrentLayer() {
    return currentLayer;
  }

  /**
   * Set the current layer
   * @param aCurrentLayer the new current layer
   */
  public void setCurrentLayer(ILcdGXYLayer aCurrentLayer) {
    currentLayer = aCurrentLayer;
  }

  /**
   * Returns the create layer action that creates new layers
   *
   * @return the create layer action that creates new layers
   */
  public TLcyCreateGXYLayerAction getCreateLayerAction() {
    return createLayerAction;
  }

  /**
   * Sets the create layer action that creates new layers
   *
   * @param aCreateLayerAction the create layer action that creates new layers
   */
  public void setCreateLayerAction(TLcyCreateGXYLayerAction aCreateLayerAction) {
    createLayerAction = aCreateLayerAction;
  }

  /**
   * Lookup order is the context's layer first, then the current layer, then a new layer from the
   * create layer action. Null is returned when no layer is obtained or the layer is not confirmed
   * editable.
   */
  public ILcdGXYLayer getGXYLayer(Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    ILcdGXYView gxyView = aContext.getGXYView();
    // A layer from the context is returned unchanged. It is not selected, made visible or checked
    // for editability.
    if (aContext.getGXYLayer() != null) {
      return aContext.getGXYLayer();
    }
    ILcdGXYLayer layer = getCurrentLayer();
    if (layer == null) {
      // The created layer is not stored as the current layer. A later call without a current layer
      // goes through creation and confirmation again.
      layer = (ILcdGXYLayer) DrawingUtil.createLayerWithConfirmation(createLayerAction);
    }
    if (layer == null) {
      return null;
    }
    if (mapComponent != null) {
      ILcdGXYLayer[] selected_layers = mapComponent.getSelectedLayers();
      ILcdGXYLayer[] new_selected_layers = new ILcdGXYLayer[]{layer};
      // Arrays.equals compares element by element, so the selection is only replaced when it is
      // not already exactly this one layer.
      if (!Arrays.equals(selected_layers, new_selected_layers)) {
        mapComponent.setSelectedLayers(new_selected_layers);
      }
    }

    if (!layer.isVisible()) {
      layer.setVisible(true);
    }
    if (!layer.isSelectable()) {
      layer.setSelectable(true);
    }
    // This is asked after the layer has been selected and made visible and selectable. A refusal
    // returns null but keeps those changes.
    boolean editable = ConfirmDialogs.confirmEditable(layer, TLcdAWTUtil.findParentWindow(gxyView));
    if (!editable) {
      return null;
    }
    return layer;
  }

  /**
   * Returns the {@code ILcyMapComponent} this controller is added to.
   * @return the {@code ILcyMapComponent} this controller is added to.
   */
  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }
}
