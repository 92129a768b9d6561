/*
 * Loads a license properties resource during class initialization, checks it against an RSA
 * signature over a digest of its values, and stores the accepted values in static fields that the
 * rest of the class reads. Each check that can fail calls fail, which prints and logs a message
 * and then throws an Error; in the main check block such an Error first triggers a retry with the
 * next numbered license file. Floating licenses are counted over UDP: registerAndQuery sends a
 * tagged packet, a daemon ReplyListenerThread fills a shared QueryCounterRegistry, and
 * waitForReplies blocks on that registry until replies arrive or ten one-second rounds pass.
 * Constructing the exception or calling getSharedInstance runs that wait once and rethrows any
 * pending license error. The two internal overloads let callers check an optional module and read
 * stored license strings.
 */
package com.luciad.util;

import com.luciad.input.TLcdAWTEventDispatcher;
import com.luciad.internal.util.InstanceHolder;
import com.luciad.io.TLcdIOUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

/**
 * Java runs the static initializers of this class in source order, so the dispatcher lookup and
 * the InstanceHolder assignment both happen before the license block below. Every later static
 * field is only valid once that block has reached its final break.
 */
public class TLcdOutOfBoundsException extends Exception {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcdOutOfBoundsException.class );

  // Load the TLcdAWTEventDispatcher class early, before the license check.
  static {
    // Any Throwable from the dispatcher lookup is swallowed, so a failure there never stops
    // initialization of this class.
    try {
      TLcdAWTEventDispatcher.getInstance();
    } catch (Throwable ignored) {
    }
  }

  static {
    // Assigns an anonymous InstanceHolder subclass to the shared static field before any license
    // parsing starts.
    InstanceHolder.instance = new InstanceHolder() {};
  }

  // When enabled, getSharedInstance returns a new exception on every invocation.
  private static boolean debugMode = false;

  // The shared instance of the exception. This exception instance is preconstructed
  // to avoid the rather expensive process of constructing an exception.
  private static TLcdOutOfBoundsException sharedInstance = null;

  // Placeholder: the XOR key bytes.
  private static final byte[] xorKey =
          {

          };

  // The name of the license file.
  private static String licenseFileName;


  // This section contains code to parse the license and perform several checks.


  // The copyright string for evaluation versions.
  private static String evaluationCopyright;

  // The message string for evaluation versions.
  private static String evaluationMessage;

  // The copyright string.
  private static final String copyright;

  // The message string.
  private static final String displayMessage;

  // The name of the customer.
  private static final String licensee;

  // The S63 User Permit.
  private static final String s63UserPermit;

  // The S63 hardware ID.
  private static final String s63HardwareId;

  // The S63 manufacturer.
  private static final String s63Manufacturer;

  // The S63 customer system identifiers.
  private static final String[] s63CustomerSystemId;

  // The serial number.
  private static final String serialNumber;

  // The optional components of this license.
  private static final String optionalModules;

  // Product name obtained from the license file.
  private static final String productName;
  /**
   * Sorted entries of the packaging resource, kept only after verifyPackagingHash has accepted
   * their signature. buildModuleToComponentMapping reads it on every optional-module check.
   */
  private static final SortedMap<String, String> packagingConfiguration;

  // Whether the packaging property is required.
  private static final boolean packagingRequired;

    // This section contains code to query license servers over UDP for floating licenses.

    // The socket through which the query is sent to the server.
    private static DatagramSocket querySocket;

    // The addresses to which the query is sent.
    private static InetAddress[] queryAddresses;

    // The port at which the query is sent through the socket.
    private static int queryPort;

    /**
     * Set to true only in the unicast branch of the floating-license setup. waitForReplies clears
     * it under the registry lock, so the blocking wait for replies runs at most once per process.
     */
    private static boolean queryEnabled;
    /**
     * Stays null when no server is configured, which selects the multicast branch. The timeout
     * message in waitForReplies also uses it to choose which hints to print.
     */
    private static String licenseServerHost;

    // The identifier to match replies with queries.
    private static int queryId;

    // The counters used to count replies to the query.
    private static QueryCounterRegistry queryCounters;


  /**
   * A helper static initializer which is responsible for parsing and checking the license information.
   */
  static
  {
    // Whether the library classes are obfuscated.
    boolean obfuscated = !(new TLcdStringUtil().getClass().getName()).equals( decryptString(
            new byte[]
                    {

                    } ) );

    // The suffix of numbered license files.
    String licenseSuffix = decryptString(
            new byte[]
                    {

                    } );

    // The file extension of numbered license files.
    String licenseExtension = decryptString(
            new byte[]
                    {

                    } );

    // The following code block handles the locating and parsing of the license file.
    Properties properties = null;

    // Whether a deployment license is used.
    boolean deployment = false;

    // The label lets the loop below leave both the loop and the try block with one break as soon
    // as a system property names a license.
    find_license_as_system_property:
    {
      // Under a security manager System.getProperty may throw SecurityException. Catching it lets
      // the resource search below continue as if no property had been set.
      try
      {
        // Look for a license named in the system properties.
        List<String> nameList = Arrays.asList( new String[] {});
        // Only the first property that is set is used. Its value becomes licenseFileName even when
        // loading it fails, and in that case properties stays null, so the prefix searches below
        // still run.
        for( String name : nameList ) {
          licenseFileName = System.getProperty(name);
          if( licenseFileName != null ) {
            properties = loadPropertiesFrom(licenseFileName);
            // The deployment flag taken from this name decides which license type string is
            // required later.
            deployment = licenseFileName.contains(decryptString(
                    new byte[]
                            {

                            } ));
            break find_license_as_system_property;
          }
        }
      }
      catch( SecurityException e )
      {
      }
    }

    // Product names are discovered before the prefixes are built because they drive both the
    // prefix list and the product match check inside the loop.
    Set<String> runtimeProducts = discoverProductNames();

    // The prefixes to look for licenses with
    List<String> prefixesToTry = new ArrayList<>();

    // Generate prefixes based on the discovered product names
    for( String product : runtimeProducts )
      prefixesToTry.addAll( Arrays.asList(
              String.format(decryptString(
                      new byte[]
                              {

                              }),
                            product),
              String.format(decryptString(
                      new byte[]
                              {

                              } ),
                            product)
      ) );

    // Add the default prefixes when no product was discovered
    if( runtimeProducts.isEmpty() )
    {
      // The two fixed prefixes are used only when no product file was found on the class path.
      prefixesToTry.add(
        decryptString(
                new byte[]
                        {

                        } )
      );
      prefixesToTry.add(
        decryptString(
                new byte[]
                        {

                        } )
      );
    }

    // Last resort: no prefix
    prefixesToTry.add( "" );

    // Find the right license file and use it to initialize the license handler structures
    if( properties == null )
    {
      // First search: each prefix is combined with one fixed file name, and the first resource
      // that loads wins.
      for( String prefix : prefixesToTry )
      {
        licenseFileName = prefix + decryptString(
                new byte[]
                        {

                        } );
        properties = loadPropertiesFrom( licenseFileName );

        if( properties != null )
          break;

        // A failed candidate resets deployment, so a deployment flag left by a system property
        // that named an unreadable file doesn't carry over.
        deployment = false;
      }
    }

    // Second search, with a different file name. It runs only if the first search found nothing,
    // and it marks the license as a deployment license.
    if( properties == null )
    {
      for( String prefix : prefixesToTry )
      {
        licenseFileName = prefix + decryptString(
                new byte[]
                        {

                        } );
        properties = loadPropertiesFrom( licenseFileName );

        if( properties != null )
          break;
      }
      // Set even when nothing was found, because in that case the next check fails before the flag
      // is ever read.
      deployment = true;
    }

    // Reaching this point with no properties stops initialization. Part of the message depends on
    // the class-name flag computed at the top of this block.
    if( properties == null )
      fail(
              decryptString(
                      new byte[]
                              {

                              } )
                      + decryptString(
                      new byte[]
                              {

                              } )
                      + decryptString(
                      new byte[]
                              {

                              } )
                      + (obfuscated ? decryptString(
                      new byte[]
                              {

                              } )
                                    : decryptString(
                      new byte[]
                              {

                              } ))
                      + decryptString(
                      new byte[]{} ) );
    // The license type that this run requires. It is compared with the license's type property
    // below and also prefixes the numbered file names tried after a failure.
    String applicableLicenseString = ( deployment ? decryptString(
            new byte[]{} ) : decryptString(
            new byte[]{} ) );

    // Pre-incremented in the retry handler, so the first retry uses number 1, the second number 2,
    // and so on.
    int license_number = 0;

    // When a check fails, retry with the next numbered license file, if any.
    for( ;; )
    {

      // Extract the license's information.
      String xVersion = getTrimmedProperty(properties,
                                           decryptString(
                                                   new byte[]
                                                           {

                                                           } ));
      // getTrimmedProperty returns null when a key is absent. Version, licensee, serial number,
      // product name and key are required; the other values may be null and are then skipped by
      // the digest and by their checks.
      String xProductName = getTrimmedProperty(properties,
                                           decryptString(
                                                   new byte[]
                                                           {

                                                           } ));
      // The OrDefault reads never return null, because their defaults are non-null strings. The
      // digest in LicenseKeyVerifier therefore always includes these values without a null test.
      String xCopyright = getTrimmedPropertyOrDefault(properties,
                                                      decryptString(
                                                              new byte[]
                                                                      {

                                                                      } ),
                                                      decryptString(
                                                              new byte[]{} ));
      String xMessage = getTrimmedPropertyOrDefault(properties, decryptString(
                                                            new byte[]
                                                                    {

                                                                    } ),
                                                    xProductName + decryptString(
                                                            new byte[]{} ));
      String xLicensee = getTrimmedProperty(properties,
                                            decryptString(
                                                    new byte[]
                                                            {

                                                            } ));
      String xLicenseType = getTrimmedPropertyOrDefault(properties, decryptString(
                                                                new byte[]
                                                                        {

                                                                        } ),
                                                        decryptString(
                                                                new byte[]{} ));
      String xOptionalModules = getTrimmedProperty(properties,
                                                   decryptString(
                                                           new byte[]
                                                                   {

                                                                   } ));
      String xObfuscation = getTrimmedPropertyOrDefault(properties,
                                                        decryptString(
                                                                new byte[]
                                                                        {

                                                                        } ),
                                                        decryptString(
                                                                new byte[]{} ));
      String xPackaging = getTrimmedProperty( properties, decryptString(
                                                      new byte[]
                                                              {

                                                              } ) );
      String xInitialization = getTrimmedPropertyOrDefault(properties,
                                                           decryptString(
                                                                   new byte[]
                                                                           {

                                                                           } ),
                                                           decryptString(
                                                                   new byte[]{} ));
      String xExpiryDate = getTrimmedProperty(properties,
                                              decryptString(
                                                      new byte[]
                                                              {

                                                              } ));
      String xHiddenExpiryDate = getTrimmedProperty(properties, decryptString(
                                                            new byte[]
                                                                    {

                                                                    } ));
      String xEvaluationCopy = getTrimmedProperty(properties,
                                                  decryptString(
                                                          new byte[]
                                                                  {

                                                                  } ));
      String xHostIPaddress = getTrimmedProperty( properties, decryptString(
                                                          new byte[]
                                                                  {

                                                                  } ) );
      String xHostMACaddress = getTrimmedProperty(properties, decryptString(
                                                          new byte[]
                                                                  {

                                                                  } ));
      String xIButtonCode = getTrimmedProperty(properties,
                                               decryptString(
                                                       new byte[]
                                                               {

                                                               } ));
      String xIButtonAdapter = getTrimmedProperty(properties, decryptString(
                                                          new byte[]
                                                                  {

                                                                  } ));
      String xFloatingLicenses = getTrimmedProperty(properties, decryptString(
                                                            new byte[]
                                                                    {

                                                                    } ));
      String xLicenseServer = getTrimmedProperty(properties, decryptString(
                                                         new byte[]
                                                                 {

                                                                 } ));
      // The query port and the max-hops value always have defaults, so Integer.parseInt during
      // floating setup only fails when a configured value is not numeric.
      String xQueryPort = getTrimmedPropertyOrDefault(properties, decryptString(
                                                              new byte[]
                                                                      {

                                                                      } ),
                                                      decryptString(
                                                              new byte[]{} ));
      String xMaxHops = getTrimmedPropertyOrDefault(properties,
                                                    decryptString(
                                                            new byte[]
                                                                    {

                                                                    } ),
                                                    decryptString(
                                                            new byte[]{} ));
      String xS63UserPermit = getTrimmedProperty(properties,
                                                 decryptString(
                                                         new byte[]
                                                                 {

                                                                 } ));
      String xS63HardwareID = getTrimmedProperty(properties,
                                                 decryptString(
                                                         new byte[]
                                                                 {

                                                                 } ));
      String xS63Manufacturer = getTrimmedProperty(properties,
                                                   decryptString(
                                                           new byte[]
                                                                   {

                                                                   } ));
      String xS63CustomerSystemIDString = getTrimmedProperty(properties,
                                                             decryptString(
                                                                     new byte[]
                                                                             {

                                                                             } ));
      String xSerialNumber = getTrimmedProperty(properties,
                                                decryptString(
                                                        new byte[]
                                                                {

                                                                } ));
      String xKey = getTrimmedProperty(properties,
                                       decryptString(
                                               new byte[]
                                                       {

                                                       } ));

      // These checks sit outside the try block that begins further down. A failure here is not
      // retried with a numbered license file; the Error propagates straight out of class
      // initialization.
      if( xVersion == null || xLicensee == null || xSerialNumber == null || xProductName == null || xKey == null )
        fail(
                decryptString(
                        new byte[]
                                {

                                } ) );

      // A host IP or MAC property that equals this fixed value is rejected outright, before any
      // network lookup.
      if( xHostIPaddress != null && xHostIPaddress.trim().equals( decryptString(
                                                                          new byte[]{} ) ) )
        fail(
                decryptString(
                        new byte[]
                                {
                                } ) );
      if( xHostMACaddress != null && xHostMACaddress.trim().equals( decryptString(
                                                                            new byte[]{} ) ) )
        fail(
                decryptString(
                        new byte[]
                                {

                                } ) );

      // Check whether the product name in the running product, matches that in the license requested.
      if( !runtimeProducts.isEmpty() )
      {
        boolean runningProductMatchesLicensedProduct;
        // One licensed product name is matched against a different runtime product name; every
        // other product name must appear literally in the discovered set.
        if( xProductName.equals(
                decryptString(
                        new byte[]{} ) ) )
        {
          runningProductMatchesLicensedProduct = runtimeProducts.contains(
                  decryptString(
                          new byte[]
                                  {

                                   } ) );
        }
        else
        {
          runningProductMatchesLicensedProduct = runtimeProducts.contains( xProductName );
        }

        // A product mismatch only warns. warn prints a stack trace but clears any pending error,
        // so loading continues.
        if( !runningProductMatchesLicensedProduct  )
        {
          String warningMessage;
          // When exactly one product was discovered, the message names both it and the licensed
          // product; otherwise only the licensed product is named.
          if( runtimeProducts.size() == 1 )
            warningMessage = String.format(
                    decryptString(
                            new byte[]
                                    {

                                    } ),
                    xProductName,
                    runtimeProducts.iterator().next()
            );
          else
            warningMessage = String.format(
                    decryptString(
                            new byte[]
                                    {

                                    } ),
                    xProductName
            );
          warn(warningMessage);
        }
      }

      String xDisplayMessage;
      // An empty message yields an empty display message, which later suppresses the two
      // informational log lines.
      if( xMessage.length() > 0 )
        xDisplayMessage = xMessage + decryptString(
                new byte[]{} )
                + "" + decryptString(
                new byte[]{} )
                + "2019";
      else
        xDisplayMessage = "";

      // A failed signature check throws an Error from fail, and catch( Exception ) doesn't catch
      // Errors, so the failure still propagates.
      try
      {
        Class.forName( decryptString(
                new byte[]
                        {

                        } ) );
        new LicenseKeyVerifier( xVersion, xProductName, xCopyright, xMessage, xLicensee, xLicenseType,
                                xOptionalModules, xObfuscation, xPackaging, xInitialization, xExpiryDate, xHiddenExpiryDate,
                                xEvaluationCopy, xHostIPaddress,
                                xHostMACaddress, xIButtonCode, xIButtonAdapter, xFloatingLicenses, xLicenseServer, xQueryPort,
                                xMaxHops, xS63UserPermit, xS63HardwareID, xS63Manufacturer, xS63CustomerSystemIDString, xSerialNumber, xKey );
      }
      catch( Exception ignored )
      {
      }

      // A license whose type differs from the one chosen by deployment fails here, for example a
      // deployment license found by the first search.
      if( xLicenseType.equals( applicableLicenseString ) == false )
        fail(
                decryptString(
                        new byte[]
                                {

                                } ) + xProductName + decryptString(
                        new byte[]
                                {

                                } ) + xLicenseType + decryptString(
                        new byte[]
                                {

                                } ) );

      // Boolean.valueOf ignores case, so "TRUE" counts as evaluation while "yes" and a missing
      // value don't.
      boolean evaluation = xEvaluationCopy != null && Boolean.valueOf( xEvaluationCopy );
      // Packaging is required only when the class-name flag is false and the license has a
      // packaging value different from the fixed exempt value.
      boolean needsPackaging = !obfuscated &&
                               xPackaging != null &&
                               !xPackaging.equals(
                                       decryptString(
                                               new byte[]
                                                       {

                                                       } )
                               );

      // Every fail inside this block throws an Error that the handler at the end of the block
      // catches, which makes the loop retry with the next numbered license file before giving up.
      try
      {
        // Verify the obfuscation setting.
        if( !obfuscated &&
            !xObfuscation.equals(
                    decryptString(
                            new byte[]
                                    {

                                    } ) ) )
        {
          fail(
                  decryptString(
                          new byte[]
                                  {

                                  } ) + xProductName + decryptString(
                          new byte[]
                                  {

                                  } ) );
        }

        // Verification for S63 user codes
        if (xS63Manufacturer != null && xS63HardwareID != null) {
          // A license that carries both a manufacturer and a hardware ID for this S63 section is
          // always rejected.
          fail(
                  decryptString(
                          new byte[]
                                  {

                                  } )
          );
        }

        // Verify packaging.
        if( needsPackaging && isCalledFromJar() )
        {
          // Both calls only report; a packaging mismatch never stops loading. The warning is
          // printed only when isCalledFromJar finds a caller class loaded through the matching
          // protocol.
          warn(
                  decryptString(
                          new byte[]
                                  {

                                  } ) +
                  xProductName +
                  decryptString(
                          new byte[]
                                  {

                                  } )
          );
          logComponentWarning(
                  decryptString(
                          new byte[]
                                  {

                                  } ) +
                  xProductName +
                  decryptString(
                          new byte[]
                                  {

                                  } )
          );
        }

        // time_left stays 0 when the license has no expiry, and it is only read when one of the
        // two expiry properties is present.
        long current_time = System.currentTimeMillis();
        long time_left = 0;

        ClassTimestampScanner checker = new ClassTimestampScanner();
        // Printing a fresh exception's stack trace into the scanner makes it record the
        // modification times of every class on the current call stack, which the initialization
        // and expiry checks use.
        new TLcdNoBoundsException().printStackTrace( new PrintStream( checker ) );

        // Wait a minute when a class in the stack trace was modified less than a minute ago.
        if( !xInitialization.equals(
                decryptString(
                        new byte[]
                                {

                                } ) ) )
        {
          // This compares the newest class on the stack with the clock. For example, a class file
          // written 30 seconds ago gives a difference of 30000, which is under 60000 and triggers
          // the one-minute pause.
          long compilation_time = checker.getClassModificationTime();

          if( Math.abs( current_time - compilation_time ) < 60000 )
          {
            logInfo( decryptString(
                    new byte[]{} ) + xProductName + decryptString(
                    new byte[]{} ) );
            try
            {
              // An interrupt ends the pause early without any other effect.
              Thread.sleep( 60000 );
            }
            catch( InterruptedException ie )
            {
            }
          }
        }

        if( xExpiryDate != null || xHiddenExpiryDate != null )
        {
          // Verify the expiry date, with a margin of 12 hours on the current time.

          try
          {
            SimpleDateFormat date_format = new SimpleDateFormat( decryptString(
                    new byte[]
                            {

                            } ));
            date_format.setCalendar( new GregorianCalendar( TimeZone.getDefault() ) );

            // Modification times of the license file, of two fixed resources, and of every class
            // on the stack including its parent directories. All of them must lie before the
            // adjusted current time.
            long license_time = getNewestModificationTime( licenseFileName );
            long luciad_time = getNewestModificationTime( decryptString(
                    new byte[]
                            {

                            } ));
            long jdk_time = getNewestModificationTime( decryptString(
                    new byte[]
                            {

                            } ));
            long application_time = checker.getClassHierarchyModificationTime();
            // A visible expiry is parsed with the date pattern; the hidden expiry is milliseconds
            // written in hex, so "3e8" means 1000 ms after the epoch.
            long expiry_time = xExpiryDate != null ?
                    date_format.parse( xExpiryDate ).getTime() :
                    Long.parseLong( xHiddenExpiryDate, 16 );
            time_left = expiry_time - current_time;
            // time_left is computed before the 12-hour shift, so the expiry itself is exact. Only
            // the file-time checks get the margin: a file stamped 11 hours ahead passes, one
            // stamped 13 hours ahead fails.
            current_time += 43200000;

            String MSG_IMPOSSIBLE_TIME = decryptString(
                    new byte[]
                            {

                            } );

            // Each of the four checks adds its own code, Integer.toHexString of 74, 75, 76 and 77,
            // which prints as 4a, 4b, 4c and 4d.
            if( current_time < license_time )
              fail( MSG_IMPOSSIBLE_TIME +
                    Integer.toHexString( 74 ) +
                    decryptString(
                            new byte[]{} ) + Long.toHexString( license_time ) +
                    decryptString(
                            new byte[]
                                    {

                              } ) + Long.toHexString( current_time ) +
                    decryptString(
                            new byte[]{} ) );
            if( current_time < luciad_time )
              fail( MSG_IMPOSSIBLE_TIME + Integer.toHexString( 75 ) +
                    decryptString(
                            new byte[]{} ) + Long.toHexString( luciad_time ) +
                    decryptString(
                            new byte[]{} ) + Long.toHexString( current_time ) +
                    decryptString(
                            new byte[]
                                    {

                                    } ) );
            if( current_time < jdk_time )
              fail( MSG_IMPOSSIBLE_TIME + Integer.toHexString( 76 ) + decryptString(
                      new byte[]{} ) + Long.toHexString( jdk_time ) + decryptString(
                      new byte[]{} ) + Long.toHexString( current_time ) + decryptString(
                      new byte[]{} ) );
            if( current_time < application_time )
              fail( MSG_IMPOSSIBLE_TIME + Integer.toHexString( 77 ) + decryptString(
                      new byte[]{} ) + Long.toHexString( application_time ) + decryptString(
                      new byte[]{} ) + Long.toHexString( current_time ) + decryptString(
                      new byte[]{} ) );
          }
          catch( Exception ex )
          {
            // Catches parse errors from the date or the hex value. The Errors thrown by the fails
            // above are not Exceptions and pass through unchanged.
            fail( decryptString(
                    new byte[]
                            {

                            } ) + xProductName +
                  decryptString(
                          new byte[]
                                  {

                                  } ) + xExpiryDate +
                  decryptString(
                          new byte[]
                                  {

                                  } ) );
          }
        }

        if( xDisplayMessage.length() > 0 )
        {
          logInfo( xDisplayMessage );
          // The label after the product name is chosen in order: evaluation first, then
          // deployment, then the default text.
          logInfo( xProductName + " " + ( evaluation ?
                                          decryptString(
                                                  new byte[]
                                                          {

                                                          } ) :
                                          ( deployment ?
                                            decryptString(
                                                    new byte[]
                                                            {

                                                                  } ) :
                                            decryptString(
                                                    new byte[]{} ) ) ) +
                   decryptString(
                           new byte[]{} ) + xLicensee + decryptString(
                          new byte[]
                          {
                          } ) );
        }

        if( xExpiryDate != null )
        {
          // Integer division truncates toward zero: 2.9 days left logs 2, and 1.5 days past expiry
          // gives -1, which the message shows as 1.
          long days_left = time_left / 86400000;
          if( time_left < 0 )
            fail( decryptString(
                    new byte[]
                            {

                            } ) + xExpiryDate + decryptString( new byte[]{} ) +
                    -days_left + decryptString( new byte[]{} ) );
          logInfo( decryptString(
                  new byte[]{} ) + xExpiryDate + decryptString(
                  new byte[]{} ) + days_left + decryptString(
                  new byte[]{} ) );
        }

        if( xHiddenExpiryDate != null )
        {
          // A hidden expiry fails with only the product name; the date is never shown.
          if( time_left < 0 )
            fail( decryptString( new byte[]
                    {
                    } ) + xProductName + decryptString(
                    new byte[]
                            {

                            } ) );
        }

        if( xHostIPaddress != null )
        {
          try
          {

            // Only IPv4 addresses of non-loopback interfaces are compared, with the local host
            // address as a fallback.
            String[] host_addresses = getHostIpAddresses();

            if( !matchesHostAddress( host_addresses, xHostIPaddress ) )
            {
              // host_addresses always has at least one entry, so index 0 is present when the
              // message is built.
              StringBuilder host_addresses_string = new StringBuilder( host_addresses [ 0 ] );
              for( int index = 1; index < host_addresses.length; index++ )
                host_addresses_string.append( ',' ).append( host_addresses[ index ] );

              fail( decryptString(
                      new byte[]
                              {

                              } ) + xProductName + decryptString(
                      new byte[]
                              {

                              } ) + host_addresses_string + decryptString(
                      new byte[]
                              {

                              } ) );
            }
          }
          catch( Exception ex )
          {
            fail( decryptString(
                    new byte[]
                            {

                            } ) );
          }
        }

        if( xHostMACaddress != null )
        {
          String MSG_NO_MAC = decryptString(
                  new byte[]
                          {

                          } );

          try
          {
            // Each source of MAC addresses is tried separately and its exceptions are ignored, so
            // one failing command or API doesn't hide the addresses from the others.
            Set<Long> macAddresses = new HashSet<Long>();

            try
            {
              macAddresses.addAll( getHardwareMacAddresses() );
            }
            catch( Exception ignored )
            {
            }

            // On Linux both the ip command and ifconfig are parsed; on macOS only ifconfig.
            // Duplicate addresses collapse in the set.
            if( com.luciad.util.TLcdSystemPropertiesUtil.isLinux() )
            {
              try
              {
                macAddresses.addAll( getIpCommandMacAddresses() );
              }
              catch( Exception ignored )
              {
              }

              try
              {
                macAddresses.addAll( getIfconfigMacAddresses() );
              }
              catch( Exception ignored )
              {
              }
            }

            if( com.luciad.util.TLcdSystemPropertiesUtil.isMacOS() )
            {
              try
              {
                macAddresses.addAll( getIfconfigMacAddresses() );
              }
              catch( Exception ignored )
              {
              }
            }

            // A zero result from the native call stops loading. Any other value is XORed with the
            // fixed mask and shifted right by one without sign extension before being added to the
            // set.
            long mac_address = TLcdUtil.checkNativeLibrary();
            if (mac_address == 0) {
              fail(MSG_NO_MAC);
            }
            else {
              macAddresses.add((mac_address ^ 0x320464315c70L) >>> 1);
            }

            // Ignore all zero MAC addresses
            macAddresses.remove( 0L );

            // All-zero addresses were removed just before this, so an interface without a hardware
            // address can't match a license entry of 0. A bad hex entry throws
            // NumberFormatException, which the handler below turns into the no-MAC failure.
            if( !matchesMacAddress( macAddresses, xHostMACaddress ) )
            {
              String mac_addresses_string = macAddresses.stream().
                      map( Long::toHexString ).
                      collect( Collectors.joining( "," ) );
              fail( decryptString(
                      new byte[]
                              {

                              } ) + xProductName + decryptString(
                      new byte[]
                              {

                              } ) + mac_addresses_string + decryptString(
                      new byte[]
                              {

                              } ) );
            }
          }
          catch( Exception ex )
          {
            fail( MSG_NO_MAC );
          }
        }

        if( xIButtonCode != null )
        {
          // The system property picks the reader: when it is null both readers are tried in turn;
          // when it is set only the matching reader is used.
          String ibutton_type = System.getProperty( decryptString(
                  new byte[]{} ) );
          long ibutton_code = 0;

          if( ibutton_type == null || ibutton_type.equals( decryptString(
                  new byte[]
                          {

                          } ) ) )
            ibutton_code = TLcdUtil2.queryLibrary1();

          // The second reader runs only if the first returned 0 and the property allows it.
          if( (ibutton_code == 0) &&
              (ibutton_type == null || ibutton_type.equals( decryptString(
                              new byte[]
                                      {

                                      } ) ) ) )
            ibutton_code = TLcdUtil2.queryLibrary2();

          if( ibutton_code == 0 )
            fail( decryptString(
                    new byte[]
                            {

                            } ) + xProductName +
                    decryptString(
                            new byte[]
                                    {

                            } ) );

          // The raw code is XORed with a fixed mask before it is compared with the hex values in
          // the license.
          ibutton_code ^= 0x320454316c70L;

          if( !matchesIButtonCode( ibutton_code, xIButtonCode ) )
            fail( decryptString(
                    new byte[]
                            {

                            } ) +
                    xProductName +
                    decryptString(
                            new byte[]
                                    {

                            } ) +
                    Long.toHexString( ibutton_code ) +
                    decryptString(
                            new byte[]
                                    {

                            } ) );
        }
      }
      catch( Error exception )
      {
        boolean repeat;

        // The next candidate name is the required license type, the suffix, the counter and the
        // extension, so the first retry uses number 1.
        licenseFileName = applicableLicenseString + licenseSuffix + ( ++license_number ) + licenseExtension;
        properties = loadPropertiesFrom( licenseFileName );
        // A missing numbered file ends the retries, and the original Error is rethrown.
        repeat = properties != null;

        if( repeat )
        {
          // Undo license error structure creation
          LicenseErrorCreator.pendingError = null;
          // Clearing the pending error stops the constructor and getSharedInstance from throwing a
          // failure that a later numbered file has replaced.
          continue;
        }

        throw exception;
      }

      if( xFloatingLicenses != null || xLicenseServer != null )
      {
        try
        {
          // Without a license count the limit is Integer.MAX_VALUE, so counting replies never
          // fails.
          int floating_licenses = xFloatingLicenses != null ? Integer.parseInt( xFloatingLicenses ) : Integer.MAX_VALUE;

          if( "0.0.0.0".equals( xLicenseServer ) )
          {
            // Determine the server address from the system properties.
            String propertyHost = System.getProperty( decryptString(
                    new byte[]
                            {

                            } ), "" );
            String propertyPort = System.getProperty( decryptString(
                    new byte[]
                            {

                            } ), "" );
            String licenseServer = System.getProperty( decryptString(
                    new byte[]
                            {

                            } ), propertyHost + ":" + propertyPort );
            // The limit of 2 keeps everything after the first colon as the port. "host:1234" gives
            // host and 1234, "host:" falls back to the license's query port, and ":1234" or an
            // unset ":" fails because the host is empty.
            String[] tokens = licenseServer.split( ":", 2 );
            String realHost = null;
            String realPort = null;
            if( tokens[ 0 ].isEmpty() )
            {
              fail( decryptString(
                      new byte[]
                              {

                              } ) );
            }
            else
            {
              realHost = tokens[ 0 ];
              realPort = tokens.length > 1 && !tokens[ 1 ].isEmpty() ? tokens[ 1 ] : xQueryPort;
            }

            licenseServerHost = realHost;
            queryPort = Integer.parseInt( realPort );
          }
          else
          {
            licenseServerHost = xLicenseServer;
            queryPort = Integer.parseInt( xQueryPort );
          }

          // The result is discarded, but an unresolvable local host throws UnknownHostException
          // here, and the catch below then leaves floating querying unset.
          InetAddress.getLocalHost();

          // Without a server host, queries go out on a multicast QuerySocket whose time-to-live
          // comes from the max-hops value.
          if( licenseServerHost == null ) // Use UDP multicasting for local network
          {
            queryAddresses = new InetAddress[]{};

            SecurityManager security_manager = System.getSecurityManager();

            if( security_manager != null )
              security_manager.checkMulticast( queryAddresses[ 0 ] );

            int max_hops = Integer.parseInt( xMaxHops );
            querySocket = new QuerySocket( queryPort, queryAddresses[ 0 ], max_hops );
          }
          else // Use UDP unicasting for known license servers
          {
            // Every comma-separated server name is resolved, and each query is sent to all of them
            // from an unbound socket.
            List<InetAddress> query_addresses = new Vector<InetAddress>();
            for( String address : new CommaSeparatedList(licenseServerHost) )
              query_addresses.add( InetAddress.getByName( address ) );

            queryAddresses = query_addresses.toArray( new InetAddress[ query_addresses.size() ] );
            querySocket = new DatagramSocket();

            queryEnabled = true;
          }

          // The low 32 bits of the clock tag this process's queries, so handleReply ignores
          // replies meant for queries from other runs.
          queryId = (int)System.currentTimeMillis();
          queryCounters = new QueryCounterRegistry();

          // The listener is a daemon so it never keeps the JVM alive, and it is started before the
          // first query so an early reply is not missed.
          Thread reply_and_count_thread = new ReplyListenerThread();
          reply_and_count_thread.setDaemon( true );
          reply_and_count_thread.start();

          // The empty name registers the counter for the license itself; optional components
          // register their own counters later through checkOptionalModule.
          registerAndQuery( "", floating_licenses );
        }
        catch( Exception ignored )
        {
        }
      }

      String hardwareAccelerationOption = decryptString(
              new byte[]{} );
      // For this fixed option, a plain entry (empty suffix) or no entry is accepted, while an
      // entry with a count, such as name(3), fails.
      String suffix = findComponentSuffix( hardwareAccelerationOption, xOptionalModules );
      if( suffix != null )
      {
        if( suffix.length() > 0 )
          fail( decryptString(
                  new byte[]{} ) );
      }

      // split drops trailing empty strings, so "a$b" passes, "$b" fails on the empty first part,
      // and both "a" and "a$" fail the length check because they give one part.
      String[] xS63CustomerSystemID = xS63CustomerSystemIDString == null ? null : xS63CustomerSystemIDString.split( "\\$" );
      if( xS63CustomerSystemID != null ) {
        if( xS63CustomerSystemID.length != 2 )
          fail( decryptString(
                  new byte[]
                          {

                          } ) + xS63CustomerSystemIDString );
        if( xS63CustomerSystemID[ 0 ].isEmpty() )
          fail( decryptString(
                  new byte[]
                          {

                          } ) + xS63CustomerSystemIDString );
      }

      // The evaluation strings are set only for evaluation licenses and stay null otherwise;
      // internal(418) and internal(419) return them.
      if( evaluation )
      {
        evaluationCopyright = xCopyright;
        evaluationMessage = xDisplayMessage;
      }
      else
      {
        evaluationCopyright = null;
        evaluationMessage = null;
      }

      copyright = xCopyright;

      displayMessage = xDisplayMessage;
      licensee = xLicensee;
      optionalModules = xOptionalModules;
      s63UserPermit = xS63UserPermit;
      s63HardwareId = xS63HardwareID;
      s63Manufacturer = xS63Manufacturer;
      s63CustomerSystemId = xS63CustomerSystemID;
      serialNumber = xSerialNumber;
      packagingRequired = needsPackaging;
      productName = xProductName;

      // The packaging resource holds its own signature under one key. That key is removed first,
      // so the hash covers only the remaining sorted entries.
      SortedMap<String,String> sortedProperties = null;
      try
      {
        sortedProperties = loadPackagingConfiguration( decryptString(
                new byte[]
                        {

                        } ) );
        String key = sortedProperties.remove(
                decryptString(
                        new byte[]
                                {

                                } ) );
        verifyPackagingHash(
                sortedProperties,
                key,
                String.format(
                        decryptString(
                                new byte[]
                                        {

                                        } ),
                        xProductName,
                        key
                )
        );
      }
      catch( IOException | NoSuchAlgorithmException e )
      {
        // A missing packaging resource or an unsupported digest algorithm both stop loading with
        // the same product-specific message.
        fail( String.format(
                decryptString(
                        new byte[]
                                {

                                } ),
                xProductName
                ) );
      }

      packagingConfiguration = sortedProperties;

      // The last check of a successful pass; the break then leaves the retry loop with every final
      // field assigned.
      verifySerialNumber( -1224662065 );
      break;
    }

  }


  /**
   * Returns the shared instance of the out of bounds exception. The
   * constructed exception will not contain any stack trace.
   * @return the shared instance of the out of bounds exception.
   */
  public static TLcdOutOfBoundsException getSharedInstance()
  {
    // In debug mode every call builds a new exception with its own stack trace and skips the reply
    // wait and the pending-error check.
    if( debugMode )
    {
      return new TLcdOutOfBoundsException( "Debug out of bounds exception." );
    }

    // Created lazily on the first call and reused afterwards. The unsynchronized check can build
    // more than one instance under concurrent first calls, but only the last stored one is kept.
    if( sharedInstance == null )
    {
      sharedInstance = new TLcdOutOfBoundsException(
              "Shared instance of exception. For performance reasons this exception is created statically. "+
              "To get the actual stack trace, call TLcdOutOfBoundsException.setStackTraceOn(true)." );
    }

    // While a floating query is pending, the first call waits for replies; otherwise a pending
    // license error is thrown here instead of returning.
    if( queryEnabled )
      waitForReplies( new byte[]{} );
    else if( LicenseErrorCreator.pendingError != null )
      throw LicenseErrorCreator.pendingError;

    return sharedInstance;
  }


  /**
   * Creates an out of bounds exception with an empty message.
   */
  public TLcdOutOfBoundsException()
  {
    // An empty message, and otherwise the same checks as the message constructor.
    this( "" );
  }


  /**
   * Creates an out of bounds exception.
   * @param aMessage  the exception message.
   */
  public TLcdOutOfBoundsException( String aMessage )
  {
    super( aMessage );
    // serialNumber is assigned only on a successful pass through the static block, so a null value
    // here fails with the product name.
    if( serialNumber == null )
    {
      fail(
              decryptString(
                      new byte[]
                              {

                              } ) +
              productName
      );
    }
    // Both the reply wait and the pending-error check run on every construction; the wait itself
    // does work only once.
    if( queryEnabled )
      waitForReplies( new byte[]{} );
    if( LicenseErrorCreator.pendingError != null )
      throw LicenseErrorCreator.pendingError;
  }


  /**
   * Discovers all product names of the currently running modules.
   * @return a (possibly empty) set of product names
   */
  private static Set<String> discoverProductNames() {
    try {
      // getResources returns every resource with this name from all class path entries, so each
      // installed product can contribute its own file.
      ArrayList<URL> filesList = Collections.list( TLcdOutOfBoundsException.class.getClassLoader().getResources(
              decryptString(
                      new byte[]
                              {

                              } ) )
      );
      // A read failure on any file stops initialization through fail. Files without the product
      // property give null and are dropped; identical names collapse in the set.
      Set<String> discoveredProductNames = filesList.stream().
              map( url -> {
                try (InputStream is = url.openStream())
                {
                  return readProductName(is);
                }
                catch ( IOException ex ) {
                  fail( String.format(
                          decryptString(
                                  new byte[]
                                          {

                                                } ),
                          ex.getMessage()
                  ));
                  return null;
                }
              } ).
              filter( Objects::nonNull ).
              collect( Collectors.toSet() );

      // Report the discovered product names and corresponding file names
      if( discoveredProductNames.size() > 1 ) {
        // With more than one distinct product, every file is listed with its product name; jar
        // entries are shown by the URL of their jar file.
        Stream<String> stream = filesList.stream().
                map( url -> {
                  try (InputStream is = url.openStream()) {
                    String productName = readProductName(is);
                    // Files that can't be reopened while building the report are left out of it
                    // rather than failing.
                    if (Objects.equals(url.getProtocol(),
                            decryptString(
                                    new byte[]{} ))) {
                      JarURLConnection connect = (JarURLConnection) url.openConnection();
                      return Optional.of(
                              String.format(
                                      decryptString(
                                              new byte[]
                                                      {

                                                      } ),
                                      connect.getJarFileURL(),
                                      productName));
                    } else {
                      return Optional.of(
                              String.format(
                                      decryptString(
                                              new byte[]
                                                      {

                                                      } ),
                                      url,
                                      productName));
                    }
                  } catch (IOException ex) {
                    return Optional.empty();
                  }
                } ).
                filter( Optional::isPresent ).
                map( Optional::get );
        String fileDetails = String.join( "\n", stream.collect( Collectors.toList() ) );
        warn( decryptString(
                new byte[]
                        {

                        } ) + fileDetails );
      }

      return discoveredProductNames;
    } catch (IOException ignored) {
      // If even the resource lookup fails, the product check is skipped and the fixed default
      // prefixes are used instead.
      return Collections.emptySet();
    }
  }

  /**
   * Reads the product name property from the product name file.
   * @param aIs an input stream to the file
   * @return the product name property
   * @throws IOException properties can't be loaded
   */
  private static String readProductName(InputStream aIs) throws IOException
  {
    Properties productNameProperties = new Properties();
    // Reads the file as UTF-8 and returns null when the product property is missing.
    productNameProperties.load(new InputStreamReader(aIs, StandardCharsets.UTF_8));
    return productNameProperties.getProperty(
            decryptString(
                    new byte[]
                            {

                            } )
    );
  }

  /**
   * Loads the sorted packaging mapping.
   * @param aName name of the associated resource file.
   * @return A sorted packaging mapping
   * @throws IOException if the configuration couldn't be loaded
   */
  private static SortedMap<String, String> loadPackagingConfiguration( String aName ) throws IOException
  {
    // A TreeMap keeps the keys sorted, which verifyPackagingHash depends on to digest the entries
    // in a fixed order.
    SortedMap<String, String> packaging = new TreeMap<String, String>();
    URL commonPackaging = TLcdOutOfBoundsException.class.getClassLoader().getResource(aName);
    if( commonPackaging == null )
      throw new IOException(
              decryptString(
                      new byte[]
                              {

                              } )
    );
    Properties properties = new Properties();
    try( InputStream in = commonPackaging.openStream() ) {
      properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    // Properties.load only stores String keys and values, so these casts always succeed.
    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
      packaging.put((String) entry.getKey(), (String) entry.getValue());
    }
    return packaging;
  }

  /**
   * Checks whether a calling class is loaded from a resource with a specific protocol.
   * @return true when such a calling class was found.
   */
  private static boolean isCalledFromJar() {
    // Walks the current call stack; a true result from any one frame is enough.
    StackTraceElement[] stackTrace = new Exception().getStackTrace();
    if( stackTrace == null )
      return false;
    for( StackTraceElement element : stackTrace ) {
      String className = element.getClassName();
      if( className == null )
        continue;
      // Skip the class itself.
      if( TLcdOutOfBoundsException.class.getName().equals( className ) )
        continue;
      // Turns a dotted class name into a resource path, for example a.b.C becomes a/b/C followed
      // by the fixed suffix.
      String classFile = className.replace('.','/').concat(
              decryptString(
                      new byte[]{} ) );
      URL resource = TLcdOutOfBoundsException.class.getClassLoader().getResource( classFile );
      // Frames whose class file can't be found as a resource are skipped rather than counted.
      if( resource != null &&
          decryptString(
                  new byte[]{} )
                  .equals( resource.getProtocol() ) )
        return true;
    }
    return false;
  }

  /**
   * Tries to load license information from the given file.
   * @param aLicenseFile  the name of the license file.
   */
  private static Properties loadPropertiesFrom( String aLicenseFile )
  {
    // A missing resource, an I/O error and a malformed file all return null, so the callers keep
    // searching in the same way for each case.
    try
    {
      InputStream input_stream = openLicenseStream(aLicenseFile);
      if( input_stream == null )
        return null;
      try
      {
        Properties properties = new Properties();
        // Properties.load(InputStream) decodes ISO-8859-1, unlike the UTF-8 readers used for the
        // product and packaging files.
        properties.load(input_stream);
        return properties;
      }
      finally
      {
        input_stream.close();
      }
    }
    catch( Exception ex )
    {
      return null;
    }
  }

  /**
   * Obtains an {@link InputStream} to the given resource usually representing a license.
   * @param aLicenseFile the license resource that will be opened
   * @return an {@link InputStream} to the license resource or {@code null} if the stream could not be opened.
   * @throws IOException if found an {@code IOException} while accessing the license.
   */
  private static InputStream openLicenseStream(String aLicenseFile) throws IOException {
    // Lookup order: the system class loader, then this class's loader, then TLcdIOUtil by source
    // name. The caller owns and must close the stream.
    InputStream input_stream = ClassLoader.getSystemResourceAsStream( aLicenseFile );
    if (input_stream == null)
    {
      input_stream = TLcdOutOfBoundsException.class.getClassLoader().getResourceAsStream( aLicenseFile );
    }
    if( input_stream == null )
    {
      // Try accessing the source using TLcdIOUtil.
      TLcdIOUtil io_util = new TLcdIOUtil();
      io_util.setSourceName( aLicenseFile );
      input_stream = io_util.retrieveInputStream();
    }
    return input_stream;
  }


  // The license key is an RSA signature of a digest of all values in the license file.

  /**
   * A class responsible for verifying the license key.
   */
  private static final class LicenseKeyVerifier
  {
    // Placeholder: the RSA modulus bytes.
    private static final byte[] modulus =
            {

            };
    /**
     * A public exponent of 3, shared with verifyPackagingHash.
     */
    private static final byte[] publicExponent = { 0x3 };

    LicenseKeyVerifier( String aVersion, String aProductName, String aCopyright, String aMessage, String aLicensee,
                        String aLicenseType, String aOptionalComponents, String aObfuscation, String aPackaging,
                        String aInitialization, String aExpiryDate, String aHiddenExpiryDate, String aEvaluationCopy,
                        String aHostIPaddress, String aHostMACaddress, String aIButtonCode, String aIButtonAdapter,
                        String aFloatingLicenses, String aLicenseServer, String aQueryPort, String aMaxHops, String aS63UserPermit,
                        String aS63HardwareID, String aS63Manufacturer, String aS63CustomerSystemID, String aSerialNumber, String aKey )
    {
      // Calculate the digest of all values in the license file.
      try
      {
        // Create the digest.
        MessageDigest md = MessageDigest.getInstance( decryptString(
                new byte[]
                        {

                        } ) );

        // The charset name is decrypted too, and every value is encoded with it before it enters
        // the digest.
        String cs = decryptString(
                new byte[]
                        {

                        } );

        // Values are fed in a fixed order with no separators. Optional values are left out
        // entirely when null, so the signer must use the same order and rules.
        md.update( aVersion.getBytes( cs ) );
        if( aProductName != null )
          md.update( aProductName.getBytes( cs ) );
        // These values come from OrDefault reads or were checked non-null earlier, so they need no
        // null test.
        md.update( aCopyright.getBytes( cs ) );
        md.update( aMessage.getBytes( cs ) );
        md.update( aLicensee.getBytes( cs ) );
        md.update( aLicenseType.getBytes( cs ) );
        if( aOptionalComponents != null )
          md.update( aOptionalComponents.getBytes( cs ) );
        md.update( aObfuscation.getBytes( cs ) );
        if( aPackaging != null )
          md.update( aPackaging.getBytes( cs ) );
        md.update( aInitialization.getBytes( cs ) );
        if( aExpiryDate != null )
          md.update( aExpiryDate.getBytes( cs ) );
        if( aHiddenExpiryDate != null )
          md.update( aHiddenExpiryDate.getBytes( cs ) );
        if( aEvaluationCopy != null )
          md.update( aEvaluationCopy.getBytes( cs ) );
        if( aHostIPaddress != null )
          md.update( aHostIPaddress.getBytes( cs ) );
        if( aHostMACaddress != null )
          md.update( aHostMACaddress.getBytes( cs ) );
        if( aIButtonCode != null )
          md.update( aIButtonCode.getBytes( cs ) );
        if( aIButtonAdapter != null )
          md.update( aIButtonAdapter.getBytes( cs ) );
        if( aFloatingLicenses != null )
          md.update( aFloatingLicenses.getBytes( cs ) );
        if( aLicenseServer != null )
          md.update( aLicenseServer.getBytes( cs ) );
        if( aQueryPort != null )
          md.update( aQueryPort.getBytes( cs ) );
        if( aMaxHops != null )
          md.update( aMaxHops.getBytes( cs ) );
        if( aS63UserPermit != null )
          md.update( aS63UserPermit.getBytes( cs ) );
        if( aS63HardwareID != null )
          md.update( aS63HardwareID.getBytes( cs ) );
        if( aS63Manufacturer != null )
          md.update( aS63Manufacturer.getBytes( cs ) );
        if( aS63CustomerSystemID != null )
          md.update( aS63CustomerSystemID.getBytes( cs ) );
        md.update( aSerialNumber.getBytes( cs ) );

        byte[] hash = md.digest();

        // XOR the second half of the digest with the first half.
        int len = hash.length;
        // For index < chop_len, index % chop_len equals index, so those bytes become zero. With a
        // 4-byte hash h, the loop computes h3^h1, h2^h0, then 0, 0. Going from the end keeps the
        // first half intact until the second half has used it.
        int chop_len = len / 2;
        for( int index = len - 1; index >= 0; --index )
          hash[ index ] ^= hash[ index % ( chop_len ) ];

        // Verify the signature using the RSA public key.
        BigInteger message = new BigInteger(aKey, 16);
        // The hex key is raised to the power 3 modulo the public modulus, and the result must
        // equal the folded digest.
        BigInteger decrypted_hash = message.modPow(new BigInteger(publicExponent), new BigInteger(modulus));
        BigInteger computed_hash = new BigInteger(hash);

        // Because the folded digest starts with zero bytes, BigInteger reads it as non-negative,
        // and the decrypted value must match it exactly.
        if( !decrypted_hash.equals( computed_hash ) )
          fail(
                  decryptString(
                          new byte[]{} ) + aProductName + decryptString(
                          new byte[]{} ) + aKey + decryptString(
                          new byte[]{} ) );
      }
      catch( NumberFormatException ex ) {
        // A key that is not valid hex fails with the same message text as a wrong signature.
        fail(
                decryptString(
                        new byte[]{} ) + aProductName + decryptString(
                        new byte[]{} ) + aKey + decryptString(
                        new byte[]{} ) );
      }
      catch( Exception ex )
      {
        // Any other exception, such as an unknown digest or charset name, prints its stack trace
        // before failing.
        ex.printStackTrace();
        fail(
                decryptString(
                        new byte[]{} ) + aProductName + decryptString(
                        new byte[]{} ) );
      }
    }
  }

  /**
   * Checks the packaging resource the same way as the license key: digest, fold, then compare with
   * the key raised to the public exponent modulo the modulus.
   */
  private static void verifyPackagingHash(SortedMap<String, String> aSortedProperties, String aKey, String aMessage)
          throws NoSuchAlgorithmException
  {
    MessageDigest md5 = MessageDigest.getInstance(
            decryptString(
                    new byte[]{} ) );
    // Keys and values alternate in sorted key order, encoded as ISO-8859-1, so reordering the
    // resource lines doesn't change the digest.
    for( Map.Entry<String, String> entry : aSortedProperties.entrySet()) {
      String name = entry.getKey();
      String value = entry.getValue();
      md5.update(name.getBytes(StandardCharsets.ISO_8859_1));
      md5.update(value.getBytes(StandardCharsets.ISO_8859_1));
    }
    byte[] hash = md5.digest();
    // XOR trick:
    int len = hash.length;
    int chop_len = len / 2;
    // Same fold as in LicenseKeyVerifier: the first half becomes zero and the second half holds
    // the XOR of both halves.
    for( int index = len - 1; index >= 0; --index )
      hash[index] ^= hash[index % ( chop_len )];
    BigInteger computed_hash = new BigInteger( hash );
    BigInteger encrypted_hash = new BigInteger( aKey, 16 ) ;
    // On mismatch the caller's prepared message, which includes the product name and the key, is
    // reported.
    BigInteger decrypted_hash = encrypted_hash.modPow( new BigInteger( LicenseKeyVerifier.publicExponent ), new BigInteger( LicenseKeyVerifier.modulus ) );
    if( !Objects.equals( computed_hash, decrypted_hash ) )
      fail( aMessage );
  }

  /**
   * An output stream that scans printed stack trace lines and records the newest
   * modification times of the classes found in them.
   */
  private static final class ClassTimestampScanner extends OutputStream
  {
    // The prefix and suffix to detect a file in a stack trace.
    private final String classPrefix = decryptString(
            new byte[]{} );

    /**
     * Appended to each derived class path so that it names a class resource.
     */
    private final String classSuffix = decryptString(
            new byte[]{} );

    // The time stamps of the newest class of the application.
    private long classModificationTime;
    /**
     * Newest time over each class and all of its parent directories, as computed by
     * getNewestModificationTime; the expiry check compares it with the clock.
     */
    private long classHierarchyModificationTime;

    // The string buffer to hold the current line.
    private final StringBuffer lineBuffer = new StringBuffer(256);

    @Override
    public void write( int aByte )
    {
      // Each byte is cast to a char, so a multi-byte character in a class name arrives as several
      // separate chars.
      if( aByte != '\n' )
      {
        lineBuffer.append( (char)aByte );
      }
      else
      {
        // Only complete lines are handled, so a final line without a newline is never scanned.
        String line = lineBuffer.toString().trim();
        if( line.startsWith( classPrefix ) )
        {
          // For a trimmed frame line such as at a.b.C.m(C.java:5), the text from index 3 up to the
          // last '(' is a.b.C.m, and cutting at the last '.' gives a/b/C plus the suffix.
          int index = line.lastIndexOf( '(' );
          if( index > 3 )
          {
            // Convert the stack frame to a class resource name.
            line = line.substring( 3, index );
            index = line.lastIndexOf( '.' );
            if( index > 0 )
            {
              line = line.substring( 0, index ).replace( '.', '/' ) + classSuffix;
              long class_time = TLcdOutOfBoundsException.getModificationTime( line );
              if( classModificationTime < class_time )
              {
                classModificationTime = class_time;
              }
              // A class newer than the current maximum replaces it; resources that can't be
              // located give 0 and never raise the maximum.
              long class_hierarchy_time = TLcdOutOfBoundsException.getNewestModificationTime( line );
              if( classHierarchyModificationTime < class_hierarchy_time )
              {
                classHierarchyModificationTime = class_hierarchy_time;
              }
            }
          }
        }
        // Clears the buffer for the next line whether or not this line matched.
        lineBuffer.setLength( 0 );
      }
    }

    /**
     * Returns the modification time of the newest class in the printed stack trace(s).
     * @return the modification time of the newest class.
     */
    public long getClassModificationTime()
    {
      return classModificationTime;
    }


    /**
     * Returns the modification time of the newest class in the complete class hierarchy
     * in the printed stack trace(s).
     * @return the modification time of the newest class.
     */
    public long getClassHierarchyModificationTime()
    {
      return classHierarchyModificationTime;
    }
  }


  /**
   * Collects the IPv4 addresses of non-loopback interfaces and falls back to the local host
   * address when there are none, so the result is never empty.
   */
  private static String[] getHostIpAddresses() throws Exception
  {
    Vector<String> host_addresses = new Vector<String>();
    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
    while( interfaces.hasMoreElements() )
    {
      NetworkInterface network_interface = interfaces.nextElement();
      if( network_interface.isLoopback() )
        continue;
      Enumeration<InetAddress> addresses = network_interface.getInetAddresses();
      while( addresses.hasMoreElements() )
      {
        InetAddress address = addresses.nextElement();
        // Address length 4 means IPv4; IPv6 addresses (length 16) are skipped.
        if( address.getAddress().length == 4 )
          host_addresses.addElement( address.getHostAddress() );
      }
    }
    return host_addresses.size() > 0 ?
           host_addresses.toArray( new String[host_addresses.size()] ) :
           new String[]{ InetAddress.getLocalHost().getHostAddress() };
  }

  /**
   * Unlike the IP lookup, loopback and down interfaces are included; getHardwareAddress returns
   * null for interfaces without one.
   */
  private static Collection<Long> getHardwareMacAddresses() throws Exception
  {
    Set<Long> mac_addresses = new HashSet<>();
    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
    while( interfaces.hasMoreElements() )
    {
      NetworkInterface network_interface = interfaces.nextElement();
      // Only 6-byte addresses are kept, so longer or missing hardware addresses are ignored.
      byte[] mac_address = network_interface.getHardwareAddress();
      // Only MAC-48 addresses are used
      if( mac_address != null && mac_address.length == 6 )
        mac_addresses.add( macBytesToLong( mac_address ) );
    }
    return mac_addresses;
  }

  /**
   * The pattern takes six colon-separated two-character groups after a token such as link/ether
   * followed by a space.
   */
  private static Collection<Long> getIpCommandMacAddresses()
  {
    return parseMacAddresses( Pattern.compile(
            "link/\\S+ (?<address>..:..:..:..:..:..)(\\s|$)"
    ), "", "" );
  }

  /**
   * Matches the address that follows either HWaddr or ether in the command output.
   */
  private static Collection<Long> getIfconfigMacAddresses()
  {
    return parseMacAddresses( Pattern.compile(
                    // to match "ifconfig" output
                    "\\b(HWaddr|ether) (?<address>..:..:..:..:..:..)(\\s|$)"
            ),
            "ifconfig"
    );
  }

  /**
   * A command that can't start, times out or exits non-zero gives an empty set. A group that isn't
   * valid hex throws NumberFormatException, which the callers in the static block ignore, so the
   * whole command is then skipped.
   */
  private static Collection<Long> parseMacAddresses( Pattern aIpCommandPattern, String... aStrings )
  {
    Optional<String> processOutput = runProcess( aStrings );
    if( !processOutput.isPresent() )
      return Collections.emptySet();

    Set<Long> foundMACAddresses = new HashSet<>();
    Matcher matcher = aIpCommandPattern.matcher( processOutput.get() );
    while( matcher.find() )
    {
      String macString = matcher.group(
              decryptString(
                      new byte[]{} ) );

      String[] parts = macString.split( decryptString(
              new byte[]{} ) );

      // Anything that doesn't split into exactly six parts is skipped.
      if( parts.length != 6 )
        continue;

      byte[] bytes = new byte[6];
      for( int i = 0; i < parts.length; i++ )
      {
        String part = parts[i];
        int parsedInt = Integer.parseInt( part, 16 );
        // Casting to byte keeps the low 8 bits, so a part such as ff is stored as -1 and is
        // restored by the mask in macBytesToLong.
        bytes[i] = (byte)parsedInt;
      }
      foundMACAddresses.add( macBytesToLong( bytes ) );
    }
    return foundMACAddresses;
  }

  /**
   * Packs the six bytes big-endian into the low 48 bits. The 0xff masks stop sign extension: bytes
   * 00:1a:2b:3c:4d:5e give 0x1a2b3c4d5e, and a byte ff adds 0xff instead of -1.
   */
  private static long macBytesToLong( byte[] aMacAddress )
  {
    return ( ( (long)aMacAddress[0] & 0xffL ) << 40 ) |
           ( ( (long)aMacAddress[1] & 0xffL ) << 32 ) |
           ( ( (long)aMacAddress[2] & 0xffL ) << 24 ) |
           ( ( (long)aMacAddress[3] & 0xffL ) << 16 ) |
           ( ( (long)aMacAddress[4] & 0xffL ) << 8 ) |
           ( (long)aMacAddress[5] & 0xffL );
  }

  private static Optional<String> runProcess( String... aCommand )
  {
    ProcessBuilder pb = new ProcessBuilder( aCommand );

    Process process;
    try
    {
      process = pb.start();
    }
    catch( IOException ex )
    {
      return Optional.empty();
    }

    // Both output streams are drained on their own threads so the child process can't block on a
    // full pipe while waitFor is running.
    ProcessOutputReader processOutput =
            new ProcessOutputReader( process.getInputStream() ).startReading();
    new ProcessOutputReader( process.getErrorStream() ).startReading();

    boolean completed;
    try
    {
      // The process gets at most five seconds.
      completed = process.waitFor( 5, TimeUnit.SECONDS );
    }
    catch( InterruptedException ex )
    {
      // Restores the interrupt flag so that callers further up can still see the interrupt.
      Thread.currentThread().interrupt();
      return Optional.empty();
    }

    if( !completed )
    {
      // A process that outlives the timeout is killed, and no output is used.
      process.destroyForcibly();
      return Optional.empty();
    }

    if( process.exitValue() != 0 )
      return Optional.empty();

    // Returns whatever the reader thread has buffered so far, decoded with the platform charset.
    return Optional.of( processOutput.getOutput() );
  }

  /**
   * A small utility class used to completely consume the output (or error
   * output) of a started {@link Process} in an own thread.
   */
  private static class ProcessOutputReader
  {

    private final InputStream stream;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final Thread readerThread;

    private ProcessOutputReader(InputStream aStreamToConsume)
    {
      stream = aStreamToConsume;
      // The thread reads 1024-byte chunks until end of stream. An IOException is wrapped in a
      // RuntimeException, which ends only this reader thread.
      readerThread = new Thread( () -> {
        try
        {
          byte[] chunk = new byte[1024];
          while( true )
          {
            int readBytes = stream.read( chunk, 0, chunk.length );
            if( readBytes == -1 )
            {
              break;
            }
            buffer.write( chunk, 0, readBytes );
          }
        }
        catch( IOException e )
        {
          throw new RuntimeException( e );
        }
      },
        decryptString(
                new byte[]{} )
      );
    }

    /**
     * Returns this so construction and start can be chained.
     */
    public ProcessOutputReader startReading()
    {
      readerThread.start();
      return this;
    }

    public String getOutput()
    {
      return buffer.toString();
    }


  }


  // This section contains code to query license servers over UDP for floating licenses.

  private static final class QuerySocket extends MulticastSocket
  {
    /**
     * Binds to the query port and joins the group so that replies to the group reach this socket;
     * the time-to-live is cast to a byte.
     */
    QuerySocket(int aPort, InetAddress aInetAddress, int aMaxHops) throws Exception {
      super( aPort );
      joinGroup( aInetAddress );
      setTimeToLive( (byte)aMaxHops );
    }
  }

  /**
   * The counter is registered before the packet is sent, so a fast reply always finds it.
   */
  private static void registerAndQuery( String aComponentName, int aFloatingLicenses )
  {
    queryCounters.registerCounter( aComponentName, aFloatingLicenses );
    byte[] obfuscatedString = encodeString(aComponentName);
    sendPacket(obfuscatedString);
  }

  /**
   * Packet layout: bytes 0 to 3 hold the query id, bytes 4 to 7 the reply id, left at 0 in a new
   * array to mark a query, and the encoded payload follows from byte 8.
   */
  private static void sendPacket( byte[] aOptionalComponent )
  {
    try
    {
      byte[] packet_bytes = new byte[8 + aOptionalComponent.length];
      writeQueryId( packet_bytes, queryId );

      System.arraycopy( aOptionalComponent, 0, packet_bytes, 8, aOptionalComponent.length );

      for( InetAddress queryAddress : queryAddresses )
      {
        DatagramPacket query_packet = new DatagramPacket( packet_bytes, packet_bytes.length, queryAddress, queryPort );
        // The same packet goes to every address; any send error is ignored.
        querySocket.send( query_packet );
      }
    }
    catch( Exception ignored )
    {
    }
  }

  /**
   * Runs under the registry's monitor, the same one handleReply notifies, so wait() releases it
   * while the listener counts replies.
   */
  private static void waitForReplies( byte[] aOptionalComponent )
  {
    synchronized( queryCounters )
    {
      if( queryEnabled )
      {
        // Cleared before waiting, so any later call skips the wait whatever the result.
        queryEnabled = false;
        int timeout_count = 0;
        // Loops until the counter for the decrypted component has at least one reply.
        while( queryCounters.getCounterElementCount(
                decryptString(
                        aOptionalComponent
                ) ) == 0 )
        {
          try
          {
            queryCounters.wait( 1000 );
          }
          catch( InterruptedException ex )
          {
            // An interrupted wait neither counts as a timeout nor resends.
            continue;
          }

          // After ten one-second waits without a reply, about ten seconds in total, loading fails
          // with connection hints.
          if( ++timeout_count >= 10 )
          {
            // No reply after ten timeouts: fail.
            String message = decryptString(
                    new byte[]{} ) + productName + decryptString(
                    new byte[]{} ) + ( aOptionalComponent.length > 0 ?
                                       decryptString(
                                               aOptionalComponent
                                       ) :
                                       decryptString(
                                               new byte[]
                                                       {

                                                       } )
                    ) + decryptString(
                    new byte[]
                            {

                            } );

            // The hints name the server host and port for unicast, or only the port for multicast.
            if( licenseServerHost != null )
            {
              message += decryptString(
                      new byte[]{} ) + licenseServerHost + decryptString(
                      new byte[]{} ) + queryPort;

              message +=  decryptString(
                      new byte[]{} );

              message +=  decryptString(
                      new byte[]{} ) + licenseServerHost;

              message +=  decryptString(
                      new byte[]{} ) + licenseServerHost;

              message +=  decryptString(
                      new byte[]
                              {

                              } ) + queryPort;

              message +=  decryptString(
                      new byte[]{} ) + queryPort;
            }
            else
            {
              message +=
                      decryptString(
                              new byte[]{} ) + queryPort;
              message +=
                      decryptString(
                              new byte[]{} ) + queryPort;
              message +=
                      decryptString(
                              new byte[]{} ) + queryPort;
            }

            fail( message );
          }

          // Each second without a reply resends the query.
          sendPacket( aOptionalComponent );
        }
      }
    }
  }

  /**
   * Receives both replies to this process's queries and queries from other processes, using the
   * reply id field to tell them apart.
   */
  private static final class ReplyListenerThread extends Thread
  {
    public ReplyListenerThread()
    {
      super(
              decryptString(
                      new byte[]
                              {} ) );
    }

    @Override
    public void run()
    {
      // The buffer is 24 bytes, so a payload longer than 16 bytes is truncated on receipt.
      byte[] packet_bytes = new byte[24];
      try
      {
        while( true )
        {
          DatagramPacket packet = new DatagramPacket( packet_bytes, packet_bytes.length );
          querySocket.receive( packet );

          // Packets shorter than the 8-byte header are ignored.
          if( packet.getLength() >= 8 )
          {
            // A reply id of 0 marks a query from another instance; any other value is a reply to a
            // query.
            if( readReplyId( packet.getData() ) == 0 )
              replyToQuery( packet );
            else
              handleReply( packet );
          }
        }
      }
      catch( IOException ex )
      {
        // A receive failure prints and logs a message. The Error that fail throws is caught just
        // below, so only this thread ends.
        fail(
                decryptString(
                        new byte[]
                                {

                                } ) + productName +
                decryptString(
                        new byte[]
                                {

                                } ) +
                ex.getMessage() +
                decryptString(
                        new byte[]
                                {

                                } ) );
      }
      catch( Error ignored )
      {
      }
    }

    private void replyToQuery( DatagramPacket aPacket )
            throws IOException
    {
      // Another instance is answered only when this process has a counter for the same component
      // name.
      if( queryCounters.containsCounter( extractPayload( aPacket.getData(), aPacket.getLength() ) ) )
      {
        // Writes this process's query id into the reply id field and echoes the packet to the
        // sender, so the sender counts this process by that id.
        writeReplyId( aPacket.getData(), queryId );
        DatagramPacket reply_packet = new DatagramPacket( aPacket.getData(), aPacket.getLength(), aPacket.getAddress(), aPacket.getPort() );
        querySocket.send( reply_packet );
      }
    }

    private void handleReply( DatagramPacket aPacket )
    {
      int packetQueryId = readQueryId( aPacket.getData() );
      int replyId = readReplyId( aPacket.getData() );

      // Replies tagged with another query id are dropped.
      if( packetQueryId == queryId )
      {
        synchronized( queryCounters )
        {
          // Counts are keyed by the responder's reply id, so repeated replies from the same
          // responder count once; the sender address is kept for the message.
          queryCounters.addCounterElement(extractPayload(aPacket.getData(), aPacket.getLength()),
                                          new Integer( replyId ),
                                          aPacket.getAddress() );
          // Wakes waitForReplies so it can re-read the count.
          queryCounters.notifyAll();
        }
      }
    }

    @Override
    public void finalize()
    {
      // Closes the shared socket when the thread object is finalized.
      querySocket.close();
    }
  }

  private static void writeQueryId( byte[] aPacketBytes, int aID )
  {
    // Query id at offset 0, the first four header bytes.
    TLcdByteConverter.intToFourByteSFCT( aID, aPacketBytes, 0 );
  }

  private static int readQueryId( byte[] aPacketBytes )
  {
    return TLcdByteConverter.fourBytesToInt( aPacketBytes, 0 );
  }

  private static void writeReplyId( byte[] aPacketBytes, int aID )
  {
    // Reply id at offset 4, the second four header bytes.
    TLcdByteConverter.intToFourByteSFCT( aID, aPacketBytes, 4 );
  }

  private static int readReplyId( byte[] aPacketBytes )
  {
    return TLcdByteConverter.fourBytesToInt( aPacketBytes, 4 );
  }

  private static String extractPayload( byte[] aPacketBytes, int aLength )
  {
    // Decodes the bytes after the 8-byte header. The key index starts at 0, matching encodeString,
    // which also starts at 0.
    return decryptBytes(aPacketBytes, 8, aLength - 8);
  }

  /**
   * All methods synchronize on the registry itself, which is also the monitor for the wait and
   * notify between waitForReplies and handleReply.
   */
  private static final class QueryCounterRegistry
  {
    private final Hashtable<String, QueryCounter> counters;

    QueryCounterRegistry()
    {
      // Small initial capacity: one counter for the license plus any floating optional components.
      counters = new Hashtable<String, QueryCounter>( 3 );
    }

    synchronized boolean containsCounter( String aName )
    {
      return counters.containsKey( aName );
    }

    synchronized void registerCounter( String aName, int aMaxElements )
    {
      // Registering a name again replaces its counter and drops the replies already counted.
      counters.put( aName, new QueryCounter( aName, aMaxElements ) );
    }

    synchronized int getCounterElementCount( String aName )
    {
      QueryCounter counter = counters.get( aName );
      return counter.elementCount();
    }

    synchronized void addCounterElement( String aName, Object aElement, Object aInfo )
    {
      QueryCounter counter = counters.get( aName );
      // Replies for components that were never registered are ignored.
      if( counter != null )
        counter.addElement(aElement, aInfo);
    }

    private static final class QueryCounter
    {
      private final String name;
      private final int maxElements;
      /**
       * Maps reply id to sender address text; the size is the number of distinct responders.
       */
      private final Hashtable<Object, String> elements;

      QueryCounter( String aName, int aMaxElements )
      {
        name = aName;
        maxElements = aMaxElements;
        // Capacity is capped at 50, so a large limit such as Integer.MAX_VALUE doesn't preallocate
        // a huge table.
        elements = new Hashtable<Object, String>( Math.min( aMaxElements, 50 ) );
      }

      int elementCount()
      {
        return elements.size();
      }

      void addElement( Object aElement, Object aInfo )
      {
        elements.put( aElement, aInfo.toString() );
        // Fails once the count exceeds the limit: with a limit of 2, the third distinct responder
        // makes the size 3 and fails, listing every sender.
        if( elementCount() > maxElements )
        {
          StringBuilder info = new StringBuilder();
          info.append( decryptString(
                  new byte[]
                          {

                          } ) );
          info.append(name != null && name.length() > 0 ? name : decryptString(
                  new byte[]
                          {

                          } ));
          info.append( decryptString(
                  new byte[]
                          {

                          } ) );
          Enumeration<String> enumeration = elements.elements();
          while( enumeration.hasMoreElements() )
          {
            info.append( decryptString(
                    new byte[]
                            {

                            } ) );
            info.append( enumeration.nextElement() );
          }

          // Called from the listener thread, whose run method catches the Error, so that thread
          // ends once this message has been printed.
          fail( decryptString(
                  new byte[]{} ) + productName + decryptString(
                  new byte[]{} ) + info );
        }
      }
    }
  }

  /**
   * Splits a comma-separated string and trims each entry; the list is re-split on each call to
   * iterator.
   */
  private static final class CommaSeparatedList implements Iterable<String>
  {
    private final String value;

    CommaSeparatedList( String aString )
    {
      // A null string becomes empty, which still yields one empty entry.
      if( aString != null )
        value = aString;
      else
        value = "";
    }

    @Override
    public Iterator<String> iterator()
    {
      // For example " a, b ,c" yields a, b and c.
      String[] strings = value.split( "," );
      for( int i = 0; i < strings.length; i++ )
      {
        String element = strings[ i ];
        strings[ i ] = element.trim();
      }
      return Arrays.asList( strings ).iterator();
    }
  }


  /**
   * Obtains a value from the given properties object, or a default value.  Trailing and leading
   * whitespace characters are removed.
   * @param aProperties  the properties to search.
   * @param aName   the property name.
   * @param aDefault   the default value to return.
   * @return the trimmed value, or aDefault if no property found.
   */
  private static String getTrimmedPropertyOrDefault( Properties aProperties, String aName, String aDefault )
  {
    // The default must be non-null, since trim is called on the result.
    return aProperties.getProperty( aName, aDefault ).trim();
  }

  /**
   * Obtains a value from the given properties object.  Trailing and leading whitespace
   * characters are removed.
   * @param aProperties  the properties to search.
   * @param aName   the property name.
   * @return the trimmed value, or null if no property found.
   */
  private static String getTrimmedProperty( Properties aProperties, String aName )
  {
    // Returns null when absent, so callers can tell a missing value from an empty one.
    String property = aProperties.getProperty( aName );
    if( property != null )
    {
      property = property.trim();
    }
    return property;
  }

  /**
   * Shortcut for decoding a whole array from index 0.
   */
  private static String decryptString( byte[] aBytes )
  {
    return decryptBytes(aBytes, 0, aBytes.length);
  }

  private static String decryptBytes( byte[] aBytes, int aOffset, int aLength )
  {
    byte[] decrypted_bytes = new byte[aLength];
    for( int index = 0; index < aLength; ++index )
    {
      // Each byte is XORed with the key byte at the same index, cycling through the key; the
      // result is decoded with the platform charset.
      decrypted_bytes[ index ] = (byte)(aBytes[ aOffset + index ] ^ xorKey[ index % ( xorKey.length ) ]);
    }
    return new String( decrypted_bytes );
  }

  /**
   * Inverse of decryptBytes for ASCII input: the same XOR with the same cycling key.
   */
  private static byte[] encodeString(String aString) {
    byte[] bytes;
    try {
      // Non-ASCII names are rejected, because each character must map to exactly one byte for the
      // receiver to decode it.
      if ( !StandardCharsets.US_ASCII.newEncoder().canEncode(aString) ) {
        fail(String.format(
                decryptString(
                        new byte[]
                                {

                                } ),
                aString
        ));
        // Reached only if fail returns instead of throwing, so the method still can't continue
        // with bad input.
        throw new IllegalArgumentException(String.format(
                decryptString(
                        new byte[]
                                {

                                } ),
                aString
        ));
      }
      bytes = aString.getBytes(
              decryptString(
                      new byte[]{} ) );
    } catch (UnsupportedEncodingException ex) {
      // Should not happen
      fail(
              decryptString(
                      new byte[]{} ) );
      // As above, reached only if fail returns without throwing.
      throw new RuntimeException( decryptString(
              new byte[]{} ),
                                  ex );
    }
    byte[] encodedBytes = new byte[bytes.length];
    for( int index = 0; index < bytes.length; ++index )
    {
      byte currentByte = (byte)(bytes[index] ^ xorKey[index % (xorKey.length)]);
      encodedBytes[ index ] = currentByte;
    }
    return encodedBytes;
  }

  /**
   * Checks if the given host IP addresses match the given list of license IP addresses.
   * @param aHostAddresses  the host IP addresses.
   * @param aIPaddressList  the (comma-separated) IP addresses of this license.
   * @return false if no match was found, true otherwise.
   */
  private static boolean matchesHostAddress( String[] aHostAddresses, String aIPaddressList )
  {
    for( String ip_address : new CommaSeparatedList(aIPaddressList) )
    {
      for( String hostAddress : aHostAddresses )
      {
        if( ( hostAddress + '.' ).startsWith( ip_address + '.' ) )
          return true;
      }
    }
    return false;
  }

  /**
   * Checks whether one of the MAC addresses matches one of the given list of license MAC addresses.
   * @param aMACAddresses  a collection of MAC addresses of this host
   * @param aMACAddressList  a comma-separated list of MAC addresses of this license, written in hex
   * @return false if no match was found, true otherwise.
   */
  private static boolean matchesMacAddress( Collection<Long> aMACAddresses, String aMACAddressList )
  {
    for( String mac : new CommaSeparatedList(aMACAddressList) )
    {
      // Entries are hex without separators; an entry that isn't valid hex throws
      // NumberFormatException to the caller.
      long mac_address = Long.parseLong( mac, 16 );
      for( long macAddress : aMACAddresses )
      {
        if( macAddress == mac_address )
          return true;
      }
    }
    return false;
  }

  /**
   * Determines whether the given iButton code matches the given comma separated list.
   * @param aIButton  the iButton code to verify.
   * @param aIButtonList  a comma separated list of iButton codes.
   * @return true if the iButton code matches, false otherwise.
   */
  private static boolean matchesIButtonCode( long aIButton, String aIButtonList )
  {
    // The first hex entry equal to the masked code is accepted.
    for( String ibutton_code_string : new CommaSeparatedList(aIButtonList) )
      if( aIButton == Long.parseLong( ibutton_code_string, 16 ) )
        return true;
    return false;
  }

  /**
   * Returns true for the running product's own component and for a licensed component that passes
   * the include and exclude system properties, starting a floating query when the entry carries a
   * count.
   */
  private static boolean checkOptionalModule(byte[] aOptionalModule, String aComponentsListInLicense)
  {
    String moduleName = decryptString(aOptionalModule);
    Map<String,String> moduleToComponentMapping = buildModuleToComponentMapping();
    String componentName = moduleToComponentMapping.get( moduleName );
    // A module that maps to no component of the current product is refused.
    if( componentName == null )
      return false;
    // One product name is treated as another fixed name when comparing components, as in
    // buildModuleToComponentMapping.
    String currentProduct = productName.equals(
            decryptString(
                    new byte[]{} ) ) ?
                            decryptString(
                                    new byte[]{} ) :
                            productName;
    // The product's own component needs no license entry.
    if( componentName.equals( currentProduct ) )
      return true;
    // Verify whether the component is included
    Set<String> includedComponents = getSystemPropertySet( decryptString(
            new byte[]{} ) );
    // An empty include set allows every component; a non-empty one allows only those listed.
    if( !includedComponents.isEmpty() && !includedComponents.contains( componentName ) )
      return false;
    // Verify whether the component is not explicitly excluded also
    Set<String> excludedComponents = getSystemPropertySet( decryptString(
            new byte[]{} ) );
    // Exclusion wins even when the include set lists the component.
    if( excludedComponents.contains( componentName ) )
      return false;
    // A license without an optional-module list grants no further components.
    if( aComponentsListInLicense == null )
      return false;
    // Check the floating license settings
    String suffix = findComponentSuffix( componentName, aComponentsListInLicense );
    if( suffix == null )
      return false;
    // An empty suffix means no floating limit; "(5)" gives 5, and Integer.decode also accepts
    // forms such as "(0x10)", which gives 16.
    int floating_licenses;
    if( suffix.isEmpty() )
      floating_licenses = -1; // No floating licenses.
    else
      floating_licenses = Integer.decode( suffix.substring( 1, suffix.length() - 1 ) );
    // try to obtain a floating license
    if( floating_licenses != -1 && querySocket != null && queryCounters != null )
    {
      // The check and the registration happen under the registry lock, so each component is
      // registered and queried only once.
      synchronized( queryCounters )
      {
        if( !queryCounters.containsCounter( componentName ) )
          registerAndQuery( componentName, floating_licenses );
      }
    }
    // The module is reported as available as soon as a floating query has been sent, without
    // waiting for a reply.
    return true;
  }

  /**
   * Get a set of strings for a system property containing separated strings.
   * Will always return a set.
   * @param aSystemProperty The system property name
   * @return A set of elements from the requested system property
   */
  private static Set<String> getSystemPropertySet( String aSystemProperty )
  {
    // An unset or empty property yields an empty, immutable set.
    String value = System.getProperty( aSystemProperty, null );
    if( value == null || value.isEmpty() )
      return Collections.emptySet();
    return new HashSet<>( Arrays.asList(
            value.split(
                    decryptString(
                            new byte[]{} ) ) ) );
  }

  /**
   * Convert the component -> modules mapping in packaging resource into a module -> component mapping.
   * @return The module -> component mapping
   */
  private static Map<String, String> buildModuleToComponentMapping()
  {
    // The map is rebuilt from the packaging configuration on every call.
    Map<String, String> moduleToComponentMapping = new HashMap<>();
    for( Map.Entry<String, String> e: packagingConfiguration.entrySet() ) {
      String propertyName = e.getKey();
      String propertyValue = e.getValue();

      // The same product substitution as in checkOptionalModule, so both methods build names the
      // same way.
      String currentProduct = productName;
      if( currentProduct.equals(
              decryptString(
                      new byte[]{} ) ) )
        currentProduct = decryptString(
                new byte[]{} );
      String productPrefix = String.format(
              decryptString(
                      new byte[]{} ),
              currentProduct
      );

      // Only keys for the current product are used; the rest of the key is the component name.
      if( !propertyName.startsWith(productPrefix) )
        continue;
      String componentName = propertyName.substring( productPrefix.length() );
      String[] modules = propertyValue.split( "" );
      // Every piece of the value maps back to this component. Entries are visited in key order, so
      // a later key overrides an earlier one for the same module.
      for( String module: modules )
        moduleToComponentMapping.put( module, componentName );
    }
    return moduleToComponentMapping;
  }

  /**
   * Finds a component with the given name in the optional component list string. A list entry
   * matches if it equals the name, or if it is the name followed by a count in parentheses.
   * @param aOptionalComponent      the component name to search for.
   * @param aOptionalComponentList the optional component list in which to search.
   * @return the part of the matching entry after the name (empty, or the count including the
   * parentheses), or null if not found.
   */
  private static String findComponentSuffix( String aOptionalComponent, String aOptionalComponentList )
  {
    // Returns the first matching entry's suffix. For the name B, "B(3)" gives "(3)" and "B" gives
    // "", while "BC" and "B(3" don't match.
    int length = aOptionalComponent.length();
    for( String optional_module_string : new CommaSeparatedList(aOptionalComponentList) )
      if( optional_module_string.equals( aOptionalComponent ) ||
          optional_module_string.startsWith( aOptionalComponent ) &&
          optional_module_string.length() > length &&
          optional_module_string.charAt( length ) == '(' &&
          optional_module_string.charAt( optional_module_string.length() - 1 ) == ')' )
        return optional_module_string.substring( length );
    return null;
  }

  /**
   * Returns the modification time of the given resource (archive or file), or zero if it doesn't exist.
   * @param aResource  the name of the resource to query.
   * @return the modification time of the given resource.
   */
  private static long getModificationTime( String aResource )
  {
    // Returns 0 when the resource can't be located or read, because every exception is ignored.
    long modification_time = 0;
    try
    {
      String file_name = getResourcePath( aResource );
      // For an archive, the time of its first entry is used instead of the file's own timestamp.
      if( file_name.endsWith( decryptString(
              new byte[]{} ) ) ||
          file_name.endsWith( decryptString(
              new byte[]{} ) ) )
      {
        // Use the time of the first entry of the archive.
        try( ZipFile zip_file = new ZipFile( file_name ) )
        {
          modification_time = zip_file.entries().nextElement().getTime();
        }
      }
      else
      {
        // File.lastModified returns 0 for a missing file.
        modification_time = new File( file_name ).lastModified();
      }
    }
    catch( Exception ignored )
    {
    }

    return modification_time;
  }


  /**
   * Returns the newest modification time of the given resource and of all the directories
   * in its path.
   * @param aResource  the name of the resource to query.
   * @return the newest modification time.
   */
  private static long getNewestModificationTime( String aResource )
  {
    // Starts from the resource's own time and then raises it to the newest of its file and every
    // parent directory up to the root.
    long modification_time = 0;
    try
    {
      // Get the modification time of the actual file.
      modification_time = getModificationTime( aResource );

      String file_name = getResourcePath( aResource );
      do
      {
        // Query the file / directory.
        File file = new File( file_name );
        // For /a/b/c.jar this visits c.jar, /a/b, /a and /.
        long file_time = file.lastModified();

        // Store the newest time stamp.
        if( file_time > modification_time )
        {
          modification_time = file_time;
        }

        // Go up one level.
        file_name = file.getParent();

        // Continue the loop, until we're at the root.
      }
      while( file_name != null );
    }
    catch( Exception ignored )
    {
    }

    return modification_time;
  }


  /**
   * Returns the file name part of the resource URL.
   * @param aResource  The resource name.
   * @return the actual file name.
   */
  private static String getResourcePath( String aResource )
  {
    // Resolves the resource through the class loader of TLcdNoBoundsException; a missing resource
    // throws NullPointerException, which the callers catch.
    Object object = new TLcdNoBoundsException();
    String name = object.getClass().getClassLoader().getResource( aResource ).getFile();

    // The file part may itself be a URL.
    try
    {
      // A jar URL's file part is itself a URL: "file:/x.jar!/a" parses to "/x.jar!/a". Other file
      // parts raise MalformedURLException and are kept as they are.
      name = new java.net.URL( name ).getFile();
    }
    catch( MalformedURLException ignored )
    {
    }

    // Skip the part up to and including the first ':' after the start.
    int index1 = name.indexOf( ':', 2 ) + 1;

    // Remove part after '!' (used in jar or zip entry URLs).
    int index2 = name.indexOf( '!', index1 );
    // Removes everything from the first '!' after the start, or from the first '+' when there is
    // no '!'. For "/C:/d/x.jar!/a" the search from index 2 finds the colon, giving "/d/x.jar".
    if( index2 < 0 )
    {
      // Otherwise remove part after '+'.
      index2 = name.indexOf( '+', index1 );
    }

    return index2 < 0 ? name.substring( index1 ) : name.substring( index1, index2 );
  }


  /**
   * Verifies the serial number against the given value and its checksum.
   * @param aSerialNumber  the expected serial number.
   */
  static void verifySerialNumber( int aSerialNumber )
  {
    // Since >>> binds tighter than ^, the low byte of sum is the XOR of all four bytes. For
    // 0x5a000000 that is 5a^00^00^00 = 0x5a, so it passes the check.
    int sum = aSerialNumber >>> 24 ^ aSerialNumber >>> 16 ^ aSerialNumber >>> 8 ^ aSerialNumber;

    // The license's hex serial number is truncated to an int and must also equal the given value.
    if( ( sum & 0xff ) != 0x5a ||
        (int)Long.parseLong( serialNumber, 16 ) != aSerialNumber )
    {
      fail( decryptString(
              new byte[]{} ) + productName + decryptString(
              new byte[]{} ) + serialNumber + decryptString(
              new byte[]{} ) + Integer.toHexString( aSerialNumber ) + decryptString(
              new byte[]{} ) );
    }
  }


  // Auxiliary methods.

  /**
   * Prints the given warning message and prints the stack trace.
   * @param aMessage  the warning message.
   */
  private static void warn( String aMessage )
  {
    // Prints and shows a stack trace but never stops anything; only fail does that.
    printMessage( aMessage );

    // Create an error object and print the stack trace.
    createError( aMessage, null ).printStackTrace();
    // Cleared right after createError, so this warning can't later be thrown by the constructor or
    // getSharedInstance as a pending error.
    LicenseErrorCreator.pendingError = null;
  }


  private static void logComponentWarning( String aMessage )
  {
    LicenseMessagePrinter.showLicenseMessage( aMessage );
  }


  /**
   * Prints a message and stops the application.
   * @param aMessage  the error message.
   */
  private static boolean fail( String aMessage )
  {
    // Callers mostly ignore the result, because normally an Error is thrown instead of a return.
    return failWithStackTrace( aMessage, null );
  }

  /**
   * Prints a message and stops the application.
   * @param aMessage  the error message.
   * @param aStackTraceToInclude the stack trace to include
   * @return true if the application was not stopped.
   */
  private static boolean failWithStackTrace( String aMessage, StackTraceElement[] aStackTraceToInclude )
  {
    // printMessage returns the message with the license location added, and that longer text goes
    // into the Error.
    aMessage = printMessage( aMessage );

    try
    {
      // Create an error object and throw it, to make sure that the application stops.
      Error licenseError = createError( aMessage, aStackTraceToInclude );
      // Logs the error and then the license contents before throwing, so both are recorded even if
      // the caller swallows the Error.
      logError(licenseError);
      readLicenseContents( licenseFileName );
      throw licenseError;
    }
    catch( IllegalArgumentException exception ) // Thrown while scanning the printed stack trace.
    {
      // Reached only when createError's stack trace scan throws. A System method named by a
      // decrypted string is then called reflectively with -1, and its failure is ignored.
      try
      {
        System.class.getMethod( decryptString(
                new byte[]{} ), new Class[] {int.class} ).invoke( null, new Object[]{new Integer( -1 )} );
      }
      catch( Exception reflectionFailure )
      {
      }

      try
      {
        // If stopping the thread group throws, the current thread sleeps for Long.MAX_VALUE
        // milliseconds instead.
        Thread.currentThread().getThreadGroup().stop();
      }
      catch( Exception ex )
      {
        // Fall back to putting the thread asleep forever.
        try
        {
          Thread.sleep( Long.MAX_VALUE );
        }
        catch( InterruptedException interrupted )
        {
        }
      }
    }
    // Reached only after the fallback path returns.
    return true; // We'll always return true
  }

  /**
   * Logs the contents of the license file, up to a limit.
   * @param aLicenseSourceName the source to read from
   */
  private static void readLicenseContents( String aLicenseSourceName )
  {

    // Does nothing when no license file name has been recorded.
    if( aLicenseSourceName == null )
      return;

    try
    {
      InputStream licenseInputStream = openLicenseStream(aLicenseSourceName);
      if( licenseInputStream == null )
        return;

      try( InputStream inputStream = new BufferedInputStream( licenseInputStream ) )
      {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedOutputStream out = new BufferedOutputStream( bos );
        // We'll read out 50k at most
        final int byteLimit = 50 * 1024;
        int b = inputStream.read();
        // Reads one byte at a time and stops after 50 * 1024 = 51200 bytes or at end of stream,
        // whichever comes first.
        for( int bytesRead = 0; b != -1 && bytesRead < byteLimit; ++bytesRead )
        {
          out.write( b );

          b = inputStream.read();
        }
        // Closing flushes the buffered stream into bos before its bytes are read.
        out.close();

        // ISO-8859-1 maps each byte to exactly one char, so any byte content decodes without
        // error.
        String licenseContents = new String( bos.toByteArray(), StandardCharsets.ISO_8859_1 );

        // Logged at error level with no throwable attached.
        logMessage( decryptString(
                new byte[]{} ) + licenseContents, null, true );
      }
    }
    catch( IOException ignored )
    {
    }
  }

  /**
   * Prints the message. Also adds the license file location, when known.
   * @param aMessage  the message to be printed.
   * @return the message including the extra information.
   */
  private static String printMessage( String aMessage )
  {
    // Locate the license file.
    URL url = null;
    // The location is looked up through the system class loader first, then through the loader of
    // TLcdStringUtil.
    if( licenseFileName != null )
    {
      url = ClassLoader.getSystemResource(licenseFileName);
      if (url == null)
      {
        url = TLcdStringUtil.class.getClassLoader().getResource(licenseFileName);
      }
    }
    // The location is appended only when the license resource can be resolved to a URL.
    if (url != null)
      aMessage += System.getProperty(decryptString(
              new byte[]{} )
      ) + decryptString(
              new byte[]{} ) +
      url + decryptString(
              new byte[]{} );

    aMessage += System.getProperty( decryptString(
            new byte[]{} ) ) +
                decryptString(
                        new byte[]{} ) + System.getProperty( decryptString(
                        new byte[]{} ) ) + decryptString(
                        new byte[]{} );

    // Put some extra whitespace around the message so that it gets noticed.
    System.err.println();
    // The blank lines before and after make the message stand out on standard error.
    System.err.println( aMessage );
    System.err.println();
    return aMessage;
  }


  /**
   * Creates an error instance of the given message.
   * @param aMessage  the message of the error.
   * @return a new error instance of the given message.
   */
  private static Error createError( String aMessage, StackTraceElement[] aStackTraceToInclude )
  {
    Error error = LicenseErrorCreator.createError( aMessage, aStackTraceToInclude );

    // When no stack trace is given, the error's printed trace is scanned, and the scan throws
    // IllegalArgumentException as soon as a tab, 'a', 't' and a space appear in a row.
    if( aStackTraceToInclude == null || aStackTraceToInclude.length <= 0 )
    {
      // Scan the printed stack trace; a "\tat " sequence throws an IllegalArgumentException.
      error.printStackTrace( new PrintStream(
              new OutputStream()
              {
                // The scanning state
                private int matchedCount;


                @Override
                public void write( int value ) throws IOException
                {
                  // A small state machine: "\tat " reaches count 3 at the space and throws. Any
                  // other char resets the count to 0, so "\t\tat " never triggers, because the
                  // second tab resets rather than restarting the match.
                  if( value == ' ' &&
                      matchedCount == 3 )
                  {
                    throw new IllegalArgumentException();
                  }
                  else if( ( value == '\t' &&
                             matchedCount == 0 )    ||
                           ( value == 'a' &&
                             matchedCount == 1 )    ||
                           ( value == 't' &&
                             matchedCount == 2 ))
                  {
                    // Keep a state.
                    ++matchedCount;
                  }
                  else
                  {
                    // Reset the state, as this isn't a match.
                    matchedCount = 0;
                  }
                }
              }
      ) );
    }
    return error;
  }


  /**
   * Verifies whether the given optional modules are available. If not, an error message is
   * printed and an error will be thrown.
   * @param aOptionalComponent an encoded string identifying an optional module.
   * @return true if the given optional modules are available, false otherwise.
   */
  public static boolean internal( byte[] aOptionalComponent )
  {
    // A single marker byte only triggers the packaging check.
    if( aOptionalComponent[ 0 ] == -25 &&
        aOptionalComponent.length == 1 )
    {
      // A lone marker byte runs only the packaging check and always returns true.
      if( packagingRequired && isCalledFromJar() )
      {
        warn(
                decryptString(
                        new byte[]
                                {
                                } ) +
                productName +
                decryptString(
                        new byte[]{} )
        );
        logComponentWarning(
                decryptString(
                        new byte[]
                                {
                                } ) +
                productName +
                decryptString(
                        new byte[]{} )
        );
      }
      return true;
    }

    byte[] optional_module = aOptionalComponent;
    // With a leading marker byte, the rest of the array names the module, and a failed check later
    // returns false instead of failing.
    if( aOptionalComponent[ 0 ] == -25 )
    {
      optional_module = new byte[ aOptionalComponent.length - 1 ];
      System.arraycopy( aOptionalComponent, 1, optional_module, 0, optional_module.length );
    }

    // One fixed byte pattern selects a check that depends only on the product name, not on the
    // optional-module list.
    boolean luciadLightspeedLMCheck = Arrays.equals(optional_module, new byte[]{} );

    boolean optionalModuleVerified;
    if( luciadLightspeedLMCheck )
    {
      // This check passes for every product except the one fixed name.
      optionalModuleVerified = !decryptString(
              new byte[]{} ).
              equals( productName );
    }
    else
    {
      optionalModuleVerified = checkOptionalModule(optional_module, optionalModules);
    }

    if( optionalModuleVerified )
    {
      return true;
    }
    else
    {
      // Marked requests only report the result, so callers can test for a module without stopping.
      if( aOptionalComponent[ 0 ] == -25 )
      {
        // With the marker byte, report the result without failing
        return false;
      }

      String message;
      StackTraceElement[] stackTraceToInclude;
      if( luciadLightspeedLMCheck )
      {
        message = decryptString(
                new byte[]{} );
        message += decryptString(
                new byte[]{} );
        message += decryptString(
                new byte[]{} );
        message += decryptString(
                new byte[]{} );
        // This failure carries the caller's stack trace, which also skips the stack scan in
        // createError.
        stackTraceToInclude = getCallerStackTrace();
      }
      else
      {
        message = decryptString(
                new byte[]{} ) + productName + decryptString(
                new byte[]{} ) + decryptString( aOptionalComponent ) + decryptString(
                new byte[]{} );
        // A null trace makes createError scan the printed trace as usual.
        stackTraceToInclude = null;
      }

      return failWithStackTrace( message, stackTraceToInclude );
    }

  }

  private static StackTraceElement[] getCallerStackTrace()
  {
    int numberOfFramesToSkip = 2;
    StackTraceElement[] stackTrace = new Exception().getStackTrace();
    // Drops the first two frames, this method and internal(byte[]), so the copied trace starts at
    // the code that called internal.
    StackTraceElement[] stackTraceToInclude = new StackTraceElement[stackTrace.length - numberOfFramesToSkip];
    System.arraycopy( stackTrace, numberOfFramesToSkip, stackTraceToInclude, 0, stackTraceToInclude.length );
    return stackTraceToInclude;
  }

  /**
   * Returns the requested license string identified by aID.
   * @param aID  the identifier of the requested string.
   * @return the requested string, or null for an unknown identifier.
   */
  public static String internal( int aID )
  {
    // Each id from 418 to 428 returns one stored license string.
    switch( aID )
    {
      case 418: return evaluationCopyright;
      case 419: return evaluationMessage;
      case 420: return copyright;
      case 421: return displayMessage;
      case 422: return serialNumber;
      case 423: return licensee;
      case 424: return s63HardwareId;
      case 425: return s63UserPermit;
      case 426: return licenseFileName;
      case 427: return s63Manufacturer;
      case 428: return productName;
    }
    // Any other id returns null.
    return null;
  }

  private static void logInfo( String aMessage )
  {
    logMessage(aMessage, null, false);
  }

  private static void logError( Error aLicenseError )
  {
    logMessage( aLicenseError.getMessage(), aLicenseError, true );
  }

  /**
   * Logging runs on a new thread, so the call returns at once and messages from separate calls may
   * be logged in any order.
   */
  private static void logMessage( String aMessage, Throwable aThrowable, boolean aError )
  {
    final ILcdLogger logger = TLcdLoggerFactory.getLogger(
            decryptString(
                    new byte[]
                            {
                            } )
    );

    // The Runnable reads the captured parameters, which are effectively final, so no copies are
    // needed.
    new Thread(
            new Runnable()
            {
              @Override
              public void run()
              {
                if( aError )
                  logger.error( aMessage, aThrowable );
                else
                  logger.info( aMessage );
              }
            },
            decryptString(
                    new byte[]{} ) ) {
      @Override
      public StackTraceElement[] getStackTrace()
      {
        // The thread reports an empty stack trace whenever getStackTrace is called on it.
        return new StackTraceElement[0];
      }
    }.start();
  }

}
