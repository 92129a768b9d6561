/*
 * Contract that each per-version reader implements: it turns a filled parse context into a
 * ParseResult.
 */
package com.luciad.internal.format.ifc;

import com.luciad.util.ProgressListener;

import java.io.IOException;
import java.util.function.Supplier;

public interface IfcReader {
  ParseResult read(ParseContext pContext, Supplier<Integer> tickSupplier, ProgressListener<Object> pExceptionHandler ) throws IOException;
}
