package com.luciad.format.vpf;

import com.luciad.util.FormatException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Class provides access to the VPF Databases that are available in a directory tree.
 */
public class VpfDatabaseDirectory {

  private static Logger sLogger = LoggerFactory.getLogger(VpfDatabaseDirectory.class.getName());

  private File directory;
  private VpfDatabase[] databases;

  /**
   * Create a directory from the given path.
   *
   * @param path the given path
   * @throws FileNotFoundException if the directory does not exist
   */
  public VpfDatabaseDirectory(String path) throws FileNotFoundException, FormatException {
    // A "file:" prefix is dropped, so "file:/data/vpf" becomes "/data/vpf".
    if (path.startsWith("file:")) {
      path = path.substring(5);
    }
    directory = new File(path);
    // Passing a file, such as a DHT file, makes its parent directory the search root.
    if (directory.isFile()) {
      directory = directory.getParentFile();
    }
    if (!directory.exists()) {
      throw new FileNotFoundException(directory.toString() + " could not be found.");
    }
  }

  /**
   * @return the path of the directory.
   */
  public String getPath() {
    return directory.getPath();
  }

  /**
   * @return the name of this directory.
   */
  public String getName() {
    return directory.getName();
  }

  /**
   * @return a list with the databases in this directory.
   */
  public VpfDatabase[] getDatabases() {
    // The directory tree is scanned once, on first call, and the result is cached. Databases added
    // later are not seen, and the lazy load is not synchronized.
    if (databases == null) {
      databases = findDatabases(directory);
    }
    return databases;
  }


  /**
   * Returns the description of the directory, which is its name.
   */
  public String getDescription() {
    return directory.getName();
  }

  /**
   * The search is depth-first. A directory that contains a DHT file counts as one database, and
   * its subdirectories are not searched. listFiles returns null when dir is not a readable
   * directory.
   */
  private VpfDatabase[] findDatabases(File dir) {
    VpfDatabase[] lResult = new VpfDatabase[0];
    //check whether the directory contains a DHT file
    File[] lFiles = dir.listFiles();
    if (lFiles == null) {
      return new VpfDatabase[0];
    }
    for (int i = 0; i < lFiles.length; i++) {
      if (lFiles[i].getName().equalsIgnoreCase("dht") || lFiles[i].getName().equalsIgnoreCase("dht.")) {
        //this is a VPFDatabase
        VpfDatabase[] lNew = new VpfDatabase[lResult.length + 1];
        System.arraycopy(lResult, 0, lNew, 0, lResult.length);
        try {
          // If opening the database fails, the warning is logged and the slot stays null, yet the
          // array is still returned. Results can therefore contain null entries.
          lNew[lNew.length - 1] = createDatabase(dir.getPath());
        } catch (FormatException ex) {
          sLogger.warn("Exception", ex);
        } catch (FileNotFoundException e) {
          sLogger.warn("Exception", e);
        }
        return lNew;
      }
    }
    //no database found.  Search all the sub-directories.
    for (int i = 0; i < lFiles.length; i++) {
      if (lFiles[i].isDirectory()) {
        VpfDatabase[] lFound = findDatabases(lFiles[i]);
        VpfDatabase[] lNew = new VpfDatabase[lResult.length + lFound.length];
        System.arraycopy(lResult, 0, lNew, 0, lResult.length);
        System.arraycopy(lFound, 0, lNew, lResult.length, lFound.length);
        lResult = lNew;
      }
    }
    return lResult;
  }

  /**
   * Subclasses can override this to open databases differently.
   */
  protected VpfDatabase createDatabase(String aPath) throws FormatException, FileNotFoundException {
    return new VpfDatabase(aPath);
  }
  
}
