/*
 * Builds a tabbed customizer for procedure trajectory contexts. The procedure leg table always
 * comes first, followed by a panel from an optional delegate factory when that delegate accepts
 * the same object. The context filter given to the superclass decides which objects reach
 * createCustomizerPanelImpl.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.util.ILcdFilter;

public class ProcedureTrajectoryPanelFactory extends ALcyCustomizerPanelFactory {

  private static final ILcdFilter contextFilter = new ProcedureTrajectoryCustomizerPanel.ProcedureTrajectoryContextFilter();

  private ILcyCustomizerPanelFactory delegateFactory;

  public ProcedureTrajectoryPanelFactory() {
    super(contextFilter);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    TLcyCompositeCustomizerTabbedPane composite = new TLcyCompositeCustomizerTabbedPane();
    composite.addCustomizerPanel(new ProcedureTrajectoryCustomizerPanel());
    // With no delegate set, or with one that rejects the object, the composite holds only the leg
    // table panel.
    if (delegateFactory != null) {
      if (delegateFactory.canCreateCustomizerPanel(aObject)) {
        composite.addCustomizerPanel(delegateFactory.createCustomizerPanel(aObject));
      }
    }
    return composite;
  }

  public ILcyCustomizerPanelFactory getDelegateFactory() {
    return delegateFactory;
  }

  public void setDelegateFactory(ILcyCustomizerPanelFactory aDelegateFactory) {
    delegateFactory = aDelegateFactory;
  }

}
