/*
 * Builds the 153 schema elements and stores each one in the matching SchemaElementTable field, one
 * statement per field, with no loop, branch or lookup. Each statement feeds an identifier, a value
 * and an optional earlier entry into the TLcdXMLSchemaElement constructor. Thirteen entries take
 * one of six earlier fields as that third argument, so statement order matters: a referenced field
 * must already be set when it is read. SchemaElementTable's static block calls this during that
 * class's initialization.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.l;

import javax.xml.namespace.QName;

/**
 * Has no fields of its own; everything it builds is stored in SchemaElementTable's static fields.
 */
class SchemaElementTableInitializer {

  /**
   * Runs straight through as 153 assignments, each building a new object. Its inputs are the
   * members of e, f and l, plus the SchemaElementTable fields it has already written earlier in
   * the same call. A second call builds a fresh set and overwrites every field, so references read
   * before that call keep pointing at the old objects.
   */
  static void initialize() {

    // Element Schemas initialization
    SchemaElementTable.elementSchema01 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Ahi), f.AhU, null);
    // Entries built with TLcdXMLSchemaElementIdentifier.newInstance pass a first name plus an array of names, and those built with TLcdXMLSchemaElementIdentifier.newGlobalElementInstance
    // pass a single name. That result is the first az argument. The second comes from f or l, and
    // the third is an earlier entry or null.
    SchemaElementTable.elementSchema02 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Aei, new QName[]{e.Agp}), l.jLc, null);
    SchemaElementTable.elementSchema03 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahu, new QName[]{e.AhI}), l.jKX, null);
    SchemaElementTable.elementSchema04 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afn, new QName[]{e.Aev}), l.jLs, null);
    SchemaElementTable.elementSchema05 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afy, new QName[]{e.AgI}), l.jLd, null);
    // Entries 02, 06, 64 and 122 all use first name e.Aei, and all take l.jLc. They differ only in
    // their array name.
    SchemaElementTable.elementSchema06 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Aei, new QName[]{e.Afm}), l.jLc, null);
    SchemaElementTable.elementSchema07 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AgC), f.AiM, null);
    SchemaElementTable.elementSchema08 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AeN, new QName[]{e.AdU}), l.jKX, null);
    SchemaElementTable.elementSchema09 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AeW), f.AiV, null);
    // Entries 10 and 13 pair first names e.AfP and e.Ahb with the same array name e.Aeb and the
    // same value l.jLf. Entries 65 and 125 repeat that with e.AgQ. Entries 33 and 66, and 49 and
    // 117, do the same for e.AfP and e.AfM with l.jLs.
    SchemaElementTable.elementSchema10 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfP, new QName[]{e.Aeb}), l.jLf, null);
    SchemaElementTable.elementSchema11 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfY, new QName[]{e.AdU}), l.jKX, null);
    // Entries 12 and 25 share array name e.AeE and value f.AiU, differing only in first name
    // (e.Afn against e.Agh). Entries 62 and 63 repeat the pattern with e.AgR, so within each pair
    // only the first name differs.
    SchemaElementTable.elementSchema12 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afn, new QName[]{e.AeE}), f.AiU, null);
    SchemaElementTable.elementSchema13 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahb, new QName[]{e.Aeb}), l.jLf, null);
    SchemaElementTable.elementSchema14 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfM, new QName[]{e.AeI}), f.Ajb, null);
    SchemaElementTable.elementSchema15 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AgO), f.Aif, null);
    SchemaElementTable.elementSchema16 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Aha), f.AiF, null);
    SchemaElementTable.elementSchema17 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AfO), f.AhW, null);
    // Must stay above entries 19 and 78, which read this field. If it were placed after them, they
    // would read the field's default null on a first run.
    SchemaElementTable.elementSchema18 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Ahc), f.AhP, null);
    // Reads elementSchema18 from the statement just above, so swapping these two statements would
    // hand null to this constructor.
    SchemaElementTable.elementSchema19 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Agw), f.AhQ, SchemaElementTable.elementSchema18);
    // Array names e.AdU, e.Ahd, e.AhA and e.Ahz each recur under several first names, for example
    // e.Ahd under e.AeN here and under e.AdZ, e.Aeo and e.Ahv. Every entry with one of those four
    // array names takes l.jKX.
    SchemaElementTable.elementSchema20 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AeN, new QName[]{e.Ahd}), l.jKX, null);
    SchemaElementTable.elementSchema21 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AfI), f.Aiv, null);
    SchemaElementTable.elementSchema22 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AeH), f.Aip, null);
    SchemaElementTable.elementSchema23 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AhE, new QName[]{e.AdP}), f.AiO, null);
    SchemaElementTable.elementSchema24 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahb, new QName[]{e.AdY}), l.jLd, null);
    SchemaElementTable.elementSchema25 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Agh, new QName[]{e.AeE}), f.AiU, null);
    // Unlike the e.AeN entries with AdU, Ahd, AhA or Ahz, this one pairs e.AeN with e.Ahr and
    // takes l.jLf. e.Ahr is also the single name of global entry 108, which takes f.Aja instead.
    SchemaElementTable.elementSchema26 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AeN, new QName[]{e.Ahr}), l.jLf, null);
    SchemaElementTable.elementSchema27 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahb, new QName[]{e.AgN}), l.jLd, null);
    SchemaElementTable.elementSchema28 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Agg), f.AiR, null);
    // Its third argument, elementSchema01, is set by the method's first statement. Entries 36 and
    // 55 reuse that object, and this entry is in turn reused by 100 and 120.
    SchemaElementTable.elementSchema29 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Agi), f.AiA, SchemaElementTable.elementSchema01);
    SchemaElementTable.elementSchema30 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Afo), f.AhM, null);
    SchemaElementTable.elementSchema31 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AdZ, new QName[]{e.AhA}), l.jKX, null);
    SchemaElementTable.elementSchema32 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AgD), f.AiE, null);
    SchemaElementTable.elementSchema33 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfP, new QName[]{e.Agq}), l.jLs, null);
    SchemaElementTable.elementSchema34 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afu, new QName[]{e.Afr}), f.AiU, null);
    SchemaElementTable.elementSchema35 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahb, new QName[]{e.AfU}), f.Aik, null);
    SchemaElementTable.elementSchema36 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Ahh), f.Air, SchemaElementTable.elementSchema01);
    SchemaElementTable.elementSchema37 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AfS), f.Ain, null);
    SchemaElementTable.elementSchema38 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahb, new QName[]{e.Ago}), l.jKX, null);
    SchemaElementTable.elementSchema39 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Aej, new QName[]{e.AdQ}), f.AiH, null);
    SchemaElementTable.elementSchema40 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afz, new QName[]{e.Afh}), f.AhW, null);
    SchemaElementTable.elementSchema41 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AdZ, new QName[]{e.Ahd}), l.jKX, null);
    SchemaElementTable.elementSchema42 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AeN, new QName[]{e.AhA}), l.jKX, null);
    SchemaElementTable.elementSchema43 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afu, new QName[]{e.Afw}), f.Aim, null);
    SchemaElementTable.elementSchema44 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Aek, new QName[]{e.AhG}), l.jKX, null);
    // The only newGlobalElementInstance entry here whose second argument comes from l rather than
    // f. l.jLF here and l.jLf elsewhere are two distinct members, since Java names are
    // case-sensitive.
    SchemaElementTable.elementSchema45 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Ahf), l.jLF, null);
    // Reads elementSchema45 from the statement just above, so these two must keep that order.
    // Entry 136 later receives the same object.
    SchemaElementTable.elementSchema46 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AeV), f.AhW, SchemaElementTable.elementSchema45);
    SchemaElementTable.elementSchema47 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Aeo, new QName[]{e.AeP}), l.jKX, null);
    SchemaElementTable.elementSchema48 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AhK), f.AiT, null);
    SchemaElementTable.elementSchema49 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfM, new QName[]{e.AgG}), l.jLs, null);
    // This entry and entries 51, 72, 91, 115, 133, 145 and 148 pass null as TLcdXMLSchemaElementIdentifier.newInstance's first argument
    // and two names in the array instead of one. Each array is created fresh by its own call, so
    // no two entries share an array instance.
    SchemaElementTable.elementSchema50 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{e.AhF, e.AfR}), l.jLf, null);
    // Shares e.AhF as its first array name with entries 50 and 133, and e.AhF is also the single
    // name of global entry 70. Entries 115 and 148 do the same with e.AdR, which is also the name
    // of global entry 141. Second array names pair up across the two groups: e.AfR in 50 and 115,
    // e.Aeh in 133 and 148. e.AfK appears only in this entry.
    SchemaElementTable.elementSchema51 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{e.AhF, e.AfK}), l.jLf, null);
    SchemaElementTable.elementSchema52 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afn, new QName[]{e.Agl}), l.jKX, null);
    SchemaElementTable.elementSchema53 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Aft), f.Aiu, null);
    SchemaElementTable.elementSchema54 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afu, new QName[]{e.Ahe}), f.Aik, null);
    SchemaElementTable.elementSchema55 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AfZ), f.Aia, SchemaElementTable.elementSchema01);
    // Worked chain: this entry takes elementSchema55, which was built with elementSchema01. So 01
    // must precede 55, and 55 must precede both 56 and 130.
    SchemaElementTable.elementSchema56 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AfA), f.AiS, SchemaElementTable.elementSchema55);
    SchemaElementTable.elementSchema57 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahb, new QName[]{e.AeL}), f.AiB, null);
    SchemaElementTable.elementSchema58 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afn, new QName[]{e.AeS}), f.Aid, null);
    SchemaElementTable.elementSchema59 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afn, new QName[]{e.Agk}), l.jKX, null);
    SchemaElementTable.elementSchema60 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfN, new QName[]{e.Afw}), f.AhT, null);
    SchemaElementTable.elementSchema61 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afn, new QName[]{e.AhG}), l.jKX, null);
    SchemaElementTable.elementSchema62 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afn, new QName[]{e.AgR}), f.AiU, null);
    SchemaElementTable.elementSchema63 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Agh, new QName[]{e.AgR}), f.AiU, null);
    SchemaElementTable.elementSchema64 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Aei, new QName[]{e.Ahp}), l.jLc, null);
    SchemaElementTable.elementSchema65 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfP, new QName[]{e.AgQ}), l.jLf, null);
    SchemaElementTable.elementSchema66 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfM, new QName[]{e.Agq}), l.jLs, null);
    SchemaElementTable.elementSchema67 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afi, new QName[]{e.AeD}), l.jLc, null);
    SchemaElementTable.elementSchema68 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfV, new QName[]{e.AfX}), l.jKX, null);
    SchemaElementTable.elementSchema69 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AgP), f.AhR, null);
    SchemaElementTable.elementSchema70 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AhF), f.Aih, null);
    SchemaElementTable.elementSchema71 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afi, new QName[]{e.AeZ}), l.jLc, null);
    // e.AgP, the first array name here and in entry 145, is also the single name of global entry
    // 69. The two entries differ in their second array name and in their second argument: f.AiU
    // here, l.jKX in 145.
    SchemaElementTable.elementSchema72 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{e.AgP, e.AgX}), f.AiU, null);
    SchemaElementTable.elementSchema73 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Ahm), f.AiZ, null);
    SchemaElementTable.elementSchema74 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahn, new QName[]{e.Aed}), f.AiD, null);
    SchemaElementTable.elementSchema75 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Afg), f.AiJ, null);
    SchemaElementTable.elementSchema76 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afy, new QName[]{e.AfW}), l.jKX, null);
    // A name is not tied to one position. e.Aek is the first name of entry 44 but the array name
    // here. Likewise, e.AdP is the array name of entry 23 but the first name of entry 92.
    SchemaElementTable.elementSchema77 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AdX, new QName[]{e.Aek}), f.Ajc, null);
    // Reuses elementSchema18, set long before, so entries 19 and 78 receive the same object.
    SchemaElementTable.elementSchema78 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AdW), f.AiX, SchemaElementTable.elementSchema18);
    SchemaElementTable.elementSchema79 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahv, new QName[]{e.AfC}), l.jKX, null);
    // Entries 80, 81, 83, 94 and 150 all pair first name e.Afy with f.Aje. Entries 05, 76 and 149
    // pair e.Afy with l.jLd, l.jKX and l.jLs, so the first name alone does not fix the second
    // argument.
    SchemaElementTable.elementSchema80 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afy, new QName[]{e.AgU}), f.Aje, null);
    SchemaElementTable.elementSchema81 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afy, new QName[]{e.Ael}), f.Aje, null);
    SchemaElementTable.elementSchema82 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Aer), f.AiP, null);
    SchemaElementTable.elementSchema83 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afy, new QName[]{e.AfG}), f.Aje, null);
    SchemaElementTable.elementSchema84 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfV, new QName[]{e.Agd}), l.jKX, null);
    SchemaElementTable.elementSchema85 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AeY), f.Aij, null);
    SchemaElementTable.elementSchema86 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afi, new QName[]{e.Agy}), f.Aix, null);
    SchemaElementTable.elementSchema87 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahv, new QName[]{e.AdU}), l.jKX, null);
    SchemaElementTable.elementSchema88 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfL, new QName[]{e.AhJ}), f.Aiz, null);
    SchemaElementTable.elementSchema89 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afi, new QName[]{e.AeA}), l.jLd, null);
    SchemaElementTable.elementSchema90 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AhD, new QName[]{e.Aen}), f.AiW, null);
    // Both array slots hold e.AeH, the same name that global entry 22 passes to
    // newGlobalElementInstance. The array therefore has length two but carries one value twice.
    // f.AhZ is used by no other entry.
    SchemaElementTable.elementSchema91 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{e.AeH, e.AeH}), f.AhZ, null);
    SchemaElementTable.elementSchema92 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AdP, new QName[]{e.Aem}), f.AhS, null);
    SchemaElementTable.elementSchema93 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AhE, new QName[]{e.Aeu}), f.AiN, null);
    SchemaElementTable.elementSchema94 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afy, new QName[]{e.Aee}), f.Aje, null);
    SchemaElementTable.elementSchema95 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Aeq, new QName[]{e.Afp}), l.jLs, null);
    SchemaElementTable.elementSchema96 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Ahl), f.Ajb, null);
    SchemaElementTable.elementSchema97 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AhC), f.AiI, null);
    SchemaElementTable.elementSchema98 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AfD), f.AiU, null);
    SchemaElementTable.elementSchema99 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfM, new QName[]{e.Aew}), l.jLd, null);
    // Two levels deep: elementSchema29 was built with elementSchema01, so this entry relies on
    // both of them being set earlier.
    SchemaElementTable.elementSchema100 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Aet), f.AiY, SchemaElementTable.elementSchema29);
    SchemaElementTable.elementSchema101 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afi, new QName[]{e.AfQ}), l.jLs, null);
    SchemaElementTable.elementSchema102 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Aeo, new QName[]{e.Ahd}), l.jKX, null);
    SchemaElementTable.elementSchema103 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahu, new QName[]{e.Ahz}), l.jKX, null);
    SchemaElementTable.elementSchema104 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Agr), f.Aii, null);
    SchemaElementTable.elementSchema105 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Afa), f.AhN, null);
    // Uses elementSchema105 from the statement just above; entry 127 reuses the same object
    // further down.
    SchemaElementTable.elementSchema106 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Agt), f.AhO, SchemaElementTable.elementSchema105);
    SchemaElementTable.elementSchema107 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afz, new QName[]{e.Ahx}), f.AhW, null);
    SchemaElementTable.elementSchema108 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Ahr), f.Aja, null);
    SchemaElementTable.elementSchema109 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AdS, new QName[]{e.AfU}), f.Aik, null);
    SchemaElementTable.elementSchema110 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AdZ, new QName[]{e.Ahz}), l.jKX, null);
    SchemaElementTable.elementSchema111 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahb, new QName[]{e.Afp}), l.jLs, null);
    // Shares array name e.AhJ and value f.Aiz with entry 88, differing only in first name. Entries
    // 74 and 121 do the same with e.Aed and f.AiD.
    SchemaElementTable.elementSchema112 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Aho, new QName[]{e.AhJ}), f.Aiz, null);
    SchemaElementTable.elementSchema113 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahv, new QName[]{e.Ahd}), l.jKX, null);
    SchemaElementTable.elementSchema114 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afi, new QName[]{e.Agv}), f.Aic, null);
    SchemaElementTable.elementSchema115 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{e.AdR, e.AfR}), l.jLf, null);
    SchemaElementTable.elementSchema116 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfN, new QName[]{e.Ahe}), f.Aik, null);
    SchemaElementTable.elementSchema117 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfP, new QName[]{e.AgG}), l.jLs, null);
    // Global entry for e.AfU with f.Aik. Entries 35 and 109, whose array name is also e.AfU, take
    // the same f.Aik, as do entries 54 and 116 with array name e.Ahe.
    SchemaElementTable.elementSchema118 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AfU), f.Aik, null);
    SchemaElementTable.elementSchema119 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AdS, new QName[]{e.Afv}), l.jKX, null);
    SchemaElementTable.elementSchema120 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Agb), f.AiG, SchemaElementTable.elementSchema29);
    SchemaElementTable.elementSchema121 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afe, new QName[]{e.Aed}), f.AiD, null);
    SchemaElementTable.elementSchema122 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Aei, new QName[]{e.Afk}), l.jLc, null);
    SchemaElementTable.elementSchema123 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Afc), f.Ail, null);
    SchemaElementTable.elementSchema124 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfY, new QName[]{e.AhA}), l.jKX, null);
    SchemaElementTable.elementSchema125 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahb, new QName[]{e.AgQ}), l.jLf, null);
    SchemaElementTable.elementSchema126 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AdS, new QName[]{e.Afw}), f.Ait, null);
    SchemaElementTable.elementSchema127 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Ahy), f.Ajd, SchemaElementTable.elementSchema105);
    SchemaElementTable.elementSchema128 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AdZ, new QName[]{e.AdU}), l.jKX, null);
    SchemaElementTable.elementSchema129 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Aec), f.Aiw, null);
    SchemaElementTable.elementSchema130 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AgY), f.Aib, SchemaElementTable.elementSchema55);
    SchemaElementTable.elementSchema131 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AgB), f.AiK, null);
    SchemaElementTable.elementSchema132 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Aej, new QName[]{e.AfF}), l.jLd, null);
    SchemaElementTable.elementSchema133 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{e.AhF, e.Aeh}), l.jLf, null);
    SchemaElementTable.elementSchema134 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Aej, new QName[]{e.Ahj}), l.jLs, null);
    SchemaElementTable.elementSchema135 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AdS, new QName[]{e.AdU}), l.jKX, null);
    // Second reader of elementSchema45, after entry 46. All thirteen non-null third arguments here
    // sit on newGlobalElementInstance entries and point at earlier global entries.
    SchemaElementTable.elementSchema136 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AeR), f.AiC, SchemaElementTable.elementSchema45);
    SchemaElementTable.elementSchema137 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AgT, new QName[]{e.Afp}), l.jLs, null);
    SchemaElementTable.elementSchema138 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AeN, new QName[]{e.Ahz}), l.jKX, null);
    SchemaElementTable.elementSchema139 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AdS, new QName[]{e.AgK}), l.jKX, null);
    SchemaElementTable.elementSchema140 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfP, new QName[]{e.AfE}), l.jLs, null);
    SchemaElementTable.elementSchema141 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AdR), f.Aiq, null);
    SchemaElementTable.elementSchema142 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.AdV), f.AiQ, null);
    SchemaElementTable.elementSchema143 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afn, new QName[]{e.Agc}), l.jLs, null);
    SchemaElementTable.elementSchema144 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahb, new QName[]{e.AhG}), l.jKX, null);
    SchemaElementTable.elementSchema145 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{e.AgP, e.AeQ}), l.jKX, null);
    SchemaElementTable.elementSchema146 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afb, new QName[]{e.AdT}), l.jLs, null);
    SchemaElementTable.elementSchema147 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahb, new QName[]{e.Agk}), l.jKX, null);
    SchemaElementTable.elementSchema148 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(null, new QName[]{e.AdR, e.Aeh}), l.jLf, null);
    SchemaElementTable.elementSchema149 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afy, new QName[]{e.AhB}), l.jLs, null);
    SchemaElementTable.elementSchema150 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Afy, new QName[]{e.Agj}), f.Aje, null);
    SchemaElementTable.elementSchema151 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(e.Aez), f.AiL, null);
    // Neither this entry nor the final one is read by any later statement, so they impose no
    // ordering on the others.
    SchemaElementTable.elementSchema152 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.Ahb, new QName[]{e.Aes}), l.jKX, null);
    // After this last assignment every field holds a new TLcdXMLSchemaElement object, since a new expression never
    // yields null. If any constructor here throws, SchemaElementTable's initialization fails.
    SchemaElementTable.elementSchema153 = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(e.AfP, new QName[]{e.AfJ}), l.jKX, null);
  }
}
