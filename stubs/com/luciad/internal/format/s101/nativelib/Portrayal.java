/*
 * Reads an S-101 portrayal catalogue, its colour profile, line style and area fill XML into
 * objects with public fields, and runs the catalogue's Lua rules with LuaJ. A RuleEvaluator builds
 * a catalogue from the default folder and loads every rule file into one Lua state that its
 * evaluations share, with the top-level template last. Each evaluate call clears the emitted list,
 * calls PortrayalMain for one feature, and passes what the host emit function recorded either to
 * the director connected through S100Library or to the collector itself. A LuaError from the rules
 * ends the call after one error report, and nothing is drawn.
 */
package com.luciad.internal.format.s101.nativelib;

import com.luciad.internal.format.s101.model.S100_PortrayalJNI;
import com.luciad.internal.format.s101.nativelib.Cell.Attribute;
import com.luciad.internal.format.s101.nativelib.Cell.DataSet;
import com.luciad.internal.format.s101.nativelib.Cell.FeatureRecord;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The portrayal module of the native S-100 library stand-in (S100_Portrayal): an S-100 portrayal
 * catalogue (Part 9) read from its XML, its colour profile, line styles and area fills, and the
 * rule evaluator that runs the catalogue's Lua rules (with LuaJ) for the features of a data set.
 * <p>
 * The rules reach the data through these host functions: {@code HostGetFeatureIDs()},
 * {@code HostFeatureGetCode(featureID)}, {@code HostFeatureGetSimpleAttribute(featureID, path,
 * attributeCode)} (a table of the values), {@code HostGetContextParameter(name)} and
 * {@code HostPortrayalEmit(featureID, drawingInstructions, observedParameters)}; the evaluator
 * calls the top-level template's {@code PortrayalMain(featureIDs)} for one feature at a time.
 * Drawing instructions are separated by ";".
 */
public final class Portrayal {

  static final String CATALOGUE = "S-101_Portrayal-Catalogue/PortrayalCatalog/";
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(Portrayal.class);

  private Portrayal() {
  }

  public static class PortrayalCatalogEntry {
    public String id = "";
    public String name = "";
    public String description = "";
    public String language = "";
    public String fileName = "";
    public String fileType = "";
    public String fileFormat = "";
  }

  public static class PortrayalCatalogRuleEntry extends PortrayalCatalogEntry {
    public String ruleType = "";
  }

  public static class PortrayalCatalogViewingGroupLayerEntry extends PortrayalCatalogEntry {
    public NVector<String> viewingGroups = new NVector<>();
  }

  public static class PortrayalCatalogDisplayModeEntry extends PortrayalCatalogEntry {
    public NVector<String> viewingGroupLayers = new NVector<>();
  }

  public static class PortrayalCatalogDisplayPlaneEntry extends PortrayalCatalogEntry {
    public String order = "";
  }

  public static class ContextParameterDescription {
    public String name = "";
    public String description = "";
    public String language = "";
  }

  public static class ContextParameterValidate {
    public Opt regex = new Opt();
    public Opt xpath = new Opt();
    public String errorMessage = "";
  }

  public static class ContextParameter {
    public String id = "";
    /**
     * The catalogue reader in this stub never fills enable and validate, so they stay empty Opts.
     */
    public Opt enable = new Opt();
    public ContextParameterDescription description = new ContextParameterDescription();
    public String type = "";
    public String defaultValue = "";
    public Opt validate = new Opt();
  }

  public static class PortrayalCatalog {
    private final NMap<PortrayalCatalogEntry> symbols = new NMap<>();
    private final NMap<PortrayalCatalogEntry> styleSheets = new NMap<>();
    private final NMap<PortrayalCatalogEntry> lineStyles = new NMap<>();
    private final NMap<PortrayalCatalogEntry> areaFills = new NMap<>();
    private final NMap<PortrayalCatalogEntry> viewingGroups = new NMap<>();
    private final NMap<PortrayalCatalogRuleEntry> rules = new NMap<>();
    private final NMap<PortrayalCatalogViewingGroupLayerEntry> viewingGroupLayers = new NMap<>();
    private final NMap<PortrayalCatalogDisplayModeEntry> displayModes = new NMap<>();
    private final NMap<PortrayalCatalogDisplayPlaneEntry> displayPlanes = new NMap<>();
    private final NMap<ContextParameter> contextParameters = new NMap<>();
    final String path;

    /**
     * The S-101 portrayal catalogue that the library holds.
     */
    public PortrayalCatalog() {
      this(CATALOGUE);
    }

    /**
     * The portrayal catalogue in the folder: its portrayal_catalogue.xml.
     */
    public PortrayalCatalog(String aPath) {
      path = aPath.endsWith("/") ? aPath : aPath + "/";
      Element root = Xml.parse(Resource.getResource(path + "portrayal_catalogue.xml"));
      entries(root, "symbols", "symbol", PortrayalCatalogEntry::new, symbols);
      entries(root, "styleSheets", "styleSheet", PortrayalCatalogEntry::new, styleSheets);
      entries(root, "lineStyles", "lineStyle", PortrayalCatalogEntry::new, lineStyles);
      entries(root, "areaFills", "areaFill", PortrayalCatalogEntry::new, areaFills);
      entries(root, "viewingGroups", "viewingGroup", PortrayalCatalogEntry::new, viewingGroups);
      for (Element element : entries(root, "rules", "ruleFile", PortrayalCatalogRuleEntry::new, rules)) {
        rules.get(element.getAttribute("id")).ruleType = Xml.text(element, "ruleType");
      }
      for (Element element : entries(root, "viewingGroupLayers", "viewingGroupLayer", PortrayalCatalogViewingGroupLayerEntry::new, viewingGroupLayers)) {
        Xml.children(element, "viewingGroup").forEach(group -> viewingGroupLayers.get(element.getAttribute("id")).viewingGroups.add(group.getAttribute("ref")));
      }
      for (Element element : entries(root, "displayModes", "displayMode", PortrayalCatalogDisplayModeEntry::new, displayModes)) {
        Xml.children(element, "viewingGroupLayer").forEach(layer -> displayModes.get(element.getAttribute("id")).viewingGroupLayers.add(layer.getAttribute("ref")));
      }
      for (Element element : entries(root, "displayPlanes", "displayPlane", PortrayalCatalogDisplayPlaneEntry::new, displayPlanes)) {
        displayPlanes.get(element.getAttribute("id")).order = element.getAttribute("order");
      }
      for (Element element : Xml.children(Xml.child(root, "context"), "parameter")) {
        ContextParameter parameter = new ContextParameter();
        parameter.id = element.getAttribute("id");
        parameter.type = Xml.text(element, "type");
        parameter.defaultValue = Xml.text(element, "default");
        Element description = Xml.child(element, "description");
        parameter.description.name = Xml.text(description, "name");
        parameter.description.description = Xml.text(description, "description");
        parameter.description.language = Xml.text(description, "language");
        contextParameters.put(parameter.id, parameter);
      }
    }

    private static <T extends PortrayalCatalogEntry> List<Element> entries(Element aRoot, String aList, String aName,
                                                                            java.util.function.Supplier<T> aFactory, NMap<T> aEntries) {
      List<Element> elements = Xml.children(Xml.child(aRoot, aList), aName);
      for (Element element : elements) {
        T entry = aFactory.get();
        entry.id = element.getAttribute("id");
        Element description = Xml.child(element, "description");
        entry.name = Xml.text(description, "name");
        entry.description = Xml.text(description, "description");
        entry.language = Xml.text(description, "language");
        entry.fileName = Xml.text(element, "fileName");
        entry.fileType = Xml.text(element, "fileType");
        entry.fileFormat = Xml.text(element, "fileFormat");
        aEntries.put(entry.id, entry);
      }
      return elements;
    }

    private static <T> T find(NMap<T> aEntries, String aId) {
      T entry = aEntries.get(aId);
      if (entry == null) {
        throw new IllegalArgumentException("No portrayal catalogue entry " + aId);
      }
      return entry;
    }

    public PortrayalCatalogEntry getSymbol(String aId) {
      return find(symbols, aId);
    }

    public PortrayalCatalogEntry getStyleSheet(String aId) {
      return find(styleSheets, aId);
    }

    public PortrayalCatalogEntry getLineStyle(String aId) {
      return find(lineStyles, aId);
    }

    public PortrayalCatalogEntry getAreaFill(String aId) {
      return find(areaFills, aId);
    }

    public PortrayalCatalogRuleEntry getRule(String aId) {
      return find(rules, aId);
    }

    public NMap<PortrayalCatalogEntry> getSymbols() {
      return symbols;
    }

    public NMap<PortrayalCatalogEntry> getStyleSheets() {
      return styleSheets;
    }

    public NMap<PortrayalCatalogEntry> getLineStyles() {
      return lineStyles;
    }

    public NMap<PortrayalCatalogEntry> getAreaFills() {
      return areaFills;
    }

    public NMap<PortrayalCatalogEntry> getViewingGroups() {
      return viewingGroups;
    }

    public NMap<PortrayalCatalogViewingGroupLayerEntry> getViewingGroupLayers() {
      return viewingGroupLayers;
    }

    public NMap<PortrayalCatalogDisplayModeEntry> getDisplayModes() {
      return displayModes;
    }

    public NMap<PortrayalCatalogDisplayPlaneEntry> getDisplayPlanes() {
      return displayPlanes;
    }

    public NMap<ContextParameter> getContextParameters() {
      return contextParameters;
    }
  }

  public static class Color {
    public String token = "";
    public String name = "";
    public String description = "";
  }

  public static class PaletteItem {
    public String token = "";
    public float x;
    public float y;
    /**
     * ColorProfile.load reads only the srgb values of an item, so x, y and L stay 0 in this stub.
     */
    public long L;
    public long red;
    public long green;
    public long blue;
  }

  public static class Palette {
    public String name = "";
    public String css = "";
    public NMap<PaletteItem> items = new NMap<>();
  }

  /**
   * A colour profile (colorProfile.xml): the colour tokens, and a palette per display mode
   * (Day, Dusk, Night) with the sRGB value of each token and the style sheet of its symbols.
   */
  public static class ColorProfile {
    public NMap<Color> colors = new NMap<>();
    public NMap<Palette> palettes = new NMap<>();

    public static ColorProfile load(String aContent) {
      Element root = Xml.parse(aContent);
      ColorProfile profile = new ColorProfile();
      for (Element element : Xml.children(Xml.child(root, "colors"), "color")) {
        Color color = new Color();
        color.token = element.getAttribute("token");
        color.name = Xml.text(element, "name");
        color.description = Xml.text(element, "description");
        profile.colors.put(color.token, color);
      }
      for (Element element : Xml.children(root, "palette")) {
        Palette palette = new Palette();
        palette.name = element.getAttribute("name");
        palette.css = Xml.attribute(Xml.child(element, "cssReference"), "reference");
        for (Element item : Xml.children(element, "item")) {
          PaletteItem paletteItem = new PaletteItem();
          paletteItem.token = item.getAttribute("token");
          Element srgb = Xml.child(item, "srgb");
          paletteItem.red = Long.parseLong(Xml.text(srgb, "red"));
          paletteItem.green = Long.parseLong(Xml.text(srgb, "green"));
          paletteItem.blue = Long.parseLong(Xml.text(srgb, "blue"));
          palette.items.put(paletteItem.token, paletteItem);
        }
        profile.palettes.put(palette.name, palette);
      }
      return profile;
    }
  }

  public static class LineStyleDash {
    public float start;
    public float length;
  }

  public static class LineStyleSymbol {
    public String reference = "";
    public float position;
  }

  /**
   * A line style (S-100 Part 9 line style XML): a line style, or a composite of them.
   */
  public static class LineStyle {
    public float offset;
    public float intervalLength;
    public float width;
    public String color = "";
    public NVector<LineStyleDash> dashes = new NVector<>();
    public NVector<LineStyleSymbol> symbols = new NVector<>();

    public static NVector<LineStyle> load(String aContent) {
      Element root = Xml.parse(aContent);
      NVector<LineStyle> styles = new NVector<>();
      List<Element> elements = "compositeLineStyle".equals(root.getLocalName()) ? Xml.children(root, "lineStyle") : List.of(root);
      for (Element element : elements) {
        LineStyle style = new LineStyle();
        style.intervalLength = number(Xml.text(element, "intervalLength"));
        style.offset = number(Xml.text(element, "offset"));
        Element pen = Xml.child(element, "pen");
        style.width = number(pen == null ? "" : pen.getAttribute("width"));
        style.color = Xml.text(pen, "color");
        for (Element dashElement : Xml.children(element, "dash")) {
          LineStyleDash dash = new LineStyleDash();
          dash.start = number(Xml.text(dashElement, "start"));
          dash.length = number(Xml.text(dashElement, "length"));
          style.dashes.add(dash);
        }
        for (Element symbolElement : Xml.children(element, "symbol")) {
          LineStyleSymbol symbol = new LineStyleSymbol();
          symbol.reference = symbolElement.getAttribute("reference");
          symbol.position = number(Xml.text(symbolElement, "position"));
          style.symbols.add(symbol);
        }
        styles.add(style);
      }
      return styles;
    }
  }

  /**
   * A symbol fill (S-100 Part 9 area fill XML): the symbol and the two vectors of its pattern.
   */
  public static class AreaFill {
    public String areaCRS = "";
    public String symbol = "";
    public float v1x;
    public float v1y;
    public float v2x;
    public float v2y;

    public static AreaFill load(String aContent) {
      Element root = Xml.parse(aContent);
      AreaFill fill = new AreaFill();
      fill.areaCRS = Xml.text(root, "areaCRS");
      fill.symbol = Xml.attribute(Xml.child(root, "symbol"), "reference");
      Element v1 = Xml.child(root, "v1");
      Element v2 = Xml.child(root, "v2");
      fill.v1x = number(Xml.text(v1, "x"));
      fill.v1y = number(Xml.text(v1, "y"));
      fill.v2x = number(Xml.text(v2, "x"));
      fill.v2y = number(Xml.text(v2, "y"));
      return fill;
    }
  }

  private static float number(String aText) {
    return aText.isEmpty() ? 0 : Float.parseFloat(aText);
  }

  /**
   * The native side of a drawing instruction collector: the Java director that receives the
   * callbacks, if one is connected; the native base only logs.
   */
  public static class ADrawingInstructionCollector {
    public void draw(String aFeatureCode, List<String> aInstructions, List<String> aFeatureCodeAttributes) {
      LOGGER.debug(aFeatureCode + ": " + aInstructions);
    }

    public void error(String aMessage) {
      LOGGER.error(aMessage);
    }

    public void warn(String aMessage) {
      LOGGER.warn(aMessage);
    }

    public void info(String aMessage) {
      LOGGER.info(aMessage);
    }

    public void debug(String aMessage) {
      LOGGER.debug(aMessage);
    }

    public void trace(String aMessage) {
      LOGGER.trace(aMessage);
    }

    public void errorSwigExplicitADrawingInstructionCollector(String aMessage) {
      error(aMessage);
    }

    public void warnSwigExplicitADrawingInstructionCollector(String aMessage) {
      warn(aMessage);
    }

    public void infoSwigExplicitADrawingInstructionCollector(String aMessage) {
      info(aMessage);
    }

    public void debugSwigExplicitADrawingInstructionCollector(String aMessage) {
      debug(aMessage);
    }

    public void traceSwigExplicitADrawingInstructionCollector(String aMessage) {
      trace(aMessage);
    }
  }

  /**
   * Runs the Lua rules of the portrayal catalogue for the features of one data set.
   */
  public static class RuleEvaluator {
    private final DataSet dataSet;
    private final Map<String, String> contextParameters = new HashMap<>();
    private final Globals lua = JsePlatform.standardGlobals();
    private final List<String[]> emitted = new ArrayList<>();

    public RuleEvaluator(DataSet aDataSet) {
      dataSet = aDataSet;
      PortrayalCatalog catalog = new PortrayalCatalog();
      catalog.getContextParameters().forEach((id, parameter) -> contextParameters.put(id, parameter.defaultValue));
      host("HostGetFeatureIDs", arguments -> table(dataSet.featureRecords.stream().map(r -> String.valueOf(r.feature.featureRecordId)).toList()));
      host("HostFeatureGetCode", arguments -> LuaValue.valueOf(record(arguments.arg1()).feature.type));
      host("HostFeatureGetSimpleAttribute", arguments -> table(values(record(arguments.arg1()).feature.attributes, arguments.arg(2).optjstring(""), arguments.checkjstring(3))));
      host("HostGetContextParameter", arguments -> {
        String value = contextParameters.get(arguments.checkjstring(1));
        return value == null ? LuaValue.NIL : LuaValue.valueOf(value);
      });
      host("HostPortrayalEmit", arguments -> {
        emitted.add(new String[]{arguments.checkjstring(1), arguments.checkjstring(2), arguments.arg(3).optjstring("")});
        return LuaValue.TRUE;
      });
      // The top-level template goes last, so that it can use what the other rule files define.
      catalog.rules.values().stream()
                   .sorted((a, b) -> Boolean.compare("TopLevelTemplate".equals(a.ruleType), "TopLevelTemplate".equals(b.ruleType)))
                   .forEach(rule -> lua.load(Resource.getResource(catalog.path + "Rules/" + rule.fileName), rule.fileName).call());
    }

    public void setContextParameter(String aName, String aValue) {
      contextParameters.put(aName, aValue);
    }

    /**
     * Evaluates the rules for one feature and hands its drawing instructions to the collector.
     */
    public void evaluate(long aFeatureId, ADrawingInstructionCollector aCollector) {
      com.luciad.internal.format.s101.model.ADrawingInstructionCollector director = S100Library.director(aCollector);
      emitted.clear();
      try {
        lua.get("PortrayalMain").call(table(List.of(String.valueOf(aFeatureId))));
      } catch (LuaError e) {
        if (director != null) {
          S100_PortrayalJNI.SwigDirector_ADrawingInstructionCollector_error(director, e.getMessage());
        } else {
          aCollector.error(e.getMessage());
        }
        return;
      }
      FeatureRecord record = dataSet.getFeatureRecordRaw(aFeatureId);
      // Every emission of the call is drawn under the code of aFeatureId's record, whatever
      // feature ID the rules passed to HostPortrayalEmit; an ID with no record gives the empty
      // code.
      String code = record == null ? "" : record.feature.type;
      for (String[] emission : emitted) {
        NVector<String> instructions = new NVector<>(split(emission[1]));
        NVector<String> observed = new NVector<>(split(emission[2]));
        if (director != null) {
          S100_PortrayalJNI.SwigDirector_ADrawingInstructionCollector_draw(director, code, S100Library.handle(instructions), S100Library.handle(observed));
        } else {
          aCollector.draw(code, instructions, observed);
        }
      }
    }

    private void host(String aName, Function<Varargs, LuaValue> aFunction) {
      lua.set(aName, new VarArgFunction() {
        @Override
        public Varargs invoke(Varargs aArguments) {
          return aFunction.apply(aArguments);
        }
      });
    }

    private FeatureRecord record(LuaValue aFeatureId) {
      FeatureRecord record = dataSet.getFeatureRecordRaw(Long.parseLong(aFeatureId.checkjstring()));
      if (record == null) {
        throw new LuaError("No feature " + aFeatureId);
      }
      return record;
    }

    /**
     * The values of the attributes with the code, below the complex attributes of the path
     * ("code:index;code:index" from the top, "" for the feature's own attributes).
     */
    private static List<String> values(List<Attribute> aAttributes, String aPath, String aCode) {
      List<Attribute> level = aAttributes;
      for (String step : aPath.isEmpty() ? new String[0] : aPath.split(";")) {
        String[] parts = step.split(":");
        // A step without ":index" matches index 1. A step that matches nothing leaves an empty
        // level, so the rules get an empty table.
        long index = parts.length > 1 ? Long.parseLong(parts[1]) : 1;
        level = level.stream().filter(a -> a.name.equals(parts[0]) && a.index == index).findFirst().map(a -> (List<Attribute>) a.children).orElse(List.of());
      }
      return level.stream().filter(a -> a.name.equals(aCode)).map(a -> a.value).toList();
    }

    private static LuaTable table(List<String> aValues) {
      LuaTable table = new LuaTable();
      for (int i = 0; i < aValues.size(); i++) {
        table.set(i + 1, LuaValue.valueOf(aValues.get(i)));
      }
      return table;
    }

    private static List<String> split(String aText) {
      return aText.isEmpty() ? List.of() : Arrays.asList(aText.split(";"));
    }
  }
}
