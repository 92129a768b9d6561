/*
 * Provides 58 static slots for schema element bindings, all null until this class is initialized;
 * its static block then calls ElementBindingsInitializer.initialize() to fill every one of them.
 * Callers only need to read a field: the first read of any of them makes the JVM run that block
 * before the value is returned, and other threads wait until it has finished.
 */
package com.luciad.internal.ogc.schema.bindings;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Has no methods; the fields are package-private and non-final so that the separate initializer
 * class in the same package can assign them.
 */
class ElementBindings2 {

  /**
   * Each field receives one new TLcdXMLSchemaElement and there is no lookup by name, so code in
   * the package must use the numbered field that the initializer pairs with the element it needs.
   */
  static TLcdXMLSchemaElement elementBinding01;
  static TLcdXMLSchemaElement elementBinding02;
  static TLcdXMLSchemaElement elementBinding03;
  static TLcdXMLSchemaElement elementBinding04;
  static TLcdXMLSchemaElement elementBinding05;
  static TLcdXMLSchemaElement elementBinding06;
  static TLcdXMLSchemaElement elementBinding07;
  static TLcdXMLSchemaElement elementBinding08;
  static TLcdXMLSchemaElement elementBinding09;
  static TLcdXMLSchemaElement elementBinding10;
  static TLcdXMLSchemaElement elementBinding11;
  static TLcdXMLSchemaElement elementBinding12;
  static TLcdXMLSchemaElement elementBinding13;
  static TLcdXMLSchemaElement elementBinding14;
  static TLcdXMLSchemaElement elementBinding15;
  static TLcdXMLSchemaElement elementBinding16;
  static TLcdXMLSchemaElement elementBinding17;
  static TLcdXMLSchemaElement elementBinding18;
  static TLcdXMLSchemaElement elementBinding19;
  static TLcdXMLSchemaElement elementBinding20;
  static TLcdXMLSchemaElement elementBinding21;
  static TLcdXMLSchemaElement elementBinding22;
  static TLcdXMLSchemaElement elementBinding23;
  static TLcdXMLSchemaElement elementBinding24;
  static TLcdXMLSchemaElement elementBinding25;
  static TLcdXMLSchemaElement elementBinding26;
  static TLcdXMLSchemaElement elementBinding27;
  static TLcdXMLSchemaElement elementBinding28;
  static TLcdXMLSchemaElement elementBinding29;
  static TLcdXMLSchemaElement elementBinding30;
  static TLcdXMLSchemaElement elementBinding31;
  static TLcdXMLSchemaElement elementBinding32;
  static TLcdXMLSchemaElement elementBinding33;
  static TLcdXMLSchemaElement elementBinding34;
  static TLcdXMLSchemaElement elementBinding35;
  static TLcdXMLSchemaElement elementBinding36;
  static TLcdXMLSchemaElement elementBinding37;
  static TLcdXMLSchemaElement elementBinding38;
  static TLcdXMLSchemaElement elementBinding39;
  static TLcdXMLSchemaElement elementBinding40;
  static TLcdXMLSchemaElement elementBinding41;
  static TLcdXMLSchemaElement elementBinding42;
  static TLcdXMLSchemaElement elementBinding43;
  static TLcdXMLSchemaElement elementBinding44;
  static TLcdXMLSchemaElement elementBinding45;
  static TLcdXMLSchemaElement elementBinding46;
  static TLcdXMLSchemaElement elementBinding47;
  static TLcdXMLSchemaElement elementBinding48;
  static TLcdXMLSchemaElement elementBinding49;
  static TLcdXMLSchemaElement elementBinding50;
  static TLcdXMLSchemaElement elementBinding51;
  static TLcdXMLSchemaElement elementBinding52;
  static TLcdXMLSchemaElement elementBinding53;
  static TLcdXMLSchemaElement elementBinding54;
  static TLcdXMLSchemaElement elementBinding55;
  static TLcdXMLSchemaElement elementBinding56;
  static TLcdXMLSchemaElement elementBinding57;
  static TLcdXMLSchemaElement elementBinding58;

  static {
    // If ElementBindingsInitializer.initialize() is called directly before this class is
    // initialized, its first write here starts this block, which runs initialize() a second time
    // in the same thread; the outer call then replaces every field with another new instance.
    ElementBindingsInitializer.initialize();
  }
}
