/*
 * Holds ninety-eight package-visible static slots for XML schema elements and hands their setup to
 * WfsElementInitializer.initialize(), which runs from the static block when the class is first
 * initialized. None of the fields has an initializer, so each starts as null and holds whatever
 * value code later assigns to it. Reading any of them from elsewhere triggers class
 * initialization, and with it the initializer call, before the value is read.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * The class is package-private and its fields are not final, so every class in this package can
 * read these fields and also reassign them. A write made after initialization replaces the value
 * for all later readers.
 */
class WfsSchemaElements {

  /**
   * A read of this or any sibling field from another class waits until this class's initialization
   * has finished. Such a read therefore never sees the state before the static block has run,
   * unless it comes from the same thread while that initialization is still in progress.
   */
  static TLcdXMLSchemaElement schemaElement01;

  static TLcdXMLSchemaElement schemaElement02;

  static TLcdXMLSchemaElement schemaElement03;

  static TLcdXMLSchemaElement schemaElement04;

  static TLcdXMLSchemaElement schemaElement05;

  static TLcdXMLSchemaElement schemaElement06;

  static TLcdXMLSchemaElement schemaElement07;

  static TLcdXMLSchemaElement schemaElement08;

  static TLcdXMLSchemaElement schemaElement09;

  static TLcdXMLSchemaElement schemaElement10;

  static TLcdXMLSchemaElement schemaElement11;

  static TLcdXMLSchemaElement schemaElement12;

  static TLcdXMLSchemaElement schemaElement13;

  static TLcdXMLSchemaElement schemaElement14;

  static TLcdXMLSchemaElement schemaElement15;

  static TLcdXMLSchemaElement schemaElement16;

  static TLcdXMLSchemaElement schemaElement17;

  static TLcdXMLSchemaElement schemaElement18;

  static TLcdXMLSchemaElement schemaElement19;

  static TLcdXMLSchemaElement schemaElement20;

  static TLcdXMLSchemaElement schemaElement21;

  static TLcdXMLSchemaElement schemaElement22;

  static TLcdXMLSchemaElement schemaElement23;

  static TLcdXMLSchemaElement schemaElement24;

  static TLcdXMLSchemaElement schemaElement25;

  static TLcdXMLSchemaElement schemaElement26;

  static TLcdXMLSchemaElement schemaElement27;

  static TLcdXMLSchemaElement schemaElement28;

  static TLcdXMLSchemaElement schemaElement29;

  static TLcdXMLSchemaElement schemaElement30;

  static TLcdXMLSchemaElement schemaElement31;

  static TLcdXMLSchemaElement schemaElement32;

  static TLcdXMLSchemaElement schemaElement33;

  static TLcdXMLSchemaElement schemaElement34;

  static TLcdXMLSchemaElement schemaElement35;

  static TLcdXMLSchemaElement schemaElement36;

  static TLcdXMLSchemaElement schemaElement37;

  static TLcdXMLSchemaElement schemaElement38;

  static TLcdXMLSchemaElement schemaElement39;

  static TLcdXMLSchemaElement schemaElement40;

  static TLcdXMLSchemaElement schemaElement41;

  static TLcdXMLSchemaElement schemaElement42;

  static TLcdXMLSchemaElement schemaElement43;

  static TLcdXMLSchemaElement schemaElement44;

  static TLcdXMLSchemaElement schemaElement45;

  static TLcdXMLSchemaElement schemaElement46;

  static TLcdXMLSchemaElement schemaElement47;

  static TLcdXMLSchemaElement schemaElement48;

  static TLcdXMLSchemaElement schemaElement49;

  static TLcdXMLSchemaElement schemaElement50;

  static TLcdXMLSchemaElement schemaElement51;

  static TLcdXMLSchemaElement schemaElement52;

  static TLcdXMLSchemaElement schemaElement53;

  static TLcdXMLSchemaElement schemaElement54;

  static TLcdXMLSchemaElement schemaElement55;

  static TLcdXMLSchemaElement schemaElement56;

  static TLcdXMLSchemaElement schemaElement57;

  static TLcdXMLSchemaElement schemaElement58;

  static TLcdXMLSchemaElement schemaElement59;

  static TLcdXMLSchemaElement schemaElement60;

  static TLcdXMLSchemaElement schemaElement61;

  static TLcdXMLSchemaElement schemaElement62;

  static TLcdXMLSchemaElement schemaElement63;

  static TLcdXMLSchemaElement schemaElement64;

  static TLcdXMLSchemaElement schemaElement65;

  static TLcdXMLSchemaElement schemaElement66;

  static TLcdXMLSchemaElement schemaElement67;

  static TLcdXMLSchemaElement schemaElement68;

  static TLcdXMLSchemaElement schemaElement69;

  static TLcdXMLSchemaElement schemaElement70;

  static TLcdXMLSchemaElement schemaElement71;

  static TLcdXMLSchemaElement schemaElement72;

  static TLcdXMLSchemaElement schemaElement73;

  static TLcdXMLSchemaElement schemaElement74;

  static TLcdXMLSchemaElement schemaElement75;

  static TLcdXMLSchemaElement schemaElement76;

  static TLcdXMLSchemaElement schemaElement77;

  static TLcdXMLSchemaElement schemaElement78;

  static TLcdXMLSchemaElement schemaElement79;

  static TLcdXMLSchemaElement schemaElement80;

  static TLcdXMLSchemaElement schemaElement81;

  static TLcdXMLSchemaElement schemaElement82;

  static TLcdXMLSchemaElement schemaElement83;

  static TLcdXMLSchemaElement schemaElement84;

  static TLcdXMLSchemaElement schemaElement85;

  static TLcdXMLSchemaElement schemaElement86;

  static TLcdXMLSchemaElement schemaElement87;

  static TLcdXMLSchemaElement schemaElement88;

  static TLcdXMLSchemaElement schemaElement89;

  static TLcdXMLSchemaElement schemaElement90;

  static TLcdXMLSchemaElement schemaElement91;

  static TLcdXMLSchemaElement schemaElement92;

  static TLcdXMLSchemaElement schemaElement93;

  static TLcdXMLSchemaElement schemaElement94;

  static TLcdXMLSchemaElement schemaElement95;

  static TLcdXMLSchemaElement schemaElement96;

  static TLcdXMLSchemaElement schemaElement97;

  /**
   * Last slot. This field and all the others are declared above the static block and have no
   * initializers, so values stored in them while initialize() runs are not reset by any later step
   * of this class's initialization.
   */
  static TLcdXMLSchemaElement schemaElement98;

  static {
    // Runs once for this loaded class, the first time the class is initialized. If it throws, the
    // class is marked erroneous, and every later access to its fields fails with
    // NoClassDefFoundError instead of returning null. If initialize() reads WfsSchemaElements back
    // on the same thread, it sees the fields as they stand at that moment, because the JVM does
    // not re-enter an initializer that is already in progress.
    WfsElementInitializer.initialize();
  }
}
