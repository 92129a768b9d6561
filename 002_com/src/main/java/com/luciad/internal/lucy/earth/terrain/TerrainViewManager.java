/*
 * Registers terrain-type layers on the shared LucyLayer. addView checks the layer's model and
 * wraps each tile set in a VisibilityTileset, first wrapping tile sets whose level-0 tiles are
 * smaller than the layer's. It then records the list under the view, hands each entry to the
 * coverage handler under a write lock, activates the view and lets the TerrainVisibilityListener
 * track its visibility. removeView undoes these steps, but only for registered views.
 * entriesByView is the shared state linking each view to its tile sets, and getTileSetsFor and
 * findView read it.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.b.b.d;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.b.j;
import com.luciad.internal.util.ao;
import com.luciad.internal.util.bB;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Handles adding and removing of {@link com.luciad.view.s}s on the terrain layer.
 */
public class TerrainViewManager {
  //view types that are handled as terrain views
  private static final int[] supportedTypes = {3};

  private LucyLayer lucyLayer;
  private TerrainVisibilityListener visibilitySync;
  private PropertyChangeSupport changeSupport;
  private com.luciad.lucy.ILcyLucyEnv lucyEnv;
  /**
   * Each value is the list built in addView for that view; removeView removes it, and findView
   * searches these lists.
   */
  private Map<TerrainLayer, List<VisibilityTileset>> entriesByView = new HashMap<TerrainLayer, List<VisibilityTileset>>();

  TerrainViewManager(LucyLayer aLayer, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    lucyLayer = aLayer;
    visibilitySync = new TerrainVisibilityListener(this, lucyLayer.getLayerManager(), lucyLayer.getSymbolStyleSettings());
    changeSupport = new PropertyChangeSupport(this);
    this.lucyEnv = lucyEnv;
  }

  public boolean addView(ILcdLayer aView, Component aParent, boolean aWarn) {

    boolean success = false;
    if (isSupportedView(aView)) {
      ILcdModel model = aView.getModel();

      // A model qualifies only if it has elements and every element passes isCompatibleTileSet.
      if (isSupportedModel(model, lucyLayer)) {

        Enumeration elements = model.elements();

        List<VisibilityTileset> tileSets = new ArrayList<VisibilityTileset>();
        while (elements.hasMoreElements()) {
          Object o = elements.nextElement();

          ILcdEarthTileSet tileSet = (ILcdEarthTileSet)o;
          // isSupportedModel has already found a non-null coverage for each element, so the result
          // is not checked again here.
          ILcdEarthRasterTileSetCoverage terrainCoverage = findTileCoverage(tileSet, lucyLayer);
          ILcdEarthRasterTileSetCoverage layerCoverage = lucyLayer.getCoverageHandler().hp();

          //wrap tile sets whose tiles are smaller than the tiles of the layer
          if (terrainCoverage.getTileWidth(0) < layerCoverage.getTileWidth(0)
           || terrainCoverage.getTileHeight(0) < layerCoverage.getTileHeight(0)) {
            // zoomSteps is the larger of the two shift counts: terrain tiles of 64 against layer
            // tiles of 256 give 2.
            int zoomSteps = Math.max(log2Ratio(terrainCoverage.getTileWidth(0), layerCoverage.getTileWidth(0)),
                                     log2Ratio(terrainCoverage.getTileHeight(0), layerCoverage.getTileHeight(0)));
            tileSet = new com.luciad.internal.earth.b.b.j(tileSet, zoomSteps);
          }

          VisibilityTileset entry = new VisibilityTileset(tileSet);
          tileSets.add(entry);
        }

        entriesByView.put((TerrainLayer)aView, tileSets);

        for (VisibilityTileset entry : tileSets) {
          // Each entry is added under its own write lock on lucyLayer, which try-with-resources
          // takes and releases per entry.
          try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.writeLock(lucyLayer)) {
            lucyLayer.getCoverageHandler().a(entry, null, null, null);
          }
        }

        //activate the layer
        lucyLayer.getLayerManager().activateLayer((TerrainLayer)aView);

        visibilitySync.attach(aView, tileSets);

        success = true;
      } else {
        // The warning appears only when requested and when the model is neither entirely GR nor
        // entirely GS coverages, because hasCoverageType is false for mixed or empty models.
        if (aWarn && !hasCoverageType(model, j.GR) && !hasCoverageType(model, j.GS)) {
          String message = MessageFormat.format(com.luciad.lucy.util.language.TLcyLang.getString("The structure of the Earth repository {0} does not match the ideal Earth repository structure, resulting in a decreased performance."),
                                                bB.RN(model.getModelDescriptor().getSourceName()));
          JOptionPane.showMessageDialog(com.luciad.gui.TLcdAWTUtil.findParentFrame(aParent), ao.createMessageForOptionPane(message),
                                        com.luciad.lucy.util.language.TLcyLang.getString("Warning"), JOptionPane.WARNING_MESSAGE);
        }
        ((TerrainLayer)aView).setLayerLevel(1);

        //create a GXY layer if the view doesn't have one yet
        if (((ViewLayer)aView).getLayer() == null) {
          // An unsupported model is still shown through a GXY layer built from the model, but only
          // when the view has none; an existing GXY layer is kept.
          com.luciad.view.gxy.ILcdGXYLayer gxyLayer = new TLcyCompositeGXYLayerFactory(lucyEnv).createGXYLayer(model);
          ((TerrainLayer)aView).attachLayer(gxyLayer);
        }

        // False tells the caller the view was not registered, so removeView will later return
        // false for it.
        success = false;
      }

      //only redraw when the view was added
      if (success) {
        lucyLayer.invalidate();
      }
    }

    return success;
  }

  public boolean removeView(ILcdLayer aView) {
    boolean success;
    // Only views registered in entriesByView can be removed; others return false.
    if (entriesByView.containsKey(aView)) {
      List<VisibilityTileset> tileSets = entriesByView.remove(aView);
      for (VisibilityTileset entry : tileSets) {
        // Entries no longer found in lucyLayer (index -1) are skipped; the others are passed by
        // index to the coverage handler under a write lock.
        int index = lucyLayer.indexOf(entry);
        if (index != -1) {
          try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.writeLock(lucyLayer)) {
            lucyLayer.getCoverageHandler().bn(index);
          }
        }
      }

      visibilitySync.detach(aView);

      //deactivate the layer
      lucyLayer.getLayerManager().deactivateLayer((TerrainLayer)aView);
      lucyLayer.invalidate();
      success = true;
    } else {
      success = false;
    }
    return success;
  }

  public static boolean isSupportedModel(ILcdModel aModel, LucyLayer aLucyLayer) {
    ILcdModelReference modelReference = aModel.getModelReference();
    Enumeration elements = aModel.elements();
    // Captured before the loop, so an empty model yields false, while a non-empty one yields true
    // only if no element fails.
    boolean result = elements.hasMoreElements();
    while (elements.hasMoreElements()) {
      if (!isCompatibleTileSet((ILcdEarthTileSet)elements.nextElement(), modelReference, aLucyLayer)) {
        return false;
      }
    }
    return result;
  }

  private boolean hasCoverageType(ILcdModel aModel, j aType) {
    Enumeration elements = aModel.elements();
    // True only for a non-empty model in which every coverage of every tile set has exactly type
    // aType; one coverage of another type returns false.
    boolean result = elements.hasMoreElements();
    while (elements.hasMoreElements()) {
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet)elements.nextElement();
      int coverageCount = tileSet.getTileSetCoverageCount();
      for (int i = 0; i < coverageCount; i++) {
        if (tileSet.getTileSetCoverage(i).getCoverageType() != aType) {
          return false;
        }
      }
    }
    return result;
  }

  private static boolean isCompatibleTileSet(ILcdEarthTileSet aTileSet,
                                             ILcdModelReference aModelReference,
                                             LucyLayer aLayer) {
    // A coverage is searched for only when c.ad accepts the model reference and the layer's
    // reference.
    if (com.luciad.internal.reference.format.c.ad(aModelReference,
                                                                                   aLayer.getGeoReference())) {
      //check whether the tile set has a suitable coverage.
      return findTileCoverage(aTileSet, aLayer) != null;
    }

    //this model cannot be displayed.
    return false;
  }

  private static ILcdEarthRasterTileSetCoverage findTileCoverage(ILcdEarthTileSet aTileSet, LucyLayer aLayer) {
    d coverageHandler = aLayer.getCoverageHandler();

    //cycle through all coverages, and check if we can view one.
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage = aTileSet.getTileSetCoverage(i);
      // Returns the first raster coverage, in index order, that the handler's check accepts, or
      // null if none does.
      if ((coverage instanceof ILcdEarthRasterTileSetCoverage)
          && coverageHandler.a(aTileSet, coverage, null)) {
        return (ILcdEarthRasterTileSetCoverage)coverage;
      }
    }

    return null;
  }

  private int log2Ratio(int i, int j) {
    int k = 0;
    // Counts doublings of i until it reaches j or the shift stops being positive. (64, 256) gives
    // 2, and (100, 256) also gives 2 because 400 passes 256; an i of 0, or a j no larger than i,
    // gives 0.
    while (i << k > 0 && i << k < j) {
      k++;
    }
    return k;
  }

  private boolean isSupportedView(ILcdLayer aView) {
    return (aView instanceof TerrainLayer && isSupportedType(((TerrainLayer)aView).getType()));
  }

  private boolean isSupportedType(int aType) {
    for (int supportedType : supportedTypes) {
      if (supportedType == aType) {
        return true;
      }
    }
    return false;
  }

  public LucyLayer getLucyLayer() {
    return lucyLayer;
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Clears the view registry and drops lucyLayer and changeSupport, so this manager must not be
   * used afterwards.
   */
  public void dispose() {
    entriesByView.clear();
    changeSupport = null;
    lucyLayer = null;
  }

  public List<VisibilityTileset> getTileSetsFor(ViewLayer aView) {
    List<VisibilityTileset> result = entriesByView.get(aView);
    // An unregistered view gets a fresh empty list. A registered view gets the stored list itself,
    // so changes to it alter the registry.
    if (result == null) {
      result = new ArrayList<VisibilityTileset>();
    }

    return result;
  }

  public TerrainLayer findView(VisibilityTileset aTileSet) {
    // Linear search over all views; returns the first view whose list contains the tile set, or
    // null.
    for (Map.Entry<TerrainLayer, List<VisibilityTileset>> entry : entriesByView.entrySet()) {
      if (entry.getValue().contains(aTileSet)) {
        return entry.getKey();
      }
    }

    return null;
  }

}
