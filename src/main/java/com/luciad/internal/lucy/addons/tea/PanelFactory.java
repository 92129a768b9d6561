package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JPanel;

public class PanelFactory {

  /**
   * Wraps the given component in a titled panel named "Output".
   *
   * @param aOutputComponent the component to wrap.
   * @return a titled panel containing the given component, or null if the component is null.
   */
  public static JPanel createOutputPanel(Component aOutputComponent) {
    return createTitledPanel2(TLcyLang.getString("Output"), aOutputComponent);
  }

  /**
   * A null component yields null rather than an empty titled panel; otherwise the titled panel
   * fills the centre of a BorderLayout wrapper.
   */
  public static JPanel createTitledPanel2(String aTitle, Component aOutputComponent) {
    if (aOutputComponent != null) {
      JPanel titled_output_panel = new JPanel(new BorderLayout());
      titled_output_panel.add(BorderLayout.CENTER, TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(aTitle, aOutputComponent));
      return titled_output_panel;
    } else {
      return null;
    }
  }

  /**
   * Creates the "action panel", which contains up to three components:
   * From left to right: the create component, the glue, and then the update panel. Within the update
   * panel: the auto-update component and the update component.
   *
   * @param aCreateComponent     the create component (e.g. a button).
   * @param aUpdateComponent     the update component.
   * @param aAutoUpdateComponent the auto-update component.
   * @return a panel with the given components in the right place, or null if all components are null.
   */
  public static JPanel createActionPanel(Component aCreateComponent, Component aUpdateComponent, Component aAutoUpdateComponent) {
    // If all three components are null, the result is null rather than an empty panel.
    if (aCreateComponent == null && aUpdateComponent == null && aAutoUpdateComponent == null) {
      return null;
    }

    // The 5-pixel horizontal gap separates the auto-update and update components.
    JPanel update_panel = new JPanel(new BorderLayout(5, 0));
    if (aAutoUpdateComponent != null) {
      update_panel.add(BorderLayout.WEST, aAutoUpdateComponent);
    }
    if (aUpdateComponent != null) {
      update_panel.add(BorderLayout.EAST, aUpdateComponent);
    }

    JPanel action_panel = new JPanel(new BorderLayout());
    if (aCreateComponent != null) {
      action_panel.add(BorderLayout.WEST, aCreateComponent);
    }
    // The glue takes up the spare width, keeping the create component on the left and the update
    // panel on the right.
    action_panel.add(BorderLayout.CENTER, Box.createGlue());
    // The update panel is always added, even when both of its components are null.
    action_panel.add(BorderLayout.EAST, update_panel);

    JPanel titled_action_panel = new JPanel(new BorderLayout());
    titled_action_panel.add(BorderLayout.CENTER, TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(null, action_panel));
    return titled_action_panel;
  }

}
