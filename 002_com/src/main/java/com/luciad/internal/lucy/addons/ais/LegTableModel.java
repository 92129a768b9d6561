/*
 * Table model listing the legs of one procedure, with one row per leg and ten fixed columns. Cells
 * are built as text on demand from each leg: numbers go through the owning panel's decimal format,
 * and fixes are described by their kind and coordinates. With no procedure set, the table has zero
 * rows.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.aerodrome.AisAirport;
import com.luciad.ais.model.fix.DmeFix;
import com.luciad.ais.model.fix.GenericFix;
import com.luciad.ais.model.fix.NdbFix;
import com.luciad.ais.model.fix.TacanFix;
import com.luciad.ais.model.fix.VorFix;
import com.luciad.ais.model.fix.WaypointFix;
import com.luciad.ais.model.procedure.Procedure;
import com.luciad.ais.model.procedure.ProcedureLeg;
import com.luciad.shape.Fix;
import com.luciad.shape.point.PointFix;
import com.luciad.util.FormatBarFactoryWrapper;

import javax.swing.table.AbstractTableModel;

class LegTableModel extends AbstractTableModel {
  /**
   * The position of each name must match the case numbers in getValueAt.
   */
  private final String[] columnNames = {"Leg type", "Min/max alt.", "Fix", "Course", "Duration", "Distance", "Turn dir", "Rec VHF", "Theta", "IAP role",};
  private Procedure procedure = null;
  /**
   * Its format field must be set before any cell that holds a number is read.
   */
  final ProcedureTrajectoriesPanel owner;

  LegTableModel( ProcedureTrajectoriesPanel aPanel ) {
    owner = aPanel;
  }

  public void setProcedure( Procedure aProcedure ) {
    procedure = aProcedure;
  }

  @Override
  public int getRowCount() {
    return procedure == null ? 0 : procedure.getLegCount();
  }

  private String valueToText( Object aValue ) {
    return aValue != null ? aValue.toString() : "[null]";
  }

  /**
   * The instanceof checks run in order and the first match wins, so a fix that matches several
   * kinds gets the earliest description. Airports also show their Z value. Fix types that match no
   * check show only their simple class name, without coordinates.
   */
  private String describeFix( Fix aFix ) {
    if ( aFix != null ) {
      if ( aFix instanceof AisAirport ) {
        AisAirport airport = (AisAirport) aFix;
        return "Airport [" + FormatBarFactoryWrapper.formatLongitude( airport.getX() ) + "; " + FormatBarFactoryWrapper.formatLatitude( airport.getY() ) + "; " + airport.getZ() + "]";
      } else if ( aFix instanceof VorFix ) {
        VorFix vor = (VorFix) aFix;
        return "VOR [" + FormatBarFactoryWrapper.formatLongitude( vor.getX() ) + "; " + FormatBarFactoryWrapper.formatLatitude( vor.getY() ) + "]";
      } else if ( aFix instanceof DmeFix ) {
        DmeFix dme = (DmeFix) aFix;
        return "DME [" + FormatBarFactoryWrapper.formatLongitude( dme.getX() ) + "; " + FormatBarFactoryWrapper.formatLatitude( dme.getY() ) + "]";
      } else if ( aFix instanceof NdbFix ) {
        NdbFix ndb = (NdbFix) aFix;
        return "NDB [" + FormatBarFactoryWrapper.formatLongitude( ndb.getX() ) + "; " + FormatBarFactoryWrapper.formatLatitude( ndb.getY() ) + "]";
      } else if ( aFix instanceof TacanFix ) {
        TacanFix tacan = (TacanFix) aFix;
        return "TACAN [" + FormatBarFactoryWrapper.formatLongitude( tacan.getX() ) + "; " + FormatBarFactoryWrapper.formatLatitude( tacan.getY() ) + "]";
      } else if ( aFix instanceof WaypointFix ) {
        WaypointFix wptFix = (WaypointFix) aFix;
        return "Waypoint [" + FormatBarFactoryWrapper.formatLongitude( wptFix.getX() ) + "; " + FormatBarFactoryWrapper.formatLatitude( wptFix.getY() ) + "]";
      } else if ( aFix instanceof PointFix ) {
        return "Point [" + FormatBarFactoryWrapper.formatLongitude( aFix.getX() ) + "; " + FormatBarFactoryWrapper.formatLatitude( aFix.getY() ) + "]";
      } else if ( aFix instanceof GenericFix ) {
        // Keeps the text after the last dot, so "a.b.MyFix" becomes "MyFix"; a name without a dot
        // is kept whole because lastIndexOf returns -1.
        String clname = aFix.getClass().getName();
        return clname.substring( clname.lastIndexOf( '.' ) + 1 ) + " [" + FormatBarFactoryWrapper.formatLongitude( aFix.getX() ) + "; " + FormatBarFactoryWrapper.formatLatitude( aFix.getY() ) + "]";
      } else {
        String clname = aFix.getClass().getName();
        return clname.substring( clname.lastIndexOf( '.' ) + 1 );
      }
    } else {
      return "[null]";
    }
  }

  /**
   * NaN marks a missing value and shows as "-"; any other value goes through the panel's "#.00"
   * format, so 3.14159 becomes "3.14".
   */
  private String formatNumber( double nr ) {
    return Double.isNaN( nr ) ? "-" : owner.format.format( nr );
  }

  @Override
  public Object getValueAt( int aRowIndex, int aColumnIndex ) {
    // Only called for rows below getRowCount, so the procedure is non-null here.
    ProcedureLeg leg = procedure.getLeg( aRowIndex );
    switch ( aColumnIndex ) {
      case 0:
        // Keeps the first two characters of the leg type's text; a null leg type gives "[n".
        return valueToText( leg.getLegType() ).substring( 0, 2 );
      case 1:
        // Altitude type first, then the minimum before the maximum.
        return String.valueOf( leg.getAltitudeType() ) + " " + formatNumber( leg.getMinAltitude() ) + " / " + formatNumber( leg.getMaxAltitude() );
      case 2:
        return describeFix( leg.getFix() );
      case 3:
        return formatNumber( leg.getCourse() );
      case 4:
        return formatNumber( leg.getDuration() );
      case 5:
        return formatNumber( leg.getDistance() );
      case 6:
        return valueToText( leg.getTurnDirection() );
      case 7:
        return describeFix( leg.getRecommendedVhf() );
      case 8:
        return formatNumber( leg.getTheta() );
      case 9:
        return valueToText( leg.getIapRole() );
    }
    // Reached only for a column index outside 0 to 9.
    return "Eh?";
  }

  @Override
  public String getColumnName( int aColumnIndex ) {
    // An index outside the array throws ArrayIndexOutOfBoundsException.
    return columnNames[aColumnIndex];
  }

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }
}
