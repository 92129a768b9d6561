/*
 * Offers the editor's presets as a "Predefined" popup button in a tool bar. The action stays
 * hidden until the editor holds a color map and at least one preset exists. Each color map change
 * rebuilds every popup menu that is still reachable, and each menu item applies its preset through
 * ColorMapPresetAction. The action's enabled state follows the editor's.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.common.gui.PopupMenuButton;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ActionBarCallbacks;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.RasterLevels;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class ColorMapPresetsAction extends ALcdAction
  implements ILcyCustomizableRepresentationAction {

  final ColorMapEditor editor;
  /**
   * Weak references let the popup menus of discarded buttons be collected; cleared entries are
   * skipped but stay in the set.
   */
  private final Set<WeakReference<JPopupMenu>> popupMenus = new HashSet<>();

  ColorMapPresetsAction(final ColorMapEditor aEditor) {
    this.editor = aEditor;
    putValue("Visible", false);
    editor.addPropertyChangeListener("object", event -> {
      this.onColorMapChanged((RasterLevels) event.getNewValue());
    });
    editor.addPropertyChangeListener("enabled", event -> {
      this.syncEnabled();
    });
  }

  private void syncEnabled() {
    setEnabled(this.editor.isEnabled());
  }

  @Override
  public Component customizeRepresentation(Component aRepresentation, ILcdAction aMenuAction, ILcyActionBar aActionBar) {
    // Other action bars get the plain representation back, and actionPerformed then throws, so the
    // action only works in bars implementing ActionBarCallbacks.
    if (!(aActionBar instanceof ActionBarCallbacks)) {
      return aRepresentation;
    }

    final JPopupMenu popupMenu = new JPopupMenu();
    popupMenus.add(new WeakReference<>(popupMenu));
    final PopupMenuButton button = new PopupMenuButton(popupMenu);
    button.setText(Language.getString("Predefined"));
    button.setFont(new JLabel().getFont());
    button.setEnabled(isEnabled());
    // Keeps the button's enabled state in step with this action, which itself follows the editor
    // through syncEnabled.
    addPropertyChangeListener(event -> {
      if ("enabled".equals(event.getPropertyName())) {
        button.setEnabled(isEnabled());
      }
    });
    populateMenu(popupMenu);
    return button;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    throw new UnsupportedOperationException("This action can only be inserted into an ILcyToolBar");
  }

  final void onColorMapChanged(RasterLevels aRasterLevels) {
    if (aRasterLevels == null) {
      putValue("Visible", false);
      return;
    }
    // A null map or an empty preset list hides the button; menus are only refreshed when the
    // button is shown.
    if (editor.presets.isEmpty()) {
      putValue("Visible", false);
    } else {
      putValue("Visible", true);
      popupMenus.stream()
          .map(Reference::get)
          .filter(Objects::nonNull)
          .forEach(this::populateMenu);
    }
  }

  private void populateMenu(JPopupMenu aPopupMenu) {
    // Removing from the end empties the menu before rebuilding, so repeated calls do not stack
    // duplicate items.
    while (aPopupMenu.getComponentCount() > 0) {
      aPopupMenu.remove(aPopupMenu.getComponentCount()-1);
    }
    if (editor != null && editor.presets != null) {
      // Each icon previews a preset by applying its function to a fresh empty RasterLevels rather
      // than to the editor's current map.
      editor.presets.stream()
          .map(presetEntry -> createPresetItem(
              presetEntry.getKey(),
              presetEntry.getValue().apply(new RasterLevels()),
              presetEntry.getValue()))
          .forEach(aPopupMenu::add);
    }
  }

  private JMenuItem createPresetItem(String aLabel, RasterLevels aColorMap, Function<RasterLevels, RasterLevels> aFunction) {
    Action action = new ColorMapPresetAction(this, aFunction);
    action.putValue(Action.NAME, aLabel);
    action.putValue(Action.SMALL_ICON, new ColorMapIcon(aColorMap));
    return new JMenuItem(action);
  }
}
