/*
 * Opens a dialog that shows the category, altitude and radar settings panels together. Each panel
 * applies its changes only when OK is chosen; any other outcome discards the panels. New panels
 * are created on every invocation. The dialog's info text says that changes reach only new layers.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.gui.aE;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Action to open a dialog for editing ASTERIX model decoder settings.
 */
class SettingsAction
    extends a_2 {

  private final TLcyASTERIXDecoderAddOn decoderAddOn;
  private final com.luciad.lucy.ILcyLucyEnv env;


  public SettingsAction(TLcyASTERIXDecoderAddOn aDecoderAddOn, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    decoderAddOn = aDecoderAddOn;
    env = aLucyEnv;

    // The action ID is built from the add-on's short prefix, so it differs for each prefix.
    putValue("LuciadMapActionID", decoderAddOn.getShortPrefix() + "ASTERIXSettingsAction");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String okText = com.luciad.lucy.util.language.TLcyLang.getString("OK");
    String[] options = new String[]{okText, com.luciad.lucy.util.language.TLcyLang.getString("Cancel")};

    CategoryPanel categoryPanel = new CategoryPanel(env);
    RadarPanel radarPanel = new RadarPanel(env);
    AltitudePanel altitudePanel = new AltitudePanel(env);
    int option = com.luciad.internal.lucy.util.k.G(decoderAddOn.getLucyEnv())
        .a(com.luciad.gui.TLcdAWTUtil.findParentWindow(e), buildPanel(categoryPanel, radarPanel, altitudePanel),
           com.luciad.lucy.util.language.TLcyLang.getString("ASTERIX settings"), options, okText);
    // The -1 and length checks keep options[option] in range; any other result leaves the settings
    // untouched.
    if (option != -1 && option < options.length) {
      // The choice is matched by its label rather than its position, so reordering the options
      // keeps OK working.
      if (okText.equals(options[option])) {
        categoryPanel.applyChanges();
        radarPanel.applyChanges();
        altitudePanel.applyChanges();
      }
    }
  }

  /**
   * The category and altitude sections sit side by side, split by a vertical separator. The info
   * text goes above that row and the radar section below it, in the order they are added to
   * panel2.
   */
  private Component buildPanel(CategoryPanel categoryPanel, RadarPanel radarPanel, AltitudePanel altitudePanel) {
    Component infoText = createInfoText(com.luciad.lucy.util.language.TLcyLang.getString("The changes in the settings will only be applied on new layers. Existing layers remain unaffected."));
    Component categoryPanelComponent = createSection(categoryPanel.getPanel(), com.luciad.lucy.util.language.TLcyLang.getString("Enabled ASTERIX categories"));
    Component radarPanelComponent = createSection(radarPanel.getPanel(), com.luciad.lucy.util.language.TLcyLang.getString("Specify radar systems"));
    Component altitudePanelComponent = createSection(altitudePanel.getPanel(), com.luciad.lucy.util.language.TLcyLang.getString("Altitude filter"));

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
    panel.add(categoryPanelComponent);
    panel.add(new JSeparator(SwingConstants.VERTICAL));
    panel.add(altitudePanelComponent);

    JPanel panel2 = new JPanel();
    com.luciad.internal.lucy.gui.a_2.a(panel2, infoText, false);
    com.luciad.internal.lucy.gui.a_2.a(panel2, panel, false);
    com.luciad.internal.lucy.gui.a_2.a(panel2, radarPanelComponent, true);
    return panel2;
  }

  private Component createSection(Component aTab, String aTitle) {
    JPanel jPanel = new JPanel(new BorderLayout());
    // A 10-pixel empty margin on each side keeps the titled sections apart.
    jPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    jPanel.add(aE.fIF().k(aTitle, aTab));
    return jPanel;
  }

  private Component createInfoText(String aText) {
    // ShrinkableTextArea reports a minimum width of one pixel, so the info text never forces a
    // minimum width on the layout; with line and word wrap on, it reflows to whatever width it
    // gets.
    JTextArea textArea = new ShrinkableTextArea(this);
    textArea.setText(aText);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setEditable(false);
    textArea.setDragEnabled(false);
    // Because it is non-opaque, not editable and has dragging off, the area reads as static text
    // over the panel background.
    textArea.setOpaque(false);
    textArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    return textArea;
  }
}
