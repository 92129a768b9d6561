package com.luciad.format.xml.bind;

/**
 * <p>
 * Provides the configuration of a {@link TLcdXMLMapping}.
 * </p>
 */
public interface ILcdXMLMappingLibrary
{
  /**
   * Configures the given {@link TLcdXMLMapping}.
   *
   * @param aMapping the mapping to configure.
   */
  void configureMapping( TLcdXMLMapping aMapping );
}
