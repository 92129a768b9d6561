package com.luciad.internal.format.xml.bind;

/**
 * Generic interface to plug bundles of node factories into a node factory context.
 */
public interface ILinXMLNodeFactoryLibrary<T> {
  /**
   * Called once per library by TLinXMLNodeFactoryContext.newInstance, in the order the libraries
   * are passed.
   */
  void configureContext( TLinXMLNodeFactoryContext<T> aContext );
}
