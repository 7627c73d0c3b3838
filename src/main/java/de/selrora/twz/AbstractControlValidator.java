/*
 * Base for input checks that gate other views: subclasses supply isValid and the error text, and
 * validate enables the listed views on success or disables them and shows an error dialog.
 */
package de.selrora.twz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public abstract class AbstractControlValidator {
	
	private final View controlView;
	private final View[] toEnable;
	private final AlertDialog.Builder alertBuilder;
	
	/**
	 * The IDs are resolved once here, so the activity's layout must already be set; an ID that is
	 * not found leaves a null entry in toEnable.
	 */
	public AbstractControlValidator(Activity activity, View controlView, int[] toEnableIDs){
		View[] views = new View[toEnableIDs.length];
		for(int i = 0; i < toEnableIDs.length; i++){
			views[i] = activity.findViewById(toEnableIDs[i]);
		}
		this.toEnable = views;
		this.controlView = controlView;
		
		alertBuilder = new AlertDialog.Builder(activity);
		alertBuilder.setTitle("Fehler");
		alertBuilder.setIcon(R.drawable.ic_alert);
		alertBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}
	
	public abstract boolean isValid();
	public abstract boolean wasEdited();
	public abstract String getInvalidMessage();
	
	public void validate() {
		
		if (isValid()) {
			for (int i = 0; i < toEnable.length; i++) {
				toEnable[i].setEnabled(true);
			}
		} else {
			
			for (int i = 0; i < toEnable.length; i++) {
				toEnable[i].setEnabled(false);
			}
			// The builder is reused, so each failed check shows a new dialog with the current
			// message.
			alertBuilder.setMessage(getInvalidMessage());
			alertBuilder.show();
		}
	}

	public View getControlView() {
		return controlView;
	}
}
