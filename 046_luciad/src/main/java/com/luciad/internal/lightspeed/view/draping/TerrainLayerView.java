package com.luciad.internal.lightspeed.view.draping;

import com.luciad.earth.tileset.TerrainTileSet;
import com.luciad.earth.util.ElevationModel;
import com.luciad.internal.lightspeed.view.MeshElevationMask;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayer;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayer2;
import com.luciad.internal.view.core.context.ViewState;
import com.luciad.internal.view.terrain.draping.TileLayerPainter;
import com.luciad.model.TerrainModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.ViewLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.opengl.binding.GlRenderer;
import com.luciad.view.opengl.binding.PaintContext;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Terrain and draping state tied to the LightspeedView2 returned by getView. The terrain layer,
 * model, painter, tile set and elevation model are all reached through it, and it extends
 * DisplayState.
 */
public interface TerrainLayerView extends DisplayState {

  LightspeedView2 getView();

  boolean isDrapingSupported();

  int getViewWidth();

  int getViewHeight();

  ViewState getDrapingPainter(LayerViewRef aLayer);

  TerrainLayer2 getTerrainLayer();

  TerrainModel getTerrainModel();

  TileLayerPainter getTerrainPainter();

  TerrainTileSet getTerrainTileSet();

  TerrainLayer getTerrainLayerView(ViewLayer aViewLayer);

  void drapeLayers(DrapingCallback aCallback, Collection<CachedRasterLayer> aDrapedViewLayers);

  void updateTerrainLayer();

  double getMaxHeight(LayerViewRef aPaintContext);

  double getHeight(LayerViewRef aPaintContext);

  double getMinHeight(LayerViewRef aPaintContext);

  ElevationModel getElevationModel();

  boolean containsLayer(PaintContext aPaintContext, boolean aShouldRepaint);

  void setDrapingEnabled(boolean aEnabled);

  boolean hasLayer(PaintContext aContext);

  void removeLayer(PaintContext aPaintContext);

  boolean isTerrainReady();

  void addRenderer(GlRenderer aRenderer);

  Object createViewSnapshot();

  Matrix4d getTransform(ILcdPoint aViewSpacePoint);

  void attachLayer(LightspeedView2 aView, PaintContext aPaintContext);

  void initializeLayer(LightspeedView2 aView, ViewLayer aLayer, PaintContext aPaintContext, Function<TerrainModel, ManagedPaintLayer> aAbstractBuilderFunction);

  List<MeshElevationMask> getDrapingLayers();

  void destroy();
}
