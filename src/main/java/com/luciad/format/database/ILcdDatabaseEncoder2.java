package com.luciad.format.database;

import java.io.IOException;
import java.util.Enumeration;

/**
 * This interface adds the ability to update existing objects to
 * {@link ILcdDatabaseEncoder}.
 */
public interface ILcdDatabaseEncoder2 extends ILcdDatabaseEncoder{

  /**
   * Updates existing objects in the database.
   * <p>
   * @param aObjectEnumeration the objects.
   * @throws IOException in case of an input/output error.
   */
  void updateObjects( Enumeration aObjectEnumeration ) throws IOException;
}
