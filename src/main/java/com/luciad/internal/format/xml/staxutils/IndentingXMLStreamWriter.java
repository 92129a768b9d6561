package com.luciad.internal.format.xml.staxutils;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * <p>This {@code XMLStreamWriter} implementation adds indentation to the output of its delegate {@code XMLStreamWriter}.
 * </p>
 * <p>The {@code XMLStreamWriter} returned by {@code XMLOutputFactory.createXMLStreamWriter()} does not add indentation to the output,
 * making documents harder to read.
 * </p>
 * <p>The indenter remembers the {@code depth} (nesting level) of elements, and a state per nesting level. A state tracks whether
 * a new line was written at that level, and whether the element contains content or not.
 * The same state is also maintained for the document itself (level 0).
 *</p>
 * <p>The state of a level is a combination of the following flags.
 * <ul>
 * <li>{@code FLAG_NEW_LINE}: something that starts on a new line was written at this level.</li>
 * <li>{@code FLAG_CONTENT}: the element at this level has character content, so no indentation is added inside it.</li>
 * </ul>
 *</p>
 * <p>Start elements, empty elements, comments, processing instructions, DTDs and the document start are preceded by a new line
 * and indentation, unless the current element has content. An end element is preceded by a new line and indentation only if
 * the element contains nested output but no content.</p>
 */
public class IndentingXMLStreamWriter
    extends DelegatingXMLStreamWriter implements IndentationSettings {

  public IndentingXMLStreamWriter( XMLStreamWriter out ) {
    super( out );
  }
  /**
   * The nesting level of the current element. It is incremented by {@code writeStartElement()}
   * and decremented by {@code writeEndElement()}.
   */

  private int depth = 0;
  /**
   * <p>The state per nesting level, usually one of the following values:
   * <ul>
   *
   * <li>{@code FLAG_NEW_LINE } indicating that this state directly follows a new line</li>
   * <li>{@code FLAG_CONTENT } indicating that this state encountered content, so that the corresponding
   *                         end-element no longer needs to indent</li>
   * <li>{@code FLAG_NEW_LINE | FLAG_CONTENT }</li>
   * </ul>
   *</p>
   */
  private int[] elementStates = new int[]{0, 0, 0, 0};

  /** Indicates that output starting on a new line was written at this level. */
  private static final int FLAG_NEW_LINE = 1;

  /** Indicates that the current input encountered content. */
  private static final int FLAG_CONTENT = 2;

  /**
   * These defaults match INDENT and NEW_LINE in IndentationSettings.
   */
  private String indent = "  ";
  private String newLine = "\n";

  private char[] indentChars = null;

  /**
   * Set the indentation string that should be used for indenting. Indentation
   * is inserted before each element when startElement() is called.
   */
  @Override
  public void setIndent( String indent ) {
    // A null indent throws NullPointerException here.
    if ( indent.equals( this.indent ) )
      return;
    this.indent = indent;
    // The cached prefix holds the old strings, so it is rebuilt on the next writeIndentation.
    indentChars = null;
  }

  @Override
  public String getIndent() {
    return indent;
  }

  @Override
  public void setNewLine( String newLine ) {
    if ( newLine.equals( this.newLine ) )
      return;
    this.newLine = newLine;
    indentChars = null;
  }

  /**
   * Determines the system's default line separator.
   * @return the system's default line separator
   */
  public static String getLineSeparator() {
    try {
      // Falls back to "\n" when a security manager denies reading the property.
      return System.getProperty( "line.separator" );
    } catch ( SecurityException ignored ) {
      return "\n";
    }
  }

  @Override
  public String getNewLine() {
    return newLine;
  }

  @Override
  public void writeStartDocument() throws XMLStreamException {
    writeNewLineIfNeeded();
    delegate.writeStartDocument();
    markNewLine();
  }

  @Override
  public void writeStartDocument( String version ) throws XMLStreamException {
    writeNewLineIfNeeded();
    delegate.writeStartDocument( version );
    markNewLine();
  }

  @Override
  public void writeStartDocument( String encoding, String version ) throws XMLStreamException {
    writeNewLineIfNeeded();
    delegate.writeStartDocument( encoding, version );
    markNewLine();
  }

  @Override
  public void writeDTD( String dtd ) throws XMLStreamException {
    writeNewLineIfNeeded();
    delegate.writeDTD( dtd );
    markNewLine();
  }

  @Override
  public void writeProcessingInstruction( String target ) throws XMLStreamException {
    writeNewLineIfNeeded();
    delegate.writeProcessingInstruction( target );
    markNewLine();
  }

  @Override
  public void writeProcessingInstruction( String target, String data ) throws XMLStreamException {
    writeNewLineIfNeeded();
    delegate.writeProcessingInstruction( target, data );
    markNewLine();
  }

  @Override
  public void writeComment( String data ) throws XMLStreamException {
    writeNewLineIfNeeded();
    delegate.writeComment( data );
    markNewLine();
  }

  @Override
  public void writeEmptyElement( String localName ) throws XMLStreamException {
    writeNewLineIfNeeded();
    delegate.writeEmptyElement( localName );
    markNewLine();
  }

  @Override
  public void writeEmptyElement( String namespaceURI, String localName ) throws XMLStreamException {
    writeNewLineIfNeeded();
    delegate.writeEmptyElement( namespaceURI, localName );
    markNewLine();
  }

  @Override
  public void writeEmptyElement( String prefix, String localName, String namespaceURI ) throws XMLStreamException {
    writeNewLineIfNeeded();
    delegate.writeEmptyElement( prefix, localName, namespaceURI );
    markNewLine();
  }

  @Override
  public void writeStartElement( String localName ) throws XMLStreamException {
    beginElementState();
    delegate.writeStartElement( localName );
    pushElement();
  }

  @Override
  public void writeStartElement( String namespaceURI, String localName ) throws XMLStreamException {
    beginElementState();
    delegate.writeStartElement( namespaceURI, localName );
    pushElement();
  }

  @Override
  public void writeStartElement( String prefix, String localName, String namespaceURI ) throws XMLStreamException {
    beginElementState();
    delegate.writeStartElement( prefix, localName, namespaceURI );
    pushElement();
  }

  @Override
  public void writeCharacters( String text ) throws XMLStreamException {
    delegate.writeCharacters( text );
    markContent();
  }

  @Override
  public void writeCharacters( char[] text, int start, int len ) throws XMLStreamException {
    delegate.writeCharacters( text, start, len );
    markContent();
  }

  @Override
  public void writeCData( String data ) throws XMLStreamException {
    delegate.writeCData( data );
    markContent();
  }

  @Override
  public void writeEntityRef( String name ) throws XMLStreamException {
    delegate.writeEntityRef( name );
    markContent();
  }

  @Override
  public void writeEndElement() throws XMLStreamException {
    writeIndentBeforeEndElement();
    delegate.writeEndElement();
    popElement();
  }

  @Override
  public void writeEndDocument() throws XMLStreamException {
    try {
      // Closes every open element so each end tag gets indented. Exceptions here are swallowed so
      // that the delegate's writeEndDocument still runs.
      while ( depth > 0 ) {
        writeEndElement();
      }
    } catch ( Exception ignored ) {
    }
    delegate.writeEndDocument();
    resetAfterDocument();
  }

  // ////////////////////////////////////////////////
  // Internal methods
  // ////////////////////////////////////////////////
  /**
   * Writes a new line and indentation, unless the current element has content
   * or nothing has been written yet.
   */
  protected void writeNewLineIfNeeded() {
    int soFar = elementStates[ depth ];
    // At depth 0, a state of 0 means nothing has been written yet, so the document does not start
    // with a blank line. Once a level has FLAG_CONTENT, nothing more is indented inside it, and
    // mixed content keeps its exact whitespace.
    if ( ( soFar & IndentingXMLStreamWriter.FLAG_CONTENT ) == 0
         && ( depth > 0 || soFar != 0 ) ) {
      try {
        writeIndentation( depth );
        if ( depth > 0 && getIndent().length() > 0 ) {
          markNewLine();
        }
      } catch ( Exception ignored ) {
      }
    }
  }

  protected void markNewLine() {
    elementStates[ depth ] |= IndentingXMLStreamWriter.FLAG_NEW_LINE;
  }

  protected void markContent() {
    elementStates[ depth ] |= IndentingXMLStreamWriter.FLAG_CONTENT;
  }

  /**
   * Writes indentation if needed and prepares a cleared state for the nested element,
   * growing the state stack when it is full.
   */
  protected void beginElementState() {
    writeNewLineIfNeeded();
    // The stack must hold depth + 1 entries. At length 4 and depth 3 it doubles to 8.
    if ( elementStates.length<=depth+1 )
    {
      int[] newStack = new int[elementStates.length*2];
      System.arraycopy( elementStates, 0, newStack, 0, elementStates.length );
      elementStates = newStack;
    }
    // Clears any state left by an earlier sibling at the same depth.
    elementStates[ depth + 1 ] = 0;
  }

  protected void pushElement() {
    // Marks the parent level, so the parent's end tag moves to its own line.
    markNewLine();
    depth++;
  }

  protected void writeIndentBeforeEndElement() {
    // The state must equal FLAG_NEW_LINE exactly: nested output but no content. An element with no
    // children therefore closes on the same line, as in <a></a>.
    if ( depth > 0 && elementStates[ depth ] == IndentingXMLStreamWriter.FLAG_NEW_LINE ) {
      try {
        writeIndentation( depth - 1 );
      } catch ( Exception ignored ) {
      }
    }
  }

  protected void popElement() {
    // Keeps depth at 0 or above when there are more end elements than start elements.
    if ( depth > 0 ) {
      depth--;
    }
  }

  protected void resetAfterDocument() {
    int[] elementStates = this.elementStates;
    depth = 0;
    // A document that ended on its own line gets a trailing new line. writeIndentation(0) writes
    // only the new line.
    if ( elementStates[ 0 ] == IndentingXMLStreamWriter.FLAG_NEW_LINE ) {
      try {
        writeIndentation( 0 );
      } catch ( Exception ignored ) {
      }
    }
    // Clears the document level, so a following document again starts without a leading new line.
    this.elementStates[ depth ] = 0;
  }

  protected void writeIndentation( int indentation ) throws XMLStreamException {
    int newLineLength = getNewLine().length();
    int prefixLength = newLineLength + getIndent().length() * indentation;
    // An empty new line with an empty indent gives a length of 0, so nothing is written.
    if ( prefixLength > 0 ) {
      if ( indentChars == null ) {
        indentChars = ( getNewLine() + getIndent() ).toCharArray();
      }
      // Each pass keeps the leading new line and doubles the indent part. With "\n" and "  " at
      // depth 3 the prefix is 1 + 2*3 = 7 chars: the buffer grows from 3 to 5 to 9, and its first
      // 7 chars are written.
      while ( prefixLength > indentChars.length ) {
        char[] newPrefix = new char[newLineLength + ( indentChars.length - newLineLength ) * 2];
        System.arraycopy( indentChars, 0, newPrefix, 0, indentChars.length );
        System.arraycopy( indentChars, newLineLength, newPrefix, indentChars.length, indentChars.length - newLineLength );
        indentChars = newPrefix;
      }
      // Indentation goes straight to the delegate, not through writeCharacters, so it never sets
      // FLAG_CONTENT on the level.
      delegate.writeCharacters( indentChars, 0, prefixLength );
    }
  }
}
