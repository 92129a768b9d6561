/*
 * Exposes the native S-100 exchange catalog model to Java as a set of stateless static functions
 * that all forward to S100Library. Constructors go through create with a type name and optional
 * arguments. Member calls go through call with a type name, a member name and the target address
 * passed through obj, and destructors go through release. Each raw result is turned into the Java
 * return type by one of the as* converters, and every native structure comes back as a long
 * address, never as a Java object. A typical caller creates the decoder and gets an
 * ExchangeCatalog address from decode, then walks the dataset and support-file vectors down to
 * their metadata, coverage, specification and signature objects.
 */
package com.luciad.internal.format.s101.model;

import com.luciad.internal.format.s101.nativelib.S100Library;

/**
 * Flat table of native entry points for the S-100 exchange catalog model, one static method per
 * native constructor, destructor, field accessor or member call. Every method takes the native
 * object's address as a long. Where a typed wrapper parameter follows that address (the jarg1_
 * pattern), it is passed alongside the raw address so the wrapper object stays reachable for the
 * duration of the native call. Signatures must match the native library exactly, so renaming a
 * method or reordering its parameters breaks linkage at the first call, not at compile time.
 */
public class S100_ExchangeCatalogDecoderJNI {

  /**
   * Optional* types wrap a native optional. The __SWIG_0 constructor builds an empty one, and
   * __SWIG_1 builds one that holds the given value. Check has_value before calling value, because
   * what value returns on an empty optional is decided by native code.
   */
  public final static long new_OptionalInt__SWIG_0() {
    // The empty form passes only the type name to create, and the form below adds one int. The
    // __SWIG_ suffix never appears in the string create receives, so these two overloads differ
    // only in whether a trailing argument is passed.
    return S100Library.create("OptionalInt");
  }
  public final static long new_OptionalInt__SWIG_1(int jarg1) {
    // jarg1 becomes the held value and is passed on as is. Zero and negative ints are not treated
    // specially on the Java side, so an optional built with zero still counts as holding a value.
    return S100Library.create("OptionalInt", jarg1);
  }
  public final static int OptionalInt_value(long jarg1, OptionalInt jarg1_) {
    // The value is reached by naming the member "value" on type "OptionalInt" and passing the
    // result through asInt. If either string is misspelled, the compiler cannot catch it, because
    // the lookup happens by name at run time inside S100Library.
    return S100Library.asInt(S100Library.call("OptionalInt", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalInt_has_value(long jarg1, OptionalInt jarg1_) {
    // This is the guard for the value accessor above. A wrapper that reads an optional field
    // should call this on the same address first and read the value only when it returns true.
    return S100Library.asBoolean(S100Library.call("OptionalInt", "has_value", S100Library.obj(jarg1)));
  }
  /**
   * Each delete_* call frees the native object at the address. It must be called exactly once per
   * owned object: calling it twice, or using the address afterwards, is undefined behaviour on the
   * native side.
   */
  public final static void delete_OptionalInt(long jarg1) {
    // Unlike create and call, release receives the bare address with no type name. That is why
    // this identical body appears in every delete_* method, and why passing an address of the
    // wrong type here still compiles.
    S100Library.release(jarg1);
  }

  public final static long new_OptionalUInt__SWIG_0() {
    // Only the type name string sets this apart from the OptionalInt empty constructor. When a
    // block like this is copied for a new optional type, that string must be changed in every one
    // of its methods.
    return S100Library.create("OptionalUInt");
  }
  /**
   * Unsigned native values come across widened to a Java long so the full unsigned range fits
   * without turning negative.
   */
  public final static long new_OptionalUInt__SWIG_1(long jarg1) {
    // Nothing here rejects a negative long. Any check that the value fits the native unsigned
    // range is left to native code.
    return S100Library.create("OptionalUInt", jarg1);
  }
  public final static long OptionalUInt_value(long jarg1, OptionalUInt jarg1_) {
    // The value is read back through asLong, matching the long the constructor takes. A value can
    // therefore round-trip without any sign handling in Java.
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
   * OptionalLong carries a Java int, not a long, in both its constructor and its value accessor.
   * Values outside the int range cannot pass through it.
   */
  public final static long new_OptionalLong__SWIG_1(int jarg1) {
    // A value wider than int must be cast before it can be passed here. For example, (int)
    // 3000000000L becomes -1294967296 before it ever reaches create, and that negative value is
    // what the native optional then holds.
    return S100Library.create("OptionalLong", jarg1);
  }
  public final static int OptionalLong_value(long jarg1, OptionalLong jarg1_) {
    // Read through asInt, so a caller that needs a long must widen the result itself. The widening
    // cannot restore bits that were lost when the value was narrowed on the way in.
    return S100Library.asInt(S100Library.call("OptionalLong", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalLong_has_value(long jarg1, OptionalLong jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalLong", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalLong(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalULong__SWIG_0() {
    // OptionalULong uses the same Java type, long, as OptionalUInt, in both its constructor and
    // its accessor. Only the type name string tells the two apart, so passing an address of one to
    // the other's methods compiles without complaint.
    return S100Library.create("OptionalULong");
  }
  public final static long new_OptionalULong__SWIG_1(long jarg1) {
    // The long is forwarded to create unchanged. A negative Java long is not converted to its
    // unsigned meaning here.
    return S100Library.create("OptionalULong", jarg1);
  }
  public final static long OptionalULong_value(long jarg1, OptionalULong jarg1_) {
    // Read through asLong, so this accessor has the same Java shape as OptionalUInt_value. Callers
    // must keep track of which of the two optionals they hold.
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
  public final static long new_OptionalFloat__SWIG_1(float jarg1) {
    // The value is a float, so a double must be narrowed first. For example, (float) 0.1 is stored
    // as 0.100000001490116..., and that is the value this optional will hold.
    return S100Library.create("OptionalFloat", jarg1);
  }
  public final static float OptionalFloat_value(long jarg1, OptionalFloat jarg1_) {
    // Read back through asFloat. A value set from a narrowed double comes back as the narrowed
    // float, not as the original double.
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
    // The double optional keeps full double precision in Java. Prefer it over OptionalFloat when
    // the native side expects a double.
    return S100Library.create("OptionalDouble", jarg1);
  }
  public final static double OptionalDouble_value(long jarg1, OptionalDouble jarg1_) {
    // The asDouble conversion matches the double argument of the constructor above, so this
    // accessor returns a double in the same form the constructor takes.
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
  public final static long new_OptionalString__SWIG_1(String jarg1) {
    // This method does no null check. Whatever create and the native constructor do with a null
    // String decides the outcome.
    return S100Library.create("OptionalString", jarg1);
  }
  public final static String OptionalString_value(long jarg1, OptionalString jarg1_) {
    // The result is converted with asString. Java strings are immutable, so the returned String
    // does not change if the native optional is modified later.
    return S100Library.asString(S100Library.call("OptionalString", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalString_has_value(long jarg1, OptionalString jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalString", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalString(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The vector bindings follow one pattern. __SWIG_0 creates an empty vector, __SWIG_1 copies
   * another vector, and __SWIG_2 creates a vector with jarg1 copies of jarg2. Sizes and indices
   * are Java ints, and the do* methods are the primitives that a Java list wrapper builds on.
   */
  public final static long new_StringVector__SWIG_0() {
    return S100Library.create("StringVector");
  }
  public final static long new_StringVector__SWIG_1(long jarg1, StringVector jarg1_) {
    // The copy constructor passes one address through obj, the empty form passes no arguments, and
    // __SWIG_2 passes two. The argument count is therefore what separates the three constructor
    // forms in their create calls.
    return S100Library.create("StringVector", S100Library.obj(jarg1));
  }
  public final static boolean StringVector_isEmpty(long jarg1, StringVector jarg1_) {
    // Emptiness is asked of native code as its own call rather than computed in Java from doSize.
    // The two calls cost one native round trip each.
    return S100Library.asBoolean(S100Library.call("StringVector", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void StringVector_clear(long jarg1, StringVector jarg1_) {
    // After clear, doSize is expected to report zero. Any element values fetched earlier as Java
    // Strings stay valid, since they are independent Java objects.
    S100Library.call("StringVector", "clear", S100Library.obj(jarg1));
  }
  public final static long new_StringVector__SWIG_2(int jarg1, String jarg2) {
    // The count comes first and the value second. For example, passing 2 and "x" asks for a vector
    // of two "x" strings, while the same arguments in the other order would not compile because
    // the types differ.
    return S100Library.create("StringVector", jarg1, jarg2);
  }
  public final static int StringVector_doCapacity(long jarg1, StringVector jarg1_) {
    // Capacity and size are separate native queries. Capacity says how many elements fit before
    // storage grows, while only doSize gives the number of elements actually held.
    return S100Library.asInt(S100Library.call("StringVector", "doCapacity", S100Library.obj(jarg1)));
  }
  public final static void StringVector_doReserve(long jarg1, StringVector jarg1_, int jarg2) {
    // Reserving ahead of a known number of doAdd calls lets the storage grow once instead of
    // several times. The argument is a Java int, so a negative value can be passed and is not
    // checked here.
    S100Library.call("StringVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }
  public final static int StringVector_doSize(long jarg1, StringVector jarg1_) {
    // doGet, doSet and doRemove check no indices in Java. Keeping an index between zero and doSize
    // minus one is up to the caller.
    return S100Library.asInt(S100Library.call("StringVector", "doSize", S100Library.obj(jarg1)));
  }
  public final static void StringVector_doAdd__SWIG_0(long jarg1, StringVector jarg1_, String jarg2) {
    // Unlike the constructors, the overload suffix is part of the member name string here.
    // "doAdd__SWIG_0" and "doAdd__SWIG_1" are looked up as two different native members.
    S100Library.call("StringVector", "doAdd__SWIG_0", S100Library.obj(jarg1), jarg2);
  }
  /**
   * Inserts the element at the given index, shifting the elements after it. doAdd__SWIG_0 appends
   * at the end instead.
   */
  public final static void StringVector_doAdd__SWIG_1(long jarg1, StringVector jarg1_, int jarg2, String jarg3) {
    // For a vector holding "a" and "b", inserting "x" at index 1 gives "a", "x", "b". An index
    // equal to doSize appends, which then matches doAdd__SWIG_0.
    S100Library.call("StringVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, jarg3);
  }
  /**
   * Removes the element at the index and returns it. doSet likewise returns the element that was
   * at the index before it was replaced.
   */
  public final static String StringVector_doRemove(long jarg1, StringVector jarg1_, int jarg2) {
    // Continuing the example, removing index 1 from "a", "x", "b" returns "x" and leaves "a", "b".
    // The returned value is an ordinary Java String.
    return S100Library.asString(S100Library.call("StringVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }
  public final static String StringVector_doGet(long jarg1, StringVector jarg1_, int jarg2) {
    // Each call crosses into native code for a single element. Reading a whole vector therefore
    // costs one call per index from zero to doSize minus one.
    return S100Library.asString(S100Library.call("StringVector", "doGet", S100Library.obj(jarg1), jarg2));
  }
  public final static String StringVector_doSet(long jarg1, StringVector jarg1_, int jarg2, String jarg3) {
    // Replacing index 0 of "a", "b" with "z" returns "a" and leaves "z", "b". The size does not
    // change.
    return S100Library.asString(S100Library.call("StringVector", "doSet", S100Library.obj(jarg1), jarg2, jarg3));
  }
  /**
   * Removes a range of elements between two indices. Whether the end index is inclusive or
   * exclusive is decided by native code, so follow the existing wrapper's use when calling it.
   */
  public final static void StringVector_doRemoveRange(long jarg1, StringVector jarg1_, int jarg2, int jarg3) {
    S100Library.call("StringVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static void delete_StringVector(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_IntVector__SWIG_0() {
    return S100Library.create("IntVector");
  }
  public final static long new_IntVector__SWIG_1(long jarg1, IntVector jarg1_) {
    // Copies a source IntVector given by its address, passed through obj as the only argument.
    return S100Library.create("IntVector", S100Library.obj(jarg1));
  }
  public final static boolean IntVector_isEmpty(long jarg1, IntVector jarg1_) {
    return S100Library.asBoolean(S100Library.call("IntVector", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void IntVector_clear(long jarg1, IntVector jarg1_) {
    S100Library.call("IntVector", "clear", S100Library.obj(jarg1));
  }
  public final static long new_IntVector__SWIG_2(int jarg1, int jarg2) {
    // Both arguments are ints, so swapping them still compiles. The arguments 5 and 0 ask for five
    // zeros, while 0 and 5 ask for zero copies of 5, an empty vector.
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
    // This appends a single int at the end of the vector.
    S100Library.call("IntVector", "doAdd__SWIG_0", S100Library.obj(jarg1), jarg2);
  }
  public final static void IntVector_doAdd__SWIG_1(long jarg1, IntVector jarg1_, int jarg2, int jarg3) {
    // Index and value are both ints here too, so their order is easy to swap unnoticed. The
    // arguments 2 and 7 insert 7 at index 2, while 7 and 2 try to insert 2 at index 7.
    S100Library.call("IntVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static int IntVector_doRemove(long jarg1, IntVector jarg1_, int jarg2) {
    // For this vector of plain ints the removed element comes back as an int value, not as an
    // address, so nothing has to be released afterwards on the Java side.
    return S100Library.asInt(S100Library.call("IntVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }
  public final static int IntVector_doGet(long jarg1, IntVector jarg1_, int jarg2) {
    return S100Library.asInt(S100Library.call("IntVector", "doGet", S100Library.obj(jarg1), jarg2));
  }
  public final static int IntVector_doSet(long jarg1, IntVector jarg1_, int jarg2, int jarg3) {
    // Returns the int that was at the index before the new value replaced it, read through asInt.
    return S100Library.asInt(S100Library.call("IntVector", "doSet", S100Library.obj(jarg1), jarg2, jarg3));
  }
  public final static void IntVector_doRemoveRange(long jarg1, IntVector jarg1_, int jarg2, int jarg3) {
    S100Library.call("IntVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static void delete_IntVector(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalBoundingPolygon__SWIG_0() {
    // An empty optional polygon. A DataCoverage can be given this to mark its bounding polygon as
    // absent.
    return S100Library.create("OptionalBoundingPolygon");
  }
  public final static long new_OptionalBoundingPolygon__SWIG_1(long jarg1, BoundingPolygon jarg1_) {
    // The polygon to hold is given by its address through obj. Keep that BoundingPolygon alive at
    // least until this call returns, and do not delete it from Java while native code may still
    // use it.
    return S100Library.create("OptionalBoundingPolygon", S100Library.obj(jarg1));
  }
  public final static long OptionalBoundingPolygon_value(long jarg1, OptionalBoundingPolygon jarg1_) {
    // The held polygon comes back as a long address, not as an object. It has to be wrapped before
    // the BoundingPolygon_* accessors can read it, and it should be read only after has_value
    // returned true.
    return S100Library.asLong(S100Library.call("OptionalBoundingPolygon", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalBoundingPolygon_has_value(long jarg1, OptionalBoundingPolygon jarg1_) {
    // Returns false for an optional built with the empty constructor.
    return S100Library.asBoolean(S100Library.call("OptionalBoundingPolygon", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalBoundingPolygon(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalBoundingBox__SWIG_0() {
    // An empty optional bounding box, usable as the value for DatasetFileMetadata_boundingBox_set
    // when no box applies.
    return S100Library.create("OptionalBoundingBox");
  }
  public final static long new_OptionalBoundingBox__SWIG_1(long jarg1, BoundingBox jarg1_) {
    // The BoundingBox is passed by address through obj, the same way as the polygon optional
    // above.
    return S100Library.create("OptionalBoundingBox", S100Library.obj(jarg1));
  }
  public final static long OptionalBoundingBox_value(long jarg1, OptionalBoundingBox jarg1_) {
    // The returned address leads to the four bound accessors of BoundingBox.
    return S100Library.asLong(S100Library.call("OptionalBoundingBox", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalBoundingBox_has_value(long jarg1, OptionalBoundingBox jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalBoundingBox", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalBoundingBox(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalDigitalSignature__SWIG_0() {
    return S100Library.create("OptionalDigitalSignature");
  }
  public final static long new_OptionalDigitalSignature__SWIG_1(long jarg1, DigitalSignature jarg1_) {
    // Wraps an existing DigitalSignature, given by address, as the optional value that the
    // signature fields of dataset and support-file metadata take.
    return S100Library.create("OptionalDigitalSignature", S100Library.obj(jarg1));
  }
  public final static long OptionalDigitalSignature_value(long jarg1, OptionalDigitalSignature jarg1_) {
    // The returned address leads to the DigitalSignature string accessors. It should be read only
    // after has_value returned true.
    return S100Library.asLong(S100Library.call("OptionalDigitalSignature", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalDigitalSignature_has_value(long jarg1, OptionalDigitalSignature jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalDigitalSignature", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalDigitalSignature(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalDataCoverage__SWIG_0() {
    return S100Library.create("OptionalDataCoverage");
  }
  public final static long new_OptionalDataCoverage__SWIG_1(long jarg1, DataCoverage jarg1_) {
    // The held DataCoverage is passed by address. Its own fields can be optional too, so a present
    // coverage may still report no polygon or no display scales.
    return S100Library.create("OptionalDataCoverage", S100Library.obj(jarg1));
  }
  public final static long OptionalDataCoverage_value(long jarg1, OptionalDataCoverage jarg1_) {
    // The returned address points at a DataCoverage whose fields are themselves read as optional
    // addresses. Reaching a display scale therefore takes two has_value checks.
    return S100Library.asLong(S100Library.call("OptionalDataCoverage", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalDataCoverage_has_value(long jarg1, OptionalDataCoverage jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalDataCoverage", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalDataCoverage(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalProductSpecification__SWIG_0() {
    return S100Library.create("OptionalProductSpecification");
  }
  public final static long new_OptionalProductSpecification__SWIG_1(long jarg1, ProductSpecification jarg1_) {
    // Wraps a ProductSpecification, given by address, for use as DatasetFileMetadata's optional
    // product specification.
    return S100Library.create("OptionalProductSpecification", S100Library.obj(jarg1));
  }
  public final static long OptionalProductSpecification_value(long jarg1, OptionalProductSpecification jarg1_) {
    return S100Library.asLong(S100Library.call("OptionalProductSpecification", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalProductSpecification_has_value(long jarg1, OptionalProductSpecification jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalProductSpecification", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalProductSpecification(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_OptionalSupportFileSpecification__SWIG_0() {
    return S100Library.create("OptionalSupportFileSpecification");
  }
  public final static long new_OptionalSupportFileSpecification__SWIG_1(long jarg1, SupportFileSpecification jarg1_) {
    // Wraps a SupportFileSpecification, given by address, for use as SupportFileMetadata's
    // optional specification.
    return S100Library.create("OptionalSupportFileSpecification", S100Library.obj(jarg1));
  }
  public final static long OptionalSupportFileSpecification_value(long jarg1, OptionalSupportFileSpecification jarg1_) {
    // The returned address leads to the name, version and date string accessors of
    // SupportFileSpecification.
    return S100Library.asLong(S100Library.call("OptionalSupportFileSpecification", "value", S100Library.obj(jarg1)));
  }
  public final static boolean OptionalSupportFileSpecification_has_value(long jarg1, OptionalSupportFileSpecification jarg1_) {
    return S100Library.asBoolean(S100Library.call("OptionalSupportFileSpecification", "has_value", S100Library.obj(jarg1)));
  }
  public final static void delete_OptionalSupportFileSpecification(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_DoublePair__SWIG_0() {
    // The empty form passes no values to create. Both coordinates then start with whatever default
    // native code gives them.
    return S100Library.create("DoublePair");
  }
  public final static long new_DoublePair__SWIG_1(double jarg1, double jarg2) {
    // The order is first, then second. Nothing here fixes which coordinate a caller puts in which
    // slot, so polygon code must use the same order for writing and for reading.
    return S100Library.create("DoublePair", jarg1, jarg2);
  }
  public final static long new_DoublePair__SWIG_2(long jarg1, DoublePair jarg1_) {
    // The copy form is told apart from the two-double form by taking a single address argument
    // instead of two doubles.
    return S100Library.create("DoublePair", S100Library.obj(jarg1));
  }
  public final static void DoublePair_first_set(long jarg1, DoublePair jarg1_, double jarg2) {
    // Writes one field on the pair at jarg1. Any vector that holds a copy of this pair is not
    // touched by the write.
    S100Library.call("DoublePair", "first_set", S100Library.obj(jarg1), jarg2);
  }
  public final static double DoublePair_first_get(long jarg1, DoublePair jarg1_) {
    // Reads the first field through asDouble. A pair address taken from DoublePairVector_doGet can
    // be passed here as long as the vector has not changed since.
    return S100Library.asDouble(S100Library.call("DoublePair", "first_get", S100Library.obj(jarg1)));
  }
  public final static void DoublePair_second_set(long jarg1, DoublePair jarg1_, double jarg2) {
    S100Library.call("DoublePair", "second_set", S100Library.obj(jarg1), jarg2);
  }
  public final static double DoublePair_second_get(long jarg1, DoublePair jarg1_) {
    // Reads the second field. For a full coordinate, callers pair this with first_get on the same
    // address.
    return S100Library.asDouble(S100Library.call("DoublePair", "second_get", S100Library.obj(jarg1)));
  }
  public final static void delete_DoublePair(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_DoublePairVector__SWIG_0() {
    return S100Library.create("DoublePairVector");
  }
  public final static long new_DoublePairVector__SWIG_1(long jarg1, DoublePairVector jarg1_) {
    // Copies a whole coordinate list given by its address. The
    // BoundingPolygon_polygonCoordinates_get address can be used as the source.
    return S100Library.create("DoublePairVector", S100Library.obj(jarg1));
  }
  public final static boolean DoublePairVector_isEmpty(long jarg1, DoublePairVector jarg1_) {
    return S100Library.asBoolean(S100Library.call("DoublePairVector", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void DoublePairVector_clear(long jarg1, DoublePairVector jarg1_) {
    // Clears the coordinate list. Element addresses taken earlier with doGet must not be used
    // afterwards.
    S100Library.call("DoublePairVector", "clear", S100Library.obj(jarg1));
  }
  /**
   * For vectors of structures, the element is passed as an address plus its wrapper, and get,
   * remove and set return element addresses. An address returned by doGet points into the vector's
   * storage, so any later add, remove or reserve on the same vector may leave it pointing at
   * memory that has moved.
   */
  public final static long new_DoublePairVector__SWIG_2(int jarg1, long jarg2, DoublePair jarg2_) {
    // The count comes first, followed by the address of the pair to repeat. For example, 4 and the
    // address of a pair (0.0, 0.0) ask for four such pairs.
    return S100Library.create("DoublePairVector", jarg1, S100Library.obj(jarg2));
  }
  public final static int DoublePairVector_doCapacity(long jarg1, DoublePairVector jarg1_) {
    return S100Library.asInt(S100Library.call("DoublePairVector", "doCapacity", S100Library.obj(jarg1)));
  }
  public final static void DoublePairVector_doReserve(long jarg1, DoublePairVector jarg1_, int jarg2) {
    // Reserving before a series of doAdd calls means fewer reallocations. Addresses should still
    // be fetched again with doGet once the adds are done.
    S100Library.call("DoublePairVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }
  public final static int DoublePairVector_doSize(long jarg1, DoublePairVector jarg1_) {
    return S100Library.asInt(S100Library.call("DoublePairVector", "doSize", S100Library.obj(jarg1)));
  }
  public final static void DoublePairVector_doAdd__SWIG_0(long jarg1, DoublePairVector jarg1_, long jarg2, DoublePair jarg2_) {
    // The pair to append is given by its address through obj, so the DoublePair at jarg2 must
    // still exist when this call runs.
    S100Library.call("DoublePairVector", "doAdd__SWIG_0", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void DoublePairVector_doAdd__SWIG_1(long jarg1, DoublePairVector jarg1_, int jarg2, long jarg3, DoublePair jarg3_) {
    // Inserts the pair at jarg3 at position jarg2. Elements at and after that position move up by
    // one, which changes the addresses they had before.
    S100Library.call("DoublePairVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static long DoublePairVector_doRemove(long jarg1, DoublePairVector jarg1_, int jarg2) {
    // Unlike StringVector_doRemove, the removed element comes back as a long address. Reading its
    // doubles therefore takes DoublePair_first_get and DoublePair_second_get on that address.
    return S100Library.asLong(S100Library.call("DoublePairVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }
  public final static long DoublePairVector_doGet(long jarg1, DoublePairVector jarg1_, int jarg2) {
    // The element at the index comes back as an address for reading or writing with the DoublePair
    // accessors.
    return S100Library.asLong(S100Library.call("DoublePairVector", "doGet", S100Library.obj(jarg1), jarg2));
  }
  public final static long DoublePairVector_doSet(long jarg1, DoublePairVector jarg1_, int jarg2, long jarg3, DoublePair jarg3_) {
    // The replacement pair is passed by address. The result is a long address for the element that
    // was there before, so the old coordinates are read through the DoublePair accessors.
    return S100Library.asLong(S100Library.call("DoublePairVector", "doSet", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3)));
  }
  public final static void DoublePairVector_doRemoveRange(long jarg1, DoublePairVector jarg1_, int jarg2, int jarg3) {
    // Takes two indices as Java ints. Neither is checked against doSize here.
    S100Library.call("DoublePairVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static void delete_DoublePairVector(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_SupportFileMetadataVector__SWIG_0() {
    return S100Library.create("SupportFileMetadataVector");
  }
  public final static long new_SupportFileMetadataVector__SWIG_1(long jarg1, SupportFileMetadataVector jarg1_) {
    // Copies a list of support-file metadata given by its address, for example one obtained from
    // ExchangeCatalog_getSupportFileMetadataList.
    return S100Library.create("SupportFileMetadataVector", S100Library.obj(jarg1));
  }
  public final static boolean SupportFileMetadataVector_isEmpty(long jarg1, SupportFileMetadataVector jarg1_) {
    return S100Library.asBoolean(S100Library.call("SupportFileMetadataVector", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadataVector_clear(long jarg1, SupportFileMetadataVector jarg1_) {
    S100Library.call("SupportFileMetadataVector", "clear", S100Library.obj(jarg1));
  }
  public final static long new_SupportFileMetadataVector__SWIG_2(int jarg1, long jarg2, SupportFileMetadata jarg2_) {
    // The count comes first, followed by the address of the SupportFileMetadata to repeat. This
    // follows the same argument order as every other __SWIG_2 vector constructor here.
    return S100Library.create("SupportFileMetadataVector", jarg1, S100Library.obj(jarg2));
  }
  public final static int SupportFileMetadataVector_doCapacity(long jarg1, SupportFileMetadataVector jarg1_) {
    return S100Library.asInt(S100Library.call("SupportFileMetadataVector", "doCapacity", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadataVector_doReserve(long jarg1, SupportFileMetadataVector jarg1_, int jarg2) {
    S100Library.call("SupportFileMetadataVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }
  public final static int SupportFileMetadataVector_doSize(long jarg1, SupportFileMetadataVector jarg1_) {
    // Use this as the bound when walking the support files of a catalog with doGet. Valid indices
    // run from zero to this value minus one.
    return S100Library.asInt(S100Library.call("SupportFileMetadataVector", "doSize", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadataVector_doAdd__SWIG_0(long jarg1, SupportFileMetadataVector jarg1_, long jarg2, SupportFileMetadata jarg2_) {
    // The element to append is given by its address through obj.
    S100Library.call("SupportFileMetadataVector", "doAdd__SWIG_0", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void SupportFileMetadataVector_doAdd__SWIG_1(long jarg1, SupportFileMetadataVector jarg1_, int jarg2, long jarg3, SupportFileMetadata jarg3_) {
    S100Library.call("SupportFileMetadataVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static long SupportFileMetadataVector_doRemove(long jarg1, SupportFileMetadataVector jarg1_, int jarg2) {
    return S100Library.asLong(S100Library.call("SupportFileMetadataVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }
  public final static long SupportFileMetadataVector_doGet(long jarg1, SupportFileMetadataVector jarg1_, int jarg2) {
    // Returns the address of one SupportFileMetadata. Its fields are then read through the
    // SupportFileMetadata_* accessors, each of which is a separate native call.
    return S100Library.asLong(S100Library.call("SupportFileMetadataVector", "doGet", S100Library.obj(jarg1), jarg2));
  }
  public final static long SupportFileMetadataVector_doSet(long jarg1, SupportFileMetadataVector jarg1_, int jarg2, long jarg3, SupportFileMetadata jarg3_) {
    // The previous element comes back as an address, like doRemove, rather than as a value.
    return S100Library.asLong(S100Library.call("SupportFileMetadataVector", "doSet", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3)));
  }
  public final static void SupportFileMetadataVector_doRemoveRange(long jarg1, SupportFileMetadataVector jarg1_, int jarg2, int jarg3) {
    S100Library.call("SupportFileMetadataVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static void delete_SupportFileMetadataVector(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_DatasetFileMetadataVector__SWIG_0() {
    return S100Library.create("DatasetFileMetadataVector");
  }
  public final static long new_DatasetFileMetadataVector__SWIG_1(long jarg1, DatasetFileMetadataVector jarg1_) {
    // Copies a list of dataset-file metadata given by its address. The
    // DatasetMetadata_datasetFileMetadataList_get address can be used as the source.
    return S100Library.create("DatasetFileMetadataVector", S100Library.obj(jarg1));
  }
  public final static boolean DatasetFileMetadataVector_isEmpty(long jarg1, DatasetFileMetadataVector jarg1_) {
    return S100Library.asBoolean(S100Library.call("DatasetFileMetadataVector", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadataVector_clear(long jarg1, DatasetFileMetadataVector jarg1_) {
    S100Library.call("DatasetFileMetadataVector", "clear", S100Library.obj(jarg1));
  }
  public final static long new_DatasetFileMetadataVector__SWIG_2(int jarg1, long jarg2, DatasetFileMetadata jarg2_) {
    // Fills the new vector with jarg1 elements, each taken from the DatasetFileMetadata at address
    // jarg2.
    return S100Library.create("DatasetFileMetadataVector", jarg1, S100Library.obj(jarg2));
  }
  public final static int DatasetFileMetadataVector_doCapacity(long jarg1, DatasetFileMetadataVector jarg1_) {
    return S100Library.asInt(S100Library.call("DatasetFileMetadataVector", "doCapacity", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadataVector_doReserve(long jarg1, DatasetFileMetadataVector jarg1_, int jarg2) {
    S100Library.call("DatasetFileMetadataVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }
  public final static int DatasetFileMetadataVector_doSize(long jarg1, DatasetFileMetadataVector jarg1_) {
    // This is the loop bound when iterating over the files of one DatasetMetadata.
    return S100Library.asInt(S100Library.call("DatasetFileMetadataVector", "doSize", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadataVector_doAdd__SWIG_0(long jarg1, DatasetFileMetadataVector jarg1_, long jarg2, DatasetFileMetadata jarg2_) {
    S100Library.call("DatasetFileMetadataVector", "doAdd__SWIG_0", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void DatasetFileMetadataVector_doAdd__SWIG_1(long jarg1, DatasetFileMetadataVector jarg1_, int jarg2, long jarg3, DatasetFileMetadata jarg3_) {
    S100Library.call("DatasetFileMetadataVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static long DatasetFileMetadataVector_doRemove(long jarg1, DatasetFileMetadataVector jarg1_, int jarg2) {
    return S100Library.asLong(S100Library.call("DatasetFileMetadataVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }
  public final static long DatasetFileMetadataVector_doGet(long jarg1, DatasetFileMetadataVector jarg1_, int jarg2) {
    // Returns the address of one DatasetFileMetadata, the object that carries file name, edition,
    // update number and the optional coverage and signature.
    return S100Library.asLong(S100Library.call("DatasetFileMetadataVector", "doGet", S100Library.obj(jarg1), jarg2));
  }
  public final static long DatasetFileMetadataVector_doSet(long jarg1, DatasetFileMetadataVector jarg1_, int jarg2, long jarg3, DatasetFileMetadata jarg3_) {
    // The replacement is passed by address and the result is a long address, following the pattern
    // of the other structure vectors.
    return S100Library.asLong(S100Library.call("DatasetFileMetadataVector", "doSet", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3)));
  }
  public final static void DatasetFileMetadataVector_doRemoveRange(long jarg1, DatasetFileMetadataVector jarg1_, int jarg2, int jarg3) {
    S100Library.call("DatasetFileMetadataVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static void delete_DatasetFileMetadataVector(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static long new_DatasetMetadataVector__SWIG_0() {
    return S100Library.create("DatasetMetadataVector");
  }
  public final static long new_DatasetMetadataVector__SWIG_1(long jarg1, DatasetMetadataVector jarg1_) {
    // Copies a list of dataset metadata given by its address, for example the one from
    // ExchangeCatalog_getDatasetMetadataList.
    return S100Library.create("DatasetMetadataVector", S100Library.obj(jarg1));
  }
  public final static boolean DatasetMetadataVector_isEmpty(long jarg1, DatasetMetadataVector jarg1_) {
    return S100Library.asBoolean(S100Library.call("DatasetMetadataVector", "isEmpty", S100Library.obj(jarg1)));
  }
  public final static void DatasetMetadataVector_clear(long jarg1, DatasetMetadataVector jarg1_) {
    S100Library.call("DatasetMetadataVector", "clear", S100Library.obj(jarg1));
  }
  public final static long new_DatasetMetadataVector__SWIG_2(int jarg1, long jarg2, DatasetMetadata jarg2_) {
    // Count first, then the address of the DatasetMetadata to repeat.
    return S100Library.create("DatasetMetadataVector", jarg1, S100Library.obj(jarg2));
  }
  public final static int DatasetMetadataVector_doCapacity(long jarg1, DatasetMetadataVector jarg1_) {
    return S100Library.asInt(S100Library.call("DatasetMetadataVector", "doCapacity", S100Library.obj(jarg1)));
  }
  public final static void DatasetMetadataVector_doReserve(long jarg1, DatasetMetadataVector jarg1_, int jarg2) {
    S100Library.call("DatasetMetadataVector", "doReserve", S100Library.obj(jarg1), jarg2);
  }
  public final static int DatasetMetadataVector_doSize(long jarg1, DatasetMetadataVector jarg1_) {
    // This is the loop bound for visiting each dataset of a catalog. Each element address can be
    // passed to ExchangeCatalog_decodeDataSet.
    return S100Library.asInt(S100Library.call("DatasetMetadataVector", "doSize", S100Library.obj(jarg1)));
  }
  public final static void DatasetMetadataVector_doAdd__SWIG_0(long jarg1, DatasetMetadataVector jarg1_, long jarg2, DatasetMetadata jarg2_) {
    S100Library.call("DatasetMetadataVector", "doAdd__SWIG_0", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static void DatasetMetadataVector_doAdd__SWIG_1(long jarg1, DatasetMetadataVector jarg1_, int jarg2, long jarg3, DatasetMetadata jarg3_) {
    S100Library.call("DatasetMetadataVector", "doAdd__SWIG_1", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3));
  }
  public final static long DatasetMetadataVector_doRemove(long jarg1, DatasetMetadataVector jarg1_, int jarg2) {
    return S100Library.asLong(S100Library.call("DatasetMetadataVector", "doRemove", S100Library.obj(jarg1), jarg2));
  }
  public final static long DatasetMetadataVector_doGet(long jarg1, DatasetMetadataVector jarg1_, int jarg2) {
    // Returns a DatasetMetadata address. Until the vector changes, that address can be handed to
    // decodeDataSet or to DatasetMetadata_datasetFileMetadataList_get.
    return S100Library.asLong(S100Library.call("DatasetMetadataVector", "doGet", S100Library.obj(jarg1), jarg2));
  }
  public final static long DatasetMetadataVector_doSet(long jarg1, DatasetMetadataVector jarg1_, int jarg2, long jarg3, DatasetMetadata jarg3_) {
    // The previous element is returned as a long address, not as a value.
    return S100Library.asLong(S100Library.call("DatasetMetadataVector", "doSet", S100Library.obj(jarg1), jarg2, S100Library.obj(jarg3)));
  }
  public final static void DatasetMetadataVector_doRemoveRange(long jarg1, DatasetMetadataVector jarg1_, int jarg2, int jarg3) {
    S100Library.call("DatasetMetadataVector", "doRemoveRange", S100Library.obj(jarg1), jarg2, jarg3);
  }
  public final static void delete_DatasetMetadataVector(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void DigitalSignature_certificateRef_set(long jarg1, DigitalSignature jarg1_, String jarg2) {
    // All three DigitalSignature fields are plain Strings in Java. Nothing here parses, checks or
    // transforms their content.
    S100Library.call("DigitalSignature", "certificateRef_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String DigitalSignature_certificateRef_get(long jarg1, DigitalSignature jarg1_) {
    return S100Library.asString(S100Library.call("DigitalSignature", "certificateRef_get", S100Library.obj(jarg1)));
  }
  public final static void DigitalSignature_id_set(long jarg1, DigitalSignature jarg1_, String jarg2) {
    S100Library.call("DigitalSignature", "id_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String DigitalSignature_id_get(long jarg1, DigitalSignature jarg1_) {
    return S100Library.asString(S100Library.call("DigitalSignature", "id_get", S100Library.obj(jarg1)));
  }
  public final static void DigitalSignature_signatureValue_set(long jarg1, DigitalSignature jarg1_, String jarg2) {
    S100Library.call("DigitalSignature", "signatureValue_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String DigitalSignature_signatureValue_get(long jarg1, DigitalSignature jarg1_) {
    // The signature value is returned exactly as asString yields it. Any verification is done
    // elsewhere, not by this accessor.
    return S100Library.asString(S100Library.call("DigitalSignature", "signatureValue_get", S100Library.obj(jarg1)));
  }
  public final static long new_DigitalSignature() {
    // Takes no arguments, so each field starts with whatever default the native constructor gives
    // it until a setter is called.
    return S100Library.create("DigitalSignature");
  }
  public final static void delete_DigitalSignature(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void Identifier_identifier_set(long jarg1, Identifier jarg1_, String jarg2) {
    S100Library.call("Identifier", "identifier_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String Identifier_identifier_get(long jarg1, Identifier jarg1_) {
    return S100Library.asString(S100Library.call("Identifier", "identifier_get", S100Library.obj(jarg1)));
  }
  public final static void Identifier_dateTime_set(long jarg1, Identifier jarg1_, String jarg2) {
    // The date-time is carried as a String. This binding does no parsing or format checking.
    S100Library.call("Identifier", "dateTime_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String Identifier_dateTime_get(long jarg1, Identifier jarg1_) {
    return S100Library.asString(S100Library.call("Identifier", "dateTime_get", S100Library.obj(jarg1)));
  }
  public final static long new_Identifier() {
    // An Identifier built here is independent of the one ExchangeCatalog_getIdentifier returns an
    // address for.
    return S100Library.create("Identifier");
  }
  public final static void delete_Identifier(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * Every ProductSpecification field is a String, including version, date and number.
   * Numeric-looking values keep their text form, leading zeros included.
   */
  public final static void ProductSpecification_name_set(long jarg1, ProductSpecification jarg1_, String jarg2) {
    S100Library.call("ProductSpecification", "name_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ProductSpecification_name_get(long jarg1, ProductSpecification jarg1_) {
    return S100Library.asString(S100Library.call("ProductSpecification", "name_get", S100Library.obj(jarg1)));
  }
  public final static void ProductSpecification_version_set(long jarg1, ProductSpecification jarg1_, String jarg2) {
    S100Library.call("ProductSpecification", "version_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ProductSpecification_version_get(long jarg1, ProductSpecification jarg1_) {
    return S100Library.asString(S100Library.call("ProductSpecification", "version_get", S100Library.obj(jarg1)));
  }
  public final static void ProductSpecification_date_set(long jarg1, ProductSpecification jarg1_, String jarg2) {
    S100Library.call("ProductSpecification", "date_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ProductSpecification_date_get(long jarg1, ProductSpecification jarg1_) {
    return S100Library.asString(S100Library.call("ProductSpecification", "date_get", S100Library.obj(jarg1)));
  }
  public final static void ProductSpecification_productIdentifier_set(long jarg1, ProductSpecification jarg1_, String jarg2) {
    S100Library.call("ProductSpecification", "productIdentifier_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ProductSpecification_productIdentifier_get(long jarg1, ProductSpecification jarg1_) {
    return S100Library.asString(S100Library.call("ProductSpecification", "productIdentifier_get", S100Library.obj(jarg1)));
  }
  public final static void ProductSpecification_number_set(long jarg1, ProductSpecification jarg1_, String jarg2) {
    // The number is passed as text, not as an int. For example, "01" stays "01" and is not reduced
    // to 1.
    S100Library.call("ProductSpecification", "number_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ProductSpecification_number_get(long jarg1, ProductSpecification jarg1_) {
    return S100Library.asString(S100Library.call("ProductSpecification", "number_get", S100Library.obj(jarg1)));
  }
  public final static void ProductSpecification_compliancyCategory_set(long jarg1, ProductSpecification jarg1_, String jarg2) {
    // The compliancy category is a free String here, and no set of allowed values is enforced in
    // Java.
    S100Library.call("ProductSpecification", "compliancyCategory_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String ProductSpecification_compliancyCategory_get(long jarg1, ProductSpecification jarg1_) {
    return S100Library.asString(S100Library.call("ProductSpecification", "compliancyCategory_get", S100Library.obj(jarg1)));
  }
  public final static long new_ProductSpecification() {
    // No-argument constructor. Typically this object is then wrapped in
    // OptionalProductSpecification before being attached to dataset-file metadata.
    return S100Library.create("ProductSpecification");
  }
  public final static void delete_ProductSpecification(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The four bounds are doubles set one at a time. Nothing here checks that west is not greater
   * than east, that south is not greater than north, or that the values lie within any range.
   */
  public final static void BoundingBox_westBoundLongitude_set(long jarg1, BoundingBox jarg1_, double jarg2) {
    S100Library.call("BoundingBox", "westBoundLongitude_set", S100Library.obj(jarg1), jarg2);
  }
  public final static double BoundingBox_westBoundLongitude_get(long jarg1, BoundingBox jarg1_) {
    return S100Library.asDouble(S100Library.call("BoundingBox", "westBoundLongitude_get", S100Library.obj(jarg1)));
  }
  public final static void BoundingBox_eastBoundLongitude_set(long jarg1, BoundingBox jarg1_, double jarg2) {
    S100Library.call("BoundingBox", "eastBoundLongitude_set", S100Library.obj(jarg1), jarg2);
  }
  public final static double BoundingBox_eastBoundLongitude_get(long jarg1, BoundingBox jarg1_) {
    return S100Library.asDouble(S100Library.call("BoundingBox", "eastBoundLongitude_get", S100Library.obj(jarg1)));
  }
  public final static void BoundingBox_northBoundLatitude_set(long jarg1, BoundingBox jarg1_, double jarg2) {
    // Each of the four bounds has its own member name string. Mixing up north and south, or east
    // and west, still compiles and only shows up in the data.
    S100Library.call("BoundingBox", "northBoundLatitude_set", S100Library.obj(jarg1), jarg2);
  }
  public final static double BoundingBox_northBoundLatitude_get(long jarg1, BoundingBox jarg1_) {
    return S100Library.asDouble(S100Library.call("BoundingBox", "northBoundLatitude_get", S100Library.obj(jarg1)));
  }
  public final static void BoundingBox_southBoundLatitude_set(long jarg1, BoundingBox jarg1_, double jarg2) {
    S100Library.call("BoundingBox", "southBoundLatitude_set", S100Library.obj(jarg1), jarg2);
  }
  public final static double BoundingBox_southBoundLatitude_get(long jarg1, BoundingBox jarg1_) {
    return S100Library.asDouble(S100Library.call("BoundingBox", "southBoundLatitude_get", S100Library.obj(jarg1)));
  }
  public final static long new_BoundingBox() {
    // A new box is created with default bounds. All four setters are needed to describe an area.
    return S100Library.create("BoundingBox");
  }
  public final static void delete_BoundingBox(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * isoType is a String that is passed through unchanged.
   */
  public final static void BoundingPolygon_isoType_set(long jarg1, BoundingPolygon jarg1_, String jarg2) {
    S100Library.call("BoundingPolygon", "isoType_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String BoundingPolygon_isoType_get(long jarg1, BoundingPolygon jarg1_) {
    return S100Library.asString(S100Library.call("BoundingPolygon", "isoType_get", S100Library.obj(jarg1)));
  }
  /**
   * Setting polygonCoordinates hands over the address of an existing DoublePairVector. The getter
   * returns an address inside the BoundingPolygon, valid only while that polygon lives.
   */
  public final static void BoundingPolygon_polygonCoordinates_set(long jarg1, BoundingPolygon jarg1_, long jarg2, DoublePairVector jarg2_) {
    S100Library.call("BoundingPolygon", "polygonCoordinates_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long BoundingPolygon_polygonCoordinates_get(long jarg1, BoundingPolygon jarg1_) {
    // The returned address belongs to the polygon's own coordinate vector. Wrapping it as a
    // DoublePairVector and then deleting that wrapper's address would release memory the polygon
    // still uses.
    return S100Library.asLong(S100Library.call("BoundingPolygon", "polygonCoordinates_get", S100Library.obj(jarg1)));
  }
  public final static long new_BoundingPolygon() {
    // A polygon starts with an empty or default coordinate list. Its coordinates are filled by
    // setting polygonCoordinates from a DoublePairVector built with the vector bindings above.
    return S100Library.create("BoundingPolygon");
  }
  public final static void delete_BoundingPolygon(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * Optional fields of DataCoverage are set from and read as native optionals. An unset field
   * still returns an optional object, one whose has_value is false.
   */
  public final static void DataCoverage_boundingPolygon_set(long jarg1, DataCoverage jarg1_, long jarg2, OptionalBoundingPolygon jarg2_) {
    // The polygon is given as an OptionalBoundingPolygon address, so clearing it means passing an
    // optional made with the empty constructor.
    S100Library.call("DataCoverage", "boundingPolygon_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long DataCoverage_boundingPolygon_get(long jarg1, DataCoverage jarg1_) {
    return S100Library.asLong(S100Library.call("DataCoverage", "boundingPolygon_get", S100Library.obj(jarg1)));
  }
  public final static void DataCoverage_optimumDisplayScale_set(long jarg1, DataCoverage jarg1_, long jarg2, OptionalInt jarg2_) {
    // Display scales travel as OptionalInt addresses. For example, to set a scale of 22000, create
    // an OptionalInt with 22000 and pass its address here.
    S100Library.call("DataCoverage", "optimumDisplayScale_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long DataCoverage_optimumDisplayScale_get(long jarg1, DataCoverage jarg1_) {
    // The getter returns an OptionalInt address, not the int. Call OptionalInt_has_value on it,
    // then OptionalInt_value to get a number such as 22000.
    return S100Library.asLong(S100Library.call("DataCoverage", "optimumDisplayScale_get", S100Library.obj(jarg1)));
  }
  public final static void DataCoverage_maximumDisplayScale_set(long jarg1, DataCoverage jarg1_, long jarg2, OptionalInt jarg2_) {
    S100Library.call("DataCoverage", "maximumDisplayScale_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long DataCoverage_maximumDisplayScale_get(long jarg1, DataCoverage jarg1_) {
    return S100Library.asLong(S100Library.call("DataCoverage", "maximumDisplayScale_get", S100Library.obj(jarg1)));
  }
  public final static void DataCoverage_minimumDisplayScale_set(long jarg1, DataCoverage jarg1_, long jarg2, OptionalInt jarg2_) {
    S100Library.call("DataCoverage", "minimumDisplayScale_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long DataCoverage_minimumDisplayScale_get(long jarg1, DataCoverage jarg1_) {
    return S100Library.asLong(S100Library.call("DataCoverage", "minimumDisplayScale_get", S100Library.obj(jarg1)));
  }
  public final static long new_DataCoverage() {
    // All three scales and the polygon start at their native defaults until their setters are
    // called.
    return S100Library.create("DataCoverage");
  }
  public final static void delete_DataCoverage(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void DatasetFileMetadata_fileName_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2) {
    // The file name and the file path further down are separate String fields, and neither is
    // derived from the other here.
    S100Library.call("DatasetFileMetadata", "fileName_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String DatasetFileMetadata_fileName_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("DatasetFileMetadata", "fileName_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_compressionFlag_set(long jarg1, DatasetFileMetadata jarg1_, boolean jarg2) {
    // Booleans go to native code as Java booleans, with no conversion from other types in this
    // class.
    S100Library.call("DatasetFileMetadata", "compressionFlag_set", S100Library.obj(jarg1), jarg2);
  }
  public final static boolean DatasetFileMetadata_compressionFlag_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asBoolean(S100Library.call("DatasetFileMetadata", "compressionFlag_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_dataProtection_set(long jarg1, DatasetFileMetadata jarg1_, boolean jarg2) {
    S100Library.call("DatasetFileMetadata", "dataProtection_set", S100Library.obj(jarg1), jarg2);
  }
  public final static boolean DatasetFileMetadata_dataProtection_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asBoolean(S100Library.call("DatasetFileMetadata", "dataProtection_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_digitalSignatureReference_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2) {
    S100Library.call("DatasetFileMetadata", "digitalSignatureReference_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String DatasetFileMetadata_digitalSignatureReference_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("DatasetFileMetadata", "digitalSignatureReference_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_digitalSignatureValue_set(long jarg1, DatasetFileMetadata jarg1_, long jarg2, OptionalDigitalSignature jarg2_) {
    // The signature value is an OptionalDigitalSignature, while digitalSignatureReference above is
    // a plain String. The two fields are set independently.
    S100Library.call("DatasetFileMetadata", "digitalSignatureValue_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long DatasetFileMetadata_digitalSignatureValue_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asLong(S100Library.call("DatasetFileMetadata", "digitalSignatureValue_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_copyright_set(long jarg1, DatasetFileMetadata jarg1_, boolean jarg2) {
    S100Library.call("DatasetFileMetadata", "copyright_set", S100Library.obj(jarg1), jarg2);
  }
  public final static boolean DatasetFileMetadata_copyright_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asBoolean(S100Library.call("DatasetFileMetadata", "copyright_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_purpose_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2) {
    S100Library.call("DatasetFileMetadata", "purpose_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String DatasetFileMetadata_purpose_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("DatasetFileMetadata", "purpose_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_notForNavigation_set(long jarg1, DatasetFileMetadata jarg1_, boolean jarg2) {
    S100Library.call("DatasetFileMetadata", "notForNavigation_set", S100Library.obj(jarg1), jarg2);
  }
  public final static boolean DatasetFileMetadata_notForNavigation_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asBoolean(S100Library.call("DatasetFileMetadata", "notForNavigation_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_editionNumber_set(long jarg1, DatasetFileMetadata jarg1_, int jarg2) {
    // Edition and update numbers are Java ints. A negative or zero value is passed on unchecked.
    S100Library.call("DatasetFileMetadata", "editionNumber_set", S100Library.obj(jarg1), jarg2);
  }
  public final static int DatasetFileMetadata_editionNumber_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asInt(S100Library.call("DatasetFileMetadata", "editionNumber_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_updateNumber_set(long jarg1, DatasetFileMetadata jarg1_, int jarg2) {
    S100Library.call("DatasetFileMetadata", "updateNumber_set", S100Library.obj(jarg1), jarg2);
  }
  public final static int DatasetFileMetadata_updateNumber_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asInt(S100Library.call("DatasetFileMetadata", "updateNumber_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_issueDate_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2) {
    // The issue date is a String. No date parsing or validation happens in this binding.
    S100Library.call("DatasetFileMetadata", "issueDate_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String DatasetFileMetadata_issueDate_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("DatasetFileMetadata", "issueDate_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_boundingBox_set(long jarg1, DatasetFileMetadata jarg1_, long jarg2, OptionalBoundingBox jarg2_) {
    // The bounding box is given as an optional address. An empty OptionalBoundingBox marks the box
    // as absent.
    S100Library.call("DatasetFileMetadata", "boundingBox_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long DatasetFileMetadata_boundingBox_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asLong(S100Library.call("DatasetFileMetadata", "boundingBox_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_productSpecification_set(long jarg1, DatasetFileMetadata jarg1_, long jarg2, OptionalProductSpecification jarg2_) {
    // The product specification is given as an OptionalProductSpecification address.
    S100Library.call("DatasetFileMetadata", "productSpecification_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long DatasetFileMetadata_productSpecification_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asLong(S100Library.call("DatasetFileMetadata", "productSpecification_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_producerCode_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2) {
    S100Library.call("DatasetFileMetadata", "producerCode_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String DatasetFileMetadata_producerCode_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("DatasetFileMetadata", "producerCode_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_encodingFormat_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2) {
    S100Library.call("DatasetFileMetadata", "encodingFormat_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String DatasetFileMetadata_encodingFormat_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("DatasetFileMetadata", "encodingFormat_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_dataCoverage_set(long jarg1, DatasetFileMetadata jarg1_, long jarg2, OptionalDataCoverage jarg2_) {
    // Coverage is given as an OptionalDataCoverage address. Reading it back takes has_value on the
    // returned optional, then DataCoverage accessors on the address its value returns.
    S100Library.call("DatasetFileMetadata", "dataCoverage_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long DatasetFileMetadata_dataCoverage_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asLong(S100Library.call("DatasetFileMetadata", "dataCoverage_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_navigationPurpose_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2) {
    // navigationPurpose is a String field separate from purpose above. Each has its own member
    // name string.
    S100Library.call("DatasetFileMetadata", "navigationPurpose_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String DatasetFileMetadata_navigationPurpose_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("DatasetFileMetadata", "navigationPurpose_get", S100Library.obj(jarg1)));
  }
  public final static void DatasetFileMetadata_filePath_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2) {
    S100Library.call("DatasetFileMetadata", "filePath_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String DatasetFileMetadata_filePath_get(long jarg1, DatasetFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("DatasetFileMetadata", "filePath_get", S100Library.obj(jarg1)));
  }
  public final static long new_DatasetFileMetadata() {
    // All fields of a new DatasetFileMetadata start at native defaults. The optional ones are
    // expected to read back as optionals whose has_value is false.
    return S100Library.create("DatasetFileMetadata");
  }
  public final static void delete_DatasetFileMetadata(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The dataset list is exchanged as a vector address. Addresses of elements obtained through it
   * depend on the DatasetMetadata staying alive and unchanged.
   */
  public final static void DatasetMetadata_datasetFileMetadataList_set(long jarg1, DatasetMetadata jarg1_, long jarg2, DatasetFileMetadataVector jarg2_) {
    // The file list is given as the address of a DatasetFileMetadataVector built with the vector
    // bindings.
    S100Library.call("DatasetMetadata", "datasetFileMetadataList_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long DatasetMetadata_datasetFileMetadataList_get(long jarg1, DatasetMetadata jarg1_) {
    // The returned vector address belongs to this DatasetMetadata. Deleting it through
    // delete_DatasetFileMetadataVector would release memory that the DatasetMetadata still refers
    // to.
    return S100Library.asLong(S100Library.call("DatasetMetadata", "datasetFileMetadataList_get", S100Library.obj(jarg1)));
  }
  public final static long new_DatasetMetadata() {
    // A new DatasetMetadata has only its file list. Datasets read from a catalog come instead from
    // ExchangeCatalog_getDatasetMetadataList.
    return S100Library.create("DatasetMetadata");
  }
  public final static void delete_DatasetMetadata(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void SupportFileSpecification_name_set(long jarg1, SupportFileSpecification jarg1_, String jarg2) {
    // The name, version and date of a support file specification are all plain Strings, like those
    // of ProductSpecification.
    S100Library.call("SupportFileSpecification", "name_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String SupportFileSpecification_name_get(long jarg1, SupportFileSpecification jarg1_) {
    return S100Library.asString(S100Library.call("SupportFileSpecification", "name_get", S100Library.obj(jarg1)));
  }
  public final static void SupportFileSpecification_version_set(long jarg1, SupportFileSpecification jarg1_, String jarg2) {
    S100Library.call("SupportFileSpecification", "version_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String SupportFileSpecification_version_get(long jarg1, SupportFileSpecification jarg1_) {
    return S100Library.asString(S100Library.call("SupportFileSpecification", "version_get", S100Library.obj(jarg1)));
  }
  public final static void SupportFileSpecification_date_set(long jarg1, SupportFileSpecification jarg1_, String jarg2) {
    S100Library.call("SupportFileSpecification", "date_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String SupportFileSpecification_date_get(long jarg1, SupportFileSpecification jarg1_) {
    return S100Library.asString(S100Library.call("SupportFileSpecification", "date_get", S100Library.obj(jarg1)));
  }
  public final static long new_SupportFileSpecification() {
    // Typically this object is wrapped in OptionalSupportFileSpecification before being attached
    // to SupportFileMetadata.
    return S100Library.create("SupportFileSpecification");
  }
  public final static void delete_SupportFileSpecification(long jarg1) {
    S100Library.release(jarg1);
  }

  public final static void SupportFileMetadata_fileName_set(long jarg1, SupportFileMetadata jarg1_, String jarg2) {
    // SupportFileMetadata shares fileName, filePath, editionNumber, compressionFlag and the two
    // signature fields with DatasetFileMetadata. Each is still routed under the
    // "SupportFileMetadata" type name.
    S100Library.call("SupportFileMetadata", "fileName_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String SupportFileMetadata_fileName_get(long jarg1, SupportFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("SupportFileMetadata", "fileName_get", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadata_revisionStatus_set(long jarg1, SupportFileMetadata jarg1_, String jarg2) {
    // revisionStatus is an unchecked String.
    S100Library.call("SupportFileMetadata", "revisionStatus_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String SupportFileMetadata_revisionStatus_get(long jarg1, SupportFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("SupportFileMetadata", "revisionStatus_get", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadata_editionNumber_set(long jarg1, SupportFileMetadata jarg1_, int jarg2) {
    S100Library.call("SupportFileMetadata", "editionNumber_set", S100Library.obj(jarg1), jarg2);
  }
  public final static int SupportFileMetadata_editionNumber_get(long jarg1, SupportFileMetadata jarg1_) {
    return S100Library.asInt(S100Library.call("SupportFileMetadata", "editionNumber_get", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadata_supportFileSpecification_set(long jarg1, SupportFileMetadata jarg1_, long jarg2, OptionalSupportFileSpecification jarg2_) {
    // The specification is given as an OptionalSupportFileSpecification address, so an empty
    // optional marks it as absent.
    S100Library.call("SupportFileMetadata", "supportFileSpecification_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long SupportFileMetadata_supportFileSpecification_get(long jarg1, SupportFileMetadata jarg1_) {
    return S100Library.asLong(S100Library.call("SupportFileMetadata", "supportFileSpecification_get", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadata_dataType_set(long jarg1, SupportFileMetadata jarg1_, String jarg2) {
    // dataType is a free String. No set of allowed values is enforced here.
    S100Library.call("SupportFileMetadata", "dataType_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String SupportFileMetadata_dataType_get(long jarg1, SupportFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("SupportFileMetadata", "dataType_get", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadata_compressionFlag_set(long jarg1, SupportFileMetadata jarg1_, boolean jarg2) {
    S100Library.call("SupportFileMetadata", "compressionFlag_set", S100Library.obj(jarg1), jarg2);
  }
  public final static boolean SupportFileMetadata_compressionFlag_get(long jarg1, SupportFileMetadata jarg1_) {
    return S100Library.asBoolean(S100Library.call("SupportFileMetadata", "compressionFlag_get", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadata_digitalSignatureReference_set(long jarg1, SupportFileMetadata jarg1_, String jarg2) {
    S100Library.call("SupportFileMetadata", "digitalSignatureReference_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String SupportFileMetadata_digitalSignatureReference_get(long jarg1, SupportFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("SupportFileMetadata", "digitalSignatureReference_get", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadata_digitalSignatureValue_set(long jarg1, SupportFileMetadata jarg1_, long jarg2, OptionalDigitalSignature jarg2_) {
    // The signature value is given as an OptionalDigitalSignature address, the same optional type
    // that dataset-file metadata uses.
    S100Library.call("SupportFileMetadata", "digitalSignatureValue_set", S100Library.obj(jarg1), S100Library.obj(jarg2));
  }
  public final static long SupportFileMetadata_digitalSignatureValue_get(long jarg1, SupportFileMetadata jarg1_) {
    return S100Library.asLong(S100Library.call("SupportFileMetadata", "digitalSignatureValue_get", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadata_supportedResource_set(long jarg1, SupportFileMetadata jarg1_, String jarg2) {
    // supportedResource and resourcePurpose are two separate String fields with their own member
    // names.
    S100Library.call("SupportFileMetadata", "supportedResource_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String SupportFileMetadata_supportedResource_get(long jarg1, SupportFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("SupportFileMetadata", "supportedResource_get", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadata_resourcePurpose_set(long jarg1, SupportFileMetadata jarg1_, String jarg2) {
    S100Library.call("SupportFileMetadata", "resourcePurpose_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String SupportFileMetadata_resourcePurpose_get(long jarg1, SupportFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("SupportFileMetadata", "resourcePurpose_get", S100Library.obj(jarg1)));
  }
  public final static void SupportFileMetadata_filePath_set(long jarg1, SupportFileMetadata jarg1_, String jarg2) {
    S100Library.call("SupportFileMetadata", "filePath_set", S100Library.obj(jarg1), jarg2);
  }
  public final static String SupportFileMetadata_filePath_get(long jarg1, SupportFileMetadata jarg1_) {
    return S100Library.asString(S100Library.call("SupportFileMetadata", "filePath_get", S100Library.obj(jarg1)));
  }
  public final static long new_SupportFileMetadata() {
    return S100Library.create("SupportFileMetadata");
  }
  public final static void delete_SupportFileMetadata(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The getters below return addresses of native sub-objects. These addresses are only meaningful
   * while the owning ExchangeCatalog is alive, so a wrapper built from them must not outlive the
   * catalog.
   */
  public final static long ExchangeCatalog_getIdentifier(long jarg1, ExchangeCatalog jarg1_) {
    // Returns the address of the catalog's Identifier. Its identifier and dateTime strings are
    // read through the Identifier accessors.
    return S100Library.asLong(S100Library.call("ExchangeCatalog", "getIdentifier", S100Library.obj(jarg1)));
  }
  public final static long ExchangeCatalog_getProductSpecification(long jarg1, ExchangeCatalog jarg1_) {
    // The catalog's product specification is returned directly as an address, while
    // DatasetFileMetadata holds its own as an optional.
    return S100Library.asLong(S100Library.call("ExchangeCatalog", "getProductSpecification", S100Library.obj(jarg1)));
  }
  public final static long ExchangeCatalog_getDatasetMetadataList(long jarg1, ExchangeCatalog jarg1_) {
    // Returns the address of a DatasetMetadataVector. Its elements are the usual inputs to
    // decodeDataSet.
    return S100Library.asLong(S100Library.call("ExchangeCatalog", "getDatasetMetadataList", S100Library.obj(jarg1)));
  }
  public final static long ExchangeCatalog_getSupportFileMetadataList(long jarg1, ExchangeCatalog jarg1_) {
    // Returns the address of a SupportFileMetadataVector that describes the catalog's support
    // files.
    return S100Library.asLong(S100Library.call("ExchangeCatalog", "getSupportFileMetadataList", S100Library.obj(jarg1)));
  }
  /**
   * Decodes one dataset described by the given DatasetMetadata and returns a native address. The
   * metadata wrapper is passed next to its address so it cannot be collected while the native code
   * still reads it.
   */
  public final static long ExchangeCatalog_decodeDataSet(long jarg1, ExchangeCatalog jarg1_, long jarg2, DatasetMetadata jarg2_) {
    // Both the catalog and the dataset metadata are passed through obj. The metadata address
    // usually comes from an element of getDatasetMetadataList on the same catalog.
    return S100Library.asLong(S100Library.call("ExchangeCatalog", "decodeDataSet", S100Library.obj(jarg1), S100Library.obj(jarg2)));
  }
  public final static long new_ExchangeCatalog() {
    // This builds a catalog directly rather than obtaining one through
    // S100ExchangeCatalogDecoder_decode.
    return S100Library.create("ExchangeCatalog");
  }
  /**
   * Static call that takes no object address; it reports a count kept on the native side for
   * ExchangeCatalog instances.
   */
  public final static int ExchangeCatalog_getInstanceCount() {
    // Uses callStatic instead of call, so there is no target address and no obj argument. The
    // count is read from native code on each call and nothing is cached in Java.
    return S100Library.asInt(S100Library.callStatic("ExchangeCatalog", "getInstanceCount"));
  }
  /**
   * The permit source and manufacturer key are passed as plain strings into the native catalog.
   * Call these before decodeDataSet if decoding is meant to use them.
   */
  public final static void ExchangeCatalog_setPermitSource(long jarg1, ExchangeCatalog jarg1_, String jarg2) {
    // Nothing in this class stores the permit source. Native code is the only place the value
    // lives, and it is sent again whenever this is called.
    S100Library.call("ExchangeCatalog", "setPermitSource", S100Library.obj(jarg1), jarg2);
  }
  public final static void ExchangeCatalog_setManufacturerKey(long jarg1, ExchangeCatalog jarg1_, String jarg2) {
    // The key is forwarded as a plain String argument with no transformation or check in Java.
    S100Library.call("ExchangeCatalog", "setManufacturerKey", S100Library.obj(jarg1), jarg2);
  }
  public final static void delete_ExchangeCatalog(long jarg1) {
    S100Library.release(jarg1);
  }

  /**
   * The decoder is the entry point: create it, call decode with a path string to get the address
   * of a native ExchangeCatalog, then release the decoder with delete_S100ExchangeCatalogDecoder.
   * A returned address of zero has no native object behind it and must not be wrapped as if it
   * did.
   */
  public final static long new_S100ExchangeCatalogDecoder() {
    return S100Library.create("S100ExchangeCatalogDecoder");
  }
  /**
   * The long result is a raw native address, not a value. Whether the Java side owns that object
   * and must delete it is decided by the wrapper that receives it. Deleting an object the native
   * side still owns, or never deleting one the Java side owns, corrupts or leaks native memory.
   */
  public final static long S100ExchangeCatalogDecoder_decode(long jarg1, S100ExchangeCatalogDecoder jarg1_, String jarg2) {
    // The path string is passed unchanged. Java does no existence or format check, so any failure
    // to read the catalog is reported only in whatever native code returns.
    return S100Library.asLong(S100Library.call("S100ExchangeCatalogDecoder", "decode", S100Library.obj(jarg1), jarg2));
  }
  public final static void delete_S100ExchangeCatalogDecoder(long jarg1) {
    // Deleting the decoder here is a separate step from deleting any ExchangeCatalog address it
    // returned. Each address is released through its own delete_* call.
    S100Library.release(jarg1);
  }
}
