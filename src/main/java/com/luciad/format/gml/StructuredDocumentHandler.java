package com.luciad.format.gml;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that forwards element events to a stack of nested <code>ElementHandler</code>s.
 * An <code>ElementHandler</code> may return a child handler from <code>startChild</code>, which then
 * receives the events until its element ends.
 */
class StructuredDocumentHandler extends DefaultHandler {

  /**
   * Saved contexts of the enclosing handlers; each entry is pushed when a child handler takes over
   * and popped when that handler's element ends.
   */
  protected Stack handlerStack;
  protected int currentDepth;
  protected int handlerDepth;
  protected ElementHandler handler;

  private StringBuffer textBuffer = new StringBuffer();

  /**
   * Constructs a new <code>StructuredDocumentHandler</code> handler for the
   * specified <code>ElementHandler</code>.
   *
   * @param aHandler the <code>ElementHandler</code>
   */
  public StructuredDocumentHandler( ElementHandler aHandler ) {
    this.handler = aHandler;
    // -1 marks the root handler, which never matches currentDepth after a decrement in endElement,
    // so it is never popped.
    this.handlerDepth = -1;
    this.handlerStack = new Stack();
  }

  @Override
  public void startElement( String uri, String lname, String qname, Attributes attrs ) {
    // Text is collected per element; clearing at each start means a parent's text is dropped once
    // a child element begins.
    textBuffer.setLength( 0 );
    ElementHandler tHandler = handler.startChild( lname, attrs );
    if ( tHandler != null ) {
      // The current handler and its depth are saved before switching, so endElement can restore
      // them when the child's element closes.
      HandlerContext h_context = new HandlerContext( handlerDepth, handler );
      handlerStack.push( h_context );
      this.handler = tHandler;
      // currentDepth is recorded before the increment, so the child is popped when endElement
      // decrements back to this value.
      this.handlerDepth = currentDepth;
      tHandler.startElement( lname, attrs );
    }
    // Incremented whether or not a child handler took over, so depth tracks every element level.
    currentDepth++;
  }

  @Override
  public void characters( char[] chars, int start, int length ) {
    textBuffer.append( chars, start, length );
  }

  @Override
  public void endElement( String uri, String lname, String qname ) {
    String textBufferString = textBuffer.toString().trim();
    // Decremented before the comparison so it matches the pre-increment depth recorded in
    // startElement.
    currentDepth--;

    if ( currentDepth == handlerDepth ) {
      handler.endElement( lname, textBufferString );
      HandlerContext h_context = (HandlerContext) handlerStack.pop();
      ElementHandler thisHandler = handler;
      this.handler = h_context.getHandler();
      this.handlerDepth = h_context.getDepth();
      // The parent is told only after it has been restored, so it receives the finished child
      // handler.
      this.handler.endChild( lname, thisHandler );
    }
    else {
      // Nested elements that did not produce their own handler are reported to the handler that
      // owns them.
      handler.characters( lname, textBufferString );
    }
  }

  /**
   * Helper class for the StructuredDocumentHandler.
   * Remembers a handler together with the depth in the XML tree at which it was active.
   */
  protected static class HandlerContext {

    private final int depth;
    private final ElementHandler handler;

    /**
     * Constructs a new <code>HandlerContext</code>
     *
     * @param aDepth         the depth in the XML tree
     * @param anElementParser the handler object responsible for the specified depth
     */
    protected HandlerContext( int aDepth, ElementHandler anElementParser ) {
      this.depth = aDepth;
      this.handler = anElementParser;
    }

    /**
     * Returns the depth in the XML tree for which this context holds its handler.
     *
     * @return the depth in the XML tree
     */
    protected int getDepth() {
      return depth;
    }

    /**
     * Returns the <code>ElementHandler</code> for which this context was created.
     *
     * @return the <code>ElementHandler</code>
     */
    protected ElementHandler getHandler() {
      return handler;
    }
  }
}
