/*
 * Keeps lists of primitives in memory, keyed by item name, and bounds the total number of
 * primitives held. Subclasses choose the disk directory and how a list is written to and read from
 * it. The LinkedHashMap keeps insertion order; getPrimitive removes a hit and reinserts it, so the
 * first entry is always the least recently used. When the total exceeds the limit, the oldest
 * lists are written to disk and dropped. A miss reads the list back from disk and puts it in the
 * map again.
 */
package com.luciad.internal.massaging.cache;

import com.luciad.internal.mesh.MeshFormat;
import com.luciad.internal.util.NamedLock;
import com.luciad.processing.MeshProcessor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

abstract class PrimitiveCache<T>
{
  private static final Logger LOG = LoggerFactory.getLogger(MeshProcessor.class);

  /**
   * The map's iteration order is the recency order, from the least recently used to the most
   * recently used list.
   */
  private final Map<String, List<T>> fEntries = new LinkedHashMap<>();
  /**
   * getPrimitive and clear synchronize on this lock.
   */
  private final NamedLock fLock = new NamedLock("ALcdPrimitiveBufferCache Lock");

  private MeshFormat fContext;
  /**
   * The limit counts primitives, not bytes or lists; it is 20,000,000 unless setCacheSize changes
   * it.
   */
  private long fSize;
  /**
   * The sum of the sizes of all lists in the map, kept in step by put, evictOldest and clear.
   */
  private long fCurrentSize = 0;

  PrimitiveCache(MeshFormat meshFormatContext)
  {
    fContext = meshFormatContext;
    fSize = 20_000_000;
  }

  protected MeshFormat getContext()
  {
    return fContext;
  }

  protected abstract File getCacheDirectory();

  /**
   * <p>Configures this cache so that the specified number of primitives can be cached at a time.</p>
   * <p>If the specified maximum size is smaller than the number of primitives which are currently cached, then
   * some primitives are written to disk before continuing.</p>
   */
  public void setCacheSize(long aCacheSize) throws IOException
  {
    if (aCacheSize < 1)
    {
      throw new IllegalArgumentException("The size of the vertex buffer cache should be bigger than 0");
    }

    fSize = aCacheSize;

    try
    {
      // Lowering the limit writes lists out at once until the total fits.
      evictIfNeeded();
    }
    catch (IOException e)
    {
      throw new IOException("Error while setting the size of the cache", e);
    }
  }

  public T getPrimitive(int i, String item) throws IOException
  {
    synchronized (fLock)
    {
      //check if that file has already been loaded
      List<T> elts = fEntries.get(item);

      //if not, then load it from disk
      if (elts == null)
      {
        try
        {
          elts = loadPrimitives(item);
          // put may evict, and this can include the list just loaded if it alone exceeds the
          // limit. The local elts still serves this call.
          put(item, elts);

          if (i >= elts.size() || i < 0)
          {
            throw new IllegalArgumentException("Primitive index out of range : " + i);
          }

          return elts.get(i);
        }
        catch (IOException e)
        {
          throw new IOException("Error loading file : " + item, e);
        }
      }

      //move it to the end of the list
      fEntries.remove(item);
      fEntries.put(item, elts);
      return elts.get(i);
    }
  }

  protected abstract List<T> loadPrimitives(String item) throws IOException;

  protected abstract void storePrimitives(List<T> aPrimitives, String aFileName) throws IOException;

  public void put(String item, List<T> aPrimitives) throws IOException
  {
    fEntries.put(item, aPrimitives);
    fCurrentSize += aPrimitives.size();

    evictIfNeeded();
  }

  private void evictIfNeeded() throws IOException
  {
    // For example, with limit 100 and total 130, and the two oldest lists holding 20 and 25
    // primitives, the loop evicts the first (total 110), then the second (total 85), and stops.
    while (fCurrentSize > fSize)
    {
      evictOldest();
    }
  }

  private void evictOldest() throws IOException
  {
    //removes the oldest element
    Map.Entry<String, List<T>> eldest = fEntries.entrySet().iterator().next();
    // The entry leaves the map before it is written, and the size is subtracted only after
    // storePrimitives returns.
    fEntries.remove(eldest.getKey());

    storePrimitives(eldest.getValue(), eldest.getKey());
    fCurrentSize -= eldest.getValue().size();
  }

  public void clear() throws IOException
  {
    synchronized (fLock)
    {
      fEntries.clear();

      File targetDirectory = getCacheDirectory();

      if (targetDirectory.exists())
      {
        try
        {
          Path root = Paths.get(targetDirectory.toURI());
          // Every path under the root except the root itself is collected, in reverse order so
          // that files come before their parent directories.
          Stream<File> files = Files.walk(root)
              .filter(p -> !p.equals(root))
              .sorted(Comparator.reverseOrder())
              .parallel()
              .map(Path::toFile);
          files.forEach(File::delete);
        }
        catch (IOException e)
        {
          throw new IOException("An error occurred while cleaning the cache", e);
        }
      }

      // The count returns to zero because the map has just been emptied.
      fCurrentSize = 0;
    }
  }
}
