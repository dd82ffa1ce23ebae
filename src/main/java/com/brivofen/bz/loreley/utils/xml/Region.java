/*
 * Mutable name and code pair; both fields start null and change only through the setters.
 */
package com.brivofen.bz.loreley.utils.xml;

public final class Region {
	private String name;
	private String code;

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(final String code) {
		this.code = code;
	}
}
