package com.luciad.format.raster;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An <code>ILcdInputStreamFactory</code> decorator for DTED paths whose parts use unexpected upper or lower case.
 * <p>
 * When a source matches the DTED path layout, the combinations of upper and lower case for the dted directory,
 * the east/west directory, the north/south base name and the extension are tried in turn. The combination that
 * worked last is tried first on later calls.
 */
class TLcdDTEDInputStreamFactory implements ILcdInputStreamFactory {

  /**
   * Groups: 1 is the prefix, which keeps its case. 2 is "dted" plus a slash or backslash. 3 is
   * e/w, 3 digits and a separator. 4 is n/s and 2 digits. 5 is the extension. CASE_INSENSITIVE
   * lets any case mix match.
   */
  private static final Pattern dtedPathPattern = Pattern.compile("(.*)(dted[\\\\/])([ew][0-9]{3}[\\\\/])([ns][0-9]{2})(\\.(?:dt[012]|avg|min|max))", Pattern.CASE_INSENSITIVE);

  private final ILcdInputStreamFactory delegateFactory;
  private static final int DTED_PART_INDEX = 0;
  private static final int EW_PART_INDEX = 1;
  private static final int NS_PART_INDEX = 2;
  private static final int EXT_PART_INDEX = 3;

  /**
   * Each mask must equal 1 << the matching *_PART_INDEX, or encodeAlternative and appendPart
   * disagree.
   */
  private static final int DTED_CASE_MASK = 1;
  private static final int EW_CASE_MASK = 2;
  private static final int NS_CASE_MASK = 4;
  private static final int EXT_CASE_MASK = 8;

  /**
   * A set bit means that part is lowercased. Example: encodeAlternative(1, 0, 1, 1) = 1 | 4 | 8 =
   * 13.
   */
  private static int encodeAlternative(int aDTED, int aEW, int aNS, int aExt) {
    return (aDTED << DTED_PART_INDEX) |
           (aEW << EW_PART_INDEX) |
           (aNS << NS_PART_INDEX) |
           (aExt << EXT_PART_INDEX);
  }

  /**
   * Tried in this order, all-uppercase first and all-lowercase last. Entry i equals i, so all 16
   * combinations appear once.
   */
  private static final int[] ALTERNATIVES = new int[]{
          // dted, ew, ns, ext
          encodeAlternative(0, 0, 0, 0), // all caps
          encodeAlternative(0, 0, 0, 1), // ext lowercase
          encodeAlternative(0, 0, 1, 0), // ns lowercase
          encodeAlternative(0, 0, 1, 1), // ns, ext lowercase
          encodeAlternative(0, 1, 0, 0), // ew lowercase
          encodeAlternative(0, 1, 0, 1),
          encodeAlternative(0, 1, 1, 0),
          encodeAlternative(0, 1, 1, 1), // everything except dted lowercase
          encodeAlternative(1, 0, 0, 0), // dted lowercase
          encodeAlternative(1, 0, 0, 1),
          encodeAlternative(1, 0, 1, 0),
          encodeAlternative(1, 0, 1, 1),
          encodeAlternative(1, 1, 0, 0), // dted, ew lowercase
          encodeAlternative(1, 1, 0, 1), // dted, ew, ext lowercase
          encodeAlternative(1, 1, 1, 0),
          encodeAlternative(1, 1, 1, 1), // all lowercase
  };

  private static String buildSourceName(int aAlternative, String aPrefix, String aDTED, String aEW, String aNS, String aExt) {
    StringBuilder b = new StringBuilder();
    b.append(aPrefix);
    appendPart(aAlternative, aDTED, b, DTED_CASE_MASK);
    appendPart(aAlternative, aEW, b, EW_CASE_MASK);
    appendPart(aAlternative, aNS, b, NS_CASE_MASK);
    appendPart(aAlternative, aExt, b, EXT_CASE_MASK);
    return b.toString();
  }

  private static void appendPart(int aAlternative, String aPart, StringBuilder aB, int aMask) {
    if ((aAlternative & aMask) == 0) {
      aB.append(aPart.toUpperCase());
    }else{
      aB.append(aPart.toLowerCase());
    }
  }

  /**
   * -1 means no combination has opened a stream yet.
   */
  private int cachedAlternative;

  public TLcdDTEDInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // A null factory falls back to a default TLcdInputStreamFactory.
    delegateFactory = aInputStreamFactory == null ? new TLcdInputStreamFactory() : aInputStreamFactory;
    cachedAlternative = -1;
  }

  /**
   * Creates an input stream with failsafe lookups for dted files.
   */
  @Override
  public InputStream createInputStream(String aSource) throws IOException {

    Matcher matcher = dtedPathPattern.matcher(aSource);
    if (!matcher.matches()) {
      return delegateFactory.createInputStream(aSource);
    }
    String prefix = matcher.group(1);
    String dtedDir = matcher.group(2);
    String ewDir = matcher.group(3);
    String nsBase = matcher.group(4);
    String ext = matcher.group(5);

    // The last working case is tried first. An IOException here falls through to the full scan.
    if (cachedAlternative != -1) {
      try {
        return delegateFactory.createInputStream(buildSourceName(cachedAlternative, prefix, dtedDir, ewDir, nsBase, ext));
      }
      catch (IOException e) {
      }
    }

    for (int alternative : ALTERNATIVES) {
      String sourceName = buildSourceName(alternative, prefix, dtedDir, ewDir, nsBase, ext);
      try {
        InputStream stream = delegateFactory.createInputStream(sourceName);
        // A null stream counts as a miss and is not cached.
        if (stream == null) {
          continue;
        }
        cachedAlternative = alternative;
        return stream;
      }
      catch (IOException e) {
      }
    }
    // When no combination opens, the untouched name is tried once more so the delegate's own
    // result or exception reaches the caller.
    return delegateFactory.createInputStream(aSource);
  }
}
