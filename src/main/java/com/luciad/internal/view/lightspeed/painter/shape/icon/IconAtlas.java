package com.luciad.internal.view.lightspeed.painter.shape.icon;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdResizeableIcon;
import com.luciad.internal.view.TLinScaledIcon;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.internal.view.label2.ImageAtlas;
import com.luciad.internal.view.lightspeed.glstate.TextureBindingState;
import com.luciad.internal.view.lightspeed.layer.plots.expressions.GlslExpressionWriter;
import com.luciad.internal.view.lightspeed.painter.label.vertexarray.TextureAtlas;
import com.luciad.internal.view.lightspeed.painter.label.vertexarray.TextureAtlas.TextureRegion;
import com.luciad.internal.view.texture.FloatTexture2D;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Graphics2D;
import java.awt.Point;
import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Atlas texture holding a collection of icons, each with an id and a set of parameters for use with shaders.
 *
 * @see com.luciad.internal.view.label2.ImageAtlas
 */
public class IconAtlas {

  private final FloatBuffer iconParameters;
  private final ImageAtlas packer;
  private final int maxIcons;
  private final int firstIconId;
  private boolean dirty = false;
  private final Map<TLcdPair<Double, ILcdIcon>, Integer> iconIds = new HashMap<TLcdPair<Double, ILcdIcon>, Integer>();
  private final Map<ILcdIcon, ILcdBounds> textureBounds = new HashMap<ILcdIcon, ILcdBounds>();

  private TextureAtlas textureAtlas;

  private final List<ILcdIcon> icons = new ArrayList<ILcdIcon>();
  private final Object lock = new Object();

  private final double densityFactor;

  private static final String ATLAS_TEXTURE_NAME = "Icon atlas textures";
  private static final String PARAMETER_TEXTURE_NAME = "Icon atlas parameter texture";
  private static final int GL_TEXTURE0 = 33984;
  private static final int GL_TEXTURE1 = 33985;

  // TODO make configurable
  private IconAtlas(int width, int height, int firstIconId, double densityFactor) {

    // Ids run from 0 to 8191. At 8 floats each that uses 65536 of the 262144 floats allocated
    // below, so every accepted id fits in the buffer.
    this.maxIcons = 1024 * 8;
    // 8 float parameters per icon in user parameter buffer
    this.iconParameters = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(262144);

    this.packer = new ImageAtlas((int) (width * densityFactor), (int) (height * densityFactor));
    this.textureAtlas = new TextureAtlas(packer, false, ATLAS_TEXTURE_NAME);

    this.firstIconId = firstIconId;
    this.densityFactor = densityFactor;
  }

  public IconAtlas(int width, int height, double densityFactor) {
    this(width, height, 0, densityFactor);
  }


  public IconAtlas(double densityFactor) {
    this(2048, 2048, 0, densityFactor);
  }

  /**
   * Returns the icon id to use with shaders to render the given icon, or {@code -1} if the icon was not packed into this atlas or was not scaled
   * with the given scale factor.
   */
  public int getIconId(double scale, ILcdIcon icon) {
    TLcdPair<Double, ILcdIcon> key = new TLcdPair<Double, ILcdIcon>(scale, icon);
    synchronized (lock) {
      return iconIds.get(key) == null ? -1 : iconIds.get(key);
    }
  }

  /**
   * Adds an icon to this atlas, returning its icon id to use with shaders.
   *
   * @return the icon id to use with shaders to render the given icon, or {@code -1} if the packing could not be done.
   */
  public int addIcon(double scale, ILcdIcon icon) {
    TLcdPair<Double, ILcdIcon> key = new TLcdPair<Double, ILcdIcon>(scale, icon);
    synchronized (lock) {
      int id = iconIds.get(key) == null ? -1 : iconIds.get(key);
      if (id >= 0) {
        return id;
      }

      id = iconIds.size();

      // Refusing past maxIcons keeps writes inside the parameter buffer.
      if (id == maxIcons) {
        return -1;
      }

      // Resize icon before rasterising, if necessary
      if (icon instanceof ILcdResizeableIcon && scale != 1.0) {
        icon = new TLinScaledIcon(icon, scale);
      }

      // Regions are keyed by the icon that was actually rasterised, so requesting the same icon
      // under another key reuses its pixels.
      ILcdBounds textureCoordinates = textureBounds.get(icon);
      if (textureCoordinates == null) {
        TextureAtlas texture = this.textureAtlas;
        // Regions are allocated in device pixels: a 32x20 icon at density 2.0 needs 64x40. A null
        // region means the atlas is full, and -1 is returned before any id is registered.
        TextureRegion subImage = texture.allocate((int) (icon.getIconWidth() * densityFactor), (int) (icon.getIconHeight() * densityFactor));
        if (subImage == null) {
          return -1;
        }

        Graphics2D graphics = (Graphics2D) subImage.getImage().getGraphics();
        // The graphics are scaled so an icon painting in its own units fills the enlarged region.
        graphics.scale(densityFactor, densityFactor);
        TLinGXYPainterUtil.setAntiAliasing(graphics, RenderHints.ANTI_ALIASING);

        icon.paintIcon(null, graphics, 0, 0);
        texture.store(subImage);
        textureCoordinates = subImage.getBounds();
        textureBounds.put(icon, textureCoordinates);
      }

      writeIconParameters(
          Collections.singletonList(icon),
          Collections.singletonList(textureCoordinates), id,
          (icon instanceof TLinScaledIcon) ? 1.0 : scale);
      // The key is registered only after rasterising succeeded, so a failed add leaves no id behind
      // and a later call can retry.
      iconIds.put(key, id);
      this.icons.add(icon);
      return id;
    }
  }

  public boolean addExpressionIcons(ILcdExpression<? extends ILcdIcon> iconExpression) {
    // The shader's expression writer numbers the icons in the order of its icon map, so the atlas
    // takes them in that order.
    GlslExpressionWriter visitor = new GlslExpressionWriter();
    visitor.toGlsl(iconExpression);
    List<ILcdIcon> icons = visitor.getIconMap();
    if (icons.isEmpty()) {
      throw new IllegalArgumentException("No icons returned by expression.");
    }
    // This is true only if every icon of the expression was packed.
    return addIcons(icons, 1.0) == icons.size();
  }

  /**
   * Adds a list of icons to this atlas, overwriting any previous entries
   *
   * @param iconList - icons to add, assumes all have scale 1.0
   * @return number of sucessfully packed icons
   */
  private int addIcons(List<ILcdIcon> iconList, double scale) {

    int i;
    List<ILcdBounds> textureCoordinates = new ArrayList<ILcdBounds>();
    synchronized (lock) {
      // The loop stops at the first icon that no longer fits, and only the icons before it count
      // as packed.
      for (i = 0; i < iconList.size(); i++) {
        ILcdIcon icon = iconList.get(i);
        TLcdPair<Double, ILcdIcon> key = new TLcdPair<Double, ILcdIcon>(1.0, icon);
        TextureRegion subImage = textureAtlas.allocate((int) (icon.getIconWidth() * densityFactor), (int) (icon.getIconHeight() * densityFactor));
        if (subImage == null) {
          break;
        }
        iconIds.put(key, i);

        Graphics2D graphics = (Graphics2D) subImage.getImage().getGraphics();
        graphics.scale(densityFactor, densityFactor);
        TLinGXYPainterUtil.setAntiAliasing(graphics, RenderHints.ANTI_ALIASING);

        icon.paintIcon(null, graphics, 0, 0);
        textureAtlas.store(subImage);
        textureCoordinates.add(subImage.getBounds());
      }
      // This is the prefix that was actually packed. It has as many entries as textureCoordinates,
      // which writeIconParameters asserts.
      List<ILcdIcon> successList = iconList.subList(0, i);
      this.icons.addAll(successList);
      // Bulk adds always write from slot 0, so they overwrite whatever parameters sat in the first
      // slots.
      writeIconParameters(successList, textureCoordinates, 0 /*move to position zero*/, scale);
      return i;
    }
  }

  public ILspGLState createGLState(ILspView view) {
    return new AtlasGLState(packer, iconParameters, view);
  }

  /**
   * Layout per icon at index*8: texture x, y, width, height, then anchor x, y and size width,
   * height in device pixels. Example: a 32x20 icon without an anchor, density 2.0, scale 1.5 gives
   * anchor 48,30 and size 96,60.
   */
  private void writeIconParameters(List<ILcdIcon> iconList, List<ILcdBounds> textureCoordinatesList, int firstID, double scale) {
    assert (iconList.size() == textureCoordinatesList.size()); //to uphold contract

    // write the icon parameters to the buffer of icon parameters
    Point anchorPoint = new Point();
    for (int id = 0; id < iconList.size(); id++) {
      ILcdBounds textureCoordinates = textureCoordinatesList.get(id);
      int index = firstID + id;
      iconParameters.put(index * 8, (float) textureCoordinates.getLocation().getX());
      iconParameters.put(index * 8 + 1, (float) textureCoordinates.getLocation().getY());
      iconParameters.put(index * 8 + 2, (float) textureCoordinates.getWidth());
      iconParameters.put(index * 8 + 3, (float) textureCoordinates.getHeight());
      ILcdIcon icon = iconList.get(id);
      double iconScale = icon instanceof TLinScaledIcon ? 1.0 : scale;
      // Anchored icons use their own anchor point. All others are anchored at their centre.
      if (icon instanceof ILcdAnchoredIcon) {
        ((ILcdAnchoredIcon) icon).anchorPointSFCT(anchorPoint);
        iconParameters.put(index * 8 + 4, (float) (densityFactor * iconScale * anchorPoint.x));
        iconParameters.put(index * 8 + 5, (float) (densityFactor * iconScale * anchorPoint.y));
      } else {
        iconParameters.put(index * 8 + 4, (float) (densityFactor * iconScale * icon.getIconWidth() / 2.0));
        iconParameters.put(index * 8 + 5, (float) (densityFactor * iconScale * icon.getIconHeight() / 2.0));
      }
      iconParameters.put(index * 8 + 6, (float) (densityFactor * iconScale * icon.getIconWidth()));
      iconParameters.put(index * 8 + 7, (float) (densityFactor * iconScale * icon.getIconHeight()));
    }
    // Marks the parameter buffer as changed since the last upload.
    dirty = true;
  }

  @Override
  public String toString() {
    // The free percentage is truncated, not rounded.
    return "TLspIconAtlas[" + iconIds.size() + " icons, " + (int) (packer.getFreeFraction() * 100) + "% free]";
  }

  /**
   * Graphics state for icon atlases, holding the atlas texture and
   * the icon parameters.
   *
   */
  private class AtlasGLState implements ILspGLState {

    /**
     * The view is held weakly so this state does not keep it reachable.
     */
    private final WeakReference<ILspView> view;
    private final ImageAtlas image;
    private final FloatBuffer iconParameters;
    private ILspGLState atlasBinding;
    private ILspGLState parameterBinding;

    public AtlasGLState(ImageAtlas image, FloatBuffer iconParameters, ILspView view) {
      this.image = image;
      this.view = new WeakReference<ILspView>(view);
      this.iconParameters = iconParameters;

    }

    /**
     * Binds the icon parameters to texture unit 1 and the atlas texture to texture unit 0.
     */
    @Override
    public void setUp(ILcdGLDrawable aGLDrawable) {
      // Held so addIcon cannot change the parameters, the dirty flag or the texture while they are
      // bound.
      synchronized (lock) {
        parameterBinding = new TextureBindingState(getParameterTexture(), GL_TEXTURE1);
        parameterBinding.setUp(aGLDrawable);
        atlasBinding = new TextureBindingState(getAtlasTexture(), GL_TEXTURE0);
        atlasBinding.setUp(aGLDrawable);
      }
    }

    @Override
    public void cleanUp(ILcdGLDrawable aGLDrawable) {
      // Unbinds in the reverse order of binding.
      atlasBinding.cleanUp(aGLDrawable);
      parameterBinding.cleanUp(aGLDrawable);
    }

    /**
     * Without a view there is no cache, and the textures are made anew on every set up.
     */
    private ILspGLResourceCache getCache() {
      ILspView v = view.get();
      return v != null && v.getServices() != null ? v.getServices().getGLResourceCache() : null;
    }

    /**
     * The icon parameters as a float texture of 128 x 128 RGBA texels: two texels per icon id.
     */
    private FloatTexture2D getParameterTexture() {
      ILspGLResourceCache cache = getCache();
      Object[] key = new Object[]{PARAMETER_TEXTURE_NAME, IconAtlas.this};
      FloatTexture2D parameterTexture = cache != null ? (FloatTexture2D) cache.get(key) : null;
      if (parameterTexture == null) {
        // A new texture is filled from the current parameters.
        parameterTexture = new FloatTexture2D(128, 128, iconParameters);
        if (cache != null) {
          cache.put(key, parameterTexture);
        }
      } else if (dirty) {
        parameterTexture.setData(iconParameters);
        dirty = false;
      }
      return parameterTexture;
    }

    /**
     * The view's texture of the atlas image. A new one takes over as the texture that later icons
     * are stored to, so that they are uploaded to the texture that is bound.
     */
    private TextureAtlas getAtlasTexture() {
      ILspGLResourceCache cache = getCache();
      Object[] key = new Object[]{ATLAS_TEXTURE_NAME, image};
      TextureAtlas atlasTexture = cache != null ? (TextureAtlas) cache.get(key) : null;
      if (atlasTexture == null) {
        atlasTexture = new TextureAtlas(image, false, ATLAS_TEXTURE_NAME);
        textureAtlas = atlasTexture;
        if (cache != null) {
          cache.put(key, atlasTexture);
        }
      }
      return atlasTexture;
    }
  }

}
