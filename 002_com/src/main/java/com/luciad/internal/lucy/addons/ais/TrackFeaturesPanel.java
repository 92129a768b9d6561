/*
 * Customizer panel that shows the selected domain object as a tree of track features, drawn by
 * AisTreeCellRenderer. Each update gives the tree the model and the object under the model's read
 * lock, or clears both when there is no context.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.gui.ModelTree;
import com.luciad.internal.lucy.gui.customizer.AsynchronousPaintHintWrapper;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

class TrackFeaturesPanel extends AsynchronousPaintHintWrapper {
  private final ModelTree tree;

  public TrackFeaturesPanel() {
    super( Language.getString( "Track features" ), new TrackFeaturesFilter() );
    tree = new ModelTree( new AisTreeCellRenderer() );
    setLayout( new BorderLayout() );
    add( new JScrollPane( tree ), BorderLayout.CENTER );
  }

  @Override
  protected void updateCustomizerPanelFromObject( boolean aHintFlag ) {
    // Show the domain object in the tree
    if ( getDomainObjectContext() != null ) {
      ILcdModel model = getDomainObjectContext().getModel();
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock( model )) {
        tree.setModel( model );
        tree.setObject( getDomainObjectContext().getDomainObject() );
      }
    } else {
      // The cast makes this call pick the setModel overload that takes an ILcdModel.
      tree.setModel( (ILcdModel) null );
      tree.setObject( null );
    }
  }

}
