/*
 * Presents one anchor point with optional elevation, angle, pitch and offset as a PointSource of
 * size one. The constructor packs which attributes are present into a bit set and stores 0 for
 * absent ones, so their getters return 0 rather than failing. Every getter that takes an index
 * ignores it.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;

final class SinglePoint implements PointSource {

  /**
   * The bit values are distinct powers of two, so presence combines with OR: elevation and pitch
   * give 1 | 4 = 5.
   */
  private static final int FLAG_ELEVATION = 1;
  private static final int FLAG_ANGLE = 2;
  private static final int FLAG_PITCH = 4;
  private static final int FLAG_OFFSET = 8;

  private final ILcdPoint anchor;
  private final float elevation;
  private final float angle;
  private final double pitch;
  private final double offsetX;
  private final double offsetY;
  private final int flags;
  private final ILcdPoint basePoint;

  /**
   * The boxed arguments are unboxed only when their flag is true, so they may be null when absent;
   * a null value with its flag set throws NullPointerException.
   */
  public SinglePoint(ILcdPoint aBasePoint, ILcdPoint anAnchor, boolean haveElevation, float anElevation, boolean haveAngle, Float anAngle, boolean havePitch,
                     Double aPitch, boolean haveOffset, Double anOffsetX, Double anOffsetY) {
    anchor = anAnchor;
    basePoint = aBasePoint;
    flags = (haveElevation ? FLAG_ELEVATION : 0) | (haveAngle ? FLAG_ANGLE : 0) | (havePitch ? FLAG_PITCH : 0) | (haveOffset?FLAG_OFFSET:0);
    elevation = haveElevation ? anElevation : 0;
    angle = haveAngle ? anAngle : 0;
    pitch = havePitch ? aPitch : 0;
    offsetX = haveOffset ? anOffsetX : 0;
    offsetY = haveOffset ? anOffsetY : 0;
  }

  @Override
  public boolean hasElevation() {
    return (flags & FLAG_ELEVATION) != 0;
  }

  @Override
  public boolean hasAngle() {
    return (flags & FLAG_ANGLE) != 0;
  }

  @Override
  public boolean hasPitch() {
    return (flags & FLAG_PITCH) != 0;
  }

  @Override
  public float getElevation(int index) {
    return elevation;
  }

  @Override
  public float getAngle(int index) {
    return angle;
  }

  @Override
  public double getPitch(int index) {
    return pitch;
  }

  @Override
  public boolean hasOffset() {
    return (flags&FLAG_OFFSET)!=0;
  }

  @Override
  public double getOffsetX(int index) {
    return offsetX;
  }

  @Override
  public double getOffsetY(int index) {
    return offsetY;
  }

  @Override
  public ILcdPoint getBasePoint(int index) {
    return basePoint;
  }

  @Override
  public int getPointCount() {
    return 1;
  }

  /**
   * Returns the anchor for any i, so no IndexOutOfBoundsException arises here; getBasePoint
   * returns the separate base point.
   */
  @Override
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    return anchor;
  }
}
