package com.luciad.internal.format.s101.model;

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
  public final static native long new_OptionalInt__SWIG_0();

  public final static native long new_OptionalInt__SWIG_1(int jarg1);

  /**
   * The `long` is the native address and the `OptionalInt` argument is its Java proxy. Passing the
   * proxy as well keeps it reachable for the whole call, so it cannot be collected and freed while
   * native code still uses the address.
   */
  public final static native int OptionalInt_value(long jarg1, OptionalInt jarg1_);

  /**
   * Callers should check this before asking for the value. The Java side does nothing here to
   * guard a read of an empty optional.
   */
  public final static native boolean OptionalInt_has_value(long jarg1, OptionalInt jarg1_);

  /**
   * This frees the native object behind the address. It must run at most once per owned address,
   * and the address must not be used afterwards. Calling it for an object whose memory belongs to
   * a parent, such as a field returned by a getter, would free memory the parent still owns.
   */
  public final static native void delete_OptionalInt(long jarg1);

  public final static native long new_OptionalUInt__SWIG_0();

  /**
   * The unsigned native value travels as a Java `long` because `int` is signed and cannot hold the
   * upper half of the unsigned range. Values must stay between 0 and 4294967295. Callers should
   * not pass a negative `long`.
   */
  public final static native long new_OptionalUInt__SWIG_1(long jarg1);

  /**
   * This returns the unsigned native value widened into a `long`, so it is never negative and fits
   * without wrapping.
   */
  public final static native long OptionalUInt_value(long jarg1, OptionalUInt jarg1_);

  public final static native boolean OptionalUInt_has_value(long jarg1, OptionalUInt jarg1_);

  public final static native void delete_OptionalUInt(long jarg1);

  public final static native long new_OptionalLong__SWIG_0();

  /**
   * This takes and returns an `int` even though the type is named "Long". Any value wider than 32
   * bits cannot pass through this pair, so callers must keep values within the `int` range.
   */
  public final static native long new_OptionalLong__SWIG_1(int jarg1);

  public final static native int OptionalLong_value(long jarg1, OptionalLong jarg1_);

  public final static native boolean OptionalLong_has_value(long jarg1, OptionalLong jarg1_);

  public final static native void delete_OptionalLong(long jarg1);

  public final static native long new_OptionalULong__SWIG_0();

  /**
   * Like `OptionalUInt`, the unsigned value is carried in a Java `long`. No sign is available on
   * the Java side, so callers must not pass negative numbers.
   */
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

  /**
   * The Java string is converted to a native string when it crosses the boundary. Later changes on
   * either side are not reflected on the other.
   */
  public final static native long new_OptionalString__SWIG_1(String jarg1);

  /**
   * This returns a new Java string built from the stored native text, not a live view of it.
   */
  public final static native String OptionalString_value(long jarg1, OptionalString jarg1_);

  public final static native boolean OptionalString_has_value(long jarg1, OptionalString jarg1_);

  public final static native void delete_OptionalString(long jarg1);

  public final static native long new_StringVector__SWIG_0();

  /**
   * The copy constructor takes the address of an existing vector plus its proxy and returns the
   * address of a new native copy. The caller then owns that copy and must delete it separately.
   */
  public final static native long new_StringVector__SWIG_1(long jarg1, StringVector jarg1_);

  public final static native boolean StringVector_isEmpty(long jarg1, StringVector jarg1_);

  public final static native void StringVector_clear(long jarg1, StringVector jarg1_);

  /**
   * This builds a vector with `jarg1` copies of `jarg2`. A count of 0 gives an empty vector. A
   * negative count has no meaning for a size, so callers should not pass one.
   */
  public final static native long new_StringVector__SWIG_2(int jarg1, String jarg2);

  /**
   * Capacity is the number of slots already reserved, not the number of elements. It is always at
   * least the size.
   */
  public final static native int StringVector_doCapacity(long jarg1, StringVector jarg1_);

  /**
   * Reserving only grows the storage, not the element count. Adding elements after a reserve does
   * not force a reallocation until the capacity is used up.
   */
  public final static native void StringVector_doReserve(long jarg1, StringVector jarg1_, int jarg2);

  public final static native int StringVector_doSize(long jarg1, StringVector jarg1_);

  /**
   * `doAdd__SWIG_0` appends at the end. `doAdd__SWIG_1` inserts at an index and shifts later
   * elements up by one. For the insert, the index may range from 0 to the size, where size means
   * append.
   */
  public final static native void StringVector_doAdd__SWIG_0(long jarg1, StringVector jarg1_, String jarg2);

  public final static native void StringVector_doAdd__SWIG_1(long jarg1, StringVector jarg1_, int jarg2, String jarg3);

  /**
   * This removes the element at the index, returns it and shifts later elements down. For a size
   * of 3, removing index 0 leaves the old elements 1 and 2 at indices 0 and 1. The index must be
   * below the current size.
   */
  public final static native String StringVector_doRemove(long jarg1, StringVector jarg1_, int jarg2);

  public final static native String StringVector_doGet(long jarg1, StringVector jarg1_, int jarg2);

  /**
   * This replaces the element at the index and returns the value that was there before. The index
   * must already exist, because setting does not grow the vector.
   */
  public final static native String StringVector_doSet(long jarg1, StringVector jarg1_, int jarg2, String jarg3);

  /**
   * This removes the half-open range from `jarg2` to `jarg3`, excluding `jarg3`. For example,
   * removing 1 to 3 from five elements drops indices 1 and 2 and leaves three elements. Passing
   * equal bounds removes nothing.
   */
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

  public final static native long new_ListedValueVector__SWIG_0();

  public final static native long new_ListedValueVector__SWIG_1(long jarg1, ListedValueVector jarg1_);

  public final static native boolean ListedValueVector_isEmpty(long jarg1, ListedValueVector jarg1_);

  public final static native void ListedValueVector_clear(long jarg1, ListedValueVector jarg1_);

  /**
   * For vectors of structures, each element is passed as an address plus its proxy. The native
   * side stores its own copy of the element, so editing the proxy afterwards does not change what
   * was stored.
   */
  public final static native long new_ListedValueVector__SWIG_2(int jarg1, long jarg2, ListedValue jarg2_);

  public final static native int ListedValueVector_doCapacity(long jarg1, ListedValueVector jarg1_);

  public final static native void ListedValueVector_doReserve(long jarg1, ListedValueVector jarg1_, int jarg2);

  public final static native int ListedValueVector_doSize(long jarg1, ListedValueVector jarg1_);

  public final static native void ListedValueVector_doAdd__SWIG_0(long jarg1, ListedValueVector jarg1_, long jarg2, ListedValue jarg2_);

  public final static native void ListedValueVector_doAdd__SWIG_1(long jarg1, ListedValueVector jarg1_, int jarg2, long jarg3, ListedValue jarg3_);

  /**
   * This returns the address of the removed element. The removed element lives outside the vector
   * afterwards, so whoever wraps the address decides whether it must be freed.
   */
  public final static native long ListedValueVector_doRemove(long jarg1, ListedValueVector jarg1_, int jarg2);

  /**
   * This returns the address of an element stored inside the vector, not a copy. It becomes
   * invalid once the vector is resized, cleared, has elements removed before it, or is deleted. It
   * must not be freed on its own.
   */
  public final static native long ListedValueVector_doGet(long jarg1, ListedValueVector jarg1_, int jarg2);

  public final static native long ListedValueVector_doSet(long jarg1, ListedValueVector jarg1_, int jarg2, long jarg3, ListedValue jarg3_);

  public final static native void ListedValueVector_doRemoveRange(long jarg1, ListedValueVector jarg1_, int jarg2, int jarg3);

  public final static native void delete_ListedValueVector(long jarg1);

  public final static native long new_AttributeBindingVector__SWIG_0();

  public final static native long new_AttributeBindingVector__SWIG_1(long jarg1, AttributeBindingVector jarg1_);

  public final static native boolean AttributeBindingVector_isEmpty(long jarg1, AttributeBindingVector jarg1_);

  public final static native void AttributeBindingVector_clear(long jarg1, AttributeBindingVector jarg1_);

  public final static native long new_AttributeBindingVector__SWIG_2(int jarg1, long jarg2, AttributeBinding jarg2_);

  public final static native int AttributeBindingVector_doCapacity(long jarg1, AttributeBindingVector jarg1_);

  public final static native void AttributeBindingVector_doReserve(long jarg1, AttributeBindingVector jarg1_, int jarg2);

  public final static native int AttributeBindingVector_doSize(long jarg1, AttributeBindingVector jarg1_);

  public final static native void AttributeBindingVector_doAdd__SWIG_0(long jarg1, AttributeBindingVector jarg1_, long jarg2, AttributeBinding jarg2_);

  public final static native void AttributeBindingVector_doAdd__SWIG_1(long jarg1, AttributeBindingVector jarg1_, int jarg2, long jarg3, AttributeBinding jarg3_);

  public final static native long AttributeBindingVector_doRemove(long jarg1, AttributeBindingVector jarg1_, int jarg2);

  public final static native long AttributeBindingVector_doGet(long jarg1, AttributeBindingVector jarg1_, int jarg2);

  public final static native long AttributeBindingVector_doSet(long jarg1, AttributeBindingVector jarg1_, int jarg2, long jarg3, AttributeBinding jarg3_);

  public final static native void AttributeBindingVector_doRemoveRange(long jarg1, AttributeBindingVector jarg1_, int jarg2, int jarg3);

  public final static native void delete_AttributeBindingVector(long jarg1);

  public final static native long new_FeatureBindingVector__SWIG_0();

  public final static native long new_FeatureBindingVector__SWIG_1(long jarg1, FeatureBindingVector jarg1_);

  public final static native boolean FeatureBindingVector_isEmpty(long jarg1, FeatureBindingVector jarg1_);

  public final static native void FeatureBindingVector_clear(long jarg1, FeatureBindingVector jarg1_);

  public final static native long new_FeatureBindingVector__SWIG_2(int jarg1, long jarg2, FeatureBinding jarg2_);

  public final static native int FeatureBindingVector_doCapacity(long jarg1, FeatureBindingVector jarg1_);

  public final static native void FeatureBindingVector_doReserve(long jarg1, FeatureBindingVector jarg1_, int jarg2);

  public final static native int FeatureBindingVector_doSize(long jarg1, FeatureBindingVector jarg1_);

  public final static native void FeatureBindingVector_doAdd__SWIG_0(long jarg1, FeatureBindingVector jarg1_, long jarg2, FeatureBinding jarg2_);

  public final static native void FeatureBindingVector_doAdd__SWIG_1(long jarg1, FeatureBindingVector jarg1_, int jarg2, long jarg3, FeatureBinding jarg3_);

  public final static native long FeatureBindingVector_doRemove(long jarg1, FeatureBindingVector jarg1_, int jarg2);

  public final static native long FeatureBindingVector_doGet(long jarg1, FeatureBindingVector jarg1_, int jarg2);

  public final static native long FeatureBindingVector_doSet(long jarg1, FeatureBindingVector jarg1_, int jarg2, long jarg3, FeatureBinding jarg3_);

  public final static native void FeatureBindingVector_doRemoveRange(long jarg1, FeatureBindingVector jarg1_, int jarg2, int jarg3);

  public final static native void delete_FeatureBindingVector(long jarg1);

  public final static native long new_SimpleAttributeMap__SWIG_0();

  public final static native long new_SimpleAttributeMap__SWIG_1(long jarg1, SimpleAttributeMap jarg1_);

  /**
   * This advances the native iterator and returns the address of the next position. "Unchecked"
   * means nothing verifies that the iterator has not already reached `end`, so callers must
   * compare with `isNot` against `end` first.
   */
  public final static native long SimpleAttributeMap_Iterator_getNextUnchecked(long jarg1, SimpleAttributeMap.Iterator jarg1_);

  /**
   * This is the loop test: it is true while the two iterators point to different positions. It is
   * only meaningful for iterators from the same map.
   */
  public final static native boolean SimpleAttributeMap_Iterator_isNot(long jarg1, SimpleAttributeMap.Iterator jarg1_, long jarg2, SimpleAttributeMap.Iterator jarg2_);

  public final static native String SimpleAttributeMap_Iterator_getKey(long jarg1, SimpleAttributeMap.Iterator jarg1_);

  /**
   * This returns the address of the value stored in the map entry, not a copy. The address stays
   * tied to that entry and must not be used after the entry is removed or the map is cleared or
   * deleted.
   */
  public final static native long SimpleAttributeMap_Iterator_getValue(long jarg1, SimpleAttributeMap.Iterator jarg1_);

  /**
   * This overwrites the value in place for the entry the iterator points at. The key is unchanged.
   */
  public final static native void SimpleAttributeMap_Iterator_setValue(long jarg1, SimpleAttributeMap.Iterator jarg1_, long jarg2, SimpleAttribute jarg2_);

  /**
   * Iterator objects are native allocations of their own, so each one returned by `find`, `begin`,
   * `end` or `getNextUnchecked` must be released here once it is done.
   */
  public final static native void delete_SimpleAttributeMap_Iterator(long jarg1);

  public final static native boolean SimpleAttributeMap_isEmpty(long jarg1, SimpleAttributeMap jarg1_);

  public final static native void SimpleAttributeMap_clear(long jarg1, SimpleAttributeMap jarg1_);

  /**
   * This returns an iterator address. A key that is missing gives an iterator equal to `end`, not
   * a null address, so callers must compare it with `end` before reading the value.
   */
  public final static native long SimpleAttributeMap_find(long jarg1, SimpleAttributeMap jarg1_, String jarg2);

  public final static native long SimpleAttributeMap_begin(long jarg1, SimpleAttributeMap jarg1_);

  public final static native long SimpleAttributeMap_end(long jarg1, SimpleAttributeMap jarg1_);

  /**
   * The size comes back as an `int`. This keeps the count within the `int` range on the Java side.
   */
  public final static native int SimpleAttributeMap_sizeImpl(long jarg1, SimpleAttributeMap jarg1_);

  /**
   * This only tests the key and creates no entry. It is the check to use before `find` when only
   * presence matters.
   */
  public final static native boolean SimpleAttributeMap_containsImpl(long jarg1, SimpleAttributeMap jarg1_, String jarg2);

  /**
   * "Unchecked" means this layer does nothing about a key that may already exist. Callers must
   * decide beforehand whether a duplicate key is allowed to replace an existing entry or is an
   * error.
   */
  public final static native void SimpleAttributeMap_putUnchecked(long jarg1, SimpleAttributeMap jarg1_, String jarg2, long jarg3, SimpleAttribute jarg3_);

  /**
   * This erases the entry at the given iterator. The iterator, and any value address taken from
   * that entry, become invalid afterwards. The iterator must not be `end`.
   */
  public final static native void SimpleAttributeMap_removeUnchecked(long jarg1, SimpleAttributeMap jarg1_, long jarg2, SimpleAttributeMap.Iterator jarg2_);

  public final static native void delete_SimpleAttributeMap(long jarg1);

  /**
   * The same map protocol as `SimpleAttributeMap` applies here: string keys, iterator addresses
   * that must be freed, and `end` as the result when a key is not found.
   */
  public final static native long new_ComplexAttributeMap__SWIG_0();

  public final static native long new_ComplexAttributeMap__SWIG_1(long jarg1, ComplexAttributeMap jarg1_);

  public final static native long ComplexAttributeMap_Iterator_getNextUnchecked(long jarg1, ComplexAttributeMap.Iterator jarg1_);

  public final static native boolean ComplexAttributeMap_Iterator_isNot(long jarg1, ComplexAttributeMap.Iterator jarg1_, long jarg2, ComplexAttributeMap.Iterator jarg2_);

  public final static native String ComplexAttributeMap_Iterator_getKey(long jarg1, ComplexAttributeMap.Iterator jarg1_);

  public final static native long ComplexAttributeMap_Iterator_getValue(long jarg1, ComplexAttributeMap.Iterator jarg1_);

  public final static native void ComplexAttributeMap_Iterator_setValue(long jarg1, ComplexAttributeMap.Iterator jarg1_, long jarg2, ComplexAttribute jarg2_);

  public final static native void delete_ComplexAttributeMap_Iterator(long jarg1);

  public final static native boolean ComplexAttributeMap_isEmpty(long jarg1, ComplexAttributeMap jarg1_);

  public final static native void ComplexAttributeMap_clear(long jarg1, ComplexAttributeMap jarg1_);

  public final static native long ComplexAttributeMap_find(long jarg1, ComplexAttributeMap jarg1_, String jarg2);

  public final static native long ComplexAttributeMap_begin(long jarg1, ComplexAttributeMap jarg1_);

  public final static native long ComplexAttributeMap_end(long jarg1, ComplexAttributeMap jarg1_);

  public final static native int ComplexAttributeMap_sizeImpl(long jarg1, ComplexAttributeMap jarg1_);

  public final static native boolean ComplexAttributeMap_containsImpl(long jarg1, ComplexAttributeMap jarg1_, String jarg2);

  public final static native void ComplexAttributeMap_putUnchecked(long jarg1, ComplexAttributeMap jarg1_, String jarg2, long jarg3, ComplexAttribute jarg3_);

  public final static native void ComplexAttributeMap_removeUnchecked(long jarg1, ComplexAttributeMap jarg1_, long jarg2, ComplexAttributeMap.Iterator jarg2_);

  public final static native void delete_ComplexAttributeMap(long jarg1);

  /**
   * The map protocol is the same as for the other attribute maps. Values are `FeatureAssociation`
   * objects keyed by string.
   */
  public final static native long new_FeatureAssociationMap__SWIG_0();

  public final static native long new_FeatureAssociationMap__SWIG_1(long jarg1, FeatureAssociationMap jarg1_);

  public final static native long FeatureAssociationMap_Iterator_getNextUnchecked(long jarg1, FeatureAssociationMap.Iterator jarg1_);

  public final static native boolean FeatureAssociationMap_Iterator_isNot(long jarg1, FeatureAssociationMap.Iterator jarg1_, long jarg2, FeatureAssociationMap.Iterator jarg2_);

  public final static native String FeatureAssociationMap_Iterator_getKey(long jarg1, FeatureAssociationMap.Iterator jarg1_);

  public final static native long FeatureAssociationMap_Iterator_getValue(long jarg1, FeatureAssociationMap.Iterator jarg1_);

  public final static native void FeatureAssociationMap_Iterator_setValue(long jarg1, FeatureAssociationMap.Iterator jarg1_, long jarg2, FeatureAssociation jarg2_);

  public final static native void delete_FeatureAssociationMap_Iterator(long jarg1);

  public final static native boolean FeatureAssociationMap_isEmpty(long jarg1, FeatureAssociationMap jarg1_);

  public final static native void FeatureAssociationMap_clear(long jarg1, FeatureAssociationMap jarg1_);

  public final static native long FeatureAssociationMap_find(long jarg1, FeatureAssociationMap jarg1_, String jarg2);

  public final static native long FeatureAssociationMap_begin(long jarg1, FeatureAssociationMap jarg1_);

  public final static native long FeatureAssociationMap_end(long jarg1, FeatureAssociationMap jarg1_);

  public final static native int FeatureAssociationMap_sizeImpl(long jarg1, FeatureAssociationMap jarg1_);

  public final static native boolean FeatureAssociationMap_containsImpl(long jarg1, FeatureAssociationMap jarg1_, String jarg2);

  public final static native void FeatureAssociationMap_putUnchecked(long jarg1, FeatureAssociationMap jarg1_, String jarg2, long jarg3, FeatureAssociation jarg3_);

  public final static native void FeatureAssociationMap_removeUnchecked(long jarg1, FeatureAssociationMap jarg1_, long jarg2, FeatureAssociationMap.Iterator jarg2_);

  public final static native void delete_FeatureAssociationMap(long jarg1);

  /**
   * The map protocol is the same. Values are `InformationAssociation` objects keyed by string.
   */
  public final static native long new_InformationAssociationMap__SWIG_0();

  public final static native long new_InformationAssociationMap__SWIG_1(long jarg1, InformationAssociationMap jarg1_);

  public final static native long InformationAssociationMap_Iterator_getNextUnchecked(long jarg1, InformationAssociationMap.Iterator jarg1_);

  public final static native boolean InformationAssociationMap_Iterator_isNot(long jarg1, InformationAssociationMap.Iterator jarg1_, long jarg2, InformationAssociationMap.Iterator jarg2_);

  public final static native String InformationAssociationMap_Iterator_getKey(long jarg1, InformationAssociationMap.Iterator jarg1_);

  public final static native long InformationAssociationMap_Iterator_getValue(long jarg1, InformationAssociationMap.Iterator jarg1_);

  public final static native void InformationAssociationMap_Iterator_setValue(long jarg1, InformationAssociationMap.Iterator jarg1_, long jarg2, InformationAssociation jarg2_);

  public final static native void delete_InformationAssociationMap_Iterator(long jarg1);

  public final static native boolean InformationAssociationMap_isEmpty(long jarg1, InformationAssociationMap jarg1_);

  public final static native void InformationAssociationMap_clear(long jarg1, InformationAssociationMap jarg1_);

  public final static native long InformationAssociationMap_find(long jarg1, InformationAssociationMap jarg1_, String jarg2);

  public final static native long InformationAssociationMap_begin(long jarg1, InformationAssociationMap jarg1_);

  public final static native long InformationAssociationMap_end(long jarg1, InformationAssociationMap jarg1_);

  public final static native int InformationAssociationMap_sizeImpl(long jarg1, InformationAssociationMap jarg1_);

  public final static native boolean InformationAssociationMap_containsImpl(long jarg1, InformationAssociationMap jarg1_, String jarg2);

  public final static native void InformationAssociationMap_putUnchecked(long jarg1, InformationAssociationMap jarg1_, String jarg2, long jarg3, InformationAssociation jarg3_);

  public final static native void InformationAssociationMap_removeUnchecked(long jarg1, InformationAssociationMap jarg1_, long jarg2, InformationAssociationMap.Iterator jarg2_);

  public final static native void delete_InformationAssociationMap(long jarg1);

  /**
   * The map protocol is the same. Values are `FeatureType` objects keyed by string.
   */
  public final static native long new_FeatureTypeMap__SWIG_0();

  public final static native long new_FeatureTypeMap__SWIG_1(long jarg1, FeatureTypeMap jarg1_);

  public final static native long FeatureTypeMap_Iterator_getNextUnchecked(long jarg1, FeatureTypeMap.Iterator jarg1_);

  public final static native boolean FeatureTypeMap_Iterator_isNot(long jarg1, FeatureTypeMap.Iterator jarg1_, long jarg2, FeatureTypeMap.Iterator jarg2_);

  public final static native String FeatureTypeMap_Iterator_getKey(long jarg1, FeatureTypeMap.Iterator jarg1_);

  public final static native long FeatureTypeMap_Iterator_getValue(long jarg1, FeatureTypeMap.Iterator jarg1_);

  public final static native void FeatureTypeMap_Iterator_setValue(long jarg1, FeatureTypeMap.Iterator jarg1_, long jarg2, FeatureType jarg2_);

  public final static native void delete_FeatureTypeMap_Iterator(long jarg1);

  public final static native boolean FeatureTypeMap_isEmpty(long jarg1, FeatureTypeMap jarg1_);

  public final static native void FeatureTypeMap_clear(long jarg1, FeatureTypeMap jarg1_);

  public final static native long FeatureTypeMap_find(long jarg1, FeatureTypeMap jarg1_, String jarg2);

  public final static native long FeatureTypeMap_begin(long jarg1, FeatureTypeMap jarg1_);

  public final static native long FeatureTypeMap_end(long jarg1, FeatureTypeMap jarg1_);

  public final static native int FeatureTypeMap_sizeImpl(long jarg1, FeatureTypeMap jarg1_);

  public final static native boolean FeatureTypeMap_containsImpl(long jarg1, FeatureTypeMap jarg1_, String jarg2);

  public final static native void FeatureTypeMap_putUnchecked(long jarg1, FeatureTypeMap jarg1_, String jarg2, long jarg3, FeatureType jarg3_);

  public final static native void FeatureTypeMap_removeUnchecked(long jarg1, FeatureTypeMap jarg1_, long jarg2, FeatureTypeMap.Iterator jarg2_);

  public final static native void delete_FeatureTypeMap(long jarg1);

  /**
   * The map protocol is the same. Values are `InformationType` objects keyed by string.
   */
  public final static native long new_InformationTypeMap__SWIG_0();

  public final static native long new_InformationTypeMap__SWIG_1(long jarg1, InformationTypeMap jarg1_);

  public final static native long InformationTypeMap_Iterator_getNextUnchecked(long jarg1, InformationTypeMap.Iterator jarg1_);

  public final static native boolean InformationTypeMap_Iterator_isNot(long jarg1, InformationTypeMap.Iterator jarg1_, long jarg2, InformationTypeMap.Iterator jarg2_);

  public final static native String InformationTypeMap_Iterator_getKey(long jarg1, InformationTypeMap.Iterator jarg1_);

  public final static native long InformationTypeMap_Iterator_getValue(long jarg1, InformationTypeMap.Iterator jarg1_);

  public final static native void InformationTypeMap_Iterator_setValue(long jarg1, InformationTypeMap.Iterator jarg1_, long jarg2, InformationType jarg2_);

  public final static native void delete_InformationTypeMap_Iterator(long jarg1);

  public final static native boolean InformationTypeMap_isEmpty(long jarg1, InformationTypeMap jarg1_);

  public final static native void InformationTypeMap_clear(long jarg1, InformationTypeMap jarg1_);

  public final static native long InformationTypeMap_find(long jarg1, InformationTypeMap jarg1_, String jarg2);

  public final static native long InformationTypeMap_begin(long jarg1, InformationTypeMap jarg1_);

  public final static native long InformationTypeMap_end(long jarg1, InformationTypeMap jarg1_);

  public final static native int InformationTypeMap_sizeImpl(long jarg1, InformationTypeMap jarg1_);

  public final static native boolean InformationTypeMap_containsImpl(long jarg1, InformationTypeMap jarg1_, String jarg2);

  public final static native void InformationTypeMap_putUnchecked(long jarg1, InformationTypeMap jarg1_, String jarg2, long jarg3, InformationType jarg3_);

  public final static native void InformationTypeMap_removeUnchecked(long jarg1, InformationTypeMap jarg1_, long jarg2, InformationTypeMap.Iterator jarg2_);

  public final static native void delete_InformationTypeMap(long jarg1);

  /**
   * The map protocol is the same. Values are `Role` objects keyed by string.
   */
  public final static native long new_RoleMap__SWIG_0();

  public final static native long new_RoleMap__SWIG_1(long jarg1, RoleMap jarg1_);

  public final static native long RoleMap_Iterator_getNextUnchecked(long jarg1, RoleMap$Iterator jarg1_);

  public final static native boolean RoleMap_Iterator_isNot(long jarg1, RoleMap$Iterator jarg1_, long jarg2, RoleMap$Iterator jarg2_);

  public final static native String RoleMap_Iterator_getKey(long jarg1, RoleMap$Iterator jarg1_);

  public final static native long RoleMap_Iterator_getValue(long jarg1, RoleMap$Iterator jarg1_);

  public final static native void RoleMap_Iterator_setValue(long jarg1, RoleMap$Iterator jarg1_, long jarg2, Role jarg2_);

  public final static native void delete_RoleMap_Iterator(long jarg1);

  public final static native boolean RoleMap_isEmpty(long jarg1, RoleMap jarg1_);

  public final static native void RoleMap_clear(long jarg1, RoleMap jarg1_);

  public final static native long RoleMap_find(long jarg1, RoleMap jarg1_, String jarg2);

  public final static native long RoleMap_begin(long jarg1, RoleMap jarg1_);

  public final static native long RoleMap_end(long jarg1, RoleMap jarg1_);

  public final static native int RoleMap_sizeImpl(long jarg1, RoleMap jarg1_);

  public final static native boolean RoleMap_containsImpl(long jarg1, RoleMap jarg1_, String jarg2);

  public final static native void RoleMap_putUnchecked(long jarg1, RoleMap jarg1_, String jarg2, long jarg3, Role jarg3_);

  public final static native void RoleMap_removeUnchecked(long jarg1, RoleMap jarg1_, long jarg2, RoleMap$Iterator jarg2_);

  public final static native void delete_RoleMap(long jarg1);

  public final static native long new_OptionalMultiplicity__SWIG_0();

  /**
   * This stores a copy of the given `Multiplicity` inside a new optional. Later edits to the
   * original do not reach the copy.
   */
  public final static native long new_OptionalMultiplicity__SWIG_1(long jarg1, Multiplicity jarg1_);

  /**
   * This returns the address of the value held inside the optional. The address is only valid
   * while the optional exists and has a value.
   */
  public final static native long OptionalMultiplicity_value(long jarg1, OptionalMultiplicity jarg1_);

  public final static native boolean OptionalMultiplicity_has_value(long jarg1, OptionalMultiplicity jarg1_);

  public final static native void delete_OptionalMultiplicity(long jarg1);

  public final static native long new_OptionalConstraints__SWIG_0();

  public final static native long new_OptionalConstraints__SWIG_1(long jarg1, Constraints jarg1_);

  public final static native long OptionalConstraints_value(long jarg1, OptionalConstraints jarg1_);

  public final static native boolean OptionalConstraints_has_value(long jarg1, OptionalConstraints jarg1_);

  public final static native void delete_OptionalConstraints(long jarg1);

  public final static native long new_OptionalDefinitionReference__SWIG_0();

  public final static native long new_OptionalDefinitionReference__SWIG_1(long jarg1, DefinitionReference jarg1_);

  public final static native long OptionalDefinitionReference_value(long jarg1, OptionalDefinitionReference jarg1_);

  public final static native boolean OptionalDefinitionReference_has_value(long jarg1, OptionalDefinitionReference jarg1_);

  public final static native void delete_OptionalDefinitionReference(long jarg1);

  public final static native long new_OptionalUOM__SWIG_0();

  public final static native long new_OptionalUOM__SWIG_1(long jarg1, UOM jarg1_);

  public final static native long OptionalUOM_value(long jarg1, OptionalUOM jarg1_);

  public final static native boolean OptionalUOM_has_value(long jarg1, OptionalUOM jarg1_);

  public final static native void delete_OptionalUOM(long jarg1);

  /**
   * `lower` is a plain `int`, while `upper` is optional. A missing upper value, together with the
   * `infinite` flag, is how an open upper bound can be expressed.
   */
  public final static native void Multiplicity_lower_set(long jarg1, Multiplicity jarg1_, int jarg2);

  public final static native int Multiplicity_lower_get(long jarg1, Multiplicity jarg1_);

  /**
   * Setting copies the given `OptionalInt` into this field. The caller keeps ownership of its own
   * object and must still delete it.
   */
  public final static native void Multiplicity_upper_set(long jarg1, Multiplicity jarg1_, long jarg2, OptionalInt jarg2_);

  /**
   * This returns the address of the field inside the `Multiplicity`, not a new object. It must not
   * be deleted, and it becomes invalid when the `Multiplicity` is deleted.
   */
  public final static native long Multiplicity_upper_get(long jarg1, Multiplicity jarg1_);

  public final static native void Multiplicity_nil_set(long jarg1, Multiplicity jarg1_, boolean jarg2);

  public final static native boolean Multiplicity_nil_get(long jarg1, Multiplicity jarg1_);

  public final static native void Multiplicity_infinite_set(long jarg1, Multiplicity jarg1_, boolean jarg2);

  public final static native boolean Multiplicity_infinite_get(long jarg1, Multiplicity jarg1_);

  /**
   * A default-constructed `Multiplicity` starts with default field values. The caller owns the
   * returned address and must release it with `delete_Multiplicity`.
   */
  public final static native long new_Multiplicity();

  public final static native void delete_Multiplicity(long jarg1);

  public final static native void AttributeBinding_sequential_set(long jarg1, AttributeBinding jarg1_, boolean jarg2);

  public final static native boolean AttributeBinding_sequential_get(long jarg1, AttributeBinding jarg1_);

  /**
   * Structure-valued fields follow one rule: setters copy the argument in, and getters return the
   * address of the field inside the owner. A getter result lives only as long as its owner and is
   * never freed separately.
   */
  public final static native void AttributeBinding_multiplicity_set(long jarg1, AttributeBinding jarg1_, long jarg2, OptionalMultiplicity jarg2_);

  public final static native long AttributeBinding_multiplicity_get(long jarg1, AttributeBinding jarg1_);

  /**
   * The stored list is a copy of the vector passed in. Changing the caller's vector afterwards
   * does not change the binding's permitted values.
   */
  public final static native void AttributeBinding_permittedValues_set(long jarg1, AttributeBinding jarg1_, long jarg2, IntVector jarg2_);

  /**
   * This returns the address of the vector held inside the binding. Edits made through that
   * address change the binding directly.
   */
  public final static native long AttributeBinding_permittedValues_get(long jarg1, AttributeBinding jarg1_);

  public final static native void AttributeBinding_attributeVisibility_set(long jarg1, AttributeBinding jarg1_, long jarg2, OptionalString jarg2_);

  public final static native long AttributeBinding_attributeVisibility_get(long jarg1, AttributeBinding jarg1_);

  /**
   * String fields are copied in both directions, so a returned string is a snapshot.
   */
  public final static native void AttributeBinding_attribute_set(long jarg1, AttributeBinding jarg1_, String jarg2);

  public final static native String AttributeBinding_attribute_get(long jarg1, AttributeBinding jarg1_);

  /**
   * The caller owns the returned address and releases it with `delete_AttributeBinding`, unless it
   * has been handed to an owner.
   */
  public final static native long new_AttributeBinding();

  public final static native void delete_AttributeBinding(long jarg1);

  /**
   * The source identifier is an `int` field, unlike most identifiers here, which are strings.
   */
  public final static native void DefinitionReference_sourceIdentifier_set(long jarg1, DefinitionReference jarg1_, int jarg2);

  public final static native int DefinitionReference_sourceIdentifier_get(long jarg1, DefinitionReference jarg1_);

  public final static native void DefinitionReference_definitionSource_set(long jarg1, DefinitionReference jarg1_, String jarg2);

  public final static native String DefinitionReference_definitionSource_get(long jarg1, DefinitionReference jarg1_);

  public final static native long new_DefinitionReference();

  public final static native void delete_DefinitionReference(long jarg1);

  public final static native void UOM_name_set(long jarg1, UOM jarg1_, String jarg2);

  public final static native String UOM_name_get(long jarg1, UOM jarg1_);

  public final static native void UOM_symbol_set(long jarg1, UOM jarg1_, String jarg2);

  public final static native String UOM_symbol_get(long jarg1, UOM jarg1_);

  public final static native long new_UOM();

  public final static native void delete_UOM(long jarg1);

  /**
   * The length limit is optional. An empty value means no length constraint is recorded.
   */
  public final static native void Constraints_stringLength_set(long jarg1, Constraints jarg1_, long jarg2, OptionalInt jarg2_);

  public final static native long Constraints_stringLength_get(long jarg1, Constraints jarg1_);

  public final static native long new_Constraints();

  public final static native void delete_Constraints(long jarg1);

  public final static native void ListedValue_label_set(long jarg1, ListedValue jarg1_, String jarg2);

  public final static native String ListedValue_label_get(long jarg1, ListedValue jarg1_);

  public final static native void ListedValue_definition_set(long jarg1, ListedValue jarg1_, String jarg2);

  public final static native String ListedValue_definition_get(long jarg1, ListedValue jarg1_);

  /**
   * The listed value code is an `int`, whereas the codes of attributes, types and roles are
   * strings.
   */
  public final static native void ListedValue_code_set(long jarg1, ListedValue jarg1_, int jarg2);

  public final static native int ListedValue_code_get(long jarg1, ListedValue jarg1_);

  public final static native long new_ListedValue();

  public final static native void delete_ListedValue(long jarg1);

  public final static native void SimpleAttribute_name_set(long jarg1, SimpleAttribute jarg1_, String jarg2);

  public final static native String SimpleAttribute_name_get(long jarg1, SimpleAttribute jarg1_);

  public final static native void SimpleAttribute_definition_set(long jarg1, SimpleAttribute jarg1_, String jarg2);

  public final static native String SimpleAttribute_definition_get(long jarg1, SimpleAttribute jarg1_);

  public final static native void SimpleAttribute_code_set(long jarg1, SimpleAttribute jarg1_, String jarg2);

  public final static native String SimpleAttribute_code_get(long jarg1, SimpleAttribute jarg1_);

  public final static native void SimpleAttribute_alias_set(long jarg1, SimpleAttribute jarg1_, long jarg2, StringVector jarg2_);

  public final static native long SimpleAttribute_alias_get(long jarg1, SimpleAttribute jarg1_);

  public final static native void SimpleAttribute_definitionReference_set(long jarg1, SimpleAttribute jarg1_, long jarg2, OptionalDefinitionReference jarg2_);

  public final static native long SimpleAttribute_definitionReference_get(long jarg1, SimpleAttribute jarg1_);

  public final static native void SimpleAttribute_valueType_set(long jarg1, SimpleAttribute jarg1_, String jarg2);

  public final static native String SimpleAttribute_valueType_get(long jarg1, SimpleAttribute jarg1_);

  public final static native void SimpleAttribute_listedValues_set(long jarg1, SimpleAttribute jarg1_, long jarg2, ListedValueVector jarg2_);

  public final static native long SimpleAttribute_listedValues_get(long jarg1, SimpleAttribute jarg1_);

  public final static native void SimpleAttribute_uom_set(long jarg1, SimpleAttribute jarg1_, long jarg2, OptionalUOM jarg2_);

  public final static native long SimpleAttribute_uom_get(long jarg1, SimpleAttribute jarg1_);

  public final static native void SimpleAttribute_quantitySpecification_set(long jarg1, SimpleAttribute jarg1_, long jarg2, OptionalString jarg2_);

  public final static native long SimpleAttribute_quantitySpecification_get(long jarg1, SimpleAttribute jarg1_);

  public final static native void SimpleAttribute_constraints_set(long jarg1, SimpleAttribute jarg1_, long jarg2, OptionalConstraints jarg2_);

  public final static native long SimpleAttribute_constraints_get(long jarg1, SimpleAttribute jarg1_);

  /**
   * Ownership is the same: the caller frees the new object with `delete_SimpleAttribute`, unless
   * the object is only used as the source for a copy.
   */
  public final static native long new_SimpleAttribute();

  public final static native void delete_SimpleAttribute(long jarg1);

  public final static native void ComplexAttribute_name_set(long jarg1, ComplexAttribute jarg1_, String jarg2);

  public final static native String ComplexAttribute_name_get(long jarg1, ComplexAttribute jarg1_);

  public final static native void ComplexAttribute_definition_set(long jarg1, ComplexAttribute jarg1_, String jarg2);

  public final static native String ComplexAttribute_definition_get(long jarg1, ComplexAttribute jarg1_);

  public final static native void ComplexAttribute_code_set(long jarg1, ComplexAttribute jarg1_, String jarg2);

  public final static native String ComplexAttribute_code_get(long jarg1, ComplexAttribute jarg1_);

  public final static native void ComplexAttribute_alias_set(long jarg1, ComplexAttribute jarg1_, long jarg2, StringVector jarg2_);

  public final static native long ComplexAttribute_alias_get(long jarg1, ComplexAttribute jarg1_);

  public final static native void ComplexAttribute_definitionReference_set(long jarg1, ComplexAttribute jarg1_, long jarg2, OptionalDefinitionReference jarg2_);

  public final static native long ComplexAttribute_definitionReference_get(long jarg1, ComplexAttribute jarg1_);

  public final static native void ComplexAttribute_subAttributeBindings_set(long jarg1, ComplexAttribute jarg1_, long jarg2, AttributeBindingVector jarg2_);

  public final static native long ComplexAttribute_subAttributeBindings_get(long jarg1, ComplexAttribute jarg1_);

  public final static native long new_ComplexAttribute();

  public final static native void delete_ComplexAttribute(long jarg1);

  public final static native void FeatureAssociation_name_set(long jarg1, FeatureAssociation jarg1_, String jarg2);

  public final static native String FeatureAssociation_name_get(long jarg1, FeatureAssociation jarg1_);

  public final static native void FeatureAssociation_definition_set(long jarg1, FeatureAssociation jarg1_, String jarg2);

  public final static native String FeatureAssociation_definition_get(long jarg1, FeatureAssociation jarg1_);

  public final static native void FeatureAssociation_code_set(long jarg1, FeatureAssociation jarg1_, String jarg2);

  public final static native String FeatureAssociation_code_get(long jarg1, FeatureAssociation jarg1_);

  public final static native void FeatureAssociation_definitionReference_set(long jarg1, FeatureAssociation jarg1_, long jarg2, OptionalDefinitionReference jarg2_);

  public final static native long FeatureAssociation_definitionReference_get(long jarg1, FeatureAssociation jarg1_);

  /**
   * The association names its two ends only by role strings. The strings are not checked against
   * `RoleMap` here.
   */
  public final static native void FeatureAssociation_role1_set(long jarg1, FeatureAssociation jarg1_, String jarg2);

  public final static native String FeatureAssociation_role1_get(long jarg1, FeatureAssociation jarg1_);

  public final static native void FeatureAssociation_role2_set(long jarg1, FeatureAssociation jarg1_, String jarg2);

  public final static native String FeatureAssociation_role2_get(long jarg1, FeatureAssociation jarg1_);

  public final static native long new_FeatureAssociation();

  public final static native void delete_FeatureAssociation(long jarg1);

  public final static native void FeatureBinding_roleType_set(long jarg1, FeatureBinding jarg1_, String jarg2);

  public final static native String FeatureBinding_roleType_get(long jarg1, FeatureBinding jarg1_);

  public final static native void FeatureBinding_multiplicity_set(long jarg1, FeatureBinding jarg1_, long jarg2, OptionalMultiplicity jarg2_);

  public final static native long FeatureBinding_multiplicity_get(long jarg1, FeatureBinding jarg1_);

  public final static native void FeatureBinding_association_set(long jarg1, FeatureBinding jarg1_, String jarg2);

  public final static native String FeatureBinding_association_get(long jarg1, FeatureBinding jarg1_);

  public final static native void FeatureBinding_role_set(long jarg1, FeatureBinding jarg1_, String jarg2);

  public final static native String FeatureBinding_role_get(long jarg1, FeatureBinding jarg1_);

  /**
   * The feature types of a binding are held as a list of strings. Each name is kept as text and
   * not linked to a `FeatureType` object.
   */
  public final static native void FeatureBinding_featureType_set(long jarg1, FeatureBinding jarg1_, long jarg2, StringVector jarg2_);

  public final static native long FeatureBinding_featureType_get(long jarg1, FeatureBinding jarg1_);

  public final static native long new_FeatureBinding();

  public final static native void delete_FeatureBinding(long jarg1);

  public final static native void FeatureType_isAbstract_set(long jarg1, FeatureType jarg1_, boolean jarg2);

  public final static native boolean FeatureType_isAbstract_get(long jarg1, FeatureType jarg1_);

  public final static native void FeatureType_name_set(long jarg1, FeatureType jarg1_, String jarg2);

  public final static native String FeatureType_name_get(long jarg1, FeatureType jarg1_);

  public final static native void FeatureType_definition_set(long jarg1, FeatureType jarg1_, String jarg2);

  public final static native String FeatureType_definition_get(long jarg1, FeatureType jarg1_);

  public final static native void FeatureType_code_set(long jarg1, FeatureType jarg1_, String jarg2);

  public final static native String FeatureType_code_get(long jarg1, FeatureType jarg1_);

  public final static native void FeatureType_alias_set(long jarg1, FeatureType jarg1_, long jarg2, StringVector jarg2_);

  public final static native long FeatureType_alias_get(long jarg1, FeatureType jarg1_);

  public final static native void FeatureType_definitionReference_set(long jarg1, FeatureType jarg1_, long jarg2, OptionalDefinitionReference jarg2_);

  public final static native long FeatureType_definitionReference_get(long jarg1, FeatureType jarg1_);

  /**
   * This holds attribute bindings that refer to attributes by the name stored in
   * `AttributeBinding.attribute`. Lookups go through the catalog maps.
   */
  public final static native void FeatureType_attributeBindings_set(long jarg1, FeatureType jarg1_, long jarg2, AttributeBindingVector jarg2_);

  public final static native long FeatureType_attributeBindings_get(long jarg1, FeatureType jarg1_);

  public final static native void FeatureType_featureUseType_set(long jarg1, FeatureType jarg1_, String jarg2);

  public final static native String FeatureType_featureUseType_get(long jarg1, FeatureType jarg1_);

  public final static native void FeatureType_featureBinding_set(long jarg1, FeatureType jarg1_, long jarg2, FeatureBindingVector jarg2_);

  public final static native long FeatureType_featureBinding_get(long jarg1, FeatureType jarg1_);

  public final static native void FeatureType_permittedPrimitives_set(long jarg1, FeatureType jarg1_, long jarg2, StringVector jarg2_);

  public final static native long FeatureType_permittedPrimitives_get(long jarg1, FeatureType jarg1_);

  /**
   * Ownership is the same: the new `FeatureType` must be released with `delete_FeatureType`.
   * Putting it into a map stores a copy, so the original still needs freeing.
   */
  public final static native long new_FeatureType();

  public final static native void delete_FeatureType(long jarg1);

  public final static native void InformationAssociation_isAbstract_set(long jarg1, InformationAssociation jarg1_, boolean jarg2);

  public final static native boolean InformationAssociation_isAbstract_get(long jarg1, InformationAssociation jarg1_);

  public final static native void InformationAssociation_name_set(long jarg1, InformationAssociation jarg1_, String jarg2);

  public final static native String InformationAssociation_name_get(long jarg1, InformationAssociation jarg1_);

  public final static native void InformationAssociation_definition_set(long jarg1, InformationAssociation jarg1_, String jarg2);

  public final static native String InformationAssociation_definition_get(long jarg1, InformationAssociation jarg1_);

  public final static native void InformationAssociation_code_set(long jarg1, InformationAssociation jarg1_, String jarg2);

  public final static native String InformationAssociation_code_get(long jarg1, InformationAssociation jarg1_);

  public final static native void InformationAssociation_definitionReference_set(long jarg1, InformationAssociation jarg1_, long jarg2, OptionalDefinitionReference jarg2_);

  public final static native long InformationAssociation_definitionReference_get(long jarg1, InformationAssociation jarg1_);

  public final static native void InformationAssociation_role_set(long jarg1, InformationAssociation jarg1_, String jarg2);

  public final static native String InformationAssociation_role_get(long jarg1, InformationAssociation jarg1_);

  public final static native long new_InformationAssociation();

  public final static native void delete_InformationAssociation(long jarg1);

  public final static native void InformationType_isAbstract_set(long jarg1, InformationType jarg1_, boolean jarg2);

  public final static native boolean InformationType_isAbstract_get(long jarg1, InformationType jarg1_);

  public final static native void InformationType_name_set(long jarg1, InformationType jarg1_, String jarg2);

  public final static native String InformationType_name_get(long jarg1, InformationType jarg1_);

  public final static native void InformationType_definition_set(long jarg1, InformationType jarg1_, String jarg2);

  public final static native String InformationType_definition_get(long jarg1, InformationType jarg1_);

  public final static native void InformationType_code_set(long jarg1, InformationType jarg1_, String jarg2);

  public final static native String InformationType_code_get(long jarg1, InformationType jarg1_);

  public final static native void InformationType_definitionReference_set(long jarg1, InformationType jarg1_, long jarg2, OptionalDefinitionReference jarg2_);

  public final static native long InformationType_definitionReference_get(long jarg1, InformationType jarg1_);

  public final static native void InformationType_attributeBindings_set(long jarg1, InformationType jarg1_, long jarg2, AttributeBindingVector jarg2_);

  public final static native long InformationType_attributeBindings_get(long jarg1, InformationType jarg1_);

  public final static native long new_InformationType();

  public final static native void delete_InformationType(long jarg1);

  public final static native void Role_name_set(long jarg1, Role jarg1_, String jarg2);

  public final static native String Role_name_get(long jarg1, Role jarg1_);

  public final static native void Role_definition_set(long jarg1, Role jarg1_, String jarg2);

  public final static native String Role_definition_get(long jarg1, Role jarg1_);

  public final static native void Role_code_set(long jarg1, Role jarg1_, String jarg2);

  public final static native String Role_code_get(long jarg1, Role jarg1_);

  /**
   * Ownership is the same: the new `Role` is freed with `delete_Role`. Putting it into a `RoleMap`
   * copies it, so the original is not consumed.
   */
  public final static native long new_Role();

  public final static native void delete_Role(long jarg1);

  /**
   * This builds a catalog from the given string argument. `__SWIG_1` builds an empty catalog. Any
   * failure to read the input is reported by the native side, not checked here.
   */
  public final static native long new_FeatureCatalog__SWIG_0(String jarg1);

  public final static native long new_FeatureCatalog__SWIG_1();

  /**
   * Each catalog getter returns the address of a map owned by the catalog, not a copy. It must not
   * be deleted, and it is invalid after `delete_FeatureCatalog`.
   */
  public final static native long FeatureCatalog_getSimpleAttributes(long jarg1, FeatureCatalog jarg1_);

  public final static native long FeatureCatalog_getComplexAttributes(long jarg1, FeatureCatalog jarg1_);

  public final static native long FeatureCatalog_getRoles(long jarg1, FeatureCatalog jarg1_);

  public final static native long FeatureCatalog_getInformationAssociations(long jarg1, FeatureCatalog jarg1_);

  public final static native long FeatureCatalog_getFeatureAssociations(long jarg1, FeatureCatalog jarg1_);

  public final static native long FeatureCatalog_getInformationTypes(long jarg1, FeatureCatalog jarg1_);

  public final static native long FeatureCatalog_getFeatureTypes(long jarg1, FeatureCatalog jarg1_);

  /**
   * Deleting the catalog also invalidates every map, iterator target and value address obtained
   * from it, so those must no longer be used.
   */
  public final static native void delete_FeatureCatalog(long jarg1);

}
