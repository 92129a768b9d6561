/*
 * Layer-control button that hands removal, its removable flag, its enabled state and its parent
 * component to an aC controller created with this button. The constructor also sets the tool id
 * "remove", which MapLayerControlButton.Lb prefixes, along with the icon, name and tooltip.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.a.aC;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class RemoveLayersButton extends MapLayerControlButton {

  private aC controller;

  public RemoveLayersButton(ILspView view, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    super(view, lucyEnv);
    controller = new aC(lucyEnv, this);
    setShortDescription(com.luciad.lucy.util.language.TLcyLang.getString("Remove"));
    Lb("remove");
    setIcon(TLcdIconFactory.create("delete"));
    setName(com.luciad.lucy.util.language.TLcyLang.getString("Remove layers"));
  }

  public boolean canRemove() {
    return controller.dOi();
  }

  public void setRemovable(boolean removable) {
    controller.lr(removable);
  }

  @Override
  protected void dtx() {
    // If dtx runs while controller is still unassigned, the button is disabled rather than failing
    // with a NullPointerException.
    setEnabled(controller != null && controller.isEnabled());
  }

  public Component getParentComponent() {
    return controller.getParentComponent();
  }

  public void setParentComponent(Component parentComponent) {
    controller.o(parentComponent);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    controller.actionPerformed(e);
  }

}
