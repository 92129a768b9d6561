package com.luciad.view.gxy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdInterval;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This wrapper for Properties implements a configuration for
 * not-too-complex projects.
 * <p/>
 * Beside default tools to retrieve primitive type values, arrays of the same and
 * several complex objects (colors, fonts, bounds), it has support for parsing of "map scale"
 * interval values, taking screen resolution into account.
 * <p/>
 * This class also provides tools for tracing execution (for development) and for
 * resolving "code-based" names.
 */

class Configuration {

  /**
   * Private logger
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( Configuration.class.getName() );

  /**
   * Set if execution and parsing of properties is traced
   */
  public static boolean TRACEON = false;

  /**
   * Symbol for property separator - default, i.e. delemiter between path elements
   */
  public final static String DOT = ".";
  /**
   * Special sub-element in properties
   */
  public final static String RED = "r";
  /**
   * Special sub-element in properties
   */
  public final static String GREEN = "g";
  /**
   * Special sub-element in properties
   */
  public final static String BLUE = "b";
  /**
   * Special sub-element in properties
   */
  public final static String ALPHA = "a";
  /**
   * Special sub-element in properties
   */
  public final static String MIN = "min";
  /**
   * Special sub-element in properties
   */
  public final static String MAX = "max";
  /**
   * Special sub-element in properties
   */
  public final static String NR = "nr";
  /**
   * Special sub-element in properties
   */
  public final static String NAME = "name";
  /**
   * Special sub-element in properties
   */
  public final static String FONT_STYLE = "style";
  /**
   * Special sub-element in properties
   */
  public final static String SIZE = "size";

  /**
   * Default delimiter for arrays serialized into single-line string value
   */
  private final static String DELIMITER = ",";

  private final static String INCLUDE_CONFIG = "includeConfig";

  /**
   * Properties encapsulated
   */
  private Properties properties;

  /**
   * Name of the configuration file
   */
  private String configFileName;

  /**
   * Property separator - default, i.e. delimiter between path elements
   */
  private String separator = DOT;

  /**
   * Delimiter for arrays serialized into single-line string value
   */
  private String delimiter = DELIMITER;

  /**
   * List of the includes that where loaded. It is used to avoid duplicate loading.
   */
  private Hashtable loadedIncludes = new Hashtable();

  /**
   * Determines if the properties file is loaded from classpath or path
   */
  private boolean onClassPath = true;

  /**
   * Path for showing the source of code-based content.
   */
  private String codeBase;

  /**
   * Construct configuration and load properties from file
   *
   * @param aConfigFileName Name of configuration file.
   */
  public Configuration( String aConfigFileName ) {
    this( aConfigFileName, true );
  }


  /**
   * Constructor.
   *
   * @param aConfigFileName the name of the configuration
   * @param aOnClassPath    a flag indicating if the specific file can be found in the class path.
   */
  public Configuration( String aConfigFileName, boolean aOnClassPath ) {
    configFileName = aConfigFileName;
    onClassPath = aOnClassPath;
    reload();
  }

  /**
   * Construct configuration and load properties from file
   *
   * @param aConfigURL URL of configuration.
   */
  public Configuration( URL aConfigURL ) {
    this( aConfigURL, true );
  }


  /**
   * Constructor.
   *
   * @param aConfigURL   the URL of the configuration
   * @param aOnClassPath a flag indicating if the specific file can be found in the class path.
   */
  public Configuration( URL aConfigURL, boolean aOnClassPath ) {
    // Only URL.getFile() is kept, which is the path plus any query. Protocol and host are dropped
    // before the stream factory opens the name.
    configFileName = aConfigURL.getFile();
    onClassPath = aOnClassPath;
    reload();
  }

  /**
   * Construct configuration that encapsulate properties
   *
   * @param aProperties Properties to wrap.
   */
  public Configuration( Properties aProperties ) {
    // The given Properties is shared, not copied, so put and set calls write into it. No file name
    // is set, so reload() would replace it with an empty Properties.
    if ( aProperties == null ) {
      properties = new Properties();
    } else {
      properties = aProperties;
    }
  }


  /**
   * Set the separator used within the path elements to elements in multi-valued
   * properties. Typical value would be "/" or ".".
   *
   * @param aSeparator the separator
   */
  public void setSeparator( String aSeparator ) {
    separator = aSeparator;
  }

  /**
   * Get the separator used
   *
   * @return The separator.
   */
  public String getSeparator() {
    return separator;
  }

  /**
   * Set the code base, needed for translation of gived names to fully qualified names.
   *
   * @param aCodeBase
   */
  public void setCodeBase( String aCodeBase ) {
    // Stored with a trailing slash so that codeBase + name joins with exactly one '/'. "res" and
    // "img/a.png" give "res/img/a.png".
    codeBase = withTrailingSlash( aCodeBase );
  }

  /**
   * Get the code base
   *
   * @return The code base.
   */
  public String getCodeBase() {
    return codeBase;
  }


  /**
   * Set delimiter for decoding multi-valued string entry into a string array.
   *
   * @param aDelimiter
   */
  public void setDelimiter( String aDelimiter ) {
    delimiter = aDelimiter;
  }


  /**
   * Reset Delimiter to default value (comma-symbol).
   */
  public void resetDelimiter(){
    delimiter = ",";  
  }

  /**
   * Get delimiter for decoding multi-valued string entry into a string array.
   */
  public String getDelimiter() {
    return delimiter;
  }


  /**
   * Reload this configuration from a file.
   */
  public void reload() {
    loadedIncludes.clear();
    if ( onClassPath ) {
      loadFromClassPath();
    } else {
      loadFromFile();
    }
  }

  private void loadFromClassPath() {
    properties = new Properties();

    if ( configFileName == null ) {
      sLogger.trace( "No Configfile set" );
    } else {
      TLcdInputStreamFactory io_util = new TLcdInputStreamFactory();
      loadWithIncludes( configFileName, io_util );
    }
  }

  private void loadFromFile() {
    properties = new Properties();

    if ( configFileName == null ) {
      sLogger.trace( "No Configfile set" );
    } else {
      TLcdInputStreamFactory io_util = new TLcdInputStreamFactory();
      loadWithRelativeIncludes( configFileName, io_util );
    }
  }


  private void loadWithIncludes( String aConfigFileName, TLcdInputStreamFactory aIOUtil ) {
    try {
      if ( TRACEON ) sLogger.trace( "Loading " + aConfigFileName );
      InputStream the_input_stream = aIOUtil.createInputStream( aConfigFileName );

      properties.load( the_input_stream );
      the_input_stream.close();

      // Read with the current separator and delimiter. reload() runs from the constructors, so at
      // that point the defaults "." and "," apply.
      String[] includes = getStringArray( INCLUDE_CONFIG, null );
      // The key is removed before recursing because all files load into the same properties.
      // Without this, an included file that has no includeConfig of its own would see and
      // reprocess its parent's list. Included files load after the including file, so their values
      // replace the parent's values for equal keys.
      properties.remove( INCLUDE_CONFIG );

      if ( includes != null ) {
        for ( int i = 0; i < includes.length; i++ ) {
          if ( TRACEON ) sLogger.trace( "Includes: " + includes[ i ] );
          // Duplicate includes are keyed by the include name exactly as written. The value stored
          // is the file that first included it, and it is reported in the warning.
          Object the_previous_parent = loadedIncludes.get( includes[ i ] );
          if ( the_previous_parent == null ) {
            loadedIncludes.put( includes[ i ], aConfigFileName );
            loadWithIncludes( includes[ i ], aIOUtil );
          } else {
            sLogger.warn( "Configuration file " + includes[ i ] +
                          " not loaded for " + aConfigFileName + ". " + "It was already loaded for " + the_previous_parent );
          }
        }
      }

    } catch ( FileNotFoundException ex ) {
      // Load failures are logged, not thrown. Properties read before the failure, including those
      // from earlier includes, stay in place.
      String message = "Configfile " + aConfigFileName + " not found.";
      sLogger.error( message );
    } catch ( IOException ex ) {
      String message = "Configfile " + aConfigFileName + " cannot be loaded.";
      sLogger.error( message );
    } catch ( SecurityException ex ) {
      String message = "Configfile " + aConfigFileName + " cannot be loaded.";
      sLogger.error( message );
    }
  }

  private void loadWithRelativeIncludes( String aConfigFileName, TLcdInputStreamFactory aIOUtil ) {
    try {
      if ( TRACEON ) sLogger.trace( "Loading " + aConfigFileName );
      InputStream the_input_stream = aIOUtil.createInputStream( aConfigFileName );
      String the_parent_path = "";
      int last_pos = aConfigFileName.lastIndexOf( "/" );
      if ( last_pos < 0 ) {
        last_pos = aConfigFileName.lastIndexOf( "\\" );
      }
      if ( last_pos > -1 ) {
        the_parent_path = aConfigFileName.substring( 0, last_pos + 1 );
      }

      properties.load( the_input_stream );
      the_input_stream.close();

      String[] includes = getStringArray( INCLUDE_CONFIG, null );
      properties.remove( INCLUDE_CONFIG );

      if ( includes != null ) {
        for ( int i = 0; i < includes.length; i++ ) {
          File the_include = new File( includes[ i ] );
          // Relative includes resolve against the including file's folder. "conf/main.cfg"
          // including "colors.cfg" loads "conf/colors.cfg". '/' is looked for before '\\'. Names
          // that File.isAbsolute accepts are used unchanged, and dedup uses the resolved name.
          String the_full_name = the_include.isAbsolute() ? includes[ i ] : ( the_parent_path + includes[ i ] );
          if ( TRACEON ) sLogger.trace( "Includes: " + the_full_name );
          Object the_previous_parent = loadedIncludes.get( the_full_name );
          if ( the_previous_parent == null ) {
            loadedIncludes.put( the_full_name, aConfigFileName );
            loadWithRelativeIncludes( the_full_name, aIOUtil );
          } else {
            sLogger.warn( "Configuration file " + the_full_name +
                          " not loaded for " + aConfigFileName + ". " + "It was already loaded for " + the_previous_parent );
          }
        }
      }

    } // try
    catch ( FileNotFoundException ex ) {
      String message = "Configfile " + aConfigFileName + " not found.";
      sLogger.error( message );
    } catch ( IOException ex ) {
      String message = "Configfile " + aConfigFileName + " cannot be loaded.";
      sLogger.error( message );
    } catch ( SecurityException ex ) {
      String message = "Configfile " + aConfigFileName + " cannot be loaded.";
      sLogger.error( message );
    }
  }

  /**
   * The platform line separator, used by the format methods.
   */
  private static final String NEWLINE =
          System.getProperty( "line.separator" );

  public static String formatArray( String aPropertyName, String[] aValues ) {
    StringBuffer the_result = new StringBuffer( aPropertyName );
    // Writes a continued property. For values {a, b} the output is "name= \\", "  a ,\\", "  b
    // ,\\" and an empty line. Properties.load joins these into "a ,b ,". getStringArray then trims
    // this to [a, b]; the trailing comma adds no element.
    the_result.append( "= \\" + NEWLINE );
    for ( int i = 0; i < aValues.length; i++ ) {
      the_result.append( "  " + aValues[ i ] );
      the_result.append( " ,\\" + NEWLINE );
    }
    the_result.append( NEWLINE );
    //Here all lines except the last one are properly formatted by Properties.load()
    return the_result.toString();
  }

  public static String formatArray( String aPropertyName, int[] aValues ) {
    StringBuffer the_result = new StringBuffer( aPropertyName );
    the_result.append( "= \\" + NEWLINE );
    for ( int i = 0; i < aValues.length; i++ ) {
      the_result.append( "  " + aValues[ i ] );
      the_result.append( " ,\\" + NEWLINE );
    }
    the_result.append( NEWLINE );
    //Here all lines except the last one are properly formatted by Properties.load()
    return the_result.toString();
  }


  public static String formatString( String aPropertyName, String aValue ) {
    StringBuffer the_result = new StringBuffer( aPropertyName );
    the_result.append( "=" );
    the_result.append( aValue );
    the_result.append( NEWLINE );
    return the_result.toString();
  }

  public static String formatInt( String aPropertyName, int aValue ) {
    StringBuffer the_result = new StringBuffer( aPropertyName );
    the_result.append( "=" );
    the_result.append( aValue );
    the_result.append( NEWLINE );
    return the_result.toString();
  }

  public static String formatDouble( String aPropertyName, double aValue ) {
    StringBuffer the_result = new StringBuffer( aPropertyName );
    the_result.append( "=" );
    the_result.append( aValue );
    the_result.append( NEWLINE );
    return the_result.toString();
  }

  public static String formatFloat( String aPropertyName, float aValue ) {
    StringBuffer the_result = new StringBuffer( aPropertyName );
    the_result.append( "=" );
    the_result.append( aValue );
    the_result.append( NEWLINE );
    return the_result.toString();
  }

  public static String formatBoolean( String aPropertyName, boolean aValue ) {
    StringBuffer the_result = new StringBuffer( aPropertyName );
    the_result.append( "=" );
    the_result.append( aValue );
    the_result.append( NEWLINE );
    return the_result.toString();
  }

  public static String formatColor( String aPropertyName, Color aValue ) {
    if ( aValue.getAlpha() == 255 ) {
      return aPropertyName + "=" + "(" + aValue.getRed() + "," + aValue.getGreen() + "," + aValue.getBlue() + ")" + NEWLINE;
    } else {
      return aPropertyName + "=" + "(" + aValue.getRed() + "," + aValue.getGreen() + "," + aValue.getBlue() + "," + aValue.getAlpha() + ")" + NEWLINE;
    }
  }

  public static String formatIntRange( String aPropertyName, int aMin, int aMax ) {
    String min = "";
    String max = "";
    // Integer.MAX_VALUE for aMin and 0 for aMax mean "not set", and no line is written for them.
    // Keys are joined with DOT, so getScaleInterval reads them back only while the separator is
    // ".".
    if ( aMin != Integer.MAX_VALUE ) {
      min = aPropertyName + DOT + MIN + "=" + aMin + NEWLINE;
    }
    if ( aMax != 0 ) {
      max = aPropertyName + DOT + MAX + "=" + aMax + NEWLINE;
    }
    return min + max;
  }

  public static String formatFont( String aPropertyName, Font aFont ) {
    return aPropertyName + DOT + NAME+ "=" + aFont.getName() + NEWLINE +
           aPropertyName + DOT + FONT_STYLE +"=" + aFont.getStyle() + NEWLINE +
           aPropertyName + DOT + SIZE +"=" + aFont.getSize() + NEWLINE;
  }


  // Specialized routines

  /**
   * Get a path property, with a trailing slash added.
   *
   * @param aDefaultPath Path that is put in if the property for aPropertyName
   *                     is null.
   */
  public String getPath( String aPropertyName, String aDefaultPath ) {
    String the_path = properties.getProperty( aPropertyName, aDefaultPath );
    if ( the_path == null ) {
      return null;
    } else {
      return withTrailingSlash( the_path.trim() );
    }
  }

  public String getCodeBasedName( String aPropertyName, String aDefaultNonCodeBasedName ) {
    if ( codeBase == null ) {
      throw new NullPointerException( "Cannot ask for codebased name in Configuration whose codebase is null" );
    }
    String the_non_codebased_result = get( aPropertyName, aDefaultNonCodeBasedName );
    if ( the_non_codebased_result == null ) {
      return null;
    } else {
      return codeBase + the_non_codebased_result;
    }
  }

  public String[] getCodeBasedArray( String aPropertyName ) {
    if ( codeBase == null ) {
      throw new NullPointerException( "Cannot ask for codebased name in Configuration whose codebase is null" );
    }
    return getStringArrayAffixed( aPropertyName, codeBase, "", (String[]) null );
  }

  /**
   * Get a path property, with a trailing slash added. Same as getPath.
   *
   * @param aPropertyName Property name
   * @param aDefaultPath  Path that is put in if the property for aPropertyName
   *                      is null.
   */
  public String getPathOrDefault( String aPropertyName, String aDefaultPath ) {
    return getPath( aPropertyName, aDefaultPath );
  }


  /**
   * Add a trailing slash to the path unless the path already ends in a slash.
   *
   * @param aPath Path.
   */
  public String withTrailingSlash( String aPath ) {
    if ( ( aPath == null ) || ( aPath.length() == 0 ) ) {
      return aPath;
    }
    // Only '/' counts as a trailing slash. A path ending in '\\' still gets '/' appended. Null and
    // empty paths are returned unchanged.
    if ( aPath.endsWith( "/" ) ) {
      return aPath;
    } else {
      return ( aPath + "/" );
    }
  }


  // **** FRAMEWORK - Generally considered benefits from encapsulating Jave Properties  *******

  /**
   * Get the Properties encapsulated.
   */
  public Properties getProperties() {
    return properties;
  }

  /**
   * Check if the property value is stored.
   */
  public boolean hasProperty( String aPropName ) {
    return properties.containsKey( aPropName );
  }

  /**
   * Get the Property with aPropName.
   *
   * @param aPropName Property.
   */
  public String get( String aPropName ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aPropName );
    String the_result = properties.getProperty( aPropName, null );
    if ( the_result != null ) {
      the_result = the_result.trim();
    }
    return the_result;
  }

  /**
   * Get the Property with aPropName or the default value.
   *
   * @param aPropName     Property name.
   * @param aDefaultValue Default value.
   */
  public String get( String aPropName, String aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aPropName );
    String the_result = properties.getProperty( aPropName, aDefaultValue );
    if ( the_result != null ) {
      the_result = the_result.trim();
    }
    return the_result;
  }


  /**
   * Get the Property with aPropName or the default value.
   *
   * @param aPropName     Property name.
   * @param aDefaultValue Default value.
   * @param aPrefix       Prefix string for the value.
   * @param aSuffix       Suffix string for the value.
   */
  public String getWithAffixes( String aPropName, String aDefaultValue, String aPrefix, String aSuffix ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aPropName );
    // Unlike get(), this value is not trimmed, so surrounding spaces in the file end up between
    // the affixes.
    String the_prop = properties.getProperty( aPropName, aDefaultValue );
    if ( the_prop == null ) {
      return null;
    }
    return ( aPrefix + the_prop + aSuffix );
  }

  /**
   * Get the string array with aPropName or the default value.
   *
   * @param aBasePropName Property Name
   * @param aDefaultValue Default value.
   */
  public String[] getStringArray( String aBasePropName, String[] aDefaultValue ) {
    return getStringArrayAffixed( aBasePropName, "", "", aDefaultValue );
  }

  /**
   * Store a values in properties in such a way that it can be re-read by getStringArray.
   * Will first try to store a string delimited by getDelimiter();
   * if a value is null or contains the delimiter, will use a numbered sequence.
   *
   * @param aBasePropname
   * @param aValue        values to store.
   */
  public void setStringArray( String aBasePropname, String[] aValue ) {
    if ( aValue != null ) {
      StringBuffer string_list = new StringBuffer();
      String delimiter = getDelimiter();
      // Try to save it as a delimited sequence
      boolean failed = false;
      for ( int i = 0; i < aValue.length && !failed; i++ ) {
        String s = aValue[ i ];
        // A delimited form would lose elements that are null or contain the delimiter. Either case
        // switches the whole array to the numbered form.
        if ( ( s == null ) || ( s.indexOf( delimiter ) >= 0 ) ) {
          failed = true;
        } else {
          string_list.append( s );
          if ( i < aValue.length - 1 )
            string_list.append( delimiter );
        }
      }
      if ( !failed ) {
        // It worked, write it.
        put( aBasePropname, string_list.toString() );
      } else {
        // It didnt work, write it as numbered sequence
        put( aBasePropname + getSeparator() + NR, aValue.length );
        // In the numbered form, base.nr holds the length and base.0 .. base.n-1 hold the elements.
        // Null elements get no key. When the array is read back, a missing index makes
        // getSizedStringArray return the default for the whole array.
        for ( int i = 0; i < aValue.length; i++ ) {
          String s = aValue[ i ];
          if ( s != null ) {
            put( aBasePropname + getSeparator() + i, aValue[ i ] );
          }
        }
      }
    }
  }


  /**
   * Get the string array with aBasePropName or the default value, each element
   * surrounded by a prefix and suffix.
   *
   * @param aBasePropName   Property name
   * @param aPrefix         Prefix string.
   * @param aSuffix         Suffix string.
   * @param aDefaultValue   Default value.
   */

  public String[] getStringArrayAffixed( String aBasePropName, String aPrefix, String aSuffix, String[] aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    //First, check if there is a nr of items associated - can be used as check at the same time.
    int n = get( aBasePropName + getSeparator() + NR, -1 );
    //If there is no number, parse the given property
    if ( n < 0 ) {
      String the_values_as_string = get( aBasePropName );
      if ( the_values_as_string == null ) {
        return aDefaultValue;
      }
      // StringTokenizer treats each character of the delimiter as a split point and skips empty
      // tokens. "a,,b," therefore gives [a, b], and an empty value gives an empty array, not the
      // default.
      StringTokenizer the_parser = new StringTokenizer( the_values_as_string, getDelimiter() );
      String[] the_result = new String[ the_parser.countTokens() ];
      int the_counter = 0;
      while ( the_parser.hasMoreTokens() ) {
        the_result[ the_counter++ ] = aPrefix + ( the_parser.nextToken().trim() ) + aSuffix;
      }
      return the_result;
    } else {
      return getSizedStringArray( n, aBasePropName, aPrefix, aSuffix, aDefaultValue );
    }
  }



  /**
   * Get the string array of aListSize with aPropName or the default value.
   *
   * @param aListSize       List size of the array.
   * @param aBasePropName   Property name
   * @param aDefaultValue   Default value.
   */
  public String[] getStringArrayOfSize( int aListSize, String aBasePropName, String[] aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    return getSizedStringArray( aListSize, aBasePropName, "", "", aDefaultValue );
  }

  /**
   * Get the string array of aListSize with aPropName or the default value.
   *
   * @param aListSize       List size of the array.
   * @param aBasePropName   Property name
   * @param aPrefix         Prefix string.
   * @param aSuffix         Suffix string.
   * @param aDefaultValue   Default value.
   */
  public String[] getSizedStringArray( int aListSize, String aBasePropName, String aPrefix, String aSuffix, String[] aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    String[] the_list = new String[ aListSize ];
    for ( int i = 0; i < aListSize; i++ ) {
      String the_prop = get( aBasePropName + getSeparator() + i );
      if ( the_prop == null ) {
        return aDefaultValue;
      }
      the_list[ i ] = aPrefix + the_prop + aSuffix;
    }
    return the_list;
  }

  /**
   * Get the indices, counted over all delimiters in the property value, at which a
   * separator delimiter is found.
   *
   * @param aBasePropName      Property name
   * @param aNormalDelimiter   Normal delimiter
   * @param aSeparatorDelimiter Separator delimiter.
   */
  public int[] getDelimitedIntArray(String aBasePropName, String aNormalDelimiter, String aSeparatorDelimiter ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    String the_values_as_string = get( aBasePropName );
    if ( the_values_as_string == null ) {
      return null;
    }
    Vector the_temp_result = new Vector();
    int the_element_cntr   = 0;
    int index_of_normal    = 0;
    int currpos            = 0;

    index_of_normal    = the_values_as_string.indexOf( aNormalDelimiter, currpos );
    int index_of_separator = the_values_as_string.indexOf( aSeparatorDelimiter, currpos );
    // Each pass consumes whichever delimiter comes first, and the_element_cntr counts every
    // delimiter consumed, of either kind. The value recorded for a separator is therefore its
    // position among all delimiters, which is also the index of the element it follows. Example:
    // "1,2;3,4;5" with "," and ";" consumes ',' ';' ',' ';' and returns [1, 3]. A separator found
    // at the same index as a normal delimiter is consumed as a normal one.
    while (index_of_separator >= 0) {

      // Either the separator comes before a delimiter or there are no more delimiters.
      if ((index_of_normal >=0) && (index_of_separator >= index_of_normal)){
        // Skip normal delimiter
        currpos            = index_of_normal + 1;
        index_of_normal    = the_values_as_string.indexOf( aNormalDelimiter, currpos );
      } else {
        // valid separator
        the_temp_result.addElement( new Integer(the_element_cntr) );
        currpos            = index_of_separator + 1;
        index_of_separator = the_values_as_string.indexOf( aSeparatorDelimiter, currpos );
      }
      the_element_cntr++;
    }
    int[]    the_result    = new int[ the_temp_result.size() ];
    for ( int i = 0; i < the_temp_result.size(); i++ ){
      the_result[i] = ((Integer) the_temp_result.elementAt(i)).intValue();
    }
    return the_result;
  }

  /**
   * Get the integer array with aBasePropName or the default value.
   *
   * @param aBasePropName Property name
   * @param aDefaultValue Default value.
   */
  public int[] getIntArrayOrDefault( String aBasePropName, int[] aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    //First, check if there is a nr of items associated - can be used as check at the same time.
    int n = get( aBasePropName + getSeparator() + NR, -1 );
    //If there is no number, parse the given property
    if ( n < 0 ) {
      String the_values_as_string = get( aBasePropName );
      if ( the_values_as_string == null ) {
        return aDefaultValue;
      }
      StringTokenizer the_parser = new StringTokenizer( the_values_as_string, getDelimiter() );
      int[] the_result = new int[ the_parser.countTokens() ];
      int the_counter = 0;
      String next_token = null;
      while ( the_parser.hasMoreTokens() ) {
        try {
          next_token = ( the_parser.nextToken().trim() );
          the_result[ the_counter ] = Integer.parseInt( next_token );
          the_counter++;
        } catch ( NumberFormatException nfx ) {
          if ( TRACEON ) sLogger.trace( "getIntList: Parsing integer[" + next_token + "] failed. Returning default value." );
          return aDefaultValue;
        }
      }
      return the_result;
    } else {
      // In the numbered form, the first element of aDefaultValue, or 0 if there is none, becomes
      // the default for each missing index. In the delimited form, one unparsable token returns
      // the whole aDefaultValue.
      return getIntArrayOfSizeWithDefault( n, aBasePropName, ( ( ( aDefaultValue != null ) && ( aDefaultValue.length != 0 ) ) ? aDefaultValue[ 0 ] : 0 ) );
    }
  }


  /**
   * Get the float array with aBasePropName or the default value.
   *
   * @param aBasePropName Property name
   * @param aDefaultValue Default value.
   */
  public float[] getFloatArrayOrDefault( String aBasePropName, float aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    //First, check if there is a nr of items associated - can be used as check at the same time.
    int n = get( aBasePropName + getSeparator() + NR, -1 );
    //If there is no number, parse the given property
    if ( n < 0 ) {
      String the_values_as_string = get( aBasePropName );
      if ( the_values_as_string == null ) {
        return null;
      }
      StringTokenizer the_parser = new StringTokenizer( the_values_as_string, getDelimiter() );
      float[] the_result = new float[ the_parser.countTokens() ];
      int the_counter = 0;
      while ( the_parser.hasMoreTokens() ) {
        try {
          the_result[ the_counter ] = Float.valueOf( the_parser.nextToken().trim() ).floatValue();
        } catch ( NumberFormatException nfx ) {
          // Unlike the int variant, an unparsable token here is replaced only at its position. A
          // missing property returns null, not a default.
          the_result[ the_counter ] = aDefaultValue;
        }
        the_counter++;
      }
      return the_result;
    } else {
      return getFloatArrayOfSizeWithDefault( n, aBasePropName, aDefaultValue );
    }
  }


  // Boolean ranges
  // x-y;z;...

  /**
   * Get a list of booleans, indicating whether an index is in one of the
   * ranges of the property value (e.g. "1-3;5"). Indices not in a range are false.
   *
   * @param aPropName     Property name.
   * @param aMaxLength    Maximum number to parse.
   */
  public boolean[] getBooleanRange( String aPropName, int aMaxLength ) {
    String the_value = get( aPropName );
    if ( the_value == null ) {
      return null;
    }
    return parseBooleanRange( the_value, aMaxLength );
  }

  public static boolean[] parseBooleanRange( String aString, int aMaxLength ) {
    StringTokenizer levels_tokenizer = new StringTokenizer( aString, ";" );
    boolean the_result[] = new boolean[ aMaxLength ];
    // Set all to false
    for ( int i = 0; i < the_result.length; i++ ) {
      the_result[ i ] = false;
    }
    while ( levels_tokenizer.hasMoreTokens() ) {
      // Tokens are "n" or "from-to", separated by ';'. With aMaxLength 7, "1-3;5" gives
      // [F,T,T,T,F,T,F]. An index outside 0..aMaxLength-1 throws IllegalArgumentException. A
      // negative number such as "-2" is read as a range with an empty start and is rejected as
      // badly formatted.
      String next_token = levels_tokenizer.nextToken().trim();
      int pos = next_token.indexOf( '-' );
      if ( pos == -1 ) { // No range given
        try {
          int number = Integer.valueOf( next_token ).intValue();
          the_result[ number ] = true;
        } catch ( ArrayIndexOutOfBoundsException ex ) {
          throw new IllegalArgumentException( "Range in " + aString + " cannot be outside 0-" +
                                              ( aMaxLength - 1 ) );
        }
      } else {
        try {
          int from = Integer.valueOf( next_token.substring( 0, pos ).trim() ).intValue();
          int to = Integer.valueOf( next_token.substring( pos + 1 ).trim() ).intValue();
          // A reversed range such as "5-3" sets nothing.
          for ( int j = from; j <= to; j++ ) {
            the_result[ j ] = true;
          }
        } catch ( NumberFormatException ex ) {
          throw new IllegalArgumentException( "Badly formatted range " + aString );
        } catch ( ArrayIndexOutOfBoundsException ex ) {
          throw new IllegalArgumentException( "Range in " + aString + " cannot be outside 0-" +
                                              ( aMaxLength - 1 ) );
        }
      }
    }
    return the_result;
  }

  public static String booleanRangeToString( boolean[] aIntRange ) {
    String res = "";
    int index2;
    int index = 0;
    int end_index;
    // A run of one index is written as "i", a run of two as "i;j", and a longer run as "i-j".
    // [F,T,T,T,F,T,T] gives "1-3;5;6", which parseBooleanRange reads back to the same flags.
    while ( index < aIntRange.length ) {
      if ( aIntRange[ index ] == true ) {
        if ( !res.equals( "" ) ) res = res + ";";
        index2 = index + 1;
        while ( ( index2 < aIntRange.length ) && ( aIntRange[ index2 ] == true ) )
          index2++;
        end_index = index2 - 1;
        if ( index == end_index )
          res = res + index;
        if ( ( end_index - index ) == 1 )
          res = res + index + ";" + end_index;
        if ( ( end_index - index ) > 1 )
          res = res + index + "-" + end_index;
        index = index2;
      } else {
        index++;
      }
    }
    if ( TRACEON ) sLogger.trace( "intRangeToString:" + res );
    return res;
  }


  // INT methods

  /**
   * Get a list of integers. If none can be found, null is returned.
   *
   * @param aBasePropName Property name
   */
  public int[] getIntArray( String aBasePropName ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    return getIntArrayOrDefault( aBasePropName, (int[]) null );
  }


  /**
   * Get a list of integers. Values that cannot be found are -1.
   *
   * @param aListSize     List size.
   * @param aBasePropName Property name
   */
  public int[] getIntArrayOfSize( int aListSize, String aBasePropName ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    return getIntArrayOfSizeWithDefault( aListSize, aBasePropName, -1 );
  }

  public void setIntArray( String aPropName, int aIntList[] ) {
    if ( aIntList != null ) {
      StringBuffer string_buffer = new StringBuffer();
      for ( int index = 0; index < aIntList.length; index++ ) {
        string_buffer.append( Integer.toString( aIntList[ index ] ) );
        if ( index < aIntList.length - 1 )
          string_buffer.append( "," );
      }
      put( aPropName, string_buffer.toString() );
    }
  }

  /**
   * Get a list of integers. If a value cannot be found, a given default value is used.
   *
   * @param aListSize     List size.
   * @param aBasePropName Property name
   * @param aDefaultValue Default value.
   */
  public int[] getIntArrayOfSizeWithDefault( int aListSize, String aBasePropName, int aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    int[] the_list = new int[ aListSize ];
    for ( int i = 0; i < aListSize; i++ ) {
      the_list[ i ] = get( aBasePropName + getSeparator() + i, aDefaultValue );
    }
    return the_list;
  }

  // FLOAT methods

  /**
   * Get a list of floats. If none can be found, null is returned.
   *
   * @param aBasePropName Property name
   */
  public float[] getFloatArray( String aBasePropName ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    return getFloatArrayOrDefault( aBasePropName, -1 );
  }

  /**
   * Get a list of floats. Values that cannot be found are -1.
   *
   * @param aListSize     List size.
   * @param aBasePropName Property name
   */
  public float[] getFloatArrayOfSize( int aListSize, String aBasePropName ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    return getFloatArrayOfSizeWithDefault( aListSize, aBasePropName, -1 );
  }

  /**
   * Get a list of floats. If a value cannot be found, a given default value is used.
   *
   * @param aListSize     List size.
   * @param aBasePropName Property name
   * @param aDefaultValue Default value.
   */
  public float[] getFloatArrayOfSizeWithDefault( int aListSize, String aBasePropName, float aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    float[] the_list = new float[ aListSize ];
    for ( int i = 0; i < aListSize; i++ ) {
      the_list[ i ] = get( aBasePropName + getSeparator() + i, aDefaultValue );
    }
    return the_list;
  }


  // BOOLEAN
  /**
   * Get a list of prefix.nr booleans. Values that cannot be found are false;
   * if prefix.nr cannot be found, an empty list is returned.
   *
   * @param aBasePropName Property name
   */

  public boolean[] getBooleanArray( String aBasePropName ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    return getBooleanArrayWithDefault( aBasePropName, false );
  }

  /**
   * Get a list of booleans. Values that cannot be found are false.
   *
   * @param aListSize     List size.
   * @param aBasePropName Property name
   */

  public boolean[] getBooleanArrayOfSize( int aListSize, String aBasePropName ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    return getBooleanArrayOfSizeWithDefault( aListSize, aBasePropName, false );
  }

  /**
   * Get a list of prefix.nr booleans. Values that cannot be found are aDefaultValue;
   * if prefix.nr cannot be found, an empty list is returned.
   *
   * @param aBasePropName Property name
   * @param aDefaultValue Default value.
   */
  public boolean[] getBooleanArrayWithDefault( String aBasePropName, boolean aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    // A missing base.nr gives size 0, so the result is an empty array, not null.
    return getBooleanArrayOfSizeWithDefault( get( aBasePropName + getSeparator() + NR, 0 ), aBasePropName, aDefaultValue );
  }


  /**
   * Get a list of aListSize booleans. Values that cannot be found are aDefaultValue.
   *
   * @param aListSize     List size.
   * @param aBasePropName Property name
   * @param aDefaultValue Default value.
   */
  public boolean[] getBooleanArrayOfSizeWithDefault( int aListSize, String aBasePropName, boolean aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aBasePropName );
    boolean[] the_list = new boolean[ aListSize ];
    for ( int i = 0; i < aListSize; i++ ) {
      the_list[ i ] = get( aBasePropName + getSeparator() + i, aDefaultValue );
    }
    return the_list;
  }

  /**
   * Get boolean value for the property aPropName. Returns the default aDefaultValue if property not found.
   */
  public boolean get( String aPropName, boolean aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aPropName );
    String def_value = aDefaultValue ? "true" : "false";
    // Boolean.valueOf is true only for "true" in any case. A present value such as "yes" or "1"
    // gives false, not the default.
    return Boolean.valueOf( properties.getProperty( aPropName, def_value ).trim() ).booleanValue();
  }


  public void put( String aPropName, boolean aValue ) {
    // Stored as "true" or "false" so that get(String, boolean) reads it back exactly.
    properties.put( aPropName, aValue ? "true" : "false" );
  }

  public void put( String aPropName, String aValue ) {
    // Null values are skipped because Properties does not accept null. An existing value is kept,
    // not removed.
    if ( aValue != null ) properties.put( aPropName, aValue );
  }


  // Colors

  public Color getColor( String aPropName, Color aDefaultColor ) {
    Color the_color = aDefaultColor;
    String base_value = get( aPropName );
    boolean error = false;
    if ( base_value != null ) {
      // Single value of the form (r,g,b) or (r,g,b,a)
      try {
        // Two forms are accepted: a single value "(r,g,b)" or "(r,g,b,a)", or sub-keys name.r,
        // name.g, name.b and name.a. A malformed single value is logged and the default is
        // returned. An out-of-range component in the single-value form lets Color's
        // IllegalArgumentException propagate.
        int currpos = base_value.indexOf( "(" );
        error = currpos < 0;
        if ( !error ) {
          int end_of_next = base_value.indexOf( ",", currpos + 1 );
          error = end_of_next < 0;
          if ( !error ) {
            int red = Integer.parseInt( base_value.substring( currpos + 1, end_of_next ).trim() );
            currpos = end_of_next;
            end_of_next = base_value.indexOf( ",", currpos + 1 );
            error = end_of_next < 0;
            if ( !error ) {
              int green = Integer.parseInt( base_value.substring( currpos + 1, end_of_next ).trim() );
              currpos = end_of_next;
              end_of_next = base_value.indexOf( ",", currpos + 1 );
              if ( end_of_next < 0 ) {
                end_of_next = base_value.indexOf( ")", currpos + 1 );
                error = end_of_next < 0;
                if ( !error ) {
                  int blue = Integer.parseInt( base_value.substring( currpos + 1, end_of_next ).trim() );
                  // The three-component form gives an opaque color, matching setColor and
                  // formatColor, which omit alpha when it is 255.
                  the_color = new Color( red, green, blue );
                }
              } else {
                int blue = Integer.parseInt( base_value.substring( currpos + 1, end_of_next ).trim() );
                currpos = end_of_next;
                end_of_next = base_value.indexOf( ")", currpos + 1 );
                error = end_of_next < 0;
                if ( !error ) {
                  int alpha = Integer.parseInt( base_value.substring( currpos + 1, end_of_next ).trim() );
                  the_color = new Color( red, green, blue, alpha );
                }
              }
            }
          }
        }
      } catch ( NumberFormatException ex ) {
        error = true;
      }
    }
    // Try alternative
    else {
      try {
        // Missing sub-keys take the matching component of aDefaultColor. With a null default, the
        // NullPointerException, like an out-of-range component, lands in the catch below and is
        // logged.
        int red = get( aPropName + getSeparator() + RED, the_color.getRed() );
        int green = get( aPropName + getSeparator() + GREEN, the_color.getGreen() );
        int blue = get( aPropName + getSeparator() + BLUE, the_color.getBlue() );
        int alpha = get( aPropName + getSeparator() + ALPHA, the_color.getAlpha() );
        the_color = new Color( red, green, blue, alpha );
      } catch ( Exception ex ) {
        error = true;
      }
    }
    if ( error ) {
      sLogger.error( "Error in specification of color " + aPropName );
    }
    return the_color;
  }

  public void setColor( String aPropName, Color aValue ) {
    if ( aValue != null ) {
      // Alpha is written only when it is not 255, so opaque colors round-trip through the
      // three-component form.
      if ( aValue.getAlpha() != 255 ) {
        properties.put( aPropName, "(" + aValue.getRed() + "," + aValue.getGreen() + "," + aValue.getBlue() + "," + aValue.getAlpha() + ")" );
      } else {
        properties.put( aPropName, "(" + aValue.getRed() + "," + aValue.getGreen() + "," + aValue.getBlue() + ")" );
      }
    }
  }

  // Bounds

  public int getBounds( String aPropName, ILcdBounds aDefaultBounds, ILcd2DEditableBounds aBoundsSFCT ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aPropName );
    try {
      String the_bounds_as_string = get( aPropName, (String) null );
      if ( the_bounds_as_string != null ) {
        // The format is "x,y,width,height". It always splits on ',' whatever setDelimiter chose.
        // Fewer than four tokens falls back to the default, and extra tokens are ignored.
        // Double.valueOf allows spaces around each number.
        StringTokenizer parser = new StringTokenizer( the_bounds_as_string, DELIMITER );
        if ( parser.hasMoreTokens() ) {
          double the_x = Double.valueOf( parser.nextToken() ).doubleValue();
          if ( parser.hasMoreTokens() ) {
            double the_y = Double.valueOf( parser.nextToken() ).doubleValue();
            if ( parser.hasMoreTokens() ) {
              double the_width = Double.valueOf( parser.nextToken() ).doubleValue();
              if ( parser.hasMoreTokens() ) {
                double the_height = Double.valueOf( parser.nextToken() ).doubleValue();
                aBoundsSFCT.move2D( the_x, the_y );
                aBoundsSFCT.setWidth( the_width );
                aBoundsSFCT.setHeight( the_height );
                return 0;
              }
            }
          }
        }
      }
    } catch ( Exception ex ) {
      if ( TRACEON ) sLogger.error( ex.getMessage(), ex );
    }

    // Return 0 means aBoundsSFCT was written, from the property or the default. Return 1 means
    // nothing was written. Parse errors are only logged when TRACEON is set.
    if ( aDefaultBounds != null ) {
      aBoundsSFCT.move2D( aDefaultBounds.getLocation() );
      aBoundsSFCT.setHeight( aDefaultBounds.getHeight() );
      aBoundsSFCT.setWidth( aDefaultBounds.getWidth() );
      return 0;
    }

    return 1;
  }

  public int get( String aPropName, int aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aPropName );
    // The default goes through its string form so that a missing key and a set key share one
    // parse. A present but non-numeric value also yields the default.
    String def_value = "" + aDefaultValue;
    String property_value = properties.getProperty( aPropName, def_value ).trim();
    try {
      return (int) Integer.valueOf( property_value );
    } catch ( NumberFormatException e ) {
      if ( TRACEON ) sLogger.warn( "Failed to parse property [" + aPropName + "] with value[" + property_value + "] to integer" );
    }
    return aDefaultValue;
  }

  public void put( String aPropName, int aValue ) {
    properties.put( aPropName, Integer.toString( aValue ) );
  }

  public double get( String aPropName, double aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aPropName );
    String def_value = "" + aDefaultValue;
    String property_value = properties.getProperty( aPropName, def_value ).trim();
    try {
      return (double) Double.valueOf( property_value );
    } catch ( NumberFormatException e ) {
      if ( TRACEON ) sLogger.warn( "Failed to parse property [" + aPropName + "] with value[" + property_value + "] to double" );
    }
    return aDefaultValue;
  }

  public void put( String aPropName, double aValue ) {
    properties.put( aPropName, Double.toString( aValue ) );
  }

  public float get( String aPropName, float aDefaultValue ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aPropName );
    String def_value = "" + aDefaultValue;
    String property_value = properties.getProperty( aPropName, def_value ).trim();
    try {
      return (float) Float.valueOf( property_value );
    } catch ( NumberFormatException e ) {
      if ( TRACEON ) sLogger.warn( "Failed to parse property [" + aPropName + "] with value[" + property_value + "] to float" );
    }
    return aDefaultValue;
  }

  //=================================================================================
  //
  // Scale handling including resolution
  //
  //=================================================================================

  /**
   * Set interval for scale range.
   * Interval is stored as prefix.min and prefix.max
   *
   * @param aPropName The property prefix
   * @param aInterval The interval to put in.
   * @param aScreenResolution  The screen resolution in screen dots per inch.
   */
  public void setScaleInterval( String aPropName, ILcdInterval aInterval, int aScreenResolution ) {
    if ( aInterval != null ) {
      put( aPropName + getSeparator() + MIN, mapScaleToString( aInterval.getMin(), aScreenResolution ) );
      put( aPropName + getSeparator() + MAX, mapScaleToString( aInterval.getMax(), aScreenResolution ) );
    }
  }

  public void setMapScales( String aPropName, double[] aValues, int aScreenResolution ) {
    if ( aValues != null ) {
      // Always joined with ',' regardless of setDelimiter. getMapScales splits on the current
      // delimiter.
      StringBuffer map_scales = new StringBuffer();
      for ( int index = 0; index < aValues.length; index++ ) {
        double value = aValues[ index ];
        map_scales.append( mapScaleToString( value, aScreenResolution ) );
        if ( index < aValues.length - 1 ) {
          map_scales.append( ',' );
        }
      }
      put( aPropName, map_scales.toString() );
    }
  }


  private String mapScaleToString( double aScale, int aScreenResolution ) {
    String scale_as_string;
    // If scale is zero or infinity, return it straight away
    if ( aScale == 0.0 ) {
      // 0 and the MAX_VALUE/infinity bound are written symbolically. This keeps them out of the
      // resolution conversion, where they could not round-trip as ratios.
      scale_as_string = "0";
    } else if ( ( aScale == Double.MAX_VALUE ) || ( aScale == Double.POSITIVE_INFINITY ) ) {
      scale_as_string = "1/0";
    } else {
      // Do scale conversion
      double map_scale = internalScaleToMapScale( aScale, aScreenResolution );
      // Map scales above 1 are written as "x/1", for example "2.0/1". Scales up to and including 1
      // are written as "1/x", so 1.0 gives "1/1".
      if ( map_scale > 1.0 ) {
        scale_as_string = Double.toString( map_scale ) + "/1";
      } else {
        double inverted_map_scale = 1 / map_scale;
        // Check if no round off error is likely to occur
        if ( Math.abs( inverted_map_scale - Math.round( inverted_map_scale ) ) < 1e-5 ) {
          scale_as_string = "1/" + Long.toString( Math.round( inverted_map_scale ) );
        } else {
          scale_as_string = "1/" + Double.toString( inverted_map_scale );
        }
      }
    }
    return scale_as_string;
  }


  public double[] getMapScales( String aPropName, double[] aDefaultScales, int aScreenResolution ) {
    String[] scales_as_strings = getStringArray( aPropName, null );
    if ( ( scales_as_strings == null ) || ( scales_as_strings.length == 0 ) ) {
      return aDefaultScales;
    }
    double[] scales = new double[ scales_as_strings.length ];
    try {
      for ( int index = 0; index < scales_as_strings.length; index++ ) {
        String scales_as_string = scales_as_strings[ index ];
        scales[ index ] = parseMapScale( scales_as_string, aScreenResolution );
      }
      return scales;
    } catch ( IllegalArgumentException e ) {
      sLogger.warn( e.getMessage() );
    }
    return aDefaultScales;
  }

  /**
   * Get interval for scale range.
   * Interval is stored as prefix.min and prefix.max
   *
   * @param aPropName         The property prefix
   * @param aScreenResolution The screen resolution in screen dots per inch.
   */
  public ILcdInterval getScaleInterval( String aPropName, int aScreenResolution ) {
    // The defaults 0.0 and Double.MAX_VALUE are internal scales and are used without resolution
    // conversion.
    return getScaleIntervalWithDefaults( aPropName, 0.0, Double.MAX_VALUE, aScreenResolution );
  }

  /**
   * Get interval for scale range.
   * Interval is stored as prefix.min and prefix.max.
   *
   * @param aPropName         The property prefix
   * @param aDefaultMinValue  Default minimum value.
   * @param aDefaultMaxValue  Default maximum value.
   * @param aScreenResolution The screen resolution in screen dots per inch.
   */
  public ILcdInterval getScaleIntervalWithDefaults( String aPropName, double aDefaultMinValue, double aDefaultMaxValue, int aScreenResolution ) {
    if ( TRACEON ) sLogger.trace( "Retrieving " + aPropName );
    return new TLcdInterval( getMapScaleOrDefault( aPropName + getSeparator() + MIN, aDefaultMinValue, aScreenResolution ),
                             getMapScaleOrDefault( aPropName + getSeparator() + MAX, aDefaultMaxValue, aScreenResolution ) );
  }


  private double getMapScaleOrDefault( String aPropertyName, double aDefaultValue, int aScreenResolution ) {
    String map_scale_as_string = get( aPropertyName );
    if ( TRACEON ) sLogger.trace( "Read scale: " + map_scale_as_string );
    try {
      // An empty value counts as absent, because parseMapScale would reject it and only log a
      // warning.
      if ( ( map_scale_as_string == null ) ||
           ( map_scale_as_string.length() == 0 ) ) {
        return aDefaultValue;
      }
      return parseMapScale( map_scale_as_string, aScreenResolution );
    } catch ( IllegalArgumentException e ) {
      sLogger.warn( e.getMessage() );
    }
    return aDefaultValue;
  }

  private double parseMapScale( String aMapScale, int aScreenResolution ) throws IllegalArgumentException {
    if ( ( aMapScale == null ) || ( aMapScale.length() == 0 ) ) {
      throw new IllegalArgumentException( "Could not parse[" + aMapScale + "]" );
    }
    double scale;
    // Without a slash, the value is an internal scale already
    int slash_index = aMapScale.indexOf( '/' );
    if ( slash_index < 0 ) {
      // A value without '/' is taken as an internal scale as it stands. It is not converted by the
      // resolution and skips the scale <= 0 check below, so "0" returns 0.0. A
      // NumberFormatException from here is an IllegalArgumentException, so callers' catch blocks
      // still handle it.
      return Double.valueOf( aMapScale.trim() ).doubleValue();
    } else {
      try {
        String nominator_as_string = aMapScale.substring( 0, slash_index ).trim();
        String denominator_as_string = aMapScale.substring( slash_index + 1 ).trim();
        double nominator = Double.valueOf( nominator_as_string );
        double denominator = Double.valueOf( denominator_as_string );
        if ( denominator == 0.0 ) {
          // A zero denominator ("1/0") maps to Double.MAX_VALUE before conversion. This is the
          // text mapScaleToString writes for Double.MAX_VALUE and infinity.
          scale = Double.MAX_VALUE;
        } else {
          scale = nominator / denominator;
        }
      } catch ( NumberFormatException e ) {
        if ( TRACEON ) sLogger.warn( "getMapScale: Can't parse[" + aMapScale + "], returning default value." );
        throw new IllegalArgumentException( "Could not parse[" + aMapScale + "]" );
      } catch ( IndexOutOfBoundsException ex ) {
        if ( TRACEON ) sLogger.warn( "getMapScale: Can't parse[" + aMapScale + "], returning default value." );
        throw new IllegalArgumentException( "Could not parse[" + aMapScale + "]" );
      }
    }
    // Ratios of zero or less, including negative ones, are rejected so that callers fall back to
    // their defaults.
    if ( scale <= 0.0 ) {
      throw new IllegalArgumentException( "Could not parse[" + aMapScale + "]" );
    }
    if ( TRACEON )
      sLogger.trace( "LuciadLightspeed scale: " + mapScaleToInternalScale( scale, aScreenResolution ) );
    // Return internal map scale
    return mapScaleToInternalScale( scale, aScreenResolution );
  }


  //=================================================================================


  // FONTS

  /**
   * Return a Font.
   *
   * @param aPropName    The property prefix
   * @param aDefaultFont Font returned if no name can be found; also gives the default style and size.
   */
  public Font getFont( String aPropName, Font aDefaultFont ) {
    String name = get( aPropName + DOT + NAME );
    // aDefaultFont must not be null, because its style and size are read even when a name is set.
    // Keys use DOT, not the configurable separator, matching setFont and formatFont. Without a
    // name, the default font is returned even if style or size keys exist.
    int style = get( aPropName + DOT + FONT_STYLE, aDefaultFont.getStyle() );
    int size = get( aPropName + DOT + SIZE, aDefaultFont.getSize() );
    if ( name != null ) {
      return new Font( name, style, size );
    }
    return aDefaultFont;
  }

  /**
   * Write a font
   *
   * @param aPropName The property prefix
   * @param aValue    The font to write
   */
  public void setFont( String aPropName, Font aValue ) {
    if ( aValue != null ) {
      put( aPropName + DOT + NAME, aValue.getName() );
      put( aPropName + DOT + FONT_STYLE, aValue.getStyle() );
      put( aPropName + DOT + SIZE, aValue.getSize() );
    }
  }

  // MISCELLANEOUS

  public static int[] parseIntSeries( String aIntSeries ) {
    StringTokenizer label_tokenizer = new StringTokenizer( aIntSeries, "," );
    int count = 0;
    // The string length is an upper bound on the token count, because every token needs at least
    // one character. The count is then used to trim the result. A non-numeric token throws
    // NumberFormatException out of this method.
    int[] the_temp_result = new int[ aIntSeries.length() ];
    while ( label_tokenizer.hasMoreTokens() ) {
      String next_token = label_tokenizer.nextToken().trim();
      the_temp_result[ count++ ] = Integer.valueOf( next_token ).intValue();
    }
    int[] the_result = new int[ count ];
    for ( int i = 0; i < count; i++ ) {
      the_result[ i ] = the_temp_result[ i ];
    }
    return the_result;
  }


  /**
   * Convert a MapScale (1:x) to the internal lightspeed scale.
   *
   * @param aMapScale         MapScale.
   * @param aScreenResolution Screen resolution in dots/inch.
   */
  private static double mapScaleToInternalScale( double aMapScale, int aScreenResolution ) {
    // Resolution / I2CM * 100 turns dots per inch into dots per metre, so the internal scale is
    // the map ratio times screen dots per metre. At 96 dpi the factor is about 3779.5, so a map
    // scale of 1/10000 becomes about 0.378. internalScaleToMapScale divides by the same factor.
    double result = aMapScale * ( ( (double) ( aScreenResolution ) / TLcdConstant.I2CM ) * 100.0 );
    if ( TRACEON ) sLogger.trace( "MapScale2InternalScale " + aMapScale + " -> " + result );
    return result;
  }

  /**
   * Convert an internal scale to a map scale (1:x).
   *
   * @param aInternalScale    Internal scale in lightspeed
   * @param aScreenResolution Screen resolution in dpi
   */
  private static double internalScaleToMapScale( double aInternalScale, int aScreenResolution ) {
    double result = aInternalScale / ( ( (double) ( aScreenResolution ) / TLcdConstant.I2CM ) * 100.0 );
    if ( TRACEON ) sLogger.trace( "InternalScale2MapScale " + aInternalScale + " -> " + result );
    return result;
  }

}
