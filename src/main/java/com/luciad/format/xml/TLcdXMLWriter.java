package com.luciad.format.xml;

import com.luciad.format.xml.schema.ILcdXMLSchemaLocationsMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

/**
 * An {@code XmlWriter} implementation, using our {@link TLcdXMLName
 * Name}
 * class.
 */
class TLcdXMLWriter implements XmlWriter
{

  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger( TLcdXMLWriter.class.getName() );

  private static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
  private static final String EMPTY_NAMESPACE = "";
  private static final TLcdXMLName SCHEMA_LOCATION_NAME = TLcdXMLName.getInstance( XSI_NAMESPACE, "schemaLocation" );

  private static final int STATE_START = 0;
  private static final int STATE_OPEN_TAG = 1;
  private static final int STATE_CLOSED = 3;
  private static final int STATE_TEXT = 4;

  private OutputStreamWriter writer;

  private String defaultNamespace;
  private ILcdXMLPrefixMap prefixMap;
  private ILcdXMLSchemaLocationsMap schemaLocations;
  private String indent = "";

  private Stack elementStack = new Stack();
  private int state = STATE_START;
  private final EscapeBuffer escapeBuffer = new EscapeBuffer();

  public TLcdXMLWriter()
  {
    // Document-level entry, so peek() has a value for an element started after the root has been
    // closed.
    elementStack.push( Boolean.TRUE );
  }

  public void setOutputStream(DataOutputStream aOutputStream)
  {
    try
    {
      // UTF-8 is always supported by the JVM, so the catch is not expected to run. If it did,
      // writer would stay null.
      writer = new OutputStreamWriter( aOutputStream, "UTF-8" );
    }
    catch ( UnsupportedEncodingException e )
    {
      sLogger.error( e.getMessage(), e );
    }
  }

  public void setDefaultNamespace(String aNamespace)
  {
    // use intern() so that equals() can be implemented by referential equality
    if ( aNamespace == null )
    {
      aNamespace = EMPTY_NAMESPACE;
    }
    else
    {
      this.defaultNamespace = aNamespace.intern();
    }
  }

  public void setPrefixMap(ILcdXMLPrefixMap aPrefixMap)
  {
    prefixMap = aPrefixMap;
    // Registers the xsi prefix so that SCHEMA_LOCATION_NAME is qualified with a prefix in
    // qualifiedName. The given map is changed and must not be null.
    prefixMap.addPrefix( XSI_NAMESPACE, "xsi");
  }

  public void setSchemaLocations(ILcdXMLSchemaLocationsMap aSchemaLocations)
  {
    schemaLocations = aSchemaLocations;
  }

  @Override
  public void writeStartElement(TLcdXMLName aElementName, boolean aMixed) throws IOException
  {
    // The parent's start tag is still open and must be closed before the child tag begins.
    if (state == STATE_OPEN_TAG)
    {
      writeRaw( ">" );
    }

    // Newline and indent only go inside non-mixed parents, because whitespace in mixed content
    // would become part of the text. The root gets neither.
    if (state != STATE_START && elementStack.peek() == Boolean.TRUE)
    {
      writeNewline();
      writeRaw( indent );
    }

    writeRaw( "<" + qualifiedName( aElementName ) );
    // Namespace declarations are written only on the first start tag of the document.
    if (state == STATE_START)
    {
      writeNamespaceDeclarations();
    }

    // Each level adds two spaces and writeEndElement removes two. Start and end calls must
    // therefore balance, or substring throws.
    indent += "  ";
    if (aMixed)
    {
      elementStack.push( Boolean.FALSE );
    }
    else
    {
      elementStack.push( Boolean.TRUE );
    }
    state = STATE_OPEN_TAG;
  }

  @Override
  public void prefix(String aNamespaceURI, String aPrefix) throws IOException
  {
    // Declares aPrefix for aNamespaceURI as an attribute of the currently open start tag.
    writeAttribute(TLcdXMLName.getInstance( "xmlns", aPrefix),aNamespaceURI);
  }

  @Override
  public void writeBooleanAttribute(TLcdXMLName aName, boolean aValue) throws IOException
  {
    writeAttribute(aName, String.valueOf(aValue));
  }

  @Override
  public void writeAttribute(TLcdXMLName aElementName, String aValue) throws IOException
  {
    //the default namespace declaration is already written in the namespace declarations method, so skip it to avoid duplicate writing
    if (!EMPTY_NAMESPACE.equals(aElementName.getNameSpaceURI()) || !aElementName.getLocalName().equals("xmlns"))
    {
      writeRaw( " " + qualifiedName( aElementName ) + "=\"" );
      // Attribute values also escape quotes and apostrophes, since the value is enclosed in double
      // quotes.
      escapeChars( aValue.toCharArray(), 0, aValue.length(), true );
      writeRaw( "\"" );
    }
  }

  @Override
  public void writeText(String aContent) throws IOException
  {
    // Text closes an open start tag. STATE_TEXT then keeps writeEndElement from adding a newline
    // after the text.
    if (state == STATE_OPEN_TAG)
    {
      writeRaw( ">" );
    }
    escapeChars( aContent.toCharArray(), 0, aContent.length(), false );
    state = STATE_TEXT;
  }

  @Override
  public void writeEndElement(TLcdXMLName aElementName) throws IOException
  {
    // Shrinks the indent before the end tag is written, so the end tag lines up with its start
    // tag.
    indent = indent.substring( 0, indent.length() - 2 );
    if (state == STATE_OPEN_TAG)
    {
      // An element without children or text becomes a single self-closing tag.
      writeRaw( "/>" );
    }
    else
    {
      // After text, the end tag follows directly, so no whitespace is added to the content.
      if (state != STATE_TEXT && elementStack.peek() == Boolean.TRUE)
      {
        writeNewline();
        writeRaw( indent );
      }
      writeRaw( "</" + qualifiedName( aElementName ) + ">" );

    }
    elementStack.pop();
    state = STATE_CLOSED;
  }

  @Override
  public void close() throws IOException
  {
    writer.flush();
    writer.close();
  }

  private void writeNamespaceDeclarations() throws IOException
  {
    String namespace;
    String prefix;

    if ( defaultNamespace != null && defaultNamespace != "" )
    {
      writeRaw( " xmlns=\"" + defaultNamespace + "\"" );
    }

    for ( int i = 0; i < prefixMap.getNamespaceCount(); i++ )
    {
      namespace = prefixMap.getNamespaceURI( i );
      prefix = prefixMap.getPrefix(namespace);
      // skip the default namespace or an empty prefix.
      if ( namespace.equals( defaultNamespace ) || "".equals( prefix ) )
      {
        continue;
      }
      prefix( namespace, prefix );
    }

    if (schemaLocations != null)
    {
      // Builds space-separated namespace/location pairs and uses only the first location of each
      // namespace. For example, "urn:a" at "a.xsd" gives "urn:a a.xsd ", with a trailing space.
      StringBuffer schema_location_string = new StringBuffer();
      for (int i = 0; i < schemaLocations.getNamespaceCount(); i++)
      {
        String schema_namespace = schemaLocations.getNamespaceURI( i );
        String schema_location = schemaLocations.getLocation( schema_namespace, 0 );
        schema_location_string.append( schema_namespace ).append( " ").append( schema_location )
                              .append( " " );
      }
      // Written through writeAttribute so the value is escaped and the xsi prefix is resolved.
      writeAttribute(SCHEMA_LOCATION_NAME,schema_location_string.toString());
    }
  }

  private void writeNewline() throws IOException
  {
    writeRaw( "\n" );
  }

  private String qualifiedName(TLcdXMLName aName)
  {
    String namespaceURI = aName.getNameSpaceURI();
    String local_name = aName.getLocalName();

    // if the string in the name corresponds to the default namespace, return just the name:
    if ( namespaceURI == defaultNamespace )
    {
      return local_name;
    }

    // if we have the prefix, use it:
    String prefix = prefixMap.getPrefix( namespaceURI );
    if ( prefix != null )
    {
      return prefix + ":" + local_name;
    }

    // if the namespace is the empty namespace, then simply return
    // the name:
    if ( namespaceURI == EMPTY_NAMESPACE )
    {
      return local_name;
    }

    // other cases fall outside the namespace scope. bail out.
    return namespaceURI + ":" + local_name;
  }

  private void escapeChars(char[] aChars, int aOffset, int aLength, boolean isAttVal) throws IOException
  {
    // a single character expands to at most 8 characters ("&#65535;")
    escapeBuffer.ensureCapacity( aLength * 8 );
    int end = aOffset + aLength;
    for ( int i = aOffset; i < end; ++i )
    {
      switch ( aChars[i] )
      {
        case '"':
          if ( isAttVal )
          {
            // if we're writing an attribute value, we must
            // escape this " because we'll be enclosing
            // the attribute value in ". if we're not writing an
            // attribute value, there's no reason to escape ".
            escapeBuffer.append("&quot;");
          }
          else
          {
            escapeBuffer.appendChar('\"');
          }
          break;
        case '\'':
          if ( isAttVal )
          {
            // only escaped inside attribute values
            escapeBuffer.append("&apos;");
          }
          else
          {
            escapeBuffer.appendChar('\'');
          }
          break;
        case '<':
          // always escaped, also in attributes
          escapeBuffer.append("&lt;");
          break;
        case '>':
          // always escaped, also in attributes
          escapeBuffer.append("&gt;");
          break;

        case '&':
          // always escape because this is the escape character
          escapeBuffer.append("&amp;");
          break;

        // - both of these are line terminators
        case '\n':
          escapeBuffer.append("\n");
          break;
        case '\r':
          escapeBuffer.append("\r");
          break;
        // - this is a tab character
        case '\t':
          escapeBuffer.append("\t");
          break;
        default:
          if ( aChars[i] < ' ' )
          {
            // other control characters are dropped
          }
          // non-ASCII characters are written as numeric character references
          else if ( aChars[i] > 127 )
          {
            escapeBuffer.append("&#");
            // Decimal reference. For example, 'é' (233) becomes "&#233;".
            int codePoint = Character.codePointAt( aChars, i, end );
            escapeBuffer.append(Integer.toString(codePoint));
            i += Character.charCount( codePoint ) - 1;
            escapeBuffer.appendChar(';');
          }
          else
          {
            // output the character as is.
            escapeBuffer.appendChar(aChars[i]);
          }
      }
    }
    // The whole escaped run is written in one call. reset keeps the grown array for the next call.
    write(escapeBuffer.chars, 0, escapeBuffer.length);
    escapeBuffer.reset();
  }

  private void writeRaw(String aString) throws IOException
  {
    writer.write(aString);
  }

  private void write(char[] aChars, int aOffset, int aLength) throws IOException
  {
    writer.write(aChars, aOffset, aLength);
  }


  // very simple buffer implementation that can be used to write to a char array before actually writing to the underlying writer
  private static class EscapeBuffer
  {
    /**
     * Neither append method checks bounds, so ensureCapacity must reserve room before appending.
     */
    private char[] chars = new char[16];
    private int length = 0;

    public void appendChar(char c)
    {
      chars[length++] = c;
    }

    public void append(String str)
    {
      int len = str.length();
      str.getChars( 0, len, chars, length );
      length += len;
    }

    public void ensureCapacity(int aExtraCapacity)
    {
      if ( length + aExtraCapacity > chars.length )
      {
        grow( length + aExtraCapacity );
      }
    }

    public void reset()
    {
      length = 0;
    }

    private void grow(int minimumCapacity)
    {
      // Grows to exactly the requested size, without extra headroom.
      int newCapacity = minimumCapacity;
      char[] newValue = new char[newCapacity];
      System.arraycopy( chars, 0, newValue, 0, length );
      chars = newValue;
    }

    @Override
    public String toString()
    {
      return new String(chars, 0, length);
    }
  }
}
