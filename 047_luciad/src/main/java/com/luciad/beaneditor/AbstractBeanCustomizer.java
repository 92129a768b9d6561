package com.luciad.beaneditor;

import com.luciad.beanedit.BeanEditorModel;
import com.luciad.beanedit.PropertySheet;
import com.luciad.gui.ButtonBar;
import com.luciad.gui.ButtonPanelFactory;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Abstract customizer that lays out the property editors of a bean.
 */
@Deprecated
public abstract class AbstractBeanCustomizer extends JPanel implements PropertySheet, Customizer {

  static Logger sLogger = LoggerFactory.getLogger(AbstractBeanCustomizer.class.getName());

  public static void setClassTraceOn(boolean traceOn) {
    sLogger = LogConfig.configureClassTrace( sLogger, traceOn );
  }

  public void setTraceOn(boolean traceOn) {
    sLogger = LogConfig.configureTrace( sLogger, this, traceOn );
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }
  private Component editorComponent;
  private Object bean;
  private BeanEditorModel beanInspector;
  private Vector listeners;
  /**
   * Receives changes from the BeanEditorModel and forwards them to this customizer's own
   * listeners.
   */
  private BeanChangeListener propertyListener = new BeanChangeListener(this);
  private boolean autoCommit = false;
  private boolean buttonsVisible = false;
  ButtonBar buttonPanel;
  private Hashtable propertyEntries;
  /**
   * When true, setObject edits a copy made through a clone method found by reflection.
   */
  private boolean cloneBeans = false;

  public AbstractBeanCustomizer() {
    // Shows the button bar by default.
    this(true);
  }

  public AbstractBeanCustomizer(boolean aButtonsVisible) {
    setLayout(new BorderLayout());
    setButtonsVisible(aButtonsVisible);
  }

  /**
   * @return true if the customizer edits a clone of the object passed to
   * setObject.
   */
  public boolean isCloneBeans() {
    return cloneBeans;
  }

  /**
   * @param aCloneBeans true = the customizer edits a copy of the original bean
   * and returns this copy in getObject, false = the customizer edits the original
   * object that it is given, no copy is made. getObject will return this object.
   */
  public void setCloneBeans(boolean aCloneBeans) {
    cloneBeans = aCloneBeans;
  }

  /**
   * Get the object that is being customized.
   * 
   * @return the object that is being customized.
   */
  @Override
  public Object getObject() {
    return bean;
  }

  /**
   * Sets the object that is being edited.
   */
  @Override
  public void setObject(Object bean) {
    if (cloneBeans) {
      this.bean = cloneBean(bean);
    }
    else {
      this.bean = bean;
    }
    if (beanInspector == null) {
      beanInspector = new BeanEditorModel();
      // committing is controlled by this customizer, see setAutoCommit
      beanInspector.setAutoCommit(false);
      beanInspector.addPropertyChangeListener(this.propertyListener);
    }
    // The model is created once and reused for each new bean; only its object is replaced.
    beanInspector.setObject(this.bean);
    // Components, descriptors and editors are read after filtering and are assumed to be parallel
    // arrays of equal length.
    beanInspector.filterEditableProperties();
    Component[] components = beanInspector.getComponents();
    PropertyDescriptor[] descriptors = beanInspector.getPropertyDescriptors();
    PropertyEditor[] editors = beanInspector.getPropertyEditors();
    // Entries are keyed by property name, so a later duplicate name replaces the earlier entry.
    propertyEntries = new Hashtable(components.length);
    for (int i = 0; i < components.length; i++) {
      String lName = descriptors[i].getName();
      PropertyEntry p = new PropertyEntry();
      p.setComponent(components[i]);
      p.setDescriptor(descriptors[i]);
      p.setEditor(editors[i]);
      propertyEntries.put(lName, p);
    }
    if (editorComponent != null) {
      remove(editorComponent);
    }
    // Subclasses build their layout here from propertyEntries, which must already be filled; each
    // lookup raises a reference count.
    editorComponent = createEditorComponent();
    if (sLogger.isTraceEnabled()) {
      // Runs after createEditorComponent so the report shows properties it used zero times or more
      // than once.
      sLogger.warn(getReferenceReport());
    }
    add(editorComponent, BorderLayout.CENTER);
    validate();
    invalidate();
  }

  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Walks up from the bean's class until a class declares clone, then invokes it; a null argument
   * throws a NullPointerException first.
   */
  private Object cloneBean(Object aObject) {
    sLogger.trace("cloning aObject ...");
    Class clazz = aObject.getClass();
    while (true) {
      try {
        // try to get the clone method via reflection
        Method lMethod = clazz.getDeclaredMethod("clone", new Class[] {});
        // Declared but inaccessible clone methods fail here, and the search then continues with
        // the superclass.
        return lMethod.invoke(aObject, null);
      }
      catch (Exception e) {
        // try again with parent
        clazz = clazz.getSuperclass();
        if (clazz == null) {
          // Thrown only once Object itself has also failed, with the last failure as cause.
          throw new IllegalArgumentException("bean [" + aObject.getClass().getName() + "] does not implement method clone()", e);
        }
      }
    }
  }

  /**
   * Method to test whether this customizer shows its button bar.
   */
  @Override
  public boolean isButtonsVisible() {
    return buttonsVisible;
  }

  /**
   * Method to set whether this customizer shows its button bar.
   */
  @Override
  public void setButtonsVisible(boolean aButtonsVisible) {
    buttonsVisible = aButtonsVisible;
    if (aButtonsVisible) {
      // The bar is created and wired once; later calls only toggle its visibility.
      if (buttonPanel == null) {
        buttonPanel = ButtonPanelFactory.getInstance().createButtonBar();
        add(buttonPanel.getComponent(), BorderLayout.SOUTH);
        buttonPanel.addActionListener(new CommitButtonListener(this));
      }
      else {
        buttonPanel.getComponent().setVisible(true);
      }
      invalidate();
      validate();
    }
    else {
      if (buttonPanel != null) {
        buttonPanel.getComponent().setVisible(false);
        invalidate();
        validate();
      }
    }
  }

  /**
   * @return true if the bean property editors are committed whenever a
   * property changes, otherwise commit() has to be called.
   */
  @Override
  public boolean isAutoCommit() {
    return autoCommit;
  }

  /**
   * If autoCommit is set to true the bean property editors will be committed
   * whenever a property changes. If it is false then commit() has to be called
   * to make the changes to the bean.
   */
  @Override
  public void setAutoCommit(boolean autoCommit) {
    this.autoCommit = autoCommit;
    if (beanInspector != null) {
      // Before the first setObject there is no model yet; setObject then starts it with auto
      // commit off.
      beanInspector.setAutoCommit(this.autoCommit);
    }
  }

  /**
   * Commits all changes to the bean.
   */
  @Override
  public void commit() {
    // Throws a NullPointerException if called before setObject.
    beanInspector.commit();
  }

  @Override
  public synchronized void addPropertyChangeListener(PropertyChangeListener lis) {
    if (listeners == null) {
      listeners = new Vector();
    }
    listeners.addElement(lis);
  }

  @Override
  public synchronized void removePropertyChangeListener(PropertyChangeListener lis) {
    if (listeners == null) {
      return;
    }
    listeners.removeElement(lis);
  }

  public void firePropertyChange(PropertyChangeEvent lcd) {
    Vector targets;
    synchronized (this) {
      if (listeners == null) {
        return;
      }
      // Listeners are notified from a copy, so they may add or remove listeners during the
      // callback without disturbing the loop.
      targets = (Vector) listeners.clone();
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("firePropertyChange on:");
    }
    for (int i = 0; i < targets.size(); i++) {
      PropertyChangeListener target = (PropertyChangeListener) targets.elementAt(i);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("   -> [" + i + "]:" + target);
      }
      target.propertyChange(lcd);
    }
  }

  /**
   * Override this to create the editor. The customizer is set up in such a way
   * that all components are put in place. Some supporting components are
   * supplied:
   * <ul>
   * <li>getPropertyLabel()</li>
   * <li>getPropertyDisplayName()</li>
   * <li>getEditorComponent()</li>
   * </ul>
   * These components can be used to layout the editor component. void
   * setObject(Object) creates the component for the object.
   */
  protected abstract Component createEditorComponent();

  /**
   * Has to be called after setObject.
   */
  TitledPanel createLayoutHelper() {
    return new TitledPanel(this);
  }

  /**
   * @return true if the property exists
   */
  public boolean hasProperty(String aPropertyName) {
    // Property lookups need setObject to have filled propertyEntries first.
    return propertyEntries.get(aPropertyName) != null;
  }

  /**
   * @return true if the editor of this property is paintable and supports a custom editor
   */
  public boolean isCustomEditable(String aPropertyName) {
    PropertyEntry property = (PropertyEntry) propertyEntries.get(aPropertyName);
    if (property != null) {
      PropertyEditor lEditor = property.getEditor();
      if (lEditor.isPaintable() && lEditor.supportsCustomEditor()) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return the editor component for the given property name.
   */
  public Component getEditorComponent(String aPropertyName) {
    return getPropertyComponent(aPropertyName, true);
  }

  /**
   * Get the edit component for the given property name.
   */
  public Component getPropertyComponent(String aPropertyName, boolean aCustom) {

    PropertyEntry property = (PropertyEntry) propertyEntries.get(aPropertyName);
    // Unknown property names get a placeholder label instead of null.
    Component component = new JLabel("UNKNOWN");
    if (property != null) {
      component = property.getComponent();
      if (aCustom) {
        PropertyEditor lEditor = property.getEditor();
        // Paintable editors with a custom editor are shown through that custom editor instead of
        // the standard component.
        if (lEditor.isPaintable() && lEditor.supportsCustomEditor()) {
          component = lEditor.getCustomEditor();
        }
      }
      property.incrementReferenceCount();
      if (component instanceof JComponent) {
        sLogger.warn("You are using AWT and Swing components together: "
                     + "this can and will mess up things.  Try to install another SharedBeanGUIFactory in TLcdBeanGUIFactory.");
      }
    }
    return component;
  }

  public JLabel getPropertyLabel(String aPropertyName) {
    return new JLabel((getPropertyDisplayName(aPropertyName)));
  }

  public String getPropertyDisplayName(String aPropertyName) {
    PropertyEntry property = (PropertyEntry) propertyEntries.get(aPropertyName);
    if (property != null) {
      return property.getDescriptor().getDisplayName();
    }
    return "UNKNOWN";
  }

  /**
   * @return a String array of all property names of the edited object.
   */
  public String[] getPropertyNames() {
    PropertyDescriptor[] descriptors = beanInspector.getPropertyDescriptors();

    String[] returnValue = new String[descriptors.length];
    for (int i = 0; i < descriptors.length; i++) {
      returnValue[i] = descriptors[i].getName();
    }

    return returnValue;
  }

  public String getReferenceReport() {
    StringBuilder msg = new StringBuilder();
    Enumeration e = propertyEntries.elements();
    while (e.hasMoreElements()) {
      PropertyEntry property = (PropertyEntry) e.nextElement();
      if (property.getReferenceCount() == 0) {
        msg.append("The component of the property '");
        msg.append(property.getDescriptor().getName());
        msg.append("' was never referenced.\n");
      }
      if (property.getReferenceCount() > 1) {
        msg.append("The component of the property '");
        msg.append(property.getDescriptor().getName());
        msg.append("' was referenced ");
        msg.append(property.getReferenceCount());
        msg.append(" times.\n");
      }
    }
    return msg.toString();
  }
}
