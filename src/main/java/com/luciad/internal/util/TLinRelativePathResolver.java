/*
 * Turns a file path that is relative to some root file into a path that points at an existing
 * resource, or hands the input back unchanged. resolveRelativePath first makes the root absolute
 * with toAbsolutePath and joins the relative path to the root's parent directory. It then checks
 * the caller's classpath, then a directory, then whether the file opens. Absolute source paths,
 * and every failed lookup, return the source name exactly as given.
 */
package com.luciad.internal.util;

import com.luciad.internal.io.TLinInputStreamFactorySupport;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * <P>Utility class to resolve relative file paths to the full path of an existing resource.</P>
 */
public class TLinRelativePathResolver {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinRelativePathResolver.class );

  public static String resolveRelativePath( String aRootFileName, String aSourceFileName, Object aCaller, boolean aAllowInvalidPaths ) {
    File source_file = new File( aSourceFileName );
    if ( !source_file.isAbsolute() ) {

      // The root's parent directory is the base, so a root "data/map.xml" and source "icons/a.png"
      // give "data/icons/a.png" if the root path stays unchanged.
      File rootFileDirectory = new File( toAbsolutePath( aRootFileName ) ).getParentFile();
      File total_file = new File( rootFileDirectory, aSourceFileName );
      String total_file_name = total_file.getPath();
      try {
        // Try to resolve to a file in the classpath, using the resolved file name
        String resourcesFileName = total_file_name.replaceAll( Pattern.quote( File.separator ), "/" );
        // The lookup is rooted with a leading slash so the path isn't read relative to the
        // caller's package; on a match the slash-separated form is returned, not the platform
        // path.
        if ( aCaller.getClass().getResource( "/" + resourcesFileName ) != null ){
          return resourcesFileName;
        }
        else {
          if ( total_file.isDirectory() ) {
            // A directory resolves to the name of the directory
            return total_file_name;
          }

          // The stream is opened only to prove the file can be read and is closed straight away.
          InputStream tmp_in = new TLcdInputStreamFactory().createInputStream( total_file_name );
          tmp_in.close();
          // no exception, so it's valid
          return total_file_name;
        }
      }
      catch ( FileNotFoundException ignore ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "resolveRelativePath: resource[" + total_file_name + "] does not exist, returning [" + aSourceFileName + "]", aCaller );
        }
        return aSourceFileName;
      }
      catch ( IOException ignore ) {
        return aSourceFileName;
      }
      catch ( SecurityException ignore ) {
        return aSourceFileName;
      }
    }
    else {
      return aSourceFileName;
    }
  }

  /**
   * Falls back to the unchanged name when the value is neither an absolute file path nor
   * convertible to a file, or when conversion throws.
   */
  private static String toAbsolutePath( String aSourceName ) {
    try {
      if ( TLinInputStreamFactorySupport.isAbsoluteFilePath( aSourceName ) ) {
        return aSourceName;
      }
      File file = TLinInputStreamFactorySupport.convertURIToFile( aSourceName );
      if ( file == null ) {
        return aSourceName;
      }
      return file.getAbsolutePath();
    }
    catch ( IOException e ) {
      return aSourceName;
    }
  }
}
