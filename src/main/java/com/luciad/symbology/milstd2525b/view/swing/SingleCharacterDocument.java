/*
 * Wraps a Swing Document so that it holds at most one character. The constructor trims extra text,
 * insertString replaces the current character with the first character of the new text, and remove
 * puts a "-" back whenever the document becomes empty. Every other Document call forwards
 * unchanged to the wrapped document, which holds all the text.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;

/**
 * Document wrapper that manages a single character; an emptied document shows a "-" placeholder.
 */
class SingleCharacterDocument
    implements Document {
  /**
   * The only state; this class keeps no text of its own, so length and content are always read
   * back from here.
   */
  private Document wrappedDocument;

  public SingleCharacterDocument(Document aWrappedDocument) {
    wrappedDocument = aWrappedDocument;
    // Removal starts at offset 1, so the first character survives and the placeholder is not
    // triggered; a wrapped document that starts empty is left empty, without a "-".
    if (getLength() > 1) {
      try {
        remove(1, getLength() - 1);
      } catch (BadLocationException e) {
      }
    }
  }

  /**
   * These forwarding methods add nothing, so listeners added through this wrapper are attached to
   * the wrapped document itself.
   */
  @Override
  public int getLength() {
    return wrappedDocument.getLength();
  }

  @Override
  public void addDocumentListener(DocumentListener listener) {
    wrappedDocument.addDocumentListener(listener);
  }

  @Override
  public void removeDocumentListener(DocumentListener listener) {
    wrappedDocument.removeDocumentListener(listener);
  }

  @Override
  public void addUndoableEditListener(UndoableEditListener listener) {
    wrappedDocument.addUndoableEditListener(listener);
  }

  @Override
  public void removeUndoableEditListener(UndoableEditListener listener) {
    wrappedDocument.removeUndoableEditListener(listener);
  }

  @Override
  public Object getProperty(Object key) {
    return wrappedDocument.getProperty(key);
  }

  @Override
  public void putProperty(Object key, Object value) {
    wrappedDocument.putProperty(key, value);
  }

  @Override
  public String getText(int offset, int length) throws BadLocationException {
    return wrappedDocument.getText(offset, length);
  }

  @Override
  public void getText(int offset, int length, Segment segment) throws BadLocationException {
    wrappedDocument.getText(offset, length, segment);
  }

  @Override
  public Position getStartPosition() {
    return wrappedDocument.getStartPosition();
  }

  @Override
  public Position getEndPosition() {
    return wrappedDocument.getEndPosition();
  }

  @Override
  public Position createPosition(int offs) throws BadLocationException {
    return wrappedDocument.createPosition(offs);
  }

  @Override
  public Element[] getRootElements() {
    return wrappedDocument.getRootElements();
  }

  @Override
  public Element getDefaultRootElement() {
    return wrappedDocument.getDefaultRootElement();
  }

  @Override
  public void render(Runnable runnable) {
    wrappedDocument.render(runnable);
  }

  @Override
  public void remove(int offs, int len) throws BadLocationException {
    wrappedDocument.remove(offs, len);
    // Removing the only character leaves length 0 and triggers the placeholder, so remove(0, 1) on
    // "A" leaves "-".
    if (getLength() == 0) {
      insertPlaceholder();
    }
  }

  private void insertPlaceholder() throws BadLocationException {
    // Goes through insertString, which finds length 0 and inserts the "-" directly.
    insertString(0, "-", null);
  }

  @Override
  public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
    // Null or empty text changes nothing; in particular, the current character is not removed.
    if (text == null || text.length() <= 0) {
      return;
    }
    // Example: the document holds "A" and insertString(1, "XY") is called; "A" is removed on the
    // wrapped document directly, so no placeholder is added, offs drops to 0 to stay inside the
    // now empty text, and "X" is inserted.
    if (getLength() == 1) {
      wrappedDocument.remove(0, 1);
      offs = Math.max(0, offs - 1);
    }
    // Inserts only when the wrapped document is empty at this point, and keeps only the first
    // character of text.
    if (getLength() == 0) {
      wrappedDocument.insertString(offs, text.substring(0, 1), attributes);
    }
  }
}
