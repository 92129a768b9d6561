/*
 * Builds and shows an AWT popup menu that lets the user pick one object from selection candidates
 * grouped by layer, then applies that pick to the layer's selection. showPopup reuses one
 * PopupMenu and refills it with one item per candidate, putting a separator between layer groups.
 * Each item carries a SelectionActionListener holding its object, layer and select-how bits; when
 * the item is chosen, shouldSelect turns those bits into select or deselect. Item labels come from
 * an ObjectFormatter, and the default delegate forwards to formatObject, so overriding
 * formatObject changes the labels.
 */
package com.luciad.view.gxy.controller;

import com.luciad.internal.samples.common.MouseEventUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

public class TLcdGXYSelectControllerModel implements ILcdGXYSelectControllerModel {

  /**
   * Shared by all instances; every trace message is guarded by isTraceEnabled so the string
   * concatenation is skipped when tracing is off.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYSelectControllerModel.class.getName());

  private final ObjectFormatterDelegate objectFormatter = new ObjectFormatterDelegate();

  /**
   * One menu per instance, reused by every popup; showPopup empties it first so items and
   * listeners from the previous popup do not linger.
   */
  private PopupMenu popupMenu = new PopupMenu("Choose:");

  /**
   * Pixel offsets added to the click point before showing the popup; the defaults of 20 place it
   * below and to the right of the cursor.
   */
  private int popupDeltaX = 20;
  private int popupDeltaY = 20;
  public void setPopupDeltaX(int aPopupDeltaX) { popupDeltaX = aPopupDeltaX; }
  public void setPopupDeltaY(int aPopupDeltaY) { popupDeltaY = aPopupDeltaY; }

  public TLcdGXYSelectControllerModel() {
  }

  @Override
  public int selectionMode(MouseEvent me) {
    // Shift with a selection click is tested before Alt, so Shift+Alt on a selection click yields
    // 2, not 1.
    if (me.isShiftDown() && MouseEventUtil.isSelectionClick(me)) {
      return 2;
    }
    if (me.isAltDown()) {
      return 1;
    }
    return 0;
  }

  @Override
  public void chooseSelectionAt(ILcdGXYLayerSubsetList aPotentialSelection, MouseEvent aMouseEvent, ILcdGXYView aGXYView) {
    // The mode is always SELECT_HOW_ADD, so whichever item the user picks ends up selected,
    // whatever its current state.
    showPopup(aGXYView, aPotentialSelection, TLcdGXYSelectControllerModel2.SELECT_HOW_ADD, aMouseEvent.getX(), aMouseEvent.getY(), objectFormatter);
  }

  void showPopup(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aPotentialSelection, int aSelectionMode, int aX, int aY, ObjectFormatter aObjectFormatter) {
    // Only a view that is itself an AWT Component can host the popup; any other view gets an error
    // log and no menu.
    if (aGXYView instanceof Component) {
      Component component = (Component) aGXYView;

      popupMenu.removeAll();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Filter selection:");
      }
      // count_gxy_layer counts layers enumerated so far, including layers with no candidates;
      // count_on_gxy_layer restarts at zero for each layer.
      int count_gxy_layer = 0;
      int count_on_gxy_layer = 0;
      Enumeration gxy_layer_enum = aPotentialSelection.layers();
      while (gxy_layer_enum.hasMoreElements()) {
        ILcdGXYLayer gxy_layer = (ILcdGXYLayer) gxy_layer_enum.nextElement();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("   [" + gxy_layer.getLabel() + "]:");
        }
        count_on_gxy_layer = 0;
        Enumeration subset_enum = aPotentialSelection.layerSubset(gxy_layer);
        while (subset_enum.hasMoreElements()) {
          Object object = subset_enum.nextElement();
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("      [" + object + "]");
          }
          MenuItem menu_item = new MenuItem(aObjectFormatter.formatObject(object, gxy_layer));
          SelectionActionListener my_menu_item_adapter = new SelectionActionListener(object, gxy_layer, aSelectionMode);
          menu_item.addActionListener(my_menu_item_adapter);
          // A separator goes before the first item of every layer after the first one enumerated,
          // so groups from different layers stay visually apart.
          if (count_gxy_layer > 0 && count_on_gxy_layer == 0) {
            popupMenu.addSeparator();
          }
          popupMenu.add(menu_item);
          count_on_gxy_layer++;
        }
        count_gxy_layer++;
      }
      // A negative delta is subtracted, so a delta of -20 with aX = 100 still gives x = 120, the
      // same as a delta of 20.
      int x;
      if (popupDeltaX >= 0) {
        x = aX + popupDeltaX;
      }
      else {
        x = aX - popupDeltaX;
      }
      int y;
      if (popupDeltaY >= 0) {
        y = aY + popupDeltaY;
      }
      else {
        y = aY - popupDeltaY;
      }

      // PopupMenu.show needs the menu to have a parent component, so it is attached to the view
      // before showing.
      component.add(popupMenu);
      popupMenu.show(component, x, y);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Filter selection DONE");
      }
    }
    else {
      sLogger.error("Cannot find Component for PopupMenu");
    }
  }

  /**
   * Default label is the object's toString, so aObject must not be null; subclasses can override
   * this to change menu text.
   */
  public String formatObject(Object aObject, ILcdGXYLayer aGXYLayer) {
    return aObject.toString();
  }

  /**
   * Lets showPopup take any formatter while still routing this class's own labels through the
   * overridable formatObject.
   */
  private class ObjectFormatterDelegate implements ObjectFormatter {

    @Override
    public String formatObject(Object aObject, ILcdGXYLayer aGXYLayer) {
      return TLcdGXYSelectControllerModel.this.formatObject(aObject, aGXYLayer);
    }
  }

  /**
   * One listener per menu item; it fixes the object, layer and mode at the moment the menu is
   * built.
   */
  class SelectionActionListener implements ActionListener {

    private Object object;
    private ILcdGXYLayer layer;
    private int selectHowMode;

    public SelectionActionListener(Object aObject, ILcdGXYLayer aGXYLayer, int aSelectHowMode) {
      object = aObject;
      layer = aGXYLayer;
      selectHowMode = aSelectHowMode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("actionPerformed: choosing[" + object + "] on layer[" + layer.getLabel() + "]");
      }
      boolean select = shouldSelect(layer, object, selectHowMode);
      // The choice is applied straight to the layer, and no collected selection changes are fired
      // from here.
      layer.selectObject(object, select, 0);
    }
  }


  /**
   * Bits are tested in a fixed order: ADD or FIRST_TOUCHED wins over REMOVE, which wins over
   * INVERT. For example, ADD|REMOVE gives true, INVERT gives the opposite of the object's current
   * selection state, and a mode with none of these bits also gives true.
   */
  static boolean shouldSelect(ILcdGXYLayer aGXYLayer, Object aObject, int aSelectHowMode) {
    if (
      (aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_ADD) != 0
      || (aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_FIRST_TOUCHED) != 0) {
      return true;
    }
    else if ((aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_REMOVE) != 0) {
      return false;
    }
    else if ((aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_INVERT) != 0) {
      return !aGXYLayer.isSelected(aObject);
    }
    else {
      return true;
    }
  }



  /**
   * Turns a candidate and its layer into the text shown on its menu item.
   */
  interface ObjectFormatter {
    String formatObject(Object aObject, ILcdGXYLayer aGXYLayer);
  }
}
