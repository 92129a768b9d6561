/*
 * Edits Ellipse geometries in three ways. For editing, it builds a major-axis pair, a minor-axis
 * pair, a center-point handle and a whole-shape handle. For creation, it chains a center tool with
 * both axis pairs. It applies MOVE operations to the ellipse. Each handle is tagged with a
 * HANDLE_IDENTIFIER. applyHandleEdit reads that key back from the edit state's properties to
 * choose its action: translate the shape, reposition one corner, or, when
 * CONSTRAIN_AXIS_ORIENTATION is set, change only A or B. Corners 0 and 2 lie on the major axis and
 * corners 1 and 3 on the minor axis.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.edit.handle.RadiusEditHandle;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.QueryAccessor;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.HandleChain;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle.PointEditHandleTool;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.EditState;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class EllipseEditor2 extends BaseShapeEditor {

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    // getGeometry falls back to the edited object when no separate geometry is set, so a plain
    // Ellipse object also qualifies.
    return super.canEdit(aContext) && (aContext.getGeometry() instanceof Ellipse);
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    // Any other geometry yields no handles, never null.
    if (!(geometry instanceof Ellipse)) {
      return Collections.emptyList();
    }
    Ellipse ellipse = (Ellipse) geometry;
    ArrayList<GeometryHandler> result = new ArrayList<GeometryHandler>(5);
    // The factory methods are protected and may be overridden to return null. Each result is
    // therefore null-checked, and the handles that remain keep the order major, minor, center
    // point, whole shape.
    GeometryHandler major = createMajorAxisHandle(ellipse, aContext);
    if (major != null) {
      result.add(major);
    }
    GeometryHandler minor = createMinorAxisHandle(ellipse, aContext);
    if (minor != null) {
      result.add(minor);
    }
    GeometryHandler centerPoint = createCenterPointHandle(ellipse, aContext);
    if (centerPoint != null) {
      result.add(centerPoint);
    }
    GeometryHandler centerHandle = createCenterHandle(ellipse, aContext);
    if (centerHandle != null) {
      result.add(centerHandle);
    }
    return result;
  }

  protected GeometryHandler createCenterHandle(Ellipse aEllipse, TLspEditContext aContext) {
    // Covers the whole ellipse and carries the same CENTER_POINT tag as the point handle, so
    // dragging either one leads to the translate branch of applyHandleEdit.
    EditHandle centerHandle = new EditHandle(aEllipse);
    centerHandle.getProperties().put(EditPropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    return centerHandle;
  }

  protected GeometryHandler createMajorAxisHandle(Ellipse aEllipse, TLspEditContext aContext) {
    // Handles for an existing ellipse translate on drag. The creation path passes false instead.
    return createMajorAxisHandles(aEllipse, aContext, true);
  }

  private GeometryHandler createMajorAxisHandles(Ellipse aEllipse, TLspEditContext aContext, boolean aDragTranslate) {
    // The model reference may be null. It decides the point types created below.
    ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    ILcd2DEditablePoint destPoint = ModelPointFactory.createEditable2DPoint(modelReference);
    // With no model reference, a plain XY point is used. Otherwise the second point is a clone of
    // the first, so both share the reference's point type.
    ILcd2DEditablePoint secondPoint = modelReference == null ? new TLcdXYPoint() :
                               destPoint.cloneAs2DEditablePoint();
    Ellipse finalEllipse = aEllipse;
    // These wrappers rewrite their own editable point with corner 0 or corner 2 each time they are
    // read, so the handles track the live ellipse.
    MajorAxisPoint destination = new MajorAxisPoint(this, finalEllipse, destPoint);
    MajorAxisOppositePoint secondEditable = new MajorAxisOppositePoint(this, finalEllipse, secondPoint);
    PointEditHandle handle1 = new PointEditHandle(aEllipse, destination, modelReference);
    handle1.getProperties().put(EditPropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MAJOR_AXIS);
    handle1.setTranslateOnDrag(aDragTranslate);
    PointEditHandle handle2 = new PointEditHandle(aEllipse, secondEditable, modelReference);
    handle2.getProperties().put(EditPropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MAJOR_AXIS_OPPOSITE);
    handle2.setTranslateOnDrag(aDragTranslate);
    // Groups the two opposite corner handles into one handler, so the axis is offered as a single
    // radius edit.
    RadiusEditHandle result = new RadiusEditHandle(this, Arrays.asList(handle1, handle2), aEllipse, modelReference);
    result.setTranslateOnDrag(aDragTranslate);
    return result;
  }

  protected GeometryHandler createMinorAxisHandle(Ellipse aEllipse, TLspEditContext aContext) {
    return createMinorAxisHandles(aEllipse, aContext, true);
  }

  private GeometryHandler createMinorAxisHandles(Ellipse aEllipse, TLspEditContext aContext, boolean aDragTranslate) {
    ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    ILcd2DEditablePoint destPoint = ModelPointFactory.createEditable2DPoint(modelReference);
    // Unlike the major-axis version, both points come straight from the factory.
    ILcd2DEditablePoint secondPoint = ModelPointFactory.createEditable2DPoint(modelReference);
    Ellipse finalEllipse = aEllipse;
    MinorAxisPoint destination = new MinorAxisPoint(this, finalEllipse, destPoint);
    MinorAxisOppositePoint secondEditable = new MinorAxisOppositePoint(this, finalEllipse, secondPoint);
    PointEditHandle handle1 = new PointEditHandle(aEllipse, destination, modelReference);
    handle1.getProperties().put(EditPropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MINOR_AXIS);
    handle1.setTranslateOnDrag(aDragTranslate);
    PointEditHandle handle2 = new PointEditHandle(aEllipse, secondEditable, modelReference);
    handle2.getProperties().put(EditPropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MINOR_AXIS_OPPOSITE);
    handle2.setTranslateOnDrag(aDragTranslate);
    RadiusEditHandle result = new RadiusEditHandle(this, Arrays.asList(handle1, handle2), aEllipse, modelReference);
    result.setTranslateOnDrag(aDragTranslate);
    return result;
  }

  protected GeometryHandler createCenterPointHandle(Ellipse aEllipse, TLspEditContext aContext) {
    ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    // This handle reads the ellipse's center live and does not use a separate editable point.
    EllipseCenterPoint center = new EllipseCenterPoint(this, aEllipse);
    PointEditHandle centerHandle = new PointEditHandle(aEllipse, center, modelReference);
    centerHandle.getProperties().put(EditPropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    return centerHandle;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    // Non-Ellipse geometry gives no creation handle at all, not an empty chain.
    if (!(geometry instanceof Ellipse)) {
      return null;
    }
    Ellipse ellipse = (Ellipse) geometry;
    Collection<GeometryHandler> handles = createAxisHandles(ellipse, aContext);
    // The chain steps through the center, then the major axis, then the minor axis, in the order
    // that createAxisHandles lists them.
    return new HandleChain(geometry, handles);
  }

  /**
   * Returns all the handles needed for creating the given ellipse.
   *
   * @param aEllipse the ellipse(geometry) to be created
   * @param aContext the edit context
   * @return the needed edit handles
   */
  private Collection<GeometryHandler> createAxisHandles(Ellipse aEllipse, TLspEditContext aContext) {
    ArrayList<GeometryHandler> result = new ArrayList<GeometryHandler>(3);
    ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    // The tool works on the ellipse's own center point, so placing it sets the center directly.
    PointEditHandleTool centerHandle = new PointEditHandleTool(aEllipse, aEllipse.getCenter(), modelReference);
    centerHandle.getProperties().put(EditPropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    result.add(centerHandle);
    // During creation the axis handles do not translate on drag.
    GeometryHandler major = createMajorAxisHandles(aEllipse, aContext, false);
    if (major != null) {
      result.add(major);
    }
    GeometryHandler minor = createMinorAxisHandles(aEllipse, aContext, false);
    if (minor != null) {
      // During creation the minor-axis step is marked constrained. When this key reaches the edit
      // state, applyHandleEdit changes only B and leaves the axis direction as the major-axis step
      // set it.
      minor.getProperties().put(EditPropertyKeys.CONSTRAIN_AXIS_ORIENTATION, true);
      result.add(minor);
    }
    return result;
  }

  @Override
  protected EditOptions editImpl(EditState aContext, ELspInteractionStatus aRequest, TLspEditContext aUserContext) {
    Object geometry = aUserContext.getGeometry();
    if (!(geometry instanceof Ellipse)){
      // Non-ellipse geometry is left unchanged and reports no options.
      return EditOptions.NONE;
    }
    Ellipse ellipse = (Ellipse) geometry;
    TLspEditOperationType operation = aContext.getOperation();
    if (operation == TLspEditOperationType.MOVE) {
      // The move descriptor is stored under the operation type's own property key.
      TLspMoveDescriptor des = (TLspMoveDescriptor) aContext.getProperties().get(operation.getPropertyKey());
      applyHandleEdit(ellipse, aUserContext.getObjectContext().getModelReference(), aContext, des);
      // Every move that is applied reports SNAP. Other operation types report NONE and change
      // nothing.
      return EditOptions.SNAP;
    } else {
      return EditOptions.NONE;
    }
  }

  private void applyHandleEdit(Ellipse aEllipse, ILcdModelReference aModelReference, EditState aContext, TLspMoveDescriptor aDescriptor) {
    Object identifier = aContext.getProperties().get(EditPropertyKeys.HANDLE_IDENTIFIER);
    ILcdPoint start = aDescriptor.getStartPoint();
    ILcdPoint stop = aDescriptor.getTargetPoint();
    // A missing key counts as unconstrained.
    boolean constrain = aContext.getProperties().get(EditPropertyKeys.CONSTRAIN_AXIS_ORIENTATION) != null ? (Boolean)aContext.getProperties().get(EditPropertyKeys.CONSTRAIN_AXIS_ORIENTATION) : false;

    // A null identifier, meaning a drag with no tagged handle, is also treated as a move of the
    // whole shape.
    if (identifier == HandleIdentifier.CENTER_POINT || identifier == null) {
      if (start != null) {
        // Translates by the drag delta. For example, start (10, 5) and stop (13, 1) shift the
        // ellipse by (3, -4).
        aEllipse.translate2D(stop.getX() - start.getX(), stop.getY() - start.getY());
      } else {
        // Without a start point, there is no delta, so the ellipse is moved to the target point
        // instead.
        aEllipse.move2D(stop);
      }
    } else {
      int cornerIndex;
      int changeIndex; // 1 changes a (corners #0 and #2), 0 changes b (corners #1 and #3)
      if (identifier == HandleIdentifier.MAJOR_AXIS) {
        cornerIndex = 0;
        changeIndex = 1;
      } else if (identifier == HandleIdentifier.MAJOR_AXIS_OPPOSITE) {
        cornerIndex = 2;
        changeIndex = 1;
      } else if (identifier == HandleIdentifier.MINOR_AXIS) {
        cornerIndex = 1;
        changeIndex = 0;
      } else {
        cornerIndex = 3;
        changeIndex = 0;
      }
      if (constrain) {
        //Then we use a different implementation where we only change a or b, depending on the changeIndex
        if (changeIndex != 0) {// so changeIndex = 1 so changing a only.
          // The new A is the distance from the target to the line through the center and corner 1,
          // which is the minor axis. That distance is how far the target lies along the major
          // axis. For example, with center (0, 0), corner 1 at (0, 3) and target (4, 2), A becomes
          // 4.
          aEllipse.setA(cornerDistance(aEllipse, stop, aModelReference, 1));
        } else {
          //changeIndex == 0 so changing b only.
          aEllipse.setB(cornerDistance(aEllipse, stop, aModelReference, 0));
        }
      } else {
        //Without the constraint, the ellipse is updated for the dragged corner point.
        aEllipse.updateForCornerPoint2D(cornerIndex, stop);
      }
    }
  }

  //has 2 implementations in case of a planar or geodetic model reference.
  private double cornerDistance(Ellipse aEllipse, ILcdPoint aPoint, ILcdModelReference aModelRef, int aCornerIndex) {
    //distance between aPoint and the axis through the center and the corner point of index aCornerIndex.
    ILcd2DEditablePoint cornerpoint = new TLcdXYPoint();
    // Fills a scratch XY point with the requested corner. The ellipse itself is not changed.
    aEllipse.corner2DEditablePointSFCT(aCornerIndex, cornerpoint);
    // A QueryAccessor reference supplies a geodetic datum, so the distance is measured on its
    // ellipsoid. Any other reference, or null, uses plane geometry.
    if (aModelRef instanceof QueryAccessor) {
      //geodetic case.
      ILcdEllipsoid ellipsoid = ((QueryAccessor)aModelRef).getGeodeticDatum().getEllipsoid();
      return geodesicDistance(aPoint, aEllipse.getCenter(), cornerpoint, ellipsoid);
    } else {

      //planar case.
      return planarDistance(aPoint, aEllipse.getCenter(), cornerpoint);
    }
  }

  private static double geodesicDistance(ILcdPoint aPoint, ILcdPoint aCenter, ILcdPoint aCornerPoint, ILcdEllipsoid aEllipsoid) {
    // The ellipsoid's angular distance is scaled by a fixed factor.
    double result = 111196.67197381073 * aEllipsoid.angularDistance(aCenter, aCornerPoint, aPoint, 90.0);
    // A NaN result becomes a distance of 0, so setA or setB never receive NaN.
    if (Double.isNaN(result)) {
      result = 0.0;
    }
    return result;
  }

  private static double planarDistance(ILcdPoint aPoint, ILcdPoint aCenter, ILcdPoint aCornerPoint) {
    double origin_x = aCenter.getX();
    double pointx = aCornerPoint.getX();
    double coordx = aPoint.getX();
    // A vertical axis avoids division by zero in the slope. The distance is then just the
    // horizontal offset.
    if (pointx == origin_x) {
      return Math.abs(coordx - origin_x);
    }
    double origin_y = aCenter.getY();
    double pointy = aCornerPoint.getY();
    double coordy = aPoint.getY();
    // For a horizontal axis the slope would be 0 and 1.0 / plane_a infinite, so the vertical
    // offset is returned instead.
    if (pointy == origin_y) {
      return Math.abs(coordy - origin_y);
    }
    // Computes the foot of the perpendicular from the point onto the axis line, then the length of
    // that perpendicular. For example, with center (0, 0), corner (1, 1) and point (2, 0): the
    // slope is 1, the foot is (1, 1), and the distance is about 1.414.
    double plane_a = (pointy - origin_y) / (pointx - origin_x);
    double interX = (coordy - origin_y + coordx / plane_a + origin_x * plane_a) / (plane_a + 1.0 / plane_a);
    double interY = (coordx - origin_x + coordy * plane_a + origin_y / plane_a) / (plane_a + 1.0 / plane_a);
    return Math.sqrt((interY - coordy) * (interY - coordy) + (interX - coordx) * (interX - coordx));
  }
}
