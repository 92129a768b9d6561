package com.luciad.format.pol;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 
 * Document for accepting only numbers.
 *
 */
class NumericDocument extends PlainDocument
{
  /**
   * This flag is true once a '.' has been inserted, and it is cleared when a removed range contains a
   * '.'.
   */
  private boolean decimalSeen = false;

  /**
   * Insert a string.
   * If the string is a single character then the character is accepted if and only if is
   * a digit or a decimal point ("."). If the string has more that one character the text
   * will be tried to be parsed to a double, if the operation succeeds then the string is
   * accepted.
   * @param offset the starting offset &gt;= 0
   * @param str the string to insert
   * @param attr the attributes to associate with the inserted content.  This
   *   may be null if there are no attributes.
   * @exception BadLocationException the given insert position is not a valid
   *              position within the document
   */
  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
  {
    // Typing arrives one character at a time. Pasting and setText deliver longer strings, which
    // are checked below.
    if (str.length() == 1)
    {
      if (acceptChar(str))
      {
        super.insertString(offset, str, attr);
      }
    }
    else
    {
      try
      {
        // Only the inserted string is parsed, not the resulting text. Strings such as "-5" or
        // "1e3" are accepted whole, although '-' and 'e' are rejected when typed. A failed parse
        // inserts nothing.
        Double.parseDouble(str);
        super.insertString(offset, str, attr);
        if (str.indexOf('.') != -1)
        {
          decimalSeen = true;
        }
      }
      catch (NumberFormatException nfe)
      {
      }
    }
  }

  /**
   * Remove a text.
   * If a decimal point is removed then {@link #decimalSeen} is reset to false so the user
   * can insert a new decimal point.
   * @param offset  the offset from the beginning &gt;= 0
   * @param length  the number of characters to remove &gt;= 0
   * @exception BadLocationException  some portion of the removal range
   *   was not a valid part of the document.  The location in the exception
   *   is the first bad position encountered.
   */
  public void remove(int offset, int length) throws BadLocationException
  {
    // The removed text is read before removal to check whether it contains a '.'.
    String currentText = getText(offset, length);

    if (currentText.indexOf('.') != -1)
    {
      decimalSeen = false;
    }
    super.remove(offset, length);
  }

  /**
   * Checks if the character is a digit, or a decimal point that has not already been
   * inserted.
   * @param singleCharacter   the character to check
   * @return                  true if the character is accepted, false otherwise
   */
  private boolean acceptChar(String singleCharacter)
  {
    // Only the ten ASCII digits pass; sign and exponent characters cannot be typed.
    if ("0".equalsIgnoreCase(singleCharacter) || "1".equalsIgnoreCase(singleCharacter) || "2".equalsIgnoreCase(singleCharacter)
        || "3".equalsIgnoreCase(singleCharacter) || "4".equalsIgnoreCase(singleCharacter) || "5".equalsIgnoreCase(singleCharacter)
        || "6".equalsIgnoreCase(singleCharacter) || "7".equalsIgnoreCase(singleCharacter) || "8".equalsIgnoreCase(singleCharacter)
        || "9".equalsIgnoreCase(singleCharacter))
    {
      return true;
    }
    else
    {
      if (".".equalsIgnoreCase(singleCharacter))
      {
        if (decimalSeen)
        {
          return false;
        }
        else
        {
          decimalSeen = true;
          return true;
        }
      }
      else
      {
        return false;
      }
    }
  }
}
