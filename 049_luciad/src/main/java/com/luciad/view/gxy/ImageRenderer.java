package com.luciad.view.gxy;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Package-private, so only types in this package can implement or use it. getBufferedState returns
 * a plain Object, so callers must know its concrete type to use it.
 */
interface ImageRenderer {

  void dispose();

  void invalidate(boolean aIncludeLayerCaches);

  void invalidateLayer(ILcdGXYLayer aLayer, boolean aIncludeLayerCache);

  void invalidateLayerCache(ILcdGXYLayer aLayer, boolean aOperatesOnImage);

  void invalidateRegionA(Rectangle aRegion, boolean aIncludeLayerCaches);

  void invalidateRegionB(Rectangle aRegion, boolean aIncludeLayerCaches);

  void repaintRegionA(Rectangle aRegion, boolean aIncludeLayerCaches);

  void repaintRegionB(Rectangle aRegion, boolean aIncludeLayerCaches);

  void repaintRegionC(Rectangle aRegion, boolean aIncludeLayerCaches);

  void repaintRegionD(Rectangle aRegion, boolean aIncludeLayerCaches);

  void setClipping(boolean aClipping);

  void setOffset(int aOffsetX, int aOffsetY, boolean aOperatesOnImage);

  void scaleBy(double aScaleX, double aScaleY);

  void translateBy(int aDeltaX, int aDeltaY);

  void setFlags(boolean aClipping, boolean aTranslation);

  Object getBufferedState();

  Image getImage(boolean aFullyUpdated);

  Graphics getGraphics();
}
