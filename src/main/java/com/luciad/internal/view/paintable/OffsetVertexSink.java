package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.shape.ILcdPoint;

/**
 * A vertex sink that makes all vertices relative to some reference point.
 */
class OffsetVertexSink implements PickBuffer {

  private PickBuffer delegate;
  private ILcdPoint referencePoint;

  public OffsetVertexSink( PickBuffer aDelegate, ILcdPoint aReferencePoint ) {
    delegate = aDelegate;
    referencePoint = aReferencePoint;
  }

  @Override
  public void readPoint( int aVertex, Point3D aLocalSFCT ) {
    // The delegate sees the point unshifted; only afterwards is the caller's point made relative
    // to the reference point.
    delegate.readPoint( aVertex, aLocalSFCT );
    aLocalSFCT.subtract( referencePoint );
  }
}
