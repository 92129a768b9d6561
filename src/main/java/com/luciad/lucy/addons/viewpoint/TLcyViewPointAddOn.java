/*
 * Add-on that puts an editable view point layer on the main 2D view of each map and links every
 * view point to camera tracking. plugInto reads styles and options from the config file, then
 * waits for the camera tracking add-on; once it is there, the type providers are registered and a
 * map manager listener is installed while camera tracking is active and removed when it is
 * deactivated. The listener builds per map a model, a point, an adapter, a layer and two actions,
 * and registers the adapters with camera tracking while linking is on. The layer's painter hands
 * the camera between the real adapter and a cached copy in certain paint modes.
 */
package com.luciad.lucy.addons.viewpoint;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.cameratracking.CameraTrackingActivationListener;
import com.luciad.internal.lucy.addons.cameratracking.CameraTrackingAddOnAccess;
import com.luciad.internal.lucy.addons.cameratracking.MultiViewMediator;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.viewpoint.ViewPointPainterEditor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.cameratracking.TLcyCameraTrackingAddOn;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyCompositeGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyG2DLineStyle;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.opengl.ILcdGLView;

import javax.swing.Action;
import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This add-on displays a view point object on each 2D map.
 * <p/>
 * The object can be moved around and is linked to the camera tracking add-on:
 * moving the view point moves the camera, and vice versa.
 *
 * @see com.luciad.lucy.addons.cameratracking.TLcyCameraTrackingAddOn
 */
public class TLcyViewPointAddOn extends ALcyAddOn {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyViewPointAddOn.class.getName());

  /**
   * Written into each view point model's descriptor; both type providers recognize view point
   * models and layers by comparing against this name.
   */
  public final static String VIEWPOINT_MODEL_TYPE = TLcyViewPointAddOn.class.getName();

  private static final String DEFAULT_DISPLAY_NAME = TLcyLang.getString("3D view control");

  private static final TLcyGroupDescriptor viewPointGroup = new TLcyGroupDescriptor( "ViewPointGroup" );

  /**
   * Becomes both the model display name and the layer name; plugInto replaces the default with the
   * display_name property.
   */
  private String displayName2 = DEFAULT_DISPLAY_NAME;

  /**
   * Null until camera tracking is active; each activation creates a fresh listener and each
   * deactivation clears it.
   */
  private ViewPointMapListener mapManagerListener;

  private ILcyLucyEnv fLucyEnv;

  /**
   * These single provider instances are registered with the composite providers once camera
   * tracking is connected.
   */
  private ViewPointContentTypeProvider modelContentTypeProvider = new ViewPointContentTypeProvider();

  private ViewPointLayerTypeProvider gxyLayerTypeProvider = new ViewPointLayerTypeProvider();

  /**
   * Painter settings are filled in by plugInto from the config file and copied into the painter of
   * every layer created afterwards.
   */
  private boolean drawLine;
  private ILcdGXYPainterStyle defaultLineStyle;
  private ILcdGXYPainterStyle selectionLineStyle;
  private ILcdGXYPainterStyle defaultFillStyle;
  private ILcdGXYPainterStyle selectionFillStyle;
  private int pixelLength;
    private boolean drawFill;
  private ILcdIcon icon;
  private int fHotPointSize;

  /**
   * Set only inside the connector callback; all per-map code dereferences it, so that code must
   * not run before the callback.
   */
  private TLcyCameraTrackingAddOn cameraTrackingAddOn;
  /**
   * Kept after plugInto because the per-map actions use it to find their place in the configured
   * action bars.
   */
  private ALcyProperties properties;

  /**
   * Creates the add-on.
   */
  public TLcyViewPointAddOn() {
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    // Requires the 3D license module before any setup is done.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.THREE_D});
    requireGLView();

      fLucyEnv = aLucyEnv;

    // Read the configuration from the add-on's properties

    properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());

    // Default line style: color default_line_color, cyan if absent, width pixel_width, 2 if
    // absent.
    TLcyG2DLineStyle tLineStyle = new TLcyG2DLineStyle();
    tLineStyle.setColor( properties.getColor("default_line_color", Color.cyan) );
    tLineStyle.setLineWidth(( properties.getInt("pixel_width", 2)));
    defaultLineStyle = tLineStyle;

    // The selection style sets only a selection color, with the same width as the default style.
    tLineStyle = new TLcyG2DLineStyle();
    tLineStyle.setSelectionColor( properties.getColor("selection_line_color", Color.yellow) );
    tLineStyle.setLineWidth( (properties.getInt("pixel_width", 2)) );
    selectionLineStyle = tLineStyle;

    fHotPointSize = properties.getInt("hot_point_size", 4);

    drawLine = properties.getBoolean("draw_line", true);
    // Both fill colors default to black, but fills are painted only when draw_fill is true, and it
    // defaults to false.
    defaultFillStyle = new TLcdGXYPainterColorStyle(properties.getColor("default_fill_color", Color.black));
    selectionFillStyle = new TLcdGXYPainterColorStyle(properties.getColor("selection_fill_color", Color.black));
    drawFill = properties.getBoolean("draw_fill", false);

    // Passed to each painter as its length, 150 when the property is absent.
    pixelLength = properties.getInt("pixel_length", 150);

    displayName2 = properties.getString("display_name", DEFAULT_DISPLAY_NAME);

    final String iconFileName = properties.getString("icon_filename", (String) null);

    // Without icon_filename, or when loading throws, the error is logged and painters receive a
    // null icon.
    if (iconFileName != null) {
      try {
        icon = TLcdIconFactory.create(iconFileName);
      } catch (Exception e1) {
        sLogger.error(e1.getMessage(), e1);
        icon = null;
      }
    }

    // Everything that needs the camera tracking add-on runs in this callback, which fires once
    // that add-on is available.
    ActionBarConfigs.addOnWhenAvailable(TLcyCameraTrackingAddOn.class.getName(), aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect(ALcyAddOn aAddOn) {
        cameraTrackingAddOn = (TLcyCameraTrackingAddOn) aAddOn;
        // The activation listener below reports only later changes, so an add-on that is already
        // active gets the map listener installed here.
        if (cameraTrackingAddOn.isActive()) {
          installMapManagerListener();
        }
        new TLcyCompositeModelContentTypeProvider(fLucyEnv).addModelContentTypeProvider(modelContentTypeProvider);
        new TLcyCompositeGXYLayerTypeProvider(fLucyEnv).addGXYLayerTypeProvider(gxyLayerTypeProvider);
        // Installing on activation and uninstalling on deactivation keeps at most one map listener
        // in place at a time.
        CameraTrackingAddOnAccess.addActivationListener(cameraTrackingAddOn, new CameraTrackingActivationListener() {
          @Override
          public void cameraTrackingActivated() {
            installMapManagerListener();
          }

          @Override
          public void cameraTrackingDeactivated() {
            uninstallMapManagerListener();
          }
        });
      }
    });
  }

  /**
   * A new listener starts with linking enabled, whatever the previous listener's toggle state was;
   * maps that already exist get view points first, then later map additions and removals are
   * followed.
   */
  private void installMapManagerListener() {
    ILcyMapManager mapManager = fLucyEnv.getMapManager();
    mapManagerListener = new ViewPointMapListener();
    mapManagerListener.addViewPoints(mapManager);
    mapManager.addMapManagerListener(mapManagerListener);
  }

  /**
   * Must follow installMapManagerListener, since the field is used without a null check; view
   * points are removed from the current maps before the listener is dropped.
   */
  private void uninstallMapManagerListener() {
    ILcyMapManager mapManager = fLucyEnv.getMapManager();
    mapManagerListener.removeViewPoints(mapManager);
    mapManager.removeMapManagerListener(mapManagerListener);
    mapManagerListener = null;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  /**
   * Each map gets its own model, with a remove filter that rejects every object and a geodetic
   * reference on a default datum.
   */
  private ILcdModel createViewPointModel() {
    TLcdVectorModel viewPointModel = new TLcdVectorModel();
    viewPointModel.setRemoveElementFilter(new ILcdFilter() {
      @Override
      public boolean accept(Object o) {
        return false;
      }
    });
    viewPointModel.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    viewPointModel.setModelDescriptor(new TLcdModelDescriptor(null, VIEWPOINT_MODEL_TYPE, displayName2));
    return viewPointModel;
  }

  /**
   * Start state is heading 0, view angle 45 and position (0, 0, 0); addViewPoint overwrites
   * position and heading at once from the active camera.
   */
  private com.luciad.internal.lucy.viewpoint.ViewPoint3D createViewPoint() {
    com.luciad.internal.lucy.viewpoint.ViewPoint3D viewPoint = new com.luciad.internal.lucy.viewpoint.ViewPoint3D();

    viewPoint.setHeading(0.0);
    viewPoint.setViewAngle(45.0);
    viewPoint.move3D(0.0, 0.0, 0.0);
    return viewPoint;
  }

  /**
   * One painter serves as both painter and editor provider, which matters because its paint and
   * edit overrides share the synced flag.
   */
  private TLcdGXYLayer createViewPointLayer(com.luciad.internal.lucy.addons.cameratracking.ViewAdapter aViewAdapter, MultiViewMediator aMultiViewMediator, ILcdModel aViewPointModel) {
    TLcdGXYLayer layer = new TLcdGXYLayer(displayName2);
    layer.setModel(aViewPointModel);
    layer.setSelectable(true);
    layer.setEditable(true);
    layer.setGXYPen(GXYPenFactory.createPen(aViewPointModel.getModelReference(), ALcdGXYPen.Quality.FAST));

    ViewPointPainterEditor viewPointPainter = new CameraLinkedViewPointPainter(aViewAdapter, aMultiViewMediator);

    viewPointPainter.setDrawFill(drawFill);
    viewPointPainter.setDrawLine(drawLine);

    viewPointPainter.setLineStyle(defaultLineStyle);
    viewPointPainter.setSelectionLineStyle(selectionLineStyle);

    viewPointPainter.setFillStyle(defaultFillStyle);
    viewPointPainter.setSelectionFillStyle(selectionFillStyle);
    viewPointPainter.setLength(pixelLength);
    viewPointPainter.setIcon(icon);
    viewPointPainter.setHotPointSize(fHotPointSize);

    layer.setGXYPainterProvider(viewPointPainter);
    layer.setGXYEditorProvider(viewPointPainter);

    return layer;
  }

  private void requireGLView() {
    // Force load this class to trigger a class not found exception in case the jar is missing.
    ILcdGLView.class.getName();
  }



  /**
   * Toggle action bound to the shared map listener; every map's toggle wraps that same listener,
   * so switching it on one map links or unlinks the view points of all maps.
   */
  private static class ViewPointActiveSettable extends ALcyActiveSettable {

    private TLcyViewPointAddOn.ViewPointMapListener listener;

    public ViewPointActiveSettable(TLcyViewPointAddOn.ViewPointMapListener aListener) {
      listener = aListener;
    }

    @Override
    public boolean isActive() {
      return listener.isEnabled();
    }

    @Override
    public void setActive(boolean aActive) {
      // The old state is read before the change and the new one after, so the property event
      // reports the actual transition.
      boolean oldValue = isActive();
      listener.setEnabled(aActive);
      firePropertyChange("active", oldValue ? Boolean.TRUE : Boolean.FALSE, isActive() ? Boolean.TRUE : Boolean.FALSE);
    }
  }

  /**
   * Tracks, per map component, the view point layer and adapter it added, so each can be removed
   * again; linking starts enabled.
   */
  private class ViewPointMapListener implements ILcyMapManagerListener {
    private Map<ILcyMapComponent, ILcdGXYLayer> layersByComponent = new HashMap<ILcyMapComponent, ILcdGXYLayer>();
    private Map<ILcyMapComponent, AircraftViewAdapter> adaptersByComponent = new HashMap<ILcyMapComponent, AircraftViewAdapter>();
    private boolean enabled = true;

    public ViewPointMapListener() {
    }

    public void addViewPoints(ILcyMapManager aMapManager) {
      int count = aMapManager.getMapComponentCount();
      for (int mapIndex = 0; mapIndex < count; mapIndex++) {
        addViewPoint(aMapManager.getMapComponent(mapIndex));
      }
    }

    public void removeViewPoints(ILcyMapManager aMapManager) {
      int count = aMapManager.getMapComponentCount();
      for (int mapIndex = 0; mapIndex < count; mapIndex++) {
        removeViewPoint(aMapManager.getMapComponent(mapIndex));
      }
    }

    public boolean isEnabled() {
      return enabled;
    }

    /**
     * Setting the current value does nothing; otherwise every stored adapter is registered with or
     * removed from camera tracking, so adapters are registered exactly while enabled, while layers
     * stay on their maps either way.
     */
    public void setEnabled(boolean aEnabled) {
      if (enabled != aEnabled) {
        enabled = aEnabled;
        Iterator<AircraftViewAdapter> viewAdapters = adaptersByComponent.values().iterator();

        if (enabled) {
          while (viewAdapters.hasNext()) {
            CameraTrackingAddOnAccess.addViewAdapter(cameraTrackingAddOn, viewAdapters.next());
          }
        } else {
          while (viewAdapters.hasNext()) {
            CameraTrackingAddOnAccess.removeViewAdapter(cameraTrackingAddOn, viewAdapters.next());
          }
        }
      }
    }

    /**
     * The active adapter of the mediator must exist, as it is used without a null check; the new
     * point starts at its location and orientation.
     */
    private void addViewPoint(ILcyMapComponent aMapComponent) {
      ILcdGXYView gxyView = aMapComponent.getMainGXYView();
      com.luciad.internal.lucy.viewpoint.ViewPoint3D viewPoint = createViewPoint();

      ILcdModel viewPointModel = createViewPointModel();
      viewPointModel.addElement(viewPoint, 2);

      AircraftViewAdapter viewAdapter = new AircraftViewAdapter(viewPoint, viewPointModel);
      com.luciad.internal.lucy.addons.cameratracking.ViewAdapter rep = CameraTrackingAddOnAccess.getMultiViewMediator(cameraTrackingAddOn).getActiveViewAdapter();
      viewAdapter.update(
              rep.getLocation(),
              rep.getPitch(),
              rep.getYaw(),
              rep.getRoll(),
              rep.getViewDistance()
      );

      // The adapter is stored before any registration so setEnabled and removeViewPoint can reach
      // it.
      adaptersByComponent.put(aMapComponent, viewAdapter);
      TLcdGXYLayer viewpointLayer = createViewPointLayer(viewAdapter, CameraTrackingAddOnAccess.getMultiViewMediator(cameraTrackingAddOn), viewPointModel);

      gxyView.addGXYLayer(viewpointLayer);
      layersByComponent.put(aMapComponent, viewpointLayer);

      // When linking is off, the adapter is registered later by setEnabled(true).
      if (enabled) {
        CameraTrackingAddOnAccess.addViewAdapter(cameraTrackingAddOn, viewAdapter);
      }

      // Each map gets its own centering action bound to that map's view, point and model, with its
      // label replaced by the recenter text.
      ALcdAction centerViewPointOnViewAction = new CenterViewPointAction(aMapComponent.getMainGXYView(), viewPoint, viewPointModel);
      centerViewPointOnViewAction.putValue(Action.NAME, TLcyLang.getString("Recenter 3D view control"));
      centerViewPointOnViewAction.putValue(Action.SHORT_DESCRIPTION, TLcyLang.getString("Recenter 3D view control"));
      centerViewPointOnViewAction.putValue("LuciadMapActionID", "TLcyViewPointAddOn.centerViewPointOnViewAction");
      TLcyActionBarUtil.insertInConfiguredActionBars(centerViewPointOnViewAction, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);

      // The toggle wraps this shared listener, not a per-map one.
      ALcyActiveSettable toggleEnabledAction = new ViewPointActiveSettable(this);
      toggleEnabledAction.putValue(Action.NAME, TLcyLang.getString("Link view point to camera"));
      toggleEnabledAction.putValue(Action.SHORT_DESCRIPTION, TLcyLang.getString("Link view point to camera"));
      toggleEnabledAction.putValue("LuciadMapActionID", "TLcyViewPointAddOn.linkViewPointToCameraActiveSettable");
      TLcyActionBarUtil.insertInConfiguredActionBars(toggleEnabledAction, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties, true);
    }

    /**
     * A map that never got a view point yields nulls from both maps, and nothing is removed.
     */
    private void removeViewPoint(ILcyMapComponent aMapComponent) {
      com.luciad.internal.lucy.addons.cameratracking.ViewAdapter viewAdapter = adaptersByComponent.remove(aMapComponent);

      // Unregistering only while enabled mirrors addViewPoint, because a disabled listener has
      // already removed its adapters.
      if (viewAdapter != null && enabled) {
        CameraTrackingAddOnAccess.removeViewAdapter(cameraTrackingAddOn, viewAdapter);
      }

      ILcdGXYView gxyView = aMapComponent.getMainGXYView();
      ILcdGXYLayer layer = layersByComponent.remove(aMapComponent);
      if (layer != null) {
        gxyView.removeLayer(layer);
      }
    }

    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      // Event ids other than these two are ignored.
      switch (aMapManagerEvent.getId()) {
        // map component added
        case 0: {
          addViewPoint(aMapManagerEvent.getMapComponent());
          break;
        }
        // map component removed
       case 1: {
         removeViewPoint(aMapManagerEvent.getMapComponent());
         break;
        }
      }
    }
  }

  /**
   * Pairs the real adapter, bound to the layer's view point, with a cached adapter bound to the
   * painter's working copy in a private model. The synced flag records that the camera handoff to
   * the cached adapter has been done and that its model is notified on each paint; paint sets it
   * and edit clears it.
   */
  private class CameraLinkedViewPointPainter extends ViewPointPainterEditor {

    private MultiViewMediator multiViewMediator;
    private TLcdVectorModel cachedModel = new TLcdVectorModel();
    private boolean synced = false;
    private com.luciad.internal.lucy.addons.cameratracking.ViewAdapter actualBridge;
    private com.luciad.internal.lucy.addons.cameratracking.ViewAdapter cachedBridge;

    public CameraLinkedViewPointPainter( com.luciad.internal.lucy.addons.cameratracking.ViewAdapter aActualBridgeObject, MultiViewMediator aMultiViewMediator ) {
      actualBridge = aActualBridgeObject;
      actualBridge.setAdjusting( false );
      multiViewMediator = aMultiViewMediator;

      // The working copy is put in a model of its own so that changes reported on that model reach
      // the cached adapter's listener.
      final com.luciad.internal.lucy.viewpoint.ViewPoint3D cachedHelicopter = getWorkingCopy();
      cachedModel.addElement(cachedHelicopter, 2);

      cachedBridge = new AircraftViewAdapter( cachedHelicopter, cachedModel );
      cachedBridge.setAdjusting( true );
    }

    @Override
    public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      // In these paint modes, the camera follows the cached copy instead of the actual view point
      if ((aMode & 0x80) != 0 || (aMode & 0x40) != 0) {
        // The handoff happens once per sync: the camera values of the real adapter are copied into
        // the cached one, which then becomes active, but only when the real adapter was active. If
        // it was not, synced is still set and the camera is left alone.
        if( !synced ) {
          synced = true;
          if( multiViewMediator.isActiveViewAdapter( actualBridge )) {
            cachedBridge.update(
										 				actualBridge.getLocation(),
                        actualBridge.getPitch(),
                        actualBridge.getYaw(),
                        actualBridge.getRoll(),
                        actualBridge.getViewDistance()
								 );
            multiViewMediator.setActiveViewAdapter( cachedBridge );
          }
        }
      }

      super.paint(aGraphics, aMode, aGXYContext);

      // While synced, each paint reports the working copy as changed on the cached model, which
      // makes the cached adapter fire a change event.
      if( synced ) {
        cachedModel.elementChanged(getWorkingCopy(), 0);
      }
    }

    @Override
    public boolean edit(Graphics aGraphics, int i, ILcdGXYContext aILcdGXYContext) {
      // When an object other than the cached copy is edited, hand the camera link
      // back from the cached adapter to the actual one first.
      if( (getObject() != getWorkingCopy()) && synced ) {
        // Clearing synced first means the next qualifying paint copies from the real adapter
        // again; the camera values go back to the real adapter only if the cached one is still
        // active.
        synced = false;
        if( multiViewMediator.isActiveViewAdapter( cachedBridge )) {
          actualBridge.update(
							cachedBridge.getLocation(),
							cachedBridge.getPitch(),
							cachedBridge.getYaw(),
							cachedBridge.getRoll(),
							cachedBridge.getViewDistance()
					 );
          multiViewMediator.setActiveViewAdapter( actualBridge );
        }
      }
      // The normal edit always runs, whether or not a handback took place.
      return super.edit(aGraphics, i, aILcdGXYContext);
    }
  }
}
