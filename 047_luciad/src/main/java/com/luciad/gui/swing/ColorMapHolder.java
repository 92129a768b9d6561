package com.luciad.gui.swing;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.GraphicsUtil;
import com.luciad.util.ColorMap;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.beans.Customizer;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.Timer;

/**
 * <p>A customizer component for editing <code>ColorMap</code> objects.
 * This component can be reused for different color maps.
 *
 * @see com.luciad.util.ColorMap
 */
public class ColorMapHolder extends JPanel implements Customizer {

  /**
   * Action id of the invert action.
   */
  public static final int ACTION_ID_INVERT = 1;
  /**
   * Action id of the shift action.
   */
  public static final int ACTION_ID_SHIFT = 2;
  /**
   * Action id of the spread action.
   */
  public static final int ACTION_ID_SPREAD = 3;
  /**
   * Action id of the flip action.
   */
  public static final int ACTION_ID_FLIP = 4;
  /**
   * Action id of the transparency action.
   */
  public static final int ACTION_ID_TRANSPARENCY = 0;
  /**
   * Action id of the set-levels action.
   */
  public static final int ACTION_ID_SET_LEVELS = 1;
  /**
   * Action id of the add-level action.
   */
  public static final int ACTION_ID_ADD_LEVEL = 2;
  /**
   * Action id of the gradient toggle action.
   * <p/>
   * Whether its tool bar button is shown is controlled by {@link #isGradientToggleable()} and
   * {@link #setGradientToggleable(boolean)}.
   */
  public static final int ACTION_ID_GRADIENT_TOGGLE = 3;
  /**
   * Action id of the separator-toggle action.
   */
  public static final int ACTION_ID_SEPARATOR_TOGGLE = 4;
  /**
   * Action id of the default color-map action. Its tool bar button is only shown when
   * {@link ColorMapHolder#getDefaultColorMap()} is not <code>null</code>.
   */
  public static final int ACTION_ID_DEFAULT_COLOR_MAP = 5;

  /**
   * Panel id identifying the tool bar panel inside this component.
   */
  public static final int PANEL_ID_TOOL_BAR = 100;
  /**
   * Panel id identifying the ColorMapSetting panel inside this component.
   */
  public static final int PANEL_ID_SLIDER = 101;
  /**
   * Panel id identifying the transparency panel inside this component.
   */
  public static final int PANEL_ID_TRANSPARENCY = 102;

  static final Color DEFAULT_COLOR = Color.black;
  /**
   * Holds the currently shown interval, used as value range when a linear scale is used.
   * @see #isLinearScale()
   * @see #getVisibleInterval()
   * @see #getActiveInterval()
   * @see #setVisibleInterval(com.luciad.util.ValueRange)
   */
  private ILcdInterval visibleInterval;

  /**
   * The component used as parent for dialogs
   */
  private Component parentComponent;

  /**
   * Actual color map to be edited
   */
  private ColorMap colorMap;

  private ColorMap defaultColorMap;

  /**
   * Used to format the level labels
   */
  private Format levelFormat;

  /**
   * Used to translate my texts
   */
  private ILcdStringTranslator translator = null;

  /**
   * Whether the slider uses a linear scale
   */
  private boolean linearScale = false;

  /**
   * Holds the slider that shows the color map levels.
   */
  private ColorMapSetting slider;

  /**
   * Holds the master transparency panel.
   */
  private TransparencyPanel masterTransparencyPanel;

  private AbstractButton gradientToggleButton;
  private AbstractButton defaultColorMapButton;

  /**
   * Holds the holder only weakly, so a color map that outlives this component does not keep it in
   * memory.
   */
  private WeakColorMapListener colorMapListener = new WeakColorMapListener(this);

  /**
   * Single-shot (see constructor): every map change restarts it, so a burst of changes ends in one
   * setRefreshing(false) about 10 ms after the last one.
   */
  private Timer restartTimer = new Timer(10, new TimeoutListener(this));

  /**
   * Parallel to actions: actions[i] belongs to actionIds[i], and findByID returns the first entry
   * whose id matches.
   */
  private int actionIds[] = new int[]{
      ACTION_ID_TRANSPARENCY,
      ACTION_ID_SET_LEVELS,
      ACTION_ID_ADD_LEVEL,
      ACTION_ID_DEFAULT_COLOR_MAP,
      ACTION_ID_GRADIENT_TOGGLE,
      ACTION_ID_SEPARATOR_TOGGLE,
  };
  /**
   * Filled by createActions in the same order as actionIds.
   */
  private ILcdAction[] actions;
  private int[] panelIds = new int[]{
      PANEL_ID_TOOL_BAR,
      PANEL_ID_SLIDER,
      PANEL_ID_TRANSPARENCY
  };
  /**
   * Filled by createPanels in the same order as panelIds.
   */
  private Component[] panels;


  /**
   * Creates a <code>ColorMapHolder</code>
   */
  public ColorMapHolder() {
    // Passes options value 3, which reaches both the slider and the transparency panel.
    this(3);
  }

  /**
   * Creates a <code>ColorMapHolder</code> with the given options
   */
  public ColorMapHolder( int options ) {
    // Levels are shown as whole numbers without grouping, so 1234.6 is shown as "1235". This must
    // be set before initialize, which hands it to the slider.
    NumberFormat f;
    f = NumberFormat.getNumberInstance();
    f.setGroupingUsed( false );
    f.setMinimumFractionDigits( 0 );
    f.setMaximumFractionDigits( 0 );
    levelFormat = f;

    restartTimer.setRepeats( false );

    // initialize creates the slider, and the calls below need it, so it must run first.
    initialize( options );
    bindSlider();

    // An unnamed slider event with no values ends the refresh at once instead of waiting for the
    // timer.
    slider.addPropertyChangeListener( new EmptyEventListener( this ) );

    // setRefreshing(false) fires an unnamed event, and this listener turns it into a repaint.
    addPropertyChangeListener( new RepaintOnNullPropertyListener( this ) );
  }

  /**
   * Starts and stops refreshing of the ColorMapHolder, called internally.
   */
  final void setRefreshing( boolean refreshing ) {
    // true while the map is changing: the timer is pushed back each time. false stops the timer
    // and fires the unnamed event that repaints the holder.
    if ( refreshing ) {
      restartTimer.restart();
      clampLevelIndex();
    }
    else {
      restartTimer.stop();
      firePropertyChange( null, null, null );
    }
  }

  /**
   * Keeps the selected level inside the map after levels are removed. With no levels left, the
   * index becomes -1.
   */
  private void clampLevelIndex() {
    if ( getSlider().getSelectedIndex() >= getColorMap().getLevelCount() ) {
      getSlider().setSelectedIndex( getColorMap().getLevelCount() - 1 );
    }
  }

  ColorMapSetting getSlider() {
    return slider;
  }

  private void initialize( int options ) {
    slider = new ColorMapSetting( this, options );
    slider.setLevelFormat( levelFormat );

    // Starts hidden; setMasterTransparencyVisible shows it.
    masterTransparencyPanel = new TransparencyPanel( this, options );
    masterTransparencyPanel.setVisible( false );

    // Actions must exist before panels, because the tool bar looks them up through getAction.
    createActions();
    createPanels();
    setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
    add( createPanelContainer() );
  }

  private void createActions() {
    actions = new ILcdAction[ actionIds.length ];
    for ( int i = 0; i < actionIds.length; i++ ) {
      actions[ i ] = createAction( actionIds[ i ] );
    }
  }

  private void createPanels() {
    panels = new Component[ panelIds.length ];
    for ( int i = 0; i < panelIds.length; i++ ) {
      panels[ i ] = createPanel( panelIds[ i ] );
    }
  }

  private void bindSlider() {
    new ColorMapInputHandler().install( slider );
  }

  /**
   * Returns the action for the given id if it is a valid id.
   *
   * @throws IllegalArgumentException if the given id is not known.
   */
  protected ILcdAction getAction( int id ) {
    return (ILcdAction) findByID( id, actionIds, actions );
  }

  /**
   * Linear search over parallel arrays. An id that is not listed throws instead of returning null.
   */
  private Object findByID( int id, int[] ids, Object[] objects ) {
    for ( int i = 0; i < ids.length; i++ ) {
      if ( ids[ i ] == id ) {
        return objects[ i ];
      }
    }
    throw new IllegalArgumentException( "Given ID[" + id + "] is an unknown ID." );
  }

  /**
   * Creates an action based on the given id, this action can also be a toggle-action.
   *
   * @param id should be one of the action ids of this class
   */
  protected ILcdAction createAction( int id ) {
    switch ( id ) {
      case ACTION_ID_ADD_LEVEL:
        return new AddLevelAction( this );
      case ACTION_ID_SET_LEVELS:
        return new SetLevelsAction( this );
      case ACTION_ID_TRANSPARENCY:
        return new TransparencyAction( this );
      case ACTION_ID_GRADIENT_TOGGLE:
        return new GradientToggleAction( this );
      case ACTION_ID_SEPARATOR_TOGGLE:
        return new LinearScaleToggleAction( this );
      case ACTION_ID_DEFAULT_COLOR_MAP:
        return new RevertDefaultColoringAction( this );
      default:
        throw new IllegalArgumentException( "ID[" + id + "] should be one of the constants of this class ending in ACTION" );
    }
  }

  /**
   * Gets the panel associated with the given id.
   *
   * @throws IllegalArgumentException if the given id is not known.
   */
  protected Component getPanel( int id ) {
    return (Component) findByID( id, panelIds, panels );
  }

  /**
   * Creates the panel based on the specified id.
   *
   * @param id should be one of the panel ids of this class
   */
  protected Component createPanel( int id ) {
    switch ( id ) {
      case PANEL_ID_TOOL_BAR:
        return createToolBar();
      case PANEL_ID_SLIDER:
        return slider;
      case PANEL_ID_TRANSPARENCY:
        return masterTransparencyPanel;
      default:
        throw new IllegalArgumentException( "ID[" + id + "] should be one of the constants of this class ending with PANEL" );
    }

  }

  /**
   * Stacks tool bar, slider and transparency panel top to bottom. The null checks let an
   * overriding createPanel leave a panel out.
   */
  protected Component createPanelContainer() {
    JPanel panelContainer = new JPanel();
    panelContainer.setLayout( new BoxLayout( panelContainer, BoxLayout.Y_AXIS ) );

    Component toolBarPanel = getPanel( PANEL_ID_TOOL_BAR );
    if ( toolBarPanel != null ) {
      panelContainer.add( toolBarPanel );
    }

    Component sliderPanel = getPanel( PANEL_ID_SLIDER );
    if ( sliderPanel != null ) {
      panelContainer.add( sliderPanel );
    }

    Component transparencyPanel = getPanel( PANEL_ID_TRANSPARENCY );
    if ( transparencyPanel != null ) {
      panelContainer.add( transparencyPanel );
    }

    return panelContainer;
  }

  /**
   * Creates the tool bar holding the buttons of the actions.
   */
  private JToolBar createToolBar() {
    JToolBar toolbar = new NonStretchingToolBar( this );
    // Centers the tool bar in the vertical BoxLayout.
    toolbar.setAlignmentX( 0.5f );
    toolbar.setFloatable( false );
    addIfNotNull( toolbar, createToolBarButton( getAction( ACTION_ID_TRANSPARENCY ) ) );
    addIfNotNull( toolbar, createToolBarButton( getAction( ACTION_ID_SET_LEVELS ) ) );
    addIfNotNull( toolbar, createToolBarButton( getAction( ACTION_ID_ADD_LEVEL ) ) );

    defaultColorMapButton = createToolBarButton( getAction( ACTION_ID_DEFAULT_COLOR_MAP ) );
    // Hidden until setDefaultColorMap gives a non-null map, which is never the case during
    // construction.
    defaultColorMapButton.setVisible( getDefaultColorMap() != null );
    addIfNotNull( toolbar, defaultColorMapButton );

    gradientToggleButton = createToolBarButton( getAction( ACTION_ID_GRADIENT_TOGGLE ) );
    AbstractButton linearScaleToggleButton = createToolBarButton( getAction( ACTION_ID_SEPARATOR_TOGGLE ) );
    // The separator is added only when at least one toggle button follows it.
    if ( gradientToggleButton != null || linearScaleToggleButton != null ) {
      toolbar.addSeparator();
    }
    addIfNotNull( toolbar, gradientToggleButton );
    addIfNotNull( toolbar, linearScaleToggleButton );
    return toolbar;
  }

  /**
   * If the given component is not <code>null</code>, then it is added to the tool bar.
   */
  private void addIfNotNull( JToolBar toolbar, Component component ) {
    if ( component != null ) {
      toolbar.add( component );
    }
  }

  /**
   * Creates a toolbar button based on the given action callback.
   *
   * @param callback the action callback to be included into the button object.
   * @return a new AbstractButton instance with the given callback integrated, or <code>null</code> if the
   *         callback is <code>null</code>.
   */
  private AbstractButton createToolBarButton( ILcdAction callback ) {
    // A null callback produces no button, and addIfNotNull then skips it.
    if ( callback == null ) {
      return null;
    }
    else if ( callback.getValue( "SwingSelectedKey" ) != null ) {
      return new JToggleButton( new ActionDelegate( callback ) );
    }
    else {
      return new JButton( new ActionDelegate( callback ) );
    }
  }

  /**
   * Returns the component to be used as the parent for dialogs etc. If null, <code>this</code> will be
   * used.
   */
  public Component getParentComponent() {
    return parentComponent;
  }

  /**
   * Sets the component to be used as the parent for dialogs etc. If null, <code>this</code> will be
   * used.
   */
  public void setParentComponent( Component parentComponent ) {
    Component oldParentComponent = this.parentComponent;
    this.parentComponent = parentComponent;
    firePropertyChange( "parentComponent", oldParentComponent, parentComponent );
  }

  /**
   * Returns a boolean indication whether the slider uses a linear scale or not.
   *
   * @return is using a linear scale
   */
  public boolean isLinearScale() {
    return linearScale;
  }

  /**
   * Sets a boolean indication whether the slider uses a linear scale or not.
   *
   * @param linearScale use a linear scale
   */
  public void setLinearScale( boolean linearScale ) {
    boolean oldLinearScale = this.linearScale;
    this.linearScale = linearScale;
    // Leaving the linear scale clears the slider hover index. Entering it re-lays out the slider.
    if ( !linearScale ) {
      slider.setHoverIndex( -1 );
    }
    else {
      slider.revalidate();
      slider.repaint();
    }
    firePropertyChange( "linearScale", oldLinearScale, linearScale );
    repaint();
  }

  /**
   * The visible interval of the color map.
   * This interval only has an effect if a linear scale is used.
   *
   * @return a value range object describing the interval or null if none is set.
   */
  public ILcdInterval getVisibleInterval() {
    return visibleInterval;
  }

  /**
   * Returns the visible interval when a linear scale is used, or else the level interval
   * of the color map.
   *
   * @return A ValueRange with lower and upper bounds the lowest and highest possible value for the levels
   * @see #isLinearScale()
   */
  ILcdInterval getActiveInterval() {
    // In linear mode this is null until setObject has set a visible interval.
    if ( linearScale ) {
      return visibleInterval;
    }
    else {
      return getColorMap().getLevelInterval();
    }
  }

  /**
   * The visible interval of the color map.
   * This interval only has an effect if a linear scale is used.
   *
   * @param visibleInterval a value range object describing the interval
   */
  public void setVisibleInterval( ILcdInterval visibleInterval ) {
    ILcdInterval oldVisibleInterval = this.visibleInterval;
    this.visibleInterval = visibleInterval;
    firePropertyChange( "visibleInterval", oldVisibleInterval, visibleInterval );
    repaint();
  }

  /**
   * Retrieves the format used to display the levels
   *
   * @return the format object used to display the levels
   */
  public Format getLevelFormat() {
    return levelFormat;
  }

  /**
   * Updates the format used to display the levels
   *
   * @param levelFormat the format object used to display the levels
   */
  public void setLevelFormat( Format levelFormat ) {
    Format oldLevelFormat = this.levelFormat;
    this.levelFormat = levelFormat;
    slider.setLevelFormat( levelFormat );
    firePropertyChange( "levelFormat", oldLevelFormat, levelFormat );
    repaint();
  }

  /**
   * Gets the translator used to localized text strings.
   *
   * @return <code>ILcdStringTranslator</code> the object used for text translation
   * @see ILcdStringTranslator
   */
  public ILcdStringTranslator getTranslator() {
    return translator;
  }

  /**
   * Sets the translator used to translate text strings in this component.
   *
   * @param translator the object used for text translation
   * @see ILcdStringTranslator
   */
  public void setTranslator( ILcdStringTranslator translator ) {
    // null is rejected. Setting the same instance again fires no event and does not repaint.
    if ( translator == null ) {
      throw new NullPointerException( "Translator must not be null" );
    }
    if ( this.translator != translator ) {
      ILcdStringTranslator oldTranslator = this.translator;
      this.translator = translator;
      firePropertyChange( "translator", oldTranslator, translator );
      repaint();
    }
  }

  /**
   * Returns whether the button of the gradient toggle action is shown.
   *
   * @return true if the gradient toggle button exists and is visible
   */
  public boolean isGradientToggleable() {
    return gradientToggleButton != null && gradientToggleButton.isVisible();
  }

  /**
   * Shows or hides the button of the gradient toggle action.
   *
   * @param gradientToggleable true if the gradient toggle button should be shown
   * @throws IllegalStateException when there isn't a gradient toggle button
   */
  public void setGradientToggleable( boolean gradientToggleable ) {
    if ( gradientToggleButton == null ) {
      throw new IllegalStateException( "setGradientToggleable is not supported when having a custom " +
          "TOOL_BAR_PANEL or when not having the GRADIENT_TOGGLE_ACTION" );
    }
    // An event fires only when the visibility actually changes, so the old value is always the
    // negation of the new one.
    if ( isGradientToggleable() != gradientToggleable ) {
      gradientToggleButton.setVisible( gradientToggleable );
      firePropertyChange( "gradientToggleable", !gradientToggleable, gradientToggleable );
    }
  }

  /**
   * Returns a boolean indication whether the master transparency panel is visible.
   *
   * @return true if the master transparency panel is visible, false otherwise
   */
  public boolean isMasterTransparencyVisible() {
    return masterTransparencyPanel.isVisible();
  }

  /**
   * Sets the boolean indication whether the master transparency panel is visible.
   *
   * @param masterTransparencyVisible true if the master transparency panel should be visible, false otherwise
   */
  public void setMasterTransparencyVisible( boolean masterTransparencyVisible ) {
    boolean visible = masterTransparencyPanel.isVisible();
    masterTransparencyPanel.setVisible( masterTransparencyVisible );
    // PropertyChangeSupport drops the event when the visibility did not change.
    firePropertyChange( "masterTransparencyVisible", visible, masterTransparencyVisible );
  }

  /**
   * Returns the default color map.
   *
   * @return a color map instance with default values
   */
  public ColorMap getDefaultColorMap() {
    return defaultColorMap;
  }

  /**
   * Sets the default color map; a copy of the given color map is stored.
   * If <code>null</code> then the button of the corresponding action is hidden.
   *
   * @param defaultColorMap a color map instance with default values or <code>null</code>
   */
  public void setDefaultColorMap( ColorMap defaultColorMap ) {
    ColorMap oldDefaultColorMap = this.defaultColorMap;
    // A copy is stored, so later edits to the argument leave the default unchanged. The event
    // reports the stored copy.
    this.defaultColorMap = defaultColorMap;
    if ( this.defaultColorMap != null ) {
      this.defaultColorMap = (ColorMap) this.defaultColorMap.clone();
    }

    // null when no tool bar was built by createToolBar; the default map is still stored.
    if ( defaultColorMapButton != null ) {
      defaultColorMapButton.setVisible( this.defaultColorMap != null );
    }

    firePropertyChange( "defaultColorMap", oldDefaultColorMap, this.defaultColorMap );
    repaint();
  }

  /**
   * Returns the color map being edited.
   *
   * @return the color map being edited.
   */
  public ColorMap getColorMap() {
    return colorMap;
  }

  public Object getObject() {
    return colorMap;
  }

  @Override
  public void setObject( Object object ) {
    if ( object instanceof ColorMap ) { //NoI18N
      // The edited map is changed in place, so sharing the default instance would alter the
      // default too.
      if ( object == getDefaultColorMap() ) {
        throw new IllegalArgumentException( "The given color map[" + object + "] is the same instance as getDefaultColorMap(), " +
            "this isn't allowed as that instance will be modified by this customizer." );//NoI18N
      }
      ColorMap oldColorMap = colorMap;
      // Detach from the previous map first, so its changes no longer restart this holder's timer.
      if ( colorMap != null ) {
        colorMap.removePropertyChangeListener( colorMapListener );
      }
      colorMap = (ColorMap) object;
      // With two or more levels the interval runs from the first to the last level, e.g. levels
      // 10, 20, 50 give [10, 50]. Otherwise the map's level interval is copied. No visibleInterval
      // event is fired here.
      if ( colorMap.getLevelCount() >= 2 ) {
        visibleInterval = new TLcdInterval(
            colorMap.getLevel( 0 ),
            colorMap.getLevel( colorMap.getLevelCount() - 1 )
        );
      }
      else {
        ILcdInterval interval = colorMap.getLevelInterval();
        visibleInterval = new TLcdInterval( interval.getMin(), interval.getMax() );
      }
      colorMap.addPropertyChangeListener( colorMapListener );
      // The slider gets the map only after the visible interval has been reset for it.
      slider.setObject( object );

      firePropertyChange( "object", oldColorMap, colorMap );//NoI18N
    }
    else {
      throw new IllegalArgumentException( "Only accepts objects of type TLcdColorMap" );//NoI18N
    }
  }


  void chooseColor( final int index ) {
    // Repaints on every map change while the chooser is open. It is detached once showColorChooser
    // returns.
    RepaintPropertyListener repaintPropertyListener = new RepaintPropertyListener( this );
    getColorMap().addPropertyChangeListener( repaintPropertyListener );

    showColorChooser( index );
    getColorMap().removePropertyChangeListener( repaintPropertyListener );
  }

  protected void showColorChooser( final int index ) {
    // The parent component's frame is preferred; otherwise this component's own frame is used.
    Frame f = GraphicsUtil.findFrameFor( getParentComponent() );
    if ( f == null ) {
      f = GraphicsUtil.findFrameFor( this );
    }
    Color newColor = ColorChooserDialog.showDialog(
        f,
        translate( "Choose Color" ),//NoI18N
        getColorMap().getColor( index )
    );
    // A null color means the dialog was cancelled, and the map stays unchanged.
    if ( newColor != null ) {
      getColorMap().setColor( index, newColor );
      // Ends the refresh right away instead of waiting for the restart timer.
      setRefreshing( false );
    }
  }

  String translate( String text ) {
    ILcdStringTranslator translator = getTranslator();
    // Without a translator the text is returned unchanged.
    return translator == null ? text : translator.translate( text );
  }

  String formatMessage(String pattern, Object[] arguments) {
    // The pattern is translated before formatting, so a translation must keep the {n}
    // placeholders. "{0} levels" with {5} gives "5 levels".
    return new MessageFormat(translate(pattern)).format(arguments);
  }

  /**
   * Converts a sample index to a value
   *
   * @param index       the index of the color sample
   * @param sampleCount the total number of samples that are visible
   * @param colorMap    the colormap on which this index should be mapped
   * @param flipped     the orientation of the slider; 2 and 3 reverse the indices
   * @return the value that maps to the given index
   */
  double indexToValue( int index, int sampleCount, ColorMap colorMap, int flipped ) {
    // The index is clamped to [0, sampleCount - 1], then mirrored for orientations 2 and 3.
    if ( index < 0 ) {
      index = 0;
    }
    if ( index >= sampleCount ) {
      index = sampleCount - 1;
    }

    if ( flipped == 3 || flipped == 2 ) {
      index = sampleCount - 1 - index;
    }

    if ( linearScale ) {
      ILcdInterval interval = visibleInterval;
      // Linear: sampleCount 101 over [0, 200] maps index 50 to 50 / 100 * 200 + 0 = 100.
      return (double) index / (sampleCount - 1) * (interval.getMax() - interval.getMin()) + interval.getMin();
    }
    else {
      // The samples form levelCount + 1 equal bands. The first band lies below level 0 and the
      // last lies above the top level, and these outer bands use the bounds of the map's level
      // interval. Example: 400 samples, levels 10, 20, 50: a band is 100 samples wide, and index
      // 150 gives lowerLevel 0 and ratio 0.5, so the value is 15.
      double sampleWidth = (double) sampleCount / (colorMap.getLevelCount() + 1);
      int lowerLevel = (int) (index / sampleWidth) - 1;
      double relativeSpace = index - (lowerLevel + 1) * sampleWidth;
      double ratio = relativeSpace / sampleWidth;
      TLcdInterval interval = new TLcdInterval( colorMap.getLevelInterval() );
      if ( lowerLevel >= 0 && lowerLevel < colorMap.getLevelCount() ) {
        interval.setMin( colorMap.getLevel( lowerLevel ) );
      }
      if ( lowerLevel + 1 < colorMap.getLevelCount() ) {
        interval.setMax( colorMap.getLevel( lowerLevel + 1 ) );
      }

      double delta = interval.getMax() - interval.getMin();
      return interval.getMin() + ratio * delta;
    }
  }

  /**
   * Converts a value to a sample index
   *
   * @param totalSampleWidth the index of the level, used when no linear scale is used
   * @param value            a double value, used when a linear scale is used
   * @param sampleWidth      the total number of samples that are visible
   * @param colorMap         the colormap on which this index should be mapped
   * @param flipped          the orientation of the slider; 2 and 3 reverse the indices
   * @return the sample index that maps to the given value
   */
  int valueToIndex( int totalSampleWidth, double value, int sampleWidth, ColorMap colorMap, int flipped ) {
    int index;
    if ( linearScale ) {
      ILcdInterval interval = visibleInterval;
      double delta = interval.getMax() - interval.getMin();
      double totalDelta = ( value - interval.getMin() );
      double relativePosition = totalDelta / delta;
      // Truncates and does not clamp, so values outside the visible interval give indices outside
      // [0, sampleWidth - 1]. Example: 100 over [0, 200] with 101 samples gives 50.
      index = (int) (relativePosition * ( sampleWidth-1));
    }
    else {
      double pixelWidth = (double) sampleWidth / (colorMap.getLevelCount() + 1);
      // The index of the band boundary just above the level. With 400 samples and 3 levels, level
      // 0 gives 100, which indexToValue maps back to that level's value.
      index = (int) ((totalSampleWidth + 1) * pixelWidth);
    }

    // Mirroring happens after the index is computed, matching indexToValue.
    if ( flipped == 3 || flipped == 2 ) {
      return sampleWidth - 1 - index;
    }
    return index;
  }

  @Override
  public void setEnabled( final boolean enabled ) {
    super.setEnabled( enabled );
    // The buttons are null when no tool bar was built by createToolBar, so nulls are skipped.
    final Consumer<JComponent> setEnabled = c -> {
      if ( c != null ) {
        c.setEnabled( enabled );
      }
    };
    setEnabled.accept( slider );
    setEnabled.accept( masterTransparencyPanel );
    setEnabled.accept( gradientToggleButton );
    setEnabled.accept( defaultColorMapButton );
  }
}
