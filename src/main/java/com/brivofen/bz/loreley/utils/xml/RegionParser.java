/*
 * Parses a State, City, Region XML hierarchy into a static list of State objects and serves flat
 * ProCityKV lists from it. parse must run first. It caches its result, returns the cache on every
 * later call whatever stream is passed, and sorts the states and each state's cities by name using
 * Chinese collation. The list methods walk that cache: listAllCities returns null before parsing,
 * while listCities and listRegions need parse to have run.
 */
package com.brivofen.bz.loreley.utils.xml;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class RegionParser {
	/**
	 * One cache shared by all callers; it is created at the document start and never cleared.
	 */
	private static List<State> states;

	public final static List<State> parse(final InputStream is) throws IOException {
		if (states != null) {
			return states;
		}
		// With a null stream and nothing cached, null is returned.
		if (is != null) {
			try {
				XmlPullParser parser = XmlPullParserFactory
						.newInstance().newPullParser();
				parser.setInput(is, "utf-8");
				int eventType = parser.getEventType();
				State state = null;
				City city = null;
				List<City> cities = null;
				List<Region> regions = null;

				while (eventType != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// The list is created when the document starts, and each state is added to
						// it only when its State element closes.
						RegionParser.states = new ArrayList<State>();
						break;
					case XmlPullParser.START_TAG: {
						if ("State".equals(name)) {
							state = new State();
							cities = new ArrayList<City>();
							// Attributes are read by position: for State and City, index 0 is the
							// name and index 1 is the code.
							state.setName(parser.getAttributeValue(0));
							state.setCode(parser.getAttributeValue(1));
						} else if ("City".equals(name)) {
							city = new City();
							regions = new ArrayList<Region>();
							city.setName(parser.getAttributeValue(0));
							city.setCode(parser.getAttributeValue(1));
							cities.add(city);
						} else if ("Region".equals(name)) {
							Region region = new Region();
							// For Region the order is reversed: index 0 is the code and index 1 is
							// the name.
							region.setCode(parser.getAttributeValue(0));
							region.setName(parser.getAttributeValue(1));
							regions.add(region);
							// The list is attached to the city at its first region, and later
							// regions join the same list object. A city with no Region children
							// keeps null regions.
							if (city.getRegions() == null) {
								city.setRegions(regions);
							}
						}
						break;
					}
					case XmlPullParser.END_TAG:
						if ("State".equals(name)) {
							// Cities are attached only at the closing tag, so a State without a
							// closing tag is never added.
							state.setCities(cities);
							RegionParser.states.add(state);
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				// A malformed document stops the loop, but the states read so far stay cached and
				// are still sorted.
				e.printStackTrace();
			}

			sortAll();
		}

		return RegionParser.states;
	}

	public final static List<ProCityKV> listAllCities() {
		if (states != null) {
			List<ProCityKV> cities = new ArrayList<ProCityKV>();
			for (int i = 0; i < states.size(); i++) {
				// Each entry comes from a State, not a City, so the result has one code and name
				// pair per state, in sorted order.
				ProCityKV pro = new ProCityKV();
				pro.setCode(states.get(i).getCode());
				pro.setName(states.get(i).getName());
				cities.add(pro);
			}
			return cities;
		}
		return null;
	}

	public final static List<ProCityKV> listCities(final String state) {
		List<ProCityKV> cities = new ArrayList<ProCityKV>();

		if (state == null) {
			// every state's cities; states after the first skip their first city
			for (int i = 0; i < states.size(); i++) {
				List<City> cs = states.get(i).getCities();
				if (cs == null) {
					continue;
				}
				for (int j = i == 0 ? 0 : 1; j < cs.size(); j++) {
					ProCityKV pro = new ProCityKV();
					pro.setCode(cs.get(j).getCode());
					pro.setName(cs.get(j).getName());
					cities.add(pro);
				}
			}
			return cities;
		}

		// Only the first matching state with a non-null city list contributes, and an unknown code
		// yields an empty list.
		for (int i = 0; i < states.size(); i++) {
			if (states.get(i).getCode().equals(state)) {
				List<City> _cs = states.get(i).getCities();
				if (_cs != null) {
					for (int j = 0; j < _cs.size(); j++) {
						ProCityKV pro = new ProCityKV();
						pro.setCode(_cs.get(j).getCode());
						pro.setName(_cs.get(j).getName());
						cities.add(pro);
					}
					break;
				}
			}
		}
		return cities;
	}

	public final static List<ProCityKV> listRegions(final String state, final String pro) {
		List<ProCityKV> regionsList = new ArrayList<ProCityKV>();

		// Finds the state by code, then the city by code inside it. An empty list is returned when
		// either code is missing or the city has no regions.
		for (int i = 0; i < states.size(); i++) {
			if (states.get(i).getCode().equals(state)) {
				List<City> cities = states.get(i).getCities();
				for (int j = 0; j < cities.size(); j++) {
					if (cities.get(j).getCode().equals(pro)) {
						List<Region> regions = cities.get(j).getRegions();
						if (regions == null) {
							return regionsList;
						}
						for (int k = 0; k < regions.size(); k++) {
							ProCityKV region = new ProCityKV();
							region.setCode(regions.get(k).getName());
							region.setName(regions.get(k).getCode());
							regionsList.add(region);
						}
						return regionsList;
					}
				}
			}
		}

		return regionsList;
	}

	private static void sortAll() {
		String[] sts = new String[states.size()];

		for (int i = 0; i < states.size(); i++) {
			sts[i] = states.get(i).getName();
		}

		// The China-locale Collator orders names by Chinese collation rules rather than by raw
		// char values.
		Collator cmp = Collator.getInstance(Locale.CHINA);
		Arrays.sort(sts, cmp);

		// For each slot i, the first state at or after i that has the i-th sorted name is swapped
		// into i. For example, names [B, A] sort to [A, B], so index 1 moves to index 0. Duplicate
		// names still resolve, because the search starts from i.
		for (int i = 0; i < sts.length; i++) {
			State cur_state = states.get(i);
			String name = sts[i];
			for (int j = i; j < sts.length; j++) {
				State tmp = states.get(j);
				if (tmp.getName().equals(name)) {
					states.set(i, tmp);
					states.set(j, cur_state);
					break;
				}
			}
		}

		// Cities inside each state are reordered in place by the same swap pass.
		for (int i = 0; i < states.size(); i++) {
			List<City> cities = states.get(i).getCities();
			if (cities != null) {
				String[] ctsArray = new String[cities.size()];

				for (int j = 0; j < ctsArray.length; j++) {
					ctsArray[j] = cities.get(j).getName();
				}

				Arrays.sort(ctsArray, cmp);

				for (int j = 0; j < ctsArray.length; j++) {
					City cur_city = cities.get(j);
					if (cities != null) {
						String name = ctsArray[j];

						for (int k = j; k < cities.size(); k++) {
							City tmp = cities.get(k);
							if (tmp.getName().equals(name)) {
								cities.set(j, tmp);
								cities.set(k, cur_city);
								break;
							}
						}
					}
				}
			}
		}
	}
}
