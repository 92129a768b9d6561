/*
 * Wires the generic map add-on into the environment when plugged in. A LayerSelectionListener,
 * shared with a LayeredMapManagerListener, is attached to every map layer, and
 * WorkspaceLayerSelectionSync is inserted into the configured action bars. A
 * CombinedMapManagerCodecDelegate saves the active map component in workspaces. When the
 * preventClosingLastMap setting is true or absent, each map manager event with ID 0 gives its
 * component a PaneDisposableUpdater, which lets that pane be closed only while more than one map
 * exists. unplugFrom deactivates the selection listener, disposes the layered listener and removes
 * the action before the superclass unplugs.
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyApplicationPaneManager;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.ref.WeakReference;

/**
 * Decorates Lucy's generic map manager infrastructure with the following functionality:
 * <ul>
 * <li>Layer selection is synchronized with the workspace</li>
 * <li>The active map component is stored in and restored from the workspace</li>
 * <li>Optionally prevents closing the last map</li>
 * </ul>
 *
 * @see ILcyGenericMapComponent
 * @see WorkspaceLayerSelectionSync
 */
public class TLcyGenericMapAddOn extends ALcyPreferencesAddOn {

  private LayerSelectionListener selectionSync;
  private LayeredMapManagerListener layeredMapManagerListener;
  private WorkspaceLayerSelectionSync selectionSyncAction;

  public TLcyGenericMapAddOn() {
    super(
        ALcyTool.getLongPrefix(TLcyGenericMapAddOn.class),
        ALcyTool.getShortPrefix(TLcyGenericMapAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    ALcyProperties aConfiguration = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    selectionSync = new LayerSelectionListener(aLucyEnv);
    layeredMapManagerListener = new LayeredMapManagerListener(aLucyEnv, selectionSync);
    // init runs before registration so that layers on maps already present get the selection
    // listener.
    layeredMapManagerListener.init();
    aLucyEnv.getCombinedMapManager().addMapManagerListener(layeredMapManagerListener, true);
    selectionSyncAction = new WorkspaceLayerSelectionSync(selectionSync, aLucyEnv, this.getPreferencesTool().getCompositeWorkspacePreferences(), this.getShortPrefix());

    // The action ID, built from the short prefix, is set before insertion, so the action carries
    // it when it is placed in the action bars.
    selectionSyncAction.putValue("LuciadMapActionID", this.getShortPrefix() + "selectionSynchronizationActiveSettable");
    TLcyActionBarUtil.insertInConfiguredActionBars(selectionSyncAction, (Object[])null, aLucyEnv.getUserInterfaceManager()
            .getActionBarManager(), this.getPreferencesTool().getCompositeWorkspacePreferences());

    // This UID and property prefix produce keys such as
    // "TLcyCombinedMapManager.activeMapComponent" in the encoded workspace.
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(
        new CombinedMapManagerCodecDelegate(this.getLongPrefix() + "TLcyCombinedMapManager.codecDelegate",
                aLucyEnv, "TLcyCombinedMapManager."));

    // Defaults to true, so only an explicit false under the key shortPrefix +
    // "preventClosingLastMap" skips the tracker.
    boolean preventClosingLastMap = aConfiguration.getBoolean(getShortPrefix() + "preventClosingLastMap", true);
    if (preventClosingLastMap) {
      aLucyEnv.getCombinedMapManager().addMapManagerListener(new MapComponentTracker(aLucyEnv));
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The shared listener is switched off before its view and layer attachments are torn down.
    selectionSync.setActive(false);
    layeredMapManagerListener.dispose();
    aLucyEnv.getCombinedMapManager().removeMapManagerListener(layeredMapManagerListener);

    TLcyActionBarUtil.removeFromConfiguredActionBars(selectionSyncAction, (Object[])null,
                                                     aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                     this.getPreferencesTool().getCompositeWorkspacePreferences());
    super.unplugFrom(aLucyEnv);
  }

  /**
   * Makes the application pane of a map component disposable only while more than one map exists.
   */
  private class PaneDisposableUpdater implements ILcyGenericMapManagerListener, ILcyWorkspaceManagerListener {

    private final ILcyLucyEnv fLucyEnv;
    /**
     * A weak reference does not keep a closed map component alive. Once the component is
     * collected, the next update unregisters this updater.
     */
    private final WeakReference<ILcyGenericMapComponent> mapComponentRef;

    public PaneDisposableUpdater(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent aGenericMapComponent) {
      this.fLucyEnv = aLucyEnv;
      mapComponentRef = new WeakReference<>(aGenericMapComponent);
      // The pane state is computed once before registering, so it is set even if no later event
      // arrives.
      updatePaneDisposable();

      aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(this);
      aLucyEnv.getCombinedMapManager().addMapManagerListener(this);
    }

    private void dispose() {
      fLucyEnv.getWorkspaceManager().removeWorkspaceManagerListener(this);
      fLucyEnv.getCombinedMapManager().removeMapManagerListener(this);
    }

    private void updatePaneDisposable() {
      ILcyGenericMapComponent map = mapComponentRef.get();
      if (map == null) {
        dispose();
        return;
      }
      // Only map components that are themselves AWT Components are looked up; panes of other
      // components are left as they are.
      if (map instanceof Component) {
        TLcyApplicationPaneManager appMan = fLucyEnv.getUserInterfaceManager().getApplicationPaneManager();
        ILcyApplicationPane pane = appMan.getApplicationPane((Component) map);
        if (pane != null) {
          // Example: with two map components, each pane is disposable. When one component is
          // removed and one remains, the next update makes the remaining pane non-disposable.
          pane.setDisposable(fLucyEnv.getCombinedMapManager().getMapComponents().size() > 1);
        }
      }
    }

    @Override
    public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
      if (aEvent.getID() == 1) {
        // On ID 1 workspace events the update is queued with invokeLater, so it runs after the
        // current event dispatch finishes.
        EventQueue.invokeLater(new Runnable() {
          @Override
          public void run() {
            updatePaneDisposable();
          }
        });
      }
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void mapManagerChanged(TLcyGenericMapManagerEvent aTLcyGenericMapManagerEvent) {
      updatePaneDisposable();
    }
  }

  private class MapComponentTracker implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

    private ILcyLucyEnv fLucyEnv;

    public MapComponentTracker(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aTLcyGenericMapManagerEvent) {
      // Each event with ID 0 creates an updater for that event's map component. The updater stays
      // registered until its component is garbage-collected.
      if (aTLcyGenericMapManagerEvent.getId() == 0) {
        fLucyEnv.getCombinedMapManager().addMapManagerListener(
            new PaneDisposableUpdater(fLucyEnv, aTLcyGenericMapManagerEvent.getMapComponent()));
      }
    }
  }
}
