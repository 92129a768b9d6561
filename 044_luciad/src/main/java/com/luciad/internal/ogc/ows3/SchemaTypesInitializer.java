package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.BuiltInTypes;
import com.luciad.format.xml.bind.schema.SchemaElementFactory;
import com.luciad.format.xml.bind.schema.SchemaElementType;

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
    SchemaTypes.typeSet = new HashSet<SchemaElementType>();
    SchemaTypes.getCapabilitiesType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.getCapabilitiesType),
                                                 null);

    SchemaTypes.httpType =
        new SchemaElementType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.http
            }, null), null);

    SchemaTypes.acceptFormatsType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.acceptFormatsType),
                                                 null);

    SchemaTypes.unNamedDomainType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.unNamedDomainType),
                                                 null);

    // The second argument is another type, so it must be assigned above; unNamedDomainType is. The
    // same holds for every type below that is built on another one, since reordering would pass
    // null.
    SchemaTypes.domainType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.domainType), SchemaTypes.unNamedDomainType);
    SchemaTypes.abstractReferenceBaseType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.abstractReferenceBaseType),
                                                 null);

    SchemaTypes.referenceType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.referenceType), SchemaTypes.abstractReferenceBaseType);
    SchemaTypes.contactType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.contactType), null);


    SchemaTypes.addressType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.addressType), null);
    SchemaTypes.exceptionType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.exceptionType), null);

    // Identified by an element path rather than by a type name, like httpType, allowedValuesType,
    // operationType and the other ofPath types.
    SchemaTypes.noValuesType =
        new SchemaElementType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.noValues
            }, null), null);

    // codeType, valueType, valuesReferenceType, languageStringType and domainMetadataType are
    // built on the built-in string type, which needs no ordering here.
    SchemaTypes.codeType = new SchemaElementType(
        SchemaElementFactory.ofName(OwsQNames.codeType), BuiltInTypes.stringType);

    SchemaTypes.getResourceByIdType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.getResourceByIdType), null);
    SchemaTypes.positionType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.positionType), null);

    // Identified by an attribute alone, with neither a type name nor an element path.
    SchemaTypes.rangeClosureType =
        new SchemaElementType(
            SchemaElementFactory.ofPath(null, null, OwsQNames.rangeClosureAttr),
            null);

    SchemaTypes.boundingBoxType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.boundingBoxType), null);
    SchemaTypes.allowedValuesType =
        new SchemaElementType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.allowedValues
            }, null), null);

    SchemaTypes.onlineResourceType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.onlineResourceType), null);

    SchemaTypes.requestMethodType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.requestMethodType), SchemaTypes.onlineResourceType);

    SchemaTypes.operationType =
        new SchemaElementType(SchemaElementFactory.ofPath(null, new QName[]{
            OwsQNames.operation
        }, null), null
        );



    SchemaTypes.serviceType = new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.serviceType),
        null);
    SchemaTypes.versionType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.versionType), null);


    SchemaTypes.updateSequenceType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.updateSequenceType), null);
    SchemaTypes.metadataType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.metadataType), null);


    SchemaTypes.descriptionType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.descriptionType), null);
    SchemaTypes.keywordsType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.keywordsType), null);
    SchemaTypes.responsiblePartySubsetType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.responsiblePartySubsetType), null);
    SchemaTypes.capabilitiesBaseType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.capabilitiesBaseType), null);
    SchemaTypes.basicIdentificationType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.basicIdentificationType),
                                                 SchemaTypes.descriptionType);
    // Built on basicIdentificationType, which is itself built on descriptionType, so both must be
    // assigned above.
    SchemaTypes.manifestType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.manifestType), SchemaTypes.basicIdentificationType);

    SchemaTypes.valuesReferenceType =
        new SchemaElementType(SchemaElementFactory.ofPath(null, new QName[]{
            OwsQNames.valuesReference
        }, null), BuiltInTypes.stringType);

    SchemaTypes.anyValueType =
        new SchemaElementType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.anyValue
            }, null), null);

    SchemaTypes.exceptionReportType =
        new SchemaElementType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.exceptionReport
            }, null), null);
    SchemaTypes.telephoneType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.telephoneType), null);

    SchemaTypes.responsiblePartyType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.responsiblePartyType), null);

    SchemaTypes.serviceIdentificationType =
        new SchemaElementType(SchemaElementFactory.ofPath(null, new QName[]{
            OwsQNames.serviceIdentification
        }, null), SchemaTypes.descriptionType);
    SchemaTypes.datasetDescriptionSummaryBaseType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.datasetDescriptionSummaryBaseType),
                                                 SchemaTypes.descriptionType);
    SchemaTypes.serviceProviderType =
        new SchemaElementType(SchemaElementFactory.ofPath(null, new QName[]{
            OwsQNames.serviceProvider
        }, null), null);
    SchemaTypes.mimeType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.mimeType), null);

    SchemaTypes.positionType2D =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.positionType2D), null);
    SchemaTypes.sectionsType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.sectionsType), null);
    // Built on referenceType, which is built on abstractReferenceBaseType. Both must stay above
    // this line.
    SchemaTypes.serviceReferenceType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.serviceReferenceType),
                                                 SchemaTypes.referenceType);


    SchemaTypes.operationsMetadataType =
        new SchemaElementType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.operationsMetadata
            }, null), null);

    SchemaTypes.acceptVersionsType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.acceptVersionsType),
                                                 null);

    SchemaTypes.valueType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.valueType), BuiltInTypes.stringType);
    // Built on boundingBoxType, which is assigned earlier.
    SchemaTypes.wgs84BoundingBoxType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.wgs84BoundingBoxType),
                                                 SchemaTypes.boundingBoxType);
    SchemaTypes.referenceGroupType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.referenceGroupType),
                                                 SchemaTypes.basicIdentificationType);
    SchemaTypes.dcpType =
        new SchemaElementType(
            SchemaElementFactory.ofPath(null, new QName[]{
                OwsQNames.dcp
            }, null), null);
    SchemaTypes.rangeType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.rangeType), null);
    SchemaTypes.languageStringType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.languageStringType),
                                                 BuiltInTypes.stringType);

    SchemaTypes.domainMetadataType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.domainMetadataType),
                                                 BuiltInTypes.stringType);


    SchemaTypes.identificationType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.identificationType),
                                                 SchemaTypes.basicIdentificationType);
    SchemaTypes.contentsBaseType =
        new SchemaElementType(SchemaElementFactory.ofName(OwsQNames.contentsBaseType), null);

    // Has the same path as exceptionReportType. Only the version attribute argument tells the two
    // identifiers apart.
    SchemaTypes.exceptionReportVersionType =
        new SchemaElementType(SchemaElementFactory.ofPath(

            null, new QName[]{
                OwsQNames.exceptionReport
            }, OwsQNames.versionAttr), null);
  }
}
