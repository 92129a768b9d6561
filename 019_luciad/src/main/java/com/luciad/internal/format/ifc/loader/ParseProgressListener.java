/*
 * Parser listener that, each time the parser enters a call or list rule, checks for thread
 * interruption, passes the context to the EntityLoader and then updates progress. Progress
 * compares the bytes the character stream has read with the stream's total length. When the length
 * is unknown, indeterminate progress is reported instead.
 */
package com.luciad.internal.format.ifc.loader;

import com.luciad.internal.format.expr.CallContext;
import com.luciad.internal.format.expr.ListContext;
import com.luciad.internal.format.expr.ListenerAdapter;
import com.luciad.internal.format.ifc.data.stream.ExpressCharStream;
import com.luciad.util.ProgressHandle;

import java.io.InputStream;

import org.antlr.v4.runtime.misc.ParseCancellationException;

class ParseProgressListener extends ListenerAdapter {

  final IfcStreamParser owner;
  final InputStream input;
  final EntityLoader visitor;
  final ProgressHandle progress;
  final String sourceName;
  final ExpressCharStream countingStream;

  /**
   * The total length is -1 when the input stream cannot report it, and in that case reportProgress
   * switches to indeterminate mode.
   */
  private final long totalLength;
  /**
   * This holds the last whole percentage reported, so that updates are sent only when progress
   * goes up.
   */
  private int lastPercent;

  ParseProgressListener(IfcStreamParser parser, InputStream inputStream, EntityLoader entityVisitor, ProgressHandle progressHandler, String sourceName, ExpressCharStream countingStream) {
    owner=parser;
    input=inputStream;
    visitor=entityVisitor;
    progress=progressHandler;
    this.sourceName = sourceName;
    this.countingStream = countingStream;
    totalLength = IfcStreamParser.streamLength(input);
    lastPercent = 0;
  }

  @Override
  public void enterCall(CallContext ctx) {
    // isInterrupted does not clear the flag. The exception unwinds the parser, and IfcStreamParser
    // turns it into InterruptedIOException.
    if (Thread.currentThread().isInterrupted()) {
      throw new ParseCancellationException();
    }

    visitor.processCall(ctx);
    reportProgress();
  }

  @Override
  public void enterList(ListContext ctx) {
    if (Thread.currentThread().isInterrupted()) {
      throw new ParseCancellationException();
    }
    visitor.processList(ctx);
    reportProgress();
  }

  private void reportProgress() {
    // With an unknown length, an indeterminate update is sent on every rule entered.
    if (totalLength == -1) {
      progress.indeterminateProgress("Parsing " + sourceName + "..."); //indeterminate
    } else {
      // For example, 2,500 bytes read out of 10,000 gives (int)(25.0), which is 25.
      int currentPercent = (int) (countingStream.getBytesRead() * 100.0 / totalLength);
      // Only a strictly higher whole percentage is reported, so there are at most 100 updates,
      // given as a fraction between 0 and 1.
      if (currentPercent > lastPercent) {
        lastPercent = currentPercent;
        progress.progress(currentPercent / 100.0, "Parsing " + sourceName + "...");
      }
    }
  }
}
