package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import com.luciad.format.xml.bind.schema.CommonSchemaTypes;
import com.luciad.format.xml.bind.schema.SchemaTypePath;
import com.luciad.internal.ogc.geometry.xml.WfsGeometryConstants;
import com.luciad.internal.ogc.gml.xml.GmlFilterConstants;

import java.util.HashSet;

import javax.xml.namespace.QName;

class WfsTypeInitializer2 {
  /**
   * Call this only from WfsTypeRegistry's static initializer. Each call replaces allTypes with an
   * empty set and every field with a new instance. Called elsewhere first, the write below starts
   * that initializer, which fills the set, and this call then overwrites it with an empty one.
   */
  static void initialize() {
    // Without this line allTypes stays null. The first add in WfsTypeRegistry's static initializer
    // would then throw NullPointerException and fail that class's initialization.
    WfsTypeRegistry.allTypes = new HashSet<TLcdXMLSchemaType>();

    // schemaType01 is the second argument for 02, 06, 08, 21, 24, 29, 58, 78, 79 and 80. It must
    // be assigned before all of them, because a later assignment would hand them null without an
    // error.
    WfsTypeRegistry.schemaType01 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName112), null);
    // This is a local path whose first name is null; the single listed name is qName014.
    WfsTypeRegistry.schemaType02 = new TLcdXMLSchemaType(SchemaTypePath.local(null, new QName[]{WfsSuperQNames.qName014}, null), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType03 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName113), null);
    WfsTypeRegistry.schemaType04 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName058), null);
    WfsTypeRegistry.schemaType05 = new TLcdXMLSchemaType(SchemaTypePath.local(null, new QName[]{WfsSuperQNames.qName013}, null), CommonSchemaTypes.type3);
    WfsTypeRegistry.schemaType06 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName035), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType07 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName114), null);
    WfsTypeRegistry.schemaType08 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName115), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType09 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName116), null);
    WfsTypeRegistry.schemaType10 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName075), null);
    WfsTypeRegistry.schemaType11 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName117), null);
    WfsTypeRegistry.schemaType12 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName118), null);
    WfsTypeRegistry.schemaType13 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName081), null);
    // Second arguments from WfsGeometryConstants, CommonSchemaTypes and GmlFilterConstants are
    // read when the line runs. The same initialization rule applies to them as to fields of this
    // class.
    WfsTypeRegistry.schemaType14 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName119), WfsGeometryConstants.type3);
    WfsTypeRegistry.schemaType15 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName048), null);
    WfsTypeRegistry.schemaType16 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName001), null);
    WfsTypeRegistry.schemaType17 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName120), null);
    WfsTypeRegistry.schemaType18 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName121), null);
    WfsTypeRegistry.schemaType19 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName023), null);
    WfsTypeRegistry.schemaType20 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName046), null);
    WfsTypeRegistry.schemaType21 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName122), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType22 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName123), null);
    // This reads schemaType22 from the line above; 36 depends on 35 the same way.
    WfsTypeRegistry.schemaType23 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName124), WfsTypeRegistry.schemaType22);
    WfsTypeRegistry.schemaType24 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName125), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType25 = new TLcdXMLSchemaType(SchemaTypePath.local(WfsSuperQNames.qName005, new QName[]{WfsSuperQNames.qName051}, null), null);
    WfsTypeRegistry.schemaType26 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName038), null);
    WfsTypeRegistry.schemaType27 = new TLcdXMLSchemaType(SchemaTypePath.local(null, new QName[]{WfsSuperQNames.qName053}, null), null);
    // qName126 appears three times: index 1 here, index 0 for schemaType65 and a global path for
    // schemaType48. Only the path kind and the index tell them apart.
    WfsTypeRegistry.schemaType28 = new TLcdXMLSchemaType(SchemaTypePath.indexed(WfsSuperQNames.qName126, null, null, null, 1), null);
    WfsTypeRegistry.schemaType29 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName127), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType30 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName128), null);
    WfsTypeRegistry.schemaType31 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName129), null);
    WfsTypeRegistry.schemaType32 = new TLcdXMLSchemaType(SchemaTypePath.local(null, new QName[]{WfsSuperQNames.qName111}, null), null);
    WfsTypeRegistry.schemaType33 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName130), null);
    WfsTypeRegistry.schemaType34 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName029), WfsGeometryConstants.type4);
    WfsTypeRegistry.schemaType35 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName131), null);
    WfsTypeRegistry.schemaType36 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName132), WfsTypeRegistry.schemaType35);
    WfsTypeRegistry.schemaType37 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName012), null);
    WfsTypeRegistry.schemaType38 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName133), null);
    WfsTypeRegistry.schemaType39 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName062), null);
    WfsTypeRegistry.schemaType40 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName093), null);
    WfsTypeRegistry.schemaType41 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName068), null);
    WfsTypeRegistry.schemaType42 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName134), null);
    WfsTypeRegistry.schemaType43 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName135), null);
    // schemaType44 is the second argument for 45, 55, 67, 72 and 76, all of which are assigned
    // after it.
    WfsTypeRegistry.schemaType44 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName136), null);
    WfsTypeRegistry.schemaType45 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName137), WfsTypeRegistry.schemaType44);
    WfsTypeRegistry.schemaType46 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName138), null);
    WfsTypeRegistry.schemaType47 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName139), null);
    WfsTypeRegistry.schemaType48 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName126), null);
    WfsTypeRegistry.schemaType49 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName140), null);
    // This is index 0, and schemaType51 is index 1, under qName129, whose global path belongs to
    // schemaType31.
    WfsTypeRegistry.schemaType50 = new TLcdXMLSchemaType(SchemaTypePath.indexed(WfsSuperQNames.qName129, null, null, null, 0), null);
    WfsTypeRegistry.schemaType51 = new TLcdXMLSchemaType(SchemaTypePath.indexed(WfsSuperQNames.qName129, null, null, null, 1), null);
    WfsTypeRegistry.schemaType52 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName018), null);
    WfsTypeRegistry.schemaType53 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName080), GmlFilterConstants.type1);
    WfsTypeRegistry.schemaType54 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName141), null);
    WfsTypeRegistry.schemaType55 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName142), WfsTypeRegistry.schemaType44);
    WfsTypeRegistry.schemaType56 = new TLcdXMLSchemaType(SchemaTypePath.local(null, new QName[]{WfsSuperQNames.qName060}, null), CommonSchemaTypes.type3);
    WfsTypeRegistry.schemaType57 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName143), null);
    WfsTypeRegistry.schemaType58 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName086), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType59 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName144), null);
    WfsTypeRegistry.schemaType60 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName145), GmlFilterConstants.type2);
    // This local path has a null name array and a third name instead. schemaType82 has the same
    // shape with qName158.
    WfsTypeRegistry.schemaType61 = new TLcdXMLSchemaType(SchemaTypePath.local(WfsSuperQNames.qName117, null, WfsSuperQNames.qName146), null);
    // This reads schemaType57 from above. The path uses the same two names as
    // WfsSchemaElements.schemaElement28's path.
    WfsTypeRegistry.schemaType62 = new TLcdXMLSchemaType(SchemaTypePath.local(WfsSuperQNames.qName001, new QName[]{WfsSuperQNames.qName037}, null), WfsTypeRegistry.schemaType57);
    WfsTypeRegistry.schemaType63 = new TLcdXMLSchemaType(SchemaTypePath.local(null, new QName[]{WfsSuperQNames.qName042}, null), CommonSchemaTypes.type5);
    WfsTypeRegistry.schemaType64 = new TLcdXMLSchemaType(SchemaTypePath.local(WfsSuperQNames.qName029, new QName[]{WfsSuperQNames.qName030}, null), null);
    WfsTypeRegistry.schemaType65 = new TLcdXMLSchemaType(SchemaTypePath.indexed(WfsSuperQNames.qName126, null, null, null, 0), null);
    WfsTypeRegistry.schemaType66 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName147), null);
    WfsTypeRegistry.schemaType67 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName148), WfsTypeRegistry.schemaType44);
    WfsTypeRegistry.schemaType68 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName149), null);
    WfsTypeRegistry.schemaType69 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName150), null);
    WfsTypeRegistry.schemaType70 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName151), null);
    WfsTypeRegistry.schemaType71 = new TLcdXMLSchemaType(SchemaTypePath.local(null, new QName[]{WfsSuperQNames.qName089}, null), null);
    WfsTypeRegistry.schemaType72 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName152), WfsTypeRegistry.schemaType44);
    WfsTypeRegistry.schemaType73 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName007), null);
    WfsTypeRegistry.schemaType74 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName005), null);
    // This reads schemaType08, which itself reads schemaType01, so the order 01, 08, 75 must hold.
    WfsTypeRegistry.schemaType75 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName153), WfsTypeRegistry.schemaType08);
    WfsTypeRegistry.schemaType76 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName154), WfsTypeRegistry.schemaType44);
    WfsTypeRegistry.schemaType77 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName155), null);
    WfsTypeRegistry.schemaType78 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName156), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType79 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName070), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType80 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName157), WfsTypeRegistry.schemaType01);
    WfsTypeRegistry.schemaType81 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName020), null);
    WfsTypeRegistry.schemaType82 = new TLcdXMLSchemaType(SchemaTypePath.local(WfsSuperQNames.qName117, null, WfsSuperQNames.qName158), null);
    WfsTypeRegistry.schemaType83 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName159), null);
    WfsTypeRegistry.schemaType84 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName160), null);
    WfsTypeRegistry.schemaType85 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName072), null);
    WfsTypeRegistry.schemaType86 = new TLcdXMLSchemaType(SchemaTypePath.global(WfsSuperQNames.qName161), null);
  }
}
