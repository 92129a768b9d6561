package com.luciad.internal.view.label2;

import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.lightspeed.texture.TextureFactory;
import com.luciad.internal.view.lightspeed.gl.GLSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableXYBounds;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSupport;
import com.luciad.util.TLcdPair;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.texture.ImageTexture;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A texture whose image holds many label sub-images. Uploads are batched until the next bind.
 * Equality is by identity, so each instance is its own cache entry.
 */
public class CombinedImageTexture extends ImageTexture {

  /**
   * Defaults to true when the system property is absent. When false, dropImageSource also lets go
   * of the image memory.
   */
  private static final boolean keepImagesInMemory = Boolean.parseBoolean(System.getProperty("com.luciad.view.lightspeed.painter.label.TLspLabelPainter.keepImagesInMemory", Boolean.toString(true)));

  private static final int GL_UNPACK_ALIGNMENT = 3317;
  private static final int GL_UNPACK_ROW_LENGTH = 3314;
  private static final int GL_UNPACK_SKIP_ROWS = 3315;
  private static final int GL_UNPACK_SKIP_PIXELS = 3316;
  private static final int GL_TEXTURE_2D = 3553;

  /** The image source refers to the memory buffer where images are allocated. */
  private ImageAtlas imageSource;
  /** The associated bounds are uploaded at the next bind(). They are batched so that there is only one upload (even if multiple sub-images are uploaded). */
  private final AtomicReference<Pair<BufferedImage, ILcd2DEditableBounds>> pendingUpload = new AtomicReference<Pair<BufferedImage, ILcd2DEditableBounds>>(null);
  /** True when no more images are allocated here. */
  private boolean full = false;
  /** True if this instance is cached in the image engine of the view owning it. */
  private boolean inTextureCache = false;
  /** True once the texture has been marked released. */
  private boolean released = false;
  /** True once {@link #notifyChanged()} has fired. */
  private boolean notified = false;
  /** Description of the source of this texture. */
  private final String sourceString;
  /** True if the image source is dropped after each sub-image upload. */
  private final boolean releaseSourceOnUpload;
  /** Support for listeners. */
  private final ChangeSupport changeSupport = new ChangeSupport();

  /**
   * A request wider than 2048 or higher than 512 gets an atlas sized for it. For example, 3000x40
   * qualifies on width alone. Smaller requests share a default-sized atlas.
   */
  public static CombinedImageTexture create(int minCapacityX, int minCapacityY, boolean releaseSourceOnUpload, String sourceString) {
    if (minCapacityX > 2048 || minCapacityY > 512) {
      return new CombinedImageTexture(new ImageAtlas(minCapacityX, minCapacityY), releaseSourceOnUpload, sourceString);
    } else {
      return new CombinedImageTexture(new ImageAtlas(), releaseSourceOnUpload, sourceString);
    }
  }

  /**
   * Constructor.
   * @param source memory in which to allocate images.
   * @param releaseSourceOnUpload indicates if the image source should be released once a sub-image has been uploaded.
   */
  public CombinedImageTexture(ImageAtlas source, boolean releaseSourceOnUpload, String sourceString) {
    // The atlas image is handed to the superclass, so the texture size is the atlas image size.
    super(source.getImage(), true, false);
    this.imageSource = source;
    this.releaseSourceOnUpload = releaseSourceOnUpload;
    this.sourceString = sourceString;
  }

  /**
   * Can be null if the texture is full, or if the image source has been released.
   */
  public ImageAtlas getImageSource() {
    return imageSource;
  }

  /**
   * Allocates the given region of the underlying managed memory. It is not written to GL.
   * @return the allocated sub-image to fill with data, or null if no more room is available.
   */
  public TextureSubImage allocateSubImage(int width, int height) {
    // allocate fills in the bounds with the sub-image position inside the atlas.
    MutableXYBounds bounds = new MutableXYBounds();
    BufferedImage img = imageSource.allocate(width, height, bounds);
    if (img == null) {
      // No more room is available in the current image source
      return null;
    }
    return new TextureSubImage(this, img, bounds, imageSource);
  }

  /**
   * Schedules the specified portion of the underlying managed memory for upload to GL at the next bind.
   * Releases the image source if no more sub-images will be allocated from now on.
   *
   * @param subImage    the sub-image to upload.
   */
  public void uploadSubImage(TextureSubImage subImage) {
    if (subImage == null)
      throw new IllegalArgumentException("Sub image should not be null");
    // schedule an image upload
    stagePendingUpload(subImage.imageSource.getImage(), subImage.getBounds());
    // Once dropped, the texture is full and getFreeRatio reports 0 from then on.
    if (releaseSourceOnUpload)
      dropImageSource();
  }

  /**
   * Marks the texture full. The image memory is kept unless keepImagesInMemory is false, so
   * getSubImage can still crop from it.
   */
  public void dropImageSource() {
    if (!keepImagesInMemory)
      imageSource = null;
    this.full = true;
  }

  /**
   * A full texture counts as entirely used.
   */
  public double getFreeRatio() {
    if (full)
      return 0;
    else
      return imageSource.getFreeFraction();
  }

  /**
   * Binds the texture and uploads the pending sub-images, if any.
   */
  @Override
  public void bind(ILcdGLDrawable paintContext) {
    // Binds first so that glTexSubImage2D writes into this texture.
    super.bind(paintContext);

    // getAndSet takes and clears the staged upload in one step, so a second bind does not upload
    // it again.
    Pair<BufferedImage, ILcd2DEditableBounds> staged = pendingUpload.getAndSet(null);
    if (staged != null)
      uploadImage(paintContext, staged.getKey(), (ILcdBounds) staged.getValue());
  }

  /**
   * Uploads the specified image.
   *
   * @param paintContext the paint context.
   * @param img          the image to add to the texture
   * @param bounds       the texture bounds
   */
  public static void uploadImage(ILcdGLDrawable paintContext, BufferedImage img, ILcdBounds bounds) {
    // Bounds are used as fractions of the image size, and the cast rounds down. For example, x
    // 0.25 in a 1024-wide image gives column 256, and width 0.125 gives 128 pixels.
    int storedX = (int) (bounds.getLocation().getX() * img.getWidth());
    int storedY = (int) (bounds.getLocation().getY() * img.getHeight());
    int storedWidth = (int) (bounds.getWidth() * img.getWidth());
    int storedHeight = (int) (bounds.getHeight() * img.getHeight());

    // Partial texture copy may depend on any of these arguments
    // Copy before changing the values.
    ILcdGL gl = paintContext.getGL();

    int[] alignment = new int[]{0};
    int[] rowLength = new int[]{0};
    int[] skipRows = new int[]{0};
    int[] skipPixels = new int[]{0};

    // The unpack settings are shared GL state. They are saved here and restored after the copy.
    gl.glGetIntegerv(GL_UNPACK_ALIGNMENT, alignment);
    gl.glGetIntegerv(GL_UNPACK_ROW_LENGTH, rowLength);
    gl.glGetIntegerv(GL_UNPACK_SKIP_ROWS, skipRows);
    gl.glGetIntegerv(GL_UNPACK_SKIP_PIXELS, skipPixels);

    //pixel data and format of the image
    TextureData tx = TextureFactory.createFromImage(img, false);
    tx.setUploaded(GLSupport.isUploadSupported(gl));
    tx.setBound(true);

    // The row length is the full image row and the skips point into the whole-image buffer, so
    // only the region at storedX,storedY is read and written to the same place in the texture.
    gl.glPixelStorei(GL_UNPACK_ALIGNMENT, tx.getAlignment());
    gl.glPixelStorei(GL_UNPACK_ROW_LENGTH, tx.getRowLength());
    gl.glPixelStorei(GL_UNPACK_SKIP_ROWS, storedY);
    gl.glPixelStorei(GL_UNPACK_SKIP_PIXELS, storedX);
    gl.glTexSubImage2D(GL_TEXTURE_2D, 0, storedX, storedY, storedWidth, storedHeight, tx.getPixelFormat(), tx.getPixelType(), tx.getBuffer());

    gl.glPixelStorei(GL_UNPACK_ALIGNMENT, alignment[0]);
    gl.glPixelStorei(GL_UNPACK_ROW_LENGTH, rowLength[0]);
    gl.glPixelStorei(GL_UNPACK_SKIP_ROWS, skipRows[0]);
    gl.glPixelStorei(GL_UNPACK_SKIP_PIXELS, skipPixels[0]);
  }

  /**
   * When an upload is already staged, the new bounds are merged into it, so one bind uploads the
   * union of all staged regions from the latest image.
   */
  private void stagePendingUpload(BufferedImage pendingImage, ILcdBounds bounds) {
    Pair<BufferedImage, ILcd2DEditableBounds> current = pendingUpload.get();
    ILcd2DEditableBounds editableBounds = bounds.cloneAs2DEditableBounds();
    if (current != null)
      editableBounds.setTo2DUnion((ILcdBounds) current.getValue());
    pendingUpload.set(new Pair<BufferedImage, ILcd2DEditableBounds>(pendingImage, editableBounds));
  }

  /**
   * @return the source description.
   */
  @Override
  public String getSourceString() {
    return sourceString;
  }

  /**
   * Actual deletion of GL resources.
   */
  @Override
  public void destroy(ILcdGLDrawable paintContext) {
    // Listeners are told before the GL resources are deleted.
    notifyChanged();
    super.destroy(paintContext);
  }

  /**
   * Fires at most once per instance; later calls do nothing.
   */
  public void notifyChanged() {
    if (!notified) {
      notified = true;
      changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  @Override
  public boolean isDestroyed() {
    return super.isDestroyed();
  }

  public void addChangeListener(ILcdChangeListener changeListener) {
    changeSupport.addChangeListener(changeListener);
  }

  public void removeChangeListener(ILcdChangeListener changeListener) {
    changeSupport.removeChangeListener(changeListener);
  }

  @Override
  public boolean equals(Object obj) {
    return this == obj;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

  @Override
  public String toString() {
    String tmp = full ? "full" : (int) (imageSource.getFreeFraction() * 100) + "% free";
    return "TLspCombinedImageTexture[" + getSourceString() + ", " + getTextureWidth() + "x" + getTextureHeight() + ", " + tmp + "]";
  }

  boolean getInTextureCache() {
    return inTextureCache;
  }

  void setInTextureCache(boolean in) {
    this.inTextureCache = in;
  }

  public void markReleased() {
    released = true;
  }

  boolean isReleased() {
    return released;
  }

  /**
   * Unlike dropImageSource, this always drops the image memory, whatever keepImagesInMemory says.
   */
  public void clearImageSource() {
    imageSource = null;
  }

  /**
   * Returns null once the image memory has been dropped.
   */
  public BufferedImage getSubImage(ILcdBounds bounds) {
    if (imageSource == null) {
      return null;
    }
    return imageSource.cropTo(bounds);
  }
}
