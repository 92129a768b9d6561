package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.schema.BuiltInTypes;
import com.luciad.format.xml.bind.schema.SchemaElementFactory;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Assigns every type field of SchemaTypes. It runs from the first static block of that class.
 */
class SchemaTypesInitializer
{

  /**
   * When called from anywhere else, this leaves typeSet empty. The write to SchemaTypes starts
   * that class's initialization, which runs this method and fills a set. This call then continues
   * and stores the empty set it had already created.
   */
  static void initialize() {
    // This must come first, because the second static block of SchemaTypes adds every field to
    // this set.
    SchemaTypes.typeSet = new HashSet<TLcdXMLSchemaElement>();
    SchemaTypes.getCapabilitiesType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.getCapabilitiesType),
                                                 null);

    SchemaTypes.httpType =
        new TLcdXMLSchemaElement(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.http
            }, null), null);

    SchemaTypes.acceptFormatsType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.acceptFormatsType),
                                                 null);

    SchemaTypes.unNamedDomainType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.unNamedDomainType),
                                                 null);

    // The second argument is another type, so it must be assigned above; unNamedDomainType is. The
    // same holds for every type below that is built on another one, since reordering would pass
    // null.
    SchemaTypes.domainType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.domainType), SchemaTypes.unNamedDomainType);
    SchemaTypes.abstractReferenceBaseType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.abstractReferenceBaseType),
                                                 null);

    SchemaTypes.referenceType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.referenceType), SchemaTypes.abstractReferenceBaseType);
    SchemaTypes.contactType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.contactType), null);


    SchemaTypes.addressType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.addressType), null);
    SchemaTypes.exceptionType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.exceptionType), null);

    // Identified by an element path rather than by a type name, like httpType, allowedValuesType,
    // operationType and the other ofPath types.
    SchemaTypes.noValuesType =
        new TLcdXMLSchemaElement(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.noValues
            }, null), null);

    // codeType, valueType, valuesReferenceType, languageStringType and domainMetadataType are
    // built on the built-in string type, which needs no ordering here.
    SchemaTypes.codeType = new TLcdXMLSchemaElement(
        SchemaElementFactory.ofName(OwsQNames.codeType), BuiltInTypes.stringType);

    SchemaTypes.getResourceByIdType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.getResourceByIdType), null);
    SchemaTypes.positionType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.positionType), null);

    // Identified by an attribute alone, with neither a type name nor an element path.
    SchemaTypes.rangeClosureType =
        new TLcdXMLSchemaElement(
            SchemaElementFactory.ofPath(null, null, OwsQNames.rangeClosureAttr),
            null);

    SchemaTypes.boundingBoxType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.boundingBoxType), null);
    SchemaTypes.allowedValuesType =
        new TLcdXMLSchemaElement(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.allowedValues
            }, null), null);

    SchemaTypes.onlineResourceType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.onlineResourceType), null);

    SchemaTypes.requestMethodType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.requestMethodType), SchemaTypes.onlineResourceType);

    SchemaTypes.operationType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofPath(null, new QName[]{
            OwsQNames.operation
        }, null), null
        );



    SchemaTypes.serviceType = new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.serviceType),
        null);
    SchemaTypes.versionType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.versionType), null);


    SchemaTypes.updateSequenceType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.updateSequenceType), null);
    SchemaTypes.metadataType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.metadataType), null);


    SchemaTypes.descriptionType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.descriptionType), null);
    SchemaTypes.keywordsType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.keywordsType), null);
    SchemaTypes.responsiblePartySubsetType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.responsiblePartySubsetType), null);
    SchemaTypes.capabilitiesBaseType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.capabilitiesBaseType), null);
    SchemaTypes.basicIdentificationType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.basicIdentificationType),
                                                 SchemaTypes.descriptionType);
    // Built on basicIdentificationType, which is itself built on descriptionType, so both must be
    // assigned above.
    SchemaTypes.manifestType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.manifestType), SchemaTypes.basicIdentificationType);

    SchemaTypes.valuesReferenceType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofPath(null, new QName[]{
            OwsQNames.valuesReference
        }, null), BuiltInTypes.stringType);

    SchemaTypes.anyValueType =
        new TLcdXMLSchemaElement(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.anyValue
            }, null), null);

    SchemaTypes.exceptionReportType =
        new TLcdXMLSchemaElement(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.exceptionReport
            }, null), null);
    SchemaTypes.telephoneType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.telephoneType), null);

    SchemaTypes.responsiblePartyType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.responsiblePartyType), null);

    SchemaTypes.serviceIdentificationType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofPath(null, new QName[]{
            OwsQNames.serviceIdentification
        }, null), SchemaTypes.descriptionType);
    SchemaTypes.datasetDescriptionSummaryBaseType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.datasetDescriptionSummaryBaseType),
                                                 SchemaTypes.descriptionType);
    SchemaTypes.serviceProviderType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofPath(null, new QName[]{
            OwsQNames.serviceProvider
        }, null), null);
    SchemaTypes.mimeType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.mimeType), null);

    SchemaTypes.positionType2D =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.positionType2D), null);
    SchemaTypes.sectionsType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.sectionsType), null);
    // Built on referenceType, which is built on abstractReferenceBaseType. Both must stay above
    // this line.
    SchemaTypes.serviceReferenceType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.serviceReferenceType),
                                                 SchemaTypes.referenceType);


    SchemaTypes.operationsMetadataType =
        new TLcdXMLSchemaElement(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.operationsMetadata
            }, null), null);

    SchemaTypes.acceptVersionsType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.acceptVersionsType),
                                                 null);

    SchemaTypes.valueType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.valueType), BuiltInTypes.stringType);
    // Built on boundingBoxType, which is assigned earlier.
    SchemaTypes.wgs84BoundingBoxType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.wgs84BoundingBoxType),
                                                 SchemaTypes.boundingBoxType);
    SchemaTypes.referenceGroupType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.referenceGroupType),
                                                 SchemaTypes.basicIdentificationType);
    SchemaTypes.dcpType =
        new TLcdXMLSchemaElement(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.dcp
            }, null), null);
    SchemaTypes.rangeType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.rangeType), null);
    SchemaTypes.languageStringType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.languageStringType),
                                                 BuiltInTypes.stringType);

    SchemaTypes.domainMetadataType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.domainMetadataType),
                                                 BuiltInTypes.stringType);


    SchemaTypes.identificationType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.identificationType),
                                                 SchemaTypes.basicIdentificationType);
    SchemaTypes.contentsBaseType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofName(OwsQNames.contentsBaseType), null);

    // Has the same path as exceptionReportType. Only the version attribute argument tells the two
    // identifiers apart.
    SchemaTypes.exceptionReportVersionType =
        new TLcdXMLSchemaElement(SchemaElementFactory.ofPath(

            null, new QName[]{
                OwsQNames.exceptionReport
            }, OwsQNames.versionAttr), null);
  }
}
