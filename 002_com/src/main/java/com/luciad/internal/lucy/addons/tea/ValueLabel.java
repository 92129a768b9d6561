/*
 * A read-only label that shows the text of the selected choice. It is sized to fit the widest and
 * the tallest of all its texts, so its size does not change with the selection. A LabelChooser
 * created in the constructor pushes the texts and the index into the package-private fields, and
 * the font is 2 smaller than a default label's font, made plain.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

public class ValueLabel extends JLabel {

  String[] texts;
  int selectedIndex;
  private ValueChoice chooser;

  public ValueLabel(ALcyProperties aProperties, String aName, double aDefaultValue, String aLabelsKey, double[] aValues, String aValuesKey, String[] aLabels, ILcyLucyEnv aLucyEnv) {
    chooser = new LabelChooser(this, aProperties, aLabelsKey, aValues, aValuesKey, aLabels, aName, aDefaultValue, aLucyEnv);
  }

  @Override
  public void updateUI() {
    super.updateUI();
    // A fresh JLabel supplies the look-and-feel default font, because this label's own font may
    // already be the reduced one. Deriving from the fresh font keeps repeated updates from
    // shrinking the font further.
    JLabel tmp = new JLabel();
    Font font = tmp.getFont();
    setFont(font.deriveFont(Font.PLAIN, font.getSize() - 2));
  }

  @Override
  public void setFont(Font aFont) {
    super.setFont(aFont);
    updateSize();
  }

  final void updateSize() {
    // texts is null until the chooser sets labels, for example when the JLabel constructor calls
    // updateUI.
    if (texts != null) {
      Dimension maxsize = new Dimension(0, 0);
      for (int i = 0; i < texts.length; i++) {
        JLabel label = new JLabel(texts[i]);
        label.setFont(getFont());
        // Takes the larger width and the larger height separately: minimum sizes of 40x14 and
        // 60x12 give 60x14.
        maxsize = maxDimension(label.getMinimumSize(), maxsize);
      }
      setMinimumSize(maxsize);
      setPreferredSize(maxsize);
    }
  }

  private Dimension maxDimension(Dimension d1, Dimension d2) {
    return new Dimension(Math.max(d1.width, d2.width), Math.max(d1.height, d2.height));
  }
}
