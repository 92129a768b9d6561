/*
 * Decorates another tree cell renderer so that rows holding a layer node show a rotating icon
 * while that layer, or any layer nested under it, is painting or placing labels asynchronously.
 * Each render asks the asynchronous layer monitor and the view's asynchronous label placer for the
 * current state. A layer's first busy time is recorded so the icon appears only after the layer
 * has stayed busy for more than 200 ms. While anything is busy, a one-shot Swing timer rotates
 * both icons and repaints the tree. Paint-state and label-placer events also repaint the tree;
 * their listeners hold the renderer weakly and unregister themselves once it is collected.
 */
package selveria.cfmu.map.controller.layercontrol.gui;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.swing.TLcdGreyIcon;
import com.luciad.gui.swing.TLcdRotatingIcon;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintListener;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousLayerMonitor;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousPaintEvent;
import com.luciad.view.gxy.labeling.TLcdGXYAsynchronousLabelPlacer;

import selveria.cfmu.map.controller.layercontrol.tree.LayerNode;
import selveria.cfmu.map.view.gxyview.IGXYView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.WeakHashMap;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class BusyLayerTreeCellRenderer implements TreeCellRenderer {

    /**
     * Helps to control repainting of busy icon animation. It will start the timer only when it is busy timer-trigger
     * is called to repaint the associated {@link JTree}. When the layer is not busy anymore the timer will
     * stop repainting.
     */
    private class MyBusyLayerTimer {
        private Timer fTimer;
        private double fAngleStepRadians;

        public MyBusyLayerTimer(int aDelay, double aAngleStepRadians) {
            fAngleStepRadians = aAngleStepRadians;
            fTimer = new Timer(aDelay, new MyBusyAction());
            // Non-repeating, so each start gives exactly one tick. The animation goes on only
            // while renders keep finding busy layers and calling ensureRepaint, so it stops by
            // itself once nothing is busy. With 100 ms ticks and a PI/8 step, a full turn takes 16
            // ticks, about 1.6 seconds.
            fTimer.setRepeats(false);
        }

        /**
         * Does nothing until a tree has been rendered, because the timer action repaints fTree.
         * The isRunning check keeps a single pending tick however many rows are rendered during
         * one interval.
         */
        public void ensureRepaint() {
            if (fTree != null) {
                if (!fTimer.isRunning()) {
                    fTimer.start();
                }
            }
        }

        private class MyBusyAction implements ActionListener {
            public void actionPerformed(ActionEvent aEvent) {
                // Both icons turn by the same step, so switching between painting and busy does
                // not make the icon jump. The repaint re-renders the rows, and that calls
                // ensureRepaint again if layers are still busy.
                fBusyIcon.rotate(fAngleStepRadians);
                fPaintingIcon.rotate(fAngleStepRadians);
                fTree.repaint();
            }
        }
    }

    /**
     * Taken from the first getTreeCellRendererComponent call and never replaced. Until then it is
     * null, which suppresses both timer and event repaints.
     */
    private Component fTree;
    private IGXYView fGXYView;
    private TreeCellRenderer fTreeCellRendererDelegate;
    /**
     * Created in the constructor for the view given there, so it is set for the renderer's whole
     * life.
     */
    private final TLcdGXYAsynchronousLayerMonitor fBusyMonitor;
    private final TLcdRotatingIcon fPaintingIcon = new TLcdRotatingIcon(new TLcdGUIIcon((short) 0x90), false);
    /**
     * Grey variant of the same GUI icon, shown when a layer is busy but not painting.
     */
    private final TLcdRotatingIcon fBusyIcon = new TLcdRotatingIcon(new TLcdGreyIcon(new TLcdGUIIcon((short) 0x90)), false);
    private final MyBusyLayerTimer fBusyLayerTimer = new MyBusyLayerTimer(100, Math.PI / 8);
    /**
     * Milliseconds at which each rendered layer was first seen busy. Weak keys let layers dropped
     * from the view be collected without explicit cleanup.
     */
    private final WeakHashMap<ILcdGXYLayer, Long> fBusyStartTimes = new WeakHashMap<ILcdGXYLayer, Long>();
    /**
     * Replaced only when the view's placer is asynchronous; otherwise it keeps its earlier value,
     * from which the status listener has already been removed.
     */
    private TLcdGXYAsynchronousLabelPlacer fViewLabelPlacer;
    /**
     * One instance, so the same object can be removed from an old placer and added to a new one.
     */
    private final MyStatusListener fMyStatusListener = new MyStatusListener(this);


    /**
     * The property listener keeps fViewLabelPlacer following the view's placer. The initial
     * updateViewLabelPlacer call picks up the placer already present at construction.
     */
    public BusyLayerTreeCellRenderer(IGXYView aGXYView, TreeCellRenderer aDelegateRenderer) {
        fGXYView = aGXYView;
        fTreeCellRendererDelegate = aDelegateRenderer;
        fBusyMonitor = new TLcdGXYAsynchronousLayerMonitor(aGXYView);
        fBusyMonitor.addGXYAsynchronousPaintListener(new MyGXYAsynchronousPaintListener(this));
        fGXYView.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent aEvent) {
                if ("GXYViewLabelPlacer".equals(aEvent.getPropertyName())) {
                    updateViewLabelPlacer();
                }
            }
        });
        updateViewLabelPlacer();
    }

    /**
     * Calls the delegate first so its text, font and selection look stay in place, then replaces
     * only the icon of layer rows. Assumes every value is a DefaultMutableTreeNode and every
     * LayerNode's layer is an ILcdGXYLayer; otherwise the casts fail.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        if (fTree == null) {
            fTree = tree;
        }

        Component component = fTreeCellRendererDelegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        if (userObject instanceof LayerNode && component instanceof JLabel) {
            ILcdGXYLayer layer = (ILcdGXYLayer) ((LayerNode) userObject).getLayer();
            updateRendererFromLayer(tree, layer, selected, expanded, leaf, row, hasFocus, (JLabel) component);
        }

        return component;
    }

    private void updateRendererFromLayer(JTree aTree, ILcdGXYLayer aLayer, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus, JLabel aRenderer) {
        if (fBusyMonitor != null) {
            // Painting takes precedence: the coloured icon while a layer draws, the grey one while
            // it is busy otherwise, such as during label placement. The disabled icon is set too,
            // so disabled rows animate as well. A layer that has not yet been busy long enough
            // keeps the delegate's icon.
            if (checkLayerOrDescendantBusy(aLayer)) {
                if (isLayerOrDescendantPainting(aLayer)) {
                    aRenderer.setIcon(fPaintingIcon);
                    aRenderer.setDisabledIcon(fPaintingIcon);
                } else {
                    aRenderer.setIcon(fBusyIcon);
                    aRenderer.setDisabledIcon(fBusyIcon);
                }
            }
        }
    }

    /**
     * Returns true only once the layer has been busy for more than 200 ms in a row. For example,
     * first seen busy at t=1000, it stores 1000 and returns false; a render at 1150 returns false,
     * and one at 1201 returns true. Any render that finds the layer idle drops its entry, so the
     * next busy period starts its own delay. The entry is keyed by the rendered layer, not by the
     * busy descendant.
     */
    private boolean checkLayerOrDescendantBusy(ILcdGXYLayer aLayer) {
        if (isLayerOrDescendantBusy(aLayer)) {
            // Keeps ticks coming while busy, so rows are re-rendered and can cross the 200 ms
            // threshold without any outside repaint.
            fBusyLayerTimer.ensureRepaint();
            Long time = fBusyStartTimes.get(aLayer);
            if (time != null) {
                return System.currentTimeMillis() > time + 200;
            } else {
                fBusyStartTimes.put(aLayer, System.currentTimeMillis());
            }
        } else {
            fBusyStartTimes.remove(aLayer);
        }
        return false;
    }

    /**
     * Depth-first: any busy child makes a layered layer busy. Only asynchronous wrappers are
     * tested themselves, and only while visible at the current scale. A labeled wrapper also
     * counts as busy whenever the view's asynchronous label placer is busy, whichever layer it is
     * placing.
     */
    private boolean isLayerOrDescendantBusy(ILcdGXYLayer aLayer) {
        if (aLayer instanceof ILcdLayered) {
            Enumeration layers = ((ILcdLayered) aLayer).layers();
            while (layers.hasMoreElements()) {
                if (isLayerOrDescendantBusy((ILcdGXYLayer) layers.nextElement())) {
                    return true;
                }
            }
        }
        if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
            if (isLayerVisible(aLayer)) {
                if (fBusyMonitor.isGXYLayerBusy(aLayer)) {
                    return true;
                }
                if (aLayer.isLabeled()) {
                    if (fViewLabelPlacer != null) {
                        if (fViewLabelPlacer.isBusyPlacing()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Same traversal and visibility rule as isLayerOrDescendantBusy, but it asks the monitor only
     * about painting and ignores label placement.
     */
    private boolean isLayerOrDescendantPainting(ILcdGXYLayer aLayer) {
        if (aLayer instanceof ILcdLayered) {
            Enumeration layers = ((ILcdLayered) aLayer).layers();
            while (layers.hasMoreElements()) {
                if (isLayerOrDescendantPainting((ILcdGXYLayer) layers.nextElement())) {
                    return true;
                }
            }
        }
        if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
            if (isLayerVisible(aLayer)) {
                if (fBusyMonitor.isGXYLayerPainting(aLayer)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The minimum is inclusive and the maximum exclusive: with range [0.5, 2.0), a view scale of
     * 0.5 is visible and 2.0 is not. A null range means visible at every scale.
     */
    private boolean isLayerVisible(ILcdGXYLayer aLayer) {
        return aLayer.isVisible() && (aLayer.getScaleRange() == null || (aLayer.getScaleRange().getMin() <= fGXYView.getScale() &&
                                                                         aLayer.getScaleRange().getMax() > fGXYView.getScale()));
    }

    /**
     * Detaches from the old placer before attaching to the new one. Removing just before adding
     * keeps a single registration when the view returns the same placer again.
     */
    private void updateViewLabelPlacer() {
        if (fViewLabelPlacer != null) {
            fViewLabelPlacer.removeStatusListener(fMyStatusListener);
        }
        if (fGXYView.getGXYViewLabelPlacer() instanceof TLcdGXYAsynchronousLabelPlacer) {
            fViewLabelPlacer = (TLcdGXYAsynchronousLabelPlacer) fGXYView.getGXYViewLabelPlacer();
            fViewLabelPlacer.removeStatusListener(fMyStatusListener);
            fViewLabelPlacer.addStatusListener(fMyStatusListener);
        }
    }

    /**
     * Static, holding the renderer weakly, so registration with the monitor does not keep the
     * renderer alive. On the first event after the renderer is collected, the listener unregisters
     * itself from the event's source.
     */
    private static class MyGXYAsynchronousPaintListener implements ILcdGXYAsynchronousPaintListener {
        private WeakReference<BusyLayerTreeCellRenderer> fRenderer;

        public MyGXYAsynchronousPaintListener(BusyLayerTreeCellRenderer aRenderer) {
            fRenderer = new WeakReference<BusyLayerTreeCellRenderer>(aRenderer);
        }

        public void asynchronousPaintStateChanged(TLcdGXYAsynchronousPaintEvent aEvent) {
            TLcdGXYAsynchronousLayerMonitor monitor = (TLcdGXYAsynchronousLayerMonitor) aEvent.getSource();
            BusyLayerTreeCellRenderer renderer = fRenderer.get();
            if (renderer == null) {
                monitor.removeGXYAsynchronousPaintListener(this);
            } else if (renderer.fTree != null) {
                renderer.fTree.repaint();
            }
        }
    }

    /**
     * Same weak-reference pattern for the label placer's status events. The event source is cast
     * to the placer so the listener can remove itself from it.
     */
    private static class MyStatusListener implements ILcdStatusListener {
        private WeakReference<BusyLayerTreeCellRenderer> fRenderer;

        public MyStatusListener(BusyLayerTreeCellRenderer aRenderer) {
            fRenderer = new WeakReference<BusyLayerTreeCellRenderer>(aRenderer);
        }

        public void statusChanged(TLcdStatusEvent aEvent) {
            TLcdGXYAsynchronousLabelPlacer monitor = (TLcdGXYAsynchronousLabelPlacer) aEvent.getSource();
            BusyLayerTreeCellRenderer renderer = fRenderer.get();
            if (renderer == null) {
                monitor.removeStatusListener(this);
            } else if (renderer.fTree != null) {
                renderer.fTree.repaint();
            }
        }
    }
}
