package com.luciad.lucy.map.cameralinking.lightspeed;

import com.luciad.lucy.map.cameralinking.ALcyCameraLinker;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * <p>
 * Base {@link ALcyCameraLinker} for Lightspeed map components. It links the camera of the main view of a map
 * component to a set of tracked objects.
 * </p>
 * <h3>Creating a CameraLinker</h3>
 * This stateful class is backed by a map component, a list of objects to track and the models where these objects
 * are located in.
 * <p>
 * The list of tracked objects can be retrieved. Objects that are removed from their model are no longer tracked.
 * </p>
 * <h3>Link/Unlink CameraLinker</h3>
 * <p>
 * Use {@link #setLinked(boolean)} to link or unlink the camera. When no tracked objects remain, or when the view
 * switches to a transformation that is not supported, the camera is unlinked.
 * </p>
 *
 * @see ALcyCameraLinker
 */
abstract class ALcyLspCameraLinker extends ALcyCameraLinker {
  private final ILcyLspMapComponent mapComponent;
  /**
   * trackedObjects and trackedModels are parallel arrays: trackedModels[i] is the model of
   * trackedObjects[i]. Every removal rebuilds both together so the indexes stay paired.
   */
  private Object[] trackedObjects;
  private ILcdModel[] trackedModels;

  private final ModelChangeListener modelListener = new ModelChangeListener( this );
  private final LayerListener layeredListener;
  private final ViewPropertyListener propertyListener;

  /**
   * Constructs a new camera linker for the main view of the given map component.
   *
   * @param mapComponent The map component of the view that uses the camera that needs to be linked.
   * @param objects      The objects to follow.
   * @param models       The models where the objects are located in.
   */
  public ALcyLspCameraLinker( ILcyLspMapComponent mapComponent,
                              Object[] objects,
                              ILcdModel[] models ) {
    this.mapComponent = mapComponent;
    this.trackedObjects = objects;
    this.trackedModels = models;
    this.layeredListener = new LayerListener();
    this.propertyListener = new ViewPropertyListener();
  }

  protected abstract void linkTrackingCamera( Object[] objects,
                                              ILcdModel[] models,
                                              ILspView view );

  protected abstract void unlinkTrackingCamera( Object[] objects,
                                                ILcdModel[] models,
                                                ILspView view );

  /**
   * Only a change of state acts. Asking for the current state does nothing, and isLinked() is
   * decided by the subclass.
   */
  @Override
  public void setLinked( boolean bLinked ) {
    boolean oldValue = isLinked();
    if ( bLinked && !oldValue ) {
      startLinking();
    } else if ( !bLinked && oldValue ) {
      stopLinking();
    }
  }

  protected abstract boolean isValidViewXYZWorldTransformation( ALspViewXYZWorldTransformation aLspViewXYZWorldTransformation );

  public Object[] getTrackedObjects() {
    return trackedObjects;
  }

  public ILcdModel[] getTrackedModels() {
    return trackedModels;
  }

  /**
   * The camera is linked before any listener is added. If linkTrackingCamera throws, no listeners
   * are registered and no "linked" event fires.
   */
  private void startLinking() {
    if ( isLinked() ) {
      return;
    }

    ILspView view = mapComponent.getMainView();
    linkTrackingCamera( trackedObjects, trackedModels, view );
    view.addLayeredListener( layeredListener );
    view.addPropertyChangeListener( propertyListener );
    // This runs once per tracked object, so a model holding several tracked objects is passed to
    // addModelListener several times. stopLinking removes it the same number of times.
    for ( ILcdModel model : trackedModels ) {
      model.addModelListener( modelListener );
    }
    firePropertyChange( "linked", false, true );
  }

  private void stopLinking() {
    if ( !isLinked() ) {
      return;
    }

    // Listeners are removed before the camera is unlinked. The unlink still receives the tracked
    // arrays as they were while linked.
    ILspView view = mapComponent.getMainView();
    view.removeLayeredListener( layeredListener );
    view.removePropertyChangeListener( propertyListener );
    for ( ILcdModel model : trackedModels ) {
      model.removeModelListener( modelListener );
    }
    unlinkTrackingCamera( trackedObjects, trackedModels, view );
    firePropertyChange( "linked", true, false );

  }

  /**
   * Listener that keeps track of model events, needed to detect when an object is removed.
   */
  private class ModelChangeListener extends ALcdWeakModelListener<ALcyLspCameraLinker> {

    public ModelChangeListener( ALcyLspCameraLinker linker ) {
      super( linker );
    }

    /**
     * Called when the model changes.
     * <p>
     * Removed objects, or all objects of the model for code 8, are no longer tracked.
     */
    protected void onModelChanged( ALcyLspCameraLinker cameraLinker, TLcdModelChangedEvent event ) {
      ILcdModel model = event.getModel();

      if ( ( event.getCode() & 8 ) != 0 ) {
        removeModel( model );
      } else if ( ( event.getCode() & 4 ) != 0 ) {
        Enumeration elements = event.elements();
        List<Object> elementsToRemoveFromModel = new ArrayList<Object>();
        while ( elements.hasMoreElements() ) {
          Object element = elements.nextElement();
          // Only elements whose change equals 3 are collected. Other changed elements stay
          // tracked.
          if ( event.retrieveChange( element ) == 3 ) {
            elementsToRemoveFromModel.add( element );
          }
        }
        // An empty list leaves the tracked entries as they are.
        removeObjects( Collections.enumeration( elementsToRemoveFromModel ), model );
      }
    }

    protected void modelChangedImpl( ALcyLspCameraLinker o, TLcdModelChangedEvent tLcdModelChangedEvent ) {
      onModelChanged( o, tLcdModelChangedEvent );
    }
  }

  /**
   * Listener that stops tracking the objects of a tracked model when a LAYER_REMOVED event concerns a layer
   * of that model and the view holds no layer for it anymore.
   */
  private class LayerListener implements ILcdLayeredListener {
    public void layeredStateChanged( TLcdLayeredEvent event ) {
      if ( event.getID() == TLcdLayeredEvent.LAYER_REMOVED ) {
        ILcdModel model = event.getLayer().getModel();
        if ( Arrays.asList( trackedModels ).contains( model ) && hasNoLayerForModel( model ) ) {
          refreshModel( model, mapComponent.getMainView() );
        }
      }
    }

    /**
     * Layers are matched by model identity. Only zero matching layers gives true.
     */
    private boolean hasNoLayerForModel( ILcdModel model ) {
      Enumeration<?> layers = mapComponent.getMainView().layers();
      while ( layers.hasMoreElements() ) {
        ILspLayer layer = (ILspLayer) layers.nextElement();
        if ( layer.getModel() == model ) {
          return false;
        }
      }
      return true;
    }
  }

  private class ViewPropertyListener implements PropertyChangeListener {

    public void propertyChange( PropertyChangeEvent propertyChangeEvent ) {
      // The property name is compared case-insensitively. An unsupported new transformation
      // unlinks the camera but keeps the tracked objects.
      if ( "viewXYZWorldTransformation".equalsIgnoreCase( propertyChangeEvent.getPropertyName() ) ) {
        ILspView view = (ILspView) propertyChangeEvent.getSource();
        ALspViewXYZWorldTransformation vxyzWorldTransformation = view.getViewXYZWorldTransformation();
        if ( !isValidViewXYZWorldTransformation( vxyzWorldTransformation ) ) {
          stopLinking();
        }
      }
    }
  }

  /**
   * Only entries of the given model are removed, and objects are matched with equals(). For
   * example, objects [a, b, c] with models [M, M, N], removing a from M, leave [b, c] with [M, N].
   * The listener is removed from M once, for a, as linking added it once per object.
   */
  private void removeObjects( Enumeration<?> objectsToRemove, ILcdModel modelTheyBelongTo ) {
    List<Object> newObjects = new ArrayList<Object>();
    List<ILcdModel> newModels = new ArrayList<ILcdModel>();
    List<Object> objectsToRemoveList = new ArrayList<Object>();

    while ( objectsToRemove.hasMoreElements() ) {
      objectsToRemoveList.add( objectsToRemove.nextElement() );
    }

    for ( int i = 0; i < trackedObjects.length; i ++ ) {
      Object object = trackedObjects[ i ];
      ILcdModel objectsModel = trackedModels[ i ];
      if ( !( objectsModel == modelTheyBelongTo && objectsToRemoveList.contains( object ) ) ) {
        newObjects.add( object );
        newModels.add( objectsModel );
      } else {
        modelTheyBelongTo.removeModelListener( modelListener );
      }
    }

    setTrackedObjects( newObjects.toArray(), newModels.toArray( new ILcdModel[ newModels.size() ] ) );
  }

  /**
   * Stopping must come first because startLinking returns early while linked. The restart relinks
   * the camera and listeners with the reduced set. If removeModel left nothing, setLinked(false)
   * has already unlinked, so no restart happens.
   */
  private void refreshModel( ILcdModel model, ILspView view ) {
    removeModel( model );

    if ( isLinked() ) {
      stopLinking();
      startLinking();
    }
  }

  private void removeModel( ILcdModel model ) {
    List<Object> newObjects = new ArrayList<Object>();
    List<ILcdModel> newModels = new ArrayList<ILcdModel>();

    for ( int i = 0; i < trackedObjects.length; i ++ ) {
      Object object = trackedObjects[ i ];
      ILcdModel objectsModel = trackedModels[ i ];
      if ( objectsModel != model ) {
        newObjects.add( object );
        newModels.add( objectsModel );
      } else {
        model.removeModelListener( modelListener );
      }
    }

    setTrackedObjects( newObjects.toArray(), newModels.toArray( new ILcdModel[ newModels.size() ] ) );
  }

  /**
   * An empty result unlinks instead of storing. getTrackedObjects then still returns the last
   * non-empty set.
   */
  private void setTrackedObjects( Object[] newObjects, ILcdModel[] newModels ) {
    if ( newObjects.length == 0 ) {
      setLinked( false );
    } else {
      this.trackedObjects = newObjects;
      this.trackedModels = newModels;
    }
  }
}
