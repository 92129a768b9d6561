package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import javax.swing.Action;
import javax.swing.JToolBar;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * ALcyFormatBar that encapsulates a TLcyToolBar. Subclasses register their actions on this bar.
 */
abstract class PimFormatBar extends ALcyFormatBar {

  private final TLcyToolBar toolBar;
  private final ALcyPreferencesAddOn addOn;

  /**
   * The preferences subset and the orientation key both use the add-on's short prefix plus
   * "pimToolBar.", so the toolbar's configuration keys must stay under that same prefix.
   */
  protected PimFormatBar(ALcyPreferencesAddOn aAddOn, ILcyGenericMapComponent aMapComponent) {

    // Give the bar a name, a description and an icon
    putValue(Action.NAME, TLcyLang.getString("PIM"));
    putValue(Action.SHORT_DESCRIPTION, TLcyLang.getString("Create and modify Paths of Intended Movement (PIM)"));
    putValue(Action.SMALL_ICON, TLcyPIMTrackAddOn.routeIcon);

    addOn = aAddOn;
    toolBar = new TLcyToolBar();

    // Set the properties and orientation of the toolBar based on the configured properties.
    ALcyProperties preferences = aAddOn.getPreferences();
    String prefix = aAddOn.getShortPrefix();
    toolBar.setProperties(preferences.subset(prefix + "pimToolBar" + "."));

    // Create a mediator that links the toolBar to the "pimToolBar" action bar of the map component.
    TLcyActionBarMediatorBuilder.newInstance(aAddOn.getLucyEnv().getUserInterfaceManager().getActionBarManager())
                                .sourceActionBar("pimToolBar", aMapComponent)
                                .targetActionBar(toolBar)
                                .bidirectional()
                                .mediate();

    // Any value other than exactly "vertical" (including a missing key) leaves the default
    // horizontal orientation of the toolbar.
    String orientationValue = preferences.getString(prefix + "pimToolBar" + ".orientation", "horizontal");
    if ("vertical".equals(orientationValue)) {
      toolBar.getComponent().setOrientation(JToolBar.VERTICAL);
    }
  }

  @Override
  public Component getComponent() {
    return toolBar.getComponent();
  }

  @Override
  public boolean canSetLayer(ILcdLayer aLayer) {
    // A null layer is accepted so the bar can be cleared; otherwise the layer, or one of its
    // descendants, must yield a settable layer.
    return aLayer == null || findSettableLayer(aLayer) != null;
  }

  /**
   * Returns the first non-node layer of the tree that is not a waypoint layer, or null for a null
   * root or when every layer is a node or a waypoint layer.
   */
  protected final ILcdLayer findSettableLayer(ILcdLayer aRootLayer) {
    if (aRootLayer != null) {
      List<ILcdLayer> layers = new ArrayList<>();
      layers.add(aRootLayer);
      if (aRootLayer instanceof ILcdLayerTreeNode) {
        // For a tree node the list is replaced, so the root itself is only checked if the utility
        // includes it in the returned layers.
        layers = TLcdLayerTreeNodeUtil.getLayers((ILcdLayerTreeNode) aRootLayer);
      }
      //find the first layer that is neither a layer node nor a layer of the waypoint model
      for (ILcdLayer layer : layers) {
        if (!(layer instanceof ILcdLayerTreeNode) &&
            !(layer.getModel() instanceof PIMWayPointModel)) {
          return layer;
        }
      }
    }
    return null;
  }

  /**
   * Tags the action with its key, places it in the action bars configured for that key in the
   * preferences, and hooks it to the undo manager so its edits can be undone.
   */
  protected final void registerAction(UndoableAction aAction, String aKey, ILcyGenericMapComponent aMapComponent) {
    aAction.putValue("LuciadMapActionID", aKey);
    TLcyActionBarUtil.insertInConfiguredActionBars(aAction, aMapComponent, addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
    aAction.addUndoableListener(addOn.getLucyEnv().getUndoManager());
  }
}
