/*
 * Holds one city's name, code and region list as filled in by RegionParser. Setting the name also
 * records a pinyin initial obtained from PinyinUtils.
 */
package com.brivofen.bz.loreley.utils.xml;

import java.util.List;

public final class City {
	private String name;
	private String code;
	private List<Region> regions;

	private char pinyinInitial = ' ';

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
		// A space means no initial has been set yet, so only the first name computes one. Later
		// renames keep the old initial.
		if (pinyinInitial == ' ') {
			pinyinInitial = PinyinUtils.initialOf(name);
		}
	}

	public final void setRegions(final List<Region> regions) {
		this.regions = regions;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(final String code) {
		this.code = code;
	}

	public final List<Region> getRegions() {
		return regions;
	}
}
