/*
 * Shows the route segments of the customized domain object in a scrollable RouteTree, and
 * refreshes the tree whenever the customizer framework asks the panel to update from its object.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.gui.customizer.AsynchronousPaintHintWrapper;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

class RouteSegmentsCustomizer extends AsynchronousPaintHintWrapper {

  private final RouteTree segmentView = new RouteTree();

  public RouteSegmentsCustomizer() {
    super(Language.getString("Route segments"), new RouteSegmentsFilter());
    setLayout(new BorderLayout());
    add(new JScrollPane(segmentView), BorderLayout.CENTER);
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean showErrorStatus) {
    if (getDomainObjectContext() != null) {
      ILcdModel modelContext = getDomainObjectContext().getModel();
      // The model and the domain object are handed to the tree while the model's read lock is
      // held. Try-with-resources releases the lock even if one of the setters throws.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(modelContext)) {
        segmentView.setModel(modelContext);
        segmentView.setObject(getDomainObjectContext().getDomainObject());
      }
    } else {
      // Without a domain object context the tree is cleared, so it does not keep showing the
      // previous object.
      segmentView.setModel((ILcdModel) null);
      segmentView.setObject(null);
    }
  }
}
