package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.aC;
import com.luciad.format.xml.bind.schema.aD;
import com.luciad.format.xml.bind.schema.l;
import com.luciad.internal.ogc.h.e.f;

import java.util.HashSet;

import javax.xml.namespace.QName;

// Fills the static schema definitions held by SchemaDefinitions.
class SchemaDefinitionsInitializer {

  /**
   * SchemaDefinitions' static block runs this and then adds the fields to allDefinitions. Any
   * other call replaces the set with a new empty one and every field with a new object, leaving
   * the set out of step with the fields. Assignment order matters wherever a constructor reads an
   * earlier field; an unassigned static field would be passed as null.
   */
  static void initialize() {
    // Replaces any earlier set. It stays empty when this method returns, because the adds happen
    // in the caller.
    SchemaDefinitions.allDefinitions = new HashSet<aC>();

    SchemaDefinitions.schemaDefinition01 = new aC(
        aD.i(O.INz),
        null
    );
    SchemaDefinitions.schemaDefinition02 = new aC(
        aD.i(O.IMb),
        null
    );
    SchemaDefinitions.schemaDefinition03 = new aC(
        aD.i(O.IPf),
        null
    );
    // Several definitions take an earlier field as second argument. 04, 17, 20, 35, 41, 48, 60,
    // 63, 71 and 85 take 03. 18 takes 17; 45 takes 44; 47 takes 46; 78 takes 52. 54, 57, 68, 79
    // and 82 take 53. Each source is assigned above its users, and moving a user above its source
    // would pass null.
    SchemaDefinitions.schemaDefinition04 = new aC(
        aD.i(O.INh),
        SchemaDefinitions.schemaDefinition03
    );
    // 05 and 10 differ only in the last argument (1 here, 0 there), as do 14 and 13. They are
    // separate objects, and all four are added to allDefinitions.
    SchemaDefinitions.schemaDefinition05 = new aC(
        aD.a(O.IMb, null, null, null, 1),
        null
    );
    SchemaDefinitions.schemaDefinition06 = new aC(
        aD.i(O.IOm),
        null
    );
    SchemaDefinitions.schemaDefinition07 = new aC(
        aD.i(O.IOX),
        null
    );
    SchemaDefinitions.schemaDefinition08 = new aC(
        aD.i(O.IOW),
        null
    );
    SchemaDefinitions.schemaDefinition09 = new aC(
        aD.i(O.INQ),
        null
    );
    SchemaDefinitions.schemaDefinition10 = new aC(
        aD.a(O.IMb, null, null, null, 0),
        null
    );
    SchemaDefinitions.schemaDefinition11 = new aC(
        aD.a(null, new QName[]{O.IMG}, null),
        l.jKX
    );
    SchemaDefinitions.schemaDefinition12 = new aC(
        aD.i(O.IOf),
        null
    );
    SchemaDefinitions.schemaDefinition13 = new aC(
        aD.a(O.IOw, null, null, null, 0),
        null
    );
    SchemaDefinitions.schemaDefinition14 = new aC(
        aD.a(O.IOw, null, null, null, 1),
        null
    );
    SchemaDefinitions.schemaDefinition15 = new aC(
        aD.i(O.IPF),
        null
    );
    SchemaDefinitions.schemaDefinition16 = new aC(
        aD.i(O.IML),
        null
    );
    SchemaDefinitions.schemaDefinition17 = new aC(
        aD.i(O.INO),
        SchemaDefinitions.schemaDefinition03
    );
    // Reads 17, which itself reads 03, so 03, 17 and 18 must stay in this relative order.
    SchemaDefinitions.schemaDefinition18 = new aC(
        aD.i(O.IOO),
        SchemaDefinitions.schemaDefinition17
    );
    SchemaDefinitions.schemaDefinition19 = new aC(
        aD.i(O.IPJ),
        null
    );
    SchemaDefinitions.schemaDefinition20 = new aC(
        aD.i(O.IMy),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition21 = new aC(
        aD.a(O.ILQ, null, O.INL),
        null
    );
    SchemaDefinitions.schemaDefinition22 = new aC(
        aD.i(O.ING),
        null
    );
    SchemaDefinitions.schemaDefinition23 = new aC(
        aD.i(O.IPM),
        null
    );
    SchemaDefinitions.schemaDefinition24 = new aC(
        aD.i(O.IOU),
        null
    );
    SchemaDefinitions.schemaDefinition25 = new aC(
        aD.i(O.INJ),
        null
    );
    SchemaDefinitions.schemaDefinition26 = new aC(
        aD.i(O.IMu),
        null
    );
    SchemaDefinitions.schemaDefinition27 = new aC(
        aD.i(O.ILQ),
        null
    );
    SchemaDefinitions.schemaDefinition28 = new aC(
        aD.a(O.IMF, new QName[]{O.INb}, null),
        null
    );
    SchemaDefinitions.schemaDefinition29 = new aC(
        aD.i(O.ILN),
        null
    );
    SchemaDefinitions.schemaDefinition30 = new aC(
        aD.i(O.ILW),
        null
    );
    SchemaDefinitions.schemaDefinition31 = new aC(
        aD.i(O.INN),
        null
    );
    SchemaDefinitions.schemaDefinition32 = new aC(
        aD.i(O.IOw),
        null
    );
    SchemaDefinitions.schemaDefinition33 = new aC(
        aD.i(O.INW),
        null
    );
    SchemaDefinitions.schemaDefinition34 = new aC(
        aD.i(O.INT),
        f.HFB
    );
    SchemaDefinitions.schemaDefinition35 = new aC(
        aD.i(O.IPo),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition36 = new aC(
        aD.i(O.IMe),
        com.luciad.internal.ogc.f.a.f.GKK
    );
    SchemaDefinitions.schemaDefinition37 = new aC(
        aD.i(O.IMT),
        null
    );
    SchemaDefinitions.schemaDefinition38 = new aC(
        aD.a(null, new QName[]{O.INZ}, null),
        null
    );
    SchemaDefinitions.schemaDefinition39 = new aC(
        aD.i(O.IOi),
        com.luciad.internal.ogc.f.a.f.GKO
    );
    SchemaDefinitions.schemaDefinition40 = new aC(
        aD.i(O.INa),
        null
    );
    SchemaDefinitions.schemaDefinition41 = new aC(
        aD.i(O.IOZ),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition42 = new aC(
        aD.i(O.IPb),
        null
    );
    SchemaDefinitions.schemaDefinition43 = new aC(
        aD.a(null, new QName[]{O.INA}, null),
        l.jLy
    );
    SchemaDefinitions.schemaDefinition44 = new aC(
        aD.i(O.IPD),
        null
    );
    // Reads 44, assigned just above; swapping the two would pass null.
    SchemaDefinitions.schemaDefinition45 = new aC(
        aD.i(O.INc),
        SchemaDefinitions.schemaDefinition44
    );
    SchemaDefinitions.schemaDefinition46 = new aC(
        aD.i(O.INo),
        null
    );
    SchemaDefinitions.schemaDefinition47 = new aC(
        aD.i(O.ILY),
        SchemaDefinitions.schemaDefinition46
    );
    SchemaDefinitions.schemaDefinition48 = new aC(
        aD.i(O.IPg),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition49 = new aC(
        aD.a(O.ILQ, null, O.IPe),
        null
    );
    SchemaDefinitions.schemaDefinition50 = new aC(
        aD.i(O.INR),
        null
    );
    SchemaDefinitions.schemaDefinition51 = new aC(
        aD.a(null, new QName[]{O.INy}, null),
        null
    );
    SchemaDefinitions.schemaDefinition52 = new aC(
        aD.i(O.INk),
        null
    );
    SchemaDefinitions.schemaDefinition53 = new aC(
        aD.i(O.IPj),
        null
    );
    // First of five definitions reading 53 (54, 57, 68, 79, 82). Field 53 must stay assigned above
    // all of them.
    SchemaDefinitions.schemaDefinition54 = new aC(
        aD.i(O.IOB),
        SchemaDefinitions.schemaDefinition53
    );
    SchemaDefinitions.schemaDefinition55 = new aC(
        aD.i(O.IOH),
        null
    );
    SchemaDefinitions.schemaDefinition56 = new aC(
        aD.i(O.ILX),
        f.HFk
    );
    SchemaDefinitions.schemaDefinition57 = new aC(
        aD.i(O.IMJ),
        SchemaDefinitions.schemaDefinition53
    );
    SchemaDefinitions.schemaDefinition58 = new aC(
        aD.a(O.ILX, new QName[]{O.INs}, null),
        null
    );
    SchemaDefinitions.schemaDefinition59 = new aC(
        aD.i(O.IMW),
        null
    );
    SchemaDefinitions.schemaDefinition60 = new aC(
        aD.i(O.IMr),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition61 = new aC(
        aD.i(O.IPv),
        null
    );
    SchemaDefinitions.schemaDefinition62 = new aC(
        aD.i(O.INn),
        null
    );
    SchemaDefinitions.schemaDefinition63 = new aC(
        aD.a(null, new QName[]{O.IPA}, null),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition64 = new aC(
        aD.i(O.IMX),
        null
    );
    SchemaDefinitions.schemaDefinition65 = new aC(
        aD.a(null, new QName[]{O.IPL}, null),
        l.jKX
    );
    SchemaDefinitions.schemaDefinition66 = new aC(
        aD.i(O.IMF),
        null
    );
    SchemaDefinitions.schemaDefinition67 = new aC(
        aD.i(O.IPu),
        null
    );
    SchemaDefinitions.schemaDefinition68 = new aC(
        aD.i(O.INm),
        SchemaDefinitions.schemaDefinition53
    );
    SchemaDefinitions.schemaDefinition69 = new aC(
        aD.i(O.IOn),
        null
    );
    SchemaDefinitions.schemaDefinition70 = new aC(
        aD.i(O.IOI),
        null
    );
    SchemaDefinitions.schemaDefinition71 = new aC(
        aD.i(O.IPh),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition72 = new aC(
        aD.i(O.INP),
        null
    );
    SchemaDefinitions.schemaDefinition73 = new aC(
        aD.i(O.IOE),
        null
    );
    SchemaDefinitions.schemaDefinition74 = new aC(
        aD.i(O.IOP),
        null
    );
    SchemaDefinitions.schemaDefinition75 = new aC(
        aD.i(O.IPz),
        null
    );
    SchemaDefinitions.schemaDefinition76 = new aC(
        aD.i(O.INI),
        null
    );
    SchemaDefinitions.schemaDefinition77 = new aC(
        aD.i(O.IND),
        null
    );
    // Reads 52, assigned much earlier, so moving this line above 52 would pass null.
    SchemaDefinitions.schemaDefinition78 = new aC(
        aD.a(O.ILS, new QName[]{O.IMO}, null),
        SchemaDefinitions.schemaDefinition52
    );
    SchemaDefinitions.schemaDefinition79 = new aC(
        aD.i(O.IOv),
        SchemaDefinitions.schemaDefinition53
    );
    SchemaDefinitions.schemaDefinition80 = new aC(
        aD.i(O.IMx),
        null
    );
    SchemaDefinitions.schemaDefinition81 = new aC(
        aD.i(O.ILS),
        null
    );
    SchemaDefinitions.schemaDefinition82 = new aC(
        aD.i(O.IME),
        SchemaDefinitions.schemaDefinition53
    );
    SchemaDefinitions.schemaDefinition83 = new aC(
        aD.i(O.IOJ),
        null
    );
    SchemaDefinitions.schemaDefinition84 = new aC(
        aD.a(null, new QName[]{O.IMm}, null),
        null
    );
    SchemaDefinitions.schemaDefinition85 = new aC(
        aD.i(O.IOr),
        SchemaDefinitions.schemaDefinition03
    );
    SchemaDefinitions.schemaDefinition86 = new aC(
        aD.i(O.IOG),
        null
    );
  }

}
