/*
 * Round-trips a CalendarOrder through Gson JSON and CalendarOrder.parse. The set counts and the
 * flag come back, a count never set stays 0, and the JSON for null parses to null.
 */
package galnoRa.model;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import org.junit.jupiter.api.Test;

class CalendarOrderTest
{
	@Test
	void parseReadsTheSessionLayoutBack()
	{
		// SessionDialog stores new Gson().toJson(calendarOrder) as "calendarOrder" and reads it with parse
		CalendarOrder order = new CalendarOrder();
		order.numStills = 25;
		order.numSubdivision = 3;
		order.numWalkthroughVideos = 1;
		order.hasMutatedWalkthroughVideo = true;
		CalendarOrder read = CalendarOrder.parse(new Gson().toJson(order));
		assertEquals(25, read.numStills);
		assertEquals(3, read.numSubdivision);
		assertEquals(1, read.numWalkthroughVideos);
		assertTrue(read.hasMutatedWalkthroughVideo);
		// numPanos was never set, so it keeps the int default of 0.
		assertEquals(0, read.numPanos);

		// Gson writes null as the text "null", and parse turns that back into null.
		assertNull(CalendarOrder.parse(new Gson().toJson(null)));
	}
}
