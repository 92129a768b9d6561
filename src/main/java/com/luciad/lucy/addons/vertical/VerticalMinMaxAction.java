/*
 * Toolbar action that opens a modal dialog for choosing between an automatic and a manual altitude
 * range for a vertical view panel. The settings panel is built lazily on first use and then
 * reused. Each time the action runs, the minimum and maximum fields are refreshed from the panel's
 * current bottom and top offsets. On OK, manual mode applies the typed values with grid snapping
 * off, while automatic mode passes the full double range with snapping on. The optional range
 * slider is then synced to the panel's resulting offsets.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.vertical.TLcdVVAltitudeRangeSliderJPanel;
import com.luciad.view.vertical.TLcdVVJPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Format;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class VerticalMinMaxAction extends ALcdAction implements ILcyCustomizableRepresentationAction {
  private final ILcyLucyEnv fLucyEnv;

  private final TLcdVVJPanel verticalPanel;
  private final TLcdVVAltitudeRangeSliderJPanel altitudeRangeSlider;
  /**
   * Created on the first actionPerformed and kept, so the radio listener and button group are set
   * up only once.
   */
  private JPanel settingsPanel;

  private final JRadioButton automaticRadio = new JRadioButton(TLcyLang.getString("Automatic"));
  private final JRadioButton manualRadio = new JRadioButton(TLcyLang.getString("Manual"));

  private final FormattedValueField minimumField;
  private final FormattedValueField maximumField;

  private final JLabel minimumLabel = new JLabel(TLcyLang.getString("Minimum"));
  private final JLabel maximumLabel = new JLabel(TLcyLang.getString("Maximum"));

  public VerticalMinMaxAction(ILcyLucyEnv aLucyEnv, TLcdVVJPanel aVVPanel, TLcdVVAltitudeRangeSliderJPanel aVVAltitudeRangeSliderJPanel) {
    super(TLcyLang.getString("Min/Max"));
    putValue("LuciadMapActionID", "TLcyVerticalViewAddOn.setMinMaxAction");

    fLucyEnv = aLucyEnv;

    // Both fields start with the environment's default altitude format; actionPerformed resets
    // format and value before every dialog.
    minimumField = new FormattedValueField(fLucyEnv.getDefaultAltitudeFormat(), fLucyEnv);
    minimumField.setColumns(8);

    maximumField = new FormattedValueField(fLucyEnv.getDefaultAltitudeFormat(), fLucyEnv);
    maximumField.setColumns(8);

    verticalPanel = aVVPanel;
    altitudeRangeSlider = aVVAltitudeRangeSliderJPanel;
  }

  private JPanel createPanel() {

    // Selecting Automatic disables the manual fields and labels; when Manual is picked, Automatic
    // is deselected and they are re-enabled.
    automaticRadio.addItemListener(new ItemListener() {
      public void itemStateChanged(final ItemEvent e) {
        boolean selected = e.getStateChange() == ItemEvent.SELECTED;

        minimumField.setEnabled(!selected);
        maximumField.setEnabled(!selected);

        minimumLabel.setEnabled(!selected);
        maximumLabel.setEnabled(!selected);
      }
    });

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.anchor = GridBagConstraints.WEST;

    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    panel.add(automaticRadio, gc);

    gc.gridx = 0;
    gc.gridy = 1;
    gc.gridwidth = 1;
    panel.add(manualRadio, gc);

    gc.gridx = 1;
    gc.gridy = 1;
    gc.gridwidth = 1;
    panel.add(minimumLabel, gc);

    gc.gridx = 2;
    gc.gridy = 1;
    gc.gridwidth = 1;
    panel.add(minimumField, gc);

    gc.gridx = 1;
    gc.gridy = 2;
    gc.gridwidth = 1;
    panel.add(maximumLabel, gc);

    gc.gridx = 2;
    gc.gridy = 2;
    gc.gridwidth = 1;
    panel.add(maximumField, gc);

    // The group makes the two radios exclusive, which the enable/disable listener above relies on.
    ButtonGroup group = new ButtonGroup();

    group.add(automaticRadio);
    group.add(manualRadio);

    // The initial mode mirrors whether the panel currently snaps to grid.
    automaticRadio.setSelected(verticalPanel.isSnapViewToGrid());
    manualRadio.setSelected(!automaticRadio.isSelected());

    return panel;
  }

  public void actionPerformed(ActionEvent event) {
    if (settingsPanel == null) {
      settingsPanel = createPanel();
    }

    Format altitude_format = fLucyEnv.getDefaultAltitudeFormat();
    // Refreshing here means a cancelled dialog's edits are replaced by the current offsets the
    // next time it opens.
    minimumField.setFormat(altitude_format, verticalPanel.getBottomOffset());
    maximumField.setFormat(altitude_format, verticalPanel.getTopOffset());

    int index_returned_string = TLinUserDialog.getSharedInstance(fLucyEnv).showModalDialog(
        verticalPanel,
        settingsPanel,
        TLcyLang.getString("Minimum/maximum"),
        new String[]{TLcyLang.getString("OK"), TLcyLang.getString("Cancel")},
        TLcyLang.getString("OK"));

    // Index 0 is the OK option of the array passed above; any other result leaves the panel
    // unchanged.
    if (index_returned_string == 0) {
      boolean is_manual = manualRadio.isSelected();
      double minimum = verticalPanel.getBottomOffset();
      double maximum = verticalPanel.getTopOffset();

      if (is_manual) {
        minimum = ((Number) minimumField.getValue()).doubleValue();
        maximum = ((Number) maximumField.getValue()).doubleValue();

        // When a value equals the current offset, first move the offsets away without updating.
        if (maximum == verticalPanel.getTopOffset() || minimum == verticalPanel.getBottomOffset()) {
          // For example, with a top offset of 100, a typed maximum of 100 and a minimum of 0, the
          // offsets first become 99 and -1 without updating, and the final call below then sets
          // 100 and 0.
          verticalPanel.setTopBottomOffsets(maximum - 1, minimum - 1, false);
        }
      } else {
        // Automatic mode requests the widest possible range and enables snapping to the grid
        // below.
        minimum = -Double.MAX_VALUE;
        maximum = Double.MAX_VALUE;
      }

      verticalPanel.setAdjustBottomGridLineWhenEqual(!is_manual);
      verticalPanel.setAdjustTopGridLineWhenEqual(!is_manual);
      verticalPanel.setSnapViewToGrid(!is_manual);

      verticalPanel.setTopBottomOffsets(maximum, minimum, true);
      // The slider is optional and reads the offsets back from the panel rather than using the
      // requested minimum and maximum.
      if (altitudeRangeSlider != null) {
        altitudeRangeSlider.setMinMaxValuesOfAltitude(verticalPanel.getBottomOffset(),
                                                      verticalPanel.getTopOffset());
      }
    }
  }

  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    // The button wraps this action itself rather than aWrapperAction, so clicking it calls
    // actionPerformed directly.
    JButton button = new JButton(new TLcdSWAction(this));
    return TLcyAlwaysFitJToolBar.createToolBarPanel(
        VerticalControlBar.wrapInPanel(
            VerticalControlBar.wrapInToolBar(button)));
  }
}
