/*
 * Connects the POL format to Lucy. At construction it reads an optional type-to-color file named
 * by the shared "typeToColorMap" property, or takes the defaults when there is none. It then gives
 * the resulting color map and an input stream factory to its decoder. The factory methods hand out
 * the same decoder, encoder, color map and type styles to models, workspace codecs and layers. The
 * property insertNewLayerAction chooses the POL-specific format bar and default descriptor
 * factories. filledPolTypes and fillAlpha control which types are painted filled.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.TLcdPOLModelDecoder;
import com.luciad.format.pol.TLcdPOLModelEncoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.Color;
import java.io.IOException;
import java.util.Enumeration;

class TLcyPOLFormat extends ALcyFileFormatWithStyle {

  private static ILcdLogger sLogger =
          TLcdLoggerFactory.getLogger(TLcyPOLFormat.class);

  private static final String shortPrefix = "POLFormat.";
  /**
   * fullPrefix also forms the workspace codec id. sharedPrefix is used for the color map file,
   * filled types and fill alpha keys.
   */
  private static final String fullPrefix = "com.luciad.lucy.addons.decoders.TLcyPOLDecoderAddOn.POLFormat.";
  static final String sharedPrefix = "TLcyPOLDecoderAddOn.POLFormat.";

  /**
   * The decoder and encoder are created once and shared by every factory method and by the
   * workspace codec. The decoder keeps this format so that it can give decoded models
   * modelEncoder.
   */
  private TLcdPOLModelDecoder modelDecoder = new TLcyPOLFormat$MyPOLModelDecoder(this);
  /**
   * Package-private so the decoder can read it when it attaches the encoder to a decoded model.
   */
  TLcdPOLModelEncoder modelEncoder = new TLcyPOLFormat$MyPOLModelEncoder(this);

  /**
   * A map relating the element types of POL files to their output colors.
   */
  com.luciad.internal.format.y.b colorMap;
  private com.luciad.format.pol.c typeStyles;

  int version = 1;

  public TLcyPOLFormat(ILcyLucyEnv aLucyEnv, a_2 aProperties) {
    super(aLucyEnv, fullPrefix, sharedPrefix, aProperties);
    // The map must be loaded before the decoder is configured; otherwise the decoder would receive
    // a null colorMap.
    loadTypeColorMap(aProperties.aL(sharedPrefix + "typeToColorMap", null));
    modelDecoder.a(colorMap);
    modelDecoder.setInputStreamFactory(dFg());
  }

  /**
   * A null file name selects the built-in default map and styles. Otherwise each key in the file
   * is a POL type and its value is a color string. Each entry is added to both the color map and
   * the styles.
   */
  private void loadTypeColorMap(String aFileName) {
    if (aFileName == null) {
      colorMap = com.luciad.internal.format.y.b.crb();
      typeStyles = com.luciad.format.pol.f.aMv();
    } else {
      com.luciad.internal.lucy.util.d.c colorMapFile = new com.luciad.internal.lucy.util.d.c();
      try {
        colorMapFile.load(new TLcdInputStreamFactory().createInputStream(aFileName));
        com.luciad.internal.format.y.b obj = new com.luciad.internal.format.y.b();
        com.luciad.format.pol.f styles = new com.luciad.format.pol.f();
        Enumeration<?> enumeration = colorMapFile.keys();
        while (enumeration.hasMoreElements()) {
          String type = (String) enumeration.nextElement();
          obj.AK(type);
          styles.aq(parseColor((String) colorMapFile.get(type)));
        }
        // Both fields are assigned only after every entry has been read, so an IOException leaves
        // them unset.
        colorMap = obj;
        typeStyles = styles;
      } catch (IOException e) {
        // An unreadable file becomes an IllegalArgumentException with the IOException as its
        // cause, which aborts construction of the format.
        IllegalArgumentException iae = new IllegalArgumentException("Couldn't read the pol type/color map file.");
        iae.initCause(e);
        throw iae;
      }
    }
  }

  /**
   * Takes the text between the outer parentheses, if there are any, and splits it on commas. When
   * that does not give 3 or 4 parts, it splits on semicolons instead. For example, "rgb(255, 0,
   * 0)" gives red. "(0;0;255;128)" gives one comma part, so it is split on ';' into blue with
   * alpha 128. A non-numeric component throws NumberFormatException, and a value outside 0..255
   * makes Color throw IllegalArgumentException.
   */
  private Color parseColor(String aColorString) {
    String[] parts = aColorString.replaceAll(".*\\(\\s*(.*)\\s*\\).*", "$1").split(",");
    if (parts.length < 3 || parts.length > 4) {
      parts = aColorString.replaceAll(".*\\(\\s*(.*)\\s*\\).*", "$1").split(";");
    }
    if (parts.length == 3) {
      return new Color(parseColorComponent(parts[0]), parseColorComponent(parts[1]), parseColorComponent(parts[2]));
    } else if (parts.length == 4) {
      return new Color(parseColorComponent(parts[0]), parseColorComponent(parts[1]),
                       parseColorComponent(parts[2]), parseColorComponent(parts[3]));
    }
    // Any other part count is logged and replaced by black rather than rejected.
    sLogger.warn("Can't parse color " + aColorString + " in the pol type/color map file. " +
                 "Using default color black.");
    return Color.black;
  }

  private int parseColorComponent(String aComponent) throws NumberFormatException {
    // Trimming lets the color strings have spaces after the separators.
    return Integer.parseInt(aComponent.trim());
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new PolModelContentTypeProvider(this);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Membership depends only on the descriptor class, which is the class the decoder's descriptor
    // hook creates.
    return (aModel.getModelDescriptor() instanceof com.luciad.format.pol.k);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[]{modelEncoder};
  }

  @Override
  protected com.luciad.model.ILcdModelFactory createModelFactory() {
    return new PolModelFactory(this);
  }

  @Override
  protected com.luciad.lucy.gui.b.b createFormatBarFactory() {
    // insertNewLayerAction defaults to false. The same property also switches the default
    // descriptor factories, so the format bar and the descriptor factories change together.
    if (getProperties().getBoolean(getPropertyPrefix() + "insertNewLayerAction", false)) {
      return new PolFormatBarProvider(this);
    } else {
      return super.createFormatBarFactory();
    }
  }

  @Override
  protected com.luciad.lucy.model.b[] createDefaultModelDescriptorFactories() {
    if (getProperties().getBoolean(getPropertyPrefix() + "insertNewLayerAction", false)) {
      return new com.luciad.lucy.model.b[]{new PolDefaultDescriptorFactory(this)};
    } else {
      return super.createDefaultModelDescriptorFactories();
    }
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Saving offers exactly the file type descriptors that decoding accepts.
    return createModelDecoderFileTypeDescriptors();
  }

  @Override
  protected d_2 createGXYLayerTypeProvider() {
    return new PolLayerTypeProvider(this);
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The workspace codec restores models through the shared decoder and uses
    // createModelOfFormatFilter as its model filter.
    com.luciad.internal.lucy.p.F codec = new com.luciad.internal.lucy.p.F(fullPrefix + "modelCodec", createModelOfFormatFilter(),
                                                                          modelDecoder, sharedPrefix);
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{codec};
  }

  @Override
  protected ILcdGXYLayerFactory dme() {
    // When filledPolTypes is missing, no type is filled. fillAlpha defaults to 150, and it must
    // stay within 0..255 for the fill color to be built.
    String[] typesToFill = getProperties().getStringArray(sharedPrefix + "filledPolTypes", new String[0]);
    int fillAlpha = getProperties().getInt(sharedPrefix + "fillAlpha", 150);
    // The layer factory receives the color map and type styles that were loaded at construction.
    return new TLcyPOLFormat$POLLayerFactory(getLucyEnv(), typesToFill, fillAlpha, colorMap, typeStyles);
  }

  @Override
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[]{
        new POLCustomizerPanelFactory(getLucyEnv())
    };
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createDomainObjectCustomizerPanelWorkspaceCodecs() {
    return super.createDomainObjectCustomizerPanelWorkspaceCodecs();
  }

  public com.luciad.format.pol.e getColorMap() {
    return colorMap;
  }

  public com.luciad.format.pol.c getTypeStyles() {
    return typeStyles;
  }
}
