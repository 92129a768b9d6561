/*
 * Links the 2D camera of a Lightspeed view to the tracked objects by adding a camera constraint,
 * fed by a tracking point provider, to the view's 2D world transformation. The base class calls
 * linkTrackingCamera when linking starts and unlinkTrackingCamera when it stops. The constraint
 * field doubles as the linked state. Subclasses supply the constraint, while the provider has an
 * overridable default. The base class stops linking when the view switches to a transformation
 * this class rejects.
 */
package com.luciad.lucy.map.cameralinking.lightspeed;

import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.tracking.TLspModelElementTrackingPointProvider;

/**
 * Implementation of the ALcyLspCameraLinker abstract class for 2D views. When linked, a camera constraint created
 * by {@link #createCameraConstraint} is added to the 2D camera of the view, based on a tracking point provider for
 * the tracked objects.
 *
 * @see ALcyCameraLinker
 */
public abstract class ALcyLspCameraLinker2D extends ALcyLspCameraLinker {

  /**
   * isLinked reads only this field, so assigning it marks the linker linked and setting it to null
   * marks it unlinked.
   */
  private ALspCameraConstraint<? extends TLspViewXYZWorldTransformation2D> cameraConstraint;
  private TLspModelElementTrackingPointProvider trackingPointProvider;

  /**
   * Creates a linker for the main view of the given map component that tracks the given objects, located in the
   * given models.
   */
  public ALcyLspCameraLinker2D( ILcyLspMapComponent mapComponent,
                                Object[] trackedObjects,
                                ILcdModel[] trackedModels ) {
    super( mapComponent, trackedObjects, trackedModels );
  }

  @Override
  protected void linkTrackingCamera( Object[] objects,
                                     ILcdModel[] models,
                                     ILspView view ) {
    ALspViewXYZWorldTransformation cam = view.getViewXYZWorldTransformation();
    // The base class calls this before registering any listeners, so throwing here leaves nothing
    // registered and fires no change event; the check also keeps the cast below from failing.
    if ( !isValidViewXYZWorldTransformation( cam ) ) {
      throw new UnsupportedOperationException( "This linker only supports 2D views." );
    }
    TLspViewXYZWorldTransformation2D camera = (TLspViewXYZWorldTransformation2D) view.getViewXYZWorldTransformation();

    // The arrays come from the base class's current tracked state, which drops objects that were
    // removed from their models.
    trackingPointProvider = createTrackingPointProvider( objects, models, view );
    if ( trackingPointProvider == null ) {
      throw new UnsupportedOperationException( "It is impossible to link a 2D tracking camera, as no tracking point provider could be created based on the provided parameters" );
    }

    cameraConstraint = createCameraConstraint( trackingPointProvider, view );
    if ( cameraConstraint == null ) {
      throw new UnsupportedOperationException( "It is impossible to link a 2D tracking camera, as no camera constraint could be created based on the provided parameters" );
    }
    camera.addConstraint( cameraConstraint );
  }

  @Override
  protected void unlinkTrackingCamera( Object[] objects,
                                       ILcdModel[] models,
                                       ILspView view ) {

    // When the view has already switched away from 2D, the constraint cannot be removed from a 2D
    // camera, so only the field is cleared and the linker still ends up unlinked.
    if ( cameraConstraint != null && isValidViewXYZWorldTransformation( view.getViewXYZWorldTransformation() ) ) {
      TLspViewXYZWorldTransformation2D camera = (TLspViewXYZWorldTransformation2D) view.getViewXYZWorldTransformation();
      camera.removeConstraint( cameraConstraint );
      cameraConstraint = null;
    } else {
      // still unlink
      cameraConstraint = null;
    }

  }

  /**
   * The default tracks the given objects in their given models for this view; subclasses may
   * return another provider, and null makes linking fail.
   */
  protected TLspModelElementTrackingPointProvider createTrackingPointProvider( Object[] objects,
                                                                               ILcdModel[] models,
                                                                               ILspView view ) {
    TLspModelElementTrackingPointProvider trackingPointProvider = new TLspModelElementTrackingPointProvider();
    trackingPointProvider.setTrackedObjects( view, objects, models );
    return trackingPointProvider;
  }

  protected abstract ALspCameraConstraint<TLspViewXYZWorldTransformation2D> createCameraConstraint( TLspModelElementTrackingPointProvider trackingPointProvider,
                                                                                                    ILspView view );

  @Override
  protected boolean isValidViewXYZWorldTransformation( ALspViewXYZWorldTransformation aLspViewXYZWorldTransformation ) {
    return aLspViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation2D;
  }

  /**
   * The base class's setLinked and its start and stop guards all rely on this value.
   */
  @Override
  public boolean isLinked() {
    return cameraConstraint != null;
  }
}
