package com.luciad.opensearch;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Implementation of the OpenSearchDescription_Image data type in the OpenSearch data model.
 */
public class OpenSearchImage extends TLcdDataObject {

    /**
     * The OpenSearchDescription_Image_height property in the OpenSearchDescription_Image data type.
     */
    public static final TLcdDataProperty HEIGHT_PROPERTY;

    /**
     * The OpenSearchDescription_Image_type property in the OpenSearchDescription_Image data type.
     */
    public static final TLcdDataProperty TYPE_PROPERTY;

    /**
     * The OpenSearchDescription_Image_width property in the OpenSearchDescription_Image data type.
     */
    public static final TLcdDataProperty WIDTH_PROPERTY;

    static {
        // Indices 0 to 2 follow the addProperty order for the image type.
        HEIGHT_PROPERTY =
                OpenSearchModel.IMAGE_TYPE.getDeclaredProperties().get(0);
        TYPE_PROPERTY =
                OpenSearchModel.IMAGE_TYPE.getDeclaredProperties().get(1);
        WIDTH_PROPERTY =
                OpenSearchModel.IMAGE_TYPE.getDeclaredProperties().get(2);
    }

    /**
     * Creates a new instance of the OpenSearchDescription_Image data type.
     */
    public OpenSearchImage() {
        this(OpenSearchModel.IMAGE_TYPE);
    }

    /**
     * Creates a new instance of the specified data type.
     * This implementation is only guaranteed to work for the OpenSearchDescription_Image data type.
     * Please use {@link #OpenSearchImage()} for a clean API.
     *
     * @param type The OpenSearchDescription_Image data type.
     */
    public OpenSearchImage(TLcdDataType type) {
        super(type);
    }

    /**
     * Returns the value of the OpenSearchDescription_Image_height property in this object.
     *
     * @return The value of the OpenSearchDescription_Image_height property in this object.
     */
    public Long getHeight() {
        return (Long) getValue(HEIGHT_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Image_height property in this object.
     *
     * @param height The new value of the OpenSearchDescription_Image_height property in this object.
     */
    public void setHeight(Long height) {
        setValue(HEIGHT_PROPERTY,
                 height);
    }

    /**
     * Returns the value of the OpenSearchDescription_Image_type property in this object.
     *
     * @return The value of the OpenSearchDescription_Image_type property in this object.
     */
    public String getType() {
        return (String) getValue(TYPE_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Image_type property in this object.
     *
     * @param type The new value of the OpenSearchDescription_Image_type property in this object.
     */
    public void setType(String type) {
        setValue(TYPE_PROPERTY,
                 type);
    }

    /**
     * Returns the value of the OpenSearchDescription_Image_width property in this object.
     *
     * @return The value of the OpenSearchDescription_Image_width property in this object.
     */
    public Long getWidth() {
        return (Long) getValue(WIDTH_PROPERTY);
    }

    /**
     * Sets the value of the OpenSearchDescription_Image_width property in this object.
     *
     * @param width The new value of the OpenSearchDescription_Image_width property in this object.
     */
    public void setWidth(Long width) {
        setValue(WIDTH_PROPERTY,
                 width);
    }
}
