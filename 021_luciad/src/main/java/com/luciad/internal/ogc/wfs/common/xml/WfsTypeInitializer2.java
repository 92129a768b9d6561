/*
 * Creates the type objects held by WfsTypeRegistry. It first replaces WfsTypeRegistry.allTypes
 * with a new empty HashSet, then gives every schemaTypeNN field a new TLcdXMLSchemaType. Each is
 * built from an identifier and a second argument, which is either null, a field assigned earlier
 * in this method, or a value from CommonSchemaTypes, WfsGeometryConstants or GmlFilterConstants.
 * Identifiers come from WfsSuperQNames in four shapes: one global QName; a QName or null with a
 * one-element array and a null third argument; a QName with a null array and a second QName; or a
 * QName, three nulls and an int. The method adds nothing to the set itself.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import com.luciad.format.xml.bind.schema.CommonSchemaTypes;
import com.luciad.internal.ogc.geometry.xml.WfsGeometryConstants;
import com.luciad.internal.ogc.gml.xml.GmlFilterConstants;

import java.util.HashSet;

import javax.xml.namespace.QName;

class WfsTypeInitializer2 {
  /**
   * When called from WfsTypeRegistry's static block, the writes below go to a class this thread is
   * already initializing, so they run without waiting. If this method runs first on its own, the
   * write to allTypes starts that static block. The block runs this method in full and fills the
   * set, and then the outer call resumes, replacing the set with an empty one and every field with
   * a new object.
   */
  static void initialize() {
    // Assigns the set before any type is built. The method never adds to it, so after a call it is
    // always empty until WfsTypeRegistry's static block adds the fields.
    WfsTypeRegistry.allTypes = new HashSet<TLcdXMLSchemaType>();

    // schemaType01 is the field most often passed as a second argument here. Ten later types
    // receive it: schemaType02, 06, 08, 21, 24, 29, 58, 78, 79 and 80. Every WfsTypeRegistry field
    // passed this way is assigned on an earlier statement, so moving a statement above the one it
    // reads would pass that field's previous value.
    WfsTypeRegistry.schemaType01 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName112), null);
    // Null first argument with a one-element array. qName014 is also the QName of the global
    // schemaElement10 in WfsElementInitializer, and every null-first identifier here names such a
    // global element QName: qName013, 053, 111, 060, 042 and 089 as well.
    WfsTypeRegistry.schemaType02 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WfsSuperQNames.qName014}, null), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType03 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName113), null);
    WfsTypeRegistry.schemaType04 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName058), null);
    // schemaType05 and schemaType56 both use a null-first identifier and take
    // CommonSchemaTypes.type3 as second argument. They differ only in the array QName: qName013
    // here and qName060 there.
    WfsTypeRegistry.schemaType05 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WfsSuperQNames.qName013}, null), CommonSchemaTypes.type3);
    WfsTypeRegistry.schemaType06 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName035), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType07 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName114), null);
    WfsTypeRegistry.schemaType08 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName115), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType09 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName116), null);
    WfsTypeRegistry.schemaType10 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName075), null);
    WfsTypeRegistry.schemaType11 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName117), null);
    WfsTypeRegistry.schemaType12 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName118), null);
    WfsTypeRegistry.schemaType13 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName081), null);
    // WfsGeometryConstants.type3 here, and type4 for schemaType34, are read from another class at
    // this moment. If that class is still being initialized on this thread, its field's default
    // value is passed instead.
    WfsTypeRegistry.schemaType14 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName119), WfsGeometryConstants.type3);
    WfsTypeRegistry.schemaType15 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName048), null);
    WfsTypeRegistry.schemaType16 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName001), null);
    WfsTypeRegistry.schemaType17 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName120), null);
    WfsTypeRegistry.schemaType18 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName121), null);
    WfsTypeRegistry.schemaType19 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName023), null);
    WfsTypeRegistry.schemaType20 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName046), null);
    WfsTypeRegistry.schemaType21 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName122), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType22 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName123), null);
    // schemaType23 takes schemaType22, which is assigned on the statement just before, so the two
    // must stay in this order.
    WfsTypeRegistry.schemaType23 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName124), WfsTypeRegistry.schemaType22);
    WfsTypeRegistry.schemaType24 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName125), WfsTypeRegistry.schemaType01);
    // Uses qName005 with qName051, the same pair as schemaElement40's identifier in
    // WfsElementInitializer, but builds it with the type identifier factory.
    WfsTypeRegistry.schemaType25 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WfsSuperQNames.qName005, new QName[]{WfsSuperQNames.qName051}, null), null);
    WfsTypeRegistry.schemaType26 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName038), null);
    WfsTypeRegistry.schemaType27 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WfsSuperQNames.qName053}, null), null);
    // Five-argument form with qName126 and a final 1. schemaType65 uses the same QName with a
    // final 0, and schemaType48 is the global type under qName126, so three identifiers come from
    // one QName. qName129 follows the same pattern in schemaType31 (global), schemaType50 (0) and
    // schemaType51 (1).
    WfsTypeRegistry.schemaType28 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WfsSuperQNames.qName126, null, null, null, 1), null);
    WfsTypeRegistry.schemaType29 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName127), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType30 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName128), null);
    WfsTypeRegistry.schemaType31 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName129), null);
    WfsTypeRegistry.schemaType32 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WfsSuperQNames.qName111}, null), null);
    WfsTypeRegistry.schemaType33 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName130), null);
    WfsTypeRegistry.schemaType34 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName029), WfsGeometryConstants.type4);
    WfsTypeRegistry.schemaType35 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName131), null);
    // schemaType36 takes schemaType35 from the statement just before.
    WfsTypeRegistry.schemaType36 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName132), WfsTypeRegistry.schemaType35);
    WfsTypeRegistry.schemaType37 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName012), null);
    WfsTypeRegistry.schemaType38 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName133), null);
    WfsTypeRegistry.schemaType39 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName062), null);
    WfsTypeRegistry.schemaType40 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName093), null);
    WfsTypeRegistry.schemaType41 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName068), null);
    WfsTypeRegistry.schemaType42 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName134), null);
    WfsTypeRegistry.schemaType43 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName135), null);
    WfsTypeRegistry.schemaType44 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName136), null);
    // schemaType44 is the second most passed field. schemaType45, 55, 67, 72 and 76 all receive
    // it, and each of those statements follows this one.
    WfsTypeRegistry.schemaType45 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName137), WfsTypeRegistry.schemaType44);
    WfsTypeRegistry.schemaType46 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName138), null);
    WfsTypeRegistry.schemaType47 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName139), null);
    WfsTypeRegistry.schemaType48 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName126), null);
    WfsTypeRegistry.schemaType49 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName140), null);
    WfsTypeRegistry.schemaType50 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WfsSuperQNames.qName129, null, null, null, 0), null);
    WfsTypeRegistry.schemaType51 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WfsSuperQNames.qName129, null, null, null, 1), null);
    WfsTypeRegistry.schemaType52 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName018), null);
    // GmlFilterConstants.type1 here, and type2 for schemaType60, are the only GmlFilterConstants
    // values read in this method.
    WfsTypeRegistry.schemaType53 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName080), GmlFilterConstants.type1);
    WfsTypeRegistry.schemaType54 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName141), null);
    WfsTypeRegistry.schemaType55 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName142), WfsTypeRegistry.schemaType44);
    WfsTypeRegistry.schemaType56 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WfsSuperQNames.qName060}, null), CommonSchemaTypes.type3);
    WfsTypeRegistry.schemaType57 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName143), null);
    WfsTypeRegistry.schemaType58 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName086), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType59 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName144), null);
    WfsTypeRegistry.schemaType60 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName145), GmlFilterConstants.type2);
    // A QName, a null array and a second QName. qName117, which is also the QName of the global
    // schemaType11, appears here with qName146 and again in schemaType82 with qName158.
    WfsTypeRegistry.schemaType61 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WfsSuperQNames.qName117, null, WfsSuperQNames.qName146), null);
    // Takes schemaType57, assigned a few statements earlier. Its pair qName001 and qName037 is
    // also the identifier pair of schemaElement28.
    WfsTypeRegistry.schemaType62 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WfsSuperQNames.qName001, new QName[]{WfsSuperQNames.qName037}, null), WfsTypeRegistry.schemaType57);
    WfsTypeRegistry.schemaType63 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WfsSuperQNames.qName042}, null), CommonSchemaTypes.type5);
    WfsTypeRegistry.schemaType64 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WfsSuperQNames.qName029, new QName[]{WfsSuperQNames.qName030}, null), null);
    WfsTypeRegistry.schemaType65 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WfsSuperQNames.qName126, null, null, null, 0), null);
    WfsTypeRegistry.schemaType66 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName147), null);
    WfsTypeRegistry.schemaType67 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName148), WfsTypeRegistry.schemaType44);
    WfsTypeRegistry.schemaType68 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName149), null);
    WfsTypeRegistry.schemaType69 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName150), null);
    WfsTypeRegistry.schemaType70 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName151), null);
    WfsTypeRegistry.schemaType71 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WfsSuperQNames.qName089}, null), null);
    WfsTypeRegistry.schemaType72 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName152), WfsTypeRegistry.schemaType44);
    // qName007 here and qName005 on the next statement name global types, and each also starts
    // eight element identifiers in WfsElementInitializer.
    WfsTypeRegistry.schemaType73 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName007), null);
    WfsTypeRegistry.schemaType74 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName005), null);
    // schemaType75 takes schemaType08, which itself takes schemaType01. The chain only passes
    // fresh objects because the three are built in that order.
    WfsTypeRegistry.schemaType75 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName153), WfsTypeRegistry.schemaType08);
    WfsTypeRegistry.schemaType76 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName154), WfsTypeRegistry.schemaType44);
    WfsTypeRegistry.schemaType77 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName155), null);
    WfsTypeRegistry.schemaType78 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName156), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType79 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName070), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType80 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName157), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType81 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName020), null);
    WfsTypeRegistry.schemaType82 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WfsSuperQNames.qName117, null, WfsSuperQNames.qName158), null);
    WfsTypeRegistry.schemaType83 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName159), null);
    WfsTypeRegistry.schemaType84 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName160), null);
    WfsTypeRegistry.schemaType85 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName072), null);
    // Last field assigned. The method ends without reading allTypes again, so the set still holds
    // no entries when control returns.
    WfsTypeRegistry.schemaType86 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WfsSuperQNames.qName161), null);
  }
}
