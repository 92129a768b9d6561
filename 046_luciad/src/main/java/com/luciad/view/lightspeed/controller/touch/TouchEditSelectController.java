/*
 * Combines a touch select controller and a snapping edit controller into one controller chain. The
 * select controller is at the head, the edit controller is appended after it, and any controller
 * appended to this one goes after the edit controller. Each TransformableAwtEvent, given directly
 * or converted from a JavaFX TouchEvent, goes to the select controller and is consumed. Settings
 * are delegated by topic: selection to the select controller and its model; handles, snapping, the
 * string translator and undo to the edit controller; move threshold and touch-point drawing to
 * both. The edit controller is built with a TouchAndHoldForwarder pointing back here, so a held
 * touch reaches getNextController.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.event.touch.TouchPoint;
import com.luciad.event.touch.TransformableAwtEvent;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayered;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.popup.PopupAnchor;
import com.luciad.view.lightspeed.popup.SelectMode;
import com.luciad.view.lightspeed.popup.SelectionManager;
import com.luciad.view.lightspeed.popup.SelectionMode;
import com.luciad.view.lightspeed.snapping.SnapperFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.AWTEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javafx.scene.input.TouchEvent;

public class TouchEditSelectController extends ALspController implements UndoableSource
{
  /**
   * Package-visible so that TouchAndHoldForwarder logs through the same logger.
   */
  static final Logger LOGGER = LoggerFactory.getLogger(TouchEditSelectController.class);
  
  /**
   * Package-visible because TouchAndHoldForwarder switches touch-and-hold off on it directly. It
   * is assigned in the constructor, after the edit controller field has already been initialized.
   */
  TouchSelectController selectController;
  
  private static final int MOVE_THRESHOLD = 3;
  
  /**
   * The constructor passes the literal values 1.0 and 20.0. The setters truncate them to int
   * before storing.
   */
  private static final double DEFAULT_SELECTION_SENSITIVITY = 1.0D;
  private static final double DEFAULT_EDITING_SENSITIVITY = 20.0D;
  
  /**
   * Field initializers run before the constructor body, so the edit controller and its forwarder
   * already exist when the constructor appends the edit controller.
   */
  private SnappingEditController editController = new SnappingEditController(new TouchAndHoldForwarder(this));
  




  public TouchEditSelectController()
  {
    // The edit controller is appended to the select controller. Events the select controller
    // passes on therefore go next to the edit controller, and from there to whatever
    // appendController adds.
    selectController = new TouchSelectController(this);
    selectController.appendController(editController);
    editController.setMoveThreshold(3);
    selectController.setMoveThreshold(3);
    
    setName("Touch Edit/Select ILspController");
    setIcon(new TLcdImageIcon("images/gui/touchicons/select_32.png"));
    setShortDescription("Edit and select using touch input");
    setSelectionSensitivity(1.0D);
    setEditingSensitivity(20.0D);
  }
  

  public void setSelectControllerModel(SelectionManager model)
  {
    selectController.setSelectControllerModel(model);
  }
  

  public SelectionManager getSelectControllerModel()
  {
    return selectController.getSelectControllerModel();
  }
  

  public ILspStyler getHandleStyler()
  {
    return editController.getHandleStyler();
  }
  

  public void setHandleStyler(ILspStyler aH)
  {
    editController.setHandleStyler(aH);
  }
  

  public ILspStyler getFocusHandleStyler()
  {
    return editController.getFocusHandleStyler();
  }
  

  public void setFocusHandleStyler(ILspStyler aH)
  {
    editController.setFocusHandleStyler(aH);
  }
  

  public SnapperFactory getSnapperProvider()
  {
    return editController.getSnapperProvider();
  }
  

  public void setSnapperProvider(SnapperFactory aProvider)
  {
    editController.setSnapperProvider(aProvider);
  }
  

  public ILspStyler getSnapperStyler()
  {
    return editController.getSnapperStyler();
  }
  

  public void setSnapperStyler(ILspStyler snapperStyler)
  {
    editController.setSnapperStyler(snapperStyler);
  }
  



  /**
   * Both controllers are set together. isDrawTouchPoints reads only the select controller, so the
   * two stay in step only when set through this method.
   */
  public void setDrawTouchPoints(boolean aDraw)
  {
    selectController.setDrawTouchPoints(aDraw);
    editController.setDrawTouchPoints(aDraw);
  }
  
  public boolean isDrawTouchPoints() { return selectController.isDrawTouchPoints(); }
  
  TouchSelectController getSelectController() {
    return selectController;
  }
  
  SnappingEditController getEditController() {
    return editController;
  }
  




  /**
   * Applies one value to both the selection model and the edit controller. Each setter truncates
   * it to int on its own.
   */
  public void setSensitivity(double aSensitivity)
  {
    setSelectionSensitivity(aSensitivity);
    setEditingSensitivity(aSensitivity);
  }
  





  /**
   * The cast truncates: 1.9 is stored as 1. getSelectionSensitivity therefore returns 1.0, not
   * 1.9.
   */
  public void setSelectionSensitivity(double aSensitivity)
  {
    getSelectController().getSelectControllerModel().setSensitivity((int)aSensitivity);
  }
  






  /**
   * Truncated the same way: 20.7 becomes 20. getEditingSensitivity returns the stored int widened
   * to double.
   */
  public void setEditingSensitivity(double aSensitivity)
  {
    getEditController().setSensitivity((int)aSensitivity);
  }
  
  public double getEditingSensitivity() {
    return getEditController().getSensitivity();
  }
  
  public double getSelectionSensitivity() {
    return getSelectController().getSelectControllerModel().getSensitivity();
  }
  
  /**
   * Reads only the select controller. setMoveThreshold keeps both controllers equal, but a value
   * set on one controller directly would not show here.
   */
  public int getMoveThreshold()
  {
    return selectController.getMoveThreshold();
  }
  
  public void setMoveThreshold(int touchSensitivityThreshold)
  {
    selectController.setMoveThreshold(touchSensitivityThreshold);
    editController.setMoveThreshold(touchSensitivityThreshold);
  }
  


  public int getTouchAndHoldTime()
  {
    return selectController.getTouchAndHoldTime();
  }
  

  /**
   * Only the select controller is configured with a touch-and-hold time. When touch-and-hold is
   * handled, TouchAndHoldForwarder acts on the event.
   */
  public void setTouchAndHoldTime(int aTouchAndHoldTime)
  {
    selectController.setTouchAndHoldTime(aTouchAndHoldTime);
  }
  







  /**
   * The null check comes before the old value is read, so a null argument changes nothing and
   * fires no event. A valid call fires "stringTranslator" with the previous and new translators.
   */
  public void setStringTranslator(ILcdStringTranslator aStringTranslator)
  {
    if (aStringTranslator == null)
    {
      throw new NullPointerException("The string translator must not be null");
    }
    ILcdStringTranslator lExisting = getEditController().getStringTranslator();
    
    getEditController().setStringTranslator(aStringTranslator);
    firePropertyChange("stringTranslator", lExisting, aStringTranslator);
  }
  








  public ILcdStringTranslator getStringTranslator()
  {
    return getEditController().getStringTranslator();
  }
  



  /**
   * Gathers the paint representations of every layer in the view, ignoring the touch point and
   * anchor. The HashSet drops duplicates. Subclasses can override this to narrow the candidates.
   */
  protected Set<TLspPaintRepresentation> selectWhat(TouchPoint aTouchPoint, PopupAnchor aAnchor)
  {
    Set result = new HashSet();
    Enumeration enumLayers = getView().layers();
    while (enumLayers.hasMoreElements())
    {
      ILspLayer layer = (ILspLayer)enumLayers.nextElement();
      result.addAll(layer.getPaintRepresentations());
    }
    return result;
  }
  



  /**
   * Returns SelectMode.DEFAULT whatever the arguments.
   */
  protected SelectMode selectChoice(TouchPoint aTouchPoint, PopupAnchor aAnchor, Set<TLspPaintRepresentation> aAllPaintRepresentations)
  {
    return SelectMode.DEFAULT;
  }
  





  /**
   * Returns SelectionMode.REPLACE whatever the arguments.
   */
  protected SelectionMode selectMode(TouchPoint aTouchPoint, PopupAnchor aAnchor, Set<TLspPaintRepresentation> aSelectedPaintRepresenations, SelectMode aChoice)
  {
    return SelectionMode.REPLACE;
  }
  


  /**
   * Each TransformableAwtEvent goes to the head of the chain and is consumed by returning null.
   * Every other AWT event is returned unhandled.
   */
  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent)
  {
    if ((aAWTEvent instanceof TransformableAwtEvent))
    {
      selectController.handleAWTEvent(aAWTEvent);
      
      return null;
    }
    
    return aAWTEvent;
  }
  





  /**
   * Skips an FX event that is already consumed. It consumes the FX event only when conversion
   * yields an AWT event. If fromTouchEvent returns null, the event is returned untouched for other
   * handlers.
   */
  @Override
  public javafx.event.Event handleFXEventImpl(javafx.event.Event e)
  {
    if (((e instanceof TouchEvent)) && (!e.isConsumed()))
    {
      TransformableAwtEvent awtEvent = TransformableAwtEvent.fromTouchEvent((TouchEvent)e);
      if (awtEvent != null)
      {
        handleAWTEvent(awtEvent);
        e.consume();
      }
    }
    return e;
  }
  



  /**
   * Only the select controller is started and terminated. The edit controller is reached through
   * the select controller's chain.
   */
  @Override
  protected void startInteractionImpl(ILspView aView)
  {
    selectController.startInteraction(aView);
  }
  

  @Override
  protected void terminateInteractionImpl(ILspView aView)
  {
    selectController.terminateInteraction(aView);
  }
  

  /**
   * The end of the chain lives on the edit controller. This is the controller
   * TouchAndHoldForwarder hands its synthesized press to.
   */
  @Override
  public ILspController getNextController()
  {
    return editController.getNextController();
  }
  

  /**
   * Appended controllers go after the edit controller, not after this controller, so they receive
   * whatever the edit controller passes on.
   */
  @Override
  public void appendController(ILspController aController)
  {
    editController.appendController(aController);
  }
  

  public void addUndoableListener(ILcdUndoableListener aListener)
  {
    editController.addUndoableListener(aListener);
  }
  

  public void removeUndoableListener(ILcdUndoableListener aListener)
  {
    editController.removeUndoableListener(aListener);
  }
  

  /**
   * Painting is delegated to the select controller only.
   */
  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aPaintConfig, ILspView aView, TLspPaintPhase aRenderConfig)
  {
    return selectController.paint(aPaintConfig, aView, aRenderConfig);
  }
  

  @Override
  public ILcdLayered getLayered()
  {
    return editController.getLayered();
  }
}
