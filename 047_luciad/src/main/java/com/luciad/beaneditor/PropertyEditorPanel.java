package com.luciad.beaneditor;

import com.luciad.gui.ButtonBar;
import com.luciad.gui.ButtonPanelFactory;
import com.luciad.beanedit.BeanEditorModel;
import com.luciad.beanedit.EditorPanelHost;
import com.luciad.beanedit.PropertySheet;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.internal.util.logging.LogConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * {@code PropertyEditorPanel} is a {@code JPanel} that presents editors for the properties in your bean.
 * <p/>
 * You create an editor panel by calling the constructor and pass it the bean you want to edit.<br>
 * The panel need not be committed to show the bean content - if {@code setAutoApply} is set, the bean is changed right away.<br>
 * <p/>
 * If you don't set auto apply you must call {@code commit} to actually make the changes in your bean. <br>
 *
 * @deprecated
 */
@Deprecated
public class PropertyEditorPanel extends JPanel implements PropertySheet, Customizer {

  static Logger sLogger = LoggerFactory.getLogger(PropertyEditorPanel.class.getName());

  private EditorPanelHost builder = new CustomPanelBuilder();
  private PropertyPanelBuilder basicBuilder = new PropertyPanelBuilder();
  private Component editorComponent;
  private Object bean;
  /**
   * The object the models and builders edit: bean itself without an editor, otherwise a clone.
   */
  private Object beanCopy;
  private PropertyEditor editor;
  private BeanEditorModel beanAdapter;
  private Vector listeners;
  private PanelChangeListener changeListener = new PanelChangeListener(this);
  /**
   * Defaults to true, but a new BeanEditorModel starts with auto update off until setAutoApply is
   * called.
   */
  private boolean autoApply = true;
  private boolean buttonsVisible = false;
  ButtonBar buttonBar;
  private String customTitle;
  private String defaultTitle;


  /**
   * Sets trace logging for all instances of this class.
   *
   * @param aOnOff the logger status
   */
  public static void setClassTraceOn(boolean aOnOff) {
    sLogger = LogConfig.updateClassTrace(sLogger, aOnOff);
  }

  /**
   * @see #setClassTraceOn(boolean)
   */
  public void setTraceOn(boolean aOnOff) {
    sLogger = LogConfig.updateInstanceTrace(sLogger, this, aOnOff);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }


  /**
   * Constructs the panel, auto commit set to true, buttons not visible, no property editor set.
   */
  public PropertyEditorPanel() {
    this(false, null);
  }

  /**
   * Constructs the panel, auto commit set to true, buttons visibility as given, no property editor set.
   */
  public PropertyEditorPanel(boolean aButtonsVisible) {
    this(aButtonsVisible, null);
  }

  /**
   * Constructs a property editor panel.
   * Default property is set to have auto commit enabled and buttons invisible.
   * Property editor is specified.
   */
  public PropertyEditorPanel(PropertyEditor aEditor) {
    this(false, aEditor);
  }

  /**
   * Constructs a property editor panel with a property editor, the buttons visiblity can be set.
   *
   * @param aEditor        a PropertyEditor instance that is used while generating the gui for this property editor panel.
   * @param aButtonVisible the button bar at the panel is made visible or not.
   */
  public PropertyEditorPanel(boolean aButtonVisible, PropertyEditor aEditor) {
    editor = aEditor;

    setLayout(new BorderLayout());

    // shows or hides the button bar
    setButtonsVisible(aButtonVisible);
  }

  /**
   * Sets the string translator used by the basic builder.
   */
  public final void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    basicBuilder.setTranslator(aStringTranslator);
  }

  /**
   * {@inheritDoc}
   */
  public Object getObject() {
    return bean;
  }

  /**
   * {@inheritDoc}.
   * <p/>
   * When a {@code PropertyEditor} was given, a clone of the bean is edited, and committed to that editor.<br>
   * The gui is built with the builder; when that fails, a basic layout is used.
   */
  public void setObject(Object aObject) {

    // the bean pointer is saved
    bean = aObject;

    // with a property editor, work on a clone of the bean
    beanCopy = editor == null ? bean : cloneBean(bean);

    // if there is no model yet, create one
    if (beanAdapter == null) {
      beanAdapter = new BeanEditorModel();
      // Auto update starts off whatever autoApply holds; only setAutoApply switches it on.
      beanAdapter.setAutoUpdate(false);
      // The change listener is added once, because the model is reused for every later object.
      beanAdapter.addPropertyChangeListener(changeListener);
    }

    // set bean in beanmodel, and make PropertyDescriptor[], PropertyEditor[] and Component[].
    beanAdapter.setObject(beanCopy);
    beanAdapter.filterEditableProperties();

    // now build gui...  use builder.
    Component oldGui = editorComponent;
    // When the custom builder throws, the basic builder is used; an exception there is not caught.
    try {
      buildGui(builder);
      editorComponent = builder.getComponent();
      defaultTitle = builder.getTitle();
    } catch (Exception ex) {
      if (sLogger.isTraceEnabled())
        sLogger.trace("Failed to build a gui with custom builder.  Using basic layout. Building failed with:");
      if (sLogger.isTraceEnabled()) sLogger.trace("Exception", ex);
      buildGui(basicBuilder);
      editorComponent = basicBuilder.getComponent();
      defaultTitle = basicBuilder.getTitle();
    }
    updateTitle();

    // The old editor is removed only after the new one is built, so a failed build leaves the old
    // one in place.
    if (oldGui != null) {
      remove(oldGui);
    }
    add(editorComponent, BorderLayout.CENTER);

    validate();
    invalidate();
  }

  /**
   * {@inheritDoc}
   *
   * @return null if no specific title was set.
   */
  @Override
  public String getTitle() {
    return customTitle;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setTitle(String aTitle) {
    customTitle = aTitle;
    updateTitle();
  }


  /*
  * Convenience method for updating title of the button bar.
  */
  private void updateTitle() {
    if (isButtonsVisible()) {
      if (customTitle != null) {
        // customTitle, when set, takes priority over the builder's title.
        buttonBar.setTitle(customTitle);
      } else {
        buttonBar.setTitle(defaultTitle);
      }
    }
  }

  /*
  * Builds the gui for the bean copy with the given builder.
  */
  private void buildGui(EditorPanelHost aBuilder) {

    // setBuilder accepts null, so this check sees it on the next setObject and sends it to the
    // basic layout.
    if (aBuilder == null) {
      throw new NullPointerException("aBuilder is null");
    }

    // initialize the builder.
    aBuilder.initialize(beanCopy, beanAdapter.getBeanDescriptor());

    // retrieve the description of the new editor model.
    Component[] comps = beanAdapter.getComponents();
    PropertyDescriptor[] props = beanAdapter.getPropertyDescriptors();
    PropertyEditor[] editors = beanAdapter.getPropertyEditors();

    // go through properties for each component one by one.
    for (int i = 0; i < comps.length; i++) {
      aBuilder.addProperty(props[i], editors[i], comps[i]);
    }

    aBuilder.build();
  }

  /*
  * Clone bean via Object.clone methods using introspection.
  */
  private Object cloneBean(Object aBean) {
    Class beanClass = aBean.getClass();
    Method clone;
    // Walks up the hierarchy to the first class that declares clone(); getDeclaredMethod finds
    // only methods declared on that class itself.
    while (true) {
      try {
        clone = beanClass.getDeclaredMethod("clone");

        Object cvalue = clone.invoke(aBean);
        return cvalue;

      } catch (InvocationTargetException ite) {
        sLogger.error("Clone method of bean[" + aBean + "] threw exception:" + ite.getMessage(), ite);
        throw new IllegalArgumentException("Exception inside clone method", ite);
      } catch (Exception ex) {
        beanClass = beanClass.getSuperclass();
        if (beanClass == null) {
          // Reached when no class up to Object gives a callable clone.
          throw new IllegalArgumentException("bean [" + aBean.getClass().getName() + "] does not implement method clone()", ex);
        }
      }
    }
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isButtonsVisible() {
    return buttonsVisible;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setButtonsVisible(boolean aVisibility) {
    // The bar is built once, then only shown or hidden.
    buttonsVisible = aVisibility;
    if (aVisibility) {
      if (buttonBar == null) {
        buttonBar = ButtonPanelFactory.getInstance().createButtonBar();
        add(buttonBar.getComponent(), BorderLayout.SOUTH);
        buttonBar.addActionListener(new PanelActionListener(this));
      } else {
        buttonBar.getComponent().setVisible(true);
      }
      updateTitle();
      invalidate();
      validate();
    } else {
      if (buttonBar != null) {
        buttonBar.getComponent().setVisible(false);
        invalidate();
        validate();
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isAutoApply() {
    return autoApply;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setAutoApply(boolean aAutoApply) {
    autoApply = aAutoApply;
    if (beanAdapter != null) {
      beanAdapter.setAutoUpdate(autoApply);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void commit() {
    // Throws if no object has been set yet, because beanAdapter is still null.
    beanAdapter.commit();
    if (editor != null) {
      // A fresh clone is handed over each time, so the editor never holds the copy still under
      // edit.
      Object clone = cloneBean(beanCopy);
      editor.setValue(clone);
    }
  }

  public synchronized void addPropertyChangeListener(PropertyChangeListener aListener) {
    if (listeners == null) {
      listeners = new Vector();
    }
    listeners.addElement(aListener);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener aListener) {
    if (listeners == null) {
      return;
    }
    listeners.removeElement(aListener);
  }

  public void firePropertyChange(PropertyChangeEvent aEvent) {
    Vector lists;
    synchronized (this) {
      if (listeners == null) {
        return;
      }
      // Listeners are called on a copy, so adding or removing one during the loop is allowed and
      // does not lock this panel while they run.
      lists = (Vector) listeners.clone();
    }
    if (sLogger.isTraceEnabled()) sLogger.trace("firePropertyChange on:");
    for (int i = 0; i < lists.size(); i++) {
      PropertyChangeListener target = (PropertyChangeListener) lists.elementAt(i);
      if (sLogger.isTraceEnabled()) sLogger.trace("   -> [" + i + "]:" + target);
      target.propertyChange(aEvent);
    }
  }

  public EditorPanelHost getBuilder() {
    return builder;
  }

  /**
   * Sets an Editor Panel Host. This host is used to build the gui from the
   * object/properties/editors of the next object that is set.
   * <p/>
   * When building with this host fails, a basic layout is used instead.
   */
  public void setBuilder(EditorPanelHost aBuilder) {
    builder = aBuilder;
  }

  public Component getComponent() {
    return this;
  }
}
