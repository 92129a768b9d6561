package com.luciad.shape;

/**
 * <p>Partial implementation of the {@link ILcdPoint} interface.</p>
 * <p>
 * This class also implements the {@link ILcdBounds} interface,
 * with an immutable definition. This means {@link #isDefined()}
 * always returns {@code true} and the width, height and depth always return 0.
 *
 */
public abstract class ALcdPoint extends ALcdShape implements ILcdBounds, ILcdPoint, ILcdPolypoint {

  // The coordinates are in degrees; the factor converts them to radians.
  @Override
  public double getCosX(){
    // 0.017453292519943295 is pi / 180: for example, x = 90 gives pi / 2 and getSinX() returns 1.
    return Math.cos( getX() * 0.017453292519943295 );
  }

  @Override
  public double getSinX(){
    return Math.sin( getX() * 0.017453292519943295 );
  }

  @Override
  public double getTanX(){
    return Math.tan( getX() * 0.017453292519943295 );
  }

  @Override
  public double getCosY(){
    return Math.cos( getY() * 0.017453292519943295 );
  }

  @Override
  public double getSinY(){
    return Math.sin( getY() * 0.017453292519943295 );
  }

  @Override
  public double getTanY(){
    return Math.tan( getY() * 0.017453292519943295 );
  }

  //-----------------------------------------------------
  // ILcdHasFocusPoint implementation
  //-----------------------------------------------------

  /**
   * Returns {@code this}.
   * @return {@code this}.
   */
  public ILcdPoint getFocusPoint(){
    return this;
  }

  //-----------------------------------------------------
  // ILcdShape implementation
  //-----------------------------------------------------

  public boolean contains2D( double aX, double aY ) {
    // A point holds only itself; comparison is exact, with no tolerance.
    return getX() == aX && getY() == aY;
  }

  public boolean contains3D( double aX, double aY, double aZ ) {
    return getX() == aX && getY() == aY && getZ() == aZ;
  }

  //-----------------------------------------------------
  // ILcdPolypoint implementation
  //-----------------------------------------------------

  public int getPointCount(){
    return 1;
  }

  public ILcdPoint getPoint( int aIndex ){
    // The index is ignored: every index, even an out-of-range one, returns this point.
    return this;
  }

  //-----------------------------------------------------
  // ILcdBounds implementation
  //-----------------------------------------------------

  /**
   * Returns {@code this}.
   * @return {@code this}.
   */
  @Override
  public ILcdBounds getBounds() {
    return this;
  }

  /**
   * Returns {@code true}.
   * @return {@code true}.
   */
  @Override
  public final boolean isDefined(){
    // Final, so subclasses cannot make a point undefined; the bounds view of a point is always
    // usable.
    return true;
  }

  @Override
  public ILcdPoint getLocation() {
    return this;
  }

  /**
   * Returns {@link #getX()}.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public double getMinX() {
    return getX();
  }

  /**
   * Returns {@link #getY()}.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public double getMinY() {
    return getY();
  }

  /**
   * Returns {@link #getZ()}.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public double getMinZ() {
    return getZ();
  }

  /**
   * Returns {@link #getX()}.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public double getMaxX(){
    return getX();
  }

  /**
   * Returns {@link #getY()}.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public double getMaxY(){
    return getY();
  }

  /**
   * Returns {@link #getZ()}.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public double getMaxZ(){
    return getZ();
  }

  /**
   * Returns 0.
   * @return 0.
   */
  @Override
  public double getWidth() {
    return 0;
  }

  /**
   * Returns 0.
   * @return 0.
   */
  @Override
  public double getHeight() {
    return 0;
  }

  /**
   * Returns 0.
   * @return 0.
   */
  @Override
  public double getDepth() {
    return 0;
  }

  /**
   * {@inheritDoc}
   * returns {@code true} if and only if <code>aBounds.{@link #getMinX()} &le; this{@link #getX()} &le; aBounds.{@link #getMinX()} + aBounds.{@link #getWidth()}</code> and
   * <code>aBounds.{@link #getMinY()} &le; this{@link #getY()} &le; aBounds.{@link #getMinY()} + aBounds.{@link #getHeight()}</code>.
   */
  @Override
  public boolean interacts2D( ILcdBounds aBounds ) {
    if ( !aBounds.isDefined() ) {
      return false;
    }
    return interacts2D(
        aBounds.getMinX(),
        aBounds.getMinY(),
        aBounds.getWidth(),
        aBounds.getHeight()
    );
  }

  /**
   * {@inheritDoc}
   * returns {@code true} if and only if aX &le; this{@link #getX()} &le; aX + aWidth and
   * aY &le; this{@link #getY()} &le; aY + aHeight.
   */
  @Override
  public boolean interacts2D( double aX, double aY, double aWidth, double aHeight ) {
    double _x, _y;
    // The point interacts with a box exactly when it lies inside it, borders included; the box's
    // own defined state is not checked here.
    if ( ( _x = getX() ) < aX ) {
      return false;
    }
    if ( _x > aX + aWidth ) {
      return false;
    }
    if ( ( _y = getY() ) < aY ) {
      return false;
    }
    if ( _y > aY + aHeight ) {
      return false;
    }
    return true;
  }

  /**
   * {@inheritDoc}
   * returns {@code true} if and only if this{@link #getX()} &le; aBounds.{@link #getMinX()} and this{@link #getX()} &ge; aBounds.{@link #getMinX()} + aBounds.{@link #getWidth()} and
   * this{@link #getY()} &le; aBounds.{@link #getMinY()} and this{@link #getY()} &ge; aBounds.{@link #getMinY()} + aBounds.{@link #getHeight()}.
   */
  @Override
  public boolean contains2D( ILcdBounds aBounds ) {
    if ( !aBounds.isDefined() ) {
      return false;
    }
    return contains2D(
        aBounds.getMinX(),
        aBounds.getMinY(),
        aBounds.getWidth(),
        aBounds.getHeight()
    );
  }

  /**
   * {@inheritDoc}
   * returns {@code true} if and only if this{@link #getX()} &le; aX and this{@link #getX()} &ge; aX + aWidth and
   * this{@link #getY()} &le; aY and this{@link #getY()} &ge; aY + aHeight.
   */
  @Override
  public boolean contains2D( double aX, double aY, double aWidth, double aHeight ) {
    double _x;
    // A zero-size point can only contain a box of non-positive width whose corner sits on the
    // point, e.g. aX = x and aWidth = 0.
    if ( !( ( _x = getX() ) <= aX ) || !( _x >= aX + aWidth ) ) {
      return false;
    }
    double _y;
    if ( !( ( _y = getY() ) <= aY ) || !( _y >= aY + aHeight ) ) {
      return false;
    }
    return true;
  }

  /**
   * {@inheritDoc}
   * returns {@code true} if and only if <code>aBounds.{@link #getMinX()} &le; this{@link #getX()} &le; aBounds.{@link #getMinX()} + aBounds.{@link #getWidth()}</code>,
   * <code>aBounds.{@link #getMinY()} &le; this{@link #getY()} &le; aBounds.{@link #getMinY()} + aBounds.{@link #getHeight()}</code> and
   * <code>aBounds.{@link #getMinZ()} &le; this{@link #getZ()} &le; aBounds.{@link #getMinZ()} + aBounds.{@link #getDepth()}</code>.
   */
  public boolean interacts3D( ILcdBounds aBounds ) {
    if ( !aBounds.isDefined() ) {
      return false;
    }
    return interacts3D(
        aBounds.getMinX(),
        aBounds.getMinY(),
        aBounds.getMinZ(),
        aBounds.getWidth(),
        aBounds.getHeight(),
        aBounds.getDepth()
    );
  }

  /**
   * {@inheritDoc}
   * Returns {@code true} if and only if aX &le; this{@link #getX()} &le; aX + aWidth,
   * aY &le; this{@link #getY()} &le; aY + aHeight and
   * aZ &le; this{@link #getZ()} &le; aZ + aDepth.
   */
  public boolean interacts3D( double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth ) {
    if ( !interacts2D( aX, aY, aWidth, aHeight) ) {
      return false;
    }

    double _z;
    // The z-range test reads getMinZ(), which returns getZ() for a point.
    if ( ( _z = getMinZ() ) < aZ ) {
      return false;
    }
    if ( _z > aZ + aDepth ) {
      return false;
    }
    return true;
  }

  /**
   * {@inheritDoc}
   * returns {@code true} if and only if this{@link #getX()} &le; aBounds{@link #getX()} and this{@link #getX()} &ge; aBounds{@link #getX()} + aBounds.{@link #getWidth()},
   * this{@link #getY()} &le; aBounds{@link #getY()} and this{@link #getY()} &ge; aBounds{@link #getY()} + aBounds.{@link #getHeight()}
   * and this{@link #getZ()} &le; aBounds{@link #getZ()} and this{@link #getZ()} &ge; aBounds{@link #getZ()} + aBounds.{@link #getDepth()}.
   */
  public boolean contains3D( ILcdBounds aBounds ) {
    if ( !aBounds.isDefined() ) {
      return false;
    }
    return contains3D(
        aBounds.getMinX(),
        aBounds.getMinY(),
        aBounds.getMinZ(),
        aBounds.getWidth(),
        aBounds.getHeight(),
        aBounds.getDepth()
    );
  }

  /**
   * {@inheritDoc}
   * returns {@code true} if and only if this{@link #getX()} &le; aX and this{@link #getX()} &ge; aX + aWidth,
   * this{@link #getY()} &le; aY and this{@link #getY()} &ge; aY + aHeight
   * and this{@link #getZ()} &le; aZ and this{@link #getZ()} &ge; aZ + aDepth.
   */
  public boolean contains3D( double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth ) {
    // Only a degenerate box at exactly this point is contained: all three extents must be 0.
    return contains3D( aX, aY, aZ ) && aWidth == 0 && aHeight == 0 && aDepth == 0;
  }

  //-----------------------------------------------------
  // Object implementation
  //-----------------------------------------------------

  @Override
  public boolean equals( Object aObject ) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals( aObject )) {
      return false;
    }
    // The cast is valid because super.equals already rejected objects of a different class.
    ILcdPoint other = (ILcdPoint) aObject;
    return
        getX() == other.getX() &&
        getY() == other.getY() &&
        getZ() == other.getZ()
    ;
  }

  @Override
  public int hashCode() {
    // Distinct prime factors per axis keep points with swapped coordinates from sharing a hash.
    long h = Double.doubleToLongBits( 3*getX() ) ^ Double.doubleToLongBits( 5*getY() ) ^ Double.doubleToLongBits( 7*getZ() );
    return super.hashCode() ^ (int) ( h ^ ( h >>> 32 ) );
  }
}
