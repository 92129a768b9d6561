/*
 * Declares the operations of a buffer that layers are painted into: disposal, activation and
 * enabling; per-layer and per-rectangle updates, many of which take a flag saying whether to
 * repaint; geometry changes by offset, scale and size; and access to an image, a Graphics and a
 * snapshot object.
 */
package com.luciad.view.gxy;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * A buffer for painting layers.
 */
interface LayerBuffer {

  //Common behaviour
  void dispose();

  void invalidate( boolean aRepaint );

  void updateLayer( ILcdGXYLayer aGXYAutoLayer, boolean aRepaint );

  void removeLayer( ILcdGXYLayer aGXYAutoLayer, boolean aRepaint );

  void updateRegion( Rectangle aRegion, boolean aRepaint );

  void clearRegion( Rectangle aRegion, boolean aRepaint );

  void invalidateRegion( Rectangle aRegion, boolean aRepaint );

  void refreshRegion( Rectangle aRegion, boolean aRepaint );

  void paintRegion( Rectangle aRegion, boolean aRepaint );

  void repaintRegion( Rectangle aRegion, boolean aRepaint );

  void setBufferEnabled( boolean bufferEnabled );

  void moveBuffer( int aDx, int aDy, boolean aRepaint );

  void setScale( double aScaleX, double aScaleY );

  void setSize( int awidth, int aheight );

  void setActive( boolean aActive, boolean aRepaint );

  Object getSnapshot();

  //access to the image
  Image getImage2( boolean create );

  Graphics getGraphics();
}
