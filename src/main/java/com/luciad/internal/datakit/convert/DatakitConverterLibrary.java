package com.luciad.internal.datakit.convert;

import com.sun.jna.Library;
import com.sun.jna.ptr.PointerByReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * JNA binding: method names and parameter order must match the native symbols exactly.
 */
public interface DatakitConverterLibrary extends Library {

  Logger LOGGER = LoggerFactory.getLogger(DatakitConverterLibrary.class);

  /**
   * Convert the given file.
   *
   * @param input          the file to convert
   * @param targetFolder   the target folder for all conversion assets
   * @param tempFolder     used for temporary files
   * @param convertOptions to configure the output settings
   */
  int myVRDatakitConverter_convertFile(
      String input,
      String targetFolder,
      String tempFolder,
      ConvertOptions convertOptions);

  /**
   * Each callback receives one message string. JNA callbacks need a strong Java reference for as
   * long as the native side may call them.
   */
  int myVRDatakitConverter_setLoggingCallbacks(
      LogCallback errorCallback,
      LogCallback warningCallback,
      LogCallback infoCallback,
      LogCallback progressCallback);

  /**
   * Sets the folder the native library uses for temporary files.
   */
  void myVRDatakitConverter_setTempPath(String temp);

  /**
   * Get additional build information
   *
   * @param buildInfo Out param for additional BuildInfo
   */
  int myVRDatakitConverter_getBuildInfo(String input, PointerByReference buildInfo);

  /**
   * Free additional BuildInfo
   *
   * @param buildInfo BuildInfo object as returned by
   *                  myVRDatakitConverter_getBuildInfo
   */
  int myVRDatakitConverter_freeBuildInfo(BuildInfo buildInfo);

  /**
   * Get document information
   *
   * @param filepath path to a CAD file
   * @param tempPath Path to a temporary folder on disk
   * @param outInfo  Out param for DocumentInfo
   */
  int myVRDatakitConverter_getDocumentInfo(String filepath, String tempPath, PointerByReference outInfo);

  /**
   * Free Document Info
   */
  void myVRDatakitConverter_freeDocumentInfo(DocumentInfo docInfo);
}
