package com.luciad.internal.lucy.addons.grid.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to provide Lightspeed grid support. Usage from an add-on:
 *
 * <pre><code>
 * GridAddOnSupport gridAddOnSupport = new GridAddOnSupport( new MyGridInfo(), this );
 * gridAddOnSupport.plugInto( aLucyEnv );
 * </code></pre>
 *
 * The add-on's preferences may contain the boolean {@code <shortPrefix><gridName>.addToNewMap}
 * to add the grid to every new map. The add grid action has the id {@code <shortPrefix><gridName>Action}.
 */
public final class GridAddOnSupport {

  private final GridInfo gridInfo;
  private final ALcyLspFormatAddOn addOn;

  private final Map<ILcdView, AddGridAction> actionsByView = new HashMap<>();
  private ILcyLucyEnv fLucyEnv;

  /**
   * Interface that contains info about the grid
   */
  public interface GridInfo {
    /**
     * @return the short name of the grid, e.g. "myGrid"
     */
    String getGridName();

    /**
     * @return the actual grid model
     */
    ILcdModel getGridModel();

    /**
     * @return a name for the add grid action, e.g. "Add My Grid"
     */
    String getActionName();
  }

  /**
   * Creates a grid add-on support object
   */
  public GridAddOnSupport(GridInfo aGridInfoContainer, ALcyLspFormatAddOn aAddOn) {
    gridInfo = aGridInfoContainer;
    addOn = aAddOn;
  }

  /**
   * Registers the grid add-on support
   */
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    TLcyCombinedMapManager mapManager = aLucyEnv.getCombinedMapManager();
    // The extra true argument also applies the listener to maps that already exist, so maps opened
    // before plug-in still get the action.
    mapManager.addMapManagerListener(ILcyGenericMapManagerListener.<ILspView>onMapAdded(ILspView.class, this::onMapAdded), true);
    mapManager.addMapManagerListener(ILcyGenericMapManagerListener.<ILspView>onMapRemoved(ILspView.class, this::onMapRemoved));

    // The codec UID is built from the add-on's long prefix, so each add-on using this support
    // registers a distinct codec.
    ModelWorkspaceCodec modelWorkspaceCodec = new ModelWorkspaceCodec(addOn.getLongPrefix() + "modelCodec", this);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(modelWorkspaceCodec);
  }

  private void onMapAdded(ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> aMapComponent) {
    AddGridAction action = new AddGridAction(gridInfo.getActionName(), aMapComponent, this);
    String actionID = addOn.getShortPrefix() + gridInfo.getGridName() + "Action";
    // The action id is "<shortPrefix><gridName>Action"; the same string plus "." prefixes the
    // preference keys read by applyActionConfig.
    action.putValue("LuciadMapActionID", actionID);
    TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
    ActionBarConfigs.applyActionConfig(action, addOn.getPreferences(), actionID + ".");
    // The map is keyed by main view so onMapRemoved and getAddGridActionForMap can find the action
    // again; a second add for the same view replaces the entry.
    actionsByView.put(aMapComponent.getMainView(), action);

    // The grid is not auto-added while a workspace is being decoded, because the workspace codec
    // restores the grid model itself and adding it here would give a duplicate.
    if (addOn.getPreferences().getBoolean(addOn.getShortPrefix() + gridInfo.getGridName() + ".addToNewMap", false) &&
        !fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
      addGridTo(aMapComponent);
    }
  }

  private void onMapRemoved(ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> aMapComponent) {
    actionsByView.remove(aMapComponent.getMainView());
  }

  public final ILcdAction getAddGridActionForMap(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // Returns null for a map that was never added through onMapAdded or that has already been
    // removed.
    return actionsByView.get(aMapComponent.getMainView());
  }

  void addGridTo(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // Only Lightspeed views get the model; for any other view type this does nothing.
    if (aMapComponent.getMainView() instanceof ILspView) {
      aMapComponent.getMainView().addModel(gridInfo.getGridModel());
    }
  }

  ILcdModel getGridModel() {
    return gridInfo.getGridModel();
  }

  ALcyLspFormat getFormat() {
    return addOn.getFormat();
  }
}
