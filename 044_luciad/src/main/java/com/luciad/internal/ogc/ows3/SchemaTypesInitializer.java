/*
 * Builds the OWS schema type descriptors and stores them in the static fields of SchemaTypes,
 * after giving it a fresh empty typeSet. Each type is identified either by its schema type name or
 * by a path of element names with an optional attribute. Many constructors take an earlier type or
 * an XSD built-in as their second argument. A type must therefore be created before any later
 * statement that passes it.
 */
package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.SchemaElementFactory;

import java.util.HashSet;

import javax.xml.namespace.QName;

class SchemaTypesInitializer
{

  /**
   * Called from the static block of SchemaTypes while that class is still initializing. It writes
   * the fields directly, and SchemaTypes fills the typeSet itself afterwards.
   */
  static void initialize() {
    // Creating the set first lets the second static block of SchemaTypes add to it. Calling
    // initialize again would replace the set with an empty one that nothing refills.
    SchemaTypes.typeSet = new HashSet<TLcdXMLSchemaType>();
    SchemaTypes.getCapabilitiesType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.getCapabilitiesType),
                                                 null);

    // Located by the path of the global http element instead of a type name, with null for the
    // leading type and attribute arguments.
    SchemaTypes.httpType =
        new TLcdXMLSchemaType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.http
            }, null), null);

    SchemaTypes.acceptFormatsType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.acceptFormatsType),
                                                 null);

    SchemaTypes.unNamedDomainType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.unNamedDomainType),
                                                 null);

    // Passes unNamedDomainType, assigned just above, as the second argument. Moving this statement
    // earlier would pass null.
    SchemaTypes.domainType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.domainType), SchemaTypes.unNamedDomainType);
    SchemaTypes.abstractReferenceBaseType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.abstractReferenceBaseType),
                                                 null);

    SchemaTypes.referenceType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.referenceType), SchemaTypes.abstractReferenceBaseType);
    SchemaTypes.contactType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.contactType), null);


    SchemaTypes.addressType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.addressType), null);
    SchemaTypes.exceptionType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.exceptionType), null);

    SchemaTypes.noValuesType =
        new TLcdXMLSchemaType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.noValues
            }, null), null);

    // Passes the XSD string built-in as the second argument. valuesReferenceType, valueType,
    // languageStringType and domainMetadataType do the same below.
    SchemaTypes.codeType = new TLcdXMLSchemaType(
        SchemaElementFactory.ofName(OwsQNames.codeType), TLcdXMLBuiltInConstants.XSD.Type.string);

    SchemaTypes.getResourceByIdType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.getResourceByIdType), null);
    SchemaTypes.positionType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.positionType), null);

    // Identified by an attribute alone: the path is null and only the rangeClosure attribute name
    // is given, unlike the element-path types around it.
    SchemaTypes.rangeClosureType =
        new TLcdXMLSchemaType(
            SchemaElementFactory.ofPath(null, null, OwsQNames.rangeClosureAttr),
            null);

    SchemaTypes.boundingBoxType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.boundingBoxType), null);
    SchemaTypes.allowedValuesType =
        new TLcdXMLSchemaType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.allowedValues
            }, null), null);

    SchemaTypes.onlineResourceType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.onlineResourceType), null);

    // Depends on onlineResourceType, created just before. serviceReferenceType later depends on
    // referenceType in the same way.
    SchemaTypes.requestMethodType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.requestMethodType), SchemaTypes.onlineResourceType);

    SchemaTypes.operationType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofPath(null, new QName[]{
            OwsQNames.operation
        }, null), null
        );



    SchemaTypes.serviceType = new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.serviceType),
        null);
    SchemaTypes.versionType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.versionType), null);


    SchemaTypes.updateSequenceType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.updateSequenceType), null);
    SchemaTypes.metadataType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.metadataType), null);


    SchemaTypes.descriptionType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.descriptionType), null);
    SchemaTypes.keywordsType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.keywordsType), null);
    SchemaTypes.responsiblePartySubsetType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.responsiblePartySubsetType), null);
    SchemaTypes.capabilitiesBaseType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.capabilitiesBaseType), null);
    // The first link of a chain: basicIdentificationType passes descriptionType, and manifestType,
    // referenceGroupType and identificationType pass basicIdentificationType. All of them must
    // come after this line.
    SchemaTypes.basicIdentificationType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.basicIdentificationType),
                                                 SchemaTypes.descriptionType);
    SchemaTypes.manifestType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.manifestType), SchemaTypes.basicIdentificationType);

    SchemaTypes.valuesReferenceType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofPath(null, new QName[]{
            OwsQNames.valuesReference
        }, null), TLcdXMLBuiltInConstants.XSD.Type.string);

    SchemaTypes.anyValueType =
        new TLcdXMLSchemaType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.anyValue
            }, null), null);

    SchemaTypes.exceptionReportType =
        new TLcdXMLSchemaType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.exceptionReport
            }, null), null);
    SchemaTypes.telephoneType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.telephoneType), null);

    SchemaTypes.responsiblePartyType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.responsiblePartyType), null);

    // This type and datasetDescriptionSummaryBaseType both pass descriptionType, which is assigned
    // earlier.
    SchemaTypes.serviceIdentificationType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofPath(null, new QName[]{
            OwsQNames.serviceIdentification
        }, null), SchemaTypes.descriptionType);
    SchemaTypes.datasetDescriptionSummaryBaseType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.datasetDescriptionSummaryBaseType),
                                                 SchemaTypes.descriptionType);
    SchemaTypes.serviceProviderType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofPath(null, new QName[]{
            OwsQNames.serviceProvider
        }, null), null);
    SchemaTypes.mimeType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.mimeType), null);

    SchemaTypes.positionType2D =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.positionType2D), null);
    SchemaTypes.sectionsType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.sectionsType), null);
    SchemaTypes.serviceReferenceType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.serviceReferenceType),
                                                 SchemaTypes.referenceType);


    SchemaTypes.operationsMetadataType =
        new TLcdXMLSchemaType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.operationsMetadata
            }, null), null);

    SchemaTypes.acceptVersionsType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.acceptVersionsType),
                                                 null);

    SchemaTypes.valueType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.valueType), TLcdXMLBuiltInConstants.XSD.Type.string);
    // Passes boundingBoxType, created near the top of the method, as its second argument.
    SchemaTypes.wgs84BoundingBoxType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.wgs84BoundingBoxType),
                                                 SchemaTypes.boundingBoxType);
    SchemaTypes.referenceGroupType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.referenceGroupType),
                                                 SchemaTypes.basicIdentificationType);
    SchemaTypes.dcpType =
        new TLcdXMLSchemaType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.dcp
            }, null), null);
    SchemaTypes.rangeType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.rangeType), null);
    SchemaTypes.languageStringType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.languageStringType),
                                                 TLcdXMLBuiltInConstants.XSD.Type.string);

    SchemaTypes.domainMetadataType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.domainMetadataType),
                                                 TLcdXMLBuiltInConstants.XSD.Type.string);


    SchemaTypes.identificationType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.identificationType),
                                                 SchemaTypes.basicIdentificationType);
    SchemaTypes.contentsBaseType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofName(OwsQNames.contentsBaseType), null);

    // Uses both path parts: the exceptionReport element path plus the version attribute. This
    // keeps it distinct from exceptionReportType, which uses the same path without an attribute.
    SchemaTypes.exceptionReportVersionType =
        new TLcdXMLSchemaType(SchemaElementFactory.ofPath(

            null, new QName[]{
                OwsQNames.exceptionReport
            }, OwsQNames.versionAttr), null);
  }
}
