/*
 * Composite (TLcdCompositeOp): the second image drawn over the first one (source over, the last band
 * being the alpha band); where the second image has no data the first one shows.
 */
kernel float4 composite(image2d_t inputImage, image2d_t secondImage) {
  float2 c1 = image_coord(inputImage);
  float2 c2 = image_coord(secondImage);
  float4 bottom = sample_nearest_f(inputImage, c1);
  float4 top = sample_nearest_f(secondImage, c2);
  if (any(isnan(top))) {
    return bottom;
  }
  if (any(isnan(bottom))) {
    return top;
  }
  float alpha = top.w + bottom.w * (1.0f - top.w);
  if (alpha <= 0.0f) {
    return float4(0.0f, 0.0f, 0.0f, 0.0f);
  }
  float4 out = (top * top.w + bottom * bottom.w * (1.0f - top.w)) / alpha;
  out.w = alpha;
  return out;
}
