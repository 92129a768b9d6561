/*
 * Edits MovablePointList geometries in a Lightspeed view. editImpl dispatches on the operation: a
 * drag with a point index moves one vertex in xy and z separately, a drag without one translates
 * the whole shape, and insert and delete change the vertex list. getEditHandles builds up to three
 * handles per vertex plus shape-move and shape-proximity handles, with the extra height handle
 * only for geodetic references in 3D views. getCreateHandle wraps either 3D create and sketch
 * handles or a 2D sketch handler in a composite. The DrawMode field is read only by the 2D create
 * path.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.edit.handle.EndpointProximityTool;
import com.luciad.internal.view.lightspeed.edit.handle.PointCreateHandle;
import com.luciad.internal.view.lightspeed.edit.handle.PointListSketchHandle;
import com.luciad.internal.view.edit.handle.PointSketchHandler;
import com.luciad.internal.view.edit.handle.ShapeProximityTool;
import com.luciad.internal.view.lightspeed.edit.handle.VertexHandle;
import com.luciad.internal.view.lightspeed.edit.move.PointMover;
import com.luciad.internal.view.lightspeed.interaction.settings.InteractionSettings;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape2D.Polygon2D;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.MovablePointList;
import com.luciad.shape.shape3D.OpenCurve;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.edit.handle.CompositeEditHandle;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle.ShapeEditHandle;
import com.luciad.view.lightspeed.edit.request.DragProperties;
import com.luciad.view.lightspeed.edit.request.EditEventContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.request.EditRequest;
import com.luciad.view.lightspeed.edit.request.EditStatus;
import com.luciad.view.lightspeed.edit.request.InsertProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>ILspEditor for point list geometries. It moves, inserts and removes vertices, translates the whole shape,
 * and provides the matching edit and create handles.</p>
 */
public class RepresentationQuery extends BaseShapeEditor {

  /**
   * Starts as FREEHAND_AND_CLICK; only the non-3D create handle reads it, so changing it affects
   * creation only.
   */
  private DrawMode mode = DrawMode.FREEHAND_AND_CLICK;

  private static Logger sLogger = LoggerFactory.getLogger(RepresentationQuery.class);

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof MovablePointList;
  }

  @Override
  protected EditStatus editImpl(EditRequest aEditRequest, EditEventContext aEditEventContext, TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof MovablePointList)) {
      return EditStatus.NOT_HANDLED;
    }

    MovablePointList points = (MovablePointList) object;

    TLspEditOperation operation = aEditRequest.getOperation();
    if (operation.equals(TLspEditOperation.DRAG)) {
      // The drag payload is stored under the operation's own property key; a missing entry would
      // leave properties null.
      DragProperties properties = (DragProperties) aEditRequest.getProperties().get(operation.getPropertyKey());
      ILcdPoint from = properties.getStartPoint();
      ILcdPoint to = properties.getTargetPoint();
      // The vertex index is looked up first under EditProperties.POINT_INDEX and then under a
      // plain string key; handles made by this editor store it under the first.
      Integer index = (Integer) aEditRequest.getProperties().get(EditProperties.POINT_INDEX);
      if (index == null) {
        index = (Integer) aEditRequest.getProperties().get("POINT_INDEX");
      }

      // No index means a whole-shape drag, which needs both endpoints; otherwise the request is
      // NOT_HANDLED.
      if (index == null) {
        if (from != null && to != null) {
          // For non-geodetic references these defaults stay: geocentric mode with no ellipsoid.
          boolean geocentric = true;
          ILcdEllipsoid ellipsoid = null;

          // For a geodetic model reference, pass its ellipsoid to the point mover.
          if (aContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference) {
            ILcdGeodeticReference ref = (ILcdGeodeticReference) aContext.getObjectContext().getModelReference();
            // Geocentric only when the geodetic reference is also geocentric; the ellipsoid comes
            // from its datum in either case.
            geocentric = ref instanceof ILcdGeocentricReference;
            ellipsoid = ref.getGeodeticDatum().getEllipsoid();
          }
          translateGeometry(from, to, object, ellipsoid, geocentric);
        } else {
          return EditStatus.NOT_HANDLED;
        }
      } else {
        // xy moves only when both X and Y are enabled, and z is checked on its own; with only X
        // enabled nothing moves, but HANDLED is still returned.
        if (properties.getAxes().isXEnabled() && properties.getAxes().isYEnabled()) {
          // Handle the xy- and the z-component separately, each has its own way of movement.
          moveVertex(points, index, from, to);
        }
        if (properties.getAxes().isZEnabled()) {
          moveVertexZ(points, index, from, to);
        }
      }
      return EditStatus.HANDLED;
    } else if (operation.equals(TLspEditOperation.INSERT)) {
      InsertProperties properties = (InsertProperties) aEditRequest.getProperties().get(operation.getPropertyKey());
      ILcdPoint to = properties.getPoint();

      Integer index = properties.getIndex();
      // A null index appends the point: on a 4-point list the new point goes to index 4.
      if (index == null) {
        index = points.getPointCount();
      }
      insertVertex(index, to, points);
      // STRUCTURE_CHANGED because the point count changed, unlike a plain move.
      return EditStatus.STRUCTURE_CHANGED;
    } else if (operation.equals(TLspEditOperation.DELETE)) {
      // DELETE reads its index from the same InsertProperties type under its own operation key.
      InsertProperties properties = (InsertProperties) aEditRequest.getProperties().get(operation.getPropertyKey());
      Integer index = properties.getIndex();
      if (index == null) {
        return EditStatus.NOT_HANDLED;
      }
      return removeVertex(index, points);
    }
    return EditStatus.NOT_HANDLED;

  }

  private void moveVertex(MovablePointList points, Integer index, ILcdPoint from, ILcdPoint to) {
    // Careful, if dragging is used to modify a specific point, the from might be lacking. If that is the case,
    // we need to do absolute movement.
    if (from == null) {
      // Absolute mode sets only x and y, so the vertex keeps its height.
      points.move2DPoint(index, to.getX(), to.getY());
    } else {
      // Relative mode adds the drag delta: a drag from (10, 20) to (13, 18) translates by (3, -2,
      // 0).
      points.translate3DPoint(index, to.getX() - from.getX(), to.getY() - from.getY(), 0);
    }
  }

  private void moveVertexZ(MovablePointList points, Integer index, ILcdPoint from, ILcdPoint to) {
    // See note above how we handle the different update styles.
    if (from == null) {
      double z = to.getZ();
      // Absolute z keeps the vertex's current x and y and sets only the height.
      points.move3DPoint(index, points.getPoint(index).getX(), points.getPoint(index).getY(), z);
    } else {
      double z = to.getZ() - from.getZ();
      // Relative mode adds only the height change, for example from z 5 to z 12 adds 7.
      points.translate3DPoint(index, 0, 0, z);
    }
  }

  /**
   * Translates a geometry from the start point to the target point.
   */
  private void translateGeometry(ILcdPoint from, ILcdPoint to, Object object, ILcdEllipsoid useEllipsoid, boolean geocentric) {
    ILcd2DEditablePoint geometry = (ILcd2DEditablePoint) object;
    // end ends up holding the delta and not a location: from (1, 1, 0) to (4, 5, 2) gives end (3,
    // 4, 2), which goes to PointMover together with both endpoints.
    ILcd3DEditablePoint end = from.cloneAs3DEditablePoint();
    end.move3D(to.getX() - from.getX(),
               to.getY() - from.getY(),
               to.getZ() - from.getZ());
    PointMover.move(geocentric, from, to, end, useEllipsoid, geometry);
  }

  private void insertVertex(int index, ILcdPoint to, MovablePointList points) {
    points.insert3DPoint(index, to.getX(), to.getY(), to.getZ());
  }

  private EditStatus removeVertex(Integer index, MovablePointList points) {
    // Deletion stops at the minimum count and still reports HANDLED, so a 3-point polygon or a
    // 2-point line keeps all its points; the index itself is not range-checked here.
    if (points.getPointCount() <= minPointCount(points)) {
      return EditStatus.HANDLED;
    }
    points.removePointAt(index);
    return EditStatus.STRUCTURE_CHANGED;
  }

  private int minPointCount(ILcd2DEditablePoint shape) {
    // Polygons need three points and every other list needs two.
    return shape instanceof Polygon2D ? 3 : 2;
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof MovablePointList)) {
      sLogger.warn("TLsp3DPointListEditor cannot retrieve edit handles for given object: " + geometry);
      return Collections.emptyList();
    }

    MovablePointList shape2D = (MovablePointList) geometry;
    // An empty list gets no handles at all, not even the shape-level ones.
    if (shape2D.getPointCount() == 0) {
      return Collections.emptyList();
    }

    ArrayList<GeometryHandler> handles = new ArrayList<>();

    // For each vertex the order is: a ground-level move handle, the height handle (3D geodetic
    // only), and then a vertex handle; the shape-move and shape handles come after all vertices.
    for (int i = 0; i < shape2D.getPointCount(); i++) {
      GeometryHandler handle = createModelPointHandle(shape2D, i, aContext);
      if (handle != null) {
        handles.add(handle);
      }

      handle = createReferencePointHandle(shape2D, i, aContext);
      if (handle != null) {
        handles.add(handle);
      }

      // The point list itself is passed as the 2D geometry, so the VertexHandle edits the same
      // object.
      handle = createPointHandle((ILcd2DEditablePoint) shape2D, i, aContext);
      if (handle != null) {
        handles.add(handle);
      }
    }

    GeometryHandler handle = createShapeMoveHandle(shape2D, aContext);
    if (handle != null) {
      handles.add(handle);
    }

    handle = createShapeHandle(shape2D, aContext);
    if (handle != null) {
      handles.add(handle);
    }

    return handles;
  }

  /**
   * Creates a handle for the whole shape: an endpoint-aware one for polylines and open curves, a general one otherwise.
   */
  protected GeometryHandler createShapeHandle(ILcd2DEditablePoint aGeometry, TLspEditContext aContext) {
    if (aGeometry instanceof Polyline2D || aGeometry instanceof OpenCurve) {
      return new EndpointProximityTool(aGeometry);
    } else {
      return new ShapeProximityTool(aGeometry);
    }
  }

  /**
   * Creates a handle for the given point.
   */
  protected GeometryHandler createPointHandle(ILcd2DEditablePoint aGeometry, int aPointNumber, TLspEditContext aContext) {
    return new VertexHandle(aGeometry, aPointNumber);
  }

  /**
   * Creates a handle for the given point, or returns null when the model reference is not geodetic
   * or the view does not use a 3D world transformation.
   */
  protected GeometryHandler createReferencePointHandle(MovablePointList aGeometry, int aPointNumber, TLspEditContext aContext) {
    ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    // No height handle unless both conditions hold; a null return is skipped by getEditHandles.
    if (!(modelReference instanceof ILcdGeodeticReference) ||
        !(aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      return null;
    }
    IndexedEditHandle handle = new IndexedEditHandle(modelReference, aGeometry, aPointNumber);
    // Tagging the index sends drags from this handle to editImpl's per-vertex branch.
    handle.getProperties().put(EditProperties.POINT_INDEX, aPointNumber);
    return handle;
  }

  /**
   * Creates a handle that moves the given point of the point list.
   */
  protected GeometryHandler createModelPointHandle(MovablePointList aGeometry, int aPointNumber, TLspEditContext aContext) {
    // IndexedPointSource shows this handle at the vertex's ground position, with z 0, while the
    // POINT_INDEX tag makes drags move that vertex.
    PointEditHandle handle = new PointEditHandle(aGeometry, new IndexedPointSource(this, aGeometry, aPointNumber), aContext.getObjectContext().getModelReference());
    handle.getProperties().put(EditProperties.POINT_INDEX, aPointNumber);
    return handle;
  }

  /**
   * Construct a container to drag a shape.
   * Which container is used depends on whether the view uses a 3D world transformation.
   *
   * @param object  the geometry that can be dragged
   * @param context the context
   *
   * @return the container
   */
  protected GeometryHandler createShapeMoveHandle(MovablePointList object, TLspEditContext context) {
    EditHandle shapeHandle;
    // 3D views get a ShapeEditHandle and all other views a plain EditHandle.
    if (context.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      shapeHandle = new ShapeEditHandle(object);
    } else {
      shapeHandle = new EditHandle(object);
    }

    return shapeHandle;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    Object editGeometry = aContext.getGeometry();
    if (!(editGeometry instanceof MovablePointList)) {
      return null;
    }

    MovablePointList geometry = (MovablePointList) editGeometry;

    ILcdModelReference reference = aContext.getObjectContext().getModelReference();
    // 3D creation needs both a 3D world transformation and a geodetic model reference; anything
    // else uses the 2D sketch path.
    boolean is3D = (aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) &&
                   (aContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference);

    Collection<GeometryHandler> handles = new ArrayList<>();

    if (is3D) {
      PointCreateHandle handle = new PointCreateHandle(geometry, reference, EditProperties.POINT_INDEX, false);

      // Insertion order fixes the composite's indices: shape handle 0, point create handle 1, list
      // sketch handle 2.
      handles.add(new ShapeEditHandle(editGeometry));
      handles.add(handle);

      PointListSketchHandle listSketchHandle = new PointListSketchHandle(geometry, reference);
      // Point count limits come from the context's InteractionSettings in both paths.
      listSketchHandle.setMinPointCount(InteractionSettings.of(aContext).getMinPointCount());
      listSketchHandle.setMaxPointCount(InteractionSettings.of(aContext).getMaxPointCount());
      handles.add(listSketchHandle);
    } else {
      PointSketchHandler handle = new PointSketchHandler(geometry, reference, EditProperties.POINT_INDEX);

      handle.setMinPointCount(InteractionSettings.of(aContext).getMinPointCount());
      handle.setMaxPointCount(InteractionSettings.of(aContext).getMaxPointCount());
      // Only this 2D path uses the editor's DrawMode.
      handle.setDrawMode(getMode());

      handles.add(handle);
    }

    CompositeEditHandle handle = new CompositeEditHandle(editGeometry, handles);

    if (is3D) {
      // Makes the point create handle, at index 1, the active one when 3D creation starts.
      handle.setActiveIndex(1);
    }

    return handle;
  }

  public DrawMode getMode() {
    return mode;
  }

  public void setMode(DrawMode mode) {
    this.mode = mode;
  }
}
