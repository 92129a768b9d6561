package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A feature type catalog for S-57 data. A feature type catalog contains
 * feature types (S57FeatureType).
 *
 * <p> A feature type catalog is normally loaded by an S57CatalogReader
 * instance, which reads a catalog containing all information on feature
 * types and their attributes.</p>
 */
public class S57FeatureTypeCatalog implements AttributeCodeTable {
    /**
     * Codes 0 to 499 go in a directly indexed array. Codes from 500 up go in a map. The array is
     * allocated in full at construction.
     */
    private static final int ARRAY_LIMIT = 500;

    /**
     * Raw maps. codesByAcronym maps String to Integer, and acronymsByCode maps Integer to String.
     */
    private final Map codesByAcronym;
    private final Map acronymsByCode;
    private S57FeatureType[] featureTypesByLowCode; // the codes of the object
    // class can be stored in a fast-access array
    private final Map<Integer, S57FeatureType> featureTypesByHighCode; // the codes of the object classes which can't be
    // stored in an array
    private TLcdDataModel dataModel;

    private S57Variant profile;

    public S57FeatureTypeCatalog() {
        codesByAcronym = new HashMap();
        acronymsByCode = new HashMap();

        featureTypesByLowCode = new S57FeatureType[ARRAY_LIMIT];
        featureTypesByHighCode = new HashMap<>();
    }

    /**
     * This S57FeatureTypeCatalog's S57 profile.
     *
     * @return One of the constant fields of S57Variant.
     * @see S57Variant
     */
    public S57Variant getProfile() {
        return profile;
    }

    /**
     * Sets this S57FeatureTypeCatalog's S57 profile.
     *
     * @param profile One of the constant fields of S57Variant.
     * @see S57Variant
     */
    void setProfile(S57Variant profile) {
        this.profile = profile;
    }

    public TLcdDataModel getDataModel() {
        return dataModel;
    }

    void setDataModel(TLcdDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Returns the sorted codes of all the S57FeatureType instances registered
     * in this S57FeatureTypeCatalog.
     *
     * @return the List of sorted codes.
     */
    public List<Integer> getSortedCodes() {
        // Built from acronymsByCode. A type registered without an acronym can be fetched with
        // getFeatureType but never appears in this list.
        ArrayList list = new ArrayList(acronymsByCode.keySet()); // the feature type
        // codes
        Collections.sort(list);

        return list;
    }

    // Implementation of AttributeCodeTable.

    @Override
    public int codeForLabel(String label) {
        Object code = codesByAcronym.get(label);
        // An unknown label yields 0, so a real code of 0 cannot be told apart from a miss.
        return code == null ? 0 : ((Integer) code).intValue();
    }

    @Override
    public String labelForCode(int code) {
        return (String) acronymsByCode.get(code);
    }

    /**
     * Returns the S57FeatureType registered with the given code in this
     * S57FeatureTypeCatalog.
     *
     * @param code the code of the requested S57FeatureType
     * @return the S57FeatureType related to the given code
     */
    public S57FeatureType getFeatureType(int code) {
        // The code must be non-negative. For example, getFeatureType(-1) takes the array branch
        // and throws ArrayIndexOutOfBoundsException. An unregistered code returns null.
        return code < ARRAY_LIMIT ?
               featureTypesByLowCode[code] :
               featureTypesByHighCode.get(code);
    }

    /**
     * A second type with the same code replaces the first for lookups by code. A negative code
     * throws, as in getFeatureType.
     */
    void register(S57FeatureType featureType) {
        // Boxed so it can serve as a map key. The comparison and array index below unbox it.
        Integer code = featureType.getCode();
        String acronym = featureType.getAcronym();

        if (acronym != null) {
            codesByAcronym.put(acronym, code);
            acronymsByCode.put(code, acronym);
        }

        if (code < ARRAY_LIMIT) {
            featureTypesByLowCode[code] = featureType;
        } else {
            featureTypesByHighCode.put(code, featureType);
        }
    }
}
