/*
 * Represents a course as an identifier plus its groups, and flattens the groups' sessions for
 * allocation.
 */
package org.melvoza;

import java.util.ArrayList;
import java.util.List;

public class Course {
	private List<Group> groups;
	private Identifier identifier;

	/**
	 * Starts with an empty mutable list so that addGroup works.
	 */
	public Course(Identifier identifier) {
		this(identifier, new ArrayList<Group>());
	}
	
	public Course(Identifier identifier, List<Group> groups) {
		this.groups = groups;
		this.identifier = identifier;
	}
	
	public void addGroup(Group group) {
		groups.add(group);
	}
	
	/**
	 * Builds a new list on each call, concatenating sessions in group order. The Session objects
	 * themselves are shared with the groups. After merging, one session may appear twice when two
	 * groups of the course hold it.
	 */
	public List<Session> getSessions() {
		List <Session> sessions = new ArrayList<Session>();
		for(int i = 0; i < groups.size(); i++) {
			List <Session> groupSessions = groups.get(i).getSessions();
			sessions.addAll(groupSessions);
		}
		return sessions;
	}
	
	public List<Group> getGroups() {
		return groups;
	}

	@Override
	public String toString() {
		String output = new String("<course ");
		output += identifier.toString() + ">\n";

		for(Group group : groups) {
			output += "\t" + group.toString() + "\n";
		}
		output += "</course>";
		return output;
	}
	
	
}
