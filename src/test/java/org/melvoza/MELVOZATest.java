/*
 * Checks the allocator end to end by writing small XML inputs into a temporary directory, loading
 * them through MELVOZA.loadXML and reading back the room each session received. The string helpers
 * build course, group, session, building and room elements with fixed ids and names, and their
 * extra argument adds optional attributes such as feature_ids or requires_room_id. Most tests
 * cover one rule: room size and features, shared teacher sessions, overlapping times, required
 * rooms and buildings, or group size.
 */
package org.melvoza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MELVOZATest {
	@TempDir
	Path dir;

	/**
	 * Each call writes a fresh input.xml that always declares one feature, proj, and returns the
	 * allocation loadXML builds from it.
	 */
	private Allocation load(String courses, String buildings) throws Exception {
		Path file = dir.resolve("input.xml");
		Files.writeString(file, "<allocation><courses>" + courses + "</courses><features><feature id=\"proj\" name=\"Projector\"/></features><buildings>"
				+ buildings + "</buildings></allocation>");
		return MELVOZA.loadXML(file.toString());
	}

	private static String group(String students, String teacher, String sessions) {
		return "<group id=\"G\" name=\"G\" number_of_students=\"" + students + "\" teacher=\"" + teacher + "\">" + sessions + "</group>";
	}

	private static String session(String weekday, String start, String duration, String extra) {
		return "<session weekday=\"" + weekday + "\" start_time=\"" + start + "\" duration=\"" + duration + "\" " + extra + "/>";
	}

	private static String room(String id, String places, String extra) {
		return "<room id=\"" + id + "\" name=\"" + id + "\" number_of_places=\"" + places + "\" " + extra + "/>";
	}

	private static String course(String groups) {
		return "<course id=\"C\" name=\"C\">" + groups + "</course>";
	}

	private static String building(String id, String rooms) {
		return "<building id=\"" + id + "\" name=\"" + id + "\">" + rooms + "</building>";
	}

	// building/room of a session, or "" when it has none
	private static String roomOf(Allocation allocation, int course, int group, int session) {
		Session s = allocation.getCourses().get(course).getGroups().get(group).getSessions().get(session);
		return s.getRoomId() == null ? "" : s.getBuildingId().getId() + "/" + s.getRoomId().getId();
	}

	@Test
	public void allocatesFittingRoomsAndResultReadsBack() throws Exception {
		Allocation allocation = load(course(group("50", "Ana", session("1", "09:00", "60", "feature_ids=\"proj\""))
				+ group("10", "Rui", session("1", "09:00", "60", ""))
				+ group("150", "Eva", session("1", "09:00", "60", ""))),
				building("B1", room("R1", "20", "feature_ids=\"proj\"") + room("R2", "60", "feature_ids=\"proj\"")
						+ room("R3", "200", "available_for_allocation=\"false\"")));
		// Group 50 needs proj: R1 has it but only 20 places, so R2 with 60 is the fit.
		assertEquals("B1/R2", roomOf(allocation, 0, 0, 0));
		assertEquals("B1/R1", roomOf(allocation, 0, 1, 0));
		// Group 150 fits only R3, which is withheld from allocation, so it gets no room.
		assertEquals("", roomOf(allocation, 0, 2, 0));
		Path result = dir.resolve("result.xml");
		MELVOZA.createXML(allocation, result.toString());
		// Writing the result and loading it again must give the same text, so the output is a
		// format the reader accepts.
		assertEquals(allocation.toString(), MELVOZA.loadXML(result.toString()).toString());
	}

	@Test
	public void fileThatIsNotXmlStopsMain() throws Exception {
		Path file = dir.resolve("input.txt");
		Files.writeString(file, "not xml");
		// There is no assertion: the test passes as long as main deals with the parse failure and
		// returns without throwing.
		Main.main(new String[] { file.toString() });
	}

	@Test
	public void sessionsOfOneTeacherAtOneTimeShareARoomAndKeepTheOthers() throws Exception {
		Allocation allocation = load(course(group("30", "Ana, Rui", session("1", "09:00", "60", "") + session("2", "09:00", "60", "")))
				+ course(group("20", "Ana, Eva", session("1", "09:00", "60", "") + session("4", "11:00", "60", ""))),
				building("B1", room("R1", "50", "") + room("R2", "50", "")));
		// Ana teaches both first sessions, weekday 1 at 09:00, and the two courses end up holding
		// the very same Session object.
		assertSame(allocation.getCourses().get(0).getSessions().get(0), allocation.getCourses().get(1).getSessions().get(0));
		// Merging drops nothing: each course still has both of its sessions.
		assertEquals(2, allocation.getCourses().get(0).getSessions().size());
		assertEquals(2, allocation.getCourses().get(1).getSessions().size());
		assertNotEquals("", roomOf(allocation, 0, 0, 1));
		assertNotEquals("", roomOf(allocation, 1, 0, 1));
	}

	// Allocation rules

	@Test
	public void sessionRunningIntoAnotherDoesNotShareItsRoom() throws Exception {
		Allocation allocation = load(course(group("30", "", session("1", "10:00", "60", "feature_ids=\"proj\""))
				+ group("30", "", session("1", "09:00", "90", ""))
				+ group("30", "", session("1", "11:00", "60", "requires_room_id=\"R1\""))),
				building("B1", room("R1", "50", "feature_ids=\"proj\"")));
		// The 10:00 session gets R1 until 11:00; the 90-minute one from 09:00 runs to 10:30,
		// overlaps it and gets nothing.
		assertEquals("B1/R1", roomOf(allocation, 0, 0, 0));
		assertEquals("", roomOf(allocation, 0, 1, 0));
		// The 11:00 session starts just as the 10:00 one ends, and the end minute is not part of a
		// session, so R1 is free.
		assertEquals("B1/R1", roomOf(allocation, 0, 2, 0));
	}

	@Test
	public void roomRequirementsAreServedFirst() throws Exception {
		Allocation allocation = load(course(group("30", "", session("1", "09:00", "60", "feature_ids=\"proj\""))
				+ group("40", "", session("1", "09:00", "60", "requires_room_id=\"R1\""))),
				building("B1", room("R1", "50", "feature_ids=\"proj\"") + room("R2", "50", "feature_ids=\"proj\"")));
		// Group 30 comes first in the file but still gets R2, because the session that requires R1
		// is placed before it.
		assertEquals("B1/R2", roomOf(allocation, 0, 0, 0));
		assertEquals("B1/R1", roomOf(allocation, 0, 1, 0));
	}

	@Test
	public void largerGroupTakesTheRoomAndTheOtherMoves() throws Exception {
		Allocation allocation = load(course(group("20", "", session("1", "09:00", "60", "feature_ids=\"proj\""))
				+ group("30", "", session("2", "09:00", "60", "feature_ids=\"proj\""))
				+ group("40", "", session("1", "09:00", "60", "feature_ids=\"proj\""))),
				building("B1", room("R1", "50", "feature_ids=\"proj\"") + room("R2", "50", "feature_ids=\"proj\"")));
		// On weekday 1, group 40 takes R1 and group 20 moves to R2; group 30 on weekday 2 has R1
		// to itself.
		assertEquals("B1/R2", roomOf(allocation, 0, 0, 0));
		assertEquals("B1/R1", roomOf(allocation, 0, 1, 0));
		assertEquals("B1/R1", roomOf(allocation, 0, 2, 0));
	}

	@Test
	public void requiredRoomIsTakenOnlyWhenNoSessionThereConflicts() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Output is captured to check the conflict message, and the finally block restores the
		// real stream even if loading throws.
		System.setOut(new PrintStream(out));
		Allocation allocation;
		try {
			allocation = load(course(group("30", "", session("1", "08:00", "60", "requires_room_id=\"R1\""))
					+ group("30", "", session("1", "09:00", "120", "requires_room_id=\"R1\""))
					+ group("30", "", session("1", "10:00", "60", "requires_room_id=\"R1\"") + session("2", "10:00", "60", "requires_room_id=\"R2\""))),
					building("B1", room("R1", "50", "") + room("R2", "50", "")));
		} finally {
			System.setOut(stdout);
		}
		// 08:00 to 09:00 and 09:00 to 11:00 touch but do not overlap, so both keep R1.
		assertEquals("B1/R1", roomOf(allocation, 0, 0, 0));
		assertEquals("B1/R1", roomOf(allocation, 0, 1, 0));
		// 10:00 to 11:00 overlaps the 09:00 session in R1, so it gets no room and the conflict is
		// printed; its weekday 2 session still gets R2.
		assertEquals("", roomOf(allocation, 0, 2, 0));
		assertEquals("B1/R2", roomOf(allocation, 0, 2, 1));
		assertTrue(out.toString().contains("conflict with another session"));
	}

	@Test
	public void requiredBuildingIsMet() throws Exception {
		Allocation allocation = load(course(group("30", "", session("1", "09:00", "60", "requires_building_id=\"B2\""))
				+ group("30", "", session("1", "09:00", "60", "requires_building_id=\"B9\""))),
				building("B1", room("R1", "50", "")) + building("B2", room("R1", "50", "")));
		// B1 also has a room R1, so the building requirement is what decides the placement.
		assertEquals("B2/R1", roomOf(allocation, 0, 0, 0));
		// No building B9 exists, so the requirement cannot be met and the session stays without a
		// room.
		assertEquals("", roomOf(allocation, 0, 1, 0));
	}
}
