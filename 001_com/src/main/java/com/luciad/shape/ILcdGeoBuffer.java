package com.luciad.shape;

/**
 * A polygon that defines the area around the base shape when this one is at a given distance.
 *
 */
public interface ILcdGeoBuffer extends ILcdShape {

  /**
   * Returns the distance from the base shape to the surrounding area.
   *
   * @return the distance from the base shape to the surrounding area.
   */
  public double getWidth();

  /**
   * Returns the join style between the segments constructed around each segment of the base.
   * Each segment has an offset buffer around it. These can be joined in various ways.
   *
   * @return one of:
   * <ul>
   * <li>{@link LcdGeoBufferConstants#BUFFER_JOIN_MITER BUFFER_JOIN_MITER}: sharps edges are created. If
   * the size of the sharp could grow to large, a BUFFER_JOIN_BEVEL
   * style will be applied instead</li>
   * <li>{@link LcdGeoBufferConstants#BUFFER_JOIN_BEVEL BUFFER_JOIN_BEVEL}: the segments are joined with a directed line segment</li>
   * <li>{@link LcdGeoBufferConstants#BUFFER_JOIN_ROUND BUFFER_JOIN_ROUND}: the segments are joined with an arc to obtain a round look</li>
   * </ul>
   *
   */
  public int getJoinStyle();

  /**
   * Returns the style of the end caps at the end points of the base shape.
   *
   * @return one of:
   * <ul>
   * <li>{@link LcdGeoBufferConstants#BUFFER_END_CAP_ROUND BUFFER_END_CAP_ROUND}: this is the classical way, a
   * continuous polygon is built around the base shape</li>
   * <li>{@link LcdGeoBufferConstants#BUFFER_END_CAP_BUTT BUFFER_END_CAP_BUTT}: at each segment a rectangle is
   * defined, these are joined. This looses most of the roundness around the end of the shape. This is much faster
   * for rings that end at the same point where it starts, because it is not required to calculate a perfect round
   * area around this point.</li>
   * <li>{@link LcdGeoBufferConstants#BUFFER_END_CAP_SQUARE BUFFER_END_CAP_SQUARE}: At the end points the rectangles
   * </li>
   * </ul>
   */
  public int getEndCapStyle();

  /**
   * Get the base shape around which the buffer is constructed. The base shape is translated to the <i>reference system</i>
   * of this buffer.
   *
   * @return the base shape around which the buffer is constructed.
   */
  public ILcdShape getBaseShape();
}
