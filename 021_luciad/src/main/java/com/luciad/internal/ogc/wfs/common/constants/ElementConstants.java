/*
 * Exposes seventy-five schema element descriptors as public constants, each one a second name for
 * the ElementBindings field with the same number. Reading any constant here first initializes this
 * class, and that reads every ElementBindings source field, which initializes that class as well.
 * If a cycle of static initializers is already in progress, a source field not yet assigned would
 * be copied here as null. The class keeps no state beyond these references and has no logic.
 */
package com.luciad.internal.ogc.wfs.common.constants;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Final, with only a private constructor, so it can be neither subclassed nor instantiated, and
 * its constants are reached statically.
 */
public final class ElementConstants {

  /**
   * Private and empty, so no code outside can create an instance, and nothing inside calls it
   * either.
   */
  private ElementConstants() {
  }

  /**
   * Java copies the reference held by ElementBindings.elementBinding01 once, when this class is
   * initialized. After that, both names point to the same element object. If the source field is
   * not final and is reassigned later, this constant keeps the old object.
   */
  public static final TLcdXMLSchemaElement wfsElement01 = ElementBindings.elementBinding01;

  public static final TLcdXMLSchemaElement wfsElement02 = ElementBindings.elementBinding02;

  public static final TLcdXMLSchemaElement wfsElement03 = ElementBindings.elementBinding03;

  public static final TLcdXMLSchemaElement wfsElement04 = ElementBindings.elementBinding04;

  public static final TLcdXMLSchemaElement wfsElement05 = ElementBindings.elementBinding05;

  public static final TLcdXMLSchemaElement wfsElement06 = ElementBindings.elementBinding06;

  public static final TLcdXMLSchemaElement wfsElement07 = ElementBindings.elementBinding07;

  public static final TLcdXMLSchemaElement wfsElement08 = ElementBindings.elementBinding08;

  public static final TLcdXMLSchemaElement wfsElement09 = ElementBindings.elementBinding09;

  public static final TLcdXMLSchemaElement wfsElement10 = ElementBindings.elementBinding10;

  public static final TLcdXMLSchemaElement wfsElement11 = ElementBindings.elementBinding11;

  public static final TLcdXMLSchemaElement wfsElement12 = ElementBindings.elementBinding12;

  public static final TLcdXMLSchemaElement wfsElement13 = ElementBindings.elementBinding13;

  public static final TLcdXMLSchemaElement wfsElement14 = ElementBindings.elementBinding14;

  /**
   * The number in each name matches the number of the source field it reads, 15 with 15 here.
   * Keeping that pairing when adding constants lets a reader map one name to the other without
   * searching.
   */
  public static final TLcdXMLSchemaElement wfsElement15 = ElementBindings.elementBinding15;

  public static final TLcdXMLSchemaElement wfsElement16 = ElementBindings.elementBinding16;

  public static final TLcdXMLSchemaElement wfsElement17 = ElementBindings.elementBinding17;

  public static final TLcdXMLSchemaElement wfsElement18 = ElementBindings.elementBinding18;

  public static final TLcdXMLSchemaElement wfsElement19 = ElementBindings.elementBinding19;

  public static final TLcdXMLSchemaElement wfsElement20 = ElementBindings.elementBinding20;

  public static final TLcdXMLSchemaElement wfsElement21 = ElementBindings.elementBinding21;

  public static final TLcdXMLSchemaElement wfsElement22 = ElementBindings.elementBinding22;

  public static final TLcdXMLSchemaElement wfsElement23 = ElementBindings.elementBinding23;

  public static final TLcdXMLSchemaElement wfsElement24 = ElementBindings.elementBinding24;

  public static final TLcdXMLSchemaElement wfsElement25 = ElementBindings.elementBinding25;

  public static final TLcdXMLSchemaElement wfsElement26 = ElementBindings.elementBinding26;

  public static final TLcdXMLSchemaElement wfsElement27 = ElementBindings.elementBinding27;

  public static final TLcdXMLSchemaElement wfsElement28 = ElementBindings.elementBinding28;

  public static final TLcdXMLSchemaElement wfsElement29 = ElementBindings.elementBinding29;

  public static final TLcdXMLSchemaElement wfsElement30 = ElementBindings.elementBinding30;

  public static final TLcdXMLSchemaElement wfsElement31 = ElementBindings.elementBinding31;

  public static final TLcdXMLSchemaElement wfsElement32 = ElementBindings.elementBinding32;

  /**
   * Since this field is static and final, comparing it by reference with
   * ElementBindings.elementBinding33 gives true once both classes are initialized, provided the
   * source field has not been reassigned since.
   */
  public static final TLcdXMLSchemaElement wfsElement33 = ElementBindings.elementBinding33;

  public static final TLcdXMLSchemaElement wfsElement34 = ElementBindings.elementBinding34;

  public static final TLcdXMLSchemaElement wfsElement35 = ElementBindings.elementBinding35;

  public static final TLcdXMLSchemaElement wfsElement36 = ElementBindings.elementBinding36;

  public static final TLcdXMLSchemaElement wfsElement37 = ElementBindings.elementBinding37;

  public static final TLcdXMLSchemaElement wfsElement38 = ElementBindings.elementBinding38;

  public static final TLcdXMLSchemaElement wfsElement39 = ElementBindings.elementBinding39;

  public static final TLcdXMLSchemaElement wfsElement40 = ElementBindings.elementBinding40;

  public static final TLcdXMLSchemaElement wfsElement41 = ElementBindings.elementBinding41;

  public static final TLcdXMLSchemaElement wfsElement42 = ElementBindings.elementBinding42;

  public static final TLcdXMLSchemaElement wfsElement43 = ElementBindings.elementBinding43;

  public static final TLcdXMLSchemaElement wfsElement44 = ElementBindings.elementBinding44;

  public static final TLcdXMLSchemaElement wfsElement45 = ElementBindings.elementBinding45;

  public static final TLcdXMLSchemaElement wfsElement46 = ElementBindings.elementBinding46;

  public static final TLcdXMLSchemaElement wfsElement47 = ElementBindings.elementBinding47;

  public static final TLcdXMLSchemaElement wfsElement48 = ElementBindings.elementBinding48;

  public static final TLcdXMLSchemaElement wfsElement49 = ElementBindings.elementBinding49;

  /**
   * Like every entry here, the declared type is TLcdXMLSchemaElement, so the source field must be
   * assignable to that type for this class to compile.
   */
  public static final TLcdXMLSchemaElement wfsElement50 = ElementBindings.elementBinding50;

  public static final TLcdXMLSchemaElement wfsElement51 = ElementBindings.elementBinding51;

  public static final TLcdXMLSchemaElement wfsElement52 = ElementBindings.elementBinding52;

  public static final TLcdXMLSchemaElement wfsElement53 = ElementBindings.elementBinding53;

  public static final TLcdXMLSchemaElement wfsElement54 = ElementBindings.elementBinding54;

  public static final TLcdXMLSchemaElement wfsElement55 = ElementBindings.elementBinding55;

  public static final TLcdXMLSchemaElement wfsElement56 = ElementBindings.elementBinding56;

  public static final TLcdXMLSchemaElement wfsElement57 = ElementBindings.elementBinding57;

  public static final TLcdXMLSchemaElement wfsElement58 = ElementBindings.elementBinding58;

  public static final TLcdXMLSchemaElement wfsElement59 = ElementBindings.elementBinding59;

  public static final TLcdXMLSchemaElement wfsElement60 = ElementBindings.elementBinding60;

  public static final TLcdXMLSchemaElement wfsElement61 = ElementBindings.elementBinding61;

  public static final TLcdXMLSchemaElement wfsElement62 = ElementBindings.elementBinding62;

  public static final TLcdXMLSchemaElement wfsElement63 = ElementBindings.elementBinding63;

  public static final TLcdXMLSchemaElement wfsElement64 = ElementBindings.elementBinding64;

  public static final TLcdXMLSchemaElement wfsElement65 = ElementBindings.elementBinding65;

  public static final TLcdXMLSchemaElement wfsElement66 = ElementBindings.elementBinding66;

  public static final TLcdXMLSchemaElement wfsElement67 = ElementBindings.elementBinding67;

  public static final TLcdXMLSchemaElement wfsElement68 = ElementBindings.elementBinding68;

  public static final TLcdXMLSchemaElement wfsElement69 = ElementBindings.elementBinding69;

  public static final TLcdXMLSchemaElement wfsElement70 = ElementBindings.elementBinding70;

  public static final TLcdXMLSchemaElement wfsElement71 = ElementBindings.elementBinding71;

  public static final TLcdXMLSchemaElement wfsElement72 = ElementBindings.elementBinding72;

  public static final TLcdXMLSchemaElement wfsElement73 = ElementBindings.elementBinding73;

  public static final TLcdXMLSchemaElement wfsElement74 = ElementBindings.elementBinding74;

  /**
   * Last of the seventy-five. A new constant here can only mirror a field that already exists in
   * ElementBindings, because each entry does nothing but read one.
   */
  public static final TLcdXMLSchemaElement wfsElement75 = ElementBindings.elementBinding75;

}
