/*
 * Edits the ordered list of ASTERIX source items. It fills its list from the SettingsContainer's
 * enabled categories, shows a SourceItemPanel for each active item with an add button below, and
 * stores the list back on applyChanges. The items list is shared with AddItemListener, which
 * appends to it. applyChanges first normalises the list: it moves inactive items to the end,
 * appends settings items the editor lacks as inactive, and then keeps only the first item of each
 * category.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.gui.a_2;
import com.luciad.internal.samples.common.aA;
import com.luciad.lucy.d;
import com.luciad.lucy.util.j;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

final class SourceListEditor {
  final d lucyEnv;
  /**
   * Package-visible so AddItemListener can append; its order becomes the saved order of enabled
   * categories.
   */
  List<SourceItem> items;

  private final Component panel;

  public SourceListEditor( d lucyEnv ) {
    this.lucyEnv = lucyEnv;
    loadItems();
    this.panel = createContent();
  }

  private void loadItems() {
    // Starts empty because reorderItems clears its target before reading into it anyway.
    items = new ArrayList<SourceItem>();
    SettingsContainer settings = SettingsContainer.forLucyEnv( lucyEnv );
    reorderItems( items, settings.getEnabledCategories() );
  }

  // copy the items by writing them out and reading them back
  private void reorderItems( List<SourceItem> itemList, List<SourceItem> source ) {
    j config = new j();
    String keyPrefix = "";
    SourceItemSerializer.writeItems( source, config, keyPrefix );
    itemList.clear();
    SourceItemSerializer.readItems( itemList, config, keyPrefix );
  }

  public void applyChanges() {
    SettingsContainer settings = SettingsContainer.forLucyEnv( lucyEnv );

    // Moving inactive items first keeps the later-appended missing items behind them. For example,
    // [48 off, 62 on] becomes [62 on, 48 off] before any settings items are added, and
    // removeDuplicates then keeps the earlier item per category.
    moveDisabledToEnd();
    // The ArrayList copy is shallow, so items appended here are the settings' own objects, marked
    // inactive.
    addMissingItems( new ArrayList<SourceItem>( settings.getEnabledCategories() ) );

    // keep only the first item of each category number
    removeDuplicates();

    settings.setEnabledCategories( items );
  }

  /*
   * Appends the items of the settings that are not in the editor yet, as inactive items.
   */
  private void addMissingItems( List<SourceItem> defaultItems ) {
    for ( SourceItem item : defaultItems ) {
      if ( !this.items.contains( item ) ) {
        item.setActive( false );
        this.items.add( item );
      }
    }
  }

  /**
   * Stable partition: active items keep their relative order at the front and inactive ones keep
   * theirs at the back; Iterator.remove avoids a ConcurrentModificationException while scanning.
   */
  private void moveDisabledToEnd() {
    List<SourceItem> disabledItems = new ArrayList<SourceItem>();
    for ( Iterator<SourceItem> itemIterator = items.iterator(); itemIterator.hasNext(); ) {
      SourceItem item = itemIterator.next();
      if ( !item.isActive() ) {
        itemIterator.remove();
        disabledItems.add( item );
      }
    }
    items.addAll( disabledItems );
  }

  /**
   * Keeps the first item of each category number. For example, categories [62, 48, 62, 1] become
   * [62, 48, 1].
   */
  private void removeDuplicates() {
    Set<Integer> seenCategories = new HashSet<Integer>();
    for ( Iterator<SourceItem> iterator = items.iterator(); iterator.hasNext(); ) {
      Integer category = iterator.next().getCategory();
      if ( seenCategories.contains( category ) ) {
        iterator.remove();
      }
      else {
        seenCategories.add( category );
      }
    }
  }

  private Component createContent() {
    JPanel panel = new JPanel();

    JPanel contentList = new JPanel( new BorderLayout() );

    JPanel listPanel = new JPanel();
    // Only active items get a panel; inactive ones stay in items unseen and are still saved by
    // applyChanges.
    for ( SourceItem item : items ) {
      if ( item.isActive() ) {
        SourceItemPanel itemPanel = new SourceItemPanel( item, lucyEnv );
        a_2.a( listPanel, itemPanel.getComponent() );
      }
    }

    // contentList is handed to AddItemListener as the panel to scroll, so a new row is scrolled
    // into view within it.
    Component buttonPanel = createAddButtonPanel( listPanel, contentList );
    contentList.add( listPanel, BorderLayout.NORTH );
    contentList.add( buttonPanel, BorderLayout.CENTER );

    a_2.a( panel, a_2.b( contentList ), true );

    return panel;
  }

  public Component getComponent() {
    return panel;
  }

  private Component createAddButtonPanel( JPanel listPanel, JPanel scrollPanel ) {
    JButton button = new JButton( new com.luciad.gui.swing.af( com.luciad.gui.S.sN( "add_item" ) ) );
    aA.makeSquare( button );
    button.addActionListener( new AddItemListener( this, listPanel, scrollPanel ) );

    JPanel buttonPanel = new JPanel();
    // The glue pushes the button to the right edge, with a 1-pixel strut after it.
    buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.LINE_AXIS ) );
    buttonPanel.add( Box.createHorizontalGlue() );
    buttonPanel.add( button );
    buttonPanel.add( Box.createHorizontalStrut( 1 ) );

    JPanel multiComponentPanel = new JPanel( new BorderLayout() );
    // Placing the row in NORTH keeps it at its preferred height instead of stretching over the
    // area.
    multiComponentPanel.add( buttonPanel, BorderLayout.NORTH );
    return multiComponentPanel;
  }

}
