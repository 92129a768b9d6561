/*
 * Builds the OWS element bindings and stores each one in the matching static field of
 * OwsElementSource; it returns nothing and keeps no state of its own. Each binding pairs an
 * element identifier with a schema type from OwsTypes or XmlSchemaTypes. A global element is
 * identified by its name alone. A local element is identified either by its owner type name plus a
 * one-name path, or by a null owner and a two-name element path. OwsElementSource calls initialize
 * from its static block, and each call builds new instances for every field.
 */
package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.schema.XmlSchemaTypes;

import javax.xml.namespace.QName;

class OwsBindingFactory {
  /**
   * Statement order matters only where one binding refers to another. BOUNDING_BOX_BINDING and
   * AVAILABLE_CRS_BINDING must be assigned before the statements that pass them as the third
   * argument. Otherwise, on the first run, those statements would receive null, and on a later
   * run, the instance from the previous call. Every other binding passes null there.
   */
  static void initialize() {

    // AccessConstraints is a global element with plain string content, like Title, Abstract, Fees
    // and the three name elements further down.
    OwsElementSource.ACCESS_CONSTRAINTS_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.ACCESS_CONSTRAINTS ),
                                                                          XmlSchemaTypes.STRING, null );

    // DCP is global and carries the complex DCP_TYPE instead of a string.
    OwsElementSource.DCP_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.DCP ),
                                                           OwsTypes.DCP_TYPE, null );

    // Voice is scoped to TelephoneType by naming the owner type and a one-step path. Facsimile
    // below is scoped the same way, and both are strings.
    OwsElementSource.TELEPHONE_VOICE_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.TELEPHONE_TYPE, new QName[]{OwsNames.VOICE} ),
                                                                       XmlSchemaTypes.STRING, null );

    // ElectronicMailAddress, AdministrativeArea, City, Country, PostalCode and DeliveryPoint are
    // each scoped to AddressType in this way, and each holds a plain string.
    OwsElementSource.ADDRESS_EMAIL_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.ADDRESS_TYPE,
                                                                                                  new QName[]{OwsNames.ELECTRONIC_MAIL_ADDRESS} ),
                                                                     XmlSchemaTypes.STRING, null );

    // ContactInfo is global and typed CONTACT_TYPE. Phone, OnlineResource, HoursOfService,
    // ContactInstructions and Address are bound further down, each scoped to the ContactType name.
    OwsElementSource.CONTACT_INFO_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.CONTACT_INFO ),
                                                                    OwsTypes.CONTACT_TYPE, null );

    // With a null owner type, the identifier is the element path alone: ServiceContact as reached
    // from ServiceProvider. It is typed RESPONSIBLE_PARTY_SUBSET_TYPE, while the global
    // PointOfContact uses RESPONSIBLE_PARTY_TYPE.
    OwsElementSource.SERVICE_PARTY_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( null, new QName[]{OwsNames.SERVICE_PROVIDER, OwsNames.SERVICE_CONTACT} ),
                                                                     OwsTypes.RESPONSIBLE_PARTY_SUBSET_TYPE, null );

    // Despite its field name, this binding identifies the Section children of SectionsType, each a
    // string. The Sections element under GetCapabilitiesType is GET_CAPABILITIES_SECTIONS_BINDING.
    OwsElementSource.SECTIONS_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.SECTIONS_TYPE, new QName[]{OwsNames.SECTION} ),
                                                                XmlSchemaTypes.STRING, null );

    // OperationsMetadata is global. Its Constraint and Parameter children get their own path
    // bindings below, both typed DOMAIN_TYPE.
    OwsElementSource.OPERATIONS_METADATA_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.OPERATIONS_METADATA ),
                                                                           OwsTypes.OPERATIONS_METADATA_TYPE, null );

    // Phone inside ContactType is typed TELEPHONE_TYPE, whose Voice and Facsimile children have
    // their own string bindings.
    OwsElementSource.CONTACT_PHONE_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.CONTACT_TYPE, new QName[]{OwsNames.PHONE} ),
                                                                     OwsTypes.TELEPHONE_TYPE, null );

    // OutputFormat inside AcceptFormatsType has the same OUTPUT_FORMAT_TYPE as the global
    // OutputFormat bound further down.
    OwsElementSource.ACCEPT_FORMATS_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.ACCEPT_FORMATS_TYPE, new QName[]{OwsNames.OUTPUT_FORMAT} ),
                                                                      OwsTypes.OUTPUT_FORMAT_TYPE, null );

    OwsElementSource.ADDRESS_AREA_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.ADDRESS_TYPE,
                                                                                                 new QName[]{OwsNames.ADMINISTRATIVE_AREA} ),
                                                                    XmlSchemaTypes.STRING, null );

    // OnlineResource inside ContactType and ProviderSite under ServiceProvider both use
    // ONLINE_RESOURCE_TYPE.
    OwsElementSource.CONTACT_ONLINE_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.CONTACT_TYPE, new QName[]{OwsNames.ONLINE_RESOURCE} ),
                                                                      OwsTypes.ONLINE_RESOURCE_TYPE, null );

    // Despite its field name, this binding is for ServiceTypeVersion as reached from
    // ServiceIdentification, and it is typed VERSION_TYPE. The ServiceIdentification element
    // itself is SERVICE_IDENTIFICATION_ROOT_BINDING.
    OwsElementSource.SERVICE_IDENTIFICATION_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( null, new QName[]{OwsNames.SERVICE_IDENTIFICATION, OwsNames.SERVICE_TYPE_VERSION} ),
                                                                              OwsTypes.VERSION_TYPE, null );

    // ExceptionText is a string scoped to ExceptionType. The Exception and ExceptionReport
    // elements are global and carry their own complex types.
    OwsElementSource.EXCEPTION_TEXT_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.EXCEPTION_TYPE,
                                                                                                   new QName[]{OwsNames.EXCEPTION_TEXT} ),
                                                                      XmlSchemaTypes.STRING, null );

    OwsElementSource.METADATA_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.METADATA ), OwsTypes.METADATA_TYPE, null );

    // ExtendedCapabilities, like AbstractMetaData further down, is typed with the schema anyType
    // instead of an OWS type.
    OwsElementSource.EXTENDED_CAPABILITIES_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.EXTENDED_CAPABILITIES ),
                                                                             XmlSchemaTypes.ANY_TYPE, null );

    OwsElementSource.EXCEPTION_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.EXCEPTION ), OwsTypes.EXCEPTION_TYPE, null );

    // BoundingBox corners use POSITION_TYPE, while the WGS84BoundingBox corners further down use
    // POSITION_TYPE_2D.
    OwsElementSource.BOUNDING_BOX_UPPER_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.BOUNDING_BOX_TYPE, new QName[]{OwsNames.UPPER_CORNER} ),
                                                                          OwsTypes.POSITION_TYPE, null );

    // GetCapabilities is global. Its AcceptFormats, Sections and AcceptVersions children are
    // scoped to GetCapabilitiesType.
    OwsElementSource.GET_CAPABILITIES_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.GET_CAPABILITIES ), OwsTypes.GET_CAPABILITIES_TYPE, null );

    // Must stay above the WGS84BoundingBox statement, which reads this field as its third
    // argument.
    OwsElementSource.BOUNDING_BOX_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.BOUNDING_BOX ), OwsTypes.BOUNDING_BOX_TYPE, null );

    // WGS84BoundingBox can take the place of BoundingBox
    OwsElementSource.WGS84_BOUNDING_BOX_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.WGS84_BOUNDING_BOX ), OwsTypes.WGS84_BOUNDING_BOX_TYPE,
                                                                          OwsElementSource.BOUNDING_BOX_BINDING );

    // AcceptFormats uses ACCEPT_FORMATS_TYPE, whose OutputFormat children are bound through
    // ACCEPT_FORMATS_BINDING.
    OwsElementSource.GET_CAPABILITIES_FORMATS_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.GET_CAPABILITIES_TYPE, new QName[]{OwsNames.ACCEPT_FORMATS} ),
                                                                                OwsTypes.ACCEPT_FORMATS_TYPE, null );

    OwsElementSource.GET_CAPABILITIES_SECTIONS_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.GET_CAPABILITIES_TYPE, new QName[]{OwsNames.SECTIONS} ),
                                                                                 OwsTypes.SECTIONS_TYPE, null );

    // Title, Abstract, Fees, IndividualName, OrganisationName and PositionName are global and
    // carry plain string content.
    OwsElementSource.TITLE_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.TITLE ), XmlSchemaTypes.STRING, null );

    // Constraint is bound three times, each with DOMAIN_TYPE: under RequestMethodType, under
    // OperationsMetadata and under Operation. Parameter is bound twice the same way.
    OwsElementSource.REQUEST_METHOD_CONSTRAINT_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.REQUEST_METHOD_TYPE, new QName[]{OwsNames.CONSTRAINT} ),
                                                                                 OwsTypes.DOMAIN_TYPE, null );

    // AcceptVersions uses ACCEPT_VERSIONS_TYPE, whose Version children are bound through
    // ACCEPT_VERSIONS_VERSION_BINDING.
    OwsElementSource.GET_CAPABILITIES_VERSIONS_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.GET_CAPABILITIES_TYPE, new QName[]{OwsNames.ACCEPT_VERSIONS} ),
                                                                                 OwsTypes.ACCEPT_VERSIONS_TYPE, null );

    // Language uses the XML Schema language type, not a plain string.
    OwsElementSource.LANGUAGE_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.LANGUAGE ), XmlSchemaTypes.LANGUAGE, null );

    // ProviderSite is reached from ServiceProvider by a path with no owner type, as are
    // ProviderName and ServiceContact.
    OwsElementSource.PROVIDER_SITE_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( null, new QName[]{OwsNames.SERVICE_PROVIDER, OwsNames.PROVIDER_SITE} ),
                                                                     OwsTypes.ONLINE_RESOURCE_TYPE, null );

    // Version inside AcceptVersionsType has the same VERSION_TYPE as ServiceTypeVersion.
    OwsElementSource.ACCEPT_VERSIONS_VERSION_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.ACCEPT_VERSIONS_TYPE,
                                                                                                            new QName[]{OwsNames.VERSION} ),
                                                                               OwsTypes.VERSION_TYPE, null );

    // This path binding and OPERATION_CONSTRAINT_BINDING differ only in the first path step,
    // OperationsMetadata versus Operation.
    OwsElementSource.OPERATIONS_CONSTRAINT_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( null, new QName[]{OwsNames.OPERATIONS_METADATA, OwsNames.CONSTRAINT} ),
                                                                             OwsTypes.DOMAIN_TYPE, null );

    OwsElementSource.ORGANISATION_NAME_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.ORGANISATION_NAME ), XmlSchemaTypes.STRING, null );

    OwsElementSource.OPERATION_CONSTRAINT_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( null, new QName[]{OwsNames.OPERATION, OwsNames.CONSTRAINT} ),
                                                                            OwsTypes.DOMAIN_TYPE, null );

    OwsElementSource.INDIVIDUAL_NAME_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.INDIVIDUAL_NAME ), XmlSchemaTypes.STRING, null );

    // Keywords is typed KEYWORDS_TYPE. Its Keyword children are strings, and its Type child is a
    // CODE_TYPE.
    OwsElementSource.KEYWORDS_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.KEYWORDS ), OwsTypes.KEYWORDS_TYPE, null );

    // Post under HTTP is typed HTTP_GET_TYPE, the same as Get under HTTP. It is also the type name
    // HttpMethodsEncoder writes for both lists.
    OwsElementSource.HTTP_POST_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( null, new QName[]{OwsNames.HTTP, OwsNames.POST} ),
                                                                 OwsTypes.HTTP_GET_TYPE, null );

    // Global ServiceIdentification element, distinct from the
    // ServiceIdentification/ServiceTypeVersion path bound above.
    OwsElementSource.SERVICE_IDENTIFICATION_ROOT_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.SERVICE_IDENTIFICATION ),
                                                                                   OwsTypes.SERVICE_IDENTIFICATION_TYPE, null );

    OwsElementSource.OUTPUT_FORMAT_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.OUTPUT_FORMAT ),
                                                                     OwsTypes.OUTPUT_FORMAT_TYPE, null );

    // Value inside DomainType is a plain string. Domain-typed Constraint and Parameter elements
    // hold these values.
    OwsElementSource.DOMAIN_VALUE_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.DOMAIN_TYPE, new QName[]{OwsNames.VALUE} ),
                                                                    XmlSchemaTypes.STRING, null );

    // Parameter under OperationsMetadata. Parameter under Operation has the separate
    // OPERATION_PARAMETER_BINDING with the same type.
    OwsElementSource.OPERATIONS_PARAMETER_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( null, new QName[]{OwsNames.OPERATIONS_METADATA, OwsNames.PARAMETER} ),
                                                                            OwsTypes.DOMAIN_TYPE, null );

    OwsElementSource.CONTACT_HOURS_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.CONTACT_TYPE, new QName[]{OwsNames.HOURS_OF_SERVICE} ),
                                                                     XmlSchemaTypes.STRING, null );

    OwsElementSource.PROVIDER_NAME_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( null, new QName[]{OwsNames.SERVICE_PROVIDER, OwsNames.PROVIDER_NAME} ),
                                                                     XmlSchemaTypes.STRING, null );

    OwsElementSource.OPERATION_PARAMETER_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( null, new QName[]{OwsNames.OPERATION, OwsNames.PARAMETER} ),
                                                                           OwsTypes.DOMAIN_TYPE, null );

    // Role, Identifier, ServiceType and the Type child of Keywords all use CODE_TYPE.
    OwsElementSource.ROLE_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.ROLE ), OwsTypes.CODE_TYPE, null );

    // ServiceProvider is global. Its ProviderName, ProviderSite and ServiceContact children are
    // bound by element paths starting with ServiceProvider.
    OwsElementSource.SERVICE_PROVIDER_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.SERVICE_PROVIDER ), OwsTypes.SERVICE_PROVIDER_TYPE, null );

    OwsElementSource.POSITION_NAME_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.POSITION_NAME ), XmlSchemaTypes.STRING, null );

    OwsElementSource.BOUNDING_BOX_LOWER_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.BOUNDING_BOX_TYPE, new QName[]{OwsNames.LOWER_CORNER} ),
                                                                          OwsTypes.POSITION_TYPE, null );

    OwsElementSource.ADDRESS_CITY_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.ADDRESS_TYPE, new QName[]{OwsNames.CITY} ),
                                                                    XmlSchemaTypes.STRING, null );

    // PointOfContact is global and typed RESPONSIBLE_PARTY_TYPE.
    OwsElementSource.POINT_OF_CONTACT_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.POINT_OF_CONTACT ), OwsTypes.RESPONSIBLE_PARTY_TYPE, null );

    OwsElementSource.FACSIMILE_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.TELEPHONE_TYPE, new QName[]{OwsNames.FACSIMILE} ),
                                                                 XmlSchemaTypes.STRING, null );

    OwsElementSource.CONTACT_ADDRESS_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.CONTACT_TYPE, new QName[]{OwsNames.ADDRESS} ),
                                                                       OwsTypes.ADDRESS_TYPE, null );

    OwsElementSource.FEES_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.FEES ), XmlSchemaTypes.STRING, null );

    OwsElementSource.ABSTRACT_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.ABSTRACT ), XmlSchemaTypes.STRING, null );

    // AvailableCRS holds anyURI text, which the String marshaller and unmarshaller registered by
    // OwsTypeHandler and OwsAttributeHandler pass through unchanged. It must stay above the
    // SupportedCRS statement, which reads this field as its third argument.
    OwsElementSource.AVAILABLE_CRS_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.AVAILABLE_CRS ), XmlSchemaTypes.ANY_URI, null );

    // Get under HTTP. The element name matches OwsNames.GET, which HttpMethodsEncoder uses when
    // writing.
    OwsElementSource.HTTP_GET_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( null, new QName[]{OwsNames.HTTP, OwsNames.GET} ),
                                                                OwsTypes.HTTP_GET_TYPE, null );

    // HTTP is global and typed HTTP_TYPE. OwsTypeHandler registers HttpMethodsEncoder for that
    // type, so encoding HTTP writes its Get entries and then its Post entries.
    OwsElementSource.HTTP_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.HTTP ), OwsTypes.HTTP_TYPE, null );

    OwsElementSource.ADDRESS_COUNTRY_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.ADDRESS_TYPE, new QName[]{OwsNames.COUNTRY} ),
                                                                       XmlSchemaTypes.STRING, null );

    OwsElementSource.KEYWORDS_TYPE_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.KEYWORDS_TYPE, new QName[]{OwsNames.TYPE} ),
                                                                     OwsTypes.CODE_TYPE, null );

    // SupportedCRS can take the place of AvailableCRS
    OwsElementSource.SUPPORTED_CRS_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.SUPPORTED_CRS ), XmlSchemaTypes.ANY_URI,
                                                                     OwsElementSource.AVAILABLE_CRS_BINDING );

    // WGS84BoundingBox corners use the two-dimensional POSITION_TYPE_2D.
    OwsElementSource.WGS84_LOWER_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.WGS84_BOUNDING_BOX_TYPE, new QName[]{OwsNames.LOWER_CORNER} ),
                                                                   OwsTypes.POSITION_TYPE_2D, null );

    OwsElementSource.KEYWORD_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.KEYWORDS_TYPE, new QName[]{OwsNames.KEYWORD} ),
                                                               XmlSchemaTypes.STRING, null );

    OwsElementSource.IDENTIFIER_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.IDENTIFIER ), OwsTypes.CODE_TYPE, null );

    OwsElementSource.WGS84_UPPER_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.WGS84_BOUNDING_BOX_TYPE, new QName[]{OwsNames.UPPER_CORNER} ),
                                                                   OwsTypes.POSITION_TYPE_2D, null );

    // AbstractMetaData is global and typed with anyType, as ExtendedCapabilities is.
    OwsElementSource.ABSTRACT_META_DATA_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.ABSTRACT_META_DATA ),
                                                                          XmlSchemaTypes.ANY_TYPE, null );

    OwsElementSource.CONTACT_INSTRUCTIONS_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.CONTACT_TYPE,
                                                                                                         new QName[]{OwsNames.CONTACT_INSTRUCTIONS} ),
                                                                            XmlSchemaTypes.STRING, null );

    OwsElementSource.ADDRESS_POSTAL_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.ADDRESS_TYPE,
                                                                                                   new QName[]{OwsNames.POSTAL_CODE} ),
                                                                      XmlSchemaTypes.STRING, null );

    // ExceptionReport is global, typed EXCEPTION_REPORT_TYPE.
    OwsElementSource.EXCEPTION_REPORT_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.EXCEPTION_REPORT ),
                                                                        OwsTypes.EXCEPTION_REPORT_TYPE, null );

    // Operation is global. Its Constraint and Parameter children have the path bindings above.
    OwsElementSource.OPERATION_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newGlobalElementInstance( OwsNames.OPERATION ), OwsTypes.OPERATION_TYPE, null );

    // ServiceType as reached from ServiceIdentification is a CODE_TYPE, unlike ServiceTypeVersion
    // on the same parent.
    OwsElementSource.SERVICE_TYPE_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( null, new QName[]{OwsNames.SERVICE_IDENTIFICATION, OwsNames.SERVICE_TYPE} ),
                                                                    OwsTypes.CODE_TYPE, null );

    OwsElementSource.ADDRESS_DELIVERY_BINDING = new TLcdXMLSchemaElement( TLcdXMLSchemaElementIdentifier.newInstance( OwsNames.ADDRESS_TYPE,
                                                                                                     new QName[]{OwsNames.DELIVERY_POINT} ),
                                                                        XmlSchemaTypes.STRING, null );
  }
}
