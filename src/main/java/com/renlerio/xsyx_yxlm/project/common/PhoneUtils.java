/*
 * Rewrites phone numbers that contain a listed country code by adding a fixed prefix, and either
 * dials the result or writes it back into the device contacts. checkNumber does the rewrite and
 * call dials through it. updateTelNumber walks each contact's phone rows, collects an update for
 * every number checkNumber changes, and applies them all in one batch. clearNumber strips the
 * prefix together with the country code.
 */
package com.renlerio.xsyx_yxlm.project.common;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class PhoneUtils {
	private static String[] countryCodes = { "86", "63" };

	public static void call(String name, String number, Activity activity) {
		number = checkNumber(number);
		// ACTION_CALL dials at once instead of opening the dialer, so the app needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + number));
		activity.startActivity(intent);
	}

	public static String checkNumber(String number) {
		for (String code : countryCodes) {
			// The code may sit anywhere in the string, and the first listed code whose tail has at
			// least 12 characters wins: "+8613812345678" finds "86" at index 1, the tail has 13
			// characters, giving "00780" + "8613812345678".
			int index = number.indexOf(code);
			if (index >= 0) {
				String sub = number.substring(index);
				if (sub.length() >= 12) {
					number = "00780" + sub;
					break;
				}
			}
		}
		return number;
	}
	public static String clearNumber(String number) {
		for (String code : countryCodes) {
			// The country code goes too, so clearNumber("007808613812345678") gives "13812345678",
			// not the text checkNumber was given.
			number = number.replaceFirst("00780" + code, "");
		}
		return number;
	}
	public static void updateTelNumber(Activity activity) {
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		ContentResolver resolver = activity.getContentResolver();
		Cursor cursor = resolver.query(uri, null, null, null, null);
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor dataCursor = resolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { id }, null);
			while (dataCursor.moveToNext()) {
				String type = dataCursor
						.getString(dataCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				String mimeType = dataCursor
						.getString(dataCursor
								.getColumnIndex(ContactsContract.Data.MIMETYPE));
				String number = dataCursor
						.getString(dataCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				String newNumber = checkNumber(number);
				// Only changed numbers produce an operation; each update matches rows by raw
				// contact, MIME type and phone type.
				if (!newNumber.equals(number)) {
					ContentProviderOperation operation = ContentProviderOperation
							.newUpdate(ContactsContract.Data.CONTENT_URI)
							.withSelection(
									ContactsContract.Data.RAW_CONTACT_ID
											+ "=? AND "
											+ ContactsContract.Data.MIMETYPE
											+ " = ? AND "
											+ ContactsContract.CommonDataKinds.Phone.TYPE+ "=?",
									new String[] { dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID)), mimeType,type })
							.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
									newNumber).build();
					operations.add(operation);
				}
			}
			dataCursor.close();
		}
		// A failing batch is swallowed, so the caller never learns whether any contact was
		// updated.
		try {
			activity.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, operations);
		} catch (Exception e) {
		}
	}
}
