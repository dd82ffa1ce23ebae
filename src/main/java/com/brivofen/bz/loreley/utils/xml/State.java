/*
 * Holds one state's name, code and city list. RegionParser attaches the list when the State
 * element closes and later sorts it in place.
 */
package com.brivofen.bz.loreley.utils.xml;

import java.util.List;

public final class State {
	private String name;
	private String code;
	private List<City> cities;

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final void setCities(final List<City> cities) {
		this.cities = cities;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(final String code) {
		this.code = code;
	}

	public final List<City> getCities() {
		return cities;
	}
}
