/*
 * Holds a name, an identifier, a BindingContext and an ordered list of VisualSceneNode entries,
 * each stored and returned as given.
 */
package com.luciad.internal.format.scene;

import com.luciad.format.xml.bind.BindingContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Collada Scene Graph.
 */
public class SceneLibrary {

	private String name;
	private String identifier;
	private BindingContext resolver;
	/**
	 * Keeps insertion order and duplicates; getNodes returns this live list, not a copy.
	 */
	private List<VisualSceneNode> nodes = new ArrayList<VisualSceneNode>();

	public String getId() {
		return identifier;
	}

	public void setId(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<VisualSceneNode> getNodes() {
		return this.nodes;
	}

	public void addNode(VisualSceneNode node) {
		this.nodes.add(node);
	}

	public BindingContext getResolver() {
		return resolver;
	}

	public void setResolver(BindingContext resolver) {
		this.resolver = resolver;
	}
}
