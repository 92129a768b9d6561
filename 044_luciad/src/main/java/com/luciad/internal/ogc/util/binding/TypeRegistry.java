/*
 * Keeps bindings in a hash table keyed by TypeKey, plus a list of keys in registration order.
 * Callers can walk every entry by index with size, getType and getArgNames. lookup builds a fresh
 * key, so a match relies on TypeKey content equality.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlTypeBinding;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Maintains a registry of bindings, keyed by type and argument names.
 */
public class TypeRegistry {
  private final Hashtable bindings = new Hashtable();
  private final Vector keys = new Vector();

  public void register(TLcdXMLName aType, TLcdXMLName[] anArgNames, XmlTypeBinding aBinding) {
    TypeKey key = new TypeKey(aType, anArgNames);
    // Registering an equal key twice adds a second list entry but replaces the table value, so
    // size counts both while lookup returns the later binding.
    keys.addElement(key);
    bindings.put(key, aBinding);
  }

  public XmlTypeBinding lookup(TLcdXMLName aType, TLcdXMLName[] anArgNames) {
    TypeKey typeKey = new TypeKey(aType, anArgNames);
    // Returns null when no binding was registered under an equal key.
    return (XmlTypeBinding) bindings.get(typeKey);
  }

  public TLcdXMLName[] getArgNames(int aIndex) {
    // The index must be from 0 to size()-1, or elementAt throws ArrayIndexOutOfBoundsException.
    TypeKey key = (TypeKey) keys.elementAt(aIndex);
    return key.getArgNames();
  }

  public TLcdXMLName getType(int aIndex) {
    TypeKey key = (TypeKey) keys.elementAt(aIndex);
    return key.getType();
  }

  public int size() {
    // Counts registrations, including repeated keys, not distinct table entries.
    return keys.size();
  }
}
