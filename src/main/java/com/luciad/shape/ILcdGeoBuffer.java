package com.luciad.shape;

/**
 * Interface for a geometrical based buffer around a shape.
 */
public interface ILcdGeoBuffer extends ILcdShape {

  /**
   * Flag for round cap styles.
   */
  public static final int CAP_ROUND = 1;

  /**
   * Flag for butt cap styles.
   */
  public static final int CAP_BUTT = 2;

  /**
   * Flag for round join styles.
   */
  public static final int JOIN_ROUND = 1;

  /**
   * Returns the width of this buffer.
   *
   * @return the width of this buffer.
   */
  public double getWidth();

  /**
   * Returns the join style of this buffer. The join style defines how the buffer corners are drawn.
   *
   * @return the join style of this buffer.
   */
  public int getJoinStyle();

  /**
   * Returns the end-cap style of this buffer. The end-cap style defines how the buffer is drawn at its ends.
   *
   * @return the end-cap style of this buffer.
   */
  public int getEndCapStyle();

  /**
   * Returns the shape that is buffered.
   *
   * @return the shape that is buffered.
   */
  public ILcdShape getBaseShape();

}
