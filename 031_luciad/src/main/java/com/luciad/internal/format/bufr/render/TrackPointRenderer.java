/*
 * Renders jet-stream data objects. setObject gives the superclass a focus shape built from the
 * jet-stream path. paint lets the superclass draw first, then paints the wind-symbol icons along
 * the path and a direction arrow at its end. The data object is kept from setObject until paint,
 * so paint draws extras for whatever object was last set. Colours, widths and icon selection
 * borders come from the BufrStyle given to the constructor.
 */
package com.luciad.internal.format.bufr.render;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.BufrStyle;
import com.luciad.geodesy.A;
import com.luciad.internal.format.g.b.BorderIcon;
import com.luciad.internal.format.bufr.style.ShapeFactory;
import com.luciad.internal.shape.p;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;
import com.luciad.shape.I;
import com.luciad.shape.b.T;
import com.luciad.shape.b.aj;
import com.luciad.shape.shape2D.ag;
import com.luciad.util.aM;
import com.luciad.view.gxy.R;
import com.luciad.view.gxy.af;
import com.luciad.view.gxy.bP;
import com.luciad.view.gxy.c.ak;
import com.luciad.view.gxy.cv;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Renderer that highlights a path, paints the icons along it and a direction arrow at its end.
 */
public class TrackPointRenderer extends bP {
  /**
   * A single painter that drawIcons reconfigures for each icon before painting it.
   */
  private final ak iconPainter = new ak();
  private ILcdDataObject dataObject;
  /**
   * Reference passed to ShapeFactory when building the focus shape.
   */
  private ILcdModelReference fModelReference = new TLcdGeodeticReference(new A());
  private BufrStyle styleSettings;

  public TrackPointRenderer(BufrStyle aStyleSettings) {
    Objects.requireNonNull(aStyleSettings, "Style settings required");
    styleSettings = aStyleSettings;
    setRoundness(0.5);
    Color color = styleSettings.getHighlightColor();
    double width = styleSettings.getBorderWidth();
    // The line style uses the highlight colour and the attention colour, both at the style's
    // border width.
    setLineStyle(new af(color, width, styleSettings.getAttentionColor(), width));
    iconPainter.setUseOrientation(true);

  }

  @Override
  public void setObject(Object object) {
    // Cleared first so that a non-data object leaves no earlier data object for paint to use.
    dataObject = null;
    if (object instanceof ILcdDataObject) {
      dataObject = (ILcdDataObject) object;
      if (((ILcdDataObject) object).getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.jetStreamType)) {
        // Only data objects of type jetStreamType reach the superclass here; their jetStreamPathProperty value must be an E or
        // the cast fails.
        super.setObject(ShapeFactory.createFocusShape((E) dataObject.getValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamPathProperty), .5, fModelReference));
      }

    } else {
      // Non-data objects reach the superclass unchanged and leave dataObject null, so paint does
      // only the superclass drawing.
      super.setObject(object);
    }
  }

  @Override
  public void paint(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {
    super.paint(aGraphics, aState, aGXYContext);

    // The extra painting needs jetStreamPathProperty to hold an I; otherwise only the superclass painting happens.
    if ((null != dataObject) && (dataObject.hasValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamPathProperty))
        && (dataObject.getValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamPathProperty) instanceof I)) {
      final I path = (I) dataObject.getValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamPathProperty);
      // This last point of the jet-stream path is matched below against the collected points to
      // find where the arrow belongs.
      final ILcdPoint last = path.getPoint(path.getPointCount() - 1);
      final double lastX = last.getX();
      final double lastY = last.getY();
      if ((dataObject.hasValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamWindSymbolsProperty)) && ( dataObject.getValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamWindSymbolsProperty) instanceof ArrayList)){
        // appendPathPoints fills this with the filtered and transformed points of the drawn path.
        final T points = new T();
        final I highlightPath = appendPathPoints(aGXYContext, points);
        final ArrayList datoObjects = (ArrayList) dataObject.getValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamWindSymbolsProperty);
        final ArrayList drawShapes = new ArrayList();
        final ArrayList icons = new ArrayList();
        // Position the directional labels.
        com.luciad.internal.format.g.b.m.a(datoObjects, highlightPath, points, path.getPoint(0).getY() < 0.0, aGXYContext, drawShapes, icons, styleSettings);
        // drawIcons pairs drawShapes and icons by index, so it expects at least as many icons as
        // shapes.
        drawIcons(drawShapes, icons, aGraphics, aState, aGXYContext);
        // look how far along we've travelled and paint direction indicator starting from there.
        int i = points.getPointCount() - 1;
        // The scan runs from the end, so the match closest to the end wins; coordinates within
        // 1e-8 count as equal. For example, with 5 points and a match at index 3, the arrow goes
        // on the segment from point 2 to point 3.
        for (; i >= 0 ; i--) {
          ILcdPoint pointSFCT = points.getPoint(i);
          if ((Math.abs(pointSFCT.getX() - lastX) < 1.0e-8) && (Math.abs(pointSFCT.getY() - lastY) < 1.0e-8)) break;
        }
        // i is -1 when nothing matched and 0 when only the first point matched; neither case has a
        // previous point, so the arrow falls back to the full path.
        if (i > 0) {
          // if we have found the point along the path, paint the direction indicator there
          ag pathSegment = new ag();
          pathSegment.cL(points.getX(i - 1), points.getY(i - 1));
          pathSegment.cL(points.getX(i), points.getY(i));
          drawDirectionArrow(pathSegment, aGraphics, aGXYContext, styleSettings.getHighlightColor());
        } else {
          // .. else paint the whole thing
          drawDirectionArrow(path, aGraphics, aGXYContext, styleSettings.getHighlightColor());
        }
      } else {
        drawDirectionArrow(path, aGraphics, aGXYContext, styleSettings.getHighlightColor());
      }
    }
  }

  private void drawIcons(final ArrayList<p> drawShapes, final ArrayList<com.luciad.gui.ILcdIcon> icons, final Graphics aGraphics, final int aState, final ILcdGXYContext aGXYContext) {
    for (int i = 0; i < drawShapes.size(); i++) {
      final com.luciad.gui.ILcdIcon icon = icons.get(i);
      // A shape whose icon is null is skipped, and nothing is drawn for it.
      if (null != icon) {
        // The selection icon is built from the same icon, the attention colour and the value 1.
        iconPainter.setSelectionIcon(new BorderIcon(icon, styleSettings.getAttentionColor(), 1));
        iconPainter.setIcon(icon);
        iconPainter.setObject(drawShapes.get(i));
        iconPainter.paint(aGraphics, aState, aGXYContext);
      }
    }
  }

  /**
   * Draws the arrow from the second-to-last path point to the last one: it transforms both points,
   * maps them into the view and rounds them to ints before passing them to m.a.
   */
  private static void drawDirectionArrow(I path, Graphics aGraphics, ILcdGXYContext aGXYContext, Color color){
    final com.luciad.transformation.b transformation = aGXYContext.bEV();
    final R view = aGXYContext.ghp();
    final ILcdPoint last = path.getPoint(path.getPointCount() - 1);
    final ILcdPoint secondToLast = path.getPoint(path.getPointCount() - 2);
    aj p1 = new aj();
    aj p2 = new aj();
    try {
      transformation.f(last, p1);
      transformation.f(secondToLast, p2);
    } catch (aM ignore) { }
    aj v1 = new aj();
    aj v2 = new aj();
    view.b(p1, v1);
    view.b(p2, v2);

    com.luciad.internal.format.g.b.m.a(aGraphics, (int) Math.round(v2.getX()), (int) Math.round(v2.getY()), (int) Math.round(v1.getX()), (int) Math.round(v1.getY()), 35.0, 10, true, color);
  }

  /**
   * Appends the path as a shape and the points of the path in the view as the second parameter
   * @param aGXYContext the current view context
   * @param aPoints the list of view points this path consists of
   * @return the shape describing the path
   */
  I appendPathPoints(ILcdGXYContext aGXYContext, final T aPoints) {
    final com.luciad.transformation.b transformation = aGXYContext.bEV();

    final cv generalPath = new cv();
    appendGeneralPath(aGXYContext, 16, generalPath);

    final com.luciad.view.gxy.T clipShape = com.luciad.internal.t.d.a(generalPath, aGXYContext);
    final I path = new PathShape(clipShape);
    final com.luciad.shape.b.R transformed = new com.luciad.shape.b.R();

    // A point is dropped when D gives it a length under 5 to the next point. For the first point
    // this includes a length of 0, but later points with a length of exactly 0 are kept. The last
    // point is always considered. For example, lengths 3, 0 and 7 across four points keep points
    // 1, 2 and 3 and drop point 0.
    final int pointCount = path.getPointCount();
    for (int i = 0; i < pointCount; i++){
      try {
        boolean draw = true;
        if (i != pointCount - 1){
          // Filter out points that are too close together.
          final double pathLength = com.luciad.c.a.d.D(path.getPoint(i), path.getPoint(i+1));
          if (i == 0) {
            if (pathLength < 5) draw = false;
          } else {
            if ((pathLength > 0.0) && (pathLength < 5.0))  draw = false;
          }
        }
        if (draw){
          transformation.d(path.getPoint(i), transformed);
          aPoints.cL(transformed.getX(), transformed.getY());
        }
      } catch (aM ignore) {
      }
    }
    // The returned wrapper is unfiltered; only aPoints has the close points removed.
    return path;
  }

}
