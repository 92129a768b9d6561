/*
 * Packs a list of icons into one premultiplied ARGB image and records, per list index, the packed
 * rectangle and an anchor offset. The constructor does all layout; fillVertexData later writes
 * eight floats per index for upload. The icon list is kept by reference and read again in
 * fillVertexData, so it must not change after construction. With padding, each icon is packed and
 * drawn as a PaddedIcon: a square with side ceil(sqrt(2) × max(width, height)), with the icon
 * centered inside it.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.lightspeed.view.BinPacker;
import com.luciad.internal.lightspeed.view.PackItem;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconAtlas {

  public static final int DEFAULT_CAPACITY = 1;

  private Map<Integer, ILcdBounds> bounds = new HashMap<>();
  private Map<Integer, Point> anchors = new HashMap<>();
  private BufferedImage image;
  /**
   * The packer is created once per atlas and used only by layoutIcons.
   */
  private BinPacker packer = new BinPacker(DEFAULT_CAPACITY);
  private final List<ILcdIcon> icons;
  private final boolean padIcons;

  public IconAtlas(List<ILcdIcon> aIcons, boolean aPadIcons) {
    icons = aIcons;
    padIcons = aPadIcons;
    layoutIcons(aIcons, aPadIcons);
  }

  private void layoutIcons(List<ILcdIcon> aIcons, boolean aPadIcons) {
    // collect all pack items
    List<PackItem> items = new ArrayList<>();
    for (int i = 0; i < aIcons.size(); i++) {
      ILcdIcon icon = aIcons.get(i);
      // The padded size is what gets packed, so each slot fits the whole padded square; for
      // example, a 10×20 icon gets a 29×29 slot.
      if (aPadIcons) {
        icon = new PaddedIcon(icon);
      }
      items.add(new PackItem(i, icon.getIconWidth(), icon.getIconHeight()));
    }
    // compute the total size needed
    Dimension computedSize = packer.pack(items);
    image = new BufferedImage(computedSize.width, computedSize.height, BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics g = image.getGraphics();

    // draw the icons on the atlas image
    for (PackItem item : items) {
      // Each pack item carries its list index, which maps the packed position back to the icon
      // whatever order the packer returns.
      Integer index = (Integer) item.getObject();
      ILcdIcon icon = aIcons.get(index);
      if (aPadIcons) {
        PaddedIcon paddedIcon = new PaddedIcon(icon);
        paddedIcon.paintIcon(null, g, item.getX(), item.getY());
      } else {
        icon.paintIcon(null, g, item.getX(), item.getY());
      }
      // The stored rectangle pairs the slot's origin with the unpadded icon's width and height.
      ILcd2DEditableBounds bound = new TLcdXYBounds(item.getX(), item.getY(), icon.getIconWidth(), icon.getIconHeight());
      bounds.put(index, bound);
      Point anchor = new Point();
      if (icon instanceof ILcdAnchoredIcon) {
        ((ILcdAnchoredIcon) icon).anchorPointSFCT((anchor));
        // The anchor becomes an offset from the icon center with y flipped. For example, a 32×32
        // icon anchored at (16, 32) gives (0, 16). Point.setLocation rounds the doubles to ints.
        anchor.setLocation(icon.getIconWidth() / 2. - anchor.getX(), -(icon.getIconHeight() / 2. - anchor.getY()));
      } else {
        // Icons without an anchor get a zero offset, meaning centered.
        anchor.x = 0;
        anchor.y = 0;
      }
      anchors.put(index, anchor);
    }
  }

  public BufferedImage getImage() {
    return image;
  }

  /**
   * The buffer holds count × 16 floats. Index i is written with absolute puts at floats 8i to
   * 8i+7: x, y, width, height, anchor x, anchor y, then the full icon size (padded when padding is
   * on). For example, index 2 fills floats 16 to 23. Absolute puts leave the buffer position at 0.
   */
  public FloatBuffer fillVertexData(int count) {
    FloatBuffer floatBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(count * 16);
    for (Map.Entry<Integer, ILcdBounds> entry : bounds.entrySet()) {
      Integer index = entry.getKey();
      ILcdBounds bound = entry.getValue();
      floatBuffer.put(index * 8 + 0, (float) bound.getLocation().getX());
      floatBuffer.put(index * 8 + 1, (float) bound.getLocation().getY());
      floatBuffer.put(index * 8 + 2, (float) bound.getWidth());
      floatBuffer.put(index * 8 + 3, (float) bound.getHeight());

      // ? ! should the anchor point also be updated if padded?
      // maybe even change the layout algorithm to take the anchor into account
      floatBuffer.put(index * 8 + 4, (float) anchors.get(index).getX());
      floatBuffer.put(index * 8 + 5, (float) anchors.get(index).getY());

      if (padIcons) {
        PaddedIcon paddedIcon = new PaddedIcon(icons.get(index));
        floatBuffer.put(index * 8 + 6, (float) paddedIcon.getIconWidth());
        floatBuffer.put(index * 8 + 7, (float) paddedIcon.getIconHeight());
      } else {
        ILcdIcon icon = icons.get(index);
        floatBuffer.put(index * 8 + 6, (float) icon.getIconWidth());
        floatBuffer.put(index * 8 + 7, (float) icon.getIconHeight());
      }
    }
    return floatBuffer;
  }


}
