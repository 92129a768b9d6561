/*
 * Exposes the keyword list stored at property 0 of capabilitiesBaseTypeLanguages, which is also
 * the default type. Only a getter is provided.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class KeywordsSection extends TLcdDataObject {

    public static final TLcdDataProperty KEYWORDS_PROPERTY = OwsDataModel.capabilitiesBaseTypeLanguages.getDeclaredProperties().get(0);

    public KeywordsSection() {
        this(OwsDataModel.capabilitiesBaseTypeLanguages);
    }

    public KeywordsSection(TLcdDataType dataType) {
        super(dataType);
    }

    /**
     * The cast is unchecked; the list entries are assumed to be strings.
     */
    public List<String> getKeywords() {
        return (List<String>) getValue(KEYWORDS_PROPERTY);
    }

    
}
