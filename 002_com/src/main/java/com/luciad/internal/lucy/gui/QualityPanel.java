/*
 * Shows a "Quality" label next to an editable combo box of preset values from 0.9 down to 0.5. The
 * combo box keeps the panel's quality field current: the field is set once when the combo box is
 * built, and QualityListener updates it on every selection after that.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.util.language.Language;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class QualityPanel extends JPanel {

  private JComboBox qualityCombo;
  float quality;
  final QualityImageSaver owner;

  QualityPanel(QualityImageSaver owner) {
    this.owner = owner;
    MenuUtils.applyStyle(this);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    setLayout(new GridBagLayout());
    // The label column gets weight .5 and the combo column gets weight 1, so the combo box takes
    // two thirds of any extra width.
    add(new JLabel(Language.getString("Quality")),
        new GridBagConstraints(0, 0, 1, 1, .5, 0,
                               GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 1, 1));
    add(getQualityCombo(),
        new GridBagConstraints(1, 0, 1, 1, 1, 0,
                               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 1, 1));
  }

  public float getQuality() {
    return quality;
  }

  private JComboBox getQualityCombo() {
    // The combo box is built lazily on the first call and reused after that.
    if (qualityCombo == null) {
      qualityCombo = new JComboBox(new Float[]{.9f, .8f, .7f, .6f, .5f});
      qualityCombo.setEditable(true);
      qualityCombo.setSelectedItem(.9f);
      // The listener is added only after this line, so the initial 0.9 is copied here by hand.
      // Without it, quality would stay 0 until the user picks a value.
      quality = (Float) qualityCombo.getSelectedItem();
      qualityCombo.addActionListener(new QualityListener(this));
    }
    return qualityCombo;
  }
}
