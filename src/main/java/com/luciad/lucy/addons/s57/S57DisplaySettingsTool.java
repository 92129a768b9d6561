/*
 * An application pane tool whose content is a customizer panel for one fixed
 * TLcdS52DisplaySettings instance. createContent asks the composite factory of the Lucy
 * environment for a panel that can handle the settings, binds it to them, and wires a
 * pending-changes listener to it. That listener is detached whenever content is rebuilt and when
 * the pane is disposed, so at most one panel is attached to it at any time.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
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
 * Application pane tool that shows a customizer panel for the S-52 display settings.
 */
class S57DisplaySettingsTool extends ALcyApplicationPaneTool {

  /**
   * The settings object shown by every panel this tool creates. It is supplied by the caller and
   * never replaced.
   */
  private final TLcdS52DisplaySettings displaySettings;
  private final PropertyChangeListener customizerListener = new PendingChangesListener();
  /**
   * The panel currently wired to customizerListener, or null when no content exists or the pane
   * has been disposed.
   */
  private ILcyCustomizerPanel customizerPanel;

  /**
   * Creates a new S-57 display settings tool
   *
   * @param aProperties       ({@code ALcyProperties} to use
   * @param aLongPrefix       Long prefix for the properties
   * @param aShortPrefix      Short prefix for the properties
   * @param aS52DisplaySettings S-52 display settings
   */
  S57DisplaySettingsTool(ALcyProperties aProperties, String aLongPrefix, String aShortPrefix,
                         TLcdS52DisplaySettings aS52DisplaySettings) {
    super(aProperties, aLongPrefix, aShortPrefix);
    displaySettings = aS52DisplaySettings;
  }

  @Override
  protected Component createContent() {
    ILcyLucyEnv lucyEnv = getLucyEnv();

    // Content can be created more than once. Unhooking the previous panel stops it from reporting
    // to the shared listener after it has been replaced.
    if (customizerPanel != null) {
      customizerPanel.removePropertyChangeListener(customizerListener);
      customizerPanel = null;
    }

    // The composite factory delegates to the customizer factories known to the Lucy environment,
    // so any registered factory that accepts the settings may supply the panel.
    TLcyCompositeCustomizerPanelFactory customizerPanelFactory = new TLcyCompositeCustomizerPanelFactory(lucyEnv);
    if (customizerPanelFactory.canCreateCustomizerPanel(displaySettings)) {
      // This local variable shadows the field. The field is assigned only after the panel has its
      // object and its listener.
      ILcyCustomizerPanel customizerPanel = customizerPanelFactory.createCustomizerPanel(displaySettings);
      customizerPanel.setObject(displaySettings);
      customizerPanel.addPropertyChangeListener(customizerListener);
      this.customizerPanel = customizerPanel;

      JPanel content = new JPanel(new BorderLayout());
      content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      content.add((Component) customizerPanel);
      return content;
    }
    // When no factory accepts the settings, no content is returned and customizerPanel stays null.
    return null;
  }

  @Override
  protected void applicationPaneDisposing() {
    // Detaching on disposal releases the link between the panel and the listener.
    super.applicationPaneDisposing();

    if (customizerPanel != null) {
      customizerPanel.removePropertyChangeListener(customizerListener);
      customizerPanel = null;
    }
  }

}
