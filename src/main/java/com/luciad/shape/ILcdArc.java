package com.luciad.shape;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Represents any ellipse, ellipse arc, circle or circle arc in the Cartesian pixel coordinate system.
 * It may either be an ellipse (or a part thereof) or a circle (or a part thereof) that is rotated at a given angle.
 *
 */
public interface ILcdArc extends ILcdShape {

  /**
   * Index of a corner of the bounding box containing the arc.
   * The major radius will be a line that connects the major radius corner to the
   * minor radius corner, the minor radius will be a line that connects the minor radius corner to the
   * major radius opposite corner.
   * The arc start corner will contain the start of the arc, the arc end corner will contain the end
   * of the arc.
   * For example, consider this layout (O = arc center):
   * <pre>
   *  minor radius corener     +------+     major radius opposite corner
   *                           |      |
   *                      |    |      |    ^
   *                      |    |      |    |
   *                     *|    |      |    | minor radius
   *                     *|    |      |    |
   *                     *|    | O  . |
   *                      |    |    . |
   *                      |    |  .   |
   *                      |    |.     |
   *                      <----..(....+
   *                      .  major        +-------> arc end corner
   *                               |      |
   *                  <------------+      |
   *                    major radius      |
   *                          .^          |
   *                 major radius corner  |
   *                            centre    |
   *                                      +
   *                                  arc start corner
   * </pre>
   *
   */
  public static final int MAJOR_RADIUS_CORNER = 0x0;
  /**
   * Index of a corner of the bounding box containing the arc.
   * The major radius will be a line that connects the major radius corner to the
   * minor radius corner, the minor radius will be a line that connects the minor radius corner to the
   * major radius opposite corner.
   * The arc start corner will contain the start of the arc, the arc end corner will contain the end
   * of the arc.
   * For example, consider this layout (O = arc center):
   * <pre>
   *  minor radius corener     +------+     major radius opposite corner
   *                           |      |
   *                      |    |      |    ^
   *                      |    |      |    |
   *                     *|    |      |    | minor radius
   *                     *|    |      |    |
   *                     *|    | O  . |
   *                      |    |    . |
   *                      |    |  .   |
   *                      |    |.     |
   *                      <----..(....+
   *                      .  major        +-------> arc end corner
   *                               |      |
   *                  <------------+      |
   *                    major radius      |
   *                          .^          |
   *                 major radius corner  |
   *                            centre    |
   *                                      +
   *                                  arc start corner
   * </pre>
   *
   */
  public static final int MINOR_RADIUS_CORNER = 0x1;
  /**
   * Index of a corner of the bounding box containing the arc.
   * The major radius will be a line that connects the major radius corner to the
   * minor radius corner, the minor radius will be a line that connects the minor radius corner to the
   * major radius opposite corner.
   * The arc start corner will contain the start of the arc, the arc end corner will contain the end
   * of the arc.
   * For example, consider this layout (O = arc center):
   * <pre>
   *  minor radius corener     +------+     major radius opposite corner
   *                           |      |
   *                      |    |      |    ^
   *                      |    |      |    |
   *                     *|    |      |    | minor radius
   *                     *|    |      |    |
   *                     *|    | O  . |
   *                      |    |    . |
   *                      |    |  .   |
   *                      |    |.     |
   *                      <----..(....+
   *                      .  major        +-------> arc end corner
   *                               |      |
   *                  <------------+      |
   *                    major radius      |
   *                          .^          |
   *                 major radius corner  |
   *                            centre    |
   *                                      +
   *                                  arc start corner
   * </pre>
   *
   */
  public static final int MAJOR_RADIUS_OPPOSITE_CORNER = 0x2;
  /**
   * Index of a corner of the bounding box containing the arc.
   * The major radius will be a line that connects the major radius corner to the
   * minor radius corner, the minor radius will be a line that connects the minor radius corner to the
   * major radius opposite corner.
   * The arc start corner will contain the start of the arc, the arc end corner will contain the end
   * of the arc.
   * For example, consider this layout (O = arc center):
   * <pre>
   *  minor radius corener     +------+     major radius opposite corner
   *                           |      |
   *                      |    |      |    ^
   *                      |    |      |    |
   *                     *|    |      |    | minor radius
   *                     *|    |      |    |
   *                     *|    | O  . |
   *                      |    |    . |
   *                      |    |  .   |
   *                      |    |.     |
   *                      <----..(....+
   *                      .  major        +-------> arc end corner
   *                               |      |
   *                  <------------+      |
   *                    major radius      |
   *                          .^          |
   *                 major radius corner  |
   *                            centre    |
   *                                      +
   *                                  arc start corner
   * </pre>
   *
   */
  public static final int MINOR_RADIUS_OPPOSITE_CORNER = 0x3;
  /**
   * Index of a corner of the bounding box containing the arc.
   * The major radius will be a line that connects the major radius corner to the
   * minor radius corner, the minor radius will be a line that connects the minor radius corner to the
   * major radius opposite corner.
   * The arc start corner will contain the start of the arc, the arc end corner will contain the end
   * of the arc.
   * For example, consider this layout (O = arc center):
   * <pre>
   *  minor radius corener     +------+     major radius opposite corner
   *                           |      |
   *                      |    |      |    ^
   *                      |    |      |    |
   *                     *|    |      |    | minor radius
   *                     *|    |      |    |
   *                     *|    | O  . |
   *                      |    |    . |
   *                      |    |  .   |
   *                      |    |.     |
   *                      <----..(....+
   *                      .  major        +-------> arc end corner
   *                               |      |
   *                  <------------+      |
   *                    major radius      |
   *                          .^          |
   *                 major radius corner  |
   *                            centre    |
   *                                      +
   *                                  arc start corner
   * </pre>
   *
   */
  public static final int ARC_START_CORNER = 0x4;
  /**
   * Index of a corner of the bounding box containing the arc.
   * The major radius will be a line that connects the major radius corner to the
   * minor radius corner, the minor radius will be a line that connects the minor radius corner to the
   * major radius opposite corner.
   * The arc start corner will contain the start of the arc, the arc end corner will contain the end
   * of the arc.
   * For example, consider this layout (O = arc center):
   * <pre>
   *  minor radius corener     +------+     major radius opposite corner
   *                           |      |
   *                      |    |      |    ^
   *                      |    |      |    |
   *                     *|    |      |    | minor radius
   *                     *|    |      |    |
   *                     *|    | O  . |
   *                      |    |    . |
   *                      |    |  .   |
   *                      |    |.     |
   *                      <----..(....+
   *                      .  major        +-------> arc end corner
   *                               |      |
   *                  <------------+      |
   *                    major radius      |
   *                          .^          |
   *                 major radius corner  |
   *                            centre    |
   *                                      +
   *                                  arc start corner
   * </pre>
   *
   */
  public static final int ARC_END_CORNER = 0x5;

  /**
   * Returns the center point of this arc.
   * @return the center point of this arc.
   */
  public ILcdPoint getCenter();

  /**
   * Returns the length of the major radius of this arc.
   * If <code>getArcAngle()</code> is 0, then this arc
   * describes a line segment, starting at <code>getStartAngle()</code>
   *
   * The length of the minor radius <code>= a*b/sqrt(a² tan(arcAngle/2) + b² cot(arcAngle/2))</code>
   *
   * @return the length of the major radius of this arc.
   */
  public double getA();

  /**
   * Returns the length of the minor radius of this arc.
   * E.g. if <code>b</code> is 0, and <code>getArcAngle()</code> is also 0,
   * then the arc will describe a line segment, starting at <code>getStartAngle()</code>
   * and two times <code>a</code> long.
   *
   * @return the length of the minor radius of this arc.
   */
  public double getB();

  /**
   * Returns the angle of rotation of the arc, i.e., the angle between the major axis of arc and the abscis.
   * @return the angle of the major axis of the arc, <code>0 &le; getRotAngle() &lt; 2.&pi;</code>.
   */
  public double getRotAngle();

  /**
   * Returns the start angle of the arc (zero for full ellipses and circles).
   * The angle is measured in the &quot;mathematical&quot; way (counter-clockwise
   * relative to the positive X direction). If the arc angle is positive then
   * the arc extends counter-clockwise from the start angle.
   *
   * @return the start angle of the arc. The angle is within the interval [0,&pi;[.
   */
  public double getStartAngle();

  /**
   * Returns the angle of the arc (zero for full ellipses and circles).
   * The angle is measured in the &quot;mathematical&quot; way (counter-clockwise
   * relative to the positive X direction).
   *
   * @return the angle of the arc.
   */
  public double getArcAngle();

  /**
   * Returns the <code>i</code>-th corner point of the bounding box around the arc.
   * From these corners, the location and shape
   * of the arc can be reconstructed.
   * There are 6 corners of interest, listed below
   * <ul>
   * <li><code>MAJOR_RADIUS_CORNER</code>: a corner point which is located at the end of the major radius (a),
   *     or- in the case of a circle arc- at the circle's center;</li>
   * <li><code>MINOR_RADIUS_CORNER</code>: a corner point which is located at the end of the minor radius (b),
   *     or- in the case of a non-zero start angle- the point where the ellipse would end with a zero start angle;</li>
   * <li><code>MAJOR_RADIUS_OPPOSITE_CORNER</code>: the fourth corner of the box constructed by the above corner points.
   * <li><code>MINOR_RADIUS_OPPOSITE_CORNER</code>: a corner point that is on the major radius,
   *     or- in the case of a non-zero arc angle- the point where the ellipse would end with a zero arc angle;</li>
   * <li><code>ARC_START_CORNER</code>: a corner point which is located at the end of the minor radius (b),
   *     or- in the case of a non-zero start angle- the point where the ellipse would end with a zero start angle;</li>
   * <li><code>ARC_END_CORNER</code>: a corner point that is on the major radius,
   *     or- in the case of a non-zero arc angle- the point where the ellipse would end with a zero arc angle;</li>
   * </ul>
   * If a non-0 rotation angle has been set (<code>aRotAngle</code>), then all corner points that are off the
   * major and minor radii must be projected onto the major/minor radius.
   *
   * @param aCornerIndex the index of the corner that must be returned.
   *                     Possible values for this parameter are:
   *                     <code>MAJOR_RADIUS_CORNER</code>,
   *                     <code>MINOR_RADIUS_CORNER</code>,
   *                     <code>MAJOR_RADIUS_OPPOSITE_CORNER</code>,
   *                     <code>MINOR_RADIUS_OPPOSITE_CORNER</code>,
   *                     <code>ARC_START_CORNER</code>,
   *                     and <code>ARC_END_CORNER</code>.
   * @param aCorner  an editable corner point, which is interpreted as an output parameter and filled with the
   *                 corner's x- and y-coordinates. This point is used so that no additional point objects need to be generated.
   * @sfcgen setToFocusPointInUserCoords(aCorner)
   */
  public void corner2DEditablePointSFCT(int aCornerIndex, ILcd2DEditablePoint aCorner);

}
