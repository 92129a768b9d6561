package com.luciad.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Internal wrapper around a Hashtable that reports a failure, listing all
 * stored values, once the table holds more entries than a provided limit.
 */
final class CappedReport
{
	private final String prefix;
	private final int limit;
	private final Hashtable<Object, String> table;

	/**
	 * Creates table with a size limit.
	 *  @param prefix              report prefix
	 * @param limit               size limit
	 */
	CappedReport(String prefix, int limit)
	{
		this.prefix = prefix;
		this.limit = limit;
		final int cap = Math.min(limit, 50);
		table = new Hashtable<>(cap);
	}

	int size()
	{
		return table.size();
	}

	/**
	 * Adds entry to the table and reports a failure if the
	 * table has grown too large with the addition.
	 *  @param ip                  table key (this can be anything, it just
	 *                            needs to implement equals() and hashCode())
	 * @param org                 table value (stored as its toString())
	 */
	void record(Object ip, Object org)
	{
		table.put(ip, org.toString());

		// if this breaks the limit, report all stored values
		if (size() > limit)
		{
			final StringBuilder sb = new StringBuilder();
			sb.append(ConversionException.decryptString(new byte[]{}));
			sb.append(prefix != null && prefix.length() > 0 ? prefix : ConversionException.decryptString(new byte[]{}));
			sb.append(ConversionException.decryptString(new byte[]{}));
			final Enumeration<String> en = table.elements();
			while (en.hasMoreElements())
			{
				sb.append(ConversionException.decryptString(new byte[]{}));
				sb.append(en.nextElement());
			}
			final String msg = ConversionException.decryptString(new byte[]{}) + ConversionException.productId + ConversionException.decryptString(new byte[]{}) + sb;
			ConversionException.failLicense(msg);
		}
	}
}
