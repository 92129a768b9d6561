/*
 * Builds a RangeSubset from a WCS RangeSubsetType XML element. The reader overrides only
 * handleChild, which takes each decoded child object and adds it to the current RangeSubset
 * obtained through getCurrentObject. No attributes are copied onto the object here. FACTORY
 * creates the reader for the RangeSubsetType type name.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ALcdXMLTypedElementReader;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.internal.ogc.wcs.common.model.AxisSubset;
import com.luciad.internal.ogc.wcs.common.model.RangeSubset;

@Deprecated
class RangeSubsetTypeReader extends ALcdXMLTypedElementReader {
  /**
   * Supplies WcsXmlNames.rangeSubsetType as the type name and a null element-name array to each
   * reader it creates.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader( ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                     ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider ) {
      return new RangeSubsetTypeReader( aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames() );
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.rangeSubsetType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public RangeSubsetTypeReader( ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider,
                                TLcdXMLName aTypeName, TLcdXMLName[] aElementNames ) {
    super( aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames );
  }

  public void handleChild( ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext ) {
    RangeSubset rangeSubsetType = (RangeSubset) getCurrentObject( aDocumentContext );
    TLcdXMLName elementName = aXMLNameStack.peekName();

    // Only axisSubset children are accepted, and each is cast to AxisSubset and appended, so
    // several axis subsets accumulate. Any other element name on top of the stack stops decoding
    // with IllegalArgumentException, naming the RangeSubsetType and the offending element.
    if ( WcsXmlNames.axisSubset.equals( elementName ) ) {
      rangeSubsetType.addAxisSubset( (AxisSubset) aObject );
    }
    else {
      throw new IllegalArgumentException( "Error while decoding the type <" + FACTORY.getType() + "> : the element <" + elementName + "> is not expected" );
    }
  }

}
