/*
 * Draws an object with a halo in four steps. The subclass's bounds give an image area grown by the
 * thickness on each side, and the object is painted into an ARGB image of that area. A mask is
 * grown from that image by shifting or by a convolution filter. The mask in the halo color, with
 * the object over it, is drawn back through an image-to-user transform. paintWithHalo drives these
 * steps and falls back to a plain paint when a halo cannot be made. The composed image can be
 * cached under the caller's keys plus its size and angle, and setters that change the look clear
 * the cache.
 */
package com.luciad.internal.util;

import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;

/**
 * Paints an object with a halo around it. Subclasses say where the object lies
 * ({@link #boundsSFCT}) and how it is painted ({@link #paint}); this class paints the object into
 * an image, grows the painted area by the halo thickness, fills the grown area with the halo color
 * and draws the object on top.
 * <p>
 * The rectangle of {@link #boundsSFCT} is in the coordinates of the graphics; its location is the
 * upper left corner of the object, and the returned angle (radians) rotates the rectangle around
 * that corner (0 for an upright object). The halo image covers the rectangle plus the halo
 * thickness on each side.
 * <p>
 * With the image cache on, the composed image (object and halo) is kept per object and reused as
 * long as the bounds keep their size and angle; callers clear it with {@link #clearImageCache}
 * when the object's appearance changes.
 */
public abstract class ALinHaloUtil implements Cloneable {

  /**
   * Null turns the halo off: paintWithHalo then paints the object plainly.
   */
  private Color haloColor = Color.white;
  /**
   * Zero or less turns the halo off in the same way.
   */
  private int haloThickness = 1;
  private TLcdHaloAlgorithm haloAlgorithm = TLcdHaloAlgorithm.CONVOLUTION;
  private boolean useImageCache = true;
  private boolean allowStrokeRendering = true;

  /**
   * Both stay null until setMaximumCachedImageSize sets them, and null means no limit. The copying
   * constructor does not take them over.
   */
  private Rectangle maximumCachedImageSize;
  private Rectangle clipRectangle;

  /**
   * Holds composed images, halo color included, so anything that changes the look must clear it.
   */
  private TLinMultiKeyCache<BufferedImage> imageCache = new TLinMultiKeyCache<BufferedImage>();

  protected ALinHaloUtil() {
  }

  /**
   * Creates a halo utility with the settings (color, thickness, algorithm, cache and stroke
   * rendering flags) of the given one. The image cache is not shared.
   */
  protected ALinHaloUtil(ALinHaloUtil aHaloUtil) {
    haloColor = aHaloUtil.haloColor;
    haloThickness = aHaloUtil.haloThickness;
    haloAlgorithm = aHaloUtil.haloAlgorithm;
    useImageCache = aHaloUtil.useImageCache;
    allowStrokeRendering = aHaloUtil.allowStrokeRendering;
  }

  /**
   * Computes the bounds of the object as it is painted on the given graphics.
   *
   * @param aObject    the object
   * @param aGraphics  the graphics the object is painted on
   * @param aRectangle receives the bounds, in the coordinates of the graphics
   * @return the rotation (radians) of the rectangle around its location
   * @throws TLcdNoBoundsException when the object has no bounds
   */
  protected abstract double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException;

  /**
   * Paints the object (without halo) on the given graphics.
   *
   * @return whether something was painted
   */
  protected abstract boolean paint(Object aObject, Graphics aGraphics);

  public Color getHaloColor() {
    return haloColor;
  }

  public void setHaloColor(Color aHaloColor) {
    haloColor = aHaloColor;
    // Cached images carry the old color baked in, so they are dropped.
    clearImageCache();
  }

  public int getHaloThickness() {
    return haloThickness;
  }

  public void setHaloThickness(int aHaloThickness) {
    // No clearing is needed here. The thickness is part of the image size used in the cache keys,
    // so a new thickness never finds an image made with the old one.
    haloThickness = aHaloThickness;
  }

  public TLcdHaloAlgorithm getHaloAlgorithm() {
    return haloAlgorithm;
  }

  public void setHaloAlgorithm(TLcdHaloAlgorithm aHaloAlgorithm) {
    haloAlgorithm = aHaloAlgorithm;
    // Cached masks were grown by the old algorithm, so their images are dropped.
    clearImageCache();
  }

  public boolean isUseImageCache() {
    return useImageCache;
  }

  public void setUseImageCache(boolean aUseImageCache) {
    useImageCache = aUseImageCache;
    if (!aUseImageCache) {
      // Turning the cache off also releases the images it holds. Turning it on starts from
      // whatever is left.
      clearImageCache();
    }
  }

  public boolean isAllowStrokeRendering() {
    return allowStrokeRendering;
  }

  /**
   * Whether the object may be painted again for each shift of the {@link TLcdHaloAlgorithm#SHIFTING}
   * algorithm, so that vector content (lines, text) gives a sharp halo edge. When false, the
   * painted image of the object is shifted instead, which suits objects painted as bitmaps.
   */
  public void setAllowStrokeRendering(boolean aAllowStrokeRendering) {
    allowStrokeRendering = aAllowStrokeRendering;
  }

  /**
   * Limits the images that are cached to the given size, and the painted halo image to the given
   * clip rectangle (both in the coordinates of the graphics; null means no limit). The part of an
   * upright object outside the clip rectangle is neither painted nor haloed.
   */
  public void setMaximumCachedImageSize(Rectangle aMaximumSize, Rectangle aClipRectangle) {
    maximumCachedImageSize = aMaximumSize;
    clipRectangle = aClipRectangle;
  }

  public void clearImageCache() {
    imageCache.clear();
  }

  /**
   * Clears the cached images of the given object. Images that an {@link ILcdCache} object holds
   * under this utility as key are removed, and the whole image cache is cleared, as its entries
   * cannot be told apart per object.
   */
  public void clearImageCache(Object aObject) {
    if (aObject instanceof ILcdCache) {
      ((ILcdCache) aObject).removeCachedObject(this);
    }
    clearImageCache();
  }

  /**
   * Paints the object with its halo on the given graphics.
   */
  public void paintWithHalo(Object aObject, Graphics aGraphics) {
    TLinMultiKeyCache.ReferenceList keys = new TLinMultiKeyCache.ReferenceList();
    // The object is the only key and the validation list is empty, so one object has one image per
    // size and angle.
    keys.add(aObject, false);
    paintWithHalo(aObject, aGraphics, keys, new TLinMultiKeyCache.ReferenceList());
  }

  /**
   * Paints the object with its halo on the given graphics. A cached image is looked up with the
   * given keys and validation list (see {@link TLinMultiKeyCache}); the bounds' size and angle are
   * added to the keys.
   */
  public void paintWithHalo(Object aObject, Graphics aGraphics, TLinMultiKeyCache.ReferenceList aKeys,
                            TLinMultiKeyCache.ReferenceList aValidationList) {
    int thickness = haloThickness;
    // These cases cannot give a halo, so the object is painted plainly.
    if (thickness <= 0 || haloColor == null || !(aGraphics instanceof Graphics2D)) {
      paint(aObject, aGraphics);
      return;
    }
    Graphics2D graphics = (Graphics2D) aGraphics;
    Rectangle bounds = new Rectangle();
    double angle;
    try {
      angle = boundsSFCT(aObject, graphics, bounds);
    } catch (TLcdNoBoundsException e) {
      // Without bounds there is no area to halo: the object is painted as it is.
      paint(aObject, graphics);
      return;
    }
    // An empty image cannot be made, so flat or empty bounds paint without a halo.
    if (bounds.width <= 0 || bounds.height <= 0) {
      paint(aObject, graphics);
      return;
    }

    // Example: bounds (10, 20, 30, 40) with thickness 2 give an image area of (8, 18, 34, 44).
    Rectangle imageArea = new Rectangle(bounds.x - thickness, bounds.y - thickness,
                                        bounds.width + 2 * thickness, bounds.height + 2 * thickness);
    boolean clipped = false;
    // Clipping is done only for upright objects, because the clip rectangle is axis-aligned in
    // graphics coordinates. The clip is grown by the thickness so halos reaching into view from
    // just outside are kept.
    if (angle == 0 && clipRectangle != null) {
      Rectangle clip = new Rectangle(clipRectangle.x - thickness, clipRectangle.y - thickness,
                                     clipRectangle.width + 2 * thickness, clipRectangle.height + 2 * thickness);
      Rectangle visible = imageArea.intersection(clip);
      // Nothing of the object or its halo would be visible, so nothing is painted at all.
      if (visible.isEmpty()) {
        return;
      }
      // Example: a clip of (0, 0, 20, 100) grows to (-2, -2, 24, 104). Cutting the area (8, 18,
      // 34, 44) with it gives (8, 18, 14, 44), which is clipped.
      clipped = !visible.equals(imageArea);
      imageArea = visible;
    }

    // Image pixel (u, v) lies at user position location + rotate(angle) * (u, v).
    AffineTransform imageToUser = AffineTransform.getTranslateInstance(bounds.x, bounds.y);
    imageToUser.rotate(angle);
    // Unclipped, the offset is (-thickness, -thickness) in the rotated frame. With angle 0, bounds
    // at (10, 20) and thickness 2, pixel (0, 0) lands at (8, 18).
    imageToUser.translate(imageArea.x - bounds.x, imageArea.y - bounds.y);

    // A clipped image shows only part of the object, so it must not be reused for another view of
    // it. Oversized images are not kept either.
    boolean cacheable = useImageCache && !clipped &&
                        (maximumCachedImageSize == null ||
                         (imageArea.width <= maximumCachedImageSize.width &&
                          imageArea.height <= maximumCachedImageSize.height));
    BufferedImage image = null;
    if (cacheable) {
      // These are appended to the caller's own key list, which therefore grows with each cacheable
      // call.
      aKeys.add(imageArea.width);
      aKeys.add(imageArea.height);
      aKeys.add(angle);
      image = getCachedImage(aObject, aKeys, aValidationList);
    }
    if (image == null) {
      image = createHaloImage(aObject, graphics, imageToUser, imageArea.width, imageArea.height, thickness);
      // The image-to-user transform could not be inverted, so the halo is dropped and the object
      // is painted plainly.
      if (image == null) {
        paint(aObject, graphics);
        return;
      }
      if (cacheable) {
        putCachedImage(aObject, aKeys, aValidationList, image);
      }
    }
    // The same transform that placed the object into the image puts the image back, so the object
    // lands where it would have been painted.
    graphics.drawImage(image, imageToUser, null);
  }

  /**
   * Returns the cached image for the given object and keys, or null.
   */
  protected BufferedImage getCachedImage(Object aObject, TLinMultiKeyCache.ReferenceList aKeys,
                                         TLinMultiKeyCache.ReferenceList aValidationList) {
    // The object is not passed on; only the keys find the image. Subclasses may override this pair
    // to store images elsewhere, for instance per object.
    return imageCache.get(aKeys, aValidationList);
  }

  /**
   * Stores the image of the given object under the given keys.
   */
  protected void putCachedImage(Object aObject, TLinMultiKeyCache.ReferenceList aKeys,
                                TLinMultiKeyCache.ReferenceList aValidationList, BufferedImage aImage) {
    imageCache.put(aKeys, aValidationList, aImage);
  }

  private BufferedImage createHaloImage(Object aObject, Graphics2D aGraphics, AffineTransform aImageToUser,
                                        int aWidth, int aHeight, int aThickness) {
    AffineTransform userToImage;
    try {
      // The inverse maps the object's graphics coordinates into image pixels.
      userToImage = aImageToUser.createInverse();
    } catch (NoninvertibleTransformException e) {
      return null;
    }
    BufferedImage objectImage = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);
    paintInto(aObject, aGraphics, objectImage, userToImage);

    BufferedImage mask;
    // Each shift is another draw into the mask at an offset. Example: thickness 1 gives 5 offsets
    // (the center and its four neighbours), and thickness 2 gives 13.
    if (haloAlgorithm == TLcdHaloAlgorithm.SHIFTING) {
      mask = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics2D maskGraphics = mask.createGraphics();
      try {
        // Every shift within the halo radius (a disc) adds the object's alpha to the mask.
        for (int dy = -aThickness; dy <= aThickness; dy++) {
          for (int dx = -aThickness; dx <= aThickness; dx++) {
            if (dx * dx + dy * dy > aThickness * aThickness) {
              continue;
            }
            if (allowStrokeRendering) {
              AffineTransform shifted = AffineTransform.getTranslateInstance(dx, dy);
              // The translation is applied after userToImage, so the object moves by whole image
              // pixels (dx, dy).
              shifted.concatenate(userToImage);
              paintInto(aObject, aGraphics, mask, shifted);
            } else {
              // The already painted image is shifted instead, which costs no repainting of the
              // object.
              maskGraphics.drawImage(objectImage, dx, dy, null);
            }
          }
        }
      } finally {
        maskGraphics.dispose();
      }
    } else {
      // CONVOLUTION: each pixel takes the largest alpha within the halo radius.
      ConvolutionFilter filter = new ConvolutionFilter();
      // The window spans the halo on both sides plus the center pixel; thickness 2 gives 5 pixels.
      filter.setSize(2 * aThickness + 1);
      mask = filter.filter(objectImage, new Rectangle(0, 0, aWidth, aHeight));
    }

    BufferedImage result = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);
    Graphics2D resultGraphics = result.createGraphics();
    try {
      // The mask is drawn first through a composite built from the halo color. The object is then
      // drawn over it with SrcOver, so it always stays on top of its own halo.
      resultGraphics.setComposite(new FixedColorComposite(haloColor));
      resultGraphics.drawImage(mask, 0, 0, null);
      resultGraphics.setComposite(AlphaComposite.SrcOver);
      resultGraphics.drawImage(objectImage, 0, 0, null);
    } finally {
      resultGraphics.dispose();
    }
    return result;
  }

  /**
   * Paints the object into the image with the state (font, color, stroke, hints) of the target
   * graphics, through the given user-to-image transformation.
   */
  private void paintInto(Object aObject, Graphics2D aTarget, BufferedImage aImage, AffineTransform aUserToImage) {
    Graphics2D imageGraphics = aImage.createGraphics();
    try {
      // The target's state is copied but not its transform, because the image has its own
      // user-to-image transform. The target's transform is applied when the image is drawn back.
      imageGraphics.setRenderingHints(aTarget.getRenderingHints());
      imageGraphics.setFont(aTarget.getFont());
      imageGraphics.setColor(aTarget.getColor());
      imageGraphics.setStroke(aTarget.getStroke());
      imageGraphics.setPaint(aTarget.getPaint());
      imageGraphics.transform(aUserToImage);
      // Painting directly with the paint method means subclasses paint the same way into images as
      // onto the screen.
      paint(aObject, imageGraphics);
    } finally {
      imageGraphics.dispose();
    }
  }

  @Override
  public Object clone() {
    try {
      ALinHaloUtil clone = (ALinHaloUtil) super.clone();
      // A clone gets its own empty cache, so the two never hand each other images. All settings
      // are shared as copied values.
      clone.imageCache = new TLinMultiKeyCache<BufferedImage>();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
