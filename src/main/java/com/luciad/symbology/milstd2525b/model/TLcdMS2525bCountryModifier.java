/*
 * Reads the country modifiers once, during class initialization, from a comma-separated resource.
 * It serves them both as an array in file order and through a hashtable keyed by country code.
 */
package com.luciad.symbology.milstd2525b.model;

import com.luciad.io.TLcdIOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TLcdMS2525bCountryModifier extends ALcdMS2525bModifier implements Serializable {

  private static TLcdMS2525bCountryModifier[] countryModifiers;
  private static Hashtable countryModifiersByCode = new Hashtable(20);

  private String countryCode;

  static {
    ArrayList countryModifiersArrayList = new ArrayList(50);
    BufferedReader reader = null;
    try {
      TLcdIOUtil ioUtil = new TLcdIOUtil();
      ioUtil.setSourceName("csv/countries.csv");
      reader = new BufferedReader(new InputStreamReader(ioUtil.retrieveInputStream()));
      String line;
      while ((line = reader.readLine()) != null) {
        StringTokenizer tok = new StringTokenizer(line, ",");
        // Every '-' in the code becomes the null character, so a file code X- is stored and looked
        // up as X followed by that character; a line with fewer than two tokens throws
        // NoSuchElementException, which fails class initialization.
        String countryCode = tok.nextToken().replace('-', '\0');
        String displayName = tok.nextToken();
        TLcdMS2525bCountryModifier countryModifier = new TLcdMS2525bCountryModifier(countryCode, displayName);
        countryModifiersArrayList.add(countryModifier);
        // A repeated code replaces the earlier entry in the hashtable, while both entries stay in
        // the array.
        countryModifiersByCode.put(countryCode, countryModifier);
      }
      countryModifiers = (TLcdMS2525bCountryModifier[]) countryModifiersArrayList.toArray(new TLcdMS2525bCountryModifier[countryModifiersArrayList.size()]);
    } catch (IOException e) {
      throw new InternalError("The csv/countries.csv file could not be found, probably because milstd2525b.jar is not in your classpath.");
    } finally {
      // The reader is closed even when reading fails; an error while closing is ignored.
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public TLcdMS2525bCountryModifier(String aCountryCode, String aString) {
    super(aCountryCode.toCharArray(), aString);
    countryCode = aCountryCode;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public static TLcdMS2525bCountryModifier[] getCountryModifiers() {
    return countryModifiers;
  }

  public static TLcdMS2525bCountryModifier getCountryModifierForString(String aString) {
    // Exact match on the stored code, so a lookup must use the null character where the file had
    // '-'; an unknown code gives null.
    return (TLcdMS2525bCountryModifier) countryModifiersByCode.get(aString);
  }
}
