package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.namespace.QName;

import com.luciad.format.xml.bind.schema.aC;
import com.luciad.format.xml.bind.schema.aD;
import com.luciad.format.xml.bind.schema.l;
import com.luciad.internal.format.gml32.xml.f;

/**
 * Holder of shared schema constants; the private constructor keeps it from being created. All
 * fields are built once when the class first initializes, so an exception from SchemaNames, aD or
 * f at that point surfaces as an initialization error on first access.
 */
public final class GmlSchemas {
  private GmlSchemas() {
  }

  /**
   * Each entry passes one SchemaNames name through aD.i and pairs it with a second argument from f
   * or l, or null. Several names share the same second argument, so check the neighbouring entries
   * before changing one.
   */
  public final static aC ELEMENT_SCHEMA_01 = new aC(aD.i(SchemaNames.element01), f.xjK);
  public final static aC ELEMENT_SCHEMA_02 = new aC(aD.i(SchemaNames.element02), f.xnS);
  public final static aC ELEMENT_SCHEMA_03 = new aC(aD.i(SchemaNames.element03), f.xjK);
  public final static aC ELEMENT_SCHEMA_04 = new aC(aD.i(SchemaNames.element04), f.xjK);
  public final static aC ELEMENT_SCHEMA_05 = new aC(aD.i(SchemaNames.element05), null);
  public final static aC ELEMENT_SCHEMA_06 = new aC(aD.i(SchemaNames.element06), f.xkH);
  public final static aC ELEMENT_SCHEMA_07 = new aC(aD.i(SchemaNames.element07), null);
  public final static aC ELEMENT_SCHEMA_08 = new aC(aD.i(SchemaNames.element08), f.xnS);
  public final static aC ELEMENT_SCHEMA_09 = new aC(aD.i(SchemaNames.element09), f.xjK);
  public final static aC ELEMENT_SCHEMA_10 = new aC(aD.i(SchemaNames.element10), f.xnS);
  public final static aC ELEMENT_SCHEMA_11 = new aC(aD.i(SchemaNames.element11), null);
  public final static aC ELEMENT_SCHEMA_12 = new aC(aD.i(SchemaNames.element12), f.xnS);
  public final static aC ELEMENT_SCHEMA_13 = new aC(aD.i(SchemaNames.element13), f.xjK);
  public final static aC ELEMENT_SCHEMA_14 = new aC(aD.i(SchemaNames.element14), null);
  public final static aC ELEMENT_SCHEMA_15 = new aC(aD.i(SchemaNames.element15), f.xjK);
  public final static aC ELEMENT_SCHEMA_16 = new aC(aD.i(SchemaNames.element16), f.xnS);
  public final static aC ELEMENT_SCHEMA_17 = new aC(aD.i(SchemaNames.element17), f.xkq);
  public final static aC ELEMENT_SCHEMA_18 = new aC(aD.i(SchemaNames.element18), f.xjK);
  /**
   * Unlike the other entries, this one goes through aD.a, with element25 and a one-element QName
   * array holding element19Child. ELEMENT_SCHEMA_25 below also uses element25.
   */
  public final static aC ELEMENT_SCHEMA_19 = new aC(aD.a(SchemaNames.element25, new QName[]{SchemaNames.element19Child}, null), null);
  public final static aC ELEMENT_SCHEMA_20 = new aC(aD.i(SchemaNames.element20), null);
  public final static aC ELEMENT_SCHEMA_21 = new aC(aD.i(SchemaNames.element21), f.xnS);
  public final static aC ELEMENT_SCHEMA_22 = new aC(aD.i(SchemaNames.element22), f.xnS);
  public final static aC ELEMENT_SCHEMA_23 = new aC(aD.i(SchemaNames.element23), f.xnA);
  public final static aC ELEMENT_SCHEMA_24 = new aC(aD.i(SchemaNames.element24), f.xjK);
  public final static aC ELEMENT_SCHEMA_25 = new aC(aD.i(SchemaNames.element25), null);
  public final static aC ELEMENT_SCHEMA_26 = new aC(aD.i(SchemaNames.element26), f.xkq);
  public final static aC ELEMENT_SCHEMA_27 = new aC(aD.i(SchemaNames.element27), f.xnS);
  public final static aC ELEMENT_SCHEMA_28 = new aC(aD.i(SchemaNames.element28), f.xjK);
  public final static aC ELEMENT_SCHEMA_29 = new aC(aD.i(SchemaNames.element29), f.xnS);
  public final static aC ELEMENT_SCHEMA_30 = new aC(aD.i(SchemaNames.element30), f.xnS);
  public final static aC ELEMENT_SCHEMA_31 = new aC(aD.i(SchemaNames.element31), f.xnS);
  public final static aC ELEMENT_SCHEMA_32 = new aC(aD.i(SchemaNames.element32), f.xkq);
  public final static aC ELEMENT_SCHEMA_33 = new aC(aD.i(SchemaNames.element33), f.xjK);
  public final static aC ELEMENT_SCHEMA_34 = new aC(aD.i(SchemaNames.element34), f.xnS);
  public final static aC ELEMENT_SCHEMA_35 = new aC(aD.i(SchemaNames.element35), f.xjK);
  public final static aC ELEMENT_SCHEMA_36 = new aC(aD.i(SchemaNames.element36), f.xnS);
  public final static aC ELEMENT_SCHEMA_37 = new aC(aD.i(SchemaNames.element37), f.xnS);
  public final static aC ELEMENT_SCHEMA_38 = new aC(aD.i(SchemaNames.element38), f.xnS);
  public final static aC ELEMENT_SCHEMA_39 = new aC(aD.i(SchemaNames.element39), f.xnS);
  public final static aC ELEMENT_SCHEMA_40 = new aC(aD.i(SchemaNames.element40), f.xnS);
  public final static aC ELEMENT_SCHEMA_41 = new aC(aD.i(SchemaNames.element41), f.xnS);
  public final static aC ELEMENT_SCHEMA_42 = new aC(aD.i(SchemaNames.element42), f.xjK);
  public final static aC ELEMENT_SCHEMA_43 = new aC(aD.i(SchemaNames.element43), f.xjK);
  public final static aC ELEMENT_SCHEMA_44 = new aC(aD.i(SchemaNames.element44), null);
  public final static aC ELEMENT_SCHEMA_45 = new aC(aD.i(SchemaNames.element45), f.xnS);
  /**
   * This is the only entry whose second argument comes from l rather than f.
   */
  public final static aC ELEMENT_SCHEMA_46 = new aC(aD.i(SchemaNames.element46), l.lty);
}
