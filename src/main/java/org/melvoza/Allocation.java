/*
 * Holds the loaded courses, features and buildings together and renders them as one nested
 * XML-like block, with each element supplying its own markup through its toString.
 */
package org.melvoza;

import java.util.List;

public class Allocation {
	private List<Course> courses;
	private List<Feature> features;
	private List<Building> buildings;
	
	public List<Course> getCourses() {
		return courses;
	}

	public List<Feature> getFeatures() {
		return features;
	}

	public List<Building> getBuildings() {
		return buildings;
	}

	/**
	 * Parameters come in the order courses, buildings, features, which differs from the field
	 * order, so callers must match it. The lists are stored as given, not copied.
	 */
	public Allocation(List<Course> courses, List<Building> buildings, List<Feature> features) {
		this.courses = courses;
		this.features = features;
		this.buildings = buildings;
	}

	@Override
	public String toString() {
		String output = new String("<allocation>\n");
		output += "\t" + "<courses>\n";
		for(Course course : courses) {
			output += "\t\t" + course.toString() + "\n"; 
		}
		output += "\t" + "</courses>\n";
		output += "\t" + "<features>\n";
		for(Feature feature : features) {
			output += "\t\t" + feature.toString() + "\n";
		}
		output += "\t" + "</features>\n";
		output += "\t" + "<buildings>\n";
		for(Building building : buildings) {
			output += "\t\t" + building.toString() + "\n";
		}
		output += "\t" + "</buildings>\n";
		output += "</allocation>";
		return output;
	}
	
	
}
