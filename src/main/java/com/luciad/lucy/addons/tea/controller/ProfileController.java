/*
 * Runs a terrain profile controller for one map component side by side with a
 * MapComponentInteractionDelegate, forwarding start, terminate, repaint and paint calls to both.
 * The delegate is started before the superclass and terminated after it, so its interaction spans
 * the whole profile interaction. The profile is cleared and the view repainted on start, on
 * termination, and whenever the Lucy environment reports a new default model reference. Listeners
 * on the environment keep the controller's value format equal to the environment's default
 * altitude format. Mouse events with the middle button are dropped before they reach the
 * superclass.
 */
package com.luciad.lucy.addons.tea.controller;

import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.tea.TLcdTerrainProfileController;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;

class ProfileController extends TLcdTerrainProfileController {
  /**
   * Created once in the constructor and never replaced; each interaction and paint override below
   * forwards to this same instance.
   */
  private MapComponentInteractionDelegate interactionDelegate;

  public ProfileController(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent) {
    // this TLcdTerrainProfileController delegates part of its job to the
    // MapComponentInteractionDelegate
    interactionDelegate = new MapComponentInteractionDelegate(aMapComponent);

    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    // The superclass's own short description is used as the lookup key for TLcyLang.getString, and
    // the result replaces it.
    setShortDescription(TLcyLang.getString(getShortDescription()));

    // registers the weak listeners that listen for changes in the default model reference and altitude format.
    aLucyEnv.addPropertyChangeListener(new ModelReferenceListener(aLucyEnv, this));
    // The AltitudeFormatListener constructor already applies the current default altitude format,
    // so the controller has the right format before any change event arrives.
    aLucyEnv.addPropertyChangeListener(new AltitudeFormatListener(aLucyEnv, this));
  }

  // Starts the interaction on the MapComponentInteractionDelegate and on
  // TLcdTerrainProfileController, then resets the profile.
  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    interactionDelegate.startInteraction(aGXYView);
    super.startInteraction(aGXYView);
    // The reset comes after both start calls, so a profile left over from an earlier session is
    // cleared in the newly attached view.
    resetProfileAndRepaint();
  }

  // Resets the profile, then terminates the interaction on
  // TLcdTerrainProfileController and MapComponentInteractionDelegate.
  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    // The reset comes first, while the controller is still running in the view, and only then are
    // the superclass and the delegate shut down in the reverse of the start order.
    resetProfileAndRepaint();
    super.terminateInteraction(aGXYView);
    interactionDelegate.terminateInteraction(aGXYView);
  }

  // Forwards method call to MapComponentInteractionDelegate
  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    super.viewRepaint(aGXYView);
    interactionDelegate.viewRepaint(aGXYView);
  }

  // Forwards method call to MapComponentInteractionDelegate
  @Override
  public void paint(Graphics aGraphics) {
    // The superclass paints first and the delegate second, so whatever the delegate draws lands on
    // top of the profile line.
    super.paint(aGraphics);
    interactionDelegate.paint(aGraphics);
  }

  /**
   * Shared by start, terminate and ModelReferenceListener; the null check lets it run when no view
   * is attached, in which case only the profile is cleared.
   */
  private void resetProfileAndRepaint() {
    resetProfile();
    if (getGXYView() != null) {
      getGXYView().repaint();
    }
  }

  @Override
  public void mouseClicked(MouseEvent aMouseEvent) {
    // Middle-button events return here without reaching the profile logic; the other six mouse
    // overrides apply the same check.
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseClicked(aMouseEvent);
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseDragged(aMouseEvent);
  }

  @Override
  public void mouseEntered(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseEntered(aMouseEvent);
  }

  @Override
  public void mouseExited(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseExited(aMouseEvent);
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseMoved(aMouseEvent);
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mousePressed(aMouseEvent);
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) {
      return;
    }
    super.mouseReleased(aMouseEvent);
  }

  /**
   * The controller is passed to the WeakPropertyChangeListener base and comes back as aToModify in
   * propertyChangeImpl, where it is cast back.
   */
  private static class ModelReferenceListener extends WeakPropertyChangeListener {
    public ModelReferenceListener(ILcyLucyEnv aLucyEnv, ProfileController aObject) {
      super(aLucyEnv, aObject);
    }

    @Override
    public void propertyChangeImpl(Object aToModify, PropertyChangeEvent aEvent) {
      ProfileController controller = (ProfileController) aToModify;
      // Reset the profile when the default model reference is changed
      if ("defaultModelReference".equalsIgnoreCase(aEvent.getPropertyName())) {
        controller.resetProfileAndRepaint();
      }
    }
  }

  /**
   * Sets the format once when it is built, then again on every change of either the altitude unit
   * or the altitude format property.
   */
  private static class AltitudeFormatListener extends WeakPropertyChangeListener {
    public AltitudeFormatListener(ILcyLucyEnv aLucyEnv, ProfileController aObject) {
      super(aLucyEnv, aObject);
      // Initialize the default altitude format
      aObject.setValueFormat(getLucyEnv().getDefaultAltitudeFormat());
    }

    public void updateValueFormat(ProfileController aToModify, PropertyChangeEvent aEvent) {
      // Both property names lead to the same call because the environment's default altitude
      // format is read afresh each time; names are matched case-insensitively.
      if ("defaultUserAltitudeUnit".equalsIgnoreCase(aEvent.getPropertyName()) || "defaultAltitudeFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
        aToModify.setValueFormat(getLucyEnv().getDefaultAltitudeFormat());
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      updateValueFormat((ProfileController) o, event);
    }
  }
}
