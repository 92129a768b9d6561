package com.luciad.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Internal class responsible for verifying the signature over a set of
 * license fields.
 */
final class LicenseVerifier
{

	/**
	 * RSA public key modulus.
	 */
	static final byte[] modulus = {};

	/**
	 * RSA public key exponent.
	 */
	static final byte[] exponent = {3};

	/**
	 * Validates specified parameters with the given signature.
	 *  @param digest       hexadecimal signature to validate
	 */
	LicenseVerifier(String instant, String key, String override,
					String platform, String system, String device,
					String network, String token, String disk,
					String signer, String provider, String product,
					String disciplines, String servers, String expiration,
					String maintenance, String variant, String projection,
					String protocol, String location, String controls,
					String converters, String iso, String related,
					String gridengine, String intergraph,
					String release, String digest)
	{
		try
		{
			final MessageDigest digester = MessageDigest.getInstance(ConversionException.decryptString(new byte[]{}));

			final String ENCODE = ConversionException.decryptString(new byte[]{});

			digester.update(instant.getBytes(ENCODE));
			if (key != null)
			{
				digester.update(key.getBytes(ENCODE));
			}
			digester.update(override.getBytes(ENCODE));
			digester.update(platform.getBytes(ENCODE));
			digester.update(system.getBytes(ENCODE));
			digester.update(device.getBytes(ENCODE));
			if (network != null)
			{
				digester.update(network.getBytes(ENCODE));
			}
			digester.update(token.getBytes(ENCODE));
			if (disk != null)
			{
				digester.update(disk.getBytes(ENCODE));
			}
			digester.update(signer.getBytes(ENCODE));
			if (provider != null)
			{
				digester.update(provider.getBytes(ENCODE));
			}
			if (product != null)
			{
				digester.update(product.getBytes(ENCODE));
			}
			if (disciplines != null)
			{
				digester.update(disciplines.getBytes(ENCODE));
			}
			if (servers != null)
			{
				digester.update(servers.getBytes(ENCODE));
			}
			if (expiration != null)
			{
				digester.update(expiration.getBytes(ENCODE));
			}
			if (maintenance != null)
			{
				digester.update(maintenance.getBytes(ENCODE));
			}
			if (variant != null)
			{
				digester.update(variant.getBytes(ENCODE));
			}
			if (projection != null)
			{
				digester.update(projection.getBytes(ENCODE));
			}
			if (protocol != null)
			{
				digester.update(protocol.getBytes(ENCODE));
			}
			if (location != null)
			{
				digester.update(location.getBytes(ENCODE));
			}
			if (controls != null)
			{
				digester.update(controls.getBytes(ENCODE));
			}
			if (converters != null)
			{
				digester.update(converters.getBytes(ENCODE));
			}
			if (iso != null)
			{
				digester.update(iso.getBytes(ENCODE));
			}
			if (related != null)
			{
				digester.update(related.getBytes(ENCODE));
			}
			if (gridengine != null)
			{
				digester.update(gridengine.getBytes(ENCODE));
			}
			if (intergraph != null)
			{
				digester.update(intergraph.getBytes(ENCODE));
			}
			digester.update(release.getBytes(ENCODE));

			// need to convert the message digest into BigInteger format to
			// compare with the signature provided
			byte hash[] = digester.digest();

			// mix every byte with a byte from the first half of the digest,
			// walking backwards
			int len = hash.length;
			int len2 = len / 2;

			int offset = len - 1;
			while (offset >= 0)
			{
				hash[offset] ^= hash[offset%len2];
				offset--;
			}

			// put digest into BigInteger structure
			BigInteger signature = new BigInteger(hash);

			final BigInteger cont = new BigInteger(digest, 16);//16 is radix

			final BigInteger bigExp = new BigInteger(exponent);//public key exponent
			final BigInteger bigMod = new BigInteger(modulus);//public key modulus
			final BigInteger huCursh = cont.modPow(bigExp, bigMod);

			// compare the decoded signature to the digest we computed, if they match
			// then the check has passed
			if (!(huCursh.equals(signature)))
			{
				String cmsg = ConversionException.decryptString(new byte[]{});
				cmsg = cmsg + key;
				cmsg = cmsg + ConversionException.decryptString(new byte[]{});
				cmsg = cmsg + digest;
				cmsg = cmsg + ConversionException.decryptString(new byte[]{});
				ConversionException.failLicense(cmsg);
			}
		}
		catch (NumberFormatException e)
		{
			String cmsg = ConversionException.decryptString(new byte[]{});
			cmsg = cmsg + key;
			cmsg = cmsg + ConversionException.decryptString(new byte[]{});
			cmsg = cmsg + digest;
			cmsg = cmsg + ConversionException.decryptString(new byte[]{});
			ConversionException.failLicense(cmsg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			String cmsg = ConversionException.decryptString(new byte[]{});
			cmsg = cmsg + key;
			cmsg = cmsg + ConversionException.decryptString(new byte[]{});
			ConversionException.failLicense(cmsg);
		}
	}
}
