package com.luciad.format.sqlite.lrdb;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.service.LcdService;

import java.io.IOException;

/**
 * <p>An {@code TLcdLRDBModelDecoder} decodes SQLite raster databases in the LRDB format.</p>
 *
 * @see com.luciad.format.sqlite.lrdb.TLcdLRDBModelEncoder
 */
@LcdService(priority = 20000, service = ILcdModelDecoder.class)
public class TLcdLRDBModelDecoder implements ILcdModelDecoder {

  /**
   * Model type for imagery models.
   */
  public static final String IMAGERY_TYPE = "vnd.luciad.lrdb/imagery";

  /**
   * Model type for elevation models.
   */
  public static final String ELEVATION_TYPE = "vnd.luciad.lrdb/elevation";

  /**
   * Also used as the format name in the metadata of decoded models.
   */
  static final String FORMAT_NAME = "LRDB";

  public String getDisplayName() {
    return FORMAT_NAME;
  }

  /**
   * Only the file name suffix is checked, and case-sensitively: "x.LRDB" is refused and the file
   * contents are not looked at.
   */
  public boolean canDecodeSource( String aModelSourceName ) {
    return aModelSourceName != null && aModelSourceName.endsWith( ".lrdb" );
  }

  /**
   * Rejects anything canDecodeSource would refuse, so a null name or one without the ".lrdb"
   * suffix fails with an IOException before any database is opened.
   */
  public ILcdModel decode( String aModelSourceName ) throws IOException {
    if ( !canDecodeSource( aModelSourceName ) ) {
      throw new IOException( "Cannot decode data source " + aModelSourceName );
    }
    return new LrdbModelLoader( aModelSourceName ).createModel();
  }
}
