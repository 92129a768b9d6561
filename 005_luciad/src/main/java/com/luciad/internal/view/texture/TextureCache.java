/*
 * Hands out one lazy GL state per material, matched by identity, and resolves that state's texture
 * at paint time in a fixed order. A missing path gives no texture, and a failed path stays
 * untextured. A path that needs loading is queued and shows the gray placeholder. A texture
 * already in the view's object cache is reused, and a known decoded image is wrapped and put into
 * that cache. Otherwise the placeholder shows while a TextureLoadTask decodes the image, stores it
 * in loadState under the path and invalidates the view so the next paint resolves again.
 */
package com.luciad.internal.view.texture;

import com.luciad.format.object3d.Object3DMaterial;
import com.luciad.format.object3d.openflight.model.OpenFlightMaterial;
import com.luciad.internal.io.PathUtil;
import com.luciad.internal.io.TLinRelativePathInputStreamFactory;
import com.luciad.internal.lightspeed.core.image.DecodedImage;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.GraphicsView;
import com.luciad.view.lightspeed.PaintContext;
import com.luciad.view.lightspeed.painter.gl.state.GLState;
import com.luciad.view.lightspeed.painter.gl.texture.GLImageTexture;
import com.luciad.view.lightspeed.painter.gl.texture.GLTexture;
import com.luciad.view.lightspeed.services.cache.ObjectCache;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>A cache for 3D mesh textures.</p>
 *
 * <p>Textures referenced by a mesh model are loaded asynchronously the first time they are used.</p>
 */
public class TextureCache {

    /**
     * Shared with TextureLoadTask, which logs missing or undecodable images here.
     */
    static final Logger LOG = LoggerFactory.getLogger(TextureCache.class.getName());

    // Gray placeholder texture, used while the real texture is not available
    private static final GLTexture DEFAULT_TEXTURE;

    static {
        // A single pixel is enough because only its colour matters, and this one static instance
        // serves every cache.
        BufferedImage defaultImage = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
        defaultImage.setRGB(0, 0, Color.GRAY.getRGB());
        DEFAULT_TEXTURE = new GLImageTexture(defaultImage);
    }

    /**
     * Static, so loads from every cache go through one queue; each key carries its owning cache
     * along with the path.
     */
    private static final PendingLoadQueue<TextureKey> pendingLoads = new PendingLoadQueue<>();

    /**
     * The styles created per 3D object, by identity.
     */
    private IdentityHashMap<Object3DMaterial, GLState> textureCache = new IdentityHashMap<>();

    /**
     * The paths in which textures are looked up
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    /**
     * The input stream factory to use to create streams to load the needed images
     */
    private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

    /** Indicates that cache is not actively loading textures */
    final boolean isIdle() {
        // Delegates to the per-path load state, which holds all loading progress.
        return loadState.isIdle();
    }

    /**
     * The decoder to use to decode any image needed when a texture is needed.
     */
    ImageDecoder imageDecoder = new DefaultImageDecoder();


    /**
     * Intermediary states for texture loading
     */
    final TextureLoadState loadState = new TextureLoadState();

    public TextureCache() {
    }

    /**
     * Returns the input stream factory to use to create streams to load the needed images
     *
     * @return the input stream factory; by default a {@code TLcdInputStreamFactory}.
     */
    public ILcdInputStreamFactory getInputStreamFactory() {
        return inputStreamFactory;
    }

    /**
     * Changes the input stream factory to use to create streams to load the needed images.
     *
     * @param aInputStreamFactory An input stream factory; by default a {@code TLcdInputStreamFactory}.
     */
    public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
        // Affects only later loads, because openStream reads this field each time it builds a
        // stream factory.
        inputStreamFactory = aInputStreamFactory;
    }

    /**
     * Access the needed texture for the given 3D mesh model.
     *
     * @param aObject3D    the 3D mesh model
     * @param aLcdContext  the painting context
     * @param nullableLoaderContext possibly null; if provided, used as decoded image when none is known yet
     * @return The style that will actually hold the loaded texture. The returned style may have no texture yet.
     */
    public GLState getTexture(Object3DMaterial aObject3D,
                              PaintContext aLcdContext,
                              DecodedImage nullableLoaderContext) {
        if (aObject3D == null) {
            return null;
        }

        // Returns the style made on the first call for this material, which keeps the context and
        // loader given then; later arguments are ignored.
        if (textureCache.containsKey(aObject3D)) {
            return textureCache.get(aObject3D);
        }
        MeshTextureStyle creation = createStyle(aObject3D);
        if (creation == null) {
            return null;
        }
        // The style is cached before any texture lookup; loading starts only when the style is
        // first applied.
        LazyTextureStyle style = new LazyTextureStyle(this, aObject3D, aLcdContext, creation, nullableLoaderContext);
        textureCache.put(aObject3D, style);
        return style;
    }

    /**
     * Release all resources attached to the given 3D mesh model.
     *
     * @param aObject3D the 3D mesh model
     */
    public void release(Object3DMaterial aObject3D) {
        if (aObject3D == null) {
            return;
        }
        // Load state is keyed by path, not by material, so the path's entry goes for every
        // material that uses it.
        textureCache.remove(aObject3D);
        loadState.remove(aObject3D.getTexturePath());
    }

    private MeshTextureStyle createStyle(Object3DMaterial aObject3D) {
        // OpenFlight materials get a style that carries their wrap mode, filters, environment and
        // texture transform; other materials keep only colour and transparency.
        if (aObject3D instanceof OpenFlightMaterial) {
            OpenFlightMaterial loader = (OpenFlightMaterial) aObject3D;
            OpenFlightTextureStyle texture = new OpenFlightTextureStyle(loader);
            texture.setWrapMode(loader.getWrapMode());
            texture.setColor(loader.getColor());
            texture.setMinFilter(loader.getMinFilter());
            texture.setMagFilter(loader.getMagFilter());
            texture.setEnvironment(loader.getEnvironment());
            texture.setTransparent(loader.isTransparent());
            texture.setOffsetU(loader.getOffsetU());
            texture.setOffsetV(loader.getOffsetV());
            texture.setScale(loader.getScale());
            texture.setRotation(loader.getRotation());
            return texture;
        } else if (aObject3D != null) {
            MeshTextureStyle texture = new MeshTextureStyle();
            texture.setColor(aObject3D.getColor());
            texture.setTransparent(aObject3D.isTransparent());
            return texture;
        } else {
            // Reached only for a null material, which yields a plain default style.
            return new MeshTextureStyle();
        }
    }

    /**
     * Add a path in which the texture cache looks up textures.
     *
     * <p>Added paths can not be removed.</p>
     *
     * @param aPath the path to add
     */
    public void addPath(String aPath) {
        // Paths are normalized once on entry, and each later openStream adds them as search paths
        // in insertion order.
        aPath = PathUtil.normalize(aPath);
        paths.add(aPath);
    }

    /**
     * Open a stream for the texture of the given 3D model, looking it up in all registered paths.
     *
     * @param aObject3D the 3D model having a dependency on an external texture
     * @param aImagePath the path of the image texture
     * @return an open stream if the image was found, else null
     */
    final InputStream openStream(Object3DMaterial aObject3D, String aImagePath) {
        // A fresh factory is built per call, with no base path, wrapping the current input stream
        // factory, so paths added since the last call are included.
        TLinRelativePathInputStreamFactory streamFactory = new TLinRelativePathInputStreamFactory(null, inputStreamFactory);
        paths.forEach(streamFactory::addSearchPath);

        try {
            return aObject3D.openTextureStream(streamFactory);
        } catch (IOException e) {
            // An I/O failure is reported as null, the same as not found, and TextureLoadTask then
            // logs it as missing.
            return null;
        }
    }

    /**
     * Resolve the texture needed by the mesh for rendering it.
     *
     * @param aObject3D the 3D model having a dependency on external textures
     * @param aView the context in which the model can be painted
     * @param aStyle the style of the mesh (contains properties of the texture)
     * @param nullableLoaderContext possibly null; if provided, used as decoded image when none is known yet
     */
    final void resolveTexture(Object3DMaterial aObject3D, PaintContext aView,
                              MeshTextureStyle aStyle,
                              DecodedImage nullableLoaderContext) {

        // Runs on every apply of a LazyTextureStyle; a null material or a null texture path leaves
        // the style untextured.
        String imagePath = aObject3D == null ? null : aObject3D.getTexturePath();
        if (imagePath == null) {
            // no texture at all, bail out
            aStyle.setTexture(null);
            return;
        }
        // This check comes before needsLoad so that a failed path is never queued again.
        if (loadState.isFailed(imagePath)) {
            // If it previously failed, we will not try again
            aStyle.setTexture(null);
            return;
        }

        if (loadState.needsLoad(imagePath)) {
            // Enqueue the load and use the default texture meanwhile
            pendingLoads.enqueue(new TextureKey(this, imagePath));
            aStyle.setTexture(DEFAULT_TEXTURE);
            return;
        }
        Object[] textureId = new Object[]{this, imagePath};

        // The GL texture is stored through the view's services, while the decoded image stays in
        // loadState.
        ObjectCache textureUnit = aView.getView().getServices().getObjectCache();
        GLTexture textureInCache = (GLTexture) textureUnit.get(textureId);

        if (textureInCache != null) {
            aStyle.setTexture(textureInCache);
        } else {
            // Use the known decoded image, or the given one if none is known yet
            DecodedImage sharedTexture = loadState.get(imagePath);
            // The supplied image is recorded for the path, so later materials with the same path
            // reuse it without decoding.
            if (sharedTexture == null && nullableLoaderContext != null) {
                sharedTexture = nullableLoaderContext;
                loadState.put(imagePath, nullableLoaderContext);
            }

            if (sharedTexture == null) {
                aStyle.setTexture(DEFAULT_TEXTURE);
                // The placeholder shows until the task stores the image and invalidates the view,
                // after which this method runs again.
                loadTextureAsync(aObject3D, imagePath, aView.getView());
            } else {
                // Wrapping the image and caching the result lets the next resolve for this path
                // take the cached-texture branch above.
                ResolvedTextureStyle texture = new ResolvedTextureStyle(sharedTexture);
                textureUnit.put(textureId, texture);
                aStyle.setTexture(texture);
            }
        }
    }

    private void loadTextureAsync(Object3DMaterial aObject3D, String aImagePath, GraphicsView aView) {
        // If an image is already recorded for the path, there is nothing to load.
        if (loadState.get(aImagePath) != null) {
            return;
        }

        // The path is marked before submitting so that PendingLoadFilter already sees it as
        // loading when the queue consults it.
        loadState.markLoading(aImagePath);

        TextureLoadTask task = new TextureLoadTask(this, aObject3D, aImagePath, aView);
        // The filter lets the queue check, per key, whether that key's path is still loading.
        pendingLoads.submit(new TextureKey(this, aImagePath), task, new PendingLoadFilter(this));
    }
}
