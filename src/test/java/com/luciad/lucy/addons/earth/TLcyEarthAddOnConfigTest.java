/*
 * Decodes the add-on's configuration file and inserts two actions, which carry only an action id,
 * into the action bars that configuration names for a plain map object. It then reads the items of
 * that map's menu bar and checks their names.
 */
package com.luciad.lucy.addons.earth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The Earth add-on's shipped configuration places its terrain wizard and its save action in a map's
 * menu bar, as the add-on inserts them for each new map (the add-on itself starts behind the licence
 * check, so the test inserts the actions as it does).
 */
class TLcyEarthAddOnConfigTest {

  @Test
  void shippedConfigurationPlacesBothActionsInTheMapMenu() throws Exception {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode("lucy/earth/TLcyEarthAddOn.cfg");
    TLcyActionBarManager actionBarManager = new LucyEnvImpl(null, null).getUserInterfaceManager().getActionBarManager();
    // Action bars are looked up per context object, so the same object must be used for insertion
    // and lookup.
    Object map = new Object();
    for (String id : new String[]{"TLcyEarthAddOn.newEarthTerrainAction", "TLcyEarthAddOn.saveGXYToTerrainAction"}) {
      ALcdAction action = new ALcdAction() {
        @Override
        public void actionPerformed(ActionEvent aEvent) {
        }
      };
      // The action sets no name of its own, so the names checked below come from the configuration
      // matched through this id.
      action.putValue("LuciadMapActionID", id);
      TLcyActionBarUtil.insertInConfiguredActionBars(action, map, actionBarManager, configuration);
    }

    ILcyActionBar menuBar = actionBarManager.getActionBar("menuBar", map);
    List<Object> names = new ArrayList<>();
    for (int i = 0; i < menuBar.getActionBarItemCount(); i++) {
      names.add(((ILcdAction) menuBar.getActionBarItem(i)).getValue("Name"));
    }
    // Exactly these two items, in this order, are expected in the menu bar.
    assertEquals(List.of("New Earth Terrain...", "Save as Earth Repository..."), names);
  }
}
