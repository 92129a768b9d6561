/*
 * Composition of several images into one (CompositeOperation of the OpenCL imaging engine): the
 * kernel runs once per input image, over the output pixels that image covers, and copies the
 * input's pixels into the output.
 */
kernel float4 opencl_composite(image2d_t in) {
  return sample_nearest_f(in, image_coord(in));
}
