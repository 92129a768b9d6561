/*
 * Packs icons into one shared atlas image and records, for each icon slot, eight floats saying
 * where the icon sits in the image and how large and anchored it is. addIcon and addIcons paint
 * icons into sub-images of the combined texture and then call writeRegions, which fills regionData
 * and sets dirty. IconAtlasBinding later uploads the image and regionData as textures while
 * holding the same lock. Every change replaces version, so holders can detect updates by identity.
 * split repacks all icons, wrapped at another scale, into new atlases whose layer is the slot
 * index of their first icon.
 */
package com.luciad.internal.view.placement;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ScalableIcon;
import com.luciad.internal.view.ScaledIconWrapper;
import com.luciad.internal.view.gxy.graphics.GraphicsUtil;
import com.luciad.internal.view.label2.CombinedImageTexture;
import com.luciad.internal.view.label2.ImageAtlas;
import com.luciad.internal.view.label2.TextureSubImage;
import com.luciad.internal.view.shader.expression.GlslWriter;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

import java.awt.Graphics2D;
import java.awt.Point;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Access to an ImageAtlas that contains a set of images and access to their regions.
 */
public class IconAtlas {

  public static final int MODE_FIXED = 0;

  public static final int MODE_FLOAT = 1;

  private static final String TEXTURE_NAME = "Icon atlas textures";
  private static final int DEFAULT_SIZE = 2048;
  private static final int TILE_SIZE = 128;
  private static final int BLOCK_SIZE = TILE_SIZE;
  private final ImageAtlas packer;
  /**
   * Maps a (style scale, icon) pair to its slot index; its size is also the next free slot, so
   * slots are dense and in insertion order.
   */
  private final Map<TLcdPair<Double, ILcdIcon>, Integer> iconIndices = new HashMap<>();
  /**
   * Atlas region for each icon actually painted, so a new key that resolves to an already painted
   * icon reuses its pixels and only gets a new slot.
   */
  private final Map<ILcdIcon, ILcdBounds> iconRegions = new HashMap<>();
  private final List<ILcdIcon> icons = new ArrayList<>();
  /**
   * Guards the maps, the icon list, regionData and texture; IconAtlasBinding takes it while
   * uploading.
   */
  final Object lock = new Object();
  CombinedImageTexture texture;
  /**
   * Eight floats per slot (region x, y, width, height, anchor x, y, drawn width, height);
   * 128*128*16 floats is well above MAX_ICONS * 8.
   */
  final FloatBuffer regionData = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(TILE_SIZE * TILE_SIZE * 16);
  private final int MAX_ICONS = 8192;
  private final int layer;
  private Object version = new Object();

  /**
   * Set by writeRegions and cleared by IconAtlasBinding once a cached offset texture has been
   * refreshed from regionData.
   */
  boolean dirty = false;
  private final double scale;

  private IconAtlas(int width, int height, int layer, double scale) {
    // The image is sized in atlas pixels, truncated: 2048 at pixel scale 1.5 gives 3072.
    packer = new ImageAtlas((int) (width * scale), (int) (height * scale));
    texture = new CombinedImageTexture(packer, false, TEXTURE_NAME);
    this.layer = layer;
    this.scale = scale;
  }

  public IconAtlas(int width, int height, double scale) {
    this(width, height, 0, scale);
  }

  public IconAtlas(double scale) {
    this(DEFAULT_SIZE, DEFAULT_SIZE, 0, scale);
  }

  private IconAtlas(int layer, double scale) {
    this(DEFAULT_SIZE, DEFAULT_SIZE, layer, scale);
  }

  /**
   * Lookup only; returns -1 when the pair was never added, and adds nothing.
   */
  public int findIndex(double scale, ILcdIcon icon) {
    synchronized (lock) {
      TLcdPair<Double, ILcdIcon> key = new TLcdPair<>(scale, icon);
      return iconIndices.getOrDefault(key, -1);
    }
  }

  public int addIcon(double scale, ILcdIcon icon) {
    TLcdPair<Double, ILcdIcon> key = new TLcdPair<>(scale, icon);
    synchronized (lock) {
      int index = iconIndices.getOrDefault(key, -1);
      if (index < 0) {
        // A new slot takes the next dense index; at MAX_ICONS the atlas is full and -1 is returned
        // with nothing changed.
        index = iconIndices.size();
        if (index == MAX_ICONS) {
          return -1;
        }
        // Scalable icons are wrapped so they are painted at the style scale; other icons are
        // painted at their own size, and the style scale reaches only the region data.
        if (icon instanceof ScalableIcon && scale != 1) {
          icon = new ScaledIconWrapper(icon, scale);
        }

        ILcdBounds bounds = iconRegions.get(icon);
        if (bounds == null) {
          CombinedImageTexture atlasTexture = texture;
          TextureSubImage subImage = atlasTexture.allocateSubImage((int) (icon.getIconWidth() * this.scale), (int) (icon.getIconHeight() * this.scale));
          // The image has no room; nothing is recorded, so the caller can try another atlas.
          if (subImage == null) {
            return -1;
          }
          Graphics2D graphics = (Graphics2D) subImage.getImage().getGraphics();
          // Paint in icon units while the sub-image is in atlas pixels.
          graphics.scale(this.scale, this.scale);
          GraphicsUtil.setupGraphics(graphics, IconStyleUtil.USE_ANTI_ALIASING);
          icon.paintIcon(null, graphics, 0, 0);
          atlasTexture.uploadSubImage(subImage);
          bounds = subImage.getBounds();
          iconRegions.put(icon, bounds);
        }
        // A wrapper gets 1.0 and any other icon the style scale, which writeRegions multiplies
        // into the anchor and drawn size.
        writeRegions(Collections.singletonList(icon), Collections.singletonList(bounds), index, icon instanceof ScaledIconWrapper ? 1.0 : scale);
        iconIndices.put(key, index);
        icons.add(icon);
        // A fresh identity tells holders of the old version that the slots have changed.
        version = new Object();
      }
      return index;
    }
  }

  /**
   * Adds all icons present in the expression to the atlas.
   */
  public boolean addExpressionIcons(ILcdExpression<? extends ILcdIcon> expression) {
    // Generating GLSL for the expression collects the icons it can return; an empty list is an
    // error. The result is true only if every one of them fits in this atlas.
    GlslWriter writer = new GlslWriter();
    writer.generate(expression);
    List<ILcdIcon> icons = writer.getIcons();
    if (icons.isEmpty()) {
      throw new IllegalArgumentException("No icons returned by expression.");
    }

    return addIcons(icons, 1.0) == icons.size();
  }

  /**
   * Packs icons into consecutive slots from 0 until one no longer fits and returns how many were
   * added; the caller places the rest elsewhere. Because slots start at 0, the atlas must still be
   * empty, as it is in split and IconAtlasManager. Keys always use scale 1.0; the scale argument
   * reaches only writeRegions.
   */
  private int addIcons(List<ILcdIcon> icons, double scale) {
    List<ILcdBounds> bounds = new ArrayList<>();
    int i = 0;
    synchronized (lock) {
      for (; i < icons.size(); i++) {
        ILcdIcon icon = icons.get(i);
        TextureSubImage subImage = this.texture.allocateSubImage((int) (icon.getIconWidth() * this.scale), (int) (icon.getIconHeight() * this.scale));
        if (subImage == null) {
          break;
        }
        iconIndices.put(new TLcdPair<>(1.0, icon), i);
        Graphics2D graphics = (Graphics2D) subImage.getImage().getGraphics();
        graphics.scale(this.scale, this.scale);
        GraphicsUtil.setupGraphics(graphics, IconStyleUtil.USE_ANTI_ALIASING);
        icon.paintIcon(null, graphics, 0, 0);
        this.texture.uploadSubImage(subImage);
        bounds.add(subImage.getBounds());
      }
      // Only the icons that fit are kept and written, as one batch.
      List<ILcdIcon> subList = icons.subList(0, i);
      this.icons.addAll(subList);
      writeRegions(subList, bounds, 0, scale);
      version = new Object();
      return i;
    }
  }

  public ILspGLState createBinding(ILspView view) {
    return new IconAtlasBinding(this, packer, regionData, view);
  }

  public int getWidth() {
    return texture.getWidth();
  }

  public int getHeight() {
    return texture.getHeight();
  }

  public int getCellSize() {
    return BLOCK_SIZE;
  }

  public int getSlotCount() {
    // With the fixed buffer, 128*128*16 floats / 16 / 128 gives 128.
    return (regionData.capacity() / (4 * 4)) / getCellSize();
  }

  /**
   * Repacks every icon, wrapped in IconAtlasIcon at iconScale, into new atlases of pixel scale 1,
   * and returns this atlas itself when both scales are 1. Each new atlas takes as many remaining
   * icons as fit, and its layer is the index of its first icon: if the first of 300 icons' atlases
   * takes 200, the layers are 0 and 200.
   */
  public List<IconAtlas> split(double textureScale, double iconScale) {
    if (iconScale == 1 && textureScale == 1) {
      return Collections.singletonList(this);
    }

    final List<IconAtlas> result = new ArrayList<>();
    int start = 0;
    List<ILcdIcon> iconWrappers = new ArrayList<>();
    icons.forEach(icon -> {
      iconWrappers.add(new IconAtlasIcon(icon, iconScale));
    });
    while (start < iconWrappers.size()) {
      IconAtlas atlas = new IconAtlas(start, 1);
      int count = atlas.addIcons(iconWrappers.subList(start, iconWrappers.size()), textureScale);
      if (count == 0) {
        // Not even the first icon fits; size a new atlas to that icon
        ILcdIcon icon = iconWrappers.get(start);
        atlas = new IconAtlas(
            icon.getIconWidth(),
            icon.getIconHeight(),
            start, 1);

        count = atlas.addIcons(iconWrappers.subList(start, iconWrappers.size()), textureScale);

        // Even an atlas sized to the icon failed; throwing here keeps the loop from never
        // advancing start.
        if (count == 0) {
          throw new IllegalStateException("Could not create scaled atlasses");
        }
      }
      start += count;
      result.add(atlas);
    }
    return result;
  }

  /**
   * Writes eight floats at offset (index + i) * 8 for each icon, so slot 3 fills floats 24 to 31.
   * The anchor defaults to the centre; anchor and drawn size are multiplied by this.scale and by
   * scale, which is forced to 1 for a ScaledIconWrapper. A plain 32x20 icon with this.scale 2 and
   * scale 1 gives anchor (32, 20) and size (64, 40).
   */
  private void writeRegions(List<ILcdIcon> icons, List<ILcdBounds> rects, int index, double scale) {
    assert icons.size() == rects.size();
    // Reused as the output point of anchorPointSFCT for each anchored icon.
    Point icon = new Point();
    for (int i = 0; i < icons.size(); i++) {
      ILcdBounds bounds = rects.get(i);
      this.regionData.put((index + i) * 4 * 2 + 0, (float) bounds.getLocation().getX());
      this.regionData.put((index + i) * 4 * 2 + 1, (float) bounds.getLocation().getY());
      this.regionData.put((index + i) * 4 * 2 + 2, (float) bounds.getWidth());
      this.regionData.put((index + i) * 4 * 2 + 3, (float) bounds.getHeight());

      ILcdIcon actualIcon = icons.get(i);

      double iconScale = actualIcon instanceof ScaledIconWrapper ? 1 : scale;
      if (actualIcon instanceof ILcdAnchoredIcon) {
        ((ILcdAnchoredIcon) actualIcon).anchorPointSFCT(icon);
        this.regionData.put((index + i) * 4 * 2 + 4, (float) (this.scale * iconScale * icon.x));
        this.regionData.put((index + i) * 4 * 2 + 5, (float) (this.scale * iconScale * icon.y));
      } else {
        this.regionData.put((index + i) * 4 * 2 + 4, (float) (this.scale * iconScale * actualIcon.getIconWidth() / 2.0));
        this.regionData.put((index + i) * 4 * 2 + 5, (float) (this.scale * iconScale * actualIcon.getIconHeight() / 2.0));
      }

      this.regionData.put((index + i) * 4 * 2 + 6, (float) (this.scale * iconScale * actualIcon.getIconWidth()));
      this.regionData.put((index + i) * 4 * 2 + 7, (float) (this.scale * iconScale * actualIcon.getIconHeight()));
    }
    dirty = true;
  }

  @Override
  public String toString() {
    return "TLspIconAtlas[" + iconIndices.size() + " icons, " + (int) (packer.getFreeFraction() * 100) + "% free]";
  }

  public int getLayer() {
    return layer;
  }

  public int getIconCount() {
    return icons.size();
  }

  public Object getVersion() {
    return version;
  }

}
