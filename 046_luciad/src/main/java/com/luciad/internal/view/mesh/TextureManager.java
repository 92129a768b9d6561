package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.MeshMaterial;
import com.luciad.format.object3d.openflight.model.OpenFlightMaterial;
import com.luciad.internal.io.PathUtil;
import com.luciad.internal.io.TLinRelativePathInputStreamFactory;
import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.texture.ImageTexture;
import com.luciad.view.lightspeed.services.cache.ResourceCache;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates one paint callback per material and resolves its texture at paint time, loading missing
 * images through a queue shared by every manager.
 */
public class TextureManager {

  final static Logger LOG = LoggerFactory.getLogger(TextureManager.class.getName());

  // General purpose texture view, used to indicate loading
  private final static ALspTextureObject placeholderTexture;

  /**
   * Static, so loads from all managers share one queue; CacheKey carries the manager, which keeps
   * equal texture names of different managers apart.
   */
  private final static TextureRetrieval<CacheKey> loadQueue;

  // Keyed by model object
  private IdentityHashMap<MeshMaterial, ILspGLState> appearances;

  /**
   * Copy-on-write, so openStream can iterate the paths while addSearchPath runs on another thread.
   */
  private final List<String> searchPaths;
  private ILcdInputStreamFactory streamFactory;
  ImageDecoder imageDecoder;

  /**
   * State per texture name, also read and written by TextureLoader and PendingTextureFilter.
   */
  final TextureLoadStates loadState = new TextureLoadStates();

  static {
    // initialize a one-pixel placeholder color
    BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
    // Gray single pixel shown while the real texture is loading.
    image.setRGB(0, 0, Color.GRAY.getRGB());
    placeholderTexture = new ImageTexture(image);

    // Initialize the shared load queue
    loadQueue = new TextureRetrieval<>();
  }

  public TextureManager() {
    appearances = new IdentityHashMap<>();
    searchPaths = new CopyOnWriteArrayList<>();
    streamFactory = new TLcdInputStreamFactory();
    imageDecoder = new CompositeImageDecoder2();
  }

  final boolean hasPendingLoads() {
    return loadState.hasPending();
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return streamFactory;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory streamFactory) {
    this.streamFactory = streamFactory;
  }

  /**
   * Retrieves or creates the appearance settings for the given model.
   *
   * @param model       The {@link MeshMaterial} for which to create an appearance.
   * @param lview       The {@link TLspContext} whose view is notified when the texture
   *                    is loaded asynchronously.
   * @param textureData The texture data.
   *
   * @return The appearance for the model. May return null if no appearance is applicable.
   */
  public ILspGLState createAppearance(
          MeshMaterial model,
          TLspContext lview,
          TextureData textureData) {
    // On null model, there's no point in caching or tracking anything
    if (model == null) {
      return null;
    }

    // Check if an appearance has already been computed and return if
    // possible
    if (appearances.containsKey(model)) {
      // Lookup is by material identity, so two distinct but equal materials get separate
      // callbacks.
      return appearances.get(model);
    }

    TextureAppearance appearance = createState(model);
    if (appearance == null) {
      return null;
    }

    // The binding resolves the texture again on every paint, which lets the placeholder be
    // replaced once an asynchronous load completes.
    TextureBinding binding = new TextureBinding(this, model, lview, appearance, textureData);
    appearances.put(model, binding);
    return binding;
  }

  /**
   * Disposes all state associated with the set texture/material.
   */
  public void release(MeshMaterial model) {
    if (model == null) {
      return;
    }

    appearances.remove(model);
    // Load state is keyed by texture name, so this also affects other materials that use the same
    // texture name.
    loadState.removeEntry(model.getTextureName());
  }

  /**
   * OpenFlight materials get their full lighting properties; any other material only gets color
   * and transparency.
   */
  private TextureAppearance createState(MeshMaterial model) {
    // OpenFlight specific materials
    if (model instanceof OpenFlightMaterial) {
      OpenFlightMaterial imodel = (OpenFlightMaterial) model;

      Object3DMaterial material = new Object3DMaterial(imodel);
      material.setAmbientColor(imodel.getAmbientColor());
      material.setColor(imodel.getColor());
      material.setSpecularColor(imodel.getSpecularColor());
      material.setEmissiveColor(imodel.getEmissiveColor());
      material.setShininess(imodel.getShininess());
      material.setTransparent(imodel.isTransparent());
      material.setLightingEnabled(imodel.isLightingEnabled());
      material.setVisible(imodel.isVisible());
      material.setOpacity(imodel.getOpacity());
      material.setWireframe(imodel.isWireframe());
      return material;
    }

    // Configure generic texture rendering
    if (model != null) {
      TextureAppearance appearance = new TextureAppearance();
      appearance.setColor(model.getColor());
      appearance.setTransparent(model.isTransparent());

      return appearance;
    }
    // Configure no texture
    else {
      return new TextureAppearance();
    }
  }

  /**
   * Adds a path to search for textures.
   *
   * @param searchPath Path to search.
   */
  public void addSearchPath(String searchPath) {
    String processedPath = PathUtil.normalize(searchPath);
    searchPaths.add(processedPath);
  }

  /**
   * Opens the given texture file.
   *
   * @return An input stream or <tt>null</tt>.
   */
  final InputStream openStream(MeshMaterial model, String name) {
    // A new factory per call picks up search paths added since the last load. An IOException gives
    // null, which the loader treats like a file that was not found.
    TLinRelativePathInputStreamFactory factory = new TLinRelativePathInputStreamFactory(null, streamFactory);
    searchPaths.forEach(factory::addBasePath);

    try {
      return model.openTextureStream(factory);
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Associates the texture of the given model with the appearance.
   */
  final void loadTexture(
          MeshMaterial model,
          TLspContext lview,
          TextureAppearance appearance,
          TextureData textureData) {
    // A null material and a null texture name both mean drawing without a texture.
    final String textureName = model == null ? null : model.getTextureName();

    if (textureName == null) {
      // Clears potential placeholders
      appearance.setTexture(null);
    } else {
      // Try to resolve shared resource
      if (loadState.isMissing(textureName)) {
        appearance.setTexture(null);
      } else if (loadState.isPending(textureName)) {
        // Texture bytes not yet loaded
        // Ensure load operation is queued for upcoming texture
        loadQueue.boostPriority(new CacheKey(this, textureName));
        // Set to placeholder texture in the mean time
        appearance.setTexture(placeholderTexture);
      } else {
        Object[] textureKey = {this, textureName};

        // Get texture cache for 3d object textures
        ResourceCache cache = lview.getView().getServices().getTextureCache();

        // Try to find the stored texture
        ALspTextureObject texture = (ALspTextureObject) cache.get(textureKey);

        if (texture != null) {
          appearance.setTexture(texture);
        } else {
          TextureData data = loadState.getEntry(textureName);

          // If we have a given texture source, use it
          if (data == null && textureData != null) {
            data = textureData;
            // Stored under the name so later paints find the data in loadState and scheduleLoad
            // skips this name.
            loadState.store(textureName, textureData);
          }

          // No cached texture, trigger asynchronous download
          if (data == null) {
            appearance.setTexture(placeholderTexture);
            // scheduleLoad marks the name pending, so later paints take the pending branch instead
            // of scheduling again.
            scheduleLoad(model, textureName, lview.getView());
          } else {
            // Cache the texture in GPU memory
            TextureUploadPainter painter = new TextureUploadPainter(data);
            // The upload painter is both the cache entry and the texture set on the appearance.
            cache.put(textureKey, painter);
            // Create a texture view around it
            appearance.setTexture(painter);
          }
        }
      }
    }
  }

  /**
   * Attempts to load a texture asynchronously.
   */
  private void scheduleLoad(MeshMaterial model, String texturePath, ILspView view) {
    // Check for cached data
    if (loadState.getEntry(texturePath) != null) {
      return;
    }

    loadState.markPending(texturePath);
    TextureLoader loader = new TextureLoader(this, model, texturePath, view);
    loadQueue.submit(new CacheKey(this, texturePath), loader, new PendingTextureFilter(this));
  }
}
