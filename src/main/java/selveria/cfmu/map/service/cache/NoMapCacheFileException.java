/*
 * Signals that no local map cache file exists, as an IOException with a fixed message.
 */
package selveria.cfmu.map.service.cache;

import java.io.IOException;

public class NoMapCacheFileException extends IOException
{

   private static final long serialVersionUID = -5481367443953854800L;


   public NoMapCacheFileException()
   {
      super("No local map cache file found.");
   }
}
