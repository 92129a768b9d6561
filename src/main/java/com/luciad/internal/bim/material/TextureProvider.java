/*
 * Exposes material count, index lookup, and base and PBR color images.
 */
package com.luciad.internal.bim.material;

import java.awt.image.BufferedImage;

public interface TextureProvider {

  int getCount();

  int indexOf(BimMaterial bimMaterial);

  BufferedImage getBaseColorImage();

  BufferedImage getPbrColorImage();

}
