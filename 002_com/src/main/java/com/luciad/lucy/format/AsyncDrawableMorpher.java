/*
 * Morphing function that wraps undoable transfer handlers in AsyncTransferHandler, built with the
 * Lucy environment taken from the shared TLcyAsynchronousFormatWrapper.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.map.asynchronous.AsyncTransferHandler;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class AsyncDrawableMorpher implements ILcdMorphingFunction {

  final TLcyAsynchronousFormatWrapper wrapper;

  AsyncDrawableMorpher( TLcyAsynchronousFormatWrapper wrapper ) {
    this.wrapper = wrapper;
  }

  @Override
  public Object morph( Object o ) {
    // Handlers that are already asynchronous come back unchanged, so morphing twice never nests
    // wrappers; any other input is cast to UndoableTransferHandler, which throws
    // ClassCastException for other types.
    if ( o instanceof AsyncTransferHandler ) {
      return o;
    } else {
      return new AsyncTransferHandler( wrapper.getLucyEnv(), (UndoableTransferHandler) o );
    }
  }
}
