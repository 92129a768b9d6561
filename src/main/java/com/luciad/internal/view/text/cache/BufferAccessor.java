/*
 * Element-type buffer operations that let AttributeBuffer read, copy, allocate and duplicate float
 * or double data generically.
 */
package com.luciad.internal.view.text.cache;

interface BufferAccessor<B> {

  int size();

  double readAsDouble(B pStore, int pOffset);

  void copyInto(B pSource, B pDestination);

  void copyRange(B pSource, int pOffset, B pDestination, int pLength);

  B allocateBuffer(int pSize);

  B duplicateBuffer(B pSource);
}
