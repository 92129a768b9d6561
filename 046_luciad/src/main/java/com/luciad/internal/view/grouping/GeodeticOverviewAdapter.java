/*
 * Builds a tile set from the GXY layers of the visible layers over a fixed geodetic world grid,
 * and paints it as a raster at 0.3 opacity in a Lightspeed view. The constructor sets up the grid,
 * the raster style, and a managed layer registered with both the view and the painter cache;
 * destroy undoes those registrations. paintOverview rebuilds the tile set only when the dirty flag
 * is set and only during the regular body pass. The flag starts true and is set again through
 * invalidate.
 */
package com.luciad.internal.view.grouping;

import com.luciad.earth.tiles.structure.TileGridDefinition;
import com.luciad.internal.view.layer.style.RasterPainterCache;
import com.luciad.internal.view.terrain.cache.TerrainLayer;
import com.luciad.model.ReferencedModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.ViewLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.group.LayerBase;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeodeticOverviewAdapter {

  ILspView layerView;

  private RasterPainterCache labelManager = new RasterPainterCache(new TerrainLayer());

  /**
   * Covers longitude -180 to 180 and latitude -90 to 90: origin (-180, -90), width 360, height
   * 180.
   */
  private static final com.luciad.shape.shape2D.TLcdXYBounds WORLD_BOUNDS = new com.luciad.shape.shape2D.TLcdXYBounds(-180, -90, 360, 180);
  private static final int TILE_COUNT = 24;
  private static final int MIN_LEVEL = 2;
  private static final int MAX_LEVEL = 4;
  private static final int TILE_PIXELS = 256;

  private LayerTileSet grid;
  private static final ILcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference(new com.luciad.geodesy.ILcdGeodeticDatum());

  /**
   * Starts true so that the first regular body pass builds the tile set.
   */
  boolean dirty = true;

  private final ManagedPaintLayer geodeticLayer;

  final List<ILcdGXYLayer> visibleLayers;

  public GeodeticOverviewAdapter(ILspView aLayerView) {
    this.layerView = aLayerView;
    aLayerView.addLayeredStateListener(new LayeredStateListener(this));

    TileGridDefinition definition = new TileGridDefinition(
        WORLD_BOUNDS,
        TILE_COUNT,
        MIN_LEVEL,
        MAX_LEVEL,
        TILE_PIXELS,
        GEODETIC_REFERENCE);
    grid = new LayerTileSet(definition);

    labelManager.setStyle(
        TLspPaintState.REGULAR,
        TLspRasterStyle.newBuilder()
            .maxScale(Double.POSITIVE_INFINITY)
            .opacity(0.3)
            .build());
    // Fully transparent, so tile areas that no layer covers don't hide the view beneath.
    grid.setBackgroundColor(new Color(0, 0, 0, 0));
    grid.setMinLevel(MIN_LEVEL);
    grid.setMaxLevel(MAX_LEVEL);

    // The model uses the same geodetic reference as the grid, and paintOverview reports each
    // rebuilt tile set to it through elementChanged.
    geodeticLayer = new ManagedPaintLayer(new ReferencedModel(GEODETIC_REFERENCE));
    geodeticLayer.registerView(aLayerView);
    labelManager.registerLayer(geodeticLayer, TLspPaintRepresentation.BODY);

    visibleLayers = new ArrayList<ILcdGXYLayer>();
  }

  /**
   * Only sets the flag; the rebuild happens in the next regular body pass of paintOverview.
   */
  public void invalidate() {
    dirty = true;
  }

  /**
   * Reverses the painter cache and view registrations made in the constructor and drops the stored
   * view.
   */
  public void destroy() {
    labelManager.unregisterLayer(geodeticLayer, TLspPaintRepresentation.BODY);
    geodeticLayer.unregisterView(layerView);
    layerView = null;
  }

  public TLspPaintProgress paintOverview(ILcdGLDrawable aPaintContext, TLspPaintPhase aConfig, TLspPaintRepresentationState aRepresentation, ILspView aView, List<ViewLayer> aLayers) {
    //Create a representation for painting
    TLspPaintPass paintKey = TLspPaintPass.getInstance(aConfig, aRepresentation);

    // Only the regular body pass paints; every other representation returns COMPLETE at once.
    if (aRepresentation == TLspPaintRepresentationState.REGULAR_BODY) {
      if (dirty) {
        Iterator<ViewLayer> iterator = aLayers.iterator();
        visibleLayers.clear();
        List<GXYLayerDelegate> next = new ArrayList<GXYLayerDelegate>();

        // Each layer must be a LayerBase. Invisible layers are left out of both visibleLayers and
        // the tile set, so a visibility change only shows after invalidate.
        while (iterator.hasNext()) {
          LayerBase layer = (LayerBase) iterator.next();
          ILcdGXYLayer gxyLayer = layer.getGXYLayer();

          if (layer.isVisible()) {
            visibleLayers.add(gxyLayer);
            next.add(new GXYLayerDelegate(this, gxyLayer));
          }
        }

        grid.setLayers(next);

        //First clear the layer
        labelManager.clearView(geodeticLayer, aView);

        //Then update it.
        geodeticLayer.getModel().elementChanged(grid, 0);
        // Cleared only after the tile set, the cache and the model are updated, so later passes
        // reuse this tile set until invalidate is called.
        dirty = false;
      }

      // The paint key pairs the phase with the representation, and the context ties the painted
      // grid to geodeticLayer and to the calling view.
      return labelManager.paintObject(aPaintContext, grid, paintKey, new TLspContext(geodeticLayer, aView));
    }

    return TLspPaintProgress.COMPLETE;
  }

}
