/*
 * Publishes the fifty-eight schema types as public final constants, each copied from the matching
 * package-private field of WmtsSchemaTable. The first read of any constant initializes this class,
 * which in turn initializes WmtsSchemaTable and runs its setup before the first copy is taken.
 * After that the references here never change, even if the table's fields were later reassigned.
 */
package com.luciad.internal.ogc.wmts2;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


/**
 * Holds all full type schema classes for this package.
 */
public final class WmtsSchemaTypes {
  /**
   * The two-digit number is the only link between the two classes. A slot added to WmtsSchemaTable
   * therefore needs a matching line here, with the same number, to become public.
   */
  public final static TLcdXMLSchemaType schemaType01 = WmtsSchemaTable.schemaType01;
  public final static TLcdXMLSchemaType schemaType02 = WmtsSchemaTable.schemaType02;
  public final static TLcdXMLSchemaType schemaType03 = WmtsSchemaTable.schemaType03;
  public final static TLcdXMLSchemaType schemaType04 = WmtsSchemaTable.schemaType04;
  public final static TLcdXMLSchemaType schemaType05 = WmtsSchemaTable.schemaType05;
  public final static TLcdXMLSchemaType schemaType06 = WmtsSchemaTable.schemaType06;
  public final static TLcdXMLSchemaType schemaType07 = WmtsSchemaTable.schemaType07;
  public final static TLcdXMLSchemaType schemaType08 = WmtsSchemaTable.schemaType08;
  public final static TLcdXMLSchemaType schemaType09 = WmtsSchemaTable.schemaType09;
  public final static TLcdXMLSchemaType schemaType10 = WmtsSchemaTable.schemaType10;
  public final static TLcdXMLSchemaType schemaType11 = WmtsSchemaTable.schemaType11;
  public final static TLcdXMLSchemaType schemaType12 = WmtsSchemaTable.schemaType12;
  public final static TLcdXMLSchemaType schemaType13 = WmtsSchemaTable.schemaType13;
  public final static TLcdXMLSchemaType schemaType14 = WmtsSchemaTable.schemaType14;
  /**
   * These constants hold references, not snapshots. A TLcdXMLSchemaType object changed after
   * initialization shows that change through these constants as well.
   */
  public final static TLcdXMLSchemaType schemaType15 = WmtsSchemaTable.schemaType15;
  public final static TLcdXMLSchemaType schemaType16 = WmtsSchemaTable.schemaType16;
  public final static TLcdXMLSchemaType schemaType17 = WmtsSchemaTable.schemaType17;
  public final static TLcdXMLSchemaType schemaType18 = WmtsSchemaTable.schemaType18;
  public final static TLcdXMLSchemaType schemaType19 = WmtsSchemaTable.schemaType19;
  public final static TLcdXMLSchemaType schemaType20 = WmtsSchemaTable.schemaType20;
  public final static TLcdXMLSchemaType schemaType21 = WmtsSchemaTable.schemaType21;
  public final static TLcdXMLSchemaType schemaType22 = WmtsSchemaTable.schemaType22;
  public final static TLcdXMLSchemaType schemaType23 = WmtsSchemaTable.schemaType23;
  public final static TLcdXMLSchemaType schemaType24 = WmtsSchemaTable.schemaType24;
  public final static TLcdXMLSchemaType schemaType25 = WmtsSchemaTable.schemaType25;
  public final static TLcdXMLSchemaType schemaType26 = WmtsSchemaTable.schemaType26;
  public final static TLcdXMLSchemaType schemaType27 = WmtsSchemaTable.schemaType27;
  public final static TLcdXMLSchemaType schemaType28 = WmtsSchemaTable.schemaType28;
  public final static TLcdXMLSchemaType schemaType29 = WmtsSchemaTable.schemaType29;
  /**
   * The order of these lines does not affect the values copied, since the table's static block has
   * finished before the first of them is read.
   */
  public final static TLcdXMLSchemaType schemaType30 = WmtsSchemaTable.schemaType30;
  public final static TLcdXMLSchemaType schemaType31 = WmtsSchemaTable.schemaType31;
  public final static TLcdXMLSchemaType schemaType32 = WmtsSchemaTable.schemaType32;
  public final static TLcdXMLSchemaType schemaType33 = WmtsSchemaTable.schemaType33;
  public final static TLcdXMLSchemaType schemaType34 = WmtsSchemaTable.schemaType34;
  public final static TLcdXMLSchemaType schemaType35 = WmtsSchemaTable.schemaType35;
  public final static TLcdXMLSchemaType schemaType36 = WmtsSchemaTable.schemaType36;
  public final static TLcdXMLSchemaType schemaType37 = WmtsSchemaTable.schemaType37;
  public final static TLcdXMLSchemaType schemaType38 = WmtsSchemaTable.schemaType38;
  public final static TLcdXMLSchemaType schemaType39 = WmtsSchemaTable.schemaType39;
  public final static TLcdXMLSchemaType schemaType40 = WmtsSchemaTable.schemaType40;
  public final static TLcdXMLSchemaType schemaType41 = WmtsSchemaTable.schemaType41;
  public final static TLcdXMLSchemaType schemaType42 = WmtsSchemaTable.schemaType42;
  public final static TLcdXMLSchemaType schemaType43 = WmtsSchemaTable.schemaType43;
  public final static TLcdXMLSchemaType schemaType44 = WmtsSchemaTable.schemaType44;
  public final static TLcdXMLSchemaType schemaType45 = WmtsSchemaTable.schemaType45;
  public final static TLcdXMLSchemaType schemaType46 = WmtsSchemaTable.schemaType46;
  public final static TLcdXMLSchemaType schemaType47 = WmtsSchemaTable.schemaType47;
  public final static TLcdXMLSchemaType schemaType48 = WmtsSchemaTable.schemaType48;
  public final static TLcdXMLSchemaType schemaType49 = WmtsSchemaTable.schemaType49;
  public final static TLcdXMLSchemaType schemaType50 = WmtsSchemaTable.schemaType50;
  public final static TLcdXMLSchemaType schemaType51 = WmtsSchemaTable.schemaType51;
  public final static TLcdXMLSchemaType schemaType52 = WmtsSchemaTable.schemaType52;
  public final static TLcdXMLSchemaType schemaType53 = WmtsSchemaTable.schemaType53;
  public final static TLcdXMLSchemaType schemaType54 = WmtsSchemaTable.schemaType54;
  public final static TLcdXMLSchemaType schemaType55 = WmtsSchemaTable.schemaType55;
  public final static TLcdXMLSchemaType schemaType56 = WmtsSchemaTable.schemaType56;
  public final static TLcdXMLSchemaType schemaType57 = WmtsSchemaTable.schemaType57;
  /**
   * If the table's setup left this slot, or any other, null, the constant is null too. Code that
   * later dereferences it fails with a NullPointerException at that point, not at class loading.
   */
  public final static TLcdXMLSchemaType schemaType58 = WmtsSchemaTable.schemaType58;

  /**
   * The private constructor leaves the class as a holder of static constants only.
   */
  private WmtsSchemaTypes(){}

}
