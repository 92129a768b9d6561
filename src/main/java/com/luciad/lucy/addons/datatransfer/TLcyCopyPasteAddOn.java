package com.luciad.lucy.addons.datatransfer;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import javax.swing.Action;
import javax.swing.TransferHandler;

/**
 * <p>This addon adds the copy, cut and paste actions from the Java system to the configured action bars
 * of every map.</p>
 *
 * <p>The actions provided by this addon interact with whatever Swing component has focus. This works as follows.
 * When an action is triggered, this addon looks up the component which has focus. Starting from that
 * component and going up through its parents, the first component which has a transfer handler and an
 * action with a name equal to the name of the triggered action is used: that action is performed with
 * this component as its source.</p>
 */
public class TLcyCopyPasteAddOn extends ALcyAddOn {

  /**
   * Prefix for the map action IDs so that the configuration file can place each action in the
   * action bars.
   */
  private static final String copyPasteIdPrefix = "TLcyCopyPasteAddOn.";
  private ILcyLucyEnv fLucyEnv;
  private ALcyProperties properties;
  private TransferActionForwarder copyAction;
  private TransferActionForwarder cutAction;
  private TransferActionForwarder pasteAction;
  private ILcyGenericMapManagerListener<ILcdView, ILcdLayer> mapListener;

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;

    // Forwarding actions named after the Swing transfer actions.
    copyAction = new TransferActionForwarder((String) TransferHandler.getCopyAction().getValue(Action.NAME));
    copyAction.putValue("LuciadMapActionID", copyPasteIdPrefix + "copyAction");
    cutAction = new TransferActionForwarder((String) TransferHandler.getCutAction().getValue(Action.NAME));
    cutAction.putValue("LuciadMapActionID", copyPasteIdPrefix + "cutAction");
    pasteAction = new TransferActionForwarder((String) TransferHandler.getPasteAction().getValue(Action.NAME));
    pasteAction.putValue("LuciadMapActionID", copyPasteIdPrefix + "pasteAction");

    // Add the actions to the action bars of every map that is added.
    mapListener = ILcyGenericMapManagerListener.onMapAdded(this::insertActions);
    fLucyEnv.getCombinedMapManager().addMapManagerListener(mapListener, true);
  }

  private void insertActions(ILcyGenericMapComponent<?, ?> aMapComponent) {
    TLcyActionBarManager actionBarManager = fLucyEnv.getUserInterfaceManager().getActionBarManager();
    // Each action is inserted in the action bars named by this addon's configuration for the given
    // map.
    TLcyActionBarUtil.insertInConfiguredActionBars(copyAction, aMapComponent, actionBarManager, getConfigProperties());
    TLcyActionBarUtil.insertInConfiguredActionBars(cutAction, aMapComponent, actionBarManager, getConfigProperties());
    TLcyActionBarUtil.insertInConfiguredActionBars(pasteAction, aMapComponent, actionBarManager, getConfigProperties());
  }

  @Override
  public void unplugFrom(final ILcyLucyEnv aLucyEnv) {
    // Maps added later get no actions; actions already placed in map action bars stay there.
    aLucyEnv.getCombinedMapManager().removeMapManagerListener(mapListener);
    cutAction = null;
    copyAction = null;
    pasteAction = null;
  }

  /**
   * The configuration file is read once, on first use, and then cached.
   */
  private ALcyProperties getConfigProperties() {
    if (properties == null) {
      properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    }
    return properties;
  }

}
