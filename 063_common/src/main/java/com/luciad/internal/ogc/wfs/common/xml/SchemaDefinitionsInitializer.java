/*
 * Creates the set and all 86 type definitions that SchemaDefinitions exposes, writing straight
 * into its static fields. Each TLcdXMLSchemaType gets an identifier and a second argument. That
 * second argument is null, a value from l, f or com.luciad.internal.ogc.f.a.f, or a
 * SchemaDefinitions field assigned earlier in this method. Identifiers are built in three ways: a
 * global form from one QName, a five-argument form ending in the integer 0 or 1, and a
 * three-argument form taking a QName, a QName array and a QName. Nothing is added to the set here;
 * SchemaDefinitions does that after this method returns.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.l;
import com.luciad.internal.ogc.h.e.f;

import java.util.HashSet;

import javax.xml.namespace.QName;

// Fills the static schema definitions held by SchemaDefinitions.
class SchemaDefinitionsInitializer {

  /**
   * Has to run before any code reads the set or the fields. Each run replaces the set with a new
   * empty one and every field with a new object, dropping whatever an earlier run or other code
   * had put there.
   */
  static void initialize() {
    // The set is created first so that it exists when the static block of SchemaDefinitions starts
    // adding to it. This method itself leaves it empty.
    SchemaDefinitions.allDefinitions = new HashSet<TLcdXMLSchemaType>();

    SchemaDefinitions.schemaDefinition01 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INz),
        null
    );
    SchemaDefinitions.schemaDefinition02 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IMb),
        null
    );
    SchemaDefinitions.schemaDefinition03 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPf),
        null
    );
    // The first reference to another field. schemaDefinition03 from the statement above must
    // already be set, because reading a static field before its assignment yields its earlier
    // value, which is null when the class starts.
    SchemaDefinitions.schemaDefinition04 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INh),
        SchemaDefinitions.schemaDefinition03
    );
    // The five-argument form, with O.IMb and index 1. schemaDefinition10 below repeats O.IMb with
    // index 0, and schemaDefinition02 is the global type for O.IMb. That gives three distinct
    // definitions sharing one QName, differing only in how the identifier is built.
    SchemaDefinitions.schemaDefinition05 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(O.IMb, null, null, null, 1),
        null
    );
    SchemaDefinitions.schemaDefinition06 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOm),
        null
    );
    SchemaDefinitions.schemaDefinition07 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOX),
        null
    );
    SchemaDefinitions.schemaDefinition08 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOW),
        null
    );
    SchemaDefinitions.schemaDefinition09 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INQ),
        null
    );
    SchemaDefinitions.schemaDefinition10 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(O.IMb, null, null, null, 0),
        null
    );
    // A null first QName with a one-entry array naming O.IMG. The element table builds a global
    // element for that same O.IMG. The same pattern recurs below for O.INZ, O.INA, O.INy, O.IPA,
    // O.IPL and O.IMm, each matching a global element built by ElementDefinitionsInitializer.
    SchemaDefinitions.schemaDefinition11 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{O.IMG}, null),
        l.jKX
    );
    SchemaDefinitions.schemaDefinition12 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOf),
        null
    );
    // The same index pairing as schemaDefinition05 and schemaDefinition10, now for O.IOw. Index 0
    // is used here and index 1 in the next statement, while schemaDefinition32 is the global O.IOw
    // type.
    SchemaDefinitions.schemaDefinition13 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(O.IOw, null, null, null, 0),
        null
    );
    SchemaDefinitions.schemaDefinition14 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(O.IOw, null, null, null, 1),
        null
    );
    SchemaDefinitions.schemaDefinition15 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPF),
        null
    );
    SchemaDefinitions.schemaDefinition16 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IML),
        null
    );
    SchemaDefinitions.schemaDefinition17 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INO),
        SchemaDefinitions.schemaDefinition03
    );
    // This statement depends on schemaDefinition17, which depends on schemaDefinition03. These
    // three must therefore keep their relative order, or a null would be passed in place of the
    // intended base.
    SchemaDefinitions.schemaDefinition18 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOO),
        SchemaDefinitions.schemaDefinition17
    );
    SchemaDefinitions.schemaDefinition19 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPJ),
        null
    );
    SchemaDefinitions.schemaDefinition20 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IMy),
        SchemaDefinitions.schemaDefinition03
    );
    // The three-argument form with a null array and a trailing QName. schemaDefinition49 uses the
    // same O.ILQ with O.IPe in place of O.INL, and schemaDefinition27 is the global O.ILQ type.
    SchemaDefinitions.schemaDefinition21 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(O.ILQ, null, O.INL),
        null
    );
    SchemaDefinitions.schemaDefinition22 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.ING),
        null
    );
    SchemaDefinitions.schemaDefinition23 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPM),
        null
    );
    SchemaDefinitions.schemaDefinition24 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOU),
        null
    );
    SchemaDefinitions.schemaDefinition25 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INJ),
        null
    );
    SchemaDefinitions.schemaDefinition26 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IMu),
        null
    );
    SchemaDefinitions.schemaDefinition27 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.ILQ),
        null
    );
    // The identifier pairs O.IMF with O.INb, the same pair the element ao.IWH uses.
    // schemaDefinition58 and schemaDefinition78 mirror the pairs behind the elements ao.IWu and
    // ao.IWy in the same way.
    SchemaDefinitions.schemaDefinition28 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(O.IMF, new QName[]{O.INb}, null),
        null
    );
    SchemaDefinitions.schemaDefinition29 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.ILN),
        null
    );
    SchemaDefinitions.schemaDefinition30 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.ILW),
        null
    );
    SchemaDefinitions.schemaDefinition31 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INN),
        null
    );
    SchemaDefinitions.schemaDefinition32 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOw),
        null
    );
    SchemaDefinitions.schemaDefinition33 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INW),
        null
    );
    SchemaDefinitions.schemaDefinition34 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INT),
        f.HFB
    );
    SchemaDefinitions.schemaDefinition35 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPo),
        SchemaDefinitions.schemaDefinition03
    );
    // The second argument is written with its full package name, com.luciad.internal.ogc.f.a.f.
    // This is needed because the simple name f is already imported as
    // com.luciad.internal.ogc.h.e.f. schemaDefinition39 does the same.
    SchemaDefinitions.schemaDefinition36 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IMe),
        com.luciad.internal.ogc.f.a.f.GKK
    );
    SchemaDefinitions.schemaDefinition37 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IMT),
        null
    );
    SchemaDefinitions.schemaDefinition38 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{O.INZ}, null),
        null
    );
    SchemaDefinitions.schemaDefinition39 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOi),
        com.luciad.internal.ogc.f.a.f.GKO
    );
    SchemaDefinitions.schemaDefinition40 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INa),
        null
    );
    SchemaDefinitions.schemaDefinition41 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOZ),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition42 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPb),
        null
    );
    SchemaDefinitions.schemaDefinition43 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{O.INA}, null),
        l.jLy
    );
    SchemaDefinitions.schemaDefinition44 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPD),
        null
    );
    // Reads schemaDefinition44 from the statement just above. schemaDefinition47 reads
    // schemaDefinition46 with the same one-step gap, so each pair has to stay in this order.
    SchemaDefinitions.schemaDefinition45 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INc),
        SchemaDefinitions.schemaDefinition44
    );
    SchemaDefinitions.schemaDefinition46 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INo),
        null
    );
    SchemaDefinitions.schemaDefinition47 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.ILY),
        SchemaDefinitions.schemaDefinition46
    );
    SchemaDefinitions.schemaDefinition48 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPg),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition49 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(O.ILQ, null, O.IPe),
        null
    );
    SchemaDefinitions.schemaDefinition50 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INR),
        null
    );
    SchemaDefinitions.schemaDefinition51 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{O.INy}, null),
        null
    );
    SchemaDefinitions.schemaDefinition52 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INk),
        null
    );
    SchemaDefinitions.schemaDefinition53 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPj),
        null
    );
    // schemaDefinition53, created one statement earlier, is the base argument here. It is also the
    // base for 57, 68, 79 and 82, all placed after it.
    SchemaDefinitions.schemaDefinition54 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOB),
        SchemaDefinitions.schemaDefinition53
    );
    SchemaDefinitions.schemaDefinition55 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOH),
        null
    );
    SchemaDefinitions.schemaDefinition56 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.ILX),
        f.HFk
    );
    SchemaDefinitions.schemaDefinition57 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IMJ),
        SchemaDefinitions.schemaDefinition53
    );
    SchemaDefinitions.schemaDefinition58 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(O.ILX, new QName[]{O.INs}, null),
        null
    );
    SchemaDefinitions.schemaDefinition59 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IMW),
        null
    );
    SchemaDefinitions.schemaDefinition60 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IMr),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition61 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPv),
        null
    );
    SchemaDefinitions.schemaDefinition62 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INn),
        null
    );
    SchemaDefinitions.schemaDefinition63 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{O.IPA}, null),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition64 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IMX),
        null
    );
    SchemaDefinitions.schemaDefinition65 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{O.IPL}, null),
        l.jKX
    );
    SchemaDefinitions.schemaDefinition66 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IMF),
        null
    );
    SchemaDefinitions.schemaDefinition67 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPu),
        null
    );
    SchemaDefinitions.schemaDefinition68 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INm),
        SchemaDefinitions.schemaDefinition53
    );
    SchemaDefinitions.schemaDefinition69 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOn),
        null
    );
    SchemaDefinitions.schemaDefinition70 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOI),
        null
    );
    SchemaDefinitions.schemaDefinition71 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPh),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition72 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INP),
        null
    );
    SchemaDefinitions.schemaDefinition73 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOE),
        null
    );
    SchemaDefinitions.schemaDefinition74 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOP),
        null
    );
    SchemaDefinitions.schemaDefinition75 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IPz),
        null
    );
    SchemaDefinitions.schemaDefinition76 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.INI),
        null
    );
    SchemaDefinitions.schemaDefinition77 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IND),
        null
    );
    // References schemaDefinition52, which was assigned many statements earlier. The identifier
    // reuses the O.ILS and O.IMO pair that the element ao.IWy is built from.
    SchemaDefinitions.schemaDefinition78 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(O.ILS, new QName[]{O.IMO}, null),
        SchemaDefinitions.schemaDefinition52
    );
    SchemaDefinitions.schemaDefinition79 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOv),
        SchemaDefinitions.schemaDefinition53
    );
    SchemaDefinitions.schemaDefinition80 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IMx),
        null
    );
    SchemaDefinitions.schemaDefinition81 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.ILS),
        null
    );
    SchemaDefinitions.schemaDefinition82 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IME),
        SchemaDefinitions.schemaDefinition53
    );
    SchemaDefinitions.schemaDefinition83 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOJ),
        null
    );
    SchemaDefinitions.schemaDefinition84 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{O.IMm}, null),
        null
    );
    SchemaDefinitions.schemaDefinition85 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOr),
        SchemaDefinitions.schemaDefinition03
    );
    // The last field. No statement reads it as a base, and the method returns without adding
    // anything to allDefinitions.
    SchemaDefinitions.schemaDefinition86 = new TLcdXMLSchemaType(
        TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(O.IOG),
        null
    );
  }

}
