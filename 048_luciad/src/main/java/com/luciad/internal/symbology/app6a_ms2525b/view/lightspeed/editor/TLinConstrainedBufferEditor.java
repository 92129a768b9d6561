/*
 * Edits and creates buffer geometries. The superclass edits the skeleton's points, and this class
 * adds a handle that draws and drags the buffer outline. On creation, the superclass create handle
 * is tagged with ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT. editImpl checks each operation for that key
 * and then resets the width to a quarter of the geodesic length of the first segment. Width
 * property changes are applied directly, without the superclass. The style target providers build
 * lon-lat shapes when the context's model reference is geodetic and XY shapes otherwise.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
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

/**
 * <p>Editor for editing of {@link com.luciad.internal.shape.shape2D.ILin2DEditableBuffer}.
 * Renders the skeleton used to generate the buffer (represented by the control points)
 * and the outline of the buffer.
 * Upon creation, the width of the buffer is derived from the length of the first segment
 * of the skeleton.</p>
 * <p>If the geometry has a geodetic model reference, the buffer geometry will be treated as a
 * Lon-Lat buffer.</p>
 */
public class TLinConstrainedBufferEditor extends PointListEditor {

  /**
   * Property name matched against PROPERTY_CHANGE descriptors in editImpl; a change to it carrying
   * a Double value sets the buffer width.
   */
  private static final String WIDTH = "width";

  /**
   * Keys for handle and operation property maps; editImpl recalculates the width only when
   * ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT maps to Boolean.TRUE.
   */
  public enum PropertyKeys {
    ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    // The superclass check runs first, so a buffer is editable only if point-list editing also
    // accepts the context.
    if (!super.canEdit(aContext)) {
      return false;
    }

    Object object = aContext.getGeometry();
    return object instanceof ILin2DEditableBuffer;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILin2DEditableBuffer)) {
      return Collections.emptyList();
    }

    List<ALspEditHandle> handles = new ArrayList<>();

    // Point handles come first in the list and the outline handle last.
    Collection<ALspEditHandle> pointListHandles = super.getEditHandles(aContext);
    handles.addAll(pointListHandles);

    // Passing true enables translate-on-drag for the outline while editing; during creation the
    // same handle is built with false.
    ALspEditHandle bufferOutlineHandle = createBufferOutlineHandle((ILin2DEditableBuffer) object, aContext, true);
    if (bufferOutlineHandle != null) {
      handles.add(bufferOutlineHandle);
    }

    return handles;
  }

  /**
   * A null result is skipped by getEditHandles, so an override may return null to leave out the
   * outline.
   */
  protected ALspEditHandle createBufferOutlineHandle(ILin2DEditableBuffer aBuffer, TLspEditContext aContext, boolean aEditing) {
    ALspStyleTargetProvider bufferOutlineStyleTargetProvider = createBufferOutlineStyleTargetProvider(aContext);
    ConstrainedBufferOutlineHandle handle = new ConstrainedBufferOutlineHandle(aBuffer, bufferOutlineStyleTargetProvider);
    handle.setTranslateOnDrag(aEditing);
    return handle;
  }

  protected ALspStyleTargetProvider createBufferOutlineStyleTargetProvider(TLspEditContext aContext) {
    return new OutlineStyleTargetProvider(aContext.getGeometry());
  }

  @Override
  protected ALspStyleTargetProvider createSkeletonStyleTargetProvider(TLspEditContext aContext) {
    return new SkeletonStyleTargetProvider(aContext.getGeometry());
  }

  @Override
  protected boolean insertOnSkeleton(TLspEditContext aContext) {
    return false;
  }

  /**
   * Yields an ellipsoid only for an ILcdGeodeticReference, and null for any other reference,
   * including a grid reference with a TLcdGeodetic projection. A null result makes the providers
   * fall back to XY shapes.
   */
  private static ILcdEllipsoid getEllipsoid(TLspContext aContext) {
    ILcdModelReference modelReference = aContext.getModelReference();
    return modelReference instanceof ILcdGeodeticReference ?
           ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid() : null;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILin2DEditableBuffer)) {
      return null;
    }

    // The skeleton and buffer outline are statically added
    Collection<ALspEditHandle> handles = new ArrayList<>();

    // The outline is never null here; it is added to the static create handle together with the
    // point-list create handle.
    ILin2DEditableBuffer buffer = (ILin2DEditableBuffer) object;
    // Set an initial buffer width
    buffer.setWidth(1000.0);

    // The tag on the superclass create handle is what lets editImpl derive the width from the
    // first segment while points are placed.
    ALspEditHandle pointListCreateHandle = super.getCreateHandle(aContext);
    if (pointListCreateHandle != null) {
      pointListCreateHandle.getProperties().put(PropertyKeys.ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT, true);
      handles.add(pointListCreateHandle);
      handles.add(createBufferOutlineHandle(buffer, aContext, false));
    } else {
      // Without a superclass create handle the buffer cannot be created, and this is reported as
      // an exception rather than a null handle.
      throw new IllegalArgumentException("Could not retrieve create handle for given buffer: " + buffer);
    }
    return new TLspStaticCreateHandle(object, handles);
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {

    TLspEditOperationType operationType = aOperation.getType();

    Object object = aContext.getGeometry();
    if (!(object instanceof ILin2DEditableBuffer)) {
      return TLspEditOperationResult.FAILED;
    }
    ILin2DEditableBuffer buffer = (ILin2DEditableBuffer) object;

    // Width changes return here without reaching the superclass. Any other property name, or a
    // non-Double value, falls through to super.editImpl.
    if (operationType == TLspEditOperationType.PROPERTY_CHANGE) {
      TLspPropertyChangeDescriptor propertyChangeDescriptor = (TLspPropertyChangeDescriptor) aOperation.getProperties().get(operationType.getPropertyKey());
      if (WIDTH.equals(propertyChangeDescriptor.getPropertyName())) {
        Object newValue = propertyChangeDescriptor.getNewValue();
        if (newValue instanceof Double) {
          // Negative widths are flipped, so -500.0 is stored as 500.0.
          buffer.setWidth(Math.abs((double) newValue));
          return TLspEditOperationResult.SUCCESS;
        }
      }
    }

    // The superclass applies the point edit first, so the width below is computed from the updated
    // points.
    TLspEditOperationResult result = super.editImpl(aOperation, aInteractionStatus, aContext);

    if (Boolean.TRUE.equals(aOperation.getProperties().get(TLinConstrainedBufferEditor.PropertyKeys.ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT))) {
      ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
      // A first segment needs at least two points. On a non-geodetic reference the width keeps its
      // current value, which is 1000.0 during creation.
      if (isGeodeticReference(modelReference) && buffer.getPointCount() > 1) {
        // On a geodetic reference, the width is set to 25% of the length of the first segment.
        ILcdGeoReference reference = (ILcdGeoReference) modelReference;
        // The datum is read through ILcdGeoReference, so this also covers the
        // grid-with-TLcdGeodetic case accepted by isGeodeticReference.
        ILcdEllipsoid ellipsoid = reference.getGeodeticDatum().getEllipsoid();
        ILcdPoint point0 = buffer.getPoint(0);
        ILcdPoint point1 = buffer.getPoint(1);
        double distance = ellipsoid.geodesicDistance(point0, point1);
        // For example, a geodesic distance of 8000 between the first two points gives a width of
        // 2000.
        double width = 0.25 * distance;
        buffer.setWidth(width);
      }
    }
    return result;
  }

  /**
   * Treats as geodetic either a geodetic reference or a grid reference whose projection is
   * TLcdGeodetic, so both get the geodesic width rule.
   */
  private static boolean isGeodeticReference(ILcdModelReference aModelReference) {
    return aModelReference instanceof ILcdGeodeticReference ||
           (aModelReference instanceof ILcdGridReference &&
            ((ILcdGridReference) aModelReference).getProjection() instanceof TLcdGeodetic);
  }

  @Override
  public void copyGeometrySFCT(Object aSourceGeometry, Object aDestinationGeometrySFCT) {
    super.copyGeometrySFCT(aSourceGeometry, aDestinationGeometrySFCT);
    // The superclass copies the points; the width is copied only when both source and destination
    // are buffers.
    if (aSourceGeometry instanceof ILin2DEditableBuffer &&
        aDestinationGeometrySFCT instanceof ILin2DEditableBuffer) {
      ((ILin2DEditableBuffer) aDestinationGeometrySFCT).setWidth(((ILin2DEditableBuffer) aSourceGeometry).getWidth());
    }
  }

  /**
   * Style target provider for the skeleton as a polyline
   */
  private static class SkeletonStyleTargetProvider extends ALspStyleTargetProvider {

    /**
     * The geometry captured at construction is always the one styled; the object argument of
     * getStyleTargetsSFCT is ignored.
     */
    private final Object geometry;

    public SkeletonStyleTargetProvider(Object aGeometry) {
      geometry = aGeometry;
    }

    @Override
    public void getStyleTargetsSFCT(Object object, TLspContext context, List<Object> resultSFCT) {
      // Throws ClassCastException if the captured geometry is not a buffer.
      ILin2DEditableBuffer buffer = (ILin2DEditableBuffer) geometry;

      ILcdEllipsoid ellipsoid = TLinConstrainedBufferEditor.getEllipsoid(context);
      if (ellipsoid != null) {
        // The buffer's own points are wrapped as a polyline, on the ellipsoid for geodetic
        // contexts.
        resultSFCT.add(new TLcdLonLatPolyline(buffer, ellipsoid));
      } else {
        resultSFCT.add(new TLcdXYPolyline(buffer));
      }
    }
  }

  /**
   * Style target provider for the buffer outline
   */
  private static class OutlineStyleTargetProvider extends ALspStyleTargetProvider {

    private final Object geometry;

    public OutlineStyleTargetProvider(Object aGeometry) {
      geometry = aGeometry;
    }

    @Override
    public void getStyleTargetsSFCT(Object object, TLspContext context, List<Object> resultSFCT) {
      ILin2DEditableBuffer buffer = (ILin2DEditableBuffer) geometry;

      ILcdEllipsoid ellipsoid = TLinConstrainedBufferEditor.getEllipsoid(context);
      if (ellipsoid != null) {
        // Builds a temporary lon-lat buffer from the skeleton and the current width, only to
        // obtain its contour.
        TLcdLonLatBuffer bufferShape = new TLcdLonLatBuffer(new TLcdLonLatPolyline(buffer, ellipsoid), buffer.getWidth(), ellipsoid);
        ILcd2DEditablePolygon contour = bufferShape.getContour();

        // The contour is split into a left and a right polyline; contours with fewer than four points
        // are not painted.
        if (contour.getPointCount() >= 4) {
          // With an odd point count, the right half gets one more point than pointCount/2, so its
          // array is sized accordingly. For example, 7 points gives halves of 3 and 4.
          ILcd2DEditablePoint[] pointsLeft = new ILcd2DEditablePoint[contour.getPointCount() / 2];
          ILcd2DEditablePoint[] pointsRight = new ILcd2DEditablePoint[contour.getPointCount() - contour.getPointCount() / 2];
          splitContour(contour, pointsLeft, pointsRight);
          // The halves are added as two separate lon-lat polylines, so the outline is drawn as two
          // lines instead of one closed contour.
          resultSFCT.add(new TLcdLonLatPolyline(new TLcd2DEditablePointList(pointsLeft, false)));
          resultSFCT.add(new TLcdLonLatPolyline(new TLcd2DEditablePointList(pointsRight, false)));
        }
      } else {
        // In XY contexts the buffer shape itself is the style target, without any splitting.
        TLcdXYGeoBuffer bufferShape = new TLcdXYGeoBuffer(new TLcdXYPolyline(buffer), buffer.getWidth());
        resultSFCT.add(bufferShape);
      }
    }

    /**
     * Points with an index below count/2 keep their index in the left array, and the rest go to
     * the right array shifted by count/2. For example, with 7 points, indices 0–2 go left and
     * indices 3–6 fill right slots 0–3. Each point is cast to an editable 2D point.
     */
    private void splitContour(ILcd2DEditablePolygon aContour, ILcd2DEditablePoint[] aPointsLeft, ILcd2DEditablePoint[] aPointsRight) {
      for(int i = 0; i < aContour.getPointCount(); ++i) {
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
