/*
 * Converts between GARS pattern strings and format objects, registered under "GARSPointFormats".
 * toText returns a GARS format's pattern, or null for any other format.
 */
package com.luciad.lucy.addons.map;

import com.luciad.text.gars.TLcdGARSFormat;

import java.text.Format;

class GarsPointFormatProvider implements PointFormatSupport {

  @Override
  public String getKey() {
    return "GARSPointFormats";
  }

  @Override
  public Format parse(String aPattern) {
    return new TLcdGARSFormat(aPattern);
  }

  @Override
  public String toText(Format aFormat) {
    // Returns null for a format of any other kind, so only GARS formats are turned back into text.
    return aFormat instanceof TLcdGARSFormat ? ((TLcdGARSFormat) aFormat).getPattern() : null;
  }

}
