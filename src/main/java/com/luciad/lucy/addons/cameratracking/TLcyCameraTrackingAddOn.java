package com.luciad.lucy.addons.cameratracking;

import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.g4j.G4JAddOnListener;
import com.luciad.internal.lucy.addons.g4j.ModelServiceLocator;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.g4j.TLcyG4JAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdCompositeModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeocentric2Grid;
import com.luciad.transformation.TLcdGeodetic2Geocentric;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGeoid2Grid;
import com.luciad.transformation.TLcdGrid2Geocentric;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.transformation.TLcdLinearModelZWorldTransformation;
import com.luciad.transformation.TLcdTopocentric2Grid;
import com.luciad.util.ILcdOriented;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.opengl.ILcdGLView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This add-on allows linking a view and a particular map object.
 * After establishing a link, the view tracks this object as it moves.
 * <p/>
 * Linked map objects need a position and a direction; that is, objects implementing
 * <code>ILcdPoint</code> and <code>ILcdOriented</code>.
 */
@Deprecated
public class TLcyCameraTrackingAddOn extends ALcyAddOn {

  static {
    // bootstrap accessor
    com.luciad.internal.lucy.addons.cameratracking.CameraTrackingAddOnAccess.accessor = new AddOnAccessor();
  }

  public static final TLcyGroupDescriptor CAMERA_TRACKING_GROUP_DESCRIPTOR =
          new TLcyGroupDescriptor("CameraTrackingGroup");

  private com.luciad.internal.lucy.addons.cameratracking.ViewAdapter viewAdapter;

  /**
   * Proxy for the view adapters that are going to be used. View adapter providers are added and removed through
   * {@link #addAdapterProvider(com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider)}
   * and {@link #removeAdapterProvider(com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider)}.
   */
  private CameraLinkAction adapterProvider;
  private MapComponentActions mapManagerListener;
  /**
   * Holds the view adapters that follow the linked object.
   */
  private com.luciad.internal.lucy.addons.cameratracking.TrackingModel trackingModel = new com.luciad.internal.lucy.addons.cameratracking.TrackingModel();

  private List listeners = new ArrayList();
  private TLcyG4JAddOn g4JAddOn;
  private ALcyProperties properties;
  private boolean active = false;
  private ILcyLucyEnv fLucyEnv;

  public TLcyCameraTrackingAddOn() {
    // The action shares the tracking model, so links made through the menu action and adapters
    // attached directly both act on the same model.
    adapterProvider = new CameraLinkAction(trackingModel);
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    this.properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    ALcyAddOn addOn = aLucyEnv.retrieveAddOnByClassName("com.luciad.lucy.addons.cameralinking.TLcyCameraLinkAddOn");
    // Loading alongside the camera link add-on is refused, because both add-ons link a view to a
    // map object.
    TLinCheck.checkAddOnIsNull(addOn, "TLcyCameraTrackingAddOn cannot co-exist with the TLcyCameraLinkAddOn. Please remove one of the two.");

    fLucyEnv = aLucyEnv;
    initG4JIntegration(aLucyEnv);
    // The codec delegate UID and the key prefix are fixed strings; workspaces written with these
    // keys can only be read back if they stay unchanged.
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(new CameraTrackingCodecDelegate("com.luciad.lucy.addons.cameratracking.TLcyCameraTrackingAddOn.codecDelegate", "TLcyCameraTrackingAddOn.", aLucyEnv));
  }

  synchronized void addListener(com.luciad.internal.lucy.addons.cameratracking.TrackingListener aListener) {
    listeners.add(aListener);
  }

  synchronized void removeListener(com.luciad.internal.lucy.addons.cameratracking.TrackingListener aListener) {
    listeners.remove(aListener);
  }

  private synchronized void notifyTrackingStarted() {
    // This runs while holding the add-on lock, so a listener that calls addListener or
    // removeListener from this thread changes the list during the loop.
    for (int i = 0; i < listeners.size(); i++) {
      com.luciad.internal.lucy.addons.cameratracking.TrackingListener listener = (com.luciad.internal.lucy.addons.cameratracking.TrackingListener) listeners.get(i);
      listener.trackingStarted();
    }
  }

  private synchronized void notifyTrackingStopped() {
    for (int i = 0; i < listeners.size(); i++) {
      com.luciad.internal.lucy.addons.cameratracking.TrackingListener listener = (com.luciad.internal.lucy.addons.cameratracking.TrackingListener) listeners.get(i);
      listener.trackingStopped();
    }
  }

  /**
   * Sets the given view adapter as a link between the camera and an ILcdOriented object.
   *
   * @param aViewAdapter the view adapter to use for the link.
   */
  void addViewAdapter(com.luciad.internal.lucy.addons.cameratracking.ViewAdapter aViewAdapter) {
    adapterProvider.linkAdapter(aViewAdapter);
  }

  /**
   * Removes the link between the view and the linked object.
   */
  public void unlinkCamera() {
    adapterProvider.unlink();
  }

  /**
   * Sets up the given view adapter as an additional link between the linked object and the camera
   *
   * @param aViewAdapter the additional link to add
   */
  void attachViewAdapter(com.luciad.internal.lucy.addons.cameratracking.ViewAdapter aViewAdapter) {
    // The adapter is updated right after it is added, so it reflects the current object position
    // without waiting for the next move.
    trackingModel.addViewAdapter(aViewAdapter);
    trackingModel.updateViewAdapters();
  }

  /**
   * Removes the given view adapter from the tracking model, without changing the link between
   * the camera and the domain object.
   *
   * @param aViewAdapter the view adapter to remove on the tracking model.
   */
  void detachViewAdapter(com.luciad.internal.lucy.addons.cameratracking.ViewAdapter aViewAdapter) {
    trackingModel.removeViewAdapter(aViewAdapter);
  }

  /**
   * Adds the given provider to the view adapter provider list. It will be used to construct the correct view adapter between a camera and a
   * domain object.
   *
   * @param aViewAdapterProvider the provider to add
   *
   * @return true if the provider was added, false otherwise.
   */
  boolean addAdapterProvider(com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider aViewAdapterProvider) {
    // adapterProvider is set in the constructor and is never reassigned, so this check only guards
    // against use during construction.
    if (adapterProvider != null) {
      return adapterProvider.addProvider(aViewAdapterProvider);
    }
    return false;
  }

  /**
   * Removes the given provider from the view adapter provider list.
   *
   * @param aViewAdapterProvider the provider to remove
   *
   * @return true if the provider was removed, false otherwise.
   */
  boolean removeAdapterProvider(com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider aViewAdapterProvider) {
    if (adapterProvider != null) {
      return adapterProvider.removeProvider(aViewAdapterProvider);
    }

    return false;
  }

  /**
   * Ensures that the  camera tracking add-on waits for the G4J Add-on before installing its tracking functionality.
   *
   * @param aLucyEnv The {@link ILcyLucyEnv} instance.
   */
  private void initG4JIntegration(final ILcyLucyEnv aLucyEnv) {
    //wait for the G4J add-on before activating the camera tracking functionality.
    ActionBarConfigs.addOnWhenAvailable("com.luciad.lucy.addons.g4j.TLcyG4JAddOn", aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect(ALcyAddOn aAddOn) {
        g4JAddOn = (TLcyG4JAddOn) aAddOn;

        // The adapter is built once here for the current view; after that, G4JViewListener
        // rebuilds it whenever the "G4JView" property changes.
        updateViewAdapter();
        ModelServiceLocator.getModel(g4JAddOn).addPropertyChangeListener(new G4JViewListener());

        ModelServiceLocator.addListener(g4JAddOn, new G4JAddOnListener() {
          @Override
          public void onInstall(TLcyG4JAddOn aG4JAddOn) {
            activateTracking(aLucyEnv);
          }

          @Override
          public void onUninstall(TLcyG4JAddOn aG4JAddOn) {
            deactivateTracking(aLucyEnv);
          }
        });

        // Covers the case where G4J was already installed before this listener was registered,
        // because onInstall will not fire for that earlier install.
        if (ModelServiceLocator.getModel(g4JAddOn).isActive()) {
          activateTracking(aLucyEnv);
        }
      }
    });
  }

  private void activateTracking(ILcyLucyEnv aLucyEnv) {
    ILcyMapManager mapManager = aLucyEnv.getMapManager();
    // A new listener instance is created on each activation, so every activation must be matched
    // by a deactivation to avoid registering twice.
    mapManagerListener = new MapComponentActions();
    mapManagerListener.attachMapComponentActions(mapManager);
    mapManager.addMapManagerListener(mapManagerListener);
    active = true;
    notifyTrackingStarted();
  }

  private void deactivateTracking(ILcyLucyEnv aLucyEnv) {
    ILcyMapManager mapManager = aLucyEnv.getMapManager();
    // The listener is removed before the actions are detached so that no add or remove event can
    // reach a listener that is being torn down; this assumes activateTracking ran first, otherwise
    // mapManagerListener is null.
    mapManager.removeMapManagerListener(mapManagerListener);
    mapManagerListener.detachMapComponentActions(mapManager);
    mapManagerListener = null;
    active = false;
    notifyTrackingStopped();
  }

  /**
   * {@code true} if the camera tracking is active, {@code false} otherwise.
   * When the {@link TLcyG4JAddOn} is active the tracking will be active.
   *
   * @return {@code true} if the camera tracking is active, {@code false} otherwise.
   */
  public boolean isActive() {
    return active;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  com.luciad.internal.lucy.addons.cameratracking.TrackingModel getTrackingModel() {
    return trackingModel;
  }

  /**
   * Sets up the viewAdapter field for the current G4J view, replacing the previous one.
   */
  private void updateViewAdapter() {
    AddOnModel addOnModel = ModelServiceLocator.getModel(g4JAddOn);
    if (addOnModel != null) {
      ILcdGLView g4JView = addOnModel.getG4JView();
      // When the G4J view goes away, the current adapter is detached from the tracking model and
      // disposed, and the field is cleared so the next view builds a fresh one.
      if (g4JView == null) {
        //destroy the current view adapter
        if (viewAdapter != null) {
          trackingModel.removeViewAdapter(viewAdapter);
          viewAdapter.dispose();
          viewAdapter = null;
        }
      } else {
        //try to create a new adapter
        try {
          com.luciad.internal.lucy.addons.cameratracking.ViewAdapter oldAdapter = viewAdapter;
          // The old adapter is swapped out only after the new one is built, so if construction
          // throws, the previous adapter stays registered and in use.
          viewAdapter = createViewAdapter(g4JView, createWorldTransformation(trackingModel.getModelReference(), g4JView.getXYZWorldReference()));
          if (oldAdapter != null) {
            //remove the old adapter
            trackingModel.removeViewAdapter(oldAdapter);
          }
          trackingModel.addViewAdapter(viewAdapter);
          trackingModel.updateViewAdapter(viewAdapter);
        } catch (InstantiationException e) {
          //creation failed
        } catch (IllegalAccessException e) {
          //creation failed
        }

      }
    } else {
      //no 3D plugin => no 3D view
      if (viewAdapter != null) {
        // Only detaches the adapter from the tracking model; the field keeps its reference and the
        // adapter is not disposed here.
        trackingModel.removeViewAdapter(viewAdapter);
      }
    }
  }


  private com.luciad.internal.lucy.addons.cameratracking.ViewAdapter createViewAdapter(ILcdGLView aG4JView,
                                                                                       ILcdModelXYZWorldTransformation aMwt) throws InstantiationException, IllegalAccessException {
    return new GLViewAdapter(aG4JView, aMwt);
  }

  /**
   * @param aModelReference   the model reference for which to create the world transformation
   * @param aWorldReference   the XYZ world reference for which to create the world transformation
   * @return a newly created world transformation
   *
   * @throws InstantiationException if was a problem instantiating the transformation
   * @throws IllegalAccessException if was a problem instantiating the transformation class
   */
  private static ILcdModelXYZWorldTransformation createWorldTransformation(
          ILcdModelReference aModelReference,
          ILcdXYZWorldReference aWorldReference) throws InstantiationException, IllegalAccessException {
    // A grid world reference means a planar projection, so XY and Z are handled separately; any
    // other world reference is treated as geocentric.
    if (aWorldReference instanceof ILcdGridReference) {
      //view references a planar map projection
      ILcdModelXYWorldTransformation modelXYWorldTransformation =
              (ILcdModelXYWorldTransformation) getModelXYWorldTransfoClass(aModelReference).newInstance();
      // A Z scale of 1 keeps model heights unchanged in world Z; for example, an altitude of 250
      // maps to a world Z of 250.
      TLcdLinearModelZWorldTransformation modelZWorldTransformation = new TLcdLinearModelZWorldTransformation(1.);
      //create composite world transformations
      ILcdModelXYZWorldTransformation modelXYZWorldTransformation =
              new TLcdCompositeModelXYZWorldTransformation(modelXYWorldTransformation, modelZWorldTransformation);
      modelXYZWorldTransformation.setModelReference(aModelReference);
      modelXYZWorldTransformation.setXYZWorldReference(aWorldReference);
      return modelXYZWorldTransformation;
    } else {
      //view references a geocentric reference
      ILcdModelXYZWorldTransformation modelXYZworld =
              (ILcdModelXYZWorldTransformation) getGeocentricTransformationClass(aModelReference).newInstance();
      modelXYZworld.setModelReference(aModelReference);
      modelXYZworld.setXYZWorldReference(aWorldReference);
      return modelXYZworld;
    }
  }

  /**
   * Returns the class of an {@link ILcdModelXYWorldTransformation} for a grid world reference
   *
   * @param aModelReference the model reference for which to create an XYWorld transformation
   *
   * @return class of a transformation which can be used as links for the camera, or null if
   *         no transformation is available for the given model reference.
   */
  private static Class getModelXYWorldTransfoClass(ILcdModelReference aModelReference) {
    Class model2worldClass = null;
    // The order of the checks matters only when a reference implements several of these
    // interfaces; the first match wins.
    if (aModelReference instanceof ILcdGeodeticReference) {
      model2worldClass = TLcdGeodetic2Grid.class;
    } else if (aModelReference instanceof ILcdGridReference) {
      model2worldClass = TLcdGrid2Grid.class;
    } else if (aModelReference instanceof ILcdGeoidReference) {
      model2worldClass = TLcdGeoid2Grid.class;
    } else if (aModelReference instanceof ILcdTopocentricReference) {
      model2worldClass = TLcdTopocentric2Grid.class;
    } else if (aModelReference instanceof ILcdGeocentricReference) {
      model2worldClass = TLcdGeocentric2Grid.class;
    }
    return model2worldClass;
  }

  /**
   * Returns the class of an {@link ILcdModelXYZWorldTransformation} for a geocentric world reference
   *
   * @param aModelReference the model reference for which to create an XYZWorld transformation
   *
   * @return class of a transformation which can be used as links for the camera, or null if
   *         no model to world transformation is available for the given model reference.
   */
  private static Class getGeocentricTransformationClass(ILcdModelReference aModelReference) {
    Class model2worldClass = null;
    if (aModelReference instanceof ILcdGeodeticReference) {
      model2worldClass = TLcdGeodetic2Geocentric.class;
    } else if (aModelReference instanceof ILcdGridReference) {
      model2worldClass = TLcdGrid2Geocentric.class;
    }
    return model2worldClass;
  }

  private class MapComponentActions implements ILcyMapManagerListener {

    private HashMap actions = new HashMap();

    public MapComponentActions() {
    }

    //adds a camera link action to each map component
    private void attachMapComponentActions(ILcyMapManager aMapManager) {
      int count = aMapManager.getMapComponentCount();
      for (int mapIndex = 0; mapIndex < count; mapIndex++) {
        addMapComponentAction(aMapManager.getMapComponent(mapIndex));
      }
    }

    //removes the attached actions
    public void detachMapComponentActions(ILcyMapManager aMapManager) {
      int count = aMapManager.getMapComponentCount();
      for (int mapIndex = 0; mapIndex < count; mapIndex++) {
        removeMapComponentAction(aMapManager.getMapComponent(mapIndex));
      }
    }

    private void removeMapComponentAction(ILcyMapComponent aMapComponent) {
      // Removing the entry from the map first makes a second removal of the same component a
      // no-op.
      ViewLinkCameraAction action = (ViewLinkCameraAction) actions.remove(aMapComponent);
      if (action != null) {
        action.unlink();
        action.dispose();
        ActionBarConfigs.removeActionFromBar(action, aMapComponent.getMenuBar());
      }
    }

    private void addMapComponentAction(ILcyMapComponent aMapComponent) {
      // Map components without a menu bar get no action, so removeMapComponentAction later finds
      // nothing to remove for them.
      if (aMapComponent.isMenuBarCapable() && aMapComponent.getMenuBar() != null) {
        ViewLinkCameraAction cameraLinkAction = new ViewLinkCameraAction(adapterProvider);
        cameraLinkAction.setGXYView(aMapComponent.getMainGXYView());
        actions.put(aMapComponent, cameraLinkAction);
        ActionBarConfigs.insertActionInConfiguredBarsWithSubMenus(cameraLinkAction, properties, "TLcyCameraTrackingAddOn.cameraLinkAction", ".menuBar.", new String[]{TLcyLang.getString("3D View")}, aMapComponent.getMenuBar(), aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager());
      }
    }

    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      switch (aMapManagerEvent.getId()) {
        // Event ids are compared as raw numbers: 0 is handled as a map component being added and 1
        // as one being removed; any other id is ignored.
        case 0: // map component added
          addMapComponentAction(aMapManagerEvent.getMapComponent());
          break;
        case 1: // map component removed
          removeMapComponentAction(aMapManagerEvent.getMapComponent());
          break;
      }
    }
  }

  /**
   * This class is responsible for updating the view adapter
   * in case the view changes.
   */
  private class G4JViewListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals("G4JView")) {
        updateViewAdapter();
      }
    }
  }

  private class CameraTrackingCodecDelegate extends ALcyWorkspaceCodecDelegate {

    private final String uid;
    private final String prefix;
    private final ILcyLucyEnv fLucyEnv;

    public CameraTrackingCodecDelegate(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv) {
      uid = aUID;
      prefix = aPrefix;
      fLucyEnv = aLucyEnv;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      // The linked objects are read as three weak references in a fixed order: domain object,
      // containing layer, then GXY view.
      Object[] info = adapterProvider.getLinkedObjects();
      if (info != null) {
        Object domain_object = ((WeakReference) info[0]).get();
        ILcdGXYLayer containing_layer = (ILcdGXYLayer) ((WeakReference) info[1]).get();
        ILcdGXYView gxy_view = (ILcdGXYView) ((WeakReference) info[2]).get();

        // If any target has been garbage collected, nothing is written, and the link is not
        // restored when the workspace is loaded.
        if (domain_object != null && containing_layer != null && gxy_view != null) {
          ILcyMapComponent map_component = findMapComponent(gxy_view);

          // All three references have to be encodable; otherwise the whole entry is skipped
          // instead of writing a partial link.
          if (aWSCodec.canEncodeReference(map_component) && aWSCodec.canEncodeReference(containing_layer) && aWSCodec.canEncodeReference(domain_object, containing_layer.getModel())) {

            String map_component_ref = aWSCodec.encodeReference(map_component);
            String layer_ref = aWSCodec.encodeReference(containing_layer);
            String domain_object_ref = aWSCodec.encodeReference(domain_object, containing_layer.getModel());

            ALcyProperties configuration = new TLcyStringProperties();
            configuration.putString(prefix + "mapComponent", map_component_ref);
            configuration.putString(prefix + "domainObject", domain_object_ref);
            configuration.putString(prefix + "containingLayer", layer_ref);

            new TLcyStringPropertiesCodec().encode(configuration, aOut);
          }
        }
      }
    }

    @Override
    public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
      String map_component_ref = configuration.getString(prefix + "mapComponent", null);
      String domain_object_ref = configuration.getString(prefix + "domainObject", null);
      String layer_ref = configuration.getString(prefix + "containingLayer", null);

      // The layer and domain object references may be null when the map component reference is
      // present; decodeReference then receives null.
      if (map_component_ref != null) {
        ILcyMapComponent map_component = (ILcyMapComponent) aWSCodec.decodeReference(map_component_ref);
        ILcdGXYLayer layer = (ILcdGXYLayer) aWSCodec.decodeReference(layer_ref);
        Object domain_object = aWSCodec.decodeReference(domain_object_ref);

        // When any reference cannot be resolved, no link is restored and no update is fired.
        if (map_component != null && layer != null && domain_object != null) {
          ILcdGXYView view = map_component.getMainGXYView();

          com.luciad.internal.lucy.addons.cameratracking.ViewAdapter adapter = createDomainViewAdapter(domain_object, layer, view);

          if (adapter != null) {
            // The link target is stored before the adapter is added, so the link information is
            // already in place when the adapter is linked.
            adapterProvider.rememberLinkTarget(domain_object, layer, view);
            addViewAdapter(adapter);
          }
          // trigger an initial update
          adapterProvider.fireDummyUpdate();
        }
      }
    }

    private com.luciad.internal.lucy.addons.cameratracking.ViewAdapter createDomainViewAdapter(Object aDomainObject, ILcdGXYLayer aLayer, ILcdGXYView aView) {
      // Only objects that are both a point and oriented can be tracked, since the adapter needs a
      // position and a heading.
      if (aDomainObject instanceof ILcdPoint && aDomainObject instanceof ILcdOriented) {
        // Registered providers are tried in order and the first non-null adapter wins;
        // ViewAdapterFactory is used only when none of them applies.
        for (int i = 0; i < adapterProvider.getProviders().length; i++) {
          com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider provider = adapterProvider.getProviders()[i];
          // The model reference is cast to ILcdGeoReference, so any other kind of reference fails
          // with a ClassCastException.
          com.luciad.internal.lucy.addons.cameratracking.ViewAdapter adapter = provider.createAdapter((ILcdGeoReference) trackingModel.getModelReference(), (ILcdPoint) aDomainObject, (ILcdOriented) aDomainObject, aLayer, aView);
          if (adapter != null) {
            return adapter;
          }
        }
        return new ViewAdapterFactory().createAdapter((ILcdGeoReference) trackingModel.getModelReference(), (ILcdPoint) aDomainObject, (ILcdOriented) aDomainObject, aLayer, aView);
      }

      return null;
    }

    private ILcyMapComponent findMapComponent(ILcdGXYView aView) {
      return (ILcyMapComponent) fLucyEnv.getCombinedMapManager().findMapComponent(aView);
    }
  }

  private static class AddOnAccessor implements com.luciad.internal.lucy.addons.cameratracking.CameraTrackingAddOnAccess.Accessor {
    @Override
    public void addListener(TLcyCameraTrackingAddOn aAddOn, com.luciad.internal.lucy.addons.cameratracking.TrackingListener aListener) {
      aAddOn.addListener(aListener);
    }

    @Override
    public void removeListener(TLcyCameraTrackingAddOn aAddOn, com.luciad.internal.lucy.addons.cameratracking.TrackingListener aListener) {
      aAddOn.removeListener(aListener);
    }

    @Override
    public void attachViewAdapter(TLcyCameraTrackingAddOn aAddOn, com.luciad.internal.lucy.addons.cameratracking.ViewAdapter aViewAdapter) {
      aAddOn.attachViewAdapter(aViewAdapter);
    }

    @Override
    public void detachViewAdapter(TLcyCameraTrackingAddOn aAddOn, com.luciad.internal.lucy.addons.cameratracking.ViewAdapter aViewAdapter) {
      aAddOn.detachViewAdapter(aViewAdapter);
    }

    @Override
    public boolean addAdapterProvider(TLcyCameraTrackingAddOn aAddOn, com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider aViewAdapterProvider) {
      return aAddOn.addAdapterProvider(aViewAdapterProvider);
    }

    @Override
    public boolean removeAdapterProvider(TLcyCameraTrackingAddOn aAddOn, com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider aViewAdapterProvider) {
      return aAddOn.removeAdapterProvider(aViewAdapterProvider);
    }

    @Override
    public com.luciad.internal.lucy.addons.cameratracking.TrackingModel getTrackingModel(TLcyCameraTrackingAddOn aAddOn) {
      return aAddOn.getTrackingModel();
    }

    @Override
    public void addViewAdapter(TLcyCameraTrackingAddOn aAddOn, com.luciad.internal.lucy.addons.cameratracking.ViewAdapter aViewAdapter) {
      aAddOn.addViewAdapter(aViewAdapter);
    }
  }

}
