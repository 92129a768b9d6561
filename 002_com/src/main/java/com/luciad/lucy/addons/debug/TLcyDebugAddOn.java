package com.luciad.lucy.addons.debug;

import com.luciad.internal.SystemProperties;
import com.luciad.internal.lucy.addons.docs.OpenDocumentAction;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;
import com.luciad.lucy.util.PrefixUtils;

/**
 * <p>Provides debugging capabilities for Lucy and your Lucy customizations.
 * The add-on is only plugged in when the <em>lucy.debug</em> property is set.</p>
 * <p>Below you can find the list of action ids provided by the TLcyDebugAddOn.
 * <ul>
 * <li><em>TLcyDebugAddOn.debugActionsActiveSettable</em>: Enables debug logging for the action bars. Disabled by default.</li>
 * <li><em>TLcyDebugAddOn.debugAsynchronousPaintingActiveSettable</em>: Enables debug logging for the busy layer tree node renderer and repaints the active map. Disabled by default.</li>
 * <li><em>TLcyDebugAddOn.openDeveloperGuideAction</em>: Only available if a path to the developer guide is configured.</li>
 * <li><em>TLcyDebugAddOn.swingThreadViolationsActiveSettable</em>: Checks for Swing thread violations. Disabled by default.</li>
 * <li><em>TLcyDebugAddOn.lightspeedPerformanceOverlayActiveSettable</em>: Adds a performance overlay to the Lightspeed views of the map manager. Disabled by default.</li>
 * <li><em>TLcyDebugAddOn.lightspeedResourceOverlayActiveSettable</em>: Adds a resource overlay to the Lightspeed views of the map manager. Disabled by default.</li>
 * <li><em>TLcyDebugAddOn.dumpActionBarManagerContentsAction</em>: Logs the current contents of the action bar manager.</li>
 * <li><em>TLcyDebugAddOn.inspectWorkspaceAction</em>: Tool to inspect a workspace.</li>
 * <li><em>TLcyDebugAddOn.performanceLoggingAction</em>: Starts performance logging.</li>
 * </ul>
 */
public class TLcyDebugAddOn extends ALcyPreferencesAddOn {

  /**
   * This logger reports a missing developer guide path.
   */
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.LoggerFactory.getLogger(TLcyDebugAddOn.class);

  public static final String DEBUG_ENABLED_PROPERTY = "lucy.debug";

  public TLcyDebugAddOn() {
    super(PrefixUtils.getLongPrefix(TLcyDebugAddOn.class), PrefixUtils.getShortPrefix(TLcyDebugAddOn.class));
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Nothing is plugged in, not even the superclass preferences, unless the lucy.debug system
    // property is true.
    if (SystemProperties.getBoolean(DEBUG_ENABLED_PROPERTY)) {
      super.plugInto(aLucyEnv);
      addDebugActions(aLucyEnv);
    }
  }

  /**
   * Every debug action is added to the global action bars by passing null as the map component.
   * The developer guide action is added last and may be left out.
   */
  private void addDebugActions(ILcyLucyEnv aLucyEnv) {
    BalloonContentProviderMorpher.insertInActionBars(new PerformanceLoggingAction(), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    BalloonContentProviderMorpher.insertInActionBars(new DebugActionsToggleAction(this), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    BalloonContentProviderMorpher.insertInActionBars(new AsyncPaintingToggleAction(this), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    BalloonContentProviderMorpher.insertInActionBars(new SwingThreadCheckAction(), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    BalloonContentProviderMorpher.insertInActionBars(new PrintComponentTreeAction(), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    BalloonContentProviderMorpher.insertInActionBars(new PrintLayerAndModelTypesAction(aLucyEnv), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    BalloonContentProviderMorpher.insertInActionBars(new PerformanceOverlayAction(aLucyEnv), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    BalloonContentProviderMorpher.insertInActionBars(new ResourceOverlayAction(aLucyEnv), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    BalloonContentProviderMorpher.insertInActionBars(new InspectWorkspaceAction(aLucyEnv), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    BalloonContentProviderMorpher.insertInActionBars(new DumpActionBarAction(aLucyEnv), null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    addDeveloperGuideAction();
  }

  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // This mirrors the check in plugInto, so the superclass is only unplugged when it was plugged
    // in. If the property changes between the two calls, the calls become unbalanced.
    if (SystemProperties.getBoolean(DEBUG_ENABLED_PROPERTY)) {
      super.unplugFrom(aLucyEnv);
    }
  }

  /**
   * Adds an action to open the developer guide at the path stored in the
   * <code>openDeveloperGuideAction.path</code> preference (prefixed with the short prefix).
   * When no path is configured, a warning is logged and no action is added.
   */
  private void addDeveloperGuideAction() {
    String key = "openDeveloperGuideAction";
    // The key is the short prefix followed by "openDeveloperGuideAction.path"; a missing key gives
    // null, and then only a warning is logged.
    String path = getPreferences().getString(getShortPrefix() + key + ".path", null);
    if (path == null) {
      logger.warn("The path to the developer guide is not present in the configuration file. The " + key + " will not be added.");
      return;
    }
    ILcdAction action = new OpenDocumentAction(path);
    action.putValue("LuciadMapActionID", getShortPrefix() + key);
    // getLucyEnv is used here, which relies on super.plugInto having run first, as it does in
    // addDebugActions.
    BalloonContentProviderMorpher.insertInActionBars(action, null, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences());
  }
}
