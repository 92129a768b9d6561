package com.luciad.gui;

import com.luciad.io.TLcdInputStreamFactory;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a shape group from a binary file.
 */
@Deprecated
public class ShapeGroupLoader {

	/**
	 * Record type byte. Any other value is skipped as a single byte, with no payload read.
	 */
	private static final int TYPE_POLYLINE = 1;
  private static final int TYPE_RECTANGLE = 2;

  /**
   * Factory method to create groups.
   *
   * @param aSourceName the name used to identify and open the source for this shape group
   * @return the loaded shape group
   */
  public ShapeGroup createShapeGroup(String aSourceName) throws IOException {
    // The ShapeGroup constructor logs load failures instead of throwing them, so this body does
    // not itself raise IOException on a failed load.
    return new ShapeGroup(aSourceName);
  }

  /**
   * Loads the objects in the group
   * from the source specified.
   */
  void loadInto(ShapeGroup aGroup) throws IOException {
    // Cleared first, so reloading replaces the contents instead of appending to them.
    aGroup.removeAll();
    try(final InputStream stream = new TLcdInputStreamFactory().createInputStream( aGroup.getSourceName() )) {
      DataInputStream fdis = new DataInputStream(new BufferedInputStream(stream));
      for(;;) { // a premature end of the stream is handled by the EOFException catch
        // Reading stops once available() reports no bytes. A truncated record is caught inside
        // readPolyline or readRectangle and yields null, so nothing is added for it.
        if (fdis.available() > 0) {
          int type = fdis.readUnsignedByte();
          if (type == TYPE_POLYLINE) {
            Polyline pl = readPolyline(fdis);
            if (pl != null) {
              aGroup.addIcon(pl);
            }
          } else if (type == TYPE_RECTANGLE) {
            RectangleShape rs = readRectangle(fdis);
            if (rs != null) {
              aGroup.addIcon(rs);
            }
          }
        } else {
          break; //nothing left to read so leave
        }
      }
    } catch (EOFException eof) {
    }
  }

	/**
	 * @return The style data.
	 */
	private StyleData readStyle( DataInputStream aDIS ) throws IOException {
		StyleData sd = new StyleData();
		// Style layout: layer u8, visible boolean, fillStyle u8, scale s16, RGB only if fillStyle
		// > 0, lineStyle u8, RGB only if lineStyle > 0.
		sd.layer = aDIS.readUnsignedByte();

		sd.visible = aDIS.readBoolean();

		sd.fillStyle = aDIS.readUnsignedByte();
		// Fixed point with 4 decimals: a short of 15000 gives 1.5. The range is about -3.2768 to
		// 3.2767.
		sd.scale = aDIS.readShort() / 10000.0;
		// The color bytes are present only for a positive style. Otherwise the color stays null
		// and no bytes are consumed.
		if ( sd.fillStyle > 0 ) {
			int r = aDIS.readUnsignedByte();
			int g = aDIS.readUnsignedByte();
			int b = aDIS.readUnsignedByte();
			sd.fillColor = new Color( r, g, b );
		}
		sd.lineStyle = aDIS.readUnsignedByte();
		if ( sd.lineStyle > 0 ) {
			int r = aDIS.readUnsignedByte();
			int g = aDIS.readUnsignedByte();
			int b = aDIS.readUnsignedByte();
			sd.lineColor = new Color( r, g, b );
		}
		return sd;
	}


	private Polyline readPolyline( DataInputStream aDIS ) {
		try 	{
			StyleData sd = readStyle( aDIS );

			// Point count as a signed short, followed by len pairs of x and y, each a short
			// divided by 10000.
			short len = aDIS.readShort();
			// Visibility is given to the constructor here, while rectangles get it through a
			// field.
			Polyline pl = new Polyline(len, sd.visible);
			for (int i = 0; i < len; i++) {
				pl.xPoints[i] = aDIS.readShort() / 10000.0;
				pl.yPoints[i] = aDIS.readShort() / 10000.0;
			}

			pl.layer = sd.layer;

			pl.fillStyle = sd.fillStyle;
			pl.scale = sd.scale;
			pl.fillColor = sd.fillColor;

			pl.lineStyle = sd.lineStyle;
			pl.lineColor = sd.lineColor;
			return pl;
		} catch (IOException e) {
			// a read error yields no polyline
		}
		return null;
	}

  private RectangleShape readRectangle(DataInputStream aDIS) {
    try {
			StyleData sd = readStyle( aDIS );
      // The record holds x, y, width and height in that order, each a short divided by 10000.
      double x  = aDIS.readShort() / 10000.0;
      double y  = aDIS.readShort() / 10000.0;
      double w  = aDIS.readShort() / 10000.0;
      double h  = aDIS.readShort() / 10000.0;
			RectangleShape rs = new RectangleShape( x, y, w, h );

			rs.visible = sd.visible;
			rs.layer = sd.layer;

			rs.fillStyle = sd.fillStyle;
			rs.scale = sd.scale;
			rs.fillColor = sd.fillColor;

			rs.lineStyle = sd.lineStyle;
			rs.lineColor = sd.lineColor;

			return rs;
		} catch (IOException e) {
			// a read error yields no rectangle
		}
		return null;
  }

}
