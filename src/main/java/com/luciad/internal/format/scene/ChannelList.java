/*
 * Keeps Semantic entries in insertion order, duplicates included; getEntries returns the live
 * list, not a copy.
 */
package com.luciad.internal.format.scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Collada target binding descriptions.
 */
public class ChannelList {

	private List<Semantic> entries = new ArrayList<Semantic>();

	public List<Semantic> getEntries() {
		return this.entries;
	}

	public void addEntry(Semantic entry) {
		this.entries.add(entry);
	}
}
