package com.luciad.internal.format.database;

import com.luciad.format.database.ILcdDatabaseEncoder2;
import com.luciad.format.database.ILcdDatabaseFactory;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;

/**
 * An extension of {@link ILcdDatabaseFactory} with support for {@link ILinDatabaseDecoder3} and {@link ILcdDatabaseEncoder2}.
 */
@SuppressWarnings("deprecation")
public interface ILinDatabaseFactory2 extends ILcdDatabaseFactory {

  /**
   * Creates a new instance of an implementation of the extended {@link ILinDatabaseDecoder3} interface.
   * This decoder is used to support spatial query conditions.
   *
   * @param aModelDescriptor The properties of the database table to decode.
   * @return A {@code ILinDatabaseDecoder3} for spatial queries.
   */
  ILinDatabaseDecoder3 createDatabaseDecoder3(ILcdDatabaseModelDescriptor aModelDescriptor);

  /**
   * Creates a new instance of an implementation of the extended {@link ILcdDatabaseEncoder2} interface.
   *
   * @param aModelDescriptor The properties of the database table to encode.
   * @return A {@code ILcdDatabaseEncoder2}.
   */
  default ILcdDatabaseEncoder2 createDatabaseEncoder2(ILcdDatabaseModelDescriptor aModelDescriptor) {
    // This assumes the plain encoder also implements ILcdDatabaseEncoder2. If it does not, the
    // cast throws ClassCastException, so such factories have to override this method.
    return (ILcdDatabaseEncoder2) createDatabaseEncoder(aModelDescriptor);
  }

}
