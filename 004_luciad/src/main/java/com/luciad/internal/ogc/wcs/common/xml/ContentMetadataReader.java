/*
 * Reads a WCS contentMetadata element into a TLcdWCSContentMetadata. initObject copies the
 * element's attributes onto the object under construction, and handleChild adds each nested
 * coverage offering brief to it. Because FACTORY reports no type name, the reader is matched by
 * element name only. Attribute values come from the association set, keyed by qualified name, and
 * cover the update sequence, version, GML remote schema and XLink attributes. Any other child
 * element aborts decoding with an IllegalArgumentException.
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
import com.luciad.internal.ogc.gml.xml.ILinGMLConstants311;
import com.luciad.internal.ogc.gml.xml.ILinXLinkConstants;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.ogc.wcs.common.model.TLcdWCSContentMetadata;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOfferingBrief;
import com.luciad.util.ILcdAssocSet;

/**
 * Reads TLcdWCSContentMetadata objects from XML. This class is not public API.
 */
@Deprecated
class ContentMetadataReader extends ALcdXMLTypedElementReader {

  /**
   * getType returns null, so registration relies on the single element name alone, and the error
   * message in handleChild is built from that name instead of a type.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new ContentMetadataReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return null;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return new TLcdXMLName[] { WcsXmlNames.contentMetadata, };
    }
  };

  public ContentMetadataReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Reads ten attributes: update sequence, version, remote schema and seven XLink attributes. Each
   * value is cast to String before it is stored, so a value of another class raises a
   * ClassCastException. The lookups are independent of one another, so their order does not
   * matter.
   */
  @Override
  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSContentMetadata contentMetadata = (TLcdWCSContentMetadata) getCurrentObject(aDocumentContext);

    String updateSequence = (String) aAssocSet.getValue(WcsXmlNames.updateSequence);
    contentMetadata.setUpdateSequence(updateSequence);

    String version = (String) aAssocSet.getValue(WcsXmlNames.version);
    contentMetadata.setVersion(version);

    // The remote schema attribute is looked up under its GML 3.1.1 attribute name, while the seven
    // lookups that follow use the XLink attribute names.
    String remoteSchema = (String) aAssocSet.getValue(ILinGMLConstants311.GML_remoteSchema_ATTRIBUTE);
    contentMetadata.setRemoteSchema(remoteSchema);

    String actuate = (String) aAssocSet.getValue(ILinXLinkConstants.XLINK_ACTUATE_ATTRIBUTE);
    contentMetadata.setActuate(actuate);

    String arcrole = (String) aAssocSet.getValue(ILinXLinkConstants.XLINK_ARCROLE_ATTRIBUTE);
    contentMetadata.setArcrole(arcrole);

    String href = (String) aAssocSet.getValue(ILinXLinkConstants.XLINK_HREF_ATTRIBUTE);
    contentMetadata.setHref(href);

    String role = (String) aAssocSet.getValue(ILinXLinkConstants.XLINK_ROLE_ATTRIBUTE);
    contentMetadata.setRole(role);

    String show = (String) aAssocSet.getValue(ILinXLinkConstants.XLINK_SHOW_ATTRIBUTE);
    contentMetadata.setShow(show);

    String title = (String) aAssocSet.getValue(ILinXLinkConstants.XLINK_TITLE_ATTRIBUTE);
    contentMetadata.setTitle(title);

    String type = (String) aAssocSet.getValue(ILinXLinkConstants.XLINK_TYPE_ATTRIBUTE);
    contentMetadata.setType(type);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The object being built is fetched from the document context on each call, because the reader
    // holds no per-element state in fields.
    TLcdWCSContentMetadata contentMetadata = (TLcdWCSContentMetadata) getCurrentObject(aDocumentContext);

    //get element name
    TLcdXMLName elementName = aXMLNameStack.peekName();

    // Briefs are passed to addCoverageOfferingBrief one at a time, so repeated
    // coverageOfferingBrief children are all handed to the model.
    if (WcsXmlNames.coverageOfferingBrief.equals(elementName)) {
      contentMetadata.addCoverageOfferingBrief((TLcdWCSCoverageOfferingBrief) aObject);
    } else {
      // With no type name to report, the message names the last registered element name. The array
      // has length 1, so index 1 - 1 = 0 selects contentMetadata.
      throw new IllegalArgumentException(
          "Error while decoding the element <" + FACTORY.getElementNames()[FACTORY.getElementNames().length - 1] + "> : " +
          "the element <" + elementName + "> is not expected");
    }
  }

}
