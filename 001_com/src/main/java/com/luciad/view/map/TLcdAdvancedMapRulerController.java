/*
 * Provides an interactive map ruler for a GXY view: the user clicks points and the controller
 * tracks segment distances, azimuths and a total distance. Almost all state and behaviour sit in a
 * private MapRulerDelegate built in the constructor, and nearly every public getter and setter
 * forwards to it. The delegate calls back into this class's protected create and calculate
 * methods, so a subclass can replace the layer, painters, editor and the distance and azimuth
 * math. Input enters through handleAWTEvent and reaches the listener methods here, which forward
 * to whatever controller the delegate currently exposes; the event then moves to the next chained
 * controller unless it is a mouse press, release, click or drag. startInteraction installs Escape
 * and Backspace bindings and chains the call on, and terminateInteraction undoes this in the
 * reverse order.
 */
package com.luciad.view.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.TLcdIconFactory;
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
import com.luciad.view.gxy.controller.ILcdGXYChainableController;
import com.luciad.view.gxy.controller.TLcdGXYEditController;
import com.luciad.view.gxy.controller.TLcdGXYEditController2;
import com.luciad.view.gxy.controller.TLcdGXYNewController;
import com.luciad.view.gxy.controller.TLcdGXYNewController2;

import java.awt.AWTEvent;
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
 * Implements ILcdGXYChainableController, so it can sit at the head or in the middle of a
 * controller chain whose next link is kept in chainedController.
 */
public class TLcdAdvancedMapRulerController extends ALcdGXYSmartController implements ILcdGXYChainableController {

  /**
   * Measure mode values accepted by setMeasureMode and stored by the delegate; the current mode is
   * the aMeasureMode seen by calculateDistance and calculateAzimuth.
   */
  public static final int MEASURE_GEODETIC = 0;
  public static final int MEASURE_RHUMBLINE = 1;
  public static final int MEASURE_PROJECTION_PLANE = 2;

  /**
   * Used as this controller's name in the constructor.
   */
  public static final String RULER_MODEL_TYPE_NAME = "Ruler";

  /**
   * Holds all ruler state, including settings, listeners, the layer and the edit and new
   * controllers; created once in the constructor and never replaced.
   */
  private MapRulerDelegate rulerDelegate;
  /**
   * Bound to Backspace and Escape in startInteraction; both act only when the current new
   * controller is a TLcdGXYNewController2, and do nothing otherwise.
   */
  private AbstractAction undoAction;
  private AbstractAction cancelAction;
  /**
   * Next controller in the chain, or null at the end of the chain; paint, startInteraction,
   * terminateInteraction and handleAWTEvent all pass through to it.
   */
  private ILcdGXYChainableController chainedController;

  /**
   * Creates a ruler controller.
   */
  public TLcdAdvancedMapRulerController() {
    // The delegate must exist before anything else here, because setGXYNewController below reads
    // its controller models and every getter forwards to it.
    rulerDelegate = new MapRulerDelegate(this);
    setName(RULER_MODEL_TYPE_NAME);
    setIcon(TLcdIconFactory.create("measure"));
    setShortDescription("Ruler: click to measure distances, double click to stop");

    // The new controller is installed through setGXYNewController rather than handed straight to
    // the delegate, so snappables and the delegate's new-controller model are applied to it first.
    TLcdGXYNewController2 new_controller = new TLcdGXYNewController2();
    TLinGXYControllerUtil.deactivateSmartController(new_controller);
    setGXYNewController(new_controller);

    // The new controller is looked up again each time the action fires, so a controller installed
    // later through setGXYNewController is the one that gets the undo.
    undoAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (getGXYNewController() instanceof TLcdGXYNewController2) {
          ((TLcdGXYNewController2) getGXYNewController()).doUndo();
        }
      }
    };
    // Works like the undo action but calls doCancel, which Escape is bound to.
    cancelAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (getGXYNewController() instanceof TLcdGXYNewController2) {
          ((TLcdGXYNewController2) getGXYNewController()).doCancel();
        }
      }
    };
  }

  /**
   * Order matters: the superclass, then the delegate, then the key bindings, then the chained
   * controller, so the next controller starts only after the ruler is ready.
   */
  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    super.startInteraction(aGXYView);
    rulerDelegate.startInteraction(aGXYView);

    // Bindings are installed only when the ruler layer is not added to the view, the view is a
    // Swing component and the new controller supports undo and cancel; the same test guards their
    // removal in terminateInteraction.
    if (!isAddGXYLayerToGXYView() && aGXYView instanceof JComponent && getGXYNewController() instanceof TLcdGXYNewController2) {

      // Escape cancels the current measurement, backspace reverts the last step.
      JComponent component = (JComponent) aGXYView;
      component.getActionMap().put("TLcdAdvancedMapRulerController.revert", undoAction);
      component.getActionMap().put("TLcdAdvancedMapRulerController.cancel", cancelAction);
      // Escape is registered in both the focused-window and ancestor-of-focused-component input
      // maps, while Backspace goes only into the focused-window map.
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "TLcdAdvancedMapRulerController.cancel");
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "TLcdAdvancedMapRulerController.cancel");
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "TLcdAdvancedMapRulerController.revert");
    }

    // Passes the start on down the chain, so every linked controller starts with this one.
    if (getNextGXYController() != null) {
      getNextGXYController().startInteraction(aGXYView);
    }
  }

  /**
   * Removes exactly the keys and actions installed by startInteraction, under the same condition.
   * addGXYLayerToGXYView and the new-controller type must therefore stay unchanged during an
   * interaction, or different bindings are removed.
   */
  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    if (!isAddGXYLayerToGXYView() && aGXYView instanceof JComponent && getGXYNewController() instanceof TLcdGXYNewController2) {
      JComponent component = (JComponent) aGXYView;
      component.getActionMap().remove("TLcdAdvancedMapRulerController.revert");
      component.getActionMap().remove("TLcdAdvancedMapRulerController.cancel");
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
    }

    // The delegate is terminated before the superclass, the reverse of the start order, and the
    // chained controller is terminated last.
    rulerDelegate.terminateInteraction(aGXYView);
    super.terminateInteraction(aGXYView);

    if (getNextGXYController() != null) {
      getNextGXYController().terminateInteraction(aGXYView);
    }
  }

  /**
   * Looks at the delegate's current controller on every event, so a controller switch inside the
   * delegate takes effect at once; returns null when that controller does not handle keys, and the
   * key event is then dropped.
   */
  private KeyListener findKeyListener() {
    ILcdGXYController controller = rulerDelegate.getController();
    return controller instanceof KeyListener ? (KeyListener) controller : null;
  }

  /**
   * Same lookup as findKeyListener, for mouse button events.
   */
  private MouseListener findMouseListener() {
    ILcdGXYController controller = rulerDelegate.getController();
    return controller instanceof MouseListener ? (MouseListener) controller : null;
  }

  /**
   * Same lookup as findKeyListener, for mouse motion events.
   */
  private MouseMotionListener findMouseMotionListener() {
    ILcdGXYController controller = rulerDelegate.getController();
    return controller instanceof MouseMotionListener ? (MouseMotionListener) controller : null;
  }

  /**
   * Repaints are handled by whichever controller the delegate currently exposes.
   */
  public void viewRepaint(ILcdGXYView aILcdGXYView) {
    rulerDelegate.getController().viewRepaint(aILcdGXYView);
  }

  /**
   * Routed through the delegate because the delegate keeps the listeners registered by
   * addPropertyChangeListener; without this they would miss events fired here.
   */
  protected void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
    rulerDelegate.firePropertyChange(aEvent);
  }

  /**
   * The ruler paints first and the chained controller after it, so the chain's graphics are drawn
   * on top.
   */
  public void paint(Graphics aGraphics) {
    rulerDelegate.paint(aGraphics);

    if (chainedController != null) {
      chainedController.paint(aGraphics);
    }
  }

  /**
   * The cursor follows the delegate's current controller, so it changes when that controller
   * changes.
   */
  public Cursor getCursor() {
    return rulerDelegate.getController().getCursor();
  }

  /**
   * The three key methods forward to the current controller only if it is a KeyListener.
   */
  public void keyTyped(KeyEvent event) {
    KeyListener key_listener = findKeyListener();
    if (key_listener != null) {
      key_listener.keyTyped(event);
    }
  }

  public void keyPressed(KeyEvent event) {
    KeyListener key_listener = findKeyListener();
    if (key_listener != null) {
      key_listener.keyPressed(event);
    }
  }

  public void keyReleased(KeyEvent event) {
    KeyListener key_listener = findKeyListener();
    if (key_listener != null) {
      key_listener.keyReleased(event);
    }
  }

  /**
   * The pointer position and the press are recorded in the delegate before the active controller
   * sees the event, so the delegate's state already reflects this press when that controller
   * handles it.
   */
  public void mousePressed(MouseEvent event) {
    rulerDelegate.updatePointer(event.getPoint());
    rulerDelegate.pressAt(event.getPoint());

    MouseListener mouse_listener = findMouseListener();
    if (mouse_listener != null) {
      mouse_listener.mousePressed(event);
    }
  }

  /**
   * Release, click, enter and exit events are only forwarded; unlike a press, they do not update
   * the delegate's pointer.
   */
  public void mouseReleased(MouseEvent event) {
    MouseListener mouse_listener = findMouseListener();
    if (mouse_listener != null) {
      mouse_listener.mouseReleased(event);
    }
  }

  public void mouseClicked(MouseEvent event) {
    MouseListener mouse_listener = findMouseListener();
    if (mouse_listener != null) {
      mouse_listener.mouseClicked(event);
    }
  }

  public void mouseEntered(MouseEvent event) {
    MouseListener mouse_listener = findMouseListener();
    if (mouse_listener != null) {
      mouse_listener.mouseEntered(event);
    }
  }

  public void mouseExited(MouseEvent event) {
    MouseListener mouse_listener = findMouseListener();
    if (mouse_listener != null) {
      mouse_listener.mouseExited(event);
    }
  }

  /**
   * A move updates the delegate's pointer before forwarding, while mouseDragged below forwards
   * without updating it.
   */
  public void mouseMoved(MouseEvent event) {
    rulerDelegate.updatePointer(event.getPoint());
    MouseMotionListener mouse_motion_listener = findMouseMotionListener();
    if (mouse_motion_listener != null) {
      mouse_motion_listener.mouseMoved(event);
    }
  }

  public void mouseDragged(MouseEvent event) {
    MouseMotionListener mouse_motion_listener = findMouseMotionListener();
    if (mouse_motion_listener != null) {
      mouse_motion_listener.mouseDragged(event);
    }
  }

  /**
   * Listeners are stored in the delegate, which is also where firePropertyChangeEvent sends its
   * events.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    rulerDelegate.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    rulerDelegate.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Measurement listeners are kept by the delegate; the MeasurementChangeListener interface is
   * declared at the end of this class.
   */
  public void addMeasurementChangeListener(MeasurementChangeListener aListener) {
    rulerDelegate.addMeasurementChangeListener(aListener);
  }

  public void removeMeasurementChangeListener(MeasurementChangeListener aListener) {
    rulerDelegate.removeMeasurementChangeListener(aListener);
  }

  /**
   * One of MEASURE_GEODETIC, MEASURE_RHUMBLINE or MEASURE_PROJECTION_PLANE, as held by the
   * delegate.
   */
  public int getMeasureMode() {
    return rulerDelegate.getMeasureMode();
  }

  public void setMeasureMode(int aMeasureMode) {
    rulerDelegate.setMeasureMode(aMeasureMode);
  }

  /**
   * Protected hook that the delegate's recalculateMeasureMents override calls. A subclass can step
   * in here, and calling super reaches the delegate's own recalculateMeasurements.
   */
  protected void recalculateMeasureMents() {
    rulerDelegate.recalculateMeasurements();
  }
  
  public Format getDistanceFormat() {
    return rulerDelegate.getDistanceFormat();
  }

  public void setDistanceFormat(Format aDistanceFormat) {
    rulerDelegate.setDistanceFormat(aDistanceFormat);
  }

  public Format getAzimuthFormat() {
    return rulerDelegate.getAzimuthFormat();
  }

  public void setAzimuthFormat(Format aAzimuthFormat) {
    rulerDelegate.setAzimuthFormat(aAzimuthFormat);
  }

  public boolean isDrawEqualDistanceCurve() {
    return rulerDelegate.isDrawEqualDistanceCurve();
  }

  public void setDrawEqualDistanceCurve(boolean aDrawEqualDistanceCurve) {
    rulerDelegate.setDrawEqualDistanceCurve(aDrawEqualDistanceCurve);
  }

  /**
   * May be null; applySnappables then hands the controllers an empty list instead.
   */
  public ILcdGXYLayerSubsetList getSnappables() {
    return rulerDelegate.getSnappables();
  }

  /**
   * The old list is read before the change so the event can carry it. The new list is pushed into
   * both the edit and the new controller, and the "snappables" event is then fired through the
   * delegate, even when the new list equals the old one.
   */
  public void setSnappables(ILcdGXYLayerSubsetList aSnappables) {
    ILcdGXYLayerSubsetList old_snappables = getSnappables();
    rulerDelegate.setSnappables(aSnappables);
    applySnappables(rulerDelegate.getGXYEditController());
    applySnappables(rulerDelegate.getGXYNewController());

    PropertyChangeEvent aPropertyChangeEvent = new PropertyChangeEvent(this, "snappables", old_snappables, aSnappables);
    rulerDelegate.firePropertyChange(aPropertyChangeEvent);
  }

  /**
   * Reads the delegate's current snappables instead of taking them as an argument, so it must run
   * after setSnappables has stored them. Null becomes an empty TLcdGXYLayerSubsetList, so a
   * controller never receives null; only the four controller types below are updated and any other
   * controller is left as is.
   */
  private void applySnappables(ILcdGXYController aController) {
    ILcdGXYLayerSubsetList snappables = getSnappables();
    if (snappables == null) {
      snappables = new TLcdGXYLayerSubsetList();
    }
    if (aController instanceof TLcdGXYEditController) {
      ((TLcdGXYEditController) aController).setSnappables(snappables);
    } else if (aController instanceof TLcdGXYEditController2) {
      ((TLcdGXYEditController2) aController).setSnappables(snappables);
    } else if (aController instanceof TLcdGXYNewController) {
      ((TLcdGXYNewController) aController).setSnappables(snappables);
    } else if (aController instanceof TLcdGXYNewController2) {
      ((TLcdGXYNewController2) aController).setSnappables(snappables);
    }
  }

  public ILcdGXYController getGXYEditController() {
    return rulerDelegate.getGXYEditController();
  }

  /**
   * Snappables are applied before the delegate stores the controller, so the controller is already
   * configured when the delegate first sees it.
   */
  public void setGXYEditController(ILcdGXYController aGXYEditController) {
    applySnappables(aGXYEditController);
    rulerDelegate.setGXYEditController(aGXYEditController);
  }

  public ILcdGXYController getGXYNewController() {
    return rulerDelegate.getGXYNewController();
  }

  /**
   * Each new controller is given the current snappables and the delegate's model before it is
   * stored. A TLcdGXYNewController gets the controller model and a TLcdGXYNewController2 gets the
   * new-controller model; the two checks are independent.
   */
  public void setGXYNewController(ILcdGXYController aGXYNewController) {
    applySnappables(aGXYNewController);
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

  public void setLineStyle(ILcdGXYPainterStyle aLineStyle) {
    rulerDelegate.setLineStyle(aLineStyle);
  }

  public ILcdGXYPainterStyle getLineStyle() {
    return rulerDelegate.getLineStyle();
  }

  public boolean isDisplayAzimuth() {
    return rulerDelegate.isDisplayAzimuth();
  }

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

  public boolean isPreserveMeasurement() {
    return rulerDelegate.isPreserveMeasurement();
  }

  public void setPreserveMeasurement(boolean aPreserveMeasurement) {
    rulerDelegate.setPreserveMeasurement(aPreserveMeasurement);
  }

  /**
   * The layer that holds the ruler's measurements, as kept by the delegate.
   */
  public ILcdGXYLayer getGXYLayer() {
    return rulerDelegate.getGXYLayer();
  }

  public void setAllowMultipleMeasurements(boolean aAllowMultipleMeasurements) {
    rulerDelegate.setAllowMultipleMeasurements(aAllowMultipleMeasurements);
  }

  public boolean isAllowMultipleMeasurements() {
    return rulerDelegate.isAllowMultipleMeasurements();
  }

  public void setAlwaysCreate(boolean aAlwaysCreate) {
    rulerDelegate.setAlwaysCreate(aAlwaysCreate);
  }

  public boolean isAlwaysCreate() {
    return rulerDelegate.isAlwaysCreate();
  }

  /**
   * Besides its effect in the delegate, this flag also decides whether startInteraction and
   * terminateInteraction install and remove the Escape and Backspace bindings, so it should not
   * change during an interaction.
   */
  public void setAddGXYLayerToGXYView(boolean aAddGXYLayerToGXYView) {
    rulerDelegate.setAddGXYLayerToGXYView(aAddGXYLayerToGXYView);
  }

  public boolean isAddGXYLayerToGXYView() {
    return rulerDelegate.isAddGXYLayerToGXYView();
  }

  public void setRemoveGXYLayerFromGXYView(boolean aRemoveGXYLayerFromGXYView) {
    rulerDelegate.setRemoveGXYLayerFromGXYView(aRemoveGXYLayerFromGXYView);
  }

  public boolean isRemoveGXYLayerFromGXYView() {
    return rulerDelegate.isRemoveGXYLayerFromGXYView();
  }

  public void setLabelAlignment(int aLabelAlignment) {
    rulerDelegate.setLabelAlignment(aLabelAlignment);
  }

  public int getLabelAlignment() {
    return rulerDelegate.getLabelAlignment();
  }

  public void setTotalDistanceLabelFont(Font aTotalDistanceLabelFont) {
    rulerDelegate.setTotalDistanceLabelFont(aTotalDistanceLabelFont);
  }

  public Font getTotalDistanceLabelFont() {
    return rulerDelegate.getTotalDistanceLabelFont();
  }

  public void setSegmentLabelFont(Font aSegmentLabelFont) {
    rulerDelegate.setSegmentLabelFont(aSegmentLabelFont);
  }

  public Font getSegmentLabelFont() {
    return rulerDelegate.getSegmentLabelFont();
  }

  public boolean isLabelFontBorder() {
    return rulerDelegate.isLabelFontBorder();
  }

  public void setLabelFontBorder(boolean aLabelFontBorder) {
    rulerDelegate.setLabelFontBorder(aLabelFontBorder);
  }

  public void setLabelForeground(Color aLabelForeground) {
    rulerDelegate.setLabelForeground(aLabelForeground);
  }

  public Color getLabelForeground() {
    return rulerDelegate.getLabelForeground();
  }

  public void setLabelBackground(Color aLabelBackground) {
    rulerDelegate.setLabelBackground(aLabelBackground);
  }

  public Color getLabelBackground() {
    return rulerDelegate.getLabelBackground();
  }

  public void setLabelSelectionColor(Color aLabelSelectionColor) {
    rulerDelegate.setLabelSelectionColor(aLabelSelectionColor);
  }

  public Color getLabelSelectionColor() {
    return rulerDelegate.getLabelSelectionColor();
  }

  public void setLabelFrame(boolean aLabelFrame) {
    rulerDelegate.setLabelFrame(aLabelFrame);
  }

  public boolean isLabelFrame() {
    return rulerDelegate.isLabelFrame();
  }

  public void setLabelRotationAllowed(boolean aLabelRotationAllowed) {
    rulerDelegate.setLabelRotationAllowed(aLabelRotationAllowed);
  }

  public boolean isLabelRotationAllowed() {
    return rulerDelegate.isLabelRotationAllowed();
  }

  public void setLabelFilled(boolean aLabelFilled) {
    rulerDelegate.setLabelFilled(aLabelFilled);
  }

  public boolean isLabelFilled() {
    return rulerDelegate.isLabelFilled();
  }

  public void setLabelVGap(int aVerticalGap) {
    rulerDelegate.setLabelVGap(aVerticalGap);
  }

  public int getLabelVGap() {
    return rulerDelegate.getLabelVGap();
  }

  public ILcdIcon getHotPointIcon() {
    return rulerDelegate.getHotPointIcon();
  }

  public void setHotPointIcon(ILcdIcon aHotPointIcon) {
    rulerDelegate.setHotPointIcon(aHotPointIcon);
  }

  /**
   * The measurement queries read the delegate's current measurement; any index range is checked by
   * the delegate, not here.
   */
  public int getMeasurementPointCount() {
    return rulerDelegate.getMeasurementPointCount();
  }

  public ILcdPoint getMeasurementPoint(int aIndex) {
    return rulerDelegate.getMeasurementPoint(aIndex);
  }

  public ILcdGeoReference getMeasurementGeoReference() {
    return rulerDelegate.getMeasurementGeoReference();
  }

  public int getMeasurementSegmentCount() {
    return rulerDelegate.getMeasurementSegmentCount();
  }

  public double getMeasurementSegmentDistance(int aIndex) {
    return rulerDelegate.getMeasurementSegmentDistance(aIndex);
  }

  public double getMeasurementSegmentAzimuth(int aIndex) {
    return rulerDelegate.getMeasurementSegmentAzimuth(aIndex);
  }

  public double getMeasurementTotalDistance() {
    return rulerDelegate.getMeasurementTotalDistance();
  }

  /**
   * Creates the GXYLayer for this ruler.
   *
   * @return the GXYLayer for this ruler.
   */
  protected TLcdGXYLayer createGXYLayer() {
    // Default used when the delegate's createGXYLayer callback reaches this method; overriding it
    // changes the layer the delegate builds.
    return rulerDelegate.createLayer();
  }

  /**
   * Creates the ILcdGXYPainter for the ruler layer.
   *
   * @return the ILcdGXYPainter for the ruler layer.
   */
  protected ILcdGXYPainter createGXYPolylinePainter() {
    // Reached from the delegate's createGXYPolylinePainter callback; an override supplies a custom
    // painter.
    return rulerDelegate.createPolylinePainter();
  }

  /**
   * Creates the ILcdGXYEditor for the measure line.
   *
   * @return the ILcdGXYEditor for the measure line.
   */
  protected ILcdGXYEditor createGXYPolylineEditor() {
    // Reached from the delegate's createGXYPolylineEditor callback.
    return rulerDelegate.createPolylineEditor();
  }

  /**
   * Creates the ILcdGXYPainter for the curve with equal distance to the starting point of the last ruler
   * segment of the measure line.
   *
   * @return the ILcdGXYPainter for the curve.
   */
  protected ILcdGXYPainter createGXYEqualDistanceCurvePainter() {
    // Reached from the delegate's createGXYEqualDistanceCurvePainter callback; the curve is
    // governed by isDrawEqualDistanceCurve.
    return rulerDelegate.createEqualDistanceCurvePainter();
  }

  /**
   * Creates the ILcdGXYLabelPainter for the ruler layer.
   *
   * @return the ILcdGXYLabelPainter for the ruler layer.
   */
  protected ILcdGXYLabelPainter createGXYLabelPainter() {
    // Reached from the delegate's createGXYLabelPainter callback.
    return rulerDelegate.createLabelPainter();
  }

  /**
   * Creates the ILcdGXYLayerLabelPainter for this ruler.
   *
   * @return the ILcdGXYLayerLabelPainter for this ruler.
   */
  protected ILcdGXYLayerLabelPainter createGXYLayerLabelPainter() {
    // Reached from the delegate's createGXYLayerLabelPainter callback.
    return rulerDelegate.createLayerLabelPainter();
  }

  /**
   * Method to calculate the distance between two points of a ruler segment based on the measure mode.
   *
   * @param aPoint1       the first point of the ruler segment.
   * @param aPoint2       the last point of the ruler segment.
   * @param aGeoReference the geo reference of the model to get the distances for.
   * @param aMeasureMode  the mode for measuring.
   * @param aGXYContext   the GXYContext in which this method is used.
   *
   * @return the distance.
   */
  protected double calculateDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference,
                                     int aMeasureMode, ILcdGXYContext aGXYContext) {
    // The delegate's calculateDistance override calls this method, so an override changes every
    // segment distance the delegate computes; the default passes the call to the delegate's
    // computeDistance.
    return rulerDelegate.computeDistance(aPoint1, aPoint2, aGeoReference, aMeasureMode, aGXYContext);
  }

  /**
   * Method to calculate the azimuth between two points of a ruler segment based on the measure mode.
   *
   * @param aPoint1       the first point of the ruler segment.
   * @param aPoint2       the last point of the ruler segment.
   * @param aGeoReference the geo reference to use for computing the azimuth
   * @param aMeasureMode  the controller's measure mode.
   * @param aGXYContext   the GXYContext in which this method is used.
   *
   * @return the azimuth.
   */
  protected double calculateAzimuth(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference,
                                    int aMeasureMode, ILcdGXYContext aGXYContext) {
    // Like calculateDistance, this is the point where a subclass can change azimuths; the default
    // passes the call to the delegate's computeAzimuth.
    return rulerDelegate.computeAzimuth(aPoint1, aPoint2, aGeoReference, aMeasureMode, aGXYContext);
  }

  public ILcdGXYChainableController getNextGXYController() {
    return chainedController;
  }

  /**
   * Replaces the next link directly, dropping any controllers that followed it; use
   * appendGXYController to keep the existing chain.
   */
  public void setNextGXYController(ILcdGXYChainableController aNext) {
    chainedController = aNext;
  }

  /**
   * Walks the chain recursively and attaches aEnd to the last link. For example, with A followed
   * by B, A.appendGXYController(C) calls B.appendGXYController(C), and B has no next, so C follows
   * B. aEnd must not already be in the chain, or the chain loops back on itself.
   */
  public void appendGXYController(ILcdGXYChainableController aEnd) {
    if (getNextGXYController() == null) {
      setNextGXYController(aEnd);
    } else {
      getNextGXYController().appendGXYController(aEnd);
    }
  }

  /**
   * Handle an AWT event.
   *
   * @param aEvent the AWT event to be handled
   */
  public void handleAWTEvent(AWTEvent aEvent) {
    // The next controller is read before the event is handled, so the event goes to the controller
    // that was next when it arrived, even if handling changes the chain.
    ILcdGXYChainableController next_controller = getNextGXYController();
    // A null result means this controller consumed the event and the rest of the chain does not
    // see it.
    AWTEvent awt_event = handleAWTEventImpl(aEvent);
    if (next_controller != null && awt_event != null) {
      next_controller.handleAWTEvent(awt_event);
    }
  }

  /**
   * Handles an AWT event.
   *
   * @param aEvent the AWT event to be handled
   *
   * @return the AWT event if it has not been consumed
   */
  private AWTEvent handleAWTEventImpl(AWTEvent aEvent) {

    // The event is handed to GraphicsUtil.dispatchEvent with this controller as target before the
    // consume test, so this ruler always handles it first.
    GraphicsUtil.dispatchEvent(aEvent, this);

    // Mouse presses, releases, clicks and drags are consumed by this controller.
    boolean consume = (aEvent.getID() == MouseEvent.MOUSE_PRESSED ||
                       aEvent.getID() == MouseEvent.MOUSE_RELEASED ||
                       aEvent.getID() == MouseEvent.MOUSE_CLICKED ||
                       aEvent.getID() == MouseEvent.MOUSE_DRAGGED);
    
    // For example, MOUSE_MOVED and key events come back unchanged and go on down the chain, while
    // MOUSE_PRESSED returns null and stops here.
    return consume ? null : aEvent;
  }

  /**
   * Callback for changes to the measurement, registered through addMeasurementChangeListener.
   */
  public interface MeasurementChangeListener extends EventListener {
    void measurementChanged(EventObject aEvent);
  }

  /**
   * Adapts RulerSupport to this controller by sending each of its callbacks to the matching
   * protected method of the outer class, which is where subclasses take control.
   */
  private class MapRulerDelegate extends RulerSupport {

    MapRulerDelegate(ILcdGXYController aMapRulerController) {
      super(aMapRulerController);
    }

    /**
     * Uses the edit controller model's sensitivity only when the edit controller is a
     * TLcdGXYEditController2; otherwise returns -1.
     */
    protected int getSensitivity() {
      if (getGXYEditController() instanceof TLcdGXYEditController2) {
        return ((TLcdGXYEditController2) getGXYEditController()).getEditControllerModel().getSensitivity();
      } else {
        return -1;
      }
    }

    /**
     * Sends the call to the outer hook, which forwards to this delegate's recalculateMeasurements;
     * a subclass override of the outer method therefore wraps every recalculation.
     */
    protected void recalculateMeasureMents() {
      TLcdAdvancedMapRulerController.this.recalculateMeasureMents();
    }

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

    /**
     * The measuring mode goes through unchanged to the outer calculateDistance, and from there to
     * computeDistance unless a subclass overrides it.
     */
    protected double calculateDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasuringMode, ILcdGXYContext aGXYContext) {
      return TLcdAdvancedMapRulerController.this.calculateDistance(aPoint1, aPoint2, aGeoReference, aMeasuringMode, aGXYContext);
    }

    protected double calculateAzimuth(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdGeoReference aGeoReference, int aMeasuringMode, ILcdGXYContext aGXYContext) {
      return TLcdAdvancedMapRulerController.this.calculateAzimuth(aPoint1, aPoint2, aGeoReference, aMeasuringMode, aGXYContext);
    }

    protected TLcdGXYLayer createGXYLayer() {
      return TLcdAdvancedMapRulerController.this.createGXYLayer();
    }
  }

}
