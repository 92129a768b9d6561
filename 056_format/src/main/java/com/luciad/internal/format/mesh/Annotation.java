/*
 * Groups a name, an identifier, a geometry Node and an ordered list of SceneNode entries, each
 * stored and read back as given.
 */
package com.luciad.internal.format.mesh;

import com.luciad.internal.format.mesh.source.Node;

import java.util.ArrayList;
import java.util.List;

public class Annotation {

	private String name;
	private String identifier;
	private Node geometry;
	/**
	 * Keeps insertion order and duplicates; getNodes hands out this live list, so callers can
	 * change it directly.
	 */
	private List<SceneNode> nodes = new ArrayList<SceneNode>();

	/**
	 * Returns the value stored by setIdentifier.
	 */
	public String getId() {
		return this.identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SceneNode> getNodes() {
		return this.nodes;
	}

	public void addNode(SceneNode nodes) {
		this.nodes.add(nodes);
	}

	public Node getGeometry() {
		return geometry;
	}

	public void setGeometry(Node geometry) {
		this.geometry = geometry;
	}
}
