package com.luciad.lucy.addons.asterix;

import com.luciad.gui.ActionEventSupport;
import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.gui.FormLayoutUtil;
import com.luciad.internal.lucy.util.DialogSupport;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.gui.ComponentFactory;
import com.luciad.lucy.util.language.Translator;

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
 * Opens a dialog where the user can make his choices about the ASTERIX categories and radars that he wants to use in Lucy.
 */
class SettingsAction extends ALcdAction {
  private final TLcyASTERIXDecoderAddOn addOn;
  private final ServiceLookup lucyEnv;

  /**
   * The action id carries the add-on's short prefix, so each add-on instance gets its own id.
   */
  public SettingsAction(TLcyASTERIXDecoderAddOn addOn, ServiceLookup aLucyEnv) {
    this.addOn = addOn;
    this.lucyEnv = aLucyEnv;
    putValue("LuciadMapActionID", addOn.getShortPrefix() + "ASTERIXSettingsAction");
  }

  public void actionPerformed(ActionEvent e) {
    String ok = Translator.translate("OK");
    String[] options = new String[]{ok, Translator.translate("Cancel")};

    // Create the editors and apply their changes only when the user confirms.
    CategoryPanel categoryPanel = new CategoryPanel(lucyEnv);
    SourceListEditor systemsPanel = new SourceListEditor(lucyEnv);
    AltitudeFilterPanel altitudePanel = new AltitudeFilterPanel(lucyEnv);
    int r = DialogSupport.forLucyEnv(addOn.getLucyEnv())
        .showOptionDialog(
            ActionEventSupport.getSourceComponent(e),
            createPanel(categoryPanel, systemsPanel, altitudePanel),
            Translator.translate("ASTERIX settings"),
            options, ok);
    // Only OK applies the edits. Cancel, closing the dialog (-1) or any out-of-range result
    // discards them.
    if (r != -1 && r < options.length && ok.equals(options[r])) {
      // The editors are applied in this order: categories, then radar systems, then the altitude
      // filter.
      categoryPanel.applyChanges();
      systemsPanel.applyChanges();
      altitudePanel.applyChanges();
    }
  }

  /** Create the panel that contains:
   * -A note that the settings only apply to new layers
   * -The enabled categories next to the altitude filter
   * -The radar systems
   * @return The panel
   */
  private Component createPanel(CategoryPanel categoryPanel, SourceListEditor systemsPanel,
                                AltitudeFilterPanel altitudeFilterPanel) {
    // Layout: the note on top, the categories and altitude filter side by side below it, and the
    // radar systems last.
    Component notesPanel = createNote(Translator.translate("The changes in the settings will only be applied on new layers. Existing layers remain unaffected."));
    Component descriptorsComponent = titledPanel(categoryPanel.getComponent(), Translator.translate("Enabled ASTERIX categories"));
    Component sourcesComponent = titledPanel(systemsPanel.getComponent(), Translator.translate("Specify radar systems"));
    Component altitudeFilterComponent = titledPanel(altitudeFilterPanel.getComponent(), Translator.translate("Altitude filter"));

    JPanel upperPart = new JPanel();
    // LINE_AXIS places the category and altitude panels next to each other, with a vertical
    // separator between them.
    upperPart.setLayout(new BoxLayout(upperPart, BoxLayout.LINE_AXIS));
    upperPart.add(descriptorsComponent);
    upperPart.add(new JSeparator(SwingConstants.VERTICAL));
    upperPart.add(altitudeFilterComponent);

    JPanel mainPanel = new JPanel();
    FormLayoutUtil.addRow(mainPanel, notesPanel, false);
    FormLayoutUtil.addRow(mainPanel, upperPart, false);
    // Only the radar systems row is added with true.
    FormLayoutUtil.addRow(mainPanel, sourcesComponent, true);

    return mainPanel;
  }

  private Component titledPanel(Component aComponent, String aTitle) {
    JPanel result = new JPanel(new BorderLayout());
    // A 10-pixel empty margin surrounds each titled panel.
    result.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    result.add(ComponentFactory.getInstance().createTitledPanel(aTitle, aComponent));
    return result;
  }

  /**
   * Creates a text area which cannot be edited. The text will wrap when the text is longer than the visible area.
   * @return the text area
   */
  private Component createNote(String aString) {
    // WrappingTextArea reports a minimum width of one pixel, so the note wraps instead of forcing
    // the dialog wider.
    JTextArea tip = new WrappingTextArea(this);
    tip.setText(aString);
    tip.setLineWrap(true);
    tip.setWrapStyleWord(true);
    tip.setEditable(false);
    tip.setDragEnabled(false);
    // Transparent and read-only, so the note shows as plain text rather than an input field.
    tip.setOpaque(false);
    tip.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    return tip;
  }

}
