package com.luciad.util.logging;

/**
 * Basic interface to leave logging to some logger, implemented by this package as
 * well as by other backends.
 */
public interface ILcdLogger {

  /**
   * Determines whether the logger is enabled for the <code>TRACE</code>
   * level. This level is the lowest, for very detailed messages. Code that uses the
   * logger should not make such messages if it returns false.
   *
   * @return true if <code>TRACE</code> is enabled, false otherwise.
   */
  public boolean isTraceEnabled();

  /**
   * Logs a <code>TRACE</code>-level message.
   *
   * @param aMessage A message
   */
  public void trace( String aMessage );

  /**
   * Logs a <code>TRACE</code>-level message and its exception.
   *
   * @param aMessage   A message
   * @param aThrowable An exception
   */
  public void trace( String aMessage, Throwable aThrowable );

  /**
   * Logs a <code>TRACE</code>-level message.
   *
   * @param aMessage   A message
   * @param aArgument  An argument representing an object that will be represented by the message.
   */
  public void trace( String aMessage, Object aArgument );

  /**
   * Logs a <code>TRACE</code>-level message and its exception.
   *
   * @param aMessage   A message
   * @param aArgument  An argument representing an object that will be represented by the message.
   * @param aThrowable An exception
   */
  public void trace( String aMessage, Object aArgument, Throwable aThrowable );

  /**
   * Determines whether the logger is enabled for the <code>DEBUG</code>
   * level. This level is intended for messages around debugging and finding programming
   * errors. Typically, you can configure applications to not log such messages, saving
   * some space and CPU. Code that uses the logger should not make such messages if it
   * returns false.
   *
   * @return true if <code>DEBUG</code> is enabled, false otherwise.
   */
  public boolean isDebugEnabled();

  /**
   * Logs a <code>DEBUG</code>-level message.
   *
   * @param aMessage The message.
   */
  public void debug( String aMessage );

  /**
   * Logs a <code>DEBUG</code>-level message and its exception.
   *
   * @param aMessage   A message
   * @param aThrowable An exception
   */
  public void debug( String aMessage, Throwable aThrowable );

  /**
   * Logs a <code>DEBUG</code>-level message.
   *
   * @param aMessage   A message
   * @param aArgument  An argument representing an object that will be represented by the message.
   */
  public void debug( String aMessage, Object aArgument );

  /**
   * Logs a <code>DEBUG</code>-level message and its exception.
   *
   * @param aMessage   A message
   * @param aArgument  An argument representing an object that will be represented by the message.
   * @param aThrowable An exception
   */
  public void debug( String aMessage, Object aArgument, Throwable aThrowable );

  /**
   * Determines whether the logger is enabled for the <code>INFO</code>
   * level. This level is intended for messages around the normal operation of an
   * application. Typically, you can configure applications to not log such messages,
   * saving some space and CPU. Code that uses the logger should not make such
   * messages if it returns false.
   *
   * @return true if <code>INFO</code> is enabled, false otherwise.
   */
  public boolean isInfoEnabled();

  /**
   * Logs an <code>INFO</code>-level message.
   *
   * @param aMessage A message
   */
  public void info( String aMessage );

  /**
   * Logs an <code>INFO</code>-level message and its exception.
   *
   * @param aMessage   A message
   * @param aThrowable An exception
   */
  public void info( String aMessage, Throwable aThrowable );

  /**
   * Logs an <code>INFO</code>-level message.
   *
   * @param aMessage   A message
   * @param aArgument  An argument representing an object that will be represented by the message.
   */
  public void info( String aMessage, Object aArgument );

  /**
   * Logs an <code>INFO</code>-level message and its exception.
   *
   * @param aMessage   A message
   * @param aArgument  An argument representing an object that will be represented by the message.
   * @param aThrowable An exception
   */
  public void info( String aMessage, Object aArgument, Throwable aThrowable );

  /**
   * Determines whether the logger is enabled for the <code>WARN</code>
   * level. This level is intended for messages around potential problems in your
   * application that you want to be aware of. Code that uses the logger should not
   * make such messages if it returns false.
   *
   * @return true if <code>WARN</code> is enabled, false otherwise.
   */
  public boolean isWarnEnabled();

  /**
   * Logs a <code>WARN</code>-level message.
   *
   * @param aMessage A message
   */
  public void warn( String aMessage );

  /**
   * Logs a <code>WARN</code>-level message and its exception.
   *
   * @param aMessage   A message
   * @param aThrowable An exception
   */
  public void warn( String aMessage, Throwable aThrowable );

  /**
   * Logs a <code>WARN</code>-level message.
   *
   * @param aMessage   A message
   * @param aArgument  An argument representing an object that will be represented by the message.
   */
  public void warn( String aMessage, Object aArgument );

  /**
   * Logs a <code>WARN</code>-level message and its exception.
   *
   * @param aMessage   A message
   * @param aArgument  An argument representing an object that will be represented by the message.
   * @param aThrowable An exception
   */
  public void warn( String aMessage, Object aArgument, Throwable aThrowable );

  /**
   * Determines whether the logger is enabled for the <code>ERROR</code>
   * level. This level is intended for messages around more serious problems that you
   * definitely want to be aware of. Code that uses the logger should not make such
   * messages if it returns false.
   *
   * @return true if <code>ERROR</code> is enabled, false otherwise.
   */
  public boolean isErrorEnabled();

  /**
   * Logs an <code>ERROR</code>-level message.
   *
   * @param aMessage A message
   */
  public void error( String aMessage );

  /**
   * Logs an <code>ERROR</code>-level message and its exception.
   *
   * @param aMessage   A message
   * @param aThrowable An exception
   */
  public void error( String aMessage, Throwable aThrowable );

  /**
   * Logs an <code>ERROR</code>-level message.
   *
   * @param aMessage   A message
   * @param aArgument  An argument representing an object that will be represented by the message.
   */
  public void error( String aMessage, Object aArgument );

  /**
   * Logs an <code>ERROR</code>-level message and its exception.
   *
   * @param aMessage   A message
   * @param aArgument  An argument representing an object that will be represented by the message.
   * @param aThrowable An exception
   */
  public void error( String aMessage, Object aArgument, Throwable aThrowable );

}
