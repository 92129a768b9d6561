/*
 * Wraps each UndoableTransferHandler in a GuardedLayerTransferHandler whose filter is a
 * FormatLayerFilter for this format wrapper.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * ILcdMorphingFunction to create a {@link GuardedLayerTransferHandler}
 */
class TransferHandlerMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper formatWrapper;

  TransferHandlerMorph( TLcySafeGuardFormatWrapper formatWrapper ) {
    this.formatWrapper = formatWrapper;
  }

  @Override
  public Object morph( Object aObject ) {
    // Each morph call builds its own FormatLayerFilter instance.
    return new GuardedLayerTransferHandler( (UndoableTransferHandler) aObject, new FormatLayerFilter( formatWrapper ) );
  }
}
