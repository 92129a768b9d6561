package selveria.cfmu.map.controller.popup.menuitem;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.controller.popup.menubuilder.PopupBuilder;
import selveria.cfmu.map.util.LayerUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Listener for a popup menu entry that stores an <code>Object</code> and selects it in its layer. */
public class ObjectMenuItem extends MouseAdapter implements ActionListener, ChangeListener {

  private ILcdGXYView gxyView;

  /** Layer to which this menu item belongs. */
  protected ILcdGXYLayer gxyLayer;

  protected PopupBuilder populater;

  /**
   * Starts as selected, so the first change event toggles it to false and deselects.
   */
  protected boolean menuItemSelected = true;

  protected boolean actionPerformed = false;

  private Object displayCacheObject;

  public ObjectMenuItem(Object aObject, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, PopupBuilder aPopulater) {
    gxyView = aGXYView;
    populater = aPopulater;
    displayCacheObject = aObject;
    gxyLayer = aGXYLayer;
  }

  public Object getStoredObject() {
    return displayCacheObject;
  }

  public void actionPerformed(ActionEvent e) {
    if (gxyLayer != null) {
      // Selecting an entry clears the layer's selection in mode 2 and redraws it.
      gxyLayer.clearSelection(2);
      LayerUtil.invalidate(gxyLayer);
    }
    actionPerformed = true;
  }

  /**
   * Selects the stored object. A check is done to determine if the popup is still there (event thread issue).
   */
  protected void selectElement() {
    // The popup may already be closed when a delayed event arrives; selecting then would leave a
    // stale highlight.
    if (!populater.isPopupGone()) {
      selectElementUsingSelectAction();
    }
  }

  /**
   * Selects the stored object in its layer, if there is one.
   */
  protected void selectElementUsingSelectAction() {
    if (gxyLayer != null) {
      gxyLayer.selectObject(getStoredObject(), true, 0);
      LayerUtil.invalidate(gxyLayer);
    }
    menuItemSelected = true;
  }

  protected void deSelectElement() {
    deSelectElementUsingSelectAction();
  }

  protected ILcdGXYView getGXYView() {
    return gxyView;
  }

  protected void deSelectElementUsingSelectAction() {
    if (gxyLayer != null) {
      gxyLayer.selectObject(getStoredObject(), false, 0);
      LayerUtil.invalidate(gxyLayer);
    }
    menuItemSelected = false;
  }

  public void deSelectedPermanently() {
    stateChanged(null);
    // Toggling back after stateChanged leaves the flag at its prior value while the object stays
    // deselected.
    menuItemSelected = !menuItemSelected;
  }

  public void stateChanged(ChangeEvent e) {
    menuItemSelected = !menuItemSelected;
    if (!menuItemSelected) {
      deSelectElement();
    }
  }

  /**
   * Hovering selects the stored object immediately.
   */
  public void mouseEntered(MouseEvent e) {
    selectElement();
  }
}
