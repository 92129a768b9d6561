package com.luciad.beans.swing;

import com.luciad.gui.swing.TLcdCellEditorSupportSW;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyEditor;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Property editor component that edits a property of a JavaBean as a text string,
 * using a <code>PropertyEditor</code> to convert the text.
 *
 * Enter and tab keys pass the text to the property editor. If the text is invalid,
 * an error is logged and the text is shown in red. Other keys show the text in gray
 * until it is applied. When used as a cell editor, the escape key cancels editing.
 */
public class TLcdPropertyTextFieldSW extends JTextField implements ActionListener, FocusListener, KeyListener, CellEditor {

  /**
   * Static, so calling setTraceOn on any one instance reassigns the logger that every instance
   * uses.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdPropertyTextFieldSW.class.getName());

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private PropertyEditor propertyEditor;

  private Color defaultBackground;
  private Color defaultForeground;

  private TLcdCellEditorSupportSW cellEditorSupport;

  /**
   * Default constructor.
   */
  public TLcdPropertyTextFieldSW() {
    super();
    // Colors are captured at construction so that setValue can restore the foreground after it was
    // turned gray or red.
    defaultBackground = this.getBackground();
    defaultForeground = this.getForeground();

    addKeyListener(this);
    addFocusListener(this);
    addActionListener(this);
  }

  /**
   * Constructor
   * @param aPropertyEditor PropertyEditor
   */
  public TLcdPropertyTextFieldSW(PropertyEditor aPropertyEditor) {
    // Unlike setEditor, this constructor requires a non-null editor. The text is then set a second
    // time by setEditor.
    super(aPropertyEditor.getAsText());
    setEditor(aPropertyEditor);

    addKeyListener(this);
    addFocusListener(this);

    defaultBackground = this.getBackground();
    defaultForeground = this.getForeground();
  }

  /**
   * Sets the property editor for this text field component.
   * @param aPropertyEditor PropertyEditor
   */
  public void setEditor(PropertyEditor aPropertyEditor) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace(" setEditor [" + aPropertyEditor + "]");
    }
    // Null is accepted. The current text is kept, setValue does nothing, and getCellEditorValue
    // returns null.
    propertyEditor = aPropertyEditor;
    if (propertyEditor != null) {
      setText(propertyEditor.getAsText());
    }
  }

  // ActionListener

  /**
   * Invoked when the text of this text field is confirmed; sends a property value update.
   * @param aActionEvent ActionEvent
   */
  public void actionPerformed(ActionEvent aActionEvent) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("actionPerformed: [" + getText() + "], calling setValue()");
    }
    setValue();
  }

  /**
   * Lets the property editor process the new value.
   */
  protected void setValue() {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("setValue: [" + getText() + "]");
    }
    if (propertyEditor != null) {
      try {
        // setAsText throws for text the editor rejects. The text then turns red and
        // editing-stopped is not fired, so a table stays in edit mode.
        propertyEditor.setAsText(getText());
        setForeground(defaultForeground);
        if (cellEditorSupport != null) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("setValue: [" + getText() + "]: fireEditingStopped ..");
          }
          // Fired only after a successful conversion, so listeners reading getCellEditorValue see
          // the new value.
          cellEditorSupport.fireEditingStopped(new ChangeEvent(this));
        }
      }
      catch (Exception ex) {
        sLogger.error("Could not set value: ", ex);
        setForeground(Color.red);
      }
    }
    else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("no fPropertyEditor is set in setValue()");
      }
    }
  }

  // FocusListener

  /**
   * Selects the current content as soon as this component gets focus.
   * @param e FocusEvent
   */
  public void focusGained(FocusEvent e) {
    // Selecting everything on focus lets typing replace the old value instead of appending to it.
    setSelectionStart(0);
    setSelectionEnd(getText().length());
  }

  /**
   * Clears the current selection and updates the property value.
   * @param e FocusEvent
   */
  public void focusLost(FocusEvent e) {
    setSelectionStart(0);
    setSelectionEnd(0);
    // Leaving the field applies the text just as Enter does. Invalid text is logged again each
    // time focus is lost.
    setValue();
  }

  // KeyListener

  /**
   * Invoked when a key is released.
   */
  public void keyReleased(KeyEvent e) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("keyReleased: [" + getText() + "]");
    }
    // setValue catches its own conversion errors, so this catch only swallows
    // IllegalArgumentException thrown while firing events.
    try {
      // With the action listener registered by the default constructor, Enter reaches setValue
      // through actionPerformed as well as here.
      if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
        setValue();
      }
      else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
        if (cellEditorSupport != null) {
          cellEditorSupport.fireEditingCanceled(new ChangeEvent(this));
        }
      }
      else {
        // Gray marks text not yet applied. Any other key turns it gray, including arrows and
        // modifiers.
        setForeground(Color.gray);
      }
    }
    catch (IllegalArgumentException e1) {}
  }

  /**
   * Invoked when a key has been pressed.
   */
  public void keyPressed(KeyEvent e) {
  }

  /**
   * Invoked when a key has been typed.
   */
  public void keyTyped(KeyEvent e) {
  }

  public Component getComponent() {
    return this;
  }

  // CellEditor

  /**
   * Returns the value contained in the editor.
   * @return The value of the <code>PropertyEditor</code> that is associated with the
   *         <code>TLcdPropertyTextFieldSW</code>, or <code>null</code> if the
   *         editor is not associated with a <code>PropertyEditor</code>.
   */
  public Object getCellEditorValue() {
    if (propertyEditor != null) {
      return propertyEditor.getValue();
    }
    else {
      return null;
    }
  }

  /**
   * Returns true unconditionally. The cells are always editable, regardless of the event.
   * @param aEvent EventObject
   * @return true unconditionally.
   */
  public boolean isCellEditable(EventObject aEvent) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("isCellEditable: [" + getText() + "]");
    }
    return true;
  }

  /**
   * Returns true unconditionally. The cell should always be selected, regardless of the event.
   * @param aEvent EventObject
   * @return true unconditionally.
   */
  public boolean shouldSelectCell(EventObject aEvent) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("shouldSelectCell: [" + getText() + "]");
    }
    return true;
  }

  public boolean stopCellEditing() {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("stopCellEditing: [" + getText() + "] [" + hashCode() + "]");
    }
    // Without cell editor listeners the text is not applied here, yet true is still returned.
    if (cellEditorSupport != null) {
      // this fires the edit event
      setValue();
    }
    return true;
  }

  /**
   * Does nothing.
   */
  public void cancelCellEditing() {
  }

  /**
   * Adds a <code>CellEditorListener</code> to the editor.
   * @param l A <code>CellEditorListener</code> to be added.
   */
  public void addCellEditorListener(CellEditorListener l) {
    // Created lazily. A non-null support is what makes setValue, keyReleased and stopCellEditing
    // act as a cell editor.
    if (cellEditorSupport == null) {
      cellEditorSupport = new TLcdCellEditorSupportSW();
    }
    cellEditorSupport.addCellEditorListener(l);
  }

  /**
   * Removes a <code>CellEditorListener</code> from the editor.
   * @param l A <code>CellEditorListener</code> to be removed.
   */
  public void removeCellEditorListener(CellEditorListener l) {
    // Removing the last listener keeps the support non-null, so the field keeps its cell editor
    // behavior.
    if (cellEditorSupport != null) {
      cellEditorSupport.removeCellEditorListener(l);
    }
  }

}
