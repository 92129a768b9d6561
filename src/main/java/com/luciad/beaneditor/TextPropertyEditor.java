package com.luciad.beaneditor;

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

import com.luciad.gui.swing.CellEditorSupport;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * {@code TextPropertyEditor} is a {@code JTextField} based value editor of
 * a {@code PropertyEditor} component.
 *
 * @deprecated
 */
@Deprecated
public class TextPropertyEditor extends JTextField implements ActionListener, FocusListener, KeyListener, CellEditor {

  private static Logger sLogger = LoggerFactory.getLogger(TextPropertyEditor.class.getName());

  /**
   * Sets trace logging for all instances of this class.
   *
   * @param aOnOff the logger status
   */
  public static void setClassTraceOn(boolean aOnOff) {
    sLogger = LogConfig.withTraceAll(sLogger, aOnOff);
  }

  /**
   * @see #setClassTraceOn(boolean)
   */
  public void setTraceOn(boolean aOnOff) {
    sLogger = LogConfig.withTracedObject(sLogger, this, aOnOff);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private PropertyEditor editor;

  // constructors
  public TextPropertyEditor() {
    normalBackground = getBackground();
    normalForeground = getForeground();
    addKeyListener(this);
    addFocusListener(this);
    addActionListener(this);
  }

  /**
   * Constructor for property editor text renderer.
   * Sets the text based on the given PropertyEditor.
   *
   * @param aEditor the Property Editor to edit.
   */
  public TextPropertyEditor(PropertyEditor aEditor) {
    // Reads the editor's text before setEditor runs, so a null editor throws here.
    super(aEditor.getAsText());
    setEditor(aEditor);

    // This constructor adds no action listener; Enter is still handled through keyReleased.
    addKeyListener(this);
    addFocusListener(this);

    normalBackground = getBackground();
    normalForeground = getForeground();
  }

  public void setEditor(PropertyEditor aEditor) {
    if (sLogger.isTraceEnabled()) sLogger.trace(" setEditor [" + aEditor + "]");
    editor = aEditor;
    if (editor != null) {
      setText(editor.getAsText());
    }
  }

  private Color normalBackground;
  private Color normalForeground;

  // the user pressed enter in the text field
  public void actionPerformed(ActionEvent aEvent) {
    if (sLogger.isTraceEnabled())
      sLogger.trace("actionPerformed: [" + getText() + "], calling setValue()");
    commitValue();
  }

  protected void commitValue() {
    if (sLogger.isTraceEnabled()) sLogger.trace("setValue: [" + getText() + "]");
    if (editor != null) {
      // Any exception from setAsText leaves the old value and turns the text red until the next
      // good commit.
      try {
        // set the value into the property and rest to normal colors
        editor.setAsText(getText());
        // Resets the gray that keyReleased sets while typing.
        setForeground(normalForeground);
        // if using CellEditor, notify the the editing is done now.
        if (cellEditorSupport != null) {
          if (sLogger.isTraceEnabled())
            sLogger.trace("setValue: [" + getText() + "]: fireEditingStopped ..");
          cellEditorSupport.fireEditingStopped(new ChangeEvent(this));
        }
      } catch (Exception e) {
        sLogger.error("Could not set value: ", e);
        setForeground(Color.red);
      }
    } else {
      if (sLogger.isTraceEnabled()) sLogger.trace("no fPropertyEditor is set in setValue()");
    }
  }

  public void focusGained(FocusEvent aEvent) {
    setSelectionStart(0);
    setSelectionEnd(getText().length());
  }

  /**
   * Leaving the field commits the text, so a tab both commits here and in keyReleased.
   */
  public void focusLost(FocusEvent aEvent) {
    setSelectionStart(0);
    setSelectionEnd(0);
    commitValue();
  }

  public void keyReleased(KeyEvent aKeyEvent) {
    if (sLogger.isTraceEnabled())
      sLogger.trace("keyReleased: [" + getText() + "]");
    try {
      if (aKeyEvent.getKeyCode() == KeyEvent.VK_ENTER || aKeyEvent.getKeyCode() == KeyEvent.VK_TAB) {
        commitValue();
      } else if (aKeyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
        if (cellEditorSupport != null) {
          cellEditorSupport.fireEditingCanceled(new ChangeEvent(this));
        }
      } else {
        // Gray marks text typed but not yet committed.
        setForeground(Color.gray);
      }
    } catch (IllegalArgumentException e) {
      // ignored
    }
  }

  public void keyPressed(KeyEvent aKeyEvent) {/*void*/}

  public void keyTyped(KeyEvent aKeyEvent) {/*void*/}

  public Component getComponent() {
    return this;
  }

  //--- CellEditor interface ------------------------------------------------

  public Object getCellEditorValue() {
    if (editor != null) {
      return editor.getValue();
    }
    return null;
  }

  public boolean isCellEditable(EventObject anEvent) {
    if (sLogger.isTraceEnabled())
      sLogger.trace("isCellEditable: [" + getText() + "]");
    return true;
  }

  public boolean shouldSelectCell(EventObject anEvent) {
    if (sLogger.isTraceEnabled())
      sLogger.trace("shouldSelectCell: [" + getText() + "]");
    return true;
  }

  public boolean stopCellEditing() {
    if (sLogger.isTraceEnabled())
      sLogger.trace("stopCellEditing: [" + getText() + "] [" + hashCode() + "]");
    // cellEditorSupport exists only once a CellEditorListener was added.
    if (cellEditorSupport != null) { // if not used as cell editor, this is null - nothing to do
      commitValue();
    }
    return true;
  }

  public void cancelCellEditing() {/*void*/}


  //--- ROUTINES TO GET AND FIRE TO THE CELL EDITOR LISTENERS------------------

  private CellEditorSupport cellEditorSupport;

  public void addCellEditorListener(CellEditorListener aListener) {
    if (cellEditorSupport == null) {
      cellEditorSupport = new CellEditorSupport();
    }
    cellEditorSupport.addCellEditorListener(aListener);
  }

  public void removeCellEditorListener(CellEditorListener aListener) {
    if (cellEditorSupport != null) {
      cellEditorSupport.removeCellEditorListener(aListener);
    }
  }
}
