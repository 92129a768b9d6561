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
   * Only the value "true", in any case, selects LegacyColorPick; any other value, or none, selects
   * ColorPickButton.
   */
  public static final String PROPERTY_USE_PRIOR_TO_8_0 = "com.luciad.lucy.beansColorPick";

  private JComponent colorPicker;

  public TLinColorPick(ILcyLucyEnv aLucyEnv) {
    this(aLucyEnv, 4);
  }

  public TLinColorPick(ILcyLucyEnv aLucyEnv, int aButtonAlignment) {
    boolean old_pick = "true".equalsIgnoreCase(System.getProperty(PROPERTY_USE_PRIOR_TO_8_0));
    // The cast through Object compiles whatever LegacyColorPick's declared type is, but the object
    // must still be a JComponent at run time.
    this.colorPicker = !old_pick ? new ColorPickButton(aLucyEnv, aButtonAlignment) : (JComponent) (Object) new LegacyColorPick(aLucyEnv);
    this.colorPicker.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // Every property change of the inner picker is re-fired from this panel, so listeners only
        // need to watch this panel.
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }
    });

    this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    this.add(this.colorPicker);
  }

  public void setEnabled(boolean aEnabled) {
    colorPicker.setEnabled(aEnabled);
    super.setEnabled(aEnabled);
  }

  public Color getColor() {
    // The branch follows the choice made in the constructor.
    if (this.colorPicker instanceof ColorPickButton) {
      return ((ColorPickButton) this.colorPicker).getColor();
    } else {
      return ((LegacyColorPick) (Object) this.colorPicker).getColor();
    }
  }

  public void setColor(Color aColor) {
    if (this.colorPicker instanceof ColorPickButton) {
      ((ColorPickButton) this.colorPicker).setColor(aColor);
    } else {
      ((LegacyColorPick) (Object) this.colorPicker).setColor(aColor);
    }
  }
}
