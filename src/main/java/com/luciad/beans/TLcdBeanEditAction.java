package com.luciad.beans;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.Customizer;
import java.beans.PropertyEditor;
import java.util.EventObject;

/**
 * This class is a reusable properties editor implementation for Java Beans.
 * <p/>
 * This class uses <code>PropertyEditor</code>s in a <code>PropertySheet</code> under the
 * hood for editing a Bean.<br>
 * <p/>
 * This action can be used for editing beans by specifying the bean in advance, or by
 * specifying a <code>PropertyEditor</code> instance in advance.<br>
 * In the first case this happens by calling <code>setObject</code><br>
 * In the second case this happens by passing it to the constructor<br>
 * <p/>
 * By default this action uses the <code>TLcdBeanGUIFactory</code> class to find an appropriate
 * visual editor component for an arbitrary Object.
 *
 * @see com.luciad.beans.TLcdBeanGUIFactory
 */
public class TLcdBeanEditAction extends ALcdAction implements ILcdAction {
  /**
   * Not final: the trace setters replace this logger, and because it is static, the change affects
   * every instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdBeanEditAction.class.getName());

  /**
   * Switches tracing for all instances of this class on/off.
   *
   * @param aClassTraceOn traces all instances of this class if <code>true</code>.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Traces activities for this instance of this class if <code>true</code>.
   */
  @Override
  public void setTraceOn(boolean aTraceOn) {
    // The logger is static, so changing the trace setting for one instance reassigns it for all
    // instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns the tracing setting for this instance of this class
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private ILcdPropertySheet propertySheet;
  private ILcdPropertyDialog propertyDialog;
  private Object object;
  private PropertyEditor propertyEditor;
  private Customizer customizer;
  private Frame parentFrame;
  private boolean dialogModal = true;
  private String dialogTitle = "Edit ...";


  /**
   * Constructs a PropertyEditor action for nothing.
   */
  public TLcdBeanEditAction() {
    // The Frame cast selects the Object constructor rather than the PropertyEditor one, since a
    // bare null would be ambiguous.
    this(null, (Frame) null);
  }

  /**
   * Constructs a PropertyEditor action for the given object.
   *
   * @param aObject an object to be edited.
   */
  public TLcdBeanEditAction(Object aObject) {
    this(aObject, null);
  }

  /**
   * Constructs a PropertyEditor action for the given object
   * and it sets a parent frame. Setting a parent frame
   * eliminates a search for a parent frame.
   *
   * @param aObject      an object to be edited
   * @param aParentFrame a parent frame for dialog windows.
   */
  public TLcdBeanEditAction(Object aObject, Frame aParentFrame) {
    // setObject also clears propertyEditor, so an action built this way always edits through a
    // customizer or property sheet.
    setObject(aObject);
    parentFrame = aParentFrame;
    setName("Properties ...");
    setShortDescription("Edit Properties");
    setLongDescription("Edit Properties");
    setIcon(new TLcdGUIIcon((short) 3));
  }

  /**
   * Constructs a PropertyEditor action for the given property editor.
   *
   * @param aPropertyEditor a property editor.
   */
  public TLcdBeanEditAction(PropertyEditor aPropertyEditor) {
    this(aPropertyEditor, null);
  }

  /**
   * Constructs a PropertyEditor action for the given property editor
   * and it sets a parent frame. Setting a parent frame
   * eliminates a search for a parent frame.
   *
   * @param aPropertyEditor a property editor.
   * @param aParentFrame    a parent frame for dialog windows.
   */
  public TLcdBeanEditAction(PropertyEditor aPropertyEditor, Frame aParentFrame) {
    propertyEditor = aPropertyEditor;
    parentFrame = aParentFrame;
    setName("Properties");
    setShortDescription("Edit Properties");
    setLongDescription("Edit Properties");
    // Only this constructor overrides the default title "Edit ..."; the object-based constructors
    // keep it.
    setDialogTitle("Edit Properties");
    setIcon(new TLcdGUIIcon((short) 3));
  }

  /**
   * Returns the property editor associated with this action.
   */
  public PropertyEditor getPropertyEditor() {
    return propertyEditor;
  }

  /**
   * Sets the title for the <code>PropertyDialog</code>
   *
   * @see com.luciad.beans.TLcdPropertyDialog
   */
  public void setDialogTitle(String aDialogTitle) {
    dialogTitle = aDialogTitle;
  }

  /**
   * Returns the title of the <code>PropertyDialog</code>.
   */
  public String getDialogTitle() {
    return dialogTitle;
  }

  /**
   * Sets the parent frame.
   * Providing a parent frame eliminates the search for a parent frame.
   *
   * @param aParentFrame a parent frame.
   */
  public void setParentFrame(Frame aParentFrame) {
    parentFrame = aParentFrame;
  }

  /**
   * Returns a parent frame if it has been set.
   *
   * @return a parent frame, or <code>null</code> if parent component has not been set.
   */
  public Frame getParentFrame() {
    return parentFrame;
  }

  /**
   * Specifies the Object this action uses to create its PropertyEditor.
   * If the object class changes, a new customizer is looked for.
   * Once the object is no longer needed, it can be cleared from the action
   * by using setObject( null ).
   *
   * @param aObject an object.
   */
  public void setObject(Object aObject) {
    // If the objects have a different class,
    // set the customizer to null, so it will be looked for again.

    if ((object != null) && (aObject == null || object.getClass() != aObject.getClass())) {
      // A cached customizer is only reused for the same class, so it is dropped on null or on a
      // class change; setting another object of the same class keeps it.
      customizer = null;
    }
    // Setting an object switches the action to bean mode; a property editor from the constructor
    // is discarded and cannot be restored afterwards.
    object = aObject;

    // clear the property editor
    propertyEditor = null;
  }

  /**
   * Returns the current object being edited.
   */
  public Object getObject() {
    return object;
  }

  /**
   * Sets whether a subsequently created modal
   * <code>PropertySheet</code> dialog is modal or not.
   *
   * @param aDialogModal a boolean specifying whether a subsequently created modal
   *        <code>PropertySheet</code> dialog is modal or not.
   */
  public void setDialogModal(boolean aDialogModal) {
    dialogModal = aDialogModal;
  }

  /**
   * Returns whether a subsequently created modal
   * <code>PropertySheet</code> dialog is modal.
   *
   * @return a boolean specifying whether a subsequently created modal
   *         <code>PropertySheet</code> dialog is modal or not.
   */
  public boolean isDialogModal() {
    return dialogModal;
  }

  /**
   * Adds the necessary logic for administrating the Object Properties.
   */
  @Override
  public void actionPerformed(ActionEvent ev) {
    // Delegates to the EventObject overload, so both entry points share one dispatch path.
    actionPerformed((EventObject) ev);
  }

  public void actionPerformed(EventObject ev) {
    // A property editor takes precedence over any object or customizer.
    if (propertyEditor != null) {
      actionPerformedWithPropertyEditor(ev);
      return;
    }

    if (customizer == null) {
      //now try getting the customizer
      if (object == null) {
        // With no object and no cached customizer there is nothing to edit, so the action silently
        // does nothing.
        return;
      }

      // May return null, in which case the shared property sheet below is used; a null result is
      // not cached, so the lookup repeats on the next call.
      customizer = TLcdBeanGUIFactory.getCustomizer(object);

    }

    if (customizer != null) {

      // The cached customizer is rebound to the current object on every invocation, since it may
      // have been created for an earlier object of the same class.
      customizer.setObject(object);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Showing Customizer for[" + object + "]: " + customizer);
      }
      // The cast assumes the customizer is also an AWT Component, as the Customizer contract
      // expects.
      showCustomizer((Component) customizer, getDialogTitle(), ev);

    } else {

      //no customizer, use the default propertysheet
      if (propertySheet == null) {
        // Created lazily once and reused for every later object edited by this action.
        propertySheet = TLcdBeanGUIFactory.getSharedBeanGUIFactory().createPropertySheet(null);

      }
      propertySheet.setObject(object);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Showing PropertySheet for[" + object + "] ...");
      }

      showPropertySheet(propertySheet, getDialogTitle(), ev);
    }

  }


  private void showPropertySheet(ILcdPropertySheet aPropertySheet, String aTitle, EventObject e) {
    Frame parent_frame = parentFrame;
    if (parent_frame == null) {
      // Falls back to the frame containing the event source; this may be null, and the null is
      // passed on to the dialog factory.
      parent_frame = TLcdAWTUtil.findParentFrame(e.getSource());
    }

    // The sheet is passed both as the editor to update and as the component to show.
    propertyDialog = TLcdBeanGUIFactory.getSharedBeanGUIFactory().createPropertyDialog(aPropertySheet, aPropertySheet.getComponent(), parent_frame, aTitle, dialogModal);
    showComponentDialog(propertyDialog.getComponent());
  }

  private void showCustomizer(Component aCustomizer, String aTitle, EventObject e) {
    Frame parent_frame = parentFrame;
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(e.getSource());
    }

    if (aCustomizer != null) {
      // A customizer that is already a Window is shown directly, without a wrapping property
      // dialog.
      if (aCustomizer instanceof Window) {
        showComponentDialog(aCustomizer);
      } else {
        // No bean editor is passed, so the dialog has nothing to update on OK; the button panel is
        // hidden below when the dialog type allows it.
        propertyDialog = TLcdBeanGUIFactory.getSharedBeanGUIFactory().createPropertyDialog(null, aCustomizer, parent_frame, aTitle, dialogModal);

        if (propertyDialog instanceof TLcdPropertyDialog){
          ((TLcdPropertyDialog)propertyDialog).setButtonPanelVisible(false);
        }

        showComponentDialog(propertyDialog.getComponent());

      }
    }
  }

  /**
   * Show the property editor's custom component in a Dialog.
   */
  protected void actionPerformedWithPropertyEditor(EventObject ev) {
    Frame parent_frame = parentFrame;
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(ev.getSource());
    }

    if (propertyEditor != null) {
      // Only editors with a custom editor component can be shown; otherwise an error is logged and
      // no dialog appears.
      if (propertyEditor.supportsCustomEditor()) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("TLcdBeanEditAction: Editing with: " + propertyEditor);
        }

        ILcdPropertyDialog dialog = TLcdBeanGUIFactory.getSharedBeanGUIFactory().createPropertyDialog(propertyEditor, parent_frame, dialogModal);

        showComponentDialog(dialog.getComponent());
      }
      else {
        sLogger.error("Editing with PropertyEditor: does not support custom editor[" + propertyEditor + "]");
      }
    }
  }

  private void showComponentDialog(Component aComponent) {
    if (aComponent instanceof Window) {
      Window window = (Window) aComponent;
      // Windows are packed and centred before display; for a modal dialog, setVisible blocks until
      // it is closed.
      window.pack();
      TLcdAWTUtil.centerWindow(window);
    }
    aComponent.setVisible(true);
  }

}
