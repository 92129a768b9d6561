/*
 * Checks the grid label formatter on values built as degrees plus minutes/60 plus seconds/3600.
 */
package selveria.cfmu.map.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The map plug-in labels its lon/lat grid with this formatter ("ddmmssNdddmmssE"): trailing zero
 * minute and second pairs are dropped, inner ones kept.
 */
class MapCfmuLonLatFormatterTest {

  private final MapCfmuLonLatFormatter fFormatter = new MapCfmuLonLatFormatter( "ddmmssNdddmmssE" );

  @Test
  void trailingZeroPairsAreDropped() {
    assertEquals( "4510N", fFormatter.formatLat( 45 + 10 / 60.0 ) );
    // -4.5 is 4°30' west: the sign becomes W and longitude degrees keep three digits, 004.
    assertEquals( "00430W", fFormatter.formatLon( -( 4 + 30 / 60.0 ) ) );
    assertEquals( "45N", fFormatter.formatLat( 45 ) );
  }

  @Test
  void zeroPairBeforeNonzeroPairIsKept() {
    // 45 + 10/3600 is 45°00'10'', so the zero minutes stay as 00 because nonzero seconds follow
    // them.
    assertEquals( "450010N", fFormatter.formatLat( 45 + 10 / 3600.0 ) );
    assertEquals( "0120015E", fFormatter.formatLon( 12 + 15 / 3600.0 ) );
  }
}
