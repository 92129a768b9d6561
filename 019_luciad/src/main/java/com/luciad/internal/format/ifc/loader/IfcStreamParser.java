/*
 * Parses an IFC source into a ParseContext in one streaming pass. The stream feeds a character
 * stream, a lexer, an unbuffered token stream and a list-aware parser. A progress listener
 * attached to the parser hands each call or list rule to an EntityLoader as soon as the rule is
 * entered. Progress is reported through a handle that is opened and closed around the parse, and
 * interruption of the thread ends the parse with InterruptedIOException.
 */
package com.luciad.internal.format.ifc.loader;

import com.luciad.internal.format.expr.parser.ExpressLexer;
import com.luciad.internal.format.expr.parser.ExpressParser;
import com.luciad.internal.format.ifc.ParseContext;
import com.luciad.internal.format.ifc.data.stream.ExpressCharStream;
import com.luciad.internal.io.LengthAwareInputStream;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.ProgressHandle;
import com.luciad.util.ProgressListener;
import com.luciad.util.ProgressSupport;
import com.luciad.util.TransformationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import org.antlr.v4.runtime.CommonTokenFactory;
import org.antlr.v4.runtime.UnbufferedTokenStream;
import org.antlr.v4.runtime.misc.ParseCancellationException;

public class IfcStreamParser {
  static {
    TransformationException.validate(new byte[]{-117, -9, 89, 109, -22, 102, 90});
  }

  private final ILcdInputStreamFactory streamFactory;

  public IfcStreamParser() {
    // By default, sources are opened through the standard input stream factory.
    this(new TLcdInputStreamFactory());
  }

  public IfcStreamParser(ILcdInputStreamFactory inputStreamFactory) {
    this.streamFactory = inputStreamFactory;
  }

  public ParseContext parseFile(String sourceName) throws IOException {
    // This overload passes a listener that ignores all progress events.
    return parseFile(sourceName, state -> {
    });
  }

  public ParseContext parseFile(String sourceName, ProgressListener<Object> pExceptionHandler) throws IOException {
    // The stream opened here belongs to this method, and try-with-resources closes it even when
    // parsing fails.
    try (InputStream is = streamFactory.createInputStream(sourceName);) {
      return parseWithProgress(sourceName, is,
                               pExceptionHandler);
    }
  }

  /**
   * The caller owns the stream it passes in: this method does not close it.
   */
  ParseContext parseStream(String sourceName, InputStream is) throws IOException {
    return parseWithProgress(sourceName, is, feedback -> {
    });
  }

  private ParseContext parseWithProgress(String sourceName, InputStream is, ProgressListener<Object> pExceptionHandler) throws IOException {
    // The handle is closed when parsing ends, including on an exception; end() is called only
    // after a successful parse.
    try (ProgressHandle progress = ProgressSupport.start(pExceptionHandler,
                                                                      IfcStreamParser.this, "Parsing " +
                                                                                            sourceName + "...")) {
      return parseAll(sourceName, is, progress);

    }
  }

  private ParseContext parseAll(String sourceName, InputStream is,
                                ProgressHandle<Object> progress) throws IOException {
    ParseContext context = new ParseContext(sourceName);
    // The character stream counts the bytes it consumes, and the progress listener reads that
    // count.
    ExpressCharStream ecs = new ExpressCharStream(sourceName, is);
    ExpressLexer lxr = new ExpressLexer(ecs);
    // With copyText set to true, each token keeps its own text, so the text stays readable after
    // the stream has moved past it.
    CommonTokenFactory tFactory = new CommonTokenFactory(true);
    lxr.setTokenFactory(tFactory);
    // The unbuffered token stream keeps only a small window of tokens in memory, so memory use
    // does not grow with the file size.
    UnbufferedTokenStream tokens = new UnbufferedTokenStream(lxr);
    ExpressParser prsr = new ContextAwareParser(this, tokens);
    EntityLoader visitor = new EntityLoader(context);
    // Entities are loaded while the parser enters each rule; they are not loaded from a finished
    // parse tree.
    prsr.addParseListener(new ParseProgressListener(this, is, visitor, progress, sourceName, ecs));
    try {
      prsr.parse();
    } catch (ParseCancellationException e) {
      throw new InterruptedIOException();
    }
    progress.end();

    return context;
  }

  // The length of the stream, or -1 when it is not known
  static long streamLength(InputStream is) {
    long result;
    if (is instanceof LengthAwareInputStream) {
      try {
        result = ((LengthAwareInputStream) is).length();
      } catch (IOException e) {
        result = -1;
      }
    } else {
      result = -1;
    }

    return  result;
  }

}
