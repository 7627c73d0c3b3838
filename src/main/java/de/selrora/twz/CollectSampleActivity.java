/*
 * Runs one screen of a multi-sample collection flow. The form for a single sample is unlocked
 * field by field and revalidated on every edit. The sample is then either stored and the screen
 * reopened for the next one, or the list is handed to the closing screen. Each field gets a
 * validator from the inner classes, and every checkbox or text change marks that validator edited
 * and calls validateAllControls, which toggles the next-sample and finish buttons. The growing
 * sample list, the assignment id and the user travel between instances as intent extras. Each
 * accepted sample is inserted through the content resolver as soon as it is taken.
 */
package de.selrora.twz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.selrora.twz.contentprovider.TWZContentProvider;
import de.selrora.twz.database.AppUserTable.AppUser;
import de.selrora.twz.database.SamplesTable.SampleData;
import de.selrora.twz.database.TWZDatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CollectSampleActivity extends CustomActivity {
	
	private static final String TAG = "CollectSampleActivity";
	private AppUser mUser;
	/**
	 * Maps each form control to the ids handed to its validator as toEnableIDs, forming a chain
	 * from the location field down to the next button; every id that appears as a value starts
	 * disabled in onCreate.
	 */
	private static final HashMap<Integer, int[]> ENABLE_CONTROLS;
	/**
	 * Form controls that get a validator, in form order; validators are created in this order, so
	 * validateAllControls walks them top to bottom.
	 */
	private static final ArrayList<Integer> CONTROLS;
	private ArrayList<AbstractControlValidator> validators = new ArrayList<AbstractControlValidator>();
	/**
	 * Samples already taken on earlier instances of this screen; received from the intent,
	 * appended to on next or finish, passed on, and used by BarcodeInputControl to reject repeated
	 * barcodes.
	 */
	private ArrayList<SampleData> samples;
	private long assignmentId;
	/**
	 * 1-based number of the sample on screen, derived in onCreate from the size of the received
	 * list.
	 */
	private int sampleNumber = 1;
	/**
	 * Result of the last validateAllControls run; the finish handler reads it to decide whether
	 * the current sample is saved or must be discarded.
	 */
	private boolean allValid = false;
	
	/**
	 * Kept so validateAllControls can toggle the next button; assigned in onCreate before any
	 * validator is registered.
	 */
	private View nextSample;
	
	static {
		ENABLE_CONTROLS = new HashMap<Integer, int[]>();
		ENABLE_CONTROLS.put(R.id.collectsample_location, new int[] {
			R.id.collectsample_description	
		});
		
		ENABLE_CONTROLS.put(R.id.collectsample_description, new int[] {
		    R.id.collectsample_check1,
		});
		
		ENABLE_CONTROLS.put(R.id.collectsample_check1, new int[] {
			R.id.collectsample_check2
		});
		
		ENABLE_CONTROLS.put(R.id.collectsample_check2, new int[] {
		    R.id.collectsample_desinfectant,
		});
		
		ENABLE_CONTROLS.put(R.id.collectsample_desinfectant, new int[] {
	        R.id.collectsample_check3,
	    });
		
		ENABLE_CONTROLS.put(R.id.collectsample_check3, new int[] {
		    R.id.collectsample_check4,
		});
		
		ENABLE_CONTROLS.put(R.id.collectsample_check4, new int[] {
		    R.id.collectsample_check5,
		});
		
		ENABLE_CONTROLS.put(R.id.collectsample_check5, new int[] {
		    R.id.collectsample_temperature,
		});
		
		ENABLE_CONTROLS.put(R.id.collectsample_temperature , new int[] {
	        R.id.collectsample_check6,
	    });
		
		ENABLE_CONTROLS.put(R.id.collectsample_check6, new int[] {
		    R.id.collectsample_temperature_max,
		});
		
		ENABLE_CONTROLS.put(R.id.collectsample_temperature_max, new int[] {
		    R.id.collectsample_barcode,
		    R.id.collectsample_scan_barcode,
		});
		
		ENABLE_CONTROLS.put(R.id.collectsample_barcode, new int[] {
		    R.id.collectsample_next,
		});
		
		CONTROLS = new ArrayList<Integer>();
		CONTROLS.add(R.id.collectsample_location);
		CONTROLS.add(R.id.collectsample_description);
		CONTROLS.add(R.id.collectsample_check1);
		CONTROLS.add(R.id.collectsample_check2);
		CONTROLS.add(R.id.collectsample_desinfectant);
		CONTROLS.add(R.id.collectsample_check3);
		CONTROLS.add(R.id.collectsample_check4);
		CONTROLS.add(R.id.collectsample_check5);
		CONTROLS.add(R.id.collectsample_temperature);
		CONTROLS.add(R.id.collectsample_check6);
		CONTROLS.add(R.id.collectsample_temperature_max);
		CONTROLS.add(R.id.collectsample_barcode);
	}
	
	/**
	 * A validator whose control is disabled or not yet edited counts as invalid without running
	 * validate(). Once allValid is false it stays false, but later enabled and edited validators
	 * still run validate(). Example: location and description edited and valid but check1
	 * untouched gives false, so next stays disabled. Finish is toggled here only on the third
	 * sample; on later samples its state from onCreate is kept.
	 */
	private void validateAllControls() {
		allValid = true;
		Button finish = (Button) findViewById(R.id.collectsample_finish);
		for(AbstractControlValidator validator: validators){
			if(validator.getControlView().isEnabled() && validator.wasEdited()){
				validator.validate();	
				if (allValid) {
					allValid = validator.isValid();
				}
			}
			else{
				allValid = false;
			}
		}
		if (allValid) {
			nextSample.setEnabled(true);

			if(sampleNumber==3) {
				finish.setEnabled(true);
			}
		}
		else {
			nextSample.setEnabled(false);
			if(sampleNumber==3) {
			    finish.setEnabled(false);
			}
		}
		
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate start");
		setContentView(R.layout.collect_sample);
		
		// This screen requires the starting intent to carry the user, the sample list and the
		// assignment id.
		Bundle extras = this.getIntent().getExtras();
		mUser = (AppUser) extras.get(Constants.APP_USER);
		samples = (ArrayList<SampleData>) extras.get(Constants.SAMPLES_DATA);
		assignmentId = extras.getLong(Constants.ASSIGNMENT_ID);
		
		// Example: two samples already taken gives sampleNumber 3 and the headline "Probenentnahme
		// 3".
		sampleNumber = samples.size() + 1;
		
		Button finish = (Button) findViewById(R.id.collectsample_finish);
		// Finish starts enabled only when at least three samples are already stored (sampleNumber
		// 4 or more); on the third sample validateAllControls enables it once the form is valid.
		finish.setEnabled(sampleNumber > 3);

		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirmation, the incomplete sample is discarded.
				if (!allValid) {
					// Ask before discarding the incomplete current sample
	                AlertDialog.Builder builder = new AlertDialog.Builder(CollectSampleActivity.this);
	                builder.setTitle("Entnahme abschließen?");
	                builder.setMessage("Sie haben die aktuelle Probe nicht vollständig erfasst. " +
	                		"Möchten Sie die Entnahme abschließen und somit die aktuelle Probe verwerfen?");
	                builder.setIcon(R.drawable.ic_alert);
	                builder.setPositiveButton("Entnahme abschließen", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int which) {
	                    	 entnahmeAbschliessen(false);
	                     }
	                });
	                builder.setNegativeButton("Zurück zur Probenerfassung", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int which) {
	                    	 // OK, do nothing
	                     }
	                });
	                AlertDialog alert = builder.create();
	                alert.show();
				} else {
					entnahmeAbschliessen(true);
				}
			}
		});
		Button next = (Button) findViewById(R.id.collectsample_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {   
				// Saves the current form, then opens a fresh instance of this screen with the
				// enlarged list, so that instance computes a sampleNumber one higher.
				SampleData data = getSampleData();
				samples.add(data);
				probenSpeichern(data);
				
				Intent myIntent = new Intent(CollectSampleActivity.this, CollectSampleActivity.class);
				myIntent.putExtra(Constants.SAMPLES_DATA, samples);
				myIntent.putExtra(Constants.ASSIGNMENT_ID, assignmentId);
				myIntent.putExtra(Constants.APP_USER, mUser);
				startActivity(myIntent); 
			}
		});
		nextSample=next;
		
		TextView header = (TextView) findViewById(R.id.collectsample_headline);
		header.setText("Probenentnahme "+sampleNumber);
		
		// Disables every id that some control unlocks, so only controls that are never a target,
		// such as the location field, are usable at start.
		for(int[] toAdd:ENABLE_CONTROLS.values()) {
			for(int ctrlId:toAdd) {
				findViewById(ctrlId).setEnabled(false);
			}
		}
		// Picks the validator type by view class and id: the barcode and the two temperature
		// fields get dedicated checks, and other text fields only need non-blank text. Every id in
		// CONTROLS has an ENABLE_CONTROLS entry, so no validator gets a null target list.
		for(Integer i:CONTROLS){
			View v = findViewById(i);
			if(v instanceof CheckBox) {
				CheckBox chk = (CheckBox) v;
				CheckboxControl validator = new CheckboxControl(this, ENABLE_CONTROLS.get(i), chk);
				validators.add(validator);
				chk.setOnCheckedChangeListener(validator);
			} else if(v instanceof EditText) {
				EditText e = (EditText) v;
				if (i==R.id.collectsample_barcode) {
				    BarcodeInputControl validator = new BarcodeInputControl(this, ENABLE_CONTROLS.get(i), e);
					validators.add(validator);
					e.addTextChangedListener(validator);
				} else
				if(i==R.id.collectsample_temperature || i==R.id.collectsample_temperature_max) {
					TemperaturInputControl validator = new TemperaturInputControl(this, ENABLE_CONTROLS.get(i), e);
					validators.add(validator);
					e.addTextChangedListener(validator);
				} else {
					TextInputControl validator = new TextInputControl(this, ENABLE_CONTROLS.get(i), e);
					validators.add(validator);
					e.addTextChangedListener(validator);
				}
				
				// Enter on key-down hides the soft keyboard and is consumed, so the key does not
				// reach the field.
				e.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
				        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
				        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				        	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				        	return true;
				        } else {
				        	return false;
				        }
					}
				});
			}
		}
		
		Button scan = (Button) findViewById(R.id.collectsample_scan_barcode);
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks an external scanner app through its SCAN action, restricted to ITF codes;
				// the result comes back to onActivityResult under IntentIntegrator.REQUEST_CODE.
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.putExtra("SCAN_MODE", "ITF"); // to read interleaved 2 of 5 (ITF)
				intent.putExtra("SCAN_WIDTH", 400);
				intent.putExtra("SCAN_HEIGHT", 200);
				intent.putExtra("RESULT_DISPLAY_DURATION_MS", 500L);
				intent.putExtra("PROMPT_MESSAGE", "Bitte scannen Sie den Barcode der Probe");
				startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);

				// Set before this screen's pause and stop callbacks run, so CustomActivity.onStop
				// does not raise the lock and the return from the scanner does not redirect to the
				// login screen.
				CustomActivity.mSkipLock = true;
			}
		});
		
		Button cancel = (Button) findViewById(R.id.collectsample_cancel_collect);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Pop an alert in case one wants to cancel
                AlertDialog.Builder builder = new AlertDialog.Builder(CollectSampleActivity.this);
                builder.setTitle("Probenentnahme abbrechen?");
                builder.setMessage("Bereits erfasste Daten werden verworfen");
                builder.setIcon(R.drawable.ic_alert);
                builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                    	 // CLEAR_TOP returns to an existing MainActivity in the task and removes
                    	 // the collection screens above it; nothing here deletes samples already
                    	 // inserted by probenSpeichern.
                    	 Intent i = new Intent(CollectSampleActivity.this, MainActivity.class);
                         i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         i.putExtra(Constants.APP_USER, mUser);
                         startActivity(i); 
                     }
                });
                builder.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                          // OK, do nothing
                    }
                 });

                AlertDialog alert = builder.create();
                alert.show();
			}
		});
		Button btn_lage = (Button) findViewById(R.id.btn_lage); 
		btn_lage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Button Lage geklickt");
                // Each option ends in a space, so several picks inserted in a row stay separated.
                final CharSequence[] items = {"Keller ", "EG ", "OG ", "DG ","Zirkulation ","Warmwasser ","Kaltwasser ","Speicher ","Eingang ","Ausgang "};
                AlertDialog.Builder builder = new AlertDialog.Builder(CollectSampleActivity.this);
                builder.setTitle("Lage Entnahmestelle");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        final CharSequence txt = items[item];
                        
                        final EditText edit = (EditText)findViewById(R.id.collectsample_location);
                        // Inserts at the cursor instead of replacing, so a pick adds to text
                        // already typed; the change fires the field's TextWatcher, marking it
                        // edited and revalidating the form.
                        int where = edit.getSelectionStart();
                        edit.getText().insert(where, txt);
                        edit.requestFocus();
                       
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                
			}
		});
		Button btn_art = (Button) findViewById(R.id.btn_art);
		btn_art.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Button btn_art geklickt");
                // Same insert-at-cursor pattern as the location picker, targeting the description
                // field.
                final CharSequence[] items = {"Armatur ", "Ventil ", "Hahn "};
                AlertDialog.Builder builder = new AlertDialog.Builder(CollectSampleActivity.this);
                builder.setTitle("Art Entnahmestelle");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        final CharSequence txt = items[item];
                        final EditText edit = (EditText)findViewById(R.id.collectsample_description);
                        int where = edit.getSelectionStart();
                        edit.getText().insert(where, txt);
                        edit.requestFocus();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                
			}
		});
		Button btn_des = (Button) findViewById(R.id.btn_des);
		btn_des.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Button btn_des geklickt");
                // Same pattern, targeting the disinfectant field.
                final CharSequence[] items = {"Abflammen ", "Isopropanol "};
                AlertDialog.Builder builder = new AlertDialog.Builder(CollectSampleActivity.this);
                builder.setTitle("Desinfektionsart");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        final CharSequence txt = items[item];
                        final EditText edit = (EditText)findViewById(R.id.collectsample_desinfectant);
                        int where = edit.getSelectionStart();
                        edit.getText().insert(where, txt);
                        edit.requestFocus();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                
			}
		});

	}
	
	/**
	 * When save is false, the current sample is discarded: neither added to the list nor inserted.
	 */
	private void entnahmeAbschliessen(boolean save) {
		Log.d(TAG, "Button collectsample_finish gedrückt");
		// The form is read even when it is discarded; only the save branch uses it.
		SampleData data = getSampleData();
		if (save) {
			samples.add(data);
			probenSpeichern(data);
		}

		// ClosingSampleActivity receives the list with the current sample only when save was true.
		Intent myIntent = new Intent(CollectSampleActivity.this, ClosingSampleActivity.class);
		myIntent.putExtra(Constants.SAMPLES_DATA, samples);
		myIntent.putExtra(Constants.ASSIGNMENT_ID, assignmentId);
		myIntent.putExtra(Constants.APP_USER, mUser);
		startActivity(myIntent); 
	}

	public void probenSpeichern(SampleData data) {
		Log.d(TAG, "Speichern der Probe beginnt");
	
		ContentResolver cr = getContentResolver();
	
		Log.d(TAG, "data=" + data);
		ContentValues vals = data.getContentValues();
		// Each insert is stamped with the current time in the database date format, added to the
		// values taken from SampleData.
		vals.put("date", TWZDatabaseHelper.DB_DATEFORMAT.format(new Date()));
		cr.insert(TWZContentProvider.SAMPLE_CONTENT_URI, vals);
	
		Log.d(TAG, "data end");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The ZXing helper returns null for request codes other than the scanner's, so other
		// results are ignored here.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null) {
			String contents = result.getContents();
			if (contents != null) {
				EditText e = (EditText) findViewById(R.id.collectsample_barcode);
				// Setting the text fires the barcode TextWatcher, which marks the field edited and
				// reruns validation, including the duplicate check.
				e.setText(contents);
			} else {
				Toast.makeText(this, "Kein Barcode gefunden", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Not calling super keeps the default back action from finishing this screen.
	 */
	@Override
	public void onBackPressed() {
		// Back button is disabled on this screen
	}

	/**
	 * Only the six text fields are stored; checkbox states are not part of SampleData, and the
	 * user id is passed as a string.
	 */
	private SampleData getSampleData() {
		EditText loc  = (EditText) findViewById(R.id.collectsample_location);
		EditText desc = (EditText) findViewById(R.id.collectsample_description);
		EditText des  = (EditText) findViewById(R.id.collectsample_desinfectant);
		EditText temp = (EditText) findViewById(R.id.collectsample_temperature);
		EditText temp_max = (EditText) findViewById(R.id.collectsample_temperature_max);
		EditText barcode  = (EditText) findViewById(R.id.collectsample_barcode);
		return new SampleData(assignmentId, String.valueOf(mUser.getId()), loc.getText().toString(), desc.getText().toString(), des.getText().toString(), temp.getText().toString(), temp_max.getText().toString(), barcode.getText().toString());
	}
	
	/**
	 * Any check change, including unchecking, marks this validator edited and reruns validation of
	 * the whole form.
	 */
	private class CheckboxControl extends AbstractControlValidator implements CompoundButton.OnCheckedChangeListener {

		private final CheckBox chkControl;
		private boolean edited = false;
		
		public CheckboxControl(Activity activity, int[] toEnableIDs, CheckBox control) {
			super(activity, control, toEnableIDs);
			chkControl = control;
		}

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            edited = true;
            validateAllControls();
        }

		@Override
		public boolean isValid() {
			// This always evaluates to true if control is disabled
            return !chkControl.isEnabled() ? true : chkControl.isChecked();
		}


		@Override
		public String getInvalidMessage() {
			return "Auswahl muss aktiviert sein";
		}

		@Override
		public boolean wasEdited() {
			return edited;
		}

		
	}
	
	private class TextInputControl extends AbstractControlValidator implements TextWatcher {

		private final EditText editControl;
		private boolean edited = false;
		
		public TextInputControl(Activity activity, int[] toEnableIDs, EditText control) {
			super(activity, control, toEnableIDs);
			editControl = control;
		}

		@Override
		public void afterTextChanged(Editable s) {
			edited = true;
			validateAllControls();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public boolean isValid() {
			// Whitespace-only input such as "   " trims to length 0 and is invalid.
			return editControl.getText().toString().trim().length()>0;
		}

		@Override
		public String getInvalidMessage() {
			return "Textfeld darf nicht leer sein";
		}

		@Override
		public boolean wasEdited() {
			return edited;
		}
	}
	
	private class BarcodeInputControl extends AbstractControlValidator implements TextWatcher {

		private final EditText editControl;
		private boolean edited = false;
		/**
		 * Stays empty until isValid fails once; it holds the latest failure reason for
		 * getInvalidMessage and is not reset by a later success.
		 */
		private String errMsg = "";
		
		public BarcodeInputControl(Activity activity, int[] toEnableIDs, EditText control) {
			super(activity, control, toEnableIDs);
			editControl = control;
		}

		@Override
		public void afterTextChanged(Editable s) {
			edited = true;
			validateAllControls();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public boolean isValid() {
			// Duplicates are checked before emptiness, and the untrimmed text is compared exactly,
			// so "123 " and "123" differ; an empty field matching an earlier empty barcode reports
			// the duplicate message.
			boolean valid = false;
			
			String code = editControl.getText().toString();
			for (SampleData sd : samples) {
				if (sd.getBarcode().equals(code)) {
					errMsg = "Dieser Barcode wird in dieser Probe schon verwendet!";
					return valid;
				}
			}
			if (code.trim().length()==0) {
				errMsg = "Der Barcode darf nicht leer sein!";
			}
			else {
				valid = true;
			}
			return valid;
		}

		@Override
		public String getInvalidMessage() {
			return errMsg;
		}

		@Override
		public boolean wasEdited() {
			return edited;
		}
	}
	
	private class TemperaturInputControl extends AbstractControlValidator implements TextWatcher {

		private final EditText editControl;
		private boolean edited = false;
		
		public TemperaturInputControl(Activity activity, int[] toEnableIDs, EditText control) {
			super(activity, control, toEnableIDs);
			editControl = control;
		}

		@Override
		public void afterTextChanged(Editable s) {
			edited = true;
			validateAllControls();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public boolean isValid() {
			// Accepts values strictly between 0 and 100: "37.5" passes, while "0" and "100" fail.
			// Text that Float.parseFloat rejects, such as "" or "37,5", fails through the
			// exception.
			try {
				float temp = Float.parseFloat(editControl.getText().toString());
				if (!(temp>0 && temp<100)) {
					return false;
				}
			} catch (NumberFormatException e) {
				return false;
			}
			return true;
		}

		@Override
		public String getInvalidMessage() {
			return "Temperatur muss zwischen 1 und 99 Grad sein";
		}

		@Override
		public boolean wasEdited() {
			return edited;
		}
	}
	

}
