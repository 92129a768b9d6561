/*
 * Shows either a FontPicker or a LegacyFontPicker, chosen once per panel from a system property,
 * behind one selected-font API. Property changes of the inner picker are re-fired from this panel,
 * so callers listen here rather than on the picker.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Wraps a font picker; the legacy picker is used when the system property
 * {@link #PROPERTY_USE_PRIOR_TO_8_0} is set to "true".
 */
public class FontPickerPanel extends JPanel {

  public static final String PROPERTY_USE_PRIOR_TO_8_0 = "com.luciad.lucy.beansFontPick";

  private JComponent fontPicker;

  public FontPickerPanel(ILcyLucyEnv aLucyEnv) {
    // The comparison ignores case, so "TRUE" also selects the legacy picker; an absent property
    // selects FontPicker.
    boolean old_pick = "true".equalsIgnoreCase(System.getProperty(PROPERTY_USE_PRIOR_TO_8_0));
    fontPicker = !old_pick ? new FontPicker(aLucyEnv) : (JComponent) (Object) new LegacyFontPicker();
    setLayout(new BorderLayout());
    add(fontPicker, BorderLayout.CENTER);
    fontPicker.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }
    });
  }

  public void setEnabled(boolean aEnabled) {
    // The enabled state is passed on to the inner picker so its controls follow the panel.
    fontPicker.setEnabled(aEnabled);
    super.setEnabled(aEnabled);
  }

  public Font getSelectedFont() {
    // Each accessor tests the picker's actual type and casts to it, because the field is declared
    // only as JComponent.
    if (fontPicker instanceof FontPicker) {
      return ((FontPicker) fontPicker).getSelectedFont();
    } else {
      return ((LegacyFontPicker) (Object) fontPicker).getSelectedFont();
    }
  }

  public void setSelectedFont(Font aFont) {
    if (fontPicker instanceof FontPicker) {
      ((FontPicker) fontPicker).setSelectedFont(aFont);
    } else {
      ((LegacyFontPicker) (Object) fontPicker).setSelectedFont(aFont);
    }
  }
}
