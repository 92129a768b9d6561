package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.ILcdAWTEventSource;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationActiveSettable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Support class for active settables that can be used repeatedly without re-selecting them from the action bar.
 * <p/>
 * A double-click, a shift-click or a double tap on the representation of the active settable turns on the
 * {@code keepActive} flag. The flag is turned off again when the active settable becomes inactive.
 * <p/>
 * While the flag is off, the after-commit action is handed to the facade; when the active settable gets deactivated
 * while the flag is on, the after-commit action is triggered.
 * <p/>
 * While the {@code keepActive} flag is {@code true} and the active settable is active, the button representing it is
 * decorated with the icon of the facade.
 */

public class KeepActiveCustomizer {

  /**
   * Decoration icon for multiple shapes.
   */
  public static final ILcdIcon multipleShapesIcon = TLcdIconFactory.create("multiple_shapes_deco");

  private final ILcyCustomizableRepresentationActiveSettable activeSettable;

  private final Facade facade;
  private final ILcdAction afterCommitAction;

  /**
   * Indicates whether this activeSettable should be repeatable. In other words, the user will not have to select it again
   * from the ActionBar until he decides to logically switch to another tool.
   */
  private boolean keepActive = false;

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Create a new instance of KeepActiveCustomizer
   *
   * @param aActiveSettable the active settable to customize
   * @param aFacade the facade that receives the after-commit action and provides the decoration icon
   * @param aActionToTriggerAfterCommit the action to trigger after a commit, may be null
   */
  public KeepActiveCustomizer(ILcyCustomizableRepresentationActiveSettable aActiveSettable, Facade aFacade, ILcdAction aActionToTriggerAfterCommit) {
    activeSettable = aActiveSettable;
    facade = aFacade;
    afterCommitAction = aActionToTriggerAfterCommit;
    // Registered at construction, so the flag resets on deactivation even before any
    // representation is customized.
    addActiveListener();
  }

  /**
   * Add the activeSettable as awt listener to be able to detect double-click and
   * add extra customization to make it repeatable.
   *
   * @param aDefaultComponent The default representation of the activeSettable
   * @param aWrapperActiveSettable the active settable that uses standard Lucy-wrapper.
   * @param aActionBar The action bar containing the representation
   * @return the aDefaultRepresentationComponent
   */
  public Component customizeRepresentation(Component aDefaultComponent, ILcyActiveSettable aWrapperActiveSettable, ILcyActionBar aActionBar) {
    // Automatically react on double-click.
    ActivationListener enabler = new ActivationListener();
    // Components that dispatch AWT events directly receive touch events too; plain components get
    // mouse clicks only.
    if ((aDefaultComponent instanceof ILcdAWTEventSource)) {
      // The component dispatches its AWT events, including touch events, to ILcdAWTEventListeners.
      ((ILcdAWTEventSource) aDefaultComponent).addAWTEventListener(enabler);
    } else {
      // This is a standard Awt-component.
      aDefaultComponent.addMouseListener(enabler);
    }

    // Buttons also report keyboard or programmatic presses through actionPerformed, which is
    // turned into a synthetic click.
    if (aDefaultComponent instanceof AbstractButton) {
      ((AbstractButton) aDefaultComponent).addActionListener(enabler);
      // Decorate the button icon while the keep active flag is on.
      new IconUpdater((AbstractButton) aDefaultComponent);
    }

    return aDefaultComponent;
  }

  /**
   * When the active setable gets deactivated, triggers the after-commit action if the keepActive flag
   * was on, and resets the flag.
   *
   * @param aActive the new active state of the active setable.
   */
  public void onActiveChanged(boolean aActive) {
    if (activeSettable.isActive() && !aActive) {
      if (isKeepActive()) {
        // The after-commit action runs only when keepActive was on, because while it is off the
        // facade already owns that action.
        if (afterCommitAction != null && afterCommitAction.isEnabled()) {
          afterCommitAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, ""));
        }
      }
      // The active property just turned to false so reset the keepActiveFlag.
      setKeepActive(false);
    }
  }

  /**
   * If the active property turns to false, then the keepActive needs to be reset even if it was
   * not modified by {@link ActivationListener#handleAWTEvent(java.awt.AWTEvent)}.
   */
  private void addActiveListener() {
    activeSettable.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // Any deactivation clears the flag, including ones that do not go through onActiveChanged.
        if ("active".equals(evt.getPropertyName()) && Boolean.FALSE.equals(evt.getNewValue())) {
          setKeepActive(false);
        }
      }
    });
  }

  /**
   * Check the current status of the keepActive state.
   *
   * @return the current state of the keepActive flag.
   */
  private boolean isKeepActive() {
    return keepActive;
  }

  /**
   * Sets the state of the keepActive flag. The flag ensures that the active setable remains
   * active, along with its custom representation, even after having finished its work.
   *
   * @param aKeepActive whether the active setable should stay active.
   */
  private void setKeepActive(boolean aKeepActive) {
    // The facade is updated on every call, even when the flag does not change; the event fires
    // only on a change.
    boolean oldKeepActive = keepActive;
    keepActive = aKeepActive;
    // the facade only gets the after-commit action while keepActive is off
    ILcdAction afterAction = aKeepActive ? null : afterCommitAction;
    facade.setAfterAction(afterAction);

    fPropertyChangeSupport.firePropertyChange("keepActive", oldKeepActive, aKeepActive);
  }

  /**
   * Is the event a keep event: a left double-click, a left shift-click or a double tap.
   *
   * @param aEvent the <code>AWTEvent</code> to check.
   *
   * @return true if the flag must be turned on.
   */
  protected boolean isActivationEvent(AWTEvent aEvent) {
    if (aEvent instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) aEvent;
      // Qualifies when the left button is double-clicked or clicked with shift held.
      return SwingUtilities.isLeftMouseButton(mouseEvent) && (mouseEvent.getClickCount() == 2 || (mouseEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0);
    } else if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint touch = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      // Only the release of a second tap counts, so a double tap fires once.
      return touch.getState() == TLcdTouchPoint.State.UP && touch.getTapCount() == 2;
    }
    return false;
  }

  private class ActivationListener extends MouseAdapter implements ILcdAWTEventListener, ActionListener {

    public void mouseClicked(MouseEvent e) {
      handleAWTEvent(e);
    }

    public void actionPerformed(ActionEvent e) {
      Component source = (Component) e.getSource();
      // The synthetic click has click count 1 and keeps the action's modifiers, so only a shift
      // press turns keepActive on here.
      MouseEvent fake = new MouseEvent(source, MouseEvent.MOUSE_CLICKED, e.getWhen(), e.getModifiers() | InputEvent.BUTTON1_MASK, source.getX(), source.getY(), 1, false, MouseEvent.BUTTON1);
      handleAWTEvent(fake);
    }

    public void handleAWTEvent(AWTEvent e) {
      if (isActivationEvent(e)) {
        setKeepActive(true);
      }
    }
  }

  private class IconUpdater implements PropertyChangeListener {

    private Icon originalIcon;

    private WeakReference<AbstractButton> buttonRef;

    public IconUpdater(AbstractButton aButton) {
      // Only a weak reference to the button is kept, so this listener does not keep the button alive.
      buttonRef = new WeakReference<AbstractButton>(aButton);
      fPropertyChangeSupport.addPropertyChangeListener(this);
    }

    private void updateIcon(AbstractButton aButton) {
      // Remembers the undecorated icon, so stacking overlays on top of an overlay is avoided.
      if (originalIcon == null || !(aButton.getIcon() instanceof OverlapIcon)) {
        //in this case, do not overwrite original icon with OverlapIcon one
        originalIcon = aButton.getIcon();
      }
      // Decorated only while the flag is on and the settable is active.
      aButton.setIcon(isKeepActive() && activeSettable.isActive() ? new OverlapIcon(originalIcon, facade.getKeepActiveIcon()) : originalIcon);
    }

    /**
     * Set or unset the decoration of the ActiveSettable button in the ActionBar, based on the keepActive flag.
     *
     * @param aEvt the PropertyChangeEvent that triggers the update of the decoration.
     */
    public void propertyChange(PropertyChangeEvent aEvt) {
      if ("keepActive".equals(aEvt.getPropertyName()) || "active".equals(aEvt.getPropertyName())) {
        AbstractButton button = buttonRef.get();
        // Once the button is collected, the listener removes itself.
        if (button == null) {
          fPropertyChangeSupport.removePropertyChangeListener(this);
        } else {
          updateIcon(button);
        }
      }
    }
  }

  /**
   * This class is used to decorate the icon of the tool button shown in the ActionBar.
   */
  private static class OverlapIcon implements Icon {

    private Icon mainIcon;
    private ILcdIcon overlapIcon;

    public OverlapIcon(Icon aMainIcon, ILcdIcon aOverlapIcon) {
      mainIcon = aMainIcon;
      overlapIcon = aOverlapIcon;
    }

    /**
     * The overlay is painted at the same origin, on top of the main icon.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (mainIcon != null) {
        mainIcon.paintIcon(c, g, x, y);
      }
      overlapIcon.paintIcon(c, g, x, y);
    }

    public int getIconWidth() {
      // The size follows the main icon, and falls back to the overlay when there is no main icon.
      return mainIcon != null ? mainIcon.getIconWidth() : overlapIcon.getIconWidth();
    }

    public int getIconHeight() {
      return mainIcon != null ? mainIcon.getIconHeight() : overlapIcon.getIconHeight();
    }
  }

  public interface Facade {
    void setAfterAction(ILcdAction aAction);

    ILcdIcon getKeepActiveIcon();
  }
}
