package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import javax.swing.BoundedRangeModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.Painter;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.AbstractRegionPainter;

/**
 * <p>Range slider UI that draws regular slider thumbs.</p>
 */
abstract class TLcdCircleRangeSliderUI extends TLcdBasicRangeSliderUI {

  private final int TICK_BUFFER = 4;
  private final Painter<JComponent> trackPainter = new TrackPainter();
  // a non displayable dummy JSlider object that we use to draw various UI elements like track and range slider thumbs
  private final JSlider dummySlider = new JSlider();

  TLcdCircleRangeSliderUI() {
    fTopSliderIcon = new ThumbIcon();
    fBottomSliderIcon = new ThumbIcon();
    fLeftSliderIcon = new ThumbIcon();
    fRightSliderIcon = new ThumbIcon();
  }

  @Override
  public void paintFocus(Graphics g) {
  }

  @Override
  protected void paintTrack(Graphics g) {
    paintTrackOrRange(g, true);
  }

  @Override
  protected void paintRange(Graphics g) {
    paintTrackOrRange(g, false);
  }

  private void paintTrackOrRange(Graphics g, boolean aTrack) {
    Rectangle rectangle = aTrack ? fTrackRect : fRangeRect;
    Graphics2D g2d = (Graphics2D) g;
    // Translations and rotations here are undone in reverse order so the caller's Graphics is left
    // as it was.
    g.translate(rectangle.x, rectangle.y);
    if (fSlider.getOrientation() == JSlider.VERTICAL) {
      // rotate the track rectangle 90 degrees counter clockwise
      int length = rectangle.height;
      int thickness = rectangle.width;
      g2d.rotate(Math.toRadians(-90));
      // After the -90 degree rotation the track would lie above the origin; shifting by -length
      // brings it back into the rectangle, so horizontal painting code draws it vertically.
      g2d.translate(-length, 0);
      // paint the track
      paintRegion(g2d, length, thickness, aTrack);
      // undo rotation
      g2d.translate(length, 0);
      g2d.rotate(Math.toRadians(90));
    }
    else {
      paintRegion(g2d, rectangle.width, rectangle.height, aTrack);
    }
    g.translate(-rectangle.x, -rectangle.y);
  }

  private void paintRegion(Graphics2D g, int aWidth, int aHeight, boolean aTrack) {
    // The dummy model value selects what TrackPainter fills: 0 gives an empty active part for the
    // track, 100 fills the whole range rectangle.
    int value = aTrack ? 0 : 100;
    dummySlider.getModel().setRangeProperties(value, 1, 0, 100, false);
    Painter<JComponent> painter = getTrackPainter(trackPainter);
    if (painter instanceof AbstractRegionPainter) {
      // Region painters would draw the look-and-feel track and ignore the value set above, so they
      // are replaced by our own painter.
      painter = trackPainter; // we don't want anybody but us to paint this
    }
    painter.paint(g, dummySlider, aWidth, aHeight);
  }

  Painter<JComponent> getTrackPainter(Painter<JComponent> aDefaultTrackPainter) {
    return getUIValue("Slider:SliderTrack[" + state() + "].backgroundPainter", aDefaultTrackPainter);
  }

  /**
   * Returns the UI value for the given name if the UIManager has a non-null value for it. Returns the given default value otherwise.
   *
   * @param aName    name used to look up the UI value
   * @param aDefault default value to return if the UIManager returns null
   * @param <T>      the type of the UI value
   * @return the UI value
   */
  static <T> T getUIValue(String aName, T aDefault) {
    Object value = UIManager.get(aName);
    if (value == null) {
      value = aDefault;
    }
    // Unchecked cast: a UIManager value of another type than the default surfaces as a
    // ClassCastException at the caller.
    return (T) value;
  }

  private String state() {
    if (!fSlider.isEnabled()) {
      return "Disabled";
    }
    else {
      return "Enabled";
    }
  }

  private Color getTickColor() {
    return getUIValue("Slider.tickColor", fSlider.getForeground());
  }

  @Override
  protected void paintMinorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
    g.setColor(getTickColor());
    g.drawLine(x, TICK_BUFFER, x, TICK_BUFFER + 4);
  }

  @Override
  protected void paintMajorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
    g.setColor(getTickColor());
    g.drawLine(x, TICK_BUFFER, x, TICK_BUFFER + 7);
  }

  @Override
  protected void paintMinorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
    g.setColor(getTickColor());
    g.drawLine(TICK_BUFFER, y, TICK_BUFFER + 4, y);
  }

  @Override
  protected void paintMajorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
    g.setColor(getTickColor());
    g.drawLine(TICK_BUFFER, y, TICK_BUFFER + 8, y);
  }

  @Override
  public int getTickLength() {
    // Room for the tick marks plus the TICK_BUFFER offset; vertical ticks are drawn longer (8 vs 7
    // pixels), hence the larger extra margin.
    return fSlider.getOrientation() == JSlider.HORIZONTAL ? super.getTickLength() + TICK_BUFFER + 1 :
           super.getTickLength() + TICK_BUFFER + 3;
  }

  abstract Color getRangeColor(Color aBgColor);

  abstract Color getBackgroundColor();

  private class TrackPainter implements Painter<JComponent> {
    public void paint(Graphics2D g, JComponent object, int aWidth, int aHeight) {
      // we don't want the slider to have to back off the ends of the track in order to keep the thumbs from getting too close to the ends
      // so we simply paint the track 3 pixels wider (- from left and + to the right)
      int grow = 3;
      g.translate(-grow, 0);
      // The width grows by 2 * grow, 6 pixels, matching the shift of 3 to the left, so the track
      // overhangs 3 pixels at each end.
      paintTrackAndRange(g, (JSlider) object, aWidth + 2 * grow, aHeight);
      g.translate(grow, 0);
    }

    private void paintTrackAndRange(Graphics2D g, JSlider aSlider, int w, int h) {
      Color bgColor = getBackgroundColor();
      Color rangeColor = getRangeColor(bgColor);

      int mid = h / 2;
      int trackThickness = 3;
      g.setColor(bgColor);
      g.fillRect(0, mid - trackThickness / 2, w - 1, trackThickness);

      int activeTrackThickness = 5;
      int y = mid - activeTrackThickness / 2;
      g.setColor(rangeColor);
      BoundedRangeModel m = aSlider.getModel();
      // With the model set in paintRegion, min 0 and max 100, value 100 gives fraction 1.0 and
      // value 0 gives 0.0; equal min and max would divide by zero.
      double fraction = (double) (m.getValue() - m.getMinimum()) / (m.getMaximum() - m.getMinimum());
      boolean invert = aSlider.getOrientation() == JSlider.VERTICAL;
      if (invert) {
        // slider is inverted, swap the from & to values
        g.fillRect((int) Math.round((1 - fraction) * (w - 1)), y, w - 1 - (int) Math.round((1 - fraction) * (w - 1)), activeTrackThickness);
      }
      else {
        g.fillRect(0, y, (int) Math.round(fraction * (w - 1)), activeTrackThickness);
      }
    }
  }

  private class ThumbIcon implements Icon {

    private final Painter<JComponent> thumbPainter = new ThumbPainter();

    public void paintIcon(Component c, Graphics g, int x, int y) {
      // The thumb painter is looked up per paint so an enabled/disabled change picks the matching
      // UIManager painter.
      Painter<JComponent> painter = getUIValue("Slider:SliderThumb[" + state() + "].backgroundPainter", thumbPainter);
      g.translate(x, y);
      painter.paint((Graphics2D) g, dummySlider, getIconWidth(), getIconHeight());
      g.translate(-x, -y);
    }

    public int getIconWidth() {
      // Defaults to 15 pixels when the look and feel defines no thumb size.
      return getUIValue("Slider.thumbWidth", 15);
    }

    public int getIconHeight() {
      return getUIValue("Slider.thumbHeight", 15);
    }
  }

  private static class ThumbPainter implements Painter<JComponent> {
    public void paint(Graphics2D g, JComponent object, int width, int height) {
      // Only the stroke-control hint is restored afterwards; antialiasing stays switched on in the
      // caller's Graphics.
      Object previousHint = g.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      g.setColor(Color.LIGHT_GRAY);
      Ellipse2D.Double ellipse = new Ellipse2D.Double(0, 0, width, height);
      g.draw(ellipse);

      g.setColor(Color.WHITE);
      // Fill comes after the outline, so the white fill covers the inner half of the grey stroke.
      g.fill(ellipse);

      g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                         previousHint != null ? previousHint : RenderingHints.VALUE_STROKE_DEFAULT);
    }
  }
}
