/*
 * Built-in functions that image kernels can call (TLinImageKernelDefinition.Header.LCD_IMAGE).
 * Kernels are C-like functions marked "kernel" that return the value (float4, up to 4 bands) of
 * one output pixel. The kernel parameters of type image2d_t are the input images; the engine
 * maps the output pixel into each input image.
 */

/* The position of the current output pixel in the given input image, in pixels of that image. */
float2 image_coord(image2d_t image);

/* The value of the pixel of the image at the given position (nearest pixel); NAN outside the image. */
float4 sample_nearest_f(image2d_t image, float2 coord);

/* The value of the image at the given position, interpolated linearly between the 4 nearest pixels. */
float4 sample_linear_f(image2d_t image, float2 coord);

/* The width and height of the image, in pixels. */
float2 image_size(image2d_t image);

/* The value that marks a pixel without data. */
float NAN;

/* Whether the value is NAN (for a vector: per component). */
int isnan(float value);

/* Whether any component of the vector is non-zero (true). */
int any(int4 value);

/* Per component (for vectors), as in OpenCL C: the smaller / larger value, the value clamped to
   [low, high], the linear mix a + (b - a) * t, the largest whole number not above the value,
   the absolute value, the square root. */
float4 min(float4 a, float4 b);
float4 max(float4 a, float4 b);
float4 clamp(float4 value, float4 low, float4 high);
float4 mix(float4 a, float4 b, float4 t);
float4 floor(float4 value);
float4 fabs(float4 value);
float4 sqrt(float4 value);
