package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * {@code RemoveLayersAction} is an {@code Action} which removes layers of a map component,
 * delegating the work to a {@code LayerRemoveAction}.
 */
public class RemoveLayersAction extends MapComponentAction {
  /**
   * Static and reassignable, so the trace setters change logging for every instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(RemoveLayersAction.class.getName());

  /**
   * Globally sets the trace on the given logger.
   * @param aClassTraceOn whether or not to enable global logging
   * @deprecated Use the {@link com.luciad.util.logging.TLcdLoggerFactory} instead
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * @param aTraceOn whether or not to enable logging
   * @deprecated Use the {@link com.luciad.util.logging.TLcdLoggerFactory} instead
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // Although this method works per instance, it replaces the shared static logger.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * @return whether or not logging is switched on
   * @deprecated Use the {@link com.luciad.util.logging.TLcdLoggerFactory} instead
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Assigned last in the constructor, so it may still be null if updateEnabledState runs from the
   * superclass constructor.
   */
  private LayerRemoveAction remover;

  /**
   * Creates a new action.
   */
  public RemoveLayersAction(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent) {
    super(aMapComponent);
    setShortDescription(TLcyLang.getString("Remove"));
    setHelpId("remove");
    setIcon(TLcdIconFactory.create("delete"));
    setName(TLcyLang.getString("Remove layers"));
    remover = new LayerRemoveAction(aLucyEnv, this);
  }

  /**
   * Returns whether or not a confirmation is asked to the end-user
   * before the layers are removed.
   * @return whether or not a confirmation dialog is shown to the user
   */
  public boolean isConfirmDeletion() {
    return remover.isConfirmDeletion();
  }

  /**
   * Sets whether or not a confirmation dialog is shown to the user prior to
   * removing the layers.
   * @param aConfirmDeletion <code>true</code> if a dialog is shown, otherwise
   * <code>false</code>
   */
  public void setConfirmDeletion(boolean aConfirmDeletion) {
    remover.setConfirmDeletion(aConfirmDeletion);
  }

  @Override
  protected void onViewChanged() {
    // The null check covers calls made before the remover is created.
    setEnabled(remover != null && remover.isEnabled());
  }

  /**
   * Returns the component that will be used as the parent for the confirmation
   * dialog.
   * @return the parent component
   */
  public Component getParentComponent() {
    return remover.getParentComponent();
  }

  /**
   * Sets the parent component for the confirmation dialog.
   * @param aParentComponent the parent component
   */
  public void setParentComponent(Component aParentComponent) {
    remover.setParentComponent(aParentComponent);
  }

  public void actionPerformed(ActionEvent aEvent) {
    remover.actionPerformed(aEvent);
  }
}
