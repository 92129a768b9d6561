/*
 * Resolves local directories for reading and writing map data and holds the domain and server path
 * prefix strings. Static setters fix these for every instance, and each instance derives its paths
 * by appending data plus the domain to the working environment's etc directory or to the user
 * home. getPossiblePaths only lists candidates, while getDirectoryToWriteIn checks writability by
 * creating a test file and caches the result per instance.
 */
package selveria.cfmu.map.service.cache;

import selveria.cfmu.chmi.util.WorkingEnvironment;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A peculiar class that handle the directory retrieval for generic reading or writing user purposes, or for
 * maps and environement objects.
 * The class handle the environment variable mechanism and the specific name conventions for the map application.
 *
 */

public class TDirectoryUtil
{

   private static final String FILE_SEPARATOR = System.getProperty("file.separator");

   /**
    * Shared by all instances: empty means no domain subdirectory, and a set value always ends in a
    * separator, so it can be appended directly.
    */
   private static String DOMAIN = "";
   private static String DOMAIN_FOR_SERVER = "";
   private static String SERVER_PATH_PREFIX = "";

   private static final Logger LOG = new Logger(TDirectoryUtil.class);

   private static final WorkingEnvironment workingEnvironment = new WorkingEnvironment("", ".", "etc");

   private String directoryForWrite = null;

   public static String getDomainForServer()
   {
      return DOMAIN_FOR_SERVER;
   }

   /**
    * The argument must be non-null because equals is called on it. An empty prefix stays empty,
    * otherwise it is wrapped in slashes, so "maps" becomes "/maps/".
    */
   public static void setServerPathPrefix(String aServerPathPrefix)
   {
      if (aServerPathPrefix.equals(""))
      {
         SERVER_PATH_PREFIX = aServerPathPrefix;
      }
      else
      {
         SERVER_PATH_PREFIX = "/" + aServerPathPrefix + "/";
      }
      if (LOG.isEnabledFor(LoggerLevel.DEBUG))
      {
         LOG.debug("Setting SERVER_PATH_PREFIX to [" + SERVER_PATH_PREFIX + "]");
      }
   }

   public static String getServerPathPrefix()
   {
      return SERVER_PATH_PREFIX;
   }


   /**
    * Change the DOMAIN parameter
    * Don't forget to call new TDirectoryUtil() to apply the change.
    */
   public static void setDomain(String aDomain)
   {
      // Null and empty both clear the domain; otherwise "dom" gives "dom" plus the platform
      // separator locally and "dom/" for the server. Because instances cache their write
      // directory, only a new instance picks up the change.
      if ((aDomain == null) || aDomain.equals(""))
      {
         DOMAIN = "";
         DOMAIN_FOR_SERVER = "";
      }

      else
      {
         DOMAIN = aDomain + FILE_SEPARATOR;
         DOMAIN_FOR_SERVER = aDomain + "/";
      }
   }

   public String[] getPossiblePaths()
   {
      String applicationPath = null;
      String[] a_paths = workingEnvironment.getDirectories();
      // There is no break, so when several directories look like etc, the last one wins.
      for (int i = 0; i < a_paths.length; i++)
      {
         if (isDefaultPath(a_paths[i]))
         {
            applicationPath = getDataPath(a_paths[i]);
         }
      }
      String homeDirPath = null;
      homeDirPath = getDataPath(getHomeDirPath());

      // The application data folder is listed before the home one, so it is tried first.
      ArrayList paths = new ArrayList();

      // First test user current application folder
      if (applicationPath != null)
      {
         paths.add(applicationPath);
      }

      // Second test user home folder
      if (homeDirPath != null)
      {
         paths.add(homeDirPath);
      }

      String[] possiblePaths = new String[paths.size()];
      paths.toArray(possiblePaths);

      return possiblePaths;
   }


   /**
    * Convert the path of the wdir etc into the path for the map data directory
    *
    * @return data path
    */
   private static String getDataPath(String aPath)
   {
      String path = aPath;
      // The dot and the character before it are cut, so "/opt/app/etc/." becomes "/opt/app/etc",
      // and the separator is added back below.
      if (path.endsWith("."))
      {
         path = path.substring(0, path.lastIndexOf(".") - 1);
      }
      if (!path.endsWith(FILE_SEPARATOR))
      {
         path += FILE_SEPARATOR;
      }
      // With DOMAIN "dom/" on Unix, "/opt/app/etc" yields "/opt/app/etc/data/dom/", and nothing
      // checks that this directory exists.
      path += "data" + FILE_SEPARATOR + DOMAIN;
      return path;
   }

   /**
    * Get the directory in which the software should write
    *
    * @return path of the directory
    *         <p>
    *         The retrieval algorithm is based on the standard working environment model.
    *         The model is renforced with verification of write privileges.
    */
   public String getDirectoryToWriteIn()
   {
      // Only a non-null result is cached, so a failed lookup is repeated on the next call.
      if (directoryForWrite != null)
         return directoryForWrite;
      String[] paths = workingEnvironment.getDirectories();
      for (int i = 0; i < paths.length; i++)
      {
         // Only the first etc-like directory is tried: if it is not writable, the home directory
         // is used and no later entry is examined.
         if (isDefaultPath(paths[i]))
         {
            String dataPath = getDataPathSFCT(paths[i], DOMAIN);
            if (dataPath != null)
            {
               directoryForWrite = dataPath;
               return dataPath;
            }
            // Fall back to the user's home directory.
            directoryForWrite = getDataPathSFCT(getHomeDirPath(), DOMAIN);
            return directoryForWrite;
         }
      }

      // Fall back to the user's home directory.
      directoryForWrite = getDataPathSFCT(getHomeDirPath(), DOMAIN);
      return directoryForWrite;
   }


   /**
    * Tell if a path is a default workgin environment directory
    *
    * @param aPath path to be tested
    * @return true if it's a default path false if not
    */
   private static boolean isDefaultPath(String aPath)
   {
      // Both separator styles are accepted on any platform, and so are the forms ending in "etc/."
      // that getDataPath trims.
      return aPath.endsWith("etc") ||
          aPath.endsWith("etc" + FILE_SEPARATOR) ||
          aPath.endsWith("etc/") ||
          aPath.endsWith("etc\\") ||
          aPath.endsWith("etc/.") ||
          aPath.endsWith("etc\\.");

   }

   /**
    * Retrieve the path for data with writeablity control
    *
    * @param aPath   path to be tested
    * @param subdirs sub directory appended below the data directory
    * @return The writable data directory or null if error
    */
   private static String getDataPathSFCT(String aPath, String subdirs)
   {
      String path = aPath;
      if (!path.endsWith(FILE_SEPARATOR))
      {
         path += FILE_SEPARATOR;
      }
      // Unlike getDataPath, no trailing dot is trimmed here, and the subdirectory comes from the
      // parameter rather than from DOMAIN.
      path += "data" + FILE_SEPARATOR + subdirs;
      File pathFile = new File(path);
      // Is the directory existing?
      if (pathFile.exists())
      {
         String testFilePath = path + "test.tmp";
         File testFile = new File(testFilePath);
         // Does a file with this name already exist before attempting to
         // create another one.
         if (testFile.exists())
         {
            // A leftover test.tmp is removed first, so createNewFile really creates a new file.
            testFile.delete();
         }
         try
         {
            // Writability is proven by actually creating a file, and an IOException means the
            // directory is unusable, so null is returned.
            testFile.createNewFile();
         }
         catch (IOException ex)
         {
            return null;
         }
         if (testFile.canWrite())
         {
            testFile.delete();
            return path;
         }
      }
      // if not, try to create it
      else
      {
         // A missing directory is created along with its parents; if that fails, control falls
         // through to return null.
         if (pathFile.mkdirs())
         {
            String testFilePath = path + "test.tmp";
            File testFile = new File(testFilePath);
            // Does a file with this name already exist before attempting to
            // create another one.
            if (testFile.exists())
            {
               testFile.delete();
            }
            try
            {
               testFile.createNewFile();
            }
            catch (IOException ex)
            {
               return null;
            }
            if (testFile.canWrite())
            {
               testFile.delete();
               return path;
            }
         }
      }

      return null;
   }

   /**
    * Returns the user default directory.
    *
    * @return The user's directory in HOME
    */
   private static String getHomeDirPath()
   {
      return System.getProperty("user.home");
   }

}
