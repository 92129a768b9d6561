/*
 * Provides editing for axis geometries: it builds the handles for interactive editing, the tools
 * for creating a new geometry, and applies move operations to the geometry. Each axis is drawn as
 * an AxisLinesHandle over two point handles. Their positions come from a nearest/farthest provider
 * pair that shares the scratch points created here. Every handle carries an AxisHandleType under
 * HANDLE_IDENTIFIER, and applyEdit reads that identifier from the operation to choose between
 * moving the whole geometry and moving one axis end. Constrained axis lengths are measured
 * geodesically for geodetic model references and in the plane otherwise.
 */
package com.luciad.internal.view.axishandles;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.shape2D.AxisGeometry;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.edit.BaseShapeEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.HandleChain;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle.PointEditHandleTool;
import com.luciad.view.lightspeed.edit.handle.ShapeEditHandle;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Edit handle provider for axis geometries.
 */
public class AxisEditHandleProvider extends BaseShapeEditor {

  @Override
  public boolean canEdit(TLspEditContext aEditContext) {
    // Accepts a context only when the base editor accepts it and its geometry is an AxisGeometry,
    // the type every other method here checks before casting.
    return super.canEdit(aEditContext) &&
           aEditContext.getGeometry() instanceof AxisGeometry;
  }

  /*
   * Interactive editing
   */

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    // Any other geometry gets an empty list rather than null.
    if (!(geometry instanceof AxisGeometry)) return Collections.emptyList();
    AxisGeometry argument = (AxisGeometry) geometry;

    // Handles are added in a fixed order: x-axis lines, y-axis lines, center drag point, then the
    // whole-shape handle. A null from any of the protected create methods is left out, so a
    // subclass can drop a handle by returning null.
    List<GeometryHandler> handles = new ArrayList<GeometryHandler>(5);

    //The x-axis and y-axis handle
    GeometryHandler handle = createXAxisHandle(argument, aEditContext);
    if (handle != null) handles.add(handle);
    handle = createYAxisHandle(argument, aEditContext);
    if (handle != null) handles.add(handle);

    //The center handle that allows dragging of the whole geometry
    handle = createCenterDragHandle(argument, aEditContext);
    if (handle != null) handles.add(handle);

    //The second handle identified as the center point
    handle = createCenterHandle(argument, aEditContext);
    if (handle != null) handles.add(handle);
    return handles;
  }

  /**
   * Creates an edit handle for the geometry, identified as the center point.
   */
  protected GeometryHandler createCenterHandle(AxisGeometry aGeometry, TLspEditContext aEditContext) {
    ShapeEditHandle handle = new ShapeEditHandle(aGeometry);
    // Unlike the center drag handle, this handle covers the whole geometry rather than one point.
    // It still carries CENTER_POINT, the identifier for which applyEdit translates or moves the
    // full geometry.
    handle.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisHandleType.CENTER_POINT);
    return handle;
  }

  /**
   * Creates the edit handle for the x-axis.
   */
  protected GeometryHandler createXAxisHandle(AxisGeometry aGeometry, TLspEditContext aEditContext) {
    // Passes true so that dragging translates the handles, whereas the creation tools pass false.
    return createXAxisPair(aGeometry, aEditContext, true);
  }

  /**
   * Builds two point handles for the x-axis ends and wraps them in one AxisLinesHandle, which
   * draws a line from each end through the center. Both providers receive the same four point
   * objects, so whatever one writes in getPoint the other sees on its next call.
   */
  private GeometryHandler createXAxisPair(final AxisGeometry aGeometry, TLspEditContext aEditContext, boolean aTranslateOnDrag) {
    ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
    ILcd2DEditablePoint nearPoint = ModelPointFactory.createEditable2DPoint(modelReference);
    // With no model reference the far point is a plain TLcdXYPoint; otherwise it is a copy of the
    // factory-made near point.
    ILcd2DEditablePoint farPoint = modelReference == null ? new TLcdXYPoint() : nearPoint.cloneAs2DEditablePoint();
    // Scratch points shared by both providers
    ILcd2DEditablePoint axisPoint = ModelPointFactory.createEditable2DPoint(modelReference);
    ILcd2DEditablePoint oppositeAxisPoint = ModelPointFactory.createEditable2DPoint(modelReference);

    // provider1 returns the end nearest to where the shared near point was last left, and
    // provider2 returns the other end. As a result the X_AXIS handle keeps following the same end
    // even when the two ends trade places.
    XAxisNearestPointProvider provider1 = new XAxisNearestPointProvider(this, aGeometry,
                                   axisPoint, oppositeAxisPoint,
                                   nearPoint, farPoint);
    XAxisFarthestPointProvider provider2 = new XAxisFarthestPointProvider(this, aGeometry,
                                   axisPoint, oppositeAxisPoint,
                                   nearPoint, farPoint);

    PointEditHandle handle = new PointEditHandle(aGeometry, provider1, modelReference);
    handle.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisHandleType.X_AXIS);
    // The same drag flag goes to both point handles and to the composite, so all three agree.
    handle.setTranslateOnDrag(aTranslateOnDrag);
    PointEditHandle oppositeHandle = new PointEditHandle(aGeometry, provider2, modelReference);
    oppositeHandle.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisHandleType.X_AXIS_OPPOSITE);
    oppositeHandle.setTranslateOnDrag(aTranslateOnDrag);
    // List order matters: AxisLinesHandle draws its first line from handle 0 and its second from
    // handle 1, both through the center.
    AxisLinesHandle xAxisHandle = new AxisLinesHandle(this, Arrays.asList(handle, oppositeHandle), aGeometry, modelReference);
    xAxisHandle.setTranslateOnDrag(aTranslateOnDrag);
    return xAxisHandle;
  }

  /**
   * Creates the edit handle for the y-axis.
   */
  protected GeometryHandler createYAxisHandle(AxisGeometry aGeometry, TLspEditContext aEditContext) {
    return createYAxisPair(aGeometry, aEditContext, true);
  }

  /**
   * Same construction as createXAxisPair for the y-axis ends, tagged Y_AXIS and Y_AXIS_OPPOSITE.
   * Here the far point always comes from the model point factory.
   */
  private GeometryHandler createYAxisPair(final AxisGeometry aGeometry, TLspEditContext aEditContext, boolean aTranslateOnDrag) {
    ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
    ILcd2DEditablePoint nearPoint = ModelPointFactory.createEditable2DPoint(modelReference);
    ILcd2DEditablePoint farPoint = ModelPointFactory.createEditable2DPoint(modelReference);
    // Scratch points shared by both providers
    ILcd2DEditablePoint axisPoint = ModelPointFactory.createEditable2DPoint(modelReference);
    ILcd2DEditablePoint oppositeAxisPoint = ModelPointFactory.createEditable2DPoint(modelReference);
    YAxisNearestPointProvider provider1 = new YAxisNearestPointProvider(this, aGeometry,
                                   axisPoint, oppositeAxisPoint,
                                   nearPoint, farPoint);
    YAxisFarthestPointProvider provider2 = new YAxisFarthestPointProvider(this, aGeometry,
                                   axisPoint, oppositeAxisPoint,
                                   nearPoint, farPoint);

    PointEditHandle handle = new PointEditHandle(aGeometry, provider1, modelReference);
    handle.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisHandleType.Y_AXIS);
    handle.setTranslateOnDrag(aTranslateOnDrag);
    PointEditHandle oppositeHandle = new PointEditHandle(aGeometry, provider2, modelReference);
    oppositeHandle.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisHandleType.Y_AXIS_OPPOSITE);
    oppositeHandle.setTranslateOnDrag(aTranslateOnDrag);
    AxisLinesHandle yAxisHandle = new AxisLinesHandle(this, Arrays.asList(handle, oppositeHandle), aGeometry, modelReference);
    yAxisHandle.setTranslateOnDrag(aTranslateOnDrag);
    return yAxisHandle;
  }

  /**
   * Creates a point edit handle at the axis center.
   */
  protected GeometryHandler createCenterDragHandle(AxisGeometry aGeometry, TLspEditContext aEditContext) {
    ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
    // The provider reads the center from the geometry on each call, so this handle follows moves
    // made through any other handle.
    CenterPointProvider provider = new CenterPointProvider(this, aGeometry);
    PointEditHandle handle = new PointEditHandle(aGeometry, provider, modelReference);
    // Carries CENTER_POINT, the identifier for which applyEdit moves the whole geometry.
    handle.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisHandleType.CENTER_POINT);
    return handle;
  }

  /*
   * Creating an instance of this geometry.
   */

  /**
   * Returns a handle to create a new instance on mouse click.
   */
  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    // Returns null, not an empty chain, for other geometry types.
    if (!(geometry instanceof AxisGeometry)) return null;
    AxisGeometry argument = (AxisGeometry) geometry;

    // Create and associate the tools
    Collection<GeometryHandler> tools = createCreateHandles(argument, aEditContext);
    // The chain receives the center tool first, then the x-axis tool, then the y-axis tool.
    return new HandleChain(geometry, tools);
  }

  private Collection<GeometryHandler> createCreateHandles(AxisGeometry aGeometry, TLspEditContext aEditContext) {
    Collection<GeometryHandler> tools = new ArrayList<GeometryHandler>(3);

    //A tool used to set the axis center
    ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
    // This tool is given the geometry's own center point rather than a point provider.
    PointEditHandleTool centerTool = new PointEditHandleTool(aGeometry, aGeometry.getCenter(), modelReference);
    centerTool.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, AxisHandleType.CENTER_POINT);
    tools.add(centerTool);

    //Tools used to set the axis length
    GeometryHandler axisTool = createXAxisPair(aGeometry, aEditContext, false);
    // Creation tools pass false for the drag flag, unlike the interactive handles.
    if (axisTool != null) tools.add(axisTool);
    axisTool = createYAxisPair(aGeometry, aEditContext, false);
    if (axisTool != null) {
      // Only the y-axis tool is flagged. applyEdit then sets the semi-axis from the distance to
      // the x-axis line instead of placing the axis end at the target point.
      axisTool.getProperties().put(HandleProperty.CONSTRAIN_AXIS_ORIENTATION, true);
      tools.add(axisTool);
    }
    return tools;
  }

  /**
   * Applies a move operation to the axis geometry of the given edit context.
   */
  @Override
  protected EditOptions editImpl(TLspEditOperation aContext,
                                 ELspInteractionStatus aEditData, TLspEditContext aCurrentEditContext) {
    Object geometry = aCurrentEditContext.getGeometry();
    // Returns NONE for non-axis geometries and for any operation other than MOVE, leaving the
    // geometry untouched.
    if (!(geometry instanceof AxisGeometry)) return EditOptions.NONE;
    AxisGeometry argument = (AxisGeometry) geometry;

    TLspEditOperationType editOperationType = aContext.getType();
    if (editOperationType == TLspEditOperationType.MOVE) {
      Object property = aContext.getProperties().get(editOperationType.getPropertyKey());
      // The move descriptor is stored under the MOVE type's own property key and is cast without a
      // check.
      TLspMoveDescriptor moveData = (TLspMoveDescriptor) property;
      applyEdit(argument, aCurrentEditContext.getObjectContext().getModelReference(), aContext, moveData);
      // SNAP is returned only after a move has been applied.
      return EditOptions.SNAP;
    }
    return EditOptions.NONE;
  }

  private void applyEdit(AxisGeometry aGeometry, ILcdModelReference aModelReference,
      TLspEditOperation aContext, TLspMoveDescriptor aMoveData) {

    // A missing identifier is treated the same as CENTER_POINT.
    Object handleType = aContext.getProperties().get(HandleProperty.HANDLE_IDENTIFIER);
    ILcdPoint startPoint = aMoveData.getStartPoint();
    ILcdPoint targetPoint = aMoveData.getTargetPoint();
    // The constrain flag defaults to false when the operation carries no such property.
    boolean constrainOrientation = aContext.getProperties().get(HandleProperty.CONSTRAIN_AXIS_ORIENTATION) != null ?
                                   (Boolean) aContext.getProperties().get(HandleProperty.CONSTRAIN_AXIS_ORIENTATION) : false;

    if (handleType == AxisHandleType.CENTER_POINT || handleType == null) {
      // With a start point the geometry shifts by the drag delta: start (10, 5) and target (13, 9)
      // give translate2D(3, 4). Without a start point, move2D places the geometry at the target.
      if (startPoint != null) {
        aGeometry.translate2D(targetPoint.getX() - startPoint.getX(), targetPoint.getY() - startPoint.getY());
      } else {
        aGeometry.move2D(targetPoint);
      }
    } else {
      int index;
      boolean xAxis = false;
      // Maps the handle to its axis index (X_AXIS 0, Y_AXIS 1, X_AXIS_OPPOSITE 2, Y_AXIS_OPPOSITE
      // 3). Any other non-null identifier falls into the last branch and is treated as
      // Y_AXIS_OPPOSITE.
      if (handleType == AxisHandleType.X_AXIS) {
        index = AxisHandleType.X_AXIS.getIndex();
        xAxis = true;
      } else if (handleType == AxisHandleType.X_AXIS_OPPOSITE) {
        index = AxisHandleType.X_AXIS_OPPOSITE.getIndex();
        xAxis = true;
      } else if (handleType == AxisHandleType.Y_AXIS) {
        index = AxisHandleType.Y_AXIS.getIndex();
      } else {
        index = AxisHandleType.Y_AXIS_OPPOSITE.getIndex();
      }

      // For an x-axis handle the distance is measured to the line through the center and the
      // Y_AXIS end, and the result goes to setA. A y-axis handle instead uses the X_AXIS end and
      // setB.
      if (constrainOrientation) {
        //Set the semi-axis to the distance between the target point and the other axis.
        if (xAxis) {
          aGeometry.setA(axisDistance(aGeometry, targetPoint, aModelReference, AxisHandleType.Y_AXIS.getIndex()));
        } else {
          aGeometry.setB(axisDistance(aGeometry, targetPoint, aModelReference, AxisHandleType.X_AXIS.getIndex()));
        }
      } else {
        // Unconstrained, the dragged end is placed exactly at the target point.
        aGeometry.setAxisPoint(index, targetPoint);
      }
    }
  }

  /**
   * Measures the perpendicular distance from the point to the line through the center and the
   * given axis end, fetching that end into a fresh TLcdXYPoint.
   */
  private double axisDistance(AxisGeometry aGeometry, ILcdPoint aPoint, ILcdModelReference aModelReference, int aIndexOther) {
    ILcd2DEditablePoint otherAxisPoint = new TLcdXYPoint();
    aGeometry.getAxisPoint(aIndexOther, otherAxisPoint);
    // Geodetic references use their datum's ellipsoid; every other reference, null included, takes
    // the planar formula.
    if (aModelReference instanceof ILcdGeodeticReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
      return geodesicDistance(aPoint, aGeometry.getCenter(), otherAxisPoint, ellipsoid);
    } else {
      return planarDistance(aPoint, aGeometry.getCenter(), otherAxisPoint);
    }
  }

  private static double geodesicDistance(ILcdPoint aPoint, ILcdPoint aPointOnLine1, ILcdPoint aPointOnLine2, ILcdEllipsoid aEllipsoid) {
    // The ellipsoid's result is scaled by a fixed factor, and a NaN result becomes 0, so this
    // method never returns NaN.
    double distance = 111196.67197381073 * aEllipsoid.distance(aPointOnLine1, aPointOnLine2, aPoint, 90.0);
    return Double.isNaN(distance) ? 0 : distance;
  }

  private static double planarDistance(ILcdPoint aPoint, ILcdPoint aPointOnLine1, ILcdPoint aPointOnLine2) {
    double x1 = aPointOnLine1.getX();
    double x2 = aPointOnLine2.getX();
    double x = aPoint.getX();
    // A vertical line (x1 == x2) has no finite slope, so the horizontal offset is the distance:
    // the line x = 3 and the point (5, 7) give 2.
    if (x2 == x1) {
      return Math.abs(x - x1);
    }
    double y1 = aPointOnLine1.getY();
    double y2 = aPointOnLine2.getY();
    double y = aPoint.getY();
    // A horizontal line would give a zero slope and divide by zero below, so the vertical offset
    // is returned instead.
    if (y2 == y1) {
      return Math.abs(y - y1);
    }
    double a = (y2 - y1) / (x2 - x1);
    // a is the slope of the line on the x-y plane y=ax+b where b is unknown
    // a' is the slope of the line on the x-y plane y=a'x+b' perpendicular to the axis
    // the intersection point can be calculated as:
    double xIntersection = ((y - y1) + (x / a) + (x1 * a)) / (a + 1.0 / a);
    // The y coordinate of the foot of the perpendicular is found the same way, solving for y, so
    // both coordinates share the divisor a + 1/a.
    double yIntersection = ((x - x1) + (y * a) + (y1 / a)) / (a + 1.0 / a);
    // Example: the line from (0, 0) to (1, 1) has a = 1, and the point (2, 0) gives a foot of (1,
    // 1) and a distance of √2 ≈ 1.414.
    return Math.sqrt((yIntersection - y) * ((yIntersection - y)) + ((xIntersection - x) * (xIntersection - x)));
  }
}
