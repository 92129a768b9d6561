package com.luciad.internal.view.lightspeed.painter.mesh;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages all GL state (i.e. textures) required to render a mesh.
 */
public class GLStateProvider {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( GLStateProvider.class.getName() );

  /**
   * A single gray 1x1 texture shared by every provider.
   */
  private static final ALspTextureObject defaultTexture;
  /**
   * One retrieval executor serves all providers, created together with the default texture.
   */
  private static final TLinTextureRetrievalRunnableExecutor<Object> textureRetrievalExecutor;

  static {
    BufferedImage image = new BufferedImage( 1, 1, BufferedImage.TYPE_3BYTE_BGR );
    image.setRGB( 0, 0, Color.GRAY.getRGB() );
    defaultTexture = new TLsp2DImageTextureObject( image );
    textureRetrievalExecutor = new TLinTextureRetrievalRunnableExecutor<Object>();
  }

  /**
   * Keyed by identity, so equal styles that are distinct objects each get their own state.
   */
  private IdentityHashMap<ILcd3DMeshStyle, ILspGLState> glStates;
  //Cache managing all textures
  private final TextureCache textureCache = new TextureCache();

  private List<String> textureNames;
  //Factory to get access to all kinds of streams, both physical and virtual
  private ILcdInputStreamFactory inputStreamFactory;
  private ILinTextureDecoder textureDecoder;

  /**
   * Creates a new GL state provider.
   */
  public GLStateProvider() {
    glStates = new IdentityHashMap<ILcd3DMeshStyle, ILspGLState>();
    // Copy-on-write lets other threads read the names without locking.
    this.textureNames = new CopyOnWriteArrayList<String>();
    this.inputStreamFactory = new TLcdInputStreamFactory();
    this.textureDecoder = new TLinTextureDecoder();
  }

  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    // Streams opened after this call use the new factory.
    this.inputStreamFactory = aInputStreamFactory;
  }

  //--------------------------------------------------------------------------------------------------------------------------------------------------
  // private classes
  //--------------------------------------------------------------------------------------------------------------------------------------------------

  /**
   * Keeps track of loaded, pending and failed textures.
   */
  private static class TextureCache {

    /**
     * All three collections are keyed by texture name.
     */
    private final HashMap<String, TLinTextureData> textures = new HashMap<String, TLinTextureData>();
    private final Set<String> pendingTextures = new HashSet<String>();
    private final Set<String> failedTextures = new HashSet<String>();

    /**
     * Creates a new TextureCache
     */
    public TextureCache() {
    }

  }
}
