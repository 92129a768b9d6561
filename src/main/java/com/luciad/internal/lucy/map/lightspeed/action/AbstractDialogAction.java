/*
 * Base for actions that show a container supplied by a subclass. On a tool bar the action becomes
 * a PopupPanelButton that pops up that container, and on any other action bar the default
 * representation is kept. When performed, the action shows the same container in a modal dialog
 * with a single Close option. The button's icon and tooltip come from the wrapper action's
 * "SmallIcon" and "ShortDescription" values when they are set, and otherwise fall back to the
 * subclass icon and the constructor tooltip.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.samples.common.gui.PopupPanelButton;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.map.lightspeed.TLcyLspMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Utility class for actions that simply open a dialog.
 */
public abstract class AbstractDialogAction extends ALcdAction implements ILcyCustomizableRepresentationAction {
  private TLcyLspMapComponent mapComponent;
  private ILcyLucyEnv fLucyEnv;
  private ILspView view;
  /**
   * Starts as the constructor argument, and is overwritten by customizeRepresentation when the
   * wrapper action has a String short description; the new value stays for later calls.
   */
  private String toolTipText;

  public AbstractDialogAction(String aName, ILcdIcon aIcon, TLcyLspMapComponent aMapComponent, ILcyLucyEnv aLucyEnv, ILspView aView, String aToolTipText) {
    super(aName, aIcon);
    mapComponent = aMapComponent;
    fLucyEnv = aLucyEnv;
    view = aView;
    toolTipText = aToolTipText;
  }

  public ILspView getView() {
    return view;
  }

  public TLcyLspMapComponent getMapComponent() {
    return mapComponent;
  }

  protected abstract Icon getDefaultIcon();

  @Override
  public Component customizeRepresentation(Component aDefaultRepresentation, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    // Only tool bars get the popup button; for any other ILcyActionBar the default component is
    // returned unchanged.
    if (aActionBar instanceof ILcyToolBar) {
      Object shortDescription = aWrapperAction.getValue("ShortDescription");
      if (shortDescription instanceof String) {
        toolTipText = (String) shortDescription;
      }
      // An icon set on the wrapper is adapted to Swing with TLcdSWIcon; any other value, including
      // null, falls back to getDefaultIcon().
      Object value = aWrapperAction.getValue("SmallIcon");
      Icon icon;
      if (value instanceof ILcdIcon) {
        icon = new TLcdSWIcon((ILcdIcon) value);
      } else {
        icon = getDefaultIcon();
      }
      // The cast requires getContainer() to return a JComponent here, or a ClassCastException is
      // thrown.
      PopupPanelButton lightingButton = new PopupPanelButton((JComponent) getContainer());
      lightingButton.setIcon(icon);
      lightingButton.setToolTipText(toolTipText);
      return lightingButton;
    }
    return aDefaultRepresentation;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // The parent frame is looked up from the event source, so the dialog is placed relative to the
    // window that fired the action.
    Frame parentFrame = TLcdAWTUtil.findParentFrame(aEvent);
    TLinUserDialog userDialog = TLinUserDialog.getSharedInstance(fLucyEnv);
    Container container = getContainer();
    // The container's name and a single Close option are passed to the dialog from
    // getSharedInstance for this Lucy environment; the Close label is also given as the default
    // option.
    userDialog.showModalDialog(parentFrame, container, container.getName(), new String[]{TLcyLang.getString("Close")}, TLcyLang.getString("Close"));
  }

  /**
   * Called on every toolbar customization and on every actionPerformed.
   */
  protected abstract Container getContainer();
}
