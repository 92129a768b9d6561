/*
 * Builds the package's schema element declarations: initialize creates one TLcdXMLSchemaElement
 * for each CswElementTypes field, in one fixed order. Each element pairs an identifier with a type
 * and an optional third argument. An identifier is either a lone element QName from
 * newGlobalElementInstance, or an owning type QName plus a one-name path from newInstance. The
 * type is either an XSD built-in from TLcdXMLBuiltInConstants or a field of CswAttributes. Some
 * elements take an element created earlier in this method as their third argument, so those
 * earlier assignments must stay above the lines that read them.
 */
package com.luciad.internal.ogc.csw4;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;

import javax.xml.namespace.QName;

// Creates the element declarations held by CswElementTypes.
class ElementInitializer {

  /**
   * Returns nothing; its only effect is the 75 assignments to CswElementTypes fields. Nothing
   * stops a second call, which would build fresh element objects and overwrite every field, while
   * code that kept the old references still holds them. Per Java rules, the first read of a
   * CswAttributes field here runs that class's static initialization if it has not run yet.
   */
  static void initialize() {
    // Owner-plus-path form: this element is keyed by unHarvestTypeQName together with the path
    // {responseHandlerQName}. The same child name under another owner, as in elementType14 and
    // elementType26, therefore gives a separate element. No element is passed as the third
    // argument.
    CswElementTypes.elementType01 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.unHarvestTypeQName,
           new QName[] {
             CswQNames.responseHandlerQName
           }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    // The type here is a CswAttributes field rather than a built-in. getRecordsType also owns the
    // responseHandler child in elementType14, and each child gets its own element.
    CswElementTypes.elementType02 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.getRecordsTypeQName,
           new QName[] {
             CswQNames.distributedSearchQName
           }), CswAttributes.attribute32, null);
    // Global form: the identifier is only abstractQueryQName. elementType28 passes this element as
    // its third argument, so this line must run first. Otherwise that later read would see the
    // field's earlier value, which is null on the first call.
    CswElementTypes.elementType03 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.abstractQueryQName), CswAttributes.attribute15, null);
    CswElementTypes.elementType04 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.temporalExtentTypeQName,
           new QName[] {
             CswQNames.beginQName
           }), CswAttributes.attribute09, null);
    // distributedSearchType owns federatedCatalogues, typed by attribute13. The distributedSearch
    // element itself is declared as a getRecordsType child in elementType02.
    CswElementTypes.elementType05 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.distributedSearchTypeQName,
           new QName[] {
             CswQNames.federatedCataloguesQName
           }),
      CswAttributes.attribute13, null);
    // conceptualSchemeType owns three children: authority here and document in elementType69, both
    // anyURI, and name in elementType61, typed string.
    CswElementTypes.elementType06 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.conceptualSchemeTypeQName,
           new QName[] {
             CswQNames.authorityQName
           }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    CswElementTypes.elementType07 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.getRecordByIdQName), CswAttributes.attribute41, null);
    CswElementTypes.elementType08 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.recordTypeQName,
           new QName[] {
             CswQNames.temporalExtentQName
           }),
      CswAttributes.attribute12, null);
    CswElementTypes.elementType09 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.unHarvestQName), CswAttributes.attribute38, null);
    // temporalExtentType owns two children on separate lines: begin in elementType04 with
    // attribute09, and end here with attribute30.
    CswElementTypes.elementType10 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.temporalExtentTypeQName,
           new QName[] {
             CswQNames.endQName
           }), CswAttributes.attribute30, null);
    CswElementTypes.elementType11 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.acknowledgementQName), CswAttributes.attribute35, null);
    // recordPropertyType owns name, typed as an XSD string here, and value in elementType16, typed
    // anyType.
    CswElementTypes.elementType12 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.recordPropertyTypeQName,
           new QName[] {
             CswQNames.nameQName
           }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    CswElementTypes.elementType13 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.harvestTypeQName,
           new QName[] {
             CswQNames.resourceFormatQName
           }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    CswElementTypes.elementType14 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.getRecordsTypeQName,
           new QName[] {
             CswQNames.responseHandlerQName
           }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    // transactionType owns three child elements, each with its own CswAttributes type: insert
    // here, delete in elementType33 and update in elementType68.
    CswElementTypes.elementType15 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.transactionTypeQName,
           new QName[] {
             CswQNames.insertQName
           }), CswAttributes.attribute25, null);
    CswElementTypes.elementType16 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.recordPropertyTypeQName,
           new QName[] {
             CswQNames.valueQName
           }), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);
    CswElementTypes.elementType17 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.harvestResponseQName), CswAttributes.attribute49, null);
    CswElementTypes.elementType18 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.sourceQName), CswAttributes.attribute33, null);
    // rangeOfValuesType owns minValue here and maxValue in elementType57, and both are typed
    // anyType.
    CswElementTypes.elementType19 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.rangeOfValuesTypeQName,
           new QName[] {
             CswQNames.minValueQName
           }), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);
    CswElementTypes.elementType20 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.getDomainTypeQName,
           new QName[] {
             CswQNames.parameterNameQName
           }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    // elementType21 is passed as the third argument by elementType22, elementType30, elementType43
    // and elementType75, all assigned further down. Moving this line below any of them would hand
    // that element null on the first call, or a stale object on later calls.
    CswElementTypes.elementType21 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.abstractRecordQName), CswAttributes.attribute01, null);
    // Takes elementType21 as its third argument, which is why that element is created on the line
    // just above.
    CswElementTypes.elementType22 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.recordQName), CswAttributes.attribute03,
      CswElementTypes.elementType21);
    CswElementTypes.elementType23 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.getRecordsResponseTypeQName,
           new QName[] {
             CswQNames.searchResultsQName
           }), CswAttributes.attribute14, null);
    CswElementTypes.elementType24 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.getDomainTypeQName,
           new QName[] {
             CswQNames.valueReferenceQName
           }),
      CswAttributes.attribute50, null);
    CswElementTypes.elementType25 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.transactionResponseTypeQName,
           new QName[] {
             CswQNames.insertResultQName
           }),
      CswAttributes.attribute45, null);
    // harvestType owns five children in this method: resourceFormat (elementType13),
    // responseHandler here, source (elementType49), resourceType (elementType50) and
    // harvestInterval (elementType63).
    CswElementTypes.elementType26 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.harvestTypeQName,
           new QName[] {
             CswQNames.responseHandlerQName
           }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    CswElementTypes.elementType27 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.recordPropertyQName), CswAttributes.attribute06, null);
    // Reads elementType03, assigned near the top of the method, as its third argument.
    CswElementTypes.elementType28 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.queryQName), CswAttributes.attribute46,
      CswElementTypes.elementType03);
    // parameterName appears under two owners with different types: anyURI here under
    // domainValuesType, and string in elementType20 under getDomainType.
    CswElementTypes.elementType29 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.domainValuesTypeQName,
           new QName[] {
             CswQNames.parameterNameQName
           }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    CswElementTypes.elementType30 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.summaryRecordQName), CswAttributes.attribute05,
      CswElementTypes.elementType21);
    CswElementTypes.elementType31 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.getRecordByIdTypeQName,
           new QName[] {
             CswQNames.idQName
           }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    // This value child of listOfValuesType uses attribute40, so it is a different element from
    // recordPropertyType's value in elementType16, which is typed anyType.
    CswElementTypes.elementType32 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.listOfValuesTypeQName,
           new QName[] {
             CswQNames.valueQName
           }),
      CswAttributes.attribute40, null);
    CswElementTypes.elementType33 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.transactionTypeQName,
           new QName[] {
             CswQNames.deleteQName
           }), CswAttributes.attribute37, null);
    // domainValuesType owns five children: parameterName (elementType29), listOfValues here,
    // conceptualScheme (elementType35), rangeOfValues (elementType51) and valueReference
    // (elementType73).
    CswElementTypes.elementType34 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.domainValuesTypeQName,
           new QName[] {
             CswQNames.listOfValuesQName
           }),
      CswAttributes.attribute34, null);
    CswElementTypes.elementType35 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.domainValuesTypeQName,
           new QName[] {
             CswQNames.conceptualSchemeQName
           }),
      CswAttributes.attribute10, null);
    // getRecordsResponseType owns searchResults (elementType23), requestId here, typed anyURI, and
    // searchStatus (elementType39).
    CswElementTypes.elementType36 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.getRecordsResponseTypeQName,
           new QName[] {
             CswQNames.requestIdQName
           }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    CswElementTypes.elementType37 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.transactionQName), CswAttributes.attribute18, null);
    // elementType38 is the third argument of elementType47 and elementType54, both assigned later
    // in the method.
    CswElementTypes.elementType38 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.federatedSearchResultBaseQName),
      CswAttributes.attribute20, null);
    CswElementTypes.elementType39 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.getRecordsResponseTypeQName,
           new QName[] {
             CswQNames.searchStatusQName
           }),
      CswAttributes.attribute36, null);
    CswElementTypes.elementType40 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.constraintQName), CswAttributes.attribute16, null);
    CswElementTypes.elementType41 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.capabilitiesQName), CswAttributes.attribute48, null);
    // acknowledgementType owns echoedRequest here and requestId in elementType53. That requestId
    // is typed anyURI, like the one under getRecordsResponseType.
    CswElementTypes.elementType42 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.acknowledgementTypeQName,
           new QName[] {
             CswQNames.echoedRequestQName
           }),
      CswAttributes.attribute22, null);
    CswElementTypes.elementType43 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.dcmiRecordQName), CswAttributes.attribute02,
      CswElementTypes.elementType21);
    CswElementTypes.elementType44 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.getDomainQName), CswAttributes.attribute42, null);
    CswElementTypes.elementType45 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.transactionResponseTypeQName,
           new QName[] {
             CswQNames.transactionSummaryQName
           }),
      CswAttributes.attribute31, null);
    CswElementTypes.elementType46 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.getCapabilitiesQName), CswAttributes.attribute54, null);
    CswElementTypes.elementType47 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.federatedSearchResultQName),
      CswAttributes.attribute21, CswElementTypes.elementType38);
    // transactionSummaryType owns three counters, each typed nonNegativeInteger: totalInserted
    // here, totalUpdated in elementType62 and totalDeleted in elementType70.
    CswElementTypes.elementType48 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.transactionSummaryTypeQName,
           new QName[] {
             CswQNames.totalInsertedQName
           }), TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger, null);
    // sourceQName also names the global element elementType18. The owner-plus-path identifier
    // keeps this harvestType child apart from it, and the types differ too: anyURI here,
    // attribute33 there.
    CswElementTypes.elementType49 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.harvestTypeQName,
           new QName[] {
             CswQNames.sourceQName
           }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    CswElementTypes.elementType50 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.harvestTypeQName,
           new QName[] {
             CswQNames.resourceTypeQName
           }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    CswElementTypes.elementType51 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.domainValuesTypeQName,
           new QName[] {
             CswQNames.rangeOfValuesQName
           }),
      CswAttributes.attribute11, null);
    // Uses attribute14 as its type, the same field read by elementType23 (searchResults under
    // getRecordsResponseType), so both elements receive whatever object that field holds at the
    // time.
    CswElementTypes.elementType52 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.federatedSearchResultTypeQName,
           new QName[] {
             CswQNames.searchResultQName
           }),
      CswAttributes.attribute14, null);
    CswElementTypes.elementType53 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.acknowledgementTypeQName,
           new QName[] {
             CswQNames.requestIdQName
           }), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    CswElementTypes.elementType54 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.federatedExceptionQName), CswAttributes.attribute26,
      CswElementTypes.elementType38);
    CswElementTypes.elementType55 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.getDomainResponseTypeQName,
           new QName[] {
             CswQNames.domainValuesQName
           }),
      CswAttributes.attribute04, null);
    CswElementTypes.elementType56 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.getDomainResponseQName), CswAttributes.attribute53,
      null);
    CswElementTypes.elementType57 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.rangeOfValuesTypeQName,
           new QName[] {
             CswQNames.maxValueQName
           }), TLcdXMLBuiltInConstants.XSD.Type.anyType, null);
    CswElementTypes.elementType58 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.queryTypeQName,
           new QName[] {
             CswQNames.elementNameQName
           }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    CswElementTypes.elementType59 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.getRecordsResponseQName), CswAttributes.attribute44,
      null);
    CswElementTypes.elementType60 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.elementSetNameQName), CswAttributes.attribute08, null);
    CswElementTypes.elementType61 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.conceptualSchemeTypeQName,
           new QName[] {
             CswQNames.nameQName
           }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    CswElementTypes.elementType62 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.transactionSummaryTypeQName,
           new QName[] {
             CswQNames.totalUpdatedQName
           }), TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger, null);
    // harvestInterval is the only element in this method typed as an XSD duration.
    CswElementTypes.elementType63 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.harvestTypeQName,
           new QName[] {
             CswQNames.harvestIntervalQName
           }), TLcdXMLBuiltInConstants.XSD.Type.duration, null);
    CswElementTypes.elementType64 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.queryConstraintTypeQName,
           new QName[] {
             CswQNames.cqlTextQName
           }), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    CswElementTypes.elementType65 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.getRecordsQName), CswAttributes.attribute24, null);
    CswElementTypes.elementType66 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.unHarvestResponseQName), CswAttributes.attribute19,
      null);
    CswElementTypes.elementType67 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.harvestQName), CswAttributes.attribute27, null);
    CswElementTypes.elementType68 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.transactionTypeQName,
           new QName[] {
             CswQNames.updateQName
           }), CswAttributes.attribute43, null);
    CswElementTypes.elementType69 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.conceptualSchemeTypeQName,
           new QName[] {
             CswQNames.documentQName
           }),
      TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    CswElementTypes.elementType70 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.transactionSummaryTypeQName,
           new QName[] {
             CswQNames.totalDeletedQName
           }), TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger, null);
    CswElementTypes.elementType71 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.transactionResponseQName), CswAttributes.attribute23,
      null);
    // temporalExtent is declared under both recordType (elementType08) and summaryRecordType here,
    // and both lines pass attribute12 as the type.
    CswElementTypes.elementType72 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.summaryRecordTypeQName,
           new QName[] {
             CswQNames.temporalExtentQName
           }),
      CswAttributes.attribute12, null);
    // valueReference is typed string here under domainValuesType, while elementType24 declares it
    // under getDomainType with attribute50.
    CswElementTypes.elementType73 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.domainValuesTypeQName,
           new QName[] {
             CswQNames.valueReferenceQName
           }),
      TLcdXMLBuiltInConstants.XSD.Type.string, null);
    CswElementTypes.elementType74 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newInstance(CswQNames.recordTypeQName,
           new QName[] {
             CswQNames.anyTextQName
           }), CswAttributes.attribute28, null);
    // The last assignment, which again reads elementType21 as its third argument. Any new element
    // that references another must likewise come after that element's line.
    CswElementTypes.elementType75 = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswQNames.briefRecordQName), CswAttributes.attribute29,
      CswElementTypes.elementType21);
  }

}
