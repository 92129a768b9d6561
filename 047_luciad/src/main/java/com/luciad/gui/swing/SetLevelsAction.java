/*
 * Lets the user replace all levels of the color map with evenly spaced ones. actionPerformed opens
 * a lazily created, reused SliderPopupHolder asking for minimum, maximum and delta. Its OK path
 * calls applyLevels, which validates the input and then calls generateLevels. generateLevels
 * rebuilds the map's levels and colors and adjusts the holder's visible interval. New colors are
 * sampled from the map as it was before the rewrite.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import com.luciad.gui.Dialogs;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.Icons;
import com.luciad.util.ColorMap;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;

class SetLevelsAction extends ColorMapAction {

  /**
   * Created on first use and kept, so its fields still hold the last entered values when the
   * dialog reopens.
   */
  private SliderPopupHolder levelsDialog;

  SetLevelsAction(ColorMapHolder model) {
    super(model, "Set all levels ...");
    setIcon(Icons.getIconFromUri("list_initialize"));
  }

  @Override
  protected boolean isAvailable() {
    return getColorMap().getLevelCount() > 0;
  }

  final Format getFormat() {
    return getModel().getLevelFormat();
  }

  public void actionPerformed(ActionEvent evt) {
    Component parent = getModel().getParentComponent();
    // Falls back to the frame found from the event when the holder gives no parent component.
    if (parent == null) {
      parent = GraphicsUtil.findFrame(evt);
    }

    if (levelsDialog == null) {
      levelsDialog = new SliderPopupHolder(this);
    }
    levelsDialog.showDialog(parent, getModel().translate("Enter levels"));
  }

  /**
   * Checks run in this order: min below max, min not under the map's lower level bound, max not
   * above its upper bound, and a positive delta. The first failure shows an error and leaves the
   * dialog open so the values can be corrected. Any unparsable field gives one parse error.
   */
  final void applyLevels(Component parent, Component toBeClosed) {
    try {
      double min = levelsDialog.getMinimum();
      double max = levelsDialog.getMaximum();
      double delta = levelsDialog.getDelta();
      if (min >= max) {
        Dialogs.showMessage(getModel().translate("Minimum must be smaller than maximum"), JOptionPane.ERROR_MESSAGE, this, parent);
      } else if (min < getColorMap().getLevelInterval().getLowerBound()) {
        Dialogs.showMessage(
            getModel().formatMessage(
                "Minimum must be larger than {0}",
                new Object[]{getFormat().format(
                    getColorMap().getLevelInterval().getLowerBound())}),
            JOptionPane.ERROR_MESSAGE,
            this,
            parent
        );
      } else if (max > getColorMap().getLevelInterval().getUpperBound()) {
        Dialogs.showMessage(
            getModel().formatMessage(
                "Maximum must be smaller than {0}",
                new Object[]{getFormat().format(
                    getColorMap().getLevelInterval().getUpperBound())}),
            JOptionPane.ERROR_MESSAGE,
            this,
            parent
        );
      } else if (delta <= 0) {
        Dialogs.showMessage(
            getModel().formatMessage("Delta must be larger than {0}",
                                     new Object[]{getFormat().format(0.0)}),
            JOptionPane.ERROR_MESSAGE,
            this,
            parent
        );
      } else {
        // everything ok
        generateLevels(min, max, delta);
        // Only a successful rewrite closes the dialog.
        toBeClosed.setVisible(false);
      }
    } catch (ParseException exc) {
      Dialogs.showMessage(getModel().translate("Could not parse one or more values"),
                          JOptionPane.ERROR_MESSAGE, this, parent);
    }
  }

  /**
   * Maps levelValue to its fraction of [min, max] and samples the current map at the same fraction
   * between its first and last level. For min 0, max 100, value 25 and existing levels 10 to 50,
   * the fraction is 0.25 and the sampled level is 20. Sampling uses a clone at master opacity 255,
   * so the real map is left unchanged.
   */
  private Color computeColor(double min, double levelValue, double max) {
    double relativeProgress = (levelValue - min) / (max - min);
    ColorMap tmpMap = (ColorMap) getColorMap().clone();
    tmpMap.setMasterOpacity(255);
    Color c;
    if (tmpMap.getLevelCount() >= 2) {
      double minLevel = tmpMap.getLevel(0);
      double maxLevel = tmpMap.getLevel(tmpMap.getLevelCount() - 1);

      double currentLevel = minLevel + (maxLevel - minLevel) * relativeProgress;

      c = tmpMap.retrieveColor(currentLevel);
    } else if (tmpMap.getLevelCount() == 1) {
      c = tmpMap.retrieveColor(tmpMap.getLevel(0));
    } else {
      c = ColorMapHolder.DEFAULT_COLOR;
    }
    return c;
  }

  private void generateLevels(double min, double max, double delta) {
    List levels = new ArrayList();
    List colors = new ArrayList();

    // In this branch colors fill the gaps around levels, so n levels get n + 1 colors. Each color
    // is sampled at the midpoint of its gap, and the first gap starts at the map's lower bound.
    if (!getColorMap().hasColorForEachLevel()) {
      double prev = getColorMap().getLevelInterval().getLowerBound();
      double currentLevel = min;
      while (currentLevel <= max) {
        levels.add(currentLevel);
        colors.add(computeColor(min, (prev + currentLevel) / 2, max));
        prev = currentLevel;
        currentLevel += delta;
      }
      // The last color covers the gap above the highest level. It is sampled at the midpoint to
      // the next step, but not past the upper bound. For min 0, max 10 and delta 5, the levels are
      // 0, 5 and 10, and this color is sampled at 12.5 or at the upper bound if that is smaller.
      colors.add(computeColor(min, Math.min(getColorMap().getLevelInterval().getUpperBound(), (prev + currentLevel) / 2),
                              max));
    } else {
      // One color per level, sampled at the level itself.
      double currentLevel = min;
      while (currentLevel <= max) {
        levels.add(currentLevel);
        colors.add(computeColor(min, currentLevel, max));
        currentLevel += delta;
      }
    }

    // The map is cleared and rebuilt only when at least one level was produced; levels are
    // inserted before colors.
    if (!(levels.isEmpty())) {
      getColorMap().removeAll();
      for (int i = 0; i < levels.size(); i++) {
        Double currentLevel = (Double) levels.get(i);
        getColorMap().insertLevel(i, currentLevel);
      }
      for (int i = 0; i < colors.size(); i++) {
        Color currentColor = (Color) colors.get(i);
        getColorMap().insertColor(i, currentColor);
      }

      // If there are more than two levels of interest, show them all
      if (getColorMap().getLevelCount() > 2) {
        getModel().setVisibleInterval(new TLcdInterval(getColorMap().getLevel(0),
                                                            getColorMap().getLevel(getColorMap().getLevelCount() - 1)));
      } else {
        // If the current active interval minimum is larger than the first actual level,
        // set it to that level
        ILcdInterval activeInterval = getModel().getActiveInterval();
        double minLevel = getColorMap().getLevel(0);
        if (activeInterval.getMin() > minLevel) {
          getModel().setVisibleInterval(new TLcdInterval(minLevel, activeInterval.getMax()));
        }

        // If the current active interval maximum is smaller than the last actual level,
        // set it to that level
        double maxLevel = getColorMap().getLevel(getColorMap().getLevelCount() - 1);
        if (activeInterval.getMax() < maxLevel) {
          getModel().setVisibleInterval(new TLcdInterval(activeInterval.getMin(), maxLevel));
        }
      }
    }
  }

}
