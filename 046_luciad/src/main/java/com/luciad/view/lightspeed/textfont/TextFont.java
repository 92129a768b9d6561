package com.luciad.view.lightspeed.textfont;

import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.lightspeed.texture.TextureFactory;
import com.luciad.internal.view.gl.capture.RenderCapture;
import com.luciad.internal.view.lightspeed.glstate.ColorLineState;
import com.luciad.internal.view.lightspeed.glstate.ColorState;
import com.luciad.internal.view.texture.TextureUpload;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.render.cache.CachedResource;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.render.vertex.RenderParams;
import com.luciad.view.lightspeed.vertex.VertexArrayFactory;
import com.luciad.view.opengl.context.GlCalls;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.List;

/**
 * A texture based gl true type font.
 * The font is rendered into a texture, and Strings are
 * then drawn from the texture.
 * <p/>
 * The texture starts at 512 by 512 pixels and is doubled,
 * up to 2048 by 2048 pixels, until all glyphs fit.
 */
public class TextFont extends CachedResource {

  /**
   * -1 means no GL texture name has been generated yet; destroy() resets it to -1.
   */
  private int textureId = -1;
  /**
   * Cleared by every initialize() so that bind() uploads the newly rendered atlas.
   */
  private boolean textureReady = false;

  // texture coordinates of the glyphs from 0x20 = ' ' up to and including 0xFF
  private Glyph[] glyphs = new Glyph[0x100 - 0x20];
  /**
   * Null means the atlas must be re-rendered. Setters that change the glyph look null it, and
   * bind() rebuilds it.
   */
  private BufferedImage image;
  /**
   * Height in pixels of one glyph cell, padding included: the font height plus 2 * 4 pixels, e.g.
   * 15 + 8 = 23.
   */
  private int nativeSize;
  /**
   * Atlas width over height. initialize() only builds square images, so this is 1 after every
   * successful scan.
   */
  private float aspectRatio = 1.0f;
  /**
   * Native pixels subtracted from each glyph advance so that padded cells overlap; set to cellSize
   * - 2 = 6.
   */
  private int padding;

  private Font font;
  private Color textColor;
  private Color haloColor;
  private boolean haloEnabled;
  private int haloThickness;
  /**
   * Total horizontal padding per cell; the renderer gets half of it on each side.
   */
  private int cellSize;

  /**
   * No constructor gives frameColor a value, so set it before enabling the frame.
   */
  private boolean frameEnabled;
  private Color frameColor;

  private boolean backgroundEnabled;
  private Color backgroundColor;

  /**
   * One-element array because glGetIntegerv writes into an array; unbind() rebinds the texture
   * stored here.
   */
  private int[] previousTexture = new int[]{-1};

  private FloatBuffer vertexBuffer = null;
  private int vertexBufferId = -1;
  /**
   * Bytes currently allocated for vertexBufferId, so the buffer object is only reallocated when it
   * has to grow.
   */
  private int vertexBufferSize = 0;
  private final long byteSize;

  /**
   * Constructs a TextFont, using the font specified.
   *
   * @param font the font to use
   */
  public TextFont(Font font) {
    super("Texture font");
    this.font = font;

    // default colors
    textColor = Color.white;
    haloColor = Color.black;
    haloEnabled = false;
    haloThickness = 1;

    // default frame & background
    frameEnabled = false;
    backgroundColor = Color.white;
    backgroundEnabled = false;

    initialize();

    // Must follow initialize(), which creates the image; e.g. a 512 by 512 atlas gives 1,048,576
    // bytes.
    byteSize = 4 * image.getWidth() * image.getHeight(); // RGBA = 4 bytes / pixel
  }

  /**
   * Constructs a TextFont, using the font and text color specified.
   *
   * @param font      the font to use
   * @param textColor the color to draw the text
   */
  public TextFont(Font font, Color textColor) {
    super("Texture font");
    this.font = font;

    // default colors
    this.textColor = textColor;
    haloColor = Color.black;
    haloEnabled = false;
    haloThickness = 1;

    initialize();

    byteSize = 4 * image.getWidth() * image.getHeight(); // RGBA = 4 bytes / pixel
  }

  /**
   * Constructs a TextFont, using the font, and text and halo colors specified.
   *
   * @param font      the font to use
   * @param textColor the color to draw the text
   * @param haloColor the color to draw the halo around the text
   */
  public TextFont(Font font, Color textColor, Color haloColor) {
    super("Texture font");
    this.font = font;

    // default colors
    this.textColor = textColor;
    this.haloColor = haloColor;
    haloEnabled = true;
    haloThickness = 1;

    initialize();

    byteSize = 4 * image.getWidth() * image.getHeight(); // RGBA = 4 bytes / pixel
  }

  /**
   * Gets the font used by this texture font
   *
   * @return the font
   */
  public Font getFont() {
    return font;
  }

  /**
   * Sets the font
   *
   * @param font the font
   */
  public void setFont(Font font) {
    this.font = font;
    image = null; // force reload
  }

  /**
   * Gets the color used to draw the text
   *
   * @return the text color
   */
  public Color getTextColor() {
    return textColor;
  }

  /**
   * Sets the color used to draw the text
   *
   * @param textColor the text color
   */
  public void setTextColor(Color textColor) {
    this.textColor = textColor;
    image = null; //force reload
  }

  /**
   * Gets the color used to draw the halo
   *
   * @return the halo color
   */
  public Color getHaloColor() {
    return haloColor;
  }

  /**
   * Sets the color used to draw the halo
   *
   * @param haloColor the halo color
   */
  public void setHaloColor(Color haloColor) {
    this.haloColor = haloColor;
    image = null; //force reload
  }

  /**
   * Indicates whether the halo is enabled
   *
   * @return true if the halo is enabled, false otherwise
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * Sets whether the halo is enabled
   *
   * @param enabled is the halo enabled
   */
  public void setHaloEnabled(boolean enabled) {
    this.haloEnabled = enabled;
    image = null; //force reload
  }

  /**
   * Gets the halo thickness. A thickness of 1 means
   * the halo is exactly 1 pixel wider then the text.
   *
   * @return thickness the thickness of the halo
   */
  public int getHaloThickness() {
    return haloThickness;
  }

  /**
   * Sets the halo thickness. See getHaloThickness for more info.
   *
   * @param thickness the thickness of the halo
   */
  public void setHaloThickness(int thickness) {
    this.haloThickness = thickness;
    image = null; //force reload
  }

  /**
   * Indicates whether a rectangular frame will be drawn around the text string. The frame color is specified by {@link #getFrameColor()}
   *
   * @return true if the frame is drawn, false otherwise
   */
  public boolean isFrameEnabled() {
    return frameEnabled;
  }

  /**
   * Sets whether a rectangular frame must be drawn around text string.
   *
   * @param enabled true to draw the frame
   * @see #isFrameEnabled
   */
  public void setFrameEnabled(boolean enabled) {
    // No reload here, because the frame is drawn as lines and is not baked into the texture.
    this.frameEnabled = enabled;
  }

  /**
   * Gets the color used to draw the frame. See {@link #isFrameEnabled()}.
   *
   * @return the frame color
   */
  public Color getFrameColor() {
    return frameColor;
  }

  /**
   * Sets the color used to draw the frame.
   *
   * @param frameColor the frame color
   * @see #isFrameEnabled()
   */
  public void setFrameColor(Color frameColor) {
    this.frameColor = frameColor;
  }

  /**
   * Gets the color used to draw the background behind the text. See {@link #isBackgroundEnabled()}.
   *
   * @return the background color
   */
  public Color getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * Sets the color used to draw the background behind the text.
   *
   * @param backgroundColor the background color
   * @see #isBackgroundEnabled()
   */
  public void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  /**
   * Indicates whether the background is drawn for the text string. The background color is specified by {@link #getBackgroundColor()}
   *
   * @return true if the background is drawn, false otherwise
   */
  public boolean isBackgroundEnabled() {
    return backgroundEnabled;
  }

  /**
   * Sets whether the background must be drawn behind the text.
   *
   * @param enabled true to draw the background
   * @see #isBackgroundEnabled
   */
  public void setBackgroundEnabled(boolean enabled) {
    this.backgroundEnabled = enabled;
  }


  /**
   * Renders the glyph atlas and fills glyphs, trying squares of 512, 1024 and 2048 pixels. Either
   * exception from extractGlyphs means the glyphs did not all fit, so the next size is tried; at
   * 2048 the font is rejected.
   */
  private void initialize() {
    // The renderer pads each side of a cell by cellSize / 2 = 4 pixels.
    cellSize = 8 + 0;

    // render the image and extract the chars
    int size = 512;
    boolean extracted = false;
    while (!extracted && size <= 2048) {
      image = new GlyphRenderer().render(font, size, size, cellSize / 2, textColor, haloEnabled, haloThickness, haloColor);
      // Neighbouring cells overlap by 6 of their 8 horizontal padding pixels, leaving 2 pixels
      // between glyph images at native size.
      padding = cellSize - 2;
      try {
        extractGlyphs(image);
        extracted = true;
      } catch (ArrayIndexOutOfBoundsException e) {
        extracted = false; // shouldn't be necessary, but we'll keep this line just to be sure.
        if (size == 2048) {
          throw new IllegalArgumentException("Font size too large to be rendered!");
        }
        size *= 2;
      } catch (NullPointerException e) {
        extracted = false; // shouldn't be necessary, but we'll keep this line just to be sure.
        if (size == 2048) {
          throw new IllegalArgumentException("Font size too large to be rendered!");
        }
        size *= 2;
      }
    }
    // Forces bind() to upload this image, even when a texture from an earlier image exists.
    textureReady = false;
  }

  /**
   * Compares the 4 bytes of the pixels at byte offsets a and b.
   */
  private boolean pixelsEqual(int a, int b, byte[] bytes) {
    return bytes[a] == bytes[b] && bytes[a + 1] == bytes[b + 1] &&
           bytes[a + 2] == bytes[b + 2] && bytes[a + 3] == bytes[b + 3];
  }

  /**
   * Scans the atlas for the cell bounds of the 224 glyphs, in character order. The pixel at byte
   * offset 0 lies in column 0, outside every cell, and serves as the background reference. Throws
   * NullPointerException when fewer cells are found and ArrayIndexOutOfBoundsException when the
   * scan runs past the data; initialize() retries with a larger image on both.
   */
  private void extractGlyphs(BufferedImage image) {
    int width = image.getWidth();
    int height = image.getHeight();
    aspectRatio = (float) width / height;

    // get ahold of the pixels of the image as bytes
    byte[] data = ((DataBufferByte) image.getData().getDataBuffer()).getData();

    // exchange all rows to have the same orientation as opengl expects.
    byte[] row = new byte[width * 4];
    // The pixel reads below use row height - 1 - y, which undoes this flip, so y counts from the
    // top of the rendered image.
    for (int i = 0; i < height / 2; i++) {
      System.arraycopy(data, i * width * 4, row, 0, width * 4);
      System.arraycopy(data, (height - 1 - i) * width * 4, data, i * width * 4, width * 4);
      System.arraycopy(row, 0, data, (height - 1 - i) * width * 4, width * 4);
    }

    // byte offset of a pixel with the background color
    int backColor = 0;

    // determine the size of a cell: walk down the second column
    // until a pixel with the background color is found
    int pxPerLine = 0;
    // Starts inside the first cell at (1, 1) and stops on the one-pixel background row below it.
    // With a 23 pixel cell the loop ends at 24, and the decrement gives 23.
    for (int pixel = 0 + ((height - 2) * width + 1) * 4; !pixelsEqual(pixel, backColor, data);
         pixel = 0 + ((height - 1 - pxPerLine) * width + 1) * 4) { // *4 => 4 bytes per pixel
      pxPerLine++;
    }
    pxPerLine--;
    nativeSize = pxPerLine;


    // cellSizes
    int glyphIndex = 0; // current glyph for which a uv has to be added

    // Cell lines are nativeSize + 1 pixels apart; with nativeSize 23 they start at rows 1, 25, 49
    // and so on.
    for (int f = 0; f <= height / nativeSize && glyphIndex < glyphs.length; f++) {
      int y = 1 + f * (1 + nativeSize);

      // walk over the cells on this line
      for (int firstWhitePx = 1; // we know position 0 is background
           firstWhitePx < width && !pixelsEqual(0 + ((height - 1 - y) * width + firstWhitePx) * 4, backColor, data);
           firstWhitePx++) {
        // The loop update steps over the single background column after each cell. A second
        // background pixel in a row ends the line.
        int start = firstWhitePx; // we know start glyph is visible
        // look for next background pixel, these are the bounds of our uv
        while (!pixelsEqual(0 + ((height - 1 - y) * width + firstWhitePx) * 4, backColor, data)) {
          firstWhitePx++;
        }
        int end = firstWhitePx - 1;
        // add uv to char values
        Glyph glyph = new Glyph();

        // end is the last column of the cell, so texWidth is one pixel less than the cell width.
        // E.g. a 10 pixel glyph gives an 18 pixel cell and a width of 17 / 512.
        glyph.texU = (float) start / width;
        glyph.texV = (float) y / height;
        glyph.texWidth = (float) (end - start) / width;
        glyph.texHeight = (float) nativeSize / height;
        glyphs[glyphIndex] = glyph;

        glyphIndex++;

        if (glyphIndex == glyphs.length) {
          break;
        }
      }
    }

    // Thrown deliberately: initialize() catches it and retries with a larger image.
    if (glyphIndex != glyphs.length) {
      throw new NullPointerException();
    }
  }

  /**
   * Draws Strings at the specified anchor with the specified font size.
   *
   * @param context           the paint context
   * @param anchor            the location where to draw the string
   * @param viewBounds        the bounds used for the background and the frame
   * @param size              the size of the text
   * @param text              the text to draw
   * @param relativeToSurface the view reference used for drawing
   */
  public void drawString(ILcdGLDrawable context, ILcdPoint anchor, ILcdBounds viewBounds, double size, String text, TLspContext relativeToSurface) {
    drawStrings(context, Collections.singletonList(anchor), Collections.singletonList(viewBounds), size, Collections.singletonList(text), relativeToSurface);
  }

  /**
   * Draws a String in the specified location with the specified font size.
   *
   * @param context the paint context
   * @param x    the x coordinate where to draw the string
   * @param y    the y coordinate where to draw the string
   * @param z    the z coordinate where to draw the string
   * @param size the size of the text, in worldspace units
   * @param text the text to draw
   */
  public void drawString(ILcdGLDrawable context, double x, double y, double z, double size, String text) {

    GlCalls gl = context.getGL();

    float fontSize = (float) size;

    float width = -Float.MAX_VALUE;

    // Four vertices of 5 floats (U, V, X, Y, Z) per character, e.g. 100 floats for "hello". The
    // buffer only grows.
    if (vertexBuffer == null || vertexBuffer.capacity() < text.length() * 5 * 4) {
      vertexBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(text.length() * 5 * 4);
    }

    // Writing restarts at position 0, so earlier strings are overwritten.
    vertexBuffer.rewind();
    gl.glPushMatrix();
    {
      // Vertices are built relative to the anchor; the matrix push and pop keep the translation
      // local to this string.
      gl.glTranslated(x, y, z);

      float left = 0;

      for (int q = 0; q < text.length(); q++) {
        // Characters outside 0x20 to 0xFF are drawn as '?'.
        int c = text.charAt(q) - 0x20;

        if (c < 0 || c >= glyphs.length) {
          c = '?' - 0x20; // question mark
        }
        Glyph glyph = glyphs[c];
        // This reduces to size * (end - start) / nativeSize, so at the native size a glyph is as
        // many units wide as its cell is pixels.
        float glyphWidth = (float) (size * aspectRatio * glyph.texWidth / glyph.texHeight);
        float right = left + glyphWidth;

        // v3
        vertexBuffer.put(glyph.texU); // U
        vertexBuffer.put(glyph.texV + glyph.texHeight); // V
        vertexBuffer.put(left); // X
        vertexBuffer.put(0); // Y
        vertexBuffer.put(0); // Z

        // v2
        vertexBuffer.put(glyph.texU + glyph.texWidth); // U
        vertexBuffer.put(glyph.texV + glyph.texHeight); // V
        vertexBuffer.put(right); // X
        vertexBuffer.put(0); // Y
        vertexBuffer.put(0); // Z

        // v1
        vertexBuffer.put(glyph.texU + glyph.texWidth); // U
        vertexBuffer.put(glyph.texV); // V
        vertexBuffer.put(right); // X
        vertexBuffer.put(fontSize); // Y
        vertexBuffer.put(0); // Z

        // v0
        vertexBuffer.put(glyph.texU); // U
        vertexBuffer.put(glyph.texV); // V
        vertexBuffer.put(left); // X
        vertexBuffer.put(fontSize); // Y
        vertexBuffer.put(0); // Z

        width = Math.max(width, right);

        // With size 46 and nativeSize 23, consecutive quads overlap by 12 units.
        left += glyphWidth - (float) padding * (float) size / nativeSize;
      }

      // Created once and reused for every later call.
      if (vertexBufferId == -1) {
        int[] tmp = new int[1];
        gl.glGenBuffers(1, tmp);
        vertexBufferId = tmp[0];
      }
      // put() advanced the position; the upload reads from position 0.
      vertexBuffer.rewind();
      {
        // Background first and frame last, so the text lies over the one and under the other.
        if (isBackgroundEnabled()) {
          drawBackground(context, 0, 0, width, fontSize);
        }

        gl.glBindBuffer(34962, vertexBufferId); // GL_ARRAY_BUFFER

        // The full capacity is uploaded at 4 bytes per float, even when this string uses less of
        // it.
        int bytes = vertexBuffer.capacity() * 4;

        // Storage is reallocated only when it has to grow; otherwise the existing store is
        // overwritten from offset 0.
        if (bytes > vertexBufferSize) {
          gl.glBufferData(34962, bytes, vertexBuffer, 35048); // GL_ARRAY_BUFFER, GL_DYNAMIC_DRAW
          vertexBufferSize = bytes;
        } else {
          gl.glBufferSubData(34962, 0L, bytes, vertexBuffer); // GL_ARRAY_BUFFER
        }

        // Saves the client array state that glInterleavedArrays changes.
        gl.glPushClientAttrib(2); // GL_CLIENT_VERTEX_ARRAY_BIT
        {
          // Offset 0 into the bound buffer: texture coordinates, then positions, 5 floats per
          // vertex.
          gl.glInterleavedArrays(10791, 0, 0L); // GL_T2F_V3F
          gl.glDrawArrays(7, 0, text.length() * 4); // GL_QUADS
        }
        gl.glPopClientAttrib();
        // Unbinding keeps later client-side arrays from being read as offsets into this buffer.
        gl.glBindBuffer(34962, 0); // GL_ARRAY_BUFFER

        if (isFrameEnabled()) {
          drawFrame(context, 0, 0, width, fontSize);
        }
      }
    }
    gl.glPopMatrix();
  }

  /**
   * Draws all texts in one textured batch at absolute coordinates, matching anchors to texts by
   * index, with one background and frame quad per entry of bounds. anchors needs at least
   * texts.size() entries. The glyph quads use whatever texture is bound, so call bind() first.
   */
  public void drawStrings(ILcdGLDrawable context, List<ILcdPoint> anchors, List<ILcdBounds> bounds, double size, List<String> texts, TLspContext relativeToSurface) {

    GlCalls gl = context.getGL();

    float fontSize = (float) size;

    int totalLength = 0;

    for (String text : texts) {
      totalLength += text.length();
    }

    // Four vertices of 5 floats per character, summed over all texts.
    if (vertexBuffer == null || vertexBuffer.capacity() < totalLength * 5 * 4) {
      vertexBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(totalLength * 5 * 4);
    }

    vertexBuffer.rewind();


    final int n = texts.size();

    float leftMostBound = Float.MAX_VALUE;
    float lowestBound = Float.MAX_VALUE;
    float rightMostBound = -Float.MAX_VALUE;
    float highestBound = -Float.MAX_VALUE;

    // Anchors are added into each vertex instead of being applied through a matrix, so all texts
    // share one buffer.
    for (int i = 0; i < n; i++) {
      final String text = texts.get(i);
      ILcdPoint point2 = anchors.get(i);
      float x = (float) point2.getX();
      float y = (float) point2.getY();
      float z = (float) point2.getZ();

      leftMostBound = Math.min(leftMostBound, x);
      lowestBound = Math.min(lowestBound, y);
      highestBound = Math.max(highestBound, y + fontSize);

      float left = 0;
      for (int j = 0; j < text.length(); j++) {
        int c = text.charAt(j) - 0x20;

        if (c < 0 || c >= glyphs.length) {
          c = '?' - 0x20; // question mark
        }
        Glyph glyph = glyphs[c];
        float glyphWidth = (float) (size * aspectRatio * glyph.texWidth / glyph.texHeight);

        // v0
        vertexBuffer.put(glyph.texU); // U
        vertexBuffer.put(glyph.texV + glyph.texHeight); // V
        vertexBuffer.put(x + left); // X
        vertexBuffer.put(y + fontSize); // Y
        vertexBuffer.put(z); // Z

        // v1
        vertexBuffer.put(glyph.texU + glyph.texWidth); // U
        vertexBuffer.put(glyph.texV + glyph.texHeight); // V
        vertexBuffer.put(x + left + glyphWidth); // X
        vertexBuffer.put(y + fontSize); // Y
        vertexBuffer.put(z); // Z

        // v2
        vertexBuffer.put(glyph.texU + glyph.texWidth); // U
        vertexBuffer.put(glyph.texV); // V
        vertexBuffer.put(x + left + glyphWidth); // X
        vertexBuffer.put(y); // Y
        vertexBuffer.put(z); // Z

        // v3
        vertexBuffer.put(glyph.texU); // U
        vertexBuffer.put(glyph.texV); // V
        vertexBuffer.put(x + left); // X
        vertexBuffer.put(y); // Y
        vertexBuffer.put(z); // Z

        rightMostBound = Math.max(rightMostBound, left + glyphWidth);

        // Same advance as in drawString.
        left += glyphWidth - (float) padding * (float) size / nativeSize;
      }
    }
    vertexBuffer.rewind();


    // Four vertices of 3 floats (X, Y, Z) per bounds entry.
    FloatBuffer backgroundVertexBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(bounds.size() * 3 * 4);

    for (ILcdBounds viewBounds : bounds) {
      float x = (float) viewBounds.getLocation().getX();
      float y = (float) viewBounds.getLocation().getY();
      float z = (float) viewBounds.getLocation().getZ();
      float width = (float) viewBounds.getWidth();
      float height = (float) viewBounds.getHeight();

      // v3
      backgroundVertexBuffer.put(x);
      backgroundVertexBuffer.put(y);
      backgroundVertexBuffer.put(z);
      // v2
      backgroundVertexBuffer.put(x + width);
      backgroundVertexBuffer.put(y);
      backgroundVertexBuffer.put(z);
      // v1
      backgroundVertexBuffer.put(x + width);
      backgroundVertexBuffer.put(y + height);
      backgroundVertexBuffer.put(z);
      // v0
      backgroundVertexBuffer.put(x);
      backgroundVertexBuffer.put(y + height);
      backgroundVertexBuffer.put(z);
    }
    backgroundVertexBuffer.rewind();

    // Leaves no buffer object bound to GL_ARRAY_BUFFER while the arrays below are drawn.
    gl.glBindBuffer(34962, 0); // GL_ARRAY_BUFFER

    RenderParams renderParams = relativeToSurface.getView().getRenderSupport().getRenderParams();

    // Background, then text, then frame, so each lies over the previous one.
    if (isBackgroundEnabled()) {
      // Texturing is off for the plain-color quads and is turned back on for the glyphs.
      gl.glDisable(3553); // GL_TEXTURE_2D

      renderParams.pushState(context, ColorState.of(backgroundColor));
      renderParams.draw(context, relativeToSurface.getView(), VertexArrayFactory.createArray(backgroundVertexBuffer, bounds.size() * 4, 10785, TLspPrimitiveType.QUADS)); // GL_V3F
      renderParams.popState(context);
    }

    gl.glEnable(3553); // GL_TEXTURE_2D
    renderParams.draw(context, relativeToSurface.getView(), VertexArrayFactory.createArray(vertexBuffer, totalLength * 4, 10791, TLspPrimitiveType.QUADS)); // GL_T2F_V3F

    if (isFrameEnabled()) {
      gl.glDisable(3553); // GL_TEXTURE_2D

      // The background quads are reused as the frame outline.
      ILspNonIndexedVertexArray array = VertexArrayFactory.createArray(backgroundVertexBuffer, bounds.size() * 4, 10785, TLspPrimitiveType.QUADS); // GL_V3F
      gl.glPolygonMode(1029, 6913); // GL_BACK, GL_LINE

      if (isHaloEnabled()) {
        // The 3 pixel halo line goes first, so the 1 pixel frame line lies along its middle.
        renderParams.pushState(context, new ColorLineState(haloColor, 3.0));
        renderParams.draw(context, relativeToSurface.getView(), array);
        renderParams.popState(context);
      }

      renderParams.pushState(context, new ColorLineState(frameColor, 1.0));
      renderParams.draw(context, relativeToSurface.getView(), array);
      renderParams.popState(context);
      gl.glPolygonMode(1029, 6914); // GL_BACK, GL_FILL
    }

  }


  /**
   * Fills a rectangle in the current matrix space. right and top are added to left and bottom, so
   * they act as width and height; drawString passes an origin of 0, 0.
   */
  private void drawBackground(ILcdGLDrawable context, float left, float bottom, float right, float top) {
    GlCalls gl = context.getGL();
    // Saves all attribute state so that the texture and color changes are undone.
    gl.glPushAttrib(-1); // all attribute bits
    {
      gl.glDisable(3553); // GL_TEXTURE_2D
      gl.glColor4fv(backgroundColor.getComponents(null));
      gl.glBegin(7); // GL_QUADS
      {
        gl.glVertex2f(left, bottom); // t0 v3
        gl.glVertex2f(left, bottom + top); // t1 v2

        gl.glVertex2f(left, bottom + top); // t1 v2
        gl.glVertex2f(left + right, bottom + top); // t2 v1

        gl.glVertex2f(left + right, bottom + top); // t2 v1
        gl.glVertex2f(left + right, bottom); // t3 v0

        gl.glVertex2f(left + right, bottom); // t3 v0
        gl.glVertex2f(left, bottom); // t0 v3
      }
      gl.glEnd();
    }
    gl.glPopAttrib();
  }

  private void drawFrame(ILcdGLDrawable context, float left, float bottom, float right, float top) {
    GlCalls gl = context.getGL();
    gl.glPushAttrib(-1); // all attribute bits
    {
      // Shifts the outline by half a pixel. right and top are offsets from the shifted corner, so
      // every edge moves by 0.5.
      float lineDelta = 0.5f;
      left += lineDelta;
      bottom += lineDelta;

      // With the halo on, a 3 pixel line in haloColor is drawn under the 1 pixel outline.
      if (isHaloEnabled()) {
        gl.glDisable(3553); // GL_TEXTURE_2D
        gl.glColor4fv(haloColor.getComponents(null));
        gl.glLineWidth(3);

        gl.glBegin(2); // GL_LINE_LOOP
        {
          gl.glVertex2f(left, bottom); // t0 v3
          gl.glVertex2f(left, bottom + top); // t1 v2
          gl.glVertex2f(left + right, bottom + top); // t2 v1
          gl.glVertex2f(left + right, bottom); // t3 v0
        }
        gl.glEnd();
      }

      gl.glDisable(3553); // GL_TEXTURE_2D
      gl.glColor4fv(frameColor.getComponents(null));
      gl.glLineWidth(1);

      gl.glBegin(2); // GL_LINE_LOOP
      {
        gl.glVertex2f(left, bottom); // t0 v3
        gl.glVertex2f(left, bottom + top); // t1 v2
        gl.glVertex2f(left + right, bottom + top); // t2 v1
        gl.glVertex2f(left + right, bottom); // t3 v0
      }
      gl.glEnd();
    }
    gl.glPopAttrib();
  }

  /**
   * Binds the texture used by this font for drawing.
   */
  @Override
  public void bind(ILcdGLDrawable context) {
    super.bind(context);
    // A setter nulled the image. Rebuilding it also clears textureReady, so the new atlas is
    // uploaded below.
    if (image == null) {
      initialize();
    }

    GlCalls gl = context.getGL();

    // The saved enable state, including GL_TEXTURE_2D, is restored by the glPopAttrib in unbind(),
    // so bind and unbind must be paired.
    gl.glPushAttrib(8192); // GL_ENABLE_BIT

    gl.glGetIntegerv(32873, previousTexture); // GL_TEXTURE_BINDING_2D

    if (textureId == -1) {
      int[] id = new int[]{-1};
      gl.glGenTextures(1, id);
      textureId = id[0];
    }
    // The texture is bound before the upload so that texImage2D targets it.
    if (!textureReady) {
      gl.glBindTexture(3553, textureId); // GL_TEXTURE_2D

      TextureData textureData = TextureFactory.createFromImage(image, false);

      textureData.setUploaded(RenderCapture.get(gl));
      textureData.getBuffer();

      TextureUpload.texImage2D(gl, textureData);
      // Clamping keeps linear filtering at the atlas border from sampling the opposite edge.
      gl.glTexParameteri(3553, 10242, 33071); // GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE
      gl.glTexParameteri(3553, 10243, 33071); // GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE

      // use bilinear filtering!
      gl.glTexParameteri(3553, 10241, 9729); // GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR
      gl.glTexParameteri(3553, 10240, 9729); // GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR

      textureReady = true;
    }

    gl.glEnable(3553); // GL_TEXTURE_2D

    gl.glBindTexture(3553, textureId); // GL_TEXTURE_2D

    // The texel color is multiplied by the current color.
    gl.glTexEnvi(8960, 8704, 8448); // GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE
  }

  /**
   * Unbinds the texture for rendering and restores the previously bound texture.
   */
  @Override
  public void unbind(ILcdGLDrawable context) {
    super.unbind(context);
    GlCalls gl = context.getGL();

    // Pops the enable state pushed in bind().
    gl.glPopAttrib();

    gl.glBindTexture(3553, previousTexture[0]); // GL_TEXTURE_2D
  }

  /**
   * Gets the width of the string when drawn with the
   * specified size.
   *
   * @param text the text
   * @param size the size
   * @return the width of the string
   */
  public double getStringWidth(String text, double size) {

    // calculate the length based largely on what is done in drawString()
    double length = 0;
    for (int q = 0; q < text.length(); q++) {
      int c = text.charAt(q) - 0x20;

      if (c < 0 || c >= glyphs.length) {
        c = '?' - 0x20; // question mark
      }
      Glyph glyph = glyphs[c];
      // Same per-character advance as drawString, padding overlap included.
      length = length + size * aspectRatio * glyph.texWidth / glyph.texHeight - (float) padding * (float) size / nativeSize;
    }

    // Adds back (2 * 8 - 6) = 10 native pixels scaled to size; at size 46 with nativeSize 23 that
    // is 20.
    return length + (float) (2 * cellSize - padding) * (float) size / nativeSize;
  }

  /**
   * Draws a String in the specified location with the native font size.
   *
   * @param context the paint context
   * @param anchor  the location where to draw the string
   * @param text    the text to draw
   */
  public void drawString(ILcdGLDrawable context, ILcdPoint anchor, String text) {
    drawString(context, anchor.getX(), anchor.getY(), anchor.getZ(), getNativeSize(), text);
  }

  /**
   * Draws a String in the specified location with the native font size.
   *
   * @param context the paint context
   * @param x       the x coordinate where to draw the string
   * @param y       the y coordinate where to draw the string
   * @param z       the z coordinate where to draw the string
   * @param text    the text to draw
   */
  public void drawString(ILcdGLDrawable context, double x, double y, double z, String text) {
    drawString(context, x, y, z, getNativeSize(), text);
  }

  /**
   * Returns the height, in pixels, of the glyph cells in the font texture.
   */
  public int getNativeSize() {
    return nativeSize;
  }

  /**
   * Gets the width of the string when drawn with the native font size.
   *
   * @param text the text
   * @return the width of the string
   */
  public double getStringWidth(String text) {
    return getStringWidth(text, getNativeSize());
  }

  /**
   * Returns the number of pixels of padding placed around each image of a
   * glyph.
   */
  public int getPadding() {
    return padding;
  }

  @Override
  public void destroy(ILcdGLDrawable context) {
    super.destroy(context);
    // The texture name is deleted only once the texture has been uploaded. A null image makes the
    // next bind() re-render the atlas.
    if (textureReady) {
      context.getGL().glDeleteTextures(1, new int[]{textureId});
      textureId = -1;
      textureReady = false;
    }
    if (image != null) {
      image = null;
    }
  }

  @Override
  public long getBytes() {
    // Fixed when the font was constructed, from the atlas built then.
    return byteSize;
  }

  /**
   * Returns glyph information for the specified character and size.
   *
   * @param ch   the character for which glyph information should be returned
   * @param size the desired size of the glyph
   * @return the glyph information
   */
  public GlyphInfo getGlyphInfo(char ch, double size) {
    int c = ch - 0x20;

    if (c < 0 || c >= glyphs.length) {
      c = '?' - 0x20; // question mark
    }
    Glyph glyph = glyphs[c];
    // The scaled cell width, before the padding overlap is subtracted.
    float sizeFor = (float) size * aspectRatio * glyph.texWidth / glyph.texHeight;
    // size times aspectRatio; the atlas is square, so this equals size.
    float width = (float) size * aspectRatio * 1;
    // E.g. padding 6, nativeSize 23 and size 46 give 12.
    float realPadding = padding * (float) (size / getNativeSize());

    return new GlyphInfo(sizeFor, width, glyph.texU, glyph.texV, glyph.texWidth, glyph.texHeight, realPadding);
  }
}
