/*
 * Describes one section of a nested structure. On top of NamedElement's title, abstract and items,
 * it holds allowed values, an owner, data types, entries and child sections at positions 0 to 4 of
 * datasetDescriptionSummaryBaseType. Only the owner has a setter; the others are lists read
 * through unchecked casts.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class ServiceSection extends NamedElement {

    public static final TLcdDataProperty ALLOWED_VALUES_PROPERTY = OwsDataModel.datasetDescriptionSummaryBaseType.getDeclaredProperties().get(0);
    public static final TLcdDataProperty OWNER_PROPERTY = OwsDataModel.datasetDescriptionSummaryBaseType.getDeclaredProperties().get(1);
    public static final TLcdDataProperty DATA_TYPES_PROPERTY = OwsDataModel.datasetDescriptionSummaryBaseType.getDeclaredProperties().get(2);
    public static final TLcdDataProperty ENTRIES_PROPERTY = OwsDataModel.datasetDescriptionSummaryBaseType.getDeclaredProperties().get(3);
    public static final TLcdDataProperty CHILDREN_PROPERTY = OwsDataModel.datasetDescriptionSummaryBaseType.getDeclaredProperties().get(4);


    public ServiceSection() {
        this(OwsDataModel.datasetDescriptionSummaryBaseType);
    }

    public ServiceSection(TLcdDataType dataType) {
        super(dataType);
    }

    /**
     * The items are Wgs84BoundingBoxObject values.
     */
    public List<Wgs84BoundingBoxObject> getAllowedValues() {
        return (List<Wgs84BoundingBoxObject>) getValue(ALLOWED_VALUES_PROPERTY);
    }

    public CodeName getOwner() {
        return (CodeName) getValue(OWNER_PROPERTY);
    }

    public void setOwner(CodeName owner) {
        setValue(OWNER_PROPERTY, owner);
    }

    /**
     * The items are ShapeWithBounds objects, which compute their own bounds.
     */
    public List<ShapeWithBounds> getDataTypes() {
        return (List<ShapeWithBounds>) getValue(DATA_TYPES_PROPERTY);
    }

    public List<Entry> getEntries() {
        return (List<Entry>) getValue(ENTRIES_PROPERTY);
    }

    /**
     * Children are ServiceSection objects too, so sections form a tree of any depth.
     */
    public List<ServiceSection> getChildren() {
        return (List<ServiceSection>) getValue(CHILDREN_PROPERTY);
    }
}
