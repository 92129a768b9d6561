/*
 * Public, final aliases for schema types held by CswSchemaConstants: the static initializer copies
 * each reference, plus the shared type set, into a field of the same number. Touching any field
 * here first initializes this class, which reads CswSchemaConstants and so initializes that class
 * too; the aliases get whatever values it holds at that moment.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.format.xml.bind.schema.XmlSchemaType;

import java.util.HashSet;

/**
 * Declared final with a private constructor, so it can be neither subclassed nor instantiated from
 * outside.
 */
public final class CswPropertyConstants {

  /**
   * Refers to the same HashSet object as CswSchemaConstants.schemaTypes, not a copy, so a change
   * made through either name is seen through the other; final fixes only the reference, not the
   * set's contents.
   */
  public static final HashSet<XmlSchemaType> propertySet;
  /**
   * Each numbered field holds the same object as the like-numbered field of CswSchemaConstants;
   * the numbers match one to one, from 1 to 54.
   */
  public static final XmlSchemaType property1;
  public static final XmlSchemaType property2;
  public static final XmlSchemaType property3;
  public static final XmlSchemaType property4;
  public static final XmlSchemaType property5;
  public static final XmlSchemaType property6;
  public static final XmlSchemaType property7;
  public static final XmlSchemaType property8;
  public static final XmlSchemaType property9;
  public static final XmlSchemaType property10;
  public static final XmlSchemaType property11;
  public static final XmlSchemaType property12;
  public static final XmlSchemaType property13;
  public static final XmlSchemaType property14;
  public static final XmlSchemaType property15;
  public static final XmlSchemaType property16;
  public static final XmlSchemaType property17;
  public static final XmlSchemaType property18;
  public static final XmlSchemaType property19;
  public static final XmlSchemaType property20;
  public static final XmlSchemaType property21;
  public static final XmlSchemaType property22;
  public static final XmlSchemaType property23;
  public static final XmlSchemaType property24;
  public static final XmlSchemaType property25;
  public static final XmlSchemaType property26;
  public static final XmlSchemaType property27;
  public static final XmlSchemaType property28;
  public static final XmlSchemaType property29;
  public static final XmlSchemaType property30;
  public static final XmlSchemaType property31;
  public static final XmlSchemaType property32;
  public static final XmlSchemaType property33;
  public static final XmlSchemaType property34;
  public static final XmlSchemaType property35;
  public static final XmlSchemaType property36;
  public static final XmlSchemaType property37;
  public static final XmlSchemaType property38;
  public static final XmlSchemaType property39;
  public static final XmlSchemaType property40;
  public static final XmlSchemaType property41;
  public static final XmlSchemaType property42;
  public static final XmlSchemaType property43;
  public static final XmlSchemaType property44;
  public static final XmlSchemaType property45;
  public static final XmlSchemaType property46;
  public static final XmlSchemaType property47;
  public static final XmlSchemaType property48;
  public static final XmlSchemaType property49;
  public static final XmlSchemaType property50;
  public static final XmlSchemaType property51;
  public static final XmlSchemaType property52;
  public static final XmlSchemaType property53;
  public static final XmlSchemaType property54;

  private CswPropertyConstants() {
  }

  static {
    // Every final field must be assigned exactly once in this block, since Java rejects a final
    // static field left unassigned or set twice, so adding a field means adding its line here.
    propertySet = CswSchemaConstants.schemaTypes;
    // If a source field has not been set yet when this block runs, for instance while
    // CswSchemaConstants is itself still initializing on the same thread, the alias keeps null for
    // good because it is final.
    property1 = CswSchemaConstants.property1;
    property2 = CswSchemaConstants.property2;
    property3 = CswSchemaConstants.property3;
    property4 = CswSchemaConstants.property4;
    property5 = CswSchemaConstants.property5;
    property6 = CswSchemaConstants.property6;
    property7 = CswSchemaConstants.property7;
    property8 = CswSchemaConstants.property8;
    property9 = CswSchemaConstants.property9;
    property10 = CswSchemaConstants.property10;
    property11 = CswSchemaConstants.property11;
    property12 = CswSchemaConstants.property12;
    property13 = CswSchemaConstants.property13;
    property14 = CswSchemaConstants.property14;
    property15 = CswSchemaConstants.property15;
    property16 = CswSchemaConstants.property16;
    property17 = CswSchemaConstants.property17;
    property18 = CswSchemaConstants.property18;
    property19 = CswSchemaConstants.property19;
    property20 = CswSchemaConstants.property20;
    property21 = CswSchemaConstants.property21;
    property22 = CswSchemaConstants.property22;
    property23 = CswSchemaConstants.property23;
    property24 = CswSchemaConstants.property24;
    property25 = CswSchemaConstants.property25;
    property26 = CswSchemaConstants.property26;
    property27 = CswSchemaConstants.property27;
    property28 = CswSchemaConstants.property28;
    property29 = CswSchemaConstants.property29;
    property30 = CswSchemaConstants.property30;
    property31 = CswSchemaConstants.property31;
    property32 = CswSchemaConstants.property32;
    property33 = CswSchemaConstants.property33;
    property34 = CswSchemaConstants.property34;
    property35 = CswSchemaConstants.property35;
    property36 = CswSchemaConstants.property36;
    property37 = CswSchemaConstants.property37;
    property38 = CswSchemaConstants.property38;
    property39 = CswSchemaConstants.property39;
    property40 = CswSchemaConstants.property40;
    property41 = CswSchemaConstants.property41;
    property42 = CswSchemaConstants.property42;
    property43 = CswSchemaConstants.property43;
    property44 = CswSchemaConstants.property44;
    property45 = CswSchemaConstants.property45;
    property46 = CswSchemaConstants.property46;
    property47 = CswSchemaConstants.property47;
    property48 = CswSchemaConstants.property48;
    property49 = CswSchemaConstants.property49;
    property50 = CswSchemaConstants.property50;
    property51 = CswSchemaConstants.property51;
    property52 = CswSchemaConstants.property52;
    property53 = CswSchemaConstants.property53;
    property54 = CswSchemaConstants.property54;
  }
}
