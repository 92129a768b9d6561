/*
 * Describes a table-backed model. It names the table and the columns for geometry, id, label,
 * description, keys and attributes, and holds the coordinate type, precision, ellipsoid and
 * bounds. DatabaseModel keeps its bounds here, and the decoder converts them for geographic
 * references. close is called by the model's dispose and after the encoder's export.
 */
package com.luciad.format.database;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFeaturedDescriptor;

public interface DatabaseDescriptor extends DataModelDescriptor, ILcdModelDescriptor, ILcdFeaturedDescriptor, Cloneable {
    void setTableName(String tableName);

    String getTableName();

    void setGeometryColumn(String column);

    String getGeometryColumn();

    void setIdColumn(String column);

    String getIdColumn();

    void setLabelColumn(String column);

    String getLabelColumn();

    void setKeyColumns(String[] columns);

    @Override
    String getFeatureName(int index);

    void setCoordinateType(int coordinateType);

    int getCoordinateType();

    void setPrecision(int precision);

    int getPrecision();

    void setEllipsoid(Ellipsoid ellipsoid);

    Ellipsoid getEllipsoid();

    void setBounds(ILcdBounds bounds);

    ILcdBounds getBounds();

    void setDescriptionColumn(String column);

    String getDescriptionColumn();

    void setAttributeColumns(String[] columns);

    String getColumnName(int index);

    String getShapeColumn();

    String getSrsColumn();

    void close();

    Object clone();
}
