package com.luciad.lucy.format.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Subclass of ALcyLspFormat that has convenience data fields (shortPrefix, properties and so on).
 */
public abstract class ALcyLspGeneralFormat extends ALcyLspFormat {

  /**
   * The constructor does no null checks. Note that ALcyLspStyleFileFormat calls getProperties() in
   * its constructor, so a null properties object fails there.
   */
  private final ILcyLucyEnv fLucyEnv;
  private final String longPrefix;
  private final String shortPrefix;
  private final ALcyProperties properties;

  /**
   * Creates a new ALcyLspGeneralFormat instance.
   *
   * @param aLucyEnv      The Lucy environment reference
   * @param aLongPrefix   The long prefix of this format.
   * @param aShortPrefix  The short prefix used to find the properties of this format.
   * @param aProperties   The ALcyProperties instance to search for the above prefixed properties.
   */
  public ALcyLspGeneralFormat(ILcyLucyEnv aLucyEnv,
                              String aLongPrefix,
                              String aShortPrefix,
                              ALcyProperties aProperties) {
    // Values are stored as given and never change afterwards; the getters return them unchanged.
    fLucyEnv = aLucyEnv;
    shortPrefix = aShortPrefix;
    longPrefix = aLongPrefix;
    properties = aProperties;
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the properties passed in the constructor.
   *
   * @return The properties passed in the constructor.
   */
  public ALcyProperties getProperties() {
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
