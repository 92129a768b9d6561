/*
 * Adds an action that opens a user guide file to the configured action bars, taking the file path
 * from the add-on's preferences under its short prefix. plugInto runs super.plugInto first so that
 * the preferences and Lucy environment are in place before the action is built. When no path is
 * configured, a warning is logged and nothing is added.
 */
package com.luciad.lucy.addons.help;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.help.OpenFileAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * The help add-on adds the "openUsersGuideAction" action to the configured action bars
 * when a path for this action is present in the configuration.
 */
public class TLcyHelpAddOn extends ALcyPreferencesAddOn {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyHelpAddOn.class);

  public TLcyHelpAddOn() {
    super(ALcyTool.getLongPrefix(TLcyHelpAddOn.class), ALcyTool.getShortPrefix(TLcyHelpAddOn.class));
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    addUserGuideAction();
  }

  private void addUserGuideAction() {
    String actionName = "openUsersGuideAction";
    // The key is the short prefix followed by "openUsersGuideAction.path". The null default makes
    // a missing key skip the action.
    String path = getPreferences().getString(getShortPrefix() + actionName + ".path", null);
    if (path != null) {
      //check whether the path was set
      ILcdAction action = new OpenFileAction(path);
      // The action ID is built from the same short prefix and action name as the path key, so both
      // share one naming scheme.
      action.putValue("LuciadMapActionID", getShortPrefix() + actionName);
      TLcyActionBarUtil.insertInConfiguredActionBars(action, null, getLucyEnv()
                                                     .getUserInterfaceManager()
                                                     .getActionBarManager(), getPreferences());
    } else {
      LOGGER.warn("The path to the user guide is not present in the configuration file. The openUsersGuideAction will not be added.");
    }
  }
}
