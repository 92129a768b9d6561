package com.luciad.internal.samples.lucy.tableviewext;

import com.luciad.internal.samples.lucy.tableview.CustomizerPanel;
import com.luciad.internal.samples.lucy.tableview.TableViewLogic;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.util.ILcdFilter;

import java.awt.Color;

/**
 * <p>Customizer panel that allows the modification of the color of the font in the
 * table view.</p>
 *
 * <p>Note that this customizer panel is strongly bound to the ColorCellRendererLogic class
 * (otherwise no color changes can be applied in the table view).</p>
 *
 * @see ColorTableViewAddOnFactory
 * @see ColorCustomizerPanelCodec
 */
final class ColorCustomizerPanel extends CustomizerPanel {

  // note that changing the order in this array requires updating the codec that persists this panel
  private static final Color[] COLORS = new Color[]{Color.RED, Color.BLUE, Color.BLACK, Color.YELLOW};

  // note that changing the property name in getColorIndex or setColorIndex requires updating the codec that persists this panel
  private int colorIndex = 0;

  ColorCustomizerPanel(ILcdFilter aModelContextFilter, String aName, ILcyLucyEnv aLucyEnv, TableViewLogic aTableViewLogic, TLcyModelContext aModelContext) {
    super(aModelContextFilter, aName, aLucyEnv, aTableViewLogic, aModelContext);
  }

  int getColorIndex() {
    return colorIndex;
  }

  /**
   * The stored index is taken modulo the number of colors, so 3 + 1 = 4 becomes 0 and the color
   * wraps from YELLOW back to RED.
   */
  void setColorIndex(int aColorIndex) {
    if (aColorIndex != colorIndex) {
      int old = colorIndex;
      colorIndex = aColorIndex % COLORS.length;
      // The property name must match the codec's COLOR_INDEX_PROPERTY, and listeners receive the
      // wrapped value.
      firePropertyChange("colorIndex", old, colorIndex);
    }
  }

  /**
   * The index is used directly as an array position into COLORS.
   */
  Color getColor() {
    return COLORS[getColorIndex()];
  }
}
