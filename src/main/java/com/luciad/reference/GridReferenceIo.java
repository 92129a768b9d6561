package com.luciad.reference;

import com.luciad.model.ILcdModelReference;

import java.util.Properties;

/**
 * Provides methods to load and store reference grids.
 */
public class GridReferenceIo {

  /**
   * Loads the grid reference from a properties object. The <code>aPrefix</code> specifies the reference grid
   * within the properties object.
   *
   * @param aPrefix     specifies the reference grid within <code>aProperties</code>.
   * @param aProperties contains the reference grid to load.
   * @return the grid reference.
   * @throws IllegalArgumentException in case the properties cannot be loaded into the reference grid.
   */
  public static ILcdModelReference loadGridReference(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    // Delegates to the generic loader, so it returns whatever model reference the properties
    // describe, not only grids.
    return ModelReferenceIo.loadModelReference(aPrefix, aProperties);
  }

  /**
   * Writes this grid reference to a properties object using keys that start with the given prefix.
   *
   * @param aModelReference the grid reference to be stored
   * @param aPrefix         a prefix used for all saved properties
   * @param aProperties     properties object to write the properties to.
   * @throws IllegalArgumentException in case the grid reference cannot be written to a property object.
   */
  public static void saveGridReference(ILcdModelReference aModelReference, String aPrefix, Properties aProperties) throws IllegalArgumentException{
    // Delegates to the generic writer; read the result back with loadGridReference using the same
    // prefix.
    ModelReferenceIo.storeModelReference(aModelReference, aPrefix, aProperties);
  }
}
