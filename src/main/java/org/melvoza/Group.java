/*
 * A student group with a size, its professors and its own sessions. MELVOZA merges sessions
 * between groups that share a professor, and Session reads the group's size and sibling sessions
 * back through it.
 */
package org.melvoza;

import java.util.ArrayList;
import java.util.List;

public class Group {
	private int numberOfStudents;
	private ArrayList<Session> sessions;
	private List<String> professors;
	private Identifier identifier;

	public Group(int numberOfStudents, List<String> professors, Identifier identifier) {
		this.identifier = identifier;
		this.numberOfStudents = numberOfStudents;
		this.professors = professors;
		this.sessions = new ArrayList<Session>();
	}
	
	public int getNumberOfStudents() {
		return this.numberOfStudents;
	}
	
	public void addSession(Session session) {
		sessions.add(session);
	}
	
	/**
	 * Returns the live list, and MELVOZA.mergeSessionsByTeacher clears and refills it through this
	 * reference.
	 */
	public List<Session> getSessions(){
		return sessions;
	}

	@Override
	public String toString() {
		String output = new String("<group ");
		output += "number_of_students=\"" + numberOfStudents + "\" ";
		output += "teacher=\"";
		for(String professor : professors) { 
			output +=  professor;
			if(professors.indexOf(professor) != professors.size() - 1) output += ", ";
		}
		output += "\" ";
		output += identifier.toString();
		output += ">\n";
		for(Session session : sessions) {
			output += "\t" + session.toString() + "\n";
		}
		output += "</group>";
		return output;
	}
	
	public List<String> getProfessors() {
		return professors;
	}

	public Identifier getID(){
		return identifier;
	}
}
