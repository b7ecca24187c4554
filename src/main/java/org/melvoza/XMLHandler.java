/*
 * Turns a parsed input document into feature, building and course objects, and writes an
 * allocation back out. readXML must run first; its Document then feeds the three load methods,
 * each of which walks its elements in document order and builds fresh objects without shared
 * state. Missing attributes read as empty strings, which the private helpers turn into null
 * identifiers or empty lists, while numeric attributes must be present and parse as integers.
 */
package org.melvoza;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Reads the input file and writes the result, in the format that Allocation.toString writes.
public class XMLHandler {

	// A missing or malformed file is reported as the parse error that Main catches.
	public Document readXML(String file) throws ParserConfigurationException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// DefaultHandler ignores warnings and recoverable errors and rethrows fatal ones, so only
		// a fatal error, such as text that is not XML, ends the parse.
		builder.setErrorHandler(new DefaultHandler());
		try {
			return builder.parse(new File(file));
		} catch (SAXException | IOException e) {
			throw new ParserConfigurationException(e.getMessage());
		}
	}

	public List<Feature> loadFeatures(Document doc) {
		List<Feature> features = new ArrayList<Feature>();
		// getElementsByTagName matches descendants at any depth, so a feature element anywhere in
		// the document is loaded.
		NodeList featureNodes = doc.getElementsByTagName("feature");
		for(int i = 0; i < featureNodes.getLength(); i++) {
			Element featureElement = (Element) featureNodes.item(i);
			// Only the exact value "true" hides a feature; an absent attribute reads as "" and
			// leaves it visible.
			features.add(new Feature(identifier(featureElement), "true".equals(featureElement.getAttribute("hidden"))));
		}
		return features;
	}

	public List<Building> loadBuildings(Document doc) {
		List<Building> buildings = new ArrayList<Building>();
		NodeList buildingNodes = doc.getElementsByTagName("building");
		for(int i = 0; i < buildingNodes.getLength(); i++) {
			Element buildingElement = (Element) buildingNodes.item(i);
			Building building = new Building(identifier(buildingElement));
			NodeList roomNodes = buildingElement.getElementsByTagName("room");
			for(int j = 0; j < roomNodes.getLength(); j++) {
				Element roomElement = (Element) roomNodes.item(j);
				// Here the test is reversed: only the exact value "false" withholds a room, so an
				// absent attribute makes it available. A missing or non-numeric number_of_places
				// throws NumberFormatException.
				Room room = new Room(identifier(roomElement), Integer.parseInt(roomElement.getAttribute("number_of_places")),
						!"false".equals(roomElement.getAttribute("available_for_allocation")));
				for(String featureId : list(roomElement.getAttribute("feature_ids"))) {
					// Room features carry only an id, with an empty name, and are never hidden.
					room.addFeature(new Feature(identifier(featureId), false));
				}
				building.addRoom(room);
			}
			buildings.add(building);
		}
		return buildings;
	}

	public List<Course> loadCourses(Document doc) {
		List<Course> courses = new ArrayList<Course>();
		NodeList courseNodes = doc.getElementsByTagName("course");
		for(int i = 0; i < courseNodes.getLength(); i++) {
			Element courseElement = (Element) courseNodes.item(i);
			Course course = new Course(identifier(courseElement));
			NodeList groupNodes = courseElement.getElementsByTagName("group");
			for(int j = 0; j < groupNodes.getLength(); j++) {
				Element groupElement = (Element) groupNodes.item(j);
				// The teacher attribute may name several teachers: "Ana, Rui" becomes [Ana, Rui],
				// and an absent one becomes an empty list.
				Group group = new Group(Integer.parseInt(groupElement.getAttribute("number_of_students")),
						list(groupElement.getAttribute("teacher")), identifier(groupElement));
				NodeList sessionNodes = groupElement.getElementsByTagName("session");
				for(int k = 0; k < sessionNodes.getLength(); k++) {
					Element sessionElement = (Element) sessionNodes.item(k);
					// An absent requires_building_id or requires_room_id yields a null identifier,
					// meaning the session has no such requirement.
					Session session = new Session(group, sessionElement.getAttribute("start_time"),
							Integer.parseInt(sessionElement.getAttribute("duration")), Integer.parseInt(sessionElement.getAttribute("weekday")),
							identifier(sessionElement.getAttribute("requires_building_id")), identifier(sessionElement.getAttribute("requires_room_id")));
					for(String featureId : list(sessionElement.getAttribute("feature_ids"))) {
						session.addRequirement(new Feature(identifier(featureId), false));
					}
					group.addSession(session);
				}
				course.addGroup(group);
			}
			courses.add(course);
		}
		return courses;
	}

	public void createFile(Allocation allocation, String filename) throws IOException {
		// The text of Allocation.toString is the whole file, replacing any file already there.
		Files.writeString(Path.of(filename), allocation.toString());
	}

	private Identifier identifier(Element element) {
		return new SimpleIdentifier(element.getAttribute("id"), element.getAttribute("name"));
	}

	// An identifier that carries only an id, or null when there is none.
	private Identifier identifier(String id) {
		// getAttribute gives "" rather than null for an absent attribute, so this check is what
		// detects absence.
		if(id.isEmpty()) return null;
		return new SimpleIdentifier(id, "");
	}

	// A list written as "a, b", as the toString methods write it.
	private List<String> list(String value) {
		List<String> values = new ArrayList<String>();
		// Each piece is trimmed and blank ones dropped: " a, ,b" gives [a, b], and "" gives an
		// empty list because split returns one empty piece.
		for(String item : value.split(",")) {
			if(!item.trim().isEmpty()) values.add(item.trim());
		}
		return values;
	}
}
