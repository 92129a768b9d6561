/*
 * Subclasses the library lon/lat formatter so single latitude or longitude strings lose trailing
 * zero minute or second pairs, while the combined format passes through unchanged; formatLat and
 * formatLon run the same trimming loop and differ only in keeping two or three leading degree
 * digits.
 */
package selveria.cfmu.map.util;

import com.luciad.util.TLcdLonLatFormatter;

/**
 * A custom CFMU formatter for lon/lat values.
 * 
 */
public class MapCfmuLonLatFormatter extends TLcdLonLatFormatter {
  private static final long serialVersionUID = 6207156152253736905L;

  /**
   * Create a new <code>MapCfmuLonLatFormatter</code> instance.
   * 
   * @param aPattern the pattern used by the formatter
   */
  public MapCfmuLonLatFormatter(String aPattern) {
    super(aPattern);
  }

  @Override
  public String format(double aLon, double aLat) {
    String temp = super.format(aLon, aLat);
    return temp;
  }

  @Override
  public String formatLat(double aLat) {
    String temp1 = super.formatLat(aLat);
    // The final character is set aside so only digit pairs are scanned; it is appended again after
    // the loop.
    String temp = temp1.substring(0, temp1.length() - 1);
    String out = temp.substring(0, 2);
    for (int i = 2; i < temp.length(); i = i + 2) {
      if (i + 2 <= temp.length()) {
        // A "00" pair is kept only if the next pair is nonzero. For example, 480000N becomes 48N,
        // 481500N becomes 4815N and 480015N stays 480015N.
        if (!temp.substring(i, i + 2).equals("00")) {
          out = out + temp.substring(i, i + 2);
        }
        else {
          if (i + 4 <= temp.length()) {
            if (!temp.substring(i + 2, i + 4).equals("00")) {
              out = out + temp.substring(i, i + 2);
            }
          }
        }
      }
    }
    out = out + temp1.substring(temp1.length() - 1);

    return out;
  }

  @Override
  public String formatLon(double aLon) {
    String temp1 = super.formatLon(aLon);
    String temp = temp1.substring(0, temp1.length() - 1);
    // Longitude degrees take three digits, so the pair scan starts at index 3.
    String out = temp.substring(0, 3);
    for (int i = 3; i < temp.length(); i = i + 2) {
      if (i + 2 <= temp.length()) {
        if (!temp.substring(i, i + 2).equals("00")) {
          out = out + temp.substring(i, i + 2);
        }
        else {
          if (i + 4 <= temp.length()) {
            if (!temp.substring(i + 2, i + 4).equals("00")) {
              out = out + temp.substring(i, i + 2);
            }
          }
        }
      }
    }
    out = out + temp1.substring(temp1.length() - 1);
    return out;
  }

}
