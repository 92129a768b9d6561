/*
 * Edits Ellipse geometries by turning MOVE edit requests into changes of the center, the axes, or
 * the start and end corners, and builds the point handles that emit those requests. getEditHandles
 * and getCreateHandle assemble their handles from shared builders. Each handle is tagged with a
 * HandlePart identifier and reads its position from one corner index of the shape: 0 and 2 for the
 * major axis, 1 and 3 for the minor axis, 4 for the start and 5 for the end. editImpl sends every
 * MOVE through updateGeometry, which maps the identifier back to a corner index or a translation.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.PointSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.QueryAccessor;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.DefaultPoint2D;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.view.lightspeed.edit.handle.CenterHandle;
import com.luciad.view.lightspeed.edit.handle.CreateHandleGroup;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.internal.view.edit.editor.handle.CompositeEditHandle;
import com.luciad.view.lightspeed.edit.interaction.EditPhase;
import com.luciad.view.lightspeed.edit.interaction.EditRequest;
import com.luciad.view.lightspeed.edit.interaction.EditRequestType;
import com.luciad.view.lightspeed.edit.interaction.EditStatus;
import com.luciad.view.lightspeed.edit.interaction.PointMove;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import static java.lang.Math.abs;
import static java.lang.Math.sqrt;

/**
 * ILspEditor for ellipse shapes.
 */
public class EllipseEditor extends BaseShapeEditor {

  /**
   * Accepts a context only when the base checks pass and the geometry is an Ellipse; editImpl and
   * getEditHandles still recheck the type themselves.
   */
  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) &&
           aContext.getGeometry() instanceof Ellipse;
  }

  /**
   * Only MOVE requests change the shape; any other request type, and any geometry that is not an
   * Ellipse, returns NOT_EDITED and leaves the geometry untouched.
   */
  @Override
  protected EditStatus editImpl(EditRequest aEditRequest, EditPhase aPhase, TLspEditContext aContext) {
    if (!(aContext.getGeometry() instanceof Ellipse)) {
      return EditStatus.NOT_EDITED;
    }

    Ellipse shape = (Ellipse) aContext.getGeometry();
    EditRequestType editType = aEditRequest.getType();

    if (editType == EditRequestType.MOVE) {
      PointMove aPointProperties = (PointMove) aEditRequest.getProperties().get(editType.getPropertyKey());

      // The model reference is passed on so that constrained axis resizing can choose between a
      // geodesic and a planar distance.
      updateGeometry(shape, aContext.getObjectContext().getModel().getModelReference(), aEditRequest, aPointProperties);

      return EditStatus.EDITED;
    } else {
      return EditStatus.NOT_EDITED;
    }
  }

  /**
   * Applies one MOVE to the ellipse according to the handle identifier stored in the request. For
   * example, a MINOR_AXIS request without the constraint flag calls updateForCornerPoint2D(1,
   * target). With the flag, it sets B to the distance from the target to the line through the
   * center and corner 0.
   */
  private void updateGeometry(Ellipse aShape, ILcdModelReference aModelReference, EditRequest aEditRequest, PointMove aPointProperties) {
    Object aHandleIdentifier = aEditRequest.getProperties().get(EditProperties.HANDLE_IDENTIFIER);

    ILcdPoint calcModelPoint = aPointProperties.getStartPoint();
    ILcdPoint aTargetModelPoint = aPointProperties.getTargetPoint();
    // A missing flag counts as false, so requests from handles that never set it fall through to
    // the unconstrained corner update.
    boolean constrainAxisOrientation = aEditRequest.getProperties().get(EditProperties.CONSTRAIN_AXIS_ORIENTATION) != null ?
                                       (Boolean) aEditRequest.getProperties().get(EditProperties.CONSTRAIN_AXIS_ORIENTATION) :
                                       false;

    int target = 0;
    boolean resizingMajorAxis = false;
    // A null identifier is treated like the center, so an untagged request moves the whole shape.
    if (aHandleIdentifier == HandlePart.CENTER_POINT || aHandleIdentifier == null) {
      if (calcModelPoint != null) {
        // Translating by the drag delta keeps the offset between the grab point and the center.
        // For example, start (10,10) and target (12,15) shift the ellipse by (2,5) wherever its
        // center lies.
        aShape.translate2D(aTargetModelPoint.getX() - calcModelPoint.getX(), aTargetModelPoint.getY() - calcModelPoint.getY());
      } else {
        // Without a start point, the center jumps straight to the target.
        aShape.move2D(aTargetModelPoint);
      }
    } else if (aHandleIdentifier == HandlePart.START_POINT) {
      aShape.updateForCornerPoint2D(4, aTargetModelPoint);
    } else if (aHandleIdentifier == HandlePart.END_POINT) {
      aShape.updateForCornerPoint2D(5, aTargetModelPoint);
    } else {
      // Any identifier not matched above, including MINOR_AXIS_OPPOSITE, selects corner 3.
      if (aHandleIdentifier == HandlePart.MAJOR_AXIS) {
        target = 0;
        resizingMajorAxis = true;
      } else if (aHandleIdentifier == HandlePart.MAJOR_AXIS_OPPOSITE) {
        target = 2;
        resizingMajorAxis = true;
      } else if (aHandleIdentifier == HandlePart.MINOR_AXIS) {
        target = 1;
      } else {
        target = 3;
      }

      // With the constraint, only one semi-axis length changes and the orientation stays fixed.
      // The length is measured from the line of the other axis: dragging a major corner measures
      // against the line through corner 1, and a minor corner against the line through corner 0.
      if (constrainAxisOrientation) {
        if (resizingMajorAxis) {
          aShape.setA(cornerDistance(aShape, aTargetModelPoint, aModelReference, 1));
        } else {
          aShape.setB(cornerDistance(aShape, aTargetModelPoint, aModelReference, 0));
        }
      } else {
        // Without the constraint, the shape's own corner update receives the raw target point for
        // the selected corner index.
        aShape.updateForCornerPoint2D(target, aTargetModelPoint);
      }
    }
  }

  /**
   * Returns an empty list for non-Ellipse geometry. Any protected create method may be overridden
   * to return null, which simply drops that handle; the two center handles are added last.
   */
  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aContext) {
    Object shape = aContext.getGeometry();
    if (!(shape instanceof Ellipse)) {
      return Collections.emptyList();
    }

    List<GeometryHandler> handles = new ArrayList<>();
    Ellipse s = (Ellipse) shape;

    GeometryHandler startHandle = createStartHandle(s, aContext);
    if (startHandle != null) {
      handles.add(startHandle);
    }

    GeometryHandler endHandle = createEndHandle(s, aContext);
    if (endHandle != null) {
      handles.add(endHandle);
    }

    GeometryHandler majorAxisHandle = createMajorAxisHandles(s, aContext);
    if (majorAxisHandle != null) {
      handles.add(majorAxisHandle);
    }

    GeometryHandler minorAxisHandle = createMinorAxisHandles(s, aContext);
    if (minorAxisHandle != null) {
      handles.add(minorAxisHandle);
    }

    GeometryHandler centerDragHandle = createCenterDragHandle(s, aContext);
    if (centerDragHandle != null) {
      handles.add(centerDragHandle);
    }

    GeometryHandler centerPointRotationHandle = createCenterHandle(s, aContext);
    if (centerPointRotationHandle != null) {
      handles.add(centerPointRotationHandle);
    }
    return handles;
  }

  protected GeometryHandler createCenterHandle(Ellipse aShape, TLspEditContext aContext) {
    // This handle wraps the whole shape rather than a point source. It carries the same
    // CENTER_POINT identifier as the drag handle, so updateGeometry translates the shape for
    // either one.
    EditHandle centerHandle = new EditHandle(aShape);
    centerHandle.getProperties().put(EditProperties.HANDLE_IDENTIFIER, HandlePart.CENTER_POINT);
    centerHandle.setPriority(Integer.MIN_VALUE);
    return centerHandle;
  }

  protected GeometryHandler createCenterDragHandle(Ellipse aShape, TLspEditContext aContext) {
    PointSource pointSource = new CenterPointSource(this, aShape);
    PointEditHandle centerHandle = new PointEditHandle(aShape, pointSource, aContext.getObjectContext().getModel().getModelReference());
    centerHandle.getProperties().put(EditProperties.HANDLE_IDENTIFIER, HandlePart.CENTER_POINT);
    return centerHandle;
  }

  protected GeometryHandler createMinorAxisHandles(Ellipse aShape, TLspEditContext aContext) {
    return buildMinorAxisHandles(aShape, aContext, true);
  }

  /**
   * Builds handles on corners 1 and 3 and groups them in a plain CompositeEditHandle, which adds
   * no follow-up requests. The same translate flag is set on both children and on the group.
   */
  private GeometryHandler buildMinorAxisHandles(Ellipse aShape, TLspEditContext aContext, boolean aTranslateOnDrag) {
    ILcdModelReference modelReference = aContext.getObjectContext().getModel().getModelReference();

    AxisPointSource pointSource1 = new AxisPointSource(aShape, 1, modelReference);
    PointEditHandle scaleHandle = new PointEditHandle(aShape, pointSource1, modelReference);
    scaleHandle.getProperties().put(EditProperties.HANDLE_IDENTIFIER, HandlePart.MINOR_AXIS);
    scaleHandle.setTranslateOnDrag(aTranslateOnDrag);

    AxisPointSource pointSource2 = new AxisPointSource(aShape, 3, modelReference);
    PointEditHandle scaleHandle2 = new PointEditHandle(aShape, pointSource2, modelReference);
    scaleHandle2.getProperties().put(EditProperties.HANDLE_IDENTIFIER, HandlePart.MINOR_AXIS_OPPOSITE);
    scaleHandle2.setTranslateOnDrag(aTranslateOnDrag);

    CompositeEditHandle pointEditHandle = new CompositeEditHandle(Arrays.asList(scaleHandle, scaleHandle2), aShape, modelReference);
    pointEditHandle.setTranslateOnDrag(aTranslateOnDrag);
    return pointEditHandle;
  }

  protected GeometryHandler createMajorAxisHandles(Ellipse aShape, TLspEditContext aContext) {
    return buildMajorAxisHandles(aShape, aContext, true);
  }

  /**
   * Mirrors the minor-axis builder on corners 0 and 2, but groups the handles in AxisHandleGroup,
   * which adds START_POINT and END_POINT moves when the flag is false.
   */
  private GeometryHandler buildMajorAxisHandles(Ellipse aShape, TLspEditContext aContext, boolean aTranslateOnDrag) {
    ILcdModelReference modelReference = aContext.getObjectContext().getModel().getModelReference();

    AxisPointSource pointSource1 = new AxisPointSource(aShape, 0, modelReference);
    PointEditHandle scaleHandle = new PointEditHandle(aShape, pointSource1, modelReference);
    scaleHandle.getProperties().put(EditProperties.HANDLE_IDENTIFIER, HandlePart.MAJOR_AXIS);
    scaleHandle.setTranslateOnDrag(aTranslateOnDrag);

    AxisPointSource pointSource2 = new AxisPointSource(aShape, 2, modelReference);
    PointEditHandle scaleHandle2 = new PointEditHandle(aShape, pointSource2, modelReference);
    scaleHandle2.getProperties().put(EditProperties.HANDLE_IDENTIFIER, HandlePart.MAJOR_AXIS_OPPOSITE);
    scaleHandle2.setTranslateOnDrag(aTranslateOnDrag);

    AxisHandleGroup axisHandleGroup = new AxisHandleGroup(scaleHandle, scaleHandle2, aShape, modelReference, aTranslateOnDrag);
    axisHandleGroup.setTranslateOnDrag(aTranslateOnDrag);
    return axisHandleGroup;
  }

  protected GeometryHandler createEndHandle(Ellipse aShape, TLspEditContext aContext) {
    return buildEndHandle(aShape, aContext, true);
  }

  /**
   * Tracks corner 5 with a plain PointEditHandle, so dragging it moves only the end corner.
   */
  private GeometryHandler buildEndHandle(Ellipse aShape, TLspEditContext aContext, boolean aTranslateOnDrag) {
    AxisPointSource pointSource4 = new AxisPointSource(aShape, 5, aContext.getObjectContext().getModel().getModelReference());
    PointEditHandle endPointHandle = new PointEditHandle(aShape, pointSource4, aContext.getObjectContext().getModel().getModelReference());
    endPointHandle.getProperties().put(EditProperties.HANDLE_IDENTIFIER, HandlePart.END_POINT);
    endPointHandle.setTranslateOnDrag(aTranslateOnDrag);
    return endPointHandle;
  }

  protected GeometryHandler createStartHandle(Ellipse aShape, TLspEditContext aContext) {
    return buildStartHandle(aShape, aContext, true);
  }

  /**
   * Tracks corner 4 through StartHandle, which adds an END_POINT move after each start move when
   * the flag is false.
   */
  private GeometryHandler buildStartHandle(Ellipse aShape, TLspEditContext aContext, boolean aTranslateOnDrag) {
    AxisPointSource pointSource3 = new AxisPointSource(aShape, 4, aContext.getObjectContext().getModel().getModelReference());
    PointEditHandle startHandle = new StartHandle(aShape, pointSource3, aContext, aTranslateOnDrag);
    startHandle.getProperties().put(EditProperties.HANDLE_IDENTIFIER, HandlePart.START_POINT);
    startHandle.setTranslateOnDrag(aTranslateOnDrag);
    return startHandle;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    //create a handle group with a center handle, the major and minor axis handles
    //and the start and end point handles
    Object shape = aContext.getGeometry();
    // Returns null rather than an empty group when the geometry is not an Ellipse.
    if (!(shape instanceof Ellipse)) {
      return null;
    }

    Collection<GeometryHandler> handles = createCreateHandles((Ellipse) shape, aContext);

    return new CreateHandleGroup(shape, handles);
  }

  /**
   * Assembles the creation handles in the order center, major axis, minor axis, start, end, all
   * built with drag-translation off.
   */
  private Collection<GeometryHandler> createCreateHandles(Ellipse e, TLspEditContext aContext) {
    Collection<GeometryHandler> handles = new ArrayList<>(3);
    ILcdModelReference modelReference = aContext.getObjectContext().getModel().getModelReference();

    // Placed at the current center and tagged CENTER_POINT, so its moves translate the ellipse.
    CenterHandle centerHandle = new CenterHandle(e, e.getCenter(), modelReference);
    centerHandle.getProperties().put(EditProperties.HANDLE_IDENTIFIER, HandlePart.CENTER_POINT);
    handles.add(centerHandle);

    GeometryHandler majorHandle = buildMajorAxisHandles(e, aContext, false);
    if (majorHandle != null) {
      handles.add(majorHandle);
    }

    GeometryHandler minorHandle = buildMinorAxisHandles(e, aContext, false);
    if (minorHandle != null) {
      // Only this creation-time minor-axis group is tagged to constrain orientation; the
      // major-axis group and the editing groups are not.
      minorHandle.getProperties().put(EditProperties.CONSTRAIN_AXIS_ORIENTATION, true);
      handles.add(minorHandle);
    }

    GeometryHandler startHandle = buildStartHandle(e, aContext, false);
    if (startHandle != null) {
      handles.add(startHandle);
    }

    GeometryHandler endHandle = buildEndHandle(e, aContext, false);
    if (endHandle != null) {
      handles.add(endHandle);
    }
    return handles;
  }

  /**
   * Returns the distance from the target to the line through the center and the given corner,
   * which becomes the new semi-axis length. The corner is read into a fresh point on each call.
   */
  private double cornerDistance(Ellipse aShape, ILcdPoint aTargetPoint, ILcdModelReference modelReference, int aCornerIndex) {
    DefaultPoint2D cornerPoint = new DefaultPoint2D();
    aShape.corner2DEditablePointSFCT(aCornerIndex, cornerPoint);

    // A model reference that is a QueryAccessor exposes a geodetic datum, so its ellipsoid is
    // used; otherwise the coordinates are treated as planar.
    if (modelReference instanceof QueryAccessor) {
      ILcdEllipsoid ellipsoid = ((QueryAccessor) modelReference).getGeodeticDatum().getEllipsoid();
      return geodesicDistance(aTargetPoint, aShape.getCenter(), cornerPoint, ellipsoid);
    } else {
      return pointToLineDistance(aTargetPoint, aShape.getCenter(), cornerPoint);
    }
  }

  private static double geodesicDistance(ILcdPoint aTargetPoint, ILcdPoint aCenter, ILcdPoint aCornerPoint, ILcdEllipsoid ellipsoid) {
    // degrees to metres
    double afstand = 111196.67197381073 * ellipsoid.angularDistance(aCenter, aCornerPoint, aTargetPoint, 90);
    // NaN becomes 0, so a failed computation sets a zero axis length instead of NaN.
    return Double.isNaN(afstand) ? 0 : afstand;
  }

  /**
   * Computes the planar perpendicular distance from the target to the infinite line through the
   * center and the corner, via the foot of that perpendicular.
   */
  private static double pointToLineDistance(ILcdPoint aTargetPoint, ILcdPoint aCenter, ILcdPoint aCornerPoint) {
    double aCenterX = aCenter.getX();
    double aCornerPointX = aCornerPoint.getX();
    double aTargetPointX = aTargetPoint.getX();

    // For a vertical line, the distance is the horizontal offset; this check also prevents a
    // division by zero when computing the slope.
    if (aCornerPointX == aCenterX) {
      return abs(aTargetPointX - aCenterX);
    }

    double aCenterY = aCenter.getY();
    double aCornerPointY = aCornerPoint.getY();
    double aTargetPointY = aTargetPoint.getY();

    // For a horizontal line, the distance is the vertical offset; this check also keeps slope1
    // nonzero, so 1 / slope1 stays finite below.
    if (aCornerPointY == aCenterY) {
      return abs(aTargetPointY - aCenterY);
    }

    double slope1 = (aCornerPointY - aCenterY) / (aCornerPointX - aCenterX);
    // The foot of the perpendicular solves y - cy = m(x - cx) together with y - ty = -(x - tx)/m.
    // For example, center (0,0), corner (1,1) and target (2,0) give m = 1, foot (1,1) and a
    // distance of sqrt(2).
    double clippedX = (aTargetPointY - aCenterY + aTargetPointX / slope1 + aCenterX * slope1) / (slope1 + 1 / slope1);
    double clippedY = (aTargetPointX - aCenterX + aTargetPointY * slope1 + aCenterY / slope1) / (slope1 + 1 / slope1);
    return sqrt((clippedY - aTargetPointY) * (clippedY - aTargetPointY) + (clippedX - aTargetPointX) * (clippedX - aTargetPointX));
  }
}
