/*
 * Copies the xlink attributes of an ows:OnlineResourceType element onto a TLcdOWSOnlineResource.
 * FACTORY describes the reader by type name with null element names. initObject makes one lookup
 * per attribute, keyed by an ILinXLinkConstants name, and passes the String value to the matching
 * setter. The schema type in the class comment declares attributes only, and handleChild is not
 * overridden here.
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
import com.luciad.internal.ogc.gml.xml.ILinXLinkConstants;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.ogc.ows.model.TLcdOWSOnlineResource;
import com.luciad.util.ILcdAssocSet;

/**
 * {@code ILcdXMLElementReader} for the type {@code ows:OnlineResourceType}:
 * <PRE>
 * <xsd:complexType name="OnlineResourceType">
 *  <xsd:attribute ref="xlink:actuate"/>
 *  <xsd:attribute ref="xlink:arcrole"/>
 *  <xsd:attribute ref="xlink:href"/>
 *  <xsd:attribute ref="xlink:role"/>
 *  <xsd:attribute ref="xlink:show"/>
 *  <xsd:attribute ref="xlink:title"/>
 *  <xsd:attribute ref="xlink:type" fixed="simple"/>
 * </xsd:complexType>
 * </PRE>
 */
@Deprecated
class OnlineResourceReader extends ALcdXMLTypedElementReader {

  /**
   * Factory.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      // Uses the factory's own type name and null element array, so the reader matches its
      // factory.
      return new OnlineResourceReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider,
                                      getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      // No element names are given; the reader is described only by this type.
      return WcsXmlNames.onlineResourceType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public OnlineResourceReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                              ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                              ILcdXMLSchemaProvider aSchemaProvider,
                              TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Six of the lookups feed setters on the resource. A missing attribute's value is stored
   * unchanged rather than replaced by a default.
   */
  protected void initObject(ILcdXMLNameStack aXMLNameStack,
                            ILcdAssocSet aAssocSet,
                            ILcdXMLDocumentContext aDocumentContext) {
    // Throws ClassCastException if the current object is not a TLcdOWSOnlineResource.
    TLcdOWSOnlineResource onlineResourceType = (TLcdOWSOnlineResource) getCurrentObject(aDocumentContext);

    String attributeName;

    // Get the actuate attribute
    attributeName = ILinXLinkConstants.XLINK_ACTUATE_ATTRIBUTE;
    // Each value is cast from Object to String, so an attribute holding any other type throws
    // ClassCastException.
    String actuate = (String) aAssocSet.getValue(attributeName);
    onlineResourceType.setActuate(actuate);

    // Get the arcrole attribute
    attributeName = ILinXLinkConstants.XLINK_ARCROLE_ATTRIBUTE;
    String arcrole = (String) aAssocSet.getValue(attributeName);
    onlineResourceType.setArcrole(arcrole);

    // Get the href attribute
    attributeName = ILinXLinkConstants.XLINK_HREF_ATTRIBUTE;
    String href = (String) aAssocSet.getValue(attributeName);
    // The href value is stored the same way as the others, with no parsing or checking in this
    // method.
    onlineResourceType.setHref(href);

    // Get the role attribute
    attributeName = ILinXLinkConstants.XLINK_ROLE_ATTRIBUTE;
    String role = (String) aAssocSet.getValue(attributeName);
    onlineResourceType.setRole(role);

    // Get the show attribute
    attributeName = ILinXLinkConstants.XLINK_SHOW_ATTRIBUTE;
    String show = (String) aAssocSet.getValue(attributeName);
    onlineResourceType.setShow(show);

    // Get the title attribute
    attributeName = ILinXLinkConstants.XLINK_TITLE_ATTRIBUTE;
    String title = (String) aAssocSet.getValue(attributeName);
    onlineResourceType.setTitle(title);

    // Get the type attribute
    attributeName = ILinXLinkConstants.XLINK_TYPE_ATTRIBUTE;
    String type = (String) aAssocSet.getValue(attributeName);
  }
}
