/*
 * EXPRESS grammar parser that keeps list contexts out of the parse tree; ANTLR still fires
 * parse-listener events for those rules. It also remembers the stream parser that created it.
 */
package com.luciad.internal.format.ifc.loader;

import com.luciad.internal.format.expr.parser.ExpressParser;
import com.luciad.internal.format.expr.ListContext;

import org.antlr.v4.runtime.TokenStream;

class ContextAwareParser extends ExpressParser {

  final IfcStreamParser owner;

  ContextAwareParser(IfcStreamParser parser, TokenStream input) {
    super(input);
    owner=parser;
  }

  @Override
  protected void addContextToParseTree() {
    // List contexts are not added to the parse tree
    if (_ctx instanceof ListContext) return;
    super.addContextToParseTree();
  }

}
