package com.luciad.internal.view.complexstroke;

import com.luciad.internal.lightspeed.view.BinPacker;
import com.luciad.internal.lightspeed.view.PackItem;
import com.luciad.view.lightspeed.texture.ImageTexture;
import com.luciad.view.lightspeed.style.CompositeImageStyle;
import com.luciad.view.lightspeed.style.StyleIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Texture atlas with non-overlapping icons of a {@link CompositeImageStyle}.
 */
class SpriteAtlas extends ImageTexture {

  /**
   * Keyed by identity, so equal but distinct icons get separate slots, and lookups need the very
   * instance from the style's layers.
   */
  private IdentityHashMap<StyleIcon, PackItem> slotMap = new IdentityHashMap<StyleIcon, PackItem>();

  public static final int PADDING = 2;

  /**
   * Builds a sprite atlas for a given {@link CompositeImageStyle}.
   */
  public static SpriteAtlas build(CompositeImageStyle lineStyle, double pixelRatio) {
    //Retrieve the sprites that compose the style:
    List<StyleIcon> sprites = lineStyle.getLayers();

    //Create a mapping of slots for future positioning:
    BinPacker atlasRepacker = new BinPacker((int) Math.round(4 * pixelRatio));
    // Slot sizes are in device pixels, rounded: a 10 x 7 icon at ratio 1.5 takes 15 x 11. The
    // packer argument scales the same way, giving 6 at ratio 1.5.
    IdentityHashMap<StyleIcon, PackItem> slotMap = new IdentityHashMap<StyleIcon, PackItem>();
    for (int i = 0; i < sprites.size(); i++) {
      int height = (int) Math.round(sprites.get(i).getHeight() * pixelRatio);
      int width = (int) Math.round(sprites.get(i).getWidth() * pixelRatio);
      // An icon listed twice keeps only its last slot, which both blits then share.
      slotMap.put(sprites.get(i), new PackItem(i, width, height));
    }
    Dimension atlasSize = atlasRepacker.pack(new ArrayList<PackItem>(slotMap.values()));

    // Premultiplied ARGB; any slot area that is not drawn stays fully transparent.
    BufferedImage atlasImg = new BufferedImage((int) atlasSize.getWidth(), (int) atlasSize.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);

    Graphics2D atlasGraphics = (Graphics2D) atlasImg.getGraphics();
    atlasGraphics.setColor(Color.white);

    //Blit the icons:
    for (StyleIcon icon : sprites) {
      PackItem spriteSlot = slotMap.get(icon);
      Point position = new Point(spriteSlot.getX(), spriteSlot.getY());

      // Icons with an image are painted; empty icons leave their slot transparent.
      if (icon.getImage() != null) {
        icon.paint(atlasGraphics, position.x, position.y, pixelRatio);
      } else if (!icon.isEmpty()) {
        //Fill the slot of an icon without image:
        int w = (int) Math.round(icon.getWidth() * pixelRatio);
        int h = (int) Math.round(icon.getHeight() * pixelRatio);
        // Same rounding as the packing, so the fill covers the slot exactly.
        atlasGraphics.fillRect(position.x, position.y, w, h);
      }
    }

    //Create a texture wrapper that provides access to the slot map:
    return new SpriteAtlas(atlasImg, lineStyle, slotMap);
  }

  SpriteAtlas(BufferedImage image, CompositeImageStyle lineStyle, IdentityHashMap<StyleIcon, PackItem> slotMap) {
    super(image, true, false);
    this.slotMap = slotMap;
  }

  /**
   * Provides the location of a given icon.
   */
  public Point locate(StyleIcon sprite) {
    // The sprite must be an instance from the style's layers; any other gives null from the map
    // and a NullPointerException.
    return new Point(slotMap.get(sprite).getX(), slotMap.get(sprite).getY());
  }
}
