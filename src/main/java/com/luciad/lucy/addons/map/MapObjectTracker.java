package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.map.OverlayButton;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.samples.gxy.common.OrientationHelper;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdOriented;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Makes a map view follow a selected object, optionally rotating the view along with
 * the object's orientation.
 */
class MapObjectTracker {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MapObjectTracker.class.getName());

  private static final String CAMERA_ICON = "camera_link?size=size_32";
  private static final String EMPHASIZED_CAMERA_ICON = "camera_link_emphasized?size=size_32";

  private ILcdModelListener modelListener = new ModelChangeListener();

  // the GXYView on which we track the selected object
  private final ILcdGXYView gxyView;

  private TLcyCombinedMapManager mapManager;
  // the model and layer which contains the selected shape we are tracking
  private ILcdLayer trackedLayer;
  private ILcdModel trackedModel;
  // the shape/object which we are tracking
  private ILcdShape trackedShape;
  // indicates if the shape's orientation should be considered when changing the view
  private boolean withRotation;
  // the world transformation to get from a model to the world
  private TLcdDefaultModelXYWorldTransformation worldTransformation;

  private OrientationHelper rotationCalculator = new OrientationHelper();

  private ILcd2DEditablePoint focusPoint = new TLcdXYPoint();

  private ILcd2DEditablePoint anchorPoint = new TLcdXYPoint();

  // actions and settables
  private final DontFollowSettable dontFollowSettable;
  private final CenterFollowSettable centerSettable;
  private final CenterFollowSettable followSettable;
  private final FollowAction followAction;
  private final DontFollowAction dontFollowAction;

  private boolean rotationWarned = false;

  private MapComponentTracker layerTracker;
  private MapComponentTracker activeTracker;
  private OverlayButton overlayButton;

  private ILcyMapComponent mapComponent;

  private ActiveMapListener activeMapListener = new ActiveMapListener();

  public MapObjectTracker( ILcyMapComponent aMapComponent, TLcyCombinedMapManager aMapManager ) {
    dontFollowSettable = new DontFollowSettable( TLcyLang.getString( "Don't follow selected object" ), this );
    centerSettable = new CenterFollowSettable( TLcyLang.getString( "Center selected object" ), false, this );
    followSettable = new CenterFollowSettable( TLcyLang.getString( "Follow selected object" ), true, this );
    followAction = new FollowAction( followSettable );
    dontFollowAction = new DontFollowAction( dontFollowSettable );

    mapManager = aMapManager;
    gxyView = aMapComponent.getMainGXYView();

    TLinCheck.checkNotNull( aMapComponent,
                            "The mapcomponent containing the view in which to track objects must not be null" );

    mapComponent = aMapComponent;

    layerTracker = new MapComponentTracker( aMapManager, false );
    activeTracker = new MapComponentTracker( aMapManager, true );

    // The active-only tracker refreshes the enabled state of the actions whenever the selection
    // changes in the active map.
    activeTracker.addLayerSelectionListener( new ILcdSelectionListener() {
      @Override
      public void selectionChanged( TLcdSelectionChangedEvent aSelectionChangedEvent ) {
        updateActions();
      }
    } );
    mapManager.addPropertyChangeListener( activeMapListener );
    layerTracker.addLayeredListener( new ILcdLayeredListener() {
      @Override
      public void layeredStateChanged( TLcdLayeredEvent aLayeredEvent ) {
        // the layer was removed from its view
        if ( aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED && aLayeredEvent.getLayer() == trackedLayer ) {
          stopTracking();
        }
      }
    } );

    // set some initial states
    refreshActions();
    updateActions();
  }

  private class ActiveMapListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      if ( "activeMapComponent".equals( aEvent.getPropertyName() ) ) {
        updateActions();
      }
    }
  }

  void cleanup() {
    stopTracking();
    layerTracker.cleanup();
    activeTracker.cleanup();

    mapManager.removePropertyChangeListener( activeMapListener );
  }

  private ILcdView getActiveView() {
    if ( mapManager.getActiveMapComponent() == null ) {
      return null;
    }
    return mapManager.getActiveMapComponent().getMainView();
  }

  private void updateActions() {
    TLcdAssoc selectedObject = findSelectedObject();
    boolean validSelection = selectedObject != null;

    dontFollowSettable.setEnabled( isTracking() || validSelection );

    centerSettable.setEnabled( isTracking() || validSelection );

    // The follow settable is enabled for an oriented current selection; without a selection it
    // falls back to whether the shape already tracked is oriented.
    if ( validSelection ) {
      // only enable "Follow selected object" for oriented objects
      followSettable.setEnabled( selectedObject.getValue() instanceof ILcdOriented );
    }
    else if ( isTracking() ) {
      // only enable "Follow selected object" for oriented objects
      followSettable.setEnabled( trackedShape instanceof ILcdOriented );
    }
    else {
      followSettable.setEnabled( false );
    }

    // Following is offered only for a valid selection that is not already the tracked shape.
    followAction.setEnabled( validSelection && selectedObject.getValue() != getShape() );

    dontFollowAction.setEnabled( isTracking() );
  }

  private TLcdAssoc findSelectedObject() {
    int selectionCount = 0;
    Object selectedObject = null;
    ILcdLayer selectionLayer = null;

    ILcdView source = getActiveView();
    if ( !( source instanceof ILcdTreeLayered ) ) {
      return null;
    }

    ILcdTreeLayered tree = (ILcdTreeLayered) source;
    for ( Enumeration layers = tree.layers(); layers.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      // Counting the whole selection, not just the first element per layer, is what lets a single
      // layer with two selected objects be rejected below.
      selectionCount += layer.getSelectionCount();
      Enumeration selection = layer.selectedObjects();
      if ( selection.hasMoreElements() ) {
        selectedObject = selection.nextElement();
        selectionLayer = layer;
      }
    }

    // Exactly one selected object across all layers of the active view is required; with two or
    // more, even in different layers, nothing is trackable. selectedObject holds the first
    // selected element of the last layer that had any selection, so the count check is what makes
    // that single object meaningful.
    if ( selectionCount != 1 || !isTrackable( selectedObject, selectionLayer ) ) {
      return null;
    }

    return new TLcdAssoc( selectionLayer, selectedObject );
  }

  private void refreshActions() {
    dontFollowSettable.refreshActivity();
    centerSettable.refreshActivity();
    followSettable.refreshActivity();
  }

  protected boolean isTrackable( Object aSelectedObject, ILcdLayer aLayer ) {
    // Only shapes in a layer whose model has a geographic reference qualify, since the view update
    // transforms model coordinates to world coordinates.
    return aSelectedObject instanceof ILcdShape &&
           aLayer.getModel().getModelReference() instanceof ILcdGeoReference;
  }

  public DontFollowSettable getDontFollowSettable() {
    return dontFollowSettable;
  }

  public CenterFollowSettable getCenterSettable() {
    return centerSettable;
  }

  public CenterFollowSettable getFollowSettable() {
    return followSettable;
  }

  public FollowAction getFollowAction() {
    return followAction;
  }

  public DontFollowAction getDontFollowAction() {
    return dontFollowAction;
  }

  /**
   * Tells the tracker to stop tracking the selected object.
   */
  static class DontFollowSettable extends ALcyActiveSettable {

    /**
     * The settables hold the tracker weakly, so they do not keep it alive; once it is collected,
     * isActive reports false and setActive does nothing.
     */
    private WeakReference<MapObjectTracker> trackerRef;

    private DontFollowSettable( String aName, MapObjectTracker aTracker ) {
      super( aName );
      trackerRef = new WeakReference<MapObjectTracker>( aTracker );
    }

    @Override
    public boolean isActive() {
      return trackerRef.get() != null && !trackerRef.get().isTracking();
    }

    @Override
    public void setActive( boolean aActive ) {
      boolean old = isActive();
      if ( aActive && trackerRef.get() != null ) {
        trackerRef.get().stopTracking();
      }
      firePropertyChange( "active", old, isActive() );
    }

    public void refreshActivity() {
      // Passing null as the old value guarantees the property change is fired even when the active
      // state is unchanged.
      firePropertyChange( "active", null, isActive() );
    }
  }

  /**
   * By setting this settable, the tracker starts tracking the selected object in the view,
   * with or without rotation depending on how the settable was created.<br>
   * The settable is active while the tracker is tracking in that same mode.
   */
  static class CenterFollowSettable extends ALcyActiveSettable {

    private final boolean withRotation;
    private WeakReference<MapObjectTracker> trackerRef;

    public CenterFollowSettable( String aName, boolean aWithRotation, MapObjectTracker aTracker ) {
      super( aName );
      withRotation = aWithRotation;
      trackerRef = new WeakReference<MapObjectTracker>( aTracker );
    }

    @Override
    public boolean isActive() {
      return trackerRef.get() != null && trackerRef.get().isTracking()
             && trackerRef.get().withRotation == withRotation;
    }

    @Override
    public void setActive( boolean aActive ) {
      if ( trackerRef.get() == null ) {
        return;
      }

      // track the current selection, or otherwise the object that is already being tracked
      TLcdAssoc assoc = trackerRef.get().findSelectedObject();
      Object selectedObject;
      ILcdLayer layer;
      if ( assoc != null ) {
        selectedObject = assoc.getValue();
        layer = (ILcdLayer) assoc.getKey();
      }
      else {
        selectedObject = trackerRef.get().trackedShape;
        layer = trackerRef.get().trackedLayer;
      }

      trackerRef.get().startTracking( selectedObject, layer, withRotation );
    }

    public void refreshActivity() {
      firePropertyChange( "active", null, isActive() );
    }
  }

  /**
   * This Action will start tracking the selected object.
   */
  static class FollowAction extends ALcdAction {

    private final ILcyActiveSettable followSettable;

    public FollowAction( ILcyActiveSettable aFollowActiveSettable ) {
      followSettable = aFollowActiveSettable;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      followSettable.setActive( true );
    }
  }

  /**
   * This Action will stop tracking the selected object.
   */
  static class DontFollowAction extends ALcdAction {

    private final ILcyActiveSettable dontFollowSettable;

    public DontFollowAction( ILcyActiveSettable aUnfollowActiveSettable ) {
      dontFollowSettable = aUnfollowActiveSettable;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      dontFollowSettable.setActive( true );
    }
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  ILcdShape getShape() {
    return trackedShape;
  }

  ILcdLayer getLayer() {
    return trackedLayer;
  }

  public boolean isWithRotation() {
    return withRotation;
  }

  /**
   * Returns true if this tracker is tracking a shape, false otherwise.
   */
  public boolean isTracking() {
    return trackedShape != null;
  }

  /**
   * Starts tracking the given shape (of the given layer) in the tracker's gxyView.
   *
   * @param aShape        A shape to keep track of. Cannot be null.
   * @param aLayer        The layer in which the given shape is located. Cannot be null.
   * @param aWithRotation Indicates if we will take the shape's orientation into account when tracking it.
   *                      Only oriented point shapes will be rotated.
   */
  public void startTracking( Object aShape, ILcdLayer aLayer, boolean aWithRotation ) {
    TLinCheck.checkNotNull( aShape, "The object to track must not be null" );
    TLinCheck.checkNotNull( aLayer, "The layer of the object to track must be specified" );

    // Stopping first removes the listener from any previously tracked model and removes the
    // previous overlay button, so at most one model is listened to and one button is shown at a
    // time.
    stopTracking();

    // when we no longer want rotation, reset the rotation
    if ( !aWithRotation && withRotation && getGXYView() instanceof ILcdRotationCapableGXYView ) {
      ILcdRotationCapableGXYView rotation_capable_gxy_view = (ILcdRotationCapableGXYView) getGXYView();
      if ( rotation_capable_gxy_view.getRotation() != 0.0 ) {
        rotation_capable_gxy_view.setRotation( 0.0, true );
      }
    }

    // These fields must be set before refreshActions and updateActions, since the settables read
    // isTracking and withRotation to decide which one is active.
    withRotation = aWithRotation;
    trackedShape = (ILcdShape) aShape;
    trackedLayer = aLayer;
    trackedModel = trackedLayer.getModel();

    worldTransformation = new TLcdDefaultModelXYWorldTransformation();
    // The transformation carries the tracked model's reference; its world reference is set on each
    // view update because the view's world reference can differ later.
    worldTransformation.setModelReference( trackedModel.getModelReference() );

    resetRotationWarning();
    // The listener must be added before the synthetic elementChanged call below, otherwise that
    // first update never reaches updateView.
    trackedModel.addModelListener( modelListener );
    // Firing an element change on the tracked shape makes the model listener run once right away,
    // so the view is centered (and possibly rotated) immediately instead of waiting for the next
    // real model change.
    trackedModel.elementChanged( trackedShape, 0 );

    refreshActions();
    updateActions();

    ActionListener actionListener = new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        stopTracking();
      }
    };
    overlayButton = new OverlayButton( CAMERA_ICON, EMPHASIZED_CAMERA_ICON,
                                       actionListener );

    TLcdAWTUtil.addComponent( mapComponent.getMapOverlayPanel(), overlayButton, TLcdOverlayLayout.Location.NORTH_WEST );
  }

  /**
   * Stops the tracking of the shape (if any).
   */
  public void stopTracking() {
    // trackedModel doubles as the "tracking" flag here: when it is null, the call does nothing, so
    // calling stopTracking repeatedly or before any tracking is harmless.
    if ( trackedModel != null ) {
      trackedModel.removeModelListener( modelListener );

      // The fields are cleared before refreshActions and updateActions so those see isTracking()
      // as false.
      trackedLayer = null;
      trackedModel = null;
      trackedShape = null;

      if ( getGXYView() instanceof ILcdRotationCapableGXYView ) {
        ILcdRotationCapableGXYView rotation_capable_gxy_view = (ILcdRotationCapableGXYView) getGXYView();
        if ( rotation_capable_gxy_view.getRotation() != 0.0 ) {
          rotation_capable_gxy_view.setRotation( 0.0, true );
        }
      }

      refreshActions();
      updateActions();

      // The button field is not cleared after removal; a later startTracking always replaces it
      // with a new instance.
      if ( overlayButton != null ) {
        TLcdAWTUtil.removeComponent( mapComponent.getMapOverlayPanel(), overlayButton );
      }
    }
  }

  /**
   * Updates the view to the tracked shape.
   */
  public void updateView() {
    sLogger.trace( () -> "updateView ..." );

    if ( getGXYView() == null || trackedLayer == null || trackedShape == null ) {
      return;
    }

    applyViewTransformation( getGXYView(), trackedShape );
  }

  /**
   * Centers the view on the focusPoint of the shape and optionally adjusts the rotation of the view
   * according to the shape orientation.
   */
  private void applyViewTransformation( ILcdGXYView aGXYView, ILcdShape aShape ) {
    sLogger.trace( () -> "changeViewTransformation ..." );

    // Auto update is switched off so the origin and rotation changes below are applied together
    // instead of repainting after each call; the finally block always restores the previous mode,
    // even on an exception.
    boolean auto_update_mode_to_restore = aGXYView.isAutoUpdate();
    aGXYView.setAutoUpdate( false );

    try {
      // Keep the center of the view equal to the trackedShape's focus point
      Point view_origin = new Point( aGXYView.getWidth() / 2, aGXYView.getHeight() / 2 );
      aGXYView.setViewOrigin( view_origin );

      try {
        TLcdXYPoint new_world_origin = new TLcdXYPoint();
        worldTransformation.setXYWorldReference( getGXYView().getXYWorldReference() );
        worldTransformation.modelPoint2worldSFCT(
            aShape.getFocusPoint(),
            new_world_origin );
        aGXYView.setWorldOrigin( new_world_origin );
      }
      catch ( Exception ex ) {
        sLogger.error( ex.getMessage() );
      }

      // then rotate the view if applicable:
      // withRotation is true, the shape is an oriented point and the view can rotate
      if ( withRotation &&
           aGXYView instanceof ILcdRotationCapableGXYView &&
           aShape instanceof ILcdOriented && aShape instanceof ILcdPoint ) {

        // If computeRotation throws, rotation stays 0 and the view is rotated back to north.
        double rotation_degrees = 0d;
        try {
          rotation_degrees = rotationCalculator.getModelAzimuth(
              (ILcdPoint) aShape,
              ( (ILcdOriented) aShape ).getOrientation(),
              worldTransformation );
        }
        catch ( TLcdOutOfBoundsException e ) {
          sLogger.error( e.getMessage(), e );
        }

        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "changeViewTransformation: set rotation_degrees to " + rotation_degrees );
        }

        // A NaN rotation leaves the current view rotation untouched and is logged only once until
        // a valid rotation is computed again or tracking restarts.
        if ( Double.isNaN( rotation_degrees ) ) {
          if ( !rotationWarned ) {
            sLogger.warn( "rotation for [" + String.valueOf( aShape ) + "] is not a number" );
            rotationWarned = true;
          }
        }
        else {
          resetRotationWarning();
          ( (ILcdRotationCapableGXYView) aGXYView ).setRotation( rotation_degrees, false );
        }
      }
    }
    finally {
      // restore the original auto update mode
      aGXYView.setAutoUpdate( auto_update_mode_to_restore );
    }
  }

  private void resetRotationWarning() {
    rotationWarned = false;
  }

  /**
   * Stops tracking when all objects of the model are removed or when the tracked shape is reported
   * as removed; otherwise updates the view to the tracked shape.
   */
  private class ModelChangeListener implements ILcdModelListener {

    @Override
    public void modelChanged( TLcdModelChangedEvent aModelChangeEvent ) {
      int code = aModelChangeEvent.getCode();
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "modelChanged: code[" + code + "]" );
        sLogger.trace( "modelChanged:  ALL_OBJECTS_CHANGED[" + ( 0 != ( code & 0x10 ) ) + "]" );
        sLogger.trace( "modelChanged:  ALL_OBJECTS_REMOVED[" + ( 0 != ( code & 8 ) ) + "]" );
        sLogger.trace( "modelChanged:      OBJECTS_CHANGED[" + ( 0 != ( code & 1 ) ) + "]" );
        sLogger.trace( "modelChanged: SOME_OBJECTS_REMOVED[" + ( 0 != ( code & 4 ) ) + "]" );
        sLogger.trace( "modelChanged:        OBJECTS_ADDED[" + ( 0 != ( code & 2 ) ) + "]" );
      }

      // Bit 8 of the code marks that all objects were removed; otherwise tracking ends only when
      // this event lists the tracked shape with change 3, and every other change recenters the
      // view.
      if ( isAllObjectsRemoved( code ) || containsTrackedChange( trackedShape, aModelChangeEvent ) ) {
        stopTracking();
      }
      else {
        updateView();
      }
    }

    /**
     * Checks if the model change contains the given element with change code 3 (removed).
     *
     * @return true if the element is contained in the event and its retrieved change equals 3,
     *         false otherwise.
     */
    private boolean containsTrackedChange( Object aElementToCheck, TLcdModelChangedEvent aModelChangeEvent ) {
      return aModelChangeEvent.containsElement( aElementToCheck ) &&
             aModelChangeEvent.retrieveChange( aElementToCheck ) == 3;
    }

    private boolean isAllObjectsRemoved( int aCode ) {
      return ( aCode & 8 ) != 0;
    }
  }

  /**
   * Helper class that relays the selection and layered events of the main views of all the
   * map components of a map manager to its own listeners.<br>
   * To unregister all listeners explicitly call cleanup on the instance.
   */
  private static class MapComponentTracker {

    private TLcyCombinedMapManager mapManager;
    private boolean onlyActiveMap;

    /**
     * Weak keys let map components that are dropped without a removal event be collected instead
     * of being held by this tracker.
     */
    private Map<ILcyGenericMapComponent, ComponentListener2> componentListeners
        = new WeakHashMap<ILcyGenericMapComponent, ComponentListener2>();

    private List<ILcdSelectionListener> selectionListeners = new ArrayList<ILcdSelectionListener>();
    private List<ILcdLayeredListener> layeredListeners = new ArrayList<ILcdLayeredListener>();

    ManagerListener managerListener = new ManagerListener();

    /**
     * Creates a new MapComponentTracker.
     *
     * @param aManager       the manager whose map components need to be listened to.
     * @param aOnlyActiveMap if this is set on true, only changes to the active map will be broadcast to listeners.
     */
    MapComponentTracker( TLcyCombinedMapManager aManager, boolean aOnlyActiveMap ) {
      mapManager = aManager;
      onlyActiveMap = aOnlyActiveMap;

      List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> list = aManager.getMapComponents();
      for ( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> component : list ) {
        // The containsKey check prevents registering a second listener pair on the same component.
        if ( !componentListeners.containsKey( component ) ) {
          componentListeners.put( component, new ComponentListener2( component ) );
        }
      }

      mapManager.addMapManagerListener( managerListener );
    }

    void cleanup() {
       Collection<ComponentListener2> collection =  componentListeners.values();
       for ( ComponentListener2 aCollection : collection ) {
          aCollection.cleanup();
       }
        componentListeners.clear();
      selectionListeners.clear();
      layeredListeners.clear();
      mapManager.removeMapManagerListener( managerListener );
    }

    public void addLayerSelectionListener( ILcdSelectionListener aSelectionListener ) {
      selectionListeners.add( aSelectionListener );
    }

    public void removeLayerSelectionListener( ILcdSelectionListener aSelectionListener ) {
      selectionListeners.remove( aSelectionListener );
    }

    void addLayeredListener( ILcdLayeredListener aLayeredListener ) {
      layeredListeners.add( aLayeredListener );
    }

    void removeLayeredListener( ILcdLayeredListener aLayeredListener ) {
      layeredListeners.remove( aLayeredListener );
    }

    private class ManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

      @Override
      public void mapManagerChanged( TLcyGenericMapManagerEvent aMapManagerEvent ) {
        ILcyGenericMapComponent component = aMapManagerEvent.getMapComponent();

        // 0: map component added, 1: map component removed
        if ( aMapManagerEvent.getId() == 0 ) {
          if ( !componentListeners.containsKey( component ) ) {
            componentListeners.put( component, new ComponentListener2( component ) );
          }
        }
        else if ( aMapManagerEvent.getId() == 1 ) {
          if ( componentListeners.containsKey( component ) ) {
            ComponentListener2 listener = componentListeners.get( component );
            listener.cleanup();
            componentListeners.remove( component );
          }
        }
      }
    }

    private class ComponentListener2 implements ILcdSelectionListener, ILcdLayeredListener {
      ILcyGenericMapComponent mapComponent;

      ComponentListener2( ILcyGenericMapComponent aMapComponent ) {
        mapComponent = aMapComponent;

        ILcdView view = aMapComponent.getMainView();
        if ( view instanceof ILcdTreeLayered ) {
          ILcdTreeLayered layered = (ILcdTreeLayered) view;
          layered.addLayeredListener( this );
          layered.getRootNode().addHierarchySelectionListener( this );
        }
      }

      void cleanup() {
        ILcdView view = mapComponent.getMainView();
        if ( view instanceof ILcdTreeLayered ) {
          ILcdTreeLayered layered = (ILcdTreeLayered) view;
          layered.removeLayeredListener( this );
          layered.getRootNode().removeHierarchySelectionListener( this );
        }
      }

      @Override
      public void selectionChanged( TLcdSelectionChangedEvent aEvent ) {
        // In active-only mode, events from other map components are dropped, so listeners only
        // hear about the active map.
        if ( !onlyActiveMap || mapComponent == mapManager.getActiveMapComponent() ) {
          for ( int i = 0; i < selectionListeners.size(); i++ ) {
            selectionListeners.get( i ).selectionChanged( aEvent );
          }
        }
      }

      @Override
      public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
        if ( !onlyActiveMap || mapComponent == mapManager.getActiveMapComponent() ) {
          for ( int i = 0; i < layeredListeners.size(); i++ ) {
            layeredListeners.get( i ).layeredStateChanged( aEvent );
          }
        }
      }
    }

  }

  // Logging methods.
  @Deprecated
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  @Deprecated
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }
}
