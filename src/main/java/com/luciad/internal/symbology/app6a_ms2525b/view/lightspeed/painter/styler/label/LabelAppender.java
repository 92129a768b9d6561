/*
 * Turns one label entry of a property tree into settings on a Lightspeed label style collector.
 * create reads the text, an optional color and an optional location from the tree. apply is called
 * per label and part, and sets the text styles, a label name, a labeling algorithm and the
 * geometry that algorithm places the label on. The algorithm and geometry depend on the effective
 * position (the symbology style's position, overridden by the entry's location) and on the shape
 * type. Points and circles use default or on-path placement, arc bands label along one edge or arc
 * of the band, and other shapes label at a vertex of their point list.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.label;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.label.ELinSymbolLabelLocation;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspOnPathLabelingAlgorithm;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;

import java.awt.Color;
import java.util.List;

public class LabelAppender {

  /**
   * Index of the entry within its label array (0 for a single entry); it is only used in the label
   * name built in apply.
   */
  private int labelId;
  private final String text;
  private final Color color;
  private final ELinSymbolLabelLocation location;

  /**
   * Returns null for an empty tree instead of throwing. The color and location keys may be absent
   * and then stay null, but a missing text makes the constructor throw.
   */
  public static LabelAppender create(TLinPropertyTree aLabel, int aID) {
    if (aLabel.isEmpty()) {
      return null;
    }
    String text = aLabel.getString("text");
    Color color = aLabel.getColor("color", null);
    ELinSymbolLabelLocation location = aLabel.getEnum(ELinSymbolLabelLocation.class, "location", null);
    return new LabelAppender(aID, text, color, location);
  }

  /**
   * The fields are assigned before the null check, but a null text still aborts construction with
   * a NullPointerException, so every appender that is built has a text.
   */
  LabelAppender(int aID, String aText, Color aColor, ELinSymbolLabelLocation aLocation) {
    labelId = aID;
    text = aText;
    color = aColor;
    location = aLocation;
    if (aText == null)
      throw new NullPointerException("No text specified, cannot draw a label");
  }

  /**
   * Configures the collector for one label of part aPart without submitting it; LabelAppenderList
   * calls submit after each call.
   */
  public void apply(ALspLabelStyleCollector aCollector,
                    Object aObject,
                    Object aStyleTarget,
                    int aPart,
                    ShapeGeometry aGeometry,
                    ALspStyle aStrokeStyle,
                    Object aCodedObject,
                    ILinSymbologyStyle aSymbologyStyle,
                    ILspWorldElevationStyle.ElevationMode aElevationMode,
                    StyleSupport aStyleSupport,
                    SymbologyGeometry aGeometrySupport) {

    // The styles get the entry's color, which may be null, and its text, left aligned. The label
    // name joins part and index: part 2 with id 1 gives "part 2 - label 1", so several labels on
    // one part stay distinct.
    List<ALspStyle> styles = aStyleSupport.createStyles(aObject, aStyleTarget, aGeometry, aElevationMode, aCodedObject,
                                                        aSymbologyStyle, color, text, TLspTextStyle.Alignment.LEFT);

    // apply the text style
    aCollector.label("part " + aPart + " - label " + labelId)
              .styles(styles);

    // An explicit location overrides the symbology style's position, so one tree entry can place
    // its label differently from the style default.
    int labelPosition = aSymbologyStyle.getLabelPosition();
    if (location != null) {
      labelPosition = location.getSymbologyLocation();
    }

    // set the label location and the alignment provider
    ILcdShape geometry = aGeometry.getShape();
    // Position 8 skips all shape-specific handling and uses the default algorithm for every shape
    // type.
    if (labelPosition == 8) {
      aCollector.algorithm(new TLspLabelingAlgorithm());
    }
    else if (geometry instanceof ILcdPoint) {
      // Points take only the style position; any explicit location is rejected with an
      // IllegalArgumentException.
      if (location != null) {
        throw new IllegalArgumentException("Unsupported point label position " + location);
      }
      aCollector.algorithm(new TLspLabelingAlgorithm());
    }
    else if (geometry instanceof ILcdCircle) {
      // Only OUTSIDE and INSIDE put the label on the circle's outline, with rotation turned off;
      // any other location, or none, falls back to the default algorithm.
      if (location != null && location == ELinSymbolLabelLocation.OUTSIDE) {
        TLspOnPathLabelingAlgorithm algorithm = aStyleSupport.createOnPathAlgorithm(aStrokeStyle, TLspOnPathLabelingAlgorithm.Alignment.OUTSIDE, 1);
        algorithm.setAllowRotation(false);
        aCollector.algorithm(algorithm);
      } else if (location != null && location == ELinSymbolLabelLocation.INSIDE) {
        TLspOnPathLabelingAlgorithm algorithm = aStyleSupport.createOnPathAlgorithm(aStrokeStyle, TLspOnPathLabelingAlgorithm.Alignment.INSIDE, 1);
        algorithm.setAllowRotation(false);
        aCollector.algorithm(algorithm);
      }
      else {
        aCollector.algorithm(new TLspLabelingAlgorithm());
      }
    }
    else if (geometry instanceof ILcdArcBand) {
      ILcdArcBand band = (ILcdArcBand) geometry;
      // A negative position skips the edge and arc paths and uses default placement.
      if (labelPosition >= 0) {
        // The focus point is cloned only to get four editable points of the matching kind;
        // corner2DEditablePointSFCT then overwrites them with corners 3 down to 0.
        ILcd2DEditablePoint endMax = band.getFocusPoint().cloneAs2DEditablePoint();
        ILcd2DEditablePoint endMin = endMax.cloneAs2DEditablePoint();
        ILcd2DEditablePoint startMax = endMax.cloneAs2DEditablePoint();
        ILcd2DEditablePoint startMin = endMax.cloneAs2DEditablePoint();
        band.corner2DEditablePointSFCT(3, endMax);
        band.corner2DEditablePointSFCT(2, endMin);
        band.corner2DEditablePointSFCT(1, startMax);
        band.corner2DEditablePointSFCT(0, startMin);

        TLspOnPathLabelingAlgorithm.Alignment alignment;
        // The chosen path replaces geometry, which later becomes the collector's geometry.
        // Positions 0, 4 and 5 label along the end edge aligned right, and 1, 6 and 7 along the
        // start edge aligned left. Position 3 uses an arc through startMin and position 2 an arc
        // through startMax, both with the band's arc angle. Position 8 never reaches this switch,
        // so any other value throws.
        switch (labelPosition) {
          case 4:
          case 5:
          case 0:
            geometry = aGeometrySupport.polylineOfPoints(endMax, endMin);
            alignment = TLspOnPathLabelingAlgorithm.Alignment.RIGHT;
            break;
          case 6:
          case 7:
          case 1:
            geometry = aGeometrySupport.polylineOfPoints(startMax, startMin);
            alignment = TLspOnPathLabelingAlgorithm.Alignment.LEFT;
            break;
          case 3:
            geometry = aGeometrySupport.arcByCenterPoint(band.getCenter(), startMin, band.getArcAngle());
            alignment = TLspOnPathLabelingAlgorithm.Alignment.RIGHT;
            break;
          case 2:
            geometry = aGeometrySupport.arcByCenterPoint(band.getCenter(), startMax, band.getArcAngle());
            alignment = TLspOnPathLabelingAlgorithm.Alignment.LEFT;
            break;
          default:
            throw new IllegalArgumentException("Unsupported location for arcband: " + location);
        }
        aCollector.algorithm(aStyleSupport.createOnPathAlgorithm(aStrokeStyle, alignment, 1));
      }
      else {
        aCollector.algorithm(new TLspLabelingAlgorithm());
      }
    }
    else {
      // The point list is taken from the shape first, then from the object, then from the style
      // target. When none of them is a point list, the label runs centered along the stroke path.
      ILcdPointList pointList = null;
      if (geometry instanceof ILcdPointList) {
        pointList = (ILcdPointList) geometry;
      }
      else if (aObject instanceof ILcdPointList) {
        pointList = (ILcdPointList) aObject;
      }
      else if (aStyleTarget instanceof ILcdPointList) {
        pointList = (ILcdPointList) aStyleTarget;
      }
      if (pointList != null) {
        aCollector.algorithm(new TLspLabelingAlgorithm(new PointListLabelLocationProvider(labelPosition, pointList)));
      }
      else {
        aCollector.algorithm(aStyleSupport.createOnPathAlgorithm(aStrokeStyle, TLspOnPathLabelingAlgorithm.Alignment.CENTER, 1));
      }
    }

    // choose the geometry used to compute label location
    aCollector.geometry(new ShapeGeometry(geometry));
  }
}
