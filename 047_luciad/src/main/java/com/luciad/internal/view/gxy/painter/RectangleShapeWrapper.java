/*
 * Presents an editable ellipse through the Ellipse API by forwarding every geometry getter and
 * setter to the wrapped shape, so edits made through the wrapper change that shape directly. When
 * the wrapped shape is also a Cache, cache reads go to it alone, while writes, removals and clears
 * go both to it and to this object's own inherited cache.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.internal.shape.shape2D.EditableEllipse;
import com.luciad.internal.shape.shape2D.Ellipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.Cache;

class RectangleShapeWrapper extends Ellipse implements Cache {

    private final EditableEllipse rectangle;
    private final Cache cacheHolder;

    RectangleShapeWrapper(EditableEllipse pRectangle) {
        rectangle = pRectangle;
        // Only a wrapped shape that is a Cache gets forwarding; otherwise cacheHolder stays null
        // and every cache call falls back to the inherited cache alone.
        cacheHolder = pRectangle instanceof Cache ? (Cache) pRectangle : null;
    }

    @Override
    public double getA() {
        return rectangle.getA();
    }

    @Override
    public void setA(double aA) {
        rectangle.setA(aA);
    }

    @Override
    public double getB() {
        return rectangle.getB();
    }

    @Override
    public void setB(double aB) {
        rectangle.setB(aB);
    }

    @Override
    public ILcd2DEditablePoint getCenterPoint() {
        return rectangle.getCenterPoint();
    }

    @Override
    public void setRotAngle(double aRotAngle) {
        rectangle.setRotAngle(aRotAngle);
    }

    @Override
    public double getRotAngle() {
        return rectangle.getRotAngle();
    }

    @Override
    public void clearCache() {
        if (cacheHolder != null) {
            cacheHolder.clearCache();
        }
        super.clearCache();
    }

    @Override
    public ILcdPoint getCenter() {
        // Returns the wrapped shape's center point, so the result reflects later moves of that
        // shape.
        return getCenterPoint();
    }


    @Override
    public Object removeCachedObject(Object aKey) {
        if (cacheHolder != null) {
            cacheHolder.removeCachedObject(aKey);
        }
        // The wrapped cache's return value is dropped; the caller gets only the inherited cache's
        // removed value.
        return super.removeCachedObject(aKey);
    }

    @Override
    public Object getCachedObject(Object aKey) {
        // When the wrapped shape caches, the inherited cache is not consulted at all, even though
        // inserts also fill it.
        if (cacheHolder != null) {
            return cacheHolder.getCachedObject(aKey);
        }
        return super.getCachedObject(aKey);
    }

    @Override
    public void insertIntoCache(Object aKey, Object aObject) {
        if (cacheHolder != null) {
            cacheHolder.insertIntoCache(aKey, aObject);
        }
        super.insertIntoCache(aKey, aObject);
    }
}
