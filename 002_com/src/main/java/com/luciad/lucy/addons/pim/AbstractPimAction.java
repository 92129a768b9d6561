package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ActionBarMediatorBuilder;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.LayerTreeUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingConstants;

/**
 * Base class for the PIM actions.
 * Just to have same toolbar creation code once.
 */
abstract class AbstractPimAction extends ALcyFormatBar {
  private final ToolBarHost fToolBar;
  private final ALcyPreferencesAddOn addOn;

  protected AbstractPimAction(ALcyPreferencesAddOn aAddOn, ILcyGenericMapComponent aMapComponent) {
    super();

    putValue(Action.NAME, Language.getString("PIM"));
    putValue(Action.SHORT_DESCRIPTION, Language.getString("Create and modify Paths of Intended Movement (PIM)"));
    putValue(Action.SMALL_ICON, TLcyPIMTrackAddOn.routeIcon);

    addOn = aAddOn;

    //Toolbar mediated from the PIM toolbar of the map
    fToolBar = new ToolBarHost();
    final ALcyProperties preferences = aAddOn.getPreferences();
    String prefix = addOn.getShortPrefix();
    // Toolbar properties share the "<prefix>pimToolBar." key space with the orientation lookup
    // below.
    fToolBar.setProperties(preferences.subset(prefix + "pimToolBar."));
    // The toolbar is filled from the map's action bar named "pimToolBar", so its items come from
    // that bar rather than being added here.
    ActionBarMediatorBuilder.newInstance(addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager())
            .sourceActionBarByName("pimToolBar", aMapComponent)
            .targetActionBar(fToolBar)
            .enableSyncTargetItems()
            .mediate2();

    // Only the exact value "vertical" changes the orientation; any other value, or a missing key,
    // leaves the toolbar as created.
    String orientation = preferences.getString(prefix + "pimToolBar.orientation", "horizontal");
    if ("vertical".equals(orientation)) {
      fToolBar.getComponent().setOrientation(SwingConstants.VERTICAL);
    }
  }

  @Override
  public Component getComponent() {
    return fToolBar.getComponent();
  }

  @Override
  public boolean canSetLayer(ILcdLayer aLayer) {
    // A null layer is always accepted; any other layer needs at least one settable layer under it.
    return aLayer == null || findSettableLayer(aLayer) != null;
  }


  /**
   * Try to find a settable layer taking the layers of a layer tree node into account.
   * A layer is settable when it is no tree node and its model is no waypoint model.
   *
   * @param aLayer the layer to check
   *
   * @return the first found settable layer, or null if none is found
   */
  protected final ILcdLayer findSettableLayer(ILcdLayer aLayer) {
    // Null input returns null.
    if (aLayer != null) {
      List<ILcdLayer> selLayers = new ArrayList<ILcdLayer>();
      selLayers.add(aLayer);

      // For a tree node the list is replaced by its collected layers; tree nodes in that list are
      // skipped below, so only leaf layers can be returned.
      if (aLayer instanceof ILcdLayerTreeNode) {
        selLayers = LayerTreeUtil.collectLayers((ILcdLayerTreeNode) aLayer);
      }

      for (ILcdLayer layer : selLayers) {
        if (layer instanceof ILcdLayerTreeNode) {
          continue;
        }
        ILcdModel model = layer.getModel();
        // Waypoint-model layers are skipped and the first other leaf wins, so collection order
        // decides the result.
        if (model instanceof PimWaypointModel) {
          continue;
        } else {
          return layer;
        }
      }
    }
    return null;
  }

  /**
   * Configures the action and registers the undo manager as its undoable listener
   *
   * @param action   The action to configure
   * @param actionId The actionId
   * @param view     The view
   */

  protected final void configureAction(final UndoableAction action, final String actionId, ILcyGenericMapComponent view) {
    action.putValue("LuciadMapActionID", actionId);
    ActionBarUtil.configureAction(action, view, addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
    // Edits made by the action are handed to the application's undo manager, which makes them
    // undoable.
    action.addUndoableListener(addOn.getLucyEnv().getUndoManager());
  }
}
