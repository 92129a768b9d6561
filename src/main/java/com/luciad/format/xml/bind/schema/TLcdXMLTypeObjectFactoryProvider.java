package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.internal.util.TLin2DConcurrentHashMap;
import com.luciad.internal.util.TLinConcurrentHashMapSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * <p>Registry of {@link ILcdXMLObjectFactory}s for Java classes and XML Schema types.
 * Factories are registered and fetched by their XML Schema definition
 * ({@link TLcdXMLSchemaTypeIdentifier}) and their Java class.</p>
 * <p>Type object factories and datatype object factories are kept in
 * separate tables.</p>
 * <p/>
 * This factory also knows all relations between the Schema and Java types
 * registered here, so it can be queried for all associated Types and
 * Classes.
 * <p/>
 */
public class TLcdXMLTypeObjectFactoryProvider {
  /**
   * ObjectFactory table accessible by XML type and Java class.
   */
  private final TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLObjectFactory<?>> objectFactories = new TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLObjectFactory<?>>();

  /**
   * Datatype ObjectFactory table accessible by XML type and Java class.
   */
  private final TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLObjectFactory<?>> datatypeObjectFactories = new TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLObjectFactory<?>>();

  private final TLinConcurrentHashMapSet<Class<?>, TLcdXMLSchemaTypeIdentifier> typeIdentifiersByClass = new TLinConcurrentHashMapSet<Class<?>, TLcdXMLSchemaTypeIdentifier>();
  private final TLinConcurrentHashMapSet<Class<?>, TLcdXMLSchemaTypeIdentifier> datatypeIdentifiersByClass = new TLinConcurrentHashMapSet<Class<?>, TLcdXMLSchemaTypeIdentifier>();

  private final TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLObjectFactory<?>> objectFactoriesByHierarchy = new TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLObjectFactory<?>>();
  private final TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLObjectFactory<?>> datatypeObjectFactoriesByHierarchy = new TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLObjectFactory<?>>();

  /**
   * Creates an empty <code>TLcdXMLTypeObjectFactoryProvider</code>.
   */
  TLcdXMLTypeObjectFactoryProvider() {
  }

  /**
   * Registers a type object factory.
   * <p/>
   * <b>ILcdXMLObjectFactory implementations are required to be safe for
   * concurrent reads, although concurrent modifications do not have to be
   * safe.</b> If the factory is <code>null</code>, a <code>NULL_OBJECT_FACTORY</code>
   * is registered.
   *
   * @param aTypeId        the XML type name
   * @param aJavaClass     the Java class
   * @param aObjectFactory the type object factory
   */
  public <T> void registerTypeObjectFactory(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass, ILcdXMLObjectFactory<T> aObjectFactory) {
    // Preconditions on input parameters.
    if (aTypeId == null) {
      // A null XML type or Java class is rejected before anything is stored, so neither table can
      // hold a partial entry.
      throw new NullPointerException("XML type is null (Java class: " + aJavaClass + ".");
    }
    if (aJavaClass == null) {
      throw new NullPointerException("Java class is null (XML Schema type: " + aTypeId + ".");
    }
    if (aObjectFactory == null) {
      // A null factory is stored as this placeholder so the (type, class) key is still occupied.
      // Lookups turn it back into null.
      aObjectFactory = NULL_OBJECT_FACTORY;
    }

    // Register the factory under its own class.
    objectFactories.put(aTypeId, aJavaClass, aObjectFactory);
    // Also records the reverse link, so getTypeIdentifiers(aJavaClass) reports aTypeId.
    registerTypeIdentifier(aTypeId, aJavaClass);
  }

  /**
   * Returns a type object factory for the given XML type and Java
   * class or <code>null</code> in case no object factory could
   * be found. The latter Java class parameter is only used to disambiguate
   * by cause Multiple object factories are associated with a given XML type.
   *
   * @param aTypeId    the XML type name
   * @param aJavaClass the Java class
   * @return the XML object factory or <code>null</code>
   */
  public <T> ILcdXMLObjectFactory<T> getTypeObjectFactory(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass) {
    // Exact lookup only: with substitution off, a factory registered for a subclass of aJavaClass
    // is not returned.
    return (ILcdXMLObjectFactory<T>) getTypeObjectFactory(aTypeId, aJavaClass, false);
  }

  /**
   * With aAllowClassSubstitution, a missing exact entry falls back to any factory registered for
   * the same XML type whose Java class is aJavaClass or a subclass of it.
   */
  public <T> ILcdXMLObjectFactory<? extends T> getTypeObjectFactory(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass, boolean aAllowClassSubstitution) {
    // Preconditions on input parameters.
    if (aTypeId == null) {
      throw new NullPointerException("XML type name is null (Java class: " + aJavaClass + ".");
    }
    if (aJavaClass == null) {
      throw new NullPointerException("Java class is null (XML Schema type: " + aTypeId + ".");
    }

    // The XML type is never widened: only factories registered under exactly aTypeId are
    // considered.
    ILcdXMLObjectFactory<? extends T> result = (ILcdXMLObjectFactory<? extends T>) objectFactories.get(aTypeId, aJavaClass);
    // Unlike unmarshallers however, we don't walk up on the type name..

    if (result == null && aAllowClassSubstitution) {
      // If several registered classes are subclasses of aJavaClass, the first one in the table's
      // iteration order wins.
      Collection<Map.Entry<Class<?>, ILcdXMLObjectFactory<?>>> entries = objectFactories.entrySet(aTypeId);
      for (Map.Entry<Class<?>, ILcdXMLObjectFactory<?>> entry : entries) {
        // isAssignableFrom accepts aJavaClass itself and any subclass or implementation. For a
        // request for Number, a factory registered for Integer matches.
        if (aJavaClass.isAssignableFrom(entry.getKey())) {
          return (ILcdXMLObjectFactory<? extends T>) entry.getValue();
        }
      }
    }
    // A registered null factory means that no object factory is available.
    else if (result == NULL_OBJECT_FACTORY) {
      // An exact hit on the placeholder is non-null, so the substitution branch is skipped.
      // Registering null for a pair therefore yields null and blocks fallback to subclass
      // factories.
      result = null;
    }

    return result;
  }

  /**
   * Returns a set of Java classes for a given XML Schema type for which there are registered
   * object factories.
   *
   * @param aTypeId the XML type name
   * @return the set with Java classes
   */
  public Set<Class<?>> getTypeClasses(TLcdXMLSchemaTypeIdentifier aTypeId) {
    // Lists every class registered for aTypeId, including those registered with a null factory.
    return objectFactories.keySet(aTypeId);
  }

  /**
   * Reverse index filled by registerTypeObjectFactory only; datatype registrations are kept in a
   * separate index.
   */
  public Set<TLcdXMLSchemaTypeIdentifier> getTypeIdentifiers(Class<?> aClass) {
    return typeIdentifiersByClass.get(aClass);
  }

  private void registerTypeIdentifier(TLcdXMLSchemaTypeIdentifier aTypeId, Class<?> aJavaClass) {
    typeIdentifiersByClass.add(aJavaClass, aTypeId);
    // Again, we don't walk up on the class hierarchy for fetching.
  }

  /**
   * Registers a primitive type object factory.
   * <p/>
   * <b>ILcdXMLObjectFactory implementations are required to be safe
   * for concurrent reads, although concurrent modifications do not have to
   * be safe.</b> If the factory is <code>null</code>, a <code>NULL_OBJECT_FACTORY</code>
   * is registered.
   *
   * @param aTypeId        the XML type name
   * @param aJavaClass     the Java class
   * @param aObjectFactory the type object factory
   */
  public <T> void registerDatatypeObjectFactory(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass, ILcdXMLObjectFactory<T> aObjectFactory) {
    if (aTypeId == null) {
      throw new NullPointerException("XML type is null (Java class: " + aJavaClass + ")");
    }
    if (aJavaClass == null) {
      throw new NullPointerException("Java class is null (XML Schema type: " + aTypeId + " )");
    }
    if (aObjectFactory == null) {
      aObjectFactory = NULL_OBJECT_FACTORY;
    }

    // Datatype factories live in their own table, so the same (type, class) pair can have both a
    // type factory and a datatype factory.
    datatypeObjectFactories.put(aTypeId, aJavaClass, aObjectFactory);
    datatypeIdentifiersByClass.add(aJavaClass, aTypeId);
    // Also stores the factory under every superclass and interface of aJavaClass.
    registerDatatypeObjectFactoryHierarchy(aTypeId, aJavaClass, aObjectFactory);
  }

  /**
   * Returns a primitive type object factory for the given XML type and Java
   * class or <code>null</code> in case no object factory could be found.
   * The latter Java class parameter is only used to disambiguate by cause
   * Multiple object factories are associated with a given XML type.
   *
   * @param aTypeId    the XML type name
   * @param aJavaClass the Java class
   * @return the XML object factory or <code>null</code>
   */
  public <T> ILcdXMLObjectFactory<T> getDatatypeObjectFactory(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass) {
    // Unlike getTypeObjectFactory(aTypeId, aJavaClass), datatype lookup always allows class
    // substitution.
    return (ILcdXMLObjectFactory<T>) getDatatypeObjectFactoryInternal(aTypeId, aJavaClass, true);
  }

  /**
   * Same lookup rules as getTypeObjectFactory, applied to the datatype table.
   */
  private <T> ILcdXMLObjectFactory<? extends T> getDatatypeObjectFactoryInternal(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass, boolean aAllowClassSubstitution) {
    // Preconditions on input parameters.
    if (aTypeId == null) {
      throw new NullPointerException("XML type name is null (Java class: " + aJavaClass + ".");
    }
    if (aJavaClass == null) {
      throw new NullPointerException("Java class is null (XML Schema type: " + aTypeId + ".");
    }
    ILcdXMLObjectFactory<? extends T> result = (ILcdXMLObjectFactory<? extends T>) datatypeObjectFactories.get(aTypeId, aJavaClass);
    // Unlike unmarshallers however, we don't walk up on the type name..

    if (result == null && aAllowClassSubstitution) {
      // First subclass match in the table's iteration order wins, as for type factories.
      Collection<Map.Entry<Class<?>, ILcdXMLObjectFactory<?>>> entries = datatypeObjectFactories.entrySet(aTypeId);
      for (Map.Entry<Class<?>, ILcdXMLObjectFactory<?>> entry : entries) {
        if (aJavaClass.isAssignableFrom(entry.getKey())) {
          return (ILcdXMLObjectFactory<? extends T>) entry.getValue();
        }
      }
    }
    // A registered null factory means that no object factory is available.
    else if (result == NULL_OBJECT_FACTORY) {
      result = null;
    }

    return result;
  }

  /**
   * Returns a set of Java classes for a given XML Schema primitive type
   * for which there are registered object factories.
   *
   * @param aTypeId the XML type name
   * @return the set with Java classes
   */
  public Set<Class<?>> getDatatypeClasses(TLcdXMLSchemaTypeIdentifier aTypeId) {
    return datatypeObjectFactories.keySet(aTypeId);
  }

  public Set<TLcdXMLSchemaTypeIdentifier> getDatatypeIdentifiers(Class<?> aClass) {
    return datatypeIdentifiersByClass.get(aClass);
  }

  private <T> void registerObjectFactoryHierarchy(TLcdXMLSchemaTypeIdentifier aTypeId,
                                                  Class<T> aJavaClass,
                                                  ILcdXMLObjectFactory aObjectFactory) {
    objectFactoriesByHierarchy.put(aTypeId, aJavaClass, aObjectFactory);

    // Register the factory on interface level.
    Class[] interfaces = aJavaClass.getInterfaces();
    for (int i = 0; i < interfaces.length; i++) {
      registerObjectFactoryHierarchy(aTypeId, interfaces[i], aObjectFactory);
    }

    // Register the factory on superclass level.
    Class<? super T> superClass = aJavaClass.getSuperclass();
    if (superClass != null) {
      registerObjectFactoryHierarchy(aTypeId, superClass, aObjectFactory);
    }
  }

  /**
   * Recursive: stores the factory under the class, each of its interfaces (and their
   * superinterfaces), and each superclass up to Object. For C extends B implements I, entries go
   * to C, I, B and B's ancestors. An interface reached by several paths is put again with the same
   * factory.
   */
  private <T> void registerDatatypeObjectFactoryHierarchy(TLcdXMLSchemaTypeIdentifier aTypeId,
                                                          Class<T> aJavaClass,
                                                          ILcdXMLObjectFactory aObjectFactory) {
    datatypeObjectFactoriesByHierarchy.put(aTypeId, aJavaClass, aObjectFactory);

    // Register the factory on interface level.
    Class[] interfaces = aJavaClass.getInterfaces();
    for (int i = 0; i < interfaces.length; i++) {
      registerDatatypeObjectFactoryHierarchy(aTypeId, interfaces[i], aObjectFactory);
    }

    // Register the factory on superclass level.
    Class<? super T> superClass = aJavaClass.getSuperclass();
    // Interfaces, primitives and Object have no superclass, which ends the recursion.
    if (superClass != null) {
      registerDatatypeObjectFactoryHierarchy(aTypeId, superClass, aObjectFactory);
    }
  }

  @Override
  public String toString() {
    // Only the type factory table is printed, one line per (type, class) pair.
    StringBuffer buffer = new StringBuffer();
    buffer.append("--- Object factory table ---\n");
    Set<TLcdXMLSchemaTypeIdentifier> typeSet = objectFactories.keySet();
    for (TLcdXMLSchemaTypeIdentifier tid : typeSet) {
      Set<Class<?>> classes = objectFactories.keySet(tid);
      for (Class<?> klass : classes) {
        buffer.append(tid).append(',').append(klass.getName()).append(" -> ").append(objectFactories.get(tid, klass)).append("\n");
      }
    }
    return buffer.toString();
  }

  /**
   * Static final NULL object factory.
   */
  private static final ILcdXMLObjectFactory NULL_OBJECT_FACTORY = new ILcdXMLObjectFactory() {
    // Placeholder factory: creates nothing, so unmarshalling starts without a preset object.
    public Object createObject(ILcdXMLDocumentContext aContext) {
      return null;
    }

    // Returns the object unchanged, so resolution is a no-op.
    public Object resolveObject(Object aObject, ILcdXMLDocumentContext aContext) {
      return aObject;
    }
  };
}
