package com.luciad.util;

import com.luciad.internal.util.DigestHelper;

import java.security.NoSuchAlgorithmException;

/**
 * Looks up the string that a lookup map holds for the decoded key of a byte array.
 */
class NameLookupProvider extends DigestHelper {
  @Override
  public boolean isSupportedAlgorithm( String algorithm ) throws NoSuchAlgorithmException {
    // Support is decided entirely by ConversionException.verifyHash.
    return ConversionException.verifyHash( algorithm );
  }

  @Override
  public String toHexString( byte[] digest ) {
    // Returns whatever buildLookupMap holds under the decoded key.
    String expectedName = ConversionException.decryptString( digest );
    String obfuscatedName = ( String ) ConversionException.buildLookupMap().get( expectedName );
    return obfuscatedName;
  }
}
