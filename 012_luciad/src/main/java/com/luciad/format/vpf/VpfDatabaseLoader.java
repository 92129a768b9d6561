/*
 * Opens a VpfDatabase from a path and fetches a Library from it by name, reporting every failure
 * as an IllegalArgumentException.
 */
package com.luciad.format.vpf;

import java.io.FileNotFoundException;

public class VpfDatabaseLoader {

  public VpfDatabase openDatabase(String aDatabasePath) throws IllegalArgumentException {
    // Both checked failures from the constructor become IllegalArgumentException, and only the
    // message is carried over.
    try {
      return new VpfDatabase(aDatabasePath);
    } catch (FileNotFoundException exc) {
      // change exception to IllegalArgumentException
      throw new IllegalArgumentException(exc.getMessage());
    } catch (com.luciad.util.ao exc) {
      // change exception to IllegalArgumentException
      throw new IllegalArgumentException(exc.getMessage());
    }
  }

  public Library getTable(VpfDatabase aDatabase, String aLibraryName) throws IllegalArgumentException {
    // A null database, and a null, empty or blank name, are rejected before the database is asked.
    if (aDatabase == null) {
      throw new IllegalArgumentException("Null found for vpf database");
    }

    if (aLibraryName == null || aLibraryName.trim().length() == 0) {
      throw new IllegalArgumentException("Invalid library name [" + aLibraryName + "] found");
    }

    // A NullPointerException or ClassCastException raised during the lookup is rethrown as
    // IllegalArgumentException naming both the library and the database.
    try {
      return aDatabase.getLibrary(aLibraryName);
    } catch (NullPointerException exc) {
      throw new IllegalArgumentException("Could not retrieve [" + aLibraryName + "] from [" +
                                         aDatabase + "] : [" + exc.getMessage() + "]");
    } catch (ClassCastException exc) {
      throw new IllegalArgumentException("Could not retrieve [" + aLibraryName + "] from [" +
                                         aDatabase + "] : [" + exc.getMessage() + "]");
    }
  }

}
