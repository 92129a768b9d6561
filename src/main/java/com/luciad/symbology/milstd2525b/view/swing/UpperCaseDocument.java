/*
 * Wraps another Swing Document and forwards each call to it unchanged, except insertString, which
 * upper-cases the text before handing it on. Listeners, properties, positions and elements all
 * belong to the wrapped document. A component given this wrapper therefore sees the wrapped
 * document's text and events. Removal is passed straight through, so only newly inserted text is
 * changed.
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
 * Document wrapper that upper cases all inserted content.
 */
class UpperCaseDocument implements Document {

  /**
   * Holds the actual content; every read, edit and listener registration goes to it.
   */
  private Document wrappedDocument;

  public UpperCaseDocument(Document wrappedDocument) {
    this.wrappedDocument = wrappedDocument;
  }

  @Override
  public int getLength() {
    return wrappedDocument.getLength();
  }

  @Override
  public void addDocumentListener(DocumentListener listener) {
    // Listeners are registered on the wrapped document, so the events they receive are raised by
    // that document, not by this wrapper.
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
  public void remove(int offs, int len) throws BadLocationException {
    wrappedDocument.remove(offs, len);
  }

  @Override
  public String getText(int offset, int length) throws BadLocationException {
    return wrappedDocument.getText(offset, length);
  }

  @Override
  public void getText(int offset, int length, Segment txt) throws BadLocationException {
    wrappedDocument.getText(offset, length, txt);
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
  public void render(Runnable r) {
    wrappedDocument.render(r);
  }

  @Override
  public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
    // A null insert changes nothing and never reaches the wrapped document.
    if (text == null) return;
    // Converts one char at a time with Character.toUpperCase, so the length never changes: "abc"
    // becomes "ABC". Unlike String.toUpperCase, "ß" stays one char instead of becoming "SS".
    char[] upper = text.toCharArray();
    for (int i = 0; i < upper.length; i++) {
      upper[i] = Character.toUpperCase(upper[i]);
    }
    // Because the length is unchanged, the caller's offset and any caret math based on the
    // original text length still line up; attributes pass through as given.
    wrappedDocument.insertString(offset, new String(upper), a);
  }
}
