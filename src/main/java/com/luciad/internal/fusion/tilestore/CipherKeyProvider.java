/*
 * Builds one Blowfish key per instance when the class-level enabled check passes, and hands it out
 * for coverages that have an S-63 asset. The key bytes come from a hex password: a permit from a
 * product setting or a system property, transformed by modPow; or else, depending on another
 * product setting, an encrypted hardware id system property transformed by modPow, or a fixed
 * default. The password is then parsed two hex digits per byte. Both getKey methods first gather
 * the coverage's asset metadata, from a tile store skipping lookup failures or from an asset store
 * propagating them, and keyForS63Assets then picks the key or null.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.internal.fusion.tilestore.asset.AssetResourceStore;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

/**
 * Gives the key of the coverages whose assets are S-63 encrypted data (their asset format is
 * "S-63"); {@code null} for other coverages, or when S-63 support is not licensed.
 */
public final class CipherKeyProvider {

  /**
   * System properties read by createBlowfishKey; the hardware id is read only when no permit is
   * set and the hardware id branch is chosen.
   */
  private static final String ENCRYPTED_HARDWARE_ID_PROPERTY = "com.luciad.format.s63.encryptedHardwareID";
  private static final String ENCODED_USER_PERMIT_PROPERTY = "com.luciad.internal.format.s63.encodedUserPermit";

  //Modulus & exponent applied to the encrypted hardware id (placeholder values):
  private static final byte[] HARDWARE_ID_MODULUS = new byte[]{
      0x0
  };
  private static final byte[] HARDWARE_ID_EXPONENT = new byte[]{
      0x0
  };

  /**
   * Evaluated once at class load. When false, every lookup returns null and no key is built.
   */
  private static final boolean enabled = TLcdOutOfBoundsException.internal(new byte[]{
      (byte) 231, (byte) 139, (byte) 247, 89, 109, (byte) 230, 99, 93, 23, (byte) 172, 115, (byte) 134, (byte) 188, (byte) 200
  });

  //Modulus & exponent applied to the encoded user permit (placeholder values):
  private static final byte[] PERMIT_MODULUS = new byte[]{
      0x0
  };
  private static final byte[] PERMIT_EXPONENT = new byte[]{
      0x0
  };

  /**
   * Null when enabled was false at construction; keyForS63Assets returns it as is.
   */
  private final Key blowfishKey;

  /**
   * Returns the secret key for encoding and decoding S-63 content.
   *
   * @return The key for encoding and decoding S-63 content, or <code>null</code> if S-63 support is not enabled.
   */
  private static Key createBlowfishKey(String algorithm) {
    if (enabled) {
      // The product setting takes precedence over the system property.
      String pass = TLcdOutOfBoundsException.internal(424);
      if (pass == null) {
        // Consulted only when the product setting gives null; null again means no permit.
        pass = System.getProperty(ENCODED_USER_PERMIT_PROPERTY, null);
      }
      String password;
      if (pass == null) {
        //The user permit was not set: try to use the hardwareId or fall back to the default password:
        if ("true".equals(TLcdOutOfBoundsException.internal(427))) {
          // Read only in the hardware id branch; if it is missing, key creation fails with
          // UnsupportedOperationException, which propagates out of the constructor.
          String encryptedHardwareId = System.getProperty(ENCRYPTED_HARDWARE_ID_PROPERTY, null);
          if (encryptedHardwareId == null) {
            throw new UnsupportedOperationException("The hardware id is not specified. Call the TLcdS63ModelDecoder#setEncryptedHardwareID method before invoking any S-63 related code.");
          }
          // The property value is parsed as hex. A non-hex value throws NumberFormatException out
          // of the constructor.
          BigInteger bigInteger = new BigInteger(encryptedHardwareId, 16);
          bigInteger = bigInteger.modPow(new BigInteger(HARDWARE_ID_EXPONENT), new BigInteger(HARDWARE_ID_MODULUS));
          // This branch hex-encodes the characters of the upper-cased hex result. For example,
          // "ab" becomes "4142". The permit branch uses the digits directly.
          password = toHex(bigInteger.toString(16));
        } else {
          password = "3132333435";
        }
      } else {
        //The user has a permit: derive the Blowfish password from it.
        BigInteger bigInteger = new BigInteger(pass, 16);
        // The permit is parsed as hex, so a non-hex permit throws NumberFormatException, like the
        // hardware id.
        bigInteger = bigInteger.modPow(new BigInteger(PERMIT_EXPONENT), new BigInteger(PERMIT_MODULUS));
        // toString(16) gives lower-case digits without leading zeros; parseInt below accepts
        // either case.
        password = bigInteger.toString(16);
      }

      // Each two hex characters form one key byte. An odd-length string silently drops its last
      // character. For example, "abc" gives the single byte 0xAB.
      byte[] secretKBytes = new byte[password.length() / 2];
      for (int i = 0; i < secretKBytes.length; i++) {
        // Two hex digits give 0 to 255, and the cast keeps the low eight bits: "ff" becomes the
        // byte -1.
        secretKBytes[i] = (byte) Integer.parseInt(password.substring(i * 2, i * 2 + 2), 16);
      }
      return new SecretKeySpec(secretKBytes, algorithm);
    }
    return null;
  }

  private static String toHex(String string) {
    // Turns each character into the two upper-case hex digits of its byte: "A" (byte 65) becomes
    // "41".
    char[] hexChars = "0123456789ABCDEF".toCharArray();
    byte[] bytes = string.toUpperCase().getBytes();
    char[] chars = new char[bytes.length * 2];
    for (int byteIndex = 0; byteIndex < bytes.length; byteIndex++) {
      int v = bytes[byteIndex] & 0xFF;
      chars[byteIndex * 2] = hexChars[v >>> 4];
      chars[byteIndex * 2 + 1] = hexChars[v & 0x0F];
    }
    return new String(chars);
  }

  /**
   * Package-private, so instances come from getInstance. The key is derived once per instance.
   */
  CipherKeyProvider() {
    // Derived once here, so all later getKey calls on this instance return this same key object.
    blowfishKey = createBlowfishKey("Blowfish");
  }

  /**
   * Returns the key to decrypt the given coverage, whose assets the given tile store holds;
   * assets that cannot be read are skipped.
   *
   * @return the key, or <code>null</code> if the coverage has no S-63 asset.
   */
  public Key getKey(ALfnCoverageMetadata aCoverage, ALfnTileStore aTileStore) {
    // When disabled, no asset metadata is fetched at all.
    if (!enabled) {
      return null;
    }
    List<ALfnAssetMetadata> assets = new ArrayList<ALfnAssetMetadata>(aCoverage.getAssetInfos().size());
    for (ALfnCoverageMetadata.AssetInfo assetInfo : aCoverage.getAssetInfos()) {
      try {
        // Assets the store returns as null are left out, like failed ones.
        ALfnAssetMetadata asset = aTileStore.getResourceMetadata(assetInfo.getId());
        if (asset != null) {
          assets.add(asset);
        }
      } catch (IOException | TLfnServiceException | ClassCastException e) {
        //Skip non-existing, invalid and inaccessible assets.
      }
    }
    return keyForS63Assets(assets);
  }

  /**
   * Unlike {@link #getKey(ALfnCoverageMetadata, ALfnTileStore)}, asset lookup errors propagate.
   */
  public Key getKey(ALfnCoverageMetadata aCoverage, AssetResourceStore aAssetStore) throws IOException, TLfnServiceException {
    if (!enabled) {
      return null;
    }
    List<ALfnAssetMetadata> assets = new ArrayList<ALfnAssetMetadata>(aCoverage.getAssetInfos().size());
    for (ALfnCoverageMetadata.AssetInfo assetInfo : aCoverage.getAssetInfos()) {
      ALfnAssetMetadata asset = aAssetStore.getAssetMetadata(assetInfo.getId());
      if (asset != null) {
        assets.add(asset);
      }
    }
    return keyForS63Assets(assets);
  }

  //Returns the key to be used for the given assets. If there is no S-63 asset in this list, then this method returns <code>null</code>.
  private Key keyForS63Assets(List<ALfnAssetMetadata> aAssets) {
    for (ALfnAssetMetadata asset : aAssets) {
      // The first S-63 asset is enough; every S-63 coverage gets the same key from this instance.
      if ("S-63".equals(asset.getFormat())) {
        return blowfishKey;
      }
    }
    return null;
  }

  public static CipherKeyProvider getInstance() {
    return CipherKeyProviderHolder.INSTANCE;
  }
}
