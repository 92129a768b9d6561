/*
 * Shows an editor for one fixed object inside an application pane. createContent builds a
 * CompositeCustomizerPanelFactory from the Lucy environment and asks it for a panel. It binds that
 * panel to the object, attaches a shared property listener and wraps the panel in a padded
 * container. The current panel is kept in a field so the listener can be detached when content is
 * rebuilt and when the pane is disposed.
 */
package com.luciad.internal.lucy.addons.labeling;

import com.luciad.internal.lucy.gui.customizer.PropertyRepaintListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPaneTool;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * An application pane that displays a property editor for an object.
 * It uses the {@link com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory} and all registered factories
 * to create a {@link com.luciad.lucy.gui.customizer.ILcyCustomizerPanel}.
 */
public class CustomizerApplicationPane extends ApplicationPaneTool {

  /**
   * One listener instance is reused across rebuilds, so removing it from an old panel removes
   * exactly what was added to it.
   */
  private final PropertyChangeListener customizerListener = new PropertyRepaintListener();
  private ILcyCustomizerPanel customizerPanel;

  private final Object customizedObject;

  public CustomizerApplicationPane(ALcyProperties aStandardProperties, String aPaneName, String aPaneTitle, Object aCustomizedObject) {
    super(aStandardProperties, aPaneName, aPaneTitle);
    customizedObject = aCustomizedObject;
  }

  @Override
  protected Component createContent() {
    ILcyLucyEnv lucyEnv = getLucyEnv();
    // Content may be created more than once; the earlier panel loses its listener first, so it no
    // longer reports to this pane.
    if (customizerPanel != null) {
      customizerPanel.removePropertyChangeListener(customizerListener);
      customizerPanel = null;
    }
    // Create a panel that contains all customizerPanels brought by the customizerPanel factories that are in the environment
    CompositeCustomizerPanelFactory panelFactory = new CompositeCustomizerPanelFactory(lucyEnv);

    if (panelFactory.canCreateCustomizerPanel(customizedObject)) {
      // This local shadows the field, which is assigned only after the object is set and the
      // listener is attached.
      ILcyCustomizerPanel customizerPanel = panelFactory.createCustomizerPanel(customizedObject);
      customizerPanel.setObject(customizedObject);
      customizerPanel.addPropertyChangeListener(customizerListener);
      this.customizerPanel = customizerPanel;
      JPanel customizerPanelWrapper = new JPanel(new BorderLayout());
      customizerPanelWrapper.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      // The panel must also be an AWT Component, or this cast throws ClassCastException.
      customizerPanelWrapper.add((Component) customizerPanel);
      return customizerPanelWrapper;
    } else {
      // When no factory accepts the object there is no content, and no panel is kept.
      return null;
    }
  }

  @Override
  protected void applicationPaneDisposing() {
    super.applicationPaneDisposing();
    if (customizerPanel != null) {
      customizerPanel.removePropertyChangeListener(customizerListener);
      customizerPanel = null;
    }

  }
}
