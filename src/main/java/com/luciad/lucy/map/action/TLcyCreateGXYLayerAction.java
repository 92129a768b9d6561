package com.luciad.lucy.map.action;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

/**
 * <p>An action that lets the user select a model and builds a GXY layer from it.</p>
 *
 * <p>The user can select a model based on a model <em>descriptor</em>, which
 * contains the information to create the model. The user can modify this descriptor via
 * a customizer panel to change the model's properties.</p>
 *
 * <p>By default, this action looks for all instances of <code>ALcyDefaultModelDescriptorFactory</code>
 * and asks the user which one, if more than one factory is available. If there is some other
 * strategy that must be implemented, the developer of the subclass should set the
 * <code>DefaultModelDescriptorFactory</code> property.</p>
 *
 * <p>To modify how the layers are created for a model, override the method
 * <code>createLayersForModel</code>.</p>
 */
public class TLcyCreateGXYLayerAction extends ALcyCreateLayersAction {

  public TLcyCreateGXYLayerAction(ILcyLucyEnv aLucyEnv,
                                  ILcyMapComponent aMapComponent) {
    super(aLucyEnv,
          aMapComponent);
  }

  /**
   * Creates the action for the layers of the given format: the new layer's model has the format's
   * first default model descriptor (when the format has one).
   */
  public TLcyCreateGXYLayerAction(ALcyFormat aFormat,
                                  ILcyMapComponent aMapComponent) {
    this(aFormat.getLucyEnv(), aMapComponent);
    ALcyDefaultModelDescriptorFactory[] factories = aFormat.getDefaultModelDescriptorFactories();
    if (factories.length > 0) {
      setDefaultModelDescriptorFactory(factories[0]);
    }
  }

  TLcyCreateGXYLayerAction(ILcyLucyEnv aLucyEnv,
                           ILcyMapComponent aMapComponent,
                           LayerDialogs aCreateLayersActionUI) {
    super(aLucyEnv,
          aMapComponent,
          aCreateLayersActionUI);
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return super.getLucyEnv();
  }

  @Override
  public ILcyMapComponent getMapComponent() {
    return (ILcyMapComponent) super.getMapComponent();
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Routed through the GXY variant, which returns only the first layer.
    createAndInsertGXYLayer(TLcdAWTUtil.findParentWindow(aEvent));
  }

  /**
   * Creates a GXY layer from a selected model and inserts it in the associated map component.
   * This method shows the necessary dialogs to the user.
   *
   * @param aParentComponent the parent component for showing dialogs to the user.
   *
   * @return the GXY layer as created, or {@code null}if something went wrong during
   *         the process.
   */
  public ILcdGXYLayer createAndInsertGXYLayer(Component aParentComponent) {
    List<ILcdGXYLayer> gxyLayers = createAndInsertLayers(aParentComponent);
    if (gxyLayers == null) {
      return null;
    }

    // createLayersForModel returns a non-empty singleton here. An override that returns an empty
    // list would throw at this call.
    return gxyLayers.get(0);
  }

  /**
   * Inserts the layer in the associated map component.
   *
   * @param aLayerToAdd the GXY layer to add.
   */
  void insertLayer(ILcdGXYLayer aLayerToAdd) {
    // Inserted through the map component instead of directly under the root node, so the component
    // decides where the layer goes.
    getMapComponent().insertGXYLayer(aLayerToAdd);
  }


  /**
   * Creates a list of layers, given some input model without adding them to the view.
   *
   * @param aModel           the model to create the layer(s) from.
   * @param aParentComponent the parent component which could receive dialogs from this
   *                         method.
   *
   * @return the GXY layer that was created, or {@code null} if no layers could be created.
   */
  @Override
  protected List<ILcdGXYLayer> createLayersForModel(ILcdModel aModel, Component aParentComponent) {
    ILcdGXYLayer gxyLayer = createGXYLayer(aParentComponent, aModel);
    if(gxyLayer == null){
      return null;
    }

    // Wraps the single layer in an immutable list, so the base class treats GXY creation like the
    // multi-layer case.
    return Collections.singletonList(gxyLayer);
  }

  /**
   * Returns a new GXY layer, given the input model.
   *
   * @param aParentComponent the parent component of the GXY layer.
   * @param aModel           the model of the GXY layer.
   *
   * @return a new GXY layer, given the input model.
   */
  protected ILcdGXYLayer createGXYLayer(Component aParentComponent, ILcdModel aModel) {
    return new TLcyCompositeGXYLayerFactory(getLucyEnv()).createGXYLayer(aModel);
  }

  @Override
  void addLayerToMainView(ILcdLayer layer) {
    // Overrides the base placement. The cast holds because only layers from createLayersForModel
    // reach this method.
    insertLayer((ILcdGXYLayer) layer);
  }

}
