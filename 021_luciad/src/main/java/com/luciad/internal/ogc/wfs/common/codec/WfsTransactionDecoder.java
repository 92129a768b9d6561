/*
 * Decoder library for WFS transaction documents. configureDecoder installs the base library and
 * the transaction data model, then registers unmarshallers for the Transaction and Insert
 * elements. A Transaction element is handed to a second, lenient decoder built on each call from
 * the capabilities model and the filter library, in which SchemaDescriptionHandler and
 * ResultFormatHandler skip two WFS types. An Insert element becomes an InsertElementType object
 * that holds only its handle attribute, and the rest of the element is consumed unread. Checked
 * stream errors in the Insert path are rethrown unchecked through sneakyThrow.
 */
package com.luciad.internal.ogc.wfs.common.codec;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.base.BaseDecoderLibrary;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.XmlUnmarshaller;
import com.luciad.format.xml.bind.schema.DecoderSettings;
import com.luciad.format.xml.bind.schema.SchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TypeId;
import com.luciad.format.xml.bind.schema.library.DataModelDecoderLibrary;
import com.luciad.format.xml.bind.schema.library.TypeLookup;
import com.luciad.internal.format.xml.bind.schema.DecoderSettingsSupport;
import com.luciad.internal.ogc.wfs.common.constants.WfsElementNames;
import com.luciad.internal.ogc.wfs.common.xml.WfsDataModels;
import com.luciad.ogc.filter.codec.FilterDecoderLibrary;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class WfsTransactionDecoder extends DataModelDecoderLibrary {
  /**
   * Base library whose decoder configuration is applied first in configureDecoder.
   */
  private final BaseDecoderLibrary delegate = new BaseDecoderLibrary();

  public WfsTransactionDecoder() {
    super( WfsDataModels.getTransactionModel() );
  }

  @Override
  public void configureDecoder( SchemaBasedDecoder aDecoder ) {
    delegate.configureDecoder( aDecoder );
    // The order is the base library, then the transaction model, then the two element
    // unmarshallers below. The unmarshallers are registered on top of what the first two set up.
    super.configureDecoder( aDecoder );
    aDecoder.getUnmarshallerRegistry().register( WfsElementNames.TRANSACTION,
                                                 ILcdDataObject.class,
                                                 createTransactionDecoder() );
    aDecoder.getUnmarshallerRegistry().register( WfsElementNames.INSERT,
                                                 ILcdDataObject.class,
                                                 createInsertDecoder() );
  }

  /**
   * Creates an unmarshaller that decodes the element with a separate decoder based on the capabilities model.
   * @return An unmarshaller that skips the contents of the schema description language and result format types.
   */
  private static XmlUnmarshaller<ILcdDataObject> createTransactionDecoder() {
    return new XmlUnmarshaller<ILcdDataObject>() {
      @Override
      public ILcdDataObject unmarshal( XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
        // A new lookup, settings object and decoder are built for every Transaction element, so no
        // decoder state carries over from one document to the next.
        TypeLookup typeLookup = new TypeLookup( );
        DecoderSettings settings = new DecoderSettings();
        // Lenient mode is set on this freshly created settings object, so it applies to the inner
        // decoder only.
        DecoderSettingsSupport.setLenient( settings, true );
        SchemaBasedDecoder wfsDecoder = new SchemaBasedDecoder( typeLookup, settings );
        wfsDecoder.addModel( WfsDataModels.getCapabilitiesModel() );
        FilterDecoderLibrary owsDecoder = new FilterDecoderLibrary();
        owsDecoder.configureDecoder( wfsDecoder );
        //Skip the contents of these types instead of decoding them.
        wfsDecoder.getTypeUnmarshallerRegistry()
                  .register( TypeId.forName( new QName( "http://www.opengis.net/wfs",
                                                        "SchemaDescriptionLanguageType" ) ),
                             ILcdDataObject.class,
                             new SchemaDescriptionHandler() );
        wfsDecoder.getTypeUnmarshallerRegistry()
                  .register( TypeId.forName( new QName( "http://www.opengis.net/wfs",
                                                        "ResultFormatType" ) ),
                             ILcdDataObject.class,
                             new ResultFormatHandler() );
        // The lookup exists before the decoder it resolves types for, so the link is closed here,
        // once the decoder is fully configured.
        typeLookup.setDecoder( wfsDecoder );

        // Uses the inner decoder's Transaction unmarshaller with the outer reader and context, so
        // decoding continues from the reader's current position.
        return wfsDecoder.getUnmarshallerRegistry()
                         .getUnmarshaller( WfsElementNames.TRANSACTION, ILcdDataObject.class )
                         .unmarshal( aReader, aContext );
      }
    };
  }

  /**
   * Decoder for the insert actions.
   * @return An unmarshaller that extracts the handle and skips the contents.
   */
  private static XmlUnmarshaller<ILcdDataObject> createInsertDecoder() {
    return new XmlUnmarshaller<ILcdDataObject>() {
      @Override
      public ILcdDataObject unmarshal( XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) {
        try {
          final TLcdDataType type = WfsDataModels.getTransactionModel()
                                                 .getDeclaredType( "InsertElementType" );
          ILcdDataObject object = type.newInstance();
          // Read while the reader is still on the Insert start tag. If the handle attribute is
          // absent, this yields null, and null is stored as the handle.
          String handle = aReader.getAttributeValue( "", "handle" );
          object.setValue( type.getProperty( "handle" ), handle );
          // Skips every event up to the first end tag whose local name is Insert, in any
          // namespace, and leaves the reader on that end tag. No nested content is decoded.
          aReader.next();
          while ( !( aReader.isEndElement() && aReader.getName()
                                                      .getLocalPart()
                                                      .equals( "Insert" ) ) ) {
            // Without this check, calling next() after the last event would fail with
            // NoSuchElementException rather than a descriptive XMLStreamException.
            if ( !aReader.hasNext() ) {
              throw new XMLStreamException( "Unexpected end of document inside Insert element" );
            }
            aReader.next();
          }
          return object;
        } catch ( Throwable ex ) {
          throw sneakyThrow( ex );
        }
      }
    };
  }

  /**
   * Rethrows the given throwable without declaring it.
   */
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException sneakyThrow( Throwable aThrowable ) throws T {
    // The cast to T is erased at runtime, so the original throwable propagates as it is. The
    // RuntimeException return type only lets callers write throw sneakyThrow(ex), and the method
    // never returns normally.
    throw (T) aThrowable;
  }
}
