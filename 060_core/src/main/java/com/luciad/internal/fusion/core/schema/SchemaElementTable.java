package com.luciad.internal.fusion.core.schema;

import com.luciad.format.xml.bind.schema.az;

/**
 * Holds 153 package-private static az entries that other classes read directly. None are final,
 * because SchemaElementTableInitializer assigns them from outside this class.
 */
class SchemaElementTable {

  /**
   * Every field stays null until the static block below has finished. A new field needs a matching
   * assignment in SchemaElementTableInitializer.initialize(), or it reads as null for good.
   */
  static az elementSchema01;
  static az elementSchema02;
  static az elementSchema03;
  static az elementSchema04;
  static az elementSchema05;
  static az elementSchema06;
  static az elementSchema07;
  static az elementSchema08;
  static az elementSchema09;
  static az elementSchema10;
  static az elementSchema11;
  static az elementSchema12;
  static az elementSchema13;
  static az elementSchema14;
  static az elementSchema15;
  static az elementSchema16;
  static az elementSchema17;
  static az elementSchema18;
  static az elementSchema19;
  static az elementSchema20;
  static az elementSchema21;
  static az elementSchema22;
  static az elementSchema23;
  static az elementSchema24;
  static az elementSchema25;
  static az elementSchema26;
  static az elementSchema27;
  static az elementSchema28;
  static az elementSchema29;
  static az elementSchema30;
  static az elementSchema31;
  static az elementSchema32;
  static az elementSchema33;
  static az elementSchema34;
  static az elementSchema35;
  static az elementSchema36;
  static az elementSchema37;
  static az elementSchema38;
  static az elementSchema39;
  static az elementSchema40;
  static az elementSchema41;
  static az elementSchema42;
  static az elementSchema43;
  static az elementSchema44;
  static az elementSchema45;
  static az elementSchema46;
  static az elementSchema47;
  static az elementSchema48;
  static az elementSchema49;
  static az elementSchema50;
  static az elementSchema51;
  static az elementSchema52;
  static az elementSchema53;
  static az elementSchema54;
  static az elementSchema55;
  static az elementSchema56;
  static az elementSchema57;
  static az elementSchema58;
  static az elementSchema59;
  static az elementSchema60;
  static az elementSchema61;
  static az elementSchema62;
  static az elementSchema63;
  static az elementSchema64;
  static az elementSchema65;
  static az elementSchema66;
  static az elementSchema67;
  static az elementSchema68;
  static az elementSchema69;
  static az elementSchema70;
  static az elementSchema71;
  static az elementSchema72;
  static az elementSchema73;
  static az elementSchema74;
  static az elementSchema75;
  static az elementSchema76;
  static az elementSchema77;
  static az elementSchema78;
  static az elementSchema79;
  static az elementSchema80;
  static az elementSchema81;
  static az elementSchema82;
  static az elementSchema83;
  static az elementSchema84;
  static az elementSchema85;
  static az elementSchema86;
  static az elementSchema87;
  static az elementSchema88;
  static az elementSchema89;
  static az elementSchema90;
  static az elementSchema91;
  static az elementSchema92;
  static az elementSchema93;
  static az elementSchema94;
  static az elementSchema95;
  static az elementSchema96;
  static az elementSchema97;
  static az elementSchema98;
  static az elementSchema99;
  static az elementSchema100;
  static az elementSchema101;
  static az elementSchema102;
  static az elementSchema103;
  static az elementSchema104;
  static az elementSchema105;
  static az elementSchema106;
  static az elementSchema107;
  static az elementSchema108;
  static az elementSchema109;
  static az elementSchema110;
  static az elementSchema111;
  static az elementSchema112;
  static az elementSchema113;
  static az elementSchema114;
  static az elementSchema115;
  static az elementSchema116;
  static az elementSchema117;
  static az elementSchema118;
  static az elementSchema119;
  static az elementSchema120;
  static az elementSchema121;
  static az elementSchema122;
  static az elementSchema123;
  static az elementSchema124;
  static az elementSchema125;
  static az elementSchema126;
  static az elementSchema127;
  static az elementSchema128;
  static az elementSchema129;
  static az elementSchema130;
  static az elementSchema131;
  static az elementSchema132;
  static az elementSchema133;
  static az elementSchema134;
  static az elementSchema135;
  static az elementSchema136;
  static az elementSchema137;
  static az elementSchema138;
  static az elementSchema139;
  static az elementSchema140;
  static az elementSchema141;
  static az elementSchema142;
  static az elementSchema143;
  static az elementSchema144;
  static az elementSchema145;
  static az elementSchema146;
  static az elementSchema147;
  static az elementSchema148;
  static az elementSchema149;
  static az elementSchema150;
  static az elementSchema151;
  static az elementSchema152;
  static az elementSchema153;

  static {
    // The first read of any field runs this block, which fills every field before that read
    // returns. The initializer writes back into this class while it is still initializing. Java
    // lets those writes through on the initializing thread. Any other thread that touches the
    // class meanwhile waits until initialization completes, so it only ever sees the finished
    // table.
    SchemaElementTableInitializer.initialize();
  }
}
