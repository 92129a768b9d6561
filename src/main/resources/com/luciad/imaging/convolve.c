/*
 * Convolution (TLcdConvolveOp): each output pixel is the weighted sum of the input pixels in a
 * window of kernelWidth x kernelHeight pixels centred on it; the weights are given row by row.
 */
kernel float4 convolve(image2d_t in, float weights[], int kernelWidth, int kernelHeight) {
  float2 c = image_coord(in);
  int offX = -kernelWidth / 2;
  int offY = -kernelHeight / 2;
  float4 sum = float4(0.0f, 0.0f, 0.0f, 0.0f);
  for (int j = 0; j < kernelHeight; j++) {
    for (int i = 0; i < kernelWidth; i++) {
      float4 s = sample_nearest_f(in, c + float2(i + offX, j + offY));
      sum = sum + s * weights[i + j * kernelWidth];
    }
  }
  return sum;
}
