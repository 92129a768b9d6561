package com.luciad.lucy.addons.g4j;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdElevationUtil;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.g4j.G4JAddOnListener;
import com.luciad.internal.lucy.addons.g4j.ModelServiceLocator;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.action.TLcdGLClippingPlanesFitAction;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Install hook of the G4J add-on that, in interactive mode, ties the 3D view to the area of
 * interest of the first map component. onUninstall does nothing, so listeners added here are never
 * removed by this class.
 */
class XmlTypeNames implements G4JAddOnListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(XmlTypeNames.class.getName());
  private ILcyLucyEnv fLucyEnv;

  // Automatic altitude range settings:
  // set upper limit for the minimum area (4 tiles) and lower limit for the maximum area (10x10 tiles) of the DTED to consider
  private static final double MIN_AREA = 4e8;
  private static final double MAX_AREA = 1.225e11;
  // the altitude is interpolated linearly between BASE_ALTITUDE and ALTITUDE_RANGE depending on the area
  private static final double BASE_ALTITUDE = 200;
  private static final double ALTITUDE_RANGE = 5000;

  private static final boolean AUTO_FIT_ENABLED = false;
  private static final boolean WIZARD_DEFAULT_ENABLED = true;
  private static final boolean LAYER_STATE_DEBUG = false;
  private static final boolean SHOW_TERRAIN_BOUNDS = false;

  public XmlTypeNames(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void onInstall(final TLcyG4JAddOn aG4JAddOn) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Starting view initialization");
    }
    // Return before the map manager is touched, so a non-interactive add-on needs no map
    // component.
    if (!ModelServiceLocator.getModel(aG4JAddOn).isInteractiveMode()) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("AddOn is in non-interactive mode, no view initialization necessary");
      }
      return;
    }
    // With no map component open, nothing is set up and no listener is added.
    ILcyMapComponent mapComponent = getFirstMapComponent();
    if (mapComponent == null) {
      return;
    }
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Got mapcomponent");
    }
    ILcdGXYView gxyView = mapComponent.getMainGXYView();
    // Create a conversion of the geodetic model reference of the area of interest layer to the grid coordinates of the gxy view:
    TLcdGeodeticReference geodRef = (TLcdGeodeticReference) mapComponent.getAreaOfInterestLayer().getModel().getModelReference();
    TLcdGeodetic2Grid mwt = new TLcdGeodetic2Grid(geodRef, gxyView.getXYWorldReference());
    // Create a conversion of world coordinates to view coordinates of the gxy view:
    TLcdGXYViewXYWorldTransformation wvt = new TLcdGXYViewXYWorldTransformation(gxyView);

    // collect the elevation layers of the 2D map
    List dtedLayers = getElevationLayers(gxyView);
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Found " + dtedLayers.size() + " dted layers");
    }

    // compute the active area of interest in lon/lat/height coordinates
    TLcdGeoReference2GeoReference transfo = new TLcdGeoReference2GeoReference(
        (ILcdGeoReference) mapComponent.getAreaOfInterestLayer().getModel().getModelReference(),
        new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    // Starting value for the conversion below. If the conversion throws, the error is only logged
    // and the area of interest is built from whatever this object then holds, so setup goes on
    // anyway.
    TLcdLonLatHeightBounds lon_lat_height_bounds = new TLcdLonLatHeightBounds(-20, 20, 0, 40, 40, 0);
    try {
      transfo.sourceBounds2destinationSFCT(mapComponent.getAreaOfInterestLayer().getActiveAreaOfInterest(), lon_lat_height_bounds);
    } catch (TLcdNoBoundsException e1) {
      sLogger.error("Cannot convert active Area of Interest: " + e1.getMessage());
    }
    // Only longitude and latitude are kept; the height range is dropped here.
    TLcdLonLatBounds areaOfInterest = new TLcdLonLatBounds(lon_lat_height_bounds);
    if (ModelServiceLocator.getModel(aG4JAddOn).isOldLayerUpdateStyle()) {
      try {
        // convert this bounds to grid bounds
        TLcdXYBounds worldBounds = new TLcdXYBounds();
        // This conversion runs before any listener is added. If it throws TLcdNoBoundsException,
        // no clipping listener is added and updateLayers is skipped.
        mwt.modelBounds2worldSFCT(areaOfInterest, worldBounds);

        // register a listener for clipping plane
        ModelServiceLocator.getModel(aG4JAddOn).getG4JView().addLayeredListener(new TerrainClippingListener());

        // Compute the initial layer state
        HashMap initialLayerStateMap = createDefaultLayerStates(aG4JAddOn);
        // Find out if there are intersecting raster layers to show in the background of the terrain view
        HashMap warpInitialLayerStateMap = findIntersectingRasterLayers(gxyView, areaOfInterest, mwt, wvt);

        // Now that everything is place, we can finally set up the scene
        ModelServiceLocator.getModel(aG4JAddOn).updateLayers(mapComponent, worldBounds, initialLayerStateMap, warpInitialLayerStateMap);

      } catch (TLcdNoBoundsException e1) {
        //if an empty map was loading no bounds are found
      }
    } else {
      // New update style
      // The terrain wizard is opened automatically, and makes no assumptions on the bounds given.
      ALcyProperties config = LcyPropertyUtils.readConfigFile(aG4JAddOn.getConfigSourceName());
      boolean wizard = config.getBoolean("terrain.wizard.autoStart", WIZARD_DEFAULT_ENABLED);
      // The wizard starts only when the property (default true) allows it and the 2D map holds at
      // least one elevation layer.
      if (wizard && !dtedLayers.isEmpty()) {
        // Launch the wizard after the view has rendered once, then stop listening.
        ModelServiceLocator.getModel(aG4JAddOn).getG4JView().addViewListener(new ALcdGLViewAdapter() {
          @Override
          public void postRender( TLcdGLViewEvent aEvent ) {
            // updateTerrain runs once, on the first render after install. The listener removes
            // itself right after, so later renders do not call it again.
            ModelServiceLocator.getModel(aG4JAddOn).updateTerrain();
            ModelServiceLocator.getModel(aG4JAddOn).getG4JView().removeViewListener(this);
          }
        });
      }
    }
  }

  /**
   * Fill in a map describing the initial layer state: the GXY layer is shown in the view.
   */
  private HashMap createDefaultLayerStates( TLcyG4JAddOn aG4JAddOn ) {
    HashMap initialLayerStateMap = new HashMap();
    // The add-on's GXY layer is the only entry and is given VIEW scope.
    initialLayerStateMap.put(ModelServiceLocator.getModel(aG4JAddOn).getGXYLayer(), AddOnModel.LayerScope.VIEW);
    return initialLayerStateMap;
  }

  /**
   * Returns a map containing the first visible raster layer intersecting the AreaOfInterest.
   *
   * @param aGXYView the 2D map view
   * @param aAreaOfInterest the area of interest for which to find rasters and check intersections
   * @param aMwt the world transfo gxy to model
   * @param aWvt the view transfo world to view
   * @return a map containing the layer and boolean value for the intersecting raster layer
   */
  private HashMap findIntersectingRasterLayers( ILcdGXYView aGXYView, TLcdLonLatBounds aAreaOfInterest, ILcdModelXYWorldTransformation aMwt,
                                                TLcdGXYViewXYWorldTransformation aWvt ) {
    // Holds at most one entry, the first match in layer order, mapped to Boolean.TRUE. The map is
    // empty if no visible raster layer meets the area of interest.
    HashMap initialLayerStateMap = new HashMap();
    // Enumerate the layers to find rasters.
    Enumeration layers = aGXYView.layers();
    boolean foundLayer = false;
    // The search stops at the first match, so which raster is used depends on the order of the
    // view's layers.
    while (!foundLayer && layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      if (layer.isVisible()) {
        ILcdModel model = layer.getModel();
        if (model != null) {
          ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
          // Only models with a single-level or multilevel raster descriptor count. Other visible
          // layers are skipped.
          if (modelDescriptor != null &&
              (modelDescriptor instanceof TLcdRasterModelDescriptor ||
               modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor)) {
            try {
              // The bounds are in view pixels and are converted to world coordinates, then to
              // model coordinates, before the test.
              ILcdBounds layerBounds = layer.getBounds(5, aGXYView);
              // The bounds are in pixels -> transform these to world and to model coordinates:
              TLcdXYBounds worldBounds = new TLcdXYBounds();
              aWvt.viewXYBounds2worldSFCT(layerBounds, worldBounds);
              TLcdXYZBounds modelBounds = new TLcdXYZBounds();
              aMwt.worldBounds2modelSFCT(worldBounds, modelBounds);
              // interacts2D also counts bounds that only touch the area of interest.
              if (modelBounds.interacts2D(aAreaOfInterest)) {
                foundLayer = true;
                initialLayerStateMap.put(layer, Boolean.TRUE);
              }
            }
            catch (TLcdNoBoundsException e1) {

              //layer has no bounds -> throw this layer away
            }
            catch (TLcdOutOfBoundsException e1) {

              //layer is outside of central meridian -> throw away
            }

          }
        }
      }
    }
    return initialLayerStateMap;
  }

  /**
   * Computes the altitude in meters using a minimum and maximum altitude depending on the area to be covered.
   *
   * @param aEllipsoid the ellipsoid of the common geodetic datum
   * @param aAreaOfInterest the area to be covered
   * @return the altitude in meters
   */
  private double computeAltitude( ILcdEllipsoid aEllipsoid, TLcdLonLatBounds aAreaOfInterest ) {
    ILcdPoint lowerLeft = aAreaOfInterest.getLocation();
    TLcdLonLatPoint lowerRight = new TLcdLonLatPoint(lowerLeft);
    lowerRight.translate2D(aAreaOfInterest.getWidth(), 0);
    TLcdLonLatPoint upperLeft = new TLcdLonLatPoint(lowerLeft);
    upperLeft.translate2D(0, aAreaOfInterest.getHeight());
    double width = aEllipsoid.rhumblineDistance(lowerLeft, lowerRight);
    double height = aEllipsoid.rhumblineDistance(lowerLeft, upperLeft);
    double area = width * height;
    // t is 0 for the minimum area and 1 for the maximum area
    double t = (area - MIN_AREA) / (MAX_AREA - MIN_AREA);
    double altitude = t * (ALTITUDE_RANGE - BASE_ALTITUDE) + BASE_ALTITUDE;
    return altitude;
  }

  /**
   * Returns the union bounds in lon/lat coordinates of the bounds of all the rasters within the dtedLayers,
   * restricted to the bounds of the view.
   */
  private TLcdLonLatBounds computeRasterUnionBounds( List aDtedLayers, ILcdGXYView aGXYView,
                                                     ILcdModelXYWorldTransformation aMwt,
                                                     TLcdGXYViewXYWorldTransformation aWvt ) {
    Rectangle viewViewBounds = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
    TLcdXYBounds viewWorldBounds = new TLcdXYBounds();
    TLcdLonLatHeightBounds viewModelBounds = new TLcdLonLatHeightBounds();
    aWvt.viewAWTBounds2worldSFCT(viewViewBounds, viewWorldBounds);
    try {
      aMwt.worldBounds2modelSFCT(viewWorldBounds, viewModelBounds);
    }
    catch (TLcdOutOfBoundsException e) {
      //view bounds cannot be converted to model coordinates
      return null;
    }

    TLcdLonLatBounds totalBounds = null;
    for (int i = 0; i < aDtedLayers.size(); i++) {
      ILcdGXYLayer layer = (ILcdGXYLayer) aDtedLayers.get(i);
      Enumeration elements = layer.getModel().elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        ILcdBounds rasterBounds = null;
        if (element instanceof ILcdRaster) {
          ILcdRaster raster = (ILcdRaster) element;
          rasterBounds = raster.getBounds();
        }
        else if (element instanceof ILcdMultilevelRaster) {
          ILcdMultilevelRaster raster = (ILcdMultilevelRaster) element;
          rasterBounds = raster.getBounds();
        }
        ILcdBounds intersection = intersectBounds(rasterBounds, viewModelBounds);
        //intersection only possible if model bounds interact with view bounds
        if (intersection != null) {
          if (totalBounds == null) {
            totalBounds = new TLcdLonLatBounds(intersection);
          }
          else {
            totalBounds.setTo2DUnion(intersection);
          }
        }
      }
    }
    return totalBounds;
  }

  /**
   * Returns the first map component of the Lucy env.
   *
   * @return the first map component of the Lucy env
   */
  private ILcyMapComponent getFirstMapComponent() {
    ILcyMapManager mapManager = fLucyEnv.getMapManager();
    // Callers get null when no map is open and must handle it; onInstall then returns without
    // setup.
    if (mapManager.getMapComponentCount() < 1) {
      return null;
    }
    return mapManager.getMapComponent(0);
  }

  /**
   * Returns all the dted layers of the 2D map.
   *
   * @param aGxyView the gxy view of the 2D map
   * @return all the dted layers of the 2D map
   */
  private List getElevationLayers(ILcdGXYView aGxyView) {
    // Visibility is not checked, so hidden elevation layers are included. The list order follows
    // the view's layer order and is empty when there are none.
    ArrayList dtedLayers = new ArrayList();

    Enumeration layers = aGxyView.layers();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      if (TLcdElevationUtil.isElevationModel(layer.getModel())) {
        dtedLayers.add(layer);
      }
    }
    return dtedLayers;

  }

  private ILcdBounds intersectBounds( ILcdBounds aBounds1, ILcdBounds aBounds2 ) {
    if (aBounds1 == null || aBounds2 == null) {
      return null;
    }
    if (!aBounds1.interacts2D(aBounds2)) {
      return null;
    }

    //todo: how about the case when part of the intersection is on the other side of the plane?

    TLcdXYBounds bounds = new TLcdXYBounds(aBounds1);

    //compute the 2D intersection
    bounds.setTo2DIntersection(aBounds2);
    return bounds;
  }

  @Override
  public void onUninstall( TLcyG4JAddOn aG4JAddOn ) {

  }

  /**
   * Fits the GL clipping planes once, when a layer labelled "terrain" (case ignored) arrives with
   * event ID 3, then detaches itself.
   */
  private static class TerrainClippingListener implements ILcdLayeredListener {

    public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
      if (aEvent.getID() == 3) {
        // Assumes every event of this ID carries a GL layer; any other layer type makes the cast
        // throw.
        ILcdGLLayer layer = (ILcdGLLayer) aEvent.getLayer();
        if (layer.getLabel().equalsIgnoreCase("terrain")) {
          // The event source is taken to be the GL view this listener was added to.
          final ILcdGLView view = (ILcdGLView) aEvent.getSource();

          TLcdGLClippingPlanesFitAction action = new TLcdGLClippingPlanesFitAction(view);
          action.setLayer(layer);
          action.setAlwaysSelectLayer(false);
          // Runs the fit at once with a null action event.
          action.actionPerformed(null);

          // the clipping listener can be removed now
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              view.removeLayeredListener(TerrainClippingListener.this);
            }
          });
        }
      }
    }
  }

}
