/*
 * Registering a projection action with the combo box must not run it, so adding a choice leaves
 * the view's projection as it was.
 */
package com.luciad.internal.lucy.map.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ProjectionComboBoxTest {

  @Test
  void addingActionsDoesNotSwitchTheProjection() {
    // The view is a proxy that answers every call with null, which is enough to construct the
    // combo box here.
    ILcdGXYView view = (ILcdGXYView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcdGXYView.class}, (proxy, method, args) -> null);
    List<String> performed = new ArrayList<>();
    ProjectionComboBox comboBox = new ProjectionComboBox(view);

    // The override records each action command instead of switching, so any call made during
    // addProjectionAction would show up in performed.
    comboBox.addProjectionAction(new ProjectionSwitchAction(null, "Geodetic") {
      @Override
      public void actionPerformed(ActionEvent aEvent) {
        performed.add(aEvent.getActionCommand());
      }
    });

    assertEquals(List.of(), performed);
  }
}
