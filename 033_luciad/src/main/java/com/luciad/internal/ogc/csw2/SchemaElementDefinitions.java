/*
 * Builds 74 XML schema element declarations and stores each one in a static field of
 * CswSchemaElements. Each declaration combines an identifier, a type and an optional third
 * element. An identifier is either a global name or a parent identifier plus a one-entry QName
 * path. Types come either from CswPropertyConstants or from StandardTypes, and several types are
 * shared between elements. When a third argument is an element, it is read from a
 * CswSchemaElements field assigned earlier in the same method, so for those lines the order of the
 * statements matters.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.schema.StandardTypes;

import javax.xml.namespace.QName;

/**
 * Initializes the element declarations of {@link CswSchemaElements}.
 */
class SchemaElementDefinitions {

  /**
   * Runs top to bottom with no branches, and each statement unconditionally overwrites one field.
   * Elements 4, 11 and 40 are the only ones passed on as a third argument, and each is assigned
   * above every line that reads it. The property and type values are read at the moment each
   * statement runs.
   */
  static void initialize() {
    // This is the parent-scoped form: newInstance takes the parent identifier and a one-entry
    // QName array, so the element is named exactly one level below that parent rather than at top
    // level.
    CswSchemaElements.schemaElement1 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT1_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT1_NAME}),
                                    CswPropertyConstants.property1, null);

    // This is the global form: the element's own QName alone identifies it, with no parent path.
    // The third argument is null, as for most elements here.
    CswSchemaElements.schemaElement2 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT2_NAME),
                                    CswPropertyConstants.property34, null);

    CswSchemaElements.schemaElement3 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT3_NAME),
                                    CswPropertyConstants.property44, null);

    CswSchemaElements.schemaElement4 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT4_NAME),
                                    CswPropertyConstants.property19, null);

    CswSchemaElements.schemaElement5 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT5_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT5_NAME}),
                                    CswPropertyConstants.property53, null);

    CswSchemaElements.schemaElement6 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT6_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT6_NAME}),
                                    CswPropertyConstants.property35, null);

    // The type here is a StandardTypes value rather than a CswPropertyConstants property. Elements
    // 34 and 47 use the same parent and the same StandardTypes type, and differ only in their
    // local names.
    CswSchemaElements.schemaElement7 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT7_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT7_NAME}),
                                    StandardTypes.SCHEMA_ELEMENT7_TYPE, null);

    CswSchemaElements.schemaElement8 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT8_NAME),
                                    CswPropertyConstants.property42, null);

    // StandardTypes.SCHEMA_ELEMENT9_TYPE is passed by ten elements: this one plus 18, 19, 37, 41,
    // 50, 65, 69, 70 and 73. Elements 32 and 37 sit under this same parent.
    CswSchemaElements.schemaElement9 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT9_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT9_NAME}),
                                    StandardTypes.SCHEMA_ELEMENT9_TYPE, null);

    CswSchemaElements.schemaElement10 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT10_NAME),
                                     CswPropertyConstants.property37, null);

    // Element 11 must be assigned here, above elements 12, 21, 52 and 55, which read this field as
    // their third argument. If it were moved below any of them, that call would receive whatever
    // the field held before this assignment.
    CswSchemaElements.schemaElement11 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT11_NAME),
                                     CswPropertyConstants.property2, null);

    // The third argument is element 11 as assigned just above. The identifier and the property are
    // still this element's own.
    CswSchemaElements.schemaElement12 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT12_NAME),
                                     CswPropertyConstants.property4, CswSchemaElements.schemaElement11);

    CswSchemaElements.schemaElement13 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT13_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT13_NAME}),
                                     CswPropertyConstants.property30, null);

    CswSchemaElements.schemaElement14 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT14_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT14_NAME}),
                                     CswPropertyConstants.property32, null);

    CswSchemaElements.schemaElement15 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT15_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT15_NAME}),
                                     CswPropertyConstants.property25, null);

    // Uses SCHEMA_ELEMENT6_PARENT with its own local name, so elements 6 and 16 share a parent,
    // and element 70 later shares it too. Its type, property23, is shared with element 24.
    CswSchemaElements.schemaElement16 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT6_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT16_NAME}),
                                     CswPropertyConstants.property23, null);

    CswSchemaElements.schemaElement17 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT17_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT17_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT17_TYPE, null);

    CswSchemaElements.schemaElement18 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT18_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT18_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT9_TYPE, null);

    CswSchemaElements.schemaElement19 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT19_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT19_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT9_TYPE, null);

    CswSchemaElements.schemaElement20 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT20_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT20_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT20_TYPE, null);

    // Another global element that takes element 11 as its third argument, like 12, 52 and 55. All
    // four depend on element 11 being assigned first.
    CswSchemaElements.schemaElement21 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT21_NAME),
                                     CswPropertyConstants.property7, CswSchemaElements.schemaElement11);

    // StandardTypes.SCHEMA_ELEMENT22_TYPE is shared by eight elements: 22, 25, 28, 32, 56, 60, 64
    // and 67.
    CswSchemaElements.schemaElement22 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT22_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT22_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT22_TYPE, null);

    // Shares SCHEMA_ELEMENT20_PARENT and SCHEMA_ELEMENT20_TYPE with element 20, so only the local
    // name tells the two declarations apart.
    CswSchemaElements.schemaElement23 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT20_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT23_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT20_TYPE, null);

    CswSchemaElements.schemaElement24 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT24_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT24_NAME}),
                                     CswPropertyConstants.property23, null);

    CswSchemaElements.schemaElement25 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT25_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT25_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT22_TYPE, null);

    CswSchemaElements.schemaElement26 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT26_NAME),
                                     CswPropertyConstants.property5, null);

    // The second of three elements under SCHEMA_ELEMENT13_PARENT, after element 13 and before
    // element 51. Each of the three has a different property.
    CswSchemaElements.schemaElement27 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT13_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT27_NAME}),
                                     CswPropertyConstants.property40, null);

    // Has the same local name as element 14 but sits under SCHEMA_ELEMENT15_PARENT, so the two
    // identifiers differ only in their parent. The types also differ: element 14 uses property32.
    CswSchemaElements.schemaElement28 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT15_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT14_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT22_TYPE, null);

    // The third argument is element 4, which is assigned near the top of the method. Element 4's
    // line must stay above this one.
    CswSchemaElements.schemaElement29 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT29_NAME),
                                     CswPropertyConstants.property49, CswSchemaElements.schemaElement4);

    CswSchemaElements.schemaElement30 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT30_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT30_NAME}),
                                     CswPropertyConstants.property36, null);

    // Sits under the same parent as element 19 but has its own name and a CswPropertyConstants
    // property instead of element 19's StandardTypes type.
    CswSchemaElements.schemaElement31 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT19_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT31_NAME}),
                                     CswPropertyConstants.property31, null);

    CswSchemaElements.schemaElement32 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT9_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT32_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT22_TYPE, null);

    // Property45 is shared with element 58, which reuses this element's local name under
    // SCHEMA_ELEMENT58_PARENT.
    CswSchemaElements.schemaElement33 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT33_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT33_NAME}),
                                     CswPropertyConstants.property45, null);

    CswSchemaElements.schemaElement34 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT7_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT34_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT7_TYPE, null);

    // The second element under SCHEMA_ELEMENT30_PARENT, after element 30. It has its own name and
    // uses property11 where element 30 uses property36.
    CswSchemaElements.schemaElement35 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT30_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT35_NAME}),
                                     CswPropertyConstants.property11, null);

    CswSchemaElements.schemaElement36 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT36_NAME),
                                     CswPropertyConstants.property18, null);

    CswSchemaElements.schemaElement37 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT9_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT37_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT9_TYPE, null);

    CswSchemaElements.schemaElement38 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT38_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT38_NAME}),
                                     CswPropertyConstants.property12, null);

    CswSchemaElements.schemaElement39 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT39_NAME),
                                     CswPropertyConstants.property41, null);

    // Element 40 is read later as the third argument of elements 42 and 66, so this line must stay
    // above both of them.
    CswSchemaElements.schemaElement40 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT40_NAME),
                                     CswPropertyConstants.property14, null);

    // SCHEMA_ELEMENT19_NAME appears under three parents: element 19's own parent,
    // SCHEMA_ELEMENT17_PARENT here, and SCHEMA_ELEMENT65_PARENT for element 65. All three use
    // SCHEMA_ELEMENT9_TYPE.
    CswSchemaElements.schemaElement41 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT17_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT19_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT9_TYPE, null);

    // The third argument is element 40 from above; element 66 depends on it in the same way.
    CswSchemaElements.schemaElement42 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT42_NAME),
                                     CswPropertyConstants.property15, CswSchemaElements.schemaElement40);

    CswSchemaElements.schemaElement43 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT15_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT43_NAME}),
                                     CswPropertyConstants.property39, null);

    CswSchemaElements.schemaElement44 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT44_NAME),
                                     CswPropertyConstants.property8, null);

    CswSchemaElements.schemaElement45 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT45_NAME),
                                     CswPropertyConstants.property6, null);

    CswSchemaElements.schemaElement46 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT46_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT46_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT20_TYPE, null);

    CswSchemaElements.schemaElement47 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT7_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT47_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT7_TYPE, null);

    CswSchemaElements.schemaElement48 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT48_NAME),
                                     CswPropertyConstants.property46, null);

    CswSchemaElements.schemaElement49 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT49_NAME),
                                     CswPropertyConstants.property51, null);

    CswSchemaElements.schemaElement50 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT50_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT50_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT9_TYPE, null);

    CswSchemaElements.schemaElement51 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT13_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT51_NAME}),
                                     CswPropertyConstants.property28, null);

    // Takes element 11 as its third argument again, relying on the assignment near the top of the
    // method.
    CswSchemaElements.schemaElement52 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT52_NAME),
                                     CswPropertyConstants.property3, CswSchemaElements.schemaElement11);

    CswSchemaElements.schemaElement53 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT53_NAME),
                                     CswPropertyConstants.property27, null);

    CswSchemaElements.schemaElement54 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT54_NAME),
                                     CswPropertyConstants.property13, null);

    // The last reader of element 11, so element 11's line must stay above this one.
    CswSchemaElements.schemaElement55 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT55_NAME),
                                     CswPropertyConstants.property33, CswSchemaElements.schemaElement11);

    CswSchemaElements.schemaElement56 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT17_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT56_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT22_TYPE, null);

    // Reuses element 46's local name under SCHEMA_ELEMENT57_PARENT, but with property24 instead of
    // element 46's StandardTypes type.
    CswSchemaElements.schemaElement57 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT57_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT46_NAME}),
                                     CswPropertyConstants.property24, null);

    // Same local name and same property45 as element 33, but under SCHEMA_ELEMENT58_PARENT, so the
    // two declarations differ only in their parent.
    CswSchemaElements.schemaElement58 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT58_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT33_NAME}),
                                     CswPropertyConstants.property45, null);

    CswSchemaElements.schemaElement59 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT18_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT59_NAME}),
                                     CswPropertyConstants.property48, null);

    CswSchemaElements.schemaElement60 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT14_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT60_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT22_TYPE, null);

    CswSchemaElements.schemaElement61 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT61_NAME),
                                     CswPropertyConstants.property22, null);

    CswSchemaElements.schemaElement62 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT62_NAME),
                                     CswPropertyConstants.property16, null);

    CswSchemaElements.schemaElement63 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT15_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT63_NAME}),
                                     CswPropertyConstants.property9, null);

    // Places element 32's local name under element 46's parent. Both elements are given
    // SCHEMA_ELEMENT22_TYPE.
    CswSchemaElements.schemaElement64 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT46_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT32_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT22_TYPE, null);

    CswSchemaElements.schemaElement65 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT65_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT19_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT9_TYPE, null);

    // The second reader of element 40, after element 42. It uses property43 where element 42 uses
    // property15.
    CswSchemaElements.schemaElement66 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT66_NAME),
                                     CswPropertyConstants.property43, CswSchemaElements.schemaElement40);

    CswSchemaElements.schemaElement67 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT17_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT67_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT22_TYPE, null);

    CswSchemaElements.schemaElement68 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT68_NAME),
                                     CswPropertyConstants.property54, null);

    // Places element 60's local name under SCHEMA_ELEMENT15_PARENT with SCHEMA_ELEMENT9_TYPE,
    // whereas element 60 has SCHEMA_ELEMENT22_TYPE. Each identifier carries its own type.
    CswSchemaElements.schemaElement69 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT15_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT60_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT9_TYPE, null);

    // Places element 18's local name under the parent shared by elements 6 and 16, using the same
    // StandardTypes type as element 18.
    CswSchemaElements.schemaElement70 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT6_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT18_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT9_TYPE, null);

    CswSchemaElements.schemaElement71 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT71_NAME),
                                     CswPropertyConstants.property26, null);

    CswSchemaElements.schemaElement72 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT5_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT72_NAME}),
                                     CswPropertyConstants.property29, null);

    // Takes the name of global element 8 but scopes it under SCHEMA_ELEMENT17_PARENT. This makes
    // it a separate parent-scoped declaration, typed by StandardTypes rather than element 8's
    // property42.
    CswSchemaElements.schemaElement73 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(CswNames.SCHEMA_ELEMENT17_PARENT, new QName[]{CswNames.SCHEMA_ELEMENT8_NAME}),
                                     StandardTypes.SCHEMA_ELEMENT9_TYPE, null);

    // This is the last assignment, so any code that expects all 74 CswSchemaElements fields to be
    // set must run after this method returns.
    CswSchemaElements.schemaElement74 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(CswNames.SCHEMA_ELEMENT74_NAME),
                                     CswPropertyConstants.property20, null);

  }
}
