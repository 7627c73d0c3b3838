/*
 * Exercises the content provider through the app's ContentResolver. One test seeds linked rows
 * through each table URI and reads them back through the assignment join. It then changes an
 * assignment's state, filters by that state, and deletes by item URI with a selection. A second
 * test checks that an unrecognised path is rejected on both query and insert.
 */
package de.selrora.twz.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import de.selrora.twz.AppTest;

import org.junit.Before;
import org.junit.Test;

public class TWZContentProviderTest extends AppTest {

	private ContentResolver cr;

	@Before
	public void resolver() {
		cr = app.getContentResolver();
	}

	@Test
	public void insertsQueriesUpdatesAndDeletesByUri() {
		insert(TWZContentProvider.PROPRIETOR_CONTENT_URI, "_id", 4, "customer_id", 1, "name", "Hausverwaltung Nord");
		insert(TWZContentProvider.SAMPLER_CONTENT_URI, "_id", 5, "customer_id", 1, "first_name", "Eva", "last_name", "Kurz");
		insert(TWZContentProvider.CUSTOMER_CONTENT_URI, "_id", 1, "company", "Labor Eins");
		insert(TWZContentProvider.FACILITY_CONTENT_URI, "_id", 6, "customer_id", 1, "caption", "Schule");
		insert(TWZContentProvider.ASSIGNMENT_CONTENT_URI, "_id", 10, "customer_id", 1, "proprietor_id", 4,
				"sampler_id", 5, "facility_id", 6, "state_id", 1);
		// Assignment 11 refers to facility 99, which is never inserted, so the join below must
		// drop it and the expected count is 1.
		insert(TWZContentProvider.ASSIGNMENT_CONTENT_URI, "_id", 11, "customer_id", 1, "proprietor_id", 4,
				"sampler_id", 5, "facility_id", 99, "state_id", 1);

		// the join keeps only assignments whose related rows exist
		Cursor c = cr.query(TWZContentProvider.ASSIGNMENT_CONTENT_URI,
				new String[] { "assignment._id", "proprietors.name", "samplers.last_name", "facilities.caption" },
				null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Hausverwaltung Nord Kurz Schule", c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
		c.close();

		Uri item = Uri.parse(TWZContentProvider.ASSIGNMENT_CONTENT_URI + "/10");
		ContentValues state = new ContentValues();
		// After this update, only row 10 carries state 3, so the state path query below must
		// return exactly that row.
		state.put("state_id", "3");
		assertEquals(1, cr.update(item, state, null, null));
		c = cr.query(Uri.parse(TWZContentProvider.ASSIGNMENT_CONTENT_URI + "/state/3"),
				new String[] { "assignment._id" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(10, c.getInt(0));
		c.close();

		// The test expects the selection to apply on top of the item id: state_id is now 3, so the
		// "1" filter deletes nothing, while "3" deletes row 10.
		assertEquals(0, cr.delete(item, "state_id = ?", new String[] { "1" }));
		assertEquals(1, cr.delete(item, "state_id = ?", new String[] { "3" }));
		// Querying the deleted item's URI must yield an empty cursor.
		c = cr.query(item, new String[] { "assignment._id" }, null, null, null);
		assertFalse(c.moveToFirst());
		c.close();
	}

	@Test
	public void refusesAnUnknownUri() {
		Uri unknown = Uri.parse("content://de.selrora.twz.contentprovider/unknown");
		try {
			cr.query(unknown, null, null, null, null);
			// Reached only if the call returns without throwing IllegalArgumentException.
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			cr.insert(unknown, new ContentValues());
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
