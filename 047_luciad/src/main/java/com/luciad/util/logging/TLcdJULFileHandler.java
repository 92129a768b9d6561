/*
 * Writes formatted log records to a rotating set of files whose names come from a pattern, and
 * keeps all configuration and the open file in static fields, so every handler instance shares one
 * file set. The first constructor call reads the settings from the LogManager once. After that,
 * publish holds a lock on the class, filters each record by level and filter, calls openLogFile to
 * open, reopen or rotate the file, and writes the formatted bytes. Rotation moves each generation
 * i-1 to i and drops the highest, so generation 0 is always the file being written. After a write
 * error, publish drops every later record.
 */
package com.luciad.util.logging;

import java.io.File;
import java.io.IOException;
import java.util.logging.ErrorManager;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * A rotating file handler for use with java logging.
 *
 */
public class TLcdJULFileHandler extends Handler {
  
  /**
   * Makes sure the settings are read only once per class load, however many handlers are
   * constructed.
   */
  private static boolean initialized;

  static ErrorManager errorManager;

  private static Level level;

  private static Filter filter;
  
  private static Formatter formatter;

  private static String encoding;
  
  private static String pattern;

  /**
   * Size in bytes at which the current file is rotated; a ".limit" value that does not parse
   * leaves this default.
   */
  private static long limit = 10000000L;

  /**
   * Number of generations kept, numbered 0 to count-1; with the default of 5 and the default
   * pattern these are java0.log to java4.log.
   */
  private static int count = 5;

  static boolean append = false;

  static long currentSize;
  
  static File currentFile;

  /**
   * Stream on currentFile; openLogFile replaces it whenever the file is reopened or rotated.
   */
  private static LogFileStream currentWriter;

  /**
   * Once set, publish returns before formatting or writing anything.
   */
  static boolean failed;

  /**
   * Construct a TLcdJULFileHandler, taking the property settings
   * from the logging manager.
   */
  public TLcdJULFileHandler() {
    // Every instance calls this, but only the first call reads the configuration.
    initialize( this );
  }

  /**
   * Static and synchronized, so constructors that run at the same time cannot both read the
   * configuration.
   */
  private static synchronized void initialize( TLcdJULFileHandler aFileHandler ) {
    if ( initialized ) {
      return;
    }

    // The error manager of the first handler is kept and used by all the static code.
    errorManager = aFileHandler.getErrorManager();
    if ( errorManager == null ) {
      // Paranoia.  
      errorManager = new ErrorManager();
    }
    
    LogManager mgr = LogManager.getLogManager();
    String cname = TLcdJULFileHandler.class.getName();

    String val = mgr.getProperty( cname + ".level" );
    // An unparseable level makes Level.parse throw out of the constructor before initialized is
    // set, so the next constructor reads the settings again.
    level = val != null ? Level.parse( val ) : Level.INFO;

    val = mgr.getProperty( cname + ".filter" );
    if ( val != null ) {
      try {
        // Loaded with the system class loader and created through its no-argument constructor; if
        // this fails the error is only reported and filter stays null, so no record is filtered
        // out.
        filter = (Filter) ClassLoader.getSystemClassLoader().loadClass( val ).newInstance();
      } catch ( Exception ex ) {
        errorManager.error( "Failed to instantiate filter class " + val, ex, ErrorManager.GENERIC_FAILURE );
      }
    }
    
    val = mgr.getProperty( cname + ".formatter" );
    if ( val != null ) {
      try {
        formatter = (Formatter) ClassLoader.getSystemClassLoader().loadClass( val ).newInstance();
      } catch ( Exception ex ) {
        errorManager.error( "Failed to instantiate formatter class " + val, ex, ErrorManager.GENERIC_FAILURE );
      }
    } 
    
    // The default formatter we use is the simple one and not java.util.logging.SimpleFormatter
    if ( formatter == null ) {
       // Also used when the configured formatter class could not be created.
       formatter = new TLcdJULSimpleFormatter();
    }
    
    val = mgr.getProperty( cname + ".limit" );
    if ( val != null ) {
      try {
        limit = Long.parseLong( val );
        if ( limit < 0 ) {
          errorManager.error( "Maximum file size should be positive: " + val, null, ErrorManager.GENERIC_FAILURE );
        }
      } catch ( Exception ex ) {
        errorManager.error( "Maximum file size should be a long integer: " + val, ex, ErrorManager.GENERIC_FAILURE );
      }
    }
    
    val = mgr.getProperty( cname + ".count" );
    if ( val != null ) {
      try {
        count = Integer.parseInt( val );
        if ( count < 0 ) {
          errorManager.error( "Number of log files should be positive: " + val, null, ErrorManager.GENERIC_FAILURE );
        }
      } catch ( Exception ex ) {
        errorManager.error( "Number of log files should be an integer: " + val, ex, ErrorManager.GENERIC_FAILURE );
      }
    }
    
    pattern = mgr.getProperty( cname + ".pattern" );
    if ( pattern == null ) {
      // %h expands to the user's home directory and %g to the generation number.
      pattern = "%h/java%g.log";
    }
    
    val = mgr.getProperty( cname + ".append" );
    // Only a case-insensitive "true" turns appending on.
    if ( val != null && val.equalsIgnoreCase( "true" ) ) {
      append = true;
    }
    
    // When this is null, publish encodes with the platform default charset.
    encoding = mgr.getProperty( cname + ".encoding" );
    
    initialized = true;
  }

  /**
   * Returns a name that is used to find log files.
   */
  private static String getFileName( int gen ) {
    if ( gen > count ) {
      // Internal error
      errorManager.error( "Internal error", null, ErrorManager.GENERIC_FAILURE );
      return null;
    }

    StringBuilder sb = new StringBuilder();
    // Expands the tokens one character at a time; for example "%h/java%g.log" with generation 2
    // and home /home/u gives /home/u/java2.log.
    for ( int i = 0; i < pattern.length(); i++ ) {
      char c = pattern.charAt( i );
      if ( c == '%' ) {
        i++;
        if ( i >= pattern.length() ) {
          // A lone trailing '%' returns the name built so far.
          errorManager.error( "Invalid file name pattern: " + pattern, null, ErrorManager.OPEN_FAILURE );
          return sb.toString();
        }

        c = pattern.charAt( i );
        switch ( c ) {
          case 'g':
            sb.append( gen );
            break;
          case 'h':
            sb.append( System.getProperty( "user.home" ) );
            break;
          case 't':
            sb.append( System.getProperty( "java.io.tmpdir" ) );
            break;
          case '%':
            sb.append( '%' );
            break;
          default:
            // An unknown token is reported and dropped, and the scan goes on.
            errorManager.error( "Invalid file name pattern: " + pattern, null, ErrorManager.OPEN_FAILURE );
        }
      } else if ( c == '/' ) {
        // '/' becomes the platform separator, so one pattern works on every platform.
        sb.append( File.separator );
      } else {
        sb.append( pattern.charAt( i ) );
      }
    }
    String fname = sb.toString();
   
    // create path if not yet available
    String p =  new File(fname).getParent();
    if (p!= null){
    	new File (p).mkdirs();
    }
    
    return fname;    
  }


 
  /**
   * Rotate the set of output files
   */
  private static void rotateFiles() {
    // Note that the files are 0-based, but the count is 1-based.
    File file = new File( getFileName( count-1 ) );
    // The oldest generation is deleted first so that a file can be renamed onto its name. The loop
    // runs from the highest generation down, so no file is overwritten before it has moved. With
    // count 5: 4 is deleted, then 3→4, 2→3, 1→2 and 0→1.
    file.delete();
    for ( int i = count-1; i > 0; i-- ) {
      File file0 = new File( getFileName( i-1 ) );
       file0.renameTo( file );
      file = file0;
    }
  }

  
  
  /**
   * Open the log file.
   */
  private static void openLogFile() {
    // currentFile is null only on the first call; after that only deletion or the size limit
    // triggers a reopen.
    if ( currentFile != null ) {
      // The file was removed from outside, so a fresh file is started at size 0 without rotating.
      if ( currentFile.exists() == false ) {
        // File has been deleted. reopen it.
        try {	// close old handle
           currentWriter.close();
        } catch ( IOException ignore ) {
        }
        currentWriter = new LogFileStream( 0 );

      } else if ( currentSize >= limit ) {
        // The file has got too big. Rotate the set of output files.
        try {	// close old handle
           currentWriter.close();
        } catch ( IOException ignore ) {
        }
        rotateFiles();
        currentWriter = new LogFileStream( 0 );
      }
    } else {
      // On the first open, an existing file is rotated away unless appending is on; when
      // appending, writing continues at the file's current length unless the file is already at
      // the limit.
      currentFile = new File( getFileName( 0 ) );
      if ( currentFile.exists() == false ) {
        currentWriter = new LogFileStream( 0 );
      } else {
        if ( append == false ) {
          rotateFiles();
          currentWriter = new LogFileStream( 0 );
        } else {
          if ( currentFile.length() < limit ) {
            currentWriter = new LogFileStream( currentFile.length() );
          } else {
            rotateFiles();
            currentWriter = new LogFileStream( 0 );
          }
        }
      }
    }
  }

  /**
   * Publish a LogRecord.
   * <p/>
   */
  @Override
  public void publish( LogRecord record ) {
    // Locks on the class, like the static initialize, so all instances write to the shared stream
    // one at a time.
    synchronized ( TLcdJULFileHandler.class ) {
    if ( failed ) {
      return;
    }
    // Records below the configured level are dropped; with INFO (800), a FINE record (500) is
    // skipped.
    if ( level.intValue() > record.getLevel().intValue() ) {
      return;
    }
    if ( filter != null && !filter.isLoggable( record ) ) {
      return;
    }

    // Called before every write, so rotation happens on the first record after the file has
    // reached the limit.
    openLogFile();
    if ( failed ) {
      return;
    }
    try {
      if ( encoding != null ) {
        currentWriter.write( formatter.format( record ).getBytes( encoding ) );
      } else {
        currentWriter.write( formatter.format( record ).getBytes() );
      }
      // Flushes after each record so that it is on disk straight away.
      flush();
    } catch ( IOException e ) {
      errorManager.error( "Failed to log message to file: " + currentFile.getPath(), e, ErrorManager.WRITE_FAILURE );
      // The flag is never cleared in this class, so every later record is dropped.
      failed = true;
    }
    }
  }

  /**
   * Flush any buffered output.
   */
  @Override
  public void flush() {
    // The stream is null until the first record has been published.
    if ( currentWriter == null ) {
      return;
    }
    try {
      currentWriter.flush();
    } catch ( IOException e ) {
      errorManager.error( "Failed to flush log file: " + currentFile.getPath(), e, ErrorManager.WRITE_FAILURE );
    }
  }

  /**
   * Flushes the output; the log file itself stays open.
   */
  @Override
  public void close() throws SecurityException {
    // Flushes only, because the stream is shared by every instance.
    flush();
  }
}
