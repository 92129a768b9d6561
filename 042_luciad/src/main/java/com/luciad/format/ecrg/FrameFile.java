package com.luciad.format.ecrg;

import com.luciad.internal.format.frame.AbstractFrameFile;
import com.luciad.internal.format.frame.FrameFileName;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creates a {@code FrameFile} given an ECRG file name, which should have the following format:
 * [NAME1 (10 chars)][NAME2 (3 chars)][NAME3 (1 char)].[EXT1 (2 chars)][EXT2 (1 char)]
 */
class FrameFile extends AbstractFrameFile {

  /**
   * The letters i and o are excluded in every name part and p-z in the zone character; matching is
   * case-insensitive and anchored at the end, so directory prefixes are ignored.
   */
  private static final Pattern FILENAME_PATTERN =
      Pattern.compile("([0-9a-hj-np-z]{10})([0-9a-hj-np-z]{3})([0-9a-hj-np-z])\\.([a-z0-9]{2})([0-9a-hj])$",
                      Pattern.CASE_INSENSITIVE);

  /**
   * Creates a new FrameFile from an input file name.
   *
   * @param inputFileName        A file name ending in the following format:
   *                             [NAME1 (10 chars)][NAME2 (3 chars)][NAME3 (1 char)].[EXT1 (2 chars)][EXT2 (1 char)]
   * @throws IOException         Thrown when the inputFileName does not match the aforementioned requirements.
   */
  public FrameFile(String inputFileName) throws IOException {
    super(parseFileName(inputFileName));
  }

  private static FrameFileName parseFileName(String inputFileName) throws IOException {
    Matcher matcher = FILENAME_PATTERN.matcher(inputFileName);

    // find, not matches, so any text before the final file name is allowed.
    if (matcher.find()) {
      FrameFileName fileInfo = new FrameFileName();
      // Keeps the whole input, so getFileName returns the absolute path given by the caller.
      fileInfo.fileName = inputFileName;
      fileInfo.frameNumber = matcher.group(1);
      fileInfo.version = matcher.group(2);
      fileInfo.producerCode = matcher.group(3);
      fileInfo.dataSeries = matcher.group(4);
      // The last extension character becomes the zone, which the decoder uses to group frames.
      fileInfo.zone = matcher.group(5);
      return fileInfo;
    }
    throw new IOException("Invalid ECRG filename [" + inputFileName + "]");
  }

  /**
   * Returns the minX value of the frame file.
   *
   * @return  minX value
   */
  public double getMinX() {
    return super.getFrameMinX();
  }

  /**
   * Returns the minY value of the frame file.
   *
   * @return  minY value
   */
  public double getMinY() {
    return super.getFrameMinY();
  }
}
