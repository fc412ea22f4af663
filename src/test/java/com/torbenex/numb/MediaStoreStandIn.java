/*
 * A test content provider: every query gets a one-row cursor with a single image-data column, and
 * every call gets a bundle whose stream entry is a file URI built from the call's argument. Tests
 * set the static path before the app reads a picked item.
 */
package com.torbenex.numb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the phone's media store: it answers the query for a picked gallery item with
 * that photo's file path, and the scan that Android runs on the camera's output file. Registered
 * for the documents authority too, it answers as the system picker's documents do: with no file
 * path.
 */
public class MediaStoreStandIn extends ContentProvider {
	/**
	 * Returned by query only for the media store authority. It stays null until a test assigns it.
	 */
	static String picked;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor row = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		// Any other authority, such as the documents one, gets a null path in the same single row.
		row.addRow(new Object[] { MediaStore.AUTHORITY.equals(uri.getAuthority()) ? picked : null });
		return row;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// The argument is taken as a file path, so a call with a null argument fails in the File
		// constructor.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
