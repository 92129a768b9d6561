package com.luciad.view.lightspeed.geometry;

import com.luciad.internal.lightspeed.view.tessellation.ContourWalker;
import com.luciad.shape.mutable.Chain;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Walks contours of a buffer, converting the boundaries into chains.
 *
 */
class PolylineCollector extends ContourWalker {
  /**
   * All contours go into one chain, so separate contours are joined end to end.
   */
  final ILcdModelXYZWorldTransformation transformation;
  final Chain chain;
  private TLcdXYZPoint scratchIn = new TLcdXYZPoint();
  private TLcdXYZPoint scratchOut = new TLcdXYZPoint();

  PolylineCollector(ILcdModelXYZWorldTransformation transformation, Chain chain) {
    this.transformation = transformation;
    this.chain = chain;
  }

  @Override
  protected void onContourStart() {
    // Nothing to do: all vertices go into the single chain.
  }

  @Override
  protected void onEdgeFlag(boolean edge) {
    // Edge flags are not used.
  }

  @Override
  protected void onVertex(double x, double y, double z) {
    scratchIn.move3D(x, y, z);
    try {
      // Vertices are converted back to model coordinates and appended at the end of the chain.
      transformation.inverseTransform(scratchIn, scratchOut);
      chain.insert3DPoint(chain.getPointCount(), scratchOut.getX(), scratchOut.getY(), scratchOut.getZ());
    } catch (TLcdOutOfBoundsException e) {
      // Ignore. Point will not be added to chain.
    }
  }


}
