package com.luciad.internal.lucy.addons.dafif;

import com.luciad.format.dafif.DAFIFLayerFactoryConfiguration;
import com.luciad.format.dafif.TLcdDAFIFDefaultLayerFactory;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.samples.common.gui.CompositeIcon;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayer;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Utility class for the DAFIF addons.
 */
public class TLcyDAFIFFormatUtil {

  /**
   * Creates an ILcyModelContentTypeProvider for DAFIF models.
   *
   * @return a content type resolver for DAFIF models.
   */
  public static ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new DafifModelContentTypeResolver();
  }

  /**
   * Creates a {@code SourceDescriptor} for DAFIF files.
   *
   * @param aAbstractProperties a set of {@code ALcyProperties}.
   * @param aPrefix A prefix for the property keys.
   * @return a descriptor for DAFIF files, or null if no display name, filters or default extension are available.
   */
  public static SourceDescriptor createDafifFileSource(ALcyProperties aAbstractProperties, String aPrefix) {
    // The display name defaults to "DAFIF Files" and the filters default to {"*.toc"}; the default
    // extension has no default and may be null.
    String lDisplayName = ActionUtils.getFileTypeDisplayName(aAbstractProperties, aPrefix, "DAFIF Files");
    String[] lDafifFilters = ActionUtils.getFileTypeFilters(aAbstractProperties, aPrefix, new String[]{"*.toc"});
    String lDefaultExtension = ActionUtils.getFileTypeDefaultExtension(aAbstractProperties, aPrefix, null);

    // Null is returned only when all three lookups yield null, in spite of the defaults.
    if (lDisplayName != null || lDafifFilters != null || lDefaultExtension != null) {
      // The display name is treated as a key and resolved through Language before use.
      return new DafifFileFormat(Language.getString(lDisplayName), lDafifFilters, lDefaultExtension);
    }
    return null;
  }

  /**
   * Creates a DAFIF layer factory
   */
  public static TLcdDAFIFDefaultLayerFactory createLayerFactory(String aConfigPrefix, ALcyProperties aAbstractProperties, boolean aShowAllDafifObjectsWithoutModelContents) {
    // Load configuration used for creating new layers.
    String lDAFIFLayerFactoryConfigFile = aAbstractProperties.getString(aConfigPrefix + "dafifLayerFactoryConfigFile", null);
    ALcyProperties lConfig = null;
    // The key is the prefix joined directly, with no separator added: prefix "x." gives
    // "x.dafifLayerFactoryConfigFile".
    if (lDAFIFLayerFactoryConfigFile != null) {
      lConfig = ConfigUtil.loadConfig(lDAFIFLayerFactoryConfigFile);
    }

    // Without a config file, the configuration is built from an empty Properties object instead of
    // null.
    return createConfiguredLayerFactory(aConfigPrefix, aShowAllDafifObjectsWithoutModelContents, new DAFIFLayerFactoryConfiguration(lConfig != null ? ConfigUtil.asProperties(lConfig) : new Properties()));
  }

  private static TLcdDAFIFDefaultLayerFactory createConfiguredLayerFactory(String aConfigPrefix, boolean aShowAllDafifObjectsWithoutModelContents, DAFIFLayerFactoryConfiguration aDAFIFLayerFactoryConfiguration) {
    DAFIFLayerFactory lDAFIFLayerFactory = new DAFIFLayerFactory(aConfigPrefix, aShowAllDafifObjectsWithoutModelContents);
    // The configuration is set after construction, so it is in place before the factory creates
    // any layer.
    lDAFIFLayerFactory.setConfiguration(aDAFIFLayerFactoryConfiguration);
    return lDAFIFLayerFactory;
  }

  /**
   * Assigns a default icon recursively to the layers that do not have an icon assigned yet.
   *
   * @param aLayer a (group) layer
   */
  public static void setDefaultIconRecursively(ILcdLayer aLayer) {
    // Existing icons are kept, but the children are still visited. A null layer is skipped, and
    // the instanceof check below also fails for null.
    if (aLayer != null && aLayer.getIcon() == null) {
      // The composite is made of two default icons from the same factory.
      aLayer.setIcon(new CompositeIcon(TLcdIconFactory.getInstance().createDefaultIcon(),
                                          TLcdIconFactory.getInstance().createDefaultIcon()));
    }

    if (aLayer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode lTree = (ILcdLayerTreeNode) aLayer;
      Enumeration lSubLayers = lTree.layers();
      while (lSubLayers.hasMoreElements()) {
        // Recursion depth equals the depth of the layer tree.
        setDefaultIconRecursively((ILcdLayer) lSubLayers.nextElement());
      }
    }
  }
}
