/*
 * Lets users create and reshape 2D editable arcs in a Lightspeed view through handles.
 * getEditHandles builds handles for the start and end points, both ends of the major and minor
 * axes, the center and the whole object. getCreateHandle bundles a creation set in which the axis
 * and point handles do not translate on drag and add extra move operations. applyMove reads a
 * HandleIdentifier from each operation's properties and maps it onto a translation or an arc
 * corner index: 0 and 2 for the major axis, 1 and 3 for the minor axis, 4 for the start and 5 for
 * the end. ArcCornerPoint recomputes each handle position from the arc's current state, so the
 * handles follow the arc between edits.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.internal.view.lightspeed.editor.handle.CompositePointTranslationHandle;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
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
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Editor for arcs ({@link com.luciad.shape.shape2D.ILcd2DEditableArc}).
 */
public class TLspArcEditor extends ALspEditor {

  /**
   * Keys under which this editor stores information in the properties of its handles and of the
   * {@link TLspEditOperation}s they create. These can be retrieved from the {@link TLspEditOperation#getProperties()} property map.
   */
  public enum PropertyKeys {
    /**
     * Indicates the {@link HandleIdentifier} of the handle that has been interacted with.
     */
    HANDLE_IDENTIFIER,

    /**
     * Only applicable in the context of the create handle. Indicates that the move of the handle should constrain the axis orientation.
     */
    CONSTRAIN_AXIS_ORIENTATION
  }

  /**
   * Handle identifiers for all handles of this editor.
   * <p>
   * The enum can be retrieved using the {@link PropertyKeys#HANDLE_IDENTIFIER} key.
   */
  public enum HandleIdentifier {
    /**
     * CENTER_POINT also tags the whole-object translation handle, and applyMove treats it the same
     * as an operation that carries no identifier.
     */
    CENTER_POINT,
    /**
     * Each axis identifier selects a corner index in applyMove: MAJOR_AXIS 0, MAJOR_AXIS_OPPOSITE
     * 2, MINOR_AXIS 1 and MINOR_AXIS_OPPOSITE 3. START_POINT and END_POINT select 4 and 5.
     */
    MAJOR_AXIS,
    MAJOR_AXIS_OPPOSITE,
    MINOR_AXIS,
    MINOR_AXIS_OPPOSITE,
    START_POINT,
    END_POINT
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    // Besides the base class checks, only geometry implementing ILcd2DEditableArc is accepted,
    // which matches the casts in editImpl and in the handle factories.
    return super.canEdit(aContext) &&
           aContext.getGeometry() instanceof ILcd2DEditableArc;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    // The geometry is checked again so the cast below cannot fail; geometry that is not an arc
    // yields FAILED and leaves the model untouched.
    if (!(geometry instanceof ILcd2DEditableArc)) {
      return TLspEditOperationResult.FAILED;
    }
    ILcd2DEditableArc arc = (ILcd2DEditableArc) geometry;

    TLspEditOperationType type = aOperation.getType();
    // Only MOVE operations are applied, and every other operation type falls through to FAILED.
    // The move descriptor is stored in the operation's properties under the type's own property
    // key.
    if (type == TLspEditOperationType.MOVE) {
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(type.getPropertyKey());
      applyMove(arc, aContext.getObjectContext().getModelReference(), aOperation, descriptor);
      return TLspEditOperationResult.SUCCESS;
    }

    return TLspEditOperationResult.FAILED;
  }

  /**
   * Applies one move to the arc according to the handle identifier. A whole-arc move shifts the
   * arc by the drag delta, while point and axis handles call updateForCornerPoint2D with the
   * matching corner. The exception is a constrained axis move, which changes only one radius.
   * Example: a center move from (10,10) to (13,14) translates the arc by (3,4).
   */
  private void applyMove(ILcd2DEditableArc aArc, ILcdModelReference aModelReference, TLspEditOperation aEvent, TLspMoveDescriptor aDescriptor) {
    Object handleIdentifier = aEvent.getProperties().get(PropertyKeys.HANDLE_IDENTIFIER);
    ILcdPoint startPoint = aDescriptor.getStartPoint();
    ILcdPoint targetPoint = aDescriptor.getTargetPoint();

    //Check if the axis orientation of the arc should be constrained. By default false, unless indicated otherwise. Only applicable for the creation handle.
    boolean constrain_axis = aEvent.getProperties().get(PropertyKeys.CONSTRAIN_AXIS_ORIENTATION) != null ? (Boolean) aEvent.getProperties().get(PropertyKeys.CONSTRAIN_AXIS_ORIENTATION) : false;

    // An operation with no identifier is handled like a center move.
    if (handleIdentifier == HandleIdentifier.CENTER_POINT || handleIdentifier == null) {
      // With a start point, the arc is shifted by the drag delta, which keeps the offset at which
      // it was grabbed. Without one, move2D moves the arc to the target.
      if (startPoint != null) {
        aArc.translate2D(targetPoint.getX() - startPoint.getX(), targetPoint.getY() - startPoint.getY());
      } else {
        aArc.move2D(targetPoint);
      }
    } else {
      if (handleIdentifier == HandleIdentifier.START_POINT) {
        // In this file's corner numbering, which ArcCornerPoint also uses, corner 4 is the start
        // point and corner 5 is the end point.
        aArc.updateForCornerPoint2D(4, targetPoint);
      } else if (handleIdentifier == HandleIdentifier.END_POINT) {
        aArc.updateForCornerPoint2D(5, targetPoint);
      } else {
        int corner;
        boolean majorAxis;
        if (handleIdentifier == HandleIdentifier.MAJOR_AXIS) {
          corner = 0;
          majorAxis = true;
        } else if (handleIdentifier == HandleIdentifier.MAJOR_AXIS_OPPOSITE) {
          corner = 2;
          majorAxis = true;
        } else if (handleIdentifier == HandleIdentifier.MINOR_AXIS) {
          corner = 1;
          majorAxis = false;
        } else {
          corner = 3;
          majorAxis = false;
        }
        //By default constrain_axis is false. When indicated by the caller (i.e. the TLspArcEditor#getCreateHandle) it will be true. This is only the case in the creation phase of the handles to check
        //that the axises don't stray from the orientation of the creation direction.
        if (constrain_axis) {
          // The constrained branch ignores corner and never changes the rotation. A major-axis
          // drag sets only a, to the target's distance from the line through the center and corner
          // 1. A minor-axis drag sets only b, to its distance from the line toward corner 0.
          // Example: a planar arc is centered at (0,0) with its minor corner at (0,2); dragging a
          // major handle to (5,3) sets a to 5.
          if (majorAxis) {
            //If the axis is a major axis, we need to constrain it by constant b
            double distanceToAxis = distanceToAxis(aArc, targetPoint, aModelReference, 1);
            aArc.setA(distanceToAxis);
          } else {
            //If the axis is a minor axis, we need to constrain it by constant a
            double distanceToAxis = distanceToAxis(aArc, targetPoint, aModelReference, 0);
            aArc.setB(distanceToAxis);
          }
        } else {
          // Without the constraint, the arc recomputes its own shape from the dragged corner.
          aArc.updateForCornerPoint2D(corner, targetPoint);
        }
      }
    }
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableArc)) {
      // Geometry that is not an arc gets an empty list rather than null.
      return Collections.emptyList();
    }

    ArrayList<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    ILcd2DEditableArc arc = (ILcd2DEditableArc) geometry;

    // Handles are added in this fixed order. Each protected factory can be overridden to return
    // null, which leaves that handle out.
    ALspEditHandle startHandle = createStartPointHandle(arc, aContext);
    if (startHandle != null) {
      handles.add(startHandle);
    }
    ALspEditHandle endHandle = createEndPointHandle(arc, aContext);
    if (endHandle != null) {
      handles.add(endHandle);
    }
    ALspEditHandle majorHandle = createMajorAxisHandle(arc, aContext);
    if (majorHandle != null) {
      handles.add(majorHandle);
    }
    ALspEditHandle minorHandle = createMinorAxisHandle(arc, aContext);
    if (minorHandle != null) {
      handles.add(minorHandle);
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
   * Moves the whole arc. The CENTER_POINT tag makes applyMove translate it by the drag delta.
   */
  protected ALspEditHandle createObjectTranslationHandle(ILcd2DEditableArc aArc, TLspEditContext aContext) {
    TLspObjectTranslationHandle handle = new TLspObjectTranslationHandle(aArc);
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    // Integer.MIN_VALUE is the lowest possible priority value, so every other handle of this
    // editor ranks at or above it.
    handle.setPriority(Integer.MIN_VALUE);
    return handle;
  }

  protected ALspEditHandle createCenterHandle(ILcd2DEditableArc aArc, TLspEditContext aContext) {
    // getPoint reads the arc's current center on each call rather than keeping a copy, so the
    // handle follows later edits.
    ILcdPoint centerPoint = new ALinPointWrapper() {
      protected ILcdPoint getPoint() {
        return aArc.getCenter();
      }
    };
    TLspPointTranslationHandle handle = new TLspPointTranslationHandle(aArc, centerPoint, aContext.getObjectContext().getModelReference());
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    return handle;
  }

  protected ALspEditHandle createMinorAxisHandle(ILcd2DEditableArc aArc, TLspEditContext aContext) {
    // Passing true selects editing mode, in which the handles translate on drag and no extra
    // operations are added.
    return createMinorAxisHandles(aArc, aContext, true);
  }

  /**
   * Groups the handles at corners 1 and 3 into one composite. aEditing is passed to
   * setTranslateOnDrag on both handles and on the composite; getCreateHandle passes false.
   */
  private ALspEditHandle createMinorAxisHandles(ILcd2DEditableArc aArc, TLspEditContext aContext, boolean aEditing) {
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();
    ArcCornerPoint majorPoint = new ArcCornerPoint(aArc, 1, modelRef);
    TLspPointTranslationHandle h1 = new TLspPointTranslationHandle(aArc, majorPoint, modelRef);
    h1.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MINOR_AXIS);
    h1.setTranslateOnDrag(aEditing);

    ArcCornerPoint majorOppositePoint = new ArcCornerPoint(aArc, 3, modelRef);
    TLspPointTranslationHandle h2 = new TLspPointTranslationHandle(aArc, majorOppositePoint, modelRef);
    h2.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MINOR_AXIS_OPPOSITE);
    h2.setTranslateOnDrag(aEditing);

    CompositePointTranslationHandle result = new CompositePointTranslationHandle(Arrays.asList(h1, h2), aArc);
    result.setTranslateOnDrag(aEditing);
    return result;

  }

  protected ALspEditHandle createMajorAxisHandle(ILcd2DEditableArc aArc, TLspEditContext aContext) {
    return createMajorAxisHandles(aArc, aContext, true);
  }

  /**
   * Same layout as the minor-axis handles, but with corners 0 and 2. The composite is subclassed
   * so that it can add operations during creation.
   */
  private ALspEditHandle createMajorAxisHandles(ILcd2DEditableArc aArc, TLspEditContext aContext, boolean aEditing) {
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();
    ArcCornerPoint majorPoint = new ArcCornerPoint(aArc, 0, modelRef);
    TLspPointTranslationHandle h1 = new TLspPointTranslationHandle(aArc, majorPoint, modelRef);
    h1.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MAJOR_AXIS);
    h1.setTranslateOnDrag(aEditing);

    ArcCornerPoint majorOppositePoint = new ArcCornerPoint(aArc, 2, modelRef);
    TLspPointTranslationHandle h2 = new TLspPointTranslationHandle(aArc, majorOppositePoint, modelRef);
    h2.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MAJOR_AXIS_OPPOSITE);
    h2.setTranslateOnDrag(aEditing);

    CompositePointTranslationHandle result = new CompositePointTranslationHandle(Arrays.asList(h1, h2), aArc) {
      @Override
      public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
        TLspEditHandleResult editHandleResult = super.handleAWTEvent(aEvent, aEditContext);
        List<TLspEditOperation> operations = new ArrayList<TLspEditOperation>();
        for (TLspEditOperation operation : editHandleResult.getEditOperations()) {
          operations.add(operation);
          // During creation, each MOVE is followed by two copies, tagged START_POINT and
          // END_POINT, that share its descriptor. As a result, applyMove also sets corners 4 and 5
          // to the dragged target.
          if (!aEditing && operation.getType() == TLspEditOperationType.MOVE) {
            //Copy the edit operations for each of the two axis points, for the start and the end point.
            TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) operation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
            Map<Object, Object> properties1 = new HashMap<Object, Object>();
            properties1.put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.START_POINT);
            properties1.put(TLspEditOperationType.MOVE.getPropertyKey(), moveDescriptor);
            operations.add(new TLspEditOperation(TLspEditOperationType.MOVE, properties1));

            Map<Object, Object> properties2 = new HashMap<Object, Object>();
            properties2.put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT);
            properties2.put(TLspEditOperationType.MOVE.getPropertyKey(), moveDescriptor);
            operations.add(new TLspEditOperation(TLspEditOperationType.MOVE, properties2));
          }
        }
        // The processed event and interaction status of the base result are kept; only the
        // operation list is extended.
        return new TLspEditHandleResult(operations, editHandleResult.getProcessedEvent(), editHandleResult.getInteractionStatus());
      }
    };
    result.setTranslateOnDrag(aEditing);
    return result;
  }

  protected ALspEditHandle createEndPointHandle(ILcd2DEditableArc aArc, TLspEditContext aContext) {
    return createEndPointTranslationHandle(aArc, aContext, true);
  }

  private ALspEditHandle createEndPointTranslationHandle(ILcd2DEditableArc aArc, TLspEditContext aContext, boolean aTranslation) {
    // Corner 5 is the end point. Its position is recomputed from the arc whenever the handle reads
    // it.
    ArcCornerPoint endPoint = new ArcCornerPoint(aArc, 5, aContext.getObjectContext().getModelReference());
    TLspPointTranslationHandle handle = new TLspPointTranslationHandle(aArc, endPoint, aContext.getObjectContext().getModelReference());
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT);
    handle.setTranslateOnDrag(aTranslation);
    return handle;
  }

  protected ALspEditHandle createStartPointHandle(ILcd2DEditableArc aArc, TLspEditContext aContext) {
    return createStartPointTranslationHandle(aArc, aContext, true);
  }

  /**
   * When aTranslation is false, as in the creation set, a move of this handle also produces a move
   * of the end point to the same target.
   */
  private ALspEditHandle createStartPointTranslationHandle(final ILcd2DEditableArc aArc, TLspEditContext aContext, boolean aTranslation) {
    ArcCornerPoint startPoint = new ArcCornerPoint(aArc, 4, aContext.getObjectContext().getModelReference());
    TLspPointTranslationHandle handle = new TLspPointTranslationHandle(aArc, startPoint, aContext.getObjectContext().getModelReference()) {
      @Override
      protected TLspEditHandleResult createEditHandleResult(ILcdPoint aViewPoint, AWTEvent aProcessedEvent, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
        TLspEditHandleResult editHandleResult = super.createEditHandleResult(aViewPoint, aProcessedEvent, aInteractionStatus, aEditContext);
        List<TLspEditOperation> operations = new ArrayList<TLspEditOperation>();
        for (TLspEditOperation operation : editHandleResult.getEditOperations()) {
          operations.add(operation);
          // Only MOVE operations tagged START_POINT are copied. The copy is tagged END_POINT and
          // shares the descriptor, so applyMove sets corner 5 to the same target as corner 4.
          if (!aTranslation && operation.getProperties().get(PropertyKeys.HANDLE_IDENTIFIER) == HandleIdentifier.START_POINT && operation.getType() == TLspEditOperationType.MOVE) {
            //Copy the edit operations from the start point, for the end point
            TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) operation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
            Map<Object, Object> properties = new HashMap<Object, Object>();
            properties.put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.END_POINT);
            properties.put(TLspEditOperationType.MOVE.getPropertyKey(), moveDescriptor);
            operations.add(new TLspEditOperation(TLspEditOperationType.MOVE, properties));
          }
        }
        return new TLspEditHandleResult(operations, editHandleResult.getProcessedEvent(), editHandleResult.getInteractionStatus());
      }
    };
    // The tag goes on the handle's own property map after construction.
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.START_POINT);
    handle.setTranslateOnDrag(aTranslation);
    return handle;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableArc)) {
      // Geometry that is not an arc has no creation handle.
      return null;
    }
    Collection<ALspEditHandle> handles = createCreationHandles((ILcd2DEditableArc) geometry, aContext);
    // TLspStaticCreateHandle receives the handles in the order that createCreationHandles built
    // them.
    return new TLspStaticCreateHandle(geometry, handles);
  }

  /**
   * Builds the creation set: a center set handle, then the two axis composites, then the start and
   * end handles, all in non-translating mode. The list starts with capacity 3 but grows as needed
   * to hold up to five handles.
   */
  private Collection<ALspEditHandle> createCreationHandles(ILcd2DEditableArc aArc, TLspEditContext aContext) {
    ArrayList<ALspEditHandle> handles = new ArrayList<ALspEditHandle>(3);
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();
    // This center handle gets the arc's center point directly rather than through a wrapper.
    TLspPointSetHandle centerHandle = new TLspPointSetHandle(aArc, aArc.getCenter(), modelRef);
    centerHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    handles.add(centerHandle);
    ALspEditHandle majorAxisHandle = createMajorAxisHandles(aArc, aContext, false);
    if (majorAxisHandle != null) {
      handles.add(majorAxisHandle);
    }
    ALspEditHandle minorAxisHandle = createMinorAxisHandles(aArc, aContext, false);
    if (minorAxisHandle != null) {
      //Add a property to constrain the axis orientation
      minorAxisHandle.getProperties().put(PropertyKeys.CONSTRAIN_AXIS_ORIENTATION, true);
      handles.add(minorAxisHandle);
    }
    ALspEditHandle startPointHandle = createStartPointTranslationHandle(aArc, aContext, false);
    if (startPointHandle != null) {
      handles.add(startPointHandle);
    }
    ALspEditHandle endPointHandle = createEndPointTranslationHandle(aArc, aContext, false);
    if (endPointHandle != null) {
      handles.add(endPointHandle);
    }
    return handles;
  }

  /**
   * A live view of one arc corner in model coordinates. Each getPoint call writes the arc's
   * current corner into one reused point, created to match the model reference. No point is
   * allocated per read, and the value always reflects the arc.
   */
  private static class ArcCornerPoint extends ALinPointWrapper {
    private ILcd2DEditablePoint modelPoint;
    private ILcdArc arc;
    private int cornerType;

    private ArcCornerPoint(ILcdArc aArc, int aCornerType, ILcdModelReference aModelRef) {
      arc = aArc;
      cornerType = aCornerType;
      modelPoint = TLinModelReferenceUtil.create2DModelPoint(aModelRef);
    }

    /**
     * Callers get the same mutable instance every time, and its value is overwritten on the next
     * call.
     */
    protected ILcdPoint getPoint() {
      arc.corner2DEditablePointSFCT(cornerType, modelPoint);
      return modelPoint;
    }
  }

  /**
   * Returns the distance from aPoint to the line through the arc center and corner aCorner.
   * Geodetic references use their datum's ellipsoid; all other references use plain XY geometry.
   */
  private double distanceToAxis(ILcd2DEditableArc aArc, ILcdPoint aPoint, ILcdModelReference aModelReference, int aCorner) {
    TLcdXYPoint cornerPoint = new TLcdXYPoint();
    // The corner is written into a plain XY point whatever the model reference is.
    aArc.corner2DEditablePointSFCT(aCorner, cornerPoint);

    if (aModelReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodeticReference = (ILcdGeodeticReference) aModelReference;
      ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
      return geodesicDistance(aPoint, aArc.getCenter(), cornerPoint, ellipsoid);
    } else {
      return planarDistance(aPoint, aArc.getCenter(), cornerPoint);
    }
  }

  private static double geodesicDistance(ILcdPoint aPoint, ILcdPoint aSegmentPoint1, ILcdPoint aSegmentPoint2, ILcdEllipsoid aEllipsoid) {
    // The ellipsoid result is multiplied by a fixed factor, and NaN becomes 0.0, so setA and setB
    // never receive NaN from here.
    double distance = 111196.67197381073 * aEllipsoid.distanceToGeodesic(aSegmentPoint1, aSegmentPoint2, aPoint, 90.0);
    return Double.isNaN(distance) ? 0.0 : distance;
  }

  private static double planarDistance(ILcdPoint aPoint, ILcdPoint aSegmentPoint1, ILcdPoint aSegmentPoint2) {
    double x1 = aSegmentPoint1.getX();
    double x2 = aSegmentPoint2.getX();
    double xp = aPoint.getX();
    // A vertical line gives the horizontal offset directly and avoids a zero divisor in the slope.
    // When both points coincide, this branch is also the one taken.
    if (x2 == x1) return Math.abs(xp - x1);
    double y1 = aSegmentPoint1.getY();
    double y2 = aSegmentPoint2.getY();
    double yp = aPoint.getY();
    // A horizontal line gives the vertical offset; it must be caught before 1.0 / m is computed
    // with m = 0.
    if (y2 == y1) return Math.abs(yp - y1);
    double m = (y2 - y1) / (x2 - x1);
    // (xc, yc) is the foot of the perpendicular from the point onto the line of slope m. Example:
    // for the line through (0,0) and (1,1) and the point (2,0), m = 1, xc = 2 / 2 = 1 and yc = 2 /
    // 2 = 1, so the distance is sqrt(2) ≈ 1.414.
    double xc = (yp - y1 + xp / m + x1 * m) / (m + 1.0 / m);
    double yc = (xp - x1 + yp * m + y1 / m) / (m + 1.0 / m);
    return Math.sqrt((yc - yp) * (yc - yp) + (xc - xp) * (xc - xp));
  }


}
