/*
 * Lets the user set a color map's master opacity through a slider that shows transparency, so the
 * slider value is 255 minus the opacity: a slider at 55 means opacity 200. A customizer listener
 * reloads the slider when the whole edited object changes, and the slider's own listener writes
 * each value back into the customizer's current color map. The title follows the customizer's
 * translator, and orientation 1 or 2 places label and slider side by side while any other value
 * stacks them.
 */
package com.luciad.gui.swing;

import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MasterOpacityPanel extends JPanel {
  private TLcdColorMapCustomizer customizer;
  private JLabel titleLabel;

  public MasterOpacityPanel(TLcdColorMapCustomizer aColorMapCustomizer,
                            int aOrientation) {
    customizer = aColorMapCustomizer;
    // Range 0 to 255 to match the opacity range; the preferred width is fixed at 120 pixels and
    // the height is left to the look and feel.
    final JSlider slider = new JSlider(0, 255, 0) {
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        pref.width = 120;
        return pref;
      }
    };
    customizer.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // A null property name also triggers the reload, the same as a change of the "object"
        // property.
        if (evt.getPropertyName() == null || "object".equals(evt.getPropertyName())) {
          if (customizer.getColorMap() != null) {
            slider.setValue(255 - customizer.getColorMap().getMasterOpacity());
          }
        }
      }
    });
    slider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // Runs on every slider change, including the setValue above, which writes the same opacity
        // back. Does nothing when the customizer holds no color map.
        if (customizer.getColorMap() != null) {
          customizer.getColorMap().setMasterOpacity(
              255 - ((JSlider) e.getSource()).getValue());
        }
      }
    });
    titleLabel = new SmallFontLabel();
    // Not stored: the updater stays alive as a "translator" listener on the customizer and sets
    // the label text at once.
    new TranslatedLabelUpdater("Master transparency");
    if (aOrientation == 1 || aOrientation == 2) {
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      add(titleLabel);
      add(Box.createHorizontalStrut(5));
      add(slider);
    } else { // vertical orientation
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      add(titleLabel);
      add(slider);
    }
    titleLabel.setAlignmentX(0.5f);
    slider.setAlignmentX(0.5f);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  /**
   * Reporting the preferred size as maximum keeps size-honouring layouts such as BoxLayout from
   * stretching the panel.
   */
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  private class TranslatedLabelUpdater implements PropertyChangeListener {
    private String untranslatedText;

    public TranslatedLabelUpdater(String aUntranslatedLabel) {
      untranslatedText = aUntranslatedLabel;
      updateText();
      customizer.addPropertyChangeListener("translator", this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      updateText();
    }

    private void updateText() {
      titleLabel.setText(customizer.translate(untranslatedText));
    }
  }

  private static class SmallFontLabel extends JLabel {
    public void updateUI() {
      super.updateUI();
      // The font comes from a fresh JLabel, so repeated updateUI calls do not keep shrinking it;
      // the result is two points below the default label font.
      Font normalFont = new JLabel().getFont();
      setFont(normalFont.deriveFont(Font.PLAIN, normalFont.getSize() - 2));
    }
  }
}
