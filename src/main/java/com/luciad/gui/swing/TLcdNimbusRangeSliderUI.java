/*
 * Paints a two-thumb range slider in Nimbus style by overriding the basic UI's track, range, tick
 * and thumb painting. Track and range both go through paintSliderPart, which rotates the graphics
 * for vertical sliders so one horizontal painter serves both orientations. It then hands a shared
 * scratch JSlider to a Painter looked up in UIManager. The scratch slider's value is set to 0 for
 * the track and 100 for the range, so one track painter draws either an unfilled band or a fully
 * filled one. Thumb icons take their painter and size from UIManager, falling back to a light grey
 * oval.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.BoundedRangeModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.Painter;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.nimbus.AbstractRegionPainter;

/**
 * This is the Nimbus UI for the range slider.
 *
 */
public class TLcdNimbusRangeSliderUI extends TLcdBasicRangeSliderUI {

  /**
   * Pixel gap before each tick line starts; getTickLength adds it back so the ticks have room.
   */
  private final int TICK_BUFFER = 4;

  private final Painter<JComponent> trackPainter;
  /**
   * Shared by track, range and thumb painting; paintSliderRegion overwrites its model on each
   * call, so thumbs are painted with whatever value was set last.
   */
  private final JSlider modelSlider;

  /**
   * Creates the UI delegate and its thumb icons.
   */
  private TLcdNimbusRangeSliderUI() {
    trackPainter = new TrackBackgroundPainter();
    modelSlider = new JSlider();
    fTopSliderIcon = new ThumbIcon();
    fBottomSliderIcon = new ThumbIcon();
    fLeftSliderIcon = new ThumbIcon();
    fRightSliderIcon = new ThumbIcon();
  }

  public void installUI(JComponent c) {
    super.installUI(c);
  }

  /**
   * Creates a Nimbus look and feel for the given component.
   *
   * @param aComponent the given component
   * @return the right delegate object for a Nimbus look and feel
   */
  public static ComponentUI createUI(JComponent aComponent) {
    return new TLcdNimbusRangeSliderUI();
  }

  /**
   * Left empty, so no focus indicator is drawn.
   */
  public void paintFocus(Graphics aGraphics) {

  }

  protected void paintTrack(Graphics aGraphics) {
    paintSliderPart(aGraphics, true);
  }

  protected void paintRange(Graphics aGraphics) {
    paintSliderPart(aGraphics, false);
  }

  private void paintSliderPart(Graphics aGraphics, boolean aTrack) {
    Rectangle rect;

    if (aTrack) {
      rect = fTrackRect;
    } else {
      rect = fRangeRect;
    }
    Graphics2D graphics2D = (Graphics2D) aGraphics;
    aGraphics.translate(rect.x, rect.y);
    if (fSlider.getOrientation() == JSlider.VERTICAL) {
      int w = rect.height;
      int h = rect.width;
      // Rotating by -90 degrees and then shifting by -w maps painter point (x, y) to (y, w - x).
      // For a rect 10 wide and 200 tall, the painter's x=0 lands at the bottom (y=200) and x=200
      // at the top.
      graphics2D.rotate(Math.toRadians(-90));
      graphics2D.translate(-w, 0);
      paintSliderRegion(graphics2D, w, h, aTrack);
      // Undo the shift and rotation in reverse order so the final translate restores the caller's
      // transform exactly.
      graphics2D.translate(w, 0);
      graphics2D.rotate(Math.toRadians(90));
    } else {
      paintSliderRegion(graphics2D, rect.width, rect.height, aTrack);
    }
    aGraphics.translate(-rect.x, -rect.y);
  }

  private void paintSliderRegion(Graphics2D aGraphics2D, int aWidth, int aHeight, boolean aTrack) {
    int value;

    if (aTrack) {
      // On the fixed 0..100 scale below, 0 makes the track painter fill nothing beyond the
      // background band, and 100 makes it fill the full width.
      value = 0;
    } else {
      value = 100;
    }
    // set the model properties on the reference
    // slider that we use with the painters.
    modelSlider.getModel().setRangeProperties
        (
            value, // value
            1,     // extent
            0,     // min
            100,   // max
            false  // adjusting
        );
    // The key depends on the enabled state, for example
    // "Slider:SliderTrack[Enabled].backgroundPainter". trackPainter is used when the key is
    // absent.
    Painter<JComponent> p = getUiDefault("Slider:SliderTrack[" + getStateName() + "].backgroundPainter", trackPainter);
    // use the own track painter instead of a Nimbus region painter
    if (p instanceof AbstractRegionPainter) {
      // A Nimbus region painter under this key is never used; only some other registered painter,
      // or the own painter, draws the track.
      p = trackPainter;
    }
    p.paint(aGraphics2D, modelSlider, aWidth, aHeight);
  }

  private static <T> T getUiDefault(String aName, T aDefault) {
    Object result = UIManager.get(aName);
    if (result == null) {
      result = aDefault;
    }
    // Unchecked cast: a UIManager value of another type fails with ClassCastException where the
    // caller uses it, for example when unboxing to int.
    return (T) result;
  }

  private String getStateName() {
    if (!fSlider.isEnabled()) {
      return "Disabled";
    } else {
      return "Enabled";
    }
  }

  private Color getTickColor() {
    return getUiDefault("Slider.tickColor", fSlider.getForeground());
  }

  protected void paintMinorTickForHorizSlider(Graphics aGraphics, Rectangle aTickBounds, int aX) {
    aGraphics.setColor(getTickColor());
    aGraphics.drawLine(aX, TICK_BUFFER, aX, TICK_BUFFER + 4);
  }

  protected void paintMajorTickForHorizSlider(Graphics aGraphics, Rectangle aTickBounds, int aX) {
    aGraphics.setColor(getTickColor());
    aGraphics.drawLine(aX, TICK_BUFFER, aX, TICK_BUFFER + 7);
  }

  protected void paintMinorTickForVertSlider(Graphics aGraphics, Rectangle aTickBounds, int aY) {
    aGraphics.setColor(getTickColor());
    aGraphics.drawLine(TICK_BUFFER, aY, TICK_BUFFER + 4, aY);
  }

  protected void paintMajorTickForVertSlider(Graphics aGraphics, Rectangle aTickBounds, int aY) {
    aGraphics.setColor(getTickColor());
    aGraphics.drawLine(TICK_BUFFER, aY, TICK_BUFFER + 8, aY);
  }

  public int getTickLength() {
    // Horizontal adds TICK_BUFFER + 1 = 5 and vertical adds TICK_BUFFER + 3 = 7. This covers major
    // ticks drawn from 4 to 11 and from 4 to 12.
    return fSlider.getOrientation() == JSlider.HORIZONTAL ? super.getTickLength() + TICK_BUFFER + 1 : super.getTickLength() + TICK_BUFFER + 3;
  }

  private static class TrackBackgroundPainter implements Painter<JComponent> {

    public void paint(Graphics2D aGraphics2D, JComponent aObject, int aWidth, int aHeight) {
      int inset = 3;
      // Widening by 3 on each side makes the band overrun the given box. For a width of 100, it
      // starts at x=-3 and is filled 105 pixels wide.
      aGraphics2D.translate(-inset, 0);
      paintTrack2(aGraphics2D, (JSlider) aObject, aWidth + 2 * inset, aHeight);
      aGraphics2D.translate(inset, 0);
    }

    private void paintTrack2(Graphics2D g, JSlider aSlider, int w, int h) {
      Color bg = getUiDefault("nimbusBlueGrey", Color.DARK_GRAY);
      Color sbg = getUiDefault("nimbusSelection", bg.darker());
      int trackThickness = 5;

      int midPoint = h / 2;
      // For h=10: midPoint is 5, start is 3 (integer division of 5 by 2 gives 2), and the band
      // covers y 3 to 8.
      int start = midPoint - trackThickness / 2;
      int end = midPoint + trackThickness / 2;

      //paint the background of the track.
      g.setColor(bg);
      // The last fillRect argument is a height, not a y; trackThickness is passed as the height, so
      // the band runs from start to start + trackThickness.
      g.fillRect(0, start, w - 1, trackThickness);

      //paint the range.
      g.setColor(sbg);
      BoundedRangeModel m = aSlider.getModel();
      // Fraction of the model range. For the 0..100 model with value 100 this is 1.0, giving a
      // fill of w-1 pixels.
      double sliderPos = (m.getValue() - m.getMinimum()) / ((double) (m.getMaximum() - m.getMinimum()));

      //inverted if the slider is vertical.
      boolean inverted = aSlider.getOrientation() == JSlider.VERTICAL;

      if (inverted) {
        // Vertical fills from the far end backwards: sliderPos 0.25 with w=101 starts at x=75 and
        // runs 25 pixels to 100.
        g.fillRect((int) Math.round((1.0 - sliderPos) * (w - 1.0)), start, w - 1 - (int) Math.round((1.0 - sliderPos) * (w - 1.0)), trackThickness);
      } else {
        g.fillRect(0, start, (int) Math.round(sliderPos * (w - 1.0)), trackThickness);
      }
    }
  }

  private class ThumbIcon implements Icon {

    private final Painter<JComponent> thumbPainter = new ThumbPainter();

    public void paintIcon(Component c, Graphics g, int x, int y) {
      // Unlike the track, a Nimbus region painter found here is used as is, painting against the
      // shared scratch slider.
      Painter<JComponent> p = getUiDefault("Slider:SliderThumb[" + getStateName() + "].backgroundPainter", thumbPainter);

      g.translate(x, y);
      p.paint((Graphics2D) g, modelSlider, getIconWidth(), getIconHeight());
      g.translate(-x, -y);
    }

    public int getIconWidth() {
      // Falls back to 17 pixels when the look and feel defines no thumb size.
      return getUiDefault("Slider.thumbWidth", 17);
    }

    public int getIconHeight() {
      return getUiDefault("Slider.thumbHeight", 17);
    }
  }

  private static class ThumbPainter implements Painter<JComponent> {

    public void paint(Graphics2D aGraphics2D, JComponent aObject, int aWidth, int aHeight) {
      aGraphics2D.setColor(Color.LIGHT_GRAY);
      aGraphics2D.drawOval(0, 0, aWidth, aHeight);
    }
  }
}
