/*
 * Holds 67 element declarations in static fields, which CswElements copies into its public
 * constants. The static block calls SchemaElements.initialize() when this class is first
 * initialized. Because the fields are not compile-time constants, the first read of any of them
 * triggers that block, so the reader sees the assigned values rather than the default null.
 */
package com.luciad.internal.ogc.csw3;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Holds the element declarations behind {@link CswElements}; they are set by
 * {@link SchemaElements}.
 */
class CswElementHolder {
  /**
   * These fields are neither final nor private, so SchemaElements in the same package can assign
   * them. A field that initialize() leaves unset stays null, and CswElements then copies that
   * null.
   */
  static TLcdXMLSchemaElement element1;
  static TLcdXMLSchemaElement element2;
  static TLcdXMLSchemaElement element3;
  static TLcdXMLSchemaElement element4;
  static TLcdXMLSchemaElement element5;
  static TLcdXMLSchemaElement element6;
  static TLcdXMLSchemaElement element7;
  static TLcdXMLSchemaElement element8;
  static TLcdXMLSchemaElement element9;
  static TLcdXMLSchemaElement element10;
  static TLcdXMLSchemaElement element11;
  static TLcdXMLSchemaElement element12;
  static TLcdXMLSchemaElement element13;
  static TLcdXMLSchemaElement element14;
  static TLcdXMLSchemaElement element15;
  static TLcdXMLSchemaElement element16;
  static TLcdXMLSchemaElement element17;
  static TLcdXMLSchemaElement element18;
  static TLcdXMLSchemaElement element19;
  static TLcdXMLSchemaElement element20;
  static TLcdXMLSchemaElement element21;
  static TLcdXMLSchemaElement element22;
  static TLcdXMLSchemaElement element23;
  static TLcdXMLSchemaElement element24;
  static TLcdXMLSchemaElement element25;
  static TLcdXMLSchemaElement element26;
  static TLcdXMLSchemaElement element27;
  static TLcdXMLSchemaElement element28;
  static TLcdXMLSchemaElement element29;
  static TLcdXMLSchemaElement element30;
  static TLcdXMLSchemaElement element31;
  static TLcdXMLSchemaElement element32;
  static TLcdXMLSchemaElement element33;
  static TLcdXMLSchemaElement element34;
  static TLcdXMLSchemaElement element35;
  static TLcdXMLSchemaElement element36;
  static TLcdXMLSchemaElement element37;
  static TLcdXMLSchemaElement element38;
  static TLcdXMLSchemaElement element39;
  static TLcdXMLSchemaElement element40;
  static TLcdXMLSchemaElement element41;
  static TLcdXMLSchemaElement element42;
  static TLcdXMLSchemaElement element43;
  static TLcdXMLSchemaElement element44;
  static TLcdXMLSchemaElement element45;
  static TLcdXMLSchemaElement element46;
  static TLcdXMLSchemaElement element47;
  static TLcdXMLSchemaElement element48;
  static TLcdXMLSchemaElement element49;
  static TLcdXMLSchemaElement element50;
  static TLcdXMLSchemaElement element51;
  static TLcdXMLSchemaElement element52;
  static TLcdXMLSchemaElement element53;
  static TLcdXMLSchemaElement element54;
  static TLcdXMLSchemaElement element55;
  static TLcdXMLSchemaElement element56;
  static TLcdXMLSchemaElement element57;
  static TLcdXMLSchemaElement element58;
  static TLcdXMLSchemaElement element59;
  static TLcdXMLSchemaElement element60;
  static TLcdXMLSchemaElement element61;
  static TLcdXMLSchemaElement element62;
  static TLcdXMLSchemaElement element63;
  static TLcdXMLSchemaElement element64;
  static TLcdXMLSchemaElement element65;
  static TLcdXMLSchemaElement element66;
  static TLcdXMLSchemaElement element67;

  static {
    // Runs once per class loader during class initialization. If initialize() throws, the class
    // fails to initialize, and any later access raises NoClassDefFoundError.
    SchemaElements.initialize();
  }
}
