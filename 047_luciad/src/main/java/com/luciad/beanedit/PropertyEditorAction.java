/*
 * Opens a dialog to edit one named property of a bean. Each action builds a bean editor model for
 * the bean, picks the editor whose descriptor display name matches the property name ignoring
 * case, and asks the shared editor factory for a dialog, which is packed, centered when it is a
 * window, and shown. The bean and property name must both be set first. If either is missing, if
 * no editor matches, or if the match offers no custom editor, it only logs an error.
 */
package com.luciad.beanedit;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

/**
 * An action for launching a property-editor.
 */
@Deprecated
public class PropertyEditorAction extends ALcdAction implements ILcdAction {
  private static Logger sLogger = LoggerFactory.getLogger(PropertyEditorAction.class.getName());

  private Object bean;
  private String propertyName;
  /**
   * Default title. The constructors that take a property name replace it with "Edit " followed by
   * that name.
   */
  private String title = "Edit ...";
  private PropertyEditorDialog dialog;
  private PropertyEditor editor;
  private Frame parentFrame;

  public PropertyEditorAction() {
    super();
  }

  public PropertyEditorAction(Object theBean, String thePropertyName) {
    this(theBean, thePropertyName, null);
  }

  public PropertyEditorAction(Object theBean, String thePropertyName, Frame theParentFrame) {
    super();
    setObject(theBean);
    setPropertyName(thePropertyName);

    setName(thePropertyName);
    setShortDescription("Edit " + thePropertyName);
    setLongDescription("Edit " + thePropertyName);
    setTitle("Edit " + thePropertyName);
  }

  public void setTitle(String theTitle) {
    title = theTitle;
  }

  public String getTitle() {
    return title;
  }

  public void actionPerformed(ActionEvent e) {
    openEditor(e);
  }

  public void openEditor(AWTEvent e) {
    if (bean != null && propertyName != null) {
      BeanEditorModel beanEditor = new BeanEditorModel();
      beanEditor.setCustomOnly(true);
      beanEditor.setObject(bean);

      PropertyEditor[] editors = beanEditor.getPropertyEditors();
      PropertyDescriptor[] descriptors = beanEditor.getPropertyDescriptors();

      PropertyEditor editor = null;
      // Editors and descriptors are parallel arrays, so a match at index i selects editors[i].
      // Null descriptors are skipped and the first match wins; for example "color" matches the
      // display name "Color".
      for (int i = 0; i < descriptors.length; i++) {
        if (descriptors[i] != null &&
            propertyName.equalsIgnoreCase(descriptors[i].getDisplayName())) {
          editor = editors[i];
          break;
        }
      }

      if (editor == null) {
        sLogger.error("actionPerformed: no property editor found for[" + propertyName + "] bean:"
                      + bean);
        return;
      } else if (!editor.supportsCustomEditor()) {
        sLogger.error("actionPerformed: PropertyEditor for[" + propertyName
                      + "] does not support custom editor !");
        return;
      } else {
        // With no parent frame configured, the frame is looked up from the event source, so the
        // event must be non-null in that case.
        Frame theFrame = (parentFrame == null) ? GraphicsUtil.getFrame(e.getSource()) : parentFrame;

        EditorFactory editorFactory = BeanEditorModel.getEditorFactory();
        ComponentProvider dialog =
            editorFactory.createEditorDialog(editor, theFrame, getTitle(), true);

        // Only a window is packed and centered; any other component is just made visible.
        if (dialog.getComponent() instanceof Window) {
          Window window = (Window) dialog.getComponent();
          window.pack();
          GraphicsUtil.centerWindow(window);
        }
        dialog.getComponent().setVisible(true);
      }
    } else {
      sLogger.error("actionPerformed: no bean or property name set");
    }
  }

  public Object getObject() {
    return bean;
  }

  public void setObject(Object theBean) {
    bean = theBean;
  }

  public void setPropertyName(String thePropertyName) {
    propertyName = thePropertyName;
  }

  public String getPropertyName() {
    return propertyName;
  }

  public Frame getParentFrame() {
    return parentFrame;
  }

  public void setParentFrame(Frame theParentFrame) {
    parentFrame = theParentFrame;
  }
}
