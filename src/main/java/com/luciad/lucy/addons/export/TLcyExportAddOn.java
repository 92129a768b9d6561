/*
 * Adds a save-as export action to each map component that the Lucy map manager reports as added.
 * plugInto first reads the add-on's configuration file into properties and then registers a map
 * manager listener. For each added-map event, the listener calls insertExportAction, which builds
 * a SaveAsAction for that map and places it in the action bars named by those properties.
 */
package com.luciad.lucy.addons.export;

import com.luciad.internal.lucy.map.action.SaveAsAction;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>
 * <code>TLcyExportAddOn</code> is an AddOn that adds an export action to every map that is added.
 * The action itself is a {@link SaveAsAction}.
 * </p>
 */
@Deprecated
public class TLcyExportAddOn extends ALcyAddOn {
  /**
   * Static, so it is shared by every instance. Both trace setters replace it with the logger
   * returned by TLinFilteredLogger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyExportAddOn.class.getName());
  private ALcyProperties properties;

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // Although this is an instance method, it reassigns the static logger, so it changes tracing
    // for all instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Assigned before the listener is registered because insertExportAction reads these properties
    // when it places the action.
    properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    // Add a map listener which inserts the export action in the configured action bars.
    TLcyMapManager map_manager = aLucyEnv.getMapManager();
    map_manager.addMapManagerListener(new ExportMapListener(aLucyEnv), true);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }


  private void insertExportAction(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent) {
    SaveAsAction action = new SaveAsAction(aLucyEnv, aMapComponent);
    // Tags the action with an ID before it is placed in the configured action bars.
    action.putValue("LuciadMapActionID", "TLcyExportAddOn.exportAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent, aLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
  }

  private class ExportMapListener implements ILcyMapManagerListener {
    private ILcyLucyEnv fLucyEnv;

    /**
     * Keeps the environment so each added map's action can reach the action bar manager.
     */
    public ExportMapListener(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      // Event id 0: a map component was added
      if (aMapManagerEvent.getId() == 0) {
        ILcyMapComponent component = aMapManagerEvent.getMapComponent();
        // Each added map gets its own SaveAsAction bound to that component.
        insertExportAction(fLucyEnv, component);
      }
    }
  }
}
