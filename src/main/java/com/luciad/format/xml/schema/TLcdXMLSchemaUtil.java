package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.TLcdXMLNameStack;
import com.luciad.internal.format.xml.EditableSchemaElementStack;

/**
 * <p>
 * Helper class for working with XML schemas. It provides functionality like resolving schema types
 * or elements based on their {@link TLcdXMLName XML name} either directly or based
 * on the context of the given {@link ILcdXMLNameStack name stack}. It also provides functionality
 * for working with substitution groups.
 * </p>
 * <p>This class uses an {@link ILcdXMLSchemaProvider}, which will be queried to retrieve schema
 * information.</p>
 *
 * @see ILcdXMLSchemaProvider
 */
public final class TLcdXMLSchemaUtil {

  /**
   * Never null once constructed; the constructor rejects a null provider.
   */
  private ILcdXMLSchemaProvider schemaProvider;

  /**
   * Initializes this helper class with the given schema provider.
   *
   * @param aSchemaProvider a schema provider
   */
  public TLcdXMLSchemaUtil(ILcdXMLSchemaProvider aSchemaProvider) {
    if (aSchemaProvider == null) {
      throw new NullPointerException("The given schema provider must not be null.");
    }
    schemaProvider = aSchemaProvider;
  }

  /**
   * Returns the first {@link TLcdXMLSchemaType schema type} that matches the given {@link TLcdXMLName
   * XML name}. If the given namespace points to a schema instance, and the given schema instance
   * contains a type with the given name, that type is returned. Otherwise <code>null</code> will
   * be returned.
   *
   * @param aTypeName the name of the schema type
   *
   * @return the first schema type that matches the given name. May return <code>null</code>.
   */
  public TLcdXMLSchemaType getType(TLcdXMLName aTypeName) {
    if (aTypeName == null) {
      throw new NullPointerException("The given name must not be null.");
    }

    // The schema is chosen only by the name's namespace URI, so a type in an unregistered
    // namespace yields null rather than an exception.
    TLcdXMLSchema schema = schemaProvider.getSchema(aTypeName.getNameSpaceURI());
    if (schema == null) {
      return null;
    }

    return schema.getType(aTypeName);
  }

  /**
   * Returns the first {@link TLcdXMLSchemaElement schema element} that matches the given
   * {@link TLcdXMLName XML name}. If the given namespace points to a schema instance, and the given
   * schema instance contains an element with the given name, that element is returned. Otherwise
   * <code>null</code> will be returned.
   *
   * @param aElementName the name of the schema element
   *
   * @return the first schema element that matches the given name. May return <code>null</code>.
   */
  public TLcdXMLSchemaElement getElement(TLcdXMLName aElementName) {
    if (aElementName == null) {
      throw new NullPointerException("The given name must not be null.");
    }

    TLcdXMLSchema schema = schemaProvider.getSchema(aElementName.getNameSpaceURI());
    if (schema == null) {
      return null;
    }

    return schema.getElement(aElementName);
  }

  /**
   * <p>
   * Returns the {@link TLcdXMLSchemaElement schema element} that matches the given
   * {@link TLcdXMLName XML name} stack. The name at index 0 is looked up directly in its schema.
   * Each following name is resolved on the type of the previously resolved element and, if not
   * found there, on its base types. If that fails, the name is looked up directly in its schema.
   * </p>
   * <code>null</code> will be returned if no element can be found for the last name.
   *
   * @param aElementNameStack the stack of names of the schema element
   *
   * @return a schema element that matches the given name. May return <code>null</code>.
   */
  public TLcdXMLSchemaElement getElement(ILcdXMLNameStack aElementNameStack) {
    if (aElementNameStack == null) {
      throw new NullPointerException("The given stack must not be null.");
    }

    // Editable stacks keep one resolved element per name already resolved, so only the names
    // pushed since the last call are resolved again.
    if (aElementNameStack instanceof EditableSchemaElementStack) {
      EditableSchemaElementStack elementStack = (EditableSchemaElementStack) aElementNameStack;
      // A pending stack has had no names pushed since the last resolve, so its cached top is still
      // the answer.
      if (elementStack.isPending()) {
        // nothing has changed since the last search
        return elementStack.peekSchemaElement();
      }
      TLcdXMLSchemaElement element = null;
      TLcdXMLSchemaType type = null;

      // With nothing cached, the name at index 0 has no parent type and is looked up by namespace
      // only.
      if (elementStack.isEmptySchemaElementStack()) {
        // nothing cached yet; resolve first one
        element = getElement(aElementNameStack.getName(0));
        elementStack.pushSchemaElement(element);
      } else {
        element = elementStack.peekSchemaElement();
      }

      // A null element leaves the type null, so the next name falls straight back to a namespace
      // lookup.
      if (element != null) {
        type = element.getType();
      }

      int name_count = aElementNameStack.getNameCount();
      // resolve the name stack from the highest cached level
      for (int i = elementStack.getSchemaElementCount(); i < name_count; i++) {
        // Reset for each name so a match at the previous level is never returned for this one.
        element = null;
        TLcdXMLName element_name = aElementNameStack.getName(i);

        // first try to resolve on current type
        if (type != null) {
          element = type.getElement(element_name);
        }

        // then on the base types
        while (element == null && type != null) {
          // not in this type; take next base type
          type = type.getBaseType();
          if (type != null) {
            // repeat name resolving on next base type
            element = type.getElement(element_name);
          }
        }

        if (element == null) {
          // not in any base type; try with namespace
          element = getElement(element_name);
        }

        if (element != null) {
          type = element.getType();
        }
        // Pushed even when null so that cached element i always belongs to name i; the loop start
        // depends on that count.
        elementStack.pushSchemaElement(element);
      }

      // cached for future reference
      elementStack.markPending();
      // If every name was already cached, this is the cached top element.
      return element;
    } else {
      // Other stacks have no cache and are resolved from index 0 on every call.
      return resolveElementByStack(aElementNameStack);
    }
  }

  /**
   * <p>
   * Returns the {@link TLcdXMLSchemaElement schema element} that matches the given
   * {@link TLcdXMLName XML name} stack. The name at index 0 is looked up directly in its schema.
   * Each following name is resolved on the type of the previously resolved element and, if not
   * found there, on its base types. If that fails, the name is looked up directly in its schema.
   * </p>
   * <code>null</code> will be returned if no element can be found for the last name.
   *
   * @param aElementNameStack the stack of names of the schema element
   *
   * @return a schema element that matches the given name. May return <code>null</code>.
   */
  private TLcdXMLSchemaElement resolveElementByStack(ILcdXMLNameStack aElementNameStack) {
    if (aElementNameStack == null) {
      throw new NullPointerException("The given stack must not be null.");
    }

    TLcdXMLSchemaElement element = getElement(aElementNameStack.getName(0));
    TLcdXMLSchemaType type = null;
    if (element != null) {
      type = element.getType();
    }
    // Starts at 1 because index 0 has no parent type and was resolved by namespace above.
    for (int i = 1; i < aElementNameStack.getNameCount(); i++) {
      element = null;
      // first try to resolve on current type
      if (type != null) {
        element = type.getElement(aElementNameStack.getName(i));
      }

      // then on the base types
      while (element == null && type != null) {
        // not in this type; take next base type
        type = type.getBaseType();
        if (type != null) {
          // repeat name resolving on next base type
          element = type.getElement(aElementNameStack.getName(i));
        }
      }

      if (element == null) {
        // not in base type; try with namespace
        element = getElement(aElementNameStack.getName(i));
      }

      if (element != null) {
        type = element.getType();
      }
    }
    // Only the last name decides the result; a miss on an earlier level does not stop the walk.
    return element;
  }

  /**
   * Returns <code>true</code> if the type with the given <code>aTypeName</code> is derived from the
   * type with the given <code>aSuperTypeName</code>. The super types of the type are recursively
   * searched for the given super type.
   *
   * @param aTypeName      the name of the derived type
   * @param aSuperTypeName the name of the super type
   *
   * @return <code>true</code> if the the given type is derived from the given super type
   */
  public boolean isOfType(TLcdXMLName aTypeName, TLcdXMLName aSuperTypeName) {
    if ((aTypeName == null) || (aSuperTypeName == null)) {
      throw new NullPointerException("Arguments must not be null."); //NOI18N
    }

    // Each name is resolved in the schema of its own namespace; if either is unknown the answer is
    // false.
    TLcdXMLSchemaType type = getType(aTypeName);
    TLcdXMLSchemaType super_type = getType(aSuperTypeName);
    if ((type == null) || (super_type == null)) {
      return false;
    }

    return isOfType(type, super_type);
  }

  /**
   * Returns <code>true</code> if the the given <code>aType</code> is derived from the given
   * <code>aSuperType</code>. The super types of <code>aType</code> are recursively searched for the
   * given <code>aSuperType</code>.
   *
   * @param aType      the derived type
   * @param aSuperType the super type
   *
   * @return <code>true</code> if the the given <code>aType</code> is derived from the given
   * <code>aSuperType</code>
   */
  public boolean isOfType(TLcdXMLSchemaType aType, TLcdXMLSchemaType aSuperType) {
    if ((aType == null) || (aSuperType == null)) {
      throw new NullPointerException("Arguments must not be null."); //NOI18N
    }

    // Walks up the base-type chain until a match or the root. A type counts as derived from
    // itself. Example: with A based on B based on C, isOfType(A, C) is true and isOfType(C, A) is
    // false.
    for (; (aType != null) && !aType.equals(aSuperType); aType = aType.getBaseType()) {
    }

    // aType is non-null here only when the loop stopped on a match.
    return ((aType != null) && aType.equals(aSuperType));
  }


  /**
   * Returns <code>true</code> if the given <code>aSubstitutableElementName</code> is substitutable
   * by the given <code>aElementName</code>.
   *
   * @param aSubstitutableElementName a substitutable element
   * @param aElementName              an element
   *
   * @return <code>true</code> if the given <code>aSubstitutableElementName</code> is substitutable
   * by the given <code>aElementName</code>
   */
  public boolean isSubstitutableBy(TLcdXMLName aSubstitutableElementName, TLcdXMLName aElementName) {
    TLcdXMLSchemaElement subst_element = getElement(aSubstitutableElementName);
    TLcdXMLSchemaElement element = getElement(aElementName);

    // An unknown name on either side means no substitution.
    if ((subst_element == null) || (element == null)) {
      return false;
    }

    return isSubstitutableBy(subst_element, element);
  }

  /**
   * Returns <code>true</code> if the given <code>aSubstitutableElement</code> is substitutable by
   * the given <code>aElement</code>.
   *
   * @param aSubstitutableElement a substitutable element
   * @param aElement              an element
   *
   * @return <code>true</code> if the given <code>aSubstitutableElement</code> is substitutable by
   * the given <code>aElement</code>
   */
  public boolean isSubstitutableBy(TLcdXMLSchemaElement aSubstitutableElement,
                                   TLcdXMLSchemaElement aElement) {
    // The check is asked of the substituting element, so the argument order is reversed relative
    // to the call.
    return aElement.canSubstituteFor(aSubstitutableElement.getName());
  }

  /**
   * Returns the <code>TLcdXMLSchemaType</code> with the given name from the given schema or of the
   * given element if this is not <code>null</code>
   */
  TLcdXMLSchemaType resolveType(TLcdXMLName aXMLTypeName, TLcdXMLName[] aElementNameStack) {
    TLcdXMLNameStack namestack = new TLcdXMLNameStack();
    TLcdXMLSchemaElement element;
    TLcdXMLSchemaType type;

    // Without a type name the array is a full name stack from the root and must then be non-null.
    if (aXMLTypeName == null) {
      // Resolve type based on element
      for (int i = 0; i < aElementNameStack.length; i++) {
        namestack.pushName(aElementNameStack[i]);
      }

      element = getElement(namestack);
      if (element == null) {
        throw new IllegalArgumentException("Invalid or unknown element: " + namestack);
      }
      type = element.getType();
    } else {
      type = getType(aXMLTypeName);
      if (type == null) {
        throw new IllegalArgumentException("No schema type found for type: " + aXMLTypeName);
      }

      // With a null stack the named type itself is returned.
      if (aElementNameStack != null) {
        element = type.getElement(aElementNameStack[0]);

        for (int i = 1; i < aElementNameStack.length; i++) {
          // Each step is resolved only on the previous element's declared type, with no base-type
          // or namespace fallback, so every intermediate name must resolve.
          element = element.getType().getElement(aElementNameStack[i]);
        }

        type = element.getType();
      }
    }

    return type;
  }

  /*
   * Return the <code>TLcdXMLSchemaElement</code> for the given name.
   */
  TLcdXMLSchemaElement resolveElement(TLcdXMLName aTypeName, TLcdXMLName[] aElementNameStack) {
    TLcdXMLNameStack namestack = new TLcdXMLNameStack();
    TLcdXMLSchemaElement element;

    // Same resolution as resolveType, but the element is returned. With a type name the array must
    // be non-null and non-empty.
    if (aTypeName == null) {
      for (int i = 0; i < aElementNameStack.length; i++) {
        namestack.pushName(aElementNameStack[i]);
      }

      element = getElement(namestack);

      if (element == null) {
        throw new IllegalArgumentException("Invalid or unknown element: " + namestack);
      }

      return element;
    }

    TLcdXMLSchemaType type = getType(aTypeName);

    if (type == null) {
      throw new IllegalArgumentException("No schema type found for type: " + aTypeName);
    }

    element = type.getElement(aElementNameStack[0]);

    for (int i = 1; i < aElementNameStack.length; i++) {
      element = element.getType().getElement(aElementNameStack[i]);
    }

    // May be null when the last name is not declared on its parent's type.
    return element;
  }

  /**
   * Only a colon after at least one character counts. "gml:Point" gives "gml"; "Point" and
   * ":Point" give null.
   */
  static String getPrefix(String aQualifiedName) {
    return (aQualifiedName.indexOf(":") > 0) ?
           aQualifiedName.substring(0, aQualifiedName.indexOf(":")) :
           null;
  }

  /**
   * Mirrors getPrefix: "gml:Point" gives "Point", while ":Point" is returned unchanged.
   */
  static String getLocalName(String aQualifiedName) {
    return (aQualifiedName.indexOf(":") > 0) ?
           aQualifiedName.substring(aQualifiedName.indexOf(":") + 1) :
           aQualifiedName;
  }
}
