/*
 * Shows the customizer for one fixed object inside an application pane. createContent builds a
 * composite customizer factory from the Lucy environment, asks it for a customizer, binds that
 * customizer to the object and attaches a shared pending-changes listener. It then wraps the
 * customizer in a panel with a five-pixel border. The current customizer is kept so that the
 * listener can be detached when content is rebuilt or the pane is disposed.
 */
package com.luciad.internal.lucy.addons.customizer;

import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A customizer panel for some object.
 */
public class CustomizerPanel extends ALcyApplicationPaneTool {
  /**
   * A single instance is reused across rebuilds, so each removal matches the instance that was
   * added.
   */
  private final PropertyChangeListener changeListener = new PendingChangesListener();

  private final Object object;
  private ILcyCustomizerPanel customizer;

  public CustomizerPanel(ALcyProperties applicationPaneRequestor, String id, String displayName, Object object) {
    super(applicationPaneRequestor, id, displayName);
    this.object = object;
  }

  @Override
  protected Component createContent() {
    ILcyLucyEnv serviceLookup = getLucyEnv();

    // Detaches the previous customizer before any rebuild, so it stops reporting into the shared
    // listener; the field stays null if the factory then declines.
    if (customizer != null) {
      customizer.removePropertyChangeListener(changeListener);
      customizer = null;
    }

    TLcyCompositeCustomizerPanelFactory customizerPanelFactory = new TLcyCompositeCustomizerPanelFactory(serviceLookup);
    if (customizerPanelFactory.canCreateCustomizerPanel(object)) {
      ILcyCustomizerPanel customizer = customizerPanelFactory.createCustomizerPanel(object);
      customizer.setObject(object);
      customizer.addPropertyChangeListener(changeListener);

      this.customizer = customizer;

      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      panel.add((Component) customizer);
      return panel;
    }
    // Returned when no customizer can be created for the object, leaving the customizer field
    // null.
    return null;
  }

  @Override
  protected void applicationPaneDisposing() {
    super.applicationPaneDisposing();

    if (customizer != null) {
      customizer.removePropertyChangeListener(changeListener);
      customizer = null;
    }
  }
}
