package com.luciad.view.gxy.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdRotatingIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.model.ILinAsynchronousModel;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.swing.TLcdLayerTreeNodeCellRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreeCellRenderer;

/**
 * This tree cell renderer for layers indicates visually whether layers
 * and their sub-layers are busy painting, performing an asynchronous operation,
 * or awaiting completion of such an operation.
 * Additional layers can be indicated as busy by subclasses implementing
 * {@link #isLayerOrDescendantBusy(com.luciad.view.ILcdLayer)}.
 *
 */
public abstract class ALcdBusyLayerTreeNodeCellRenderer extends JComponent implements TreeCellRenderer
{

  private Component treeComponent;

  private TLcdLayerTreeNodeCellRenderer delegateRenderer;

  private Icon paintingIcon;
  private Icon busyIcon;

  /**
   * Refreshes the delegate renderer because it, not this component, supplies the painted cell and
   * its look and feel.
   */
  @Override
  public void updateUI()
  {
    // The layout uses the laf of the inner components. When the laf changes we need to indicate this.
    SwingUtilities.updateComponentTreeUI(delegateRenderer);
  }

  /**
   * Coalesces repaint requests into at most one tree repaint per 75 ms.
   */
  final RepaintScheduler repaintScheduler = new RepaintScheduler(75);

  //The weak keys here ensure already garbage collected layers are removed from the map.
  private final WeakHashMap<ILcdLayer, Long> busyLayerTimes = new WeakHashMap<ILcdLayer, Long>();

  /**
   * Returns a new cell renderer for layers with a busy indicator.
   *
   * @param aDelegateRenderer The tree cell renderer to which this
   * renderer delegates for non-busy indicating customizations.
   * @param aPaintingIcon The icon to use to indicate that the layer or a sub-layer is busy painting.
   * @param aBusyIcon The icon to use to indicate that a layer is busy but not painting, for example
   * while awaiting completion of an asynchronous loading or saving operation.
   */
  public ALcdBusyLayerTreeNodeCellRenderer(TLcdLayerTreeNodeCellRenderer aDelegateRenderer, ILcdIcon aPaintingIcon, ILcdIcon aBusyIcon) {
    // Wraps both icons so they rotate as an animated busy indicator.
    initializeRenderers(aDelegateRenderer, new TLcdRotatingIcon(aPaintingIcon, true), new TLcdRotatingIcon(aBusyIcon, true));
  }

  /**
   * Returns a new cell renderer for layers with a busy indicator.
   *
   * @param aDelegateRenderer The tree cell renderer to which this
   * renderer delegates for non-busy indicating customizations.
   */
  public ALcdBusyLayerTreeNodeCellRenderer(TLcdLayerTreeNodeCellRenderer aDelegateRenderer) {
    initializeRenderers(aDelegateRenderer, TLcdIconFactory.create("busy"), TLcdIconFactory.create("busy_low_contrast"));
  }

  private void initializeRenderers(TLcdLayerTreeNodeCellRenderer aDelegateRenderer, ILcdIcon aPaintingIcon, ILcdIcon aBusyIcon) {
    delegateRenderer = aDelegateRenderer;
    paintingIcon = new TLcdSWIcon(aPaintingIcon);
    busyIcon = new TLcdSWIcon(aBusyIcon);
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    // The tree is captured lazily, so repaints can only be scheduled after the first cell has been
    // rendered.
    if (treeComponent == null){  // Initialize treeComponent on first run for triggering repaints.
      treeComponent = tree;
    }
    Component component = delegateRenderer.getTreeCellRendererComponent(tree, value, selected,
                                                                        expanded, leaf, row, hasFocus);
    // Only layer nodes rendered by the layer renderer get a busy icon; other nodes pass through
    // unchanged.
    if ( (value instanceof ILcdLayer) && (component instanceof TLcdLayerTreeNodeCellRenderer)){
      updateRendererFromLayer(tree, (ILcdLayer) value, selected, expanded, leaf, row, hasFocus, (TLcdLayerTreeNodeCellRenderer) component);
    }
    return component;
  }

  /**
   * Internal method that inserts a busy indicator for a given layer in its {@link com.luciad.view.swing.TLcdLayerTreeNodeCellRenderer}.
   *
   * @param aTree tree
   * @param aLayer layer
   * @param aSelected selected
   * @param aExpanded expanded
   * @param aLeaf leaf
   * @param aRow row
   * @param aHasFocus has focus
   * @param aRenderer renderer to update
   */
  protected void updateRendererFromLayer(JTree aTree, ILcdLayer aLayer, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus, TLcdLayerTreeNodeCellRenderer aRenderer)
  {
    // When the layer is not busy, the icon set by the delegate is left as is.
    if (isBusyAfterDelay(aLayer)) {
      if (isLayerOrDescendantPainting(aLayer)) {
        aRenderer.getLabel().setIcon(paintingIcon);
        // The disabled icon is also set so the indicator shows for disabled nodes.
        aRenderer.getLabel().setDisabledIcon(paintingIcon);
      } else {  // The layer or a sub-layer is busy, but not painting
        aRenderer.getLabel().setIcon(busyIcon);
        aRenderer.getLabel().setDisabledIcon(busyIcon);
      }
    }
  }

  /**
   * Allows the tree cell renderer to react to state changed in a given layer, such
   * as showing a busy indicator icon and triggering repaints of the layer tree.
   *
   * @param aLayer the layer that can cause a state change.
   */
  protected void layerStateChanged(ILcdLayer aLayer)
  {
    // Called only for its side effects: recording the busy start time and scheduling a repaint.
    // The result is ignored.
    if (treeComponent != null) {
      // Schedules a repaint of the layer tree if the layer is busy.
      isBusyAfterDelay(aLayer);
    }
  }

  /**
   * Internal method that indicates whether the given layer is busy and ought to show a busy indicator.
   * Schedules a repaint of the tree while the layer or any of its descendants is busy.
   *
   * @param aLayer the layer to check
   * @return <code>true</code> if the given layer or any of its descendants has been busy for longer than the delay,
   * <code>false</code> otherwise
   */
  private boolean isBusyAfterDelay(ILcdLayer aLayer) {
    // The first busy call only records a start time and returns false. Later calls return true
    // once more than 200 ms have passed, so short operations do not flash the icon. Each busy call
    // schedules another repaint, which keeps the tree polling until the layer is idle.
    if (isLayerOrDescendantBusy(aLayer) || isLayerOrDescendantNotUpToDate(aLayer)) {
      // Once the timeout passes, layer should be repainted, in order to set the busy indicator.
      repaintScheduler.scheduleRepaint();
      Long time = busyLayerTimes.get(aLayer);
      if (time != null){
        return System.currentTimeMillis() > time + 200;
      }
      busyLayerTimes.put(aLayer, System.currentTimeMillis());
    } else {
      // Clearing the entry restarts the 200 ms delay the next time the layer becomes busy.
      busyLayerTimes.remove(aLayer);
    }
    return false;
  }

  /**
   * Checks whether the model of the given layer, or recursively of <b>any</b> of its child layers, is not up to date.
   *
   * @param aLayer the layer to check
   * @return <code>true</code> if the given layer or any of its descendants is out-of-sync,
   * <code>false</code> otherwise
   */
  private boolean isLayerOrDescendantNotUpToDate(ILcdLayer aLayer) {
    // Checks children depth-first and stops at the first one that is out of sync, before looking
    // at the layer's own model.
    if (aLayer instanceof ILcdLayered) {
      Enumeration layers = ((ILcdLayered) aLayer).layers();
      while (layers.hasMoreElements()) {
        boolean busy = isLayerOrDescendantNotUpToDate((ILcdLayer) layers.nextElement());
        if (busy) {
          return true;
        }
      }
    }
    ILcdModel model = aLayer.getModel();
    if (model instanceof ILinAsynchronousModel) {
      return !((ILinAsynchronousModel) model).isUpToDate();
    } else {
      return false;
    }
  }

  /**
   * Indicates whether the given layer is busy and should show an indicator.
   *
   * @param aLayer the layer to check
   * @return <code>true</code> if aLayer is busy, <code>false</code> otherwise
   */
  protected abstract boolean isLayerOrDescendantBusy(ILcdLayer aLayer);

  /**
   * Indicates whether the given layer or any of its descendants is busy painting.
   *
   * @param aLayer the layer to check
   * @return <code>true</code> if aLayer is busy painting, <code>false</code> otherwise
   */
  protected abstract boolean isLayerOrDescendantPainting(ILcdLayer aLayer);

  /**
   * Returns the tree cell renderer for non-busy indication.
   *
   * @return the tree cell renderer used by this tree cell renderer as its delegate.
   */
  public TLcdLayerTreeNodeCellRenderer getDelegateRenderer()
  {
    return delegateRenderer;
  }

  /**
   * This class allows to repaint the layer tree items with a delay.
   */
  class RepaintScheduler
  {
    private final Timer timer;

    public RepaintScheduler(int aDelay)
    {
      // Runs on the EDT. It is only started when treeComponent is non-null, so the repaint target
      // exists.
      timer = new Timer(aDelay, new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          treeComponent.repaint();
        }
      });
      // One-shot timer; a new start is required for each repaint.
      timer.setRepeats(false);
    }

    public void scheduleRepaint()
    {
      if (treeComponent != null)
      {
        // Requests made while a repaint is already pending are dropped, which merges them into a
        // single repaint.
        if (!timer.isRunning())
        {
          timer.start();
        }
      }
    }

  }

}
