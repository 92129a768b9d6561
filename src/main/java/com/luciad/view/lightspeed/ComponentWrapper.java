package com.luciad.view.lightspeed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * <p>
 *   Wraps a component inside a transparent panel with a {@link BorderLayout}.
 * </p>
 */
final class ComponentWrapper {

  static Component wrapInPanel(Component component) {
    // The panel is non-opaque, so whatever is behind it shows through around the wrapped
    // component.
    JPanel panel = new RepaintForwardingPanel(new BorderLayout(), component);
    panel.setOpaque(false);
    panel.add(component, BorderLayout.CENTER);
    // The resize listener is attached to the panel, not the wrapped component.
    panel.addComponentListener(new ResizeDebouncer(panel, component));
    return panel;
  }
}
