package com.luciad.lucy.map.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lucy.map.action.KeepActiveCustomizer;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationActiveSettable;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.controller.ALcyGXYNewControllerModel;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Adapts a new-shape controller to an {@link ILcyActiveSettable}. User input in the {@link ILcdGXYView}
 * creates a new shape when the {@code ActiveSettable} is active.<br>
 * <br>
 * This class provides a keep-active functionality out of the box. Once this functionality is activated by the end user, the {@code ActiveSettable} can receive multiple interactions to draw various
 * shapes.
 *
 * @param <T> the type of the ILcdGXYController that can be used by the subclasses of this class
 */
public abstract class ALcyGXYNewControllerActiveSettable<T extends ILcdGXYController> extends TLcyGXYSetControllerActiveSettable implements ILcyCustomizableRepresentationActiveSettable {

  /**
   * The default icon shown on the keep-active button. Changes made through setKeepActiveIcon are
   * read lazily by the facade.
   */
  private ILcdIcon keepActiveIcon = KeepActiveCustomizer.multipleShapesIcon;
  private T gxyNewController;
  private final KeepActiveCustomizer customizationHelper;

  //constructors

  /**
   * Constructor to be used by subclasses. It delegates to
   * {@link #ALcyGXYNewControllerActiveSettable(ALcdGXYNewControllerModel2, ILcyMapComponent, ILcyLucyEnv)}
   * with the map component of the given controller model.
   *
   * @param aControllerModel the model for this controller. This object will control how this {@code ActiveSettable} will react on certain user actions.
   * @param aLucyEnv         the Lucy back-end associated with this {@code ActiveSettable}
   */
  protected ALcyGXYNewControllerActiveSettable(ALcyGXYNewControllerModel aControllerModel, ILcyLucyEnv aLucyEnv) {
    // Uses the map component carried by the controller model itself.
    this(aControllerModel, aControllerModel.getMapComponent(), aLucyEnv);
  }

  /**
   * Constructor to be used by subclasses.
   *
   * @param aNewControllerModel the model for this controller. This object will control how this {@code ActiveSettable} will react on certain user actions.
   * @param aMapComponent       the map component associated with this {@code ActiveSettable}
   * @param aLucyEnv            the Lucy back-end associated with this {@code ActiveSettable}
   */
  protected ALcyGXYNewControllerActiveSettable(ALcdGXYNewControllerModel2 aNewControllerModel, ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    this(aNewControllerModel, aMapComponent, ApplicationPaneUtil.createSelectControllerAction(aMapComponent), aLucyEnv);
  }

  ALcyGXYNewControllerActiveSettable(ALcdGXYNewControllerModel2 aNewControllerModel, ILcyMapComponent aMapComponent, ILcdAction aActionToTriggerAfterCreation, ILcyLucyEnv aLucyEnv) {
    // No controller is passed yet, because it can only be built after the abstract factory methods
    // run. It is set below with setGXYController.
    super(null, aMapComponent.getMainGXYView(), aLucyEnv);

    // This calls an abstract method from a constructor. Subclass fields are not yet initialized at
    // that point, so implementations must not depend on them.
    gxyNewController = createNewController(aNewControllerModel, aMapComponent);
    addSnapList(gxyNewController, aMapComponent.getSnapList());

    // The after-creation action is wired before the navigation wrapper is built around the
    // controller.
    setActionAfterCreation(gxyNewController, aActionToTriggerAfterCreation);
    ILcdGXYController navigationController = createNavigationController(gxyNewController, aMapComponent);
    // The view receives the navigation wrapper, not the raw new-shape controller.
    setGXYController(navigationController);

    // Created last, because the facade reads gxyNewController, which must already be assigned.
    customizationHelper = createCustomizationHelper(aActionToTriggerAfterCreation);
  }

  private KeepActiveCustomizer createCustomizationHelper(ILcdAction aActionToTriggerAfterCommit) {
    KeepActiveCustomizer.Facade facade = new KeepActiveCustomizer.Facade() {
      @Override
      public void setAfterAction(ILcdAction aAction) {
        // Guards against the facade being called before the controller is assigned.
        if (gxyNewController != null) {
          // The keep-active customizer swaps the after-creation action here to switch between
          // single-shape and multi-shape mode.
          setActionAfterCreation(gxyNewController, aAction);
        }
      }

      @Override
      public ILcdIcon getKeepActiveIcon() {
        return ALcyGXYNewControllerActiveSettable.this.keepActiveIcon;
      }
    };
    return new KeepActiveCustomizer(this, facade, aActionToTriggerAfterCommit) {
      @Override
      protected boolean isActivationEvent(AWTEvent aEvent) {
        // The commit gesture is also the gesture that activates keep-active mode.
        return ALcyGXYNewControllerActiveSettable.this.isCommitEvent(aEvent);
      }
    };
  }

  /**
   * Constructor to be used by subclasses.
   *
   * @param aNewController              the {@code ILcdGXYController} that creates new shapes.
   * @param aGXYView                    the {@code ILcdGXYView} where {@code aNewController} will be set to.
   * @param aActionToTriggerAfterCreation is the action that will get invoked after an object has been created.
   * @param aLucyEnv                    the Lucy back-end associated with this {@code ActiveSettable}
   */
  protected ALcyGXYNewControllerActiveSettable(T aNewController, ILcdGXYView aGXYView, ILcdAction aActionToTriggerAfterCreation, ILcyLucyEnv aLucyEnv) {
    // In this variant the new controller itself is set on the view.
    this(aNewController, aGXYView, aActionToTriggerAfterCreation, aNewController, aLucyEnv);
  }

  /**
   * Constructor to be used by subclasses.
   *
   * @param aNewController              the {@code ILcdGXYController} that creates new shapes.
   * @param aGXYView                    the {@code ILcdGXYView} where {@code aNewController} will be set to.
   * @param aActionToTriggerAfterCreation is the action that will get invoked after an object has been created.
   * @param aControllerToSetToView      the controller to be set as a controller to the {@code ILcdGXYView}. This is typically a parent controller of the aNewController.
   * @param aLucyEnv                    the Lucy back-end associated with this {@code ActiveSettable}
   */
  protected ALcyGXYNewControllerActiveSettable(T aNewController, ILcdGXYView aGXYView, ILcdAction aActionToTriggerAfterCreation, ILcdGXYController aControllerToSetToView, ILcyLucyEnv aLucyEnv) {
    // Here the controller is supplied directly, so no navigation wrapper or snap list is set up.
    super(aControllerToSetToView, aGXYView, aLucyEnv);
    gxyNewController = aNewController;

    setActionAfterCreation(gxyNewController, aActionToTriggerAfterCreation);

    customizationHelper = createCustomizationHelper(aActionToTriggerAfterCreation);
  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcyActiveSettable aWrapperActiveSettable, ILcyActionBar aActionBar) {
    return customizationHelper.customizeRepresentation(aDefaultComponent, aWrapperActiveSettable, aActionBar);
  }

  /**
   * Determines whether the given event is a commit event.
   * A commit event is a double left click, a shift+left click or a double tap.
   * @param aEvent the input event
   * @return true if the event is a commit event
   */
  boolean isCommitEvent(AWTEvent aEvent) {
    if (aEvent instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) aEvent;
      // Only the left button counts. A double click, or any click with Shift held, commits; for
      // example, a right double click does not.
      return SwingUtilities.isLeftMouseButton(mouseEvent)
             && (mouseEvent.getClickCount() == 2
                 || (mouseEvent.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0);
    } else if (aEvent instanceof TLcdTouchEvent) {
      // For touch input only the touch point that changed is inspected. A double tap counts only
      // when it is released.
      TLcdTouchPoint touch = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      return touch.getState() == TLcdTouchPoint.State.UP
             && touch.getTapCount() == 2;
    } else {
      return false;
    }
  }

  @Override
  public void setActive(boolean aActive) {
    // The customizer is notified before the superclass changes the active state.
    customizationHelper.onActiveChanged(aActive);
    super.setActive(aActive);
  }

  /**
   * The icon of the keep active button
   *
   * @return the icon of the keep active button
   */
  public ILcdIcon getKeepActiveIcon() {
    return keepActiveIcon;
  }

  /**
   * The icon of the keep active button
   *
   * @param aIcon the new icon of the keep active button
   */
  public void setKeepActiveIcon(ILcdIcon aIcon) {
    ILcdIcon oldIcon = keepActiveIcon;
    keepActiveIcon = aIcon;
    // A property change is fired so that representations showing the icon can refresh.
    firePropertyChange("keepActiveIcon", oldIcon, aIcon);
  }

  /**
   * Returns the shape creator controller of this {@code ActiveSettable}.
   * @return the shape creator controller
   */
  public T getGXYNewController(){
    return gxyNewController;
  }


  /**
   * Creates a new shape creator controller
   * @param aNewControllerModel the controller model for this controller
   * @param aMapComponent the map component associated with the actives settable
   * @return the new controller
   */
  abstract T createNewController(ALcdGXYNewControllerModel2 aNewControllerModel, ILcyMapComponent aMapComponent);

  /**
   * Add a snap list on the controller
   * @param aController the controller to snap on the given snap list
   * @param aSnapList the given snap list
   */
  abstract void addSnapList(T aController, ILcdGXYLayerSubsetList aSnapList);

  /**
   * Sets the action to trigger after creating an object
   * @param aController the controller
   * @param aAction the action to trigger after creating an object
   */
  abstract void setActionAfterCreation(T aController, ILcdAction aAction);

  /**
   * Creates the controller to be set to the view as navigation controller
   * @param aController the shape creator controller
   * @param aMapComponent the map component
   * @return the controller to be set to the view as navigation controller
   */
  abstract ILcdGXYController createNavigationController(T aController, ILcyMapComponent aMapComponent);
}
