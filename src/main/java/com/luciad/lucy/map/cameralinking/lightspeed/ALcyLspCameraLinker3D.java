package com.luciad.lucy.map.cameralinking.lightspeed;

import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.camera.tracking.ALspTrackingPointProvider;
import com.luciad.view.lightspeed.camera.tracking.TLspModelElementTrackingPointProvider;

/**
 * Implementation of the ALcyLspCameraLinker abstract class for 3D views. When linked, a camera constraint created
 * by {@link #createCameraConstraint} is added to the 3D camera of the view, based on a tracking point provider for
 * the tracked objects.
 * <p>
 * This linker only supports views with a 3D transformation.
 * </p>
 *
 * @see ALcyCameraLinker
 */
public abstract class ALcyLspCameraLinker3D extends ALcyLspCameraLinker {

  /**
   * Non-null exactly while the constraint is on the camera. isLinked() is derived from it.
   */
  private ALspCameraConstraint<? extends TLspViewXYZWorldTransformation3D> cameraConstraint;
  /**
   * This is typed as the abstract provider, so an overriding createTrackingPointProvider may
   * return any provider kind.
   */
  private ALspTrackingPointProvider trackingPointProvider;

  /**
   * Creates a linker for the main view of the given map component that tracks the given objects, located in the
   * given models.
   */
  public ALcyLspCameraLinker3D( ILcyLspMapComponent mapComponent,
                                Object[] trackedObjects,
                                ILcdModel[] trackedModels ) {
    super( mapComponent, trackedObjects, trackedModels );
  }

  /**
   * Throws UnsupportedOperationException for a non-3D view, a null provider or a null constraint.
   * In each of these cases no constraint is added and the linker stays unlinked.
   */
  @Override
  protected void linkTrackingCamera( Object[] objects,
                                     ILcdModel[] models,
                                     ILspView view ) {
    ALspViewXYZWorldTransformation cam = view.getViewXYZWorldTransformation();
    if ( !isValidViewXYZWorldTransformation( cam ) ) {
      throw new UnsupportedOperationException( "This linker only supports 3D views." );
    }
    // The check above guarantees this cast succeeds.
    TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();

    trackingPointProvider = createTrackingPointProvider( objects, models, view );
    if ( trackingPointProvider == null ) {
      throw new UnsupportedOperationException( "It is impossible to link a 3D tracking camera, as no tracking point provider could be created based on the provided parameters" );
    }

    cameraConstraint = createCameraConstraint( trackingPointProvider, view );
    if ( cameraConstraint == null ) {
      throw new UnsupportedOperationException( "It is impossible to link a 3D tracking camera, as no camera constraint could be created based on the provided parameters" );
    }

    camera.addConstraint( cameraConstraint );
  }

  /**
   * The constraint is removed and the camera reset only while the view still has a 3D
   * transformation. After a switch, the old camera is no longer reachable through the view, so
   * only the reference is cleared. That alone makes isLinked() false.
   */
  @Override
  protected void unlinkTrackingCamera( Object[] objects,
                                       ILcdModel[] models,
                                       ILspView view ) {
    if ( cameraConstraint != null && isValidViewXYZWorldTransformation( view.getViewXYZWorldTransformation() ) ) {
      TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
      camera.removeConstraint( cameraConstraint );
      cameraConstraint = null;
      //keep the current reference point, distance, yaw and pitch, with a roll of 0
      camera.lookAt( camera.getReferencePoint(), camera.getDistance(), camera.getYaw(), camera.getPitch(), 0 );
    } else {
      //still unlink
      cameraConstraint = null;
    }
  }

  /**
   * This can be overridden, but it must return a non-null provider, or linking throws.
   */
  protected ALspTrackingPointProvider createTrackingPointProvider( Object[] objects,
                                                                   ILcdModel[] models,
                                                                   ILspView view ) {
    TLspModelElementTrackingPointProvider trackingPointProvider = new TLspModelElementTrackingPointProvider();
    trackingPointProvider.setTrackedObjects( view, objects, models );
    return trackingPointProvider;
  }

  /**
   * It must return a non-null constraint, or linking throws.
   */
  protected abstract ALspCameraConstraint<TLspViewXYZWorldTransformation3D> createCameraConstraint( ALspTrackingPointProvider trackingPointProvider,
                                                                                                    ILspView view );

  @Override
  protected boolean isValidViewXYZWorldTransformation( ALspViewXYZWorldTransformation aLspViewXYZWorldTransformation ) {
    return aLspViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D;
  }

  @Override
  public boolean isLinked() {
    return cameraConstraint != null;
  }

}
