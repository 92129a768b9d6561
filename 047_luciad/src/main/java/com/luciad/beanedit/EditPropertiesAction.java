package com.luciad.beanedit;

import com.luciad.gui.BaseAction;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.StandardIcon;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.Customizer;
import java.beans.PropertyEditor;
import java.util.EventObject;

/**
 * An action to edit the Properties of an object.
 */
@Deprecated
public class EditPropertiesAction extends BaseAction implements ILcdAction {
  /**
   * Static logger shared by all instances; instance tracing replaces it for the whole class.
   */
  private static Logger sLogger = LoggerFactory.getLogger(EditPropertiesAction.class.getName());
  /**
   * Created lazily on the first edit without a Customizer and reused for later objects.
   */
  private PropertySheet propertySheet;
  private ComponentProvider activeEditor;
  private Object object;
  private PropertyEditor propertyEditor;
  /**
   * Kept across setObject calls while the edited object keeps the same class, so the Customizer is
   * built only once.
   */
  private Customizer customizer;
  private Frame parentFrame;
  private boolean modal = true;

  /**
   * Title given to the editing dialog or customizer window.
   */
  private String editActionName = "Edit ...";

  public static void setClassTraceOn(boolean traceOn) {
    sLogger = LogConfig.withClassTrace(sLogger, traceOn);
  }

  @Override
  public void setTraceOn(boolean traceOn) {
    sLogger = LogConfig.withInstanceTrace(sLogger, this, traceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Creates a new action without an object.
   */
  public EditPropertiesAction() {
    this(null, (Frame) null);
  }

  /**
   * Creates a new action for the given object.
   */
  public EditPropertiesAction(Object aObject) {
    this(aObject, (Frame) null);
  }

  /**
   * Creates a new action for the given object
   * relative to the given parent Frame.
   */
  public EditPropertiesAction(Object aObject, Frame aParentFrame) {
    // Goes through setObject so that a previous editor and Customizer are cleared consistently.
    setObject(aObject);
    parentFrame = aParentFrame;
    setName("Properties ...");
    setShortDescription("Edit Properties");
    setLongDescription("Edit Properties");
    // The icon is picked by a standard icon code.
    setIcon(new StandardIcon((short) 3));
  }

  /**
   * Creates a new action for the given property editor.
   */
  public EditPropertiesAction(PropertyEditor aPropertyEditor) {
    this(aPropertyEditor, (Frame) null);
  }

  /**
   * Creates a new action for the given property editor
   * relative to the given parent Frame.
   */
  public EditPropertiesAction(PropertyEditor aPropertyEditor, Frame aParentFrame) {
    // Set directly rather than through setObject, because setObject would clear the property
    // editor again.
    propertyEditor = aPropertyEditor;
    parentFrame = aParentFrame;
    setName("Properties");
    setShortDescription("Edit Properties");
    setLongDescription("Edit Properties");
    setEditActionName("Edit Properties"); // edit-name
    setIcon(new StandardIcon((short) 3));
  }

  public PropertyEditor getPropertyEditor() {
    return propertyEditor;
  }

  /**
   * @param aEditActionName the editActionName to set
   */
  public void setEditActionName(String aEditActionName) {
    editActionName = aEditActionName;
  }

  /**
   * @return the editActionName
   */
  public String getEditActionName() {
    return editActionName;
  }

  /**
   * Sets the parent frame for property editing.
   */
  public void setParentFrame(Frame aParentFrame) {
    parentFrame = aParentFrame;
  }

  /**
   * Returns the parent frame used for property editing.
   */
  public Frame getParentFrame() {
    return parentFrame;
  }

  /**
   * Explicitly sets the object to be edited.
   */
  public void setObject(Object aObject) {
    // A Customizer is tied to a bean class, so it is dropped only when the class changes. A null
    // aObject with an object already set drops it as well.
    if (object != null && (aObject == null || object.getClass() != aObject.getClass())) {
      customizer = null;
    }
    object = aObject;
    // Setting an object always gives the Customizer or property sheet path priority over a
    // previously given property editor.
    propertyEditor = null;
  }

  /**
   * Returns the object for which the properties are edited, or <code>null</code>
   * if this hasn't been set.
   */
  public Object getObject() {
    return object;
  }

  /**
   * Sets whether the property editing components should be modal.<br>
   * Components are modal by default.
   */
  public void setModal(boolean aModal) {
    modal = aModal;
  }

  /**
   * Returns whether the property editing components are modal.
   *
   * @see #setModal
   */
  public boolean isModal() {
    return modal;
  }

  /**
   * Brings up a dialog that allows editing of a component.
   */
  @Override
  public void actionPerformed(ActionEvent aEvent) {
    showEditor(aEvent);
  }

  /**
   * Brings up a dialog that allows editing of a component.
   */
  public void showEditor(EventObject aEvent) {
    // PropertyEditor has priority over existance of a Customizer
    if (propertyEditor != null) {
      // A property editor, when present, wins over both the Customizer and the property sheet
      // paths.
      editWithPropertyEditor(aEvent);
      return;
    }
    // search or create a Customizer for this object
    if (customizer == null) {
      // Without an object there is nothing to customize, so the action does nothing.
      if (object == null) {
        return;
      }
      // Yields null when the bean declares no Customizer class; that null leads to the property
      // sheet fallback below and is retried on every call.
      customizer = BeanEditorModel.createCustomizer(object);
    }

    if (customizer != null) {
      customizer.setObject(object);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Showing Customizer for[" + object + "]: " + customizer);
      }
      // The Customizer is assumed to be a Component; the cast fails otherwise.
      showCustomizer((Component) customizer, getEditActionName(), aEvent);
    } else {

      // default: use PropertyEditor for each Property
      if (propertySheet == null) {
        // A null editor asks the factory for a generic sheet that gets its object set next.
        propertySheet = BeanEditorModel.getEditorFactory().createPanel(null);
      }

      propertySheet.setObject(object);

      if (sLogger.isTraceEnabled()) sLogger.trace("Showing PropertySheet for[" + object + "] ...");
      showInPropertySheet(propertySheet, getEditActionName(), aEvent);
    }
  }

  private void showInPropertySheet(PropertySheet aPropertySheet,
                                   String aEditActionName,
                                   EventObject aEvent) {
    Frame parent = parentFrame;
    if (parent == null) {
      // With no parent frame set, the frame is derived from the event source, so aEvent must not
      // be null here.
      parent = GraphicsUtil.findFrame(aEvent.getSource());
    }
    activeEditor = BeanEditorModel.getEditorFactory().createDialog(
        aPropertySheet, aPropertySheet.getComponent(), parent, aEditActionName, modal);

    showWindow(activeEditor.getComponent());
  }

  private void showCustomizer(Component aCustomizerComponent,
                              String aEditActionName,
                              EventObject aEvent) {
    Frame parent = parentFrame;
    if (parent == null) {
      parent = GraphicsUtil.findFrame(aEvent.getSource());
    }

    if (aCustomizerComponent != null) {

      // the customizer is a Window, don't add it to another dialog!
      if (aCustomizerComponent instanceof Window) {
        showWindow(aCustomizerComponent);
      } else {
        activeEditor = BeanEditorModel.getEditorFactory().createDialog(
            null, aCustomizerComponent, parent, aEditActionName, modal);
        // The Customizer supplies its own controls, so the dialog buttons are hidden.
        if (activeEditor instanceof PropertyEditorDialog) {
          ((PropertyEditorDialog) activeEditor).setButtonsVisible(false);
        }
        showWindow(activeEditor.getComponent());
      }
    }
  }

  /**
   * Shows the custom editor of the property editor in a dialog.
   */
  protected void editWithPropertyEditor(EventObject aEvent) {
    Frame parent = parentFrame;
    if (parent == null) {
      parent = GraphicsUtil.findFrame(aEvent.getSource());
    }
    // Without a custom editor there is nothing to show; the case is only logged.
    if (propertyEditor != null) {
      if (propertyEditor.supportsCustomEditor()) {

        if (sLogger.isTraceEnabled())
          sLogger.trace("TLcdBeanEditAction: Editing with: " + propertyEditor);
        showWindow(BeanEditorModel.getEditorFactory().createDialog(
            propertyEditor, parent, modal).getComponent());
      } else {
        sLogger.error("Editing with PropertyEditor: does not support custom editor[" + propertyEditor + "]");
      }
    }

  }

  /**
   * Packs and positions the component if it is a window, then makes it visible.
   */
  private void showWindow(Component aDialogComponent) {

    // Only windows are packed and positioned; other components are just made visible.
    if ((aDialogComponent instanceof Window)) {
      Window dialog = (Window) aDialogComponent;
      dialog.pack();
      GraphicsUtil.positionWindow(dialog);
    }
    aDialogComponent.setVisible(true);
  }

}
