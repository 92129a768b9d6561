/*
 * Generalize NaN (TLcdColorConvertOp): a pixel of which one band has no data (NAN) gets no data in
 * all of its bands.
 */
kernel float4 generalize_nan(image2d_t in) {
  float4 s = sample_nearest_f(in, image_coord(in));
  if (any(isnan(s))) {
    return (float4)NAN;
  }
  return s;
}
