/*
 * Package-private holder of 74 static schema element slots whose first use triggers
 * SchemaElementDefinitions.initialize(). Nothing in this class assigns the fields; they start as
 * null and any value comes from code outside this class, which package access lets write them.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.format.xml.bind.schema.XmlSchemaElement;

class CswSchemaElements {

  /**
   * Not final, so they can be set after class initialization; a reader that gets here before they
   * are set sees null.
   */
  static XmlSchemaElement schemaElement1;
  static XmlSchemaElement schemaElement2;
  static XmlSchemaElement schemaElement3;
  static XmlSchemaElement schemaElement4;
  static XmlSchemaElement schemaElement5;
  static XmlSchemaElement schemaElement6;
  static XmlSchemaElement schemaElement7;
  static XmlSchemaElement schemaElement8;
  static XmlSchemaElement schemaElement9;
  static XmlSchemaElement schemaElement10;
  static XmlSchemaElement schemaElement11;
  static XmlSchemaElement schemaElement12;
  static XmlSchemaElement schemaElement13;
  static XmlSchemaElement schemaElement14;
  static XmlSchemaElement schemaElement15;
  static XmlSchemaElement schemaElement16;
  static XmlSchemaElement schemaElement17;
  static XmlSchemaElement schemaElement18;
  static XmlSchemaElement schemaElement19;
  static XmlSchemaElement schemaElement20;
  static XmlSchemaElement schemaElement21;
  static XmlSchemaElement schemaElement22;
  static XmlSchemaElement schemaElement23;
  static XmlSchemaElement schemaElement24;
  static XmlSchemaElement schemaElement25;
  static XmlSchemaElement schemaElement26;
  static XmlSchemaElement schemaElement27;
  static XmlSchemaElement schemaElement28;
  static XmlSchemaElement schemaElement29;
  static XmlSchemaElement schemaElement30;
  static XmlSchemaElement schemaElement31;
  static XmlSchemaElement schemaElement32;
  static XmlSchemaElement schemaElement33;
  static XmlSchemaElement schemaElement34;
  static XmlSchemaElement schemaElement35;
  static XmlSchemaElement schemaElement36;
  static XmlSchemaElement schemaElement37;
  static XmlSchemaElement schemaElement38;
  static XmlSchemaElement schemaElement39;
  static XmlSchemaElement schemaElement40;
  static XmlSchemaElement schemaElement41;
  static XmlSchemaElement schemaElement42;
  static XmlSchemaElement schemaElement43;
  static XmlSchemaElement schemaElement44;
  static XmlSchemaElement schemaElement45;
  static XmlSchemaElement schemaElement46;
  static XmlSchemaElement schemaElement47;
  static XmlSchemaElement schemaElement48;
  static XmlSchemaElement schemaElement49;
  static XmlSchemaElement schemaElement50;
  static XmlSchemaElement schemaElement51;
  static XmlSchemaElement schemaElement52;
  static XmlSchemaElement schemaElement53;
  static XmlSchemaElement schemaElement54;
  static XmlSchemaElement schemaElement55;
  static XmlSchemaElement schemaElement56;
  static XmlSchemaElement schemaElement57;
  static XmlSchemaElement schemaElement58;
  static XmlSchemaElement schemaElement59;
  static XmlSchemaElement schemaElement60;
  static XmlSchemaElement schemaElement61;
  static XmlSchemaElement schemaElement62;
  static XmlSchemaElement schemaElement63;
  static XmlSchemaElement schemaElement64;
  static XmlSchemaElement schemaElement65;
  static XmlSchemaElement schemaElement66;
  static XmlSchemaElement schemaElement67;
  static XmlSchemaElement schemaElement68;
  static XmlSchemaElement schemaElement69;
  static XmlSchemaElement schemaElement70;
  static XmlSchemaElement schemaElement71;
  static XmlSchemaElement schemaElement72;
  static XmlSchemaElement schemaElement73;
  static XmlSchemaElement schemaElement74;

  static {
    // Runs once, the first time the JVM initializes this class, for instance on the first read or
    // write of any field above, so the call happens before that access completes. If it throws,
    // initialization fails and every later use of this class throws NoClassDefFoundError.
    SchemaElementDefinitions.initialize();
  }

}
