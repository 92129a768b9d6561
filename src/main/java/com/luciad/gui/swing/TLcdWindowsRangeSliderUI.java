/*
 * Lays out and paints a range slider in a Windows style: the track, a min thumb and a max thumb,
 * and the band between them. The layout hooks depend on each other's results. calculateTrackRect
 * reads the min thumb's size, calculateThumbLocation reads the track rectangle and the model's
 * range bounds, and calculateRangeRect reads both thumb rectangles, so each must run after the
 * values it reads are set. paintTrack draws a sunken groove and paintRange a raised band between
 * the thumbs. Four shared icons paint the thumbs, as a sloped shape when the slider paints ticks
 * and as a plain bevelled block otherwise.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/*!**********************************************************************

 Class implementing the Windows look and feel of the TLcdRangeSlider component.

 ***********************************************************************/
public class TLcdWindowsRangeSliderUI extends TLcdBasicRangeSliderUI {
  /**
   * The icons keep no per-slider state, so one instance of each is shared by every UI. Each icon
   * reads the slider's tick and enabled flags at paint time.
   */
  private static LeftThumbIcon leftThumbIcon = new LeftThumbIcon();
  private static RightThumbIcon rightThumbIcon = new RightThumbIcon();
  private static TopThumbIcon topThumbIcon = new TopThumbIcon();
  private static BottomThumbIcon bottomThumbIcon = new BottomThumbIcon();

  /**
   * Installs the shared thumb icons into the inherited icon fields. The constructor is private, so
   * createUI is the only way to get an instance.
   */
  private TLcdWindowsRangeSliderUI() {
    fTopSliderIcon = topThumbIcon;
    fLeftSliderIcon = leftThumbIcon;
    fBottomSliderIcon = bottomThumbIcon;
    fRightSliderIcon = rightThumbIcon;
  }

  /**
   * The component argument is not used, and every call returns a new UI.
   */
  public static ComponentUI createUI(JComponent c) {
    return new TLcdWindowsRangeSliderUI();
  }

  /**
   * Places the band strictly between the thumbs, from one pixel past the min thumb's right edge up
   * to the max thumb's left edge. For example, a min thumb at x=40 with width 11 and a max thumb
   * at x=80 give x=51 and width 29. The height is a third of the thumb height minus one, using
   * integer division, so a 21-pixel thumb gives 6. The band starts two pixels above the track.
   */
  @Override
  protected void calculateRangeRect() {
    if (fSlider.getOrientation() == SwingConstants.HORIZONTAL) {
      fRangeRect.x = fMinThumb.x + fMinThumb.width;
      fRangeRect.y = fTrackRect.y - 2;
      fRangeRect.width = fMaxThumb.x - fRangeRect.x;
      fRangeRect.height = fMinThumb.height / 3 - 1;
    }
    else {
      // When vertical, the max thumb lies above the min thumb, so the band runs from the max
      // thumb's bottom edge down to the min thumb's top edge.
      fRangeRect.x = fTrackRect.x - 2;
      fRangeRect.y = fMaxThumb.y + fMaxThumb.height;
      fRangeRect.width = fMinThumb.width / 3 - 1;
      fRangeRect.height = fMinThumb.y - fRangeRect.y;
    }
  }

  /**
   * Converts the model's range minimum and maximum to pixels, adding the position helpers' results
   * to the track origin as offsets along the track. The min thumb is shifted left by its width
   * minus one, so its last column sits on its value's pixel, while the max thumb's first column
   * sits on its own value's pixel. With positions 50 and 80 and width 11, the min thumb covers 40
   * to 50 and the max thumb starts at 80. If both values map to the same pixel, the thumbs overlap
   * by one column.
   */
  @Override
  protected void calculateThumbLocation() {
    // Calculate two different thumb coordinates, one for the min slider
    // and one for the max slider.
    if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
      int minValuePosition = fTrackRect.x + xPositionForValue(fSlider.getModel().getRangeMinimum());
      int maxValuePosition = fTrackRect.x + xPositionForValue(fSlider.getModel().getRangeMaximum());
      fMinThumb.x = minValuePosition - fMinThumb.width + 1;
      fMinThumb.y = fTrackRect.y - 9;
      fMaxThumb.x = maxValuePosition;
      fMaxThumb.y = fTrackRect.y - 9;
    }
    else {
      // Larger y is lower on screen. The max thumb is shifted up by its height minus one so its
      // bottom row sits on its value's pixel, while the min thumb's top row sits on its own,
      // mirroring the horizontal case.
      int minValuePosition = fTrackRect.y + yPositionForValue(fSlider.getModel().getRangeMinimum());
      int maxValuePosition = fTrackRect.y + yPositionForValue(fSlider.getModel().getRangeMaximum());
      fMinThumb.x = fTrackRect.x - 9;
      fMinThumb.y = minValuePosition;
      fMaxThumb.x = fTrackRect.x - 9;
      fMaxThumb.y = maxValuePosition - fMaxThumb.height + 1;
    }
  }

  /**
   * Keeps fTrackBuffer pixels clear at each end of the content area and places the groove about
   * half a thumb in from the content's top or left edge. The thickness is 4/21 of the thumb size
   * with integer division, so a 21-pixel thumb gives 4 and an 11-pixel thumb gives 2. fMinThumb's
   * size must already be set.
   */
  @Override
  protected void calculateTrackRect() {
    if (fSlider.getOrientation() == SwingConstants.HORIZONTAL) {
      fTrackRect.x = fContentRect.x + fTrackBuffer;
      fTrackRect.y = fContentRect.y + (fMinThumb.height / 2) - 2;
      fTrackRect.width = fContentRect.width - (fTrackBuffer * 2);
      fTrackRect.height = fMinThumb.height * 4 / 21;
    }
    else {
      fTrackRect.x = fContentRect.x + (fMinThumb.width / 2) - 1;
      fTrackRect.y = fContentRect.y + fTrackBuffer;
      fTrackRect.width = fMinThumb.width * 4 / 21;
      fTrackRect.height = fContentRect.height - (fTrackBuffer * 2);
    }
  }

  /**
   * Draws a sunken groove four pixels deep from the track's top edge, or from its left edge when
   * vertical. Gray goes on the outer line and near end, black just inside it, light gray on the
   * third line and at the far end, and white on the fourth line and the far edge. Only these four
   * lines are drawn, whatever thickness calculateTrackRect computed.
   */
  @Override
  protected void paintTrack(Graphics g) {
    int trackLeft = fTrackRect.x;
    int trackTop = fTrackRect.y;
    int trackBottom = (fTrackRect.y + (fTrackRect.height));
    int trackRight = (fTrackRect.x + (fTrackRect.width));

    if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
      g.setColor(Color.gray);
      g.drawLine(trackLeft, trackTop, trackRight - 1, trackTop);
      g.drawLine(trackLeft, trackTop + 1, trackLeft, trackTop + 2);

      g.setColor(Color.black);
      g.drawLine(trackLeft + 1, trackTop + 1, trackRight - 2, trackTop + 1);

      g.setColor(Color.lightGray);
      g.drawLine(trackLeft + 1, trackTop + 2, trackRight - 1, trackTop + 2);
      g.drawLine(trackRight - 1, trackTop + 1, trackRight - 1, trackTop + 1);

      g.setColor(Color.white);
      g.drawLine(trackLeft, trackTop + 3, trackRight - 1, trackTop + 3);
      g.drawLine(trackRight, trackTop + 3, trackRight, trackTop);
    }
    else {
      g.setColor(Color.gray);
      g.drawLine(trackLeft, trackTop, trackLeft, trackBottom - 1);
      g.drawLine(trackLeft, trackTop, trackLeft + 2, trackTop);

      g.setColor(Color.black);
      g.drawLine(trackLeft + 1, trackTop + 1, trackLeft + 1, trackBottom - 2);

      g.setColor(Color.lightGray);
      g.drawLine(trackLeft + 2, trackTop + 1, trackLeft + 2, trackBottom - 1);
      g.drawLine(trackLeft + 1, trackBottom - 1, trackLeft + 1, trackBottom - 1);

      g.setColor(Color.white);
      g.drawLine(trackLeft + 3, trackTop, trackLeft + 3, trackBottom);
      g.drawLine(trackLeft, trackBottom, trackLeft + 2, trackBottom);
    }
  }

  @Override
  protected void paintRange(Graphics g) {
    // Nothing is drawn for a disabled slider or when the range minimum equals the range maximum.
    if (!fSlider.isEnabled() || fSlider.getModel().getRangeMinimum() == fSlider.getModel().getRangeMaximum()) {
      return;
    }

    if (fSlider.getOrientation() == JSlider.HORIZONTAL) {
      // Also skipped when the thumbs touch, which leaves the band with zero length. The band is a
      // raised bevel: highlight on the top and left edges, shadow on the bottom and right, and the
      // foreground colour inside. fillRect draws nothing when the band is two pixels or less
      // across, because its size then becomes zero or negative.
      if (fMinThumb.x + fMinThumb.width != fMaxThumb.x) {
        g.setColor(UIManager.getColor("Slider.highlight"));
        g.drawLine(fRangeRect.x + 1, fRangeRect.y, fRangeRect.x + fRangeRect.width - 1, fRangeRect.y);
        g.drawLine(fRangeRect.x, fRangeRect.y, fRangeRect.x, fRangeRect.y + fRangeRect.height - 1);
        g.setColor(UIManager.getColor("Slider.shadow"));
        g.drawLine(fRangeRect.x, fRangeRect.y + fRangeRect.height - 1, fRangeRect.x + fRangeRect.width - 1, fRangeRect.y + fRangeRect.height - 1);
        g.drawLine(fRangeRect.x + fRangeRect.width - 1, fRangeRect.y, fRangeRect.x + fRangeRect.width - 1, fRangeRect.y + fRangeRect.height - 1);
        g.setColor(UIManager.getColor("Slider.foreground"));
        g.fillRect(fRangeRect.x + 1, fRangeRect.y + 1, fRangeRect.width - 2, fRangeRect.height - 2);
      }
    }
    else {
      // The vertical band uses the same bevel, with highlight on the left and top edges and shadow
      // on the right and bottom.
      if (fMaxThumb.y + fMaxThumb.height != fMinThumb.y) {
        g.setColor(UIManager.getColor("Slider.highlight"));
        g.drawLine(fRangeRect.x, fRangeRect.y, fRangeRect.x, fRangeRect.y + fRangeRect.height - 1);
        g.drawLine(fRangeRect.x + 1, fRangeRect.y, fRangeRect.x + fRangeRect.width - 1, fRangeRect.y);
        g.setColor(UIManager.getColor("Slider.shadow"));
        g.drawLine(fRangeRect.x + fRangeRect.width - 1, fRangeRect.y + 1, fRangeRect.x + fRangeRect.width - 1, fRangeRect.y + fRangeRect.height - 1);
        g.drawLine(fRangeRect.x, fRangeRect.y + fRangeRect.height - 1, fRangeRect.x + fRangeRect.width - 1, fRangeRect.y + fRangeRect.height - 1);
        g.setColor(UIManager.getColor("Slider.foreground"));
        g.fillRect(fRangeRect.x + 1, fRangeRect.y + 1, fRangeRect.width - 2, fRangeRect.height - 2);
      }
    }
  }


  /**
   * Horizontal thumb icon, 21 by 11 pixels, drawn in icon-local coordinates.
   */
  private static class TopThumbIcon implements Icon {

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      // Throws ClassCastException if the icon is painted for any component other than a
      // TLcdRangeSlider.
      TLcdRangeSlider slider = (TLcdRangeSlider) c;

      // Moves the origin so the drawing can use fixed icon-local coordinates. The reverse
      // translate afterwards restores the caller's Graphics origin.
      g.translate(x, y);
      if (slider.getPaintTicks()) {
        paintWithTicks(g, slider);
      }
      else {
        paintWithoutTicks(g, slider);
      }
      g.translate(-x, -y);
    }

    /**
     * With ticks, the right end slopes. The shadow and black diagonals form the sloped edge, and
     * the fill columns 15 to 18 shrink step by step from the top to fill the triangle under them.
     */
    private void paintWithTicks(Graphics g, TLcdRangeSlider aSlider) {
      g.setColor(UIManager.getColor("Slider.highlight"));
      g.drawLine(1, 0, 15, 0);
      g.drawLine(0, 0, 0, 9);

      g.setColor(UIManager.getColor("Slider.shadow"));
      g.drawLine(1, 9, 19, 9);
      g.drawLine(15, 1, 19, 8);

      g.setColor(Color.black);
      g.drawLine(0, 10, 20, 10);
      g.drawLine(16, 0, 20, 9);

      // A disabled thumb is filled with the shadow colour instead of the foreground colour.
      if (aSlider.isEnabled()) {
        g.setColor(UIManager.getColor("Slider.foreground"));
      }
      else {
        g.setColor(UIManager.getColor("Slider.shadow"));
      }
      g.fillRect(1, 1, 14, 8);
      g.drawLine(15, 2, 15, 8);
      g.drawLine(16, 4, 16, 8);
      g.drawLine(17, 6, 17, 8);
      g.drawLine(18, 8, 18, 8);
    }

    /**
     * Without ticks, the thumb is a plain block: highlight on the top and left, shadow then black
     * on the bottom and right, and an 18 by 8 fill inside. Colours are looked up from UIManager on
     * every paint.
     */
    private void paintWithoutTicks(Graphics g, TLcdRangeSlider aSlider) {
      g.setColor(UIManager.getColor("Slider.highlight"));
      g.drawLine(0, 0, 20, 0);
      g.drawLine(0, 1, 0, 9);

      g.setColor(UIManager.getColor("Slider.shadow"));
      g.drawLine(1, 9, 19, 9);
      g.drawLine(19, 1, 19, 8);

      g.setColor(Color.black);
      g.drawLine(0, 10, 20, 10);
      g.drawLine(20, 0, 20, 9);

      if (aSlider.isEnabled()) {
        g.setColor(UIManager.getColor("Slider.foreground"));
      }
      else {
        g.setColor(UIManager.getColor("Slider.shadow"));
      }
      g.fillRect(1, 1, 18, 8);
    }

    @Override
    public int getIconWidth() {
      return 21;
    }

    @Override
    public int getIconHeight() {
      return 11;
    }
  }


  /**
   * Same size and same plain block as the top icon; only the tick variant differs.
   */
  private static class BottomThumbIcon implements Icon {

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      TLcdRangeSlider slider = (TLcdRangeSlider) c;
      g.translate(x, y);
      if (slider.getPaintTicks()) {
        paintWithTicks(g, slider);
      }
      else {
        paintWithoutTicks(g, slider);
      }
      g.translate(-x, -y);
    }

    /**
     * Here the slope runs from the bottom row up to the right end. The fill columns 16 to 18
     * shrink downward from row 1, mirroring the top icon's tick shape vertically.
     */
    private void paintWithTicks(Graphics g, TLcdRangeSlider aSlider) {
      g.setColor(UIManager.getColor("Slider.highlight"));
      g.drawLine(1, 0, 20, 0);
      g.drawLine(0, 0, 0, 9);

      g.setColor(UIManager.getColor("Slider.shadow"));
      g.drawLine(1, 9, 14, 9);
      g.drawLine(15, 10, 19, 1);

      g.setColor(Color.black);
      g.drawLine(0, 10, 15, 10);
      g.drawLine(16, 10, 20, 1);

      if (aSlider.isEnabled()) {
        g.setColor(UIManager.getColor("Slider.foreground"));
      }
      else {
        g.setColor(UIManager.getColor("Slider.shadow"));
      }
      g.fillRect(1, 1, 15, 8);
      g.drawLine(16, 1, 16, 6);
      g.drawLine(17, 1, 17, 4);
      g.drawLine(18, 1, 18, 2);
    }

    private void paintWithoutTicks(Graphics g, TLcdRangeSlider aSlider) {
      g.setColor(UIManager.getColor("Slider.highlight"));
      g.drawLine(0, 0, 20, 0);
      g.drawLine(0, 1, 0, 9);

      g.setColor(UIManager.getColor("Slider.shadow"));
      g.drawLine(1, 9, 19, 9);
      g.drawLine(19, 1, 19, 8);

      g.setColor(Color.black);
      g.drawLine(0, 10, 20, 10);
      g.drawLine(20, 0, 20, 9);

      if (aSlider.isEnabled()) {
        g.setColor(UIManager.getColor("Slider.foreground"));
      }
      else {
        g.setColor(UIManager.getColor("Slider.shadow"));
      }
      g.fillRect(1, 1, 18, 8);
    }

    @Override
    public int getIconWidth() {
      return 21;
    }

    @Override
    public int getIconHeight() {
      return 11;
    }
  }

  /**
   * Vertical thumb icon, 11 wide and 21 tall, the transposed form of the horizontal icons.
   */
  private static class LeftThumbIcon implements Icon {

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      TLcdRangeSlider slider = (TLcdRangeSlider) c;
      g.translate(x, y);
      if (slider.getPaintTicks()) {
        paintWithTicks(g, slider);
      }
      else {
        paintWithoutTicks(g, slider);
      }
      g.translate(-x, -y);
    }

    /**
     * With ticks, the bottom end slopes: a highlight diagonal from (0,16) to (9,20) bounds it, and
     * fill rows 16 to 19 shorten from the left to follow it. A disabled thumb here is filled with
     * a fixed gray rather than the shadow colour.
     */
    private void paintWithTicks(Graphics g, TLcdRangeSlider aSlider) {
      g.setColor(UIManager.getColor("Slider.highlight"));
      g.drawLine(1, 0, 9, 0);
      g.drawLine(0, 0, 0, 15);
      g.drawLine(0, 16, 9, 20);

      g.setColor(UIManager.getColor("Slider.shadow"));
      g.drawLine(9, 1, 9, 19);

      g.setColor(Color.black);
      g.drawLine(10, 0, 10, 20);

      if (aSlider.isEnabled()) {
        g.setColor(UIManager.getColor("Slider.foreground"));
      }
      else {
        g.setColor(Color.gray);
      }
      g.fillRect(1, 1, 8, 15);
      g.drawLine(2, 16, 8, 16);
      g.drawLine(4, 17, 8, 17);
      g.drawLine(6, 18, 8, 18);
      g.drawLine(8, 19, 8, 19);
    }

    /**
     * Plain variant: highlight on the top and left, shadow then black on the right and bottom, and
     * an 8 by 18 fill inside.
     */
    private void paintWithoutTicks(Graphics g, TLcdRangeSlider aSlider) {
      g.setColor(UIManager.getColor("Slider.highlight"));
      g.drawLine(1, 0, 9, 0);
      g.drawLine(0, 0, 0, 20);

      g.setColor(UIManager.getColor("Slider.shadow"));
      g.drawLine(9, 1, 9, 19);
      g.drawLine(1, 19, 9, 19);

      g.setColor(Color.black);
      g.drawLine(10, 0, 10, 20);
      g.drawLine(1, 20, 9, 20);

      if (aSlider.isEnabled()) {
        g.setColor(UIManager.getColor("Slider.foreground"));
      }
      else {
        g.setColor(UIManager.getColor("Slider.shadow"));
      }
      g.fillRect(1, 1, 8, 18);
    }

    @Override
    public int getIconWidth() {
      return 11;
    }

    @Override
    public int getIconHeight() {
      return 21;
    }
  }

  /**
   * Same size and same plain block as the left icon; only the tick variant differs.
   */
  private static class RightThumbIcon implements Icon {

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      TLcdRangeSlider slider = (TLcdRangeSlider) c;

      g.translate(x, y);
      if (slider.getPaintTicks()) {
        paintWithTicks(g, slider);
      }
      else {
        paintWithoutTicks(g, slider);
      }
      g.translate(-x, -y);
    }

    /**
     * Here the slope runs from the bottom-left corner up to the right edge at rows 15 and 16. Fill
     * rows 16 to 18 shorten from the right to follow it.
     */
    private void paintWithTicks(Graphics g, TLcdRangeSlider aSlider) {
      g.setColor(UIManager.getColor("Slider.highlight"));
      g.drawLine(1, 0, 9, 0);
      g.drawLine(0, 0, 0, 20);

      g.setColor(UIManager.getColor("Slider.shadow"));
      g.drawLine(9, 1, 9, 15);
      g.drawLine(1, 19, 10, 15);

      g.setColor(Color.black);
      g.drawLine(10, 0, 10, 15);
      g.drawLine(1, 20, 10, 16);

      if (aSlider.isEnabled()) {
        g.setColor(UIManager.getColor("Slider.foreground"));
      }
      else {
        g.setColor(UIManager.getColor("Slider.shadow"));
      }
      g.fillRect(1, 1, 8, 15);
      g.drawLine(1, 16, 6, 16);
      g.drawLine(1, 17, 4, 17);
      g.drawLine(1, 18, 2, 18);
    }

    private void paintWithoutTicks(Graphics g, TLcdRangeSlider aSlider) {
      g.setColor(UIManager.getColor("Slider.highlight"));
      g.drawLine(1, 0, 9, 0);
      g.drawLine(0, 0, 0, 20);

      g.setColor(UIManager.getColor("Slider.shadow"));
      g.drawLine(9, 1, 9, 19);
      g.drawLine(1, 19, 9, 19);

      g.setColor(Color.black);
      g.drawLine(10, 0, 10, 20);
      g.drawLine(1, 20, 9, 20);

      if (aSlider.isEnabled()) {
        g.setColor(UIManager.getColor("Slider.foreground"));
      }
      else {
        g.setColor(UIManager.getColor("Slider.shadow"));
      }
      g.fillRect(1, 1, 8, 18);
    }

    /**
     * The width and height match the area the paint methods draw into, columns 0 to 10 and rows 0
     * to 20.
     */
    @Override
    public int getIconWidth() {
      return 11;
    }

    @Override
    public int getIconHeight() {
      return 21;
    }
  }

}
