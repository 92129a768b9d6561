/*
 * Lets the user step the preview's current date back or forward by a chosen time step, clamped to
 * the filter range, and pick that step from a combo box. setPreviewAddOn fills the box from the
 * add-on's config file or from the built-in list of seconds, selects the add-on's current step,
 * and only then attaches a property listener on the add-on and an item listener on the box. These
 * two listeners keep the step in sync both ways, and each detaches the other while it writes so a
 * change does not loop. Steps are stored in the box as millisecond Longs, and the nested
 * TimeFormat shows them as text and parses typed text back.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdInterval;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Customizer with rewind and forward buttons and a time step combo box for a preview add-on.
 */
class TimeSeekPanel extends JPanel implements Customizer {

  /**
   * Allowed time steps in seconds: from 0.001 up to one year (365*24*3600 = 31536000). Configured
   * values outside this range make setPreviewAddOn throw.
   */
  private static final TLcdInterval validRange = new TLcdInterval( 0.001, 365*24*3600 );
  /**
   * Initial step in seconds, used when the config has no times.initialValue; it is multiplied by
   * 1000 before being selected.
   */
  private final static int initialFlag = 1;

  /**
   * Time steps in seconds used when the config file has no times.values entry. They are turned
   * into milliseconds before going into the combo box.
   */
  private static final int[] defaultTimeSteps = {

      1           // 1 s
      ,2          // 2 s
      ,5          // 5 s
      ,10         // 10 s
      ,30         // 30 s
      ,60         // 1 minute
      ,60 * 2     // 2 minutes
      ,60 * 5     // 5 minutes
      ,60 * 10    // 10 minutes
      ,60 * 30    // 30 minutes
  };


  /**
   * Prefix of the config keys read in setPreviewAddOn: times.values, times.initialValue and
   * editable.
   */
  private final static String COMPONENT_KEY_PREFIX = "TLcyPreviewAddOn.timeSeekComponent.";
  private final static String timesKeyPrefix = COMPONENT_KEY_PREFIX + "times.";

  /**
   * These two values go only to ActionBinder.startRepeating for the two buttons; they are not used
   * as any component size.
   */
  private final static int buttonWidth  = 500;
  private final static int buttonHeight = 80;

  private TLcyPreviewAddOn fPreviewAddOn = null;
  /**
   * Both actions exist before the constructor body runs, because its setPreviewAddOn(null) call
   * reaches setEnabled, which uses them and timeStepCombo, the first thing the constructor
   * assigns.
   */
  private ILcdAction forwardAction = new ForwardAction();
  private ILcdAction rewindAction = new RewindAction();
  private TLinValidatingComboBox timeStepCombo;
  /**
   * Starts at initialFlag and is replaced by the configured initial value each time an add-on is
   * set; removing the add-on keeps the last value.
   */
  private int fDefaultValue = initialFlag;

  private PreviewPropertyListener propertyListener = new PreviewPropertyListener();
  private TimeStepItemListener itemListener = new TimeStepItemListener();


  public TimeSeekPanel( ILcyLucyEnv aLucyEnv ) {
      // The combo box holds time steps as millisecond numbers and uses TimeFormat to show and
      // parse them as text such as "2 min".
      timeStepCombo = new TLinValidatingComboBox( new TimeFormat(), aLucyEnv){
      @Override
      protected JComboBox createComboBox() {
          return new JComboBox()
          {
              @Override
              public Dimension getMaximumSize() {
                  // Caps the maximum size at the preferred size so the X-axis BoxLayout does not
                  // stretch the combo box to fill the spare width.
                  return getPreferredSize();
              }
          };
      }
    };
    // Laid out left to right as rewind button, 2-pixel gap, combo box, 2-pixel gap, forward
    // button.
    setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
    // The buttons get no text; the actions they are bound to set an empty name and only an icon.
    JButton fast_rewind = new JButton( );
    ComponentSizes.makeSquare(fast_rewind);
    new ActionBinder( fast_rewind, rewindAction ).startRepeating(buttonWidth, buttonHeight);
    add( fast_rewind );
    add( Box.createHorizontalStrut( 2 ) );
    add( timeStepCombo );
    add( Box.createHorizontalStrut( 2 ) );
    JButton fast_forward = new JButton( );
    ComponentSizes.makeSquare(fast_forward);
    new ActionBinder( fast_forward, forwardAction ).startRepeating(buttonWidth, buttonHeight);
    add( fast_forward );
    // Starts out disabled until an add-on is set.
    setPreviewAddOn( null );
  }

  @Override
  public void setObject( Object bean ) {
    // Null passes and detaches the panel; any other type is rejected before any state changes.
    if ( bean != null && !( bean instanceof TLcyPreviewAddOn ) )
      throw new IllegalArgumentException( "Only accepts TLcyPreviewAddOn instances" );
    setPreviewAddOn( (TLcyPreviewAddOn) bean );
  }

  /**
   * Set the preview add-on.
   * @param aPreviewAddOn the preview add-on.
   */
  public void setPreviewAddOn( TLcyPreviewAddOn aPreviewAddOn ) {
    // Detaches from the previous add-on before switching, so neither it nor the combo box keeps
    // calling back into this panel.
    if ( fPreviewAddOn != null ) {
      fPreviewAddOn.removePropertyChangeListener( propertyListener );
      // The item listener is attached only when an add-on was set, so it is removed under that
      // same condition.
      timeStepCombo.removeItemListener( itemListener );
    }
    fPreviewAddOn = aPreviewAddOn;
    if ( fPreviewAddOn != null ) {
      // Enabling comes first; the status listener may disable the controls again later, while the
      // add-on's status is 1.
      setEnabled( true );
      ALcyProperties config = LcyPropertyUtils.readConfigFile( fPreviewAddOn.getConfigSourceName() );
      // times.values holds seconds; when the key is absent, defaultTimeSteps is used.
      int[] list = config.getIntArray( timesKeyPrefix + "values", defaultTimeSteps );
      fDefaultValue = config.getInt( timesKeyPrefix + "initialValue", initialFlag );
      // Refills the combo box from the config. A value out of range throws partway through,
      // leaving the box with only the items added so far and the listeners not attached.
      timeStepCombo.removeAllItems();
      for( int i = 0; i < list.length; i++ ) {
        // Configured steps are whole seconds checked against the interval, so 0 fails (it is below
        // 0.001) while 1 passes.
        if ( list[ i ] < validRange.getMin() || list[ i ] > validRange.getMax() ) {
          throw new IllegalArgumentException( "Value[" + list[ i ] + "] must be in interval [" + validRange.getMin() + "," + validRange.getMax() + "]" );
        }
        // Stored in milliseconds, for example 30 s becomes 30000.
        timeStepCombo.addItem( (long) list[ i ] * 1000 );
      }
      // Selects the add-on's current time step, or falls back to the configured initial value in
      // seconds times 1000 when the step is 0. This runs before the item listener is added, so it
      // does not write back to the add-on.
      timeStepCombo.setSelectedItem( fPreviewAddOn.getTimeStep() != 0 ? fPreviewAddOn.getTimeStep() : (long) ( fDefaultValue * 1000 ) );
      // The user can type a step only when the config sets editable to true; otherwise only the
      // listed steps can be picked.
      timeStepCombo.setEditable( config.getBoolean( COMPONENT_KEY_PREFIX + "editable", false ) );
      fPreviewAddOn.addPropertyChangeListener( propertyListener );
      timeStepCombo.addItemListener( itemListener );
    }
    else
      setEnabled( false );
  }

  /**
   * Reset the customized control.
   */
  public void reset() {
    // Detaches from the add-on and disables the controls; the combo box keeps its items and
    // selection.
    setPreviewAddOn( null );
  }

  @Override
  public void setEnabled( boolean aBoolean ) {
    // Both actions and the combo box follow the panel's own enabled state; setPreviewAddOn and the
    // status listener both change it through here.
    super.setEnabled( aBoolean );
    forwardAction.setEnabled( aBoolean );
    rewindAction.setEnabled( aBoolean );
    timeStepCombo.setEnabled( aBoolean );
  }

  /**
   * Access to the preview add-on this element was set up with.
   * @return instance of TLcyPreviewAddOn
   */
  public TLcyPreviewAddOn getPreviewAddOn() {
    return fPreviewAddOn;
  }

  private class PreviewPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent e ) {
      if ( "status".equals( e.getPropertyName() ) ) {
        // Status 1 is the running state that ScrubMouseListener pauses. The controls are disabled
        // while it lasts.
        setEnabled( fPreviewAddOn.getStatus() != 1 );
      }
      else if ( "timeStep".equals( e.getPropertyName() ) ) {
        // The box follows the add-on's step only while isUseTimeStep is false, the same condition
        // under which TimeStepItemListener writes to the add-on.
        if ( !fPreviewAddOn.isUseTimeStep() ) {
          long new_value = ( (Number) e.getNewValue() ).longValue();
          // Removing the item listener while selecting keeps the change from echoing back to the
          // add-on as a setTimeStep call.
          timeStepCombo.removeItemListener( itemListener );
          // A new step of 0 shows the configured initial value instead, for example an
          // initialValue of 1 selects 1000 ms.
          timeStepCombo.setSelectedItem( new_value != 0 ? new_value : (long) ( fDefaultValue * 1000 ) );
          timeStepCombo.addItemListener( itemListener );
        }
      }
    }
  }

  private long longValue() {
    Object selected_item = timeStepCombo.getSelectedItem();
    // A missing selection counts as a zero step, so rewind and forward leave the date unchanged.
    return selected_item == null ? 0L : ( (Number) selected_item ).longValue();
  }

  private class TimeStepItemListener implements ItemListener {
    @Override
    public void itemStateChanged( ItemEvent e ) {
      // Swing also fires DESELECTED for the old item; only the newly selected item is written.
      if ( e.getStateChange() == ItemEvent.SELECTED ) {
        // fPreviewAddOn is not checked for null here because this listener is attached only while
        // an add-on is set.
        if ( !fPreviewAddOn.isUseTimeStep() ) {
          // Detaching the property listener keeps the timeStep change event from reselecting the
          // combo box while it is being changed.
          fPreviewAddOn.removePropertyChangeListener( propertyListener );
          // e.getItem() is the selected value: a Long in milliseconds from the list, or a typed
          // text that TimeFormat parsed to a Long.
          fPreviewAddOn.setTimeStep( ( (Number) e.getItem() ).longValue() );
          fPreviewAddOn.addPropertyChangeListener( propertyListener );
        }
      }
    }
  }

  private class RewindAction extends ALcdAction {

    public RewindAction() {
      setName( "" );
      setIcon( TLcdIconFactory.create( "to_start" ) );
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      if ( fPreviewAddOn != null ) {
        // Moves back one time step but never before the filter begin date.
        Date new_date = new Date( fPreviewAddOn.getDate().getTime() - longValue() );
        // A new Date with the same time is passed on instead of the add-on's own filter begin
        // object.
        Date begin_date = new Date( fPreviewAddOn.getFilterBeginDate().getTime() );
        if ( new_date.before( begin_date ) )
          fPreviewAddOn.setDate( begin_date );
        else
          fPreviewAddOn.setDate( new_date );
      }
    }
  }

  private class ForwardAction extends ALcdAction {

    public ForwardAction() {
      setName( "" );
      setIcon( TLcdIconFactory.create( "to_end" ) );
    }

    @Override
    public void actionPerformed( ActionEvent ep ) {
      if ( fPreviewAddOn != null ) {
        // Moves forward one time step but never past the filter end date.
        Date new_date = new Date( fPreviewAddOn.getDate().getTime() + longValue() );
        // The same clamping as rewind, toward the end: with the date 10 s before the filter end
        // and a 30 s step, the date lands on the filter end.
        Date end_date = new Date( fPreviewAddOn.getFilterEndDate().getTime() );
        if ( new_date.after( end_date ) )
          fPreviewAddOn.setDate( end_date );
        else
          fPreviewAddOn.setDate( new_date );
      }
    }
  }

  /**
   * Turns a millisecond count into text made of day, hour, minute, second and millisecond parts,
   * and parses such text back. The unit words come from TLcyLang.
   */
  private static class TimeFormat extends Format {

    private final static MessageFormat dayFormat     = new MessageFormat( "{0,number} " + TLcyLang.getString( "day(s)" ) );
    private final static MessageFormat hourFormat    = new MessageFormat( "{0,number} " + TLcyLang.getString( "hour(s)" ) );
    private final static MessageFormat minuteFormat  = new MessageFormat( "{0,number} " + TLcyLang.getString( "min" ) );
    private final static MessageFormat secondFormat  = new MessageFormat( "{0,number} " + TLcyLang.getString( "sec" ) );
    private final static MessageFormat milliFormat   = new MessageFormat( "{0,number} " + TLcyLang.getString( "millis" ) );
    private final static NumberFormat  numberParser  = NumberFormat.getInstance();

    @Override
    public StringBuffer format( Object obj, StringBuffer toAppendTo, FieldPosition pos ) {
      // Splits the count by successive division; for example, 3723500 ms gives 1 hour, 2 min, 3
      // sec and 500 millis.
      long time   = ( (Number) obj ).longValue();
      long millis = time % 1000;
      time /= 1000;
      long secs   = time % 60;
      time /= 60;
      long mins   = time % 60;
      time /= 60;
      long hours  = time % 24;
      time /= 24;
      long days   = time;

      // Zero parts are left out, so a value of 0 formats as an empty string.
      if ( days > 0 ) {
        appendPart( dayFormat, days, toAppendTo, pos );
      }
      if ( hours > 0 ) {
        appendPart( hourFormat, hours, toAppendTo, pos );
      }
      if ( mins > 0 ) {
        appendPart( minuteFormat, mins, toAppendTo, pos );
      }
      if ( secs > 0 ) {
        appendPart( secondFormat, secs, toAppendTo, pos );
      }
      if ( millis > 0 ) {
        appendPart( milliFormat, millis, toAppendTo, pos );
      }
      return toAppendTo;
    }

    private void appendPart( MessageFormat aFormat, long aNumber, StringBuffer toAppendTo, FieldPosition pos ) {
      // Separates parts with a single space, and none before the first part.
      if ( toAppendTo.length() > 0 ) toAppendTo.append( " " );
      aFormat.format( new Object[]{Long.valueOf( aNumber )}, toAppendTo, pos );
    }

    private long parsePart( MessageFormat aFormat, String source, ParsePosition pos ) {
      // current is kept so that a part which fails to parse rolls the position back to before the
      // whitespace it skipped.
      int current = pos.getIndex();
      // Skips leading whitespace and control characters before each part.
      while( pos.getIndex() < source.length() && source.charAt( pos.getIndex() ) <= ' ' ) {
        pos.setIndex( pos.getIndex() + 1 );
      }
      // MessageFormat returns null on a mismatch; for seconds, the number is still read as seconds
      // unless it matches the millis pattern, so "500 millis" is left for the millis part.
      Object[] result = aFormat.parse( source, pos );
      // A bare number with no unit is read as seconds.
      if ( result == null && aFormat == secondFormat && milliFormat.parse( source, new ParsePosition( pos.getIndex() ) ) == null ) {
        // Try without the "sec" postfix
        result = new Object[] { numberParser.parse( source, pos ) };
      }
      if ( result == null || result[ 0 ] == null ) {
        // A part that does not parse puts the position back and adds 0, so any subset of units, in
        // order, can be parsed.
        pos.setIndex( current );
        return 0;
      }
      else {
        return ( (Number) result[ 0 ] ).longValue();
      }
    }

    @Override
    public Object parseObject( String source, ParsePosition pos ) {
      // Parts are tried in a fixed order, days first, so units must come largest first; "30 sec 2
      // min" reads as 30000 and leaves " 2 min" unparsed.
      long days   = parsePart( dayFormat, source, pos );
      long hours  = parsePart( hourFormat, source, pos );
      long mins   = parsePart( minuteFormat, source, pos );
      long secs   = parsePart( secondFormat, source, pos );
      long millis = parsePart( milliFormat, source, pos );
      // Adds up the parts in milliseconds. For example "2 min 30 sec" gives (2*60+30)*1000 =
      // 150000.
      long time_ms = ( ( ( days * 24 + hours ) * 60 + mins ) * 60 + secs ) * 1000 + millis;
      // A negative total, for example "-5 sec" summing to -5000, gives null instead of a step.
      if ( time_ms < 0 ) {
        return null;
      }
      else {
        return time_ms;
      }
    }
  }
}
