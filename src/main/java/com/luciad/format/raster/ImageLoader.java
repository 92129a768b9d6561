/*
 * Loads a rendered image from a location string, or throws IOException.
 */
package com.luciad.format.raster;

import java.awt.image.RenderedImage;
import java.io.IOException;

interface ImageLoader {

  RenderedImage loadImage( String location ) throws IOException;

}
