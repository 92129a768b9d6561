/*
 * Supplies object input streams that read serialised data from entries of an already open jar.
 * Each stream is wrapped so that the bytes read are reported to a status listener as loading
 * progress. Callers get a stream from getObjectInputStream and hand it back to
 * finishedWith(ObjectInputStream), which closes it. The jar file itself is never closed here, so
 * its owner keeps that duty.
 */
package selveria.cfmu.map.service.cache;

import selveria.cfmu.map.service.codec.binary.IObjectStreamFactory;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.TStatusEventInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Class {@link ZipEntryObjectStreamFactory} create Input Stream to deserialize an Object from a JarFile.
 *
 */

public class ZipEntryObjectStreamFactory implements IObjectStreamFactory
{

   private static final Logger LOG = new Logger(ZipEntryObjectStreamFactory.class);

   private JarFile jarFile;
   private IStatusListener statusListener;

   public ZipEntryObjectStreamFactory(final JarFile jarFile, final IStatusListener statusListener)
   {
      this.jarFile = jarFile;
      this.statusListener = statusListener;
   }


   /**
    * Not supported.
    * <p>Always return null.
    *
    */
   @Override
   public ObjectOutputStream getObjectOutputStream(final String aFilePath)
   {
      return null;
   }

   /**
    * Opens the jar entry, reporting the loading progress to the status listener.
    */
   @Override
   public ObjectInputStream getObjectInputStream(final String aFilePath)
   {
      final ZipEntry entry = jarFile.getEntry(aFilePath);
      if (entry == null)
      {
         // A missing entry yields null rather than an exception, so callers must check for null.
         return null;
      }

      try
      {
         TStatusEventInputStream in = new TStatusEventInputStream("Loading type " + aFilePath + " into repository.", new BufferedInputStream(jarFile.getInputStream(entry)), statusListener);
         // The ObjectInputStream constructor reads the serialisation header at once, so a corrupt
         // entry fails here, is logged, and null is returned.
         return new ObjectInputStream(in);
      }
      catch (IOException ex)
      {
         LOG.error("", ex);
         return null;
      }
   }

   /**
    * Doesn't do anything.
    */
   @Override
   public void finishedWith(final ObjectOutputStream aObjectOutputStream)
   {
   }

   @Override
   public void finishedWith(final ObjectInputStream aObjectInputStream)
   {
      try
      {
         aObjectInputStream.close();
      }
      catch (IOException ex)
      {
         LOG.error("", ex);
      }
   }
}
