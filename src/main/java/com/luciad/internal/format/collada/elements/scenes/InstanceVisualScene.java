/*
 * Groups VisualSceneElement objects under an id and name and keeps a document context alongside
 * them. Scenes are held in the order addVisualScene received them.
 */
package com.luciad.internal.format.collada.elements.scenes;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the {@link VisualSceneElement}s of a collada document.
 */
public class InstanceVisualScene {

  private String id;
  private String name;
  /**
   * getVisualScenes returns this live list.
   */
  private List<VisualSceneElement> visualScenes = new ArrayList<VisualSceneElement>();
  /**
   * Stored only for callers; nothing here reads it.
   */
  private ILcdXMLDocumentContext context;

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    id = aId;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }

  public List<VisualSceneElement> getVisualScenes() {
    return visualScenes;
  }

  public void addVisualScene(VisualSceneElement aVisualScene) {
    visualScenes.add(aVisualScene);
  }

  public ILcdXMLDocumentContext getContext() {
    return context;
  }

  public void setContext(ILcdXMLDocumentContext aContext) {
    context = aContext;
  }
}
