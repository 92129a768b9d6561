/*
 * Opens a modal ASTERIX settings dialog that gathers three editors: enabled categories, radar
 * systems and the altitude filter. Each editor is built fresh on every invocation. Its changes are
 * applied only when the user confirms with OK; any other outcome discards them.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

class SettingsAction extends ALcdAction {
  private final TLcyASTERIXDecoderAddOn addOn;
  private final ILcyLucyEnv fLucyEnv;

  public SettingsAction(TLcyASTERIXDecoderAddOn aAsterixAddOn, ILcyLucyEnv aLucyEnv) {
    addOn = aAsterixAddOn;
    fLucyEnv = aLucyEnv;
    // The action ID combines the add-on's short prefix with a fixed suffix.
    putValue("LuciadMapActionID", aAsterixAddOn.getShortPrefix() + "ASTERIXSettingsAction");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String OKOption = TLcyLang.getString("OK");
    // The OK label is kept in a variable so the chosen option can be compared with it after the
    // dialog returns.
    String[] options = new String[]{OKOption, TLcyLang.getString("Cancel")};

    AsterixCategoryPanel categoryPanel = new AsterixCategoryPanel(fLucyEnv);
    AsterixSettingsEditor sacsicPanel = new AsterixSettingsEditor(fLucyEnv);
    AltitudeFilterPanel altitudeFilterPanel = new AltitudeFilterPanel(fLucyEnv);

    int result = TLinUserDialog.getSharedInstance(addOn.getLucyEnv()).showModalDialog(
        TLcdAWTUtil.findParentWindow(e),
        createSettingsContent(categoryPanel, sacsicPanel, altitudeFilterPanel),
        TLcyLang.getString("ASTERIX settings"),
        options,
        OKOption
    );

    // Bails out when the dialog returns -1, an index outside the options array, or any option
    // other than OK. For example, result 1 is Cancel, so nothing is applied.
    if (result == -1 || result >= options.length || !OKOption.equals(options[result])) {
      return;
    }

    // Reached only for OK; all three editors are applied, in this order.
    categoryPanel.applyChanges();
    sacsicPanel.applyChanges();
    altitudeFilterPanel.applyChanges();
  }

  /**
   * Stacks the warning text on top, then a row with the category and altitude sections split by a
   * vertical separator, then the radar section. Only the radar section is added with the flag set
   * to true.
   */
  private Component createSettingsContent(AsterixCategoryPanel aASTERIXCategoryPanel,
                                          AsterixSettingsEditor aSACSICPanel,
                                          AltitudeFilterPanel aAltitudeFilterPanel) {
    String warningMessage = TLcyLang.getString("The changes in the settings will only be applied on new layers. Existing layers remain unaffected.");
    Component warningComponent = createWarningArea(warningMessage);

    Component categoryComponent = createTitledSection(aASTERIXCategoryPanel.getComponent(), TLcyLang.getString("Enabled ASTERIX categories"));
    Component sacsicComponent = createTitledSection(aSACSICPanel.getComponent(), TLcyLang.getString("Specify radar systems"));
    Component altitudeFilterComponent = createTitledSection(aAltitudeFilterPanel.getComponent(), TLcyLang.getString("Altitude filter"));

    JPanel categoryAndHeightPanel = new JPanel();
    categoryAndHeightPanel.setLayout(new BoxLayout(categoryAndHeightPanel, BoxLayout.LINE_AXIS));
    categoryAndHeightPanel.add(categoryComponent);
    categoryAndHeightPanel.add(new JSeparator(SwingConstants.VERTICAL));
    categoryAndHeightPanel.add(altitudeFilterComponent);

    JPanel result = new JPanel();
    ALinGUIUtil.addComponent(result, warningComponent, false);
    ALinGUIUtil.addComponent(result, categoryAndHeightPanel, false);
    ALinGUIUtil.addComponent(result, sacsicComponent, true);

    return result;
  }

  /**
   * Wraps a component in a titled panel inside a 10-pixel empty margin on every side.
   */
  private Component createTitledSection(Component aComponent, String aTitle) {
    JPanel content = new JPanel(new BorderLayout());
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    content.add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(aTitle, aComponent));
    return content;
  }


  /**
   * Builds a read-only, transparent, word-wrapped text area with a 5-pixel margin to show the
   * message.
   */
  private Component createWarningArea(String aMessage) {
    JTextArea warningTextArea = new JTextArea() {
      // A minimum width of 1 lets the text wrap instead of forcing the dialog wider
      @Override
      public Dimension getMinimumSize() {
        Dimension minimumSize = super.getMinimumSize();
        // Only the width is overridden; the height from the superclass is truncated to an int and
        // kept.
        return new Dimension(1, new Double(minimumSize.getHeight()).intValue());
      }
    };
    warningTextArea.setText(aMessage);
    warningTextArea.setLineWrap(true);
    warningTextArea.setWrapStyleWord(true);
    warningTextArea.setEditable(false);
    warningTextArea.setDragEnabled(false);
    warningTextArea.setOpaque(false);
    warningTextArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    return warningTextArea;
  }
}
