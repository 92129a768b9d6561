/*
 * Turns the generic layer creation into one composite GXY layer per created model, added with the
 * map component's addGXYLayer rather than registered with the selection manager. actionPerformed
 * calls createFirstLayer, which returns that layer, or null when creation stops. The format-based
 * constructor presets the format's factory as default, so no factory choice is shown.
 */
package com.luciad.lucy.map.actions;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.Checks;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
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
 * An action that adds {@link GXYLayer GXYLayers} to a {@link ILcyMapComponent}.
 */
public class CompositeCreateLayerAction extends AbstractCreateLayerAction {

  public CompositeCreateLayerAction(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent) {
    super(aLucyEnv, aMapComponent);
  }

  public CompositeCreateLayerAction(ALcyFormat aFormatContext, ILcyMapComponent aMapComponent) {
    this(aFormatContext.getLucyEnv(), aMapComponent);
    // The format must expose exactly one descriptor factory, and that factory becomes the default
    // for every later createLayers call.
    Checks.checkTrue(aFormatContext.getDefaultModelDescriptorFactories().length == 1, "The format should have exactly a single ALcyDefaultModelDescriptorFactory");
    if (aFormatContext.getDefaultModelDescriptorFactories().length != 0) {
      setDefaultFactory(aFormatContext.getDefaultModelDescriptorFactories()[0]);
    }
  }

  CompositeCreateLayerAction(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent, LayerTypeChooser aFactoryChooser) {
    super(aLucyEnv, aMapComponent, aFactoryChooser);
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return super.getLucyEnv();
  }

  @Override
  public ILcyMapComponent getMapComponent() {
    // The cast holds because each constructor accepts only an ILcyMapComponent.
    return (ILcyMapComponent) super.getMapComponent();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    createFirstLayer(TLcdAWTUtil.findParentFrame(e));
  }

  public ILcdGXYLayer createFirstLayer(Component aActivator) {
    List<ILcdGXYLayer> layers = createLayers(aActivator);
    if (layers == null) {
      return null;
    }

    // With this class's createLayerList the list holds exactly one layer, so index 0 is it.
    return layers.get(0);
  }

  void addToMapComponent(ILcdGXYLayer aLayer) {
    getMapComponent().addGXYLayer(aLayer);
  }

  @Override
  protected List<ILcdGXYLayer> createLayerList(ILcdModel aModel, Component aActivator) {
    final ILcdGXYLayer layer = createCompositeLayer(aActivator, aModel);
    if (layer == null) {
      return null;
    } else {
      // A null layer from the factory aborts creation; otherwise an immutable one-element list is
      // returned.
      return Collections.singletonList(layer);
    }
  }

  protected ILcdGXYLayer createCompositeLayer(Component aActivator, ILcdModel aModel) {
    return new TLcyCompositeGXYLayerFactory(getLucyEnv()).createGXYLayer(aModel);
  }

  /**
   * Overrides the base registration with the selection manager; the layer is handed to the map
   * component's addGXYLayer instead.
   */
  @Override
  void addLayer(ILcdLayer aLayer) {
    addToMapComponent((ILcdGXYLayer) aLayer);
  }

}
