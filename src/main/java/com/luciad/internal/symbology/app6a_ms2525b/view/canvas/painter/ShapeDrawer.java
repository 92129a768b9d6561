package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer.BufferDecorations;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer.PlainLineDecoration;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;

/**
 * Draws an ILinSymbologyShape on the canvas.
 */
public class ShapeDrawer {

  /**
   * Used when no buffer decoration is passed; both buffer ends are then plain.
   */
  private static BufferDecorations defaultBufferDecoration =
      new BufferDecorations(PlainLineDecoration.getInstance(), PlainLineDecoration.getInstance());

  /**
   * Draws the shape on the given canvas.
   *
   * @param aCanvas The canvas to draw on.
   * @param aShapeWithCustomGeometry The shape to draw.
   * @param aIcon Optional. The icon to draw at the shape's focus point.
   * @param aStroke The stroke style.
   * @param aFill The fill style.
   * @param aLabel The label style.
   * @param aEditable Indicates whether the shape is in edit mode or not.
   * @param aRounded Indicates whether a rounded line needs to be drawn. (Only relevant for ILcdPolyline, ILcdPolygon and ILcdGeoBuffer).
   * @param aPartitioned Indicates whether a partitioned line needs to be drawn.
   * @param aBufferDecoration Optional. Indicate the decorations on the end of the buffer or <code>null</code>.
   * @param aApplyConstraint Indicate whether a constraint needs to be applied to the handles of the shape.
   * @param aConstraint The constraint to apply to the handles.
   */
  public static void draw(SymbologyCanvas aCanvas,
                          ILinSymbologyShape aShapeWithCustomGeometry,
                          Object aIcon,
                          Object aStroke,
                          Object aFill,
                          Object aLabel,
                          boolean aEditable,
                          boolean aRounded,
                          boolean aPartitioned,
                          Object aBufferDecoration,
                          boolean aApplyConstraint,
                          PointConstraint aConstraint) {
    Object geom = aShapeWithCustomGeometry.getGeometry();
    if (geom instanceof ILcdShape) {
      ILcdShape shape = (ILcdShape) geom;
      // Handles are added only when both the caller requests edit mode and the shape itself allows
      // editing.
      boolean editable = false;
      if (aEditable) {
        if (aShapeWithCustomGeometry.isEditable()) {
          editable = true;
        }
      }

      if (shape instanceof ILcdSurface) {
        ILcdSurface surface = (ILcdSurface) shape;
        // A surface with no holes is treated as its exterior ring, so it falls into the polygon,
        // polyline or bounds branches below; a surface with holes goes to drawShape.
        if (surface.getInteriorRings() == null || surface.getInteriorRings().isEmpty()) {
          shape = surface.getExteriorRing();
        }
      }

      if (shape instanceof ILcdBounds) {
        // Bounds are turned into two corner points: the location and the location plus width and
        // height.
        TLcd2DEditablePointList pointList = new TLcd2DEditablePointList();
        ILcdPoint location = ((ILcdBounds) shape).getLocation();
        pointList.insert2DPoint(0, location.getX(), location.getY());
        pointList.insert2DPoint(1, location.getX() + ((ILcdBounds) shape).getWidth(),
                                location.getY() + ((ILcdBounds) shape).getHeight());
        aCanvas.drawArea(aStroke, aFill, aLabel, pointList, aPartitioned);
      } else if (shape instanceof ILcdPolygon) {
        ILcdPointList list = (ILcdPointList) shape;
        // Polygons with fewer than three points are not drawn, but handles are still added.
        if (list.getPointCount() >= 3) {
          if (!aPartitioned) {
            aCanvas.drawPolygon(aStroke, aFill, aLabel, list, aRounded);
          } else {
            for (int i = 0; i < list.getPointCount() - 1; ++i) {
              aCanvas.drawLine(aStroke, aLabel, false, new ILcdPoint[]{list.getPoint(i), list.getPoint(i + 1)});
            }
            // The partitioned form closes the ring with an explicit last-to-first segment.
            aCanvas.drawLine(aStroke, aLabel, false, new ILcdPoint[]{list.getPoint(list.getPointCount() - 1), list.getPoint(0)});
          }
        }
      } else if (shape instanceof ILcdGeoBuffer && ((ILcdGeoBuffer) shape).getBaseShape() instanceof ILcdPointList) {
        ILcdGeoBuffer buffer = (ILcdGeoBuffer) shape;
        ILcdPointList pointList = (ILcdPointList) ((ILcdGeoBuffer) shape).getBaseShape();
        if (pointList.getPointCount() >= 2) {
          if (aBufferDecoration == null) {
            aBufferDecoration = defaultBufferDecoration;
          }
          aCanvas.drawBuffer(aStroke, aFill, pointList, buffer.getWidth(), aBufferDecoration, aRounded, aPartitioned);
        }
      } else if (shape instanceof ILcdPolyline) {
        ILcdPointList list = (ILcdPointList) shape;
        if (list.getPointCount() >= 2) {
          aCanvas.drawPolyline(aStroke, aLabel, aPartitioned, aRounded, list);
        }
      } else {
        aCanvas.drawShape(null, aStroke, aFill, aLabel, shape);
      }

      if (aIcon != null) {
        // The icon position is cast from the focus point, and its rotation follows the shape's
        // movement direction.
        aCanvas.drawIcon(aIcon, (Object) null, shape.getFocusPoint(), aShapeWithCustomGeometry.getMovementDirection());
      }
      if (editable) {
        if (aApplyConstraint) {
          // Each branch returns once constraint handles are added, so addShapeHandles runs only
          // when no constraint applies to this shape type or aApplyConstraint is false.
          if (shape instanceof ILcd2DEditablePointList && shape instanceof ILcdBounds) {
            aCanvas.editablePoints((ILcd2DEditablePointList) shape, aConstraint, false);
            return;
          } else if (shape instanceof ILcd2DEditablePointList && shape instanceof ILcdCircularArcByBulge) {
            aCanvas.editablePoints((ILcd2DEditablePointList) shape, aConstraint, false);
            return;
          } else if (shape instanceof ILcd2DEditablePolyline) {
            aCanvas.editablePolyline((ILcd2DEditablePointList) shape, aConstraint, false);
            return;
          } else if (shape instanceof ILcd2DEditablePolygon) {
            aCanvas.editablePolygon((ILcd2DEditablePointList) shape, aConstraint, false);
            return;
          }
        }
        aCanvas.editableShape(shape);
      }
    } else {
      // Any geometry that is not an ILcdShape, including null, is rejected here.
      throw new IllegalArgumentException("Unsupported object geometry: " + geom);
    }
  }

}
