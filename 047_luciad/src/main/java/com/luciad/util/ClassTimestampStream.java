package com.luciad.util;

import java.io.OutputStream;

/**
 * This class creates a stream that parses the lines written to it and
 * reports the newest known timestamps of the classes named in them.
 */
final class ClassTimestampStream extends OutputStream
{

	/**
	 * Prefix of the lines to parse.
	 */
	private final String prefix;

	/**
	 * Suffix appended to the class path.
	 */
	private final String suffix;

	/**
	 * Buffer of read data.
	 */
	private final StringBuffer lineBuffer;

	/**
	 * Stash of the newest class stamp.
	 */
	private long newestStamp;

	/**
	 * Stash of the newest modification time.
	 */
	private long newestModified;

	/**
	 * Creates the stream.
	 */
	ClassTimestampStream()
	{
		prefix = ConversionException.decryptString(new byte[]{});
		suffix = ConversionException.decryptString(new byte[]{});
		lineBuffer = new StringBuffer(256);
	}

	/**
	 * Writes the line to be parsed.
	 *  @param b                   data byte
	 */
	public void write(int b)
	{
		if (b != '\n')
		{
			lineBuffer.append((char) b);
		}
		else
		{
			String lin = lineBuffer.toString();
			lin = lin.trim();

			if (lin.startsWith(prefix))
			{
				final int ix = lin.lastIndexOf('(');

				// make sure the name isn't empty
				if (ix > 3)
				{
					String base = lin.substring(3, ix);
					final int pind = base.lastIndexOf('.');

					// make sure some class part exists
					if (pind > 0)
					{
						String pack = base.substring(0, pind);
						pack = pack.replace('.', '/');

						pack = pack + suffix;

						final long itime = ConversionException.getFileTime(pack);

						// compare with newest timestamp, if this one is newer stash it
						if (newestStamp < itime)
						{
							newestStamp = itime;
						}

						final long modtime = ConversionException.getLatestModified(pack);
						if (newestModified < modtime)
						{
							newestModified = modtime;
						}
					}
				}
			}

			// clear the buffer to prepare for the next iteration
			lineBuffer.setLength(0);
		}
	}

	/**
	 * Gets newest timestamp.
	 *  @return                    newest class file timestamp
	 */
	public long getNewestStamp()
	{
		return newestStamp;
	}

	public long getNewestModified()
	{
		return newestModified;
	}
}
