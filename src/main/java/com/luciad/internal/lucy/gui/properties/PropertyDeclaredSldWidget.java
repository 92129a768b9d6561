/*
 * A panel with a combo box of feature type names and two buttons, which store a value per type in
 * the properties under the key prefix + "SLD." + the chosen type name; for example, prefix
 * "Layer." and type "Road" give "Layer.SLD.Road". Select SLD decodes a feature type style from a
 * file picked in a file chooser and stores it. Reset SLD stores the string "Reset" under the same
 * key. The widget reports only prefix + "SLD." as its property name, the common start of every
 * per-type key.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleDecoder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Widget that allows to select the SLD for a feature type.
 */
public class PropertyDeclaredSldWidget extends JPanel implements PropertyEditor2, ActionListener {

  private final ALcyProperties properties;
  private final List<String> possibleTypeNames;
  private final JButton selectSldButton;
  private final JButton resetSldButton;
  private final JFileChooser fileChooser;
  private final JComboBox typeComboBox;
  private final String prefix;
  private final TLcdSLDFeatureTypeStyleDecoder sldDecoder = new TLcdSLDFeatureTypeStyleDecoder();

  public PropertyDeclaredSldWidget(ALcyProperties aProperties, List<String> aPossibleTypeNames, String aPrefix) {
    properties = aProperties;
    possibleTypeNames = aPossibleTypeNames;
    prefix = aPrefix;
    // The combo box is filled from an array made of the list at construction time, so later
    // changes to the list do not appear in it.
    typeComboBox = new JComboBox(possibleTypeNames.toArray());
    add(typeComboBox);
    fileChooser = new JFileChooser();
    selectSldButton = new JButton("Select SLD");
    selectSldButton.addActionListener(this);
    add(selectSldButton);
    resetSldButton = new JButton("Reset SLD");
    resetSldButton.addActionListener(this);
    add(resetSldButton);
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getAllPropertyNames() {
    return new String[]{prefix + "SLD."};
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    return new String[0];
  }

  @Override
  public String[] getPropertyNames() {
    return new String[]{prefix + "SLD."};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == selectSldButton) {
      // If the dialog is cancelled or closed, the properties are left unchanged.
      int returnVal = fileChooser.showOpenDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fileChooser.getSelectedFile();
        try {
          TLcdSLDFeatureTypeStyle style = sldDecoder.decodeFeatureTypeStyle(file.getAbsolutePath());
          properties.put(prefix + "SLD." + typeComboBox.getSelectedItem(), style);
        } catch (IOException e1) {
          // A file that fails to decode leaves the property untouched and shows the path with the
          // decoder's message.
          JOptionPane.showMessageDialog(this, "The given file is not a valid sld: " + file.getAbsolutePath() + ".\n" + e1.getMessage());
        }
      }
    } else if (e.getSource() == resetSldButton) {
      properties.put(prefix + "SLD." + typeComboBox.getSelectedItem(), "Reset");
    }
  }
}
