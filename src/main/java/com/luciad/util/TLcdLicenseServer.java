package com.luciad.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Stand-alone application responsible for providing the license information to all products subject to licensing. TLcdLicenseServer reads the license file from
 * the CLASSPATH and start listening to its UDP port. The role of TLcdLicenseServer is to route requests and responses from the network-subject-to-licensing
 * to networks which have a license.
 * <p/>
 * Common usage of TLcdLicenseServer would be:
 * <p/>
 * <code>
 * java com.luciad.util.TLcdLicenseServer
 * </code>
 * <p/>
 * To log the messages being routed to the console, use:
 * <p/>
 * <code>
 * java com.luciad.util.TLcdLicenseServer -log
 * </code>
 * <p/>
 * To specify a log file to write the log, use:
 * <p/>
 * <code>
 * java com.luciad.util.TLcdLicenseServer -log filename
 * </code>
 */
public final class TLcdLicenseServer {

  private static final String DEVELOPMENT_LICENSE_FILE = "development_license.txt";
  private static final String DEPLOYMENT_LICENSE_FILE = "deployment_license.txt";
  private static final String RUNTIME_LICENSE_FILE = "runtime_license.txt";

  private static final String LICENSE_SERVER_KEY = "licenseServer";
  private static final String SECURITY_PORT_KEY = "securityPort";

  private static final int DEFAULT_PORT = 30323;
  private static final long REGISTRATION_EXPIRY_MILLIS = 30 * 1000;

  private static final int MAX_PACKET_SIZE = 24;

  private static final byte[] XOR_KEY = new byte[] {
  };

  private static final boolean DEBUG = false;

  private static PrintStream logStream;
  private static Hashtable registrations = new Hashtable();

  /**
   * Starts the stand-alone license server.
   *
   * @param args String array with command-line arguments.
   */
  public static void main(String[] args) {
    parseArgs(args);
    Properties properties = loadLicense();
    checkLicenseServer(properties);
    int port = getSecurityPort(properties);
    runServer(port);
  }

  //******************************************************************************
  // Command-line arguments
  //******************************************************************************

  /**
   * Parses the command-line arguments.
   */
  private static void parseArgs(String[] args) {
    for (int i = 0; i < args.length; i++) {
      String option = args[i];
      if ("-log".startsWith(option)) {
        logStream = System.out;
        if (i + 1 < args.length) {
          String logFileName = args[i + 1];
          if (!logFileName.startsWith("-")) {
            try {
              logStream = new PrintStream((new FileOutputStream(logFileName, true)), true);
            } catch (IOException ex) {
              System.err.println("LuciadLightspeed license server: can't open log file (" + ex.getMessage() + ")");
              System.exit(-1);
            }
            i++;
          }
        }
      } else {
        System.err.println("LuciadLightspeed license server: unknown option [" + option + "]");
        System.exit(-1);
      }
    }

    if (logStream != null) {
      logStream.println(new Date() + ": Starting license server");
    }
  }

  //******************************************************************************
  // License file
  //******************************************************************************

  /**
   * Loads the license file from the CLASSPATH and returns a Properties object containing the information from the license file.
   */
  private static Properties loadLicense() {
    Properties properties = new Properties();
    try {
      InputStream input_stream = ClassLoader.getSystemResourceAsStream(DEVELOPMENT_LICENSE_FILE);
      if (input_stream == null) {
        input_stream = ClassLoader.getSystemResourceAsStream(DEPLOYMENT_LICENSE_FILE);
      }
      if (input_stream == null) {
        input_stream = ClassLoader.getSystemResourceAsStream(RUNTIME_LICENSE_FILE);
      }

      if (input_stream == null) {
        System.err.println("LuciadLightspeed license server: can't find license file [" + DEVELOPMENT_LICENSE_FILE + " or " + DEPLOYMENT_LICENSE_FILE + "]");
        System.exit(-1);
      }
      properties.load(input_stream);
      input_stream.close();
    } catch (IOException ex) {
      System.err.println("LuciadLightspeed license server: can't read license file [" + DEVELOPMENT_LICENSE_FILE + " or " + DEPLOYMENT_LICENSE_FILE + "]");
      System.exit(-1);
    }
    return properties;
  }

  /**
   * Checks if the current host is one of the license server hosts.
   *
   * @param aProperties a Properties object containing the information from the license file.
   */
  private static void checkLicenseServer(Properties aProperties) {
    try {
      String license_server = aProperties.getProperty(LICENSE_SERVER_KEY);
      if (license_server == null) {
        System.err.println("LuciadLightspeed license server: incorrect license file for license server");
        System.exit(-1);
      }
      String host_address = InetAddress.getLocalHost().getHostAddress();
      StringTokenizer tokenizer = new StringTokenizer(license_server, ",");
      while (true) {
        if (!tokenizer.hasMoreTokens()) {
          System.err.println("LuciadLightspeed license server: incorrect host [" + host_address + "]");
          System.exit(-1);
          return;
        }
        if (host_address.equals(tokenizer.nextToken().trim())) {
          return;
        }
      }
    } catch (UnknownHostException e) {
      System.err.println("LuciadLightspeed license server: can't determine host address");
      System.exit(-1);
    }
  }

  /**
   * Returns the security port from the properties of the license file.
   *
   * @param aProperties a Properties object containing the information from the license file.
   */
  private static int getSecurityPort(Properties aProperties) {
    String query_port_string = aProperties.getProperty(SECURITY_PORT_KEY);
    return (query_port_string != null) ? Integer.parseInt(query_port_string) : DEFAULT_PORT;
  }

  //******************************************************************************
  // Server
  //******************************************************************************

  /**
   * Runs server by reading the incoming packets and process them.
   */
  private static void runServer(int aPort) {
    try {
      DatagramSocket socket = new DatagramSocket(aPort);
      byte[] packet_bytes = new byte[MAX_PACKET_SIZE];

      try {
        while (true) {
          DatagramPacket packet = new DatagramPacket(packet_bytes, packet_bytes.length);
          socket.receive(packet);

          // every packet starts with a query id and a reply id of 4 bytes each.
          if (packet.getLength() < 8) {
            continue;
          }

          if (getReplyId(packet) == 0) {
            handleQuery(socket, packet);
          } else {
            handleReply(socket, packet);
          }
        }
      } catch (InterruptedIOException ex) {
        System.err.println("LuciadLightspeed license server: interrupted");
      } catch (IOException ex) {
        System.err.println("LuciadLightspeed license server: communication error");
      } finally {
        socket.close();
      }
    } catch (SocketException ex) {
      System.err.println("LuciadLightspeed license server: can't open socket");
    }

    System.exit(-1);
  }

  /**
   * Processes the incoming query packet.
   *
   * @param aSocket      the socket to handle the query with.
   * @param aQueryPacket the incoming query packet.
   */
  private static void handleQuery(DatagramSocket aSocket, DatagramPacket aQueryPacket) throws IOException {
    // extract query id.
    int query_id = getQueryId(aQueryPacket);

    // register the client to which the packet will be routed.
    registrations.put(new Integer(query_id), new ClientRegistration(aQueryPacket));

    // tell contacted clients that this address asks for queries.
    Enumeration enumeration = registrations.keys();
    while (enumeration.hasMoreElements()) {
      Object key = enumeration.nextElement();
      ClientRegistration registration = (ClientRegistration) registrations.get(key);

      if (registration.hasExpired()) {
        registrations.remove(key);
      } else {
        registration.forward(aSocket, aQueryPacket);
        registration.markQueried();
      }
    }

    if (logStream != null) logStream.println(new Date() + ": License request from " + aQueryPacket.getAddress().getHostName() + " (" + registrations.size() + " recent clients)");
  }

  /**
   * Processes the incoming reply packet.
   *
   * @param aSocket      the socket to handle the query with.
   * @param aReplyPacket the incoming reply packet.
   */
  private static void handleReply(DatagramSocket aSocket, DatagramPacket aReplyPacket) throws IOException {
    int reply_id = getReplyId(aReplyPacket);

    int query_id = getQueryId(aReplyPacket);

    // update registration timestamp.
    ClientRegistration reply_registration = (ClientRegistration) registrations.get(new Integer(reply_id));
    if (reply_registration == null) {
      reply_registration = new ClientRegistration(aReplyPacket);
      registrations.put(new Integer(reply_id), reply_registration);
    }
    reply_registration.markReplied();

    // send reply to requested address.
    ClientRegistration query_registration = (ClientRegistration) registrations.get(new Integer(query_id));
    if (query_registration != null) {
      query_registration.forward(aSocket, aReplyPacket);
    }
  }

  //******************************************************************************
  // Packet utils
  //******************************************************************************

  /*
  * Extracts the query id from the given packet.
  *
  * The query id is supplied in the first 4 bytes of the UDP-packet.
  */
  private static int getQueryId(DatagramPacket aPacket) {
    return readInt(aPacket, 0);
  }

  /*
  * Extracts the reply id from the given packet.
  *
  * The reply id is either 0 or the query it replies to.
  */
  private static int getReplyId(DatagramPacket aPacket) {
    return readInt(aPacket, 4);
  }

  /**
   * Reads an integer from the specified location in the given packet.
   */
  private static int readInt(DatagramPacket aPacket, int aOffset) {
    byte[] bytes = aPacket.getData();
    int byte1 = bytes[aOffset++];
    int byte2 = bytes[aOffset++] & 0x0FF;
    int byte3 = bytes[aOffset++] & 0x0FF;
    int byte4 = bytes[aOffset] & 0x0FF;
    return (((byte1 << 24) | (byte2 << 16)) | (byte3 << 8)) | byte4;
  }

  /**
   * Decodes the body of the given packet.
   *
   * @param aPacketBytes the array of bytes to be decoded.
   * @param aLength      the length of the array.
   */
  private static String decodeBody(byte[] aPacketBytes, int aLength) {
    return decrypt(aPacketBytes, 8, aLength - 8);
  }

  /**
   * Decrypts the given bytes with the XOR key.
   *
   * @param aBytes  the array of bytes to be decrypted.
   * @param aOffset the offset in the array of bytes.
   * @param aLength the length of the array.
   */
  private static String decrypt(byte[] aBytes, int aOffset, int aLength) {
    byte[] decrypted_bytes = new byte[aLength];
    for (int index = 0; index < aLength; index++) {
      decrypted_bytes[index] = (byte) (aBytes[aOffset + index] ^ XOR_KEY[index]);
    }
    return new String(decrypted_bytes);
  }

  //******************************************************************************
  // Internal classes
  //******************************************************************************

  /**
   * Stores the information needed to send query packets to a client
   * and forward reply packets to a client.
   */
  private static final class ClientRegistration {
    private InetAddress clientAddress;
    private int /* UDP */ clientPort;

    private long lastQueryTime;
    private long lastReplyTime;

    /**
     * Creates a new ClientRegistration from the given DatagramPacket.
     */
    public ClientRegistration(DatagramPacket aPacket) {
      // retrieve client address
      clientAddress = aPacket.getAddress();
      clientPort = aPacket.getPort();
    }

    /**
     * Forwards the given DatagramPacket to this registration.
     */
    public void forward(DatagramSocket aSocket, DatagramPacket aPacket) throws IOException {
      DatagramPacket forwarded_reply_packet = new DatagramPacket(aPacket.getData(), aPacket.getLength(), clientAddress, clientPort);
      aSocket.send(forwarded_reply_packet);
    }

    /**
     * Updates the last query timestamp.
     */
    public void markQueried() {
      lastQueryTime = System.currentTimeMillis();
    }

    /**
     * Updates the last reply timestamp.
     */
    public void markReplied() {
      lastReplyTime = System.currentTimeMillis();
    }

    /**
     * Checks if this registration has expired by comparing the last
     * reply and query timestamps with the time the registration expires.
     */
    public boolean hasExpired() {
      return lastReplyTime < lastQueryTime - REGISTRATION_EXPIRY_MILLIS;
    }
  }
}
