package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.text.ModelPointFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.ILcdLayer;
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
public abstract class CopyLocationAction<View extends ILcdView> extends ALcdAction {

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
    // The views of the map components are layer trees; the listener follows the selection of all
    // layers of the tree.
    ILcdTreeLayered treeLayered = (ILcdTreeLayered) view;
    treeLayered.getRootNode().addHierarchySelectionListener(new WeakSelectionListener(treeLayered, this));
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
    for (Enumeration enumeration = ((ILcdTreeLayered) view).layers(); enumeration.hasMoreElements();) {
      ILcdLayer selection = (ILcdLayer) enumeration.nextElement();
      for (Enumeration objects = selection.selectedObjects(); objects.hasMoreElements();) {
        Object o = objects.nextElement();
        // Stops at the first selected object with a location.
        if (CopyCoordinateAction.PointSelectionFilter.toPoint(o) != null) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    ModelPointFormat toCopy = new ModelPointFormat(context.getDefaultModelReference());
    toCopy.setLonLatPointFormat(context.getDefaultLonLatPointFormat());
    try {
      // lastMousePoint is (0, 0) until the first mouse release. A null point and
      // TLcdOutOfBoundsException both lead to the same warning, and nothing is copied.
      ILcdPoint point = toPoint(lastMousePoint, view);
      if (point != null) {
        copyToClipboard(event, toCopy.format(point));
      } else {
        showNotOnEarthError();
      }
    } catch (TLcdOutOfBoundsException e) {
      showNotOnEarthError();
    }
  }

  private void showNotOnEarthError() {
    TLcdStatusEvent.sendMessage(
            context,
            this,
            TLcyLang.getString("Location not on the earth"),
            TLcdStatusEvent.Severity.WARNING
    );
  }

  protected abstract ILcdPoint toPoint(Point point, View view) throws TLcdOutOfBoundsException;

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
          TLcyLang.getString("The location could not be copied to the clipboard as it is currently unavailable."),
          TLcyLang.getString("Error"), JOptionPane.ERROR_MESSAGE);
    } catch (SecurityException e) {
      // permission required to copy to the clipboard is not granted
      JOptionPane.showMessageDialog(
          TLcdAWTUtil.findParentFrame(event),
          TLcyLang.getString("The location could not be copied to the clipboard because the application isn't allowed to access the clipboard."),
          TLcyLang.getString("Error"), JOptionPane.ERROR_MESSAGE);
    }
  }
}
