/*
 * Converts between MGRS pattern strings and format objects, registered under "MGRSPointFormats".
 * toText returns an MGRS format's pattern, or null for any other format.
 */
package com.luciad.lucy.addons.map;

import com.luciad.text.mgrs.TLcdMGRSFormat;

import java.text.Format;

class MgrsPointFormatProvider implements PointFormatSupport {

  @Override
  public String getKey() {
    return "MGRSPointFormats";
  }

  @Override
  public Format parse(String aFormatString) {
    return new TLcdMGRSFormat(aFormatString);
  }

  @Override
  public String toText(Format aFormat) {
    // Returns null for a format of any other kind, so only MGRS formats are turned back into text.
    return aFormat instanceof TLcdMGRSFormat ? ((TLcdMGRSFormat) aFormat).getPattern() : null;
  }
}
