/*
 * Wraps one of two color pickers, chosen once per instance from a system property, and exposes
 * that picker's color, enabled state and property change events as its own.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class TLinColorPick extends JPanel {
  /**
   * Only the value "true", in any case, selects the property editor field (ColorEditorField); any
   * other value, or none, selects the swatch button panel (ColorButtonPanel).
   */
  public static final String PROPERTY_USE_PRIOR_TO_8_0 = "com.luciad.lucy.beansColorPick";

  private JComponent colorPicker;

  public TLinColorPick(ILcyLucyEnv aLucyEnv) {
    this(aLucyEnv, 4);
  }

  public TLinColorPick(ILcyLucyEnv aLucyEnv, int aButtonAlignment) {
    // The property is read only at construction, so changing it later affects only new instances.
    boolean old_pick = "true".equalsIgnoreCase(System.getProperty(PROPERTY_USE_PRIOR_TO_8_0));
    this.colorPicker = !old_pick ? new ColorButtonPanel(aLucyEnv, aButtonAlignment, true) : new ColorEditorField(aLucyEnv);
    this.colorPicker.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // Re-firing from this panel lets listeners registered on it see the inner picker's
        // changes.
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }
    });

    this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    this.add(this.colorPicker);
  }

  public void setEnabled(boolean aEnabled) {
    // The inner picker is switched too, since Swing does not pass setEnabled on to child
    // components.
    colorPicker.setEnabled(aEnabled);
    super.setEnabled(aEnabled);
  }

  public Color getColor() {
    // The constructor only ever assigns one of these two types, so the else branch handles the
    // editor field.
    if (this.colorPicker instanceof ColorButtonPanel) {
      return ((ColorButtonPanel) this.colorPicker).getColor();
    } else {
      return ((ColorEditorField) this.colorPicker).getColor();
    }
  }

  public void setColor(Color aColor) {
    if (this.colorPicker instanceof ColorButtonPanel) {
      ((ColorButtonPanel) this.colorPicker).setColor(aColor);
    } else {
      ((ColorEditorField) this.colorPicker).setColor(aColor);
    }
  }
}
