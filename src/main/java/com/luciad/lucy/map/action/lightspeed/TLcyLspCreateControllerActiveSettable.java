package com.luciad.lucy.map.action.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.map.action.KeepActiveCustomizer;
import com.luciad.internal.lucy.map.action.lightspeed.CreateControllerFactory;
import com.luciad.internal.lucy.map.touch.lightspeed.TouchCreateController;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationActiveSettable;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.controller.manipulation.ALspCreateControllerModel;
import com.luciad.view.lightspeed.controller.manipulation.TLspCreateController;
import com.luciad.view.lightspeed.controller.touch.TLspTouchCreateController;

import java.awt.Component;

/**
 * <p>A {@code ILcyActiveSettable} object for setting the mouse or touch controller on a
 * {@link com.luciad.view.lightspeed.ILspView} and also as the controller that will create a shape on that view.</p>
 *
 * @see com.luciad.view.lightspeed.controller.manipulation.TLspCreateController
 */
public class TLcyLspCreateControllerActiveSettable extends TLcyLspSetControllerActiveSettable
    implements ILcyCustomizableRepresentationActiveSettable {

  /**
   * The controller that creates shapes. It is not necessarily the one put on the view, which can
   * be a proxy that delegates to it.
   */
  private final TLspCreateController createController;

  /**
   * Creates a new TLcyLspCreateControllerActiveSettable that uses a mouse create controller.
   *
   * @param aCreateControllerModel the model for the create controller to use.
   * @param aLspMapComponent       the map component on which the controller is used.
   * @param aLucyEnv               the Lucy back-end.
   *
   * @return a new TLcyLspCreateControllerActiveSettable.
   */
  public static TLcyLspCreateControllerActiveSettable createMouseControllerActiveSettable(
      ALspCreateControllerModel aCreateControllerModel,
      ILcyLspMapComponent aLspMapComponent,
      ILcyLucyEnv aLucyEnv) {
    // The mouse variant always wraps a plain TLspCreateController built from the given model.
    TLspCreateController controller = new TLspCreateController(aCreateControllerModel);
    // Gives the controller's user-visible strings the same translator as the rest of Lucy.
    controller.setStringTranslator(TLcyLang.getStringTranslator());
    return CreateControllerFactory.createActiveController(controller, aLspMapComponent, aLucyEnv);
  }

  /**
   * Creates a new TLcyLspCreateControllerActiveSettable that uses a {@code TLspTouchCreateController}.
   *
   * @param aCreateControllerModel the model for the create controller to use.
   * @param aLspMapComponent       the map component on which the controller is used.
   * @param aLucyEnv               the Lucy back-end.
   *
   * @return a new TLcyLspCreateControllerActiveSettable.
   */
  public static TLcyLspCreateControllerActiveSettable createTouchControllerActiveSettable(
      ALspCreateControllerModel aCreateControllerModel,
      ILcyLspMapComponent aLspMapComponent,
      ILcyLucyEnv aLucyEnv) {
    TLspTouchCreateController controller = new TLspTouchCreateController(aCreateControllerModel);
    controller.setStringTranslator(TLcyLang.getStringTranslator());
    return CreateControllerFactory.createActiveController(controller, aLspMapComponent, aLucyEnv);
  }

  /**
   * Creates a new TLcyLspCreateControllerActiveSettable that uses a touch create controller
   * configured with the given properties.
   *
   * @param aCreateControllerModel the model for the create controller to use.
   * @param aLspMapComponent       the map component on which the controller is used.
   * @param aProperties            the properties to configure the controller with.
   * @param aConfigPrefix          the prefix of the configuration property keys.
   * @param aLucyEnv               the Lucy back-end.
   *
   * @return A new TLcyLspCreateControllerActiveSettable with the specified properties.
   */
  public static TLcyLspCreateControllerActiveSettable createTouchControllerActiveSettable(
      ALspCreateControllerModel aCreateControllerModel,
      ILcyLspMapComponent aLspMapComponent,
      ALcyProperties aProperties,
      String aConfigPrefix,
      ILcyLucyEnv aLucyEnv
  ) {
    // This variant takes its configuration from the properties under aConfigPrefix and sets no
    // translator here.
    TLspTouchCreateController controller = new TouchCreateController(aCreateControllerModel, aProperties, aConfigPrefix, aLspMapComponent, aLucyEnv);
    return CreateControllerFactory.createActiveController(controller, aLspMapComponent, aLucyEnv);
  }

  /**
   * Not final, because setKeepActiveIcon replaces it after construction.
   */
  private ILcdIcon keepActiveIcon = KeepActiveCustomizer.multipleShapesIcon;

  private final KeepActiveCustomizer actionHelper;

  /**
   * Constructs a new TLcyLspCreateControllerActiveSettable.  When this ILcyActiveSettable is set to active, it will
   * set the given <code>aControllerToSetOnView</code> as controller on the given <code>aView</code>.
   * The <code>aActionToTriggerAfterCreation</code> is triggered after the create controller committed an object.
   *
   * @param aCreateController            a {@link com.luciad.view.lightspeed.controller.ILspController} that can create objects.
   * @param aControllerToSetOnView       the controller to set as current controller on the view.  For example, this can be a proxy
   *                                     controller that delegates to the <code>aCreateController</code>.
   * @param aView                        the view to get and set the controller on.
   * @param aActionToTriggerAfterCreation the action to trigger after the create controller committed an object.
   * @param aLucyEnv                     the Lucy back-end.
   */
  public TLcyLspCreateControllerActiveSettable(TLspCreateController aCreateController,
                                               ILspController aControllerToSetOnView,
                                               ILspView aView,
                                               ILcdAction aActionToTriggerAfterCreation,
                                               ILcyLucyEnv aLucyEnv) {
    // Java requires the super call first, so the superclass already holds these arguments before
    // the null checks below run.
    super(aControllerToSetOnView, aView, aLucyEnv);

    TLinCheck.checkNotNull(aCreateController, "The create controller should not be null");
    TLinCheck.checkNotNull(aControllerToSetOnView, "The controller to set on the view should not be null");
    TLinCheck.checkNotNull(aView, "The view to set the controller on the view should not be null");
    TLinCheck.checkNotNull(aLucyEnv, "The Lucy back-end should not be null");

    // Must be assigned before createActionHelper runs, because the facade reads this field.
    this.createController = aCreateController;
    // Installs the after-commit action directly. The helper can replace it later through the
    // facade's setAfterAction.
    aCreateController.setActionToTriggerAfterCommit(aActionToTriggerAfterCreation);
    this.actionHelper = createActionHelper(aActionToTriggerAfterCreation);
  }

  /**
   * Builds the helper that manages keep-active behaviour. The facade lets it swap the after-commit
   * action and read the current icon.
   */
  private KeepActiveCustomizer createActionHelper(ILcdAction aActionToTriggerAfterCommit) {
    KeepActiveCustomizer.Facade facade = new KeepActiveCustomizer.Facade() {
      @Override
      public void setAfterAction(ILcdAction aAction) {
        if (createController != null) {
          createController.setActionToTriggerAfterCommit(aAction);
        }
      }

      @Override
      public ILcdIcon getKeepActiveIcon() {
        // Reads the field on every call, so an icon set later through setKeepActiveIcon is what
        // the helper sees.
        return keepActiveIcon;
      }
    };

    return new KeepActiveCustomizer(this, facade, aActionToTriggerAfterCommit);
  }

  @Override
  public Component customizeRepresentation(
      Component aDefaultComponent,
      ILcyActiveSettable aWrapperActiveSettable,
      ILcyActionBar aActionBar) {
    // The action-bar representation is entirely up to the keep-active helper.
    return actionHelper.customizeRepresentation(aDefaultComponent, aWrapperActiveSettable, aActionBar);
  }

  @Override
  public void setActive(boolean aActive) {
    // The helper is told about the change before the superclass sets or removes the controller on
    // the view.
    actionHelper.onActiveChanged(aActive);
    super.setActive(aActive);
  }

  /**
   * Returns the icon which used to indicate whether the action will keep the active status for consecutive draws
   */
  public ILcdIcon getKeepActiveIcon() {
    return keepActiveIcon;
  }

  /**
   * <p>Changes the icon which used to indicate whether the action will keep the active status for consecutive draws.</p>
   *
   * <p>This method fires a property change event with name "keepActiveIcon".</p>
   */
  public void setKeepActiveIcon(ILcdIcon aIcon) {
    ILcdIcon oldIcon = keepActiveIcon;
    keepActiveIcon = aIcon;
    firePropertyChange("keepActiveIcon", oldIcon, aIcon);
  }

  /**
   * Returns the create controller of this action.
   *
   * @return the controller of this action.
   */
  public final TLspCreateController getCreateController() {
    // This is the creating controller, which may differ from the one set on the view.
    return createController;
  }
}
