/*
 * Builds a polyline from (0, 0) to (100, 0) and an edit context for it. It overrides isTouched so
 * that every position counts as touching the polyline right there. It then asks the handle for an
 * insertion descriptor twice: once near the middle of the segment and once far beyond its end.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspIndexedPointDescriptor;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspWorldTouchInfo;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import org.junit.jupiter.api.Test;

/**
 * A click on the extension of a polyline's last segment, far beyond its end point, inserts no point.
 */
class TLinInsert2DPointHandleTest {

  @Test
  void clickBeyondEndPointOnSegmentExtensionInsertsNoPoint() {
    TLcdXYPolyline polyline = new TLcdXYPolyline(new TLcd2DEditablePointList(
        new ILcd2DEditablePoint[]{new TLcdXYPoint(0, 0), new TLcdXYPoint(100, 0)}, false));
    TLspLayer layer = new TLspLayer(new TLcdVectorModel());
    TLspEditContext context = new TLspEditContext(null, polyline, TLspPaintRepresentation.BODY, layer,
                                                  TLspPaintRepresentation.BODY, layer, 5, polyline);
    // Replacing the touch test makes the result depend only on where the point falls relative to
    // the segment, not on hit testing in a view.
    TLinInsert2DPointHandle handle = new TLinInsert2DPointHandle(polyline) {
      @Override
      protected ALspTouchInfo isTouched(double aX, double aY, TLspEditContext aEditContext) {
        return new TLspWorldTouchInfo(polyline, new TLcdXYZPoint(aX, aY, 0), ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID);
      }
    };

    TLspIndexedPointDescriptor onSegment = handle.generateIndexedPointDescriptor(50, 2, context);
    assertNotNull(onSegment);
    // Index 1 places the new point between the existing points 0 and 1.
    assertEquals(1, onSegment.getIndex());

    // At x = 200 the click lies on the line through the segment but 100 beyond its end point, so
    // the handle must return null instead of a descriptor.
    assertNull(handle.generateIndexedPointDescriptor(200, 0, context));
  }
}
