/*
 * Pixel rescale (TLcdPixelRescaleOp, TLcdSemanticsOp): every band value v becomes v * scale + offset,
 * with a scale and an offset per band.
 */
kernel float4 pixel_rescale(image2d_t in, float4 scales, float4 offsets) {
  float4 s = sample_nearest_f(in, image_coord(in));
  return s * scales + offsets;
}
