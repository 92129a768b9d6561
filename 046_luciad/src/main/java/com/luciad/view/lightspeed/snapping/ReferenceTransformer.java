/*
 * Converts points between a source reference, a target reference, a view's XYZ world reference and
 * view coordinates, using transformations that init builds from a view. The conversion methods
 * other than projectToView and the visibility checks read fields set by init, so init has to run
 * first. A conversion that hits an out-of-bounds error returns null rather than throwing. Results
 * are returned as clones or fresh points, so later calls do not change points already handed out.
 */
package com.luciad.view.lightspeed.snapping;

import com.luciad.internal.lightspeed.view.styling.StyleTargetHelper;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.GeoReferenceTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.StyledPainter;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

/**
 * Transforms points between a source reference, a target reference, the XYZ world reference of a view
 * and the view coordinates of that view.
 */
class ReferenceTransformer {

  /**
   * Reused scratch points: A and C serve toViewPoint, B serves toXyzPoint and
   * toViewPointFromTarget, and D holds the view point of the latter.
   */
  private TLcdXYZPoint workPointA;
  private TLcdXYZPoint workPointB;
  private TLcdXYZPoint workPointC;
  private TLcdXYZPoint workPointD;

  private ILcdXYZWorldReference xyzWorldReference;
  private ILcdGeoReference sourceReference;
  private ILcdGeoReference targetReference;
  private GeoReferenceTransformation sourceToXyz;
  private GeoReferenceTransformation targetToXyz;
  private GeoReferenceTransformation sourceToTarget;
  private Object transformContext;
  private ALspViewXYZWorldTransformation viewTransformation;


  ReferenceTransformer() {
    workPointA = new TLcdXYZPoint();
    workPointB = new TLcdXYZPoint();
    workPointC = new TLcdXYZPoint();
    workPointD = new TLcdXYZPoint();
  }

  /**
   * Builds the source-to-world, target-to-world and source-to-target transformations; the world
   * reference is cast to ILcdGeoReference, so a view whose world reference is not a geo reference
   * makes this throw a ClassCastException.
   */
  void init(ILspView aView, ILcdGeoReference aSourceReference, ILcdGeoReference aTargetReference ) {
    xyzWorldReference = aView.getXYZWorldReference();
    sourceReference = aSourceReference;
    targetReference = aTargetReference;
    viewTransformation = aView.getViewXYZWorldTransformation();
    transformContext = viewTransformation.getIdentifier();
    sourceToXyz = new GeoReferenceTransformation( aSourceReference, (ILcdGeoReference) xyzWorldReference );
    targetToXyz = new GeoReferenceTransformation( aTargetReference, (ILcdGeoReference) xyzWorldReference );
    sourceToTarget = new GeoReferenceTransformation( aSourceReference, aTargetReference );
  }

  /**
   * Takes a source-reference point to XYZ world and then through the view transformation to view
   * coordinates; null if either step is out of bounds.
   */
  ILcd3DEditablePoint toViewPoint( ILcdPoint aSourcePoint ) {
    try {
      sourceToXyz.sourceToDestination( aSourcePoint, workPointA );
      viewTransformation.worldPoint2ViewSFCT( workPointA, workPointC );
      return workPointC.cloneAs3DEditablePoint();
    } catch ( TLcdOutOfBoundsException e ) {
      //do nothing
    }
    return null;
  }

  /**
   * Maps a target-reference point to XYZ world coordinates, or null when it is out of bounds.
   */
  ILcd3DEditablePoint toXyzPoint( ILcdPoint aTargetPoint ) {
    try {
      targetToXyz.sourceToDestination( aTargetPoint, workPointB );
      return workPointB.cloneAs3DEditablePoint();
    } catch ( TLcdOutOfBoundsException e ) {
      //do nothing
    }
    return null;
  }

  /**
   * Despite the parameter name, the point is read as a target-reference point before being
   * projected to view coordinates.
   */
  ILcd3DEditablePoint toViewPointFromTarget( ILcdPoint aSourcePoint ) {
    try {
      targetToXyz.sourceToDestination( aSourcePoint, workPointB );
      viewTransformation.worldPoint2ViewSFCT( workPointB, workPointD );
      return workPointD.cloneAs3DEditablePoint();
    } catch ( TLcdOutOfBoundsException e ) {
      //do nothing
    }
    return null;
  }

  /**
   * Allocates a new point on each call, so no clone is needed; null when the point cannot be
   * expressed in the target reference.
   */
  ILcd3DEditablePoint toTargetPoint( ILcdPoint aSourcePoint ) {
    TLcdXYZPoint target = new TLcdXYZPoint();
    try {
      sourceToTarget.sourceToDestination( aSourcePoint, target );
      return target;
    } catch ( TLcdOutOfBoundsException e ) {
      //do nothing
    }
    return null;
  }

  /**
   * Runs sourceToTarget backwards: the argument is read as a target-reference point and the result
   * lies in the source reference.
   */
  ILcd3DEditablePoint toTargetPointInverse( ILcdPoint aSourcePoint ) {
    TLcdXYZPoint target = new TLcdXYZPoint();
    try {
      sourceToTarget.destinationToSource( aSourcePoint, target );
      return target;
    } catch ( TLcdOutOfBoundsException e ) {
      //do nothing
    }
    return null;
  }

  /**
   * Does not depend on init: it maps a model point through a layer's model-to-world
   * transformation, then via the world mapper into the given context's world, then to view
   * coordinates.
   */
  ILcdPoint projectToView( ILcdPoint aModelPoint, TLspContext aLayerView ) {
    ILcd3DEditablePoint p3d = aModelPoint.cloneAs3DEditablePoint();
    // Sets the copy's Z to 0 while keeping X and Y, so the point is projected at zero height.
    p3d.move3D( aModelPoint.getX(), aModelPoint.getY(), 0 );

    TLcdXYZPoint p1 = new TLcdXYZPoint();
    TLcdXYZPoint p2 = new TLcdXYZPoint();
    TLcdXYZPoint p3 = new TLcdXYZPoint();
    // ref is the world mapper's counterpart of the given context; its model transformation
    // produces p2, and mapPoint carries p2 into the given context's world as p1.
    TLspContext ref = aLayerView.getView().getServices().getWorldMapper().mapLayerViewRef( aLayerView );
    try {
      ref.getModelXYZWorldTransformation().transform( p3d, p2 );
      aLayerView.getView().getServices().getWorldMapper().mapPoint( p2, aLayerView, p1 );
      aLayerView.getViewXYZWorldTransformation().worldPoint2ViewSFCT( p1, p3 );

      return p3;
    } catch ( TLcdOutOfBoundsException e ) {
      //do nothing
    }
    return null;
  }

  /**
   * The layer must be a ILspInteractivePaintableLayer, or the cast throws. Returns false when there is no body
   * painter. Otherwise the regular label styler decides displayability.
   */
  boolean isVisible( Object aObject, TLspContext aLayerRef ) {
    ILspInteractivePaintableLayer paintLayer = (ILspInteractivePaintableLayer)aLayerRef.getLayer();
    StyledPainter activePainter = paintLayer.getPainter( TLspPaintRepresentation.BODY );
    // Since activePainter is already declared as StyledPainter, this test only fails when
    // getPainter returns null.
    if ( !(activePainter instanceof StyledPainter )) {
      return false;
    }
    else {
      return StyleTargetHelper.isDisplayable( aObject, aLayerRef, activePainter.getStyler( TLspPaintState.REGULAR ) );
    }
  }

  boolean isVisibleInLayer( Object aObject, ILspLayer aViewLayer, ILspView aView ) {
      // Wraps the layer and view in a fresh TLspContext so the same check runs without an existing
      // context.
      return isVisible( aObject, new TLspContext( aViewLayer, aView ) );
  }
}
