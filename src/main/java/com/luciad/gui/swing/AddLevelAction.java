package com.luciad.gui.swing;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.awt.event.ActionEvent;

/**
 * Inserts a level and its color into the customizer's color map, then selects the new level.
 */
class AddLevelAction extends ColorMapAction {
  public AddLevelAction(TLcdColorMapCustomizer aCustomizer) {
    super(aCustomizer, "Add a level");
    setIcon(new TLcdGUIIcon((short) 106));
  }

  protected boolean isActionAvailable() {
    return true;
  }

  //#danger! O(n)
  private boolean hasLevel(double aLevel) {
    // Levels closer than 1e-4 count as the same level.
    for (int index = 0; index < getColorMap().getLevelCount(); index++) {
      //can't use equals here because of floating-point precision errors
      if (Math.abs(getColorMap().getLevel(index) - aLevel) < 1e-4) {
        return true;
      }
    }
    return false;
  }

  public void actionPerformed(ActionEvent e) {
    int selected_arrow = getCustomizerOptions().getSelectedArrowIndex();
    if (selected_arrow == -1) {
      selected_arrow = 0;  // Nothing selected: start from the first level
    }

    ILcdInterval interval = getColorMap().getLevelInterval();

    // Requires at least one level, because index 0 is read even when nothing is selected.
    double current_level = getColorMap().getLevel(selected_arrow);
    double new_level;

    if (selected_arrow > 0) {
      // Add level beyond the selected level, at the same distance as the previous one
      new_level = current_level;
      // Example: with levels 10 and 20 and 20 selected, this gives 30. If 30 is above the interval
      // maximum or already present, 15 is used instead.
      new_level += current_level - getColorMap().getLevel(selected_arrow-1);
      if (new_level > interval.getMax() || hasLevel(new_level)) {
        // Generate the new level in between the selected and the previous level
        new_level = (current_level +  getColorMap().getLevel(selected_arrow-1)) / 2.0;
      }
    } else if (selected_arrow == 0 && getColorMap().getLevelCount() > 1) {
      // Add level in between the first and the second level
      new_level = (current_level + getColorMap().getLevel(selected_arrow+1)) / 2.0;
    } else if (current_level < interval.getMax()) {
      // Only one level: use an end of the level interval
      new_level = interval.getMax();
    } else {
      new_level = interval.getMin();
    }
    // Ensure the new level is always in the required level interval
    if (new_level < interval.getMin()) {
      new_level = interval.getMin();
    }
    if (new_level > interval.getMax()) {
      new_level = interval.getMax();
    }

    int new_level_index;
    // The index ends at the first level above the new one, which keeps the levels sorted. It
    // equals the level count when the new level is the largest.
    for (new_level_index = 0; new_level_index < getColorMap().getLevelCount(); new_level_index++) {
      if (new_level < getColorMap().getLevel(new_level_index)) {
        break;
      }
    }

    Color new_color; // Default color
    // Gradient maps, insertion at the front, and maps without colors take the color the map itself
    // yields at the new level.
    if (getColorMap().isGradient() || new_level_index == 0 || getColorMap().getColorCount() == 0) {
      TLcdColorMap clone = (TLcdColorMap) getColorMap().clone();
      // Work on a clone with full master opacity, so the new color carries no master transparency
      // and the real map is left untouched.
      clone.setMasterOpacity(255);
      new_color = clone.retrieveColor(new_level);
    } else {
      // Calculate the middle color
      Color color1 = getColorMap().getColor(new_level_index - 1);
      Color color2 = getColorMap().getColor(new_level_index);
      // Average of the neighbours per channel. Example: (255,0,0,255) and (0,0,255,255) give
      // (127,0,127,255).
      new_color = new Color(
          (color1.getRed()  + color2.getRed())   / 2,
          (color1.getGreen()+ color2.getGreen()) / 2,
          (color1.getBlue() + color2.getBlue())  / 2,
          (color1.getAlpha()+ color2.getAlpha()) / 2);
    }

    // Level and color go in at the same index so they stay paired.
    getColorMap().insertLevel(new_level_index, new_level);
    getColorMap().insertColor(new_level_index, new_color);

    // Make sure the newly added color is in the visible interval
    ILcdInterval visible = getCustomizer().getDisplayInterval();
    if (visible.getMin() > new_level) {
      getCustomizer().setVisibleInterval(new TLcdInterval(new_level, visible.getMax()));
    }
    if (visible.getMax() < new_level) {
      getCustomizer().setVisibleInterval(new TLcdInterval(visible.getMin(), new_level));
    }
    getCustomizerOptions().setSelectedArrowIndex(new_level_index);
  }
}
