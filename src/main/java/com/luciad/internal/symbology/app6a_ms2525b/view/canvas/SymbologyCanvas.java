/*
 * A painter works with the canvas in three kinds of calls: create* turns a TLinPropertyTree from
 * the style files into an opaque style object, draw* paints geometry with such objects, and
 * editable* marks which points of the symbol can be moved. The editable calls either take a
 * PointConstraint or name the roles of the points by index. The style objects only need to make
 * sense to the canvas that created them.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * What a symbology painter draws on: the geometry of a tactical graphic in parts (lines, areas,
 * buffers, arcs, icons and text), the points that may be edited, and the styles made from the
 * style trees of the symbology. Styles are opaque to the painters: they are made by this canvas
 * and handed back to it.
 */
public interface SymbologyCanvas {

  void editablePoints(ILcd2DEditablePointList aPointList, PointConstraint aConstraint, boolean aSkeleton);

  void editablePolyline(ILcd2DEditablePointList aPointList, PointConstraint aConstraint, boolean aRounded);

  void editablePolygon(ILcd2DEditablePointList aPointList, PointConstraint aConstraint, boolean aRounded);

  void editableBuffer(ILin2DEditableBuffer aBuffer, PointConstraint aConstraint, boolean aRounded);

  /**
   * The circle, ellipse and arc forms take indexes into aPoints instead of points, so the canvas
   * reads the centre and the other roles from those positions of the symbol's list.
   */
  void editableCircle(ILcd2DEditablePointList aPoints, int aCenterIndex, int aPointIndex);

  void editableEllipse(ILcd2DEditablePointList aPoints, int aCenterIndex, int aAxis1Index, int aAxis2Index);

  void editableArc(ILcd2DEditablePointList aPoints, int aCenterIndex, int aPointIndex, double aAngle);

  void editableShape(ILcdShape aShape);

  /**
   * aStroke and aLabel are the opaque objects returned by createStroke and createLabel of the same
   * canvas.
   */
  void drawLine(Object aStroke, Object aLabel, boolean aRounded, ILcdPoint... aPoints);

  void drawPolyline(Object aStroke, Object aLabel, boolean aPartitioned, boolean aRounded, ILcdPointList aPointList);

  void drawIcons(Object aIcon, Object aLabel, ILcdPointList aPoints);

  /**
   * Draws the icon at the point, turned to the given azimuth in degrees.
   */
  void drawIcon(Object aIcon, Object aLabel, ILcdPoint aPoint, double aAzimuth);

  void drawPolygon(Object aStroke, Object aFill, Object aLabel, ILcdPointList aPointList, boolean aRounded);

  /**
   * drawBuffer takes the axis as a point list while drawPointBuffer takes it as loose points; both
   * take the width apart from the points and a decoration object from createDecoration.
   */
  void drawBuffer(Object aStroke, Object aFill, ILcdPointList aPointList, double aWidth, Object aDecoration, boolean aRounded, boolean aPartitioned);

  void drawPointBuffer(Object aStroke, Object aFill, double aWidth, Object aDecoration, boolean aRounded, boolean aPartitioned, ILcdPoint... aPoints);

  void drawCircle(Object aStroke, Object aFill, Object aLabel, ILcdPoint aCenter, ILcdPoint aPoint);

  void drawEllipse(Object aStroke, Object aFill, ILcdPoint aCenter, ILcdPoint aAxis1, ILcdPoint aAxis2);

  void drawArc(Object aStroke, ILcdPoint aCenter, ILcdPoint aPoint, double aAngle);

  void drawBulgedLine(Object aStroke, ILcdPoint aP1, ILcdPoint aP2, double aBulgeFactor);

  void drawArcBand(Object aStroke, Object aLabel, ILcdPoint aCenter, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle);

  /**
   * The only draw call without a style object: the text is placed between the two points at the
   * given height.
   */
  void drawText(String aText, ILcdPoint aP1, ILcdPoint aP2, double aHeight);

  /**
   * Draws the area around the points (their bounds).
   */
  void drawArea(Object aStroke, Object aFill, Object aLabel, ILcdPointList aPointList, boolean aPartitioned);

  /**
   * Takes an array of stroke objects rather than a single one, next to one icon at aPoint.
   */
  void drawIconWithLines(Object aIcon, Object[] aStroke, ILcdPoint aPoint, ILcdPointList aLineEndPoints);

  void drawCurve(Object aStroke, ILcdCurve aCurve);

  void drawShape(Object aIcon, Object aStroke, Object aFill, Object aLabel, ILcdShape aShape);

  /**
   * Ends the current part: what is drawn next is not joined to what was drawn before.
   */
  void finish();

  Object createStroke(TLinPropertyTree aStroke);

  Object createFill(TLinPropertyTree aFill);

  Object createIcon(TLinPropertyTree aIcon);

  /**
   * A decoration needs the buffer's stroke and fill, so createStroke and createFill are called
   * first and their results passed in here.
   */
  Object createDecoration(TLinPropertyTree aDecoration, Object aBufferStroke, Object aBufferFill);

  Object createLabel(TLinPropertyTree aLabel);
}
