package com.luciad.lucy.addons.bingmaps.opengl;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.view.opengl.terrain.TLcdEarthGLTerrainPainter;
import com.luciad.earth.view.util.TLcdEarthTileContext;
import com.luciad.format.bingmaps.ELcdBingMapsMapStyle;
import com.luciad.format.bingmaps.TLcdBingMapsCopyrightHolder;
import com.luciad.format.bingmaps.TLcdBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.format.bingmaps.copyright.ILcdBingMapsCopyrightListener;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.format.bingmaps.copyright.TLinCopyrightListenerSupport;
import com.luciad.internal.format.bingmaps.tilesource.ALinImageTileSource;
import com.luciad.internal.format.bingmaps.tilesource.TLinTileSourceLayerFactoryUtil;
import com.luciad.internal.format.bingmaps.tilesource.view.opengl.TLinFrustumUtil;
import com.luciad.internal.lucy.addons.bingmaps.BingMapsMapStyles;
import com.luciad.internal.lucy.earth.terrain.GXYLayerHolder;
import com.luciad.internal.lucy.earth.terrain.ElevationDummyLayer;
import com.luciad.internal.lucy.earth.terrain.TerrainLayer;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdPseudoMercator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ALcdWeakLayeredListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CopyrightProvider {

  /**
   * Tile extents are converted into this pseudo-Mercator reference so that their width times
   * height gives the area used for the ideal pixel density.
   */
  private static final TLcdGridReference gridReference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdPseudoMercator());
  private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
  /**
   * Held weakly so the provider does not keep the view reachable; once it is cleared, the next
   * timer tick stops the timer.
   */
  private WeakReference<ILcdGLView> viewRef;
  /**
   * Lon/lat bounds of the visible area; null means stale and is recomputed lazily by
   * requestCopyright, and setView and every camera change reset it.
   */
  private ILcdBounds viewBounds = null;
  /**
   * Taken, together with tileContextKey, from the first terrain layer added; while it is null
   * requestCopyright produces an empty list.
   */
  private TLcdEarthGLTerrainPainter terrainPainter;
  private final TLinCopyrightListenerSupport copyrightSupport = new TLinCopyrightListenerSupport();
  private final Timer repaintTimer;
  private final CameraPropertyListener cameraPropertyListener = new CameraPropertyListener();
  private final WeakLayerListener layerListener;
  private final CameraChangeListener cameraChangeListener = new CameraChangeListener();
  /**
   * The list last sent to listeners, compared with each new result so unchanged results are not
   * re-sent.
   */
  private ArrayList<TLcdBingMapsCopyrightHolder> copyrights;
  private Object tileContextKey;
  /**
   * Both transformations are reused for every tile; their source reference is set again before
   * each conversion.
   */
  private final TLcdGeoReference2GeoReference geoToBingReference;
  private final TLcdGeoReference2GeoReference geoToWgsReference;
  /**
   * Holds the ElevationDummyLayer instances whose models pass isValidModel, whether visible or
   * not; visibility is checked on each tick.
   */
  private final ArrayList<ElevationDummyLayer> terrainLayers;
  /**
   * Factors that scale the ideal pixel density before a level is chosen; labeled styles use
   * labeledQuality, all others aerialQuality.
   */
  private final double aerialQuality;
  private final double labeledQuality;

  public CopyrightProvider(double aAerialQuality, double aLabeledQuality) {
    terrainLayers = new ArrayList<ElevationDummyLayer>();
    aerialQuality = aAerialQuality;
    labeledQuality = aLabeledQuality;
    copyrights = new ArrayList<TLcdBingMapsCopyrightHolder>();
    // The action listener holds this provider weakly, so once the provider is collected it removes
    // itself and stops the timer.
    repaintTimer = new Timer(300, new WeakTimerActionListener(this));
    repaintTimer.setRepeats(true);
    geoToBingReference = new TLcdGeoReference2GeoReference();
    geoToBingReference.setDestinationReference((ILcdGeoReference) gridReference);
    geoToWgsReference = new TLcdGeoReference2GeoReference();
    geoToWgsReference.setDestinationReference((ILcdGeoReference) geodeticReference);
    layerListener = new WeakLayerListener(this);
  }

  private void requestCopyright() {
    if (viewRef == null) {
      throw new IllegalStateException("Call setupFor(ILcdGLView aView) first!");
    }
    ILcdGLView glView = viewRef.get();
    if (glView == null) {
      terrainPainter = null;
      tileContextKey = null;
      if (repaintTimer.isRunning()) {
        repaintTimer.stop();
      }
      return;
    }
    if (viewBounds == null) {
      viewBounds = calculateViewBounds(glView);
    }
    HashSet<TLcdBingMapsCopyrightHolder> set = new HashSet<TLcdBingMapsCopyrightHolder>();
    // Without a painter the set stays empty, so listeners receive an empty list if the previous
    // one was not empty.
    if (terrainPainter != null) {
      ArrayList<ALinImageTileSource> tileSources = new ArrayList<ALinImageTileSource>();
      ArrayList<ELcdBingMapsMapStyle> mapStyles = new ArrayList<ELcdBingMapsMapStyle>();
      // tileSources and mapStyles are filled in step, so index i pairs a source with its style;
      // the style falls back to AERIAL when the descriptor holds no Bing data source or its style
      // is null.
      for (ElevationDummyLayer layer : terrainLayers) {
        if (layer.isVisible()) {
          ILcdModel model = layer.getModel();
          if (TLinTileSourceLayerFactoryUtil.isValidModel(model)) {
            ALinImageTileSource tileSource = TLinTileSourceLayerFactoryUtil.getTileSource(model);
            tileSources.add(tileSource);
            if (model.getModelDescriptor() instanceof TLcdBingMapsModelDescriptor &&
                ((TLcdBingMapsModelDescriptor) model.getModelDescriptor()).getDataSource() instanceof TLcdBingMapsDataSource) {
              ELcdBingMapsMapStyle mapStyle = ((TLcdBingMapsDataSource) ((TLcdBingMapsModelDescriptor) model.getModelDescriptor())
                  .getDataSource()).getMapStyle();
              mapStyles.add(mapStyle != null ? mapStyle : ELcdBingMapsMapStyle.AERIAL);
            } else {
              mapStyles.add(ELcdBingMapsMapStyle.AERIAL);
            }
          }
        }
      }
      if (!tileSources.isEmpty()) {
        TLcdEarthTileContext context = terrainPainter.getTileContext(tileContextKey);
        if (context != null) {
          Collection<ALcdEarthTile> tiles = context.getTiles().values();
          if (!tiles.isEmpty()) {
            for (ALcdEarthTile tile : tiles) {
              TLcdLonLatHeightBounds tileWGSBounds = new TLcdLonLatHeightBounds();
              TLcdXYBounds tileBounds = new TLcdXYBounds();
              TLinEarthTileSetUtil.getTileBoundsSFCT(context.getTileSet(), tile.getLevel(), tile.getTileX(), tile.getTileY(), tileBounds);
              try {
                geoToWgsReference.setSourceReference(context.getCoverage().getNativeGeoReference());
                geoToWgsReference.sourceBounds2destinationSFCT(tileBounds, tileWGSBounds);
              } catch (TLcdNoBoundsException e) {
                continue;
              }
              if (tileWGSBounds.interacts2D(viewBounds)) {
                TLcdXYZBounds tileBingBounds = new TLcdXYZBounds();
                try {
                  geoToBingReference.setSourceReference(context.getCoverage().getNativeGeoReference());
                  geoToBingReference.sourceBounds2destinationSFCT(tileBounds, tileBingBounds);
                } catch (TLcdNoBoundsException e) {
                  continue;
                }
                // 16384 = 128 x 128 pixels per tile
                double idealPixelDensity = 16384.0 /
                                           (tileBingBounds.getWidth() * tileBingBounds.getHeight());
                // For example, a tile spanning 1000 by 1000 pseudo-Mercator units gives 16384 /
                // 1,000,000 = 0.016384 pixels per square unit before quality is applied.
                for (int i = 0; i < tileSources.size(); i++) {
                  ALinImageTileSource tileSource = tileSources.get(i);
                  double quality = qualityFor(mapStyles.get(i));
                  int level = levelFor(idealPixelDensity, quality, tileSource);
                  // The level range is the single level from levelFor, which is -1 when the
                  // density is NaN; the set merges duplicate holders across tiles and sources.
                  set.addAll(tileSource.getCopyright(level, level, tileWGSBounds));
                }
              }
            }
          }
        }
      }
    }
    ArrayList<TLcdBingMapsCopyrightHolder> new_list = new ArrayList<TLcdBingMapsCopyrightHolder>(set);
    // ArrayList equality compares elements pairwise in order.
    if (!copyrights.equals(new_list)) {
      copyrights = new_list;
      copyrightSupport.notifyCopyrightAvailable(copyrights);
    }
  }

  private double qualityFor(ELcdBingMapsMapStyle aMapStyle) {
    if (BingMapsMapStyles.isLabeledStyle(aMapStyle)) {
      return labeledQuality;
    } else {
      return aerialQuality;
    }
  }

  /**
   * Returns the lowest level whose pixel density reaches 99% of the target, capped at levelCount -
   * 1. Example: ideal 0.01 with quality 0.6 gives 0.006, then 0.00594; with level densities 0.001,
   * 0.004 and 0.016 the loop stops at level 2. A source with zero or one level yields 0.
   */
  private int levelFor(double aIdealPixelDensity, double aQuality, ALinImageTileSource aTileSource) {
    double pd = aIdealPixelDensity * aQuality;
    if (Double.isNaN(pd)) {
      return -1;
    }
    // Lets a level whose density falls just below the target, for example through rounding, still
    // be accepted.
    pd *= 0.99;//ignore rounding errors
    int maxLevel = 0;
    while (maxLevel < aTileSource.getLevelCount() - 1 && aTileSource.getPixelDensity(maxLevel) < pd) {
      ++maxLevel;
    }
    return maxLevel;
  }

  public void addCopyrightListener(ILcdBingMapsCopyrightListener aListener) {
    copyrightSupport.addCopyrightListener(aListener);
  }

  public void removeCopyrightListener(ILcdBingMapsCopyrightListener aListener) {
    copyrightSupport.removeCopyrightListener(aListener);
  }

  /**
   * Detaches the listeners from the previous view if it is still alive, then attaches them to the
   * new view, starts the timer and registers the layers already present. A null view clears the
   * painter and stops the timer instead.
   */
  public void setView(ILcdGLView aView) {
    if (viewRef != null) {
      ILcdGLView glView = viewRef.get();
      if (glView != null) {
        glView.removePropertyChangeListener(cameraPropertyListener);
        glView.removeLayeredListener(layerListener);
        glView.getCamera().removeChangeListener(cameraChangeListener);
      }
    }
    viewRef = new WeakReference<ILcdGLView>(aView);
    // Forces the bounds to be recomputed for the new view on the next tick.
    viewBounds = null;
    if (aView != null) {
      aView.addPropertyChangeListener(cameraPropertyListener);
      aView.addLayeredListener(layerListener);
      aView.getCamera().addChangeListener(cameraChangeListener);
      if (!repaintTimer.isRunning()) {
        repaintTimer.start();
      }
      initLayers(aView);
    } else {
      terrainPainter = null;
      tileContextKey = null;
      if (repaintTimer.isRunning()) {
        repaintTimer.stop();
      }
    }
  }

  /**
   * Registers the existing layers in view order, so the first valid layer found supplies the
   * terrain painter.
   */
  private void initLayers(ILcdGLView aView) {
    for (int i = 0; i < aView.layerCount(); i++) {
      ILcdLayer layer = aView.getLayer(i);
      if (isValidLayer(layer)) {
        onTerrainLayerAdded((ElevationDummyLayer) layer);
      }
    }
  }

  private void onTerrainLayerRemoved(GXYLayerHolder aLayer) {
    terrainLayers.remove(aLayer);
    if (terrainLayers.isEmpty()) {
      terrainPainter = null;
      if (!repaintTimer.isRunning()) {
        repaintTimer.stop();
      }
    }
  }

  /**
   * Only the first layer sets the painter and tile context key; later layers contribute only their
   * tile sources.
   */
  private void onTerrainLayerAdded(ElevationDummyLayer aLayer) {
    boolean wasEmpty = terrainLayers.isEmpty();
    terrainLayers.add(aLayer);
    if (wasEmpty) {
      setTerrainLayer(aLayer.getElevationModel());
      if (!repaintTimer.isRunning()) {
        repaintTimer.start();
      }
    }
  }

  /**
   * The terrain model must have at least one element, because Enumeration.nextElement throws
   * NoSuchElementException when it is empty.
   */
  private void setTerrainLayer(TerrainLayer aTerrainLayer) {
    terrainPainter = (TLcdEarthGLTerrainPainter) aTerrainLayer.getPainter();
    tileContextKey = aTerrainLayer.getTerrainModel().elements().nextElement();
  }

  /**
   * The same test filters both the initial layer scan and added or removed layer events.
   */
  private boolean isValidLayer(ILcdLayer aLayer) {
    return aLayer instanceof ElevationDummyLayer &&
           TLinTileSourceLayerFactoryUtil.isValidModel(aLayer.getModel());
  }

  /**
   * When the view's camera is replaced, moves the change listener from the old camera to the new
   * one so that camera moves keep invalidating the cached bounds.
   */
  private class CameraPropertyListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      if ("camera".equals(evt.getPropertyName())) {
        ((ILcdGLCamera) evt.getOldValue()).removeChangeListener(cameraChangeListener);
        viewRef.get().getCamera().addChangeListener(cameraChangeListener);
      }
    }
  }

  /**
   * Static and weak so that the running timer does not keep the provider reachable.
   */
  private static class WeakTimerActionListener implements ActionListener {

    private final WeakReference<CopyrightProvider> providerRef;

    public WeakTimerActionListener(CopyrightProvider aCopyrightProvider) {
      providerRef = new WeakReference<CopyrightProvider>(aCopyrightProvider);
    }

    public void actionPerformed(ActionEvent e) {
      CopyrightProvider provider = providerRef.get();
      if (provider == null) {
        Timer timer = (Timer) e.getSource();
        timer.removeActionListener(this);
        timer.stop();
      } else {
        provider.requestCopyright();
      }
    }
  }

  /**
   * Any camera change marks the cached bounds stale; they are rebuilt on the next timer tick.
   */
  private class CameraChangeListener implements ChangeListener {

    public void stateChanged(ChangeEvent aChangeEvent) {
      viewBounds = null;
    }
  }

  /**
   * Receives the provider from the weak superclass; events other than layer added or removed are
   * ignored.
   */
  private static class WeakLayerListener extends ALcdWeakLayeredListener<CopyrightProvider> {

    public WeakLayerListener(CopyrightProvider aCopyrightProvider) {
      super(aCopyrightProvider);
    }

    protected void onLayeredEvent(CopyrightProvider aProvider, TLcdLayeredEvent aLayeredEvent) {
      if (aProvider.isValidLayer(aLayeredEvent.getLayer())) {
        // layer added or layer removed
        if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
          aProvider.onTerrainLayerAdded((ElevationDummyLayer) aLayeredEvent.getLayer());
        } else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
          aProvider.onTerrainLayerRemoved((GXYLayerHolder) aLayeredEvent.getLayer());
        }
      }
    }

    protected void layeredStateChangeImpl(CopyrightProvider aObject, TLcdLayeredEvent event) {
      onLayeredEvent(aObject, event);
    }
  }

  /**
   * Projects the view frustum into a geodetic reference, copies the resulting points into a
   * lon/lat polygon and returns that polygon's bounding box.
   */
  private ILcdBounds calculateViewBounds(ILcdGLView aView) {
    ILcdPoint[] points = TLinFrustumUtil.calculateProjectedFrustumArea(aView, new TLcdGeodeticReference(new TLcdGeodeticDatum()), 50);
    ILcd2DEditablePolygon polygon = new TLcdLonLatPolygon();
    for (int i = 0; i < points.length; i++) {
      ILcdPoint point = points[i];
      polygon.insert2DPoint(i, point.getX(), point.getY());
    }
    return polygon.getBounds();
  }
}
