package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class is a property change listener that fires a font property change (null->null)
 * whenever the editor reports a change without a property name.
 *
 */
class EditorChangeListener implements PropertyChangeListener{

  private final BeansFontEditorPanel fontEditorPanel;

  EditorChangeListener(BeansFontEditorPanel aFontEditorPanel) {
    fontEditorPanel = aFontEditorPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    if( aPropertyChangeEvent.getPropertyName()==null || aPropertyChangeEvent.getPropertyName().isEmpty() ) {
      // The values are both null, so the event gives no font; listeners have to read
      // getSelectedFont().
      fontEditorPanel.firePropertyChange("font", null, null);
    }
  }
}
