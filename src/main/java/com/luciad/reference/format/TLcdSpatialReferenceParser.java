/*
 * Reduces a registry link or an authority:number code to one upper-case AUTHORITY:NUMBER key, then
 * looks that key up in the shared EPSG database and returns a copy of the reference it holds.
 */
package com.luciad.reference.format;

import com.luciad.internal.reference.format.EpsgDatabase;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;

import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses references of the spatial reference registries: codes such as <code>SR-ORG:6864</code> or
 * <code>ESRI:102100</code>, and spatialreference.org links such as
 * <code>https://spatialreference.org/ref/sr-org/6864/</code>.
 * The references are looked up in the coordinate reference resources of the EPSG database.
 */
public class TLcdSpatialReferenceParser implements ILcdModelReferenceParser {

  /**
   * The link form is searched anywhere in the text, ignoring case, so a scheme, host prefix or
   * trailing slash does not matter; the code form must match the whole trimmed text and allows
   * spaces around the colon.
   */
  private static final Pattern URL_PATTERN = Pattern.compile("spatialreference\\.org/ref/([A-Za-z0-9-]+)/([0-9]+)", Pattern.CASE_INSENSITIVE);
  private static final Pattern CODE_PATTERN = Pattern.compile("([A-Za-z][A-Za-z0-9-]*)\\s*:\\s*([0-9]+)");

  @Override
  public ILcdModelReference parseModelReference(String aModelReferenceAsString) throws ParseException {
    if (aModelReferenceAsString == null) {
      throw new ParseException("Spatial reference string is null", -1);
    }
    String text = aModelReferenceAsString.trim();
    Matcher matcher = URL_PATTERN.matcher(text);
    if (!matcher.find()) {
      matcher = CODE_PATTERN.matcher(text);
      if (!matcher.matches()) {
        throw new ParseException("Not a spatial reference code: " + aModelReferenceAsString, 0);
      }
    }
    // Example: sr-org : 6864 becomes SR-ORG:6864, and a link ending in /ref/esri/102100/ becomes
    // ESRI:102100; Locale.ROOT keeps the upper-casing independent of the default locale.
    String code = matcher.group(1).toUpperCase(Locale.ROOT) + ":" + matcher.group(2);
    // The database hands out shared instances, so a copy is returned.
    return (ILcdModelReference) EpsgDatabase.getInstance().parseModelReference(code).clone();
  }
}
