/*
 * Paints labels for symbology objects in a GXY view, taking each label's text, colour and
 * placement from the object's painter property trees and its symbology style. setObject resolves
 * the style and collects a list of area and path labels, cached on the object when it is an
 * ILcdCache; one label can stand for several label indices, so a flat label index is mapped back
 * to its label on each lookup. setLabelIndex must follow setObject, because it copies that label's
 * colours, font, halo, fill, frame and position list onto the inherited painter state.
 * anchorPointSFCT then places area labels at a point of the geometry chosen by the label position,
 * and path labels at a fraction of the length of the object's AWT path, rotated to the path
 * direction.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.TLinTextModifierParser;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.label.ELinSymbolLabelLocation;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinDecorationType;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.util.TLinLabelPainterLocationUtil;
import com.luciad.internal.view.lightspeed.label.algorithm.TLinFixedOnPathLabelLocationProvider.HorizontalAlignment;
import com.luciad.internal.view.lightspeed.label.algorithm.TLinFixedOnPathLabelLocationProvider.VerticalAlignment;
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
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle.Alignment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * This label painter supports the features of
 * the {@link TLcdGXYLabelPainter}, styled by the symbology style.
 * It also supports labels positioned on a line,
 * and with {@link TLinTextModifierParser text modifiers}.
 */
public class TLinSymbologyGXYLabelPainter extends TLcdGXYLabelPainter implements ILcdSymbologyGXYLabelPainter {

  /**
   * Candidate position indices handed to setPositionList; point geometries get all eight, other
   * geometries a single entry that indicesForPosition picks from the style position.
   */
  private static final int[] allPositions = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
  private static final int[] position0Indices = new int[]{4};
  private static final int[] position1Indices = new int[]{5};
  private static final int[] position3Indices = new int[]{7};
  private static final int[] position2Indices = new int[]{6};
  private static final int[] position4Indices = new int[]{0};
  private static final int[] position6Indices = new int[]{3};
  private static final int[] position5Indices = new int[]{2};
  private static final int[] position7Indices = new int[]{1};
  /**
   * Single-entry list used for label position 8, for arc bands, and for any position value outside
   * 0 to 7.
   */
  private static final int[] position8Indices = new int[]{8};

  /**
   * Style given through setPainterStyle; resolveStyle uses it only when the object carries no
   * style of its own.
   */
  private ILinSymbologyStyle painterStyle;
  private Font defaultFont;
  /**
   * The object, its resolved style and its label list are set together by setObject and read by
   * every later per-label call.
   */
  private Object domainObject;
  private ILinSymbologyStyle symbologyStyle;
  /**
   * Starts empty, so before setObject the painter reports zero labels.
   */
  private List<BaseLabel> labels = new ArrayList<BaseLabel>();
  /**
   * Reused scratch path: positionPathLabel resets it before each append, so its content is only
   * meaningful during that call.
   */
  private TLcdAWTPath pathBuffer = new TLcdAWTPath(100, 1, Integer.MIN_VALUE, Integer.MAX_VALUE);

  /**
   * Sets the default font for the label painter.
   *
   * @param aFont the default font for the label painter.
   */
  @Override
  public void setDefaultFont(Font aFont) {
    defaultFont = aFont;
  }

  /**
   * Sets the painter style for this painter.
   *
   * @param aPainterStyle the painter style for this painter.
   */
  @Override
  public void setPainterStyle(ILinSymbologyStyle aPainterStyle) {
    painterStyle = aPainterStyle;
  }

  /**
   * Reports a single possible location per label, whatever the graphics.
   */
  public int getPossibleLocationCount(Graphics aGraphics) {
    return 1;
  }

  @Override
  public void setObject(Object aObject) {
    // The fields are filled before super.setObject, so the style and labels of the new object are
    // in place for any later label-index call.
    domainObject = aObject;
    symbologyStyle = resolveStyle(aObject);
    labels = getLabels(aObject, this);
    super.setObject(aObject);
  }

  /**
   * Style precedence: the style carried by the object, then the painter style, then the default
   * style for that object.
   */
  private ILinSymbologyStyle resolveStyle(Object aObject) {
    ILinSymbologyStyle style = TLinSymbologyPainterUtility.getStyle(aObject);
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
    return domainObject;
  }

  /**
   * Sums each label's count; a path label with a negative location counts once per line segment,
   * so one such label on a 4-point line adds 3.
   */
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    int count = 0;
    for (BaseLabel label : labels) {
      count += label.countLabels(domainObject);
    }
    return count;
  }

  @Override
  public void setLabelIndex(int aLabelIndex) {
    super.setLabelIndex(aLabelIndex);
    updateLabelStyle();
  }

  /**
   * Mode and context are not used; the text is the current label's template expanded against the
   * object and the resolved style.
   */
  protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
    return findLabel(getLabelIndex()).resolveText(domainObject, symbologyStyle);
  }

  /**
   * Maps a flat label index onto the label list by running sums of countLabels. Example: labels
   * [area (1), repeated path on a 4-point line (3)] and index 2: the area label covers index 0,
   * then 1 + 3 > 2, so the path label's labelAt gets local index 1. An index at or past the total
   * throws.
   */
  private BaseLabel findLabel(int aLabelIndex) {
    int count = 0;
    for (BaseLabel label : labels) {
      int labelCount = label.countLabels(domainObject);
      if (count + labelCount > aLabelIndex) {
        return label.labelAt(domainObject, aLabelIndex - count);
      } else {
        count += labelCount;
      }
    }
    throw new IllegalArgumentException("getLabelIndex() >= getLabelCount()");
  }

  /**
   * Copies the current label's look onto the inherited painter properties; it runs on every
   * setLabelIndex, so each index is painted with its own colour and placement settings.
   */
  private void updateLabelStyle() {
    BaseLabel label = findLabel(getLabelIndex());

    // A colour set on the label itself wins over the style's label colour, and is used for both
    // normal and selected painting.
    Color overrideColor = label.getColor();
    Color textColor = overrideColor != null ? overrideColor :
                      symbologyStyle.getLabelColor();
    setForeground(textColor);
    setSelectionColor(textColor);
    setFont(resolveFont());

    // The halo is switched on only when the style enables it and its thickness is positive, so a
    // thickness of 0 disables it even with the flag set.
    setHaloEnabled(symbologyStyle.isLabelHaloEnabled() && symbologyStyle.getLabelHaloThickness() > 0);
    setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
    setHaloColor(symbologyStyle.getLabelHaloColor());
    setHaloThickness(symbologyStyle.getLabelHaloThickness());

    setFilled(symbologyStyle.isLabelFilled());
    setBackground(symbologyStyle.getLabelFilledColor());

    setFrame(symbologyStyle.isLabelWithFrame());
    // Without a frame colour the frame uses the style's label colour, not a per-label override
    // colour.
    setFrameColor(symbologyStyle.getLabelFrameColor() == null
                  ? symbologyStyle.getLabelColor() : symbologyStyle.getLabelFrameColor());

    if (label instanceof AreaLabel) {
      AreaLabel areaLabel = (AreaLabel) label;

      // A location given on the label overrides the style position; anchorPointSFCT repeats this
      // same resolution, so both use one position.
      int labelPosition = symbologyStyle.getLabelPosition();
      ELinSymbolLabelLocation overrideLocation = areaLabel.overrideLocation;
      if (overrideLocation != null) {
        labelPosition = overrideLocation.getSymbologyLocation();
      }

      setShiftLabelPosition(0);
      Object geometry = getGeometry(domainObject);
      // Position 8 centers the label on its anchor.
      if (labelPosition != 8) {
        // For the other positions the candidate list depends on the geometry type, see
        // positionIndices.
        setPositionList(positionIndices(geometry, labelPosition));
      } else {
        setPositionList(position8Indices);
      }

      setLabelTextAlignmentMode(0);
    } else if (label instanceof PathLabel) {
      PathLabel lineLabel = (PathLabel) label;
      // LEFT, RIGHT and CENTER each get their own text alignment mode; any other value gets mode
      // 0, the mode area labels use.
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
      }
    } else {
      // The collectors only create area and path labels, so any other label type is rejected here.
      throw new IllegalArgumentException("Unknown Label: " + label);
    }
  }

  /**
   * Unwraps a symbology shape to its geometry; any other object is treated as the geometry itself.
   */
  private static Object getGeometry(Object aObject) {
    if (aObject instanceof ILinSymbologyShape) {
      ILinSymbologyShape adapter = (ILinSymbologyShape) aObject;
      return adapter.getGeometry();
    }
    return aObject;
  }

  /**
   * The style font wins; defaultFont, which may not have been set, is only the fallback.
   */
  private Font resolveFont() {
    Font font = symbologyStyle.getLabelFont();
    if (font != null) {
      return font;
    }
    return defaultFont;
  }

  /**
   * Points allow all eight candidate positions, arc bands only entry 8, surfaces are judged by
   * their exterior ring, and anything else gets the single entry for the resolved position.
   */
  private int[] positionIndices(Object aGeometry, int aLabelPosition) {
    if (aGeometry instanceof ILcdPoint) {
      return allPositions;
    } else if (aGeometry instanceof ILcdArcBand) {
      return position8Indices;
    } else if (aGeometry instanceof ILcdSurface) {
      ILcdSurface surface = (ILcdSurface) aGeometry;
      return positionIndices(surface.getExteriorRing(), aLabelPosition);
    } else {
      return indicesForPosition(aLabelPosition);
    }
  }

  /**
   * Maps each style position 0 to 7 to its own one-entry list, and every other value to the
   * entry-8 list.
   */
  private int[] indicesForPosition(int aPosition) {
    if (aPosition == 0) {
      return position0Indices;
    } else if (aPosition == 1) {
      return position1Indices;
    } else if (aPosition == 3) {
      return position3Indices;
    } else if (aPosition == 2) {
      return position2Indices;
    } else if (aPosition == 4) {
      return position4Indices;
    } else if (aPosition == 6) {
      return position6Indices;
    } else if (aPosition == 5) {
      return position5Indices;
    } else if (aPosition == 7) {
      return position7Indices;
    } else {
      return position8Indices;
    }
  }

  @Override
  protected void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Point aPointSFCT) throws TLcdNoBoundsException {
    Object geometry = getGeometry(domainObject);
    ILcdModelReference modelReference = aContext.getGXYLayer().getModel().getModelReference();
    // The ellipsoid is set only for geodetic model references; when it is null, the circle and
    // ellipse helpers work in plane coordinates.
    ILcdEllipsoid ellipsoid = (modelReference instanceof ILcdGeodeticReference) ? ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid() : null;

    BaseLabel label = findLabel(getLabelIndex());
    if (label instanceof AreaLabel) {
      AreaLabel areaLabel = (AreaLabel) label;

      int labelPosition = symbologyStyle.getLabelPosition();
      ELinSymbolLabelLocation overrideLocation = areaLabel.overrideLocation;
      if (overrideLocation != null) {
        labelPosition = overrideLocation.getSymbologyLocation();
      }

      ILcdPoint modelLocation;
      // Position 8 uses the anchor or focus point; the other positions take a point on the rim or
      // an extreme vertex of the geometry.
      if (labelPosition != 8) {
        modelLocation = computeModelLocation(geometry, ellipsoid, labelPosition);
      } else {
        modelLocation = anchorOrFocusPoint(geometry, ellipsoid);
      }
      // A missing model point, such as an object without a focus point, falls back to the
      // inherited anchor computation, as does a point the world transformation rejects.
      if (modelLocation == null) {
        //fall-back
        super.anchorPointSFCT(aGraphics, aMode, aContext, aPointSFCT);
        return;
      }

      // The model point goes through world coordinates to the AWT view point written into
      // aPointSFCT.
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      try {
        aContext.getModelXYWorldTransformation().modelPoint2worldSFCT(modelLocation, worldPoint);
      } catch (TLcdOutOfBoundsException e) {
        //fall-back
        super.anchorPointSFCT(aGraphics, aMode, aContext, aPointSFCT);
        return;
      }
      aContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, aPointSFCT);
    } else if (label instanceof PathLabel) {
      PathLabel lineLabel = (PathLabel) label;

      // positionPathLabel stores a label location holding the offset from the inherited anchor and
      // the path angle; the inherited anchor is then still written to aPointSFCT.
      positionPathLabel(lineLabel, aGraphics, aMode, aContext);
      super.anchorPointSFCT(aGraphics, aMode, aContext, aPointSFCT);
    } else {
      throw new IllegalArgumentException("Unknown Label: " + label);
    }
  }

  /**
   * Places a path label: takes the object's AWT path from the layer's painter, finds the point at
   * the label's length fraction, then shifts it across and along the path direction by the label's
   * size and alignment. The result is stored as a label location relative to the inherited anchor
   * point. Throws when the layer's painter for the object is not a path painter.
   */
  private void positionPathLabel(PathLabel aLabel, Graphics aGraphics, int aMode, ILcdGXYContext aContext) throws TLcdNoBoundsException {
    ILcdGXYPainter painter = aContext.getGXYLayer().getGXYPainter(getObject());
    if (painter instanceof ILcdGXYPathPainter) {
      ILcdGXYPathPainter pathPainter = (ILcdGXYPathPainter) painter;
      int renderMode = 17;
      //Compute the path
      pathBuffer.reset();
      boolean success = pathPainter.appendAWTPath(aContext, renderMode, pathBuffer);
      if (!success) {
        //We failed to add the object to the path. So we can't properly display the text on it.
        //We give up here, by setting the location to 0, 0.
        setLabelLocation(new TLcdLabelLocation(0, 0, 0.0, 0));
        return;
      }
      //See where the AWT path is
      Point anchorPoint = new Point();
      super.anchorPointSFCT(aGraphics, aMode, aContext, anchorPoint);
      //Subtract the base anchor point, as the anchor point will be added later on.
      int x = -anchorPoint.x;
      int y = -anchorPoint.y;
      //Now find the "anchor" point on the path
      double angle = pointAlongPath(aLabel.location, pathBuffer, anchorPoint);
      //And add it to the position
      x += anchorPoint.x;
      y += anchorPoint.y;
      //Now compensate the horizontal / vertical alignment
      double cosAngle = Math.cos(angle);
      double sinAngle = Math.sin(angle);
      //First compute the bounding dimension
      Dimension dimension = new Dimension();
      getGXYLabelStamp().dimensionSFCT(aGraphics, getObject(), getLabelIndex(), getSubLabelIndex(), aMode, aContext, dimension);
      // A halo widens the label on both sides, so its thickness is added twice to each dimension.
      int haloThickness = isHaloEnabled() ? getHaloThickness() : 0;
      int labelWidth = dimension.width + 2 * haloThickness;
      int labelHeight = dimension.height + 2 * haloThickness;
      //This line is used for vertical alignment above and below
      int descent = aGraphics.getFontMetrics().getDescent();
      // Vertical alignment moves the point along the normal (sin, -cos) of the path direction.
      // Example: on a path running right (angle 0), ABOVE with height 20 and descent 4 subtracts
      // 17.5 from y before truncating to an int.
      switch (aLabel.verticalAlignment) {
        case CENTER:
          x = (int) (x + sinAngle * (labelHeight - descent) / 2.0);
          y = (int) (y - cosAngle * (labelHeight - descent) / 2.0);
          break;
        case ABOVE:
        case OUTSIDE:
          x = (int) (x + sinAngle * (labelHeight + 1.5 - descent));
          y = (int) (y - cosAngle * (labelHeight + 1.5 - descent));
          break;
        case BELOW:
        case INSIDE:
          x = (int) (x + sinAngle * (-descent - 1.5));
          y = (int) (y - cosAngle * (-descent - 1.5));
          break;
        default:
          throw new IllegalArgumentException("Unknown vertical alignment: " + aLabel.verticalAlignment);
      }
      // Horizontal alignment moves the point back along the path direction by part of the label
      // width. Example: at angle 0, CENTER with width 40 moves x by -20 (width 41 also gives 20,
      // by integer division); LEFT moves it 1.5 forward before truncation.
      switch (aLabel.horizontalAlignment) {
        case LEFT:
          x = (int) (x - cosAngle * (-1.5));
          y = (int) (y - sinAngle * (-1.5));
          break;
        case CENTER:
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
      setLabelLocation(new TLcdLabelLocation(x, y, angle, -1));
    } else {
      throw new IllegalArgumentException("Expected path painter: " + painter);
    }
  }

  /**
   * Finds the point at fraction aLocation of the path's total length and returns the direction of
   * the segment it lies on as an atan2 angle in radians. subPathLengths holds running totals, so
   * entry i is the length up to the end of sub-path i. Example: one sub-path with segments of 30
   * and 10 pixels and aLocation 0.5 gives location 20, two thirds along the first segment, with
   * that segment's angle.
   */
  private double pointAlongPath(double aLocation, TLcdAWTPath aPath, Point aPointSFCT) {
    double pathLength = 0;
    double[] subPathLengths = new double[aPath.subPathCount()];
    for (int subPath = 0; subPath < aPath.subPathCount(); subPath++) {
      double subPathLength = 0;
      for (int pointIndex = 1; pointIndex < aPath.subPathLength(subPath); pointIndex++) {
        int px0 = aPath.getX(subPath, pointIndex - 1);
        int py0 = aPath.getY(subPath, pointIndex - 1);
        int px1 = aPath.getX(subPath, pointIndex);
        int py1 = aPath.getY(subPath, pointIndex);
        double dx = (px1 - px0);
        double dy = (py1 - py0);
        subPathLength += Math.sqrt(dx * dx + dy * dy);
      }
      subPathLengths[subPath] = subPathLength + (subPath==0 ? 0.0 : subPathLengths[subPath-1]);
      pathLength += subPathLength;
    }

    // A negative fraction matches the first segment with a negative r, placing the point before
    // the path start; a fraction above 1 matches no segment.
    double location = aLocation * pathLength;
    //Now walk to the segments until we find the correct one
    for (int subPath = 0; subPath < aPath.subPathCount(); subPath++) {
      if (location <= subPathLengths[subPath]) {
        double subPathLength = subPath == 0 ? 0 : subPathLengths[subPath - 1];
        for (int pointIndex = 1; pointIndex < aPath.subPathLength(subPath); pointIndex++) {
          int px0 = aPath.getX(subPath, pointIndex - 1);
          int py0 = aPath.getY(subPath, pointIndex - 1);
          int px1 = aPath.getX(subPath, pointIndex);
          int py1 = aPath.getY(subPath, pointIndex);
          double dx = px1 - px0;
          double dy = py1 - py0;
          double segmentLength = Math.sqrt(dx * dx + dy * dy);
          // The 1e-12 slack keeps a location equal to a segment end from being missed through
          // rounding; zero-length segments are skipped, as they give no direction.
          if (location <= subPathLength + segmentLength + 1e-12) {
            if (segmentLength > 0) {
              double r = (location - subPathLength) / (segmentLength);
              double x = px0 + r * dx;
              double y = py0 + r * dy;
              aPointSFCT.setLocation(x, y);
              return Math.atan2(dy, dx);
            }
          }
          subPathLength += segmentLength;
        }
      }
    }
    // Reached for an empty path, a path whose segments all have zero length, or a fraction above
    // 1.
    throw new IllegalArgumentException("Couldn't find AWT path location");
  }

  /**
   * Picks the model point for a resolved position 0 to 7: a rim point of a circle or ellipse along
   * the position's azimuth, the extreme vertex of a point list, the same choice on a surface's
   * exterior ring, or else the anchor or focus point.
   */
  private ILcdPoint computeModelLocation(Object aGeometry, ILcdEllipsoid aEllipsoid, int aLabelPosition) {
    if (aGeometry instanceof ILcdCircle) {
      ILcdCircle circle = (ILcdCircle) aGeometry;
      return circleLocation(circle, aEllipsoid, aLabelPosition);
    } else if (aGeometry instanceof ILcdEllipse) {
      ILcdEllipse ellipse = (ILcdEllipse) aGeometry;
      return ellipseLocation(ellipse, aEllipsoid, aLabelPosition);
    } else if (aGeometry instanceof ILcdPointList) {
      ILcdPointList polygon = (ILcdPointList) aGeometry;
      return extremePoint(polygon, aLabelPosition);
    } else if (aGeometry instanceof ILcdSurface) {
      ILcdSurface surface = (ILcdSurface) aGeometry;
      return computeModelLocation(surface.getExteriorRing(), aEllipsoid, aLabelPosition);
    } else {
      return anchorOrFocusPoint(aGeometry, aEllipsoid);
    }
  }

  /**
   * Returns the vertex farthest in the position's direction: position 0 the largest X, 1 the
   * smallest X, 2, 5 and 7 the largest Y, 3, 4 and 6 the smallest Y. Ties keep the earlier vertex,
   * any other position returns the first vertex, and a null best is replaced by the next point.
   */
  private ILcdPoint extremePoint(ILcdPointList aPolygon, int aLabelPosition) {
    int nb = aPolygon.getPointCount();
    ILcdPoint bestPoint = aPolygon.getPoint(0);
    switch (aLabelPosition) {
      case 0:
        for (int i = 1; i < nb; i++) {
          ILcdPoint point = aPolygon.getPoint(i);
          if (bestPoint == null || (point != null && point.getX() > bestPoint.getX())) {
            bestPoint = point;
          }
        }
        break;
      case 1:
        for (int i = 1; i < nb; i++) {
          ILcdPoint point = aPolygon.getPoint(i);
          if (bestPoint == null || (point != null && point.getX() < bestPoint.getX())) {
            bestPoint = point;
          }
        }
        break;
      case 2:
      case 5:
      case 7:
        for (int i = 1; i < nb; i++) {
          ILcdPoint point = aPolygon.getPoint(i);
          if (bestPoint == null || (point != null && point.getY() > bestPoint.getY())) {
            bestPoint = point;
          }
        }
        break;
      case 3:
      case 4:
      case 6:
        for (int i = 1; i < nb; i++) {
          ILcdPoint point = aPolygon.getPoint(i);
          if (bestPoint == null || (point != null && point.getY() < bestPoint.getY())) {
            bestPoint = point;
          }
        }
        break;
    }
    return bestPoint;
  }

  /**
   * With an ellipsoid the point is reached by a geodesic from the center over the radius along the
   * azimuth; without one the offset is radius times (sin azimuth, cos azimuth), so azimuth 0 moves
   * along +Y and 90 along +X.
   */
  private ILcdPoint circleLocation(ILcdCircle aCircle, ILcdEllipsoid aEllipsoid, int aLocation) {
    double azimuth = toAzimuth(aLocation);
    if (aEllipsoid != null) {
      TLcdLonLatPoint point = new TLcdLonLatPoint();
      aEllipsoid.geodesicPointSFCT(aCircle.getCenter(), aCircle.getRadius(), azimuth, point);
      return point;
    }
    TLcdXYZPoint point = new TLcdXYZPoint(aCircle.getCenter());
    point.translate2D(aCircle.getRadius() * Math.cos(Math.toRadians(90 - azimuth)), aCircle.getRadius() * Math.sin(Math.toRadians(90 - azimuth)));
    return point;
  }

  /**
   * Maps a label position to an azimuth in degrees, in 45 degree steps: 2 to 0, 5 to 45, 0 to 90,
   * 4 to 135, 3 to 180, 6 to 225, 1 to 270, and 7 or any other value to 315.
   */
  public double toAzimuth(int aPosition) {
    if (aPosition == 2) {
      return 0;
    }
    if (aPosition == 5) {
      return 45;
    }
    if (aPosition == 0) {
      return 90;
    }
    if (aPosition == 4) {
      return 135;
    }
    if (aPosition == 3) {
      return 180;
    }
    if (aPosition == 6) {
      return 225;
    }
    if (aPosition == 1) {
      return 270;
    } else {
      return 315;
    }
  }

  /**
   * Measures the center-to-rim distance with the ellipse rotation taken off the azimuth and steps
   * that far from the center; the planar branch first turns the azimuth into an angle
   * counterclockwise from +X, so an azimuth of 0 becomes 90.
   */
  private ILcdPoint ellipseLocation(ILcdEllipse aEllipse, ILcdEllipsoid aEllipsoid, int aLocation) {
    double azimuth = toAzimuth(aLocation);

    if (aEllipsoid != null) {
      TLcdLonLatPoint point = new TLcdLonLatPoint();
      double distance = TLcdCartesian.ellipticalDistance2D(aEllipse.getA(), aEllipse.getB(), azimuth - aEllipse.getRotAngle());
      aEllipsoid.geodesicPointSFCT(aEllipse.getCenter(), distance, azimuth, point);
      return point;
    } else {
      azimuth = 90 - azimuth;
      TLcdXYZPoint point = new TLcdXYZPoint(aEllipse.getCenter());
      double distance = TLcdCartesian.ellipticalDistance2D(aEllipse.getA(), aEllipse.getB(), azimuth - aEllipse.getRotAngle());
      point.translate2D(distance * Math.cos(Math.toRadians(azimuth - aEllipse.getRotAngle())), distance * Math.sin(Math.toRadians(azimuth - aEllipse.getRotAngle())));
      return point;
    }
  }

  /**
   * Returns null when the object has no focus point, which makes anchorPointSFCT fall back;
   * otherwise returns the anchor point, or the focus point when no anchor is found.
   */
  private ILcdPoint anchorOrFocusPoint(Object aObject, ILcdEllipsoid aEllipsoid) {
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
   * Reads label definitions from the object's painter property trees into aLabelsSFCT.
   */
  private static void collectLabels(Object aSymbol, List<BaseLabel> aLabelsSFCT) {
    List<TLinPropertyTree> trees = TLinSymbologyGXYPainter.getPainterTrees(aSymbol);
    for (TLinPropertyTree tree : trees) {
      // A tree's stroke decorations are read only when its text labels add none, and the search
      // ends at the first tree whose collectTextLabels reports a label, leaving later trees
      // unread.
      if (collectTextLabels(tree, aLabelsSFCT) ||
          collectStrokeLabels(tree, aLabelsSFCT)) {
        return;
      }
    }
  }

  /**
   * A "label" entry may be a single tree or an array; because of |= every array element is visited
   * even after one has succeeded.
   */
  private static boolean collectTextLabels(TLinPropertyTree aPropertyTree, List<BaseLabel> aLabels) {
    TLinPropertyTree labelTree = aPropertyTree.getTree("label", null);
    if (labelTree == null) {
      return false;
    } else if (labelTree.isArray()) {
      boolean labelsFound = false;
      for (TLinPropertyTree subTree : labelTree.subTrees()) {
        labelsFound |= collectPlainLabel(subTree, aLabels);
      }
      return labelsFound;
    } else {
      return collectPlainLabel(labelTree, aLabels);
    }
  }

  /**
   * Looks for path labels in the "decoration" entry under "stroke", which may again be a single
   * tree or an array.
   */
  private static boolean collectStrokeLabels(TLinPropertyTree aPropertyTree, List<BaseLabel> aLabels) {
    TLinPropertyTree strokeTree = aPropertyTree.getTree("stroke", null);
    if (strokeTree == null) {
      return false;
    }
    TLinPropertyTree decorationTree = strokeTree.getTree("decoration", null);
    if (decorationTree == null) {
      return false;
    }
    if (decorationTree.isArray()) {
      boolean labelsFound = false;
      for (TLinPropertyTree subTree : decorationTree.subTrees()) {
        labelsFound |= collectDecorationLabel(subTree, aLabels);
      }
      return labelsFound;
    } else {
      return collectDecorationLabel(decorationTree, aLabels);
    }
  }

  /**
   * Only a TEXT decoration that sets "alignmentV" and has text becomes a path label; missing
   * alignments default to CENTER and a missing location to 0.5.
   */
  private static boolean collectDecorationLabel(TLinPropertyTree aDecorationTree, List<BaseLabel> aLabels) {
    ELinDecorationType type = aDecorationTree.getEnum(ELinDecorationType.class, "type", null);
    if (type == ELinDecorationType.TEXT) {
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
      Alignment textAlignment = aDecorationTree.getEnum(Alignment.class, "textAlignment", TLspTextStyle.Alignment.CENTER);
      // A negative location makes the label repeat on every line segment, see PathLabel.labelAt.
      double position = aDecorationTree.getDouble("location", 0.5);
      aLabels.add(new PathLabel(text, labelColor, position, alignmentV, alignmentH, textAlignment));
    }
    return false;
  }

  /**
   * Any tree with text becomes one area label; a missing colour or location stays null, so the
   * style's colour and position apply.
   */
  private static boolean collectPlainLabel(TLinPropertyTree aLabelTree, List<BaseLabel> aLabels) {
    String text = aLabelTree.getString("text", null);
    if (text == null) {
      return false;
    }
    Color labelColor = aLabelTree.getColor("color", null);
    ELinSymbolLabelLocation labelLocation = aLabelTree.getEnum(ELinSymbolLabelLocation.class, "location", null);
    aLabels.add(new AreaLabel(text, labelColor, labelLocation));
    return true;
  }

  /**
   * Label definition with a text template and an optional colour; subclasses say how many label
   * indices it covers and which concrete label serves each index.
   */
  private abstract static class BaseLabel {

    private final String textTemplate;
    private final Color color;

    protected BaseLabel(String aTextTemplate, Color aColor) {
      textTemplate = aTextTemplate;
      color = aColor;
    }

    public String getTextTemplate() {
      return textTemplate;
    }

    public Color getColor() {
      return color;
    }

    protected abstract int countLabels(Object aSymbol);

    protected abstract BaseLabel labelAt(Object aSymbol, int aIndex);

    /**
     * The geometry must be an ILcdShape for the cast; the template is expanded against it and the
     * symbol.
     */
    public final String[] resolveText(Object aSymbol, ILinSymbologyStyle aSymbologyStyle) {
      Object geometry = getGeometry(aSymbol);
      return TLinTextModifierParser.parseLabels(geometry, (ILcdShape) geometry, textTemplate, aSymbol, aSymbologyStyle);
    }

  }

  /**
   * Label placed around the geometry by position; overrideLocation, when not null, replaces the
   * style position. It always covers a single index.
   */
  private static class AreaLabel extends BaseLabel {

    private final ELinSymbolLabelLocation overrideLocation;

    public AreaLabel(String aTextTemplate, Color aColor, ELinSymbolLabelLocation aLocation) {
      super(aTextTemplate, aColor);
      overrideLocation = aLocation;
    }

    @Override
    public int countLabels(Object aSymbol) {
      return 1;
    }

    @Override
    public BaseLabel labelAt(Object aSymbol, int aIndex) {
      return this;
    }

  }

  /**
   * Label placed on the object's path at a length fraction; a negative location covers one index
   * per line segment, each resolved by labelAt.
   */
  private static class PathLabel extends BaseLabel {

    private final double location;
    private final VerticalAlignment verticalAlignment;
    private final HorizontalAlignment horizontalAlignment;
    private final Alignment textAlignment;

    public PathLabel(String aTextTemplate, Color aColor, double aLocation, VerticalAlignment aAlignmentV, HorizontalAlignment aAlignmentH, Alignment aTextAlignment) {
      super(aTextTemplate, aColor);
      location = aLocation;
      verticalAlignment = aAlignmentV;
      horizontalAlignment = aAlignmentH;
      textAlignment = aTextAlignment;
    }

    @Override
    public int countLabels(Object aSymbol) {
      // Only a point list with at least two points is split; any other geometry keeps a single
      // label even with a negative location.
      if (location < 0) {
        Object geometry = getGeometry(aSymbol);
        if (geometry instanceof ILcdPointList &&
            ((ILcdPointList) geometry).getPointCount() >= 2) {
          ILcdPointList pointList = (ILcdPointList) geometry;
          return Math.max(0, pointList.getPointCount() - 1);
        }
      }
      return 1;
    }

    @Override
    public BaseLabel labelAt(Object aSymbol, int aIndex) {
      if (location < 0) {//Repeat on every line segment
        Object geometry = getGeometry(aSymbol);
        if (geometry instanceof ILcdPointList &&
            ((ILcdPointList) geometry).getPointCount() >= 2) {
          ILcdPointList pointList = (ILcdPointList) geometry;
          // lengths holds running geodesic distances on the default ellipsoid, so segment aIndex
          // spans lengths[aIndex] to lengths[aIndex + 1] of the total. Example: segments of 100
          // and 300 give [0, 100, 400]; index 1 with location -0.5 gives start 0.25, end 1.0 and a
          // new location of 0.625.
          double[] lengths = new double[pointList.getPointCount()];
          lengths[0] = 0;
          for (int i = 1; i < pointList.getPointCount(); i++) {
            lengths[i] = lengths[i - 1] + segmentLength(pointList.getPoint(i - 1), pointList.getPoint(i));
          }
          double start = lengths[aIndex] / lengths[lengths.length - 1];
          double end = lengths[aIndex + 1] / lengths[lengths.length - 1];
          double newLocation = start + (-location) * (end - start);
          // The copy carries the whole-path fraction and keeps the text, colour and alignments of
          // this label.
          return new PathLabel(getTextTemplate(), getColor(), newLocation, verticalAlignment, horizontalAlignment, textAlignment);
        }
      }
      return this;
    }

    private double segmentLength(ILcdPoint aPoint1, ILcdPoint aPoint2) {
      return TLcdEllipsoid.DEFAULT.geodesicDistance(aPoint1, aPoint2);
    }
  }

  /**
   * Returns the label list cached on the object under this painter as key when the object is an
   * ILcdCache, otherwise collects it; a cached list is reused without rereading the property
   * trees, while a non-cache object is collected anew on each setObject.
   */
  private static List<BaseLabel> getLabels(Object aDomainObject, TLinSymbologyGXYLabelPainter aPainter) {
    List<BaseLabel> labels = null;
    if (aDomainObject instanceof ILcdCache) {
      ILcdCache cache = (ILcdCache) aDomainObject;
      labels = (List<BaseLabel>) cache.getCachedObject(aPainter);
    }
    if (labels == null) {
      labels = new ArrayList<BaseLabel>();
      collectLabels(aDomainObject, labels);
      if (aDomainObject instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) aDomainObject;
        cache.insertIntoCache(aPainter, labels);
      }
    }
    return labels;
  }
}
