package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.TLcdXMLJavaClassResolver;
import com.luciad.internal.util.TLin2DConcurrentHashMap;
import com.luciad.internal.util.TLinConcurrentHashMapSet;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Container for XML type marshallers and datatype marshallers.
 */
public class TLcdXMLTypeMarshallerProvider {

  /** XML Schema Type marshaller map. */
  private final TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLTypeMarshaller<?>> typeMarshallers = new TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLTypeMarshaller<?>>();
  /** XML Schema Datatype marshaller map. */
  private final TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLDatatypeMarshaller<?>> datatypeMarshallers = new TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLDatatypeMarshaller<?>>();
  /** The XML type identifiers by Java class of the registered type marshallers. */
  private final TLinConcurrentHashMapSet<Class<?>, TLcdXMLSchemaTypeIdentifier> typeIdentifiersByClass = new TLinConcurrentHashMapSet<Class<?>, TLcdXMLSchemaTypeIdentifier>();
  /** The XML Datatype identifiers by Java class of the registered datatype marshallers. */
  private final TLinConcurrentHashMapSet<Class<?>, TLcdXMLSchemaTypeIdentifier> datatypeIdentifiersByClass = new TLinConcurrentHashMapSet<Class<?>, TLcdXMLSchemaTypeIdentifier>();
  private final TLcdXMLJavaClassResolver javaClassResolver;

  /**
   * Constructs an instance of this class.
   *
   * @param aJavaClassResolver The class resolver. If the class resolver should be used to resolve sub/super class relations when looking up type marshallers then this parameter must be non-<code>null</code>
   */
  TLcdXMLTypeMarshallerProvider(TLcdXMLJavaClassResolver aJavaClassResolver) {
    javaClassResolver = aJavaClassResolver;
  }

  /**
   * Register the given type marshaller for the given Java class and XML Schema type.
   *
   * @param aTypeId     the XML Schema type identifier.
   * @param aJavaClass  the Java class
   * @param aMarshaller the marshaller
   */
  public <T> void registerTypeMarshaller(TLcdXMLSchemaTypeIdentifier aTypeId, Class<? extends T> aJavaClass, ILcdXMLTypeMarshaller<T> aMarshaller) {
    // The messages append the other argument to help trace the faulty registration.
    if (aTypeId == null) throw new NullPointerException("XML type is null (Java class: "
                                                        + aJavaClass + ".");
    if (aJavaClass == null) throw new NullPointerException(
            "Java class is null (XML Schema type name: " + aTypeId + ".");
    if (aMarshaller == null) throw new NullPointerException(
            "Trying to register null marshaller for XML Schema type " + aTypeId + " and Java class " + aJavaClass + ".");

    // Registering again for the same type and class replaces the previous marshaller, while the
    // class-to-identifier set only grows.
    typeMarshallers.put(aTypeId, aJavaClass, aMarshaller);
    typeIdentifiersByClass.add(aJavaClass, aTypeId);
  }

  /**
   * Returns the marshaller registered for the given type identifier and Java class.
   * No class substitution is performed.
   *
   * @param aTypeId    the XML type.
   * @param aJavaClass the Java class
   *
   * @return the marshaller for this name and class or null.
   */
  public <T> ILcdXMLTypeMarshaller<? super T> getTypeMarshaller(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass) {
    return getTypeMarshaller(aTypeId, aJavaClass, false);
  }

  /**
   * Returns the marshaller for the given type name. If no marshaller has been registered for the given class
   * and class substitution is allowed, the classes that the class resolver considers substitutable are searched.
   * <p/>
   *
   * @param aTypeId                   the XML type.
   * @param aJavaClass                the Java class
   * @param aAllowClassSubstitution   if <code>true</code> then, if
   *                                  no marshaller was registered for <code>aJavaClass</code> explicitly,
   *                                  look for a substitutable class that has.
   * @return the marshaller for this name and class or null.
   */
  public <T> ILcdXMLTypeMarshaller<? super T> getTypeMarshaller(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass, boolean aAllowClassSubstitution) {
    if (aTypeId == null) throw new NullPointerException("XML type name is null (Java class: "
                                                        + aJavaClass + ".");
    if (aJavaClass == null) throw new NullPointerException(
            "Java class is null (XML Schema type name: " + aTypeId + ".");

    ILcdXMLTypeMarshaller<? super T> marshaller = (ILcdXMLTypeMarshaller<? super T>) typeMarshallers.get(aTypeId, aJavaClass);

    // If no direct marshaller has been registered, search through the substitutable classes provided by the class resolver
    if (marshaller == null && javaClassResolver != null && aAllowClassSubstitution) {
      List<Class<?>> classes = javaClassResolver.getSubstitutableClasses(aJavaClass);
      int i = 0;
      // Classes are tried in the resolver's order and the first match wins, so that order sets
      // which marshaller is picked.
      while (i < classes.size() && marshaller == null) {
        marshaller = (ILcdXMLTypeMarshaller<? super T>) typeMarshallers.get(aTypeId, classes.get(i));
        i++;
      }
    }

    return marshaller;
  }

  /**
   * Register the given datatype marshaller for the given Java class and XML Schema Datatype.
   * A type marshaller that writes the marshalled datatype as character data is registered as well.
   *
   * @param aTypeId     the XML Schema Datatype into which objects of the Java class have to be marshalled.
   * @param aJavaClass  the Java class
   * @param aMarshaller the datatype marshaller
   */
  public <T> void registerDatatypeMarshaller(TLcdXMLSchemaTypeIdentifier aTypeId, Class<? extends T> aJavaClass, ILcdXMLDatatypeMarshaller<T> aMarshaller) {
    if (aTypeId == null) throw new NullPointerException("XML type is null (Java class: "
                                                        + aJavaClass + ".");
    if (aJavaClass == null) throw new NullPointerException(
            "Java class is null (XML Schema type name: " + aTypeId + ".");
    if (aMarshaller == null) throw new NullPointerException(
            "Trying to register null datatype formatter for XML Schema type " + aTypeId + " and Java class " + aJavaClass + ".");

    // The datatype marshaller is stored in both tables, so type lookups also find datatypes
    // through the adapter.
    datatypeMarshallers.put(aTypeId, aJavaClass, aMarshaller);
    datatypeIdentifiersByClass.add(aJavaClass, aTypeId);

    // Registered after the datatype tables; a later registerTypeMarshaller for the same type and
    // class replaces this adapter without touching the datatype table.
    registerTypeMarshaller(aTypeId, aJavaClass, new DatatypeMarshallerAdapter<T>(aMarshaller));
  }

  /**
   * Returns the datatype marshaller for the given class and XML Schema datatype.
   *
   * @param aTypeId    the XML Schema datatype
   * @param aJavaClass the Java class
   *
   * @return the datatype marshaller for the given Java class and XML Schema datatype, or null if none was found.
   */
  public <T> ILcdXMLDatatypeMarshaller<? super T> getDatatypeMarshaller(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass) {
    if (aTypeId == null) throw new NullPointerException("XML type name is null (Java class: "
                                                        + aJavaClass + ".");
    if (aJavaClass == null) throw new NullPointerException(
            "Java class is null (XML Schema type name: " + aTypeId + ".");

    return (ILcdXMLDatatypeMarshaller<? super T>) datatypeMarshallers.get(aTypeId, aJavaClass);
  }

  /** Returns the Java classes registered for the given TYPE name. */
  public Set<Class<?>> getTypeClasses(TLcdXMLSchemaTypeIdentifier aTypeId) {
    // Holds only classes registered exactly; substitutable classes found by the resolver are not
    // included.
    return typeMarshallers.keySet(aTypeId);
  }

  /** Returns the Java classes registered for the given XML Datatype name. */
  public Set<Class<?>> getDatatypeClasses(TLcdXMLSchemaTypeIdentifier aTypeId) {
    return datatypeMarshallers.keySet(aTypeId);
  }

  /**
   * Returns the XML TYPE identifiers registered for the given Java class.
   *
   * @param aClass the Java class to search for.
   *
   * @return the XML Type identifiers for the given Java class, or the empty set if none were found.
   */
  public Set<TLcdXMLSchemaTypeIdentifier> getTypeIdentifiers(Class<?> aClass) {
    Set<TLcdXMLSchemaTypeIdentifier> result = typeIdentifiersByClass.get(aClass);
    if (result != null) {
      // Returns the stored set itself, so it can change with later registrations.
      return result;
    } else {
      // Never returns null, so callers can iterate without a check.
      return Collections.emptySet();
    }
  }

  /**
   * Returns the XML Datatype identifiers registered for the given Java class.
   *
   * @param aClass the Java class to search for.
   *
   * @return the XML Datatype identifiers registered for the given Java class, or the empty set if none were found.
   */
  public Set<TLcdXMLSchemaTypeIdentifier> getDatatypeIdentifiers(Class<?> aClass) {
    Set<TLcdXMLSchemaTypeIdentifier> result = datatypeIdentifiersByClass.get(aClass);
    if (result != null) {
      return result;
    } else {
      return Collections.emptySet();
    }
  }

  /** Adapter from a datatype marshaller to a type marshaller. */
  private static class DatatypeMarshallerAdapter<T> implements ILcdXMLTypeMarshaller<T> {

    private ILcdXMLDatatypeMarshaller<T> datatypeMarshaller;

    public DatatypeMarshallerAdapter(ILcdXMLDatatypeMarshaller<T> aSchemaDataTypeMarshaller) {
      datatypeMarshaller = aSchemaDataTypeMarshaller;
    }

    /**
     * Marshals the given object to a String with the datatype marshaller and
     * writes the result as character data.
     *
     * @param aObject the object to marshal.
     * @param aWriter the stream to marshal to.
     * @param aContext the document-specific context.
     *
     * @throws javax.xml.stream.XMLStreamException
     *          if thrown by <code>aWriter</code>.
     */
    @Override
    public void marshalType(T aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // The datatype marshaller only produces text; the adapter writes it as character data and
      // leaves start and end tags to the caller.
      aWriter.writeCharacters(datatypeMarshaller.marshal(aObject, aWriter, aContext));
    }
  }

  /** For debugging purposes, the tables are listed. */
  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("--- Schema Type marshaller table ---\n");
    // Iterates concurrent maps, so entries added during the loop may or may not show.
    for (TLcdXMLSchemaTypeIdentifier tid : typeMarshallers.keySet()) {
      for (Class<?> clazz : typeMarshallers.keySet(tid)) {
        buffer.append(tid).append(',').append(
                clazz.getName()).append(" -> ").append(typeMarshallers.get(tid, clazz)).append("\n");
      }
    }
    buffer.append("--- Schema Datatype marshaller table ---\n");
    for (TLcdXMLSchemaTypeIdentifier tid : datatypeMarshallers.keySet()) {
      for (Class<?> clazz : datatypeMarshallers.keySet(tid)) {
        buffer.append(tid).append(',').append(
                clazz.getName()).append(" -> ").append(datatypeMarshallers.get(tid, clazz)).append("\n");
      }
    }
    return buffer.toString();
  }
}
