/*
 * Draws range rings around a center point. The first point is the center, and each further point
 * defines a full circle through it. Each circle is labeled at its defining point with a range text
 * and, when one is available, an altitude. Labels are ranked by radius, so the smallest circle
 * becomes the minimum range no matter the order in which points were added. When the shape reports
 * a movement direction, an arrow is drawn from the center past the outermost ring. Shapes with
 * custom geometry skip all of this and are drawn and edited as plain shapes. Subclasses can
 * override the label text and the arrow.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.RadarConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.TLinStyleDescriptors;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

public class TLcdRadarPainter implements ILinSymbologyPainter {

  /**
   * stroke is shared by the rings, the arrow and custom geometry. pointConstraint is built from
   * minPoints and maxPoints, which both default to 2.
   */
  private final Object stroke;
  private final ALinSymbologyConstraint pointConstraint;

  public TLcdRadarPainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    stroke = aCanvas.createStroke( aArgs.getTree( "stroke", TLinPropertyTree.EMPTY_TREE ) );
    int minPointCount = aArgs.getInt( "minPoints", 2 );
    int maxPointCount = aArgs.getInt( "maxPoints", 2 );
    pointConstraint = RadarConstraint.create( minPointCount, maxPointCount );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    if ( aShape.isCustomGeometry() ) {
      //custom geometry just gets rendered normally
      aCanvas.shape( null, stroke, null, null, (ILcdShape) aShape.getGeometry(), false, false, null );
      aCanvas.editableAsShape( (ILcdShape) aShape.getGeometry(), null, false );
      return;
    }
    ILcd2DEditablePointList pointList =
        TLinGeometryMappingSupport.getPointListOrFail( aShape, TLinGeometryMappingSupport.ShapeType.CIRCLE );
    int pointCount = pointList.getPointCount();
    // An empty list draws nothing. A single point is only the center, so no ring appears until a
    // second point exists.
    if ( pointCount > 0 ) {
      ILcdPoint center = pointList.getPoint( 0 );
      if ( pointCount >= 2 ) {
        double maxDistance = 0.0;

        ILinMilitarySymbolStyle style = MilitarySymbolUtil.getMilitarySymbolStyle2( aShape.getCoded() );
        // The labels map is keyed by point index minus one, which is why the loop below looks up
        // labels.get(i - 1) for the circle through point i.
        Map<Integer, List<TLinPropertyTree>> labels = createCircleLabels( aShape, pointList, style, aGeometrySupport );

        for ( int i = 1; i < pointCount; i++ ) {
          ILcdPoint pointOnCircle = pointList.getPoint( i );
          aCanvas.arc( stroke, center, pointOnCircle, 360.0 );
          aCanvas.point( null, aCanvas.createLabels( labels.get( i - 1 ) ), pointOnCircle, 0 );
          // The largest radius is tracked so the movement arrow can extend beyond every ring.
          maxDistance = Math.max( maxDistance, aGeometrySupport.distance( center, pointOnCircle ) );
        }

        double movementDirection = aShape.getMovementDirection();
        // A NaN movement direction means no direction is known, so no arrow is drawn.
        if ( showsMovementDirection() && !Double.isNaN( movementDirection ) ) {
          // The shaft is 1.2 times the outer radius, and the head lines are a tenth of the shaft,
          // turned ±150 degrees back from the heading. For example, an outer ring of 10000 gives a
          // 12000 shaft and 1200 head lines.
          double distance = maxDistance * 1.2;
          ILcdPoint point = aGeometrySupport.point( center, distance, movementDirection );
          ILcdPoint point1 = aGeometrySupport.point( point, distance / 10, movementDirection + 150 );
          ILcdPoint point2 = aGeometrySupport.point( point, distance / 10, movementDirection - 150 );
          aCanvas.polyline( stroke, null, false, center, point );
          aCanvas.polyline( stroke, null, false, point1, point, point2 );
        }
      }
    }
    // Editing registration uses the raw point list, so it also happens when the list is empty or
    // holds only the center.
    aCanvas.editableAsPoints( pointList, pointConstraint, false );
  }


  /**
   * Ranks circles by radius, breaking ties by point index, and uses that rank as the circle index.
   * For example, points 1, 2 and 3 with radii 5, 2 and 8 get ranks 1, 0 and 2. Point 2 then gets
   * MIN RG, and points 1 and 3 get MAX RG (1) and MAX RG (2). The altitude labels are fetched once
   * and shared by all circles.
   */
  private Map<Integer, List<TLinPropertyTree>> createCircleLabels( ILinSymbologyShape aShape, ILcdPointList aPointList, ILinMilitarySymbolStyle aStyle, ILinSymbologyGeometryUtil aGeometrySupport ) {
    List<String> altitudes = MilitarySymbolUtil.getAltitudeDepthLabels( aShape.getCoded(), aStyle );
    Map<Integer, List<TLinPropertyTree>> labels = new HashMap<>();

    // First calculate distance of each circle
    List<TLcdPair<Integer, Double>> circleDistances = new ArrayList<>();
    for ( int i = 1; i < aPointList.getPointCount(); i++ ) {
      circleDistances.add( new TLcdPair<>( i, aGeometrySupport.distance( aPointList.getPoint( 0 ), aPointList.getPoint( i ) ) ) );
    }

    // Next, sort them by size
    circleDistances = circleDistances.stream()
        .sorted(
            Comparator.comparingDouble( (ToDoubleFunction<TLcdPair<Integer, Double>>) p -> p.getValue() ).thenComparingInt( st -> st.getKey() )
        )
        .collect( Collectors.toList() );

    // Create the labels
    for ( int i = 0; i < circleDistances.size(); i++ ) {
      List<TLinPropertyTree> label = createRangeLabel( circleDistances.get( i ).getKey(), i, circleDistances.get( i ).getValue(), altitudes, aStyle );
      labels.put( circleDistances.get( i ).getKey() - 1, label );
    }

    return labels;
  }

  /**
   * Builds a single label tree. Its text starts with a bracketed uniqueDesignation section for the
   * circle index. Next comes MIN RG for index 0, or MAX RG (n) otherwise, followed by the radius,
   * then an altitude line only when formatAltitude returns non-empty text. Without a style or
   * distance format the radius is just rounded, so 1234.6 becomes 1235.
   */
  protected List<TLinPropertyTree> createRangeLabel( int aPointIndex, int aCircleIndex, double aCircleRadius, List<String> aAltitudes, ILinMilitarySymbolStyle aStyle ) {
    String labelText = "[uniqueDesignation:" + aCircleIndex + "|@uniqueDesignation:" + aCircleIndex + "@\\n]";

    String distanceAsString;
    if ( aStyle == null || aStyle.getDistanceFormat() == null ) {
      distanceAsString = String.valueOf( Math.round( aCircleRadius ) );
    } else {
      distanceAsString = aStyle.getDistanceFormat().format( aCircleRadius );
    }
    String range = aCircleIndex == 0 ? "MIN RG " : "MAX RG (" + (aCircleIndex) + ") ";
    range = range+distanceAsString;
    labelText += range + "\\n";

    String altitude = TLcdSectorPainter.formatAltitude( aAltitudes, aCircleIndex, aStyle );
    if ( !altitude.isEmpty() ) {
      labelText += altitude + "\\n";
    }

    return Collections.singletonList( TLinStyleDescriptors.createLabel( labelText ) );
  }

  /**
   * Hook for subclasses; returning false suppresses the movement arrow.
   */
  protected boolean showsMovementDirection() {
    return true;
  }
}
