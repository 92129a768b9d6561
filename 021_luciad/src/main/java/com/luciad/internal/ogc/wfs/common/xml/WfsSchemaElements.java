package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.SchemaElement;

/**
 * Holder of schema elements for the whole package. The fields are not final, so any class in this
 * package can read or replace them.
 */
class WfsSchemaElements {

  /**
   * Each field is null until assigned. No code in this class assigns them directly; only the call
   * in the static block below runs after loading.
   */
  static SchemaElement schemaElement01;

  static SchemaElement schemaElement02;

  static SchemaElement schemaElement03;

  static SchemaElement schemaElement04;

  static SchemaElement schemaElement05;

  static SchemaElement schemaElement06;

  static SchemaElement schemaElement07;

  static SchemaElement schemaElement08;

  static SchemaElement schemaElement09;

  static SchemaElement schemaElement10;

  static SchemaElement schemaElement11;

  static SchemaElement schemaElement12;

  static SchemaElement schemaElement13;

  static SchemaElement schemaElement14;

  static SchemaElement schemaElement15;

  static SchemaElement schemaElement16;

  static SchemaElement schemaElement17;

  static SchemaElement schemaElement18;

  static SchemaElement schemaElement19;

  static SchemaElement schemaElement20;

  static SchemaElement schemaElement21;

  static SchemaElement schemaElement22;

  static SchemaElement schemaElement23;

  static SchemaElement schemaElement24;

  static SchemaElement schemaElement25;

  static SchemaElement schemaElement26;

  static SchemaElement schemaElement27;

  static SchemaElement schemaElement28;

  static SchemaElement schemaElement29;

  static SchemaElement schemaElement30;

  static SchemaElement schemaElement31;

  static SchemaElement schemaElement32;

  static SchemaElement schemaElement33;

  static SchemaElement schemaElement34;

  static SchemaElement schemaElement35;

  static SchemaElement schemaElement36;

  static SchemaElement schemaElement37;

  static SchemaElement schemaElement38;

  static SchemaElement schemaElement39;

  static SchemaElement schemaElement40;

  static SchemaElement schemaElement41;

  static SchemaElement schemaElement42;

  static SchemaElement schemaElement43;

  static SchemaElement schemaElement44;

  static SchemaElement schemaElement45;

  static SchemaElement schemaElement46;

  static SchemaElement schemaElement47;

  static SchemaElement schemaElement48;

  static SchemaElement schemaElement49;

  static SchemaElement schemaElement50;

  static SchemaElement schemaElement51;

  static SchemaElement schemaElement52;

  static SchemaElement schemaElement53;

  static SchemaElement schemaElement54;

  static SchemaElement schemaElement55;

  static SchemaElement schemaElement56;

  static SchemaElement schemaElement57;

  static SchemaElement schemaElement58;

  static SchemaElement schemaElement59;

  static SchemaElement schemaElement60;

  static SchemaElement schemaElement61;

  static SchemaElement schemaElement62;

  static SchemaElement schemaElement63;

  static SchemaElement schemaElement64;

  static SchemaElement schemaElement65;

  static SchemaElement schemaElement66;

  static SchemaElement schemaElement67;

  static SchemaElement schemaElement68;

  static SchemaElement schemaElement69;

  static SchemaElement schemaElement70;

  static SchemaElement schemaElement71;

  static SchemaElement schemaElement72;

  static SchemaElement schemaElement73;

  static SchemaElement schemaElement74;

  static SchemaElement schemaElement75;

  static SchemaElement schemaElement76;

  static SchemaElement schemaElement77;

  static SchemaElement schemaElement78;

  static SchemaElement schemaElement79;

  static SchemaElement schemaElement80;

  static SchemaElement schemaElement81;

  static SchemaElement schemaElement82;

  static SchemaElement schemaElement83;

  static SchemaElement schemaElement84;

  static SchemaElement schemaElement85;

  static SchemaElement schemaElement86;

  static SchemaElement schemaElement87;

  static SchemaElement schemaElement88;

  static SchemaElement schemaElement89;

  static SchemaElement schemaElement90;

  static SchemaElement schemaElement91;

  static SchemaElement schemaElement92;

  static SchemaElement schemaElement93;

  static SchemaElement schemaElement94;

  static SchemaElement schemaElement95;

  static SchemaElement schemaElement96;

  static SchemaElement schemaElement97;

  static SchemaElement schemaElement98;

  static {
    // Runs once, when this class is first initialized, for example on the first read of one of its
    // fields from another class. If initialize() reads these fields while this class is still
    // being initialized on the same thread, Java does not wait. It returns their current values,
    // which are null for any not yet set.
    WfsElementInitializer.initialize();
  }
}
