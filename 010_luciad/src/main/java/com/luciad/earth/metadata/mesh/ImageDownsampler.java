package com.luciad.earth.metadata.mesh;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class ImageDownsampler extends MeshBuilder {
	private int tileSize= 4;

	@Override
	public TileDescriptor getRasterType() {
		return new TileDescriptor(java.awt.image.BufferedImage.class);
	}

  @Override
  public Object combine(Tile rasters[][], Object[][] map) {
    BufferedImage result = null;
    BufferedImage sample = null;
    boolean isOpaque = true;

    // result ends up as the last non-null image in [0][0], [0][1], [1][0], [1][1] order, and its
    // size sets the output size. The output is opaque only if all four are present and opaque.
    for (int i = 0; i < 4; ++i) {
      sample = (BufferedImage) map[i / 2][i % 2];
      if (sample != null) {
        isOpaque &= (sample.getTransparency() == Transparency.OPAQUE);
        result = sample;
      } else {
        isOpaque = false;
      }
    }

    if (result == null) {
      // MeshBuilder.downsample already throws IllegalArgumentException before this point when all
      // four are null.
      throw new NullPointerException("All images are null");
    }

    // Any translucent or missing input switches to ARGB, so quadrants with no tile stay
    // transparent.
    int type = isOpaque ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_INT_ARGB;
    BufferedImage compo = new BufferedImage(result.getWidth(), result.getHeight(), type);
    Graphics2D g2d = compo.createGraphics();

    int width = compo.getWidth();
    int height = compo.getHeight();

    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // At 0.5 scale, each child drawn at width x height in the 2w x 2h space fills one quadrant.
    // The first index is x (1 = right) and the second is y (1 = top).
    g2d.transform(AffineTransform.getScaleInstance(0.5, 0.5));

    if (map[0][1] != null) {
      g2d.drawImage((Image) map[0][1], 0, 0, width, height, null);
    }
    if (map[1][1] != null) {
      g2d.drawImage((Image) map[1][1], width, 0, width, height, null);
    }
    if (map[0][0] != null) {
      g2d.drawImage((Image) map[0][0], 0, height, width, height, null);
    }
    if (map[1][0] != null) {
      g2d.drawImage((Image) map[1][0], width, height, width, height, null);
    }
    g2d.dispose();
    return compo;
  }

	/**
	 * @return Returns the tileSize.
	 */
	public int getTileSize() {
		return tileSize;
	}

	/**
	 * @param tileSize The tileSize to set.
	 */
	public void setTileSize(int tileSize) {
		this.tileSize = tileSize;
	}
}
