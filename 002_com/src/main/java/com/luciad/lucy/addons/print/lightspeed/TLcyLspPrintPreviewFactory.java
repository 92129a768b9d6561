/*
 * Builds the Lightspeed print preview from numbered parts: page actions with ids 0 to 6, panels
 * with ids 10 to 15, and components with ids 100 to 119. createPreviewComponent creates all
 * actions, then all components, then all panels, each through an overridable create method, and
 * finally the root component; it clears the part arrays afterwards. The getAction, getComponent
 * and getPanel lookups therefore work only inside that call, and only for parts already built. The
 * panels, the root, and all components except the first come from an LspPreviewFactoryAdapter,
 * which also holds the Lucy environment.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.print.PrintUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.AbstractPrintPreviewFactory;
import com.luciad.lucy.util.PropertyMap;

import java.awt.Component;

public class TLcyLspPrintPreviewFactory extends AbstractPrintPreviewFactory<LspPrintPage> {
  /**
   * Identifies the action printing the page.
   */
  public static final int PREVIEW_ACTION = 0;
  /**
   * Action ids are offsets from this base, so getAction indexes its array with the id minus the
   * base.
   */
  private static final int PREVIEW_ACTION_ID = PREVIEW_ACTION;
  /**
   * Identifies the pan action shown with the move left icon.
   */
  public static final int MOVE_LEFT_ACTION = PREVIEW_ACTION_ID + 1;
  /**
   * Identifies the pan action shown with the move right icon.
   */
  public static final int MOVE_RIGHT_ACTION = PREVIEW_ACTION_ID + 2;
  /**
   * Identifies the pan action shown with the move up icon.
   */
  public static final int MOVE_UP_ACTION = PREVIEW_ACTION_ID + 3;
  /**
   * Identifies the pan action shown with the move down icon.
   */
  public static final int MOVE_DOWN_ACTION = PREVIEW_ACTION_ID + 4;
  /**
   * Identifies the action zooming the view by a factor of 1.05.
   */
  public static final int ADD_ITEM_ACTION = PREVIEW_ACTION_ID + 5;
  /**
   * Identifies the action zooming the view by a factor of 1 / 1.05.
   */
  public static final int REMOVE_ITEM_ACTION = PREVIEW_ACTION_ID + 6;

  /**
   * Panel ids start at 10, and getPanel maps PANEL_THIRD, id 12, to index 2. The values, not the
   * declaration order, fix the index: PANEL_SIXTH is 15 and lands at index 5.
   */
  public static final int PANEL_FIRST = 0x0A;
  private static final int PANEL_FIRST_ID = PANEL_FIRST;
  public static final int PANEL_SECOND = PANEL_FIRST_ID + 1;
  public static final int PANEL_SIXTH = PANEL_FIRST_ID + 5;
  public static final int PANEL_THIRD = PANEL_FIRST_ID + 2;
  public static final int PANEL_FOURTH = PANEL_FIRST_ID + 3;
  public static final int PANEL_FIFTH = PANEL_FIRST_ID + 4;
  /**
   * Identifies the print preview component.
   */
  public static final int COMPONENT_FIRST = 0x64;
  private static final int COMPONENT_FIRST_ID = COMPONENT_FIRST;
  public static final int PRINT_AREA = COMPONENT_FIRST_ID + 1;
  public static final int TOOLBAR = COMPONENT_FIRST_ID + 2;
  public static final int PAGE_LAYOUT = COMPONENT_FIRST_ID + 3;
  public static final int MARGINS = COMPONENT_FIRST_ID + 4;
  public static final int SCALE = COMPONENT_FIRST_ID + 5;
  public static final int ORIENTATION = COMPONENT_FIRST_ID + 6;
  public static final int PAPER_SIZE = COMPONENT_FIRST_ID + 7;
  public static final int HEADER = COMPONENT_FIRST_ID + 8;
  public static final int FOOTER = COMPONENT_FIRST_ID + 9;
  public static final int CROP_MARKS = COMPONENT_FIRST_ID + 10;
  public static final int POSITION_MARKS = COMPONENT_FIRST_ID + 11;
  public static final int OVERVIEW = COMPONENT_FIRST_ID + 12;
  public static final int LEGEND = COMPONENT_FIRST_ID + 13;
  public static final int TITLE = COMPONENT_FIRST_ID + 14;
  public static final int SCALE_BAR = COMPONENT_FIRST_ID + 15;
  public static final int NORTH_ARROW = COMPONENT_FIRST_ID + 16;
  public static final int PREVIEW_OPTIONS = COMPONENT_FIRST_ID + 17;
  public static final int PAGE_NUMBERS = COMPONENT_FIRST_ID + 18;
  public static final int WATERMARK = COMPONENT_FIRST_ID + 19;
  // Array containing IDs for page actions
  private static final int[] PAGE_ACTION_IDS = {
      PREVIEW_ACTION,
      MOVE_LEFT_ACTION,
      MOVE_RIGHT_ACTION,
      MOVE_UP_ACTION,
      MOVE_DOWN_ACTION,
      ADD_ITEM_ACTION,
      REMOVE_ITEM_ACTION
  };
  // Array containing IDs for page components
  static final int[] COMPONENT_IDS = {
      COMPONENT_FIRST,
      PRINT_AREA,
      TOOLBAR,
      PAGE_LAYOUT,
      MARGINS,
      SCALE,
      ORIENTATION,
      PAPER_SIZE,
      HEADER,
      FOOTER,
      CROP_MARKS,
      POSITION_MARKS,
      OVERVIEW,
      LEGEND,
      TITLE,
      SCALE_BAR,
      NORTH_ARROW,
      PREVIEW_OPTIONS,
      PAGE_NUMBERS,
      WATERMARK
  };
  // Array containing IDs for page panels
  static final int[] PANEL_IDS = {
      PANEL_FIRST,
      PANEL_SECOND,
      PANEL_THIRD,
      PANEL_FOURTH,
      PANEL_FIFTH,
      PANEL_SIXTH
  };
  /**
   * PAGE_ACTION_IDS, COMPONENT_IDS and PANEL_IDS list their ids in ascending order without gaps,
   * so an array position equals the id minus its base; a new id needs both a constant and an array
   * entry. These arrays are filled during createPreviewComponent and reset to null before it
   * returns, so a nested or concurrent call would replace them.
   */
  private ILcdAction[] actions;          // Actions for this preview
  private Component[] components;        // Components for this preview
  private Component[] panels;            // Panels for this preview
  /**
   * Holds the Lucy environment; getLucyEnv and setLucyEnv delegate to it.
   */
  private final LspPreviewFactoryAdapter componentFactory;

  /**
   * No environment is passed here; TLcyLspPrintAddOn calls setLucyEnv after creating the factory.
   */
  public TLcyLspPrintPreviewFactory() {
    componentFactory = new LspPreviewFactoryAdapter( this );
  }

  public TLcyLspPrintPreviewFactory( ILcyLucyEnv lucyEnv ) {
    componentFactory = new LspPreviewFactoryAdapter( this, lucyEnv );
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return componentFactory.getLucyEnv();
  }

  @Override
  public void setLucyEnv( ILcyLucyEnv lucyEnv ) {
    componentFactory.setLucyEnv( lucyEnv );
  }

  @Override
  public Component createPreviewComponent( LspPrintPage page, ILcdAction action ) {
    // Actions are built first, so the component and panel create methods can look them up through
    // getAction.
    actions = new ILcdAction[ PAGE_ACTION_IDS.length ];
    for ( int i = 0; i < PAGE_ACTION_IDS.length; i++ ) {
      actions[i] = createAction( PAGE_ACTION_IDS[i], page, action );
    }
    components = new Component[ COMPONENT_IDS.length ];
    for ( int i = 0; i < COMPONENT_IDS.length; i++ ) {
      components[i] = createComponent( COMPONENT_IDS[i], page, action );
    }
    panels = new Component[ PANEL_IDS.length ];
    for ( int i = 0; i < PANEL_IDS.length; i++ ) {
      panels[i] = createPanel( PANEL_IDS[i], page, action );
    }
    // All parts exist at this point, so createDefaultComponent may use every lookup; the default
    // ignores them and asks the adapter for the main view.
    Component rootComponent = createDefaultComponent( page, action );
    // Clearing drops this preview's parts; later lookups throw NullPointerException.
    actions = null;
    components = null;
    panels = null;
    return rootComponent;
  }

  protected Component createDefaultComponent( LspPrintPage page, ILcdAction action ) {
    return componentFactory.createMainView( true );
  }

  protected ILcdAction createAction( int actionID, LspPrintPage page, ILcdAction action ) {
    ILcdAction menuActionResult;
    switch ( actionID ) {
      case PREVIEW_ACTION:
        // The page's print action reports to the caller's action as its print listener.
        menuActionResult = new LspPrintSession( getLucyEnv(), page );
        ( (LspPrintSession) menuActionResult ).setPrintListener( action );
        break;
      case MOVE_LEFT_ACTION:
      case MOVE_RIGHT_ACTION:
      case MOVE_UP_ACTION:
      case MOVE_DOWN_ACTION:
      case ADD_ITEM_ACTION:
      case REMOVE_ITEM_ACTION :
        // One PanZoomAction per id; the id selects its icon, tooltip and step.
        menuActionResult = new PanZoomAction( page, actionID );
        break;
      default:
        // Unknown ids give null.
        menuActionResult = null;
    }
    return menuActionResult;
  }

  protected ILcdAction getAction( int actionID ) {
    // Valid only during createPreviewComponent; for example, MOVE_UP_ACTION, id 3, reads index 3.
    return actions[actionID - PREVIEW_ACTION_ID];
  }

  protected Component createComponent( int componentID, LspPrintPage page, ILcdAction action ) {
    Component comp;
    PropertyMap properties = page.getProperties();
    switch ( componentID ) {
      case COMPONENT_FIRST :
        // The first component is the page preview, rendered from the page's Printable, which is
        // its LspPrintableComponent.
        comp = PrintUtils.createPreview( getLucyEnv(), page, page.createPrintable() );
        break;
      case PRINT_AREA:
        comp = componentFactory.createPrintArea();
        break;
      case TOOLBAR:
        comp = componentFactory.createToolbar( action );
        break;
      case PAGE_LAYOUT:
        comp = componentFactory.createPageLayout( page );
        break;
      case MARGINS:
        comp = componentFactory.createMargins( properties );
        break;
      case SCALE:
        comp = componentFactory.createScale( properties );
        break;
      case ORIENTATION:
        comp = componentFactory.createOrientation( properties );
        break;
      case PAPER_SIZE:
        comp = componentFactory.createPaperSize( properties );
        break;
      case HEADER:
        comp = componentFactory.createHeader( properties );
        break;
      case FOOTER:
        comp = componentFactory.createFooter( properties );
        break;
      case CROP_MARKS:
        comp = componentFactory.createCropMarks( page, properties );
        break;
      case POSITION_MARKS:
        comp = componentFactory.createPositionMarks( page, properties );
        break;
      case OVERVIEW:
        comp = componentFactory.createOverview( properties );
        break;
      case LEGEND:
        comp = componentFactory.createLegend( properties );
        break;
      case TITLE:
        comp = componentFactory.createTitle( properties );
        break;
      case SCALE_BAR:
        comp = componentFactory.createScaleBar( properties );
        break;
      case NORTH_ARROW:
        comp = componentFactory.createNorthArrow( properties );
        break;
      case PREVIEW_OPTIONS:
        comp = componentFactory.createPreviewOptions( properties );
        break;
      case PAGE_NUMBERS:
        comp = componentFactory.createPageNumbers( properties );
        break;
      case WATERMARK:
        comp = componentFactory.createWatermark( properties );
        break;
      default:
        comp = null;
        break;
    }
    return comp;
  }

  protected Component getComponent( int componentID ) {
    // Valid from the component loop onward; a component can read components built before it in
    // that loop, and every panel can read all components.
    return components[componentID - COMPONENT_FIRST_ID];
  }

  protected Component createPanel( int panelID, LspPrintPage page, ILcdAction action ) {
    Component comp;
    switch ( panelID ) {
      case PANEL_FIRST:
        comp = componentFactory.createFirstPanel( page );
        break;
      case PANEL_SECOND:
        comp = componentFactory.createSecondPanel( page );
        break;
      case PANEL_THIRD:
        comp = componentFactory.createThirdPanel();
        break;
      case PANEL_FOURTH:
        comp = componentFactory.createFourthPanel();
        break;
      case PANEL_FIFTH:
        comp = componentFactory.createFifthPanel();
        break;
      case PANEL_SIXTH:
        comp = componentFactory.createSixthPanel( page );
        break;
      default:
        comp = null;
        break;
    }
    return comp;
  }

  protected Component getPanel( int panelID ) {
    // Valid only while panels or the root are being built, since panels are created last before
    // the root component.
    return panels[panelID - PANEL_FIRST_ID];
  }
}
