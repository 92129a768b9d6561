/*
 * Builds the fill color drop-down: an arrow action bar whose button shows the current fill color
 * on a ColorBarIcon. The bar holds a "No Fill" entry and a color chooser entry, and both are
 * registered with the undo manager. The FillColorAction created here attaches its own listener,
 * which keeps the icon and the bar in step with the selection. An EnabledChangeListener mirrors
 * the action's enabled state onto the bar.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.drawing.style.DefaultStyle;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractButton;

/**
 * Menu with fill color choices.
 */
public class FillColorMenu<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends ToolItemFactory<S, T> {

  private final boolean hasTransparency;

  public FillColorMenu(String key, boolean hasTransparency) {
    super("fillColorMenu", "Fill color", key);
    this.hasTransparency = hasTransparency;
  }

  @Override
  public Component createComponent(ALcyProperties properties, TLcyDrawingAddOn drawingAddOn, ALcyFormatBar layerProperty, S mapView) {
    // No icon is passed here because the button receives a ColorBarIcon below, and its text is
    // cleared so that only that icon shows.
    ArrowActionBar actionBar = new ArrowActionBar(
        getShortDescription(properties, "Select the fill color"),
        null,
        drawingAddOn.getLucyEnv().getHelpManager(),
        hasTransparency ? 1 : 0
    );
    String prefix = "edit.";
    String[] path = loadItems(properties);
    TLcyGroupDescriptor[] groups = createGroups(properties);
    final RemoveFillAction removeAction = new RemoveFillAction(mapView, drawingAddOn, layerProperty);
    removeAction.setName(Language.getString("No Fill"));
    removeAction.addUndoableListener(drawingAddOn.getLucyEnv().getUndoManager());
    setHelpId(properties, actionBar, removeAction);
    actionBar.insertAction(removeAction, TLcyGroupDescriptor.DEFAULT, path, groups);
    SymbolizerPropertyProvider fillProvider = new SymbolizerPropertyProvider(drawingAddOn);
    ILcdIcon originalIcon = getSmallIcon(properties, "fill_color");
    ColorBarIcon colorIcon = new ColorBarIcon(originalIcon);
    // The icon starts with the fill color that the provider reports for the current layer and
    // view, before any selection event arrives.
    colorIcon.setColor((Color) fillProvider.getFillColorValue(layerProperty, (ILcdTreeLayered) mapView).get());
    AbstractButton button = actionBar.getButton();
    button.setIcon(new TLcdSWIcon(colorIcon));
    button.setText("");

    if (layerProperty.getLayer() == null) {
      actionBar.setItemsEnabled(false);
      button.setEnabled(false);
    }

    // Read from edit.fillcolor.transparencychooser with a default of true. This setting controls
    // the color dialog, separately from hasTransparency, which only goes to the bar.
    boolean transparencyChooser = properties.getBoolean(prefix + "fillcolor.transparencychooser", true);
    DefaultStyle defaultStyle = DefaultStyle.getInstance(properties);
    FillColorAction action = new FillColorAction(mapView, drawingAddOn, layerProperty, transparencyChooser, defaultStyle.getFillColor(), colorIcon, actionBar);
    action.setName(Language.getString("Choose Fill Color"));
    action.addUndoableListener(drawingAddOn.getLucyEnv().getUndoManager());
    actionBar.insertAction(action, TLcyGroupDescriptor.DEFAULT, path, groups);
    setHelpId(properties, actionBar, action);
    action.addPropertyChangeListener(new EnabledChangeListener(this, actionBar, action));
    // The listener only reacts to later changes, so the bar is synced once here. The
    // FillColorAction constructor has already disabled the action when there is no layer or the
    // layer has no polygon style.
    actionBar.setEnabled(action.isEnabled());

    return actionBar.getComponent();
  }
}
