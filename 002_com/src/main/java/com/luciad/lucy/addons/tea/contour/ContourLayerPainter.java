/*
 * Paints contour shapes through one shared color-map painter. configure builds the painter's
 * levels from properties under TLcyContourAddOn.layer.tea., using the factory's altitude
 * descriptor. getDependentKeys names the color map and unknown-color keys that the base class
 * receives.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.addons.tea.AbstractTeaPainter;
import com.luciad.internal.lucy.addons.tea.ColorMapShapePainter;
import com.luciad.internal.lucy.addons.tea.ElevationColorMaps;
import com.luciad.lucy.addons.tea.TeaLayerFactory;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.RasterLevels;
import com.luciad.view.gxy.ILcdGXYEditor;

class ContourLayerPainter extends AbstractTeaPainter {

    private ColorMapShapePainter colorMapPainter;

    public ContourLayerPainter(TeaLayerFactory aFactory, ALcyProperties aProperties) {
        super(aFactory, aProperties);
    }

    @Override
    protected void configure(TeaLayerFactory aFactory, ALcyProperties aProperties) {
        RasterLevels rasterLevels = ElevationColorMaps.createAltitudeColorMap(aProperties, "TLcyContourAddOn.layer.tea.",
                                                                              aFactory.createAltitudeDescriptor(new PropertyMap()));
        getColorMapPainter().setColorMap(rasterLevels);
    }

    @Override
    protected String[] getDependentKeys(ALcyProperties defaultProperties) {
        return new String[]{"TLcyContourAddOn.layer.tea.colorMap",
                            "TLcyContourAddOn.layer.tea.colorUnknown"};
    }

    public ColorMapShapePainter getColorMapPainter() {
        // Created on first use. getGXYPainter reads the field directly, so this method, as called
        // by configure, must run before painting.
        if (colorMapPainter == null) {
            colorMapPainter = new ColorMapShapePainter();
        }
        return colorMapPainter;
    }

    @Override
    public ILcdGXYEditor getGXYPainter(Object aObject) {
        // The same painter instance is reused: setObject replaces its current object. Objects it
        // cannot take raise UnsupportedOperationException instead of returning null.
        if (colorMapPainter.canSetObject(aObject)) {
            colorMapPainter.setObject(aObject);
            return colorMapPainter;
        } else {
            throw new UnsupportedOperationException("Object not supported by this painter.");
        }
    }

}
