/*
 * Resize (TLcdResizeOp): the input image scaled by scaleX, scaleY; the engine maps each output pixel
 * onto the input image. interpolation: the ELcdInterpolationType ordinal (0: NONE, the nearest pixel;
 * otherwise linear).
 */
kernel float4 resize(image2d_t in, float scaleX, float scaleY, int interpolation) {
  float2 c = image_coord(in);
  if (interpolation == 0) {
    return sample_nearest_f(in, c);
  }
  return sample_linear_f(in, c);
}
