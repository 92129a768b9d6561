package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.text.TLcdSymbologyDateFormat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * TextField for date-time input in a fixed format of at most twelve characters,
 * with a time zone letter at position seven.
 */
public class DateTextField extends JTextField implements ValueEditor, ActionListener, FocusListener {

  // the defined zones
  private static final String zoneLetters = "NOPQRSTUVWXYZABCDEFGHIJKL"; //$NON-NLS-1$
  /**
   * Entry i is the zone for zoneLetters.charAt(i); both hold 25 entries and must stay in the same
   * order.
   */
  private static final String zoneIds[] = new String[]{ //$NON-NLS-1$
      "GMT-12:00", "GMT-11:00", "GMT-10:00", "GMT-09:00", "GMT-08:00", "GMT-07:00", "GMT-06:00", "GMT-05:00", "GMT-04:00", "GMT-03:00", "GMT-02:00", "GMT-01:00", "UTC", "GMT+01:00", "GMT+02:00", "GMT+03:00", "GMT+04:00", "GMT+05:00", "GMT+06:00", "GMT+07:00", "GMT+08:00", "GMT+09:00", "GMT+10:00", "GMT+11:00", "GMT+12:00" //$NON-NLS-22$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$ //$NON-NLS-22$ //$NON-NLS-23$ //$NON-NLS-24$ //$NON-NLS-25$
  };
  private static final char defaultZone = 'Z';
  /**
   * Upper bound per position of the twelve-character text: a digit caps the digit typed there, and
   * a letter caps the zone letter at position seven.
   */
  private static final String maxDateDigits = "392959ZSVV99"; //$NON-NLS-1$

  private static final int maxLength = 12;
  private String lastValidText;

  private boolean validating = false;

  /**
   * Creates a new date field.
   */
  public DateTextField() {
    initialize();
    clearText();
  }

  private void initialize() {
    setHorizontalAlignment(JTextField.LEFT);
    setActionCommand("check"); //$NON-NLS-1$
    addActionListener(this);
    addFocusListener(this);
    setBackground(Color.white);
    setColumns(maxLength);
    setToolTipText("Enter a date");
  }

  private void clearText() {
    setText(""); //$NON-NLS-1$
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
   * Returns the currently displayed date. If that date is invalid, the
   * last valid date is returned and also set as the currently displayed
   * date.
   *
   * @return the currently displayed date or the last valid date if the
   *         current date is invalid.
   */
  public String getText() {
    // Invalid text is replaced by the last valid text as a side effect of reading.
    if (isValidDate()) {
      return super.getText();
    } else {
      super.setText(lastValidText);
      return lastValidText;
    }
  }

  /**
   * Checks and normalizes the data when the user hits return.
   *
   * @param e the action event. For this type of action event, the command string equals "check".
   */
  public void actionPerformed(ActionEvent e) {
    // Change appearance if invalid
    if (!isValidDate()) {
      // Indicate the error
      setBackground(Color.red);
    } else {
      // Fire the event, if valid
      firePropertyChange("datefield",null,null);
    }
  }

  /**
   * Checks and scrolls the date field into view when the user clicks
   * into this date field.
   *
   * @param e the focus event. Always ignored.
   */
  public void focusGained(FocusEvent e) {
    // Keep last valid text
    lastValidText = super.getText();
    // Scroll this component into view.
    Dimension size = getPreferredSize();
    ((JComponent) getParent()).scrollRectToVisible(
        new Rectangle(getX(), getY(), size.width, size.height)
    );
  }

  /**
   * Displays an error message if the date field is invalid.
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
      if (!isValidDate()) {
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
        JOptionPane.showMessageDialog(
            TLcdAWTUtil.findParentFrame(e),
            msg, "Data error", JOptionPane.OK_OPTION
        );
        // Restores the text without calling setText, so the last valid text stays as it is.
        super.setText(lastValidText);
      }
      setBackground(Color.white);
      validating = false;
      // Fire the event, after the error dialog (if there was one) is closed
      firePropertyChange("datefield", null, null);
    }
  }

  /**
   * Parses a date and returns the corresponding <code>Date</code> instance.
   *
   * @param s the string to parse
   * @return the corresponding <code>Date</code> instance, or <code>null</code>
   *         if the string doesn't represent a valid date
   */
  public static Date parseDate(String s) {
    Format dateFormat = createDateFormat(null);
    // A parse that fails returns null instead of throwing; the text is read without an explicit
    // zone.
    return (Date) dateFormat.parseObject(s, new ParsePosition(0));
  }

  /**
   * Formats the date in the time zone with the given zone letter.
   * @param date the time to format
   * @param zone the letter of the zone in which to format
   * @return the string representing the time in the given zone.
   */
  public static String formatDate(Date date, char zone) {
    // A zone letter that is not in zoneLetters gives index -1 and throws
    // ArrayIndexOutOfBoundsException.
    Format dateFormat = createDateFormat(zoneIds[zoneLetters.indexOf(zone)]);
    return dateFormat.format(date);
  }


  /**
   * Checks if the possibly modified date is valid and normalizes the date to
   * contain at least the day of month.
   *
   * @return <code>true</code> if the date field holds a valid date,
   *         <code>false</code> otherwise.
   * @see #parseDate
   */
  public boolean isValidDate() {
    String val = super.getText();

    // Empty text counts as valid and is remembered as the last valid text.
    if (val == null || val.length() == 0) {
      lastValidText = val;
      return true;
    }

    // Normalizing rewrites the displayed text before it is parsed, so calling this method can
    // change the field contents.
    normalizeText();
    val = super.getText();

    if (parseDate(val) == null) {
      return false;
    } else {
      lastValidText = val;
      return true;
    }
  }

  private void normalizeText() {
    String
        userStr = super.getText(),
        newStr,
        dateStr;
    char
        zoneLetter = defaultZone,
        firstChar;

    // Use current date as guide
    Date date = new Date();
    // Check the length
    if (userStr != null) {
      if (userStr.length() > maxLength) {
        userStr = userStr.substring(0, maxLength);
      }
      // Check the zone
      if (userStr.length() > 6) {
        // An unknown zone letter leaves the text as typed; parsing it later then fails.
        if (zoneLetters.indexOf(Character.toUpperCase(userStr.charAt(6))) == -1) {
          // Invalid zone letter
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        zoneLetter = Character.toUpperCase(userStr.charAt(6));
        if (userStr.length() > 7) {
          userStr = userStr.substring(0, 6) + zoneLetter + userStr.substring(7);
        } else {
          userStr = userStr.substring(0, 6) + zoneLetter;
        }
      }
    } else {
      userStr = "";
    }
    // The current time, formatted in the entered zone, supplies the characters the user left out.
    dateStr = formatDate(date, zoneLetter);
    switch (userStr.length()) {
      case 0:
        userStr = dateStr;
        break;
      case maxLength:
        if (parseDate(userStr) == null) {
          Toolkit.getDefaultToolkit().beep();
        }
        break;
      default:
        firstChar = userStr.charAt(0);
        switch (firstChar) {
          case '0':
          case '1':
          case '2':
          case '3':
            // Assume day of month
            newStr = userStr + dateStr.substring(userStr.length());
            break;
          default:
            // Assume hour
            newStr = "0" + userStr + dateStr.substring(userStr.length() + 1);
            break;
        }
        // A completion that fails to parse is dropped, and the text as typed is kept.
        if (parseDate(newStr) != null) {
          userStr = newStr;
        } else {
          Toolkit.getDefaultToolkit().beep();
        }
    }
    // Set the normalized text
    super.setText(userStr);
  }

  private static Format createDateFormat(String aTimeZone) {
    TLcdSymbologyDateFormat dateFormat = new TLcdSymbologyDateFormat();
    if (aTimeZone != null) {
      dateFormat.setTimeZone(TimeZone.getTimeZone(aTimeZone));
    }
    return dateFormat;
  }

  /**
   * The document used by the date field.
   */
  protected class DateDocument extends PlainDocument {

    /**
     * Accepts valid date input.
     *
     * @param offs the starting offset >= 0
     * @param str  the string to insert
     * @param a    the attributeSet for the inserted text
     * @throws BadLocationException if the specified position is invalid
     */
    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {
      char[] source = str.toCharArray(), result = new char[source.length];
      int
          i,
          max,
          cur,
          j = 0;
      boolean err = false;

      setBackground(Color.white);
      char[] curStr = getRawText().toCharArray();
      // When the insert would go past twelve characters, only the characters that still fit are
      // checked; when the field is full, nothing is inserted.
      if (curStr.length + source.length > maxLength) {
        // Truncate
        if (curStr.length < maxLength) {
          result = new char[maxLength - curStr.length];
        } else {
          result = null;
        }
        err = true;
      }
      for (i = 0; result != null && i < result.length; i++) {
        // The caps are indexed by the insert offset, so an insert in the middle is checked against
        // the caps for those positions.
        if (Character.isDigit(maxDateDigits.charAt(offs + i))) {
          if (Character.isDigit(source[i])) {
            max = maxDateDigits.charAt(offs + i) - '0';
            cur = source[i] - '0';
            if (cur >= 0 && cur <= max) {
              result[j++] = source[i];
            } else {
              err = true;
            }
          } else {
            err = true;
          }
        } else { // Zone letter
          source[i] = Character.toUpperCase(source[i]);
          // Only letters from 'A' up to the cap at this position are accepted.
          if (source[i] >= 'A' && source[i] <= maxDateDigits.charAt(offs + i)) {
            result[j++] = source[i];
          } else {
            err = true;
          }
        }
      }

      if (j > 0) {
        super.insertString(offs, new String(result, 0, j), a);
      }
      if (err) {
        Toolkit.getDefaultToolkit().beep();
      }
    } // insertString()
  } // Document

  /**
   * Creates the document displayed and edited by the date field.
   *
   * @return the document created.
   */
  protected Document createDefaultModel() {
    return new DateDocument();
  }

  public Object getValue() {
    // Returns null when the text is empty or cannot be parsed.
    return parseDate(getText());
  }

  public String getStringValue() {
    return getText();
  }

  /*
   * Sets the date from a string or a Date; clears the field for any other value.
   */

  public void setValue(Object value) {
    if(value instanceof String) {
      Date d = parseDate((String)value);
      if(d != null) {
        // Formats in the default zone, so the zone of a parsed string is not kept.
        this.setText(formatDate(d, defaultZone));
      } else {
        clearText();
      }
    } else if (value instanceof Date) {
      this.setText(formatDate((Date) value, defaultZone));
    } else {
      clearText();
    }
  }

}
