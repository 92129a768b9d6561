package com.luciad.view.lightspeed.print;

import com.luciad.util.concurrent.LockHandle;
import com.luciad.util.concurrent.Locks;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerChecks;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.tree.DecoratingTreeRenderer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.swing.LayerTreeCellRenderer;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;

/**
 * Decorates the cells of layers in a JTree depending on the status of the concerned layer.
 */
public class LayerStatusRenderer extends DecoratingTreeRenderer {

  /**
   * Holds one status listener per registered view layer. It is used both to read status and to
   * unregister. LayerTreeListener keeps it current.
   */
  Map<ILspLayer, LayerStatusListener> layerEntries;
  {
    layerEntries = new HashMap<>();
  }

  /**
   * Records when a layer was first painted in a status other than 2. The entry is dropped when the
   * status returns to 2.
   */
  HashMap<ILcdLayer, Long> layerTimes;

  /**
   * Creates a renderer that registers a status listener on the layers of the view and keeps
   * track of layers that are added to or removed from the view.
   *
   * @param aView
   *          the view whose layers are rendered
   * @param baseRenderer
   *          the renderer that is decorated
   */
  public LayerStatusRenderer(ILspView aView, final LayerTreeCellRenderer baseRenderer) {
    super(baseRenderer);
    registerLayers(aView);
    layerTimes = new HashMap<>();
  }

  /**
   * Register to all view layers so their status change will trigger repaints.
   *
   * @param aView
   *          the view
   */
  private void registerLayers(final ILspView aView) {
    // The view stays locked while layers are enumerated and the layered listener is added, so no
    // layer is added in between and missed.
    try (LockHandle ignored2 = Locks
        .lock(aView)) {

      for (Enumeration<?> e = aView.layers(); e.hasMoreElements(); ) {
        Object lyr = e.nextElement();
        if (lyr instanceof ILspLayer) {
          ILspLayer layer = (ILspLayer) lyr;
          LayerStatusListener hlistener = new LayerStatusListener(this);
          layer.addStatusListener(hlistener);
          layerEntries.put(layer, hlistener);
        }
      }

      // also register to layer tree so new layers will be registered as well as
      // registrations will be removed when needed
      aView.addLayeredListener(new LayerTreeListener(this));

    }
  }

  /**
   * Decoration is delayed. The first paint outside status 2 only records a time. Example: recorded
   * at t=40 ms, painted again at t=150 ms gives dt=110, so the layer is decorated. Without another
   * repaint after 100 ms, nothing is decorated.
   */
  @Override
  protected void decorateRenderer(JTree tree, ILcdLayer value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus, LayerTreeCellRenderer renderer) {
    super.decorateRenderer(tree, value, selected, expanded, leaf, row, hasFocus, renderer);
    if (hasStatusLayer(value) && value instanceof ILspLayer) {
      ILspLayer layer = (ILspLayer) value;
      LayerStatusListener li = layerEntries.get(value);
      //a layer that is not in status 2 is decorated once it has been in that state for at least 100 ms.
      if (li != null && li.getStatus() != 2) {
        if (layerTimes.containsKey(value)) {
          long tl = layerTimes.get(value);
          long dt = System.currentTimeMillis() - tl;
          if (dt >= 100) {
            renderer.getLabel().setIcon(
                decorateIcon(
                    renderer.getLabel().getIcon(), layer, li.isInactive(), li.getValue()
                )
            );
            renderer.getLabel().setDisabledIcon(
                decorateDisabledIcon(
                    renderer.getLabel().getDisabledIcon(), layer, li.isInactive(), li.getValue()
                )
            );
            renderer.getLabel().setText(
                decorateText(
                    renderer.getLabel().getText(), layer, li.isInactive(), li.getValue()
                )
            );
          }
        } else {
          layerTimes.put(value, System.currentTimeMillis());
        }
      } else {
        // Clearing the time makes the next departure from status 2 restart the delay. This also
        // runs for layers without a listener.
        layerTimes.remove(value);
      }
    }
  }

  /**
   * Decorates the icon as wanted
   *
   * @param icon
   *     the base icon which you will decorate
   * @param layer
   *     the concerned layer
   * @param inactive
   *     whether the layer is inactive
   * @param value
   *     the progress value
   * @return a decorated icon
   */
  protected Icon decorateIcon(Icon icon, ILcdLayer layer, boolean inactive, double value) {
    return icon;

  }

  /**
   * Decorates the disabled icon as wanted
   *
   * @param icon
   *     the base icon which you will decorate
   * @param layer
   *     the concerned layer
   * @param inactive
   *     whether the layer is inactive
   * @param value
   *     the progress value
   * @return a decorated icon
   */
  protected Icon decorateDisabledIcon(Icon icon, ILcdLayer layer, boolean inactive, double value) {
    return icon;

  }

  /**
   * Decorates the text as wanted
   *
   * @param text
   *     the base text which you will decorate
   * @param layer
   *     the concerned layer
   * @param inactive
   *     whether the layer is inactive
   * @param value
   *     the progress value
   * @return a decorated text
   */
  protected String decorateText(String text, ILcdLayer layer, boolean inactive, double value) {
    if (inactive) {
      // The value is scaled and truncated, so 0.456 shows as "45 %". Only inactive layers get the
      // suffix.
      return text + " ( " + (int) (value * 100) + " % )";
    }
    return text;
  }

  /**
   * Returns whether the value is, or contains, a visible view layer with status 1 or 3.
   *
   * @param value
   *     the value which will be evaluated whether it is/has active layers
   * @return {@code true} if the value has active layers
   */
  protected boolean hasActiveLayer(ILcdLayer value) {
    // This is true if any nested layer qualifies, or if the value itself is a visible view layer
    // with status 1 or 3.
    if (value instanceof ILcdLayered) {
      for (Enumeration<?> e = ((ILcdLayered) value).layers(); e
          .hasMoreElements(); ) {
        ILcdLayer lyr = (ILcdLayer) e.nextElement();
        if (hasActiveLayer(lyr)) {
          return true;
        }
      }
    }
    boolean active = isActiveStatus(value);
    return (value instanceof ILspLayer)
        && isVisibleLayer(value) && active;
  }

  private boolean isActiveStatus(ILcdLayer value) {
    if (!(value instanceof ILspLayer)) {
      return false;
    }
    // A layer without a registered listener never counts as having an active status.
    LayerStatusListener li = layerEntries.get(value);
    return li != null
        && (1 == li.getStatus() || 3 == li.getStatus());
  }

  /**
   * Returns <code>true</code> if the value is, or contains, a visible view layer with
   * an active status.
   *
   * @param value
   *            the actual object (usually a layer) which is evaluated
   * @return whether the given object is or contains such a layer
   */
  protected boolean hasStatusLayer(ILcdLayer value) {

    // Recurses like hasActiveLayer, so a group qualifies through any of its descendants.
    if (value instanceof ILcdLayered) {
      for (Enumeration<?> e = ((ILcdLayered) value).layers(); e
          .hasMoreElements(); ) {
        ILcdLayer lyr = (ILcdLayer) e.nextElement();
        if (hasStatusLayer(lyr)) {
          return true;
        }
      }
    }
    return (value instanceof ILspLayer)
        && isVisibleLayer(value) && isActiveStatus(value);

  }

  private boolean isVisibleLayer(ILcdLayer value) {
    // Invisible layers never qualify. Visible non-view layers always do. Ignored view layers never
    // do.
    if (!value.isVisible()) {
      return false;
    }
    if (!(value instanceof ILspLayer)) {
      return true;
    }
    if (LayerChecks.isIgnoredLayer(value)) {
      return false;
    }
    return true;
  }
}
