package com.luciad.internal.format.xml.bind;

import com.luciad.format.xml.bind.TLcdXMLJavaClassResolver;
import com.luciad.internal.util.TLin2DConcurrentHashMap;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Registry of node factories, looked up by XML element name and Java class.
 */
public class TLinXMLNodeFactoryProvider<T> {

  private static final QName emptyName = new QName( "", "" );
  private TLin2DConcurrentHashMap<QName, Class<?>, ILinXMLNodeFactory<T>> nodeFactories = new TLin2DConcurrentHashMap<QName, Class<?>, ILinXMLNodeFactory<T>>();
  /**
   * Stays null with the no-argument constructor, and then getNodeFactory never tries class
   * substitution.
   */
  private TLcdXMLJavaClassResolver javaClassResolver = null;

  public TLinXMLNodeFactoryProvider() {
  }

  public TLinXMLNodeFactoryProvider( TLcdXMLJavaClassResolver aJavaClassResolver ) {
    this.javaClassResolver = aJavaClassResolver;
  }

  public void registerNodeFactory( QName aXMLElementName, Class<?> aJavaClass, ILinXMLNodeFactory<T> aNodeFactory ) {
    if ( aXMLElementName == null ) {
      throw new NullPointerException( "XML element name is null (Java class: " + aJavaClass + "." );
    }
    if ( aJavaClass == null ) {
      throw new NullPointerException( "Java class is null (Element name: " + aXMLElementName + "." );
    }
    if ( aNodeFactory == null ) {
      throw new NullPointerException( "Trying to register null node factory for XML element " + aXMLElementName + " and Java class " + aJavaClass + "." );
    }

    nodeFactories.put( aXMLElementName, aJavaClass, aNodeFactory );
    // Also registered under an empty name so a lookup with a null element name finds a factory by
    // Java class alone; the last registration for a class wins that entry.
    nodeFactories.put( emptyName, aJavaClass, aNodeFactory );
  }

  /**
   * This method retrieves the default node factory to use for a particular tag name, taking into
   * account potential substitutions to a different Java class.
   *
   * @param aXMLElementName the XML tag name
   * @param aJavaClass the Java class of the node
   * @return null if no node factory can be used that is compatible with the tag name and Java class
   *         combination
   */
  public ILinXMLNodeFactory<T> getNodeFactory( QName aXMLElementName, Class<?> aJavaClass ) {
    if ( aJavaClass == null ) {
      throw new NullPointerException( "Parameter javaClass should not be null" );
    }
    return getNodeFactory( aXMLElementName, aJavaClass, true );
  }

  public ILinXMLNodeFactory<T> getNodeFactory( QName aXMLElementName, Class<?> aJavaClass, boolean aAllowClassSubstitution ) {
    if ( aJavaClass == null ) {
      throw new NullPointerException( "Java class is null (Element name: " + aXMLElementName + "." );
    }

    if ( aXMLElementName == null ) {
      // A null element name is mapped to the empty name, matching the class-only entries written
      // by registerNodeFactory.
      aXMLElementName = emptyName;
    }

    ILinXMLNodeFactory<T> result = nodeFactories.get( aXMLElementName, aJavaClass );

    // The Java class can be substituted by another class.
    // If we were unable to find a node factory yet, then try the substitutions
    if ( result == null && javaClassResolver != null && aAllowClassSubstitution ) {
      List<Class<?>> classes = javaClassResolver.getSubstitutableClasses( aXMLElementName, aJavaClass );

      // Substitutes are tried in the resolver's list order and the first registered factory found
      // is returned.
      for ( int i = 0; i < classes.size() && result == null; i++ ) {
        result = nodeFactories.get( aXMLElementName, classes.get( i ) );
      }
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append( "--- NodeFactory table ---\n" );
    buffer.append( nodeFactories.toString() );
    return buffer.toString();
  }


}
