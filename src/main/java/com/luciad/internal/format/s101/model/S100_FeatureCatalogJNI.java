/*
 * Routes every operation on the catalog model objects through S100Library, so this class keeps no
 * state and holds no fields. Constructors call create with a type name and any arguments and
 * return a long address. Other operations pass that address back through obj to call, naming the
 * type and the operation as strings, and convert the reply with asInt, asLong, asBoolean, asFloat,
 * asDouble or asString. Each delete method passes the address to release. Addresses returned
 * through asLong name further objects, so data flows from FeatureCatalog to its maps, their
 * iterators and values, and then to the vectors and optionals inside those values.
 */
package com.luciad.internal.format.s101.model;

import com.luciad.internal.format.s101.nativelib.S100Library;

/**
 * Each method here is a static native entry point for a proxy class in this package. Each `long`
 * argument or result is a raw native address, not a Java number to compute with. Passing an
 * address from one proxy type to a method expecting another is not checked on the Java side, so
 * the proxy classes must stay the only callers.
 */
public class S100_FeatureCatalogJNI {

  /**
   * The `__SWIG_0` and `__SWIG_1` suffixes separate overloads that share one native name. `_0`
   * builds an empty optional and `_1` builds one holding the given value.
   */
  public final static long new_OptionalInt__SWIG_0() {
    // The text "OptionalInt" must match the type string used by the other OptionalInt calls below,
    // because create and call pick the type by that text alone and not by the Java method name.
    return S100Library.create("OptionalInt");
  }

  /**
   * This differs from the empty form only in the extra int handed to create, so the two forms are
   * told apart by the argument list. For example, new_OptionalInt__SWIG_1(5) sends the type name
   * and 5.
   */
  public final static long new_OptionalInt__SWIG_1(int jarg1) {
    return S100Library.create("OptionalInt", jarg1);
  }

  /**
   * The `long` is the native address and the `OptionalInt` argument is its Java proxy. Passing the
   * proxy as well keeps it reachable for the whole call, so it cannot be collected and freed while
   * native code still uses the address.
   */
  public final static int OptionalInt_value(long jarg1, OptionalInt jarg1_) {
    // The optional's address goes in through obj, the same wrapping used for every address
    // argument in this class, and asInt turns the reply into the Java int.
    return S100Library.asInt(S100Library.call("OptionalInt", "value", S100Library.obj(jarg1)));
  }

  /**
   * Callers should check this before asking for the value. The Java side does nothing here to
   * guard a read of an empty optional.
   */
  public final static boolean OptionalInt_has_value(long jarg1, OptionalInt jarg1_) {
    // This is the flag proxies test before OptionalInt_value. The two calls share the type string
    // "OptionalInt" and differ only in the operation name.
    return S100Library.asBoolean(S100Library.call("OptionalInt", "has_value", S100Library.obj(jarg1)));
  }

  /**
   * This frees the native object behind the address. It must run at most once per owned address,
   * and the address must not be used afterwards. Calling it for an object whose memory belongs to
   * a parent, such as a field returned by a getter, would free memory the parent still owns.
   */
  public final static void delete_OptionalInt(long jarg1) {
    // Unlike create and call, release receives only the address and no type name, so the same call
    // shape serves every delete method in this class.
    S100Library.release(jarg1);
  }

  /**
   * This mirrors the OptionalInt pair under the type string "OptionalUInt". The empty form passes
   * no value to create.
   */
  public final static long new_OptionalUInt__SWIG_0() {
    return S100Library.create("OptionalUInt");
  }

  /**
   * The unsigned native value travels as a Java `long` because `int` is signed and cannot hold the
   * upper half of the unsigned range. Values must stay between 0 and 4294967295. Callers should
   * not pass a negative `long`.
   */
  public final static long new_OptionalUInt__SWIG_1(long jarg1) {
    // The value is forwarded as a Java long rather than an int, which is the only difference on
    // the Java side from new_OptionalInt__SWIG_1.
    return S100Library.create("OptionalUInt", jarg1);
  }

  /**
   * This returns the unsigned native value widened into a `long`, so it is never negative and fits
   * without wrapping.
   */
  public final static long OptionalUInt_value(long jarg1, OptionalUInt jarg1_) {
    // asLong is used here where OptionalInt uses asInt. For a stored 3000000000 the result is
    // 3000000000L, not the -1294967296 that the same 32 bits would read as through a signed int.
    return S100Library.asLong(S100Library.call("OptionalUInt", "value", S100Library.obj(jarg1)));
  }

  /**
   * This is the same presence test as for OptionalInt, under the type string "OptionalUInt". Call
   * it before OptionalUInt_value.
   */
  public final static boolean OptionalUInt_has_value(long jarg1, OptionalUInt jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalUInt", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalUInt(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * This is the empty form of OptionalLong. The value-taking form and the reader below both use
   * int, so this type carries the same 32-bit range as OptionalInt.
   */
  public final static long new_OptionalLong__SWIG_0() {
    return S100Library.create("OptionalLong");
  }

  /**
   * This takes and returns an `int` even though the type is named "Long". Any value wider than 32
   * bits cannot pass through this pair, so callers must keep values within the `int` range.
   */
  public final static long new_OptionalLong__SWIG_1(int jarg1) {
    // For example, 2147483647 passes through. A long such as 5000000000L only fits this signature
    // after an explicit cast, which would cut it to 705032704.
    return S100Library.create("OptionalLong", jarg1);
  }

  /**
   * asInt is the read-side match for the int-taking constructor, so a value put in with
   * new_OptionalLong__SWIG_1 comes back at the same width.
   */
  public final static int OptionalLong_value(long jarg1, OptionalLong jarg1_) {
    return S100Library.asInt(S100Library.call("OptionalLong", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalLong_has_value(long jarg1, OptionalLong jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalLong", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalLong(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * OptionalULong follows the OptionalUInt shape: this empty form, a long-taking form, and a
   * reader that returns a long.
   */
  public final static long new_OptionalULong__SWIG_0() {
    return S100Library.create("OptionalULong");
  }

  /**
   * Like `OptionalUInt`, the unsigned value is carried in a Java `long`. No sign is available on
   * the Java side, so callers must not pass negative numbers.
   */
  public final static long new_OptionalULong__SWIG_1(long jarg1) {
    return S100Library.create("OptionalULong", jarg1);
  }

  /**
   * This reads through asLong, the same conversion as OptionalUInt_value, so both unsigned
   * optionals report their values as Java long.
   */
  public final static long OptionalULong_value(long jarg1, OptionalULong jarg1_) {
    return S100Library.asLong(S100Library.call("OptionalULong", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalULong_has_value(long jarg1, OptionalULong jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalULong", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalULong(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * OptionalFloat has the same empty form, value form, reader, presence test and delete, with
   * float as the value type.
   */
  public final static long new_OptionalFloat__SWIG_0() {
    return S100Library.create("OptionalFloat");
  }

  /**
   * The float is forwarded at single precision. A double such as 0.1 must be narrowed by the
   * caller with a cast before it reaches this method, and it is stored as 0.1f.
   */
  public final static long new_OptionalFloat__SWIG_1(float jarg1) {
    return S100Library.create("OptionalFloat", jarg1);
  }

  /**
   * asFloat converts the reply. Compared against a double, 0.1f widens to about 0.10000000149, so
   * equality tests should compare against float literals.
   */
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

  /**
   * The double is forwarded without any narrowing on the Java side, unlike the float form above.
   */
  public final static long new_OptionalDouble__SWIG_1(double jarg1) {
    return S100Library.create("OptionalDouble", jarg1);
  }

  /**
   * asDouble is the read conversion that matches the double constructor argument.
   */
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
   * The Java string is converted to a native string when it crosses the boundary. Later changes on
   * either side are not reflected on the other.
   */
  public final static long new_OptionalString__SWIG_1(String jarg1) {
    // The string goes to create as the second argument, in the same position where the int, long,
    // float and double forms pass their values.
    return S100Library.create("OptionalString", jarg1);
  }

  /**
   * This returns a new Java string built from the stored native text, not a live view of it.
   */
  public final static String OptionalString_value(long jarg1, OptionalString jarg1_) {
    // asString builds the Java result. Call OptionalString_has_value first and only read the value
    // when it returns true.
    return S100Library.asString(S100Library.call("OptionalString", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalString_has_value(long jarg1, OptionalString jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalString", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalString(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * Three constructors share the type string "StringVector": one takes no arguments, one takes a
   * source vector address, and one takes a count with a fill string. create tells them apart only
   * by the arguments passed.
   */
  public final static long new_StringVector__SWIG_0() {
    return S100Library.create("StringVector");
  }

  /**
   * The copy constructor takes the address of an existing vector plus its proxy and returns the
   * address of a new native copy. The caller then owns that copy and must delete it separately.
   */
  public final static long new_StringVector__SWIG_1(long jarg1, StringVector jarg1_) {
    // The source address is wrapped with obj before it reaches create. This sets the copy apart
    // from the count-and-value form below, whose first argument is a raw int.
    return S100Library.create("StringVector", S100Library.obj(jarg1));
  }

  public final static boolean StringVector_isEmpty(long jarg1, StringVector jarg1_) {
    return S100Library.asBoolean(S100Library.call("StringVector", "isEmpty", S100Library.obj(jarg1)));
  }

  /**
   * Strings read earlier through doGet, doSet or doRemove are separate Java String objects, so
   * they stay usable after clear.
   */
  public final static void StringVector_clear(long jarg1, StringVector jarg1_) {
    S100Library.call("StringVector", "clear", S100Library.obj(jarg1));
  }

  /**
   * This builds a vector with `jarg1` copies of `jarg2`. A count of 0 gives an empty vector. A
   * negative count has no meaning for a size, so callers should not pass one.
   */
  public final static long new_StringVector__SWIG_2(int jarg1, String jarg2) {
    // For example, the arguments 3 and "x" ask for three elements, each "x", so
    // StringVector_doSize would then report 3.
    return S100Library.create("StringVector", jarg1, jarg2);
  }

  /**
   * Capacity is the number of slots already reserved, not the number of elements. It is always at
   * least the size.
   */
  public final static int StringVector_doCapacity(long jarg1, StringVector jarg1_) {
    // asInt means the capacity is reported as a Java int. The value is read fresh on every call,
    // so a number read before doReserve or doAdd may no longer hold afterwards.
    return S100Library.asInt(S100Library.call("StringVector", "doCapacity", S100Library.obj(jarg1)));
  }

  /**
   * Reserving only grows the storage, not the element count. Adding elements after a reserve does
   * not force a reallocation until the capacity is used up.
   */
  public final static void StringVector_doReserve(long jarg1, StringVector jarg1_, int jarg2) {
    // The requested slot count follows the vector address. For example, reserving 100 on a vector
    // of size 3 leaves doSize at 3 and doCapacity at 100 or more.
    S100Library.call("StringVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }

  public final static int StringVector_doSize(long jarg1, StringVector jarg1_) {
    // The size is the bound for the index arguments below. doGet, doSet and doRemove take 0 to
    // size minus 1, and the inserting doAdd takes 0 to size.
    return S100Library.asInt(S100Library.call("StringVector", "doSize", S100Library.obj(jarg1)));
  }

  /**
   * `doAdd__SWIG_0` appends at the end. `doAdd__SWIG_1` inserts at an index and shifts later
   * elements up by one. For the insert, the index may range from 0 to the size, where size means
   * append.
   */
  public final static void StringVector_doAdd__SWIG_0(long jarg1, StringVector jarg1_, String jarg2) {
    // The operation name keeps its "__SWIG_0" suffix inside the string. That suffix is what keeps
    // the two add forms separate operations for S100Library.
    S100Library.call("StringVector", "doAdd__SWIG_0", S100Library.obj(jarg1), jarg2);
  }

  public final static void StringVector_doAdd__SWIG_1(long jarg1, StringVector jarg1_, int jarg2, String jarg3) {
    // The index comes before the string in the argument list. For ["a", "b"], inserting "z" at 1
    // gives ["a", "z", "b"] and a size of 3.
    S100Library.call("StringVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, jarg3);
  }

  /**
   * This removes the element at the index, returns it and shifts later elements down. For a size
   * of 3, removing index 0 leaves the old elements 1 and 2 at indices 0 and 1. The index must be
   * below the current size.
   */
  public final static String StringVector_doRemove(long jarg1, StringVector jarg1_, int jarg2) {
    // The removed string comes back as a Java String, so it stays usable after the call. For a
    // size of 1, removing index 0 leaves an empty vector.
    return S100Library.asString(S100Library.call("StringVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }

  public final static String StringVector_doGet(long jarg1, StringVector jarg1_, int jarg2) {
    // doGet reads without changing the vector. For ["a", "b"], index 1 returns "b".
    return S100Library.asString(S100Library.call("StringVector", "doGet", S100Library.obj(jarg1), jarg2));
  }

  /**
   * This replaces the element at the index and returns the value that was there before. The index
   * must already exist, because setting does not grow the vector.
   */
  public final static String StringVector_doSet(long jarg1, StringVector jarg1_, int jarg2, String jarg3) {
    // For ["a", "b"], setting index 0 to "c" returns "a" and leaves ["c", "b"], and the size stays
    // 2.
    return S100Library.asString(S100Library.call("StringVector", "doSet", S100Library.obj(jarg1), jarg2, jarg3));
  }

  /**
   * This removes the half-open range from `jarg2` to `jarg3`, excluding `jarg3`. For example,
   * removing 1 to 3 from five elements drops indices 1 and 2 and leaves three elements. Passing
   * equal bounds removes nothing.
   */
  public final static void StringVector_doRemoveRange(long jarg1, StringVector jarg1_, int jarg2, int jarg3) {
    // The bounds follow the vector address as start, then end. For a size of 4, the bounds 0 and 4
    // remove every element, the same result as StringVector_clear.
    S100Library.call("StringVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }

  public final static void delete_StringVector(long jarg1) {
    // Java strings already returned by doGet, doSet or doRemove are unaffected, because asString
    // gave back separate Java objects.
    S100Library.release(jarg1);
  }

  /**
   * IntVector repeats the StringVector operations under the type string "IntVector", with int
   * elements. Indexes and element values are both int, so only argument order tells them apart.
   */
  public final static long new_IntVector__SWIG_0() {
    return S100Library.create("IntVector");
  }

  public final static long new_IntVector__SWIG_1(long jarg1, IntVector jarg1_) {
    // The new address from this copy is separate from the source's, and each must be released with
    // its own delete_IntVector call.
    return S100Library.create("IntVector", S100Library.obj(jarg1));
  }

  public final static boolean IntVector_isEmpty(long jarg1, IntVector jarg1_) {
    return S100Library.asBoolean(S100Library.call("IntVector", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void IntVector_clear(long jarg1, IntVector jarg1_) {
    S100Library.call("IntVector", "clear", S100Library.obj(jarg1));
  }

  /**
   * Both arguments are ints, with the count first and the fill value second. The arguments 3 and 7
   * ask for three elements each 7, while 7 and 3 ask for seven elements each 3.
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
    // Compare an index against this size before passing it to doGet, doSet or doRemove.
    return S100Library.asInt(S100Library.call("IntVector", "doSize", S100Library.obj(jarg1)));
  }

  public final static void IntVector_doAdd__SWIG_0(long jarg1, IntVector jarg1_, int jarg2) {
    // This appends one int. For [1, 2], adding 5 gives [1, 2, 5].
    S100Library.call("IntVector", "doAdd__SWIG_0", S100Library.obj(jarg1), jarg2);
  }

  public final static void IntVector_doAdd__SWIG_1(long jarg1, IntVector jarg1_, int jarg2, int jarg3) {
    // The index comes first and the value second. For [1, 2], the pair 0 and 9 gives [9, 1, 2],
    // while 9 and 0 would ask for index 9, beyond the size of 2.
    S100Library.call("IntVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, jarg3);
  }

  public final static int IntVector_doRemove(long jarg1, IntVector jarg1_, int jarg2) {
    // The removed element comes back as an int value rather than an address, so unlike the
    // structure vectors there is nothing left to free.
    return S100Library.asInt(S100Library.call("IntVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }

  public final static int IntVector_doGet(long jarg1, IntVector jarg1_, int jarg2) {
    // asInt gives the element itself as a Java int, so later changes to the vector do not alter a
    // value already read.
    return S100Library.asInt(S100Library.call("IntVector", "doGet", S100Library.obj(jarg1), jarg2));
  }

  public final static int IntVector_doSet(long jarg1, IntVector jarg1_, int jarg2, int jarg3) {
    // This returns the old element. For [4, 5], the pair 1 and 8 returns 5 and leaves [4, 8].
    return S100Library.asInt(S100Library.call("IntVector", "doSet", S100Library.obj(jarg1), jarg2, jarg3));
  }

  public final static void IntVector_doRemoveRange(long jarg1, IntVector jarg1_, int jarg2, int jarg3) {
    // For [1, 2, 3, 4, 5], the bounds 1 and 3 leave [1, 4, 5].
    S100Library.call("IntVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }

  public final static void delete_IntVector(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * ListedValueVector holds structures, so element arguments and results are addresses instead of
   * values. Element addresses are wrapped through obj just like the vector's own address.
   */
  public final static long new_ListedValueVector__SWIG_0() {
    return S100Library.create("ListedValueVector");
  }

  public final static long new_ListedValueVector__SWIG_1(long jarg1, ListedValueVector jarg1_) {
    // The copy form passes an obj-wrapped address as its only argument. The fill form below also
    // passes one, but as its second argument after an int count.
    return S100Library.create("ListedValueVector", S100Library.obj(jarg1));
  }

  public final static boolean ListedValueVector_isEmpty(long jarg1, ListedValueVector jarg1_) {
    return S100Library.asBoolean(S100Library.call("ListedValueVector", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void ListedValueVector_clear(long jarg1, ListedValueVector jarg1_) {
    S100Library.call("ListedValueVector", "clear", S100Library.obj(jarg1));
  }

  /**
   * For vectors of structures, each element is passed as an address plus its proxy. The native
   * side stores its own copy of the element, so editing the proxy afterwards does not change what
   * was stored.
   */
  public final static long new_ListedValueVector__SWIG_2(int jarg1, long jarg2, ListedValue jarg2_) {
    // For example, a count of 2 with the ListedValue at v stores two copies of it. v stays with
    // the caller and still needs delete_ListedValue.
    return S100Library.create("ListedValueVector", jarg1, S100Library.obj(jarg2));
  }

  public final static int ListedValueVector_doCapacity(long jarg1, ListedValueVector jarg1_) {
    return S100Library.asInt(S100Library.call("ListedValueVector", "doCapacity", S100Library.obj(jarg1)));
  }

  public final static void ListedValueVector_doReserve(long jarg1, ListedValueVector jarg1_, int jarg2) {
    S100Library.call("ListedValueVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }

  public final static int ListedValueVector_doSize(long jarg1, ListedValueVector jarg1_) {
    return S100Library.asInt(S100Library.call("ListedValueVector", "doSize", S100Library.obj(jarg1)));
  }

  public final static void ListedValueVector_doAdd__SWIG_0(long jarg1, ListedValueVector jarg1_, long jarg2, ListedValue jarg2_) {
    // The element is passed by address through obj. The caller's ListedValue stays the caller's to
    // delete after it has been added.
    S100Library.call("ListedValueVector", "doAdd__SWIG_0", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void ListedValueVector_doAdd__SWIG_1(long jarg1, ListedValueVector jarg1_, int jarg2, long jarg3, ListedValue jarg3_) {
    // In the insert form, the int index sits between the vector address and the element address.
    S100Library.call("ListedValueVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }

  /**
   * This returns the address of the removed element. The removed element lives outside the vector
   * afterwards, so whoever wraps the address decides whether it must be freed.
   */
  public final static long ListedValueVector_doRemove(long jarg1, ListedValueVector jarg1_, int jarg2) {
    // The result is read with asLong as an address, where the StringVector and IntVector removes
    // read a value with asString or asInt.
    return S100Library.asLong(S100Library.call("ListedValueVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }

  /**
   * This returns the address of an element stored inside the vector, not a copy. It becomes
   * invalid once the vector is resized, cleared, has elements removed before it, or is deleted. It
   * must not be freed on its own.
   */
  public final static long ListedValueVector_doGet(long jarg1, ListedValueVector jarg1_, int jarg2) {
    // asLong yields the element's address. To keep a value beyond the next change to the vector,
    // copy its fields out through the ListedValue getters first.
    return S100Library.asLong(S100Library.call("ListedValueVector", "doGet", S100Library.obj(jarg1), jarg2));
  }

  public final static long ListedValueVector_doSet(long jarg1, ListedValueVector jarg1_, int jarg2, long jarg3, ListedValue jarg3_) {
    // doSet also returns an address read with asLong. Its arguments are the index and an element
    // address wrapped by obj, in that order after the vector.
    return S100Library.asLong(S100Library.call("ListedValueVector", "doSet", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3)));
  }

  public final static void ListedValueVector_doRemoveRange(long jarg1, ListedValueVector jarg1_, int jarg2, int jarg3) {
    // Dropping a range moves the later elements down, so element addresses taken earlier for
    // positions at or after the start bound must be fetched again with doGet.
    S100Library.call("ListedValueVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }

  public final static void delete_ListedValueVector(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The AttributeBinding vector uses the same call shapes as ListedValueVector, with the type
   * string "AttributeBindingVector" and AttributeBinding proxies beside each element address.
   */
  public final static long new_AttributeBindingVector__SWIG_0() {
    return S100Library.create("AttributeBindingVector");
  }

  public final static long new_AttributeBindingVector__SWIG_1(long jarg1, AttributeBindingVector jarg1_) {
    return S100Library.create("AttributeBindingVector", S100Library.obj(jarg1));
  }

  public final static boolean AttributeBindingVector_isEmpty(long jarg1, AttributeBindingVector jarg1_) {
    return S100Library.asBoolean(S100Library.call("AttributeBindingVector", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void AttributeBindingVector_clear(long jarg1, AttributeBindingVector jarg1_) {
    S100Library.call("AttributeBindingVector", "clear", S100Library.obj(jarg1));
  }

  public final static long new_AttributeBindingVector__SWIG_2(int jarg1, long jarg2, AttributeBinding jarg2_) {
    // This is the fill form with an AttributeBinding source. A count of 0 gives an empty vector
    // and leaves the source binding untouched.
    return S100Library.create("AttributeBindingVector", jarg1, S100Library.obj(jarg2));
  }

  public final static int AttributeBindingVector_doCapacity(long jarg1, AttributeBindingVector jarg1_) {
    return S100Library.asInt(S100Library.call("AttributeBindingVector", "doCapacity", S100Library.obj(jarg1)));
  }

  public final static void AttributeBindingVector_doReserve(long jarg1, AttributeBindingVector jarg1_, int jarg2) {
    S100Library.call("AttributeBindingVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }

  public final static int AttributeBindingVector_doSize(long jarg1, AttributeBindingVector jarg1_) {
    return S100Library.asInt(S100Library.call("AttributeBindingVector", "doSize", S100Library.obj(jarg1)));
  }

  public final static void AttributeBindingVector_doAdd__SWIG_0(long jarg1, AttributeBindingVector jarg1_, long jarg2, AttributeBinding jarg2_) {
    // The binding is added from its address. Set all of its fields before the call, because later
    // edits through its own proxy are not what the vector holds.
    S100Library.call("AttributeBindingVector", "doAdd__SWIG_0", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void AttributeBindingVector_doAdd__SWIG_1(long jarg1, AttributeBindingVector jarg1_, int jarg2, long jarg3, AttributeBinding jarg3_) {
    S100Library.call("AttributeBindingVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }

  public final static long AttributeBindingVector_doRemove(long jarg1, AttributeBindingVector jarg1_, int jarg2) {
    // This returns an address, following the same pattern as ListedValueVector_doRemove.
    return S100Library.asLong(S100Library.call("AttributeBindingVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }

  public final static long AttributeBindingVector_doGet(long jarg1, AttributeBindingVector jarg1_, int jarg2) {
    // An element address from here can go straight into the AttributeBinding getters and setters,
    // and those edits change the element stored in this vector.
    return S100Library.asLong(S100Library.call("AttributeBindingVector", "doGet", S100Library.obj(jarg1), jarg2));
  }

  public final static long AttributeBindingVector_doSet(long jarg1, AttributeBindingVector jarg1_, int jarg2, long jarg3, AttributeBinding jarg3_) {
    // The index, then the element address, follow the vector address in the argument list.
    return S100Library.asLong(S100Library.call("AttributeBindingVector", "doSet", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3)));
  }

  public final static void AttributeBindingVector_doRemoveRange(long jarg1, AttributeBindingVector jarg1_, int jarg2, int jarg3) {
    S100Library.call("AttributeBindingVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }

  public final static void delete_AttributeBindingVector(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * This is the same vector shape again, under the type string "FeatureBindingVector". FeatureType
   * keeps one of these in its featureBinding field.
   */
  public final static long new_FeatureBindingVector__SWIG_0() {
    return S100Library.create("FeatureBindingVector");
  }

  public final static long new_FeatureBindingVector__SWIG_1(long jarg1, FeatureBindingVector jarg1_) {
    return S100Library.create("FeatureBindingVector", S100Library.obj(jarg1));
  }

  public final static boolean FeatureBindingVector_isEmpty(long jarg1, FeatureBindingVector jarg1_) {
    return S100Library.asBoolean(S100Library.call("FeatureBindingVector", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void FeatureBindingVector_clear(long jarg1, FeatureBindingVector jarg1_) {
    S100Library.call("FeatureBindingVector", "clear", S100Library.obj(jarg1));
  }

  public final static long new_FeatureBindingVector__SWIG_2(int jarg1, long jarg2, FeatureBinding jarg2_) {
    return S100Library.create("FeatureBindingVector", jarg1, S100Library.obj(jarg2));
  }

  public final static int FeatureBindingVector_doCapacity(long jarg1, FeatureBindingVector jarg1_) {
    return S100Library.asInt(S100Library.call("FeatureBindingVector", "doCapacity", S100Library.obj(jarg1)));
  }

  public final static void FeatureBindingVector_doReserve(long jarg1, FeatureBindingVector jarg1_, int jarg2) {
    S100Library.call("FeatureBindingVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }

  public final static int FeatureBindingVector_doSize(long jarg1, FeatureBindingVector jarg1_) {
    return S100Library.asInt(S100Library.call("FeatureBindingVector", "doSize", S100Library.obj(jarg1)));
  }

  public final static void FeatureBindingVector_doAdd__SWIG_0(long jarg1, FeatureBindingVector jarg1_, long jarg2, FeatureBinding jarg2_) {
    // This appends the FeatureBinding at the given address. The caller's FeatureBinding still
    // needs delete_FeatureBinding afterwards.
    S100Library.call("FeatureBindingVector", "doAdd__SWIG_0", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void FeatureBindingVector_doAdd__SWIG_1(long jarg1, FeatureBindingVector jarg1_, int jarg2, long jarg3, FeatureBinding jarg3_) {
    S100Library.call("FeatureBindingVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }

  public final static long FeatureBindingVector_doRemove(long jarg1, FeatureBindingVector jarg1_, int jarg2) {
    return S100Library.asLong(S100Library.call("FeatureBindingVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }

  public final static long FeatureBindingVector_doGet(long jarg1, FeatureBindingVector jarg1_, int jarg2) {
    // The element address can be passed to FeatureBinding getters such as
    // FeatureBinding_featureType_get, which returns a further address inside that same element.
    return S100Library.asLong(S100Library.call("FeatureBindingVector", "doGet", S100Library.obj(jarg1), jarg2));
  }

  public final static long FeatureBindingVector_doSet(long jarg1, FeatureBindingVector jarg1_, int jarg2, long jarg3, FeatureBinding jarg3_) {
    return S100Library.asLong(S100Library.call("FeatureBindingVector", "doSet", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3)));
  }

  public final static void FeatureBindingVector_doRemoveRange(long jarg1, FeatureBindingVector jarg1_, int jarg2, int jarg3) {
    S100Library.call("FeatureBindingVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }

  public final static void delete_FeatureBindingVector(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The map operations use two type strings: "SimpleAttributeMap" for the map itself and
   * "SimpleAttributeMap_Iterator" for positions in it. Each method names one of them explicitly.
   */
  public final static long new_SimpleAttributeMap__SWIG_0() {
    return S100Library.create("SimpleAttributeMap");
  }

  public final static long new_SimpleAttributeMap__SWIG_1(long jarg1, SimpleAttributeMap jarg1_) {
    // Copying takes the source map by address. Iterators of the source must not be mixed with
    // those of the copy in isNot, since that test only relates iterators from one map.
    return S100Library.create("SimpleAttributeMap", S100Library.obj(jarg1));
  }

  /**
   * This advances the native iterator and returns the address of the next position. "Unchecked"
   * means nothing verifies that the iterator has not already reached `end`, so callers must
   * compare with `isNot` against `end` first.
   */
  public final static long SimpleAttributeMap_Iterator_getNextUnchecked(long jarg1, SimpleAttributeMap.Iterator jarg1_) {
    // The reply is a new iterator address read with asLong. A loop therefore takes the next
    // address, releases the previous iterator, and then continues with the new one.
    return S100Library.asLong(S100Library.call("SimpleAttributeMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }

  /**
   * This is the loop test: it is true while the two iterators point to different positions. It is
   * only meaningful for iterators from the same map.
   */
  public final static boolean SimpleAttributeMap_Iterator_isNot(long jarg1, SimpleAttributeMap.Iterator jarg1_, long jarg2, SimpleAttributeMap.Iterator jarg2_) {
    // The loop order is: it = begin, e = end, then while isNot(it, e), read getKey and getValue,
    // take next = getNextUnchecked(it), delete it, and set it = next. For a map of two entries,
    // isNot is true twice and false on the third test.
    return S100Library.asBoolean(S100Library.call("SimpleAttributeMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }

  public final static String SimpleAttributeMap_Iterator_getKey(long jarg1, SimpleAttributeMap.Iterator jarg1_) {
    // asString gives the key as a separate Java String, so it remains usable after the entry is
    // removed.
    return S100Library.asString(S100Library.call("SimpleAttributeMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }

  /**
   * This returns the address of the value stored in the map entry, not a copy. The address stays
   * tied to that entry and must not be used after the entry is removed or the map is cleared or
   * deleted.
   */
  public final static long SimpleAttributeMap_Iterator_getValue(long jarg1, SimpleAttributeMap.Iterator jarg1_) {
    // The value address can go straight into the SimpleAttribute getters. Copy out what is needed
    // before calling removeUnchecked or clear.
    return S100Library.asLong(S100Library.call("SimpleAttributeMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }

  /**
   * This overwrites the value in place for the entry the iterator points at. The key is unchanged.
   */
  public final static void SimpleAttributeMap_Iterator_setValue(long jarg1, SimpleAttributeMap.Iterator jarg1_, long jarg2, SimpleAttribute jarg2_) {
    // The value is passed by address through obj after the iterator. No key is among the
    // arguments, so this cannot move an entry to another key.
    S100Library.call("SimpleAttributeMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  /**
   * Iterator objects are native allocations of their own, so each one returned by `find`, `begin`,
   * `end` or `getNextUnchecked` must be released here once it is done.
   */
  public final static void delete_SimpleAttributeMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static boolean SimpleAttributeMap_isEmpty(long jarg1, SimpleAttributeMap jarg1_) {
    return S100Library.asBoolean(S100Library.call("SimpleAttributeMap", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void SimpleAttributeMap_clear(long jarg1, SimpleAttributeMap jarg1_) {
    // clear removes every key and makes every value address from this map stale, so a later find
    // for any key gives the end position.
    S100Library.call("SimpleAttributeMap", "clear", S100Library.obj(jarg1));
  }

  /**
   * This returns an iterator address. A key that is missing gives an iterator equal to `end`, not
   * a null address, so callers must compare it with `end` before reading the value.
   */
  public final static long SimpleAttributeMap_find(long jarg1, SimpleAttributeMap jarg1_, String jarg2) {
    // Lookup pattern: f = find(m, key), e = end(m). If isNot(f, e) is true, getValue(f) gives the
    // attribute's address. Afterwards, both f and e are iterator allocations to release.
    return S100Library.asLong(S100Library.call("SimpleAttributeMap", "find", S100Library.obj(jarg1), jarg2));
  }

  public final static long SimpleAttributeMap_begin(long jarg1, SimpleAttributeMap jarg1_) {
    // Each call to begin gives a fresh iterator address, which must be released even when the loop
    // body never runs.
    return S100Library.asLong(S100Library.call("SimpleAttributeMap", "begin", S100Library.obj(jarg1)));
  }

  public final static long SimpleAttributeMap_end(long jarg1, SimpleAttributeMap jarg1_) {
    // Take end once before a loop, reuse it for every isNot test, and then release it after the
    // loop together with the final iterator.
    return S100Library.asLong(S100Library.call("SimpleAttributeMap", "end", S100Library.obj(jarg1)));
  }

  /**
   * The size comes back as an `int`. This keeps the count within the `int` range on the Java side.
   */
  public final static int SimpleAttributeMap_sizeImpl(long jarg1, SimpleAttributeMap jarg1_) {
    // For a map holding three attributes this returns 3. The count is fetched on every call, since
    // this class keeps no cached size.
    return S100Library.asInt(S100Library.call("SimpleAttributeMap", "sizeImpl", S100Library.obj(jarg1)));
  }

  /**
   * This only tests the key and creates no entry. It is the check to use before `find` when only
   * presence matters.
   */
  public final static boolean SimpleAttributeMap_containsImpl(long jarg1, SimpleAttributeMap jarg1_, String jarg2) {
    // Both containsImpl and find take the key as a Java string. containsImpl returns only a
    // boolean, so it creates no iterator and leaves nothing to release.
    return S100Library.asBoolean(S100Library.call("SimpleAttributeMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }

  /**
   * "Unchecked" means this layer does nothing about a key that may already exist. Callers must
   * decide beforehand whether a duplicate key is allowed to replace an existing entry or is an
   * error.
   */
  public final static void SimpleAttributeMap_putUnchecked(long jarg1, SimpleAttributeMap jarg1_, String jarg2, long jarg3, SimpleAttribute jarg3_) {
    // The argument order is map, key string, then value address wrapped by obj. Test containsImpl
    // first when the key may already be present.
    S100Library.call("SimpleAttributeMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }

  /**
   * This erases the entry at the given iterator. The iterator, and any value address taken from
   * that entry, become invalid afterwards. The iterator must not be `end`.
   */
  public final static void SimpleAttributeMap_removeUnchecked(long jarg1, SimpleAttributeMap jarg1_, long jarg2, SimpleAttributeMap.Iterator jarg2_) {
    // Removal pattern: f = find(m, key), confirm isNot(f, end), then removeUnchecked(m, f). f
    // still has to be released with delete_SimpleAttributeMap_Iterator, even though it no longer
    // points at an entry.
    S100Library.call("SimpleAttributeMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_SimpleAttributeMap(long jarg1) {
    // Only the map address reaches release. Iterators created from this map have their own
    // allocations and need their own delete calls.
    S100Library.release(jarg1);
  }

  /**
   * The same map protocol as `SimpleAttributeMap` applies here: string keys, iterator addresses
   * that must be freed, and `end` as the result when a key is not found.
   */
  public final static long new_ComplexAttributeMap__SWIG_0() {
    return S100Library.create("ComplexAttributeMap");
  }

  public final static long new_ComplexAttributeMap__SWIG_1(long jarg1, ComplexAttributeMap jarg1_) {
    return S100Library.create("ComplexAttributeMap", S100Library.obj(jarg1));
  }

  public final static long ComplexAttributeMap_Iterator_getNextUnchecked(long jarg1, ComplexAttributeMap.Iterator jarg1_) {
    // This returns a new iterator address as with the simple map, so the loop releases the
    // previous iterator after each step.
    return S100Library.asLong(S100Library.call("ComplexAttributeMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }

  public final static boolean ComplexAttributeMap_Iterator_isNot(long jarg1, ComplexAttributeMap.Iterator jarg1_, long jarg2, ComplexAttributeMap.Iterator jarg2_) {
    return S100Library.asBoolean(S100Library.call("ComplexAttributeMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }

  public final static String ComplexAttributeMap_Iterator_getKey(long jarg1, ComplexAttributeMap.Iterator jarg1_) {
    return S100Library.asString(S100Library.call("ComplexAttributeMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }

  public final static long ComplexAttributeMap_Iterator_getValue(long jarg1, ComplexAttributeMap.Iterator jarg1_) {
    // The value is a ComplexAttribute address. Its sub-attribute bindings are reachable through
    // ComplexAttribute_subAttributeBindings_get and live inside this map entry.
    return S100Library.asLong(S100Library.call("ComplexAttributeMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }

  public final static void ComplexAttributeMap_Iterator_setValue(long jarg1, ComplexAttributeMap.Iterator jarg1_, long jarg2, ComplexAttribute jarg2_) {
    S100Library.call("ComplexAttributeMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_ComplexAttributeMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static boolean ComplexAttributeMap_isEmpty(long jarg1, ComplexAttributeMap jarg1_) {
    return S100Library.asBoolean(S100Library.call("ComplexAttributeMap", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void ComplexAttributeMap_clear(long jarg1, ComplexAttributeMap jarg1_) {
    S100Library.call("ComplexAttributeMap", "clear", S100Library.obj(jarg1));
  }

  public final static long ComplexAttributeMap_find(long jarg1, ComplexAttributeMap jarg1_, String jarg2) {
    // A missing key can only be detected by comparing the result with ComplexAttributeMap_end
    // through ComplexAttributeMap_Iterator_isNot.
    return S100Library.asLong(S100Library.call("ComplexAttributeMap", "find", S100Library.obj(jarg1), jarg2));
  }

  public final static long ComplexAttributeMap_begin(long jarg1, ComplexAttributeMap jarg1_) {
    return S100Library.asLong(S100Library.call("ComplexAttributeMap", "begin", S100Library.obj(jarg1)));
  }

  public final static long ComplexAttributeMap_end(long jarg1, ComplexAttributeMap jarg1_) {
    return S100Library.asLong(S100Library.call("ComplexAttributeMap", "end", S100Library.obj(jarg1)));
  }

  public final static int ComplexAttributeMap_sizeImpl(long jarg1, ComplexAttributeMap jarg1_) {
    return S100Library.asInt(S100Library.call("ComplexAttributeMap", "sizeImpl", S100Library.obj(jarg1)));
  }

  public final static boolean ComplexAttributeMap_containsImpl(long jarg1, ComplexAttributeMap jarg1_, String jarg2) {
    return S100Library.asBoolean(S100Library.call("ComplexAttributeMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }

  public final static void ComplexAttributeMap_putUnchecked(long jarg1, ComplexAttributeMap jarg1_, String jarg2, long jarg3, ComplexAttribute jarg3_) {
    // The value is a ComplexAttribute address wrapped by obj, placed after the key string.
    S100Library.call("ComplexAttributeMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }

  public final static void ComplexAttributeMap_removeUnchecked(long jarg1, ComplexAttributeMap jarg1_, long jarg2, ComplexAttributeMap.Iterator jarg2_) {
    S100Library.call("ComplexAttributeMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_ComplexAttributeMap(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The map protocol is the same as for the other attribute maps. Values are `FeatureAssociation`
   * objects keyed by string.
   */
  public final static long new_FeatureAssociationMap__SWIG_0() {
    return S100Library.create("FeatureAssociationMap");
  }

  public final static long new_FeatureAssociationMap__SWIG_1(long jarg1, FeatureAssociationMap jarg1_) {
    return S100Library.create("FeatureAssociationMap", S100Library.obj(jarg1));
  }

  public final static long FeatureAssociationMap_Iterator_getNextUnchecked(long jarg1, FeatureAssociationMap.Iterator jarg1_) {
    return S100Library.asLong(S100Library.call("FeatureAssociationMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }

  public final static boolean FeatureAssociationMap_Iterator_isNot(long jarg1, FeatureAssociationMap.Iterator jarg1_, long jarg2, FeatureAssociationMap.Iterator jarg2_) {
    return S100Library.asBoolean(S100Library.call("FeatureAssociationMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }

  public final static String FeatureAssociationMap_Iterator_getKey(long jarg1, FeatureAssociationMap.Iterator jarg1_) {
    return S100Library.asString(S100Library.call("FeatureAssociationMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }

  public final static long FeatureAssociationMap_Iterator_getValue(long jarg1, FeatureAssociationMap.Iterator jarg1_) {
    // The value address feeds FeatureAssociation getters such as FeatureAssociation_role1_get and
    // FeatureAssociation_role2_get.
    return S100Library.asLong(S100Library.call("FeatureAssociationMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }

  public final static void FeatureAssociationMap_Iterator_setValue(long jarg1, FeatureAssociationMap.Iterator jarg1_, long jarg2, FeatureAssociation jarg2_) {
    S100Library.call("FeatureAssociationMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_FeatureAssociationMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static boolean FeatureAssociationMap_isEmpty(long jarg1, FeatureAssociationMap jarg1_) {
    return S100Library.asBoolean(S100Library.call("FeatureAssociationMap", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void FeatureAssociationMap_clear(long jarg1, FeatureAssociationMap jarg1_) {
    S100Library.call("FeatureAssociationMap", "clear", S100Library.obj(jarg1));
  }

  public final static long FeatureAssociationMap_find(long jarg1, FeatureAssociationMap jarg1_, String jarg2) {
    // Each lookup produces one iterator allocation, whether the key is found or not.
    return S100Library.asLong(S100Library.call("FeatureAssociationMap", "find", S100Library.obj(jarg1), jarg2));
  }

  public final static long FeatureAssociationMap_begin(long jarg1, FeatureAssociationMap jarg1_) {
    return S100Library.asLong(S100Library.call("FeatureAssociationMap", "begin", S100Library.obj(jarg1)));
  }

  public final static long FeatureAssociationMap_end(long jarg1, FeatureAssociationMap jarg1_) {
    return S100Library.asLong(S100Library.call("FeatureAssociationMap", "end", S100Library.obj(jarg1)));
  }

  public final static int FeatureAssociationMap_sizeImpl(long jarg1, FeatureAssociationMap jarg1_) {
    return S100Library.asInt(S100Library.call("FeatureAssociationMap", "sizeImpl", S100Library.obj(jarg1)));
  }

  public final static boolean FeatureAssociationMap_containsImpl(long jarg1, FeatureAssociationMap jarg1_, String jarg2) {
    return S100Library.asBoolean(S100Library.call("FeatureAssociationMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }

  public final static void FeatureAssociationMap_putUnchecked(long jarg1, FeatureAssociationMap jarg1_, String jarg2, long jarg3, FeatureAssociation jarg3_) {
    S100Library.call("FeatureAssociationMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }

  public final static void FeatureAssociationMap_removeUnchecked(long jarg1, FeatureAssociationMap jarg1_, long jarg2, FeatureAssociationMap.Iterator jarg2_) {
    S100Library.call("FeatureAssociationMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_FeatureAssociationMap(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The map protocol is the same. Values are `InformationAssociation` objects keyed by string.
   */
  public final static long new_InformationAssociationMap__SWIG_0() {
    return S100Library.create("InformationAssociationMap");
  }

  public final static long new_InformationAssociationMap__SWIG_1(long jarg1, InformationAssociationMap jarg1_) {
    return S100Library.create("InformationAssociationMap", S100Library.obj(jarg1));
  }

  public final static long InformationAssociationMap_Iterator_getNextUnchecked(long jarg1, InformationAssociationMap.Iterator jarg1_) {
    return S100Library.asLong(S100Library.call("InformationAssociationMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }

  public final static boolean InformationAssociationMap_Iterator_isNot(long jarg1, InformationAssociationMap.Iterator jarg1_, long jarg2, InformationAssociationMap.Iterator jarg2_) {
    return S100Library.asBoolean(S100Library.call("InformationAssociationMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }

  public final static String InformationAssociationMap_Iterator_getKey(long jarg1, InformationAssociationMap.Iterator jarg1_) {
    return S100Library.asString(S100Library.call("InformationAssociationMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }

  public final static long InformationAssociationMap_Iterator_getValue(long jarg1, InformationAssociationMap.Iterator jarg1_) {
    // The value addresses point at InformationAssociation entries, whose role field is a plain
    // string.
    return S100Library.asLong(S100Library.call("InformationAssociationMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }

  public final static void InformationAssociationMap_Iterator_setValue(long jarg1, InformationAssociationMap.Iterator jarg1_, long jarg2, InformationAssociation jarg2_) {
    S100Library.call("InformationAssociationMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_InformationAssociationMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static boolean InformationAssociationMap_isEmpty(long jarg1, InformationAssociationMap jarg1_) {
    return S100Library.asBoolean(S100Library.call("InformationAssociationMap", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void InformationAssociationMap_clear(long jarg1, InformationAssociationMap jarg1_) {
    S100Library.call("InformationAssociationMap", "clear", S100Library.obj(jarg1));
  }

  public final static long InformationAssociationMap_find(long jarg1, InformationAssociationMap jarg1_, String jarg2) {
    return S100Library.asLong(S100Library.call("InformationAssociationMap", "find", S100Library.obj(jarg1), jarg2));
  }

  public final static long InformationAssociationMap_begin(long jarg1, InformationAssociationMap jarg1_) {
    return S100Library.asLong(S100Library.call("InformationAssociationMap", "begin", S100Library.obj(jarg1)));
  }

  public final static long InformationAssociationMap_end(long jarg1, InformationAssociationMap jarg1_) {
    return S100Library.asLong(S100Library.call("InformationAssociationMap", "end", S100Library.obj(jarg1)));
  }

  public final static int InformationAssociationMap_sizeImpl(long jarg1, InformationAssociationMap jarg1_) {
    return S100Library.asInt(S100Library.call("InformationAssociationMap", "sizeImpl", S100Library.obj(jarg1)));
  }

  public final static boolean InformationAssociationMap_containsImpl(long jarg1, InformationAssociationMap jarg1_, String jarg2) {
    return S100Library.asBoolean(S100Library.call("InformationAssociationMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }

  public final static void InformationAssociationMap_putUnchecked(long jarg1, InformationAssociationMap jarg1_, String jarg2, long jarg3, InformationAssociation jarg3_) {
    S100Library.call("InformationAssociationMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }

  public final static void InformationAssociationMap_removeUnchecked(long jarg1, InformationAssociationMap jarg1_, long jarg2, InformationAssociationMap.Iterator jarg2_) {
    S100Library.call("InformationAssociationMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_InformationAssociationMap(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The map protocol is the same. Values are `FeatureType` objects keyed by string.
   */
  public final static long new_FeatureTypeMap__SWIG_0() {
    return S100Library.create("FeatureTypeMap");
  }

  public final static long new_FeatureTypeMap__SWIG_1(long jarg1, FeatureTypeMap jarg1_) {
    return S100Library.create("FeatureTypeMap", S100Library.obj(jarg1));
  }

  public final static long FeatureTypeMap_Iterator_getNextUnchecked(long jarg1, FeatureTypeMap.Iterator jarg1_) {
    return S100Library.asLong(S100Library.call("FeatureTypeMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }

  public final static boolean FeatureTypeMap_Iterator_isNot(long jarg1, FeatureTypeMap.Iterator jarg1_, long jarg2, FeatureTypeMap.Iterator jarg2_) {
    return S100Library.asBoolean(S100Library.call("FeatureTypeMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }

  public final static String FeatureTypeMap_Iterator_getKey(long jarg1, FeatureTypeMap.Iterator jarg1_) {
    return S100Library.asString(S100Library.call("FeatureTypeMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }

  public final static long FeatureTypeMap_Iterator_getValue(long jarg1, FeatureTypeMap.Iterator jarg1_) {
    // A FeatureType value address leads further. The attributeBindings, featureBinding and
    // permittedPrimitives getters all return addresses inside this same entry, so they share its
    // lifetime.
    return S100Library.asLong(S100Library.call("FeatureTypeMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }

  public final static void FeatureTypeMap_Iterator_setValue(long jarg1, FeatureTypeMap.Iterator jarg1_, long jarg2, FeatureType jarg2_) {
    S100Library.call("FeatureTypeMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_FeatureTypeMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static boolean FeatureTypeMap_isEmpty(long jarg1, FeatureTypeMap jarg1_) {
    return S100Library.asBoolean(S100Library.call("FeatureTypeMap", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void FeatureTypeMap_clear(long jarg1, FeatureTypeMap jarg1_) {
    S100Library.call("FeatureTypeMap", "clear", S100Library.obj(jarg1));
  }

  public final static long FeatureTypeMap_find(long jarg1, FeatureTypeMap jarg1_, String jarg2) {
    // This looks up by string key. A FeatureType reached through the returned iterator stays owned
    // by the map.
    return S100Library.asLong(S100Library.call("FeatureTypeMap", "find", S100Library.obj(jarg1), jarg2));
  }

  public final static long FeatureTypeMap_begin(long jarg1, FeatureTypeMap jarg1_) {
    return S100Library.asLong(S100Library.call("FeatureTypeMap", "begin", S100Library.obj(jarg1)));
  }

  public final static long FeatureTypeMap_end(long jarg1, FeatureTypeMap jarg1_) {
    return S100Library.asLong(S100Library.call("FeatureTypeMap", "end", S100Library.obj(jarg1)));
  }

  public final static int FeatureTypeMap_sizeImpl(long jarg1, FeatureTypeMap jarg1_) {
    return S100Library.asInt(S100Library.call("FeatureTypeMap", "sizeImpl", S100Library.obj(jarg1)));
  }

  public final static boolean FeatureTypeMap_containsImpl(long jarg1, FeatureTypeMap jarg1_, String jarg2) {
    return S100Library.asBoolean(S100Library.call("FeatureTypeMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }

  public final static void FeatureTypeMap_putUnchecked(long jarg1, FeatureTypeMap jarg1_, String jarg2, long jarg3, FeatureType jarg3_) {
    S100Library.call("FeatureTypeMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }

  public final static void FeatureTypeMap_removeUnchecked(long jarg1, FeatureTypeMap jarg1_, long jarg2, FeatureTypeMap.Iterator jarg2_) {
    S100Library.call("FeatureTypeMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_FeatureTypeMap(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The map protocol is the same. Values are `InformationType` objects keyed by string.
   */
  public final static long new_InformationTypeMap__SWIG_0() {
    return S100Library.create("InformationTypeMap");
  }

  public final static long new_InformationTypeMap__SWIG_1(long jarg1, InformationTypeMap jarg1_) {
    return S100Library.create("InformationTypeMap", S100Library.obj(jarg1));
  }

  public final static long InformationTypeMap_Iterator_getNextUnchecked(long jarg1, InformationTypeMap.Iterator jarg1_) {
    return S100Library.asLong(S100Library.call("InformationTypeMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }

  public final static boolean InformationTypeMap_Iterator_isNot(long jarg1, InformationTypeMap.Iterator jarg1_, long jarg2, InformationTypeMap.Iterator jarg2_) {
    return S100Library.asBoolean(S100Library.call("InformationTypeMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }

  public final static String InformationTypeMap_Iterator_getKey(long jarg1, InformationTypeMap.Iterator jarg1_) {
    return S100Library.asString(S100Library.call("InformationTypeMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }

  public final static long InformationTypeMap_Iterator_getValue(long jarg1, InformationTypeMap.Iterator jarg1_) {
    // The value address leads to an InformationType, whose attributeBindings vector is also stored
    // inside the entry.
    return S100Library.asLong(S100Library.call("InformationTypeMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }

  public final static void InformationTypeMap_Iterator_setValue(long jarg1, InformationTypeMap.Iterator jarg1_, long jarg2, InformationType jarg2_) {
    S100Library.call("InformationTypeMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_InformationTypeMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static boolean InformationTypeMap_isEmpty(long jarg1, InformationTypeMap jarg1_) {
    return S100Library.asBoolean(S100Library.call("InformationTypeMap", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void InformationTypeMap_clear(long jarg1, InformationTypeMap jarg1_) {
    S100Library.call("InformationTypeMap", "clear", S100Library.obj(jarg1));
  }

  public final static long InformationTypeMap_find(long jarg1, InformationTypeMap jarg1_, String jarg2) {
    return S100Library.asLong(S100Library.call("InformationTypeMap", "find", S100Library.obj(jarg1), jarg2));
  }

  public final static long InformationTypeMap_begin(long jarg1, InformationTypeMap jarg1_) {
    return S100Library.asLong(S100Library.call("InformationTypeMap", "begin", S100Library.obj(jarg1)));
  }

  public final static long InformationTypeMap_end(long jarg1, InformationTypeMap jarg1_) {
    return S100Library.asLong(S100Library.call("InformationTypeMap", "end", S100Library.obj(jarg1)));
  }

  public final static int InformationTypeMap_sizeImpl(long jarg1, InformationTypeMap jarg1_) {
    return S100Library.asInt(S100Library.call("InformationTypeMap", "sizeImpl", S100Library.obj(jarg1)));
  }

  public final static boolean InformationTypeMap_containsImpl(long jarg1, InformationTypeMap jarg1_, String jarg2) {
    return S100Library.asBoolean(S100Library.call("InformationTypeMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }

  public final static void InformationTypeMap_putUnchecked(long jarg1, InformationTypeMap jarg1_, String jarg2, long jarg3, InformationType jarg3_) {
    S100Library.call("InformationTypeMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }

  public final static void InformationTypeMap_removeUnchecked(long jarg1, InformationTypeMap jarg1_, long jarg2, InformationTypeMap.Iterator jarg2_) {
    S100Library.call("InformationTypeMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_InformationTypeMap(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The map protocol is the same. Values are `Role` objects keyed by string.
   */
  public final static long new_RoleMap__SWIG_0() {
    return S100Library.create("RoleMap");
  }

  public final static long new_RoleMap__SWIG_1(long jarg1, RoleMap jarg1_) {
    return S100Library.create("RoleMap", S100Library.obj(jarg1));
  }

  public final static long RoleMap_Iterator_getNextUnchecked(long jarg1, RoleMap$Iterator jarg1_) {
    return S100Library.asLong(S100Library.call("RoleMap_Iterator", "getNextUnchecked", S100Library.obj(jarg1)));
  }

  public final static boolean RoleMap_Iterator_isNot(long jarg1, RoleMap$Iterator jarg1_, long jarg2, RoleMap$Iterator jarg2_) {
    return S100Library.asBoolean(S100Library.call("RoleMap_Iterator", "isNot", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }

  public final static String RoleMap_Iterator_getKey(long jarg1, RoleMap$Iterator jarg1_) {
    return S100Library.asString(S100Library.call("RoleMap_Iterator", "getKey", S100Library.obj(jarg1)));
  }

  public final static long RoleMap_Iterator_getValue(long jarg1, RoleMap$Iterator jarg1_) {
    // The value addresses are Role entries, read with the Role name, definition and code getters.
    return S100Library.asLong(S100Library.call("RoleMap_Iterator", "getValue", S100Library.obj(jarg1)));
  }

  public final static void RoleMap_Iterator_setValue(long jarg1, RoleMap$Iterator jarg1_, long jarg2, Role jarg2_) {
    S100Library.call("RoleMap_Iterator", "setValue", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_RoleMap_Iterator(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static boolean RoleMap_isEmpty(long jarg1, RoleMap jarg1_) {
    return S100Library.asBoolean(S100Library.call("RoleMap", "isEmpty", S100Library.obj(jarg1)));
  }

  public final static void RoleMap_clear(long jarg1, RoleMap jarg1_) {
    S100Library.call("RoleMap", "clear", S100Library.obj(jarg1));
  }

  public final static long RoleMap_find(long jarg1, RoleMap jarg1_, String jarg2) {
    // Role strings held by FeatureAssociation, FeatureBinding or InformationAssociation are not
    // looked up for the caller. To reach the Role itself, pass the string to this find.
    return S100Library.asLong(S100Library.call("RoleMap", "find", S100Library.obj(jarg1), jarg2));
  }

  public final static long RoleMap_begin(long jarg1, RoleMap jarg1_) {
    return S100Library.asLong(S100Library.call("RoleMap", "begin", S100Library.obj(jarg1)));
  }

  public final static long RoleMap_end(long jarg1, RoleMap jarg1_) {
    return S100Library.asLong(S100Library.call("RoleMap", "end", S100Library.obj(jarg1)));
  }

  public final static int RoleMap_sizeImpl(long jarg1, RoleMap jarg1_) {
    return S100Library.asInt(S100Library.call("RoleMap", "sizeImpl", S100Library.obj(jarg1)));
  }

  public final static boolean RoleMap_containsImpl(long jarg1, RoleMap jarg1_, String jarg2) {
    return S100Library.asBoolean(S100Library.call("RoleMap", "containsImpl", S100Library.obj(jarg1), jarg2));
  }

  public final static void RoleMap_putUnchecked(long jarg1, RoleMap jarg1_, String jarg2, long jarg3, Role jarg3_) {
    S100Library.call("RoleMap", "putUnchecked", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }

  public final static void RoleMap_removeUnchecked(long jarg1, RoleMap jarg1_, long jarg2, RoleMap$Iterator jarg2_) {
    S100Library.call("RoleMap", "removeUnchecked", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static void delete_RoleMap(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The structure optionals hold a whole Multiplicity, Constraints, DefinitionReference or UOM.
   * Their value methods return an address into the optional instead of a converted Java value.
   */
  public final static long new_OptionalMultiplicity__SWIG_0() {
    return S100Library.create("OptionalMultiplicity");
  }

  /**
   * This stores a copy of the given `Multiplicity` inside a new optional. Later edits to the
   * original do not reach the copy.
   */
  public final static long new_OptionalMultiplicity__SWIG_1(long jarg1, Multiplicity jarg1_) {
    return S100Library.create("OptionalMultiplicity", S100Library.obj(jarg1));
  }

  /**
   * This returns the address of the value held inside the optional. The address is only valid
   * while the optional exists and has a value.
   */
  public final static long OptionalMultiplicity_value(long jarg1, OptionalMultiplicity jarg1_) {
    // asLong here yields an address, unlike OptionalInt_value, whose asInt yields the number
    // itself. Pass the address to Multiplicity getters such as Multiplicity_lower_get.
    return S100Library.asLong(S100Library.call("OptionalMultiplicity", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalMultiplicity_has_value(long jarg1, OptionalMultiplicity jarg1_) {
    // Test this before value, because an empty optional holds no Multiplicity for the returned
    // address to point at.
    return S100Library.asBoolean(S100Library.call("OptionalMultiplicity", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalMultiplicity(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalConstraints__SWIG_0() {
    return S100Library.create("OptionalConstraints");
  }

  public final static long new_OptionalConstraints__SWIG_1(long jarg1, Constraints jarg1_) {
    // This wraps a Constraints object given by address. The Constraints passed in still belongs to
    // the caller and needs delete_Constraints.
    return S100Library.create("OptionalConstraints", S100Library.obj(jarg1));
  }

  public final static long OptionalConstraints_value(long jarg1, OptionalConstraints jarg1_) {
    // The returned address leads to Constraints_stringLength_get, which in turn returns the
    // address of an OptionalInt inside the Constraints.
    return S100Library.asLong(S100Library.call("OptionalConstraints", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalConstraints_has_value(long jarg1, OptionalConstraints jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalConstraints", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalConstraints(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalDefinitionReference__SWIG_0() {
    return S100Library.create("OptionalDefinitionReference");
  }

  public final static long new_OptionalDefinitionReference__SWIG_1(long jarg1, DefinitionReference jarg1_) {
    return S100Library.create("OptionalDefinitionReference", S100Library.obj(jarg1));
  }

  public final static long OptionalDefinitionReference_value(long jarg1, OptionalDefinitionReference jarg1_) {
    // This is the address of the DefinitionReference held inside. Read its sourceIdentifier and
    // definitionSource with the DefinitionReference getters.
    return S100Library.asLong(S100Library.call("OptionalDefinitionReference", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalDefinitionReference_has_value(long jarg1, OptionalDefinitionReference jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalDefinitionReference", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalDefinitionReference(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalUOM__SWIG_0() {
    return S100Library.create("OptionalUOM");
  }

  public final static long new_OptionalUOM__SWIG_1(long jarg1, UOM jarg1_) {
    return S100Library.create("OptionalUOM", S100Library.obj(jarg1));
  }

  public final static long OptionalUOM_value(long jarg1, OptionalUOM jarg1_) {
    // This is the address of the UOM inside the optional, readable with UOM_name_get and
    // UOM_symbol_get.
    return S100Library.asLong(S100Library.call("OptionalUOM", "value", S100Library.obj(jarg1)));
  }

  public final static boolean OptionalUOM_has_value(long jarg1, OptionalUOM jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalUOM", "has_value", S100Library.obj(jarg1)));
  }

  public final static void delete_OptionalUOM(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * `lower` is a plain `int`, while `upper` is optional. A missing upper value, together with the
   * `infinite` flag, is how an open upper bound can be expressed.
   */
  public final static void Multiplicity_lower_set(long jarg1, Multiplicity jarg1_, int jarg2) {
    // lower is sent as a plain int. For example, a range from 1 to 3 has a lower of 1 and an upper
    // holding 3.
    S100Library.call("Multiplicity", "lower_set", S100Library.obj(jarg1), jarg2);
  }

  public final static int Multiplicity_lower_get(long jarg1, Multiplicity jarg1_) {
    return S100Library.asInt(S100Library.call("Multiplicity", "lower_get", S100Library.obj(jarg1)));
  }

  /**
   * Setting copies the given `OptionalInt` into this field. The caller keeps ownership of its own
   * object and must still delete it.
   */
  public final static void Multiplicity_upper_set(long jarg1, Multiplicity jarg1_, long jarg2, OptionalInt jarg2_) {
    // To record an upper bound of 3, create an OptionalInt with new_OptionalInt__SWIG_1 and 3,
    // pass it here, and then delete that OptionalInt.
    S100Library.call("Multiplicity", "upper_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  /**
   * This returns the address of the field inside the `Multiplicity`, not a new object. It must not
   * be deleted, and it becomes invalid when the `Multiplicity` is deleted.
   */
  public final static long Multiplicity_upper_get(long jarg1, Multiplicity jarg1_) {
    // To read the bound, take this address, call OptionalInt_has_value, and only then call
    // OptionalInt_value.
    return S100Library.asLong(S100Library.call("Multiplicity", "upper_get", S100Library.obj(jarg1)));
  }

  public final static void Multiplicity_nil_set(long jarg1, Multiplicity jarg1_, boolean jarg2) {
    // nil and infinite are two boolean fields, each written and read by its own pair of calls with
    // the flag as the last argument.
    S100Library.call("Multiplicity", "nil_set", S100Library.obj(jarg1), jarg2);
  }

  public final static boolean Multiplicity_nil_get(long jarg1, Multiplicity jarg1_) {
    return S100Library.asBoolean(S100Library.call("Multiplicity", "nil_get", S100Library.obj(jarg1)));
  }

  public final static void Multiplicity_infinite_set(long jarg1, Multiplicity jarg1_, boolean jarg2) {
    // For an open range such as a lower of 0 with no upper limit, leave the upper field empty and
    // set infinite to true.
    S100Library.call("Multiplicity", "infinite_set", S100Library.obj(jarg1), jarg2);
  }

  public final static boolean Multiplicity_infinite_get(long jarg1, Multiplicity jarg1_) {
    return S100Library.asBoolean(S100Library.call("Multiplicity", "infinite_get", S100Library.obj(jarg1)));
  }

  /**
   * A default-constructed `Multiplicity` starts with default field values. The caller owns the
   * returned address and must release it with `delete_Multiplicity`.
   */
  public final static long new_Multiplicity() {
    return S100Library.create("Multiplicity");
  }

  public final static void delete_Multiplicity(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void AttributeBinding_sequential_set(long jarg1, AttributeBinding jarg1_, boolean jarg2) {
    // sequential is a plain boolean, sent as the last argument to call and read back with
    // asBoolean.
    S100Library.call("AttributeBinding", "sequential_set", S100Library.obj(jarg1), jarg2);
  }

  public final static boolean AttributeBinding_sequential_get(long jarg1, AttributeBinding jarg1_) {
    return S100Library.asBoolean(S100Library.call("AttributeBinding", "sequential_get", S100Library.obj(jarg1)));
  }

  /**
   * Structure-valued fields follow one rule: setters copy the argument in, and getters return the
   * address of the field inside the owner. A getter result lives only as long as its owner and is
   * never freed separately.
   */
  public final static void AttributeBinding_multiplicity_set(long jarg1, AttributeBinding jarg1_, long jarg2, OptionalMultiplicity jarg2_) {
    S100Library.call("AttributeBinding", "multiplicity_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long AttributeBinding_multiplicity_get(long jarg1, AttributeBinding jarg1_) {
    // The address points at the OptionalMultiplicity inside the binding. Check
    // OptionalMultiplicity_has_value before reading OptionalMultiplicity_value.
    return S100Library.asLong(S100Library.call("AttributeBinding", "multiplicity_get", S100Library.obj(jarg1)));
  }

  /**
   * The stored list is a copy of the vector passed in. Changing the caller's vector afterwards
   * does not change the binding's permitted values.
   */
  public final static void AttributeBinding_permittedValues_set(long jarg1, AttributeBinding jarg1_, long jarg2, IntVector jarg2_) {
    S100Library.call("AttributeBinding", "permittedValues_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  /**
   * This returns the address of the vector held inside the binding. Edits made through that
   * address change the binding directly.
   */
  public final static long AttributeBinding_permittedValues_get(long jarg1, AttributeBinding jarg1_) {
    return S100Library.asLong(S100Library.call("AttributeBinding", "permittedValues_get", S100Library.obj(jarg1)));
  }

  public final static void AttributeBinding_attributeVisibility_set(long jarg1, AttributeBinding jarg1_, long jarg2, OptionalString jarg2_) {
    // attributeVisibility is an OptionalString. Pass one in here, then release the caller's own
    // OptionalString afterwards.
    S100Library.call("AttributeBinding", "attributeVisibility_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long AttributeBinding_attributeVisibility_get(long jarg1, AttributeBinding jarg1_) {
    // This returns the address of the OptionalString field. Read its text with
    // OptionalString_value after OptionalString_has_value returns true.
    return S100Library.asLong(S100Library.call("AttributeBinding", "attributeVisibility_get", S100Library.obj(jarg1)));
  }

  /**
   * String fields are copied in both directions, so a returned string is a snapshot.
   */
  public final static void AttributeBinding_attribute_set(long jarg1, AttributeBinding jarg1_, String jarg2) {
    S100Library.call("AttributeBinding", "attribute_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String AttributeBinding_attribute_get(long jarg1, AttributeBinding jarg1_) {
    // The name read here is the key to look up in the catalog's SimpleAttributeMap or
    // ComplexAttributeMap.
    return S100Library.asString(S100Library.call("AttributeBinding", "attribute_get", S100Library.obj(jarg1)));
  }

  /**
   * The caller owns the returned address and releases it with `delete_AttributeBinding`, unless it
   * has been handed to an owner.
   */
  public final static long new_AttributeBinding() {
    return S100Library.create("AttributeBinding");
  }

  public final static void delete_AttributeBinding(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The source identifier is an `int` field, unlike most identifiers here, which are strings.
   */
  public final static void DefinitionReference_sourceIdentifier_set(long jarg1, DefinitionReference jarg1_, int jarg2) {
    S100Library.call("DefinitionReference", "sourceIdentifier_set", S100Library.obj(jarg1), jarg2);
  }

  public final static int DefinitionReference_sourceIdentifier_get(long jarg1, DefinitionReference jarg1_) {
    // This reads back through asInt, matching the int setter above.
    return S100Library.asInt(S100Library.call("DefinitionReference", "sourceIdentifier_get", S100Library.obj(jarg1)));
  }

  public final static void DefinitionReference_definitionSource_set(long jarg1, DefinitionReference jarg1_, String jarg2) {
    // definitionSource is text sent as a Java string, unlike the int sourceIdentifier beside it.
    S100Library.call("DefinitionReference", "definitionSource_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String DefinitionReference_definitionSource_get(long jarg1, DefinitionReference jarg1_) {
    return S100Library.asString(S100Library.call("DefinitionReference", "definitionSource_get", S100Library.obj(jarg1)));
  }

  public final static long new_DefinitionReference() {
    return S100Library.create("DefinitionReference");
  }

  public final static void delete_DefinitionReference(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void UOM_name_set(long jarg1, UOM jarg1_, String jarg2) {
    // Name and symbol are two separate string fields of a UOM, each written by its own setter.
    S100Library.call("UOM", "name_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String UOM_name_get(long jarg1, UOM jarg1_) {
    return S100Library.asString(S100Library.call("UOM", "name_get", S100Library.obj(jarg1)));
  }

  public final static void UOM_symbol_set(long jarg1, UOM jarg1_, String jarg2) {
    S100Library.call("UOM", "symbol_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String UOM_symbol_get(long jarg1, UOM jarg1_) {
    return S100Library.asString(S100Library.call("UOM", "symbol_get", S100Library.obj(jarg1)));
  }

  public final static long new_UOM() {
    // A new UOM is filled with its setters, then passed to new_OptionalUOM__SWIG_1, and afterwards
    // released with delete_UOM.
    return S100Library.create("UOM");
  }

  public final static void delete_UOM(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The length limit is optional. An empty value means no length constraint is recorded.
   */
  public final static void Constraints_stringLength_set(long jarg1, Constraints jarg1_, long jarg2, OptionalInt jarg2_) {
    S100Library.call("Constraints", "stringLength_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long Constraints_stringLength_get(long jarg1, Constraints jarg1_) {
    // For a recorded limit of 20, OptionalInt_has_value on this address returns true and
    // OptionalInt_value returns 20.
    return S100Library.asLong(S100Library.call("Constraints", "stringLength_get", S100Library.obj(jarg1)));
  }

  public final static long new_Constraints() {
    return S100Library.create("Constraints");
  }

  public final static void delete_Constraints(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void ListedValue_label_set(long jarg1, ListedValue jarg1_, String jarg2) {
    // label, definition and code are the fields of a listed value reachable here. Set all of them
    // before adding the value to a ListedValueVector.
    S100Library.call("ListedValue", "label_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String ListedValue_label_get(long jarg1, ListedValue jarg1_) {
    return S100Library.asString(S100Library.call("ListedValue", "label_get", S100Library.obj(jarg1)));
  }

  public final static void ListedValue_definition_set(long jarg1, ListedValue jarg1_, String jarg2) {
    S100Library.call("ListedValue", "definition_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String ListedValue_definition_get(long jarg1, ListedValue jarg1_) {
    return S100Library.asString(S100Library.call("ListedValue", "definition_get", S100Library.obj(jarg1)));
  }

  /**
   * The listed value code is an `int`, whereas the codes of attributes, types and roles are
   * strings.
   */
  public final static void ListedValue_code_set(long jarg1, ListedValue jarg1_, int jarg2) {
    S100Library.call("ListedValue", "code_set", S100Library.obj(jarg1), jarg2);
  }

  public final static int ListedValue_code_get(long jarg1, ListedValue jarg1_) {
    return S100Library.asInt(S100Library.call("ListedValue", "code_get", S100Library.obj(jarg1)));
  }

  public final static long new_ListedValue() {
    // A new ListedValue is the usual source for ListedValueVector_doAdd__SWIG_0. Delete it after
    // adding it.
    return S100Library.create("ListedValue");
  }

  public final static void delete_ListedValue(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void SimpleAttribute_name_set(long jarg1, SimpleAttribute jarg1_, String jarg2) {
    S100Library.call("SimpleAttribute", "name_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String SimpleAttribute_name_get(long jarg1, SimpleAttribute jarg1_) {
    return S100Library.asString(S100Library.call("SimpleAttribute", "name_get", S100Library.obj(jarg1)));
  }

  public final static void SimpleAttribute_definition_set(long jarg1, SimpleAttribute jarg1_, String jarg2) {
    S100Library.call("SimpleAttribute", "definition_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String SimpleAttribute_definition_get(long jarg1, SimpleAttribute jarg1_) {
    return S100Library.asString(S100Library.call("SimpleAttribute", "definition_get", S100Library.obj(jarg1)));
  }

  public final static void SimpleAttribute_code_set(long jarg1, SimpleAttribute jarg1_, String jarg2) {
    S100Library.call("SimpleAttribute", "code_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String SimpleAttribute_code_get(long jarg1, SimpleAttribute jarg1_) {
    return S100Library.asString(S100Library.call("SimpleAttribute", "code_get", S100Library.obj(jarg1)));
  }

  public final static void SimpleAttribute_alias_set(long jarg1, SimpleAttribute jarg1_, long jarg2, StringVector jarg2_) {
    // alias takes a whole StringVector. To add one alias to an existing attribute, call
    // StringVector_doAdd__SWIG_0 on the address from SimpleAttribute_alias_get instead of building
    // a new vector.
    S100Library.call("SimpleAttribute", "alias_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long SimpleAttribute_alias_get(long jarg1, SimpleAttribute jarg1_) {
    return S100Library.asLong(S100Library.call("SimpleAttribute", "alias_get", S100Library.obj(jarg1)));
  }

  public final static void SimpleAttribute_definitionReference_set(long jarg1, SimpleAttribute jarg1_, long jarg2, OptionalDefinitionReference jarg2_) {
    S100Library.call("SimpleAttribute", "definitionReference_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long SimpleAttribute_definitionReference_get(long jarg1, SimpleAttribute jarg1_) {
    return S100Library.asLong(S100Library.call("SimpleAttribute", "definitionReference_get", S100Library.obj(jarg1)));
  }

  public final static void SimpleAttribute_valueType_set(long jarg1, SimpleAttribute jarg1_, String jarg2) {
    // valueType is stored as text, and nothing on this side checks it against any list of value
    // types.
    S100Library.call("SimpleAttribute", "valueType_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String SimpleAttribute_valueType_get(long jarg1, SimpleAttribute jarg1_) {
    return S100Library.asString(S100Library.call("SimpleAttribute", "valueType_get", S100Library.obj(jarg1)));
  }

  public final static void SimpleAttribute_listedValues_set(long jarg1, SimpleAttribute jarg1_, long jarg2, ListedValueVector jarg2_) {
    // listedValues takes a whole ListedValueVector. For three listed values, build a vector of
    // size 3, pass it here, and then delete that vector.
    S100Library.call("SimpleAttribute", "listedValues_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long SimpleAttribute_listedValues_get(long jarg1, SimpleAttribute jarg1_) {
    // The address points to the vector inside the attribute. Walk it with
    // ListedValueVector_doSize, then ListedValueVector_doGet for indexes 0 to size minus 1.
    return S100Library.asLong(S100Library.call("SimpleAttribute", "listedValues_get", S100Library.obj(jarg1)));
  }

  public final static void SimpleAttribute_uom_set(long jarg1, SimpleAttribute jarg1_, long jarg2, OptionalUOM jarg2_) {
    S100Library.call("SimpleAttribute", "uom_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long SimpleAttribute_uom_get(long jarg1, SimpleAttribute jarg1_) {
    // This is the address of the OptionalUOM field. Use OptionalUOM_has_value before
    // OptionalUOM_value.
    return S100Library.asLong(S100Library.call("SimpleAttribute", "uom_get", S100Library.obj(jarg1)));
  }

  public final static void SimpleAttribute_quantitySpecification_set(long jarg1, SimpleAttribute jarg1_, long jarg2, OptionalString jarg2_) {
    S100Library.call("SimpleAttribute", "quantitySpecification_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long SimpleAttribute_quantitySpecification_get(long jarg1, SimpleAttribute jarg1_) {
    return S100Library.asLong(S100Library.call("SimpleAttribute", "quantitySpecification_get", S100Library.obj(jarg1)));
  }

  public final static void SimpleAttribute_constraints_set(long jarg1, SimpleAttribute jarg1_, long jarg2, OptionalConstraints jarg2_) {
    S100Library.call("SimpleAttribute", "constraints_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long SimpleAttribute_constraints_get(long jarg1, SimpleAttribute jarg1_) {
    // This is the address of the OptionalConstraints field. It leads to a Constraints, and then to
    // its OptionalInt length: three steps, each an address inside the attribute.
    return S100Library.asLong(S100Library.call("SimpleAttribute", "constraints_get", S100Library.obj(jarg1)));
  }

  /**
   * Ownership is the same: the caller frees the new object with `delete_SimpleAttribute`, unless
   * the object is only used as the source for a copy.
   */
  public final static long new_SimpleAttribute() {
    return S100Library.create("SimpleAttribute");
  }

  public final static void delete_SimpleAttribute(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void ComplexAttribute_name_set(long jarg1, ComplexAttribute jarg1_, String jarg2) {
    S100Library.call("ComplexAttribute", "name_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String ComplexAttribute_name_get(long jarg1, ComplexAttribute jarg1_) {
    return S100Library.asString(S100Library.call("ComplexAttribute", "name_get", S100Library.obj(jarg1)));
  }

  public final static void ComplexAttribute_definition_set(long jarg1, ComplexAttribute jarg1_, String jarg2) {
    S100Library.call("ComplexAttribute", "definition_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String ComplexAttribute_definition_get(long jarg1, ComplexAttribute jarg1_) {
    return S100Library.asString(S100Library.call("ComplexAttribute", "definition_get", S100Library.obj(jarg1)));
  }

  public final static void ComplexAttribute_code_set(long jarg1, ComplexAttribute jarg1_, String jarg2) {
    S100Library.call("ComplexAttribute", "code_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String ComplexAttribute_code_get(long jarg1, ComplexAttribute jarg1_) {
    return S100Library.asString(S100Library.call("ComplexAttribute", "code_get", S100Library.obj(jarg1)));
  }

  public final static void ComplexAttribute_alias_set(long jarg1, ComplexAttribute jarg1_, long jarg2, StringVector jarg2_) {
    S100Library.call("ComplexAttribute", "alias_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long ComplexAttribute_alias_get(long jarg1, ComplexAttribute jarg1_) {
    return S100Library.asLong(S100Library.call("ComplexAttribute", "alias_get", S100Library.obj(jarg1)));
  }

  public final static void ComplexAttribute_definitionReference_set(long jarg1, ComplexAttribute jarg1_, long jarg2, OptionalDefinitionReference jarg2_) {
    S100Library.call("ComplexAttribute", "definitionReference_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long ComplexAttribute_definitionReference_get(long jarg1, ComplexAttribute jarg1_) {
    return S100Library.asLong(S100Library.call("ComplexAttribute", "definitionReference_get", S100Library.obj(jarg1)));
  }

  public final static void ComplexAttribute_subAttributeBindings_set(long jarg1, ComplexAttribute jarg1_, long jarg2, AttributeBindingVector jarg2_) {
    // subAttributeBindings takes a whole AttributeBindingVector. Each binding in it names a
    // sub-attribute through its attribute string.
    S100Library.call("ComplexAttribute", "subAttributeBindings_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long ComplexAttribute_subAttributeBindings_get(long jarg1, ComplexAttribute jarg1_) {
    // This is the address of the vector inside the complex attribute.
    // AttributeBindingVector_doAdd__SWIG_0 on it adds a sub-attribute binding in place.
    return S100Library.asLong(S100Library.call("ComplexAttribute", "subAttributeBindings_get", S100Library.obj(jarg1)));
  }

  public final static long new_ComplexAttribute() {
    return S100Library.create("ComplexAttribute");
  }

  public final static void delete_ComplexAttribute(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void FeatureAssociation_name_set(long jarg1, FeatureAssociation jarg1_, String jarg2) {
    S100Library.call("FeatureAssociation", "name_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String FeatureAssociation_name_get(long jarg1, FeatureAssociation jarg1_) {
    return S100Library.asString(S100Library.call("FeatureAssociation", "name_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureAssociation_definition_set(long jarg1, FeatureAssociation jarg1_, String jarg2) {
    S100Library.call("FeatureAssociation", "definition_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String FeatureAssociation_definition_get(long jarg1, FeatureAssociation jarg1_) {
    return S100Library.asString(S100Library.call("FeatureAssociation", "definition_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureAssociation_code_set(long jarg1, FeatureAssociation jarg1_, String jarg2) {
    S100Library.call("FeatureAssociation", "code_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String FeatureAssociation_code_get(long jarg1, FeatureAssociation jarg1_) {
    return S100Library.asString(S100Library.call("FeatureAssociation", "code_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureAssociation_definitionReference_set(long jarg1, FeatureAssociation jarg1_, long jarg2, OptionalDefinitionReference jarg2_) {
    S100Library.call("FeatureAssociation", "definitionReference_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long FeatureAssociation_definitionReference_get(long jarg1, FeatureAssociation jarg1_) {
    return S100Library.asLong(S100Library.call("FeatureAssociation", "definitionReference_get", S100Library.obj(jarg1)));
  }

  /**
   * The association names its two ends only by role strings. The strings are not checked against
   * `RoleMap` here.
   */
  public final static void FeatureAssociation_role1_set(long jarg1, FeatureAssociation jarg1_, String jarg2) {
    S100Library.call("FeatureAssociation", "role1_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String FeatureAssociation_role1_get(long jarg1, FeatureAssociation jarg1_) {
    return S100Library.asString(S100Library.call("FeatureAssociation", "role1_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureAssociation_role2_set(long jarg1, FeatureAssociation jarg1_, String jarg2) {
    S100Library.call("FeatureAssociation", "role2_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String FeatureAssociation_role2_get(long jarg1, FeatureAssociation jarg1_) {
    return S100Library.asString(S100Library.call("FeatureAssociation", "role2_get", S100Library.obj(jarg1)));
  }

  public final static long new_FeatureAssociation() {
    return S100Library.create("FeatureAssociation");
  }

  public final static void delete_FeatureAssociation(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void FeatureBinding_roleType_set(long jarg1, FeatureBinding jarg1_, String jarg2) {
    // roleType is a string field of the binding, separate from its role and association strings.
    S100Library.call("FeatureBinding", "roleType_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String FeatureBinding_roleType_get(long jarg1, FeatureBinding jarg1_) {
    return S100Library.asString(S100Library.call("FeatureBinding", "roleType_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureBinding_multiplicity_set(long jarg1, FeatureBinding jarg1_, long jarg2, OptionalMultiplicity jarg2_) {
    // multiplicity takes an OptionalMultiplicity, the same field shape as on AttributeBinding.
    S100Library.call("FeatureBinding", "multiplicity_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long FeatureBinding_multiplicity_get(long jarg1, FeatureBinding jarg1_) {
    return S100Library.asLong(S100Library.call("FeatureBinding", "multiplicity_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureBinding_association_set(long jarg1, FeatureBinding jarg1_, String jarg2) {
    // association and role are plain strings. Nothing here resolves them against the catalog maps.
    S100Library.call("FeatureBinding", "association_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String FeatureBinding_association_get(long jarg1, FeatureBinding jarg1_) {
    return S100Library.asString(S100Library.call("FeatureBinding", "association_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureBinding_role_set(long jarg1, FeatureBinding jarg1_, String jarg2) {
    S100Library.call("FeatureBinding", "role_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String FeatureBinding_role_get(long jarg1, FeatureBinding jarg1_) {
    return S100Library.asString(S100Library.call("FeatureBinding", "role_get", S100Library.obj(jarg1)));
  }

  /**
   * The feature types of a binding are held as a list of strings. Each name is kept as text and
   * not linked to a `FeatureType` object.
   */
  public final static void FeatureBinding_featureType_set(long jarg1, FeatureBinding jarg1_, long jarg2, StringVector jarg2_) {
    S100Library.call("FeatureBinding", "featureType_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long FeatureBinding_featureType_get(long jarg1, FeatureBinding jarg1_) {
    // This is the address of the StringVector inside the binding. For a binding to two feature
    // types, doSize on it returns 2, and doGet at 0 and 1 gives the two names.
    return S100Library.asLong(S100Library.call("FeatureBinding", "featureType_get", S100Library.obj(jarg1)));
  }

  public final static long new_FeatureBinding() {
    return S100Library.create("FeatureBinding");
  }

  public final static void delete_FeatureBinding(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void FeatureType_isAbstract_set(long jarg1, FeatureType jarg1_, boolean jarg2) {
    // isAbstract is a plain boolean, set and read like AttributeBinding.sequential.
    S100Library.call("FeatureType", "isAbstract_set", S100Library.obj(jarg1), jarg2);
  }

  public final static boolean FeatureType_isAbstract_get(long jarg1, FeatureType jarg1_) {
    return S100Library.asBoolean(S100Library.call("FeatureType", "isAbstract_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureType_name_set(long jarg1, FeatureType jarg1_, String jarg2) {
    S100Library.call("FeatureType", "name_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String FeatureType_name_get(long jarg1, FeatureType jarg1_) {
    return S100Library.asString(S100Library.call("FeatureType", "name_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureType_definition_set(long jarg1, FeatureType jarg1_, String jarg2) {
    S100Library.call("FeatureType", "definition_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String FeatureType_definition_get(long jarg1, FeatureType jarg1_) {
    return S100Library.asString(S100Library.call("FeatureType", "definition_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureType_code_set(long jarg1, FeatureType jarg1_, String jarg2) {
    S100Library.call("FeatureType", "code_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String FeatureType_code_get(long jarg1, FeatureType jarg1_) {
    return S100Library.asString(S100Library.call("FeatureType", "code_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureType_alias_set(long jarg1, FeatureType jarg1_, long jarg2, StringVector jarg2_) {
    // alias uses the same StringVector field shape as on SimpleAttribute and ComplexAttribute.
    S100Library.call("FeatureType", "alias_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long FeatureType_alias_get(long jarg1, FeatureType jarg1_) {
    return S100Library.asLong(S100Library.call("FeatureType", "alias_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureType_definitionReference_set(long jarg1, FeatureType jarg1_, long jarg2, OptionalDefinitionReference jarg2_) {
    S100Library.call("FeatureType", "definitionReference_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long FeatureType_definitionReference_get(long jarg1, FeatureType jarg1_) {
    return S100Library.asLong(S100Library.call("FeatureType", "definitionReference_get", S100Library.obj(jarg1)));
  }

  /**
   * This holds attribute bindings that refer to attributes by the name stored in
   * `AttributeBinding.attribute`. Lookups go through the catalog maps.
   */
  public final static void FeatureType_attributeBindings_set(long jarg1, FeatureType jarg1_, long jarg2, AttributeBindingVector jarg2_) {
    S100Library.call("FeatureType", "attributeBindings_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long FeatureType_attributeBindings_get(long jarg1, FeatureType jarg1_) {
    // This is the address of the binding vector inside the feature type.
    // AttributeBinding_attribute_get on each element yields the name to look up.
    return S100Library.asLong(S100Library.call("FeatureType", "attributeBindings_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureType_featureUseType_set(long jarg1, FeatureType jarg1_, String jarg2) {
    S100Library.call("FeatureType", "featureUseType_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String FeatureType_featureUseType_get(long jarg1, FeatureType jarg1_) {
    return S100Library.asString(S100Library.call("FeatureType", "featureUseType_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureType_featureBinding_set(long jarg1, FeatureType jarg1_, long jarg2, FeatureBindingVector jarg2_) {
    // featureBinding takes a whole FeatureBindingVector, passed by address through obj.
    S100Library.call("FeatureType", "featureBinding_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long FeatureType_featureBinding_get(long jarg1, FeatureType jarg1_) {
    return S100Library.asLong(S100Library.call("FeatureType", "featureBinding_get", S100Library.obj(jarg1)));
  }

  public final static void FeatureType_permittedPrimitives_set(long jarg1, FeatureType jarg1_, long jarg2, StringVector jarg2_) {
    // permittedPrimitives is a StringVector of primitive names held as text.
    S100Library.call("FeatureType", "permittedPrimitives_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long FeatureType_permittedPrimitives_get(long jarg1, FeatureType jarg1_) {
    // The StringVector lives as long as the FeatureType it came from, whether that FeatureType is
    // a map entry or a caller-owned object.
    return S100Library.asLong(S100Library.call("FeatureType", "permittedPrimitives_get", S100Library.obj(jarg1)));
  }

  /**
   * Ownership is the same: the new `FeatureType` must be released with `delete_FeatureType`.
   * Putting it into a map stores a copy, so the original still needs freeing.
   */
  public final static long new_FeatureType() {
    return S100Library.create("FeatureType");
  }

  public final static void delete_FeatureType(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void InformationAssociation_isAbstract_set(long jarg1, InformationAssociation jarg1_, boolean jarg2) {
    // Information associations carry an isAbstract flag like feature and information types. They
    // have one role string instead of the role1 and role2 of FeatureAssociation.
    S100Library.call("InformationAssociation", "isAbstract_set", S100Library.obj(jarg1), jarg2);
  }

  public final static boolean InformationAssociation_isAbstract_get(long jarg1, InformationAssociation jarg1_) {
    return S100Library.asBoolean(S100Library.call("InformationAssociation", "isAbstract_get", S100Library.obj(jarg1)));
  }

  public final static void InformationAssociation_name_set(long jarg1, InformationAssociation jarg1_, String jarg2) {
    S100Library.call("InformationAssociation", "name_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String InformationAssociation_name_get(long jarg1, InformationAssociation jarg1_) {
    return S100Library.asString(S100Library.call("InformationAssociation", "name_get", S100Library.obj(jarg1)));
  }

  public final static void InformationAssociation_definition_set(long jarg1, InformationAssociation jarg1_, String jarg2) {
    S100Library.call("InformationAssociation", "definition_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String InformationAssociation_definition_get(long jarg1, InformationAssociation jarg1_) {
    return S100Library.asString(S100Library.call("InformationAssociation", "definition_get", S100Library.obj(jarg1)));
  }

  public final static void InformationAssociation_code_set(long jarg1, InformationAssociation jarg1_, String jarg2) {
    S100Library.call("InformationAssociation", "code_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String InformationAssociation_code_get(long jarg1, InformationAssociation jarg1_) {
    return S100Library.asString(S100Library.call("InformationAssociation", "code_get", S100Library.obj(jarg1)));
  }

  public final static void InformationAssociation_definitionReference_set(long jarg1, InformationAssociation jarg1_, long jarg2, OptionalDefinitionReference jarg2_) {
    S100Library.call("InformationAssociation", "definitionReference_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long InformationAssociation_definitionReference_get(long jarg1, InformationAssociation jarg1_) {
    return S100Library.asLong(S100Library.call("InformationAssociation", "definitionReference_get", S100Library.obj(jarg1)));
  }

  public final static void InformationAssociation_role_set(long jarg1, InformationAssociation jarg1_, String jarg2) {
    // The single role is a string. To resolve it, pass it to RoleMap_find on the catalog's role
    // map.
    S100Library.call("InformationAssociation", "role_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String InformationAssociation_role_get(long jarg1, InformationAssociation jarg1_) {
    return S100Library.asString(S100Library.call("InformationAssociation", "role_get", S100Library.obj(jarg1)));
  }

  public final static long new_InformationAssociation() {
    return S100Library.create("InformationAssociation");
  }

  public final static void delete_InformationAssociation(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void InformationType_isAbstract_set(long jarg1, InformationType jarg1_, boolean jarg2) {
    S100Library.call("InformationType", "isAbstract_set", S100Library.obj(jarg1), jarg2);
  }

  public final static boolean InformationType_isAbstract_get(long jarg1, InformationType jarg1_) {
    return S100Library.asBoolean(S100Library.call("InformationType", "isAbstract_get", S100Library.obj(jarg1)));
  }

  public final static void InformationType_name_set(long jarg1, InformationType jarg1_, String jarg2) {
    S100Library.call("InformationType", "name_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String InformationType_name_get(long jarg1, InformationType jarg1_) {
    return S100Library.asString(S100Library.call("InformationType", "name_get", S100Library.obj(jarg1)));
  }

  public final static void InformationType_definition_set(long jarg1, InformationType jarg1_, String jarg2) {
    S100Library.call("InformationType", "definition_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String InformationType_definition_get(long jarg1, InformationType jarg1_) {
    return S100Library.asString(S100Library.call("InformationType", "definition_get", S100Library.obj(jarg1)));
  }

  public final static void InformationType_code_set(long jarg1, InformationType jarg1_, String jarg2) {
    S100Library.call("InformationType", "code_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String InformationType_code_get(long jarg1, InformationType jarg1_) {
    return S100Library.asString(S100Library.call("InformationType", "code_get", S100Library.obj(jarg1)));
  }

  public final static void InformationType_definitionReference_set(long jarg1, InformationType jarg1_, long jarg2, OptionalDefinitionReference jarg2_) {
    S100Library.call("InformationType", "definitionReference_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long InformationType_definitionReference_get(long jarg1, InformationType jarg1_) {
    return S100Library.asLong(S100Library.call("InformationType", "definitionReference_get", S100Library.obj(jarg1)));
  }

  public final static void InformationType_attributeBindings_set(long jarg1, InformationType jarg1_, long jarg2, AttributeBindingVector jarg2_) {
    // attributeBindings works as on FeatureType: a vector passed in by address, read back as an
    // address inside the information type.
    S100Library.call("InformationType", "attributeBindings_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }

  public final static long InformationType_attributeBindings_get(long jarg1, InformationType jarg1_) {
    return S100Library.asLong(S100Library.call("InformationType", "attributeBindings_get", S100Library.obj(jarg1)));
  }

  public final static long new_InformationType() {
    return S100Library.create("InformationType");
  }

  public final static void delete_InformationType(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void Role_name_set(long jarg1, Role jarg1_, String jarg2) {
    // The fields reachable for a Role are name, definition and code, all strings.
    S100Library.call("Role", "name_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String Role_name_get(long jarg1, Role jarg1_) {
    return S100Library.asString(S100Library.call("Role", "name_get", S100Library.obj(jarg1)));
  }

  public final static void Role_definition_set(long jarg1, Role jarg1_, String jarg2) {
    S100Library.call("Role", "definition_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String Role_definition_get(long jarg1, Role jarg1_) {
    return S100Library.asString(S100Library.call("Role", "definition_get", S100Library.obj(jarg1)));
  }

  public final static void Role_code_set(long jarg1, Role jarg1_, String jarg2) {
    S100Library.call("Role", "code_set", S100Library.obj(jarg1), jarg2);
  }

  public final static String Role_code_get(long jarg1, Role jarg1_) {
    return S100Library.asString(S100Library.call("Role", "code_get", S100Library.obj(jarg1)));
  }

  /**
   * Ownership is the same: the new `Role` is freed with `delete_Role`. Putting it into a `RoleMap`
   * copies it, so the original is not consumed.
   */
  public final static long new_Role() {
    return S100Library.create("Role");
  }

  public final static void delete_Role(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * This builds a catalog from the given string argument. `__SWIG_1` builds an empty catalog. Any
   * failure to read the input is reported by the native side, not checked here.
   */
  public final static long new_FeatureCatalog__SWIG_0(String jarg1) {
    // create receives the string as its one extra argument. A catalog built this way is released
    // the same way as an empty one.
    return S100Library.create("FeatureCatalog", jarg1);
  }

  public final static long new_FeatureCatalog__SWIG_1() {
    // The empty form passes only the type name, matching the no-argument constructors elsewhere in
    // this class.
    return S100Library.create("FeatureCatalog");
  }

  /**
   * Each catalog getter returns the address of a map owned by the catalog, not a copy. It must not
   * be deleted, and it is invalid after `delete_FeatureCatalog`.
   */
  public final static long FeatureCatalog_getSimpleAttributes(long jarg1, FeatureCatalog jarg1_) {
    // The returned map address feeds the SimpleAttributeMap methods. For example,
    // SimpleAttributeMap_begin on it starts a walk over the simple attributes.
    return S100Library.asLong(S100Library.call("FeatureCatalog", "getSimpleAttributes", S100Library.obj(jarg1)));
  }

  public final static long FeatureCatalog_getComplexAttributes(long jarg1, FeatureCatalog jarg1_) {
    // This follows the same pattern for complex attributes and returns a ComplexAttributeMap
    // address.
    return S100Library.asLong(S100Library.call("FeatureCatalog", "getComplexAttributes", S100Library.obj(jarg1)));
  }

  public final static long FeatureCatalog_getRoles(long jarg1, FeatureCatalog jarg1_) {
    // This returns the role map address. Role strings from associations and bindings are resolved
    // against it with RoleMap_find.
    return S100Library.asLong(S100Library.call("FeatureCatalog", "getRoles", S100Library.obj(jarg1)));
  }

  public final static long FeatureCatalog_getInformationAssociations(long jarg1, FeatureCatalog jarg1_) {
    return S100Library.asLong(S100Library.call("FeatureCatalog", "getInformationAssociations", S100Library.obj(jarg1)));
  }

  public final static long FeatureCatalog_getFeatureAssociations(long jarg1, FeatureCatalog jarg1_) {
    // This returns the feature association map address, whose values are read with the
    // FeatureAssociation getters.
    return S100Library.asLong(S100Library.call("FeatureCatalog", "getFeatureAssociations", S100Library.obj(jarg1)));
  }

  public final static long FeatureCatalog_getInformationTypes(long jarg1, FeatureCatalog jarg1_) {
    // This returns the information type map address, whose values are read with the
    // InformationType getters.
    return S100Library.asLong(S100Library.call("FeatureCatalog", "getInformationTypes", S100Library.obj(jarg1)));
  }

  public final static long FeatureCatalog_getFeatureTypes(long jarg1, FeatureCatalog jarg1_) {
    // This returns the feature type map address. Its entries lead in turn to attribute binding and
    // feature binding vectors.
    return S100Library.asLong(S100Library.call("FeatureCatalog", "getFeatureTypes", S100Library.obj(jarg1)));
  }

  /**
   * Deleting the catalog also invalidates every map, iterator target and value address obtained
   * from it, so those must no longer be used.
   */
  public final static void delete_FeatureCatalog(long jarg1) {
    // Only the catalog address is released here. Maps from the getters need no separate delete,
    // but iterators created from them still need their own delete calls.
    S100Library.release(jarg1);
  }

}
