/*
 * Configures label painters for military symbology shapes from a list of label property trees, one
 * label per tree, with the tree order defining the label index. For each label index,
 * configurePainterSFCT parses the label text, finds a view-space anchor point and applies shift,
 * style and color to the painter. computeLabelLocationIndex picks the anchor by geometry type:
 * points and centered shapes use the focus point, circles and arc bands have their own rules, and
 * other point-based geometries use the outermost view point in the requested direction. All
 * model-to-view conversions reuse one world-point buffer held by the instance.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.TLinTextModifierParser;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.label.ELinSymbolLabelLocation;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYSymbologyLabelStyleProvider;
import com.luciad.internal.symbology.gxy.canvas.TLinGXYStyledSymbologyShape;
import com.luciad.internal.symbology.gxy.canvas.painter.ALinGXYCustomizableLabelPainter;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Label style provider that reads label definitions (text, location, shift and color) from property trees
 * and anchors each label relative to the geometry of the symbology shape.
 * <p/>
 * For point lists, the anchor is the outermost view point in the requested direction, or the center of
 * the bounds for {@link ELinSymbolLabelLocation#CENTER CENTER}.
 */
public class MilsymLabelStyleProvider implements ILinGXYSymbologyLabelStyleProvider<Object, Object, ILinMilitarySymbolStyle> {

  /**
   * Scratch world point reused by every model-to-view conversion, so conversions on one instance
   * overwrite each other's intermediate values.
   */
  private final ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
  /**
   * One definition per label tree, in constructor order; a painter's label index selects an entry
   * here.
   */
  private final List<LabelDefinition> labels = new ArrayList<>();

  MilsymLabelStyleProvider(List<TLinPropertyTree> aLabelTree) {
    for (TLinPropertyTree subtree : aLabelTree) {
      labels.add(createLabel(subtree));
    }
  }

  /**
   * Absent properties leave text, location and color null and shift at -1; -1 means "keep the
   * painter's shift" and null location means "use the style's label position".
   */
  private LabelDefinition createLabel(TLinPropertyTree aTree) {
    String text = aTree.getString("text", null);
    ELinSymbolLabelLocation location = aTree.getEnum(ELinSymbolLabelLocation.class, "location", null);
    int shift = aTree.getInt("shift", -1);
    Color color = aTree.getColor("color", null);
    return new LabelDefinition(text, location, shift, color);
  }

  @Override
  public int getLabelCount() {
    return labels.size();
  }

  /**
   * The painter's object is set to the coded value of the symbology shape before any other label
   * settings.
   */
  @Override
  public void configurePainterSFCT(TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aSymbologyShape, ILcdGXYContext aContext, int aLabelIndex, ALinGXYCustomizableLabelPainter<ILinMilitarySymbolStyle> aPainterSFCT) throws TLcdNoBoundsException {
    ((ALinGXYCustomizableLabelPainter) aPainterSFCT).setObject(aSymbologyShape.getSymbologyShape().getCoded());

    // The label index must lie between 0 and getLabelCount() - 1; otherwise ArrayList.get throws
    // IndexOutOfBoundsException.
    LabelDefinition label = labels.get(aLabelIndex);
    ILinMilitarySymbolStyle symbologyStyle = aSymbologyShape
        .getSymbologyStyle()
        .orElseThrow(() -> new IllegalArgumentException("The symbology shape needs to have a style"));
    aPainterSFCT.setText(label.parseText(aSymbologyShape.getSymbologyShape(), symbologyStyle));
    Point anchorPoint = new Point();
    int labelLocationIndex = computeLabelLocationIndex(aSymbologyShape.getSymbologyShape(), symbologyStyle, label, aContext, anchorPoint);
    aPainterSFCT.setAnchorPoint(anchorPoint);
    if (labelLocationIndex >= 0) {
      aPainterSFCT.setLocationIndex(labelLocationIndex);
    }
    // Only non-negative shifts are applied, so the -1 default leaves the painter's shift as it is.
    if (label.shift >= 0) {
      aPainterSFCT.setShiftLabelPosition(label.shift);
    }
    // The style is applied before the label's own color, so a configured label color overrides the
    // style's foreground.
    aPainterSFCT.configureFromStyle(symbologyStyle);
    if (label.color != null) {
      aPainterSFCT.setForeground(label.color);
    }
  }

  /**
   * Writes the chosen anchor into aAnchorPointSFCT in AWT view coordinates, based on the geometry
   * type and the resolved label location.
   */
  private int computeLabelLocationIndex(ILinSymbologyShape aSymbologyShape, ILinMilitarySymbolStyle aSymbologyStyle, LabelDefinition aLabel, ILcdGXYContext aContext, Point aAnchorPointSFCT) throws TLcdNoBoundsException {
    try {
      Object geometry = aSymbologyShape.getGeometry();
      ELinSymbolLabelLocation location = aLabel.getLocation();
      // A label without its own location falls back to the label position of the symbology style.
      if (location == null) {
        location = ELinSymbolLabelLocation.get(aSymbologyStyle.getLabelPosition());
      }
      // Points always anchor at their focus point; any other shape does so only for CENTER.
      if (geometry instanceof ILcdPoint || (geometry instanceof ILcdShape && location == ELinSymbolLabelLocation.CENTER)) {
        toViewPoint(((ILcdShape) geometry).getFocusPoint(), aContext, aAnchorPointSFCT);
        return -1;
      }
      if (geometry instanceof ILcdCircle) {
        ILcdCircle circle = (ILcdCircle) geometry;
        ILcd2DEditablePoint modelPoint = circle.getCenter().cloneAs2DEditablePoint();
        // For OUTSIDE and INSIDE, the anchor moves left from the circle center by half the bounds
        // width. For example, bounds 10 units wide shift the anchor by -5 on x; every other
        // location keeps the center.
        if (location == ELinSymbolLabelLocation.OUTSIDE || location == ELinSymbolLabelLocation.INSIDE) {
          modelPoint.translate2D(-circle.getBounds().getWidth() / 2.0, 0);
        }
        toViewPoint(modelPoint, aContext, aAnchorPointSFCT);
        return -1;
      }

      if (geometry instanceof ILcdArcBand) {
        ILcdArcBand arcBand = (ILcdArcBand) geometry;
        ILcd2DEditablePoint anchorPoint = arcBand.getCenter().cloneAs2DEditablePoint();
        // East-side locations anchor at corner 3 of the arc band and west-side locations at corner
        // 2; any other location throws.
        switch (location) {
          case NORTHEAST:
          case EAST:
          case SOUTHEAST:
            arcBand.corner2DEditablePointSFCT(3, anchorPoint);
            toViewPoint(anchorPoint, aContext, aAnchorPointSFCT);
            return -1;
          case NORTHWEST:
          case WEST:
          case SOUTHWEST:
            arcBand.corner2DEditablePointSFCT(2, anchorPoint);
            toViewPoint(anchorPoint, aContext, aAnchorPointSFCT);
            return -1;
          default:
            throw new RuntimeException("Unsupported location for arc band geometry: " + location);
        }
      }

      ILcdPointList modelPointList = getModelPointList(aSymbologyShape);
      // Without a point list, a shape falls back to its focus point; a geometry that is not a
      // shape cannot be anchored and throws.
      if (modelPointList == null) {
        if (geometry instanceof ILcdShape) {
          toViewPoint(((ILcdShape) geometry).getFocusPoint(), aContext, aAnchorPointSFCT);
          return -1;
        }
        throw new RuntimeException("Cannot determine anchor point for geometry of type: " + geometry.getClass().getSimpleName());
      }

      // East-side locations take the view point with the largest x and west-side ones the
      // smallest. For example, with view points (10,5), (40,20) and (25,30), EAST picks (40,20)
      // and WEST picks (10,5). NORTH takes the largest y and SOUTH the smallest.
      switch (location) {
        case NORTHEAST:
        case EAST:
        case SOUTHEAST: {
          // With an empty point list, the stream's max or min is empty and get() throws
          // NoSuchElementException.
          List<Point> viewPoints = toViewPoints(modelPointList, aContext);
          aAnchorPointSFCT.setLocation(viewPoints
                                           .stream()
                                           .max(Comparator.comparingDouble(Point::getX))
                                           .get());
          return -1;
        }
        case NORTHWEST:
        case WEST:
        case SOUTHWEST: {
          List<Point> viewPoints = toViewPoints(modelPointList, aContext);
          aAnchorPointSFCT.setLocation(viewPoints
                                           .stream()
                                           .min(Comparator.comparingDouble(Point::getX))
                                           .get());
          return -1;
        }
        case NORTH: {
          List<Point> viewPoints = toViewPoints(modelPointList, aContext);
          aAnchorPointSFCT.setLocation(viewPoints
                                           .stream()
                                           .max(Comparator.comparingDouble(Point::getY))
                                           .get());
          return -1;
        }
        case SOUTH: {
          List<Point> viewPoints = toViewPoints(modelPointList, aContext);
          aAnchorPointSFCT.setLocation(viewPoints
                                           .stream()
                                           .min(Comparator.comparingDouble(Point::getY))
                                           .get());
          return -1;
        }
        case CENTER: {
          // This branch is reached only when the geometry is not an ILcdShape, since CENTER on
          // shapes was handled above. The anchor is the center of the lon-lat bounds that include
          // every model point.
          ILcd2DEditableBounds bounds = new TLcdLonLatBounds();
          for (int i = 0; i < modelPointList.getPointCount(); i++) {
            bounds.setToIncludePoint2D(modelPointList.getPoint(i));
          }
          toViewPoint(bounds.getCenter(), aContext, aAnchorPointSFCT);
          break;
        }
        default:
          throw new RuntimeException("Cannot determine anchor point for geometry of type: " + geometry.getClass().getSimpleName());
      }

      return -1;
    } catch (TLcdOutOfBoundsException aE) {
      throw new TLcdNoBoundsException(aE.getMessage(), aE);
    }
  }

  /**
   * Converts model to world to view through the shared worldPoint buffer and writes the result
   * into the caller's Point.
   */
  private void toViewPoint(ILcdPoint aModelPoint, ILcdGXYContext aContext, Point aAnchorPointSFCT) throws TLcdOutOfBoundsException {
    aContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aModelPoint, worldPoint);
    aContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, aAnchorPointSFCT);
  }

  /**
   * Each entry gets its own Point, so the returned points stay distinct while the world buffer is
   * reused for every conversion.
   */
  private List<Point> toViewPoints(ILcdPointList aModelPointList, ILcdGXYContext aContext) throws TLcdOutOfBoundsException {
    List<Point> viewPointList = new ArrayList<>(aModelPointList.getPointCount());
    for (int i = 0; i < aModelPointList.getPointCount(); i++) {
      Point viewPoint = new Point();
      aContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aModelPointList.getPoint(i), worldPoint);
      aContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
      viewPointList.add(viewPoint);
    }
    return viewPointList;
  }

  /**
   * The shape's own point list takes precedence over the geometry; null means neither one provides
   * points.
   */
  private static ILcdPointList getModelPointList(ILinSymbologyShape aSymbologyShape) {
    ILcd2DEditablePointList pointList = aSymbologyShape.getPointList();
    if (pointList != null) {
      return pointList;
    }

    Object geometry = aSymbologyShape.getGeometry();
    if (geometry instanceof ILcdPointList) {
      return (ILcdPointList) geometry;
    }

    return null;
  }

  private static int getLocationIndex(ELinSymbolLabelLocation aLocation) {
    switch (aLocation) {
      case NORTHEAST:
        return 2;
      case EAST:
        return 4;
      case SOUTHEAST:
        return 0;
      case NORTHWEST:
        return 1;
      case WEST:
        return 5;
      case SOUTHWEST:
        return 3;
      case NORTH:
        return 6;
      case SOUTH:
        return 7;
      case CENTER:
        return 8;
      default:
        throw new IllegalArgumentException("Unsupported label location: " + aLocation);
    }
  }

  /**
   * Immutable label settings read from one property tree; null fields and a negative shift mean
   * "not configured".
   */
  private static class LabelDefinition {
    private final String unparsedText;
    private final ELinSymbolLabelLocation location;
    private final int shift;
    private final Color color;

    private LabelDefinition(String aUnparsedText, ELinSymbolLabelLocation aLocation, int aShift, Color aColor) {
      unparsedText = aUnparsedText;
      location = aLocation;
      shift = aShift;
      color = aColor;
    }

    /**
     * The raw text is resolved against the domain object, geometry, coded value and style by the
     * text modifier parser, which yields the label lines.
     */
    private String[] parseText(ILinSymbologyShape aSymbologyShape, ILinMilitarySymbolStyle aSymbologyStyle) {
      return TLinTextModifierParser.parseLabels(aSymbologyShape.getDomainObject(),
                                                aSymbologyShape.getGeometry(),
                                                unparsedText,
                                                aSymbologyShape.getCoded(),
                                                aSymbologyStyle);
    }

    private ELinSymbolLabelLocation getLocation() {
      return location;
    }
  }
}
