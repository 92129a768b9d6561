/*
 * Contract for terrain and draping state tied to the view returned by getView. It exposes the
 * terrain layer, model, painter, tile set and elevation model, and declares height queries that
 * take a TLspContext. Other methods take an ILcdGLDrawable to attach, check, initialize or remove
 * layers. It extends DisplayState, and destroy ends the declared lifecycle.
 */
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
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.opengl.binding.GlRenderer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Terrain and draping state tied to the ILspView returned by getView. The terrain layer,
 * model, painter, tile set and elevation model are all reached through it, and it extends
 * DisplayState.
 */
public interface TerrainLayerView extends DisplayState {

  ILspView getView();

  boolean isDrapingSupported();

  int getViewWidth();

  int getViewHeight();

  ViewState getDrapingPainter(TLspContext aLayer);

  TerrainLayer2 getTerrainLayer();

  TerrainModel getTerrainModel();

  TileLayerPainter getTerrainPainter();

  TerrainTileSet getTerrainTileSet();

  TerrainLayer getTerrainLayerView(ILspLayer aViewLayer);

  /**
   * Takes a callback together with the CachedRasterLayer instances to drape.
   */
  void drapeLayers(DrapingCallback aCallback, Collection<CachedRasterLayer> aDrapedViewLayers);

  void updateTerrainLayer();

  /**
   * The maximum, plain and minimum height queries each take the paint context, unlike
   * getElevationModel, which takes no argument.
   */
  double getMaxHeight(TLspContext aPaintContext);

  double getHeight(TLspContext aPaintContext);

  double getMinHeight(TLspContext aPaintContext);

  ElevationModel getElevationModel();

  /**
   * The boolean argument lets the caller request a repaint along with the membership check.
   */
  boolean containsLayer(ILcdGLDrawable aPaintContext, boolean aShouldRepaint);

  void setDrapingEnabled(boolean aEnabled);

  boolean hasLayer(ILcdGLDrawable aContext);

  void removeLayer(ILcdGLDrawable aPaintContext);

  boolean isTerrainReady();

  void addRenderer(GlRenderer aRenderer);

  /**
   * The snapshot is typed only as Object, so callers must know the concrete type to use it.
   */
  Object createViewSnapshot();

  Matrix4d getTransform(ILcdPoint aViewSpacePoint);

  void attachLayer(ILspView aView, ILcdGLDrawable aPaintContext);

  /**
   * The caller supplies the function that builds a ManagedPaintLayer from a TerrainModel.
   */
  void initializeLayer(ILspView aView, ILspLayer aLayer, ILcdGLDrawable aPaintContext, Function<TerrainModel, ManagedPaintLayer> aAbstractBuilderFunction);

  List<MeshElevationMask> getDrapingLayers();

  void destroy();
}
