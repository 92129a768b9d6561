/*
 * OpenCL implementation of the built-in functions of the library's own kernels
 * (com/luciad/imaging/lcd_image_internal.h), put after lcd_image.cl. Lookup tables are images of
 * their entries (createLookupMetadata: identity transformation, no normalization); entry k covers
 * [k, k + 1). interpolation: the ELcdInterpolationType ordinal (0: NONE).
 */

constant sampler_t lcd_table_nearest_sampler = CLK_NORMALIZED_COORDS_FALSE | CLK_ADDRESS_CLAMP_TO_EDGE | CLK_FILTER_NEAREST;
constant sampler_t lcd_table_linear_sampler = CLK_NORMALIZED_COORDS_FALSE | CLK_ADDRESS_CLAMP_TO_EDGE | CLK_FILTER_LINEAR;

float4 lookup_2d(read_only image2d_t table, constant transformation_t* trans, float2 index, int interpolation) {
  if (interpolation == 0) {
    return read_imagef(table, lcd_table_nearest_sampler, index);
  }
  return read_imagef(table, lcd_table_linear_sampler, index);
}

float4 lookup_1d(read_only image2d_t table, constant transformation_t* trans, float index, int interpolation) {
  return lookup_2d(table, trans, (float2)(index, 0.5f), interpolation);
}

float4 lookup_3d(read_only image3d_t table, float3 index, int interpolation) {
  float4 coord = (float4)(index, 0.0f);
  if (interpolation == 0) {
    return read_imagef(table, lcd_table_nearest_sampler, coord);
  }
  return read_imagef(table, lcd_table_linear_sampler, coord);
}
