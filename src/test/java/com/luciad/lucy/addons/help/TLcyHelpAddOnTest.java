/*
 * Reads the add-on's configuration file and resolves the user's-guide path from it relative to the
 * working directory. It then places an OpenFileAction in the action bars the way the configuration
 * directs. In a fresh environment the menu bar must then hold that action as its first item,
 * directly under Help.
 */
package com.luciad.lucy.addons.help;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.help.OpenFileAction;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import java.io.File;
import org.junit.jupiter.api.Test;

/**
 * The help add-on's shipped configuration: the user's guide path names a file that exists where
 * the program starts (the project folder), and the add-on's action goes in the Help menu. (Every
 * add-on class starts the licence check when it loads, so the test reads the configuration and
 * inserts the action the way the add-on does.)
 */
class TLcyHelpAddOnTest {

  @Test
  void usersGuideActionOpensAnExistingFileFromTheHelpMenu() {
    ALcyProperties config = LcyPropertyUtils.readConfigFile("lucy/help/TLcyHelpAddOn.cfg");
    // Configuration keys are the add-on's short prefix followed by the action name. The same
    // string is set as the action's ID below, so the configured action bar entries for it apply to
    // this action.
    String prefix = ALcyTool.getShortPrefix(TLcyHelpAddOn.class) + "openUsersGuideAction";
    String path = config.getString(prefix + ".path", null);
    // A relative path resolves against the working directory, so this passes only when tests run
    // from the project folder. A missing key gives null, and the File constructor then throws
    // NullPointerException.
    assertTrue(new File(path).isFile());

    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    ILcdAction action = new OpenFileAction(path);
    action.putValue("LuciadMapActionID", prefix);
    TLcyActionBarUtil.insertInConfiguredActionBars(action, null, lucyEnv.getUserInterfaceManager().getActionBarManager(), config);
    ILcyActionBar menuBar = lucyEnv.getUserInterfaceManager().getActionBarManager().getActionBar("menuBar", null);
    // A fresh environment's menu bar holds nothing else, so the inserted action is item 0.
    ILcdAction item = (ILcdAction) menuBar.getActionBarItem(0);
    assertEquals("User's guide", item.getValue("Name"));
    // retrieveMenus returns the item's menu path; a single entry means it sits directly in the
    // Help menu.
    assertArrayEquals(new String[]{"Help"}, menuBar.retrieveMenus(item));
  }
}
