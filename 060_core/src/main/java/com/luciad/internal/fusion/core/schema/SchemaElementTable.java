/*
 * Keeps 153 TLcdXMLSchemaElement objects in package-visible static fields, numbered 01 to 153, so
 * other code in the package can reach each one by a fixed name. No field has an initializer of its
 * own. The static block hands the whole fill to SchemaElementTableInitializer.initialize(), which
 * writes every field in one pass. The JVM runs that block once, on the first read of any field
 * from another class, and holds back other threads that touch the class until it returns, so those
 * readers see the filled values.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

/**
 * Declares no methods and only holds state; every value is written from outside by
 * SchemaElementTableInitializer through direct field assignment. The fields cannot be final for
 * that reason, since Java lets a static final field be assigned only inside its own class.
 */
class SchemaElementTable {

  /**
   * Each field is null until the static block's call assigns it, and then holds the object built
   * for the same number in the initializer. Any class in this package can still overwrite a field
   * later. elementSchema01 is also the third constructor argument of entries 29, 36 and 55.
   * Through 29 and 55 it sits two steps above entries 100, 120, 56 and 130.
   */
  static TLcdXMLSchemaElement elementSchema01;
  static TLcdXMLSchemaElement elementSchema02;
  static TLcdXMLSchemaElement elementSchema03;
  static TLcdXMLSchemaElement elementSchema04;
  static TLcdXMLSchemaElement elementSchema05;
  static TLcdXMLSchemaElement elementSchema06;
  static TLcdXMLSchemaElement elementSchema07;
  static TLcdXMLSchemaElement elementSchema08;
  static TLcdXMLSchemaElement elementSchema09;
  static TLcdXMLSchemaElement elementSchema10;
  static TLcdXMLSchemaElement elementSchema11;
  static TLcdXMLSchemaElement elementSchema12;
  static TLcdXMLSchemaElement elementSchema13;
  static TLcdXMLSchemaElement elementSchema14;
  static TLcdXMLSchemaElement elementSchema15;
  static TLcdXMLSchemaElement elementSchema16;
  static TLcdXMLSchemaElement elementSchema17;
  /**
   * Passed as the third constructor argument to entries 19 and 78, so those two entries hold the
   * same object.
   */
  static TLcdXMLSchemaElement elementSchema18;
  static TLcdXMLSchemaElement elementSchema19;
  static TLcdXMLSchemaElement elementSchema20;
  static TLcdXMLSchemaElement elementSchema21;
  static TLcdXMLSchemaElement elementSchema22;
  static TLcdXMLSchemaElement elementSchema23;
  static TLcdXMLSchemaElement elementSchema24;
  static TLcdXMLSchemaElement elementSchema25;
  static TLcdXMLSchemaElement elementSchema26;
  static TLcdXMLSchemaElement elementSchema27;
  static TLcdXMLSchemaElement elementSchema28;
  /**
   * Built with elementSchema01 and then passed to entries 100 and 120, which gives chains two deep
   * such as 100 to 29 to 01.
   */
  static TLcdXMLSchemaElement elementSchema29;
  static TLcdXMLSchemaElement elementSchema30;
  static TLcdXMLSchemaElement elementSchema31;
  static TLcdXMLSchemaElement elementSchema32;
  static TLcdXMLSchemaElement elementSchema33;
  static TLcdXMLSchemaElement elementSchema34;
  static TLcdXMLSchemaElement elementSchema35;
  static TLcdXMLSchemaElement elementSchema36;
  static TLcdXMLSchemaElement elementSchema37;
  static TLcdXMLSchemaElement elementSchema38;
  static TLcdXMLSchemaElement elementSchema39;
  static TLcdXMLSchemaElement elementSchema40;
  static TLcdXMLSchemaElement elementSchema41;
  static TLcdXMLSchemaElement elementSchema42;
  static TLcdXMLSchemaElement elementSchema43;
  static TLcdXMLSchemaElement elementSchema44;
  /**
   * Passed as the third constructor argument to entries 46 and 136.
   */
  static TLcdXMLSchemaElement elementSchema45;
  static TLcdXMLSchemaElement elementSchema46;
  static TLcdXMLSchemaElement elementSchema47;
  static TLcdXMLSchemaElement elementSchema48;
  static TLcdXMLSchemaElement elementSchema49;
  static TLcdXMLSchemaElement elementSchema50;
  static TLcdXMLSchemaElement elementSchema51;
  static TLcdXMLSchemaElement elementSchema52;
  static TLcdXMLSchemaElement elementSchema53;
  static TLcdXMLSchemaElement elementSchema54;
  /**
   * Built with elementSchema01 and passed on to entries 56 and 130.
   */
  static TLcdXMLSchemaElement elementSchema55;
  static TLcdXMLSchemaElement elementSchema56;
  static TLcdXMLSchemaElement elementSchema57;
  static TLcdXMLSchemaElement elementSchema58;
  static TLcdXMLSchemaElement elementSchema59;
  static TLcdXMLSchemaElement elementSchema60;
  static TLcdXMLSchemaElement elementSchema61;
  static TLcdXMLSchemaElement elementSchema62;
  static TLcdXMLSchemaElement elementSchema63;
  static TLcdXMLSchemaElement elementSchema64;
  static TLcdXMLSchemaElement elementSchema65;
  static TLcdXMLSchemaElement elementSchema66;
  static TLcdXMLSchemaElement elementSchema67;
  static TLcdXMLSchemaElement elementSchema68;
  static TLcdXMLSchemaElement elementSchema69;
  static TLcdXMLSchemaElement elementSchema70;
  static TLcdXMLSchemaElement elementSchema71;
  static TLcdXMLSchemaElement elementSchema72;
  static TLcdXMLSchemaElement elementSchema73;
  static TLcdXMLSchemaElement elementSchema74;
  static TLcdXMLSchemaElement elementSchema75;
  static TLcdXMLSchemaElement elementSchema76;
  static TLcdXMLSchemaElement elementSchema77;
  static TLcdXMLSchemaElement elementSchema78;
  static TLcdXMLSchemaElement elementSchema79;
  static TLcdXMLSchemaElement elementSchema80;
  static TLcdXMLSchemaElement elementSchema81;
  static TLcdXMLSchemaElement elementSchema82;
  static TLcdXMLSchemaElement elementSchema83;
  static TLcdXMLSchemaElement elementSchema84;
  static TLcdXMLSchemaElement elementSchema85;
  static TLcdXMLSchemaElement elementSchema86;
  static TLcdXMLSchemaElement elementSchema87;
  static TLcdXMLSchemaElement elementSchema88;
  static TLcdXMLSchemaElement elementSchema89;
  static TLcdXMLSchemaElement elementSchema90;
  static TLcdXMLSchemaElement elementSchema91;
  static TLcdXMLSchemaElement elementSchema92;
  static TLcdXMLSchemaElement elementSchema93;
  static TLcdXMLSchemaElement elementSchema94;
  static TLcdXMLSchemaElement elementSchema95;
  static TLcdXMLSchemaElement elementSchema96;
  static TLcdXMLSchemaElement elementSchema97;
  static TLcdXMLSchemaElement elementSchema98;
  static TLcdXMLSchemaElement elementSchema99;
  static TLcdXMLSchemaElement elementSchema100;
  static TLcdXMLSchemaElement elementSchema101;
  static TLcdXMLSchemaElement elementSchema102;
  static TLcdXMLSchemaElement elementSchema103;
  static TLcdXMLSchemaElement elementSchema104;
  /**
   * Passed as the third constructor argument to entries 106 and 127.
   */
  static TLcdXMLSchemaElement elementSchema105;
  static TLcdXMLSchemaElement elementSchema106;
  static TLcdXMLSchemaElement elementSchema107;
  static TLcdXMLSchemaElement elementSchema108;
  static TLcdXMLSchemaElement elementSchema109;
  static TLcdXMLSchemaElement elementSchema110;
  static TLcdXMLSchemaElement elementSchema111;
  static TLcdXMLSchemaElement elementSchema112;
  static TLcdXMLSchemaElement elementSchema113;
  static TLcdXMLSchemaElement elementSchema114;
  static TLcdXMLSchemaElement elementSchema115;
  static TLcdXMLSchemaElement elementSchema116;
  static TLcdXMLSchemaElement elementSchema117;
  static TLcdXMLSchemaElement elementSchema118;
  static TLcdXMLSchemaElement elementSchema119;
  static TLcdXMLSchemaElement elementSchema120;
  static TLcdXMLSchemaElement elementSchema121;
  static TLcdXMLSchemaElement elementSchema122;
  static TLcdXMLSchemaElement elementSchema123;
  static TLcdXMLSchemaElement elementSchema124;
  static TLcdXMLSchemaElement elementSchema125;
  static TLcdXMLSchemaElement elementSchema126;
  static TLcdXMLSchemaElement elementSchema127;
  static TLcdXMLSchemaElement elementSchema128;
  static TLcdXMLSchemaElement elementSchema129;
  static TLcdXMLSchemaElement elementSchema130;
  static TLcdXMLSchemaElement elementSchema131;
  static TLcdXMLSchemaElement elementSchema132;
  static TLcdXMLSchemaElement elementSchema133;
  static TLcdXMLSchemaElement elementSchema134;
  static TLcdXMLSchemaElement elementSchema135;
  static TLcdXMLSchemaElement elementSchema136;
  static TLcdXMLSchemaElement elementSchema137;
  static TLcdXMLSchemaElement elementSchema138;
  static TLcdXMLSchemaElement elementSchema139;
  static TLcdXMLSchemaElement elementSchema140;
  static TLcdXMLSchemaElement elementSchema141;
  static TLcdXMLSchemaElement elementSchema142;
  static TLcdXMLSchemaElement elementSchema143;
  static TLcdXMLSchemaElement elementSchema144;
  static TLcdXMLSchemaElement elementSchema145;
  static TLcdXMLSchemaElement elementSchema146;
  static TLcdXMLSchemaElement elementSchema147;
  static TLcdXMLSchemaElement elementSchema148;
  static TLcdXMLSchemaElement elementSchema149;
  static TLcdXMLSchemaElement elementSchema150;
  static TLcdXMLSchemaElement elementSchema151;
  static TLcdXMLSchemaElement elementSchema152;
  static TLcdXMLSchemaElement elementSchema153;

  static {
    // Writes to this class's fields from inside initialize() do not start a second initialization,
    // because the JVM lets the thread already initializing a class carry on. If initialize()
    // throws, the access that started initialization gets ExceptionInInitializerError. The class
    // is then marked erroneous, and later accesses get NoClassDefFoundError.
    SchemaElementTableInitializer.initialize();
  }
}
