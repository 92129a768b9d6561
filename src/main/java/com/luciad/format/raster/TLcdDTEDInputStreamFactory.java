package com.luciad.format.raster;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>A specialized stream factory which transparently handles the following variations in case in DTED file names and extensions.
 * If the given path matches the last-known working variant, then that variant will be used to resolve the file.
 * Otherwise, all variants are tried until a new working variant is established.
 * In case no working variant is found, the original path, as given, is used.
 *
 * <ul>
 * <li>Uppercase or lowercase directory names (ex: "dted", "DTED")</li>
 * <li>Uppercase or lowercase file names and extensions. (ex: "e005", "E005", etc.)</li>
 * </ul>
 * </p>
 */
class TLcdDTEDInputStreamFactory implements ILcdInputStreamFactory {

  /**
   * Group 1 is the prefix, kept as given. Group 2 is "dted" plus separator, group 3 is e/w with
   * three digits plus separator, group 4 is n/s with two digits, and group 5 is the extension.
   * Example: "/data/dted/e005/n50.dt1". The whole path must match.
   */
  private static final Pattern DTED_PATH_PATTERN = Pattern.compile( "(.*)(dted[\\\\/])([ew][0-9]{3}[\\\\/])([ns][0-9]{2})(\\.(?:dt[012]|avg|min|max))", Pattern.CASE_INSENSITIVE );

  private final ILcdInputStreamFactory delegate;

  private static final int INDEX_0 = 0;
  private static final int INDEX_1 = 1;
  private static final int INDEX_2 = 2;
  private static final int INDEX_3 = 3;

  private static final int CASE_MASK_1 = 1;
  private static final int CASE_MASK_2 = 2;
  private static final int CASE_MASK_4 = 4;
  private static final int CASE_MASK_8 = 8;

  /**
   * Bit 1 cases the "dted" part, 2 the e/w part, 4 the n/s part and 8 the extension; a clear bit
   * means uppercase. Entry 0 gives "DTED/E005/N50.DT1", and packFlags(0,0,0,1) = 8 gives
   * "DTED/E005/N50.dt1".
   */
  private static final int[] CASE_VARIANTS = new int[]{
      packFlags( 0, 0, 0, 0 ),
      packFlags( 0, 0, 0, 1 ),
      packFlags( 0, 0, 1, 0 ),
      packFlags( 0, 0, 1, 1 ),
      packFlags( 0, 1, 0, 0 ),
      packFlags( 0, 1, 0, 1 ),
      packFlags( 0, 1, 1, 0 ),
      packFlags( 0, 1, 1, 1 ),
      packFlags( 1, 0, 0, 0 ),
      packFlags( 1, 0, 0, 1 ),
      packFlags( 1, 0, 1, 0 ),
      packFlags( 1, 0, 1, 1 ),
      packFlags( 1, 1, 0, 0 ),
      packFlags( 1, 1, 0, 1 ),
      packFlags( 1, 1, 1, 0 ),
      packFlags( 1, 1, 1, 1 ),
  };

  /**
   * Holds -1 until some variant has opened a stream, then that variant's flags.
   */
  private int lastWorkingVariant;

  private static int packFlags( int aBool1, int aBool2, int aBool3, int aBool4 ) {
    return ( aBool1 << INDEX_0 | aBool2 << INDEX_1 | aBool3 << INDEX_2 | aBool4 << INDEX_3 );
  }

  private static String buildPath( int aFlags, String aPrefix, String aDted, String aEw, String aNs, String aExtension ) {
    // Compute a DTED path candidate, where each part is optionally in upper- or lowercase.
    StringBuilder path = new StringBuilder();
    path.append( aPrefix );
    appendCased( aFlags, aDted, path, CASE_MASK_1 );
    appendCased( aFlags, aEw, path, CASE_MASK_2 );
    appendCased( aFlags, aNs, path, CASE_MASK_4 );
    appendCased( aFlags, aExtension, path, CASE_MASK_8 );
    return path.toString();
  }

  private static void appendCased( int aFlags, String aThat, StringBuilder aPath, int aMask ) {
    if ( ( aFlags & aMask ) == 0 ) {
      aPath.append( aThat.toUpperCase() );
    }
    else {
      aPath.append( aThat.toLowerCase() );
    }
  }

  /**
   * @param aDelegate The delegate input stream factory which this factory decorates.
   */
  public TLcdDTEDInputStreamFactory( ILcdInputStreamFactory aDelegate ) {
    delegate = aDelegate == null ? new TLcdInputStreamFactory() : aDelegate;
    lastWorkingVariant = -1;
  }

  @Override
  public InputStream createInputStream( String aPath ) throws IOException {
    Matcher matcher = DTED_PATH_PATTERN.matcher( aPath );
    if ( !matcher.matches() ) {
      // Paths outside the DTED layout go straight to the delegate.
      return delegate.createInputStream( aPath );
    }
    String prefix = matcher.group( 1 );
    String dted = matcher.group( 2 );
    String ew = matcher.group( 3 );
    String ns = matcher.group( 4 );
    String extension = matcher.group( 5 );

    // Try to use the last known working DTED path casing, to prevent a full probe every time.
    if ( lastWorkingVariant != -1 ) {
      try {
        // A failure here falls through to the full probe, which tries this variant again among the
        // 16.
        return delegate.createInputStream( buildPath( lastWorkingVariant, prefix, dted, ew, ns, extension ) );
      }
      catch ( IOException ignored ) {
      }
    }

    // Try the different case variants successively, and in case of an error, try the next variant.
    for ( int caseVariant : CASE_VARIANTS ) {
      String variant = buildPath( caseVariant, prefix, dted, ew, ns, extension );
      try {
        InputStream inputStream = delegate.createInputStream( variant );
        if ( inputStream != null ) {
          // Only a non-null stream counts as a working variant.
          this.lastWorkingVariant = caseVariant;
          return inputStream;
        }
        else {
          // Continue: try another variant.
        }
      }
      catch ( IOException ignored ) {
        // Continue: not accessible, or doesn't exist.
      }
    }
    // Once all 16 variants fail, the path is tried as given, so the delegate's own error reaches
    // the caller.
    return delegate.createInputStream( aPath );
  }
}
