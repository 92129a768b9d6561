/*
 * Collects one numbered group of properties per tile, keyed tile.N.source, tile.N.bounds and
 * tile.N.elements, then save adds a tileCount entry and writes everything as a Java properties
 * file.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdBounds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Writes a simple index file containing the list of tiles in the dataset, their bounds and their element counts.
 */
class TileIndexWriter {
  private int tileCount = 0;
  private Properties properties = new Properties();

  public void addTile(String source, ILcdBounds bounds, int elementCount) {
    // Keys use the counter before it is incremented, so tiles are numbered 0 to n-1 in call order.
    properties.setProperty("tile." + tileCount + ".source", toSourceName(source));
    properties.setProperty("tile." + tileCount + ".bounds", boundsText(bounds));
    properties.setProperty("tile." + tileCount + ".elements", Integer.toString(elementCount));
    tileCount++;
  }

  private String toSourceName(String source) {
    // Only the file name is kept, so /out/t_1_0_0.shp is stored as t_1_0_0.shp.
    return new File(source).getName();
  }

  private String boundsText(ILcdBounds bounds) {
    // Bounds are written as x,y,width,height.
    return Double.toString(bounds.getLocation().getX())
           + ","
           + Double.toString(bounds.getLocation().getY())
           + ","
           + Double.toString(bounds.getWidth())
           + ","
           + Double.toString(bounds.getHeight());
  }

  public void save(File indexFile) throws IOException {
    properties.setProperty("tileCount", Integer.toString(tileCount));
    FileOutputStream os = new FileOutputStream(indexFile);
    // The finally block closes the stream even when store throws.
    try {
      properties.store(os, null);
    } finally {
      os.close();
    }
  }
}
