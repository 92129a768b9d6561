/*
 * Groups a name, an identifier and an ordered list of Asset textures.
 */
package com.luciad.internal.format.texture;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Collada library holding texture assets.
 */
public class ImageLibrary {

	private String name;
	private String identifier;
	/**
	 * Keeps insertion order and duplicates; getTextures returns this live list, so edits through
	 * it change the library.
	 */
	private List<Asset> textures = new ArrayList<Asset>();

	public List<Asset> getTextures() {
		return this.textures;
	}

	public void addTexture(Asset texture) {
		this.textures.add(texture);
	}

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
}
