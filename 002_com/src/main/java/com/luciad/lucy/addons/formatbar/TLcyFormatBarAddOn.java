package com.luciad.lucy.addons.formatbar;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.view.ILcdView;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds an action to show/hide the format bar, which by default appears on the south side of a view and can be used to configure the style of a selected layer.
 * Which layer can be configured depends on which {@link FormatBarFactory} can handle the layer (and therefore also depends on which
 * factories are registered in {@link ILcyLucyEnv}).
 */
public class TLcyFormatBarAddOn
    extends ALcyPreferencesAddOn {

  // prefixes used by the redlining add-on in workspaces
  private static final String redliningLongPrefix = "com.luciad.lucy.addons.redlining.TLcyRedliningAddOn.";
  /**
   * The NoEncodeCodec registered with these prefixes still reads format bar states saved under the
   * redlining add-on's keys, so those workspaces restore.
   */
  private static final String redliningShortPrefix = "TLcyRedliningAddOn.";
  // action ids used to place the actions in the action bars
  private static final String formatBarActiveSettableId = "TLcyFormatBarAddOn.formatBarActiveSettable";

  private static final String newLayerActionId = "TLcyFormatBarAddOn.newLayerAction";
  private static final String newLayerPopupActionId = "TLcyFormatBarAddOn.newLayerPopupAction";

  // maps views to the action that shows or hides their format bar
  final Map<ILcdView, FormatBarAction> formatBarActions = new HashMap<ILcdView, FormatBarAction>();
  /**
   * Decides which map components get a format bar at all: GXY MapComponent2 instances and
   * components with a Lightspeed view.
   */
  private final FormatBarActionFactory actionFactory = new FormatBarActionFactory(this);

  public TLcyFormatBarAddOn() {
    // The prefixes come from this class and key both the location preference and this add-on's own
    // workspace codec.
    super(AbstractLucyTool.getLongPrefix(TLcyFormatBarAddOn.class), AbstractLucyTool.getShortPrefix(TLcyFormatBarAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The lines below read the environment through getLucyEnv(), so the superclass is plugged in
    // first.
    super.plugInto(aLucyEnv);
    // Adds an action when a map component is added and drops it when the component is removed.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(new FormatBarMapListener(this), true);
    // Has the redlining add-on's UID and prefix and never encodes, so it only decodes states
    // stored under those keys.
    getLucyEnv().getWorkspaceManager().addWorkspaceObjectCodec(new NoEncodeCodec(this, redliningLongPrefix + "codecDelegate", redliningShortPrefix));
    // Writes and reads the per-component visibility under this add-on's own prefix.
    getLucyEnv().getWorkspaceManager().addWorkspaceObjectCodec(new FormatBarStateCodec(this, getLongPrefix() + "codecDelegate", getShortPrefix()));
  }

  /**
   * Returns whether the format bar is visible for the given <code>aMapComponent</code>, can be <code>null</code>.
   */
  final Boolean getActiveState(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // Actions are keyed by view, not by component. The result is null for unsupported components
    // and for components without an action yet; encode skips those.
    FormatBarAction action = formatBarActions.get(aMapComponent.getMainView());
    return action != null ? action.isActive() : null;
  }

  /**
   * Sets whether the format bar is visible for the given <code>aMapComponent</code>.
   * If there is no format bar yet, then one is installed.
   */
  private void applyActive(final ILcyGenericMapComponent<?, ?> aMapComponent, final boolean aActive, boolean aCheckUndo) {
    // Runs first so a state decoded before the map listener has handled the component still finds
    // an action. Unsupported components have none and are ignored.
    ensureFormatBar(getLucyEnv(), aMapComponent);

    FormatBarAction action = formatBarActions.get(aMapComponent.getMainView());
    if (action != null) {
      // With aCheckUndo false, showing skips the check that may first create a layer.
      action.setActiveChecked(aActive, aCheckUndo);
    }
  }

  /**
   * Returns an <code>ILcyActiveSettable</code> for controlling the format bar of the given <code>aMapComponent</code>.
   */
  public final ILcyActiveSettable getFormatBarAction(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // Null when the component is unsupported or has no action yet.
    return formatBarActions.get(aMapComponent.getMainView());
  }

  /**
   * Creates the format bar action and the create layer actions for the specified map component,
   * if it is supported and they do not exist yet.
   */
  final void ensureFormatBar(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<?, ?> aMapComponent) {
    // Both guards make repeated calls no-ops, so each supported view gets exactly one set of
    // actions.
    if (!actionFactory.canHandle(aMapComponent)) {
      return;
    }

    if (formatBarActions.containsKey(aMapComponent.getMainView())) {
      return;
    }

    FormatBarAction action = actionFactory.createFormatBarAction(aMapComponent);
    formatBarActions.put(aMapComponent.getMainView(), action);

    action.putValue("LuciadMapActionID", formatBarActiveSettableId);
    ActionBarUtil.configureAction(action, aMapComponent, aLucyEnv.getUserInterfaceManager().getStatusListener(), getPreferences());

    // The create layer actions are only made together with a new format bar action, so they too
    // exist once per view.
    createNewLayerActions(aLucyEnv, aMapComponent, action);
  }

  private void createNewLayerActions(ILcyLucyEnv aLucyEnv, final ILcyGenericMapComponent<?, ?> aMapComponent, FormatBarAction<?, ?> aAction) {
    // add extra action to create new layers
    AbstractCreateLayerAction<?, ?> newLayerAction = actionFactory.createLayersAction(aMapComponent, aAction, aLucyEnv);
    // Registered with the undo manager so a layer created by this action can be undone.
    newLayerAction.addUndoableListener(aLucyEnv.getUndoManager());
    newLayerAction.putValue("LuciadMapActionID", newLayerActionId);
    ActionBarUtil.configureAction(newLayerAction, aMapComponent, aLucyEnv.getUserInterfaceManager().getStatusListener(), getPreferences());

    // add an action to show a popup menu to create new layers
    ILcdAction newLayerPopupAction = new CreateLayerMenuAction(aLucyEnv, aMapComponent, aAction, actionFactory);
    newLayerPopupAction.putValue("LuciadMapActionID", newLayerPopupActionId);
    ActionBarUtil.configureAction(newLayerPopupAction, aMapComponent, aLucyEnv.getUserInterfaceManager().getStatusListener(), getPreferences());
  }
}
