/*
 * Paints an XY text shape in OpenGL as one textured quad per character, laid out in model
 * coordinates and then rebuilt in world space. For each character, paint finds its cell in the
 * rotated text frame and measures that cell in world units, geodesic on a geodetic model and
 * Cartesian otherwise. It then maps the cell center and neighbouring points to world space to find
 * the local surface axes, and stores four corners in fGlyphVertices. That array is reused across
 * calls until the text changes by equals or the texture font instance is replaced, and the texture
 * font draws the string from it under temporarily changed GL state.
 */
package com.luciad.internal.lucy.opengl;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYText;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZFloatPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLTextureFont;

import java.awt.Color;
import java.beans.PropertyChangeListener;

import org.hiranabe.vecmath.Vector3d;

/**
 * An ILcdGLPainter for text, rendered as quads.
 *
 * @see com.luciad.shape.shape2D.TLcdXYText
 */
public class TextPainterBase implements ILcdGLPainter {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TextPainterBase.class);
  /**
   * Must be non-null before paint, which uses it without a check; the no-argument constructor
   * leaves it null.
   */
  private TLcdGLTextureFont fTextureFont;
  /**
   * Null, or a color whose getRGB() is 0, draws plain text; any other color switches the texture
   * mode and draws with that color.
   */
  private Color fBackgroundColor;
  // The 3D rectangles drawn for each character.
  private float[] fGlyphVertices;
  // A cache, for the shape being painted.
  private boolean fCacheValid = false;
  /**
   * Copy of the last text laid out, compared by equals on the next paint to decide whether
   * fGlyphVertices can be reused.
   */
  private TLcdXYText fCachedText;
  /**
   * Font used for that layout; it is compared by identity with fTextureFont, so setting a
   * different font instance forces a rebuild.
   */
  private TLcdGLTextureFont fCachedTextureFont;

  public TextPainterBase() {
    // Leaves the font and background null; setTextureFont must be called before painting.
    this(null, null);
  }

  /**
   * Constructs a painter that uses the given texture font and background color.
   */
  public TextPainterBase(TLcdGLTextureFont aTextureFont, Color aBackGroundColor) {
    fTextureFont = aTextureFont;
    fBackgroundColor = aBackGroundColor;
  }

  /**
   * Returns the TLcdGLTextureFont for the painter.
   *
   * @return the TLcdGLTextureFont for the painter.
   */
  public TLcdGLTextureFont getTextureFont() {
    return fTextureFont;
  }

  /**
   * Sets the TLcdGLTextureFont for the painter.
   * @param aTextureFont the new TLcdGLTextureFont for the painter.
   */
  public void setTextureFont(TLcdGLTextureFont aTextureFont) {
    fTextureFont = aTextureFont;
  }

  /**
   * Returns the current background color of the text.
   *
   * @return the current background color of the text.
   */
  public Color getBackgroundColor() {
    return fBackgroundColor;
  }

  /**
   * Sets the background color of the text.
   * @param aBackgroundColor the background color of the text.
   */
  public void setBackgroundColor(Color aBackgroundColor) {
    fBackgroundColor = aBackgroundColor;
  }

  /**
   * The painter fires no property changes, so listeners are neither stored nor notified.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditablePoint aEditablePoint) throws TLcdNoBoundsException {
    TLcdXYText text = (TLcdXYText) aObject;
    ILcdPoint focusPoint = text.getLocation();
    // A transformation failure is logged and not rethrown, so no TLcdNoBoundsException is raised
    // in that case.
    try {
      aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(focusPoint, aEditablePoint);
    } catch (TLcdOutOfBoundsException e) {
      LOGGER.error(e.getMessage(), e);
    }
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditableBounds aEditableBounds) throws TLcdNoBoundsException {
    TLcdXYText text = (TLcdXYText) aObject;
    // Uses the model bounds of the text shape, not the laid-out glyph quads.
    aGLContext.getModelXYZWorldTransformation().modelBounds2worldSFCT(text.getBounds(), aEditableBounds);
  }

  /**
   * Copies the three coordinates so world points can be subtracted as vectors.
   */
  private Vector3d toVector3d(ILcdPoint aPoint) {
    return new Vector3d(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object o, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
    ILcdGL gl = aGLDrawable.getGL();

    // The object must be a TLcdXYText; anything else fails here with ClassCastException.
    TLcdXYText text = (TLcdXYText) o;
    String textString = text.getTextString();

    // On the first paint fCachedText is null and fCacheValid is false, so the layout is built;
    // afterwards, any change by equals or a new font instance clears the flag.
    if (fCachedText != null && !matchesCache(fCachedText, text)) {
      fCacheValid = false;
    }

    if (!fCacheValid) {
      // This stored clone is what matchesCache compares against on the next paint.
      fCachedText = (TLcdXYText) text.clone();
      fCachedTextureFont = getTextureFont();

      TLcdXYPoint focusPoint = new TLcdXYPoint(text.getLocation());
      // A zero or negative character size leaves fCacheValid false, so nothing is drawn and the
      // layout is tried again on the next paint.
      if (focusPoint == null || text.getCharacterHeight() <= 0 || text.getCharacterWidth() <= 0) {
        return;
      }

      // Twelve floats per character, four corners of three coordinates each, at offset 12 * i;
      // slots for newline and carriage return stay zero because i also counts them.
      fGlyphVertices = new float[textString.length() * 12];

      // Some (intermediate) results.
      double fixedCharWidth = text.getCharacterWidth();
      // Character width and height come from the text shape in its model units.
      double fixedCharHeight = text.getCharacterHeight();
      // The rotation angle is in degrees; cosA and sinA rotate the local offsets (x, y) into model
      // XY.
      double angle = Math.toRadians(text.getRotAngle());
      double cosA = Math.cos(angle);
      double sinA = Math.sin(angle);

      TLcdGLTextureFont textureFont = getTextureFont();

      // For example, "ab\ncd" has one newline, so numlines is 2.
      int numlines = 1;
      // The top left corner of the whole text depends on the number of lines.
      for (int i = 0; i < textString.length(); i++) {
        if (textString.charAt(i) == '\n') {
          numlines += 1;
        }
      }
      // The start corner is moved numlines character heights along the rotated up direction; at
      // angle 0 with height 10 and 2 lines it lies 20 above the location.
      TLcdXYZPoint totalTopLeft = new TLcdXYZPoint(focusPoint.getX() - fixedCharHeight * sinA * numlines,
                                                   focusPoint.getY() + fixedCharHeight * cosA * numlines,
                                                   0);
      // x advances along the line and y drops by one character height per newline, both in the
      // unrotated text frame.
      double x = 0;
      double y = 0;
      for (int i = 0; i < textString.length(); i++) {
        if (textString.charAt(i) == '\n') {
          // Go to the next line.
          y -= fixedCharHeight;
          x = 0;
        } else if (textString.charAt(i) == '\r') {
              /* ignore this character */
        } else {
          // Each local offset (x, y) is rotated by the text angle and added to the start corner.
          TLcdXYZPoint topLeftPoint = new TLcdXYZPoint(totalTopLeft.getX() + cosA * x - sinA * y,
                                                       totalTopLeft.getY() + sinA * x + cosA * y,
                                                       0);

          // Get the width of the character we need to display and draw the character.
          String charString = Character.toString(textString.charAt(i));
          // The width of the doubled character minus the width of the single one gives the advance
          // of one character; if "W" measures 12 and "WW" 22, the advance is 10.
          String doubledCharString = charString + charString;
          double currentCharWidth = textureFont.getStringWidth(doubledCharString, fixedCharWidth) - textureFont
              .getStringWidth(charString, fixedCharWidth);
          // A geodetic model reference switches measurement to its ellipsoid; any other reference
          // keeps ellipsoid null and uses Cartesian distances.
          ILcdEllipsoid ellipsoid = null;
          ILcdModelReference modelRef = aGLContext.getLayer().getModel().getModelReference();
          if (modelRef instanceof ILcdGeodeticReference) {
            ellipsoid = ((ILcdGeodeticReference) modelRef).getGeodeticDatum().getEllipsoid();
          }

          // Center of the character cell: half the advance along the line and half a character
          // height across it.
          TLcdXYZPoint middlePoint = new TLcdXYZPoint(totalTopLeft.getX() + cosA * (x + currentCharWidth * 0.5) - sinA * (y - 0.5 * fixedCharHeight),
                                                      totalTopLeft.getY() + sinA * (x + currentCharWidth * 0.5) + cosA * (y - 0.5 * fixedCharHeight),
                                                      0);
          // Same along-line position as the center but on the line's starting edge, so its world
          // image minus the center's gives the in-plane direction across the line.
          TLcdXYZPoint middlePointNormalX = new TLcdXYZPoint(totalTopLeft.getX() + cosA * (x + currentCharWidth * 0.5) - sinA * y,
                                                             totalTopLeft.getY() + sinA * (x + currentCharWidth * 0.5) + cosA * y,
                                                             0);
          // Same across-line position as the center but at the cell's leading edge, so it gives
          // the in-plane direction along the line.
          TLcdXYZPoint middlePointNormalY = new TLcdXYZPoint(totalTopLeft.getX() + cosA * x - sinA * (y - 0.5 * fixedCharHeight),
                                                             totalTopLeft.getY() + sinA * x + cosA * (y - 0.5 * fixedCharHeight),
                                                             0);
          // The center raised in Z; its world image minus the center's gives the local up
          // direction used to build the surface axes.
          TLcdXYZPoint middlePointNormalZ = new TLcdXYZPoint(totalTopLeft.getX() + cosA * (x + currentCharWidth * 0.5) - sinA * (y - 0.5 * fixedCharHeight),
                                                             totalTopLeft.getY() + sinA * (x + currentCharWidth * 0.5) + cosA * (y - 0.5 * fixedCharHeight),
                                                             10000);
          // Cell corner at the measured advance, used for charWidthWorld.
          TLcdXYZPoint topRightPoint = new TLcdXYZPoint(totalTopLeft.getX() + cosA * (x + currentCharWidth) - sinA * y,
                                                        totalTopLeft.getY() + sinA * (x + currentCharWidth) + cosA * y,
                                                        0);
          // Cell corner at the nominal character width, used for charFixedWidthWorld, which can
          // limit drawSize.
          TLcdXYZPoint topRightPointFixed = new TLcdXYZPoint(totalTopLeft.getX() + cosA * (x + fixedCharWidth) - sinA * y,
                                                             totalTopLeft.getY() + sinA * (x + fixedCharWidth) + cosA * y,
                                                             0);
          // Only its distance from topLeftPoint is used, so it measures one character height
          // whichever side it lies on.
          TLcdXYZPoint bottomLeftPoint = new TLcdXYZPoint(totalTopLeft.getX() + cosA * x - sinA * (y + fixedCharHeight),
                                                          totalTopLeft.getY() + sinA * x + cosA * (y + fixedCharHeight),
                                                          0);


          // Determine the size in world coordinates for the character.
          final double charHeightWorld;
          final double charWidthWorld;
          final double charFixedWidthWorld;

          // On a geodetic reference the cell sizes are distances over the ellipsoid; otherwise
          // they are straight 2D distances in model units.
          if (ellipsoid != null) {
            charHeightWorld = ellipsoid.geodesicDistance(topLeftPoint.getX(),
                                                         topLeftPoint.getY(),
                                                         bottomLeftPoint.getX(),
                                                         bottomLeftPoint.getY());
            charWidthWorld = ellipsoid.geodesicDistance(topLeftPoint.getX(),
                                                        topLeftPoint.getY(),
                                                        topRightPoint.getX(),
                                                        topRightPoint.getY());
            charFixedWidthWorld = ellipsoid.geodesicDistance(topLeftPoint.getX(),
                                                             topLeftPoint.getY(),
                                                             topRightPointFixed.getX(),
                                                             topRightPointFixed.getY());
          } else {
            charHeightWorld = TLcdCartesian.distance2D(topLeftPoint.getX(),
                                                       topLeftPoint.getY(),
                                                       bottomLeftPoint.getX(),
                                                       bottomLeftPoint.getY());
            charWidthWorld = TLcdCartesian.distance2D(topLeftPoint.getX(),
                                                      topLeftPoint.getY(),
                                                      topRightPoint.getX(),
                                                      topRightPoint.getY());
            charFixedWidthWorld = TLcdCartesian.distance2D(topLeftPoint.getX(),
                                                           topLeftPoint.getY(),
                                                           topRightPointFixed.getX(),
                                                           topRightPointFixed.getY());
          }

          // Transform 4 model points to world points.
          TLcdXYZFloatPoint middleWorld = new TLcdXYZFloatPoint();
          TLcdXYZFloatPoint middleNormalXWorld = new TLcdXYZFloatPoint();
          TLcdXYZFloatPoint middleNormalYWorld = new TLcdXYZFloatPoint();
          TLcdXYZFloatPoint middleNormalZWorld = new TLcdXYZFloatPoint();

          // A failed transformation is logged, not thrown, and the layout carries on for this and
          // later characters.
          try {
            aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(middlePoint, middleWorld);
            aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(middlePointNormalX, middleNormalXWorld);
            aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(middlePointNormalY, middleNormalYWorld);
            aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(middlePointNormalZ, middleNormalZWorld);
          } catch (TLcdOutOfBoundsException e) {
            LOGGER.error(e.getMessage(), e);
             }

          // Offsets from the world center: normalZ points to the raised point, and normalX and
          // normalY point to the two edge points.
          Vector3d normalZ = new Vector3d();
          normalZ.sub(toVector3d(middleNormalZWorld), toVector3d(middleWorld));
          Vector3d normalX = new Vector3d();
          normalX.sub(toVector3d(middleNormalXWorld), toVector3d(middleWorld));
          Vector3d normalY = new Vector3d();
          normalY.sub(toVector3d(middleNormalYWorld), toVector3d(middleWorld));

          // Crossing the up vector with each in-plane offset yields a direction perpendicular to
          // both, so the quad axes lie in the plane normal to the local up direction.
          Vector3d axisX = new Vector3d();
          axisX.cross(normalZ, normalX);
          Vector3d axisY = new Vector3d();
          axisY.cross(normalZ, normalY);

          axisX.normalize();
          axisY.normalize();
          normalZ.normalize();
          // After normalizing, the axes are scaled to half the cell width and half the cell
          // height, so the center plus or minus both gives the cell corners.
          axisX.scale(charWidthWorld * 0.5);
          axisY.scale(charHeightWorld * 0.5);

          TLcdXYZFloatPoint topLeftWorld = new TLcdXYZFloatPoint(
              middleWorld.getX() + axisX.x + axisY.x, middleWorld.getY() + axisX.y + axisY.y,
              middleWorld.getZ() + axisX.z + axisY.z);
          TLcdXYZFloatPoint topRightWorld = new TLcdXYZFloatPoint(
              middleWorld.getX() - axisX.x + axisY.x, middleWorld.getY() - axisX.y + axisY.y,
              middleWorld.getZ() - axisX.z + axisY.z);
          TLcdXYZFloatPoint bottomLeftWorld = new TLcdXYZFloatPoint(
              middleWorld.getX() + axisX.x - axisY.x, middleWorld.getY() + axisX.y - axisY.y,
              middleWorld.getZ() + axisX.z - axisY.z);

          // Line from Top Left to top right is parallel with the X-axis
          Vector3d topLeft3d = new Vector3d(topLeftWorld.getX(), topLeftWorld.getY(), topLeftWorld.getZ());
          // xDir becomes the unit direction from the top-left to the top-right world corner.
          Vector3d xDir = new Vector3d(topRightWorld.getX(), topRightWorld.getY(), topRightWorld.getZ());
          xDir.sub(topLeft3d);
          xDir.normalize();

          // Vector from Top Left to Bottom Left is preferably parallel with the Y-axis
          // but may include an offset due to perspective
          Vector3d bottomLeft3d = new Vector3d(bottomLeftWorld.getX(), bottomLeftWorld.getY(), bottomLeftWorld.getZ());
          Vector3d yDir = new Vector3d();
          yDir.sub(bottomLeft3d, topLeft3d);
          yDir.normalize();
          // The next lines remove the offset due to perspective.
          Vector3d xDirTemp = new Vector3d(xDir);
          // Subtracting the part of yDir that lies along xDir leaves yDir perpendicular to xDir,
          // so the quad is a true rectangle once yDir is normalized again.
          xDirTemp.scale(yDir.dot(xDir));
          yDir.sub(xDirTemp);
          yDir.normalize();

          // The glyph height is the smaller of the world cell height and the world nominal width,
          // so a narrow nominal width limits the glyph size.
          float drawSize = (float) Math.min(charHeightWorld, charFixedWidthWorld);
          // The width follows the glyph's own proportions: with drawSize 100, aspect 1 and a glyph
          // 8 wide and 16 high, charw is 50.
          float charw = drawSize * getTextureFont().getAspect() * getTextureFont()
              .getGlyphWidth(textString.charAt(i)) / getTextureFont().getGlyphHeight(textString.charAt(i));
          // The corners are stored as the start point, plus charw along xDir, plus drawSize along
          // yDir as well, and drawSize along yDir alone, which traces the quad edge by edge.
          fGlyphVertices[12 * i + 0] = (float) topLeft3d.x;
          fGlyphVertices[12 * i + 1] = (float) topLeft3d.y;
          fGlyphVertices[12 * i + 2] = (float) topLeft3d.z;
          fGlyphVertices[12 * i + 3] = (float) (topLeft3d.x + charw * xDir.x);
          fGlyphVertices[12 * i + 4] = (float) (topLeft3d.y + charw * xDir.y);
          fGlyphVertices[12 * i + 5] = (float) (topLeft3d.z + charw * xDir.z);
          fGlyphVertices[12 * i + 6] = (float) (topLeft3d.x + charw * xDir.x + drawSize * yDir.x);
          fGlyphVertices[12 * i + 7] = (float) (topLeft3d.y + charw * xDir.y + drawSize * yDir.y);
          fGlyphVertices[12 * i + 8] = (float) (topLeft3d.z + charw * xDir.z + drawSize * yDir.z);
          fGlyphVertices[12 * i + 9] = (float) (topLeft3d.x + drawSize * yDir.x);
          fGlyphVertices[12 * i + 10] = (float) (topLeft3d.y + drawSize * yDir.y);
          fGlyphVertices[12 * i + 11] = (float) (topLeft3d.z + drawSize * yDir.z);
          // The next character starts at the measured advance, not at charw, so the quad width and
          // the spacing can differ.
          x += currentCharWidth;

        }
      }

      // This is set only after every character is laid out; the early return above leaves it
      // false.
      fCacheValid = true;
    }

    // Enable blending for transparent text and set the correct OpenGL rendering attributes.
    gl.glPushAttrib(1048575); // GL_ALL_ATTRIB_BITS
    gl.glEnable(3042); // GL_BLEND
    gl.glEnable(3008); // GL_ALPHA_TEST
    gl.glBlendFunc(770, 771); // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
    gl.glAlphaFunc(516, 0.001f); // GL_GREATER
    gl.glDisable(2896); // GL_LIGHTING

    // Set the color and background color of the text.
    Color backgroundColor = getBackgroundColor();
    // A null color, or one whose channels and alpha are all zero, means no background: modulating
    // with opaque white keeps the font texture's own color.
    if (backgroundColor == null || backgroundColor.getRGB() == 0) {
      gl.glTexEnvi(8960, 8704, 8448); // GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE
      gl.glColor4f(1, 1, 1, 1);
    } else {
      gl.glTexEnvi(8960, 8704, 8449); // GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_DECAL
      // In decal mode the texture's alpha blends its color over this fragment color, so the
      // background color shows where the glyph is transparent.
      gl.glColor4f(backgroundColor.getRed() / 255.0f,
                   backgroundColor.getGreen() / 255.0f,
                   backgroundColor.getBlue() / 255.0f,
                   fBackgroundColor.getAlpha() / 255.0f);
    }
    // The array may come from an earlier paint; glyph positions follow character indices in
    // textString.
    getTextureFont().drawString(aGLDrawable, fGlyphVertices, textString);
    // Restores the state saved by glPushAttrib, so later painting sees the GL state that was in
    // place before.
    gl.glPopAttrib();
  }

  /**
   * Equal text and the same font instance let paint reuse the stored vertices; the background
   * color is not compared because it is applied on every paint.
   */
  private boolean matchesCache(TLcdXYText aText1, TLcdXYText aText2) {
    if (!aText1.equals(aText2)) { return false; }
    if (fCachedTextureFont != fTextureFont) { return false; }
    return true;
  }

}
