package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.raster.TLcdEarthCompositeImageTileSet;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.earth.tileset.raster.TLinEarthImageCombinerTileSet;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * This class controls layers whose models contain ILcdEarthTileSet objects.
 * Their tile sets are added to the composite image tile set of the terrain node.
 */
public class TerrainLayerBridge {

  /**
   * Only terrain-typed dummy layers are accepted; a tileset or plain dummy layer is refused by
   * isValidLayer, so addLayer returns false for it.
   */
  private static final int[] acceptedLayerTypes = new int[]{TerrainDummyLayer.TYPE_TERRAIN};

  private TerrainModel terrainNode;
  private TileSetVisibilitySync visibilitySync;
  private PropertyChangeSupport fPropertyChangeSupport;
  private ILcyLucyEnv fLucyEnv;

  /**
   * Holds the wrappers added to the composite tile set for each layer, so removeLayer can find and
   * remove exactly those wrappers again.
   */
  private Map<TerrainDummyLayer, List<VisibilityTileSetWrapper>> wrappersByLayer = new HashMap<>();

  TerrainLayerBridge(TerrainModel aTerrainNode, ILcyLucyEnv aLucyEnv) {
    terrainNode = aTerrainNode;
    visibilitySync = new TileSetVisibilitySync(this, terrainNode.getGeometryTileSet(), terrainNode.getLayerOrder());
    fPropertyChangeSupport = new PropertyChangeSupport(this);
    fLucyEnv = aLucyEnv;
  }

  /**
   * Adds a layer to the Earth node that contains the layer's assets
   * @param aLayer the layer
   * @param aComponent the component to be used as parent for the warning dialog
   * @param aShowWarningDialog {@code true} if a warning needs to be shown when the ideal Earth repository structure doesn't match with the Earth repository structure of the given layer
   * @return <code>true</code> if a layer has been added
   */
  public boolean addLayer(ILcdLayer aLayer, Component aComponent, boolean aShowWarningDialog) {
    // Stays false when the layer is refused or its model does not fit the terrain; in that case
    // the layer is turned into a plain layer instead.
    boolean result = false;
    if (isValidLayer(aLayer)) {
      ILcdModel model = aLayer.getModel();
      // every tile set needs the terrain's reference and a supported raster coverage
      if (isValidModel(model, terrainNode)) {
        Enumeration tilesets = model.elements();
        List<VisibilityTileSetWrapper> wrappedTileSets = new ArrayList<>();
        while (tilesets.hasMoreElements()) {
          ILcdEarthTileSet tileSet = (ILcdEarthTileSet) tilesets.nextElement();
          // This cannot be null here, because isValidModel already checked that every tile set has
          // a supported raster coverage.
          ILcdEarthRasterTileSetCoverage coverage = findRasterCoverage(tileSet, terrainNode);
          ILcdEarthRasterTileSetCoverage ctsCoverage = terrainNode.getImageTileSet().getComposedImageCoverage();
          // Only level 0 tile sizes are compared, on the assumption that they set the size for the
          // other levels.
          if (coverage.getTileWidth(0) < ctsCoverage.getTileWidth(0) || coverage.getTileHeight(0) < ctsCoverage.getTileHeight(0)) {
            // Wrap it in a combiner tile set to ensure all levels have at least the tile size of the CTS
            int levelDelta = Math.max(getLevelDelta(coverage.getTileWidth(0), ctsCoverage.getTileWidth(0)),
                                      getLevelDelta(coverage.getTileHeight(0), ctsCoverage.getTileHeight(0)));
            tileSet = new TLinEarthImageCombinerTileSet(tileSet, levelDelta);
          }
          VisibilityTileSetWrapper wrapper = new VisibilityTileSetWrapper(tileSet);
          wrappedTileSets.add(wrapper);
        }
        // The map entry is made before the wrappers go into the composite tile set, so
        // findLayerForWrapper can already answer for them.
        wrappersByLayer.put((TerrainDummyLayer) aLayer, wrappedTileSets);
        for (VisibilityTileSetWrapper tileSetWrapper : wrappedTileSets) {
          // Each add takes its own write lock, so readers may see the layer's tile sets only
          // partly added in between.
          try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(terrainNode)) {
            terrainNode.getImageTileSet().addImageLayer(tileSetWrapper, null, null, null);
          }
        }
        // any changes in visibility of the layer will now be relayed to the tile sets via the visibilitySync
        terrainNode.getGeometryTileSet().addLayer(((TerrainDummyLayer) aLayer));
        // register copies the layer's current visibility onto the wrappers, which start out
        // visible.
        visibilitySync.register(aLayer, wrappedTileSets);
        result = true;
      } else {
        if (aShowWarningDialog) {
          // The warning is skipped for TRN models and for models whose tile sets hold only
          // elevation or only multivalued coverages.
          if (!"Earth TRN".equals(model.getModelDescriptor().getTypeName()) &&
              !hasCoverageType(model, ILcdEarthTileSetCoverage.CoverageType.ELEVATION) &&
              !hasCoverageType(model, ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED)) {
            String message = TLcyLang.getString("The structure of the Earth repository {0} does not match the ideal Earth repository structure, resulting in a decreased performance.");
            message = MessageFormat.format(message, TLinStringUtil.replaceURIEscapedCharactersInSourceName(model.getModelDescriptor().getSourceName()));
            JOptionPane.showMessageDialog(
                TLcdAWTUtil.findParentFrame(aComponent),
                TLinExceptionUtil.createMessageForOptionPane(message),
                TLcyLang.getString("Warning"),
                JOptionPane.WARNING_MESSAGE);
          }
        }

        // it may be otherwise just a "plain" dummy layer
        ((TerrainDummyLayer) aLayer).setType(TerrainDummyLayer.TYPE_PLAIN);
        // create the GXY layer to display as well
        if (((GXYLayerHolder) aLayer).getLayer() == null) {
          // A GXY layer is made only when the holder does not have one yet, so calling this again
          // keeps the existing layer.
          ILcdGXYLayer layer = new TLcyCompositeGXYLayerFactory(fLucyEnv).createGXYLayer(model);
          ((TerrainDummyLayer) aLayer).setLayer(layer);
        }
      }

      if (result) {
        terrainNode.notifyTerrainChanged();
      }
    }
    return result;
  }

  /**
   * Removes a layer from the Earth node.
   */
  public boolean removeLayer(ILcdLayer aLayer) {
    // A layer passes this check only if it has registered wrappers.
    if (!wrappersByLayer.containsKey(aLayer)) {
      return false;
    }
    List<VisibilityTileSetWrapper> tileSetWrapperList = wrappersByLayer.remove(aLayer);
    for (VisibilityTileSetWrapper tileSetWrapper : tileSetWrapperList) {
      // The index is looked up again on every pass, because each removal shifts the positions of
      // the image layers that follow it.
      int index = terrainNode.indexOfImageLayer(tileSetWrapper);
      if (index != -1) {
        try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(terrainNode)) {
          terrainNode.getImageTileSet().removeImageLayer(index);
        }
      }
    }
    visibilitySync.unregister(aLayer);
    terrainNode.getGeometryTileSet().removeLayer(((TerrainDummyLayer) aLayer));

    terrainNode.notifyTerrainChanged();
    return true;
  }

  /**
   * Returns true if the model is not empty and all of its tile sets are compatible with the given terrain model.
   */
  public static boolean isValidModel(ILcdModel aModel, TerrainModel aTerrainModel) {
    ILcdModelReference modelReference = aModel.getModelReference();
    Enumeration modelElements = aModel.elements();
    // An empty model is never valid, even though no tile set in it fails the check.
    boolean isValid = modelElements.hasMoreElements();
    while (modelElements.hasMoreElements()) {
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) modelElements.nextElement();
      if (!isCompatibleTileSet(tileSet, modelReference, aTerrainModel)) {
        return false;
      }
    }
    return isValid;
  }

  private boolean hasCoverageType(ILcdModel aModel, ILcdEarthTileSetCoverage.CoverageType aType) {
    Enumeration modelElements = aModel.elements();
    // An empty model returns false. Any tile set coverage of another type makes the whole model
    // fail the check.
    boolean isValid = modelElements.hasMoreElements();
    while (modelElements.hasMoreElements()) {
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) modelElements.nextElement();
      int coverageCount = tileSet.getTileSetCoverageCount();
      for (int i = 0; i < coverageCount; i++) {
        if (tileSet.getTileSetCoverage(i).getCoverageType() != aType) {
          return false;
        }
      }
    }
    return isValid;
  }

  private static boolean isCompatibleTileSet(ILcdEarthTileSet aTileSet, ILcdModelReference aModelReference, TerrainModel aTerrainModel) {
    // Only the model reference is compared, so it has to match the terrain reference and the tile
    // set itself cannot override it.
    return TLinReferenceUtil.equalForTransformation(aModelReference, aTerrainModel.getGeodeticReference()) &&
           findRasterCoverage(aTileSet, aTerrainModel) != null;
  }

  private static ILcdEarthRasterTileSetCoverage findRasterCoverage(ILcdEarthTileSet aTileSet, TerrainModel aTerrainModel) {
    TLcdEarthCompositeImageTileSet cts = aTerrainModel.getImageTileSet();
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); ++i) {
      ILcdEarthTileSetCoverage coverage = aTileSet.getTileSetCoverage(i);
      // The first coverage that is a raster and is supported by the composite tile set is used.
      // Later coverages are ignored.
      if (coverage instanceof ILcdEarthRasterTileSetCoverage && cts.isSupported(aTileSet, coverage, null)) {
        return (ILcdEarthRasterTileSetCoverage) coverage;
      }
    }
    return null;
  }

  /**
   * Counts how many doublings bring the source size up to the target size, e.g. 64 to 256 gives 2
   * and 100 to 256 gives 2, since 400 is at least 256.
   */
  private int getLevelDelta(int aSourceSize, int aTargetSize) {
    int levelDelta = 0;
    // The > 0 test ends the loop once shifting has overflowed into a negative or zero value, so a
    // source size of zero or less returns 0.
    while (aSourceSize << levelDelta > 0 && aSourceSize << levelDelta < aTargetSize) {
      ++levelDelta;
    }
    return levelDelta;
  }

  /**
   * Returns true if the layer is of a type that can be added to the Earth node.
   */
  private boolean isValidLayer(ILcdLayer aLayer) {
    return aLayer instanceof TerrainDummyLayer &&
           isAcceptedType(((TerrainDummyLayer) aLayer).getType());
  }

  /**
   * Returns true if the type is an accepted layer type.
   * @param aType the layer type
   */
  private boolean isAcceptedType(int aType) {
    for (int acceptedType : acceptedLayerTypes) {
      if (acceptedType == aType) {
        return true;
      }
    }
    return false;
  }

  public TerrainModel getTerrainNode() {
    return terrainNode;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.removePropertyChangeListener(listener);
  }

  public void dispose() {
    // Layers still registered with the syncs and the elevation box are not detached by this call.
    wrappersByLayer.clear();
    fPropertyChangeSupport = null;
    terrainNode = null;
  }

  public List<VisibilityTileSetWrapper> getTileSetWrappers(GXYLayerHolder aDummyLayer) {
    List<VisibilityTileSetWrapper> tileSetWrapperList = wrappersByLayer.get(aDummyLayer);
    // Gives an empty list, not null, for an unknown layer. Adding to that list has no effect on
    // the stored wrappers.
    return tileSetWrapperList != null ? tileSetWrapperList : new ArrayList<VisibilityTileSetWrapper>();
  }

  /**
   * Does a linear scan over all layers. Returns null when the wrapper belongs to no layer added
   * through addLayer.
   */
  public TerrainDummyLayer findLayerForWrapper(VisibilityTileSetWrapper aTileSetWrapper) {
    Set<Map.Entry<TerrainDummyLayer, List<VisibilityTileSetWrapper>>> entries = wrappersByLayer.entrySet();
    for (Map.Entry<TerrainDummyLayer, List<VisibilityTileSetWrapper>> entry : entries) {
      if (entry.getValue().contains(aTileSetWrapper)) {
        return entry.getKey();
      }
    }
    return null;
  }
}
