/*
 * Curves (TLcdCurvesOp): every band value goes through a curve through control points (x, y),
 * piecewise linear or Catmull-Rom. controlPoints: the x, y pairs of all curves one after the other;
 * each curve starts and ends with an extra point that extends it (pointsPerCurve counts them).
 * With fewer curves than bands, the first curve is used for the other bands. Values outside the
 * curve's x range are clamped to its first and last control points. curveType: the CurveType
 * ordinal (0 PIECEWISE_LINEAR, 1 CATMULL_ROM). rangeMin, rangeMax: the normalized value range.
 */
float apply_curve(float value, float controlPoints[], int start, int count, int curveType) {
  /* The control points proper are 1 .. count - 2; 0 and count - 1 extend the curve. */
  float firstX = controlPoints[start + 2];
  float lastX = controlPoints[start + 2 * (count - 2)];
  if (value <= firstX) {
    return controlPoints[start + 3];
  }
  if (value >= lastX) {
    return controlPoints[start + 2 * (count - 2) + 1];
  }
  for (int i = 1; i < count - 2; i++) {
    float x1 = controlPoints[start + 2 * i];
    float y1 = controlPoints[start + 2 * i + 1];
    float x2 = controlPoints[start + 2 * i + 2];
    float y2 = controlPoints[start + 2 * i + 3];
    if (value >= x1 && value <= x2) {
      float t = (value - x1) / (x2 - x1);
      if (curveType == 0) {
        return y1 + t * (y2 - y1);
      }
      float y0 = controlPoints[start + 2 * i - 1];
      float y3 = controlPoints[start + 2 * i + 5];
      float t2 = t * t;
      float t3 = t2 * t;
      return 0.5f * (2.0f * y1 + (y2 - y0) * t + (2.0f * y0 - 5.0f * y1 + 4.0f * y2 - y3) * t2 +
                     (3.0f * y1 - y0 - 3.0f * y2 + y3) * t3);
    }
  }
  return value;
}

kernel float4 curves(image2d_t in, float controlPoints[], int pointsPerCurve[], int curveCount, int curveType,
                     float rangeMin, float rangeMax) {
  float4 s = sample_nearest_f(in, image_coord(in));
  float values[4];
  values[0] = s.x;
  values[1] = s.y;
  values[2] = s.z;
  values[3] = s.w;
  for (int band = 0; band < 4; band++) {
    int curve = 0;
    if (band < curveCount) {
      curve = band;
    }
    int start = 0;
    for (int c = 0; c < curve; c++) {
      start = start + 2 * pointsPerCurve[c];
    }
    float v = apply_curve(values[band], controlPoints, start, pointsPerCurve[curve], curveType);
    values[band] = clamp(v, rangeMin, rangeMax);
  }
  return float4(values[0], values[1], values[2], values[3]);
}
