package com.luciad.gui.swing;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.Painter;
import javax.swing.plaf.ComponentUI;

/**
 * <p>Range slider UI that draws an Aqua-style range slider.</p>
 */
public class TLcdAquaRangeSliderUI extends TLcdCircleRangeSliderUI {

  /**
   * The colour is taken once from a plain JSlider when this UI is created, so later look-and-feel
   * changes are not picked up.
   */
  private final Color sliderBackground = new JSlider().getBackground();

  private TLcdAquaRangeSliderUI() {}

  @Override
  Painter<JComponent> getTrackPainter(Painter<JComponent> aDefaultTrackPainter) {
    // Always returns the default painter, so UIManager track painters are ignored and the shared
    // TrackPainter draws both track and range.
    return aDefaultTrackPainter;
  }

  @Override
  Color getRangeColor(Color aBgColor) {
    return sliderBackground.darker();
  }

  @Override
  Color getBackgroundColor() {
    Color darker = sliderBackground.darker();
    // Alpha 127 makes the track background about half transparent over the darker slider colour.
    return new Color(darker.getRed(), darker.getGreen(), darker.getBlue(), 127);
  }

  /**
   * <code>UIManager</code> calls this to create the UI.
   *
   * @param c JComponent
   * @return ComponentUI
   */
  public static ComponentUI createUI(JComponent c) {
    // A new instance per component, because the superclass keeps per-slider state such as the
    // slider and its rectangles.
    return new TLcdAquaRangeSliderUI();
  }
}
