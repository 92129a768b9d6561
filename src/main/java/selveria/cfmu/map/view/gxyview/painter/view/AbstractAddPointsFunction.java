/*
 * Holds the shared state for functions that feed the points of domain objects into a view's shared
 * point and label painters. A caller sets the layer and the point, selection and label flags, then
 * applies the function. Subclasses read this state through the getters and obtain the two painters
 * lazily from the view.
 */
package selveria.cfmu.map.view.gxyview.painter.view;

import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.painter.view.label.ViewLabelPainter;

import java.lang.ref.WeakReference;

/**
 * Abstract implementation of <code>ILcdFunction</code> that processes domain objects of various types.
 */
public abstract class AbstractAddPointsFunction implements ILcdFunction {

  /**
   * Held weakly, so this function does not keep the view alive; get() returns null once the view
   * has been collected.
   */
  private WeakReference<ILcdGXYView> view;
  private EnvironmentObjectLayer layer;
  private ViewPointPainter viewPointPainter;
  private ViewLabelPainter viewLabelPainter;
  /**
   * All three flags start false until a setter or subclass constructor changes them.
   */
  private boolean pointPainted;
  private boolean selected;
  private boolean labeled;

  /**
   * Initializes a new instance.
   *
   * @param aView the view in which a layer with a GXYPainter and/or GXYLabelPainter must be located
   */
  public AbstractAddPointsFunction(ILcdGXYView aView) {
    view = new WeakReference<ILcdGXYView>(aView);
  }

  public void setLayer(EnvironmentObjectLayer aLayer) {
    layer = aLayer;
  }

  public EnvironmentObjectLayer getLayer() {
    return layer;
  }

  public void setPointPainted(boolean aPointPainted) {
    pointPainted = aPointPainted;
  }

  public boolean isPointPainted() {
    return pointPainted;
  }

  public void setSelected(boolean aSelected) {
    selected = aSelected;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setLabeled(boolean aLabeled) {
    labeled = aLabeled;
  }

  public boolean isLabeled() {
    return labeled;
  }

  protected ViewPointPainter getViewPointPainter() {
    // Looked up on first use and cached, so every later call reuses the same painter.
    if (viewPointPainter == null) {
      viewPointPainter = ViewPointPainter.getSharedInstance(view.get());
    }
    return viewPointPainter;
  }

  protected ViewLabelPainter getViewLabelPainter() {
    if (viewLabelPainter == null) {
      viewLabelPainter = ViewLabelPainter.getSharedInstance(view.get());
    }
    return viewLabelPainter;
  }
}
