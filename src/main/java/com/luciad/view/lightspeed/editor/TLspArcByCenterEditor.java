/*
 * Edits circular arcs defined by a center, radius, start angle and arc angle, by applying MOVE
 * edit operations to the arc. getEditHandles builds center, start point, end point and
 * whole-object handles, tagging the point handles with a HandleIdentifier in their properties,
 * while getCreateHandle resets the arc and hands a fixed sequence of handles to a static create
 * handle. editImpl accepts only MOVE operations; applyMoveOperation reads HANDLE_IDENTIFIER and
 * CONSTRAIN_RADIUS from the operation's properties to choose between moving the center,
 * recomputing the radius, start angle or arc angle, or translating the whole arc. Angles come from
 * the azimuth of the target point as seen from the center, computed on the datum's ellipsoid for
 * geodetic model references and in the plane otherwise.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointSetHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains the editing functionality for instances of
 * {@link com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint}.
 */
public class TLspArcByCenterEditor extends ALspEditor {

  /**
   * Keys in the property map of operations and handles for storing a HandleIdentifier and the radius constraint.
   */
  public static enum PropertyKeys {
    /**
     * The value stored under this key is cast to HandleIdentifier by applyMoveOperation, so
     * anything else stored here fails with a ClassCastException.
     */
    HANDLE_IDENTIFIER,
    /**
     * The value is read as a Boolean; when it is absent applyMoveOperation treats it as true, so
     * the radius is kept and only an angle changes.
     */
    CONSTRAIN_RADIUS
  }

  /**
   * Identifies the different handles of an
   * {@link com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint}.
   */
  public enum HandleIdentifier {
    /**
     * START_POINT and END_POINT drive the start angle and arc angle respectively, plus the radius
     * when CONSTRAIN_RADIUS is false; CENTER_POINT moves the arc with move2D.
     */
    START_POINT,
    END_POINT,
    CENTER_POINT
  }

  /**
   * Accepts a context only if the superclass accepts it and its geometry is an editable arc by
   * center point.
   */
  @Override
  public boolean canEdit( TLspEditContext aContext ) {
    return super.canEdit( aContext ) &&
           aContext.getGeometry() instanceof ILcd2DEditableCircularArcByCenterPoint;
  }

  @Override
  public List<ALspEditHandle> getEditHandles( TLspEditContext aContext ) {
    Object object = aContext.getGeometry();
    // Any other geometry yields an empty list rather than null.
    if ( !( object instanceof ILcd2DEditableCircularArcByCenterPoint ) ) {
      return Collections.emptyList();
    }

    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    ILcd2DEditableCircularArcByCenterPoint arc = (ILcd2DEditableCircularArcByCenterPoint) object;

    // Handles are added in the order center, start, end, whole-object; a factory overridden to
    // return null simply drops that handle.
    ALspEditHandle centerHandle = createCenterHandle( arc, aContext );
    if ( centerHandle != null ) {
      handles.add( centerHandle );
    }

    ALspEditHandle startHandle = createStartHandle( arc, aContext );
    if ( startHandle != null ) {
      handles.add( startHandle );
    }

    ALspEditHandle endHandle = createEndHandle( arc, aContext );
    if ( endHandle != null ) {
      handles.add( endHandle );
    }

    // No HANDLE_IDENTIFIER is put on this handle here; operations without one fall to the
    // translate or move branch of applyMoveOperation.
    ALspEditHandle moveHandle = createObjectTranslationHandle( arc, aContext);
    if (moveHandle != null) {
      handles.add(moveHandle);
    }

    return handles;
  }

  /**
   * Returns an edit handle for translating the whole edit object, or <code>null</code> if the object cannot be moved.
   */
  protected ALspEditHandle createObjectTranslationHandle(final ILcd2DEditableCircularArcByCenterPoint aArc, TLspEditContext aContext) {
    // Never returns null here; the null case in the contract is left to overriding subclasses.
    return new TLspObjectTranslationHandle(aArc);
  }

  /**
   * <p>Returns an edit handle to edit the end point of the arc, or null if the end point can't be moved.</p>
   * <p>Subclasses can override this method to use a custom edit handle.</p>
   * @param aArc An arc.
   * @param aContext The edit context.
   * @return An edit handle to edit the end point of the arc, or null if the end point can't be moved.
   */
  protected ALspEditHandle createEndHandle( final ILcd2DEditableCircularArcByCenterPoint aArc, TLspEditContext aContext ) {
    // getPoint asks the arc for its end point on each call instead of returning a point captured
    // when the handle was built.
    ALinPointWrapper endPoint = new ALinPointWrapper() {
      protected ILcdPoint getPoint() {
        return aArc.getEndPoint();
      }
    };
    TLspPointTranslationHandle pointDragHandle = new TLspPointTranslationHandle(
        aArc,
        endPoint,
        aContext.getObjectContext().getModelReference() );

    // END_POINT makes applyMoveOperation recompute the arc angle, keeping the start angle fixed.
    pointDragHandle.getProperties().put( PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT );
    return pointDragHandle;
  }

  /**
   * <p>Returns an edit handle to edit the start point of the arc, or null if the start point can't be moved.</p>
   * <p>Subclasses can override this method to use a custom edit handle.</p>
   * @param aArc An arc.
   * @param aContext The edit context.
   * @return An edit handle to edit the start point of the arc, or null if the start point can't be moved.
   */
  protected ALspEditHandle createStartHandle( final ILcd2DEditableCircularArcByCenterPoint aArc, TLspEditContext aContext ) {
    ALinPointWrapper startPoint = new ALinPointWrapper() {
      protected ILcdPoint getPoint() {
        return aArc.getStartPoint();
      }
    };
    TLspPointTranslationHandle pointDragHandle = new TLspPointTranslationHandle(
        aArc,
        startPoint,
        aContext.getObjectContext().getModelReference() );

    // START_POINT makes applyMoveOperation recompute the start angle, which in turn adjusts the
    // arc angle to keep the end angle where it was.
    pointDragHandle.getProperties().put( PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.START_POINT );

    return pointDragHandle;
  }

  /**
   * <p>Returns an edit handle to edit the center point of the arc, or null if the center point can't be moved.</p>
   * <p>Subclasses can override this method to use a custom edit handle.</p>
   * @param aArc An arc.
   * @param aContext The edit context.
   * @return An edit handle to edit the center point of the arc, or null if the center point can't be moved.
   */
  protected ALspEditHandle createCenterHandle( final ILcd2DEditableCircularArcByCenterPoint aArc, TLspEditContext aContext ) {
    // Like the end and start wrappers, this reads the arc's current center whenever getPoint is
    // called.
    ALinPointWrapper centerPoint = new ALinPointWrapper() {
      protected ILcdPoint getPoint() {
        return aArc.getCenter();
      }
    };
    TLspPointTranslationHandle pointTranslationHandle = new TLspPointTranslationHandle(
        aArc,
        centerPoint,
        aContext.getObjectContext().getModelReference()
    );

    // CENTER_POINT makes applyMoveOperation call move2D on the arc with the drag target.
    pointTranslationHandle.getProperties().put(
        PropertyKeys.HANDLE_IDENTIFIER,
        HandleIdentifier.CENTER_POINT );

    return pointTranslationHandle;
  }

  @Override
  public ALspEditHandle getCreateHandle( TLspEditContext aContext ) {
    Object object = aContext.getGeometry();
    if ( !( object instanceof ILcd2DEditableCircularArcByCenterPoint ) ) {
      return null;
    }

    ILcd2DEditableCircularArcByCenterPoint arc = (ILcd2DEditableCircularArcByCenterPoint) object;
    // The arc is reset to radius 0, start angle 0 and a full 360 degree sweep before creation
    // begins, so the later angle updates start from these values.
    arc.setRadius( 0.0 );
    arc.setStartAngle( 0.0 );
    arc.setArcAngle( 360.0 );

    Collection<ALspEditHandle> handles = createEditHandles( arc, aContext );
    TLspStaticCreateHandle result = new TLspStaticCreateHandle( arc, handles );
    // Index 0 selects the first handle built by createEditHandles, the center point set handle.
    result.setNextHandleIndex( 0 );
    return result;
  }

  /**
   * Builds the creation sequence in order: set the center, then place the start point, then the
   * end point.
   */
  private List<ALspEditHandle> createEditHandles( final ILcd2DEditableCircularArcByCenterPoint aArc, TLspEditContext aContext ) {
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();
    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();

    ALinPointWrapper startPoint = new ALinPointWrapper() {
      protected ILcdPoint getPoint() {
        return aArc.getStartPoint();
      }
    };

    ALinPointWrapper endPoint = new ALinPointWrapper() {
      protected ILcdPoint getPoint() {
        return aArc.getEndPoint();
      }
    };

    // This handle receives the center point itself rather than a wrapper, and gets no
    // HANDLE_IDENTIFIER property.
    TLspPointSetHandle centerHandle = new TLspPointSetHandle( aArc, aArc.getCenter(), modelRef );
    handles.add( centerHandle );

    // For each MOVE produced by the superclass, appends a second MOVE with the same descriptor
    // tagged END_POINT and CONSTRAIN_RADIUS false. If the start angle has already been set toward
    // the same target, the END_POINT update computes an end angle equal to the start angle; the
    // difference 0 is raised to 360, so the arc stays a full circle while the start point is
    // placed.
    TLspPointTranslationHandle startHandle = new TLspPointTranslationHandle( aArc, startPoint, modelRef ) {
      @Override
      public TLspEditHandleResult handleAWTEvent( AWTEvent aEvent, TLspEditContext aEditContext ) {
        TLspEditHandleResult editHandleResult = super.handleAWTEvent( aEvent, aEditContext );
        List<TLspEditOperation> editOperations = new ArrayList<TLspEditOperation>();
        for ( TLspEditOperation editOperation : editHandleResult.getEditOperations() ) {
          editOperations.add( editOperation );
          // Operations of other types are passed through unchanged, with no companion added.
          if ( editOperation.getType() == TLspEditOperationType.MOVE ) {
            TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) editOperation.getProperties().get( TLspEditOperationType.MOVE.getPropertyKey() );
            Map<Object,Object> properties = new HashMap<Object, Object>();
            properties.put( PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT );
            properties.put( PropertyKeys.CONSTRAIN_RADIUS, false );
            properties.put( TLspEditOperationType.MOVE.getPropertyKey(), moveDescriptor );
            editOperations.add( new TLspEditOperation( TLspEditOperationType.MOVE, properties ) );
          }
        }
        // The processed event and interaction status of the superclass result are kept; only the
        // operation list is replaced.
        return new TLspEditHandleResult( editOperations, editHandleResult.getProcessedEvent(), editHandleResult.getInteractionStatus() );
      }
    };
    startHandle.setTranslateOnDrag( false );
    startHandle.getProperties().put( PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.START_POINT );
    // False here, unlike the default of true in applyMoveOperation, so a START_POINT move carrying
    // this flag also recomputes the radius from the target.
    startHandle.getProperties().put( PropertyKeys.CONSTRAIN_RADIUS, false );
    handles.add( startHandle );

    TLspPointTranslationHandle endHandle = new TLspPointTranslationHandle( aArc, endPoint, modelRef );
    endHandle.setTranslateOnDrag( false );
    endHandle.getProperties().put( PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT );
    // True, so moving the end point changes only the arc angle and keeps the radius set while
    // placing the start point.
    endHandle.getProperties().put( PropertyKeys.CONSTRAIN_RADIUS, true );
    handles.add( endHandle );

    return handles;
  }

  /**
   * Returns FAILED for non-arc geometries and for every operation type other than MOVE.
   */
  @Override
  protected TLspEditOperationResult editImpl( TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext ) {
    Object object = aContext.getGeometry();
    if ( !( object instanceof ILcd2DEditableCircularArcByCenterPoint ) ) {
      return TLspEditOperationResult.FAILED;
    }

    ILcd2DEditableCircularArcByCenterPoint arcBand = (ILcd2DEditableCircularArcByCenterPoint) object;
    TLspEditOperationType type = aOperation.getType();

    if ( type.equals( TLspEditOperationType.MOVE ) ) {
      // The move descriptor is stored in the operation properties under the MOVE type's own
      // property key.
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get( type.getPropertyKey() );
      applyMoveOperation( arcBand, aOperation, descriptor );
      return TLspEditOperationResult.SUCCESS;
    }
    else {
      // Unsupported edit, do nothing
      return TLspEditOperationResult.FAILED;
    }
  }

  private void applyMoveOperation( ILcd2DEditableCircularArcByCenterPoint aCenterPointArcBand,
                                   TLspEditOperation aEvent,
                                   TLspMoveDescriptor aDescriptor ) {
    ILcdPoint startPoint = aDescriptor.getStartPoint();
    ILcdPoint targetPoint = aDescriptor.getTargetPoint();
    // Both values come from the operation's properties, not from the handle's.
    HandleIdentifier handleIdentifier = (HandleIdentifier) aEvent.getProperties().get( TLspArcByCenterEditor.PropertyKeys.HANDLE_IDENTIFIER );
    Boolean constrainRadius = (Boolean) aEvent.getProperties().get( PropertyKeys.CONSTRAIN_RADIUS );
    if (constrainRadius == null) {
      constrainRadius = true;
    }
    if ( handleIdentifier != null ) {
      ILcdModelReference modelReference = aDescriptor.getModelReference();
      switch ( handleIdentifier ) {
      case START_POINT:
        // The radius is updated first; the angle updates read only the center and the current
        // angles, so the new radius does not affect them.
        if (!constrainRadius) {
          updateRadiusForPoint(aCenterPointArcBand, modelReference, targetPoint);
        }
        updateStartAngleForPoint( aCenterPointArcBand, modelReference, targetPoint );
        break;
      case END_POINT:
        if (!constrainRadius) {
          updateRadiusForPoint(aCenterPointArcBand, modelReference, targetPoint);
        }
        updateArcAngleForPoint( aCenterPointArcBand, modelReference, targetPoint );
        break;
      case CENTER_POINT:
        // The center handle moves the arc with move2D to the absolute target, not by a delta.
        aCenterPointArcBand.move2D( targetPoint );
        break;
      default:
        // Only reached if HandleIdentifier gains a constant that this switch does not handle.
        throw new IllegalArgumentException( handleIdentifier + " is not a valid handle identifier for this editor" );
      }
    }
    else {
      // Without a start point the arc is moved to the target; otherwise it is shifted by the drag
      // delta, e.g. start (10,5) and target (13,1) translate it by (3,-4).
      if ( startPoint == null ) {
        aCenterPointArcBand.move2D( targetPoint );
      }
      else {
        // Default move behavior translates the object
        aCenterPointArcBand.translate2D(
            targetPoint.getX() - startPoint.getX(),
            targetPoint.getY() - startPoint.getY() );
      }
    }
  }

  /**
   * Geodetic references use the ellipsoid of their datum; every other reference uses plane
   * geometry. The radius and arc-angle dispatchers below follow the same rule.
   */
  private void updateStartAngleForPoint( final ILcd2DEditableCircularArcByCenterPoint aArc,
                     final ILcdModelReference aModelReference,
                     final ILcdPoint aNewPoint ) {
    if (aModelReference instanceof ILcdGeodeticReference) {
      updateStartAngleToGeodeticPoint(aArc, aNewPoint.getX(), aNewPoint.getY(), ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid());
    } else {
      updateStartAngleToPoint(aArc, aNewPoint.getX(), aNewPoint.getY());
    }
  }

  /**
   * Public, unlike its sibling dispatchers, so it can be called directly with any model reference.
   */
  public void updateRadiusForPoint( final ILcd2DEditableCircularArcByCenterPoint aArc,
                                    final ILcdModelReference aModelReference,
                                    final ILcdPoint aNewPoint ) {
    if ( aModelReference instanceof ILcdGeodeticReference ) {
      updateRadiusToGeodeticPoint(aArc, aNewPoint.getX(), aNewPoint.getY(), ( (ILcdGeodeticReference) aModelReference ).getGeodeticDatum().getEllipsoid() );
    } else {
      updateRadiusToPoint( aArc, aNewPoint.getX(), aNewPoint.getY() );
    }
  }

  private void updateArcAngleForPoint( final ILcd2DEditableCircularArcByCenterPoint aArc,
                                       final ILcdModelReference aModelReference,
                                       final ILcdPoint aNewPoint ) {
    if (aModelReference instanceof ILcdGeodeticReference) {
      updateArcAngleToGeodeticPoint(aArc, aNewPoint.getX(), aNewPoint.getY(), ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid());
    } else {
      updateArcAngleToPoint(aArc, aNewPoint.getX(), aNewPoint.getY());
    }
  }

  private void updateRadiusToPoint( final ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint,
                                    final double aX,
                                    final double aY ) {
    ILcdPoint center = aArcByCenterPoint.getCenter();
    // Plane distance from center to point, e.g. center (0,0) and point (3,4) give radius 5.
    double radius = TLcdCartesian.distance2D( center.getX(), center.getY(), aX, aY );

    aArcByCenterPoint.setRadius( radius );
  }

  private void updateRadiusToGeodeticPoint( final ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint,
                                            final double aX,
                                            final double aY,
                                            final ILcdEllipsoid aEllipsoid ) {
    ILcdPoint center = aArcByCenterPoint.getCenter();
    // Geodesic distance on the given ellipsoid between the center and the point.
    double radius = aEllipsoid.geodesicDistance( center.getX(), center.getY(), aX, aY );

    aArcByCenterPoint.setRadius( radius );
  }

  private void updateStartAngleToPoint( ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint,
                                        double aX,
                                        double aY ) {
    ILcdPoint center = aArcByCenterPoint.getCenter();
    // The azimuth, in degrees, is subtracted from 90: an azimuth of 90 degrees gives a start angle
    // of 0, one of 0 gives 90, and one of 180 gives -90, since the result is not normalized.
    double startAngle =
        90 - Math.toDegrees(
            TLcdCartesian.forwardAzimuth2D(
                center.getX(),
                center.getY(),
                aX,
                aY ) );
    // Interpolate arc end angle to maintain current end point
    double oldStartAngle = aArcByCenterPoint.getStartAngle();
    // Keeps the end angle (start plus arc) fixed: new arc = old arc + old start - new start. With
    // start 30 and arc 60, a new start of 50 gives arc 40, and a new start of 100 gives -10,
    // wrapped to 350. After getCreateHandle (start 0, arc 360), a new start of 45 gives 315.
    double oldArcAngle = aArcByCenterPoint.getArcAngle();
    double arcAngle;
    // Only when both old angles are exactly zero is the arc angle reset to 0 instead.
    if(oldStartAngle != 0 || oldArcAngle != 0) {
      arcAngle = oldArcAngle + (oldStartAngle - startAngle);
      if(arcAngle < 0) {
        arcAngle += 360;
      }
      if(arcAngle > 360) {
        arcAngle -= 360;
      }
    } else {
      arcAngle = 0;
    }

    aArcByCenterPoint.setStartAngle( startAngle );
    aArcByCenterPoint.setArcAngle( arcAngle );
  }

  private void updateStartAngleToGeodeticPoint( ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint,
                                                double aX,
                                                double aY,
                                                ILcdEllipsoid aEllipsoid ) {
    ILcdPoint center = aArcByCenterPoint.getCenter();
    double startAngle =
        90 - Math.toDegrees( aEllipsoid.forwardAzimuth2D( center.getX(), center.getY(), aX, aY ) );

    // Interpolate arc end angle to maintain current end point
    double oldStartAngle = aArcByCenterPoint.getStartAngle();
    double oldArcAngle = aArcByCenterPoint.getArcAngle();
    double arcAngle;
    // Same end-angle preserving rule as the plane version, with the start angle taken from the
    // ellipsoid azimuth.
    if(oldStartAngle != 0 || oldArcAngle != 0) {
      arcAngle = oldArcAngle + (oldStartAngle - startAngle);
      if(arcAngle < 0) {
        arcAngle += 360;
      }
      if(arcAngle > 360) {
        arcAngle -= 360;
      }
    } else {
      arcAngle = 0;
    }

    aArcByCenterPoint.setStartAngle( startAngle );
    aArcByCenterPoint.setArcAngle( arcAngle );
  }

  private void updateArcAngleToPoint( final ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint,
                                      final double aX,
                                      final double aY ) {
    ILcdPoint center = aArcByCenterPoint.getCenter();
    double startAngle = aArcByCenterPoint.getStartAngle();
    // The end angle uses the same 90 minus azimuth convention as the start angle.
    double endAngle = 90 - Math.toDegrees(
        TLcdCartesian.forwardAzimuth2D(
            center.getX(),
            center.getY(),
            aX,
            aY ) );

    // Make sure the angle is in the range [0...360]
    while ( startAngle < 0 ) {
      // These loops bring both angles into the range 0 to 360, e.g. a start angle of -90 becomes
      // 270.
      startAngle += 360;
    }
    // Make sure the angle is in the range [0...360]
    while ( startAngle > 360 ) {
      startAngle -= 360;
    }
    // Make sure the angle is in the range [0...360]
    while ( endAngle < 0 ) {
      endAngle += 360;
    }
    // Make sure the angle is in the range [0...360]
    while ( endAngle > 360 ) {
      endAngle -= 360;
    }

    // Calculate the angle difference
    double angleDiff = endAngle - startAngle;

    // Make sure its positive
    while ( angleDiff <= 0 ) {
      // The loop runs while the difference is zero too, so an end point on the start direction
      // yields a full 360 degree arc, never a zero one; the result always lies in (0, 360].
      angleDiff += 360;
    }
    aArcByCenterPoint.setArcAngle( angleDiff );
  }

  private void updateArcAngleToGeodeticPoint( final ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint,
                                              final double aX,
                                              final double aY,
                                              final ILcdEllipsoid aEllipsoid ) {
    ILcdPoint center = aArcByCenterPoint.getCenter();
    double startAngle = aArcByCenterPoint.getStartAngle();
    // Same computation as updateArcAngleToPoint, with the azimuth measured on the ellipsoid.
    double endAngle = 90 - Math.toDegrees( aEllipsoid.forwardAzimuth2D( center.getX(), center.getY(), aX, aY ) );

    // Make sure the angle is in the range [0...360]
    while ( startAngle < 0 ) {
      startAngle += 360;
    }
    // Make sure the angle is in the range [0...360]
    while ( startAngle > 360 ) {
      startAngle -= 360;
    }
    // Make sure the angle is in the range [0...360]
    while ( endAngle < 0 ) {
      endAngle += 360;
    }
    // Make sure the angle is in the range [0...360]
    while ( endAngle > 360 ) {
      endAngle -= 360;
    }

    // Calculate the angle difference
    double angleDiff = endAngle - startAngle;

    // Make sure its positive
    while ( angleDiff <= 0 ) {
      // As in the plane version, a zero difference becomes 360.
      angleDiff += 360;
    }
    aArcByCenterPoint.setArcAngle( angleDiff );
  }
}
