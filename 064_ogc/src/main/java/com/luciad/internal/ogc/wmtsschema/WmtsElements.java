/*
 * Republishes the element slots of WmtsElementRegistry as public final constants, one per slot,
 * under the same names. Reading the first registry field while this class initializes forces the
 * registry's static block to run, so each constant receives the value that block left behind. The
 * copies are taken once: reassigning a registry slot later does not change the constant here. Only
 * the reference is copied, so any state change on one of these TLcdXMLSchemaElement objects shows
 * up under both names.
 */
package com.luciad.internal.ogc.wmtsschema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Accessors for the {@link TLcdXMLSchemaElement} objects of this namespace.
 */
public final class WmtsElements {

  /**
   * Private so this class, which holds only static constants, cannot be instantiated from outside.
   */
  private WmtsElements() {
  }

  /**
   * When the registry is not yet initialized, this first read starts that, and it returns only
   * after the registry's static block completes, unless this same thread is already inside that
   * block, in which case it sees the slots as they stand at that moment; the remaining
   * initializers then run top to bottom.
   */
  public static final TLcdXMLSchemaElement elementType01 = WmtsElementRegistry.elementType01;
  public static final TLcdXMLSchemaElement elementType02 = WmtsElementRegistry.elementType02;
  public static final TLcdXMLSchemaElement elementType03 = WmtsElementRegistry.elementType03;
  public static final TLcdXMLSchemaElement elementType04 = WmtsElementRegistry.elementType04;
  public static final TLcdXMLSchemaElement elementType05 = WmtsElementRegistry.elementType05;
  public static final TLcdXMLSchemaElement elementType06 = WmtsElementRegistry.elementType06;
  public static final TLcdXMLSchemaElement elementType07 = WmtsElementRegistry.elementType07;
  public static final TLcdXMLSchemaElement elementType08 = WmtsElementRegistry.elementType08;
  public static final TLcdXMLSchemaElement elementType09 = WmtsElementRegistry.elementType09;
  public static final TLcdXMLSchemaElement elementType10 = WmtsElementRegistry.elementType10;
  public static final TLcdXMLSchemaElement elementType11 = WmtsElementRegistry.elementType11;
  public static final TLcdXMLSchemaElement elementType12 = WmtsElementRegistry.elementType12;
  public static final TLcdXMLSchemaElement elementType13 = WmtsElementRegistry.elementType13;
  public static final TLcdXMLSchemaElement elementType14 = WmtsElementRegistry.elementType14;
  public static final TLcdXMLSchemaElement elementType15 = WmtsElementRegistry.elementType15;
  public static final TLcdXMLSchemaElement elementType16 = WmtsElementRegistry.elementType16;
  public static final TLcdXMLSchemaElement elementType17 = WmtsElementRegistry.elementType17;
  public static final TLcdXMLSchemaElement elementType18 = WmtsElementRegistry.elementType18;
  public static final TLcdXMLSchemaElement elementType19 = WmtsElementRegistry.elementType19;
  public static final TLcdXMLSchemaElement elementType20 = WmtsElementRegistry.elementType20;
  public static final TLcdXMLSchemaElement elementType21 = WmtsElementRegistry.elementType21;
  public static final TLcdXMLSchemaElement elementType22 = WmtsElementRegistry.elementType22;
  public static final TLcdXMLSchemaElement elementType23 = WmtsElementRegistry.elementType23;
  public static final TLcdXMLSchemaElement elementType24 = WmtsElementRegistry.elementType24;
  public static final TLcdXMLSchemaElement elementType25 = WmtsElementRegistry.elementType25;
  public static final TLcdXMLSchemaElement elementType26 = WmtsElementRegistry.elementType26;
  public static final TLcdXMLSchemaElement elementType27 = WmtsElementRegistry.elementType27;
  public static final TLcdXMLSchemaElement elementType28 = WmtsElementRegistry.elementType28;
  public static final TLcdXMLSchemaElement elementType29 = WmtsElementRegistry.elementType29;
  /**
   * Each constant takes the registry slot with the identical number; nothing checks one side
   * against the other, so a renumbering must be made in both classes or a constant silently takes
   * another element.
   */
  public static final TLcdXMLSchemaElement elementType30 = WmtsElementRegistry.elementType30;
  public static final TLcdXMLSchemaElement elementType31 = WmtsElementRegistry.elementType31;
  public static final TLcdXMLSchemaElement elementType32 = WmtsElementRegistry.elementType32;
  public static final TLcdXMLSchemaElement elementType33 = WmtsElementRegistry.elementType33;
  public static final TLcdXMLSchemaElement elementType34 = WmtsElementRegistry.elementType34;
  public static final TLcdXMLSchemaElement elementType35 = WmtsElementRegistry.elementType35;
  public static final TLcdXMLSchemaElement elementType36 = WmtsElementRegistry.elementType36;
  public static final TLcdXMLSchemaElement elementType37 = WmtsElementRegistry.elementType37;
  public static final TLcdXMLSchemaElement elementType38 = WmtsElementRegistry.elementType38;
  public static final TLcdXMLSchemaElement elementType39 = WmtsElementRegistry.elementType39;
  public static final TLcdXMLSchemaElement elementType40 = WmtsElementRegistry.elementType40;
  public static final TLcdXMLSchemaElement elementType41 = WmtsElementRegistry.elementType41;
  public static final TLcdXMLSchemaElement elementType42 = WmtsElementRegistry.elementType42;
  public static final TLcdXMLSchemaElement elementType43 = WmtsElementRegistry.elementType43;
  public static final TLcdXMLSchemaElement elementType44 = WmtsElementRegistry.elementType44;
  public static final TLcdXMLSchemaElement elementType45 = WmtsElementRegistry.elementType45;
  public static final TLcdXMLSchemaElement elementType46 = WmtsElementRegistry.elementType46;
  public static final TLcdXMLSchemaElement elementType47 = WmtsElementRegistry.elementType47;
  public static final TLcdXMLSchemaElement elementType48 = WmtsElementRegistry.elementType48;
  public static final TLcdXMLSchemaElement elementType49 = WmtsElementRegistry.elementType49;
  public static final TLcdXMLSchemaElement elementType50 = WmtsElementRegistry.elementType50;
  public static final TLcdXMLSchemaElement elementType51 = WmtsElementRegistry.elementType51;
  public static final TLcdXMLSchemaElement elementType52 = WmtsElementRegistry.elementType52;
  public static final TLcdXMLSchemaElement elementType53 = WmtsElementRegistry.elementType53;
  public static final TLcdXMLSchemaElement elementType54 = WmtsElementRegistry.elementType54;
  public static final TLcdXMLSchemaElement elementType55 = WmtsElementRegistry.elementType55;
  public static final TLcdXMLSchemaElement elementType56 = WmtsElementRegistry.elementType56;
  public static final TLcdXMLSchemaElement elementType57 = WmtsElementRegistry.elementType57;
  /**
   * Last constant; the count of 58 matters because a constant with no matching slot would not
   * compile, while a slot with no constant is simply not exposed.
   */
  public static final TLcdXMLSchemaElement elementType58 = WmtsElementRegistry.elementType58;
}
