package com.luciad.util.logging;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.ErrorManager;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * <p>
 * This class is very similar to JDK's java.util.logging.FileHandler.
 * </p>
 * <p/>
 * The <code>TLcdJULFileHandler</code> class writes JUL <code>LogRecord</code> objects to a file.
 * <p/>
 * <p>&nbsp;</p>
 * <p/>
 * The first time a <code>TLcdJULFileHandler</code> instance is constructed, the LogManager configuration of
 * JUL is scanned for <code>TLcdJULFileHandler</code> properties. The configuration and the output
 * file are shared by all <code>TLcdJULFileHandler</code> instances.
 * <p/>
 * <p/>
 * A file handler can be configured using JUL's LogManager configuration. In the following
 * description the handler is named <em>x</em>.
 * <ul>
 * <li><code>x.level</code> is the minimum level for Java Logging messages to be processed
 * by this logging handler. The default is "INFO".</li>
 * <li><code>x.filter</code> specifies the name of a JUL Filter class to use. The default is no Filter.</li>
 * <li><code>x.formatter</code> specifies the name of a JUL Formatter class to use. The default
 * is the <code>TLcdJULSimpleFormatter</code> class.
 * <li><code>x.limit</code> specifies to approximate maximum amount to write (in bytes) to
 * any one file. Default size limit is approximately 10MB (megabytes).</li>
 * <li><code>x.count</code> specifies how many output files to cycle through (defaults to 5).</li>
 * <li><code>x.pattern</code> specifies a pattern for generating the output file name, according to the following
 * rules:
 * <ul>
 * <li>&quot;<code>/</code>&quot; represents the local pathname separator</li>
 * <li>&quot;<code>%t</code>&quot; represents the system temporary directory</li>
 * <li>&quot;<code>%h</code>&quot; represents the value of the &quot;user.home&quot; system property.</li>
 * <li>&quot;<code>%g</code>&quot; represents the generation number to distinguish rotated
 * logs.</li>
 * <li>&quot;<code>%%</code>&quot; represents the character &quot;<code>%</code>&quot;.</li>
 * <li> &quot;<code>%</code>&quot; followed by any other character is reported as an invalid pattern and skipped. </li>
 * </ul>
 * The default pattern is &quot;<code>%h/java%g.log</code>&quot;.</li>
 * <li><code>x.append</code> specifies whether the FileHandler should append to any existing files at
 * startup (defaults to false).</li>
 * <li><code>x.encoding</code> specifies the character set encoding name to use (default is to use the
 * platform character encoding).</li>
 * </ul>
 * <p/>
 * The <code>TLcdJULSimpleFormatter</code> class is used by default. Its output format can be
 * controlled by a format string, which can be specified by the TLcdJULSimpleFormatter.format property.
 * The argument list consists of (in that order):
 * <ul>
 * <li>
 * <code>%1$s</code> display the given message as returned by the LogRecord.getMessage()
 * method, with java.text.MessageFormat formatting applied if the LogRecord has parameters.</li>
 * <li><code>%2$s</code> displays the name of the logger represented by the logger name returned by the
 * LogRecord.getLoggerName() method.</li>
 * <li><code>%3$s</code> displays the log level as returned by the LogRecord.getLevel().</li>
 * <li><code>%4$tc</code> displays a formatted date for the logging time.</li>
 * <li><code>%5$s</code>  displays the class that called the log method as returned by
 * LogRecord.getSourceClassName() method.</li>
 * <li><code>%6$s</code> displays the method that called the logging method as returned by
 * LogRecord.getSourceMethodName() method.</li>
 * <li><code>%7$d</code>  displays the ID of the thread from which the log record was generated.</li>
 * <li><code>%8$s</code>  a stack trace.</li>
 * </ul>
 * <p/>
 * Therefore, the default format string is the following: <code>%3$s: %1$s %8$s\n</code>.
 * <p/>
 * Configuration example:
 * <p/>
 * <pre>
 * com.luciad.util.logging.TLcdJULFileHandler.level = ALL
 * com.luciad.util.logging.TLcdJULFileHandler.limit = 1000000
 * com.luciad.util.logging.TLcdJULFileHandler.append = true
 * com.luciad.util.logging.TLcdJULFileHandler.pattern = orc-%g.log
 * com.luciad.util.logging.TLcdJULFileHandler.formatter = com.luciad.util.logging.TLcdJULSimpleFormatter
 * com.luciad.util.logging.TLcdJULSimpleFormatter.format = %4$tc: %1$s %8$s\n
 * com.luciad.util.logging.TLcdJULSimpleFormatter.logStackTrace = true
 * </pre>
 */
public class TLcdJULFileHandler extends java.util.logging.Handler {

  /**
   * Set once by the first constructor; all later instances reuse the static configuration, so
   * changing LogManager properties afterwards has no effect on this class.
   */
  private static boolean initialized;

  // Private method to configure a FileHandler from LogManager
  // properties and/or default values as specified in the class
  // javadoc.
  private static synchronized void configure( TLcdJULFileHandler aInstance ) {
    // Synchronized on the class so that concurrent first constructions configure only once.
    if ( initialized ) {
      return;
    }

    // The error manager of the first instance becomes the one shared by every instance.
    errorManager = aInstance.getErrorManager();
    if ( errorManager == null ) {
      errorManager = new ErrorManager();
    }

    LogManager manager = LogManager.getLogManager();

    String class_name = TLcdJULFileHandler.class.getName();

    // Configure JUL logging level
    String property = manager.getProperty( class_name + ".level" );
    // Level.parse throws IllegalArgumentException on an unknown name, which escapes the
    // constructor.
    level = (property != null) ? Level.parse( property ) : Level.INFO;

    // Configure JUL filter
    property = manager.getProperty( class_name + ".filter" );
    if ( property != null ) {
      try {
        // Only the system class loader is used, so filter and formatter classes must be visible to
        // it.
        Class cls = ClassLoader.getSystemClassLoader().loadClass( property );
        filter = (Filter) cls.newInstance();
      }
      catch ( Exception ex ) {
        errorManager.error( "Failed to instantiate filter class " + property, ex, ErrorManager.GENERIC_FAILURE );
      }
    }

    // Configure JUL formatter
    property = manager.getProperty( class_name + ".formatter" );
    if ( property != null ) {
      try {
        Class cls = ClassLoader.getSystemClassLoader().loadClass( property );
        formatter = (Formatter) cls.newInstance();
      }
      catch ( Exception ex ) {
        errorManager.error( "Failed to instantiate formatter class " + property, ex, ErrorManager.GENERIC_FAILURE );
      }
    }
    // We set it to a simple formatter if not set
    if ( formatter == null ) {
      formatter = new TLcdJULSimpleFormatter();
    }

    // Get maximum file size in bytes
    property = manager.getProperty( class_name + ".limit" );
    if ( property != null ) {
      try {
        // A negative limit is reported but still stored; with a negative limit, openLogFile
        // rotates on every publish because currentSize is never below it.
        limit = Long.parseLong( property );
        if ( limit < 0 ) {
          errorManager.error( "Maximum file size should be positive: " + property, null, ErrorManager.GENERIC_FAILURE );
        }
      }
      catch ( Exception ex ) {
        errorManager.error( "Maximum file size should be a long integer: " + property, ex, ErrorManager.GENERIC_FAILURE );
      }
    }

    // Different log files to cycle through
    property = manager.getProperty( class_name + ".count" );
    if ( property != null ) {
      try {
        // A negative count is reported but still stored. With count 0 or less, rotateFiles asks
        // for fileName(-1) and its loop does not run.
        count = Integer.parseInt( property );
        if ( count < 0 ) {
          errorManager.error( "Number of log files should be positive: " + property, null, ErrorManager.GENERIC_FAILURE );
        }
      }
      catch ( Exception ex ) {
        errorManager.error( "Number of log files should be an integer: " + property, ex, ErrorManager.GENERIC_FAILURE );
      }
    }

    // Log file name pattern
    filePattern = manager.getProperty( class_name + ".pattern" );
    if ( filePattern == null ) {
      filePattern = "%h/java%g.log";
    }

    // Append to file or not
    property = manager.getProperty( class_name + ".append" );
    // Only the exact word "true", in any case, enables append; any other value leaves it false.
    if ( property != null && property.equalsIgnoreCase( "true" ) ) {
      append = true;
    }

    // Encoding of the log text file
    encoding = manager.getProperty( class_name + ".encoding" );

    initialized = true;
  }

  // Generate a filename from a pattern and a serial number
  // by substituting %h, %t, %g and %% in particular.
  // Pattern can contain any char, but generally is a path
  // plus file name
  private static String fileName( int aIndex ) {
    // Indexes above count are rejected here, but rotateFiles only passes values from 0 to count -
    // 1.
    if ( aIndex > count ) {
      // Assertion
      errorManager.error( "Internal error", null, ErrorManager.GENERIC_FAILURE );
      return null;
    }

    StringBuffer buffer = new StringBuffer();
    for ( int i = 0; i < filePattern.length(); i++ ) {
      char ch = filePattern.charAt( i );
      switch ( ch ) {
      case '/':
        buffer.append( File.separator );
        break;

      // An escape pulls in the next character. For example, "%h/java%g.log" with index 2 gives
      // "<user.home>/java2.log" using the platform separator.
      case '%':
        i++;
        if ( i >= filePattern.length() ) {
          errorManager.error( "Invalid file name pattern: " + filePattern, null, ErrorManager.OPEN_FAILURE );
          // A trailing lone '%' stops expansion and returns the name built so far.
          return buffer.toString();
        }
        switch ( filePattern.charAt( i ) ) {
        case 'h':
          buffer.append( System.getProperty( "user.home" ) );
          continue;
        case 't':
          buffer.append( System.getProperty( "java.io.tmpdir" ) );
          continue;
        case 'g':
          buffer.append( aIndex );
          continue;
        case '%':
          buffer.append( '%' );
          continue;
        default:
          errorManager.error( "Invalid file name pattern: " + filePattern, null, ErrorManager.OPEN_FAILURE );
          // An unknown escape is reported and both characters are dropped, so "a%xb" becomes "ab".
          continue;
        }

      default:
        buffer.append( filePattern.charAt( i ) );
      }
    }

    String file_name = buffer.toString();
    File file = new File( file_name );

    // Make sure directory exists
    String dir_name = file.getParent();
    if ( dir_name != null ) {
      File dir = new File( dir_name );
      // Parent directories are created on every call, including calls made only to rotate files;
      // the result of mkdirs is ignored.
      dir.mkdirs();
    }

    return file_name;
  }

  // Rotate files
  private static void rotateFiles() {
    // Rotate archived logs and finally the current one
    File new_file = new File( fileName( count - 1 ) );
    new_file.delete();
    File old_file;
    // Shifts each file up one generation, from oldest to newest. With count 3, file 2 is deleted,
    // 1 is renamed to 2, and 0 is renamed to 1, which frees generation 0. Rename results are
    // ignored.
    for ( int i = count - 1; i > 0; i-- ) {
      old_file = new File( fileName( i - 1 ) );
      old_file.renameTo( new_file );
      new_file = old_file;
    }
    // The "new_file" is now the current one!
  }

  // Open file for writing if necessary
  private static void openLogFile() {
    // Called before every write. The first call chooses between append, rotate, and new; later
    // calls rotate once the limit is reached, or reopen if the file was deleted externally.
    if ( logFile != null ) {
      if ( logFile.exists() ) {
        if ( currentSize < limit ) {
          return;
        }
        try {
          output.close();
        }
        catch ( IOException ignore ) {
        }
        rotateFiles();
        // logFile still points to generation 0, which is empty after rotation, so the new stream
        // starts at size 0.
        output = new LogFileStream( 0 );
      }
      else {
        try {
          output.close();
        }
        catch ( IOException ignore ) {
        }
        output = new LogFileStream( 0 );
      }
    }
    else {
      // Create file
      logFile = new File( fileName( 0 ) );
      if ( !logFile.exists() ) {
        output = new LogFileStream( 0 );
      }
      //If this is an appended file and it exists, we check its file length
      else if ( !append ) {
        rotateFiles();
        output = new LogFileStream( 0 );
      }
      else if ( logFile.length() < limit ) {
        // When appending, the size starts at the existing length, so the limit counts bytes
        // already in the file.
        output = new LogFileStream( logFile.length() );
      }
      else {
        rotateFiles();
        output = new LogFileStream( 0 );
      }
    }
  }

  /**
   * Counts the bytes written so that openLogFile can compare currentSize against limit.
   */
  private static class LogFileStream extends OutputStream {

    private OutputStream stream;

    LogFileStream( long aCurrentSize ) {
      FileOutputStream fstream;
      try {
        // Opened with the append flag even after rotation; the file has just been moved away, so
        // this creates a fresh one.
        fstream = new FileOutputStream( logFile, append );
      }
      catch ( FileNotFoundException ex ) {
        // if the file cannot be opened, try to create it first
        try {
          boolean created = logFile.createNewFile();
          if ( !created ) {
            errorManager.error(
                "Failed to create log file: " + logFile, null, ErrorManager.OPEN_FAILURE );
          }
          fstream = new FileOutputStream( logFile, append );
        }
        catch ( IOException e ) {
          errorManager.error(
              "Failed to open log file: " + logFile, e, ErrorManager.OPEN_FAILURE );
          // Sets failed permanently; publish ignores all later records and the stream stays unset.
          failed = true;
          return;
        }
      }
      stream = new BufferedOutputStream( fstream );
      currentSize = aCurrentSize;
    }

    public void write( int b ) throws IOException {
      stream.write( b );
      ++currentSize;
    }

    public void write( byte[] buff ) throws IOException {
      stream.write( buff );
      currentSize += buff.length;
    }

    public void write( byte[] buff, int off, int len ) throws IOException {
      stream.write( buff, off, len );
      currentSize += len;
    }

    public void flush() throws IOException {
      stream.flush();
    }

    public void close() throws IOException {
      stream.close();
      // A negative size after closing is always below limit, so openLogFile does not rotate on
      // that basis.
      currentSize = -1;
    }
  }

  private static ErrorManager errorManager;

  private static Level level;
  private static Filter filter;
  private static Formatter formatter;
  private static long limit = 10000000; // 10 MB
  private static int count = 5;
  private static String encoding;
  private static String filePattern;
  private static boolean append = false;
  private static long currentSize;

  private static File logFile;
  private static LogFileStream output;
  private static boolean failed;

  /**
   * Constructs a <code>TLcdJULFileHandler</code> object and initializes it using the JUL
   * LogManager configuration properties and a few hard coded default values.
   */
  public TLcdJULFileHandler() {
    configure( this );
  }

  /**
   * JUL logging method, logs a LogRecord.
   *
   * @param aRecord the log record to publish.
   */
  public void publish( LogRecord aRecord ) {
    synchronized ( TLcdJULFileHandler.class ) {
    // Checked against the shared level set during configuration, not Handler.getLevel(); failed
    // stays true for the rest of the process.
    if ( failed || level.intValue() > aRecord.getLevel().intValue() ) {
      return;
    }

    if ( filter != null && !filter.isLoggable( aRecord ) ) {
      return;
    }

    // We check that the log file is open, could possibly have been closed
    openLogFile();
    // We make sure it could be opened
    if ( failed ) {
      return;
    }

    try {
      if ( encoding != null ) {
        // getBytes with an unsupported encoding throws UnsupportedEncodingException, which the
        // catch below turns into a permanent failure.
        output.write( formatter.format( aRecord ).getBytes( encoding ) );
      }
      else {
        output.write( formatter.format( aRecord ).getBytes() );
      }
      // Flushes after every record so that the size limit and the file content stay current.
      flush();
    }
    catch ( IOException ex ) {
      errorManager.error( "Failed to log message to file: " + logFile.getPath(), ex, ErrorManager.WRITE_FAILURE );
      failed = true;
    }
    }
  }

  /**
   * Flushes its output stream.
   */
  public void flush() {
    if ( output == null ) {
      return;
    }

    try {
      output.flush();
    }
    catch ( IOException ex ) {
      errorManager.error( "Failed to flush log file: " + logFile.getPath(), ex, ErrorManager.WRITE_FAILURE );
    }
  }

  /**
   * Closes the handler. For this handler it merely flushes the stream.
   *
   * @throws SecurityException
   */
  public void close() throws SecurityException {
    // The stream is shared by all instances, so close only flushes and never closes it.
    flush();
  }
}
