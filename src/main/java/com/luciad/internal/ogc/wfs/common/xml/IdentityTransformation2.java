/*
 * Passes values through unchanged in both directions, so the aj.LQu to f.Lyd mapping keeps the
 * same object instead of converting it.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.Map;

class IdentityTransformation2 extends ALcdObjectTransformation {
    @Override
    public Object transform(Object aData, Map<Object, Object> aPropertyMapping) {
        return aData;
    }

    public Object invert(Object aDataModelObject, Map<Object, Object> aPropertyMapping) {
        return aDataModelObject;
    }
}
