package com.luciad.view.altitude;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Interface for classes that are responsible for painting the label strip of a ruler.
 *
 */
public interface AxisLabelPainter {

  /**
   * <p>Obtains the height required to paint the label/icon strip.</p>
   *
   * @param g     graphics context
   * @param model the AltitudeModel object
   * @return the height of the element in pixels
   */
  public int getHeight(Graphics g, AltitudeModel model);

  /**
   * <p>Paint the labels and icons. The x-axis positions of the labels and icons are determined by the
   * <code>xPos</code> parameter, while the Y-position is determined by the bounding box.
   * The <code>start</code> and <code>length</code> parameters determine which elements
   * you have to take into account for painting.</p>
   *
   * @param xPos    the X position to paint at
   * @param start   the start location
   * @param length  the painting length
   * @param bbox    the bounding box to paint in
   * @param g       graphics context
   * @param view    the AltitudeModel object
   */
  public void paintOnXAxis(int[] xPos, int start, int length, Rectangle bbox, Graphics g, AltitudeModel view);
}
