package com.luciad.shape;

import com.luciad.imaging.ALcdImage;

/**
 * <p>Partial implementation of the {@link ILcdBounds} interface.</p>
 * <p>
 * Besides the methods inherited from {@link ILcdBounds} and {@link ILcdShape},
 * this class also contains some useful static helper methods related to {@link ILcdBounds}
 * objects.
 * </p>
 */
public abstract class ALcdBounds extends ALcdShape implements ILcdBounds {

  //-----------------------------------------------------------
  // STATIC
  //-----------------------------------------------------------

  /**
   * Returns the bounds of the given domain object. This method returns null if no bounds could be
   * found.
   *
   * @param aObject an object, should be instance of {@link ILcdBounded} or {@link ILcdShape},
   *                or adaptable thereto, such as {@link com.luciad.model.ILcdModelBounds}.
   *
   * @return the bounds of the given domain object, or {@code null} if no bounds could be found.
   */
  public static ILcdBounds fromDomainObject( Object aObject ) {
    // Bounded objects are checked first, so an object that is both bounded and a shape reports
    // getBounds() of ILcdBounded, not of the shape view.
    if ( aObject instanceof ILcdBounded ){
      return ((ILcdBounded) aObject).getBounds();
    }
    // Shapes come second and images last; the first match wins and the later lookups are skipped.
    ILcdShape shape = ALcdShape.fromDomainObject( aObject );
    if (shape != null){
      return shape.getBounds();
    }
    ALcdImage image = ALcdImage.fromDomainObject( aObject );
    if (image != null){
      return image.getBounds();
    }
    // Null, or any object matching none of the three lookups, gives null rather than an exception.
    return null;
  }

  /**
   * Checks if the given bounds object is not null and defined. Equivalent to:
   * aBounds != null && aBounds.isDefined()
   * @param aBounds an object implementing the {@code ILcdBounds} interface
   * @return true if the given bounds are not null and defined and false otherwise.
   */
  public static boolean isDefined( ILcdBounds aBounds ) {
    return aBounds != null && aBounds.isDefined();
  }

  /**
   * Checks if the given object is not null and has defined bounds. Equivalent to:
   * aBounded != null && aBounded.isDefined()
   * @param aBounded an object implementing the {@code ILcdBounded} interface
   * @return true if the given object is not null and has defined bounds and false otherwise.
   */
  public static boolean isDefined( ILcdBounded aBounded ) {
    // A null bounded object is mapped to null bounds, so the overload above returns false without
    // a second null check.
    return isDefined( aBounded == null ? null : aBounded.getBounds() );
  }

  @Override
  public ILcdBounds getBounds() {
    // A bounds object is its own bounds, so no copy is made and changes to this object show
    // through the returned value.
    return this;
  }

  /**
   * Returns {@link #getLocation()}.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public ILcdPoint getFocusPoint() {
    return getLocation();
  }

  /**
   * Returns {@code true} if and only if this bounds is defined and the given point lies
   * within it in the x-y plane, borders included.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public boolean contains2D( double aX, double aY ) {
    if (!isDefined()){
      return false;
    }
    double _x, _y;
    // Borders count as inside: a point exactly on minX + width is contained. Each minimum is read
    // once and reused for the maximum.
    return aX >= ( _x = getMinX() ) && aX <= _x + getWidth() &&
           aY >= ( _y = getMinY() ) && aY <= _y + getHeight();
  }

  /**
   * Returns {@code true} if and only if this bounds is defined and the given point lies
   * within it, borders included.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public boolean contains3D( double aX, double aY, double aZ ) {
    if (!isDefined()){
      return false;
    }
    double  _z;
    // The 2D check runs first; the z test only decides when x and y already match, and it is
    // inclusive at both ends as well.
    return contains2D( aX, aY ) && aZ >= ( _z = getMinZ() ) && aZ <= _z + getDepth();
  }

  /**
   * Delegates the call to {@link ILcdBounds#interacts2D(double, double, double, double)}:
   * <pre>{@code
   *   return interacts2D( aBounds.getMinX(), aBounds.getMinY(), aBounds.getWidth(), aBounds.getHeight() );
   * }</pre>
   * <p>
   * {@inheritDoc}
   */
  @Override
  public boolean interacts2D( ILcdBounds aBounds ) {
    // Unlike a null-safe helper, a null argument here throws; an undefined argument simply gives
    // false.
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
   * Returns {@code true} if and only if the given bounds and this bounds are defined and they
   * intersect in the x-y plane.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public boolean interacts2D( double aX, double aY, double aWidth, double aHeight ) {
    if (!isDefined()){
      return false;
    }
    double _x, _y;
    // Four separation tests: if the other box lies fully left, right, below or above, there is no
    // overlap. Touching edges still count as interacting, e.g. this box 0..10 and the other
    // starting at x = 10.
    if ( ( _x = getMinX() ) + getWidth() < aX ) {
      return false;
    }
    if ( _x > aX + aWidth ) {
      return false;
    }
    if ( ( _y = getMinY() ) + getHeight() < aY ) {
      return false;
    }
    if ( _y > aY + aHeight ) {
      return false;
    }
    return true;
  }

  /**
   * Delegates the call to {@link ILcdBounds#contains2D(double, double, double, double)}:
   * <pre>{@code
   *   return contains2D( aBounds.getMinX(), aBounds.getMinY(), aBounds.getWidth(), aBounds.getHeight() );
   * }</pre>
   * <p>
   * {@inheritDoc}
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
   * returns {@code false} if this shape is not defined or if <code>this.{@link #getMinX()} &gt; aX || this.{@link #getMinX()} + {@link #getWidth()} &lt; aX + aWidth</code> or
   * <code>this.{@link #getMinY()} &gt; aY || this.{@link #getMinY()} + {@link #getHeight()} &lt; aY + aHeight</code>;
   * returns {@code true} otherwise.
   */
  @Override
  public boolean contains2D( double aX, double aY, double aWidth, double aHeight ) {
    if (!isDefined()){
      return false;
    }
    double _x;
    // The negated comparisons also reject NaN, since every comparison with NaN is false; a box
    // equal to this one is contained.
    if ( !( ( _x = getMinX() ) <= aX ) || !( _x + getWidth() >= aX + aWidth ) ) {
      return false;
    }
    double _y;
    if ( !( ( _y = getMinY() ) <= aY ) || !( _y + getHeight() >= aY + aHeight ) ) {
      return false;
    }
    return true;
  }

  /**
   * Delegates the call to {@link #interacts3D(double, double, double, double, double, double)}:
   * <pre>{@code
   *   return interacts3D( aBounds.getMinX(), aBounds.getMinY(), aBounds.getMinZ(), aBounds.getWidth(), aBounds.getHeight(), aBounds.getDepth() );
   * }</pre>
   * <p>
   * {@inheritDoc}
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
   * Returns {@code true} if and only if the given bounds and this bounds are defined and they
   * intersect in the x-y plane and in the z direction( when applicable ).
   * <p>
   * {@inheritDoc}
   */
  public boolean interacts3D( double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    if (!isDefined()){
      return false;
    }
    // Reuses the 2D test, then adds the same inclusive overlap test along z.
    if ( !interacts2D( aX, aY, aWidth, aHeight) ) {
      return false;
    }

    double _z;
    if ( ( _z = getMinZ() ) + getDepth() < aZ ) {
      return false;
    }
    if ( _z > aZ + aDepth ) {
      return false;
    }
    return true;
  }

  //-----------------------------------------------------------------------------
  // object methods
  //-----------------------------------------------------------------------------

  @Override
  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    if ( !super.equals( aObject ) ) {
      return false;
    }
    // The cast relies on super.equals having already rejected objects of another class.
    ILcdBounds other = (ILcdBounds) aObject;
    // Undefined bounds with equal numbers still differ from defined ones because the defined flag
    // is compared too.
    return
        isDefined() == other.isDefined() &&
        getMinX() == other.getMinX() &&
        getMinY() == other.getMinY() &&
        getMinZ() == other.getMinZ() &&
        getWidth() == other.getWidth() &&
        getHeight() == other.getHeight() &&
        getDepth() == other.getDepth()
    ;
  }

  @Override
  public int hashCode() {
    // Each coordinate gets its own prime factor, so swapping, for example, width and height
    // changes the hash.
    long h = Double.doubleToLongBits( 11*getMinX() ) ^ Double.doubleToLongBits( 13*getMinY() ) ^
             Double.doubleToLongBits( 17*getMinZ() ) ^ Double.doubleToLongBits( 19*getWidth() ) ^
             Double.doubleToLongBits( 23*getHeight() ) ^ Double.doubleToLongBits( 29*getDepth() );
    // The defined flag is mixed in so the hash stays consistent with equals, which compares that
    // flag.
    return super.hashCode() ^ ( isDefined() ? 31 : 37 ) ^ (int) ( h ^ ( h >>> 32 ) );
  }
}
