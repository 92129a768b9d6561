/*
 * Tracks, for each object type, whether loading from the cache has finished. The flags live in a
 * map guarded by its own lock, so loader and reader threads can set and query them concurrently.
 */
package selveria.cfmu.map.service.cache;

import java.util.Hashtable;

public class LoadCacheStatus
{

   private Hashtable states = new Hashtable();

   /**
    * Constructor
    */
   public LoadCacheStatus()
   {
   }


   /**
    * Is the loading for a given object type is finished ?
    *
    * @param aObjectType Request object type.
    * @return true if the type was loaded, false otherwise.
    */
   public boolean isFinished(final Enum aObjectType)
   {
      synchronized (states)
      {
         Boolean isFinished = (Boolean) states.get(aObjectType);
         if (isFinished != null)
         {
            return isFinished.booleanValue();
         }
      }

      // Types that were never set report false, the same as types explicitly marked unfinished.
      return false;
   }


   /**
    * Set the specified object type has been loaded.
    *
    * @param aObjectType Object type
    * @param isFinished  New state
    */
   public synchronized void setFinished(final Enum aObjectType, final boolean isFinished)
   {
      synchronized (states)
      {
         states.put(aObjectType, isFinished);
      }
   }
}
