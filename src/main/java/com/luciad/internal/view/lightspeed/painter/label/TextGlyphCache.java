package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.internal.util.concurrent.TLinLockUtil;
import com.luciad.internal.view.lightspeed.painter.label.vertexarray.TextureRegionUploader;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Caches the glyphs of a text style in texture atlases, per view.
 */
public final class TextGlyphCache {

  // Size of one image to draw on.
  private static final int IMAGE_SIZE = 512;

  // Offset where we start painting in the image.
  private static final int TEXT_OFFSET = 4;

  // Padding added by the GlyphSize.getPadding.
  private static final int GLYPH_PADDING = 6;

  private final TLspTextStyle textStyle;

  private final Set<TextStyleViewCache> retainedImageInfos = new HashSet<TextStyleViewCache>();

  /**
   * Creates a new cache for the given text style.
   * Note that a single GlyphCache can very well be used for different views at the same time.
   * @param aTextStyle A text style.
   */
  public TextGlyphCache( TLspTextStyle aTextStyle ) {
    textStyle = aTextStyle;
  }

  /**
   * Returns the text style used to paint.
   * @return the text style used to paint.
   */
  public TLspTextStyle getTextStyle() {
    return textStyle;
  }

  /**
   * Adds a listener registered to glyph changes.
   *
   * @param aListener The listener to add.
   * @param aView The view for which to add the listener.
   */
  public void addListener( GlyphChangeListener aListener, ILspView aView ) {
    TextStyleViewCache imageInfo = getImageInfo( aView, true );
    imageInfo.addListener( aListener );
  }

  /**
   * Removes a listener.
   *
   * @param aListener The listener previously added.
   * @param aView The view for which to remove the listener.
   */
  public void removeListener( GlyphChangeListener aListener, ILspView aView ) {
    TextStyleViewCache imageInfo = getImageInfo( aView, true );
    imageInfo.removeListener( aListener );
  }

  /**
   * Fills the array of glyph sizes for each character of the string.
   * This method creates the GlyphSizeInfos if necessary, but doesn't reserve room for them or increment
   * the user count.
   *
   * @param aString The String to be sized.
   * @param aView The view in which the string will be painted.
   * @param aGlyphSizeInfosSFCT An array to fill in. This array must be large enough to hold
   * {@link String#length() aString.length()} values.
   * @return {@code true}.
   */
  public boolean fillGlyphSizes( String aString, ILspView aView, GlyphSize[] aGlyphSizeInfosSFCT ) {
    TextStyleViewCache imageInfo = getImageInfo( aView, true );
    return imageInfo.fillGlyphSizes( aString, aGlyphSizeInfosSFCT );
  }

  /**
   * Acquire the resources necessary to paint each character of a String.
   *
   * @param aString The text to be painted.
   * @param aView The view in which the text will be painted.
   * @param aGlyphPaintingInfosSFCT An array to be filled. This array must be large enough to hold
   * {@link String#length() aString.length()} values.
   * @return {@code false} if the glyphs couldn't be acquired.
   */
  public boolean acquireGlyphPaintings( String aString, ILspView aView, GlyphPainting[] aGlyphPaintingInfosSFCT ) {
    TextStyleViewCache imageInfo = getImageInfo( aView, true );
    return imageInfo.acquireGlyphs( aString, aGlyphPaintingInfosSFCT );
  }

  /**
   * Release the resources for a String.
   * The glyphs of the String must have been acquired first.
   *
   * @param aString The text
   * @param aView The view in which the text will be painted.
   * @return {@code true}.
   */
  public boolean releaseGlyphs( String aString, ILspView aView ) {
    // No cache is created here, because releasing requires an earlier acquire in the same view.
    TextStyleViewCache imageInfo = getImageInfo( aView, false );
    if ( imageInfo == null ) {
      throw new IllegalArgumentException( "ImageInfo is null. String should be registered first" );
    }
    return imageInfo.releaseGlyphs( aString );
  }

  /**
   * Releases the glyph cache of this text style for the given view.
   *
   * @param aView the view to clean up.
   */
  public void releaseView( ILspView aView ) {
    // The same class-wide monitor as getImageInfo guards the per-view map, so a lookup and a
    // removal never interleave.
    synchronized ( TextGlyphCache.class ) {
      TLspViewServices services = aView.getServices();
      if ( services == null ) return;
      ILcdMultiKeyCache multiKeyCache = services.getMultiKeyCache();
      //noinspection unchecked
      Map<TLspTextStyle, TextStyleViewCache> imageInfoMap = (Map<TLspTextStyle, TextStyleViewCache>) multiKeyCache.get( TextGlyphCache.class );
      if ( imageInfoMap == null ) return;
      TextStyleViewCache imageInfo = imageInfoMap.get( textStyle );
      if ( imageInfo == null || !retainedImageInfos.remove( imageInfo ) ) return;
      // release returns true only when the reference count reaches zero. The atlases are then
      // dropped and the entry is removed from the view map.
      boolean remove = imageInfo.release();
      if ( remove ) {
        imageInfoMap.remove( textStyle );
      }
    }
  }

  private TextStyleViewCache getImageInfo( ILspView aView, boolean aCreate ) {
    synchronized ( TextGlyphCache.class ) {
      TLspViewServices services = aView.getServices();
      // A view without services yields null. Callers that use the result without checking would
      // then fail.
      if ( services == null ) return null;
      ILcdMultiKeyCache multiKeyCache = services.getMultiKeyCache();
      //noinspection unchecked
      Map<TLspTextStyle, TextStyleViewCache> imageInfoMap = (Map<TLspTextStyle, TextStyleViewCache>) multiKeyCache.get( TextGlyphCache.class );
      // One map per view, stored in the view's multi-key cache under this class, holds one
      // TextStyleViewCache per text style.
      if ( imageInfoMap == null ) {
        imageInfoMap = new ConcurrentHashMap<TLspTextStyle, TextStyleViewCache>();
        multiKeyCache.put( TextGlyphCache.class, imageInfoMap );
      }

      TextStyleViewCache imageInfo = imageInfoMap.get( textStyle );
      if ( imageInfo == null && aCreate ) {
        imageInfo = new TextStyleViewCache( textStyle );
        imageInfoMap.put( textStyle, imageInfo );
      }
      // The cache object is retained once per TextGlyphCache and view, on the first lookup that
      // finds or creates it. This pairs with the release in releaseView.
      if ( imageInfo != null && retainedImageInfos.add( imageInfo ) ) {
        imageInfo.retain();
      }
      return imageInfo;
    }
  }

  /**
   * Binder for OpenGL.
   */
  public void bindTexture( ILcdGLDrawable aGLDrawable, Object aGLTextureKey, ILspView aView ) {
    if ( !( aGLTextureKey instanceof GlyphAtlas ) ) {
      throw new IllegalArgumentException( "Invalid GL texture key : " + aGLTextureKey );
    }
    GlyphAtlas image = (GlyphAtlas) aGLTextureKey;
    // The atlas itself is the key in the view's GL resource cache, and its texture is created
    // lazily on the first bind.
    GlyphAtlasTexture textureObject = getAtlasTexture( aView, image, true );
    textureObject.bind( aGLDrawable );
  }

  /**
   * Un-binder for OpenGL.
   */
  public void unbindTexture( ILcdGLDrawable aGLDrawable, Object aGLTextureKey, ILspView aView ) {
    if ( !( aGLTextureKey instanceof GlyphAtlas ) ) {
      throw new IllegalArgumentException( "Invalid GL texture key : " + aGLTextureKey );
    }
    GlyphAtlas image = (GlyphAtlas) aGLTextureKey;
    // Unbinding never creates a texture. When there is none, it does nothing.
    GlyphAtlasTexture textureObject = getAtlasTexture( aView, image, false );
    if ( textureObject != null ) {
      textureObject.unbind( aGLDrawable );
    }
  }

  private static GlyphAtlasTexture getAtlasTexture( ILspView aView, GlyphAtlas aGLTextureKey, boolean aCreate ) {
    TLspViewServices services = aView.getServices();
    if ( services == null ) return null;
    ILspGLResourceCache resourceCache = services.getGLResourceCache();
    GlyphAtlasTexture textureObject = (GlyphAtlasTexture) resourceCache.get( aGLTextureKey );
    if ( aCreate && textureObject == null ) {
      textureObject = new GlyphAtlasTexture( aGLTextureKey );
      putAtlasTexture( aView, aGLTextureKey, textureObject );
    }
    return textureObject;
  }

  private static void putAtlasTexture( ILspView aView, Object aGLTextureKey, GlyphAtlasTexture aFontTexture ) {
    TLspViewServices services = aView.getServices();
    if ( services == null ) return;
    ILspGLResourceCache resourceCache = services.getGLResourceCache();
    resourceCache.put( aGLTextureKey, aFontTexture );
  }

  /**
   * Stores the glyphs of the TextStyle/View.
   */
  private static class TextStyleViewCache {

    private static final int CLEAN_INTERVAL = 50;

    private final TLspTextStyle textStyle;
    private final Collection<GlyphChangeListener> listeners = new CopyOnWriteArrayList<GlyphChangeListener>();

    private final ReentrantReadWriteLock sizeLock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock sizeCreateLock = new ReentrantReadWriteLock();
    private final Map<Integer, GlyphSize> glyphSizes = new ConcurrentHashMap<Integer, GlyphSize>();
    private final Map<Integer, TextGlyphCache.GlyphPainting> glyphPaintings = new HashMap<Integer, GlyphPainting>();

    private final List<TextGlyphCache.GlyphAtlas> atlases = new ArrayList<GlyphAtlas>();
    private GlyphAtlas currentAtlas = null;

    private int cleanCountdown = CLEAN_INTERVAL;

    private final BufferedImage scratchImage;
    private final Graphics2D scratchGraphics;

    private int refCount = 0;

    public TextStyleViewCache( TLspTextStyle aTextStyle ) {
      textStyle = aTextStyle;

      // The 1 by 1 image only provides a Graphics2D for font metrics. Glyphs are never drawn on
      // it.
      scratchImage = new BufferedImage( 1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE );
      scratchGraphics = scratchImage.createGraphics();

      Font font = textStyle.getFont();
      scratchGraphics.setFont( font );
      scratchGraphics.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
    }

    public void retain() {
      refCount++;
    }

    /**
     * When the count reaches zero the atlases are dropped, but measured sizes and paintings stay
     * in their maps.
     */
    public boolean release() {
      refCount--;
      if ( refCount == 0 ) {
        atlases.clear();
        currentAtlas = null;
        return true;
      }
      return false;
    }

    /**
     * Adds a listener registered to glyph changes.
     *
     * @param aListener The listener to add.
     */
    public void addListener( GlyphChangeListener aListener ) {
      listeners.add( aListener );
    }

    /**
     * Removes a listener.
     *
     * @param aListener The listener previously added.
     */
    public void removeListener( GlyphChangeListener aListener ) {
      listeners.remove( aListener );
    }

    /**
     * Notify listeners a user shape has received new glyphs.
     *
     * @param aCodePoint               The codepoint for which a glyph changed.
     * @param aOldGlyphPaintingInfo The old GlyphPainting
     * @param aNewGlyphPaintingInfo The new GlyphPainting.
     */
    private void notifyGlyphChanged( int aCodePoint, GlyphPainting aOldGlyphPaintingInfo, GlyphPainting aNewGlyphPaintingInfo ) {
      // Listeners are held in a copy-on-write list, so callbacks may add or remove listeners while
      // this loop runs.
      for ( GlyphChangeListener listener : listeners ) {
        listener.glyphChanged( aCodePoint, aOldGlyphPaintingInfo, aNewGlyphPaintingInfo );
      }
    }

    /**
     * Fills the array of glyph sizes for each character of the string.
     * This method creates the GlyphSizeInfos if necessary, but doesn't reserve room for them or increment
     * the user count.
     *
     * @param aString             The String to be sized.
     * @param aGlyphSizeInfosSFCT An array to fill in. This array must be large enough to hold
     *                            {@link String#length() aString.length()} values.
     * @return true.
     */
    public boolean fillGlyphSizes( String aString, GlyphSize[] aGlyphSizeInfosSFCT ) {
      // The read lock on sizeLock is held while sizes are filled. The exclusive creation step is
      // guarded separately by sizeCreateLock.
      TLinLockUtil.readLock( sizeLock );
      try {
        for ( int i = 0; i < aString.length(); i++ ) {
          int codePoint = aString.codePointAt( i );
          aGlyphSizeInfosSFCT[ i ] = getOrCreateGlyphSize( codePoint );
        }
        return true;
      }
      finally {
        TLinLockUtil.readUnlock( sizeLock );
      }
    }

    /**
     * Returns the glyph size for a given codepoint.
     * This method creates the GlyphSizeInfos if necessary, but doesn't reserve room for them or increment
     * the user count.
     *
     * @param aCodePoint The codepoint
     */
    public GlyphSize getGlyphSize( int aCodePoint ) {
      TLinLockUtil.readLock( sizeLock );
      try {
        return getOrCreateGlyphSize( aCodePoint );
      }
      finally {
        TLinLockUtil.readUnlock( sizeLock );
      }
    }

    private GlyphSize getOrCreateGlyphSize( int aCodePoint ) {
      GlyphSize glyphSizeInfo = glyphSizes.get( aCodePoint );
      // This is double-checked creation: the map is read without the create lock, and the lookup
      // is repeated under the write lock so that two threads never measure and store the same code
      // point twice.
      if ( glyphSizeInfo == null ) {
        TLinLockUtil.writeLock( sizeCreateLock );
        try {
          // Test again
          glyphSizeInfo = glyphSizes.get( aCodePoint );
          if ( glyphSizeInfo == null ) {
            glyphSizeInfo = measureGlyph( aCodePoint );
            glyphSizes.put( aCodePoint, glyphSizeInfo );
          }
        }
        finally {
          TLinLockUtil.writeUnlock( sizeCreateLock );
        }
      }
      return glyphSizeInfo;
    }

    /**
     * Computes the GlyphSize instance for a give codepoint.
     */
    private GlyphSize measureGlyph( int aCodePoint ) {
      int charHeight = scratchGraphics.getFontMetrics().getHeight();
      int charWidth = scratchGraphics.getFontMetrics().charWidth( aCodePoint );
      // Width is the advance plus TEXT_OFFSET on both sides minus one pixel, and height is the
      // font line height plus TEXT_OFFSET on both sides. For example, a 10 pixel advance and a 15
      // pixel line height give a 17 by 23 cell.
      return new GlyphSize( charWidth + 2 * TEXT_OFFSET - 1, charHeight + 2 * TEXT_OFFSET, GLYPH_PADDING );
    }

    /**
     * Returns the GlyphPainting instance for a give codepoint.
     * If this instance was not created yet, it will be created and returned.
     */
    private GlyphPainting getOrCreateGlyphPainting( int aCodePoint ) {
      GlyphPainting glyphPaintingInfo = glyphPaintings.get( aCodePoint );
      if ( glyphPaintingInfo == null ) {
        glyphPaintingInfo = createGlyphPainting( aCodePoint, 0 );
        glyphPaintings.put( aCodePoint, glyphPaintingInfo );
      }
      return glyphPaintingInfo;
    }

    /**
     * Creates a GlyphPainting instance and draws the glyph in an atlas with room for it.
     * It does not store it in the glyph painting map. Returns null if the glyph doesn't fit in an empty atlas.
     */
    private GlyphPainting createGlyphPainting( int aCodePoint, int aInitialUserCount ) {
      // Glyph sizes are measured once per code point and shared by all paintings of that code
      // point.
      GlyphSize glyphSizeInfo = getGlyphSize( aCodePoint );
      GlyphAtlas currentImage = getAtlasWithRoom( glyphSizeInfo );
      if ( currentImage != null ) {
        GlyphPainting glyphPaintingInfo = currentImage.drawGlyph( aCodePoint, glyphSizeInfo );
        // A new painting starts with the given user count. Acquire uses 0 and then increments it.
        // Relocation passes the old count on.
        glyphPaintingInfo.setUserCount( aInitialUserCount );
        return glyphPaintingInfo;
      }
      else {
        return null;
      }
    }

    private GlyphAtlas getAtlasWithRoom( GlyphSize aGlyphSizeInfo ) {
      // A full atlas is parked in the atlases list and replaced by a fresh one. If even an empty
      // atlas cannot hold the glyph, currentAtlas becomes null, so the next call starts a new
      // atlas again.
      if ( currentAtlas == null || !currentAtlas.canFit( aGlyphSizeInfo ) ) {
        if ( currentAtlas != null ) {
          atlases.add( currentAtlas );
        }
        currentAtlas = new GlyphAtlas( IMAGE_SIZE, textStyle );
        if ( !currentAtlas.canFit( aGlyphSizeInfo ) ) {
          currentAtlas = null;
        }
      }
      return currentAtlas;
    }

    private GlyphPainting getGlyphPainting( int aCodePoint ) {
      return glyphPaintings.get( aCodePoint );
    }


    /**
     * Acquire the resources necessary to paint each character of a String.
     *
     * @param aString                 The text to be painted.
     * @param aGlyphPaintingInfosSFCT An array to be filled. This array must be large enough to hold
     *                                {@link String#length() aString.length()} values.
     * @return false if the glyphs couldn't be acquired.
     */
    public synchronized boolean acquireGlyphs( String aString, GlyphPainting[] aGlyphPaintingInfosSFCT ) {
      // When any glyph cannot be placed, the method returns false before any user count is
      // incremented. Glyphs created before that point stay in the map with zero users.
      for ( int i = 0; i < aString.length(); i++ ) {
        int codePoint = aString.codePointAt( i );
        GlyphPainting glyphPaintingInfo = getOrCreateGlyphPainting( codePoint );
        if ( glyphPaintingInfo == null ) {
          return false;
        }
        aGlyphPaintingInfosSFCT[ i ] = glyphPaintingInfo;
      }
      // User counts are only incremented after every glyph was obtained, so a failed acquire
      // leaves the counts unchanged.
      for ( int i = 0; i < aString.length(); i++ ) {
        GlyphPainting glyphPaintingInfo = aGlyphPaintingInfosSFCT[ i ];
        glyphPaintingInfo.incrementUserCount();
      }
      return true;
    }

    /**
     * Release the resources for a String.
     * The glyphs of the String must have been acquired first.
     *
     * @param aString The text
     * @return true.
     */
    public synchronized boolean releaseGlyphs( String aString ) {
      boolean glyphWithoutUsers = false;
      for ( int i = 0; i < aString.length(); i++ ) {
        int codePoint = aString.codePointAt( i );
        GlyphPainting glyphPaintingInfo = getGlyphPainting( codePoint );
        if ( glyphPaintingInfo == null ) {
          throw new IllegalStateException( "Glyph should be registered first" );
        }
        // decrementUserCount throws when a count would go below zero, so each release must match
        // an earlier acquire.
        glyphPaintingInfo.decrementUserCount();
        // Reaching zero does not free the glyph right away. It stays in its atlas and only ticks
        // the clean countdown.
        if ( glyphPaintingInfo.getUserCount() == 0 ) {
          glyphWithoutUsers = true;
        }
      }
      if ( glyphWithoutUsers ) {
        tickClean();
      }
      return true;
    }


    private void tickClean() {
      // The countdown only moves when a release leaves some glyph without users. With
      // CLEAN_INTERVAL at 50, a clean pass is considered once every 50 such releases.
      cleanCountdown--;
      if ( cleanCountdown == 0 ) {
        // Cleaning only runs when more than two atlases have been filled, so the first few atlases
        // are never reclaimed this way. The current atlas is not in this list and is never
        // destroyed here.
        if ( atlases.size() > 2 ) {
          clean();
        }
        cleanCountdown = CLEAN_INTERVAL;
      }
    }

    private void clean() {
      List<GlyphAtlas> imagesToDestroy = null;
      for ( int i = 0; i < atlases.size(); i++ ) {
        GlyphAtlas image = atlases.get( i );
        TLcdIntArrayList codePoints = image.getCodePoints();
        // An atlas counts as worth keeping when at least a quarter of its glyphs still have users,
        // and always at least one. For example, 40 glyphs need 10 glyphs in use, and 3 glyphs need
        // 1.
        int minUsedCount = Math.max( 1, codePoints.size() / 4 );
        int usedCount = 0;
        for ( int codePointIndex = 0; codePointIndex < codePoints.size(); codePointIndex++ ) {
          int codePoint = codePoints.getInt( codePointIndex );
          GlyphPainting glyphPaintingInfo = glyphPaintings.get( codePoint );
          if ( glyphPaintingInfo == null ) {
            // Every code point drawn in a listed atlas must still have a painting in the map. If
            // not, the map and the atlases are out of sync.
            throw new IllegalStateException( "Glyph painting info should not be null" );
          }
          int userCount = glyphPaintingInfo.getUserCount();
          usedCount += userCount == 0 ? 0 : 1;
          // The scan stops as soon as the threshold is reached, so usedCount never grows past
          // minUsedCount and the check below stays a plain comparison.
          if ( usedCount >= minUsedCount ) {
            break;
          }
        }
        if ( usedCount < minUsedCount ) {
          if ( imagesToDestroy == null ) {
            imagesToDestroy = new ArrayList<GlyphAtlas>();
          }
          imagesToDestroy.add( image );
        }
      }
      if ( imagesToDestroy != null && imagesToDestroy.size() > 0 ) {
        destroyAtlases( imagesToDestroy );
      }
    }

    private void destroyAtlases( List<GlyphAtlas> aImagesToDestroy ) {
      for ( int i = 0; i < aImagesToDestroy.size(); i++ ) {
        GlyphAtlas image = aImagesToDestroy.get( i );
        TLcdIntArrayList codePoints = image.getCodePoints();
        for ( int codePointIndex = 0; codePointIndex < codePoints.size(); codePointIndex++ ) {
          int codePoint = codePoints.getInt( codePointIndex );
          // The old painting is removed before the new one is created, so a glyph that is still in
          // use gets redrawn into an atlas with room instead of being found again in the atlas
          // being destroyed.
          GlyphPainting oldGlyphPaintingInfo = glyphPaintings.remove( codePoint );
          if ( oldGlyphPaintingInfo == null ) {
            throw new IllegalStateException( "Glyph painting info should not be null" );
          }
          int userCount = oldGlyphPaintingInfo.getUserCount();
          if ( userCount > 0 ) {
            // A glyph that is still in use keeps its user count in its new painting, and listeners
            // get the old and the new painting so holders can swap texture coordinates.
            // createGlyphPainting may return null when the glyph fits in no empty atlas.
            GlyphPainting newGlyphPaintingInfo = createGlyphPainting( codePoint, oldGlyphPaintingInfo.getUserCount() );
            glyphPaintings.put( codePoint, newGlyphPaintingInfo );
            notifyGlyphChanged( codePoint, oldGlyphPaintingInfo, newGlyphPaintingInfo );
          }
        }
        // The atlas leaves the list only after all of its glyphs have been moved or dropped.
        atlases.remove( image );
      }
    }
  }

  /**
   * An image onto which glyphs are painted side by side. It keeps the painted code points and the
   * region that still has to be uploaded to the texture.
   */
  private static class GlyphAtlas {
    
    private static final int NO_OFFSET = 0;
    
    private final int size;

    private final BufferedImage image;
    private ILcd2DEditableBounds dirtyBounds = null;

    private final Font font;
    private final Color textColor;
    private final int haloThickness;
    private final Color haloColor;

    private final TLcdIntArrayList codePoints = new TLcdIntArrayList();

    private int cursorX = NO_OFFSET;
    private int cursorY = NO_OFFSET;

    /**
     * Creates a new empty GlyphAtlas object, with a pre-defined width and height
     */
    private GlyphAtlas( int aSize, TLspTextStyle aTextStyle ) {
      size = aSize;
      image = new BufferedImage( aSize, aSize, BufferedImage.TYPE_4BYTE_ABGR_PRE );
      font = aTextStyle.getFont();
      textColor = aTextStyle.getTextColor();
      haloThickness = (int) aTextStyle.getHaloThickness();
      haloColor = aTextStyle.getHaloColor();
    }

    /**
     * Returns the width and size of the image.
     */
    public int getSize() {
      return size;
    }

    /**
     * Indicates whether the glyph can be added to this image
     */
    public boolean canFit( GlyphSize aSizeInfo ) {
      // Cursor and size are compared after rounding the glyph size up, while drawGlyph truncates
      // it. Sizes built by measureGlyph are whole numbers, so both give the same result.
      float x = cursorX;
      float cellY = cursorY;

      double w = Math.ceil( aSizeInfo.getWidth() );
      double h = Math.ceil( aSizeInfo.getHeight() );

      // Same layout rule as drawGlyph: when the glyph does not fit on the current row, it moves
      // down by its own height, not by the height of the row.
      if ( x + w > size - NO_OFFSET ) {
        cellY += h;
      }
      return cellY + h <= size - NO_OFFSET;
    }

    /**
     * Adds the glyph to image, at the current position, moving that position.
     */
    public GlyphPainting drawGlyph( int aCodePoint, GlyphSize aSizeInfo ) {
      // Start at current position
      int x = cursorX;
      int cellY = cursorY;
      int glyphWidth = (int) aSizeInfo.getWidth();
      int glyphHeight = (int) aSizeInfo.getHeight();

      // Move down if necessary
      if ( x + glyphWidth > size - NO_OFFSET ) {
        x = NO_OFFSET;
        cellY += (int) aSizeInfo.getHeight();
      }

      // This should be unreachable when canFit was checked with the same size first.
      if ( cellY + glyphHeight > size - NO_OFFSET ) {
        throw new IllegalArgumentException( "Not enough room to create a glyph" );
      }

      Graphics2D graphics = (Graphics2D) image.getGraphics();
      try {
        graphics.setFont( font );
        graphics.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

        // Draw a transparent rectangle.
        graphics.setBackground( new Color( 0, 0, 0, 0 ) );
        // Clearing to fully transparent makes sure nothing from earlier drawing shows through
        // under the new glyph.
        graphics.clearRect( x, cellY, glyphWidth, glyphHeight );

        // Draw the glyph
        String codePointAsString = new String( new int[] { aCodePoint }, NO_OFFSET, 1 );

        int baseLine = graphics.getFontMetrics().getMaxDescent();
        float cx = x + TEXT_OFFSET;
        // The glyph is placed on a baseline that sits maxDescent above the bottom inset, so
        // descenders stay inside the cell.
        float cy = cellY + ( glyphHeight - baseLine ) - TEXT_OFFSET;

        if ( haloThickness > 0 ) {
          graphics.setColor( haloColor );
          // The halo is made by drawing the glyph at every integer offset in a square of (2 *
          // thickness + 1) squared positions. For example, a thickness of 2 gives 25 draws before
          // the text is drawn on top.
          for ( int i = -haloThickness; i <= haloThickness; i++ ) {
            for ( int j = -haloThickness; j <= haloThickness; j++ ) {
              graphics.drawString( codePointAsString, cx + i, cy + j );
            }
          }
        }

        graphics.setColor( textColor );
        graphics.drawString( codePointAsString, cx, cy );

        // Texture coordinates are normalised to the square atlas. For example, x = 128 in a 512
        // atlas gives 0.25.
        float gx = x / (float) size;
        float gy = cellY / (float) size;
        float gw = glyphWidth / (float) size;
        float gh = glyphHeight / (float) size;

        // Update state
        cursorX = x + glyphWidth;
        // The cursor keeps the top of the current row, and the next glyph starts right after this
        // one's width.
        cursorY = cellY;
        codePoints.addInt( aCodePoint );
        // The dirty region grows as a union in normalised coordinates until a bind takes it and
        // uploads it.
        markDirty( gx, gy, gw, gh );
        return new GlyphPainting( this, gx, gy, gw, gh );
      }
      finally {
        graphics.dispose();
      }
    }

    private synchronized void markDirty( float aX, float aY, float aW, float aH ) {
      if ( dirtyBounds == null ) {
        dirtyBounds = new TLcdXYBounds( aX, aY, aW, aH );
      }
      else {
        dirtyBounds.setTo2DUnion( aX, aY, aW, aH );
      }
    }

    public synchronized boolean isDirty() {
      return dirtyBounds != null;
    }

    /**
     * Returns the code points in this image.
     * Note that this array should not be modified.
     */
    public TLcdIntArrayList getCodePoints() {
      return codePoints;
    }

    /**
     * Returns the dirty bounds to update, if any. Immediately clears the dirty bounds.
     */
    public synchronized ILcdBounds takeDirtyBounds() {
      ILcd2DEditableBounds dirtyRegion = dirtyBounds;
      dirtyBounds = null;
      return dirtyRegion;
    }
  }

  /**
   * Texture for the image atlas
   */
  private static class GlyphAtlasTexture extends TLsp2DImageTextureObject {
    private final GlyphAtlas atlas;

    private GlyphAtlasTexture( GlyphAtlas aImage ) {
      super( aImage.image, true, false );
      atlas = aImage;
    }

    @Override
    public String getSourceString() {
      return "Font texture";
    }

    @Override
    public void bind( ILcdGLDrawable aGLDrawable ) {
      super.bind( aGLDrawable );
      // The dirty region is taken and cleared under the atlas lock, so each changed area is
      // uploaded once, on the next bind after drawing.
      if ( atlas.isDirty() ) {
        ILcdBounds dirtyRegion = atlas.takeDirtyBounds();
        if ( dirtyRegion != null ) {
          // Upload the dirty region of the atlas image to the texture.
          TextureRegionUploader.updateRegion( aGLDrawable, atlas.image, dirtyRegion );
        }
      }
    }
  }

  /**
   * Listener that is notified when one or more glyphs have changed
   */
  public static abstract class GlyphChangeListener {
    /**
     * Called when a glyph changed for a given codepoint.
     */
    public abstract void glyphChanged( int aCodePoint, GlyphPainting aOldGlyphPainting, GlyphPainting aNewGlyphPainting );
  }

  /**
   * Holds the size of a glyph.
   */
  public static final class GlyphSize {
    private final float width;
    private final float height;
    private final float padding;

    public GlyphSize( float aWidth, float aHeight, float aPadding ) {
      width = aWidth;
      height = aHeight;
      padding = aPadding;
    }

    public float getWidth() {
      return width;
    }

    public float getHeight() {
      return height;
    }

    public float getPadding() {
      return padding;
    }
  }

  /**
   * Holds the parameters to paint a glyph.
   */
  public static final class GlyphPainting {
    private final Object textureKey;
    private final float texCoX;
    private final float texCoY;
    private final float texCoW;
    private final float texCoH;

    private int userCount = 0;

    /**
     * Creates a new GlyphPainting for the given texture key and tex coords.
     */
    public GlyphPainting( Object aGLTextureKey, float aTexCoX, float aTexCoY, float aTexCoW, float aTexCoH ) {
      textureKey = aGLTextureKey;
      texCoX = aTexCoX;
      texCoY = aTexCoY;
      texCoW = aTexCoW;
      texCoH = aTexCoH;
    }

    /**
     * Returns the texture key (used with a GLResourceCache) to bind/unbind this GlyphPainting.
     */
    public Object getTextureKey() {
      return textureKey;
    }

    /**
     * Returns the texture coordinates to draw this GlyphPainting.
     */
    public float getTexCoX() {
      return texCoX;
    }

    /**
     * Returns the texture coordinates to draw this GlyphPainting.
     */
    public float getTexCoY() {
      return texCoY;
    }

    /**
     * Returns the texture coordinates to draw this GlyphPainting.
     */
    public float getTexCoW() {
      return texCoW;
    }

    /**
     * Returns the texture coordinates to draw this GlyphPainting.
     */
    public float getTexCoH() {
      return texCoH;
    }

    private int getUserCount() {
      return userCount;
    }

    private void setUserCount( int aUserCount ) {
      userCount = aUserCount;
    }

    private void incrementUserCount() {
      userCount++;
    }

    /**
     * The count is decremented before the check, so a failing release leaves the count at -1.
     */
    private int decrementUserCount() {
      userCount--;
      if ( userCount < 0 ) {
        throw new IllegalStateException( "Glyph user count should not be negative" );
      }
      return userCount;
    }
  }
}
