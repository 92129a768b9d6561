/*
 * Wraps a native product specification record whose six string fields (name, version, date,
 * product identifier, number and compliancy category) are read and written through
 * S100_ExchangeCatalogDecoderJNI using the address in swigCPtr. No getter caches anything, so each
 * one returns whatever the native record holds at that moment. The no-argument constructor
 * allocates a native record that this wrapper owns, and delete frees it once. There is no
 * swigRelease here; ownership can instead be switched with swigSetCMemOwn.
 */
package com.luciad.internal.format.s101.model;

public class ProductSpecification {
    private transient long swigCPtr;
    private transient boolean swigCMemOwn;

    /**
     * With cMemoryOwn false, the wrapper only borrows the record, and delete will not free it.
     */
    protected ProductSpecification(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(ProductSpecification obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("unused")
    protected void swigSetCMemOwn(boolean own) {
        this.swigCMemOwn = own;
    }

    /**
     * Repeat calls do nothing because swigCPtr is already 0, and the flag is cleared before the
     * native free.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                S100_ExchangeCatalogDecoderJNI.delete_ProductSpecification(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setName(String value) {
        S100_ExchangeCatalogDecoderJNI.ProductSpecification_name_set(swigCPtr, this, value);
    }

    public String getName() {
        return S100_ExchangeCatalogDecoderJNI.ProductSpecification_name_get(swigCPtr, this);
    }

    public void setVersion(String value) {
        S100_ExchangeCatalogDecoderJNI.ProductSpecification_version_set(swigCPtr, this, value);
    }

    public String getVersion() {
        return S100_ExchangeCatalogDecoderJNI.ProductSpecification_version_get(swigCPtr, this);
    }

    public void setDate(String value) {
        S100_ExchangeCatalogDecoderJNI.ProductSpecification_date_set(swigCPtr, this, value);
    }

    public String getDate() {
        return S100_ExchangeCatalogDecoderJNI.ProductSpecification_date_get(swigCPtr, this);
    }

    public void setProductIdentifier(String value) {
        S100_ExchangeCatalogDecoderJNI.ProductSpecification_productIdentifier_set(swigCPtr, this, value);
    }

    public String getProductIdentifier() {
        return S100_ExchangeCatalogDecoderJNI.ProductSpecification_productIdentifier_get(swigCPtr, this);
    }

    public void setNumber(String value) {
        S100_ExchangeCatalogDecoderJNI.ProductSpecification_number_set(swigCPtr, this, value);
    }

    public String getNumber() {
        return S100_ExchangeCatalogDecoderJNI.ProductSpecification_number_get(swigCPtr, this);
    }

    public void setCompliancyCategory(String value) {
        S100_ExchangeCatalogDecoderJNI.ProductSpecification_compliancyCategory_set(swigCPtr, this, value);
    }

    public String getCompliancyCategory() {
        return S100_ExchangeCatalogDecoderJNI.ProductSpecification_compliancyCategory_get(swigCPtr, this);
    }

    public ProductSpecification() {
        this(S100_ExchangeCatalogDecoderJNI.new_ProductSpecification(), true);
    }

}
