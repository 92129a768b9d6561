/*
 * Creates InternalFrameApplicationPane instances on the given desktop. Two property listeners copy
 * each pane's SMALL_ICON and SHORT_DESCRIPTION values onto its frame icon and content tooltip, and
 * each new pane is registered with the environment's application pane manager. attachLucyEnv has
 * to run before the first pane is created, because both the pane and the registration use the
 * environment.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * <p>Factory that creates application panes as internal frames of a {@link FrameDesktopPane}.</p>
 */
public class InternalFrameApplicationFactory implements ILcyApplicationPaneFactory {

  private final FrameDesktopPane desktop;
  /**
   * Null until attachLucyEnv runs; before that, createApplicationPane throws a
   * NullPointerException at the registration step.
   */
  private LucyEnvImpl lucyEnv;

  public InternalFrameApplicationFactory(FrameDesktopPane aDesktop) {
    desktop = aDesktop;
  }

  /**
   * Must run before createApplicationPane, which uses the Lucy environment.
   */
  public void attachLucyEnv(LucyEnvImpl aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  public ILcyApplicationPane createApplicationPane(ILcyApplicationPaneOwner aApplicationPaneOwner) {
    InternalFrameApplicationPane pane = new InternalFrameApplicationPane(aApplicationPaneOwner, lucyEnv, desktop);

    // A new pane has no values yet, so both reads return null: the icon stays as it is and the
    // tooltip is set to null. Values put later through putValue reach the listeners added next.
    setPaneIcon(pane, (ILcdIcon) pane.getValue(Action.SMALL_ICON));
    pane.addPropertyChangeListener(new SmallIconUpdater());

    pane.setContentToolTipText((String) pane.getValue(Action.SHORT_DESCRIPTION));
    pane.addPropertyChangeListener(new ShortDescriptionUpdater());

    // The manager is told about the pane only after both listeners are attached.
    lucyEnv.getUserInterfaceManager().getApplicationPaneManager().applicationPaneAdded(pane);
    return pane;
  }

  /**
   * aPaneType is ignored; every pane is an internal frame of the desktop.
   */
  public ILcyApplicationPane createApplicationPane(int aPaneType, ILcyApplicationPaneOwner aOwner) {
    return createApplicationPane(aOwner);
  }

  private static void setPaneIcon(InternalFrameApplicationPane aPane, ILcdIcon aIcon) {
    // A null icon leaves the current frame icon in place instead of resetting it.
    if (aIcon != null) {
      aPane.setFrameIcon(new TLcdSWIcon(aIcon));
    }
  }

  /**
   * The listener takes the pane from the event source, so one instance serves any pane, provided
   * the source is an InternalFrameApplicationPane.
   */
  private static class SmallIconUpdater implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // A null property name means any value may have changed, so the icon is refreshed too.
      if (Action.SMALL_ICON.equals(evt.getPropertyName()) || evt.getPropertyName() == null) {
        InternalFrameApplicationPane pane = (InternalFrameApplicationPane) evt.getSource();
        setPaneIcon(pane, (ILcdIcon) pane.getValue(Action.SMALL_ICON));
      }
    }
  }

  private static class ShortDescriptionUpdater implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // The null-name rule matches the icon updater. Unlike the icon, a null description is
      // applied as well, which clears the tooltip.
      if (Action.SHORT_DESCRIPTION.equals(evt.getPropertyName()) || evt.getPropertyName() == null) {
        InternalFrameApplicationPane pane = (InternalFrameApplicationPane) evt.getSource();
        pane.setContentToolTipText((String) pane.getValue(Action.SHORT_DESCRIPTION));
      }
    }
  }
}
