/*
 * Constant value (TLcdColorConvertOp's alpha band): every pixel gets the given value.
 */
kernel float4 constant_value(float4 value) {
  return value;
}
