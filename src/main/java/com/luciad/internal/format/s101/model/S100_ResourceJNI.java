package com.luciad.internal.format.s101.model;

/**
 * Internal part of the JNI interface of the resource module of the native S-100 library: the
 * resources (catalogues, symbols, styles) it holds, and the optional and vector types that the
 * other modules share. This file is in the form SWIG generates.
 * @undocumented
 */
public class S100_ResourceJNI {

  public final static native String Resource_getResource(String jarg1);

  public final static native boolean Resource_hasResource(String jarg1);

  public final static native long new_Resource();

  public final static native void delete_Resource(long jarg1);

  public final static native long new_OptionalInt__SWIG_0();

  public final static native long new_OptionalInt__SWIG_1(int jarg1);

  public final static native int OptionalInt_value(long jarg1, OptionalInt jarg1_);

  public final static native boolean OptionalInt_has_value(long jarg1, OptionalInt jarg1_);

  public final static native void delete_OptionalInt(long jarg1);

  public final static native long new_OptionalUInt__SWIG_0();

  public final static native long new_OptionalUInt__SWIG_1(long jarg1);

  public final static native long OptionalUInt_value(long jarg1, OptionalUInt jarg1_);

  public final static native boolean OptionalUInt_has_value(long jarg1, OptionalUInt jarg1_);

  public final static native void delete_OptionalUInt(long jarg1);

  public final static native long new_OptionalLong__SWIG_0();

  public final static native long new_OptionalLong__SWIG_1(int jarg1);

  public final static native int OptionalLong_value(long jarg1, OptionalLong jarg1_);

  public final static native boolean OptionalLong_has_value(long jarg1, OptionalLong jarg1_);

  public final static native void delete_OptionalLong(long jarg1);

  public final static native long new_OptionalULong__SWIG_0();

  public final static native long new_OptionalULong__SWIG_1(long jarg1);

  public final static native long OptionalULong_value(long jarg1, OptionalULong jarg1_);

  public final static native boolean OptionalULong_has_value(long jarg1, OptionalULong jarg1_);

  public final static native void delete_OptionalULong(long jarg1);

  public final static native long new_OptionalFloat__SWIG_0();

  public final static native long new_OptionalFloat__SWIG_1(float jarg1);

  public final static native float OptionalFloat_value(long jarg1, OptionalFloat jarg1_);

  public final static native boolean OptionalFloat_has_value(long jarg1, OptionalFloat jarg1_);

  public final static native void delete_OptionalFloat(long jarg1);

  public final static native long new_OptionalDouble__SWIG_0();

  public final static native long new_OptionalDouble__SWIG_1(double jarg1);

  public final static native double OptionalDouble_value(long jarg1, OptionalDouble jarg1_);

  public final static native boolean OptionalDouble_has_value(long jarg1, OptionalDouble jarg1_);

  public final static native void delete_OptionalDouble(long jarg1);

  public final static native long new_OptionalString__SWIG_0();

  public final static native long new_OptionalString__SWIG_1(String jarg1);

  public final static native String OptionalString_value(long jarg1, OptionalString jarg1_);

  public final static native boolean OptionalString_has_value(long jarg1, OptionalString jarg1_);

  public final static native void delete_OptionalString(long jarg1);

  public final static native long new_StringVector__SWIG_0();

  public final static native long new_StringVector__SWIG_1(long jarg1, StringVector jarg1_);

  public final static native boolean StringVector_isEmpty(long jarg1, StringVector jarg1_);

  public final static native void StringVector_clear(long jarg1, StringVector jarg1_);

  public final static native long new_StringVector__SWIG_2(int jarg1, String jarg2);

  public final static native int StringVector_doCapacity(long jarg1, StringVector jarg1_);

  public final static native void StringVector_doReserve(long jarg1, StringVector jarg1_, int jarg2);

  public final static native int StringVector_doSize(long jarg1, StringVector jarg1_);

  public final static native void StringVector_doAdd__SWIG_0(long jarg1, StringVector jarg1_, String jarg2);

  public final static native void StringVector_doAdd__SWIG_1(long jarg1, StringVector jarg1_, int jarg2, String jarg3);

  public final static native String StringVector_doRemove(long jarg1, StringVector jarg1_, int jarg2);

  public final static native String StringVector_doGet(long jarg1, StringVector jarg1_, int jarg2);

  public final static native String StringVector_doSet(long jarg1, StringVector jarg1_, int jarg2, String jarg3);

  public final static native void StringVector_doRemoveRange(long jarg1, StringVector jarg1_, int jarg2, int jarg3);

  public final static native void delete_StringVector(long jarg1);

  public final static native long new_IntVector__SWIG_0();

  public final static native long new_IntVector__SWIG_1(long jarg1, IntVector jarg1_);

  public final static native boolean IntVector_isEmpty(long jarg1, IntVector jarg1_);

  public final static native void IntVector_clear(long jarg1, IntVector jarg1_);

  public final static native long new_IntVector__SWIG_2(int jarg1, int jarg2);

  public final static native int IntVector_doCapacity(long jarg1, IntVector jarg1_);

  public final static native void IntVector_doReserve(long jarg1, IntVector jarg1_, int jarg2);

  public final static native int IntVector_doSize(long jarg1, IntVector jarg1_);

  public final static native void IntVector_doAdd__SWIG_0(long jarg1, IntVector jarg1_, int jarg2);

  public final static native void IntVector_doAdd__SWIG_1(long jarg1, IntVector jarg1_, int jarg2, int jarg3);

  public final static native int IntVector_doRemove(long jarg1, IntVector jarg1_, int jarg2);

  public final static native int IntVector_doGet(long jarg1, IntVector jarg1_, int jarg2);

  public final static native int IntVector_doSet(long jarg1, IntVector jarg1_, int jarg2, int jarg3);

  public final static native void IntVector_doRemoveRange(long jarg1, IntVector jarg1_, int jarg2, int jarg3);

  public final static native void delete_IntVector(long jarg1);
}
