package com.luciad.internal.view.lightspeed.painter.mesh;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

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

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Adds a path under which texture sources are looked up, after the paths added before.
   */
  public void addTextureSearchPath( String aPath ) {
    textureNames.add( aPath );
  }

  /**
   * @return <code>true</code> when no texture is being loaded any more
   */
  public boolean isPaintingFinished() {
    synchronized ( textureCache ) {
      return textureCache.pendingTextures.isEmpty();
    }
  }

  /**
   * Returns the state that binds the texture of the given mesh style, or <code>null</code> when the style
   * has no texture. The texture is loaded in the background on first request (through the input stream
   * factory, directly or under one of the texture search paths); until it is loaded, or when it cannot be
   * loaded, the state binds a gray default texture. The texture is identified by the style's source name;
   * the context and texture data arguments are not needed for that.
   */
  public synchronized ILspGLState getGLState( ILcd3DMeshStyle aMeshStyle, TLspContext aContext, TLinTextureData aTextureData ) {
    if ( aMeshStyle == null || aMeshStyle.getTextureSourceName() == null ) {
      return null;
    }
    ILspGLState state = glStates.get( aMeshStyle );
    if ( state == null ) {
      state = new TextureState( aMeshStyle.getTextureSourceName() );
      glStates.put( aMeshStyle, state );
    }
    return state;
  }

  /**
   * Forgets the state of the given mesh style.
   */
  public synchronized void disposeState( ILcd3DMeshStyle aMeshStyle ) {
    glStates.remove( aMeshStyle );
  }

  /**
   * Returns the texture for the given source name, starting to load it when that has not happened yet.
   */
  private ALspTextureObject getTexture( final String aTextureName ) {
    synchronized ( textureCache ) {
      TLsp2DImageTextureObject loaded = textureCache.images.get( aTextureName );
      if ( loaded != null ) {
        return loaded;
      }
      if ( textureCache.failedTextures.contains( aTextureName ) || textureCache.pendingTextures.contains( aTextureName ) ) {
        return defaultTexture;
      }
      textureCache.pendingTextures.add( aTextureName );
    }
    textureRetrievalExecutor.submit( aTextureName, new Runnable() {
      @Override
      public void run() {
        BufferedImage image = readImage( aTextureName );
        synchronized ( textureCache ) {
          textureCache.pendingTextures.remove( aTextureName );
          if ( image != null ) {
            textureCache.images.put( aTextureName, new TLsp2DImageTextureObject( image ) );
          } else {
            textureCache.failedTextures.add( aTextureName );
          }
        }
      }
    }, new ILcdFunction() {
      @Override
      public boolean applyOn( Object aObject ) {
        // The load was dropped: it is tried again on the next request.
        synchronized ( textureCache ) {
          textureCache.pendingTextures.remove( aTextureName );
        }
        return true;
      }
    } );
    return defaultTexture;
  }

  private BufferedImage readImage( String aTextureName ) {
    List<String> candidates = new java.util.ArrayList<String>();
    candidates.add( aTextureName );
    for ( String path : textureNames ) {
      candidates.add( path.endsWith( "/" ) ? path + aTextureName : path + "/" + aTextureName );
    }
    for ( String candidate : candidates ) {
      try ( InputStream stream = inputStreamFactory.createInputStream( candidate ) ) {
        BufferedImage image = ImageIO.read( stream );
        if ( image != null ) {
          return image;
        }
      } catch ( IOException e ) {
        // try the next location
      }
    }
    sLogger.warn( "Could not load texture [" + aTextureName + "]" );
    return null;
  }

  /**
   * Binds the texture of a mesh style while the style's primitives are painted.
   */
  private class TextureState implements ILspGLState {
    private final String textureName;
    private ALspTextureObject boundTexture;

    TextureState( String aTextureName ) {
      textureName = aTextureName;
    }

    @Override
    public void setUp( ILcdGLDrawable aGLDrawable ) {
      boundTexture = getTexture( textureName );
      boundTexture.bind( aGLDrawable );
    }

    @Override
    public void cleanUp( ILcdGLDrawable aGLDrawable ) {
      if ( boundTexture != null ) {
        boundTexture.unbind( aGLDrawable );
        boundTexture = null;
      }
    }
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
     * The loaded textures.
     */
    private final HashMap<String, TLsp2DImageTextureObject> images = new HashMap<String, TLsp2DImageTextureObject>();

    /**
     * Creates a new TextureCache
     */
    public TextureCache() {
    }

  }
}
