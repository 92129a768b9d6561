/*
 * Groups element type factories by the TypeKey of their element name and argument names, and
 * allows several factories per key that differ by value class. register appends the key to an
 * ordered list and the factory to that key's own list. The index accessors read the ordered list,
 * while the lookup methods search by key and pick a factory by position or by value class.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.Binding;
import com.luciad.format.xml.BindingSchema;
import com.luciad.format.xml.handler.BindingSource;
import com.luciad.format.xml.handler.ValueSink;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Registry of element type factories, grouped by type name and type arguments.
 */
public class BindingRegistry {

  private final Hashtable factoriesByType = new Hashtable();
  /**
   * Holds one key per register call, with duplicates kept. Registering factories for String and
   * Integer under the same type gives size() 2 and countBindings 2, and getBindingClass with index
   * 1 returns the Integer factory's class.
   */
  private final Vector entries = new Vector();


  public void register(ElementTypeFactory aPrototype) {
    com.luciad.format.xml.XmlName tyName = aPrototype.getElementName();
    com.luciad.format.xml.XmlName[] tyArgs = aPrototype.getArgNames();
    TypeKey key = new TypeKey(tyName, tyArgs);

    entries.addElement(key);

    Vector bindings = (Vector) factoriesByType.get(key);
    if (bindings == null) {
      bindings = new Vector();
      factoriesByType.put(key, bindings);
    }
    bindings.addElement(aPrototype);
  }


  private TypeKey entryAt(int aIndex) {
    return (TypeKey) entries.elementAt(aIndex);
  }


  public Class getBindingClass(com.luciad.format.xml.XmlName aTyName, com.luciad.format.xml.XmlName[] aTyArgs, int aIndex) {
    Vector candidatePrototypes = lookupBindings(aTyName, aTyArgs);
    return ((ElementTypeFactory) candidatePrototypes.elementAt(aIndex)).getValueClass();
  }


  public int countBindings(com.luciad.format.xml.XmlName aTyName, com.luciad.format.xml.XmlName[] aTyArgs) {
    return lookupBindings(aTyName, aTyArgs).size();
  }


  /**
   * Returns null for a pair that was never registered, so countBindings, getBindingClass and
   * createBinding fail with NullPointerException on such a pair.
   */
  private Vector lookupBindings(com.luciad.format.xml.XmlName aTyName, com.luciad.format.xml.XmlName[] aTyArgs) {
    return (Vector) factoriesByType.get(new TypeKey(aTyName, aTyArgs));
  }


  public com.luciad.format.xml.XmlName getTypeName(int aIndex) {
    return entryAt(aIndex).getTypeName();
  }


  public com.luciad.format.xml.XmlName[] getTypeArguments(int aIndex) {
    return entryAt(aIndex).getTypeArguments();
  }


  public int size() {
    return entries.size();
  }


  /**
   * Creates from the first factory, in registration order, whose value class equals aVtClass, and
   * returns null when none matches.
   */
  public Binding createBinding(com.luciad.format.xml.XmlName aTyName, com.luciad.format.xml.XmlName[] aTyArgs, Class aVtClass, BindingSource aBindingRegistry, BindingSchema aSchema, ValueSink aCompositeValueSink) {
    Vector prototypes = lookupBindings(aTyName, aTyArgs);
    for (int i = 0; i < prototypes.size(); i++) {
      ElementTypeFactory prototype = (ElementTypeFactory) prototypes.elementAt(i);
      if (prototype.getValueClass().equals(aVtClass)) {
        return prototype.create(aBindingRegistry, aSchema, aCompositeValueSink, aTyName, aTyArgs);
      }
    }
    return null;
  }
}
