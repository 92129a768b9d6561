/*
 * Exposes the package-private element slots of CswElementTypes as public final constants: each
 * elementRefNN copies elementTypeNN with the same number, from 01 to 75. The first read of any
 * constant here initializes CswElements. Its initializers read CswElementTypes, which runs that
 * class's static block, and so ElementInitializer.initialize(), before the first copy is taken.
 * The copies are made once, in declaration order, so the constants hold a snapshot of the slots at
 * that moment.
 */
package com.luciad.internal.ogc.csw4;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * The class is final, and its constructor is private, so it serves only as a container of
 * constants. It offers no collection or lookup of the elements, so code that needs several of them
 * must name each constant.
 */
public final class CswElements {

  /**
   * Reading CswElementTypes.elementType01 here is what starts that class's initialization. A slot
   * that is still null at this point is copied as null and stays null for as long as the class is
   * loaded.
   */
  public static final TLcdXMLSchemaElement elementRef01 = CswElementTypes.elementType01;


  public static final TLcdXMLSchemaElement elementRef02 = CswElementTypes.elementType02;


  public static final TLcdXMLSchemaElement elementRef03 = CswElementTypes.elementType03;


  public static final TLcdXMLSchemaElement elementRef04 = CswElementTypes.elementType04;


  public static final TLcdXMLSchemaElement elementRef05 = CswElementTypes.elementType05;


  public static final TLcdXMLSchemaElement elementRef06 = CswElementTypes.elementType06;


  public static final TLcdXMLSchemaElement elementRef07 = CswElementTypes.elementType07;


  public static final TLcdXMLSchemaElement elementRef08 = CswElementTypes.elementType08;


  public static final TLcdXMLSchemaElement elementRef09 = CswElementTypes.elementType09;


  public static final TLcdXMLSchemaElement elementRef10 = CswElementTypes.elementType10;


  public static final TLcdXMLSchemaElement elementRef11 = CswElementTypes.elementType11;


  public static final TLcdXMLSchemaElement elementRef12 = CswElementTypes.elementType12;


  public static final TLcdXMLSchemaElement elementRef13 = CswElementTypes.elementType13;


  public static final TLcdXMLSchemaElement elementRef14 = CswElementTypes.elementType14;


  public static final TLcdXMLSchemaElement elementRef15 = CswElementTypes.elementType15;


  public static final TLcdXMLSchemaElement elementRef16 = CswElementTypes.elementType16;


  public static final TLcdXMLSchemaElement elementRef17 = CswElementTypes.elementType17;


  public static final TLcdXMLSchemaElement elementRef18 = CswElementTypes.elementType18;


  public static final TLcdXMLSchemaElement elementRef19 = CswElementTypes.elementType19;


  public static final TLcdXMLSchemaElement elementRef20 = CswElementTypes.elementType20;


  public static final TLcdXMLSchemaElement elementRef21 = CswElementTypes.elementType21;


  public static final TLcdXMLSchemaElement elementRef22 = CswElementTypes.elementType22;


  public static final TLcdXMLSchemaElement elementRef23 = CswElementTypes.elementType23;


  public static final TLcdXMLSchemaElement elementRef24 = CswElementTypes.elementType24;


  public static final TLcdXMLSchemaElement elementRef25 = CswElementTypes.elementType25;


  public static final TLcdXMLSchemaElement elementRef26 = CswElementTypes.elementType26;


  public static final TLcdXMLSchemaElement elementRef27 = CswElementTypes.elementType27;


  public static final TLcdXMLSchemaElement elementRef28 = CswElementTypes.elementType28;


  public static final TLcdXMLSchemaElement elementRef29 = CswElementTypes.elementType29;


  public static final TLcdXMLSchemaElement elementRef30 = CswElementTypes.elementType30;


  public static final TLcdXMLSchemaElement elementRef31 = CswElementTypes.elementType31;


  public static final TLcdXMLSchemaElement elementRef32 = CswElementTypes.elementType32;


  public static final TLcdXMLSchemaElement elementRef33 = CswElementTypes.elementType33;


  public static final TLcdXMLSchemaElement elementRef34 = CswElementTypes.elementType34;


  public static final TLcdXMLSchemaElement elementRef35 = CswElementTypes.elementType35;


  public static final TLcdXMLSchemaElement elementRef36 = CswElementTypes.elementType36;


  public static final TLcdXMLSchemaElement elementRef37 = CswElementTypes.elementType37;


  /**
   * Numbering stays in step with CswElementTypes: elementRef38 reads elementType38. Adding a
   * declaration means adding a slot there and a copy here. The new constant is null unless
   * something fills the slot before this class initializes.
   */
  public static final TLcdXMLSchemaElement elementRef38 = CswElementTypes.elementType38;


  public static final TLcdXMLSchemaElement elementRef39 = CswElementTypes.elementType39;


  public static final TLcdXMLSchemaElement elementRef40 = CswElementTypes.elementType40;


  public static final TLcdXMLSchemaElement elementRef41 = CswElementTypes.elementType41;


  public static final TLcdXMLSchemaElement elementRef42 = CswElementTypes.elementType42;


  public static final TLcdXMLSchemaElement elementRef43 = CswElementTypes.elementType43;


  public static final TLcdXMLSchemaElement elementRef44 = CswElementTypes.elementType44;


  public static final TLcdXMLSchemaElement elementRef45 = CswElementTypes.elementType45;


  public static final TLcdXMLSchemaElement elementRef46 = CswElementTypes.elementType46;


  public static final TLcdXMLSchemaElement elementRef47 = CswElementTypes.elementType47;


  public static final TLcdXMLSchemaElement elementRef48 = CswElementTypes.elementType48;


  public static final TLcdXMLSchemaElement elementRef49 = CswElementTypes.elementType49;


  public static final TLcdXMLSchemaElement elementRef50 = CswElementTypes.elementType50;


  public static final TLcdXMLSchemaElement elementRef51 = CswElementTypes.elementType51;


  public static final TLcdXMLSchemaElement elementRef52 = CswElementTypes.elementType52;


  public static final TLcdXMLSchemaElement elementRef53 = CswElementTypes.elementType53;


  public static final TLcdXMLSchemaElement elementRef54 = CswElementTypes.elementType54;


  public static final TLcdXMLSchemaElement elementRef55 = CswElementTypes.elementType55;


  public static final TLcdXMLSchemaElement elementRef56 = CswElementTypes.elementType56;


  public static final TLcdXMLSchemaElement elementRef57 = CswElementTypes.elementType57;


  public static final TLcdXMLSchemaElement elementRef58 = CswElementTypes.elementType58;


  public static final TLcdXMLSchemaElement elementRef59 = CswElementTypes.elementType59;


  public static final TLcdXMLSchemaElement elementRef60 = CswElementTypes.elementType60;


  public static final TLcdXMLSchemaElement elementRef61 = CswElementTypes.elementType61;


  public static final TLcdXMLSchemaElement elementRef62 = CswElementTypes.elementType62;


  public static final TLcdXMLSchemaElement elementRef63 = CswElementTypes.elementType63;


  public static final TLcdXMLSchemaElement elementRef64 = CswElementTypes.elementType64;


  public static final TLcdXMLSchemaElement elementRef65 = CswElementTypes.elementType65;


  public static final TLcdXMLSchemaElement elementRef66 = CswElementTypes.elementType66;


  public static final TLcdXMLSchemaElement elementRef67 = CswElementTypes.elementType67;


  public static final TLcdXMLSchemaElement elementRef68 = CswElementTypes.elementType68;


  public static final TLcdXMLSchemaElement elementRef69 = CswElementTypes.elementType69;


  public static final TLcdXMLSchemaElement elementRef70 = CswElementTypes.elementType70;


  public static final TLcdXMLSchemaElement elementRef71 = CswElementTypes.elementType71;


  public static final TLcdXMLSchemaElement elementRef72 = CswElementTypes.elementType72;


  public static final TLcdXMLSchemaElement elementRef73 = CswElementTypes.elementType73;


  public static final TLcdXMLSchemaElement elementRef74 = CswElementTypes.elementType74;


  /**
   * The last copy. The 75 slots and the 75 constants correspond one to one, so a slot with no
   * matching constant here can be reached only from inside the package.
   */
  public static final TLcdXMLSchemaElement elementRef75 = CswElementTypes.elementType75;

  /**
   * Every member is static, so no instance is needed, and the private constructor keeps outside
   * code from creating one.
   */
  private CswElements() {
  }

}
