/*
 * Declares a fixed set of TLcdXMLSchemaType constants, one per SchemaNames element name, that
 * encoding code can reference as shared instances. Each is built once, in declaration order, when
 * the class is first initialized, and no entry reads another, so reordering lines changes no
 * value. The second constructor argument is drawn from a small set: thirteen entries use f.xjK,
 * nineteen use f.xnS, eight pass null, and the remaining six use f.xkq, f.xkH, f.xnA or the
 * built-in XSD string type.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.namespace.QName;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.internal.format.gml32.xml.f;

/**
 * Holds constants only. Every field is public, static and final, so all callers share the same
 * objects and none can be reassigned.
 */
public final class GmlSchemas {
  /**
   * Private and empty, so nothing outside the class can create an instance, and the class itself
   * never does.
   */
  private GmlSchemas() {
  }

  /**
   * Each entry passes one SchemaNames name through TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance and pairs it with a second argument from f
   * or l, or null. Several names share the same second argument, so check the neighbouring entries
   * before changing one.
   */
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_01 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element01), f.xjK);
  /**
   * First entry with f.xnS as its second argument; nineteen entries use it, more than any other,
   * so a change to f.xnS reaches all of them at once.
   */
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_02 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element02), f.xnS);
  /**
   * f.xjK, also used by ELEMENT_SCHEMA_01, is shared by thirteen entries in all, so swapping it in
   * one entry splits that group.
   */
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_03 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element03), f.xjK);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_04 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element04), f.xjK);
  /**
   * First of the eight entries that pass null instead of a field of f; the others are
   * ELEMENT_SCHEMA_07, 11, 14, 19, 20, 25 and 44.
   */
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_05 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element05), null);
  /**
   * The only entry that uses f.xkH, so changing it here touches no other constant.
   */
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_06 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element06), f.xkH);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_07 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element07), null);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_08 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element08), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_09 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element09), f.xjK);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_10 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element10), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_11 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element11), null);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_12 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element12), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_13 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element13), f.xjK);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_14 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element14), null);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_15 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element15), f.xjK);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_16 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element16), f.xnS);
  /**
   * f.xkq appears three times: here and in ELEMENT_SCHEMA_26 and ELEMENT_SCHEMA_32.
   */
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_17 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element17), f.xkq);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_18 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element18), f.xjK);
  /**
   * Unlike the other entries, this one goes through TLcdXMLSchemaTypeIdentifier.newInstance, with element25 and a one-element QName
   * array holding element19Child. ELEMENT_SCHEMA_25 below also uses element25.
   */
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_19 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(SchemaNames.element25, new QName[]{SchemaNames.element19Child}, null), null);
  /**
   * Passes null, like ELEMENT_SCHEMA_19 just above, but goes back to newGlobalTypeInstance like
   * the rest.
   */
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_20 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element20), null);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_21 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element21), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_22 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element22), f.xnS);
  /**
   * The only entry paired with f.xnA.
   */
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_23 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element23), f.xnA);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_24 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element24), f.xjK);
  /**
   * Each new TLcdXMLSchemaType here is a separate object, so this constant and ELEMENT_SCHEMA_19
   * are distinct instances even though both are built from element25.
   */
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_25 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element25), null);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_26 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element26), f.xkq);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_27 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element27), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_28 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element28), f.xjK);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_29 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element29), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_30 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element30), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_31 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element31), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_32 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element32), f.xkq);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_33 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element33), f.xjK);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_34 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element34), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_35 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element35), f.xjK);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_36 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element36), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_37 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element37), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_38 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element38), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_39 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element39), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_40 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element40), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_41 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element41), f.xnS);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_42 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element42), f.xjK);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_43 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element43), f.xjK);
  /**
   * Last null entry; every entry from ELEMENT_SCHEMA_26 up to ELEMENT_SCHEMA_43 carries a field of
   * f.
   */
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_44 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element44), null);
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_45 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element45), f.xnS);
  /**
   * The last entry, and the only one whose second argument comes from the library's built-in XSD
   * constants, the string type, rather than from f or null.
   */
  public final static TLcdXMLSchemaType ELEMENT_SCHEMA_46 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(SchemaNames.element46), TLcdXMLBuiltInConstants.XSD.Type.string);
}
