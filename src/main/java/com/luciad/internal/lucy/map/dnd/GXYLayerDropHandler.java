/*
 * Adapts the inherited layer-transfer logic to GXY map components. The static entry points all
 * forward to one shared instance, casting the map component to the raw generic type so that calls
 * reach the inherited methods. The three overridden hooks send layer copying, layer creation for a
 * model and layer insertion to the GXY-specific methods. A copied layer is a new composite layer
 * built from the source layer's model, with the source's properties copied onto it. Insertion
 * works only on components that are ILcyMapComponent.
 */
package com.luciad.internal.lucy.map.dnd;

import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayerList;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

public class GXYLayerDropHandler extends LayerTransferHandler {

  /**
   * Shared instance used by every static method; this class declares no instance fields of its
   * own.
   */
  private static GXYLayerDropHandler instance = new GXYLayerDropHandler();

  /**
   * Returns false without inserting when the component is not an ILcyMapComponent, because
   * insertGXYLayer is only available there. It also returns false when filterNewLayers keeps
   * nothing, and returns true once the layer or its rebuilt list has been inserted.
   */
  protected boolean addLayerToComponent(ILcyGenericMapComponent<ILcdGXYView, ILcdGXYLayer> generalMapComponent, ILcdGXYLayer gxyLayer) {
    if (!(generalMapComponent instanceof ILcyMapComponent)) {
      return false;
    }

    // The single layer is wrapped in a one-element array; an empty result means it was filtered
    // out, and nothing is inserted.
    List<ILcdGXYLayer> filteredLayers = filterNewLayers(generalMapComponent, new ILcdGXYLayer[]{gxyLayer});

    if (!filteredLayers.isEmpty()) {
      if (gxyLayer instanceof ILcdGXYLayerList) {
        // Insert a fresh layer list holding the same sub-layers.
        ILcdGXYLayerList layer_list = (ILcdGXYLayerList) gxyLayer;
        TLcdGXYLayerList new_layer_list = new TLcdGXYLayerList();
        new_layer_list.setLabel(layer_list.getLabel());
        new_layer_list.setIcon(layer_list.getIcon());
        new_layer_list.setGXYPen(layer_list.getGXYPen());

        // Each sub-layer keeps the object-in-layer filter it had in the source list; the sub-layer
        // instances themselves are shared by both lists, not copied.
        for (int i = 0; i < layer_list.getSubGXYLayerCount(); i++) {
          new_layer_list.addSubGXYLayer(layer_list.getSubGXYLayer(i), layer_list.getObjectInLayerFilter(layer_list.getSubGXYLayer(i)), false);
        }
        ((ILcyMapComponent) generalMapComponent).insertGXYLayer(new_layer_list);
      } else {
        ((ILcyMapComponent) generalMapComponent).insertGXYLayer(gxyLayer);
      }

      return true;
    }

    return false;
  }

  /**
   * Builds the layer through a TLcyCompositeGXYLayerFactory made from the Lucy environment; the
   * map component argument plays no part in the result.
   */
  protected ILcdGXYLayer createCompositeLayer(ILcyGenericMapComponent<ILcdGXYView, ILcdGXYLayer> generalMapComponent,
                                              ILcdModel model,
                                              ILcyLucyEnv lucyEnv) {
    return new TLcyCompositeGXYLayerFactory(lucyEnv).createGXYLayer(model);
  }

  /**
   * The copy is a new layer on the same model object, so both layers show the same data;
   * copyProperties then carries the source layer's settings over to it.
   */
  protected ILcdGXYLayer createGXYLayerCopy(ILcyGenericMapComponent<ILcdGXYView, ILcdGXYLayer> generalMapComponent,
                                            ILcdLayer layer,
                                            ILcyLucyEnv lucyEnv) {

    ILcdGXYLayer newLayer = createCompositeLayer(generalMapComponent, layer.getModel(), lucyEnv);

    com.luciad.internal.samples.lucy.util.LayerPropertiesUtil.copyProperties(layer, newLayer, lucyEnv);

    return newLayer;
  }

  /**
   * Forwards a drop or paste to the inherited importTransferable on the shared instance.
   */
  public static boolean handleTransfer(ILcyLucyEnv lucyEnv, Transferable data, ILcyMapComponent mapComponent, Component parentComponent, TLcdUndoSupport undoSupport) {
    return instance.importTransferable(lucyEnv, data, (ILcyGenericMapComponent) mapComponent, parentComponent, undoSupport);
  }

  public static boolean addLayerArray(ILcdView sourceView, ILcyMapComponent mapComponent, ILcdLayer[] layerList, ILcyLucyEnv lucyEnv) {
    return instance.transferLayers(sourceView, (ILcyGenericMapComponent) mapComponent, layerList, lucyEnv);
  }

  public static boolean addLayerList(ILcdView sourceView, ILcyMapComponent mapComponent, List<ILcdLayer> layerList, ILcyLucyEnv lucyEnv) {
    return instance.transferLayerList(sourceView, (ILcyGenericMapComponent) mapComponent, layerList, lucyEnv);
  }

  public static boolean insertLayerArray(ILcyMapComponent mapComponent, ILcdGXYLayer[] gxyLayerList) {
    return instance.insertLayers((ILcyGenericMapComponent) mapComponent, gxyLayerList);
  }

  public static boolean insertLayerList(ILcyMapComponent mapComponent, List<ILcdGXYLayer> gxyLayerList) {
    return instance.insertLayerList((ILcyGenericMapComponent) mapComponent, gxyLayerList);
  }

  public static boolean insertLayer(ILcyMapComponent mapComponent, ILcdGXYLayer gxyLayer) {
    return instance.insertLayer((ILcyGenericMapComponent) mapComponent, gxyLayer);
  }

  /**
   * Asks the shared instance whether any of the flavors can be imported into this map component.
   */
  public static boolean canImportFlavors(DataFlavor[] flavors, ILcyMapComponent mapComponent, ILcyLucyEnv lucyEnv) {
    return instance.canImportFlavors(flavors, (ILcyGenericMapComponent) mapComponent, lucyEnv);
  }

  /**
   * Forwards to reportImportFailure and returns its result.
   */
  public static boolean handleStatus(ILcdStatusListener statusListener, Object source) {
    return instance.reportImportFailure(statusListener, source);
  }

  /**
   * Each model gets a layer through createLayerForModel, which here means a composite GXY layer.
   */
  public static boolean addModelArray(ILcyMapComponent mapComponent, ILcdModel[] modelList, ILcyLucyEnv lucyEnv) {
    return instance.insertModels((ILcyGenericMapComponent) mapComponent, modelList, lucyEnv);
  }

  public static boolean addModelList(ILcyMapComponent mapComponent, List<ILcdModel> modelList, ILcyLucyEnv lucyEnv) {
    return instance.insertModelList((ILcyGenericMapComponent) mapComponent, modelList, lucyEnv);
  }

  /**
   * Hook used by the inherited transfer logic; copies are always GXY composite layers, whatever
   * kind of view the source layer came from.
   */
  @Override
  protected ILcdLayer createLayerCopy(ILcyGenericMapComponent component,
                                      ILcdLayer layer,
                                      ILcyLucyEnv env) {
    return createGXYLayerCopy(component, layer, env);
  }

  @Override
  protected ILcdLayer createLayerForModel(ILcyGenericMapComponent component,
                                          ILcdModel model,
                                          ILcyLucyEnv env) {
    return createCompositeLayer(component, model, env);
  }

  @Override
  protected boolean insertLayer(ILcyGenericMapComponent component,
                              ILcdLayer layer) {
    // The cast requires a GXY layer; any other ILcdLayer implementation throws ClassCastException
    // here.
    return addLayerToComponent(component, (ILcdGXYLayer) layer);
  }
}
