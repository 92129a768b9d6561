package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.gui.BaseAction;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

/**
 * This action is responsible for showing a dialog with Map properties
 */
public class MapPropertiesAction extends BaseAction {

  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> component;
  private final ILcyLucyEnv application;

  public MapPropertiesAction(ILcyLucyEnv aApplication, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMap) {
    application = aApplication;
    setName(Language.getString("Map Properties..."));
    component = aMap;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // Show the dialog
    MapPropertiesDialog dialog = createPropertiesDialog();
    // A fresh dialog is created on every invocation, so an overridden createPropertiesDialog
    // applies each time, and it is bound to this map before showing.
    dialog.setObject(component);
    ComponentLabels.showDialog(dialog, aActionEvent);
  }

  /**
   * Creates a new dialog for showing view properties.
   * Override this method to install your custom dialog.
   *
   * @return a new dialog for showing view properties
   */
  protected MapPropertiesDialog createPropertiesDialog() {
    // The dialog title reuses this action's name.
    return new MapPropertiesDialog(getName(), application);
  }
}
