/*
 * Swing panel with a combo box of option names and two buttons that write into shared properties
 * under a key made from the prefix, "SLD." and the selected option. Select stores the object that
 * sldParser.vB returns for a chosen file's absolute path. Reset stores the string "Reset" under
 * the same key instead.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.sld.b.U;
import com.luciad.ogc.sld.c.a;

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

public class SldPanel extends JPanel implements PropertyEditor2, ActionListener {

  private final ALcyProperties properties;
  private final List<String> names;
  private final JButton selectButton;
  private final JButton resetButton;
  private final JFileChooser fileChooser;
  private final JComboBox comboBox;

  private final String prefix;
  private final a sldParser = new a();

  public SldPanel(ALcyProperties aProperties, List<String> aOptions, String aPrefix) {
    properties = aProperties;
    names = aOptions;
    prefix = aPrefix;

    comboBox = new JComboBox(names.toArray());
    add(comboBox);

    fileChooser = new JFileChooser();
    selectButton = new JButton("Select SLD");
    selectButton.addActionListener(this);
    add(selectButton);
    resetButton = new JButton("Reset SLD");
    resetButton.addActionListener(this);
    add(resetButton);
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    // Key prefixes and storage keys are both the prefix plus "SLD.", while the actual writes also
    // append the selected option name. For example, prefix "layer." with option "roads" gives the
    // key "layer.SLD.roads".
    return new String[]{prefix + "SLD."};
  }

  @Override
  public String[] getHiddenKeys() {
    return new String[0];
  }

  @Override
  public String[] getStorageKeys() {
    return new String[]{prefix + "SLD."};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == selectButton) {
      // Only an approved dialog goes on; cancelling leaves the properties unchanged.
      if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        File file = fileChooser.getSelectedFile();
        try {
          U sld = sldParser.vB(file.getAbsolutePath());
          properties.put(prefix + "SLD." + comboBox.getSelectedItem(), sld);
        } catch (IOException ioe) {
          // On an IOException nothing is stored, and the message shows the absolute path and the
          // exception text.
          JOptionPane.showMessageDialog(this, "The given file is not a valid sld: " + file.getAbsolutePath() + ".\n" + ioe.getMessage());
        }
      }
    } else if (e.getSource() == resetButton) {
      // With an empty option list getSelectedItem() is null, and string concatenation then yields
      // a key ending in "null".
      properties.put(prefix + "SLD." + comboBox.getSelectedItem(), "Reset");
    }
  }
}
