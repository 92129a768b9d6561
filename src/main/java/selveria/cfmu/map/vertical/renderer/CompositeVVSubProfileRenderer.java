package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.TVVCompositeLayerSupport;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.renderer.label.PaintedLabels;
import selveria.cfmu.map.vertical.renderer.label.PaintedLabelsHash;

import java.awt.Graphics;

/**
 * Used to render the composite layer.
 */
public class CompositeVVSubProfileRenderer implements ProfilesRenderer {

    /**
     * Support is used to delegate the rendering
     */
    private TVVCompositeLayerSupport layerSupport;

    /**
     * Painted labels.
     */
    private PaintedLabels paintedLabels;

    /**
     * Constructor.
     *
     * @param aSupport TVVCompositeLayerSupport
     */
    public CompositeVVSubProfileRenderer(TVVCompositeLayerSupport aSupport) {
        // Every painting call is delegated to the support object. This class only owns the label
        // registry.
        layerSupport = aSupport;
        paintedLabels = new PaintedLabelsHash();
    }

    /**
     * @see ProfilesRenderer#profilesPaintPrologue(Graphics, VvLayeredJPanel, VvLayer)
     */
    public void profilesPaintPrologue(Graphics aGraphics, VvLayeredJPanel aLayerVVJPanel, VvLayer aLayer) {
        // Labels are cleared before each painting pass, so overlap tracking only sees labels from
        // the current pass.
        paintedLabels.resetLabels();
        layerSupport.subprofilesPaintPrologue(aGraphics, aLayerVVJPanel);
    }

    /**
     * @see ProfilesRenderer#profilesPaintEpilogue(Graphics, VvLayeredJPanel, VvLayer)
     */
    public void profilesPaintEpilogue(Graphics aGraphics, VvLayeredJPanel aVVLayeredJPanel, VvLayer aLayer) {
        // Unlike the prologue, the epilogue leaves the labels in place so they can be queried
        // after painting.
        layerSupport.subprofilesPaintEpilogue(aGraphics, aVVLayeredJPanel);
    }

    /**
     * @see ProfilesRenderer#paintProfileStep(Graphics, VvLayeredJPanel, VvLayer, boolean, int, int, int, int, int[], int[])
     */
    public void paintProfileStep(Graphics aGraphics, VvLayeredJPanel aVVLayeredJPanel, VvLayer aVVLayer, boolean aSelected, int aRenderingMode, int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, int[] aXArray, int[] aYArray) {
        layerSupport.paintSubProfileStep(aGraphics, aVVLayeredJPanel, aRenderingMode, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aXArray, aYArray);
    }

    /**
     * Returns declared labels.
     *
     * @return declared labels.
     */
    public PaintedLabels getPaintedLabels() {
        return this.paintedLabels;
    }
}
