/*
 * Creates label styles for a path and submits either one label or one label per line segment.
 * create reads the text, color, alignments and alwaysInView flag from a property tree, and the
 * constructor rejects null text. collectLabels builds the styles and line offsets once and then
 * calls submitLabel for each position. A negative relative location means one label per segment,
 * placed at the absolute value of that fraction inside each segment; segments are weighted by
 * their geodesic length on the default ellipsoid. submitLabel chooses the labeling algorithm and
 * submits the label under an id made of part, object id and, for per-segment labels, the segment
 * index.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.TLspFixedOnPathLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspOnPathLabelingAlgorithm;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;

import java.awt.Color;
import java.util.List;
import java.util.Objects;

/**
 * Creates the label styles and submits the labels along a path.
 */
public class PathLabelStyler {

  private final Color color;
  private final Object objectID;
  private final String text;
  private final float relativeLocation;
  private final TLspFixedOnPathLabelLocationProvider.VerticalAlignment verticalAlignment;
  private final TLspFixedOnPathLabelLocationProvider.HorizontalAlignment horizontalAlignment;
  private final TLspTextStyle.Alignment textAlignment;
  private final boolean alwaysInView;

  /**
   * True only when alignmentV is set explicitly. create falls back to CENTER, so this is the only
   * way to tell an explicit CENTER from the default.
   */
  public static boolean hasVerticalAlignment(TLinPropertyTree aStroke) {
    return aStroke.getEnum(TLspFixedOnPathLabelLocationProvider.VerticalAlignment.class,
                           "alignmentV",
                           null) != null;
  }

  /**
   * Parses this styler from the property tree.
   *
   * @param aStroke the property tree.
   * @return the LightSpeed text styler.
   */
  public static PathLabelStyler create(TLinPropertyTree aStroke, float aRelativeLocation, Object aID) {

    // A null text makes the constructor throw NullPointerException.
    String text = aStroke.getString("text");
    Color color = aStroke.getColor("color", null);

    TLspFixedOnPathLabelLocationProvider.VerticalAlignment alignmentV = aStroke.getEnum(TLspFixedOnPathLabelLocationProvider.VerticalAlignment.class,
                                                                                        "alignmentV",
                                                                                        TLspFixedOnPathLabelLocationProvider.VerticalAlignment.CENTER);

    TLspFixedOnPathLabelLocationProvider.HorizontalAlignment alignmentH = aStroke.getEnum(TLspFixedOnPathLabelLocationProvider.HorizontalAlignment.class,
                                                                                          "alignmentH",
                                                                                          TLspFixedOnPathLabelLocationProvider.HorizontalAlignment.CENTER);

    TLspTextStyle.Alignment textAlignment = aStroke.getEnum(TLspTextStyle.Alignment.class,
                                                            "textAlignment",
                                                            TLspTextStyle.Alignment.CENTER);

    boolean alwaysInView = aStroke.getBoolean("alwaysInView", false);

    return new PathLabelStyler(aID, text, aRelativeLocation, color, alignmentV, alignmentH, textAlignment, alwaysInView);
  }

  /**
   * aRelativeLocation is a fraction along the path, or its negated value to request one label per
   * segment. A null text alignment becomes CENTER, while a null color is passed on to
   * createLabelStyles as is.
   */
  PathLabelStyler(Object aID, String aText, float aRelativeLocation, Color aColor, TLspFixedOnPathLabelLocationProvider.VerticalAlignment aVerticalAlignment,
                  TLspFixedOnPathLabelLocationProvider.HorizontalAlignment aHorizontalAlignment, TLspTextStyle.Alignment aTextAlignment, boolean aAlwaysInView) {
    Objects.requireNonNull(aText, "label text cannot be null");
    objectID = aID;
    text = aText;
    relativeLocation = aRelativeLocation;
    verticalAlignment = aVerticalAlignment;
    horizontalAlignment = aHorizontalAlignment;

    if (aTextAlignment == null) {
      textAlignment = TLspTextStyle.Alignment.CENTER;
    } else {
      textAlignment = aTextAlignment;
    }

    color = aColor;
    alwaysInView = aAlwaysInView;
  }

  public void collectLabels(ALspLabelStyleCollector aCollector,
                            Object aObject,
                            Object aOriginalGeometry,
                            Object aStyleTarget,
                            int aPart,
                            TLinSingleObjectStyleAndEditTargetProvider aGeometry,
                            ALspStyle aLineStyle,
                            Object aCodedObject,
                            ILspWorldElevationStyle.ElevationMode aElevationMode,
                            ILinMilitarySymbolStyle aSymbologyStyle,
                            TLinLightspeedGraphicStyleSupport aStyleSupport,
                            ILinSymbologyGeometryUtil aGeometrySupport) {

    // The styles are created once and shared by every label submitted in this call.
    List<ALspStyle> styles = aStyleSupport.createLabelStyles(aObject, aStyleTarget, aGeometry, aElevationMode, aCodedObject, aSymbologyStyle, color, text, textAlignment == null ? TLspTextStyle.Alignment.CENTER : textAlignment);

    double offsetV = aStyleSupport.getVerticalLineOffset(aLineStyle, 1);
    double offsetH = aStyleSupport.getHorizontalLineOffset(aLineStyle, 1);

    // For any vertical alignment other than CENTER, the computed horizontal offset is replaced by
    // 1.
    if (verticalAlignment != TLspFixedOnPathLabelLocationProvider.VerticalAlignment.CENTER) {
      offsetH = 1;
    }

    if (relativeLocation < 0) {
      float relativeLocation = -this.relativeLocation;
      // At least two points are needed to form a segment. Otherwise a single label is submitted at
      // the absolute fraction along the whole path.
      if (aOriginalGeometry instanceof ILcdPointList && ((ILcdPointList) aOriginalGeometry).getPointCount() >= 2) {
        ILcdPointList pointList = (ILcdPointList) aOriginalGeometry;
        // we need to determine how many labels to create; this depends on the number of line segments

        double[] lengths = new double[pointList.getPointCount()];
        lengths[0] = 0;
        for (int i = 1; i < pointList.getPointCount(); i++) {
          lengths[i] = lengths[i - 1] + geodesicDistance(pointList.getPoint(i - 1), pointList.getPoint(i));
        }

        for (int i = 0; i < lengths.length - 1; i++) {
          float start = 0f;
          float end = 1f;
          // When the total length is zero, every segment spans 0 to 1, so all labels land at the
          // same fraction of the whole path.
          if (lengths[lengths.length - 1] != 0) {
            start = (float) (lengths[i] / lengths[lengths.length - 1]);
            end = (float) (lengths[i + 1] / lengths[lengths.length - 1]);
          }
          // Example with a location of -0.5 and lengths 0, 100, 400: segment 0 spans 0 to 0.25 and
          // gives 0.125, and segment 1 spans 0.25 to 1 and gives 0.625.
          float position = (start + relativeLocation * (end - start));
          // The segment index is passed as sub id so that each segment's label gets its own id.
          submitLabel(aCollector, aObject, aGeometry, aPart, styles, aStyleSupport, position, offsetV, offsetH, i);
        }
      } else {
        submitLabel(aCollector, aObject, aGeometry, aPart, styles, aStyleSupport, relativeLocation, offsetV, offsetH, null);
      }

    } else {
      // A non-negative location gives a single label with no sub id.
      submitLabel(aCollector, aObject, aGeometry, aPart, styles, aStyleSupport, (float) relativeLocation, offsetV, offsetH, null);
    }
  }

  private double geodesicDistance(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return TLcdEllipsoid.DEFAULT.geodesicDistance(aPoint1, aPoint2);
  }

  private void submitLabel(ALspLabelStyleCollector aCollector,
                           Object aObject,
                           TLinSingleObjectStyleAndEditTargetProvider aGeometry,
                           int aPart,
                           List<ALspStyle> aStyles,
                           TLinLightspeedGraphicStyleSupport aStyleSupport,
                           float aRelativeLocation,
                           double aOffsetV,
                           double aOffsetH,
                           Object aSubID) {
    ILspLabelingAlgorithm algorithm;
    // With alwaysInView, only the vertical offset and the mapped vertical alignment are used. The
    // relative location, the horizontal alignment and the horizontal offset matter only for the
    // fixed algorithm.
    if (alwaysInView) {
      algorithm = aStyleSupport.createOnPathAlgorithm(aOffsetV, toOnPathAlignment(verticalAlignment));
    } else {
      algorithm = aStyleSupport.createFixedOnPathAlgorithm(aRelativeLocation, verticalAlignment, horizontalAlignment, aOffsetV, aOffsetH);
    }

    // Example: part 0 with object id X and segment 1 gives "part 0 - label X - sub 1".
    String sublabelID = "part " + aPart + " - label " + objectID;
    if (aSubID != null) {
      sublabelID += " - sub " + aSubID;
    }

    aCollector.
        object(aObject).
        geometry(aGeometry).
        label(sublabelID).
        algorithm(algorithm).
        styles(aStyles).
        submit();
  }

  /**
   * Maps each vertical alignment to the on-path alignment of the same name.
   */
  private TLspOnPathLabelingAlgorithm.Alignment toOnPathAlignment(TLspFixedOnPathLabelLocationProvider.VerticalAlignment aVerticalAlignment) {
    switch (aVerticalAlignment) {
      case LEFT:
        return TLspOnPathLabelingAlgorithm.Alignment.LEFT;
      case RIGHT:
        return TLspOnPathLabelingAlgorithm.Alignment.RIGHT;
      case ABOVE:
        return TLspOnPathLabelingAlgorithm.Alignment.ABOVE;
      case BELOW:
        return TLspOnPathLabelingAlgorithm.Alignment.BELOW;
      case CENTER:
        return TLspOnPathLabelingAlgorithm.Alignment.CENTER;
      default:
        throw new IllegalArgumentException("Unknown alignment: " + aVerticalAlignment);
    }
  }
}
