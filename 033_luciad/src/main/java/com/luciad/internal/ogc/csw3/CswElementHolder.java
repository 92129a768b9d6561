package com.luciad.internal.ogc.csw3;

import com.luciad.format.xml.bind.schema.ElementDeclaration;

/**
 * Holds the element declarations behind {@link CswElements}; they are set by
 * {@link SchemaElements}.
 */
class CswElementHolder {
  /**
   * Package-private and not final, so SchemaElements in this package can assign them. Each stays
   * null until the static block below has run.
   */
  static ElementDeclaration element1;
  static ElementDeclaration element2;
  static ElementDeclaration element3;
  static ElementDeclaration element4;
  static ElementDeclaration element5;
  static ElementDeclaration element6;
  static ElementDeclaration element7;
  static ElementDeclaration element8;
  static ElementDeclaration element9;
  static ElementDeclaration element10;
  static ElementDeclaration element11;
  static ElementDeclaration element12;
  static ElementDeclaration element13;
  static ElementDeclaration element14;
  static ElementDeclaration element15;
  static ElementDeclaration element16;
  static ElementDeclaration element17;
  static ElementDeclaration element18;
  static ElementDeclaration element19;
  static ElementDeclaration element20;
  static ElementDeclaration element21;
  static ElementDeclaration element22;
  static ElementDeclaration element23;
  static ElementDeclaration element24;
  static ElementDeclaration element25;
  static ElementDeclaration element26;
  static ElementDeclaration element27;
  static ElementDeclaration element28;
  static ElementDeclaration element29;
  static ElementDeclaration element30;
  static ElementDeclaration element31;
  static ElementDeclaration element32;
  static ElementDeclaration element33;
  static ElementDeclaration element34;
  static ElementDeclaration element35;
  static ElementDeclaration element36;
  static ElementDeclaration element37;
  static ElementDeclaration element38;
  static ElementDeclaration element39;
  static ElementDeclaration element40;
  static ElementDeclaration element41;
  static ElementDeclaration element42;
  static ElementDeclaration element43;
  static ElementDeclaration element44;
  static ElementDeclaration element45;
  static ElementDeclaration element46;
  static ElementDeclaration element47;
  static ElementDeclaration element48;
  static ElementDeclaration element49;
  static ElementDeclaration element50;
  static ElementDeclaration element51;
  static ElementDeclaration element52;
  static ElementDeclaration element53;
  static ElementDeclaration element54;
  static ElementDeclaration element55;
  static ElementDeclaration element56;
  static ElementDeclaration element57;
  static ElementDeclaration element58;
  static ElementDeclaration element59;
  static ElementDeclaration element60;
  static ElementDeclaration element61;
  static ElementDeclaration element62;
  static ElementDeclaration element63;
  static ElementDeclaration element64;
  static ElementDeclaration element65;
  static ElementDeclaration element66;
  static ElementDeclaration element67;

  static {
    // Runs once, on the first access to any field of this class, so CswElements reading element1
    // gets filled fields. If initialize() throws, the first use fails with
    // ExceptionInInitializerError and later uses of this class throw NoClassDefFoundError.
    SchemaElements.initialize();
  }
}
