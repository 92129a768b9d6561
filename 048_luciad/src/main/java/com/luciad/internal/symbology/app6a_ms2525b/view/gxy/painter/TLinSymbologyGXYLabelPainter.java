/*
 * Paints the text labels of military symbols in a GXY view, one label index at a time. setObject
 * resolves a style (the symbol's own, then the painter style, then a default) and gathers label
 * descriptions from the symbol's property trees, caching them on the object when it is an
 * ILcdCache. A TextLabel sits at a compass position around the geometry, and a LineLabel sits at a
 * fraction along the painted path, rotated to follow it. The superclass's flat label index is
 * mapped to one of these descriptions by summing each description's count. setObject must run
 * before setLabelIndex and anchorPointSFCT, because both read the symbol, style and label list it
 * sets.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdFriendlyOccupiedPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdPAACircularPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdRadarPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdRotatedBufferPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdSectorPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.TLinMilsymPainterUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.TLinTextModifierParser;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.label.ELinSymbolLabelLocation;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinDecorationType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinMultiGeometryPainter;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinSingleGeometryPainter;
import com.luciad.internal.util.TLinLabelPainterLocationUtil;
import com.luciad.internal.view.labeling.TLinMultiLineTextUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.painter.ILcdGXYPathPainter;
import com.luciad.view.lightspeed.label.algorithm.TLspFixedOnPathLabelLocationProvider.HorizontalAlignment;
import com.luciad.view.lightspeed.label.algorithm.TLspFixedOnPathLabelLocationProvider.VerticalAlignment;
import com.luciad.view.lightspeed.style.TLspTextStyle.Alignment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A painter for military symbol text labels.
 */
public class TLinSymbologyGXYLabelPainter extends TLcdGXYLabelPainter
    implements MilitarySymbolLabelPainter {

  /**
   * The full set of eight candidate positions, handed to setPositionList for point geometries so
   * that any spot around the point can be chosen.
   */
  private static final int[] allPositions = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
  /**
   * One-element position sets returned by positionsForIndex, which maps each symbology position to
   * a single label-painter position number.
   */
  private static final int[] position4Set = new int[]{4};
  private static final int[] position5Set = new int[]{5};
  private static final int[] position7Set = new int[]{7};
  private static final int[] position6Set = new int[]{6};
  private static final int[] position0Set = new int[]{0};
  private static final int[] position3Set = new int[]{3};
  private static final int[] position2Set = new int[]{2};
  private static final int[] position1Set = new int[]{1};
  /**
   * Position 8 is used for labels centred on their anchor, both for arc bands and for an explicit
   * centre location.
   */
  private static final int[] centerPositionSet = new int[]{8};

  /**
   * Fallback style, used only when the object carries no military symbol style of its own.
   */
  private ILinMilitarySymbolStyle painterStyle;
  /**
   * The object last passed to setObject, with its resolved style and label list below; all three
   * are replaced together there.
   */
  private Object symbol;
  private ILinMilitarySymbolStyle symbolStyle;
  private List<Label> labels = new ArrayList<>();
  /**
   * Reusable buffer for the path of the current symbol, reset before each line-label anchor
   * computation, so one painter instance shares it across calls.
   */
  private TLcdAWTPath path = new TLcdAWTPath(100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE);

  @Override
  public void setPainterStyle(ILinMilitarySymbolStyle aPainterStyle) {
    painterStyle = aPainterStyle;
  }

  /**
   * Each label index has exactly one location, which updateLabelStyle and the anchor methods fix.
   */
  public int getPossibleLocationCount(Graphics aGraphics) {
    return 1;
  }

  /**
   * The style and labels are resolved before super.setObject, so they already reflect the new
   * object when the superclass runs. The painter itself is the cache key, so each painter instance
   * keeps its own cached label list on the object.
   */
  @Override
  public void setObject(Object aObject) {
    symbol = aObject;
    symbolStyle = resolveStyle(aObject);
    labels = cachedLabels(aObject, this);
    super.setObject(aObject);
  }

  /**
   * Precedence is the style stored on the object, then the style set through setPainterStyle, then
   * the default for the object.
   */
  private ILinMilitarySymbolStyle resolveStyle(Object aObject) {
    ILinMilitarySymbolStyle style = MilitarySymbolUtil.getMilitarySymbolStyle2(aObject);
    if (style != null) {
      return style;
    }
    if (painterStyle != null) {
      return painterStyle;
    }
    return TLinSymbologyPainterUtility.getDefaultStyle(aObject);
  }

  @Override
  public Object getObject() {
    return symbol;
  }

  /**
   * Sums the per-description counts, so one LineLabel can yield several indices; for example, a
   * LineLabel with fraction -0.5 on a 4-point line counts 3 labels, one per segment.
   */
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    int count = 0;
    for (Label label : labels) {
      count += label.countLabels(symbol);
    }
    return count;
  }

  /**
   * The superclass must store the index first, because updateLabelStyle reads it back through
   * getLabelIndex.
   */
  @Override
  public void setLabelIndex(int aLabelIndex) {
    super.setLabelIndex(aLabelIndex);
    updateLabelStyle();
  }

  /**
   * The label's text is a template, which TLinTextModifierParser expands against the current
   * symbol and style into the lines to paint.
   */
  protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
    return findLabel(getLabelIndex()).resolveTexts(symbol, symbolStyle);
  }

  /**
   * Walks the descriptions with a running count. For example, with [TextLabel (1), LineLabel (3)]
   * and index 2, the count is 1 after the first description, 1 + 3 > 2 holds, so the LineLabel's
   * sub-label 1 is returned. An index at or past the total, including any index on an empty list,
   * throws.
   */
  private Label findLabel(int aLabelIndex) {
    int count = 0;
    for (Label label : labels) {
      int labelCount = label.countLabels(symbol);
      if (count + labelCount > aLabelIndex) {
        return label.labelAt(symbol, aLabelIndex - count);
      }
      count += labelCount;
    }
    throw new IllegalArgumentException("getLabelIndex() >= getLabelCount()");
  }

  /**
   * Copies the current label's look from the symbol style into the superclass's painting
   * properties; a colour given on the label itself overrides the style's label colour.
   */
  private void updateLabelStyle() {
    Label label = findLabel(getLabelIndex());

    Color overrideColor = label.getColor();
    Color textColor = overrideColor != null ? overrideColor : symbolStyle.getLabelColor();

    // Set the painting color and font.
    setForeground(textColor);
    // Use the text color for selected labels too.
    setSelectionColor(textColor);
    setFont(labelFont());

    // Configure the halo
    setHaloEnabled(symbolStyle.isLabelHaloEnabled() && symbolStyle.getLabelHaloThickness() > 0);
    // The halo is enabled only if the style enables it and the thickness is positive, so a zero
    // thickness turns the halo off.
    setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
    setHaloColor(symbolStyle.getLabelHaloColor());
    setHaloThickness(symbolStyle.getLabelHaloThickness());

    // Configure the frame.
    setFilled(symbolStyle.isLabelFilled());
    setBackground(symbolStyle.getLabelFilledColor());
    setFrame(symbolStyle.isLabelWithFrame());
    // With no frame colour in the style, the frame takes the style's label colour rather than the
    // label's own override colour.
    setFrameColor(symbolStyle.getLabelFrameColor() == null ? symbolStyle.getLabelColor() : symbolStyle.getLabelFrameColor());
    setPadding(symbolStyle.getLabelFramePadding());

    // Area labels choose a position from the style, overridden by the label's own location when it
    // has one.
    if (label instanceof TextLabel) {
      TextLabel areaLabel = (TextLabel) label;

      int labelPosition = symbolStyle.getLabelPosition();
      ELinSymbolLabelLocation overrideLocation = areaLabel.location;
      if (overrideLocation != null) {
        labelPosition = overrideLocation.getSymbologyLocation();
      }
      // Position 8 means the center; in that case the label is centered on its anchor, which is
      // computed in anchorAreaLabel instead.
      setShiftLabelPosition(0);
      // The position list depends on the unwrapped geometry, not on the symbol wrapper.
      Object geometry = getGeometry(symbol);
      if (labelPosition != 8) {
        setPositionList(positionsFor(geometry, labelPosition));
      } else {
        setPositionList(centerPositionSet);
      }
      setLabelTextAlignmentMode(0);
    }
    else if (label instanceof LineLabel) {
      LineLabel lineLabel = (LineLabel) label;

      // The path text alignment maps LEFT to mode 1, CENTER to 2 and RIGHT to 3; any other value
      // uses mode 0, as area labels do.
      switch (lineLabel.textAlignment) {
      case LEFT:
        setLabelTextAlignmentMode(1);
        break;
      case RIGHT:
        setLabelTextAlignmentMode(3);
        break;
      case CENTER:
        setLabelTextAlignmentMode(2);
        break;
      default:
        setLabelTextAlignmentMode(0);
        break;
      }
    }
    else {
      throw new IllegalArgumentException("Unknown Label: " + label);
    }
  }

  /**
   * Symbology shapes wrap their geometry; any other object is treated as the geometry itself.
   */
  private static Object getGeometry(Object aObject) {
    if (aObject instanceof ILinSymbologyShape) {
      return ((ILinSymbologyShape) aObject).getGeometry();
    }
    return aObject;
  }

  private Font labelFont() {
    return TLinGraphicStyleSupport.getLabelFont(symbolStyle);
  }

  /**
   * Points allow all eight positions and arc bands always use the centre, both ignoring the
   * requested position. Surfaces are judged by their exterior ring, and any other geometry gets
   * the single slot from positionsForIndex.
   */
  private int[] positionsFor(Object aGeometry, int aLabelPosition) {
    if (aGeometry instanceof ILcdPoint) {
      return allPositions;
    }
    if (aGeometry instanceof ILcdArcBand) {
      return centerPositionSet;
    }
    if (aGeometry instanceof ILcdSurface) {
      ILcdSurface surface = (ILcdSurface) aGeometry;
      return positionsFor(surface.getExteriorRing(), aLabelPosition);
    }

    return positionsForIndex(aLabelPosition);
  }

  /**
   * Translates a symbology position into a label-painter position: 0→4, 1→5, 2→6, 3→7, 4→0, 5→2,
   * 6→3 and 7→1. Any other value, including 8, gives the centre set.
   */
  private int[] positionsForIndex(int aPosition) {
    if (aPosition == 0) {
      return position4Set;
    }
    if (aPosition == 1) {
      return position5Set;
    }
    if (aPosition == 3) {
      return position7Set;
    }
    if (aPosition == 2) {
      return position6Set;
    }
    if (aPosition == 4) {
      return position0Set;
    }
    if (aPosition == 6) {
      return position3Set;
    }
    if (aPosition == 5) {
      return position2Set;
    }
    if (aPosition == 7) {
      return position1Set;
    }
    return centerPositionSet;
  }

  /**
   * Computes the anchor point of the current label, in view coordinates.
   *
   * @param aGraphics The graphics object.
   * @param aMode     The label formatting mode.
   * @param aContext  The GXYContext used to compute the point.
   * @param aPointSFCT This point will contain the anchor point.
   * @throws TLcdNoBoundsException when there is no anchor point.
   */
  @Override
  protected void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // Dispatches on the label kind, then applies the label's shift to whatever anchor was
    // computed.
    Object geometry = getGeometry(symbol);

    // The ellipsoid is null for non-geodetic model references, which makes the circle and ellipse
    // code fall back to planar offsets.
    ILcdModelReference modelReference = aContext.getGXYLayer().getModel().getModelReference();
    ILcdEllipsoid ellipsoid = modelReference instanceof ILcdGeodeticReference ? ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid() :
                              null;

    Label label = findLabel(getLabelIndex());
    if (label instanceof TextLabel) {
      anchorAreaLabel((TextLabel) label, geometry, ellipsoid, aGraphics, aMode, aContext, aPointSFCT);
    }
    else if (label instanceof LineLabel) {
      anchorLineLabel((LineLabel) label, geometry, ellipsoid, aGraphics, aMode, aContext, aPointSFCT);
    }
    else {
      throw new IllegalArgumentException("Unknown Label: " + label);
    }
    // The shift moves the anchor along both axes by the same amount; a shift of 5 moves it 5
    // pixels right and 5 pixels down, because AWT y grows downward.
    aPointSFCT.translate(label.getShift(), label.getShift());
  }

  /**
   * Finds a model point on the geometry for the label position, then transforms it model to world
   * to view. A null model point or an out-of-bounds transform falls back to the superclass anchor.
   */
  private void anchorAreaLabel(TextLabel aLabel, Object aGeometry, ILcdEllipsoid aEllipsoid, Graphics aGraphics, int aMode, ILcdGXYContext aContext, Point aPointSFCT) throws TLcdNoBoundsException {
    int labelPosition = symbolStyle.getLabelPosition();
    ELinSymbolLabelLocation overrideLocation = aLabel.location;
    if (overrideLocation != null) {
      labelPosition = overrideLocation.getSymbologyLocation();
    }
    ILcdPoint modelLocation;
    // Position 8 uses the generic anchor of the geometry instead of a compass point on its
    // outline.
    if (labelPosition != 8) {
      modelLocation = geometryLocation(aGeometry, aEllipsoid, labelPosition);
    } else {
      modelLocation = defaultAnchorPoint(aGeometry, aEllipsoid);
    }

    if (modelLocation == null) {
      super.anchorPointSFCT(aGraphics, aMode, aContext, aPointSFCT);
      return;
    }

    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    try {
      aContext.getModelXYWorldTransformation().modelPoint2worldSFCT(modelLocation, worldPoint);
    } catch (TLcdOutOfBoundsException e) {
      super.anchorPointSFCT(aGraphics, aMode, aContext, aPointSFCT);
      return;
    }
    aContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, aPointSFCT);
  }

  /**
   * Places a label along the path that the layer's painter draws for the symbol; this needs an
   * ILcdGXYPathPainter, and otherwise the label is centred as an area label.
   */
  private void anchorLineLabel(LineLabel aLabel, Object aGeometry, ILcdEllipsoid aEllipsoid, Graphics aGraphics, int aMode, ILcdGXYContext aContext, Point aPointSFCT) throws TLcdNoBoundsException {
    ILcdGXYPainter painter = aContext.getGXYLayer().getGXYPainter(getObject());
    if (painter instanceof ILcdGXYPathPainter) {
      final int renderMode = 17;
      ILcdGXYPathPainter pathPainter = (ILcdGXYPathPainter) painter;
      path.reset();
      boolean success = pathPainter.appendAWTPath(aContext, renderMode, path);
      // No point on symbol if it returns true, but path contains less than 1 segment
      if (!success || path.maxSubpathLength() < 2) {
        throw new TLcdNoBoundsException();
      }
      // x and y start as the negated superclass anchor; pathLocationAngle then overwrites
      // anchorPoint with the point on the path, so after the additions x and y hold the offset
      // from that anchor to the path point.
      Point anchorPoint = new Point();
      super.anchorPointSFCT(aGraphics, aMode, aContext, anchorPoint);
      int x = -anchorPoint.x;
      int y = -anchorPoint.y;
      double angle = pathLocationAngle(aLabel.fraction, path, anchorPoint);
      x += anchorPoint.x;
      y += anchorPoint.y;
      // The angle is in radians, measured in view coordinates, from atan2 of the segment's
      // direction.
      double cosAngle = Math.cos(angle);
      double sinAngle = Math.sin(angle);

      Dimension dimension = new Dimension();
      getGXYLabelStamp().dimensionSFCT(aGraphics, getObject(), getLabelIndex(), getSubLabelIndex(), aMode, aContext, dimension);
      // The label box grows by the halo on each side; for example, a width of 40 with halo 2 gives
      // 44.
      int haloThickness = isHaloEnabled() ? getHaloThickness() : 0;
      int labelWidth = dimension.width + 2 * haloThickness;
      int labelHeight = dimension.height + 2 * haloThickness;

      int descent = TLinMultiLineTextUtil.getFontMetrics(aGraphics).getDescent();

      // Offset the label from its point on the path according to its vertical and horizontal alignment

      switch (aLabel.verticalAlignment) {

      // Offsets run perpendicular to the segment. For a horizontal segment (angle 0), CENTER
      // raises the point by (height − descent) / 2; for example, height 20 and descent 4 give y −
      // 8.
      case CENTER:
        x = (int) (x + sinAngle * (labelHeight - descent) / 2);
        y = (int) (y - cosAngle * (labelHeight - descent) / 2);
        break;

      // ABOVE and LEFT lift the label by its full height plus an 8-pixel gap, less the descent; at
      // angle 0 with height 20 and descent 4 that is y − 24.
      case ABOVE:
      case LEFT:
        x = (int) (x + sinAngle * (labelHeight + 8 - descent));
        y = (int) (y - cosAngle * (labelHeight + 8 - descent));
        break;

      // BELOW and RIGHT push the point the other way by descent + 8; at angle 0 with descent 4
      // that is y + 12.
      case BELOW:
      case RIGHT:
        x = (int) (x + sinAngle * (-descent - 8));
        y = (int) (y - cosAngle * (-descent - 8));
        break;

      default:
        throw new IllegalArgumentException("Unknown vertical alignment: " + aLabel.verticalAlignment);
      }

      switch (aLabel.horizontalAlignment) {

      // Horizontal offsets run along the segment: LEFT starts 1.5 pixels forward, CENTER moves
      // back half the width, and RIGHT moves back the width plus 1.5. The casts truncate each
      // result.
      case LEFT:
        x = (int) (x - cosAngle * (-1.5));
        y = (int) (y - sinAngle * (-1.5));
        break;

      case CENTER:
        // labelWidth / 2 is integer division, so an odd width of 45 moves back 22 pixels.
        x = (int) (x - cosAngle * (labelWidth / 2));
        y = (int) (y - sinAngle * (labelWidth / 2));
        break;

      case RIGHT:
        x = (int) (x - cosAngle * (labelWidth + 1.5));
        y = (int) (y - sinAngle * (labelWidth + 1.5));
        break;

      default:
        throw new IllegalArgumentException("Unknown horizontal alignment: " + aLabel.horizontalAlignment);
      }

      // Stores the computed offset and path angle as the label location before asking the
      // superclass for the anchor again, so that second call sees them.
      setLabelLocation(new TLcdLabelLocation(x, y, angle, -1));
      super.anchorPointSFCT(aGraphics, aMode, aContext, aPointSFCT);
    }
    else {
      // Fallback code in case we don't have a path painter. There's nothing sensible to do here, so we simply
      // use the center of the symbol.
      TextLabel areaLabel = new TextLabel(aLabel.getText(), aLabel.getColor(), ELinSymbolLabelLocation.CENTER, aLabel.getShift());
      anchorAreaLabel(areaLabel, aGeometry, aEllipsoid, aGraphics, aMode, aContext, aPointSFCT);
    }
  }

  /**
   * Finds the point at fraction aLocation of the path's total pixel length, writes it into
   * aPointSFCT and returns the angle of the segment it lies on. The first pass stores the
   * cumulative end length of each subpath; the second pass finds the first subpath that reaches
   * the location and walks its segments.
   */
  private double pathLocationAngle(double aLocation, TLcdAWTPath aPath, Point aPointSFCT) {
    double pathLength = 0.0;
    double[] subPathLengths = new double[aPath.subPathCount()];
    for (int subPath = 0; subPath < aPath.subPathCount(); subPath++) {
      double subPathLength = 0.0;
      for (int pointIndex = 0; pointIndex < aPath.subPathLength(subPath) - 1; pointIndex++) {
        int px0 = aPath.getX(subPath, pointIndex);
        int py0 = aPath.getY(subPath, pointIndex);
        int px1 = aPath.getX(subPath, pointIndex + 1);
        int py1 = aPath.getY(subPath, pointIndex + 1);
        double dx = px1 - px0;
        double dy = py1 - py0;
        subPathLength += Math.sqrt(dx * dx + dy * dy);
      }
      // For example, subpaths of lengths 30 and 10 store [30, 40] for a total of 40; fraction 0.8
      // gives location 32, which lands in subpath 1, starting the running length at 30.
      subPathLengths[subPath] = subPathLength + (subPath == 0 ? 0.0 : subPathLengths[subPath - 1]);
      pathLength += subPathLength;
    }

    double location = aLocation * pathLength;

    for (int subPath = 0; subPath < aPath.subPathCount(); subPath++) {
      // Only the first subpath whose cumulative end reaches the location is searched; the running
      // length inside it starts at the cumulative end of the preceding subpaths.
      if (location <= subPathLengths[subPath]) {
        double subPathLength = subPath == 0 ? 0.0 : subPathLengths[subPath - 1];
        for (int pointIndex = 0; pointIndex < aPath.subPathLength(subPath) - 1; pointIndex++) {
          int px0 = aPath.getX(subPath, pointIndex);
          int py0 = aPath.getY(subPath, pointIndex);
          int px1 = aPath.getX(subPath, pointIndex + 1);
          int py1 = aPath.getY(subPath, pointIndex + 1);
          double dx = px1 - px0;
          double dy = py1 - py0;
          double segmentLength = Math.sqrt(dx * dx + dy * dy);
          // Zero-length segments are skipped, and the 1e-12 tolerance lets a location equal to a
          // segment's end, such as fraction 1.0, still match despite rounding. A negative location
          // matches the first non-empty segment with a negative r, placing the point before that
          // segment's start.
          if (location <= subPathLength + segmentLength + 1.0E-12 && segmentLength > 0.0) {
            // Continuing the example, the first segment of subpath 1 has length 10, so r = (32 −
            // 30) / 10 = 0.2.
            double r = (location - subPathLength) / segmentLength;
            double x = px0 + r * dx;
            double y = py0 + r * dy;
            aPointSFCT.setLocation(x, y);
            return Math.atan2(dy, dx);
          }
          subPathLength += segmentLength;
        }
      }
    }

    // Reached when the path has no subpaths or the location lies beyond the total length, as with
    // a fraction above 1.
    throw new IllegalArgumentException("Couldn't find AWT path location");
  }


  /**
   * Circles are tested before ellipses, and surfaces recurse on their exterior ring; any other
   * geometry, including points, uses the generic anchor.
   */
  private ILcdPoint geometryLocation(Object aGeometry, ILcdEllipsoid aEllipsoid, int aLabelPosition) {
    if (aGeometry instanceof ILcdCircle) {
      ILcdCircle circle = (ILcdCircle) aGeometry;
      return circlePoint(circle, aEllipsoid, aLabelPosition);
    }
    else if (aGeometry instanceof ILcdEllipse) {
      ILcdEllipse ellipse = (ILcdEllipse) aGeometry;
      return ellipsePoint(ellipse, aEllipsoid, aLabelPosition);
    }
    else if (aGeometry instanceof ILcdPointList) {
      ILcdPointList polygon = (ILcdPointList) aGeometry;
      return extremePoint(polygon, aLabelPosition);
    }
    else if (aGeometry instanceof ILcdSurface) {
      ILcdSurface surface = (ILcdSurface) aGeometry;
      return geometryLocation(surface.getExteriorRing(), aEllipsoid, aLabelPosition);
    }
    else {
      return defaultAnchorPoint(aGeometry, aEllipsoid);
    }
  }

  /**
   * Picks the vertex farthest in the position's direction: positions 1, 6 and 7 take the smallest
   * X, positions 0, 4 and 5 the largest X, 3 the smallest Y and 2 the largest Y. Other positions
   * keep the first vertex.
   */
  private ILcdPoint extremePoint(ILcdPointList aPolygon, int aLabelPosition) {
    int nb = aPolygon.getPointCount();
    ILcdPoint bestPoint = aPolygon.getPoint(0);
    switch (aLabelPosition) {
    case 1:
    case 6:
    case 7:
      for (int i = 1; i < nb; i++) {
        ILcdPoint point = aPolygon.getPoint(i);
        // Only a strictly better point replaces the current one, so ties keep the earliest vertex;
        // null points are skipped, and a null first vertex is replaced by the next one.
        if (bestPoint == null || point != null && point.getX() < bestPoint.getX()) {
          bestPoint = point;
        }
      }
      break;

    case 0:
    case 4:
    case 5:
      for (int i = 1; i < nb; i++) {
        ILcdPoint point = aPolygon.getPoint(i);
        if (bestPoint == null || point != null && point.getX() > bestPoint.getX()) {
          bestPoint = point;
        }
      }
      break;

    case 3:
      for (int i = 1; i < nb; i++) {
        ILcdPoint point = aPolygon.getPoint(i);
        if (bestPoint == null || point != null && point.getY() < bestPoint.getY()) {
          bestPoint = point;
        }
      }
      break;
    case 2:
      for (int i = 1; i < nb; i++) {
        ILcdPoint point = aPolygon.getPoint(i);
        if (bestPoint == null || point != null && point.getY() > bestPoint.getY()) {
          bestPoint = point;
        }
      }
      break;
    }

    return bestPoint;
  }

  /**
   * Puts the point on the circle at the position's azimuth: geodesically when an ellipsoid is
   * known, otherwise as a planar offset from the centre.
   */
  private ILcdPoint circlePoint(ILcdCircle aCircle, ILcdEllipsoid aEllipsoid, int aLocation) {
    double azimuth = toAzimuth(aLocation);
    if (aEllipsoid != null) {
      TLcdLonLatPoint point = new TLcdLonLatPoint();
      aEllipsoid.geodesicPointSFCT(aCircle.getCenter(), aCircle.getRadius(), azimuth, point);
      return point;
    }
    else {
      // The azimuth is clockwise from north, while cos and sin expect a counter-clockwise angle
      // from +X, hence 90 − azimuth; for example, azimuth 90 gives angle 0 and an offset of
      // (+radius, 0), east of the centre.
      TLcdXYZPoint point = new TLcdXYZPoint(aCircle.getCenter());
      // Math.cos and Math.sin take radians, so 90 - azimuth is converted from degrees here.
      point.translate2D(aCircle.getRadius() * Math.cos(Math.toRadians(90 - azimuth)),
                        aCircle.getRadius() * Math.sin(Math.toRadians(90 - azimuth)));
      return point;
    }
  }

  /**
   * Converts a symbology position to an azimuth in degrees: 2→0, 5→45, 0→90, 4→135, 3→180, 6→225
   * and 1→270. Every other value, including 7 and 8, gives 315.
   */
  public double toAzimuth(int aPosition) {
    if (aPosition == 2) {
      return 0.;
    }
    if (aPosition == 5) {
      return 45.;
    }
    if (aPosition == 0) {
      return 90.;
    }
    if (aPosition == 4) {
      return 135.;
    }
    if (aPosition == 3) {
      return 180.;
    }
    if (aPosition == 6) {
      return 225.;
    }
    if (aPosition == 1) {
      return 270.;
    }
    return 315.;
  }

  /**
   * Like circlePoint, but the distance from the centre comes from
   * TLcdCartesian.ellipticalDistance2D for the semi-axes and the angle relative to the ellipse's
   * rotation.
   */
  private ILcdPoint ellipsePoint(ILcdEllipse aEllipse, ILcdEllipsoid aEllipsoid, int aLocation) {
    double azimuth = toAzimuth(aLocation);
    if (aEllipsoid != null) {
      TLcdLonLatPoint point = new TLcdLonLatPoint();
      double distance = TLcdCartesian.ellipticalDistance2D(aEllipse.getA(), aEllipse.getB(), azimuth - aEllipse.getRotAngle());
      aEllipsoid.geodesicPointSFCT(aEllipse.getCenter(), distance, azimuth, point);
      return point;
    }
    else {
      // The planar branch first converts the azimuth to a counter-clockwise angle from +X, then
      // measures both the distance and the offset direction relative to the rotation.
      azimuth = 90 - azimuth;
      TLcdXYZPoint point = new TLcdXYZPoint(aEllipse.getCenter());
      double distance = TLcdCartesian.ellipticalDistance2D(aEllipse.getA(), aEllipse.getB(), azimuth - aEllipse.getRotAngle());
      point.translate2D(distance * Math.cos(Math.toRadians(azimuth - aEllipse.getRotAngle())),
                        distance * Math.sin(Math.toRadians(azimuth - aEllipse.getRotAngle())));
      return point;
    }
  }

  /**
   * Returns null when the object has no focus point, which makes callers use the superclass
   * anchor; a missing anchor point falls back to the focus point.
   */
  private ILcdPoint defaultAnchorPoint(Object aObject, ILcdEllipsoid aEllipsoid) {
    ILcdPoint focusPointM = TLinLabelPainterLocationUtil.getFocusPoint(aObject);
    if (focusPointM == null) {
      return null;
    }

    ILcdPoint anchorPointM = TLinLabelPainterLocationUtil.getAnchorPoint(aObject, aEllipsoid);
    if (anchorPointM == null) {
      anchorPointM = focusPointM;
    }
    return anchorPointM;
  }

  /**
   * Fills labelsSFCT from the first symbol property tree that yields any label; if none does, the
   * painter's own tree is searched. For multi-geometry painters or unknown types, that is the only
   * search of the painter tree.
   */
  private static void collectLabels(Object symbol, List<Label> labelsSFCT) {
    List<TLinPropertyTree> trees = symbolPropertyTrees(symbol);

    // Use the first non-empty list of labels
    for (TLinPropertyTree tree : trees) {
      if (hasLabels(tree, labelsSFCT)) {
        return;
      }
    }

    // If not found, try in the painter attribute itself
    TLinPropertyTree painterPropertyTree = TLinMilsymPainterUtil.getPainterPropertyTree(symbol);
    if (painterPropertyTree != null) {
      hasLabels(painterPropertyTree, labelsSFCT);
    }
  }

  /**
   * Gets the most important property trees for rendering the symbol itself.
   */
  private static List<TLinPropertyTree> symbolPropertyTrees(Object symbol) {
    // The painter tree's type string is compared with the simple class names of the painter
    // classes.
    TLinPropertyTree painterPropertyTree = TLinMilsymPainterUtil.getPainterPropertyTree(symbol);
    if (painterPropertyTree == null) {
      return Collections.emptyList();
    }

    // painters with a single geometry use their own property tree
    String type = painterPropertyTree.getString("type");
    if (TLinSingleGeometryPainter.class.getSimpleName().equals(type) ||
        TLcdPAACircularPainter.class.getSimpleName().equals(type) ||
        TLcdSectorPainter.class.getSimpleName().equals(type) ||
        TLcdRadarPainter.class.getSimpleName().equals(type) ||
        TLcdFriendlyOccupiedPainter.class.getSimpleName().equals(type) ||
        TLcdRotatedBufferPainter.class.getSimpleName().equals(type)) {
      return Collections.singletonList(painterPropertyTree);
    }

    // a multi-geometry painter uses the property trees of its geometries
    if (TLinMultiGeometryPainter.class.getSimpleName().equals(type)) {
      return painterPropertyTree.getTrees("geometries");
    }

    return Collections.emptyList();
  }

  /**
   * The || short-circuits, so only the first kind of source that yields labels contributes. For
   * example, a tree with both label entries and stroke decorations gets only its text labels;
   * decorations placed directly on the tree come last.
   */
  private static boolean hasLabels(TLinPropertyTree aPropertyTree, List<Label> aLabels) {
    return collectTextLabels(aPropertyTree, aLabels) ||
           collectStrokeLabels("stroke", aPropertyTree, aLabels) ||
           collectStrokeLabels("middleStroke", aPropertyTree, aLabels) ||
           collectStrokeLabels("endStroke", aPropertyTree, aLabels) ||
           collectLabelStrokeLabels("labelstroke", aPropertyTree, aLabels) ||
           collectDecorationLabels(aPropertyTree, aLabels);
  }

  /**
   * |= keeps the loop going after a match, so every label entry with text is added, not just the
   * first.
   */
  private static boolean collectTextLabels(TLinPropertyTree aPropertyTree, List<Label> aLabels) {
    boolean labelsFound = false;
    // collect all text labels directly from the geometry
    for (TLinPropertyTree subTree : aPropertyTree.getTrees("label")) {
      labelsFound |= addTextLabel(subTree, aLabels);
    }
    return labelsFound;
  }

  /**
   * Entries without text are skipped. A missing location defaults to SOUTHEAST and a missing shift
   * to 0; a null colour means the style's label colour is used later.
   */
  private static boolean addTextLabel(TLinPropertyTree aLabelTree, List<Label> aLabels) {
    String text = aLabelTree.getString("text", null);
    if (text == null) {
      return false;
    }
    Color labelColor = aLabelTree.getColor("color", null);
    ELinSymbolLabelLocation labelLocation = aLabelTree.getEnum(ELinSymbolLabelLocation.class,
                                                               "location",
                                                               ELinSymbolLabelLocation.SOUTHEAST);
    int shift = aLabelTree.getInt("shift", 0);
    aLabels.add(new TextLabel(text, labelColor, labelLocation, shift));
    return true;
  }

  /**
   * A missing stroke subtree yields no labels, so hasLabels moves on to the next source.
   */
  private static boolean collectStrokeLabels(String aTree, TLinPropertyTree aPropertyTree, List<Label> aLabels) {
    TLinPropertyTree strokeTree = aPropertyTree.getTree(aTree, null);
    if (strokeTree == null) {
      return false;
    }
    return collectDecorationLabels(strokeTree, aLabels);
  }

  private static boolean collectDecorationLabels(TLinPropertyTree aDecorationsTree, List<Label> aLabels) {
    boolean labelsFound = false;
    for (TLinPropertyTree subTree : aDecorationsTree.getTrees("decoration")) {
      labelsFound |= addDecorationLabel(subTree, aLabels);
    }
    return labelsFound;
  }

  /**
   * Non-text decorations are containers whose top, axis and bottom subtrees are searched; the
   * non-short-circuit | makes all three run, and a null subtree ends the recursion with false.
   */
  private static boolean addDecorationLabel(TLinPropertyTree aDecorationTree, List<Label> aLabels) {
    if (aDecorationTree == null) {
      return false;
    }
    ELinDecorationType type = aDecorationTree.getEnum(ELinDecorationType.class, "type", null);
    if (type != ELinDecorationType.TEXT) {
      return addDecorationLabel(aDecorationTree.getTree("top", null), aLabels) |
             addDecorationLabel(aDecorationTree.getTree("axis", null), aLabels) |
             addDecorationLabel(aDecorationTree.getTree("bottom", null), aLabels);
    }

    // A text decoration counts as a path label only when it has a vertical alignment; without one
    // it is skipped.
    boolean isLabel = aDecorationTree.getEnum(VerticalAlignment.class, "alignmentV", null) != null;
    if (!isLabel) {
      return false;
    }

    String text = aDecorationTree.getString("text");
    if (text == null) {
      return false;
    }

    Color labelColor = aDecorationTree.getColor("color", null);
    VerticalAlignment alignmentV = aDecorationTree.getEnum(VerticalAlignment.class, "alignmentV", VerticalAlignment.CENTER);
    HorizontalAlignment alignmentH = aDecorationTree.getEnum(HorizontalAlignment.class, "alignmentH", HorizontalAlignment.CENTER);
    Alignment textAlignment = aDecorationTree.getEnum(Alignment.class, "textAlignment", Alignment.CENTER);
    // A missing location places the label at 0.5, the middle of the path; a negative value means
    // one label per segment, as LineLabel handles.
    double position = aDecorationTree.getDouble("location", 0.5);
    int shift = aDecorationTree.getInt("shift", 0);
    aLabels.add(new LineLabel(text, labelColor, position, alignmentV, alignmentH, textAlignment, shift));

    return true;
  }

  private static boolean collectLabelStrokeLabels(String aTree, TLinPropertyTree aPropertyTree, List<Label> aLabels) {
    TLinPropertyTree strokeTree = aPropertyTree.getTree(aTree, null);
    if (strokeTree == null) {
      return false;
    }
    return collectLabelDecorations(strokeTree, aLabels);
  }

  private static boolean collectLabelDecorations(TLinPropertyTree aDecorationsTree, List<Label> aLabels) {
    boolean labelsFound = false;
    for (TLinPropertyTree subTree : aDecorationsTree.getTrees("decoration")) {
      labelsFound |= addLabelDecoration(subTree, aLabels);
    }
    return labelsFound;
  }

  /**
   * Unlike addDecorationLabel, this ignores the decoration type and any alignments, so every
   * labelstroke decoration with text becomes an area label, centred by default.
   */
  private static boolean addLabelDecoration(TLinPropertyTree aDecorationTree, List<Label> aLabels) {
    String text = aDecorationTree.getString("text", null);
    if (text == null) {
      return false;
    }

    Color labelColor = aDecorationTree.getColor("color", null);
    ELinSymbolLabelLocation labelLocation = aDecorationTree.getEnum(ELinSymbolLabelLocation.class,
                                                                    "location",
                                                                    ELinSymbolLabelLocation.CENTER);
    int shift = aDecorationTree.getInt("shift", 0);
    aLabels.add(new TextLabel(text, labelColor, labelLocation, shift));

    return true;
  }

  /**
   * Immutable description of one label source; its text is a template that is expanded for each
   * symbol when painted.
   */
  private static abstract class Label {
    private final String textTemplate;
    private final Color color;
    private final int shift;

    protected Label(String aTextTemplate, Color aColor, int aShift) {
      textTemplate = aTextTemplate;
      color = aColor;
      shift = aShift;
    }

    public String getText() {
      return textTemplate;
    }

    public Color getColor() {
      return color;
    }

    /**
     * labelAt must accept indices from 0 to countLabels − 1 for the same symbol, which findLabel
     * relies on.
     */
    protected abstract int countLabels(Object aSymbol);

    protected abstract Label labelAt(Object aSymbol, int aIndex);

    /**
     * The geometry must be an ILcdShape, otherwise the cast throws ClassCastException.
     */
    public final String[] resolveTexts(Object aSymbol, ILinMilitarySymbolStyle aSymbologyStyle) {
      Object geometry = getGeometry(aSymbol);
      return TLinTextModifierParser.parseLabels(geometry, (ILcdShape) geometry, textTemplate, aSymbol, aSymbologyStyle);
    }

    public int getShift() {
      return shift;
    }
  }

  /**
   * Always one label; a null location makes updateLabelStyle and anchorAreaLabel use the style's
   * label position.
   */
  private static class TextLabel extends Label {

    private final ELinSymbolLabelLocation location;

    public TextLabel(String aTextTemplate, Color aColor, ELinSymbolLabelLocation aLocation, int aShift) {
      super(aTextTemplate, aColor, aShift);
      location = aLocation;
    }

    @Override
    public int countLabels(Object aSymbol) {
      return 1;
    }

    @Override
    public Label labelAt(Object aSymbol, int aIndex) {
      return this;
    }
  }

  /**
   * fraction is the position along the whole path, from 0 to 1; a negative value means one label
   * per segment of a point list, at −fraction within each segment.
   */
  private static class LineLabel extends Label {
    private final double fraction;
    private final VerticalAlignment verticalAlignment;
    private final HorizontalAlignment horizontalAlignment;
    private final Alignment textAlignment;

    public LineLabel(String aTextTemplate, Color aColor, double aLocation, VerticalAlignment aAlignmentV, HorizontalAlignment aAlignmentH, Alignment aTextAlignment, int aShift) {
      super(aTextTemplate, aColor, aShift);
      fraction = aLocation;
      verticalAlignment = aAlignmentV;
      horizontalAlignment = aAlignmentH;
      textAlignment = aTextAlignment;
    }

    @Override
    public int countLabels(Object aSymbol) {
      // A negative fraction on a point list of n ≥ 2 points gives n − 1 labels; for example, 4
      // points give 3. Any other case is a single label.
      if (fraction < 0.0) {
        Object geometry = getGeometry(aSymbol);
        if ((geometry instanceof ILcdPointList) && ((ILcdPointList) geometry).getPointCount() >= 2) {
          ILcdPointList pointList = (ILcdPointList) geometry;
          return Math.max(0, pointList.getPointCount() - 1);
        }
      }
      return 1;
    }

    @Override
    public Label labelAt(Object aSymbol, int aIndex) {
      if (fraction < 0.0) {
        Object geometry = getGeometry(aSymbol);
        if ((geometry instanceof ILcdPointList) && ((ILcdPointList) geometry).getPointCount() >= 2) {
          ILcdPointList pointList = (ILcdPointList) geometry;

          // lengths holds cumulative geodesic lengths per vertex. For example, segments of 100 and
          // 300 give [0, 100, 400]; index 1 with fraction −0.5 gives start 0.25 and end 1.0, so
          // the new location is 0.25 + 0.5 × 0.75 = 0.625.
          double[] lengths = new double[pointList.getPointCount()];
          lengths[0] = 0.0;
          for (int i = 1; i < pointList.getPointCount(); i++) {
            lengths[i] = lengths[i - 1] + segmentLength(pointList.getPoint(i - 1), pointList.getPoint(i));
          }
          double start = lengths[aIndex] / lengths[lengths.length - 1];
          double end = lengths[aIndex + 1] / lengths[lengths.length - 1];
          double newLocation = start + (-fraction) * (end - start);
          // The derived label carries a non-negative fraction, so it is placed directly and not
          // split again.
          return new LineLabel(getText(), getColor(), newLocation, verticalAlignment, horizontalAlignment, textAlignment, super.shift);
        }
      }
      return this;
    }

    /**
     * Always measured on TLcdEllipsoid.DEFAULT, whatever the model reference of the layer.
     */
    private double segmentLength(ILcdPoint aPoint1, ILcdPoint aPoint2) {
      return TLcdEllipsoid.DEFAULT.geodesicDistance(aPoint1, aPoint2);
    }
  }

  /**
   * Labels are cached on ILcdCache objects under the painter instance, and an empty result is
   * cached too, so collection runs once per object and painter. Objects that are not caches are
   * re-collected on every setObject.
   */
  private static List<Label> cachedLabels(Object aDomainObject, TLinSymbologyGXYLabelPainter aPainter) {
    List<Label> labels = null;
    if (aDomainObject instanceof ILcdCache) {
      ILcdCache cache = (ILcdCache) aDomainObject;
      labels = (List<Label>) cache.getCachedObject(aPainter);
    }

    if (labels == null) {
      labels = new ArrayList<>();
      collectLabels(aDomainObject, labels);

      if (aDomainObject instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) aDomainObject;
        cache.insertIntoCache(aPainter, labels);
      }
    }
    return labels;
  }
}
