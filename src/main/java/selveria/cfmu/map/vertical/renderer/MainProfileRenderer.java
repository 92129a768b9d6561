package selveria.cfmu.map.vertical.renderer;

import com.luciad.view.vertical.TLcdVVJPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Renderer for the main profile of the vertical view.
 */
public interface MainProfileRenderer {
  /**
   * Rendering mode bits, repeated from ProfilesRenderer: each line flag is one bit and FILLED is
   * 0x10. DEFAULT and NO_PAINTING are both 0.
   */
  static final int DEFAULT = 0;
  static final int TOP_LINE = 0x01;
  static final int BOTTOM_LINE = 0x02;
  static final int LEFT_LINE = 0x04;
  static final int RIGHT_LINE = 0x8;
  /**
   * All four edge bits together, 0x0F, for an outlined box.
   */
  static final int POLYGON = TOP_LINE | BOTTOM_LINE | LEFT_LINE | RIGHT_LINE;
  static final int FILLED = 0x10;
  static final int NO_PAINTING = 0x0;

  /**
   * Paint a vertical cursor line from the reference shape
   */
  public void paintVerticalCursor(Graphics aGraphics,
                                  TLcdVVJPanel aVVViewer,
                                  int aX,
                                  int aY,
                                  int aBottomY,
                                  int aRightX,
                                  int aSubProfileIndex,
                                  int aSegmentIndex,
                                  double aValue);


  /**
   *  Paint the icon of the drawn point
   */
  public void paintPointIcon(Graphics aGraphics,
                             TLcdVVJPanel aVVViewer,
                             int aX,
                             int aY,
                             Rectangle aImageDim);

  /**
   * Size of the icon for the given point index, used for the image bounds passed to
   * paintPointIcon.
   */
  public Dimension getPointIconDimension(int aPointIndex);

  public void paintPointLabel(Graphics aGraphics,
                              TLcdVVJPanel aVVViewer,
                              int aX,
                              int aY,
                              int aPointIndex);
  /**
   * @return a mask combining FILLED, TOP_LINE, BOTTOM_LINE, LEFT_LINE and RIGHT_LINE
   */
  public int getRenderingMode();

  /**
   * aXIndex and aYIndex select the point within arrays of aArrayLength entries.
   */
  public void drawProfileLine(Graphics aGraphics,
                     TLcdVVJPanel aVVViewer,
                     int aX,
                     int aY,
                     int aXIndex,
                     int aYIndex,
                     int aArrayLength,
                     int aSubProfileIndex);

  /**
  * Paint a line parallel to the Y axis.
  */
  public void paintYAxisParallelLine(Graphics aGraphics, TLcdVVJPanel aVVViewer, int aXLeft, int aXRight, Rectangle aRect);
}
