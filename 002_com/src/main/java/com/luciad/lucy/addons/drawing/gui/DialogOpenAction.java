package com.luciad.lucy.addons.drawing.gui;

import com.luciad.gui.BasicMenuAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.drawing.actions.ToolItemFactory;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ActionBarCallbacks;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * An action to create a dialog based on an {@link ToolItemFactory} supplier
 */

final class DialogOpenAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends BasicMenuAction implements ILcyCustomizableRepresentationAction {

  private final ToolItemFactory<S, T> componentFactory;
  private final ALcyProperties context;
  private final TLcyDrawingAddOn addOn;
  private final S target;
  private final ALcyFormatBar settings;
  private final ILcyLucyEnv lucyEnv;
  private final String title;

  /**
   * Constructs a dialog based action using an {@link ToolItemFactory} object
   *
   * @param aTitle       the title to show as the dialog's title
   * @param aFactory     the {@link ToolItemFactory} to use to create the components of the dialog
   * @param aContext     the context used to configure the tool item factory
   * @param aTarget      the view with respect to which the drawing tool item factories get their data
   * @param aSettings    associated with the active layer
   * @param aTLcyAddOn  the drawing add-on
   * @param aLucyEnv     the lucy environment
   */
  public DialogOpenAction(String aTitle,
                          ToolItemFactory<S, T> aFactory,
                          ALcyProperties aContext,
                          S aTarget,
                          ALcyFormatBar aSettings,
                          TLcyDrawingAddOn aTLcyAddOn,
                          ILcyLucyEnv aLucyEnv
  ) {

    componentFactory = aFactory;
    context = aContext;
    addOn = aTLcyAddOn;
    target = aTarget;
    settings = aSettings;
    lucyEnv = aLucyEnv;
    title = aTitle;

    // This component is built only to mirror its enabled state. The listener keeps the action
    // enabled in step with it for as long as the component lives.
    Component tentativeComponent = aFactory.createComponent(aContext, aTLcyAddOn, aSettings, aTarget);
    tentativeComponent.addPropertyChangeListener("enabled", new EnabledPropertyListener(this));
    setEnabled(tentativeComponent.isEnabled());
  }

  @Override
  public Component customizeRepresentation(Component aRepresentation,
                                           ILcdAction aAction,
                                           ILcyActionBar aActionBar) {
    // Action bars implementing ActionBarCallbacks embed a fresh factory component directly; other
    // bars keep the default representation.
    if (aActionBar instanceof ActionBarCallbacks) {
      return componentFactory.createComponent(context, addOn, settings, target);
    }
    return aRepresentation;
  }

  @Override
  public void actionPerformed(ActionEvent aAe) {
    // Every invocation builds a new component and shows it in a dialog whose only option is Close.
    Frame parent = TLcdAWTUtil.findParentFrame(aAe.getSource());
    FileDialogs.getInstance(lucyEnv).showOptionDialog(
        parent,
        componentFactory.createComponent(context, addOn, settings, target),
        title,
        new String[]{Language.getString("Close")}, Language.getString("Close")
    );
  }
}
