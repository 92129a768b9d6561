/*
 * Holds 86 TLcdXMLSchemaType objects in static fields and in the public set allTypes, all built
 * once during class initialization. Reading allTypes or any field triggers the static block a
 * single time. Other threads that touch the class during that time wait until the block finishes.
 * If initialize() or an add throws, the first access fails with ExceptionInInitializerError and
 * later accesses fail with NoClassDefFoundError.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

/**
 * Holds the TLcdXMLSchemaType fields built by WfsTypeInitializer2 and collects them into allTypes when
 * this class is initialized. The fields are package-private because that class assigns them.
 */
public class WfsTypeRegistry {
  /**
   * Public and not final, so it refers to whichever set was assigned last. The adds in the static
   * block go to the set that initialize() creates.
   */
  public static HashSet<TLcdXMLSchemaType> allTypes;

  /**
   * Passed as second argument to ten other types during initialize(), so those types hold a
   * reference to this exact object.
   */
  static TLcdXMLSchemaType schemaType01;
  static TLcdXMLSchemaType schemaType02;
  static TLcdXMLSchemaType schemaType03;
  static TLcdXMLSchemaType schemaType04;
  static TLcdXMLSchemaType schemaType05;
  static TLcdXMLSchemaType schemaType06;
  static TLcdXMLSchemaType schemaType07;
  /**
   * schemaType75 receives this object as its second argument.
   */
  static TLcdXMLSchemaType schemaType08;
  static TLcdXMLSchemaType schemaType09;
  static TLcdXMLSchemaType schemaType10;
  static TLcdXMLSchemaType schemaType11;
  static TLcdXMLSchemaType schemaType12;
  static TLcdXMLSchemaType schemaType13;
  static TLcdXMLSchemaType schemaType14;
  static TLcdXMLSchemaType schemaType15;
  static TLcdXMLSchemaType schemaType16;
  static TLcdXMLSchemaType schemaType17;
  static TLcdXMLSchemaType schemaType18;
  static TLcdXMLSchemaType schemaType19;
  static TLcdXMLSchemaType schemaType20;
  static TLcdXMLSchemaType schemaType21;
  /**
   * schemaType23 receives this object as its second argument.
   */
  static TLcdXMLSchemaType schemaType22;
  static TLcdXMLSchemaType schemaType23;
  static TLcdXMLSchemaType schemaType24;
  static TLcdXMLSchemaType schemaType25;
  static TLcdXMLSchemaType schemaType26;
  static TLcdXMLSchemaType schemaType27;
  static TLcdXMLSchemaType schemaType28;
  static TLcdXMLSchemaType schemaType29;
  static TLcdXMLSchemaType schemaType30;
  static TLcdXMLSchemaType schemaType31;
  static TLcdXMLSchemaType schemaType32;
  static TLcdXMLSchemaType schemaType33;
  static TLcdXMLSchemaType schemaType34;
  /**
   * schemaType36 receives this object as its second argument.
   */
  static TLcdXMLSchemaType schemaType35;
  static TLcdXMLSchemaType schemaType36;
  static TLcdXMLSchemaType schemaType37;
  static TLcdXMLSchemaType schemaType38;
  static TLcdXMLSchemaType schemaType39;
  static TLcdXMLSchemaType schemaType40;
  static TLcdXMLSchemaType schemaType41;
  static TLcdXMLSchemaType schemaType42;
  static TLcdXMLSchemaType schemaType43;
  /**
   * schemaType45, 55, 67, 72 and 76 receive this object as their second argument.
   */
  static TLcdXMLSchemaType schemaType44;
  static TLcdXMLSchemaType schemaType45;
  static TLcdXMLSchemaType schemaType46;
  static TLcdXMLSchemaType schemaType47;
  static TLcdXMLSchemaType schemaType48;
  static TLcdXMLSchemaType schemaType49;
  static TLcdXMLSchemaType schemaType50;
  static TLcdXMLSchemaType schemaType51;
  static TLcdXMLSchemaType schemaType52;
  static TLcdXMLSchemaType schemaType53;
  static TLcdXMLSchemaType schemaType54;
  static TLcdXMLSchemaType schemaType55;
  static TLcdXMLSchemaType schemaType56;
  /**
   * schemaType62 receives this object as its second argument.
   */
  static TLcdXMLSchemaType schemaType57;
  static TLcdXMLSchemaType schemaType58;
  static TLcdXMLSchemaType schemaType59;
  static TLcdXMLSchemaType schemaType60;
  static TLcdXMLSchemaType schemaType61;
  static TLcdXMLSchemaType schemaType62;
  static TLcdXMLSchemaType schemaType63;
  static TLcdXMLSchemaType schemaType64;
  static TLcdXMLSchemaType schemaType65;
  static TLcdXMLSchemaType schemaType66;
  static TLcdXMLSchemaType schemaType67;
  static TLcdXMLSchemaType schemaType68;
  static TLcdXMLSchemaType schemaType69;
  static TLcdXMLSchemaType schemaType70;
  static TLcdXMLSchemaType schemaType71;
  static TLcdXMLSchemaType schemaType72;
  static TLcdXMLSchemaType schemaType73;
  static TLcdXMLSchemaType schemaType74;
  static TLcdXMLSchemaType schemaType75;
  static TLcdXMLSchemaType schemaType76;
  static TLcdXMLSchemaType schemaType77;
  static TLcdXMLSchemaType schemaType78;
  static TLcdXMLSchemaType schemaType79;
  static TLcdXMLSchemaType schemaType80;
  static TLcdXMLSchemaType schemaType81;
  static TLcdXMLSchemaType schemaType82;
  static TLcdXMLSchemaType schemaType83;
  static TLcdXMLSchemaType schemaType84;
  static TLcdXMLSchemaType schemaType85;
  static TLcdXMLSchemaType schemaType86;

  static {
    // Creates the set and all type fields before they are collected below.
    WfsTypeInitializer2.initialize();

    // By this point initialize() has given every field a new instance, so no null is added. That
    // leaves 86 entries, fewer only if TLcdXMLSchemaType equality treats some of them as equal.
    allTypes.add(schemaType01);
    // The adds run in field order, but HashSet keeps no order, so iterating allTypes need not
    // follow this sequence.
    allTypes.add(schemaType02);
    allTypes.add(schemaType03);
    allTypes.add(schemaType04);
    allTypes.add(schemaType05);
    allTypes.add(schemaType06);
    allTypes.add(schemaType07);
    allTypes.add(schemaType08);
    allTypes.add(schemaType09);
    allTypes.add(schemaType10);
    allTypes.add(schemaType11);
    allTypes.add(schemaType12);
    allTypes.add(schemaType13);
    allTypes.add(schemaType14);
    allTypes.add(schemaType15);
    allTypes.add(schemaType16);
    allTypes.add(schemaType17);
    allTypes.add(schemaType18);
    allTypes.add(schemaType19);
    allTypes.add(schemaType20);
    allTypes.add(schemaType21);
    allTypes.add(schemaType22);
    allTypes.add(schemaType23);
    allTypes.add(schemaType24);
    allTypes.add(schemaType25);
    allTypes.add(schemaType26);
    allTypes.add(schemaType27);
    // schemaType28 shares qName126 with schemaType48 and schemaType65 and differs only in
    // identifier factory or final int. Like the qName129 trio (schemaType31, 50, 51) and the
    // qName117 trio (schemaType11, 61, 82), these are where TLcdXMLSchemaType equality decides how
    // many of them remain in the set.
    allTypes.add(schemaType28);
    allTypes.add(schemaType29);
    allTypes.add(schemaType30);
    allTypes.add(schemaType31);
    allTypes.add(schemaType32);
    allTypes.add(schemaType33);
    allTypes.add(schemaType34);
    allTypes.add(schemaType35);
    allTypes.add(schemaType36);
    allTypes.add(schemaType37);
    allTypes.add(schemaType38);
    allTypes.add(schemaType39);
    allTypes.add(schemaType40);
    allTypes.add(schemaType41);
    allTypes.add(schemaType42);
    allTypes.add(schemaType43);
    allTypes.add(schemaType44);
    allTypes.add(schemaType45);
    allTypes.add(schemaType46);
    allTypes.add(schemaType47);
    allTypes.add(schemaType48);
    allTypes.add(schemaType49);
    allTypes.add(schemaType50);
    allTypes.add(schemaType51);
    allTypes.add(schemaType52);
    allTypes.add(schemaType53);
    allTypes.add(schemaType54);
    allTypes.add(schemaType55);
    allTypes.add(schemaType56);
    allTypes.add(schemaType57);
    allTypes.add(schemaType58);
    allTypes.add(schemaType59);
    allTypes.add(schemaType60);
    allTypes.add(schemaType61);
    allTypes.add(schemaType62);
    allTypes.add(schemaType63);
    allTypes.add(schemaType64);
    allTypes.add(schemaType65);
    allTypes.add(schemaType66);
    allTypes.add(schemaType67);
    allTypes.add(schemaType68);
    allTypes.add(schemaType69);
    allTypes.add(schemaType70);
    allTypes.add(schemaType71);
    allTypes.add(schemaType72);
    allTypes.add(schemaType73);
    allTypes.add(schemaType74);
    allTypes.add(schemaType75);
    allTypes.add(schemaType76);
    allTypes.add(schemaType77);
    allTypes.add(schemaType78);
    allTypes.add(schemaType79);
    allTypes.add(schemaType80);
    allTypes.add(schemaType81);
    allTypes.add(schemaType82);
    allTypes.add(schemaType83);
    allTypes.add(schemaType84);
    allTypes.add(schemaType85);
    // After this add the block ends and class initialization completes. Only then do other threads
    // waiting on the class go on, and they see all 86 adds.
    allTypes.add(schemaType86);
  }
}
