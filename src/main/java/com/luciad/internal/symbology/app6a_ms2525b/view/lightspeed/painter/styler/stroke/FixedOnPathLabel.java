/*
 * Describes one text label pinned at a relative position along a path, read from a stroke property
 * tree. submitLabels builds the text styles through StyleSupport and takes vertical and horizontal
 * offsets from the line style. It then submits a single label, or, when the relative location is
 * negative and the original geometry is a point list of at least two points, one label per segment
 * at the same fraction of each segment. Each label goes to the collector with its own labeling
 * algorithm and an ID made from the part, the label id and, per segment, the segment index.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.internal.view.lightspeed.label.algorithm.TLinFixedOnPathLabelLocationProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;

import java.awt.Color;
import java.util.List;

class FixedOnPathLabel {
  private final Color color;
  private final Object labelId;
  private final String text;
  private final float relativeLocation;
  private final TLinFixedOnPathLabelLocationProvider.VerticalAlignment verticalAlignment;
  private final TLinFixedOnPathLabelLocationProvider.HorizontalAlignment horizontalAlignment;
  private final TLspTextStyle.Alignment textAlignment;

  /**
   * Uses a null default, so this is true only when "alignmentV" is present in the tree, whereas
   * create falls back to CENTER.
   */
  public static boolean hasVerticalAlignment( TLinPropertyTree aStroke ) {
    return aStroke.getEnum( TLinFixedOnPathLabelLocationProvider.VerticalAlignment.class, "alignmentV", null ) != null;
  }

  /**
   * Color may stay null, and all three alignments default to CENTER when absent; a negative
   * aRelativeLocation switches submitLabels to per-segment placement.
   */
  public static FixedOnPathLabel create( TLinPropertyTree aStroke, float aRelativeLocation, Object aID ) {
    String text = aStroke.getString( "text" );
    Color color = aStroke.getColor( "color", null );
    TLinFixedOnPathLabelLocationProvider.VerticalAlignment alignmentV = aStroke.getEnum( TLinFixedOnPathLabelLocationProvider.VerticalAlignment.class, "alignmentV", TLinFixedOnPathLabelLocationProvider.VerticalAlignment.CENTER );
    TLinFixedOnPathLabelLocationProvider.HorizontalAlignment alignmentH = aStroke.getEnum( TLinFixedOnPathLabelLocationProvider.HorizontalAlignment.class, "alignmentH", TLinFixedOnPathLabelLocationProvider.HorizontalAlignment.CENTER );
    TLspTextStyle.Alignment textAlignment = aStroke.getEnum( TLspTextStyle.Alignment.class, "textAlignment", TLspTextStyle.Alignment.CENTER );
    return new FixedOnPathLabel( aID, text, aRelativeLocation, color, alignmentV, alignmentH, textAlignment );
  }

  FixedOnPathLabel( Object aID, String aText, float aRelativeLocation, Color aColor, TLinFixedOnPathLabelLocationProvider.VerticalAlignment aVerticalAlignment, TLinFixedOnPathLabelLocationProvider.HorizontalAlignment aHorizontalAlignment, TLspTextStyle.Alignment aTextAlignment ) {
    labelId = aID;
    text = aText;
    relativeLocation = aRelativeLocation;
    verticalAlignment = aVerticalAlignment;
    horizontalAlignment = aHorizontalAlignment;
    textAlignment = aTextAlignment;
    // The check runs after the other fields are assigned, but a null text still makes construction
    // fail, so every instance has text.
    if ( aText == null ) throw new NullPointerException( "text" );
    color = aColor;
  }

  public void submitLabels( ALspLabelStyleCollector aCollector, Object aObject, Object aOriginalGeometry, Object aStyleTarget, int aPart, ShapeGeometry aGeometry,
                            ALspStyle aLineStyle, Object aCodedObject, ILspWorldElevationStyle.ElevationMode aElevationMode, ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport ) {
    // The constructor accepts a null text alignment, so CENTER is substituted here rather than
    // relying on create's default.
    List<ALspStyle> styles = aStyleSupport.createStyles( aObject, aStyleTarget, aGeometry, aElevationMode, aCodedObject, aSymbologyStyle, color, text, textAlignment == null ? TLspTextStyle.Alignment.CENTER : textAlignment );
    // Both offsets are computed once per call and passed unchanged to the location provider of
    // every label submitted below.
    double offsetV = aStyleSupport.getStrokeOffset( aLineStyle, 1 );
    double offsetH = aStyleSupport.getStrokeMargin( aLineStyle, 1 );
    // A negative value marks per-segment mode; its magnitude is the fraction within each segment.
    if ( relativeLocation < 0 ) {
      float relativeLocation = -this.relativeLocation;
      if ( aOriginalGeometry instanceof ILcdPointList &&
           ( (ILcdPointList) aOriginalGeometry ).getPointCount() >= 2 ) {
        ILcdPointList pointList = (ILcdPointList) aOriginalGeometry;
        // Cumulative lengths: lengths[i] is the distance from the first point to point i, so
        // segments of 100 and 300 give {0, 100, 400}.
        double[] lengths = new double[pointList.getPointCount()];
        lengths[ 0 ] = 0;
        for ( int i1 = 1; i1 < pointList.getPointCount(); i1++ ) {
          lengths[ i1 ] = lengths[ i1 - 1 ] + pointDistance( pointList.getPoint( i1 - 1 ), pointList.getPoint( i1 ) );
        }

        // With those lengths and a relative location of -0.5, segment 0 spans 0 to 0.25 and gets
        // position 0.125, and segment 1 spans 0.25 to 1 and gets 0.625.
        for ( int i1 = 0; i1 < lengths.length - 1; i1++ ) {
          float start = 0;
          float end = 1;
          // A total length of zero, as when all points coincide, would divide by zero; each
          // segment then keeps the full 0 to 1 range, so the position equals the fraction itself.
          if ( lengths[lengths.length - 1] != 0 ) {
            start = (float) ( lengths[i1] / lengths[lengths.length - 1] );
            end = (float) ( lengths[i1 + 1] / lengths[lengths.length - 1] );
          }

          float position = start + relativeLocation * ( end - start );
          // Passing the segment index as sub ID keeps the label IDs of one part and label
          // distinct.
          submitLabel( aCollector, aObject, aGeometry, aPart, styles, position, offsetV, offsetH, i1 );
        }
      }
      else {
        // Geometry that is not a point list, or has fewer than two points, falls back to a single
        // label at the positive fraction.
        submitLabel( aCollector, aObject, aGeometry, aPart, styles, relativeLocation, offsetV, offsetH, null );
      }
    }
    else {
      submitLabel( aCollector, aObject, aGeometry, aPart, styles, relativeLocation, offsetV, offsetH, null );
    }
  }

  /**
   * Lengths are geodesic distances on the default ellipsoid, measured on the original geometry
   * while labels are placed on aGeometry.
   */
  private double pointDistance( ILcdPoint aPoint1, ILcdPoint aPoint2 ) {
    return TLcdEllipsoid.DEFAULT.geodesicDistance( aPoint1, aPoint2 );
  }

  /**
   * Builds a fresh algorithm per label. The ID has the form "part 0 - label X", with " - sub 1"
   * appended in per-segment mode.
   */
  private void submitLabel( ALspLabelStyleCollector aCollector, Object aObject, ShapeGeometry aGeometry, int aPart, List<ALspStyle> aStyles, float aRelativeLocation, double aOffsetV, double aOffsetH, Object aSubID ) {
    TLspLabelingAlgorithm algorithm = new TLspLabelingAlgorithm( new TLinFixedOnPathLabelLocationProvider( aRelativeLocation, verticalAlignment, horizontalAlignment, aOffsetV, aOffsetH ) );
    String sublabelID = "part " + aPart + " - label " + labelId;
    if ( aSubID != null ) {
      sublabelID += " - sub " + aSubID;
    }
    aCollector.object( aObject )
              .geometry( aGeometry )
              .label( sublabelID )
              .algorithm( algorithm )
              .styles( aStyles )
              .submit();
  }
}
