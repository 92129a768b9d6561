package com.luciad.util.logging;

/**
 * <p>A factory for generating loggers.</p>
 */
public interface ILcdLoggerFactory {

  /**
   * <p>Create logger with category name aCategoryName </p>
   *
   */
  public Logger getLogger( String aCategoryName );

  /**
   * <p>Create logger for aClass. The name of the class is used as the category
   * name. This method must be functionally identical to using the <b>
   * getLogger( String aCategoryName )</b> method with the category name set to
   * the name of aClass.</p>
   *
   * @param aClass creates a logger for the given class
   */
  public Logger getLogger( Class aClass );

}
