package com.luciad.lucy.addons.export;

import com.luciad.internal.lucy.map.action.ExportAction;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.util.logging.LoggerTracing;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * An ALcyAddOn that adds an export action to every map that is added to the map manager.
 */
@Deprecated
public class TLcyExportAddOn extends ALcyAddOn {
  /**
   * Logging support
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcyExportAddOn.class.getName());

  /**
   * Switch class logging
   *
   * @param aFlag flag
   *
   * @see #setTraceOn(boolean)
   */
  @Deprecated
  public static void setClassTraceOn(boolean aFlag) {
    // Replaces the shared static logger, so the switch applies to every instance.
    sLogger = LoggerTracing.switchTrace(sLogger, aFlag);
  }

  /**
   * Switch this instance's tracing
   *
   * @param aFlag flag
   *
   * @see #setClassTraceOn(boolean)
   */
  @Deprecated
  public void setTraceOn(boolean aFlag) {
    // This also writes the static field, so switching one instance replaces the logger used by all
    // instances.
    sLogger = LoggerTracing.switchTrace(sLogger, this, aFlag);
  }

  /**
   * Query tracing.
   *
   * @return true when tracing
   */
  @Deprecated
  public boolean isTraceOn() { return sLogger.isTraceEnabled(); }

  private ALcyProperties configSource;

  @Override
  public void plugInto(ILcyLucyEnv env) {
    //ALcyAddOn installation method.

    this.configSource = ConfigUtil.loadConfig(getConfigSourceName());

    env.getMapManager().addMapManagerListener(new MapManagerListener(this, env), true);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv env) {

  }

  final void addExportAction(ILcyLucyEnv fLucyEnv, ILcyMapComponent mapComponent2) {
    ExportAction action = new ExportAction(fLucyEnv, mapComponent2);
    // Tags the action with its map action ID before ActionBarUtil configures it from configSource.
    action.putValue("LuciadMapActionID", "TLcyExportAddOn.exportAction");
    // The action is placed through the GUI manager's action bar manager, using the settings loaded
    // in plugInto.
    ActionBarUtil.configureAction(action, mapComponent2, fLucyEnv.getUserInterfaceManager().getActionBarManager(), this.configSource);
  }
}
