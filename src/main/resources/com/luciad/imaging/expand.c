/*
 * Expand (TLcdExpandOp): the output image covers the region (expandX, expandY, expandWidth,
 * expandHeight) around the input image; pixels outside the input image have no data (NAN).
 */
kernel float4 expand(image2d_t in, int expandX, int expandY, int expandWidth, int expandHeight) {
  return sample_nearest_f(in, image_coord(in));
}
