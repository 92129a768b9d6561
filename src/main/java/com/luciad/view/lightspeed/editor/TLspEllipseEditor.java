/*
 * Supplies Lightspeed edit and create handles for 2D editable ellipses and applies move operations
 * to them. getEditHandles and getCreateHandle build point handles whose positions are read live
 * from the ellipse's center and four corner points, each tagged with a HandleIdentifier property.
 * editImpl accepts only MOVE operations and passes them to applyMoveOperation, which chooses
 * either a whole-ellipse translation or a corner update from that identifier. During creation the
 * minor-axis handles also carry CONSTRAIN_AXIS_ORIENTATION. With that flag, a move sets axis
 * length A or B from the target's distance to the other axis. The distance is geodesic for
 * geodetic model references and planar otherwise.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.internal.view.lightspeed.editor.handle.CompositePointTranslationHandle;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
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
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Editor for ellipses.
 */
public class TLspEllipseEditor extends ALspEditor {

  public TLspEllipseEditor() {
  }

  /**
   * Keys under which handle and operation properties are stored; HANDLE_IDENTIFIER holds a
   * HandleIdentifier value and CONSTRAIN_AXIS_ORIENTATION a Boolean, which applyMoveOperation
   * reads and treats as false when absent.
   */
  public enum PropertyKeys {
    HANDLE_IDENTIFIER,
    CONSTRAIN_AXIS_ORIENTATION
  }

  /**
   * Tags put on each handle; applyMoveOperation maps MAJOR_AXIS to corner 0, MINOR_AXIS to corner
   * 1, MAJOR_AXIS_OPPOSITE to corner 2 and MINOR_AXIS_OPPOSITE to corner 3, while CENTER_POINT
   * moves the whole ellipse.
   */
  public enum HandleIdentifier {
    CENTER_POINT,
    MAJOR_AXIS,
    MAJOR_AXIS_OPPOSITE,
    MINOR_AXIS,
    MINOR_AXIS_OPPOSITE
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    // Requires both the base editor's checks and an ILcd2DEditableEllipse geometry; the other
    // methods repeat the instanceof test and fall back to an empty list, null or FAILED.
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcd2DEditableEllipse;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd2DEditableEllipse)) {
      return Collections.<ALspEditHandle>emptyList();
    }
    ILcd2DEditableEllipse ellipse = (ILcd2DEditableEllipse) object;
    // Handles are added in the order major axis, minor axis, center, whole-object translation; a
    // create method that returns null, for instance in an override, simply leaves that handle out.
    ArrayList<ALspEditHandle> handles = new ArrayList<>(5);
    ALspEditHandle majorAxisHandle = createMajorAxisHandle(ellipse, aContext);
    if (majorAxisHandle != null) {
      handles.add(majorAxisHandle);
    }
    ALspEditHandle minorAxisHandle = createMinorAxisHandle(ellipse, aContext);
    if (minorAxisHandle != null) {
      handles.add(minorAxisHandle);
    }
    ALspEditHandle centerHandle = createCenterHandle(ellipse, aContext);
    if (centerHandle != null) {
      handles.add(centerHandle);
    }
    ALspEditHandle translationHandle = createObjectTranslationHandle(ellipse, aContext);
    if (translationHandle != null) {
      handles.add(translationHandle);
    }
    return handles;
  }

  /**
   * Creates the task that is executed when the user moves the
   * entire object (ellipse) when grabbing an arbitrary point on it.
   *
   * @param aEllipse a 2D ellipse
   * @param aContext the context
   *
   * @return the object translation handle task that is executed when the entire ellipse is moved
   */
  protected ALspEditHandle createObjectTranslationHandle(ILcd2DEditableEllipse aEllipse, TLspEditContext aContext) {
    TLspObjectTranslationHandle handle = new TLspObjectTranslationHandle(aEllipse);
    // Tagged CENTER_POINT so that dragging the ellipse body takes the same whole-ellipse translate
    // path in applyMoveOperation as the center handle.
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    return handle;
  }

  /**
   * Creates the task that is executed when the user moves
   * the starting or ending point of the major axis of the ellipse aEllipse.
   *
   * @param aEllipse the ellipse
   * @param aContext the context
   *
   * @return the handle task that is executed when the user moves one of the corner points
   */
  protected ALspEditHandle createMajorAxisHandle(ILcd2DEditableEllipse aEllipse, TLspEditContext aContext) {
    // Editing handles move their point on drag; the create path calls the same builder with false
    // instead.
    return createMajorAxisEditHandle(aEllipse, aContext, true);
  }

  /**
   * Builds two point handles on corners 0 and 2, tagged MAJOR_AXIS and MAJOR_AXIS_OPPOSITE, and
   * groups them into one CompositePointTranslationHandle; aEditing sets translate-on-drag on all
   * three.
   */
  private ALspEditHandle createMajorAxisEditHandle(final ILcd2DEditableEllipse aEllipse, TLspEditContext aContext, boolean aEditing) {
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();

    // note: final for anonymous inner class usage
    final ILcd2DEditablePoint internalMajorPoint = TLinModelReferenceUtil.create2DModelPoint(modelRef);
    // Each wrapper needs its own scratch point because each writes into it; with a model reference
    // the opposite point is a clone of the first, so both share its point type, and without one a
    // plain XY point is used.
    final ILcd2DEditablePoint internalMajorOppositePoint = modelRef == null ? new TLcdXYPoint() : internalMajorPoint.cloneAs2DEditablePoint();

    TLinModelReferenceUtil.create2DModelPoint(modelRef);
    TLinModelReferenceUtil.create2DModelPoint(modelRef);

    // getPoint writes the ellipse's current corner 0 into the reused point on every call, so the
    // handle position follows the ellipse after each edit without new handles being built.
    ILcdPoint majorPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        aEllipse.corner2DEditablePointSFCT(0, internalMajorPoint);
        return internalMajorPoint;
      }
    };
    ILcdPoint majorOppositePoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        aEllipse.corner2DEditablePointSFCT(2, internalMajorOppositePoint);
        return internalMajorOppositePoint;
      }
    };

    TLspPointTranslationHandle h1 = new TLspPointTranslationHandle(aEllipse, majorPoint, modelRef);
    h1.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MAJOR_AXIS);
    h1.setTranslateOnDrag(aEditing);

    TLspPointTranslationHandle h2 = new TLspPointTranslationHandle(aEllipse, majorOppositePoint, modelRef);
    h2.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MAJOR_AXIS_OPPOSITE);
    h2.setTranslateOnDrag(aEditing);
    CompositePointTranslationHandle result = new CompositePointTranslationHandle(Arrays.asList(h1, h2), aEllipse);
    result.setTranslateOnDrag(aEditing);
    return result;
  }

  /**
   * Creates the handle task that is executed when the user moves
   * the starting or ending point of the minor axis of the ellipse aEllipse.
   *
   * @param aEllipse the ellipse
   * @param aContext the context
   *
   * @return the handle task that is executed when the user moves one of the corner points
   */
  protected ALspEditHandle createMinorAxisHandle(ILcd2DEditableEllipse aEllipse, TLspEditContext aContext) {
    return createMinorAxisEditHandle(aEllipse, aContext, true);
  }

  /**
   * Same structure as the major-axis builder, using corners 1 and 3 and the MINOR_AXIS tags.
   */
  private ALspEditHandle createMinorAxisEditHandle(final ILcd2DEditableEllipse aEllipse, TLspEditContext aContext, boolean aEditing) {
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();

    // note: final for anonymous inner class usage
    final ILcd2DEditablePoint internalMinorPoint = TLinModelReferenceUtil.create2DModelPoint(modelRef);
    final ILcd2DEditablePoint internalMinorOppositePoint = TLinModelReferenceUtil.create2DModelPoint(modelRef);

    final ILcd2DEditablePoint internalMinorPointLocal = TLinModelReferenceUtil.create2DModelPoint(modelRef);
    final ILcd2DEditablePoint internalMinorOppositePointLocal = TLinModelReferenceUtil.create2DModelPoint(modelRef);

    // Reads corner 1 afresh on every call; the opposite wrapper below does the same for corner 3.
    ILcdPoint minorPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        aEllipse.corner2DEditablePointSFCT(1, internalMinorPoint);
        return internalMinorPoint;
      }
    };
    ILcdPoint minorOppositePoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        aEllipse.corner2DEditablePointSFCT(3, internalMinorOppositePoint);
        return internalMinorOppositePoint;
      }
    };

    TLspPointTranslationHandle h1 = new TLspPointTranslationHandle(aEllipse, minorPoint, modelRef);
    h1.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MINOR_AXIS);
    h1.setTranslateOnDrag(aEditing);

    TLspPointTranslationHandle h2 = new TLspPointTranslationHandle(aEllipse, minorOppositePoint, modelRef);
    h2.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MINOR_AXIS_OPPOSITE);
    h2.setTranslateOnDrag(aEditing);
    CompositePointTranslationHandle result = new CompositePointTranslationHandle(Arrays.asList(h1, h2), aEllipse);
    result.setTranslateOnDrag(aEditing);
    return result;
  }

  /**
   * Constructs the task that is executed when the user moves
   * the center of the ellipse aEllipse.
   *
   * @param aEllipse the ellipse
   * @param aContext the context
   *
   * @return the handle task that is executed when the user moves the center point of the ellipse
   */
  protected ALspEditHandle createCenterHandle(ILcd2DEditableEllipse aEllipse, TLspEditContext aContext) {
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();

    final ILcd2DEditableEllipse ellipse = aEllipse;
    // Returns the ellipse's own center point on each call, so the handle tracks it as the ellipse
    // moves.
    ILcdPoint centerPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return ellipse.getCenter();
      }
    };
    TLspPointTranslationHandle handle = new TLspPointTranslationHandle(aEllipse, centerPoint, modelRef);
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    return handle;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd2DEditableEllipse)) {
      return null;
    }

    Collection<ALspEditHandle> handles = createCreateHandles((ILcd2DEditableEllipse) object, aContext);
    // The static create handle receives the handles in the order center, major axis, minor axis,
    // as built by createCreateHandles.
    return new TLspStaticCreateHandle(object, handles);
  }

  private Collection<ALspEditHandle> createCreateHandles(ILcd2DEditableEllipse aEllipse, TLspEditContext aContext) {
    ArrayList<ALspEditHandle> handles = new ArrayList<>(3);
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();
    // Unlike the edit path, the center uses a point-set handle on the ellipse's center point
    // rather than a live wrapper.
    TLspPointSetHandle centerHandle = new TLspPointSetHandle(aEllipse, aEllipse.getCenter(), modelRef);
    centerHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    handles.add(centerHandle);
    // Passing false turns off translate-on-drag for the axis handles used during creation.
    ALspEditHandle majorAxisHandle = createMajorAxisEditHandle(aEllipse, aContext, false);
    if (majorAxisHandle != null) {
      handles.add(majorAxisHandle);
    }
    ALspEditHandle minorAxisHandle = createMinorAxisEditHandle(aEllipse, aContext, false);
    if (minorAxisHandle != null) {
      // Only the creation minor-axis handle carries this flag; with it, a minor-axis move sets B
      // from the target's distance to the major axis instead of relocating a corner.
      minorAxisHandle.getProperties().put(PropertyKeys.CONSTRAIN_AXIS_ORIENTATION, true);
      handles.add(minorAxisHandle);
    }
    return handles;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd2DEditableEllipse)) {
      return TLspEditOperationResult.FAILED;
    }

    ILcd2DEditableEllipse ellipse = (ILcd2DEditableEllipse) object;
    TLspEditOperationType type = aOperation.getType();
    if (type == TLspEditOperationType.MOVE) {
      // The move descriptor is stored in the operation's properties under the key that the MOVE
      // type itself provides.
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(type.getPropertyKey());
      applyMoveOperation(ellipse, aContext.getObjectContext().getModelReference(), aOperation, descriptor);
    } else {
      // Any operation type other than MOVE is rejected without touching the ellipse.
      return TLspEditOperationResult.FAILED;
    }

    return TLspEditOperationResult.SUCCESS;
  }

  private void applyMoveOperation(ILcd2DEditableEllipse aEllipse, ILcdModelReference aModelReference, TLspEditOperation aEvent, TLspMoveDescriptor aDescriptor) {
    Object handleIdentifier = aEvent.getProperties().get(PropertyKeys.HANDLE_IDENTIFIER);
    ILcdPoint startPoint = aDescriptor.getStartPoint();
    ILcdPoint targetPoint = aDescriptor.getTargetPoint();
    // A missing flag counts as false, which sends axis moves to updateForCornerPoint2D.
    boolean constrain_axis = aEvent.getProperties().get(PropertyKeys.CONSTRAIN_AXIS_ORIENTATION) != null ?
                             (Boolean) aEvent.getProperties().get(PropertyKeys.CONSTRAIN_AXIS_ORIENTATION) : false;

    // A null identifier is handled like CENTER_POINT, so an untagged move shifts the whole
    // ellipse. With a start point the shift is the delta: start (2,3) and target (5,1) translate
    // by (3,-2). Without a start point, move2D places the ellipse at the target.
    if (handleIdentifier == HandleIdentifier.CENTER_POINT || handleIdentifier == null) {
      // move entire ellipse
      if (startPoint != null) {
        aEllipse.translate2D(targetPoint.getX() - startPoint.getX(), targetPoint.getY() - startPoint.getY());
      } else {
        aEllipse.move2D(targetPoint);
      }
    } else {
      // move ellipse axis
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
        // Any other identifier, including MINOR_AXIS_OPPOSITE, falls through to corner 3.
        corner = 3;
        majorAxis = false;
      }

      if (constrain_axis) {
        // the length of one axis is the distance to the other axis
        if (majorAxis) {
          // A major-axis corner measures from the target to the line through the center and corner
          // 1, the corner the minor-axis handle tracks, and that distance becomes A.
          double a = distanceToAxis(aEllipse, targetPoint, aModelReference, 1);
          aEllipse.setA(a);
        } else {
          // The minor case measures against the line through the center and corner 0 and stores
          // the result as B.
          double b = distanceToAxis(aEllipse, targetPoint, aModelReference, 0);
          aEllipse.setB(b);
        }
      } else {
        // Without the constraint the ellipse recomputes its own shape so that the chosen corner
        // lands on the target.
        aEllipse.updateForCornerPoint2D(corner, targetPoint);
      }
    }
  }

  /**
   * Distance from aPoint to the line through the ellipse center and corner aCorner; the corner is
   * read into a fresh XY point.
   */
  private double distanceToAxis(ILcd2DEditableEllipse aEllipse, ILcdPoint aPoint, ILcdModelReference aModelReference, int aCorner) {
    TLcdXYPoint cornerPoint = new TLcdXYPoint();
    aEllipse.corner2DEditablePointSFCT(aCorner, cornerPoint);

    // Geodetic model references use their datum's ellipsoid; any other reference, including null,
    // uses plain Cartesian geometry.
    if (aModelReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodeticReference = (ILcdGeodeticReference) aModelReference;
      ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
      return geodesicDistance(aPoint, aEllipse.getCenter(), cornerPoint, ellipsoid);
    }
    return planarDistance(aPoint, aEllipse.getCenter(), cornerPoint);
  }

  private static double geodesicDistance(ILcdPoint aPoint, ILcdPoint aSegmentPoint1, ILcdPoint aSegmentPoint2, ILcdEllipsoid aEllipsoid) {
    // The ellipsoid's distance-to-geodesic result is multiplied by a fixed factor before it is
    // returned.
    double distance = 111196.67197381073 *
                      aEllipsoid.distanceToGeodesic(aSegmentPoint1, aSegmentPoint2, aPoint, 90.0);
    // A NaN result is turned into 0.0, so setA or setB then receives zero rather than NaN.
    return Double.isNaN(distance) ? 0.0 : distance;
  }

  private static double planarDistance(ILcdPoint aPoint, ILcdPoint aSegmentPoint1, ILcdPoint aSegmentPoint2) {
    // distance from aPoint to the line through aSegmentPoint1 and aSegmentPoint2
    double x1 = aSegmentPoint1.getX();
    double x2 = aSegmentPoint2.getX();
    double xp = aPoint.getX();
    double y1;
    double y2;
    double yp;
    // Vertical and horizontal lines are handled first because the generic formula divides by the
    // slope m and by 1/m; for the vertical line through (0,0) and (0,5), point (3,2) gives |3-0| =
    // 3.
    if (x2 == x1) {
      // special case: vertical segment
      return Math.abs(xp - x1);
    } else {
      y1 = aSegmentPoint1.getY();
      y2 = aSegmentPoint2.getY();
      yp = aPoint.getY();
      if (y2 == y1) {
        // special case: horizontal segment
        return Math.abs(yp - y1);
      }
    }
    // generic case: (x2 != x1) && (y2 != y1)
    double m = (y2 - y1) / (x2 - x1); // connecting segment slope
    // The foot is where the line y = y1 + m(x - x1) meets the perpendicular through aPoint with
    // slope -1/m; for the line through (0,0) and (1,1) and aPoint (2,0), m = 1 gives xc = 2/2 = 1
    // and yc = 2/2 = 1.
    double xc = (yp - y1 + xp / m + m * x1) / (m + 1 / m); // coordinates of the foot of the perpendicular from aPoint
    double yc = (xp - x1 + yp * m + y1 / m) / (m + 1 / m);
    // Euclidean distance from aPoint to that foot; in the example above, the distance from (2,0)
    // to (1,1) is sqrt(2).
    return Math.sqrt((yc - yp) * (yc - yp) + (xc - xp) * (xc - xp));
  }
}
