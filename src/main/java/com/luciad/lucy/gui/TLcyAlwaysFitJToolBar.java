package com.luciad.lucy.gui;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.common.gui.PopupLocationProvider;
import com.luciad.internal.samples.common.gui.PopupMenuButton;
import com.luciad.internal.samples.common.gui.PopupPanelButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * <p>An extension of the default Swing <code>JToolBar</code>.</p>
 * <p>When some of the children do not fit, this <code>JToolBar</code> shows a <i>Remaining Items</i> button which on click
 * shows a popup panel holding all the remaining components that are not visible.</p>
 */
public class TLcyAlwaysFitJToolBar extends JToolBar {

  /**
   * Items in this registry have been removed from the toolbar. They are shown only in the popup,
   * until they are put back into the bar.
   */
  private RemainingItemRegistry trackedItems = new RemainingItemRegistry(); // Keeps track of the components that are moved to the remaining items popup.

  private PopupPanelButton remainingItemsButton;
  private ILcdIcon remainingItemsIcon;
  private JPanel popupPanel = new JPanel( new BorderLayout() );
  private PopupHideListener popupHideListener = new PopupHideListener();

  private Dimension buttonSize; // The button size for the 'Remaining Items' button.

  private Dimension cachedMinimumSize;
  private Dimension cachedPreferredSize;
  private Dimension cachedMaximumSize;

  /**
   * Identity-keyed, so components that compare equal are still tracked separately.
   */
  private final IdentityHashMap<Component, ComponentState> componentStates = new IdentityHashMap<Component, ComponentState>();

  private Insets lastInsets = null;
  private boolean layoutDirty = true; // whether we need to relayout the items
  /**
   * Adding and removing children during a relayout calls invalidate(); this flag stops those calls
   * from marking the layout dirty again.
   */
  private boolean relayoutInProgress = false; // whether we are currently relayouting (avoid reentrant calls)

  public TLcyAlwaysFitJToolBar() {
    init();
  }

  public TLcyAlwaysFitJToolBar( int aOrientation ) {
    super( aOrientation );
    init();
  }

  public TLcyAlwaysFitJToolBar( String aName ) {
    super( aName );
    init();
  }

  public TLcyAlwaysFitJToolBar( String aName, int aOrientation ) {
    super( aName, aOrientation );
    init();
  }

  private void init() {
    remainingItemsButton = new PopupPanelButton( popupPanel, false, new PopupLocationProvider() {
      @Override
      public Point getPopupLocation( Component aAnchor, Component aContent ) {
        // Compute the preferred location in screen coordinates, clamp it on screen,
        // and convert it to the coordinate space of the anchor.
        Point point = TLcyAlwaysFitJToolBar.this.getPreferredRemainingItemsPopupLocation( aAnchor, aContent );
        // The point is clamped in screen coordinates before it is converted, because the clamping
        // compares it with screen bounds.
        point = TLcyAlwaysFitJToolBar.this.clampRemainingItemsPopupOnScreen( aAnchor, aContent, point );
        SwingUtilities.convertPointFromScreen( point, aAnchor );
        return point;
      }
    } ) {
      @Override
      protected void preparePopupContent( JComponent aContent ) {
        // The popup content is rebuilt just before showing, so it always reflects the current
        // overflow.
        TLcyAlwaysFitJToolBar.this.updateRemainingItemsPopup();
      }
    };
    this.remainingItemsButton.setHighlighter( null );
    this.remainingItemsButton.setFocusPainted( false );
    this.setRemainingItemsIcon( TLcdIconFactory.create( "drop_down_area" ) );
  }

  /**
   * Sets up the content of the current {@link #remainingItemsButton remaining items button's popup menu}.
   */
  private void updateRemainingItemsPopup() {
    // Adding the items to a new toolbar reparents them, so they leave any earlier popup content.
    JComponent content = createRemainingItemsPopupContent( trackedItems.getRemainingItems().toArray( new Component[ trackedItems.getRemainingItems().size() ] ) );
    // wrap the content into a panel with a dark border
    final JComponent bordered_content = new JPanel( new BorderLayout() );
    bordered_content.setBorder( BorderFactory.createLineBorder( Color.DARK_GRAY, 1 ) );
    bordered_content.add( content, BorderLayout.CENTER );
    bordered_content.setFocusable( true );
    // The contents of the popup are regenerated on every popup request, as the remaining items may have changed.
    this.popupPanel.removeAll();
    this.popupPanel.add( bordered_content );
  }

  @Override
  public void updateUI() {
    super.updateUI();
    // Both checks are needed because updateUI() runs from the JToolBar super constructor, before
    // the fields are initialized. Remaining items are not children of the bar, so they need their
    // own UI update.
    if ( ( this.remainingItemsButton != null ) && ( trackedItems != null ) ) {
      SwingUtilities.updateComponentTreeUI( this.remainingItemsButton );
      for ( Component component : trackedItems.getRemainingItems() ) {
        SwingUtilities.updateComponentTreeUI( component );
      }
    }
  }

  /**
   * Returns the icon for this 'Remaining items' button.
   *
   * @return the icon for this 'Remaining items' button.
   */
  public ILcdIcon getRemainingItemsIcon() {
    return this.remainingItemsIcon;
  }

  /**
   * Sets the icon for this 'Remaining items' button.
   *
   * @param aIcon the icon for this 'Remaining items' button.
   */
  public void setRemainingItemsIcon( ILcdIcon aIcon ) {
    this.remainingItemsIcon = aIcon;
    // The remaining items button is set up in init(), so this must not be called before that.
    this.remainingItemsButton.setIcon( new TLcdSWIcon( aIcon ) );
  }

  /**
   * Returns the button size. Its height is used as the preferred height
   * of the "Remaining items" button.
   *
   * @return the button size, or <code>null</code>.
   */
  Dimension getButtonSize() {
    return this.buttonSize;
  }

  /**
   * Sets the button size. See {@link #getButtonSize()}.
   */
  void setButtonSize( Dimension aButtonSize ) {
    this.buttonSize = aButtonSize;
    if ( this.buttonSize != null ) {
      // Only the height is overridden; the width keeps the button's own preferred width.
      this.remainingItemsButton.setPreferredSize( new Dimension( this.remainingItemsButton.getPreferredSize().width, this.buttonSize.height ) );
    }
    else {
      this.remainingItemsButton.setPreferredSize( null );
    }
  }

  @Override
  public Dimension getMinimumSize() {
    // The cached sizes are computed in relayoutItems(); before the first relayout, the JToolBar
    // sizes are used.
    return this.cachedMinimumSize != null ? this.cachedMinimumSize : super.getMinimumSize();
  }

  @Override
  public Dimension getPreferredSize() {
    return this.cachedPreferredSize != null ? this.cachedPreferredSize : super.getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize() {
    return this.cachedMaximumSize != null ? this.cachedMaximumSize : super.getMaximumSize();
  }

  /**
   * Adds the specified component to this tool bar at the end of the tool bar.
   *
   * @param comp the component to be added
   */
  public void addRRI( Component comp ) {
    addRRI( comp, -1 );
  }

  /**
   * Adds the given component at a given index.
   * <p>If <code>index</code> is -1, then the component is added
   * to the end of the tool bar.</p>
   *
   * @param comp  the component to be added
   * @param index The position at which the component should be added, or -1 for
   *              adding at the end.
   */
  public void addRRI( Component comp, int index ) {
    addItem( comp, null, index );
  }

  private void addItem( Component comp, Object constraints, int index ) {
    // Move all remaining items back into the bar before adding the new component.
    this.restoreItemsToBar();
    this.add( comp, constraints, index );
    this.relayoutItems();
  }

  /**
   * Removes the component, specified by index, from this container.
   *
   * @param index the index of the component to be removed
   */
  public void removeRRI( int index ) {
    // The index counts visible items followed by remaining items, as in getComponentsRRI().
    removeRRI( getComponentRRI( index ) );
  }

  /**
   * Removes the specified component from the tool bar.  If
   * <code>comp</code> is not a child of this container, no action is taken.
   *
   * @param comp the component to be removed in this tool bar
   */
  public void removeRRI( Component comp ) {
    this.remove( comp );
    // The component may be a remaining item rather than a child; both removals are tried, and a
    // no-op is harmless.
    this.trackedItems.removeRemainingItem( comp );
    this.relayoutItems();
  }

  /**
   * Removes all the components from this container.
   */
  public void removeAllRRI() {
    this.removeAll();
    this.trackedItems.clearRemainingItems();
    this.relayoutItems();
  }

  /**
   * This will return the components of this tool bar, including the
   * components which are added as 'Remaining Items' components.
   *
   * @return The components of this tool bar, including all remaining
   * items components.
   */
  public Component[] getComponentsRRI() {
    final ArrayList<Component> components = new ArrayList<Component>();
    for ( int compIndex = 0; compIndex < this.getComponentCount(); compIndex++ ) {
      Component component = this.getComponent( compIndex );
      // The remaining items button is left out, so callers only ever see their own items.
      if ( component != this.remainingItemsButton ) {
        components.add( component );
      }
    }
    components.addAll( this.trackedItems.getRemainingItems() );
    return components.toArray( new Component[ components.size() ] );
  }

  /**
   * Based on the value <code>aIndex</code>, it will return the
   * component associated with it.
   *
   * @param aIndex The {@link Component} to be returned based on the given index.
   * @return The {@link Component} at location <code>index</code>.
   * @throws ArrayIndexOutOfBoundsException if index is out of range.
   */
  public Component getComponentRRI( int aIndex ) {
    return getComponentsRRI()[ aIndex ];
  }

  /**
   * Returns the number of components in the {@link JToolBar} entity,
   * including those which are laid out in the 'Remaining Items' component.
   *
   * @return The number of components in the {@link JToolBar} entity,
   * including those which are laid out in the 'Remaining Items' component.
   */
  public int getComponentCountRRI() {
    return this.getComponentsRRI().length;
  }

  /**
   * Sets the dimension of size to at least the size defined by atLeast.
   */
  private void enlargeToAtLeast( Dimension aAtLeast, Dimension aToAdapt ) {
    aToAdapt.width = Math.max( aAtLeast.width, aToAdapt.width );
    aToAdapt.height = Math.max( aAtLeast.height, aToAdapt.height );
  }

  @Override
  public void invalidate() {
    super.invalidate();
    if ( this.relayoutInProgress ) {
      // Avoid reentrancy
      return;
    }
    if ( !this.layoutDirty ) {
      // The layout is only marked dirty when the size or visibility of a child or the insets
      // actually changed. This avoids relayout loops.
      if ( this.updateComponentStates() ) {
        this.layoutDirty = true;
      }
    }
  }

  @Override
  public void setBounds( int x, int y, int width, int height ) {
    Rectangle current = getBounds();
    // Any change of location or size marks the layout dirty, not only a change of size.
    boolean sizeChanged = current != null && !current.equals( new Rectangle( x, y, width, height ) );
    if ( sizeChanged ) {
      this.layoutDirty = true;
    }
    super.setBounds( x, y, width, height );
  }

  /**
   * Does the actual layout.
   */
  @Override
  public void doLayout() {
    if ( this.layoutDirty ) {
      // The flag is cleared before relayouting, so the invalidate calls made during the relayout
      // can't set it again.
      this.layoutDirty = false;
      boolean sizesChanged = this.relayoutItems();
      this.updateComponentStates();
      if ( sizesChanged ) {
        // The sizes changed, so revalidate later.
        EventQueue.invokeLater( new Runnable() {
          @Override
          public void run() {
            TLcyAlwaysFitJToolBar.this.revalidate();
          }
        } );
      }
    }
    super.doLayout();
  }

  /**
   * Copies the size and visibility of all components into the map.
   */
  boolean updateComponentStates() {
    // The null checks matter because invalidate() can run during super construction, before these
    // fields are initialized.
    if ( ( this.componentStates != null ) && ( this.trackedItems != null ) ) {
      boolean layoutNeeded = false;

      // Copy the map of component states, but not the reference as we want both maps to contain the component states after this operation
      final IdentityHashMap<Component, ComponentState> oldStates = new IdentityHashMap<Component, ComponentState>( this.componentStates );

      // Get the new component states for all components
      for ( Component c : this.getComponentsRRI() ) {
        // We always create a new instance for every component. Otherwise, if there is a Dimension that points to the same object instance, a change might not be detected when the old state is updated below.
        ComponentState currentState = new ComponentState( c );

        // Removing each component that is still present leaves only the vanished components in
        // oldStates.
        final ComponentState oldState = oldStates.remove( c );
        // When oldState is null, equals returns false, so a newly added component triggers a
        // layout.
        if ( !currentState.equals( oldState ) ) {
          layoutNeeded = true;
        }
        this.componentStates.put( c, currentState );
      }

      // There are components in the old map that are no longer in this JToolBar. A layout is needed, and we need to remove these components from the map of component states.
      if ( !oldStates.isEmpty() ) {
        layoutNeeded = true;
        for ( Component c : oldStates.keySet() ) {
          this.componentStates.remove( c );
        }
      }

      // Also keep track of any inset changes
      final Insets currentInsets = this.getInsets();
      Insets oldInsets = this.lastInsets;
      // lastInsets starts as null, so the first call always reports that a layout is needed.
      if ( !currentInsets.equals( oldInsets ) ) {
        this.lastInsets = currentInsets;
        layoutNeeded = true;
      }

      return layoutNeeded;
    }
    return false;
  }

  /**
   * Re-lays out the components in the "remaining items" button popup menu. This will remove all components and put them on the toolbar where possible.
   *
   * @return <code>true</code> if the minimum, preferred or maximum sizes changed. False otherwise.
   */
  private boolean relayoutItems() {
    // Without a parent there are no usable bounds, so the cached sizes keep their earlier values.
    if ( this.getParent() == null ) {
      // Not added to a parent yet, don't do anything.
      return false;
    }

    // Cache the old sizes to check whether the sizes changed afterwards
    final Dimension oldMinSize = cachedMinimumSize;
    final Dimension oldPrefSize = cachedPreferredSize;
    final Dimension oldMaxSize = cachedMaximumSize;

    // Put all items back in the toolbar.
    restoreItemsToBar();

    // Now that the buttons are back in the toolbar, we can calculate the preferred and maximum sizes
    cachedPreferredSize = super.getPreferredSize();
    // The preferred and maximum sizes include every item; the minimum size is the size of the
    // remaining items button alone.
    cachedMaximumSize = super.getMaximumSize();

    this.relayoutInProgress = true;
    Component[] components = getComponentsRRI();
    // Only the remainingItemsButton is required, to calculate the minimum size
    this.removeAll();
    this.add( remainingItemsButton );
    cachedMinimumSize = super.getPreferredSize();

    // Make sure that the preferred size is at least the minimum size.
    enlargeToAtLeast( cachedMinimumSize, cachedPreferredSize );
    // Make sure that the maximum size is at least the preferred size.
    enlargeToAtLeast( cachedPreferredSize, cachedMaximumSize );

    this.removeAll();
    this.trackedItems.clearRemainingItems();
    // Now, start adding the components. As soon as one component doesn't fit, add the remainingItemsButton and remove components until it fits again.
    int index = 0;
    // Items are added one at a time while everything still fits. If an item overflows, it stays on
    // the bar until the step below.
    while ( index < components.length && canFitItems() ) {
      this.add( components[ index++ ] );
    }

    if ( index < components.length || !canFitItems() ) {
      // There are hidden items or an item would not fit, add the "remaining items" button.
      this.add( this.remainingItemsButton );

      // There might also be other items that don't fit, remove them so the remaining items button can be visible
      while ( !canFitItems() && index > 0 ) {
        remove( components[ --index ] );
      }
    }

    // Hidden items are registered in order, which keeps the same order in getComponentsRRI().
    while ( index < components.length ) {
      // This component will be added to the "remaining items" button's popup menu.
      this.trackedItems.addRemainingItem( components[ index++ ] );
    }
    this.revalidate();
    this.relayoutInProgress = false;

    // A null old size never equals the new one, so the first relayout always reports a change.
    return !cachedMinimumSize.equals( oldMinSize ) || !cachedPreferredSize.equals( oldPrefSize ) || !cachedMaximumSize.equals( oldMaxSize );
  }

  /**
   * Removes the "remaining items" button, puts all remaining items back into this toolbar and revalidates.
   */
  private void restoreItemsToBar() {
    this.relayoutInProgress = true;
    // The button is removed first, so the restored items are appended after the visible ones,
    // keeping their order.
    this.remove( remainingItemsButton );
    for ( Component component : this.trackedItems.getRemainingItems() ) {
      this.add( component );
    }
    this.revalidate();

    this.trackedItems.clearRemainingItems();
    this.relayoutInProgress = false;
  }

  /**
   * Determines whether the current components of this <code>TLcyAlwaysFitJToolBar</code> fit within its size.
   *
   * @return <code>true</code> If the preferred size doesn't exceed the size of this <code>TLcyAlwaysFitJToolBar</code>
   */
  private boolean canFitItems() {
    final Dimension pref = super.getPreferredSize();
    final Dimension size = this.getSize();
    // <= 0 can happen at startup - we don't attempt relayouts at this time, but java may call methods (e.g. getPreferredSize) on the component nonetheless
    return ( size.width <= 0 && size.height <= 0 ) || ( this.fitsAlongOrientation( pref.width, size.width, true ) && this.fitsAlongOrientation( pref.height, size.height, false ) );
  }

  private boolean fitsAlongOrientation( int aSize, int aReference, boolean aWidth ) {
    if ( ( this.getOrientation() == JToolBar.HORIZONTAL && !aWidth ) || ( this.getOrientation() == JToolBar.VERTICAL && aWidth ) ) {
      // The axis across the orientation gets one pixel of slack. For example, in a horizontal bar
      // a preferred height of 25 fits a height of 24.
      aReference++;
    }
    return aSize <= aReference;
  }

  protected JComponent createRemainingItemsPopupContent( Component[] aRemainingItems ) {
    // Put all the remaining buttons in a tool bar again, to retain their functionality
    JToolBar tb = new JToolBar();
    tb.setOrientation( this.getOrientation() );
    tb.setComponentOrientation( this.getComponentOrientation() );
    tb.setFloatable( false );
    for ( Component aRemainingItem : aRemainingItems ) {
      tb.add( aRemainingItem );
    }
    return tb;
  }

  /**
   * Returns the usable screen bounds of the given graphics configuration,
   * taking the screen insets into account.
   */
  private Rectangle getUsableScreenBounds( GraphicsConfiguration aConfig ) {
    Rectangle screen = aConfig.getBounds();
    Insets insets = Toolkit.getDefaultToolkit().getScreenInsets( aConfig );
    screen.x += insets.left;
    screen.y += insets.top;
    screen.width -= insets.left + insets.right;
    screen.height -= insets.top + insets.bottom;
    return screen;
  }

  /**
   * Returns preferred location of the popup menu for given invoker; default is to align the right of pop up with the
   * right of invoker component. Subclasses can override to change this behavior.
   *
   * @param aInvoker   the component invoking (launching) the pop up.
   * @param aContent   the content of the popup needed to compute the preferred location.
   * @return the preferred popup menu location in screen coordinates.
   *
   * @see #clampRemainingItemsPopupOnScreen(Component, Component, Point)
   */
  protected Point getPreferredRemainingItemsPopupLocation( Component aInvoker, Component aContent ) {
    Point location = aInvoker.getLocationOnScreen();
    // This aligns the right edges. For example, with the invoker at x=500, a width of 20 and
    // content 200 wide, x becomes 320.
    location.x += -aContent.getPreferredSize().width + aInvoker.getWidth();
    location.y += aInvoker.getHeight();
    return location;
  }

  /**
   * Returns location of the popup menu for given invoker and pop up content component; default is
   * to display the popup menu entirely on screen. Subclasses can override to change this behavior.
   *
   * @param aInvoker                the component invoking (launching) the pop up.
   * @param aContent                the content of the popup needed to compute the preferred location.
   * @param aPreferredLocation the preferred popup menu location in screen coordinates, as returned by  {@link #getPreferredRemainingItemsPopupLocation(Component, Component)}
   *
   * @return the actual popup menu location in screen coordinates.
   */
  protected Point clampRemainingItemsPopupOnScreen( Component aInvoker, Component aContent, Point aPreferredLocation ) {
    Rectangle button_bounds = new Rectangle( aInvoker.getLocationOnScreen(), aInvoker.getSize() );
    Rectangle placing = new Rectangle( aPreferredLocation, aContent.getPreferredSize() );

    // find device touching button and force using it as screen bounds
    GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
    Rectangle screen = getUsableScreenBounds( aInvoker.getGraphicsConfiguration() );
    // The loop runs backwards, so when several screens touch the button, the one with the lowest
    // index wins. Without a match, the invoker's own configuration is used.
    for ( int i = devices.length - 1; i >= 0; i-- ) {
      Rectangle current = getUsableScreenBounds( devices[ i ].getDefaultConfiguration() );
      if ( current.intersects( button_bounds ) ) {
        screen = current;
      }
    }

    Rectangle grown = screen.union( placing );
    // The union grows past the screen only on the sides where the popup sticks out. Each translate
    // pulls the popup back by that overhang; the left and top shifts are applied first.
    placing.translate( screen.x - grown.x, 0 );
    placing.translate( 0, screen.y - grown.y );
    // If the popup is larger than the screen, the right and bottom shifts come last, so its right
    // and bottom edges end up aligned with the screen.
    placing.translate( ( screen.x + screen.width ) - ( grown.x + grown.width ), 0 );
    placing.translate( 0, ( screen.y + screen.height ) - ( grown.y + grown.height ) );
    return placing.getLocation();
  }

  /**
   * Returns whether the "Remaining Items" button's popup menu is visible.
   *
   * @return <code>true</code> if the popup menu is visible, <code>false</code> otherwise.
   */
  protected boolean isRemainingItemsPopupVisible() {
    // The state comes from the button's popup controller, not from popupPanel.
    return this.remainingItemsButton.getPopupController().isPopupVisible();
  }

  /**
   * Sets the visibility of the popup menu of the "Remaining Items" button.
   *
   * @param aVisible <code>true</code> to make the popup menu visible, <code>false</code> to hide it.
   */
  protected void setRemainingItemsPopupVisible( boolean aVisible ) {
    if ( aVisible ) {
      // The content is rebuilt before showing, for the same reason as in preparePopupContent.
      this.updateRemainingItemsPopup();
    }
    this.remainingItemsButton.getPopupController().setPopupVisible( aVisible );
  }

  /**
   * Hide the popup menu, asynchronously.
   * <p/>
   * This ensures that the popup is also hidden after an event triggered by it has been dispatched.
   */
  private void hidePopupLater() {
    EventQueue.invokeLater( new Runnable() {
      @Override
      public void run() {
        TLcyAlwaysFitJToolBar.this.setRemainingItemsPopupVisible( false );
      }
    } );
  }

  /**
   * ActionListener, that hides the remaining items popup menu when a button in it is clicked.
   * The popup menu is hidden asynchronously.
   */
  private class PopupHideListener implements ActionListener, ItemListener {
    @Override
    public void itemStateChanged( ItemEvent e ) {
      if ( e.getID() == ItemEvent.SELECTED ) {
        // Only selection hides the popup; a deselection leaves it open.
        hidePopupLater();
      }
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      // Don't hide the popup menu for popup buttons.
      if ( !( e.getSource() instanceof PopupMenuButton ) && !( e.getSource() instanceof PopupPanelButton ) ) {
        hidePopupLater();
      }
    }
  }

  /**
   * Hold all the components that are not visible in this <code>TLcyAlwaysFitJToolBar</code>.
   * <p/>
   * For specific {@link Component} types, an {@link ActionListener} will be
   * registered here, so the popup can be hidden via {@link TLcyAlwaysFitJToolBar#hidePopupLater()}.
   */
  private class RemainingItemRegistry {

    private ArrayList<Component> items = new ArrayList<Component>();

    public void addRemainingItem( Component aComp ) {
      items.add( aComp );
      // Listeners are only attached while an item is in the popup, and clearRemainingItems
      // detaches them, so they are never added twice.
      registerListener( aComp );
    }

    public void removeRemainingItem( Component aComp ) {
      items.remove( aComp );
      unregisterListener( aComp );
    }

    public void clearRemainingItems() {
      for ( Component fRemainingItem : items ) {
        unregisterListener( fRemainingItem );
      }
      items.clear();
    }

    public Collection<Component> getRemainingItems() {
      return items;
    }

    private void registerListener( Component aComp ) {
      if ( aComp instanceof AbstractButton ) {
        ( (AbstractButton) aComp ).addActionListener( TLcyAlwaysFitJToolBar.this.popupHideListener );
      }
      else if ( aComp instanceof JComboBox ) {
        ( (JComboBox) aComp ).addActionListener( TLcyAlwaysFitJToolBar.this.popupHideListener );
      }
      else if ( aComp instanceof JPanel ) {
        // Only direct JPanel nesting is followed, recursively; buttons inside other container
        // types are not reached.
        Component[] children = ( (JPanel) aComp ).getComponents();
        for ( Component aChildren : children ) {
          registerListener( aChildren );
        }
      }
    }

    private void unregisterListener( Component aComp ) {
      if ( aComp instanceof AbstractButton ) {
        ( (AbstractButton) aComp ).removeActionListener( TLcyAlwaysFitJToolBar.this.popupHideListener );
      }
      else if ( aComp instanceof JComboBox ) {
        ( (JComboBox) aComp ).removeActionListener( TLcyAlwaysFitJToolBar.this.popupHideListener );
      }
      else if ( aComp instanceof JPanel ) {
        Component[] children = ( (JPanel) aComp ).getComponents();
        for ( Component aChildren : children ) {
          unregisterListener( aChildren );
        }
      }
    }
  }

  /**
   * Snapshot of the visibility and the sizes of a component, used to detect whether a relayout is needed.
   */
  private static class ComponentState {

    private boolean visible;
    private Dimension minimumSize;
    private Dimension preferredSize;
    private Dimension maximumSize;

    /**
     * The sizes are taken as the component returns them. updateComponentStates always builds new
     * snapshots, so an old snapshot is never compared with itself.
     */
    public ComponentState( Component aComponent ) {
      this.visible = aComponent.isVisible();
      this.minimumSize = aComponent.getMinimumSize();
      this.preferredSize = aComponent.getPreferredSize();
      this.maximumSize = aComponent.getMaximumSize();
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) {
        return true;
      }
      if ( !( o instanceof ComponentState ) ) {
        return false;
      }

      ComponentState state = (ComponentState) o;

      if ( visible != state.visible ) {
        return false;
      }
      // A null size would throw here; this relies on Component never returning null sizes.
      if ( !minimumSize.equals( state.minimumSize ) ) {
        return false;
      }
      if ( !preferredSize.equals( state.preferredSize ) ) {
        return false;
      }
      return maximumSize.equals( state.maximumSize );
    }

    @Override
    public int hashCode() {
      int result = ( visible ? 1 : 0 );
      result = 31 * result + minimumSize.hashCode();
      result = 31 * result + preferredSize.hashCode();
      result = 31 * result + maximumSize.hashCode();
      return result;
    }
  }

  /**
   * Creates a panel that is intended to be added to an intermediate level of a {@link TLcyAlwaysFitJToolBar}.
   * <p/>
   * The component will be added to the panel, along with listeners that set the panel visible or invisible,
   * according to the visibility of the component.
   *
   * @param aComponent The component to put in the panel
   * @return The panel that can be added to the {@link TLcyAlwaysFitJToolBar}
   */
  public static Component createToolBarPanel( Component aComponent ) {
    return new ToolBarPanel( aComponent );
  }

  private static class ToolBarPanel extends JPanel {

    public ToolBarPanel( Component aComponent ) {
      setLayout( new BorderLayout() );
      setOpaque( false );
      JButton button = new JButton();
      // The panel takes the default alignment of a JButton, so it lines up with ordinary toolbar
      // buttons.
      this.setAlignmentX( button.getAlignmentX() );
      this.setAlignmentY( button.getAlignmentY() );
      add( aComponent, BorderLayout.CENTER );
      // The panel mirrors the visibility of the wrapped component, so a hidden component takes no
      // space in the toolbar.
      setVisible( aComponent.isVisible() );
      aComponent.addComponentListener( new ComponentAdapter() {
        @Override
        public void componentShown( ComponentEvent e ) {
          setVisible( true );
        }

        @Override
        public void componentHidden( ComponentEvent e ) {
          setVisible( false );
        }
      } );
    }

    @Override
    public Dimension getMaximumSize() {
      // The maximum size is capped at the preferred size, so the toolbar layout never stretches
      // the panel.
      return getPreferredSize();
    }
  }
}
