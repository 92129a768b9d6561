package com.luciad.view.lightspeed.popup;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ComponentView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Default controller for selection popup menus. Controls the display
 * of a popup menu showing all selectable items in a given area of interest.<br/><br/>
 *
 * The items are grouped per <code>ILspLayer</code>, either in a submenu per layer
 * or separated by separators.<br/>
 * Once the user selects a menu item, the selection mode is applied to it.
 */
public class SelectionPopupController implements SelectionHandler {
  static final Logger LOG = LoggerFactory.getLogger(SelectionPopupController.class);
  private int popupDeltaX = 0;
  private int popupDeltaY = 0;
  /** When set to false, separators instead of submenus are inserted between the items of different layers. */
  boolean useSubmenus = true;
  /**
   * Holds each item's selection state as recorded when the menu was built. Weak keys let entries
   * vanish once a paint key is no longer referenced elsewhere.
   */
  final Map<com.luciad.view.lightspeed.layer.LayerPaintKey, Boolean> selectionStates = new WeakHashMap<com.luciad.view.lightspeed.layer.LayerPaintKey, Boolean>();
  ILcdFormatter labelFormatter = new DefaultLabelFormatter();

  /**
   * Retrieves the delta <code>x</code> that will be added to the <code>x</code> where the
   * menu pops up.
   *
   * @return the popup <code>x</code> delta value
   */
  public int getPopupDeltaX() {
    return popupDeltaX;
  }

  public void setPopupDeltaX(int aDeltaX) {
    popupDeltaX = aDeltaX;
  }

  public int getPopupDeltaY() {
    return popupDeltaY;
  }

  public void setPopupDeltaY(int aDeltaY) {
    popupDeltaY = aDeltaY;
  }

  /**
   * Returns the formatter that is used to create the display label of the selectable objects.
   *
   * @return the used label formatter.
   */
  public ILcdFormatter getLabelFormatter() {
    return labelFormatter;
  }

  /**
   * Sets the formatter that is used to create the display label.
   *
   * @param aFormatter the formatter to be used.
   */
  public void setLabelFormatter(ILcdFormatter aFormatter) {
    labelFormatter = aFormatter;
  }

  /**
   * Returns whether this uses sub-menus to cluster menu items. When disabled, menuitems are separated by separators.
   *
   * @return whether this uses sub-menus to cluster menu items.
   */
  public boolean isUseSubmenus() {
    return useSubmenus;
  }

  /**
   * Sets whether this uses sub-menus to cluster menu items. When disabled, menuitems are separated by separators.
   *
   * @param aUseSubmenus whether this uses sub-menus to cluster menu items.
   */
  public void setUseSubmenus(boolean aUseSubmenus) {
    useSubmenus = aUseSubmenus;
  }

  /**
   * Shows a popup that lets the user choose among the given items.
   *
   * @see PopupAnchor
   */
  @Override
  public void handleSelection(PopupAnchor aAnchor, SelectionMode aSelectionMode, ILspView aSourceView, List<com.luciad.view.lightspeed.layer.LayerPaintKey> aFilteredItems) {
    // A ComponentView gets a ChoicePopup. Any other view goes to a fresh PopupMenuBuilder, which
    // only supports TLspFXView.
    if (aSourceView instanceof ComponentView) {
      new ChoicePopup(this).showPopup(aAnchor, aSelectionMode, aSourceView, aFilteredItems);
    } else {
      new PopupMenuBuilder(this).buildMenu(aAnchor, aSelectionMode, aSourceView, aFilteredItems);
    }
  }

  /**
   * An item with no recorded state counts as not previously selected.
   */
  private boolean isPreviouslySelected(com.luciad.view.lightspeed.layer.LayerPaintKey aItem) {
    if (selectionStates.containsKey(aItem)) {
      return selectionStates.get(aItem).booleanValue();
    }
    return false;
  }

  /**
   * Applies the selection of the given <code>LayerPaintKey</code>.
   *
   * @param aAnchor        the popup anchor
   * @param aSelectionMode whether to add, remove, or replace the current selection
   * @param aItem          the selectable object
   * @param aHandleToggle  flag that indicates whether toggle is on, or not
   */
  protected void applySelection(PopupAnchor aAnchor, SelectionMode aSelectionMode, com.luciad.view.lightspeed.layer.LayerPaintKey aItem, boolean aHandleToggle) {
    Object object = aItem.getObject();
    ILspLayer viewLayer = aItem.getPaintLayer();
    boolean currentState = viewLayer.isSelected(object);
    boolean wasPreviouslySelected = isPreviouslySelected(aItem);
    // With toggle on, the selection mode is applied to the recorded state. With toggle off, the
    // item goes back to its recorded state. The layer is only updated when its state differs.
    boolean shouldBeSelected = aHandleToggle ? SelectionModeUtil.applies(wasPreviouslySelected, aSelectionMode) : wasPreviouslySelected;
    if (currentState != shouldBeSelected) {
      viewLayer.selectObject(object, shouldBeSelected, 0);
    }
  }

  /**
   * Restores the selection state of the given <code>LayerPaintKey</code>.
   *
   * @param aAnchor        the selection point
   * @param aSelectionMode flag that indicates whether to add, remove, or replace the current
   *                       selection
   * @param aItem          the selectable object
   */
  protected void restoreSelection(PopupAnchor aAnchor, SelectionMode aSelectionMode, com.luciad.view.lightspeed.layer.LayerPaintKey aItem) {
    // Unlike applySelection, this always writes the state, even if it already matches.
    boolean originalState = SelectionModeUtil.applies(isPreviouslySelected(aItem), aSelectionMode);
    aItem.getPaintLayer().selectObject(aItem.getObject(), originalState, 0);
  }

  /**
   * Groups the entries by layer.
   */
  final Map<ILspLayer, List<com.luciad.view.lightspeed.layer.LayerPaintKey>> groupByLayer(List<com.luciad.view.lightspeed.layer.LayerPaintKey> aFilteredItems) {
    // LinkedHashMap keeps layers in order of first appearance and items in input order within each
    // layer.
    Map<ILspLayer, List<com.luciad.view.lightspeed.layer.LayerPaintKey>> groupedItems = new LinkedHashMap<ILspLayer, List<com.luciad.view.lightspeed.layer.LayerPaintKey>>();
    for (com.luciad.view.lightspeed.layer.LayerPaintKey item : aFilteredItems) {
      List<com.luciad.view.lightspeed.layer.LayerPaintKey> list = groupedItems.get(item.getPaintLayer());
      if (list == null) {
        list = new ArrayList<com.luciad.view.lightspeed.layer.LayerPaintKey>();
        groupedItems.put(item.getPaintLayer(), list);
      }
      list.add(item);
    }
    return groupedItems;
  }

  /**
   * Computes the popup location, given the available space.
   */
  final ILcd2DEditablePoint computePopupLocation(double aMenuWidth, double aMenuHeight, double aAvailableWidth, double aAvailableHeight, ILcd2DEditablePoint aRequestedLocation) {
    // swap to the opposite side if the menu is too big to fit
    double popupWidth = aMenuWidth;
    double popupHeight = aMenuHeight;
    int menuX = (int) aRequestedLocation.getX();
    int menuY = (int) aRequestedLocation.getY();

    // A positive delta places the menu right of the point. If that overflows, it is mirrored to
    // the left. Example: x=500, delta 10, width 200, available 600 gives 510, and since 710 > 600,
    // it becomes 510-20-200 = 290.
    if (popupDeltaX >= 0) {
      menuX += popupDeltaX;
      if (menuX + popupWidth > aAvailableWidth) {
        menuX = menuX - 2 * popupDeltaX - (int) popupWidth;
      }
    } else {
      // A negative delta places the menu left of the point. If it goes below 0, it is mirrored to
      // the right. Example: x=100, delta -10, width 200 gives -110, which becomes -110+20+200 =
      // 110.
      menuX = menuX + popupDeltaX - (int) popupWidth;
      if (menuX < 0) {
        menuX = menuX - 2 * popupDeltaX + (int) popupWidth;
      }
    }
    // The vertical rule is the same, but the sizes are truncated to int before comparing.
    if (popupDeltaY >= 0) {
      menuY += popupDeltaY;
      if (menuY + (int) popupHeight > (int) aAvailableHeight) {
        menuY = menuY - 2 * popupDeltaY - (int) popupHeight;
      }
    } else {
      menuY = menuY - (int) popupHeight + popupDeltaY;
      if (menuY < 0) {
        menuY = menuY - 2 * popupDeltaY + (int) popupHeight;
      }
    }
    return new TLcdXYPoint(menuX, menuY);
  }
}
