/*
 * Round-trips TextProperties through toText and load. A value holding ':', '#' and '=' must come
 * back unchanged, a key never set reads as an empty string, and loading a second text leaves no
 * keys from the first.
 */
package galnoRa.model;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TextPropertiesTest
{
	@Test
	void calendarShootSurvivesTheTextRoundTripAndReloadBlanksStaleKeys()
	{
		// CalendarSync stores info.toText() as calendarShoot<i>; SessionDialog loads it and reads with getValue
		TextProperties info = new TextProperties();
		// The colon, hash and equals sign check that toText and load keep such characters inside a
		// value.
		info.setValue("calendarInfoAddress", "12 Elm St: Unit #3 = rear");
		info.setValue("calendarInfoStartTime", "1700000000000");
		TextProperties shoot = new TextProperties();
		shoot.load(info.toText());
		assertEquals("12 Elm St: Unit #3 = rear", shoot.getValue("calendarInfoAddress"));
		assertEquals(1700000000000L, Long.parseLong(shoot.getValue("calendarInfoStartTime")));
		// A missing key yields "" rather than null, so callers can use the result without a null
		// check.
		assertEquals("", shoot.getValue("calendarInfoNotes"));

		TextProperties next = new TextProperties();
		next.setValue("calendarInfoShootId", "77");
		// Loading into the same object replaces its contents rather than merging, so the address
		// read next is empty.
		shoot.load(next.toText());
		assertEquals("77", shoot.getValue("calendarInfoShootId"));
		assertEquals("", shoot.getValue("calendarInfoAddress"));
	}
}
