/*
 * Builds the package's schema types: initialize first gives TypeRegistry a new empty
 * registeredTypes set, then creates one TLcdXMLSchemaType for each TypeRegistry schemaType field.
 * Types are built in an order in which each type whose base is another type of this method comes
 * after that base, forming chains such as recordType to dcmiRecordType to abstractRecordType.
 * Other bases are XSD built-ins or types from CommonTypes. Filling registeredTypes is left to
 * TypeRegistry's static block, which calls this method.
 */
package com.luciad.internal.ogc.csw4;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.internal.ogc.common.schema.CommonTypes;

import java.util.HashSet;

import javax.xml.namespace.QName;

// Creates the schema types held by TypeRegistry; the second argument is the base type.
class TypeInitializer {

  /**
   * Returns nothing and has no guard against repeat calls. Each call makes new type objects and
   * overwrites the TypeRegistry fields, but it does not refill the set it creates.
   */
  static void initialize() {
    // Replaces any earlier set with a new empty one. Only TypeRegistry's static block adds
    // entries, after this method returns, so calling initialize on its own afterwards leaves
    // registeredTypes empty.
    TypeRegistry.registeredTypes = new HashSet<TLcdXMLSchemaType>();

    // schemaType01 has no base and is itself the base of schemaType02, schemaType05 and
    // schemaType29. All of those read it later, so this line must stay first; a read before
    // assignment would silently give null.
    TypeRegistry.schemaType01 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.abstractRecordTypeQName), null);
    TypeRegistry.schemaType02 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.dcmiRecordTypeQName), TypeRegistry.schemaType01);
    // Completes a three-level chain: schemaType03 derives from schemaType02, which derives from
    // schemaType01, all already built above.
    TypeRegistry.schemaType03 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.recordTypeQName), TypeRegistry.schemaType02);
    TypeRegistry.schemaType04 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.domainValuesTypeQName), null);
    TypeRegistry.schemaType05 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.summaryRecordTypeQName), TypeRegistry.schemaType01);
    TypeRegistry.schemaType06 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.recordPropertyTypeQName), null);
    TypeRegistry.schemaType07 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.elementSetTypeQName), null);
    TypeRegistry.schemaType08 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.elementSetNameTypeQName), TypeRegistry.schemaType07);
    // Owner-plus-path identifier for the begin child of temporalExtentType, with a third argument
    // passed as null. Like its twin schemaType30 for end, it derives from the built-in
    // anySimpleType. The global temporalExtentType in schemaType12 is a separate object.
    TypeRegistry.schemaType09 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newInstance(CswQNames.temporalExtentTypeQName,
           new QName[] {
             CswQNames.beginQName
           }, null), TLcdXMLBuiltInConstants.XSD.Type.anySimpleType);
    TypeRegistry.schemaType10 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.conceptualSchemeTypeQName), null);
    TypeRegistry.schemaType11 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.rangeOfValuesTypeQName), null);
    TypeRegistry.schemaType12 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.temporalExtentTypeQName), null);
    TypeRegistry.schemaType13 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.federatedCatalogueTypeQName), null);
    TypeRegistry.schemaType14 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.searchResultsTypeQName), null);
    TypeRegistry.schemaType15 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.abstractQueryTypeQName), null);
    TypeRegistry.schemaType16 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.queryConstraintTypeQName), null);
    // schemaType17 is the base of schemaType18, 24, 27, 38, 41 and 42. All of them come later,
    // which is the order this reuse needs.
    TypeRegistry.schemaType17 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.requestBaseTypeQName), null);
    TypeRegistry.schemaType18 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.transactionTypeQName), TypeRegistry.schemaType17);
    TypeRegistry.schemaType19 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.unHarvestResponseTypeQName), null);
    // schemaType20 serves as the base for both schemaType21 and schemaType26 below.
    TypeRegistry.schemaType20 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.federatedSearchResultBaseTypeQName), null);
    TypeRegistry.schemaType21 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.federatedSearchResultTypeQName),
      TypeRegistry.schemaType20);
    TypeRegistry.schemaType22 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.echoedRequestTypeQName), null);
    TypeRegistry.schemaType23 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.transactionResponseTypeQName), null);
    TypeRegistry.schemaType24 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.getRecordsTypeQName), TypeRegistry.schemaType17);
    TypeRegistry.schemaType25 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.insertTypeQName), null);
    TypeRegistry.schemaType26 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.federatedExceptionTypeQName),
      TypeRegistry.schemaType20);
    TypeRegistry.schemaType27 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.harvestTypeQName), TypeRegistry.schemaType17);
    TypeRegistry.schemaType28 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.emptyTypeQName), null);
    TypeRegistry.schemaType29 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.briefRecordTypeQName), TypeRegistry.schemaType01);
    TypeRegistry.schemaType30 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newInstance(CswQNames.temporalExtentTypeQName,
           new QName[] {
             CswQNames.endQName
           }, null), TLcdXMLBuiltInConstants.XSD.Type.anySimpleType);
    TypeRegistry.schemaType31 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.transactionSummaryTypeQName), null);
    TypeRegistry.schemaType32 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.distributedSearchTypeQName), null);
    // The only global type here whose base is the built-in anyURI rather than another type of this
    // method or null.
    TypeRegistry.schemaType33 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.sourceTypeQName), TLcdXMLBuiltInConstants.XSD.Type.anyURI);
    TypeRegistry.schemaType34 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.listOfValuesTypeQName), null);
    TypeRegistry.schemaType35 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.acknowledgementTypeQName), null);
    TypeRegistry.schemaType36 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.requestStatusTypeQName), null);
    TypeRegistry.schemaType37 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.deleteTypeQName), null);
    TypeRegistry.schemaType38 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.unHarvestTypeQName), TypeRegistry.schemaType17);
    TypeRegistry.schemaType39 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.typeNameListTypeQName), null);
    // A path-keyed type for the value child of listOfValuesType, passed null as its base, unlike
    // the begin, end and valueReference path types, which take built-in bases.
    TypeRegistry.schemaType40 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newInstance(CswQNames.listOfValuesTypeQName,
           new QName[] {
             CswQNames.valueQName
           }, null), null);
    TypeRegistry.schemaType41 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.getRecordByIdTypeQName), TypeRegistry.schemaType17);
    TypeRegistry.schemaType42 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.getDomainTypeQName), TypeRegistry.schemaType17);
    TypeRegistry.schemaType43 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.updateTypeQName), null);
    TypeRegistry.schemaType44 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.getRecordsResponseTypeQName), null);
    TypeRegistry.schemaType45 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.insertResultTypeQName), null);
    // Derives from schemaType15, the abstract query type created earlier.
    TypeRegistry.schemaType46 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.queryTypeQName), TypeRegistry.schemaType15);
    TypeRegistry.schemaType47 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.resultsStatusTypeQName), null);
    // The base is read from CommonTypes in another package; per Java rules, that read runs
    // CommonTypes' static initialization if it has not run yet.
    TypeRegistry.schemaType48 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.capabilitiesTypeQName),
      CommonTypes.capabilitiesBaseType);
    TypeRegistry.schemaType49 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.harvestResponseTypeQName), null);
    TypeRegistry.schemaType50 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newInstance(CswQNames.getDomainTypeQName,
           new QName[] {
             CswQNames.valueReferenceQName
           }, null), TLcdXMLBuiltInConstants.XSD.Type.string);
    TypeRegistry.schemaType51 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.resultTypeTypeQName), null);
    TypeRegistry.schemaType52 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.requiredElementSetNamesTypeQName), null);
    TypeRegistry.schemaType53 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.getDomainResponseTypeQName), null);
    // The last type built here, again based on a CommonTypes field. Any type added to this method
    // also needs a field and an add line in TypeRegistry to appear in registeredTypes.
    TypeRegistry.schemaType54 = new TLcdXMLSchemaType(
      TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(CswQNames.getCapabilitiesTypeQName),
      CommonTypes.getCapabilitiesBaseType);

  }

}
