/*
 * A panel that edits a layer's display name and coordinate system, stored in an a_2 settings
 * object. The constructor lays out a two-column grid of right-aligned labels and stretching
 * inputs, then loads the stored name and reference into the controls. Edits flow back through
 * DisplayNameListener and ReferenceChangeListener, which reach nameField and settings through
 * package access.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.addons.modelreference.d;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.e;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class LayerPropertiesPanel extends JPanel {

  JTextField nameField = new JTextField(15);
  private d referenceChooser;
  a_2 settings;

  public LayerPropertiesPanel(com.luciad.lucy.ILcyLucyEnv lucyEnv, a_2 settings) {
    // Layout must come first because initFromSettings fills referenceChooser, which buildLayout
    // creates. The settings field stays null until initFromSettings runs.
    buildLayout(lucyEnv);
    initFromSettings(settings);
  }

  private void buildLayout(com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0;
    // Column 0 holds the labels with weight 0, so column 1 takes all the extra width.
    panel.add(new JLabel(a.we("Layer name") + " ", SwingConstants.RIGHT), c);

    DisplayNameListener displayNameListener = new DisplayNameListener(this);
    nameField.addActionListener(displayNameListener);
    nameField.addFocusListener(displayNameListener);
    c.gridx = 1;
    c.weightx = 1.0;
    panel.add(nameField, c);

    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 1.0;
    c.gridwidth = 2;
    // Row 1 is a 5 by 5 spacer across both columns.
    panel.add(Box.createRigidArea(new Dimension(5, 5)), c);

    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 0;
    c.gridwidth = 1;
    panel.add(new JLabel(a.we("Coordinate System") + " ", SwingConstants.RIGHT), c);

    referenceChooser = new d(lucyEnv, 2);
    referenceChooser.addPropertyChangeListener(new ReferenceChangeListener(this));
    c.gridx = 1;
    c.weightx = 1.0;
    panel.add(referenceChooser, c);

    setLayout(new BorderLayout());
    // Placing the grid at NORTH keeps the rows at their preferred height instead of stretching
    // them over the panel.
    add(panel, BorderLayout.NORTH);
  }

  private void initFromSettings(a_2 settings) {
    this.settings = settings;

    this.nameField.setText(this.settings.aL("modelDisplayName", ""));
    // The stored reference is checked first against e and then against a geodetic reference.
    // Anything else, including the "" default, leaves the chooser as it was.
    Object modelReference = this.settings.a("modelReference", "", Object.class);
    if (modelReference instanceof e) {
      referenceChooser.f((e) modelReference);
    } else if (modelReference instanceof ILcdGeodeticReference) {
      referenceChooser.b((ILcdGeodeticReference) modelReference);
    }

  }

}
