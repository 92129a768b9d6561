package com.luciad.view.gxy.layertree;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.Icons;
import com.luciad.gui.swing.IconAdapter;
import com.luciad.gui.swing.OptionalIcon;
import com.luciad.internal.model.PendingModel;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.swing.LayerCellRenderer;

import java.awt.Component;
import java.util.Enumeration;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;

/**
 * Cell renderer used by the <code>LayerTree</code>.
 */
public abstract class AbstractLayerTreeCellRenderer extends JComponent implements TreeCellRenderer {
  Component treeComponent;
  private LayerCellRenderer delegateRenderer;
  private Icon busyIcon;
  private Icon busyLowContrastIcon;

  @Override
  public void updateUI() {
    SwingUtilities.updateComponentTreeUI(delegateRenderer);
  }

  /**
   * Constructs a renderer using custom icons for active and non-active layers.
   *
   * @param aLayerCellRenderer the delegate layer cell renderer
   * @param aBusyIcon          the icon to use to show that a layer is busy and active
   * @param aBusyLowContrastIcon the icon to use to show that a layer is busy but not active
   */
  public AbstractLayerTreeCellRenderer(LayerCellRenderer aLayerCellRenderer, ILcdIcon aBusyIcon, ILcdIcon aBusyLowContrastIcon) {
    initIcons(aLayerCellRenderer, new OptionalIcon(aBusyIcon, true), new OptionalIcon(aBusyLowContrastIcon, true));
  }

  /**
   * Constructs a renderer using default icons for active and non-active layers.
   *
   * @param aLayerCellRenderer the delegate layer cell renderer
   */
  public AbstractLayerTreeCellRenderer(LayerCellRenderer aLayerCellRenderer) {
    initIcons(aLayerCellRenderer, Icons.getIcon("busy"), Icons.getIcon("busy_low_contrast"));
  }


  private void initIcons(LayerCellRenderer aLayerCellRenderer, ILcdIcon aBusyIcon, ILcdIcon aBusyLowContrastIcon) {
    delegateRenderer = aLayerCellRenderer;
    busyIcon = new IconAdapter(aBusyIcon);
    busyLowContrastIcon = new IconAdapter(aBusyLowContrastIcon);
  }

  /**
   * Returns the component to display, using the result of the delegate layer cell renderer and adding a visual indication of the layer being
   * busy or not.
   */
  @Override
  public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSelected, boolean aExpanded,
                                                boolean aLeaf, int aRow, boolean aHasFocus) {
    // The first tree seen is kept as the repaint target for the scheduler; later calls with
    // another tree do not replace it.
    if (treeComponent == null) {
      treeComponent = aTree;
    }
    Component renderer = delegateRenderer.getTreeCellRendererComponent(aTree, aValue, aSelected, aExpanded, aLeaf,
        aRow, aHasFocus);
    // change aRenderer to show the layer is painting...
    if (aValue instanceof ILcdLayer && renderer instanceof LayerCellRenderer) {
      // Only Layer values with a LayerCellRenderer component get a busy icon; any other cell is
      // returned exactly as the delegate produced it.
      applyBusyIcon(aTree, (ILcdLayer) aValue, aSelected, aExpanded, aLeaf, aRow, aHasFocus, (LayerCellRenderer) renderer);
    }
    return renderer;
  }

  /**
   * Shows a busy icon on the renderer once the layer has been busy for some delay. Subclasses can override this method to change this.
   */
  protected void applyBusyIcon(JTree aTree, ILcdLayer aValue, boolean aSelected, boolean aExpanded, boolean aLeaf,
                               int aRow, boolean aHasFocus, LayerCellRenderer aRenderer) {
    // The busy icon only appears after the 200 ms grace period, so short paints do not make the
    // icon flicker.
    if (isBusyDelayed(aValue)) {
      // A layer visible in the view gets the normal busy icon, and a layer not visible in the view
      // gets the low-contrast one.
      if (isVisibleInView(aValue)) {
        aRenderer.getLabel().setIcon(busyIcon);
        aRenderer.getLabel().setDisabledIcon(busyIcon);
      } else {
        aRenderer.getLabel().setIcon(busyLowContrastIcon);
        aRenderer.getLabel().setDisabledIcon(busyLowContrastIcon);
      }
    }
  }

  /**
   * This is called from paint and status events, outside cell rendering, so the busy start time is
   * still recorded when no row is being drawn.
   */
  protected void refreshBusyState(ILcdLayer aLayer) {
    // Before any tree has rendered, there is nothing to repaint and no timing is recorded.
    if (treeComponent != null) {
      isBusyDelayed(aLayer); // isBusyDelayed also updates layerBusySince
    }
  }

  /**
   * Weak keys let a removed layer's start time vanish with the layer, instead of being held here.
   */
  private final WeakHashMap<ILcdLayer, Long> layerBusySince = new WeakHashMap<ILcdLayer, Long>();

  /**
   * Returns whether the given layer has been busy for longer than the delay. While the layer is busy, a repaint is scheduled.
   */
  private boolean isBusyDelayed(ILcdLayer aLayer) {
    // If the layer is neither painting nor waiting on a model, its start time is cleared, so the
    // next busy period starts from zero.
    if (!isPainting(aLayer) && !hasPendingModel(aLayer)) {
      layerBusySince.remove(aLayer);
    } else {
      // A repaint is scheduled on every busy check, so the row is redrawn after the delay expires
      // even if no new event arrives.
      repaintScheduler.scheduleRepaint();
      Long lTimeOfBusyStart = layerBusySince.get(aLayer);
      if (lTimeOfBusyStart != null) {
        // For example, if the layer became busy at t=1000, this returns true only for calls after
        // t=1200.
        return System.currentTimeMillis() > lTimeOfBusyStart + 200L;
      } else {
        // The first busy observation only records the time and returns false; the icon shows on a
        // later repaint.
        layerBusySince.put(aLayer, System.currentTimeMillis());
      }
    }
    return false;
  }

  /**
   * A group counts as pending if any descendant is pending, checked depth first; the group's own
   * model is also checked.
   */
  private boolean hasPendingModel(ILcdLayer aLayer) {
    if (aLayer instanceof ILcdLayered) {
      Enumeration children = ((ILcdLayered) aLayer).layers();
      while (children.hasMoreElements()) {
        if (hasPendingModel((ILcdLayer) children.nextElement())) {
          return true;
        }
      }
    }

    ILcdModel model = aLayer.getModel();
    if (model instanceof PendingModel) {
      return !((PendingModel) model).isReady();
    }
    return false;
  }


  /**
   * Returns whether some painter of the given layer is busy.
   */
  protected abstract boolean isPainting(ILcdLayer aLayer);

  /**
   * Returns whether the given layer is at least partially visible in the assigned view.
   *
   * @param aValue the layer to check the visibility
   * @return if this layer is partially visible in the assigned view, enabling that performed painting operations may actually be visible
   */
  protected abstract boolean isVisibleInView(ILcdLayer aValue);

  public LayerCellRenderer getDelegateRenderer() {
    return delegateRenderer;
  }

  /**
   * 75 ms is the debounce interval; busy checks within this interval collapse into one tree
   * repaint.
   */
  final RepaintScheduler repaintScheduler = new RepaintScheduler(this, 75);

}
