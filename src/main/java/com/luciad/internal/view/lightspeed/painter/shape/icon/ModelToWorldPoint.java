/*
 * Stores a model point's world position in the object itself by extending TLcdXYZPoint, and
 * exposes it as a single-point IconPoint that carries only a rotation, with every other optional
 * value reported absent or 0.
 */
package com.luciad.internal.view.lightspeed.painter.shape.icon;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

public final class ModelToWorldPoint extends TLcdXYZPoint implements IconPoint {

  private final double fRotation;
  private final ILcdPoint fModelPoint;

  public ModelToWorldPoint( ILcdPoint aPoint, double aRotation, ILcdModelXYZWorldTransformation aSFCTTransformation ) {
    fRotation = aRotation;
    fModelPoint = aPoint;
    try {
      // The transformation writes the world coordinates into this object; if the point is out of
      // bounds, all three are set to NaN instead.
      aSFCTTransformation.modelPoint2worldSFCT( aPoint, this );
    } catch ( TLcdOutOfBoundsException e ) {
      move3D( Double.NaN, Double.NaN, Double.NaN );
    }
  }

  @Override
  public boolean hasElevation() {
    return false;
  }

  @Override
  public boolean hasTerrainElevation() {
    return false;
  }

  @Override
  public boolean hasRotation() {
    return true;
  }

  @Override
  public float getElevation( int aIndex ) {
    return 0;
  }

  @Override
  public float getTerrainElevation( int aIndex ) {
    return 0;
  }

  @Override
  public double getRotation( int aIndex ) {
    return fRotation;
  }

  @Override
  public boolean has3DOrientation() {
    return false;
  }

  @Override
  public double getPitch( int aIndex ) {
    return 0;
  }

  @Override
  public double getRoll( int aIndex ) {
    return 0;
  }

  @Override
  public ILcdPoint getModelPoint( int aIndex ) {
    return fModelPoint;
  }

  @Override
  public int getPointCount() {
    return 1;
  }

  @Override
  public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
    // Returns this object itself, so the IconPoint and its world point are the same instance.
    return this;
  }
}
