package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.aC;

import java.util.HashSet;

/**
 * Holds 86 schema definitions as static fields and collects them into allDefinitions when the
 * class is initialized. The fields are package-private so that SchemaDefinitionsInitializer, in
 * the same package, can assign them; nothing in this class assigns them itself.
 */
public class SchemaDefinitions {

  /**
   * Stays null until the static block runs. SchemaDefinitionsInitializer creates it as a new empty
   * set, and the block then adds all 86 fields to it. As a HashSet it keeps no insertion order, so
   * iteration need not follow the field numbering. Whether two fields end up as one entry depends
   * on how aC defines equality.
   */
  public static HashSet<aC> allDefinitions;

  /**
   * Each field is null until SchemaDefinitionsInitializer has run. Several fields take an earlier
   * one as their second argument, so renumbering must keep every referenced field assigned before
   * the fields that use it.
   */
  static aC schemaDefinition01;
  static aC schemaDefinition02;
  static aC schemaDefinition03;
  static aC schemaDefinition04;
  static aC schemaDefinition05;
  static aC schemaDefinition06;
  static aC schemaDefinition07;
  static aC schemaDefinition08;
  static aC schemaDefinition09;
  static aC schemaDefinition10;
  static aC schemaDefinition11;
  static aC schemaDefinition12;
  static aC schemaDefinition13;
  static aC schemaDefinition14;
  static aC schemaDefinition15;
  static aC schemaDefinition16;
  static aC schemaDefinition17;
  static aC schemaDefinition18;
  static aC schemaDefinition19;
  static aC schemaDefinition20;
  static aC schemaDefinition21;
  static aC schemaDefinition22;
  static aC schemaDefinition23;
  static aC schemaDefinition24;
  static aC schemaDefinition25;
  static aC schemaDefinition26;
  static aC schemaDefinition27;
  static aC schemaDefinition28;
  static aC schemaDefinition29;
  static aC schemaDefinition30;
  static aC schemaDefinition31;
  static aC schemaDefinition32;
  static aC schemaDefinition33;
  static aC schemaDefinition34;
  static aC schemaDefinition35;
  static aC schemaDefinition36;
  static aC schemaDefinition37;
  static aC schemaDefinition38;
  static aC schemaDefinition39;
  static aC schemaDefinition40;
  static aC schemaDefinition41;
  static aC schemaDefinition42;
  static aC schemaDefinition43;
  static aC schemaDefinition44;
  static aC schemaDefinition45;
  static aC schemaDefinition46;
  static aC schemaDefinition47;
  static aC schemaDefinition48;
  static aC schemaDefinition49;
  static aC schemaDefinition50;
  static aC schemaDefinition51;
  static aC schemaDefinition52;
  static aC schemaDefinition53;
  static aC schemaDefinition54;
  static aC schemaDefinition55;
  static aC schemaDefinition56;
  static aC schemaDefinition57;
  static aC schemaDefinition58;
  static aC schemaDefinition59;
  static aC schemaDefinition60;
  static aC schemaDefinition61;
  static aC schemaDefinition62;
  static aC schemaDefinition63;
  static aC schemaDefinition64;
  static aC schemaDefinition65;
  static aC schemaDefinition66;
  static aC schemaDefinition67;
  static aC schemaDefinition68;
  static aC schemaDefinition69;
  static aC schemaDefinition70;
  static aC schemaDefinition71;
  static aC schemaDefinition72;
  static aC schemaDefinition73;
  static aC schemaDefinition74;
  static aC schemaDefinition75;
  static aC schemaDefinition76;
  static aC schemaDefinition77;
  static aC schemaDefinition78;
  static aC schemaDefinition79;
  static aC schemaDefinition80;
  static aC schemaDefinition81;
  static aC schemaDefinition82;
  static aC schemaDefinition83;
  static aC schemaDefinition84;
  static aC schemaDefinition85;
  static aC schemaDefinition86;

  static {
    // Must come first: it creates allDefinitions, so an add before it would throw
    // NullPointerException on the null field. It also assigns every field added below; any add
    // moved above this call would put null into the set.
    SchemaDefinitionsInitializer.initialize();
    // One add per field. A new field needs a line here as well as an assignment in
    // SchemaDefinitionsInitializer, or it is built but left out of allDefinitions.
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
    allDefinitions.add(SchemaDefinitions.schemaDefinition86);
  }

}
