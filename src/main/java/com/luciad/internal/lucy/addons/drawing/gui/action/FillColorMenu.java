/*
 * Builds the fill color pop-up toolbar with two entries, a "No Fill" action and a color chooser
 * action, and shows a colored icon tinted with the current fill color on its button. The icon and
 * the toolbar are handed to FillColorAction, whose listener later recolors the icon and enables or
 * disables the toolbar. A property change listener also copies the action's enabled flag onto the
 * toolbar. The default fill color and the transparency chooser option are read from the
 * properties.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.SwingConstants;

/**
 * A toolbar for setting the fill color of a shape
 */
public class FillColorMenu<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractMenuAction<S, T> {

  private final boolean verticalOrientation;

  public FillColorMenu(String aToolBarID, boolean aVerticalOrientation) {
    super("fillColorMenu", "Fill color", aToolBarID);
    verticalOrientation = aVerticalOrientation;
  }

  @Override
  public Component createComponent(ALcyProperties aProperties, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, S aView) {
    final ActionToolBar tb = new ActionToolBar(getShortDescription(aProperties, "Select the fill color"),
                                               null,
                                               aDrawingAddOn.getLucyEnv().getHelpManager(),
                                               verticalOrientation ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);

    // Prefix for the property key read below, giving "edit.fillcolor.transparencychooser".
    final String prefix = "edit.";
    final String[] menus = getMenus(aProperties);
    final TLcyGroupDescriptor[] groups = getGroups(aProperties);

    // Inserted before the chooser action, with the same menus and groups, and reports to the undo
    // manager like the chooser does.
    final RemoveFillAction<S, T> remove_fill_action = new RemoveFillAction<>(aView, aDrawingAddOn, aFormatBar);
    remove_fill_action.setName(TLcyLang.getString("No Fill"));
    remove_fill_action.addUndoableListener(aDrawingAddOn.getLucyEnv().getUndoManager());
    setHelpID(aProperties, tb, remove_fill_action);
    tb.insertAction(remove_fill_action,
                    TLcyGroupDescriptor.DEFAULT,
                    menus, groups);

    DetermineSLDStyleSettings determineSLDStyleSettings = new DetermineSLDStyleSettings(aDrawingAddOn);
    ILcdIcon basicIcon = getSmallIcon(aProperties, "fill_color");

    final ColoredIcon colored_icon = new ColoredIcon(basicIcon);
    // The first tint is the fill color found for the current format bar and view, and it may be
    // null.
    colored_icon.setColor(determineSLDStyleSettings.getFillColorInfo(aFormatBar, aView).get());

    final AbstractButton button = tb.getButton();
    // The TLcdSWIcon wrapper turns the tinted icon into a Swing icon, and the empty text leaves
    // the button showing only that icon.
    button.setIcon(new TLcdSWIcon(colored_icon));
    button.setText("");

    // With no layer, the toolbar and its button start disabled.
    if (aFormatBar.getLayer() == null) {
      tb.setEnabledState(false);
      button.setEnabled(false);
    }

    // Defaults to true when the property is absent.
    final boolean show_transparency_chooser = aProperties.getBoolean(prefix + "fillcolor.transparencychooser", true);
    SldSettings defaultStyleUtil = SldSettings.getInstance(aProperties);

    final FillColorAction<S, T> change_fill_action = new FillColorAction<>(aView, aDrawingAddOn, aFormatBar,
                                                                           show_transparency_chooser,
                                                                           defaultStyleUtil.getFillColor(),
                                                                           colored_icon, tb);
    change_fill_action.setName(TLcyLang.getString("Choose Fill Color"));
    change_fill_action.addUndoableListener(aDrawingAddOn.getLucyEnv().getUndoManager());
    tb.insertAction(change_fill_action,
                    TLcyGroupDescriptor.DEFAULT,
                    menus, groups);
    setHelpID(aProperties, tb, change_fill_action);

    // Reacts only to "enabled" changes, so whenever the action's listener enables or disables the
    // action, the toolbar follows.
    PropertyChangeListener listener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("enabled".equals(evt.getPropertyName())) {
          tb.setEnabled(change_fill_action.isEnabled());
        }
      }
    };
    change_fill_action.addPropertyChangeListener(listener);

    // The state is synced once here because the action may already have disabled itself in its
    // constructor, before this listener was added.
    tb.setEnabled(change_fill_action.isEnabled());

    return tb.getComponent();
  }
}
