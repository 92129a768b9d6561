package com.luciad.internal.ogc.wmtsschema;

import com.luciad.format.xml.bind.schema.SchemaElement;

/**
 * Registry of WMTS elements.
 */
class WmtsElementRegistry {

  static SchemaElement elementType01;
  static SchemaElement elementType02;
  static SchemaElement elementType03;
  static SchemaElement elementType04;
  static SchemaElement elementType05;
  static SchemaElement elementType06;
  static SchemaElement elementType07;
  static SchemaElement elementType08;
  static SchemaElement elementType09;
  static SchemaElement elementType10;
  static SchemaElement elementType11;
  static SchemaElement elementType12;
  static SchemaElement elementType13;
  static SchemaElement elementType14;
  static SchemaElement elementType15;
  static SchemaElement elementType16;
  static SchemaElement elementType17;
  static SchemaElement elementType18;
  static SchemaElement elementType19;
  static SchemaElement elementType20;
  static SchemaElement elementType21;
  static SchemaElement elementType22;
  static SchemaElement elementType23;
  static SchemaElement elementType24;
  static SchemaElement elementType25;
  static SchemaElement elementType26;
  static SchemaElement elementType27;
  static SchemaElement elementType28;
  static SchemaElement elementType29;
  static SchemaElement elementType30;
  static SchemaElement elementType31;
  static SchemaElement elementType32;
  static SchemaElement elementType33;
  static SchemaElement elementType34;
  static SchemaElement elementType35;
  static SchemaElement elementType36;
  static SchemaElement elementType37;
  static SchemaElement elementType38;
  static SchemaElement elementType39;
  static SchemaElement elementType40;
  static SchemaElement elementType41;
  static SchemaElement elementType42;
  static SchemaElement elementType43;
  static SchemaElement elementType44;
  static SchemaElement elementType45;
  static SchemaElement elementType46;
  static SchemaElement elementType47;
  static SchemaElement elementType48;
  static SchemaElement elementType49;
  static SchemaElement elementType50;
  static SchemaElement elementType51;
  static SchemaElement elementType52;
  static SchemaElement elementType53;
  static SchemaElement elementType54;
  static SchemaElement elementType55;
  static SchemaElement elementType56;
  static SchemaElement elementType57;
  static SchemaElement elementType58;

  static {
    WmtsElementInitializer.initialize();
  }
}
