/*
 * Bridges Java wrapper classes to native portrayal objects, and every bridge method passes a
 * native type name and a member name as strings to S100Library. Objects are made with create,
 * which takes the type name plus any constructor arguments. Members are reached with call on a
 * receiver built by obj(address), or with callStatic when there is no receiver. Each result is
 * converted with asInt, asLong, asBoolean, asFloat, asDouble or asString to fit the Java return
 * type, and object-valued results come back as long addresses for the caller to wrap. Each type
 * created here has a delete_* that hands its address to release. The static initialiser runs
 * S100Library.load before any of these methods can execute, and the SwigDirector_* methods carry
 * calls the other way, from native code into Java ADrawingInstructionCollector subclasses.
 */
package com.luciad.internal.format.s101.model;

import com.luciad.internal.format.s101.nativelib.S100Library;

/**
 * Raw JNI entry points for the native S-100 portrayal model. Each `long jarg` is the address of a
 * C++ object. The matching `jarg...Global` argument is the Java wrapper that owns that address; it
 * is passed so the wrapper stays reachable for the whole call. Otherwise the garbage collector
 * could finalize it and free the native object while native code is still using it. The native
 * library must be loaded before this class is initialised, because the static block below already
 * calls into it.
 */
public class S100_PortrayalJNI {

  /**
   * The `__SWIG_0`, `__SWIG_1` and `__SWIG_2` suffixes mark C++ constructor overloads. `_0` is the
   * no-argument form; `_1` takes an initial value or, for containers, a source to copy from.
   */
  public final static long new_OptionalInt__SWIG_0() {
    // create gets the type name alone, which is how this form differs from __SWIG_1 below; the
    // long it returns is the address that every other OptionalInt method expects as jarg1.
    return S100Library.create("OptionalInt");
  }
  public final static long new_OptionalInt__SWIG_1(int jarg1) {
    // The int is appended after the type name as a second create argument; both constructors use
    // the same type string, so only the number and type of arguments tell them apart.
    return S100Library.create("OptionalInt", jarg1);
  }
  public final static int OptionalInt_value(long jarg1, OptionalInt jarg1Global) {
    // value is requested without consulting has_value, and asInt converts whatever the native call
    // yields; callers that cannot rule out an empty optional should test OptionalInt_has_value
    // before this.
    return S100Library.asInt(S100Library.call("OptionalInt", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalInt_has_value(long jarg1, OptionalInt jarg1Global) {
    // The receiver reaches S100Library as obj(jarg1), and the OptionalInt wrapper parameter is not
    // handed on, so only the address decides which native object answers; the same holds in every
    // method here that takes a ...Global parameter.
    return S100Library.asBoolean(S100Library.call("OptionalInt", "has_value", S100Library.obj(jarg1)));
  }
  /**
   * Every `delete_*` frees the native object at the given address. It must be called exactly once
   * per owned address. Using the address afterwards reads freed memory.
   */
  public final static void delete_OptionalInt(long jarg1) {
    // release is given only the address, with no type name, so every delete_* in this class uses
    // the same call shape; nothing in the method checks that jarg1 really points at an
    // OptionalInt.
    S100Library.release(jarg1);
  }
  public final static long new_OptionalUInt__SWIG_0() {
    return S100Library.create("OptionalUInt");
  }
  /**
   * Unsigned C++ values are carried in a Java `long`, because `int` cannot hold values above
   * 2147483647. For example, 4000000000 fits in a `long` but would wrap to a negative number in an
   * `int`.
   */
  public final static long new_OptionalUInt__SWIG_1(long jarg1) {
    // jarg1 goes to create exactly as passed, with no range check here, so a negative argument
    // such as -1 reaches the native constructor unchanged.
    return S100Library.create("OptionalUInt", jarg1);
  }
  public final static long OptionalUInt_value(long jarg1, OptionalUInt jarg1Global) {
    // asLong matches the constructor's long parameter, so this class applies no int narrowing on
    // the way back; a value like 4000000000 is never forced through an int here.
    return S100Library.asLong(S100Library.call("OptionalUInt", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalUInt_has_value(long jarg1, OptionalUInt jarg1Global) {
    return S100Library.asBoolean(S100Library.call("OptionalUInt", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalUInt(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_OptionalLong__SWIG_0() {
    return S100Library.create("OptionalLong");
  }
  public final static long new_OptionalLong__SWIG_1(int jarg1) {
    // This constructor and OptionalLong_value both exchange a Java int, unlike OptionalULong
    // below, which uses long; on this side the range is therefore -2147483648 to 2147483647, and
    // 3000000000 cannot be passed in.
    return S100Library.create("OptionalLong", jarg1);
  }
  public final static int OptionalLong_value(long jarg1, OptionalLong jarg1Global) {
    // asInt is the read-side match for the int constructor; a native value outside the int range
    // cannot fit the int this method returns.
    return S100Library.asInt(S100Library.call("OptionalLong", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalLong_has_value(long jarg1, OptionalLong jarg1Global) {
    return S100Library.asBoolean(S100Library.call("OptionalLong", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalLong(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_OptionalULong__SWIG_0() {
    return S100Library.create("OptionalULong");
  }
  public final static long new_OptionalULong__SWIG_1(long jarg1) {
    // Takes a Java long like OptionalUInt; a value at or above 2^63, such as 9223372036854775808,
    // has no positive long form and can only be written as its two's-complement negative, here
    // -9223372036854775808.
    return S100Library.create("OptionalULong", jarg1);
  }
  public final static long OptionalULong_value(long jarg1, OptionalULong jarg1Global) {
    return S100Library.asLong(S100Library.call("OptionalULong", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalULong_has_value(long jarg1, OptionalULong jarg1Global) {
    return S100Library.asBoolean(S100Library.call("OptionalULong", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalULong(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_OptionalFloat__SWIG_0() {
    return S100Library.create("OptionalFloat");
  }
  public final static long new_OptionalFloat__SWIG_1(float jarg1) {
    // Only a float is accepted, so a double must be narrowed first; 0.1 becomes
    // 0.100000001490116119384765625 as a float, and that narrowed value is what create receives.
    return S100Library.create("OptionalFloat", jarg1);
  }
  public final static float OptionalFloat_value(long jarg1, OptionalFloat jarg1Global) {
    // The result is a float, so comparing it with the double literal 0.1 gives false even when
    // 0.1f was stored, because the float widens to 0.100000001490116...; compare with 0.1f
    // instead.
    return S100Library.asFloat(S100Library.call("OptionalFloat", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalFloat_has_value(long jarg1, OptionalFloat jarg1Global) {
    return S100Library.asBoolean(S100Library.call("OptionalFloat", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalFloat(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_OptionalDouble__SWIG_0() {
    return S100Library.create("OptionalDouble");
  }
  public final static long new_OptionalDouble__SWIG_1(double jarg1) {
    // The double goes to create and comes back through asDouble, so this class applies no float
    // narrowing in either direction, unlike OptionalFloat above.
    return S100Library.create("OptionalDouble", jarg1);
  }
  public final static double OptionalDouble_value(long jarg1, OptionalDouble jarg1Global) {
    return S100Library.asDouble(S100Library.call("OptionalDouble", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalDouble_has_value(long jarg1, OptionalDouble jarg1Global) {
    return S100Library.asBoolean(S100Library.call("OptionalDouble", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalDouble(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_OptionalString__SWIG_0() {
    return S100Library.create("OptionalString");
  }
  /**
   * Java strings are converted to native strings when they cross the boundary, so later changes on
   * either side are not shared.
   */
  public final static long new_OptionalString__SWIG_1(String jarg1) {
    // A null jarg1 is passed to create without a check; what becomes of it is not decided in this
    // method.
    return S100Library.create("OptionalString", jarg1);
  }
  public final static String OptionalString_value(long jarg1, OptionalString jarg1Global) {
    return S100Library.asString(S100Library.call("OptionalString", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalString_has_value(long jarg1, OptionalString jarg1Global) {
    return S100Library.asBoolean(S100Library.call("OptionalString", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalString(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_StringVector__SWIG_0() {
    return S100Library.create("StringVector");
  }
  /**
   * Copy constructor: the new native vector holds its own copy of the elements of `jarg1`.
   */
  public final static long new_StringVector__SWIG_1(long jarg1, StringVector jarg1Global) {
    // The source vector goes to create as obj(jarg1), the same receiver form used by member calls;
    // create sees two arguments here, the type name and that object, and this shape separates the
    // copy form from __SWIG_0 and __SWIG_2.
    return S100Library.create("StringVector", S100Library.obj(jarg1));
  }
  public final static boolean StringVector_isEmpty(long jarg1, StringVector jarg1Global) {
    return S100Library.asBoolean(S100Library.call("StringVector", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void StringVector_clear(long jarg1, StringVector jarg1Global) {
    // clear is a member call on the existing vector and leaves its address in place; only
    // delete_StringVector hands the address to release, so a cleared vector still needs that call.
    S100Library.call("StringVector", "clear", S100Library.obj(jarg1));
  }
  /**
   * Creates a vector of `jarg1` elements, each set to `jarg2`.
   */
  public final static long new_StringVector__SWIG_2(int jarg1, String jarg2) {
    // For example, jarg1 = 3 and jarg2 = "x" describes ["x", "x", "x"]; the count is passed
    // through as it is, so nothing here rejects a negative count.
    return S100Library.create("StringVector", jarg1, jarg2);
  }
  /**
   * Capacity and size are exchanged as Java `int`, so native sizes above `Integer.MAX_VALUE`
   * cannot be represented here.
   */
  public final static int StringVector_doCapacity(long jarg1, StringVector jarg1Global) {
    return S100Library.asInt(S100Library.call("StringVector", "doCapacity", S100Library.obj(jarg1)));
  }
  public final static void StringVector_doReserve(long jarg1, StringVector jarg1Global, int jarg2) {
    // The reserve amount uses the same int type as doCapacity and doSize, so a request above
    // Integer.MAX_VALUE cannot be expressed through this method.
    S100Library.call("StringVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }
  public final static int StringVector_doSize(long jarg1, StringVector jarg1Global) {
    // Valid indices for doGet, doSet and doRemove run from 0 to doSize - 1; on an empty vector,
    // where doSize is 0, there is no valid index at all.
    return S100Library.asInt(S100Library.call("StringVector", "doSize", S100Library.obj(jarg1)));
  }
  public final static void StringVector_doAdd__SWIG_0(long jarg1, StringVector jarg1Global, String jarg2) {
    // The native target is chosen by the literal "doAdd__SWIG_0", suffix included; renaming this
    // Java method does not change that target, and a mismatch in the string shows up only when the
    // call runs, never at compile time.
    S100Library.call("StringVector", "doAdd__SWIG_0", S100Library.obj(jarg1), jarg2);
  }
  /**
   * The second `doAdd` overload inserts at index `jarg2` rather than appending.
   */
  public final static void StringVector_doAdd__SWIG_1(long jarg1, StringVector jarg1Global, int jarg2, String jarg3) {
    // Arguments follow the receiver in Java order, index jarg2 then value jarg3; here a swap would
    // not compile because one is int and one is String, but in IntVector_doAdd__SWIG_1 both are
    // int and the order must be kept by hand.
    S100Library.call("StringVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, jarg3);
  }
  /**
   * `doRemove` and `doSet` return the element that was previously stored at that index.
   */
  public final static String StringVector_doRemove(long jarg1, StringVector jarg1Global, int jarg2) {
    // For a vector ["a", "b", "c"], doRemove at index 1 returns "b" and leaves ["a", "c"], so
    // every index after the removed one moves down by one.
    return S100Library.asString(S100Library.call("StringVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }
  public final static String StringVector_doGet(long jarg1, StringVector jarg1Global, int jarg2) {
    // doGet hands back a Java String, which is immutable, so nothing done to the returned value
    // can alter the vector; doSet is the way to write an element.
    return S100Library.asString(S100Library.call("StringVector", "doGet", S100Library.obj(jarg1), jarg2));
  }
  public final static String StringVector_doSet(long jarg1, StringVector jarg1Global, int jarg2, String jarg3) {
    // Because doSet returns the old element, positions i and j can be swapped with two calls: old
    // = doSet(i, doGet(j)), then doSet(j, old), in that order.
    return S100Library.asString(S100Library.call("StringVector", "doSet", S100Library.obj(jarg1), jarg2, jarg3));
  }
  /**
   * Removes the elements between the two indices `jarg2` and `jarg3`.
   */
  public final static void StringVector_doRemoveRange(long jarg1, StringVector jarg1Global, int jarg2, int jarg3) {
    S100Library.call("StringVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static void delete_StringVector(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_IntVector__SWIG_0() {
    return S100Library.create("IntVector");
  }
  public final static long new_IntVector__SWIG_1(long jarg1, IntVector jarg1Global) {
    // Same copy shape as StringVector: the source IntVector goes in as obj(jarg1), and create
    // returns a separate address that needs its own delete_IntVector.
    return S100Library.create("IntVector", S100Library.obj(jarg1));
  }
  public final static boolean IntVector_isEmpty(long jarg1, IntVector jarg1Global) {
    return S100Library.asBoolean(S100Library.call("IntVector", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void IntVector_clear(long jarg1, IntVector jarg1Global) {
    S100Library.call("IntVector", "clear", S100Library.obj(jarg1));
  }
  public final static long new_IntVector__SWIG_2(int jarg1, int jarg2) {
    // Both arguments are int, count first and fill value second: (3, 7) describes [7, 7, 7], while
    // (7, 3) describes seven 3s, and the compiler cannot catch a swap.
    return S100Library.create("IntVector", jarg1, jarg2);
  }
  public final static int IntVector_doCapacity(long jarg1, IntVector jarg1Global) {
    return S100Library.asInt(S100Library.call("IntVector", "doCapacity", S100Library.obj(jarg1)));
  }
  public final static void IntVector_doReserve(long jarg1, IntVector jarg1Global, int jarg2) {
    S100Library.call("IntVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }
  public final static int IntVector_doSize(long jarg1, IntVector jarg1Global) {
    return S100Library.asInt(S100Library.call("IntVector", "doSize", S100Library.obj(jarg1)));
  }
  public final static void IntVector_doAdd__SWIG_0(long jarg1, IntVector jarg1Global, int jarg2) {
    S100Library.call("IntVector", "doAdd__SWIG_0", S100Library.obj(jarg1), jarg2);
  }
  public final static void IntVector_doAdd__SWIG_1(long jarg1, IntVector jarg1Global, int jarg2, int jarg3) {
    // Index first, value second, and both are int: doAdd__SWIG_1(v, g, 0, 5) inserts 5 at the
    // front, whereas (5, 0) asks to insert 0 at index 5.
    S100Library.call("IntVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static int IntVector_doRemove(long jarg1, IntVector jarg1Global, int jarg2) {
    // The removed element comes back through asInt as a plain value, unlike the object vectors
    // further down, which return addresses.
    return S100Library.asInt(S100Library.call("IntVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }
  public final static int IntVector_doGet(long jarg1, IntVector jarg1Global, int jarg2) {
    // The int is returned by value, so changing it in Java leaves the vector untouched;
    // IntVector_doSet writes an element back.
    return S100Library.asInt(S100Library.call("IntVector", "doGet", S100Library.obj(jarg1), jarg2));
  }
  public final static int IntVector_doSet(long jarg1, IntVector jarg1Global, int jarg2, int jarg3) {
    // Returns the previous element: setting index 2 of [4, 5, 6] to 9 yields 6 and leaves [4, 5,
    // 9].
    return S100Library.asInt(S100Library.call("IntVector", "doSet", S100Library.obj(jarg1), jarg2, jarg3));
  }
  public final static void IntVector_doRemoveRange(long jarg1, IntVector jarg1Global, int jarg2, int jarg3) {
    S100Library.call("IntVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static void delete_IntVector(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_ColorMap__SWIG_0() {
    return S100Library.create("ColorMap");
  }
  public final static long new_ColorMap__SWIG_1(long jarg1, ColorMap jarg1Global) {
    // The copy gets its own address from create; iterators taken from jarg1 belong to jarg1 and
    // stay with it, so they are not valid for the copy's removeUnchecked.
    return S100Library.create("ColorMap", S100Library.obj(jarg1));
  }
  /**
   * Map iteration works in the C++ style: start at `begin`, compare with `end` using `isNot`, then
   * advance with `getNextUnchecked`. "Unchecked" means nothing stops it from stepping past `end`,
   * so test `isNot` against `end` before every advance or dereference.
   */
  public final static long ColorMap_Iterator_getNextUnchecked(long jarg1, ColorMap.Iterator jarg1Global) {
    // The next position comes back as a long address instead of the current iterator moving in
    // place, so a loop reassigns its iterator variable to the returned value on each step.
    return S100Library.asLong(S100Library.call("ColorMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }
  public final static boolean ColorMap_Iterator_isNot(long jarg1, ColorMap.Iterator jarg1Global, long jarg2, ColorMap.Iterator jarg2Global) {
    // Both iterators go through obj before the comparison; for a map with two entries, a loop from
    // begin sees isNot true twice and false on the third test, after two advances.
    return S100Library.asBoolean(S100Library.call("ColorMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }
  public final static String ColorMap_Iterator_getKey(long jarg1, ColorMap.Iterator jarg1Global) {
    // Every map type in this class uses String keys read through asString; the key returned is a
    // Java String, so changing what the caller holds cannot re-key the entry.
    return S100Library.asString(S100Library.call("ColorMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }
  /**
   * `getValue` and `setValue` act on the entry the iterator currently points at. The iterator must
   * not be equal to `end`.
   */
  public final static long ColorMap_Iterator_getValue(long jarg1, ColorMap.Iterator jarg1Global) {
    // The result is a long address of a Color, not a Java Color; wrap it before reading token,
    // name or description.
    return S100Library.asLong(S100Library.call("ColorMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }
  public final static void ColorMap_Iterator_setValue(long jarg1, ColorMap.Iterator jarg1Global, long jarg2, Color jarg2Global) {
    // The new Color goes in as obj(jarg2) and the entry is changed through the iterator with no
    // key lookup, which is why the iterator has to point at a real entry.
    S100Library.call("ColorMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  /**
   * Iterators are native objects too, so each one returned by `find`, `begin` or `end` has its own
   * `delete_..._Iterator`.
   */
  public final static void delete_ColorMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static boolean ColorMap_isEmpty(long jarg1, ColorMap jarg1Global) {
    return S100Library.asBoolean(S100Library.call("ColorMap", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void ColorMap_clear(long jarg1, ColorMap jarg1Global) {
    S100Library.call("ColorMap", "clear", S100Library.obj(jarg1));
  }
  /**
   * `find` returns an iterator address. When the key is absent it compares equal to `end`, so
   * check it with `isNot` before use.
   */
  public final static long ColorMap_find(long jarg1, ColorMap jarg1Global, String jarg2) {
    // Looking up "X" in a map whose keys are "A" and "B" returns an iterator for which isNot(it,
    // end) is false, and getValue must not be called on it.
    return S100Library.asLong(S100Library.call("ColorMap", "find", S100Library.obj(jarg1), jarg2));
  }
  public final static long ColorMap_begin(long jarg1, ColorMap jarg1Global) {
    // Each iterator from begin or end needs its own delete, so calling ColorMap_end inside a loop
    // condition adds one more iterator to release on every step; take end once before the loop.
    return S100Library.asLong(S100Library.call("ColorMap", "begin", S100Library.obj(jarg1)));
  }
  public final static long ColorMap_end(long jarg1, ColorMap jarg1Global) {
    return S100Library.asLong(S100Library.call("ColorMap", "end", S100Library.obj(jarg1)));
  }
  /**
   * `sizeImpl` and `containsImpl` are the raw native versions of the map's size and key lookup.
   */
  public final static int ColorMap_sizeImpl(long jarg1, ColorMap jarg1Global) {
    // The entry count comes back as an int, so a map with more than Integer.MAX_VALUE entries
    // cannot report its size through this method.
    return S100Library.asInt(S100Library.call("ColorMap", "sizeImpl", S100Library.obj(jarg1)));
  }
  public final static boolean ColorMap_containsImpl(long jarg1, ColorMap jarg1Global, String jarg2) {
    // containsImpl answers with a boolean and gives back no iterator address, so unlike find it
    // leaves nothing that has to be deleted afterwards.
    return S100Library.asBoolean(S100Library.call("ColorMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }
  /**
   * `putUnchecked` stores the native `Color` at `jarg3` under key `jarg2`. The `Color` wrapper is
   * passed so it stays alive during the copy.
   */
  public final static void ColorMap_putUnchecked(long jarg1, ColorMap jarg1Global, String jarg2, long jarg3, Color jarg3Global) {
    // Nothing here checks whether jarg2 is already a key; call containsImpl first when a duplicate
    // must be noticed, because this method does not decide what happens to an existing entry.
    S100Library.call("ColorMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  /**
   * The iterator passed to `removeUnchecked` must come from this same map and must not be `end`;
   * nothing here checks either condition.
   */
  public final static void ColorMap_removeUnchecked(long jarg1, ColorMap jarg1Global, long jarg2, ColorMap.Iterator jarg2Global) {
    S100Library.call("ColorMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_ColorMap(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_PaletteItemMap__SWIG_0() {
    return S100Library.create("PaletteItemMap");
  }
  public final static long new_PaletteItemMap__SWIG_1(long jarg1, PaletteItemMap jarg1Global) {
    // Same copy shape as the ColorMap constructor; the values here are PaletteItem objects, as the
    // wrapper types in putUnchecked and setValue show.
    return S100Library.create("PaletteItemMap", S100Library.obj(jarg1));
  }
  public final static long PaletteItemMap_Iterator_getNextUnchecked(long jarg1, PaletteItemMap.Iterator jarg1Global) {
    return S100Library.asLong(S100Library.call("PaletteItemMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }
  public final static boolean PaletteItemMap_Iterator_isNot(long jarg1, PaletteItemMap.Iterator jarg1Global, long jarg2, PaletteItemMap.Iterator jarg2Global) {
    return S100Library.asBoolean(S100Library.call("PaletteItemMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }
  public final static String PaletteItemMap_Iterator_getKey(long jarg1, PaletteItemMap.Iterator jarg1Global) {
    return S100Library.asString(S100Library.call("PaletteItemMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }
  public final static long PaletteItemMap_Iterator_getValue(long jarg1, PaletteItemMap.Iterator jarg1Global) {
    // The value is a PaletteItem address, and its x, y, L, red, green and blue fields are reached
    // through the PaletteItem_* accessors further down.
    return S100Library.asLong(S100Library.call("PaletteItemMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }
  public final static void PaletteItemMap_Iterator_setValue(long jarg1, PaletteItemMap.Iterator jarg1Global, long jarg2, PaletteItem jarg2Global) {
    S100Library.call("PaletteItemMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_PaletteItemMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static boolean PaletteItemMap_isEmpty(long jarg1, PaletteItemMap jarg1Global) {
    return S100Library.asBoolean(S100Library.call("PaletteItemMap", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void PaletteItemMap_clear(long jarg1, PaletteItemMap jarg1Global) {
    S100Library.call("PaletteItemMap", "clear", S100Library.obj(jarg1));
  }
  public final static long PaletteItemMap_find(long jarg1, PaletteItemMap jarg1Global, String jarg2) {
    // The result is compared with PaletteItemMap_end taken from this same map before it is
    // dereferenced.
    return S100Library.asLong(S100Library.call("PaletteItemMap", "find", S100Library.obj(jarg1), jarg2));
  }
  public final static long PaletteItemMap_begin(long jarg1, PaletteItemMap jarg1Global) {
    return S100Library.asLong(S100Library.call("PaletteItemMap", "begin", S100Library.obj(jarg1)));
  }
  public final static long PaletteItemMap_end(long jarg1, PaletteItemMap jarg1Global) {
    return S100Library.asLong(S100Library.call("PaletteItemMap", "end", S100Library.obj(jarg1)));
  }
  public final static int PaletteItemMap_sizeImpl(long jarg1, PaletteItemMap jarg1Global) {
    return S100Library.asInt(S100Library.call("PaletteItemMap", "sizeImpl", S100Library.obj(jarg1)));
  }
  public final static boolean PaletteItemMap_containsImpl(long jarg1, PaletteItemMap jarg1Global, String jarg2) {
    return S100Library.asBoolean(S100Library.call("PaletteItemMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }
  public final static void PaletteItemMap_putUnchecked(long jarg1, PaletteItemMap jarg1Global, String jarg2, long jarg3, PaletteItem jarg3Global) {
    S100Library.call("PaletteItemMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static void PaletteItemMap_removeUnchecked(long jarg1, PaletteItemMap jarg1Global, long jarg2, PaletteItemMap.Iterator jarg2Global) {
    S100Library.call("PaletteItemMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_PaletteItemMap(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_PaletteMap__SWIG_0() {
    return S100Library.create("PaletteMap");
  }
  public final static long new_PaletteMap__SWIG_1(long jarg1, PaletteMap jarg1Global) {
    return S100Library.create("PaletteMap", S100Library.obj(jarg1));
  }
  public final static long PaletteMap_Iterator_getNextUnchecked(long jarg1, PaletteMap.Iterator jarg1Global) {
    return S100Library.asLong(S100Library.call("PaletteMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }
  public final static boolean PaletteMap_Iterator_isNot(long jarg1, PaletteMap.Iterator jarg1Global, long jarg2, PaletteMap.Iterator jarg2Global) {
    return S100Library.asBoolean(S100Library.call("PaletteMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }
  public final static String PaletteMap_Iterator_getKey(long jarg1, PaletteMap.Iterator jarg1Global) {
    return S100Library.asString(S100Library.call("PaletteMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }
  public final static long PaletteMap_Iterator_getValue(long jarg1, PaletteMap.Iterator jarg1Global) {
    // Values here are Palette addresses, and each Palette holds a PaletteItemMap reached through
    // Palette_items_get, so walking every item takes two loops, one over this map and one over
    // each palette's items.
    return S100Library.asLong(S100Library.call("PaletteMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }
  public final static void PaletteMap_Iterator_setValue(long jarg1, PaletteMap.Iterator jarg1Global, long jarg2, Palette jarg2Global) {
    S100Library.call("PaletteMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_PaletteMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static boolean PaletteMap_isEmpty(long jarg1, PaletteMap jarg1Global) {
    return S100Library.asBoolean(S100Library.call("PaletteMap", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void PaletteMap_clear(long jarg1, PaletteMap jarg1Global) {
    S100Library.call("PaletteMap", "clear", S100Library.obj(jarg1));
  }
  public final static long PaletteMap_find(long jarg1, PaletteMap jarg1Global, String jarg2) {
    return S100Library.asLong(S100Library.call("PaletteMap", "find", S100Library.obj(jarg1), jarg2));
  }
  public final static long PaletteMap_begin(long jarg1, PaletteMap jarg1Global) {
    return S100Library.asLong(S100Library.call("PaletteMap", "begin", S100Library.obj(jarg1)));
  }
  public final static long PaletteMap_end(long jarg1, PaletteMap jarg1Global) {
    return S100Library.asLong(S100Library.call("PaletteMap", "end", S100Library.obj(jarg1)));
  }
  public final static int PaletteMap_sizeImpl(long jarg1, PaletteMap jarg1Global) {
    return S100Library.asInt(S100Library.call("PaletteMap", "sizeImpl", S100Library.obj(jarg1)));
  }
  public final static boolean PaletteMap_containsImpl(long jarg1, PaletteMap jarg1Global, String jarg2) {
    return S100Library.asBoolean(S100Library.call("PaletteMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }
  public final static void PaletteMap_putUnchecked(long jarg1, PaletteMap jarg1Global, String jarg2, long jarg3, Palette jarg3Global) {
    S100Library.call("PaletteMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static void PaletteMap_removeUnchecked(long jarg1, PaletteMap jarg1Global, long jarg2, PaletteMap.Iterator jarg2Global) {
    S100Library.call("PaletteMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_PaletteMap(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_LineStyleDashVector__SWIG_0() {
    return S100Library.create("LineStyleDashVector");
  }
  public final static long new_LineStyleDashVector__SWIG_1(long jarg1, LineStyleDashVector jarg1Global) {
    return S100Library.create("LineStyleDashVector", S100Library.obj(jarg1));
  }
  public final static boolean LineStyleDashVector_isEmpty(long jarg1, LineStyleDashVector jarg1Global) {
    return S100Library.asBoolean(S100Library.call("LineStyleDashVector", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void LineStyleDashVector_clear(long jarg1, LineStyleDashVector jarg1Global) {
    S100Library.call("LineStyleDashVector", "clear", S100Library.obj(jarg1));
  }
  public final static long new_LineStyleDashVector__SWIG_2(int jarg1, long jarg2, LineStyleDash jarg2Global) {
    // The fill element is a LineStyleDash object passed as obj(jarg2), so its address must still
    // be valid when create runs, unlike the plain int fill value of IntVector.
    return S100Library.create("LineStyleDashVector", jarg1, S100Library.obj(jarg2));
  }
  public final static int LineStyleDashVector_doCapacity(long jarg1, LineStyleDashVector jarg1Global) {
    return S100Library.asInt(S100Library.call("LineStyleDashVector", "doCapacity", S100Library.obj(jarg1)));
  }
  public final static void LineStyleDashVector_doReserve(long jarg1, LineStyleDashVector jarg1Global, int jarg2) {
    S100Library.call("LineStyleDashVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }
  public final static int LineStyleDashVector_doSize(long jarg1, LineStyleDashVector jarg1Global) {
    return S100Library.asInt(S100Library.call("LineStyleDashVector", "doSize", S100Library.obj(jarg1)));
  }
  public final static void LineStyleDashVector_doAdd__SWIG_0(long jarg1, LineStyleDashVector jarg1Global, long jarg2, LineStyleDash jarg2Global) {
    // Appends at the end, whereas doAdd__SWIG_1 below takes an index before the dash.
    S100Library.call("LineStyleDashVector", "doAdd__SWIG_0", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void LineStyleDashVector_doAdd__SWIG_1(long jarg1, LineStyleDashVector jarg1Global, int jarg2, long jarg3, LineStyleDash jarg3Global) {
    S100Library.call("LineStyleDashVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static long LineStyleDashVector_doRemove(long jarg1, LineStyleDashVector jarg1Global, int jarg2) {
    // For object vectors doRemove returns a long address rather than a Java value, so the removed
    // dash is reached by wrapping that address; the String and int vectors above return the
    // element itself.
    return S100Library.asLong(S100Library.call("LineStyleDashVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }
  public final static long LineStyleDashVector_doGet(long jarg1, LineStyleDashVector jarg1Global, int jarg2) {
    // The long returned for index jarg2 is wrapped as a LineStyleDash before its start and length
    // can be read.
    return S100Library.asLong(S100Library.call("LineStyleDashVector", "doGet", S100Library.obj(jarg1), jarg2));
  }
  public final static long LineStyleDashVector_doSet(long jarg1, LineStyleDashVector jarg1Global, int jarg2, long jarg3, LineStyleDash jarg3Global) {
    return S100Library.asLong(S100Library.call("LineStyleDashVector", "doSet", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3)));
  }
  public final static void LineStyleDashVector_doRemoveRange(long jarg1, LineStyleDashVector jarg1Global, int jarg2, int jarg3) {
    S100Library.call("LineStyleDashVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static void delete_LineStyleDashVector(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_LineStyleSymbolVector__SWIG_0() {
    return S100Library.create("LineStyleSymbolVector");
  }
  public final static long new_LineStyleSymbolVector__SWIG_1(long jarg1, LineStyleSymbolVector jarg1Global) {
    return S100Library.create("LineStyleSymbolVector", S100Library.obj(jarg1));
  }
  public final static boolean LineStyleSymbolVector_isEmpty(long jarg1, LineStyleSymbolVector jarg1Global) {
    return S100Library.asBoolean(S100Library.call("LineStyleSymbolVector", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void LineStyleSymbolVector_clear(long jarg1, LineStyleSymbolVector jarg1Global) {
    S100Library.call("LineStyleSymbolVector", "clear", S100Library.obj(jarg1));
  }
  public final static long new_LineStyleSymbolVector__SWIG_2(int jarg1, long jarg2, LineStyleSymbol jarg2Global) {
    return S100Library.create("LineStyleSymbolVector", jarg1, S100Library.obj(jarg2));
  }
  public final static int LineStyleSymbolVector_doCapacity(long jarg1, LineStyleSymbolVector jarg1Global) {
    return S100Library.asInt(S100Library.call("LineStyleSymbolVector", "doCapacity", S100Library.obj(jarg1)));
  }
  public final static void LineStyleSymbolVector_doReserve(long jarg1, LineStyleSymbolVector jarg1Global, int jarg2) {
    S100Library.call("LineStyleSymbolVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }
  public final static int LineStyleSymbolVector_doSize(long jarg1, LineStyleSymbolVector jarg1Global) {
    return S100Library.asInt(S100Library.call("LineStyleSymbolVector", "doSize", S100Library.obj(jarg1)));
  }
  public final static void LineStyleSymbolVector_doAdd__SWIG_0(long jarg1, LineStyleSymbolVector jarg1Global, long jarg2, LineStyleSymbol jarg2Global) {
    // Same pattern as LineStyleDashVector; the elements are LineStyleSymbol objects, each with a
    // String reference and a float position.
    S100Library.call("LineStyleSymbolVector", "doAdd__SWIG_0", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void LineStyleSymbolVector_doAdd__SWIG_1(long jarg1, LineStyleSymbolVector jarg1Global, int jarg2, long jarg3, LineStyleSymbol jarg3Global) {
    S100Library.call("LineStyleSymbolVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static long LineStyleSymbolVector_doRemove(long jarg1, LineStyleSymbolVector jarg1Global, int jarg2) {
    return S100Library.asLong(S100Library.call("LineStyleSymbolVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }
  public final static long LineStyleSymbolVector_doGet(long jarg1, LineStyleSymbolVector jarg1Global, int jarg2) {
    return S100Library.asLong(S100Library.call("LineStyleSymbolVector", "doGet", S100Library.obj(jarg1), jarg2));
  }
  public final static long LineStyleSymbolVector_doSet(long jarg1, LineStyleSymbolVector jarg1Global, int jarg2, long jarg3, LineStyleSymbol jarg3Global) {
    return S100Library.asLong(S100Library.call("LineStyleSymbolVector", "doSet", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3)));
  }
  public final static void LineStyleSymbolVector_doRemoveRange(long jarg1, LineStyleSymbolVector jarg1Global, int jarg2, int jarg3) {
    S100Library.call("LineStyleSymbolVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static void delete_LineStyleSymbolVector(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_LineStyleVector__SWIG_0() {
    return S100Library.create("LineStyleVector");
  }
  public final static long new_LineStyleVector__SWIG_1(long jarg1, LineStyleVector jarg1Global) {
    return S100Library.create("LineStyleVector", S100Library.obj(jarg1));
  }
  public final static boolean LineStyleVector_isEmpty(long jarg1, LineStyleVector jarg1Global) {
    return S100Library.asBoolean(S100Library.call("LineStyleVector", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void LineStyleVector_clear(long jarg1, LineStyleVector jarg1Global) {
    S100Library.call("LineStyleVector", "clear", S100Library.obj(jarg1));
  }
  public final static long new_LineStyleVector__SWIG_2(int jarg1, long jarg2, LineStyle jarg2Global) {
    // Fill form for LineStyle elements; each LineStyle holds both a LineStyleDashVector and a
    // LineStyleSymbolVector, so one element carries two nested native collections.
    return S100Library.create("LineStyleVector", jarg1, S100Library.obj(jarg2));
  }
  public final static int LineStyleVector_doCapacity(long jarg1, LineStyleVector jarg1Global) {
    return S100Library.asInt(S100Library.call("LineStyleVector", "doCapacity", S100Library.obj(jarg1)));
  }
  public final static void LineStyleVector_doReserve(long jarg1, LineStyleVector jarg1Global, int jarg2) {
    S100Library.call("LineStyleVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }
  public final static int LineStyleVector_doSize(long jarg1, LineStyleVector jarg1Global) {
    return S100Library.asInt(S100Library.call("LineStyleVector", "doSize", S100Library.obj(jarg1)));
  }
  public final static void LineStyleVector_doAdd__SWIG_0(long jarg1, LineStyleVector jarg1Global, long jarg2, LineStyle jarg2Global) {
    S100Library.call("LineStyleVector", "doAdd__SWIG_0", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void LineStyleVector_doAdd__SWIG_1(long jarg1, LineStyleVector jarg1Global, int jarg2, long jarg3, LineStyle jarg3Global) {
    S100Library.call("LineStyleVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static long LineStyleVector_doRemove(long jarg1, LineStyleVector jarg1Global, int jarg2) {
    return S100Library.asLong(S100Library.call("LineStyleVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }
  public final static long LineStyleVector_doGet(long jarg1, LineStyleVector jarg1Global, int jarg2) {
    return S100Library.asLong(S100Library.call("LineStyleVector", "doGet", S100Library.obj(jarg1), jarg2));
  }
  public final static long LineStyleVector_doSet(long jarg1, LineStyleVector jarg1Global, int jarg2, long jarg3, LineStyle jarg3Global) {
    return S100Library.asLong(S100Library.call("LineStyleVector", "doSet", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3)));
  }
  public final static void LineStyleVector_doRemoveRange(long jarg1, LineStyleVector jarg1Global, int jarg2, int jarg3) {
    S100Library.call("LineStyleVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static void delete_LineStyleVector(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_PortrayalCatalogEntryMap__SWIG_0() {
    return S100Library.create("PortrayalCatalogEntryMap");
  }
  public final static long new_PortrayalCatalogEntryMap__SWIG_1(long jarg1, PortrayalCatalogEntryMap jarg1Global) {
    return S100Library.create("PortrayalCatalogEntryMap", S100Library.obj(jarg1));
  }
  public final static long PortrayalCatalogEntryMap_Iterator_getNextUnchecked(long jarg1, PortrayalCatalogEntryMap$Iterator jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogEntryMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }
  public final static boolean PortrayalCatalogEntryMap_Iterator_isNot(long jarg1, PortrayalCatalogEntryMap$Iterator jarg1Global, long jarg2, PortrayalCatalogEntryMap$Iterator jarg2Global) {
    return S100Library.asBoolean(S100Library.call("PortrayalCatalogEntryMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }
  public final static String PortrayalCatalogEntryMap_Iterator_getKey(long jarg1, PortrayalCatalogEntryMap$Iterator jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogEntryMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalogEntryMap_Iterator_getValue(long jarg1, PortrayalCatalogEntryMap$Iterator jarg1Global) {
    // Values are PortrayalCatalogEntry addresses whose id, name, description, language, fileName,
    // fileType and fileFormat Strings are read through the PortrayalCatalogEntry_* accessors.
    return S100Library.asLong(S100Library.call("PortrayalCatalogEntryMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogEntryMap_Iterator_setValue(long jarg1, PortrayalCatalogEntryMap$Iterator jarg1Global, long jarg2, PortrayalCatalogEntry jarg2Global) {
    S100Library.call("PortrayalCatalogEntryMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_PortrayalCatalogEntryMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static boolean PortrayalCatalogEntryMap_isEmpty(long jarg1, PortrayalCatalogEntryMap jarg1Global) {
    return S100Library.asBoolean(S100Library.call("PortrayalCatalogEntryMap", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogEntryMap_clear(long jarg1, PortrayalCatalogEntryMap jarg1Global) {
    S100Library.call("PortrayalCatalogEntryMap", "clear", S100Library.obj(jarg1));
  }
  public final static long PortrayalCatalogEntryMap_find(long jarg1, PortrayalCatalogEntryMap jarg1Global, String jarg2) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogEntryMap", "find", S100Library.obj(jarg1), jarg2));
  }
  public final static long PortrayalCatalogEntryMap_begin(long jarg1, PortrayalCatalogEntryMap jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogEntryMap", "begin", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalogEntryMap_end(long jarg1, PortrayalCatalogEntryMap jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogEntryMap", "end", S100Library.obj(jarg1)));
  }
  public final static int PortrayalCatalogEntryMap_sizeImpl(long jarg1, PortrayalCatalogEntryMap jarg1Global) {
    return S100Library.asInt(S100Library.call("PortrayalCatalogEntryMap", "sizeImpl", S100Library.obj(jarg1)));
  }
  public final static boolean PortrayalCatalogEntryMap_containsImpl(long jarg1, PortrayalCatalogEntryMap jarg1Global, String jarg2) {
    return S100Library.asBoolean(S100Library.call("PortrayalCatalogEntryMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }
  public final static void PortrayalCatalogEntryMap_putUnchecked(long jarg1, PortrayalCatalogEntryMap jarg1Global, String jarg2, long jarg3, PortrayalCatalogEntry jarg3Global) {
    S100Library.call("PortrayalCatalogEntryMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static void PortrayalCatalogEntryMap_removeUnchecked(long jarg1, PortrayalCatalogEntryMap jarg1Global, long jarg2, PortrayalCatalogEntryMap$Iterator jarg2Global) {
    S100Library.call("PortrayalCatalogEntryMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_PortrayalCatalogEntryMap(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_ContextParameterMap__SWIG_0() {
    return S100Library.create("ContextParameterMap");
  }
  public final static long new_ContextParameterMap__SWIG_1(long jarg1, ContextParameterMap jarg1Global) {
    return S100Library.create("ContextParameterMap", S100Library.obj(jarg1));
  }
  public final static long ContextParameterMap_Iterator_getNextUnchecked(long jarg1, ContextParameterMap$Iterator jarg1Global) {
    return S100Library.asLong(S100Library.call("ContextParameterMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }
  public final static boolean ContextParameterMap_Iterator_isNot(long jarg1, ContextParameterMap$Iterator jarg1Global, long jarg2, ContextParameterMap$Iterator jarg2Global) {
    return S100Library.asBoolean(S100Library.call("ContextParameterMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }
  public final static String ContextParameterMap_Iterator_getKey(long jarg1, ContextParameterMap$Iterator jarg1Global) {
    return S100Library.asString(S100Library.call("ContextParameterMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }
  public final static long ContextParameterMap_Iterator_getValue(long jarg1, ContextParameterMap$Iterator jarg1Global) {
    // Each value is a ContextParameter address, and its validate field is itself an optional
    // wrapper, so reading a rule means getValue, then ContextParameter_validate_get, then
    // has_value, then value.
    return S100Library.asLong(S100Library.call("ContextParameterMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }
  public final static void ContextParameterMap_Iterator_setValue(long jarg1, ContextParameterMap$Iterator jarg1Global, long jarg2, ContextParameter jarg2Global) {
    S100Library.call("ContextParameterMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_ContextParameterMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static boolean ContextParameterMap_isEmpty(long jarg1, ContextParameterMap jarg1Global) {
    return S100Library.asBoolean(S100Library.call("ContextParameterMap", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void ContextParameterMap_clear(long jarg1, ContextParameterMap jarg1Global) {
    S100Library.call("ContextParameterMap", "clear", S100Library.obj(jarg1));
  }
  public final static long ContextParameterMap_find(long jarg1, ContextParameterMap jarg1Global, String jarg2) {
    // A missing key is detected by comparing the result with ContextParameterMap_end through
    // isNot, as with the other maps.
    return S100Library.asLong(S100Library.call("ContextParameterMap", "find", S100Library.obj(jarg1), jarg2));
  }
  public final static long ContextParameterMap_begin(long jarg1, ContextParameterMap jarg1Global) {
    return S100Library.asLong(S100Library.call("ContextParameterMap", "begin", S100Library.obj(jarg1)));
  }
  public final static long ContextParameterMap_end(long jarg1, ContextParameterMap jarg1Global) {
    return S100Library.asLong(S100Library.call("ContextParameterMap", "end", S100Library.obj(jarg1)));
  }
  public final static int ContextParameterMap_sizeImpl(long jarg1, ContextParameterMap jarg1Global) {
    return S100Library.asInt(S100Library.call("ContextParameterMap", "sizeImpl", S100Library.obj(jarg1)));
  }
  public final static boolean ContextParameterMap_containsImpl(long jarg1, ContextParameterMap jarg1Global, String jarg2) {
    return S100Library.asBoolean(S100Library.call("ContextParameterMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }
  public final static void ContextParameterMap_putUnchecked(long jarg1, ContextParameterMap jarg1Global, String jarg2, long jarg3, ContextParameter jarg3Global) {
    S100Library.call("ContextParameterMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static void ContextParameterMap_removeUnchecked(long jarg1, ContextParameterMap jarg1Global, long jarg2, ContextParameterMap$Iterator jarg2Global) {
    S100Library.call("ContextParameterMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_ContextParameterMap(long jarg1) {
    S100Library.release(jarg1);
  }
  /**
   * Same optional pattern as `OptionalInt`, but holding a native `ContextParameterValidate` object
   * instead of a primitive.
   */
  public final static long new_OptionalContextParameterValidate__SWIG_0() {
    return S100Library.create("OptionalContextParameterValidate");
  }
  public final static long new_OptionalContextParameterValidate__SWIG_1(long jarg1, ContextParameterValidate jarg1Global) {
    // The ContextParameterValidate at jarg1 is given to create through obj, and the optional built
    // here has its own address and its own delete_OptionalContextParameterValidate.
    return S100Library.create("OptionalContextParameterValidate", S100Library.obj(jarg1));
  }
  public final static long OptionalContextParameterValidate_value(long jarg1, OptionalContextParameterValidate jarg1Global) {
    // Unlike the primitive optionals, value comes back as a long address of a
    // ContextParameterValidate, which is wrapped before regex, xpath or errorMessage are read.
    return S100Library.asLong(S100Library.call("OptionalContextParameterValidate", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalContextParameterValidate_has_value(long jarg1, OptionalContextParameterValidate jarg1Global) {
    return S100Library.asBoolean(S100Library.call("OptionalContextParameterValidate", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalContextParameterValidate(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_PortrayalCatalogViewingGroupLayerEntryMap__SWIG_0() {
    return S100Library.create("PortrayalCatalogViewingGroupLayerEntryMap");
  }
  public final static long new_PortrayalCatalogViewingGroupLayerEntryMap__SWIG_1(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global) {
    return S100Library.create("PortrayalCatalogViewingGroupLayerEntryMap", S100Library.obj(jarg1));
  }
  public final static long PortrayalCatalogViewingGroupLayerEntryMap_Iterator_getNextUnchecked(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }
  public final static boolean PortrayalCatalogViewingGroupLayerEntryMap_Iterator_isNot(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg1Global, long jarg2, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg2Global) {
    return S100Library.asBoolean(S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }
  public final static String PortrayalCatalogViewingGroupLayerEntryMap_Iterator_getKey(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalogViewingGroupLayerEntryMap_Iterator_getValue(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg1Global) {
    // Values are PortrayalCatalogViewingGroupLayerEntry addresses, and each carries a StringVector
    // reached through viewingGroups_get.
    return S100Library.asLong(S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogViewingGroupLayerEntryMap_Iterator_setValue(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg1Global, long jarg2, PortrayalCatalogViewingGroupLayerEntry jarg2Global) {
    S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_PortrayalCatalogViewingGroupLayerEntryMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static boolean PortrayalCatalogViewingGroupLayerEntryMap_isEmpty(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global) {
    return S100Library.asBoolean(S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogViewingGroupLayerEntryMap_clear(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global) {
    S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap", "clear", S100Library.obj(jarg1));
  }
  public final static long PortrayalCatalogViewingGroupLayerEntryMap_find(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global, String jarg2) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap", "find", S100Library.obj(jarg1), jarg2));
  }
  public final static long PortrayalCatalogViewingGroupLayerEntryMap_begin(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap", "begin", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalogViewingGroupLayerEntryMap_end(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap", "end", S100Library.obj(jarg1)));
  }
  public final static int PortrayalCatalogViewingGroupLayerEntryMap_sizeImpl(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global) {
    return S100Library.asInt(S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap", "sizeImpl", S100Library.obj(jarg1)));
  }
  public final static boolean PortrayalCatalogViewingGroupLayerEntryMap_containsImpl(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global, String jarg2) {
    return S100Library.asBoolean(S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }
  public final static void PortrayalCatalogViewingGroupLayerEntryMap_putUnchecked(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global, String jarg2, long jarg3, PortrayalCatalogViewingGroupLayerEntry jarg3Global) {
    S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static void PortrayalCatalogViewingGroupLayerEntryMap_removeUnchecked(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global, long jarg2, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg2Global) {
    S100Library.call("PortrayalCatalogViewingGroupLayerEntryMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_PortrayalCatalogViewingGroupLayerEntryMap(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_PortrayalCatalogDisplayModeEntryMap__SWIG_0() {
    return S100Library.create("PortrayalCatalogDisplayModeEntryMap");
  }
  public final static long new_PortrayalCatalogDisplayModeEntryMap__SWIG_1(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global) {
    return S100Library.create("PortrayalCatalogDisplayModeEntryMap", S100Library.obj(jarg1));
  }
  public final static long PortrayalCatalogDisplayModeEntryMap_Iterator_getNextUnchecked(long jarg1, PortrayalCatalogDisplayModeEntryMap.Iterator jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogDisplayModeEntryMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }
  public final static boolean PortrayalCatalogDisplayModeEntryMap_Iterator_isNot(long jarg1, PortrayalCatalogDisplayModeEntryMap.Iterator jarg1Global, long jarg2, PortrayalCatalogDisplayModeEntryMap.Iterator jarg2Global) {
    return S100Library.asBoolean(S100Library.call("PortrayalCatalogDisplayModeEntryMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }
  public final static String PortrayalCatalogDisplayModeEntryMap_Iterator_getKey(long jarg1, PortrayalCatalogDisplayModeEntryMap.Iterator jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogDisplayModeEntryMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalogDisplayModeEntryMap_Iterator_getValue(long jarg1, PortrayalCatalogDisplayModeEntryMap.Iterator jarg1Global) {
    // Values are PortrayalCatalogDisplayModeEntry addresses, and the viewingGroupLayers field on
    // each is a StringVector.
    return S100Library.asLong(S100Library.call("PortrayalCatalogDisplayModeEntryMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogDisplayModeEntryMap_Iterator_setValue(long jarg1, PortrayalCatalogDisplayModeEntryMap.Iterator jarg1Global, long jarg2, PortrayalCatalogDisplayModeEntry jarg2Global) {
    S100Library.call("PortrayalCatalogDisplayModeEntryMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_PortrayalCatalogDisplayModeEntryMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static boolean PortrayalCatalogDisplayModeEntryMap_isEmpty(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global) {
    return S100Library.asBoolean(S100Library.call("PortrayalCatalogDisplayModeEntryMap", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogDisplayModeEntryMap_clear(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global) {
    S100Library.call("PortrayalCatalogDisplayModeEntryMap", "clear", S100Library.obj(jarg1));
  }
  public final static long PortrayalCatalogDisplayModeEntryMap_find(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global, String jarg2) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogDisplayModeEntryMap", "find", S100Library.obj(jarg1), jarg2));
  }
  public final static long PortrayalCatalogDisplayModeEntryMap_begin(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogDisplayModeEntryMap", "begin", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalogDisplayModeEntryMap_end(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogDisplayModeEntryMap", "end", S100Library.obj(jarg1)));
  }
  public final static int PortrayalCatalogDisplayModeEntryMap_sizeImpl(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global) {
    return S100Library.asInt(S100Library.call("PortrayalCatalogDisplayModeEntryMap", "sizeImpl", S100Library.obj(jarg1)));
  }
  public final static boolean PortrayalCatalogDisplayModeEntryMap_containsImpl(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global, String jarg2) {
    return S100Library.asBoolean(S100Library.call("PortrayalCatalogDisplayModeEntryMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }
  public final static void PortrayalCatalogDisplayModeEntryMap_putUnchecked(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global, String jarg2, long jarg3, PortrayalCatalogDisplayModeEntry jarg3Global) {
    S100Library.call("PortrayalCatalogDisplayModeEntryMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static void PortrayalCatalogDisplayModeEntryMap_removeUnchecked(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global, long jarg2, PortrayalCatalogDisplayModeEntryMap.Iterator jarg2Global) {
    S100Library.call("PortrayalCatalogDisplayModeEntryMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_PortrayalCatalogDisplayModeEntryMap(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static long new_PortrayalCatalogDisplayPlaneEntryMap__SWIG_0() {
    return S100Library.create("PortrayalCatalogDisplayPlaneEntryMap");
  }
  public final static long new_PortrayalCatalogDisplayPlaneEntryMap__SWIG_1(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global) {
    return S100Library.create("PortrayalCatalogDisplayPlaneEntryMap", S100Library.obj(jarg1));
  }
  public final static long PortrayalCatalogDisplayPlaneEntryMap_Iterator_getNextUnchecked(long jarg1, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogDisplayPlaneEntryMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }
  public final static boolean PortrayalCatalogDisplayPlaneEntryMap_Iterator_isNot(long jarg1, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg1Global, long jarg2, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg2Global) {
    return S100Library.asBoolean(S100Library.call("PortrayalCatalogDisplayPlaneEntryMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }
  public final static String PortrayalCatalogDisplayPlaneEntryMap_Iterator_getKey(long jarg1, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogDisplayPlaneEntryMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalogDisplayPlaneEntryMap_Iterator_getValue(long jarg1, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg1Global) {
    // Values are PortrayalCatalogDisplayPlaneEntry addresses; their order field is a String, so
    // sorting by it compares text unless the caller converts it, and "10" then sorts before "9".
    return S100Library.asLong(S100Library.call("PortrayalCatalogDisplayPlaneEntryMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogDisplayPlaneEntryMap_Iterator_setValue(long jarg1, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg1Global, long jarg2, PortrayalCatalogDisplayPlaneEntry jarg2Global) {
    S100Library.call("PortrayalCatalogDisplayPlaneEntryMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_PortrayalCatalogDisplayPlaneEntryMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static boolean PortrayalCatalogDisplayPlaneEntryMap_isEmpty(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global) {
    return S100Library.asBoolean(S100Library.call("PortrayalCatalogDisplayPlaneEntryMap", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogDisplayPlaneEntryMap_clear(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global) {
    S100Library.call("PortrayalCatalogDisplayPlaneEntryMap", "clear", S100Library.obj(jarg1));
  }
  public final static long PortrayalCatalogDisplayPlaneEntryMap_find(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global, String jarg2) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogDisplayPlaneEntryMap", "find", S100Library.obj(jarg1), jarg2));
  }
  public final static long PortrayalCatalogDisplayPlaneEntryMap_begin(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogDisplayPlaneEntryMap", "begin", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalogDisplayPlaneEntryMap_end(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogDisplayPlaneEntryMap", "end", S100Library.obj(jarg1)));
  }
  public final static int PortrayalCatalogDisplayPlaneEntryMap_sizeImpl(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global) {
    return S100Library.asInt(S100Library.call("PortrayalCatalogDisplayPlaneEntryMap", "sizeImpl", S100Library.obj(jarg1)));
  }
  public final static boolean PortrayalCatalogDisplayPlaneEntryMap_containsImpl(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global, String jarg2) {
    return S100Library.asBoolean(S100Library.call("PortrayalCatalogDisplayPlaneEntryMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }
  public final static void PortrayalCatalogDisplayPlaneEntryMap_putUnchecked(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global, String jarg2, long jarg3, PortrayalCatalogDisplayPlaneEntry jarg3Global) {
    S100Library.call("PortrayalCatalogDisplayPlaneEntryMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static void PortrayalCatalogDisplayPlaneEntryMap_removeUnchecked(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global, long jarg2, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg2Global) {
    S100Library.call("PortrayalCatalogDisplayPlaneEntryMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void delete_PortrayalCatalogDisplayPlaneEntryMap(long jarg1) {
    S100Library.release(jarg1);
  }
  /**
   * Field accessors follow the `Type_field_set` / `Type_field_get` pattern. Struct-valued getters
   * return a native address rather than a Java value.
   */
  public final static void Color_token_set(long jarg1, Color jarg1Global, String jarg2) {
    // Each setter passes the new String straight after the receiver; a null argument is not
    // checked here.
    S100Library.call("Color", "token_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String Color_token_get(long jarg1, Color jarg1Global) {
    return S100Library.asString(S100Library.call("Color", "token_get", S100Library.obj(jarg1)));
  }
  public final static void Color_name_set(long jarg1, Color jarg1Global, String jarg2) {
    S100Library.call("Color", "name_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String Color_name_get(long jarg1, Color jarg1Global) {
    return S100Library.asString(S100Library.call("Color", "name_get", S100Library.obj(jarg1)));
  }
  public final static void Color_description_set(long jarg1, Color jarg1Global, String jarg2) {
    S100Library.call("Color", "description_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String Color_description_get(long jarg1, Color jarg1Global) {
    return S100Library.asString(S100Library.call("Color", "description_get", S100Library.obj(jarg1)));
  }
  public final static long new_Color() {
    // Built by the no-argument create; a new Color is filled through token_set, name_set and
    // description_set and then stored with ColorMap_putUnchecked or ColorMap_Iterator_setValue.
    return S100Library.create("Color");
  }
  public final static void delete_Color(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void PaletteItem_token_set(long jarg1, PaletteItem jarg1Global, String jarg2) {
    S100Library.call("PaletteItem", "token_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String PaletteItem_token_get(long jarg1, PaletteItem jarg1Global) {
    return S100Library.asString(S100Library.call("PaletteItem", "token_get", S100Library.obj(jarg1)));
  }
  public final static void PaletteItem_x_set(long jarg1, PaletteItem jarg1Global, float jarg2) {
    // x and y are floats, while L, red, green and blue are exchanged as Java long; an int passed
    // to red_set widens to long without complaint, so the compiler cannot tell the two groups
    // apart for int arguments.
    S100Library.call("PaletteItem", "x_set", S100Library.obj(jarg1), jarg2);
  }
  public final static float PaletteItem_x_get(long jarg1, PaletteItem jarg1Global) {
    return S100Library.asFloat(S100Library.call("PaletteItem", "x_get", S100Library.obj(jarg1)));
  }
  public final static void PaletteItem_y_set(long jarg1, PaletteItem jarg1Global, float jarg2) {
    S100Library.call("PaletteItem", "y_set", S100Library.obj(jarg1), jarg2);
  }
  public final static float PaletteItem_y_get(long jarg1, PaletteItem jarg1Global) {
    return S100Library.asFloat(S100Library.call("PaletteItem", "y_get", S100Library.obj(jarg1)));
  }
  public final static void PaletteItem_L_set(long jarg1, PaletteItem jarg1Global, long jarg2) {
    // The long parameter takes any value; no channel range is applied in this class, so 300 or -1
    // reach the native field unchanged.
    S100Library.call("PaletteItem", "L_set", S100Library.obj(jarg1), jarg2);
  }
  public final static long PaletteItem_L_get(long jarg1, PaletteItem jarg1Global) {
    return S100Library.asLong(S100Library.call("PaletteItem", "L_get", S100Library.obj(jarg1)));
  }
  public final static void PaletteItem_red_set(long jarg1, PaletteItem jarg1Global, long jarg2) {
    S100Library.call("PaletteItem", "red_set", S100Library.obj(jarg1), jarg2);
  }
  public final static long PaletteItem_red_get(long jarg1, PaletteItem jarg1Global) {
    return S100Library.asLong(S100Library.call("PaletteItem", "red_get", S100Library.obj(jarg1)));
  }
  public final static void PaletteItem_green_set(long jarg1, PaletteItem jarg1Global, long jarg2) {
    S100Library.call("PaletteItem", "green_set", S100Library.obj(jarg1), jarg2);
  }
  public final static long PaletteItem_green_get(long jarg1, PaletteItem jarg1Global) {
    return S100Library.asLong(S100Library.call("PaletteItem", "green_get", S100Library.obj(jarg1)));
  }
  public final static void PaletteItem_blue_set(long jarg1, PaletteItem jarg1Global, long jarg2) {
    S100Library.call("PaletteItem", "blue_set", S100Library.obj(jarg1), jarg2);
  }
  public final static long PaletteItem_blue_get(long jarg1, PaletteItem jarg1Global) {
    return S100Library.asLong(S100Library.call("PaletteItem", "blue_get", S100Library.obj(jarg1)));
  }
  public final static long new_PaletteItem() {
    return S100Library.create("PaletteItem");
  }
  public final static void delete_PaletteItem(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void Palette_name_set(long jarg1, Palette jarg1Global, String jarg2) {
    S100Library.call("Palette", "name_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String Palette_name_get(long jarg1, Palette jarg1Global) {
    return S100Library.asString(S100Library.call("Palette", "name_get", S100Library.obj(jarg1)));
  }
  public final static void Palette_css_set(long jarg1, Palette jarg1Global, String jarg2) {
    S100Library.call("Palette", "css_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String Palette_css_get(long jarg1, Palette jarg1Global) {
    return S100Library.asString(S100Library.call("Palette", "css_get", S100Library.obj(jarg1)));
  }
  /**
   * Replaces the palette's item map with the contents of the map at `jarg2`.
   */
  public final static void Palette_items_set(long jarg1, Palette jarg1Global, long jarg2, PaletteItemMap jarg2Global) {
    S100Library.call("Palette", "items_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long Palette_items_get(long jarg1, Palette jarg1Global) {
    // Returns the address of the palette's item map, which the caller wraps as a PaletteItemMap
    // and walks with begin, end and isNot.
    return S100Library.asLong(S100Library.call("Palette", "items_get", S100Library.obj(jarg1)));
  }
  public final static long new_Palette() {
    return S100Library.create("Palette");
  }
  public final static void delete_Palette(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void ColorProfile_colors_set(long jarg1, ColorProfile jarg1Global, long jarg2, ColorMap jarg2Global) {
    // ColorMap and PaletteMap both use String keys; colors and palettes are each replaced as a
    // whole map by passing that map's address through obj.
    S100Library.call("ColorProfile", "colors_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long ColorProfile_colors_get(long jarg1, ColorProfile jarg1Global) {
    return S100Library.asLong(S100Library.call("ColorProfile", "colors_get", S100Library.obj(jarg1)));
  }
  public final static void ColorProfile_palettes_set(long jarg1, ColorProfile jarg1Global, long jarg2, PaletteMap jarg2Global) {
    S100Library.call("ColorProfile", "palettes_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long ColorProfile_palettes_get(long jarg1, ColorProfile jarg1Global) {
    return S100Library.asLong(S100Library.call("ColorProfile", "palettes_get", S100Library.obj(jarg1)));
  }
  public final static long new_ColorProfile() {
    return S100Library.create("ColorProfile");
  }
  /**
   * Static factory: builds a `ColorProfile` from the string argument and returns the address of
   * the new native object.
   */
  public final static long ColorProfile_load(String jarg1) {
    return S100Library.asLong(S100Library.callStatic("ColorProfile", "load", jarg1));
  }
  public final static void delete_ColorProfile(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void LineStyleDash_start_set(long jarg1, LineStyleDash jarg1Global, float jarg2) {
    // start and length are plain floats with no range checks here, so 2.5 and 4 are set by two
    // separate calls on the same address.
    S100Library.call("LineStyleDash", "start_set", S100Library.obj(jarg1), jarg2);
  }
  public final static float LineStyleDash_start_get(long jarg1, LineStyleDash jarg1Global) {
    return S100Library.asFloat(S100Library.call("LineStyleDash", "start_get", S100Library.obj(jarg1)));
  }
  public final static void LineStyleDash_length_set(long jarg1, LineStyleDash jarg1Global, float jarg2) {
    S100Library.call("LineStyleDash", "length_set", S100Library.obj(jarg1), jarg2);
  }
  public final static float LineStyleDash_length_get(long jarg1, LineStyleDash jarg1Global) {
    return S100Library.asFloat(S100Library.call("LineStyleDash", "length_get", S100Library.obj(jarg1)));
  }
  /**
   * Built by the no-argument create; a new dash is filled with start_set and length_set and then
   * added to a LineStyleDashVector through doAdd.
   */
  public final static long new_LineStyleDash() {
    return S100Library.create("LineStyleDash");
  }
  public final static void delete_LineStyleDash(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void LineStyleSymbol_reference_set(long jarg1, LineStyleSymbol jarg1Global, String jarg2) {
    S100Library.call("LineStyleSymbol", "reference_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String LineStyleSymbol_reference_get(long jarg1, LineStyleSymbol jarg1Global) {
    return S100Library.asString(S100Library.call("LineStyleSymbol", "reference_get", S100Library.obj(jarg1)));
  }
  public final static void LineStyleSymbol_position_set(long jarg1, LineStyleSymbol jarg1Global, float jarg2) {
    S100Library.call("LineStyleSymbol", "position_set", S100Library.obj(jarg1), jarg2);
  }
  public final static float LineStyleSymbol_position_get(long jarg1, LineStyleSymbol jarg1Global) {
    return S100Library.asFloat(S100Library.call("LineStyleSymbol", "position_get", S100Library.obj(jarg1)));
  }
  public final static long new_LineStyleSymbol() {
    return S100Library.create("LineStyleSymbol");
  }
  public final static void delete_LineStyleSymbol(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void LineStyle_offset_set(long jarg1, LineStyle jarg1Global, float jarg2) {
    // offset, intervalLength and width are floats, color is a String, and dashes and symbols are
    // whole vectors exchanged by address.
    S100Library.call("LineStyle", "offset_set", S100Library.obj(jarg1), jarg2);
  }
  public final static float LineStyle_offset_get(long jarg1, LineStyle jarg1Global) {
    return S100Library.asFloat(S100Library.call("LineStyle", "offset_get", S100Library.obj(jarg1)));
  }
  public final static void LineStyle_intervalLength_set(long jarg1, LineStyle jarg1Global, float jarg2) {
    S100Library.call("LineStyle", "intervalLength_set", S100Library.obj(jarg1), jarg2);
  }
  public final static float LineStyle_intervalLength_get(long jarg1, LineStyle jarg1Global) {
    return S100Library.asFloat(S100Library.call("LineStyle", "intervalLength_get", S100Library.obj(jarg1)));
  }
  public final static void LineStyle_width_set(long jarg1, LineStyle jarg1Global, float jarg2) {
    S100Library.call("LineStyle", "width_set", S100Library.obj(jarg1), jarg2);
  }
  public final static float LineStyle_width_get(long jarg1, LineStyle jarg1Global) {
    return S100Library.asFloat(S100Library.call("LineStyle", "width_get", S100Library.obj(jarg1)));
  }
  public final static void LineStyle_color_set(long jarg1, LineStyle jarg1Global, String jarg2) {
    // The colour is stored as a String, so what this field holds is text and not a Color address.
    S100Library.call("LineStyle", "color_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String LineStyle_color_get(long jarg1, LineStyle jarg1Global) {
    return S100Library.asString(S100Library.call("LineStyle", "color_get", S100Library.obj(jarg1)));
  }
  public final static void LineStyle_dashes_set(long jarg1, LineStyle jarg1Global, long jarg2, LineStyleDashVector jarg2Global) {
    // Replaces the dash list with the vector at jarg2 in one call; LineStyle has no per-dash
    // setter in this class, so single dashes are edited through the LineStyleDashVector methods.
    S100Library.call("LineStyle", "dashes_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long LineStyle_dashes_get(long jarg1, LineStyle jarg1Global) {
    // Returns a LineStyleDashVector address, which is wrapped to use doSize and doGet on the
    // dashes.
    return S100Library.asLong(S100Library.call("LineStyle", "dashes_get", S100Library.obj(jarg1)));
  }
  public final static void LineStyle_symbols_set(long jarg1, LineStyle jarg1Global, long jarg2, LineStyleSymbolVector jarg2Global) {
    S100Library.call("LineStyle", "symbols_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long LineStyle_symbols_get(long jarg1, LineStyle jarg1Global) {
    return S100Library.asLong(S100Library.call("LineStyle", "symbols_get", S100Library.obj(jarg1)));
  }
  public final static long new_LineStyle() {
    return S100Library.create("LineStyle");
  }
  public final static long LineStyle_load(String jarg1) {
    // Static load like ColorProfile_load: callStatic has no receiver, the String is its only
    // input, and the returned long is a LineStyle address.
    return S100Library.asLong(S100Library.callStatic("LineStyle", "load", jarg1));
  }
  public final static void delete_LineStyle(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void AreaFill_areaCRS_set(long jarg1, AreaFill jarg1Global, String jarg2) {
    // areaCRS and symbol are Strings, and v1x, v1y, v2x and v2y are four separate floats rather
    // than two objects, so each component is set with its own call.
    S100Library.call("AreaFill", "areaCRS_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String AreaFill_areaCRS_get(long jarg1, AreaFill jarg1Global) {
    return S100Library.asString(S100Library.call("AreaFill", "areaCRS_get", S100Library.obj(jarg1)));
  }
  public final static void AreaFill_symbol_set(long jarg1, AreaFill jarg1Global, String jarg2) {
    S100Library.call("AreaFill", "symbol_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String AreaFill_symbol_get(long jarg1, AreaFill jarg1Global) {
    return S100Library.asString(S100Library.call("AreaFill", "symbol_get", S100Library.obj(jarg1)));
  }
  public final static void AreaFill_v1x_set(long jarg1, AreaFill jarg1Global, float jarg2) {
    S100Library.call("AreaFill", "v1x_set", S100Library.obj(jarg1), jarg2);
  }
  public final static float AreaFill_v1x_get(long jarg1, AreaFill jarg1Global) {
    return S100Library.asFloat(S100Library.call("AreaFill", "v1x_get", S100Library.obj(jarg1)));
  }
  public final static void AreaFill_v1y_set(long jarg1, AreaFill jarg1Global, float jarg2) {
    S100Library.call("AreaFill", "v1y_set", S100Library.obj(jarg1), jarg2);
  }
  public final static float AreaFill_v1y_get(long jarg1, AreaFill jarg1Global) {
    return S100Library.asFloat(S100Library.call("AreaFill", "v1y_get", S100Library.obj(jarg1)));
  }
  public final static void AreaFill_v2x_set(long jarg1, AreaFill jarg1Global, float jarg2) {
    S100Library.call("AreaFill", "v2x_set", S100Library.obj(jarg1), jarg2);
  }
  public final static float AreaFill_v2x_get(long jarg1, AreaFill jarg1Global) {
    return S100Library.asFloat(S100Library.call("AreaFill", "v2x_get", S100Library.obj(jarg1)));
  }
  public final static void AreaFill_v2y_set(long jarg1, AreaFill jarg1Global, float jarg2) {
    S100Library.call("AreaFill", "v2y_set", S100Library.obj(jarg1), jarg2);
  }
  public final static float AreaFill_v2y_get(long jarg1, AreaFill jarg1Global) {
    return S100Library.asFloat(S100Library.call("AreaFill", "v2y_get", S100Library.obj(jarg1)));
  }
  public final static long new_AreaFill() {
    return S100Library.create("AreaFill");
  }
  public final static long AreaFill_load(String jarg1) {
    // Same static load shape as LineStyle_load and ColorProfile_load; the type name passed to
    // callStatic selects which native load runs.
    return S100Library.asLong(S100Library.callStatic("AreaFill", "load", jarg1));
  }
  public final static void delete_AreaFill(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void ContextParameterDescription_name_set(long jarg1, ContextParameterDescription jarg1Global, String jarg2) {
    // name, description and language are plain Strings rather than OptionalString, so they have no
    // has_value state to test, unlike ContextParameter.enable.
    S100Library.call("ContextParameterDescription", "name_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ContextParameterDescription_name_get(long jarg1, ContextParameterDescription jarg1Global) {
    return S100Library.asString(S100Library.call("ContextParameterDescription", "name_get", S100Library.obj(jarg1)));
  }
  public final static void ContextParameterDescription_description_set(long jarg1, ContextParameterDescription jarg1Global, String jarg2) {
    S100Library.call("ContextParameterDescription", "description_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ContextParameterDescription_description_get(long jarg1, ContextParameterDescription jarg1Global) {
    return S100Library.asString(S100Library.call("ContextParameterDescription", "description_get", S100Library.obj(jarg1)));
  }
  public final static void ContextParameterDescription_language_set(long jarg1, ContextParameterDescription jarg1Global, String jarg2) {
    S100Library.call("ContextParameterDescription", "language_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ContextParameterDescription_language_get(long jarg1, ContextParameterDescription jarg1Global) {
    return S100Library.asString(S100Library.call("ContextParameterDescription", "language_get", S100Library.obj(jarg1)));
  }
  public final static long new_ContextParameterDescription() {
    return S100Library.create("ContextParameterDescription");
  }
  public final static void delete_ContextParameterDescription(long jarg1) {
    S100Library.release(jarg1);
  }
  /**
   * `regex` and `xpath` are optional strings, so they are exchanged as `OptionalString` objects.
   * The owning wrapper is passed along to keep it alive.
   */
  public final static void ContextParameterValidate_regex_set(long jarg1, ContextParameterValidate jarg1Global, long jarg2, OptionalString jarg2Global) {
    S100Library.call("ContextParameterValidate", "regex_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long ContextParameterValidate_regex_get(long jarg1, ContextParameterValidate jarg1Global) {
    // regex_get returns an OptionalString address, not the pattern itself; the text comes from
    // OptionalString_value once OptionalString_has_value reports a value.
    return S100Library.asLong(S100Library.call("ContextParameterValidate", "regex_get", S100Library.obj(jarg1)));
  }
  public final static void ContextParameterValidate_xpath_set(long jarg1, ContextParameterValidate jarg1Global, long jarg2, OptionalString jarg2Global) {
    S100Library.call("ContextParameterValidate", "xpath_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long ContextParameterValidate_xpath_get(long jarg1, ContextParameterValidate jarg1Global) {
    return S100Library.asLong(S100Library.call("ContextParameterValidate", "xpath_get", S100Library.obj(jarg1)));
  }
  public final static void ContextParameterValidate_errorMessage_set(long jarg1, ContextParameterValidate jarg1Global, String jarg2) {
    // errorMessage is a plain String, unlike regex and xpath, which are optional.
    S100Library.call("ContextParameterValidate", "errorMessage_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ContextParameterValidate_errorMessage_get(long jarg1, ContextParameterValidate jarg1Global) {
    return S100Library.asString(S100Library.call("ContextParameterValidate", "errorMessage_get", S100Library.obj(jarg1)));
  }
  public final static long new_ContextParameterValidate() {
    // Built with no arguments; ContextParameter_validate_set takes the optional wrapper, not this
    // bare object, so it is first wrapped through new_OptionalContextParameterValidate__SWIG_1.
    return S100Library.create("ContextParameterValidate");
  }
  public final static void delete_ContextParameterValidate(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void ContextParameter_id_set(long jarg1, ContextParameter jarg1Global, String jarg2) {
    S100Library.call("ContextParameter", "id_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ContextParameter_id_get(long jarg1, ContextParameter jarg1Global) {
    return S100Library.asString(S100Library.call("ContextParameter", "id_get", S100Library.obj(jarg1)));
  }
  public final static void ContextParameter_enable_set(long jarg1, ContextParameter jarg1Global, long jarg2, OptionalString jarg2Global) {
    // enable is exchanged as an OptionalString address, so even an absent value is passed as an
    // OptionalString object and never as a null String.
    S100Library.call("ContextParameter", "enable_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long ContextParameter_enable_get(long jarg1, ContextParameter jarg1Global) {
    return S100Library.asLong(S100Library.call("ContextParameter", "enable_get", S100Library.obj(jarg1)));
  }
  public final static void ContextParameter_description_set(long jarg1, ContextParameter jarg1Global, long jarg2, ContextParameterDescription jarg2Global) {
    // description is a ContextParameterDescription passed by address, and its name, description
    // and language are set through that type's own accessors.
    S100Library.call("ContextParameter", "description_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long ContextParameter_description_get(long jarg1, ContextParameter jarg1Global) {
    return S100Library.asLong(S100Library.call("ContextParameter", "description_get", S100Library.obj(jarg1)));
  }
  public final static void ContextParameter_type_set(long jarg1, ContextParameter jarg1Global, String jarg2) {
    S100Library.call("ContextParameter", "type_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ContextParameter_type_get(long jarg1, ContextParameter jarg1Global) {
    return S100Library.asString(S100Library.call("ContextParameter", "type_get", S100Library.obj(jarg1)));
  }
  public final static void ContextParameter_defaultValue_set(long jarg1, ContextParameter jarg1Global, String jarg2) {
    // type and defaultValue are Strings whatever kind of parameter this is, so a numeric default
    // such as "3" is stored as text and any conversion happens in the caller.
    S100Library.call("ContextParameter", "defaultValue_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ContextParameter_defaultValue_get(long jarg1, ContextParameter jarg1Global) {
    return S100Library.asString(S100Library.call("ContextParameter", "defaultValue_get", S100Library.obj(jarg1)));
  }
  public final static void ContextParameter_validate_set(long jarg1, ContextParameter jarg1Global, long jarg2, OptionalContextParameterValidate jarg2Global) {
    // validate nests two levels: an OptionalContextParameterValidate around a
    // ContextParameterValidate, whose regex and xpath are themselves OptionalString objects.
    S100Library.call("ContextParameter", "validate_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long ContextParameter_validate_get(long jarg1, ContextParameter jarg1Global) {
    return S100Library.asLong(S100Library.call("ContextParameter", "validate_get", S100Library.obj(jarg1)));
  }
  public final static long new_ContextParameter() {
    return S100Library.create("ContextParameter");
  }
  public final static void delete_ContextParameter(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void PortrayalCatalogEntry_id_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2) {
    // Seven String fields, id through fileFormat, each have a setter and a getter; every getter is
    // a separate S100Library.call, so reading a whole entry takes seven calls.
    S100Library.call("PortrayalCatalogEntry", "id_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String PortrayalCatalogEntry_id_get(long jarg1, PortrayalCatalogEntry jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogEntry", "id_get", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogEntry_name_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2) {
    S100Library.call("PortrayalCatalogEntry", "name_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String PortrayalCatalogEntry_name_get(long jarg1, PortrayalCatalogEntry jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogEntry", "name_get", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogEntry_description_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2) {
    S100Library.call("PortrayalCatalogEntry", "description_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String PortrayalCatalogEntry_description_get(long jarg1, PortrayalCatalogEntry jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogEntry", "description_get", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogEntry_language_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2) {
    S100Library.call("PortrayalCatalogEntry", "language_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String PortrayalCatalogEntry_language_get(long jarg1, PortrayalCatalogEntry jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogEntry", "language_get", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogEntry_fileName_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2) {
    S100Library.call("PortrayalCatalogEntry", "fileName_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String PortrayalCatalogEntry_fileName_get(long jarg1, PortrayalCatalogEntry jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogEntry", "fileName_get", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogEntry_fileType_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2) {
    S100Library.call("PortrayalCatalogEntry", "fileType_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String PortrayalCatalogEntry_fileType_get(long jarg1, PortrayalCatalogEntry jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogEntry", "fileType_get", S100Library.obj(jarg1)));
  }
  public final static void PortrayalCatalogEntry_fileFormat_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2) {
    S100Library.call("PortrayalCatalogEntry", "fileFormat_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String PortrayalCatalogEntry_fileFormat_get(long jarg1, PortrayalCatalogEntry jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogEntry", "fileFormat_get", S100Library.obj(jarg1)));
  }
  public final static long new_PortrayalCatalogEntry() {
    return S100Library.create("PortrayalCatalogEntry");
  }
  public final static void delete_PortrayalCatalogEntry(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void PortrayalCatalogRuleEntry_ruleType_set(long jarg1, PortrayalCatalogRuleEntry jarg1Global, String jarg2) {
    // ruleType is the only field accessor this class offers for PortrayalCatalogRuleEntry.
    S100Library.call("PortrayalCatalogRuleEntry", "ruleType_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String PortrayalCatalogRuleEntry_ruleType_get(long jarg1, PortrayalCatalogRuleEntry jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogRuleEntry", "ruleType_get", S100Library.obj(jarg1)));
  }
  public final static long new_PortrayalCatalogRuleEntry() {
    return S100Library.create("PortrayalCatalogRuleEntry");
  }
  public final static void delete_PortrayalCatalogRuleEntry(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void PortrayalCatalogViewingGroupLayerEntry_viewingGroups_set(long jarg1, PortrayalCatalogViewingGroupLayerEntry jarg1Global, long jarg2, StringVector jarg2Global) {
    // The whole viewingGroups vector is replaced in one call from the StringVector at jarg2;
    // viewingGroupLayers_set below works the same way.
    S100Library.call("PortrayalCatalogViewingGroupLayerEntry", "viewingGroups_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long PortrayalCatalogViewingGroupLayerEntry_viewingGroups_get(long jarg1, PortrayalCatalogViewingGroupLayerEntry jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogViewingGroupLayerEntry", "viewingGroups_get", S100Library.obj(jarg1)));
  }
  public final static long new_PortrayalCatalogViewingGroupLayerEntry() {
    return S100Library.create("PortrayalCatalogViewingGroupLayerEntry");
  }
  public final static void delete_PortrayalCatalogViewingGroupLayerEntry(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void PortrayalCatalogDisplayModeEntry_viewingGroupLayers_set(long jarg1, PortrayalCatalogDisplayModeEntry jarg1Global, long jarg2, StringVector jarg2Global) {
    S100Library.call("PortrayalCatalogDisplayModeEntry", "viewingGroupLayers_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long PortrayalCatalogDisplayModeEntry_viewingGroupLayers_get(long jarg1, PortrayalCatalogDisplayModeEntry jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalogDisplayModeEntry", "viewingGroupLayers_get", S100Library.obj(jarg1)));
  }
  public final static long new_PortrayalCatalogDisplayModeEntry() {
    return S100Library.create("PortrayalCatalogDisplayModeEntry");
  }
  public final static void delete_PortrayalCatalogDisplayModeEntry(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void PortrayalCatalogDisplayPlaneEntry_order_set(long jarg1, PortrayalCatalogDisplayPlaneEntry jarg1Global, String jarg2) {
    S100Library.call("PortrayalCatalogDisplayPlaneEntry", "order_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String PortrayalCatalogDisplayPlaneEntry_order_get(long jarg1, PortrayalCatalogDisplayPlaneEntry jarg1Global) {
    return S100Library.asString(S100Library.call("PortrayalCatalogDisplayPlaneEntry", "order_get", S100Library.obj(jarg1)));
  }
  public final static long new_PortrayalCatalogDisplayPlaneEntry() {
    return S100Library.create("PortrayalCatalogDisplayPlaneEntry");
  }
  public final static void delete_PortrayalCatalogDisplayPlaneEntry(long jarg1) {
    S100Library.release(jarg1);
  }
  /**
   * Two constructors: one takes a string argument, the other takes none.
   */
  public final static long new_PortrayalCatalog__SWIG_0(String jarg1) {
    // The numbering runs the other way here: __SWIG_0 carries the String argument and __SWIG_1 is
    // the no-argument form, so choosing by suffix alone would pick the wrong constructor.
    return S100Library.create("PortrayalCatalog", jarg1);
  }
  public final static long new_PortrayalCatalog__SWIG_1() {
    return S100Library.create("PortrayalCatalog");
  }
  /**
   * Single-item lookups by id. Each returns a native address.
   */
  public final static long PortrayalCatalog_getSymbol(long jarg1, PortrayalCatalog jarg1Global, String jarg2) {
    // Each of the five single lookups passes the id String after the receiver and returns a bare
    // long, so the caller chooses the wrapper type; what comes back for an unknown id is not
    // decided in this method.
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getSymbol", S100Library.obj(jarg1), jarg2));
  }
  public final static long PortrayalCatalog_getStyleSheet(long jarg1, PortrayalCatalog jarg1Global, String jarg2) {
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getStyleSheet", S100Library.obj(jarg1), jarg2));
  }
  public final static long PortrayalCatalog_getLineStyle(long jarg1, PortrayalCatalog jarg1Global, String jarg2) {
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getLineStyle", S100Library.obj(jarg1), jarg2));
  }
  public final static long PortrayalCatalog_getAreaFill(long jarg1, PortrayalCatalog jarg1Global, String jarg2) {
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getAreaFill", S100Library.obj(jarg1), jarg2));
  }
  public final static long PortrayalCatalog_getRule(long jarg1, PortrayalCatalog jarg1Global, String jarg2) {
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getRule", S100Library.obj(jarg1), jarg2));
  }
  /**
   * Bulk getters: each returns the address of a whole native collection.
   */
  public final static long PortrayalCatalog_getSymbols(long jarg1, PortrayalCatalog jarg1Global) {
    // Nine bulk getters follow, each returning one long; their signatures do not name a Java type,
    // so the caller must match each getter to the right collection wrapper.
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getSymbols", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalog_getStyleSheets(long jarg1, PortrayalCatalog jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getStyleSheets", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalog_getLineStyles(long jarg1, PortrayalCatalog jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getLineStyles", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalog_getAreaFills(long jarg1, PortrayalCatalog jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getAreaFills", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalog_getViewingGroups(long jarg1, PortrayalCatalog jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getViewingGroups", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalog_getViewingGroupLayers(long jarg1, PortrayalCatalog jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getViewingGroupLayers", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalog_getDisplayModes(long jarg1, PortrayalCatalog jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getDisplayModes", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalog_getDisplayPlanes(long jarg1, PortrayalCatalog jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getDisplayPlanes", S100Library.obj(jarg1)));
  }
  public final static long PortrayalCatalog_getContextParameters(long jarg1, PortrayalCatalog jarg1Global) {
    return S100Library.asLong(S100Library.call("PortrayalCatalog", "getContextParameters", S100Library.obj(jarg1)));
  }
  public final static void delete_PortrayalCatalog(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void delete_ADrawingInstructionCollector(long jarg1) {
    // Only the address is released; for a director-bound Java subclass, whether Java should make
    // this call depends on the ownership set through director_connect and change_ownership.
    S100Library.release(jarg1);
  }
  /**
   * Pure dispatch through the director. There is no `SwigExplicit` twin, so a Java subclass has to
   * implement `draw` itself.
   */
  public final static void ADrawingInstructionCollector_draw(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2, long jarg3, StringVector jarg3Global, long jarg4, StringVector jarg4Global) {
    // The two StringVector arguments travel as obj(jarg3) and obj(jarg4) after the String; the
    // director callback below receives the same pair as raw addresses and wraps them without
    // ownership.
    S100Library.call("ADrawingInstructionCollector", "draw", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3), S100Library.obj(jarg4));
  }
  public final static void ADrawingInstructionCollector_error(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2) {
    // error, warn, info, debug and trace each take a single String message, and the plain forms go
    // through the director, so they can land in a Java override.
    S100Library.call("ADrawingInstructionCollector", "error", S100Library.obj(jarg1), jarg2);
  }
  /**
   * The `SwigExplicit` variants call the C++ base-class implementation directly instead of
   * dispatching through the director. A Java override that wants the default behaviour must use
   * these. Calling the plain `error` from inside the override would route back to Java and recurse
   * without end. The same applies to the `warn`, `info`, `debug` and `trace` pairs below.
   */
  public final static void ADrawingInstructionCollector_errorSwigExplicitADrawingInstructionCollector(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2) {
    S100Library.call("ADrawingInstructionCollector", "errorSwigExplicitADrawingInstructionCollector", S100Library.obj(jarg1), jarg2);
  }
  public final static void ADrawingInstructionCollector_warn(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2) {
    S100Library.call("ADrawingInstructionCollector", "warn", S100Library.obj(jarg1), jarg2);
  }
  public final static void ADrawingInstructionCollector_warnSwigExplicitADrawingInstructionCollector(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2) {
    S100Library.call("ADrawingInstructionCollector", "warnSwigExplicitADrawingInstructionCollector", S100Library.obj(jarg1), jarg2);
  }
  public final static void ADrawingInstructionCollector_info(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2) {
    S100Library.call("ADrawingInstructionCollector", "info", S100Library.obj(jarg1), jarg2);
  }
  public final static void ADrawingInstructionCollector_infoSwigExplicitADrawingInstructionCollector(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2) {
    S100Library.call("ADrawingInstructionCollector", "infoSwigExplicitADrawingInstructionCollector", S100Library.obj(jarg1), jarg2);
  }
  public final static void ADrawingInstructionCollector_debug(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2) {
    S100Library.call("ADrawingInstructionCollector", "debug", S100Library.obj(jarg1), jarg2);
  }
  public final static void ADrawingInstructionCollector_debugSwigExplicitADrawingInstructionCollector(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2) {
    S100Library.call("ADrawingInstructionCollector", "debugSwigExplicitADrawingInstructionCollector", S100Library.obj(jarg1), jarg2);
  }
  public final static void ADrawingInstructionCollector_trace(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2) {
    S100Library.call("ADrawingInstructionCollector", "trace", S100Library.obj(jarg1), jarg2);
  }
  public final static void ADrawingInstructionCollector_traceSwigExplicitADrawingInstructionCollector(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2) {
    S100Library.call("ADrawingInstructionCollector", "traceSwigExplicitADrawingInstructionCollector", S100Library.obj(jarg1), jarg2);
  }
  public final static long new_ADrawingInstructionCollector() {
    // Created with no arguments; a Java subclass instance is then bound to this address, passed as
    // cptr, through ADrawingInstructionCollector_director_connect.
    return S100Library.create("ADrawingInstructionCollector");
  }
  /**
   * Binds a Java subclass instance to its C++ director object at `cptr`, so that virtual calls
   * made in C++ reach the Java overrides. `mem_own` says whether the Java side will delete the
   * native object. `weak_global` makes the native side hold only a weak reference to `obj`, so the
   * Java object can still be collected.
   */
  public final static void ADrawingInstructionCollector_director_connect(ADrawingInstructionCollector obj, long cptr, boolean mem_own, boolean weak_global) {
    S100Library.director(cptr, obj);
  }
  /**
   * Moves ownership between the two sides. `take_or_release` chooses whether the native side holds
   * the Java object strongly or weakly. This must agree with `mem_own`, or the object is deleted
   * twice or never.
   */
  public final static void ADrawingInstructionCollector_change_ownership(ADrawingInstructionCollector obj, long cptr, boolean take_or_release) {
    S100Library.director(cptr, obj);
  }
  /**
   * The evaluator is built over the native `DataSet` at `jarg1`. The `DataSet` wrapper is passed
   * along so it is not collected during construction.
   */
  public final static long new_RuleEvaluator(long jarg1, DataSet jarg1Global) {
    return S100Library.create("RuleEvaluator", S100Library.obj(jarg1));
  }
  public final static void delete_RuleEvaluator(long jarg1) {
    S100Library.release(jarg1);
  }
  public final static void RuleEvaluator_setContextParameter(long jarg1, RuleEvaluator jarg1Global, String jarg2, String jarg3) {
    // Name and value are both Strings, so a numeric value such as 2.5 is passed as "2.5" whatever
    // the parameter's declared type.
    S100Library.call("RuleEvaluator", "setContextParameter", S100Library.obj(jarg1), jarg2, jarg3);
  }
  /**
   * `jarg2` is passed without a wrapper, so nothing here keeps its Java owner alive. The caller
   * must hold a reference to that object until the call returns.
   */
  public final static void RuleEvaluator_evaluate(long jarg1, RuleEvaluator jarg1Global, long jarg2, long jarg3, ADrawingInstructionCollector jarg3Global) {
    S100Library.call("RuleEvaluator", "evaluate", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  /**
   * A static native counter with no instance argument. It reports the count kept on the C++ side,
   * not a count of Java wrappers.
   */
  public final static int RuleEvaluator_getInstanceCount() {
    return S100Library.asInt(S100Library.callStatic("RuleEvaluator", "getInstanceCount"));
  }
  /**
   * The upcast methods turn a derived-class address into the base-class address. With C++
   * inheritance the two can differ, so a derived pointer must go through this before being used as
   * its base type. Casting the `long` directly would be wrong.
   */
  public final static long PortrayalCatalogRuleEntry_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long PortrayalCatalogViewingGroupLayerEntry_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long PortrayalCatalogDisplayModeEntry_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long PortrayalCatalogDisplayPlaneEntry_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  // Callbacks invoked from native code on Java director implementations
  public static void SwigDirector_ADrawingInstructionCollector_draw(ADrawingInstructionCollector jself, String jarg1, long jarg2, long jarg3) {
    // The vectors are wrapped with `false`, so these Java wrappers do not own the native memory
    // and will never free it. The native side owns both vectors, so `draw` must not keep them, or
    // any element read from them, past the end of the call.
    jself.draw(jarg1, new StringVector(jarg2, false), new StringVector(jarg3, false));
  }
  /**
   * The log-level callbacks below only forward the message to the Java override. A
   * `RuntimeException` thrown here propagates back into the native caller.
   */
  public static void SwigDirector_ADrawingInstructionCollector_error(ADrawingInstructionCollector jself, String jarg1) {
    jself.error(jarg1);
  }
  public static void SwigDirector_ADrawingInstructionCollector_warn(ADrawingInstructionCollector jself, String jarg1) {
    jself.warn(jarg1);
  }
  public static void SwigDirector_ADrawingInstructionCollector_info(ADrawingInstructionCollector jself, String jarg1) {
    jself.info(jarg1);
  }
  public static void SwigDirector_ADrawingInstructionCollector_debug(ADrawingInstructionCollector jself, String jarg1) {
    jself.debug(jarg1);
  }
  public static void SwigDirector_ADrawingInstructionCollector_trace(ADrawingInstructionCollector jself, String jarg1) {
    jself.trace(jarg1);
  }

  /**
   * Registers the `SwigDirector_*` callback methods with the native side, so C++ can call Java
   * overrides. It runs once, when the class is initialised. If it has not run, a native call into
   * a director has no Java method to dispatch to.
   */
  private final static void swig_module_init() {
    // The module name "S100_Portrayal" is the only input to load; a RuntimeException thrown here
    // surfaces as ExceptionInInitializerError on the first use of this class, and later uses then
    // fail with NoClassDefFoundError.
    S100Library.load("S100_Portrayal");
  }
  static {
    // The JVM runs this block once, before the first static method of the class executes, so every
    // create and call above happens after load; another thread reaching the class in the meantime
    // waits until initialisation finishes.
    swig_module_init();
  }
}
