/*
 * Exposes 67 element declarations as public final constants that code outside the package can use.
 * Each constant is initialized by reading the matching CswElementHolder field, in declaration
 * order. The first read initializes the holder, which fills its fields through
 * SchemaElements.initialize() before the value is returned. Each constant keeps the reference it
 * read at that moment.
 */
package com.luciad.internal.ogc.csw3;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Provides static access to the element declarations of the namespace.
 */
public final class CswElements {

  /**
   * This is the first read of a holder field. It triggers CswElementHolder's static initializer,
   * so this constant gets the element assigned there, not the null the field holds beforehand.
   */
  public static final TLcdXMLSchemaElement ELEMENT1 = CswElementHolder.element1;

  /**
   * By this line the holder is already initialized, so this line and every later one only copy the
   * reference that initialize() stored.
   */
  public static final TLcdXMLSchemaElement ELEMENT2 = CswElementHolder.element2;

  public static final TLcdXMLSchemaElement ELEMENT3 = CswElementHolder.element3;

  public static final TLcdXMLSchemaElement ELEMENT4 = CswElementHolder.element4;

  public static final TLcdXMLSchemaElement ELEMENT5 = CswElementHolder.element5;

  public static final TLcdXMLSchemaElement ELEMENT6 = CswElementHolder.element6;

  public static final TLcdXMLSchemaElement ELEMENT7 = CswElementHolder.element7;

  public static final TLcdXMLSchemaElement ELEMENT8 = CswElementHolder.element8;

  public static final TLcdXMLSchemaElement ELEMENT9 = CswElementHolder.element9;

  /**
   * Each constant's numeric suffix matches its holder field, so ELEMENT10 reads element10. When
   * adding an element, the holder field, its assignment in SchemaElements and the constant here
   * must be added together.
   */
  public static final TLcdXMLSchemaElement ELEMENT10 = CswElementHolder.element10;

  public static final TLcdXMLSchemaElement ELEMENT11 = CswElementHolder.element11;

  public static final TLcdXMLSchemaElement ELEMENT12 = CswElementHolder.element12;

  public static final TLcdXMLSchemaElement ELEMENT13 = CswElementHolder.element13;

  public static final TLcdXMLSchemaElement ELEMENT14 = CswElementHolder.element14;

  public static final TLcdXMLSchemaElement ELEMENT15 = CswElementHolder.element15;

  public static final TLcdXMLSchemaElement ELEMENT16 = CswElementHolder.element16;

  public static final TLcdXMLSchemaElement ELEMENT17 = CswElementHolder.element17;

  public static final TLcdXMLSchemaElement ELEMENT18 = CswElementHolder.element18;

  public static final TLcdXMLSchemaElement ELEMENT19 = CswElementHolder.element19;

  public static final TLcdXMLSchemaElement ELEMENT20 = CswElementHolder.element20;

  public static final TLcdXMLSchemaElement ELEMENT21 = CswElementHolder.element21;

  public static final TLcdXMLSchemaElement ELEMENT22 = CswElementHolder.element22;

  public static final TLcdXMLSchemaElement ELEMENT23 = CswElementHolder.element23;

  public static final TLcdXMLSchemaElement ELEMENT24 = CswElementHolder.element24;

  public static final TLcdXMLSchemaElement ELEMENT25 = CswElementHolder.element25;

  public static final TLcdXMLSchemaElement ELEMENT26 = CswElementHolder.element26;

  public static final TLcdXMLSchemaElement ELEMENT27 = CswElementHolder.element27;

  public static final TLcdXMLSchemaElement ELEMENT28 = CswElementHolder.element28;

  public static final TLcdXMLSchemaElement ELEMENT29 = CswElementHolder.element29;

  public static final TLcdXMLSchemaElement ELEMENT30 = CswElementHolder.element30;

  public static final TLcdXMLSchemaElement ELEMENT31 = CswElementHolder.element31;

  public static final TLcdXMLSchemaElement ELEMENT32 = CswElementHolder.element32;

  public static final TLcdXMLSchemaElement ELEMENT33 = CswElementHolder.element33;

  /**
   * Final fixes the reference once, during class initialization. Reassigning
   * CswElementHolder.element34 afterwards does not change ELEMENT34.
   */
  public static final TLcdXMLSchemaElement ELEMENT34 = CswElementHolder.element34;

  public static final TLcdXMLSchemaElement ELEMENT35 = CswElementHolder.element35;

  public static final TLcdXMLSchemaElement ELEMENT36 = CswElementHolder.element36;

  public static final TLcdXMLSchemaElement ELEMENT37 = CswElementHolder.element37;

  public static final TLcdXMLSchemaElement ELEMENT38 = CswElementHolder.element38;

  public static final TLcdXMLSchemaElement ELEMENT39 = CswElementHolder.element39;

  public static final TLcdXMLSchemaElement ELEMENT40 = CswElementHolder.element40;

  public static final TLcdXMLSchemaElement ELEMENT41 = CswElementHolder.element41;

  public static final TLcdXMLSchemaElement ELEMENT42 = CswElementHolder.element42;

  public static final TLcdXMLSchemaElement ELEMENT43 = CswElementHolder.element43;

  public static final TLcdXMLSchemaElement ELEMENT44 = CswElementHolder.element44;

  public static final TLcdXMLSchemaElement ELEMENT45 = CswElementHolder.element45;

  public static final TLcdXMLSchemaElement ELEMENT46 = CswElementHolder.element46;

  public static final TLcdXMLSchemaElement ELEMENT47 = CswElementHolder.element47;

  public static final TLcdXMLSchemaElement ELEMENT48 = CswElementHolder.element48;

  public static final TLcdXMLSchemaElement ELEMENT49 = CswElementHolder.element49;

  /**
   * These are object references, not compile-time constants, so callers read them at run time. The
   * first such read initializes this class and, through it, the holder.
   */
  public static final TLcdXMLSchemaElement ELEMENT50 = CswElementHolder.element50;

  public static final TLcdXMLSchemaElement ELEMENT51 = CswElementHolder.element51;

  public static final TLcdXMLSchemaElement ELEMENT52 = CswElementHolder.element52;

  public static final TLcdXMLSchemaElement ELEMENT53 = CswElementHolder.element53;

  public static final TLcdXMLSchemaElement ELEMENT54 = CswElementHolder.element54;

  public static final TLcdXMLSchemaElement ELEMENT55 = CswElementHolder.element55;

  public static final TLcdXMLSchemaElement ELEMENT56 = CswElementHolder.element56;

  public static final TLcdXMLSchemaElement ELEMENT57 = CswElementHolder.element57;

  public static final TLcdXMLSchemaElement ELEMENT58 = CswElementHolder.element58;

  public static final TLcdXMLSchemaElement ELEMENT59 = CswElementHolder.element59;

  public static final TLcdXMLSchemaElement ELEMENT60 = CswElementHolder.element60;

  public static final TLcdXMLSchemaElement ELEMENT61 = CswElementHolder.element61;

  public static final TLcdXMLSchemaElement ELEMENT62 = CswElementHolder.element62;

  public static final TLcdXMLSchemaElement ELEMENT63 = CswElementHolder.element63;

  public static final TLcdXMLSchemaElement ELEMENT64 = CswElementHolder.element64;

  public static final TLcdXMLSchemaElement ELEMENT65 = CswElementHolder.element65;

  public static final TLcdXMLSchemaElement ELEMENT66 = CswElementHolder.element66;

  /**
   * The last of 67 constants, matching the 67 holder fields. A holder field without a matching
   * line here can be reached only from inside the package.
   */
  public static final TLcdXMLSchemaElement ELEMENT67 = CswElementHolder.element67;

  /**
   * Restricting access to the constructor.
   */
  private CswElements() {
  }
}
