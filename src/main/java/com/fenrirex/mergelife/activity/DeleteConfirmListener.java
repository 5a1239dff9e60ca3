/*
 * Runs when the delete dialog is confirmed. It removes all stored records, empties the in-memory
 * record list and refreshes its adapter, then closes the screen with result code 40.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class DeleteConfirmListener implements View.OnClickListener {
	final DeleteRecordClickListener owner;

	DeleteConfirmListener(DeleteRecordClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		MsgRecordActivity.deleteAllRecords(this.owner.activity);
		// Storage, the list and the adapter are updated separately, so all three steps are needed
		// for the screen to show no records.
		this.owner.activity.records.clear();
		this.owner.activity.recordAdapter.notifyDataSetChanged();

		this.owner.activity.setResult(40);
		this.owner.activity.finish();
	}
};
