package com.luciad.format.vpf;

import com.luciad.util.TLcdCodecException;

import java.io.FileNotFoundException;

/**
 * Opens VPF databases and retrieves their libraries.
 */
public class TLcdVPFBrowser {

  /**
   * Open VPF database from the given directory path.
   *
   * @param aDatapath absolute path to the directory containing the VPF database.
   * @return new VPF database object at the given path.
   * @throws IllegalArgumentException if <code>TLcdCodecException</code> or
   *                                  <code>FileNotFoundException</code> is thrown.
   */
  public TLcdVPFDatabase retrieveVPFDatabase(String aDatapath) throws IllegalArgumentException {
    // Both checked failures become IllegalArgumentException carrying only the message text, so
    // callers need handle just one unchecked type.
    try {
      return new TLcdVPFDatabase(aDatapath);
    } catch (FileNotFoundException ex) {
      throw new IllegalArgumentException(ex.getMessage());
    } catch (TLcdCodecException ex) {
      throw new IllegalArgumentException(ex.getMessage());
    }
  }

  /**
   * Retrieve the named library from the supplied <code>TLcdVPFDatabase</code> object.
   *
   * @param aVPFDatabase vpf database from which to retrieve the library.
   * @param aLibName     name of the library to retrieve.
   * @return the VPF library with the given name.
   * @throws IllegalArgumentException if the <code>aVPFDatabase</code> is
   *                                  <code>null</code>, the library name is empty, or when the library couldn't
   *                                  be retrieved.
   */
  public TLcdVPFLibrary retrieveVPFLibrary(TLcdVPFDatabase aVPFDatabase, String aLibName)
      throws IllegalArgumentException {

    // Argument checks run before the database is touched, so a bad call fails without any file
    // access.
    if (aVPFDatabase == null) {
      throw new IllegalArgumentException("Null found for vpf database");
    }
    // A name of only whitespace is rejected the same way as null or empty, but a valid name is
    // passed on untrimmed.
    if (aLibName == null || aLibName.trim().length() == 0) {
      throw new IllegalArgumentException("Invalid library name [" + aLibName + "] found");
    }

    // A NullPointerException or ClassCastException from the lookup is also turned into
    // IllegalArgumentException, with the library and database named in the message.
    try {
      return aVPFDatabase.getLibrary(aLibName);
    } catch (NullPointerException nex) {
      throw new IllegalArgumentException("Could not retrieve [" + aLibName + "] from [" + aVPFDatabase +
                                         "] : [" + nex.getMessage() + "]");
    } catch (ClassCastException cex) {
      throw new IllegalArgumentException("Could not retrieve [" + aLibName + "] from [" + aVPFDatabase +
                                         "] : [" + cex.getMessage() + "]");
    }
  }

}
