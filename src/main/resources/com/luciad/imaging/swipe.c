/*
 * Swipe (TLcdSwipeOp): left of swipeDistance (in pixels of the first image) the first image shows,
 * right of it the second one.
 */
kernel float4 swipe(image2d_t inputImage, image2d_t secondImage, int swipeDistance) {
  float2 c1 = image_coord(inputImage);
  if (c1.x < swipeDistance) {
    return sample_nearest_f(inputImage, c1);
  }
  return sample_nearest_f(secondImage, image_coord(secondImage));
}
