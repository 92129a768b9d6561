/*
 * Builds a layer whose model holds a single CombinedTileSet, which pairs the combined elevation
 * and combined texture tile sets and is painted by one TileLayerPainter on the body
 * representation. The layer refuses a second view and forwards view registration to the tile set.
 * On invalidate it clears the painter's cache for its view before the normal invalidation.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.view.terrain.draping.TileLayerPainter;
import com.luciad.model.ElementModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.IndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.Collection;

/**
 * A layer that holds the combined terrain tile set.
 * It can only be registered with one view.
 */
public class TerrainLayer2 extends ManagedPaintLayer {

  private final CombinedTileSet tileSource;
  private final TileLayerPainter painter;

  public TerrainLayer2() {
    super(null, "Terrain");

    // Only the body is painted; labels, selection, editing and culling are all switched off.
    removePaintRepresentation(TLspPaintRepresentation.LABEL);
    setSelectable(false);
    setEditable(false);
    setCulling(false);

    // Create the model
    ElementModel model = new ElementModel((ILcdModelReference) TerrainLayerConstants.GEODETIC_REFERENCE, new TLcdModelDescriptor("Terrain", "Terrain", "Terrain"));
    CombinedTerrainTileSet terrainTileSet = new CombinedTerrainTileSet();
    CombinedElevationLayer elevationTileSet = new CombinedElevationLayer();
    tileSource = new CombinedTileSet(elevationTileSet, terrainTileSet);
    model.addElement(tileSource, 2);
    setModel(model);

    // Create the painter.
    painter = new TileLayerPainter();
    setPainter(TLspPaintRepresentation.BODY, painter);
    setVisible(TLspPaintRepresentation.BODY, true);
  }

  CombinedTileSet getTileSource() {
    return tileSource;
  }

  public IndexedModel getTerrainModel() {
    return (IndexedModel) super.getModel();
  }

  /**
   * Work is pending while the secondary level limit is positive, or while the painter reports a
   * painted cache and the primary level limit is positive.
   */
  public boolean hasPendingWork() {
    return tileSource.getSecondaryLevelLimit() > 0 ||
           painter.isCachePainted() && tileSource.getPrimaryLevelLimit() > 0;
  }

  private ILspView getCurrentView() {
    Collection<ILspView> viewSet = getCurrentViews();
    // Takes the one registered view, or null when none is registered.
    return viewSet.isEmpty() ? null : viewSet.iterator().next();
  }

  @Override
  public void invalidate() {
    ILspView view = getCurrentView();
    if (view != null) {
      painter.invalidateCache(this, view);
    }
    super.invalidate();
  }

  @Override
  public void registerView(ILspView aView) {
    // Registering a second view throws before any state changes.
    if (!getCurrentViews().isEmpty()) {
      throw new IllegalArgumentException("Terrain layer can only be used for one view");
    }

    super.registerView(aView);
    tileSource.registerView(aView);
  }

  @Override
  public void unregisterView(ILspView aView) {
    super.unregisterView(aView);
    tileSource.unregisterView(aView);
  }

  @Override
  public ILcdModel getModel() {
    return getTerrainModel();
  }
}
