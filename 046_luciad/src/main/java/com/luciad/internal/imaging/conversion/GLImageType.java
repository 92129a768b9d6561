/*
 * Value object with final fields pairing the three OpenGL integer codes used to upload a texture
 * (internal format, pixel format, pixel type) with a normalized flag and the ChannelFormat of the
 * source data. Equality and hashing cover all five fields, so instances can be HashSet members, as
 * GLSupportedImageTypes uses them when matching registry types against the set it builds.
 */
package com.luciad.internal.imaging.conversion;

/**
 * ImageType for OpenGL, used to upload and render data.
 */
public class GLImageType {

  private final int glInternalFormat;
  private final int glPixelFormat;
  private final int glPixelType;
  private final boolean normalized;
  private final ChannelFormat dataType;

  public GLImageType(int aGLInternalFormat, int aGLPixelFormat, int aGLPixelType, boolean aNormalized, ChannelFormat aDataType) {
    glInternalFormat = aGLInternalFormat;
    glPixelFormat = aGLPixelFormat;
    glPixelType = aGLPixelType;
    normalized = aNormalized;
    dataType = aDataType;
  }

  public int getGlInternalFormat() {
    return glInternalFormat;
  }

  public int getGlPixelFormat() {
    return glPixelFormat;
  }

  public int getGlPixelType() {
    return glPixelType;
  }

  public boolean isNormalized() {
    return normalized;
  }

  public ChannelFormat getDataType() {
    return dataType;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof GLImageType))
      return false;
    GLImageType that = (GLImageType) obj;
    if (glInternalFormat != that.glInternalFormat)
      return false;
    if (glPixelFormat != that.glPixelFormat)
      return false;
    if (glPixelType != that.glPixelType)
      return false;
    if (normalized != that.normalized)
      return false;
    // This instance's dataType is dereferenced without a null check, so it must be non-null when
    // equals reaches this point.
    return dataType.equals(that.dataType);
  }

  @Override
  public int hashCode() {
    // Combines the same five fields that equals compares with the usual multiplier 31, so equal
    // objects get equal hashes; normalized contributes 1 or 0.
    int result = glInternalFormat;
    result = 31 * result + glPixelFormat;
    result = 31 * result + glPixelType;
    result = 31 * result + (normalized ? 1 : 0);
    result = 31 * result + dataType.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // The data type is left out, so two types differing only in data type print the same.
    return "GLImageType{" +
           "GLInternalFormat=" + glInternalFormat +
           ", GLPixelFormat=" + glPixelFormat +
           ", GLPixelType=" + glPixelType +
           ", Normalized=" + normalized +
           '}';
  }
}
