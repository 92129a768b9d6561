package com.luciad.view.map;

import com.luciad.internal.view.gxy.select.KeyBindingReset;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYInteraction;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.graphics.GXYLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.graphics.SnapSetImpl;
import com.luciad.view.graphics.Style;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.interaction.CreateController;
import com.luciad.view.gxy.interaction.EditController;
import com.luciad.view.gxy.interaction.EditController2;
import com.luciad.view.gxy.interaction.GXYController;
import com.luciad.view.gxy.interaction.GXYControllerBase;
import com.luciad.view.gxy.interaction.NewController;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.Icons;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * <p>Controller for measuring distances between points on the ground or ground plane.</p>
 */
public class PolylineEditHost extends GXYControllerBase implements GXYController {

  /**
   * Use azimuths and geodesic distances for measurement.
   */
  public static final int MEASURE_GEODETIC = 0;

  /**
   * Use azimuths and rhumb line distances for measurement.
   */
  public static final int MEASURE_RHUMBLINE = 1;

  /**
   * Use azimuths and equidistant projection plane distances to the ground for measurement.
   */
  public static final int MEASURE_PROJECTION_PLANE = 2;

  /**
   * Created in the field initializer, before the constructor body runs, and given this instance
   * twice while construction is still in progress. Almost every public method forwards to it.
   */
  private final PolylineEditDelegate delegate = new PolylineEditDelegate(this, this);
  /**
   * Bound to the Backspace key in startInteraction.
   */
  private final AbstractAction revertAction;
  /**
   * Bound to the Escape key in startInteraction.
   */
  private final AbstractAction cancelAction;

  /**
   * Also used as this controller's name in the constructor.
   */
  public static final String RULER_MODEL_TYPE_NAME = "Ruler";
  /**
   * Action-map keys. The same strings link the input-map entries to their actions and are used to
   * remove the actions in terminateInteraction.
   */
  private static final String REVERT_KEY = "TLcdAdvancedMapRulerController.revert";
  private static final String CANCEL_KEY = "TLcdAdvancedMapRulerController.cancel";

  /**
   * Rest of the controller chain; null ends the chain.
   */
  private GXYController nextController;

  /**
   * Creates a new controller.
   */
  public PolylineEditHost() {
    setName(RULER_MODEL_TYPE_NAME);
    setIcon(Icons.getIconFromUri("measure"));
    setShortDescription("Ruler: click to measure distances, double click to stop");

    // The default new controller has its key bindings reset before it is installed.
    // setGXYNewController also pushes the delegate's snappables and new-controller model into it,
    // which works here because the delegate field is already initialised.
    NewController newController = new NewController();
    KeyBindingReset.resetKeys(newController);
    setGXYNewController(newController);

    // Created after setGXYNewController has run; they are only used once startInteraction installs
    // them.
    revertAction = new UndoAction(this);
    cancelAction = new CancelAction(this);
  }


  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // Order: base class, then the delegate, then key bindings, then the next controller in the
    // chain.
    super.startInteraction(aGXYView);
    delegate.startInteraction(aGXYView);

    // Key bindings are installed only when the measurement layer is not added to the view, the
    // view is a Swing component and the new controller is a NewController.
    if (!isAddGXYLayerToGXYView() && aGXYView instanceof JComponent && getGXYNewController() instanceof NewController) {
      JComponent component = (JComponent) aGXYView;
      component.getActionMap().put(REVERT_KEY, revertAction);
      component.getActionMap().put(CANCEL_KEY, cancelAction);

      // Escape is registered for both the focused-window and the focused-descendant condition, so
      // cancel reaches the view either way. Backspace is registered only for the focused window.
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CANCEL_KEY);
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CANCEL_KEY);
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), REVERT_KEY);
    }

    if (getNextGXYController() != null) {
      getNextGXYController().startInteraction(aGXYView);
    }
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {

    // Same three conditions as in startInteraction, so the bindings removed here are the ones
    // installed there.
    if (!isAddGXYLayerToGXYView() && aGXYView instanceof JComponent && getGXYNewController() instanceof NewController) {
      JComponent component = (JComponent) aGXYView;
      component.getActionMap().remove(REVERT_KEY);
      component.getActionMap().remove(CANCEL_KEY);
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
    }

    // Teardown runs in reverse of start-up (bindings, delegate, base class), but the next
    // controller is still terminated last.
    delegate.terminateInteraction(aGXYView);
    super.terminateInteraction(aGXYView);

    if (getNextGXYController() != null) {
      getNextGXYController().terminateInteraction(aGXYView);
    }
  }

  /**
   * Events go only to the delegate's active controller, and only if it implements the matching
   * listener. A null result means the event is dropped; the two finders below follow the same
   * rule.
   */
  private KeyListener findKeyListener() {
    GXYInteraction gxyInteraction = delegate.getActiveController();
    if (gxyInteraction instanceof KeyListener) {
      return (KeyListener) gxyInteraction;
    }
    return null;
  }

  private MouseListener findMouseListener() {
    GXYInteraction gxyInteraction = delegate.getActiveController();
    if (gxyInteraction instanceof MouseListener) {
      return (MouseListener) gxyInteraction;
    }
    return null;
  }

  private MouseMotionListener findMouseMotionListener() {
    GXYInteraction gxyInteraction = delegate.getActiveController();
    if (gxyInteraction instanceof MouseMotionListener) {
      return (MouseMotionListener) gxyInteraction;
    }
    return null;
  }

  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    // Repaint and cursor both come from the delegate's active controller, which is expected to be
    // non-null here.
    delegate.getActiveController().viewRepaint(aGXYView);
  }

  /**
   * Fires a property change event.
   *
   * @param evt event to fire.
   */
  protected void firePropertyChangeEvent(PropertyChangeEvent evt) {
    delegate.firePropertyChange(evt);
  }

  @Override
  public void paint(Graphics g) {
    // The delegate paints first, so the next controller in the chain draws on top of it.
    delegate.paint(g);
    if (nextController != null) {
      nextController.paint(g);
    }
  }

  @Override
  public ILcdLayered getLayered() {
    return delegate.getLayered();
  }

  @Override
  public Cursor getCursor() {
    return delegate.getActiveController().getCursor();
  }

  ////////////KeyListener implementations/////////////////
  @Override
  public void keyTyped(KeyEvent e) {
    KeyListener keyListener = findKeyListener();
    if (keyListener != null) {
      keyListener.keyTyped(e);
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
    KeyListener keyListener = findKeyListener();
    if (keyListener != null) {
      keyListener.keyPressed(e);
    }
  }

  @Override
  public void keyReleased(KeyEvent e) {
    KeyListener keyListener = findKeyListener();
    if (keyListener != null) {
      keyListener.keyReleased(e);
    }
  }

  ////////////MouseListener implementations/////////////////
  @Override
  public void mousePressed(MouseEvent e) {
    // Mouse and press points are stored on the delegate before forwarding, so the active
    // controller already sees the new positions.
    delegate.setMousePoint(e.getPoint());
    delegate.setPressPoint(e.getPoint());
    MouseListener mouseListener = findMouseListener();
    if (mouseListener != null) {
      mouseListener.mousePressed(e);
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    MouseListener mouseListener = findMouseListener();
    if (mouseListener != null) {
      mouseListener.mouseReleased(e);
    }
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    MouseListener mouseListener = findMouseListener();
    if (mouseListener != null) {
      mouseListener.mouseClicked(e);
    }

  }

  @Override
  public void mouseEntered(MouseEvent e) {
    MouseListener mouseListener = findMouseListener();
    if (mouseListener != null) {
      mouseListener.mouseEntered(e);
    }

  }

  @Override
  public void mouseExited(MouseEvent e) {
    MouseListener mouseListener = findMouseListener();
    if (mouseListener != null) {
      mouseListener.mouseExited(e);
    }
  }

  ////////////MouseMotionListener implementations/////////////////
  @Override
  public void mouseMoved(MouseEvent e) {
    // Keeps the delegate's mouse point current before the move is forwarded.
    delegate.setMousePoint(e.getPoint());
    MouseMotionListener mouseMotionListener = findMouseMotionListener();
    if (mouseMotionListener != null) {
      mouseMotionListener.mouseMoved(e);
    }
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    MouseMotionListener mouseMotionListener = findMouseMotionListener();
    if (mouseMotionListener != null) {
      mouseMotionListener.mouseDragged(e);
    }
  }
  //////= Properties =//////////////////////////////////////////////

  /**
   * Adds a PropertyChangeListener.
   * @param pl Listener.
   */
  public void addPropertyChangeListener(PropertyChangeListener pl) {
    delegate.addPropertyChangeListener(pl);
  }

  /**
   * Removes a PropertyChangeListener.
   * @param pl Listener.
   */
  public void removePropertyChangeListener(PropertyChangeListener pl) {
    delegate.removePropertyChangeListener(pl);
  }


  /**
   * Adds a custom handler. If the controller's measure information changes, all registered handlers are called.
   *
   * @param pHandler handler to add.
   */
  public void addMeasurementChangeListener(EventHandler pHandler) {
    delegate.addMeasurementChangeListener(pHandler);
  }

  /**
   * Removes a custom handler.
   *
   * @param pHandler handler to remove.
   */
  public void removeMeasurementChangeListener(EventHandler pHandler) {
    delegate.removeMeasurementChangeListener(pHandler);
  }

  /**
   * Returns the measure mode of this controller.
   *
   * @return the measure mode. Its value is one of {@link #MEASURE_GEODETIC},
   * {@link #MEASURE_RHUMBLINE} or {@link #MEASURE_PROJECTION_PLANE}.
   */
  public int getMeasureMode() {
    return delegate.getMeasureMode();
  }

  /**
   * Sets the measure mode of this controller.
   *
   * @param aMeasureMode the new measure mode. Its value is one of {@link #MEASURE_GEODETIC},
   * {@link #MEASURE_RHUMBLINE} or {@link #MEASURE_PROJECTION_PLANE}.
   */
  public void setMeasureMode(int aMeasureMode) {
    delegate.setMeasureMode(aMeasureMode);
  }

  /**
   * Recalculates the current measure information.
   */
  protected void recalculateMeasureMents() {
    delegate.recalculateMeasurements();
  }

  /**
   * Returns the {@link Format} used to create the distances label value.
   *
   * @return the format used to create the distances label values.
   */
  public Format getDistanceFormat() {
    return delegate.getDistanceFormat();
  }

  /**
   * Sets the {@link Format} used to create the distances label value.
   *
   * @param aFormat aFormat the new format.
   */
  public void setDistanceFormat(Format aFormat) {
    delegate.setDistanceFormat(aFormat);
  }

  /**
   * Returns the {@link Format} used to create the azimuth label value.
   *
   * @return the format used to create the azimuth label values.
   */
  public Format getAzimuthFormat() {
    return delegate.getAzimuthFormat();
  }

  /**
   * Sets the {@link Format} used to create the azimuth label value.
   *
   * @param aFormat the new format.
   */
  public void setAzimuthFormat(Format aFormat) {
    delegate.setAzimuthFormat(aFormat);
  }

  /**
   * Returns the flag to identify the drawing state
   * of the equidistant curve which indicates the region bounded by
   * points with the certain distance from the center.
   *
   * @return <code>true</code> when an equidistant curve is drawn in the interaction period,
   *         <code>false</code> otherwise.
   */
  public boolean isDrawEqualDistanceCurve() {
    return delegate.isDrawEqualDistanceCurve();
  }

  /**
   * Sets whether the equidistant curve indicating the region bounded by
   * points with the certain distance from the center is drawn or not.
   *
   * @param aDrawEqualDistanceCurve <code>true</code> when the equidistant curve will be drawn,
   *                                <code>false</code> otherwise.
   */
  public void setDrawEqualDistanceCurve(boolean aDrawEqualDistanceCurve) {
    delegate.setDrawEqualDistanceCurve(aDrawEqualDistanceCurve);
  }

  /**
   * Returns the set of snappables that this controller will snap to when creating or editing points.
   *
   * @return a {@link SnapSet snap set} containing the snappables used by this controller or {@code null}
   * if no snappables are used.
   */
  public SnapSet getSnappables() {
    return delegate.getSnappables();
  }

  /**
   * Sets a set of snappables this controller will snap to when creating or editing points. If the value of this property
   * is {@code null}, no snap to objects will be used.
   *
   * @param set the set of snappables this controller will snap to, or {@code null}.
   */
  public void setSnappables(SnapSet set) {
    // Read before the delegate changes, so the event carries the actual previous set.
    SnapSet oldValue = getSnappables();
    delegate.setSnappables(set);
    // Pushes the new set into both current controllers; the property event fires only after they
    // are updated.
    applySnappables(delegate.getGXYEditController());
    applySnappables(delegate.getGXYNewController());
    PropertyChangeEvent event = new PropertyChangeEvent(this, "snappables", oldValue, set); //NON-NLS
    delegate.firePropertyChange(event);
  }

  /**
   * Specify the snap set for given GXYController
   *
   * @param aController a given GXYController
   */
  private void applySnappables(GXYInteraction aController) {
    // A null set becomes an empty SnapSetImpl, so controllers always receive a non-null set.
    SnapSet set = getSnappables();
    if (set == null) {
      set = new SnapSetImpl();
    }
    // Checked in this order, so a controller matching more than one type is configured only
    // through the first match. Any other type, including null, is left unchanged.
    if (aController instanceof EditController) {
      EditController ctr = (EditController) aController;
      ctr.setSnappables(set);
    } else if (aController instanceof EditController2) {
      EditController2 ctr2 = (EditController2) aController;
      ctr2.setSnappables(set);
    } else if (aController instanceof CreateController) {
      CreateController erc = (CreateController) aController;
      erc.setSnappables(set);
    } else if (aController instanceof NewController) {
      ((NewController) aController).setSnappables(set);
    }
  }

  /**
   * Returns the {@link GXYController controller} used for editing the measurement points.
   *
   * @return the controller used for editing the measurement points.
   */
  public GXYInteraction getGXYEditController() {
    return delegate.getGXYEditController();
  }

  /**
   * Sets the {@link GXYController controller} used for editing the measurement points.
   *
   * @param aGXYEditController the controller used for editing the measurement points.
   */
  public void setGXYEditController(GXYInteraction aGXYEditController) {
    // Snappables are applied before the delegate stores the controller.
    applySnappables(aGXYEditController);
    delegate.setGXYEditController(aGXYEditController);
  }

  /**
   * Returns the {@link GXYController controller} used for creating the measurement points.
   *
   * @return the controller used for creating the measurement points.
   */
  public GXYInteraction getGXYNewController() {
    return delegate.getGXYNewController();
  }

  /**
   * Sets the {@link GXYController controller} used for creating the measurement points.
   *
   * @param aGXYNewController the controller used for creating the measurement points.
   */
  public void setGXYNewController(GXYInteraction aGXYNewController) {
    // The incoming controller gets the delegate's snappables, creation source and new-controller
    // model before the delegate takes it over. Both instanceof checks run, so a controller of both
    // types gets both settings.
    applySnappables(aGXYNewController);
    if (aGXYNewController instanceof CreateController) {
      ((CreateController) aGXYNewController).setCreationSource(delegate.getCreationSource());
    }
    if (aGXYNewController instanceof NewController) {
      ((NewController) aGXYNewController).setNewControllerModel(delegate.getNewControllerModel());
    }
    delegate.setGXYNewController(aGXYNewController);
  }

  /**
   * Sets the style used to paint the measured polyline.
   * @param aLineStyle style to set.
   */
  public void setLineStyle(Style aLineStyle) {
    delegate.setLineStyle(aLineStyle);
  }

  /**
   * Returns the style used to paint the measured polyline.
   * @return the current style.
   */
  public Style getLineStyle() {
    return delegate.getLineStyle();
  }

  /**
   * Returns whether the azimuth value is displayed for each segment of the polyline.
   *
   * @return whether the azimuth value is displayed for each segment of the polyline.
   */
  public boolean isDisplayAzimuth() {
    return delegate.isDisplayAzimuth();
  }

  /**
   * Sets whether the azimuth value is displayed for each segment of the polyline.
   *
   * @param aDisplayAzimuth whether the azimuth value is displayed for each segment of the polyline.
   */
  public void setDisplayAzimuth(boolean aDisplayAzimuth) {
    delegate.setDisplayAzimuth(aDisplayAzimuth);
  }

  /**
   * Sets whether the outline halo should be painted around the measured polyline.
   *
   * @param aHaloEnabled new value
   */
  public void setHaloEnabled(boolean aHaloEnabled) {
    delegate.setHaloEnabled(aHaloEnabled);
  }

  /**
   * Returns whether the halo should be painted around the measured polyline.
   *
   * @return value.
   */
  public boolean isHaloEnabled() {
    return delegate.isHaloEnabled();
  }

  /**
   * Sets the width of the halo painted around the measured polyline.
   *
   * @param aHaloThickness the new value.
   */
  public void setHaloThickness(int aHaloThickness) {
    delegate.setHaloThickness(aHaloThickness);
  }

  /**
   * Gets the width of the halo painted around the measured polyline.
   *
   * @return the width.
   */
  public int getHaloThickness() {
    return delegate.getHaloThickness();
  }

  /**
   * Sets the color of the halo painted around the measured polyline.
   *
   * @param aHaloColor new color
   */
  public void setHaloColor(Color aHaloColor) {
    delegate.setHaloColor(aHaloColor);
  }

  /**
   * Gets the color of the halo painted around the measured polyline.
   *
   * @return color
   */
  public Color getHaloColor() {
    return delegate.getHaloColor();
  }

  /**
   * Returns whether the measured geometry is kept on the map, after the controller is terminated.
   *
   * @return whether the measured geometry is kept on the map, after the controller is terminated.
   */
  public boolean isPreserveMeasurement() {
    return delegate.isPreserveMeasurement();
  }

  /**
   * Sets whether the measured geometry is kept on the map, after the controller is terminated.
   *
   * @param aPreserveMeasurement whether the measured geometry is kept on the map, after the controller is terminated.
   */
  public void setPreserveMeasurement(boolean aPreserveMeasurement) {
    delegate.setPreserveMeasurement(aPreserveMeasurement);
  }

  /**
   * Returns the {@link GXYLayer} used to display the measured geometry. Note that
   * {@link #isAddGXYLayerToGXYView()} controls whether the returned value is also added to a
   * {@link GXYView}.
   *
   * @return the {@link GXYLayer} used to display the measured geometry.
   */
  public ILcdGXYLayer getGXYLayer() {
    return delegate.getGXYLayer();
  }

  /**
   * Sets whether multiple measured geometries can exist on the map.
   *
   * @param aAllowMultipleMeasurements multiple measured geometries can exist on the map at the same time.
   */
  public void setAllowMultipleMeasurements(boolean aAllowMultipleMeasurements) {
    delegate.setAllowMultipleMeasurements(aAllowMultipleMeasurements);
  }

  /**
   * Is multiple measured geometries allowed.
   *
   * @see #setAllowMultipleMeasurements(boolean)
   *
   * @return whether multiple measured geometries can exist on the map.
   */
  public boolean isAllowMultipleMeasurements() {
    return delegate.isAllowMultipleMeasurements();
  }

  /**
   * Sets whether a new layer is always created to render the measured geometry when a new measurement is started.
   *
   * @param aCreateLayerForNewMeasurements whether a new layer is always created to render the measured geometry when a new measurement is started.
   */
  public void setAlwaysCreate(boolean aCreateLayerForNewMeasurements) {
    delegate.setAlwaysCreate(aCreateLayerForNewMeasurements);
  }

  /**
   * Returns whether a new layer is always created to render the measured geometry when a new measurement is started.
   *
   * @return whether a new layer is always created to render the measured geometry when a new measurement is started.
   */
  public boolean isAlwaysCreate() {
    return delegate.isAlwaysCreate();
  }

  /**
   * Sets whether the {@link GXYLayer} with measured geometry is added to the {@link GXYView} when the controller starts.
   *
   * @param aAddGXYLayerToGXYView whether the {@link GXYLayer} with measured geometry is added to the {@link GXYView} when the controller starts.
   */
  public void setAddGXYLayerToGXYView(boolean aAddGXYLayerToGXYView) {
    delegate.setAddGXYLayerToGXYView(aAddGXYLayerToGXYView);
  }

  /**
   * Returns whether the {@link GXYLayer} with measured geometry is added to the {@link GXYView} when the controller starts.
   *
   * @return whether the {@link GXYLayer} with measured geometry is added to the {@link GXYView} when the controller starts.
   */
  public boolean isAddGXYLayerToGXYView() {
    return delegate.isAddGXYLayerToGXYView();
  }

  /**
   * Sets whether the {@link GXYLayer} with measured geometry is removed from the {@link GXYView} when the controller
   * finishes.
   *
   * @param aRemoveGXYLayerFromGXYView whether the {@link GXYLayer} with measured geometry is removed from the {@link GXYView} when the controller
   */
  public void setRemoveGXYLayerFromGXYView(boolean aRemoveGXYLayerFromGXYView) {
    delegate.setRemoveGXYLayerFromGXYView(aRemoveGXYLayerFromGXYView);
  }

  /**
   * Returns whether the {@link GXYLayer} with measured geometry is removed from the {@link GXYView} when the controller
   * finishes.
   *
   * @return whether the {@link GXYLayer} with measured geometry is removed from the {@link GXYView} when the controller
   */
  public boolean isRemoveGXYLayerFromGXYView() {
    return delegate.isRemoveGXYLayerFromGXYView();
  }

  /**
   * Sets the alignment of the label.
   *
   * @param aLabelAlignment the label alignment.
   */
  public void setLabelAlignment(int aLabelAlignment) {
    delegate.setLabelAlignment(aLabelAlignment);
  }

  /**
   * Returns the alignment of the label.
   *
   * @return the label alignment.
   */
  public int getLabelAlignment() {
    return delegate.getLabelAlignment();
  }

  /**
   * Sets the {@link Font} that is used to render the total distance label.
   *
   * @param aTotalDistanceLabelFont the font to render the total distance label.
   */
  public void setTotalDistanceLabelFont(Font aTotalDistanceLabelFont) {
    delegate.setTotalDistanceLabelFont(aTotalDistanceLabelFont);
  }

  /**
   * Returns the {@link Font} that is used to render the total distance label.
   *
   * @return the font to render the total distance label.
   */
  public Font getTotalDistanceLabelFont() {
    return delegate.getTotalDistanceLabelFont();
  }

  /**
   * Sets the {@link Font} that is used to render the segment labels.
   *
   * @param aSegmentLabelFont the font to render the segment labels.
   */
  public void setSegmentLabelFont(Font aSegmentLabelFont) {
    delegate.setSegmentLabelFont(aSegmentLabelFont);
  }

  /**
   * Returns the {@link Font} that is used to render the segment labels.
   *
   * @return the font to render the segment labels.
   */
  public Font getSegmentLabelFont() {
    return delegate.getSegmentLabelFont();
  }

  /**
   * Returns whether the label has a border.
   *
   * @return whether the label has a border.
   */
  public boolean isLabelFontBorder() {
    return delegate.isLabelFontBorder();
  }

  /**
   * Sets whether the label has a border.
   *
   * @param aLabelFontBorder whether the label has a border.
   */
  public void setLabelFontBorder(boolean aLabelFontBorder) {
    delegate.setLabelFontBorder(aLabelFontBorder);
  }

  /**
   * Sets the {@link Color color} that will be used to render the label's foreground
   *
   * @param aColor the color to render the label's foreground
   */
  public void setLabelForeground(Color aColor) {
    delegate.setLabelForeground(aColor);
  }

  /**
   * Returns the {@link Color color} that will be used to render the label's foreground
   *
   * @return color the color to render the label's foreground
   */
  public Color getLabelForeground() {
    return delegate.getLabelForeground();
  }

  /**
   * Sets the {@link Color color} that will be used to render the label's background.
   *
   * @param aLabelColor the color to render the label's background.
   */
  public void setLabelBackground(Color aLabelColor) {
    delegate.setLabelBackground(aLabelColor);
  }

  /**
   * Returns the {@link Color color} that will be used to render the label's background.
   *
   * @return color the color to render the label's background.
   */
  public Color getLabelBackground() {
    return delegate.getLabelBackground();
  }

  /**
   * Sets the {@link Color color} used to render the label's selection.
   *
   * @param aSelectionColor the color used to render the label's selection.
   */
  public void setLabelSelectionColor(Color aSelectionColor) {
    delegate.setLabelSelectionColor(aSelectionColor);
  }

  /**
   * Returns the {@link Color color} used to render the label's selection.
   *
   * @return aSelectionColor the color used to render the label's selection.
   */
  public Color getLabelSelectionColor() {
    return delegate.getLabelSelectionColor();
  }

  /**
   * Determines whether the label should be drawn with a frame.
   *
   * @param aFrame whether the label should be drawn with a frame.
   */
  public void setLabelFrame(boolean aFrame) {
    delegate.setLabelFrame(aFrame);
  }

  /**
   * Returns whether the label should be drawn with a frame.
   *
   * @return whether the label should be drawn with a frame.
   */
  public boolean isLabelFrame() {
    return delegate.isLabelFrame();
  }

  /**
   * Determines whether labels can be rotated when the view is rotated.
   *
   * @param aRotationAllowed whether labels can be rotated.
   */
  public void setLabelRotationAllowed(boolean aRotationAllowed) {
    delegate.setLabelRotationAllowed(aRotationAllowed);
  }

  /**
   * Returns whether labels can be rotated when the view is rotated.
   *
   * @return whether labels can be rotated.
   */
  public boolean isLabelRotationAllowed() {
    return delegate.isLabelRotationAllowed();
  }

  /**
   * Determines whether the label should be filled.
   *
   * @param aFilled whether the label should be filled.
   */
  public void setLabelFilled(boolean aFilled) {
    delegate.setLabelFilled(aFilled);
  }

  /**
   * Returns whether the label should be filled.
   *
   * @return whether the label should be filled.
   */
  public boolean isLabelFilled() {
    return delegate.isLabelFilled();
  }

  /**
   * Sets the vertical margin around the label.
   *
   * @param aVGap the vertical margin around the label.
   */
  public void setLabelVGap(int aVGap) {
    delegate.setLabelVGap(aVGap);
  }

  /**
   * Returns the vertical margin around the label.
   *
   * @return the vertical margin around the label.
   */
  public int getLabelVGap() {
    return delegate.getLabelVGap();
  }

  /**
   * Returns the hot point icon used on the map when indicative marks are shown, e.g. on selection.
   *
   * @return the hot point icon.
   */
  public ILcdIcon getHotPointIcon() {
    return delegate.getHotPointIcon();
  }

  /**
   * Sets the hot point icon used on the map when indicative marks are shown, e.g. on selection.
   *
   * @param aHotPointIcon the new hot point icon.
   */
  public void setHotPointIcon(ILcdIcon aHotPointIcon) {
    delegate.setHotPointIcon(aHotPointIcon);
  }

  /**
   * Returns the number of measured points.
   *
   * @return the number of measured points.
   */
  public int getMeasurementPointCount() {
    return delegate.getMeasurementPointCount();
  }

  /**
   * Returns the measured point at a specified index.
   *
   * @param aPointIndex a point index.
   *
   * @return the measured point at aPointIndex.
   */
  public ILcdPoint getMeasurementPoint(int aPointIndex) {
    return delegate.getMeasurementPoint(aPointIndex);
  }

  /**
   * Returns the geodetic reference used for the measurement.
   *
   * @return the geodetic reference used for the measurement.
   */
  public GeodeticModelReference getMeasurementGeoReference() {
    return delegate.getMeasurementGeoReference();
  }

  /**
   * Returns the number of segments of the measurement.
   *
   * @return the number of segments of the measurement.
   */
  public int getMeasurementSegmentCount() {
    return delegate.getMeasurementSegmentCount();
  }

  /**
   * Returns the distance of the measured segment at a specified index.
   *
   * @param aSegmentIndex a segment index.
   *
   * @return the distance of the measured segment at a specified index.
   */
  public double getMeasurementSegmentDistance(int aSegmentIndex) {
    return delegate.getMeasurementSegmentDistance(aSegmentIndex);
  }

  /**
   * Returns the azimuth value of the measured segment at a specified index.
   *
   * @param aSegmentIndex a segment index.
   *
   * @return the azimuth value of the measured segment at a specified index.
   */
  public double getMeasurementSegmentAzimuth(int aSegmentIndex) {
    return delegate.getMeasurementSegmentAzimuth(aSegmentIndex);
  }

  /**
   * Returns the total distance of the measured segments.
   *
   * @return the total distance of the measured segments.
   */
  public double getMeasurementTotalDistance() {
    return delegate.getMeasurementTotalDistance();
  }


  //// Factory methods ///////////////////////////////////////////

  /**
   * Returns a new {@link ModelGXYLayer} for displaying the measured geometry.
   *
   * @return a {@link GXYLayer} for displaying the measured geometry.
   */
  protected ModelGXYLayer createGXYLayer() {
    return delegate.createGXYLayer();
  }

  /**
   * Returns a new {@link GXYPainter} for painting the polyline part of the measured geometry.
   *
   * @return a {@link GXYPainter} for painting the polyline part of the measured geometry.
   */
  protected ILcdGXYPainter createGXYPolylinePainter() {
    return delegate.createGXYPolylinePainter();
  }

  /**
   * Returns a new {@link GXYEditor} for editing the polyline part of the measured geometry.
   *
   * @return a {@link GXYEditor} for editing the polyline part of the measured geometry.
   */
  protected ILcdGXYEditor createGXYPolylineEditor() {
    return delegate.createGXYPolylineEditor();
  }

  /**
   * Returns a new {@link GXYPainter} for painting the equal distance curve part of the measured geometry.
   *
   * @return a {@link GXYPainter} for painting the equal distance curve part of the measured geometry.
   */
  protected ILcdGXYPainter createGXYEqualDistanceCurvePainter() {
    return delegate.createGXYEqualDistanceCurvePainter();
  }

  /**
   * Returns a new {@link GXYLabelPainter} for painting the label part of the measured geometry.
   *
   * @return a {@link GXYLabelPainter} for painting the label part of the measured geometry.
   */
  protected GXYLabelPainter createGXYLabelPainter() {
    return delegate.createGXYLabelPainter();
  }

  /**
   * Returns a new {@link GXYLayerLabelPainter} for painting the label part of the measured geometry.
   *
   * @return a {@link GXYLayerLabelPainter} for painting the label part of the measured geometry.
   */
  protected GXYLayerLabelPainter createGXYLayerLabelPainter() {
    return delegate.createGXYLayerLabelPainter();
  }

  /**
   * Calculates the distance between two points.
   *
   * @param aPoint0  the first point.
   * @param aPoint1  the second point.
   * @param aGeoRef  the geo reference.
   * @param aMode    the calculation mode.
   * @param pContext the target LabelContext.
   *
   * @return the distance between two points.
   */
  protected double calculateDistance(ILcdPoint aPoint0, ILcdPoint aPoint1, GeodeticModelReference aGeoRef, int aMode, ILcdGXYContext pContext) {
    return delegate.calculateDistance(aPoint0, aPoint1, aGeoRef, aMode, pContext);
  }

  /**
   * Calculates the azimuth going from one point to another.
   *
   * @param aPoint0  the first point.
   * @param aPoint1  the second point.
   * @param aGeoRef  the geo reference.
   * @param aMode    the calculation mode.
   * @param pContext the target LabelContext.
   *
   * @return the azimuth value going from one point to another.
   */
  protected double calculateAzimuth(ILcdPoint aPoint0, ILcdPoint aPoint1, GeodeticModelReference aGeoRef, int aMode
      , ILcdGXYContext pContext) {
    return delegate.calculateAzimuth(aPoint0, aPoint1, aGeoRef, aMode, pContext);
  }

  @Override
  public GXYController getNextGXYController() {
    return nextController;
  }

  @Override
  public void setNextGXYController(GXYController aNext) {
    // Replaces the whole rest of the chain; appendGXYController adds to its end instead.
    nextController = aNext;
  }

  /**
   * Appends the given GXYController to the list. The last GXYController's getNextGXYController
   * must be null.
   * @param aController the controller to append.
   */
  @Override
  public void appendGXYController(GXYController aController) {
    // Walks down the chain recursively and attaches at the first link whose next controller is
    // null.
    if (getNextGXYController() == null) {
      setNextGXYController(aController);
    } else {
      getNextGXYController().appendGXYController(aController);
    }
  }

  /**
   * Given the {@link AWTEvent event}, forwards it
   * to the current controller and to the next one if a reply is
   * needed.
   *
   * @param aEvent the {@link AWTEvent event} to be dispatched
   */
  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    // Read before dispatch, so a change to the chain during dispatch does not redirect this event.
    GXYController nextGXYController = getNextGXYController();
    AWTEvent event = handleAWTEventImpl(aEvent);
    if ((nextGXYController != null) && (event != null)) {
      nextGXYController.handleAWTEvent(event);
    }
  }

  /**
   * Indicates if the given AWT event should be forwarded to the next controller.
   *
   * @param aEvent the original event
   *
   * @return {@code null} if the event should not be processed further.
   */
  private AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    // Every event is first handled by this controller through the listener methods above.
    GraphicsUtil.dispatchEvent(aEvent, this);
    // Press, release, click and drag events stay with this controller. The next controller only
    // sees the rest, such as moves, enter/exit and key events.
    if (aEvent.getID() == MouseEvent.MOUSE_PRESSED || aEvent.getID() == MouseEvent.MOUSE_RELEASED || aEvent.getID() == MouseEvent.MOUSE_CLICKED || aEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
      return null;
    }
    return aEvent;
  }


}
