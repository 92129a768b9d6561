package com.luciad.internal.format.s101.model;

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
  public final static native long new_OptionalInt__SWIG_0();
  public final static native long new_OptionalInt__SWIG_1(int jarg1);
  public final static native int OptionalInt_value(long jarg1, OptionalInt jarg1_);
  public final static native boolean OptionalInt_has_value(long jarg1, OptionalInt jarg1_);
  /**
   * Each delete_* call frees the native object at the address. It must be called exactly once per
   * owned object: calling it twice, or using the address afterwards, is undefined behaviour on the
   * native side.
   */
  public final static native void delete_OptionalInt(long jarg1);

  public final static native long new_OptionalUInt__SWIG_0();
  /**
   * Unsigned native values come across widened to a Java long so the full unsigned range fits
   * without turning negative.
   */
  public final static native long new_OptionalUInt__SWIG_1(long jarg1);
  public final static native long OptionalUInt_value(long jarg1, OptionalUInt jarg1_);
  public final static native boolean OptionalUInt_has_value(long jarg1, OptionalUInt jarg1_);
  public final static native void delete_OptionalUInt(long jarg1);

  public final static native long new_OptionalLong__SWIG_0();
  /**
   * OptionalLong carries a Java int, not a long, in both its constructor and its value accessor.
   * Values outside the int range cannot pass through it.
   */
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

  /**
   * The vector bindings follow one pattern. __SWIG_0 creates an empty vector, __SWIG_1 copies
   * another vector, and __SWIG_2 creates a vector with jarg1 copies of jarg2. Sizes and indices
   * are Java ints, and the do* methods are the primitives that a Java list wrapper builds on.
   */
  public final static native long new_StringVector__SWIG_0();
  public final static native long new_StringVector__SWIG_1(long jarg1, StringVector jarg1_);
  public final static native boolean StringVector_isEmpty(long jarg1, StringVector jarg1_);
  public final static native void StringVector_clear(long jarg1, StringVector jarg1_);
  public final static native long new_StringVector__SWIG_2(int jarg1, String jarg2);
  public final static native int StringVector_doCapacity(long jarg1, StringVector jarg1_);
  public final static native void StringVector_doReserve(long jarg1, StringVector jarg1_, int jarg2);
  public final static native int StringVector_doSize(long jarg1, StringVector jarg1_);
  public final static native void StringVector_doAdd__SWIG_0(long jarg1, StringVector jarg1_, String jarg2);
  /**
   * Inserts the element at the given index, shifting the elements after it. doAdd__SWIG_0 appends
   * at the end instead.
   */
  public final static native void StringVector_doAdd__SWIG_1(long jarg1, StringVector jarg1_, int jarg2, String jarg3);
  /**
   * Removes the element at the index and returns it. doSet likewise returns the element that was
   * at the index before it was replaced.
   */
  public final static native String StringVector_doRemove(long jarg1, StringVector jarg1_, int jarg2);
  public final static native String StringVector_doGet(long jarg1, StringVector jarg1_, int jarg2);
  public final static native String StringVector_doSet(long jarg1, StringVector jarg1_, int jarg2, String jarg3);
  /**
   * Removes a range of elements between two indices. Whether the end index is inclusive or
   * exclusive is decided by native code, so follow the existing wrapper's use when calling it.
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

  public final static native long new_OptionalBoundingPolygon__SWIG_0();
  public final static native long new_OptionalBoundingPolygon__SWIG_1(long jarg1, BoundingPolygon jarg1_);
  public final static native long OptionalBoundingPolygon_value(long jarg1, OptionalBoundingPolygon jarg1_);
  public final static native boolean OptionalBoundingPolygon_has_value(long jarg1, OptionalBoundingPolygon jarg1_);
  public final static native void delete_OptionalBoundingPolygon(long jarg1);

  public final static native long new_OptionalBoundingBox__SWIG_0();
  public final static native long new_OptionalBoundingBox__SWIG_1(long jarg1, BoundingBox jarg1_);
  public final static native long OptionalBoundingBox_value(long jarg1, OptionalBoundingBox jarg1_);
  public final static native boolean OptionalBoundingBox_has_value(long jarg1, OptionalBoundingBox jarg1_);
  public final static native void delete_OptionalBoundingBox(long jarg1);

  public final static native long new_OptionalDigitalSignature__SWIG_0();
  public final static native long new_OptionalDigitalSignature__SWIG_1(long jarg1, DigitalSignature jarg1_);
  public final static native long OptionalDigitalSignature_value(long jarg1, OptionalDigitalSignature jarg1_);
  public final static native boolean OptionalDigitalSignature_has_value(long jarg1, OptionalDigitalSignature jarg1_);
  public final static native void delete_OptionalDigitalSignature(long jarg1);

  public final static native long new_OptionalDataCoverage__SWIG_0();
  public final static native long new_OptionalDataCoverage__SWIG_1(long jarg1, DataCoverage jarg1_);
  public final static native long OptionalDataCoverage_value(long jarg1, OptionalDataCoverage jarg1_);
  public final static native boolean OptionalDataCoverage_has_value(long jarg1, OptionalDataCoverage jarg1_);
  public final static native void delete_OptionalDataCoverage(long jarg1);

  public final static native long new_OptionalProductSpecification__SWIG_0();
  public final static native long new_OptionalProductSpecification__SWIG_1(long jarg1, ProductSpecification jarg1_);
  public final static native long OptionalProductSpecification_value(long jarg1, OptionalProductSpecification jarg1_);
  public final static native boolean OptionalProductSpecification_has_value(long jarg1, OptionalProductSpecification jarg1_);
  public final static native void delete_OptionalProductSpecification(long jarg1);

  public final static native long new_OptionalSupportFileSpecification__SWIG_0();
  public final static native long new_OptionalSupportFileSpecification__SWIG_1(long jarg1, SupportFileSpecification jarg1_);
  public final static native long OptionalSupportFileSpecification_value(long jarg1, OptionalSupportFileSpecification jarg1_);
  public final static native boolean OptionalSupportFileSpecification_has_value(long jarg1, OptionalSupportFileSpecification jarg1_);
  public final static native void delete_OptionalSupportFileSpecification(long jarg1);

  public final static native long new_DoublePair__SWIG_0();
  public final static native long new_DoublePair__SWIG_1(double jarg1, double jarg2);
  public final static native long new_DoublePair__SWIG_2(long jarg1, DoublePair jarg1_);
  public final static native void DoublePair_first_set(long jarg1, DoublePair jarg1_, double jarg2);
  public final static native double DoublePair_first_get(long jarg1, DoublePair jarg1_);
  public final static native void DoublePair_second_set(long jarg1, DoublePair jarg1_, double jarg2);
  public final static native double DoublePair_second_get(long jarg1, DoublePair jarg1_);
  public final static native void delete_DoublePair(long jarg1);

  public final static native long new_DoublePairVector__SWIG_0();
  public final static native long new_DoublePairVector__SWIG_1(long jarg1, DoublePairVector jarg1_);
  public final static native boolean DoublePairVector_isEmpty(long jarg1, DoublePairVector jarg1_);
  public final static native void DoublePairVector_clear(long jarg1, DoublePairVector jarg1_);
  /**
   * For vectors of structures, the element is passed as an address plus its wrapper, and get,
   * remove and set return element addresses. An address returned by doGet points into the vector's
   * storage, so any later add, remove or reserve on the same vector may leave it pointing at
   * memory that has moved.
   */
  public final static native long new_DoublePairVector__SWIG_2(int jarg1, long jarg2, DoublePair jarg2_);
  public final static native int DoublePairVector_doCapacity(long jarg1, DoublePairVector jarg1_);
  public final static native void DoublePairVector_doReserve(long jarg1, DoublePairVector jarg1_, int jarg2);
  public final static native int DoublePairVector_doSize(long jarg1, DoublePairVector jarg1_);
  public final static native void DoublePairVector_doAdd__SWIG_0(long jarg1, DoublePairVector jarg1_, long jarg2, DoublePair jarg2_);
  public final static native void DoublePairVector_doAdd__SWIG_1(long jarg1, DoublePairVector jarg1_, int jarg2, long jarg3, DoublePair jarg3_);
  public final static native long DoublePairVector_doRemove(long jarg1, DoublePairVector jarg1_, int jarg2);
  public final static native long DoublePairVector_doGet(long jarg1, DoublePairVector jarg1_, int jarg2);
  public final static native long DoublePairVector_doSet(long jarg1, DoublePairVector jarg1_, int jarg2, long jarg3, DoublePair jarg3_);
  public final static native void DoublePairVector_doRemoveRange(long jarg1, DoublePairVector jarg1_, int jarg2, int jarg3);
  public final static native void delete_DoublePairVector(long jarg1);

  public final static native long new_SupportFileMetadataVector__SWIG_0();
  public final static native long new_SupportFileMetadataVector__SWIG_1(long jarg1, SupportFileMetadataVector jarg1_);
  public final static native boolean SupportFileMetadataVector_isEmpty(long jarg1, SupportFileMetadataVector jarg1_);
  public final static native void SupportFileMetadataVector_clear(long jarg1, SupportFileMetadataVector jarg1_);
  public final static native long new_SupportFileMetadataVector__SWIG_2(int jarg1, long jarg2, SupportFileMetadata jarg2_);
  public final static native int SupportFileMetadataVector_doCapacity(long jarg1, SupportFileMetadataVector jarg1_);
  public final static native void SupportFileMetadataVector_doReserve(long jarg1, SupportFileMetadataVector jarg1_, int jarg2);
  public final static native int SupportFileMetadataVector_doSize(long jarg1, SupportFileMetadataVector jarg1_);
  public final static native void SupportFileMetadataVector_doAdd__SWIG_0(long jarg1, SupportFileMetadataVector jarg1_, long jarg2, SupportFileMetadata jarg2_);
  public final static native void SupportFileMetadataVector_doAdd__SWIG_1(long jarg1, SupportFileMetadataVector jarg1_, int jarg2, long jarg3, SupportFileMetadata jarg3_);
  public final static native long SupportFileMetadataVector_doRemove(long jarg1, SupportFileMetadataVector jarg1_, int jarg2);
  public final static native long SupportFileMetadataVector_doGet(long jarg1, SupportFileMetadataVector jarg1_, int jarg2);
  public final static native long SupportFileMetadataVector_doSet(long jarg1, SupportFileMetadataVector jarg1_, int jarg2, long jarg3, SupportFileMetadata jarg3_);
  public final static native void SupportFileMetadataVector_doRemoveRange(long jarg1, SupportFileMetadataVector jarg1_, int jarg2, int jarg3);
  public final static native void delete_SupportFileMetadataVector(long jarg1);

  public final static native long new_DatasetFileMetadataVector__SWIG_0();
  public final static native long new_DatasetFileMetadataVector__SWIG_1(long jarg1, DatasetFileMetadataVector jarg1_);
  public final static native boolean DatasetFileMetadataVector_isEmpty(long jarg1, DatasetFileMetadataVector jarg1_);
  public final static native void DatasetFileMetadataVector_clear(long jarg1, DatasetFileMetadataVector jarg1_);
  public final static native long new_DatasetFileMetadataVector__SWIG_2(int jarg1, long jarg2, DatasetFileMetadata jarg2_);
  public final static native int DatasetFileMetadataVector_doCapacity(long jarg1, DatasetFileMetadataVector jarg1_);
  public final static native void DatasetFileMetadataVector_doReserve(long jarg1, DatasetFileMetadataVector jarg1_, int jarg2);
  public final static native int DatasetFileMetadataVector_doSize(long jarg1, DatasetFileMetadataVector jarg1_);
  public final static native void DatasetFileMetadataVector_doAdd__SWIG_0(long jarg1, DatasetFileMetadataVector jarg1_, long jarg2, DatasetFileMetadata jarg2_);
  public final static native void DatasetFileMetadataVector_doAdd__SWIG_1(long jarg1, DatasetFileMetadataVector jarg1_, int jarg2, long jarg3, DatasetFileMetadata jarg3_);
  public final static native long DatasetFileMetadataVector_doRemove(long jarg1, DatasetFileMetadataVector jarg1_, int jarg2);
  public final static native long DatasetFileMetadataVector_doGet(long jarg1, DatasetFileMetadataVector jarg1_, int jarg2);
  public final static native long DatasetFileMetadataVector_doSet(long jarg1, DatasetFileMetadataVector jarg1_, int jarg2, long jarg3, DatasetFileMetadata jarg3_);
  public final static native void DatasetFileMetadataVector_doRemoveRange(long jarg1, DatasetFileMetadataVector jarg1_, int jarg2, int jarg3);
  public final static native void delete_DatasetFileMetadataVector(long jarg1);

  public final static native long new_DatasetMetadataVector__SWIG_0();
  public final static native long new_DatasetMetadataVector__SWIG_1(long jarg1, DatasetMetadataVector jarg1_);
  public final static native boolean DatasetMetadataVector_isEmpty(long jarg1, DatasetMetadataVector jarg1_);
  public final static native void DatasetMetadataVector_clear(long jarg1, DatasetMetadataVector jarg1_);
  public final static native long new_DatasetMetadataVector__SWIG_2(int jarg1, long jarg2, DatasetMetadata jarg2_);
  public final static native int DatasetMetadataVector_doCapacity(long jarg1, DatasetMetadataVector jarg1_);
  public final static native void DatasetMetadataVector_doReserve(long jarg1, DatasetMetadataVector jarg1_, int jarg2);
  public final static native int DatasetMetadataVector_doSize(long jarg1, DatasetMetadataVector jarg1_);
  public final static native void DatasetMetadataVector_doAdd__SWIG_0(long jarg1, DatasetMetadataVector jarg1_, long jarg2, DatasetMetadata jarg2_);
  public final static native void DatasetMetadataVector_doAdd__SWIG_1(long jarg1, DatasetMetadataVector jarg1_, int jarg2, long jarg3, DatasetMetadata jarg3_);
  public final static native long DatasetMetadataVector_doRemove(long jarg1, DatasetMetadataVector jarg1_, int jarg2);
  public final static native long DatasetMetadataVector_doGet(long jarg1, DatasetMetadataVector jarg1_, int jarg2);
  public final static native long DatasetMetadataVector_doSet(long jarg1, DatasetMetadataVector jarg1_, int jarg2, long jarg3, DatasetMetadata jarg3_);
  public final static native void DatasetMetadataVector_doRemoveRange(long jarg1, DatasetMetadataVector jarg1_, int jarg2, int jarg3);
  public final static native void delete_DatasetMetadataVector(long jarg1);

  public final static native void DigitalSignature_certificateRef_set(long jarg1, DigitalSignature jarg1_, String jarg2);
  public final static native String DigitalSignature_certificateRef_get(long jarg1, DigitalSignature jarg1_);
  public final static native void DigitalSignature_id_set(long jarg1, DigitalSignature jarg1_, String jarg2);
  public final static native String DigitalSignature_id_get(long jarg1, DigitalSignature jarg1_);
  public final static native void DigitalSignature_signatureValue_set(long jarg1, DigitalSignature jarg1_, String jarg2);
  public final static native String DigitalSignature_signatureValue_get(long jarg1, DigitalSignature jarg1_);
  public final static native long new_DigitalSignature();
  public final static native void delete_DigitalSignature(long jarg1);

  public final static native void Identifier_identifier_set(long jarg1, Identifier jarg1_, String jarg2);
  public final static native String Identifier_identifier_get(long jarg1, Identifier jarg1_);
  public final static native void Identifier_dateTime_set(long jarg1, Identifier jarg1_, String jarg2);
  public final static native String Identifier_dateTime_get(long jarg1, Identifier jarg1_);
  public final static native long new_Identifier();
  public final static native void delete_Identifier(long jarg1);

  public final static native void ProductSpecification_name_set(long jarg1, ProductSpecification jarg1_, String jarg2);
  public final static native String ProductSpecification_name_get(long jarg1, ProductSpecification jarg1_);
  public final static native void ProductSpecification_version_set(long jarg1, ProductSpecification jarg1_, String jarg2);
  public final static native String ProductSpecification_version_get(long jarg1, ProductSpecification jarg1_);
  public final static native void ProductSpecification_date_set(long jarg1, ProductSpecification jarg1_, String jarg2);
  public final static native String ProductSpecification_date_get(long jarg1, ProductSpecification jarg1_);
  public final static native void ProductSpecification_productIdentifier_set(long jarg1, ProductSpecification jarg1_, String jarg2);
  public final static native String ProductSpecification_productIdentifier_get(long jarg1, ProductSpecification jarg1_);
  public final static native void ProductSpecification_number_set(long jarg1, ProductSpecification jarg1_, String jarg2);
  public final static native String ProductSpecification_number_get(long jarg1, ProductSpecification jarg1_);
  public final static native void ProductSpecification_compliancyCategory_set(long jarg1, ProductSpecification jarg1_, String jarg2);
  public final static native String ProductSpecification_compliancyCategory_get(long jarg1, ProductSpecification jarg1_);
  public final static native long new_ProductSpecification();
  public final static native void delete_ProductSpecification(long jarg1);

  public final static native void BoundingBox_westBoundLongitude_set(long jarg1, BoundingBox jarg1_, double jarg2);
  public final static native double BoundingBox_westBoundLongitude_get(long jarg1, BoundingBox jarg1_);
  public final static native void BoundingBox_eastBoundLongitude_set(long jarg1, BoundingBox jarg1_, double jarg2);
  public final static native double BoundingBox_eastBoundLongitude_get(long jarg1, BoundingBox jarg1_);
  public final static native void BoundingBox_northBoundLatitude_set(long jarg1, BoundingBox jarg1_, double jarg2);
  public final static native double BoundingBox_northBoundLatitude_get(long jarg1, BoundingBox jarg1_);
  public final static native void BoundingBox_southBoundLatitude_set(long jarg1, BoundingBox jarg1_, double jarg2);
  public final static native double BoundingBox_southBoundLatitude_get(long jarg1, BoundingBox jarg1_);
  public final static native long new_BoundingBox();
  public final static native void delete_BoundingBox(long jarg1);

  public final static native void BoundingPolygon_isoType_set(long jarg1, BoundingPolygon jarg1_, String jarg2);
  public final static native String BoundingPolygon_isoType_get(long jarg1, BoundingPolygon jarg1_);
  /**
   * Setting polygonCoordinates hands over the address of an existing DoublePairVector. The getter
   * returns an address inside the BoundingPolygon, valid only while that polygon lives.
   */
  public final static native void BoundingPolygon_polygonCoordinates_set(long jarg1, BoundingPolygon jarg1_, long jarg2, DoublePairVector jarg2_);
  public final static native long BoundingPolygon_polygonCoordinates_get(long jarg1, BoundingPolygon jarg1_);
  public final static native long new_BoundingPolygon();
  public final static native void delete_BoundingPolygon(long jarg1);

  /**
   * Optional fields of DataCoverage are set from and read as native optionals. An unset field
   * still returns an optional object, one whose has_value is false.
   */
  public final static native void DataCoverage_boundingPolygon_set(long jarg1, DataCoverage jarg1_, long jarg2, OptionalBoundingPolygon jarg2_);
  public final static native long DataCoverage_boundingPolygon_get(long jarg1, DataCoverage jarg1_);
  public final static native void DataCoverage_optimumDisplayScale_set(long jarg1, DataCoverage jarg1_, long jarg2, OptionalInt jarg2_);
  public final static native long DataCoverage_optimumDisplayScale_get(long jarg1, DataCoverage jarg1_);
  public final static native void DataCoverage_maximumDisplayScale_set(long jarg1, DataCoverage jarg1_, long jarg2, OptionalInt jarg2_);
  public final static native long DataCoverage_maximumDisplayScale_get(long jarg1, DataCoverage jarg1_);
  public final static native void DataCoverage_minimumDisplayScale_set(long jarg1, DataCoverage jarg1_, long jarg2, OptionalInt jarg2_);
  public final static native long DataCoverage_minimumDisplayScale_get(long jarg1, DataCoverage jarg1_);
  public final static native long new_DataCoverage();
  public final static native void delete_DataCoverage(long jarg1);

  public final static native void DatasetFileMetadata_fileName_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2);
  public final static native String DatasetFileMetadata_fileName_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_compressionFlag_set(long jarg1, DatasetFileMetadata jarg1_, boolean jarg2);
  public final static native boolean DatasetFileMetadata_compressionFlag_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_dataProtection_set(long jarg1, DatasetFileMetadata jarg1_, boolean jarg2);
  public final static native boolean DatasetFileMetadata_dataProtection_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_digitalSignatureReference_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2);
  public final static native String DatasetFileMetadata_digitalSignatureReference_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_digitalSignatureValue_set(long jarg1, DatasetFileMetadata jarg1_, long jarg2, OptionalDigitalSignature jarg2_);
  public final static native long DatasetFileMetadata_digitalSignatureValue_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_copyright_set(long jarg1, DatasetFileMetadata jarg1_, boolean jarg2);
  public final static native boolean DatasetFileMetadata_copyright_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_purpose_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2);
  public final static native String DatasetFileMetadata_purpose_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_notForNavigation_set(long jarg1, DatasetFileMetadata jarg1_, boolean jarg2);
  public final static native boolean DatasetFileMetadata_notForNavigation_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_editionNumber_set(long jarg1, DatasetFileMetadata jarg1_, int jarg2);
  public final static native int DatasetFileMetadata_editionNumber_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_updateNumber_set(long jarg1, DatasetFileMetadata jarg1_, int jarg2);
  public final static native int DatasetFileMetadata_updateNumber_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_issueDate_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2);
  public final static native String DatasetFileMetadata_issueDate_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_boundingBox_set(long jarg1, DatasetFileMetadata jarg1_, long jarg2, OptionalBoundingBox jarg2_);
  public final static native long DatasetFileMetadata_boundingBox_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_productSpecification_set(long jarg1, DatasetFileMetadata jarg1_, long jarg2, OptionalProductSpecification jarg2_);
  public final static native long DatasetFileMetadata_productSpecification_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_producerCode_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2);
  public final static native String DatasetFileMetadata_producerCode_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_encodingFormat_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2);
  public final static native String DatasetFileMetadata_encodingFormat_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_dataCoverage_set(long jarg1, DatasetFileMetadata jarg1_, long jarg2, OptionalDataCoverage jarg2_);
  public final static native long DatasetFileMetadata_dataCoverage_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_navigationPurpose_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2);
  public final static native String DatasetFileMetadata_navigationPurpose_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native void DatasetFileMetadata_filePath_set(long jarg1, DatasetFileMetadata jarg1_, String jarg2);
  public final static native String DatasetFileMetadata_filePath_get(long jarg1, DatasetFileMetadata jarg1_);
  public final static native long new_DatasetFileMetadata();
  public final static native void delete_DatasetFileMetadata(long jarg1);

  /**
   * The dataset list is exchanged as a vector address. Addresses of elements obtained through it
   * depend on the DatasetMetadata staying alive and unchanged.
   */
  public final static native void DatasetMetadata_datasetFileMetadataList_set(long jarg1, DatasetMetadata jarg1_, long jarg2, DatasetFileMetadataVector jarg2_);
  public final static native long DatasetMetadata_datasetFileMetadataList_get(long jarg1, DatasetMetadata jarg1_);
  public final static native long new_DatasetMetadata();
  public final static native void delete_DatasetMetadata(long jarg1);

  public final static native void SupportFileSpecification_name_set(long jarg1, SupportFileSpecification jarg1_, String jarg2);
  public final static native String SupportFileSpecification_name_get(long jarg1, SupportFileSpecification jarg1_);
  public final static native void SupportFileSpecification_version_set(long jarg1, SupportFileSpecification jarg1_, String jarg2);
  public final static native String SupportFileSpecification_version_get(long jarg1, SupportFileSpecification jarg1_);
  public final static native void SupportFileSpecification_date_set(long jarg1, SupportFileSpecification jarg1_, String jarg2);
  public final static native String SupportFileSpecification_date_get(long jarg1, SupportFileSpecification jarg1_);
  public final static native long new_SupportFileSpecification();
  public final static native void delete_SupportFileSpecification(long jarg1);

  public final static native void SupportFileMetadata_fileName_set(long jarg1, SupportFileMetadata jarg1_, String jarg2);
  public final static native String SupportFileMetadata_fileName_get(long jarg1, SupportFileMetadata jarg1_);
  public final static native void SupportFileMetadata_revisionStatus_set(long jarg1, SupportFileMetadata jarg1_, String jarg2);
  public final static native String SupportFileMetadata_revisionStatus_get(long jarg1, SupportFileMetadata jarg1_);
  public final static native void SupportFileMetadata_editionNumber_set(long jarg1, SupportFileMetadata jarg1_, int jarg2);
  public final static native int SupportFileMetadata_editionNumber_get(long jarg1, SupportFileMetadata jarg1_);
  public final static native void SupportFileMetadata_supportFileSpecification_set(long jarg1, SupportFileMetadata jarg1_, long jarg2, OptionalSupportFileSpecification jarg2_);
  public final static native long SupportFileMetadata_supportFileSpecification_get(long jarg1, SupportFileMetadata jarg1_);
  public final static native void SupportFileMetadata_dataType_set(long jarg1, SupportFileMetadata jarg1_, String jarg2);
  public final static native String SupportFileMetadata_dataType_get(long jarg1, SupportFileMetadata jarg1_);
  public final static native void SupportFileMetadata_compressionFlag_set(long jarg1, SupportFileMetadata jarg1_, boolean jarg2);
  public final static native boolean SupportFileMetadata_compressionFlag_get(long jarg1, SupportFileMetadata jarg1_);
  public final static native void SupportFileMetadata_digitalSignatureReference_set(long jarg1, SupportFileMetadata jarg1_, String jarg2);
  public final static native String SupportFileMetadata_digitalSignatureReference_get(long jarg1, SupportFileMetadata jarg1_);
  public final static native void SupportFileMetadata_digitalSignatureValue_set(long jarg1, SupportFileMetadata jarg1_, long jarg2, OptionalDigitalSignature jarg2_);
  public final static native long SupportFileMetadata_digitalSignatureValue_get(long jarg1, SupportFileMetadata jarg1_);
  public final static native void SupportFileMetadata_supportedResource_set(long jarg1, SupportFileMetadata jarg1_, String jarg2);
  public final static native String SupportFileMetadata_supportedResource_get(long jarg1, SupportFileMetadata jarg1_);
  public final static native void SupportFileMetadata_resourcePurpose_set(long jarg1, SupportFileMetadata jarg1_, String jarg2);
  public final static native String SupportFileMetadata_resourcePurpose_get(long jarg1, SupportFileMetadata jarg1_);
  public final static native void SupportFileMetadata_filePath_set(long jarg1, SupportFileMetadata jarg1_, String jarg2);
  public final static native String SupportFileMetadata_filePath_get(long jarg1, SupportFileMetadata jarg1_);
  public final static native long new_SupportFileMetadata();
  public final static native void delete_SupportFileMetadata(long jarg1);

  /**
   * The getters below return addresses of native sub-objects. These addresses are only meaningful
   * while the owning ExchangeCatalog is alive, so a wrapper built from them must not outlive the
   * catalog.
   */
  public final static native long ExchangeCatalog_getIdentifier(long jarg1, ExchangeCatalog jarg1_);
  public final static native long ExchangeCatalog_getProductSpecification(long jarg1, ExchangeCatalog jarg1_);
  public final static native long ExchangeCatalog_getDatasetMetadataList(long jarg1, ExchangeCatalog jarg1_);
  public final static native long ExchangeCatalog_getSupportFileMetadataList(long jarg1, ExchangeCatalog jarg1_);
  /**
   * Decodes one dataset described by the given DatasetMetadata and returns a native address. The
   * metadata wrapper is passed next to its address so it cannot be collected while the native code
   * still reads it.
   */
  public final static native long ExchangeCatalog_decodeDataSet(long jarg1, ExchangeCatalog jarg1_, long jarg2, DatasetMetadata jarg2_);
  public final static native long new_ExchangeCatalog();
  /**
   * Static call that takes no object address; it reports a count kept on the native side for
   * ExchangeCatalog instances.
   */
  public final static native int ExchangeCatalog_getInstanceCount();
  /**
   * The permit source and manufacturer key are passed as plain strings into the native catalog.
   * Call these before decodeDataSet if decoding is meant to use them.
   */
  public final static native void ExchangeCatalog_setPermitSource(long jarg1, ExchangeCatalog jarg1_, String jarg2);
  public final static native void ExchangeCatalog_setManufacturerKey(long jarg1, ExchangeCatalog jarg1_, String jarg2);
  public final static native void delete_ExchangeCatalog(long jarg1);

  /**
   * The decoder is the entry point: create it, call decode with a path string to get the address
   * of a native ExchangeCatalog, then release the decoder with delete_S100ExchangeCatalogDecoder.
   * A returned address of zero has no native object behind it and must not be wrapped as if it
   * did.
   */
  public final static native long new_S100ExchangeCatalogDecoder();
  /**
   * The long result is a raw native address, not a value. Whether the Java side owns that object
   * and must delete it is decided by the wrapper that receives it. Deleting an object the native
   * side still owns, or never deleting one the Java side owns, corrupts or leaks native memory.
   */
  public final static native long S100ExchangeCatalogDecoder_decode(long jarg1, S100ExchangeCatalogDecoder jarg1_, String jarg2);
  public final static native void delete_S100ExchangeCatalogDecoder(long jarg1);
}
