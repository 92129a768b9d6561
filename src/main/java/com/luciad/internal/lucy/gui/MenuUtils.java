package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.UIManager;

/**
 * A utility class for menu components. It listens to Look&Feel
 * changes to ensure proper UI updates.
 */
final public class MenuUtils<T extends Component> implements PropertyChangeListener {

    private final WeakReference<T> componentRef;

    /**
     * Updates the UI of a single menu or menu item whenever the Look & Feel changes. The <code>component</code>
     * is only weakly referenced.
     * @param component the menu
     */
    static public <T extends Component> void install( T component ) {
        // UIManager holds the listener, but the component is only weakly held, so it can still be
        // collected.
        UIManager.addPropertyChangeListener(new MenuUtils<T>(component));
    }

    protected MenuUtils(T component) {
        this.componentRef = new WeakReference<T>(component);
    }

  public void propertyChange( PropertyChangeEvent event ) {
    Component component = componentRef.get();
    if (component != null) {
      // A null property name means all properties may have changed.
      if (event.getPropertyName() == null || "lookAndFeel".equals(event.getPropertyName())) {
        // update the UI later on the event dispatch thread
        EventQueue.invokeLater( new UiUpdateTask(this, component) );
      }
    } else {
      // The component was collected, so unregister. This happens only at the next UIManager
      // change.
      UIManager.removePropertyChangeListener(this);
    }
  }
}
