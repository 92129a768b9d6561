/*
 * Holds one configured label (text, color, location, shift) for a part of a symbol and adds it to
 * a Lightspeed label style collector. fromPropertyTree reads the template, and the constructor
 * rejects a missing text. addToCollector builds the text styles through the style support and
 * registers the label under a name made from the part and the label id. It then picks a labeling
 * algorithm from the label position and the geometry type, and finally sets the label geometry.
 * That geometry is either the part's own geometry or a derived line or arc for arc bands. A
 * fixed-in-path algorithm is created once per instance and reused by several branches.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.label;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.label.ELinSymbolLabelLocation;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.label.algorithm.TLspFixedInPathLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspOnPathLabelingAlgorithm;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;

import java.awt.Color;
import java.util.List;

/**
 * One single label for a part of a symbol. These styles can be composited to apply multiple labels to a part.
 */
public class SymbolLabel {

  private int labelId;
  private final String text;
  private final Color color;
  /**
   * Shift only reaches the label location provider used for point geometries.
   */
  private final int shift;
  /**
   * When null, the label position comes from the symbology style instead.
   */
  private final ELinSymbolLabelLocation location;
  /**
   * Shared by the position-8 case, circles without INSIDE or OUTSIDE, and arc bands with a
   * negative position.
   */
  private final TLspLabelingAlgorithm algorithm;

  /**
   * An empty tree yields null; a non-empty tree without text makes the constructor throw a
   * NullPointerException.
   */
  public static SymbolLabel fromPropertyTree(TLinPropertyTree aLabel, int aID) {
    if (aLabel.isEmpty()) {
      return null;
    }

    String text = aLabel.getString("text");
    Color color = aLabel.getColor("color", null);
    ELinSymbolLabelLocation location = aLabel.getEnum(ELinSymbolLabelLocation.class, "location", null);
    int shift = aLabel.getInt("shift", 0);

    return new SymbolLabel(aID, text, color, location, shift);
  }

  protected SymbolLabel(int aID, String aText, Color aColor,
                        ELinSymbolLabelLocation aLocation, int aShift) {
    labelId = aID;
    text = aText;
    color = aColor;
    location = aLocation;
    shift = aShift;
    // The check runs after the fields are assigned, but the exception aborts construction, so no
    // label without text is ever returned.
    if (text == null) {
      throw new NullPointerException("No text specified, cannot draw a label");
    }
    algorithm = new TLspLabelingAlgorithm(new TLspFixedInPathLabelLocationProvider());
  }

  public int getID() {
    return labelId;
  }

  /**
   * Adds this label to a styling collector as a part of a symbol.
   *
   * @param aCollector      the collector to which the label should be added
   * @param aObject         the object being styled
   * @param aStyleTarget    the style target of the object
   * @param aPart           the part number that is associated with this label
   * @param aGeometry       the geometry target of the symbol
   * @param aStrokeStyle    the (stroke/outline) of the part of the symbol
   * @param aCodedObject    the coded symbol object
   * @param aSymbologyStyle the symbology style
   * @param aElevationMode  the elevation mode of the label styles
   * @param aStyleSupport   support for creating label styles or on path algorithm
   * @param aGeometrySupport support for creating arc or line
   */
  public void addToCollector(ALspLabelStyleCollector aCollector, Object aObject, Object aStyleTarget,
                             int aPart,
                             TLinSingleObjectStyleAndEditTargetProvider aGeometry, ALspStyle aStrokeStyle, Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle,
                             ILspWorldElevationStyle.ElevationMode aElevationMode,
                             TLinLightspeedGraphicStyleSupport aStyleSupport, ILinSymbologyGeometryUtil aGeometrySupport) {

    // Text styles are left aligned and use this label's color and text; elevation mode and the
    // rest of the styling come from the caller.
    List<ALspStyle> styles = aStyleSupport.createLabelStyles(
        aObject,
        aStyleTarget,
        aGeometry,
        aElevationMode,
        aCodedObject,
        aSymbologyStyle,
        color,
        text,
        TLspTextStyle.Alignment.LEFT);

    // The label name joins part and id, so part 2 with id 1 gives "part 2 - label 1"; labels of
    // one part get distinct names only if their ids differ.
    aCollector.label("part " + aPart + " - label " + labelId)
              .styles(styles);

    // An explicit location overrides the style's position through its symbology value.
    int labelPosition = aSymbologyStyle.getLabelPosition();
    if (location != null) {
      labelPosition = location.getSymbologyLocation();
    }

    Object geometry = aGeometry.getStyleTarget();
    // Position 8 selects the fixed-in-path algorithm for every geometry type before the type
    // checks run.
    if (labelPosition == 8) {
      aCollector.algorithm(algorithm);
    } else if (geometry instanceof ILcdPoint) {
      TLspLabelLocationProvider.Location location = toLocationProvider(this.location);
      // A location set on the label but absent from the compass mapping, such as OUTSIDE, is
      // rejected here instead of being silently dropped.
      if (this.location != null && location == null) {
        throw new IllegalArgumentException("Unsupported label position " + this.location);
      }
      if (location == null) {
        // With no location, the provider gets the shift and an empty location array.
        aCollector.algorithm(new TLspLabelingAlgorithm(new TLspLabelLocationProvider(shift, new TLspLabelLocationProvider.Location[0])));
      } else {
        aCollector.algorithm(new TLspLabelingAlgorithm(new TLspLabelLocationProvider(shift, new TLspLabelLocationProvider.Location[]{location})));
      }
    } else if (geometry instanceof ILcdCircle) {
      // On circles, OUTSIDE and INSIDE place the text along the circle's stroke without rotation;
      // any other location falls back to the fixed-in-path algorithm.
      if (this.location != null && this.location == ELinSymbolLabelLocation.OUTSIDE) {
        TLspOnPathLabelingAlgorithm algorithm = aStyleSupport.createOnPathAlgorithm(aStrokeStyle, TLspOnPathLabelingAlgorithm.Alignment.OUTSIDE, 1);
        algorithm.setAllowRotation(false);
        aCollector.algorithm(algorithm);
      } else if (this.location != null && this.location == ELinSymbolLabelLocation.INSIDE) {
        TLspOnPathLabelingAlgorithm algorithm = aStyleSupport.createOnPathAlgorithm(aStrokeStyle, TLspOnPathLabelingAlgorithm.Alignment.INSIDE, 1);
        algorithm.setAllowRotation(false);
        aCollector.algorithm(algorithm);
      } else {
        aCollector.algorithm(algorithm);
      }
    } else if (geometry instanceof ILcdArcBand) {
      ILcdArcBand band = (ILcdArcBand) geometry;
      // A negative position keeps the band as the label geometry and uses the fixed-in-path
      // algorithm; a non-negative one replaces the geometry with a line or arc taken from the
      // band.
      if (labelPosition >= 0) {
        // Each corner needs its own editable point, because the corner call writes into the point
        // it is given; cloning the focus point supplies four separate ones.
        ILcd2DEditablePoint endMax = band.getFocusPoint().cloneAs2DEditablePoint();
        ILcd2DEditablePoint endMin = endMax.cloneAs2DEditablePoint();
        ILcd2DEditablePoint startMax = endMax.cloneAs2DEditablePoint();
        ILcd2DEditablePoint startMin = endMax.cloneAs2DEditablePoint();

        band.corner2DEditablePointSFCT(3, endMax);
        band.corner2DEditablePointSFCT(2, endMin);
        band.corner2DEditablePointSFCT(1, startMax);
        band.corner2DEditablePointSFCT(0, startMin);

        TLspOnPathLabelingAlgorithm.Alignment alignment;
        // Positions 0, 4 and 5 use the edge through corners 3 and 2, right aligned. Positions 1, 6
        // and 7 use the edge through corners 1 and 0, left aligned. Positions 2 and 3 use an arc
        // around the center from corner 1 or corner 0, spanning the band's arc angle. Position 8
        // never gets here, so values above it throw.
        switch (labelPosition) {
          case 0:
          case 4:
          case 5:
            geometry = aGeometrySupport.line(new ILcdPoint[]{endMax, endMin});
            alignment = TLspOnPathLabelingAlgorithm.Alignment.RIGHT;
            break;
          case 1:
          case 6:
          case 7:
            geometry = aGeometrySupport.line(new ILcdPoint[]{startMax, startMin});
            alignment = TLspOnPathLabelingAlgorithm.Alignment.LEFT;
            break;
          case 2:
            geometry = aGeometrySupport.arc(band.getCenter(), startMax, band.getArcAngle());
            alignment = TLspOnPathLabelingAlgorithm.Alignment.LEFT;
            break;
          case 3:
            geometry = aGeometrySupport.arc(band.getCenter(), startMin, band.getArcAngle());
            alignment = TLspOnPathLabelingAlgorithm.Alignment.RIGHT;
            break;
          default:
            throw new IllegalArgumentException("Unsupported location for arcband: " + location);

        }
        // The on-path algorithm follows the stroke style, and the label runs along the replacement
        // geometry set at the end.
        aCollector.algorithm(aStyleSupport.createOnPathAlgorithm(aStrokeStyle, alignment, 1));
      } else {
        aCollector.algorithm(algorithm);
      }
    } else {
      // For other geometries, the first point list found is used, checking the style target
      // geometry, then the object, then the style target.
      ILcdPointList pointList = null;
      if (geometry instanceof ILcdPointList) {
        pointList = (ILcdPointList) geometry;
      } else if (aObject instanceof ILcdPointList) {
        pointList = (ILcdPointList) aObject;
      } else if (aStyleTarget instanceof ILcdPointList) {
        pointList = (ILcdPointList) aStyleTarget;
      }
      if (pointList != null) {
        // A point list goes to a location provider that receives the numeric position.
        aCollector.algorithm(new TLspLabelingAlgorithm(new PointListLabelLocationProvider(labelPosition, pointList)));
      } else {
        // Without a point list, the text is centered along the stroke path.
        aCollector.algorithm(aStyleSupport.createOnPathAlgorithm(aStrokeStyle, TLspOnPathLabelingAlgorithm.Alignment.CENTER, 1));
      }
    }
    // The geometry set here may be the line or arc derived above rather than the original style
    // target.
    aCollector.geometry(new TLinSingleObjectStyleAndEditTargetProvider(geometry, null));
  }

  /**
   * Maps only the nine compass and center values; every other location returns null, which the
   * point branch reports as unsupported.
   */
  private TLspLabelLocationProvider.Location toLocationProvider(ELinSymbolLabelLocation aSymbolLabelLocation) {
    if (aSymbolLabelLocation == null) {
      return null;
    }
    switch (aSymbolLabelLocation) {
      case NORTH:
        return TLspLabelLocationProvider.Location.NORTH;
      case NORTHEAST:
        return TLspLabelLocationProvider.Location.NORTH_EAST;
      case EAST:
        return TLspLabelLocationProvider.Location.EAST;
      case SOUTHEAST:
        return TLspLabelLocationProvider.Location.SOUTH_EAST;
      case SOUTH:
        return TLspLabelLocationProvider.Location.SOUTH;
      case SOUTHWEST:
        return TLspLabelLocationProvider.Location.SOUTH_WEST;
      case WEST:
        return TLspLabelLocationProvider.Location.WEST;
      case NORTHWEST:
        return TLspLabelLocationProvider.Location.NORTH_WEST;
      case CENTER:
        return TLspLabelLocationProvider.Location.CENTER;
      default:
        return null;
    }
  }

}
