/*
 * Resolves a path relative to a base resource's directory, trying the classpath first and then the
 * file system, and returns the given path unchanged if it is absolute or if resolution fails.
 */
package com.luciad.internal.util;

import com.luciad.internal.io.FileUtils;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Computes relative paths.
 */
public class ResourcePathResolver {

  private static final Logger LOGGER = LoggerFactory.getLogger( ResourcePathResolver.class );

  public static String resolveRelativePath( String aBaseResource, String aRelativeResource, Object aOBJ, boolean aUseCL ) {
    String res = aRelativeResource;
    File file = new File( res );

    if ( !file.isAbsolute() ) {
      // Only the parent directory of the base is used, so a base of data/map.cfg with img/a.png
      // gives data/img/a.png.
      File baseFile = new File( FileUtils.toFileSystemPath( aBaseResource, false ) );
      File parentDir = baseFile.getParentFile();
      file = new File( parentDir, res );
      String filePath = file.getPath();
      try {
        // Class resource lookups use '/', and the leading '/' added below makes the lookup
        // absolute rather than relative to the package of aOBJ.
        String resourcePath = filePath.replaceAll( Pattern.quote( File.separator ), "/" );
        if ( !file.isAbsolute() ) {
          if ( aOBJ.getClass().getResource( "/" + resourcePath ) != null ) {
            return resourcePath;
          }
        }
        if ( file.isDirectory() ) {
          return filePath;
        }
        // Opening and closing a stream only checks that the file exists; a missing file throws
        // FileNotFoundException.
        TLcdInputStreamFactory factory = new TLcdInputStreamFactory();
        InputStream in = factory.createInputStream( filePath );
        in.close();
        return filePath;
      } catch ( FileNotFoundException e ) {
        if ( LOGGER.isDebugEnabled() ) {
          LOGGER.debug( "resolveRelativePath: resource[" + filePath + "] does not exist, returning [" + aRelativeResource + "]", aOBJ );
        }
        return aRelativeResource;
      } catch ( IOException | SecurityException e ) {
        return aRelativeResource;
      }
    } else {
      return aRelativeResource;
    }
  }

}
