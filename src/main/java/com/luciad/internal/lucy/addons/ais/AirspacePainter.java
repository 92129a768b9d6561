/*
 * Paints airspaces in OpenGL as filled and outlined extrusions produced by
 * AirspacePaintableFactory, with selection painting switched off. Fill color and transparency
 * alpha are kept in fields because each of their setters rebuilds the whole fill style provider
 * from both, so changing one keeps the other. Each style provider pairs a normal style with a red
 * one, and the red fill always uses alpha 0.5.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.airspace.TLcdAirspaceModelDescriptor;
import com.luciad.internal.lucy.opengl.OutlineStyleProvider;
import com.luciad.view.opengl.ILcdGLTransparencyAlphaCapable;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;
import com.luciad.view.opengl.style.TLcdGLFillStyle;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;

public class AirspacePainter extends TLcdGLPaintablePainter2 implements ILcdGLTransparencyAlphaCapable {
  private Color fillColor;
  private float fTransparency = 0.5f;

  public AirspacePainter(TLcdAirspaceModelDescriptor aModelDescriptor) {
    setPaintableFactory(new AirspacePaintableFactory(aModelDescriptor));
    setPaintFill(true);
    setPaintOutline(true);
    setPaintSelection(false);
    setFillColor(Color.blue);
    // This call must come after setFillColor, because it rebuilds the fill style from fillColor,
    // which is still null before that call.
    setTransparencyAlpha(0.5f);
    setOutlineColor(new Color(54, 194, 224));
  }

  public void setOutlineColor(Color aOutlineColor) {
    // A new provider replaces the previous one on every call, and both outline styles use width
    // 0.25.
    setOutlineStyleProvider(new OutlineStyleProvider<>(
        new TLcdGLOutlineStyle(aOutlineColor, 0.25f),
        new TLcdGLOutlineStyle(Color.red, 0.25f)));
  }

  public void setFillColor(Color aFillColor) {
    fillColor = aFillColor;
    setFillStyleProvider(new OutlineStyleProvider<>(
        new TLcdGLFillStyle(fillColor, fTransparency),
        new TLcdGLFillStyle(Color.red, 0.5f)));
  }

  @Override
  public void setTransparencyAlpha(float aTransparency) {
    fTransparency = aTransparency;
    // The value is clamped into 0..1 before it reaches the fill style: 1.3 becomes 1.0 and -0.2
    // becomes 0.0.
    if (fTransparency > 1.0f) {
      fTransparency = 1.0f;
    } else if (fTransparency < 0.0f) {
      fTransparency = 0.0f;
    }
    setFillStyleProvider(new OutlineStyleProvider<>(
        new TLcdGLFillStyle(fillColor, fTransparency),
        new TLcdGLFillStyle(Color.red, 0.5f)));
  }

  @Override
  public float getTransparencyAlpha() {
    return fTransparency;
  }
}
