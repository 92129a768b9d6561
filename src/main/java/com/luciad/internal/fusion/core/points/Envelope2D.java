package com.luciad.internal.fusion.core.points;

/**
 * Axis-aligned 2D bounds; FocusPointHelper.createPointBounds returns lon/lat bounds for geodetic
 * references and x/y bounds otherwise, both starting as a single point. containsPoint is
 * documented as interior only, while contains carries no such restriction.
 */
public interface Envelope2D {

  /**
   * Extends the envelope to cover given position.
   *
   * @param x The x-coordinate to cover.
   * @param y The y-coordinate to cover.
   */
  void extendTo(double x, double y);

  /**
   * Extends the envelope to cover given envelope.
   *
   * @param that The envelope to cover.
   */
  void extendWith(Envelope2D that);

  /**
   * Tests whether given position is in envelope.
   *
   * @param x The x-coordinate to check.
   * @param y The y-coordinate to check.
   * @return True, if given position is in envelope, false otherwise.
   */
  boolean contains(double x, double y);

  /**
   * Tests whether given envelope intersects this envelope.
   *
   * @param that The envelope to check.
   * @return True, if given envelope intersects this, false otherwise.
   */
  boolean intersects(Envelope2D that);

  /**
   * Tests if the bounds contains (px, py) in its interior.
   */
  boolean containsPoint(double px, double py);

  /**
   * Returns the minimum x-coordinate of the bounds.
   *
   * @return The minimum x-coordinate of the bounds.
   */
  double getMinX();

  /**
   * Returns the maximum x-coordinate of the bounds.
   *
   * @return The maximum x-coordinate of the bounds.
   */
  double getMaxX();

  /**
   * Returns the minimum y-coordinate of the bounds.
   *
   * @return The minimum y-coordinate of the bounds.
   */
  double getMinY();

  /**
   * Returns the maximum y-coordinate of the bounds.
   *
   * @return The maximum y-coordinate of the bounds.
   */
  double getMaxY();

  /**
   * Returns a duplicate of this instance.
   *
   * @return A duplicate of this instance.
   */
  Envelope2D copy();
}
