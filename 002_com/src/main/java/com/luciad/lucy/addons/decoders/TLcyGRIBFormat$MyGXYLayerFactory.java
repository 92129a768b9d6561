/*
 * Chooses a sub-factory for each GRIB model by its descriptor type. It can swap a default raster
 * painter for a bilinear one that carries the same settings, and it limits how many layers in a
 * batch start visible. That limit is a counter that resetSkipCount refills from maxVisibleLayers.
 * TLcyGRIBFormat$1 calls resetSkipCount before every decode, so each decoded file gets its own
 * budget.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.GRIBContainerDescriptor;
import com.luciad.format.grib.GRIBModelDescriptor;
import com.luciad.format.raster.BilinearRasterPainterProvider;
import com.luciad.format.raster.DefaultRasterPainterProvider;
import com.luciad.format.raster.RasterPainterProvider;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelGroup;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.Layer;
import com.luciad.view.gxy.ModelLayer;
import com.luciad.view.gxy.PainterProvider;

class TLcyGRIBFormat$MyGXYLayerFactory implements ILcdGXYLayerFactory {
    /**
     * Fixed at construction; TLcyGRIBFormat passes true only when the configured sampling strategy
     * is bilinear.
     */
    boolean bilinearSampling;
    ILcdGXYLayerFactory gridLayerFactory;
    int maxVisibleLayers;
    ILcdGXYLayerFactory multiValuedLayerFactory;
    /**
     * The number of layers that may still stay visible in the current batch. It starts at zero, so
     * with a non-negative limit every layer is hidden until resetSkipCount runs.
     */
    int remainingSkips;
    final TLcyGRIBFormat format;

    public TLcyGRIBFormat$MyGXYLayerFactory(TLcyGRIBFormat format, int maxVisibleLayers) {
        this(format, maxVisibleLayers, false);
    }

    public TLcyGRIBFormat$MyGXYLayerFactory(TLcyGRIBFormat format, int maxVisibleLayers, boolean bilinearSampling) {
        this.format = format;
        this.gridLayerFactory = new TLcyGRIBFormat$MyRasterGXYLayerFactory(this.format, this.format.createScaleStyler(), this.format.manualScalesActive);
        this.multiValuedLayerFactory = new TLcyGRIBFormat$MultiValuedRasterLayerFactory(this.format);
        this.maxVisibleLayers = -1;
        this.remainingSkips = 0;
        this.maxVisibleLayers = maxVisibleLayers;
        this.bilinearSampling = bilinearSampling;
    }

    void resetSkipCount() {
        this.remainingSkips = this.maxVisibleLayers;
    }

    public int getMaxVisibleLayers() {
        return this.maxVisibleLayers;
    }

    /**
     * Takes effect only at the next resetSkipCount, because the running counter is left as it is.
     */
    public void setMaxVisibleLayers(int i) {
        this.maxVisibleLayers = i;
    }

    public GXYLayer createLayer(ILcdModel domainObjectInterface) {
        GXYLayer layer;
        if (domainObjectInterface.getModelDescriptor() instanceof GRIBModelDescriptor) {
            layer = (GXYLayer) this.gridLayerFactory.createGXYLayer(domainObjectInterface);
        } else if (domainObjectInterface.getModelDescriptor() instanceof GRIBContainerDescriptor) {
            // For a GRIB container only the first child model gets a layer, and the container
            // itself is assumed to be a ModelGroup.
            layer = (GXYLayer) this.gridLayerFactory.createGXYLayer(((ModelGroup) domainObjectInterface).getModel(0));
        } else {
            layer = (GXYLayer) this.multiValuedLayerFactory.createGXYLayer(domainObjectInterface);
        }
        // if bilinear sampling is active, replace the default painter provider with a bilinear one
        if (layer instanceof ModelLayer) {
            ModelLayer modelLayer = (ModelLayer) layer;
            // Only a DefaultRasterPainterProvider is replaced. Its brightness, contrast,
            // transparency, outline, forced painting, resolution factors and color model are
            // copied onto the bilinear painter.
            if (this.bilinearSampling && (modelLayer.getGXYPainterProvider() instanceof DefaultRasterPainterProvider)) {
                RasterPainterProvider source = (RasterPainterProvider) modelLayer.getGXYPainterProvider();
                BilinearRasterPainterProvider bilinearPainter = new BilinearRasterPainterProvider(source.getDisplayName());
                bilinearPainter.setBrightness(source.getBrightness());
                bilinearPainter.setForcePainting(source.isForcePainting());
                bilinearPainter.setOutlineColor(source.getOutlineColor());
                bilinearPainter.setContrast(source.getContrast());
                bilinearPainter.setTransparency(source.getTransparency());
                bilinearPainter.setStartResolutionFactor(source.getStartResolutionFactor());
                bilinearPainter.setStopResolutionFactor(source.getStopResolutionFactor());
                bilinearPainter.setColorModel(source.getColorModel());
                modelLayer.setGXYPainterProvider((PainterProvider) bilinearPainter);
            }
        }
        // A negative limit, such as the default -1, keeps every layer visible and ignores the
        // counter.
        if (this.maxVisibleLayers < 0) {
            return layer;
        }
        // Example: a limit of 2 after a reset gives a counter of 2. The first layer leaves 1, the
        // second leaves 0, and the third and later layers are hidden; a limit of 0 hides them all.
        if (this.remainingSkips > 0) {
            this.remainingSkips--;
            return layer;
        }
        layer.setVisible(false);
        return layer;
    }

    @Override
    public Layer createGXYLayer(ILcdModel model) {
        return createLayer(model);
    }
}
