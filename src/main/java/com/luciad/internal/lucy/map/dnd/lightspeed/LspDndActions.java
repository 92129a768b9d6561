package com.luciad.internal.lucy.map.dnd.lightspeed;

import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.map.dnd.LayerTransferHandler;
import com.luciad.internal.samples.lucy.util.LayerPropertiesUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Collection;
import java.util.List;

/**
 * This class provides the functionality for the default drag and drop operations in case
 * of a Lightspeed application. It contains functions to add layers and models to
 * Lightspeed map components.
 */
public class LspDndActions extends LayerTransferHandler {

  /**
   * Single shared instance behind the static action methods. It is created before sLogger is
   * assigned, so the constructor must not use sLogger.
   */
  private static LspDndActions sInstance = new LspDndActions();
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LspDndActions.class.getName());

  private LspDndActions() {
  }

  /**
   * Adds the given layer to the main view of the given map component, unless it is filtered out.
   *
   * @param aMapComponent The map component to add the layer to.
   * @param aLayer        The layer to add.
   *
   * @return <code>false</code> if the addition of the layer was not possible; <code>true</code>
   * otherwise.
   */
  protected boolean addLspLayerToView(ILcyGenericMapComponent<ILspView, ILspLayer> aMapComponent, ILspLayer aLayer) {
    // The layer is wrapped in a one-element array to reuse the base filtering. An empty result
    // means it was filtered out, and nothing is added.
    List<ILspLayer> filteredLayers = filterNewLayers(aMapComponent, new ILspLayer[]{aLayer});
    if (filteredLayers.isEmpty()) {
      return false;
    } else {
      ILspView mainView = aMapComponent.getMainView();
      mainView.addLayer(aLayer);
      return true;
    }
  }

  /**
   * Returns null when the composite factory cannot handle the model. Assumes createLayers returns
   * at least one layer once canCreateLayers is true; an empty collection makes next() throw.
   */
  protected ILspLayer createLayerFromModel2(ILcyGenericMapComponent<ILspView, ILspLayer> aMapComponent, ILcdModel aModel, ILcyLucyEnv aLucyEnv) {
    ILspLayer result = null;

    TLcyLspCompositeLayerFactory factory = new TLcyLspCompositeLayerFactory(aLucyEnv);
    if (factory.canCreateLayers(aModel)) {
      Collection<ILspLayer> layers = factory.createLayers(aModel);
      // When the factory yields several layers, only the first is used and the rest are discarded
      // after the warning.
      if (layers.size() > 1) {
        sLogger.warn("Copying a layer with as model " + aModel + " leads to the creation of " + layers.size() + " new layers instead of one.");
      }
      result = layers.iterator().next();
    }

    return result;
  }

  /**
   * A factory method to create a new layer in a Lightspeed map component for the model of a layer that's in
   * another map component. Creates a new layer for that model, then copies relevant settings from the source
   * layer to the new layer.
   *
   * @param aMapComponent The target map component to insert the layer in.
   * @param aLayer        The layer from the other map component.
   *
   * @return The new layer, or <code>null</code> if no layer could be created.
   */
  protected ILspLayer copyLayerToLightspeed(ILcyGenericMapComponent<ILspView, ILspLayer> aMapComponent, ILcdLayer aLayer, ILcyLucyEnv aLucyEnv) {
    // Properties are copied only onto a layer that was actually created. When no layer can be made
    // from the source model, null is returned unchanged.
    ILspLayer newLayer = createLayerFromModel2(aMapComponent, aLayer.getModel(), aLucyEnv);
    if (newLayer != null) {
      LayerPropertiesUtil.copyProperties(aLayer, newLayer, aLucyEnv);
    }
    return newLayer;
  }

  //===========================================================================
  // STATIC ACTION METHODS                                                    =
  //===========================================================================

  /**
   * This method uses the data from a {@link Transferable} object
   * retrieved e.g. on a drop event, and processes this data for the given map component.
   *
   * @param aLucyEnv         The Lucy environment.
   * @param aData            Data from the transfer.
   * @param aMapComponent    The mapcomponent we are dragging to.
   * @param aParentComponent Parent's window.
   * @param aUndoSupport     The undo support to use when undoing.
   */
  public static boolean handleTransferableDrop(ILcyLucyEnv aLucyEnv, Transferable aData,
                                               ILcyLspMapComponent aMapComponent,
                                               Component aParentComponent,
                                               TLcdUndoSupport aUndoSupport) {
    // The raw cast lets the Lightspeed component pass to the base class's generic signature. The
    // static wrappers below do the same.
    return sInstance.importTransferable(aLucyEnv, aData, (ILcyGenericMapComponent) aMapComponent, aParentComponent, aUndoSupport);
  }

  public static boolean importLayers(ILcdView aSourceView,
                                     ILcyGenericMapComponent<ILspView, ILspLayer> aMapComponent,
                                     ILcdLayer[] aLayerList,
                                     ILcyLucyEnv aLucyEnv) {
    return sInstance.transferLayers(aSourceView, aMapComponent, aLayerList, aLucyEnv);
  }

  public static boolean importLayerList(ILcdView aSourceView,
                                              ILcyGenericMapComponent<ILspView, ILspLayer> aTargetMapComponent,
                                              List<ILcdLayer> aLayerList,
                                              ILcyLucyEnv aLucyEnv) {
    return sInstance.transferLayerList(aSourceView, aTargetMapComponent, aLayerList, aLucyEnv);
  }

  /**
   * Simple action to embed a list of layers in the given map component.
   *
   * @param aMapComponent The map component to insert the layer in.
   * @param aLspLayerList The list of layers to add.
   */
  public static boolean addLayers(ILcyLspMapComponent aMapComponent, ILspLayer[] aLspLayerList) {
    return sInstance.insertLayers((ILcyGenericMapComponent) aMapComponent, aLspLayerList);
  }

  public static boolean addLayerList(ILcyLspMapComponent aMapComponent,
                                     List<ILspLayer> aLspLayerList) {
    return sInstance.insertLayerList((ILcyGenericMapComponent) aMapComponent, aLspLayerList);
  }

  /**
   * Simple action to embed a layer in the given map component.
   *
   * @param aMapComponent The map component to insert the layer in.
   * @param aLspLayer     The layer to add.
   */
  public static boolean addLayer(ILcyLspMapComponent aMapComponent, ILspLayer aLspLayer) {
    return sInstance.addLspLayerToView((ILcyGenericMapComponent) aMapComponent, aLspLayer);
  }

  public static boolean canAcceptFlavors(DataFlavor[] aFlavors, ILcyLspMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    return sInstance.canImportFlavors(aFlavors, (ILcyGenericMapComponent) aMapComponent, aLucyEnv);
  }

  /**
   * The listener receives the import-failure report, with aSource as its origin.
   */
  public static boolean registerStatusListener(ILcdStatusListener aStatusListener, Object aSource) {
    return sInstance.reportImportFailure(aStatusListener, aSource);
  }

  public static boolean addModels(ILcyLspMapComponent aMapComponent, ILcdModel[] aModelList, ILcyLucyEnv aLucyEnv) {
    return sInstance.insertModels((ILcyGenericMapComponent) aMapComponent, aModelList, aLucyEnv);
  }

  public static boolean addModelList(ILcyLspMapComponent aMapComponent, List<? extends ILcdModel> aModelList, ILcyLucyEnv aLucyEnv) {
    return sInstance.insertModelList((ILcyGenericMapComponent) aMapComponent, aModelList, aLucyEnv);
  }

  /**
   * The base class calls this hook, together with the next two, during transfers. Each routes to
   * its Lightspeed-specific counterpart above.
   */
  @Override
  protected ILcdLayer createLayerCopy(ILcyGenericMapComponent component, ILcdLayer layer, ILcyLucyEnv env) {
    return copyLayerToLightspeed(component, layer, env);
  }

  @Override
  protected ILcdLayer createLayerForModel(ILcyGenericMapComponent component, ILcdModel model, ILcyLucyEnv env) {
    return createLayerFromModel2(component, model, env);
  }

  @Override
  protected boolean insertLayer(ILcyGenericMapComponent component, ILcdLayer layer) {
    // Only Lightspeed layers may reach this hook; any other ILcdLayer fails the cast.
    return addLspLayerToView(component, (ILspLayer) layer);
  }
}
