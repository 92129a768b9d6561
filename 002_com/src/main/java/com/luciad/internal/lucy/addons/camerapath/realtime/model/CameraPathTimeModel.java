/*
 * Turns a camera path model into a time-aware track model and tracks the overall time span of its
 * paths. Each child view property with a current path gets a view element in a shared
 * RealtimeTrackModel. setDate pushes a date to every element and then fires one change for all of
 * them. recomputeTimeRange scans all current paths for the earliest begin and latest end, and
 * fires "beginDate" and "endDate" property changes only when these differ from the previous
 * values.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.model;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModelProperty;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPathViewElement;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModel;
import com.luciad.model.WorkspaceCodecMorpher;
import com.luciad.time.Identity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.Enumeration;
import java.util.Objects;

/**
 * Time model for camera paths.
 */
public class CameraPathTimeModel implements Identity {
  /**
   * Holds one CameraPathViewElement per current camera path; created by the constructor and never
   * replaced.
   */
  RealtimeTrackModel trackModel;
  private CameraPathModel cameraPathModel;
  /**
   * Last date given to setDate; null until a date is set, and while null the elements are not
   * updated.
   */
  private Date date = null;
  private Date beginDate = null;
  private Date endDate = null;
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport( this );

  public CameraPathTimeModel( CameraPathModel aCameraPathModel ) {
    // Must be assigned before the track model is built, because RealtimeTrackModel's constructor
    // reads it through getCameraPathModel.
    cameraPathModel = aCameraPathModel;
    cameraPathModel.addModelContainerListener( new SinglePointWrapper( this ) );
    cameraPathModel.addModelListener( new SinglePointWrapper( this ) );
    // Created before addTrackElements, which adds to this model.
    trackModel = new RealtimeTrackModel( this );
    addTrackElements();
    // At this point no property listeners can be registered yet, so the change events fired here
    // reach no one.
    recomputeTimeRange();
  }


  public ILcdModel getCameraPathModel() {
    return cameraPathModel;
  }

  @Override
  public ILcdModel[] getTrackModels(){
    return new ILcdModel[]{trackModel};
  }

  @Override
  public Date getBeginDate(){
    return beginDate;
  }

  @Override
  public Date getEndDate(){
    return endDate;
  }


  @Override
  public void setDate( Date aDate ) {
    date = aDate;
    // A null date is stored, but the elements keep their previous date.
    if ( date != null ) {
      Enumeration elements = trackModel.elements();
      while ( elements.hasMoreElements() ) {
        CameraPathViewElement pathElement = (CameraPathViewElement) elements.nextElement();
        pathElement.setDate2( aDate );
      }
      // A single bulk notification follows the loop instead of one event per element.
      trackModel.allElementsChanged( 0 );
    }
  }

  @Override
  public Date getDate(){
    return date;
  }


  @Override
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    changeSupport.addPropertyChangeListener( aListener );
  }


  @Override
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    changeSupport.removePropertyChangeListener( aListener );
  }


  private void addTrackElements() {
    // Each child of the camera path model is cast to CameraViewModelProperty; any other child type
    // throws ClassCastException.
    for ( int i = 0; i < cameraPathModel.getModelCount(); i++ ) {
      CameraViewModelProperty model = (CameraViewModelProperty) cameraPathModel.getModel( i );
      addModelElement( model );
    }
  }

  private void addModelElement( CameraViewModelProperty aModel ) {
    // Properties without a current path get no track element.
    if ( aModel.getCurrentElement() != null ) {
      TLcyDomainObjectContext shapeListEntry = new TLcyDomainObjectContext( aModel.getCurrentElement(), cameraPathModel );
      trackModel.addElement( new CameraPathViewElement( shapeListEntry ), 1 );
    }
  }

  private void updateElements( TLcdModelChangedEvent event ) {
    Enumeration elements = event.elements();
    while ( elements.hasMoreElements() ) {
      Object shape = elements.nextElement();
      if ( !(shape instanceof CameraPath) ){
        continue;
      }
      CameraPath element = ((CameraPath) shape);

      if ( event.rA( shape ) == 3
           || ( event.getCode() & 8 ) != 0 ) {
        CameraPathViewElement cameraPathViewElement = findElement( element );
        if ( cameraPathViewElement != null ) {
          trackModel.removeElement( cameraPathViewElement, 1 );
        }
      }
      if ( event.rA( shape ) == 2 ) {

        TLcyDomainObjectContext shapeListEntry = new TLcyDomainObjectContext( element, cameraPathModel );
        trackModel.addElement( new CameraPathViewElement( shapeListEntry ), 1 );
      }
      if ( event.rA( shape ) == 1 ) {
        CameraPathViewElement viewElement = findElement( element );
        if ( viewElement != null ) {
          trackModel.elementChanged( viewElement, 1 );
        }
      }

    }
  }

  /**
   * Internal method, signals the track model that there has been a change in the camera path model.
   *
   * @param aEvent the change event
   */
  final void onModelChanged( WorkspaceCodecMorpher aEvent ) {
    // Events for any other model type are ignored.
    if ( !( aEvent.getModel() instanceof CameraViewModelProperty ) ) {
      return;
    }
    CameraViewModelProperty newModel = (CameraViewModelProperty) aEvent.getModel();

    // Depending on the masked event ID, an element is added for the property's current path,
    // removed, or both.
    if ( (aEvent.getID() & 0x11) != 1 ) {
      addModelElement( newModel );
    }
    if ( (aEvent.getID() & 0x21) != 1 ) {
      CameraPath currentElement = newModel.getCurrentElement();
      // The lookup uses the property's current path; if no element matches, nothing is removed.
      CameraPathViewElement viewElement = findElement(currentElement);
      if (viewElement != null) {
        trackModel.removeElement(viewElement, 1);
      }
    }
  }


  /**
   * Recomputes the begin and end date from the current elements of the camera path model
   * and notifies the listeners of any change.
   */
  final void recomputeTimeRange() {
    // The old values are kept so that change events fire only when a bound actually changes.
    Date oldBeginDate = beginDate;
    Date oldEndDate = endDate;
    beginDate = null;
    endDate = null;

    for ( int i = 0; i < cameraPathModel.getModelCount(); i++ ) {
      CameraViewModelProperty model = (CameraViewModelProperty) cameraPathModel.getModel( i );
      if ( model.getCurrentElement() != null ) {
        extendTimeRange( model.getCurrentElement() );
      }
    }

    // An empty model leaves both bounds null; a change from a date to null still fires.
    if (!Objects.equals(oldBeginDate, beginDate) || ( beginDate != null && beginDate.getTime() != oldBeginDate.getTime() ) ) {
      changeSupport.firePropertyChange( "beginDate", oldBeginDate, beginDate );
    }
    if ( !Objects.equals(oldEndDate, endDate) ||  endDate != null && endDate.getTime() != oldEndDate.getTime() ) {
      changeSupport.firePropertyChange( "endDate", oldEndDate, endDate );
    }
    // Re-applies the current date so the elements reflect the new range; this has no effect while
    // the date is null.
    setDate( getDate() );
  }

  /**
   * Widens the running range; for example, paths spanning 10–20 ms and 5–15 ms give a begin of 5
   * and an end of 20.
   */
  private void extendTimeRange( CameraPath aShapeElement ) {
    long beginTime = aShapeElement.getBeginTime();
    Date extensionBeginDate = new Date( beginTime );
    if ( beginDate == null || beginDate.after( extensionBeginDate ) ) {
      beginDate = extensionBeginDate;
    }
    // Get the end date of the element
    long endTime = aShapeElement.getEndTime();
    Date extensionEndDate = new Date( endTime );
    if ( endDate == null || endDate.before( extensionEndDate ) ) {
      endDate = extensionEndDate;
    }
  }


  /**
   * Performs a linear scan using equals on the wrapped path and returns the first match, or null
   * when there is none.
   */
  private CameraPathViewElement findElement( CameraPath aCameraPath ) {
    Enumeration elements = trackModel.elements();
    while ( elements.hasMoreElements() ) {
      CameraPathViewElement pathViewElement = (CameraPathViewElement) elements.nextElement();
      if ( ( pathViewElement.getPathElement().equals( aCameraPath ) ) ) {
        return pathViewElement;
      }
    }
    return null;
  }
}
