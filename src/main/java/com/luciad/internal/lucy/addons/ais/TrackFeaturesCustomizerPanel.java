/*
 * Customizer panel that shows an aerodrome's features in a scrollable ModelTree rendered by
 * FeatureTreeCellRenderer. On each update it loads the current context's model and domain object
 * into the tree, or clears the tree when there is no context.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.aerodrome.TLcdFeaturedAerodrome;
import com.luciad.internal.lucy.gui.ModelTree;
import com.luciad.internal.lucy.gui.customizer.DomainObjectCustomizerBase;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

/**
 * Generic customizer panel to display the feature information of an aerodrome or a heliport.
 */
class TrackFeaturesCustomizerPanel extends DomainObjectCustomizerBase {

  private final ModelTree featurePanel;

  public TrackFeaturesCustomizerPanel() {
    super(TLcyLang.getString("Track features"), new DomainObjectFilter());
    featurePanel = new ModelTree(new FeatureTreeCellRenderer());
    setLayout(new BorderLayout());
    add(new JScrollPane(featurePanel), BorderLayout.CENTER);
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    if (getDomainObjectContext() != null) {
      ILcdModel model = getDomainObjectContext().getModel();
      // The model's read lock is held while the tree takes the model and the object, and
      // try-with-resources releases it even if either call throws.
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(model)) {
        featurePanel.setModel(model);
        featurePanel.setObject(getDomainObjectContext().getDomainObject());
      }
    } else {
      featurePanel.setModel((ILcdModel) null);
      featurePanel.setObject(null);
    }
  }

  /**
   * Accepts only a domain object context whose object is a featured aerodrome and whose model
   * passes AerodromeFilter; the panel factory uses this same filter.
   */
  static class DomainObjectFilter extends AerodromeFilter{
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext) {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
        if (context.getDomainObject() instanceof TLcdFeaturedAerodrome) {
          return super.accept(context.getModel());
        }
      }
      return false;
    }
  }
}
