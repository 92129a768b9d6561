/*
 * Stands in for one of several candidate tiles and makes its choice on the first call to any
 * accessor. It picks the first candidate that is not made up entirely of default values, and falls
 * back to the first candidate if all of them are. Every RasterData call then forwards to that
 * chosen tile, and the candidate array is dropped so the other tiles can be collected.
 */
package com.luciad.format.raster;

import java.awt.Image;
import java.awt.image.ColorModel;

import com.luciad.util.Disposable;

class LazyRaster implements RasterData, Disposable {

  Tile[] sources;
  Tile selected;

  public LazyRaster( Tile[] sources ) {
    this.sources = sources;
  }

  public int getType() {
    return select().getType();
  }

  public int getPixelSize() {
    return select().getPixelSize();
  }

  public int getHeight() {
    return select().getHeight();
  }

  public int getWidth() {
    return select().getWidth();
  }

  public ColorModel getColorModel() {
    return select().getColorModel();
  }

  public boolean isAllDefault() {
    return select().isAllDefault();
  }

  public int getOffsetX() {
    Tile s = select();
    return ( s instanceof RasterData ) ? ( (RasterData) s ).getOffsetX() : s.getWidth();
  }

  public int getOffsetY() {
    Tile s = select();
    return ( s instanceof RasterData ) ? ( (RasterData) s ).getOffsetY() : s.getHeight();
  }

  public int retrieveValue( int index, int bandNumber ) {
    return select().retrieveValue( index, bandNumber );
  }

  public Image createImage() {
    return select().createImage();
  }

  public Image createImage( ColorModel cm ) {
    return select().createImage( cm );
  }

  public Image createImage( int x, int y, int width, int height ) {
    return select().createImage( x, y, width, height );
  }

  public Image createImage( int x, int y, int width, int height, ColorModel cm ) {
    return select().createImage( x, y, width, height, cm );
  }

  /**
   * Synchronized so that concurrent first calls make a single choice. The sources array must be
   * non-empty, because sources[0] is read before the loop. Example: candidates A (all default), B
   * and C give B; if every candidate is all default, A is chosen.
   */
  private synchronized Tile select() {
    if ( selected == null ) {
      selected = sources[0];
      for ( int v = 0; v < sources.length; v++ ) {
        Tile alt = sources[v];
        if ( !alt.isAllDefault() ) {
          selected = alt;
          break;
        }
      }
      sources = null; // allow GC of unused tiles!
    }
    return selected;
  }


  /**
   * Before any selection every candidate is disposed; after a selection only the chosen tile is
   * left to dispose, and selected is then cleared.
   */
  public synchronized void dispose() {
    if ( sources != null ) {
      for (int i = 0; i < sources.length; i++) {
        Tile tile = sources[i];
        if (tile instanceof Disposable) {
          ((Disposable) tile).dispose();
        }
      }
    }

    if ( selected != null ) {
      if ( selected instanceof Disposable ) {
        ( (Disposable) selected ).dispose();
      }
      selected = null;
    }
  }
}
