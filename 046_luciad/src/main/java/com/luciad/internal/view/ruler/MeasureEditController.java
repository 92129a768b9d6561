package com.luciad.internal.view.ruler;

import com.luciad.internal.view.axishandles.GeometryEditor;
import com.luciad.internal.view.edit.handle.PointHandleInteraction;
import com.luciad.internal.view.controller.util.SurfaceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.PointListShape;
import com.luciad.shape.shape3D.EditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.OutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.edit.BufferAttributes;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.HandleProperties;
import com.luciad.view.lightspeed.edit.PolylineEditor3;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.HandleChain;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.transform.PickPointMode;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Polyline editor for measurements. It offers click-only creation, surface-snapped point handles
 * and a segment body handle, but no shape handle. All edits go through PointIndexEditor.
 */
public class MeasureEditController extends PolylineEditor3 {

  private GeometryEditor<EditablePointList> pointEditor2 = new PointIndexEditor();

  public MeasureEditController() {
    //disable drag-create.
    setMode(BufferAttributes.CLICK);
  }

  @Override
  public boolean canEdit(TLspEditContext aEditContext) {
    // Both the superclass and the point-index editor must accept. The latter requires an
    // EditablePointList geometry.
    return super.canEdit(aEditContext) && pointEditor2.supportsEdit(aEditContext);
  }

  @Override
  protected GeometryHandler createPointHandle(PointListShape geometry, int vertexIndex, TLspEditContext aEditContext) {
    // The cast requires an EditablePointList. The POINT_INDEX property carries the vertex index
    // that PointIndexEditor works with.
    MeasurePointHandle measurePointHandle = new MeasurePointHandle(aEditContext.getObjectContext().getModelReference(), (EditablePointList) geometry, vertexIndex);
    measurePointHandle.getProperties().put(HandleProperties.POINT_INDEX, vertexIndex);
    measurePointHandle.setPriority(100);
    return measurePointHandle;
  }

  @Override
  protected GeometryHandler createShapeHandle(PointListShape geometry, TLspEditContext aEditContext) {
    // Returning null leaves measurements without a whole-shape handle.
    return null;
  }

  @Override
  protected GeometryHandler createBodyHandle(PointListShape geometry, TLspEditContext aEditContext) {
    return new PolylineSegmentHandle(geometry);
  }

  @Override
  protected GeometryHandler createSegmentHandle(PointListShape aGeometry, int i, TLspEditContext aEditContext) {
    return new PointHandleInteraction(aGeometry, i);
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    // Creation uses a single MeasureCreateHandle inside a chain, and that handle inherits this
    // editor's click mode.
    PointListShape shape = (PointListShape) aContext.getGeometry();
    ILcdModelReference reference = aContext.getObjectContext().getModelReference();
    // List to collect handles
    Collection handleCollection = new ArrayList<>();
    // Create the actual handles
    MeasureCreateHandle createGeometryHandle = new MeasureCreateHandle(shape, reference);
    createGeometryHandle.setMode(getMode());
    handleCollection.add(createGeometryHandle);
    // Assemble in a handlechain
    return new HandleChain(shape, handleCollection);
  }

  @Override
  protected EditOptions editImpl(TLspEditOperation aOperation, ELspInteractionStatus aRequest, TLspEditContext aEditContext) {
    // Every edit operation goes to the point-index editor instead of the superclass.
    return pointEditor2.editImpl(aOperation, aRequest, aEditContext);
  }

  /**
   * Picks a surface location from a view location.
   *
   * @param aViewX the view-x coordinate.
   * @param aViewY the view-y coordinate.
   * @param aView  The view in which the evaluation is requested.
   *
   * @return A 3D surface point corresponding to the given location, or null if the location could not be picked.
   */
  private static ILcdPoint pickSurfacePoint(int aViewX, int aViewY, TLspContext aView) {
    Point pt = new Point(aViewX, aViewY);
    try {
      TLcdXYZPoint surfacePt = new TLcdXYZPoint();
      // The world location is picked on the closest surface and then moved onto the surface in
      // place. An out-of-bounds pick yields null instead of an exception.
      aView.getViewXYZWorldTransformation().viewAWTPoint2worldSFCT(pt, PickPointMode.CLOSEST_SURFACE, surfacePt);
      SurfaceUtil.toSurface(aView, surfacePt, surfacePt);
      return surfacePt;
    } catch (OutOfBoundsException ex) {
      return null;
    }
  }

  /**
   * Get the point lying on the surface, given a pixel location on the screen.
   *
   * @param aViewX the view x-coordinate
   * @param aViewY the view y-coordinate
   * @param aView  The view on which to perform the query
   *
   * @return the 3D surface position this pixel is pointing to, or null if no surface is located at the coordinate.
   */
  private static ILcdPoint pickSurfacePointAt(int aViewX, int aViewY, TLspContext aView) {
    return pickSurfacePoint(aViewX, aViewY, aView);
  }

  /**
   * Converts the given view point to a point on the surface.
   *
   * @param aPoint the view point to clamp to a surface
   * @param aView  The view in which to perform the calculation
   *
   * @return The surface point, or null if none is found.
   */
  public static ILcdPoint snapToSurface(ILcdPoint aPoint, TLspContext aView) {
    // Coordinates are rounded to the nearest pixel. For example, 10.5 becomes 11 and -10.5 becomes
    // -10.
    int viewX = (int) Math.round(aPoint.getX());
    int viewY = (int) Math.round(aPoint.getY());
    return pickSurfacePointAt(viewX, viewY, aView);
  }
}
