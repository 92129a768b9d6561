package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.TLcdXMLJavaClassResolver;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.util.TLin2DConcurrentHashMap;
import com.luciad.internal.util.TLinConcurrentHashMapSet;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p>
 * Registry of different {@link ILcdXMLTypeUnmarshaller}s, for Java and XML
 * Schema classes.
 * <br>Special unmarshaller are suitable for parsing XML Schema primitive types.
 * Others are meant to be used at the level of complex XML Schema types.
 * </p>
 * <p/>
 * This provider also knows the set of relations between the XML type name
 * and Java classes, so it can be queried for all related classes.
 */
public class TLcdXMLTypeUnmarshallerProvider {
  /**
   * Unmarshaller table accessible by class. This is suitable for both
   * complex types as well as datatypes' unmarshallers.
   */
  private final TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLTypeUnmarshaller<?>> typeUnmarshallers
          = new TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLTypeUnmarshaller<?>>();

  /**
   * Table accessible by XML Schema datatype and  class
   */
  private final TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLDatatypeUnmarshaller<?>> datatypeUnmarshallers
          = new TLin2DConcurrentHashMap<TLcdXMLSchemaTypeIdentifier, Class<?>, ILcdXMLDatatypeUnmarshaller<?>>();


  /**
   * Reverse indexes from Java class to the XML types registered for it. Datatype registrations add
   * to both indexes, because they are also registered as type unmarshallers.
   */
  private final TLinConcurrentHashMapSet<Class<?>, TLcdXMLSchemaTypeIdentifier> typeIdentifiersByClass = new TLinConcurrentHashMapSet<Class<?>, TLcdXMLSchemaTypeIdentifier>();
  private final TLinConcurrentHashMapSet<Class<?>, TLcdXMLSchemaTypeIdentifier> datatypeIdentifiersByClass = new TLinConcurrentHashMapSet<Class<?>, TLcdXMLSchemaTypeIdentifier>();

  /**
   * Java class resolver that supplies substitutable classes when an unmarshaller
   * is looked up with class substitution; may be <code>null</code>.
   */
  private final TLcdXMLJavaClassResolver javaClassResolver;
  
  /**
   * Creates an empty <code>TLcdXMLTypeUnmarshallerProvider</code>.
   */
  TLcdXMLTypeUnmarshallerProvider(TLcdXMLJavaClassResolver aJavaClassResolver) {
    // A null resolver turns off class substitution in getTypeUnmarshaller.
    javaClassResolver = aJavaClassResolver;
  }

  /**
   * Registers an unmarshaller for a complex XML Schema type
   *
   * @param aTypeId       the XML type name
   * @param aJavaClass    the Java class
   * @param aUnmarshaller the type object unmarshaller
   */
  public <T> void registerTypeUnmarshaller(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass, ILcdXMLTypeUnmarshaller<T> aUnmarshaller) {
    // Check the arguments.
    if (aTypeId == null) {
      throw new NullPointerException("XML type is null (Java class: " + aJavaClass + ".");
    }
    if (aJavaClass == null) {
      throw new NullPointerException("Java class is null (XML Schema type: " + aTypeId + ".");
    }
    // Unmarshallers may not be null, so a null from typeUnmarshallers always means nothing is
    // registered.
    if (aUnmarshaller == null) {
      throw new NullPointerException("Trying to register null unmarshaller" + " for XML Schema type " + aTypeId + " and Java class " + aJavaClass + ".");
    }

    typeUnmarshallers.put(aTypeId, aJavaClass, aUnmarshaller);
    typeIdentifiersByClass.add(aJavaClass, aTypeId);
  }

  /**
   * Returns the unmarshaller for a given complex XML Schema type and Java class.
   *
   * @param aTypeId    the XML type name
   * @param aJavaClass the Java class
   * @return the type object unmarshaller
   */
  public <T> ILcdXMLTypeUnmarshaller<T> getTypeUnmarshaller(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass) {
    // Exact lookup only; no substitutable classes are tried.
    return (ILcdXMLTypeUnmarshaller<T>) getTypeUnmarshaller(aTypeId, aJavaClass, false);
  }

  /**
   * Returns the unmarshaller for a given complex XML Schema type and Java class.
   *
   * @param aTypeId                  the XML type name
   * @param aJavaClass               the Java class
   * @param aAllowClassSubstitution  true if class substitution is allowed false if not
   * @return the type object unmarshaller
   */
  public <T> ILcdXMLTypeUnmarshaller<? super T> getTypeUnmarshaller(TLcdXMLSchemaTypeIdentifier aTypeId,
                                                                    Class<T> aJavaClass,
                                                                    boolean aAllowClassSubstitution) {
    // Check the input parameters.
    if (aTypeId == null) {
      throw new NullPointerException("XML type name is null (Java class: " + aJavaClass + ".");
    }
    if (aJavaClass == null) {
      throw new NullPointerException("Java class is null (XML Schema type: " + aTypeId + ".");
    }

    // The exact (type, class) entry takes priority over any substitutable class.
    ILcdXMLTypeUnmarshaller<? super T> result = (ILcdXMLTypeUnmarshaller<? super T>) typeUnmarshallers.get(aTypeId, aJavaClass);

    // If there is no such unmarshaller, try the substitutable Java classes in order.
    // Registered unmarshallers are NEVER null.
    if (result == null && javaClassResolver != null && aAllowClassSubstitution) {
      // The resolver's list order is the priority order: the first class with an unmarshaller for
      // aTypeId wins, and later classes are not tried.
      List<Class<?>> classes = javaClassResolver.getSubstitutableClasses(aJavaClass);
      int i = 0;
      while (i < classes.size() && result == null) {
        Class<?> klass = classes.get(i);
        result = (ILcdXMLTypeUnmarshaller<? super T>) typeUnmarshallers.get(aTypeId, klass);
        i++;
      }
    }
    // Null when there is no exact entry and either substitution is off, there is no resolver, or
    // no substitutable class has an unmarshaller.
    return result;
  }

  /**
   * Registers a datatype unmarshaller both as simpleType unmarshaller and
   * as complexType unmarshaller.
   *
   * @param aTypeId              the XML type name
   * @param aJavaClass           the Java class
   * @param aDatatypeUnmarshaller the datatype unmarshaller
   */
  public <T> void registerDatatypeUnmarshaller(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass, ILcdXMLDatatypeUnmarshaller<? extends T> aDatatypeUnmarshaller) {

    // Preconditions on input parameters.
    if (aTypeId == null) {
      throw new NullPointerException("XML type is null (Java class: " + aJavaClass + ".");
    }
    if (aJavaClass == null) {
      throw new NullPointerException("Java class is null (XML Schema type: " + aTypeId + ".");
    }
    if (aDatatypeUnmarshaller == null) {
      throw new NullPointerException("Trying to register null datatype parser" + " for XML Schema type " + aTypeId + " and Java class " + aJavaClass + ".");
    }

    // Register it both for simple as well as complex type.
    datatypeUnmarshallers.put(aTypeId, aJavaClass, aDatatypeUnmarshaller);
    datatypeIdentifiersByClass.add(aJavaClass, aTypeId);
    // The adapter makes the datatype unmarshaller reachable through getTypeUnmarshaller as well.
    // It also adds aTypeId to the type index for aJavaClass.
    registerTypeUnmarshaller(aTypeId, aJavaClass, new DatatypeUnmarshallerAdapter<T>(aDatatypeUnmarshaller));
  }

  /**
   * Returns the datatype unmarshaller for a given XML Schema type and Java class.
   *
   * @param aTypeId    the XML type name
   * @param aJavaClass the Java class
   * @return the datatype unmarshaller
   */
  public <T> ILcdXMLDatatypeUnmarshaller<? extends T> getDatatypeUnmarshaller(TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aJavaClass) {
    if (aTypeId == null) {
      throw new NullPointerException("XML type name is null (Java class: " + aJavaClass + ".");
    }
    if (aJavaClass == null) {
      throw new NullPointerException("Java class is null (XML Schema type: " + aTypeId + ".");
    }
    // Exact lookup only, with no class substitution.
    return (ILcdXMLDatatypeUnmarshaller<? extends T>) datatypeUnmarshallers.get(aTypeId, aJavaClass);
  }

  /**
   * Returns a set of Java classes for a given XML Schema complex type,
   * for which there are registered unmarshallers.
   *
   * @param aTypeId the XML type name
   * @return the set with Java classes
   */
  public Set<Class<?>> getTypeClasses(TLcdXMLSchemaTypeIdentifier aTypeId) {
    return typeUnmarshallers.keySet(aTypeId);
  }

  /**
   * Returns a set of Java classes for a given XML Schema type
   * for which there are registered datatype parsers.
   *
   * @param aTypeId the XML type name
   * @return the set with Java classes
   */
  public Set<Class<?>> getDatatypeClasses(TLcdXMLSchemaTypeIdentifier aTypeId) {
    return datatypeUnmarshallers.keySet(aTypeId);
  }

  public Set<TLcdXMLSchemaTypeIdentifier> getTypeIdentifiers(Class<?> aClass) {
    Set<TLcdXMLSchemaTypeIdentifier> result = typeIdentifiersByClass.get(aClass);
    // Never returns null: a class with no registrations gets an empty set.
    return result != null ? result : Collections.<TLcdXMLSchemaTypeIdentifier>emptySet();
  }

  public Set<TLcdXMLSchemaTypeIdentifier> getDatatypeIdentifiers(Class<?> aClass) {
    Set<TLcdXMLSchemaTypeIdentifier> result = datatypeIdentifiersByClass.get(aClass);
    return result != null ? result : Collections.<TLcdXMLSchemaTypeIdentifier>emptySet();
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("--- Unmarshaller table ---\n");
    Set<TLcdXMLSchemaTypeIdentifier> typeSet = typeUnmarshallers.keySet();
    for (TLcdXMLSchemaTypeIdentifier tid : typeSet) {
      Set<Class<?>> classes = typeUnmarshallers.keySet(tid);
      for (Class<?> klass : classes) {
        buffer.append(tid).append(',').append(klass.getName()).append(" -> ").append(typeUnmarshallers.get(tid, klass)).append("\n");
      }
    }
    buffer.append("--- Datatype parser table ---\n");
    typeSet = datatypeUnmarshallers.keySet();
    for (TLcdXMLSchemaTypeIdentifier tid : typeSet) {
      Set<Class<?>> classes = datatypeUnmarshallers.keySet(tid);
      for (Class<?> klass : classes) {
        buffer.append(tid).append(',').append(klass.getName()).append(" -> ").append(datatypeUnmarshallers.get(tid, klass)).append("\n");
      }
    }
    return buffer.toString();
  }

  /**
   * Lets a datatype unmarshaller act as a type unmarshaller by reading the element's text content.
   */
  private static class DatatypeUnmarshallerAdapter<T> implements ILcdXMLTypeUnmarshaller<T> {

    private ILcdXMLDatatypeUnmarshaller<? extends T> datatypeUnmarshaller;

    public DatatypeUnmarshallerAdapter(ILcdXMLDatatypeUnmarshaller<? extends T> aDatatypeUnmarshaller) {
      datatypeUnmarshaller = aDatatypeUnmarshaller;
    }

    /**
     * The incoming aTypeObject is ignored; the value parsed from text replaces it.
     */
    public T unmarshalType(T aTypeObject,
                           XMLStreamReader aReader,
                           ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Steps past the start element so readText starts at the element content.
      aReader.next();
      String text = TLinXMLStreamUtil.readText(aReader);
      if (text != null) {
        return datatypeUnmarshaller.unmarshal(text, aReader, aContext);
      } else {
        return null;
      }
    }
  }

}
