/*
 * Appends a fresh SourceItem to the editor's shared items list when the add button fires, builds a
 * SourceItemPanel for it in the list panel, and scrolls the outer panel so the new row comes into
 * view.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.gui.a_2;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class AddItemListener implements ActionListener {
  final JPanel listPanel;
  final JPanel scrollPanel;
  final SourceListEditor editor;

  AddItemListener( SourceListEditor sourceListEditor, JPanel listPanel, JPanel scrollPanel ) {
    editor = sourceListEditor;
    this.listPanel = listPanel;
    this.scrollPanel = scrollPanel;
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    SourceItem item = new SourceItem();
    // The item goes straight into editor.items, so SourceListEditor.applyChanges will include it
    // even though no panel for it existed at load time.
    editor.items.add( item );
    SourceItemPanel itemPanel = new SourceItemPanel( item, editor.lucyEnv );
    a_2.a( listPanel, itemPanel.getComponent() );

    listPanel.revalidate();

    // scroll to the bottom of the panel
    double scrollHeight = scrollPanel.getPreferredSize().getHeight();
    // A 1x1 rectangle just above the preferred height targets the bottom edge; a preferred height
    // of 300.0 asks for y = 298.
    scrollPanel.scrollRectToVisible( new Rectangle( 0, (int) ( scrollHeight - 2 ), 1, 1 ) );
  }
}
