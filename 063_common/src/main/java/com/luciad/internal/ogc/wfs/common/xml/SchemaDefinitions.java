/*
 * Holds 86 schema type definitions in static fields and collects them into the public set
 * allDefinitions the first time the class is initialized. The static block hands all construction
 * to SchemaDefinitionsInitializer, which creates the set and every field. The block then adds each
 * field to the set in numbered order. Accessing any of these static fields triggers that block
 * first, so callers see the fields and the set already filled.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

public class SchemaDefinitions {

  /**
   * The set is created inside SchemaDefinitionsInitializer.initialize rather than here, so it
   * stays null until that call runs. As a HashSet it keeps no iteration order, and it stores each
   * element at most once under the equality rules of TLcdXMLSchemaType.
   */
  public static HashSet<TLcdXMLSchemaType> allDefinitions;

  /**
   * Every field is assigned only by SchemaDefinitionsInitializer. The numeric suffix matches both
   * the order of creation and the order of insertion into allDefinitions, and nothing else.
   */
  static TLcdXMLSchemaType schemaDefinition01;
  static TLcdXMLSchemaType schemaDefinition02;
  /**
   * schemaDefinition03 is the second constructor argument of ten later types: 04, 17, 20, 35, 41,
   * 48, 60, 63, 71 and 85. It therefore has to be created before all of them.
   */
  static TLcdXMLSchemaType schemaDefinition03;
  static TLcdXMLSchemaType schemaDefinition04;
  static TLcdXMLSchemaType schemaDefinition05;
  static TLcdXMLSchemaType schemaDefinition06;
  static TLcdXMLSchemaType schemaDefinition07;
  static TLcdXMLSchemaType schemaDefinition08;
  static TLcdXMLSchemaType schemaDefinition09;
  static TLcdXMLSchemaType schemaDefinition10;
  static TLcdXMLSchemaType schemaDefinition11;
  static TLcdXMLSchemaType schemaDefinition12;
  static TLcdXMLSchemaType schemaDefinition13;
  static TLcdXMLSchemaType schemaDefinition14;
  static TLcdXMLSchemaType schemaDefinition15;
  static TLcdXMLSchemaType schemaDefinition16;
  /**
   * schemaDefinition17 takes schemaDefinition03 and is in turn the second argument of
   * schemaDefinition18. This forms the chain 18, then 17, then 03, whose creation order must be
   * kept.
   */
  static TLcdXMLSchemaType schemaDefinition17;
  static TLcdXMLSchemaType schemaDefinition18;
  static TLcdXMLSchemaType schemaDefinition19;
  static TLcdXMLSchemaType schemaDefinition20;
  static TLcdXMLSchemaType schemaDefinition21;
  static TLcdXMLSchemaType schemaDefinition22;
  static TLcdXMLSchemaType schemaDefinition23;
  static TLcdXMLSchemaType schemaDefinition24;
  static TLcdXMLSchemaType schemaDefinition25;
  static TLcdXMLSchemaType schemaDefinition26;
  static TLcdXMLSchemaType schemaDefinition27;
  static TLcdXMLSchemaType schemaDefinition28;
  static TLcdXMLSchemaType schemaDefinition29;
  static TLcdXMLSchemaType schemaDefinition30;
  static TLcdXMLSchemaType schemaDefinition31;
  static TLcdXMLSchemaType schemaDefinition32;
  static TLcdXMLSchemaType schemaDefinition33;
  static TLcdXMLSchemaType schemaDefinition34;
  static TLcdXMLSchemaType schemaDefinition35;
  static TLcdXMLSchemaType schemaDefinition36;
  static TLcdXMLSchemaType schemaDefinition37;
  static TLcdXMLSchemaType schemaDefinition38;
  static TLcdXMLSchemaType schemaDefinition39;
  static TLcdXMLSchemaType schemaDefinition40;
  static TLcdXMLSchemaType schemaDefinition41;
  static TLcdXMLSchemaType schemaDefinition42;
  static TLcdXMLSchemaType schemaDefinition43;
  /**
   * schemaDefinition44 is referenced only by schemaDefinition45, and schemaDefinition46 only by
   * schemaDefinition47. In both cases the referenced field is created immediately before its user.
   */
  static TLcdXMLSchemaType schemaDefinition44;
  static TLcdXMLSchemaType schemaDefinition45;
  static TLcdXMLSchemaType schemaDefinition46;
  static TLcdXMLSchemaType schemaDefinition47;
  static TLcdXMLSchemaType schemaDefinition48;
  static TLcdXMLSchemaType schemaDefinition49;
  static TLcdXMLSchemaType schemaDefinition50;
  static TLcdXMLSchemaType schemaDefinition51;
  /**
   * schemaDefinition52 is referenced by schemaDefinition78 alone, which is created much later in
   * the initializer.
   */
  static TLcdXMLSchemaType schemaDefinition52;
  /**
   * schemaDefinition53 is the second argument of five types: 54, 57, 68, 79 and 82, all created
   * after it.
   */
  static TLcdXMLSchemaType schemaDefinition53;
  static TLcdXMLSchemaType schemaDefinition54;
  static TLcdXMLSchemaType schemaDefinition55;
  static TLcdXMLSchemaType schemaDefinition56;
  static TLcdXMLSchemaType schemaDefinition57;
  static TLcdXMLSchemaType schemaDefinition58;
  static TLcdXMLSchemaType schemaDefinition59;
  static TLcdXMLSchemaType schemaDefinition60;
  static TLcdXMLSchemaType schemaDefinition61;
  static TLcdXMLSchemaType schemaDefinition62;
  static TLcdXMLSchemaType schemaDefinition63;
  static TLcdXMLSchemaType schemaDefinition64;
  static TLcdXMLSchemaType schemaDefinition65;
  static TLcdXMLSchemaType schemaDefinition66;
  static TLcdXMLSchemaType schemaDefinition67;
  static TLcdXMLSchemaType schemaDefinition68;
  static TLcdXMLSchemaType schemaDefinition69;
  static TLcdXMLSchemaType schemaDefinition70;
  static TLcdXMLSchemaType schemaDefinition71;
  static TLcdXMLSchemaType schemaDefinition72;
  static TLcdXMLSchemaType schemaDefinition73;
  static TLcdXMLSchemaType schemaDefinition74;
  static TLcdXMLSchemaType schemaDefinition75;
  static TLcdXMLSchemaType schemaDefinition76;
  static TLcdXMLSchemaType schemaDefinition77;
  static TLcdXMLSchemaType schemaDefinition78;
  static TLcdXMLSchemaType schemaDefinition79;
  static TLcdXMLSchemaType schemaDefinition80;
  static TLcdXMLSchemaType schemaDefinition81;
  static TLcdXMLSchemaType schemaDefinition82;
  static TLcdXMLSchemaType schemaDefinition83;
  static TLcdXMLSchemaType schemaDefinition84;
  static TLcdXMLSchemaType schemaDefinition85;
  static TLcdXMLSchemaType schemaDefinition86;

  static {
    // This call must come before the add calls. allDefinitions is null until the initializer
    // assigns a new HashSet, so any add made first would throw a NullPointerException. The
    // initializer writes these fields while SchemaDefinitions is still being initialized, and the
    // JVM allows this because the same thread re-entering a class under initialization proceeds
    // without waiting.
    SchemaDefinitionsInitializer.initialize();
    // There is one add per field, 86 in all, in numeric order. A field the initializer left null
    // would go into the set as a null element, since HashSet accepts null.
    allDefinitions.add(SchemaDefinitions.schemaDefinition01);
    allDefinitions.add(SchemaDefinitions.schemaDefinition02);
    allDefinitions.add(SchemaDefinitions.schemaDefinition03);
    allDefinitions.add(SchemaDefinitions.schemaDefinition04);
    allDefinitions.add(SchemaDefinitions.schemaDefinition05);
    allDefinitions.add(SchemaDefinitions.schemaDefinition06);
    allDefinitions.add(SchemaDefinitions.schemaDefinition07);
    allDefinitions.add(SchemaDefinitions.schemaDefinition08);
    allDefinitions.add(SchemaDefinitions.schemaDefinition09);
    allDefinitions.add(SchemaDefinitions.schemaDefinition10);
    allDefinitions.add(SchemaDefinitions.schemaDefinition11);
    allDefinitions.add(SchemaDefinitions.schemaDefinition12);
    allDefinitions.add(SchemaDefinitions.schemaDefinition13);
    allDefinitions.add(SchemaDefinitions.schemaDefinition14);
    allDefinitions.add(SchemaDefinitions.schemaDefinition15);
    allDefinitions.add(SchemaDefinitions.schemaDefinition16);
    allDefinitions.add(SchemaDefinitions.schemaDefinition17);
    allDefinitions.add(SchemaDefinitions.schemaDefinition18);
    allDefinitions.add(SchemaDefinitions.schemaDefinition19);
    allDefinitions.add(SchemaDefinitions.schemaDefinition20);
    allDefinitions.add(SchemaDefinitions.schemaDefinition21);
    allDefinitions.add(SchemaDefinitions.schemaDefinition22);
    allDefinitions.add(SchemaDefinitions.schemaDefinition23);
    allDefinitions.add(SchemaDefinitions.schemaDefinition24);
    allDefinitions.add(SchemaDefinitions.schemaDefinition25);
    allDefinitions.add(SchemaDefinitions.schemaDefinition26);
    allDefinitions.add(SchemaDefinitions.schemaDefinition27);
    allDefinitions.add(SchemaDefinitions.schemaDefinition28);
    allDefinitions.add(SchemaDefinitions.schemaDefinition29);
    allDefinitions.add(SchemaDefinitions.schemaDefinition30);
    allDefinitions.add(SchemaDefinitions.schemaDefinition31);
    allDefinitions.add(SchemaDefinitions.schemaDefinition32);
    allDefinitions.add(SchemaDefinitions.schemaDefinition33);
    allDefinitions.add(SchemaDefinitions.schemaDefinition34);
    allDefinitions.add(SchemaDefinitions.schemaDefinition35);
    allDefinitions.add(SchemaDefinitions.schemaDefinition36);
    allDefinitions.add(SchemaDefinitions.schemaDefinition37);
    allDefinitions.add(SchemaDefinitions.schemaDefinition38);
    allDefinitions.add(SchemaDefinitions.schemaDefinition39);
    allDefinitions.add(SchemaDefinitions.schemaDefinition40);
    allDefinitions.add(SchemaDefinitions.schemaDefinition41);
    allDefinitions.add(SchemaDefinitions.schemaDefinition42);
    allDefinitions.add(SchemaDefinitions.schemaDefinition43);
    allDefinitions.add(SchemaDefinitions.schemaDefinition44);
    allDefinitions.add(SchemaDefinitions.schemaDefinition45);
    allDefinitions.add(SchemaDefinitions.schemaDefinition46);
    allDefinitions.add(SchemaDefinitions.schemaDefinition47);
    allDefinitions.add(SchemaDefinitions.schemaDefinition48);
    allDefinitions.add(SchemaDefinitions.schemaDefinition49);
    allDefinitions.add(SchemaDefinitions.schemaDefinition50);
    allDefinitions.add(SchemaDefinitions.schemaDefinition51);
    allDefinitions.add(SchemaDefinitions.schemaDefinition52);
    allDefinitions.add(SchemaDefinitions.schemaDefinition53);
    allDefinitions.add(SchemaDefinitions.schemaDefinition54);
    allDefinitions.add(SchemaDefinitions.schemaDefinition55);
    allDefinitions.add(SchemaDefinitions.schemaDefinition56);
    allDefinitions.add(SchemaDefinitions.schemaDefinition57);
    allDefinitions.add(SchemaDefinitions.schemaDefinition58);
    allDefinitions.add(SchemaDefinitions.schemaDefinition59);
    allDefinitions.add(SchemaDefinitions.schemaDefinition60);
    allDefinitions.add(SchemaDefinitions.schemaDefinition61);
    allDefinitions.add(SchemaDefinitions.schemaDefinition62);
    allDefinitions.add(SchemaDefinitions.schemaDefinition63);
    allDefinitions.add(SchemaDefinitions.schemaDefinition64);
    allDefinitions.add(SchemaDefinitions.schemaDefinition65);
    allDefinitions.add(SchemaDefinitions.schemaDefinition66);
    allDefinitions.add(SchemaDefinitions.schemaDefinition67);
    allDefinitions.add(SchemaDefinitions.schemaDefinition68);
    allDefinitions.add(SchemaDefinitions.schemaDefinition69);
    allDefinitions.add(SchemaDefinitions.schemaDefinition70);
    allDefinitions.add(SchemaDefinitions.schemaDefinition71);
    allDefinitions.add(SchemaDefinitions.schemaDefinition72);
    allDefinitions.add(SchemaDefinitions.schemaDefinition73);
    allDefinitions.add(SchemaDefinitions.schemaDefinition74);
    allDefinitions.add(SchemaDefinitions.schemaDefinition75);
    allDefinitions.add(SchemaDefinitions.schemaDefinition76);
    allDefinitions.add(SchemaDefinitions.schemaDefinition77);
    allDefinitions.add(SchemaDefinitions.schemaDefinition78);
    allDefinitions.add(SchemaDefinitions.schemaDefinition79);
    allDefinitions.add(SchemaDefinitions.schemaDefinition80);
    allDefinitions.add(SchemaDefinitions.schemaDefinition81);
    allDefinitions.add(SchemaDefinitions.schemaDefinition82);
    allDefinitions.add(SchemaDefinitions.schemaDefinition83);
    allDefinitions.add(SchemaDefinitions.schemaDefinition84);
    allDefinitions.add(SchemaDefinitions.schemaDefinition85);
    // A field added later has to appear in two places: it needs an assignment in
    // SchemaDefinitionsInitializer and a matching add here. Without the add, it exists but never
    // shows up in allDefinitions.
    allDefinitions.add(SchemaDefinitions.schemaDefinition86);
  }

}
