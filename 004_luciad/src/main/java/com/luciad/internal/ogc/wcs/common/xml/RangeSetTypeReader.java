/*
 * Builds a TLcdWCSRangeSet from a WCS RangeSetType XML element by filling in the current object
 * that getCurrentObject returns from the document context. initObject copies the refSys,
 * refSysLabel and semantic attribute values onto that object. handleChild receives each decoded
 * child object and attaches it according to its element name. Both methods work on the same
 * object, fetched through getCurrentObject. The static FACTORY creates this reader for the
 * RangeSetType type name.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSAxisDescription;
import com.luciad.ogc.wcs.common.model.TLcdWCSRangeSet;
import com.luciad.ogc.wcs.common.model.TLcdWCSValueEnum;
import com.luciad.util.ILcdAssocSet;

@Deprecated
class RangeSetTypeReader extends ALcdXMLTypedElementReader {

  /**
   * Creates readers bound to WcsXmlNames.rangeSetType; the element-name array it supplies to the
   * constructor is null.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader( ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                     ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider ) {
      return new RangeSetTypeReader( aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames() );
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.rangeSetType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public RangeSetTypeReader( ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames ) {
    super( aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames );
  }

  /**
   * Each attribute is looked up by its qualified name and cast to String before it is stored.
   * refSys and refSysLabel are keyed by names with no namespace, while semantic is keyed by a
   * WCS-namespaced name. A non-String value would fail the cast with ClassCastException.
   */
  @Override
  protected void initObject( ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext ) {
    TLcdWCSRangeSet rangeSetType = (TLcdWCSRangeSet) getCurrentObject( aDocumentContext );

    String refSys = (String) aAssocSet.getValue( WcsXmlNames.refSys );
    rangeSetType.setRefSys( refSys );

    String refSysLabel = (String) aAssocSet.getValue( WcsXmlNames.refSysLabel );
    rangeSetType.setRefSysLabel( refSysLabel );

    String semantic = (String) aAssocSet.getValue( WcsXmlNames.semantic );
    rangeSetType.setSemantic( semantic );
  }

  @Override
  public void handleChild( ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext ) {
    TLcdWCSRangeSet rangeSetType = (TLcdWCSRangeSet) getCurrentObject( aDocumentContext );
    // Dispatches on the name on top of the name stack. axisDescription children are appended, so
    // repeated ones accumulate, while nullValues goes through a single setter. Any other name
    // raises IllegalArgumentException carrying the RangeSetType name and the unexpected element
    // name.
    TLcdXMLName elementName = aXMLNameStack.peekName();

    if ( WcsXmlNames.axisDescription.equals( elementName ) ) {
      rangeSetType.addAxisDescription( (TLcdWCSAxisDescription) aObject );
    }
    else if ( WcsXmlNames.nullValues.equals( elementName ) ) {
      rangeSetType.setNullValues( (TLcdWCSValueEnum) aObject );
    }
    else {
      throw new IllegalArgumentException( "Error while decoding the type <" + FACTORY.getType() + "> : the element <" + elementName + "> is not expected" );
    }
  }
}
