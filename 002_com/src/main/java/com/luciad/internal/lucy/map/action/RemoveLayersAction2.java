package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Action that removes the selected layers in a map component.
 */
public class RemoveLayersAction2 extends MapLayerAction {

  private static Logger logger = LoggerFactory.getLogger(RemoveLayersAction2.class.getName());

  /**
   * Every call in this class goes to this delegate.
   */
  private RemoveLayersAction delegate;

  /**
   * The logger is static, so this and setTraceOn affect every instance.
   */
  @Deprecated
  public static void setClassTraceOn(boolean b) {
    logger = com.luciad.internal.util.logging.LoggerTraceSupport.setTraceOn(logger, b);
  }

  @Deprecated
  public void setTraceOn(boolean b) {
    logger = com.luciad.internal.util.logging.LoggerTraceSupport.setTraceOn(logger, this, b);
  }

  @Deprecated
  public boolean isTraceOn() {
    return logger.isTraceEnabled();
  }

  /**
   * Creates a new remove layers action.
   *
   * @param lucyEnv      the Lucy environment
   * @param mapComponent the mapComponent from where to remove the layers
   */
  public RemoveLayersAction2(ILcyLucyEnv lucyEnv, ILcyMapComponent mapComponent) {
    super(mapComponent);

    setShortDescription(Language.getString("Remove"));
    setHelpId("remove");
    setIcon(TLcdIconFactory.create("delete"));
    setName(Language.getString("Remove layers"));
    // The delegate is assigned last, so it is null during construction.
    delegate = new RemoveLayersAction(lucyEnv, this);
  }

  /**
   * Returns true if a confirmation should be shown before deleting the layers.
   *
   * @return true if a confirmation should be shown before deleting the layers
   */
  public boolean isRemovable() {
    // This reads the delegate's confirm flag, not a separate removable state.
    return delegate.getConfirm();
  }

  /**
   * Sets if a confirmation should be shown before deleting the layers.
   *
   * @param removable true if a confirmation should be shown before deleting the layers
   */
  public void setRemovable(boolean removable) {
    delegate.setConfirm(removable);
  }

  @Override
  protected void onLayersChanged() {
    // The null check keeps the action disabled if layers change before the delegate exists.
    setEnabled(delegate != null && delegate.isEnabled());
  }

  public Component getParentComponent() {
    return delegate.getParentComponent();
  }

  public void setParentComponent(Component parentComponent) {
    delegate.setParentComponent(parentComponent);
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    delegate.actionPerformed(actionEvent);
  }
}
