package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLFeaturedObject;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeObjectFactoryProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Provides utility functions for ILinXMLSchemaLibrary.
 */
public class TLinXMLSchemaLibraryUtil {

  /**
   * Registers a custom unmarshaller that will delegate to the current unmarshaller bound to
   * the specified type and class.
   * @param aDecoder   the decoder in which the unmarshaller will be bound.
   * @param aTypeId    the type for which the unmarshaller will be bound.
   * @param aClass     the class for which the unmarshaller will be bound.
   * @param aUnmarshaller the custom unmarshaller
   */
  public static <T> void registerCustomUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder, TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aClass, TLinXMLTypeUnmarshallerCustomizer<T> aUnmarshaller ) {
    TLcdXMLTypeUnmarshallerProvider unmarshallerProvider = aDecoder.getTypeUnmarshallerProvider();
    // The current binding must be read before the customizer is registered. Otherwise the lookup
    // would return the customizer itself, and it would delegate to itself.
    ILcdXMLTypeUnmarshaller<T> unmarshaller = unmarshallerProvider.getTypeUnmarshaller( aTypeId, aClass );
    aUnmarshaller.setDelegatingUnmarshaller( unmarshaller );
    unmarshallerProvider.registerTypeUnmarshaller( aTypeId, aClass, aUnmarshaller );
  }

  /**
   * Registers a custom marshaller that will delegate to the current marshaller bound to
   * the specified type and class.
   * @param aEncoder   the encoder in which the marshaller will be bound.
   * @param aTypeId    the type for which the marshaller will be bound.
   * @param aClass     the class for which the marshaller will be bound.
   * @param aMarshaller the custom marshaller
   */
  public static <T> void registerCustomMarshaller( TLcdXMLSchemaBasedEncoder aEncoder, TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aClass, TLinXMLTypeMarshallerCustomizer<T> aMarshaller ) {
    TLcdXMLTypeMarshallerProvider marshallerProvider = aEncoder.getTypeMarshallerProvider();
    // Read before registering, for the same reason as in registerCustomUnmarshaller. The delegate
    // may be bound to T or to a supertype of T.
    ILcdXMLTypeMarshaller<? super T> marshaller = marshallerProvider.getTypeMarshaller( aTypeId, aClass );
    aMarshaller.setDelegatingMarshaller( marshaller );
    marshallerProvider.registerTypeMarshaller( aTypeId, aClass, aMarshaller );
  }

  /**
   * Registers the given object factory in the given mapping for the given Type.
   * @param aType      the schema type
   * @param aClass     the java class for which the object factory is registered for the schema type
   * @param aObjectFactory the object factory
   * @param aMapping   the mapping in which the object factory will be registered
   */
  public static <T> void registerObjectFactory( TLcdXMLSchemaType aType,
                                                Class<T> aClass,
                                                ILcdXMLObjectFactory<T> aObjectFactory,
                                                TLcdXMLSchemaBasedMapping aMapping ) {
    TLcdXMLTypeObjectFactoryProvider ofp = aMapping.getTypeObjectFactoryProvider();
    // Registered under the type's identifier, so every type object with that identifier shares the
    // factory.
    ofp.registerTypeObjectFactory( aType.getIdentifier(), aClass, aObjectFactory );
  }

  /**
   * Collects all interfaces of the given class, whether they are implemented directly
   * or via a superclass.
   * @param aClass the class for which the interfaces will be stored in the list
   * @return a Set of interfaces
   */
  public static Set<Class<?>> collectInterfaces( Class<?> aClass ) {
    // A set, because one interface can be reached along several paths, for example when both a
    // class and its superclass implement it.
    Set<Class<?>> interfaces = new HashSet<Class<?>>();
    addInterfaces( aClass, interfaces );
    return interfaces;
  }

  /**
   * Collects and returns the interfaces that the dataobject generated from the given Type
   * will implement.
   * @param aType the XML type for which the declared interfaces will be returned
   * @return a Set of Class objects representing the declared interfaces
   */
  public static Set<Class<?>> collectDeclaredInterfaces( TLcdXMLSchemaType aType, TLcdXMLSchemaBasedMapping aMapping ) {
    TLcdXMLTypeObjectFactoryProvider provider = aMapping.getTypeObjectFactoryProvider();
    Collection<Class<?>> interfaces = provider.getTypeClasses( aType.getIdentifier() );

    Set<Class<?>> localInterfaces = new HashSet<Class<?>>();
    localInterfaces.addAll( interfaces );
    // When the type has a base type, all interfaces from the base type also apply
    // and should be removed from the list
    if( aType.getBaseType() != null ) {
      // Interfaces registered for the base type are inherited and are removed here. Example: the
      // type has {A, B} and the base has {A}, giving {B}. Only the direct base type is subtracted.
      Collection<Class<?>> base_interfaces = provider.getTypeClasses( aType.getBaseType().getIdentifier() );
      // Retain only the direct interfaces
      localInterfaces.removeAll( base_interfaces );
    }

    return localInterfaces;
  }

  /**
   * A class contributes the interfaces it declares and those of its superclass chain. An interface
   * adds only itself; its superinterfaces are not walked.
   */
  private static void addInterfaces( Class<?> aClass, Set<Class<?>> interfaces ) {
    // Don't include the default featured object class
    if(aClass.equals( TLcdXMLFeaturedObject.class )) return;
    if( aClass.isInterface() ) {
      interfaces.add( aClass );
    }
    else {
      for( int i = 0; i < aClass.getInterfaces().length; i++ ) {
        addInterfaces( aClass.getInterfaces()[i], interfaces );
      }
      Class<?> super_class = aClass.getSuperclass();
      // Object and interfaces have no superclass, which ends the recursion.
      if( super_class != null ) {
        addInterfaces( super_class, interfaces );
      }
    }
  }
}
