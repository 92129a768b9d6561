/*
 * Routes Earth layers into the 3D view of a terrain view handle, reports elevation from that
 * view's terrain layers, and pushes the terrain quality to its Earth painters. The constructor
 * registers a layer consumer with the add-on's layer controller, adds an elevation provider and
 * the wizard action to the handle, and listens for the handle's "GLView" and "terrain quality"
 * properties. The current view lives in one field, which the listeners update; the consumer, the
 * quality code and the elevation provider read it on each call. Once dispose has run the handle
 * reference is null, so no other method that uses the handle may be called afterwards.
 */
package com.luciad.internal.lucy.addons.earth.opengl;

import com.luciad.earth.tileset.terrain.TLcdEarthTileSetElevationProvider;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.earth.view.opengl.ALcdEarthGLPainter;
import com.luciad.format.raster.terrain.preprocessor.ILcdElevationProvider;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.earth.EarthAddOnModel;
import com.luciad.internal.lucy.addons.earth.EarthAddOnModelRegistry;
import com.luciad.internal.lucy.addons.earth.layer.EarthLayerController;
import com.luciad.internal.lucy.addons.earth.model.TileSetModel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.earth.TLcyEarthAddOn;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.action.TLcdGLViewAndClipFitAction;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.WeakHashMap;

/**
 * Connects the Earth add-on to the 3D view of a {@link TerrainViewHandle}.
 * It registers the 3D view as a target for Earth layers, keeps the quality of the Earth painters
 * in the view in sync with the terrain quality, and provides the elevation of the 3D view.
 * <p/>
 * {@link ElevationProviderAdapter} adapts an Earth elevation provider to {@link ILcdElevationProvider},
 * and {@link GLViewElevationProvider} returns the largest elevation of all terrain layers in the 3D view.
 */
public class EarthGLViewManager {

  /**
   * Used only for debug messages about view changes and failed elevation lookups.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(EarthGLViewManager.class.getName());

  private ILcyLucyEnv fLucyEnv;
  private TerrainViewHandle facade;
  private ILcdGLView glView;

  private EarthAddOnModel addOnModel;

  /**
   * Holds 0.5 only until the constructor stores the handle's terrain quality.
   */
  private double quality = .5;

  /**
   * Kept in a field so that dispose can remove the same instance it registered.
   */
  private EarthLayerController.LayerRegistration layerRegistration;

  public EarthGLViewManager(ILcyLucyEnv aLucyEnv,
                            TLcyEarthAddOn aEarthAddOn,
                            TerrainViewHandle a3ADModuleFacade) {
    fLucyEnv = aLucyEnv;
    addOnModel = EarthAddOnModelRegistry.getInstance().getModel(aEarthAddOn);
    facade = a3ADModuleFacade;
    // Offers the 3D view as a target for Earth layers, including elevation layers, while a view is
    // present.
    layerRegistration = new EarthLayerController.LayerRegistration() {
      @Override
      public String getDisplayName() {
        return "3D view";
      }

      @Override
      public boolean isAvailable() {
        // Availability follows the view field, so it changes whenever the "GLView" property fires.
        return getGLView() != null;
      }

      @Override
      public boolean acceptsElevationLayers() {
        return true;
      }

      @Override
      public void consume(EarthLayerController.LayerAddInfo aInfo) {
        ILcdGLView glView = getGLView();
        // Checked again because the view may have been cleared since isAvailable was asked.
        if (glView != null) {
          ILcdGLLayer layer = createLayer(aInfo.getModel());
          glView.addLayer(layer);
          if (aInfo.isFitView()) {
            // Runs only when the caller asks for a fit, and aims the view and its clipping at the
            // newly added layer.
            TLcdGLViewAndClipFitAction clipFitAction = new TLcdGLViewAndClipFitAction(glView);
            clipFitAction.setLayer(layer);
            clipFitAction.fit();
          }
        }
      }
    };
    getLayerRegistry().addConsumer(layerRegistration);

    EarthAddOnModel earthAddOnModel = getAddOnModel();
    // A maximum synchronous level of 0 is passed to every tile set provider that the view-wide
    // provider creates for this adapter.
    facade.addElevationProvider(new ElevationProviderAdapter(createElevationProvider(0)));
    facade.addAction(earthAddOnModel.createWizardAction());
    facade.addPropertyChangeListener("GLView", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Goes through setGLView, so setting the same view again is ignored.
        setGLView((ILcdGLView) evt.getNewValue());
      }
    });
    // Takes the handle's current quality. The view is only set at the end of the constructor, so
    // here the value is only stored.
    setQuality(facade.getTerrainQuality());
    facade.addPropertyChangeListener("terrain quality", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // The new property value is cast to Double; any other type throws a ClassCastException.
        setQuality(((Double) evt.getNewValue()).doubleValue());
      }
    });

    // Done last, once both listeners are installed.
    setGLView(facade.getGLView());
  }

  /**
   * The level is given to each tile set elevation provider that is created for a terrain layer
   * when it is first queried.
   */
  public ALcdEarthTerrainElevationProvider createElevationProvider(int aMaxSynchronousLevel) {
    return new GLViewElevationProvider(aMaxSynchronousLevel);
  }

  /**
   * Stores the value, then hands it to each layer of the current view through applyQuality.
   */
  private void setQuality(double aQuality) {
    this.quality = aQuality;
    ILcdGLView glView = getGLView();
    if (glView != null) {
      for (Enumeration en = glView.layers(); en.hasMoreElements();) {
        ILcdGLLayer glLayer = (ILcdGLLayer) en.nextElement();
        applyQuality(glLayer);
      }
    }
  }

  /**
   * Null layers and layers whose painter is not an Earth painter are left unchanged.
   */
  private void applyQuality(ILcdGLLayer aGlLayer) {
    if (aGlLayer != null) {
      ILcdGLPainter painter = aGlLayer.getPainter();
      if (painter instanceof ALcdEarthGLPainter) {
        ALcdEarthGLPainter earthPainter = ((ALcdEarthGLPainter) painter);
        earthPainter.setQuality(getQuality());
      }
    }
  }

  public double getQuality() {
    return quality;
  }

  private TerrainViewHandle getFacade() {
    return this.facade;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void dispose() {
    // Removed first so that no more layers are sent to a handle that is being disposed.
    getLayerRegistry().removeConsumer(layerRegistration);

    facade.addAction((ILcdAction) null);
    facade.dispose();
    facade = null;
  }

  /**
   * Returns the GL view of the terrain view handle, kept in sync through its "GLView" property.
   */
  public ILcdGLView getGLView() {
    return glView;
  }

  public void setGLView(ILcdGLView aGLView) {
    // Compared by identity, so passing the view that is already set does nothing and logs nothing.
    if (aGLView != glView) {
      glView = aGLView;

      if (sLogger.isDebugEnabled()) {
        sLogger.debug("OpenGL view changed to " + getGLView());
      }
    }
  }

  private ILcdGLLayer createLayer(ILcdModel aModel) {
    // The factory is taken from the handle, so this fails once dispose has set the handle to null.
    // A null model yields a null layer.
    ILcdGLLayerFactory glLayerFactory = getFacade().getGLLayerFactory();
    if (aModel != null) {
      return glLayerFactory.createLayer(aModel, getGLView());
    } else {
      return null;
    }
  }

  private EarthLayerController getLayerRegistry() {
    return getAddOnModel().getLayer();
  }

  private EarthAddOnModel getAddOnModel() {
    return addOnModel;
  }

  /**
   * Exposes an Earth elevation provider as an ILcdElevationProvider. Its bounds are fixed when the
   * adapter is built.
   */
  private static class ElevationProviderAdapter implements ILcdElevationProvider {

    /**
     * Returned wherever the wrapped provider yields NaN.
     */
    private static final double MIN_ELEVATION = -20000D;

    private final ILcdBounds fBounds;
    private final ALcdEarthTerrainElevationProvider elevationProvider;

    public ElevationProviderAdapter(ALcdEarthTerrainElevationProvider aEarthElevationProvider) {
      this.elevationProvider = aEarthElevationProvider;

      // Bounds the provider reports itself take precedence over bounds computed from its
      // reference.
      if (elevationProvider instanceof ILcdBounded) {
        fBounds = ((ILcdBounded) elevationProvider).getBounds();
      } else {
        fBounds = computeBounds(elevationProvider.getPreferredReference());
      }
    }

    /**
     * Maps the whole lon-lat world (from -180,-90, 360 wide and 180 high) into the given
     * reference. The reference is cast to ILcdModelReference, and a model point supplies an
     * editable 3D bounds of the matching type.
     */
    private static ILcdBounds computeBounds(ILcdGeoReference aGeoReference) {
      TLcdLonLatBounds geodeticBounds = new TLcdLonLatBounds(-180, -90, 360, 180);
      TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(new TLcdGeodeticReference(), aGeoReference);
      ILcd3DEditableBounds bounds = ((ILcdModelReference) aGeoReference).makeModelPoint().getBounds().cloneAs3DEditableBounds();
      try {
        g2g.sourceBounds2destinationSFCT(geodeticBounds, bounds);
      } catch (TLcdNoBoundsException e) {
        // Just use a large bounds
        bounds.move3D(-1e100, -1e100, -1e100);
        bounds.setWidth(2e100);
        bounds.setHeight(2e100);
        bounds.setDepth(2e100);
      }
      return bounds;
    }

    /**
     * The coordinates are read in the wrapped provider's preferred reference.
     */
    public double retrieveElevationAt(double aX, double aY) {
      return retrieveElevationAt(new TLcdXYPoint(aX, aY));
    }

    @Override
    public double retrieveElevationAt(ILcdPoint aPoint) {
      return retrieveElevationAt(aPoint, elevationProvider.getPreferredReference());
    }

    @Override
    public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
      double ret = elevationProvider.retrieveElevationAt(aPoint, aGeoReference);
      // For example, a point with no data returns -20000 instead of NaN.
      if (Double.isNaN(ret)) {
        ret = MIN_ELEVATION;
      }
      return ret;
    }

    @Override
    public ILcdModelReference getModelReference() {
      return (ILcdModelReference) elevationProvider.getPreferredReference();
    }

    @Override
    public ILcdBounds getBounds() {
      return fBounds;
    }

  }

  /**
   * Reports the largest elevation found across all tile set layers of the current view. Providers
   * are cached per model in a WeakHashMap, so an entry can go once its model is no longer
   * referenced elsewhere.
   */
  private class GLViewElevationProvider extends ALcdEarthTerrainElevationProvider implements ILcdBounded {

    private TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();
    private int maxSynchronousLevel;
    private WeakHashMap<ILcdModel, ALcdEarthTerrainElevationProvider> elevationProviders;

    public GLViewElevationProvider(int aMaxSynchronousLevel) {
      this.maxSynchronousLevel = aMaxSynchronousLevel;
      elevationProviders = new WeakHashMap<ILcdModel, ALcdEarthTerrainElevationProvider>();
    }

    @Override
    public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
      // Starting from 0 means the result is never below 0 for numeric values. Layers giving -50
      // and 120 yield 120, while a single layer giving -50 yields 0.
      double elevation = 0;
      ILcdGLView glView = getGLView();
      if (glView == null) {
        // With no view, the cached providers are dropped and 0 is returned.
        elevationProviders.clear();
        return elevation;
      }
      for (Enumeration en = glView.layers(); en.hasMoreElements(); ) {
        ILcdGLLayer layer = (ILcdGLLayer) en.nextElement();
        ILcdModel model = layer.getModel();
        if (model instanceof TileSetModel) {
          TileSetModel terrainModel = (TileSetModel) model;
          try {
            ALcdEarthTerrainElevationProvider elevationProvider = elevationProviders.get(terrainModel);
            if (elevationProvider == null) {
              // Created on the first query for a model and reused on later ones.
              TLcdEarthTileSetElevationProvider ep = terrainModel.createElevationProvider();
              ep.setMaxSynchronousLevel(maxSynchronousLevel);
              elevationProviders.put(terrainModel, ep);
              elevationProvider = ep;
            }

            double currElevation = elevationProvider.retrieveElevationAt(aPoint, aGeoReference);
            elevation = Math.max(elevation, currElevation);
          } catch (Exception ex) {
            if (sLogger.isDebugEnabled()) {
              sLogger.debug("Error while retrieving elevation for layer " + getLayerLabel(layer), ex);
            }
          }
        }
      }

      return elevation;
    }

    private String getLayerLabel(ILcdGLLayer aLayer) {
      return aLayer == null ? String.valueOf(aLayer) : aLayer.getLabel();
    }

    public ILcdModelReference getModelReference() {
      return geodeticReference;
    }

    /**
     * Returns the union, in geodetic coordinates, of the bounds of each tile set layer. The result
     * is empty when there is no view or no such layer.
     */
    @Override
    public ILcdBounds getBounds() {
      ILcdGLView glView = getGLView();
      TLcdLonLatHeightBounds bounds = new TLcdLonLatHeightBounds();
      if (glView == null) {
        return bounds;
      }
      for (Enumeration en = glView.layers(); en.hasMoreElements(); ) {
        ILcdGLLayer layer = (ILcdGLLayer) en.nextElement();
        ILcdModel model = layer.getModel();
        if (model instanceof TileSetModel) {
          TileSetModel terrainModel = (TileSetModel) model;

          ALcdEarthTerrainElevationProvider currEp = terrainModel.getElevationProvider();
          ILcdGeoReference currRef;
          ILcdBounds currBoundsRef;
          // Uses the provider's own bounds and preferred reference when it is bounded, and
          // otherwise the model's bounds with its model reference cast to a geo reference.
          if (currEp instanceof ILcdBounded) {
            currRef = currEp.getPreferredReference();
            currBoundsRef = ((ILcdBounded) currEp).getBounds();
          } else {
            currRef = (ILcdGeoReference) terrainModel.getModelReference();
            currBoundsRef = terrainModel.getBounds();
          }

          TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(currRef, geodeticReference);
          // A clone of the running union serves as an editable 3D target. The transform overwrites
          // it and the result is then merged into the union.
          ILcd3DEditableBounds currBoundsTarget = bounds.cloneAs3DEditableBounds();
          try {
            g2g.sourceBounds2destinationSFCT(currBoundsRef, currBoundsTarget);
            bounds.setTo3DUnion(currBoundsTarget);
          } catch (TLcdNoBoundsException e1) {
            // Don't use in union if illegal bounds
          }
        }
      }
      return bounds;
    }
  }
}
