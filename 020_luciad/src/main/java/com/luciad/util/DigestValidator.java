package com.luciad.util;

import com.luciad.internal.util.DigestLookup;

import java.security.NoSuchAlgorithmException;

/**
 * Validates digests and looks up the text for a digest through {@link DigestUtil}.
 */
class DigestValidator extends DigestLookup {

  @Override
  public boolean validate(String hash) throws NoSuchAlgorithmException {
    return DigestUtil.validate(hash);
  }

  @Override
  public String lookup(byte[] digest) {
    // The digest's text form is the key into the lookup table. The cast assumes the table holds
    // String values.
    String hashCode = DigestUtil.toText(digest);
    return (String) DigestUtil.getLookupTable().get(hashCode);
  }
}
