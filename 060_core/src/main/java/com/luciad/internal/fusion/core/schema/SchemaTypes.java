/*
 * Gives 153 sequentially named public constants, schemaType1 to schemaType153, each holding the
 * TLcdXMLSchemaElement reference read from a static field of SchemaElementTable. All of them are
 * set once, in declaration order, during this class's static initialization, and no code here
 * changes them afterwards. The class has no methods and no instances, so callers use it only as a
 * flat static namespace over the table. For most fields the source is elementSchemaN with the same
 * number. For four of them (28, 32, 85 and 96) the source is a sharedElementSchemaN field instead.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Shortcuts to some usual elements scheme.
 */
public final class SchemaTypes {

  /**
   * Each field copies, once, the reference in the same-numbered SchemaElementTable entry when this
   * class is initialized. Reading any field here therefore forces SchemaElementTable to initialize
   * first, and a later reassignment of a table entry is not seen here. TLcdXMLSchemaElement is neither a
   * primitive nor a String, so these are not compile-time constants. Callers read them at run
   * time, and changing an assignment here takes effect without recompiling those callers. If
   * SchemaElementTable's own static initializer ever reads a field of this class, that read can
   * see null while this class is still being initialized, so the dependency must stay one-way.
   */
  public static final TLcdXMLSchemaElement schemaType1  = SchemaElementTable.elementSchema01;
  /**
   * The number in each field name matches the number in the table field it reads, and table names
   * up to 99 are zero-padded to two digits. For example, schemaType5 reads elementSchema05 and
   * schemaType10 reads elementSchema10. Keep that pairing when adding or editing a line, because
   * nothing checks that a field points at the same-numbered entry.
   */
  public static final TLcdXMLSchemaElement schemaType2  = SchemaElementTable.elementSchema02;
  public static final TLcdXMLSchemaElement schemaType3  = SchemaElementTable.elementSchema03;
  public static final TLcdXMLSchemaElement schemaType4  = SchemaElementTable.elementSchema04;
  /**
   * Each field holds the same object as its table entry, not a copy. So schemaType5 ==
   * SchemaElementTable.elementSchema05 is true as long as that table entry has not been reassigned
   * since this class was initialized.
   */
  public static final TLcdXMLSchemaElement schemaType5  = SchemaElementTable.elementSchema05;
  public static final TLcdXMLSchemaElement schemaType6  = SchemaElementTable.elementSchema06;
  public static final TLcdXMLSchemaElement schemaType7  = SchemaElementTable.elementSchema07;
  public static final TLcdXMLSchemaElement schemaType8  = SchemaElementTable.elementSchema08;
  public static final TLcdXMLSchemaElement schemaType9  = SchemaElementTable.elementSchema09;
  /**
   * If a table entry is still null when this class initializes, the matching field here is null
   * for good. The final modifier gives no later chance to fill it in.
   */
  public static final TLcdXMLSchemaElement schemaType10 = SchemaElementTable.elementSchema10;
  public static final TLcdXMLSchemaElement schemaType11 = SchemaElementTable.elementSchema11;
  public static final TLcdXMLSchemaElement schemaType12 = SchemaElementTable.elementSchema12;
  public static final TLcdXMLSchemaElement schemaType13 = SchemaElementTable.elementSchema13;
  public static final TLcdXMLSchemaElement schemaType14 = SchemaElementTable.elementSchema14;
  public static final TLcdXMLSchemaElement schemaType15 = SchemaElementTable.elementSchema15;
  public static final TLcdXMLSchemaElement schemaType16 = SchemaElementTable.elementSchema16;
  public static final TLcdXMLSchemaElement schemaType17 = SchemaElementTable.elementSchema17;
  public static final TLcdXMLSchemaElement schemaType18 = SchemaElementTable.elementSchema18;
  public static final TLcdXMLSchemaElement schemaType19 = SchemaElementTable.elementSchema19;
  public static final TLcdXMLSchemaElement schemaType20 = SchemaElementTable.elementSchema20;
  public static final TLcdXMLSchemaElement schemaType21 = SchemaElementTable.elementSchema21;
  public static final TLcdXMLSchemaElement schemaType22 = SchemaElementTable.elementSchema22;
  public static final TLcdXMLSchemaElement schemaType23 = SchemaElementTable.elementSchema23;
  public static final TLcdXMLSchemaElement schemaType24 = SchemaElementTable.elementSchema24;
  public static final TLcdXMLSchemaElement schemaType25 = SchemaElementTable.elementSchema25;
  public static final TLcdXMLSchemaElement schemaType26 = SchemaElementTable.elementSchema26;
  public static final TLcdXMLSchemaElement schemaType27 = SchemaElementTable.elementSchema27;
  /**
   * This field reads sharedElementSchema28, not elementSchema28. A search or rename that only
   * follows the elementSchemaNN pattern will miss this line. The same holds for schemaType32,
   * schemaType85 and schemaType96.
   */
  public static final TLcdXMLSchemaElement schemaType28 = SchemaElementTable.sharedElementSchema28;
  public static final TLcdXMLSchemaElement schemaType29 = SchemaElementTable.elementSchema29;
  public static final TLcdXMLSchemaElement schemaType30 = SchemaElementTable.elementSchema30;
  public static final TLcdXMLSchemaElement schemaType31 = SchemaElementTable.elementSchema31;
  /**
   * This field's source is also a sharedElementSchema entry rather than an elementSchema entry.
   * Renaming or removing sharedElementSchema32 in the table means editing this line by hand.
   */
  public static final TLcdXMLSchemaElement schemaType32 = SchemaElementTable.sharedElementSchema32;
  public static final TLcdXMLSchemaElement schemaType33 = SchemaElementTable.elementSchema33;
  public static final TLcdXMLSchemaElement schemaType34 = SchemaElementTable.elementSchema34;
  public static final TLcdXMLSchemaElement schemaType35 = SchemaElementTable.elementSchema35;
  public static final TLcdXMLSchemaElement schemaType36 = SchemaElementTable.elementSchema36;
  public static final TLcdXMLSchemaElement schemaType37 = SchemaElementTable.elementSchema37;
  public static final TLcdXMLSchemaElement schemaType38 = SchemaElementTable.elementSchema38;
  public static final TLcdXMLSchemaElement schemaType39 = SchemaElementTable.elementSchema39;
  public static final TLcdXMLSchemaElement schemaType40 = SchemaElementTable.elementSchema40;
  public static final TLcdXMLSchemaElement schemaType41 = SchemaElementTable.elementSchema41;
  public static final TLcdXMLSchemaElement schemaType42 = SchemaElementTable.elementSchema42;
  public static final TLcdXMLSchemaElement schemaType43 = SchemaElementTable.elementSchema43;
  public static final TLcdXMLSchemaElement schemaType44 = SchemaElementTable.elementSchema44;
  public static final TLcdXMLSchemaElement schemaType45 = SchemaElementTable.elementSchema45;
  public static final TLcdXMLSchemaElement schemaType46 = SchemaElementTable.elementSchema46;
  public static final TLcdXMLSchemaElement schemaType47 = SchemaElementTable.elementSchema47;
  public static final TLcdXMLSchemaElement schemaType48 = SchemaElementTable.elementSchema48;
  public static final TLcdXMLSchemaElement schemaType49 = SchemaElementTable.elementSchema49;
  public static final TLcdXMLSchemaElement schemaType50 = SchemaElementTable.elementSchema50;
  public static final TLcdXMLSchemaElement schemaType51 = SchemaElementTable.elementSchema51;
  public static final TLcdXMLSchemaElement schemaType52 = SchemaElementTable.elementSchema52;
  public static final TLcdXMLSchemaElement schemaType53 = SchemaElementTable.elementSchema53;
  public static final TLcdXMLSchemaElement schemaType54 = SchemaElementTable.elementSchema54;
  public static final TLcdXMLSchemaElement schemaType55 = SchemaElementTable.elementSchema55;
  public static final TLcdXMLSchemaElement schemaType56 = SchemaElementTable.elementSchema56;
  public static final TLcdXMLSchemaElement schemaType57 = SchemaElementTable.elementSchema57;
  public static final TLcdXMLSchemaElement schemaType58 = SchemaElementTable.elementSchema58;
  public static final TLcdXMLSchemaElement schemaType59 = SchemaElementTable.elementSchema59;
  public static final TLcdXMLSchemaElement schemaType60 = SchemaElementTable.elementSchema60;
  public static final TLcdXMLSchemaElement schemaType61 = SchemaElementTable.elementSchema61;
  public static final TLcdXMLSchemaElement schemaType62 = SchemaElementTable.elementSchema62;
  public static final TLcdXMLSchemaElement schemaType63 = SchemaElementTable.elementSchema63;
  public static final TLcdXMLSchemaElement schemaType64 = SchemaElementTable.elementSchema64;
  public static final TLcdXMLSchemaElement schemaType65 = SchemaElementTable.elementSchema65;
  public static final TLcdXMLSchemaElement schemaType66 = SchemaElementTable.elementSchema66;
  public static final TLcdXMLSchemaElement schemaType67 = SchemaElementTable.elementSchema67;
  public static final TLcdXMLSchemaElement schemaType68 = SchemaElementTable.elementSchema68;
  public static final TLcdXMLSchemaElement schemaType69 = SchemaElementTable.elementSchema69;
  public static final TLcdXMLSchemaElement schemaType70 = SchemaElementTable.elementSchema70;
  public static final TLcdXMLSchemaElement schemaType71 = SchemaElementTable.elementSchema71;
  public static final TLcdXMLSchemaElement schemaType72 = SchemaElementTable.elementSchema72;
  public static final TLcdXMLSchemaElement schemaType73 = SchemaElementTable.elementSchema73;
  public static final TLcdXMLSchemaElement schemaType74 = SchemaElementTable.elementSchema74;
  public static final TLcdXMLSchemaElement schemaType75 = SchemaElementTable.elementSchema75;
  public static final TLcdXMLSchemaElement schemaType76 = SchemaElementTable.elementSchema76;
  public static final TLcdXMLSchemaElement schemaType77 = SchemaElementTable.elementSchema77;
  public static final TLcdXMLSchemaElement schemaType78 = SchemaElementTable.elementSchema78;
  public static final TLcdXMLSchemaElement schemaType79 = SchemaElementTable.elementSchema79;
  public static final TLcdXMLSchemaElement schemaType80 = SchemaElementTable.elementSchema80;
  public static final TLcdXMLSchemaElement schemaType81 = SchemaElementTable.elementSchema81;
  public static final TLcdXMLSchemaElement schemaType82 = SchemaElementTable.elementSchema82;
  public static final TLcdXMLSchemaElement schemaType83 = SchemaElementTable.elementSchema83;
  public static final TLcdXMLSchemaElement schemaType84 = SchemaElementTable.elementSchema84;
  /**
   * This field reads sharedElementSchema85. Number 85 breaks the elementSchemaNN pattern in the
   * same way as 28, 32 and 96.
   */
  public static final TLcdXMLSchemaElement schemaType85 = SchemaElementTable.sharedElementSchema85;
  public static final TLcdXMLSchemaElement schemaType86 = SchemaElementTable.elementSchema86;
  public static final TLcdXMLSchemaElement schemaType87 = SchemaElementTable.elementSchema87;
  public static final TLcdXMLSchemaElement schemaType88 = SchemaElementTable.elementSchema88;
  public static final TLcdXMLSchemaElement schemaType89 = SchemaElementTable.elementSchema89;
  public static final TLcdXMLSchemaElement schemaType90 = SchemaElementTable.elementSchema90;
  public static final TLcdXMLSchemaElement schemaType91 = SchemaElementTable.elementSchema91;
  public static final TLcdXMLSchemaElement schemaType92 = SchemaElementTable.elementSchema92;
  public static final TLcdXMLSchemaElement schemaType93 = SchemaElementTable.elementSchema93;
  public static final TLcdXMLSchemaElement schemaType94 = SchemaElementTable.elementSchema94;
  public static final TLcdXMLSchemaElement schemaType95 = SchemaElementTable.elementSchema95;
  /**
   * This field reads sharedElementSchema96, the last of the four fields that take a
   * sharedElementSchema entry. schemaType97 and every field after it read an elementSchema entry
   * again.
   */
  public static final TLcdXMLSchemaElement schemaType96 = SchemaElementTable.sharedElementSchema96;
  public static final TLcdXMLSchemaElement schemaType97 = SchemaElementTable.elementSchema97;

  /**
   * From here the numbering runs past 99, and from 100 on the table names use three digits without
   * padding, as in elementSchema100. No initializer in this class reads another field of this
   * class, only SchemaElementTable. Reordering or regrouping these declarations therefore does not
   * change any value.
   */
  public static final TLcdXMLSchemaElement schemaType98  = SchemaElementTable.elementSchema98;
  public static final TLcdXMLSchemaElement schemaType99  = SchemaElementTable.elementSchema99;
  public static final TLcdXMLSchemaElement schemaType100 = SchemaElementTable.elementSchema100;
  public static final TLcdXMLSchemaElement schemaType101 = SchemaElementTable.elementSchema101;
  public static final TLcdXMLSchemaElement schemaType102 = SchemaElementTable.elementSchema102;
  public static final TLcdXMLSchemaElement schemaType103 = SchemaElementTable.elementSchema103;
  public static final TLcdXMLSchemaElement schemaType104 = SchemaElementTable.elementSchema104;
  public static final TLcdXMLSchemaElement schemaType105 = SchemaElementTable.elementSchema105;
  public static final TLcdXMLSchemaElement schemaType106 = SchemaElementTable.elementSchema106;
  public static final TLcdXMLSchemaElement schemaType107 = SchemaElementTable.elementSchema107;
  public static final TLcdXMLSchemaElement schemaType108 = SchemaElementTable.elementSchema108;
  public static final TLcdXMLSchemaElement schemaType109 = SchemaElementTable.elementSchema109;
  public static final TLcdXMLSchemaElement schemaType110 = SchemaElementTable.elementSchema110;
  public static final TLcdXMLSchemaElement schemaType111 = SchemaElementTable.elementSchema111;
  public static final TLcdXMLSchemaElement schemaType112 = SchemaElementTable.elementSchema112;
  public static final TLcdXMLSchemaElement schemaType113 = SchemaElementTable.elementSchema113;
  public static final TLcdXMLSchemaElement schemaType114 = SchemaElementTable.elementSchema114;
  public static final TLcdXMLSchemaElement schemaType115 = SchemaElementTable.elementSchema115;
  public static final TLcdXMLSchemaElement schemaType116 = SchemaElementTable.elementSchema116;
  public static final TLcdXMLSchemaElement schemaType117 = SchemaElementTable.elementSchema117;
  public static final TLcdXMLSchemaElement schemaType118 = SchemaElementTable.elementSchema118;
  public static final TLcdXMLSchemaElement schemaType119 = SchemaElementTable.elementSchema119;
  public static final TLcdXMLSchemaElement schemaType120 = SchemaElementTable.elementSchema120;
  public static final TLcdXMLSchemaElement schemaType121 = SchemaElementTable.elementSchema121;
  public static final TLcdXMLSchemaElement schemaType122 = SchemaElementTable.elementSchema122;
  public static final TLcdXMLSchemaElement schemaType123 = SchemaElementTable.elementSchema123;
  public static final TLcdXMLSchemaElement schemaType124 = SchemaElementTable.elementSchema124;
  public static final TLcdXMLSchemaElement schemaType125 = SchemaElementTable.elementSchema125;
  public static final TLcdXMLSchemaElement schemaType126 = SchemaElementTable.elementSchema126;
  public static final TLcdXMLSchemaElement schemaType127 = SchemaElementTable.elementSchema127;
  public static final TLcdXMLSchemaElement schemaType128 = SchemaElementTable.elementSchema128;
  /**
   * These fields give fixed names to table entries; no shown code looks them up by number or
   * iterates over them. A caller that needs schemaType129 must name it directly.
   */
  public static final TLcdXMLSchemaElement schemaType129 = SchemaElementTable.elementSchema129;
  public static final TLcdXMLSchemaElement schemaType130 = SchemaElementTable.elementSchema130;
  public static final TLcdXMLSchemaElement schemaType131 = SchemaElementTable.elementSchema131;
  public static final TLcdXMLSchemaElement schemaType132 = SchemaElementTable.elementSchema132;
  public static final TLcdXMLSchemaElement schemaType133 = SchemaElementTable.elementSchema133;
  public static final TLcdXMLSchemaElement schemaType134 = SchemaElementTable.elementSchema134;
  public static final TLcdXMLSchemaElement schemaType135 = SchemaElementTable.elementSchema135;
  public static final TLcdXMLSchemaElement schemaType136 = SchemaElementTable.elementSchema136;
  public static final TLcdXMLSchemaElement schemaType137 = SchemaElementTable.elementSchema137;
  public static final TLcdXMLSchemaElement schemaType138 = SchemaElementTable.elementSchema138;
  public static final TLcdXMLSchemaElement schemaType139 = SchemaElementTable.elementSchema139;
  public static final TLcdXMLSchemaElement schemaType140 = SchemaElementTable.elementSchema140;
  public static final TLcdXMLSchemaElement schemaType141 = SchemaElementTable.elementSchema141;
  public static final TLcdXMLSchemaElement schemaType142 = SchemaElementTable.elementSchema142;
  public static final TLcdXMLSchemaElement schemaType143 = SchemaElementTable.elementSchema143;
  public static final TLcdXMLSchemaElement schemaType144 = SchemaElementTable.elementSchema144;
  public static final TLcdXMLSchemaElement schemaType145 = SchemaElementTable.elementSchema145;
  public static final TLcdXMLSchemaElement schemaType146 = SchemaElementTable.elementSchema146;
  public static final TLcdXMLSchemaElement schemaType147 = SchemaElementTable.elementSchema147;
  public static final TLcdXMLSchemaElement schemaType148 = SchemaElementTable.elementSchema148;
  public static final TLcdXMLSchemaElement schemaType149 = SchemaElementTable.elementSchema149;
  public static final TLcdXMLSchemaElement schemaType150 = SchemaElementTable.elementSchema150;
  public static final TLcdXMLSchemaElement schemaType151 = SchemaElementTable.elementSchema151;
  public static final TLcdXMLSchemaElement schemaType152 = SchemaElementTable.elementSchema152;
  /**
   * This is the highest number. A new constant means a new field after this one and a matching
   * entry in SchemaElementTable. No shown code holds a count of these fields that would also need
   * updating.
   */
  public static final TLcdXMLSchemaElement schemaType153 = SchemaElementTable.elementSchema153;

  /**
   * A private, empty constructor on a final class means the class can never be instantiated or
   * subclassed, so every use goes through the static fields.
   */
  private SchemaTypes() {
  }
}
