/*
 * Holds fifty-eight package-private schema type slots, schemaType01 through schemaType58, none
 * with an initializer of its own. Loading the class runs BindingSetup.initialize from its static
 * block. That setup therefore runs once, during class initialization, before any of these fields
 * can be read from another class.
 */
package com.luciad.internal.ogc.wmts2;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


class WmtsSchemaTable {

  /**
   * No field has an initializer, so any slot the setup leaves unset reads as null. WmtsSchemaTypes
   * would then copy that null into its public constant.
   */
  static TLcdXMLSchemaType schemaType01;
  static TLcdXMLSchemaType schemaType02;
  static TLcdXMLSchemaType schemaType03;
  static TLcdXMLSchemaType schemaType04;
  static TLcdXMLSchemaType schemaType05;
  static TLcdXMLSchemaType schemaType06;
  static TLcdXMLSchemaType schemaType07;
  static TLcdXMLSchemaType schemaType08;
  static TLcdXMLSchemaType schemaType09;
  static TLcdXMLSchemaType schemaType10;
  static TLcdXMLSchemaType schemaType11;
  static TLcdXMLSchemaType schemaType12;
  static TLcdXMLSchemaType schemaType13;
  static TLcdXMLSchemaType schemaType14;
  static TLcdXMLSchemaType schemaType15;
  static TLcdXMLSchemaType schemaType16;
  static TLcdXMLSchemaType schemaType17;
  static TLcdXMLSchemaType schemaType18;
  static TLcdXMLSchemaType schemaType19;
  static TLcdXMLSchemaType schemaType20;
  static TLcdXMLSchemaType schemaType21;
  static TLcdXMLSchemaType schemaType22;
  static TLcdXMLSchemaType schemaType23;
  static TLcdXMLSchemaType schemaType24;
  static TLcdXMLSchemaType schemaType25;
  static TLcdXMLSchemaType schemaType26;
  static TLcdXMLSchemaType schemaType27;
  static TLcdXMLSchemaType schemaType28;
  static TLcdXMLSchemaType schemaType29;
  static TLcdXMLSchemaType schemaType30;
  static TLcdXMLSchemaType schemaType31;
  static TLcdXMLSchemaType schemaType32;
  static TLcdXMLSchemaType schemaType33;
  static TLcdXMLSchemaType schemaType34;
  static TLcdXMLSchemaType schemaType35;
  static TLcdXMLSchemaType schemaType36;
  static TLcdXMLSchemaType schemaType37;
  static TLcdXMLSchemaType schemaType38;
  static TLcdXMLSchemaType schemaType39;
  static TLcdXMLSchemaType schemaType40;
  static TLcdXMLSchemaType schemaType41;
  static TLcdXMLSchemaType schemaType42;
  static TLcdXMLSchemaType schemaType43;
  static TLcdXMLSchemaType schemaType44;
  static TLcdXMLSchemaType schemaType45;
  static TLcdXMLSchemaType schemaType46;
  static TLcdXMLSchemaType schemaType47;
  static TLcdXMLSchemaType schemaType48;
  static TLcdXMLSchemaType schemaType49;
  static TLcdXMLSchemaType schemaType50;
  static TLcdXMLSchemaType schemaType51;
  static TLcdXMLSchemaType schemaType52;
  static TLcdXMLSchemaType schemaType53;
  static TLcdXMLSchemaType schemaType54;
  static TLcdXMLSchemaType schemaType55;
  static TLcdXMLSchemaType schemaType56;
  static TLcdXMLSchemaType schemaType57;
  static TLcdXMLSchemaType schemaType58;

  // The fields are filled in by the setup class when this class is loaded.
  static {
    // The block follows all field declarations. A field given an initializer would have it applied
    // before this call runs, so the setup can still overwrite it.
    BindingSetup.initialize();
  }
}
