/*
 * Settings panel whose content is a scrollable GridCoordinatePanel. That panel is built from a
 * copy of the combined map manager's fJK() list and the Lucy environment.
 */
package com.luciad.lucy.addons.gridcoordinate;

import com.luciad.lucy.gui.l;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

class GridCoordinateSettingsPanel extends l {

  GridCoordinateSettingsPanel(ALcyProperties aPreferences, String aLongprefix, String aShortprefix) {
    super(aPreferences, aLongprefix, aShortprefix);
  }

  @Override
  protected Component createContent() {
    List managers = new ArrayList();
    managers.addAll(getLucyEnv().getCombinedMapManager().fJK());
    return new JScrollPane(new GridCoordinatePanel(managers, getLucyEnv()));
  }
}
