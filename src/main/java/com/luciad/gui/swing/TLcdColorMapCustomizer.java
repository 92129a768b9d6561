package com.luciad.gui.swing;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.Timer;

/**
 * <p>A JavaBeans Customizer for the TLcdColorMap interface.
 * This customizer allows the colors to be changed, as well as the levels at which these colors are used.
 * The following snippet illustrates one possible use of this customizer:</p>
 *
 * <pre>
 * protected JComponent createCustomizer() {
 * TLcdColorMapCustomizer customizer;
 * customizer = new TLcdColorMapCustomizer();
 * customizer.setObject(mColorMap);
 * return customizer;
 * }
 * </pre>
 *
 */
/*
 * The listener registered on the color map only keeps a WeakReference to this customizer.
 */
public class TLcdColorMapCustomizer extends JPanel implements Customizer {

  /**
   * The orientation from left to right, waterfall style.
   * To be used with {@link TLcdColorMapCustomizer#levelToPixel(int, double, int, TLcdColorMap, int)} and {@link TLcdColorMapCustomizer#pixelToLevel(int, int, TLcdColorMap, int)}
   */
  public static final int LEFT_TO_RIGHT = 1;

  /**
   * The orientation from right to left, waterfall style.
   * To be used with {@link TLcdColorMapCustomizer#levelToPixel(int, double, int, TLcdColorMap, int)} and {@link TLcdColorMapCustomizer#pixelToLevel(int, int, TLcdColorMap, int)}
   */
  public static final int RIGHT_TO_LEFT = 2;

  /**
   * The orientation from bottom to top, waterfall style.
   * To be used with {@link TLcdColorMapCustomizer#levelToPixel(int, double, int, TLcdColorMap, int)} and {@link TLcdColorMapCustomizer#pixelToLevel(int, int, TLcdColorMap, int)}
   */
  public static final int BOTTOM_TO_TOP = 3;

  /**
   * The orientation from top to bottom, waterfall style.
   * To be used with {@link TLcdColorMapCustomizer#levelToPixel(int, double, int, TLcdColorMap, int)} and {@link TLcdColorMapCustomizer#pixelToLevel(int, int, TLcdColorMap, int)}
   */
  public static final int TOP_TO_BOTTOM = 4;

  /**
   * ID for an action called "Add...".
   *
   * @see #getAction(int) to get an ILcdAction object by its id.
   * @see AddLevelAction
   */
  public static final int ADD_LEVEL_ACTION = 0;

  /**
   * ID for an action called "Remove".
   *
   * @see #getAction(int) to get an ILcdAction object by its id.
   * @see RemoveSelectedLevelAction
   */
  public static final int REMOVE_LEVEL_ACTION = 1;

  /**
   * ID for an action called "Set...".
   *
   * @see #getAction(int) to get an ILcdAction object by its id.
   * @see SetAllLevelsAction
   */
  public static final int SET_LEVELS_ACTION = 2;

  /**
   * ID for an action called "Gradient". Remark that this will be a toggle button in the tool bar panel.
   *
   * @see #getAction(int) to get an ILcdAction object by its id.
   * @see GradientToggleAction
   */
  public static final int GRADIENT_TOGGLE_ACTION = 3;

  /**
   * ID for an action called "Linear". Remark that this will be a toggle button in the tool bar panel.
   *
   * @see #getAction(int) to get an ILcdAction object by its id.
   * @see LinearScaleToggleAction
   */
  public static final int LINEAR_SCALE_TOGGLE_ACTION = 4;

  /**
   * ID for an action called "Revert to Default". <p/> The button for this action is only visible when {@link #getDefaultColorMap()} is not null.
   *
   * @see #getAction(int) to get an ILcdAction object by its id.
   * @see RevertToDefaultAction
   */
  public static final int REVERT_TO_DEFAULT_ACTION = 5;

  //GUI Panel constants

  /**
   * ID for the tool bar panel with all the action buttons.
   *
   * @see #getPanel(int)
   */
  public static final int TOOL_BAR_PANEL = 100;

  /**
   * ID for the main part of this customizer.
   *
   * @see #getPanel(int)
   */
  public static final int MAIN_PANEL = 101;

  /**
   * ID for the master transparency panel.
   *
   * @see #getPanel(int)
   */
  public static final int MASTER_TRANSPARENCY_PANEL = 102;

  /**
   * String property used for toggle actions to indicate if the toggle action is activated or not. The toggle button will listen to this property.
   */
  static final String SELECTED_KEY = "SwingSelectedKey";

  /**
   * The default color.
   */
  static final Color DEFAULT_COLOR = Color.black;

  private ILcdInterval visibleInterval;

  private Component parentComponent;

  private TLcdColorMap colorMap;

  private TLcdColorMap defaultColorMap;

  private Format levelFormat;

  private ILcdStringTranslator translator = null;

  private boolean linearScale = false;

  private ColorMapLevelEditor levelPanel;

  private MasterOpacityPanel masterTransparencyPanel;

  private AbstractButton gradientToggleButton;
  private AbstractButton revertButton;

  private CustomizerRefreshListener colorMapListener = new CustomizerRefreshListener( this );

  /**
   * javax.swing.Timer runs this on the event dispatch thread.
   */
  private Timer updateTimer = new Timer( 10, new ActionListener() {

    public void actionPerformed( ActionEvent e ) {
      fireUpdate( false );
    }
  }
  );

  private int[] actionIds = new int[] {ADD_LEVEL_ACTION, REMOVE_LEVEL_ACTION, SET_LEVELS_ACTION, REVERT_TO_DEFAULT_ACTION, GRADIENT_TOGGLE_ACTION,
                                       LINEAR_SCALE_TOGGLE_ACTION};
  private ILcdAction[] actions;

  private int[] panelIds = new int[] {TOOL_BAR_PANEL, MAIN_PANEL, MASTER_TRANSPARENCY_PANEL};
  private Component[] panels;

  public TLcdColorMapCustomizer() {
    this( BOTTOM_TO_TOP );
  }

  /**
   * Creates a new TLcdColorMapCustomizer with the given orientation, one of LEFT_TO_RIGHT, RIGHT_TO_LEFT, BOTTOM_TO_TOP and TOP_TO_BOTTOM.
   *
   * @param aOrientation the orientation of this customizer.
   */
  public TLcdColorMapCustomizer( int aOrientation ) {
    // Adjust the default look for the level panel. The default one is better suited for
    // general usages, but for color maps we want to cut of all decimals.
    NumberFormat number_format = NumberFormat.getNumberInstance();
    // With grouping off and no fraction digits, 1234.56 is shown as "1235" rather than "1,234.56"
    // in a locale that groups with commas.
    number_format.setGroupingUsed( false );
    number_format.setMinimumFractionDigits( 0 );
    number_format.setMaximumFractionDigits( 0 );
    // This must be assigned before initialize, which passes it to the level panel.
    levelFormat = number_format;

    // The timer must be single-shot, or the postponed update would repeat every 10 ms.
    updateTimer.setRepeats( false );
    // initialize creates levelPanel, which attachController and the listener below both need.
    initialize( aOrientation );
    attachController();

    //A change event without name and values from the level panel triggers an immediate update.
    levelPanel.addPropertyChangeListener( new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        // Only an event with no name and no values counts as an update request. Named events from
        // the level panel are ignored here.
        if ( ( evt.getPropertyName() == null || evt.getPropertyName().length() == 0 ) &&
             evt.getOldValue() == null &&
             evt.getNewValue() == null
           ) {
          fireUpdate( false );
        }
      }
    } );
    //Repaint on every update fired without a property name.
    addPropertyChangeListener( new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        // Only the nameless event from fireUpdate(false) repaints here. Most setters call repaint
        // themselves.
        if ( evt.getPropertyName() == null ) {
          repaint();
        }
      }
    } );
  }

  /**
   * Schedules or fires an update of this customizer.
   * <p/>
   * When aPostPone is <i>true</i>, the update timer is restarted so the update is fired after a small delay, and the selected level index is clamped to the
   * level count of the color map. When aPostPone is <i>false</i>, any pending update is cancelled and {@link #firePropertyChange(String, Object, Object)} is called
   * immediately with all <code>null</code> parameters (e.g. no old/new values nor property name).
   * <p/>
   * Remark that JavaBeans will then <i>not</i> be notified about changes!
   *
   * @param aPostPone true to postpone the update, false to fire it immediately.
   */
  private void fireUpdate( boolean aPostPone ) {
    if ( aPostPone ) {
      // Each restart pushes the single-shot 10 ms timer back, so a burst of color map changes
      // produces only one update, after the burst ends.
      updateTimer.restart();
      // The index is clamped right away, not when the timer fires, so the selection never points
      // past the last level after levels are removed. With no levels left it becomes -1.
      clampLevelIndex();
    } else {
      // Stopping the timer first keeps a pending postponed update from firing a second time.
      updateTimer.stop();
      // This fires even with all nulls, because Component only suppresses equal non-null values.
      // The constructor's listener turns it into a repaint.
      firePropertyChange( null, null, null );
    }
  }

  private void clampLevelIndex() {
    if ( getLevelPanel().getSelectedArrowIndex() >= getColorMap().getLevelCount() ) {
      getLevelPanel().setSelectedArrowIndex( getColorMap().getLevelCount() - 1 );
    }
  }

  ColorMapLevelEditor getLevelPanel() {
    return levelPanel;
  }

  /**
   * Order matters. Both panels must exist before createPanels returns them. The actions must exist
   * before createPanels, because createToolBar looks them up through getAction.
   */
  private void initialize( int aOrientation ) {
    levelPanel = new ColorMapLevelEditor( this, aOrientation );
    //The level panel has its own default format, so pass the configured format afterwards.
    levelPanel.setLevelFormat( levelFormat );

    masterTransparencyPanel = new MasterOpacityPanel( this, aOrientation );
    //The master transparency panel is hidden initially.
    masterTransparencyPanel.setVisible( false );

    // createAction and createPanel may be overridden. They run from this constructor, before any
    // subclass field initializers.
    createActions();
    createPanels();
    setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

    // getPanel reads the panels array, so createPanels has to run first.
    add( createGUIContent() );
  }

  private void createActions() {
    actions = new ILcdAction[actionIds.length];
    for ( int i = 0; i < actionIds.length; i++ ) {
      // Creation follows the order of actionIds. A null from an overridden createAction is stored
      // and later skipped in the tool bar.
      actions[i] = createAction( actionIds[i] );
    }
  }

  private void createPanels() {
    panels = new Component[panelIds.length];
    for ( int i = 0; i < panelIds.length; i++ ) {
      panels[i] = createPanel( panelIds[i] );
    }
  }

  private void attachController() {
    ArrowsInputHandler controller = new ArrowsInputHandler();
    controller.install( levelPanel );
  }

  /**
   * Returns the ILcdAction with the given ID.
   * <p/>
   * This default implementation accepts ADD_LEVEL_ACTION, REMOVE_LEVEL_ACTION, SET_LEVELS_ACTION, REVERT_TO_DEFAULT_ACTION, GRADIENT_TOGGLE_ACTION and
   * LINEAR_SCALE_TOGGLE_ACTION.
   * <p/>
   * Actions are created once with the {@link #createAction(int)} method.
   *
   * @param aActionID the ID that identifies the action.
   *
   * @return the ILcdAction with the given ID.
   */
  protected ILcdAction getAction( int aActionID ) {
    return (ILcdAction) lookupById( aActionID, actionIds, actions );
  }

  /**
   * aIDs and aObjects are parallel arrays: the object for aIDs[i] is aObjects[i]. Unknown IDs
   * throw rather than return null. A null result means the factory returned null for that ID.
   */
  private Object lookupById( int aID, int[] aIDs, Object[] aObjects ) {
    for ( int i = 0; i < aIDs.length; i++ ) {
      if ( aIDs[i] == aID ) {
        return aObjects[i];
      }
    }
    throw new IllegalArgumentException( "Given ID[" + aID + "] is an unknown ID." );
  }

  /**
   * Factory method to create one of the default actions of this customizer.
   * <p/>
   * This method is called only once for each action id.
   * <p/>
   * This default implementation accepts the following action ids:
   * <ul>
   * <li> ADD_LEVEL_ACTION
   * <li> REMOVE_LEVEL_ACTION
   * <li> SET_LEVELS_ACTION
   * <li> REVERT_TO_DEFAULT_ACTION
   * <li> GRADIENT_TOGGLE_ACTION
   * <li> LINEAR_SCALE_TOGGLE_ACTION
   * </ul>
   *
   * @param aActionID the id for which an action needs to be created
   *
   * @throws IllegalArgumentException if the given id is unknown
   */
  protected ILcdAction createAction( int aActionID ) {
    switch ( aActionID ) {
    case ADD_LEVEL_ACTION:
      return new AddLevelAction( this );
    case REMOVE_LEVEL_ACTION:
      return new RemoveSelectedLevelAction( this );
    case SET_LEVELS_ACTION:
      return new SetAllLevelsAction( this );
    case GRADIENT_TOGGLE_ACTION:
      return new GradientToggleAction( this );
    case LINEAR_SCALE_TOGGLE_ACTION:
      return new LinearScaleToggleAction( this );
    case REVERT_TO_DEFAULT_ACTION:
      return new RevertToDefaultAction( this );
    default:
      throw new IllegalArgumentException( "ID[" + aActionID + "] should be one of the constants of this class ending in ACTION" );
    }
  }

  ////////////////////////////////////////////////////////// End Action methods //////////////////////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////// Begin Panel methods //////////////////////////////////////////////////////////////////////////////////

  /**
   * Returns one of the GUI panels from this Customizer.
   * <p/>
   * This default implementation accepts TOOL_BAR_PANEL, MAIN_PANEL and MASTER_TRANSPARENCY_PANEL. The panels will be created once. That is why this method can be called more
   * than once; a new panel instance is not created for each call.
   *
   * @param aPanelID the ID that identifies the panel.
   *
   * @see #createPanel(int)
   */
  protected Component getPanel( int aPanelID ) {
    return (Component) lookupById( aPanelID, panelIds, panels );
  }

  /**
   * Internal factory method to create a panel.
   * <p/>
   * This default implementation accepts TOOL_BAR_PANEL, MAIN_PANEL and MASTER_TRANSPARENCY_PANEL.
   * <p/>
   * This method is called once for each panel ID when this customizer is initialized. The created panels are cached and returned by {@link #getPanel(int)}.
   *
   * @param aPanelID the ID for which a panel needs to be created.
   *
   * @throws IllegalArgumentException when the given id is unknown.
   */
  protected Component createPanel( int aPanelID ) {
    switch ( aPanelID ) {
    case TOOL_BAR_PANEL:
      return createToolBar();
    case MAIN_PANEL:
      return levelPanel;
    case MASTER_TRANSPARENCY_PANEL:
      return masterTransparencyPanel;
    default:
      throw new IllegalArgumentException( "ID[" + aPanelID + "] should be one of the constants of this class ending with PANEL" );
    }
  }

  protected Component createGUIContent() {
    JPanel panel = new JPanel();
    panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );

    Component tool_bar = getPanel( TOOL_BAR_PANEL );
    // An overridden createPanel may return null to leave that panel out.
    if ( tool_bar != null ) {
      panel.add( tool_bar );
    }

    Component main = getPanel( MAIN_PANEL );
    if ( main != null ) {
      panel.add( main );
    }

    Component master_transparency = getPanel( MASTER_TRANSPARENCY_PANEL );
    if ( master_transparency != null ) {
      panel.add( master_transparency );
    }

    return panel;
  }

  private static class CustomizerRefreshListener
      implements PropertyChangeListener {

    private WeakReference<TLcdColorMapCustomizer> customizerRef;

    /**
     * The customizer is held weakly because the color map keeps this listener strongly, so the
     * customizer can be collected while the map lives on.
     */
    public CustomizerRefreshListener( TLcdColorMapCustomizer aCustomizer ) {customizerRef = new WeakReference<TLcdColorMapCustomizer>( aCustomizer );}

    public void propertyChange( PropertyChangeEvent evt ) {
      TLcdColorMapCustomizer customizer = customizerRef.get();
      // Once the customizer has been collected, the listener detaches itself on the next event.
      // This relies on the event source being the color map.
      if ( customizer != null ) {
        customizer.fireUpdate( true );
      } else {
        ( (TLcdColorMap) evt.getSource() ).removePropertyChangeListener( this );
      }
    }
  }

  private JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar();
    //Box.LEFT_ALIGNMENT isn't located on the same location for all look and feels so just align it to the  middle.
    toolBar.setAlignmentX( .5f );
    toolBar.setFloatable( false );

    addToToolBar( toolBar, createButton( getAction( ADD_LEVEL_ACTION ) ) );
    addToToolBar( toolBar, createButton( getAction( REMOVE_LEVEL_ACTION ) ) );
    addToToolBar( toolBar, createButton( getAction( SET_LEVELS_ACTION ) ) );

    revertButton = createButton( getAction( REVERT_TO_DEFAULT_ACTION ) );
    // The default color map is still null during construction, so the button starts hidden until
    // setDefaultColorMap sets one.
    revertButton.setVisible( getDefaultColorMap() != null );
    addToToolBar( toolBar, revertButton );

    gradientToggleButton = createButton( getAction( GRADIENT_TOGGLE_ACTION ) );
    AbstractButton linear_button = createButton( getAction( LINEAR_SCALE_TOGGLE_ACTION ) );

    // The separator appears only when at least one toggle button follows it.
    if ( ( gradientToggleButton != null ) || ( linear_button != null ) ) {
      toolBar.addSeparator();
    }

    addToToolBar( toolBar, gradientToggleButton );
    addToToolBar( toolBar, linear_button );

    return toolBar;
  }

  private void addToToolBar( JToolBar aToolBar, Component aComponent ) {
    if ( aComponent != null ) {
      aToolBar.add( aComponent );
    }
  }

  private AbstractButton createButton( final ILcdAction aAction ) {
    if ( aAction == null ) {
      return null;
    }

    //If the action isn't a toggle action the Boolean value will be null, hence treat it as a simple action.
    Boolean value = (Boolean) aAction.getValue( SELECTED_KEY );
    if ( value != null ) {
      final JToggleButton toggle = new JToggleButton( new TLcdSWAction( aAction ) {

        public void actionPerformed( ActionEvent e ) {
          //Update the action with the value of the toggle button first.
          aAction.putValue( SELECTED_KEY, ( (AbstractButton) e.getSource() ).isSelected() ? Boolean.TRUE : Boolean.FALSE );
          // The button state is written into the action before the action runs, so the action
          // reads the new state.
          super.actionPerformed( e );
        }
      }
      );
      toggle.setSelected( value.booleanValue() );

      // This keeps the button in sync when SELECTED_KEY changes elsewhere. setSelected fires no
      // action event, so the update does not loop back into the action.
      aAction.addPropertyChangeListener( new PropertyChangeListener() {
        public void propertyChange( PropertyChangeEvent evt ) {
          if ( SELECTED_KEY.equals( evt.getPropertyName() ) ) {
            toggle.setSelected( ( (Boolean) evt.getNewValue() ).booleanValue() );

          }
        }
      }
      );
      return toggle;
    } else {
      return new JButton( new TLcdSWAction( aAction ) );
    }
  }

  ////////////////////////////////////////////////////////// End Panel methods //////////////////////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////// Begin Properties //////////////////////////////////////////////////////////////////////////////////
  public Component getParentComponent() {
    return parentComponent;
  }

  public void setParentComponent( Component aParentComponent ) {
    Component old_parent = parentComponent;
    parentComponent = aParentComponent;
    // editColor first uses this component to find the owner frame for the color dialog.
    firePropertyChange( "parentComponent", old_parent, aParentComponent );
  }

  public boolean isLinearScale() {
    return linearScale;
  }

  /**
   * Set the boolean value to switch between a linear scale or a scale taking into account the levels in the map. Only this component will be fired upon change of this
   * property. JavaBeans decoration is not implemented. Thus use a registered {@link PropertyChangeListener} to fire the correct JavaBeans property change event when the
   * method setObject is fired back.
   *
   * @param aLinearScale boolean value of the switch
   */
  public void setLinearScale( boolean aLinearScale ) {
    boolean oldValue = linearScale;
    linearScale = aLinearScale;

    // The index is cleared whenever level-based mode is set, even if it was already active.
    if ( !aLinearScale ) {
      //When going from a linear scale to a level based scale the selected level index is nonsense.
      levelPanel.setSelectedMinMaxLabelIndex( -1 );
    }

    // The boolean overload fires only when the value changed. The repaint runs either way.
    firePropertyChange( "linearScale", oldValue, aLinearScale );
    repaint();
  }

  public ILcdInterval getVisibleInterval() {
    return visibleInterval;
  }

  /**
   * Determine which range to take into account. This range is represented on the level panel.
   *
   * @return the visible interval when using a linear scale, otherwise the level interval of the color map
   * @see #setVisibleInterval
   */
  ILcdInterval getDisplayInterval() {
    // This needs setObject to have run first; before that, both the visible interval and the color
    // map are null.
    if ( linearScale ) {
      return visibleInterval;
    } else {
      return getColorMap().getLevelInterval();
    }
  }

  /**
   * Set the <code>ILcdInterval</code> that has to be represented. In this way, the ILcdInterval does not have to be linear scaled related to the levels in the color map
   * and they can be scaled on whichever values. Only this component will be fired upon change of this property. JavaBeans decoration is not implemented. Thus use a
   * registered {@link PropertyChangeListener} to fire the correct JavaBeans property change event when the method setObject is fired back.
   *
   * @param aVisibleInterval the visible <code>ILcdInterval</code>
   * @see #setLinearScale
   * @see #getVisibleInterval
   */
  public void setVisibleInterval( ILcdInterval aVisibleInterval ) {
    ILcdInterval old_interval = visibleInterval;
    visibleInterval = aVisibleInterval;
    firePropertyChange( "visibleInterval", old_interval, aVisibleInterval );
    repaint();
  }

  public Format getLevelFormat() {
    return levelFormat;
  }

  /**
   * Sets the Format used for the level labels and input fields.
   *
   * @param aLevelFormat a Format
   */
  public void setLevelFormat( Format aLevelFormat ) {
    Format old_format = levelFormat;
    levelFormat = aLevelFormat;
    // The level panel is updated before listeners hear of the change.
    levelPanel.setLevelFormat( levelFormat );
    firePropertyChange( "levelFormat", old_format, aLevelFormat );
    repaint();
  }

  public ILcdStringTranslator getTranslator() {
    return translator;
  }

  public void setTranslator( ILcdStringTranslator aTranslator ) {
    // Null is rejected, so once a translator is set it can't be removed. The identity check skips
    // the event and the repaint for the same instance.
    if ( aTranslator == null ) {
      throw new NullPointerException( "Translator must not be null" );
    }
    if ( translator != aTranslator ) {
      ILcdStringTranslator old_value = translator;
      translator = aTranslator;
      firePropertyChange( "translator", old_value, aTranslator );
      repaint();
    }
  }

  public boolean isGradientToggleable() {
    // This reflects the button's own visible flag, not whether the button is on screen.
    return ( gradientToggleButton != null ) && gradientToggleButton.isVisible();
  }

  /**
   * Sets whether this customizer shows the gradient toggle button. When changing this, only this component will be fired upon change of this property. JavaBeans decoration is
   * not implemented. Thus use a registered {@link PropertyChangeListener} to fire the correct JavaBeans property change event when the method setObject is fired back.
   * <p/>
   * Having a custom TOOL_BAR_PANEL or no GRADIENT_TOGGLE_ACTION will result in an exception to be thrown. Remark that for that case, you can still get and use the
   * gradient toggle action (using GRADIENT_TOGGLE_ACTION) in your own user interface component.
   *
   * @param aGradientToggleable value of the visibility
   *
   * @throws java.lang.IllegalStateException when the gradient toggle button hasn't been created, e.g. when having a custom TOOL_BAR_PANEL or when not having the
   * GRADIENT_TOGGLE_ACTION
   * @see #getAction(int)
   */
  public void setGradientToggleable( boolean aGradientToggleable ) {
    // gradientToggleButton is null when TOOL_BAR_PANEL is overridden or createAction returned null
    // for the gradient id.
    if ( gradientToggleButton == null ) {
      throw new IllegalStateException( "setGradientToggleable is not supported when having a custom TOOL_BAR_PANEL " +
                                       "or when not having the GRADIENT_TOGGLE_ACTION" );
    }
    if ( isGradientToggleable() != aGradientToggleable ) {
      gradientToggleButton.setVisible( aGradientToggleable );
      // This is reached only on a real change, so the old value is the negation of the new one.
      firePropertyChange( "gradientToggleable", !aGradientToggleable, aGradientToggleable );
    }
  }

  public boolean isMasterTransparencyVisible() {
    return masterTransparencyPanel.isVisible();
  }

  /**
   * Set the visibility of the master transparency value. Only this component will be fired upon change of this property. JavaBeans decoration is not implemented. Thus use a
   * registered {@link PropertyChangeListener} to fire the correct JavaBeans property change event when the method setObject is fired back.
   *
   * @param aMasterTransparency value of the visibility.
   */
  public void setMasterTransparencyVisible( boolean aMasterTransparency ) {
    boolean oldValue = masterTransparencyPanel.isVisible();
    masterTransparencyPanel.setVisible( aMasterTransparency );
    // The boolean overload skips the event when the visibility is unchanged.
    firePropertyChange( "masterTransparencyVisible", oldValue, aMasterTransparency );
  }

  public TLcdColorMap getDefaultColorMap() {
    return defaultColorMap;
  }

  /**
   * Sets the default color map. The default color map can be used when the user wants to revert the current color map to the default one - see action class {@link
   * RevertToDefaultAction}.
   *
   * @param aDefaultColorMap the default color map
   */
  public void setDefaultColorMap( TLcdColorMap aDefaultColorMap ) {
    TLcdColorMap oldValue = defaultColorMap;
    defaultColorMap = aDefaultColorMap;
    // A clone is kept, so later edits to the caller's map don't change what revert restores.
    // getDefaultColorMap returns this clone.
    if ( defaultColorMap != null ) {
      //Keep a copy of the given color map.
      defaultColorMap = (TLcdColorMap) defaultColorMap.clone();
    }
    // revertButton is null when a custom TOOL_BAR_PANEL means createToolBar never ran.
    if ( revertButton != null ) {
      revertButton.setVisible( defaultColorMap != null );
    }
    // The event carries the clone as its new value.
    firePropertyChange( "defaultColorMap", oldValue, defaultColorMap );
    repaint();
  }

  public TLcdColorMap getColorMap() {
    return colorMap;
  }
  ////////////////////////////////////////////////////////// End Properties //////////////////////////////////////////////////////////////////////////////////

  /**
   * This implementation returns the color map (previously set with {@link #setObject(Object)} of this customizer.
   *
   * @return the TLcdColorMap that was set with setObject()
   */
  public Object getObject() {
    return colorMap;
  }

  /**
   * <p>Set a new color map object to this customizer. Only TLcdColorMap objects are accepted as aBean type!</p>
   * <p>The given color map is modified by this customizer. That is why passing the same instance as the one returned by {@link #getDefaultColorMap()} throws an
   * <code>IllegalArgumentException</code>.</p>
   *
   * @param aBean the new TLcdColorMap on which to operate.
   *
   * @throws IllegalArgumentException if the given object is not a TLcdColorMap or is identical to the default color map returned by {@link #getDefaultColorMap()}.
   */
  public void setObject( Object aBean ) {
    if ( aBean instanceof TLcdColorMap ) {
      // The check compares by identity with the instance stored by setDefaultColorMap, which is
      // the clone.
      if ( aBean == getDefaultColorMap() ) {
        throw new IllegalArgumentException( "The given color map[" + aBean + "] is the same instance as getDefaultColorMap(), this isn't allowed as that instance will be modified by this customizer." );
      }
      Object oldValue = colorMap;

      // Detach from the old map first, or its changes would keep scheduling updates on this
      // customizer.
      if ( colorMap != null ) {
        //the color map can be replaced - we don't need to fire updates on the colormap anymore.
        colorMap.removePropertyChangeListener( colorMapListener );
      }

      colorMap = (TLcdColorMap) aBean;
      // The visible interval is reset on every setObject. With two or more levels it spans the
      // first to the last level, e.g. levels 0, 100 and 500 give [0, 500]. Otherwise, including an
      // empty map, it is a new interval copied from the map's level interval. It is assigned
      // directly, so no visibleInterval event is fired.
      if ( colorMap.getLevelCount() >= 2 ) {
        visibleInterval = new TLcdInterval( colorMap.getLevel( 0 ), colorMap.getLevel( colorMap.getLevelCount() - 1 ) );
      } else {
        //There is only one level so use the interval defined by the color map instead.
        ILcdInterval model_interval = colorMap.getLevelInterval();
        visibleInterval = new TLcdInterval( model_interval.getMin(), model_interval.getMax() );
      }

      colorMap.addPropertyChangeListener( colorMapListener );

      levelPanel.setObject( aBean );
      firePropertyChange( "object", oldValue, colorMap );
    } else {
      // A null argument also ends up here.
      throw new IllegalArgumentException( "Only accepts objects of type TLcdColorMap" );
    }
  }

  /**
   * Opens a {@link ColorChooserDialog} to choose a color for a given level of the color map.
   * <p/>
   * Calls {@link #editColor(int)} to actually perform the color editing.
   *
   * @param aColorIndex the index of the color for the level that will be edited.
   *
   * @see #editColor(int)
   */
  void editColorAt( int aColorIndex ) {
    // The listener repaints on every color map change while editColor runs, and is registered only
    // for that call.
    PropertyChangeListener listener = new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        repaint();
      }
    };
    getColorMap().addPropertyChangeListener( listener );
    editColor( aColorIndex );
    getColorMap().removePropertyChangeListener( listener );
  }

  /**
   * Opens a {@link ColorChooserDialog} to choose a color.
   *
   * @param aColorIndex the index of the color to be edited.
   *
   * @see #editColorAt(int)
   */
  protected void editColor( int aColorIndex ) {
    // The frame of the component set by setParentComponent is preferred; this panel's frame is the
    // fallback.
    Frame frame = TLcdAWTUtil.findParentFrame( getParentComponent() );
    if ( frame == null ) {
      frame = TLcdAWTUtil.findParentFrame( this );
    }
    Color new_color = ColorChooserDialog.showDialog( frame, translate( "Choose Color" ), getColorMap().getColor( aColorIndex ) );
    // A null color leaves the color map unchanged.
    if ( new_color != null ) {
      getColorMap().setColor( aColorIndex, new_color );
      // The update is immediate and also cancels any pending postponed update.
      fireUpdate( false );
    }
  }

  String translate( String aString ) {
    ILcdStringTranslator translator = getTranslator();
    // Without a translator, strings pass through unchanged.
    if ( translator == null ) {
      return aString;
    }
    return translator.translate( aString );
  }

  /**
   * Translates a pattern and formats it with a message format using the given parameter array
   *
   * @param aString     the string pattern
   * @param aParameters the parameter array, all format arguments
   *
   * @return a formatted string using a {@link MessageFormat}, with the given parameters
   */
  String formatMessage( String aString, Object[] aParameters ) {
    // The pattern is translated before formatting, so translations must keep the {n} placeholders.
    // MessageFormat treats single quotes as escape characters.
    MessageFormat format = new MessageFormat( translate( aString ) );
    return format.format( aParameters );
  }

  /**
   * Converts a given pixel location on a level panel to the corresponding level value of a color map.
   *
   * @param aPixel           the given zero based pixel that will be converted
   * @param aTotalPixelDelta the number of pixels on this level panel.
   * @param aColorMap        the color map for the level conversion
   * @param aOrientation     the orientation of the level panel, can be any of LEFT_TO_RIGHT, RIGHT_TO_LEFT, BOTTOM_TO_TOP and TOP_TO_BOTTOM. This defines how the pixel is
   *                         interpreted.
   *
   * @return double the resulting value. Remark that this method also works in case the given pixel is the first or last pixel. The outcome will be the minimum or maximum
   * value of the color map or interval depending on the linear flag.
   */
  double pixelToLevel( int aPixel, int aTotalPixelDelta, TLcdColorMap aColorMap, int aOrientation ) {
    //Clamp the pixel to the valid range.
    if ( aPixel < 0 ) {
      aPixel = 0;
    }
    // Out-of-range pixels are clamped to the first or last pixel, so they return the end values.
    if ( aPixel >= aTotalPixelDelta ) {
      aPixel = aTotalPixelDelta - 1;
    }

    //Just want a height scale even if an horizontal customizer is being used.
    int pixel_height;
    // This uses the same mirroring as levelToPixel: bottom-to-top and right-to-left count from the
    // far end, so the two methods stay inverse to each other.
    if ( ( aOrientation == BOTTOM_TO_TOP ) || ( aOrientation == RIGHT_TO_LEFT ) ) {
      pixel_height = aTotalPixelDelta - 1 - aPixel;
    } else {
      pixel_height = aPixel;
    }

    if ( linearScale ) {
      ILcdInterval level_interval = visibleInterval;
      double level_delta = level_interval.getMax() - level_interval.getMin();
      double level_min = level_interval.getMin();

      // Height 0 maps to the interval minimum and height aTotalPixelDelta - 1 maps to its maximum.
      // With 101 pixels over [0, 1000], height 50 gives 500.
      double fraction = (double) pixel_height / ( aTotalPixelDelta - 1 );
      return fraction * level_delta + level_min;
    } else {
      //Each level is represented by the same amount of pixels - however, an extra space is needed that represents 2 levels.
      double size = (double) aTotalPixelDelta / ( aColorMap.getLevelCount() + 1 );
      //Given the above statements we want to determine the integer-index of the LOWER bound for the level location.
      int lowerIndex = (int) ( pixel_height / size ) - 1;
      //Given the lowerIndex, determine the fraction of the distance in pixels from the lowerIndex level to the next level.
      double levelOffset = ( lowerIndex + 1 ) * size;
      // Worked example with 500 pixels and 4 levels: size is 100, so the levels sit at heights
      // 100, 200, 300 and 400. A height of 250 gives lowerIndex 1, levelOffset 200 and
      // fractionInLevel 0.5, halfway between level 1 and level 2.
      double fractionInLevel = ( pixel_height - levelOffset ) / size;

      //Use this fraction to interpolate between the level at lowerIndex and the level at lowerIndex + 1.
      TLcdInterval interval = new TLcdInterval( aColorMap.getLevelInterval() );
      // Heights below the first level give lowerIndex -1, so the minimum of the level interval
      // stays as the lower bound. Heights above the last level keep the interval maximum as the
      // upper bound. With 4 levels and 500 pixels, height 50 lies halfway between the interval
      // minimum and level 0.
      if ( ( lowerIndex >= 0 ) && ( lowerIndex < aColorMap.getLevelCount() ) ) {
        interval.setMin( aColorMap.getLevel( lowerIndex ) );
      }
      if ( lowerIndex + 1 < aColorMap.getLevelCount() ) {
        interval.setMax( aColorMap.getLevel( lowerIndex + 1 ) );
      }

      double levelDelta = interval.getMax() - interval.getMin();
      return interval.getMin() + ( levelDelta * fractionInLevel );
    }
  }

  /**
   * Converts a given level for a given levelIndex, to the appropriate pixel location on a levelpanel using a given total number of pixels.
   *
   * @param aLevelIndex      the index of the level that mus be converted
   * @param aLevel           the value of the level. This might differ from the actual level value of the provided color map, yet it can be the case that it is equal.
   * @param aTotalPixelDelta the total number of pixels on the level panel. Represents the Panel width (or height in case that the panel is oriented vertically).
   * @param aColorMap        the color map for this level conversion
   * @param aOrientation     the orientation of the level panel, can be any of LEFT_TO_RIGHT, RIGHT_TO_LEFT, BOTTOM_TO_TOP and TOP_TO_BOTTOM This defines how the pixel is
   *                         interpreted.
   *
   * @return int the zero based pixel location in the level panel.
   */
  int levelToPixel( int aLevelIndex, double aLevel, int aTotalPixelDelta, TLcdColorMap aColorMap, int aOrientation ) {
    int pixel;
    // Linear mode places the level by value against the visible interval and ignores aLevelIndex.
    // Level mode places it by index and ignores aLevel.
    if ( linearScale ) {
      //Find the fraction aLevel represents on the visible interval [min, max] and multiply this fraction with the total number of pixels.
      ILcdInterval level_interval = visibleInterval;
      double level_delta = level_interval.getMax() - level_interval.getMin();
      double level_min = level_interval.getMin();

      // With a visible interval of [0, 1000] and 101 pixels, level 250 gives fraction 0.25 and
      // pixel 25. Levels outside the visible interval are not clamped, so they yield pixels below
      // 0 or beyond the last one.
      double fraction = ( aLevel - level_min ) / level_delta;

      //The first pixel has index 0, so the last one is aTotalPixelDelta - 1.
      pixel = (int) ( fraction * ( aTotalPixelDelta - 1 ) );
    } else {
      //Each level is represented by the same amount of pixels - however, an extra space is needed that represents 2 levels.
      double size = (double) aTotalPixelDelta / ( aColorMap.getLevelCount() + 1 );
      //The level is placed at (index + 1) times the size of a level.
      pixel = (int) ( ( aLevelIndex + 1 ) * size );
    }

    //For right to left and bottom to top orientations, the pixel is measured from the other end of the level panel.
    if ( ( aOrientation == BOTTOM_TO_TOP ) || ( aOrientation == RIGHT_TO_LEFT ) ) {
      // Example with 500 pixels, 4 levels and level index 1: the unmirrored pixel is 200 and
      // BOTTOM_TO_TOP returns 299. pixelToLevel maps 299 back to height 200, which is exactly
      // level 1.
      return aTotalPixelDelta - 1 - pixel;
    } else {
      return pixel;
    }
  }
}
