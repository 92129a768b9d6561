package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.SchemaType;

import java.util.HashSet;

/**
 * Holds the SchemaType fields built by WfsTypeInitializer2 and collects them into allTypes when
 * this class is initialized. The fields are package-private because that class assigns them.
 */
public class WfsTypeRegistry {
  /**
   * This cannot be final, since a static final field may only be assigned in its own class and
   * this one is assigned in WfsTypeInitializer2.initialize().
   */
  public static HashSet<SchemaType> allTypes;

  /**
   * Each field needs an assignment in WfsTypeInitializer2 and an add below. A field assigned but
   * never added is missing from allTypes. A field added but never assigned puts null into the set.
   */
  static SchemaType schemaType01;
  static SchemaType schemaType02;
  static SchemaType schemaType03;
  static SchemaType schemaType04;
  static SchemaType schemaType05;
  static SchemaType schemaType06;
  static SchemaType schemaType07;
  static SchemaType schemaType08;
  static SchemaType schemaType09;
  static SchemaType schemaType10;
  static SchemaType schemaType11;
  static SchemaType schemaType12;
  static SchemaType schemaType13;
  static SchemaType schemaType14;
  static SchemaType schemaType15;
  static SchemaType schemaType16;
  static SchemaType schemaType17;
  static SchemaType schemaType18;
  static SchemaType schemaType19;
  static SchemaType schemaType20;
  static SchemaType schemaType21;
  static SchemaType schemaType22;
  static SchemaType schemaType23;
  static SchemaType schemaType24;
  static SchemaType schemaType25;
  static SchemaType schemaType26;
  static SchemaType schemaType27;
  static SchemaType schemaType28;
  static SchemaType schemaType29;
  static SchemaType schemaType30;
  static SchemaType schemaType31;
  static SchemaType schemaType32;
  static SchemaType schemaType33;
  static SchemaType schemaType34;
  static SchemaType schemaType35;
  static SchemaType schemaType36;
  static SchemaType schemaType37;
  static SchemaType schemaType38;
  static SchemaType schemaType39;
  static SchemaType schemaType40;
  static SchemaType schemaType41;
  static SchemaType schemaType42;
  static SchemaType schemaType43;
  static SchemaType schemaType44;
  static SchemaType schemaType45;
  static SchemaType schemaType46;
  static SchemaType schemaType47;
  static SchemaType schemaType48;
  static SchemaType schemaType49;
  static SchemaType schemaType50;
  static SchemaType schemaType51;
  static SchemaType schemaType52;
  static SchemaType schemaType53;
  static SchemaType schemaType54;
  static SchemaType schemaType55;
  static SchemaType schemaType56;
  static SchemaType schemaType57;
  static SchemaType schemaType58;
  static SchemaType schemaType59;
  static SchemaType schemaType60;
  static SchemaType schemaType61;
  static SchemaType schemaType62;
  static SchemaType schemaType63;
  static SchemaType schemaType64;
  static SchemaType schemaType65;
  static SchemaType schemaType66;
  static SchemaType schemaType67;
  static SchemaType schemaType68;
  static SchemaType schemaType69;
  static SchemaType schemaType70;
  static SchemaType schemaType71;
  static SchemaType schemaType72;
  static SchemaType schemaType73;
  static SchemaType schemaType74;
  static SchemaType schemaType75;
  static SchemaType schemaType76;
  static SchemaType schemaType77;
  static SchemaType schemaType78;
  static SchemaType schemaType79;
  static SchemaType schemaType80;
  static SchemaType schemaType81;
  static SchemaType schemaType82;
  static SchemaType schemaType83;
  static SchemaType schemaType84;
  static SchemaType schemaType85;
  static SchemaType schemaType86;

  static {
    // Creates the set and all type fields before they are collected below.
    WfsTypeInitializer2.initialize();

    // By this point initialize() has given every field a new instance, so no null is added. That
    // leaves 86 entries, fewer only if SchemaType equality treats some of them as equal.
    allTypes.add(schemaType01);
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
    allTypes.add(schemaType86);
  }
}
