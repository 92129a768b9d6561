/*
 * Holds inputs, each a semantic plus a source reference, and resolves them on demand through the
 * document context to the ExtraInfo sources they name. setContext must be called before getSources
 * whenever there is at least one input.
 */
package com.luciad.internal.format.collada.elements.geometry;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.internal.format.collada.elements.SourceHolder;
import com.luciad.internal.format.collada.elements.general.AssetInfo;
import com.luciad.internal.format.collada.elements.general.ExtraInfo;

import java.util.ArrayList;
import java.util.List;

public class GeometryElement2 implements SourceHolder {
  private ILcdXMLDocumentContext context;
  private String id;
  private String name;
  private List<AssetInfo> inputs = new ArrayList<>();

  public List<AssetInfo> getInputs() {
    return inputs;
  }

  public void addInput(AssetInfo aSource) {
    this.inputs.add(aSource);
  }

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    this.id = aId;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    this.name = aName;
  }

  /**
   * Walks the inputs in order and looks up each id in global scope, collecting every ExtraInfo
   * found. The first SourceHolder found ends the walk, and its own sources are returned instead,
   * which discards any collected so far. Other results, including null, are skipped, and with no
   * inputs the result is an empty list.
   */
  @Override
  public List<ExtraInfo> getSources() {
    List<ExtraInfo> sources = new ArrayList<>();
    for (int i = 0; i < inputs.size(); i++) {
      AssetInfo input = inputs.get(i);
      // the source reference carries a leading marker character before the id
      Object o = context.get(input.getSource().substring(1), ILcdXMLDocumentContext.Scope.GLOBAL);
      if (o instanceof ExtraInfo) {
        sources.add((ExtraInfo) o);
      } else if (o instanceof SourceHolder) {
        return ((SourceHolder) o).getSources();
      }
    }
    return sources;
  }

  public ILcdXMLDocumentContext getContext() {
    return context;
  }

  public void setContext(ILcdXMLDocumentContext aContext) {
    this.context = aContext;
  }
}
