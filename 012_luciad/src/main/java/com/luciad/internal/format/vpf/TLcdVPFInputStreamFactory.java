package com.luciad.internal.format.vpf;

import com.luciad.internal.io.IOUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>A utility used to locate VPF library files. This factory provides
 * methods that find files regardless of <i>case</i>.</p>
 *
 */
public class TLcdVPFInputStreamFactory implements ILcdInputStreamFactory {
  private ILcdInputStreamFactory delegate;
  /**
   * Default search preference is lower case without a trailing dot. findFile and findDirectory use
   * it; no code here changes it.
   */
  private boolean upperCaseFirst = false;
  private boolean dottedFirst = false;

  public TLcdVPFInputStreamFactory() {
        this(new TLcdInputStreamFactory());
    }

  public TLcdVPFInputStreamFactory(ILcdInputStreamFactory aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public InputStream createInputStream(String aPath) throws IOException {
    return delegate.createInputStream(aPath);
  }

  /**
   * Returns the length of the file at the specified path. Note: this method may have to read the file in its entirety.
   *
   * @param aFile the path to the file.
   * @return the length of the file in bytes.
   * @throws IOException in case an I/O problem occurs.
   */
  public long getLength(String aFile) throws IOException {
    // A path on the local file system gives its length directly. Anything else is read through the
    // delegate and its bytes are counted.
    File lFile = new File(aFile);
    if (lFile.exists() == true) {
      return lFile.length();
    }

    InputStream lInputStream = createInputStream(aFile);
    try {
      int lLength = 0;
      byte[] lBuffer = new byte[1000];
      long lReads;

      // The loop stops on the first read that returns 0 or -1.
      do {
        lReads = lInputStream.read(lBuffer);
        if (lReads > 0) {
          lLength += lReads;
        }
      }
      while (lReads > 0);

      return lLength;
    } finally {
      lInputStream.close();
    }
  }


  /**
   * <p>Finds the actual filename of a given file name in a directory. This is case insensitive. Both a case and a name with separating dot
   * will be used.</p>
   * <p/>
   * <p>Given a file name <i>geo</i> the factory will look for <i>geo</i> and <i>GEO</i>, with or without a trailing dot.</p>
   * <p/>
   * <p>This is used for VPF databases</p>
   *
   * @param aLoc  the directory.
   * @param aFile the file name without extension.
   * @return the actual file name on disk.
   */
  public String findFile(String aLoc, String aFile) {
    return findFileVariant(aLoc, aFile, upperCaseFirst, dottedFirst);
  }

  /**
   * Finds the directory aDir in aCoverageDir. If it cannot be found directly, the directory containing
   * aFile inside aDir is returned.
   */
  public String findDirectory(String aCoverageDir, String aDir, String aFile) {
    String lFile = findFile(aCoverageDir, aDir);
    if (lFile != null) {
      return lFile;
    } else {
      // Fallback: the case variants apply to the whole "aDir/aFile" string, so the directory and
      // the file must share one case. Only the part before the last '/' of the match is returned.
      lFile = findFileVariant(aCoverageDir, aDir + "/" + aFile, upperCaseFirst, dottedFirst);
      if (lFile != null) {
        return lFile.substring(0, lFile.lastIndexOf('/'));
      }
    }
    return null;
  }

  /**
   * Finds the actual filename of a given file name in a directory. This is case insensitive. Both a case and a name with separating dot
   * will be used.
   * <p/>
   * <p>Typically, this function is used for VPF databases.</p>
   *
   * @param aLoc             the directory.
   * @param aFile            the file name without extension.
   * @param upperCaseFirst   whether upper case should be preferred.
   * @param withDotExtension whether dot extension should be preferred.
   * @return the actual file name on disk.
   */
  public String findFileVariant(String aLoc, String aFile, boolean upperCaseFirst, boolean withDotExtension) {
    // A separator is added so that "/db" and "/db/" give the same candidates.
    if (!aLoc.endsWith("/")) {
      aLoc = aLoc + '/';
    }

    // Four candidates are built. Example: "geo" in "/db" gives "/db/geo", "/db/geo.", "/db/GEO"
    // and "/db/GEO.".
    String lower = aLoc + aFile.toLowerCase();
    String ldot = aLoc + aFile.toLowerCase() + ".";
    String upper = aLoc + aFile.toUpperCase();
    String usff = aLoc + aFile.toUpperCase() + ".";

    // The argument order sets the preference among the four candidates. The method returns null
    // when none of them exists.
    if (!upperCaseFirst && withDotExtension) {
      return firstExistingPath(ldot, lower, usff, upper);
    } else if (!upperCaseFirst && !withDotExtension) {
      return firstExistingPath(lower, upper, ldot, usff);
    } else if (upperCaseFirst && withDotExtension) {
      return firstExistingPath(usff, upper, lower, ldot);
    } else {
      return firstExistingPath(upper, lower, usff, ldot);
    }
  }

  /**
   * Lower-case names are tried before upper-case ones, so if both exist the answer is false.
   * Throws FileNotFoundException when no variant exists.
   */
  public boolean isUpperCase(String aDir, String aJoin) throws FileNotFoundException {
    if (!aDir.endsWith("/")) {
      aDir = aDir + '/';
    }
    String lower = aDir + aJoin.toLowerCase();
    String ldot = aDir + aJoin.toLowerCase() + ".";
    String upper = aDir + aJoin.toUpperCase();
    String usff = aDir + aJoin.toUpperCase() + ".";

    switch (firstExistingIndex(lower, upper, ldot, usff)) {
    case 1:
      return false;
    case 2:
      return true;
    case 3:
      return false;
    case 4:
      return true;
    default:
      throw new FileNotFoundException();

    }
  }

  /**
   * Returns the first path that exists, in argument order, or null.
   */
  private String firstExistingPath(String aFile1, String aFile2, String aFile3, String aFile4) {
    String lFile;
    if (exists2(lFile = aFile1)) {
      return lFile;
    }
    if (exists2(lFile = aFile2)) {
      return lFile;
    }
    if (exists2(lFile = aFile3)) {
      return lFile;
    }
    if (exists2(lFile = aFile4)) {
      return lFile;
    }
    return null;
  }

  /**
   * Returns the 1-based position of the first existing path, or -1 if none exists. isUpperCase
   * depends on this numbering.
   */
  private int firstExistingIndex(String aFile1, String aFile2, String aFile3, String aFile4) {
    if (exists2(aFile1)) {
      return 1;
    }
    if (exists2(aFile2)) {
      return 2;
    }
    if (exists2(aFile3)) {
      return 3;
    }
    if (exists2(aFile4)) {
      return 4;
    }
    return -1;
  }

  /**
   * The local file system is checked first, then the delegate. A path reachable only through the
   * delegate still counts as existing.
   */
  private boolean exists2(String aFile) {
    File lFile = new File(aFile);
    if (lFile.exists()) {
      return true;
    }
    return IOUtil.exists(aFile, delegate);
  }
}
