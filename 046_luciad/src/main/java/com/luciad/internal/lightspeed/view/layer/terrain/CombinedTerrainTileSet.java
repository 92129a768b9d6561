package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.earth.tileset.TileOption;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.composite.Blending;
import com.luciad.earth.tileset.composite.CompositeTileSet;
import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.Raster;
import com.luciad.format.raster.RasterModels;
import com.luciad.imaging.ImageSource;
import com.luciad.imaging.TiledImageSource;
import com.luciad.internal.earth.tileset.composite.ImageTileSet;
import com.luciad.internal.earth.tileset.composite.LevelTileSet;
import com.luciad.internal.earth.util.EarthUtil;
import com.luciad.internal.earth.util.TileSetCoverageUtil;
import com.luciad.internal.format.raster.RasterStyleUtil;
import com.luciad.internal.imaging.format.ImageFormats;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

import java.util.Enumeration;

/**
 * A combined set of images that function as a terrain texture.
 */
public class CombinedTerrainTileSet extends TerrainTileSet2 {

  /**
   * Tiles are 256 pixels square in the default reference.
   */
  public CombinedTerrainTileSet() {
    super("Combined terrain texture", 256, TileOption.NO, EarthUtil.DEFAULT_REFERENCE);
  }

  /**
   * aGrid must be a CompositeTileSet such as getRootGrid builds; each of its entries counts as one
   * level.
   */
  @Override
  protected int countLevels(ILcdEarthTileSet aGrid) {
    return ((CompositeTileSet) aGrid).getEntryCount();
  }

  @Override
  protected ILcdEarthTileSet getLevelGrid(int aLevel, ILcdEarthTileSet aGrid) {
    return ((CompositeTileSet) aGrid).getEntry(aLevel).getTileSet();
  }

  @Override
  protected ILcdEarthTileSet getRootGrid() {
    // The root grid takes its row and column counts from level 0 and uses a square tile size.
    CompositeTileSet result = new CompositeTileSet(
        getBounds(),
        getLevelCount(),
        getTileRowCount(0),
        getTileColumnCount(0),
        getTileSize(),
        getTileSize(),
        getReference());
    result.setMergeMode(2);
    result.setBlending(Blending.NORMAL);
    return result;
  }

  @Override
  protected void applyTileSet(CachedRasterLayer aLayer, ILcdEarthTileSet aParent, ILcdEarthTileSetCoverage aCoverage, ILcdEarthTileSet aGrid) {
    ((CompositeTileSet) aGrid).addTileSet(aParent, aCoverage, null, null);
  }

  @Override
  protected TileLocation createGridTileSet(CachedRasterLayer aLayer, ILcdEarthTileSet aSourceGrid, RenderContext aRenderState) {
    TLspRasterStyle style = aRenderState.getViewState();
    // No style or unknown source coverage means no texture for this layer.
    if (style == null) {
      return null;
    }
    ILcdEarthTileSetCoverage sourceCoverage = TileSetCoverageUtil.getCoverage(aSourceGrid);
    if (sourceCoverage == null) {
      return null;
    }

    // A type-two grid with no color model, color map or cache is not used as texture.
    if (TerrainTileSetFactory.isGridTypeTwo(aSourceGrid, sourceCoverage) && (
        style.getColorModel() == null &&
        style.getColorMap() == null &&
        aRenderState.getCache() == null)) {
      return null;
    } else if (style.getColorModel() == null &&
               style.getColorMap() == null &&
               aRenderState.getCache() == null &&
               !needsResample(aLayer, aSourceGrid, sourceCoverage, style.getResolutionFactor())) {
      // The style's color filter can be applied directly to the source tiles
      FilteredTileProducer result = new FilteredTileProducer(aSourceGrid, style);
      // Keeps the source reference, since the tiles are only filtered, not reprojected.
      return new TileLocation(
          result,
          (ILcdGeoReference) aLayer.getModel().getModelReference(),
          TileSetCoverageUtil.computeCoverage(result));
    } else {
      // Otherwise the source is resampled into this tile set's reference, bounds and level layout.
      ILcdEarthTileSet result = TerrainTileSetFactory.createTerrainTileSet(
          aSourceGrid,
          sourceCoverage,
          (ILcdGeoReference) aLayer.getModel().getModelReference(),
          getReference(),
          getBounds(),
          getLevelCount(),
          getTileRowCount(0),
          getTileColumnCount(0),
          getTileSize(),
          getTileSize(),
          style, aRenderState.getCache(), aRenderState.getSource(), aRenderState.getOptions());
      return new TileLocation(
          result,
          getReference(),
          TileSetCoverageUtil.computeCoverage(result));
    }
  }

  /**
   * Estimates the source pixel density in this tile set's reference and compares it with the
   * target density scaled by aTransparency. About 1% excess is tolerated: with a target of 1000
   * and a factor of 1, resampling starts above roughly 1010.
   */
  private boolean needsResample(CachedRasterLayer aLayer, ILcdEarthTileSet aSourceGrid, ILcdEarthTileSetCoverage aSourceCoverage, double aTransparency) {
    double coverageReduction = aSourceCoverage.getPixelDensity(0);
    if (!ReferenceUtil.isEquivalent(getReference(), aLayer.getModel().getModelReference())) {
      ReferenceTransformation t = new ReferenceTransformation((ILcdGeoReference) aLayer.getModel().getModelReference(), getReference());
      ILcdBounds rectifiedBounds = aSourceGrid.getBounds();
      ILcd3DEditableBounds geodeticBounds = EarthUtil.createBounds(getReference());
      try {
        // Failure to transform the bounds forces a resample.
        t.transformBounds(rectifiedBounds, geodeticBounds);
      } catch (TLcdNoBoundsException e) {
        return true;
      }
      // Converts density by the area ratio: density 100 over source bounds of area 4 that map to
      // area 2 gives 200.
      coverageReduction *= (rectifiedBounds.getWidth() * rectifiedBounds.getHeight()) / (geodeticBounds.getWidth() * geodeticBounds.getHeight());
    }

    return coverageReduction * 0.99 > getCoverage().getPixelDensity(0) * aTransparency;
  }

  @Override
  protected TileLocation createModelTileSet(CachedRasterLayer aLayer, ImageSource aModel, RenderContext aState) {
    // The tiled image is used directly only when its data type is supported; otherwise it goes
    // through createFromObject.
    if (aModel instanceof TiledImageSource &&
        canUseImageDirectly((TiledImageSource) aModel) &&
        ImageFormats.isSupported(aModel.getDescriptor().getDataType())) {
      return createGridTileSet(aLayer, new ImageTileSet((TiledImageSource) aModel), aState);
    } else {
      return createFromObject(aLayer, aModel, aState);
    }
  }

  @Override
  protected TileLocation createRasterTileSet(CachedRasterLayer aLayer, Raster aRaster, RenderContext aState) {
    return createFromObject(aLayer, aRaster, aState);
  }

  @Override
  protected TileLocation createRasterSetTileSet(CachedRasterLayer aLayer, MultilevelRaster aTileSet, RenderContext aState) {
    return createFromObject(aLayer, aTileSet, aState);
  }

  /**
   * Elevation models count as terrain, and so do earth models with at least one tile set that has
   * terrain coverage.
   */
  private static boolean isTerrainModel(ILcdModel aModel) {
    if (RasterModels.isElevationModel(aModel)) {
      return true;
    } else if (aModel.getModelDescriptor() instanceof EarthModelDescriptor) {
      for (Enumeration elementIterator = aModel.elements(); elementIterator.hasMoreElements();) {
        Object element = (Object) elementIterator.nextElement();
        if (element instanceof ILcdEarthTileSet &&
            TileSetCoverageUtil.getTerrainCoverage((ILcdEarthTileSet) element) != null) {
          return true;
        }
      }
    }
    return false;
  }

  private TileLocation createFromObject(CachedRasterLayer aLayer, Object aObject, RenderContext aRenderState) {
    if (aRenderState.getViewState() == null) {
      return null;
    }

    boolean terrain = isTerrainModel(aLayer.getModel());
    // Terrain data without a color model or color map produces no texture.
    if (terrain && (
        aRenderState.getViewState().getColorModel() == null &&
        aRenderState.getViewState().getColorMap() == null)) {
      return null;
    }

    ILcdEarthTileSet result = TerrainTileSetFactory.createTileSet(
        aObject,
        (ILcdGeoReference) aLayer.getModel().getModelReference(),
        terrain,
        getReference(),
        getBounds(),
        getLevelCount(),
        getTileRowCount(0),
        getTileColumnCount(0),
        getTileSize(),
        getTileSize(),
        aRenderState.getViewState(),
        aRenderState.getCache(),
        aRenderState.getSource(),
        aRenderState.getOptions());
    return new TileLocation(
        result,
        getReference(),
        TileSetCoverageUtil.computeCoverage(result));
  }

  @Override
  protected TileLocation createDefaultTileSet(ILcdEarthTileSet aGrid, ILcdGeoReference aReference, ILcdEarthTileSetCoverage aCoverage) {
    ILcdEarthTileSet result = TerrainTileSetFactory.createTerrainTileSet(
        aGrid,
        aCoverage,
        aReference,
        getReference(),
        getBounds(),
        getLevelCount(),
        getTileRowCount(0),
        getTileColumnCount(0),
        getTileSize(),
        getTileSize(),
        null, null, null, null);
    return new TileLocation(
        result,
        getReference(),
        TileSetCoverageUtil.computeCoverage(result));
  }

  @Override
  protected TileLocation createTileSetAtLevel(ILcdEarthTileSet aGrid, ILcdGeoReference aReference, ILcdEarthTileSetCoverage aCoverage, int aLevel) {
    LevelTileSet result = new LevelTileSet(aGrid, aLevel);
    ILcdEarthTileSetCoverage resultCoverage = (ILcdEarthTileSetCoverage) result.getTileSetCoverage(EarthUtil.createLevelCoverage(aGrid, aCoverage));
    return new TileLocation(result, aReference, resultCoverage);
  }

  @Override
  protected boolean acceptsTile(Object aTileSet, ILcdEarthTileSet aGrid, ILcdEarthTileSetCoverage aGridCoverage, RenderContext aRenderState) {
    TLspRasterStyle style = aRenderState.getViewState();
    TLspFillStyle source = aRenderState.getSource();
    TLspLineStyle options = aRenderState.getOptions();

    // Accepted if any of the three styles exists, matches the tile set's elevation mode and is not
    // fully transparent.
    return style != null && matchesBounds(aTileSet, style.getElevationMode()) && style.getModulationColor().getAlpha() != 0 ||
           source != null && matchesBounds(aTileSet, source.getElevationMode()) && source.getColor().getAlpha() != 0 ||
           options != null && matchesBounds(aTileSet, options.getElevationMode()) && options.getColor().getAlpha() != 0;
  }

  @Override
  protected boolean needsRefresh(Object aTileSet, ILcdEarthTileSet aGrid, ILcdEarthTileSetCoverage aGridCoverage, RenderContext aRenderState) {
    // Only an opaque style whose grid covers this reference triggers a refresh.
    return aRenderState.getViewState() != null &&
           !aRenderState.getViewState().isTransparent() &&
           CoverageCheck.coversReference(aGrid, aGridCoverage, getReference());
  }

  @Override
  protected boolean sameStyle(RenderContext aRenderState1, RenderContext aRenderState2) {
    if (aRenderState1 == aRenderState2) {
      return true;
    } else if (aRenderState1 == null ||
               aRenderState2 == null) {
      return false;
    } else {
      // Styles compare by value, so equal settings in new instances do not count as a change.
      return sameStyle(aRenderState1.getViewState(), aRenderState2.getViewState()) &&
             equalsNullable(aRenderState1.getSource(), aRenderState2.getSource()) &&
             equalsNullable(aRenderState1.getOptions(), aRenderState2.getOptions()) &&
             equalsNullable(aRenderState1.getCache(), aRenderState2.getCache());
    }
  }

  private boolean sameStyle(TLspRasterStyle aFilter1, TLspRasterStyle aFilter2) {
    if (aFilter1 == aFilter2) {
      return true;
    } else if (aFilter1 == null ||
               aFilter2 == null) {
      return false;
    } else {
      // Color models and color maps compare through RasterStyleUtil, not equals.
      return aFilter1.getModulationColor().equals(aFilter2.getModulationColor()) &&
             aFilter1.getBrightness() == aFilter2.getBrightness() &&
             aFilter1.getContrast() == aFilter2.getContrast() &&
             aFilter1.getResolutionFactor() == aFilter2.getResolutionFactor() &&
             RasterStyleUtil.equalColorModels(aFilter1.getColorModel(), aFilter2.getColorModel()) &&
             RasterStyleUtil.equalColorMaps(aFilter1.getColorMap(), aFilter2.getColorMap());
    }
  }

  /**
   * Two nulls are equal; a null and a non-null are not.
   */
  private boolean equalsNullable(Object aObject1, Object aObject2) {
    return aObject1 == null ? aObject2 == null : aObject1.equals(aObject2);
  }
}
