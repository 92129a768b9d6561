/*
 * Republishes the 56 package-private identifiers of SchemaElements as public final constants,
 * paired one to one by number, so SCHEMA_TYPE_nn holds SCHEMA_ELEMENT_nn. The first read of any
 * constant initializes this class. Its initializers read SchemaElements and so run that class's
 * static block first. The values are captured once, at that point.
 */
package com.luciad.internal.ogc.wfs.common.protocol;

import com.luciad.format.xml.bind.schema.SchemaComponentId;

/**
 * Static constants for the schema component identifiers of the WFS protocol.
 */
public final class SchemaTypes {

  /**
   * Private and empty, so the class serves only as a holder of constants and cannot be
   * instantiated from outside.
   */
  private SchemaTypes() {
  }

  /**
   * Copies the reference held by SCHEMA_ELEMENT_01 when this class initializes; if that field is
   * still null then, this constant stays null for good, since it is final.
   */
  public static final SchemaComponentId SCHEMA_TYPE_01 = SchemaElements.SCHEMA_ELEMENT_01;
  public static final SchemaComponentId SCHEMA_TYPE_02 = SchemaElements.SCHEMA_ELEMENT_02;
  public static final SchemaComponentId SCHEMA_TYPE_03 = SchemaElements.SCHEMA_ELEMENT_03;
  public static final SchemaComponentId SCHEMA_TYPE_04 = SchemaElements.SCHEMA_ELEMENT_04;
  public static final SchemaComponentId SCHEMA_TYPE_05 = SchemaElements.SCHEMA_ELEMENT_05;
  public static final SchemaComponentId SCHEMA_TYPE_06 = SchemaElements.SCHEMA_ELEMENT_06;
  public static final SchemaComponentId SCHEMA_TYPE_07 = SchemaElements.SCHEMA_ELEMENT_07;
  public static final SchemaComponentId SCHEMA_TYPE_08 = SchemaElements.SCHEMA_ELEMENT_08;
  public static final SchemaComponentId SCHEMA_TYPE_09 = SchemaElements.SCHEMA_ELEMENT_09;
  public static final SchemaComponentId SCHEMA_TYPE_10 = SchemaElements.SCHEMA_ELEMENT_10;
  public static final SchemaComponentId SCHEMA_TYPE_11 = SchemaElements.SCHEMA_ELEMENT_11;
  public static final SchemaComponentId SCHEMA_TYPE_12 = SchemaElements.SCHEMA_ELEMENT_12;
  /**
   * Each constant must read the element with the same number; an off-by-one suffix here would
   * silently swap two components, and the compiler would not report it.
   */
  public static final SchemaComponentId SCHEMA_TYPE_13 = SchemaElements.SCHEMA_ELEMENT_13;
  public static final SchemaComponentId SCHEMA_TYPE_14 = SchemaElements.SCHEMA_ELEMENT_14;
  public static final SchemaComponentId SCHEMA_TYPE_15 = SchemaElements.SCHEMA_ELEMENT_15;
  public static final SchemaComponentId SCHEMA_TYPE_16 = SchemaElements.SCHEMA_ELEMENT_16;
  public static final SchemaComponentId SCHEMA_TYPE_17 = SchemaElements.SCHEMA_ELEMENT_17;
  public static final SchemaComponentId SCHEMA_TYPE_18 = SchemaElements.SCHEMA_ELEMENT_18;
  public static final SchemaComponentId SCHEMA_TYPE_19 = SchemaElements.SCHEMA_ELEMENT_19;
  public static final SchemaComponentId SCHEMA_TYPE_20 = SchemaElements.SCHEMA_ELEMENT_20;
  public static final SchemaComponentId SCHEMA_TYPE_21 = SchemaElements.SCHEMA_ELEMENT_21;
  public static final SchemaComponentId SCHEMA_TYPE_22 = SchemaElements.SCHEMA_ELEMENT_22;
  public static final SchemaComponentId SCHEMA_TYPE_23 = SchemaElements.SCHEMA_ELEMENT_23;
  public static final SchemaComponentId SCHEMA_TYPE_24 = SchemaElements.SCHEMA_ELEMENT_24;
  public static final SchemaComponentId SCHEMA_TYPE_25 = SchemaElements.SCHEMA_ELEMENT_25;
  public static final SchemaComponentId SCHEMA_TYPE_26 = SchemaElements.SCHEMA_ELEMENT_26;
  public static final SchemaComponentId SCHEMA_TYPE_27 = SchemaElements.SCHEMA_ELEMENT_27;
  /**
   * Unlike the SchemaElements fields, these are final, so code outside the package gets a fixed
   * reference that it cannot reassign.
   */
  public static final SchemaComponentId SCHEMA_TYPE_28 = SchemaElements.SCHEMA_ELEMENT_28;
  public static final SchemaComponentId SCHEMA_TYPE_29 = SchemaElements.SCHEMA_ELEMENT_29;
  public static final SchemaComponentId SCHEMA_TYPE_30 = SchemaElements.SCHEMA_ELEMENT_30;
  public static final SchemaComponentId SCHEMA_TYPE_31 = SchemaElements.SCHEMA_ELEMENT_31;
  public static final SchemaComponentId SCHEMA_TYPE_32 = SchemaElements.SCHEMA_ELEMENT_32;
  public static final SchemaComponentId SCHEMA_TYPE_33 = SchemaElements.SCHEMA_ELEMENT_33;
  public static final SchemaComponentId SCHEMA_TYPE_34 = SchemaElements.SCHEMA_ELEMENT_34;
  public static final SchemaComponentId SCHEMA_TYPE_35 = SchemaElements.SCHEMA_ELEMENT_35;
  public static final SchemaComponentId SCHEMA_TYPE_36 = SchemaElements.SCHEMA_ELEMENT_36;
  public static final SchemaComponentId SCHEMA_TYPE_37 = SchemaElements.SCHEMA_ELEMENT_37;
  public static final SchemaComponentId SCHEMA_TYPE_38 = SchemaElements.SCHEMA_ELEMENT_38;
  public static final SchemaComponentId SCHEMA_TYPE_39 = SchemaElements.SCHEMA_ELEMENT_39;
  public static final SchemaComponentId SCHEMA_TYPE_40 = SchemaElements.SCHEMA_ELEMENT_40;
  public static final SchemaComponentId SCHEMA_TYPE_41 = SchemaElements.SCHEMA_ELEMENT_41;
  public static final SchemaComponentId SCHEMA_TYPE_42 = SchemaElements.SCHEMA_ELEMENT_42;
  /**
   * SchemaComponentId is a reference type, not a compile-time constant, so other classes that read
   * these constants go through normal class initialization rather than getting an inlined value.
   */
  public static final SchemaComponentId SCHEMA_TYPE_43 = SchemaElements.SCHEMA_ELEMENT_43;
  public static final SchemaComponentId SCHEMA_TYPE_44 = SchemaElements.SCHEMA_ELEMENT_44;
  public static final SchemaComponentId SCHEMA_TYPE_45 = SchemaElements.SCHEMA_ELEMENT_45;
  public static final SchemaComponentId SCHEMA_TYPE_46 = SchemaElements.SCHEMA_ELEMENT_46;
  public static final SchemaComponentId SCHEMA_TYPE_47 = SchemaElements.SCHEMA_ELEMENT_47;
  public static final SchemaComponentId SCHEMA_TYPE_48 = SchemaElements.SCHEMA_ELEMENT_48;
  public static final SchemaComponentId SCHEMA_TYPE_49 = SchemaElements.SCHEMA_ELEMENT_49;
  public static final SchemaComponentId SCHEMA_TYPE_50 = SchemaElements.SCHEMA_ELEMENT_50;
  public static final SchemaComponentId SCHEMA_TYPE_51 = SchemaElements.SCHEMA_ELEMENT_51;
  public static final SchemaComponentId SCHEMA_TYPE_52 = SchemaElements.SCHEMA_ELEMENT_52;
  public static final SchemaComponentId SCHEMA_TYPE_53 = SchemaElements.SCHEMA_ELEMENT_53;
  public static final SchemaComponentId SCHEMA_TYPE_54 = SchemaElements.SCHEMA_ELEMENT_54;
  public static final SchemaComponentId SCHEMA_TYPE_55 = SchemaElements.SCHEMA_ELEMENT_55;
  /**
   * Last of the 56 pairs; a new SCHEMA_ELEMENT field in SchemaElements gets no public constant
   * until a matching line is added here.
   */
  public static final SchemaComponentId SCHEMA_TYPE_56 = SchemaElements.SCHEMA_ELEMENT_56;

}
