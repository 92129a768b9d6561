/*
 * Ties one cached raster layer and its tile list to its current styler and model by keeping a
 * style forwarder and a model forwarder registered on them. Each setter removes the forwarder from
 * the old target before adding it to the new one, so switching targets does not leave it on the
 * previous one. dispose detaches both by setting them to null.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.List;

/**
 * Keeps style and model listeners registered on the styler and model of a layer.
 */
class StyleModelBinding {
  private final CachedRasterLayer layer;
  private final List<TerrainObject> tiles;
  private ILcdModel model;
  private ILspStyler styler;
  private final StyleChangeForwarder styleListener;
  private final ModelChangeForwarder modelListener;

  public StyleModelBinding(CachedRasterLayer aLayer, List<TerrainObject> aTiles, ILspStyler aStyler, TerrainTileSet2 aTediousTerrain) {
    layer = aLayer;
    tiles = aTiles;
    // Both forwarders must exist before setStyler and setModel run, because those calls register
    // them.
    styleListener = new StyleChangeForwarder(aTediousTerrain, aLayer, TLspPaintRepresentationState.DEFAULT);
    modelListener = new ModelChangeForwarder(aTediousTerrain, aLayer);
    setStyler(aStyler);
    // The model is read from the layer only once, here; this class picks up later model changes
    // only through setModel.
    setModel(aLayer.getModel());
  }

  public List<TerrainObject> getTiles() {
    return tiles;
  }

  public ILspStyler getStyler() {
    return styler;
  }

  public void setStyler(ILspStyler aStyler) {
    if (styler != null) {
      styler.removeStyleChangeListener(styleListener);
    }
    styler = aStyler;
    if (styler != null) {
      styler.addStyleChangeListener(styleListener);
    }
  }

  public CachedRasterLayer getLayer() {
    return layer;
  }

  public void dispose() {
    setStyler(null);
    setModel(null);
  }

  public void setModel(ILcdModel aModel) {
    if (model != null) {
      model.removeModelListener(modelListener);
    }
    model = aModel;
    if (model != null) {
      model.addModelListener(modelListener);
    }
  }
}
