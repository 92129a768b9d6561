package com.luciad.internal.format.xml.bind.schema;

/**
 * <p>
 * A class that configures a <code>TLinXMLSchemaNodeFactoryContext</code> with the functionality required
 * for / extracting required information from a specific data type or service request / response.
 * </p>
 *
 * @param <T> the class that represents nodes in the specific node factory that is being configured.
 */
public interface ILinXMLSchemaNodeFactoryLibrary<T> {

  /**
   * <p>
   * Configures a <code>TLinXMLSchemaNodeFactoryContext</code> with the functionality required
   * for or needed to extract information from a specific or data type or service request / response.
   * </p>
   *
   * @param aContext the context to be configured.
   */
  void configureContext(TLinXMLSchemaNodeFactoryContext<T> aContext);
}
