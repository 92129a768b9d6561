/*
 * Builds a fixed table of XML schema element definitions and stores each one in a static field of
 * ao, so other code can read ready-made objects instead of rebuilding them. Each definition pairs
 * an identifier from TLcdXMLSchemaElementIdentifier with a type value taken from P, l or f, plus a
 * third argument. That third argument is null, a value from c, or an element already created
 * earlier in this same method. Identifiers come in two shapes: a global one made from a single
 * QName, and one made from a QName plus a one-entry QName array. The statements run top to bottom
 * with no branching, so a definition can only refer to fields assigned above it.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.l;
import com.luciad.internal.ogc.f.a.c;
import com.luciad.internal.ogc.h.e.f;

import javax.xml.namespace.QName;

// Fills the static element definitions held by ao.
class ElementDefinitionsInitializer {

  /**
   * Runs as one straight sequence of assignments with no checks. Each statement overwrites its ao
   * field, so a second call replaces every field with a fresh object, and code still holding an
   * earlier instance keeps the old one. The values read from O, P, l, c and f are taken as they
   * stand at call time and passed directly into the constructors.
   */
  static void initialize() {
    // Uses the QName-plus-path form. The same O.IOe with the same type l.jLF comes back further
    // down as a global element for ao.AaO, so the two fields hold separate objects for one name
    // and one type.
    ao.IWc = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.ILS, new QName[]{O.IOe}),
        l.jLF, 
        null
    );
    // The third argument is c.GEY rather than null. c.GEX and c.GEM fill the same slot for ao.IWq
    // and ao.GqT further down. Every other non-null third argument in this method is an ao field
    // set by an earlier statement.
    ao.AaT = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMS),
        P.IQA, 
        c.GEY
    );
    ao.IWd = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOM),
        P.IQR, 
        null
    );
    ao.IWe = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMF, new QName[]{O.IMn}),
        l.jLC, 
        null
    );
    // O.IPb is the leading QName of eight definitions in this method, each with a different path
    // entry. Three of them, ao.IWv, ao.IWG and ao.IWT, share the type P.IRh, so a change to one of
    // these types has to be weighed against all three.
    ao.IWf = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IPb, new QName[]{O.INS}),
        P.IQc, 
        null
    );
    ao.IWg = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMI),
        P.IQI, 
        null
    );
    // ao.IWh has to be assigned before ao.uIr in the next statement, because that statement reads
    // this field as its third argument. Moving this statement below it would pass whatever the
    // field held before, not this object.
    ao.IWh = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMf),
        P.IQF, 
        null
    );
    // The third argument is the element built in the statement just above, so this element refers
    // to the same object that ao.IWh holds.
    ao.uIr = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOF),
        P.IQG, 
        ao.IWh
    );
    // O.IPL sits here inside the path array under O.IMx, with type l.jKX. The global element
    // ao.xTN further down is built from the same O.IPL but with P.IRa, so one QName carries
    // different types depending on which identifier form wraps it.
    ao.IWi = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMx, new QName[]{O.IPL}),
        l.jKX, 
        null
    );
    ao.IWj = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IPA),
        P.IQY, 
        null
    );
    ao.IWk = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOp),
        P.IQC, 
        null
    );
    ao.IWl = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IPb, new QName[]{O.INd}),
        P.IRv, 
        null
    );
    ao.IWm = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOt),
        P.IQw, 
        null
    );
    ao.FXn = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IOE, new QName[]{O.IOo}),
        l.jLn, 
        null
    );
    ao.IWn = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IOI, new QName[]{O.INv}),
        P.IRc, 
        null
    );
    ao.IWo = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IPq),
        P.IRq, 
        null
    );
    ao.IWp = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.INN, new QName[]{O.IMw}),
        P.IRp, 
        null
    );
    // A global O.IPs with P.IQx and c.GEX. The same O.IPs later appears as the path entry under
    // O.IMW for ao.IXp, which has type P.IRl and a null third argument.
    ao.IWq = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IPs),
        P.IQx, 
        c.GEX
    );
    ao.IWr = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMl),
        P.IQJ, 
        null
    );
    ao.IWs = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IPG),
        P.IQd, 
        null
    );
    ao.IWt = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOS),
        P.IQn, 
        null
    );
    ao.IWu = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.ILX, new QName[]{O.INs}),
        P.IQT, 
        null
    );
    ao.IWv = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IPb, new QName[]{O.IPE}),
        P.IRh, 
        null
    );
    ao.xUb = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOC),
        P.IQB, 
        null
    );
    ao.IWw = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOx),
        P.IQs, 
        null
    );
    ao.xTv = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMp),
        P.IQZ, 
        null
    );
    ao.IWx = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IPh, new QName[]{O.IMg}),
        l.jLC, 
        null
    );
    ao.IWy = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.ILS, new QName[]{O.IMO}),
        P.IRn, 
        null
    );
    ao.AaO = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOe),
        l.jLF, 
        null
    );
    ao.IWz = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.INR, new QName[]{O.IOA}),
        l.jKX, 
        null
    );
    // Five later definitions take ao.IWA as their third argument: ao.IWB, ao.IXq, ao.IXz, ao.wgB
    // and ao.wdt. This statement therefore has to stay above all of them. Its own third argument
    // is null.
    ao.IWA = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMA),
        P.IQO, 
        null
    );
    ao.IWB = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMD),
        P.IRr, 
        ao.IWA
    );
    // Built from O.INA with c.GEM as its third argument. SchemaDefinitionsInitializer separately
    // builds a type whose identifier holds O.INA alone in its path array.
    ao.GqT = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.INA),
        P.IQE, 
        c.GEM
    );
    ao.IWC = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMF, new QName[]{O.INF}),
        P.IPU, 
        null
    );
    // ao.IWD pairs O.ILV with O.IMx, and ao.IXo below pairs the same O.ILV with O.IMF. Both use
    // l.jLy, so the two identifiers differ only in their leading QName. The pairs for O.INt with
    // P.IPZ and for O.IOT with P.IQr follow the same pattern.
    ao.IWD = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMx, new QName[]{O.ILV}),
        l.jLy, 
        null
    );
    ao.IWE = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMF, new QName[]{O.IPw}),
        l.jLC, 
        null
    );
    ao.xTV = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMX, new QName[]{O.IPK}),
        f.HFp, 
        null
    );
    ao.IWF = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.INI, new QName[]{O.IOk}),
        l.jLy, 
        null
    );
    ao.IWG = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IPb, new QName[]{O.INj}),
        P.IRh, 
        null
    );
    ao.IWH = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMF, new QName[]{O.INb}),
        P.IQp, 
        null
    );
    ao.IWI = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOd),
        P.IQq, 
        null
    );
    ao.IWJ = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.INy),
        P.IQM, 
        null
    );
    ao.IWK = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IOE, new QName[]{O.INw}),
        l.jLn, 
        null
    );
    ao.IWL = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMt),
        P.IRe, 
        null
    );
    ao.IWM = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IPd),
        P.IQH, 
        null
    );
    ao.IWN = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IPb, new QName[]{O.IOA}),
        l.jKX, 
        null
    );
    ao.IWO = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IPx),
        P.IQh, 
        null
    );
    ao.IWP = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.INW, new QName[]{O.INr}),
        P.IRk, 
        null
    );
    // O.IMG under O.IMx is typed l.jKX here. ao.xTl further down is a global element for the same
    // O.IMG, typed with P.IPY.
    ao.IWQ = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMx, new QName[]{O.IMG}),
        l.jKX, 
        null
    );
    ao.IWR = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMx, new QName[]{O.INt}),
        P.IPZ, 
        null
    );
    ao.IWS = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IOm, new QName[]{O.IOT}),
        P.IQr, 
        null
    );
    ao.IWT = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IPb, new QName[]{O.IPi}),
        P.IRh, 
        null
    );
    ao.FYw = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IPb, new QName[]{O.IOj}),
        P.IRi, 
        null
    );
    ao.IWU = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMF, new QName[]{O.IMa}),
        P.IQo, 
        null
    );
    ao.xTg = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMi),
        P.IQv, 
        null
    );
    ao.IWV = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IOf, new QName[]{O.IOs}),
        l.jKX, 
        null
    );
    ao.IWW = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IPo, new QName[]{O.IPc}),
        P.IRf, 
        null
    );
    ao.IWX = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IPF, new QName[]{O.IMs}),
        P.IQL, 
        null
    );
    ao.IWY = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOV),
        P.IRu, 
        null
    );
    ao.IWZ = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.INP, new QName[]{O.IMU}),
        P.IQX, 
        null
    );
    ao.IXa = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IPH),
        P.IQu, 
        null
    );
    ao.uMA = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IPp),
        P.IQj, 
        null
    );
    ao.IXb = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMc),
        P.IQe, 
        null
    );
    ao.IXc = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMe, new QName[]{O.INv}),
        P.IQg, 
        null
    );
    ao.IXd = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IOP, new QName[]{O.INY}),
        P.IRf, 
        null
    );
    ao.IXe = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.INW, new QName[]{O.INp}),
        P.IQW, 
        null
    );
    ao.IXf = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMC),
        P.IQs, 
        null
    );
    ao.IXg = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IPb, new QName[]{O.IOR}),
        l.jKX, 
        null
    );
    // A global element for O.IMG. SchemaDefinitionsInitializer also builds a type whose path array
    // holds O.IMG alone, and it passes that type l.jKX, the same value used by the path-form
    // element ao.IWQ.
    ao.xTl = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMG),
        P.IPY, 
        null
    );
    ao.IXh = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IOr, new QName[]{O.ILR}),
        l.jLy, 
        null
    );
    ao.IXi = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.INe),
        P.IQf, 
        null
    );
    ao.IXj = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMm),
        P.IRt, 
        null
    );
    ao.IXk = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMR),
        P.IRj, 
        null
    );
    ao.IXl = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMF, new QName[]{O.IOT}),
        P.IQr, 
        null
    );
    ao.IXm = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOY),
        P.IPR, 
        null
    );
    ao.IXn = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMF, new QName[]{O.INt}),
        P.IPZ, 
        null
    );
    ao.xTN = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IPL),
        P.IRa, 
        null
    );
    ao.IXo = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMF, new QName[]{O.ILV}),
        l.jLy, 
        null
    );
    ao.FYm = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IPl),
        P.IQD, 
        null
    );
    ao.IXp = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMW, new QName[]{O.IPs}),
        P.IRl, 
        null
    );
    ao.tEo = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMd),
        P.IPO, 
        null
    );
    // Another element that points at ao.IWA. Because that field was set earlier, this reference is
    // the same object that ao.IWB holds in its third slot.
    ao.IXq = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.ILO),
        P.IQP, 
        ao.IWA
    );
    ao.xTS = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IMX, new QName[]{O.IPB}),
        f.HFm, 
        null
    );
    ao.IXr = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.INV),
        P.IPT, 
        null
    );
    ao.FXY = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IOE, new QName[]{O.IOD}),
        l.jLn, 
        null
    );
    ao.IXs = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.INC),
        P.IQn, 
        null
    );
    ao.IXt = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IPI),
        P.IRg, 
        null
    );
    ao.IXu = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMH),
        P.IQn, 
        null
    );
    ao.FXO = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOc),
        P.IQV, 
        null
    );
    ao.IXv = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMv),
        P.IQU, 
        null
    );
    ao.FXM = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IOE, new QName[]{O.IPy}),
        l.jLn, 
        null
    );
    ao.IXw = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IOm, new QName[]{O.IOy}),
        P.IRb, 
        null
    );
    ao.IXx = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newInstance(O.IOI, new QName[]{O.IPr}),
        P.IRs, 
        null
    );
    ao.IXy = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.INq),
        P.IQy, 
        null
    );
    // This statement and the next two, which build ao.IXz, ao.wgB and ao.wdt, all take ao.IWA as
    // their third argument, each with its own type from P.
    ao.IXz = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMV),
        P.IRo, 
        ao.IWA
    );
    ao.wgB = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IMP),
        P.IRd, 
        ao.IWA
    );
    ao.wdt = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.IOb),
        P.IQS, 
        ao.IWA
    );
    // The last assignment. O.INZ here is also the single path entry of a type built by
    // SchemaDefinitionsInitializer. The two tables share such names only: neither initializer
    // reads the other's fields.
    ao.IXA = new TLcdXMLSchemaElement(
        TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(O.INZ),
        P.IQz, 
        null
    );
  }

}
