/*
 * Crop (TLcdCropOp): the output image is the region (cropX, cropY, cropWidth, cropHeight) of the
 * input image; the engine maps each output pixel onto the input pixel it covers.
 */
kernel float4 crop(image2d_t in, int cropX, int cropY, int cropWidth, int cropHeight) {
  return sample_nearest_f(in, image_coord(in));
}
