package com.luciad.internal.io;

import com.luciad.io.TLcdIOUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides utility methods for files.
 */
public final class TLinFileUtil {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinFileUtil.class);

  private TLinFileUtil() {
  }

  /**
   * Copies the source file to the destination file.
   *
   * @return true if the copy has succeeded, false otherwise.
   */
  public static boolean copyFile(File aSource, File aDestination) {
    try {
      if (aDestination.exists() && aDestination.isFile()) {
        // The destination is deleted up front so it does not keep old bytes. A failed delete is
        // ignored, and FileOutputStream then truncates the file anyway.
        aDestination.delete();
      }
      copyFileChannels(aSource, aDestination);
      return true;
    } catch (IOException e) {
      sLogger.error("Exception while copying file.", e);
      return false;
    }
  }

  private static long copyFileChannels(File aSource, File aDestination) throws IOException {
    FileChannel in = new FileInputStream(aSource).getChannel();
    try {
      FileChannel out = new FileOutputStream(aDestination).getChannel();
      try {
        // A single transferTo call may copy fewer bytes than the file length, so it is repeated
        // until the whole file is copied. The return value is the count actually transferred, and
        // the deepCopy size limit uses it.
        long size = aSource.length();
        long position = 0;
        while (position < size) {
          long count = in.transferTo(position, size - position, out);
          if (count <= 0) {
            break;
          }
          position += count;
        }
        return position;
      } finally {
        out.close();
      }
    } finally {
      in.close();
    }
  }

  /**
   * Performs depth-first deep delete of the specified file and all of its subdirectories.
   *
   * @param aFile file to delete
   * @return true if successful, false otherwise.
   */
  public static boolean deepDelete(File aFile) {
    if (!aFile.exists()) {
      return true;
    }

    boolean removed = true;

    if (aFile.isDirectory()) {
      File[] files = aFile.listFiles();
      if (files == null) {
        return false;
      }
      for (File file : files) {
        // Children are deleted first, because a directory must be empty before delete() succeeds.
        // The &= keeps going after a failure so as much as possible is removed.
        removed &= deepDelete(file);
      }
    }

    removed &= aFile.delete();

    return removed;

  }

  /**
   * Performs depth-first deep delete of the specified path and all of its subdirectories.
   *
   * @param aPath path to delete
   * @return true if successful, false otherwise.
   */
  public static boolean deepDelete(Path aPath) {
    return deepDelete(aPath.toFile());
  }

  /**
   * Copies the given source to the destination, potentially recursively if the source is a directory.
   *
   * @param aSource      source file or directory to copy
   * @param aDestination destination file or directory
   * @return the size of the copied source.
   * @throws IOException if the copy operation failed. Partial copies are possible!
   */
  public static long deepCopy(File aSource, File aDestination) throws IOException {
    return deepCopy(aSource, aDestination, null, -1, false);
  }

  /**
   * Copies the given source to the destination, potentially recursively if the source is a directory.
   *
   * @param aSource                source file or directory to copy
   * @param aDestination           destination file or directory
   * @param aFileFilter            filter used to select subfiles
   * @param aMaxSizeInBytes        maximum number of bytes that may be copied when copying large directories.
   * @param aPreserveLastModified  preserve the last modified date
   * @return the size of the copied source.
   * @throws IOException if the copy operation failed. Partial copies are possible!
   */
  public static long deepCopy(File aSource, File aDestination, FileFilter aFileFilter, long aMaxSizeInBytes, boolean aPreserveLastModified) throws IOException {
    long copiedSizeInBytes = 0;
    if (aSource.isDirectory()) {
      if (!aDestination.exists()) {
        if (!aDestination.mkdirs()) {
          throw new IOException("Could not create directory [" + aDestination + "]");
        }
      }
      // The filter applies only at this level. Recursive calls pass null, so all contents of a
      // selected subdirectory are copied.
      for (File src : aSource.listFiles(aFileFilter)) {
        File dst = new File(aDestination, src.getName());
        copiedSizeInBytes += deepCopy(src, dst, null, aMaxSizeInBytes, aPreserveLastModified);
        // The limit is checked after each child is copied, so the copy may overshoot
        // aMaxSizeInBytes by one file before the exception stops it. A value of 0 or less means no
        // limit.
        if (aMaxSizeInBytes > 0 && copiedSizeInBytes > aMaxSizeInBytes) {
          throw new IOException("Maximum size exceeded: " + copiedSizeInBytes + " > " + aMaxSizeInBytes);
        }
      }
    } else if (aSource.isFile()) {
      copiedSizeInBytes = copyFileChannels(aSource, aDestination);
      if (aMaxSizeInBytes > 0 && copiedSizeInBytes > aMaxSizeInBytes) {
        throw new IOException("Maximum size exceeded: " + copiedSizeInBytes + " > " + aMaxSizeInBytes);
      }
    }
    if (aPreserveLastModified) {
      // This also runs for directories, after their contents are copied.
      aDestination.setLastModified(aSource.lastModified());
    }
    return copiedSizeInBytes;
  }

  /**
   * Creates a new temporary directory using the pattern {@code aPrefix+random+aSuffix}.
   * <p/>
   * If {@code aSuffix} is {@code null}, it defaults to {@code .tmp}.
   *
   * @param aPrefix the prefix string to be used in generating the directory's name.
   * @param aSuffix the suffix string to be used in generating the directory's name, or {@code null} to indicate the default suffix
   * @return an abstract pathname denoting a newly-created empty directory
   * @throws IOException if an I/O error occurred or could not create the directory
   */
  public static File createTempDir(String aPrefix, String aSuffix) throws IOException {
    // createTempFile reserves a unique name. The file is then swapped for a directory, which
    // leaves a short window in which another process could take the name.
    File tempDir = File.createTempFile(aPrefix, aSuffix);
    if (!tempDir.delete()) {
      sLogger.debug("Could not delete file [" + tempDir + "]");
    }
    if (!tempDir.mkdir()) {
      throw new IOException("Could not create directory [" + tempDir + "]");
    }
    return tempDir;
  }

  /**
   * Determines the size of a directory.
   *
   * @param aPath path of the directory
   * @return directory size. This value is equal to the sum of the {@link java.io.File#length() length} of all files in the directory
   * and its subdirectories.
   */
  public static long getDirectorySize(File aPath) {
    long ret = 0;
    LinkedList<File> todo = new LinkedList<File>();
    todo.add(aPath);
    while (!todo.isEmpty()) {
      // Files are taken from the end of the list, which walks the tree depth-first without
      // recursion. Symbolic links to directories are followed.
      File f = todo.removeLast();
      if (f.isDirectory()) {
        File[] files = f.listFiles();
        if (files != null) {
          todo.addAll(Arrays.asList(files));
        }
      } else {
        ret += f.length();
      }
    }
    return ret;
  }

  /**
   * Checks if the given <code>aDirectory</code> is a directory or not.
   *
   * @param aDirectory A <code>String</code> containing the path to the current directory
   * @return A <code>boolean</code> value indicating whether or not is the given <code>aDirectory</code> a directory or not.
   */
  public static boolean isDirectory(String aDirectory) {
    File file = new File(aDirectory);// check if it does exists the directory
    return file.exists() && file.isDirectory();
  }

  /**
   * Create a directory for a given file. Does not create parent directories.
   * If this method returns <code>true</code>, then the directory specified by the
   * given <code>aFile</code> exists.
   *
   * @param aFile    The file for which the directory needs to be created.
   * @return <code>true</code> if the directory did not exist and was created now or
   *         <code>false</code> otherwise.
   * @throws IOException when the given <code>aFile</code> exists but is not a directory.
   */
  public static boolean createDirectory(File aFile) throws IOException {
    return createDirectory(aFile, false);
  }

  /**
   * Create a directory for a given file and optionally creates parent directories.
   * If this method returns <code>true</code>, then the directory specified by the
   * given <code>aFile</code> exists.
   *
   * @param aFile             The file for which the directory needs to be created.
   * @param aCreateParentDirs Whether parent directories should be created as well or not.
   * @return <code>true</code> if the directory did not exist and was created now or
   *         <code>false</code> otherwise.
   * @throws IOException when the given <code>aFile</code> exists but is not a directory.
   */
  public static boolean createDirectory(File aFile, boolean aCreateParentDirs)
      throws IOException {
    // check if the file already exists. If it does not then a directory needs to be created
    if (aFile.exists()) {
      // check if the file is not a normal file but a directory. If it is not well throw a file exception. Otherwise
      // don't do anything
      if (!aFile.isDirectory()) {
        throw new IOException("Not a directory [" + aFile + "]");
      }
      return false;

    } else {
      // A file does not exists for the given file. Therefore create the same directories.

      // Use mkdir or mkdirs to create the directory.
      // mkdirs does create parent directories where mkdir does not.
      boolean createdDir = aCreateParentDirs ? aFile.mkdirs() : aFile.mkdir();
      // The result is re-checked, because mkdir can report success while something else already
      // occupies the path.
      if (createdDir && aFile.exists() && aFile.isDirectory()) {
        return true;
      } else {
        // ok, this should never happen. But for safety reasons throw exception.
        throw new IOException("Could not create directory [" + aFile + "]");
      }
    }
  }

  /**
   * Finds a specific file on a case-insensitive file system. Note that using this method will not overcome ambiguity
   * due to case-insensitive naming conventions. For example, if there is both 'data' and 'Data' in the given root dir,
   * this method can pick the wrong file!
   *
   * @return the file, or null if it was not found. Note that if a separate path component in {@code aFile} is not found,
   * the resulting file returned here might not have the correct directory, so it should be checked.
   */
  public static File findFileIgnoreCase(File aDir, File aPath) {
    List<String> names = new ArrayList<String>();
    // The loop collects the path components leaf-first, stopping at a root or empty name, and then
    // reverses them.
    for (File f = aPath; f != null && f.getName().length() > 0; f = f.getParentFile()) {
      names.add(f.getName());
    }
    Collections.reverse(names);
    File file = aDir;
    for (String name : names) {
      File found = findChildIgnoreCase(file, name);
      // A component that is not found is skipped, so later names are searched in the last
      // directory that was found.
      if (found != null) {
        file = found;
      }
    }
    return file.isFile() ? file : null;
  }

  private static File findChildIgnoreCase(File aDir, String aName) {
    if (!aDir.exists()) {
      return null;
    }
    // First try the exact name, since there is a good chance this matches
    File exact = new File(aDir, aName);
    if (exact.exists()) {
      return exact;
    }
    File[] files = aDir.listFiles();
    if (files == null) {
      return null;
    }
    for (File file : files) {
      if (file.getName().equalsIgnoreCase(aName)) {
        return file;
      }
    }
    return null;
  }

  /**
   * Returns the file name with its extension cut off.
   *
   * @param aFileName the file name (with or without path)
   * @return the file name with its extension cut off
   */
  public static String getFileNameNoExtension(String aFileName) {
    String fileName = null;
    int point_index = aFileName.lastIndexOf('.');
    // A leading dot (".hidden") or a trailing dot ("a.") counts as no extension, and the method
    // then returns null instead of the name.
    if (point_index > 0 && point_index < aFileName.length() - 1) {
      fileName = aFileName.substring(0, point_index);
    }
    return fileName;
  }

  /**
   * Returns all files of a given directory, which are accepted by the given file filter. The directory is
   * traversed recursively.
   *
   * @param aDir        the directory
   * @param aFileFilter the file filter for the selection of the files
   * @return a list of files
   */
  public static List<File> getFiles(File aDir, FileFilter aFileFilter) {
    return getFiles(aDir, aFileFilter, new ArrayList<File>());
  }

  /**
   * Returns all files of a given directory, which are accepted by the given file filter. The directory is
   * traversed recursively. The given list will be extended with the files.
   *
   * @param aDir        the directory
   * @param aFileFilter the file filter for the selection of the files
   * @param aFiles      a list of files to extend
   * @return a list of files
   */
  public static List<File> getFiles(File aDir, FileFilter aFileFilter, List<File> aFiles) {
    // A missing or unreadable directory gives null here and throws a NullPointerException in the
    // loop.
    File[] files = aDir.listFiles();

    // Matches at this level are added before any subdirectory is descended, so the list is ordered
    // breadth-first per directory.
    for (File file : files) {
      if (aFileFilter.accept(file)) {
        aFiles.add(file);
      }
    }

    for (File file : files) {
      if (file.isDirectory()) {
        getFiles(file, aFileFilter, aFiles);
      }
    }

    return aFiles;
  }

  /**
   * Converts any source name (except in-memory sources) to the associated {@link File}.
   * Only works for streams that come from {@link TLcdIOUtil}.
   *
   * @param aSourceName a filename or url
   * @return the {@link File} associated to the source name
   */
  public static File getFile(String aSourceName) {
    try {
      TLcdIOUtil util = new TLcdIOUtil();
      util.setSourceName(aSourceName);
      // Local files come back directly. URL sources are turned into a File through their URI,
      // which fails for non-file URIs and then returns null.
      if (util.getFileName() != null) {
        return new File(util.getFileName());
      } else {
        return new File(util.getURL().toURI());
      }
    } catch (URISyntaxException e) {
      return null;
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * Returns the path of the file with the given name: a file name, or a resource that
   * {@link TLcdIOUtil} finds (see {@link #getFile}).
   *
   * @throws FileNotFoundException when no such file exists
   */
  public static Path resolveOrThrow(String aSourceName) throws IOException {
    File file = getFile(aSourceName);
    if (file == null || !file.exists()) {
      throw new FileNotFoundException("Cannot find " + aSourceName);
    }
    return file.toPath();
  }
}
