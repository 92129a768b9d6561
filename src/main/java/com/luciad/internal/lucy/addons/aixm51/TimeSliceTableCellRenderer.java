/*
 * Renders each AIXM feature cell as a panel that draws one horizontal bar per time slice along a
 * shared time axis, placed by start and end time and colored by interpretation. Panels are built
 * once per feature and kept in a weakly keyed cache, so later renders return the same panel until
 * clearCache is called. Each paint draws the bars and rebuilds a sorted map from pixel edges to
 * time slices, which tooltips query by mouse x. The same paint then widens the time slice column's
 * minimum width until every label fits. The time range comes from setMinTime and setMaxTime, which
 * every panel reads on each paint.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.format.aixm51.model.abstractfeature.ELcdAIXM51Interpretation;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMFeature;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMTimeSlice;
import com.luciad.internal.format.aixm51.util.TLinAIXM51TimesliceUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.WeakHashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer for Aixm51 features
 * that paints regions of the time axis in different colors.
 * This can be used to see what time slices an aixm51 feature contains.
 */
public class TimeSliceTableCellRenderer implements TableCellRenderer {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TimeSliceTableCellRenderer.class.getName() );

  /**
   * Time range in milliseconds, compared with Date.getTime values; until the setters run, minTime
   * is the largest double and maxTime its negative.
   */
  private double minTime = Double.MAX_VALUE;
  private double maxTime = -Double.MAX_VALUE;

  /**
   * Weak keys drop a cached panel once nothing else holds its feature object.
   */
  private WeakHashMap<Object, TimeSlicePanel> panelCache = new WeakHashMap<Object, TimeSlicePanel>();

  /**
   * Forces a fresh panel for every feature on the next render.
   */
  public void clearCache() {
    panelCache.clear();
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Only AIXM features get a time slice panel; any other value is logged as an error and shown
    // as its text in a label.
    if ( value instanceof TLcdAIXM51AbstractAIXMFeature ) {
      // The panel is created once per feature and returned unchanged afterwards, so isSelected and
      // hasFocus never alter its look.
      if ( !panelCache.containsKey( value ) ) {
        TimeSlicePanel panel = new TimeSlicePanel( table, value );
        panelCache.put( value, panel );
        return panel;
      } else {
        return panelCache.get( value );
      }
    } else {
      LOGGER.error( "invalid value at row: "+row+" column: "+column+ "value: "+value.toString() );
      return new JLabel( value.toString() );
    }
  }

  /**
   * One panel per feature; it keeps the table so it can read the time slice column's width and set
   * that column's minimum width.
   */
  private class TimeSlicePanel extends JPanel {

    private int barHeight;
    private Color baselineColor;
    private Color tempDeltaColor;
    private Color permDeltaColor;
    private Color borderColor;
    private Color textColor;

    private final JTable table;
    private final Object feature;

    /**
     * Pixels added to the bar y position once the first TEMPDELTA slice is met.
     */
    private static final int tempDeltaOffset = 3;

    public TimeSlicePanel( JTable aTable, Object aFeature ) {
      table = aTable;
      feature = aFeature;
      // Sets the row height of the whole table; 30 leaves room for the 24-pixel bar plus the
      // 3-pixel TEMPDELTA shift.
      table.setRowHeight( 30 );
      barHeight = 24;
      baselineColor = new Color(0xFF, 0xC8, 0xC8);;
      tempDeltaColor = new Color(0xC8,0xFF,0xC8);;
      permDeltaColor = new Color(0xC8,0xC8,0xFF);;
      borderColor = Color.black;
      textColor = Color.black;

      //just to have something along the edge.
      double time_view_width = table.getColumn( TableCustomizerPanel.timeSliceHeader ).getWidth();

      // Seeds the map with the column's right edge mapped to null, so a lookup inside the column
      // always finds an entry and gaps report no slice.
      timeSliceMap.put( (int)time_view_width, null );
      setOpaque( false );
    }

    /**
     * Each key is the right pixel edge of an interval, and its value is the slice covering that
     * interval, or null for a gap; paint replaces the whole map.
     */
    private SortedMap<Integer, Object> timeSliceMap = new TreeMap<Integer, Object>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat( "dd/MM/yyyy - HH:mm Z" );

    @Override
    public String getToolTipText( MouseEvent event ) {
      // An empty string is returned over gaps.
      Object time_slice = findTimeSliceAt( event.getX() );
      if ( time_slice == null ) {
        return "";
      }
      String label = getLabel( time_slice );
      Date start_time = TLinAIXM51TimesliceUtil.getStartTime( ( (TLcdAIXM51AbstractAIXMTimeSlice) time_slice ) );
      Date end_time = TLinAIXM51TimesliceUtil.getEndTime( ( (TLcdAIXM51AbstractAIXMTimeSlice) time_slice ) );
      return "<html>" +
             label +"<br>"+
             TLcyLang.getString("From")+ ": <i>" + ( start_time != null ? dateFormat.format( start_time ) : TLcyLang.getString("Undetermined") ) + "</i>" +
             "<br> To: <i>" + ( end_time != null ? dateFormat.format( end_time ) : TLcyLang.getString("Undetermined") ) + "</i>" +
             "</html>";
    }

    /**
     * tailMap gives the first key at or right of aX, which is the interval containing aX; with
     * keys {49:null, 150:A, 200:null}, x=120 finds A and x=20 finds null. Past the last key the
     * iterator is empty and next throws NoSuchElementException.
     */
    private Object findTimeSliceAt( int aX ) {
      return timeSliceMap.tailMap( aX ).values().iterator().next();
    }

    @Override
    public void paint( Graphics aGraphics ) {

      double time_view_width = table.getColumn( TableCustomizerPanel.timeSliceHeader ).getWidth();

      // Recompute the time unit on every paint.
      double time_unit = TableCustomizerPanel.computeTimeUnit( table, minTime, maxTime );

      // Built locally and assigned to timeSliceMap only after every slice is drawn.
      SortedMap<Integer, Object> tempToolTips = new TreeMap<Integer, Object>();

      //just to have something along the edge.
      tempToolTips.put( (int)time_view_width, null );

      int y = 0;

      // Drawing the text at y plus the ascent puts its top at the top of the bar.
      int label_height = aGraphics.getFontMetrics().getAscent();

      // Slices are drawn in list order, so a later bar covers earlier ones both on screen and in
      // the tooltip map.
      for ( int j = 0; j < ( (TLcdAIXM51AbstractAIXMFeature) feature ).getTimeSlices().size(); j++ ) {
        Object time_slice = ( (TLcdAIXM51AbstractAIXMFeature) feature ).getTimeSlices().get( j );

        Date start_time = TLinAIXM51TimesliceUtil.getStartTime( ( (TLcdAIXM51AbstractAIXMTimeSlice) time_slice ) );
        Date end_time = TLinAIXM51TimesliceUtil.getEndTime( ( (TLcdAIXM51AbstractAIXMTimeSlice) time_slice ) );
        // For time slices without start or end time, minTime or maxTime is used.
        double start_time_ms = start_time != null ? start_time.getTime() : minTime;
        // A missing end time stretches the bar to maxTime.
        double end_time_ms = end_time != null ? end_time.getTime() : maxTime;


        TLcdAIXM51AbstractAIXMTimeSlice timeSlice = (TLcdAIXM51AbstractAIXMTimeSlice) time_slice;

        // y only ever changes here: the first TEMPDELTA slice shifts it to 3, and every later bar,
        // whatever its interpretation, stays at 3.
        if  ( ( y == 0 )  && ( ELcdAIXM51Interpretation.TEMPDELTA == timeSlice.getInterpretation() ) ) {
          y += tempDeltaOffset;
        }

        // Example: minTime 0, a time unit of 0.001 pixels per ms and a start of 100000 ms give x =
        // 100.
        int x = (int) ( ( start_time_ms - minTime ) * time_unit );
        double width = ( end_time_ms - start_time_ms ) * time_unit;
        // A slice whose start equals its end spans the full column width.
        if ( width == 0.0 ) {
          width = time_view_width;
        }

        aGraphics.setColor( getColorFor( time_slice ) );
        aGraphics.fillRect( x, y, (int)width, barHeight );

        aGraphics.setColor( borderColor );
        aGraphics.drawRect( x, y, (int)width, barHeight );

        String label = getLabel( time_slice );
        aGraphics.setColor( textColor );
        aGraphics.drawString( label, x + 2, y + label_height );

        // Maps x-1 to the slice that covered it before, so the area left of the new bar keeps its
        // owner; the interval keys inside the bar are then removed and its right edge maps to this
        // slice. Example: from {200:null}, a bar at x=50 with width 100 gives {49:null, 150:A,
        // 200:null}.
        tempToolTips.put( x - 1, tempToolTips.tailMap( x - 1 ).values().iterator().next() );  //-1: Avoid using the previous time slices
        tempToolTips.subMap( x, x + (int) width ).clear();
        tempToolTips.put( x + (int) width, time_slice );
      }

      timeSliceMap = tempToolTips;

      // Compute the column width needed to fit the labels.

      Set<Map.Entry<Integer, Object>> entries = timeSliceMap.entrySet();

      // Slices split by later bars appear under several keys; only their first interval is
      // measured, and later ones just move startX.
      Set<Object> timeSlicesDone = new HashSet<Object>();
      double maxPixelsPerMillis = -1;
      double startX = 0;
      for ( Map.Entry<Integer, Object> timeSliceEntry : entries ) {
        // Gap entries are skipped without moving startX.
        if ( timeSliceEntry.getValue() == null )
          continue;
        if ( timeSlicesDone.contains( timeSliceEntry.getValue() ) ) {
          startX = timeSliceEntry.getKey();
          continue;
        }

        // Add Minimum Width
        JLabel testLabel = new JLabel( getLabel( timeSliceEntry.getValue() ) );
        double minimumWidth = testLabel.getMinimumSize().getWidth();

        // When the label does not fit its interval, the needed density is label width over the
        // interval's duration. Example: a 40-pixel interval at 0.001 pixels per ms is 40000 ms, so
        // an 80-pixel label needs 0.002 pixels per ms; the largest need is kept.
        if ( minimumWidth > timeSliceEntry.getKey() - startX ) {
          final double rangeInMillis = ( timeSliceEntry.getKey() - startX ) / time_unit;
          // Skips zero-width intervals, whose duration would be zero and would divide by zero.
          if ( rangeInMillis > 0 ) {
            final double pixelsPerMillisNeeded = minimumWidth / rangeInMillis;
            if ( pixelsPerMillisNeeded > maxPixelsPerMillis ) {
              maxPixelsPerMillis = pixelsPerMillisNeeded;
            }
          }
        }
        timeSlicesDone.add( timeSliceEntry.getValue() );
        startX = timeSliceEntry.getKey();
      }

      // Set Minimum Width of the column to the calculated requirement.
      if ( maxPixelsPerMillis > 0 ) {
        // Scales the full time range by the largest density needed; 1000000 ms at 0.002 pixels per
        // ms gives 2000 pixels. Invalidating makes the table lay out again with the new width.
        table.getColumn( TableCustomizerPanel.timeSliceHeader ).setMinWidth( (int) ( ( maxTime - minTime ) * maxPixelsPerMillis ) );
        table.invalidate();
      }

    }

    private Object getSequenceNumber2( Object aTimeSlice ) {
      return ( (TLcdAIXM51AbstractAIXMTimeSlice) aTimeSlice ).getSequenceNumber();
    }

    /**
     * TEMPDELTA labels always append the sequence number; other interpretations append it only
     * when it is non-null, and otherwise show the interpretation alone.
     */
    private String getLabel( Object aTimeSlice ) {
      TLcdAIXM51AbstractAIXMTimeSlice timeSlice = (TLcdAIXM51AbstractAIXMTimeSlice) aTimeSlice;
      if ( ELcdAIXM51Interpretation.TEMPDELTA == timeSlice.getInterpretation() ) {
        return timeSlice.getInterpretation() + " " + getSequenceNumber2( timeSlice );
      } else if ( getSequenceNumber2( timeSlice ) != null ) {
        return timeSlice.getInterpretation() + " " + getSequenceNumber2( timeSlice );
      } else {
        return timeSlice.getInterpretation().toString();
      }
    }

    private Color getColorFor( Object aTimeSlice ) {
      TLcdAIXM51AbstractAIXMTimeSlice timeSlice = (TLcdAIXM51AbstractAIXMTimeSlice) aTimeSlice;
      ELcdAIXM51Interpretation interpretation = timeSlice.getInterpretation();
      switch ( interpretation ) {
      case BASELINE:
        return baselineColor;
      case TEMPDELTA:
        return tempDeltaColor;
      case PERMDELTA:
        return permDeltaColor;
      // Any other interpretation is drawn in the baseline color.
      default:
        return baselineColor;
      }
    }
  }

  /**
   * Both setters take effect on the next paint of every cached panel, because panels read these
   * fields while painting.
   */
  public void setMaxTime( double aMaxTime ) {
    maxTime = aMaxTime;
  }

  public void setMinTime( double aMinTime ) {
    minTime = aMinTime;
  }
}
