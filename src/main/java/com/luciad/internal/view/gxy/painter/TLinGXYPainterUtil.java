package com.luciad.internal.view.gxy.painter;

import com.luciad.util.TLcdPair;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class TLinGXYPainterUtil {

  // Resize cursors in clockwise order, starting at north
  private static Cursor[] sCursorResizing = new Cursor[]{
          new Cursor( Cursor.N_RESIZE_CURSOR ),
          new Cursor( Cursor.NE_RESIZE_CURSOR ),
          new Cursor( Cursor.E_RESIZE_CURSOR ),
          new Cursor( Cursor.SE_RESIZE_CURSOR ),
          new Cursor( Cursor.S_RESIZE_CURSOR ),
          new Cursor( Cursor.SW_RESIZE_CURSOR ),
          new Cursor( Cursor.W_RESIZE_CURSOR ),
          new Cursor( Cursor.NW_RESIZE_CURSOR )
  };

  /**
   * Returns the paint mode corresponding to the given edit mode.
   * The result always contains the flags 0x23, combined with 0x100 if the edit mode contains 0x100,
   * otherwise with 0x80 if the edit mode contains 0x80, otherwise with 0x40.
   */
  public static int editModeToPaintMode( int aEditMode ) {
    // The three flags are mutually exclusive in the result: 0x100 wins over 0x80, which wins over
    // 0x40. Example: edit mode 0x180 gives 0x23 | 0x100 = 0x123; edit mode 0 gives 0x23 | 0x40 =
    // 0x63.
    return 0x23 | (( aEditMode & 0x100 ) != 0 ?
                   256 :
                   ( ( aEditMode & 0x80 ) != 0 ?
                     128 :
                     64 ));
  }

  /**
   * Returns the edit mode corresponding to the given paint mode.
   * If none of the bits 0x40 and 0x100 are set, this method returns 128.
   */
  public static int paintModeToEditMode( int aPaintMode ) {
    // The checks run in the opposite order from editModeToPaintMode: 0x40 wins over 0x100. So a
    // paint mode with both bits set maps to 64, not 256.
    return ( aPaintMode & 0x40 ) != 0 ? 64 :
           ( aPaintMode & 0x100 ) != 0 ? 256 :
           128;
  }

  /**
   * Returns the edit mode for an edit that creates and/or reshapes an object: 256 for creation,
   * 128 for reshaping (both bits when both hold), and 64 (translation) when neither holds.
   */
  public static int editMode(boolean aCreation, boolean aReshaping) {
    int mode = (aCreation ? 256 : 0) | (aReshaping ? 128 : 0);
    return mode == 0 ? 64 : mode;
  }

  /**
   * Tests whether the creation bit (256) is set in the given edit mode.
   */
  public static boolean isCreatingEditMode(int aEditMode) {
    return (aEditMode & 256) != 0;
  }

  /**
   * Tests whether the reshaping bit (128) is set in the given edit mode.
   */
  public static boolean isReshapingEditMode(int aEditMode) {
    return (aEditMode & 128) != 0;
  }

  /**
   * Tests whether the creation bit is set in aPaintMode and returns true if it is.
   *
   * @param aPaintMode paint mode to test
   * @return true if the creation bit is contained in aPaintMode; false otherwise
   */
  public static boolean isCreatingPaintMode(int aPaintMode){
    return (aPaintMode & 0x100) != 0;
  }

  /**
   * Converts the given layer mode to a painter mode.
   * The editing flag is only set when aLayer is editable.
   *
   * @param aLayerMode the layer mode.
   */
  public static int layerModeToPainterMode( int aLayerMode, ILcdLayer aLayer ) {
    return layerPaintFlags( aLayerMode ) | layerEditFlags( aLayerMode, aLayer );
  }

  /**
   * Maps layer mode bit 1 to 0x10 and bit 2 to 0x20; other bits are ignored. Example: layer mode 3
   * gives 0x30.
   */
  private static int layerPaintFlags( int aLayerMode ) {
	  int result = 0;
	  if (( aLayerMode & 1 ) != 0) {
	    result |= 0x10;
	  }
	  if (( aLayerMode & 2 ) != 0) {
	    result |= 0x20;
	  }
	  return result;
  }

  /**
   * Bit 8 only yields flag 2 when the layer is both editable and supports editing. aLayer must be
   * non-null whenever bit 8 is set, because it is dereferenced then.
   */
  private static int layerEditFlags( int aLayerMode, ILcdLayer aLayer ) {
    int result = 0;
    if (( aLayerMode & 4 ) != 0) {
      result |= 1;
    }
    if (( aLayerMode & 8 ) != 0 && aLayer.isEditable() && aLayer.isEditableSupported()) {
      result |= 2;
    }
    return result;
  }

  /**
   * Returns the sensitivity to use.
   * If aGXYContext's sensitivity is a non-negative value, this method returns it.
   * Otherwise, aPainterDefault will be returned.
   *
   * @param aGXYContext      the GXYContext containing the sensitivity to use.
   * @param aPainterDefault  the default sensitivity to use.
   */
  public static int getSensitivity( ILcdGXYContext aGXYContext, int aPainterDefault ) {
    int sensitivity = aGXYContext.getSensitivity();
    return sensitivity >= 0 ? sensitivity : aPainterDefault;
  }

  /**
   * Returns the sensitivity to use when testing for picking a handle in edit mode.
   * If aGXYContext's sensitivity is a non-negative value, and larger than the handle size, this method returns it.
   * Otherwise, the handle size will be returned.
   *
   * @param aGXYContext      the GXYContext containing the sensitivity to use.
   * @param aHandleSize      the size of a handle.
   */
  public static int getSensitivityForHandles( ILcdGXYContext aGXYContext, int aHandleSize ) {
    int sensitivity = aGXYContext.getSensitivity();
    // Must take at least the size of a handle
    return sensitivity >= 0 ? Math.max( sensitivity, aHandleSize ) : aHandleSize;
  }

  /**
   * Determines whether (aX, aY) lies within aSensitivity pixels of (aTargetX, aTargetY) in both directions.
   */
  public static boolean isTouched( int aTargetX, int aTargetY, int aX, int aY, int aSensitivity ) {
    // This tests a square, not a circle: both bounds are inclusive, so sensitivity 0 only matches
    // the exact pixel.
    return ( aX >= aTargetX - aSensitivity
             && aY >= aTargetY - aSensitivity
             && aX <= aTargetX + aSensitivity
             && aY <= aTargetY + aSensitivity
    );
  }

  /**
   * Determines whether (aX, aY) lies within aSensitivity pixels of (aTargetX, aTargetY) in both
   * directions, for view coordinates with a fractional part.
   */
  public static boolean isTouched( double aTargetX, double aTargetY, double aX, double aY, int aSensitivity ) {
    // The same inclusive square test as the int form.
    return ( aX >= aTargetX - aSensitivity
             && aY >= aTargetY - aSensitivity
             && aX <= aTargetX + aSensitivity
             && aY <= aTargetY + aSensitivity
    );
  }

  /**
   * Tests whether the paint mode contains flags indicating that something has to be drawn.
   */
  public static boolean testPainterModeContent( int aMode ) {
    return ( aMode & 1 ) != 0 || ( aMode & 2 ) != 0 || ( aMode & 4 ) != 0;
  }

  /**
   * Tests whether the label paint mode contains flags indicating that something has to be drawn.
   *
   * @param aMode The style to test
   * @return true if something is to be drawn in the specified style, false otherwise
   */
  public static boolean testLabelPainterModeContent( int aMode ) {
    return ( aMode & 1 ) != 0 || ( aMode & 2 ) != 0 || ( aMode & 4 ) != 0;
  }

  /**
   * Returns the cursor representing resizing in the direction specified by aAzimuth,
   * measured clockwise starting from north.
   * @param aAzimuth the direction of resizing in decimal degrees
   * @return the resize Cursor
   */
  public static Cursor getResizeCursor(double aAzimuth){
    // Adding 22 degrees centres each 45 degree sector on its compass direction. Example: azimuth
    // 350 becomes 12 and gives index 0, north; azimuth 100 becomes 122 and gives index 2, east.
    // The normalized value is below 360, so the index stays in 0..7.
    int index = (int) (8 * normalizeAzimuth( aAzimuth + 22.) / 360.);
    return sCursorResizing[index];
  }

  /**
   * Enables the antialiasing if aEnable is true.
   * @return the previous antialiasing rendering hints, or null if aEnable is false
   */
  public static Object setAntiAliasing(Graphics aGraphics, boolean aEnable){
    Object result = null;
    if(aEnable) {
      // Both previous hints are captured before overwriting them, so that unSetAntiAliasing can
      // restore them. The cast requires aGraphics to be a Graphics2D.
      Object previous = ((Graphics2D)aGraphics).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Object previousText = ((Graphics2D)aGraphics).getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
      ((Graphics2D)aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      ((Graphics2D)aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      // The returned pair is the token unSetAntiAliasing expects. Callers should pass it back
      // unchanged, including null.
      result = new TLcdPair<Object, Object>(previous, previousText);
    }
    return result;
  }

  /**
   * Restores the antialiasing rendering hints returned by setAntiAliasing.
   */
  public static void unSetAntiAliasing(Graphics aGraphics, Object aPrevious){
    // A null token means setAntiAliasing changed nothing, so nothing is restored.
    if(aPrevious!=null) {
      TLcdPair<Object, Object> previousPair = (TLcdPair<Object, Object>) aPrevious;
      Object previous = previousPair.getKey();
      Object previousText = previousPair.getValue();
      ((Graphics2D)aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, previous != null ? previous : RenderingHints.VALUE_ANTIALIAS_DEFAULT);
      ((Graphics2D)aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, previousText != null ? previousText : RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
    }
  }

  /**
   * Normalizes the given azimuth to be between 0(included) and 360
   * @param aAzimuth the azimuth to be normalized
   * @return the normalized azimuth
   */
  private static double normalizeAzimuth(double aAzimuth){
    // Java's % keeps the sign of the dividend, so negative input needs the correction below.
    // Example: -30 % 360 = -30, which becomes 330.
    double normalized_azimuth = aAzimuth%360.0;
    if (normalized_azimuth < 0.0){
      normalized_azimuth += 360.0;
    }
    return normalized_azimuth;
  }

  /**
   * Rounds half up by flooring aValue + 0.5 without Math.floor: the cast truncates toward zero,
   * so negative non-integers need one subtracted. Only valid within int range.
   */
  public static int fastRound(double aValue) {
    aValue += 0.5;
    int castValue = (int) aValue;
    return (aValue >= 0 || (aValue == castValue)) ? castValue : (castValue - 1);
  }

  /**
   * Returns whether two values differ by less than the given tolerance: with 0.5 for view
   * coordinates, whether they fall on the same pixel.
   */
  public static boolean fastEquals(double aValue1, double aValue2, double aTolerance) {
    double difference = aValue1 - aValue2;
    return difference < aTolerance && difference > -aTolerance;
  }
}
