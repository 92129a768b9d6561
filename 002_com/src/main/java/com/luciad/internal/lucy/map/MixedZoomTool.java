/*
 * Abstract GXY view controller that, while its legend is shown, finds the first visible raster
 * under the mouse. It shows that raster's fit scales on a ScaleLegend next to the view's current
 * scale. Subclasses decide when to show or hide the legend and how to zoom, through onCtrlPressed
 * and onCtrlReleased, which fire from key bindings on the Ctrl key (Meta on macOS). Bindings are
 * installed when interaction starts or the mouse enters the view, and removed when it ends or the
 * mouse leaves. Mouse moves drive selectAt, which walks candidate layers in tryCandidates and
 * fills values in applyZoomValues.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.CursorFactory;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.RasterInfoProvider;
import com.luciad.internal.samples.common.KeyUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.access.DomainObjectWrapper;
import com.luciad.util.access.PointSequenceWrapper;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ViewController;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public abstract class MixedZoomTool extends ViewController implements MouseListener, MouseMotionListener {

  private static final String NO_RASTER_MESSAGE = Language.getString("No raster found");

  /**
   * 16 is 2 to the power 4: one stroke for each subset of the four extra modifier masks, so the
   * key is caught whichever of them are held.
   */
  private static final KeyStroke[] pressedStrokes = new KeyStroke[16];
  private static final KeyStroke[] releasedStrokes = new KeyStroke[16];
  // action map ids
  private static final String CTRL_PRESSED_ACTION_KEY = "ctrlKeyPressedAction";
  private static final String CTRL_RELEASED_ACTION_KEY = "ctrlKeyReleasedAction";
  static {
    // For each i from 0 to 15, bit k of i selects specialKeyMasks[k]. For example, i = 5 (binary
    // 0101) selects SHIFT_DOWN_MASK and ALT_DOWN_MASK. Pressed strokes also require the base
    // modifiers from KeyUtil; released strokes do not, and they fire on key release.
    int baseMask = KeyUtil.getBaseModifiers();
    int ctrlKeyVK = com.luciad.util.PlatformUtil.isMacOS() ? KeyEvent.VK_META : KeyEvent.VK_CONTROL;
    // On macOS the tracked key is Meta and the extra mask is Ctrl; elsewhere the tracked key is
    // Ctrl and the extra mask is Meta. The tracked key is therefore never paired with its own
    // mask.
    int escapeKey = com.luciad.util.PlatformUtil.isMacOS() ? KeyEvent.CTRL_DOWN_MASK : KeyEvent.META_DOWN_MASK;
    int[] specialKeyMasks = new int[] {InputEvent.SHIFT_DOWN_MASK,
                                       escapeKey,
                                       InputEvent.ALT_DOWN_MASK,
                                       InputEvent.ALT_GRAPH_DOWN_MASK};
    for (int i = 0; i < 16; i++) {
      // combine all the special keys in all combinations
      int action = 0;
      for (int specialKeyIndex = 0; specialKeyIndex < specialKeyMasks.length; specialKeyIndex++) {
        if ((i & (1 << specialKeyIndex)) != 0) {
          action |= specialKeyMasks[specialKeyIndex];
        }
      }
      pressedStrokes[i] = KeyStroke.getKeyStroke( ctrlKeyVK, action |
                                                  baseMask);
      releasedStrokes[i] = KeyStroke.getKeyStroke( ctrlKeyVK, action, true);
    }
  }

  /**
   * One MultiAction per direction. It becomes the action map entry unless the view already holds a
   * MultiAction under the same key, in which case this tool's listener is added to that one
   * instead.
   */
  private final MultiAction pressedAction = new MultiAction();
  private final MultiAction releasedAction = new MultiAction();
  private AbstractAction pressedListener = new CtrlPressedAction(this);
  private AbstractAction releasedListener = new CtrlReleasedAction(this);

  /**
   * Fit scales of the raster found by the last selection, sorted ascending when there is more than
   * one level. Null when no raster has been found.
   */
  private double[] values;
  private ScaleLegend legend;
  /**
   * True between installing and uninstalling bindings on a JComponent view. It stops mouseEntered
   * after startInteraction from adding the listeners a second time, which MultiAction would count
   * as extra registrations.
   */
  private boolean ctrlActive = false;
  private final ILcyLucyEnv lucyEnv;
  private PropertyChangeSupport listeners = new PropertyChangeSupport(this);
  private RasterInfoProvider objectSelector;

  public MixedZoomTool(ILcyLucyEnv aLucyEnv, RasterInfoProvider aObjectSelector) {
    lucyEnv = aLucyEnv;
    objectSelector = aObjectSelector;
    setRequestFocusOnMouseEntered(false);
    setPanOnMouseDragExit(false);
    setPanOnMouseMoveExit(false);
    setName("Zoom");
    setIcon(TLcdIconFactory.create("search"));
    setShortDescription("Move mouse wheel to fit to raster level ...");
    setCursor(CursorFactory.createCursor("images/gui/i16_loop.gif",
                                        CursorFactory.DEFAULT_HOT_SPOT,
                                        "mixedzoom"));
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    listeners.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    listeners.removePropertyChangeListener(l);
  }

  @Override
  public void startInteraction(ILcdGXYView aView) {
    super.startInteraction(aView);
    installKeyBindings(aView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aView) {
    // The legend and values are dropped before the bindings are removed, so nothing stale remains
    // drawn once the tool stops.
    hideLegend();
    uninstallKeyBindings(aView);
    super.terminateInteraction(aView);
  }

  @Override
  public void mouseMoved(MouseEvent aE) {
    super.mouseMoved(aE);
    // Selection runs only while the legend is shown, so ordinary mouse moves cause no model
    // queries.
    if (isLegendShown()) {
      selectAt(aE.getPoint());
    }
  }

  @Override
  public void mouseEntered(MouseEvent aE) {
    super.mouseEntered(aE);
    installKeyBindings(getGXYView());
  }

  @Override
  public void mouseExited(MouseEvent aE) {
    super.mouseExited(aE);
    uninstallKeyBindings(getGXYView());
    // Once the bindings are gone, a key release can no longer arrive, so the release is signalled
    // here to end any Ctrl mode the subclass entered.
    onCtrlReleased();
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    // The legend is painted after the superclass, so it sits on top of the controller's own
    // painting.
    if (legend != null) {
      legend.paint(aGraphics);
    }
  }

  protected abstract void onCtrlPressed();

  protected abstract void onCtrlReleased();

  protected void showLegend() {
    // A new legend is built on each call and placed from the view's current height. Its direction
    // is the flag InteractionDelegate.isScrollUpZoomOut returns for the environment.
    legend = new ScaleLegend(getGXYView(), NO_RASTER_MESSAGE, InteractionDelegate.isScrollUpZoomOut(lucyEnv));
  }

  protected void hideLegend() {
    legend = null;
    resetValues();
  }

  protected boolean isLegendShown() {
    return legend != null;
  }

  protected void selectAt(Point aP) {
    ILcdGXYView view = getGXYView();
    // A 1x1-pixel rectangle at the mouse position: a raster qualifies only if it covers that
    // pixel.
    Rectangle bounds = new Rectangle(aP.x, aP.y, 1, 1);

    // if there are visible raster layers
    ArrayList cand = new ArrayList();
    // Candidates keep the order of view.getLayers(). The first candidate that holds a raster under
    // the pixel decides the values.
    Enumeration layerEnumeration = view.getLayers();
    while (layerEnumeration.hasMoreElements()) {
      ILcdGXYLayer child = (ILcdGXYLayer) layerEnumeration.nextElement();
      if (objectSelector.isRasterLayer(child, view)) {
        if (child.isVisible()) {
          cand.add(child);
        }
      }
    }
    tryCandidates(view, cand, 0, bounds);

    // The repaint shows either the new values or the no-raster message.
    view.repaint();
  }

  protected void resetValues() {
    // Clears values and returns the legend to the no-raster message. Both the legend and the view
    // are checked for null, so this also works before a legend exists or without a view.
    ILcdGXYView view = getGXYView();
    values = null;
    if (legend != null) {
      legend.setLabel(NO_RASTER_MESSAGE);
      legend.setValues(null);
    }
    if (view != null) {
      view.repaint();
    }
  }

  protected boolean hasValues() {
    return values != null;
  }

  protected double[] getValues() {
    return hasValues() ? values : null;
  }

  protected void zoomToPoint(Point aPoint, double aScale) {
    // Maps the pixel to world coordinates, then sets that world point as the origin anchored at
    // the same pixel. The point under the mouse therefore stays in place while setScale changes
    // the scale.
    GXYViewXYWorldTransformation xyWorld = retrieveGXYViewXYWorldTransformation();
    TLcdXYPoint src = new TLcdXYPoint();
    xyWorld.viewToWorld(aPoint.x, aPoint.y, src);
    Point dst = new Point(aPoint.x, aPoint.y);
    ILcdGXYView view = getGXYView();
    view.setWorldOrigin(src, false, true);
    view.setViewOrigin(dst, false, true);
    view.setScale(aScale, true, false);
  }

  // Binds the Ctrl pressed/released actions to every modifier combination, so the key is caught
  // whichever modifiers are held.
  private void installKeyBindings(final ILcdGXYView aView) {
    // Only JComponent views have input and action maps; any other view gets no bindings.
    if (aView instanceof JComponent) {
      if (!ctrlActive) {
        // All 16 pressed strokes and all 16 released strokes are bound.
        installAll(aView, pressedStrokes, CTRL_PRESSED_ACTION_KEY, pressedAction, pressedListener);
        installAll(aView, releasedStrokes, CTRL_RELEASED_ACTION_KEY, releasedAction, releasedListener);

        ctrlActive = true;
      }
    }
  }

  private void installAll(ILcdGXYView aView, KeyStroke[] aStrokes, String aActionKey, MultiAction aMultiAction, Action aListener) {
    for (int i = 0; i < aStrokes.length; i++) {
      installStroke(aView, aStrokes[i], aActionKey, aMultiAction, aListener);
    }
  }

  private void installStroke(ILcdGXYView aView, KeyStroke aStroke, String aActionKey, MultiAction aMultiAction, Action aListener) {
    // WHEN_IN_FOCUSED_WINDOW lets the strokes fire while any component in the view's window has
    // focus, not only the view itself.
    InputMap inputMap = ((JComponent) aView).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    // This is a reference comparison. It works because the same constant string is used as the key
    // every time.
    if (inputMap.get(aStroke) != aActionKey) {
      inputMap.put(aStroke, aActionKey);
    }
    ActionMap actionMap = ((JComponent) aView).getActionMap();

    Action action = actionMap.get(aActionKey);
    // An existing MultiAction under this key is reused, so several tools on one view share a
    // single entry.
    if (action instanceof MultiAction) {
      aMultiAction = (MultiAction) action;
    }
    else {
      actionMap.put(aActionKey, aMultiAction);
    }
    // This runs once per stroke, so each listener ends up registered 16 times per direction.
    // Uninstalling removes one registration per stroke.
    aMultiAction.addAction(aListener);
  }

  private void uninstallKeyBindings(final ILcdGXYView aView) {
    if (aView instanceof JComponent) {
      uninstallAll(aView, pressedStrokes, CTRL_PRESSED_ACTION_KEY, pressedListener);
      uninstallAll(aView, releasedStrokes, CTRL_RELEASED_ACTION_KEY, releasedListener);

      // Reset even when some strokes were skipped, so the next install binds again.
      ctrlActive = false;
    }
  }

  private void uninstallAll(ILcdGXYView aView, KeyStroke[] aStrokes, String aActionKey, Action aListener) {
    for (int i = 0; i < aStrokes.length; i++) {
      uninstallStroke(aView, aStrokes[i], aActionKey, aListener);
    }
  }

  private void uninstallStroke(ILcdGXYView aView, KeyStroke aStroke, String aActionKey, Action aListener) {
    InputMap inputMap = ((JComponent) aView).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    // Strokes no longer mapped to this tool's key are left untouched.
    if (inputMap.get(aStroke) != aActionKey) {
      return;
    }
    ActionMap actionMap = ((JComponent) aView).getActionMap();

    Action action = actionMap.get(aActionKey);
    if (!(action instanceof MultiAction)) {
      return;
    }
    MultiAction multiAction = (MultiAction) action;
    multiAction.removeAction(aListener);

    // Only when no listeners remain is the stroke unmapped.
    if (multiAction.actionCount() == 0) {
      actionMap.remove(multiAction);
      inputMap.remove(aStroke);
    }
  }

  /**
   * Recursive walk over aCand starting at aI. Each step either finds a raster under aBounds in
   * that layer and applies its zoom values, or moves on to aI + 1. Past the end, values are reset,
   * so finding no raster leaves the no-raster state.
   */
  private void tryCandidates(ILcdGXYView aView, ArrayList aCand, int aI, Rectangle aBounds) {
    if (aI >= aCand.size()) {
      // no more candidates
      resetValues();
      return;
    }

    ILcdGXYLayer cando = (ILcdGXYLayer) aCand.get(aI);
    // Layers removed from the view since they were collected are skipped.
    if (aView.containsLayer(cando)){
      ILcdModel model = cando.getModel();
      // The recursive calls for later candidates run inside this block, so this wrapper stays open
      // while they are tried.
      try (PointSequenceWrapper modelObjectsInCurrentDataWindow = DomainObjectWrapper.acquire(model)){
        // retrieve first object in bounds
        FirstMatchCollector first = new FirstMatchCollector(cando, aView, objectSelector);
        try {
          // A fresh transformation is made from the layer's transformation class and bound to this
          // model's reference and the view's world reference.
          ILcdModelXYWorldTransformation xyToModelTransformation = (ILcdModelXYWorldTransformation) cando.getModelXYWorldTransfoClass().newInstance();
          xyToModelTransformation.setModelReference(model.getModelReference());
          xyToModelTransformation.setWorldReference(aView.getXYWorldReference());

          TLcdXYBounds worldBounds = new TLcdXYBounds();
          // Cloning the bounds of a new model point gives an editable bounds object in the model
          // reference, which receives the converted pixel bounds.
          ILcd3DEditableBounds modelBounds = model.getModelReference().makeModelPoint().getBounds().cloneAs3DEditableBounds();
          aView.getGXYViewXYWorldTransformation().viewToWorldBounds(aBounds, worldBounds);
          xyToModelTransformation.worldToModelBounds(worldBounds, modelBounds);

          if (model instanceof BoundsIndexedModel) {
            // let the model query only the objects within the bounds
            ((BoundsIndexedModel) model).applyOnInteract2DBounds(modelBounds, true, first, 0, 0);
          }
          else {
            Enumeration models = model.elements();
            while (models.hasMoreElements()) {
              Object curr = models.nextElement();
              if (objectSelector.isRasterObject(cando, aView, curr)) {
                // Non-indexed models are scanned in full. An object qualifies only if it is a
                // raster and its bounds contain the pixel's model bounds.
                if (objectSelector.getRasterBounds(cando, aView, curr).contains2D(modelBounds)) {
                  if (!first.applyOn(curr)) {
                    // only interested in the first object
                    break;
                  }
                }
              }
            }
          }
        } catch (TLcdOutOfBoundsException e) {
          // skip current raster
        } catch (InstantiationException e) {
          // skip current raster
        } catch (IllegalAccessException e) {
          // skip current raster
        }

        if (first.now == null) {
          // try next one
          tryCandidates(aView, aCand, aI + 1, aBounds);
        }
        else {
          applyZoomValues(cando, first.now);
        }
      }
    }
    else {
      tryCandidates(aView, aCand, aI + 1, aBounds);
    }
  }

  /**
   * Computes one fit scale per level of the chosen raster through MapComponentUtil.computeFitScale
   * and hands them to the legend. The computation uses a transformation between the view's world
   * reference and the layer's model reference. For example, three levels give three scales sorted
   * ascending, while one level gives a one-element array.
   */
  private void applyZoomValues(ILcdGXYLayer aLayer, Object aObject) {
    ILcdModelXYWorldTransformation xyToModelTransformation = null;
    ILcdModelReference modelRef = aLayer.getModel().getModelReference();
    ILcdXYZWorldReference viewSettings = getGXYView().getXYWorldReference();
    try {
      xyToModelTransformation = (ILcdModelXYWorldTransformation) aLayer.getModelXYWorldTransfoClass().newInstance();
      xyToModelTransformation.setWorldReference(viewSettings);
      xyToModelTransformation.setModelReference(modelRef);
    } catch (InstantiationException e) {
      resetValues();
    } catch (IllegalAccessException e) {
      resetValues();
    }
    try {
      int count = objectSelector.getLevelCount(aLayer, getGXYView(), aObject);
      if (count == 1) {
        values = new double[]{MapComponentUtil.computeFitScale(aLayer, getGXYView(), aObject, 0, xyToModelTransformation, objectSelector)};
      }
      else {
        values = new double[count];
        for (int i = 0; i < count; i++) {
          values[i] = MapComponentUtil.computeFitScale(aLayer, getGXYView(), aObject, i, xyToModelTransformation, objectSelector);
        }
        // Sorted ascending, whatever order the levels come in.
        Arrays.sort(values);
      }
    } catch (TLcdNoBoundsException e) {
      // skip this raster in case of any projection errors
      resetValues();
    }
    
    legend.setLabel(aLayer.getLabel());
    legend.setValues(values);
  }

}
