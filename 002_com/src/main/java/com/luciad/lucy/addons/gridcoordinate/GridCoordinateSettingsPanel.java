package com.luciad.lucy.addons.gridcoordinate;

import com.luciad.lucy.gui.l;
import com.luciad.lucy.util.properties.a_2;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

/**
 * Settings panel whose content is a scrolled grid coordinate panel built from the environment's
 * current managers.
 */
class GridCoordinateSettingsPanel extends l {

  GridCoordinateSettingsPanel(a_2 aPreferences, String aLongprefix, String aShortprefix) {
    super(aPreferences, aLongprefix, aShortprefix);
  }

  @Override
  protected Component createContent() {
    List managers = new ArrayList();
    // The managers are copied into a new list, so later changes in the environment do not affect
    // this panel.
    managers.addAll(getLucyEnv().dlp().fJK());
    return new JScrollPane(new GridCoordinatePanel(managers, getLucyEnv()));
  }
}
