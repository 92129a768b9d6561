package com.luciad.view.gxy;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Package-private, so only types in this package can implement or use it: the renderer that keeps
 * the image of a view and that the view support invalidates.
 */
interface ImageRenderer {

  void dispose();

  Object getOffscreenImageLock();

  Image getImage2(boolean aUpdateFirst);

  Graphics getGraphics();

  void rotationChanged(double aOldRotation, double aRotation);

  void panChanged(int aDeltaX, int aDeltaY);

  void invalidate(boolean aRepaint);

  void invalidateLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint);

  void invalidateLayerAndWait(ILcdGXYLayer aGXYLayer, boolean aRepaint);

  void invalidateRegion(Rectangle aClip, boolean aRepaint);

  void invalidateRegionAndWait(Rectangle aClip, boolean aRepaint);

  void invalidateLabels(Rectangle aClip, boolean aRepaint);

  void invalidateLabelsAndWait(Rectangle aClip, boolean aRepaint);

  void invalidateSelection(Rectangle aClip, boolean aRepaint);

  void invalidateSelectionAndWait(Rectangle aClip, boolean aRepaint);

  void invalidatePan(int aDeltaX, int aDeltaY, boolean aRepaint);

  void invalidateCornerIcons(boolean aRepaint);

  void updateImage(boolean aWait, boolean aFireEventOnFinish);
}
