package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.properties.codec.PreferenceBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Iterator;

/**
 * Custom codec to write a map shape selection to a workspace.
 */
public class ShapeListCodec implements PreferenceBinding {

  private static Logger sLogger = LoggerFactory.getLogger(ShapeListCodec.class.getName());

  private String prefix;
  private DomainContextProperty contextCodec;

  public ShapeListCodec(String aKeyPrefix) {
    // One instance is reused for every shape, with its key reset before each conversion.
    contextCodec = new DomainContextProperty("");
    prefix = aKeyPrefix;
  }

  /**
   * Performs any conversions on the properties object
   * before it is encoded by the workspace codec.
   * For every shape in the list, the domain object context property
   * is converted. Without codec, the shape list and the domain object
   * context properties are removed.
   *
   * @param aPropertyCodec the property codec
   * @param aProperties the properties
   */
  @Override
  public void convertBeforeEncode(ALcyWorkspaceCodec aPropertyCodec, ALcyProperties aProperties) {
    // The full property dump walks every key, so it is built only when trace is on.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("convertBeforeEncode: wscodec " + aPropertyCodec);
      sLogger.trace("convertBeforeEncode: prefix  " + prefix);
      sLogger.trace("convertBeforeEncode: properties before");
      for (Iterator j = aProperties.keys(); j.hasNext();) {
        String key = (String) j.next();
        sLogger.trace("  " + key + " : " + aProperties.get(key, null));
      }
    }

    // A null default separates "no list stored" from an empty list, which converts nothing.
    String[] shapeList = ShapeListUtil.getShapeList(aProperties, prefix, null);
    if (shapeList != null) {
      // Without a codec, only the list key and each context key are removed. Other per-shape keys
      // and the selected shape stay.
      if (aPropertyCodec != null) {
        for (int i = 0; i < shapeList.length; i++) {
          String name = shapeList[i];
          // Prefix tea. and Shape1 give tea.Shape1.domainObjectContext, the same key as
          // ShapeListUtil.domainObjectContextKey.
          String shapeP = prefix + name + ".";
          contextCodec.setKey(shapeP + ShapeListUtil.DOMAIN_OBJECT_CONTEXT);
          contextCodec.convertBeforeEncode(aPropertyCodec, aProperties);
        }
      } else {
        // no codec: remove the list and the domain object contexts
        aProperties.remove(ShapeListUtil.shapeListKey(prefix));
        for (int i = 0; i < shapeList.length; i++) {
          String name = shapeList[i];
          String shapeP = prefix + name + ".";
          aProperties.remove(shapeP + ShapeListUtil.DOMAIN_OBJECT_CONTEXT);
        }

      }
    } else {
      sLogger.trace("convertBeforeEncode: no shape_list available");
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("convertBeforeEncode: properties after");
      for (Iterator j = aProperties.keys(); j.hasNext();) {
        String key = (String) j.next();
        sLogger.trace("  " + key + " : " + aProperties.get(key, null));
      }
    }
  }

  /**
   * Performs any conversions on the properties object
   * after it is decoded by the workspace codec.
   * For every shape in the list, the domain object context property
   * is converted back.
   *
   * @param aPropertyCodec the property codec
   * @param aProperties the properties
   */
  @Override
  public void convertAfterDecode(ALcyWorkspaceCodec aPropertyCodec, ALcyProperties aProperties) {
    // Only contexts of shapes named in the decoded list are converted back.
    String[] shapeList = ShapeListUtil.getShapeList(aProperties, prefix, null);
    if (shapeList != null) {
      for (int i = 0; i < shapeList.length; i++) {
        String name = shapeList[i];
        String shapeP = prefix + name + ".";
        contextCodec.setKey(shapeP + ShapeListUtil.DOMAIN_OBJECT_CONTEXT);
        contextCodec.convertAfterDecode(aPropertyCodec, aProperties);
      }
    } else {
      sLogger.trace("convertAfterDecode: no shape_list available");
    }
  }

}
