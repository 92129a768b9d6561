/*
 * Abstract base for database decoders that reports support for decoding keys from the server by
 * default.
 */
package com.luciad.internal.format.database;

import com.luciad.format.database.ILcdDatabaseDecoder2;

/**
 * Partial implementation of {@link ILcdDatabaseDecoder2}.
 */
@SuppressWarnings("deprecation")
public abstract class ALinDatabaseDecoder implements ILcdDatabaseDecoder2 {

  public boolean supportsDecodeKeysFromServer() {
    return true;
  }
}
