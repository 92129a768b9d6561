/*
 * Adds layers and models to a GXY map component for copy and paste, using a single shared instance
 * behind static entry points. The static methods cast the ILcyMapComponent argument to the raw
 * generic type and delegate to inherited LayerTransfer operations. This class overrides that
 * class's hooks to build GXY layers from models or from existing layers and to add them. New
 * layers come from a composite GXY layer factory, and layers built from another layer also receive
 * that layer's properties. Adding is refused for any component that is not an ILcyMapComponent.
 */
package com.luciad.internal.lucy.map.transfer;

import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.util.WorkspaceCodecMorpher;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.BasicGXYLayerNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerNode;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

/**
 * Utility class for copy &amp; paste on a map.
 */
public class LayerImporter extends LayerTransfer {

  /**
   * The class declares no other fields, so this one instance serves every static call.
   */
  private static LayerImporter instance = new LayerImporter();

  /**
   * Only a ILcyMapComponent can take added layers; for other components nothing is added and false is
   * returned.
   */
  protected boolean addLayerObject(ILcyGenericMapComponent<ILcdGXYView, ILcdGXYLayer> aMapComponent, ILcdGXYLayer aObject) {
    if (!(aMapComponent instanceof ILcyMapComponent)) {
      return false;
    }
    // The layer is wrapped in a one-element array for the inherited filter. An empty result means
    // it is rejected for this map, and false is returned without adding anything.
    List<?> filtered = filterTransferableArray(aMapComponent, new ILcdGXYLayer[]{aObject});
    if (!filtered.isEmpty()) {
      // Layer nodes are added with addLayer as a rebuilt node, each child keeping the layer
      // setting it had in the source node. Any other layer goes through insertGXYLayer.
      if (aObject instanceof GXYLayerNode) {
        GXYLayerNode grid = (GXYLayerNode) aObject;
        // a new layer node with the same label, icon, pen and child layers is added instead of the given one
        GXYLayerNode emptyGrid = new BasicGXYLayerNode();
        emptyGrid.setLabel(((GXYLayerNode) aObject).getLabel());
        emptyGrid.setIcon(((GXYLayerNode) aObject).getIcon());
        emptyGrid.setGXYPen(((GXYLayerNode) aObject).getGXYPen());
        for (int i = 0; i < grid.getLayerCount(); i++) {
          emptyGrid.addLayer(grid.getLayer(i), grid.getLayerSetting(grid.getLayer(i)), false);
        }
        ((ILcyMapComponent) aMapComponent).addLayer(emptyGrid);
      } else {
        ((ILcyMapComponent) aMapComponent).insertGXYLayer(aObject);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Creates a GXY layer for the given model.
   */
  protected ILcdGXYLayer createLayer(ILcyGenericMapComponent<ILcdGXYView, ILcdGXYLayer> aMapComponent, ILcdModel aModel, ILcyLucyEnv aLucyEnv) {
    // The layer is built only from the model and the environment, with a new composite factory on
    // each call.
    return new TLcyCompositeGXYLayerFactory(aLucyEnv).createGXYLayer(aModel);
  }

  /**
   * Builds the new layer from the source layer's model through createLayer, then copies the source
   * layer's properties onto it using the environment.
   */
  protected ILcdGXYLayer createLayerForObject(ILcyGenericMapComponent<ILcdGXYView, ILcdGXYLayer> aMapComponent, ILcdLayer aObject, ILcyLucyEnv aLucyEnv) {
    //build a GXY layer
    ILcdGXYLayer layerObject = createLayer(aMapComponent, aObject.getModel(), aLucyEnv);

    com.luciad.internal.samples.lucy.layer.LayerPropertiesCopier.copyProperties(aObject, layerObject, aLucyEnv);
    return layerObject;

  }

  /**
   * Imports the data from the specified transferable object on the given map component.
   *
   */
  public static boolean importTransferable(ILcyLucyEnv aLucyEnv, Transferable aTransferable, ILcyMapComponent aMapComponent, Component aParentComponent, TLcdUndoSupport aMorpher) {
    // The casts to the raw ILcyGenericMapComponent adapt the ILcyMapComponent argument to the generic methods of
    // LayerTransfer.
    return instance.importData(aLucyEnv, aTransferable, (ILcyGenericMapComponent) aMapComponent, aParentComponent, aMorpher);
  }

  public static boolean importSelectionArray(com.luciad.view.ILcdView aViewType, ILcyMapComponent aMapComponent, ILcdLayer[] aLayerObjects, ILcyLucyEnv aLucyEnv) {
    return instance.transferLayersFrom(aViewType, (ILcyGenericMapComponent) aMapComponent, aLayerObjects, aLucyEnv);
  }

  public static boolean importSelectionList(com.luciad.view.ILcdView aViewType, ILcyMapComponent aMapComponent, List<ILcdLayer> aLayerObjects, ILcyLucyEnv aLucyEnv) {
    // Both transfer handlers call this after gathering layers from the transferable. The view they
    // pass comes from the transferable's localObjectRefFlavor2 data.
    return instance.transferLayers(aViewType, aMapComponent, aLayerObjects, aLucyEnv);
  }

  public static boolean addObjects(ILcyMapComponent aMapComponent, ILcdGXYLayer[] aObjects) {
    return instance.dropLayersArray((ILcyGenericMapComponent) aMapComponent, aObjects);
  }

  public static boolean addObjectList(ILcyMapComponent aMapComponent, List<ILcdGXYLayer> aObjectList) {
    return instance.dropLayers((ILcyGenericMapComponent) aMapComponent, aObjectList);
  }

  public static boolean addObject(ILcyMapComponent aMapComponent, ILcdGXYLayer aObject) {
    return instance.addLayerObject((ILcyGenericMapComponent) aMapComponent, aObject);
  }

  public static boolean canImportFlavors(DataFlavor[] aFlavors, ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    // Called by both transfer handlers' canImportFlavors overrides.
    return instance.canImport(aFlavors, (ILcyGenericMapComponent) aMapComponent, aLucyEnv);
  }

  public static boolean applyToLayer(WorkspaceCodecMorpher aWorkspaceCodecMorpher, Object aObject) {
    return instance.reportImportError(aWorkspaceCodecMorpher, aObject);
  }

  public static boolean importModels(ILcyMapComponent aMapComponent, ILcdModel[] aModels, ILcyLucyEnv aLucyEnv) {
    return instance.transferModels((ILcyGenericMapComponent) aMapComponent, aModels, aLucyEnv);
  }

  public static boolean importModelList(ILcyMapComponent aMapComponent, List<ILcdModel> aModels, ILcyLucyEnv aLucyEnv) {
    return instance.transferModelList((ILcyGenericMapComponent) aMapComponent, aModels, aLucyEnv);
  }

  /**
   * Hook override: a layer copied from another layer becomes a new GXY layer with the source's
   * properties, via createLayerForObject.
   */
  @Override
  protected ILcdLayer createLayerFromLayer(ILcyGenericMapComponent mapComponent, ILcdLayer aLayer, ILcyLucyEnv aLucyEnv) {
    return createLayerForObject(mapComponent, aLayer, aLucyEnv);
  }

  @Override
  protected ILcdLayer createLayerFromModel(ILcyGenericMapComponent mapComponent, ILcdModel aModel, ILcyLucyEnv aLucyEnv) {
    return createLayer(mapComponent, aModel, aLucyEnv);
  }

  /**
   * The cast throws ClassCastException for a layer that is not an ILcdGXYLayer, before
   * addLayerObject sees it.
   */
  @Override
  protected boolean addViewObject(ILcyGenericMapComponent mapComponent, ILcdLayer aVo) {
    return addLayerObject(mapComponent, (ILcdGXYLayer) aVo);
  }

}
