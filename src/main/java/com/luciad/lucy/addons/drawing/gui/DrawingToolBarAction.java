package com.luciad.lucy.addons.drawing.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.gui.action.AbstractMenuAction;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Action that shows the component of its factory in a tool bar, and in a modal dialog when performed.
 * The enabled state of the action follows the enabled state of that component.
 */
final class DrawingToolBarAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer>
    extends ALcdAction
    implements ILcyCustomizableRepresentationAction {

  private final AbstractMenuAction<S, T> changeStyleComponentFactory;
  private final ALcyProperties properties;
  private final TLcyDrawingAddOn drawingAddOn;
  private final S view;
  private final ALcyFormatBar formatBar;
  private final ILcyLucyEnv fLucyEnv;
  private final String dialogTitle;

  /**
   * Creates a new action that shows the component created by the given factory.
   *
   * @param aDialogTitle               The title of the dialog.
   * @param aChangeStyleComponentFactory Creates a component to change the style of selected shapes
   * @param aProperties                the configuration.
   * @param aView                      The graphical view.
   * @param aFormatBar                 The format bar.
   * @param aDrawingAddOn              The drawing add-on.
   * @param aLucyEnv                   The Lucy environment.
   */
  public DrawingToolBarAction(String aDialogTitle, AbstractMenuAction<S, T> aChangeStyleComponentFactory,
                              ALcyProperties aProperties,
                              S aView, ALcyFormatBar aFormatBar,
                              TLcyDrawingAddOn aDrawingAddOn, ILcyLucyEnv aLucyEnv) {
    changeStyleComponentFactory = aChangeStyleComponentFactory;
    properties = aProperties;
    drawingAddOn = aDrawingAddOn;
    view = aView;
    formatBar = aFormatBar;
    fLucyEnv = aLucyEnv;
    dialogTitle = aDialogTitle;
    // This component is created only to track the enabled state. The components shown in the tool
    // bar or the dialog are separate instances and do not drive it.
    Component component = changeStyleComponentFactory.createComponent(properties, drawingAddOn, formatBar, view);
    component.addPropertyChangeListener("enabled", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // The enabled property must report a Boolean. A null new value would throw a
        // NullPointerException on unboxing.
        setEnabled((Boolean) evt.getNewValue());
      }
    });
    setEnabled(component.isEnabled());
  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    // Only tool bars show the live component. Menus and other action bars keep the default
    // representation, which opens the dialog.
    if (aActionBar instanceof ILcyToolBar) {
      return changeStyleComponentFactory.createComponent(properties, drawingAddOn, formatBar, view);
    } else {
      return aDefaultComponent;
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Frame parent = TLcdAWTUtil.findParentFrame(e.getSource());

    TLinUserDialog userDialog = TLinUserDialog.getSharedInstance(fLucyEnv);
    // A fresh component is built for every invocation. The modal dialog blocks until Close is
    // pressed.
    Component component = changeStyleComponentFactory.createComponent(properties, drawingAddOn, formatBar, view);
    userDialog.showModalDialog(parent, component, dialogTitle, new String[]{TLcyLang.getString("Close")}, TLcyLang.getString("Close"));
  }
}
