package com.luciad.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.Icons;
import com.luciad.gui.ResizedIcon;
import com.luciad.gui.swing.IconAdapter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.LayerUtils;
import com.luciad.view.LayeredSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Cell renderer for the {@link LayerTree}. The cell renderer shows an optional icon, the label of the {@link Layer} and a {@link JCheckBox} to indicate the visibility of the layer or group.
 */
public class LayerCellRenderer extends JPanel implements TreeCellRenderer {

    /**
     * The timer delay in milliseconds. The timer runs once, not on repeat.
     */
    private final static int REFRESH_DELAY_MS = 20;

    private final int iconWidth;
    private final int iconHeight;
    private ILcdIcon defaultNodeIcon = Icons.getIcon("layer");
    private ILcdIcon defaultLeafIcon = null;
    private final LayeredSupport layerTree;
    /**
     * The inner Swing renderer provides the selection styling, text and icon; this panel adds the
     * check box in front of it.
     */
    private final DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();
    final JCheckBox checkBox;
    /**
     * The layer most recently rendered, which is the target of check box clicks. Held weakly so
     * the renderer does not keep removed layers alive.
     */
    WeakReference<ILcdLayer> layerRef;
    private Timer timer;
    /**
     * Captured on the first render call and never replaced afterwards; restartTimer does nothing
     * while it is null.
     */
    JTree tree;

    /**
     * Creates a new {@link javax.swing.tree.TreeCellRenderer} that show check boxes to indicate whether a layer is visible or in-visible.
     *
     * @param aLcdLayeredSupport the {@link LayeredSupport} with the tree of {@link com.luciad.view.Layer}s.
     * @param iconWidth          the preferred width of the icon to display.
     * @param iconHeight         the preferred height of the icon to display.
     */
    public LayerCellRenderer(final LayeredSupport aLcdLayeredSupport, int iconWidth, int iconHeight) {
        super();
        layerTree = aLcdLayeredSupport;
        this.iconHeight = iconHeight;
        this.iconWidth = iconWidth;
        setOpaque(false);
        setFocusable(false);
        checkBox = new JCheckBox("");
        checkBox.setOpaque(false);
        checkBox.setBorderPaintedFlat(true);
        checkBox.setMargin(new Insets(1, 0, 1, 2));
        checkBox.setFocusable(false);
        CheckBoxActionListener checkBoxActionListener = new CheckBoxActionListener(this);
        // Removing before adding guarantees the listener is attached only once.
        checkBox.removeActionListener(checkBoxActionListener);
        checkBox.addActionListener(checkBoxActionListener);
        setLayout(new BorderLayout());
        add(checkBox, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);

        // The listener is attached to the root node, so changes anywhere in the hierarchy reach
        // this renderer.
        this.layerTree.getRootNode().addLayerChangeListener(new LayerChangeListener(this.layerTree.getRootNode(), this));

        // The handler is not stored here; it has to keep itself reachable through whatever it
        // registers with.
        new LabelMouseHandler(this);
    }


    /**
     * Creates a new {@link javax.swing.tree.TreeCellRenderer} that show check boxes to indicate whether a layer is visible or in-visible.
     *
     * @param aLcdLayeredSupport the {@link LayeredSupport} with the tree of {@link com.luciad.view.Layer}s.
     */
    public LayerCellRenderer(final LayeredSupport aLcdLayeredSupport) {
        // Uses the global icon size for both width and height, so icons are square.
        this(aLcdLayeredSupport, Icons.getSettings().getIconSize(), Icons.getSettings().getIconSize());
    }

    /**
     * Returns the default icon for a node, which is displayed when a {@link com.luciad.view.LayerGroup} does not have an icon.
     *
     * @return the default icon for a node.
     */
    public ILcdIcon getDefaultNodeIcon() {
        return defaultNodeIcon;
    }

    /**
     * Sets the default icon for a node, which is displayed when a {@link com.luciad.view.LayerGroup} does not have an icon.
     * By default, the "layer" icon is used.
     *
     * @param defaultNodeIcon default icon to be used.
     */
    public void setDefaultNodeIcon(ILcdIcon defaultNodeIcon) {
        this.defaultNodeIcon = defaultNodeIcon;
    }

    /**
     * Returns the default icon for a leaf, which is displayed when a {@link com.luciad.view.Layer} does not have an icon.
     *
     * @return the default icon for a leaf.
     */
    public ILcdIcon getDefaultLeafIcon() {
        return defaultLeafIcon;
    }

    /**
     * Sets the default icon for a leaf, which is displayed when a {@link com.luciad.view.Layer} does not have an icon.
     * By default, this is <code>null</code>.
     *
     * @param defaultLeafIcon default leaf to be used.
     */
    public void setDefaultLeafIcon(ILcdIcon defaultLeafIcon) {
        this.defaultLeafIcon = defaultLeafIcon;
    }

    /**
     * Updates the layer from a check box change of a renderer. Subclasses can override this method to prevent a layer
     * from being made visible, even though the check box has been selected.
     *
     * @param layer the layer to update.
     */
    protected void updateLayerFromRenderer(ILcdLayer layer) {
        setLayerVisibility(layer, checkBox.isSelected());
    }

    /**
     * Set the visibility of a layer, according to a flag indicating if the corresponding check box is checked or not.
     *
     * @param layer   Layer
     * @param visible boolean
     */
    private void setLayerVisibility(ILcdLayer layer, boolean visible) {
        // Group layers pass the visibility down recursively to each child instead of being set
        // themselves.
        if (LayerUtils.isEmptyGroup(layer)) {
            Enumeration children = ((LayerGroup) layer).layers();
            while (children.hasMoreElements()) {
                setLayerVisibility((ILcdLayer) (children.nextElement()), visible);
            }
        } else {
            layer.setVisible(visible);
        }
    }

    private void startTimer() {
        // Creates the single-shot timer only on first use.
        if (timer == null) {
            timer = new Timer(REFRESH_DELAY_MS, new RefreshTimerListener(this));
            timer.setRepeats(false);
            timer.start();
        }
    }

    /**
     * Repeated calls within the delay postpone the refresh, so bursts of changes collapse into a
     * single refresh.
     */
    private void restartTimer() {
        if (tree != null) {
            if (timer == null) {
                startTimer();
            }
            timer.restart();
        }
    }

    /**
     * Method to get the internal label that is part of the renderer.
     *
     * @return JLabel
     */
    public JLabel getLabel() {
        return label;
    }

    // Implementation for the TreeCellRenderer interface

    public Component getTreeCellRendererComponent(JTree aTree, Object aValue,
                                                  boolean aSelected, boolean aExpanded,
                                                  boolean aLeaf, int aRow,
                                                  boolean aHasFocus) {
        if (tree == null) {
            tree = aTree;
        }

        // Only Layer values are accepted; any other node type throws.
        if (!(aValue instanceof ILcdLayer)) {
            throw new ClassCastException("Value[" + aValue + "] is not supported by this TreeCellRenderer");
        }

        label.getTreeCellRendererComponent(
                aTree, aValue, aSelected, aExpanded,
                aLeaf, aRow, aHasFocus);

        // Records which layer this component now shows, so a following check box click applies to
        // it.
        layerRef = new WeakReference<ILcdLayer>((ILcdLayer) aValue);
        updateRendererFromLayer(aTree, (ILcdLayer) aValue, aSelected, aExpanded,
                                aLeaf, aRow, aHasFocus);

        // The same component is reused for every row, so its layout is invalidated after each
        // change of content.
        invalidate();
        return this;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Keeps each row at least as tall as the check box, even when the label is shorter.
        d.height = Math.max(d.height, checkBox.getPreferredSize().height);
        return d;
    }


    /**
     * Updates the renderer from the data of the layer.
     *
     * @param aTree        JTree
     * @param aValue       Object
     * @param aSelected    boolean
     * @param aExpanded    boolean
     * @param aLeaf        boolean
     * @param aRow         int
     * @param aHasFocus    boolean
     */
    protected void updateRendererFromLayer(JTree aTree, ILcdLayer aValue,
                                           boolean aSelected, boolean aExpanded,
                                           boolean aLeaf, int aRow,
                                           boolean aHasFocus) {

        // A group shows as checked when at least one layer beneath it is visible.
        checkBox.setSelected(isAnyLayerVisible(aValue));
        checkBox.setEnabled(true);
        checkBox.setVisible(isCheckBoxVisible(aValue));
        label.setText(aValue.getLabel());
        // The non-selection background is fully transparent, so the tree background shows through.
        label.setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));

        ILcdIcon icon = aValue.getIcon();
        if (icon == null) {
            // Falls back to the configured default icon; the leaf default starts out null.
            icon = aLeaf ? defaultLeafIcon : defaultNodeIcon;
        }

        IconAdapter adapter = new IconAdapter(new ResizedIcon(icon, iconWidth, iconHeight));
        label.setIcon(adapter);
        label.setDisabledIcon(adapter);

        if ((aValue.getModel() != null) && (aValue.getModel().getModelDescriptor() != null) && (aValue.getModel().getModelDescriptor().getSourceName() != null)) {
            String tSourceValue = aValue.getModel().getModelDescriptor().getSourceName();
            // An empty source name produces no tooltip, the same as a missing one.
            if (("").equals(tSourceValue)) {
                this.setToolTipText((null));
            } else {
                this.setToolTipText(tSourceValue);
            }
        } else {
            this.setToolTipText(null);
        }
    }


    /**
     * Determines whether the check box of the renderer becomes visible or not.
     *
     * @param aValue Object
     * @return boolean
     */
    private boolean isCheckBoxVisible(ILcdLayer aValue) {
        // A group shows a check box only if some layer under it would show one; a group with no
        // children shows none.
        if (LayerUtils.isEmptyGroup(aValue)) {
            if (((LayerGroup) aValue).childCount() > 0) {
                boolean isCheckBoxVisible = false;
                Enumeration children = ((LayerGroup) aValue).layers();
                while (children.hasMoreElements() && !isCheckBoxVisible) {
                    isCheckBoxVisible = isCheckBoxVisible((ILcdLayer) (children.nextElement()));
                }
                return isCheckBoxVisible;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Determines whether the check box at the left of a given value is selected or not.
     *
     * @param aValue Object
     * @return boolean
     */
    private boolean isAnyLayerVisible(ILcdLayer aValue) {
        if (LayerUtils.isEmptyGroup(aValue)) {
            List layers = LayerUtils.collectLayers((LayerGroup) aValue, false);
            boolean anyLayerVisible = false;
            // Stops at the first visible layer found.
            for (int i = 0; i < layers.size() && !anyLayerVisible; i++) {
                anyLayerVisible = isAnyLayerVisible((ILcdLayer) (layers.get(i)));
            }
            return anyLayerVisible;
        } else {
            return ((ILcdLayer) aValue).isVisible();
        }
    }

    /**
     * Returns a reference to the check box shown in the cell renderer.
     * @return JCheckBox
     */
    public JCheckBox getCheckBox() {
        return checkBox;
    }

}
