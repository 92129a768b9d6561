package com.luciad.internal.fusion.core.schema;

import com.luciad.format.xml.bind.schema.aA;
import com.luciad.format.xml.bind.schema.az;
import com.luciad.format.xml.bind.schema.l;

import javax.xml.namespace.QName;

/**
 * Fills every field of SchemaElementTable exactly once, in a single pass. It holds no state of its
 * own.
 */
class SchemaElementTableInitializer {

  /**
   * Runs from SchemaElementTable's static block. A call from anywhere else first triggers that
   * block, which runs this method fully once. The outer call then assigns all 153 fields a second
   * time with new objects, so an entry read before that call and one read after it are different
   * instances. Order matters here: some entries pass an earlier entry as the third constructor
   * argument, and a field read before its assignment below is still null. Entry 01, built first,
   * is the base for entries 29, 36 and 55.
   */
  static void initialize() {

    // Element Schemas initialization
    SchemaElementTable.elementSchema01 = new az(aA.f(e.Ahi), f.AhU, null);
    // Entries built with aA.a pass a first name plus an array of names, and those built with aA.f
    // pass a single name. That result is the first az argument. The second comes from f or l, and
    // the third is an earlier entry or null.
    SchemaElementTable.elementSchema02 = new az(aA.a(e.Aei, new QName[]{e.Agp}), l.jLc, null);
    SchemaElementTable.elementSchema03 = new az(aA.a(e.Ahu, new QName[]{e.AhI}), l.jKX, null);
    SchemaElementTable.elementSchema04 = new az(aA.a(e.Afn, new QName[]{e.Aev}), l.jLs, null);
    SchemaElementTable.elementSchema05 = new az(aA.a(e.Afy, new QName[]{e.AgI}), l.jLd, null);
    SchemaElementTable.elementSchema06 = new az(aA.a(e.Aei, new QName[]{e.Afm}), l.jLc, null);
    SchemaElementTable.elementSchema07 = new az(aA.f(e.AgC), f.AiM, null);
    SchemaElementTable.elementSchema08 = new az(aA.a(e.AeN, new QName[]{e.AdU}), l.jKX, null);
    SchemaElementTable.elementSchema09 = new az(aA.f(e.AeW), f.AiV, null);
    SchemaElementTable.elementSchema10 = new az(aA.a(e.AfP, new QName[]{e.Aeb}), l.jLf, null);
    SchemaElementTable.elementSchema11 = new az(aA.a(e.AfY, new QName[]{e.AdU}), l.jKX, null);
    SchemaElementTable.elementSchema12 = new az(aA.a(e.Afn, new QName[]{e.AeE}), f.AiU, null);
    SchemaElementTable.elementSchema13 = new az(aA.a(e.Ahb, new QName[]{e.Aeb}), l.jLf, null);
    SchemaElementTable.elementSchema14 = new az(aA.a(e.AfM, new QName[]{e.AeI}), f.Ajb, null);
    SchemaElementTable.elementSchema15 = new az(aA.f(e.AgO), f.Aif, null);
    SchemaElementTable.elementSchema16 = new az(aA.f(e.Aha), f.AiF, null);
    SchemaElementTable.elementSchema17 = new az(aA.f(e.AfO), f.AhW, null);
    SchemaElementTable.elementSchema18 = new az(aA.f(e.Ahc), f.AhP, null);
    // Refers to entry 18, built just above. Entry 78 refers to it as well, so both must stay below
    // entry 18's assignment.
    SchemaElementTable.elementSchema19 = new az(aA.f(e.Agw), f.AhQ, SchemaElementTable.elementSchema18);
    SchemaElementTable.elementSchema20 = new az(aA.a(e.AeN, new QName[]{e.Ahd}), l.jKX, null);
    SchemaElementTable.elementSchema21 = new az(aA.f(e.AfI), f.Aiv, null);
    SchemaElementTable.elementSchema22 = new az(aA.f(e.AeH), f.Aip, null);
    SchemaElementTable.elementSchema23 = new az(aA.a(e.AhE, new QName[]{e.AdP}), f.AiO, null);
    SchemaElementTable.elementSchema24 = new az(aA.a(e.Ahb, new QName[]{e.AdY}), l.jLd, null);
    SchemaElementTable.elementSchema25 = new az(aA.a(e.Agh, new QName[]{e.AeE}), f.AiU, null);
    SchemaElementTable.elementSchema26 = new az(aA.a(e.AeN, new QName[]{e.Ahr}), l.jLf, null);
    SchemaElementTable.elementSchema27 = new az(aA.a(e.Ahb, new QName[]{e.AgN}), l.jLd, null);
    SchemaElementTable.elementSchema28 = new az(aA.f(e.Agg), f.AiR, null);
    // Refers to entry 01. Entries 100 and 120 in turn refer to this one, forming the chain 100 ->
    // 29 -> 01. Moving this assignment below entry 100 would hand entry 100 a null third argument.
    // Most entries here already pass null, so the mistake would not stand out.
    SchemaElementTable.elementSchema29 = new az(aA.f(e.Agi), f.AiA, SchemaElementTable.elementSchema01);
    SchemaElementTable.elementSchema30 = new az(aA.f(e.Afo), f.AhM, null);
    SchemaElementTable.elementSchema31 = new az(aA.a(e.AdZ, new QName[]{e.AhA}), l.jKX, null);
    SchemaElementTable.elementSchema32 = new az(aA.f(e.AgD), f.AiE, null);
    SchemaElementTable.elementSchema33 = new az(aA.a(e.AfP, new QName[]{e.Agq}), l.jLs, null);
    SchemaElementTable.elementSchema34 = new az(aA.a(e.Afu, new QName[]{e.Afr}), f.AiU, null);
    SchemaElementTable.elementSchema35 = new az(aA.a(e.Ahb, new QName[]{e.AfU}), f.Aik, null);
    SchemaElementTable.elementSchema36 = new az(aA.f(e.Ahh), f.Air, SchemaElementTable.elementSchema01);
    SchemaElementTable.elementSchema37 = new az(aA.f(e.AfS), f.Ain, null);
    SchemaElementTable.elementSchema38 = new az(aA.a(e.Ahb, new QName[]{e.Ago}), l.jKX, null);
    SchemaElementTable.elementSchema39 = new az(aA.a(e.Aej, new QName[]{e.AdQ}), f.AiH, null);
    SchemaElementTable.elementSchema40 = new az(aA.a(e.Afz, new QName[]{e.Afh}), f.AhW, null);
    SchemaElementTable.elementSchema41 = new az(aA.a(e.AdZ, new QName[]{e.Ahd}), l.jKX, null);
    SchemaElementTable.elementSchema42 = new az(aA.a(e.AeN, new QName[]{e.AhA}), l.jKX, null);
    SchemaElementTable.elementSchema43 = new az(aA.a(e.Afu, new QName[]{e.Afw}), f.Aim, null);
    SchemaElementTable.elementSchema44 = new az(aA.a(e.Aek, new QName[]{e.AhG}), l.jKX, null);
    SchemaElementTable.elementSchema45 = new az(aA.f(e.Ahf), l.jLF, null);
    // Refers to entry 45, one step up. Entry 136 refers to it too.
    SchemaElementTable.elementSchema46 = new az(aA.f(e.AeV), f.AhW, SchemaElementTable.elementSchema45);
    SchemaElementTable.elementSchema47 = new az(aA.a(e.Aeo, new QName[]{e.AeP}), l.jKX, null);
    SchemaElementTable.elementSchema48 = new az(aA.f(e.AhK), f.AiT, null);
    SchemaElementTable.elementSchema49 = new az(aA.a(e.AfM, new QName[]{e.AgG}), l.jLs, null);
    // This entry and entries 51, 72, 91, 115, 133, 145 and 148 pass null as aA.a's first argument
    // and two names in the array instead of one. Each array is created fresh by its own call, so
    // no two entries share an array instance.
    SchemaElementTable.elementSchema50 = new az(aA.a(null, new QName[]{e.AhF, e.AfR}), l.jLf, null);
    SchemaElementTable.elementSchema51 = new az(aA.a(null, new QName[]{e.AhF, e.AfK}), l.jLf, null);
    SchemaElementTable.elementSchema52 = new az(aA.a(e.Afn, new QName[]{e.Agl}), l.jKX, null);
    SchemaElementTable.elementSchema53 = new az(aA.f(e.Aft), f.Aiu, null);
    SchemaElementTable.elementSchema54 = new az(aA.a(e.Afu, new QName[]{e.Ahe}), f.Aik, null);
    SchemaElementTable.elementSchema55 = new az(aA.f(e.AfZ), f.Aia, SchemaElementTable.elementSchema01);
    // Refers to entry 55, which itself refers to entry 01. Entry 130 also hangs off entry 55, so
    // 55 must stay ahead of both.
    SchemaElementTable.elementSchema56 = new az(aA.f(e.AfA), f.AiS, SchemaElementTable.elementSchema55);
    SchemaElementTable.elementSchema57 = new az(aA.a(e.Ahb, new QName[]{e.AeL}), f.AiB, null);
    SchemaElementTable.elementSchema58 = new az(aA.a(e.Afn, new QName[]{e.AeS}), f.Aid, null);
    SchemaElementTable.elementSchema59 = new az(aA.a(e.Afn, new QName[]{e.Agk}), l.jKX, null);
    SchemaElementTable.elementSchema60 = new az(aA.a(e.AfN, new QName[]{e.Afw}), f.AhT, null);
    SchemaElementTable.elementSchema61 = new az(aA.a(e.Afn, new QName[]{e.AhG}), l.jKX, null);
    SchemaElementTable.elementSchema62 = new az(aA.a(e.Afn, new QName[]{e.AgR}), f.AiU, null);
    SchemaElementTable.elementSchema63 = new az(aA.a(e.Agh, new QName[]{e.AgR}), f.AiU, null);
    SchemaElementTable.elementSchema64 = new az(aA.a(e.Aei, new QName[]{e.Ahp}), l.jLc, null);
    SchemaElementTable.elementSchema65 = new az(aA.a(e.AfP, new QName[]{e.AgQ}), l.jLf, null);
    SchemaElementTable.elementSchema66 = new az(aA.a(e.AfM, new QName[]{e.Agq}), l.jLs, null);
    SchemaElementTable.elementSchema67 = new az(aA.a(e.Afi, new QName[]{e.AeD}), l.jLc, null);
    SchemaElementTable.elementSchema68 = new az(aA.a(e.AfV, new QName[]{e.AfX}), l.jKX, null);
    SchemaElementTable.elementSchema69 = new az(aA.f(e.AgP), f.AhR, null);
    SchemaElementTable.elementSchema70 = new az(aA.f(e.AhF), f.Aih, null);
    SchemaElementTable.elementSchema71 = new az(aA.a(e.Afi, new QName[]{e.AeZ}), l.jLc, null);
    SchemaElementTable.elementSchema72 = new az(aA.a(null, new QName[]{e.AgP, e.AgX}), f.AiU, null);
    SchemaElementTable.elementSchema73 = new az(aA.f(e.Ahm), f.AiZ, null);
    SchemaElementTable.elementSchema74 = new az(aA.a(e.Ahn, new QName[]{e.Aed}), f.AiD, null);
    SchemaElementTable.elementSchema75 = new az(aA.f(e.Afg), f.AiJ, null);
    SchemaElementTable.elementSchema76 = new az(aA.a(e.Afy, new QName[]{e.AfW}), l.jKX, null);
    SchemaElementTable.elementSchema77 = new az(aA.a(e.AdX, new QName[]{e.Aek}), f.Ajc, null);
    SchemaElementTable.elementSchema78 = new az(aA.f(e.AdW), f.AiX, SchemaElementTable.elementSchema18);
    SchemaElementTable.elementSchema79 = new az(aA.a(e.Ahv, new QName[]{e.AfC}), l.jKX, null);
    SchemaElementTable.elementSchema80 = new az(aA.a(e.Afy, new QName[]{e.AgU}), f.Aje, null);
    SchemaElementTable.elementSchema81 = new az(aA.a(e.Afy, new QName[]{e.Ael}), f.Aje, null);
    SchemaElementTable.elementSchema82 = new az(aA.f(e.Aer), f.AiP, null);
    SchemaElementTable.elementSchema83 = new az(aA.a(e.Afy, new QName[]{e.AfG}), f.Aje, null);
    SchemaElementTable.elementSchema84 = new az(aA.a(e.AfV, new QName[]{e.Agd}), l.jKX, null);
    SchemaElementTable.elementSchema85 = new az(aA.f(e.AeY), f.Aij, null);
    SchemaElementTable.elementSchema86 = new az(aA.a(e.Afi, new QName[]{e.Agy}), f.Aix, null);
    SchemaElementTable.elementSchema87 = new az(aA.a(e.Ahv, new QName[]{e.AdU}), l.jKX, null);
    SchemaElementTable.elementSchema88 = new az(aA.a(e.AfL, new QName[]{e.AhJ}), f.Aiz, null);
    SchemaElementTable.elementSchema89 = new az(aA.a(e.Afi, new QName[]{e.AeA}), l.jLd, null);
    SchemaElementTable.elementSchema90 = new az(aA.a(e.AhD, new QName[]{e.Aen}), f.AiW, null);
    SchemaElementTable.elementSchema91 = new az(aA.a(null, new QName[]{e.AeH, e.AeH}), f.AhZ, null);
    SchemaElementTable.elementSchema92 = new az(aA.a(e.AdP, new QName[]{e.Aem}), f.AhS, null);
    SchemaElementTable.elementSchema93 = new az(aA.a(e.AhE, new QName[]{e.Aeu}), f.AiN, null);
    SchemaElementTable.elementSchema94 = new az(aA.a(e.Afy, new QName[]{e.Aee}), f.Aje, null);
    SchemaElementTable.elementSchema95 = new az(aA.a(e.Aeq, new QName[]{e.Afp}), l.jLs, null);
    SchemaElementTable.elementSchema96 = new az(aA.f(e.Ahl), f.Ajb, null);
    SchemaElementTable.elementSchema97 = new az(aA.f(e.AhC), f.AiI, null);
    SchemaElementTable.elementSchema98 = new az(aA.f(e.AfD), f.AiU, null);
    SchemaElementTable.elementSchema99 = new az(aA.a(e.AfM, new QName[]{e.Aew}), l.jLd, null);
    // Second link of the chain to entry 01: this entry refers to 29, which refers to 01. Both must
    // be built before this point.
    SchemaElementTable.elementSchema100 = new az(aA.f(e.Aet), f.AiY, SchemaElementTable.elementSchema29);
    SchemaElementTable.elementSchema101 = new az(aA.a(e.Afi, new QName[]{e.AfQ}), l.jLs, null);
    SchemaElementTable.elementSchema102 = new az(aA.a(e.Aeo, new QName[]{e.Ahd}), l.jKX, null);
    SchemaElementTable.elementSchema103 = new az(aA.a(e.Ahu, new QName[]{e.Ahz}), l.jKX, null);
    SchemaElementTable.elementSchema104 = new az(aA.f(e.Agr), f.Aii, null);
    SchemaElementTable.elementSchema105 = new az(aA.f(e.Afa), f.AhN, null);
    // Entries 106 and 127 both refer to entry 105, assigned just above, so 105 must stay ahead of
    // them.
    SchemaElementTable.elementSchema106 = new az(aA.f(e.Agt), f.AhO, SchemaElementTable.elementSchema105);
    SchemaElementTable.elementSchema107 = new az(aA.a(e.Afz, new QName[]{e.Ahx}), f.AhW, null);
    SchemaElementTable.elementSchema108 = new az(aA.f(e.Ahr), f.Aja, null);
    SchemaElementTable.elementSchema109 = new az(aA.a(e.AdS, new QName[]{e.AfU}), f.Aik, null);
    SchemaElementTable.elementSchema110 = new az(aA.a(e.AdZ, new QName[]{e.Ahz}), l.jKX, null);
    SchemaElementTable.elementSchema111 = new az(aA.a(e.Ahb, new QName[]{e.Afp}), l.jLs, null);
    SchemaElementTable.elementSchema112 = new az(aA.a(e.Aho, new QName[]{e.AhJ}), f.Aiz, null);
    SchemaElementTable.elementSchema113 = new az(aA.a(e.Ahv, new QName[]{e.Ahd}), l.jKX, null);
    SchemaElementTable.elementSchema114 = new az(aA.a(e.Afi, new QName[]{e.Agv}), f.Aic, null);
    SchemaElementTable.elementSchema115 = new az(aA.a(null, new QName[]{e.AdR, e.AfR}), l.jLf, null);
    SchemaElementTable.elementSchema116 = new az(aA.a(e.AfN, new QName[]{e.Ahe}), f.Aik, null);
    SchemaElementTable.elementSchema117 = new az(aA.a(e.AfP, new QName[]{e.AgG}), l.jLs, null);
    SchemaElementTable.elementSchema118 = new az(aA.f(e.AfU), f.Aik, null);
    SchemaElementTable.elementSchema119 = new az(aA.a(e.AdS, new QName[]{e.Afv}), l.jKX, null);
    SchemaElementTable.elementSchema120 = new az(aA.f(e.Agb), f.AiG, SchemaElementTable.elementSchema29);
    SchemaElementTable.elementSchema121 = new az(aA.a(e.Afe, new QName[]{e.Aed}), f.AiD, null);
    SchemaElementTable.elementSchema122 = new az(aA.a(e.Aei, new QName[]{e.Afk}), l.jLc, null);
    SchemaElementTable.elementSchema123 = new az(aA.f(e.Afc), f.Ail, null);
    SchemaElementTable.elementSchema124 = new az(aA.a(e.AfY, new QName[]{e.AhA}), l.jKX, null);
    SchemaElementTable.elementSchema125 = new az(aA.a(e.Ahb, new QName[]{e.AgQ}), l.jLf, null);
    SchemaElementTable.elementSchema126 = new az(aA.a(e.AdS, new QName[]{e.Afw}), f.Ait, null);
    SchemaElementTable.elementSchema127 = new az(aA.f(e.Ahy), f.Ajd, SchemaElementTable.elementSchema105);
    SchemaElementTable.elementSchema128 = new az(aA.a(e.AdZ, new QName[]{e.AdU}), l.jKX, null);
    SchemaElementTable.elementSchema129 = new az(aA.f(e.Aec), f.Aiw, null);
    SchemaElementTable.elementSchema130 = new az(aA.f(e.AgY), f.Aib, SchemaElementTable.elementSchema55);
    SchemaElementTable.elementSchema131 = new az(aA.f(e.AgB), f.AiK, null);
    SchemaElementTable.elementSchema132 = new az(aA.a(e.Aej, new QName[]{e.AfF}), l.jLd, null);
    SchemaElementTable.elementSchema133 = new az(aA.a(null, new QName[]{e.AhF, e.Aeh}), l.jLf, null);
    SchemaElementTable.elementSchema134 = new az(aA.a(e.Aej, new QName[]{e.Ahj}), l.jLs, null);
    SchemaElementTable.elementSchema135 = new az(aA.a(e.AdS, new QName[]{e.AdU}), l.jKX, null);
    SchemaElementTable.elementSchema136 = new az(aA.f(e.AeR), f.AiC, SchemaElementTable.elementSchema45);
    SchemaElementTable.elementSchema137 = new az(aA.a(e.AgT, new QName[]{e.Afp}), l.jLs, null);
    SchemaElementTable.elementSchema138 = new az(aA.a(e.AeN, new QName[]{e.Ahz}), l.jKX, null);
    SchemaElementTable.elementSchema139 = new az(aA.a(e.AdS, new QName[]{e.AgK}), l.jKX, null);
    SchemaElementTable.elementSchema140 = new az(aA.a(e.AfP, new QName[]{e.AfE}), l.jLs, null);
    SchemaElementTable.elementSchema141 = new az(aA.f(e.AdR), f.Aiq, null);
    SchemaElementTable.elementSchema142 = new az(aA.f(e.AdV), f.AiQ, null);
    SchemaElementTable.elementSchema143 = new az(aA.a(e.Afn, new QName[]{e.Agc}), l.jLs, null);
    SchemaElementTable.elementSchema144 = new az(aA.a(e.Ahb, new QName[]{e.AhG}), l.jKX, null);
    SchemaElementTable.elementSchema145 = new az(aA.a(null, new QName[]{e.AgP, e.AeQ}), l.jKX, null);
    SchemaElementTable.elementSchema146 = new az(aA.a(e.Afb, new QName[]{e.AdT}), l.jLs, null);
    SchemaElementTable.elementSchema147 = new az(aA.a(e.Ahb, new QName[]{e.Agk}), l.jKX, null);
    SchemaElementTable.elementSchema148 = new az(aA.a(null, new QName[]{e.AdR, e.Aeh}), l.jLf, null);
    SchemaElementTable.elementSchema149 = new az(aA.a(e.Afy, new QName[]{e.AhB}), l.jLs, null);
    SchemaElementTable.elementSchema150 = new az(aA.a(e.Afy, new QName[]{e.Agj}), f.Aje, null);
    SchemaElementTable.elementSchema151 = new az(aA.f(e.Aez), f.AiL, null);
    SchemaElementTable.elementSchema152 = new az(aA.a(e.Ahb, new QName[]{e.Aes}), l.jKX, null);
    // After this last assignment every field holds a new az object, since a new expression never
    // yields null. If any constructor here throws, SchemaElementTable's initialization fails.
    SchemaElementTable.elementSchema153 = new az(aA.a(e.AfP, new QName[]{e.AfJ}), l.jKX, null);
  }
}
