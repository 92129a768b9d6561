/*
 * Swing panel that edits two entries of a shared ALcyProperties: the display name under
 * "modelDisplayName" and the model reference under "modelReference". The constructor builds the
 * widgets first and then loads the current values into them, because setProperties calls into the
 * chooser. Edits are written straight back into the same properties object, the name when Enter is
 * pressed in the field or it loses focus, and the reference whenever the chooser reports a new
 * one.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.addons.modelreference.TLinModelReferenceChooser;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel to edit the layer name and the model reference stored in a set of properties.
 */
public class LayerPropertiesPanel
    extends JPanel {

  private JTextField nameField = new JTextField(15);
  private ALcyProperties properties;
  private TLinModelReferenceChooser chooser;

  public LayerPropertiesPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    // Must run before setProperties, which uses the chooser created here.
    buildLayout(aLucyEnv);
    setProperties(aProperties);
  }

  private void buildLayout(ILcyLucyEnv aLucyEnv) {
    JPanel north_panel = new JPanel();
    north_panel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    // Row 0, left side: model name.
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // The label column gets no extra width, while the field column, with weight 1.0, takes all of
    // it when the panel widens.
    constraints.weightx = 0.0;
    north_panel.add(new JLabel(TLcyLang.getString("Layer name") + " ", SwingConstants.RIGHT),
                    constraints);
    // Row 0, right side: model name field.
    NameListener listener = new NameListener();
    nameField.addActionListener(listener);
    nameField.addFocusListener(listener);
    constraints.gridx++;
    constraints.weightx = 1.0;
    north_panel.add(nameField, constraints);

    // Row 1, all columns: space.
    constraints.gridx = 0;
    constraints.gridy++;
    constraints.weightx = 1.0;
    // The spacer spans both columns; gridwidth is set back to 1 for the next row.
    constraints.gridwidth = 2;

    north_panel.add(Box.createRigidArea(new Dimension(5, 5)), constraints);

    // Row 2, left side: model reference
    constraints.gridx = 0;
    constraints.gridy++;
    constraints.weightx = 0.0;
    constraints.gridwidth = 1;
    north_panel.add(new JLabel(TLcyLang.getString("Coordinate System") + " ", SwingConstants.RIGHT),
                    constraints);
    // Row 2, right side: model reference choice.
    chooser = new TLinModelReferenceChooser(aLucyEnv, 2);
    chooser.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // A new value that is not a model reference, such as null, is ignored, so this listener
        // never clears the stored reference.
        if ("reference".equals(evt.getPropertyName())) {
          Object reference = evt.getNewValue();
          if (reference instanceof ILcdModelReference) {
            // Stored with Object.class as the type, matching the lookup in setProperties.
            properties.put("modelReference", reference, Object.class);
          }
        }
      }
    });
    constraints.gridx++;
    constraints.weightx = 1.0;
    north_panel.add(chooser, constraints);

    setLayout(new BorderLayout());
    // Placing the grid at NORTH keeps it at its preferred height instead of stretching it over the
    // whole panel.
    add(north_panel, BorderLayout.NORTH);
  }


  private void setProperties(ALcyProperties aProperties) {
    this.properties = aProperties;

    // Show layer name.
    nameField.setText(properties.getString("modelDisplayName", ""));

    // And show the model reference.
    Object ref = properties.get("modelReference", "", Object.class);
    // The "" default matches neither reference type, so with no stored reference the chooser keeps
    // its initial choice.
    if (ref instanceof ILcdGridReference) {
      chooser.setReference((ILcdGridReference) ref);
    } else if (ref instanceof ILcdGeodeticReference) {
      chooser.setReference((ILcdGeodeticReference) ref);
    }
  }

  /**
   * Saving on both Enter and focus loss means a name typed and then left by tabbing or clicking
   * elsewhere is still stored.
   */
  private class NameListener implements ActionListener, FocusListener {
    public void actionPerformed(ActionEvent e) {
      storeDisplayName();
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
      storeDisplayName();
    }

    private void storeDisplayName() {
      properties.putString("modelDisplayName", nameField.getText());
    }
  }
}
