package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.aL;
import com.luciad.util.aM;
import com.luciad.view.C;

/**
 * Transformation that rejects every conversion, used for models without a valid geo reference.
 */
public class TLcyAIXM5LayerFactory$NoBoundsTransformation implements com.luciad.transformation.b {
  /**
   * Holds its state only so that it can be cloned and queried; every conversion method throws.
   */
  private ILcdModelReference fModelReference;
  private C extraTransformation;

  @Override
  public Object clone() {
    try {
      TLcyAIXM5LayerFactory$NoBoundsTransformation result = (TLcyAIXM5LayerFactory$NoBoundsTransformation) super
          .clone();
      // The model reference is cloned, so a clone never shares it with the original.
      if (fModelReference != null) {
        result.setModelReference((ILcdModelReference) fModelReference.clone());
      }
      if (extraTransformation != null) {
        result.c((C) extraTransformation.clone());
      }
      return result;
    } catch (CloneNotSupportedException e) {
      // super.clone cannot fail unless the class stops being Cloneable, so a failure is rethrown
      // unchecked.
      throw new RuntimeException(e);
    }
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
  }

  @Override
  public C cvH() {
    return extraTransformation;
  }

  @Override
  public void c(C aTransformation2D) {
    extraTransformation = aTransformation2D;
  }

  @Override
  public void f(ILcdPoint aModelPoint, ILcd2DEditablePoint aDestinationShape)
      throws aM {
    // Each conversion throws and reports the model reference that could not be used.
    throw new aM("No valid geo reference: " + fModelReference);
  }

  @Override
  public void d(ILcdPoint aModelPoint, x aDestinationBounds)
      throws aM {
    throw new aM("No valid geo reference: " + fModelReference);
  }

  @Override
  public void c(com.luciad.shape.i aWorldPoint, com.luciad.shape.shape2D.m aDestinationPoint)
      throws aL {
    throw new aL("No valid geo reference: " + fModelReference);
  }

  @Override
  public void b(com.luciad.shape.i aWorldPoint, com.luciad.shape.b.v aDestinationBounds)
      throws aM {
    throw new aM("No valid geo reference: " + fModelReference);
  }
}
