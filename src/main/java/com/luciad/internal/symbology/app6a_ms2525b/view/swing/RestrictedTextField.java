package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field, which only allows input of the chars defined in an APP-6(A) like input format.
 */
public class RestrictedTextField extends JTextField implements ValueEditor, ActionListener, FocusListener {

  // Characters accepted by this field, derived from the input format
  private String allowedChars = "";               //$NON-NLS-1$
  /**
   * Negative or null minimum lengths are treated as 0.
   */
  private int minLength = 0;                      // minimum number of chars
  /**
   * A maximum that is not greater than the minimum is treated as unlimited; for example min 3 with
   * max 3 gives -1.
   */
  private int maxLength = -1;                     // maximum number of chars, -1 = any length
  // Default number of columns of the text field
  private final static int defaultColumns = 25;

  // The last valid text that was in this field
  private String lastValidText = "";              //$NON-NLS-1$
  // Used to prevent processing the focus lost event event more than once in a series

  private boolean validating = false;

  /**
   * Creates a new restricted text field.
   */
  public RestrictedTextField(Integer min, Integer max, String format, String value) {
    configure(min, max, format);
    if (value == null || value.trim().length() == 0) {
      // Empty or blank input is replaced by the default text, which pads the field to the minimum
      // length.
      this.setText((String) this.getDefaultValue());
    } else {
      this.setText(value);
    }
  }

  /**
   * Creates a new restricted text field.
   */
  public RestrictedTextField(Integer min, Integer max, String format, Object value) {
    configure(min, max, format);
    if (value instanceof String && ((String) value).trim().length() != 0) {
      this.setText((String) value);
    } else {
      this.setText((String) this.getDefaultValue());
    }
  }

  private void configure(Integer min, Integer max, String format) {
    if (min == null) {
      minLength = 0;
    } else {
      minLength = min;
    }
    if (minLength < 0) {
      minLength = 0;
    }
    if (max == null) {
      maxLength = -1;
    } else {
      maxLength = max;
    }
    if (maxLength <= minLength) {
      maxLength = -1;
    }
    // Get the allowed characters from the input format
    allowedChars = InputFormat.allowedCharacters(format);
    setHorizontalAlignment(JTextField.LEFT);
    setActionCommand("check"); //$NON-NLS-1$
    addActionListener(this);
    addFocusListener(this);
    setBackground(Color.white);
    setColumns(defaultColumns);
    setToolTipText(InputFormat.toolTipText());
  }

  /**
   * Overridden to change the background color.
   *
   * @param enabled <code>true</code> if the text field ought to be enabled.
   */
  public void setEnabled(boolean enabled) {
    setBackground(enabled ? Color.white : SystemColor.menu);
    super.setEnabled(enabled);
  }

  /**
   * Sets the text of this text field to the specified value. The text is stored as well
   * as the last valid text.
   *
   * @param val the value to display
   */
  public void setText(String val) {
    lastValidText = val;
    super.setText(val);
    setBackground(isEnabled() ? Color.white : SystemColor.menu);
  }

  // Gets the raw, invalidated text

  public String getRawText() {
    return super.getText();
  }

  /**
   * Returns the currently displayed text. If the text is invalid, the
   * last valid text is returned and also set as the currently displayed
   * text.
   *
   * @return the currently displayed text or the last valid text if the
   *         current text is invalid.
   */
  public String getText() {
    if (isValidText()) {
      return super.getText();
    } else {
      super.setText(lastValidText);
      return lastValidText;
    }
  }

  /**
   * Checks the data when the user hits return.
   *
   * @param e the action event. For this type of action event, the command string equals "check".
   */
  public void actionPerformed(ActionEvent e) {
    // Change appearance if invalid
    if (!isValidText()) {
      // Indicate the error
      setBackground(Color.red);
    }
  }

  /**
   * Scrolls the text field into view when the user clicks
   * into this text field.
   *
   * @param e the focus event. Always ignored.
   */
  public void focusGained(FocusEvent e) {
    // Scroll this component into view.
    Dimension size = getPreferredSize();
    ((JComponent) getParent()).scrollRectToVisible(
        new Rectangle(getX(), getY(), size.width, size.height)
    );
  }

  /**
   * Displays an error message if the text field is invalid.
   *
   * @param e the focus event. Only permanent focus change events are considered.
   */
  public void focusLost(FocusEvent e) {
    // Don't want to trigger an extra event from showing the error dialog
    if (!e.isTemporary() && !validating) {
      // Set before the error dialog opens, because the dialog takes focus away and would otherwise
      // run this check again.
      validating = true;
      // Check the data only when the focus change is permanent.
      if (!isValidText()) {
        // Indicate the error
        setBackground(Color.red);
        // Scroll this component into view.
        Dimension size = getPreferredSize();
        ((JComponent) getParent()).scrollRectToVisible(
            new Rectangle(getX(), getY(), size.width, size.height)
        );
        // Notify the user
        String[] msg = new String[2];
        msg[0] = "Invalid data.";
        msg[1] = "Please re-enter this field.";
        JOptionPane.showMessageDialog(TLcdAWTUtil.findParentFrame(e), msg, "Data error", JOptionPane.OK_OPTION);
        // Restores the text without calling setText, so the last valid text stays as it is.
        super.setText(lastValidText);
      }
      setBackground(Color.white);
      validating = false;
    }
  }

  /**
   * Returns <code>true</code> if the text field holds valid text.
   *
   * @return <code>true</code> if the text field holds valid text,
   *         <code>false</code> otherwise.
   */
  public boolean isValidText() {
    String val = super.getText();

    if (val == null || val.length() == 0) {
      lastValidText = val;
      return true;
    }

    char[] valChar = val.toCharArray();

    // Length rule: at least minLength characters, and at most maxLength unless maxLength is -1.
    if (valChar.length < minLength || (maxLength != -1 && valChar.length > maxLength)) {
      return false;
    }

    for (int i = 0; i < valChar.length; i++) {
      if (allowedChars.indexOf(valChar[i]) == -1) {
        return false;
      }
    }

    lastValidText = val;
    return true;
  }

  /**
   * The document used by the text field; it only accepts the allowed characters.
   */
  protected class TextDocument extends PlainDocument {

    /**
     * Accepts valid text input by the user. The user can only input chars listed in the inputFormat.
     */
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
      char[] source = str.toCharArray();
      char[] result = new char[source.length];
      int j = 0;
      boolean err = false;

      setBackground(Color.white);

      char[] curStr = getRawText().toCharArray();

      // Once the field is full, or this insert would go past the maximum, only the characters that
      // fit are considered, and a beep follows.
      if (maxLength != -1 && curStr.length + source.length > maxLength) {
        // Truncate the string. Cut off the extra chars
        if (curStr.length < maxLength) {
          result = new char[maxLength - curStr.length];
        } else {
          result = null;
        }
        err = true;
      }

      for (int i = 0; result != null && i < result.length; i++) {
        if (allowedChars.indexOf(source[i]) != -1) {
          result[j++] = source[i];
        } else {
          err = true;
        }
      }

      if (j > 0) {
        super.insertString(offs, new String(result, 0, j), a);
        // Fired only when characters were actually inserted.
        firePropertyChange("textfield", null, null);
      }
      if (err) {
        Toolkit.getDefaultToolkit().beep();
      }
    } // insertString()

    // Removes text and notifies listeners

    public void remove(int offs, int len) throws BadLocationException {
      super.remove(offs, len);
      firePropertyChange("textfield", null, null);
    }
  } // Document

  public static Object defaultValue() {
    return "";
  }

  public Object getDefaultValue() {
    if (minLength == 0) {
      return "";
    }

    // Uses the first candidate the format allows, and falls back to '-' or '.' in turn; when none
    // is allowed, the last candidate checked is used anyway.
    char candidates[] = new char[]{' ', 'A', '0', '-', '.'};
    char ch = ' ';
    for (int i = 0; i < candidates.length; i++) {
      ch = candidates[i];
      if (allowedChars.indexOf(ch) != -1) {
        break;
      }
    }
    String val = "";
    // For example, minimum 3 with letters allowed but no space gives "AAA".
    for (int i = 0; i < minLength; i++) {
      val = val.concat(String.valueOf(ch));
    }
    return val;
  }

  /**
   * Creates the document displayed and edited by the text field.
   *
   * @return the document created.
   */
  protected Document createDefaultModel() {
    return new TextDocument();
  }

  public Object getValue() {
    return this.getText();
  }

  public String getStringValue() {
    return this.getText();
  }

  public void setValue(Object value) {
    if (value == null) {
      this.setText("");
    } else {
      // Any value that is not a String throws ClassCastException.
      this.setText((String) value);
    }
  }

}
