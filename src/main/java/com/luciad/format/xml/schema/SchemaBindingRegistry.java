package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLEditableNameStack;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectStack;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A registry Schema types, elements and Java objects. Allows to find a Java object
 * by passing along a XML Schema type or element name.
 *
 */
class SchemaBindingRegistry {

  private static ILcdLogger sLogger =
  TLcdLoggerFactory.getLogger(SchemaBindingRegistry.class.getName());

  /**
   * Hashtable rejects null values, so this marker is cached in place of a failed lookup, letting a
   * miss be remembered as well as a hit.
   */
  private static final Object nullMarker = new Object();

  // A hashtable with the type as key and a class/object map as value.
  private Hashtable typeBindings;
  /**
   * Keyed by schema element, with a ClassObjectMap as value, like typeBindings.
   */
  private Hashtable elementBindings;
  // A hashtable containing bindings that were already resolved.
  private Hashtable resolvedCache;
  private TLcdXMLSchemaUtil schemaUtil;

  /**
   * Each registration takes the next value, starting at 0. A later registration therefore has a
   * higher priority and wins the strict greater-than comparisons during lookup.
   */
  private int priorityCounter = 0;

  /**
   * Creates a new SchemaBindingRegistry using the given schema provider.
   *
   * @param aSchemaProvider The schema provider by which the the type and elements
   *                        can be resolved
   */
  public SchemaBindingRegistry(ILcdXMLSchemaProvider aSchemaProvider) {
    typeBindings = new Hashtable();
    elementBindings = new Hashtable();
    resolvedCache = new Hashtable();

    if (aSchemaProvider == null) {
      throw new NullPointerException("The given schema provider must not be null.");
    }
    schemaUtil = new TLcdXMLSchemaUtil(aSchemaProvider);
  }


  /**
   * Registers an object so that it can be found by using only the given type name.
   * @param aTypeName        an XML type name
   * @param aJavaClass       a java class for the object. Must not be null.
   * @param aObject          the object to be registered. Must not be null.
   */
  public void registerForType(TLcdXMLName aTypeName, Class aJavaClass, Object aObject) {

    if (aTypeName == null || aJavaClass == null || aObject == null) {
      throw new NullPointerException("The arguments must not be null.");
    }

    // The type must be known to the schema provider; an unknown name is rejected rather than
    // stored.
    TLcdXMLSchemaType type = schemaUtil.getType(aTypeName);
    if (type == null) {
      throw new IllegalArgumentException("Invalid or unknown type: " + aTypeName);
    }

    addTypeBinding(type, aJavaClass, aObject, priorityCounter++);
  }


  /**
   * Registers an object so that it can only be found for a specific element path.
   * @param aTypeName        a parent XML type name
   * @param aElementNameStack an XML name stack that identifies the attached element. Can be
   *        <tt>null</tt> to indicate a type binding.
   * @param aJavaClass       the java class. Must not be null.
   * @param aObject          the object to be registered. Must not be null.
   */
  public void registerForElementPath(TLcdXMLName aTypeName, TLcdXMLName[] aElementNameStack,
      Class aJavaClass, Object aObject) {

    // aTypeName is not checked here. A null stack is passed to registerForType, which rejects a
    // null name.
    if (aJavaClass == null || aObject == null) {
      throw new NullPointerException("The arguments must not be null.");
    }


    if (aElementNameStack == null)  {
      registerForType(aTypeName, aJavaClass, aObject);
      return;
    }

    TLcdXMLSchemaType type = schemaUtil.resolveType(aTypeName, aElementNameStack);
    if (type == null) {
      throw new IllegalArgumentException("Invalid or unknown element: ");
    }

    // An anonymous type is bound as a type. A named type gets an element binding instead, so other
    // elements sharing that named type are not affected.
    if (type.isAnonymous()) {
      addTypeBinding(type, aJavaClass, aObject, priorityCounter++);
    } else {
      TLcdXMLSchemaElement element = schemaUtil.resolveElement(aTypeName, aElementNameStack);
      addElementBinding(element, aJavaClass, aObject, priorityCounter++);
    }
  }


  /**
   * Appends without replacing. For the same Java class, a later pair shadows an earlier one
   * because ClassObjectMap.find scans from the end.
   */
  public void addTypeBinding(TLcdXMLSchemaType aType, Class aJavaClass, Object aObject, int aPriority) {
    ClassObjectMap class_object_map = (ClassObjectMap) typeBindings.get(aType);
    if (class_object_map == null) {
      class_object_map = new ClassObjectMap();
      typeBindings.put(aType, class_object_map);
    }
    class_object_map.add(aJavaClass, new PrioritizedObject(aObject, aPriority));
  }


  public void addElementBinding(TLcdXMLSchemaElement aElement, Class aJavaClass, Object aObject, int aPriority) {
    ClassObjectMap class_object_map = (ClassObjectMap) elementBindings.get(aElement);
    if (class_object_map == null) {
      class_object_map = new ClassObjectMap();
      elementBindings.put(aElement, class_object_map);
    }
    class_object_map.add(aJavaClass, new PrioritizedObject(aObject, aPriority));
  }


  /**
   * Drops one cached resolution. The returned value can be nullMarker when the cached lookup found
   * nothing.
   */
  public Object removeResolved(TLcdXMLSchemaElement aElement, Class aJavaClass, TLcdXMLSchemaType aType) {
    BindingKey key = new BindingKey(aJavaClass, aElement, aType);
    return resolvedCache.remove(key);
  }

  /**
   * Returns a bound Java object for the given XML Type.
   * @param aTypeName     an XML type name
   * @param aObject       the object to match against the registered classes.
   * @param aRecursiveSearch true to search recursively, i.e. also the base type of the given type.
   * @return the object that matches the given parameters the best or
   * <code>null</code> if no suitable object was found.
   */
  public Object findObjectByType(TLcdXMLName aTypeName, Object aObject, boolean aRecursiveSearch) {
    // An unknown type name gives a null type, and findBestForType then returns null.
    PrioritizedObject info = findBestForType(schemaUtil.getType(aTypeName), aObject, aRecursiveSearch);
    if (info == null) {
      return null;
    }

    return info.getObject();
  }

  /**
   * Finds the bound Java object for the given stack, substitutes group and
   * xsi:type. The search is recursive, e.g. if Object A is bound to Type A, and
   * Type B is derived from Type A, Object A can be retrieved for Type B.
   * @param aParentElementNameStack the parent name context in which the object
   *        needs to be resolved
   * @param aParentObjectStack   a stack of the parent object
   * @param aSubstitutionGroup    the name of the XML substitution group that
   *        applies. If it is specified, the result should be an object
   *        bound to that group
   * @param aObject     the object to which the new object will be attached.
   *              This object will be used to match query
   *        bindings that have a specific Java object or class.
   * @param aTypeName if not <code>null</code> the object to be found must be the same as or derived from this
   * type
   * @return the object that matches the given path the best or <code>null</code>
   * if no suitable object was found.
   */
  public Object resolveObject(ILcdXMLNameStack aParentElementNameStack, ILcdXMLObjectStack aParentObjectStack,
      TLcdXMLName aSubstitutionGroup, Object aObject, TLcdXMLName aTypeName) {
    TLcdXMLSchemaType type = null;
    if (aTypeName != null) {
      type = schemaUtil.getType(aTypeName);
    }

    // The substitution group name is pushed only to look up its element. It is popped on both the
    // failure and success paths, so the caller's stack comes back unchanged. This branch requires
    // an editable name stack.
    if (aSubstitutionGroup != null) { // Some substitution group is available, find the object
      // That may be bound to the types.
      ((ILcdXMLEditableNameStack) aParentElementNameStack).pushName(aSubstitutionGroup); // should match that of the substitution group.
      // Find the element to get the type
      TLcdXMLSchemaElement element = schemaUtil.getElement(aParentElementNameStack);
      if (element == null) {
        sLogger.warn("Invalid or unknown element: " + aParentElementNameStack);
        ((ILcdXMLEditableNameStack) aParentElementNameStack).popName();
        return null;
      }
      ((ILcdXMLEditableNameStack) aParentElementNameStack).popName();
      // A reference is replaced by the element it refers to, so bindings and cache keys use the
      // referenced declaration.
      if (element.getReferencedElement() != null) {
        element = element.getReferencedElement();
      }

      // First check if the resolved value is still in the cache.
      BindingKey key = new BindingKey(aObject.getClass(), element, type);
      Object object = resolvedCache.get(key);

      // Not in the cache yet, need to find it.
      if (object == null) {
        // First, looking for object bound to elements and types. If all else fails
        // we will search for object bound to types in general that can be attached
        // to the given class.
        object = findBestForElement(element, aObject, type);

        if (object == null) {
          object = nullMarker;
        }
        resolvedCache.put(key, object);
      }

      if (object == nullMarker) {
        object = null;
      }

      return object;
    } else {

      // The type from aTypeName is replaced by the element's own type. Child elements are tried in
      // declaration order, and the first child type with a binding (searching base types too)
      // wins. If none matches, null is returned below.
      if (aParentElementNameStack.getNameCount() > 0) {
        // The top level object stack: find the best binding for the element type
        // Find the element to get the type
        TLcdXMLSchemaElement element = schemaUtil.getElement(aParentElementNameStack);
        if (element == null) {
          sLogger.warn("Invalid or unknown element: " + aParentElementNameStack);
          return null;
        }
        type = element.getType();

        for (int i = 0; i < type.getElementCount(); i++) {
          TLcdXMLSchemaElement child = type.getElement(i);
          TLcdXMLName childtype = child.getType().getName();
          // Children whose type has no name are skipped.
          if (childtype != null) {
            Object object = findObjectByType(childtype, aObject, true);
            if (object != null) {
              return object;
            }
          }
        }
      } else {
        // With an empty stack, every element binding is a candidate, and the highest priority
        // wins. Starting at Integer.MIN_VALUE lets any priority qualify.
        Object result = null;
        int priority = Integer.MIN_VALUE;
        for (Enumeration elements = elementBindings.keys(); elements.hasMoreElements(); ) {
          TLcdXMLSchemaElement schema_element = (TLcdXMLSchemaElement) elements.nextElement();

          PrioritizedObject object_info = findForElement(schema_element, aObject);
          if (object_info != null && object_info.getPriority() > priority) {
            if (type != null) {
              // A candidate rejected by the type filter does not raise the priority bar, so
              // lower-priority candidates can still be chosen.
              if (!schemaUtil.isOfType(schema_element.getType(), type)) {
                continue;
              }
            }
            result = object_info.getObject();
            priority = object_info.getPriority();
          }
        }
        return result;
      }
    }
    return null;
  }


  /**
   * Attempts to find an object by matching up an element with the given Java class.
   *
   * @param aType  the parent type that can be used to get a better matching object.
   *
   * @return  the closest match.
   */
  private Object findBestForElement(TLcdXMLSchemaElement aSchemaElement, Object aObject, TLcdXMLSchemaType aType) {
    // Four kinds of candidate compete: element binding, type binding, and the same two for each
    // substitute. The highest priority wins, and each candidate is dropped if its element type is
    // not aType or derived from it.
    Object result = null;
    int priority = Integer.MIN_VALUE;
    PrioritizedObject object_info;

    // First, search for (class, element) bindings
    object_info = findForElement(aSchemaElement, aObject);
    if (object_info != null && object_info.getPriority() > priority) {
      if (aType != null) {
        if (!schemaUtil.isOfType(aSchemaElement.getType(), aType)) {
          // Matches but not for the parent.
          object_info = null;
        }
      }
      if (object_info != null) {
        result = object_info.getObject();
        priority = object_info.getPriority();
      }
    }

    // Search for (class, type) bindings recursively
    object_info = findBestForType(aSchemaElement.getType(), aObject, true);
    if (object_info != null && object_info.getPriority() > priority) {
      if (aType != null) {
        if (!schemaUtil.isOfType(aSchemaElement.getType(), aType)) {
          // Matches but not for the parent.
          object_info = null;
        }
      }

      if (object_info != null) {
        result = object_info.getObject();
        priority = object_info.getPriority();
      }
    }

    // Do the same for the substitution groups of aSchemaElement
    for (Enumeration substitutes = aSchemaElement.getSubstitutes(); substitutes.hasMoreElements(); ) {
      TLcdXMLSchemaElement substitute = (TLcdXMLSchemaElement) substitutes.nextElement();

      // Search for (class, element)
      object_info = findForElement(substitute, aObject);
      if (object_info != null && object_info.getPriority() > priority) {
        if (aType != null) {
          if (!schemaUtil.isOfType(substitute.getType(), aType)) {
            // Matches but not for the parent.
            object_info = null;
          }
        }
        if (object_info != null) {
          result = object_info.getObject();
          priority = object_info.getPriority();
        }
      }

      //Search for (class, type) bindings recursively
      object_info = findBestForType(substitute.getType(), aObject, true);
      if (object_info != null && object_info.getPriority() > priority) {
        if (aType != null) {
          if (!schemaUtil.isOfType(substitute.getType(), aType)) {
            // Matches but not for the parent.
            object_info = null;
          }
        }
        if (object_info != null) {
          result = object_info.getObject();
          priority = object_info.getPriority();
        }
      }
    }

    return result;
  }


  /**
   *
   * @param aType           the type for which to search
   * @param aObject         the object that must be attached to the element
   * @param aRecursiveSearch true to search recursively, i.e. also the base type of the given type.
   *
   * @return The best matching binding or null if none can be found.
   */
  private PrioritizedObject findBestForType(TLcdXMLSchemaType aType, Object aObject, boolean aRecursiveSearch) {
    if (aType == null) {
      return null;
    }

    PrioritizedObject result = null;
    // This algorithm attempts to find the best attachable object for the passed in object type.
    // If the proposed type is not found it tries the base type, until we reach the base type.
    do {
      ClassObjectMap type_object_map = (ClassObjectMap) typeBindings.get(aType);
      if (type_object_map != null) {
        result = type_object_map.find(aObject);
      }

      aType = aType.getBaseType();
    } while (aRecursiveSearch && result == null && aType != null);
    return result;
  }

  private PrioritizedObject findForElement(TLcdXMLSchemaElement aElement, Object aObject) {
    ClassObjectMap class_object_map = (ClassObjectMap) elementBindings.get(aElement);
    if (class_object_map == null) {
      return null;
    }

    return class_object_map.find(aObject);
  }

  /**
   * A cache key combining a Java class, a schema element and an optional type.
   */ 
  private static class BindingKey {

    private Class javaClass;
    private TLcdXMLSchemaElement element;
    private TLcdXMLSchemaType type;

    public BindingKey(Class aClass, TLcdXMLSchemaElement aSchemaElement, TLcdXMLSchemaType aSchemaType) {
      javaClass = aClass;
      element = aSchemaElement;
      type = aSchemaType;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      BindingKey key = (BindingKey) o;
      return javaClass == key.javaClass &&
             element.equals(key.element) &&
             type == key.type;
    }

    @Override
    public int hashCode() {
      return 29 * element.hashCode() + javaClass.hashCode();
    }
  }
  
  /**
   * Parallel vectors in which index i of classes pairs with index i of objects. The two must
   * always be appended together.
   */
  private static class ClassObjectMap {

    private Vector classes;
    private Vector objects;

    ClassObjectMap() {
      classes = new Vector();
      objects = new Vector();
    }

    /**
     * Add a class / object pair to the map
     */
    public void add(Class aClazz, PrioritizedObject aObject) {
      classes.addElement(aClazz);
      objects.addElement(aObject);
    }

    public PrioritizedObject find(Object aObject) {
      // Scanning from the end makes the most recent matching registration win. A null aObject
      // matches no class, giving null.
      for (int i = classes.size() - 1; i >= 0; i--) {
        Class clazz = (Class) classes.elementAt(i);
        if (clazz.isInstance(aObject)) {
          return (PrioritizedObject) objects.elementAt(i);
        }
      }

      return null;
    }
  }

  
  /**
   * Priorities assigned from priorityCounter are unique, so ties cannot occur between them.
   */
  private static class PrioritizedObject {
    private Object object;
    private int priority;

    public PrioritizedObject(Object aObject, int aPriority) {
      object = aObject;
      priority = aPriority;
    }

    public Object getObject() {
      return object;
    }

    public void setObject(Object aObject) {
      object = aObject;
    }

    public int getPriority() {
      return priority;
    }
  }
}
