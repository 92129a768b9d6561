/*
 * Read-only label that shows the text of the selected entry of a PropertyItemsPanel, which it
 * builds as an anonymous subclass that routes selection and label changes into this label. Item
 * and enabled changes are ignored, and the label is sized to its widest and tallest entry so its
 * size stays fixed as the selection changes.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

public class ListSelectorLabel
    extends JLabel {

  private String[] labels;
  private int selectedIndex;
  private PropertyItemsPanel selector;

  public ListSelectorLabel(ALcyProperties aProperties, String aPropertyName, double aDefaultValue,
                           String aPropertyListName, double[] aDefaultListValue,
                           String aPropertyListExplanationName, String[] aDefaultListExplanationValue,
                           ILcyLucyEnv aLucyEnv) {
    selector = new PropertyItemsPanel(aProperties, aPropertyListName, aDefaultListValue,
                                      aPropertyListExplanationName, aDefaultListExplanationValue,
                                      aPropertyName, aDefaultValue, aLucyEnv) {

      @Override
      public void setSelectedIndex(int aValue) {
        selectedIndex = aValue;
        // Takes the text from the labels array last passed to setLabels.
        ListSelectorLabel.this.setText(labels[selectedIndex]);
      }

      @Override
      public void setItems(double[] aItems) {
        //Noop: ignored.
      }


      @Override
      public void setEnabled(boolean aEnabled) {
        //Noop: ignored.
      }

      @Override
      public void setLabels(String[] aLabels) {
        // New texts can change the largest entry, so the size is recomputed before the text is
        // shown.
        labels = aLabels;
        ListSelectorLabel.this.updateSize();
        ListSelectorLabel.this.setText(labels[selectedIndex]);
      }
    };
  }

  public void updateUI() {
    super.updateUI();
    // Deriving from a fresh JLabel's font rather than this label's own keeps repeated updateUI
    // calls from shrinking the text by two points each time.
    Font normalFont = new JLabel().getFont();
    setFont(normalFont.deriveFont(Font.PLAIN, normalFont.getSize() - 2));
  }

  public void setFont(Font font) {
    super.setFont(font);
    updateSize();
  }

  private void updateSize() {
    // JLabel's constructor calls updateUI, and so setFont, before this class's fields are
    // assigned, when labels is still null.
    if (labels != null) {
      Dimension maxDimension = new Dimension(0, 0);
      for (int i = 0; i < labels.length; i++) {
        JLabel label = new JLabel(labels[i]);
        label.setFont(getFont());
        maxDimension = unionSize(label.getMinimumSize(), maxDimension);
      }
      setMinimumSize(maxDimension);
      setPreferredSize(maxDimension);
    }
  }

  private Dimension unionSize(Dimension aDimension, Dimension aDimension2) {
    return new Dimension(Math.max(aDimension.width, aDimension2.width),
                         Math.max(aDimension.height, aDimension2.height));
  }
}
