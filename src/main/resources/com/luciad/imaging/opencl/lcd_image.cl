/*
 * OpenCL implementation of the built-in functions of image kernels (com/luciad/imaging/lcd_image.h),
 * put before every kernel the OpenCL imaging engine compiles (ClProgram). The generated code hands
 * every image2d_t argument on together with its transformation_t (KernelArgMetadata of
 * ImageKernelProgram).
 */

/*
 * KernelArgMetadata, 160 bytes of floats:
 *   forward[3]: 3 rows of 4 floats mapping an output pixel (x, y, 1) to a pixel of this image;
 *   inverse[3]: the inverse mapping;
 *   geometry: the image's global offset (x, y) and its width and height in pixels;
 *   normalizeScale, normalizeOffset: the stored values v become v * scale + offset;
 *   noData: per band the (normalized) value that marks no data, NAN for none.
 */
typedef struct {
  float4 forward[3];
  float4 inverse[3];
  float4 geometry;
  float4 normalizeScale;
  float4 normalizeOffset;
  float4 noData;
} transformation_t;

/* The output pixel of this work item. */
int2 dest_coord() {
  return (int2)((int) get_global_id(0), (int) get_global_id(1));
}

/* Whether the pixel lies inside the (output) image. */
int image_contains_i_for_write_only_image(write_only image2d_t image, constant transformation_t* trans, int2 coord) {
  return coord.x >= 0 && coord.y >= 0 && coord.x < (int) trans->geometry.z && coord.y < (int) trans->geometry.w;
}

/* A normalized value as the (output) image stores it; no data (NAN) becomes the image's no-data value. */
float4 denormalize_pixel(float4 value, constant transformation_t* trans) {
  float4 stored = (value - trans->normalizeOffset) / trans->normalizeScale;
  return select(stored, trans->noData, isnan(value));
}

/* A stored value of the image, normalized; the image's no-data values become NAN. */
float4 normalize_pixel(float4 value, constant transformation_t* trans) {
  float4 normalized = value * trans->normalizeScale + trans->normalizeOffset;
  return select(normalized, (float4)(NAN), isequal(normalized, trans->noData));
}

float2 image_coord(read_only image2d_t image, constant transformation_t* trans) {
  float2 out = convert_float2(dest_coord()) + (float2)(0.5f, 0.5f);
  float x = trans->forward[0].x * out.x + trans->forward[0].y * out.y + trans->forward[0].z;
  float y = trans->forward[1].x * out.x + trans->forward[1].y * out.y + trans->forward[1].z;
  return (float2)(x, y) + trans->geometry.xy;
}

float2 image_size(read_only image2d_t image, constant transformation_t* trans) {
  return trans->geometry.zw;
}

constant sampler_t lcd_nearest_sampler = CLK_NORMALIZED_COORDS_FALSE | CLK_ADDRESS_CLAMP_TO_EDGE | CLK_FILTER_NEAREST;

/* The normalized value of the pixel (local pixel indices), NAN outside the image. */
float4 lcd_read_pixel(read_only image2d_t image, constant transformation_t* trans, int2 pixel) {
  if (pixel.x < 0 || pixel.y < 0 || pixel.x >= (int) trans->geometry.z || pixel.y >= (int) trans->geometry.w) {
    return (float4)(NAN);
  }
  return normalize_pixel(read_imagef(image, lcd_nearest_sampler, pixel), trans);
}

float4 sample_nearest_f(read_only image2d_t image, constant transformation_t* trans, float2 coord) {
  float2 position = coord - trans->geometry.xy;
  return lcd_read_pixel(image, trans, convert_int2(floor(position)));
}

float4 sample_linear_f(read_only image2d_t image, constant transformation_t* trans, float2 coord) {
  float2 position = coord - trans->geometry.xy - (float2)(0.5f, 0.5f);
  float2 base = floor(position);
  float2 t = position - base;
  int2 p = convert_int2(base);
  float4 v00 = lcd_read_pixel(image, trans, p);
  float4 v10 = lcd_read_pixel(image, trans, p + (int2)(1, 0));
  float4 v01 = lcd_read_pixel(image, trans, p + (int2)(0, 1));
  float4 v11 = lcd_read_pixel(image, trans, p + (int2)(1, 1));
  return mix(mix(v00, v10, t.x), mix(v01, v11, t.x), t.y);
}
