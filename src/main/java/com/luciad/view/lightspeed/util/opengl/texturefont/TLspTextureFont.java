package com.luciad.view.lightspeed.util.opengl.texturefont;

import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.internal.lightspeed.util.jogl.TextureDataFactory;
import com.luciad.internal.view.lightspeed.glstate.ColorLineState;
import com.luciad.internal.view.lightspeed.glstate.ColorState;
import com.luciad.internal.view.lightspeed.painter.resources.texture.TLinGLTextureUploader;
import com.luciad.internal.view.lightspeed.util.TLinABGRExtensionSupport;
import com.luciad.internal.view.lightspeed.util.TLinBufferUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.services.vertexarray.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.TLspVertexArrayFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Renders text using a texture that contains the glyphs of a font.
 */
public class TLspTextureFont extends ALspGLResource {
  private int textureId;
  private boolean textureUploaded;

  //This contains info about location and size of glyphs in the texture image
  private Glyph[] glyphs;
  private BufferedImage fontImage;
  private int nativeSize; // Native font size

  private float aspectRatio;
  private int padding; // Amount of intercharactar spacing

  private Font font;
  private Color textColor;
  private Color haloColor;
  private boolean haloEnabled;
  private int haloThickness;
  private int margin;

  private boolean frameEnabled;
  private Color frameColor;

  private boolean backgroundEnabled;
  private Color backgroundColor;

  private int[] savedTextureBinding = new int[]{-1};

  private FloatBuffer vertexBuffer = null;
  private int vertexBufferId = -1;
  private final long byteSize;

  public TLspTextureFont(Font aFont) {
    super("Texture font");
    textureId = -1;
    textureUploaded = false;
    aspectRatio = 1.0f;
    // There are 224 entries, one per character from 32 to 255, matching the characters
    // GlyphRenderer draws. A character's index is its code minus 32.
    glyphs = new Glyph[224];
    font = aFont;

    textColor = Color.WHITE;
    haloColor = Color.BLACK;
    haloEnabled = false;
    haloThickness = 1;

    frameEnabled = false;
    backgroundColor = Color.WHITE;
    backgroundEnabled = false;

    initialize();

    // The texture is counted at 4 bytes per pixel, so a 512x512 image gives 1,048,576 bytes. This
    // value is fixed at construction even if a later initialize grows the image.
    byteSize = 4 * fontImage.getWidth() * fontImage.getHeight();
  }

  public TLspTextureFont(Font aFont, Color aTextColor) {
    super("Texture font");
    textureId = -1;
    textureUploaded = false;
    aspectRatio = 1.0f;
    glyphs = new Glyph[224];
    font = aFont;

    textColor = aTextColor;
    haloColor = Color.BLACK;
    haloEnabled = false;
    haloThickness = 1;

    initialize();

    byteSize = 4 * fontImage.getWidth() * fontImage.getHeight();
  }

  public TLspTextureFont(Font aFont, Color aTextColor, Color aHaloColor) {
    super("Texture font");
    textureId = -1;
    textureUploaded = false;
    aspectRatio = 1.0f;
    glyphs = new Glyph[224];
    font = aFont;

    textColor = aTextColor;
    haloColor = aHaloColor;
    haloEnabled = true;
    haloThickness = 1;

    initialize();

    byteSize = 4 * fontImage.getWidth() * fontImage.getHeight();
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font aFont) {
    font = aFont;
    // Setters that change glyph appearance clear fontImage. The next bind then re-renders the
    // image and re-parses the glyph table. Frame and background setters do not, because they do
    // not affect the image.
    fontImage = null;
  }

  public Color getTextColor() {
    return textColor;
  }

  public void setTextColor(Color aTextColor) {
    textColor = aTextColor;
    fontImage = null;
  }

  public Color getHaloColor() {
    return haloColor;
  }

  public void setHaloColor(Color aHaloColor) {
    haloColor = aHaloColor;
    fontImage = null;
  }

  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  public void setHaloEnabled(boolean aHaloEnabled) {
    haloEnabled = aHaloEnabled;
    fontImage = null;
  }

  public int getHaloThickness() {
    return haloThickness;
  }

  public void setHaloThickness(int aHaloThickness) {
    haloThickness = aHaloThickness;
    fontImage = null;
  }

  public boolean isFrameEnabled() {
    return frameEnabled;
  }

  public void setFrameEnabled(boolean aFrameEnabled) {
    frameEnabled = aFrameEnabled;
  }

  public Color getFrameColor() {
    return frameColor;
  }

  public void setFrameColor(Color aFrameColor) {
    frameColor = aFrameColor;
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Color aBackgroundColor) {
    backgroundColor = aBackgroundColor;
  }

  public boolean isBackgroundEnabled() {
    return backgroundEnabled;
  }

  public void setBackgroundEnabled(boolean aBackgroundEnabled) {
    backgroundEnabled = aBackgroundEnabled;
  }

  // Create and initialize font
  private void initialize() {
    margin = 8;

    GlyphRenderer gpr = new GlyphRenderer();
    boolean size_ok = false;
    int size = 512;

    // The texture side is doubled, 512 to 1024 to 2048, until all 224 glyphs fit. If they still do
    // not fit at 2048, an IllegalArgumentException is thrown.
    while (!size_ok && size <= 2048) {
      fontImage = gpr.renderGlyphs(font, size, size, margin / 2, textColor, haloEnabled, haloThickness, haloColor);
      // padding is margin minus 2. It is subtracted from each glyph advance so that the margins
      // drawn around neighbouring glyphs overlap when text is laid out.
      padding = margin - 2;

      try {
        buildGlyphTable(fontImage);
        size_ok = true;
      } catch (ArrayIndexOutOfBoundsException A) {
        size_ok = false;

        if (size == 2048) {
          throw new IllegalArgumentException("Font size too large to be rendered!");
        }

        size *= 2;
      } catch (NullPointerException N) {
        size_ok = false;

        if (size == 2048) {
          throw new IllegalArgumentException("Font size too large to be rendered!");
        }

        size *= 2;
      }
    }

    textureUploaded = false;
  }

  /**
   * Returns true if the pixels at both offsets have the same four bytes
   */
  private boolean pixelsEqual(int first, int second, byte[] pixels) {
    // Each pixel is 4 bytes, so both offsets must be pixel-aligned. An offset that is not a
    // multiple of 4 would compare bytes from two different pixels.
    return (pixels[first] == pixels[second] &&
            pixels[first + 1] == pixels[second + 1] &&
            pixels[first + 2] == pixels[second + 2] &&
            pixels[first + 3] == pixels[second + 3]);
  }

  /**
   * Builds the actual map of glyphs into the texture bitmap
   */
  private void buildGlyphTable(BufferedImage aImage) {
    int w = aImage.getWidth();
    int h = aImage.getHeight();
    aspectRatio = ((float) w / (float) h);

    // The next step is to get the location of each symbol in the image
    // So there is a need to find the separating "empty" pixels.

    int img = 0;
    byte[] data = ((DataBufferByte) aImage.getData().getDataBuffer()).getData();

    //Swap rows so we have the origin of the coordinates in bottom left corner
    byte[] tmp = new byte[w * 4];

    // The image is flipped vertically in place, so texture coordinate 0 ends up at the bottom row.
    // Every offset below assumes this flipped layout.
    for (int i = 0; i < (h / 2); i++) {
      System.arraycopy(data, i * w * 4, tmp, 0, w * 4);
      System.arraycopy(data, ((h - 1) - i) * w * 4, data, i * w * 4, w * 4);
      System.arraycopy(tmp, 0, data, ((h - 1) - i) * w * 4, w * 4);
    }

    // Find the pixel matching the separator:

    int pad = img; // First pixel of the data, a separator pixel where no symbol is drawn
    int black = img + (((h - 2) * w + 1) * 4);

    //Find the height of a row of glyphs
    int rowH = 0;

    // The scan walks down column 1 from the second row of the flipped image until it meets a pixel
    // equal to the separator at offset 0. The count reached is one more than the glyph row height,
    // which is why rowH is decremented afterwards.
    while (!pixelsEqual(black, pad, data)) {
      rowH++;
      black = img + ((((h - 1) - rowH) * w + 1) * 4);
    }

    rowH--;
    nativeSize = rowH;

    //Now scan each row of glyphs from left to right

    int current_char = 0; // Now the program is parsing through all colums and rows in search for letters

    // Row r of glyphs starts at y = r * (rowH + 1) + 1, because each row is followed by one
    // separator line. For example, with rowH = 20, row 2 starts at y = 43.
    for (int row = 0; row <= (h / rowH) && current_char < glyphs.length; row++) {
      int y = row * rowH + row + 1; // Y position in texture

      // Symbols are separated by a single separator pixel, a separator pixel right after one ends the row
      for (int x = 1; x < w && !pixelsEqual(img + ((((h - 1) - y) * w + x) * 4), pad, data); x++) {
        int start_of_char = x;

        while (!pixelsEqual(img + ((((h - 1) - y) * w + x) * 4), pad, data)) {
          x++; // Find the end of the symbol
        }

        int end_of_char = x - 1;
        Glyph gp = new Glyph(); // Create new symbol with its position in texture
        gp.texX = (float) start_of_char / (float) w;
        gp.texY = (float) y / (float) h;
        // end_of_char is the last non-separator column, so this width is one pixel short of the
        // glyph span.
        gp.texW = (float) (end_of_char - start_of_char) / (float) w;
        gp.texH = (float) rowH / (float) h;
        glyphs[current_char] = gp; // Save this symbol
        current_char++; // Next symbol please!!

        if (current_char == glyphs.length) { // If this is the last symbol don't parse the image anymore
          break;
        }
      }
    }

    // A short table is reported as a NullPointerException so that initialize retries with a larger
    // image. Scanning past the image edge raises ArrayIndexOutOfBoundsException and is retried the
    // same way.
    if (current_char != glyphs.length) { // Not all symbols were found
      throw new NullPointerException();
    }
  }

  /**
   * Convenience method to draw a single string at a single location.
   * The size attribute can be used to scale the font.
   */
  public void drawString(ILcdGLDrawable aGLDrawable, ILcdPoint aLocation, ILcdBounds aBounds, double aSize, String aString, TLspContext aContext) {
    drawStrings(aGLDrawable, Collections.singletonList(aLocation), Collections.singletonList(aBounds), aSize, Collections.singletonList(aString), aContext);
  }

  /**
   * Draws a number of strings at the given positions.
   * The size attribute can be used to scale the font.
   * The bounds are used to draw the background and the frame.
   *
   * @param aGLDrawable
   * @param aPositions
   * @param aBounds
   * @param aSize
   * @param aStrings
   */
  public void drawStrings(ILcdGLDrawable aGLDrawable, List<ILcdPoint> aPositions, List<ILcdBounds> aBounds, double aSize, List<String> aStrings, TLspContext aContext) {
    ILcdGL gl = aGLDrawable.getGL();

    float size = (float) aSize;
    int nbCharacters = 0;
    for (String s : aStrings) {
      nbCharacters += s.length();
    }

    // Each character takes 4 vertices of 5 floats, 2 texture and 3 position, which is 20 floats
    // per character. The buffer is only reallocated when it is too small, never shrunk.
    if (vertexBuffer == null || vertexBuffer.capacity() < nbCharacters * 20) {
      vertexBuffer = TLinBufferUtil.newFloatBuffer(nbCharacters * 20);
    }
    vertexBuffer.rewind();

    final int nbStrings = aStrings.size();

    float frameY = Float.MAX_VALUE;
    float frameX = Float.MAX_VALUE;
    float frameWidth = -Float.MAX_VALUE;
    float maxY = -Float.MAX_VALUE;

    for (int index = 0; index < nbStrings; index++) {
      String aString = aStrings.get(index);
      ILcdPoint position = aPositions.get(index);
      float aX = (float) position.getX();
      float aY = (float) position.getY();
      float aZ = (float) position.getZ();

      frameX = Math.min(frameX, aX);
      frameY = Math.min(frameY, aY);
      maxY = Math.max(maxY, aY + size);

      float x = 0;

      // Draw all symbols
      for (int i = 0; i < aString.length(); i++) {
        // Codes outside 32..255 fall back to index 31, the glyph for character 63.
        int iglyph = aString.charAt(i) - 32;

        if (iglyph < 0 || iglyph >= glyphs.length) {
          iglyph = 31; // Non printable character
        }

        Glyph gp = glyphs[iglyph];
        // The on-screen width keeps the glyph's pixel proportions. The texture aspect ratio is
        // multiplied back in because texW and texH are normalised by different image dimensions.
        float charw = (float) (aSize * aspectRatio * gp.texW / gp.texH);

        vertexBuffer.put(gp.texX);
        vertexBuffer.put(gp.texY + gp.texH);
        vertexBuffer.put(aX + x);
        vertexBuffer.put(aY + size);
        vertexBuffer.put(aZ);

        vertexBuffer.put(gp.texX + gp.texW);
        vertexBuffer.put(gp.texY + gp.texH);
        vertexBuffer.put(aX + x + charw);
        vertexBuffer.put(aY + size);
        vertexBuffer.put(aZ);

        vertexBuffer.put(gp.texX + gp.texW);
        vertexBuffer.put(gp.texY);
        vertexBuffer.put(aX + x + charw);
        vertexBuffer.put(aY);
        vertexBuffer.put(aZ);

        vertexBuffer.put(gp.texX);
        vertexBuffer.put(gp.texY);
        vertexBuffer.put(aX + x);
        vertexBuffer.put(aY);
        vertexBuffer.put(aZ);

        frameWidth = Math.max(frameWidth, (x + charw));

        // Move to the position of the next symbol
        // __/\____/\__
        // 012345678901 ( for padding = 1 )

        x += ((charw) - (float) (padding) * (float) (aSize) / (float) (nativeSize));
      }
    }

    vertexBuffer.rewind();

    // Each bounds becomes one quad of 4 vertices with 3 floats each, so 12 floats per bounds. The
    // same buffer is reused to draw the frame outline.
    FloatBuffer bgBuffer = TLinBufferUtil.newFloatBuffer(aBounds.size() * 12);
    for (ILcdBounds bound : aBounds) {
      float x = (float) bound.getLocation().getX();
      float y = (float) bound.getLocation().getY();
      float z = (float) bound.getLocation().getZ();
      float w = (float) bound.getWidth();
      float h = (float) bound.getHeight();
      bgBuffer.put(x);
      bgBuffer.put(y);
      bgBuffer.put(z);
      bgBuffer.put(x + w);
      bgBuffer.put(y);
      bgBuffer.put(z);
      bgBuffer.put(x + w);
      bgBuffer.put(y + h);
      bgBuffer.put(z);
      bgBuffer.put(x);
      bgBuffer.put(y + h);
      bgBuffer.put(z);
    }
    bgBuffer.rewind();

    // Array buffer 0 is bound so that the interleaved arrays are read from client memory and not
    // from a previously bound buffer object.
    gl.glBindBuffer(34962, 0);

    ILspVertexArrayRenderer renderer = aContext.getView().getServices().getVertexArrayRenderer();

    if (isBackgroundEnabled()) {
      gl.glDisable(3553);
      renderer.pushGLState(aGLDrawable, ColorState.of(backgroundColor));
      renderer.submitVertexArray(aGLDrawable, aContext.getView(), TLspVertexArrayFactory.createInterleavedNonIndexedArray(bgBuffer, aBounds.size() * 4, null, 10785, TLspPrimitiveType.QUADS));
      renderer.popGLState(aGLDrawable);
    }

    gl.glEnable(3553);
    // The text quads rely on bind having enabled and bound the font texture. They are drawn after
    // the background so that they end up on top of it.
    renderer.submitVertexArray(aGLDrawable, aContext.getView(), TLspVertexArrayFactory.createInterleavedNonIndexedArray(vertexBuffer, nbCharacters * 4, null, 10791, TLspPrimitiveType.QUADS));


    if (isFrameEnabled()) {
      gl.glDisable(3553);

      ILspNonIndexedVertexArray frameArray = TLspVertexArrayFactory.createInterleavedNonIndexedArray(bgBuffer, aBounds.size() * 4, null, 10785, TLspPrimitiveType.QUADS);
      // Draw the bounds as outlines
      gl.glPolygonMode(1029, 6913);

      if (isHaloEnabled()) {
        // With the halo on, a 3-wide line in the halo colour is drawn first, and the 1-wide frame
        // line is drawn over it.
        renderer.pushGLState(aGLDrawable, new ColorLineState(haloColor, 3.0));
        renderer.submitVertexArray(aGLDrawable, aContext.getView(), frameArray);
        renderer.popGLState(aGLDrawable);
      }

      renderer.pushGLState(aGLDrawable, new ColorLineState(frameColor, 1.0));
      renderer.submitVertexArray(aGLDrawable, aContext.getView(), frameArray);
      renderer.popGLState(aGLDrawable);
      gl.glPolygonMode(1029, 6914);
    }
  }

  /**
   * Draws a background for this font.
   *
   * @param aDrawable
   * @param aX
   * @param aY
   * @param aWidth    the length of the background
   * @param aHeight   the height of the background
   */
  private void drawBackground(ILcdGLDrawable aDrawable, float aX, float aY, float aWidth, float aHeight) {

    ILcdGL gl = aDrawable.getGL();

    gl.glPushAttrib(1048575);

    gl.glDisable(3553);
    gl.glColor4fv(backgroundColor.getComponents(null));

    gl.glBegin(7);

    // clockwise from lower left
    gl.glVertex2f(aX, aY);
    gl.glVertex2f(aX, aY + aHeight);
    gl.glVertex2f(aX, aY + aHeight);
    gl.glVertex2f(aX + aWidth, aY + aHeight);
    gl.glVertex2f(aX + aWidth, aY + aHeight);
    gl.glVertex2f(aX + aWidth, aY);
    gl.glVertex2f(aX + aWidth, aY);
    gl.glVertex2f(aX, aY);

    gl.glEnd();

    gl.glPopAttrib();
  }

  /**
   * Draws a frame around this font.
   *
   * @param aDrawable
   * @param aX
   * @param aY
   * @param aWidth    the length of the frame
   * @param aHeight   the height of the frame
   */
  private void drawFrame(ILcdGLDrawable aDrawable, float aX, float aY, float aWidth, float aHeight) {

    ILcdGL gl = aDrawable.getGL();

    gl.glPushAttrib(1048575);
    // Shifting by half a unit places the 1-pixel lines on pixel centres.
    aX += 0.5f;
    aY += 0.5f;

    if (isHaloEnabled()) {
      gl.glDisable(3553);
      gl.glColor4fv(haloColor.getComponents(null));
      gl.glLineWidth(3f);
      gl.glBegin(2);
      gl.glVertex2f(aX, aY);
      gl.glVertex2f(aX, aY + aHeight);
      gl.glVertex2f(aX + aWidth, aY + aHeight);
      gl.glVertex2f(aX + aWidth, aY);
      gl.glEnd();
    }

    gl.glDisable(3553);
    gl.glColor4fv((frameColor != null ? frameColor : textColor).getComponents(null));
    gl.glLineWidth(1f);
    gl.glBegin(2);
    gl.glVertex2f(aX, aY);
    gl.glVertex2f(aX, aY + aHeight);
    gl.glVertex2f(aX + aWidth, aY + aHeight);
    gl.glVertex2f(aX + aWidth, aY);
    gl.glEnd();

    gl.glPopAttrib();
  }

  /**
   * Binds the font image as a texture.
   * Place any text calls between bind and unbind!
   *
   * Always call the unbind function afterwards!
   * To render a string call the drawString method
   * after binding the font.
   *
   * @param aGLDrawable
   */
  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);

    if (fontImage == null) {
      initialize();
    }

    ILcdGL gl = aGLDrawable.getGL();
    // Texture attributes are saved here and restored by glPopAttrib in unbind, so every bind needs
    // exactly one matching unbind.
    gl.glPushAttrib(8192);

    // Remember the current texture binding, restored in unbind
    gl.glGetIntegerv(32873, savedTextureBinding, 0);

    // The texture name is generated once and kept until destroy. After a re-render only the upload
    // is repeated.
    if (textureId == -1) {
      int[] t = new int[]{-1};
      gl.glGenTextures(1, t, 0);
      textureId = t[0];
    }

    if (!textureUploaded) {
      gl.glBindTexture(3553, textureId);

      TLinTextureData texture = TextureDataFactory.createTextureData(fontImage, false);
      texture.setHaveEXTABGR(TLinABGRExtensionSupport.isAvailable(gl));

      texture.getBuffer();
      TLinGLTextureUploader.texImage2D(gl, texture);

      gl.glTexParameteri(3553, 10242, 33071);
      gl.glTexParameteri(3553, 10243, 33071);
      gl.glTexParameteri(3553, 10241, 9729);
      gl.glTexParameteri(3553, 10240, 9729);
      textureUploaded = true;
    }

    gl.glEnable(3553);
    gl.glBindTexture(3553, textureId);
    gl.glTexEnvi(8960, 8704, 8448);
  }

  /**
   * Unbinds the texture.
   * Every bind call needs a subsequent unbind call.
   * Restores the attributes and the texture binding saved in bind.
   */
  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    super.unbind(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();
    gl.glPopAttrib();
    gl.glBindTexture(3553, savedTextureBinding[0]);
  }

  /**
   * Returns the width of the given string.
   *
   * @param aString
   * @param aSize
   * @return the width of the string at the given size
   */
  public double getStringWidth(String aString, double aSize) {
    double w = 0;

    for (int i = 0; i < aString.length(); i++) {
      int iglyph = aString.charAt(i) - 32;

      if (iglyph < 0 || iglyph >= glyphs.length) {
        iglyph = 31; // Non printable character
      }

      Glyph gp = glyphs[iglyph];
      w = w + aSize * aspectRatio * gp.texW / gp.texH - (float) (padding) * (float) (aSize) / (float) (nativeSize);
    }

    // Both outer margins are added and one padding is given back, matching the trailing advance
    // subtracted for the last glyph. This method sizes the string but does not draw it.
    w += (float) (2 * margin - padding) * (float) (aSize) / (float) (nativeSize);
    return w;
  }

  /**
   * Renders a string at the native size.
   */

  public void drawString(ILcdGLDrawable aGLDrawable, ILcdPoint aLocation, String aString) {
    drawString(aGLDrawable, aLocation.getX(), aLocation.getY(), aLocation.getZ(), getNativeSize(), aString);
  }

  /**
   * Renders a string at the native size.
   */
  public void drawString(ILcdGLDrawable aGLDrawable, double aX, double aY, double aZ, String aString) {
    drawString(aGLDrawable, aX, aY, aZ, getNativeSize(), aString);
  }

  /**
   * Renders a string at the given size.
   */

  public void drawString(ILcdGLDrawable aGLDrawable, double aX, double aY, double aZ, double aSize, String aString) {
    ILcdGL gl = aGLDrawable.getGL();
    float size = (float) aSize;
    float frameWidth = -Float.MAX_VALUE;

    // This path draws only the current string's quads, but it uploads the whole buffer capacity,
    // which can be larger.
    if (vertexBuffer == null || vertexBuffer.capacity() < aString.length() * 20) {
      vertexBuffer = TLinBufferUtil.newFloatBuffer(aString.length() * 20);
    }
    vertexBuffer.rewind();

    gl.glPushMatrix();
    gl.glTranslated(aX, aY, aZ);

    float x = 0;

    // Draw all symbols
    for (int i = 0; i < aString.length(); i++) {
      int iglyph = aString.charAt(i) - 32;

      if (iglyph < 0 || iglyph >= glyphs.length) {
        iglyph = 31; // Non printable character
      }

      Glyph gp = glyphs[iglyph];
      float charw = (float) (aSize * aspectRatio * gp.texW / gp.texH);

      vertexBuffer.put(gp.texX);
      vertexBuffer.put(gp.texY + gp.texH);
      vertexBuffer.put(x);
      vertexBuffer.put(0);
      vertexBuffer.put(0);

      vertexBuffer.put(gp.texX + gp.texW);
      vertexBuffer.put(gp.texY + gp.texH);
      vertexBuffer.put(x + charw);
      vertexBuffer.put(0);
      vertexBuffer.put(0);

      vertexBuffer.put(gp.texX + gp.texW);
      vertexBuffer.put(gp.texY);
      vertexBuffer.put(x + charw);
      vertexBuffer.put(size);
      vertexBuffer.put(0);

      vertexBuffer.put(gp.texX);
      vertexBuffer.put(gp.texY);
      vertexBuffer.put(x);
      vertexBuffer.put(size);
      vertexBuffer.put(0);

      // Store the max. width for the frame
      frameWidth = Math.max(frameWidth, (x + charw));

      // Move to the position of the next symbol
      // __/\____/\__
      // 012345678901 ( for padding = 1 )

      x += ((charw) - (float) (padding) * (float) (aSize) / (float) (nativeSize));
    }

    if (vertexBufferId == -1) {
      int[] vbo = new int[1];
      gl.glGenBuffers(1, vbo, 0);
      vertexBufferId = vbo[0];
    }

    vertexBuffer.rewind();

    if (isBackgroundEnabled()) {
      drawBackground(aGLDrawable, 0, 0, frameWidth, size);
    }

    // The vertex buffer object is created once, the first time this path runs, and is refilled on
    // every call.
    gl.glBindBuffer(34962, vertexBufferId);
    gl.glBufferData(34962, vertexBuffer.capacity() * 4, vertexBuffer, 35048);

    gl.glPushClientAttrib(2);
    gl.glInterleavedArrays(10791, 0, 0L);
    gl.glDrawArrays(7, 0, aString.length() * 4);
    gl.glPopClientAttrib();

    gl.glBindBuffer(34962, 0);

    if (isFrameEnabled()) {
      drawFrame(aGLDrawable, 0, 0, frameWidth, size);
    }

    gl.glPopMatrix();
  }

  // Returns the native font size
  public int getNativeSize() {
    return nativeSize;
  }

  // Returns the width of a message at the native size
  public double getStringWidth(String aString) {
    return getStringWidth(aString, getNativeSize());
  }

  public int getPadding() {
    return padding;
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    // The texture is only deleted if it was uploaded. fontImage is cleared so that the next bind
    // re-renders it.
    if (textureUploaded) {
      ILcdGL gl = aGLDrawable.getGL();
      int[] textures = new int[]{textureId};
      gl.glDeleteTextures(1, textures);
      textureId = -1;
      textureUploaded = false;
    }
    if (fontImage != null) {
      fontImage = null;
    }
  }

  @Override
  public long getBytes() {
    return byteSize;
  }

  public GlyphInfo getGlyphInfo(char aChar, double aSize) {
    int glyphIndex = aChar - 32;
    if (glyphIndex < 0 || glyphIndex >= glyphs.length) {
      glyphIndex = 31; // Non printable character
    }

    Glyph glyph = glyphs[glyphIndex];
    float w = (float) aSize * aspectRatio * glyph.texW / glyph.texH;
    // The height scales the size by the texture aspect ratio, not by the glyph height.
    float h = (float) aSize * aspectRatio;
    final float padding = (float) this.padding * (float) (aSize / getNativeSize());
    return new GlyphInfo(w, h, glyph.texX, glyph.texY, glyph.texW, glyph.texH,padding);
  }

  private static final class Glyph {

    /**
     * Glyph (symbol) info for texture font
     */
    public float texX; // x-position of this glyph in the font
    public float texY; // y-position of this glyph in the font
    public float texW; // Width of this glyph in the font
    public float texH; // Height of this glyph in the font
  }

  public static final class GlyphInfo {

    private float width;
    private float height;
    private float texCoX;
    private float texCoY;
    private float texCoW;
    private float texCoH;
    private float padding;

    private GlyphInfo(float aWidth, float aHeight, float aTexCoX, float aTexCoY, float aTexCoW, float aTexCoH,float aPadding) {
      width = aWidth;
      height = aHeight;
      texCoX = aTexCoX;
      texCoY = aTexCoY;
      texCoW = aTexCoW;
      texCoH = aTexCoH;
      padding = aPadding;
    }

    public float getWidth() {
      return width;
    }

    public float getHeight() {
      return height;
    }

    public float getTexCoX() {
      return texCoX;
    }

    public float getTexCoY() {
      return texCoY;
    }

    public float getTexCoW() {
      return texCoW;
    }

    public float getTexCoH() {
      return texCoH;
    }

    public float getPadding() {
      return padding;
    }
  }
}
