package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.ToolBar;

/**
 * Simple wrapper for JToolBar that implements the {@link ToolBar} interface.
 * The action bar will pass the toolbar actions to the JToolBar, so it can be shown on screen.
 */
public class ToolBarActionBar extends ActionBar implements ToolBar {

  private final JToolBar toolBar;
  private final MenuBuilder itemFactory = new MenuBuilder( this );

  public ToolBarActionBar() {
    // Defaults are a spacing of 2 and a vertical orientation.
    this( 2, SwingConstants.VERTICAL );
  }

  /**
   * Creates a new toolbar action bar.
   *
   * @param aSpacing     the spacing passed to the layout of the toolbar.
   * @param aOrientation one of the {@link SwingConstants#HORIZONTAL} or
   *                     {@link SwingConstants#VERTICAL} constants defined in Swing's {@code SwingConstants} class.
   */
  public ToolBarActionBar( int aSpacing, int aOrientation ) {
    // Uses the extended toolbar so the component tree dumper lists all its components.
    toolBar = new com.luciad.lucy.gui.ExtendedToolBar();
    toolBar.setFloatable( false );
    toolBar.setOrientation( aOrientation );
    toolBar.setLayout( new ToolBarLayout( aSpacing ) );
    toolBar.addPropertyChangeListener( new ToolBarPropertyListener( this ) );
  }

  @Override
  public JToolBar getComponent() {
    return toolBar;
  }

  @Override
  protected Component createItem( ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors ) {
    // Buttons follow the toolbar orientation at creation time; later orientation changes do not
    // rebuild them.
    return itemFactory.createButton( aAction, toolBar.getOrientation() );
  }

  @Override
  protected Component createItem( ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus,
                                  TLcyGroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible ) {
    return itemFactory.createToggleButton( aActiveSettable, toolBar.getOrientation() );
  }

  @Override
  protected Container getItemContainer( String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors ) {
    // Menu paths are ignored: every item goes straight into the toolbar, so no extra container is
    // ever created.
    return toolBar;
  }

  @Override
  protected Container createItemContainer( String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors ) {
    return null;
  }

  @Override
  protected void insertSeparator( int aIndex, Container aContainer ) {
    aContainer.add( new JToolBar.Separator(), aIndex );
  }

  @Override
  protected void removeSeparator( int aIndex, Container aContainer ) {
    // Removes whatever sits at the index, relying on the caller passing the separator's position.
    aContainer.remove( aIndex );
  }
}
