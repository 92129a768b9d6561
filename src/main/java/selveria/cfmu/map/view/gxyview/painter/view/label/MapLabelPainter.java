/*
 * Paints all labels of a view after a label placer has decided where they go. The constructor
 * wraps the given labeling algorithm in MyLabelingAlgorithm, which keeps a copy of the placements
 * from its latest run, and hands that wrapper to a TLcdGXYLabelPlacer. Each paint call starts
 * placing with a new MyLabelPlacerCallback. When placing ends, the callback clears the view's
 * shared ViewLabelPainter data with smallReset and then paints each visible placement through its
 * layer's label painter. The wrapper, and with it the list of placements, is shared by every paint
 * call of one instance.
 */
package selveria.cfmu.map.view.gxyview.painter.view.label;

import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewLabelPainter;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;
import com.luciad.view.gxy.labeling.TLcdGXYLabelPlacer;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class MapLabelPainter implements ILcdGXYViewLabelPainter {
   private static final long serialVersionUID = 1L;

   /**
    * Typed as the wrapper, not the interface, so the callback can read getLabelPlacements once
    * placing has ended.
    */
   private MyLabelingAlgorithm algorithm;
    private TLcdGXYLabelPlacer labelPlacer;

    public MapLabelPainter(ILcdGXYLabelingAlgorithm aAlgorithm) {
        algorithm = new MyLabelingAlgorithm(aAlgorithm);
        labelPlacer = new TLcdGXYLabelPlacer(algorithm);
    }

    public void paintLabel(Graphics aGraphics, Enumeration aGXYLayers, ILcdGXYView aGXYView, int aGXYViewLabelPainterMode) {
        // The enumeration is copied into a list because the placer's placeLabels overload takes a
        // List of layers.
        List<ILcdGXYLayer> layers = new ArrayList<ILcdGXYLayer>();
        for (; aGXYLayers.hasMoreElements();) {
            layers.add((ILcdGXYLayer) aGXYLayers.nextElement());
        }

        // Each call gets its own callback, which carries this call's graphics, view and mode until
        // placing ends.
        labelPlacer.placeLabels(aGraphics, layers, aGXYView, new MyLabelPlacerCallback(aGraphics, aGXYView, aGXYViewLabelPainterMode, algorithm));
    }

    public void paintLabel(Graphics aGraphics, ILcdGXYView aGXYView, int aGXYViewLabelPainterMode) {
        labelPlacer.placeLabels(aGraphics, aGXYView, new MyLabelPlacerCallback(aGraphics, aGXYView, aGXYViewLabelPainterMode, algorithm));
    }

    /**
     * Object.clone is shallow, so a clone shares algorithm and labelPlacer with the original and
     * so also shares the list of recorded placements.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException aException) {
            throw new RuntimeException(aException);
        }
    }

    private static class MyLabelingAlgorithm implements ILcdGXYLabelingAlgorithm {

        private ILcdGXYLabelingAlgorithm delegate;
        /**
         * Cleared and refilled on each computeLabelPlacements call, so it holds only the results
         * of the latest run.
         */
        private List<TLcdLabelPlacement> labelPlacements = new ArrayList<TLcdLabelPlacement>();

        public MyLabelingAlgorithm(ILcdGXYLabelingAlgorithm aDelegate) {
            delegate = aDelegate;
        }

        public TLcdCollectedLabelInfoList collectLabelInfo(List<TLcdLabelIdentifier> aLabelsToCollect, Graphics aGraphics, ILcdGXYView aGXYView) {
            return delegate.collectLabelInfo(aLabelsToCollect, aGraphics, aGXYView);
        }

        public List<TLcdLabelPlacement> computeLabelPlacements(TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aLabelConflictChecker, ILcdGXYView aView) {
            // The delegate's list goes back to the placer unchanged; only a copy of its contents
            // is kept.
            List<TLcdLabelPlacement> placements = delegate.computeLabelPlacements(aLabelInfoList, aLabelConflictChecker, aView);
            labelPlacements.clear();
            labelPlacements.addAll(placements);
            return placements;
        }

        /**
         * Returns the live list, not a copy, so the next computeLabelPlacements call replaces what
         * a caller sees.
         */
        public List<TLcdLabelPlacement> getLabelPlacements() {
            return labelPlacements;
        }

        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException aException) {
                throw new RuntimeException(aException);
            }
        }

    }

    private static class MyLabelPlacerCallback implements ILcdGXYViewLabelPlacer.ViewLabelPlacerCallback {

        private Graphics graphics;
        private ILcdGXYView view;
        private int mode;
        private MyLabelingAlgorithm algorithm;
        /**
         * One context is reused for every label and is reset to the label's layer and the view
         * before each paint.
         */
        private TLcdGXYContext context = new TLcdGXYContext();

        public MyLabelPlacerCallback(Graphics aGraphics, ILcdGXYView aGXYView, int aGXYViewLabelPainterMode, MyLabelingAlgorithm aAlgorithm) {
            graphics = aGraphics;
            view = aGXYView;
            mode = aGXYViewLabelPainterMode;
            algorithm = aAlgorithm;
        }

        /**
         * Intermediate updates are ignored; labels are painted only in labelPlacingEnded.
         */
        public void labelPlacingUpdated() {

        }

        public void labelPlacingEnded() {
            // smallReset clears the labeled-object set and the line-segment label data of this
            // view's shared painter before any label is painted again.
            ViewLabelPainter.getSharedInstance(view).smallReset();

            List<TLcdLabelPlacement> labelPlacements = algorithm.getLabelPlacements();

            // Walks the placements from last to first. The first placement is painted last, so
            // where labels overlap it ends up on top.
            for (int i = labelPlacements.size() - 1; i >= 0; i--) {
                TLcdLabelPlacement labelPlacement = labelPlacements.get(i);
                if (labelPlacement.isVisible()) {
                    paintLabel(labelPlacement.getLabel(), labelPlacement.getLabelLocation());
                }
            }

            // After this the callback holds no view, graphics or algorithm, so it does not keep
            // them reachable.
            view = null;
            graphics = null;
            algorithm = null;
        }

        private void paintLabel(TLcdCollectedLabelInfo aLabel, TLcdLabelLocation aLabelLocation) {
            TLcdCollectedLabeledObjectInfo labeledObject = aLabel.getLabeledObject();
            ILcdGXYLayer layer = (ILcdGXYLayer) labeledObject.getLayer();
            // A layer may return no label painter for an object; that label is then skipped.
            ILcdGXYLabelPainter labelPainter = layer.getGXYLabelPainter(labeledObject.getDomainObject());
            if (labelPainter != null) {
                context.resetFor(layer, view);
                labelPainter.setObject(labeledObject.getDomainObject());
                // Multi-label painters also need the label and sub-label index from the label
                // identifier to pick the right label.
                if (labelPainter instanceof ILcdGXYMultiLabelPainter) {
                    ILcdGXYMultiLabelPainter multiLabelPainter = (ILcdGXYMultiLabelPainter) labelPainter;
                    multiLabelPainter.setLabelIndex(aLabel.getLabelIdentifier().getLabelIndex());
                    multiLabelPainter.setSubLabelIndex(aLabel.getLabelIdentifier().getSubLabelIndex());
                }
                if (labelPainter instanceof ILcdGXYLabelPainter2) {
                    ILcdGXYLabelPainter2 labelPainter2 = (ILcdGXYLabelPainter2) labelPainter;
                    labelPainter2.setLabelLocation(aLabelLocation);
                } else {
                    // Painters that do not implement ILcdGXYLabelPainter2 can only take a location
                    // index. A negative index cannot be passed to them, so the label is not
                    // painted.
                    if (aLabelLocation.getLocationIndex() < 0) {
                        return;
                    }
                    labelPainter.setLocationIndex(aLabelLocation.getLocationIndex());
                }
                // Mode 1 paints every visible label with mode value 16. Mode 2 paints only labels
                // of selected objects, with 32, the 0x20 bit that
                // ViewLabelPainter.paintingSelectedLabels tests. Any other mode paints nothing.
                if (mode == 1) {
                    labelPainter.paintLabel(graphics, 16, context);
                } else if (mode == 2 && layer.isSelected(labeledObject.getDomainObject())) {
                    labelPainter.paintLabel(graphics, 32, context);
                }
            }
        }
    }
}
