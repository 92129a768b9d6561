package com.luciad.util;

import com.luciad.input.TLcdAWTEventDispatcher;
import com.luciad.internal.util.CustomerSystemIdMatcher;
import com.luciad.internal.util.TLinBase64Codec;
import com.luciad.io.TLcdIOUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
 * <p>Out of bounds exception. Loading this class also reads and validates the license
 * properties; instances can only be created once a license was validated.</p>
 */
public class TLcdOutOfBoundsException extends Exception {

  private static final ILcdLogger log = TLcdLoggerFactory.getLogger(TLcdOutOfBoundsException.class);

  static {
    try {
      TLcdAWTEventDispatcher.getInstance();
    } catch (Throwable e) {
      // Ignored
    }

  }

  static {
    // Registers the S63 customer system ID check
    CustomerSystemIdMatcher.instance = new CustomerSystemIdMatcher() {
      @Override
      public boolean matches(String aS63CustomerSystemID) throws NoSuchAlgorithmException {
        return matchCustomerSystemId(aS63CustomerSystemID);
      }
    };
  }

  // If true, every requested exception is a new one with its own stack trace
  /**
   * @exclude
   * This is an internal flag. By default it should be set to false.
   */
  private static boolean stackTraceOn = false;

  private static final boolean DEBUG = false;

  private static final boolean traceEnabled = false;

  // Key for the XOR decoding of the string constants
  private static final byte[] xorKey = {};

  // XOR masks applied to the MAC address and to the iButton code
  private static final long obfuscationMaskA = 0x320464315c70L;
  private static final long obfuscationMaskB = 0x320454316c70L;

  // Some useful constant values
  private static final long oneMinuteMillis = 60L * 1000L;
  private static final long halfDayMillis = 12L * 60L * 60L * 1000L;
  private static final long oneDayMillis = 24L * 60L * 60L * 1000L;
  private static final long oneSecondMillis = 1000L;

  // Number of one second waits for replies before giving up
  private static final int maxTimeoutCount = 10;

  // Maximum packet size
  private static final int MAX_PACKET_SIZE = 24;

  // Values read from the license.
  private static       String licenseLocation;
  private static       String evaluationCopyright;
  private static       String evaluationMessage;
  private static final String copyright;
  private static final String displayMessage;
  private static final String licensee;
  private static final String userPermit;
  private static final String hardwareId;
  private static final String manufacturer;
  private static final String[] customerSystemIdParts;
  private static final String serialNumber;
  private static final String optionalModules;
  private static final boolean packagingRequired;

  // Variables related to the floating licenses.
  private static       DatagramSocket  querySocket;
  private static       InetAddress[]   serverAddresses;
  private static       int             queryPort;
  private static       boolean         floatingServerMode;
  private static       int             queryId;
  private static       LicenseCounters counterTable;

  /**
   * @exclude
   * <p>Returns the shared instance of the exception, or a new instance when stack traces are turned on.</p>
   *
   * @return the shared instance of the exception.
   */
  public static TLcdOutOfBoundsException getSharedInstance()
  {
    if (stackTraceOn) {
      return new TLcdOutOfBoundsException("Debug out of bounds exception.");
    } else {
      if (sharedInstance == null) {
        sharedInstance = new TLcdOutOfBoundsException("Shared instance of exception. For performance reasons this exception is created statically. " +
                                                      "To get the actual stack trace, call TLcdOutOfBoundsException.setStackTraceOn(true).");
      }
      else if (LicenseErrorCreator.lastError != null) {
        throw LicenseErrorCreator.lastError;
      }
      return sharedInstance;
    }
  }

  /**
   * Turns on creating a new exception, with its own stack trace, each time one is requested.
   * This should only be used for debugging purposes, since it can lead to severe performance penalties.
   *
   * @param aStackTraceOn turns on stack tracing
   */
  public static void setStackTraceOn(boolean aStackTraceOn) {
    stackTraceOn = aStackTraceOn;
    if (stackTraceOn) {
      log.warn("TLcdOutOfBoundsException#setStackTraceOn(true) should only be used for debugging purposes since it can lead to severe performance penalties.");
    }
  }

  private static TLcdOutOfBoundsException sharedInstance = null;

  /**
   * <p>Creates an exception with an empty message.</p>
   */
  public TLcdOutOfBoundsException()
  {
    this("");
  }


  /**
   * <p>Creates an exception with the given message.</p>
   *
   * @param aMessage The message of the exception.
   */
  public TLcdOutOfBoundsException(String aMessage)
  {
    super(aMessage);

    // Without a serial number no license was validated
    if (serialNumber == null) {
      reportLicenseError(decryptString(new byte[]{}));
    }

    // If floating network server mode is turned
    // on, then wait for all the replies.
    if (floatingServerMode) {
      waitForReplies(new byte[0]);
    }

    if (LicenseErrorCreator.lastError != null) {
      throw LicenseErrorCreator.lastError;
    }
  }

  /**
   * Returns whether a class on the current call stack, other than this one, is loaded from a plain file.
   */
  private static boolean isLoadedFromFile() {
    StackTraceElement[] stackTrace = new Exception().getStackTrace();
    if (stackTrace == null) {
      return false;
    }
    for (StackTraceElement element : stackTrace) {
      String className = element.getClassName();
      if (className != null && !TLcdOutOfBoundsException.class.getName().equals(className)) {
        String classFile = className.replace('.', '/').concat(".class");
        URL resource = TLcdOutOfBoundsException.class.getClassLoader().getResource(classFile);
        if (resource != null && "file".equals(resource.getProtocol())) {
          return true;
        }
      }
    }
    return false;
  }

  private static boolean matchCustomerSystemId(String aS63CustomerSystemID) throws NoSuchAlgorithmException {
    if (customerSystemIdParts == null) {
      // No expected ID set, check if caller also didn't provide an ID
      return aS63CustomerSystemID == null;
    }

    if (aS63CustomerSystemID == null) {
      return false;
    }

    String salt = customerSystemIdParts[0];
    String hashedCustomerSystemID = customerSystemIdParts[1];

    byte[] hashContents = new TLinBase64Codec(null, "").decodeBase64AsByteArray(hashedCustomerSystemID);
    String toHash = aS63CustomerSystemID + salt;

    try {
      MessageDigest sha512 = MessageDigest.getInstance(decryptString(new byte[]{}));
      sha512.update(toHash.getBytes(decryptString(new byte[]{})));
      byte[] digest = sha512.digest();
      return MessageDigest.isEqual(digest, hashContents);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("The UTF-8 encoding is not supported on this platform", e);
    }
  }

  private static Properties loadProperties(String aLicenseFile) {
    try {
      InputStream input_stream = ClassLoader.getSystemResourceAsStream(aLicenseFile);
      if (input_stream == null) {
        input_stream = TLcdOutOfBoundsException.class.getClassLoader().getResourceAsStream(aLicenseFile);
      }
      if (input_stream == null) {
        TLcdIOUtil io_util = new TLcdIOUtil();
        io_util.setSourceName(aLicenseFile);
        input_stream = io_util.retrieveInputStream();
      }

      if (input_stream == null) {
        return null;
      }
      try {
        Properties properties = new Properties();
        properties.load(input_stream);
        return properties;
      }
      finally {
        input_stream.close();
      }
    }
    catch (Exception ex) {
      return null;
    }
  }

  static {

    boolean obfuscated = !new TLcdStringUtil().getClass().getName().equals(decryptString(new byte[]{}));

    // Parts of the names of the additional license files
    String licenseSuffix = decryptString(new byte[]{});
    String licenseExtension = decryptString(new byte[]{});

    Properties properties = null;
    boolean deployment = false;

    // Try using the system property first
    try {
      licenseLocation = System.getProperty(decryptString(new byte[]{}));
      if (licenseLocation != null) {
        properties = loadProperties(licenseLocation);
        deployment = licenseLocation.indexOf(decryptString(new byte[]{})) >= 0;
      }
    }
    catch (SecurityException e) {
      // Fall back on the default locations below
    }

    if (properties == null) {
      licenseLocation = decryptString(new byte[]{});
      properties = loadProperties(licenseLocation);
      deployment = false;

      if (properties == null) {
        licenseLocation = decryptString(new byte[]{});
        properties = loadProperties(licenseLocation);
        deployment = true;
        if (properties == null) {
          reportLicenseError(decryptString(new byte[]{}) +
                             (obfuscated ? decryptString(new byte[]{}) : decryptString(new byte[]{})) +
                             decryptString(new byte[]{}));
        }
      }
    }

    String applicableLicenseString = deployment ? decryptString(new byte[]{}) : decryptString(new byte[]{});

    int license_number = 0;
    while (true) {

      // Read all properties from the license file
      String xVersion = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xCopyright = getTrimmedPropertyOrDefault(properties, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String xMessage = getTrimmedPropertyOrDefault(properties, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String xLicensee = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xLicenseType = getTrimmedPropertyOrDefault(properties, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String xOptionalModules = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xObfuscation = getTrimmedPropertyOrDefault(properties, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String xPackaging = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xInitialization = getTrimmedPropertyOrDefault(properties, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String xExpiryDate = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xHiddenExpiryDate = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xEvaluationCopy = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xHostIPaddress = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xHostMACaddress = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xIButtonCode = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xIButtonAdapter = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xFloatingLicenses = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xLicenseServer = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xQueryPort = getTrimmedPropertyOrDefault(properties, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String xMaxHops = getTrimmedPropertyOrDefault(properties, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String xS63UserPermit = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xS63HardwareID = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xS63Manufacturer = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xS63CustomerSystemIDString = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xSerialNumber = getTrimmedProperty(properties, decryptString(new byte[]{}));
      String xKey = getTrimmedProperty(properties, decryptString(new byte[]{}));

      // Check for a valid license file
      if (xVersion == null || xLicensee == null || xSerialNumber == null || xKey == null) {
        reportLicenseError(decryptString(new byte[]{}));
      }

      // Check for host IP address
      if (xHostIPaddress != null && xHostIPaddress.trim().equals(decryptString(new byte[]{}))) {
        reportLicenseError(decryptString(new byte[]{}));
      }

      // Check for host MAC address
      if (xHostMACaddress != null && xHostMACaddress.trim().equals(decryptString(new byte[]{}))) {
        reportLicenseError(decryptString(new byte[]{}));
      }

      // Construct the display message
      String xDisplayMessage = xMessage.length() > 0 ? xMessage + " - Version " + "" + " - " + "2015" : "";

      // Validate signature
      try {
        // The signature is only validated when this class can be found
        Class.forName(decryptString(new byte[]{}));
        new SignatureVerifier(xVersion, xCopyright, xMessage, xLicensee, xLicenseType, xOptionalModules, xObfuscation, xPackaging, xInitialization,
                              xExpiryDate, xHiddenExpiryDate, xEvaluationCopy, xHostIPaddress, xHostMACaddress, xIButtonCode, xIButtonAdapter,
                              xFloatingLicenses, xLicenseServer, xQueryPort, xMaxHops, xS63UserPermit, xS63HardwareID, xS63Manufacturer,
                              xS63CustomerSystemIDString, xSerialNumber, xKey);
      }
      catch (Exception ex) {
        // Ignored
      }

      // Check whether the license type in the properties file matches the expected name
      if (!xLicenseType.equals(applicableLicenseString)) {
        reportLicenseError(decryptString(new byte[]{}) + xLicenseType + decryptString(new byte[]{}));
      }

      // Check whether the licensed software is an evaluation copy
      boolean evaluation = xEvaluationCopy != null && Boolean.valueOf(xEvaluationCopy).booleanValue();

      // Check whether packaging is required
      boolean licensePackagingRequired = !obfuscated && xPackaging != null && !xPackaging.equals(decryptString(new byte[]{}));

      try {

        if (!obfuscated && !xObfuscation.equals(decryptString(new byte[]{}))) {
          reportLicenseError(decryptString(new byte[]{}));
        }

        if (xS63Manufacturer != null && xS63HardwareID != null) {
          reportLicenseError(decryptString(new byte[]{}));
        }

        // Warn when packaging is required but classes are loaded from plain files
        if (licensePackagingRequired && isLoadedFromFile()) {

          warn(decryptString(new byte[]{}));

          // Print out deployment message
          reportDeployment(decryptString(new byte[]{}));
        }

        // Wait a minute if the current time is nearly equal to the time of the latest class in the stack trace
        long current_time = System.currentTimeMillis();
        long time_left = 0;
        ClassTimeTracker checker = new ClassTimeTracker();
        new TLcdNoBoundsException().printStackTrace(new PrintStream(checker));
        if (!xInitialization.equals(decryptString(new byte[]{}))) {
          long compilation_time = checker.getLatestClassTime();
          if (Math.abs(current_time - compilation_time) < oneMinuteMillis) {
            logInfo(decryptString(new byte[]{}));
            try {
              Thread.sleep(oneMinuteMillis);
            }
            catch (InterruptedException ie) {
              /* nothing special to be done */
            }
          }
        }

        // The system has an expiry date
        if (xExpiryDate != null || xHiddenExpiryDate != null) {

          try {

            // Get the expiry date in Long format and calculate the difference
            SimpleDateFormat date_format = new SimpleDateFormat(decryptString(new byte[]{}));
            long license_time = getResourceTreeTime(licenseLocation);
            long luciad_time = getResourceTreeTime(decryptString(new byte[]{}));
            long jdk_time = getResourceTreeTime(decryptString(new byte[]{}));
            long application_time = checker.getLatestHierarchyTime();
            long expiry_time = xExpiryDate != null ? date_format.parse(xExpiryDate).getTime() : Long.parseLong(xHiddenExpiryDate, 16);
            time_left = expiry_time - current_time;

            // Allow file times up to 12 hours in the future
            current_time += halfDayMillis;

            // Report file times that lie after the current time
            byte MSG_IMPOSSIBLE_TIME[] = {};
            if (current_time < license_time) {
              reportLicenseError(decryptString(MSG_IMPOSSIBLE_TIME) + Integer.toHexString(74) + decryptString(new byte[]{}) +
                                 Long.toHexString(license_time) + decryptString(new byte[]{}) +
                                 Long.toHexString(current_time) + decryptString(new byte[]{}));
            }
            if (current_time < luciad_time) {
              reportLicenseError(decryptString(MSG_IMPOSSIBLE_TIME) + Integer.toHexString(75) + decryptString(new byte[]{}) +
                                 Long.toHexString(luciad_time) + decryptString(new byte[]{}) +
                                 Long.toHexString(current_time) + decryptString(new byte[]{}));
            }
            if (current_time < jdk_time) {
              reportLicenseError(decryptString(MSG_IMPOSSIBLE_TIME) + Integer.toHexString(76) + decryptString(new byte[]{}) +
                                 Long.toHexString(jdk_time) + decryptString(new byte[]{}) +
                                 Long.toHexString(current_time) + decryptString(new byte[]{}));
            }
            if (current_time < application_time) {
              reportLicenseError(decryptString(MSG_IMPOSSIBLE_TIME) + Integer.toHexString(77) + decryptString(new byte[]{}) +
                                 Long.toHexString(application_time) + decryptString(new byte[]{}) +
                                 Long.toHexString(current_time) + decryptString(new byte[]{}));
            }
          }
          catch (Exception ex) {
            reportLicenseError(decryptString(new byte[]{}) + xExpiryDate + decryptString(new byte[]{}));
          }
        }

        // Print out the version and appropriate message
        if (xDisplayMessage.length() > 0) {
          logInfo(xDisplayMessage);
          logInfo((evaluation ? decryptString(new byte[]{}) : deployment ? decryptString(new byte[]{}) :
                   decryptString(new byte[]{})) +
                  decryptString(new byte[]{}) +
                  xLicensee +
                  decryptString(new byte[]{}));
        }

        // Print out the expiry date
        if (xExpiryDate != null) {
          long days_left = time_left / oneDayMillis;
          if (time_left < 0) {
            reportLicenseError(decryptString(new byte[]{}) + xExpiryDate + decryptString(new byte[]{}) + (-days_left) +
                               decryptString(new byte[]{}));
          }
          logInfo(decryptString(new byte[]{}) + xExpiryDate + decryptString(new byte[]{}) + days_left + decryptString(new byte[]{}));
        }

        // Hidden date expired
        if (xHiddenExpiryDate != null && time_left < 0) {
          reportLicenseError(decryptString(new byte[]{}));
        }

        // Verify that the host IP address is correct
        if (xHostIPaddress != null) {
          try {
            String[] host_addresses = HostAddressLookup.getHostAddresses();
            if (!containsHostAddress(host_addresses, xHostIPaddress)) {
              String host_addresses_string = host_addresses[0];
              for (int index = 1; index < host_addresses.length; index++) {
                host_addresses_string += ',' + host_addresses[index];
              }
              reportLicenseError(decryptString(new byte[]{}) + host_addresses_string + decryptString(new byte[]{}));
            }
          }
          catch (Exception ex) {
            reportLicenseError(decryptString(new byte[]{}));
          }
        }

        // Verify that the host MAC address is correct
        if (xHostMACaddress != null) {
          byte MSG_NO_MAC[] = {};
          try {
            long[] mac_addresses = null;
            try {
              mac_addresses = MacAddressLookup.getMacAddresses();
            }
            catch (Exception jvmex) {
              // Will be treated later on
            }
            if (mac_addresses == null || mac_addresses.length == 0) {
              long mac_address = TLcdUtil.readNativeValue();
              if (mac_address == 0) {
                reportLicenseError(decryptString(MSG_NO_MAC));
              }
              mac_addresses = new long[1];
              mac_addresses[0] = (mac_address ^ obfuscationMaskA) >>> 1;
            }
            if (!containsMacAddress(mac_addresses, xHostMACaddress)) {
              String mac_addresses_string = Long.toHexString(mac_addresses[0]);
              for (int index = 1; index < mac_addresses.length; index++) {
                mac_addresses_string += ',' + Long.toHexString(mac_addresses[index]);
              }
              reportLicenseError(decryptString(new byte[]{}) + mac_addresses_string + decryptString(new byte[]{}));
            }
          }
          catch (Exception ex) {
            reportLicenseError(decryptString(MSG_NO_MAC));
          }
        }

        // Verify that a matching iButton is present
        if (xIButtonCode != null) {
          String ibutton_type = System.getProperty(decryptString(new byte[]{}));
          long ibutton_code = 0;
          if (ibutton_type == null || ibutton_type.equals(decryptString(new byte[]{}))) {
            ibutton_code = TLcdUtil2.readNativeValue1();
          }
          if (ibutton_code == 0 && (ibutton_type == null || ibutton_type.equals(decryptString(new byte[]{})))) {
            ibutton_code = TLcdUtil2.readNativeValue2();
          }
          if (ibutton_code == 0) {
            reportLicenseError(decryptString(new byte[]{}));
          }
          ibutton_code = ibutton_code ^ obfuscationMaskB;
          if (!containsIButtonCode(ibutton_code, xIButtonCode)) {
            reportLicenseError(decryptString(new byte[]{}) + Long.toHexString(ibutton_code) + decryptString(new byte[]{}));
          }
        }

      } catch (Error err) {
        // Try the next numbered license file, if there is one
        licenseLocation = applicableLicenseString + licenseSuffix + ++license_number + licenseExtension;
        properties = loadProperties(licenseLocation);
        if (properties == null) {
          throw err;
        }
        LicenseErrorCreator.lastError = null;
        continue;
      }
      // Set up the client counter and send a query
      if (xFloatingLicenses != null) {
        try {

          int floating_licenses = Integer.parseInt(xFloatingLicenses);
          queryPort = Integer.parseInt(xQueryPort);

          InetAddress.getLocalHost();

          if (xLicenseServer == null) {
            // Get the IP address to use for multicasting
            serverAddresses = new InetAddress[] {};

            // Check the security manager
            SecurityManager security_manager = System.getSecurityManager();
            if (security_manager != null) {
              security_manager.checkMulticast(serverAddresses[0]);
            }

            int max_hops = Integer.parseInt(xMaxHops);
            try {
              querySocket = new TtlMulticastSocket(queryPort, serverAddresses[0], max_hops);
            }
            catch (NoSuchMethodError ex) {
              querySocket = new TimeToLiveMulticastSocket(queryPort, serverAddresses[0], max_hops);
            }
          }
          else {
            // Get the license server addresses
            List<InetAddress> query_addresses = new Vector<InetAddress>();
            for (String address : new CommaSeparatedList(xLicenseServer)) {
              query_addresses.add(InetAddress.getByName(address));
            }
            serverAddresses = query_addresses.toArray(new InetAddress[query_addresses.size()]);

            // Open a socket for sending queries and listening for replies
            querySocket = new DatagramSocket();

            // Remember that we are waiting for server replies
            floatingServerMode = true;
          }

          // Set initial query number
          queryId = (int) System.currentTimeMillis();

          // Prepare the licence counters
          counterTable = new LicenseCounters();

          // Start the thread that receives queries and replies
          Thread reply_and_count_thread = new SyncThread();
          reply_and_count_thread.setDaemon(true);
          reply_and_count_thread.start();

          // Send the query and number of floating licenses for the general entry
          sendQuery(new byte[0], floating_licenses);

        }
        catch (Exception ex) {
          // do nothing
        }
      }

      String hardwareAccelerationOption = decryptString(new byte[]{});
      String suffix = findModuleSuffix(hardwareAccelerationOption, xOptionalModules);
      if (suffix != null && suffix.length() > 0) {
        reportLicenseError(decryptString(new byte[]{}));
      }

      // Split the S63 customer system ID, and test whether the associated salt is not empty.
      String[] xS63CustomerSystemID = xS63CustomerSystemIDString == null ? null : xS63CustomerSystemIDString.split("\\$");
      if (xS63CustomerSystemID != null) {
        if (xS63CustomerSystemID.length != 2) {
          reportLicenseError(decryptString(new byte[]{}) + xS63CustomerSystemIDString);
        }
        if (xS63CustomerSystemID[0].isEmpty()) {
          reportLicenseError(decryptString(new byte[]{}) + xS63CustomerSystemIDString);
        }
      }

      //
      //  Remember all information
      //

      // Copyright and display message for the Evaluation version
      if (evaluation) {
        evaluationCopyright = xCopyright;
        evaluationMessage = xDisplayMessage;
      }
      else {
        evaluationCopyright = null;
        evaluationMessage = null;
      }

      // Other identification information used in this class
      copyright = xCopyright;
      displayMessage = xDisplayMessage;
      licensee = xLicensee;
      optionalModules = xOptionalModules;
      userPermit = xS63UserPermit;
      hardwareId = xS63HardwareID;
      manufacturer = xS63Manufacturer;
      customerSystemIdParts = xS63CustomerSystemID;
      serialNumber = xSerialNumber;
      packagingRequired = licensePackagingRequired;

      // Verify the serial number
      verifySerialNumber(1124148027);
      break;
    }
  }

  private static final class SignatureVerifier {

    // The RSA key modulus
    private final byte rsaModulus[] = {};

    // The RSA exponent
    private final byte rsaExponent[] = {0x03};

    SignatureVerifier(
        String aVersion,
        String aCopyright,
        String aMessage,
        String aLicensee,
        String aLicenseType,
        String aOptionalModules,
        String aObfuscation,
        String aPackaging,
        String aInitialization,
        String aExpiryDate,
        String aHiddenExpiryDate,
        String aEvaluationCopy,
        String aHostIPaddress,
        String aHostMACaddress,
        String aIButtonCode,
        String aIButtonAdapter,
        String aFloatingLicenses,
        String aLicenseServer,
        String aQueryPort,
        String aMaxHops,
        String aS63UserPermit,
        String aS63HardwareID,
        String aS63Manufacturer,
        String aS63CustomerSystemID,
        String aSerialNumber,
        String aKey) {

      try {

        // Create a single message digest
        MessageDigest md = MessageDigest.getInstance(decryptString(new byte[]{}));

        // Generate the message from the fields
        String cs = decryptString(new byte[]{});
        md.update(aVersion.getBytes(cs));
        md.update(aCopyright.getBytes(cs));
        md.update(aMessage.getBytes(cs));
        md.update(aLicensee.getBytes(cs));
        md.update(aLicenseType.getBytes(cs));
        if (aOptionalModules != null) {
          md.update(aOptionalModules.getBytes(cs));
        }
        md.update(aObfuscation.getBytes(cs));
        if (aPackaging != null) {
          md.update(aPackaging.getBytes(cs));
        }
        md.update(aInitialization.getBytes(cs));
        if (aExpiryDate != null) {
          md.update(aExpiryDate.getBytes(cs));
        }
        if (aHiddenExpiryDate != null) {
          md.update(aHiddenExpiryDate.getBytes(cs));
        }
        if (aEvaluationCopy != null) {
          md.update(aEvaluationCopy.getBytes(cs));
        }
        if (aHostIPaddress != null) {
          md.update(aHostIPaddress.getBytes(cs));
        }
        if (aHostMACaddress != null) {
          md.update(aHostMACaddress.getBytes(cs));
        }
        if (aIButtonCode != null) {
          md.update(aIButtonCode.getBytes(cs));
        }
        if (aIButtonAdapter != null) {
          md.update(aIButtonAdapter.getBytes(cs));
        }
        if (aFloatingLicenses != null) {
          md.update(aFloatingLicenses.getBytes(cs));
        }
        if (aLicenseServer != null) {
          md.update(aLicenseServer.getBytes(cs));
        }
        if (aQueryPort != null) {
          md.update(aQueryPort.getBytes(cs));
        }
        if (aMaxHops != null) {
          md.update(aMaxHops.getBytes(cs));
        }
        if (aS63UserPermit != null) {
          md.update(aS63UserPermit.getBytes(cs));
        }
        if (aS63HardwareID != null) {
          md.update(aS63HardwareID.getBytes(cs));
        }
        if (aS63Manufacturer != null) {
          md.update(aS63Manufacturer.getBytes(cs));
        }
        if (aS63CustomerSystemID != null) {
          md.update(aS63CustomerSystemID.getBytes(cs));
        }
        md.update(aSerialNumber.getBytes(cs));

        // Obtain the hash code
        byte[] hash = md.digest();
        int len = hash.length;
        int chop_len = len / 2;
        for (int index = len - 1; index >= 0; index--) {
          hash[index] = (byte) (hash[index] ^ hash[index % chop_len]);
        }

        // Verify the signature
        BigInteger message = new BigInteger(aKey, 16);
        BigInteger decrypted_hash = message.modPow(new BigInteger(rsaExponent), new BigInteger(rsaModulus));
        BigInteger computed_hash = new BigInteger(hash);
        if (!decrypted_hash.equals(computed_hash)) {
          reportLicenseError(decryptString(new byte[]{}) + aKey + decryptString(new byte[]{}));
        }
      }
      catch (NumberFormatException ex) {
        reportLicenseError(decryptString(new byte[]{}) + aKey + decryptString(new byte[]{}));
      }
      catch (Exception ex) {
        reportLicenseError(decryptString(new byte[]{}));
      }
    }

  }

  private static final class ClassTimeTracker extends OutputStream {

    // Used to recognize the class lines in a stack trace and to build class file names
    private final String stackTracePrefix = decryptString(new byte[]{});
    private final String classFileSuffix = decryptString(new byte[]{});

    // Used to accumulate a line to process
    private final StringBuffer lineBuffer = new StringBuffer(256);

    // Modification time of the latest class in the stack trace
    private long latestClassTime;

    // Same, including the parent directories of the classes
    private long latestHierarchyTime;

    @Override
    public void write(int aByte) {
      if (aByte != '\n') {
        lineBuffer.append((char) aByte);
      }
      else {
        String line = lineBuffer.toString().trim();
        if (line.startsWith(stackTracePrefix)) {

          // Cut off the final part with the line number
          int index = line.lastIndexOf('(');
          if (index > 3) {
            line = line.substring(3, index);

            // Strip the method name, keep only the class name
            index = line.lastIndexOf('.');
            if (index > 0) {
              line = line.substring(0, index).replace('.', '/') + classFileSuffix;

              // Finally get the file's modification time
              long class_time = getResourceTime(line);
              if (latestClassTime < class_time) {
                latestClassTime = class_time;
              }
              long class_hierarchy_time = getResourceTreeTime(line);
              if (latestHierarchyTime < class_hierarchy_time) {
                latestHierarchyTime = class_hierarchy_time;
              }
            }

          }

        }

        // Look at the next line of the stack trace
        lineBuffer.setLength(0);
      }
    }

    public long getLatestClassTime() {
      return latestClassTime;
    }

    public long getLatestHierarchyTime() {
      return latestHierarchyTime;
    }
  }


  /**
   * Retrieves the IPv4 addresses of the current machine.
   */
  private static final class HostAddressLookup
  {
    /**
     * Get all IPv4 addresses of the network interfaces, or the local host address if there are none.
     *
     * @return The host addresses.
     * @throws Exception if any (security) exception occurs.
     */
    public static String[] getHostAddresses() throws Exception
    {
      Vector<String> host_addresses = new Vector<String>();
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements()) {
        NetworkInterface network_interface = interfaces.nextElement();
        Enumeration<InetAddress> addresses = network_interface.getInetAddresses();
        while (addresses.hasMoreElements()) {
          InetAddress address = addresses.nextElement();
          if (address.getAddress().length == 4) {
            host_addresses.addElement(address.getHostAddress());
          }
        }
      }
      return host_addresses.size() > 0
             ? host_addresses.toArray(new String[host_addresses.size()])
             : new String[]{InetAddress.getLocalHost().getHostAddress()};
    }
  }

  /**
   * Retrieves the MAC addresses of the current machine.
   */
  private static final class MacAddressLookup
  {
    /**
     * Get all 6-byte MAC addresses of the current machine, each encoded in a long.
     * If no MAC addresses are present, an empty array is returned.
     *
     * @return The MAC addresses.
     * @throws Exception if any (security) exception occurs.
     */
    public static long[] getMacAddresses() throws Exception
    {
      Method method = NetworkInterface.class.getDeclaredMethod(decryptString(new byte[]{}));
      Vector<byte[]> mac_addresses = new Vector<byte[]>();
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements()) {
        NetworkInterface network_interface = interfaces.nextElement();
        byte[] mac_address = (byte[]) method.invoke(network_interface);
        if (mac_address != null && mac_address.length == 6) {
          mac_addresses.addElement(mac_address);
        }
      }
      long[] mac_addresses_array = new long[mac_addresses.size()];
      for (int index = 0; index < mac_addresses_array.length; index++) {
        byte[] mac_address = mac_addresses.elementAt(index);
        mac_addresses_array[index] =
                ((mac_address[0] & 0xFFL) << 40) |
                ((mac_address[1] & 0xFFL) << 32) |
                ((mac_address[2] & 0xFFL) << 24) |
                ((mac_address[3] & 0xFFL) << 16) |
                ((mac_address[4] & 0xFFL) <<  8) |
                 (mac_address[5] & 0xFFL);
      }
      return mac_addresses_array;
    }
  }

  /**
   * MulticastSocket that sets its time to live with setTTL.
   */
  private static final class TtlMulticastSocket extends MulticastSocket
  {
    TtlMulticastSocket(int aPort, InetAddress aInetAddress, int aMaxHops) throws Exception
    {
      super(aPort);
      this.joinGroup(aInetAddress);
      this.setTTL((byte) aMaxHops);
    }
  }

  /**
   * MulticastSocket that sets its time to live with setTimeToLive.
   */
  private static final class TimeToLiveMulticastSocket extends MulticastSocket
  {
    TimeToLiveMulticastSocket(int aPort, InetAddress aInetAddress, int aMaxHops) throws Exception
    {
      super(aPort);
      this.joinGroup(aInetAddress);
      this.setTimeToLive((byte) aMaxHops);
    }
  }

  /**
   * Sends a query to the network. It can handle both general queries and optional module queries.
   * The module name is passed in its encoded form.
   *
   * @param aOptionalModule the optional module name.
   * @param aFloatingLicenses the amount of floating licenses for this optional module.
   */
  private static void sendQuery(byte[] aOptionalModule, int aFloatingLicenses)
  {
    counterTable.createCounter(decryptString(aOptionalModule), aFloatingLicenses);
    sendQueryPacket(aOptionalModule);
  }

  /**
   * Sends the query to the network.
   *
   * @param aOptionalModule the optional module name.
   */
  private static void sendQueryPacket(byte[] aOptionalModule)
  {
    try
    {
      // The first part is the query id, the second part is the optional module name (if there is one).
      byte[] packet_bytes = new byte[8 + aOptionalModule.length];
      writeQueryId(packet_bytes, queryId);
      System.arraycopy(aOptionalModule, 0, packet_bytes, 8, aOptionalModule.length);

      // Send the packet to all addresses.
      for (int index = 0; index < serverAddresses.length; index++)
      {
        DatagramPacket query_packet = new DatagramPacket(packet_bytes, packet_bytes.length, serverAddresses[index], queryPort);
        querySocket.send(query_packet);
      }
    }
    catch (Exception ex)
    {
      // The exception is ignored on purpose.
    }
  }

  /**
   * Waits for replies for a specific optional module query.
   * Only the first call waits; a license error is reported after too many timeouts.
   *
   * @param aOptionalModule the optional module name.
   */
  private static void waitForReplies(byte[] aOptionalModule)
  {
    synchronized (counterTable)
    {
      if (floatingServerMode)
      {
        floatingServerMode = false;
        int timeout_count = 0;
        while (counterTable.getCount(decryptString(aOptionalModule)) == 0)
        {
          try
          {
            counterTable.wait(oneSecondMillis);
          }
          catch (InterruptedException ex)
          {
            continue;
          }

          if (++timeout_count >= maxTimeoutCount)
          {
            reportLicenseError(decryptString(new byte[]{}) +
                               (aOptionalModule.length > 0 ? decryptString(aOptionalModule) : decryptString(new byte[]{})) +
                               decryptString(new byte[]{}));
          }

          // Send the query again
          sendQueryPacket(aOptionalModule);
        }
      }
    }
  }

  private static final class SyncThread extends Thread {
    public SyncThread() {
      super("Synchronization Thread 0");
    }

    @Override
    public void run()
    {
      byte[] packet_bytes = new byte[MAX_PACKET_SIZE];

      try
      {

        // Now wait for replies or incoming queries.
        while (true)
        {
          DatagramPacket packet = new DatagramPacket(packet_bytes, packet_bytes.length);
          querySocket.receive(packet);
          if (packet.getLength() >= 8)
          {

            // A zero reply id marks a query
            if (readReplyId(packet.getData()) == 0)
            {
              handleQuery(packet);
            }
            else
            {
              handleReply(packet);
            }
          }
        }
      }
      catch (IOException ex)
      {
        reportLicenseError(decryptString(new byte[]{}) + ex.getMessage() + decryptString(new byte[]{}));
      }
      catch (Error ex)
      {
        // Ignored
      }
    }

    private void handleQuery(DatagramPacket aPacket) throws IOException {

      // Handle query from other client. Return own reply to different client.
      if (counterTable.hasCounter(extractPayload(aPacket.getData(), aPacket.getLength())))
      {
        writeReplyId(aPacket.getData(), TLcdOutOfBoundsException.queryId);
        DatagramPacket reply_packet = new DatagramPacket(aPacket.getData(), aPacket.getLength(), aPacket.getAddress(), aPacket.getPort());
        TLcdOutOfBoundsException.querySocket.send(reply_packet);
      }
    }

    private void handleReply(DatagramPacket aPacket) {
      // Handle reply to our own query.
      int queryId = TLcdOutOfBoundsException.readQueryId(aPacket.getData());
      int replyId = TLcdOutOfBoundsException.readReplyId(aPacket.getData());
      if (queryId == TLcdOutOfBoundsException.queryId) {
        synchronized(TLcdOutOfBoundsException.counterTable) {
          TLcdOutOfBoundsException.counterTable.addReply(extractPayload(aPacket.getData(), aPacket.getLength()), new Integer(replyId), aPacket.getAddress());
          TLcdOutOfBoundsException.counterTable.notifyAll();
        }
      }
    }

    @Override
    public void finalize() {
      TLcdOutOfBoundsException.querySocket.close();
    }
  }


  /**
   * Writes the query ID to a packet.
   *
   * @param aPacketBytes the byte array.
   * @param aID the ID number.
   */
  private static void writeQueryId(byte[] aPacketBytes, int aID)
  {
    TLcdByteConverter.intToFourByteSFCT(aID, aPacketBytes, 0);
  }

  /**
   * Reads the query ID from a packet.
   *
   * @param aPacketBytes the byte array.
   *
   * @return the ID number.
   */
  private static int readQueryId(byte[] aPacketBytes)
  {
    return TLcdByteConverter.fourBytesToInt(aPacketBytes, 0);
  }

  /**
   * Writes the reply ID to a packet.
   *
   * @param aPacketBytes the byte array.
   * @param aID the ID number.
   */
  private static void writeReplyId(byte[] aPacketBytes, int aID)
  {
    TLcdByteConverter.intToFourByteSFCT(aID, aPacketBytes, 4);
  }

  /**
   * Reads the reply ID from a packet.
   *
   * @param aPacketBytes the byte array.
   *
   * @return the ID number.
   */
  private static int readReplyId(byte[] aPacketBytes)
  {
    return TLcdByteConverter.fourBytesToInt(aPacketBytes, 4);
  }

  /**
   * Extract the decoded payload from a packet.
   *
   * @param aPacketBytes the byte array.
   * @param aLength the length of the packet.
   *
   * @return the payload string.
   */
  private static String extractPayload(byte[] aPacketBytes, int aLength) {
    return decryptRange(aPacketBytes, 8, aLength - 8);
  }

  /**
   * Counts the unique replies for a number of floating licenses.
   */
  private static final class LicenseCounters
  {

    private final Hashtable<String, ReplyCounter> counters = new Hashtable<String, ReplyCounter>(3);

    synchronized boolean hasCounter(String aName)
    {
      return counters.containsKey(aName);
    }

    synchronized void createCounter(String aName, int aMaxElements)
    {
      counters.put(aName, new ReplyCounter(aName, aMaxElements));
    }

    synchronized int getCount(String aName)
    {
      ReplyCounter counter = counters.get(aName);
      return counter.elementCount();
    }

    synchronized void addReply(String aName, Object aElement, Object aInfo)
    {
      ReplyCounter counter = counters.get(aName);
      if (counter != null)
      {
        counter.recordReply(aElement, aInfo);
      }
    }

    private static final class ReplyCounter
    {
      private final String name;
      private final int maxElements;
      private final Hashtable<Object, String> replies;

      ReplyCounter(String aName, int aMaxElements)
      {
        name = aName;
        maxElements = aMaxElements;
        replies = new Hashtable<Object, String>(aMaxElements);
      }

      int elementCount()
      {
        return replies.size();
      }

      void recordReply(Object aElement, Object aInfo)
      {
        replies.put(aElement, aInfo.toString());
        if (elementCount() > maxElements)
        {
          StringBuffer info = new StringBuffer();
          info.append(decryptString(new byte[]{}));
          info.append(name != null && name.length() > 0 ? name : decryptString(new byte[]{}));
          info.append(decryptString(new byte[]{}));
          Enumeration<String> enumeration = replies.elements();
          while (enumeration.hasMoreElements())
          {
            info.append(decryptString(new byte[]{}));
            info.append(enumeration.nextElement());
          }
          reportLicenseError(decryptString(new byte[]{}) + info);
        }
      }
    }
  }

  /**
   * Reads a comma separated list using an iterator.
   * Trims the items in this list.
   */
  private static final class CommaSeparatedList implements Iterable<String>
  {
    private final String items;

    CommaSeparatedList(String aString) {
      if (aString != null) {
        items = aString;
      } else {
        items = "";
      }
    }

    @Override
    public Iterator<String> iterator()
    {
      String[] strings = items.split(",");
      for (int i=0; i<strings.length; i++) {
        strings[i] = strings[i].trim();
      }
      return Arrays.asList(strings).iterator();
    }
  }

  /**
   * Returns a property for the specified property name, trimmed from its start and end whitespaces.
   * When the specified property name is not found, the specified default value is returned.
   *
   * @param aProperties The properties
   * @param aName The name of the property to return.
   * @param aDefault The default value of the property.
   * @return The trimmed value of the property or the specified default value.
   */
  private static String getTrimmedPropertyOrDefault(Properties aProperties, String aName, String aDefault) {
    return aProperties.getProperty(aName, aDefault).trim();
  }

  /**
   * Returns a property for the specified property name, trimmed from its start and end whitespaces.
   *
   * @param aProperties The properties
   * @param aName The name of the property to return.
   * @return The trimmed value of the property or null if the property was not found.
   */
  private static String getTrimmedProperty(Properties aProperties, String aName) {
    String property = aProperties.getProperty(aName);
    if (property != null) {
      property = property.trim();
    }
    return property;
  }

  /**
   * Decode a byte array using XOR with the key.
   *
   * @param aBytes The encoded bytes.
   *
   * @return A decoded String.
   */
  private static String decryptString(byte[] aBytes)
  {
    return decryptRange(aBytes, 0, aBytes.length);
  }


  /**
   * Decode a given byte range using XOR with the key.
   *
   * @param aBytes The encoded bytes.
   * @param aOffset The offset to decode from.
   * @param aLength The amount of bytes to decode.
   *
   * @return A decoded String.
   */
  private static String decryptRange(byte[] aBytes, int aOffset, int aLength)
  {
    byte[] decrypted_bytes = new byte[aLength];
    for (int index = 0; index < aLength; index++)
    {
      decrypted_bytes[index] = (byte) (aBytes[aOffset + index] ^ xorKey[index % xorKey.length]);
    }
    return new String(decrypted_bytes);
  }

  /**
   * Checks whether any host address starts with one of the IP address prefixes in the given list.
   *
   * @param aHostAddresses The host addresses of a machine.
   * @param aIPaddressList The comma separated IP address prefixes.
   *
   * @return True if any of the IP addresses matches.
   */
  private static boolean containsHostAddress(String[] aHostAddresses, String aIPaddressList)
  {
    for (String ip_address : new CommaSeparatedList(aIPaddressList)) {
      for (int index = 0; index < aHostAddresses.length; index++) {
        if ((aHostAddresses[index] + '.').startsWith(ip_address + '.')) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Checks whether any MAC address in the given list is present.
   *
   * @param aMACaddresses The MAC addresses of a machine.
   * @param aMACaddressList The comma separated hexadecimal MAC addresses.
   *
   * @return True if any of the MAC addresses is present.
   */
  private static boolean containsMacAddress(long[] aMACaddresses, String aMACaddressList) {
    for (String mac : new CommaSeparatedList(aMACaddressList)) {
      long mac_address = Long.parseLong(mac, 16);
      for (int index = 0; index < aMACaddresses.length; index++) {
        if (aMACaddresses[index] == mac_address) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Checks whether the iButton code is in the given list.
   *
   * @param aIButton The iButton code of a machine.
   * @param aIButtonList The comma separated hexadecimal iButton codes.
   *
   * @return True if the iButton code is in the list.
   */
  private static boolean containsIButtonCode(long aIButton, String aIButtonList)
  {
    for (String ibutton_code_string : new CommaSeparatedList(aIButtonList))
      if (aIButton == Long.parseLong(ibutton_code_string, 16))
        return true;
    return false;
  }

  /**
   * Checks whether the optional module is licensed, and sends a floating license query for it when needed.
   *
   * @param aOptionalModule the encoded optional module name.
   * @param aOptionalModuleList the optional module list from the license, or <code>null</code>.
   *
   * @return <code>true</code> if the optional module is allowed.
   */
  private static boolean handleOptionalModule(byte[] aOptionalModule, String aOptionalModuleList) {

    if (aOptionalModuleList == null) {
      return false;
    }

    if (aOptionalModuleList.equals(decryptString(new byte[]{}))) {
      return true;
    }

    String optional_module = decryptString(aOptionalModule);
    String suffix = findModuleSuffix(optional_module, aOptionalModuleList);
    if (suffix == null) {
      return false;
    }

    // Module has no floating license limit, or floating licenses are not set up
    if (suffix.length() == 0 || querySocket == null || counterTable == null) {
      return true;
    }

    synchronized (counterTable) {

      // Only query once per module.
      if (!counterTable.hasCounter(optional_module)) {

        // Get the amount of floating licenses for this optional module.
        int floating_licenses = Integer.decode(suffix.substring(1, suffix.length() - 1));

        // Send the query and the number of floating licenses for the specific optional module.
        sendQuery(aOptionalModule, floating_licenses);
      }

    }

    return true;

  }

  /**
   * If the given optional module is present in the specified list, then its suffix is returned
   * (empty, or a parenthesized number of licenses), or <code>null</code> if the module is not present.
   *
   * @param aOptionalModule the optional module name.
   * @param aOptionalModuleList the list of optional module names.
   * @return The suffix of this module, or <code>null</code>.
   */
  private static String findModuleSuffix(String aOptionalModule, String aOptionalModuleList) {
    int length = aOptionalModule.length();
    for (String optional_module_string : new CommaSeparatedList(aOptionalModuleList)) {
      if (optional_module_string.equals(aOptionalModule) ||
          (optional_module_string.startsWith(aOptionalModule) &&
           optional_module_string.length() > length &&
           optional_module_string.charAt(length) == '(' &&
           optional_module_string.charAt(optional_module_string.length()-1) == ')')) {
        return optional_module_string.substring(length);
      }
    }
    return null;
  }

  /**
   * Get the time stamp of a resource. For an archive, the time of its first entry is used.
   *
   * @param aResource The resource name.
   *
   * @return The modification time, or 0 if it cannot be determined.
   */
  private static long getResourceTime(String aResource) {
    long modification_time = 0;
    try {
      String file_name = resolveResourcePath(aResource);
      if (file_name.endsWith(decryptString(new byte[]{})) || file_name.endsWith(decryptString(new byte[]{}))) {
        ZipFile zip_file = new ZipFile(file_name);
        try {
          modification_time = zip_file.entries().nextElement().getTime();
        }
        finally {
          zip_file.close();
        }
      }
      else {
        modification_time = new File(file_name).lastModified();
      }
    }
    catch (Exception ex) {
      // Resource cannot be found
    }
    return modification_time;
  }

  /**
   * Get the newest of the time stamp of a resource and the time stamps of all its parent directories.
   *
   * @param aResource The resource name.
   *
   * @return The newest time stamp found, or 0 if none can be determined.
   */
  private static long getResourceTreeTime(String aResource) {
    long modification_time = 0;
    try {

      // Get the file's modification time and loop upward to the root
      modification_time = getResourceTime(aResource);
      String file_name = resolveResourcePath(aResource);
      do {
        File file = new File(file_name);
        long file_time = file.lastModified();
        if (file_time > modification_time) {
          modification_time = file_time;
        }
        file_name = file.getParent();
      } while (file_name != null);
    }
    catch (Exception ex) {
      // Error getting a time stamp. Abort
    }
    return modification_time;
  }

  /**
   * Returns the file path of the file or archive containing this resource.
   *
   * @param aResource The resource name.
   *
   * @return The file name with full directory path.
   */
  private static String resolveResourcePath(String aResource) throws Exception {

    Object object = new TLcdNoBoundsException();
    String name = object.getClass().getClassLoader().getResource(aResource).getFile();

    // Unwrap a nested URL, as found in archive URLs
    try {
      URL url = new URL(name);
      name = url.getFile();
    }
    catch (MalformedURLException ex) {
      // Not a nested URL
    }

    // Strip off everything up to the first ':' after the first two characters
    int index1 = name.indexOf(':', 2) + 1;

    // Strip off everything from the first '!' or, failing that, the first '+' character
    int index2 = name.indexOf('!', index1);
    if (index2 < 0) {
      index2 = name.indexOf('+', index1);
    }
    return index2 < 0 ? name.substring(index1) : name.substring(index1, index2);
  }

  /**
   * Verifies the check byte of the given serial number, and that it matches the serial number of the license.
   *
   * @param aSerialNumber The serial number.
   */
  static void verifySerialNumber(int aSerialNumber) {

    if ((((aSerialNumber >>> 24) ^ (aSerialNumber >>> 16) ^ (aSerialNumber >>> 8) ^ aSerialNumber) & 0xFF) != 0x5A ||
        (int) Long.parseLong(serialNumber, 16) != aSerialNumber) {
      reportLicenseError(decryptString(new byte[]{}) + serialNumber + decryptString(new byte[]{}) + Integer.toHexString(aSerialNumber) + decryptString(new byte[]{}));
    }
  }

  /**
   * Print out a warning without failing on the exception.
   *
   * @param aMessage the problem message.
   */
  private static void warn(String aMessage) {
    logMessage(aMessage);
    // Print out the stack trace to refer back to what caused the warning.
    createLicenseError(aMessage, null).printStackTrace();
    // Reset LicenseErrorCreator.lastError so that no exception is thrown for that problem.
    LicenseErrorCreator.lastError = null;
  }

  /**
   * Print out a deployment message.
   *
   * @param aMessage the deployment message.
   */
  private static void reportDeployment(String aMessage)
  {
    LicenseMessagePrinter.printLicenseMessage(aMessage);
  }

  /**
   * Print out an error message and throw a license error, or stop the JVM.
   *
   * @param aMessage the problem message.
   *
   * @return <code>true</code> when no error is thrown.
   */
  private static boolean reportLicenseError(String aMessage)
  {
    return throwLicenseError(aMessage, null);
  }

  /**
   * Print out an error message and throw a license error.
   * If printing the error's stack trace fails, the JVM is stopped instead.
   * If no error is thrown, the method returns the value <code>true</code>.
   *
   * @param aMessage the problem message.
   * @param aStackTraceToInclude The stack trace to print instead of the actual stack trace of the exception.
   *
   * @return <code>true</code> when no error is thrown.
   */
  private static boolean throwLicenseError(String aMessage, StackTraceElement[] aStackTraceToInclude)
  {

    aMessage = logMessage(aMessage);

    try {

      // Create an error, log it and throw it
      Error licenseError = createLicenseError(aMessage, aStackTraceToInclude);
      logError(licenseError);
      throw licenseError;

    } catch (IllegalArgumentException ex) {

      // Try this first way of exiting
      try {
        System.class.getMethod(decryptString(new byte[]{}), int.class).invoke(null, new Integer(-1));
      }
      catch (Exception stopExit2) {
        // Exit did not work this way, try some other alternative
      }

      // Alternative way of exit: stop the thread (ThreadGroup.stop() is gone from the JDK)
      try {
        Thread.currentThread().stop();
      }
      catch (Exception stopExit) {
        // Exit did not work this way, sleep forever instead
        try {
          Thread.sleep(Long.MAX_VALUE);
        }
        catch (InterruptedException ie) {
          // no further action is needed here
        }
      }

      return true;
    }
  }

  /**
   * Prints the message to System.err, with the location of the license file appended when it is found.
   *
   * @param aMessage the problem message.
   * @return the actual error message.
   */
  private static String logMessage(String aMessage) {

    // First try the system resource
    URL url = ClassLoader.getSystemResource(licenseLocation);
    if (url == null) {

      // Otherwise try the class loader of TLcdStringUtil
      url = TLcdStringUtil.class.getClassLoader().getResource(licenseLocation);
    }
    if (url != null) {
      aMessage += System.getProperty(decryptString(new byte[]{})) + decryptString(new byte[]{}) + url + decryptString(new byte[]{});
    }

    System.err.println();
    System.err.println(aMessage);
    System.err.println();
    return aMessage;
  }

  /**
   * Creates and returns a license error to report an exception.
   * Without a stack trace to include, the error's stack trace is printed to a stream that throws an
   * IllegalArgumentException as soon as a "\tat " line starts.
   *
   * @param aMessage the problem message.
   * @param aStackTraceToInclude The stack trace to print instead of the actual stack trace of the exception.
   * @return The license error with the given message and stack trace.
   */
  private static Error createLicenseError(String aMessage, StackTraceElement[] aStackTraceToInclude)
  {
    Error error = LicenseErrorCreator.createError(aMessage, aStackTraceToInclude);
    if (aStackTraceToInclude != null && aStackTraceToInclude.length > 0)
    {
      return error;
    }

    error.printStackTrace(new PrintStream(new OutputStream()
    {
      private int matchIndex;
      @Override
      public void write(int aByte) throws IOException
      {
        if (aByte == ' ' && matchIndex == 3)
        {
          throw new IllegalArgumentException();
        }
        if (aByte == '\t' && matchIndex == 0 || aByte == 'a' && matchIndex == 1 || aByte == 't' && matchIndex == 2)
        {
          matchIndex++;
        }
        else
        {
          matchIndex = 0;
        }
      }
    }));
    return error;
  }

  /**
   * Checks whether the given encoded optional module is licensed.
   * A single marker byte (-25) only triggers the packaging check. A leading marker byte makes
   * an unlicensed module return <code>false</code> instead of reporting a license error.
   *
   * @return <code>true</code> if the module is allowed.
   */
  public static boolean internal(byte[] aBytes)
  {
    if (aBytes[0] == (byte) '\u00E7' && aBytes.length == 1) {

      // Warn when packaging is required but classes are loaded from plain files
      if (TLcdOutOfBoundsException.packagingRequired && isLoadedFromFile()) {
        warn(decryptString(new byte[]{}));

        // Print out deployment message
        reportDeployment(decryptString(new byte[]{}));
      }

      return true;
    }

    byte[] optional_module = aBytes;

    // Strip the marker byte
    if (aBytes[0] == (byte)'\u00E7')
    {
      optional_module = new byte[aBytes.length - 1];
      System.arraycopy(aBytes, 1, optional_module, 0, optional_module.length);
    }

    boolean optionalModuleVerified = handleOptionalModule(optional_module, optionalModules);
    if (optionalModuleVerified)
    {
      return true;
    }

    if (aBytes[0] == (byte)'\u00E7')
    {
      return false;
    }

    // Report the unlicensed module
    String message;
    StackTraceElement[] stackTraceToInclude;
    if (Arrays.equals(aBytes, new byte[]{})) {
      message = decryptString(new byte[]{});
      message += decryptString(new byte[]{});
      message += decryptString(new byte[]{});
      message += decryptString(new byte[]{});

      stackTraceToInclude = currentStackTrace();
    } else {
      message = decryptString(new byte[]{}) + decryptString(aBytes) + decryptString(new byte[]{});
      stackTraceToInclude = null;
    }
    return throwLicenseError(message, stackTraceToInclude);
  }

  private static StackTraceElement[] currentStackTrace() {
    int numberOfFramesToSkip = 2;
    StackTraceElement[] stackTrace = new Exception().getStackTrace();
    StackTraceElement[] stackTraceToInclude = new StackTraceElement[stackTrace.length-numberOfFramesToSkip];
    System.arraycopy(stackTrace, numberOfFramesToSkip, stackTraceToInclude, 0, stackTraceToInclude.length);
    return stackTraceToInclude;
  }

  /**
   * Returns a value read from the license:
   * <ul>
   * <li>418: the copyright, for an evaluation copy only</li>
   * <li>419: the display message, for an evaluation copy only</li>
   * <li>420: the copyright</li>
   * <li>421: the display message</li>
   * <li>422: the serial number</li>
   * <li>423: the licensee</li>
   * <li>424: the S63 hardware ID, or null if not present</li>
   * <li>425: the S63 user permit, or null if not present</li>
   * <li>426: the location of the license file</li>
   * <li>427: the S63 manufacturer, or null if not present</li>
   * </ul>
   *
   * @param aID the ID of the value.
   * @return the String value for the aID, or null for an unknown ID.
   */
  public static String internal(int aID) {
    switch (aID) {
      case 418:
        return evaluationCopyright;
      case 419:
        return evaluationMessage;
      case 420:
        return copyright;
      case 421:
        return displayMessage;
      case 422:
        return serialNumber;
      case 423:
        return licensee;
      case 424:
        return hardwareId;
      case 425:
        return userPermit;
      case 426:
        return licenseLocation;
      case 427:
        return manufacturer;
    }
    return null;
  }

  private static void logInfo(String aMessage) {
    logAsync(aMessage, null, false);
  }

  private static void logError(final Error aLicenseError) {
    logAsync(aLicenseError.getMessage(), aLicenseError, true);
  }

  // Logs the message from a separate thread
  private static void logAsync(final String aMessage, final Throwable aThrowable, final boolean aError) {
    final ILcdLogger logger = TLcdLoggerFactory.getLogger(decryptString(new byte[]{}));
    Runnable loggingTask = new Runnable() {
      @Override
      public void run() {
        if (aError) {
          logger.error(aMessage, aThrowable);
        } else {
          logger.info(aMessage);
        }
      }
    };

    Thread thread = new Thread(loggingTask, "Synchronization Thread 1") {
      @Override
      public StackTraceElement[] getStackTrace() {
        return new StackTraceElement[]{};
      }
    };

    thread.start();
  }
}
