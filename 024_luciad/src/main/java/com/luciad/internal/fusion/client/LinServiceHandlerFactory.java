/*
 * Ignores the parent and returns a new VersionAttributeHandler with no factory or support on each
 * call.
 */
package com.luciad.internal.fusion.client;

class LinServiceHandlerFactory implements com.luciad.format.xml.o {

  final TLinServiceParser parser;

  LinServiceHandlerFactory(TLinServiceParser aParser) {
    parser = aParser;
  }

  public com.luciad.format.xml.n a(com.luciad.format.xml.q aParent) {
    return new VersionAttributeHandler(null, null);
  }

}
