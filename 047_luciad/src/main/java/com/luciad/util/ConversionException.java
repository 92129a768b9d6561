/*
 * Checks a license properties file when the class is first loaded, then enforces the result
 * through its instances. The static initializer finds the file through system properties or
 * resource-path prefixes. It reads the fields and checks product identifiers, file time stamps,
 * expiry, local IPv4 addresses, MAC addresses, a hardware id, a signed entry map and a checksum,
 * and it can start a UDP discovery exchange. Failures go through failLicense, which prints
 * diagnostics, reports asynchronously and throws an Error. The outcome is kept in static fields
 * that isValidKey, getFieldById and verifyHash read, and each constructor and getSharedInstance
 * call rethrows an error held by StackTraceErrorFactory.
 */
package com.luciad.util;

import com.luciad.internal.io.FileUtils;
import com.luciad.internal.util.DigestHelper;
import com.luciad.io.ResourceLocator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Convenience class that allows us to throw an exception that doesn't contain its stack trace.
 */
public class ConversionException extends Exception {

  /**
   * Used only by setStackTraceOn3 to warn when per-call stack traces are switched on.
   */
  private static final Logger logger = LoggerFactory.getLogger(ConversionException.class);

  /**
   * When true, getSharedInstance builds a new exception on each call instead of handing out the
   * shared one.
   */
  private static boolean stackTraceOn;
  /**
   * Created lazily by getSharedInstance on its first call while stack traces are off, then
   * returned on every later call.
   */
  private static ConversionException sharedInstance;
  private static final boolean disabledFlagA = false;
  private static final boolean disabledFlagB = false;
  /**
   * Key for xorDecode and encodeXor: byte i of the data is XORed with key byte i % key length, so
   * encoding and decoding are the same operation.
   */
  private static final byte[] xorKey;
  /**
   * Holds the same value as the literal XORed with the native MAC address in the MAC check.
   */
  private static final long macMask = 0x320464315c70L;
  /**
   * Holds the same value as the literal XORed with the hardware id in the hardware-id check.
   */
  private static final long hardwareIdMask = 0x320454316c70L;
  private static final long minuteMillis = 60000L;
  /**
   * 12 h = 12 * 3600 * 1000 = 43,200,000 ms; file time stamps may lie this far ahead of the clock
   * before the expiry check fails.
   */
  private static final long halfDayMillis = 43200000L;
  /**
   * 24 * 3600 * 1000 ms; dividing the remaining time by it gives whole days, truncated toward
   * zero.
   */
  private static final long dayMillis = 86400000L;
  private static final long retryWaitMillis = 1000L;
  private static final int maxRetries = 10;
  private static final int hoursPerDay = 24;
  /**
   * Location of the properties file last tried; each retry overwrites it, and diagnostics, failure
   * reports and getFieldById(426) read it.
   */
  private static String propsPath;
  /**
   * Set together with secondaryExpiry only when the file's secondary flag parses as true,
   * otherwise left null.
   */
  private static String secondaryId;
  private static String secondaryExpiry;
  private static final String primaryId;
  private static final String expiryText;
  private static final String productVersion;
  private static final String featureSetA;
  private static final String featureSetB;
  private static final String featureSetC;
  /**
   * Salt at index 0 and Base64 digest at index 1 from the hash field split on '$'; null when the
   * file has no hash.
   */
  private static final String[] hashParts;
  /**
   * Hex text compared by verifyChecksum; the constructor fails when it is null.
   */
  private static final String checksumHex;
  private static final String licensedProducts;
  static final String productId;
  private static final String altProductId;
  private static final String primaryProduct;
  /**
   * Signed entries with the expected-hash entry removed; buildLookupMap reads it to map key
   * characters to product names.
   */
  private static final SortedMap<String, String> signatureEntries;
  /**
   * Copied from isMultiProductWarningNeeded; isValidKey uses it to decide whether a single-byte
   * marker key triggers a warning.
   */
  private static final boolean strictCheck;
  /**
   * Socket for discovery packets: a multicast socket when no host is configured, a plain
   * DatagramSocket otherwise.
   */
  static DatagramSocket discoverySocket;
  private static InetAddress[] discoveryAddresses;
  private static int discoveryPort;
  /**
   * Set only when unicast discovery starts; awaitResponse clears it under the reporter lock, so
   * only the first caller waits for a reply.
   */
  private static boolean discoveryActive;
  private static String discoveryHost;
  /**
   * Lower 32 bits of the clock at discovery start, written into the first four bytes of every
   * packet sent.
   */
  static int startTime;
  /**
   * Tracks announced names and their values; also the monitor on which awaitResponse waits and
   * isLicensedFor synchronizes.
   */
  static HandlerRegistry reporter;

  static {
    // Installs a static provider on DigestHelper before any file is read.
    DigestHelper.instance = new NameLookupProvider();
    stackTraceOn = false;
    // Must be assigned before the first decryptString call below, because xorDecode reads this
    // key.
    xorKey = new byte[]{};

    // True when StringCase's runtime class name differs from a stored name; when set it skips the
    // required-setting check and the multi-product warning, and it selects the wording of the
    // not-found message.
    boolean brokenFileNameFlag = !new StringCase().getClass().getName().equals(decryptString(new byte[]{}));
    // Separator and extension that the retry path places around the attempt number to build
    // numbered file names.
    String retrySeparator = decryptString(new byte[]{});
    String retryExtension = decryptString(new byte[]{});

    Properties defaultLicenseProps = null;
    boolean isEvalLicenseFile = false;

    // first we try to read the path from the system property
    try {
      // Checks the listed system properties in order and stops at the first one that is set, even
      // if its file cannot be loaded, in which case defaultLicenseProps stays null and the prefix
      // search below runs.
      String names[] = new String[]{};
      Iterator<String> nameIt = Arrays.asList(names).iterator();

      while (nameIt.hasNext()) {
        propsPath = System.getProperty(nameIt.next());
        if (null != propsPath) {
          defaultLicenseProps = loadProperties(propsPath);
          // Whether the file counts as an evaluation file depends only on a marker in its path.
          isEvalLicenseFile = propsPath.contains(decryptString(new byte[]{}));
          break;
        }
      }
    } catch (SecurityException e) {
      // ignored
    }

    // Builds two prefixes per product identifier, or two fixed prefixes when there are none, so
    // the search order is identifier folders first and the jar root last.
    List<String> pathPrefixes = new ArrayList<String>();
    Set<String> ids = loadProductIdentifiers();
    for (String id : ids) {
      pathPrefixes.addAll(Arrays.asList(
              String.format(decryptString(new byte[]{}), id),
              String.format(decryptString(new byte[]{}), id)));
    }
    if (ids.isEmpty()) {
      pathPrefixes.add(decryptString(new byte[]{}));
      pathPrefixes.add(decryptString(new byte[]{}));
    }
    // Empty prefix for the root of the jar.
    pathPrefixes.add("");

    // no file found by system property, try the first file name under each prefix.
    if (null == defaultLicenseProps) {
      // The first file name is tried under each prefix in order, and the first that loads is kept
      // as a non-evaluation file.
      for (String prefix : pathPrefixes) {
        propsPath = prefix + decryptString(new byte[]{});
        defaultLicenseProps = loadProperties(propsPath);
        if (null != defaultLicenseProps) {
          isEvalLicenseFile = false;
          break;
        }
      }
    }

    // still nothing found, try the second file name under each prefix.
    if (null == defaultLicenseProps) {
      // Only when no first-name file was found is the second name tried; a hit here marks the file
      // as an evaluation file.
      for (String prefix : pathPrefixes) {
        propsPath = prefix + decryptString(new byte[]{});
        defaultLicenseProps = loadProperties(propsPath);
        if (null != defaultLicenseProps) {
          isEvalLicenseFile = true;
          break;
        }
      }
    }

    // An Error thrown here is outside the retry block, so it escapes the static initializer and
    // the class fails to initialize.
    if (null == defaultLicenseProps) {
      failLicense(
              decryptString(new byte[]{}) +
                      decryptString(new byte[]{}) +
                      decryptString(new byte[]{}) + (
                      brokenFileNameFlag ?
                              decryptString(new byte[]{}) :
                              decryptString(new byte[]{}))
                      + decryptString(new byte[]{}));
    }

    // Expected value of the license kind field, and the base name from which numbered retry files
    // are built.
    String baseFileName = isEvalLicenseFile ? decryptString(new byte[]{}) : decryptString(new byte[]{});

    // Counts retries; each pass of the loop validates the current properties, and the loop ends at
    // the break after all checks pass.
    int attempt = 0;
    while (true) {
      // getTrimmedProperty gives null for an absent key, while getPropertyOrDefault falls back to
      // its default and trims it, so those fields are not null here.
      String valueLicenseFile = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String resourceLicenseFile = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String signatureID = getPropertyOrDefault(defaultLicenseProps, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String altProduct = getPropertyOrDefault(defaultLicenseProps, decryptString(new byte[]{}), resourceLicenseFile + decryptString(new byte[]{}));
      String versionString = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String licenseKind = getPropertyOrDefault(defaultLicenseProps, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String productsSpec = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String requiredSetting = getPropertyOrDefault(defaultLicenseProps, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String jarWarningSetting = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String startupDelaySetting = getPropertyOrDefault(defaultLicenseProps, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String expDateStr = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String expDateStr2 = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String secondaryValue = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String allowedIps = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String allowedMacs = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String allowedHardwareIds = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String additionalValue = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String traceTtl = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String secondaryHost = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String secondaryHosts = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String localSidePort = getPropertyOrDefault(defaultLicenseProps, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String multicastTtl = getPropertyOrDefault(defaultLicenseProps, decryptString(new byte[]{}), decryptString(new byte[]{}));
      String featureA = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String featureB = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String featureC = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String hash = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String checksum = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));
      String keyValue = getTrimmedProperty(defaultLicenseProps, decryptString(new byte[]{}));

      // These five fields are required; like the checks up to the kind comparison, this failure
      // sits before the try block and is not retried with a numbered file.
      if (valueLicenseFile == null || versionString == null || checksum == null || resourceLicenseFile == null || keyValue == null) {
        failLicense(decryptString(new byte[]{}));
      }
      // A specific marker value in the allowed-address field is rejected outright rather than
      // matched against local addresses.
      if (allowedIps != null && allowedIps.trim().equals(decryptString(new byte[]{}))) {
        failLicense(decryptString(new byte[]{}));
      }
      if (allowedMacs != null && allowedMacs.trim().equals(decryptString(new byte[]{}))) {
        failLicense(decryptString(new byte[]{}));
      }

      String alternativeProductId = null;
      try {
        // Maps the product id to an alternative id through a classpath resource; a read error
        // leaves it null and processing continues.
        alternativeProductId = readResourceProperty(resourceLicenseFile);
      } catch (IOException e) {
        // Ignore
      }
      String parentProductId = null;

      boolean DCMASPresent = false;
      if (!ids.isEmpty()) {
        // With one identifier this is that identifier; with several, the set from Collectors.toSet
        // has no defined order.
        parentProductId = ids.stream().findFirst().get();

        // True only when both the product field and the first identifier equal fixed values; it
        // then skips the address, MAC, hardware-id, discovery, required-setting and multi-product
        // checks.
        DCMASPresent = decryptString(new byte[]{}).equals(resourceLicenseFile) &&
                decryptString(new byte[]{}).equals(parentProductId);

        // For one specific product value a specific identifier must be on the classpath; otherwise
        // the product id, its alternative id or DCMASPresent must match. A mismatch only warns.
        final boolean isValid = resourceLicenseFile.equals(decryptString(new byte[]{})) ?
                ids.contains(decryptString(new byte[]{})) :
                ids.contains(resourceLicenseFile) || ids.contains(alternativeProductId)
                        || DCMASPresent;
        if (!isValid) {
          String message;
          // With exactly one identifier the message names both it and the licensed product;
          // otherwise it names only the product.
          if (ids.size() == 1) {
            message = String.format(decryptString(new byte[]{}),
                    resourceLicenseFile, ids.iterator().next());
          } else {
            message = String.format(decryptString(new byte[]{}), resourceLicenseFile);
          }
          warn(message);
        }
      }

      // Empty when altProduct is empty, otherwise fixed text built around altProduct; it is logged
      // below and stored as expiryText.
      String resolvedExpDate = (altProduct.length() > 0 ?
              altProduct + decryptString(new byte[]{}) + "" + decryptString(new byte[]{}) + "2026" : "");

      try {
        // Loading and constructing LicenseVerifier is guarded by a catch of every Exception, so a
        // failure here does not stop validation.
        Class.forName(decryptString(new byte[]{}));
        new LicenseVerifier(valueLicenseFile, resourceLicenseFile, signatureID, altProduct, versionString, licenseKind,
                productsSpec, requiredSetting, jarWarningSetting, startupDelaySetting, expDateStr, expDateStr2,
                secondaryValue, allowedIps, allowedMacs, allowedHardwareIds, additionalValue, traceTtl, secondaryHost,
                secondaryHosts, localSidePort, multicastTtl, featureA, featureB, featureC, hash, checksum, keyValue);
      } catch (Exception e) {
        // ignored
      }

      // The kind declared in the file must match how the file was found, so a file found under the
      // evaluation name must declare the evaluation kind.
      if (!licenseKind.equals(baseFileName)) {
        String message = decryptString(new byte[]{}) +
                resourceLicenseFile + decryptString(new byte[]{}) +
                licenseKind + decryptString(new byte[]{});
        failLicense(message);
      }

      // Boolean.parseBoolean is true only for "true" in any case; other text or null gives false.
      boolean isSecondary = secondaryValue != null && Boolean.parseBoolean(secondaryValue);
      // Needs no DCMASPresent, no StringCase mismatch, a set jar-warning field and a value that
      // differs from a fixed one.
      boolean isMultiProductWarningNeeded = !DCMASPresent && !brokenFileNameFlag && jarWarningSetting != null &&
              !jarWarningSetting.equals(decryptString(new byte[]{}));

      // Failures in this block throw Error, which the catch below turns into a retry with the next
      // numbered file.
      try {
        if (!DCMASPresent && !brokenFileNameFlag &&
                !requiredSetting.equals(decryptString(new byte[]{}))) {
          failLicense(decryptString(new byte[]{}) + resourceLicenseFile +
                  decryptString(new byte[]{}));
        }

        // Setting both feature B and feature C in one file is rejected.
        if (featureC != null && featureB != null) {
          failLicense(decryptString(new byte[]{}));
        }
        // Warns and reports only when a calling class on the current stack is loaded through the
        // checked URL protocol.
        if (isMultiProductWarningNeeded && isCalledFromJar()) {
          warn(decryptString(new byte[]{}) +
                  resourceLicenseFile + decryptString(new byte[]{}));
          reportViolation(decryptString(new byte[]{}) +
                  resourceLicenseFile + decryptString(new byte[]{}));
        }

        long sysTime = System.currentTimeMillis();
        long remainingTime = 0;
        // The stream collects the timestamps of the classes on a printed stack trace.
        ClassTimestampStream timestamps = new ClassTimestampStream();
        // The exception is created here so that its printed trace runs through the classes that
        // are loading this one.
        new TLcdNoBoundsException().printStackTrace(new PrintStream(timestamps));
        // Unless the delay setting equals a fixed value, a newest class stamp within one minute of
        // the clock in either direction causes a 60 s sleep; for a stamp 30 s old, |diff| = 30,000
        // < 60,000, so the thread sleeps.
        if (!startupDelaySetting.equals(decryptString(new byte[]{})) && Math.abs(sysTime - timestamps.getNewestStamp()) < 60000L) {
          String message = decryptString(new byte[]{}) +
                  resourceLicenseFile + decryptString(new byte[]{});
          logInfo(message);
          try {
            Thread.sleep(60000L);
          } catch (InterruptedException e) {
            //ignore if we can't sleep
          }
        }

        // check the expiration date if used
        if (expDateStr != null || expDateStr2 != null) {
          try {
            // The formatter uses a calendar in the default time zone, so date-only expiry text is
            // read as local time.
            SimpleDateFormat formatter = new SimpleDateFormat(decryptString(new byte[]{}));
            GregorianCalendar cal = new GregorianCalendar(TimeZone.getDefault());
            formatter.setCalendar(cal);
            // latest timestamps of the relevant files and their folders
            long licenseStamp = getLatestModified(propsPath);
            long firstPathStamp = getLatestModified(decryptString(new byte[]{}));
            long secondPathStamp = getLatestModified(decryptString(new byte[]{}));
            long classFileStamp = timestamps.getNewestModified();
            // A formatted date takes priority; otherwise the second field is read as hexadecimal
            // milliseconds, so "186a0" gives 100,000 ms after the epoch.
            final long expirationTime = expDateStr != null ?
                    formatter.parse(expDateStr).getTime() :
                    Long.parseLong(expDateStr2, 16);
            // Negative once the expiry moment has passed.
            remainingTime = expirationTime - sysTime;

            // Any stamp more than 12 h ahead of the clock fails; with the clock at T and a stamp
            // at T + 13 h, T + 12 h < T + 13 h triggers it. Each stamp adds its own code, 4a to 4d
            // in hex, to the message.
            long sysTimeMaxHourDiff = sysTime + halfDayMillis;
            String errmsg = decryptString(new byte[]{});
            if (sysTimeMaxHourDiff < licenseStamp) {
              failLicense(errmsg + Integer.toHexString(74) + decryptString(new byte[]{}) + Long.toHexString(licenseStamp) + decryptString(new byte[]{}) + Long.toHexString(sysTimeMaxHourDiff) + decryptString(new byte[]{}));
            }
            if (sysTimeMaxHourDiff < firstPathStamp) {
              failLicense(errmsg + Integer.toHexString(75) + decryptString(new byte[]{}) + Long.toHexString(firstPathStamp) + decryptString(new byte[]{}) + Long.toHexString(sysTimeMaxHourDiff) + decryptString(new byte[]{}));
            }
            if (sysTimeMaxHourDiff < secondPathStamp) {
              failLicense(errmsg + Integer.toHexString(76) + decryptString(new byte[]{}) + Long.toHexString(secondPathStamp) + decryptString(new byte[]{}) + Long.toHexString(sysTimeMaxHourDiff) + decryptString(new byte[]{}));
            }
            if (sysTimeMaxHourDiff < classFileStamp) {
              failLicense(errmsg + Integer.toHexString(77) + decryptString(new byte[]{}) + Long.toHexString(classFileStamp) + decryptString(new byte[]{}) + Long.toHexString(sysTimeMaxHourDiff) + decryptString(new byte[]{}));
            }
          } catch (Exception e) {
            // Only Exceptions such as date-parse or hex-parse errors reach here; the Errors from
            // the stamp checks pass through to the retry catch.
            failLicense(
                    decryptString(new byte[]{}) +
                            resourceLicenseFile + decryptString(new byte[]{}) +
                            expDateStr + decryptString(new byte[]{}));
          }

        }
        // Logs the expiry text and a type label, secondary before evaluation before the default,
        // with the product and version.
        if (resolvedExpDate.length() > 0) {
          logInfo(resolvedExpDate);
          String licenseType = (isSecondary ? decryptString(new byte[]{}) :
                  (isEvalLicenseFile) ? decryptString(new byte[]{}) :
                          decryptString(new byte[]{}));
          String message = resourceLicenseFile + " " + licenseType +
                  decryptString(new byte[]{}) + versionString +
                  decryptString(new byte[]{});
          logInfo(message);
        }

        // Check date only if present
        if (expDateStr != null) {
          // Integer division truncates toward zero: 36 h left gives 1 day, and 1.5 days overdue
          // gives -1, which the message shows as 1.
          final long remainingDays = remainingTime / dayMillis;
          // Only the formatted date gets a day count; an expiry given only in hex is checked
          // separately below.
          if (remainingTime < 0) {
            String message = decryptString(new byte[]{}) +
                    expDateStr + decryptString(new byte[]{}) + -remainingDays +
                    decryptString(new byte[]{});

            failLicense(message);
          }

          // Reached only when not expired, because failLicense throws on the expired path.
          String message = decryptString(new byte[]{}) +
                  expDateStr + decryptString(new byte[]{}) + remainingDays +
                  decryptString(new byte[]{});
          logInfo(message);
        }

        if (expDateStr2 != null && remainingTime < 0) {
          failLicense(decryptString(new byte[]{}) +
                  resourceLicenseFile + decryptString(new byte[]{}));
        }

        // check the network card if used
        if (!DCMASPresent && allowedIps != null) {
          try {
            // Non-loopback IPv4 addresses, or the local host address when there are none, must
            // start with one of the allowed prefixes.
            String[] myAddresses = getLocalIpv4Addresses();
            if (!containsPrefix(myAddresses, allowedIps)) {
              // Joins all local addresses with commas for the failure message.
              StringBuilder addresses = new StringBuilder(myAddresses[0]);
              for (int ii = 1; ii < myAddresses.length; ii++) {
                addresses.append(',').append(myAddresses[ii]);
              }
              String message = decryptString(new byte[]{}) +
                      resourceLicenseFile + decryptString(new byte[]{}) + addresses +
                      decryptString(new byte[]{});
              failLicense(message);
            }
          } catch (Exception e) {
            // Exceptions from address lookup end here, while the Error from the mismatch above
            // passes through to the retry catch.
            failLicense(decryptString(new byte[]{}));
          }
        }

        // check the hardware address (ethernet)
        if (!DCMASPresent && allowedMacs != null) {
          // Native MAC lookup defaults to on, and a system property can switch it off.
          boolean nativeMACAddressDiscovery = true;
          try {
            nativeMACAddressDiscovery = Boolean.parseBoolean(
                    System.getProperty("luciad.license.nativeMacAddressDiscovery", "true")
            );
          } catch (SecurityException e) {
            // ignored
          }

          String errorMessage = decryptString(new byte[]{});
          try {
            // Collects MAC addresses from up to four sources, ignoring a failure in any one so the
            // others still count.
            Set<Long> macs = new HashSet<>();
            try {
              macs.addAll(getMacAddresses());
            } catch (Exception ignored) {
              // the MAC addresses are collected with several methods
            }

            // Platform group 3 adds addresses from the link listing and from ifconfig; group 2
            // adds only the ifconfig addresses.
            if (Platform.isPlatformGroup3()) {
              try {
                macs.addAll(getLinkMacAddresses());
              } catch (Exception ignored) {
                // the MAC addresses are collected with several methods
              }

              try {
                macs.addAll(getIfconfigMacAddresses());
              } catch (Exception ignored) {
                // the MAC addresses are collected with several methods
              }
            }

            if (Platform.isPlatformGroup2()) {
              try {
                macs.addAll(getIfconfigMacAddresses());
              } catch (Exception ignored) {
                // the MAC addresses are collected with several methods
              }
            }

            // A zero native value fails; otherwise the value is XORed with the mask and shifted
            // right by one without sign, and the allowed list is compared against this transformed
            // form.
            if (nativeMACAddressDiscovery) {
              long mappedMacAddress = TLcdUtil.getNativeMacAddress();
              if (mappedMacAddress == 0L) {
                failLicense(errorMessage);
              } else {
                macs.add((mappedMacAddress ^ 0x320464315c70L) >>> 1);
              }
            }
            // Drops a zero entry so it can neither match an allowed entry nor appear in the
            // message.
            macs.remove(0L);

            // Each allowed entry is parsed as hex; a malformed entry throws NumberFormatException,
            // which the catch below turns into the generic error.
            if (!containsAnyMac(macs, allowedMacs)) {
              String actualMac = macs.stream()
                      .map(Long::toHexString)
                      .collect(Collectors.joining(","));
              failLicense(decryptString(new byte[]{}) +
                      resourceLicenseFile + decryptString(new byte[]{}) + actualMac + decryptString(new byte[]{}));
            }
          } catch (Exception e) {
            failLicense(errorMessage);
          }
        }

        // check the hardware id
        if (!DCMASPresent && allowedHardwareIds != null) {
          // The system property chooses the source: the primary hardware id is read when it is
          // absent or equals one value, and the alternative is read when the first gave zero and
          // the property is absent or equals another value.
          String systemPropertyId = System.getProperty(decryptString(new byte[]{}));
          long longId = 0;
          if (null == systemPropertyId || systemPropertyId.equals(decryptString(new byte[]{}))) {
            longId = TLcdUtil2.getHardwareId();
          }
          if (longId == 0L && (null == systemPropertyId || systemPropertyId.equals(decryptString(new byte[]{})))) {
            longId = TLcdUtil2.getAlternativeHardwareId();
          }
          // Zero means no hardware id could be obtained, which fails before any comparison.
          if (longId == 0L) {
            String message = decryptString(new byte[]{}) +
                    resourceLicenseFile + decryptString(new byte[]{});
            failLicense(message);
          }
          // The masked id is what the allowed list holds and what the failure message shows in
          // hex.
          long maskedId = longId ^ 0x320454316c70L;
          if (!containsMac(maskedId, allowedHardwareIds)) {
            String message = decryptString(new byte[]{}) +
                    resourceLicenseFile + decryptString(new byte[]{}) +
                    Long.toHexString(maskedId) + decryptString(new byte[]{});
            failLicense(message);
          }
        }
      } catch (Error e) {
        // Retry with a numbered variant of the license file name.
        attempt++;
        // Retries use the base name plus the attempt number, for example attempt 1, then 2,
        // without the search prefixes; when no such file loads, the original Error is rethrown.
        propsPath = baseFileName + retrySeparator + attempt + retryExtension;
        defaultLicenseProps = loadProperties(propsPath);
        if (defaultLicenseProps == null) {
          throw e;
        }
        // Clears the error that constructors and getSharedInstance rethrow, so the caught failure
        // does not surface after a retry succeeds.
        StackTraceErrorFactory.error = null;
        // Runs every read and check again against the numbered file.
        continue;
      }

      // start the discovery protocol if a server, a list of servers or a ttl is specified
      if (!DCMASPresent && (traceTtl != null || secondaryHost != null || secondaryHosts != null)) {
        try {
          // Without a TTL field, announcements use Integer.MAX_VALUE.
          int ttlMax = traceTtl != null ? Integer.parseInt(traceTtl) : Integer.MAX_VALUE;
          // The all-zero host takes the server from system properties as "host:port": "srv:7000"
          // gives srv and 7000, while "srv" or "srv:" falls back to the local port field, and an
          // empty host fails.
          if ("0.0.0.0".equals(secondaryHost)) {
            String testServer = System.getProperty(decryptString(new byte[]{}), "");
            String testServerPort = System.getProperty(decryptString(new byte[]{}), "");
            String[] servers = System.getProperty(decryptString(new byte[]{}), testServer + ":" + testServerPort).split(":", 2);
            String server = null;
            String serverPort = null;
            if (servers[0].isEmpty()) {
              failLicense(decryptString(new byte[]{}));
            } else {
              server = servers[0];
              serverPort = servers.length > 1 && !servers[1].isEmpty() ? servers[1] : localSidePort;
            }
            discoveryHost = server;
            discoveryPort = Integer.parseInt(serverPort);
          } else {
            discoveryHost = secondaryHost;
            discoveryPort = Integer.parseInt(localSidePort);
          }

          // We need to check that there is a localhost
          InetAddress.getLocalHost();

          // With no host and no list, discovery uses multicast; discoveryActive stays false on
          // this branch, so constructors do not wait for a reply.
          if (discoveryHost == null && secondaryHosts == null) {
            discoveryAddresses = new InetAddress[]{};
            SecurityManager securityManager = System.getSecurityManager();
            if (securityManager != null) {
              securityManager.checkMulticast(discoveryAddresses[0]);
            }
            int ttl = Integer.parseInt(multicastTtl);
            discoverySocket = new TtlMulticastSocket(discoveryPort, discoveryAddresses[0], ttl);
          } else {
            // Unicast: every comma-separated host in both fields is resolved and added, and
            // discoveryActive makes the first constructor or getSharedInstance call wait for a
            // reply.
            List<InetAddress> addresses = new Vector<InetAddress>();
            if (discoveryHost != null) {
              for (String host : new CommaSplitter(discoveryHost)) {
                addresses.add(InetAddress.getByName(host));
              }
            }
            if (secondaryHosts != null) {
              for (String host : new CommaSplitter(secondaryHosts)) {
                addresses.add(InetAddress.getByName(host));
              }
            }
            discoveryAddresses = addresses.toArray(new InetAddress[addresses.size()]);
            discoverySocket = new DatagramSocket();
            discoveryActive = true;
          }

          // The cast keeps only the low 32 bits of the millisecond clock, which is all the packet
          // header holds.
          startTime = (int) System.currentTimeMillis();
          reporter = new HandlerRegistry();

          Thread thread = new DatagramListener();
          // A daemon listener does not keep the JVM running after the application's own threads
          // finish.
          thread.setDaemon(true);
          thread.start();

          // Announces the empty name, the same name that getSharedInstance later waits for.
          announce("", ttlMax);

        } catch (Exception e) {
          // ignore any exceptions
        }
      }

      // A bare matching entry in the products field yields an empty suffix and passes, while a
      // parameterized one such as name(x) yields "(x)" and fails.
      String sysProp = decryptString(new byte[]{});
      String blackListProp = findSuffixValue(sysProp, productsSpec);
      if (blackListProp != null && blackListProp.length() > 0) {
        failLicense(decryptString(new byte[]{}));
      }

      // the hash must consist of two parts separated by '$'
      String[] hashparts = hash == null ?
              null :
              hash.split("\\$");
      // The '$' is escaped because split takes a regex. "abc$ZGVm" gives two parts; "abc$" gives
      // one because trailing empties are dropped and fails; "$x" has an empty salt and fails.
      if (hashparts != null) {
        if (hashparts.length != 2) {
          failLicense(decryptString(new byte[]{}) + hash);
        }
        if (hashparts[0].isEmpty()) {
          failLicense(decryptString(new byte[]{}) + hash);
        }
      }

      // The secondary fields mirror the primary ones only for a secondary license and are cleared
      // otherwise.
      if (isSecondary) {
        secondaryId = signatureID;
        secondaryExpiry = resolvedExpDate;
      } else {
        secondaryId = null;
        secondaryExpiry = null;
      }

      primaryId = signatureID;
      expiryText = resolvedExpDate;
      productVersion = versionString;
      licensedProducts = productsSpec;
      featureSetA = featureA;
      featureSetB = featureB;
      featureSetC = featureC;
      hashParts = hashparts;
      checksumHex = checksum;
      strictCheck = isMultiProductWarningNeeded;
      productId = resourceLicenseFile;
      altProductId = alternativeProductId;
      primaryProduct = parentProductId;

      // The expected hash is removed before verification so it is not part of the digest it is
      // checked against. A mismatch or a read error fails outside the retry block.
      SortedMap<String, String> signatures = null;
      try {
        signatures = loadSignatureMap(decryptString(new byte[]{}));
        String expectedHashString = signatures.remove(decryptString(new byte[]{}));
        verifySignature(signatures, expectedHashString, String.format(
                decryptString(new byte[]{}),
                null == alternativeProductId ? resourceLicenseFile : alternativeProductId, expectedHashString));

      } catch (IOException | NoSuchAlgorithmException e) {
        failLicense(String.format(decryptString(new byte[]{}), resourceLicenseFile));
      }
      signatureEntries = signatures;

      // The constant must pass verifyChecksum's byte test and equal the file's checksum field.
      verifyChecksum(-1392433966);
      // Leaves the retry loop once every check has passed.
      break;
    }
  }

  /**
   * Implementation of a shared instance. For performance reasons, a convenience exception does only contain a complete stack trace if the stack trace flag is set. Otherwise,
   * we simply store a static instance.
   */
  public static ConversionException getSharedInstance() {
    // A new instance runs the constructor's discovery wait and stored-error rethrow on each call.
    if (stackTraceOn) {
      return new ConversionException("Debug out of bounds exception.");
    } else {
      // Create a singleton in case the stack trace is turned off, as this will be used shared and should not contain a stack trace.
      if (sharedInstance == null) {
        sharedInstance = new ConversionException("Shared instance of exception. For performance reasons this exception is created statically. To get the actual stack trace, call TLcdOutOfBoundsException.setStackTraceOn(true).");
      }
      // The shared path repeats the constructor's checks: it waits for the empty-name reply if
      // discovery is pending, otherwise it rethrows any stored error.
      if (discoveryActive) {
        awaitResponse(new byte[]{});
      } else if (StackTraceErrorFactory.error != null) {
        throw StackTraceErrorFactory.error;
      }
      return sharedInstance;
    }
  }

  /**
   * Whether or not a convenience exception should contain a stack trace, for debugging purposes. Setting this flag to <b>true</b> will regenerate an exception
   * on each usage. Hence, this flag should only be used for debugging purposes.
   * Per default it is initialized to <b>false</b>. Meaning {@link ConversionException#getSharedInstance()} will return always the same instance.
   *
   * @param stackTraceOn Flag indicate whether this <code>ConversionException</code> should contain a stack trace
   */
  public static void setStackTraceOn3(boolean stackTraceOn) {
    // Affects only later getSharedInstance calls; an existing shared instance is kept.
    ConversionException.stackTraceOn = stackTraceOn;
    if (stackTraceOn) {
      logger.warn("TLcdOutOfBoundsException#setStackTraceOn(true) should only be used for debugging purposes since it can lead to severe performance penalties.");
    }
  }

  public ConversionException() {
    // Delegates so every construction passes through the checks in the message constructor.
    this("");
  }

  public ConversionException(String message) {
    super(message);

    // Fails when no checksum value was recorded.
    if (checksumHex == null) {
      failLicense(decryptString(new byte[]{}) + productId);
    }
    // awaitResponse clears the flag under its lock, so only the first construction after unicast
    // discovery waits.
    if (discoveryActive) {
      awaitResponse(new byte[0]);
    }
    // Rethrows a stored failure so each later construction fails the same way.
    if (StackTraceErrorFactory.error != null) {
      throw StackTraceErrorFactory.error;
    }
  }

  /**
   * Looks up the given key in a UTF-8 properties resource; returns null when the resource is
   * absent or lacks the key.
   */
  private static String readResourceProperty(String data) throws IOException {
    Properties ps = null;
    String license = null;
    URL url;
    url = ConversionException.class.getClassLoader().getResource(decryptString(new byte[]{}));
    if (url != null) {
      ps = new Properties();
      try (InputStream stream = url.openStream()) {
        ps.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
      }
      license = (String) ps.get(data);
    }
    return license;
  }

  /**
   * Reads an identifier from every same-named resource on the classpath, dropping resources
   * without one. A read error fails the license, while an error listing the resources gives an
   * empty set.
   */
  private static Set<String> loadProductIdentifiers() {
    try {
      List<URL> resources = Collections.list(ConversionException.class.getClassLoader().getResources(decryptString(new byte[]{})));
      Set<String> values = resources.stream().map(url -> {
        try (InputStream in = url.openStream()) {
          return readIdentifierProperty(in);
        } catch (IOException e) {
          failLicense(String.format(
                  decryptString(new byte[]{}), e.getMessage()));
          return null;
        }
      }).filter(Objects::nonNull).collect(Collectors.toSet());

      // Warn in case of inconsistent identifiers, except for the combination of these two products.
      if (values.size() > 1) {
        // These two identifiers together are accepted by dropping the first one, leaving a single
        // identifier.
        if (values.size() == 2 && values.contains("LuciadFusion")
                && values.contains("DataConnectivityManager")) {
          values.remove("LuciadFusion");
        } else {
          // For any other mix, builds a warning that lists each source with its identifier,
          // showing the jar file URL for jar resources; unreadable sources are left out.
          String message = String.join("\n",
                  resources.stream().<Optional<String>>map(url -> {
                    try (InputStream in = url.openStream()) {
                      String id = readIdentifierProperty(in);
                      if (Objects.equals(url.getProtocol(), decryptString(new byte[]{}))) {
                        JarURLConnection connection = (JarURLConnection) url.openConnection();
                        return Optional.of(
                                String.format(decryptString(new byte[]{}),
                                        connection.getJarFileURL(), id));
                      } else {
                        return Optional.of(
                                String.format(decryptString(new byte[]{}), url, id));
                      }
                    } catch (IOException e) {
                      // Filter
                      return Optional.empty();
                    }
                  }).filter(Optional::isPresent).map(Optional::get).collect(Collectors.toList()));
          warn(decryptString(new byte[]{}) + message);
        }
      }
      return values;
    } catch (IOException e) {
      return Collections.emptySet();
    }
  }

  /**
   * Returns null when the property is missing, which the caller filters out.
   */
  private static String readIdentifierProperty(InputStream in) throws IOException {
    Properties ps = new Properties();
    ps.load(new InputStreamReader(
            in, StandardCharsets.UTF_8));
    return ps.getProperty(decryptString(new byte[]{}));
  }

  /**
   * A TreeMap orders entries by key, so verifySignature digests them in the same order whatever
   * the hash order of Properties. A missing resource throws IOException.
   */
  private static SortedMap<String, String> loadSignatureMap(String file) throws IOException {
    SortedMap<String, String> result = new TreeMap<>();

    URL url = ConversionException.class.getClassLoader().getResource(file);

    if (url != null) {
      Properties props = new Properties();
      try (InputStream input = url.openStream()) {
        props.load(new InputStreamReader(input, StandardCharsets.UTF_8));
      }

      for (Map.Entry<Object, Object> entry : props.entrySet()) {
        result.put((String) entry.getKey(), (String) entry.getValue());
      }
    } else {
      throw new IOException(decryptString(new byte[]{}));
    }

    return result;
  }

  // Whether a class on the current stack trace, other than this one, is loaded through the checked protocol.
  private static boolean isCalledFromJar() {
    // The first frame is this method, whose class is skipped along with every other frame of this
    // class.
    StackTraceElement[] stackTrace = new Exception().getStackTrace();
    if (stackTrace == null) {
      return false;
    }
    for (StackTraceElement stackTraceElement : stackTrace) {
      String className = stackTraceElement.getClassName();
      if (className == null || ConversionException.class.getName().equals(className)) {
        continue;
      }
      // Turns the class name into its resource path, for example a.b.C into a/b/C plus the suffix,
      // so the class loader reports where the class came from.
      className = className.replace('.', '/').concat(decryptString(new byte[]{}));
      URL url = ConversionException.class.getClassLoader().getResource(className);
      if (url != null && decryptString(new byte[]{}).equals(url.getProtocol())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks if a user name corresponds to the hash that is currently licensed.
   *
   * @param userName the user name.
   * @return true if the user name corresponds to the hash in the license file, false otherwise.
   */
  @SuppressWarnings("UnusedDeclaration")
  static boolean verifyHash(String userName) throws NoSuchAlgorithmException {
    // Without a stored hash, only a null user name verifies; with one, a null user name never
    // does.
    if (hashParts == null) {
      // if no hash was found, userName must be null as well.
      return userName == null;
    }
    if (userName == null) {
      // if there's a hash, we cannot verify it against a null user name.
      return false;
    }

    String salt = hashParts[0];
    String encodedHash = hashParts[1];
    // Base64.getDecoder().decode throws IllegalArgumentException when the stored part is not valid
    // Base64.
    byte[] decodedHash = Base64.getDecoder().decode(encodedHash);

    // username + salt
    String valueToHash = userName + salt;
    byte[] result;
    try {
      MessageDigest md = MessageDigest.getInstance(decryptString(new byte[]{}));
      md.update(valueToHash.getBytes(decryptString(new byte[]{})));
      result = md.digest();
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(decryptString(new byte[]{}), e);
    }

    // MessageDigest.isEqual compares every byte regardless of where the first difference lies.
    return MessageDigest.isEqual(result, decodedHash);
  }

  /**
   * Returns null when the stream cannot be opened or parsed. Properties.load(InputStream) reads
   * ISO-8859-1, unlike the other loaders here, which read UTF-8.
   */
  private static Properties loadProperties(String location) {
    Properties properties = null;
    try {
      InputStream input = openLicenseStream(location);
      if (null != input) {
        try {
          Properties aProps = new Properties();
          aProps.load(input);
          properties = aProps;
        } finally {
          input.close();
        }
      }
    } catch (Exception e) {
      properties = null;
    }
    return properties;
  }

  /**
   * Tries the system class loader, then this class's loader, then ResourceLocator, which may throw
   * IOException when the source is not found.
   */
  private static InputStream openLicenseStream(String location) throws IOException {
    InputStream input = ClassLoader.getSystemResourceAsStream(location);
    if (null == input) {
      input = ConversionException.class.getClassLoader().getResourceAsStream(location);
    }
    if (null == input) {
      ResourceLocator rl = new ResourceLocator();
      rl.setSourceName(location);
      input = rl.openStream();
    }
    return input;
  }

  /** Checks the signature of the sorted entries and fails with the given message if it does not match. */
  private static void verifySignature(SortedMap<String, String> SortedProperties, String expectedValue, String error) throws NoSuchAlgorithmException {
    // Feeds the key and then the value of each entry, in sorted key order, as ISO-8859-1 bytes
    // into one digest.
    MessageDigest md = MessageDigest.getInstance(decryptString(new byte[]{}));
    for (Map.Entry<String, String> entry : SortedProperties.entrySet()) {
      String key = entry.getKey();
      String value = entry.getValue();
      md.update(key.getBytes(StandardCharsets.ISO_8859_1));
      md.update(value.getBytes(StandardCharsets.ISO_8859_1));
    }
    byte[] bytes = md.digest();

    // Folds the digest from the end: for [a,b,c,d] with half 2, i=3 gives d^b, i=2 gives c^a, i=1
    // gives b^b=0 and i=0 gives a^a=0. Running downward lets the low half feed the high half
    // before it is zeroed.
    int chunkSize = bytes.length / 2;
    for (int i = bytes.length - 1; i >= 0; i--) {
      bytes[i] = (byte) (bytes[i] ^ bytes[i % chunkSize]);
    }

    // BigInteger(byte[]) reads the bytes as a signed big-endian number.
    BigInteger actualValue = new BigInteger(bytes);
    BigInteger decrypted = new BigInteger(expectedValue, 16);
    // The expected value, read as hex, is raised to the verifier's exponent modulo its modulus,
    // and it must equal the folded digest.
    BigInteger verifiedHash = decrypted.modPow(new BigInteger(LicenseVerifier.exponent), new BigInteger(LicenseVerifier.modulus));

    if (!Objects.equals(actualValue, verifiedHash)) {
      failLicense(error);
    }
  }

  /**
   * Collects the textual form of every four-byte address on non-loopback interfaces.
   */
  private static String[] getLocalIpv4Addresses() throws Exception {
    Vector<String> ips = new Vector<String>();
    for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
         networkInterfaces.hasMoreElements(); ) {
      NetworkInterface networkInterface = networkInterfaces.nextElement();
      if (networkInterface.isLoopback()) {
        continue;
      }
      for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
           inetAddresses.hasMoreElements(); ) {
        InetAddress inetAddress = inetAddresses.nextElement();
        // interested only in ipv4 addresses:
        if (inetAddress.getAddress().length == 4) {
          ips.addElement(inetAddress.getHostAddress());
        }
      }
    }

    if (ips.size() > 0) {
      return ips.toArray(new String[ips.size()]);
    } else {
      // Falls back to the local host address so callers always get at least one entry.
      return new String[]{InetAddress.getLocalHost().getHostAddress()};
    }
  }

  /**
   * Keeps only six-byte hardware addresses from all interfaces, loopback included, packed into
   * longs.
   */
  private static Collection<Long> getMacAddresses() throws Exception {
    Set<Long> macAddresses = new HashSet<Long>();
    for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
         networkInterfaces.hasMoreElements(); ) {
      NetworkInterface networkInterface = networkInterfaces.nextElement();
      byte[] macAddressBytes = networkInterface.getHardwareAddress();
      if (macAddressBytes != null && macAddressBytes.length == 6) {
        macAddresses.add(macToLong(macAddressBytes));
      }
    }

    return macAddresses;
  }

  private static Collection<Long> getLinkMacAddresses() {
    // Matches a "link/type" token followed by six colon-separated pairs, as in the output of ip
    // link.
    return parseMacAddresses(Pattern.compile("link/\\S+ (?<address>..:..:..:..:..:..)(\\s|$)"), "", "");
  }

  private static Collection<Long> getIfconfigMacAddresses() {
    // Matches "HWaddr" or "ether" followed by six colon-separated pairs, as printed by the
    // ifconfig variants.
    return parseMacAddresses(Pattern.compile("\\b(HWaddr|ether) (?<address>..:..:..:..:..:..)(\\s|$)"), new String[]{"ifconfig"});
  }

  /**
   * Runs the command and packs every matched address into a long. Empty output or a failed command
   * gives an empty set, and a non-hex pair throws NumberFormatException.
   */
  private static Collection<Long> parseMacAddresses(Pattern regex, String... command) {
    Optional<String> output = runCommandOutput(command);
    if (!output.isPresent()) {
      return Collections.emptySet();
    }

    Set<Long> macAddresses = new HashSet<Long>();
    final Matcher m = regex.matcher(output.get());
    while (m.find()) {
      String moreGroups = m.group(decryptString(new byte[]{}));
      String[] split = moreGroups.split(decryptString(new byte[]{}));
      // Skips matches that do not split into exactly six parts.
      if (split.length != 6) {
        // not a MAC value.
        continue;
      }
      byte[] bytes = new byte[6];
      for (int i = 0; i < split.length; i++) {
        String value = split[i];
        bytes[i] = (byte) (Integer.parseInt(value, 16));
      }
      macAddresses.add(macToLong(bytes));
    }

    return macAddresses;
  }

  /**
   * Packs six bytes big-endian into 48 bits: 00:1a:2b:3c:4d:5e becomes 0x001a2b3c4d5e. The & 0xFFL
   * stops negative bytes such as 0xAB from sign-extending into the high bits.
   */
  private static long macToLong(byte[] macAddress) {
    return ((macAddress[0] & 0xFFL) << 40) |
            ((macAddress[1] & 0xFFL) << 32) |
            ((macAddress[2] & 0xFFL) << 24) |
            ((macAddress[3] & 0xFFL) << 16) |
            ((macAddress[4] & 0xFFL) << 8) |
            ((macAddress[5] & 0xFFL));
  }

  /**
   * Returns stdout only for a command that starts, exits within 5 s and exits with 0; every other
   * case gives an empty Optional.
   */
  private static Optional<String> runCommandOutput(String... cmd) {
    ProcessBuilder processBuilder = new ProcessBuilder(cmd);
    Process process;
    try {
      process = processBuilder.start();
    } catch (IOException e) {
      return Optional.empty();
    }

    // Both streams are drained on their own threads so a full pipe cannot block the child process
    // while this thread waits.
    StreamDrainer outputDrainer = new StreamDrainer(process.getInputStream()).start();
    new StreamDrainer(process.getErrorStream()).start();

    boolean exited;
    try {
      exited = process.waitFor(5, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      // Restores the interrupt flag so callers can still see the interruption.
      Thread.currentThread().interrupt();
      return Optional.empty();
    }
    if (!exited) {
      // A process still running after the timeout is killed so it does not linger.
      process.destroyForcibly();
      return Optional.empty();
    }

    if (process.exitValue() != 0) {
      return Optional.empty();
    }

    return Optional.of(outputDrainer.getOutput());
  }

  /**
   * Registers the name with its TTL before sending, so a reply that arrives at once finds the
   * entry.
   */
  private static void announce(String newServer, int traceTtl) {
    reporter.register(newServer, traceTtl);
    sendPacket(encodeXor(newServer));
  }

  private static void sendPacket(byte[] request) {
    try {
      // The packet has an 8-byte header, with startTime in bytes 0 to 3 and bytes 4 to 7 left
      // zero, followed by the encoded name; a 3-byte name gives an 11-byte packet sent to each
      // address.
      byte[] packet = new byte[8 + request.length];
      writeFirstInt(packet, startTime);
      System.arraycopy(request, 0, packet, 8, request.length);
      for (InetAddress discoveryAddress : discoveryAddresses) {
        DatagramPacket datagram = new DatagramPacket(packet, packet.length, discoveryAddress, discoveryPort);
        discoverySocket.send(datagram);
      }
    } catch (Exception e) {
      // ignore
    }
  }

  // Waits for a response for the given name, resending the request every second.
  private static void awaitResponse(byte[] request) {
    // The flag is tested and cleared under the reporter lock, so only one caller enters the wait
    // loop.
    synchronized (reporter) {
      if (discoveryActive) {
        discoveryActive = false;
        int retries = 0;
        // Loops until the reporter holds a nonzero value for the name, waiting up to 1 s per round
        // and resending the request after each round.
        while (reporter.getHandlerValue(decryptString(request)) == 0) {
          try {
            // An interrupted wait restarts the loop without counting a retry or resending.
            reporter.wait(1000L);
          } catch (InterruptedException e1) {
            // ignore, but try again
            continue;
          }
          // After 10 timed waits, about 10 s, fails with a message describing the configured host
          // and port, or only the port when multicast was used.
          if (++retries >= 10) {
            String message = decryptString(new byte[]{}) +
                    productId + decryptString(new byte[]{}) +
                    (request.length > 0 ? decryptString(request) : decryptString(new byte[]{})) +
                    decryptString(new byte[]{});
            if (discoveryHost != null) {
              message += decryptString(new byte[]{}) +
                      discoveryHost + decryptString(new byte[]{}) +
                      discoveryPort;
              message += decryptString(new byte[]{}) +
                      decryptString(new byte[]{}) + discoveryHost;
              message += decryptString(new byte[]{}) +
                      discoveryHost + decryptString(new byte[]{}) +
                      discoveryPort + decryptString(new byte[]{}) +
                      discoveryPort;
            } else {
              message += decryptString(new byte[]{}) +
                      discoveryPort;
              message += decryptString(new byte[]{}) +
                      discoveryPort;
              message += decryptString(new byte[]{}) +
                      discoveryPort;
            }
            failLicense(message);
          }
          sendPacket(request);
        }
      }
    }
  }

  /**
   * The header helpers use ByteConverter at offsets 0 and 4, matching the layout that sendPacket
   * writes.
   */
  private static void writeFirstInt(byte[] d, int n) {
    ByteConverter.putInt(n, d, 0);
  }

  static int readFirstInt(byte[] d) {
    return ByteConverter.readInt(d, 0);
  }

  static void writeSecondInt(byte[] d, int n) {
    ByteConverter.putInt(n, d, 4);
  }

  static int readSecondInt(byte[] d) {
    return ByteConverter.readInt(d, 4);
  }

  static String decodeBody(byte[] data, int len) {
    // Skips the two header ints: a received length of 11 gives 3 body bytes decoded from offset 8.
    int bodyLen = len - 4 * 2;
    return xorDecode(data, 8, bodyLen);
  }

  /**
   * Trims the default too, so a key that is absent still yields trimmed text.
   */
  private static String getPropertyOrDefault(Properties properties, String key, String defaultValue) {
    return properties.getProperty(key, defaultValue).trim();
  }

  /**
   * Returns null for an absent key and trimmed text otherwise.
   */
  private static String getTrimmedProperty(Properties properties, String key) {
    String value = properties.getProperty(key);
    if (value != null) {
      value = value.trim();
    }
    return value;
  }

  static String decryptString(byte[] bytes) {
    return xorDecode(bytes, 0, bytes.length);
  }

  private static String xorDecode(byte[] bytes, int offset, int length) {
    byte[] result = new byte[length];
    for (int i = 0; i < length; i++) {
      // Same XOR as encodeXor. new String(byte[]) uses the platform default charset.
      result[i] = (byte) (bytes[offset + i] ^ xorKey[i % xorKey.length]);
    }

    return new String(result);
  }

  private static byte[] encodeXor(String s) {
    byte[] sBytes;
    try {
      // Names outside US-ASCII are rejected. The IllegalArgumentException covers the path where
      // failLicense returns instead of throwing.
      if (!StandardCharsets.US_ASCII.newEncoder().canEncode(s)) {
        failLicense(String.format(decryptString(new byte[]{}), s));

        throw new IllegalArgumentException(String.format(decryptString(new byte[]{}), s));
      }

      // Encoded with a named charset, so the checked UnsupportedEncodingException must be handled
      // even though the call is not expected to fail.
      sBytes = s.getBytes(decryptString(new byte[]{}));
    } catch (UnsupportedEncodingException e) {
      failLicense(decryptString(new byte[]{}));
      throw new RuntimeException(decryptString(new byte[]{}), e);
    }

    byte[] result = new byte[sBytes.length];
    for (int i = 0; i < sBytes.length; i++) {
      result[i] = (byte) (sBytes[i] ^ xorKey[i % xorKey.length]);
    }
    return result;
  }

  /**
   * Throws IllegalArgumentException for an empty string and returns any other string unchanged.
   */
  private static String requireNonEmpty(String string) {
    if (string.isEmpty()) {
      throw new IllegalArgumentException("The StringDecrypter in the build process can't handle zero-length strings");
    }
    return string;
  }

  // True if one of the addresses starts with one of the listed address prefixes.
  private static boolean containsPrefix(String[] myAddresses, String keysAddresses) {
    for (String key : new CommaSplitter(keysAddresses)) {
      for (String my : myAddresses) {
        String myD = my + ".";
        String keyD = key + ".";
        if (myD.startsWith(keyD)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Parses each allowed entry as hex and returns true on the first equal value; a malformed entry
   * throws NumberFormatException.
   */
  private static boolean containsAnyMac(Collection<Long> myAddresses, String keyMACStrings) {
    for (String keyMACString : new CommaSplitter(keyMACStrings)) {
      long keyMAC = Long.parseLong(keyMACString, 16);
      for (Long myLong : myAddresses) {
        if (myLong == keyMAC) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Same comparison as containsAnyMac, for a single value.
   */
  private static boolean containsMac(long myLong, String keyLongStrings) {
    for (String keyLongString : new CommaSplitter(keyLongStrings)) {
      long keyLong = Long.parseLong(keyLongString, 16);
      if (myLong == keyLong) {
        return true;
      }
    }
    return false;
  }

  private static boolean isLicensedFor(byte[] key, String productsString) {
    // Decodes the key and looks it up in the map of key characters to product names; an unknown
    // key is not licensed.
    String keyString = decryptString(key);

    Map<String, String> map = buildLookupMap();

    String secret = map.get(keyString);
    if (secret == null) {
      return false;
    }

    // The current product is a fixed alternative for one specific id, otherwise the alternative id
    // when set, else the product id; a key for the current product is always accepted.
    String currentProductId = productId.equals(decryptString(new byte[]{})) ?
            decryptString(new byte[]{}) : (
            altProductId != null ? altProductId : productId);

    if (secret.equals(currentProductId)) {
      return true;
    }

    // When the include set is non-empty the product must be in it, and the exclude set then
    // rejects any product it lists.
    Set<String> includeProperties = getSystemPropertySet(decryptString(new byte[]{}));
    if (!includeProperties.isEmpty()) {
      if (!includeProperties.contains(secret)) {
        return false; // not in the included set
      }
    }

    Set<String> excludeProperties = getSystemPropertySet(decryptString(new byte[]{}));
    if (excludeProperties.contains(secret)) {
      return false; // product is excluded
    }

    if (productsString == null) {
      return false;
    }

    // The product must appear in the products field, either bare or with a parenthesized
    // parameter.
    String productParam = findSuffixValue(secret, productsString);
    if (productParam == null) {
      return false;
    }

    int timeOut;
    if (productParam.isEmpty()) {
      timeOut = -1;
    } else {
      // Strips the parentheses and decodes with Integer.decode: "(30)" gives 30 and "(0x1e)" also
      // gives 30. A bare entry gives -1, which means no announcement.
      timeOut = Integer.decode(productParam.substring(1, productParam.length() - 1));
    }
    if (-1 != timeOut) {
      // Announces each product once, and only while discovery is running.
      if (null != discoverySocket && null != reporter) {
        synchronized (reporter) {
          if (!reporter.hasHandler(secret)) {
            announce(secret, timeOut);
          }
        }
      }
    }

    return true;
  }

  /**
   * Splits a non-empty system property into a set with a fixed regex separator; an absent or empty
   * property gives an empty set.
   */
  private static Set<String> getSystemPropertySet(String propertyName) {
    String property = System.getProperty(propertyName, null);
    if (property != null && !property.isEmpty()) {
      String separator = decryptString(new byte[]{});
      return new HashSet<>(Arrays.asList(property.split(separator)));
    }
    return Collections.emptySet();
  }

  /**
   * Rebuilt on every call from signatureEntries, so each isLicensedFor call pays for the scan.
   */
  static Map<String, String> buildLookupMap() {
    Map<String, String> newActualLookupMap = new HashMap<>();

    for (Map.Entry<String, String> entry : signatureEntries.entrySet()) {
      String k = entry.getKey();
      String v = entry.getValue();

      // Only keys starting with the formatted prefix for the current product count, and the rest
      // of the key becomes the product name.
      String targetPrefix = altProductId != null ? altProductId : productId;
      if (targetPrefix.equals(decryptString(new byte[]{}))) {
        targetPrefix = decryptString(new byte[]{});
      }

      String startText = String.format(
              decryptString(new byte[]{}), targetPrefix);

      if (!k.startsWith(startText)) {
        continue;
      }

      String suffix = k.substring(startText.length());
      // split("") splits the value into single characters, and each character maps to that name:
      // prefix+"Bar" with value "xy" gives x->Bar and y->Bar.
      String[] vParts = v.split("");
      for (String vPart : vParts) {
        newActualLookupMap.put(vPart, suffix);
      }
    }
    return newActualLookupMap;
  }

  /**
   * "Foo" in "Bar,Foo(12)" gives "(12)", a bare "Foo" gives "", and "Foobar" gives no match
   * because the character after the prefix must be '('. Returns null when nothing matches.
   */
  private static String findSuffixValue(String prefix, String string) {
    int prefixLength = prefix.length();
    for (String productsKey : new CommaSplitter(string)) {
      if (productsKey.equals(prefix) ||
              (productsKey.startsWith(prefix) &&
                      productsKey.length() > prefixLength &&
                      productsKey.charAt(prefixLength) == '(' &&
                      productsKey.charAt(productsKey.length() - 1) == ')')) {
        return productsKey.substring(prefixLength);
      }
    }
    return null;
  }

  /**
   * Archives report the time of their first entry and other paths their modification time; any
   * failure leaves 0.
   */
  static long getFileTime(String fileName) {
    long fileTime = 0L;
    try {
      fileName = resolveFilePath(fileName);

      if (fileName.endsWith(decryptString(new byte[]{})) ||
              fileName.endsWith(decryptString(new byte[]{}))) {
        try (ZipFile zipFile = new ZipFile(fileName)) {
          ZipEntry entry = zipFile.entries().nextElement();
          fileTime = entry.getTime();
        }
      } else {
        fileTime = new File(fileName).lastModified();
      }
    } catch (Exception e) {
      // Ignored
    }
    return fileTime;
  }

  /**
   * Returns the newest of the file's time and the modification times of all its parent folders.
   * File.lastModified gives 0 for a missing path, which never raises the maximum.
   */
  static long getLatestModified(String fileName) {
    long fileTime = 0L;
    try {
      fileTime = getFileTime(fileName);
      String path = resolveFilePath(fileName);

      do {
        File f = new File(path);
        long t = f.lastModified();
        if (t > fileTime) {
          fileTime = t;
        }
        path = f.getParent();
      } while (path != null);

    } catch (Exception ignored) {
    }
    return fileTime;
  }

  /**
   * Resolve the path of the file provided as argument of the function. The function will also
   * handle the format: 'jar:file:resolvedPath!/internalName'
   *
   * @param pathToResolve the file path to resolve.
   * @return the resolved path.
   */
  static String resolveFilePath(String pathToResolve) {
    // "jar:file:/a/b.jar!/x.properties" loses "jar:" and everything from '!', then is turned from
    // a URI into the path /a/b.jar; a malformed URI leaves the "file:..." text.
    String rawFilePath = FileUtils.toLocalString(pathToResolve);
    if (rawFilePath.startsWith("jar:file")) {
      rawFilePath = rawFilePath.substring("jar:".length());
      int bangIdx = rawFilePath.indexOf('!');
      if (bangIdx != -1) {
        rawFilePath = rawFilePath.substring(0, bangIdx);
      }
      try {
        rawFilePath = Path.of(new URI(rawFilePath)).toString();
      } catch (URISyntaxException e) {
        //Ignore
      }
    }
    return rawFilePath;
  }

  static void verifyChecksum(int modulesBitmask) {
    // The XOR of the four bytes must be 0x5A, so 0x0000005A passes. The checksum text is then
    // parsed as a long and cast to int, so "ffffffff" (4294967295) compares as -1.
    boolean hasValidByteSizedChecksum =
            ((((modulesBitmask >>> 24) ^ (modulesBitmask >>> 16) ^ (modulesBitmask >>> 8) ^ modulesBitmask) & 0xFF) == 0x5A);
    boolean isChecksumValid = hasValidByteSizedChecksum &&
            (int) Long.parseLong(checksumHex, 16) == modulesBitmask;
    if (!isChecksumValid) {
      failLicense(decryptString(new byte[]{}) +
              productId + decryptString(new byte[]{}) + checksumHex +
              decryptString(new byte[]{}) + Integer.toHexString(modulesBitmask) +
              decryptString(new byte[]{}));
    }
  }

  private static void warn(String message) {
    // Prints the diagnostics and a stack trace, then clears the stored error so a warning does not
    // make later constructions fail.
    buildDiagnostics(message);
    createError(message, null).printStackTrace();
    StackTraceErrorFactory.error = null;
  }

  private static void reportViolation(String message) {
    LicenseCheckTask.checkLicense(message);
  }

  /**
   * Returns only after a failed throw, a failed exit and an interrupted sleep; normally it ends
   * with a thrown Error.
   */
  static boolean failLicense(String msg) {
    return failWithTrace(msg, null);
  }

  private static boolean failWithTrace(String msg, StackTraceElement[] stackTrace) {
    // Diagnostics are printed and appended before the Error is built, so the report carries them.
    msg = buildDiagnostics(msg);

    try {
      Error error = createError(msg, stackTrace);

      // Reports the Error and the contents of the properties file asynchronously before throwing
      // it.
      reportError(error);
      reportFileContents(propsPath);

      throw error;
    } catch (java.lang.IllegalArgumentException e1) {
      // ignore, and terminate!
    }

    try {
      // If building or reporting the Error threw IllegalArgumentException, a static System method
      // taking an int is called reflectively with -1.
      System.class.getMethod(decryptString(new byte[]{}), int.class).invoke(null, -1);
    } catch (Exception e1) {
      // Ignore, try something different.
    }

    try {
      // Blocks this thread indefinitely when the reflective call did not end the process.
      Thread.sleep(Long.MAX_VALUE);
    } catch (InterruptedException e1) {
    }

    return true;

  }

  private static void reportFileContents(String propsPath) {
    if (propsPath == null) {
      return;
    }
    try {
      InputStream aStream = openLicenseStream(propsPath);
      if (aStream == null) {
        return;
      }
      try (InputStream in = new BufferedInputStream(aStream)) {
        ByteArrayOutputStream tmpBuffer = new ByteArrayOutputStream();

        BufferedOutputStream out = new BufferedOutputStream(tmpBuffer);

        // Read at most this many bytes.
        int maxSize = 50 * 1024;
        {
          int next = in.read();
          int count = 0;
          while (next != -1 && count < maxSize) {
            out.write(next);
            next = in.read();
            count++;
          }
          out.close();
        }
        // ISO-8859-1 maps each byte to one character, so any content converts without decoding
        // errors.
        String message = new String(tmpBuffer.toByteArray(), StandardCharsets.ISO_8859_1);

        reportAsync(decryptString(new byte[]{}) + message, null, true);
      }
    } catch (IOException e) {
      // Ignore
    }

  }

  private static String buildDiagnostics(String msg) {
    // Add more diagnostics info.
    URL url = null;
    // Looks up the properties file's URL on the system class loader first, then on StringCase's
    // loader, and adds it only when found.
    if (null != propsPath) {
      url = ClassLoader.getSystemResource(propsPath);
      if (null == url) {
        url = StringCase.class.getClassLoader().getResource(propsPath);
      }
    }
    if (null != url) {
      msg += System.getProperty(decryptString(new byte[]{})) +
              decryptString(new byte[]{}) + url +
              decryptString(new byte[]{});
    }
    msg += System.getProperty(decryptString(new byte[]{})) +
            decryptString(new byte[]{}) +
            System.getProperty(decryptString(new byte[]{})) +
            decryptString(new byte[]{});

    // Prints the message to standard error between blank lines as well as returning it.
    System.err.println();
    System.err.println(msg);
    System.err.println();
    return msg;
  }

  private static Error createError(String msg, StackTraceElement[] stackTrace) {
    final Error e = StackTraceErrorFactory.create(msg, stackTrace);
    // Without an explicit trace, the new Error's trace is printed into a StackTraceLineDetector.
    if (stackTrace == null || stackTrace.length <= 0) {
      e.printStackTrace(new PrintStream(new StackTraceLineDetector()));
    }
    return e;
  }

  public static boolean isValidKey(byte[] bytes) {
    // One fixed primary product accepts every key.
    if (decryptString(new byte[]{}).equals(primaryProduct)) {
      return true;
    }

    // A leading -25 marks a key that must not fail on its own.
    if (bytes[0] == -25 && bytes.length == 1) {
      if (strictCheck && isCalledFromJar()) {
        warn(decryptString(new byte[]{}) +
                productId + decryptString(new byte[]{}));
        reportViolation(decryptString(new byte[]{}) +
                productId + decryptString(new byte[]{}));
      }
      return true;
    }

    byte[] keyBytes = bytes;
    // A leading -25 is stripped before the lookup and turns a rejection into a plain false instead
    // of a failure.
    if (bytes[0] == -25) {
      keyBytes = new byte[bytes.length - 1];
      System.arraycopy(bytes, 1, keyBytes, 0, keyBytes.length);
    }

    // A key equal to a fixed value is accepted unless the product id matches a fixed id; any other
    // key goes through isLicensedFor.
    boolean isEmptyKey = Arrays.equals(keyBytes,
            new byte[]{});
    boolean isKey;
    if (isEmptyKey) {
      isKey = !decryptString(new byte[]{}).equals(productId);
    } else {
      isKey = isLicensedFor(keyBytes, licensedProducts);
    }

    if (isKey) {
      return true;
    }

    if (bytes[0] == -25) {
      return false;
    }

    String message;
    StackTraceElement[] stackTrace;
    // The fixed key fails with the caller's stack trace, other keys with a fresh trace.
    if (isEmptyKey) {
      String firstPart = decryptString(new byte[]{}) + decryptString(new byte[]{});
      String secondPart = firstPart + decryptString(new byte[]{});
      message = secondPart + decryptString(new byte[]{});
      stackTrace = getCallerTrace();
    } else {
      message = decryptString(new byte[]{}) +
              productId + decryptString(new byte[]{}) +
              decryptString(bytes) +
              decryptString(new byte[]{});
      stackTrace = null;
    }
    return failWithTrace(message, stackTrace);
  }

  private static StackTraceElement[] getCallerTrace() {
    // Frames 0 and 1 are this method and isValidKey, so the trace starts at isValidKey's caller.
    int startIndex = 2;
    StackTraceElement[] stackTrace = new Exception().getStackTrace();
    StackTraceElement[] availableTrace = new StackTraceElement[stackTrace.length - startIndex];
    System.arraycopy(stackTrace, startIndex, availableTrace, 0, availableTrace.length);
    return availableTrace;
  }

  public static String getFieldById(int number) {
    // Codes 418 to 428 return stored license values; any other code gives null.
    switch (number) {
      case 418:
        return secondaryId;
      case 419:
        return secondaryExpiry;
      case 420:
        return primaryId;
      case 421:
        return expiryText;
      case 422:
        return checksumHex;
      case 423:
        return productVersion;
      case 424:
        return featureSetB;
      case 425:
        return featureSetA;
      case 426:
        return propsPath;
      case 427:
        return featureSetC;
      case 428:
        return productId;
      default:
        return null;
    }
  }

  private static void logInfo(String message) {
    reportAsync(message, null, false);
  }

  private static void reportError(Error e) {
    reportAsync(e.getMessage(), e, true);
  }

  /**
   * Each message is logged on its own new thread through a named logger; reportError controls how
   * LoggingTask treats it.
   */
  private static void reportAsync(String message, Throwable e, boolean reportError) {
    Logger mail = LoggerFactory.getLogger(decryptString(new byte[]{}));
    NoStackTraceThread thread = new NoStackTraceThread(new LoggingTask(reportError, mail, message, e), decryptString(new byte[]{}));
    thread.start();
  }
}
