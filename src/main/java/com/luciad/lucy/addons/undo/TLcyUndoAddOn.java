package com.luciad.lucy.addons.undo;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.gui.ComponentTreeUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * This add-on provides an undo/redo administration.
 * <p>
 * It uses the application wide undo manager (see {@link TLcdUndoManager}) and inserts undo and redo actions
 * in the configured action bars of every map component.
 * The undo history is discarded when the decoding of a workspace starts.
 * <p/>
 * This AddOn provides the following configurable properties:
 * <p><b>TLcyUndoAddOn.undoLimit</b><br>
 *          Specifies how many undo/redos can be saved.<br>
 *          Type: int, default = 10.
 *
 */
public class TLcyUndoAddOn extends ALcyAddOn {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyUndoAddOn.class.getName());
  private static final String undoActionId = "TLcyUndoAddOn.undoAction";
  private static final String redoActionId = "TLcyUndoAddOn.redoAction";

  private ILcyLucyEnv fLucyEnv;
  private ALcyProperties configProperties;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    TLcdUndoManager undoManager = aLucyEnv.getUndoManager();
    // Defaults to 10 when the property is absent; the limit applies to the application-wide undo
    // manager shared with other add-ons.
    int undoLimit = getConfigProperties().getInt("TLcyUndoAddOn.undoLimit", 10);
    undoManager.setLimit(undoLimit);

    ILcdAction undo_action = new UndoAction(undoManager);
    ILcdAction redo_action = new RedoAction(undoManager);
    // Both actions are created once and shared by every map component's action bars.
    installActions(aLucyEnv, undo_action, redo_action);

    // History is cleared when workspace decoding starts; the clear runs later on the event thread
    // via wrapInvokeLater.
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(
        ILcyWorkspaceManagerListener.onDecodingStarted(ComponentTreeUtil.wrapInvokeLater(
            () -> fLucyEnv.getUndoManager().discardAll()
        ))
    );
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  /**
   * Reads the config file once and caches it; plugInto loads it before any map listener can need
   * it.
   */
  private ALcyProperties getConfigProperties() {
    if (configProperties == null) {
      configProperties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    }
    return configProperties;
  }

  private void installActions(ILcyLucyEnv aLucyEnv, ILcdAction aUndoAction, ILcdAction aRedoAction) {
    // Add the undo and redo actions to the action bars of every map component.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(
        ILcyGenericMapManagerListener.onMapAdded(mapComponent -> insertIntoActionBars(mapComponent, aUndoAction, aRedoAction)),
        true
    );
  }

  private void insertIntoActionBars(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                    ILcdAction aUndoAction,
                                    ILcdAction aRedoAction) {
    aUndoAction.putValue("LuciadMapActionID", undoActionId);
    // Uses the cached configProperties field directly, which getConfigProperties has already
    // filled during plugInto.
    TLcyActionBarUtil.insertInConfiguredActionBars(aUndoAction, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configProperties);
    aRedoAction.putValue("LuciadMapActionID", redoActionId);
    TLcyActionBarUtil.insertInConfiguredActionBars(aRedoAction, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configProperties);
  }
}
