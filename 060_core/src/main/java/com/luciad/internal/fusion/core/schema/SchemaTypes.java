package com.luciad.internal.fusion.core.schema;

import com.luciad.format.xml.bind.schema.SchemaElement;

/**
 * Shortcuts to some usual elements scheme.
 */
public final class SchemaTypes {

  /**
   * Each field copies, once, the reference in the same-numbered SchemaElementTable entry when this
   * class is initialized. Reading any field here therefore forces SchemaElementTable to initialize
   * first, and a later reassignment of a table entry is not seen here. SchemaElement is neither a
   * primitive nor a String, so these are not compile-time constants. Callers read them at run
   * time, and changing an assignment here takes effect without recompiling those callers. If
   * SchemaElementTable's own static initializer ever reads a field of this class, that read can
   * see null while this class is still being initialized, so the dependency must stay one-way.
   */
  public static final SchemaElement schemaType1  = SchemaElementTable.elementSchema01;
  public static final SchemaElement schemaType2  = SchemaElementTable.elementSchema02;
  public static final SchemaElement schemaType3  = SchemaElementTable.elementSchema03;
  public static final SchemaElement schemaType4  = SchemaElementTable.elementSchema04;
  public static final SchemaElement schemaType5  = SchemaElementTable.elementSchema05;
  public static final SchemaElement schemaType6  = SchemaElementTable.elementSchema06;
  public static final SchemaElement schemaType7  = SchemaElementTable.elementSchema07;
  public static final SchemaElement schemaType8  = SchemaElementTable.elementSchema08;
  public static final SchemaElement schemaType9  = SchemaElementTable.elementSchema09;
  public static final SchemaElement schemaType10 = SchemaElementTable.elementSchema10;
  public static final SchemaElement schemaType11 = SchemaElementTable.elementSchema11;
  public static final SchemaElement schemaType12 = SchemaElementTable.elementSchema12;
  public static final SchemaElement schemaType13 = SchemaElementTable.elementSchema13;
  public static final SchemaElement schemaType14 = SchemaElementTable.elementSchema14;
  public static final SchemaElement schemaType15 = SchemaElementTable.elementSchema15;
  public static final SchemaElement schemaType16 = SchemaElementTable.elementSchema16;
  public static final SchemaElement schemaType17 = SchemaElementTable.elementSchema17;
  public static final SchemaElement schemaType18 = SchemaElementTable.elementSchema18;
  public static final SchemaElement schemaType19 = SchemaElementTable.elementSchema19;
  public static final SchemaElement schemaType20 = SchemaElementTable.elementSchema20;
  public static final SchemaElement schemaType21 = SchemaElementTable.elementSchema21;
  public static final SchemaElement schemaType22 = SchemaElementTable.elementSchema22;
  public static final SchemaElement schemaType23 = SchemaElementTable.elementSchema23;
  public static final SchemaElement schemaType24 = SchemaElementTable.elementSchema24;
  public static final SchemaElement schemaType25 = SchemaElementTable.elementSchema25;
  public static final SchemaElement schemaType26 = SchemaElementTable.elementSchema26;
  public static final SchemaElement schemaType27 = SchemaElementTable.elementSchema27;
  /**
   * Unlike its neighbours, this entry reads sharedElementSchema28 rather than an elementSchema
   * field; keep that source if the list is renumbered or regenerated.
   */
  public static final SchemaElement schemaType28 = SchemaElementTable.sharedElementSchema28;
  public static final SchemaElement schemaType29 = SchemaElementTable.elementSchema29;
  public static final SchemaElement schemaType30 = SchemaElementTable.elementSchema30;
  public static final SchemaElement schemaType31 = SchemaElementTable.elementSchema31;
  /**
   * Reads sharedElementSchema32, not elementSchema32, like schemaType28.
   */
  public static final SchemaElement schemaType32 = SchemaElementTable.sharedElementSchema32;
  public static final SchemaElement schemaType33 = SchemaElementTable.elementSchema33;
  public static final SchemaElement schemaType34 = SchemaElementTable.elementSchema34;
  public static final SchemaElement schemaType35 = SchemaElementTable.elementSchema35;
  public static final SchemaElement schemaType36 = SchemaElementTable.elementSchema36;
  public static final SchemaElement schemaType37 = SchemaElementTable.elementSchema37;
  public static final SchemaElement schemaType38 = SchemaElementTable.elementSchema38;
  public static final SchemaElement schemaType39 = SchemaElementTable.elementSchema39;
  public static final SchemaElement schemaType40 = SchemaElementTable.elementSchema40;
  public static final SchemaElement schemaType41 = SchemaElementTable.elementSchema41;
  public static final SchemaElement schemaType42 = SchemaElementTable.elementSchema42;
  public static final SchemaElement schemaType43 = SchemaElementTable.elementSchema43;
  public static final SchemaElement schemaType44 = SchemaElementTable.elementSchema44;
  public static final SchemaElement schemaType45 = SchemaElementTable.elementSchema45;
  public static final SchemaElement schemaType46 = SchemaElementTable.elementSchema46;
  public static final SchemaElement schemaType47 = SchemaElementTable.elementSchema47;
  public static final SchemaElement schemaType48 = SchemaElementTable.elementSchema48;
  public static final SchemaElement schemaType49 = SchemaElementTable.elementSchema49;
  public static final SchemaElement schemaType50 = SchemaElementTable.elementSchema50;
  public static final SchemaElement schemaType51 = SchemaElementTable.elementSchema51;
  public static final SchemaElement schemaType52 = SchemaElementTable.elementSchema52;
  public static final SchemaElement schemaType53 = SchemaElementTable.elementSchema53;
  public static final SchemaElement schemaType54 = SchemaElementTable.elementSchema54;
  public static final SchemaElement schemaType55 = SchemaElementTable.elementSchema55;
  public static final SchemaElement schemaType56 = SchemaElementTable.elementSchema56;
  public static final SchemaElement schemaType57 = SchemaElementTable.elementSchema57;
  public static final SchemaElement schemaType58 = SchemaElementTable.elementSchema58;
  public static final SchemaElement schemaType59 = SchemaElementTable.elementSchema59;
  public static final SchemaElement schemaType60 = SchemaElementTable.elementSchema60;
  public static final SchemaElement schemaType61 = SchemaElementTable.elementSchema61;
  public static final SchemaElement schemaType62 = SchemaElementTable.elementSchema62;
  public static final SchemaElement schemaType63 = SchemaElementTable.elementSchema63;
  public static final SchemaElement schemaType64 = SchemaElementTable.elementSchema64;
  public static final SchemaElement schemaType65 = SchemaElementTable.elementSchema65;
  public static final SchemaElement schemaType66 = SchemaElementTable.elementSchema66;
  public static final SchemaElement schemaType67 = SchemaElementTable.elementSchema67;
  public static final SchemaElement schemaType68 = SchemaElementTable.elementSchema68;
  public static final SchemaElement schemaType69 = SchemaElementTable.elementSchema69;
  public static final SchemaElement schemaType70 = SchemaElementTable.elementSchema70;
  public static final SchemaElement schemaType71 = SchemaElementTable.elementSchema71;
  public static final SchemaElement schemaType72 = SchemaElementTable.elementSchema72;
  public static final SchemaElement schemaType73 = SchemaElementTable.elementSchema73;
  public static final SchemaElement schemaType74 = SchemaElementTable.elementSchema74;
  public static final SchemaElement schemaType75 = SchemaElementTable.elementSchema75;
  public static final SchemaElement schemaType76 = SchemaElementTable.elementSchema76;
  public static final SchemaElement schemaType77 = SchemaElementTable.elementSchema77;
  public static final SchemaElement schemaType78 = SchemaElementTable.elementSchema78;
  public static final SchemaElement schemaType79 = SchemaElementTable.elementSchema79;
  public static final SchemaElement schemaType80 = SchemaElementTable.elementSchema80;
  public static final SchemaElement schemaType81 = SchemaElementTable.elementSchema81;
  public static final SchemaElement schemaType82 = SchemaElementTable.elementSchema82;
  public static final SchemaElement schemaType83 = SchemaElementTable.elementSchema83;
  public static final SchemaElement schemaType84 = SchemaElementTable.elementSchema84;
  /**
   * Reads sharedElementSchema85, not elementSchema85; keep it when editing the sequence.
   */
  public static final SchemaElement schemaType85 = SchemaElementTable.sharedElementSchema85;
  public static final SchemaElement schemaType86 = SchemaElementTable.elementSchema86;
  public static final SchemaElement schemaType87 = SchemaElementTable.elementSchema87;
  public static final SchemaElement schemaType88 = SchemaElementTable.elementSchema88;
  public static final SchemaElement schemaType89 = SchemaElementTable.elementSchema89;
  public static final SchemaElement schemaType90 = SchemaElementTable.elementSchema90;
  public static final SchemaElement schemaType91 = SchemaElementTable.elementSchema91;
  public static final SchemaElement schemaType92 = SchemaElementTable.elementSchema92;
  public static final SchemaElement schemaType93 = SchemaElementTable.elementSchema93;
  public static final SchemaElement schemaType94 = SchemaElementTable.elementSchema94;
  public static final SchemaElement schemaType95 = SchemaElementTable.elementSchema95;
  /**
   * Reads sharedElementSchema96, not elementSchema96; keep it when editing the sequence.
   */
  public static final SchemaElement schemaType96 = SchemaElementTable.sharedElementSchema96;
  public static final SchemaElement schemaType97 = SchemaElementTable.elementSchema97;

  /**
   * Numbering continues without a gap after schemaType97. The blank line only separates two runs,
   * and each schemaTypeN still aliases table entry N, up to 153.
   */
  public static final SchemaElement schemaType98  = SchemaElementTable.elementSchema98;
  public static final SchemaElement schemaType99  = SchemaElementTable.elementSchema99;
  public static final SchemaElement schemaType100 = SchemaElementTable.elementSchema100;
  public static final SchemaElement schemaType101 = SchemaElementTable.elementSchema101;
  public static final SchemaElement schemaType102 = SchemaElementTable.elementSchema102;
  public static final SchemaElement schemaType103 = SchemaElementTable.elementSchema103;
  public static final SchemaElement schemaType104 = SchemaElementTable.elementSchema104;
  public static final SchemaElement schemaType105 = SchemaElementTable.elementSchema105;
  public static final SchemaElement schemaType106 = SchemaElementTable.elementSchema106;
  public static final SchemaElement schemaType107 = SchemaElementTable.elementSchema107;
  public static final SchemaElement schemaType108 = SchemaElementTable.elementSchema108;
  public static final SchemaElement schemaType109 = SchemaElementTable.elementSchema109;
  public static final SchemaElement schemaType110 = SchemaElementTable.elementSchema110;
  public static final SchemaElement schemaType111 = SchemaElementTable.elementSchema111;
  public static final SchemaElement schemaType112 = SchemaElementTable.elementSchema112;
  public static final SchemaElement schemaType113 = SchemaElementTable.elementSchema113;
  public static final SchemaElement schemaType114 = SchemaElementTable.elementSchema114;
  public static final SchemaElement schemaType115 = SchemaElementTable.elementSchema115;
  public static final SchemaElement schemaType116 = SchemaElementTable.elementSchema116;
  public static final SchemaElement schemaType117 = SchemaElementTable.elementSchema117;
  public static final SchemaElement schemaType118 = SchemaElementTable.elementSchema118;
  public static final SchemaElement schemaType119 = SchemaElementTable.elementSchema119;
  public static final SchemaElement schemaType120 = SchemaElementTable.elementSchema120;
  public static final SchemaElement schemaType121 = SchemaElementTable.elementSchema121;
  public static final SchemaElement schemaType122 = SchemaElementTable.elementSchema122;
  public static final SchemaElement schemaType123 = SchemaElementTable.elementSchema123;
  public static final SchemaElement schemaType124 = SchemaElementTable.elementSchema124;
  public static final SchemaElement schemaType125 = SchemaElementTable.elementSchema125;
  public static final SchemaElement schemaType126 = SchemaElementTable.elementSchema126;
  public static final SchemaElement schemaType127 = SchemaElementTable.elementSchema127;
  public static final SchemaElement schemaType128 = SchemaElementTable.elementSchema128;
  public static final SchemaElement schemaType129 = SchemaElementTable.elementSchema129;
  public static final SchemaElement schemaType130 = SchemaElementTable.elementSchema130;
  public static final SchemaElement schemaType131 = SchemaElementTable.elementSchema131;
  public static final SchemaElement schemaType132 = SchemaElementTable.elementSchema132;
  public static final SchemaElement schemaType133 = SchemaElementTable.elementSchema133;
  public static final SchemaElement schemaType134 = SchemaElementTable.elementSchema134;
  public static final SchemaElement schemaType135 = SchemaElementTable.elementSchema135;
  public static final SchemaElement schemaType136 = SchemaElementTable.elementSchema136;
  public static final SchemaElement schemaType137 = SchemaElementTable.elementSchema137;
  public static final SchemaElement schemaType138 = SchemaElementTable.elementSchema138;
  public static final SchemaElement schemaType139 = SchemaElementTable.elementSchema139;
  public static final SchemaElement schemaType140 = SchemaElementTable.elementSchema140;
  public static final SchemaElement schemaType141 = SchemaElementTable.elementSchema141;
  public static final SchemaElement schemaType142 = SchemaElementTable.elementSchema142;
  public static final SchemaElement schemaType143 = SchemaElementTable.elementSchema143;
  public static final SchemaElement schemaType144 = SchemaElementTable.elementSchema144;
  public static final SchemaElement schemaType145 = SchemaElementTable.elementSchema145;
  public static final SchemaElement schemaType146 = SchemaElementTable.elementSchema146;
  public static final SchemaElement schemaType147 = SchemaElementTable.elementSchema147;
  public static final SchemaElement schemaType148 = SchemaElementTable.elementSchema148;
  public static final SchemaElement schemaType149 = SchemaElementTable.elementSchema149;
  public static final SchemaElement schemaType150 = SchemaElementTable.elementSchema150;
  public static final SchemaElement schemaType151 = SchemaElementTable.elementSchema151;
  public static final SchemaElement schemaType152 = SchemaElementTable.elementSchema152;
  public static final SchemaElement schemaType153 = SchemaElementTable.elementSchema153;

  /**
   * Private and empty so the class cannot be instantiated; it only carries static aliases.
   */
  private SchemaTypes() {
  }
}
