/*
 * Lets a ShapeStylePersister read shape settings that were stored under other key prefixes. Saving
 * goes straight to the delegate, so saved keys always use the delegate's own prefix; only loading
 * is changed. On load, renameKeys copies the key groups found under each polyline, polygon or
 * point prefix that has been set so they also sit under the delegate's prefix, and the delegate
 * then reads the result. The setters have to be called before loadStyle for a remapping to apply.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.lucy.util.SimpleProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * A {@link StyleCodec} wrapping a {@link ShapeStylePersister}, giving it the ability to load property keys for another prefix than
 * the prefix it normally uses.
 */
public final class PrefixedStylePersister implements StyleCodec {

  /**
   * Also supplies the target prefix through its protected getPrefix, which is reachable here
   * because both classes share a package.
   */
  private final ShapeStylePersister delegate;

  /**
   * Each alternative prefix stays null until its setter is called, and null means that shape kind
   * gets no remapping.
   */
  private String polylinePrefix = null;
  private String polygonPrefix = null;
  private String pointPrefix = null;

  public PrefixedStylePersister(ShapeStylePersister aShapeStylePersister) {
    delegate = aShapeStylePersister;
  }

  @Override
  public void saveStyle(ILcdGXYLayer aPainter, ILcdGXYPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    delegate.saveStyle(aPainter, aStyle, aPrefix, aProperties);
  }

  @Override
  public void loadStyle(ILcdGXYLayer aPainter, ILcdGXYPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    // When a remap runs it works on a new SimpleProperties filled by copyFrom, so key moves land
    // in that copy and not in the caller's object; with all prefixes null the caller's properties
    // are passed on unchanged.
    ALcyProperties newProps = renameKeys(aPrefix, aProperties);
    delegate.loadStyle(aPainter, aStyle, aPrefix, newProps);
  }

  /**
   * Steps run as polyline, polygon, then point, each on the previous result, so if two prefixes
   * both hold snapIcon. entries, the later step's values overwrite the earlier ones under the
   * delegate's key.
   */
  ALcyProperties renameKeys(String aPrefix, ALcyProperties aProperties) {
    ALcyProperties res = aProperties;
    res = remapPolylineKeys(aPrefix, res);
    res = remapPolygonKeys(aPrefix, res);
    res = remapPointKeys(aPrefix, res);
    return res;
  }

  private ALcyProperties remapPolylineKeys(String aPrefix, ALcyProperties aProperties) {
    if (polylinePrefix == null) {
      return aProperties;
    }
    SimpleProperties result = new SimpleProperties();
    result.copyFrom(aProperties);
    // Example: with caller prefix "a.", polylinePrefix "line." and delegate prefix "shape.", the
    // subset under "a.line.lineStyle." is put back under "a.shape.lineStyle." with each subset key
    // appended.
    moveKeysWithPrefix(aPrefix + polylinePrefix + "lineStyle.", aPrefix + delegate.getPrefix() + "lineStyle.", result);

    moveKeysWithPrefix(aPrefix + polylinePrefix + "snapIcon.", aPrefix + delegate.getPrefix() + "snapIcon.", result);
    return result;
  }

  private ALcyProperties remapPolygonKeys(String aPrefix, ALcyProperties aProperties) {
    if (polygonPrefix == null) {
      return aProperties;
    }
    SimpleProperties result = new SimpleProperties();
    result.copyFrom(aProperties);
    moveKeysWithPrefix(aPrefix + polygonPrefix + "lineStyle.", aPrefix + delegate.getPrefix() + "lineStyle.", result);

    moveKeysWithPrefix(aPrefix + polygonPrefix + "fillStyle.", aPrefix + delegate.getPrefix() + "fillStyle.", result);
    // filled is a single key rather than a group, so it is moved with moveBooleanKey instead of a
    // subset.
    moveBooleanKey(aPrefix + polygonPrefix + "filled", aPrefix + delegate.getPrefix() + "filled", result);

    moveKeysWithPrefix(aPrefix + polygonPrefix + "snapIcon.", aPrefix + delegate.getPrefix() + "snapIcon.", result);
    return result;
  }

  private ALcyProperties remapPointKeys(String aPrefix, ALcyProperties aProperties) {
    if (pointPrefix == null) {
      return aProperties;
    }
    SimpleProperties result = new SimpleProperties();
    result.copyFrom(aProperties);

    // Points carry icon, selection icon and snap icon groups but no line or fill keys.
    moveKeysWithPrefix(aPrefix + pointPrefix + "icon.", aPrefix + delegate.getPrefix() + "icon.", result);
    moveKeysWithPrefix(aPrefix + pointPrefix + "selectionIcon.", aPrefix + delegate.getPrefix() + "selectionIcon.", result);
    moveKeysWithPrefix(aPrefix + pointPrefix + "snapIcon.", aPrefix + delegate.getPrefix() + "snapIcon.", result);
    return result;
  }

  /**
   * Does nothing when the old key is absent, so a value already under the new key survives;
   * otherwise copies the value across and removes the old key.
   */
  private void moveBooleanKey(String aOldPrefix, String aNewPrefix, ALcyProperties aProperties) {
    if (aProperties.containsKey(aOldPrefix)) {
      aProperties.put(aNewPrefix, aProperties.get(aOldPrefix, null));
      aProperties.remove(aOldPrefix);
    }
  }

  /**
   * Takes the first remaining subset key on each pass and removes it from the subset, so the loop
   * ends once every entry has been put under aNewPrefix plus its subset key.
   */
  private void moveKeysWithPrefix(String aOldPrefix, String aNewPrefix, ALcyProperties aProperties) {
    ALcyProperties iconProps = aProperties.subset(aOldPrefix);
    while (!iconProps.isEmpty()) {
      String key = (String) iconProps.keys().next();
      aProperties.put(aNewPrefix + key, iconProps.get(key, null));
      iconProps.remove(key);
    }
  }

  public void setPolylinePrefix(String aPolylinePrefix) {
    polylinePrefix = aPolylinePrefix;
  }

  public void setPolygonPrefix(String aPolygonPrefix) {
    polygonPrefix = aPolygonPrefix;
  }

  public void setPointPrefix(String aPointPrefix) {
    pointPrefix = aPointPrefix;
  }
}
