package com.luciad.internal.util;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Helper functions to deal with urls
 */
public class TLinURLUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinURLUtil.class.getName());

  /**
   * URL encode the given string using UTF-8 charset but use %20 (instead of +) for spaces
   * @param aText The text that needs to be url encoded
   * @return The url encoded text
   * @throws RuntimeException if UTF-8 is not supported
   */
  public static String urlEncodeSpaceAsPercent20(String aText) {
    try {
      // URLEncoder uses form encoding, which turns spaces into '+' and a literal '+' into "%2B".
      // Only spaces therefore become "%20" below: "a b+c" gives "a%20b%2Bc".
      String urlEncoded = URLEncoder.encode(aText, "UTF-8");
      // replaceAll takes a regex, hence the escaped '+'.
      return urlEncoded.replaceAll("\\+", "%20");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("UTF-8 should always be supported but it isn't", e);
    }
  }

}
