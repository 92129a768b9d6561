/*
 * Fills all 98 WfsSchemaElements.schemaElementNN fields, each with a new TLcdXMLSchemaElement
 * built from an identifier, a second argument and an optional third element. Identifiers come from
 * WfsSuperQNames in one of two forms: a single global QName, or a QName plus a one-element QName
 * array. Second arguments are read from WfsSchemaTypes, CommonSchemaTypes or WfsGeometryConstants.
 * Nine elements get a non-null third argument. Three of these come from GmlSupportConstants, and
 * six are schemaElement fields assigned earlier in the same call, so the order of the statements
 * matters. The method returns nothing and shares state only through the static fields it reads and
 * writes.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.CommonSchemaTypes;
import com.luciad.internal.ogc.geometry.xml.WfsGeometryConstants;
import com.luciad.internal.ogc.gml.xml.GmlSupportConstants;

import javax.xml.namespace.QName;

/**
 * Has no fields of its own; its one static method writes fields declared on WfsSchemaElements,
 * which therefore need at least package access for this code to compile.
 */
class WfsElementInitializer {
  /**
   * Each call gives every field a new TLcdXMLSchemaElement, and code that read a field before keeps the
   * old object. Type and GmlSupportConstants fields are read as each constructor runs. Reading one
   * first runs its class's static initializer, unless that class is already being initialized on
   * this thread. In that case a field still at its default passes null and nothing fails here.
   */
  static void initialize() {
    // qName001 starts this identifier and also schemaElement28's identifier. qName002, the array
    // entry here, is also the QName of the global schemaElement29, which uses
    // CommonSchemaTypes.type1 too. The two are still separate objects with separate identifiers.
    WfsSchemaElements.schemaElement01 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName001, new QName[]{WfsSuperQNames.qName002}), CommonSchemaTypes.type1, null);
    // element1 is one of three GmlSupportConstants elements used as a third argument; element2 and
    // element3 go to schemaElement18 and schemaElement33. Every non-null third argument in this
    // method, whether from GmlSupportConstants or a schemaElement field, is paired with a
    // newGlobalElementInstance identifier.
    WfsSchemaElements.schemaElement02 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName003), WfsSchemaTypes.type01, GmlSupportConstants.element1);
    WfsSchemaElements.schemaElement03 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName004), WfsSchemaTypes.type02, null);
    // qName005 starts eight identifiers here: schemaElement04, 34, 36, 40, 54, 74, 76 and 78. Each
    // has a different array QName: qName006, 043, 045, 051, 066, 063, 061 and 044.
    WfsSchemaElements.schemaElement04 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName005, new QName[]{WfsSuperQNames.qName006}), CommonSchemaTypes.type2, null);
    // qName007 also starts eight identifiers: schemaElement05, 12, 23, 39, 46, 52, 53 and 68. Each
    // has a different array QName, so no two of these share a QName pair.
    WfsSchemaElements.schemaElement05 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName007, new QName[]{WfsSuperQNames.qName008}), WfsSchemaTypes.type03, null);
    WfsSchemaElements.schemaElement06 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName009), WfsSchemaTypes.type04, null);
    WfsSchemaElements.schemaElement07 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName010), WfsSchemaTypes.type05, null);
    // Passes schemaElement07 as it stands at this moment, which is the object built by the
    // statement just before. Moving this statement above that one would pass whatever value the
    // field held before this call.
    WfsSchemaElements.schemaElement08 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName011), WfsSchemaTypes.type06, WfsSchemaElements.schemaElement07);
    WfsSchemaElements.schemaElement09 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName012, new QName[]{WfsSuperQNames.qName013}), CommonSchemaTypes.type3, null);
    // qName014, the QName of this global element, is also the array entry of schemaType02's
    // identifier in WfsTypeInitializer2. The same holds for six other global elements here:
    // schemaElement77 (qName013), 42 (qName053), 98 (qName111), 69 (qName060), 33 (qName042) and
    // 72 (qName089).
    WfsSchemaElements.schemaElement10 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName014), WfsSchemaTypes.type07, null);
    WfsSchemaElements.schemaElement11 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName015), WfsSchemaTypes.type08, null);
    WfsSchemaElements.schemaElement12 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName007, new QName[]{WfsSuperQNames.qName016}), WfsSchemaTypes.type09, null);
    WfsSchemaElements.schemaElement13 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName017), WfsSchemaTypes.type10, null);
    // qName018 starts four identifiers: schemaElement14, 43, 85 and 91. All four use
    // CommonSchemaTypes.type4 and a null third argument, so they differ only in the array QName.
    WfsSchemaElements.schemaElement14 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName018, new QName[]{WfsSuperQNames.qName019}), CommonSchemaTypes.type4, null);
    // schemaElement15 and schemaElement64 both put qName021 in the array but start from different
    // QNames, qName020 and qName080. Their second arguments also differ: type11 here and type47
    // there.
    WfsSchemaElements.schemaElement15 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName020, new QName[]{WfsSuperQNames.qName021}), WfsSchemaTypes.type11, null);
    WfsSchemaElements.schemaElement16 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName022), WfsSchemaTypes.type12, null);
    WfsSchemaElements.schemaElement17 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName023, new QName[]{WfsSuperQNames.qName024}), WfsSchemaTypes.type13, null);
    // qName025, the global QName here, is also the array entry of schemaElement80's identifier,
    // which starts from qName093.
    WfsSchemaElements.schemaElement18 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName025), WfsSchemaTypes.type14, GmlSupportConstants.element2);
    WfsSchemaElements.schemaElement19 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName026), WfsSchemaTypes.type15, null);
    WfsSchemaElements.schemaElement20 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName027), WfsSchemaTypes.type16, null);
    WfsSchemaElements.schemaElement21 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName028), WfsSchemaTypes.type17, null);
    // schemaElement22 (qName029, qName030), schemaElement28 (qName001, qName037) and
    // schemaElement40 (qName005, qName051) use the same QName pairs as schemaType64, schemaType62
    // and schemaType25 in WfsTypeInitializer2. Their second arguments, however, are read from
    // WfsSchemaTypes, not from those WfsTypeRegistry fields.
    WfsSchemaElements.schemaElement22 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName029, new QName[]{WfsSuperQNames.qName030}), WfsSchemaTypes.type18, null);
    // schemaElement23, 39 and 52 all use qName007 as first QName and WfsSchemaTypes.type19 as
    // second argument. Their array QNames differ: qName031, qName050 and qName064.
    WfsSchemaElements.schemaElement23 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName007, new QName[]{WfsSuperQNames.qName031}), WfsSchemaTypes.type19, null);
    WfsSchemaElements.schemaElement24 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName032), WfsSchemaTypes.type20, null);
    WfsSchemaElements.schemaElement25 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName033), WfsSchemaTypes.type21, null);
    WfsSchemaElements.schemaElement26 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName034), WfsSchemaTypes.type22, null);
    WfsSchemaElements.schemaElement27 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName035, new QName[]{WfsSuperQNames.qName036}), CommonSchemaTypes.type2, null);
    WfsSchemaElements.schemaElement28 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName001, new QName[]{WfsSuperQNames.qName037}), WfsSchemaTypes.type23, null);
    WfsSchemaElements.schemaElement29 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName002), CommonSchemaTypes.type1, null);
    WfsSchemaElements.schemaElement30 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName038, new QName[]{WfsSuperQNames.qName039}), CommonSchemaTypes.type3, null);
    // schemaElement31 is the most reused third argument. schemaElement32, 82, 95, 96 and 97 all
    // receive this exact object, so they hold one shared reference created in this call. Each of
    // those statements comes after this one; placing any of them earlier would pass the field's
    // previous value.
    WfsSchemaElements.schemaElement31 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName040), WfsSchemaTypes.type24, null);
    WfsSchemaElements.schemaElement32 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName041), WfsSchemaTypes.type25, WfsSchemaElements.schemaElement31);
    WfsSchemaElements.schemaElement33 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName042), WfsSchemaTypes.type26, GmlSupportConstants.element3);
    WfsSchemaElements.schemaElement34 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName005, new QName[]{WfsSuperQNames.qName043}), WfsSchemaTypes.type27, null);
    WfsSchemaElements.schemaElement35 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName012, new QName[]{WfsSuperQNames.qName044}), CommonSchemaTypes.type5, null);
    WfsSchemaElements.schemaElement36 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName005, new QName[]{WfsSuperQNames.qName045}), CommonSchemaTypes.type2, null);
    // schemaElement37 and schemaElement83 are the only elements whose second argument comes from
    // WfsGeometryConstants (type1 and type2). Both start their identifier with qName046, which
    // WfsTypeInitializer2 also uses for the global schemaType20.
    WfsSchemaElements.schemaElement37 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName046, new QName[]{WfsSuperQNames.qName047}), WfsGeometryConstants.type1, null);
    WfsSchemaElements.schemaElement38 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName048, new QName[]{WfsSuperQNames.qName049}), CommonSchemaTypes.type5, null);
    WfsSchemaElements.schemaElement39 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName007, new QName[]{WfsSuperQNames.qName050}), WfsSchemaTypes.type19, null);
    WfsSchemaElements.schemaElement40 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName005, new QName[]{WfsSuperQNames.qName051}), WfsSchemaTypes.type28, null);
    WfsSchemaElements.schemaElement41 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName052), WfsSchemaTypes.type29, null);
    WfsSchemaElements.schemaElement42 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName053), WfsSchemaTypes.type30, null);
    WfsSchemaElements.schemaElement43 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName018, new QName[]{WfsSuperQNames.qName054}), CommonSchemaTypes.type4, null);
    WfsSchemaElements.schemaElement44 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName055), WfsSchemaTypes.type31, null);
    WfsSchemaElements.schemaElement45 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName056), WfsSchemaTypes.type32, null);
    // Pairs with schemaElement30: both put qName039 in the array and use CommonSchemaTypes.type3.
    // They start from different QNames, qName007 here and qName038 there.
    WfsSchemaElements.schemaElement46 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName007, new QName[]{WfsSuperQNames.qName039}), CommonSchemaTypes.type3, null);
    WfsSchemaElements.schemaElement47 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName057), WfsSchemaTypes.type33, null);
    WfsSchemaElements.schemaElement48 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName058, new QName[]{WfsSuperQNames.qName059}), WfsSchemaTypes.type34, null);
    WfsSchemaElements.schemaElement49 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName012, new QName[]{WfsSuperQNames.qName060}), CommonSchemaTypes.type3, null);
    // schemaElement50 and schemaElement76 share the array QName qName061 and WfsSchemaTypes.type35
    // but start from qName012 and qName005. schemaElement35 and schemaElement78 repeat this
    // pattern with qName044 and CommonSchemaTypes.type5.
    WfsSchemaElements.schemaElement50 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName012, new QName[]{WfsSuperQNames.qName061}), WfsSchemaTypes.type35, null);
    WfsSchemaElements.schemaElement51 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName062, new QName[]{WfsSuperQNames.qName063}), WfsSchemaTypes.type36, null);
    WfsSchemaElements.schemaElement52 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName007, new QName[]{WfsSuperQNames.qName064}), WfsSchemaTypes.type19, null);
    WfsSchemaElements.schemaElement53 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName007, new QName[]{WfsSuperQNames.qName065}), WfsSchemaTypes.type37, null);
    WfsSchemaElements.schemaElement54 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName005, new QName[]{WfsSuperQNames.qName066}), WfsSchemaTypes.type38, null);
    WfsSchemaElements.schemaElement55 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName067), WfsSchemaTypes.type39, null);
    WfsSchemaElements.schemaElement56 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName068, new QName[]{WfsSuperQNames.qName069}), CommonSchemaTypes.type3, null);
    WfsSchemaElements.schemaElement57 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName070, new QName[]{WfsSuperQNames.qName071}), WfsSchemaTypes.type40, null);
    WfsSchemaElements.schemaElement58 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName072, new QName[]{WfsSuperQNames.qName073}), WfsSchemaTypes.type41, null);
    WfsSchemaElements.schemaElement59 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName074), WfsSchemaTypes.type42, null);
    WfsSchemaElements.schemaElement60 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName075, new QName[]{WfsSuperQNames.qName076}), WfsSchemaTypes.type43, null);
    WfsSchemaElements.schemaElement61 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName077), WfsSchemaTypes.type44, null);
    WfsSchemaElements.schemaElement62 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName078), WfsSchemaTypes.type45, null);
    WfsSchemaElements.schemaElement63 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName079), WfsSchemaTypes.type46, null);
    WfsSchemaElements.schemaElement64 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName080, new QName[]{WfsSuperQNames.qName021}), WfsSchemaTypes.type47, null);
    WfsSchemaElements.schemaElement65 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName081, new QName[]{WfsSuperQNames.qName082}), WfsSchemaTypes.type40, null);
    WfsSchemaElements.schemaElement66 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName058, new QName[]{WfsSuperQNames.qName083}), WfsSchemaTypes.type48, null);
    WfsSchemaElements.schemaElement67 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName084), WfsSchemaTypes.type21, null);
    // CommonSchemaTypes.type3 is the most used CommonSchemaTypes value here. schemaElement09, 30,
    // 46, 49, 56 and 68 all receive it, each under a different QName pair.
    WfsSchemaElements.schemaElement68 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName007, new QName[]{WfsSuperQNames.qName085}), CommonSchemaTypes.type3, null);
    WfsSchemaElements.schemaElement69 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName060), WfsSchemaTypes.type49, null);
    WfsSchemaElements.schemaElement70 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName086, new QName[]{WfsSuperQNames.qName087}), CommonSchemaTypes.type5, null);
    WfsSchemaElements.schemaElement71 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName088), WfsSchemaTypes.type50, null);
    WfsSchemaElements.schemaElement72 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName089), WfsSchemaTypes.type51, null);
    WfsSchemaElements.schemaElement73 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName090), WfsSchemaTypes.type52, null);
    // schemaElement51 and schemaElement74 share the array QName qName063 and
    // WfsSchemaTypes.type36. The first QName differs: qName062 for the former, qName005 here.
    WfsSchemaElements.schemaElement74 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName005, new QName[]{WfsSuperQNames.qName063}), WfsSchemaTypes.type36, null);
    WfsSchemaElements.schemaElement75 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName091), WfsSchemaTypes.type53, null);
    WfsSchemaElements.schemaElement76 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName005, new QName[]{WfsSuperQNames.qName061}), WfsSchemaTypes.type35, null);
    WfsSchemaElements.schemaElement77 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName013), WfsSchemaTypes.type54, null);
    WfsSchemaElements.schemaElement78 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName005, new QName[]{WfsSuperQNames.qName044}), CommonSchemaTypes.type5, null);
    WfsSchemaElements.schemaElement79 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName092), WfsSchemaTypes.type55, null);
    // qName093, the first QName here, is also the QName of the global schemaType40 in
    // WfsTypeInitializer2.
    WfsSchemaElements.schemaElement80 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName093, new QName[]{WfsSuperQNames.qName025}), WfsSchemaTypes.type56, null);
    WfsSchemaElements.schemaElement81 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName094), WfsSchemaTypes.type57, null);
    // Second of the five statements that reuse the schemaElement31 object built earlier in this
    // call. The element gets its own identifier and WfsSchemaTypes.type58.
    WfsSchemaElements.schemaElement82 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName095), WfsSchemaTypes.type58, WfsSchemaElements.schemaElement31);
    WfsSchemaElements.schemaElement83 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName046, new QName[]{WfsSuperQNames.qName096}), WfsGeometryConstants.type2, null);
    WfsSchemaElements.schemaElement84 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName097), WfsSchemaTypes.type59, null);
    WfsSchemaElements.schemaElement85 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName018, new QName[]{WfsSuperQNames.qName098}), CommonSchemaTypes.type4, null);
    // schemaElement21, 86 and 88 are global elements that all receive WfsSchemaTypes.type17 and a
    // null third argument. Only their global QNames tell them apart: qName028, qName099 and
    // qName101.
    WfsSchemaElements.schemaElement86 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName099), WfsSchemaTypes.type17, null);
    WfsSchemaElements.schemaElement87 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName100), WfsSchemaTypes.type60, null);
    WfsSchemaElements.schemaElement88 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName101), WfsSchemaTypes.type17, null);
    WfsSchemaElements.schemaElement89 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName102), WfsSchemaTypes.type61, null);
    WfsSchemaElements.schemaElement90 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName103), WfsSchemaTypes.type62, null);
    WfsSchemaElements.schemaElement91 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName018, new QName[]{WfsSuperQNames.qName104}), CommonSchemaTypes.type4, null);
    WfsSchemaElements.schemaElement92 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName062, new QName[]{WfsSuperQNames.qName105}), WfsSchemaTypes.type63, null);
    WfsSchemaElements.schemaElement93 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WfsSuperQNames.qName020, new QName[]{WfsSuperQNames.qName106}), WfsSchemaTypes.type64, null);
    WfsSchemaElements.schemaElement94 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName107), WfsSchemaTypes.type65, null);
    // schemaElement95, 96 and 97 come one after another and each pass schemaElement31. Their
    // identifiers and WfsSchemaTypes values (type66, type67, type68) all differ, but all three
    // share one third-argument object.
    WfsSchemaElements.schemaElement95 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName108), WfsSchemaTypes.type66, WfsSchemaElements.schemaElement31);
    WfsSchemaElements.schemaElement96 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName109), WfsSchemaTypes.type67, WfsSchemaElements.schemaElement31);
    WfsSchemaElements.schemaElement97 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName110), WfsSchemaTypes.type68, WfsSchemaElements.schemaElement31);
    // Last assignment. Nothing after it reads the fields, so the values left in the 98
    // schemaElement fields are the method's whole result.
    WfsSchemaElements.schemaElement98 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WfsSuperQNames.qName111), WfsSchemaTypes.type69, null);
  }
}
