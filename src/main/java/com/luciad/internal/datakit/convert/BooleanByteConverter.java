/*
 * Lets JNA pass a Java boolean as one native byte: true becomes 255, anything else 0, and any
 * non-zero byte read back is true.
 */
package com.luciad.internal.datakit.convert;

import com.sun.jna.FromNativeContext;
import com.sun.jna.ToNativeContext;
import com.sun.jna.TypeConverter;

class BooleanByteConverter implements TypeConverter {

  @Override
  public Object fromNative(Object nativeValue, FromNativeContext context) {
    return (Byte) nativeValue != 0;
  }

  @Override
  public Class<?> nativeType() {
    return byte.class;
  }

  @Override
  public Object toNative(Object value, ToNativeContext context) {
    return Boolean.TRUE.equals(value) ? (byte) 255 : 0;
  }
}
