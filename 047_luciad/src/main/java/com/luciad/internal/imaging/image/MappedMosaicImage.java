/*
 * Builds a multi-level image by passing every frame of an image stack through one operator chain,
 * keeping the stack's kind.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageStack;
import com.luciad.imaging.ops.ImageOperatorChain;

import java.util.ArrayList;
import java.util.List;

public class MappedMosaicImage extends MultiLevelImage {

  public MappedMosaicImage(ImageStack source, ImageOperatorChain transform) {
    super(mapSources(source, transform), source.getStackDescriptor().getKind());
  }

  private static List<BasicImage> mapSources(ImageStack source, ImageOperatorChain transform) {
    List<BasicImage> sources = new ArrayList<BasicImage>();
    for (int i = 0; i < source.getStackDescriptor().getLevelCount(); i++) {
      // Frames are visited from 0 to the level count minus one, so the list keeps stack order;
      // each result is cast to BasicImage.
      sources.add((BasicImage) transform.apply(source.getFrame(i)));
    }
    return sources;
  }

}
