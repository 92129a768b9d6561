/*
 * Parses a whitespace-separated string into a list of items of one schema type. The first call
 * picks a mode from the item type. The XSD boolean, short, byte, int, long and float types, as
 * well as double, go straight to the built-in converter's list parsers. Any other type is split
 * into tokens, and each token is passed to the datatype unmarshaller fetched from the decoder's
 * provider. The chosen mode and unmarshaller are kept for later calls.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.internal.util.TLinCollections;

import java.util.List;
import java.util.StringTokenizer;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshals a space-separated list of values. Built-in primitive item types are parsed directly;
 * other item types use the datatype unmarshaller of the item type for each token.
 */
class ListDatatypeUnmarshaller<T> implements ILcdXMLDatatypeUnmarshaller {
  private static final int BOOLEAN_MODE = 0;
  private static final int SHORT_MODE = 2;
  private static final int BYTE_MODE = 3;
  private static final int INT_MODE = 4;
  private static final int LONG_MODE = 5;
  private static final int FLOAT_MODE = 6;
  private static final int DOUBLE_MODE = 7;
  private static final int OTHER_MODE = 8;
  private TLcdXMLSchemaTypeIdentifier itemType;
  private Class<T> itemClass;
  private ILcdXMLDatatypeUnmarshaller<? extends T> itemUnmarshaller;
  private TLcdXMLTypeUnmarshallerProvider typeUnmarshallerProvider;
  /**
   * Holds -1 until initialize has run; afterwards it is one of the mode constants and does not
   * change again.
   */
  private int mode;

  public ListDatatypeUnmarshaller( TLcdXMLSchemaTypeIdentifier aItemType, Class<T> aItemClass, TLcdXMLSchemaBasedDecoder aDecoder ) {
    itemClass = aItemClass;
    itemType = aItemType;
    typeUnmarshallerProvider = aDecoder.getTypeUnmarshallerProvider();
    mode = -1;
  }

  /**
   * Always initializes first, because the mode decides which branch runs and itemUnmarshaller is
   * set only by initialize.
   */
  public List<T> unmarshalList( String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    ensureInitialized();
    switch ( mode ) {
    case BOOLEAN_MODE:
      return (List) TLcdXMLBuiltInDatatypeConverter.parseBooleanList( aText );
    case SHORT_MODE:
      return (List) TLcdXMLBuiltInDatatypeConverter.parseShortList( aText );
    case BYTE_MODE:
      return (List) TLcdXMLBuiltInDatatypeConverter.parseByteList( aText );
    case INT_MODE:
      return (List) TLcdXMLBuiltInDatatypeConverter.parseIntList( aText );
    case LONG_MODE:
      return (List) TLcdXMLBuiltInDatatypeConverter.parseLongList( aText );
    case FLOAT_MODE:
      return (List) TLcdXMLBuiltInDatatypeConverter.parseFloatList( aText );
    case DOUBLE_MODE:
      return (List) TLcdXMLBuiltInDatatypeConverter.parseDoubleList( aText );
    // After initialization this branch is taken only for OTHER_MODE, the one mode in which
    // itemUnmarshaller has been set.
    default:
      // StringTokenizer with default delimiters splits on runs of spaces, tabs, newlines, carriage
      // returns and form feeds. So "a  b\n c" yields three tokens, and empty or blank text yields
      // an empty list.
      StringTokenizer tokenizer = new StringTokenizer( aText );
      List<T> values = TLinCollections.newList(itemClass);
      while ( tokenizer.hasMoreTokens() ) {
        values.add( itemUnmarshaller.unmarshal( tokenizer.nextToken(), aReader, aContext ) );
      }
      return values;
    }
  }

  private void ensureInitialized() {
    if (mode == -1) {
      initialize();
    }
  }

  /**
   * Compares the item type identifier against each built-in XSD type in turn, and the first match
   * wins. Only the fallback branch asks the provider for an item unmarshaller, so built-in list
   * types never need one registered.
   */
  private void initialize() {
    if (TLcdXMLBuiltInConstants.XSD.Type.boolean_.getIdentifier().equals(itemType)) {
      mode = BOOLEAN_MODE;
    } else if (TLcdXMLBuiltInConstants.XSD.Type.short_.getIdentifier().equals(itemType)) {
      mode = SHORT_MODE;
    } else if (TLcdXMLBuiltInConstants.XSD.Type.byte_.getIdentifier().equals(itemType)) {
      mode = BYTE_MODE;
    } else if (TLcdXMLBuiltInConstants.XSD.Type.int_.getIdentifier().equals(itemType)) {
      mode = INT_MODE;
    } else if (TLcdXMLBuiltInConstants.XSD.Type.long_.getIdentifier().equals(itemType)) {
      mode = LONG_MODE;
    } else if (TLcdXMLBuiltInConstants.XSD.Type.float_.getIdentifier().equals(itemType)) {
      mode = FLOAT_MODE;
    } else if (TLcdXMLBuiltInConstants.XSD.Type.double_.getIdentifier().equals(itemType)) {
      mode = DOUBLE_MODE;
    } else {
      itemUnmarshaller = typeUnmarshallerProvider.getDatatypeUnmarshaller(itemType, itemClass);
      mode = OTHER_MODE;
    }
  }

  @Override
  public Object unmarshal( String aText, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    return unmarshalList( aText, aReader, aContext );
  }

}
