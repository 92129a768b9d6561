package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.format2.PointFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.GeoPoint;
import com.luciad.util.MessageType;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.Selection;
import com.luciad.util.StatusEvent;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JOptionPane;

/**
 * Copies the location at the point where the mouse was last released to the clip board.
 */
public abstract class CopyLocationAction<View extends ILcdView & ILcdTreeLayered> extends ALcdAction {

  private final ILcyLucyEnv context;
  private final View view;
  /**
   * The point where the mouse was last released.
   */
  Point lastMousePoint = new Point(0, 0);

  /**
   * The listeners hold this action only weakly, so the component and view do not keep it alive.
   * Each listener removes itself on its first event after the action is collected.
   */
  protected CopyLocationAction(ILcyLucyEnv context, View view, Component comp) {
    this.context = context;
    this.view = view;
    comp.addMouseListener(new WeakMouseTracker(comp, this));
    view.getSelectionSupport().addSelectionListener(new WeakSelectionListener(view, this));
    // Sets the initial enabled state before any selection event arrives.
    refreshEnabled();
  }

  final void refreshEnabled() {
    // Enabled and shown only while no selected object has a single-point location.
    boolean enabled = !hasSelectedObject();
    setEnabled(enabled);
    putValue("Visible", enabled);
  }

  private boolean hasSelectedObject() {
    for (Enumeration enumeration = view.layers(); enumeration.hasMoreElements();) {
      // Every layer of the view is cast to Selection, so each must implement it.
      Selection selection = (Selection) enumeration.nextElement();
      for (Enumeration objects = selection.selectedObjects(); objects.hasMoreElements();) {
        Object o = objects.nextElement();
        // Stops at the first selected object with a location.
        if (LocationFilter.getShape(o) != null) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    PointFormat toCopy = new PointFormat(context.getDefaultModelReference());
    toCopy.setLatLonFormat(context.getDefaultLonLatPointFormat());
    try {
      // lastMousePoint is (0, 0) until the first mouse release. A null point and
      // NotVisibleException both lead to the same warning, and nothing is copied.
      GeoPoint point = computeShape(lastMousePoint, view);
      if (point != null) {
        copyToClipboard(event, toCopy.format(point));
      } else {
        showNotOnEarthError();
      }
    } catch (NotVisibleException e) {
      showNotOnEarthError();
    }
  }

  private void showNotOnEarthError() {
    StatusEvent.post(
            context,
            this,
            Language.getString("Location not on the earth"),
            MessageType.WARNING
    );
  }

  protected abstract GeoPoint computeShape(Point point, View view) throws TLcdOutOfBoundsException;

  /**
   * Shared with LocationPopupAction. Both failures show a dialog parented to the event's
   * component, and nothing is rethrown.
   */
  static void copyToClipboard(ActionEvent event, String text) {
    StringSelection selection = new StringSelection(text);
    // try the copy (can fail for several reasons)
    try {
      // The selection is also passed as its own clipboard owner.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    } catch (IllegalStateException e) {
      // this clipboard is currently unavailable
      JOptionPane.showMessageDialog(
          TLcdAWTUtil.findParentFrame(event),
          Language.getString("The location could not be copied to the clipboard as it is currently unavailable."),
          Language.getString("Error"), JOptionPane.ERROR_MESSAGE);
    } catch (SecurityException e) {
      // permission required to copy to the clipboard is not granted
      JOptionPane.showMessageDialog(
          TLcdAWTUtil.findParentFrame(event),
          Language.getString("The location could not be copied to the clipboard because the application isn't allowed to access the clipboard."),
          Language.getString("Error"), JOptionPane.ERROR_MESSAGE);
    }
  }
}
