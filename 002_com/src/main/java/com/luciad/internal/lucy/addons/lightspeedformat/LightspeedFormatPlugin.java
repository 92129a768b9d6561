package com.luciad.internal.lucy.addons.lightspeedformat;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.util.X;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.v;
import com.luciad.lucy.model.l;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.ILcdLayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Infrastructure to integrate a Lightspeed format into Lucy in a uniform way. This includes:
 * <ul>
 *   <li>a workspace codec to export models with this format to workspace files by reference</li>
 *   <li>an action to add models from this format to all Lightspeed maps</li>
 * </ul>
 */
public final class LightspeedFormatPlugin {

  private final FormatPluginHost host;
  private final ALcyLspFormatAddOn addOn;
  private final Map<ILcdView, AddToMapAction> actions = new HashMap<>();
  private ILcyLucyEnv fLucyEnv;

  /**
   * Constructs the <code>LightspeedFormatPlugin</code>.
   *
   * @param host  the format plugin host
   * @param addOn the Lightspeed format add-on
   */
  public LightspeedFormatPlugin(FormatPluginHost host, ALcyLspFormatAddOn addOn) {
    this.host = host;
    this.addOn = addOn;
  }

  /**
   * Registers an add and a remove listener for Lightspeed map components, then a workspace codec,
   * then a model filter; the passed Lucy environment is kept for later action creation.
   */
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    this.fLucyEnv = aLucyEnv;
    v manager = aLucyEnv.getCombinedMapManager();
    // One action is created per Lightspeed map component as it appears; the extra true argument
    // lets components that already exist be handled too, as far as this call shows.
    manager.a(ILcyGenericMapManagerListener.onMapAdded(ILspView.class, this::addActionFor), true);
    manager.a(ILcyGenericMapManagerListener.onMapRemoved(ILspView.class, this::removeActionFor));
    // model codec
    ModelCodec codec = new ModelCodec(addOn.getLongPrefix() + "modelCodec", this);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);

    final ALcyLspFormat format = addOn.getFormat();
    // Models the format can handle get 7 and all others get 8; the meaning of these two values is
    // defined by the receiving class.
    new l(aLucyEnv)
        .a(model -> format.canHandleModel(model) ? 7 : 8);
  }

  /**
   * Builds the add-to-map action for a new map component, keyed by its view so getActionFor and
   * removeActionFor can find it again.
   */
  private void addActionFor(ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> amapComp) {
    AddToMapAction action = new AddToMapAction(host.getActionName(), amapComp, this);
    String actionId = addOn.getShortPrefix() + host.getTypeName() + "Action";
    action.putValue("LuciadMapActionID", actionId);
    TLcyActionBarUtil.insertInConfiguredActionBars(action, amapComp, fLucyEnv.getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
    // The action id plus a trailing dot is the preference key prefix, so the action's stored state
    // sits under keys such as "<prefix><type>Action.".
    X.a(action, addOn.getPreferences(), actionId + ".");
    actions.put(amapComp.getMainView(), action);

    // The default model is only added automatically when the preference is set and the workspace
    // check on the back-end returns false.
    if (addOn.getPreferences().getBoolean(
        addOn.getShortPrefix() + host.getTypeName() + ".addToNewMap", false) && !fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
      addModelToMap(amapComp);
    }
  }

  private void removeActionFor(ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> mapComp) {
    // Removing by view drops the only reference this plug-in keeps to that component's action.
    actions.remove(mapComp.getMainView());
  }

  /**
   * Get the corresponding action to add a model/layer to a map or layer group.
   *
   * @param mapComp a map or layer group
   * @return the action or <code>null</code> if the map or layer group is not supported by this plug-in
   */
  public final ILcdAction getActionFor(ILcyGenericMapComponent<?, ?> mapComp) {
    return actions.get(mapComp.getMainView());
  }

  /**
   * Does nothing for targets whose view is not a Lightspeed view.
   */
  void addModelToMap(ILcyGenericMapComponent<?, ?> mapComp) {
    if (mapComp.getMainView() instanceof ILspView) {
      ((ILspView) mapComp.getMainView()).addLayersFor(host.getModel());
    }
  }

  ILcdModel getModel() {
    return host.getModel();
  }

  ALcyLspFormat getFormat() {
    return addOn.getFormat();
  }
}
