/*
 * Builds a fixed group of XML schema type objects for an OWS schema and exposes each one through
 * its own static field. Loading the class runs its static block. That block first calls
 * TypeRegistryInitializer.initialize(), which creates the empty types set and constructs each
 * type, linking it to its base type. The block then adds the type fields to types. Anonymous types
 * are identified by an enclosing type, an element path and an attribute, while named types use a
 * global name.
 */
package com.luciad.internal.ogc.ows5;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

/**
 * Holds the schema type definitions, filled in by {@link TypeRegistryInitializer}. All of them are also collected in {@link #types}.
 */
public class TypeRegistry {

  /**
   * Created empty by TypeRegistryInitializer.initialize() and filled by the static block below. It
   * is null before that block runs. As a HashSet it keeps no insertion order, and it would
   * silently accept a null entry if a field were left unassigned.
   */
  public static HashSet<TLcdXMLSchemaType> types;

  /**
   * Root of a derivation chain. basicIdentificationType, datasetDescriptionSummaryBaseType and
   * serviceIdentificationType all take it as their base, so the initializer must assign it before
   * any of them.
   */
  static TLcdXMLSchemaType descriptionType;
  static TLcdXMLSchemaType basicIdentificationType;
  /**
   * Two levels below descriptionType, through basicIdentificationType. referenceGroupType and
   * identificationType share that same direct base.
   */
  static TLcdXMLSchemaType manifestType;
  static TLcdXMLSchemaType updateSequenceType;
  /**
   * Like the other types built with newInstance, it has no global name. It is found through the
   * element path that leads to it.
   */
  static TLcdXMLSchemaType operationsMetadataType;
  static TLcdXMLSchemaType metadataType;
  static TLcdXMLSchemaType keywordsType;
  /**
   * Base of additionalParametersType. It derives from metadataType itself, so the chain is
   * additionalParametersType, then this type, then metadataType.
   */
  static TLcdXMLSchemaType additionalParametersBaseType;
  static TLcdXMLSchemaType responsiblePartySubsetType;
  static TLcdXMLSchemaType rangeType;
  static TLcdXMLSchemaType datasetDescriptionSummaryBaseType;
  static TLcdXMLSchemaType serviceType;
  static TLcdXMLSchemaType noValuesType;
  static TLcdXMLSchemaType httpType;
  static TLcdXMLSchemaType abstractReferenceBaseType;
  static TLcdXMLSchemaType referenceType;
  static TLcdXMLSchemaType allowedValuesType;
  static TLcdXMLSchemaType languagesType;
  static TLcdXMLSchemaType contactType;
  static TLcdXMLSchemaType anyValueType;
  static TLcdXMLSchemaType telephoneType;
  static TLcdXMLSchemaType contentsBaseType;
  static TLcdXMLSchemaType responsiblePartyType;
  static TLcdXMLSchemaType sectionsType;
  /**
   * Unlike the anonymous types below, acceptLanguagesType is scoped by GetCapabilitiesType. This
   * type is scoped by CapabilitiesBaseType, and both are also assigned as named types of their
   * own.
   */
  static TLcdXMLSchemaType getResourceByIdType;
  static TLcdXMLSchemaType operationType;
  static TLcdXMLSchemaType serviceProviderType;
  static TLcdXMLSchemaType dcpType;
  static TLcdXMLSchemaType capabilitiesBaseType;
  static TLcdXMLSchemaType acceptVersionsType;
  static TLcdXMLSchemaType codeType;
  static TLcdXMLSchemaType boundingBoxType;
  static TLcdXMLSchemaType wgs84BoundingBoxType;
  /**
   * Derives directly from the built-in XSD string type, as do codeType, valueType and
   * domainMetadataType.
   */
  static TLcdXMLSchemaType languageStringType;
  static TLcdXMLSchemaType valueType;
  static TLcdXMLSchemaType exceptionReportType;
  static TLcdXMLSchemaType versionType;
  static TLcdXMLSchemaType referenceGroupType;
  static TLcdXMLSchemaType acceptLanguagesType;
  static TLcdXMLSchemaType identificationType;
  static TLcdXMLSchemaType nilValueType;
  static TLcdXMLSchemaType unNamedDomainType;
  static TLcdXMLSchemaType domainMetadataType;
  static TLcdXMLSchemaType onlineResourceType;
  /**
   * An anonymous element type that still has a registry base, descriptionType. Its identifier
   * therefore carries no name, but it inherits through that chain.
   */
  static TLcdXMLSchemaType serviceIdentificationType;
  static TLcdXMLSchemaType getCapabilitiesType;
  static TLcdXMLSchemaType mimeType;
  static TLcdXMLSchemaType positionType2D;
  static TLcdXMLSchemaType rangeClosureType;
  /**
   * Based on unNamedDomainType. A change to how unNamedDomainType is built therefore also affects
   * this type.
   */
  static TLcdXMLSchemaType domainType;
  static TLcdXMLSchemaType additionalParameterType;
  static TLcdXMLSchemaType additionalParametersType;
  static TLcdXMLSchemaType requestMethodType;
  static TLcdXMLSchemaType exceptionType;
  static TLcdXMLSchemaType exceptionReportVersionType;
  /**
   * The only anonymous type here whose base is the built-in string type rather than null or a
   * registry field.
   */
  static TLcdXMLSchemaType valuesReferenceType;
  static TLcdXMLSchemaType positionType;
  static TLcdXMLSchemaType addressType;
  static TLcdXMLSchemaType acceptFormatsType;
  /**
   * Deepest reference chain: serviceReferenceType, then referenceType, then
   * abstractReferenceBaseType.
   */
  static TLcdXMLSchemaType serviceReferenceType;

  static {
    // This call must come first, because it creates the set and every type. Adding before it would
    // throw NullPointerException on types. A later second call would replace types with a new
    // empty set that these adds never refill.
    TypeRegistryInitializer.initialize();
    // One add per field. A new type field needs both an assignment in the initializer and an add
    // here, or it will be missing from types.
    TypeRegistry.types.add(TypeRegistry.descriptionType);
    // By the time the adds run, initialize() has assigned every field, so the order of these adds
    // does not affect what the set holds. Only the order of assignments inside the initializer
    // matters.
    TypeRegistry.types.add(TypeRegistry.basicIdentificationType);
    TypeRegistry.types.add(TypeRegistry.manifestType);
    TypeRegistry.types.add(TypeRegistry.updateSequenceType);
    TypeRegistry.types.add(TypeRegistry.operationsMetadataType);
    TypeRegistry.types.add(TypeRegistry.metadataType);
    TypeRegistry.types.add(TypeRegistry.keywordsType);
    TypeRegistry.types.add(TypeRegistry.additionalParametersBaseType);
    TypeRegistry.types.add(TypeRegistry.responsiblePartySubsetType);
    TypeRegistry.types.add(TypeRegistry.rangeType);
    TypeRegistry.types.add(TypeRegistry.datasetDescriptionSummaryBaseType);
    TypeRegistry.types.add(TypeRegistry.serviceType);
    TypeRegistry.types.add(TypeRegistry.noValuesType);
    TypeRegistry.types.add(TypeRegistry.httpType);
    TypeRegistry.types.add(TypeRegistry.abstractReferenceBaseType);
    TypeRegistry.types.add(TypeRegistry.referenceType);
    TypeRegistry.types.add(TypeRegistry.allowedValuesType);
    TypeRegistry.types.add(TypeRegistry.languagesType);
    TypeRegistry.types.add(TypeRegistry.contactType);
    TypeRegistry.types.add(TypeRegistry.anyValueType);
    TypeRegistry.types.add(TypeRegistry.telephoneType);
    TypeRegistry.types.add(TypeRegistry.contentsBaseType);
    TypeRegistry.types.add(TypeRegistry.responsiblePartyType);
    TypeRegistry.types.add(TypeRegistry.sectionsType);
    TypeRegistry.types.add(TypeRegistry.getResourceByIdType);
    TypeRegistry.types.add(TypeRegistry.operationType);
    TypeRegistry.types.add(TypeRegistry.serviceProviderType);
    TypeRegistry.types.add(TypeRegistry.dcpType);
    TypeRegistry.types.add(TypeRegistry.capabilitiesBaseType);
    TypeRegistry.types.add(TypeRegistry.acceptVersionsType);
    TypeRegistry.types.add(TypeRegistry.codeType);
    TypeRegistry.types.add(TypeRegistry.boundingBoxType);
    TypeRegistry.types.add(TypeRegistry.wgs84BoundingBoxType);
    TypeRegistry.types.add(TypeRegistry.languageStringType);
    TypeRegistry.types.add(TypeRegistry.valueType);
    // exceptionReportType and exceptionReportVersionType (below) are added as separate entries.
    // Their identifiers differ only in the attribute argument.
    TypeRegistry.types.add(TypeRegistry.exceptionReportType);
    TypeRegistry.types.add(TypeRegistry.versionType);
    TypeRegistry.types.add(TypeRegistry.referenceGroupType);
    TypeRegistry.types.add(TypeRegistry.acceptLanguagesType);
    TypeRegistry.types.add(TypeRegistry.identificationType);
    TypeRegistry.types.add(TypeRegistry.nilValueType);
    TypeRegistry.types.add(TypeRegistry.unNamedDomainType);
    TypeRegistry.types.add(TypeRegistry.domainMetadataType);
    TypeRegistry.types.add(TypeRegistry.onlineResourceType);
    TypeRegistry.types.add(TypeRegistry.serviceIdentificationType);
    TypeRegistry.types.add(TypeRegistry.getCapabilitiesType);
    TypeRegistry.types.add(TypeRegistry.mimeType);
    TypeRegistry.types.add(TypeRegistry.positionType2D);
    TypeRegistry.types.add(TypeRegistry.rangeClosureType);
    TypeRegistry.types.add(TypeRegistry.domainType);
    TypeRegistry.types.add(TypeRegistry.additionalParameterType);
    TypeRegistry.types.add(TypeRegistry.additionalParametersType);
    TypeRegistry.types.add(TypeRegistry.requestMethodType);
    TypeRegistry.types.add(TypeRegistry.exceptionType);
    TypeRegistry.types.add(TypeRegistry.exceptionReportVersionType);
    TypeRegistry.types.add(TypeRegistry.valuesReferenceType);
    TypeRegistry.types.add(TypeRegistry.positionType);
    TypeRegistry.types.add(TypeRegistry.addressType);
    TypeRegistry.types.add(TypeRegistry.acceptFormatsType);
    // After this last add the class finishes initializing. Code that first touches
    // TypeRegistry.types waits for that, so it sees the filled set rather than an empty or partial
    // one.
    TypeRegistry.types.add(TypeRegistry.serviceReferenceType);
  }
}
