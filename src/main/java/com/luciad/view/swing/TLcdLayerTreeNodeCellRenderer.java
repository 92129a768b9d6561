package com.luciad.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * <p>Default tree cell renderer for a layer tree. It renders nodes in a layer tree with a checkbox
 * followed by an image and the node label. The state of the checkbox indicates the visibility of
 * the layers in that node. Changing the state of the checkbox will update the visibility of the
 * layer represented by the node. A {@link #getDefaultNodeIcon() default node icon} will be
 * rendered for nodes that are not leaves, a {@link #getDefaultLeafIcon() default leaf icon} otherwise.
 * If a layer explicitly has an icon defined, that one will always be shown.
 * In addition, the source name defined by the model of the node, if available, will be shown
 * as tool tip text for the node.</p>
 *
 * <p>The state of the check box can also be transformed
 * (e.g. to display the <i>indeterminant</i> state as well) by overriding
 * {@link #updateLayerFromRenderer(ILcdLayer)}.</p>
 *
 * <p>If a node consists of several layers, the rendering will depend on whether
 * there is at least one of the leaves visible. Clicking on the checkbox will set
 * the visibility of all leaf layers in the node.</p>
 */
public class TLcdLayerTreeNodeCellRenderer extends JPanel implements TreeCellRenderer {

  /**
   * Timer delay for the repaint action timer requested by the refresh
   * of an ILcdModelTreeNode.
   */
  private static final int repaintDelay = 20;

  /**
   * The preferred width of the rendered icon.
   */
  private int iconWidth;

  /**
   * The preferred height of the rendered icon.
   */
  private int iconHeight;

  /**
   * The default icon for layer tree nodes/layers.
   */
  private ILcdIcon defaultNodeIcon = new TLcdGUIIcon((short) 63);

  /**
   * The default icon for leafs, i.e. layers, in the layer tree.
   */
  private ILcdIcon defaultLeafIcon = null;

  /**
   * The {@link ILcdTreeLayered view} that is being displayed in
   * the tree.
   */
  private ILcdTreeLayered view;

  /**
   * The tree cell renderer that handles the label/icon part of each node.
   */
  private DefaultTreeCellRenderer treeCellRenderer = new DefaultTreeCellRenderer();

  /**
   * The check box responsible for indicating and changing the visibility of a layer.
   */
  private JCheckBox checkBox;

  /**
   * The layer that is being rendered currently.
   */
  private WeakReference<ILcdLayer> layerRef;

  /**
   * The repaint timer.
   */
  private Timer repaintTimer;

  /**
   * The owning tree.
   */
  private JTree tree;


  /**
   * Creates a new <code>TLcdLayerTreeNodeCellRenderer</code> with a default icon.
   * @param aView the parent view for the tree.
   *
   * @see ILcdLayered
   * @see TLcdLayerTree
   */
  public TLcdLayerTreeNodeCellRenderer(ILcdTreeLayered aView) {
    // Icons default to 16 by 16 pixels; every rendered icon is scaled to this size.
    this(aView, 16, 16);
  }

  /**
   * Creates a new <code>TLcdLayerTreeNodeCellRenderer</code> with a given icon size.
   * @param aView the parent view for the tree.
   * @param aIconWidth the width for the icons in this tree
   * @param aIconHeight the height for the icons in this tree
   *
   * @see ILcdLayered
   * @see TLcdLayerTree
   */
  public TLcdLayerTreeNodeCellRenderer(ILcdTreeLayered aView, int aIconWidth, int aIconHeight) {
    // The view must be non-null, because its root node is used below to register the refresh
    // listener.
    view = aView;

    this.iconHeight = aIconHeight;
    this.iconWidth = aIconWidth;

    // Layout initialization.
    setOpaque(false);
    // This panel is only used to paint rows, so neither it nor its check box ever takes keyboard
    // focus.
    setFocusable(false);

    checkBox = new JCheckBox("");
    checkBox.setOpaque(false);
    checkBox.setBorderPaintedFlat(true);
    checkBox.setMargin(new Insets(1, 0, 1, 2));
    checkBox.setFocusable(false);

    // One check box serves every row, so a toggle applies to the layer rendered most recently,
    // held in layerRef. While that layer is updated, the listener is detached, so action events
    // fired on the check box during the update are not handled a second time. If the layer has
    // been garbage collected, the click does nothing.
    ActionListener visibilityListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        checkBox.removeActionListener(this);
        ILcdLayer layer = layerRef.get();
        if (layer != null) {
          updateLayerFromRenderer(layer);
        }
        checkBox.addActionListener(this);
      }
    };
    checkBox.removeActionListener(visibilityListener);
    checkBox.addActionListener(visibilityListener);

    setLayout(new BorderLayout());
    add(checkBox, BorderLayout.WEST);
    add(treeCellRenderer, BorderLayout.CENTER);
    // The refresh listener holds this renderer only weakly, so the view's root node does not keep
    // it alive. The listener unregisters itself on the first event after the renderer is
    // collected.
    view.getRootNode().addHierarchyPropertyChangeListener(new RendererRefreshListener(view.getRootNode(), this));
    // The listener registers itself with UIManager; no reference to it is kept here.
    new LookAndFeelListener(this);
  }

  /**
   * Returns the icon that is shown for nodes that contain children.
   *
   * @return the default icon used for nodes in a layer tree.
   */
  public ILcdIcon getDefaultNodeIcon() {
    return defaultNodeIcon;
  }

  /**
   * Indicates the icon that will be used for nodes that contain children.
   * The default icon is disabled for any {@link ILcdLayer} in the tree that
   * has an explicit icon set.
   *
   * @param aDefaultNodeIcon The default icon for nodes in a layer tree;
   *   <code>null</code> indicates that no default icon is desired.
   */
  public void setDefaultNodeIcon(ILcdIcon aDefaultNodeIcon) {
    defaultNodeIcon = aDefaultNodeIcon;
  }

  /**
   * Returns the default icon for layers in the layer tree.
   *
   * @return the default icon used for layers in a layer tree.
   */
  public ILcdIcon getDefaultLeafIcon() {
    return defaultLeafIcon;
  }

  /**
   * Indicates the icon that will be used for leaf layers in the layer tree.
   * The default icon is disabled for any {@link ILcdLayer} in the tree that
   * has an explicit icon set.
   *
   * @param aDefaultLeafIcon The default icon for layers in a layer tree;
   *   <code>null</code> indicates that no default icon is desired.
   */
  public void setDefaultLeafIcon(ILcdIcon aDefaultLeafIcon) {
    defaultLeafIcon = aDefaultLeafIcon;
  }

  /**
   * Called whenever the checkbox of the current renderer has been toggled. The visibility
   * of the layer represented by the node is updated from the state of the checkbox.
   *
   * @param aLayer the layer represented by this renderer
   */
  protected void updateLayerFromRenderer(ILcdLayer aLayer) {
    // The check box has already toggled when this runs, so its new state is the one applied.
    setLayerVisibility(aLayer, checkBox.isSelected());
  }

  /**
   * Sets the visibility of the given layer. If the layer is an empty node, its child layers
   * will be set to visible/invisible.
   *
   * @param aLayer   the layer to process
   * @param aVisible the visibility to set
   */
  private void setLayerVisibility(ILcdLayer aLayer, boolean aVisible) {
    // The own visibility of an empty node is not used. The value is pushed recursively to its
    // children instead, and nested empty nodes pass it further down to their non-empty layers.
    if (TLcdLayerTreeNodeUtil.isEmptyNode(aLayer)) {
      Enumeration layers = ((ILcdLayerTreeNode) aLayer).layers();
      while (layers.hasMoreElements()) {
        setLayerVisibility((ILcdLayer) layers.nextElement(), aVisible);
      }
    } else {
      aLayer.setVisible(aVisible);
    }
  }

  /**
   * This is a one-shot Swing timer, so the repaint runs on the event dispatch thread. It is
   * started once here, and scheduleRepaint restarts it afterwards.
   */
  private void createRepaintTimer() {
    if (repaintTimer == null) {
      repaintTimer = new Timer(repaintDelay, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          tree.repaint();
        }
      });
      repaintTimer.setRepeats(false);
      repaintTimer.start();
    }
  }

  private void scheduleRepaint() {
    // The tree is only known once a row has been rendered, so changes before that are ignored.
    // Restarting the timer coalesces bursts: ten changes 5 ms apart give a single repaint 20 ms
    // after the last one.
    if (tree != null) {
      if (repaintTimer == null) {
        createRepaintTimer();
      }
      repaintTimer.restart();
    }
  }

  /**
   * The label is the internal DefaultTreeCellRenderer, which extends JLabel.
   */
  public JLabel getLabel() {
    return treeCellRenderer;
  }

  /**
   * Renders the label for the given tree node. By default, this method renders a {@link JCheckBox}
   * and the node's name. This can be adjusted according to the look and feel you want to create.
   * <p/>
   * Note that computation in this method should be kept to a minimum, as this method can be called often.
   *
   * @param aTree   the tree
   * @param aValue  the tree node to be rendered
   * @param aSelected true if the given tree node is selected
   * @param aExpanded true if the given tree node is expanded
   * @param aLeaf  true if the given node is a leaf
   * @param aRow   the index of the given tree node
   * @param aHasFocus true if the given node has the focus
   */
  public Component getTreeCellRendererComponent(JTree aTree, Object aValue,
                                                boolean aSelected, boolean aExpanded,
                                                boolean aLeaf, int aRow, boolean aHasFocus) {

    // The first tree passed in stays the repaint target; later calls with another tree do not
    // replace it.
    if (tree == null) {
      tree = aTree;
    }

    // Sanity checks.
    if (!(aValue instanceof ILcdLayer)) {
      // Only ILcdLayer values can be rendered. Anything else, including null, fails with a
      // ClassCastException.
      throw new ClassCastException("Value[" + aValue + "] is not supported by this TreeCellRenderer");
    }

    // Initialize the internal cell renderer for the expected rendering
    treeCellRenderer.getTreeCellRendererComponent(aTree, aValue, aSelected, aExpanded, aLeaf, aRow, aHasFocus);

    // Remember the layer that is currently being rendered.
    layerRef = new WeakReference<ILcdLayer>((ILcdLayer) aValue);
    // This must follow the internal renderer call above, because it overwrites the text, icons and
    // background colour that call set.
    updateRendererFromLayer(aTree, (ILcdLayer) aValue, aSelected, aExpanded, aLeaf, aRow, aHasFocus);
    // The label width changes from row to row, so the layout must be recomputed before the tree
    // measures or paints this component.
    invalidate();
    return this;
  }

  /**
   * We overwrite this method to make sure the preferred size is at least high enough for
   * the contained check box.
   *
   * @return The preferred size
   */
  public Dimension getPreferredSize() {
    Dimension prefSize = super.getPreferredSize();
    // For example, a 16-pixel label next to a 20-pixel check box gives a preferred height of 20.
    prefSize.height = Math.max(prefSize.height, checkBox.getPreferredSize().height);
    return prefSize;
  }

  /**
   * Sets or consults all properties on the renderer components based on the layer.
   *
   * @param aTree The current tree
   * @param aLayer The current layer
   * @param aSelected True if the node is selected, false otherwise
   * @param aExpanded True if the node is expanded, false otherwise
   * @param aLeaf True if the node is a leaf node, false otherwise
   * @param aRow an integer specifying the row of the node, 0 if all children are being rendered
   * @param aHasFocus true of the node currently has the focus
   */
  protected void updateRendererFromLayer(JTree aTree, ILcdLayer aLayer,
                                         boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow,
                                         boolean aHasFocus) {
    // Properties of the layer are set on the given components.
    checkBox.setSelected(isAnyLayerVisible(aLayer));
    // This is reset on every call because the same check box is reused for all rows.
    checkBox.setEnabled(true);
    // The check box is hidden for empty nodes with no non-empty layer below them, since toggling
    // such a row would set no visibility at all.
    checkBox.setVisible(hasLeafLayer(aLayer));

    treeCellRenderer.setText(aLayer.getLabel());
    // A fully transparent non-selection background lets the tree's own background show through
    // this non-opaque panel.
    treeCellRenderer.setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));

    ILcdIcon icon = aLayer.getIcon();
    if (icon == null) {
      // A layer's own icon takes precedence; otherwise the leaf or node default applies. The leaf
      // default is null unless it has been set.
      icon = aLeaf ? defaultLeafIcon : defaultNodeIcon;
    }
    // A new wrapper is made on each call to scale the icon to iconWidth by iconHeight, and the
    // same icon is used for the disabled state.
    TLcdSWIcon swingIcon = new TLcdSWIcon(new TLcdResizeableIcon(icon, iconWidth, iconHeight));
    treeCellRenderer.setIcon(swingIcon);
    treeCellRenderer.setDisabledIcon(swingIcon);

    // The tool tip shows the model's source name. A missing model, descriptor or name, or an empty
    // name, clears it so the row has no tool tip.
    if (aLayer.getModel()==null ||
        aLayer.getModel().getModelDescriptor()==null ||
        aLayer.getModel().getModelDescriptor().getSourceName()==null) {
      setToolTipText(null);
    } else {
      String sourceName = aLayer.getModel().getModelDescriptor().getSourceName();
      if ("".equals(sourceName)) {
        setToolTipText(null);
      } else {
        setToolTipText(sourceName);
      }
    }
  }

  /**
   * If this is an empty node, then this method returns true if there is at least one leaf node under it.
   * Otherwise true is always returned.
   * @param aLayer the layer to check
   * @return true if there is a renderable leaf going out of from the node, false if this empty node
   * has no leaf under it
   */
  private boolean hasLeafLayer(ILcdLayer aLayer) {
    // Non-empty layers count as leaves. An empty node without children gives false; otherwise the
    // search stops at the first child subtree that holds a leaf.
    if (TLcdLayerTreeNodeUtil.isEmptyNode(aLayer)) {
      if (((ILcdLayerTreeNode) aLayer).layerCount() > 0) {
        boolean result = false;
        for (Enumeration layers = ((ILcdLayerTreeNode) aLayer).layers();
             layers.hasMoreElements() && !result; ) {
          result = hasLeafLayer((ILcdLayer) layers.nextElement());
        }
        return result;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }

  /**
   * Walk through the sub-tree and determine if any layer is visible.
   * @param aLayer the layer to check
   * @return true if any layer in the sub-tree is visible and renderable, false if all are invisible or not renderable
   */
  private boolean isAnyLayerVisible(ILcdLayer aLayer) {
    // Only non-empty layers decide the result. An empty node counts as visible when any layer in
    // its subtree is visible, whatever its own flag says, and as not visible when it has no
    // layers. The loop stops at the first visible one.
    if (TLcdLayerTreeNodeUtil.isEmptyNode(aLayer)) {
      List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers((ILcdLayerTreeNode) aLayer, false);
      boolean result = false;
      for (int i = 0; i < layers.size() && !result; i++) {
        result = isAnyLayerVisible(layers.get(i));
      }
      return result;
    } else {
      return aLayer.isVisible();
    }
  }

  /**
   * Return the checkbox that is used by the renderer.
   * @return the checkbox that is used by the renderer.
   */
  public JCheckBox getCheckBox() {
    return checkBox;
  }

  /**
   * Listener on the root of the tree that monitors property changes on hierarchies of
   * ILcdModelTreeNode objects. The repaint action is scheduled in case of particular property changes
   * ("icon", "label", "visible").
   */
  private static class RendererRefreshListener implements PropertyChangeListener {
    /**
     * The root is kept strongly so the listener can still unregister itself once the renderer is
     * gone.
     */
    private ILcdLayerTreeNode rootNode;
    private WeakReference<TLcdLayerTreeNodeCellRenderer> rendererRef;

    private RendererRefreshListener(ILcdLayerTreeNode aRootNode, TLcdLayerTreeNodeCellRenderer aRenderer) {
      rootNode = aRootNode;
      rendererRef = new WeakReference<TLcdLayerTreeNodeCellRenderer>(aRenderer);
    }

    // Implementation of the PropertyChangeListener interface.

    public void propertyChange(PropertyChangeEvent evt) {
      TLcdLayerTreeNodeCellRenderer renderer = rendererRef.get();
      if (renderer == null) {
        rootNode.removeHierarchyPropertyChangeListener(this);
        rootNode.removePropertyChangeListener(this);
      } else {
        String propertyName = evt.getPropertyName();
        // Only these three properties change what a row shows, so only they schedule a repaint.
        if ("icon".equals(propertyName) ||
            "label".equals(propertyName) ||
            "visible".equals(propertyName)) {
          renderer.scheduleRepaint();
        }
      }
    }
  }

  /**
   * Updates the component tree UI when the look and feel changes.
   */
  private static class LookAndFeelListener implements PropertyChangeListener {
    WeakReference<TLcdLayerTreeNodeCellRenderer> rendererRef;
    public LookAndFeelListener(TLcdLayerTreeNodeCellRenderer aRenderer) {
      rendererRef = new WeakReference<TLcdLayerTreeNodeCellRenderer>(aRenderer);
      // UIManager holds this listener strongly while the renderer is held only weakly. The
      // listener removes itself on the first look-and-feel event after the renderer is collected.
      UIManager.addPropertyChangeListener(this);
    }
    public void propertyChange(PropertyChangeEvent evt) {
      final TLcdLayerTreeNodeCellRenderer renderer = rendererRef.get();
      if (renderer == null) {
        UIManager.removePropertyChangeListener(this);
      } else {
        // The update is posted to the Swing thread so it runs there, whatever thread fired the
        // change.
        TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
          public void run() {
            SwingUtilities.updateComponentTreeUI(renderer);
          }
        });
      }
    }
  }
}
