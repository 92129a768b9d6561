package com.luciad.beans.swing;

import com.luciad.beans.ILcdPropertySheet;
import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.gui.ILcdOkCancelButtonPanel;
import com.luciad.gui.TLcdGUIManager;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Abstract base class for bean customizer panels (Swing version).
 * Note that this class is little more then a regular JPanel implementation oriented towards JavaBeans,
 * namely supports PropertyChangeListener interaction (see java.bean.Customizer) and
 * additional interface methods.
 */
public abstract class ALcdBeanCustomizerSW extends javax.swing.JPanel implements ILcdPropertySheet, java.beans.Customizer {

  /**
   * The logger is static, so the trace setters below replace it for every instance of this class,
   * not just the caller.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdBeanCustomizerSW.class.getName());

  /**
   * Sets whether messages of this class should be traced with level logger.debug.
   * This prints additional messages like those from a started thread.
   *
   * @param aClassTraceOn whether the class should trace.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Sets whether messages of this instance should be traced with level logger.debug.
   * This prints additional messages like those from a started thread.
   *
   * @param aTraceOn whether this instance should trace.
   */
  public void setTraceOn(boolean aTraceOn) {
    // This replaces the shared static logger, so switching tracing for one instance affects what
    // all instances see through sLogger.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether tracing is on or off.
   * @return tracing is on or off.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private java.awt.Component customizer; // Java Swing customizer. Could be implemented by a subclass (for some fancier stuff).
  private Object workingObject;
  private TLcdBeanGUIFactory beanGUIFactory;
  private Vector propertyChangeListeners;
  private ChangeHandler changeHandler = new ChangeHandler();
  private boolean autoUpdateFromPropertyEditors = false;
  private boolean buttonPanelVisible = false;
  private ILcdOkCancelButtonPanel okCancelButtonPanel;
  private Hashtable propertyGroups; // maps PropertyGroup(s), indexed by property name.
  private boolean editClone = false;

  /**
   * Constructor, sets the layout and the default buttonPanelVisible state (true).
   */
  public ALcdBeanCustomizerSW() {
    this(true);
  }

  /**
   * Constructor, sets the layout.
   */
  public ALcdBeanCustomizerSW(boolean aButtonPanelVisible) {
    setLayout(new BorderLayout());
    setButtonPanelVisible(aButtonPanelVisible);
  }

  /**
   * Reports whether the bean should clone. Default is false. See setEditClone().
   * @return true, if the bean should clone.
   */
  public boolean isEditClone() {
    return editClone;
  }

  /**
   * Sets the bean to clone itself before editing it.
   * By setting this to true, the object is cloned when it is set and the clone
   * will be returned when getObject() is called.
   * @param aEditClone whether the bean should clone.
   */
  public void setEditClone(boolean aEditClone) {
    editClone = aEditClone;
  }

  /**
   * Returns the object (a bean) that is being adjusted (using custom GUI).
   */
  public Object getObject() {
    return workingObject;
  }

  /**
   * Sets the object (see ILcdPropertySheet).
   */
  public void setObject(Object aObject) {
    // With editClone set, the bean is cloned before anything else uses it, so the GUI and
    // getObject() both work on the copy and the caller's object stays unchanged until they read it
    // back.
    workingObject = editClone ? cloneObject(aObject) : aObject;

    // The factory is created once and reused across setObject calls, so the change handler is
    // registered only once. It starts with auto-update off, and setAutoUpdateFromPropertyEditors
    // forwards the setting once the factory exists.
    if (beanGUIFactory == null) {
      beanGUIFactory = new TLcdBeanGUIFactory();
      beanGUIFactory.setAutoUpdateFromPropertyEditors(false);
      beanGUIFactory.addPropertyChangeListener(changeHandler);
    }
    beanGUIFactory.setObject(workingObject);
    // Filtering runs before the arrays are read, so the components, descriptors and editors below
    // are assumed to be parallel arrays of equal length, indexed by the same property.
    beanGUIFactory.filterNonValidPropertyEditors();

    java.awt.Component[] components = beanGUIFactory.getComponents();
    PropertyDescriptor[] properties = beanGUIFactory.getPropertyDescriptors();
    PropertyEditor[] editors = beanGUIFactory.getPropertyEditors();

    // create convenient access components : see the get/set property and property feedback methods.
    // create a PropertyGroup for each PropertyDescriptor.

    propertyGroups = new Hashtable(components.length);
    for (int index = 0; index < components.length; index++) {
      String key = properties[index].getName();
      PropertyGroup value = new PropertyGroup();
      value.setComponent(components[index]);
      value.setPropertyDescriptor(properties[index]);
      value.setEditor(editors[index]);
      propertyGroups.put(key, value);
    }

    // The old customizer is removed before createCustomizer runs, so a subclass building its GUI
    // through getPropertyComponent sees only the new property groups.
    if (customizer != null) {
      remove(customizer);
    }

    customizer = createCustomizer();
    // Usage feedback is only meaningful after createCustomizer has requested its components, which
    // is what sets the counts.
    if (sLogger.isTraceEnabled()) sLogger.warn(feedBackOnPropertyUsages());
    add(customizer, BorderLayout.CENTER);

    validate();
    invalidate();
  }

  /**
   * Returns this (from ILcdPropertySheet).
   */
  public java.awt.Component getComponent() {
    return this;
  }

  /**
   * Tries clone() from the bean's own class upward, with its declared visibility. A protected
   * Object.clone or a failing clone moves the search to the superclass. Past Object it throws
   * IllegalArgumentException. A null argument throws NullPointerException before the loop.
   */
  private Object cloneObject(Object aObject) {
    sLogger.trace("cloning aObject ...");
    Class object_class = aObject.getClass();
    while (true) {
      try {
        // getDeclaredMethod only sees methods declared in this exact class, which is why the loop
        // walks the superclasses.
        Method clone_method = object_class.getDeclaredMethod("clone", (Class[]) null);
        Object cloned_object = clone_method.invoke(aObject, (java.lang.Object[]) null);
        return cloned_object;
      } catch (Exception ex) {
        object_class = object_class.getSuperclass();
        if (object_class == null) {
          throw new IllegalArgumentException("bean [" + aObject.getClass().getName() + "] does not implement method clone()", ex);
        }
      }
    }
  }

  /**
   * Reports whether the 'ok | cancel | apply' buttonPanel is visible.
   */
  public boolean isButtonPanelVisible() {
    return buttonPanelVisible;
  }

  /**
   * Sets buttonPanel visibility. If Visible, the buttonPanel is initialized too.
   */
  public void setButtonPanelVisible(boolean aButtonPanelVisible) {
    buttonPanelVisible = aButtonPanelVisible;
    if (aButtonPanelVisible) {
      // The panel is created and added only once. Later calls only toggle its visibility, so the
      // action listener is never registered twice.
      if (okCancelButtonPanel == null) {
        okCancelButtonPanel = TLcdGUIManager.getSharedGUIFactory().createOkCancelButtonPanel();
        add(okCancelButtonPanel.getComponent(), BorderLayout.SOUTH);
        okCancelButtonPanel.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            sLogger.trace("actionPerformed[" + e.getActionCommand() + "]");
            // Both Apply and OK push the editor values into the bean. Any other button (such as
            // Cancel) leaves the bean as it is.
            if (e.getSource() == okCancelButtonPanel.getApplyButton() ||
                e.getSource() == okCancelButtonPanel.getOkButton()) {
              updateObjectFromPropertyEditors();
            }
          }
        });
      } else {
        okCancelButtonPanel.getComponent().setVisible(true);
      }
      invalidate();
      validate();
    } else if (okCancelButtonPanel != null) {
      okCancelButtonPanel.getComponent().setVisible(false);
      invalidate();
      validate();
    }
  }

  /**
   * Reports whether all property editors are tracked so that the object is updated
   * whenever a PropertyChange is fired.
   */
  public boolean isAutoUpdateFromPropertyEditors() {
    return autoUpdateFromPropertyEditors;
  }

  /**
   * Sets whether all property editors are tracked so that the object is updated
   * whenever a PropertyChange is fired.
   */
  public void setAutoUpdateFromPropertyEditors(boolean aBoolean) {
    autoUpdateFromPropertyEditors = aBoolean;
    if (beanGUIFactory != null) beanGUIFactory.setAutoUpdateFromPropertyEditors(autoUpdateFromPropertyEditors);
  }

  /**
   * Collects all bean property values from the property editors <b>only</b> (not from components).
   * All values found are then sent to the property mutators.
   */
  public void updateObjectFromPropertyEditors() {
    // Throws NullPointerException if setObject has never been called, because the factory does not
    // exist yet.
    beanGUIFactory.updateObjectFromPropertyEditors();
  }


  /**
   * Adds a PropertyChangeListener to this customizer (see Customizer interface). Note: multiple adds will actually result in
   * multiple (and equal) listeners being added to the customizer!
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener aListener) {
    if (propertyChangeListeners == null) {
      propertyChangeListeners = new Vector();
    }
    propertyChangeListeners.addElement(aListener);
  }

  /**
   * Removes a PropertyChangeListener to this customizer (see Customizer interface). Note: since multiple adds are actually multiple
   * listeners added, this method will only remove a single (the first) occurrence, but will keep the other(s) (if added any).
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener aListener) {
    if (propertyChangeListeners == null) {
      return;
    }
    propertyChangeListeners.removeElement(aListener);
  }

  /**
   * Notifies all listeners that there was a property change.
   *
   * @param aPropertyChangeEvent a propertyChangeEvent to pass along to all listeners.
   */
  public void firePropertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // The listener list is copied under the lock, so listeners can add or remove themselves during
    // delivery without changing the loop below or blocking on this monitor.
    Vector targets;
    synchronized (this) {
      if (propertyChangeListeners == null) {
        return;
      }
      targets = (Vector)propertyChangeListeners.clone();
    }
    // pass the event to all listeners.
    if (sLogger.isTraceEnabled()) sLogger.trace("firePropertyChange on:");
    for (int i = 0; i < targets.size(); i++) {
      PropertyChangeListener target = (PropertyChangeListener)targets.elementAt(i);
      if (sLogger.isTraceEnabled()) sLogger.trace("   -> [" + i + "]:" + target);
      target.propertyChange(aPropertyChangeEvent);
    }
  }

  /////////////////////////////////////////////////////////////////
  /////////////         methods to be overridden                                    ////////////////////////////
  /////////////////////////////////////////////////////////////////

  /**
   * Abstract model custom methods.
   * The Customizer responsible for creating the custom GUI based on the object (see setObject).
   */
  protected abstract java.awt.Component createCustomizer();

  /////////////////////////////////////////////////////////////////
  /////////////           support methods                      ////////////////////
  /////////////////////////////////////////////////////////////////

  /**
   * Returns a new change handler bound to this customizer.
   */
  ChangeHandler createChangeHandler() {
    return new ChangeHandler();
  }

  /**
   * Returns whether the property name is valid , that is the property is known in the set bean.
   */
  public boolean isPropertyNameValid(String aPropertyName) {
    // Throws NullPointerException before setObject, since propertyGroups is only built there.
    return propertyGroups.get(aPropertyName) != null;
  }

  /**
   * Returns whether the property is 'expandable', that is the property is known in the set bean and the
   * default property editor is of type isPaintable() && supportsCustomEditor,.
   *
   * @see #getPropertyComponent(String)
   * @see java.beans.PropertyEditor#isPaintable()
   * @see java.beans.PropertyEditor#supportsCustomEditor()
   */
  public boolean isPropertyExpandable(String aPropertyName) {
    PropertyGroup group = (PropertyGroup)propertyGroups.get(aPropertyName);
    if (group != null) {
      PropertyEditor editor = group.getEditor();
      return editor.isPaintable() && editor.supportsCustomEditor();
    }
    return false;
  }

  /**
   * Returns the default Component of the set bean's property. The default is the selected (default) property editor's getCustomEditor() if it is paintable and supports custom editor, otherwise the default found are returned.
   *
   * @see #getPropertyComponent(String, boolean)
   */
  public java.awt.Component getPropertyComponent(String aPropertyName) {
    return getPropertyComponent(aPropertyName, true);
  }

  /**
   * Returns the Component (if available) of the set bean's property. In this case, the component found are returned.
   *
   * @param aPropertyName     the name of the property.
   * @param aExpandIfPossible set true requires that the selected (default) property editor's getCustomEditor() are returned if it is paintable and supports custom editor, otherwise the default found are returned.
   */
  public java.awt.Component getPropertyComponent(String aPropertyName, boolean aExpandIfPossible) {
    PropertyGroup group = (PropertyGroup)propertyGroups.get(aPropertyName);
    // An unknown name yields a placeholder label and does not change any usage count.
    java.awt.Component the_component = new JLabel("UNKNOWN"); // default
    if (group != null) {
      the_component = group.getComponent();

      // always return the proper property editor's open GUI if desired.
      if (aExpandIfPossible) {
        PropertyEditor editor = group.getEditor();
        if (editor.isPaintable() && editor.supportsCustomEditor()) {
          the_component = editor.getCustomEditor();
        }
      }
      // Every lookup counts as a use, so calling this twice for one property is reported as
      // multiple references in feedBackOnPropertyUsages.
      group.incrementUsageCount();
      if (the_component instanceof javax.swing.JComponent) {
        sLogger.warn("You are using AWT and Swing components together: this can and will mess up things.  Try to install another SharedBeanGUIFactory in TLcdBeanGUIFactory.");
      }
    }

    return the_component;
  }

  /**
   * Creates and returns a JLabel with the property name as text.
   */
  public javax.swing.JLabel getPropertyLabel(String aPropertyName) {
    return new javax.swing.JLabel(getPropertyDisplayName(aPropertyName));
  }

  /**
   * Returns a property's display name (see PropertyDescriptor) if available, UNKNOWN otherwise.
   */
  public String getPropertyDisplayName(String aPropertyName) {
    PropertyGroup group = (PropertyGroup)propertyGroups.get(aPropertyName);
    if (group != null) {
      return group.getPropertyDescriptor().getDisplayName();
    } else {
      return "UNKNOWN";
    }
  }

  public String[] getAllPropertyNames() {
    // Reads from the factory rather than propertyGroups, so the order follows the descriptor
    // array. It needs setObject to have run first.
    PropertyDescriptor[] descriptors = beanGUIFactory.getPropertyDescriptors();
    String[] all_prop_names = new String[descriptors.length];
    for (int prop_index = 0; prop_index < descriptors.length; prop_index++) {
      all_prop_names[prop_index] = descriptors[prop_index].getName();
    }
    return all_prop_names;
  }


  /**
   * Returns a String with property feedback. Note that this method should not be called
   * regularly, since it is somewhat slow.
   */
  public String feedBackOnPropertyUsages() {
    StringBuffer output_buffer = new StringBuffer();
    // Reports properties requested zero times or more than once. Exactly one request is the
    // expected case and prints nothing.
    for (Enumeration elements = propertyGroups.elements(); elements.hasMoreElements();) {
      PropertyGroup group = (PropertyGroup)elements.nextElement();
      if (group.getUsageCount() == 0) {
        output_buffer.append("The component of the property '");
        output_buffer.append(group.getPropertyDescriptor().getName());
        output_buffer.append("' was never referenced.\n");
      }
      if (group.getUsageCount() > 1) {
        output_buffer.append("The component of the property '");
        output_buffer.append(group.getPropertyDescriptor().getName());
        output_buffer.append("' was referenced ");
        output_buffer.append(group.getUsageCount());
        output_buffer.append(" times.\n");
      }
    }
    return output_buffer.toString();
  }

  //-----------------------------------------------------------------
  //-------------        Inner classes                       -------------------------
  //----------------------------------------------------------------

  // each property has a value, editor and component.

  static class PropertyGroup {
    private PropertyDescriptor propertyDescriptor;
    private java.awt.Component component;
    int usageCount = 0;
    PropertyEditor editor;

    public PropertyDescriptor getPropertyDescriptor() {
      return propertyDescriptor;
    }

    public void setPropertyDescriptor(PropertyDescriptor aPropertyDescriptor) {
      this.propertyDescriptor = aPropertyDescriptor;
    }

    public java.awt.Component getComponent() {
      return component;
    }

    public void setComponent(java.awt.Component aComponent) {
      this.component = aComponent;
    }

    public int getUsageCount() {
      return usageCount;
    }

    public void setUsageCount(int aUsageCount) {
      this.usageCount = aUsageCount;
    }

    public void incrementUsageCount() {
      usageCount++;
    }

    public PropertyEditor getEditor() {
      return editor;
    }

    public void setEditor(PropertyEditor aEditor) {
      this.editor = aEditor;
    }
  } // PropertyGroup

  /**
   * This inner class listens for the changes of properties.
   */
  class ChangeHandler implements PropertyChangeListener {
    /**
     * The bean is updated before listeners are notified, so with auto-update on, listeners see the
     * new value already applied.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      if (sLogger.isTraceEnabled())
          sLogger.trace("propertyChange[" + evt.getPropertyName() + "] new[" + evt.getNewValue() + "] old[" +
                        evt.getOldValue() + "]");
      if (isAutoUpdateFromPropertyEditors()) {
        updateObjectFromPropertyEditors();
      }
      firePropertyChange(evt);
      repaint();
    }
  } // ChangeHandler

} // ALcdBeanCustomizerSW
