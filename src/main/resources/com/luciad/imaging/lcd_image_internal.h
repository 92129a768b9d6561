/*
 * Built-in functions of the library's own kernels (TLinImageKernelDefinition.Header.LCD_IMAGE_INTERNAL),
 * in addition to lcd_image.h: lookup tables handed to a kernel as images (image2d_t for one- and
 * two-dimensional tables, image3d_t for three-dimensional ones). Tables are indexed in entries: entry k
 * covers [k, k + 1), its centre is at k + 0.5. interpolation: the ELcdInterpolationType ordinal of the
 * table (0: NONE, the entry at the index; otherwise linear between the nearest entries).
 */

/* The value of a one-dimensional table at the given index. */
float4 lookup_1d(image2d_t table, float index, int interpolation);

/* The value of a two-dimensional table at the given indices. */
float4 lookup_2d(image2d_t table, float2 index, int interpolation);

/* The value of a three-dimensional table at the given indices. */
float4 lookup_3d(image3d_t table, float3 index, int interpolation);
