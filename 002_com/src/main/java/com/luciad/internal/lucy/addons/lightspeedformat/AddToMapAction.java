package com.luciad.internal.lucy.addons.lightspeedformat;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.event.ActionEvent;

/**
 * The action to add a model from a certain format to a map
 */
class AddToMapAction extends ALcdAction {

  private final ILcyGenericMapComponent<?, ?> target;
  private final LightspeedFormatPlugin plugin;

  /**
   * Constructs the action
   *
   * @param name  the user friendly action name
   * @param target  the target map or layer group
   * @param plugin  the Lightspeed format plugin
   */
  AddToMapAction(String name, ILcyGenericMapComponent<?, ?> target, LightspeedFormatPlugin plugin) {
    super(name);
    this.target = target;
    this.plugin = plugin;
  }

  /**
   * Adds the host's default model to the map or layer group this action was built for, each time
   * it fires.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    plugin.addModelToMap(target);
  }
}
