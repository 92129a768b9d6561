package com.luciad.opensearch;

import com.luciad.datamodel.TLcdDataType;

/**
 * Creates one instance of each OpenSearch data object class so that these classes get loaded.
 */
class OpenSearchTypeLoader {

    private OpenSearchTypeLoader() {
    }

    /**
     * A null type is passed because these objects only serve to load and initialize their classes
     * and are then discarded.
     */
    static void initializeTypes() {
        // instantiate each OpenSearch data object class
        new OpenSearchImage((TLcdDataType) null);
        new OpenSearchUrl((TLcdDataType) null);
        new OpenSearchDescription((TLcdDataType) null);
        new OpenSearchQuery((TLcdDataType) null);
    }
}
