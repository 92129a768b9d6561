/*
 * Applies a configured background color to a GXY view, and line, fill and mode settings to the
 * polygon painter of a target layer. actionPerformed picks the last layer in the view that
 * acceptsLayer approves and applies the colors. If none matched, it registers a
 * LayerActivationListener on the view. Both the name check and the painter update run as
 * callbacks, holding this action, under the map manager's layer lock.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.BaseAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.util.logging.TraceSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.FillStyle;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.LineStyle;
import com.luciad.view.gxy.painter.CompositePainter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

/**
 * Action that changes the standard base map color.
 *
 */
@Deprecated
class BaseMapColorAction extends BaseAction implements ILcdAction {

  /**
   * The logger is static, so setClassTraceOn and setTraceOn both replace the one logger shared by
   * every instance.
   */
  private static Logger sLogger = LoggerFactory.getLogger(BaseMapColorAction.class.getName());

  @Deprecated
  public static void setClassTraceOn(boolean on) {
    sLogger = TraceSupport.withClassTrace(sLogger, on);
  }

  @Deprecated
  public void setTraceOn(boolean on) {
    sLogger = TraceSupport.withInstanceTrace(sLogger, this, on);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  Color backgroundColor;
  Color fillColor;
  Color lineColor;
  boolean solidMode = true;
  boolean alternateMode = true;
  ILcdGXYView view;
  String layerName;
  private ILcyLucyEnv fLucyEnv;

  {
    // This instance initializer runs before either constructor body, so every action gets a
    // ToggleIcon bound to it.
    setIcon(new ToggleIcon(this));
  }

  /**
   * Leaves colors, view and layerName unset, yet actionPerformed dereferences view without a
   * check. view must be set before use.
   */
  public BaseMapColorAction(ILcyLucyEnv lucyEnv) {
    fLucyEnv = lucyEnv;
  }

  public BaseMapColorAction(ILcyLucyEnv lucyEnv, String name, Color background, Color fill, Color line, boolean solid, boolean alternate,
                            ILcdGXYView targetView, String targetLayerName) {
    this(lucyEnv);
    setName(name);
    backgroundColor = background;
    fillColor = fill;
    lineColor = line;
    solidMode = solid;
    alternateMode = alternate;
    view = targetView;
    layerName = targetLayerName;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The background color is applied even when no layer matched; a null layer only skips the
    // painter update.
    ILcdGXYLayer layer = findTargetLayer();
    applyBaseMapColor(layer);
    if (layer == null) {
      sLogger.trace(() -> "actionPerformed: waiting until layer with name[" + layerName + "] will be added");
      view.addLayerListener(new LayerActivationListener(this));
    }
  }

  /**
   * Descends the first model element of the layer to find its polygon painter.
   *
   * @param layer the layer whose painter is looked up
   * @return the polygon painter, or <code>null</code> if none is found
   */
  final com.luciad.view.gxy.painter.PolygonPainter findPolygonPainter(ILcdGXYLayer layer) {
    // Returns null for a missing layer or model, or a model with no elements. Only the first
    // element is ever examined.
    if ((layer == null) || (layer.getModel() == null) ||
        (layer.getModel().elements() == null) ||
        !layer.getModel().elements().hasMoreElements()) {
      return null;
    }

    Object obj1 = layer.getModel().elements().nextElement();
    Object obj2 = layer.getGXYPainter(obj1);

    // descend nested shape lists as long as the painter is a composite painter
    while ((obj1 instanceof ILcdShapeList) && (obj2 instanceof CompositePainter)) {
      // stop on an empty shape list
      if (((ILcdShapeList) obj1).getShapeCount() == 0) {
        return null;
      }

      obj1 = ((ILcdShapeList) obj1).getShape(0);
      obj2 = ((CompositePainter) obj2).getPainterProvider().getGXYPainter(obj1);
    }

    if (obj2 instanceof com.luciad.view.gxy.painter.PolygonPainter) {
      return (com.luciad.view.gxy.painter.PolygonPainter) obj2;
    }

    // descend nested shape lists
    while (obj1 instanceof ILcdShapeList) {
      if (((ILcdShapeList) obj1).getShapeCount() == 0) {
        return null;
      }

      obj1 = ((ILcdShapeList) obj1).getShape(0);
    }

    // Otherwise the innermost first shape is looked up on the layer's own painter. For example, a
    // list holding a list holding a polygon resolves to the layer's painter for that polygon.
    if (obj1 != null) {
      // check for polygon painter
      obj2 = layer.getGXYPainter(obj1);
      if (obj2 instanceof com.luciad.view.gxy.painter.PolygonPainter) {
        return (com.luciad.view.gxy.painter.PolygonPainter) obj2;
      }
    }

    return null;
  }

  /**
   * Applies the background color to the <code>GxyView</code> and, if a layer
   * is given, runs the painter update on that layer.
   *
   * @param layer the layer to update, may be <code>null</code>
   */
  final void applyBaseMapColor(ILcdGXYLayer layer) {
    // Repaint is disabled during the changes and the earlier setting is restored in finally, even
    // on failure. The single invalidate afterwards repaints once.
    boolean b1 = view.isRepaintEnabled();
    view.setRepaintEnabled(false);
    try {
      view.setBackground(backgroundColor);
      if (layer != null) {
        try {
          // An interrupt while waiting for the lock is logged, and the background change still
          // stands.
          fLucyEnv.getMapManager().getLayerLock().runLocked(layer, new ObjectRemovalAction(this));
        } catch (InterruptedException e) {
          sLogger.warn("Exception", e);
        }
      }
    } finally {
      view.setRepaintEnabled(b1);
    }
    view.invalidate(true, this, "changed base map color");
  }

  private ILcdGXYLayer findTargetLayer() {
    // The loop never stops early, so when several layers match, the last in enumeration order
    // wins.
    ILcdGXYLayer layer = null;
    for (Enumeration i = view.layers(); i.hasMoreElements(); ) {
      ILcdGXYLayer lay = (ILcdGXYLayer) i.nextElement();
      if (acceptsLayer(lay)) {
        layer = lay;
      }
    }
    return layer;
  }

  final boolean acceptsLayer(ILcdGXYLayer layer) {
    // The one-element array lets LabelMatchCallback pass its answer out of the locked run. It
    // stays false if the wait is interrupted.
    boolean[] ab = new boolean[1];
    try {
      fLucyEnv.getMapManager().getLayerLock().runLocked(layer, new LabelMatchCallback(this, ab));
    } catch (InterruptedException e) {
      sLogger.warn("Exception", e);
    }
    return (ab[0]);
  }

  /**
   * Applies the painter style.
   *
   * @param painter the painter
   */
  public void applyPainterStyle(com.luciad.view.gxy.painter.PolygonPainter painter) {
    LineStyle _lineStyle = new LineStyle();
    _lineStyle.setColor(lineColor);
    painter.setLineStyle(_lineStyle);

    FillStyle fillStyle = new FillStyle();
    fillStyle.setDefaultColor(fillColor);
    painter.setFillStyle(fillStyle);

    // solidMode false gives 0 either way; solidMode true gives 2 with alternateMode and 1 without.
    if (alternateMode) {
      painter.setMode(solidMode ? 2 : 0);
    } else {
      painter.setMode(solidMode ? 1 : 0);
    }
  }
}
