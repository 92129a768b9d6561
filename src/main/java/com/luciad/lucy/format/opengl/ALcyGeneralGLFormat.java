package com.luciad.lucy.format.opengl;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * <p>
 * A helper class that can be used for creating ALcyGLFormat subclasses. In most circumstances, the developer
 * will subclass this class and implement some methods (as documented for each individual method) in order to
 * define a new format for Lucy.
 * </p>
 *
 */
public abstract class ALcyGeneralGLFormat extends ALcyGLFormat {

  /**
   * A reference to the Lucy environment.
   */
  private ILcyLucyEnv fLucyEnv;
  /**
   * The long prefix for the full format.
   */
  private String longPrefix;
  /**
   * The short prefix for the full format.
   */
  private String shortPrefix;
  /**
   * Only returned by getProperties; nothing in this class reads it.
   */
  private ALcyProperties properties;

  /**
   * Constructor for the ALcyGeneralGLFormat class.
   *
   * @param aLucyEnv         the Lucy environment in which the format is used
   * @param aLongPrefix      the long prefix for the format
   * @param aShortPrefix     the short prefix for the format
   * @param aProperties the properties object to be used in the format
   */
  public ALcyGeneralGLFormat( ILcyLucyEnv aLucyEnv,
                              String aLongPrefix,
                              String aShortPrefix,
                              ALcyProperties aProperties ) {
    // Values are stored as given without checks, so null arguments show up only when the getters
    // are used.
    fLucyEnv = aLucyEnv;
    shortPrefix = aShortPrefix;
    longPrefix = aLongPrefix;
    properties = aProperties;
  }

  /**
   * {@inheritDoc}
   */
  public ILcyLucyEnv getLucyEnv() {
    // Fixed at construction; the environment cannot change for the lifetime of the format.
    return fLucyEnv;
  }

  /**
   * Returns the properties of this format.
   * @return  the properties of this format.
   */
  public ALcyProperties getProperties() {
    return properties;
  }

  /**
   * {@inheritDoc}
   */
  public String getLongPrefix() {
    return longPrefix;
  }

  /**
   * {@inheritDoc}
   */
  public String getShortPrefix() {
    return shortPrefix;
  }
}
