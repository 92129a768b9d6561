package com.luciad.internal.format.s101.model;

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
  public final static native long new_OptionalInt__SWIG_0();
  public final static native long new_OptionalInt__SWIG_1(int jarg1);
  public final static native int OptionalInt_value(long jarg1, OptionalInt jarg1Global);
  public final static native boolean OptionalInt_has_value(long jarg1, OptionalInt jarg1Global);
  /**
   * Every `delete_*` frees the native object at the given address. It must be called exactly once
   * per owned address. Using the address afterwards reads freed memory.
   */
  public final static native void delete_OptionalInt(long jarg1);
  public final static native long new_OptionalUInt__SWIG_0();
  /**
   * Unsigned C++ values are carried in a Java `long`, because `int` cannot hold values above
   * 2147483647. For example, 4000000000 fits in a `long` but would wrap to a negative number in an
   * `int`.
   */
  public final static native long new_OptionalUInt__SWIG_1(long jarg1);
  public final static native long OptionalUInt_value(long jarg1, OptionalUInt jarg1Global);
  public final static native boolean OptionalUInt_has_value(long jarg1, OptionalUInt jarg1Global);
  public final static native void delete_OptionalUInt(long jarg1);
  public final static native long new_OptionalLong__SWIG_0();
  public final static native long new_OptionalLong__SWIG_1(int jarg1);
  public final static native int OptionalLong_value(long jarg1, OptionalLong jarg1Global);
  public final static native boolean OptionalLong_has_value(long jarg1, OptionalLong jarg1Global);
  public final static native void delete_OptionalLong(long jarg1);
  public final static native long new_OptionalULong__SWIG_0();
  public final static native long new_OptionalULong__SWIG_1(long jarg1);
  public final static native long OptionalULong_value(long jarg1, OptionalULong jarg1Global);
  public final static native boolean OptionalULong_has_value(long jarg1, OptionalULong jarg1Global);
  public final static native void delete_OptionalULong(long jarg1);
  public final static native long new_OptionalFloat__SWIG_0();
  public final static native long new_OptionalFloat__SWIG_1(float jarg1);
  public final static native float OptionalFloat_value(long jarg1, OptionalFloat jarg1Global);
  public final static native boolean OptionalFloat_has_value(long jarg1, OptionalFloat jarg1Global);
  public final static native void delete_OptionalFloat(long jarg1);
  public final static native long new_OptionalDouble__SWIG_0();
  public final static native long new_OptionalDouble__SWIG_1(double jarg1);
  public final static native double OptionalDouble_value(long jarg1, OptionalDouble jarg1Global);
  public final static native boolean OptionalDouble_has_value(long jarg1, OptionalDouble jarg1Global);
  public final static native void delete_OptionalDouble(long jarg1);
  public final static native long new_OptionalString__SWIG_0();
  /**
   * Java strings are converted to native strings when they cross the boundary, so later changes on
   * either side are not shared.
   */
  public final static native long new_OptionalString__SWIG_1(String jarg1);
  public final static native String OptionalString_value(long jarg1, OptionalString jarg1Global);
  public final static native boolean OptionalString_has_value(long jarg1, OptionalString jarg1Global);
  public final static native void delete_OptionalString(long jarg1);
  public final static native long new_StringVector__SWIG_0();
  /**
   * Copy constructor: the new native vector holds its own copy of the elements of `jarg1`.
   */
  public final static native long new_StringVector__SWIG_1(long jarg1, StringVector jarg1Global);
  public final static native boolean StringVector_isEmpty(long jarg1, StringVector jarg1Global);
  public final static native void StringVector_clear(long jarg1, StringVector jarg1Global);
  /**
   * Creates a vector of `jarg1` elements, each set to `jarg2`.
   */
  public final static native long new_StringVector__SWIG_2(int jarg1, String jarg2);
  /**
   * Capacity and size are exchanged as Java `int`, so native sizes above `Integer.MAX_VALUE`
   * cannot be represented here.
   */
  public final static native int StringVector_doCapacity(long jarg1, StringVector jarg1Global);
  public final static native void StringVector_doReserve(long jarg1, StringVector jarg1Global, int jarg2);
  public final static native int StringVector_doSize(long jarg1, StringVector jarg1Global);
  public final static native void StringVector_doAdd__SWIG_0(long jarg1, StringVector jarg1Global, String jarg2);
  /**
   * The second `doAdd` overload inserts at index `jarg2` rather than appending.
   */
  public final static native void StringVector_doAdd__SWIG_1(long jarg1, StringVector jarg1Global, int jarg2, String jarg3);
  /**
   * `doRemove` and `doSet` return the element that was previously stored at that index.
   */
  public final static native String StringVector_doRemove(long jarg1, StringVector jarg1Global, int jarg2);
  public final static native String StringVector_doGet(long jarg1, StringVector jarg1Global, int jarg2);
  public final static native String StringVector_doSet(long jarg1, StringVector jarg1Global, int jarg2, String jarg3);
  /**
   * Removes the elements between the two indices `jarg2` and `jarg3`.
   */
  public final static native void StringVector_doRemoveRange(long jarg1, StringVector jarg1Global, int jarg2, int jarg3);
  public final static native void delete_StringVector(long jarg1);
  public final static native long new_IntVector__SWIG_0();
  public final static native long new_IntVector__SWIG_1(long jarg1, IntVector jarg1Global);
  public final static native boolean IntVector_isEmpty(long jarg1, IntVector jarg1Global);
  public final static native void IntVector_clear(long jarg1, IntVector jarg1Global);
  public final static native long new_IntVector__SWIG_2(int jarg1, int jarg2);
  public final static native int IntVector_doCapacity(long jarg1, IntVector jarg1Global);
  public final static native void IntVector_doReserve(long jarg1, IntVector jarg1Global, int jarg2);
  public final static native int IntVector_doSize(long jarg1, IntVector jarg1Global);
  public final static native void IntVector_doAdd__SWIG_0(long jarg1, IntVector jarg1Global, int jarg2);
  public final static native void IntVector_doAdd__SWIG_1(long jarg1, IntVector jarg1Global, int jarg2, int jarg3);
  public final static native int IntVector_doRemove(long jarg1, IntVector jarg1Global, int jarg2);
  public final static native int IntVector_doGet(long jarg1, IntVector jarg1Global, int jarg2);
  public final static native int IntVector_doSet(long jarg1, IntVector jarg1Global, int jarg2, int jarg3);
  public final static native void IntVector_doRemoveRange(long jarg1, IntVector jarg1Global, int jarg2, int jarg3);
  public final static native void delete_IntVector(long jarg1);
  public final static native long new_ColorMap__SWIG_0();
  public final static native long new_ColorMap__SWIG_1(long jarg1, ColorMap jarg1Global);
  /**
   * Map iteration works in the C++ style: start at `begin`, compare with `end` using `isNot`, then
   * advance with `getNextUnchecked`. "Unchecked" means nothing stops it from stepping past `end`,
   * so test `isNot` against `end` before every advance or dereference.
   */
  public final static native long ColorMap_Iterator_getNextUnchecked(long jarg1, ColorMap.Iterator jarg1Global);
  public final static native boolean ColorMap_Iterator_isNot(long jarg1, ColorMap.Iterator jarg1Global, long jarg2, ColorMap.Iterator jarg2Global);
  public final static native String ColorMap_Iterator_getKey(long jarg1, ColorMap.Iterator jarg1Global);
  /**
   * `getValue` and `setValue` act on the entry the iterator currently points at. The iterator must
   * not be equal to `end`.
   */
  public final static native long ColorMap_Iterator_getValue(long jarg1, ColorMap.Iterator jarg1Global);
  public final static native void ColorMap_Iterator_setValue(long jarg1, ColorMap.Iterator jarg1Global, long jarg2, Color jarg2Global);
  /**
   * Iterators are native objects too, so each one returned by `find`, `begin` or `end` has its own
   * `delete_..._Iterator`.
   */
  public final static native void delete_ColorMap_Iterator(long jarg1);
  public final static native boolean ColorMap_isEmpty(long jarg1, ColorMap jarg1Global);
  public final static native void ColorMap_clear(long jarg1, ColorMap jarg1Global);
  /**
   * `find` returns an iterator address. When the key is absent it compares equal to `end`, so
   * check it with `isNot` before use.
   */
  public final static native long ColorMap_find(long jarg1, ColorMap jarg1Global, String jarg2);
  public final static native long ColorMap_begin(long jarg1, ColorMap jarg1Global);
  public final static native long ColorMap_end(long jarg1, ColorMap jarg1Global);
  /**
   * `sizeImpl` and `containsImpl` are the raw native versions of the map's size and key lookup.
   */
  public final static native int ColorMap_sizeImpl(long jarg1, ColorMap jarg1Global);
  public final static native boolean ColorMap_containsImpl(long jarg1, ColorMap jarg1Global, String jarg2);
  /**
   * `putUnchecked` stores the native `Color` at `jarg3` under key `jarg2`. The `Color` wrapper is
   * passed so it stays alive during the copy.
   */
  public final static native void ColorMap_putUnchecked(long jarg1, ColorMap jarg1Global, String jarg2, long jarg3, Color jarg3Global);
  /**
   * The iterator passed to `removeUnchecked` must come from this same map and must not be `end`;
   * nothing here checks either condition.
   */
  public final static native void ColorMap_removeUnchecked(long jarg1, ColorMap jarg1Global, long jarg2, ColorMap.Iterator jarg2Global);
  public final static native void delete_ColorMap(long jarg1);
  public final static native long new_PaletteItemMap__SWIG_0();
  public final static native long new_PaletteItemMap__SWIG_1(long jarg1, PaletteItemMap jarg1Global);
  public final static native long PaletteItemMap_Iterator_getNextUnchecked(long jarg1, PaletteItemMap.Iterator jarg1Global);
  public final static native boolean PaletteItemMap_Iterator_isNot(long jarg1, PaletteItemMap.Iterator jarg1Global, long jarg2, PaletteItemMap.Iterator jarg2Global);
  public final static native String PaletteItemMap_Iterator_getKey(long jarg1, PaletteItemMap.Iterator jarg1Global);
  public final static native long PaletteItemMap_Iterator_getValue(long jarg1, PaletteItemMap.Iterator jarg1Global);
  public final static native void PaletteItemMap_Iterator_setValue(long jarg1, PaletteItemMap.Iterator jarg1Global, long jarg2, PaletteItem jarg2Global);
  public final static native void delete_PaletteItemMap_Iterator(long jarg1);
  public final static native boolean PaletteItemMap_isEmpty(long jarg1, PaletteItemMap jarg1Global);
  public final static native void PaletteItemMap_clear(long jarg1, PaletteItemMap jarg1Global);
  public final static native long PaletteItemMap_find(long jarg1, PaletteItemMap jarg1Global, String jarg2);
  public final static native long PaletteItemMap_begin(long jarg1, PaletteItemMap jarg1Global);
  public final static native long PaletteItemMap_end(long jarg1, PaletteItemMap jarg1Global);
  public final static native int PaletteItemMap_sizeImpl(long jarg1, PaletteItemMap jarg1Global);
  public final static native boolean PaletteItemMap_containsImpl(long jarg1, PaletteItemMap jarg1Global, String jarg2);
  public final static native void PaletteItemMap_putUnchecked(long jarg1, PaletteItemMap jarg1Global, String jarg2, long jarg3, PaletteItem jarg3Global);
  public final static native void PaletteItemMap_removeUnchecked(long jarg1, PaletteItemMap jarg1Global, long jarg2, PaletteItemMap.Iterator jarg2Global);
  public final static native void delete_PaletteItemMap(long jarg1);
  public final static native long new_PaletteMap__SWIG_0();
  public final static native long new_PaletteMap__SWIG_1(long jarg1, PaletteMap jarg1Global);
  public final static native long PaletteMap_Iterator_getNextUnchecked(long jarg1, PaletteMap.Iterator jarg1Global);
  public final static native boolean PaletteMap_Iterator_isNot(long jarg1, PaletteMap.Iterator jarg1Global, long jarg2, PaletteMap.Iterator jarg2Global);
  public final static native String PaletteMap_Iterator_getKey(long jarg1, PaletteMap.Iterator jarg1Global);
  public final static native long PaletteMap_Iterator_getValue(long jarg1, PaletteMap.Iterator jarg1Global);
  public final static native void PaletteMap_Iterator_setValue(long jarg1, PaletteMap.Iterator jarg1Global, long jarg2, Palette jarg2Global);
  public final static native void delete_PaletteMap_Iterator(long jarg1);
  public final static native boolean PaletteMap_isEmpty(long jarg1, PaletteMap jarg1Global);
  public final static native void PaletteMap_clear(long jarg1, PaletteMap jarg1Global);
  public final static native long PaletteMap_find(long jarg1, PaletteMap jarg1Global, String jarg2);
  public final static native long PaletteMap_begin(long jarg1, PaletteMap jarg1Global);
  public final static native long PaletteMap_end(long jarg1, PaletteMap jarg1Global);
  public final static native int PaletteMap_sizeImpl(long jarg1, PaletteMap jarg1Global);
  public final static native boolean PaletteMap_containsImpl(long jarg1, PaletteMap jarg1Global, String jarg2);
  public final static native void PaletteMap_putUnchecked(long jarg1, PaletteMap jarg1Global, String jarg2, long jarg3, Palette jarg3Global);
  public final static native void PaletteMap_removeUnchecked(long jarg1, PaletteMap jarg1Global, long jarg2, PaletteMap.Iterator jarg2Global);
  public final static native void delete_PaletteMap(long jarg1);
  public final static native long new_LineStyleDashVector__SWIG_0();
  public final static native long new_LineStyleDashVector__SWIG_1(long jarg1, LineStyleDashVector jarg1Global);
  public final static native boolean LineStyleDashVector_isEmpty(long jarg1, LineStyleDashVector jarg1Global);
  public final static native void LineStyleDashVector_clear(long jarg1, LineStyleDashVector jarg1Global);
  public final static native long new_LineStyleDashVector__SWIG_2(int jarg1, long jarg2, LineStyleDash jarg2Global);
  public final static native int LineStyleDashVector_doCapacity(long jarg1, LineStyleDashVector jarg1Global);
  public final static native void LineStyleDashVector_doReserve(long jarg1, LineStyleDashVector jarg1Global, int jarg2);
  public final static native int LineStyleDashVector_doSize(long jarg1, LineStyleDashVector jarg1Global);
  public final static native void LineStyleDashVector_doAdd__SWIG_0(long jarg1, LineStyleDashVector jarg1Global, long jarg2, LineStyleDash jarg2Global);
  public final static native void LineStyleDashVector_doAdd__SWIG_1(long jarg1, LineStyleDashVector jarg1Global, int jarg2, long jarg3, LineStyleDash jarg3Global);
  public final static native long LineStyleDashVector_doRemove(long jarg1, LineStyleDashVector jarg1Global, int jarg2);
  public final static native long LineStyleDashVector_doGet(long jarg1, LineStyleDashVector jarg1Global, int jarg2);
  public final static native long LineStyleDashVector_doSet(long jarg1, LineStyleDashVector jarg1Global, int jarg2, long jarg3, LineStyleDash jarg3Global);
  public final static native void LineStyleDashVector_doRemoveRange(long jarg1, LineStyleDashVector jarg1Global, int jarg2, int jarg3);
  public final static native void delete_LineStyleDashVector(long jarg1);
  public final static native long new_LineStyleSymbolVector__SWIG_0();
  public final static native long new_LineStyleSymbolVector__SWIG_1(long jarg1, LineStyleSymbolVector jarg1Global);
  public final static native boolean LineStyleSymbolVector_isEmpty(long jarg1, LineStyleSymbolVector jarg1Global);
  public final static native void LineStyleSymbolVector_clear(long jarg1, LineStyleSymbolVector jarg1Global);
  public final static native long new_LineStyleSymbolVector__SWIG_2(int jarg1, long jarg2, LineStyleSymbol jarg2Global);
  public final static native int LineStyleSymbolVector_doCapacity(long jarg1, LineStyleSymbolVector jarg1Global);
  public final static native void LineStyleSymbolVector_doReserve(long jarg1, LineStyleSymbolVector jarg1Global, int jarg2);
  public final static native int LineStyleSymbolVector_doSize(long jarg1, LineStyleSymbolVector jarg1Global);
  public final static native void LineStyleSymbolVector_doAdd__SWIG_0(long jarg1, LineStyleSymbolVector jarg1Global, long jarg2, LineStyleSymbol jarg2Global);
  public final static native void LineStyleSymbolVector_doAdd__SWIG_1(long jarg1, LineStyleSymbolVector jarg1Global, int jarg2, long jarg3, LineStyleSymbol jarg3Global);
  public final static native long LineStyleSymbolVector_doRemove(long jarg1, LineStyleSymbolVector jarg1Global, int jarg2);
  public final static native long LineStyleSymbolVector_doGet(long jarg1, LineStyleSymbolVector jarg1Global, int jarg2);
  public final static native long LineStyleSymbolVector_doSet(long jarg1, LineStyleSymbolVector jarg1Global, int jarg2, long jarg3, LineStyleSymbol jarg3Global);
  public final static native void LineStyleSymbolVector_doRemoveRange(long jarg1, LineStyleSymbolVector jarg1Global, int jarg2, int jarg3);
  public final static native void delete_LineStyleSymbolVector(long jarg1);
  public final static native long new_LineStyleVector__SWIG_0();
  public final static native long new_LineStyleVector__SWIG_1(long jarg1, LineStyleVector jarg1Global);
  public final static native boolean LineStyleVector_isEmpty(long jarg1, LineStyleVector jarg1Global);
  public final static native void LineStyleVector_clear(long jarg1, LineStyleVector jarg1Global);
  public final static native long new_LineStyleVector__SWIG_2(int jarg1, long jarg2, LineStyle jarg2Global);
  public final static native int LineStyleVector_doCapacity(long jarg1, LineStyleVector jarg1Global);
  public final static native void LineStyleVector_doReserve(long jarg1, LineStyleVector jarg1Global, int jarg2);
  public final static native int LineStyleVector_doSize(long jarg1, LineStyleVector jarg1Global);
  public final static native void LineStyleVector_doAdd__SWIG_0(long jarg1, LineStyleVector jarg1Global, long jarg2, LineStyle jarg2Global);
  public final static native void LineStyleVector_doAdd__SWIG_1(long jarg1, LineStyleVector jarg1Global, int jarg2, long jarg3, LineStyle jarg3Global);
  public final static native long LineStyleVector_doRemove(long jarg1, LineStyleVector jarg1Global, int jarg2);
  public final static native long LineStyleVector_doGet(long jarg1, LineStyleVector jarg1Global, int jarg2);
  public final static native long LineStyleVector_doSet(long jarg1, LineStyleVector jarg1Global, int jarg2, long jarg3, LineStyle jarg3Global);
  public final static native void LineStyleVector_doRemoveRange(long jarg1, LineStyleVector jarg1Global, int jarg2, int jarg3);
  public final static native void delete_LineStyleVector(long jarg1);
  public final static native long new_PortrayalCatalogEntryMap__SWIG_0();
  public final static native long new_PortrayalCatalogEntryMap__SWIG_1(long jarg1, PortrayalCatalogEntryMap jarg1Global);
  public final static native long PortrayalCatalogEntryMap_Iterator_getNextUnchecked(long jarg1, PortrayalCatalogEntryMap$Iterator jarg1Global);
  public final static native boolean PortrayalCatalogEntryMap_Iterator_isNot(long jarg1, PortrayalCatalogEntryMap$Iterator jarg1Global, long jarg2, PortrayalCatalogEntryMap$Iterator jarg2Global);
  public final static native String PortrayalCatalogEntryMap_Iterator_getKey(long jarg1, PortrayalCatalogEntryMap$Iterator jarg1Global);
  public final static native long PortrayalCatalogEntryMap_Iterator_getValue(long jarg1, PortrayalCatalogEntryMap$Iterator jarg1Global);
  public final static native void PortrayalCatalogEntryMap_Iterator_setValue(long jarg1, PortrayalCatalogEntryMap$Iterator jarg1Global, long jarg2, PortrayalCatalogEntry jarg2Global);
  public final static native void delete_PortrayalCatalogEntryMap_Iterator(long jarg1);
  public final static native boolean PortrayalCatalogEntryMap_isEmpty(long jarg1, PortrayalCatalogEntryMap jarg1Global);
  public final static native void PortrayalCatalogEntryMap_clear(long jarg1, PortrayalCatalogEntryMap jarg1Global);
  public final static native long PortrayalCatalogEntryMap_find(long jarg1, PortrayalCatalogEntryMap jarg1Global, String jarg2);
  public final static native long PortrayalCatalogEntryMap_begin(long jarg1, PortrayalCatalogEntryMap jarg1Global);
  public final static native long PortrayalCatalogEntryMap_end(long jarg1, PortrayalCatalogEntryMap jarg1Global);
  public final static native int PortrayalCatalogEntryMap_sizeImpl(long jarg1, PortrayalCatalogEntryMap jarg1Global);
  public final static native boolean PortrayalCatalogEntryMap_containsImpl(long jarg1, PortrayalCatalogEntryMap jarg1Global, String jarg2);
  public final static native void PortrayalCatalogEntryMap_putUnchecked(long jarg1, PortrayalCatalogEntryMap jarg1Global, String jarg2, long jarg3, PortrayalCatalogEntry jarg3Global);
  public final static native void PortrayalCatalogEntryMap_removeUnchecked(long jarg1, PortrayalCatalogEntryMap jarg1Global, long jarg2, PortrayalCatalogEntryMap$Iterator jarg2Global);
  public final static native void delete_PortrayalCatalogEntryMap(long jarg1);
  public final static native long new_ContextParameterMap__SWIG_0();
  public final static native long new_ContextParameterMap__SWIG_1(long jarg1, ContextParameterMap jarg1Global);
  public final static native long ContextParameterMap_Iterator_getNextUnchecked(long jarg1, ContextParameterMap$Iterator jarg1Global);
  public final static native boolean ContextParameterMap_Iterator_isNot(long jarg1, ContextParameterMap$Iterator jarg1Global, long jarg2, ContextParameterMap$Iterator jarg2Global);
  public final static native String ContextParameterMap_Iterator_getKey(long jarg1, ContextParameterMap$Iterator jarg1Global);
  public final static native long ContextParameterMap_Iterator_getValue(long jarg1, ContextParameterMap$Iterator jarg1Global);
  public final static native void ContextParameterMap_Iterator_setValue(long jarg1, ContextParameterMap$Iterator jarg1Global, long jarg2, ContextParameter jarg2Global);
  public final static native void delete_ContextParameterMap_Iterator(long jarg1);
  public final static native boolean ContextParameterMap_isEmpty(long jarg1, ContextParameterMap jarg1Global);
  public final static native void ContextParameterMap_clear(long jarg1, ContextParameterMap jarg1Global);
  public final static native long ContextParameterMap_find(long jarg1, ContextParameterMap jarg1Global, String jarg2);
  public final static native long ContextParameterMap_begin(long jarg1, ContextParameterMap jarg1Global);
  public final static native long ContextParameterMap_end(long jarg1, ContextParameterMap jarg1Global);
  public final static native int ContextParameterMap_sizeImpl(long jarg1, ContextParameterMap jarg1Global);
  public final static native boolean ContextParameterMap_containsImpl(long jarg1, ContextParameterMap jarg1Global, String jarg2);
  public final static native void ContextParameterMap_putUnchecked(long jarg1, ContextParameterMap jarg1Global, String jarg2, long jarg3, ContextParameter jarg3Global);
  public final static native void ContextParameterMap_removeUnchecked(long jarg1, ContextParameterMap jarg1Global, long jarg2, ContextParameterMap$Iterator jarg2Global);
  public final static native void delete_ContextParameterMap(long jarg1);
  /**
   * Same optional pattern as `OptionalInt`, but holding a native `ContextParameterValidate` object
   * instead of a primitive.
   */
  public final static native long new_OptionalContextParameterValidate__SWIG_0();
  public final static native long new_OptionalContextParameterValidate__SWIG_1(long jarg1, ContextParameterValidate jarg1Global);
  public final static native long OptionalContextParameterValidate_value(long jarg1, OptionalContextParameterValidate jarg1Global);
  public final static native boolean OptionalContextParameterValidate_has_value(long jarg1, OptionalContextParameterValidate jarg1Global);
  public final static native void delete_OptionalContextParameterValidate(long jarg1);
  public final static native long new_PortrayalCatalogViewingGroupLayerEntryMap__SWIG_0();
  public final static native long new_PortrayalCatalogViewingGroupLayerEntryMap__SWIG_1(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global);
  public final static native long PortrayalCatalogViewingGroupLayerEntryMap_Iterator_getNextUnchecked(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg1Global);
  public final static native boolean PortrayalCatalogViewingGroupLayerEntryMap_Iterator_isNot(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg1Global, long jarg2, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg2Global);
  public final static native String PortrayalCatalogViewingGroupLayerEntryMap_Iterator_getKey(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg1Global);
  public final static native long PortrayalCatalogViewingGroupLayerEntryMap_Iterator_getValue(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg1Global);
  public final static native void PortrayalCatalogViewingGroupLayerEntryMap_Iterator_setValue(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg1Global, long jarg2, PortrayalCatalogViewingGroupLayerEntry jarg2Global);
  public final static native void delete_PortrayalCatalogViewingGroupLayerEntryMap_Iterator(long jarg1);
  public final static native boolean PortrayalCatalogViewingGroupLayerEntryMap_isEmpty(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global);
  public final static native void PortrayalCatalogViewingGroupLayerEntryMap_clear(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global);
  public final static native long PortrayalCatalogViewingGroupLayerEntryMap_find(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global, String jarg2);
  public final static native long PortrayalCatalogViewingGroupLayerEntryMap_begin(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global);
  public final static native long PortrayalCatalogViewingGroupLayerEntryMap_end(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global);
  public final static native int PortrayalCatalogViewingGroupLayerEntryMap_sizeImpl(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global);
  public final static native boolean PortrayalCatalogViewingGroupLayerEntryMap_containsImpl(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global, String jarg2);
  public final static native void PortrayalCatalogViewingGroupLayerEntryMap_putUnchecked(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global, String jarg2, long jarg3, PortrayalCatalogViewingGroupLayerEntry jarg3Global);
  public final static native void PortrayalCatalogViewingGroupLayerEntryMap_removeUnchecked(long jarg1, PortrayalCatalogViewingGroupLayerEntryMap jarg1Global, long jarg2, PortrayalCatalogViewingGroupLayerEntryMap.Iterator jarg2Global);
  public final static native void delete_PortrayalCatalogViewingGroupLayerEntryMap(long jarg1);
  public final static native long new_PortrayalCatalogDisplayModeEntryMap__SWIG_0();
  public final static native long new_PortrayalCatalogDisplayModeEntryMap__SWIG_1(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global);
  public final static native long PortrayalCatalogDisplayModeEntryMap_Iterator_getNextUnchecked(long jarg1, PortrayalCatalogDisplayModeEntryMap.Iterator jarg1Global);
  public final static native boolean PortrayalCatalogDisplayModeEntryMap_Iterator_isNot(long jarg1, PortrayalCatalogDisplayModeEntryMap.Iterator jarg1Global, long jarg2, PortrayalCatalogDisplayModeEntryMap.Iterator jarg2Global);
  public final static native String PortrayalCatalogDisplayModeEntryMap_Iterator_getKey(long jarg1, PortrayalCatalogDisplayModeEntryMap.Iterator jarg1Global);
  public final static native long PortrayalCatalogDisplayModeEntryMap_Iterator_getValue(long jarg1, PortrayalCatalogDisplayModeEntryMap.Iterator jarg1Global);
  public final static native void PortrayalCatalogDisplayModeEntryMap_Iterator_setValue(long jarg1, PortrayalCatalogDisplayModeEntryMap.Iterator jarg1Global, long jarg2, PortrayalCatalogDisplayModeEntry jarg2Global);
  public final static native void delete_PortrayalCatalogDisplayModeEntryMap_Iterator(long jarg1);
  public final static native boolean PortrayalCatalogDisplayModeEntryMap_isEmpty(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global);
  public final static native void PortrayalCatalogDisplayModeEntryMap_clear(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global);
  public final static native long PortrayalCatalogDisplayModeEntryMap_find(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global, String jarg2);
  public final static native long PortrayalCatalogDisplayModeEntryMap_begin(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global);
  public final static native long PortrayalCatalogDisplayModeEntryMap_end(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global);
  public final static native int PortrayalCatalogDisplayModeEntryMap_sizeImpl(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global);
  public final static native boolean PortrayalCatalogDisplayModeEntryMap_containsImpl(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global, String jarg2);
  public final static native void PortrayalCatalogDisplayModeEntryMap_putUnchecked(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global, String jarg2, long jarg3, PortrayalCatalogDisplayModeEntry jarg3Global);
  public final static native void PortrayalCatalogDisplayModeEntryMap_removeUnchecked(long jarg1, PortrayalCatalogDisplayModeEntryMap jarg1Global, long jarg2, PortrayalCatalogDisplayModeEntryMap.Iterator jarg2Global);
  public final static native void delete_PortrayalCatalogDisplayModeEntryMap(long jarg1);
  public final static native long new_PortrayalCatalogDisplayPlaneEntryMap__SWIG_0();
  public final static native long new_PortrayalCatalogDisplayPlaneEntryMap__SWIG_1(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global);
  public final static native long PortrayalCatalogDisplayPlaneEntryMap_Iterator_getNextUnchecked(long jarg1, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg1Global);
  public final static native boolean PortrayalCatalogDisplayPlaneEntryMap_Iterator_isNot(long jarg1, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg1Global, long jarg2, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg2Global);
  public final static native String PortrayalCatalogDisplayPlaneEntryMap_Iterator_getKey(long jarg1, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg1Global);
  public final static native long PortrayalCatalogDisplayPlaneEntryMap_Iterator_getValue(long jarg1, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg1Global);
  public final static native void PortrayalCatalogDisplayPlaneEntryMap_Iterator_setValue(long jarg1, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg1Global, long jarg2, PortrayalCatalogDisplayPlaneEntry jarg2Global);
  public final static native void delete_PortrayalCatalogDisplayPlaneEntryMap_Iterator(long jarg1);
  public final static native boolean PortrayalCatalogDisplayPlaneEntryMap_isEmpty(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global);
  public final static native void PortrayalCatalogDisplayPlaneEntryMap_clear(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global);
  public final static native long PortrayalCatalogDisplayPlaneEntryMap_find(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global, String jarg2);
  public final static native long PortrayalCatalogDisplayPlaneEntryMap_begin(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global);
  public final static native long PortrayalCatalogDisplayPlaneEntryMap_end(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global);
  public final static native int PortrayalCatalogDisplayPlaneEntryMap_sizeImpl(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global);
  public final static native boolean PortrayalCatalogDisplayPlaneEntryMap_containsImpl(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global, String jarg2);
  public final static native void PortrayalCatalogDisplayPlaneEntryMap_putUnchecked(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global, String jarg2, long jarg3, PortrayalCatalogDisplayPlaneEntry jarg3Global);
  public final static native void PortrayalCatalogDisplayPlaneEntryMap_removeUnchecked(long jarg1, PortrayalCatalogDisplayPlaneEntryMap jarg1Global, long jarg2, PortrayalCatalogDisplayPlaneEntryMap.Iterator jarg2Global);
  public final static native void delete_PortrayalCatalogDisplayPlaneEntryMap(long jarg1);
  /**
   * Field accessors follow the `Type_field_set` / `Type_field_get` pattern. Struct-valued getters
   * return a native address rather than a Java value.
   */
  public final static native void Color_token_set(long jarg1, Color jarg1Global, String jarg2);
  public final static native String Color_token_get(long jarg1, Color jarg1Global);
  public final static native void Color_name_set(long jarg1, Color jarg1Global, String jarg2);
  public final static native String Color_name_get(long jarg1, Color jarg1Global);
  public final static native void Color_description_set(long jarg1, Color jarg1Global, String jarg2);
  public final static native String Color_description_get(long jarg1, Color jarg1Global);
  public final static native long new_Color();
  public final static native void delete_Color(long jarg1);
  public final static native void PaletteItem_token_set(long jarg1, PaletteItem jarg1Global, String jarg2);
  public final static native String PaletteItem_token_get(long jarg1, PaletteItem jarg1Global);
  public final static native void PaletteItem_x_set(long jarg1, PaletteItem jarg1Global, float jarg2);
  public final static native float PaletteItem_x_get(long jarg1, PaletteItem jarg1Global);
  public final static native void PaletteItem_y_set(long jarg1, PaletteItem jarg1Global, float jarg2);
  public final static native float PaletteItem_y_get(long jarg1, PaletteItem jarg1Global);
  public final static native void PaletteItem_L_set(long jarg1, PaletteItem jarg1Global, long jarg2);
  public final static native long PaletteItem_L_get(long jarg1, PaletteItem jarg1Global);
  public final static native void PaletteItem_red_set(long jarg1, PaletteItem jarg1Global, long jarg2);
  public final static native long PaletteItem_red_get(long jarg1, PaletteItem jarg1Global);
  public final static native void PaletteItem_green_set(long jarg1, PaletteItem jarg1Global, long jarg2);
  public final static native long PaletteItem_green_get(long jarg1, PaletteItem jarg1Global);
  public final static native void PaletteItem_blue_set(long jarg1, PaletteItem jarg1Global, long jarg2);
  public final static native long PaletteItem_blue_get(long jarg1, PaletteItem jarg1Global);
  public final static native long new_PaletteItem();
  public final static native void delete_PaletteItem(long jarg1);
  public final static native void Palette_name_set(long jarg1, Palette jarg1Global, String jarg2);
  public final static native String Palette_name_get(long jarg1, Palette jarg1Global);
  public final static native void Palette_css_set(long jarg1, Palette jarg1Global, String jarg2);
  public final static native String Palette_css_get(long jarg1, Palette jarg1Global);
  /**
   * Replaces the palette's item map with the contents of the map at `jarg2`.
   */
  public final static native void Palette_items_set(long jarg1, Palette jarg1Global, long jarg2, PaletteItemMap jarg2Global);
  public final static native long Palette_items_get(long jarg1, Palette jarg1Global);
  public final static native long new_Palette();
  public final static native void delete_Palette(long jarg1);
  public final static native void ColorProfile_colors_set(long jarg1, ColorProfile jarg1Global, long jarg2, ColorMap jarg2Global);
  public final static native long ColorProfile_colors_get(long jarg1, ColorProfile jarg1Global);
  public final static native void ColorProfile_palettes_set(long jarg1, ColorProfile jarg1Global, long jarg2, PaletteMap jarg2Global);
  public final static native long ColorProfile_palettes_get(long jarg1, ColorProfile jarg1Global);
  public final static native long new_ColorProfile();
  /**
   * Static factory: builds a `ColorProfile` from the string argument and returns the address of
   * the new native object.
   */
  public final static native long ColorProfile_load(String jarg1);
  public final static native void delete_ColorProfile(long jarg1);
  public final static native void LineStyleDash_start_set(long jarg1, LineStyleDash jarg1Global, float jarg2);
  public final static native float LineStyleDash_start_get(long jarg1, LineStyleDash jarg1Global);
  public final static native void LineStyleDash_length_set(long jarg1, LineStyleDash jarg1Global, float jarg2);
  public final static native float LineStyleDash_length_get(long jarg1, LineStyleDash jarg1Global);
  public final static native long new_LineStyleDash();
  public final static native void delete_LineStyleDash(long jarg1);
  public final static native void LineStyleSymbol_reference_set(long jarg1, LineStyleSymbol jarg1Global, String jarg2);
  public final static native String LineStyleSymbol_reference_get(long jarg1, LineStyleSymbol jarg1Global);
  public final static native void LineStyleSymbol_position_set(long jarg1, LineStyleSymbol jarg1Global, float jarg2);
  public final static native float LineStyleSymbol_position_get(long jarg1, LineStyleSymbol jarg1Global);
  public final static native long new_LineStyleSymbol();
  public final static native void delete_LineStyleSymbol(long jarg1);
  public final static native void LineStyle_offset_set(long jarg1, LineStyle jarg1Global, float jarg2);
  public final static native float LineStyle_offset_get(long jarg1, LineStyle jarg1Global);
  public final static native void LineStyle_intervalLength_set(long jarg1, LineStyle jarg1Global, float jarg2);
  public final static native float LineStyle_intervalLength_get(long jarg1, LineStyle jarg1Global);
  public final static native void LineStyle_width_set(long jarg1, LineStyle jarg1Global, float jarg2);
  public final static native float LineStyle_width_get(long jarg1, LineStyle jarg1Global);
  public final static native void LineStyle_color_set(long jarg1, LineStyle jarg1Global, String jarg2);
  public final static native String LineStyle_color_get(long jarg1, LineStyle jarg1Global);
  public final static native void LineStyle_dashes_set(long jarg1, LineStyle jarg1Global, long jarg2, LineStyleDashVector jarg2Global);
  public final static native long LineStyle_dashes_get(long jarg1, LineStyle jarg1Global);
  public final static native void LineStyle_symbols_set(long jarg1, LineStyle jarg1Global, long jarg2, LineStyleSymbolVector jarg2Global);
  public final static native long LineStyle_symbols_get(long jarg1, LineStyle jarg1Global);
  public final static native long new_LineStyle();
  public final static native long LineStyle_load(String jarg1);
  public final static native void delete_LineStyle(long jarg1);
  public final static native void AreaFill_areaCRS_set(long jarg1, AreaFill jarg1Global, String jarg2);
  public final static native String AreaFill_areaCRS_get(long jarg1, AreaFill jarg1Global);
  public final static native void AreaFill_symbol_set(long jarg1, AreaFill jarg1Global, String jarg2);
  public final static native String AreaFill_symbol_get(long jarg1, AreaFill jarg1Global);
  public final static native void AreaFill_v1x_set(long jarg1, AreaFill jarg1Global, float jarg2);
  public final static native float AreaFill_v1x_get(long jarg1, AreaFill jarg1Global);
  public final static native void AreaFill_v1y_set(long jarg1, AreaFill jarg1Global, float jarg2);
  public final static native float AreaFill_v1y_get(long jarg1, AreaFill jarg1Global);
  public final static native void AreaFill_v2x_set(long jarg1, AreaFill jarg1Global, float jarg2);
  public final static native float AreaFill_v2x_get(long jarg1, AreaFill jarg1Global);
  public final static native void AreaFill_v2y_set(long jarg1, AreaFill jarg1Global, float jarg2);
  public final static native float AreaFill_v2y_get(long jarg1, AreaFill jarg1Global);
  public final static native long new_AreaFill();
  public final static native long AreaFill_load(String jarg1);
  public final static native void delete_AreaFill(long jarg1);
  public final static native void ContextParameterDescription_name_set(long jarg1, ContextParameterDescription jarg1Global, String jarg2);
  public final static native String ContextParameterDescription_name_get(long jarg1, ContextParameterDescription jarg1Global);
  public final static native void ContextParameterDescription_description_set(long jarg1, ContextParameterDescription jarg1Global, String jarg2);
  public final static native String ContextParameterDescription_description_get(long jarg1, ContextParameterDescription jarg1Global);
  public final static native void ContextParameterDescription_language_set(long jarg1, ContextParameterDescription jarg1Global, String jarg2);
  public final static native String ContextParameterDescription_language_get(long jarg1, ContextParameterDescription jarg1Global);
  public final static native long new_ContextParameterDescription();
  public final static native void delete_ContextParameterDescription(long jarg1);
  /**
   * `regex` and `xpath` are optional strings, so they are exchanged as `OptionalString` objects.
   * The owning wrapper is passed along to keep it alive.
   */
  public final static native void ContextParameterValidate_regex_set(long jarg1, ContextParameterValidate jarg1Global, long jarg2, OptionalString jarg2Global);
  public final static native long ContextParameterValidate_regex_get(long jarg1, ContextParameterValidate jarg1Global);
  public final static native void ContextParameterValidate_xpath_set(long jarg1, ContextParameterValidate jarg1Global, long jarg2, OptionalString jarg2Global);
  public final static native long ContextParameterValidate_xpath_get(long jarg1, ContextParameterValidate jarg1Global);
  public final static native void ContextParameterValidate_errorMessage_set(long jarg1, ContextParameterValidate jarg1Global, String jarg2);
  public final static native String ContextParameterValidate_errorMessage_get(long jarg1, ContextParameterValidate jarg1Global);
  public final static native long new_ContextParameterValidate();
  public final static native void delete_ContextParameterValidate(long jarg1);
  public final static native void ContextParameter_id_set(long jarg1, ContextParameter jarg1Global, String jarg2);
  public final static native String ContextParameter_id_get(long jarg1, ContextParameter jarg1Global);
  public final static native void ContextParameter_enable_set(long jarg1, ContextParameter jarg1Global, long jarg2, OptionalString jarg2Global);
  public final static native long ContextParameter_enable_get(long jarg1, ContextParameter jarg1Global);
  public final static native void ContextParameter_description_set(long jarg1, ContextParameter jarg1Global, long jarg2, ContextParameterDescription jarg2Global);
  public final static native long ContextParameter_description_get(long jarg1, ContextParameter jarg1Global);
  public final static native void ContextParameter_type_set(long jarg1, ContextParameter jarg1Global, String jarg2);
  public final static native String ContextParameter_type_get(long jarg1, ContextParameter jarg1Global);
  public final static native void ContextParameter_defaultValue_set(long jarg1, ContextParameter jarg1Global, String jarg2);
  public final static native String ContextParameter_defaultValue_get(long jarg1, ContextParameter jarg1Global);
  public final static native void ContextParameter_validate_set(long jarg1, ContextParameter jarg1Global, long jarg2, OptionalContextParameterValidate jarg2Global);
  public final static native long ContextParameter_validate_get(long jarg1, ContextParameter jarg1Global);
  public final static native long new_ContextParameter();
  public final static native void delete_ContextParameter(long jarg1);
  public final static native void PortrayalCatalogEntry_id_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2);
  public final static native String PortrayalCatalogEntry_id_get(long jarg1, PortrayalCatalogEntry jarg1Global);
  public final static native void PortrayalCatalogEntry_name_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2);
  public final static native String PortrayalCatalogEntry_name_get(long jarg1, PortrayalCatalogEntry jarg1Global);
  public final static native void PortrayalCatalogEntry_description_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2);
  public final static native String PortrayalCatalogEntry_description_get(long jarg1, PortrayalCatalogEntry jarg1Global);
  public final static native void PortrayalCatalogEntry_language_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2);
  public final static native String PortrayalCatalogEntry_language_get(long jarg1, PortrayalCatalogEntry jarg1Global);
  public final static native void PortrayalCatalogEntry_fileName_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2);
  public final static native String PortrayalCatalogEntry_fileName_get(long jarg1, PortrayalCatalogEntry jarg1Global);
  public final static native void PortrayalCatalogEntry_fileType_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2);
  public final static native String PortrayalCatalogEntry_fileType_get(long jarg1, PortrayalCatalogEntry jarg1Global);
  public final static native void PortrayalCatalogEntry_fileFormat_set(long jarg1, PortrayalCatalogEntry jarg1Global, String jarg2);
  public final static native String PortrayalCatalogEntry_fileFormat_get(long jarg1, PortrayalCatalogEntry jarg1Global);
  public final static native long new_PortrayalCatalogEntry();
  public final static native void delete_PortrayalCatalogEntry(long jarg1);
  public final static native void PortrayalCatalogRuleEntry_ruleType_set(long jarg1, PortrayalCatalogRuleEntry jarg1Global, String jarg2);
  public final static native String PortrayalCatalogRuleEntry_ruleType_get(long jarg1, PortrayalCatalogRuleEntry jarg1Global);
  public final static native long new_PortrayalCatalogRuleEntry();
  public final static native void delete_PortrayalCatalogRuleEntry(long jarg1);
  public final static native void PortrayalCatalogViewingGroupLayerEntry_viewingGroups_set(long jarg1, PortrayalCatalogViewingGroupLayerEntry jarg1Global, long jarg2, StringVector jarg2Global);
  public final static native long PortrayalCatalogViewingGroupLayerEntry_viewingGroups_get(long jarg1, PortrayalCatalogViewingGroupLayerEntry jarg1Global);
  public final static native long new_PortrayalCatalogViewingGroupLayerEntry();
  public final static native void delete_PortrayalCatalogViewingGroupLayerEntry(long jarg1);
  public final static native void PortrayalCatalogDisplayModeEntry_viewingGroupLayers_set(long jarg1, PortrayalCatalogDisplayModeEntry jarg1Global, long jarg2, StringVector jarg2Global);
  public final static native long PortrayalCatalogDisplayModeEntry_viewingGroupLayers_get(long jarg1, PortrayalCatalogDisplayModeEntry jarg1Global);
  public final static native long new_PortrayalCatalogDisplayModeEntry();
  public final static native void delete_PortrayalCatalogDisplayModeEntry(long jarg1);
  public final static native void PortrayalCatalogDisplayPlaneEntry_order_set(long jarg1, PortrayalCatalogDisplayPlaneEntry jarg1Global, String jarg2);
  public final static native String PortrayalCatalogDisplayPlaneEntry_order_get(long jarg1, PortrayalCatalogDisplayPlaneEntry jarg1Global);
  public final static native long new_PortrayalCatalogDisplayPlaneEntry();
  public final static native void delete_PortrayalCatalogDisplayPlaneEntry(long jarg1);
  /**
   * Two constructors: one takes a string argument, the other takes none.
   */
  public final static native long new_PortrayalCatalog__SWIG_0(String jarg1);
  public final static native long new_PortrayalCatalog__SWIG_1();
  /**
   * Single-item lookups by id. Each returns a native address.
   */
  public final static native long PortrayalCatalog_getSymbol(long jarg1, PortrayalCatalog jarg1Global, String jarg2);
  public final static native long PortrayalCatalog_getStyleSheet(long jarg1, PortrayalCatalog jarg1Global, String jarg2);
  public final static native long PortrayalCatalog_getLineStyle(long jarg1, PortrayalCatalog jarg1Global, String jarg2);
  public final static native long PortrayalCatalog_getAreaFill(long jarg1, PortrayalCatalog jarg1Global, String jarg2);
  public final static native long PortrayalCatalog_getRule(long jarg1, PortrayalCatalog jarg1Global, String jarg2);
  /**
   * Bulk getters: each returns the address of a whole native collection.
   */
  public final static native long PortrayalCatalog_getSymbols(long jarg1, PortrayalCatalog jarg1Global);
  public final static native long PortrayalCatalog_getStyleSheets(long jarg1, PortrayalCatalog jarg1Global);
  public final static native long PortrayalCatalog_getLineStyles(long jarg1, PortrayalCatalog jarg1Global);
  public final static native long PortrayalCatalog_getAreaFills(long jarg1, PortrayalCatalog jarg1Global);
  public final static native long PortrayalCatalog_getViewingGroups(long jarg1, PortrayalCatalog jarg1Global);
  public final static native long PortrayalCatalog_getViewingGroupLayers(long jarg1, PortrayalCatalog jarg1Global);
  public final static native long PortrayalCatalog_getDisplayModes(long jarg1, PortrayalCatalog jarg1Global);
  public final static native long PortrayalCatalog_getDisplayPlanes(long jarg1, PortrayalCatalog jarg1Global);
  public final static native long PortrayalCatalog_getContextParameters(long jarg1, PortrayalCatalog jarg1Global);
  public final static native void delete_PortrayalCatalog(long jarg1);
  public final static native void delete_ADrawingInstructionCollector(long jarg1);
  /**
   * Pure dispatch through the director. There is no `SwigExplicit` twin, so a Java subclass has to
   * implement `draw` itself.
   */
  public final static native void ADrawingInstructionCollector_draw(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2, long jarg3, StringVector jarg3Global, long jarg4, StringVector jarg4Global);
  public final static native void ADrawingInstructionCollector_error(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2);
  /**
   * The `SwigExplicit` variants call the C++ base-class implementation directly instead of
   * dispatching through the director. A Java override that wants the default behaviour must use
   * these. Calling the plain `error` from inside the override would route back to Java and recurse
   * without end. The same applies to the `warn`, `info`, `debug` and `trace` pairs below.
   */
  public final static native void ADrawingInstructionCollector_errorSwigExplicitADrawingInstructionCollector(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2);
  public final static native void ADrawingInstructionCollector_warn(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2);
  public final static native void ADrawingInstructionCollector_warnSwigExplicitADrawingInstructionCollector(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2);
  public final static native void ADrawingInstructionCollector_info(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2);
  public final static native void ADrawingInstructionCollector_infoSwigExplicitADrawingInstructionCollector(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2);
  public final static native void ADrawingInstructionCollector_debug(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2);
  public final static native void ADrawingInstructionCollector_debugSwigExplicitADrawingInstructionCollector(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2);
  public final static native void ADrawingInstructionCollector_trace(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2);
  public final static native void ADrawingInstructionCollector_traceSwigExplicitADrawingInstructionCollector(long jarg1, ADrawingInstructionCollector jarg1Global, String jarg2);
  public final static native long new_ADrawingInstructionCollector();
  /**
   * Binds a Java subclass instance to its C++ director object at `cptr`, so that virtual calls
   * made in C++ reach the Java overrides. `mem_own` says whether the Java side will delete the
   * native object. `weak_global` makes the native side hold only a weak reference to `obj`, so the
   * Java object can still be collected.
   */
  public final static native void ADrawingInstructionCollector_director_connect(ADrawingInstructionCollector obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Moves ownership between the two sides. `take_or_release` chooses whether the native side holds
   * the Java object strongly or weakly. This must agree with `mem_own`, or the object is deleted
   * twice or never.
   */
  public final static native void ADrawingInstructionCollector_change_ownership(ADrawingInstructionCollector obj, long cptr, boolean take_or_release);
  /**
   * The evaluator is built over the native `DataSet` at `jarg1`. The `DataSet` wrapper is passed
   * along so it is not collected during construction.
   */
  public final static native long new_RuleEvaluator(long jarg1, DataSet jarg1Global);
  public final static native void delete_RuleEvaluator(long jarg1);
  public final static native void RuleEvaluator_setContextParameter(long jarg1, RuleEvaluator jarg1Global, String jarg2, String jarg3);
  /**
   * `jarg2` is passed without a wrapper, so nothing here keeps its Java owner alive. The caller
   * must hold a reference to that object until the call returns.
   */
  public final static native void RuleEvaluator_evaluate(long jarg1, RuleEvaluator jarg1Global, long jarg2, long jarg3, ADrawingInstructionCollector jarg3Global);
  /**
   * A static native counter with no instance argument. It reports the count kept on the C++ side,
   * not a count of Java wrappers.
   */
  public final static native int RuleEvaluator_getInstanceCount();
  /**
   * The upcast methods turn a derived-class address into the base-class address. With C++
   * inheritance the two can differ, so a derived pointer must go through this before being used as
   * its base type. Casting the `long` directly would be wrong.
   */
  public final static native long PortrayalCatalogRuleEntry_SWIGUpcast(long jarg1);
  public final static native long PortrayalCatalogViewingGroupLayerEntry_SWIGUpcast(long jarg1);
  public final static native long PortrayalCatalogDisplayModeEntry_SWIGUpcast(long jarg1);
  public final static native long PortrayalCatalogDisplayPlaneEntry_SWIGUpcast(long jarg1);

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
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
