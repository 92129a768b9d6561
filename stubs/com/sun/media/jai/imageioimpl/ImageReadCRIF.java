/*
 * Stand-in for the Java Advanced Imaging "imageread" operation (com.sun.media.jai.imageioimpl, not
 * served by Maven Central): reads with javax.imageio.
 */
package com.sun.media.jai.imageioimpl;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import javax.media.jai.JAI;

/**
 * Creates the image of the "imageread" operation: parameter 0 is the input (an image input
 * stream, a file, a file name, a URL or a stream), parameter 1 the index of the image.
 */
public class ImageReadCRIF {

  /**
   * The JAI class extends CRIFImpl and reads through javax.imageio itself. This one hands the
   * parameter block back to JAI.create.
   */
  public RenderedImage create(ParameterBlock aParameters, RenderingHints aHints) {
    return JAI.create("imageread", aParameters, aHints).getRendering();
  }
}
