package com.luciad.internal.view.lightspeed.editor;

import static java.lang.Math.abs;
import static java.lang.Math.sqrt;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.internal.shape.shape2D.ILin2DEditableRectangle;
import com.luciad.internal.view.lightspeed.editor.handle.CompositePointTranslationHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.style.TLinFixedStyleTargetProvider;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableLine;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.editor.ALspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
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
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 *   Editor for <code>ILin2DEditableRectangle</code> shapes.
 * </p>
 * <p>
 *   For editing, it provides a handle for each axis (each controlling the two middle points on that axis),
 *   a center point handle and an object translation handle. For creation, it provides a center point
 *   handle followed by the two axis handles.
 * </p>
 * <p>
 *   The axis handles can be kept from changing the axis orientation by setting the
 *   {@link HandleProperty#CONSTRAIN_AXIS_ORIENTATION} property on them:
 * </p>
 * <pre>
 *   ALspEditHandle handle = getEditHandles(aContext).get(0);
 *   handle.getProperties().put(HandleProperty.CONSTRAIN_AXIS_ORIENTATION, true);
 * </pre>
 */
public class RectangleEditor extends ALspEditor {

  /**
   * Handle properties defined by the rectangle editor.
   */
  public enum HandleProperty {
    /**
     * A handle property providing an {@link com.luciad.internal.view.lightspeed.editor.RectangleEditor.AxisCorner} for an edit handle,
     * indicating what "corner" or point of the rectangle shape the handle controls.
     */
    HANDLE_IDENTIFIER,

    /**
     * <p>
     *   A boolean handle property. When <code>true</code>, moving an axis handle only changes the
     *   length of that axis, and leaves the orientation of the axes unchanged.
     * </p>
     * <p>
     *   Use this on the major and minor axis handles; it has no effect on the center handle.
     * </p>
     */
    CONSTRAIN_AXIS_ORIENTATION,
  }

  /**
   * <p>
   *   Enumerates the interactive points on the rectangle: the center point, and the
   *   middle points on both sides of each axis.
   * </p>
   * <p>
   *   The <code>{@link #getCornerIndex()}</code> method returns the <code>middle2DEditablePointSFCT</code>
   *   index for the points on the axes. The <code>{@link #CENTER_POINT}</code> corner is an exception,
   *   and its value is <code>-1</code>.
   * </p>
   */
  public enum AxisCorner {

    /**
     * Identifies the center point of the rectangle. Moving this point moves the whole rectangle.
     */
    CENTER_POINT(-1),

    /**
     * Identifies the X-axis point of the rectangle.
     */
    X_AXIS(0),

    /**
     * Identifies the X-axis-opposite point of the rectangle, across the center point from <code>X_AXIS</code>.
     */
    X_AXIS_OPPOSITE(2),

    /**
     * Identifies the Y-axis point of the rectangle.
     */
    Y_AXIS(1),

    /**
     * Identifies the Y-axis-opposite point of the rectangle, across the center point from <code>Y_AXIS</code>.
     */
    Y_AXIS_OPPOSITE(3),
    ;

    /**
     * Index passed to middle2DEditablePointSFCT. The value -1 for CENTER_POINT must never be
     * passed there.
     */
    private int cornerIndex;

    private AxisCorner(int aCornerIdx) {
      cornerIndex = aCornerIdx;
    }

    /**
     * @return The index used by the rectangle geometry to identify the middle 2D editable point
     * associated with this axis point.
     */
    public int getCornerIndex() {
      return cornerIndex;
    }
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext)
           && aContext.getGeometry() instanceof ILin2DEditableRectangle;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object object = aContext.getGeometry();

    if (!(object instanceof ILin2DEditableRectangle)) {
      return Collections.emptyList();
    }

    ILin2DEditableRectangle rectangleImp = (ILin2DEditableRectangle) object;
    // Holds up to four handles: the major axis, the minor axis, the center, and the object
    // translation. Each is added only when its factory method returns a non-null handle, and
    // subclasses may override those methods.
    ArrayList<ALspEditHandle> handles = new ArrayList<>(5);

    ALspEditHandle majorAxisHandle = createMajorAxisHandle(rectangleImp, aContext);
    if (majorAxisHandle != null) {
      handles.add(majorAxisHandle);
    }

    ALspEditHandle minorAxisHandle = createMinorAxisHandle(rectangleImp, aContext);
    if (minorAxisHandle != null) {
      handles.add(minorAxisHandle);
    }

    ALspEditHandle centerHandle = createCenterPointHandle(rectangleImp, aContext);
    if (centerHandle != null) {
      handles.add(centerHandle);
    }

    ALspEditHandle translationHandle = createObjectCenterHandle(rectangleImp, aContext);
    if (translationHandle != null) {
      handles.add(translationHandle);
    }

    return handles;
  }

  /**
   * Creates the object translation handle, used for moving the object without changing its size.
   */
  protected ALspEditHandle createObjectCenterHandle(ILin2DEditableRectangle aRectangle, TLspEditContext aContext) {
    TLspObjectTranslationHandle handle = new TLspObjectTranslationHandle(aRectangle);
    handle.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisCorner.CENTER_POINT);
    return handle;
  }

  /**
   * Creates the major axis handle
   */
  protected ALspEditHandle createMajorAxisHandle(ILin2DEditableRectangle aRectangle, TLspEditContext aContext) {
    return buildMajorAxisHandle(aRectangle, aContext, true);
  }

  private ALspEditHandle buildMajorAxisHandle(final ILin2DEditableRectangle aRectangle, TLspEditContext aContext, boolean aEditing) {
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();

    // The handles need to follow the source geometry points on the rectangle,
    // so we record to which point we last attached each handle.
    final ILcd2DEditablePoint internalMajorPoint = TLinModelReferenceUtil.create2DModelPoint(modelRef);
    // With a null model reference, a plain XY point is used. Otherwise the opposite point is a
    // clone of the major point, so it has the same model point type.
    final ILcd2DEditablePoint internalMajorOppositePoint = modelRef == null ? new TLcdXYPoint() :
                                                           internalMajorPoint.cloneAs2DEditablePoint();

    final ILin2DEditableRectangle rectangle = aRectangle;
    // Scratch points shared by both wrappers. They are overwritten on every getPoint call, so they
    // must not be kept between calls.
    final ILcd2DEditablePoint temp1 = TLinModelReferenceUtil.create2DModelPoint(modelRef);
    final ILcd2DEditablePoint temp2 = TLinModelReferenceUtil.create2DModelPoint(modelRef);

    ILcdPoint majorPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        // Attach this handle to the middle point closest to the one it was last attached to.

        rectangle.middle2DEditablePointSFCT(AxisCorner.X_AXIS.getCornerIndex(), temp1);
        rectangle.middle2DEditablePointSFCT(AxisCorner.X_AXIS_OPPOSITE.getCornerIndex(), temp2);

        // Each handle keeps the middle point nearest to the one it held last time. This way, when
        // an axis passes through the center and the two middle points swap sides, the handle stays
        // under the cursor instead of jumping. On a tie, the opposite point wins. Both wrappers
        // update the same pair of points, so it doesn't matter which one is read first.
        if (TLcdCartesian.distance2D(temp1, internalMajorPoint) <
            TLcdCartesian.distance2D(temp2, internalMajorPoint)) {
          internalMajorPoint.move2D(temp1);
          internalMajorOppositePoint.move2D(temp2);
        } else {
          internalMajorPoint.move2D(temp2);
          internalMajorOppositePoint.move2D(temp1);
        }

        return internalMajorPoint;
      }
    };
    ILcdPoint majorOppositePoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        // Attach this handle to the middle point opposite the one closest to the last major point.

        rectangle.middle2DEditablePointSFCT(AxisCorner.X_AXIS.getCornerIndex(), temp1);
        rectangle.middle2DEditablePointSFCT(AxisCorner.X_AXIS_OPPOSITE.getCornerIndex(), temp2);

        // Same nearest-point rule as the major point. This keeps the two internal points
        // consistent whichever wrapper is asked first.
        if (TLcdCartesian.distance2D(temp1, internalMajorPoint) <
            TLcdCartesian.distance2D(temp2, internalMajorPoint)) {
          internalMajorPoint.move2D(temp1);
          internalMajorOppositePoint.move2D(temp2);
        } else {
          internalMajorPoint.move2D(temp2);
          internalMajorOppositePoint.move2D(temp1);
        }

        return internalMajorOppositePoint;
      }
    };

    TLspPointTranslationHandle h1 = new TLspPointTranslationHandle(aRectangle, majorPoint, modelRef);
    h1.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisCorner.X_AXIS);
    // While editing, the sub-handles translate on drag. The create handles pass false, so during
    // creation they do not.
    h1.setTranslateOnDrag(aEditing);

    TLspPointTranslationHandle h2 = new TLspPointTranslationHandle(aRectangle, majorOppositePoint, modelRef);
    h2.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisCorner.X_AXIS_OPPOSITE);
    h2.setTranslateOnDrag(aEditing);

    // Groups both middle-point handles into one handle, so the whole axis is a single edit handle.
    RectangleEditHandle result = new RectangleEditHandle(RectangleEditor.this, Arrays.asList(h1, h2), aRectangle, modelRef);
    result.setTranslateOnDrag(aEditing);
    return result;
  }

  /**
   * Creates the minor axis handle
   */
  protected ALspEditHandle createMinorAxisHandle(ILin2DEditableRectangle aRectangle, TLspEditContext aContext) {
    return buildMinorAxisHandle(aRectangle, aContext, true);
  }

  private ALspEditHandle buildMinorAxisHandle(final ILin2DEditableRectangle aRectangle, TLspEditContext aContext, boolean aEditing) {
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();

    // The handles need to follow the source geometry points on the rectangle,
    // so we record to which point we last attached each handle.
    final ILcd2DEditablePoint internalMinorPoint = TLinModelReferenceUtil.create2DModelPoint(modelRef);
    // Unlike the major axis, this point is always created through the utility, even when the model
    // reference is null.
    final ILcd2DEditablePoint internalMinorOppositePoint = TLinModelReferenceUtil.create2DModelPoint(modelRef);

    final ILcd2DEditablePoint temp1 = TLinModelReferenceUtil.create2DModelPoint(modelRef);
    final ILcd2DEditablePoint temp2 = TLinModelReferenceUtil.create2DModelPoint(modelRef);

    final ILin2DEditableRectangle rectangle = aRectangle;
    ILcdPoint minorPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        // Attach this handle to the middle point closest to the one it was last attached to.

        rectangle.middle2DEditablePointSFCT(AxisCorner.Y_AXIS.getCornerIndex(), temp1);
        rectangle.middle2DEditablePointSFCT(AxisCorner.Y_AXIS_OPPOSITE.getCornerIndex(), temp2);

        if (TLcdCartesian.distance2D(temp1, internalMinorPoint) <
            TLcdCartesian.distance2D(temp2, internalMinorPoint)) {
          internalMinorPoint.move2D(temp1);
          internalMinorOppositePoint.move2D(temp2);
        } else {
          internalMinorPoint.move2D(temp2);
          internalMinorOppositePoint.move2D(temp1);
        }

        return internalMinorPoint;
      }
    };
    ILcdPoint minorOppositePoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        // Attach this handle to the middle point opposite the one closest to the last minor point.

        rectangle.middle2DEditablePointSFCT(AxisCorner.Y_AXIS.getCornerIndex(), temp1);
        rectangle.middle2DEditablePointSFCT(AxisCorner.Y_AXIS_OPPOSITE.getCornerIndex(), temp2);

        // Same nearest-point tracking as the major axis, here applied to the Y_AXIS middle points.
        if (TLcdCartesian.distance2D(temp1, internalMinorPoint) <
            TLcdCartesian.distance2D(temp2, internalMinorPoint)) {
          internalMinorPoint.move2D(temp1);
          internalMinorOppositePoint.move2D(temp2);
        } else {
          internalMinorPoint.move2D(temp2);
          internalMinorOppositePoint.move2D(temp1);
        }

        return internalMinorOppositePoint;
      }
    };

    TLspPointTranslationHandle h1 = new TLspPointTranslationHandle(aRectangle, minorPoint, modelRef);
    h1.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisCorner.Y_AXIS);
    h1.setTranslateOnDrag(aEditing);

    TLspPointTranslationHandle h2 = new TLspPointTranslationHandle(aRectangle, minorOppositePoint, modelRef);
    h2.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisCorner.Y_AXIS_OPPOSITE);
    h2.setTranslateOnDrag(aEditing);

    RectangleEditHandle result = new RectangleEditHandle(RectangleEditor.this, Arrays.asList(h1, h2), aRectangle, modelRef);
    result.setTranslateOnDrag(aEditing);
    return result;
  }

  /**
   * Creates the center point handle.
   */
  protected ALspEditHandle createCenterPointHandle(ILin2DEditableRectangle aRectangle, TLspEditContext aContext) {
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();
    final ILin2DEditableRectangle rectangle = aRectangle;
    ILcdPoint centerPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return rectangle.getCenter();
      }
    };
    TLspPointTranslationHandle handle = new TLspPointTranslationHandle(aRectangle, centerPoint, modelRef);
    handle.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisCorner.CENTER_POINT);
    return handle;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object object = aContext.getGeometry();

    if (!(object instanceof ILin2DEditableRectangle)) {
      return null;
    }

    // The create handle runs the collected handles as a fixed sequence on the new object.
    Collection<ALspEditHandle> handles = collectCreateHandles((ILin2DEditableRectangle) object, aContext);
    return new TLspStaticCreateHandle(object, handles);
  }

  private Collection<ALspEditHandle> collectCreateHandles(ILin2DEditableRectangle aRectangle, TLspEditContext aContext) {
    ArrayList<ALspEditHandle> handles = new ArrayList<>(3);
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();

    // Creation starts by setting the center; the axis handles then follow in this order inside the
    // static create handle.
    TLspPointSetHandle h = new TLspPointSetHandle(aRectangle, aRectangle.getCenter(), modelRef);
    h.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisCorner.CENTER_POINT);
    handles.add(h);

    ALspEditHandle majorAxisHandle = buildMajorAxisHandle(aRectangle, aContext, false);
    if (majorAxisHandle != null) {
      handles.add(majorAxisHandle);
    }

    ALspEditHandle minorAxisHandle = buildMinorAxisHandle(aRectangle, aContext, false);
    if (minorAxisHandle != null) {
      // During creation, the minor axis handle keeps the axis orientation set by the major axis.
      minorAxisHandle.getProperties().put(HandleProperty.CONSTRAIN_AXIS_ORIENTATION, true);
      handles.add(minorAxisHandle);
    }

    return handles;
  }

  @Override
  protected TLspEditOperationResult editImpl(final TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object object = aContext.getGeometry();

    if (!(object instanceof ILin2DEditableRectangle)) {
      return TLspEditOperationResult.FAILED;
    }

    final ILin2DEditableRectangle rectangle = (ILin2DEditableRectangle) object;

    TLspEditOperationType type = aOperation.getType();
    // Only MOVE operations change the rectangle; every other operation type reports FAILED.
    if (type == TLspEditOperationType.MOVE) {
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(type.getPropertyKey());
      applyMove(rectangle, aContext.getObjectContext().getModelReference(), aOperation, descriptor);

      return TLspEditOperationResult.SUCCESS;
    }

    return TLspEditOperationResult.FAILED;
  }

  private void applyMove(ILin2DEditableRectangle aRectangle, ILcdModelReference aModelReference, TLspEditOperation aEvent, TLspMoveDescriptor aDescriptor) {
    Object handleIdentifier = aEvent.getProperties().get(HandleProperty.HANDLE_IDENTIFIER);

    ILcdPoint startPoint = aDescriptor.getStartPoint();
    ILcdPoint targetPoint = aDescriptor.getTargetPoint();

    // A missing property means false. A non-Boolean value stored under this key would throw a
    // ClassCastException here.
    boolean constrain_axis = aEvent.getProperties().get(HandleProperty.CONSTRAIN_AXIS_ORIENTATION) != null ? ((Boolean) aEvent.getProperties().get(HandleProperty.CONSTRAIN_AXIS_ORIENTATION)) : false;

    // A null identifier is handled like the center. This includes the object translation handle
    // and any handle without the property. With a start point the rectangle is shifted by the drag
    // delta; without one, for example during creation, it is placed at the target point.
    if (handleIdentifier == AxisCorner.CENTER_POINT || handleIdentifier == null) {
      if (startPoint != null) {
        aRectangle.translate2D(targetPoint.getX() - startPoint.getX(), targetPoint.getY() - startPoint.getY());
      } else {
        aRectangle.move2D(targetPoint);
      }
    } else {
      int middle;
      boolean majorAxis;
      // Determine the middle point index and the axis from the handle identifier
      if (handleIdentifier == AxisCorner.X_AXIS) {
        middle = AxisCorner.X_AXIS.getCornerIndex();
        majorAxis = true;
      } else if (handleIdentifier == AxisCorner.X_AXIS_OPPOSITE) {
        middle = AxisCorner.X_AXIS_OPPOSITE.getCornerIndex();
        majorAxis = true;
      } else if (handleIdentifier == AxisCorner.Y_AXIS) {
        middle = AxisCorner.Y_AXIS.getCornerIndex();
        majorAxis = false;
      } else {
        middle = AxisCorner.Y_AXIS_OPPOSITE.getCornerIndex();
        majorAxis = false;
      }

      if (constrain_axis) {
        // Only change the axis length: it becomes the distance from the target point
        // to the other axis, so the orientation stays the same.
        if (majorAxis) {
          // A major-axis handle measures its distance to the minor axis, which runs through the
          // center and the Y_AXIS middle point. That distance becomes the new half-length A. A
          // minor-axis handle works the other way round and sets B.
          double distanceToAxis = distanceToAxis(aRectangle, targetPoint, aModelReference, AxisCorner.Y_AXIS.getCornerIndex());
          aRectangle.setA(distanceToAxis);
        } else {
          double distanceToAxis = distanceToAxis(aRectangle, targetPoint, aModelReference, AxisCorner.X_AXIS.getCornerIndex());
          aRectangle.setB(distanceToAxis);
        }
      } else {
        // Simply track one middle point of the rectangle.
        aRectangle.updateForMiddlePoint2D(middle, targetPoint);
      }
    }
  }

  private double distanceToAxis(ILin2DEditableRectangle aRectangle, ILcdPoint aPoint, ILcdModelReference aModelReference, int aCorner) {
    // The middle point is written into a TLcdXYPoint no matter what the model reference is. It
    // only supplies the second point that defines the axis through the center.
    TLcdXYPoint middlePoint = new TLcdXYPoint();
    aRectangle.middle2DEditablePointSFCT(aCorner, middlePoint);

    // On a geodetic reference the axis is a geodesic, so a planar distance in degrees would be
    // wrong. Every other reference, including null, uses plain Cartesian geometry.
    if (aModelReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodeticReference = (ILcdGeodeticReference) aModelReference;
      ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
      return geodesicDistance(aPoint, aRectangle.getCenter(), middlePoint, ellipsoid);
    } else {
      return pointToLineDistance(aPoint, aRectangle.getCenter(), middlePoint);
    }
  }

  private static double geodesicDistance(final ILcdPoint aPoint, final ILcdPoint aSegmentPoint1, final ILcdPoint aSegmentPoint2, final ILcdEllipsoid aEllipsoid) {
    // Scaled distance from the point to the geodesic through both segment points; NaN yields 0.
    double distance = 111196.67197381073 * aEllipsoid.distanceToGeodesic(aSegmentPoint1, aSegmentPoint2, aPoint, 90);
    // A NaN from the ellipsoid becomes a length of 0, so setA or setB never receives NaN.
    return Double.isNaN(distance) ? 0 : distance;
  }

  private static double pointToLineDistance(final ILcdPoint aPoint, final ILcdPoint aSegmentPoint1, final ILcdPoint aSegmentPoint2) {
    double x1 = aSegmentPoint1.getX();
    double x2 = aSegmentPoint2.getX();
    double xp = aPoint.getX();

    // A vertical line has no finite slope, so the distance is simply the horizontal offset. This
    // check must come before the slope is computed, or the slope would divide by zero.
    if (x2 == x1) {
      return abs(xp - x1);
    }

    double y1 = aSegmentPoint1.getY();
    double y2 = aSegmentPoint2.getY();
    double yp = aPoint.getY();

    // A horizontal line gives a slope of 0, and the formulas below divide by m. This case
    // therefore returns the vertical offset directly.
    if (y2 == y1) {
      return abs(yp - y1);
    }

    // Foot of the perpendicular from the point onto the line with slope m.
    double m = (y2 - y1) / (x2 - x1);
    // Foot of the perpendicular from (xp, yp) onto the line y = y1 + m(x - x1). It solves the line
    // equation together with the perpendicular through the point, whose slope is -1/m. Both
    // formulas divide by m and by (m + 1/m), so the horizontal and vertical lines that would make
    // these divisions undefined are handled above. Example: a line through (0,0) and (1,1) gives m
    // = 1; for the point (0,2), xc = (2 + 0 + 0)/2 = 1 and yc = (0 + 2 + 0)/2 = 1, so the distance
    // is sqrt(1 + 1) ≈ 1.414.
    double xc = (yp - y1 + (xp / m) + (m * x1)) / (m + 1 / m);
    double yc = (xp - x1 + (m * yp) + (y1 / m)) / (m + 1 / m);
    return sqrt((yc - yp) * (yc - yp) + (xc - xp) * (xc - xp));
  }

  private static class RectangleEditHandle extends CompositePointTranslationHandle {

    // The edited rectangle.
    private ILin2DEditableRectangle rectangle;
    private final ILcdModelReference modelReference;

    public RectangleEditHandle(ALspEditor aEditor, List<TLspPointTranslationHandle> aHandles, ILin2DEditableRectangle aRectangle, ILcdModelReference aModelRef) {
      super(aHandles, aRectangle);
      rectangle = aRectangle;
      modelReference = aModelRef;
    }

    @Override
    public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
      // For line geometry, two segments are drawn from each axis handle point to the rectangle
      // center. All other geometry types are left to the composite handle.
      if (aType == TLspHandleGeometryType.REGULAR_LINE) {
        ILcdPoint center = rectangle.getCenter();
        ILcdPoint modelPoint0 = getHandlePoint(0);
        ILcdPoint modelPoint1 = getHandlePoint(1);

        ALcd2DEditableLine line0 = TLinHandleSupport.get2DLine(modelReference);
        ALcd2DEditableLine line1 = TLinHandleSupport.get2DLine(modelReference);

        line0.move2DPoint(0, modelPoint0.getX(), modelPoint0.getY());
        line0.move2DPoint(1, center.getX(), center.getY());

        line1.move2DPoint(0, center.getX(), center.getY());
        line1.move2DPoint(1, modelPoint1.getX(), modelPoint1.getY());

        LinkedList<Object> lines = new LinkedList<>();
        lines.add(line0);
        lines.add(line1);
        return Collections.singletonList(new TLinFixedStyleTargetProvider(lines));
      }

      return super.getStyleTargetProviders(aType);
    }
  }
}
