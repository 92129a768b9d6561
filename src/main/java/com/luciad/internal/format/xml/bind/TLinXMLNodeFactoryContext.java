package com.luciad.internal.format.xml.bind;

import com.luciad.format.xml.bind.TLcdXMLJavaClassResolver;

/**
 * A convenience to hold all node factories and configuration needed to configure an unmarshaller.
 */
public class TLinXMLNodeFactoryContext<T> {

  private TLinXMLNodeFactoryProvider<T> nodeFactoryProvider;
  private TLcdXMLJavaClassResolver javaClassResolver;

  /**
   * Creates a new context instance.
   *
   * @param aLibraries the ILinXMLNodeFactoryLibrary used to configure the context.
   * @return the new instance.
   * @param <U> the node type object.
   */
  public static <U> TLinXMLNodeFactoryContext<U> newInstance( ILinXMLNodeFactoryLibrary<U>... aLibraries ) {
    // The provider and the context share this one resolver, so substitutions that libraries
    // register through the context affect factory lookup.
    TLcdXMLJavaClassResolver javaClassResolver = new TLcdXMLJavaClassResolver();

    TLinXMLNodeFactoryContext<U> context = new TLinXMLNodeFactoryContext<U>( new TLinXMLNodeFactoryProvider<U>( javaClassResolver ) );
    context.javaClassResolver = javaClassResolver;

    // Libraries run in argument order; a later library registering the same element name and class
    // replaces the earlier factory.
    for ( ILinXMLNodeFactoryLibrary<U> aLibrary : aLibraries ) {
      aLibrary.configureContext( context );
    }

    return context;
  }

  private TLinXMLNodeFactoryContext( TLinXMLNodeFactoryProvider<T> aProvider ) {
    nodeFactoryProvider = aProvider;
  }

  public TLinXMLNodeFactoryProvider<T> getNodeFactoryProvider() {
    return nodeFactoryProvider;
  }

  public TLcdXMLJavaClassResolver getJavaClassResolver() {
    return javaClassResolver;
  }
}
