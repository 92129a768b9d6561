/*
 * Builds canvas shapes for MGCP elements. draw picks a routine from the number and runtime types
 * of its extra arguments and from the id's ShapeType. Each routine reads colour, line width and
 * numeric parameters from the ElementId, multiplies every length by the global symbology scale,
 * and hands the results to Canvas factory methods, sometimes combining several results into groups
 * or composites. The class keeps no state of its own, so results depend only on the id, the
 * arguments and the current value of SymbologyScale.getScale(). Anchored variants turn an Anchor
 * into an unscaled offset through anchorOffset and then reuse the offset-based routines, which
 * scale it.
 */
package com.luciad.internal.symbology.graphics.annotation.positions;

import static com.luciad.internal.symbology.common.view.canvas.ArrowKind.SIDE_X;
import static com.luciad.internal.symbology.common.view.canvas.ArrowKind.SIDE_Y;
import static com.luciad.internal.symbology.common.view.canvas.ArrowKind.TIP;
import static com.luciad.internal.symbology.mgcp.SymbologyScale.getScale;
import static com.luciad.internal.symbology.graphics.annotation.positions.Anchor.CENTERED;
import static com.luciad.internal.symbology.mgcp.Color2.BLACK0012;
import static com.luciad.internal.symbology.mgcp.Color2.BLACK0054;
import static java.awt.Color.WHITE;
import static java.awt.Color.white;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

import com.luciad.internal.symbology.common.view.canvas.Canvas;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.ElementId;
import com.luciad.internal.symbology.mgcp.model.element.ElementName;
import com.luciad.internal.symbology.mgcp.ShapeType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * This helper class makes it easier to draw shapes specified by an MGCP
 * ElementId.
 * 
 * It raises that level of abstraction above the actual drawing commands by
 * specializing on ShapeType and possible parameters.
 * 
 */
public class ShapeDrawer {
  
  /**
   * Draws a shape of the given shape type using the parameters specified by the
   * element id. Chooses the correct drawing routine based on the type and input
   * parameters. The number and type of variable parameters give additional
   * information needed to complete the drawing command, eg, a scale factor may
   * need to be specified for some shapes.
   * 
   * @param <T>
   *          the return type of the canvas.
   * @param canvas
   *          the canvas to draw on.
   * @param id
   *          the elementId to get the shape type and additional parameters
   *          from.
   * @param shapeInformation
   *          the additional parameters needed for the shape to draw. Can be a
   *          Double to scale the shape. Can be a Boolean for shapes that take
   *          a flag. Can be an Anchor to indicate how the shape is positioned
   *          relative to a given position. Can be a Boolean and a Double for
   *          spaced arrows, or a pair of Double values for dashed lines.
   * @return the shape created by the canvas.
   */
  public static <T> T draw(Canvas<T> canvas, ElementId id, Object... shapeInformation) {
    //Handle the simple cases
    if (shapeInformation.length == 0) {
      return drawDefault(canvas, id);
    } else if (shapeInformation.length == 1) {
      // With one value its runtime type picks the route: an Anchor first, then a Boolean, and any
      // other object is cast to Double, so a value of another type fails with a ClassCastException
      // rather than the IllegalArgumentException below.
      Object shapeType = shapeInformation[0];
      if (shapeType instanceof Anchor) {
        return drawAnchored(canvas, id, (Anchor) shapeType);
      } else if (shapeType instanceof Boolean) {
        return drawFlagged(canvas, id, (Boolean) shapeType);
      } else {
        return drawSized(canvas, id, (Double) shapeType);
      }
    } else {
      // With two or more values only spaced arrows and dashed lines are supported; the first two
      // values are read by position, any further values are ignored, and every other shape type
      // falls through to the exception.
      if (id.getShapeType().equals(ShapeType.ARROW_SPACED)) {
        return drawArrowPair(canvas, id, (Boolean)shapeInformation[0], (Double)shapeInformation[1]);
      } else if (id.getShapeType().equals(ShapeType.LINE_DASHED)) {
        return drawPair(canvas, id, (Double)shapeInformation[0], (Double)shapeInformation[1]);
      }
    }
    throw new IllegalArgumentException("This point requires different parameters");
  }
  
  /**
   * When no new parameters can be deduced this method is used to draw the
   * shapes that only exist as image or can always be drawn in one way.
   */
  private static <T> T drawDefault(Canvas<T> canvas, ElementId id) {
    // Shapes sized by their element parameters are drawn centered here; circles pass offset 0, so
    // their size comes only from an id with exactly one parameter, as drawRing and drawCircle
    // show.
    switch (id.getShapeType()) {
    case CROSS:
      // A CROSS is rendered as the composite of a hatched and an unhatched arrow of the same size.
      return drawDoubleArrow(canvas, id);
    case ICON:
      return drawIcon(canvas, id);
    case RECTANGLE_OPEN:
      return drawRectangleOpenAnchored(canvas, id, CENTERED);
    case RECTANGLE_FILLED:
      return drawRectangleFilledAnchored(canvas, id, CENTERED);
    case RECTANGLE_ROUNDED_OPEN:
      return drawRoundedRectangleOpen(canvas, id, CENTERED);
    case SQUARE_OPEN:
      return drawSquareOpenAnchored(canvas, id, CENTERED);
    case SQUARE_FILLED:
      return drawSquareFilledAnchored(canvas, id, CENTERED);
    case LINE:
      return drawLineAnchored(canvas, id, CENTERED);
    case CIRCLE_OPEN:
      return drawRing(canvas, id, 0);
    case CIRCLE_FILLED:
      return drawCircle(canvas, id, 0);
    default:
      throw new IllegalArgumentException("These types need parameters");
    }
  }
  
  /**
   * Handles the cases where an anchor can be specified as parameter.
   */
  private static <T> T drawAnchored(Canvas<T> canvas, ElementId id, Anchor anchor) {
    // Rounded rectangles take the anchor itself because they compute their own positive offset;
    // the other shapes convert it through anchorOffset.
    switch (id.getShapeType()) {
    case LINE:
      return drawLineAnchored(canvas, id, anchor);
    case RECTANGLE_ROUNDED_OPEN:
      return drawRoundedRectangleOpen(canvas, id, anchor);
    case RECTANGLE_OPEN:
      return drawRectangleOpenAnchored(canvas, id, anchor);
    case RECTANGLE_FILLED:
      return drawRectangleFilledAnchored(canvas, id, anchor);
    case SQUARE_OPEN:
      return drawSquareOpenAnchored(canvas, id, anchor);
    case SQUARE_FILLED:
      return drawSquareFilledAnchored(canvas, id, anchor);
    default:
      throw new IllegalArgumentException("These types need different parameters");
    }
  }

  /**
   * Handles the cases where a double parameter can be specified.
   */
  private static <T> T drawSized(Canvas<T> canvas, ElementId id, double size) {
    // The size acts as an offset for lines, rectangles and squares, as the scaled size of a
    // variable arrow, and as the fallback size for circles.
    switch (id.getShapeType()) {
    case LINE:
      return drawLine(canvas, id, size);
    case RECTANGLE_FILLED:
      return drawRectangleFilled(canvas, id, size);
    case RECTANGLE_OPEN:
      return drawRectangleOpen(canvas, id, size);
    case SQUARE_FILLED:
      return drawSquareFilled(canvas, id, size);
    case SQUARE_OPEN:
      return drawSquareOpen(canvas, id, size);
    case ARROW_VARIABLE:
      return drawVariableArrow(canvas, id, size);
    case CIRCLE_OPEN:
      return drawRing(canvas, id, size);
    case CIRCLE_FILLED:
      return drawCircle(canvas, id, size);
    default:
      throw new IllegalArgumentException("These types need different parameters");
    }
  }
  
  /**
   * Handles the cases where a boolean input parameter can be specified
   */
  private static <T> T drawFlagged(Canvas<T> canvas, ElementId id, boolean flag) {
    switch (id.getShapeType()) {
    case ARROW:
      return drawArrow(canvas, id, flag);
    case TUNNEL_ENTRANCE:
      return drawTick(canvas, id, flag);
    // If the id is neither P00279 nor P00280 there is no break, so control falls into the SPECIAL
    // case, where only P00207 is drawn and anything else reaches the exception.
    case RAILWAY_TICK_ELECTRIFIED:
      if (id.equals(ElementId.P00279)) {
        return drawStacked(canvas, flag);
      } else if (id.equals(ElementId.P00280)) {
        return drawStackedCentered(canvas, flag);
      }
    case SPECIAL:
      if (id.equals(ElementId.P00207)) {
        return drawSpecial(canvas, flag);
      }
      break;
    default:
      break;
    }
    throw new IllegalArgumentException("These types need different parameters");
  }

  /*
   * ================================================================
   * Methods for all directly supported drawings
   * ================================================================
   */
  
  private static <T> T drawSpecial(Canvas<T> canvas, boolean shaded) {
    // Traces a fixed 13-point profile given in unit coordinates, with a stroke width of 0.075
    // units; both the points and the width are multiplied by the scale before use.
    Color color = BLACK0054.toAwtColor();
    double width = .075*getScale();
    double[] xp = new double[] {.025, .15, .175, .2, .25, .3, .35, .4, .45, .5, .525, .55, .675}; 
    double[] yp = new double[] {.0125, .575, .625, .6625, .700, .7125, .725, .7125, .700, .6625, .625, .575, .0125};
    for (int i = 0; i<xp.length; i++) {
      xp[i] *= getScale();
      yp[i] *= getScale();
    }
    T polygon = canvas.createPolyline(xp, yp, false, width, color, 0, WHITE);
    if (shaded) {
      Color shadeColor = BLACK0012.toAwtColor();
      List<T> shadeGroup = new ArrayList<T>();
      // Builds one span per pair of neighbouring points, 12 in all, each as wide as the x step and
      // running from one y value to the next. This uses the already scaled arrays, so the shading
      // follows the outline, and the shade group is passed to createGroup before the outline.
      for (int i = 0; i<xp.length-1; i++) {
        shadeGroup.add(canvas.createSpan(xp[i+1]-xp[i], 0, yp[i], yp[i+1], shadeColor, 0, WHITE));
      }
      return canvas.createGroup(canvas.createGroupFromList(shadeGroup), polygon);
    } else {
      return polygon;
    }
  }
  
  /**
   * Builds P00038 anchored ABOVE and P00301 at size 0.6 through this class's own dispatch methods;
   * the flag only swaps the order of the two arguments given to createComposite.
   */
  private static <T> T drawStacked(Canvas<T> canvas, boolean circleOnTop) {
    Object arrow = drawAnchored(canvas, ElementId.P00038, Anchor.ABOVE);
    Object circle = drawSized(canvas, ElementId.P00301, .6);
    if (circleOnTop) {
      return canvas.createComposite(arrow, circle);
    } else {
      return canvas.createComposite(circle, arrow);
    }
  }

  private static <T> T drawStackedCentered(Canvas<T> canvas, boolean circleOnTop) {
    Object arc = drawAnchored(canvas, ElementId.P00044, Anchor.CENTERED);
    Object circle = drawSized(canvas, ElementId.P00301, .6);
    if (circleOnTop) {
      return canvas.createComposite(arc, circle);
    } else {
      return canvas.createComposite(circle, arc);
    }
  }

  private static <T> T drawSquareOpenAnchored(Canvas<T> canvas, ElementId elementId, Anchor anchor) {
    // Squares anchor on their side, parameter 0; anchorOffset works in unscaled units and
    // drawSquareOpen multiplies the result by the scale.
    return drawSquareOpen(canvas, elementId, anchorOffset(elementId.getParameters()[0], anchor));
  }
  
  private static <T> T drawSquareFilledAnchored(Canvas<T> canvas, ElementId elementId, Anchor anchor) {
    return drawSquareFilled(canvas, elementId, anchorOffset(elementId.getParameters()[0], anchor));
  }
  
  private static <T> T drawRectangleFilledAnchored(Canvas<T> canvas, ElementId elementId, Anchor anchor) {
    // Rectangles anchor on their height, parameter 1. For a height of 4 centered the offset is -2,
    // and at scale 2 the rectangle spans -4 to 4.
    return drawRectangleFilled(canvas, elementId, anchorOffset(elementId.getParameters()[1], anchor));
  }
  
  private static <T> T drawRectangleOpenAnchored(Canvas<T> canvas, ElementId elementId, Anchor anchor) {
    return drawRectangleOpen(canvas, elementId, anchorOffset(elementId.getParameters()[1], anchor));
  }

  private static <T> T drawLineAnchored(Canvas<T> canvas, ElementId elementId, Anchor anchor) {
    // Lines anchor on their length, parameter 0, in the same unscaled units.
    return drawLine(canvas, elementId, anchorOffset(elementId.getParameters()[0], anchor));
  }

  //Shape-generating methods
  
  private static <T> T drawIcon(Canvas<T> canvas, ElementId id) {
    // The element name is looked up by the id's constant name, so an ElementId drawn as an icon
    // needs an ElementName constant of the same name; Enum.valueOf throws IllegalArgumentException
    // otherwise.
    ElementName name = ElementName.valueOf(id.name());
    return canvas.createIcon(SymbologyScale.getSymbolLibrary().getIcon(name));
  }
  
  private static <T> T drawRing(Canvas<T> canvas, ElementId id, double offset) {
    Color ringColor = id.getColor2().toAwtColor();
    double lineWith = id.getLineWidth()*getScale();
    double[] params = id.getParameters();
    // The size defaults to the offset argument but is replaced by parameter 0 when the id has
    // exactly one parameter; with any other parameter count the offset alone decides.
    double haf3D = offset*getScale();
    if (params.length == 1) {
      haf3D = params[0]*getScale();
    }
    // The outer and inner sizes are pulled in by one and two line widths. For parameter 3, scale 1
    // and line width 0.5, outer is 2.5 and inner 2, and the white inner circle sits between two
    // gaps of one line width, grouped with the arc.
    double outerHAF3D = haf3D-lineWith;
    double innerHAF3D = haf3D-(2*lineWith);
    return canvas.createGroup(canvas.createArc(0, 360, outerHAF3D, outerHAF3D/2, 0, lineWith, ringColor, 0, WHITE),
                              canvas.createComposite(canvas.createGap(lineWith),
                                                     canvas.createCircle(0, 360, innerHAF3D, innerHAF3D/2, 0, white, 0, WHITE),
                                                     canvas.createGap(lineWith)));
  }
  
  private static <T> T drawCircle(Canvas<T> canvas, ElementId id, double offset) {
    Color circleColor = id.getColor2().toAwtColor();
    double[] params = id.getParameters();
    // Uses the same size rule as drawRing, but without subtracting any line width.
    double haf3D = offset*getScale();
    if (params.length == 1) {
      haf3D = params[0]*getScale();
    }
    return canvas.createCircle(0, 360, haf3D, haf3D/2, 0, circleColor, 0, WHITE);
  }

  private static <T> T drawPair(Canvas<T> canvas, ElementId id, double offset, double offset2) {
    // The offsets given to draw are added to parameters 1 and 2 in unscaled units; drawLine then
    // scales each sum and uses parameter 0 as the length of both dashes.
    double gap1 = offset+id.getParameters()[1];
    double gap2 = offset2+id.getParameters()[2];
    return canvas.createGroup(drawLine(canvas, id, gap1), drawLine(canvas, id, gap2));
  }

  private static <T> T drawLine(Canvas<T> canvas, ElementId id, double offset) {
    Color lineColor = id.getColor2().toAwtColor();
    double lineWith = id.getLineWidth()*getScale();
    // The line is a filled rectangle as wide as the line width, running from the offset to the
    // offset plus the length, all scaled; callers pass unscaled offsets because the scaling
    // happens here.
    double lineLength = id.getParameters()[0]*getScale();
    offset *= getScale();
    return canvas.createFilledRectangle(lineWith,0,offset,offset+lineLength,lineColor,0,WHITE);
  }
  
  private static <T> T drawSquareOpen(Canvas<T> canvas, ElementId id, double offset) {
    Color lineColor = id.getColor2().toAwtColor();
    double lineWith = id.getLineWidth()*getScale();
    // Parameter 0 gives both the width and the extent from offset to offset plus side, so width
    // and height are equal.
    double side = id.getParameters()[0]*getScale();
    offset *= getScale();
    return canvas.createRectangle(side,0,offset,offset+side,lineColor,null,lineWith,0,WHITE);
  }
  
  private static <T> T drawSquareFilled(Canvas<T> canvas, ElementId id, double offset) {
    Color fillColor = id.getColor2().toAwtColor();
    double side = id.getParameters()[0]*getScale();
    offset *= getScale();
    return canvas.createFilledRectangle(side,0,offset,offset+side,fillColor,0,WHITE);
  }
  
  private static <T> T drawRectangleFilled(Canvas<T> canvas, ElementId id, double offset) {
    Color fillColor = id.getColor2().toAwtColor();
    double[] params = id.getParameters();
    // Parameter 0 is the width and parameter 1 the height, the same layout the anchored rectangle
    // helpers read from.
    double width = params[0]*getScale();
    double height = params[1]*getScale();
    offset *= getScale();
    return canvas.createFilledRectangle(width,0,offset,offset+height,fillColor,0,WHITE);
  }
  
  private static <T> T drawRectangleOpen(Canvas<T> canvas, ElementId id, double offset) {
    Color lineColor = id.getColor2().toAwtColor();
    double lineWidth = id.getLineWidth()*getScale();
    double[] params = id.getParameters();
    double width = params[0]*getScale();
    double height = params[1]*getScale();
    offset *= getScale();
    return canvas.createRectangle(width,0,offset,offset+height,lineColor,null,lineWidth,0,WHITE);
  }
  
  private static <T> T drawRoundedRectangleOpen(Canvas<T> canvas, ElementId id, Anchor anchor) {
    Color lineColor = id.getColor2().toAwtColor();
    double lineWidth = id.getLineWidth()*getScale();
    double width = id.getParameters()[0]*getScale();
    double height = id.getParameters()[1]*getScale();
    double radius = id.getParameters()[2]*getScale();
    // Unlike anchorOffset, these offsets are positive and subtracted from every y value. CENTERED
    // with height 4 gives offset 2, so the outline runs from y -2 to 2; ABOVE runs from -height to
    // 0 and BELOW from 0 to height.
    double offset;
    switch (anchor) {
    case CENTERED:
      offset = height/2;
      break;
    case ABOVE:
      offset = height;
      break;
    case BELOW:
      offset = 0;
      break;
    default:
      offset = height/2;
    }
    // The outline is traced in order of increasing angle from the start of the bottom edge. Each
    // straight edge adds its two end points and each corner adds NUM interior arc points, giving
    // 4*2 + 4*10 + 1 = 49 points.
    int NUM = 10;
    List<Double> xp = new ArrayList<Double>();
    List<Double> yp = new ArrayList<Double>();
    xp.add(radius);
    xp.add(width-radius);
    yp.add(0-offset);
    yp.add(0-offset);
    addArc(xp, yp, NUM, width-radius, radius-offset, radius, 270, 360);
    xp.add(width);
    xp.add(width);
    yp.add(radius-offset);
    yp.add(height-radius-offset);
    addArc(xp, yp, NUM, width-radius, height-radius-offset, radius, 0, 90);
    xp.add(width-radius);
    xp.add(radius);
    yp.add(height-offset);
    yp.add(height-offset);
    addArc(xp, yp, NUM, radius, height-radius-offset, radius, 90, 180);
    xp.add(0.0);
    xp.add(0.0);
    yp.add(height-radius-offset);
    yp.add(radius-offset);
    addArc(xp, yp, NUM, radius, radius-offset, radius, 180, 270);
    // Repeats the first point so the traced outline ends where it began.
    xp.add(radius);
    yp.add(0-offset);
    // The boxed lists are copied into primitive arrays because createPolyline takes double arrays.
    double[] xd = new double[xp.size()];
    double[] yd = new double[yp.size()];
    for (int i = 0; i<xd.length; i++) {
      xd[i] = xp.get(i);
      yd[i] = yp.get(i);
    }
    return canvas.createPolyline(xd, yd, false, lineWidth, lineColor, 0, WHITE);
  }

  private static void addArc(List<Double> xp, List<Double> yp, int nrOfPoints, double centerX, double centerY, double radius, double fromAngle, double toAngle) {
    // Splits the angle range into nrOfPoints+1 steps and adds only the interior points, because
    // the adjoining straight edges already supply the corner end points. For 270 to 360 with 10
    // points the step is 90/11, about 8.18 degrees, so the points run from about 278.18 to 351.82
    // degrees.
    double step = toRadians((toAngle-fromAngle)/(nrOfPoints+1));
    double fromRadAngle = toRadians(fromAngle);
    for (int i = 0; i<nrOfPoints; i++) {
      xp.add(centerX+(radius*cos(fromRadAngle+((i+1)*step))));
      yp.add(centerY+(radius*sin(fromRadAngle+((i+1)*step))));
    }
  }
  
  private static <T> T drawArrow(Canvas<T> canvas, ElementId id, boolean hatched) {
    Color color = id.getColor2().toAwtColor();
    double lineWidth = id.getLineWidth()*getScale();
    // Parameter 0 is treated as a diagonal: sideLength turns it into the side of a square with
    // that diagonal. A size of 2 gives about 1.414, and the second length is twice that.
    double length = sideLength(id.getParameters()[0]*getScale());
    return canvas.createArrow(TIP,length,length*2,0,hatched,lineWidth,color,0,WHITE);
  }

  /**
   * Draws an arrow whose size is given by the parameter.
   */
  private static <T> T drawVariableArrow(Canvas<T> canvas, ElementId id, double offset) {
    Color color = id.getColor2().toAwtColor();
    double lineWidth = id.getLineWidth()*getScale();
    // The scaled size becomes the second length and half of it the first, the same one-to-two
    // ratio that drawArrow uses.
    offset *= getScale();
    return canvas.createArrow(TIP,offset/2,offset,0,false,lineWidth,color,0,WHITE);
  }
  
  /**
   * Draws two arrows of the same size, one with the flag set and one without,
   * combined into a composite.
   */
  private static <T> T drawDoubleArrow(Canvas<T> canvas, ElementId id) {
    Color color = id.getColor2().toAwtColor();
    double lineWidth = id.getLineWidth()*getScale();
    double length = sideLength(id.getParameters()[0]*getScale());
    double curveLength = length*2;
    double side = 0;
    Object arrow1 = canvas.createArrow(TIP,length,curveLength,side,true,lineWidth,color,0,WHITE);
    Object arrow2 = canvas.createArrow(TIP,length,curveLength,side,false,lineWidth,color,0,WHITE);
    return canvas.createComposite(arrow1, arrow2);
  }

  private static <T> T drawArrowPair(Canvas<T> canvas, ElementId id, boolean hatched, double offset) {
    Color color = id.getColor2().toAwtColor();
    double lineWidth = id.getLineWidth()*getScale();
    double length = sideLength(id.getParameters()[0]*getScale());
    offset *= getScale();
    // The two arrows are shifted by plus and minus half the scaled offset, so they sit one offset
    // apart. Each uses the side length for both length arguments, unlike the one-to-two ratio of a
    // single arrow.
    Object arrow1 = canvas.createArrow(SIDE_X,length,length,+offset/2,hatched,lineWidth,color,0,WHITE);
    Object arrow2 = canvas.createArrow(SIDE_Y,length,length,-offset/2,hatched,lineWidth,color,0,WHITE);
    return canvas.createGroup(arrow1, arrow2);
  }

  private static double sideLength(double size) {
    // Returns size divided by the square root of 2, the side of a square whose diagonal is size; a
    // size of 4 gives about 2.83.
    return sqrt((size*size)/2);
  }

  private static <T> T drawTick(Canvas<T> canvas, ElementId id, boolean direction) {
    Color color = id.getColor2().toAwtColor();
    double lineWidth = id.getLineWidth()*getScale();
    double[] params = id.getParameters();
    // Reads parameter 1 as the width, parameter 3 as the length and parameter 4 as an angle in
    // degrees; the x values are projected through the cosine of that angle.
    double width = params[1]*getScale();
    double length = params[3]*getScale();
    double radialAngle = toRadians(params[4]);
    double start = lineWidth/2*cos(radialAngle);
    double end = start+length*cos(radialAngle);
    // The flag only swaps which x value comes first, which mirrors the tick. For angle 0, line
    // width 0.2, length 1 and width 2, start is 0.1 and end 1.1, and the y values come out as
    // -0.9, 0.1, -0.1 and 0.9, symmetric about zero.
    double first = direction ? start : end;
    double second = direction ? end : start;
    return canvas.createPolyline(new double[]{first,second,second,first}, new double[]{start-(width/2),end-(width/2),width-end-(width/2),width-start-(width/2)}, false, lineWidth, color, 0, WHITE);
  }

  /**
   * Returns a distance by which an object should be changed relative to a
   * reference point given an anchor.
   */
  public static double anchorOffset(double distance, Anchor anchor) {
    // The result is a shift to add to a start position. For distance 4, CENTERED gives -2 so the
    // shape spans -2 to 2, ABOVE gives 0 so it spans 0 to 4, and BELOW gives -4 so it spans -4 to
    // 0.
    switch (anchor) {
    case CENTERED:
      return -0.5*distance;
    case ABOVE:
      return 0;
    case BELOW:
      return -1.0*distance;
    default:
      return -0.5*distance;
    }
  }
}
