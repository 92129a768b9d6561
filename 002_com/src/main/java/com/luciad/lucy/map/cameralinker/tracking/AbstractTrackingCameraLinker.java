/*
 * Base for camera linkers that follow a set of objects in a Lightspeed view, kept as parallel
 * arrays where trackedObjects[i] belongs to trackedModels[i]. Linking runs the subclass hook
 * onLink and then registers a layer listener, a view property listener and a model listener on
 * each tracked model; unlinking removes them again before calling onUnlink. The layer listener
 * calls refreshModel when a tracked model loses its last layer in the view, and the view listener
 * calls unlink when the camera is no longer supported. Both linking and unlinking fire a 'linked'
 * property change.
 */
package com.luciad.lucy.map.cameralinker.tracking;

import com.luciad.lucy.map.cameralinker.CameraLinker;
import com.luciad.lucy.map.lightspeed.LightspeedMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.camera.LightspeedCamera;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

abstract  class AbstractTrackingCameraLinker extends CameraLinker {

  //fields
  final LightspeedMapComponent mapComponent;
  private Object[] trackedObjects;
  ILcdModel[] trackedModels;

  //listeners
  private final TrackedModelListener modelListener = new TrackedModelListener(this, this);
  private final LayeredStateListener layerListener;
  private final ViewTransformListener viewListener;

  public AbstractTrackingCameraLinker( LightspeedMapComponent aMapComponent, Object[] trackedObjects, ILcdModel[] trackedModels ) {
    this.mapComponent = aMapComponent;
    this.trackedObjects = trackedObjects;
    this.trackedModels = trackedModels;
    this.layerListener = new LayeredStateListener(this);
    this.viewListener = new ViewTransformListener(this);
  }
  //abstracts
  protected abstract void onLink( Object[] aTrackedObjects, ILcdModel[] aTrackedModels, LightspeedView aView );
  protected abstract void onUnlink( Object[] aTrackedObjects, ILcdModel[] aTrackedModels, LightspeedView aView );
  protected abstract boolean supportsView( LightspeedCamera aLightspeedCamera );

  // replaces the tracked objects and models
  private void setTracked( Object[] newTrackedObjects, ILcdModel[] newTrackedModels ) {
    // if there are no tracked objects left, stop tracking
    if ( newTrackedObjects.length == 0 ) {
      // An empty result unlinks the linker and leaves the previous arrays unchanged.
      setLinked( false );
    }
    else {
      trackedObjects = newTrackedObjects;
      trackedModels = newTrackedModels;
    }
  }

  //Linker interface
  public void setLinked( boolean aIsLinked ) {
    boolean lOldLinked = isLinked();
    // Only a change of state does anything; setLinked(true) on a linked linker or setLinked(false)
    // on an unlinked one is a no-op.
    if ( aIsLinked && !lOldLinked ) {
      link();
    }
    else if ( !aIsLinked && lOldLinked ) {
      unlink();
    }
  }

  //public query methods
  public Object[] getTrackedObjects() {
    return trackedObjects;
  }

  public ILcdModel[] getTrackedModels() {
    return trackedModels;
  }

  //helper methods for setLinked
  private void link() {
    if ( isLinked() ) {
      return;
    }
    LightspeedView lightspeedView = mapComponent.getView();
    // onLink runs before any listener is added, so if it throws, nothing stays registered and no
    // 'linked' event fires; isLinked() has to report true afterwards, or unlink() will return
    // early.
    onLink( trackedObjects, trackedModels, lightspeedView );
    lightspeedView.addLayerListener( layerListener );
    lightspeedView.addPropertyChangeListener( viewListener );
    // addModelListener is called once per array entry, so a model shared by two tracked objects
    // gets two calls.
    for ( ILcdModel trackedModel : trackedModels ) {
      trackedModel.addModelListener( modelListener );
    }
    firePropertyChange("linked", false, true);
  }

  final void unlink() {
    if ( !isLinked() ) {
      return;
    }
    LightspeedView lightspeedView = mapComponent.getView();
    lightspeedView.removeLayerListener( layerListener );
    lightspeedView.removePropertyChangeListener( viewListener );
    for ( ILcdModel trackedModel : trackedModels ) {
      trackedModel.removeModelListener( modelListener );
    }
    // Listeners come off first, so no view or model callback reaches the linker while onUnlink
    // runs.
    onUnlink( trackedObjects, trackedModels, lightspeedView );
    firePropertyChange("linked", true, false);
  }

  // callback methods for the listeners.
  private void removeModelIfLayerGone( Enumeration layerEnumeration, ILcdModel model ) {
    List<Object> objects = new ArrayList<Object>();
    List<ILcdModel> models = new ArrayList<ILcdModel>();
    // put the elements in a list
    List<Object> layers = new ArrayList<Object>();
    while ( layerEnumeration.hasMoreElements() ) {
      layers.add( layerEnumeration.nextElement() );
    }
    for ( int i = 0; i < trackedObjects.length; ++i ) {
      Object trackedObject = trackedObjects[i];
      ILcdModel trackedModel = trackedModels[i];
      if ( trackedModel == model && layers.contains( trackedObject ) ) {
        model.removeModelListener( modelListener );
        continue;
      }
      objects.add( trackedObject );
      models.add( trackedModel );
    }
    setTracked( objects.toArray(), models.toArray( new ILcdModel[models.size()] ) );
  }

  // this is called whenever one of the layers that is needed is removed.
  final void refreshModel( ILcdModel model, LightspeedView view ) {
    // removeModel may unlink the linker when this was the only tracked model, so the linked check
    // comes after it; otherwise unlink() and link() rebuild the subclass state for the reduced
    // arrays.
    removeModel( model );
    if ( isLinked() ) {
      unlink();
      link();
    }
  }

  final void removeModel( ILcdModel model ) {
    List<Object> objects = new ArrayList<Object>();
    List<ILcdModel> models = new ArrayList<ILcdModel>();
    // Example: objects [a, b, c] with models [M, N, M] and model M leaves objects [b] and models
    // [N], removing M's listener twice.
    for ( int i = 0; i < trackedObjects.length; ++i ) {
      Object trackedObject = trackedObjects[i];
      ILcdModel trackedModel = trackedModels[i];
      if ( trackedModel != model ) {
        objects.add( trackedObject );
        models.add( trackedModel );
      }
      else {
        // Called once per tracked object, matching how link() registered the listener.
        model.removeModelListener( modelListener );
      }
    }
    setTracked( objects.toArray(), models.toArray( new ILcdModel[models.size()] ) );
  }
}
