/*
 * Lets OpenGL map components take part in drag and drop by adding GL-specific steps to the
 * inherited layer-transfer logic. The static entry points, which GLMapDropHandler and
 * GLMapTransferHandler call, all forward to one shared instance. Through the three overridden
 * hooks at the end, layers for dropped models are built with a TLcyCompositeGLLayerFactory. Copied
 * layers are rebuilt on the source layer's model with its properties carried over. Insertion goes
 * through addLayer, which puts the layer in the component's main view.
 */
package com.luciad.internal.lucy.map.dnd.opengl;

import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.map.dnd.LayerTransferHandler;
import com.luciad.internal.samples.lucy.util.LayerPropertiesUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyCompositeGLLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

/**
 * This class provides static import methods, used by the {@link GLMapTransferHandler} and the
 * {@link GLMapDropHandler}. Layers are created with an
 * {@link com.luciad.lucy.map.opengl.TLcyCompositeGLLayerFactory}.
 */
public class GLMapDndSupport extends LayerTransferHandler {

  /**
   * Single instance behind every static method below, so all of them run the inherited logic on
   * the same object.
   */
  private static GLMapDndSupport instance = new GLMapDndSupport();

  /**
   * The layer is added to the main view only when filterNewLayers, given a one-element array,
   * returns a non-empty list. What gets added is the argument itself, not the list entry. Returns
   * true when the layer was added and false when it was filtered out.
   */
  protected boolean addLayer(ILcyGenericMapComponent<ILcdGLView, ILcdGLLayer> aGeneralMapComponent, ILcdGLLayer aLayer) {
    List<ILcdGLLayer> filteredLayers = filterNewLayers(aGeneralMapComponent, new ILcdGLLayer[]{aLayer});
    if (!filteredLayers.isEmpty()) {
      ILcdGLView view = aGeneralMapComponent.getMainView();
      view.addLayer(aLayer);
      return true;
    }
    return false;
  }

  /**
   * A new factory is built from the Lucy environment on each call, and the layer is created for
   * the target component's main view.
   */
  protected ILcdGLLayer createCompositeLayer(ILcyGenericMapComponent<ILcdGLView, ILcdGLLayer> aGeneralMapComponent, ILcdModel aModel, ILcyLucyEnv aLucyEnv) {
    return new TLcyCompositeGLLayerFactory(aLucyEnv)
        .createLayer(aModel, aGeneralMapComponent.getMainView());
  }

  /**
   * The result is not the source layer: a fresh composite GL layer is built on the same model, so
   * both layers share that model. Properties are copied only when the factory returned a layer; a
   * null result is returned as is, so callers must handle null.
   */
  protected ILcdGLLayer copyGLLayer(ILcyGenericMapComponent<ILcdGLView, ILcdGLLayer> aGeneralMapComponent, ILcdLayer aLayer, ILcyLucyEnv aLucyEnv) {
    ILcdGLLayer newLayer = createCompositeLayer(aGeneralMapComponent, aLayer.getModel(), aLucyEnv);
    if (newLayer != null) {
      LayerPropertiesUtil.copyProperties(aLayer, newLayer, aLucyEnv);
    }
    return newLayer;
  }

  // conveniance methods
  public static boolean importTransferable(ILcyLucyEnv aLucyEnv,
                                           Transferable aData,
                                           ILcyGLMapComponent aMapComponent,
                                           Component aParentComponent,
                                           TLcdUndoSupport aUndoSupport) {
    // The raw cast lets the GL component pass where the parameterized generic component type is
    // expected; the same pattern recurs in the methods below.
    return instance.importTransferable(aLucyEnv, aData, (ILcyGenericMapComponent) aMapComponent, aParentComponent, aUndoSupport);
  }

  public static boolean importLayers(ILcdView aSourceView,
                                     ILcyGenericMapComponent<ILcdGLView, ILcdGLLayer> aMapComponent,
                                     ILcdLayer[] aLayerList,
                                     ILcyLucyEnv aLucyEnv) {
    return instance.transferLayers(aSourceView, aMapComponent, aLayerList, aLucyEnv);
  }

  public static boolean importLayerList(ILcdView aSourceView,
      ILcyGenericMapComponent<ILcdGLView, ILcdGLLayer> aTargetMapComponent,
      List<ILcdLayer> aLayerList, ILcyLucyEnv aLucyEnv) {
    return instance.transferLayerList(aSourceView, aTargetMapComponent, aLayerList, aLucyEnv);
  }

  public static boolean addLayers(ILcyGLMapComponent aMapComponent,
                                  ILcdGLLayer[] aGLLayerList) {
    return instance.insertLayers((ILcyGenericMapComponent) aMapComponent, aGLLayerList);
  }

  public static boolean addLayerList(ILcyGLMapComponent aMapComponent,
                                     List<ILcdGLLayer> aGLLayerList) {
    return instance.insertLayerList((ILcyGenericMapComponent) aMapComponent, aGLLayerList);
  }

  public static boolean addSingleLayer(ILcyGLMapComponent aMapComponent,
                                       ILcdGLLayer aGLLayer) {
    return instance.addLayer((ILcyGenericMapComponent) aMapComponent, aGLLayer);
  }

  public static boolean canImport(DataFlavor[] aFlavors, ILcyGLMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    return instance.canImportFlavors(aFlavors, (ILcyGenericMapComponent) aMapComponent, aLucyEnv);
  }

  /**
   * The handlers in this package pass the Lucy environment as the status listener and themselves
   * as the source.
   */
  public static boolean fireStatus(ILcdStatusListener aStatusListener, Object aSource) {
    return instance.reportImportFailure(aStatusListener, aSource);
  }

  public static boolean addModels(ILcyGLMapComponent aMapComponent, ILcdModel[] aModelList, ILcyLucyEnv aLucyEnv) {
    return instance.insertModels((ILcyGenericMapComponent) aMapComponent, aModelList, aLucyEnv);
  }

  public static boolean addModelList(ILcyGLMapComponent aMapComponent, List<? extends ILcdModel> aModelList, ILcyLucyEnv aLucyEnv) {
    return instance.insertModelList((ILcyGenericMapComponent) aMapComponent, aModelList, aLucyEnv);
  }

  /**
   * Routes the inherited copy hook to copyGLLayer, so every copy is a new composite GL layer
   * rather than a reuse of the dropped one.
   */
  @Override
  protected ILcdLayer createLayerCopy(ILcyGenericMapComponent component, ILcdLayer layer, ILcyLucyEnv env) {
    return copyGLLayer(component, layer, env);
  }

  @Override
  protected ILcdLayer createLayerForModel(ILcyGenericMapComponent component, ILcdModel model, ILcyLucyEnv env) {
    return createCompositeLayer(component, model, env);
  }

  /**
   * The cast assumes the layer is an ILcdGLLayer; any other layer type raises ClassCastException.
   */
  @Override
  protected boolean insertLayer(ILcyGenericMapComponent component, ILcdLayer layer) {
    return addLayer(component, (ILcdGLLayer) layer);
  }
}
