/*
 * Pixel transform (TLcdPixelTransformOp): the band values are multiplied by a 4x4 matrix and an
 * offset is added: out[j] = sum over i of matrix[i + 4 * j] * in[i], plus offsets[j].
 */
kernel float4 pixel_transform(image2d_t in, float matrix[], float offsets[]) {
  float4 s = sample_nearest_f(in, image_coord(in));
  float4 out = float4(0.0f, 0.0f, 0.0f, 0.0f);
  out.x = matrix[0] * s.x + matrix[1] * s.y + matrix[2] * s.z + matrix[3] * s.w + offsets[0];
  out.y = matrix[4] * s.x + matrix[5] * s.y + matrix[6] * s.z + matrix[7] * s.w + offsets[1];
  out.z = matrix[8] * s.x + matrix[9] * s.y + matrix[10] * s.z + matrix[11] * s.w + offsets[2];
  out.w = matrix[12] * s.x + matrix[13] * s.y + matrix[14] * s.z + matrix[15] * s.w + offsets[3];
  return out;
}
