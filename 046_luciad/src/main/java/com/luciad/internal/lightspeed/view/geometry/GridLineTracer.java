/*
 * Forwards a traced polyline to a PathSink and splits each segment wherever it crosses a grid line
 * of cells 2 units wide. When needsTransform is set, each emitted point first passes through the
 * GeoTransformer. The first step after construction or reset issues moveTo. Later steps issue a
 * single lineTo when both ends share a cell, and otherwise go through walkGrid, which emits one
 * lineTo per crossed cell edge plus one at the end. lastPoint carries the previous input point
 * between steps, and finish ends the sink path only when it is asked to close it.
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.geodesy.GeoTransformer;
import com.luciad.internal.lightspeed.view.geometry.trace.AbstractLineTracer;
import com.luciad.internal.lightspeed.view.geometry.trace.PathSink;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Turns the line-tracer traces into traces along
 * a regular grid of cells of size 2, and optionally
 * transforms them before passing them to a sink.
 */
class GridLineTracer extends AbstractLineTracer {
  /**
   * True until the first step after construction or reset, which starts a new sink path.
   */
  private boolean first;

  private final PathSink sink;
  private final GeoTransformer transformer;
  private TLcdXYZPoint sourcePoint;
  private TLcdXYZPoint targetPoint;
  private boolean needsTransform;
  private TLcdXYZPoint lastPoint;

  public GridLineTracer(PathSink sink, GeoTransformer transformer, boolean needsTransform) {
    this.sink = sink;
    this.transformer = transformer;
    this.needsTransform = needsTransform;
    first = true;
    sourcePoint = new TLcdXYZPoint();
    targetPoint = new TLcdXYZPoint();
    lastPoint = new TLcdXYZPoint();
  }

  @Override
  protected void reset() {
    first = true;
  }

  @Override
  protected void finish( boolean closePath ) {
    if (closePath) {
      sink.end();
    }
  }

  @Override
  protected void step( double x, double y, double z ) {
    if (first) {
      sourcePoint.move3D(x, y, z);
      if (needsTransform) {
        transformer.transform(sourcePoint, targetPoint);
      }
      else {
        targetPoint.move3D(sourcePoint);
      }
      sink.moveTo( targetPoint.getX(), targetPoint.getY(), targetPoint.getZ() );
      lastPoint.move3D( x,y,z );
    } else {
      double lastX = lastPoint.getX();
      double lastY = lastPoint.getY();
      double lastZ = lastPoint.getZ();

      double newX = x;
      double newY = y;
      double newZ = z;
      // handle wrap-around of x
      if ( Math.abs( newX + 360.0 - lastX ) < Math.abs( newX - lastX ) ) {
        newX += 360.0;
      }
      else if ( Math.abs( newX - 360.0 - lastX ) < Math.abs( newX - lastX ) ) {
        newX -= 360.0;
      }

      // Cell origins are the multiples of 2 at or below each coordinate; for example, x values of
      // 1 and 3.5 give 0 and 2, so that segment is split.
      int minCellX = (int) (2 * Math.floor( lastX / 2.0 ));
      int minCellY = (int) (2 * Math.floor( lastY / 2.0 ));

      int maxCellX = (int) (2 * Math.floor( newX / 2.0 ));
      int maxCellY = (int) (2 * Math.floor( newY / 2.0 ));

      if (minCellX == maxCellX && minCellY == maxCellY) {
        sourcePoint.move3D( x, y, z );
        if (needsTransform) {
          transformer.transform( sourcePoint, targetPoint );
        }
        else {
          targetPoint.move3D(sourcePoint);
        }
        sink.lineTo( targetPoint.getX(), targetPoint.getY(), targetPoint.getZ() );
      }
      else {
        // split the segment at the grid cell boundaries
        walkGrid( lastX, lastY, lastZ, newX, newY, newZ );
      }
      // Stores the input x, not the shifted one, so the next step is compared against the original
      // coordinate.
      lastPoint.move3D( x, y, z );
    }
    first = false;
  }

  /**
   * Emits a lineTo at each crossed cell edge and then at t = 1. Example: from (1,1) to (3.5,1),
   * the edge x = 2 lies at t = 1/2.5 = 0.4 and gives (2,1). The next edge, x = 4, lies at t = 1.2,
   * which is clamped to 1, giving (3.5,1) and ending the loop.
   */
  private void walkGrid( double startX, double startY, double startZ,
                         double endX, double endY, double endZ ) {
    boolean movingRight = endX >= startX;
    boolean movingUp = endY >= startY;

    // Edge codes for crossingParam are 0 and 2 for the low and high x edges, and 3 and 1 for the
    // low and high y edges; only the edges ahead in the direction of travel are tested.
    int rightEdge = movingRight ? 2 : 0;
    int bottomEdge = movingUp ? 1 : 3;

    int cellX = (int) Math.floor( startX / 2.0 );
    int cellY = (int) Math.floor( startY / 2.0 );

    double minCellX = 2.0*cellX;
    double minCellY = 2.0*cellY;
    double maxCellX = minCellX+1*2.0;
    double maxCellY = minCellY+1*2.0;

    double dx = endX - startX;
    double dy = endY - startY;
    double dz = endZ - startZ;

    double t = 0.0;
    while (t < 1.0) {
      double tx = crossingParam( startX, startY, endX, endY, minCellX, minCellY, maxCellX, maxCellY, rightEdge );
      double ty = crossingParam( startX, startY, endX, endY, minCellX, minCellY, maxCellX, maxCellY, bottomEdge );

      // Whichever edge is reached first decides which neighbouring cell comes next; a tie moves in
      // y.
      if (tx < ty) {
        t = tx;
        if (rightEdge == 2) {
          cellX++;
          minCellX += 2.0;
          maxCellX += 2.0;
        }
        else {
          cellX--;
          minCellX -= 2.0;
          maxCellX -= 2.0;
        }
      }
      else {
        t = ty;
        if (bottomEdge == 1) {
          cellY++;
          minCellY += 2.0;
          maxCellY += 2.0;
        }
        else {
          cellY--;
          minCellY -= 2.0;
          maxCellY -= 2.0;
        }
      }
      t = Math.min(t, 1.0);

      sourcePoint.move3D(startX + t*dx, startY + t*dy, startZ + t*dz);
      if (needsTransform) {
        transformer.transform(sourcePoint, targetPoint);
      }
      else {
        targetPoint.move3D(sourcePoint);
      }
      sink.lineTo( targetPoint.getX(), targetPoint.getY(), targetPoint.getZ() );
    }
  }

  /**
   * Intersects the segment's line with the chosen cell edge and returns that point's distance from
   * the start as a fraction of the segment length. For a horizontal segment the slope is 0, so
   * edges 1 and 3 give an infinite x and a parameter that never wins.
   */
  private static double crossingParam( double startX, double startY, double endX, double endY,
                                       double minCellX, double minCellY, double maxCellX, double maxCellY,
                                       int edge ) {
    double slope = (endY - startY)/(endX - startX);
    double crossingX = 0;
    double crossingY = 0;
    switch (edge) {
      case 0:
        crossingX = minCellX;
        crossingY = slope*(minCellX-startX)+startY;
        break;
      case 1:
        crossingX = startX + (maxCellY-startY)/slope;
        crossingY = maxCellY;
        break;
      case 2:
        crossingX = maxCellX;
        crossingY = slope*(maxCellX-startX)+startY;
        break;
      case 3:
        crossingX = startX+(minCellY-startY)/slope;
        crossingY = minCellY;
        break;
    }
    return normalizedDistance(startX, startY, endX, endY, crossingX, crossingY);
  }

  private static double normalizedDistance( double startX, double startY, double endX, double endY,
                                            double pointX, double pointY ) {
    double dx = endX - startX;
    double dy = endY - startY;
    double distanceSquare = dx*dx+dy*dy;

    double ex = pointX - startX;
    double ey = pointY - startY;

    return Math.sqrt((ex*ex+ey*ey)/distanceSquare);
  }
}
