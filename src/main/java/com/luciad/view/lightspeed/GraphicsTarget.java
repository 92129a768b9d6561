/*
 * Tile renderer that draws tile images onto a Graphics2D at the column and row index times the
 * tile size. scaleDown and scaleUp wrap the pass in a 1/out scale and its inverse.
 */
package com.luciad.view.lightspeed;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class GraphicsTarget implements TileRenderer {
  private final Graphics2D graphics;
  private final Dimension size;

  public GraphicsTarget( Graphics2D aGraphics, Dimension aSize ) {
    graphics = aGraphics;
    size = aSize;
  }

  @Override
  public void scaleDown( int out ) {
    double t = 1d / out;
    graphics.scale( t, t );
  }

  @Override
  public boolean isVisible( int width, int height, int out ) {
    int tileWidth = size.width;
    int tileHeight = size.height;
    // Indices become pixel offsets; for example, column 3 of 256-wide tiles starts at x 768.
    int ax = width * tileWidth;
    int ay = height * tileHeight;
    // hitClip lets callers skip tiles that fall wholly outside the current clip.
    return graphics.hitClip( ax, ay, tileWidth, tileHeight );
  }

  @Override
  public boolean drawTile( BufferedImage aImage, int aWidth, int aHeight, int aOut ) {
    int tileWidth = size.width;
    int tileHeight = size.height;
    int ax = aWidth * tileWidth;
    int ay = aHeight * tileHeight;
    graphics.drawImage( aImage, ax, ay, null );
    return true;
  }

  @Override
  public void scaleUp( int aI ) {
    graphics.scale( aI, aI );
  }

  public Graphics2D getGraphics() {
    return graphics;
  }

  public Dimension getSize() {
    return size;
  }
}
