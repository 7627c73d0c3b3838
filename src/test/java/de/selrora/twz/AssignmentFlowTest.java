/*
 * Drives the assignment screens end to end over the offline store that AppTest fills. It covers
 * the Termine tab's list with its sort and filter dialogs, the detail screen, the sample screen
 * whose controls unlock one after another, the closing screen, and the lock on resume. Helpers
 * open a tab, pick a row by its number, walk to the sample screen of assignment 102 with samples
 * already stored, fill the control chain and read error dialogs.
 */
package de.selrora.twz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.selrora.twz.contentprovider.TWZContentProvider;
import de.selrora.twz.database.AppUserTable;
import de.selrora.twz.database.SamplesTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AssignmentFlowTest extends AppTest {

	/**
	 * Controls of the sample screen in the order they unlock: each becomes enabled only once all
	 * before it hold valid input. Index 11 is the barcode field and index 12 the next button,
	 * which fill never touches.
	 */
	private static final int[] CHAIN = { R.id.collectsample_location, R.id.collectsample_description,
			R.id.collectsample_check1, R.id.collectsample_check2, R.id.collectsample_desinfectant,
			R.id.collectsample_check3, R.id.collectsample_check4, R.id.collectsample_check5,
			R.id.collectsample_temperature, R.id.collectsample_check6, R.id.collectsample_temperature_max,
			R.id.collectsample_barcode, R.id.collectsample_next };

	/**
	 * Reads each row's assignment number in adapter order, so both order and filtering can be
	 * compared as one list.
	 */
	private static List<String> numbers(ListView list) {
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			numbers.add(cell(list, i, R.id.assignmentrow_assignmentNumber));
		}
		return numbers;
	}

	private static ListView assignments(ActivityController<AssignmentActivity> tab) {
		return (ListView) tab.get().findViewById(R.id.assignmentsTable);
	}

	/**
	 * Opens the choice dialog behind a toolbar icon, such as sort or filter, and clicks the item
	 * at the given position.
	 */
	private static void choose(int iconId, ActivityController<AssignmentActivity> tab, int item) {
		tab.get().findViewById(iconId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * Clicks the row that shows the given number, so that number must be in the list.
	 */
	private static void open(ActivityController<AssignmentActivity> tab, String number) {
		ListView list = assignments(tab);
		int row = numbers(list).indexOf(number);
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The message of the "Fehler" dialog that the last input showed. */
	private static String error() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Dismissed before the message is read, so the next call's isShowing check is about a
		// dialog that a later input opened.
		dialog.dismiss();
		return shadowOf(dialog).getMessage().toString();
	}

	/** Fills the controls of the chain up to (not including) the one at index end, validly. */
	private static void fill(Activity a, int end, String barcode) {
		// One valid value per chain index, where null marks a checkbox to tick and the last slot
		// takes the barcode. So fill(a, 12, code) completes a sample and fill(a, 11, null) stops
		// just before the barcode.
		String[] values = { "Keller", "Hahn", null, null, "Abflammen", null, null, null, "12.5", null, "55", barcode };
		for (int i = 0; i < end; i++) {
			if (values[i] == null) {
				((CheckBox) a.findViewById(CHAIN[i])).setChecked(true);
			} else {
				type(a, CHAIN[i], values[i]);
			}
		}
	}

	/**
	 * Counts the sample rows stored for assignment 102, the one every sample test works on.
	 */
	private int storedSamples() {
		Cursor c = app.getContentResolver().query(TWZContentProvider.SAMPLE_CONTENT_URI, null, "assignment_id = ?",
				new String[] { "102" }, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/** From the main screen to the sample screen of assignment 102, with the given samples taken. */
	private ActivityController<CollectSampleActivity> collect(String... barcodes) {
		// Samples are stored before login, so the detail screen counts them and passes them on as
		// the sample list.
		for (String barcode : barcodes) {
			insert(TWZContentProvider.SAMPLE_CONTENT_URI, "assignment_id", 102, "sampler_id", 5, "barcode", barcode);
		}
		ActivityController<AssignmentActivity> tab = openTab(loginOffline(), "Termine", AssignmentActivity.class);
		open(tab, "102");
		ActivityController<AssignmentDetailActivitiy> details = go(tab, AssignmentDetailActivitiy.class);
		details.get().findViewById(R.id.assignment_collect_samples).performClick();
		return go(details, CollectSampleActivity.class);
	}

	@Test
	public void listsOpenAssignmentsSortsFiltersAndOpensOne() {
		ActivityController<AssignmentActivity> tab = openTab(loginOffline(), "Termine", AssignmentActivity.class);
		ListView list = assignments(tab);
		// Only open assignments of both samplers are listed: 101 has no appointment and comes
		// first, then 103 ahead of 102 by its earlier appointment.
		assertEquals(Arrays.asList("101", "103", "102"), numbers(list));
		// Row 1 is 103, and its stored timestamp shows as day.month.year without the time.
		assertEquals("18.12.2026", cell(list, 1, R.id.assignmentrow_appointment_date));

		// Sort item 0 orders the rows by assignment number.
		choose(R.id.assignments_icon_sort, tab, 0);
		assertEquals(Arrays.asList("101", "102", "103"), numbers(assignments(tab)));
		// Filter item 2 keeps only 103, the one open assignment of sampler 6 rather than the
		// logged-in sampler 5; item 0 shows all again.
		choose(R.id.assignments_icon_filter, tab, 2);
		assertEquals(Arrays.asList("103"), numbers(assignments(tab)));
		choose(R.id.assignments_icon_filter, tab, 0);
		assertEquals(Arrays.asList("101", "102", "103"), numbers(assignments(tab)));

		open(tab, "102");
		// The row click starts the detail screen with the row's content URI, the id as a long
		// extra and the logged-in user.
		Intent details = next(tab.get());
		assertEquals(AssignmentDetailActivitiy.class.getName(), details.getComponent().getClassName());
		assertEquals(TWZContentProvider.ASSIGNMENT_CONTENT_URI + "/102",
				details.getParcelableExtra("vnd.android.cursor.item/assignment").toString());
		assertEquals(102L, details.getLongExtra(Constants.ASSIGNMENT_ID, 0));
		assertNotNull(details.getSerializableExtra(Constants.APP_USER));
	}

	@Test
	public void detailsShowTheAssignmentAndStartCollecting() {
		// One stored sample for 102, so the count reads 1 and the list handed to the sample screen
		// holds barcode 04711.
		insert(TWZContentProvider.SAMPLE_CONTENT_URI, "assignment_id", 102, "sampler_id", 5, "barcode", "04711");
		ActivityController<AssignmentActivity> tab = openTab(loginOffline(), "Termine", AssignmentActivity.class);
		open(tab, "102");
		ActivityController<AssignmentDetailActivitiy> details = go(tab, AssignmentDetailActivitiy.class);
		Activity a = details.get();
		assertEquals("Eva Meier", text(a, R.id.assignment_details_sampler_name));
		assertEquals("Stadtwerke Nord", text(a, R.id.assignment_details_proprietor_name));
		assertEquals("Herr Voss", text(a, R.id.assignment_details_proprietor_ap));
		assertEquals("Schwimmhalle", text(a, R.id.assignment_details_facility_description));
		assertEquals("Badweg 3", text(a, R.id.assignment_details_facility_address));
		// Zip code and city are joined with one space.
		assertEquals("20099 Hamburg", text(a, R.id.assignment_details_facility_zipcity));
		assertEquals("20.12.2026", text(a, R.id.assignment_details_appointmentdate));
		assertEquals("1", text(a, R.id.assignment_erfasste_proben));

		a.findViewById(R.id.assignment_collect_samples).performClick();
		Intent collect = next(a);
		assertEquals(CollectSampleActivity.class.getName(), collect.getComponent().getClassName());
		List<?> samples = (List<?>) collect.getSerializableExtra(Constants.SAMPLES_DATA);
		assertEquals("04711", ((SamplesTable.SampleData) samples.get(0)).getBarcode());
		assertEquals(102L, collect.getLongExtra(Constants.ASSIGNMENT_ID, 0));
		assertNotNull(collect.getSerializableExtra(Constants.APP_USER));

		// Returns to the list as the system would: the detail screen pauses and the tab resumes
		// before another row is clicked.
		details.pause();
		tab.resume();
		open(tab, "101");
		// Assignment 101 has no appointment, which shows as a dashed placeholder.
		assertEquals(" --- ", text(go(tab, AssignmentDetailActivitiy.class).get(), R.id.assignment_details_appointmentdate));
	}

	@Test
	public void eachControlEnablesTheNextAndNextStoresTheSample() {
		// With no stored samples the headline counts sample 1, and scanning stays off until the
		// chain reaches the barcode.
		ActivityController<CollectSampleActivity> screen = collect();
		CollectSampleActivity a = screen.get();
		assertEquals("Probenentnahme 1", text(a, R.id.collectsample_headline));
		assertFalse(a.findViewById(R.id.collectsample_scan_barcode).isEnabled());

		// The location is picked from a dialog, and item 0 writes its text with a trailing space.
		a.findViewById(R.id.btn_lage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Keller ", text(a, R.id.collectsample_location));
		// For i from 1 to 10 the control at i + 1 must be off, then the chain through index i is
		// filled and it must be on. The last pass unlocks the barcode field.
		for (int i = 1; i < CHAIN.length - 2; i++) {
			assertFalse(a.findViewById(CHAIN[i + 1]).isEnabled());
			fill(a, i + 1, null);
			assertTrue(a.findViewById(CHAIN[i + 1]).isEnabled());
		}
		assertTrue(a.findViewById(R.id.collectsample_scan_barcode).isEnabled());
		// Scanning starts the ZXing scan intent, and its SCAN_RESULT extra lands in the barcode
		// field.
		a.findViewById(R.id.collectsample_scan_barcode).performClick();
		Intent scan = next(a);
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4711"));
		assertEquals("4711", text(a, R.id.collectsample_barcode));
		assertTrue(a.findViewById(R.id.collectsample_next).isEnabled());
		assertFalse(a.findViewById(R.id.collectsample_finish).isEnabled());

		// Next stores the sample at once and starts a fresh sample screen numbered 2, where only
		// the location is on.
		a.findViewById(R.id.collectsample_next).performClick();
		assertEquals(1, storedSamples());
		CollectSampleActivity second = go(screen, CollectSampleActivity.class).get();
		assertEquals("Probenentnahme 2", text(second, R.id.collectsample_headline));
		assertTrue(second.findViewById(R.id.collectsample_location).isEnabled());
		assertFalse(second.findViewById(R.id.collectsample_description).isEnabled());
	}

	@Test
	public void invalidInputDisablesWhatFollowsAndSaysWhy() {
		CollectSampleActivity a = collect("4711").get();
		// Location and description are filled; a description of one blank is then rejected and
		// check1 turns off again.
		fill(a, 2, null);
		type(a, R.id.collectsample_description, " ");
		assertEquals("Textfeld darf nicht leer sein", error());
		assertFalse(a.findViewById(R.id.collectsample_check1).isEnabled());

		// The chain is refilled up to the temperature. An out-of-range value and one with a
		// decimal comma are both refused, and the next checkbox goes off.
		fill(a, 9, null);
		for (String temperature : new String[] { "100", "36,5" }) {
			type(a, R.id.collectsample_temperature, temperature);
			assertEquals("Temperatur muss zwischen 1 und 99 Grad sein", error());
			assertFalse(a.findViewById(R.id.collectsample_check6).isEnabled());
		}
		// 4711 is already stored for 102, so the full chain with that barcode is refused and next
		// stays off. An empty barcode has its own message, and a new code enables next.
		fill(a, 12, "4711");
		assertEquals("Dieser Barcode wird in dieser Probe schon verwendet!", error());
		assertFalse(a.findViewById(R.id.collectsample_next).isEnabled());
		type(a, R.id.collectsample_barcode, "");
		assertEquals("Der Barcode darf nicht leer sein!", error());
		type(a, R.id.collectsample_barcode, "4712");
		assertTrue(a.findViewById(R.id.collectsample_next).isEnabled());
	}

	@Test
	public void finishingTheThirdSampleClosesTheAssignment() {
		// Two stored samples make the one on screen the third. Finish is off until its chain is
		// complete, then stores it beside the other two.
		ActivityController<CollectSampleActivity> screen = collect("111", "222");
		CollectSampleActivity a = screen.get();
		assertFalse(a.findViewById(R.id.collectsample_finish).isEnabled());
		fill(a, 12, "333");
		a.findViewById(R.id.collectsample_finish).performClick();
		assertEquals(3, storedSamples());

		ActivityController<ClosingSampleActivity> closing = go(screen, ClosingSampleActivity.class);
		// Back is consumed: onKeyDown returns true and the closing screen keeps running.
		assertTrue(closing.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(closing.get().isFinishing());
		type(closing.get(), R.id.sample_complete_assignment_note, "Probe trüb");
		closing.get().findViewById(R.id.sample_complete_finish).performClick();
		Intent main = next(closing.get());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Only the CLEAR_TOP bit is compared, so other flags may be set as well.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The closing screen pauses, as it would once MainActivity starts, before the store is
		// read.
		closing.pause();
		Cursor c = app.getContentResolver().query(TWZContentProvider.ASSIGNMENT_CONTENT_URI,
				new String[] { "assignment.note", "assignment.termination_date" }, "assignment._id = 102", null, null);
		// Assignment 102 now holds the typed note and a termination date.
		assertTrue(c.moveToFirst());
		assertEquals("Probe trüb", c.getString(0));
		assertNotNull(c.getString(1));
		c.close();
		// Closed assignments ascend by termination date, so 102, closed last, is the final row; it
		// has also left the Termine list.
		ListView samples = (ListView) openTab(main, "Proben", SamplesActivity.class).get().findViewById(R.id.samplesTable);
		assertEquals("102", cell(samples, samples.getAdapter().getCount() - 1, R.id.samplesrow_assignmentNumber));
		assertFalse(numbers(assignments(openTab(main, "Termine", AssignmentActivity.class))).contains("102"));
	}

	@Test
	public void finishingAnIncompleteLaterSampleAsksAndDropsIt() {
		// Three samples are stored, and the fourth has only location and description, so finish
		// asks first and starts nothing until confirmed.
		ActivityController<CollectSampleActivity> screen = collect("111", "222", "333");
		CollectSampleActivity a = screen.get();
		fill(a, 3, null);
		a.findViewById(R.id.collectsample_finish).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Entnahme abschließen?", shadowOf(ask).getTitle().toString());
		assertNull(next(a));
		press(ask, AlertDialog.BUTTON_POSITIVE);
		// After confirming, the closing screen gets the three complete samples, and the partial
		// one is never stored.
		Intent closing = next(a);
		assertEquals(ClosingSampleActivity.class.getName(), closing.getComponent().getClassName());
		assertEquals(3, ((List<?>) closing.getSerializableExtra(Constants.SAMPLES_DATA)).size());
		assertEquals(3, storedSamples());
	}

	@Test
	public void cancelAsksAndReturnsToMainWhileBackAndAFailedScanKeepTheScreen() {
		CollectSampleActivity a = collect().get();
		// Back is ignored on this screen, which does not finish.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		fill(a, 11, null);
		a.findViewById(R.id.collectsample_scan_barcode).performClick();
		// A cancelled scan only shows a toast and leaves the screen as it was.
		shadowOf(a).receiveResult(next(a), Activity.RESULT_CANCELED, null);
		assertEquals("Kein Barcode gefunden", ShadowToast.getTextOfLatestToast());

		// Cancel asks first; only the positive button starts MainActivity, which carries the
		// logged-in user.
		a.findViewById(R.id.collectsample_cancel_collect).performClick();
		assertNull(next(a));
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent main = next(a);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("meier", ((AppUserTable.AppUser) main.getSerializableExtra(Constants.APP_USER)).getUsername());
	}

	@Test
	public void aScreenResumedFromTheBackgroundLocksUnlessAScanWasStarted() {
		ActivityController<CollectSampleActivity> screen = collect();
		CollectSampleActivity a = screen.get();
		fill(a, 11, null);
		// Starting the scan exempts the next return from the background, which resumes without
		// starting the login screen.
		a.findViewById(R.id.collectsample_scan_barcode).performClick();
		next(a);
		screen.pause().stop().restart().resume();
		assertNull(next(a));
		assertFalse(a.isFinishing());

		// A second trip to the background, with no scan, starts LoginActivity and finishes the
		// sample screen.
		screen.pause().stop().restart().resume();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
