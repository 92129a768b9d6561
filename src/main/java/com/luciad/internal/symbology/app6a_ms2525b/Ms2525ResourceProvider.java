package com.luciad.internal.symbology.app6a_ms2525b;

import java.net.URL;

/**
 * Retrieves the URL of a symbology resource, for example an icon file or a properties file.
 */
public interface Ms2525ResourceProvider {

  /**
   * Retrieves the icon file for the given icon name, given without subfolder and extension.
   *
   * @param aIconFileName The icon name.
   * @return The icon's url, <code>null</code> if not found.
   */
  URL getIconUrl( String aIconFileName );

  /**
   * Retrieves the properties file for the given filename (without path).
   *
   * @param aFileName the filename.
   * @return The file's url, <code>null</code> if not found.
   */
  URL getPropertiesUrl( String aFileName );

}
