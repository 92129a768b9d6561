package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This beans is a replacement for the Swing <code>JSlider</code>. JSlider uses a single slide handle allowing
 * the user to pick a single scalar value within the slider's range. This class, however, allows the user to select a
 * range of values with two handles, though only one handle can be used at any time.
 * <br>
 * This class can be added to AWT containers in the normal fashion.
 * <br>
 * Like <code>JSlider</code>, you can use <code>labelTable</code> to specify labels to display
 * at arbitrary points.  Create a <code>Hashtable</code> with <code>Integer</code>
 * keys and with <code>Component</code> values and pass it to
 * <code>setLabelTable(Dictionary)</code>.  The <code>TLcdRangeSlider</code> will look
 * up the values displayed by a label by first obtaining the label's value as
 * an integer and then using that value as a <code>Hashtable</code> key.
 * Each value within the <code>Hashtable</code> will be rendered at the point
 * specified its key.
 * <br>
 * On most look and feel implementations, you can show ticks and labels by
 * invoking <code>setPaintTicks(true)</code> and <code>setPaintLabels(true)</code>.
 * If you provide your own label table but it is not showing, then be sure to use
 * <code>setPaintTicks(true)</code> and <code>setPaintLabels(true)</code> to make
 * sure it will show.  If you want a more sophisticated algorithm to generate
 * tick marks call <code>setMinorTickSpacing(double)</code> and
 * <code>setMajorTickSpacing(double)</code>.
 * <br>
 * Dragging the range can also change the cursor to reflect this. This may imply
 * to the user he could also change the selected range by dragging the range.
 * This functionality is supported by the class but it is disabled by default.
 * The property <code>changeCursorOverRange</code> can be used to enable this functionality.
 */
public class TLcdRangeSlider extends JComponent implements SwingConstants {

  private static final String UI_CLASS_PACKAGE_PREFIX = "com.luciad.gui.swing.";
  private static final String UI_CLASS_NAME_SUFFIX = "RangeSliderUI";
  private static final String LIBRARY_PREFIX = "TLcd";

  protected RangeSliderModel model;
  protected ChangeEvent fChangeEvent = new ChangeEvent( this );
  protected boolean changeCursorOverRange = false;

  protected boolean paintMajorTicks = true;
  protected boolean paintMinorTicks = true;

  protected boolean rangeFillEnabled = true;

  protected boolean paintLabels = false;

  protected double majorTickSpacing = 0;
  protected double minorTickSpacing = 0;

  protected boolean snapToTicks = false;
  protected int fOrientation;
  protected double adjustmentStep = 1;
  protected Dictionary labelTable;
  private Vector changeListeners = new Vector();
  private static final String UI_CLASS_ID = "TLcdRangeSliderUI";
  private ModelChangeListener modelListener = new ModelChangeListener( this );

  /**
   * Constructor initializes the range slider using the <code>minimum</code> and
   * <code>maximum</code> values specified. The slider orientation is defaulted to <code>HORIZONTAL</code>.
   *
   * @param aMinimum minmum value of slider
   * @param aMaximum maximum value of slider
   */
  public TLcdRangeSlider( double aMinimum, double aMaximum ) {
    this( aMinimum, aMaximum, HORIZONTAL );
  }

  /**
   * Constructor initializes the range slider using the <code>minimum</code> and
   * <code>maximum</code> values specified and the given orientation.
   *
   * @param aMinimum     lower bound of the slider
   * @param aMaximum     upper bound of the slider
   * @param anOrientation <code>HORIZONTAL</code> or <code>VERTICAL</code>
   */
  public TLcdRangeSlider( double aMinimum, double aMaximum, int anOrientation ) {
    // The orientation is stored before updateUI so the UI delegate installed below can read it
    // during installation.
    fOrientation = anOrientation;
    model = new RangeSliderModel( aMinimum, aMaximum );
    // The slider forwards model events through this listener; setModel must move it to any
    // replacement model or the old model would keep notifying.
    model.addChangeListener( modelListener );

    setOpaque( true );
    setDoubleBuffered( true );
    // updateUI registers the look-and-feel delegate class on first use, so it has to run before
    // any painting or layout.
    updateUI();
    updateLabelComponents();
  }

  /**
   * Changes the model that this object represents to be the model specified.
   *
   * @param aModel new model for the TLcdRangeSlider.
   */
  public void setModel( RangeSliderModel aModel ) {
    if ( aModel != model ) {
      RangeSliderModel oldModel = model;
      // The listener is detached from the outgoing model first so that later changes to it no
      // longer reach this slider.
      oldModel.removeChangeListener( modelListener );
      model = aModel;
      model.addChangeListener( modelListener );
      notifyChange( "model", oldModel, model );
    }

  }

  /**
   * Use <code>firePropertyChange()</code> to signal property changes.
   *
   * @param aPropertyName name of the property
   * @param aOldValue     old value of property
   * @param aNewValue     new value of property
   */
  private void notifyChange( String aPropertyName, Object aOldValue, Object aNewValue ) {
    firePropertyChange( aPropertyName, aOldValue, aNewValue );
  }

  /**
   * Use <code>firePropertyChange()</code> to signal property changes.
   *
   * @param aPropertyName name of property of type <code>"boolean"</code>
   * @param aValue        <code>boolean</code>, new value of property
   */
  private void notifyBooleanChange( String aPropertyName, boolean aValue ) {
    // Listeners receive the opposite boolean as the old value; callers only invoke this after the
    // field has actually changed.
    if ( aValue ) {
      notifyChange( aPropertyName, Boolean.FALSE, Boolean.TRUE );
    } else {
      notifyChange( aPropertyName, Boolean.TRUE, Boolean.FALSE );
    }
  }

  /**
   * Enables or disables the range fill highlight between the range minimum and maximum.
   */
  public void setRangeFillEnabled( boolean aEnabled ) {
    rangeFillEnabled = aEnabled;
  }

  /**
   * Specifies the major tick spacing in value coordinates. If a
   * non-0 spacing is specified, then major ticks will be painted. A
   * negative spacing is ignored.
   * <br>
   * Note: By default snapping to ticks is off so the increment specified
   * is used as a guide for rendering the major ticks, not as a rigid increment
   * for the slider.
   *
   * @see #setPaintTicks
   * @see #setSnapToTicks
   *
   * @param aSpacing increment between major tick marks in value coordinates
   */
  public void setMajorTickSpacing( double aSpacing ) {
    // Equal or negative spacings are ignored silently and fire no event; zero is accepted and
    // turns major ticks off through hasMajorTicks.
    if ( aSpacing != majorTickSpacing &&
         //error checking code: begin
         aSpacing >= 0 ) {
      //error checking code: end
      double OldMajorTickSpacing = majorTickSpacing;
      majorTickSpacing = aSpacing;
      // A label table is generated only when labels are shown and the caller never supplied one,
      // so a user-provided table is never replaced here.
      if ( labelTable == null && getPaintLabels() && getMajorTickSpacing() > 0 ) {
        setLabelTable( createLabelTableForStep( getMajorTickSpacing() ) );
      }
      notifyChange( "majorTickSpacing", new Double( OldMajorTickSpacing ), new Double( majorTickSpacing ) );
    }
  }

  /**
   * Specifies the minor tick spacing in value coordinates.  If a
   * non-0 spacing is specified, then minor ticks will be painted.
   * A negative spacing is ignored.
   * <br>
   * Note: By default snapping to ticks is off so the increment specified
   * is used as a guide for rendering the minor ticks, not as a rigid increment
   * for the slider.
   *
   * @see #setPaintTicks
   * @see #setSnapToTicks
   *
   * @param anIncrement increment between minor tick marks in value coordinates
   */
  public void setMinorTickSpacing( double anIncrement ) {

    if ( anIncrement != minorTickSpacing &&
         //error checking code: begin
         anIncrement >= 0 ) {
      //error checking code: end
      double OldMinorTickSpacing = minorTickSpacing;
      minorTickSpacing = anIncrement;
      notifyChange( "minorTickSpacing", new Double( OldMinorTickSpacing ), new Double( minorTickSpacing ) );
    }
  }

  /**
   * Returns the model of this range slider.
   *
   * @return the model
   */
  public RangeSliderModel getModel() {
    return model;
  }

  /**
   * Returns the orientation for the range slider, which is either <code>TLcdRangeSlider.VERTICAL</code> or
   * <code>TLcdRangeSlider.HORIZONTAL</code>.
   *
   * @return int
   */
  public int getOrientation() {
    return fOrientation;
  }

  /**
   * Sets the orientation for the range slider to the argument, which must be <code>TLcdRangeSlider.VERTICAL</code> or <code>TLcdRangeSlider.HORIZONTAL</code>.
   */
  public void setOrientation( int anOrientation ) {
    if ( anOrientation != fOrientation &&
         //error checking code: begin
         ( anOrientation == TLcdRangeSlider.VERTICAL || anOrientation == TLcdRangeSlider.HORIZONTAL ) ) {
      //error checking code: end
      int OldOrientation = fOrientation;
      fOrientation = anOrientation;
      // The orientation ints are boxed as Double in the event, so listeners must cast the old and
      // new values to Double rather than Integer.
      notifyChange( "orientation", new Double( OldOrientation ), new Double( fOrientation ) );
    }
  }

  /**
   * Returns the <code>snapToTicks</code> property. If this property
   * is <code>true</code> the slider knob snaps to the nearest tick
   * mark as it is dragged.
   *
   * @return true if snap is on, false otherwise
   */
  public boolean getSnapToTicks() {
    return snapToTicks;
  }

  /**
   * Specifies whether or not the slider knob is snapped to the nearest
   * tick value when dragged. The default is <code>false</code>.
   * <br>
   * NOTE: this does not affect where the value may be set
   * by repositioning the knob programmatically.
   *
   * @param aSnapOn true if snap on, false otherwise
   */
  public void setSnapToTicks( boolean aSnapOn ) {
    if ( aSnapOn != snapToTicks ) {
      snapToTicks = aSnapOn;
      notifyBooleanChange( "snapToTicks", snapToTicks );
    }
  }

  /**
   * Tells if this slider draws tick marks every major tick interval.
   *
   * @return true if ticks will be painted
   *
   * @see #setPaintTicks
   */
  public boolean hasMajorTicks() {
    // Both the paint flag and a positive spacing are required; the default spacing of 0 means no
    // ticks until one is set.
    return paintMajorTicks && majorTickSpacing > 0;
  }

  /**
   * Tells if this slider draws tick marks every minor tick interval.
   *
   * @return true if ticks will be painted
   *
   * @see #setPaintTicks
   */
  public boolean hasMinorTicks() {
    return paintMinorTicks && minorTickSpacing > 0;
  }

  public boolean getRangeFillEnabled() {
    return rangeFillEnabled;
  }

  /**
   * Returns true if minor or major ticks are being drawn.
   *
   * @see #setPaintTicks
   */
  public boolean hasTicks() {
    return hasMinorTicks() || hasMajorTicks();
  }

  /**
   * Determines whether major and minor tick marks are painted on the slider.
   * The default is <code>true</code>. If <code>true</code>,
   * tick marks are painted.
   *
   * @param aDoPaint paint ticks
   *
   * @see #getMajorTickSpacing
   * @see #getMinorTickSpacing
   */
  public void setPaintTicks( boolean aDoPaint ) {
    setPaintMajorTicks( aDoPaint );
    setPaintMinorTicks( aDoPaint );
  }

  /**
   * Determines whether minor tick marks are painted on the slider.
   * The default is <code>true</code>. If <code>true</code>,
   * minor tick marks are painted.
   *
   * @param aDoPaint paint minor ticks
   *
   * @see #getMinorTickSpacing
   */
  public void setPaintMinorTicks( boolean aDoPaint ) {
    if ( aDoPaint != paintMinorTicks ) {
      paintMinorTicks = aDoPaint;
      notifyBooleanChange( "paintMinorTicks", paintMinorTicks );
    }
  }

  /**
   * Determines whether major tick marks are painted on the slider.
   * The default is <code>true</code>. If <code>true</code>,
   * major tick marks are painted.
   *
   * @param aDoPaint paint major ticks
   *
   * @see #getMajorTickSpacing
   * @see #setPaintTicks
   */
  public void setPaintMajorTicks( boolean aDoPaint ) {
    if ( aDoPaint != paintMajorTicks ) {
      paintMajorTicks = aDoPaint;
      notifyBooleanChange( "paintMajorTicks", paintMajorTicks );
    }
  }

  /**
   * Determines whether labels are painted on the slider.
   * The default is <code>false</code>. If <code>true</code>,
   * the labels in the <code>labelTable</code> are painted.
   *
   * @param labels paint the labels in the label table
   *
   * @see #setLabelTable
   * @see #getPaintLabels
   */
  public void setPaintLabels( boolean labels ) {
    if ( labels != paintLabels ) {
      // The table is built before paintLabels flips, and only with a positive major spacing,
      // because createLabelTable throws for an increment of 0 or less.
      if ( labelTable == null && getMajorTickSpacing() > 0 && labels ) {
        setLabelTable( createLabelTableForStep( getMajorTickSpacing() ) );
      }
      paintLabels = labels;
      notifyBooleanChange( "paintLabels", paintLabels );
      // Labels change the preferred size, so layout is redone as well as the repaint.
      revalidate();
      repaint();
    }
  }

  /**
   * Return true if labels are painted on the slider.
   *
   * @return true if labels are painted
   *
   * @see #setPaintLabels
   */
  public boolean getPaintLabels() {
    return paintLabels;
  }

  /**
   * Set to true to enable the slider. The slider reacts to input
   * only if enabled.
   *
   * @param b        enable the component
   */
  @Override
  public void setEnabled( boolean b ) {
    super.setEnabled( b );
    // Label components are kept in step with the slider's enabled state.
    updateEnabledState();
  }

  /**
   * Only Component values are touched; other dictionary values are left as they are.
   */
  private void updateEnabledState() {
    if ( labelTable != null ) {
      Enumeration elements = labelTable.elements();
      while ( elements.hasMoreElements() ) {
        Object lbl = elements.nextElement();
        if ( lbl instanceof Component ) {
          Component comp = ( Component ) lbl;
          comp.setEnabled( isEnabled() );
        }
      }
    }
  }

  /**
   * Returns whether the cursor should be changed when hovering over the range.
   * This is disabled by default.
   *
   * @return true if cursor is changed over range
   *
   * @see #setChangeCursorOverRange
   */
  public boolean getChangeCursorOverRange() {
    return changeCursorOverRange;
  }

  /**
   * Sets whether the cursor should be changed when hovering over the range.
   * The default is <code>false</code>.
   *
   * @param aChangeCursorOverRange set to true to change the cursor when the cursor
   * is over the range. Set to false to leave the cursor unchanged for this occasion.
   *
   * @see #getChangeCursorOverRange
   */
  public void setChangeCursorOverRange( boolean aChangeCursorOverRange ) {
    if ( changeCursorOverRange != aChangeCursorOverRange ) {
      changeCursorOverRange = aChangeCursorOverRange;
      notifyBooleanChange( "changeCursorOverRange", changeCursorOverRange );
    }
  }

  /**
   * Returns the tick spacing for minor tick marks
   * for the slider.  The default is 0.
   *
   * @return increment value for minor tick marks in value coordinates
   *
   * @see #setPaintMinorTicks
   */
  public double getMinorTickSpacing() {
    return minorTickSpacing;
  }

  /**
   * Returns the tick spacing for major tick marks
   * for the slider.
   *
   * @return major tick spacing value
   *
   * @see #setPaintMajorTicks
   */
  public double getMajorTickSpacing() {
    return majorTickSpacing;
  }

  /**
   * Returns the model's value.
   *
   * @return int
   */
  public int getValue() {
    return getModel().getValue();
  }

  /**
   * Sets the model's value.
   *
   * @param aValue int
   */
  public void setValue( int aValue ) {
    getModel().setValue( aValue );
  }

  /**
   * Returns the valueIsAdjusting flag of the model.
   *
   * @return true if interactive sliding is in progress
   *
   * @see #getValue
   * @see #setValue
   */
  public boolean getValueIsAdjusting() {
    return getModel().getValueIsAdjusting();
  }

  /**
   * Set the valueIsAdjusting flag of the model.
   *
   * @param aValue boolean The valueIsAdjusting flag.
   *
   * @see #getValueIsAdjusting
   * @see #getValue
   * @see #setValue
   */
  public void setValueIsAdjusting( boolean aValue ) {
    getModel().setValueIsAdjusting( aValue );
  }

  /**
   * Sets the range minimum and maximum to the range slider minimum and maximum.
   * Slider range will span the maximum drag range.
   *
   * @see #setRangeMinimum
   * @see #setRangeMaximum
   */
  public void reset() {
    setRangeMinimum( model.getMinimum() );
    setRangeMaximum( model.getMaximum() );
    repaint();
  }

  /**
   * Sets the current minimum of the value range.
   */
  public void setRangeMinimum( double aRangeMinimum ) {
    if ( aRangeMinimum != model.getRangeMinimum() ) {
      double oldRangeMinimum = model.getRangeMinimum();
      // The model is updated before the event fires so listeners that query the slider see the new
      // value.
      model.setRangeMinimum( aRangeMinimum, false );
      // The event carries the requested value, which may differ from what the model stored if it
      // constrains the input.
      notifyChange( "rangeMinimum", new Double( oldRangeMinimum ), new Double( aRangeMinimum ) );
    }
  }

  /**
   * Sets the current maximum of the value range.
   */
  public void setRangeMaximum( double aRangeMaximum ) {
    if ( aRangeMaximum != model.getRangeMaximum() ) {
      double oldRangeMaximum = model.getRangeMaximum();
      model.setRangeMaximum( aRangeMaximum, false );
      notifyChange( "rangeMaximum", new Double( oldRangeMaximum ), new Double( aRangeMaximum ) );
    }
  }

  /**
   * @see #getMinimum
   */
  public void setMinimum( double aMinimum ) {
    if ( aMinimum != model.getMinimum() ) {
      double oldMinimum = model.getMinimum();
      model.setMinimum( aMinimum );
      notifyChange( "minimum", new Double( oldMinimum ), new Double( aMinimum ) );
    }
  }

  /**
   * @see #getMaximum
   */
  public void setMaximum( double aMaximum ) {
    if ( aMaximum != model.getMaximum() ) {
      double oldMaximum = model.getMaximum();
      model.setMaximum( aMaximum );
      notifyChange( "maximum", new Double( oldMaximum ), new Double( aMaximum ) );
    }
  }

  /**
   * @see #setRangeMinimum
   * @see #setRangeMaximum
   */
  public void setRange( double aRangeMinimum, double aRangeMaximum ) {
    // Old values are captured before the model changes so the events can report them.
    double oldRangeMinimum = model.getRangeMinimum();
    double oldRangeMaximum = model.getRangeMaximum();

    model.setRange( aRangeMinimum, aRangeMaximum );

    // These property names contain a space and differ from the "rangeMinimum" and "rangeMaximum"
    // names fired by the single setters; listeners must match each form separately. Both events
    // fire even when nothing changed.
    notifyChange( "range minimum", new Double( oldRangeMinimum ), new Double( aRangeMinimum ) );
    notifyChange( "range maximum", new Double( oldRangeMaximum ), new Double( aRangeMaximum ) );
  }

  /**
   * Returns the current minimum for the value range.
   */
  public double getRangeMinimum() {
    return model.getRangeMinimum();
  }

  /**
   * Returns the current maximum for the value range.
   */
  public double getRangeMaximum() {
    return model.getRangeMaximum();
  }

  /**
   * @see #getMinimum
   * @see #getMaximum
   */
  public double getMinimum() {
    return model.getMinimum();
  }

  /**
   * @see #getMinimum
   * @see #getMaximum
   */
  public double getMaximum() {
    return model.getMaximum();
  }

  /**
   * Adds a listener whose <code>stateChanged</code> method is called
   * each time this slider fires a state change.
   */
  public void addChangeListener( ChangeListener aListener ) {
    // Duplicates are not filtered, so a listener added twice is notified twice and needs two
    // removals.
    changeListeners.addElement( aListener );
  }

  /**
   * @see #addChangeListener
   */
  public void removeChangeListener( ChangeListener aListener ) {
    changeListeners.removeElement( aListener );
  }

  public double getAdjustmentStep() {
    return adjustmentStep;
  }

  public void setAdjustmentStep( double aAdjustmentStep ) {
    adjustmentStep = aAdjustmentStep;
  }

  /**
   * Returns the dictionary of what labels to draw at which values.
   */
  public Dictionary getLabelTable() {
    return labelTable;
  }

  /**
   * Used to specify what label will be drawn at any given range slider value.
   * The key-value pairs are the range slider values and the JComponent
   * to display, respectively.  Typically, you'll want to use a JLabel instance.
   */
  public void setLabelTable( Dictionary aLabelTable ) {
    Dictionary oldLabelTable = labelTable;
    labelTable = aLabelTable;

    // Label components are sized to their preferred size before layout uses them.
    updateLabelComponents();

    updateEnabledState();

    // Layout is only invalidated when a different table object is set; resetting the same instance
    // after mutating it does not revalidate.
    if ( labelTable != oldLabelTable ) {
      revalidate();
      repaint();
    }
  }

  /**
   * Loops over the components in the currently provided
   * labelTable calling updateUI() and setting size to
   * preferred size.
   */
  protected void updateLabelComponents() {
    Dictionary labelTable = getLabelTable();
    if ( labelTable != null ) {
      Enumeration keys = getLabelTable().keys();
      while ( keys.hasMoreElements() ) {
        Object nextKey = keys.nextElement();
        Object aComponent = getLabelTable().get( nextKey );
        if ( aComponent instanceof JComponent ) {
          JComponent jComp = ( JComponent ) aComponent;
          jComp.updateUI();
          jComp.setSize( jComp.getPreferredSize() );
        }
      }
    }
  }

  /**
   * Resets the UI property to a value from the
   * current look and feel.
   */
  @Override
  public void updateUI() {
    // Class-name keyed UI entries are cleared and our delegate class registered before
    // UIManager.getUI looks up UI_CLASS_ID.
    clearStaleUiDefaults();
    setUI( UIManager.getUI( this ) );
    updateLabelComponents();
  }

  /**
   * Returns a string that specifies the name of the range slider's UI delegate.
   *
   * @return String
   */
  @Override
  public String getUIClassID() {
    return UI_CLASS_ID;
  }

  /**
   * Notifies all registered change listeners.
   */
  final void fireStateChanged() {
    // Iteration is by index over the live Vector, so a listener removing itself during
    // notification can cause the next listener to be skipped.
    for ( int i = 0; i < changeListeners.size(); i++ ) {
      ( ( ChangeListener ) changeListeners.elementAt( i ) ).stateChanged( fChangeEvent );
    }
  }

  /**
   * A convenience method to create a label table with numeric labels
   * starting at the slider's minimum and incrementing at each step.
   * For each one of those that lies between the slider's minimum and
   * maximum values, there will be added a <code>JLabel</code>
   * displaying its value. For example, to label every value
   * of a slider from 0 to 100, starting at 0 using an increment of 10:
   * <pre>
   * Hashtable table = rangeSlider.createLabelTableForStep(10.0);
   * rangeSlider.setLabelTable(table);
   * rangeSlider.setPaintLabels(true);
   *	   </pre>
   *
   * The table can be manually created for more control over the labels.
   * The key used for each entry is an <code>Integer</code> object,
   * and value is any <code>Component</code>. <code>JLabel</code> objects
   * support HTML content, which can be useful for styling the labels.
   *
   * @param aLabelIncrement is the distance between labels in the table.
   *
   * @see #setLabelTable
   * @see #setPaintLabels
   *
   * @return Hashtable of labels
   */
  public Hashtable createLabelTableForStep( double aLabelIncrement ) {
    return createLabelTable( aLabelIncrement, getMinimum() );
  }

  /**
   * A convenience method to create a label table that consists of numeric labels
   * starting at the specified point and incrementing at each step.
   * For each one of those that lies between the slider's minimum and
   * maximum values, there will be added a <code>JLabel</code>
   * displaying its value.
   *
   * <code><pre>
   * Hashtable table = rangeSlider.createLabelTable(.05, rangeSlider.getMinimum());
   * rangeSlider.setLabelTable(table);
   * rangeSlider.setPaintLabels(true);
   *	   </pre></code>
   *
   * The table can be manually created for more control over the labels.
   * The key used for each entry is an <code>Integer</code> object,
   * and value is any <code>Component</code>. <code>JLabel</code> objects
   * support HTML content, which can be useful for styling the labels.
   *
   * @param aLabelIncrement is the distance between labels in the table.
   * @param aStartingValue is label starting point in table.
   *
   * @see #setLabelTable
   * @see #setPaintLabels
   *
   * @return Hashtable
   */
  public Hashtable createLabelTable( double aLabelIncrement, double aStartingValue ) {
    // Sanity check
    if ( aStartingValue > getMaximum() || aStartingValue < getMinimum() ) {
      throw new IllegalArgumentException( "Slider label aStart point out of range." );
    }
    // A non-positive increment would never advance past the maximum, so it is rejected.
    if ( aLabelIncrement <= 0 ) {
      throw new IllegalArgumentException( "Label incremement must be > 0" );
    }

    LabelTable newTable = new LabelTable( this, aLabelIncrement, aStartingValue );

    // The previous generated table is unregistered as a property listener so only the newest table
    // tracks slider changes; the new table is not installed here, only returned.
    if (  getLabelTable() != null && getLabelTable() instanceof PropertyChangeListener ) {
      removePropertyChangeListener( (PropertyChangeListener) getLabelTable() );
    }
    addPropertyChangeListener( newTable );
    return newTable;
  }

  /**
   * Register an appropriate range slider UI class for the current look and feel.
   */
  private static void registerUiClassForLookAndFeel() {
    // The delegate class name is built from the look-and-feel ID, defaulting to the Metal variant,
    // e.g. "Windows" with XP theming gives com.luciad.gui.swing.TLcdWindowsXPRangeSliderUI.
    String aLookAndFeelID = UIManager.getLookAndFeel().getID();
    String className = UI_CLASS_PACKAGE_PREFIX +
                       LIBRARY_PREFIX +
                       "Metal" +
                       UI_CLASS_NAME_SUFFIX;
    // Motif and Windows are matched ignoring case, while Nimbus and Aqua need an exact match.
    if ( aLookAndFeelID.equalsIgnoreCase( "Motif" ) ) {
      className = UI_CLASS_PACKAGE_PREFIX +
                  LIBRARY_PREFIX +
                  "Motif" +
                  UI_CLASS_NAME_SUFFIX;
    } else if ( aLookAndFeelID.equalsIgnoreCase( "Windows" ) ) {
      //check if XP style is used or not.
      Boolean xpStyle = ( Boolean ) Toolkit.getDefaultToolkit().getDesktopProperty( "win.xpstyle.themeActive" );
      // The desktop property is absent off Windows or on older systems, so null is treated as no
      // XP theme.
      if ( xpStyle == null ) {
        xpStyle = Boolean.FALSE;
      }
      if ( xpStyle ) {
        className = UI_CLASS_PACKAGE_PREFIX +
                    LIBRARY_PREFIX +
                    "WindowsXP" +
                    UI_CLASS_NAME_SUFFIX;
      } else {
        className = UI_CLASS_PACKAGE_PREFIX +
                    LIBRARY_PREFIX +
                    "Windows" +
                    UI_CLASS_NAME_SUFFIX;
      }
    }
    else if ( aLookAndFeelID.equals( "Nimbus" ) ) {
      className = UI_CLASS_PACKAGE_PREFIX + LIBRARY_PREFIX + "Nimbus" + UI_CLASS_NAME_SUFFIX;
    } else if ( aLookAndFeelID.equals( "Aqua" )) {
      className = UI_CLASS_PACKAGE_PREFIX + LIBRARY_PREFIX + "Aqua" + UI_CLASS_NAME_SUFFIX;
    }



    // Stored in the look-and-feel defaults, so a later look-and-feel switch starts without the key
    // and triggers registration again.
    UIManager.getLookAndFeelDefaults().put( UI_CLASS_ID, className );
  }

  /**
   * Registers the UI class if needed and removes UI class entries keyed by class name from the UI defaults.
   */
  private static void clearStaleUiDefaults() {
    // Registration happens once per look-and-feel defaults table, on the first UI update after it
    // is installed.
    if ( UIManager.getLookAndFeelDefaults().get( UI_CLASS_ID ) == null ) {
      registerUiClassForLookAndFeel();
    }

    Enumeration keys = UIManager.getDefaults().keys();
    while ( keys.hasMoreElements() ) {
      Object key = keys.nextElement();
      if (  key instanceof String ) {
        String sKey = (String) key;
        // Cached entries keyed by a delegate class name are removed so UIManager resolves the
        // class again instead of reusing a stale entry.
        if ( sKey.startsWith( UI_CLASS_PACKAGE_PREFIX + LIBRARY_PREFIX ) && sKey.endsWith( UI_CLASS_NAME_SUFFIX ) ) {
          UIManager.getDefaults().remove( key );
        }
      }
    }
  }
}
