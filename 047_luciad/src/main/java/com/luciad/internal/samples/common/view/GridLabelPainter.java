package com.luciad.internal.samples.common.view;

import com.luciad.util.aJ;
import com.luciad.util.aM;
import com.luciad.view.graphics.N;
import com.luciad.view.graphics.ak;
import com.luciad.view.map.D;
import com.luciad.view.map.b.e;

import java.awt.Graphics;

/**
 * <p>
 * Grid layer that adapts the lon/lat grid spacing and the label format of its painter to the scale of the view.
 * </p>
 * <p>
 * The spacing and format are only adjusted when the layer's painter is a {@link com.luciad.view.map.b.e}.
 * </p>
 */
public class GridLabelPainter extends D {
  private final ScaleLevelSelector scaleSelector = new ScaleLevelSelector();

  @Override
  public void paint(Graphics graphics, int plevel, N gxyview) {
    // Spacing and label format are only adjusted for an e painter. Other painters paint unchanged.
    if (getGXYPainter() instanceof e) {
      try {
        ScaleLevel level = scaleSelector.selectScaleLevel(new ak(gxyview, this));
        applyGridSpacing(level);
        updateLabelFormat(level);
      } catch (aM e) {
        return;
      }
    }
    super.paint(graphics, plevel, gxyview);
  }

  private void applyGridSpacing(ScaleLevel level) {
    getLonLatGrid().sF(level.getDeltaLat());
    getLonLatGrid().sG(level.getDeltaLon());
  }

  private void updateLabelFormat(ScaleLevel level) {
    double deltaLon = level.getDeltaLon();
    double deltaLat = level.getDeltaLat();
    String format = "dd°mm'ss.ss\",ddd°mm'ss.ss\""; // seconds
    // The coarsest unit in which both spacings are whole decides the format. For example, 30/60 is
    // 0.5°, not whole, but 0.5*60 = 30 selects minutes.
    if (isWholeNumber(deltaLon) && isWholeNumber(deltaLat)) {
      format = "xx°,xxx°"; // degree
    } else if (isWholeNumber(deltaLon * 60) && isWholeNumber(deltaLat * 60)) {
      format = "xx°xx',xxx°xx'"; // minutes
    } else if (isWholeNumber(deltaLon * 60 * 60) && isWholeNumber(deltaLat * 60 * 60)) {
      format = "dd°mm'ss\",ddd°mm'ss\""; // seconds
    }

    ((e) getGXYPainter()).c(new aJ(format));
  }

  /**
   * The 1e-9 tolerance absorbs rounding, such as (1/60)*60 not being exactly 1.
   */
  private boolean isWholeNumber(double number) {
    return Math.abs(number - (int) number) < 0.000000001;
  }

}
