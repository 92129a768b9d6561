/*
 * Edits line buffers (ILin2DEditableBuffer) on top of the point-list editing inherited from
 * ConstrainedPointListEditor. getEditHandles and getCreateHandle combine the superclass point
 * handles with a BufferOutlineHandle, which draws the buffer's contour through a
 * BufferContourTargetProvider. editImpl applies "width" property changes itself and passes every
 * other operation to the superclass. Afterwards, for operations flagged with
 * ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT, it resets the width from the length of the first segment.
 * The two nested providers turn the buffer into drawable shapes: its centerline, and its contour
 * as either two lon-lat polylines or one XY buffer.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYGeoBuffer;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspPropertyChangeDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class BufferEditor extends ConstrainedPointListEditor {

  /**
   * getCreateHandle puts this key in the create handle's properties, and editImpl reads it from
   * each operation's properties to decide whether to resize the width from the first segment.
   */
  public enum WidthProperty {
    ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT
  }

  /**
   * Property name that editImpl matches against incoming property-change descriptors.
   */
  private static final String WIDTH_PROPERTY = "width";

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    // Anything the superclass rejects is rejected before the buffer type is checked.
    if (!super.canEdit(aContext)) return false;
    Object object = aContext.getGeometry();
    return object instanceof ILin2DEditableBuffer;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {

    Object object = aContext.getGeometry();

    if (!(object instanceof ILin2DEditableBuffer)) return Collections.emptyList();

    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();

    // Point handles come first in the list and the outline handle last.
    Collection<ALspEditHandle> pointListHandles = super.getEditHandles(aContext);
    handles.addAll(pointListHandles);

    ALspEditHandle bufferOutlineHandle = createOutlineHandle((ILin2DEditableBuffer) object, aContext, true);
    if (bufferOutlineHandle != null) {
      handles.add(bufferOutlineHandle);
    }
    return handles;
  }

  /**
   * aEditing becomes translate-on-drag: it is true when editing, so dragging the outline moves the
   * whole buffer, and false during creation.
   */
  protected ALspEditHandle createOutlineHandle(ILin2DEditableBuffer aBuffer, TLspEditContext aContext, boolean aEditing) {
    ALspStyleTargetProvider bufferOutlineStyleTargetProvider = createOutlineTargets(aContext);
    BufferOutlineHandle handle = new BufferOutlineHandle(aBuffer, bufferOutlineStyleTargetProvider);
    handle.setTranslateOnDrag(aEditing);
    return handle;
  }


  /**
   * The provider keeps the geometry held by the context at this moment rather than the object
   * passed to it later.
   */
  protected ALspStyleTargetProvider createOutlineTargets(TLspEditContext aContext) {
    return new BufferContourTargetProvider(aContext.getGeometry());
  }

  @Override
  protected ALspStyleTargetProvider createSkeletonStyleTargetProvider(TLspEditContext aContext) {
    return new CenterlineTargetProvider(aContext.getGeometry());
  }

  @Override
  protected boolean supportsFreehandInsert(TLspEditContext aContext) {
    return true;
  }

  /**
   * Returns null for any reference that is not an ILcdGeodeticReference, including grid references
   * that isGeodetic accepts; the providers use null to fall back to XY shapes.
   */
  private static ILcdEllipsoid getEllipsoid(TLspContext aContext) {
    ILcdModelReference modelReference = aContext.getModelReference();
    return modelReference instanceof ILcdGeodeticReference ? ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid() : null;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILin2DEditableBuffer)) return null;

    Collection<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    ILin2DEditableBuffer buffer = (ILin2DEditableBuffer) object;
    // ensure there's a default width when the buffer is placed
    // onscreen.
    buffer.setWidth(1000.0);
    // Without a point-list create handle from the superclass, this method throws instead of
    // returning null.
    ALspEditHandle pointListCreateHandle = super.getCreateHandle(aContext);
    if (pointListCreateHandle != null) {
      // Adjust buffer size in a cartoonish way when first segment has been placed.
      pointListCreateHandle.getProperties().put(WidthProperty.ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT, true);
      handles.add(pointListCreateHandle);
      handles.add(createOutlineHandle(buffer, aContext, false));
      // Groups the point create handle with a non-translating outline handle.
      return new TLspStaticCreateHandle(object, handles);
    }
    throw new IllegalArgumentException("Could not retrieve create handle for given buffer: " + buffer);
  }


  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    TLspEditOperationType operationType = aOperation.getType();
    Object object = aContext.getGeometry();

    if (!(object instanceof ILin2DEditableBuffer)) {
      return TLspEditOperationResult.FAILED;
    }
    ILin2DEditableBuffer buffer = (ILin2DEditableBuffer) object;

    if (operationType == TLspEditOperationType.PROPERTY_CHANGE) {
      // Assumes a descriptor is stored under the operation type's property key.
      TLspPropertyChangeDescriptor propertyChangeDescriptor = (TLspPropertyChangeDescriptor) aOperation.getProperties().get(operationType.getPropertyKey());
      if (WIDTH_PROPERTY.equals(propertyChangeDescriptor.getPropertyName())) {
        Object newValue = propertyChangeDescriptor.getNewValue();
        if (newValue instanceof Double) {
          // A negative width is made positive, so -500.0 becomes 500.0. The method returns
          // immediately, so neither the superclass nor the first-segment adjustment sees this
          // operation.
          buffer.setWidth(Math.abs((Double) newValue));
          return TLspEditOperationResult.SUCCESS;
        }
      }
    }

    // Other operation types, other property names and non-Double width values all go to the
    // superclass.
    TLspEditOperationResult result = super.editImpl(aOperation, aInteractionStatus, aContext);

    // Runs after the superclass has applied the operation, so newly placed points are already
    // counted. For example, a first segment of 4000 m gives a width of 1000 m. With fewer than two
    // points, or a non-geodetic reference, the width is left as it was, such as the 1000.0 default
    // set at creation.
    if (Boolean.TRUE.equals(aOperation.getProperties().get(WidthProperty.ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT))) {
      ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
      if (isGeodetic(modelReference) && buffer.getPointCount() > 1) {
        ILcdGeoReference reference = (ILcdGeoReference) modelReference;
        ILcdEllipsoid ellipsoid = reference.getGeodeticDatum().getEllipsoid();
        ILcdPoint point0 = buffer.getPoint(0);
        ILcdPoint point1 = buffer.getPoint(1);
        double distance = ellipsoid.geodesicDistance(point0, point1);
        double width = distance * 0.25;
        buffer.setWidth(width);
      }
    }

    return result;
  }

  /**
   * Accepts geodetic references, and grid references whose projection is TLcdGeodetic, so the
   * first-segment distance is computed on the datum's ellipsoid.
   */
  private static boolean isGeodetic(ILcdModelReference aModelReference) {
    return aModelReference instanceof ILcdGeodeticReference
           || aModelReference instanceof ILcdGridReference
              && ((ILcdGridReference) aModelReference).getProjection() instanceof TLcdGeodetic;

  }

  /**
   * The width is copied after the superclass has copied the points, and only when both source and
   * destination are buffers.
   */
  @Override
  public void copyGeometrySFCT(Object aSourceGeometry, Object aDestinationGeometrySFCT) {
    super.copyGeometrySFCT(aSourceGeometry, aDestinationGeometrySFCT);
    if (aSourceGeometry instanceof ILin2DEditableBuffer && aDestinationGeometrySFCT instanceof ILin2DEditableBuffer) {
      ((ILin2DEditableBuffer) aDestinationGeometrySFCT).setWidth(((ILin2DEditableBuffer) aSourceGeometry).getWidth());
    }
  }

  private static class CenterlineTargetProvider extends ALspStyleTargetProvider {
    private final Object geometry;

    public CenterlineTargetProvider(Object aGeometry) {
      geometry = aGeometry;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // Uses the geometry captured at construction and ignores aObject.
      ILin2DEditableBuffer buffer = (ILin2DEditableBuffer) geometry;
      ILcdEllipsoid ellipsoid = getEllipsoid(aContext);
      if (ellipsoid != null) {
        // With an ellipsoid, the centerline is a lon-lat polyline over the buffer's points;
        // otherwise it is an XY polyline.
        aResultSFCT.add(new TLcdLonLatPolyline(buffer, ellipsoid));
      } else {
        aResultSFCT.add(new TLcdXYPolyline(buffer));
      }
    }
  }

  private static class BufferContourTargetProvider extends ALspStyleTargetProvider {
    private final Object geometry;

    public BufferContourTargetProvider(Object aGeometry) {
      geometry = aGeometry;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      ILin2DEditableBuffer buffer = (ILin2DEditableBuffer) geometry;
      ILcdEllipsoid ellipsoid = getEllipsoid(aContext);
      if (ellipsoid != null) {
        // Builds the buffer polygon around the lon-lat centerline with the current width.
        TLcdLonLatBuffer bufferShape = new TLcdLonLatBuffer(new TLcdLonLatPolyline(buffer, ellipsoid), buffer.getWidth(), ellipsoid);

        ILcd2DEditablePolygon contour = bufferShape.getContour();

        // A contour with fewer than 4 points adds no targets, so no outline is drawn.
        if (contour.getPointCount() < 4) {
          return;
        }

        // The first half of the contour points goes left and the rest right; for example, 7 points
        // give 3 left and 4 right.
        ILcd2DEditablePoint pointsLeft[] = new ILcd2DEditablePoint[contour.getPointCount() / 2];
        ILcd2DEditablePoint pointsRight[] = new ILcd2DEditablePoint[contour.getPointCount() - contour.getPointCount() / 2];

        splitContour(contour, pointsLeft, pointsRight);

        // Each half is drawn as its own polyline rather than as one closed polygon.
        aResultSFCT.add(new TLcdLonLatPolyline(new TLcd2DEditablePointList(pointsLeft, false)));
        aResultSFCT.add(new TLcdLonLatPolyline(new TLcd2DEditablePointList(pointsRight, false)));
      } else {
        // In the XY case the whole buffer shape is the single target.
        TLcdXYGeoBuffer bufferShape = new TLcdXYGeoBuffer(new TLcdXYPolyline(buffer), buffer.getWidth());
        aResultSFCT.add(bufferShape);
      }
    }

    /**
     * Point i goes to aPointsLeft[i] when i is below half the count, otherwise to aPointsRight[i -
     * count/2]; the arrays must be sized as on the preceding lines.
     */
    private void splitContour(ILcd2DEditablePolygon aContour, ILcd2DEditablePoint aPointsLeft[], ILcd2DEditablePoint aPointsRight[]) {
      for (int i = 0; i < aContour.getPointCount(); i++) {
        ILcdPoint point = aContour.getPoint(i);
        if (i < aContour.getPointCount() / 2) {
          aPointsLeft[i] = (ILcd2DEditablePoint) point;
        } else {
          aPointsRight[i - aContour.getPointCount() / 2] = (ILcd2DEditablePoint) point;
        }
      }
    }
  }
}
