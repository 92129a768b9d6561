/*
 * Identifies a binding by a type name plus an ordered array of argument names, so it can serve as
 * a hash table key. equals and hashCode both use the type and each argument element in order.
 * Separately built keys with equal contents therefore match. The array is kept as given, so it
 * must not be changed while the key sits in a table.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;

import java.util.Arrays;

/**
 * Defines the key for identifying an element using its type and argument names for a lookup operation in
 * handler table.
 */
public class TypeKey {
  private final TLcdXMLName type;
  private final TLcdXMLName[] argNames;

  public TypeKey(TLcdXMLName aType, TLcdXMLName[] anArgNames) {
    type = aType;
    argNames = anArgNames;
  }

  public final TLcdXMLName getType() {
    return type;
  }

  public final TLcdXMLName[] getArgNames() {
    return argNames;
  }

  public final boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // Requires the exact same class, so a subclass instance never equals a TypeKey.
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }

    final TypeKey typeKey = (TypeKey) aObject;

    // Arrays.equals treats a null array and an empty array as different. So keys (t, null) and (t,
    // {}) do not match, even though both hash to the type's hash.
    if (!Arrays.equals(argNames, typeKey.argNames)) {
      return false;
    }
    // Two null types are equal; a null and a non-null type are not.
    if (type != null ? !type.equals(typeKey.type) : typeKey.type != null) {
      return false;
    }

    return true;
  }

  public final int hashCode() {
    // A null type contributes 0, and a null array adds nothing further.
    int result = (type != null ? type.hashCode() : 0);
    if (argNames != null) {
      for (int i = 0; i < argNames.length; i++) {
        TLcdXMLName argName = argNames[i];
        // The multiplier 29 makes order matter. For example, a type hash of 1 with one argument
        // hash of 2 gives 29*1+2 = 31, and a null argument adds 0.
        result = 29 * result + (argName != null ? argName.hashCode() : 0);
      }
    }

    return result;
  }
}
