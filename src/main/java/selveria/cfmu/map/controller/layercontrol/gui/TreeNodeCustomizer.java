/*
 * Opens a customizer dialog for a tree node on right click. The listener selects the clicked row
 * and asks the panel provider whether a customizer exists, then for its component and title. The
 * component is shown in a single reused dialog placed below the pointer. setTree installs the
 * listener and moves it over when the tree changes; without a tree or a provider, clicks do
 * nothing.
 */
package selveria.cfmu.map.controller.layercontrol.gui;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeNodeCustomizer {
    private static final Logger LOG = new Logger(TreeNodeCustomizer.class);
    /**
     * Created on the first customizer shown and reused afterwards. Its owner is the tree's window
     * at that time.
     */
    private JDialog dialog = null;
    private JTree tree;
    private TreeNodeCustomizerPanelProvider treeNodeCustomizerPanelProvider;
    private MouseClickListener mouseClickListener = new MouseClickListener();


    public void setTreeNodeCustomizerPanelProvider(TreeNodeCustomizerPanelProvider aTreeNodeCustomizerPanelProvider) {
        treeNodeCustomizerPanelProvider = aTreeNodeCustomizerPanelProvider;
    }

    /**
     * Detaches from the previous tree so only one tree opens customizers. newTree must not be
     * null, since the listener is added to it directly.
     */
    public void setTree(JTree newTree) {
        if (tree != null) {
            tree.removeMouseListener(mouseClickListener);
        }
        tree = newTree;
        tree.addMouseListener(mouseClickListener);
    }

    /**
     * Clearing the provider makes later clicks a no-op, because the listener checks it first. The
     * listener object itself stays registered on the tree.
     */
    public void dispose() {
        mouseClickListener = null;
        treeNodeCustomizerPanelProvider = null;
    }

    private class MouseClickListener extends MouseAdapter
    {
        @Override public void mouseClicked(MouseEvent aMouseEvent)
        {
            if(SwingUtilities.isRightMouseButton(aMouseEvent) && tree != null && treeNodeCustomizerPanelProvider!=null) {
                // Closest row, so a click below the last row selects the last row. The selection
                // changes only when that row differs from the first selected row, so a
                // multi-selection whose first row is clicked is kept.
                int closestRow = tree.getClosestRowForLocation(aMouseEvent.getX(), aMouseEvent.getY());
                if (tree.getSelectionRows() == null || tree.getSelectionRows().length == 0 || closestRow != tree.getSelectionRows()[0]) {
                    tree.setSelectionRow(closestRow);
                }
                TreePath path = tree.getSelectionPath();
                Object selectedNode = path != null?path.getLastPathComponent() : null;
                
                if (selectedNode != null) {
                    if (treeNodeCustomizerPanelProvider.customizerAvailable((TreeNode) selectedNode)) {
                        JComponent component = treeNodeCustomizerPanelProvider.getCustomizerFor((TreeNode) selectedNode);
                        if (component != null) {
                            // The owner is chosen by window type because JDialog has separate
                            // Dialog and Frame constructors. A null Frame gives the dialog Swing's
                            // shared hidden owner.
                            if (dialog == null) {
                                // create the dialog
                                Window window = SwingUtilities.getWindowAncestor(tree);
                                if (window instanceof Dialog) {
                                    dialog = new JDialog((Dialog) window, "Customizer");
                                } else if (window instanceof Frame) {
                                    dialog = new JDialog((Frame) window, "Customizer");
                                } else {
                                    dialog = new JDialog((Frame) null, "Customizer");
                                }
                            } else {
                                // A reused dialog is emptied and hidden before it is refilled, so
                                // the previous customizer is dropped.
                                dialog.getContentPane().removeAll();
                                dialog.setVisible(false);
                            }

                            dialog.setTitle("Customizer for " + treeNodeCustomizerPanelProvider.getTitleFor((TreeNode) selectedNode));
                            // Closing disposes the native window but keeps the JDialog object,
                            // which a later click fills and shows again.
                            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                            dialog.getContentPane().setLayout(new BorderLayout());
                            dialog.getContentPane().add("Center", component);
                            JButton closeButton = new JButton("Close");
                            // Each refill adds a new button, whose listener acts on the dialog
                            // field as it is when clicked.
                            closeButton.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent arg0) {
                                    dialog.setVisible(false);
                                    dialog.getContentPane().removeAll();
                                    dialog.dispose();
                                }
                            });
                            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
                            buttonPanel.add(closeButton);
                            dialog.getContentPane().add("South", buttonPanel);
                            dialog.pack();
                            Point absoluteMousePosition = new Point(aMouseEvent.getPoint().x + tree.getLocationOnScreen().x, aMouseEvent.getPoint().y + tree.getLocationOnScreen().y);
                            // Centres the dialog horizontally on the click, 10 px below it. A
                            // click at (40,30) in a tree at screen (100,200) with a dialog 300
                            // wide gives (140,230) on screen and a location of (-10,240).
                            Point location = new Point(absoluteMousePosition.x - dialog.getWidth() / 2, absoluteMousePosition.y + 10);
                            dialog.setLocation(location);
                            dialog.invalidate();
                            dialog.setVisible(true);
                        } else if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                                LOG.debug("No component returned by customizer for node [" + selectedNode + "]");
                        }
                    } else if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                            LOG.debug("Customizer available returned false for node [" + selectedNode + "]");
                    }
                } else if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                        LOG.debug("No node selected!");
                }
            }
        }
    }
}
