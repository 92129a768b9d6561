/*
 * Paints paintables with one color style that sits in both the fill and the outline composite
 * styles, and can switch the fill between plain alpha transparency and screen-door transparency.
 * The transparencyAlpha field is the single source of the alpha. In plain mode it goes to the
 * color style; in screen-door mode the color style stays opaque at 1 and the alpha goes to the
 * screen-door style, which is only ever part of the fill. Setters fire property changes through
 * the inherited support, and clone rebuilds all four styles so a copy never shares them with its
 * source.
 */
package com.luciad.internal.lucy.addons.g4j;

import com.luciad.view.opengl.ILcdGLTransparencyAlphaCapable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;
import com.luciad.view.opengl.style.TLcdGLColorStyle;
import com.luciad.view.opengl.style.TLcdGLCompositeStyle;
import com.luciad.view.opengl.style.TLcdGLScreenDoorTransparencyStyle;

import java.awt.Color;

/**
 * <code>G4JScreenDoorPainter</code> is a paintable painter that supports both
 * standard transparency and screen-door transparency.
 *
 * By default, this painter will render things with normal transparency, and not
 * with screen door transparency.
 */
public class G4JScreenDoorPainter extends TLcdGLPaintablePainter implements ILcdGLTransparencyAlphaCapable, Cloneable {

  /**
   * The composite styles hold the shared color style; the fill also gets the screen-door style
   * while that mode is on.
   */
  private TLcdGLCompositeStyle fillStyle = new TLcdGLCompositeStyle();
  private TLcdGLCompositeStyle outlineStyle = new TLcdGLCompositeStyle();
  private TLcdGLColorStyle colorStyle = new TLcdGLColorStyle(Color.cyan);
  private TLcdGLScreenDoorTransparencyStyle screenDoorStyle = new TLcdGLScreenDoorTransparencyStyle();

  /**
   * Starts off, which matches the constructor not adding the screen-door style to the fill.
   */
  private boolean screenDoorTransparency = false;
  private float transparencyAlpha = 1.f;

  public G4JScreenDoorPainter(ILcdGLPaintableFactory aPaintableFactory) {
    super(aPaintableFactory);

    fillStyle.addStyle(colorStyle);
    outlineStyle.addStyle(colorStyle);
    setFillStyle(fillStyle);
    setOutlineStyle(outlineStyle);

    // Both alpha holders start at 1, fully opaque.
    screenDoorStyle.setTransparencyAlpha(this.transparencyAlpha);
    colorStyle.setTransparencyAlpha(this.transparencyAlpha);
  }

  public G4JScreenDoorPainter(G4JScreenDoorPainter aPainter) {
    // Copies the factory, color and screen-door mode; setScreenDoorTransparency does the style
    // rewiring for the copy.
    this(aPainter.getPaintableFactory());
    setColor(aPainter.getColor());
    setScreenDoorTransparency(aPainter.isScreenDoorTransparency());
  }

  /**
   * Indicates if screen-door transparency should be used.
   *
   * @return <code>true</code> if screen-door transparency should be used, <code>false</code> otherwise.
   */
  public boolean isScreenDoorTransparency() {
    return screenDoorTransparency;
  }

  /**
   * Specifies if screen-door transparency should be used.
   * @param aScreenDoorTransparency <code>true</code> if screen-door transparency should be used, <code>false</code> otherwise.
   */
  public void setScreenDoorTransparency(boolean aScreenDoorTransparency) {
    // Does nothing when the mode is unchanged, so the fill never receives the screen-door style
    // twice.
    if (screenDoorTransparency != aScreenDoorTransparency) {
      // Branches on the old value. Leaving screen-door mode gives the alpha back to the color
      // style and removes the screen-door style; entering it makes the color opaque and adds the
      // screen-door style.
      if (screenDoorTransparency) {
        colorStyle.setTransparencyAlpha(this.transparencyAlpha);
        fillStyle.removeStyle(screenDoorStyle);
      }
      else {
        colorStyle.setTransparencyAlpha(1.0f);
        fillStyle.addStyle(screenDoorStyle);
      }

      screenDoorTransparency = aScreenDoorTransparency;
      // The old value is the negation of the new one, because this line is only reached on a
      // change.
      fPropertyChangeSupport.firePropertyChange("screenDoorTransparency", !screenDoorTransparency, screenDoorTransparency);
    }
  }

  public Color getColor() {
    return colorStyle.getColor();
  }

  public void setColor(Color aColor) {
    Color old_color = getColor();
    colorStyle.setColor(aColor);
    fPropertyChangeSupport.firePropertyChange("color", old_color, aColor);
  }

  @Override
  public float getTransparencyAlpha() {
    return transparencyAlpha;
  }

  @Override
  public void setTransparencyAlpha(float aAlpha) {
    float old_alpha = transparencyAlpha;
    this.transparencyAlpha = aAlpha;
    // Example: alpha 0.5 with screen-door off gives a color alpha of 0.5; with it on, the color
    // alpha is 1 and the screen-door alpha is 0.5.
    if (!isScreenDoorTransparency()) {
      colorStyle.setTransparencyAlpha(this.transparencyAlpha);
    }
    else {
      colorStyle.setTransparencyAlpha(1.0f);
    }
    // The screen-door style always tracks the alpha, even while it is not in the fill, so turning
    // the mode on later needs no extra update.
    screenDoorStyle.setTransparencyAlpha(this.transparencyAlpha);

    // Notify our listeners of this change.
    fPropertyChangeSupport.firePropertyChange("transparencyAlpha", Float.valueOf(old_alpha), Float.valueOf(this.transparencyAlpha));
  }

  @Override
  public Object clone() {
    try {
      G4JScreenDoorPainter clone = (G4JScreenDoorPainter) super.clone();
      // super.clone copies references, so without fresh styles a setColor on the clone would also
      // recolor the original.
      clone.fillStyle = new TLcdGLCompositeStyle();
      clone.outlineStyle = new TLcdGLCompositeStyle();
      clone.colorStyle = new TLcdGLColorStyle(getColor());
      clone.screenDoorStyle = new TLcdGLScreenDoorTransparencyStyle();
      clone.fillStyle.addStyle(clone.colorStyle);
      clone.outlineStyle.addStyle(clone.colorStyle);
      if (screenDoorTransparency) {
        clone.fillStyle.addStyle(clone.screenDoorStyle);
      }
      clone.setFillStyle(clone.fillStyle);
      clone.setOutlineStyle(clone.outlineStyle);
      clone.screenDoorStyle.setTransparencyAlpha(transparencyAlpha);
      // Same rule as setTransparencyAlpha: an opaque color in screen-door mode, the stored alpha
      // otherwise.
      clone.colorStyle.setTransparencyAlpha(screenDoorTransparency ? 1.0f : transparencyAlpha);
      return clone;
    } catch (CloneNotSupportedException e) {
      // Wrapped as an unchecked exception so that clone declares no checked exception.
      throw new RuntimeException(e);
    }
  }
}
