package com.luciad.util;

/**
 * The ILcdLogListener interface is a listener for log messages.
 * <p/>
 * It provides methods for every kind of message, with and without
 * an associated source object.
 * <p/>
 * If the source does not have to be incorporated into the message, the
 * implementation can ignore it.
 */
public interface ILcdLogListener {

  /**
   * Simple out text.
   *
   * @param aMessage message to log
   */
  public void out(String aMessage);

  /**
   * Fail out message.
   *
   * @param aMessage text to fail
   */
  public void fail(String aMessage);

  /**
   * Warn out message.
   *
   * @param aMessage message to warn
   */
  public void warn(String aMessage);

  /**
   * Debug Out mode.
   *
   * @param aMessage text to debug out.
   */
  public void debug(String aMessage);

  /**
   * Sends out an event message.
   *
   * @param aLocation location of the message.
   */
  public void event(String aLocation);

  /**
   * Sends out a message with an associated source.
   *
   * @param ob  the source object
   * @param aMessage the message to out.
   */
  public void out(Object ob, String aMessage);

  /**
   * Sends out a fail message with an associated source.
   *
   * @param aSource  the source object
   * @param aMessage the message to out.
   */
  public void fail(Object aSource, String aMessage);

  /**
   * Sends out a warn message with an associated source.
   *
   * @param aSource  the source object
   * @param aMessage the message to out.
   */
  public void warn(Object aSource, String aMessage);

  /**
   * Sends out a debug message with an associated source.
   *
   * @param aSource  the source object
   * @param aMessage the message to out.
   */
  public void debug(Object aSource, String aMessage);

  /**
   * Sends out an event message with an associated source.
   *
   * @param aSource  the source object
   * @param aMessage the message to out.
   */
  public void event(Object aSource, String aMessage);

}
