package com.luciad.util.logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Static logger factory that you should use in your APIs and applications. The factory will load
 * an {@link ILcdLoggerFactory} implementation at startup that was declared in a
 * service configuration file. You may specify it for example as follows:
 * Create a text file with name "META-INF/services/com.luciad.util.logging.ILcdLoggerFactory" and specify
 * there the following line:
 * <pre>
 *   com.luciad.util.logging.TLcdJULLoggerFactory
 * </pre>
 *
 * If no such file is found in the classpath, or no factory it names can be instantiated,
 * the JDK's {@code java.util.logging.Logger} framework is used.
 *
 * @see TLcdJULLoggerFactory
 */
public class TLcdLoggerFactory {

  private static final String SERVICE_ID = "META-INF/services/com.luciad.util.logging.ILcdLoggerFactory";
  private static final boolean DEBUG = false;

  private static ILcdLoggerFactory factory;

  /**
   * Initialize the Logger factory reflectively by looking at the service declaration file.
   */
  static {
    // Looked up only through this class's own loader, and only the first matching resource is
    // read.
    InputStream istream = TLcdLoggerFactory.class.getClassLoader().getResourceAsStream( SERVICE_ID );
    BufferedReader configFileReader = null;
    if ( istream != null ) {
      debug( "Found service provider configuration file." );
      try {
        String className;
        configFileReader = new BufferedReader( new InputStreamReader( istream ) );
        // The first line that instantiates successfully wins; later lines are tried only after
        // failures. Lines are not trimmed before Class.forName, so surrounding spaces make the
        // load fail.
        while ( ( className = configFileReader.readLine() ) != null ) {
          if ( className != null && className.trim().length() > 0 ) {
            debug( "Found '" + className.trim() + "' in service provider configuration file." );
            try {
              Class logging_class = Class.forName( className );
              factory = ( ILcdLoggerFactory ) logging_class.newInstance();
              break;
            }
            catch ( Exception ex ) {
              warn( "Failed to instantiate ILcdLoggerFactory '" +
                    className + "' specified in '" +
                    SERVICE_ID +
                    "'. The error message was: " +
                    ex.getMessage() );
            }
          }
        }
      }
      catch ( IOException e ) {
        warn( "Failed to read service provider configuration file " +
              SERVICE_ID + ". " +
              "The error message was: " +
              e.getMessage() );
      }
      finally {
        if ( configFileReader != null ) {
          try {
            configFileReader.close();
          }
          catch ( IOException e ) {
            // Ignore
          }
        }
        try {
          istream.close();
        }
        catch ( IOException e ) {
          // Ignore
        }
      }
    }
    else {
      // We use the JUL logger as fall back
      debug( "Using default logger factory because no service provider configuration file named '" +
             SERVICE_ID + "' was found." );
      factory = new TLcdJULLoggerFactory();
    }
    // Reached when the file exists but every line failed or the file was empty.
    if ( factory == null ) {
      // No declared factory could be instantiated, fall back to the JUL logger
      factory = new TLcdJULLoggerFactory();
    }
  }

  private static void debug( String aMessage ) {
    if ( DEBUG ) {
      System.out.println( aMessage );
    }
  }

  private static void warn( String aMessage ) {
    System.out.println( aMessage );
  }

  private TLcdLoggerFactory() {
  }

  /**
   * Private and uncalled here; the factory stays fixed after class initialization.
   */
  private static void setFactory( ILcdLoggerFactory aLoggerFactory ) {
    factory = aLoggerFactory;
  }

  /**
   * Returns a logger with the given logger name.
   * If you use JUL, then you need to configure your log managers output
   * mechanism yourself. For instance, you can specify the logging output
   * to a console or log file.
   *
   * @param aLoggerName the Logger category name. You can configure your
   *                    framework's logging output and levels based on these names.
   * @return the logger with the given name.
   */
  public static ILcdLogger getLogger( String aLoggerName ) {
    return factory.getLogger( aLoggerName );
  }

  /**
   * Returns a logger with a logger name equal to the given class' name.
   * If you use JUL, then you need to configure your log managers' output
   * mechanism yourself. For instance, you can specify the logging output
   * to a console or log file.
   *
   * @param aClass the class for which you want a logger.
   * @return the logger with the name of the class.
   */
  public static ILcdLogger getLogger( Class aClass ) {
    return factory.getLogger( aClass );
  }
}
