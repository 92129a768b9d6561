/*
 * Registry for one schema. It keeps the schema name, a version parsed from that name, and two
 * maps, one of class definitions and one of type declarations. Every add and every lookup
 * upper-cases the name with Locale.US. Lookups are therefore case-insensitive, and adding "Foo"
 * after "FOO" replaces the earlier entry.
 */
package com.luciad.internal.format.model;

import com.luciad.internal.format.ifc.IfcVersion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SchemaDefinition {

  private String name;
  private IfcVersion schemaVersion;

  private Map<String, ClassDef> definitions = new HashMap<>();
  private Map<String, TypeDecl> descriptors = new HashMap<>();

  public SchemaDefinition(String aName) {
    name = aName;
    schemaVersion = IfcVersion.parse(aName);
  }

  public String getName() {
    return name;
  }

  public IfcVersion getSchemaVersion() {
    return schemaVersion;
  }

  public void addDefinition(ClassDef aDefinition) {
    definitions.put(aDefinition.getName().toUpperCase(Locale.US), aDefinition);
  }

  public ClassDef getDefinition(String aName) {
    // An unknown name returns null, and a null name throws NullPointerException from toUpperCase.
    return definitions.get(aName.toUpperCase(Locale.US));
  }

  public Map<String, ClassDef> getDefinitions() {
    // The live map is returned, keyed by upper-cased names.
    return definitions;
  }

  public void addDescriptor(TypeDecl aDescriptor) {
    descriptors.put(aDescriptor.getName().toUpperCase(Locale.US), aDescriptor);
  }

  public TypeDecl getDescriptor(String aName) {
    return descriptors.get(aName.toUpperCase(Locale.US));
  }

  public Map<String, TypeDecl> getDescriptors() {
    return descriptors;
  }
}
