package com.luciad.lucy.addons.datatransfer;

import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.WorkspaceCodecMorpher;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.PrefixUtils;
import com.luciad.lucy.util.properties.ALcyProperties;

import javax.swing.TransferHandler;

/**
 * <p>Adds copy/paste actions to the Lucy application.</p>
 *
 * <p>The copy, cut and paste actions are inserted in the action bars of every map component. Each action
 * forwards to the action with the same name of the focused component, or of its nearest parent that has
 * a transfer handler.</p>
 *
 * <p>The corresponding action IDs are <em>TLcyCopyPasteAddOn.copyAction</em>,
 * <em>TLcyCopyPasteAddOn.cutAction</em> and <em>TLcyCopyPasteAddOn.pasteAction</em>.</p>
 */
public class TLcyCopyPasteAddOn extends ALcyPreferencesAddOn {

  private static final String ACTION_ID_PREFIX = TLcyCopyPasteAddOn.class.getSimpleName() + ".";
  private ILcyLucyEnv fLucyEnv;
  private ALcyProperties clipboardSupport;

  private ForwardingClipboardAction copyAction;
  private ForwardingClipboardAction cutAction;
  private ForwardingClipboardAction pasteAction;
  private MapManagerListener fMapManagerListener;

  public TLcyCopyPasteAddOn() {
    super(PrefixUtils.getLongPrefixWithClassName(TLcyCopyPasteAddOn.class), PrefixUtils.getShortPrefix(TLcyCopyPasteAddOn.class));

  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    fLucyEnv = aLucyEnv;

    // The action name is taken from the standard TransferHandler copy action, so it matches the
    // key Swing components use in their action maps; forwarding looks the target action up by this
    // name.
    copyAction = new ForwardingClipboardAction((String) TransferHandler.getCopyAction().getValue("Name"));
    // The action ID is the simple class name plus a dot plus the action name, e.g.
    // "TLcyCopyPasteAddOn.copyAction", which is what the action bar configuration refers to.
    copyAction.putValue("LuciadMapActionID", ACTION_ID_PREFIX + "copyAction");
    cutAction = new ForwardingClipboardAction((String) TransferHandler.getCutAction().getValue("Name"));
    cutAction.putValue("LuciadMapActionID", ACTION_ID_PREFIX + "cutAction");
    pasteAction = new ForwardingClipboardAction((String) TransferHandler.getPasteAction().getValue("Name"));
    pasteAction.putValue("LuciadMapActionID", ACTION_ID_PREFIX + "pasteAction");
    // The listener is registered with true as its second argument, and updateActions inserts the
    // three actions into the action bars of each map component it is called for.
    fMapManagerListener = MapManagerListener.onMapComponentAdded(this::updateActions);
    fLucyEnv.getMapManager().addMapManagerListener(fMapManagerListener, true);
  }

  /**
   * Inserts the same three shared action instances into the action bars of the given map
   * component, so every map forwards through the same actions.
   */
  private void updateActions(ILcyGenericMapComponent<?, ?> aMapComponent) {
    final WorkspaceCodecMorpher z = fLucyEnv.getUserInterfaceManager().getActionBarManager();
    BalloonContentProviderMorpher.insertInActionBars(copyAction, aMapComponent, z, getPreferences());
    BalloonContentProviderMorpher.insertInActionBars(cutAction, aMapComponent, z, getPreferences());
    BalloonContentProviderMorpher.insertInActionBars(pasteAction, aMapComponent, z, getPreferences());
  }

  /**
   * Removes the map manager listener added in plugInto and clears the action fields.
   */
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    aLucyEnv.getMapManager().removeMapManagerListener(fMapManagerListener);
    fMapManagerListener = null;
    cutAction = null;
    copyAction = null;
    pasteAction = null;
  }

}
