package com.luciad.util;

import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Internal runnable thread launched by the discovery request to field
 * multicast replies.
 */
final class DatagramListener extends Thread
{
	/**
	 * Creates the thread.
	 */
	public DatagramListener()
	{
		super(ConversionException.decryptString(new byte[]{}));
	}

	/**
	 * Implements Runnable.
	 */
	public void run()
	{
		// buffer reused for every received packet
		final byte b[] = new byte[24];
		try
		{
			while (true)
			{
				final DatagramPacket packet = new DatagramPacket(b, b.length);
				ConversionException.discoverySocket.receive(packet);

				// make sure the packet isn't too small
				if (packet.getLength() < 8)
				{
					// just drop the packet
					continue;
				}

				// zero in the second field indicates a request, not a reply
				if (ConversionException.readSecondInt(packet.getData()) == 0)
				{
					// echo back the packet with their
					// timestamp replaced by ours
					echoRequest(packet);
				}
				else
				{
					// parse and synchronously record the reply
					handleReply(packet);
				}
			}
		}
		catch (IOException e)
		{
			String msg = ConversionException.decryptString(new byte[]{});
			msg += ConversionException.productId;
			msg += ConversionException.decryptString(new byte[]{});
			msg += e.getMessage();
			msg += ConversionException.decryptString(new byte[]{});
			ConversionException.failLicense(msg);
		}
		catch (Error e)
		{
			// errors end the listener silently
		}
	}

	/**
	 * Replies to a timestamp request by duplicating the
	 * given packet with our timestamp injected.
	 *  @param packet              packet containing the request
	 * @throws IOException       on socket failure or serialization fault
	 */
	private void echoRequest(DatagramPacket packet) throws IOException
	{
		// make sure this is a request for us
		if (!ConversionException.reporter.acceptsRequest(ConversionException.decodeBody(packet.getData(), packet.getLength())))
		{
			return;
		}

		// overwrite their timestamp with ours
		ConversionException.writeSecondInt(packet.getData(), ConversionException.startTime);

		final DatagramPacket dgram =
				new DatagramPacket(packet.getData(),
									   packet.getLength(),
									   packet.getAddress(),
									   packet.getPort());

		// same data we got, now just send it back to the sender
		ConversionException.discoverySocket.send(dgram);
	}

	/**
	 * Process a timestamp reply from some other node on the multicast domain.
	 *  @param packet              packet containing the reply
	 */
	private void handleReply(DatagramPacket packet)
	{
		// extract the stamp we sent with the request
		final int stamp = ConversionException.readFirstInt(packet.getData());

		// receive time of the reply
		final int recv = ConversionException.readSecondInt(packet.getData());

		// only accept replies carrying our own stamp
		if (stamp == ConversionException.startTime)
		{
			// notify
			synchronized (ConversionException.reporter)
			{
				// record the reply
				ConversionException.reporter.recordReply(ConversionException.decodeBody(packet.getData(), packet.getLength()),
												   recv, packet.getAddress());

				ConversionException.reporter.notifyAll();
			}
		}
	}

	/**
	 * Implements Object.
	 */
	public void finalize()
	{
		ConversionException.discoverySocket.close();
	}
}
