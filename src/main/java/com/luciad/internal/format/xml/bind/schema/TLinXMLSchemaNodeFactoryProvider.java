package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.TLcdXMLJavaClassResolver;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.util.TLin2DConcurrentHashMap;
import com.luciad.internal.util.TLinConcurrentHashMapSet;

import java.util.Collection;
import java.util.List;

/**
 * A scope to lookup ILinXMLSchemaNodeFactory instances.
 * Is used mainly by {@link TLinXMLSchemaNodeFactoryContext}.
 *
 */
public class TLinXMLSchemaNodeFactoryProvider< T > {

  /**
   * Factories are keyed by the pair of schema type and Java class.
   */
  final private TLin2DConcurrentHashMap< TLcdXMLSchemaTypeIdentifier, Class<?>, ILinXMLSchemaNodeFactory< T > > nodeFactories =
      new TLin2DConcurrentHashMap< TLcdXMLSchemaTypeIdentifier, Class<?>, ILinXMLSchemaNodeFactory< T > >();

  /**
   * Per type, the classes that have a registered factory. It is filled only from
   * registerSchemaNodeFactory, so it stays in step with nodeFactories.
   */
  final private TLinConcurrentHashMapSet< TLcdXMLSchemaTypeIdentifier, Class<?> > typeClasses =
      new TLinConcurrentHashMapSet< TLcdXMLSchemaTypeIdentifier, Class<?> >();

  final private TLcdXMLJavaClassResolver javaClassResolver;

  public TLinXMLSchemaNodeFactoryProvider( TLcdXMLJavaClassResolver aJavaClassResolver ) {
    javaClassResolver = aJavaClassResolver;
  }

  public void registerSchemaNodeFactory( TLcdXMLSchemaTypeIdentifier aTypeId, Class<?> aJavaClass, ILinXMLSchemaNodeFactory< T > aNodeFactory ) {
    nodeFactories.put( aTypeId, aJavaClass, aNodeFactory );
    addTypeClass( aTypeId, aJavaClass );
  }

  public ILinXMLSchemaNodeFactory< T > getSchemaNodeFactory( TLcdXMLSchemaTypeIdentifier aTypeId, Class<?> aJavaClass ) {
    return getSchemaNodeFactory( aTypeId, aJavaClass, true );
  }

  public ILinXMLSchemaNodeFactory< T > getSchemaNodeFactory( TLcdXMLSchemaTypeIdentifier aTypeId, Class<?> aJavaClass, boolean aAllowClassSubstitution ) {
    ILinXMLSchemaNodeFactory< T > result = nodeFactories.get( aTypeId, aJavaClass );
    // The exact pair wins. Only when it misses, a resolver is present, and substitution is allowed
    // are the substitutable classes tried, in the resolver's list order. The first hit is
    // returned.
    if( result == null && javaClassResolver != null && aAllowClassSubstitution ) {
      List< Class< ? > > classes = javaClassResolver.getSubstitutableClasses( aJavaClass );
      // The loop stops at the first non-null factory.
      for( int i = 0; i < classes.size() && result == null; i++ ) {
        result = nodeFactories.get( aTypeId, classes.get( i ) );
      }
    }
    return result;
  }

  /**
   * Returns the java class resolver in use by this class
   * @return the java class resolver
   */
  public TLcdXMLJavaClassResolver getJavaClassResolver() {
    return javaClassResolver;
  }

  /**
   * Returns a collection with the Java classes that can be the bound to the given Schema type.
   *
   * @return the Java classes bound to the type.
   */
  public Collection<Class<?>> getTypeClasses( TLcdXMLSchemaTypeIdentifier aTypeId ) {
    return typeClasses.get( aTypeId );
  }

  /**
   * Registers the class for a given type.
   * @param aTypeId   the type to which the class is bound.
   * @param aJavaClass  the java class to register
   */
  private void addTypeClass( TLcdXMLSchemaTypeIdentifier aTypeId, Class<?> aJavaClass ) {
    typeClasses.add( aTypeId, aJavaClass );
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append( "--- Factory table ---\n" );
    buffer.append( nodeFactories.toString() );
    return buffer.toString();
  }

}
