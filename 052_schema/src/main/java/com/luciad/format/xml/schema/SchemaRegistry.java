/*
 * Maps schema types and elements to registered objects and finds them again for decoded elements.
 * Objects are keyed by TypeDefinition, or, for elements with a named type, by an element key built
 * by SchemaHelper. Lookups fall back from an element to its type, from a substitution group member
 * to its head, and finally up the base type chain.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.XmlElement;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Hashtable;

class SchemaRegistry {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SchemaRegistry.class.getName());

  private Hashtable objectsByType = new Hashtable();
  private Hashtable objectsByName = new Hashtable();

  private SchemaHelper schemaHelper;

  public SchemaRegistry(SchemaProvider schemaProvider) {
    if (schemaProvider == null) {
      throw new NullPointerException("The given schema provider must not be null.");
    }
    this.schemaHelper = new SchemaHelper(schemaProvider);
  }

  /**
   * The name must resolve to a known type, or IllegalArgumentException is thrown. A second
   * registration for the same type replaces the first.
   */
  public void registerType(TLcdXMLName regType, Object object) {
    if (regType == null || object == null) {
      throw new NullPointerException("The given arguments must not be null.");
    }

    TypeDefinition type = schemaHelper.findType(regType);
    if (type == null) {
      throw new IllegalArgumentException("Invalid or unknown type: " + regType);
    }
    objectsByType.put(type, object);
  }

  /**
   * Without parent types, the element name is registered as if it were a type name.
   */
  public void registerElement(TLcdXMLName element, TLcdXMLName[] parentTypes, Object object) {
    if (object == null) {
      throw new NullPointerException("The given arguments must not be null.");
    }

    if (parentTypes == null) {
      registerType(element, object);
    } else {
      TypeDefinition regType = schemaHelper.findElementType(element, parentTypes);
      if (regType == null) {
        throw new IllegalArgumentException("Invalid or unknown element: ");
      }
      // Named types are shared, so objects for them are registered per element.
      if (regType.isAnonymous()) {
        objectsByType.put(regType, object);
      } else {
        objectsByName.put(schemaHelper.elementKey(element, parentTypes), object);
      }
    }
  }

  public Object lookupType(TLcdXMLName schemaType, boolean checkBaseClass) {
    return findObject(schemaHelper.findType(schemaType), checkBaseClass);
  }

  /**
   * Tries, in order: the declaration's own entry, its exact type, the substitution head's entry,
   * and then the type chain, including base types, of whichever declaration is current. An unknown
   * element logs a warning and gives null.
   */
  public Object lookupElement(XmlElement element) {
    ElementDecl decl = schemaHelper.findElement(element);
    if (decl == null) {
      sLogger.warn("Invalid or unknown element: " + element);
      return null;
    }
    Object object = objectsByName.get(decl);
    if (object == null) {
      object = findObject(decl.getType(), false);
    }
    // A substitution group member without its own registration is looked up as the head of its group.
    if (object == null && decl.getSubstitutionGroup() != null) {
      decl = decl.getSubstitutionGroup();
      object = objectsByName.get(decl);
    }
    if (object != null) {
      return object;
    }

    // decl is the head here when the member had a substitution group and nothing was found for it.
    return findObject(decl.getType(), true);
  }

  /**
   * With checkBaseClass false, only typeDef itself is checked; with true, the walk goes up
   * getBaseType until a hit or the root. Example: C extends B extends A with an object registered
   * on A, so C, B and then A are checked and A's object is returned.
   */
  private Object findObject(TypeDefinition typeDef, boolean checkBaseClass) {
    if (typeDef == null) {
      return null;
    }
    Object result;
    do {
      result = objectsByType.get(typeDef);
      typeDef = typeDef.getBaseType();
    } while (checkBaseClass && result == null && typeDef != null);
    return result;
  }
}
