package com.luciad.internal.ogc.wfs.common.constants;

import com.luciad.format.xml.bind.schema.SchemaElement;

/**
 * Public constants exposing the WFS schema elements. There is one per ElementBindings field, with
 * the same number from 01 to 75.
 */
public final class ElementConstants {

  /**
   * The class holds only constants and is never instantiated.
   */
  private ElementConstants() {
  }

  /**
   * Copies whatever reference ElementBindings.elementBinding01 holds when this class is
   * initialized. A later reassignment of that field is not seen here, and a null at that moment
   * stays null. The same applies to every constant below.
   */
  public static final SchemaElement wfsElement01 = ElementBindings.elementBinding01;

  public static final SchemaElement wfsElement02 = ElementBindings.elementBinding02;

  public static final SchemaElement wfsElement03 = ElementBindings.elementBinding03;

  public static final SchemaElement wfsElement04 = ElementBindings.elementBinding04;

  public static final SchemaElement wfsElement05 = ElementBindings.elementBinding05;

  public static final SchemaElement wfsElement06 = ElementBindings.elementBinding06;

  public static final SchemaElement wfsElement07 = ElementBindings.elementBinding07;

  public static final SchemaElement wfsElement08 = ElementBindings.elementBinding08;

  public static final SchemaElement wfsElement09 = ElementBindings.elementBinding09;

  public static final SchemaElement wfsElement10 = ElementBindings.elementBinding10;

  public static final SchemaElement wfsElement11 = ElementBindings.elementBinding11;

  public static final SchemaElement wfsElement12 = ElementBindings.elementBinding12;

  public static final SchemaElement wfsElement13 = ElementBindings.elementBinding13;

  public static final SchemaElement wfsElement14 = ElementBindings.elementBinding14;

  public static final SchemaElement wfsElement15 = ElementBindings.elementBinding15;

  public static final SchemaElement wfsElement16 = ElementBindings.elementBinding16;

  public static final SchemaElement wfsElement17 = ElementBindings.elementBinding17;

  public static final SchemaElement wfsElement18 = ElementBindings.elementBinding18;

  public static final SchemaElement wfsElement19 = ElementBindings.elementBinding19;

  public static final SchemaElement wfsElement20 = ElementBindings.elementBinding20;

  public static final SchemaElement wfsElement21 = ElementBindings.elementBinding21;

  public static final SchemaElement wfsElement22 = ElementBindings.elementBinding22;

  public static final SchemaElement wfsElement23 = ElementBindings.elementBinding23;

  public static final SchemaElement wfsElement24 = ElementBindings.elementBinding24;

  public static final SchemaElement wfsElement25 = ElementBindings.elementBinding25;

  public static final SchemaElement wfsElement26 = ElementBindings.elementBinding26;

  public static final SchemaElement wfsElement27 = ElementBindings.elementBinding27;

  public static final SchemaElement wfsElement28 = ElementBindings.elementBinding28;

  public static final SchemaElement wfsElement29 = ElementBindings.elementBinding29;

  public static final SchemaElement wfsElement30 = ElementBindings.elementBinding30;

  public static final SchemaElement wfsElement31 = ElementBindings.elementBinding31;

  public static final SchemaElement wfsElement32 = ElementBindings.elementBinding32;

  public static final SchemaElement wfsElement33 = ElementBindings.elementBinding33;

  public static final SchemaElement wfsElement34 = ElementBindings.elementBinding34;

  public static final SchemaElement wfsElement35 = ElementBindings.elementBinding35;

  public static final SchemaElement wfsElement36 = ElementBindings.elementBinding36;

  public static final SchemaElement wfsElement37 = ElementBindings.elementBinding37;

  public static final SchemaElement wfsElement38 = ElementBindings.elementBinding38;

  public static final SchemaElement wfsElement39 = ElementBindings.elementBinding39;

  public static final SchemaElement wfsElement40 = ElementBindings.elementBinding40;

  public static final SchemaElement wfsElement41 = ElementBindings.elementBinding41;

  public static final SchemaElement wfsElement42 = ElementBindings.elementBinding42;

  public static final SchemaElement wfsElement43 = ElementBindings.elementBinding43;

  public static final SchemaElement wfsElement44 = ElementBindings.elementBinding44;

  public static final SchemaElement wfsElement45 = ElementBindings.elementBinding45;

  public static final SchemaElement wfsElement46 = ElementBindings.elementBinding46;

  public static final SchemaElement wfsElement47 = ElementBindings.elementBinding47;

  public static final SchemaElement wfsElement48 = ElementBindings.elementBinding48;

  public static final SchemaElement wfsElement49 = ElementBindings.elementBinding49;

  public static final SchemaElement wfsElement50 = ElementBindings.elementBinding50;

  public static final SchemaElement wfsElement51 = ElementBindings.elementBinding51;

  public static final SchemaElement wfsElement52 = ElementBindings.elementBinding52;

  public static final SchemaElement wfsElement53 = ElementBindings.elementBinding53;

  public static final SchemaElement wfsElement54 = ElementBindings.elementBinding54;

  public static final SchemaElement wfsElement55 = ElementBindings.elementBinding55;

  public static final SchemaElement wfsElement56 = ElementBindings.elementBinding56;

  public static final SchemaElement wfsElement57 = ElementBindings.elementBinding57;

  public static final SchemaElement wfsElement58 = ElementBindings.elementBinding58;

  public static final SchemaElement wfsElement59 = ElementBindings.elementBinding59;

  public static final SchemaElement wfsElement60 = ElementBindings.elementBinding60;

  public static final SchemaElement wfsElement61 = ElementBindings.elementBinding61;

  public static final SchemaElement wfsElement62 = ElementBindings.elementBinding62;

  public static final SchemaElement wfsElement63 = ElementBindings.elementBinding63;

  public static final SchemaElement wfsElement64 = ElementBindings.elementBinding64;

  public static final SchemaElement wfsElement65 = ElementBindings.elementBinding65;

  public static final SchemaElement wfsElement66 = ElementBindings.elementBinding66;

  public static final SchemaElement wfsElement67 = ElementBindings.elementBinding67;

  public static final SchemaElement wfsElement68 = ElementBindings.elementBinding68;

  public static final SchemaElement wfsElement69 = ElementBindings.elementBinding69;

  public static final SchemaElement wfsElement70 = ElementBindings.elementBinding70;

  public static final SchemaElement wfsElement71 = ElementBindings.elementBinding71;

  public static final SchemaElement wfsElement72 = ElementBindings.elementBinding72;

  public static final SchemaElement wfsElement73 = ElementBindings.elementBinding73;

  public static final SchemaElement wfsElement74 = ElementBindings.elementBinding74;

  /**
   * Adding a constant requires a matching ElementBindings field with the same number.
   */
  public static final SchemaElement wfsElement75 = ElementBindings.elementBinding75;

}
