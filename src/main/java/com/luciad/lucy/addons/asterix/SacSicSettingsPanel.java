/*
 * Builds one horizontal Swing row that edits a single SacSicSettings in place. The row has SAC and
 * SIC integer fields, a location field, an "Ignore" check box and a remove button. Each editor's
 * listener writes straight into the shared settings object, so there is no separate apply step,
 * and any holder of the same instance sees the change at once. The row is assembled once in the
 * constructor and handed out through getPanel. The check box and remove button listeners reach
 * back into locationField and panel, which are assigned while or right after the row is built.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.util.TLinValidatingTextField;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.internal.samples.common.parsing.DelegatingFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GUI for a single {@link com.luciad.lucy.addons.asterix.SacSicSettings}.
 */
final class SacSicSettingsPanel {
  /**
   * Shared with the caller and mutated directly by the listeners below, never copied.
   */
  private final SacSicSettings settings;
  private final ILcyLucyEnv fLucyEnv;

  private Component panel;
  private JTextField sacField;
  private JTextField sicField;
  private JTextField locationField;

  SacSicSettingsPanel(SacSicSettings aSettings, ILcyLucyEnv aLucyEnv) {
    settings = aSettings;
    fLucyEnv = aLucyEnv;
    // The remove button's listener reads this field only when clicked, which is after this
    // assignment has completed.
    this.panel = buildPanel();
  }

  private Component buildPanel() {
    JPanel result = new JPanel();
    // LINE_AXIS places children left to right in the order added. A 3-pixel strut separates each
    // label from its field, and a 13-pixel strut separates the groups.
    result.setLayout(new BoxLayout(result, BoxLayout.LINE_AXIS));

    result.add(createSacLabel());
    result.add(smallSpacer());
    result.add(sacField = createSacField());

    result.add(largeSpacer());

    result.add(createSicLabel());
    result.add(smallSpacer());
    result.add(sicField = createSicField());

    result.add(largeSpacer());

    result.add(createLocationLabel());
    result.add(smallSpacer());
    // Keeping this reference is required, because the Ignore check box listener enables and
    // disables this field.
    result.add(locationField = createLocationField());

    result.add(largeSpacer());

    result.add(createIgnoreCheckBox());

    result.add(largeSpacer());

    result.add(createRemoveButton());
    return result;
  }

  /**
   * Returns the panel in which all components reside.
   *
   * @return the panel in which all components reside
   */
  public Component getPanel() {
    return panel;
  }

  private Component createStrut(int aLength) {
    return Box.createHorizontalStrut(aLength);
  }

  private Component smallSpacer() {
    return createStrut(3);
  }

  private Component largeSpacer() {
    return createStrut(13);
  }

  private JLabel createSacLabel() {
    JLabel label = new JLabel(TLcyLang.getString("SAC"));
    label.setToolTipText(getSacTooltip());
    return label;
  }

  private TLinValidatingTextField createSacField() {
    // The initial value is the SAC part of the stored code, that is sacSic >> 8.
    TLinValidatingTextField validatingTextField = new TLinValidatingTextField(
            new DelegatingFormat(
                    new BoundedIntegerFormat(255)
            ),
            settings.getSac(),
            fLucyEnv
    );
    validatingTextField.setToolTipText(getSacTooltip());
    validatingTextField.setColumns(3);
    validatingTextField.addPropertyChangeListener("value", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // setSac keeps the current SIC and replaces only the upper part. With SAC 1 and SIC 2
        // stored as 258, entering SAC 3 stores (3 << 8) + 2 = 770.
        settings.setSac(((Integer) evt.getNewValue()));
      }
    });
    return validatingTextField;
  }

  private String getSacTooltip() {
    return TLcyLang.getString("System Area Code as a decimal number");
  }

  private JLabel createSicLabel() {
    JLabel label = new JLabel(TLcyLang.getString("SIC"));
    label.setToolTipText(getSicTooltip());
    return label;
  }

  private TLinValidatingTextField createSicField() {
    TLinValidatingTextField validatingTextField = new TLinValidatingTextField(
            new DelegatingFormat(
                    new BoundedIntegerFormat(255)
            ),
            settings.getSic(),
            fLucyEnv
    );
    validatingTextField.setToolTipText(getSicTooltip());
    validatingTextField.setColumns(3);
    validatingTextField.addPropertyChangeListener("value", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // setSic keeps the current SAC. With 770 stored, entering SIC 5 stores 768 + 5 = 773.
        settings.setSic((Integer) evt.getNewValue());
      }
    });
    return validatingTextField;
  }

  private String getSicTooltip() {
    return TLcyLang.getString("System Identification Code as a decimal number");
  }

  private JLabel createLocationLabel() {
    JLabel label = new JLabel(TLcyLang.getString("Location"));
    label.setToolTipText(getLocationTooltip());
    return label;
  }

  private TLinValidatingTextField createLocationField() {
    TLinValidatingTextField validatingTextField = new TLinValidatingTextField(
            new DelegatingFormat(fLucyEnv.getDefaultLonLatPointFormat()),
            settings.getLocation(),
            fLucyEnv
    );
    validatingTextField.setToolTipText(getLocationTooltip());
    validatingTextField.setColumns(20);
    validatingTextField.addPropertyChangeListener("value", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        ILcdPoint point = (ILcdPoint) evt.getNewValue();
        // The settings store a TLcdLonLatHeightPoint, so copy the edited point
        settings.setLocation(new TLcdLonLatHeightPoint(point.getX(), point.getY(), point.getZ()));
      }
    });
    // The location can be edited only while the settings are enabled, which keeps the field
    // consistent with the Ignore box, checked when disabled.
    validatingTextField.setEnabled(settings.isEnabled());
    return validatingTextField;
  }

  private String getLocationTooltip() {
    return TLcyLang.getString("Lat-lon in WGS84 coordinate system");
  }

  private Component createIgnoreCheckBox() {
    JCheckBox checkBox = new JCheckBox(TLcyLang.getString("Ignore"));
    // The box shows the inverse of enabled: checked means data for this SAC/SIC is ignored.
    checkBox.setSelected(!settings.isEnabled());
    checkBox.setToolTipText(getIgnoreTooltip());
    checkBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // The enabled flag and the location field's editability are switched together in both
        // branches, so they stay in step.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          settings.setEnabled((false));
          locationField.setEnabled(false);
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
          settings.setEnabled(true);
          locationField.setEnabled(true);
        }
      }
    });
    return checkBox;
  }

  private String getIgnoreTooltip() {
    return TLcyLang.getString("Data from this radar system, specified by its SAC/SIC, is ignored");
  }

  private Component createRemoveButton() {
    JButton button = new JButton(new TLcdSWIcon(TLcdIconFactory.create("remove_item")));
    ComponentSizes.makeSquare(button);
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Removing marks the settings as hidden from the UI and resets them to enabled, so they
        // are not ignored. The settings object itself is not taken out of any list here.
        settings.setVisibleInUI(false);
        settings.setEnabled(true);
        panel.setVisible(false);
        Container parent = panel.getParent();
        // A row that was never added to a container is only hidden.
        if (parent != null) {
          TLcdAWTUtil.removeComponent(parent, panel);
        }
      }
    });
    return button;
  }

}
