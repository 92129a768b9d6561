/*
 * Shows a bean's properties as a table of labels and editor components built by
 * TLcdBeanGUIFactory, optionally with an OK/Cancel button panel below. setObject hands the factory
 * either the object itself or, when a property editor was given, a clone, so edits then act on
 * that clone. updateObjectFromPropertyEditors copies the factory's editor values into the bean
 * and, with a property editor, gives it a fresh clone as its value. Editor changes reach
 * EditorChangeListener, which updates when auto-update is on, re-fires the event to this sheet's
 * listeners and repaints. setObject must run before any update, because it creates the factory.
 */
package com.luciad.beans.awt;

import com.luciad.beans.ILcdPropertySheet;
import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.gui.ILcdStringComponentTableModel;
import com.luciad.gui.awt.TLcdOkCancelButtonPanel;
import com.luciad.gui.awt.TLcdStringComponentTable;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * An AWT based property sheet component. The GUI components are organized in a table.
 *
 * @see com.luciad.beans.ILcdPropertySheet
 * @see com.luciad.gui.awt.TLcdStringComponentTable
 * @see com.luciad.gui.awt.TLcdOkCancelButtonPanel
 */
public class TLcdPropertySheetAWT implements ILcdPropertySheet, Customizer {
  /**
   * Replaced by the trace setters below, so it is not final.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdPropertySheetAWT.class.getName());

  /**
   * BorderLayout panel: the table in the centre and, once shown, the button panel at the bottom.
   */
  private Container panel;
  private Object object;
  /**
   * The same reference as object when no property editor is set; otherwise a private clone, so
   * edits leave the caller's object unchanged.
   */
  private Object clonedObject;
  private PropertyEditor propertyEditor;
  private TLcdBeanGUIFactory beanGUIFactory;
  private Vector propertyChangeListeners;
  private TLcdStringComponentTable table;
  private ComponentTableModel tableModel = new ComponentTableModel();
  private EditorChangeListener editorChangeListener = new EditorChangeListener();
  /**
   * Starts true, while the factory is created with its own auto-update off; updates then go
   * through editorChangeListener, which checks this flag.
   */
  private boolean autoUpdate = true;
  private boolean buttonPanelVisible = false;
  private TLcdOkCancelButtonPanel buttonPanel;
  private String helpIDString;

//
// Tracing issues
//

  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the static logger, which affects logging of every instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public TLcdPropertySheetAWT() {
    this(false, null);
  }

  public TLcdPropertySheetAWT(boolean aButtonPanelVisible) {
    this(aButtonPanelVisible, null);
  }

  public TLcdPropertySheetAWT(PropertyEditor aPropertyEditor) {
    this(false, aPropertyEditor);
  }

  /**
   * initComponents must run first, because setButtonPanelVisible adds to the panel it creates.
   */
  public TLcdPropertySheetAWT(boolean aButtonPanelVisible, PropertyEditor aPropertyEditor) {
    propertyEditor = aPropertyEditor;
    initComponents();
    setButtonPanelVisible(aButtonPanelVisible);
  }

  public Object getObject() {
    return object;
  }

  public void setObject(Object aObject) {
    object = aObject;
    clonedObject = propertyEditor == null ? object : cloneObject(object);

    // Created once and reused by later setObject calls, so editorChangeListener is registered only
    // once and each event reaches it a single time.
    if (beanGUIFactory == null) {
      beanGUIFactory = new TLcdBeanGUIFactory();
      beanGUIFactory.setAutoUpdateFromPropertyEditors(false);
      beanGUIFactory.addPropertyChangeListener(editorChangeListener);
    }
    beanGUIFactory.setObject(clonedObject);
    // Setting the model again makes the table read its rows from the factory, which now holds the
    // new object's components.
    table.setTableModel(tableModel);
  }

  /**
   * Walks from the object's class up through its superclasses and invokes the first declared
   * no-argument clone that can be called. For a Bean extending Base where only Base declares a
   * public clone, the Bean lookup throws NoSuchMethodException and Base's clone is used. An
   * exception thrown inside clone becomes an IllegalArgumentException at once; running past the
   * top class also throws IllegalArgumentException.
   */
  private Object cloneObject(Object aObject) {
    java.lang.Class object_class = aObject.getClass();
    while (true) {
      try {
        java.lang.reflect.Method clone_method = object_class.getDeclaredMethod("clone");
        Object cloned_object = clone_method.invoke(aObject);
        return cloned_object;
      } catch (InvocationTargetException ex) {
        sLogger.error("Clone method of bean[" + aObject + "] threw exception: " + ex.getMessage(), ex);
        throw new IllegalArgumentException("Exception inside clone method", ex);
      } catch (Exception ex) {
        // A missing or inaccessible clone, such as Object's protected one, moves the search one
        // class up.
        object_class = object_class.getSuperclass();
        if (object_class == null) {
          throw new IllegalArgumentException("bean [" + aObject.getClass().getName() + "] does not implement method clone()", ex);
        }
      }
    }
  }

  public String getHelpIDString() {
    return helpIDString;
  }

  /**
   * With the button panel hidden the ID is only stored; setButtonPanelVisible applies it when the
   * panel is shown.
   */
  public void setHelpIDString(String aHelpIDString) {
    helpIDString = aHelpIDString;
    if (isButtonPanelVisible()) {
      buttonPanel.setHelpIDString(helpIDString);
    }
  }

  public boolean isButtonPanelVisible() {
    return buttonPanelVisible;
  }

  /**
   * The button panel is created on first show and afterwards only hidden or shown, never removed;
   * invalidate and validate lay the panel out again after each change.
   */
  public void setButtonPanelVisible(boolean aButtonPanelVisible) {
    buttonPanelVisible = aButtonPanelVisible;
    if (aButtonPanelVisible) {
      if (buttonPanel == null) {
        buttonPanel = new TLcdOkCancelButtonPanel();
        panel.add(BorderLayout.SOUTH, buttonPanel.getComponent());

        buttonPanel.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            sLogger.trace("actionPerformed[" + e.getActionCommand() + "]");
            // Only OK and Apply copy the editor values into the bean; other buttons, such as
            // Cancel, change nothing here.
            if (e.getSource() == buttonPanel.getApplyButton() || e.getSource() == buttonPanel.getOkButton()) {
              updateObjectFromPropertyEditors();
            }
          }
        });
      } else {
        buttonPanel.getComponent().setVisible(true);
      }
      buttonPanel.setHelpIDString(getHelpIDString());
      panel.invalidate();
      panel.validate();
    } else {
      if (buttonPanel != null) {
        buttonPanel.getComponent().setVisible(false);
        panel.invalidate();
        panel.validate();
      }
    }
  }

  public boolean isAutoUpdateFromPropertyEditors() {
    return autoUpdate;
  }

  /**
   * Forwarded only once the factory exists; before that, setObject creates the factory with its
   * own auto-update off.
   */
  public void setAutoUpdateFromPropertyEditors(boolean aBoolean) {
    autoUpdate = aBoolean;
    if (beanGUIFactory != null) {
      beanGUIFactory.setAutoUpdateFromPropertyEditors(autoUpdate);
    }
  }

  /**
   * Requires an earlier setObject, since beanGUIFactory is null until then. The property editor
   * gets a new clone each time, so later edits to clonedObject do not change a value already
   * handed out.
   */
  public void updateObjectFromPropertyEditors() {
    beanGUIFactory.updateObjectFromPropertyEditors();

    if (propertyEditor != null) {
      Object new_value = cloneObject(clonedObject);
      propertyEditor.setValue(new_value);
    }
  }

  /**
   * Reads the factory on every call, so row i pairs property descriptor i with component i.
   */
  class ComponentTableModel
      implements ILcdStringComponentTableModel {
    public int getRowCount() {
      return beanGUIFactory.getComponents().length;
    }

    public String getLabel(int aRow) {
      try {
        return beanGUIFactory.getPropertyDescriptors()[aRow].getDisplayName();
      } catch (Exception ex) {
        return null;
      }
    }

    public Component getComponent(int aRow) {
      return beanGUIFactory.getComponents()[aRow];
    }
  }

  /**
   * The list is created on first use; Vector keeps duplicates, so a listener added twice receives
   * each event twice.
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener aListener) {
    if (propertyChangeListeners == null) {
      propertyChangeListeners = new Vector();
    }
    propertyChangeListeners.addElement(aListener);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener aListener) {
    if (propertyChangeListeners == null) {
      return;
    }
    propertyChangeListeners.removeElement(aListener);
  }

  /**
   * Copies the list under the lock and calls listeners outside it, so a listener may add or remove
   * listeners without changing this round of calls.
   */
  public void firePropertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    Vector targets;
    synchronized (this) {
      if (propertyChangeListeners == null) {
        return;
      }
      targets = (Vector) propertyChangeListeners.clone();
    }

    if (sLogger.isTraceEnabled()) sLogger.trace("firePropertyChange on:");
    for (int i = 0; i < targets.size(); i++) {
      PropertyChangeListener target = (PropertyChangeListener) targets.elementAt(i);
      if (sLogger.isTraceEnabled()) sLogger.trace("   -> [" + i + "]:" + target);
      target.propertyChange(aPropertyChangeEvent);
    }
  }

  class EditorChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      if (sLogger.isTraceEnabled())
        sLogger.trace("propertyChange[" + evt.getPropertyName() + "] new[" + evt.getNewValue() + "] old[" + evt.getOldValue() + "]");
      // Updating before firing lets this sheet's listeners see the bean and the property editor
      // already updated.
      if (isAutoUpdateFromPropertyEditors()) {
        updateObjectFromPropertyEditors();
      }
      firePropertyChange(evt);
      panel.repaint();
    }
  }

  public Component getComponent() {
    return panel;
  }

  public boolean isVisible() {
    return panel.isVisible();
  }

  public void setVisible(boolean aVisible) {
    panel.setVisible(aVisible);
  }


  private void initComponents() {
    table = new TLcdStringComponentTable();
    panel = new Panel();
    panel.setLayout(new BorderLayout());
    panel.add(BorderLayout.CENTER, table.getComponent());
  }

}
