package com.luciad.internal.lucy.util;

import com.luciad.internal.util.cl;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Utility class for common validation utilities.
 */
public final class ValidationUtil {
  
  private ValidationUtil() {
    // Utility classes should not have a public or default constructor
  }
  
  /**
   * Validates the given {@link Identity} objects and throws an {@link DetailedException} if validation fails.
   *
   * @param identities The {@link Identity} objects to validate.
   * @throws DetailedException If validation fails.
   */
  public static void validate(Identity ...identities) {
    validateEach(false, identities);
  }
  
  /**
   * Validates the key byte arrays of the given {@link Identity} objects and throws an {@link DetailedException}
   * if validation fails.
   *
   * @param asGiven    If {@code true} the key bytes are validated as given, without prepending the 0xe7 byte.
   * @param identities The {@link Identity} objects to use for validation.
   * @throws DetailedException If validation fails.
   */
  public static void validateEach(boolean asGiven, Identity ...identities) {
    Identity[] all = identities;
    
    for (Identity identity : all) {
      checkKeyBytes(identity.getKeyBytes(), asGiven);
    }
  }
  
  private static void checkKeyBytes(byte[] keyBytes, boolean asGiven) {
    if (keyBytes[0] == -25) {
      throw new IllegalArgumentException("The given array should not start with -25");
    } else {
      byte[] checked;
      if (asGiven) {
        checked = keyBytes;
      } else {
        checked = new byte[keyBytes.length + 1];
        checked[0] = -25;
        System.arraycopy(keyBytes, 0, checked, 1, keyBytes.length);
      }
      
      if (!aM.aG(checked)) {
        String message = cl.eFS().ax(keyBytes);
        throw new DetailedException(message);
      }
    }
  }
}
