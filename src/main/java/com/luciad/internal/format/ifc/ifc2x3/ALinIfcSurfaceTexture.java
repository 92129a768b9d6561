package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcSurfaceTexture specifies how textures are mapped onto surfaces.</p>
 */
public abstract class ALinIfcSurfaceTexture extends ALinIfc {

  /**
   * <p>Whether the texture is repeated in the S texture space direction.</p>
   */
  private Boolean repeatS;

  /**
   * <p>Whether the texture is repeated in the T texture space direction.</p>
   */
  private Boolean repeatT;

  /**
   * <p>Indicates how the texture is to be used.</p>
   */
  private ELinIfcSurfaceTextureEnum textureType;

  /**
   * <p>Transformation applied to the texture mapping coordinates.</p>
   */
  private TLinIfcCartesianTransformationOperator2D textureTransform;

  /**
   * Returns the value of the receiver's {@link #repeatS} attribute.
   *
   * @return the value of the receiver's {@link #repeatS} attribute.
   * @see #setRepeatS(Boolean)
   */
  public Boolean isRepeatS() {
    // Returns a Boolean, so the value may be null when unset; unboxing it without a check throws.
    return repeatS;
  }

  /**
   * Sets the value of the receiver's {@link #repeatS} attribute.
   *
   * @param aNewValue the new value for the {@link #repeatS} attribute.
   * @see #isRepeatS()
   */
  public void setRepeatS(Boolean aNewValue) {
    // Null leaves the repeat behaviour unspecified rather than false.
    this.repeatS = aNewValue;
  }

  /**
   * Returns the value of the receiver's {@link #repeatT} attribute.
   *
   * @return the value of the receiver's {@link #repeatT} attribute.
   * @see #setRepeatT(Boolean)
   */
  public Boolean isRepeatT() {
    // Same nullable Boolean rule as repeatS; check for null before unboxing.
    return repeatT;
  }

  /**
   * Sets the value of the receiver's {@link #repeatT} attribute.
   *
   * @param aNewValue the new value for the {@link #repeatT} attribute.
   * @see #isRepeatT()
   */
  public void setRepeatT(Boolean aNewValue) {
    // Null is stored as given; no default is substituted.
    this.repeatT = aNewValue;
  }

  /**
   * Returns the value of the receiver's {@link #textureType} attribute.
   *
   * @return the value of the receiver's {@link #textureType} attribute.
   * @see #setTextureType(ELinIfcSurfaceTextureEnum)
   */
  public ELinIfcSurfaceTextureEnum getTextureType() {
    // Null until a texture type is set.
    return textureType;
  }

  /**
   * Sets the value of the receiver's {@link #textureType} attribute.
   *
   * @param aNewValue the new value for the {@link #textureType} attribute.
   * @see #getTextureType()
   */
  public void setTextureType(ELinIfcSurfaceTextureEnum aNewValue) {
    // Stored without validation.
    textureType = aNewValue;
  }

  /**
   * Returns the value of the receiver's {@link #textureTransform} attribute.
   *
   * @return the value of the receiver's {@link #textureTransform} attribute.
   * @see #setTextureTransform(TLinIfcCartesianTransformationOperator2D)
   */
  public TLinIfcCartesianTransformationOperator2D getTextureTransform() {
    // Null when no transform was given.
    return textureTransform;
  }

  /**
   * Sets the value of the receiver's {@link #textureTransform} attribute.
   *
   * @param aNewValue the new value for the {@link #textureTransform} attribute.
   * @see #getTextureTransform()
   */
  public void setTextureTransform(TLinIfcCartesianTransformationOperator2D aNewValue) {
    // Stored by reference, so a shared operator object changes for every texture that holds it.
    textureTransform = aNewValue;
  }

  /**
   * Each concrete texture kind must implement its own dispatch.
   */
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
