package com.luciad.internal.geosym;

import com.luciad.gui.ImageIcon;
import com.luciad.io.SourceStreamFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Hashtable;

class IconCache {
    /**
     * Default icon used when an icon could not be loaded.
     */
    public static final ImageIcon defaultIcon;
    /**
     * The root for the location of the geosym icons that are loaded on demand.
     */
    private static final String geoSymDir = "GeoSym/";
    private static final String imsDir = "ims/";
    private static Logger sLogger = LoggerFactory.getLogger(IconCache.class.getName());
    static
    {
        defaultIcon = new ImageIcon();
    }
    private String basePath = null;
    private String fileSuffix = ".ims";

    private Hashtable iconCache = new Hashtable();
    private SourceStreamFactory sourceLoader = new SourceStreamFactory();

    public IconCache() {
}


    /**
     * Sets the root for the local directory where the icon files are located.
     *
     * @param aDir the root for the local directory where the icon files are located.
     */
    public void setBasePath( String aDir ) {
        basePath = aDir;
    }

    void setFileSuffix(String extension) {
        fileSuffix = extension;
    }


    /**
     * Loads the icon with a certain name, or returns the cached one.
     *
     * @param aFileName the name of the icon, without directory and suffix
     */
    synchronized ImageIcon loadIcon( String aFileName ) {
      // Hashtable rejects null keys, so a null name throws here.
      ImageIcon picture = (ImageIcon) iconCache.get(aFileName);
      if (picture == null) {
          String pictureName;

          // A configured base path takes precedence over the "GeoSym/" directory.
          if ( basePath != null ) {
              // The base path is concatenated as is, so it must end with a separator. Base
              // "icons/", name "abc" and suffix ".ims" give "icons/abc.ims".
              pictureName = basePath + aFileName + fileSuffix;
          }
          else {
              pictureName = geoSymDir + aFileName + fileSuffix;
          }

          try {
              picture = loadIconFile( pictureName );
          }
          catch ( IOException e ) {
              sLogger.warn("Problem while loading icon: " + e.getMessage() + ". Using default location as fallback.");

              // Try again, this time using the "ims/" directory.
              pictureName = imsDir + aFileName + fileSuffix;

              try {
                  picture = loadIconFile( pictureName );
              }
              catch ( IOException again ) {
                  sLogger.warn("Failed to load icon: " + e.getMessage());
                  picture = defaultIcon;
              }
          }

          // The default icon is cached too, so a name that failed in both locations is never
          // retried.
          iconCache.put( aFileName, picture );
      }

      return picture;
    }

    private ImageIcon loadIconFile( String aPictureName ) throws IOException {
        sourceLoader.setSourceName( aPictureName );
        // Make sure that the file exists. The IOException will be caught by loadIcon(String).
        sourceLoader.createInputStream().close();

        return new ImageIcon( aPictureName, 11, 11 );
    }

}
