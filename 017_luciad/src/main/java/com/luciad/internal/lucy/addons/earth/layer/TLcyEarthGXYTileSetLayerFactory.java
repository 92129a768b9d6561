package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthIndexedVertexArray;
import com.luciad.earth.tileset.raster.ALcdEarthTileSetMultilevelRaster;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.earth.view.gxy.ALcdEarthGXYPainter;
import com.luciad.earth.view.gxy.TLcdEarthGXYVectorPainter;
import com.luciad.earth.view.gxy.TLcdEarthGXYVertexArrayPainter;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.internal.earth.tileset.util.TLinEarthWeakTileSetWrapper;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinEarthWeatherUtil;
import com.luciad.internal.lucy.addons.earth.model.TerrainTextureModel;
import com.luciad.internal.lucy.addons.earth.model.TileSetModel;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.asynchronous.ALcyAsynchronousPaintFacade;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

/**
 * <code>ILcdGXYLayerFactory</code> implementation for models with an <code>ILcdEarthModelDescriptor</code>.
 */
public class TLcyEarthGXYTileSetLayerFactory implements ILcdGXYLayerFactory {

  protected final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private ILcyLucyEnv fLucyEnv;
  private boolean asynchronousWrapper;

  public static final String LAYER_CREATED_PROPERTY = "my gxy layer created"; // Property fired that signals the creation of a new GXY layer.
  private final String layerID;
  private final TLinEarthWeatherUtil weatherUtil;

  public TLcyEarthGXYTileSetLayerFactory(ILcyLucyEnv aLucyEnv,
                                         String aLayerID) {
    fLucyEnv = aLucyEnv;
    layerID = aLayerID;
    weatherUtil = new TLinEarthWeatherUtil();
  }

  public boolean isAsynchronousWrapper() {
    return asynchronousWrapper;
  }

  public void setAsynchronousWrapper(boolean aAddAsynchronousWrapper) {
    this.asynchronousWrapper = aAddAsynchronousWrapper;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // Models without an earth descriptor get null, so other factories can try them, and no
    // creation event is fired.
    if (!(aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor)) {
      return null;
    }
    TLcdGXYLayer layer = new EarthGXYLayer(aModel, layerID);

    layer.setEditable(false);
    layer.setLabeled(false);
    layer.setSelectable(false);
    layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

    layer.setGXYPainterProvider(createPainterProvider(layer));
    updateLayerLabel(layer);

    // The returned and announced layer may be the asynchronous wrapper. Pen, painters and label
    // are always set on the inner layer.
    ILcdGXYLayer finalLayer = layer;

    // Wrap in asynchronous paint facade?

    if (isAsynchronousWrapper()) {
      // Wrapping needs a Lucy environment with a map manager, so fLucyEnv must be non-null while
      // this flag is set.
      ALcyAsynchronousPaintFacade asyncPaintFacade = fLucyEnv.getMapManager().getAsynchronousPaintFacade();
      finalLayer = asyncPaintFacade.createGXYAsynchronousLayer(layer);
    }

    // The old value is null, so the event always fires. Its new value is the same object that is
    // returned.
    fPropertyChangeSupport.firePropertyChange(LAYER_CREATED_PROPERTY, null, finalLayer);
    return finalLayer;
  }

  /**
   * A TileSetModel gets one painter, for tile set 0 and a single coverage. Any other model gets
   * one painter per tile set element, with a bounds painter when no coverage can be painted.
   */
  protected ILcdGXYPainterProvider createPainterProvider(TLcdGXYLayer aLayer) {
    EarthMultiPainter painter = new EarthMultiPainter();
    ILcdModel model = aLayer.getModel();

    if (model instanceof TileSetModel) {
      TileSetModel terrainModel = (TileSetModel) model;
      ILcdEarthTileSet tileSet = terrainModel.getTileSet2(0);
      ILcdEarthTileSetCoverage coverage;

      // This cast assumes that a multilevel raster descriptor always comes with an
      // ALcdEarthTileSetMultilevelRaster tile set.
      if (terrainModel.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor) {
        coverage = ((ALcdEarthTileSetMultilevelRaster) tileSet).getRasterTileSetCoverage();
      } else {
        ILcdEarthRasterTileSetCoverage imgCov = TLinEarthTileSetUtil.findRasterCoverage(tileSet, TLinEarthTileSetUtil.IMAGE_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.IMAGE);
        ILcdEarthRasterTileSetCoverage elevCov = TLinEarthTileSetUtil.findRasterCoverage(tileSet, TLinEarthTileSetUtil.ELEVATION_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.ELEVATION);
        // An image coverage is preferred over an elevation coverage.
        coverage = imgCov != null ? imgCov : elevCov;
      }

      ALcdEarthGXYPainter terrainPainter = createCoveragePainter(tileSet, coverage);
      painter.addPainter(tileSet, terrainPainter);
    } else {
      Enumeration elements = model.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        if (element instanceof ILcdEarthTileSet) {
          ALcdEarthGXYPainter currPainter = findTileSetPainter((ILcdEarthTileSet) element);
          if (currPainter == null) {
            currPainter = new EarthTileSetBoundsPainter();
          }
          painter.addPainter(element, currPainter);
        }
      }
    }

    painter.setSoftCachingEnabled(false);

    painter.setQuality(.9);

    return painter;
  }

  /**
   * The first coverage, in index order, that yields a painter wins. Returns null if none does.
   */
  private ALcdEarthGXYPainter findTileSetPainter(ILcdEarthTileSet aTileSet) {
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      ALcdEarthGXYPainter painter = createCoveragePainter(aTileSet, aTileSet.getTileSetCoverage(i));
      if (painter != null) {
        return painter;
      }
    }
    return null;
  }

  /**
   * Every painter is bound to a single-coverage view of aTileSet, so it ignores the tile set it is
   * later given and sees only aCoverage. Throws IllegalArgumentException if aCoverage is not one
   * of aTileSet's coverages. Returns null when no painter fits.
   */
  private ALcdEarthGXYPainter createCoveragePainter(final ILcdEarthTileSet aTileSet, final ILcdEarthTileSetCoverage aCoverage) {
    final SingleCoverageTileSet baseTileSet = new SingleCoverageTileSet(aTileSet, aCoverage);

    if (aCoverage instanceof ILcdEarthMultivaluedRasterTileSetCoverage) {
      List<TLcdEarthMultivaluedDataParameter> parameters = ((ILcdEarthMultivaluedRasterTileSetCoverage) aCoverage).getParameters();
      MultivaluedRasterPainter multivaluedRasterPainter = new MultivaluedRasterPainter() {
        @Override
        protected ILcdEarthTileSet configureBaseTileSet(Object aObject, ILcdEarthTileSet aTileSet) {
          return super.configureBaseTileSet(aObject, baseTileSet);
        }
      };
      // The multivalued configuration is tried first. The single-valued one is tried only for
      // exactly one parameter, and if both fail the result is null.
      if (weatherUtil.configure(multivaluedRasterPainter, parameters)) {
        return multivaluedRasterPainter;
      } else if (parameters.size() == 1) {
        SinglevaluedRasterPainter singlevaluedRasterPainter = new SinglevaluedRasterPainter() {
          @Override
          protected ILcdEarthTileSet configureBaseTileSet(Object aObject, ILcdEarthTileSet aTileSet) {
            return super.configureBaseTileSet(aObject, baseTileSet);
          }
        };
        if (weatherUtil.configure(singlevaluedRasterPainter, parameters.get(0))) {
          return singlevaluedRasterPainter;
        }
      }
    } else if (aCoverage instanceof ILcdEarthRasterTileSetCoverage) {
      // Raster coverages need both a matching coverage type and a supported format. Other raster
      // types fall through to null.
      if (Objects.equals(aCoverage.getCoverageType(), ILcdEarthTileSetCoverage.CoverageType.ELEVATION) && aTileSet.isFormatSupported(aCoverage, TLinEarthTileSetUtil.ELEVATION_FORMAT)) {
        return new ElevationCombiningPainter() {
          @Override
          protected ILcdEarthTileSet configureBaseTileSet(Object aObject, ILcdEarthTileSet aTileSet) {
            return super.configureBaseTileSet(aObject, baseTileSet);
          }
        };
      } else if (Objects.equals(aCoverage.getCoverageType(), ILcdEarthTileSetCoverage.CoverageType.IMAGE) && aTileSet.isFormatSupported(aCoverage, TLinEarthTileSetUtil.IMAGE_FORMAT)) {
        return new RasterTilePainter() {
          @Override
          protected ILcdEarthTileSet configureBaseTileSet(Object aObject, ILcdEarthTileSet aTileSet) {
            return super.configureBaseTileSet(aObject, baseTileSet);
          }
        };
      }
    } else if (Objects.equals(aCoverage.getCoverageType(), ILcdEarthTileSetCoverage.CoverageType.GEOMETRY)

               || aTileSet.isFormatSupported(aCoverage, new TLcdEarthTileFormat(TLcdEarthIndexedVertexArray.class))) {
      // Reached for non-raster coverages of GEOMETRY type, or for any non-raster coverage that
      // supports indexed vertex arrays.
      return new TLcdEarthGXYVectorPainter(new TLcdEarthGXYVertexArrayPainter()) {
        @Override
        protected ILcdEarthTileSetCoverage chooseTileSetCoverage(ILcdEarthTileSet aTileSet) {
          // The vector painter picks its coverage here instead of in configureBaseTileSet, so the
          // choice is taken from the single-coverage view.
          return super.chooseTileSetCoverage(baseTileSet);
        }
      };
    }
    return null;
  }

  /**
   * Each call appends the elevation suffix again, so calling it twice on one layer doubles the
   * suffix.
   */
  protected void updateLayerLabel(TLcdGXYLayer aLayer) {
    ILcdModel model = aLayer.getModel();
    if (model instanceof TileSetModel) {
      TileSetModel terrainModel = (TileSetModel) model;
      if (terrainModel instanceof TerrainTextureModel) {
        aLayer.setLabel(((TerrainTextureModel) terrainModel).getTerrainInfo().getName());
      }
      ILcdModelDescriptor modelDescriptor = terrainModel.getModelDescriptor();
      if (modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor) {
        TLcdMultilevelRasterModelDescriptor multilevelRasterModelDescriptor = (TLcdMultilevelRasterModelDescriptor) modelDescriptor;
        if (multilevelRasterModelDescriptor.isElevation()) {
          aLayer.setLabel(aLayer.getLabel() + " (" + TLcyLang.getString("elevation layer") + ")");
        }
      }
    }
  }

  // Delegates and listeners.

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyName, aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * GXY layer that keeps a model listener registered on its current model, so painter caches are cleared when the model changes.
   */
  private static class EarthGXYLayer extends IdentifiedGXYLayer {

    /**
     * The listener refers to the layer weakly, so being registered on a model does not keep the
     * layer alive.
     */
    private ILcdModelListener modelListener = new EarthLayerModelListener(this);

    public EarthGXYLayer(ILcdModel aModel, String layerID) {
      super(aModel, layerID);
      updateModelListener(null, getModel());
    }

    @Override
    public void setModel(ILcdModel aModel) {
      // The old model is read before super.setModel so that the listener can be moved from it to
      // the new one.
      ILcdModel oldModel = getModel();
      super.setModel(aModel);
      updateModelListener(oldModel, getModel());
    }

    private void updateModelListener(ILcdModel aOldModel, ILcdModel aNewModel) {
      // Setting the same model again would otherwise remove the listener and add it once more.
      if (aOldModel == aNewModel) {
        return;
      }
      if (aOldModel != null) {
        aOldModel.removeModelListener(modelListener);
      }
      if (aNewModel != null) {
        aNewModel.addModelListener(modelListener);
      }
    }
  }

  /**
   * Model listener that clears the caches of the layer's earth painters when the model changes.
   */
  private static class EarthLayerModelListener extends ALcdWeakModelListener<EarthGXYLayer> {

    public EarthLayerModelListener(EarthGXYLayer aEarthGXYLayer) {
      super(aEarthGXYLayer);
    }

    /**
     * Only painter providers that are ALcdEarthGXYPainter instances are cleared. The event is not
     * inspected.
     */
    protected void clearPainterCaches(EarthGXYLayer aLayer, TLcdModelChangedEvent aModelChangedEvent) {
      ILcdGXYPainterProvider[] pps = aLayer.getGXYPainterProviderArray();
      for (ILcdGXYPainterProvider pp : pps) {
        if (pp instanceof ALcdEarthGXYPainter) {
          ((ALcdEarthGXYPainter)pp).clearCache();
        }
      }
    }

    @Override
    protected void modelChangedImpl(EarthGXYLayer o, TLcdModelChangedEvent aModelChangedEvent) {
      clearPainterCaches(o, aModelChangedEvent);
    }
  }

  /**
   * Tile set view that exposes exactly one coverage of its delegate, always at index 0.
   */
  private static class SingleCoverageTileSet extends TLinEarthWeakTileSetWrapper {

    private final int coverageIndex;

    public SingleCoverageTileSet(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
      super(aTileSet, false);
      int coverageIndex = -1;
      // Matched by identity, so an equal but distinct coverage object is rejected.
      for (int i = 0; i < super.getTileSetCoverageCount(); i++) {
        if (super.getTileSetCoverage(i) == aCoverage) {
          coverageIndex = i;
          break;
        }
      }
      if (coverageIndex == -1) {
        throw new IllegalArgumentException("Coverage " + aCoverage + " is no coverage of tile set " + getDelegate());
      }
      this.coverageIndex = coverageIndex;
    }

    @Override
    public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
      // The delegate may already be gone, and then no coverage is found.
      ILcdEarthTileSet delegate = getDelegate();
      if (delegate != null) {
        ILcdEarthTileSetCoverage coverage = delegate.getTileSetCoverage(coverageIndex);
        // Only the selected coverage can be found by name, even if the delegate has others.
        if (coverage.getName().equals(aCoverageName)) {
          return coverage;
        }
      }
      return null;
    }

    @Override
    public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
      if (aIndex != 0) {
        throw new IndexOutOfBoundsException(aIndex + " > 0");
      }
      return super.getTileSetCoverage(coverageIndex);
    }

    @Override
    public int getTileSetCoverageCount() {
      // Example: a delegate with 3 coverages reports 1, and one with 0 coverages reports 0.
      return Math.min(super.getTileSetCoverageCount(), 1);
    }
  }
}
