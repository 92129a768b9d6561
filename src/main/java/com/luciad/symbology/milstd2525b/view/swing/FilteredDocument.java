/*
 * Wraps a Swing Document and forwards every call to it unchanged except insertString, which drops
 * characters outside a fixed allowed set before passing the text on. Removal, reading, positions
 * and listener registration go straight to the wrapped document.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import java.util.Arrays;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;

/**
 * A filtered document.
 */
class FilteredDocument implements Document {

  private Document wrappedDocument;
  private char[] validCharacters;
  /**
   * Defaults to false, so by default a character passes when either it or its other-case form is
   * in the allowed set.
   */
  private boolean caseSensitive = false;

  public FilteredDocument(Document aWrappedDocument, char[] aValidCharacterSet) {
    wrappedDocument = aWrappedDocument;
    // The set is copied and sorted because Arrays.binarySearch in insertString needs a sorted
    // array; the copy also keeps later changes to the caller's array from reaching the filter.
    validCharacters = new char[aValidCharacterSet.length];
    System.arraycopy(aValidCharacterSet, 0, validCharacters, 0, aValidCharacterSet.length);
    Arrays.sort(validCharacters);
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean aCaseSensitive) {
    caseSensitive = aCaseSensitive;
  }

  public int getLength() {
    return wrappedDocument.getLength();
  }

  public void addDocumentListener(DocumentListener listener) {
    wrappedDocument.addDocumentListener(listener);
  }

  public void removeDocumentListener(DocumentListener listener) {
    wrappedDocument.removeDocumentListener(listener);
  }

  public void addUndoableEditListener(UndoableEditListener listener) {
    wrappedDocument.addUndoableEditListener(listener);
  }

  public void removeUndoableEditListener(UndoableEditListener listener) {
    wrappedDocument.removeUndoableEditListener(listener);
  }

  public Object getProperty(Object key) {
    return wrappedDocument.getProperty(key);
  }

  public void putProperty(Object key, Object value) {
    wrappedDocument.putProperty(key, value);
  }

  public void remove(int offs, int len) throws BadLocationException {
    wrappedDocument.remove(offs, len);
  }

  public String getText(int offset, int length) throws BadLocationException {
    return wrappedDocument.getText(offset, length);
  }

  public void getText(int offset, int length, Segment txt) throws BadLocationException {
    wrappedDocument.getText(offset, length, txt);
  }

  public Position getStartPosition() {
    return wrappedDocument.getStartPosition();
  }

  public Position getEndPosition() {
    return wrappedDocument.getEndPosition();
  }

  public Position createPosition(int offs) throws BadLocationException {
    return wrappedDocument.createPosition(offs);
  }

  public Element[] getRootElements() {
    return wrappedDocument.getRootElements();
  }

  public Element getDefaultRootElement() {
    return wrappedDocument.getDefaultRootElement();
  }

  public void render(Runnable r) {
    wrappedDocument.render(r);
  }

  public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
    // Null text inserts nothing, and the wrapped document is not called.
    if (text == null) {
      return;
    }

    StringBuffer buffer = new StringBuffer(text);

    if (caseSensitive) {
      // Scans from the end so that a deletion never shifts characters that are still to be
      // checked.
      for (int i = buffer.length() - 1; i >= 0; i--) {
        if (Arrays.binarySearch(validCharacters, buffer.charAt(i)) < 0) {
          buffer.delete(i, i + 1);
        }
      }
    } else {
      for (int i = buffer.length() - 1; i >= 0; i--) {
        char key = buffer.charAt(i);
        // With allowed set {'A','B'}, inserting "aXb" keeps "ab": 'a' matches through 'A', 'b'
        // matches through 'B', and neither 'X' nor 'x' is allowed; in case-sensitive mode the same
        // insert keeps nothing.
        char other_key = (Character.isLowerCase(key)) ? Character.toUpperCase(key) : Character.toLowerCase(key);
        if ((Arrays.binarySearch(validCharacters, key) < 0) &&
            (Arrays.binarySearch(validCharacters, other_key) < 0)) {
          buffer.delete(i, i + 1);
        }
      }
    }

    // Even when every character was dropped, an empty string is still passed on with the caller's
    // offset and attributes.
    wrappedDocument.insertString(offs, buffer.toString(), attributes);
  }
}
