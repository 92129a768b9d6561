/*
 * Binary operation (TLcdBinaryOp) on two images, band by band. operation: the Operation ordinal
 * (0 ADD, 1 SUBTRACT, 2 MULTIPLY, 3 DIVIDE, 4 MIN, 5 MAX).
 */
kernel float4 binary(image2d_t inputImage, image2d_t secondImage, int operation) {
  float4 a = sample_nearest_f(inputImage, image_coord(inputImage));
  float4 b = sample_nearest_f(secondImage, image_coord(secondImage));
  if (operation == 0) {
    return a + b;
  }
  if (operation == 1) {
    return a - b;
  }
  if (operation == 2) {
    return a * b;
  }
  if (operation == 3) {
    return a / b;
  }
  if (operation == 4) {
    return min(a, b);
  }
  return max(a, b);
}
