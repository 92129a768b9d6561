/*
 * Builds a tabbed pane with one tab per format bar that the environment's format bar factories can
 * create for a view, keeping those bars in a list in tab order. setSelectedLayers hands the
 * selected layers to the bars and brings the first bar that accepted one to the front.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.tabbedformatbar;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * The format bars of one view side by side, one tab each: every format bar factory of the Lucy
 * environment that offers a format bar for the view (for a new layer) gets a tab, titled with the
 * bar's name. When the selected layers change, each bar that can take one of them is set to it, and
 * the tab of the first such bar is selected.
 */
public class TabbedFormatBar extends JTabbedPane {

  private final List<ALcyFormatBar> fFormatBars = new ArrayList<>();

  /**
   * @param aLucyEnv the Lucy environment whose format bar factories are used
   * @param aView    the view of the format bars
   */
  public TabbedFormatBar(ILcyLucyEnv aLucyEnv, ILcdView aView) {
    for (ALcyFormatBarFactory factory : aLucyEnv.getServices(ALcyFormatBarFactory.class)) {
      if (factory.canCreateFormatBar(aView, null)) {
        ALcyFormatBar formatBar = factory.createFormatBar(aView, null);
        // Added in the same order as the tabs, so a list index is also a tab index;
        // setSelectedLayers relies on this.
        fFormatBars.add(formatBar);
        Object name = formatBar.getValue(ALcyFormatBar.NAME);
        Object icon = formatBar.getValue(ALcyFormatBar.SMALL_ICON);
        addTab(name == null ? "" : name.toString(), icon instanceof Icon ? (Icon) icon : null, formatBar.getComponent(),
               (String) formatBar.getValue(ALcyFormatBar.SHORT_DESCRIPTION));
      }
    }
  }

  /**
   * Sets each format bar that can take one of the given layers to the first such layer, and
   * selects the tab of the first bar that took one.
   *
   * @param aLayers the selected layers of the view
   */
  public void setSelectedLayers(List<? extends ILcdLayer> aLayers) {
    // Example: with bars A, B and C and layers [L1, L2], where A takes neither, B takes only L2
    // and C takes L1, B gets L2, C gets L1 and tab 1 is selected. When no layer is taken, the bars
    // keep their layers and the selected tab stays.
    int selected = -1;
    for (int index = 0; index < fFormatBars.size(); index++) {
      ALcyFormatBar formatBar = fFormatBars.get(index);
      for (ILcdLayer layer : aLayers) {
        if (formatBar.canSetLayer(layer)) {
          formatBar.setLayer(layer);
          if (selected < 0) {
            selected = index;
          }
          break;
        }
      }
    }
    if (selected >= 0) {
      setSelectedIndex(selected);
    }
  }
}
