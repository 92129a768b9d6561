package com.luciad.util;

import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Internal wrapper used to configure the multicast socket for
 * discovery requests appropriately.
 */
final class TtlMulticastSocket extends MulticastSocket
{

	/**
	 * Creates the socket, joining the multicast group in the process.
	 *  @param port                listening port
	 * @param ip                  group address
	 * @param ttl                 multicast time-to-live
	 */
	TtlMulticastSocket(int port, final InetAddress ip, int ttl)
		throws Exception
	{
		super(port);
		joinGroup(ip);
		setTimeToLive((byte) ttl);
	}
}
