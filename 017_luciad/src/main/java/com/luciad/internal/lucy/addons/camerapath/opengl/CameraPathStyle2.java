/*
 * Acts as a GL style whose colour, width and dash are chosen again on each setUp from the paint
 * mode. The paint mode is turned into a bit mask, and CameraPathLineStyle maps that mask to a
 * colour and a width. The stipple is switched on only for PaintModeWrapper passes marked dashed.
 * setUp also saves the current depth function and replaces it, and cleanUp puts it back. That
 * saved value is shared state, so every setUp must be followed by its cleanUp before the next
 * setUp, or the first saved value is lost.
 */
package com.luciad.internal.lucy.addons.camerapath.opengl;

import com.luciad.internal.lucy.addons.camerapath.gxy.CameraPathLineStyle;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLTransparencyAlphaCapable;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLColorStyle;
import com.luciad.view.opengl.style.TLcdGLLineStyle;

import java.beans.PropertyChangeListener;

/**
 * A pseudo-style, that picks the correct color style or line style based upon the
 * paint mode.
 */
class CameraPathStyle2 implements ILcdGLTransparencyAlphaCapable, ILcdGLStyle {

  private TLcdGLColorStyle colorStyle;
  private TLcdGLLineStyle lineStyle;
  /**
   * A one-element array is used because glGetIntegerv writes its result into an array.
   */
  private int[] savedDepthFunc = new int[1];

  public CameraPathStyle2() {
    colorStyle = new TLcdGLColorStyle();
    lineStyle = new TLcdGLLineStyle();
    // The pattern is fixed here; each setUp only decides whether the stipple applies.
    lineStyle.setStipplePattern( ( short ) 0xFF );
    lineStyle.setSmooth( true );
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    // Listeners are registered only on the colour style, so changes made inside the line style are
    // not reported to them.
    colorStyle.addPropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    colorStyle.removePropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public void setUp( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLStyleMode aGLStyleMode, ILcdGLContext aGLContext ) {
    // Determine the "CameraPathLineStyle" mode relating to this given paint mode
    int mode = toStyleMode( aGLPaintMode );

    // Configure the color style
    colorStyle.setColor( CameraPathLineStyle.colorForMode( mode ) );
    // The alpha comes from the mode colour: an alpha of 128 gives 128/255, about 0.502. This
    // replaces any value set through setTransparencyAlpha on every setUp.
    colorStyle.setTransparencyAlpha( colorStyle.getColor().getAlpha() / 255f );
    colorStyle.setUp( aGLDrawable, aObject, aGLPaintMode, aGLStyleMode, aGLContext );

    // Configure the line style
    lineStyle.setStipple( aGLPaintMode instanceof PaintModeWrapper && ( ( PaintModeWrapper ) aGLPaintMode ).isPaintAsDashed() );
    lineStyle.setWidth( CameraPathLineStyle.widthForMode( mode ) );
    lineStyle.setUp( aGLDrawable, aObject, aGLPaintMode, aGLStyleMode, aGLContext );

    // Save GL_DEPTH_FUNC (2932) and switch to GL_LEQUAL (515)
    aGLDrawable.getGL().glGetIntegerv( 2932, savedDepthFunc );
    aGLDrawable.getGL().glDepthFunc( 515 );
  }

  @Override
  public void cleanUp( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLStyleMode aGLStyleMode, ILcdGLContext aGLContext ) {
    // Restores the depth function first, then undoes the line and colour styles in the reverse of
    // their setUp order.
    aGLDrawable.getGL().glDepthFunc( savedDepthFunc[0] );
    lineStyle.cleanUp( aGLDrawable, aObject, aGLPaintMode, aGLStyleMode, aGLContext );
    colorStyle.cleanUp( aGLDrawable, aObject, aGLPaintMode, aGLStyleMode, aGLContext );
  }

  @Override
  public float getTransparencyAlpha() {
    // Returns the colour style's alpha, which reflects the last setUp or setter call.
    return colorStyle.getTransparencyAlpha();
  }

  @Override
  public void setTransparencyAlpha( float aTransparencyAlpha ) {
    colorStyle.setTransparencyAlpha( aTransparencyAlpha );
  }

  /**
   * Bit 1 is always set and 0x20 is added for selected modes. Only a PaintModeWrapper adds exactly
   * one of 0x1000 or 0x2000 and exactly one of 0x8000 or 0x4000. For example, a selected, dashed,
   * major wrapper gives 1|0x20|0x1000|0x8000 = 0x9021, while an unselected plain mode gives just
   * 1.
   */
  private int toStyleMode( ILcdGLPaintMode aGLPaintMode ) {
    int mode = 1;
    if ( aGLPaintMode.isPaintAsSelected() ) {
      mode |= 0x20;
    }
    if ( aGLPaintMode instanceof PaintModeWrapper ) {
      if ( ( ( PaintModeWrapper ) aGLPaintMode ).isPaintAsDashed() ) {
        mode |= 0x1000;
      } else {
        mode |= 0x2000;
      }
      if ( ( ( PaintModeWrapper ) aGLPaintMode ).isPaintAsMajor() ) {
        mode |= 0x8000;
      } else {
        mode |= 0x4000;
      }
    }
    return mode;
  }
}
