/*
 * Builds Hashtable label tables for the logarithmic sliders, keyed either by Integer steps or by
 * Double values. createLabelTable puts a major label with a tick mark at the domain minimum, at
 * the maximum and at each whole power of ten between them, plus unlabeled minor marks at 2..9
 * times each decade; these keys are domain values. remapKeys then converts Double domain keys into
 * slider positions through the same LogMapping. Label text comes from the user format or from a
 * default plain or scientific format, and a painted tick mark serves as the icon.
 */
package com.luciad.internal.lucy.addons.glmap.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Handles creation of the slider labels for log sliders. The resulting Hashtable can be used
 * in the setLabelTable method of the sliders.
 */
class TickLabels {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TickLabels.class.getName() );

  /**
   * These are the key kinds: Integer for a Swing JSlider, whose label table is keyed by Integer
   * positions, and Double otherwise.
   */
  public static final int KEY_TYPE_INT = 0;
  public static final int KEY_TYPE_DOUBLE = 1;

  LogMapping mapping;
  JComponent component;
  int fOrientation;
  String unit = "";
  boolean includeTicks = true;
  boolean includeMinorTicks = true;
  int keyType = KEY_TYPE_INT;

  private static final int MINOR_TICK_LENGTH = 3;
  private static final int MAJOR_TICK_LENGTH = 5;

  private DecimalFormat scientificFormat;
  private DecimalFormat plainFormat;
  private Format userFormat;

  public TickLabels( JComponent aComponent, LogMapping aMapping, int aKeyType ) {
    mapping = aMapping;
    component = aComponent;
    keyType = aKeyType;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit( String aUnit ) {
    unit = aUnit;
  }

  public boolean getIncludeTicks() {
    return includeTicks;
  }

  public void setIncludeTicks( boolean aIncludeTicks ) {
    includeTicks = aIncludeTicks;
  }

  public boolean getIncludeMinorTicks() {
    return includeMinorTicks;
  }

  public void setIncludeMinorTicks( boolean aIncludeMinorTicks ) {
    includeMinorTicks = aIncludeMinorTicks;
  }

  public Hashtable createLabelTable( int aOrientation ) {
    // The formats are created on each call, so formatValue relies on createLabelTable running
    // first. The orientation is stored before building because label layout and tick icons read
    // it.
    createFormats();
    fOrientation = aOrientation;
    return buildLabelTable();
  }

  public Format getUserFormat() {
    return userFormat;
  }

  // If not null, the format is used instead of the default formats
  public void setUserFormat( Format aUserSpecifiedFormat ) {
    userFormat = aUserSpecifiedFormat;
  }

  public int getOrientation() {
    return fOrientation;
  }

  private void createFormats() {
    scientificFormat = new DecimalFormat( "#.###E0" );
    plainFormat = new DecimalFormat( "####.###" );
  }

  private String formatValue( double aValue ) {
    String value;

    if ( userFormat == null ) {
      // Values of 10000.9 or more, or below 0.005, use scientific notation (for example 20000 or
      // 0.001); values such as 0.5 and 5000 use the plain pattern.
      if ( aValue >= 10000 + 0.9 || aValue < 0.005 ) {
        value = scientificFormat.format( aValue );
      }
      else {
        value = plainFormat.format( aValue );
      }
    }
    else {
      value = userFormat.format( aValue );
    }
    return value;
  }

  private Object toKey( double aValue ) {
    Object o;
    switch( keyType ) {
    case KEY_TYPE_DOUBLE:
      // The value is autoboxed to Double, which is the key type remapKeys casts to.
      o = aValue;
      break;
    default:
      // Truncates toward zero, so 650.5 becomes step 650.
      o = (int)aValue;
      break;
    }
    return o;
  }

  public Hashtable remapKeys( Dictionary aTable ) {
    Enumeration enumeration = aTable.keys();
    Hashtable new_table = new Hashtable( aTable.size() );
    while ( enumeration.hasMoreElements() ) {
      // Every key must be a Double; any other key type throws ClassCastException here.
      Double key = (Double)enumeration.nextElement();
      Object new_key = toKey ( mapping.domainToRange( key ) );
      new_table.put( new_key, aTable.get( key ) );
    }
    return new_table;
  }

  private Hashtable buildLabelTable() {
    Hashtable label_table = new Hashtable();
    int min_tick;
    int max_tick;
    int unit_tick;

    // These are the bounds' exponents rounded to whole decades: for 0.1..10 they are -1 and 1, and
    // for 0.3..50 they are -1 (log10 0.3 is about -0.52) and 2 (1.70 rounds up).
    min_tick = (int)Math.round( mapping.getLogMinimum() );
    max_tick = (int)Math.round( mapping.getLogMaximum() );
    unit_tick = 0;

    // minimum tick
    JLabel label;
    label = createTickLabel( mapping.getMinimum() );
    // The unit goes on the minimum label when its rounded exponent is 0 or more; otherwise only
    // the label for 1 inside the loop can get it, so at most one label ever carries the unit.
    if ( min_tick >= unit_tick ) {
      appendUnit( label );
    }
    label_table.put( toKey( mapping.getMinimum() ), label );

    for ( int i = min_tick; i < max_tick; i++ ) {
      if ( getIncludeTicks() && getIncludeMinorTicks() ) {
        double right_value = mapping.logToDomain( i + 1 );
        int nr_minor_ticks = 10;
        for ( int minor_tick = 2; minor_tick < nr_minor_ticks; minor_tick++ ) {
          // Minor marks of decade i lie at 0.2..0.9 times 10^(i+1): for 0.1..10, decade -1 gives
          // 0.2..0.9 and decade 0 gives 2..9. Marks outside the open bounds are skipped.
          double minor_tick_value = right_value * minor_tick / nr_minor_ticks;
          if ( minor_tick_value > mapping.getMinimum() && minor_tick_value < mapping.getMaximum() ) {
            label_table.put( toKey( minor_tick_value ), createMinorTickLabel( minor_tick_value ) );
          }
        }
      }
      // Skipping i == min_tick omits 10^min_tick, which lies within a factor of about 3.16 of the
      // minimum label. Decades min_tick+1 through max_tick-1 are labeled, which for 0.1..10 is
      // only 1.
      if ( i > min_tick ) {
        int tick = i;
        double value = mapping.logToDomain( tick );
        label = createTickLabel( value );
        if ( i == unit_tick ) {
          appendUnit( label );
        }
        label_table.put( toKey( value ), label );
      }
    }

    // maximum tick
    label = createTickLabel( mapping.getMaximum() );
    // The maximum label never gets the unit.
    label_table.put( toKey( mapping.getMaximum() ), label );
    return label_table;
  }

  private void appendUnit( JLabel aMajorTickLabel ) {
    if ( !unit.isEmpty() ) {
      if ( getOrientation() == JSlider.HORIZONTAL && getIncludeTicks() ) {
        // Horizontal labels with tick marks get three leading spaces per unit character (6 for
        // "km"), so the centered text is padded on both sides of the number.
        int nr_spaces = unit.length() * 3;
        StringBuilder leading_spaces = new StringBuilder( nr_spaces );
        for ( int i = 0; i < nr_spaces; i++ ) {
          leading_spaces.append( " " );
        }
        aMajorTickLabel.setText( leading_spaces + aMajorTickLabel.getText() + unit );
      }
      else {
        aMajorTickLabel.setText( aMajorTickLabel.getText() + unit );
      }
    }
  }

  private JLabel createTickLabel( double aValue ) {
    String text = formatValue( aValue );
    JLabel label = new JLabel( text );

    if ( getIncludeTicks() ) {
      // Major marks are 1 pixel thick and 5 pixels long, while minor marks are 3 pixels long.
      TickMarkIcon mark = new TickMarkIcon( 1,
                                            MAJOR_TICK_LENGTH,
                                            getOrientation() );
      label.setIcon( mark );
      label.setDisabledIcon( mark );
    }

    if ( getOrientation() == JSlider.HORIZONTAL ) {
      label.setVerticalAlignment( SwingConstants.TOP );
      label.setHorizontalAlignment( SwingConstants.CENTER );
      label.setHorizontalTextPosition( SwingConstants.CENTER );
      label.setVerticalTextPosition( SwingConstants.BOTTOM );
    }
    else {
      label.setVerticalAlignment( SwingConstants.CENTER );
      label.setHorizontalAlignment( SwingConstants.CENTER );
      label.setHorizontalTextPosition( SwingConstants.RIGHT );
      label.setVerticalTextPosition( SwingConstants.CENTER );
    }

    return label;
  }

  private JLabel createMinorTickLabel( double aValue ) {
    TickMarkIcon mark = new TickMarkIcon( 1,
                                          MINOR_TICK_LENGTH,
                                          getOrientation() );
    JLabel label = new JLabel();
    label.setIcon( mark );
    label.setDisabledIcon( mark );

    return label;
  }


  /**
   * Draws a one-pixel line fHeight pixels long, running down from the icon origin when horizontal,
   * or running right and shifted two pixels lower otherwise. It uses the look-and-feel slider
   * foreground color, or the shadow color when the component is disabled.
   */
  private static class TickMarkIcon implements Icon {

    int fWidth;
    int fHeight;
    int fOrientation;

    public TickMarkIcon( int aWidth, int aHeight, int aOrientation ) {
      fWidth = aWidth;
      fHeight = aHeight;
      fOrientation = aOrientation;
    }

    public void paintIcon( Component c, Graphics g, int x, int y ) {
      g.setColor( UIManager.getColor( c.isEnabled() ? "Slider.foreground" : "Slider.shadow" ) );
      if ( isHorizontal() ) {
        g.drawLine( x, y, x, y + fHeight );
      }
      else {
        y+=2;
        g.drawLine( x, y, x + fHeight, y );
      }
    }

    public int getIconWidth() {
      if ( isHorizontal() ) {
        return fWidth;
      }
      else {
        return fHeight;
      }
    }

    public int getIconHeight() {
      if ( isHorizontal() ) {
        return fWidth;
      }
      else {
        return fHeight;
      }
    }

    private boolean isHorizontal() {
      return fOrientation == JSlider.HORIZONTAL;
    }
  }
}
