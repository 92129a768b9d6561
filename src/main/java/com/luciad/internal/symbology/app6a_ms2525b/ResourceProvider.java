/*
 * A serializable source of resource URLs that finds files by name and builds icon URLs from names
 * relative to the resource root.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

import java.io.Serializable;
import java.net.URL;

public interface ResourceProvider extends Serializable {
  URL findResource(String aPath);

  /**
   * A null name gives null, and names starting with "ims" throw; "a/b" resolves to the classpath
   * resource "/a/b.ims".
   */
  default URL getIconUrl(String aIconName) {
    if (aIconName == null) {
      return null;
    } else {
      if (aIconName.startsWith("ims")) {
        throw new IllegalArgumentException("This provider requires icon locations relative to the resource directory, not the symbology [" + aIconName + "]");
      }
      return getClass().getResource("/" + aIconName + ".ims");
    }
  }
}
