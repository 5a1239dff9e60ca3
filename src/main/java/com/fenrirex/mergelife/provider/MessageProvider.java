/*
 * Content provider for authority "mergelife.message" that maps message URIs to integer codes
 * through a shared static UriMatcher. Friend, troop and grp paths under a numeric first segment
 * share code 1000. RecentUser gets 1001 and RecentMsg gets 1002.
 */
package com.fenrirex.mergelife.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class MessageProvider extends ContentProvider{
	private static final UriMatcher uriMatcher;
	static {
		// URIs that fit no pattern match as UriMatcher.NO_MATCH.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("mergelife.message", "#/friend/*", 1000);
		uriMatcher.addURI("mergelife.message", "#/troop/*", 1000);
		uriMatcher.addURI("mergelife.message", "#/grp/*", 1000);
		uriMatcher.addURI("mergelife.message", "#/RecentUser", 1001);
		uriMatcher.addURI("mergelife.message", "#/RecentMsg", 1002);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Returning true tells the system that the provider loaded.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		uriMatcher.match(uri);
		return null;
	}



	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
