/*
 * Lets a user browse the painters of a PainterRegistry in an ObjectSelector. setObject loads a
 * copy of the given registry and lists each painter under its display name. Changes from the
 * selector go to a CustomizerChangeListener, which passes them on to the listeners registered here
 * and to the target editor.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.beanedit.ChangeSupport;
import com.luciad.propertyeditor.ui.ObjectSelector;

import java.beans.Customizer;
import java.beans.PropertyChangeListener;

public class PainterRegistryCustomizer extends ObjectSelector implements Customizer {

  public static String title = "Painters:";
  PainterRegistry registry;
  GXYPropertyEditor target;
  ChangeSupport changeSupport;

  private CustomizerChangeListener changeListener =  new CustomizerChangeListener(this);

  public PainterRegistryCustomizer() {
    this(null);
  }

  public PainterRegistryCustomizer(GXYPropertyEditor aTarget) {
    super(title);
    target = aTarget;

    // Calls super so the internal listener is attached to the selector itself, not added to the
    // external listeners in changeSupport.
    super.addPropertyChangeListener(changeListener);
  }

  public void setObject(Object bean) {
    if (bean instanceof PainterRegistry) {
      registry = (PainterRegistry) bean;
      // Works on a clone, so edits never touch the bean that was passed in.
      registry = (PainterRegistry) registry.clone();
      ILcdGXYPainter[] array = registry.getPainters();
      for (int i = 0; i < array.length; i++) {
        addItem(array[i].getDisplayName(), array[i]);
      }
      // The choice control is shown only when there is more than one painter to pick from.
      if (array.length > 1) {
        setChoiceVisible(true);
      }
      else {
        setChoiceVisible(false);
      }
    }
  }

  /**
   * External listeners are kept apart from the selector's listeners, in a ChangeSupport created
   * when the first one is added.
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    if (changeSupport == null) {
      changeSupport = new ChangeSupport();
    }
    changeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(l);
    }
  }
}
