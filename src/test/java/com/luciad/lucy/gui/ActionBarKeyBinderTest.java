/*
 * Checks that TLcyActionBarUtil.mediateAcceleratorKeys keeps a panel's key bindings in step with
 * an action bar. An action is added to the bar with accelerator ctrl A and the bar is linked to
 * the panel. The accelerator is then changed to ctrl B. The panel's ancestor-of-focused-component
 * input map must drop ctrl A and map ctrl B to the action object itself.
 */
package com.luciad.lucy.gui;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.LucyEnvImpl;
import java.awt.event.ActionEvent;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import org.junit.jupiter.api.Test;

class ActionBarKeyBinderTest {

  @Test
  void changedAcceleratorIsRebound() {
    // Gets the action bar with id "bar" from a fresh environment's action bar manager.
    ILcyActionBar bar = new LucyEnvImpl(null, null).getUserInterfaceManager().getActionBarManager().getActionBar("bar", null);
    ALcdAction action = new ALcdAction() {
      @Override
      public void actionPerformed(ActionEvent aEvent) {
      }
    };
    // "AcceleratorKey" is the value key Swing uses for an action's accelerator, and is the value
    // the binder reads.
    action.putValue("AcceleratorKey", KeyStroke.getKeyStroke("ctrl A"));
    bar.insertAction(action, TLcyGroupDescriptor.DEFAULT);
    JPanel panel = new JPanel();
    TLcyActionBarUtil.mediateAcceleratorKeys(bar, panel);

    // The accelerator is changed after the bar was linked to the panel, so the binding can only
    // update if the binder follows the change.
    action.putValue("AcceleratorKey", KeyStroke.getKeyStroke("ctrl B"));

    InputMap inputMap = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    assertNull(inputMap.get(KeyStroke.getKeyStroke("ctrl A")));
    assertSame(action, inputMap.get(KeyStroke.getKeyStroke("ctrl B")));
  }
}
