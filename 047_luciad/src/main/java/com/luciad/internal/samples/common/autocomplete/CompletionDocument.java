/*
 * Document that checks each edit before applying it. It builds the text the edit would produce and
 * applies the edit only if that text is empty or the owner's itemModel accepts it. Any other
 * insert or removal is dropped without an error.
 */
package com.luciad.internal.samples.common.autocomplete;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class CompletionDocument extends PlainDocument {

  final CompletionTextField owner;

  CompletionDocument(CompletionTextField anOwner) {
    owner = anOwner;
  }

  @Override
  public void insertString(int aOffset, String aStringToInsert, AttributeSet aAttributeSet)
      throws BadLocationException {
    // Example: with "ab", inserting "x" at offset 1 checks "axb".
    String str = getText(0, aOffset) + aStringToInsert + getText(aOffset, getLength() - aOffset);
    if (str.isEmpty() || owner.itemModel.accepts(str)) {
      super.insertString(aOffset, aStringToInsert, aAttributeSet);
    }
  }

  @Override
  public void remove(int aOffs, int aLen) throws BadLocationException {
    // Example: removing 1 character at offset 0 from "abc" checks "bc". An empty result is always
    // allowed, so the field can be cleared.
    String str = getText(0, aOffs) + getText(aOffs + aLen, getLength() - aOffs - aLen);
    if (str.isEmpty() || owner.itemModel.accepts(str)) {
      super.remove(aOffs, aLen);
    }
  }

}
