/*
 * Combines a viewport controller and a selection controller into one GXY controller for an
 * overview layer whose model elements are views. Only one of them is active at a time, and every
 * non-middle-button mouse event goes to that one. Pressing on a drawn view activates the viewport
 * controller, and pressing elsewhere activates selection when a target view exists. A click under
 * selection switches back to the viewport controller through OverviewControlAction. An
 * InteractionDelegate for the map component is started, painted and terminated alongside.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.StockIcon;
import com.luciad.internal.lucy.map.InteractionDelegate;
import com.luciad.internal.view.gxy.controller.ControllerUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TouchContext;
import com.luciad.view.gxy.controller.GXYController;
import com.luciad.view.gxy.controller.SelectionController;
import com.luciad.view.gxy.controller.ViewportController;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

class OverviewControl extends GXYController
  implements MouseListener, MouseMotionListener
{

  public OverviewControl(ILcdGXYLayer gxylayer, ILcyLucyEnv lucyenv, ILcyMapComponent mapcomponent2)
  {
    fInteractionDelegate = new InteractionDelegate(mapcomponent2);
    setRequestFocusOnMouseEntered(false);
    setIcon(new StockIcon((short)61));
    setShortDescription(Language.getString("Overview Control"));
    fLucyEnv = lucyenv;
    fGXYLayer = gxylayer;
    // Computed once here. If the layer's transformation class cannot be instantiated, this stays
    // null and the failure is only logged.
    fGXYModelXYWorldTransformation = createModelXYWorldTransformation(fGXYLayer);
    // Neither sub-controller takes focus on mouse entry, matching the setting applied to this
    // controller above.
    fViewportInteraction.setRequestFocusOnMouseEntered(false);
    ControllerUtil.initialize(fViewportInteraction);
    fSelectionInteraction.setRequestFocusOnMouseEntered(false);
    ControllerUtil.initialize(fSelectionInteraction);
    // A selection click runs OverviewControlAction, which makes the viewport controller active
    // again.
    fSelectionInteraction.setSelectionHandler(new OverviewSelectionHandler(this));
    fSelectionInteraction.setClickAction(new OverviewControlAction(this));
  }

  public void startInteraction(ILcdGXYView gxyview)
  {
    // The delegate starts first. The viewport controller becomes active only after the superclass
    // has started, and it starts on whatever getGXYView() returns at that point.
    fInteractionDelegate.startInteraction(gxyview);
    super.startInteraction(gxyview);
    setActiveInteraction(fViewportInteraction);
  }

  public void terminateInteraction(ILcdGXYView gxyview)
  {
    // Runs in the reverse order of startInteraction: the active sub-controller is terminated
    // first, and passing null also sets a null cursor.
    setActiveInteraction(null);
    super.terminateInteraction(gxyview);
    fInteractionDelegate.terminateInteraction(gxyview);
  }

  public void mousePressed(MouseEvent mouseevent)
  {
    // Middle-button events are dropped here and in every other mouse handler, so no sub-controller
    // sees them.
    if (SwingUtilities.isMiddleMouseButton(mouseevent))
      return;
    // A press on a drawn view always goes to the viewport controller. Elsewhere, selection takes
    // over only when getTargetObject finds a view; otherwise the current sub-controller receives
    // the press.
    if (isViewTouched(mouseevent))
      setActiveInteraction(fViewportInteraction);
    else
    if (getTargetObject() != null)
      setActiveInteraction(fSelectionInteraction);
    fActiveInteraction.mousePressed(mouseevent);
  }

  // Checks whether the mouse touches one of the views shown in the overview layer.
  private boolean isViewTouched(MouseEvent mouseevent)
  {
    // Every model element is cast to ILcdView below, so the overview model must hold only views.
    Enumeration enumeration = fGXYLayer.getModel().elements();

    // The touch context created in setGXYView is refilled on each call with the mouse position and
    // the current view transformation.
    touchContext.setX(mouseevent.getX());
    touchContext.setY(mouseevent.getY());
    touchContext.setGXYViewXYWorldTransformation(retrieveGXYViewXYWorldTransformation());

    // The world reference is copied from the view each time, so the transformation built in the
    // constructor follows the view's current reference.
    fGXYModelXYWorldTransformation.setXYWorldReference(getGXYView().getXYWorldReference());
    touchContext.setModelXYWorldTransformation(fGXYModelXYWorldTransformation);

    // The Graphics is released in the finally block even when a touch test throws.
    Graphics g = getGXYView().getGraphics();

    boolean flag = false;
    try
    {
      // Stops at the first touched view. Elements whose painter lookup returns null are skipped.
      while (enumeration.hasMoreElements() && flag == false)
      {
        ILcdView mapview = (ILcdView)enumeration.nextElement();
        ILcdGXYEditor gxyeditor = fGXYLayer.getGXYPainter(mapview);
        if (gxyeditor != null)
        {
          // The mode passed to isTouched is 1, or 35 when this view is selected in the overview
          // layer (1 ORed with 34).
          int i = 1 | (fGXYLayer.isSelected(mapview) ? 34 : 0);
          flag = gxyeditor.isTouched(g, i, touchContext);
        }
      }
    }
    finally
    {
      g.dispose();
    }
    return flag;
  }

  public void mouseMoved(MouseEvent mouseevent)
  {
    if (SwingUtilities.isMiddleMouseButton(mouseevent))
      return;
    fActiveInteraction.mouseMoved(mouseevent);
  }

  public void mouseDragged(MouseEvent mouseevent)
  {
    if (SwingUtilities.isMiddleMouseButton(mouseevent))
      return;
    fActiveInteraction.mouseDragged(mouseevent);
  }

  public void mouseClicked(MouseEvent mouseevent)
  {
    if (SwingUtilities.isMiddleMouseButton(mouseevent))
      return;
    fActiveInteraction.mouseClicked(mouseevent);
    // After a selection click the layer selection is cleared, so the next getTargetObject call
    // falls back to the active map or the first view.
    if (fActiveInteraction == fSelectionInteraction)
      fGXYLayer.clearSelection(0);
  }

  public void mouseEntered(MouseEvent mouseevent)
  {
    if (SwingUtilities.isMiddleMouseButton(mouseevent))
      return;
    fActiveInteraction.mouseEntered(mouseevent);
  }

  public void mouseExited(MouseEvent mouseevent)
  {
    if (SwingUtilities.isMiddleMouseButton(mouseevent))
      return;
    fActiveInteraction.mouseExited(mouseevent);
  }

  public void mouseReleased(MouseEvent mouseevent)
  {
    if (SwingUtilities.isMiddleMouseButton(mouseevent))
      return;
    fActiveInteraction.mouseReleased(mouseevent);
  }

  public void viewRepaint(ILcdGXYView gxyview)
  {
    // The delegate is handled before the active sub-controller here and in paint.
    fInteractionDelegate.viewRepaint(gxyview);
    fActiveInteraction.viewRepaint(gxyview);
  }

  public void paint(Graphics g)
  {
    fInteractionDelegate.paint(g);
    fActiveInteraction.paint(g);
  }

  public ILcdGXYLayer getSourceView()
  {
    return fGXYLayer;
  }

  /**
   * Picks the target view in this order: the first selected overview element, then the active map
   * component's main view if the overview model contains it, then the model's first element. The
   * result is returned only when it is a GxyView; otherwise, including for an empty model, the
   * method returns null.
   */
  public ILcdGXYView getTargetObject()
  {
    Enumeration enumeration = fGXYLayer.selectedObjects();
    Object obj = null;
    if (enumeration.hasMoreElements())
    {
      obj = (ILcdView)enumeration.nextElement();
    }
    else
    {
      ILcyGenericMapComponent mapcomponent = fLucyEnv.getCombinedMapManager().getActiveMapComponent();
      if (mapcomponent != null && containsElement(fGXYLayer.getModel(), mapcomponent.getMainView()))
      {
        obj = mapcomponent.getMainView();
      }
      else
      {
        enumeration = fGXYLayer.getModel().elements();
        if (enumeration.hasMoreElements())
          obj = (ILcdView)enumeration.nextElement();
      }
    }
    return (obj instanceof GxyView ? (GxyView)obj : null);
  }

  protected void setGXYView(ILcdGXYView gxyview)
  {
    super.setGXYView(gxyview);
    if (gxyview != null)
    {
      // A new touch context is built each time a non-null view is set, bound to that view and the
      // layer's pen. Its coordinates start at 0 and are filled on each press.
      touchContext = new TouchContext(gxyview, fGXYLayer.getGXYPen(), 0, 0, 0, 0);
      touchContext.setGXYLayer(fGXYLayer);
    }
  }

  public void setCursor(Cursor cursor)
  {
    super.setCursor(cursor);
    // Both sub-controllers receive the cursor, so whichever becomes active later carries it.
    fViewportInteraction.setCursor(cursor);
    fSelectionInteraction.setCursor(cursor);
  }

  final void setActiveInteraction(GXYController g)
  {
    Cursor cursor = null;
    // Activating the controller that is already active does nothing, so it is not restarted.
    if (fActiveInteraction == g)
      return;
    if (fActiveInteraction != null)
    {
      // The old controller is terminated before the new one starts, so the two never run on the
      // view at the same time.
      fActiveInteraction.terminateInteraction(getGXYView());
      cursor = null;
    }
    fActiveInteraction = g;
    if (fActiveInteraction != null)
    {
      fActiveInteraction.startInteraction(getGXYView());
      // The new controller's cursor goes to this controller and to the view. With no new
      // controller, both get null.
      cursor = fActiveInteraction.getCursor();
    }
    super.setCursor(cursor);
    getGXYView().setCursor(cursor);
  }

  private ILcdModelXYWorldTransformation createModelXYWorldTransformation(ILcdGXYLayer gxylayer)
  {
    ILcdModelXYWorldTransformation transformation = null;
    try
    {
      // Built by reflection through the class's no-argument constructor and given the layer
      // model's reference. Its world reference is set later, in isViewTouched.
      Class class1 = gxylayer.getModelXYWorldTransfoClass();
      transformation = (ILcdModelXYWorldTransformation)class1.newInstance();
      transformation.setModelReference(gxylayer.getModel().getModelReference());
    }
    catch (InstantiationException e)
    {
      transformation = null;
      sLogger.log(() -> {
        return "Exception";
      }, e);
    }
    catch (IllegalAccessException e)
    {
      transformation = null;
      sLogger.log(() -> {
        return "Exception";
      }, e);
    }

    return transformation;
  }

  private static boolean containsElement(ILcdModel modelcontext, Object obj)
  {
    Enumeration enumeration = modelcontext.elements();
    while (enumeration.hasMoreElements())
    {
      Object obj1 = enumeration.nextElement();
      // Uses the element's equals, so model elements must be non-null.
      if (obj1.equals(obj))
        return true;
    }
    return false;
  }
  private TouchContext touchContext;
  private ILcdGXYLayer fGXYLayer;
  /**
   * Package-visible so that OverviewControlAction can activate it.
   */
  GXYController fViewportInteraction = new ViewportController();
  private SelectionController fSelectionInteraction = new ClickDragMouseListener();
  private ILcdModelXYWorldTransformation fGXYModelXYWorldTransformation;
  private ILcyLucyEnv fLucyEnv;
  private InteractionDelegate fInteractionDelegate;
  /**
   * Null until startInteraction runs and again after terminateInteraction.
   */
  private GXYController fActiveInteraction;
  private static Logger sLogger = LoggerFactory.getLogger(OverviewControl.class.getName());
}
