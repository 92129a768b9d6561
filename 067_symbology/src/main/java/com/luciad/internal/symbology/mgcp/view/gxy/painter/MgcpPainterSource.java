/*
 * Builds the painting parts for MGCP symbols from SymbolInfo records. Each method converts its
 * input through SymbologyScale into a descriptor and then delegates. Style descriptors go to
 * SymbolPainterBuilder with this instance's style definitions. Fill descriptors go to
 * MgcpFillStyle. Icon descriptors go to SymbolIconStyle. Pinned style descriptors become
 * PinnedLabelStyle objects that are cached across all instances by descriptor id. Null or empty
 * input gives null from every public method.
 */
package com.luciad.internal.symbology.mgcp.view.gxy.painter;

import com.luciad.gui.j;
import com.luciad.internal.symbology.common.SymbolInfo;
import com.luciad.internal.symbology.common.context.ViewDependentInfo;
import com.luciad.internal.symbology.common.view.canvas.SymbolCanvas;
import com.luciad.internal.symbology.descriptor.FillDescriptor;
import com.luciad.internal.symbology.descriptor.IconDescriptor;
import com.luciad.internal.symbology.descriptor.LabelDescriptor;
import com.luciad.internal.symbology.descriptor.PinnedStyleBody;
import com.luciad.internal.symbology.descriptor.PinnedStyleDescriptor;
import com.luciad.internal.symbology.descriptor.StyleDef;
import com.luciad.internal.symbology.descriptor.StyleDescriptor;
import com.luciad.internal.symbology.generic.painter.CachedPainter;
import com.luciad.internal.symbology.generic.painter.FillStyleProvider;
import com.luciad.internal.symbology.generic.painter.LabelPainter;
import com.luciad.internal.symbology.generic.painter.SymbolPainter;
import com.luciad.internal.symbology.generic.painter.SymbolPainterSource;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.symbol.style.SymbolFamily;
import com.luciad.internal.symbology.mgcp.view.gxy.fill.MgcpFillStyle;
import com.luciad.internal.symbology.pin.icon.SymbolIconStyle;
import com.luciad.internal.symbology.pin.label.PinnedLabelStyle;
import com.luciad.internal.symbology.pin.label.PinnedLabelStyleProvider;
import com.luciad.internal.symbology.mgcp.view.gxy.painter.symbol.SymbolPainterBuilder;
import com.luciad.internal.util.CacheMap;
import com.luciad.shape.L;

import java.util.List;
import java.util.Map;

public class MgcpPainterSource implements SymbolPainterSource<String, L, SymbolCanvas, ViewDependentInfo> {

  // Shared by all instances, keyed by descriptor id.
  private static Map<String, PinnedLabelStyle> painterCache = new CacheMap(1024);

  /**
   * Style definitions by name, passed to both the symbol painter builder and the pinned label
   * styles.
   */
  private final Map<String, StyleDef> symbolDefinitions;

  public MgcpPainterSource(Map<String, StyleDef> symbolDefinitions) {
    this.symbolDefinitions = symbolDefinitions;
  }

  @Override
  public SymbolPainter<String, L, SymbolCanvas> createSymbolPainter(SymbolInfo info, ViewDependentInfo viewDependentInfo) {

    if (info == null || info.isEmpty()) {
      return null;
    }
    StyleDescriptor d = SymbologyScale.convert(info, StyleDescriptor.class);

    return SymbolPainterBuilder.create(d, symbolDefinitions, viewDependentInfo);
  }

  @Override
  public FillStyleProvider<String, L, SymbolCanvas> createTextPainter(SymbolInfo info, ViewDependentInfo viewDependentInfo) {
    if (info == null || info.isEmpty()) {
      return null;
    }

    // MgcpFillStyle.fromDescriptor returns null for a null descriptor and throws
    // IllegalArgumentException for an unsupported fill type.
    FillDescriptor fd = SymbologyScale.convert(info, FillDescriptor.class);

    return MgcpFillStyle.fromDescriptor(fd);
  }

  @Override
  public CachedPainter<String, L, SymbolCanvas> createCachedPainter(List<SymbolInfo> infoList, ViewDependentInfo viewDependentInfo) {
    if (infoList == null || infoList.isEmpty()) {
      return null;
    }
    // Only the first entry of the list is used; the rest are ignored.
    PinnedStyleDescriptor d = SymbologyScale.convert(infoList.get(0), PinnedStyleDescriptor.class);
    if (d == null || d.getParts() == null || d.getParts().isEmpty()) {
      return null;
    }

    // The first descriptor built for an id is returned for every later request with that id, even
    // from an instance with other style definitions.
    return painterCache.computeIfAbsent(d.getId(), k -> buildPainter(d));
  }

  /**
   * Assembles a pinned label style from the descriptor's parts, properties, first icon, fill and
   * stroke options and label options. The body and its label descriptor must be non-null; fill and
   * stroke options are null when there is no fill descriptor.
   */
  private PinnedLabelStyle buildPainter(PinnedStyleDescriptor d) {
    PinnedStyleBody b = d.getBody();
    j slidingIcon = null;
    IconDescriptor id = b.getIconDescriptor();
    if (id != null && id.getIconNames() != null) {
      // The stream is lazy, so only the first icon name is converted with SymbolFamily.valueOf; a
      // name that is not a SymbolFamily constant throws IllegalArgumentException.
      slidingIcon = id.getIconNames()
                      .stream()
                      .map(SymbolFamily::valueOf)
                      .map(k -> SymbologyScale.getIconProvider().getIcon(k))
                      .findFirst()
                      .orElse(null);
    }

    LabelDescriptor label = b.getLabelDescriptor();
    FillDescriptor fd = d.getBody().getFillDescriptor();

    return new PinnedLabelStyleProvider().id(d.getId())
                                         .primaryParts(d.getPrimaryParts())
                                         .secondaryParts(d.getSecondaryParts())
                                         .overlayParts(d.getOverlayParts())
                                         .properties(d.getProperties())
                                         .styleDefinitions(symbolDefinitions)
                                         .icon(slidingIcon)
                                         .fillOptions(fd != null ? fd.getFillOptions() : null)
                                         .strokeOptions(fd != null ? fd.getStrokeOptions() : null)
                                         .labelOptions(label.getLabelOptions())
                                         .build();
  }

  /**
   * Despite the name, this builds an icon style from an IconDescriptor through
   * SymbolIconStyle.create.
   */
  @Override
  public LabelPainter<String, L, SymbolCanvas> createLabelPainter(SymbolInfo info, ViewDependentInfo viewDependentInfo) {
    if (info == null || info.isEmpty()) {
      return null;
    }
    IconDescriptor id = SymbologyScale.convert(info, IconDescriptor.class);

    return SymbolIconStyle.create(id);
  }

}
