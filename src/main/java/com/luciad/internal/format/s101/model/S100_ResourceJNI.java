/*
 * Static bridge between the Java handles and the native resource module. Each method names a
 * native type and member as strings, forwards its arguments to S100Library, and converts the
 * answer with asString, asBoolean, asInt, asLong, asFloat or asDouble. Pointers travel as long
 * values. The new_ methods return a fresh pointer from create, the instance methods turn the
 * pointer back into an instance with obj before call, and every delete_ method hands its pointer
 * to release. The wrapper classes such as OptionalInt and OptionalDouble pass their own swigCPtr
 * into these methods.
 */
package com.luciad.internal.format.s101.model;

import com.luciad.internal.format.s101.nativelib.S100Library;

/**
 * Internal part of the JNI interface of the resource module of the native S-100 library: the
 * resources (catalogues, symbols, styles) it holds, and the optional and vector types that the
 * other modules share. This file is in the form SWIG generates.
 * @undocumented
 */
public class S100_ResourceJNI {

  /**
   * Uses callStatic because no instance is involved. The String argument is forwarded unchanged,
   * and the result comes back through asString.
   */
  public final static String Resource_getResource(String jarg1) {
    return S100Library.asString(S100Library.callStatic("Resource", "getResource", jarg1));
  }

  /**
   * Takes the same static path as Resource_getResource, with the answer converted by asBoolean.
   */
  public final static boolean Resource_hasResource(String jarg1) {
    return S100Library.asBoolean(S100Library.callStatic("Resource", "hasResource", jarg1));
  }

  /**
   * Calling create with only a type name builds an instance without arguments. The returned long
   * is the pointer a wrapper stores as its swigCPtr and owns.
   */
  public final static long new_Resource() {
    return S100Library.create("Resource");
  }

  /**
   * Every delete_ method in this class calls this same release, whatever the native type.
   */
  public final static void delete_Resource(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The __SWIG_0 variants call create with the type name alone. The __SWIG_1 variants pass the
   * value as an extra argument, which is how the one-argument wrapper constructors fill an
   * optional.
   */
  public final static long new_OptionalInt__SWIG_0() {
    return S100Library.create("OptionalInt");
  }

  public final static long new_OptionalInt__SWIG_1(int jarg1) {
    return S100Library.create("OptionalInt", jarg1);
  }

  public final static int OptionalInt_value(long jarg1, OptionalInt jarg1_) {
    // obj turns the stored pointer back into the instance argument that call needs, and asInt
    // converts the result to a Java int.
    return S100Library.asInt(S100Library.call("OptionalInt", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalInt_has_value(long jarg1, OptionalInt jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalInt", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalInt(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The unsigned optionals carry their value as a Java long in both create and value, wider than
   * the int used by OptionalInt.
   */
  public final static long new_OptionalUInt__SWIG_0() {
    return S100Library.create("OptionalUInt");
  }

  public final static long new_OptionalUInt__SWIG_1(long jarg1) {
    return S100Library.create("OptionalUInt", jarg1);
  }

  public final static long OptionalUInt_value(long jarg1, OptionalUInt jarg1_) {
    return S100Library.asLong(S100Library.call("OptionalUInt", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalUInt_has_value(long jarg1, OptionalUInt jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalUInt", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalUInt(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalLong__SWIG_0() {
    return S100Library.create("OptionalLong");
  }

  /**
   * OptionalLong passes and returns int, not long, which matches the OptionalLong wrapper's
   * constructor and value.
   */
  public final static long new_OptionalLong__SWIG_1(int jarg1) {
    return S100Library.create("OptionalLong", jarg1);
  }

  public final static int OptionalLong_value(long jarg1, OptionalLong jarg1_) {
    return S100Library.asInt(S100Library.call("OptionalLong", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalLong_has_value(long jarg1, OptionalLong jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalLong", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalLong(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalULong__SWIG_0() {
    return S100Library.create("OptionalULong");
  }

  /**
   * OptionalULong uses long in both directions, like OptionalUInt.
   */
  public final static long new_OptionalULong__SWIG_1(long jarg1) {
    return S100Library.create("OptionalULong", jarg1);
  }

  public final static long OptionalULong_value(long jarg1, OptionalULong jarg1_) {
    return S100Library.asLong(S100Library.call("OptionalULong", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalULong_has_value(long jarg1, OptionalULong jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalULong", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalULong(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalFloat__SWIG_0() {
    return S100Library.create("OptionalFloat");
  }

  /**
   * The float and double optionals follow the same create, call and release pattern; asFloat and
   * asDouble set the Java return type.
   */
  public final static long new_OptionalFloat__SWIG_1(float jarg1) {
    return S100Library.create("OptionalFloat", jarg1);
  }

  public final static float OptionalFloat_value(long jarg1, OptionalFloat jarg1_) {
    return S100Library.asFloat(S100Library.call("OptionalFloat", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalFloat_has_value(long jarg1, OptionalFloat jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalFloat", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalFloat(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalDouble__SWIG_0() {
    return S100Library.create("OptionalDouble");
  }

  public final static long new_OptionalDouble__SWIG_1(double jarg1) {
    return S100Library.create("OptionalDouble", jarg1);
  }

  public final static double OptionalDouble_value(long jarg1, OptionalDouble jarg1_) {
    return S100Library.asDouble(S100Library.call("OptionalDouble", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalDouble_has_value(long jarg1, OptionalDouble jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalDouble", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalDouble(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalString__SWIG_0() {
    return S100Library.create("OptionalString");
  }

  /**
   * OptionalString passes a Java String to create and reads it back through asString.
   */
  public final static long new_OptionalString__SWIG_1(String jarg1) {
    return S100Library.create("OptionalString", jarg1);
  }

  public final static String OptionalString_value(long jarg1, OptionalString jarg1_) {
    return S100Library.asString(S100Library.call("OptionalString", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalString_has_value(long jarg1, OptionalString jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalString", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalString(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * StringVector has three constructors. __SWIG_0 takes nothing, __SWIG_1 passes another vector's
   * instance through obj, and __SWIG_2 passes an int and a String.
   */
  public final static long new_StringVector__SWIG_0() {
    return S100Library.create("StringVector");
  }

  public final static long new_StringVector__SWIG_1(long jarg1, StringVector jarg1_) {
    return S100Library.create("StringVector", S100Library.obj(jarg1));
  }

  public final static boolean StringVector_isEmpty(long jarg1, StringVector jarg1_) {
    return S100Library.asBoolean(S100Library.call("StringVector", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void StringVector_clear(long jarg1, StringVector jarg1_) {
    S100Library.call("StringVector", "clear", S100Library.obj(jarg1));
  }

  public final static long new_StringVector__SWIG_2(int jarg1, String jarg2) {
    return S100Library.create("StringVector", jarg1, jarg2);
  }

  /**
   * doCapacity, doReserve and doSize exchange their sizes as Java int.
   */
  public final static int StringVector_doCapacity(long jarg1, StringVector jarg1_) {
    return S100Library.asInt(S100Library.call("StringVector", "doCapacity", S100Library.obj(jarg1)));
  }

  public final static void StringVector_doReserve(long jarg1, StringVector jarg1_, int jarg2) {
    S100Library.call("StringVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }

  public final static int StringVector_doSize(long jarg1, StringVector jarg1_) {
    return S100Library.asInt(S100Library.call("StringVector", "doSize", S100Library.obj(jarg1)));
  }

  /**
   * Two add forms exist. __SWIG_0 sends only the element, and __SWIG_1 sends an int ahead of the
   * element.
   */
  public final static void StringVector_doAdd__SWIG_0(long jarg1, StringVector jarg1_, String jarg2) {
    S100Library.call("StringVector", "doAdd__SWIG_0", S100Library.obj(jarg1), jarg2);
  }

  public final static void StringVector_doAdd__SWIG_1(long jarg1, StringVector jarg1_, int jarg2, String jarg3) {
    S100Library.call("StringVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, jarg3);
  }

  /**
   * doRemove, doGet and doSet return a String element through asString; doSet also sends the new
   * element after the int.
   */
  public final static String StringVector_doRemove(long jarg1, StringVector jarg1_, int jarg2) {
    return S100Library.asString(S100Library.call("StringVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }

  public final static String StringVector_doGet(long jarg1, StringVector jarg1_, int jarg2) {
    return S100Library.asString(S100Library.call("StringVector", "doGet", S100Library.obj(jarg1), jarg2));
  }

  public final static String StringVector_doSet(long jarg1, StringVector jarg1_, int jarg2, String jarg3) {
    return S100Library.asString(S100Library.call("StringVector", "doSet", S100Library.obj(jarg1), jarg2, jarg3));
  }

  /**
   * Sends two int arguments with the instance and returns nothing.
   */
  public final static void StringVector_doRemoveRange(long jarg1, StringVector jarg1_, int jarg2, int jarg3) {
    S100Library.call("StringVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }

  public final static void delete_StringVector(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * IntVector mirrors StringVector member for member, with int elements in place of String.
   */
  public final static long new_IntVector__SWIG_0() {
    return S100Library.create("IntVector");
  }

  public final static long new_IntVector__SWIG_1(long jarg1, IntVector jarg1_) {
    return S100Library.create("IntVector", S100Library.obj(jarg1));
  }

  public final static boolean IntVector_isEmpty(long jarg1, IntVector jarg1_) {
    return S100Library.asBoolean(S100Library.call("IntVector", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void IntVector_clear(long jarg1, IntVector jarg1_) {
    S100Library.call("IntVector", "clear", S100Library.obj(jarg1));
  }

  /**
   * Takes two ints; the second stands where StringVector's constructor takes its String element.
   */
  public final static long new_IntVector__SWIG_2(int jarg1, int jarg2) {
    return S100Library.create("IntVector", jarg1, jarg2);
  }

  public final static int IntVector_doCapacity(long jarg1, IntVector jarg1_) {
    return S100Library.asInt(S100Library.call("IntVector", "doCapacity", S100Library.obj(jarg1)));
  }

  public final static void IntVector_doReserve(long jarg1, IntVector jarg1_, int jarg2) {
    S100Library.call("IntVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }

  public final static int IntVector_doSize(long jarg1, IntVector jarg1_) {
    return S100Library.asInt(S100Library.call("IntVector", "doSize", S100Library.obj(jarg1)));
  }

  public final static void IntVector_doAdd__SWIG_0(long jarg1, IntVector jarg1_, int jarg2) {
    S100Library.call("IntVector", "doAdd__SWIG_0", S100Library.obj(jarg1), jarg2);
  }

  public final static void IntVector_doAdd__SWIG_1(long jarg1, IntVector jarg1_, int jarg2, int jarg3) {
    S100Library.call("IntVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, jarg3);
  }

  /**
   * Element results come back as int through asInt.
   */
  public final static int IntVector_doRemove(long jarg1, IntVector jarg1_, int jarg2) {
    return S100Library.asInt(S100Library.call("IntVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }

  public final static int IntVector_doGet(long jarg1, IntVector jarg1_, int jarg2) {
    return S100Library.asInt(S100Library.call("IntVector", "doGet", S100Library.obj(jarg1), jarg2));
  }

  public final static int IntVector_doSet(long jarg1, IntVector jarg1_, int jarg2, int jarg3) {
    return S100Library.asInt(S100Library.call("IntVector", "doSet", S100Library.obj(jarg1), jarg2, jarg3));
  }

  public final static void IntVector_doRemoveRange(long jarg1, IntVector jarg1_, int jarg2, int jarg3) {
    S100Library.call("IntVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }

  /**
   * Frees an IntVector pointer with the same release call used for every other type in this class.
   */
  public final static void delete_IntVector(long jarg1) {
    S100Library.release(jarg1);
  }
}
