/*
 * Holds 56 package-private, non-final schema component identifiers, which SchemaTypes republishes
 * as public constants. The static block calls ElementInitializer before anything else in the class
 * runs.
 */
package com.luciad.internal.ogc.wfs.common.protocol;

import com.luciad.format.xml.bind.schema.SchemaComponentId;

/**
 * Holds the schema component identifiers of the WFS protocol.
 */
class SchemaElements {

  static {
    // Force initialization of the constants
    ElementInitializer.initialize();
  }

  /**
   * None of these fields has an initializer, so Java does not reset them after the static block;
   * any value assigned while that block runs is kept. Because they are non-final and
   * package-private, any class in this package can also reassign them.
   */
  static SchemaComponentId SCHEMA_ELEMENT_01;
  static SchemaComponentId SCHEMA_ELEMENT_02;
  static SchemaComponentId SCHEMA_ELEMENT_03;
  static SchemaComponentId SCHEMA_ELEMENT_04;
  static SchemaComponentId SCHEMA_ELEMENT_05;
  static SchemaComponentId SCHEMA_ELEMENT_06;
  static SchemaComponentId SCHEMA_ELEMENT_07;
  static SchemaComponentId SCHEMA_ELEMENT_08;
  static SchemaComponentId SCHEMA_ELEMENT_09;
  static SchemaComponentId SCHEMA_ELEMENT_10;
  static SchemaComponentId SCHEMA_ELEMENT_11;
  static SchemaComponentId SCHEMA_ELEMENT_12;
  static SchemaComponentId SCHEMA_ELEMENT_13;
  static SchemaComponentId SCHEMA_ELEMENT_14;
  static SchemaComponentId SCHEMA_ELEMENT_15;
  static SchemaComponentId SCHEMA_ELEMENT_16;
  static SchemaComponentId SCHEMA_ELEMENT_17;
  static SchemaComponentId SCHEMA_ELEMENT_18;
  static SchemaComponentId SCHEMA_ELEMENT_19;
  static SchemaComponentId SCHEMA_ELEMENT_20;
  static SchemaComponentId SCHEMA_ELEMENT_21;
  static SchemaComponentId SCHEMA_ELEMENT_22;
  static SchemaComponentId SCHEMA_ELEMENT_23;
  static SchemaComponentId SCHEMA_ELEMENT_24;
  static SchemaComponentId SCHEMA_ELEMENT_25;
  static SchemaComponentId SCHEMA_ELEMENT_26;
  static SchemaComponentId SCHEMA_ELEMENT_27;
  /**
   * SchemaTypes reads each of these fields once, when that class initializes, so a later change to
   * a field is not seen through the matching SCHEMA_TYPE constant.
   */
  static SchemaComponentId SCHEMA_ELEMENT_28;
  static SchemaComponentId SCHEMA_ELEMENT_29;
  static SchemaComponentId SCHEMA_ELEMENT_30;
  static SchemaComponentId SCHEMA_ELEMENT_31;
  static SchemaComponentId SCHEMA_ELEMENT_32;
  static SchemaComponentId SCHEMA_ELEMENT_33;
  static SchemaComponentId SCHEMA_ELEMENT_34;
  static SchemaComponentId SCHEMA_ELEMENT_35;
  static SchemaComponentId SCHEMA_ELEMENT_36;
  static SchemaComponentId SCHEMA_ELEMENT_37;
  static SchemaComponentId SCHEMA_ELEMENT_38;
  static SchemaComponentId SCHEMA_ELEMENT_39;
  static SchemaComponentId SCHEMA_ELEMENT_40;
  static SchemaComponentId SCHEMA_ELEMENT_41;
  static SchemaComponentId SCHEMA_ELEMENT_42;
  static SchemaComponentId SCHEMA_ELEMENT_43;
  static SchemaComponentId SCHEMA_ELEMENT_44;
  static SchemaComponentId SCHEMA_ELEMENT_45;
  static SchemaComponentId SCHEMA_ELEMENT_46;
  static SchemaComponentId SCHEMA_ELEMENT_47;
  static SchemaComponentId SCHEMA_ELEMENT_48;
  static SchemaComponentId SCHEMA_ELEMENT_49;
  static SchemaComponentId SCHEMA_ELEMENT_50;
  static SchemaComponentId SCHEMA_ELEMENT_51;
  static SchemaComponentId SCHEMA_ELEMENT_52;
  static SchemaComponentId SCHEMA_ELEMENT_53;
  static SchemaComponentId SCHEMA_ELEMENT_54;
  static SchemaComponentId SCHEMA_ELEMENT_55;
  /**
   * Last of the 56; a field added here is visible outside the package only if SchemaTypes copies
   * it into a public constant.
   */
  static SchemaComponentId SCHEMA_ELEMENT_56;

}
