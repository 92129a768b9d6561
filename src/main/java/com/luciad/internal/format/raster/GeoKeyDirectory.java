/*
 * Holds GeoTIFF geo keys as GeoAsciiParam entries in a map sorted by key id, and converts between
 * them and the three TIFF fields that store them. The static builders walk the key field four
 * values at a time: key id, location, count and offset. Location 0 stores the value inline, 34736
 * points into the double field and 34737 into the ascii field. toEntryList does the reverse,
 * packing the map into new key, double and ascii fields. The scalar getters read an entry's first
 * value or fall back to a default.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.GeoAsciiParam;
import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageio.plugins.tiff.TIFFTag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * GeoTIFF key directory, read from and written to the tags 34735 (keys), 34736 (doubles) and 34737 (ascii).
 */
public class GeoKeyDirectory {
  private final Map<Integer, GeoAsciiParam> entries = new TreeMap<>();

  public static GeoKeyDirectory fromGeoKeyEntries(GeoAsciiParam aShorts, GeoAsciiParam aDoubles, GeoAsciiParam aAsciis) {
    List<GeoAsciiParam> entries = new ArrayList<>();
    // Starting at 4 skips the header of version, revision, minor revision and key count; the
    // header's key count is not read, and the field length bounds the loop instead.
    for (int i = 4; i < aShorts.getCount(); i += 4) {
      int keyId = aShorts.getNumberAt(i).intValue();
      int location = aShorts.getNumberAt(i + 1).intValue();
      int count = aShorts.getNumberAt(i + 2).intValue();
      int offset = aShorts.getNumberAt(i + 3).intValue();

      // Keys with any other location, or whose referenced field is null, are dropped without
      // notice.
      if (location == 0) {
        entries.add(new GeoAsciiParam(keyId, TIFFTag.TIFF_SHORT, 1, new char[]{(char) offset}));
      } else if (location == 34737 && aAsciis != null) {
        String s = aAsciis.getStringAt(0);
        // The end is clamped to the string length and a trailing '|' separator is removed, e.g.
        // offset 0 and count 7 over "WGS 84|..." yields "WGS 84".
        s = s.substring(offset, Math.min(offset + count, s.length()));
        if (s.endsWith("|")) {
          s = s.substring(0, s.length() - 1);
        }

        entries.add(new GeoAsciiParam(keyId, TIFFTag.TIFF_ASCII, 1, new String[]{s}));
      } else if (location == 34736 && aDoubles != null) {
        double[] values = new double[count];
        for (int j = 0; j < count; j++) {
          values[j] = aDoubles.getNumberAt(offset + j).doubleValue();
        }

        entries.add(new GeoAsciiParam(keyId, TIFFTag.TIFF_DOUBLE, count, values));
      }
    }

    return new GeoKeyDirectory(entries);
  }

  public static GeoKeyDirectory fromArrays(int[] aShorts, double[] aDoubles, String aAsciis) {
    List<GeoAsciiParam> entries = new ArrayList<>();
    // Same four-value layout as fromGeoKeyEntries, but read from plain arrays, with the ascii
    // field given as one string.
    for (int i = 4; i < aShorts.length; i += 4) {
      int keyId = aShorts[i];
      int location = aShorts[i + 1];
      int count = aShorts[i + 2];
      int offset = aShorts[i + 3];

      if (location == 0) {
        entries.add(new GeoAsciiParam(keyId, TIFFTag.TIFF_SHORT, 1, new char[]{(char) offset}));
      } else if (location == 34737 && aAsciis != null) {
        String s = aAsciis.substring(offset, offset + count);
        if (s.endsWith("|")) {
          s = s.substring(0, s.length() - 1);
        }
        entries.add(new GeoAsciiParam(keyId, TIFFTag.TIFF_ASCII, 1, new String[]{s}));
      } else if (location == 34736 && aDoubles != null) {
        double[] values = new double[count];
        for (int j = 0; j < count; j++) {
          values[j] = aDoubles[offset + j];
        }

        entries.add(new GeoAsciiParam(keyId, TIFFTag.TIFF_DOUBLE, count, values));
      }
    }

    return new GeoKeyDirectory(entries);
  }

  public static GeoKeyDirectory fromDirectory(TIFFDirectory aDirectory) throws IOException {
    // Without the key field there is no directory, so null is returned rather than an empty one.
    TIFFField short_geo_tag = aDirectory.getTIFFField(34735);
    if (short_geo_tag == null) {
      return null;
    }

    char[] shorts = new char[short_geo_tag.getCount()];
    for (int i = 0; i < shorts.length; i++) {
      shorts[i] = (char) short_geo_tag.getAsInt(i);
    }

    TIFFField double_geo_tag_field = aDirectory.getTIFFField(34736);
    double[] doubles = null;
    if (double_geo_tag_field != null) {
      doubles = new double[double_geo_tag_field.getCount()];
      for (int i = 0; i < doubles.length; i++) {
        doubles[i] = double_geo_tag_field.getAsDouble(i);
      }
    }

    // Missing double and ascii fields become empty parameters, so fromGeoKeyEntries gets non-null
    // arguments for them.
    if (doubles == null) {
      doubles = new double[0];
    }

    TIFFField ascii_geo_tag_field = aDirectory.getTIFFField(34737);
    String[] ascii = null;
    if (ascii_geo_tag_field != null) {
      ascii = new String[ascii_geo_tag_field.getCount()];
      for (int i = 0; i < ascii.length; i++) {
        ascii[i] = ascii_geo_tag_field.getAsString(i);
      }
    }

    if(ascii == null) {
      ascii = new String[0];
    }

    GeoKeyDirectory directory = fromGeoKeyEntries(new GeoAsciiParam(34735, TIFFTag.TIFF_SHORT, shorts.length, shorts),
                                                  new GeoAsciiParam(34736, TIFFTag.TIFF_DOUBLE, doubles.length, doubles),
                                                  new GeoAsciiParam(34737, TIFFTag.TIFF_ASCII, ascii.length, ascii));
    return directory;
  }

  /**
   * Entries are keyed by their tag, which holds the key id; a later entry with the same id
   * replaces an earlier one.
   */
  public GeoKeyDirectory(List<GeoAsciiParam> aEntries) {
    for (GeoAsciiParam entry : aEntries) {
      entries.put(entry.getTag(), entry);
    }
  }

  public GeoAsciiParam getEntry(int aKeyId) {
    return entries.get(aKeyId);
  }

  public double getDouble(int aKeyId) {
    // Returns 0 for an absent key, which cannot be told apart from a stored 0.
    return getDoubleOrDefault(aKeyId, 0);
  }

  public double getDoubleOrDefault(int aKeyId, double aDefault) {
    GeoAsciiParam param = getEntry(aKeyId);
    return param != null ? param.getNumberAt(0).doubleValue() : aDefault;
  }

  public int getInt(int aKeyId) {
    return getIntOrDefault(aKeyId, 0);
  }

  public int getIntOrDefault(int aKeyId, int aDefault) {
    GeoAsciiParam param = getEntry(aKeyId);
    return param != null ? param.getNumberAt(0).intValue() : aDefault;
  }

  /**
   * Unlike the scalar getters, returns null rather than a default when the key is absent.
   */
  public double[] getDoubles(int aKeyId) {
    GeoAsciiParam param = getEntry(aKeyId);
    if (param == null) {
      return null;
    }

    double[] result = new double[param.getCount()];
    for (int i = 0; i < result.length; i++) {
      result[i] = param.getNumberAt(i).doubleValue();
    }

    return result;
  }

  public List<GeoAsciiParam> toEntryList() {
    // Each key takes four shorts after the four-short header, so n keys need 4 + 4 × n slots.
    char[] out_shorts = new char[4 + entries.size() * 4];
    int current = 0;
    List<Double> out_doublesList = new ArrayList<>();
    StringBuilder out_ascii = new StringBuilder();

    // Directory header
    out_shorts[current++] = 1;           // version
    out_shorts[current++] = 1;           // revision
    out_shorts[current++] = 0;           // minor revision
    out_shorts[current++] = (char) entries.size();       // number of entries

    // The sorted map makes keys come out in ascending id order.
    for (GeoAsciiParam entry : entries.values()) {
      out_shorts[current++] = (char) entry.getTag();

      int type = entry.getType();
      if (type == TIFFTag.TIFF_SHORT) {
        out_shorts[current++] = 0;
        out_shorts[current++] = 1;                          // tag length = 1
        out_shorts[current++] = (char) entry.getNumber().intValue();
      } else if (type == TIFFTag.TIFF_ASCII) {
        String value = entry.getString();

        // The char 0x87B1 equals 34737 and 0x87B0 equals 34736, the same locations the builders
        // test for.
        out_shorts[current++] = '\u87b1';               // tiff tag location
        int offset = out_ascii.length();
        // The count includes the '|' appended below, so "WGS 84" at offset 0 gets count 7 and the
        // next ascii value starts at offset 7.
        out_shorts[current++] = (char) (value.length() + 1); // tag length
        out_shorts[current++] = (char) offset;          // offset
        out_ascii.append(value);
        out_ascii.append('|');
      } else if (type == TIFFTag.TIFF_DOUBLE) {
        out_shorts[current++] = '\u87b0';               // tiff tag location
        out_shorts[current++] = (char) entry.getCount();                     // count
        // The offset is the number of doubles already written, so the values of successive keys
        // follow each other in the double field.
        out_shorts[current++] = (char) out_doublesList.size();                    // offset
        for (int i = 0; i < entry.getCount(); i++) {
          out_doublesList.add(entry.getNumberAt(i).doubleValue());
        }
      }
    }

    List<GeoAsciiParam> out_entries = new ArrayList<>();
    out_entries.add(new GeoAsciiParam(34735, TIFFTag.TIFF_SHORT, out_shorts.length, out_shorts));
    // The double and ascii fields are added only when some key uses them; the key field is always
    // first.
    if (!out_doublesList.isEmpty()) {
      out_entries.add(new GeoAsciiParam(34736, TIFFTag.TIFF_DOUBLE, out_doublesList.size(), toDoubleArray(out_doublesList)));
    }
    if (out_ascii.length() > 0) {
      out_entries.add(new GeoAsciiParam(34737, TIFFTag.TIFF_ASCII, 1, new String[]{out_ascii.toString()}));
    }

    return out_entries;
  }

  private double[] toDoubleArray(List<Double> aDoubleList) {
    double[] out_doubles = new double[aDoubleList.size()];
    for (int i = 0; i < aDoubleList.size(); i++) {
      out_doubles[i] = aDoubleList.get(i);
    }
    return out_doubles;
  }

  /**
   * Returns the stored entries in ascending key id order, not the packed TIFF fields.
   */
  public GeoAsciiParam[] toArray2() {
    return entries.values().toArray(new GeoAsciiParam[]{});
  }
}
