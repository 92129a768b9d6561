package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdGeneralPath;

/**
 * Gxy painter for activate route and fence construction / breaching action.
 * This symbol constructs the actual path that it enscribes itself in, rather than painting a path on the axis.
 *
 */
class TLcdAPP6ATTA106TacticalGXYPainterActivateRoute extends TLcdSymbologyLineOpenHeadArrowPainter {

  public TLcdAPP6ATTA106TacticalGXYPainterActivateRoute() {
  }

  @Override
  void buildGeneralPath( ILcdPointList path, ILcdGXYContext gxycontext,
                          ILcdGeneralPath gpSFCT ) {

    // The pen and the output path are reset first so no earlier geometry leaks into this outline.
    ILcdGXYPen pen = gxycontext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = gxycontext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = gxycontext.getGXYViewXYWorldTransformation();

    pen.resetPosition();
    gpSFCT.reset();

    // Retrieve axis
    TLcdGeneralPath axispath = new TLcdGeneralPath();
    pen.appendPointList( path, mwt, axispath );

    // determine width of shape
    double width = vwt.viewAWTDistance2world( 30 );

    // build an outline around the axis path
    buildRouteOutline( axispath, width, gxycontext, gpSFCT );
  }

  /**
   * Splits the axis at its midpoint into three paths: the part before the midpoint, a short
   * slanted bar across it, and the part after it.
   */
  private void buildRouteOutline( TLcdGeneralPath aAxisPath, double aWidth, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPathSFCT ) {
    // The Breaching symbol is builds within the Fence Construction symbol.
    // Find out where it starts

    SegmentDistanceInfo distance_info = computeSegmentDistances( aAxisPath, 0 );

    double roundness = getStyle().getCornerSmoothness();

    // destination path parts
    TLcdGeneralPath general_path1 = new TLcdGeneralPath();
    TLcdGeneralPath general_path2 = new TLcdGeneralPath();
    TLcdGeneralPath general_path3 = new TLcdGeneralPath();
    TLcdGeneralPath general_path = general_path1;
    int segment = distance_info.segmentIndex;

    // build a fence axis
    for ( int i = 0; i < aAxisPath.subPathLength( 0 ) - 1; i++ ) {
      // get start and end nodes
      double x1 = aAxisPath.getX( 0, i );
      double y1 = aAxisPath.getY( 0, i );
      double x2 = aAxisPath.getX( 0, i + 1 );
      double y2 = aAxisPath.getY( 0, i + 1 );

      if ( i == 0 ) {
        general_path.moveTo( x1, y1 );
      }

      if ( i == segment ) {
        // the angle of the line segment
        double axis_angle = Math.PI / 2 - TLcdCartesian.forwardAngle2D( x2, y2, x1, y1 );
        // mid point of the breaching symbol
        double middle_x = x2 + ( distance_info.segmentDistances[i] - distance_info.remainingDistance ) * Math.cos( axis_angle );
        double middle_y = y2 + ( distance_info.segmentDistances[i] - distance_info.remainingDistance ) * Math.sin( axis_angle );
        // The 'perpendicular angle' is perpendicular to the fence axis. The bend will have a little bit of an angle compared to this.
        double perpendicular_axis_angle = normalizeAngle(( Math.PI / 2 ) + ( Math.PI / 8 ) + getGoniometricAngle( x1, y1, x2, y2 ));
        // increment and decrement angles of the bend
        double delta_x = aWidth * Math.cos(perpendicular_axis_angle);
        double delta_y = aWidth * Math.sin(perpendicular_axis_angle);
        // repeat the line segment up until the mid point
        general_path.lineTo( middle_x + delta_x, middle_y + delta_y );
        general_path = general_path2;
        general_path.moveTo( middle_x + delta_x, middle_y + delta_y );
        general_path.lineTo( middle_x - delta_x, middle_y - delta_y );
        general_path = general_path3;
        general_path.moveTo( middle_x - delta_x, middle_y - delta_y );
      }

      // repeat the line segment up until the second node
      general_path.lineTo( x2, y2 );
    }

    // draw the outline of the symbol
    if (roundness > 0) {
      // Only the two axis parts are smoothed; the middle bar stays a straight line.
      smoothPath( general_path1, aGeneralPathSFCT, aGXYContext, roundness, false );
      copyPath( general_path2, aGeneralPathSFCT );
      smoothPath( general_path3, aGeneralPathSFCT, aGXYContext, roundness, false );
    }
    else {
      copyPath( general_path1, aGeneralPathSFCT );
      copyPath( general_path2, aGeneralPathSFCT );
      copyPath( general_path3, aGeneralPathSFCT );
    }
  }

  /**
   * Computes the goniometric angle of this route from (x1,y1) to (x2,y2).
   */
  protected double getGoniometricAngle(double x1, double y1, double x2, double y2) {
    double angle = Math.PI / 2 - TLcdCartesian.forwardAngle2D( x1, y1, x2, y2 );
    return normalizeAngle(angle);
  }

  /**
   * Returns an angle z in the interval -PI <= z <= PI corresponding with the given angle.
   * @param aAngle the angle
   * @return the normalized angle z corresponding with aAngle, as described above.
   */
  protected double normalizeAngle(double aAngle) {
    // Recurses by 2*PI until the value falls in [-PI, PI]; very large inputs make many recursive
    // calls.
    if (aAngle < -Math.PI) {
      return normalizeAngle(aAngle + 2 * Math.PI);
    } else if (aAngle > Math.PI) {
      return normalizeAngle(aAngle - 2 * Math.PI);
    }
    return aAngle;
  }

  /**
   * Stores the results of {@link #computeSegmentDistances}.
   * The {@code segmentDistances} contains the length of every segment in the {@link TLcdGeneralPath}.
   * The segment that the middle of the general path is on is at index {@code segmentIndex}.
   * The {@code remainingDistance} is the length between the start of that segment and the middle of the general path.
   */
  private static class SegmentDistanceInfo{
    private double[] segmentDistances;
    private int segmentIndex;
    private double remainingDistance;

    public SegmentDistanceInfo(double[] aDistanceArray, int aSegmentIndex, double aDistance) {
      this.segmentDistances = aDistanceArray;
      this.segmentIndex = aSegmentIndex;
      this.remainingDistance = aDistance;
    }
  }

  /**
   * Computes the distances between every node in the given {@link TLcdGeneralPath}.
   * @return a {@link SegmentDistanceInfo} containing the distance between every node, on which segment the front half of the shape ends and the distance between
   * the start of this segment and the start of the breaching symbol.
   */
  private static SegmentDistanceInfo computeSegmentDistances(TLcdGeneralPath aAxisPath, int aSubPathIndex) {
    // An axis with fewer than two nodes gives a zero-length array, and segment index 0.
    int segment_count = aAxisPath.subPathLength( aSubPathIndex ) - 1; // There is one segment less than there are nodes
    double[] distance_array = new double[segment_count];
    double total_distance = 0;

    // Compute the distance between every two nodes
    for (int i = 0; i < segment_count; i++){
      distance_array[i] = TLcdCartesian.distance2D( aAxisPath.getX(aSubPathIndex, i), aAxisPath.getY(aSubPathIndex, i),
                                                    aAxisPath.getX(aSubPathIndex, i+1), aAxisPath.getY(aSubPathIndex, i+1) );
      total_distance += distance_array[i];
    }

    // Determine on which segment the breaching symbol starts
    double distance = total_distance/2;
    int segment_index = 0;
    for (int i = 0; i < segment_count; i++){
      // If the midpoint falls exactly at the end of a segment, it is placed on the following
      // segment. If the loop runs off the end, the index stays 0.
      if (distance >= distance_array[i]){
        distance -= distance_array[i];
      }
      else {
        segment_index = i;
        break;
      }
    }
    return new SegmentDistanceInfo(distance_array, segment_index, distance);
  }

  /**
   * Copies all sub paths of the source {@link ILcdGeneralPath} into the destination one.
   */
  private static void copyPath(ILcdGeneralPath aSourceGeneralPath, ILcdGeneralPath aDestinationGeneralPathSFCT){
    for (int i = 0; i < aSourceGeneralPath.subPathCount(); i++) {
      // A line break between sub paths keeps them separate in the destination.
      if (i > 0) {
        aDestinationGeneralPathSFCT.breakLine();
      }
      for (int j = 0; j < aSourceGeneralPath.subPathLength( i); j++) {
        if (j == 0) {
          aDestinationGeneralPathSFCT.moveTo(aSourceGeneralPath.getX( i, j ), aSourceGeneralPath.getY( i, j ));
        } else {
          aDestinationGeneralPathSFCT.lineTo(aSourceGeneralPath.getX( i, j ), aSourceGeneralPath.getY( i, j ));
        }
      }
    }
  }

}
