/*
 * Shows a Swing popup menu of selection candidates so the user can pick which object to select,
 * and previews the selection while an item is hovered. handleSelectionCandidates clears the
 * previous menu and recorded states, groups the candidates per layer, adds one item per candidate
 * (as submenus per layer or as a flat list with separators), stops adding once the menu grows past
 * 90% of the screen height, and shows it near the input point. Each item records its object's
 * selected state from before the menu opened; MenuItemAdapter resolves hover and click against
 * that state, and MenuItemRemover drops an item when a layer model event concerns its object.
 */
package com.luciad.view.lightspeed.controller.selection;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>Implementation of a selection candidate handler which will allow the end-user to choose from a popup menu of
 * candidates which object he or she would like to select.</p>
 */
public class TLspPopupMenuSelectionCandidateHandler implements ILspSelectionCandidateHandler {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLspPopupMenuSelectionCandidateHandler.class );

  /**
   * One remover per menu item added since the last clearMenu; each is registered as a layer model
   * listener on its candidate's view and is disposed in clearMenu, so listeners do not pile up
   * across popups.
   */
  private final List<MenuItemRemover> menuItemRemovers = new ArrayList<MenuItemRemover>();
  /**
   * A single popup instance is reused for every call and emptied by clearMenu before it is
   * rebuilt.
   */
  private JPopupMenu popupMenu;
  /**
   * Pixel offset of the popup from the input point; its sign chooses the side, and showPopup
   * mirrors it when the popup would not fit.
   */
  private int popupDeltaX;
  private int popupDeltaY;
  private boolean groupByLayer;
  /**
   * Selected state each candidate had before the menu was shown, filled by addMenuItem and cleared
   * on each call; weak keys let the contexts be collected once they are no longer referenced
   * elsewhere.
   */
  private final Map<TLspDomainObjectContext, Boolean> selectionStates;
  private ILcdFormatter selectionCandidateFormatter;

  public TLspPopupMenuSelectionCandidateHandler() {
    popupMenu = new JPopupMenu( "Choose:" );
    popupDeltaX = 0;
    popupDeltaY = 0;
    groupByLayer = true;
    selectionStates = new WeakHashMap<TLspDomainObjectContext, Boolean>();
    selectionCandidateFormatter = new CandidateFormatter();
  }

  @Override
  public void handleSelectionCandidates( ALspSelectInput aInput, TLspSelectMode aMode, ILspView aView, List<TLspDomainObjectContext> aSelectionCandidates ) {
    // Only an AWT view has a host component to show the popup on, so other views are logged and
    // the menu is left untouched.
    if ( !( aView instanceof ILspAWTView ) ) {
      sLogger.error( "Can't show popup menu: view [" + aView.getClass().getName() + "] is not an ILspAWTView" );
      return;
    }

    final ILspAWTView view = (ILspAWTView) aView;

    final Component component = view.getHostComponent();
    // Clearing first disposes the listeners of the previous menu's items, and clearing the states
    // makes hover restore use this menu's values.
    clearMenu();
    selectionStates.clear();

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Filter selection:" );
    }
    // The LinkedHashMap keeps layers in order of first appearance: candidates A1, B1, A2 give A:
    // [A1, A2] then B: [B1].
    Map<ILspLayer, List<TLspDomainObjectContext>> layersWithCandidates = groupByLayer( aSelectionCandidates );
    boolean isTooLarge = false;
    boolean first = true;
    for ( Map.Entry<ILspLayer, List<TLspDomainObjectContext>> layerWithCandidates : layersWithCandidates.entrySet() ) {
      // In flat mode a separator goes between layer groups, never before the first one.
      if ( !groupByLayer ) {
        if ( first ) {
          first = false;
        }
        else {
          popupMenu.addSeparator();
        }
      }
      ILspLayer layer = layerWithCandidates.getKey();
      List<TLspDomainObjectContext> candidates = layerWithCandidates.getValue();
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "   [" + layer.getLabel() + "]:" );
      }
      Object menu;
      if ( groupByLayer ) {
        menu = new JMenu( layer.getLabel() );
      }
      else {
        menu = popupMenu;
      }
      // The loop condition checks isTooLarge, so once the limit is reached no further items are
      // added in this layer or any later one. In grouped mode the items go into a submenu not yet
      // added, so the height check only measures submenus already in the popup.
      for ( Iterator<TLspDomainObjectContext> iterator = candidates.iterator(); iterator.hasNext() && !isTooLarge; ) {
        addMenuItem( aInput, aMode, iterator.next(), menu );
        isTooLarge = popupMenu.getPreferredSize().getHeight() > 0.9 * Toolkit.getDefaultToolkit().getScreenSize().getHeight();
      }
      if ( groupByLayer ) {
        popupMenu.add( (JMenuItem) menu );
      }
    }
    if ( isTooLarge ) {
      addRestOmittedItem();
    }

    // The count includes separators; with no candidates nothing is shown.
    if ( popupMenu.getComponentCount() > 0 ) {
      showPopup( aInput.getLastViewPoint(), component );
    }
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Filter selection DONE" );
    }
  }

  /**
   * A context with no recorded state counts as not selected.
   */
  private boolean wasSelected( TLspDomainObjectContext aContext ) {
    if ( selectionStates.containsKey( aContext ) ) {
      return selectionStates.get( aContext );
    }
    else {
      return false;
    }
  }

  /**
   * While an item is hovered its object shows the state that choosing it would give; when hover
   * ends it reverts to the pre-menu state. selectObject is only called when the state actually
   * differs.
   */
  protected void handleMenuItemHoverChange( ALspSelectInput aInput, TLspSelectMode aSelectMode, TLspDomainObjectContext aContext, boolean aMenuItemHoverActive ) {
    Object object = aContext.getObject();
    boolean objectIsSelected = aContext.getLayer().isSelected( object );
    boolean objectWasSelected = wasSelected( aContext );
    boolean nextSelectionState = aMenuItemHoverActive ? SelectModeResolver.resolveSelected( objectWasSelected, aSelectMode ) : objectWasSelected;
    if ( objectIsSelected != nextSelectionState ) {
      aContext.getLayer().selectObject( object, nextSelectionState, 0 );
    }
  }

  /**
   * The result is computed from the pre-menu state, not the current one, because hovering may
   * already have changed the current state.
   */
  protected void handleMenuItemSelected( ALspSelectInput aInput, TLspSelectMode aSelectMode, TLspDomainObjectContext aContext ) {
    boolean objectWasSelected = wasSelected( aContext );
    boolean isSelected = SelectModeResolver.resolveSelected( objectWasSelected, aSelectMode );
    aContext.getLayer().selectObject( aContext.getObject(), isSelected, 0 );
  }

  /**
   * Disposing unregisters each listener from its view before the references are dropped.
   */
  private void clearMenu() {
    for ( MenuItemRemover remover : menuItemRemovers ) {
      remover.dispose();
    }
    menuItemRemovers.clear();
    popupMenu.removeAll();
  }

  private Map<ILspLayer, List<TLspDomainObjectContext>> groupByLayer( List<TLspDomainObjectContext> aPotentialSelection ) {
    Map<ILspLayer, List<TLspDomainObjectContext>> groupedPerLayer = new LinkedHashMap<ILspLayer, List<TLspDomainObjectContext>>();
    for ( TLspDomainObjectContext candidate : aPotentialSelection ) {
      List<TLspDomainObjectContext> candidates = groupedPerLayer.get( candidate.getLayer() );
      if ( candidates == null ) {
        candidates = new ArrayList<TLspDomainObjectContext>();
        groupedPerLayer.put( candidate.getLayer(), candidates );
      }
      candidates.add( candidate );
    }
    return groupedPerLayer;
  }

  /**
   * The prior state is read here, before any hover can change it. The listener is registered on
   * the candidate's own view, not on the view passed to handleSelectionCandidates.
   */
  private void addMenuItem( final ALspSelectInput aSelectInput, final TLspSelectMode aSelectMode, TLspDomainObjectContext aSelectionCandidate, Object aParent ) {
    // remember the selection state the object had before the menu was shown
    boolean wasSelected = aSelectionCandidate.getLayer().isSelected( aSelectionCandidate.getObject() );
    selectionStates.put( aSelectionCandidate, wasSelected );
    JMenuItem menuItem = new JMenuItem( selectionCandidateFormatter.format( aSelectionCandidate ) );
    final MenuItemAdapter myMenuItemAdapter = new MenuItemAdapter( aSelectInput, aSelectMode, aSelectionCandidate );
    menuItem.addChangeListener( myMenuItemAdapter );
    menuItem.addActionListener( myMenuItemAdapter );
    MenuItemRemover listener = new MenuItemRemover( aSelectionCandidate.getView(), aSelectionCandidate.getObject(), menuItem );
    menuItemRemovers.add( listener );
    aSelectionCandidate.getView().addLayerModelListener( listener );
    // The parent is either a per-layer JMenu or the popup itself in flat mode.
    if ( aParent instanceof JMenu ) {
      ( (JMenu) aParent ).add( menuItem );
    }
    else if ( aParent instanceof JPopupMenu ){
      ((JPopupMenu) aParent).add( menuItem );
    }
  }

  private void addRestOmittedItem() {
    popupMenu.addSeparator();
    JMenuItem menuItem = new JMenuItem( "(Rest omitted)" );
    menuItem.setEnabled( false );
    popupMenu.add( menuItem );
  }

  /**
   * For a positive delta, e.g. point x=100, delta 10, width 80, component 150: x becomes 110,
   * 110+80 > 150, so x = 110-20-80 = 10, placing the popup's right edge at 90, ten pixels left of
   * the point.
   */
  private void showPopup( Point aViewPoint, Component aComponent ) {
    final Dimension popupDim = popupMenu.getPreferredSize();
    int x = aViewPoint.x;
    int y = aViewPoint.y;
    // shift horizontally by the delta; if the popup does not fit, mirror it to the other side of the point
    if ( popupDeltaX >= 0 ) {
      x += popupDeltaX;
      if ( x + popupDim.width > aComponent.getSize().width ) {
        x = x - 2 * popupDeltaX - popupDim.width;
      }
    }
    else {
      // A negative delta places the popup to the left so its right edge sits delta pixels from the
      // point; if that goes below 0 it is mirrored to the right with x - 2*delta + width.
      x += popupDeltaX;
      x -= popupDim.width;
      if ( x < 0 ) {
        x = x - 2 * popupDeltaX + popupDim.width;
      }
    }
    // shift vertically by the delta; if the popup does not fit, mirror it to the other side of the point
    if ( popupDeltaY >= 0 ) {
      y += popupDeltaY;
      if ( y + popupDim.height > aComponent.getSize().height ) {
        y = y - 2 * popupDeltaY - popupDim.height;
      }
    }
    else {
      // Vertical placement follows the same rule as horizontal, using the height and the
      // component's height.
      y -= popupDim.height;
      y += popupDeltaY;
      if ( y < 0 ) {
        y = y - 2 * popupDeltaY + popupDim.height;
      }
    }
    final int finalX = x;
    final int finalY = y;
    // Showing is deferred to the event dispatch thread; focus goes to the host component and then
    // to the popup so the popup receives key input.
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        popupMenu.show( aComponent, finalX, finalY );
        aComponent.requestFocus();
        popupMenu.requestFocus();
      }
    };
    SwingUtilities.invokeLater( runnable );
  }

  public int getPopupDeltaX() {
    return popupDeltaX;
  }

  public void setPopupDeltaX( int aPopupDeltaX ) {
    popupDeltaX = aPopupDeltaX;
  }

  public int getPopupDeltaY() {
    return popupDeltaY;
  }

  public void setPopupDeltaY( int aPopupDeltaY ) {
    popupDeltaY = aPopupDeltaY;
  }

  public ILcdFormatter getSelectionCandidateFormatter() {
    return selectionCandidateFormatter;
  }

  public void setSelectionCandidateFormatter( ILcdFormatter aObjectFormatter ) {
    selectionCandidateFormatter = aObjectFormatter;
  }

  /**
   * Returns whether or not the menu will be subdivided in multiple submenus with the domain objects grouped by
   * layer, or whether all objects, irrespective of which layer they are on, will be shown within 1 single menu.
   *
   * @return whether the domain objects should be grouped by layer
   */
  public boolean isGroupByLayer() {
    return groupByLayer;
  }

  /**
   * Set whether the domain objects should be grouped by layer or not.
   *
   * @param aGroupByLayer whether domain objects should be grouped by layer
   */
  public void setGroupByLayer( boolean aGroupByLayer ) {
    groupByLayer = aGroupByLayer;
  }

  /**
   * Labels use the object's toString, cut to its first 50 characters.
   */
  private static class CandidateFormatter implements ILcdFormatter {
    @Override
    public String format( Object aObject ) {
      if ( aObject instanceof TLspDomainObjectContext ) {
        String string = ( (TLspDomainObjectContext) aObject ).getObject().toString();
        if ( string.length() < 50 ) {
          return string;
        }
        return string.substring( 0, 50 );
      }
      return "Object is no a TLspDomainObjectContext, but " + aObject;
    }
  }

  /**
   * Bridges one menu item's events to the handler. selectedState flips on every change event,
   * treating them as alternating hover on and off notifications.
   */
  private class MenuItemAdapter implements ActionListener, ChangeListener {

    private final TLspDomainObjectContext candidateContext;
    private final ALspSelectInput selectInput;
    private final TLspSelectMode selectMode;
    private boolean selectedState;
    private boolean actionFired;

    public MenuItemAdapter( ALspSelectInput aInput, TLspSelectMode aSelectMode, TLspDomainObjectContext aContext ) {
      selectedState = false;
      actionFired = false;
      this.selectInput = aInput;
      this.selectMode = aSelectMode;
      this.candidateContext = aContext;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      // Set first so later change events from the click no longer run the hover preview, which
      // would otherwise revert the chosen state.
      actionFired = true;
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "actionPerformed: choosing[" + candidateContext.getObject() + "] on layer[" + candidateContext.getLayer().getLabel() + "]" );
      }
      handleMenuItemSelected( selectInput, selectMode, candidateContext );
    }

    @Override
    public void stateChanged( ChangeEvent e ) {
      selectedState = !selectedState;
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "stateChanged: selected[" + selectedState + "] [" + candidateContext.getObject() + "] " +
                       "on layer[" + candidateContext.getLayer().getLabel() + "]", this );
      }
      if ( !actionFired ) {
        // there was no action (click)...
        handleMenuItemHoverChange( selectInput, selectMode, candidateContext, selectedState );
      }
    }
  }

  private class MenuItemRemover implements ILcdModelListener {

    private final ILspView view;
    private final Object modelObject;
    private final JMenuItem menuItem;

    public MenuItemRemover( ILspView aView, Object aObject, JMenuItem aMenuItem ) {
      view = aView;
      modelObject = aObject;
      menuItem = aMenuItem;
    }

    /**
     * The item is removed when the event code has bit 8 set or the change recorded for its object
     * has bit 1 or 2 set; removal runs on the event thread via invokeNowOrLater.
     */
    @Override
    public void modelChanged( TLcdModelChangedEvent e ) {
      // drop the menu item when the model reports a change that concerns its object
      if ( ( ( e.getCode() & 8 ) != 0 ) ||
           ( ( e.retrieveChange( modelObject ) & 3 ) != 0 ) ) {
        TLcdAWTUtil.invokeNowOrLater( new Runnable() {
          @Override
          public void run() {
            TLcdAWTUtil.removeComponent( popupMenu, menuItem );
          }
        } );
      }
    }

    /**
     * Only unregisters the listener; the item itself leaves the menu through clearMenu's
     * removeAll.
     */
    public void dispose() {
      view.removeLayerModelListener( this );
    }
  }
}
