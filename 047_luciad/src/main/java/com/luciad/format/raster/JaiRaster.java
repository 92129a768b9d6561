/*
 * Raster model that passes an image path, a properties string, an alias and a flag to
 * RasterModelBase; the shorter constructors fill in "JAI Raster" and false.
 */
package com.luciad.format.raster;

import com.luciad.band.ImageSource;

public class JaiRaster extends RasterModelBase implements ImageSource {

    private static final String DEFAULT_NAME = "JAI Raster";

    public JaiRaster(String imagePath, String properties) {
        this(imagePath, properties, DEFAULT_NAME);
    }

    public JaiRaster(String imagePath, String properties, String alias) {
        this(imagePath, properties, alias, false);
    }

    public JaiRaster(String imagePath, String properties, String alias, boolean noMinifying) {
        super(imagePath, properties, alias, noMinifying);
    }
}
