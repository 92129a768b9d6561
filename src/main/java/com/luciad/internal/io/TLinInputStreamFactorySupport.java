package com.luciad.internal.io;

import com.luciad.internal.util.TLinIOUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * @exclude Internal class, not for external use.
 */
public final class TLinInputStreamFactorySupport {
  private static final Charset UTF8 = Charset.forName("UTF-8"); //NON-NLS

  /**
   * Tries to conclude whether the given URI represents a file URL.
   * <p/>
   * In such case an attempt is made to convert to a <code>File</code> instance.
   *
   * @param aURI the URI in string representation
   * @return the <code>File</code> object for this URI if the URI was a valid <code>file:</code> URL, <code>null</code> otherwise.
   * @throws IOException if an error occurs converting the URI to a <code>File</code>.
   */
  public static File convertURIToFile(String aURI) throws IOException {
    // Inputs like "/data/x.tif" or "C:\\x.tif" are plain paths rather than URIs, so no File is
    // built here; a drive letter would otherwise be read as a scheme. An empty string fails here
    // with an index error.
    if (isAbsoluteFilePath(aURI)) {
      return null;
    }
    String scheme = getScheme(aURI);
    // Without a colon the input has no scheme, and null is returned.
    if (scheme == null) {
      return null;
    } else if ("file".equalsIgnoreCase(scheme)) { //NON-NLS
      // The text after "file:" is URL-decoded, so "file:/a%20b" becomes the path "/a b".
      String schemeSpecificPart = TLinIOUtil.urlDecode(aURI.substring(scheme.length() + 1));
      // If URI is relative user.dir will be prepended to it
      String authority;
      String path;
      if (schemeSpecificPart.regionMatches(0, "//", 0, 2)) { //NON-NLS
        // The URI has an authority component, so extract it
        int startOfPath = schemeSpecificPart.indexOf('/', 2);
        if (startOfPath == -1) {
          // With no path, as in "//host", the whole remainder is the authority and the path is
          // empty.
          startOfPath = schemeSpecificPart.length();
        }
        // For "///x" the authority is empty and is treated as absent, leaving the path "/x".
        authority = startOfPath > 2 ? schemeSpecificPart.substring(2, startOfPath) : null;
        path = schemeSpecificPart.substring(startOfPath);
      } else {
        authority = null;
        path = schemeSpecificPart;
      }
      if (authority == null) {
        return new File(path);
      } else {
        // Keeping the authority with a leading "//" makes a path of the form //host/path.
        return new File("//" + authority + path); //NON-NLS
      }
    } else {
      //non-local URL.
      return null;
    }
  }

  /**
   * Extracts the scheme part from an URI.
   *
   * @param aURI The URI in string representation
   * @return The scheme string, or <code>null</code> if none found.
   */
  public static String getScheme(String aURI) {
    String scheme;
    // The scheme is everything before the first colon, so "c:x" gives "c", and ":x" gives an empty
    // scheme.
    int startOfScheme = aURI.indexOf(':');
    if (startOfScheme != -1) {
      scheme = aURI.substring(0, startOfScheme);
    } else {
      scheme = null;
    }
    return scheme;
  }

  /**
   * Checks whether the source name is an absolute file path
   * (starts with "/" or a drive letter).
   *
   * @param aSourceName the (name of) the source.
   * @return <code>true</code> if the source is an absolute file path, else <code>false</code>.
   */
  public static boolean isAbsoluteFilePath(String aSourceName) {
    // The input must not be empty. Only "/" or a letter followed by ":" count, so a backslash path
    // such as "\\\\host" does not.
    return (aSourceName.charAt(0) == '/') ||
           (Character.isLetter(aSourceName.charAt(0)) &&
            (aSourceName.length() > 1) &&
            (aSourceName.charAt(1) == ':'));
  }
}
