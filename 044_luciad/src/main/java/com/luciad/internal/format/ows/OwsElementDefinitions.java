/*
 * Re-exports the element definitions held by OwsElementSource under the same field names through
 * this public class. Each of the 69 constants, numbered elementDefinition1 to elementDefinition69
 * with no gaps, is assigned once while this class is initialized and keeps that reference
 * afterwards. Reading any of them first initializes this class, which in turn initializes
 * OwsElementSource, because every initializer reads one of its static fields.
 */
package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.ElementDefinition;

/**
 * Final with a private constructor, so it serves only as a holder of static constants and can be
 * neither subclassed nor instantiated from outside.
 */
public final class OwsElementDefinitions {

  /**
   * Assigning a reference shares the object: this field and OwsElementSource.elementDefinition1
   * name the same ElementDefinition, so a change made through one is visible through the other.
   * The source field is read only once; if it is ever reassigned later, this field keeps the old
   * reference.
   */
  public static final ElementDefinition elementDefinition1 = OwsElementSource.elementDefinition1;
  public static final ElementDefinition elementDefinition2 = OwsElementSource.elementDefinition2;
  public static final ElementDefinition elementDefinition3 = OwsElementSource.elementDefinition3;
  public static final ElementDefinition elementDefinition4 = OwsElementSource.elementDefinition4;
  public static final ElementDefinition elementDefinition5 = OwsElementSource.elementDefinition5;
  public static final ElementDefinition elementDefinition6 = OwsElementSource.elementDefinition6;
  public static final ElementDefinition elementDefinition7 = OwsElementSource.elementDefinition7;
  public static final ElementDefinition elementDefinition8 = OwsElementSource.elementDefinition8;
  public static final ElementDefinition elementDefinition9 = OwsElementSource.elementDefinition9;
  public static final ElementDefinition elementDefinition10 = OwsElementSource.elementDefinition10;
  public static final ElementDefinition elementDefinition11 = OwsElementSource.elementDefinition11;
  public static final ElementDefinition elementDefinition12 = OwsElementSource.elementDefinition12;
  public static final ElementDefinition elementDefinition13 = OwsElementSource.elementDefinition13;
  public static final ElementDefinition elementDefinition14 = OwsElementSource.elementDefinition14;
  public static final ElementDefinition elementDefinition15 = OwsElementSource.elementDefinition15;
  public static final ElementDefinition elementDefinition16 = OwsElementSource.elementDefinition16;
  public static final ElementDefinition elementDefinition17 = OwsElementSource.elementDefinition17;
  public static final ElementDefinition elementDefinition18 = OwsElementSource.elementDefinition18;
  public static final ElementDefinition elementDefinition19 = OwsElementSource.elementDefinition19;
  public static final ElementDefinition elementDefinition20 = OwsElementSource.elementDefinition20;
  public static final ElementDefinition elementDefinition21 = OwsElementSource.elementDefinition21;
  public static final ElementDefinition elementDefinition22 = OwsElementSource.elementDefinition22;
  public static final ElementDefinition elementDefinition23 = OwsElementSource.elementDefinition23;
  public static final ElementDefinition elementDefinition24 = OwsElementSource.elementDefinition24;
  public static final ElementDefinition elementDefinition25 = OwsElementSource.elementDefinition25;
  public static final ElementDefinition elementDefinition26 = OwsElementSource.elementDefinition26;
  public static final ElementDefinition elementDefinition27 = OwsElementSource.elementDefinition27;
  public static final ElementDefinition elementDefinition28 = OwsElementSource.elementDefinition28;
  public static final ElementDefinition elementDefinition29 = OwsElementSource.elementDefinition29;
  public static final ElementDefinition elementDefinition30 = OwsElementSource.elementDefinition30;
  public static final ElementDefinition elementDefinition31 = OwsElementSource.elementDefinition31;
  public static final ElementDefinition elementDefinition32 = OwsElementSource.elementDefinition32;
  public static final ElementDefinition elementDefinition33 = OwsElementSource.elementDefinition33;
  public static final ElementDefinition elementDefinition34 = OwsElementSource.elementDefinition34;
  public static final ElementDefinition elementDefinition35 = OwsElementSource.elementDefinition35;
  public static final ElementDefinition elementDefinition36 = OwsElementSource.elementDefinition36;
  public static final ElementDefinition elementDefinition37 = OwsElementSource.elementDefinition37;
  public static final ElementDefinition elementDefinition38 = OwsElementSource.elementDefinition38;
  public static final ElementDefinition elementDefinition39 = OwsElementSource.elementDefinition39;
  public static final ElementDefinition elementDefinition40 = OwsElementSource.elementDefinition40;
  public static final ElementDefinition elementDefinition41= OwsElementSource.elementDefinition41;
  public static final ElementDefinition elementDefinition42 = OwsElementSource.elementDefinition42;
  public static final ElementDefinition elementDefinition43 = OwsElementSource.elementDefinition43;
  public static final ElementDefinition elementDefinition44 = OwsElementSource.elementDefinition44;
  public static final ElementDefinition elementDefinition45 = OwsElementSource.elementDefinition45;
  public static final ElementDefinition elementDefinition46 = OwsElementSource.elementDefinition46;
  public static final ElementDefinition elementDefinition47 = OwsElementSource.elementDefinition47;
  public static final ElementDefinition elementDefinition48 = OwsElementSource.elementDefinition48;
  public static final ElementDefinition elementDefinition49 = OwsElementSource.elementDefinition49;
  public static final ElementDefinition elementDefinition50 = OwsElementSource.elementDefinition50;
  public static final ElementDefinition elementDefinition51 = OwsElementSource.elementDefinition51;
  public static final ElementDefinition elementDefinition52 = OwsElementSource.elementDefinition52;
  public static final ElementDefinition elementDefinition53 = OwsElementSource.elementDefinition53;
  public static final ElementDefinition elementDefinition54 = OwsElementSource.elementDefinition54;
  public static final ElementDefinition elementDefinition55 = OwsElementSource.elementDefinition55;
  public static final ElementDefinition elementDefinition56 = OwsElementSource.elementDefinition56;
  public static final ElementDefinition elementDefinition57 = OwsElementSource.elementDefinition57;
  public static final ElementDefinition elementDefinition58 = OwsElementSource.elementDefinition58;
  public static final ElementDefinition elementDefinition59 = OwsElementSource.elementDefinition59;
  public static final ElementDefinition elementDefinition60 = OwsElementSource.elementDefinition60;
  public static final ElementDefinition elementDefinition61 = OwsElementSource.elementDefinition61;
  public static final ElementDefinition elementDefinition62 = OwsElementSource.elementDefinition62;
  public static final ElementDefinition elementDefinition63 = OwsElementSource.elementDefinition63;
  public static final ElementDefinition elementDefinition64 = OwsElementSource.elementDefinition64;
  public static final ElementDefinition elementDefinition65 = OwsElementSource.elementDefinition65;
  public static final ElementDefinition elementDefinition66 = OwsElementSource.elementDefinition66;
  public static final ElementDefinition elementDefinition67 = OwsElementSource.elementDefinition67;
  public static final ElementDefinition elementDefinition68 = OwsElementSource.elementDefinition68;
  /**
   * The numbering ends here; a new definition has to exist in OwsElementSource first, because each
   * constant here only mirrors the source field of the same name.
   */
  public static final ElementDefinition elementDefinition69 = OwsElementSource.elementDefinition69;

  /**
   * Blocks instantiation; all members are static.
   */
  private OwsElementDefinitions() {
  }
}
