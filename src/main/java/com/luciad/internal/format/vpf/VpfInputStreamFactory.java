package com.luciad.internal.format.vpf;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is basically an extension of TLcdInputStreamFactory that lets you take care of the eventual casing
 * of file names for vpf data sets. Will be used internally by the vpf framework to be able to access files in any (case sensitive)
 * environment.
 */
public class VpfInputStreamFactory implements ILcdInputStreamFactory {

  private ILcdInputStreamFactory delegate;
  private boolean upperCase = false;
  private boolean appendDot = false;

  public VpfInputStreamFactory() {
    this(new TLcdInputStreamFactory());
  }

  public VpfInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    delegate = aInputStreamFactory;
  }

  @Override
  public InputStream createInputStream(String aSource) throws IOException {
    return delegate.createInputStream(aSource);
  }

  /**
   * A local file reports its length directly; otherwise the whole stream is read to count its
   * bytes. The count is an int, so sources over 2GB wrap.
   */
  public long getSize(String aSource) throws IOException {
    File file = new File(aSource);
    if (file.exists()) {
      return file.length();
    }
    InputStream is = this.createInputStream(aSource);
    try {
      int count = 0;
      byte[] b = new byte[1000];
      long read;
      do {
        read = is.read(b);
        if (read > 0) {
          count += read;
        }
      } while (read > 0);
      return count;
    } finally {
      is.close();
    }
  }

  /**
   * <p>Returns the path to a file. This gets the preferred path to the specified file given the shape of the storage of vpf data files.</p>
   *
   * @param aDirectoryName The directory where the file should be searched.
   * @param aFileName The name of the file to search.
   *
   * @return The resolved path. Returns <code>null</code> if the path could not be resolved.
   */
  public String getPath(String aDirectoryName, String aFileName) {
    // The upperCase and appendDot fields are never changed in this class, so lower case without a
    // dot is always tried first.
    return resolveFilePath(aDirectoryName, aFileName, upperCase, appendDot);
  }

  /**
   * <p>Returns the path to a directory containing a file. This directory will be tested for its existence. All possible cases should be handled.</p>
   *
   * @param aDirectoryName The directory where the path should be searched.
   * @param aDirName The name of the path to search.
   * @param aFileName The name of the file specific to the specified path. This is used if the first argument proves to be invalid.
   *
   * @return The resolved path. Returns <code>null</code> if the path could not be resolved.
   */
  public String resolveDirectoryPath(String aDirectoryName, String aDirName, String aFileName) {
    final String path1 = getPath(aDirectoryName, aDirName);
    if (path1 != null) {
      return path1;
    } else {
      // The directory is located through a known file inside it, and the file name is then cut off
      // at the last '/'.
      final String path2 = resolveFilePath(aDirectoryName, aDirName + "/" + aFileName, upperCase, appendDot);
      if (path2 != null) {
        return path2.substring(0, path2.lastIndexOf('/'));
      } else {
        return null;
      }
    }
  }

  /**
   *
   * The method will find the best representation of a dataset that contains many files to be accessed as a bulk.
   * This method will test for both upper and lower cases.
   * @param aDirectoryName the name of the current directory
   * @param aFileName the name of the file we want to find a proper way to access
   * @param aUpperCase true if the upper cased file name should be tried first.
   * @param aAppendDot whether a dot should be added at the end of the file name.
   * @return the path if any of the file with the upper or lower case (it depends on the implementation what to return)
   * Returns  null  if the file does not exist with either of the cases.
   *
   */
  public String resolveFilePath(String aDirectoryName, String aFileName, boolean aUpperCase, boolean aAppendDot) {
    // A '/' is appended so the name concatenations below form a path; a null directory throws.
    if (!aDirectoryName.endsWith("/")) {
      aDirectoryName += "/";
    }

    //these are the four choices to each file.
    final String lower_no_dot = aDirectoryName + aFileName.toLowerCase();
    final String lower_dot = aDirectoryName + aFileName.toLowerCase() + ".";
    final String upper_no_dot = aDirectoryName + aFileName.toUpperCase();
    final String upper_dot = aDirectoryName + aFileName.toUpperCase() + ".";

    String path_name;
    // Each branch puts the preferred case/dot form first. Note that the upper-and-dot branch tries
    // lower-no-dot before lower-dot.
    if (aUpperCase == false && aAppendDot == false) {
      path_name = firstExistingPath(lower_no_dot, upper_no_dot, lower_dot, upper_dot);
    } else if (aUpperCase == true && aAppendDot == false) {
      path_name = firstExistingPath(upper_no_dot, lower_no_dot, upper_dot, lower_dot);
    } else if (aUpperCase == false) {
      path_name = firstExistingPath(lower_dot, lower_no_dot, upper_dot, upper_no_dot);
    } else {
      path_name = firstExistingPath(upper_dot, upper_no_dot, lower_no_dot, lower_dot);
    }
    return path_name;
  }

  /**
   * The method will test the existence of all possible files, upper and lower cased dot appended or not, and depending on the results
   * will return true for the file with the upper cased name or false for the lower cased name.
   * In any case this method should be called only once to avoid to many existance tests.
   * @param aDirectoryName
   * @param aFileName
   * @return false for lower cased names, true for upper cased names.
   * @throws FileNotFoundException there is no file with any of the cases.
   */
  public boolean isUpperCaseFile(String aDirectoryName, String aFileName) throws FileNotFoundException {
    if (!aDirectoryName.endsWith("/")) {
      aDirectoryName += "/";
    }

    final String lower_no_dot = aDirectoryName + aFileName.toLowerCase();
    final String lower_dot = aDirectoryName + aFileName.toLowerCase() + ".";
    final String upper_no_dot = aDirectoryName + aFileName.toUpperCase();
    final String upper_dot = aDirectoryName + aFileName.toUpperCase() + ".";

    // The order lower, upper, lower+dot, upper+dot makes dotless names win over dotted ones of
    // either case.
    final int valid_path = firstExistingIndex(lower_no_dot, upper_no_dot, lower_dot, upper_dot);

    //We prioritize extensionless existing file names first
    switch (valid_path) {
      case 1:
      case 3:
        return false;
      case 2:
      case 4:
        return true;

      default:
        throw new FileNotFoundException();
    }


  }

  //returns the first of the given paths that exists, or null if none does.
  private String firstExistingPath(String first, String second, String third, String fourth) {
    if (fileExists(first)) {
      return first;
    }
    if (fileExists(second)) {
      return second;
    }
    if (fileExists(third)) {
      return third;
    }
    if (fileExists(fourth)) {
      return fourth;
    } else {
      return null;
    }
  }

  //returns an int, will be used by the isUpperCase method call.
  private int firstExistingIndex(String first, String second, String third, String fourth) {
    if (fileExists(first)) {
      return 1;
    }
    if (fileExists(second)) {
      return 2;
    }
    if (fileExists(third)) {
      return 3;
    }
    if (fileExists(fourth)) {
      return 4;
    } else {
      return -1;
    }

  }


  /**
   * Each call may open a stream, so a single resolution can cost up to four stream attempts.
   */
  private boolean fileExists(String aFileName) {
    //first quick check to see if it is a local file
    if (new File(aFileName).exists()) {
      return true;
    }

    //we have come this far, our last hope is to create a stream.
    try {
      TLcdIOUtil io_util = new TLcdIOUtil();
      io_util.setSourceName(aFileName);
      // The stream is opened only to prove the source exists, and it is closed immediately.
      io_util.retrieveInputStream().close();
      return true;
    } catch (IOException ex) {
      return false;
    }
  }

}
