/*
 * Signals a cache file whose version string differs from the expected one, and extending
 * IOException lets it pass through ordinary file-reading error handling.
 */
package selveria.cfmu.map.service.cache;

import java.io.IOException;

public class InvalidCacheFileVersionException extends IOException
{

   private static final long serialVersionUID = -3202046866047321315L;


   public InvalidCacheFileVersionException(final String version, final String expectedVersion)
   {
      super("Map cache file version [" + version + "] is not the latest version: [" + expectedVersion + "] is expected.");
   }
}
