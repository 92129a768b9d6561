/*
 * Connects the environment's shared undo manager to Lucy. plugInto caps the undo history from
 * configuration, builds undo and redo menu models around that manager, and inserts their actions
 * into each map component the map manager reports as added. It also clears the undo history on a
 * status-zero event. Configuration is loaded once and cached in configSource, which
 * installMapActions later reads, so plugInto must load it before any action is installed.
 */
package com.luciad.lucy.addons.undo;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.UndoManager;
import com.luciad.internal.lucy.gui.ComponentTreeDumper;
import com.luciad.internal.lucy.util.config.ConfigLoader;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.status.StatusListeners;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Add-on enabling undo-redo functionality in Lucy.
 *
 */
public class TLcyUndoAddOn extends ALcyAddOn {

  private final static Logger logger = LoggerFactory.getLogger(TLcyUndoAddOn.class.getName());

  /**
   * The actionId of the undo action.
   */
  private static final String undoActionId = "TLcyUndoAddOn.undoAction";

  /**
   * The actionId of the redo action.
   */
  private static final String redoActionId = "TLcyUndoAddOn.redoAction";

  /**
   * Set at the start of plugInto and read later by the status listener and installMapActions.
   */
  private ILcyLucyEnv fLucyEnv;
  /**
   * Lazily filled by getUndoConfig; stays null until plugInto first asks for the undo limit.
   */
  private ALcyProperties configSource;

  /**
   * Initializes the undo support in Lucy.
   */
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // The limit read below defaults to 10 when the configuration has no TLcyUndoAddOn.undoLimit
    // entry; that call also caches configSource before the map actions need it.
    UndoManager undoManager = aLucyEnv.getUndoManager();
    // Look for an undo limit in the config information.
    undoManager.setLimit(getUndoConfig().getInt("TLcyUndoAddOn.undoLimit", 10));
    // set up the action enablers
    installActions(aLucyEnv, new UndoMenuModel(undoManager), new RedoMenuModel(undoManager));
    // The clear reads fLucyEnv, which is why that field is assigned at the top of this method.
    aLucyEnv.getStatusDispatcher().addStatusListener(StatusListeners.onStatusZero(ComponentTreeDumper.wrapInvokeLater(() -> fLucyEnv.getUndoManager().clear())));
  }

  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  /**
   * Retrieves the undo config information.
   *
   * @return the undo config
   */
  private final ALcyProperties getUndoConfig() {
    // Loads only on the first call; later calls return the cached properties even if the config
    // source name has changed since.
    if (configSource == null) {
      configSource = ConfigLoader.load(getConfigSourceName());
    }
    return configSource;
  }

  private void installActions(final ILcyLucyEnv aLucyEnv, final ILcdAction aUndoAction,
                              final ILcdAction aRedoAction) {
    // Each time a map component is added, the same undo and redo action instances are inserted
    // into it.
    aLucyEnv.getMapManager().addMapManagerListener(
        MapManagerListener.onMapComponentAdded(aMapComponent -> installMapActions(aMapComponent, aUndoAction, aRedoAction)), true
    );
  }

  private void installMapActions(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                 ILcdAction aUndoAction, ILcdAction aRedoAction) {
    // Each action is tagged with its map action id before insertion; both insertions pass the
    // cached configSource, already loaded by plugInto.
    aUndoAction.putValue("LuciadMapActionID", undoActionId);
    BalloonContentProviderMorpher.insertAction(aUndoAction, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configSource);
    aRedoAction.putValue("LuciadMapActionID", redoActionId);
    BalloonContentProviderMorpher.insertAction(aRedoAction, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configSource);
  }

}
