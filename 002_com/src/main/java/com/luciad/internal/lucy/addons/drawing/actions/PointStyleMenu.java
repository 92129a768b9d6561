/*
 * Builds the drop-down toolbar component for choosing the point icon of the current drawing layer.
 * Icons come either from a single icons file or from a list of hierarchical groups, each with its
 * own icons file; each icon becomes a PointIconAction that reports undoable edits. iconsByName is
 * filled while the actions are created, then used for a fallback button icon and handed to
 * PointStyleListener. A shared HighlightModel marks the icon of the layer's current point style,
 * and the listener keeps it and the button in sync with layer, selection and model changes.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.PaddedIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.IconSet;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.internal.samples.common.gui.DropDownButton;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelListener;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.util.SelectionListener;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Menu allowing the user to choose a point style (point icon).
 */
public class PointStyleMenu<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends ToolItemFactory<S, T> {

  /**
   * Logs under the drawing add-on class.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcyDrawingAddOn.class);
  private static final String PREFIX = AbstractLucyTool.getShortPrefix(TLcyDrawingAddOn.class);
  private static final String POINT_ICON_HEIGHT_KEY = PREFIX + "pointIconHeight";
  private static final String POINT_ICON_WIDTH_KEY = PREFIX + "pointIconWidth";
  /**
   * These two keys are alternatives: when both are configured, buildMenu keeps the hierarchical
   * groups and ignores the icons file.
   */
  private static final String ICONS_FILE_KEY = PREFIX + "icon.iconsfile";
  private static final String HIERARCHICAL_GROUPS_KEY = PREFIX + "icon.hierarchicalGroups";

  public static final String DEFAULT_ICONS_FILE = "lucy/drawing/icons/orbat_iconsfile.cfg";

  /**
   * Maps each icon file name to its icon. It is a HashMap, so iteration order is not file order,
   * and a duplicate file name keeps the icon added last.
   */
  private final Map<String, ILcdIcon> iconsByName = new HashMap<String, ILcdIcon>();
  /**
   * Also selects the ArrowActionBar orientation argument and the side on which the button icon is
   * padded.
   */
  private final boolean vertical;

  public PointStyleMenu(String id, boolean vertical) {
    super("pointStyleMenu", "Points", id);
    this.vertical = vertical;
  }

  @Override
  public Component createComponent(ALcyProperties properties,
                                   TLcyDrawingAddOn addOn,
                                   ALcyFormatBar layerProperty,
                                   S view) {
    return buildMenu(properties, addOn, layerProperty, view).getComponent();
  }

  ArrowActionBar buildMenu(ALcyProperties properties,
                           TLcyDrawingAddOn addOn,
                           ALcyFormatBar layerProperty,
                           S view) {
    // The orientation argument is 1 for vertical and 0 for horizontal.
    ArrowActionBar properAction = new ArrowActionBar(
        getShortDescription(properties, "Choose point icon"),
        null,
        vertical ? 1 : 0
    );

    // Shared by every icon action and the listener; it holds the icon resource of the layer's
    // current point style.
    HighlightModel pointStyleIcon = new HighlightModel();

    String iconsFile = properties.getString(addOn.getShortPrefix() + "icon.iconsfile", null);
    String[] groups = properties.getStringArray(addOn.getShortPrefix() + "icon.hierarchicalGroups", null);
    // Examples: both keys set gives groups plus a warning; only the file set gives that file;
    // neither set gives DEFAULT_ICONS_FILE; only groups set gives addIconGroups.
    if (iconsFile != null && groups != null) {
      iconsFile = null;
      LOGGER.warn("The configuration file defines both [" + ICONS_FILE_KEY + "] and [" + HIERARCHICAL_GROUPS_KEY + "]. " +
                  "Those properties are mutually exclusive. Will use the [" + HIERARCHICAL_GROUPS_KEY + "] property and ignore the other.");
    } else if (iconsFile == null && groups == null) {
      iconsFile = DEFAULT_ICONS_FILE;
    }

    if (iconsFile != null) {
      addIconsFile(iconsFile, properties, addOn, layerProperty, view, properAction, pointStyleIcon);
    } else {
      addIconGroups(groups, properties, addOn, layerProperty, view, properAction, pointStyleIcon);
    }

    // The button icon is set here only when inserting the actions did not already give it one.
    AbstractButton menu = properAction.getButton();
    if (menu.getIcon() == null) {
      if (!iconsByName.isEmpty()) {
        // The fallback is whichever entry the hash iteration yields first; with no icons at all,
        // updateButtonIcon receives null.
        updateButtonIcon(menu, layerProperty, properties, iconsByName.entrySet().iterator().next().getKey());
      } else {
        updateButtonIcon(menu, layerProperty, properties, null);
      }
    }

    StyledLayerDescriptor style = null;
    ILcdLayer layer = layerProperty.getLayer();

    if (layer != null) {
      style = ModelStyles.forModel(layer.getModel()).getPointStyle();
    }

    // With no layer, or a layer without a point style, both the items and the button are disabled;
    // otherwise the current icon is highlighted.
    if (style != null) {
      pointStyleIcon.setHighlightedValue(DrawingStyles.getIconResource(style));
    } else {
      properAction.setItemsEnabled(false);
      menu.setEnabled(false);
    }

    // UI synchronization
    PointStyleListener listener = new PointStyleListener<>(addOn, view, layerProperty, new SymbolizerPropertyProvider(addOn), pointStyleIcon, properAction, iconsByName, vertical);
    // The same listener is registered for layer changes, as a selection painter and as a model
    // listener.
    ToolItemFactory.attachLayerListener(layerProperty, listener);

    DrawingAddOnUtils.addPainter(view, (SelectionListener) listener);
    DrawingAddOnUtils.addModelListener(view, (ILcdModelListener) listener);

    return properAction;
  }

  private void addIconsFile(String iconsFile, ALcyProperties properties, TLcyDrawingAddOn addOn, ALcyFormatBar layerProperty, S view, ArrowActionBar properAction, HighlightModel pointStyleIcon) {
    String[] items = loadItems(properties);
    TLcyGroupDescriptor[] groups = createGroups(properties);
    ILcyActiveSettable[] actions = createActions(new IconSet(iconsFile), properties, addOn, layerProperty, view, pointStyleIcon);
    // Every action goes into the default group under the same top-level items and groups path.
    for (ILcyActiveSettable action : actions) {
      properAction.insertActiveSettable(
          action, TLcyGroupDescriptor.DEFAULT,
          items,
          groups,
          false);
    }

    // Lay out the popup menu as a grid, with 7 columns unless configured otherwise
    AbstractButton button = properAction.getButton();
    JPopupMenu component = null;
    if (button instanceof DropDownButton) {
      component = ((DropDownButton) button).getPopupMenu();
    } else if (button instanceof JMenu) {
      component = ((JMenu) button).getPopupMenu();
    }
    if (component != null) {
      // A GridLayout with 0 rows grows rows as needed: 20 icons with the default 7 columns give 3
      // rows. Buttons that are neither a DropDownButton nor a JMenu keep their popup layout.
      int cols = properties.getInt(getPrefix() + "layout.nrCols", 7);
      GridLayout layout = new GridLayout(0, cols);
      component.setLayout(layout);
    }
  }

  private ILcyActiveSettable[] createActions(IconSet iconSet, ALcyProperties properties, TLcyDrawingAddOn addOn, ALcyFormatBar layerProperty, S view, HighlightModel pointStyleIcon) {
    // One slot per icon, in icon set order.
    ILcyActiveSettable[] actions = new ILcyActiveSettable[iconSet.getIconCount()];
    for (int i = 0; i < iconSet.getIconCount(); i++) {

      PointIconAction action = new PointIconAction<>(addOn, iconSet.getIconFileName(i), iconSet.getIcon(i), layerProperty, view, pointStyleIcon);
      action.addUndoableListener(addOn.getLucyEnv().getUndoManager());

      // The tooltip is set only when the icon set provides a description.
      if (iconSet.getIconDescription(i) != null) {
        action.putValue("ShortDescription", iconSet.getIconDescription(i));
      }

      action.setName("");

      action.putValue("HelpID", getHelpId(properties));

      // The icon is recorded here even when addIconGroups later leaves the action uninserted.
      iconsByName.put(iconSet.getIconFileName(i), iconSet.getIcon(i));

      actions[i] = action;
    }
    return actions;
  }

  private void addIconGroups(String[] groups, ALcyProperties properties, TLcyDrawingAddOn addOn, ALcyFormatBar layerProperty, S view, ArrowActionBar properAction, HighlightModel pointStyleIcon) {
    String[] items = loadItems(properties);
    TLcyGroupDescriptor[] parentGroups = createGroups(properties);
    for (String group : groups) {
      // Per-group keys use PREFIX: for a group named army, the keys are PREFIX +
      // "icon.army.iconsfile", "...items" and "...groups". A group with no icons file is skipped
      // without a warning.
      String prefix = PREFIX + "icon." + group + ".";
      String iconsFile = properties.getString(prefix + "iconsfile", null);
      if (iconsFile != null) {
        IconSet iconSet = new IconSet(iconsFile);
        ILcyActiveSettable[] actions = createActions(iconSet, properties, addOn, layerProperty, view, pointStyleIcon);
        for (ILcyActiveSettable action : actions) {
          String[] parentItems = properties.getStringArray(prefix + "items", null);
          String[] parentGroupNames = properties.getStringArray(prefix + "groups", null);
          // Actions are inserted only when the group defines both items and groups; the menu path
          // is the top-level one followed by the group's own, for example ["Style"] plus ["Army"]
          // gives ["Style", "Army"].
          if (parentItems != null && parentGroupNames != null) {
            TLcyGroupDescriptor[] parentGroupDescriptors = new TLcyGroupDescriptor[parentGroupNames.length];
            for (int i = 0; i < parentGroupNames.length; i++) {
              String parentGroupName = parentGroupNames[i];
              parentGroupDescriptors[i] = new TLcyGroupDescriptor(parentGroupName);
            }
            properAction.insertActiveSettable(
                action, TLcyGroupDescriptor.DEFAULT,
                concat(items, parentItems),
                concat(parentGroups, parentGroupDescriptors),
                false);
          }
        }
      }
    }
  }

  /**
   * Returns a new array containing the concatenation of the two given arrays.
   */
  private static <T> T[] concat(T[] array1, T[] array2) {
    // copyOf keeps array1's runtime type and the combined length; with lengths 2 and 3 the result
    // has 5 slots, and array2 is copied in starting at index 2.
    T[] array1And2 = (T[]) Arrays.copyOf(array1, array1.length + array2.length);
    System.arraycopy(array2, 0, array1And2, array1.length, array2.length);
    return array1And2;
  }

  /**
   * Prefers the icon resource of the layer's point style and falls back to defaultIconFile when
   * there is no layer, no style or no resource.
   */
  private void updateButtonIcon(AbstractButton button, ALcyFormatBar layerProperty,
                                ALcyProperties properties, String defaultIconFile) {
    ILcdLayer layer = layerProperty.getLayer();
    StyledLayerDescriptor style = null;
    if (layer != null) {
      style = ModelStyles.forModel(layer.getModel()).getPointStyle();
    }

    TLcdImageIcon icon = null;
    if (style != null) {
      String file = DrawingStyles.getIconResource(style);
      if (file != null) {
        icon = new TLcdImageIcon(file);
      }
    }
    if (icon == null) {
      icon = new TLcdImageIcon(defaultIconFile);
    }
    // The icon is padded for the decoration and the text is cleared, so the button shows only the
    // icon.
    button.setIcon(new TLcdSWIcon(decorateIcon(icon, vertical)));
    button.setText("");
  }

  private static ILcdIcon decorateIcon(ILcdIcon icon, boolean vertical) {
    int dRight = -1;
    int dBottom = -1;
    // Vertical bars pad on the right and horizontal bars at the bottom, by the factory's
    // decoration size; the other side is passed as -1.
    if (vertical) {
      dRight = TLcdIconFactory.getInstance().getDecorationSize();
    } else {
      dBottom = TLcdIconFactory.getInstance().getDecorationSize();
    }
    return new PaddedIcon(icon, dRight, dBottom);
  }
}
