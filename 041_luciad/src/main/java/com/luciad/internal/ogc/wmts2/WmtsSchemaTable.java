package com.luciad.internal.ogc.wmts2;

import com.luciad.format.xml.bind.schema.SchemaType;

/**
 * Package-private store whose fields WmtsSchemaTypes republishes publicly. The fields are
 * non-final so that BindingSetup can assign them from outside this class.
 */
class WmtsSchemaTable {

  static SchemaType schemaType01;
  static SchemaType schemaType02;
  static SchemaType schemaType03;
  static SchemaType schemaType04;
  static SchemaType schemaType05;
  static SchemaType schemaType06;
  static SchemaType schemaType07;
  static SchemaType schemaType08;
  static SchemaType schemaType09;
  static SchemaType schemaType10;
  static SchemaType schemaType11;
  static SchemaType schemaType12;
  static SchemaType schemaType13;
  static SchemaType schemaType14;
  static SchemaType schemaType15;
  static SchemaType schemaType16;
  static SchemaType schemaType17;
  static SchemaType schemaType18;
  static SchemaType schemaType19;
  static SchemaType schemaType20;
  static SchemaType schemaType21;
  static SchemaType schemaType22;
  static SchemaType schemaType23;
  static SchemaType schemaType24;
  static SchemaType schemaType25;
  static SchemaType schemaType26;
  static SchemaType schemaType27;
  static SchemaType schemaType28;
  static SchemaType schemaType29;
  static SchemaType schemaType30;
  static SchemaType schemaType31;
  static SchemaType schemaType32;
  static SchemaType schemaType33;
  static SchemaType schemaType34;
  static SchemaType schemaType35;
  static SchemaType schemaType36;
  static SchemaType schemaType37;
  static SchemaType schemaType38;
  static SchemaType schemaType39;
  static SchemaType schemaType40;
  static SchemaType schemaType41;
  static SchemaType schemaType42;
  static SchemaType schemaType43;
  static SchemaType schemaType44;
  static SchemaType schemaType45;
  static SchemaType schemaType46;
  static SchemaType schemaType47;
  static SchemaType schemaType48;
  static SchemaType schemaType49;
  static SchemaType schemaType50;
  static SchemaType schemaType51;
  static SchemaType schemaType52;
  static SchemaType schemaType53;
  static SchemaType schemaType54;
  static SchemaType schemaType55;
  static SchemaType schemaType56;
  static SchemaType schemaType57;
  static SchemaType schemaType58;

  // The fields are filled in by the setup class when this class is loaded.
  static {
    // Runs on first use of any field here; until it finishes, every field reads as null.
    BindingSetup.initialize();
  }
}
