/*
 * Reads an IFC4 file by running that schema's step visitor over the parse context with the given
 * tick supplier and listener, then wraps the visitor's parametric and data objects in a
 * ParseResult with no reference.
 */
package com.luciad.internal.format.ifc;

import com.luciad.internal.format.ifc.ifc4.TLcdIFCStepVisitor;
import com.luciad.util.ProgressListener;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.CancellationException;
import java.util.function.Supplier;

public class Ifc4Reader implements IfcReader {
  @Override
  public ParseResult read(ParseContext pContext, Supplier<Integer> tickSupplier, ProgressListener<Object> pExceptionHandler) throws IOException {
    TLcdIFCStepVisitor visitor = new TLcdIFCStepVisitor(tickSupplier, pContext);
    try {
      visitor.processIFCFile(pExceptionHandler);
    } catch (CancellationException e) {
      throw new InterruptedIOException();
    }
    return new ParseResult(visitor.getParametricObjects(), visitor.getDataObjects(), null);
  }
}
