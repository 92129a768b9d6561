package com.luciad.internal.ogc.wmtsschema;

import com.luciad.format.xml.bind.schema.SchemaElement;

/**
 * Accessors for the {@link SchemaElement} objects of this namespace.
 */
public final class WmtsElements {

  private WmtsElements() {
  }

  public static final SchemaElement elementType01 = WmtsElementRegistry.elementType01;
  public static final SchemaElement elementType02 = WmtsElementRegistry.elementType02;
  public static final SchemaElement elementType03 = WmtsElementRegistry.elementType03;
  public static final SchemaElement elementType04 = WmtsElementRegistry.elementType04;
  public static final SchemaElement elementType05 = WmtsElementRegistry.elementType05;
  public static final SchemaElement elementType06 = WmtsElementRegistry.elementType06;
  public static final SchemaElement elementType07 = WmtsElementRegistry.elementType07;
  public static final SchemaElement elementType08 = WmtsElementRegistry.elementType08;
  public static final SchemaElement elementType09 = WmtsElementRegistry.elementType09;
  public static final SchemaElement elementType10 = WmtsElementRegistry.elementType10;
  public static final SchemaElement elementType11 = WmtsElementRegistry.elementType11;
  public static final SchemaElement elementType12 = WmtsElementRegistry.elementType12;
  public static final SchemaElement elementType13 = WmtsElementRegistry.elementType13;
  public static final SchemaElement elementType14 = WmtsElementRegistry.elementType14;
  public static final SchemaElement elementType15 = WmtsElementRegistry.elementType15;
  public static final SchemaElement elementType16 = WmtsElementRegistry.elementType16;
  public static final SchemaElement elementType17 = WmtsElementRegistry.elementType17;
  public static final SchemaElement elementType18 = WmtsElementRegistry.elementType18;
  public static final SchemaElement elementType19 = WmtsElementRegistry.elementType19;
  public static final SchemaElement elementType20 = WmtsElementRegistry.elementType20;
  public static final SchemaElement elementType21 = WmtsElementRegistry.elementType21;
  public static final SchemaElement elementType22 = WmtsElementRegistry.elementType22;
  public static final SchemaElement elementType23 = WmtsElementRegistry.elementType23;
  public static final SchemaElement elementType24 = WmtsElementRegistry.elementType24;
  public static final SchemaElement elementType25 = WmtsElementRegistry.elementType25;
  public static final SchemaElement elementType26 = WmtsElementRegistry.elementType26;
  public static final SchemaElement elementType27 = WmtsElementRegistry.elementType27;
  public static final SchemaElement elementType28 = WmtsElementRegistry.elementType28;
  public static final SchemaElement elementType29 = WmtsElementRegistry.elementType29;
  public static final SchemaElement elementType30 = WmtsElementRegistry.elementType30;
  public static final SchemaElement elementType31 = WmtsElementRegistry.elementType31;
  public static final SchemaElement elementType32 = WmtsElementRegistry.elementType32;
  public static final SchemaElement elementType33 = WmtsElementRegistry.elementType33;
  public static final SchemaElement elementType34 = WmtsElementRegistry.elementType34;
  public static final SchemaElement elementType35 = WmtsElementRegistry.elementType35;
  public static final SchemaElement elementType36 = WmtsElementRegistry.elementType36;
  public static final SchemaElement elementType37 = WmtsElementRegistry.elementType37;
  public static final SchemaElement elementType38 = WmtsElementRegistry.elementType38;
  public static final SchemaElement elementType39 = WmtsElementRegistry.elementType39;
  public static final SchemaElement elementType40 = WmtsElementRegistry.elementType40;
  public static final SchemaElement elementType41 = WmtsElementRegistry.elementType41;
  public static final SchemaElement elementType42 = WmtsElementRegistry.elementType42;
  public static final SchemaElement elementType43 = WmtsElementRegistry.elementType43;
  public static final SchemaElement elementType44 = WmtsElementRegistry.elementType44;
  public static final SchemaElement elementType45 = WmtsElementRegistry.elementType45;
  public static final SchemaElement elementType46 = WmtsElementRegistry.elementType46;
  public static final SchemaElement elementType47 = WmtsElementRegistry.elementType47;
  public static final SchemaElement elementType48 = WmtsElementRegistry.elementType48;
  public static final SchemaElement elementType49 = WmtsElementRegistry.elementType49;
  public static final SchemaElement elementType50 = WmtsElementRegistry.elementType50;
  public static final SchemaElement elementType51 = WmtsElementRegistry.elementType51;
  public static final SchemaElement elementType52 = WmtsElementRegistry.elementType52;
  public static final SchemaElement elementType53 = WmtsElementRegistry.elementType53;
  public static final SchemaElement elementType54 = WmtsElementRegistry.elementType54;
  public static final SchemaElement elementType55 = WmtsElementRegistry.elementType55;
  public static final SchemaElement elementType56 = WmtsElementRegistry.elementType56;
  public static final SchemaElement elementType57 = WmtsElementRegistry.elementType57;
  public static final SchemaElement elementType58 = WmtsElementRegistry.elementType58;
}
