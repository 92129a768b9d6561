package com.luciad.view.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.view.gxy.controller.TLinGXYControllerUtil;
import com.luciad.internal.view.gxy.controller.rulercontroller.RulerSupport;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayerSubsetList;
import com.luciad.view.gxy.controller.ALcdGXYSmartController;
import com.luciad.view.gxy.controller.TLcdGXYEditController;
import com.luciad.view.gxy.controller.TLcdGXYEditController2;
import com.luciad.view.gxy.controller.TLcdGXYNewController;
import com.luciad.view.gxy.controller.TLcdGXYNewController2;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * <p>
 * GXY controller that allows to perform distance measurements in the current GXY view.
 * </p>
 * <p>
 * The measurement track can be snapped to the points in the registered {@link #setSnappables
 * layers}.
 * </p>
 *
 * @see RulerSupport
 */
public class TLcdAdvancedMapRulerController extends ALcdGXYSmartController {

  /**
   * Constant to specify measuring using geodetic arcs (= great circle distances).
   *
   * @see #setMeasureMode(int)
   * @see #getMeasureMode()
   */
  public static final int MEASURE_GEODETIC = 0;

  /**
   * Constant to specify measuring using rhumb lines.
   *
   * @see #setMeasureMode(int)
   * @see #getMeasureMode()
   */
  public static final int MEASURE_RHUMBLINE = 1;

  /**
   * Constant to specify measuring using the map projection plane.
   *
   * @see #setMeasureMode(int)
   * @see #getMeasureMode()
   */
  public static final int MEASURE_PROJECTION_PLANE = 2;

  /**
   * Initialized as a field so that it exists before the constructor body runs, because the
   * constructor's call to setGXYNewController already reads the snappables and the new-controller
   * model from it. The delegate receives this controller while it is still being constructed.
   */
  private RulerControllerDelegate rulerDelegate = new RulerControllerDelegate(this);
  private AbstractAction undoAction;
  private AbstractAction cancelAction;

  /**
   * Creates an advanced ruler controller with default settings. A {@link TLcdGXYNewController2}
   * is used to create measurements.
   */
  public TLcdAdvancedMapRulerController() {
    setName("Ruler");
    setIcon(new TLcdGUIIcon((short) 140));
    setShortDescription("Ruler: click to measure distances, double click to stop");

    TLcdGXYNewController2 newController2 = new TLcdGXYNewController2();
    TLinGXYControllerUtil.deactivateSmartController(newController2);
    // The default creation controller goes through setGXYNewController like any later one, so it
    // receives the current snappables and the delegate's new-controller model.
    setGXYNewController(newController2);

    // The type is checked each time the action runs, not once at construction, because
    // setGXYNewController may replace the controller later. With a controller of any other type,
    // Backspace does nothing.
    undoAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (getGXYNewController() instanceof TLcdGXYNewController2) {
          ((TLcdGXYNewController2) getGXYNewController()).doUndo();
        }
      }
    };
    // Checked at run time for the same reason as the undo action. With a controller of any other
    // type, Escape does nothing.
    cancelAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (getGXYNewController() instanceof TLcdGXYNewController2) {
          ((TLcdGXYNewController2) getGXYNewController()).doCancel();
        }
      }
    };
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    super.startInteraction(aGXYView);
    rulerDelegate.startInteraction(aGXYView);
    // Key bindings are installed only when the measurement layer is not added to the view and the
    // new controller is a TLcdGXYNewController2, the only type whose undo and cancel these actions
    // can invoke. Escape is registered in both the focused-window and the
    // ancestor-of-focused-component maps. Backspace is registered in the focused-window map only.
    if ( !isAddGXYLayerToGXYView() && aGXYView instanceof JComponent && getGXYNewController() instanceof TLcdGXYNewController2 ) {
      JComponent component = (JComponent) aGXYView;
      // The action keys carry the class name as a prefix to keep them apart from other entries in
      // the view's ActionMap. terminateInteraction removes the same keys and keystrokes, so a name
      // or keystroke changed here must be changed there too.
      component.getActionMap().put("TLcdAdvancedMapRulerController.revert", undoAction);
      component.getActionMap().put("TLcdAdvancedMapRulerController.cancel", cancelAction);
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "TLcdAdvancedMapRulerController.cancel");
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "TLcdAdvancedMapRulerController.cancel");
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "TLcdAdvancedMapRulerController.revert");
    }
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    // Keep this test identical to the one in startInteraction, so that exactly the bindings that
    // were installed get removed.
    if ( !isAddGXYLayerToGXYView() && aGXYView instanceof JComponent && getGXYNewController() instanceof TLcdGXYNewController2 ) {
      JComponent component = (JComponent) aGXYView;
      component.getActionMap().remove("TLcdAdvancedMapRulerController.revert");
      component.getActionMap().remove("TLcdAdvancedMapRulerController.cancel");
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
    }
    // Teardown runs in the reverse order of startInteraction: the bindings are removed first, then
    // the delegate terminates, then the superclass.
    rulerDelegate.terminateInteraction(aGXYView);
    super.terminateInteraction(aGXYView);
  }

  // The listener getters forward to whatever controller is currently active.

  private KeyListener getKeyListener() {
    // Each listener getter returns null when the active controller does not implement that
    // listener interface, and the forwarding method then drops the event.
    ILcdGXYController controller = rulerDelegate.getActiveController();
    if (controller instanceof KeyListener) {
      return (KeyListener) controller;
    }
    return null;
  }

  private MouseListener getMouseListener() {
    ILcdGXYController controller = rulerDelegate.getActiveController();
    if (controller instanceof MouseListener) {
      return (MouseListener) controller;
    }
    return null;
  }

  private MouseMotionListener getMouseMotionListener() {

    ILcdGXYController controller = rulerDelegate.getActiveController();
    if (controller instanceof MouseMotionListener) {
      return (MouseMotionListener) controller;
    }
    return null;
  }

  @Override
  public void viewRepaint(ILcdGXYView aILcdGXYView) {
    // Unlike the listener forwarders, this method and getCursor have no null check, so they
    // require getActiveController to return a controller.
    rulerDelegate.getActiveController().viewRepaint(aILcdGXYView);
  }

  /**
   * Routed to the delegate because listeners added through addPropertyChangeListener are
   * registered on the delegate.
   */
  protected void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
    rulerDelegate.firePropertyChange(aEvent);
  }

  public void paint(Graphics aGraphics) {
    rulerDelegate.paint(aGraphics);
  }

  public Cursor getCursor() {
    return rulerDelegate.getActiveController().getCursor();
  }

  public void keyTyped(KeyEvent event) {
    KeyListener key_listener = getKeyListener();
    if (key_listener != null) {
      key_listener.keyTyped(event);
    }
  }

  public void keyPressed(KeyEvent event) {
    KeyListener key_listener = getKeyListener();
    if (key_listener != null) {
      key_listener.keyPressed(event);
    }
  }

  public void keyReleased(KeyEvent event) {
    KeyListener key_listener = getKeyListener();
    if (key_listener != null) {
      key_listener.keyReleased(event);
    }
  }

  public void mousePressed(MouseEvent event) {
    // The delegate receives the press point before the active controller handles the event. Only
    // presses and moves are reported to the delegate; releases, clicks and drags go to the active
    // controller alone.
    rulerDelegate.onMousePressed(event.getPoint());
    MouseListener mouse_listener = getMouseListener();
    if (mouse_listener != null) {
      mouse_listener.mousePressed(event);
    }
  }

  public void mouseReleased(MouseEvent event) {
    MouseListener mouse_listener = getMouseListener();
    if (mouse_listener != null) {
      mouse_listener.mouseReleased(event);
    }
  }

  public void mouseClicked(MouseEvent event) {
    MouseListener mouse_listener = getMouseListener();
    if (mouse_listener != null) {
      mouse_listener.mouseClicked(event);
    }
  }

  public void mouseEntered(MouseEvent event) {
    MouseListener mouse_listener = getMouseListener();
    if (mouse_listener != null) {
      mouse_listener.mouseEntered(event);
    }
  }

  public void mouseExited(MouseEvent event) {
    MouseListener mouse_listener = getMouseListener();
    if (mouse_listener != null) {
      mouse_listener.mouseExited(event);
    }
  }

  public void mouseMoved(MouseEvent event) {
    // As in mousePressed, the delegate is given the pointer position before the active controller
    // processes the move.
    rulerDelegate.onMouseMoved(event.getPoint());
    MouseMotionListener mouse_motion_listener = getMouseMotionListener();
    if (mouse_motion_listener != null) {
      mouse_motion_listener.mouseMoved(event);
    }
  }

  public void mouseDragged(MouseEvent event) {
    MouseMotionListener mouse_motion_listener = getMouseMotionListener();
    if (mouse_motion_listener != null) {
      mouse_motion_listener.mouseDragged(event);
    }
  }

  // Listener management

  /**
   * Adds a PropertyChangeListener to the listener list.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    rulerDelegate.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Removes a PropertyChangeListener from the listener list.
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    rulerDelegate.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Adds a MeasurementChangeListener to the listener list
   */
  public void addMeasurementChangeListener(MeasurementChangeListener aListener) {
    rulerDelegate.addMeasurementChangeListener(aListener);
  }

  /**
   * Removes a MeasurementChangeListener from the listener list
   */
  public void removeMeasurementChangeListener(MeasurementChangeListener aListener) {
    rulerDelegate.removeMeasurementChangeListener(aListener);
  }

  //Properties

  /**
   * Returns the mode of measuring, which is one of the modes {@link #MEASURE_GEODETIC},
   * {@link #MEASURE_PROJECTION_PLANE}, or {@link #MEASURE_RHUMBLINE}.
   */
  public int getMeasureMode() {
    return rulerDelegate.getMeasureMode();
  }

  /**
   * Sets the mode of measuring to be one of the modes {@link #MEASURE_GEODETIC},
   * {@link #MEASURE_PROJECTION_PLANE},
   * or {@link #MEASURE_RHUMBLINE}.
   */
  public void setMeasureMode(int aMeasureMode) {
    rulerDelegate.setMeasureMode(aMeasureMode);
  }

  /**
   * Recalculates the distance measurements.
   */
  protected void recalculateMeasureMents() {
    // The delegate's recalculateMeasureMents forwards here. An override that does not call super
    // skips doRecalculateMeasurements.
    rulerDelegate.doRecalculateMeasurements();
  }

  /**
   * Returns the distance format to be used to represent distances in the graphical user interface.
   */
  public Format getDistanceFormat() {
    return rulerDelegate.getDistanceFormat();
  }

  /**
   * Sets the distance format to be used to represent distances in the graphical user interface.
   */
  public void setDistanceFormat(Format aDistanceFormat) {
    rulerDelegate.setDistanceFormat(aDistanceFormat);
  }

  /**
   * Returns the format to be used to represent azimuth headings in the graphical user interface.
   */
  public Format getAzimuthFormat() {
    return rulerDelegate.getAzimuthFormat();
  }

  /**
   * Sets the format to be used to represent azimuth headings in the graphical user interface.
   */
  public void setAzimuthFormat(Format aAzimuthFormat) {
    rulerDelegate.setAzimuthFormat(aAzimuthFormat);
  }

  /**
   * Returns whether a curve at a given distance of the current measurement is drawn.
   *
   * @see #setDrawEqualDistanceCurve(boolean)
   */
  public boolean isDrawEqualDistanceCurve() {
    return rulerDelegate.isDrawEqualDistanceCurve();
  }

  /**
   * Sets whether a curve at a given distance of the current measurement is drawn.
   */
  public void setDrawEqualDistanceCurve(boolean aDrawEqualDistanceCurve) {
    rulerDelegate.setDrawEqualDistanceCurve(aDrawEqualDistanceCurve);
  }

  /**
   * Returns the layers to whose objects distance measurements can be snapped.
   * <p/>
   * The snappables are also passed to {@link #getGXYEditController()} and
   * {@link #getGXYNewController()}.
   */
  public ILcdGXYLayerSubsetList getSnappables() {
    return rulerDelegate.getSnappables();
  }

  /**
   * Sets the layers to whose objects distance measurements can be snapped.
   * @see #getSnappables()
   */

  public void setSnappables(ILcdGXYLayerSubsetList aSnappables) {
    // The old value is read before the delegate changes, so that the event can carry it. The
    // delegate must be updated before the two updateSnappables calls, because updateSnappables
    // reads the list back through getSnappables.
    ILcdGXYLayerSubsetList old_snappables = getSnappables();
    rulerDelegate.setSnappables(aSnappables);
    updateSnappables(rulerDelegate.getGXYEditController());
    updateSnappables(rulerDelegate.getGXYNewController());

    PropertyChangeEvent aPropertyChangeEvent = new PropertyChangeEvent(
        this,
        "snappables", //NOI18N
        old_snappables, aSnappables
    );
    // Listeners are notified only after both the edit and the new controller hold the new list.
    rulerDelegate.firePropertyChange(aPropertyChangeEvent);
  }

  /**
   * A null list is replaced by an empty TLcdGXYLayerSubsetList, so the edit and new controllers
   * never receive null. Each call creates its own empty list, so the two controllers then hold
   * distinct instances. A controller of any other type, or null, is left untouched.
   */
  private void updateSnappables(ILcdGXYController aController) {
    ILcdGXYLayerSubsetList snappables = getSnappables();
    if (snappables == null) {
      snappables = new TLcdGXYLayerSubsetList();
    }
    if (aController instanceof TLcdGXYEditController) {
      ( (TLcdGXYEditController) aController ).setSnappables(snappables);
    } else if (aController instanceof TLcdGXYEditController2) {
      ( (TLcdGXYEditController2) aController ).setSnappables(snappables);
    } else if (aController instanceof TLcdGXYNewController) {
      ( (TLcdGXYNewController) aController ).setSnappables(snappables);
    } else if (aController instanceof TLcdGXYNewController2) {
      ( (TLcdGXYNewController2) aController ).setSnappables(snappables);
    }
  }

  /**
   * The controller to use to edit measurements on the GXY view.
   */
  public ILcdGXYController getGXYEditController() {
    return rulerDelegate.getGXYEditController();
  }

  /**
   * Sets the controller that should be used to edit measurements on the GXY view. The
   * {@link #getSnappables() snappables} are passed to it.
   */
  public void setGXYEditController(ILcdGXYController aGXYEditController) {
    // Snappables are applied before the controller is registered, so it already has the current
    // list when the delegate first uses it.
    updateSnappables(aGXYEditController);
    rulerDelegate.setGXYEditController(aGXYEditController);
  }

  /**
   * The controller used to create new measurements on the GXY view.
   */
  public ILcdGXYController getGXYNewController() {
    return rulerDelegate.getGXYNewController();
  }

  /**
   * Sets the controller used to create new measurements on the GXY view. The
   * {@link #getSnappables() snappables} and the controller model are passed to it.
   */
  public void setGXYNewController(ILcdGXYController aGXYNewController) {
    // The controller is given the snappables and a controller model before it is registered with
    // the delegate.
    updateSnappables(aGXYNewController);
    // A TLcdGXYNewController receives the delegate's controller model, while a
    // TLcdGXYNewController2 receives its new-controller model instead. The two checks are
    // independent ifs, not an else-if chain.
    if (aGXYNewController instanceof TLcdGXYNewController) {
      TLcdGXYNewController newController = (TLcdGXYNewController) aGXYNewController;
      newController.setControllerModel(rulerDelegate.getControllerModel());
    }
    if (aGXYNewController instanceof TLcdGXYNewController2) {
      TLcdGXYNewController2 newController = (TLcdGXYNewController2) aGXYNewController;
      newController.setNewControllerModel(rulerDelegate.getNewControllerModel());
    }
    rulerDelegate.setGXYNewController(aGXYNewController);
  }

  /**
   * Sets the {@link ILcdGXYPainterStyle} used to draw the measurements.
   */
  public void setLineStyle(ILcdGXYPainterStyle aLineStyle) {
    rulerDelegate.setLineStyle(aLineStyle);
  }

  /**
   * Returns the {@link ILcdGXYPainterStyle} used to draw the measurements.
   */
  public ILcdGXYPainterStyle getLineStyle() {
    return rulerDelegate.getLineStyle();
  }

  /**
   * @see #setDisplayAzimuth(boolean)
   */
  public boolean isDisplayAzimuth() {
    return rulerDelegate.isDisplayAzimuth();
  }

  /**
   * Sets whether the azimuth of each segment is displayed.
   */
  public void setDisplayAzimuth(boolean aDisplayAzimuth) {
    rulerDelegate.setDisplayAzimuth(aDisplayAzimuth);
  }

  public void setHaloEnabled(boolean aHaloEnabled) {
    rulerDelegate.setHaloEnabled(aHaloEnabled);
  }

  public boolean isHaloEnabled() {
    return rulerDelegate.isHaloEnabled();
  }

  public void setHaloThickness(int aHaloThickness) {
    rulerDelegate.setHaloThickness(aHaloThickness);
  }

  public int getHaloThickness() {
    return rulerDelegate.getHaloThickness();
  }

  public void setHaloColor(Color aHaloColor) {
    rulerDelegate.setHaloColor(aHaloColor);
  }

  public Color getHaloColor() {
    return rulerDelegate.getHaloColor();
  }

  /**
   * @return <code>true</code> if this controller keeps the measurements when it is terminated
   * @see #setPreserveMeasurement(boolean)
   */
  public boolean isPreserveMeasurement() {
    return rulerDelegate.isPreserveMeasurement();
  }

  /**
   * This property can be used to preserve measurements.
   *
   * @param aPreserveMeasurement does not remove measurements from the GXY view when this controller
   *                             is terminated.
   */
  public void setPreserveMeasurement(boolean aPreserveMeasurement) {
    rulerDelegate.setPreserveMeasurement(aPreserveMeasurement);
  }

  /**
   * The GXY layer which contains the measuring results.
   *
   * @see #getGXYEditController()
   * @see #getGXYNewController()
   */
  public ILcdGXYLayer getGXYLayer() {
    return rulerDelegate.getGXYLayer();
  }

  /**
   * Specifies if you can add multiple measurements to this controller.
   *
   * @param aAllowMultipleMeasurements {@code true} to allow to add multiple measurements to this
   *                                   controller, {@code false} otherwise.
   */
  public void setAllowMultipleMeasurements(boolean aAllowMultipleMeasurements) {
    rulerDelegate.setAllowMultipleMeasurements(aAllowMultipleMeasurements);
  }

  /**
   * Checks if you can add multiple measurements to this controller.
   *
   * @return {@code true} if you can add multiple measurements, {@code false} otherwise.
   */
  public boolean isAllowMultipleMeasurements() {
    return rulerDelegate.isAllowMultipleMeasurements();
  }

  /**
   * @param aAddGXYLayerToGXYView whether this controller should add the GXY layer to the GXY view
   *                              when it is {@link #startInteraction(ILcdGXYView) started}.
   * @see #setRemoveGXYLayerFromGXYView(boolean)
   * @see #getGXYLayer()
   */
  public void setAddGXYLayerToGXYView(boolean aAddGXYLayerToGXYView) {
    rulerDelegate.setAddGXYLayerToGXYView(aAddGXYLayerToGXYView);
  }

  /**
   * @return whether this controller should add the GXY layer to the GXY view
   *         when it is {@link #startInteraction(ILcdGXYView) started}.
   */
  public boolean isAddGXYLayerToGXYView() {
    return rulerDelegate.isAddGXYLayerToGXYView();
  }

  /**
   * @param aRemoveGXYLayerFromGXYView whether this controller should remove the GXY layer from the
   *                                   GXY view when it is {@link #terminateInteraction(ILcdGXYView) terminated}.
   * @see #setAddGXYLayerToGXYView(boolean)
   * @see #getGXYLayer()
   */
  public void setRemoveGXYLayerFromGXYView(boolean aRemoveGXYLayerFromGXYView) {
    rulerDelegate.setRemoveGXYLayerFromGXYView(aRemoveGXYLayerFromGXYView);
  }

  /**
   * @return whether this controller should remove the GXY layer from the GXY view
   *         when it is {@link #terminateInteraction(ILcdGXYView) terminated}.
   */
  public boolean isRemoveGXYLayerFromGXYView() {
    return rulerDelegate.isRemoveGXYLayerFromGXYView();
  }

  /**
   * Sets how labels are aligned.
   */
  public void setLabelAlignment(int aLabelAlignment) {
    rulerDelegate.setLabelAlignment(aLabelAlignment);
  }

  /**
   * Returns how labels are aligned.
   *
   * @see #setLabelAlignment(int)
   */
  public int getLabelAlignment() {
    return rulerDelegate.getLabelAlignment();
  }

  /**
   * @see #getTotalDistanceLabelFont()
   */
  public void setTotalDistanceLabelFont(Font aTotalDistanceLabelFont) {
    rulerDelegate.setTotalDistanceLabelFont(aTotalDistanceLabelFont);
  }

  /**
   * @see #setTotalDistanceLabelFont(Font)
   */
  public Font getTotalDistanceLabelFont() {
    return rulerDelegate.getTotalDistanceLabelFont();
  }

  /**
   * @see #getSegmentLabelFont()
   */
  public void setSegmentLabelFont(Font aSegmentLabelFont) {
    rulerDelegate.setSegmentLabelFont(aSegmentLabelFont);
  }

  /**
   * @see #setSegmentLabelFont(Font)
   */
  public Font getSegmentLabelFont() {
    return rulerDelegate.getSegmentLabelFont();
  }

  /**
   * @see #setLabelFontBorder(boolean)
   */
  public boolean isLabelFontBorder() {
    return rulerDelegate.isLabelFontBorder();
  }

  /**
   * If set to true, borders are added to the labels.
   */
  public void setLabelFontBorder(boolean aLabelFontBorder) {
    rulerDelegate.setLabelFontBorder(aLabelFontBorder);
  }


  /**
   * Sets the foreground color of labels.
   * @see #setLabelBackground
   */
  public void setLabelForeground(Color aLabelForeground) {
    rulerDelegate.setLabelForeground(aLabelForeground);
  }

  /**
   * @see #setLabelForeground
   */
  public Color getLabelForeground() {
    return rulerDelegate.getLabelForeground();
  }

  /**
   * Sets the background color of the labels.
   * @see #setLabelFilled
   * @see #setLabelForeground
   */
  public void setLabelBackground(Color aLabelBackground) {
    rulerDelegate.setLabelBackground(aLabelBackground);
  }

  /**
   * @see #setLabelBackground
   */
  public Color getLabelBackground() {
    return rulerDelegate.getLabelBackground();
  }

  /**
   * Sets the color used to paint the selected measurement.
   *
   * @see #getLabelSelectionColor()
   */
  public void setLabelSelectionColor(Color aLabelSelectionColor) {
    rulerDelegate.setLabelSelectionColor(aLabelSelectionColor);
  }

  /**
   * Returns the color used to paint the selected measurement.
   *
   * @see #setLabelSelectionColor(Color)
   */
  public Color getLabelSelectionColor() {
    return rulerDelegate.getLabelSelectionColor();
  }

  /**
   * Sets whether or not the labels draw a frame around themselves.
   */
  public void setLabelFrame(boolean aLabelFrame) {
    rulerDelegate.setLabelFrame(aLabelFrame);
  }

  /**
   * Returns whether or not the labels draw a frame around themselves.
   */
  public boolean isLabelFrame() {
    return rulerDelegate.isLabelFrame();
  }

  /**
   * Sets whether the labels may be rotated.
   */
  public void setLabelRotationAllowed(boolean aLabelRotationAllowed) {
    rulerDelegate.setLabelRotationAllowed(aLabelRotationAllowed);
  }

  /**
   * @see #setLabelRotationAllowed
   */
  public boolean isLabelRotationAllowed() {
    return rulerDelegate.isLabelRotationAllowed();
  }

  /**
   * If set to true, the background of the label is painted in the {@link #setLabelBackground(Color) background color}.
   */
  public void setLabelFilled(boolean aLabelFilled) {
    rulerDelegate.setLabelFilled(aLabelFilled);
  }

  /**
   * @see #setLabelFilled
   */
  public boolean isLabelFilled() {
    return rulerDelegate.isLabelFilled();
  }

  /**
   * Sets the vertical gap of the labels.
   */
  public void setLabelVGap(int aVerticalGap) {
    rulerDelegate.setLabelVGap(aVerticalGap);
  }

  /**
   * @see #setLabelVGap(int)
   */
  public int getLabelVGap() {
    return rulerDelegate.getLabelVGap();
  }

  /**
   * @see #setHotPointIcon(ILcdIcon)
   */
  public ILcdIcon getHotPointIcon() {
    return rulerDelegate.getHotPointIcon();
  }

  /**
   * Sets the icon that will be painted over the snapped object.
   */
  public void setHotPointIcon(ILcdIcon aHotPointIcon) {
    rulerDelegate.setHotPointIcon(aHotPointIcon);
  }

  //Data

  /**
   * Returns the total number of points that are measured.
   */
  public int getMeasurementPointCount() {
    return rulerDelegate.getMeasurementPointCount();
  }

  /**
   * Returns the indicated measurement point.
   *
   * @param aIndex the index of the measurement point, between 0 and {@link
   *               #getMeasurementPointCount()}
   */
  public ILcdPoint getMeasurementPoint(int aIndex) {
    return rulerDelegate.getMeasurementPoint(aIndex);
  }

  /**
   * Returns the geo reference in which the measurements points are expressed.
   */
  public ILcdGeoReference getMeasurementGeoReference() {
    return rulerDelegate.getMeasurementGeoReference();
  }

  /**
   * Returns the total number of segments that have been measured.
   */
  public int getMeasurementSegmentCount() {
    return rulerDelegate.getMeasurementSegmentCount();
  }

  /**
   * Returns the distance of the indicated segment (between 0 and
   * {@link #getMeasurementSegmentCount()} -1).
   */
  public double getMeasurementSegmentDistance(int aIndex) {
    // Valid indices run from 0 to getMeasurementSegmentCount() - 1. For example, 4 measured points
    // give 3 segments, indexed 0 to 2.
    return rulerDelegate.getMeasurementSegmentDistance(aIndex);
  }

  /**
   * Returns the azimuth of the indicated segment (between 0 and
   * {@link #getMeasurementSegmentCount()} -1).
   */
  public double getMeasurementSegmentAzimuth(int aIndex) {
    return rulerDelegate.getMeasurementSegmentAzimuth(aIndex);
  }

  /**
   * Returns the total distance of all measured segments.
   */
  public double getMeasurementTotalDistance() {
    return rulerDelegate.getMeasurementTotalDistance();
  }
  //Implementations

  protected TLcdGXYLayer createGXYLayer() {
    // This method and the other create and calculate methods below are the hooks a subclass
    // overrides, because RulerControllerDelegate routes RulerSupport's calls back here. An
    // override that wants the default must call the matching createDefault or calculateDefault
    // method on the delegate. Calling the delegate's createGXYLayer, calculateDistance and so on
    // would come straight back here and recurse without end.
    return rulerDelegate.createDefaultGXYLayer();
  }

  protected ILcdGXYPainter createGXYPolylinePainter() {
    return rulerDelegate.createDefaultGXYPolylinePainter();
  }

  protected ILcdGXYEditor createGXYPolylineEditor() {
    return rulerDelegate.createDefaultGXYPolylineEditor();
  }

  protected ILcdGXYPainter createGXYEqualDistanceCurvePainter() {
    return rulerDelegate.createDefaultGXYEqualDistanceCurvePainter();
  }

  protected ILcdGXYLabelPainter createGXYLabelPainter() {
    return rulerDelegate.createDefaultGXYLabelPainter();
  }

  protected ILcdGXYLayerLabelPainter createGXYLayerLabelPainter() {
    return rulerDelegate.createDefaultGXYLayerLabelPainter();
  }

  /**
   * Calculates the distance between two points.
   *
   * @param aPoint1       the first point
   * @param aPoint2       the second point
   * @param aGeoReference Geo reference of the input points.
   * @param aMeasuringMode one of the {@link #MEASURE_GEODETIC}, {@link #MEASURE_RHUMBLINE} or
   *                      {@link #MEASURE_PROJECTION_PLANE} measuring modes.
   * @param aGXYContext   context for which the distance is to be calculated
   * @return the distance
   */
  protected double calculateDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasuringMode,
                                     ILcdGXYContext aGXYContext) {
    // Overridable hook: the delegate's calculateDistance forwards here, so an override changes the
    // segment distances the delegate obtains. aMeasuringMode is one of MEASURE_GEODETIC (0),
    // MEASURE_RHUMBLINE (1) or MEASURE_PROJECTION_PLANE (2).
    return rulerDelegate.calculateDefaultDistance(aPoint1, aPoint2, aGeoReference, aMeasuringMode, aGXYContext);
  }

  /**
   * Calculates the azimuth of the segment made up by two points.
   *
   * @param aPoint1       the first point
   * @param aPoint2       the second point
   * @param aGeoReference geo reference of the input points.
   * @param aMeasuringMode one of the {@link #MEASURE_GEODETIC}, {@link #MEASURE_RHUMBLINE} or
   *                      {@link #MEASURE_PROJECTION_PLANE} measuring modes.
   * @param aGXYContext   context for which the azimuth is to be calculated
   * @return the azimuth
   */
  protected double calculateAzimuth(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasuringMode,
                                    ILcdGXYContext aGXYContext) {
    // Overridable hook like calculateDistance: the delegate's calculateAzimuth forwards here with
    // the same mode values.
    return rulerDelegate.calculateDefaultAzimuth(aPoint1, aPoint2, aGeoReference, aMeasuringMode, aGXYContext);
  }

  // inner class: routes the overridable hooks back to this controller

  private class RulerControllerDelegate extends RulerSupport {

    /**
     * Every override here forwards to the outer controller, so a subclass of
     * TLcdAdvancedMapRulerController can change painting, editing, layer creation and measuring
     * without subclassing RulerSupport.
     */
    public RulerControllerDelegate(ILcdGXYController aMapRulerController) {
      super(aMapRulerController);
    }

    /**
     * Returns -1 when the edit controller is not a TLcdGXYEditController2, and RulerSupport then
     * gets that value instead of a model sensitivity. The value is read on every call, so a
     * replaced edit controller or a changed model takes effect without telling the delegate.
     */
    protected int getSensitivity() {
      if (getGXYEditController() instanceof TLcdGXYEditController2) {
        return ((TLcdGXYEditController2) getGXYEditController()).getEditControllerModel().getSensitivity();
      } else {
        return -1;
      }
    }

    protected void recalculateMeasureMents() {
      TLcdAdvancedMapRulerController.this.recalculateMeasureMents();
    }

    /**
     * The painter, editor and label factories below follow the same route: outer hook first, then
     * the delegate's createDefault method unless a subclass overrides the hook.
     */
    protected ILcdGXYPainter createGXYPolylinePainter() {
      return TLcdAdvancedMapRulerController.this.createGXYPolylinePainter();
    }

    protected ILcdGXYEditor createGXYPolylineEditor() {
      return TLcdAdvancedMapRulerController.this.createGXYPolylineEditor();
    }

    protected ILcdGXYPainter createGXYEqualDistanceCurvePainter() {
      return TLcdAdvancedMapRulerController.this.createGXYEqualDistanceCurvePainter();
    }

    protected ILcdGXYLabelPainter createGXYLabelPainter() {
      return TLcdAdvancedMapRulerController.this.createGXYLabelPainter();
    }

    protected ILcdGXYLayerLabelPainter createGXYLayerLabelPainter() {
      return TLcdAdvancedMapRulerController.this.createGXYLayerLabelPainter();
    }

    protected double calculateDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasuringMode,
                                       ILcdGXYContext aGXYContext) {
      return TLcdAdvancedMapRulerController.this.calculateDistance(aPoint1, aPoint2,
                                                                 aGeoReference,
                                                                 aMeasuringMode,
                                                                 aGXYContext);
    }

    protected double calculateAzimuth(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasuringMode,
                                      ILcdGXYContext aGXYContext) {
      return TLcdAdvancedMapRulerController.this.calculateAzimuth(aPoint1, aPoint2,
                                                                 aGeoReference,
                                                                 aMeasuringMode,
                                                                 aGXYContext);
    }

    /**
     * Forwards to the outer createGXYLayer, which by default calls createDefaultGXYLayer on this
     * delegate.
     */
    protected TLcdGXYLayer createGXYLayer() {
      return TLcdAdvancedMapRulerController.this.createGXYLayer();
    }
  }

  //Inner interface

  /**
   * Interface for objects that listen to changes in measurements.
   * <p/>
   * Instances are added using {@link #addMeasurementChangeListener
   * addMeasurementChangeListener} and
   * removed using {@link #removeMeasurementChangeListener removeMeasurementChangeListener}.
   */
  public interface MeasurementChangeListener extends EventListener {
    /**
     * Called when a measurement changes.
     */
    void measurementChanged(EventObject aEventObject);
  }
}
