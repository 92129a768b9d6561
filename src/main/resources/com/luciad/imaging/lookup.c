/*
 * Lookup table kernels (TLcdColorLookupOp, TLcdIndexLookupOp, TLcdColorConvertOp).
 */

/*
 * Color lookup with a three-dimensional table: the red, green and blue values (0..1) of the input
 * select the table entry: index = value * scale + offset (scale: the table sizes minus 1, offset:
 * 0.5, the entry centres). alphaMode: the AlphaMode ordinal (0 KEEP the input alpha, 1 REPLACE it
 * by the table's, 2 MULTIPLY both).
 */
kernel float4 color_lookup(image2d_t in, image3d_t table, float3 offset, float3 scale, int alphaMode, int interpolation) {
  float4 s = sample_nearest_f(in, image_coord(in));
  float4 color = lookup_3d(table, float3(s.x, s.y, s.z) * scale + offset, interpolation);
  if (alphaMode == 0) {
    color.w = s.w;
  } else if (alphaMode == 2) {
    color.w = color.w * s.w;
  }
  return color;
}

/*
 * Color lookup with one table per color component: red, green and blue (0..1) each go through
 * their own one-dimensional table; the alpha is kept.
 */
kernel float4 color_component_lookup(image2d_t in, image2d_t redTable, image2d_t greenTable, image2d_t blueTable,
                                     float3 offset, float3 scale, int3 interpolation) {
  float4 s = sample_nearest_f(in, image_coord(in));
  float4 out = s;
  out.x = lookup_1d(redTable, s.x * scale.x + offset.x, interpolation.x).x;
  out.y = lookup_1d(greenTable, s.y * scale.y + offset.y, interpolation.y).x;
  out.z = lookup_1d(blueTable, s.z * scale.z + offset.z, interpolation.z).x;
  return out;
}

/*
 * The entry k of a table of sizes.x * sizes.y entries stored row by row in a sizes.x x sizes.y image.
 */
float4 index_entry(image2d_t table, int2 sizes, float k) {
  float row = floor(k / sizes.x);
  float column = k - row * sizes.x;
  return lookup_2d(table, float2(column + 0.5f, row + 0.5f), 0);
}

/*
 * Index lookup: the first band of the input, brought to 0..1 by normalizeTo01ScaleOffset (scale,
 * offset), selects an entry of the table (sizes.x * sizes.y entries, row by row); pixels without
 * data get nanColor.
 */
kernel float4 index_lookup(image2d_t in, image2d_t table, int2 sizes, float2 normalizeTo01ScaleOffset, float4 nanColor,
                           int interpolation) {
  float4 s = sample_nearest_f(in, image_coord(in));
  if (isnan(s.x)) {
    return nanColor;
  }
  float last = sizes.x * sizes.y - 1;
  float k = clamp(s.x * normalizeTo01ScaleOffset.x + normalizeTo01ScaleOffset.y, 0.0f, 1.0f) * last;
  if (interpolation == 0) {
    return index_entry(table, sizes, floor(k + 0.5f));
  }
  float k0 = floor(k);
  float k1 = min(k0 + 1.0f, last);
  return mix(index_entry(table, sizes, k0), index_entry(table, sizes, k1), k - k0);
}
