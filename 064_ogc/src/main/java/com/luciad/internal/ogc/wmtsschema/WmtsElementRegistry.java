/*
 * Holds 58 package-private static slots of TLcdXMLSchemaElement, which WmtsElements copies into
 * its public constants. The slots have no initializers of their own. Their values are whatever the
 * static block's call to WmtsElementInitializer.initialize() leaves in them. That call runs once,
 * when the JVM first initializes this class, which happens on the first read of any slot, such as
 * the read WmtsElements makes.
 */
package com.luciad.internal.ogc.wmtsschema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Registry of WMTS elements.
 */
class WmtsElementRegistry {

  /**
   * Non-final and package-visible so code in this package can assign it; a slot that
   * initialization never sets stays null, and WmtsElements then exposes null under the same name.
   */
  static TLcdXMLSchemaElement elementType01;
  static TLcdXMLSchemaElement elementType02;
  static TLcdXMLSchemaElement elementType03;
  static TLcdXMLSchemaElement elementType04;
  static TLcdXMLSchemaElement elementType05;
  static TLcdXMLSchemaElement elementType06;
  static TLcdXMLSchemaElement elementType07;
  static TLcdXMLSchemaElement elementType08;
  static TLcdXMLSchemaElement elementType09;
  static TLcdXMLSchemaElement elementType10;
  static TLcdXMLSchemaElement elementType11;
  static TLcdXMLSchemaElement elementType12;
  static TLcdXMLSchemaElement elementType13;
  static TLcdXMLSchemaElement elementType14;
  static TLcdXMLSchemaElement elementType15;
  static TLcdXMLSchemaElement elementType16;
  static TLcdXMLSchemaElement elementType17;
  static TLcdXMLSchemaElement elementType18;
  static TLcdXMLSchemaElement elementType19;
  static TLcdXMLSchemaElement elementType20;
  static TLcdXMLSchemaElement elementType21;
  static TLcdXMLSchemaElement elementType22;
  static TLcdXMLSchemaElement elementType23;
  static TLcdXMLSchemaElement elementType24;
  static TLcdXMLSchemaElement elementType25;
  static TLcdXMLSchemaElement elementType26;
  static TLcdXMLSchemaElement elementType27;
  static TLcdXMLSchemaElement elementType28;
  static TLcdXMLSchemaElement elementType29;
  static TLcdXMLSchemaElement elementType30;
  static TLcdXMLSchemaElement elementType31;
  static TLcdXMLSchemaElement elementType32;
  static TLcdXMLSchemaElement elementType33;
  static TLcdXMLSchemaElement elementType34;
  static TLcdXMLSchemaElement elementType35;
  static TLcdXMLSchemaElement elementType36;
  static TLcdXMLSchemaElement elementType37;
  static TLcdXMLSchemaElement elementType38;
  static TLcdXMLSchemaElement elementType39;
  static TLcdXMLSchemaElement elementType40;
  static TLcdXMLSchemaElement elementType41;
  static TLcdXMLSchemaElement elementType42;
  static TLcdXMLSchemaElement elementType43;
  static TLcdXMLSchemaElement elementType44;
  static TLcdXMLSchemaElement elementType45;
  static TLcdXMLSchemaElement elementType46;
  static TLcdXMLSchemaElement elementType47;
  static TLcdXMLSchemaElement elementType48;
  static TLcdXMLSchemaElement elementType49;
  static TLcdXMLSchemaElement elementType50;
  static TLcdXMLSchemaElement elementType51;
  static TLcdXMLSchemaElement elementType52;
  static TLcdXMLSchemaElement elementType53;
  static TLcdXMLSchemaElement elementType54;
  static TLcdXMLSchemaElement elementType55;
  static TLcdXMLSchemaElement elementType56;
  static TLcdXMLSchemaElement elementType57;
  /**
   * Last numbered slot; a further element needs a new slot here, an assignment during
   * initialization and a matching constant in WmtsElements.
   */
  static TLcdXMLSchemaElement elementType58;

  static {
    // Runs before any slot can be read from outside, because reading a static field triggers class
    // initialization; an exception thrown here fails initialization of this class, and later uses
    // of it get NoClassDefFoundError.
    WmtsElementInitializer.initialize();
  }
}
