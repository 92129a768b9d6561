/*
 * Turns the contours walked by ContourWalker into Ribbon objects in model coordinates.
 * onContourStart puts a new empty Polyline in paths[0]. onVertex inverse-transforms each world
 * vertex into model space and appends it to that polyline. onEdgeFlag wraps the current polyline
 * in a Ribbon that takes its width, height and ellipsoid from template, and adds it to output. The
 * caller owns the paths array and the output list, and this class fills both in place.
 */
package com.luciad.view.lightspeed.geometry;

import com.luciad.internal.lightspeed.view.tessellation.ContourWalker;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.mutable.Polyline;
import com.luciad.shape.mutable.Ribbon;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;

/**
 * Walks a buffer contour, converting it into ribbons.
 *
 */
class BufferCollector extends ContourWalker {

  final Polyline[] paths;
  final Ribbon template;
  final ArrayList output;
  final ILcdModelXYZWorldTransformation transformation;

  /**
   * Both points are reused for every vertex: scratchIn holds the incoming world point and
   * scratchOut its model-space result.
   */
  private TLcdXYZPoint scratchIn = new TLcdXYZPoint();
  private TLcdXYZPoint scratchOut = new TLcdXYZPoint();


  BufferCollector( Polyline[] paths, Ribbon template, ArrayList output, ILcdModelXYZWorldTransformation transformation ) {
    this.paths = paths;
    this.template = template;
    this.output = output;
    this.transformation = transformation;
  }

  @Override
  protected void onContourStart() {
    paths[0] = new Polyline();
  }

  @Override
  protected void onEdgeFlag( boolean edge ) {
    // Emit the collected path as a ribbon once it holds at least two points
    if ( paths[0]!=null && paths[0].getPointCount()>=2 ) {
      Ribbon ribbon = new Ribbon(paths[0], template.getWidth(), template.getHeight(), template.getEllipsoid() );
      output.add( ribbon );
    }
  }

  @Override
  protected void onVertex( double x, double y, double z ) {
    // onContourStart must have run first so that paths[0] holds a polyline. Points are appended at
    // the end, and vertices are dropped when their transform throws, so a ribbon may hold fewer
    // points than the walker sent.
    scratchIn.move3D(x, y, z);
    try {
      transformation.inverseTransform(scratchIn, scratchOut);
      paths[0].insert3DPoint( paths[0].getPointCount(), scratchOut.getX(), scratchOut.getY(), scratchOut.getZ() );
    } catch (TLcdOutOfBoundsException e) {
      // Points that cannot be transformed are skipped.
    }
  }


}
