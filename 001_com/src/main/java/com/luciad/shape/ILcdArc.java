package com.luciad.shape;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * <p>This interface provides access to basic
 * elliptical arcs data.</p>
 * <p>
 * Elliptical arc is defined by <code>ILcdPoint</code> being the center of ellipse and ellipse axis 
 * length <code>a</code> and <code>b</code> as well as arc start angle and arc angle. Axis length 
 * define also rotation angle measured clockwise with respect to the <code>X</code> axis. 
 * The start angle defines the angle at which the arc starts. The arc angle defines
 * the succeeding arc's sector and can be a negative number (then arc is directed clockwise).
 * In that case the arc starts at 
 * <pre><code> 
 * { arc center.getX() + a * cos( start angle ) * cos( -rot angle ) - b * sin( start angle ) * sin( -rot angle ), 
 *   arc center.getY() + a * cos( start angle ) * sin( -rot angle ) + b * sin( start angle ) * cos( -rot angle ) }.
 * </code></pre>
 * </p>
 * <p>
 * The <code>getRotAngle()</code>, <code>getStartAngle()</code> and <code>getArcAngle()</code> are measured
 * in math angle convention degrees ({@link LcdConstant#DEGREE_UNIT}).
 * </p>
 *
 *@see com.luciad.shape.shape2D.TLcdXYArc
 */
public interface ILcdArc extends ILcdShape {

  /**
   * Returns the <code>ILcdPoint</code> instance marking the center of the ellipse from which this
   * <code>ILcdArc</code> is built.
   */
  ILcdPoint getCenter();

  /**
   * Returns the length of one ellipse axis.
   */
  double getA();

  /**
   * Returns the length of the second ellipse axis.
   */
  double getB();

  /**
   * Returns the angle measured in math angle convention degrees. It i used to rotate the system coordinates
   * in order to get an ellipse with <code>rotation angle</code>. The <code>rotation angle</code> is
   * measured clockwise with respect to <code>X</code> axis.
   */
  double getRotAngle();

  /**
   * Returns the start angle measured in math angle convention degrees with respect to the
   * rotated system coordinates.
   */

  double getStartAngle();

  /**
   * Returns the arc angle measured in math angle convention degrees.
   */
  double getArcAngle();

  /**
   * Returns a corner of the smallest box around the arc.
   * @param aPointSFCT an <code>ILcdEditablePoint</code> that is set to the
   * first two coordinates of the corner of the full ellipse.
   */
  void corner2DEditablePointSFCT( int aIndex, ILcd2DEditablePoint aPointSFCT );
}
