/*
 * Lets the user choose, through a modal option dialog, between an automatic vertical range and a
 * manual minimum and maximum for a VerticalView. The dialog panel is built on first use and reused
 * after that. Each time the action runs, the fields are reloaded with the view's current limits in
 * the application's default altitude format. On OK, the view's automatic flags and range are
 * updated and the optional RangeListener is told the new limits; on Cancel nothing changes.
 * AutoModeListener reads the package-visible fields and labels to disable them in automatic mode.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.format.AltitudeFormat;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.OverflowToolBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.vertical.RangeListener;
import com.luciad.view.vertical.VerticalView;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class MinMaxAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

  // Components
  private final ILcyLucyEnv application;

  private final VerticalView settings;

  private final RangeListener listener;

  private final JRadioButton automaticButton = new JRadioButton(Language.getString("Automatic"));

  private final JRadioButton manualButton = new JRadioButton(Language.getString("Manual"));

  /**
   * Package-visible, like the two labels, so AutoModeListener can enable or disable them.
   */
  final FormattedValueField minField;

  final FormattedValueField maxField;

  final JLabel minLabel = new JLabel(Language.getString("Minimum"));

  final JLabel maxLabel = new JLabel(Language.getString("Maximum"));

  /**
   * Null until the first actionPerformed, which builds it with createPanel.
   */
  private JPanel panel;

  /**
   * <p>
   * Constructs a set min/max action for the specified application
   * </p>
   *
   * @param aApplication   The application
   * @param aSettings    The settings
   * @param aViewListener The view listener
   */
  public MinMaxAction(ILcyLucyEnv aApplication, VerticalView aSettings, RangeListener aViewListener) {
    super(Language.getString("Min/Max"));
    putValue("LuciadMapActionID", "TLcyVerticalViewAddOn.setMinMaxAction");
    application = aApplication;
    minField = new FormattedValueField(application.getDefaultAltitudeFormat(), application);
    minField.setColumns(8);
    maxField = new FormattedValueField(application.getDefaultAltitudeFormat(), application);
    maxField.setColumns(8);
    settings = aSettings;
    listener = aViewListener;
  }

  // UI
  private JPanel createPanel() {
    // Registered before the selection is set below, so selecting automatic fires it and the manual
    // fields start disabled; when manual is chosen, no event fires and the fields stay as they
    // are.
    automaticButton.addItemListener(new AutoModeListener(this));
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    {
      // Layout: the automatic button sits alone on row 0, the manual button with the minimum label
      // and field on row 1, and the maximum label and field on row 2 beneath them.
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      panel.add(automaticButton, constraints);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      panel.add(manualButton, constraints);
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      panel.add(minLabel, constraints);
      constraints.gridx = 2;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      panel.add(minField, constraints);
      constraints.gridx = 1;
      constraints.gridy = 2;
      constraints.gridwidth = 1;
      panel.add(maxLabel, constraints);
      constraints.gridx = 2;
      constraints.gridy = 2;
      constraints.gridwidth = 1;
      panel.add(maxField, constraints);
      // The group makes the two radio buttons mutually exclusive.
      ButtonGroup group = new ButtonGroup();
      group.add(automaticButton);
      group.add(manualButton);
      automaticButton.setSelected(settings.isAutomaticRange());
      manualButton.setSelected(!automaticButton.isSelected());
    }
    return panel;
  }

  public void actionPerformed(ActionEvent aActionEvent) {
    if (panel == null) {
      panel = createPanel();
    }
    AltitudeFormat format = application.getDefaultAltitudeFormat();
    // Setting the format and value on every run picks up any change to the default altitude format
    // since the last dialog.
    minField.setFormat(format, settings.getMinimum());
    maxField.setFormat(format, settings.getMaximum());
    // Index 0 is the OK choice, the first entry of the options array.
    if (FileDialogs.getInstance(application).showOptionDialog(
            settings,
            panel,
            Language.getString("Minimum/maximum"),
            new String[]{Language.getString("OK"),
                    Language.getString("Cancel")},
            Language.getString("OK")) == 0) {
      boolean mode;
      mode = manualButton.isSelected();
      double min_ = settings.getMinimum();
      double max_ = settings.getMaximum();
      if (mode) {
        min_ = ((Number) minField.getValue()).doubleValue();
        max_ = ((Number) maxField.getValue()).doubleValue();
      } else {
        // Automatic mode passes the widest doubles, so the listener receives -Double.MAX_VALUE and
        // Double.MAX_VALUE as open limits.
        min_ = -Double.MAX_VALUE;
        max_ = Double.MAX_VALUE;
      }
      settings.setAutomaticMinimum(!mode);
      settings.setAutomaticMaximum(!mode);
      settings.setAutomaticRange(!mode);
      settings.setRange(max_, min_, true);
      // The listener is optional and may be null.
      if (listener != null) {
        listener.rangeChanged(min_, max_);
      }
    }
  }

  public Component customizeRepresentation(Component aComponent, ILcdAction aAction, ILcyActionBar aActionBar) {
    // The button wraps this action, while the tooltip comes from the short description of the
    // aAction argument.
    JButton button = new JButton(new TLcdSWAction(this));
    button.setToolTipText((String) aAction.getValue(Action.SHORT_DESCRIPTION));
    return OverflowToolBar.wrapComponent(VerticalViewPanel
            .wrapInPanel(VerticalViewPanel.createFlatToolBar(button)));
  }
}
