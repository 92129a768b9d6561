package com.luciad.lucy.format.lightspeed;

import com.luciad.lucy.util.properties.NamespacedProperties;

/**
 * This is a base class for an LspFormat that keeps the application's service lookup, its prefixes and
 * the properties holding its configuration.
 */
public abstract class ConfiguredLspFormat extends LspFormat {

  private final NamespacedProperties properties;

  private final com.luciad.lucy.ServiceLookup lucyEnv;
  private final String longPrefix;
  private final String shortPrefix;

  /**
   * Constructor.
   *
   * @param aLucyEnv      the service lookup of the application.
   * @param aLongPrefix   the long, more human readable, prefix of the format, e.g. "Composite TFW Format"
   * @param aShortPrefix  the short prefix of the format, e.g. "CompositeTfw/"
   * @param aProperties   the namespaced properties
   */
  public ConfiguredLspFormat(com.luciad.lucy.ServiceLookup aLucyEnv, String aLongPrefix, String aShortPrefix, NamespacedProperties aProperties) {
    // Values are stored as given, without null checks.
    lucyEnv = aLucyEnv;
    shortPrefix = aShortPrefix;
    longPrefix = aLongPrefix;
    properties = aProperties;

  }

  @Override
  public com.luciad.lucy.ServiceLookup getLucyEnv() {
    return lucyEnv;
  }

  /**
   * Returns the properties with the format's configuration.
   *
   * @return the configuration properties
   */
  public NamespacedProperties getProperties() {
    return properties;
  }

  @Override
  public String getLongPrefix() {
    return longPrefix;
  }

  @Override
  public String getShortPrefix() {
    return shortPrefix;
  }
}
