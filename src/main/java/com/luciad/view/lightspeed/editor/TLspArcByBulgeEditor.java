/*
 * Lets a user create and reshape a circular arc defined by start point, end point and bulge,
 * through drag handles in a Lightspeed view. getEditHandles and getCreateHandle build handles
 * whose positions are read live from the arc through point wrappers, and most of them are tagged
 * with a HandleIdentifier in their properties. editImpl then accepts only MOVE operations and
 * passes them to applyMoveOperation, which reads the identifier from the operation's properties to
 * decide whether to move an endpoint, recompute the bulge, or translate the arc. Operations
 * without an identifier translate the whole arc.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lightspeed.view.geometry.CircularArcGeometry;
import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.internal.view.lightspeed.editor.handle.BulgePointDragHandle;
import com.luciad.internal.view.lightspeed.editor.handle.ArcBulgeHandle;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointSetHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Editor implementation for circular arcs by bulge.
 */
public class TLspArcByBulgeEditor extends ALspEditor {

  /**
   * Key under which handles store their HandleIdentifier; applyMoveOperation looks up the same key
   * in the edit operation's properties.
   */
  public static enum PropertyKeys {
    HANDLE_IDENTIFIER
  }

  /**
   * Tells applyMoveOperation which part of the arc a move applies to.
   */
  public static enum HandleIdentifier {
    START_POINT, BULGE_POINT, END_POINT, CENTER_POINT
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcd2DEditableCircularArcByBulge;
  }

  /**
   * Handles are added in the order start, end, bulge, center, then whole-object translation. A
   * create method that returns null leaves that handle out, so a subclass can drop a handle by
   * overriding its factory method.
   */
  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd2DEditableCircularArcByBulge)) {
      return Collections.emptyList();
    }

    ArrayList<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    ILcd2DEditableCircularArcByBulge arc = (ILcd2DEditableCircularArcByBulge) object;
    ALspEditHandle startHandle = createStartHandle(arc, aContext);
    if (startHandle != null) {
      handles.add(startHandle);
    }

    ALspEditHandle endHandle = createEndHandle(arc, aContext);
    if (endHandle != null) {
      handles.add(endHandle);
    }

    ALspEditHandle bulgeHandle = createBulgeHandle(arc, aContext);
    if (bulgeHandle != null) {
      handles.add(bulgeHandle);
    }

    ALspEditHandle centerHandle = createCenterHandle(arc, aContext);
    if (centerHandle != null) {
      handles.add(centerHandle);
    }

    ALspEditHandle moveHandle = createObjectTranslationHandle(arc, aContext);
    if (moveHandle != null) {
      handles.add(moveHandle);
    }
    return handles;
  }

  /**
   * Creates a draggable handle that moves the entire geometry
   *
   * @param aArc     the arc this editor is editing.
   * @param aContext the associated edit context
   * @return the new handle instance, or {@code null} if no handle is needed.
   */
  protected ALspEditHandle createObjectTranslationHandle(final ILcd2DEditableCircularArcByBulge aArc, TLspEditContext aContext) {
    return new TLspObjectTranslationHandle(aArc);
  }

  /**
   * Creates a handle on the arc's center point; dragging it translates the arc.
   *
   * @param aArc     the arc this editor is editing.
   * @param aContext the associated edit context
   * @return the new handle instance, or {@code null} if no handle is needed.
   */
  protected ALspEditHandle createCenterHandle(final ILcd2DEditableCircularArcByBulge aArc, TLspEditContext aContext) {
    // The wrapper asks the arc for its center on every call, so the handle follows the arc after
    // each edit without being rebuilt.
    ALinPointWrapper centerPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aArc.getCenter();
      }
    };
    TLspPointTranslationHandle pointTranslationHandle = new TLspPointTranslationHandle(aArc, centerPoint, aContext.getObjectContext()
        .getModelReference());
    // applyMoveOperation turns a CENTER_POINT move into a translation by the target minus the
    // current center.
    pointTranslationHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    return pointTranslationHandle;
  }

  /**
   * Creates the bulge handle, moving this handle will alter the bulge-factor of the arc.
   *
   * @param aArc     the arc this editor is editing.
   * @param aContext the associated edit context
   * @return the new handle instance, or {@code null} if no handle is needed.
   */
  protected ALspEditHandle createBulgeHandle(final ILcd2DEditableCircularArcByBulge aArc, TLspEditContext aContext) {
    // This one point is reused and overwritten on every getPoint call, so no new point is
    // allocated each time the handle is drawn or hit-tested.
    final ILcd3DEditablePoint internalBulgePoint = TLinModelReferenceUtil.create3DModelPoint(aContext.getObjectContext().getModelReference());
    ALinPointWrapper bulgePoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        // Parameter 0.5 places the handle at the middle of the arc, the point the bulge value
        // controls.
        aArc.computePointSFCT(0.5, internalBulgePoint);
        return internalBulgePoint;
      }
    };
    // Moves from this handle are tagged BULGE_POINT, so applyMoveOperation turns the drag target
    // into a new bulge with computeBulge rather than moving a point.
    BulgePointDragHandle bulgePointHandle = new BulgePointDragHandle(aContext.getObjectContext().getModelReference(), aArc, bulgePoint);
    bulgePointHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.BULGE_POINT);
    return bulgePointHandle;

  }

  /**
   * Creates the end point handle
   *
   * @param aArc     the arc this editor is editing.
   * @param aContext the associated edit context
   * @return the new handle instance, or {@code null} if no handle is needed.
   */
  protected ALspEditHandle createEndHandle(final ILcd2DEditableCircularArcByBulge aArc, TLspEditContext aContext) {
    // Reads the end point live, so the handle tracks later edits to the arc.
    ALinPointWrapper endPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aArc.getEndPoint();
      }
    };
    TLspPointTranslationHandle pointDragHandle = new TLspPointTranslationHandle(aArc, endPoint, aContext.getObjectContext().getModelReference());
    pointDragHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT);
    return pointDragHandle;
  }

  /**
   * Creates the start point handle
   *
   * @param aArc     the arc this editor is editing.
   * @param aContext the associated edit context
   * @return the new handle instance, or {@code null} if no handle is needed.
   */
  protected ALspEditHandle createStartHandle(final ILcd2DEditableCircularArcByBulge aArc, TLspEditContext aContext) {
    // Reads the start point live, so the handle tracks later edits to the arc.
    ALinPointWrapper startPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aArc.getStartPoint();
      }
    };
    TLspPointTranslationHandle pointDragHandle = new TLspPointTranslationHandle(aArc, startPoint, aContext.getObjectContext().getModelReference());
    pointDragHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.START_POINT);
    return pointDragHandle;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    // Returns null, meaning no creation handle, when the geometry is not an editable arc by bulge.
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd2DEditableCircularArcByBulge)) {
      return null;
    }
    ILcd2DEditableCircularArcByBulge arc = (ILcd2DEditableCircularArcByBulge) object;

    Collection<ALspEditHandle> handles = createCreateHandles(arc, aContext);
    TLspStaticCreateHandle result = new TLspStaticCreateHandle(arc, handles);
    // Index 0 makes creation begin with the first handle in the list, the start point set handle.
    // The end and bulge handles follow.
    result.setNextHandleIndex(0);
    return result;
  }

  /**
   * Builds the creation sequence start, end, bulge. The start and end wrappers are shared with the
   * bulge handle, so it can read the current chord while the arc is still being drawn.
   */
  private List<ALspEditHandle> createCreateHandles(final ILcd2DEditableCircularArcByBulge aArc, TLspEditContext aContext) {
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();

    ArrayList<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();

    final ALinPointWrapper startPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aArc.getStartPoint();
      }
    };

    final ALinPointWrapper endPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aArc.getEndPoint();
      }
    };

    final ILcd3DEditablePoint internalBulgePoint = TLinModelReferenceUtil.create3DModelPoint(modelRef);
    final ALinPointWrapper bulgePoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        aArc.computePointSFCT(0.5, internalBulgePoint);
        return internalBulgePoint;
      }
    };

    // Unlike the other handles, this one is given the arc's start point object directly rather
    // than a wrapper, and it sets no HANDLE_IDENTIFIER property.
    TLspPointSetHandle startHandle = new TLspPointSetHandle(aArc, aArc.getStartPoint(), modelRef);
    handles.add(startHandle);

    TLspPointTranslationHandle endHandle = new TLspPointTranslationHandle(aArc, endPoint, modelRef);
    // With translation on drag turned off, this handle only places the end point during creation
    // and does not act as a drag handle.
    endHandle.setTranslateOnDrag(false);
    endHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT);
    handles.add(endHandle);

    // Receives the live start and end wrappers as well as the bulge point, so the bulge is
    // measured against the chord as it is at that moment.
    ArcBulgeHandle bulgeHandle = new ArcBulgeHandle(modelRef, bulgePoint, startPoint, endPoint, aArc);
    bulgeHandle.setTranslateOnDrag(false);
    bulgeHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.BULGE_POINT);
    handles.add(bulgeHandle);

    return handles;

  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, final ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd2DEditableCircularArcByBulge)) {
      return TLspEditOperationResult.FAILED;
    }
    ILcd2DEditableCircularArcByBulge arcBand = (ILcd2DEditableCircularArcByBulge) object;

    // Only MOVE operations are handled; every other operation type, and any geometry that is not
    // an editable arc by bulge, gives FAILED.
    TLspEditOperationType type = aOperation.getType();
    if (type.equals(TLspEditOperationType.MOVE)) {
      // The move descriptor is stored in the operation's properties under the key that belongs to
      // the operation type.
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(type.getPropertyKey());
      applyMoveOperation(arcBand, aOperation, descriptor);
      return TLspEditOperationResult.SUCCESS;
    }
    return TLspEditOperationResult.FAILED;
  }

  private void applyMoveOperation(ILcd2DEditableCircularArcByBulge aBulgeArc, TLspEditOperation aEvent, TLspMoveDescriptor aDescriptor) {
    ILcdPoint startPoint = aDescriptor.getStartPoint();
    ILcdPoint targetPoint = aDescriptor.getTargetPoint();

    // The identifier comes from the operation's properties; when it is missing, the move is
    // treated as a translation of the whole object.
    HandleIdentifier handleIdentifier = (HandleIdentifier) aEvent.getProperties().get(PropertyKeys.HANDLE_IDENTIFIER);
    if (handleIdentifier != null) {
      switch (handleIdentifier) {
        case START_POINT:
          aBulgeArc.moveStartPoint2D(targetPoint.getX(), targetPoint.getY());
          break;
        case BULGE_POINT:
          double bulge = computeBulge(aBulgeArc, targetPoint, aDescriptor.getModelReference());
          aBulgeArc.setBulge(bulge);
          break;
        case END_POINT:
          aBulgeArc.moveEndPoint2D(targetPoint.getX(), targetPoint.getY());
          break;
        case CENTER_POINT:
          ILcdPoint center = aBulgeArc.getCenter();
          // Moves the arc by the distance from its current center to the target, so the center
          // ends up on the target. For example, center (5,5) and target (7,4) translate by (2,-1).
          aBulgeArc.translate2D(targetPoint.getX() - center.getX(), targetPoint.getY() - center.getY());
          break;
        default:
          // Reached only for an identifier value this switch does not list.
          throw new IllegalArgumentException(handleIdentifier + " is not a valid handle identifier for this editor");
      }
    } else {
      // When the descriptor has a start point, the arc moves by target minus start. When it has
      // none, move2D places the arc at the target point directly.
      if (startPoint != null) {
        aBulgeArc.translate2D(targetPoint.getX() - startPoint.getX(), targetPoint.getY() - startPoint.getY());
      } else {
        aBulgeArc.move2D(targetPoint);
      }
    }
  }

  /**
   * The bulge is the perpendicular distance from the target to the start-end chord divided by half
   * the chord length, with the sign negated. Cartesian example: start (0,0), end (4,0), target
   * (2,1); if the line helper returns 1, the midpoint is (2,0), half the chord is 2, and the bulge
   * is -1*1/2 = -0.5.
   */
  private double computeBulge(ILcd2DEditableCircularArcByBulge aBulgeArc, ILcdPoint aTargetPoint, ILcdModelReference aModelReference) {
    double distance;
    // Geodetic references measure the distance on the datum's ellipsoid; any other reference uses
    // plane distance.
    if (aModelReference instanceof ILcdGeodeticReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
      distance = CircularArcGeometry.geodesicDistanceToLine(aTargetPoint, aBulgeArc.getStartPoint(), aBulgeArc.getEndPoint(), ellipsoid);
    } else {
      distance = CircularArcGeometry.cartesianDistanceToLine(aTargetPoint, aBulgeArc.getStartPoint(), aBulgeArc.getEndPoint());
    }
    ILcdPoint startPoint = aBulgeArc.getStartPoint();
    ILcdPoint endPoint = aBulgeArc.getEndPoint();
    double bulge;
    ILcd2DEditablePoint midPoint = TLinModelReferenceUtil.create2DModelPoint(aModelReference);
    // The midpoint is the plain average of the start and end coordinates, also for geodetic
    // references.
    midPoint.move2D(startPoint.getX() + (endPoint.getX() - startPoint.getX()) * 0.5, startPoint.getY() + (endPoint.getY() - startPoint.getY()) * 0.5);
    if (aModelReference instanceof ILcdGeodeticReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
      // When start and end coincide, the divisor is zero and the bulge comes out infinite or NaN.
      bulge = -1 * distance / ellipsoid.geodesicDistance(startPoint, midPoint);
    } else {
      bulge = -1 * distance / TLcdCartesian.distance2D(startPoint, midPoint);
    }
    return bulge;
  }
}
