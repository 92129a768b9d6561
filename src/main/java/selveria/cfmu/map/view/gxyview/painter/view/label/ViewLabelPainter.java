/*
 * Keeps per-view label bookkeeping that label painters share during a paint: which objects already
 * have a label, which layer labels each point (a selected point goes to the layer that reported it
 * selected), and label data for each line segment. getSharedInstance gives one instance per view,
 * stored in a WeakHashMap, and maps an asynchronous view to its synchronous view first. Each
 * instance resets itself on view invalidation and on preference changes that touch painting. reset
 * clears everything; smallReset keeps the point-to-layer assignments and clears the rest.
 */
package selveria.cfmu.map.view.gxyview.painter.view.label;

import com.luciad.internal.view.gxy.asynchronous.TLinGXYAsynchronousView;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.TLcdViewInvalidationEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.gxy.TLcdGXYViewJPanel;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.FlightPointType;
import selveria.cfmu.map.settings.AbstractPreferenceListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.WrapperUtil;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ViewLabelPainter {

   private static final Logger LOG = new Logger(ViewLabelPainter.class);

    /**
     * Weak keys let an entry drop out once its view is no longer reachable. Access goes through a
     * TLcdLockUtil write lock on the map itself.
     */
    private static WeakHashMap<ILcdGXYView, ViewLabelPainter> fSharedInstances = new WeakHashMap<ILcdGXYView, ViewLabelPainter>();

    private WeakReference<ILcdGXYView> viewReference = null;
    private MyViewInvalidationListener myViewInvalidationListener = new MyViewInvalidationListener(this);
    /**
     * Wrapped in a synchronized set; the two point maps and the segment map are plain HashMaps.
     */
    private Set<Object> labeledObjects = Collections.synchronizedSet(new HashSet<Object>());
    private Map<Object, ILcdGXYLayer> viewPointLabels = new HashMap<Object, ILcdGXYLayer>();
    private Map<Object, ILcdGXYLayer> viewSelectedPointLabels = new HashMap<Object, ILcdGXYLayer>();
    private Map<LineSegment, LineSegmentLabelInfo> segmentLabelInfos = new HashMap<LineSegment, LineSegmentLabelInfo>();
    /**
     * Together with lastLineSegmentLabelInfo, a one-entry cache of the segment most recently
     * looked up or added.
     */
    private LineSegment lastLineSegment;
    private LineSegmentLabelInfo lastLineSegmentLabelInfo;

    private boolean paintSystemGenerated;

    public static ViewLabelPainter getSharedInstance(ILcdGXYView aView) {
        TLcdLockUtil.writeLock(fSharedInstances);
        try {
            // The asynchronous view is replaced by its synchronous view, so both resolve to the
            // same instance.
            if (aView instanceof TLinGXYAsynchronousView) {
                aView = ((TLinGXYAsynchronousView) aView).getSynchronousView();
            }

            ViewLabelPainter viewLabelPainter = fSharedInstances.get(aView);
            if (viewLabelPainter == null) {
                fSharedInstances.put(aView, viewLabelPainter = new ViewLabelPainter(aView));
            }
            return viewLabelPainter;
        } finally {
            TLcdLockUtil.writeUnlock(fSharedInstances);
        }
    }

    private ViewLabelPainter(ILcdGXYView aView) {
        setView(aView);
        updatePaintPreferences();
        PreferenceService.addPreferenceListener(null, new MyPreferenceListener(this));
    }

    public boolean isObjectLabeled(Object aObject) {
        return labeledObjects.contains(aObject);
    }

    public void setObjectLabeled(Object aObject) {
        labeledObjects.add(aObject);
    }

    public void addPoint(Object aPoint, ILcdGXYLayer aLayer, boolean aSelected, boolean aLabeled) {
        // A point is kept only if it is labeled and it passes the system-generated filter. For
        // example, an ITyped point of type SYSTEM_GENERATED is dropped while paintSystemGenerated
        // is false. A point that is not ITyped always passes.
        if (aLabeled && (paintSystemGenerated || (!(aPoint instanceof ITyped) || ((ITyped) aPoint).getType() != FlightPointType.SYSTEM_GENERATED))) {
            // The unwrapped object becomes the key. paintPointLabelInLayer does not unwrap, so it
            // only matches the keys as stored here.
            aPoint = WrapperUtil.getWrappedObject(aPoint);
            // Once a point is in the selected map, later adds are ignored. Example: P added
            // unselected by layer A, then by B, keeps A; P added selected by C then maps to C and
            // leaves the unselected map.
            if (!viewSelectedPointLabels.containsKey(aPoint)) {
                if (aSelected) {
                    viewSelectedPointLabels.put(aPoint, aLayer);
                    viewPointLabels.remove(aPoint);
                } else {
                    if (!viewPointLabels.containsKey(aPoint)) {
                        viewPointLabels.put(aPoint, aLayer);
                    }
                }
            }
        }
    }

    public boolean paintPointLabelInLayer(Object aPoint, ILcdGXYLayer aLayer, boolean aSelected) {
        if (aSelected) {
            Object pointPaintLayer = viewSelectedPointLabels.get(aPoint);
            // For a point with no entry, aLayer.equals(null) gives false, so no layer paints its
            // label.
            return aLayer.equals(pointPaintLayer);
        } else {
            Object pointPaintLayer = viewPointLabels.get(aPoint);
            return aLayer.equals(pointPaintLayer);
        }
    }

    /**
     * A segment equal to the cached one returns the cached info without a map lookup. equals(null)
     * is false, so there is no hit after smallReset.
     */
    public LineSegmentLabelInfo getLineSegmentLabelInfo(ILcdPoint aPoint1, ILcdPoint aPoint2) {
        LineSegment segment = new LineSegment(aPoint1, aPoint2);
        if (segment.equals(lastLineSegment)) {
            return lastLineSegmentLabelInfo;
        }
        LineSegmentLabelInfo lineSegmentLabelInfo = segmentLabelInfos.get(segment);
        if (lineSegmentLabelInfo != null) {
            lastLineSegment = segment;
            lastLineSegmentLabelInfo = lineSegmentLabelInfo;
        }
        // Gives the same value as the lookup above, or null when no info was added for this
        // segment in either order.
        return segmentLabelInfos.get(segment);
    }

    public void addLineSegmentLabelInfo(ILcdPoint aPoint1, ILcdPoint aPoint2, LineSegmentLabelInfo aLineSegmentLabelInfo) {
        LineSegment segment = new LineSegment(aPoint1, aPoint2);
        segmentLabelInfos.put(segment, aLineSegmentLabelInfo);
        lastLineSegment = segment;
        lastLineSegmentLabelInfo = aLineSegmentLabelInfo;
    }

    public boolean paintingSelectedLabels(int aMode) {
        // True only when the mode has the 0x20 bit set and the LabelDeconfliction preference is
        // on.
        return ((aMode & 0x20) != 0 && PreferenceService.getValue(MapPreferences.LabelDeconfliction));
    }

    /**
     * Clears the point-to-layer maps, then everything smallReset clears.
     */
    public void reset() {
        viewPointLabels.clear();
        viewSelectedPointLabels.clear();
        smallReset();
    }

    public void smallReset() {
        labeledObjects.clear();
        segmentLabelInfos.clear();
        lastLineSegment = null;
        lastLineSegmentLabelInfo = null;
    }

    public void cleanup() {
        reset();
        setView(null);
    }

    /**
     * Detaches the invalidation listener from the old view and attaches it to the new one. Only
     * TLcdGXYViewBufferedImage and TLcdGXYViewJPanel views get the listener.
     */
    private void setView(ILcdGXYView aView) {
        ILcdGXYView view = viewReference != null ? viewReference.get() : null;
        if (view != null) {
            if (view instanceof TLcdGXYViewBufferedImage) {
                ((TLcdGXYViewBufferedImage) view).removeViewInvalidationListener(myViewInvalidationListener);
            } else if (view instanceof TLcdGXYViewJPanel) {
                ((TLcdGXYViewJPanel) view).removeViewInvalidationListener(myViewInvalidationListener);
            }
        }
        view = aView;
        // A weak reference keeps this object from holding the view reachable; a null view, as
        // cleanup passes, leaves no reference.
        viewReference = aView != null ? new WeakReference<ILcdGXYView>(aView) : null;
        if (view != null) {
            if (view instanceof TLcdGXYViewBufferedImage) {
                ((TLcdGXYViewBufferedImage) view).addViewInvalidationListener(myViewInvalidationListener);
            } else if (view instanceof TLcdGXYViewJPanel) {
                ((TLcdGXYViewJPanel) view).addViewInvalidationListener(myViewInvalidationListener);
            }
        }
    }

    private void updatePaintPreferences() {
        paintSystemGenerated = PreferenceService.getValue(MapPreferences.DossierFlightShowSystemGeneratedAOProfile);
    }

    private static class MyViewInvalidationListener implements ILcdViewInvalidationListener {

        /**
         * Held weakly so the view's listener list does not keep the painter reachable;
         * viewInvalidated handles the case where it is gone.
         */
        private WeakReference<ViewLabelPainter> fViewLabelPainter;

        public MyViewInvalidationListener(ViewLabelPainter aViewLabelPainter) {
            fViewLabelPainter = new WeakReference<ViewLabelPainter>(aViewLabelPainter);
        }

        public void viewInvalidated(final TLcdViewInvalidationEvent aEvent) {
            final ViewLabelPainter viewLabelPainter = fViewLabelPainter.get();
            // Once the painter has been collected, the listener removes itself from the view that
            // sent the event.
            if (viewLabelPainter == null) {
                // self cleanup if necessary
                Object source = aEvent.getSource();
                if (source instanceof TLcdGXYViewBufferedImage) {
                    ((TLcdGXYViewBufferedImage) source).removeViewInvalidationListener(this);
                } else if (source instanceof TLcdGXYViewJPanel) {
                    ((TLcdGXYViewJPanel) source).removeViewInvalidationListener(this);
                }
            } else {
                // When the view paints in the background, the reset runs at once on the
                // invalidating thread; otherwise it is queued on the default task executor.
                if (isOldAsynchronousPainting(aEvent.getSource())) {
                    reset(viewLabelPainter, aEvent.getReason());
                } else {
                    // reset later on the default task executor
                    TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
                        public void execute() throws InterruptedException {
                            MyViewInvalidationListener.reset(viewLabelPainter, aEvent.getReason());
                        }

                        public String getDescription() {
                            return "Reset view label painter";
                        }
                    });
                }
            }
        }

        private static boolean isOldAsynchronousPainting(Object aSource) {
            if (aSource instanceof TLcdGXYViewBufferedImage) {
                return ((TLcdGXYViewBufferedImage) aSource).isPaintInBackground();
            } else if (aSource instanceof TLcdGXYViewJPanel) {
                return ((TLcdGXYViewJPanel) aSource).isPaintInBackground();
            }
            return false;
        }

        private static void reset(ViewLabelPainter viewLabelPainter, int aReason) {
            // Reasons 1, 2, 11, 13 and 14 clear everything, reason 15 does only smallReset, and
            // any other reason leaves the state as it is.
            switch (aReason) {
                case 1:
                case 2:
                case 11:
                case 13:
                case 14:
                    viewLabelPainter.reset();
                    break;
                case 15:
                    viewLabelPainter.smallReset();
                    break;
            }
        }
    }

    private static class MyPreferenceListener extends AbstractPreferenceListener<ViewLabelPainter> {

        public MyPreferenceListener(ViewLabelPainter aObject) {
            super(aObject);
        }

        @Override
        public <T> void preferenceChanged(ViewLabelPainter aObject, PreferenceKey<T> aKey, T aOldValue, T aNewValue) {
            // The flag is read again before reset, because addPoint filters on it and the stored
            // points were chosen under its old value.
            if (aKey == MapPreferences.DossierFlightShowSystemGeneratedAOProfile) {
                aObject.updatePaintPreferences();
                aObject.reset();
            } else if (aKey.getId().startsWith("chmi.map.painting") ||
                    aKey.getId().startsWith("chmi.map.layers") ||
                    aKey.getId().startsWith("chmi.map.typevisibility.whenzoom")) {
                // For keys under the painting, layers or zoom-visibility prefixes, all bookkeeping
                // is cleared and paintSystemGenerated is not read again.
                aObject.reset();
            }
        }
    }

}
