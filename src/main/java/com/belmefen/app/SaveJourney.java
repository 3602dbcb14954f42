/*
 * Lets the user edit and save the memo of the journey held on the CBBApplication singleton. The
 * journey is read again on every start, and the screen navigates back if there is none.
 */
package com.belmefen.app;

import GartaRia.FavoriteJourney;
import GartaRia.FavoriteJourneys;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class SaveJourney extends CBBActivity {
	/**
	 * Journey loaded in LoadDetails on each start and changed in place by btSave_Click.
	 */
	FavoriteJourney favoriteJourney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_journey);
		setupActionBar();

	}

	@Override
	protected void onStart() {
		super.onStart();

		LoadDetails();
	}

	private void LoadDetails() {
		favoriteJourney = CBBApplication.getInstance().getFavoriteJourney();

		if (favoriteJourney != null) {
			((EditText) findViewById(R.id.tbMemo)).setText(favoriteJourney.Comment);
			((TextView) findViewById(R.id.lDescriptionText)).setText(Html.fromHtml(favoriteJourney
					.getDescription(getString(R.string.from_to_format))));
		} else {
			// Navigate back
			NavigateBack();
		}
	}

	public void btSave_Click(View view) {
		String newComment = ((EditText) findViewById(R.id.tbMemo)).getText().toString();

		// An empty memo is refused with an alert, and nothing is saved.
		if (newComment.isEmpty()) {
			AlertUser(getString(R.string.provide_memo), null);
		} else {
			favoriteJourney.Comment = newComment;
			// A sync with the server is tried only after a successful local save, and only while a
			// session token exists; a failed save keeps the user on the screen with a toast.
			if (favoriteJourney.SaveItem()) {
				// Try to synch with server
				if (CBBApplication.getInstance().getUserToken() != null) {
					new FavoriteJourneys().SynchWithServer(this, getDatabaseHelper(),
							CBBApplication.getInstance().getUserToken());
				}

				NavigateBack();
			} else {
				showToast(getString(R.string.error_occurred));
			}
		}
	}

	public void btBack_Click(View view) {
		NavigateBack();
	}
}
