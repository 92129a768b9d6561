package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.edit.handle.ElevationDistanceHandle;
import com.luciad.internal.view.edit.handle.ElevationPointHandle;
import com.luciad.internal.view.edit.handle.ElevationSegmentHandle;
import com.luciad.internal.view.edit.handle.ElevationVertexHandle;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.EllipsoidalReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.QueryAccessor;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.PolylineBasedShape;
import com.luciad.shape.shape2D.WidthPolyline;
import com.luciad.shape.shape3D.WidthPolyline3D;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.ShapeEditHandle;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.PropertyChange;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A geometry editor for editing the width and height of each point of a {@link WidthPolyline}.
 * <p>
 * This editor adds height handles and a width handle to each shape point. The underlying polyline
 * is edited through a nested {@link RepresentationQuery}. By default, a new
 * <code>RepresentationQuery</code> is used; a different one can be passed through
 * {@link #WidthHeightEditor(RepresentationQuery) the appropriate constructor}.
 * </p>
 */
public class WidthHeightEditor extends BaseShapeEditor {
  // property keys
  private static final String WIDTH_PROPERTY = "width";
  /**
   * These keys name the handle properties and are compared with the property name in editImpl. A
   * handle and this editor must use the same string, or the change is ignored.
   */
  private static final String HEIGHT_BELOW_PROPERTY = "heightBelow";
  private static final String HEIGHT_ABOVE_PROPERTY = "heightAbove";

  /**
   * Receives the underlying polyline for its edit handles, its create handle and every operation
   * other than a property change.
   */
  private RepresentationQuery delegate;

  /**
   * Creates a new <code>WidthHeightEditor</code> that edits the width and height of each shape point,
   * using a default nested <code>RepresentationQuery</code> for the underlying polyline.
   */
  public WidthHeightEditor() {
    this(new RepresentationQuery());
  }

  /**
   * Creates a new <code>WidthHeightEditor</code> that edits the width and height of each shape
   * point, using the given nested <code>RepresentationQuery</code> for the underlying polyline.
   * @param aRepresentationQuery the nested query
   */
  public WidthHeightEditor(RepresentationQuery aRepresentationQuery) {
    delegate = aRepresentationQuery;
  }

  @Override
  public boolean canEdit(TLspEditContext aEditContext) {
    if (!super.canEdit(aEditContext)) {
      return false;
    }

    Object geometry = aEditContext.getGeometry();
    // The base check alone is not enough, because all width and height logic casts the geometry to
    // WidthPolyline.
    if (!(geometry instanceof WidthPolyline)) {
      return false;
    }

    return true;
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    if (!(geometry instanceof WidthPolyline)) {
      return Collections.emptyList();
    }

    WidthPolyline shape = (WidthPolyline) geometry;

    List<GeometryHandler> list = new ArrayList<GeometryHandler>();
    // For each point the order is height below, height above, then width. A factory returns null
    // when its handle does not apply (no 3D shape or view, or a non-geodetic reference), and that
    // slot is skipped.
    for (int i = 0; i < shape.getBaseline().getPointCount(); i++) {
      GeometryHandler heightHandleBelow = createHeightBelowHandle(shape, i, aEditContext);
      if (heightHandleBelow != null) {
        list.add(heightHandleBelow);
      }
      GeometryHandler heightHandleAbove = createHeightAboveHandle(shape, i, aEditContext);
      if (heightHandleAbove != null) {
        list.add(heightHandleAbove);
      }
      GeometryHandler widthHandle = createWidthHandle(shape, i, aEditContext);
      if (widthHandle != null) {
        list.add(widthHandle);
      }
    }

    // This factory returns null when the primary view's model reference is not geodetic.
    GeometryHandler shapeHandle = createShapeWidthHandle(shape, aEditContext);
    if (shapeHandle != null) {
      list.add(shapeHandle);
    }

    shapeHandle = createShapeHandle(shape, aEditContext);
    if (shapeHandle != null) {
      list.add(shapeHandle);
    }

    // The handles of the underlying polyline come from the nested editor.
    TLspEditContext context = new TLspEditContext(aEditContext);
    // The copy keeps the caller's context pointing at the WidthPolyline while the nested editor
    // sees only the baseline.
    context.setGeometry(shape.getBaseline());
    list.addAll(delegate.getEditHandles(context));

    GeometryHandler ellipsoidHandle = createEllipsoidWidthHandle(shape, aEditContext);
    if (ellipsoidHandle != null) {
      list.add(ellipsoidHandle);
    }

    return list;
  }

  /**
   * Creates the edit handle for aShape.
   * @param aShape    the shape for which to create the GeometryHandler.
   * @param aContext  context for the GeometryHandler.
   * @return the created GeometryHandler.
   */
  protected GeometryHandler createShapeHandle(WidthPolyline aShape, TLspEditContext aContext) {
    EditHandle result;
    // A 3D world transformation gets a ShapeEditHandle; every other view gets a plain EditHandle.
    if (aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      result = new ShapeEditHandle(aShape);
    } else {
      result = new EditHandle(aShape);
    }
    return result;
  }

  private GeometryHandler createEllipsoidWidthHandle(WidthPolyline aShape, TLspEditContext aContext) {
    ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    if (isGeodetic(modelReference)) {
      ILcdEllipsoid ellipsoid = ((EllipsoidalReference) modelReference).getGeodeticDatum().getEllipsoid();
      ElevationSegmentHandle handle = new ElevationSegmentHandle(aShape, ellipsoid);
      // Fixed priority of 80 for the segment handle that edits the width.
      handle.setPriority(80);
      return handle;
    }
    return null;
  }

  protected GeometryHandler createWidthHandle(PolylineBasedShape aShape, int aPointIndex, TLspEditContext aEditContext) {
    ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
    if (isGeodetic(modelReference)) {
      ILcdEllipsoid ellipsoid = ((EllipsoidalReference) modelReference).getGeodeticDatum().getEllipsoid();
      GeometryHandler result = new ElevationVertexHandle(aShape, aPointIndex, ellipsoid,
                                                         WIDTH_PROPERTY);
      // editImpl reads this key to tell a single-point change from a whole-shape change.
      result.getProperties().put(EditPropertyKeys.POINT_INDEX, aPointIndex);
      return result;
    }
    return null;
  }

  /**
   * True for any QueryAccessor, or for a GeodeticReference whose projection is TLcdGeodetic.
   * Callers cast the reference to EllipsoidalReference after this returns true.
   */
  private static boolean isGeodetic(ILcdModelReference aModelReference) {
    return aModelReference instanceof QueryAccessor ||
           (aModelReference instanceof ILcdGeodeticReference &&
            ((ILcdGeodeticReference) aModelReference).getProjection() instanceof TLcdGeodetic);

  }

  /**
   * Creates the edit handle that sets the height below a given point.
   * @param aShape    the shape that contains the point.
   * @param aPointIndex   the index of the point.
   * @param aEditContext  context for the GeometryHandler.
   * @return the created GeometryHandler.
   */
  protected GeometryHandler createHeightBelowHandle(PolylineBasedShape aShape, int aPointIndex, TLspEditContext aEditContext) {
    return createHeightHandle(aShape, aPointIndex, aEditContext, HEIGHT_BELOW_PROPERTY, true);
  }

  /**
   * Creates the edit handle that sets the height above a given point.
   * @param aShape    the shape that contains the point.
   * @param aPointIndex   the index of the point.
   * @param aEditContext  context for the GeometryHandler.
   * @return the created GeometryHandler.
   */
  protected GeometryHandler createHeightAboveHandle(PolylineBasedShape aShape, int aPointIndex, TLspEditContext aEditContext) {
    return createHeightHandle(aShape, aPointIndex, aEditContext, HEIGHT_ABOVE_PROPERTY, false);
  }

  private GeometryHandler createHeightHandle(PolylineBasedShape aShape, int aPointIndex, TLspEditContext aEditContext, String aProperty, boolean aExtrudedBelow) {
    // Height handles exist only for a WidthPolyline3D shown in a 3D view. In every other case null
    // is returned, and getEditHandles skips it.
    if (!(aShape instanceof WidthPolyline3D &&
          (aEditContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D))) {
      return null;
    }
    WidthPolyline3D shape3D = (WidthPolyline3D) aShape;

    ElevationPointHandle result = new ElevationPointHandle(aEditContext.getObjectContext().getModelReference(),
                                                           shape3D, aPointIndex, aProperty, aExtrudedBelow);
    result.getProperties().put(EditPropertyKeys.POINT_INDEX, aPointIndex);
    // One above the handle's own default, so each of the two height handles ranks just above a
    // default ElevationPointHandle.
    result.setPriority(result.getPriority() + 1);
    return result;
  }

  protected GeometryHandler createShapeWidthHandle(PolylineBasedShape aShape, TLspEditContext aContext) {
    ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    if (!isGeodetic(modelReference)) {
      return null;
    }
    ILcdEllipsoid ellipsoid = ((EllipsoidalReference) modelReference).getGeodeticDatum().getEllipsoid();
    ElevationDistanceHandle result = new ElevationDistanceHandle(aShape, ellipsoid, WIDTH_PROPERTY);
    // Five below the handle's default priority, so this whole-shape width handle ranks under
    // default-priority handles.
    result.setPriority(result.getPriority() - 5);
    return result;
  }

  @Override
  protected EditOptions editImpl(TLspEditOperation aOperation,
                                 ELspInteractionStatus aRequest,
                                 TLspEditContext aEditContext) {
    TLspEditOperationType operation = aOperation.getType();

    Object geometry = aEditContext.getGeometry();
    if (!(geometry instanceof WidthPolyline)) {
      return EditOptions.NONE;
    }

    WidthPolyline shape = (WidthPolyline) geometry;
    if (operation == TLspEditOperationType.PROPERTY_CHANGE) {
      // The PropertyChange is stored under the operation's own name.
      PropertyChange propertyChange = (PropertyChange) aOperation.getProperties().get(operation.getPropertyKey());
      Integer pointIndex = (Integer) aOperation.getProperties().get(EditPropertyKeys.POINT_INDEX);
      // Only Double values are handled
      Object newValue = propertyChange.getNewValue();
      if (newValue instanceof Double) {
        double value = ((Double) newValue).doubleValue();
        if (WIDTH_PROPERTY.equals(propertyChange.getPropertyName())) {
          // Without a point index the value is a factor for every point, e.g. 2.0 turns widths 10
          // and 30 into 20 and 60. With an index it is the absolute width of that one point.
          if (pointIndex == null) {
            int pointCount = shape.getBaseline().getPointCount();
            for (int i = 0; i < pointCount; i++) {
              shape.setWidth(i, shape.getWidth(i) * value);
            }
            return EditOptions.SNAP;
          } else {
            shape.setWidth(pointIndex, value);
            return EditOptions.SNAP;
          }
        } else if (geometry instanceof WidthPolyline3D && HEIGHT_BELOW_PROPERTY.equals(propertyChange.getPropertyName())) {
          WidthPolyline3D shape3D = (WidthPolyline3D) geometry;
          if (pointIndex == null) {
            int pointCount = shape.getBaseline().getPointCount();
            for (int i = 0; i < pointCount; i++) {
              shape3D.setHeightBelow(i, shape.getHeightBelow(i) * value);
            }
            return EditOptions.SNAP;
          } else {
            shape3D.setHeightBelow(pointIndex, value);
            return EditOptions.SNAP;
          }
        } else if (geometry instanceof WidthPolyline3D && HEIGHT_ABOVE_PROPERTY.equals(propertyChange.getPropertyName())) {
          WidthPolyline3D shape3D = (WidthPolyline3D) geometry;
          if (pointIndex == null) {
            int pointCount = shape.getBaseline().getPointCount();
            for (int i = 0; i < pointCount; i++) {
              shape3D.setHeightAbove(i, shape.getHeightAbove(i) * value);
            }
            return EditOptions.SNAP;
          } else {
            shape3D.setHeightAbove(pointIndex, value);
            return EditOptions.SNAP;
          }
        }
      }
      // A non-Double value or an unknown property name changes nothing.
      return EditOptions.NONE;
    }

    // All other operations are delegated to the nested editor, applied to the underlying polyline.
    TLspEditContext context = new TLspEditContext(aEditContext);
    context.setGeometry(shape.getBaseline());
    EditOptions options = delegate.editImpl(aOperation, aRequest, context);

    // getCreateHandle sets this flag, so it applies while a shape is being created.
    if (Boolean.TRUE.equals(aOperation.getProperties().get(WidthPropertyKeys.ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT))) {
      ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
      // Needs a geodetic reference and at least two points, since the first segment must exist.
      if (isGeodetic(modelReference) && shape.getBaseline().getPointCount() > 1) {
        // Derive the initial width and heights from the length of the first segment
        ILcdEllipsoid ellipsoid = ((EllipsoidalReference) modelReference).getGeodeticDatum().getEllipsoid();
        double segmentLength = ellipsoid.geodesicDistance(shape.getBaseline().getPoint(0), shape.getBaseline().getPoint(1));
        // Width is 10% and each height 5% of the first segment's geodesic length, e.g. 1000 gives
        // width 100 and heights 50. Only points 0 and 1 are set.
        double width = segmentLength * 0.1;
        double height = segmentLength * 0.05;
        shape.setWidth(0, width);
        shape.setWidth(1, width);

        if (shape instanceof WidthPolyline3D) {
          WidthPolyline3D shape3D = (WidthPolyline3D) shape;
          shape3D.setHeightBelow(0, height);
          shape3D.setHeightBelow(1, height);

          shape3D.setHeightAbove(0, height);
          shape3D.setHeightAbove(1, height);
        }
      }
    }

    return options;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    // The geometry must be a PolylineBasedShape, and the nested create handle works on its
    // toPolyline() result.
    PolylineBasedShape shape = (PolylineBasedShape) aEditContext.getGeometry();
    ILcdPolyline polyline = shape.toPolyline();

    TLspEditContext context = new TLspEditContext(aEditContext);
    context.setGeometry(polyline);
    GeometryHandler create = delegate.getCreateHandle(context);
    // Marks the operations from this handle so editImpl derives initial widths and heights from
    // the first segment.
    create.getProperties().put(WidthPropertyKeys.ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT, true);
    return create;
  }

}
