/*
 * Debug add-on that plugs in only when the lucy.debug system property is true. Plugging in runs
 * the preferences add-on setup and then inserts each debug action and active settable into the
 * action bars configured in the add-on's preferences, ending with an optional developer guide
 * action. Unplugging is gated by the same property, so the superclass unplug runs only under the
 * same condition as its plug-in.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.help.OpenFileAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Add-on that defines debug actions for development use.
 */
public class TLcyDebugAddOn extends ALcyPreferencesAddOn {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyDebugAddOn.class);

  /**
   * Name of the system property that enables the add-on.
   */
  public static final String LUCY_DEBUG = "lucy.debug";

  /**
   * Creates the add-on, deriving its preference prefixes from its class.
   */
  public TLcyDebugAddOn() {
    super(ALcyTool.getLongPrefix(TLcyDebugAddOn.class), ALcyTool.getShortPrefix(TLcyDebugAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Boolean.getBoolean reads a system property and is true only for the text true, ignoring
    // case; when it is unset nothing, including the superclass setup, is plugged in.
    if (Boolean.getBoolean(LUCY_DEBUG)) {
      super.plugInto(aLucyEnv);
      addDebugActions(aLucyEnv);
    }
  }

  private void addDebugActions(final ILcyLucyEnv aLucyEnv) {
    // Each item is inserted in the action bars configured in the add-on preferences for its action
    // ID.
    TLcyActionBarUtil.insertInConfiguredActionBars(new PerformanceLoggingAction(), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    TLcyActionBarUtil.insertInConfiguredActionBars(new DebugActionsActiveSettable(this), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    TLcyActionBarUtil.insertInConfiguredActionBars(new AsynchronousPaintingActiveSettable(this), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    TLcyActionBarUtil.insertInConfiguredActionBars(new SwingThreadViolationsActiveSettable(), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    TLcyActionBarUtil.insertInConfiguredActionBars(new DebugToolsAction(), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    TLcyActionBarUtil.insertInConfiguredActionBars(new PrintLayerAndModelTypesAction(aLucyEnv), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    TLcyActionBarUtil.insertInConfiguredActionBars(new LightspeedPerformanceOverlay(aLucyEnv), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    TLcyActionBarUtil.insertInConfiguredActionBars(new LightspeedResourceOverlay(aLucyEnv), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    TLcyActionBarUtil.insertInConfiguredActionBars(new InspectWorkspaceAction(aLucyEnv), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    TLcyActionBarUtil.insertInConfiguredActionBars(new DumpActionBarManagerAction(aLucyEnv), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    // Added after all other items, and only if a path is configured.
    addDeveloperGuideAction();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (Boolean.getBoolean(LUCY_DEBUG)) {
      super.unplugFrom(aLucyEnv);
    }
  }

  private void addDeveloperGuideAction() {
    String actionName = "openDeveloperGuideAction";
    // The key is the short prefix plus openDeveloperGuideAction.path; without it the action is
    // skipped with a warning.
    String path = getPreferences().getString(getShortPrefix() + actionName + ".path", null);
    if (path != null) {
      ILcdAction action = new OpenFileAction(path);
      // The action ID follows the same prefix scheme, so configuration can place it under that ID.
      action.putValue("LuciadMapActionID", getShortPrefix() + actionName);
      TLcyActionBarUtil.insertInConfiguredActionBars(action, null, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences());
    } else {
      LOGGER.warn("The path to the developer guide is not present in the configuration file. The openDeveloperGuideAction will not be added.");
    }
  }
}
